/*
 * Exposes REST endpoints under /api/informationClass to page, filter, list as a tree, create, edit
 * and delete product categories through TabInformationClassService. Read handlers answer an empty
 * result map with null data and turn any exception into an error. Write handlers stamp addtime,
 * treat a returned count of 0 as failure, and echo that 0 as data. Paging values go to the service
 * as page numbers, except in findInformationClassByUserId, which converts them to a row offset
 * first.
 */
package me.obnetor.controller;

import java.sql.Timestamp;
import java.util.Date;
import java.util.Map;

import me.obnetor.domain.TabInformationClass;
import me.obnetor.response.ResultState;
import me.obnetor.service.TabInformationClassService;

import org.springframework.web.bind.annotation.DeleteMapping;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.PutMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping("/api/informationClass")
public class TabInformationClassController {

    /**
     * Constructor-injected, so every handler can rely on it being set.
     */
    private final TabInformationClassService tabInformationClassService;

    public TabInformationClassController(final TabInformationClassService tabInformationClassService) {
        this.tabInformationClassService = tabInformationClassService;
    }


    /**
     * 根据客户表（前端登入）id查询该销售所对应的产品分类
     *
     * @param page     当前页
     * @param pageSize 页面大小
     * @param classId  客户表id
     * @return 结果
     */
    @GetMapping("/findInformationClassByUserId")
    public ResultState findInformationClassByUserId(Integer page, Integer pageSize, Integer classId) {
        try {
            // Converts the page number to a zero-based row offset: page 3 with pageSize 10 gives
            // (3 - 1) * 10 = 20. Because page and pageSize are Integer, a missing one unboxes null
            // here, throws, and ends in the "查询出错" response.
            int current = (page - 1) * pageSize;

            // The offset, not the page number, is what the service receives; classId is passed on
            // as received and may be null.
            Map<String, Object> allInformationClass = tabInformationClassService.findInformationClassByUserId(current, pageSize, classId);

            if (allInformationClass.isEmpty()) {
                return ResultState.success(null, "暂无数据");
            } else {
                return ResultState.success(allInformationClass, "查询成功");
            }

        } catch (Exception e) {
            e.printStackTrace();
            return ResultState.error(null, "查询出错");
        }
    }

    /**
     * 查询系统内所有产品分类信息
     *
     * @param page     当前页
     * @param pageSize 页面大小
     * @return 结果
     */
    @GetMapping("/findAllInformationClass")
    public ResultState findAllInformationClass(Integer page, Integer pageSize) {
        try {
            // Page values go to the service unchanged here, and a missing page or pageSize reaches
            // it as null.
            Map<String, Object> allInformationClass = tabInformationClassService.findAllInformationClass(page, pageSize);

            if (allInformationClass.isEmpty()) {
                return ResultState.success(null, "暂无数据");
            } else {
                return ResultState.success(allInformationClass, "查询成功");
            }

        } catch (Exception e) {
            e.printStackTrace();
            return ResultState.error(null, "查询出错");
        }
    }


    /**
     * 根据父级id查询产品分类信息
     *
     * @param page
     * @param pageSize
     * @param pid
     * @return
     */
    @GetMapping("/findInformationClassByPid")
    public ResultState findInformationClassByPid(Integer page, Integer pageSize, Integer pid) {
        // Missing parameters are given defaults instead of staying null: page 0, pageSize 9999 and
        // pid 0. A bare request therefore asks for up to 9999 rows whose parent id is 0.
        if (page == null) page = 0;
        if (pageSize == null) pageSize = 9999;
        if (pid == null) pid = 0;

        try {
            Map<String, Object> allInformationClass = tabInformationClassService.findInformationClassByPid(page, pageSize, pid);

            if (allInformationClass.isEmpty()) {
                return ResultState.success(null, "暂无数据");
            } else {
                return ResultState.success(allInformationClass, "查询成功");
            }

        } catch (Exception e) {
            e.printStackTrace();
            return ResultState.error(null, "查询出错");
        }
    }

    /**
     * 以树形结构查询产品分类信息
     * @param page
     * @param pageSize
     * @return
     */
    @GetMapping("/findInformationClassByPidTree")
    public ResultState findInformationClassByPidTree(Integer page, Integer pageSize) {
        // Same page and pageSize defaults as findInformationClassByPid; no parent id is taken by
        // this handler.
        if (page == null) page = 0;
        if (pageSize == null) pageSize = 9999;

        try {
            Map<String, Object> allInformationClass = tabInformationClassService.findInformationClassByPidTree(page, pageSize);

            if (allInformationClass.isEmpty()) {
                return ResultState.success(null, "暂无数据");
            } else {
                return ResultState.success(allInformationClass, "查询成功");
            }

        } catch (Exception e) {
            e.printStackTrace();
            return ResultState.error(null, "查询出错");
        }
    }

    /**
     * 新增产品信息类别
     *
     * @param tabInformationClass
     * @return
     */
    @PostMapping("/insertInformationClass")
    public ResultState insertInformationClass(@RequestBody TabInformationClass tabInformationClass) {
        /**产品类别添加时间*/
        Date date = new Date();
        Timestamp timestamp = new Timestamp(date.getTime());
        // Only addtime is set by the server; every other field comes from the request body.
        tabInformationClass.setAddtime(timestamp);

        int i = tabInformationClassService.insertInformationClass(tabInformationClass);

        if (i != 0) {
            return ResultState.success(i, "新增成功");
        }
        return ResultState.error(i, "新增失败");
    }

    /**
     * 根据id删除产品类别
     *
     * @param id
     * @return
     */
    @DeleteMapping("/deleteInformationClassById")
    public ResultState deleteInformationClassById(int id) {
        // id is a primitive int, so a request without it cannot be bound as null and fails before
        // this line runs.
        int i = tabInformationClassService.deleteInformationClassById(id);
        if (i != 0) {
            return ResultState.success(i, "删除成功");
        } else {
            return ResultState.error(i, "删除失败");
        }
    }

    /**
     * 根据id修改产品类别信息
     *
     * @param tabInformationClass
     * @return
     */
    @PutMapping("updateInformationClass")
    public ResultState updateInformationClass(@RequestBody TabInformationClass tabInformationClass) {
        Date date = new Date();
        Timestamp timestamp = new Timestamp(date.getTime());
        // The update also overwrites addtime with the current time, so each edit sends a fresh
        // addtime to the service.
        tabInformationClass.setAddtime(timestamp);

        int i = tabInformationClassService.updateInformationClass(tabInformationClass);

        if (i != 0) {
            return ResultState.success(i, "修改成功");
        } else {
            return ResultState.error(i, "修改失败");
        }
    }


    /**
     * 产品类别名字模糊查询
     *
     * @param name     名字
     * @param page     当前页
     * @param pageSize 页面大小
     * @return 结果
     */
    @GetMapping("findInformationClassByName")
    public ResultState findInformationClassByName(String name, int page, int pageSize) {
        try {
            // name is passed through as given; this handler adds no wildcards for the fuzzy match.
            Map<String, Object> informationClassByName = tabInformationClassService.findInformationClassByName(name, page, pageSize);
            if (informationClassByName.isEmpty()) {
                return ResultState.success(null, "未查询到信息");
            } else {
                return ResultState.success(informationClassByName, "查询成功");
            }
        } catch (Exception e) {
            e.printStackTrace();
            return ResultState.error(null, "查询失败");

        }

    }
}
