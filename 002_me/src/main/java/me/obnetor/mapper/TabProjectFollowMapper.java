/*
 * Records the follow-ups on customer projects in tab_project_follow, each with a status, result
 * text, remind time, salesperson and an optional attached file. Inserts and updates come in pairs,
 * with and without the file columns, so callers that attach no file leave the stored one
 * untouched. Read methods return a follow-up's file name or project, and all statuses or results
 * of one project.
 */
package me.obnetor.mapper;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;

import java.sql.Timestamp;
import java.util.List;

import me.obnetor.domain.TabProjectFollow;

import org.apache.ibatis.annotations.Insert;
import org.apache.ibatis.annotations.Mapper;
import org.apache.ibatis.annotations.Select;
import org.apache.ibatis.annotations.Update;

@Mapper
public interface TabProjectFollowMapper extends BaseMapper<TabProjectFollow> {

    /**
     * followStatus, remindTime, addTime and saleId are written inside double quotes from their
     * string form, so a Timestamp goes in as yyyy-mm-dd hh:mm:ss.fffffffff.
     */
    @Insert("insert into tab_project_follow (project_id,follow_status,follow_result,follow_files,remind_time,addtime,sale_id,file_name,reason_for_non_transaction) " +
            "values ( ${projectId}, \"${followStatus}\", #{followResult}, #{followFiles}, \"${remindTime}\", \"${addTime}\", \"${saleId}\",#{file_name},#{reasonForNonTransaction}) ")
    int insertProjectFollow(int projectId,int followStatus,String followResult,String followFiles,Timestamp remindTime,Timestamp addTime,int saleId,
                            String file_name, String reasonForNonTransaction);

    /**
     * Performs the same insert without follow_files and file_name, so those columns get their
     * defaults.
     */
    @Insert("insert into tab_project_follow (project_id,follow_status,follow_result,remind_time,addtime,sale_id,reason_for_non_transaction) " +
            "values ( ${projectId}, \"${followStatus}\", #{followResult}, \"${remindTime}\", \"${addTime}\", \"${saleId}\",#{reasonForNonTransaction}) ")
    int insertProjectFollowWithoutFile(int projectId,int followStatus,String followResult,Timestamp remindTime,Timestamp addTime,int saleId,String reasonForNonTransaction);



    @Select("select file_name from tab_project_follow where id = ${id}")
    String getFileNameById(int id);

    /**
     * Edits status, result, remind time and reason while keeping the stored file columns.
     */
    @Update("update tab_project_follow set follow_status=\"${follow_status}\" , follow_result=#{follow_result},remind_time=\"${remind_time}\",reason_for_non_transaction = #{reasonForNonTransaction} " +
            "where id = ${id}")
    int updateProjectFollowWithoutFile(int id,String follow_result,Timestamp remind_time,int follow_status, String reasonForNonTransaction);

    /**
     * Also replaces follow_files and file_name. Its parameter order differs from
     * updateProjectFollowWithoutFile: status comes first and id is sixth.
     */
    @Update("update tab_project_follow set follow_status=\"${follow_status}\" , follow_result=#{follow_result},remind_time=\"${remind_time}\" , " +
            "follow_files= #{followFiles} , file_name = #{fileName} ,reason_for_non_transaction = #{reasonForNonTransaction} where id = ${id}")
    int updateProjectFollow(int follow_status, String follow_result, Timestamp remind_time,String followFiles,String fileName,int id,String reasonForNonTransaction);

    /**
     * Returns one status per follow-up of the project, or an empty list when the project has none.
     */
    @Select("select follow_status\n" +
            "from tab_project_follow \n" +
            "where project_id = ${projectId}")
    List<Integer> getListStatusByProjectId(int projectId);

    @Select("SELECT project_id FROM `tab_project_follow` where id = ${id}")
    int getProjectIdById(int id);

    /**
     * Returns every result text of the project's follow-ups, or an empty list when there are none.
     */
    @Select("select follow_result from tab_project_follow where project_id = ${projectId}")
    List<String> getFollowResultByProjectId(long projectId);
}
