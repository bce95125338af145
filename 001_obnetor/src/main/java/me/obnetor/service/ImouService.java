package me.obnetor.service;

public interface ImouService {

    /**
     * 获取accessToken
     * @return 接口返回的响应内容
     */
    String getAccessToken();
}
