/*
 * Holds one contact record (name, phone, messaging handles, company, notes, time added, and
 * assignment, status and source fields) as a Lombok @Data bean, so getters, setters, equals,
 * hashCode and toString are generated from these fields.
 */
package me.obnetor.domain.vo;

import java.sql.Timestamp;

import lombok.Data;

@Data
public class TabInformationVo {

    private long id;

    /**
     * 分类Id（区分类别）
     */
    private Integer classidStr;

    /**
     * 姓名
     */
    private String name;

    /**
     * 联系电话
     */
    private String tel;

    /**
     * QQ
     */
    private String qqnub;

    /**
     * 微信
     */
    private String weixin;

    /**
     * 公司名称
     */
    private String company;

    /**
     * 备注
     */
    private String remarks;

    /**
     * 添加时间
     */
    private Timestamp addtime;

    /**
     * 分配列表
     */
    private String useridStr;

    /**
     * 信息状态
     */
    private String inforStatus;

    /**
     * 分配状态
     */
    private String alloStatus;

    /**
     * 操作分配列表
     */
    private String saleidStr;

    /**
     * 信息来源
     */
    private String inforSource;


    /**
     * Primitive int, so an unset value reads as 0, not null.
     */
    private int userId;


    private String eCommerceId;


    /**
     * Boolean wrapper, so it can be null; Lombok names its accessors getIsNeiMeng and
     * setIsNeiMeng.
     */
    private Boolean isNeiMeng;
}
