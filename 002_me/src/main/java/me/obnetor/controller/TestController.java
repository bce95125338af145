/*
 * Manual test endpoints under /test that call department sync, DingTalk and user services with
 * fixed arguments and return their raw results. Nothing is wrapped in ResultState; each handler
 * hands the service value straight back as the response body. Demo1 and demo4 make the same sync
 * call with argument 1, but demo1 drops the result while demo4 returns it.
 */
package me.obnetor.controller;

import java.util.ArrayList;
import java.util.List;

import javax.annotation.Resource;

import me.talriria.DhFluorTool;
import me.obnetor.domain.vo.AllDeptVo;
import me.obnetor.domain.vo.DingTalkMapVo;
import me.obnetor.domain.vo.SysUser;
import me.obnetor.service.DingTalkService;
import me.obnetor.service.Sync_deptService;
import me.obnetor.service.SysUserService;
import me.obnetor.service.TabProjectFollowService;

import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping("/test")
public class TestController {
    @Resource
    private Sync_deptService sync_deptService;
    @Resource
    private DingTalkService dingTalkService;
    @Resource
    private TabProjectFollowService tabProjectFollowService;
    @Resource
    private SysUserService sysUserService;

    @GetMapping("demo1")
    public void Sync_deptService() {

        // The returned count is discarded, so the response has an empty body.
        sync_deptService.SyncChildDept(1);
    }

    @PostMapping("demo2")
    public String demo2() {
        String departmentInfoById = dingTalkService.getDepartmentInfoById(119100033);

        return departmentInfoById;
    }

    @GetMapping("demo3")
    public int demo3() {
        // Same sync as demo1 and demo4 but started from a fixed department id, with the count
        // returned to the caller.
        int i = sync_deptService.SyncChildDept(119100033);
        return i;
    }
    @GetMapping("demo4")
    public int demo4() {
        int i = sync_deptService.SyncChildDept(1);
        return i;
    }

    @GetMapping("demo6")
    public DingTalkMapVo demo6() {
       // The DingTalkMapVo from the leave lookup is serialized unchanged.
       DingTalkMapVo leaveStatusByUserId = dingTalkService.getLeaveStatusByDingDingId("10000000000000001");
        return leaveStatusByUserId;
    }
    @GetMapping("demo7")
    public DingTalkMapVo demo7() {
        List<String> userList= new ArrayList<>();
        userList.add("10000000000000001");
        String userID = "200000000000000002";
        // The notice fields are literal sample text, and the service's DingTalkMapVo becomes the
        // response body.
        DingTalkMapVo newCustomerNotice = dingTalkService.sendNewCustomerNotice(userID,"互联网类","李经理","想研发一个关于农业的项目","信息推广部");
        return newCustomerNotice;
    }

    @GetMapping("demo9")
    public List<SysUser> demo9() {
        // The list of SysUser returned for the fixed argument is serialized as is.
        List<SysUser> allSalesman = sysUserService.findAllSalesman(580270058);
        return allSalesman;

    }

    @GetMapping("demo10")
    public List<AllDeptVo> getAllDept(){
        // The department list from getAllDepartmentID is returned unchanged.
        List<AllDeptVo> allDepartmentID = dingTalkService.getAllDepartmentID();
        return allDepartmentID;

    }

    @GetMapping("demo11")
    public String testYingShiYunAccessToken(){
        // The instance is dropped at once, so any effect comes from the DhFluorTool constructor
        // alone.
        new DhFluorTool();

        return null;
    }

}
