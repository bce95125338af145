/*
 * Holds one flat record of customer, sales, project, follow-up and invoicing fields, each a
 * String, so any dates, counts or flags are stored as text.
 */
package me.obnetor.domain.dto;

import lombok.Data;

/**
 * Lombok generates getters, setters, equals, hashCode and toString over all fields, plus a
 * no-argument constructor since no field is final.
 */
@Data
public class ExportCustomerFollowUpInformationDto {

    private String name;

    private String tel;

    private String qq;

    private String weiXin;

    private String customerAddress;

    /**
     * Because the type is String rather than boolean, Lombok names the accessors getIsGiveUp and
     * setIsGiveUp instead of dropping the is prefix.
     */
    private String isGiveUp;

    private String giveUpResult;

    private String saleName;

    private String companyName;

    private String dealStatus;

    private String dealCount;

    private String projectName;

    private String projectStatus;

    private String addTime;

    private String firstFollowTime;

    private String endFollowTime;

    private String projectDealTime;

    private String nonDealReason;

    private String informationClass;

    private String informationSource;

    private String customerLevel;

    private String customerType;

    private String promoterName;

    private String previousSalesperson;

    private String erpOrderNo;

    private String invoicingInformation;

    private String companyNameFp;

    private String dutyParagraph;

    private String accountNumberOfTheOpeningBank;

    private String companyAddress;

}
