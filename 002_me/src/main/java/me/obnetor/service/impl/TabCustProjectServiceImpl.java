/*
 * Creates, updates and pages customer projects through MyBatis-Plus mappers, returning paged
 * results as raw maps with a "total" key and a "records" key. insertNewProject stamps a deal
 * status of 0 and the current time before inserting, and updateProject passes five fields to a
 * custom mapper update. findProjectById pages every project of one customer into TabCustProjectVo
 * objects. findProjectByIdWhereDeal pages only status-1 projects and, for each row, resolves the
 * customer's sales user nickname and the project's first follow result through three further
 * lookups.
 */
package me.obnetor.service.impl;

import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;
import com.baomidou.mybatisplus.core.metadata.IPage;
import com.baomidou.mybatisplus.extension.plugins.pagination.Page;
import com.baomidou.mybatisplus.extension.service.impl.ServiceImpl;

import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.annotation.Resource;

import me.obnetor.domain.TabCustProject;
import me.obnetor.domain.vo.FindProjectByIdWhereDealVo;
import me.obnetor.domain.vo.SysUser;
import me.obnetor.domain.vo.TabCustProjectVo;
import me.obnetor.mapper.TabCustProjectMapper;
import me.obnetor.mapper.TabCustomerMapper;
import me.obnetor.mapper.TabProjectFollowMapper;
import me.obnetor.service.SysUserService;
import me.obnetor.service.TabCustProjectService;

import org.springframework.stereotype.Service;

/**
 * Extends ServiceImpl, so the generic MyBatis-Plus CRUD methods are available next to the custom
 * ones below.
 */
@Service
public class TabCustProjectServiceImpl extends ServiceImpl<TabCustProjectMapper, TabCustProject> implements TabCustProjectService {

    @Resource
    private TabCustProjectMapper tabCustProjectMapper;

    @Resource
    private TabCustomerMapper tabCustomerMapper;

    @Resource
    private SysUserService sysUserService;
    @Resource
    private TabProjectFollowMapper tabProjectFollowMapper;

    @Override
    public int insertNewProject(TabCustProject tabCustProject) {
        // New projects always start at deal status 0, so they stay out of findProjectByIdWhereDeal
        // (which filters on status 1) until their status is changed elsewhere.
        tabCustProject.setDealStatus(0L);
        Date date = new Date();
        // Converts the current wall-clock millis into a SQL Timestamp so the insert records
        // creation time to the millisecond.
        Timestamp timestamp = new Timestamp(date.getTime());
        tabCustProject.setAddtime(timestamp);
        return tabCustProjectMapper.insert(tabCustProject);
    }

    @Override
    public Map findProjectById(int page, int pageSize, int id) {
        Page<TabCustProject> tabCustProjectPage = new Page<>(page, pageSize);
        QueryWrapper<TabCustProject> queryWrapper = new QueryWrapper<>();
        queryWrapper.eq("customerid", id);
        IPage<TabCustProject> tabCustProjectIPage = tabCustProjectMapper.selectPage(tabCustProjectPage, queryWrapper);
        // "total" is the count of every project of this customer, while "records" holds only the
        // requested page.
        HashMap hashMap = new HashMap();
        hashMap.put("total", tabCustProjectIPage.getTotal());
        List<TabCustProject> tabCustProjectList = tabCustProjectIPage.getRecords();
        List<TabCustProjectVo> tabCustProjectVoList = new ArrayList<>();
        for (TabCustProject tabCustProject : tabCustProjectList) {
            TabCustProjectVo tabCustProjectVo = new TabCustProjectVo();
            // A null ERP number and a null amount become empty strings; the other fields are
            // copied as they are and may still be null.
            tabCustProjectVo.setErpOrderNo(tabCustProject.getErpOrderNo() == null ? "" : tabCustProject.getErpOrderNo());
            tabCustProjectVo.setId(tabCustProject.getId());
            tabCustProjectVo.setCustomerid(tabCustProject.getCustomerid());
            tabCustProjectVo.setProjectName(tabCustProject.getProjectName());
            tabCustProjectVo.setProjectRemarks(tabCustProject.getProjectRemarks());
            if (tabCustProject.getCurrentTransactionAmount() == null) {
                tabCustProjectVo.setCurrentTransactionAmount("");
            } else {
                tabCustProjectVo.setCurrentTransactionAmount(tabCustProject.getCurrentTransactionAmount());
            }
            tabCustProjectVo.setDealStatus(tabCustProject.getDealStatus());
            tabCustProjectVo.setAddtime(tabCustProject.getAddtime());
            tabCustProjectVoList.add(tabCustProjectVo);
        }
        hashMap.put("records", tabCustProjectVoList);
        return hashMap;
    }

    @Override
    public int updateProject(TabCustProject tabCustProject) {
        String projectName = tabCustProject.getProjectName();
        String projectRemarks = tabCustProject.getProjectRemarks();
        String erpOrderNo = tabCustProject.getErpOrderNo();
        String currentTransactionAmount = tabCustProject.getCurrentTransactionAmount();
        // The id is cast to int for the mapper call, so an id beyond int range would wrap to a
        // different value.
        int id = (int) tabCustProject.getId();
        return tabCustProjectMapper.updateProject(projectName, projectRemarks, id, erpOrderNo, currentTransactionAmount);
    }

    @Override
    public Map findProjectByIdWhereDeal(int page, int pageSize, int id) {
        Page<TabCustProject> tabCustProjectPage = new Page<>(page, pageSize);
        QueryWrapper<TabCustProject> queryWrapper = new QueryWrapper<>();
        queryWrapper.eq("customerid", id);
        // Only rows with deal_status 1 are listed, which is why each row below gets the fixed
        // label at once instead of reading its status.
        queryWrapper.eq("deal_status", 1);
        IPage<TabCustProject> tabCustProjectIPage = tabCustProjectMapper.selectPage(tabCustProjectPage, queryWrapper);
        HashMap hashMap = new HashMap();
        hashMap.put("total", tabCustProjectIPage.getTotal());
        List<TabCustProject> tabCustProjectList = tabCustProjectIPage.getRecords();

        List<FindProjectByIdWhereDealVo> tabCustProjectVoList = new ArrayList<>();


        for (TabCustProject tabCustProject : tabCustProjectList) {
            FindProjectByIdWhereDealVo dealVo = new FindProjectByIdWhereDealVo();

            dealVo.setProjectName(tabCustProject.getProjectName());
            // Expects addtime to be non-null, as insertNewProject always sets it; a null value
            // would throw here.
            dealVo.setAddTime(tabCustProject.getAddtime().toString());
            dealVo.setDealStatus("已成交");
            //根据customerId找到sale的id，根据id找到name
            long customerId = tabCustProject.getCustomerid();
            // Each row costs a customer lookup and a user lookup to turn the customer id into the
            // sales user's nickname.
            int saleIdByCustomerId = tabCustomerMapper.getSaleIdByCustomerId((int)customerId);
            SysUser userById = sysUserService.getUserById(saleIdByCustomerId);
            // An unknown sales user yields an empty name rather than failing the whole page.
            String nickName = userById != null ? userById.getNickName() : "";
            dealVo.setSaleName(nickName);
            long id1 = tabCustProject.getId();
            // Only the first follow result is used, and which one that is depends on the mapper's
            // ordering; a project with no follow rows makes get(0) throw
            // IndexOutOfBoundsException.
            List<String> followResult = tabProjectFollowMapper.getFollowResultByProjectId(id1);
            dealVo.setFollowResult(followResult.get(0));
            tabCustProjectVoList.add(dealVo);
        }
        hashMap.put("records", tabCustProjectVoList);
        return hashMap;
    }


}
