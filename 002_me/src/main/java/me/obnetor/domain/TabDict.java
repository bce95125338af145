/*
 * Plain label and value pair looked up through its sign group.
 */
package me.obnetor.domain;

import lombok.Data;

/**
 * 字典表：sign 区分类别
 */
@Data
public class TabDict {
    private long id;
    private String sign;
    private String label;
    private String value;
}
