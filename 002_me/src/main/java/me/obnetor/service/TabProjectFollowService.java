/*
 * Extends the MyBatis-Plus IService for TabProjectFollow with insert and update from
 * TabProjectFollowVo, a paged list of follow records for one project id, delete by id, and a
 * lookup of the file name for a record.
 */
package me.obnetor.service;

import com.baomidou.mybatisplus.extension.service.IService;

import java.util.Map;

import me.obnetor.domain.TabProjectFollow;
import me.obnetor.domain.vo.TabProjectFollowVo;

/**
 * @description 项目跟进记录
 */
public interface TabProjectFollowService extends IService<TabProjectFollow> {
    int insertProjectFollow(TabProjectFollowVo tabProjectFollow);

    Map findAllProjectFollowByProjectId(int projectId, int page, int pageSize);

    int deleteProjectFollow(int id);

    int updateProjectFollow(TabProjectFollowVo tabProjectFollow);

    String getFileNameById(int id);
}
