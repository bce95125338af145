/*
 * Exposes REST endpoints under /api/custProject that record which customer recommended which
 * project, update the follow-up state of those records, and page through a customer's
 * recommendations. Each handler delegates to TabCustProjectService and wraps the outcome in a
 * ResultState. Write handlers treat a returned count of 0 as failure. Read handlers treat a
 * "total" of 0 in the returned map as an empty result and report it as an error, and they turn any
 * thrown exception into an error response.
 */
package me.obnetor.controller;

import java.util.Map;

import javax.annotation.Resource;

import me.obnetor.domain.TabCustProject;
import me.obnetor.response.ResultState;
import me.obnetor.service.TabCustProjectService;

import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.PutMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping("/api/custProject")
public class TabCustProjectController {
    @Resource
    private TabCustProjectService tabCustProjectService;

    /**
     * 新增记录项目，哪个客户推荐的哪个项目
     *
     * @param tabCustProject
     * @return
     */
    @PostMapping("insertProject")
    public ResultState insertProject(@RequestBody TabCustProject tabCustProject) {
        // The service returns a count: 0 means nothing was inserted and that same 0 is sent back
        // as the error payload, while any other value, such as 1, is sent back as the success
        // payload.
        int i = tabCustProjectService.insertNewProject(tabCustProject);
        if (i == 0) {
            return ResultState.error(i, "新增失败");
        }
        return ResultState.success(i, "新增成功");
    }

    /**
     * 根据客户id查询这个客户推荐的所有项目
     *
     * @param page
     * @param pageSize
     * @param customerId
     * @return
     */
    @GetMapping("findProjectById")
    public ResultState findProjectById(int page, int pageSize, int customerId) {
        try {
            Map<String, Object> projectById = tabCustProjectService.findProjectById(page, pageSize, customerId);
            // The returned map must hold a Long under "total"; if the key is absent, the
            // comparison below unboxes null and throws, and the catch turns that into the "查询出错"
            // response.
            Long total = (Long) projectById.get("total");
            // A total of 0 goes out through ResultState.error rather than success, so clients see
            // an empty page as an error, unlike the customer controller's list handlers.
            if (total == 0) {
                return ResultState.error(null, "暂无数据");
            } else {
                return ResultState.success(projectById, "查询成功");
            }
        } catch (Exception e) {
            e.printStackTrace();
            return ResultState.error(null, "查询出错");
        }
    }

    /**
     * 对项目进行跟进，修改状态
     *
     * @param tabCustProject
     * @return
     */
    @PutMapping("updateProject")
    public ResultState updateProject(@RequestBody TabCustProject tabCustProject) {
        // Same count convention as insertProject, except that the failure response carries null
        // instead of the 0.
        int i = tabCustProjectService.updateProject(tabCustProject);
        if (i == 0) {
            return ResultState.error(null, "更新失败");
        }
        return ResultState.success(i, "更新成功");
    }

    /**
     * 根据客户id查询正在跟进中的项目
     *
     * @param page
     * @param pageSize
     * @param customerId
     * @return
     */
    @GetMapping("findProjectByIdWhereDeal")
    public ResultState findProjectByIdWhereDeal(int page, int pageSize, int customerId) {
        try {
            Map<String, Object> projectByIdWhereDeal = tabCustProjectService.findProjectByIdWhereDeal(page, pageSize, customerId);
            // Same "total" handling as findProjectById, applied to the customer's projects that
            // are still being followed up.
            Long total = (Long) projectByIdWhereDeal.get("total");
            if (total == 0) {
                return ResultState.error(null, "暂无数据");
            } else {
                return ResultState.success(projectByIdWhereDeal, "查询成功");
            }
        } catch (Exception e) {
            e.printStackTrace();
            return ResultState.error(null, "查询出错");
        }
    }


}
