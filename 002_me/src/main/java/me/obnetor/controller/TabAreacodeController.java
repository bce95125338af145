/*
 * Provides area lookups: area rows by code and type, and the parent code of a code. Results are
 * wrapped in ResultState with data first and message second.
 */
package me.obnetor.controller;

import java.util.List;

import lombok.AllArgsConstructor;
import me.obnetor.domain.TabAreacode;
import me.obnetor.response.ResultState;
import me.obnetor.service.TabAreacodeService;

import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

/**
 * 用于地址查询
 */
@AllArgsConstructor
@RestController
@RequestMapping("/api/areaCode")
public class TabAreacodeController {

    private final TabAreacodeService tabAreacodeService;

    /**
     * 根据code和type查询area
     */
    @GetMapping("findAreaByCodeAndType")
    public ResultState findAreaByCodeAndType(String code, String type){
        List<TabAreacode> areaList = tabAreacodeService.findAreaByCodeAndType(code, type);
        // An empty list is non-null and is still reported as success; only a null result produces
        // the error.
        if (areaList != null) {
            return ResultState.success(areaList, "查询成功");
        }else{
            return ResultState.error(null, "查询失败");
        }
    }

    /**
     * 根据code查询pcode
     */
    @GetMapping("findPcodeByCode")
    public ResultState findPcodeByCode(String code){
        String pcodeByCode = tabAreacodeService.findPcodeByCode(code);
        // isEmpty is called on the service result directly, so the service must return a non-null
        // string. An empty string is treated as "no parent" and answered with "-1" as the data.
        if(pcodeByCode.isEmpty()) {
            return ResultState.error("-1", "没有父code");
        }else {
            return ResultState.success(pcodeByCode,"查询成功");
        }
    }


}
