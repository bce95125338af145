/*
 * Links a user id to a role id by inserting one sys_users_roles row.
 */
package me.obnetor.mapper;

import org.apache.ibatis.annotations.Insert;
import org.apache.ibatis.annotations.Mapper;

@Mapper
public interface SysUsersRolesMapper  {

    @Insert("insert into sys_users_roles values(${id},${roleId}) ")
    int insertRoles(long id, int roleId);
}
