/*
 * Exposes department lookups over HTTP. One endpoint asks DingTalkService for a department's
 * sub-department ids and unpacks them from the returned JSON text. Another fetches a department's
 * user list from the same service. A third passes SysDeptService's list of distributable
 * departments straight through.
 */
package me.obnetor.controller;

import com.alibaba.fastjson.JSONObject;

import java.util.List;
import java.util.Map;

import javax.annotation.Resource;

import me.obnetor.domain.vo.DingTalkMapVo;
import me.obnetor.service.DingTalkService;
import me.obnetor.service.SysDeptService;

import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

/**
 * 根据销售部门查询其下的所有员工
 */
@RestController
@RequestMapping("/api/department")
public class GetSalesUsersController {
    @Resource
    private DingTalkService dingTalkService;
    @Resource
    private SysDeptService sysDeptService;

    /**
     * 获得销售部门的id
     */
    @GetMapping("getDepartmentIds")
    public List getDepartmentId(int department_id) {
        //获得销售部门的id
        String departmentIDs = dingTalkService.getDepartmentIDs(department_id);
        // The service returns raw JSON text. fastjson maps it onto DingTalkMapVo, whose result map
        // holds the ids under the "dept_id_list" key. The cast that follows assumes that entry was
        // deserialized as a list.
        DingTalkMapVo sales_dept_id_listVo = JSONObject.parseObject(departmentIDs, DingTalkMapVo.class);
        Map result = sales_dept_id_listVo.getResult();
        List<Integer> dept_id = (List) result.get("dept_id_list");
        return dept_id;
    }

    /**
     * 根据部门id查询其下的所有员工
     */
    @GetMapping("getUserListByDeptList")
    public List getUserListByDeptList(int dept_id) {
        String userListByDeptList1 = dingTalkService.getUserListByDeptList(dept_id);
        System.out.println(userListByDeptList1);
        return null;
    }
    /**
     * 获取可被分配的部门列表及其下的人员
     */
    @GetMapping("getDistributableDeptList")
    public List<String> getDistributableDeptList() {
        // The list is returned as-is, without the ResultState wrapper the other controllers use.
        return sysDeptService.getDistributableDeptList();
    }

}
