/*
 * Holds a customer project record: ids, names, numeric deal status, order number, amount and add
 * time.
 */
package me.obnetor.domain.vo;

import lombok.Data;

import java.sql.Timestamp;

@Data
public class TabCustProjectVo {
    private long id;
    private long customerid;
    private String projectName;
    private String projectRemarks;
    private long dealStatus;
    private String erpOrderNo;
    /**
     * The amount is kept as text, not as a number.
     */
    private String currentTransactionAmount;
    private Timestamp addtime;
}
