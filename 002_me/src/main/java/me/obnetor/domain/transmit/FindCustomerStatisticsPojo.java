/*
 * Paging, a time window and range selectors, all held as strings except page and pageSize.
 */
package me.obnetor.domain.transmit;

import lombok.Data;

/**
 * 客户统计查询条件：range 0 全公司，1 按部门，2 按人员；detailRange 为部门或人员 id
 */
@Data
public class FindCustomerStatisticsPojo {
    private int page;
    private int pageSize;
    private String startTime;
    private String endTime;
    private String range;
    private String detailRange;
    private String form;
}
