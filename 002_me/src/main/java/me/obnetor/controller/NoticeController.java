/*
 * Serves read-only GET endpoints under /api/notice that wrap service lookups in ResultState
 * responses. They return a user's paged handover projects, a fixed roster of sales users, the
 * users of the department set by the technical_support_deptId property, and the sales department
 * ids. Most methods check for an empty result and report it with a distinct status or as an error,
 * so callers must read the code as well as the data.
 */
package me.obnetor.controller;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.annotation.Resource;

import me.obnetor.domain.vo.SysUser;
import me.obnetor.domain.vo.TabCustProjectVo;
import me.obnetor.response.ResultState;
import me.obnetor.service.SysDeptService;
import me.obnetor.service.SysUserService;
import me.obnetor.service.TabCustProjectService;

import org.springframework.beans.factory.annotation.Value;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping("/api/notice")
public class NoticeController {

    @Resource
    private TabCustProjectService tabCustProjectService;
    /**
     * 销售消息中心查询工作交接单
     */
    @GetMapping("viewNotifications")
    public ResultState viewNotifications(int page, int pageSize, int userId) {
        // The service returns the page as a Map, and only its records entry is used here, cast to
        // a list of TabCustProjectVo; any other entries of the map are ignored.
        Map projectById = tabCustProjectService.findProjectById(page, pageSize, userId);
        List<TabCustProjectVo> tabCustProjectVoList = (List<TabCustProjectVo>) projectById.get("records");
        // An empty page is reported as an error, not as an empty success, so a user with no
        // projects, or a page past the last one, gets the error result.
        if (tabCustProjectVoList.size() != 0) {
            return ResultState.success(tabCustProjectVoList, "查询成功");
        }
        return ResultState.error(null, "查询失败");
    }
    @Resource
    private SysUserService sysUserService;

    /**
     * 查询销售账号
     */
    @GetMapping("findAllSalesman")
    public ResultState findAllSalesman() {
        // The roster is fixed: eleven user ids are looked up one by one in this order, and each
        // result is added as returned. Changing the sales staff means editing this list, and this
        // method only ever answers with code 200.
        List<SysUser> salesMan = new ArrayList<>();
        SysUser wang = sysUserService.getUserById(19095906);
        salesMan.add(wang);
        SysUser li = sysUserService.getUserById(13848218);
        salesMan.add(li);
        SysUser cheng = sysUserService.getUserById(13834361);
        salesMan.add(cheng);
        SysUser zhang = sysUserService.getUserById(14156122);
        salesMan.add(zhang);
        SysUser liSiHan = sysUserService.getUserById(19394561);
        salesMan.add(liSiHan);
        SysUser huZhaoYu = sysUserService.getUserById(12540571);
        salesMan.add(huZhaoYu);
        SysUser yuYanPing = sysUserService.getUserById(10394760);
        salesMan.add(yuYanPing);
        SysUser liKeLin = sysUserService.getUserById(12672529);
        salesMan.add(liKeLin);
        SysUser wangLiChao = sysUserService.getUserById(11373784);
        salesMan.add(wangLiChao);
        SysUser chuLiangQi = sysUserService.getUserById(14614981);
        salesMan.add(chuLiangQi);
        SysUser changYao = sysUserService.getUserById(15777534);
        salesMan.add(changYao);
        return ResultState.success(200, "查询成功", salesMan);
    }

    @Value("${sell_deptId}")
    private int sell_deptId ;
    /**
     * Injected from configuration; findAllPreSalesman passes it as the department id, so the
     * pre-sales list is whatever users the service finds for that department.
     */
    @Value("${technical_support_deptId}")
    private int technical_support_deptId ;

    @GetMapping("findAllPreSalesman")
    public ResultState findAllPreSalesman() {
        List<SysUser> salesMan = sysUserService.findAllSalesman(technical_support_deptId);
        // An empty list still counts as success, with code 201 and the empty list as data, so
        // callers can tell no staff apart from a failure.
        if (salesMan == null || salesMan.size() == 0) {
            if (salesMan.size() == 0) {
                return ResultState.success(201, "查询成功,但未查询到销售人员存在", salesMan);
            }
            return ResultState.error(400, "查询失败", null);
        }
        return ResultState.success(200, "查询成功", salesMan);
    }
    @Resource
    private SysDeptService sysDeptService;
    /**
     * 查询销售部门
     */
    @GetMapping("findAllSaleDept")
    public ResultState findAllSaleDept() {
        // Any exception from the department lookup is printed and mapped to code 400 with no data;
        // a non-empty list gets 200 and an empty one 201.
        try {
            List<Long> allSaleDept = sysDeptService.findAllSaleDept();
            if (allSaleDept.size() != 0) {
                return ResultState.success(200, "查询成功", allSaleDept);
            }
            return ResultState.success(201, "查询为空", allSaleDept);
        } catch (Exception e) {
            e.printStackTrace();
            return ResultState.error(400, "查询失败", null);
        }
    }


}
