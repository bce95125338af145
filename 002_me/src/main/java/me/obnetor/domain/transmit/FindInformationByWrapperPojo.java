/*
 * Same paging and filter fields as the customer query, without the give-up and deal status
 * filters.
 */
package me.obnetor.domain.transmit;

import lombok.Data;

/**
 * 线索组合查询条件
 */
@Data
public class FindInformationByWrapperPojo {
    private int page;
    private int pageSize;
    private String tel;
    private String className;
    private String startTime;
    private String endTime;
    private String salesName;
}
