/*
 * Pair of nullable integers named data and value.
 */
package me.obnetor.domain.vo;

import lombok.Data;

@Data
public class DataValueVo {
    private Integer data;
    private Integer value;
}
