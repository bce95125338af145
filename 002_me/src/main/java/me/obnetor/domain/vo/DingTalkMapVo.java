/*
 * errcode and errmsg report the call's outcome; result stays an untyped map.
 */
package me.obnetor.domain.vo;

import java.util.List;
import java.util.Map;

import lombok.Data;

/**
 * 钉钉接口的通用返回
 */
@Data
public class DingTalkMapVo {
    private Integer errcode;
    private String errmsg;
    private Map result;
    private List<AllDeptVo> department;
}
