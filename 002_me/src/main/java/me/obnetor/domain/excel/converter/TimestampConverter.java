/*
 * Converts java.sql.Timestamp values to and from text cells for EasyExcel. Writing formats the
 * value as yyyy-MM-dd HH:mm:ss. Reading parses that text back with Timestamp.valueOf, so written
 * cells can be read again.
 */
package me.obnetor.domain.excel.converter;

import com.alibaba.excel.converters.Converter;
import com.alibaba.excel.enums.CellDataTypeEnum;
import com.alibaba.excel.metadata.CellData;
import com.alibaba.excel.metadata.GlobalConfiguration;
import com.alibaba.excel.metadata.property.ExcelContentProperty;

import java.sql.Timestamp;
import java.time.format.DateTimeFormatter;

/**
 * 时间戳
 */
public class TimestampConverter implements Converter<Timestamp> {
    /**
     * The pattern stops at whole seconds and uses the layout that Timestamp.valueOf accepts.
     */
    private static final DateTimeFormatter dateFormat=DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");

    @Override
    public Class supportJavaTypeKey() {
        return Timestamp.class;
    }

    @Override
    public CellDataTypeEnum supportExcelTypeKey() {
        return CellDataTypeEnum.STRING;
    }

    @Override
    public Timestamp convertToJavaData(CellData readCellData, ExcelContentProperty excelContentProperty, GlobalConfiguration globalConfiguration) throws Exception {
        String stringValue = readCellData.getStringValue();
        // An empty or non-string cell aborts the read rather than yielding a null timestamp.
        if (stringValue==null){
            throw new RuntimeException("填写为空");
        }
        // valueOf accepts only yyyy-[m]m-[d]d hh:mm:ss with optional fractional seconds; a date
        // alone, or slashes, throws IllegalArgumentException.
        return Timestamp.valueOf(stringValue);
    }

    @Override
    public CellData convertToExcelData(Timestamp value, ExcelContentProperty excelContentProperty, GlobalConfiguration globalConfiguration) throws Exception {
        // Any fractional seconds are dropped here, so a write followed by a read loses sub-second
        // precision.
        return new CellData(value.toLocalDateTime().format(dateFormat));
    }


}
