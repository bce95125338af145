/*
 * Stores the raw information entries in tab_information, edits them, and ties them to customers
 * and salespeople. It checks for duplicates by contact data, sets the customer or salesperson on
 * rows found by their addtime, and can renumber ids by running dropId and then resetId.
 */
package me.obnetor.mapper;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;

import java.sql.Timestamp;

import me.obnetor.domain.TabInformation;

import org.apache.ibatis.annotations.Delete;
import org.apache.ibatis.annotations.Mapper;
import org.apache.ibatis.annotations.Param;
import org.apache.ibatis.annotations.Select;
import org.apache.ibatis.annotations.Update;

@Mapper
public interface TabInformationMapper extends BaseMapper<TabInformation> {
    @Delete("delete from tab_information where id = ${id}")
    int deleteInformationById(int id);

    @Update("ALTER TABLE tab_information DROP COLUMN id")
    void dropId();

    /**
     * Run after dropId: re-adding id as an auto-increment first column renumbers the existing rows
     * from 1.
     */
    @Update("ALTER TABLE `tab_information` ADD id MEDIUMINT(8) NOT NULL PRIMARY KEY AUTO_INCREMENT FIRST")
    void resetId();

    /**
     * Rewrites all editable fields of the entry with this id, including the promoting user and
     * e_commerce_id.
     */
    @Update("update tab_information set classid = ${classId}, name = #{name}, tel=#{tel}," +
            " qqnub=#{qqNub},weixin=#{weiXin}, company=#{company}, remarks=#{remarks}," +
            " userid=${userId} ,e_commerce_id = #{eCommerceId}" +
            " where id=${id}")
    int update(int classId,String name,String tel,String qqNub,String weiXin,String company,String remarks,Long userId,int id,String eCommerceId);

    /**
     * Starts from the always-false 1!=1 and ORs in a test for each non-empty argument. For tel
     * "123" with the others empty, the query is where 1!=1 or tel='123'. When all three arguments
     * are blank the count is 0.
     */
    @Select("<script>SELECT count(*) FROM `tab_information` where 1!=1 " +
            "<if test='tel!=null and tel!=\"\" '>or tel=#{tel} " +
            "</if>" +
            "<if test='weiXin!=null and weiXin!=\"\" '>or weiXin=#{weiXin} " +
            "</if>" +
            "<if test='company!=null and company!=\"\" '>or company=#{company} " +
            "</if>" +
            "</script>")
    int selectCountByTelWeiXinCompany(@Param("tel") String tel, @Param("weiXin") String weiXin, @Param("company") String company);

    /**
     * Links the entry to the customer created from it, found by the same addtime string.
     */
    @Update("update tab_information set customer_id = ${customerId} where addtime = #{addTime} ")
    int insertCustomerId(int customerId,String addTime);

    /**
     * addTime is written inside quotes from Timestamp.toString, which has the form yyyy-mm-dd
     * hh:mm:ss.fffffffff.
     */
    @Update("update tab_information set saleid = ${newUserId} where addtime = '${addTime}' ")
    int changeSaleId(Timestamp addTime, int newUserId);
}
