/*
 * One user may belong to several departments, listed in dept_id_list.
 */
package me.obnetor.domain.vo;

import java.util.List;

import lombok.Data;

/**
 * 钉钉部门用户列表中的用户
 */
@Data
public class GetUserInfoByDeptIdVo {
    private String userid;
    private String name;
    private String mobile;
    private List<Integer> dept_id_list;
}
