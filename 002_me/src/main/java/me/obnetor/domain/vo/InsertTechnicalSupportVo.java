/*
 * Description plus the ids of the leader, project and submitting user.
 */
package me.obnetor.domain.vo;

import lombok.Data;

/**
 * 提交售前技术支持申请
 */
@Data
public class InsertTechnicalSupportVo {
    private String description;
    private int leaderId;
    private int projectId;
    private int userId;
}
