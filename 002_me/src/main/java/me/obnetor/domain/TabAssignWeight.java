/*
 * Per-salesperson assignment weight within one information class, with a database-generated id.
 */
package me.obnetor.domain;

import com.baomidou.mybatisplus.annotation.IdType;
import com.baomidou.mybatisplus.annotation.TableField;
import com.baomidou.mybatisplus.annotation.TableId;

import lombok.Data;

/**
 * 销售人员在某一信息分类下的分配权重：value 为配额，count 为本轮已分配数
 */
@Data
public class TabAssignWeight {
    @TableId(type = IdType.AUTO)
    private long id;
    private long userid;
    private String name;
    /**
     * Maps to a column literally named infoClass instead of the default underscore form.
     */
    @TableField("infoClass")
    private long infoClass;
    private long value;
    private long count;
    private long saleCenter;
}
