/*
 * Project attached to a customer through customerid, with its deal status, ERP order number and
 * amount held as text; the id is generated by the database.
 */
package me.obnetor.domain;

import com.baomidou.mybatisplus.annotation.IdType;
import com.baomidou.mybatisplus.annotation.TableId;

import java.sql.Timestamp;

import lombok.Data;

@Data
public class TabCustProject {
    @TableId(type = IdType.AUTO)
    private long id;
    private long customerid;
    private String projectName;
    private String projectRemarks;
    private long dealStatus;
    private String erpOrderNo;
    private String currentTransactionAmount;
    private Timestamp addtime;
}
