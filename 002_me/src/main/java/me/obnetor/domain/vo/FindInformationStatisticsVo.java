package me.obnetor.domain.vo;

import java.util.List;
import java.util.Map;

import lombok.Data;

@Data
public class FindInformationStatisticsVo {
    private Integer NewInformationToday;
    private Integer NewInformationYesterday;
    private Long total;
    private List<Integer> TableArray;
    private List<TabInformationVo> dataList;
    private List<Map<String,Integer>> iconArray;
    private List<DataValueVo> TableArrayMonth;
    /**
     * Primitive int, so this defaults to 0 when unset, unlike the Integer counts, which default to
     * null.
     */
    private int ifTimeIsNull;
}
