/*
 * Department persistence: syncDept inserts a department or overwrites the existing row by key, and
 * the other methods list ids, direct children and names. BaseMapper adds generic CRUD.
 */
package me.obnetor.mapper;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;

import java.sql.Timestamp;
import java.util.List;

import me.obnetor.domain.SysDept;

import org.apache.ibatis.annotations.Insert;
import org.apache.ibatis.annotations.Mapper;
import org.apache.ibatis.annotations.Select;

@Mapper
public interface SysDeptMapper extends BaseMapper<SysDept> {
    /**
     * ON DUPLICATE KEY UPDATE overwrites every listed column except index_id when the key already
     * exists. A null name, create_by or update_by is stored as ''. update_time is placed as quoted
     * text through ${}.
     */
    @Insert("insert into sys_dept\n" +
            "(dept_id,pid,sub_count,name,dept_sort,enabled,create_by,update_by,update_time,index_id)\n" +
            "values\n" +
            "(${dept_id},${pid},${sub_count},IFNULL(#{name},''),${dept_sort},${enabled},IFNULL(#{create_by},''),IFNULL(#{update_by},''),\"${update_time}\",${index_id})\n" +
            "on duplicate key update\n" +
            "dept_id=values(dept_id),\n" +
            "pid=values(pid),\n" +
            "sub_count=values(sub_count),\n" +
            "name=values(name),\n" +
            "dept_sort=values(dept_sort),\n" +
            "enabled=values(enabled),\n" +
            "create_by=values(create_by),\n" +
            "update_by=values(update_by),\n" +
            "update_time=values(update_time)")
    int syncDept(int dept_id, int pid, int sub_count, String name, int dept_sort, Boolean enabled, String create_by, String update_by, Timestamp update_time, Timestamp time, int index_id);

    @Select("select dept_id from sys_dept")
    List<Integer> getAllDeptId();

    /**
     * Returns only the direct children whose pid equals the given id, not the whole subtree.
     */
    @Select("select * from sys_dept where pid = ${pDeptId}")
    List<SysDept> getChildDeptByPDept(int pDeptId);

    /**
     * Returns null when no department has this id.
     */
    @Select("select name from sys_dept where dept_id= ${deptId}")
    String getDeptNameByDeptId(int deptId);
}
