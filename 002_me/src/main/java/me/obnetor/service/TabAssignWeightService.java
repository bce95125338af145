/*
 * Extends the MyBatis-Plus IService for TabAssignWeight with per-user weight entries for customer
 * assignment. It covers inserting a user's weight list, reading it back by user id, an assignment
 * order and a total weight count per information class, and updating or deleting single weight
 * rows. Each write returns an int.
 */
package me.obnetor.service;

import com.baomidou.mybatisplus.extension.service.IService;

import java.util.List;

import me.obnetor.domain.TabAssignWeight;

/**
 * @description 基础表-客户分配权重服务接口类
 */
public interface TabAssignWeightService extends IService<TabAssignWeight> {
    /**
     * 插入分配权重
     * @param tabAssignWeightList
     */
    int insertWeight(int userId, List<TabAssignWeight> tabAssignWeightList);

    /**
     * 根据userId查询权重分配
     * @param userId
     */
    List<TabAssignWeight> findWeightByUserId(int userId);

    //============================客户分配=======================================
    /**
     * @param infoClass
     */
    int assignOrder(int infoClass);

    /**
     * 获取到所有销售的权重数
     * @param infoClass
     */
    int getAllCountNumber(int infoClass);

    /**
     * 根据userId更新全部权重
     * @param tabAssignWeight
     */
    int updateByIdMine(TabAssignWeight tabAssignWeight);

    int updateByIdWeight(TabAssignWeight tabAssignWeight);

    int deleteByIdWeight(int userid,int infoClass);
}
