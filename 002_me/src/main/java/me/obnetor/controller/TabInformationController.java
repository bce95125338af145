/*
 * Exposes REST endpoints under /api/information to page, filter, add, edit and delete product
 * information records through TabInformationService. There are two add paths, automatic and by
 * hand. Both stamp addtime and map small result codes from the service onto response codes. Reads
 * catch exceptions and answer with an error, while an empty result map is still a success with
 * null data.
 */
package me.obnetor.controller;

import java.sql.Timestamp;
import java.util.Date;
import java.util.Map;

import me.obnetor.domain.transmit.FindInformationByWrapperPojo;
import me.obnetor.domain.vo.TabInformationVo;
import me.obnetor.response.ResultState;
import me.obnetor.service.TabInformationService;

import org.springframework.web.bind.annotation.DeleteMapping;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.PutMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping("/api/information")
public class TabInformationController {

    private final TabInformationService tabInformationService;

    public TabInformationController(final TabInformationService tabInformationService) {
        this.tabInformationService = tabInformationService;
    }


    /**
     * 分页查询系统内所有产品信息
     *
     * @param page     当前页
     * @param pageSize 页面大小
     * @return 结果
     */
    @GetMapping("/findAllInformation")
    public ResultState findAllInformation(int page, int pageSize) {
        try {
            Map<String, Object> allTabInformation = tabInformationService.findAllInformation(page, pageSize);
            if (allTabInformation.isEmpty()) {
                return ResultState.success(null, "暂无数据");
            } else {
                return ResultState.success(allTabInformation, "查询成功");

            }
        } catch (Exception e) {
            e.printStackTrace();
            return ResultState.error(null, "查询出错");
        }
    }


    /**
     * 新增产品信息
     *
     * @param tabInformationVo
     * @return
     */
    @PostMapping("/insertInformation")
    public ResultState insertInformation(@RequestBody TabInformationVo tabInformationVo) {
        /**信息添加时间*/
        Date date = new Date();
        // The server clock sets addtime on every automatic insert, replacing any value in the
        // request body.
        Timestamp timestamp = new Timestamp(date.getTime());
        tabInformationVo.setAddtime(timestamp);

        int i = tabInformationService.insertInformation(tabInformationVo);
        // Service result codes are mapped as follows: 1 is success (200), 2 means a customer
        // already exists (401), and -1 means no salesperson has a weight for this category (402).
        // Anything else, such as 0, is a plain failure (400). The raw value goes back as data in
        // every case.
        if (i == 1) {
            return ResultState.success(200, "新增成功", i);
        } else if (i == 2) {
            return ResultState.error(401, "已有客户", i);
        } else if (i == -1) {
            return ResultState.error(402, "没有销售被分配了该类别的权重", i);
        } else {
            return ResultState.error(400, "新增失败", i);
        }

    }


    /**
     * 手动新增信息
     *
     * @param tabInformationVo
     * @return
     */
    @PostMapping("/insertInformationByHand")
    public ResultState insertInformationByHand(@RequestBody TabInformationVo tabInformationVo) {
        /**信息添加时间*/
        Date date = new Date();
        Timestamp timestamp = new Timestamp(date.getTime());
        tabInformationVo.setAddtime(timestamp);

        // Same codes as insertInformation, except that -1 has no case of its own and falls into
        // the 400 failure branch.
        int i = tabInformationService.insertInformationByHand(tabInformationVo);
        if (i == 1) {
            return ResultState.success(200, "新增成功", i);
        } else if (i == 2) {
            return ResultState.error(401, "已有客户", i);
        } else {
            return ResultState.error(400, "新增失败", i);
        }

    }


    /**
     * 通过id删除产品信息
     *
     * @param id
     * @return
     */
    @DeleteMapping("/deleteInformationById")
    public ResultState deleteInformationById(int id) {
        // Any nonzero count means a row was deleted; 0 is echoed back in the error response.
        int i = tabInformationService.deleteInformationById(id);
        if (i != 0) {
            return ResultState.success(i, "删除成功");
        } else {
            return ResultState.error(i, "删除失败");
        }
    }


    /**
     * 通过id修改产品信息
     *
     * @param tabInformationVo
     * @return
     */
    @PutMapping("updateInformation")
    public ResultState updateInformation(@RequestBody TabInformationVo tabInformationVo) {
        Date date = new Date();
        Timestamp timestamp = new Timestamp(date.getTime());
        // As in the category controller, an update overwrites addtime with the current time before
        // calling the service.
        tabInformationVo.setAddtime(timestamp);

        int i = tabInformationService.updateInformation(tabInformationVo);

        if (i != 0) {
            return ResultState.success(i, "修改成功");
        } else {
            return ResultState.error(i, "修改失败");
        }
    }

    /**
     * 根据条件查询产品信息
     *
     * @param f
     * @return
     */
    @GetMapping("findInformationByWrapper")
    public ResultState findInformationByWrapper(FindInformationByWrapperPojo f) {
        try {
            // f has no @RequestBody, so its fields are bound from query parameters.
            Map<String, Object> informationByWrapper = tabInformationService.findInformationByWrapper(f);
            if (informationByWrapper.isEmpty()) {
                return ResultState.success(null, "未查询到信息");
            } else {
                return ResultState.success(informationByWrapper, "查询成功");
            }
        } catch (Exception e) {
            e.printStackTrace();
            return ResultState.error(null, "查询失败");

        }

    }
}
