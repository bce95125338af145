/*
 * Describes one row of a customer-information sheet for EasyExcel, binding each field to a fixed
 * column index from 0 to 19. Every column sits under a two-row header whose first row is always
 * 客户信息管理. Text and quantity fields use EasyExcel's default handling. The give-up flag, deal status
 * and both time columns pass through GiveUpConverter, DealStatusConverter and TimestampConverter,
 * which turn int flags into words and timestamps into formatted strings.
 */
package me.obnetor.domain.excel.vo;

import com.alibaba.excel.annotation.ExcelProperty;
import com.alibaba.excel.annotation.write.style.ColumnWidth;

import java.io.Serializable;
import java.sql.Timestamp;

import lombok.Data;
import me.obnetor.domain.excel.converter.DealStatusConverter;
import me.obnetor.domain.excel.converter.GiveUpConverter;
import me.obnetor.domain.excel.converter.TimestampConverter;

@Data
@ColumnWidth(20)
public class TabCustomerExcelVo  implements Serializable {

    /**
     * The value array gives the header rows from top to bottom, and index fixes the column
     * regardless of field order.
     */
    @ExcelProperty(value = {"客户信息管理","姓名"},index =0)
    private String name;


    @ExcelProperty(value = {"客户信息管理","电话"},index =1)
    private String tel;

    @ExcelProperty(value = {"客户信息管理","QQ"},index =2)
    private String qq;

    @ExcelProperty(value = {"客户信息管理","微信"},index =3)
    private String weixin;


    @ExcelProperty(value = {"客户信息管理","客戶地址"},index =4)
    private String custAddr;



    /**
     * The field is a primitive int, so it is boxed for the Integer converter: 0 becomes 有效,
     * anything else 无效.
     */
    @ExcelProperty(value = {"客户信息管理","是否废弃"},index =5,converter = GiveUpConverter.class)
    private int giveUp;


    @ExcelProperty(value = {"客户信息管理","销售人员"},index = 6)
    private String saleidStr;

    @ExcelProperty(value = {"客户信息管理","公司名称"},index = 7)
    private String company;


    /**
     * Written as yyyy-MM-dd HH:mm:ss text, and on reading it must be in a form Timestamp.valueOf
     * can parse.
     */
    @ExcelProperty(value = {"客户信息管理","最后跟进时间"},index = 8,converter = TimestampConverter.class)
    private Timestamp updatetime;

    /**
     * Same pattern as giveUp: 0 becomes 未成交, and any other value becomes 成交.
     */
    @ExcelProperty(value = {"客户信息管理","成交状态"},index = 9,converter = DealStatusConverter.class)
    private int dealStatus;


    /**
     * No converter is set, so the numeric cell uses EasyExcel's built-in integer conversion.
     */
    @ExcelProperty(value = {"客户信息管理","成交数量"},index = 10)
    private int itemCompletedQuantity;

    @ExcelProperty(value = {"客户信息管理","成交项目名称"},index = 11)
    private String itemCompletedName;

    /**
     * Shares TimestampConverter with updatetime, so both time columns use the same text format.
     */
    @ExcelProperty(value = {"客户信息管理","项目成交时间"},index = 12,converter = TimestampConverter.class)
    private Timestamp itemCompleteTime;


    @ExcelProperty(value = {"客户信息管理","信息分类"},index = 13)
    private String classidStr;


    @ExcelProperty(value = {"客户信息管理","客户来源"},index = 14)
    private String inforSourceVo;


    @ExcelProperty(value = {"客户信息管理","客户级别"},index = 15)
    private String custLevel;

    @ExcelProperty(value = {"客户信息管理","客户类型"},index = 16)
    private String custType;


    @ExcelProperty(value = {"客户信息管理","推广人"},index = 17)
    private String promoterName;

    @ExcelProperty(value = {"客户信息管理","原销售人员"},index = 18)
    private String priorSaleidStr;

    @ExcelProperty(value = {"客户信息管理","ERP单号"},index = 19)
    private String ERPNumber;


}
