/*
 * Updates technical-support requests in tab_technical_support: it reassigns the person in charge,
 * records an uploaded file, and moves the is_examine flag between 0 and 1. An upload resets
 * is_examine to 0, so after each new file a call to changeIsExamineOK is needed before
 * findIsExamineById reads 1 again.
 */
package me.obnetor.mapper;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;

import java.sql.Timestamp;

import me.obnetor.domain.TabTechnicalSupport;

import org.apache.ibatis.annotations.Mapper;
import org.apache.ibatis.annotations.Select;
import org.apache.ibatis.annotations.Update;

@Mapper
public interface TabTechnicalSupportMapper extends BaseMapper<TabTechnicalSupport> {


    @Update("update tab_technical_support set charge_person = ${newUserId} where id = ${id} ")
    int changeChargePersonId(int newUserId,int id);

    /**
     * Stores both the original name and the generated file_name, writes time as quoted text, and
     * sets is_examine back to 0.
     */
    @Update("update tab_technical_support set file_original_name=#{originalFileName},file_name=#{uuidName},upload_file_time=\"${time}\",is_examine=0 where id = ${id}")
    int uploadTechnicalSupportFile(String originalFileName, String uuidName,int id,Timestamp time);

    @Select("select  file_name from tab_technical_support where id = ${id}")
    String findFileNameById(int id);

    @Update("update tab_technical_support set is_examine=1 where id =${id} ")
    int changeIsExamineOK(int id);

    @Update("update tab_technical_support set is_examine=0 where id =${id} ")
    int changeIsExamineNO(int id);

    /**
     * Reads the examine flag, 0 or 1 as set by the methods above.
     */
    @Select("select is_examine from tab_technical_support where id = ${id}")
    int findIsExamineById(int id);


}
