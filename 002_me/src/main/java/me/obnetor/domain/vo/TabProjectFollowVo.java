/*
 * Holds one project follow-up record with an uploaded attachment and its invoicing details;
 * Lombok's @Data generates getters, setters, equals, hashCode and toString over every field.
 */
package me.obnetor.domain.vo;

import java.sql.Timestamp;

import lombok.Data;
import org.springframework.web.multipart.MultipartFile;

@Data
public class TabProjectFollowVo {

    private long id;

    private long projectId;

    private int followStatus;

    private String followResult;

    /**
     * Carries a file uploaded as part of a Spring multipart request.
     */
    private MultipartFile followFiles;

    /**
     * Same type as addtime, only written fully qualified.
     */
    private java.sql.Timestamp remindTime;

    private Timestamp addtime;

    private int saleId;

    private int ifFileExist;

    private String erpOrderNo;//ERP订单号

    private String currentTransactionAmount;//当前成交金额

    private String reasonForNonTransaction;//未成交原因

    private String invoicingInformation;//如成交请填写开票信息

    private String companyName;//公司名称

    private String dutyParagraph;//税号

    private String accountNumberOfTheOpeningBank;//开户行及账号

    private String companyAddress;//公司地址
}
