/*
 * Returns the dictionary entries of the category named by the sign query parameter, fetched
 * through TabDictService, under /api/tabDict.
 */
package me.obnetor.controller;

import java.util.List;

import javax.annotation.Resource;

import me.obnetor.domain.TabDict;
import me.obnetor.response.ResultState;
import me.obnetor.service.TabDictService;

import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping("/api/tabDict")
public class TabDictController {

    @Resource
    private TabDictService tabDictService;

    /**
     * 根据类别获取字典表信息
     *
     * @param sign
     * @return
     */
    @GetMapping("getDictBySign")
    public ResultState getDictBySign(String sign) {
        List<TabDict> tabDictList = tabDictService.getDictBySign(sign);
        // Only a null list is treated as failure; an empty list is still a successful query.
        if (tabDictList != null) {
            return ResultState.success(tabDictList, "查询成功");
        } else {
            return ResultState.error(null, "查询失败");
        }
    }

}
