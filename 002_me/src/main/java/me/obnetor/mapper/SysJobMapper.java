/*
 * Creates a job row by name, with fixed enabled, sort, creator and timestamp values, and looks its
 * id up again. findIdByName returns a primitive int, so it throws when no row matches or when
 * several do.
 */
package me.obnetor.mapper;

import org.apache.ibatis.annotations.Insert;
import org.apache.ibatis.annotations.Mapper;
import org.apache.ibatis.annotations.Select;

@Mapper
public interface SysJobMapper  {
    @Insert("insert into sys_job (name,enabled,job_sort,create_by,update_by,create_time,update_time) values(IFNULL(#{name},''),1,99,'admin','admin','2022-09-03 09:10:30','2022-09-03 09:10:30')")
    int insertJob(String name);
    @Select("select job_id from sys_job where name = #{name}")
    int findIdByName(String name);
}
