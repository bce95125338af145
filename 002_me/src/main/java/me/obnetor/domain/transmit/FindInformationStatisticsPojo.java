/*
 * Paging, grouping form, time window and the class number to count; all filters arrive as strings.
 */
package me.obnetor.domain.transmit;

import lombok.Data;

/**
 * 线索统计查询条件：form 0 按月，1 按日，2 按周
 */
@Data
public class FindInformationStatisticsPojo {
    private int page;
    private int pageSize;
    private String form;
    private String startTime;
    private String endTime;
    private String infoClassNo;
}
