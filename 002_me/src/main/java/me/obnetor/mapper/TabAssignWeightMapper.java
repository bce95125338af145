/*
 * Per-user, per-information-class weight rows, where value is a quota and count is the progress
 * toward it. nextOrderByInfoClass picks the next row of a class, addCountById records one step,
 * and setCountEmptyByInfoClass restarts the class. The setCountEqualsValue variants mark rows as
 * full. Methods with Hu in their name act only on the row with userid 12540571 in a class. Rows
 * are addressed by id or by the userid and infoClass pair.
 */
package me.obnetor.mapper;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;

import java.util.List;

import me.obnetor.domain.TabAssignWeight;
import me.obnetor.domain.vo.InfoClassCountVo;

import org.apache.ibatis.annotations.Delete;
import org.apache.ibatis.annotations.Insert;
import org.apache.ibatis.annotations.Mapper;
import org.apache.ibatis.annotations.Select;
import org.apache.ibatis.annotations.Update;

@Mapper
public interface TabAssignWeightMapper extends BaseMapper<TabAssignWeight> {
    /**
     * A null nickName is stored as ''. deptOrder goes into sale_center, which nextOrderByInfoClass
     * uses as its last tie-breaker.
     */
    @Insert({"insert into tab_assign_weight (userid,name,infoClass,value,count,sale_center) values (${userId},IFNULL(#{nickName},''),${informationClassNumber},${weightValue},${count},${deptOrder})"})
    int insertWeight(int userId, String nickName, Integer informationClassNumber, Integer weightValue, Integer count, Integer deptOrder);

    @Select("select * from tab_assign_weight where userid = ${userId}")
    List<TabAssignWeight> findWeightByUserId(int userId);
    @Select("select count(*) from tab_assign_weight where userid = ${userId} and infoClass = ${infoClass}")
    int findCountByUserId(int userId, int infoClass);

    @Delete("delete from tab_assign_weight where userid = ${userId}")
    int deleteByUserId(int userId);

    @Select("select infoClass from tab_assign_weight")
    List<Integer> findAllInfoClassNum();

    @Select("select * from tab_assign_weight where infoClass = ${infoClass} ")
    List<TabAssignWeight> findByInfoClass(int infoClass);
    /**
     * Among rows of the class with count below value, it takes those with the lowest count, then
     * prefers a higher value, then a lower sale_center. Example: A(value 3, count 1), B(value 2,
     * count 1), C(value 2, count 2). C is full, A and B tie at count 1, and A wins on value. It
     * returns null when every row has count >= value.
     */
    @Select("SELECT * from tab_assign_weight where count =" +
            "(SELECT min(count) from tab_assign_weight where infoclass =${infoClass} and (`value`-`count`)>0)" +
            "     and infoclass =${infoClass} " +
            "    and (`value`-`count`)>0" +
            " ORDER BY value desc ,sale_center asc limit 1")
    TabAssignWeight nextOrderByInfoClass(int infoClass);
    /**
     * Advances one row by one step after it has been chosen.
     */
    @Update("update tab_assign_weight set count=count+1 where id = ${id}")
    int addCountById(int id);

    /**
     * Sets every count of the class back to 0, so all rows become eligible again.
     */
    @Update("update tab_assign_weight set count=0 where infoClass = ${infoClass}")
    int setCountEmptyByInfoClass(int infoClass);

    @Select("select infoClass,count from tab_assign_weight where userid = ${userId}")
    List<InfoClassCountVo> getNowCount(int userId);

    /**
     * count(count) counts rows whose count is not null; it does not sum them.
     */
    @Select("SELECT count(count) FROM `tab_assign_weight` where infoClass= ${infoClass} ")
    int getAllCountNumber(int infoClass);

    /**
     * Makes every row of the class full, so nextOrderByInfoClass returns null until a reset.
     */
    @Update("update tab_assign_weight set count = value where infoClass = ${classId}")
    void setCountEqualsValue(int classId);


    @Update("update tab_assign_weight set count = ${count} where id = ${id}")
    int updateByIdMine(Long count, Long id);
    /**
     * Counts rows of the class that are not yet full, leaving out the row of userid 12540571.
     */
    @Select("SELECT count(*) FROM `tab_assign_weight` where infoClass= ${infoClass} and count != value and userid != 12540571")
    int unOrderedNumber(int infoClass);
    @Update("update tab_assign_weight set count = value where userid = '12540571' and infoClass= ${infoClass}")
    void setHuFull(int infoClass);
    @Update("update tab_assign_weight set count = ${huCount} where userid = '12540571' and infoClass= ${infoClass}")
    void setHuCount(int infoClass, int huCount);
    @Select("SELECT count FROM `tab_assign_weight` where infoClass= ${infoClass} and userid = '12540571'")
    int getNowHuCount(int infoClass);
    @Select("SELECT value FROM `tab_assign_weight` where infoClass= ${infoClass} and userid = '12540571'")
    int getNowHuValue(int infoClass);

    @Update("update tab_assign_weight set count=count+1 where infoClass= ${infoClass} and userid = '12540571'")
    void setHuCountAddOne(int infoClass);
    @Update("update tab_assign_weight set count=value where infoClass= ${infoClass} and userid = '12540571'")
    void setHuCountEqualsValue(int infoClass);

    /**
     * Matches on the infoClass and userid pair, not on the row id.
     */
    @Update("update tab_assign_weight set value = ${value}  where infoClass = ${infoClass} and userid = ${userid}")
    int updateByIdWeight(Long value, Long infoClass, Long userid);

    @Delete("delete from tab_assign_weight where userid = ${userid} and infoClass = ${infoClass}")
    int deleteByIdWeight(int userid, int infoClass);

    /**
     * Removes every weight row of the class.
     */
    @Delete("delete from tab_assign_weight where infoClass = ${id}")
    void deleteWeightByInfoClass(int id);
}
