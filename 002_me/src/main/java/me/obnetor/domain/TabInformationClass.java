/*
 * Lead class node; getLabel exposes the name under a label property, matching the label field of
 * the tree-node view.
 */
package me.obnetor.domain;

import com.baomidou.mybatisplus.annotation.IdType;
import com.baomidou.mybatisplus.annotation.TableId;

import java.sql.Timestamp;

import lombok.Data;

/**
 * 线索分类，pid 为 0 的是顶级分类
 */
@Data
public class TabInformationClass {
    @TableId(type = IdType.AUTO)
    private Integer id;
    private Integer pid;
    private String name;
    private Integer pushnew;
    private Timestamp addtime;

    /**
     * 分类名称作为树节点的标签
     */
    public String getLabel() {
        return name;
    }
}
