/*
 * Pairs a customer id with the text of its give-up result.
 */
package me.obnetor.domain.vo;

import lombok.Data;

/**
 * 操作客资-放弃
 */
@Data
public class GiveUpCustomerVo {
    int id;
    String giveUpResult;
}
