/*
 * Maintains the tree of information classes in tab_information_class, where pid links a class to
 * its parent and pid 0 marks a top-level class. It deletes the children of a parent, tests whether
 * a class is a leaf, looks up classes by name or id, and lists the users weighted for a class.
 * dropId and resetId rebuild the id column and must run in that order.
 */
package me.obnetor.mapper;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;

import java.util.List;

import me.obnetor.domain.TabInformationClass;
import me.obnetor.domain.TabInformationUser;

import org.apache.ibatis.annotations.Delete;
import org.apache.ibatis.annotations.Mapper;
import org.apache.ibatis.annotations.Select;
import org.apache.ibatis.annotations.Update;

@Mapper
public interface TabInformationClassMapper extends BaseMapper<TabInformationClass> {
    /**
     * Deletes only the direct children whose pid equals id; grandchildren keep their rows.
     */
    @Delete("delete from tab_information_class where pid = ${id}")
    int deleteInformationClassByPid(int id);

    @Update("ALTER TABLE tab_information_class DROP COLUMN id")
    void dropId();

    /**
     * Re-adding id as an auto-increment first column after dropId renumbers the existing rows from
     * 1 in table order.
     */
    @Update("ALTER TABLE `tab_information_class` ADD id MEDIUMINT(8) NOT NULL PRIMARY KEY AUTO_INCREMENT FIRST")
    void resetId();

    @Select("select id from `tab_information_class` where name = #{sName} ")
    Integer findIdByClassName(String sName);

    /**
     * A count of 0 means the class has no children and is a leaf.
     */
    @Select("select count(*) from `tab_information_class` where pid = \"${id}\" ")
    Integer determineLeaf(Integer id);

    /**
     * The first limit argument is a row offset, not a page number: page 20 with pageSize 10
     * returns rows 21 to 30.
     */
    @Select("select u.user_id, u.username, u.dept_id, u.email, u.phone, u.enabled, d.name, a.value\n" +
            "from sys_user u\n" +
            "inner join tab_assign_weight a on u.user_id = a.userid\n" +
            "inner join sys_dept d on u.dept_id = d.dept_id\n" +
            "where a.infoClass = #{classId}\n" +
            "limit #{page}, #{pageSize}")
    List<TabInformationUser> findInformationClassByUserId(Integer classId, Integer page, Integer pageSize);

    /**
     * Yields null unless the class exists and is top-level.
     */
    @Select("select * from tab_information_class where id = ${classId} and pid = 0")
    Integer findInformationClassById(Integer classId);
}
