/*
 * Reads and updates project rows: name, remarks, order number and amount, deal status, invoice
 * fields, and lookups by id or partial name. getListStatusByProjectId reaches every project of the
 * same customer through the project's customerid. BaseMapper adds generic CRUD.
 */
package me.obnetor.mapper;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;

import java.util.List;

import me.obnetor.domain.TabCustProject;
import me.obnetor.domain.vo.TabProjectFollowVo;

import org.apache.ibatis.annotations.Mapper;
import org.apache.ibatis.annotations.Select;
import org.apache.ibatis.annotations.Update;

@Mapper
public interface TabCustProjectMapper extends BaseMapper<TabCustProject> {
    /**
     * Null name and remarks become ''. The order number and amount are written as given, so a null
     * clears them.
     */
    @Update("update tab_cust_project set project_name=IFNULL(#{projectName},''), project_remarks=IFNULL(#{projectRemarks},'') , erp_order_no =#{erpOrderNo},current_transaction_amount=#{currentTransactionAmount} where id = ${id}")
    int updateProject(String projectName,String projectRemarks,int id,String erpOrderNo,String currentTransactionAmount);
    /**
     * Returns a primitive int, so an unknown project id makes the call throw.
     */
    @Select("select customerid from tab_cust_project where id = ${projectId}")
    int getCustomerIdByProjectId(int projectId);
    /**
     * Sets only this project's deal_status; the customer's own deal_status column is a separate
     * value.
     */
    @Update("update tab_cust_project set deal_status = 1 where id = ${projectID}")
    int setProjectDealStatusOK(int projectID);
    @Update("update tab_cust_project set deal_status = 0 where id = ${projectID}")
    int setProjectDealStatusNOT(int projectID);

    /**
     * The subquery finds the project's customer, and the outer query returns the deal_status of
     * every project of that customer, including this one. An unknown id yields an empty list,
     * because customerid = NULL matches nothing.
     */
    @Select("SELECT deal_status\n" +
            "from tab_cust_project\n" +
            "where customerid=\n" +
            "(SELECT customerid FROM `tab_cust_project` where id=${projectId})")
    List<Integer> getListStatusByProjectId(int projectId);


    /**
     * Uses a substring match on project_name, so several ids or none can come back.
     */
    @Select("select id from tab_cust_project where project_name like CONCAT('%',#{projectName},'%')")
    List<Integer> getProjectIdByLikeName(String projectName);

    @Select("select * from tab_cust_project where id = ${projectId}")
    TabCustProject getProjectById(int projectId);


    /**
     * Writes only the order number and amount, as given, including null.
     */
    @Update("update  tab_cust_project set erp_order_no =#{erpOrderNo},current_transaction_amount=#{currentTransactionAmount} where id=#{id} ")
    int updateErpOrderNo(long id,String erpOrderNo,String currentTransactionAmount);

    /**
     * A null in any of the five invoice fields is stored as ''.
     */
    @Update("update  tab_cust_project set invoicing_information =IFNULL(#{invoicingInformation},''),company_name=IFNULL(#{companyName},''),duty_paragraph=IFNULL(#{dutyParagraph},''),account_number_of_the_opening_bank=IFNULL(#{accountNumberOfTheOpeningBank},''),company_address=IFNULL(#{companyAddress},'') where id=${projectId} ")
    void updateInvoiceInformationByProjectId(String invoicingInformation, String companyName, String dutyParagraph, String accountNumberOfTheOpeningBank, String companyAddress, int projectId);

    /**
     * Maps only the five invoice columns into the VO, and returns null when no project has the id.
     */
    @Select("select invoicing_information,company_name,duty_paragraph,account_number_of_the_opening_bank,company_address from tab_cust_project where id = ${projectId}")
    TabProjectFollowVo getInvoiceInformationByProjectId(long projectId);

}
