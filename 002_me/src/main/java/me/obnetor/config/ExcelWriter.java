/*
 * Builds an in-memory .xls workbook of customer follow-ups with one sheet: a header row from
 * HEADERS, then one row per DataVo in list order. The workbook is returned unsaved for the caller
 * to write out.
 */
package me.obnetor.config;

import java.util.List;

import me.obnetor.domain.vo.DataVo;

import org.apache.poi.hssf.usermodel.HSSFRow;
import org.apache.poi.hssf.usermodel.HSSFSheet;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;

/**
 * 客户跟进情况导出：第一行为表头，之后每个 DataVo 一行
 */
public class ExcelWriter {

    /**
     * This order must match the values array built per row, since cells are placed by index.
     */
    private static final String[] HEADERS = {"客户名称", "项目名称", "项目备注", "销售人员", "客户添加时间",
            "跟进时间", "跟进结果", "跟进状态", "成交状态", "客户来源"};

    public static HSSFWorkbook exportData(List<DataVo> dataVoList) {
        HSSFWorkbook workbook = new HSSFWorkbook();
        HSSFSheet sheet = workbook.createSheet("客户跟进情况");
        HSSFRow header = sheet.createRow(0);
        for (int i = 0; i < HEADERS.length; i++) {
            header.createCell(i).setCellValue(HEADERS[i]);
        }
        // An empty list yields a sheet holding only the header row.
        for (int r = 0; r < dataVoList.size(); r++) {
            DataVo d = dataVoList.get(r);
            String[] values = {d.getCustomerName(), d.getProjectName(), d.getProjectRemarks(), d.getSaleId(),
                    d.getCustomerAddTime(), d.getFollowTime(), d.getFollowResult(), d.getFollowStatus(),
                    d.getDealStatus(), d.getCustomerFrom()};
            // Data rows start at 1 because row 0 holds the header, so the third DataVo (r = 2)
            // lands on row 3.
            HSSFRow row = sheet.createRow(r + 1);
            for (int i = 0; i < values.length; i++) {
                row.createCell(i).setCellValue(values[i]);
            }
        }
        return workbook;
    }
}
