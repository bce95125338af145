/*
 * Paging plus project, salesperson and time filters; userId arrives as a string.
 */
package me.obnetor.domain.transmit;

import lombok.Data;

/**
 * 售前技术支持组合查询条件
 */
@Data
public class FindTechnicalSupportByWrapperPojo {
    private int page;
    private int pageSize;
    private String projectName;
    private String saleName;
    private String startTime;
    private String endTime;
    private String userId;
}
