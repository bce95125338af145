/*
 * Exposes REST endpoints under /api/customer for listing, filtering, adding and editing customers,
 * marking them read, reassigning them within the department, giving them up and exporting them to
 * Excel. Handlers set server-side fields such as timestamps and initial statuses, delegate to
 * TabCustomerService, and translate the result into a ResultState. Write handlers treat a returned
 * count of 0 as failure. List handlers answer an empty map or list with success and null data.
 * Query handlers catch exceptions, print them and answer with an error.
 */
package me.obnetor.controller;

import java.sql.Timestamp;
import java.util.Date;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import me.obnetor.domain.TabCustomer;
import me.obnetor.domain.transmit.FindCustomerByWrapperPojo;
import me.obnetor.domain.vo.GiveUpCustomerVo;
import me.obnetor.domain.vo.PutVo;
import me.obnetor.domain.vo.SysUser;
import me.obnetor.domain.vo.TabCustomerVo;
import me.obnetor.response.ResultState;
import me.obnetor.service.TabCustomerService;

import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.PutMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping("/api/customer")
public class TabCustomerController {
    /**
     * Supplied through the constructor, so the controller cannot be built without it.
     */
    private final TabCustomerService tabCustomerService;

    public TabCustomerController(final TabCustomerService tabCustomerService) {
        this.tabCustomerService = tabCustomerService;
    }


    /**
     * 查询系统内所有客户信息
     *
     * @param page     当前页
     * @param pageSize 页面大小
     * @return 结果
     */
    @GetMapping("/findAllCustomer")
    public ResultState findAllCustomer(int page, int pageSize) {
        try {
            Map<String, Object> allTabCustomer = tabCustomerService.findAllCustomer(page, pageSize);
            // An empty map is still a success response, only with null data.
            if (allTabCustomer.isEmpty()) {
                return ResultState.success(null, "暂无数据");
            } else {
                return ResultState.success(allTabCustomer, "查询成功");
            }

        } catch (Exception e) {
            e.printStackTrace();
            return ResultState.error(null, "查询出错");
        }
    }

    /**
     * 新增客户
     *
     * @param tabCustomerVo
     * @return
     */
    @PostMapping("/insertCustomer")
    public ResultState insertCustomer(@RequestBody TabCustomerVo tabCustomerVo) {
        /**客户添加时间*/
        Date date = new Date();
        // One timestamp is taken and used for both addtime and updatetime, so a new customer's two
        // times are identical. The allocation, read and deal statuses below are overwritten with
        // their initial values whatever the request body carried; dealStatus 0 is the not-dealt
        // state listed at giveUpCustomer.
        Timestamp timestamp = new Timestamp(date.getTime());
        tabCustomerVo.setAddtime(timestamp);
        /**客户详情更新时间*/
        tabCustomerVo.setUpdatetime(timestamp);
        /**是否已分配*/
        tabCustomerVo.setAlloStatus("未分配");
        /**信息状态*/
        tabCustomerVo.setInforStatus("未读");
        /**是否已成交*/
        tabCustomerVo.setDealStatus(0);

        // Any nonzero count counts as success and is returned as data; 0 is echoed back in the
        // error response.
        int i = tabCustomerService.insertCustomer(tabCustomerVo);

        if (i != 0) {
            return ResultState.success(i, "新增成功");
        }
        return ResultState.error(i, "新增失败");
    }

    /**
     * 修改客户信息
     *
     * @param tabCustomerVo
     * @return
     */
    @PutMapping("/updateCustomer")
    public ResultState updateCustomer(@RequestBody TabCustomerVo tabCustomerVo) {
        /**客户详情更新时间*/
        Date date = new Date();
        Timestamp timestamp = new Timestamp(date.getTime());
        // Only updatetime is refreshed here; addtime and the status fields are passed through from
        // the request body as sent.
        tabCustomerVo.setUpdatetime(timestamp);
        int i = tabCustomerService.updateCustomer(tabCustomerVo);
        if (i != 0) {
            return ResultState.success(i, "修改成功");
        }
        return ResultState.error(i, "修改失败");
    }

    /**
     * 根据条件查询客户信息
     *
     * @param f 条件类
     * @return 查询结果
     */
    @GetMapping("findCustomerByWrapper")
    public ResultState findCustomerByWrapper(FindCustomerByWrapperPojo f) {

        try {
            // f has no @RequestBody, so its fields are bound from query parameters.
            Map<String, Object> customerByWrapper = tabCustomerService.findCustomerByWrapper(f);
            if (customerByWrapper.isEmpty()) {
                return ResultState.success(null, "未查询到信息");
            } else {
                return ResultState.success(customerByWrapper, "查询成功");

            }

        } catch (Exception e) {
            e.printStackTrace();
            return ResultState.error(null, "查询失败");
        }

    }

    /**
     * 根据登入人id查询未读数据
     */
    @GetMapping("findWeiDuCustomer")
    public ResultState findWeiDuCustomer(int userId) {
        List<TabCustomer> weiDuCustomer = tabCustomerService.findWeiDuCustomer(userId);
        // A non-empty list is returned with code 201, and an empty one with code 202 and null
        // data. Clients can tell the two apart by code while both are successes.
        if (weiDuCustomer.size() != 0) {
            return ResultState.success(201, "查询成功", weiDuCustomer);
        } else if (weiDuCustomer.size() == 0) {
            return ResultState.success(202, "查询成功，但无结果", null);
        } else {
            return ResultState.error(null, "查询失败");
        }

    }

    /**
     * 客户状态改为已读
     *
     * @param putVo 客户id
     * @return 结果
     */
    @PutMapping("changeToHaveRead")
    public ResultState changeToHaveRead(@RequestBody PutVo putVo) {
        // Only the id of PutVo is read here; changeSaleId reads newUserId from the same type as
        // well.
        int i = tabCustomerService.changeToHaveRead(putVo.getId());
        if (i != 0) {
            return ResultState.success(i, "已读成功");
        } else {
            return ResultState.error(null, "更改状态为已读失败");
        }
    }

    /**
     * 获取当前登入者所在部门的其他人员
     *
     * @return
     */
    @GetMapping("findOthersInThisDept")
    public ResultState findOthersInThisDept() {
        try {
            // The handler takes no parameters, so the service must work out the logged-in user and
            // that user's department by itself.
            List<SysUser> othersInThisDept = tabCustomerService.findOthersInThisDept();
            if (othersInThisDept.isEmpty()) {
                return ResultState.success(null, "暂无数据");
            } else {
                return ResultState.success(othersInThisDept, "查询成功");
            }

        } catch (Exception e) {
            e.printStackTrace();
            return ResultState.error(null, "查询出错");
        }

    }

    /**
     * 把客户改派给自己部门的其他人员
     *
     * @return
     */
    @PutMapping("changeSaleId")
    public ResultState changeSaleId(@RequestBody PutVo putVo) {

        // Passes the customer id first and the new salesperson's user id second; a count of 0 is
        // reported as failure with null data.
        int i = tabCustomerService.changeSaleId(putVo.getId(), putVo.getNewUserId());
        if (i != 0) {
            return ResultState.success(i, "更改销售人员成功");
        } else {
            return ResultState.error(null, "更改销售人员失败");
        }
    }

    /**
     * 放弃客户，需传入客户id和放弃原因
     * 客户表中的 dealStatus 0 未成交；1 成交；2 放弃；
     */
    @PutMapping("giveUpCustomer")
    public ResultState giveUpCustomer(@RequestBody GiveUpCustomerVo giveUpCustomerVo) {
        int id = giveUpCustomerVo.getId();
        String giveUpResult = giveUpCustomerVo.getGiveUpResult();
        // Rejects the request with code 401 before any service call when the id is 0 or the reason
        // is null or empty. For example, id 5 with an empty reason stops here, while id 5 with a
        // non-empty reason reaches the service.
        if (id != 0 && giveUpResult != null && !giveUpResult.equals("")) {
            int i = tabCustomerService.giveUpCustomer(id, giveUpResult);
            if (i != 0) {
                // Uses the three-argument form: explicit code 200, message, and the affected count
                // as data.
                return ResultState.success(200, "废弃成功", i);
            } else {
                return ResultState.error(400, "废弃失败，出错啦!", null);
            }
        } else {
            return ResultState.error(401, "传参错误", null);
        }

    }

    /**
     * 导出客户信息Excel表
     * @param request
     * @param response
     * @param findCustomerByWrapperPojo
     * @return
     */
    @GetMapping("exportExcel")
    public ResultState exportExcel(HttpServletRequest request, HttpServletResponse response,  FindCustomerByWrapperPojo findCustomerByWrapperPojo) {
        // The service receives the raw request and response along with the filter. A non-null,
        // non-empty returned string counts as success and is sent back as data, while null or ""
        // yields code 400.
        String s = tabCustomerService.exportExcel(request, response, findCustomerByWrapperPojo);
        if (null != s && !s.equals("")) {
            return ResultState.success(200, "导出成功", s);
        } else {
            return ResultState.error(400, "导出失败", null);
        }
    }


}
