/*
 * Aggregate row whose boxed fields may hold null, unlike the primitive ids in the table entities.
 */
package me.obnetor.domain.vo;

import java.sql.Timestamp;

import lombok.Data;

/**
 * 客户 id 及其成交项目的数量、名称、时间和 ERP 单号
 */
@Data
public class CustomerItemsNumberVo {
    private Integer id;
    private Integer count;
    private String name;
    private Timestamp time;
    private String erpOrderNo;
}
