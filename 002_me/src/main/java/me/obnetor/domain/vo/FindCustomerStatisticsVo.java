/*
 * Carries customer counts for today and yesterday, a total, one page of customer rows and
 * per-class statistics as one response object.
 */
package me.obnetor.domain.vo;

import java.util.List;

import lombok.Data;

@Data
public class FindCustomerStatisticsVo {
    /**
     * These counts are Integer wrappers, so an unset count stays null rather than zero.
     */
    private Integer todayNewInsertCustomer;
    private Integer todayFollowCustomer;
    private Integer todayDealProject;
    private Integer yesterdayNewInsertCustomer;
    private Integer yesterdayFollowCustomer;
    private Integer yesterdayDealProject;
    private Long total;
    private List<TabCustomerVo> dataList;
    private List<StringListIntegerVo> customerInfoClassStatics;
}
