/*
 * Holds a user's leave-status fields; Lombok @Data builds accessors from these snake_case names.
 */
package me.obnetor.domain.vo;

import lombok.Data;

@Data
public class GetLeaveStatusVo {
    private int duration_percent;
    private String duration_unit;
    private int end_time;
    private String leave_code;
    private int start_time;
    private String userid;
}
