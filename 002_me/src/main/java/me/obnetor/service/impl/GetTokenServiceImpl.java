/*
 * Fetches an access token with one GET to the configured DingTalk base URL plus /gettoken, sending
 * appkey and appsecret as query parameters, and returns the access_token field of the JSON reply.
 */
package me.obnetor.service.impl;

import cn.hutool.http.HttpUtil;

import com.alibaba.fastjson.JSONObject;

import java.util.HashMap;
import java.util.Map;

import me.obnetor.service.GetTokenService;

import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Service;

/**
 * 用应用的 appkey 和 appsecret 向钉钉获取 access_token
 */
@Service
public class GetTokenServiceImpl implements GetTokenService {

    @Value("${dingtalk.url}")
    private String url;
    @Value("${dingtalk.appkey}")
    private String appkey;
    @Value("${dingtalk.appsecret}")
    private String appsecret;

    @Override
    public String getToken() {
        Map<String, Object> params = new HashMap<>();
        params.put("appkey", appkey);
        params.put("appsecret", appsecret);
        // 30000 is the timeout in milliseconds; every call makes a fresh request, as no token is
        // kept between calls.
        String result = HttpUtil.get(url + "/gettoken", params, 30000);
        return JSONObject.parseObject(result).getString("access_token");
    }
}
