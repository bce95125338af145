/*
 * Holds string constants for fetching an access token: the app credentials, the Redis key under
 * which the token is cached, and the request address for obtaining the token.
 */
package me.talriria;

public class DhFluorConstant {

    public static final String APP_ID = "YOUR_APP_ID";
    public static final String APP_SECRET = "YOUR_APP_SECRET";

    // Redis中存储的Token的key
    public static final String REDIS_DH_FLUOR_ACCESSTOKEN_KEY = "DH_FLUOR_ACCESSTOKEN_KEY";

    // 获取AccessToken的请求地址
    public static final String GETACCESSTOKEN_URL = "https://openapi.lechange.cn/openapi/accessToken";


}
