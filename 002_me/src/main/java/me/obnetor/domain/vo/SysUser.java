/*
 * User row whose id is supplied rather than generated; it carries login name, password, admin
 * flag, enabled state and the DingTalk id it came from.
 */
package me.obnetor.domain.vo;

import com.baomidou.mybatisplus.annotation.IdType;
import com.baomidou.mybatisplus.annotation.TableId;

import java.sql.Timestamp;

import lombok.Data;

/**
 * 系统用户（sys_user），userId 由钉钉 userid 生成
 */
@Data
public class SysUser {
    /**
     * IdType.INPUT: MyBatis-Plus uses the userId already set, so it must be filled before insert.
     */
    @TableId(type = IdType.INPUT)
    private long userId;
    private long deptId;
    private String username;
    private String nickName;
    private String phone;
    private String email;
    private String password;
    private Boolean isAdmin;
    private long enabled;
    private String createBy;
    private String updateBy;
    private Timestamp createTime;
    private Timestamp updateTime;
    private Integer dataSources;
    private String dingDingId;
}
