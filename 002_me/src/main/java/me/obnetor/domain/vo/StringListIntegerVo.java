/*
 * Pairs one string with a list of integers; @Data generates accessors.
 */
package me.obnetor.domain.vo;

import lombok.Data;

import java.util.List;

@Data
public class StringListIntegerVo {
    private String string;
    private List<Integer> listInteger;
}
