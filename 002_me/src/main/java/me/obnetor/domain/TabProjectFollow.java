/*
 * Holds one project follow-up entry; Lombok's @Data generates accessors, equals, hashCode and
 * toString for every field.
 */
package me.obnetor.domain;

import com.baomidou.mybatisplus.annotation.TableField;
import lombok.Data;

import java.sql.Timestamp;

@Data
public class TabProjectFollow {
    private long id;
    private long projectId;
    private int followStatus;
    private String followResult;
    private String followFiles;
    private java.sql.Timestamp remindTime;
    private java.sql.Timestamp addtime;
    private int saleId;
    private String fileName;
    /**
     * MyBatis-Plus treats this field and currentTransactionAmount as having no table column,
     * leaving them out of its generated SQL.
     */
    @TableField(exist = false)
    private String erpOrderNo;
    @TableField(exist = false)
    private String currentTransactionAmount;
    private String reasonForNonTransaction;


}
