/*
 * Salesperson details joined with that person's weight value for a class.
 */
package me.obnetor.domain;

import lombok.Data;

/**
 * 在某一信息分类下有权重的销售人员
 */
@Data
public class TabInformationUser {
    private long userId;
    private String username;
    private long deptId;
    private String email;
    private String phone;
    private long enabled;
    private String name;
    private long value;
}
