/*
 * Converts a deal-status integer to and from a text cell for EasyExcel. On reading, the exact text
 * 未成交 gives 0 and any other non-null text gives 1. On writing, 0 gives 未成交 and any other value
 * gives 成交.
 */
package me.obnetor.domain.excel.converter;

import com.alibaba.excel.converters.Converter;
import com.alibaba.excel.enums.CellDataTypeEnum;
import com.alibaba.excel.metadata.CellData;
import com.alibaba.excel.metadata.GlobalConfiguration;
import com.alibaba.excel.metadata.property.ExcelContentProperty;

/**
 * 成交状态
 */
public class DealStatusConverter implements Converter<Integer> {

    @Override
    public Class supportJavaTypeKey() {
        return Integer.class;
    }

    @Override
    public CellDataTypeEnum supportExcelTypeKey() {
        return CellDataTypeEnum.STRING;
    }

    @Override
    public Integer convertToJavaData(CellData readCellData, ExcelContentProperty excelContentProperty, GlobalConfiguration globalConfiguration) throws Exception {
        String stringValue = readCellData.getStringValue();
        // A cell with no string value stops the read with a RuntimeException rather than
        // defaulting to either status.
        if (stringValue==null){
            throw new RuntimeException("填写为空");
        }
        if ("未成交".equals(stringValue)){
          return 0;
        }
        // Any text other than exactly 未成交, such as 成交 or 已成交, is read as 1.
        return 1;
    }

    @Override
    public CellData convertToExcelData(Integer value, ExcelContentProperty excelContentProperty, GlobalConfiguration globalConfiguration) throws Exception {
        if (0==value){
            return new CellData("未成交");
        }

        return new CellData("成交");
    }



}
