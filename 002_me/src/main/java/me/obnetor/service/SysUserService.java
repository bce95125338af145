/*
 * Extends the MyBatis-Plus IService for SysUser with lookups by user id or by department id. It
 * also has DToM and MToD, which take one GetUserInfoByDeptIdVo or a list of them and return
 * nothing. NoticeController relies on getUserById and findAllSalesman.
 */
package me.obnetor.service;

import com.baomidou.mybatisplus.extension.service.IService;

import java.util.List;
import java.util.Map;

import me.obnetor.domain.vo.GetUserInfoByDeptIdVo;
import me.obnetor.domain.vo.SysUser;

/**
 * @description SysUser
 */
public interface SysUserService extends IService<SysUser> {

    SysUser getUserById(int userId);

    Map getUserAll();

    void DToM(GetUserInfoByDeptIdVo userVo);

    void MToD(List<GetUserInfoByDeptIdVo> userList);

    List<SysUser> getTechnicalSupportLeader(int deptId);

    List<SysUser> findAllSalesman(int deptId);

    Integer findDeptOrderByUserId(int userId);

    List<SysUser> findAllYunYing(int deptId);
}
