/*
 * Bundles an agent id, recipient user ids and an untyped message map for a work notice.
 */
package me.obnetor.domain.vo;

import lombok.Data;

import java.util.List;
import java.util.Map;

/**
 * 新客资钉钉工作通知 Vo
 */
@Data
public class NewCustomerDingTalkNoticeVo {
    private String agent_id;
    private List<String> userid_list;
    private Map msg;
}
