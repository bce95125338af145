package me.obnetor.service;

import com.baomidou.mybatisplus.extension.service.IService;

import java.util.Map;

import me.obnetor.domain.TabCustProject;

/**
 * @description 售前工作交接单服务接口类
 */
public interface TabCustProjectService extends IService<TabCustProject> {
    /**
     * 新增但未处理的售前工作交接单
     * @param tabCustProject
     */
    int insertNewProject(TabCustProject tabCustProject);

    /**
     * 根据id查询售前交接单
     * @param page
     * @param pageSize
     * @param id
     */
    Map findProjectById(int page, int pageSize, int id);

    /**
     * 根据id=projectId,更新
     * @param tabCustProject
     */
    int updateProject(TabCustProject tabCustProject);

    /**
     * 查询工作交接单处理完成的
     * @param page
     * @param pageSize
     * @param id
     */
    Map findProjectByIdWhereDeal(int page, int pageSize, int id);
}
