/*
 * Extends the MyBatis-Plus IService for SysDept with department syncing, child id lookup under a
 * parent department, the sales department id list, and a string list of distributable departments.
 */
package me.obnetor.service;

import com.baomidou.mybatisplus.extension.service.IService;

import java.util.List;

import me.obnetor.domain.SysDept;

/**
 * @description SysDept
 */
public interface SysDeptService extends IService<SysDept> {
    int syncDept(SysDept sysDept);

    List<Long> getChildDeptIdListByPDept(int deptId);


    List<Long> findAllSaleDept();

    List<String> getDistributableDeptList();
}
