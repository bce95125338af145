/*
 * Bundles information counts for today and yesterday, a total, row and chart lists and a flag,
 * with Lombok-generated accessors.
 */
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
    /**
     * 每行是 name（分类名，文本）和 value（数量）：值的类型不定死为 Integer，JSON 才能按实际类型写出
     */
    private List<? extends Map<String,?>> iconArray;
    private List<DataValueVo> TableArrayMonth;
    /**
     * A primitive int, so it reads 0 when never set, unlike the Integer counts above.
     */
    private int ifTimeIsNull;
}
