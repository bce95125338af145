/*
 * Option with a numeric value, a label and an attached leader id.
 */
package me.obnetor.domain.vo;

import lombok.Data;

@Data
public class ValueLabelPojo {
    private int value;
    private String label;
    private int leaderId;
}
