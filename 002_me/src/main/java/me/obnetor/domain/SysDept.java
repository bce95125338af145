/*
 * Department row for MyBatis-Plus, linked to its parent department through pid.
 */
package me.obnetor.domain;

import com.baomidou.mybatisplus.annotation.IdType;
import com.baomidou.mybatisplus.annotation.TableId;

import java.sql.Timestamp;

import lombok.Data;

@Data
public class SysDept {
    /**
     * IdType.INPUT: the insert uses the deptId already set, so it must be filled before saving.
     */
    @TableId(type = IdType.INPUT)
    private long deptId;
    private long pid;
    private int subCount;
    private String name;
    private long deptSort;
    private Boolean enabled;
    private String createBy;
    private String updateBy;
    private Timestamp createTime;
    private Timestamp updateTime;
    private long index_id;
}
