/*
 * Declares statistics queries over information and customer records, a department listing, and an
 * export path for customer follow-up data. The export is split into two steps: queryByTime gathers
 * ExportCustomerFollowUpInformationDto rows for a time range, and download writes them to an
 * HttpServletResponse.
 */
package me.obnetor.service;

import java.io.IOException;
import java.text.ParseException;
import java.util.List;

import javax.servlet.http.HttpServletResponse;

import me.obnetor.domain.SysDept;
import me.obnetor.domain.dto.ExportCustomerFollowUpInformationDto;
import me.obnetor.domain.transmit.FindCustomerStatisticsPojo;
import me.obnetor.domain.transmit.FindInformationStatisticsPojo;
import me.obnetor.domain.vo.FindCustomerStatisticsVo;
import me.obnetor.domain.vo.FindInformationStatisticsVo;

/**
 * @description 统计
 */
public interface StatisticsService {

    List<SysDept> findAllSaleDeptFenJi();

    /**
     * Both wrapper queries declare ParseException, so callers must handle a parse failure on the
     * pojo's input.
     */
    FindInformationStatisticsVo findInfoStaticsByWrapper(FindInformationStatisticsPojo statisticsPojo) throws ParseException;

    FindCustomerStatisticsVo findCustomerStaticsByWrapper(FindCustomerStatisticsPojo statisticsPojo) throws ParseException;


    String exportCustomerFollowSituation(String startTime, String endTime);

    List<ExportCustomerFollowUpInformationDto> queryByTime(String start, String end);

    /**
     * Takes rows that were already fetched, plus start and end times, and declares IOException
     * because it writes to the response.
     */
    void download(List<ExportCustomerFollowUpInformationDto> customerFollowUpInformationDtoList, HttpServletResponse response,String startTime,String endTime) throws IOException;
}
