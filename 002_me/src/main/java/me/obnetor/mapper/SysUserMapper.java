/*
 * Reads and edits sys_user rows: lookups by id, name or department, an existence check, a profile
 * update and disabling. BaseMapper adds generic CRUD.
 */
package me.obnetor.mapper;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;

import java.util.List;

import me.obnetor.domain.vo.SysUser;

import org.apache.ibatis.annotations.Mapper;
import org.apache.ibatis.annotations.Select;
import org.apache.ibatis.annotations.Update;

@Mapper
public interface SysUserMapper extends BaseMapper<SysUser> {
    @Select("SELECT * FROM `sys_user` where user_id = ${id}")
    SysUser selectByIdMine(int id);
    /**
     * Only userId and nickName are mapped, so the other SysUser fields stay at their defaults.
     */
    @Select("select user_id as userId ,nick_name as nickName from sys_user")
    List<SysUser> findAll();
    /**
     * Returns the number of rows with this id, 0 when the user is absent.
     */
    @Select("select count(*) from sys_user where user_id = ${id}")
    int IfUserExist(int id);
    /**
     * A null name or phone is stored as '' rather than null; dept_id is replaced too.
     */
    @Update("update sys_user set dept_id = ${dingDeptId} ,nick_name = IFNULL(#{dingName},''), phone = IFNULL(#{dingPhone},'') where user_id=#{userId}")
    int updateUser(int dingDeptId,String dingName,String dingPhone,int userId);

    @Select("select * from sys_user where data_sources = 1")
    List<Integer> findAllSyncDingUser();

    /**
     * Disables the user by setting enabled to 0; the row is kept.
     */
    @Update("update sys_user set enabled=0 where user_id =${id}")
    int disableUser(int id);

    @Select("select user_id from sys_user where username = #{salesName}")
    int getIdByName(String salesName);

    @Select("select ding_ding_id from sys_user where user_id = ${userid}")
    String findDingDingIdByUserId(int userid);

    /**
     * Uses a substring match on nick_name, so several ids or none can come back.
     */
    @Select("select user_id from sys_user where nick_name like CONCAT('%',#{saleName},'%')")
    List<Integer> getSaleIdByLikeName(String saleName);

    @Select("select * from sys_user where dept_id=${deptId}")
    List<SysUser> getUsersByDeptId(int deptId);

    /**
     * Returns Integer, so a missing user or department yields null instead of an exception.
     */
    @Select("select d.order from sys_user u inner join sys_dept d on u.dept_id=d.dept_id where u.user_id = ${userId}")
    Integer findDeptOrderByUserId(int userId);
}
