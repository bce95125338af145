/*
 * Pairs one user id with a list of weight records, with Lombok accessors.
 */
package me.obnetor.domain.vo;

import java.util.List;

import lombok.Data;
import me.obnetor.domain.TabAssignWeight;

@Data
public class AssignWeightVo {
    private int userId;
    private List<TabAssignWeight> weightInfoList;
}
