/*
 * Version, signature, app id, time and nonce, sent together as one request's system block.
 */
package me.obnetor.domain;

import lombok.Data;

/**
 * 乐橙开放平台请求中的 system 公共参数
 */
@Data
public class MySystem {
    private String ver;
    private String sign;
    private String appId;
    private long time;
    private String nonce;
}
