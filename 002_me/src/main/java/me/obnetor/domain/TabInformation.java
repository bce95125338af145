/*
 * Lead row with contact details, the class it falls under, the user who added it and the
 * salesperson it is assigned to; the id is generated by the database.
 */
package me.obnetor.domain;

import com.baomidou.mybatisplus.annotation.IdType;
import com.baomidou.mybatisplus.annotation.TableId;

import java.sql.Timestamp;

import lombok.Data;

/**
 * 线索（客源信息）
 */
@Data
public class TabInformation {
    @TableId(type = IdType.AUTO)
    private long id;
    /**
     * Boxed Long, unlike the primitive ids, so it can stay null when no class is set.
     */
    private Long classid;
    private String name;
    private String tel;
    private String qqnub;
    private String weixin;
    private String company;
    private String remarks;
    private Timestamp addtime;
    private long userid;
    private long saleid;
    private String inforStatus;
    private String alloStatus;
    private String inforSource;
    private String customerId;
    private String eCommerceId;
}
