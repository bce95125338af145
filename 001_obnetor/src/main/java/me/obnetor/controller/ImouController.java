/*
 * Exposes a GET endpoint under /api/monitor that asks the injected service for an access token and
 * wraps the outcome in a ResultState.
 */
package me.obnetor.controller;

import javax.annotation.Resource;

import me.obnetor.response.ResultState;
import me.obnetor.service.ImouService;

import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping("/api/monitor")
public class ImouController {

    @Resource
    private ImouService imouService;

   /**
     * 获取accessToken
     */
    @GetMapping("getAccessToken")
    public ResultState getAccessToken() {
        String accessToken = imouService.getAccessToken();
       // A null or empty service result is reported as an error with no data; any other string is
       // returned as the data of a success result.
       if (accessToken != null && !accessToken.isEmpty()) {
           return ResultState.success(accessToken, "获取accessToken成功");
       }
        return ResultState.error(null, "获取accessToken失败");
    }
}
