/*
 * Area-code row from tab_areaCode; parentCode links a code to the code one level above it.
 */
package me.obnetor.domain;

import com.baomidou.mybatisplus.annotation.TableName;

import lombok.Data;

@Data
@TableName("tab_areaCode")
public class TabAreacode {
    private long id;
    private String code;
    private String name;
    private String parentCode;
    private String type;
}
