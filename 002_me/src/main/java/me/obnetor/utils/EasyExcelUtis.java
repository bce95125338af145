package me.obnetor.utils;

import com.alibaba.excel.EasyExcel;

import java.util.List;

import javax.servlet.http.HttpServletResponse;

/**
 * EasyExcel 导出
 */
public class EasyExcelUtis {

    /**
     * 按 clazz 的表头把 list 写入 filePath，写入时按 mergeStrategy 合并单元格
     */
    public static void exportEasyExcelB(List<?> list, HttpServletResponse response, String filePath, Class<?> clazz, BaseCellMergeStrategy mergeStrategy) {
        EasyExcel.write(filePath, clazz).registerWriteHandler(mergeStrategy).sheet().doWrite(list);
    }
}
