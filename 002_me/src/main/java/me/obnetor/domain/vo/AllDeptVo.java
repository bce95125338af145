/*
 * One department with its own id and the id of its parent.
 */
package me.obnetor.domain.vo;

import lombok.Data;

/**
 * 钉钉 department/list 返回的部门
 */
@Data
public class AllDeptVo {
    private long id;
    private long parentId;
    private String name;
}
