/*
 * Support request tying together a project, the seller and a person in charge, with description,
 * attached file name and an examination flag held as an int.
 */
package me.obnetor.domain;

import com.baomidou.mybatisplus.annotation.IdType;
import com.baomidou.mybatisplus.annotation.TableId;

import java.sql.Timestamp;

import lombok.Data;

/**
 * 售前技术支持申请单
 */
@Data
public class TabTechnicalSupport {
    @TableId(type = IdType.AUTO)
    private long id;
    private long projectId;
    private long sellerId;
    private long chargePerson;
    private String description;
    private String remarks;
    private Timestamp addTime;
    private String fileOriginalName;
    private int isExamine;
}
