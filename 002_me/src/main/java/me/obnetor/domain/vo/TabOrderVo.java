/*
 * Salesperson id and name with a weight value and sales centre id.
 */
package me.obnetor.domain.vo;

import lombok.Data;

@Data
public class TabOrderVo {
    private long userid;
    private String name;
    private long value;
    private long saleCenter;
}
