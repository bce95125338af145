/*
 * Builds a JSON request from configured signing fields plus the current time, posts it to the
 * configured base URL's /openapi/accessToken path, and returns the raw response body unparsed.
 */
package me.obnetor.service.impl;

import cn.hutool.http.HttpRequest;
import cn.hutool.json.JSONObject;

import me.obnetor.domain.MySystem;
import me.obnetor.service.ImouService;

import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Service;

@Service
public class ImouServiceImpl implements ImouService {

    @Value("${system.ver}")
    private String ver;
    @Value("${system.appId}")
    private String appId;
    @Value("${system.sign}")
    private String sign;
    @Value("${system.nonce}")
    private String nonce;
    @Value("${imou.url}")
    private String url;



    // 获取token
    @Override
    public String getAccessToken() {

        JSONObject jsonObject = new JSONObject();
        // Time is read on each call in epoch milliseconds, while nonce, sign, ver and appId come
        // unchanged from configuration for every request.
        long currentTime = System.currentTimeMillis();
        MySystem mySystem = new MySystem();
        mySystem.setNonce(nonce);
        mySystem.setSign(sign);
        mySystem.setVer(ver);
        mySystem.setAppId(appId);
        mySystem.setTime(currentTime);
        jsonObject.put("system", mySystem);
        jsonObject.put("id", 30);
        jsonObject.put("params", null);

        // The call blocks for up to 30000 ms, and callers receive the whole response body string
        // rather than a parsed token.
        String result = HttpRequest.post(url + "/openapi/accessToken")
                .body(jsonObject.toJSONString(0))//转换json字符串，并去掉空格
                .timeout(30000)//30秒超时
                .execute().body();

        return result;
    }


}
