/*
 * Converts the give-up flag integer to and from a text cell for EasyExcel. On reading, the exact
 * text 有效 gives 0 and any other non-null text gives 1. On writing, 0 gives 有效 and any other value
 * gives 无效.
 */
package me.obnetor.domain.excel.converter;

import com.alibaba.excel.converters.Converter;
import com.alibaba.excel.enums.CellDataTypeEnum;
import com.alibaba.excel.metadata.CellData;
import com.alibaba.excel.metadata.GlobalConfiguration;
import com.alibaba.excel.metadata.property.ExcelContentProperty;

/**
 * 是否废弃
 */
public class GiveUpConverter implements Converter<Integer> {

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
        // A missing string value aborts the read with a RuntimeException instead of picking a
        // default flag.
        if (stringValue==null){
            throw new RuntimeException("填写为空");
        }
        // The match is exact, so 无效 or any other wording all become 1.
        if ("有效".equals(stringValue)){
          return 0;
        }
        return 1;
    }

    @Override
    public CellData convertToExcelData(Integer value, ExcelContentProperty excelContentProperty, GlobalConfiguration globalConfiguration) throws Exception {
        if (0==value){
           return new CellData("有效");
        }
        return new CellData("无效");
    }


}
