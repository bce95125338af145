/*
 * Declares the DingTalk operations: reading department ids, department info and users by
 * department, checking a user's leave status by DingTalk id, and sending notices about new or old
 * customers. Results come back as raw strings, DingTalkMapVo wrappers or a list of AllDeptVo.
 */
package me.obnetor.service;

import java.util.List;

import me.obnetor.domain.vo.AllDeptVo;
import me.obnetor.domain.vo.DingTalkMapVo;

/**
 * @description DingTalk
 */
public interface DingTalkService {
    String getDepartmentIDs(int parentDept);

    String getUserListByDeptList(int id);

    String getDepartmentInfoById(int dept_id);

    DingTalkMapVo getUserInfoByDeptId(int id);

    DingTalkMapVo getLeaveStatusByDingDingId(String dingDingId);

    DingTalkMapVo sendNewCustomerNotice(String userId, String informationClass, String name, String description, String author);

    DingTalkMapVo sendOldCustomerNotice(String userId, String informationClass, String name, String description, String author);

    List<AllDeptVo> getAllDepartmentID();

}
