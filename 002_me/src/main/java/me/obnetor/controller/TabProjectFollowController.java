/*
 * REST endpoints under /api/projectFollow that add, page through, delete and edit follow-up
 * records of a project, each forwarding to TabProjectFollowService and wrapping the outcome in a
 * ResultState. Insert and update stamp the record with the current time before calling the
 * service, and both reuse that instant as the reminder time when the caller sent none. Write calls
 * read the returned int as an affected count, where nonzero means success and zero means failure.
 */
package me.obnetor.controller;

import java.sql.Timestamp;
import java.util.Date;
import java.util.Map;

import me.obnetor.domain.vo.TabProjectFollowVo;
import me.obnetor.response.ResultState;
import me.obnetor.service.TabProjectFollowService;

import org.springframework.web.bind.annotation.DeleteMapping;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.PutMapping;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping("/api/projectFollow")
public class TabProjectFollowController {
    /**
     * Set only through the constructor at the end of the class, so a controller never exists
     * without its service.
     */
    private final TabProjectFollowService tabProjectFollowService;

    @PostMapping("insertProjectFollow")
    public ResultState insertProjectFollow(TabProjectFollowVo tabProjectFollowVo) {
        Date date = new Date();
        // One timestamp is taken per request, so addtime and a defaulted remindTime hold the same
        // millisecond value.
        Timestamp timestamp = new java.sql.Timestamp(date.getTime());
        tabProjectFollowVo.setAddtime(timestamp);
        // A missing reminder falls back to the creation moment instead of being stored as null.
        if (tabProjectFollowVo.getRemindTime()==null){
            tabProjectFollowVo.setRemindTime(timestamp);
        }
        int i = tabProjectFollowService.insertProjectFollow(tabProjectFollowVo);

        // Nonzero is returned as the response data; with one inserted row the client receives 1.
        if (i != 0) {
            return ResultState.success(i, "新增成功");
        } else {
            return ResultState.error(null, "新增失败");
        }
    }

    @GetMapping("findAllProjectFollowByProjectId")
    public ResultState findAllProjectFollowByProjectId(int projectId, int page, int pageSize) {
        // The service builds the whole page as a raw Map, and page and pageSize are passed through
        // unchanged.
        Map allProjectFollowByProjectId = tabProjectFollowService.findAllProjectFollowByProjectId(projectId, page, pageSize);
        // Null and empty are reported differently: null gives an unknown-error result, an empty
        // map gives a query-failed result, and a map with any entry is returned as success.
        if (allProjectFollowByProjectId == null) {
            return ResultState.error(null, "未知错误");

        }if (allProjectFollowByProjectId.isEmpty() ){
            return ResultState.error(null, "查询失败");
        }
        else {
            return ResultState.success(allProjectFollowByProjectId, "查询成功");

        }
    }

    @DeleteMapping("deleteProjectFollowById")
    public ResultState deleteProjectFollow(int id) {
        // Zero affected rows, as for an id that matches nothing, yields the failure result.
        int i = tabProjectFollowService.deleteProjectFollow(id);
        if (i != 0) {
            return ResultState.success(i, "删除成功");
        } else {
            return ResultState.error(null, "删除失败");
        }
    }


    @PutMapping("updateProjectFollow")
    public ResultState updateProjectFollow(TabProjectFollowVo tabProjectFollowVo) {
        Date date = new Date();
        Timestamp timestamp = new java.sql.Timestamp(date.getTime());
        // Addtime is overwritten on every update, so after an edit it holds the edit time, not the
        // first creation time.
        tabProjectFollowVo.setAddtime(timestamp);
        if (tabProjectFollowVo.getRemindTime()==null){
            tabProjectFollowVo.setRemindTime(timestamp);
        }
        int i = tabProjectFollowService.updateProjectFollow(tabProjectFollowVo);
        if (i != 0) {
            return ResultState.success(i, "修改成功");
        } else {
            return ResultState.error(i, "修改失败");
        }
    }

    /**
     * Constructor injection, used by Spring to supply the final field.
     */
    public TabProjectFollowController(final TabProjectFollowService tabProjectFollowService) {
        this.tabProjectFollowService = tabProjectFollowService;
    }
}
