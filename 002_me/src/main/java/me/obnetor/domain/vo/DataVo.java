/*
 * Holds one row of customer, project and follow-up fields, all kept as text, with accessors
 * generated by Lombok's @Data.
 */
package me.obnetor.domain.vo;

import lombok.Data;

@Data
public class DataVo {
    private String customerName;
    private String projectName;
    private String projectRemarks;
    private String saleId;
    private String customerAddTime;
    private String followTime;
    private String followResult;
    private String followStatus;
    /**
     * Lombok still generates getDealStatus and setDealStatus for this capitalised name.
     */
    private String DealStatus;
    private String customerFrom;
}
