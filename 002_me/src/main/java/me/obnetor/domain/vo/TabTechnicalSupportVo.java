/*
 * Carries a technical support entry as text fields plus a timestamp and an int flag; @Data
 * supplies accessors, equals, hashCode and toString.
 */
package me.obnetor.domain.vo;

import java.sql.Timestamp;

import lombok.Data;

@Data
public class TabTechnicalSupportVo {

    private int id;

    private String projectName;

    private String saleName;

    private String chargePersonName;

    private String description;

    private String dealStatus;

    private String remarks;

    private java.sql.Timestamp addTime;

    private String fileOriginalName;

    private int isExamine;

}
