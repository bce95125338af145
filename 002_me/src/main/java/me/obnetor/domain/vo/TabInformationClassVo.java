/*
 * Recursive tree node: children nests nodes of the same type, so a whole class hierarchy fits in
 * one value.
 */
package me.obnetor.domain.vo;

import java.sql.Timestamp;
import java.util.List;

import lombok.Data;

/**
 * 线索分类树节点
 */
@Data
public class TabInformationClassVo {
    private Integer id;
    private Integer pid;
    private String label;
    private Integer pushnew;
    private Timestamp addtime;
    private Boolean leaf;
    private List<TabInformationClassVo> children;
}
