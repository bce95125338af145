/*
 * Paging and filter fields; giveUp and dealStatus are boxed, so leaving them out yields null
 * rather than zero.
 */
package me.obnetor.domain.transmit;

import lombok.Data;

/**
 * 客户组合查询条件
 */
@Data
public class FindCustomerByWrapperPojo {
    private int page;
    private int pageSize;
    private String tel;
    private String className;
    private String startTime;
    private String endTime;
    private String salesName;
    private Integer giveUp;
    private Integer dealStatus;
}
