/*
 * Row count for one information class id; both fields nullable.
 */
package me.obnetor.domain.vo;

import lombok.Data;

@Data
public class InfoClassCountVo {
    private Integer infoClass;
    private Integer count;
}
