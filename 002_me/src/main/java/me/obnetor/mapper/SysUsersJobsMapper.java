/*
 * Links a user id to a job id by inserting one sys_users_jobs row.
 */
package me.obnetor.mapper;

import org.apache.ibatis.annotations.Insert;
import org.apache.ibatis.annotations.Mapper;

@Mapper
public interface SysUsersJobsMapper  {
    @Insert("insert into sys_users_jobs values(${id},${jobId}) ")
    int insertJobs(long id, int jobId);
}
