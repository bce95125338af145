/*
 * Read-only statistics queries over information, customer, project and follow records, used for
 * counts, chart series and exports. Most methods filter on addtime with BETWEEN on two strings, so
 * both ends of the range are inclusive. page and page2 take a MyBatis-Plus Page and QueryWrapper,
 * and the wrapper supplies the WHERE and ORDER part of a fixed select. Other methods return raw
 * rows, counts, or tallies per class and per day. queryByTime flattens customers and their
 * projects into export rows. No state is shared, and each method runs as one statement.
 */
package me.obnetor.mapper;

import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;
import com.baomidou.mybatisplus.core.metadata.IPage;
import com.baomidou.mybatisplus.core.toolkit.Constants;
import com.baomidou.mybatisplus.extension.plugins.pagination.Page;

import java.util.List;
import java.util.Map;

import me.obnetor.domain.TabCustProject;
import me.obnetor.domain.TabCustomer;
import me.obnetor.domain.TabInformation;
import me.obnetor.domain.TabProjectFollow;
import me.obnetor.domain.dto.ExportCustomerFollowUpInformationDto;
import me.obnetor.domain.vo.DataValueVo;
import me.obnetor.domain.vo.DataVo;

import org.apache.ibatis.annotations.Mapper;
import org.apache.ibatis.annotations.Param;
import org.apache.ibatis.annotations.Select;

@Mapper
public interface StatisticsMapper  {
    /**
     * Counts information rows whose addtime falls in the inclusive range, and returns 0 when none
     * match.
     */
    @Select("SELECT count(*) FROM `tab_information` where addtime BETWEEN #{startTime} and #{endTime}")
    int getCountByTime(String startTime, String endTime);

    /**
     * ${ew.customSqlSegment} is text-substituted from the wrapper bound under Constants.WRAPPER,
     * so the wrapper's conditions become the WHERE clause and an empty wrapper selects every row.
     * The Page argument lets MyBatis-Plus page the result when its pagination plugin is
     * configured.
     */
    @Select("<script>select * from tab_information ${ew.customSqlSegment} </script>")
    IPage<TabInformation> page(Page<TabInformation> page, @Param(Constants.WRAPPER) QueryWrapper wrapper);

    /**
     * Same wrapper-driven pattern as page, over tab_customer.
     */
    @Select("<script>select * from tab_customer ${ew.customSqlSegment} </script>")
    IPage<TabCustomer> page2(Page<TabCustomer> page,  @Param(Constants.WRAPPER) QueryWrapper wrapper);

    /**
     * Joins each information row to its class and counts rows per classid within the range, giving
     * name/value pairs ordered by class id. A class with no rows in the range is absent rather
     * than returned with zero.
     */
    @Select("SELECT b.name,count(classid) as value  \n" +
            "FROM `tab_information` a join tab_information_class b  \n" +
            "where a.classid = b.id and a.addtime BETWEEN #{startTime} and #{endTime}   \n" +
            "GROUP BY a.classid \n" +
            "ORDER BY a.classid")
    List<Map<String, Integer>> getIconArray(String startTime,String endTime);

    // Number of information records for every day of the given yyyy-MM month
    @Select("SELECT e.INDEX+1 as data,(CASE WHEN e.num IS NULL THEN '0' ELSE e.num END) AS value FROM (\n" +
            "SELECT c.INDEX,d.num,c.date FROM (\n" +
            "SELECT @a :=@a+1 AS `index`,DATE(ADDDATE(CONCAT(#{yyyyMM},'-01'),INTERVAL @a DAY)) AS `date` FROM mysql.help_topic,(\n" +
            "SELECT @a :=0) temp WHERE @a< DAY (LAST_DAY(CONCAT(#{yyyyMM},'-01')))-DAY (CONCAT(#{yyyyMM},'-01')) UNION\n" +
            "SELECT @s :=@s-1 AS `index`,DATE(DATE_SUB(CONCAT(#{yyyyMM},'-01'),INTERVAL @s DAY)) AS `date` FROM mysql.help_topic,(\n" +
            "SELECT @s :=DAY (CONCAT(#{yyyyMM},'-01'))) temp WHERE @s> 0 ORDER BY date) c LEFT JOIN (\n" +
            "SELECT count(b.da) AS num,b.da FROM (\n" +
            "SELECT DATE_FORMAT(a.addtime,'%Y-%m-%d') AS da FROM tab_information a) b WHERE b.da LIKE CONCAT(#{yyyyMM},'%') GROUP BY b.da ORDER BY b.da) d ON c.date=d.da ORDER BY c.INDEX) e")
    List<DataValueVo> getMonthCountArray(String yyyyMM);

    /**
     * Returns full customer rows added in the inclusive range; the project and follow variants
     * below work the same way on their own tables.
     */
    @Select("select * from tab_customer where addtime between #{startTime} and #{endTime}")
    List<TabCustomer> getCustomerByTime(String startTime, String endTime);

    @Select("select * from tab_project_follow where addtime between #{startTime} and #{endTime}")
    List<TabProjectFollow> getProjectFollowByTime(String startTime, String endTime);

    @Select("select * from tab_cust_project where addtime between #{startTime} and #{endTime}")
    List<TabCustProject> getProjectByTime(String startTime, String endTime);

    /**
     * Returns user ids of exactly this department; users of child departments are not included.
     */
    @Select("select user_id from sys_user where dept_id = ${deptId}")
    List<Integer> findUserListByDeptId(int deptId);

    /**
     * Counts every project of the customer, whatever its deal status.
     */
    @Select("select count(*) from tab_cust_project where customerid = ${customerId}")
    int getNumberOfAllProjectByCustomerId(long customerId);

    @Select("select user_id from sys_user")
    List<Integer> findAllUser();

    @Select("select id from tab_information_class")
    List<Integer> getAllInformationClassId();

    /**
     * The inner join keeps only customers added in the range that have at least one project, with
     * one row per project. The LEFT JOIN then gives one row per follow record, and keeps projects
     * without follow-ups with null follow fields. Example: a customer with two projects, one of
     * them followed three times, yields four rows.
     */
    @Select("""
        SELECT
            pp.customer_name,pp.project_name,pp.project_remarks,pp.saleid as sale_id,pp.customer_addTime,f.addtime as follow_time, f.follow_result,f.follow_status,pp.deal_status,pp.infor_source as customer_from

                FROM
                    (
                    SELECT

                        c.NAME customer_name,
                        p.id as pid,
                        p.project_name as project_name,
                        c.saleid ,
                        p.project_remarks,
                        c.addtime as customer_addTime,
                        p.deal_status,
                        c.infor_source 
                    FROM
                        `tab_customer` c
                        JOIN tab_cust_project p ON c.id = p.customerid 
                    WHERE
                        c.addtime BETWEEN #{startTime} 
                        AND #{endTime} 
                    ) pp
                    LEFT JOIN tab_project_follow f ON pp.pid = f.project_id""")
    List<DataVo> getFollowByTime(String startTime, String endTime);


    /**
     * Gives one row per customer-project pair, and keeps a customer without projects once with
     * empty project columns. COALESCE turns every null into an empty string, and the CASE columns
     * map status codes to fixed labels, with '' for any other code. Correlated subqueries supply
     * the customer's dealt-project count, the first and last follow times, the latest reason
     * recorded at follow_status '5', and user nick names. The lookups into tab_information by
     * customer_id are scalar, so they need at most one information row per customer. Rows are
     * sorted newest first, then by name.
     */
    @Select("""
            SELECT
            COALESCE(a.name, '') AS name,
            COALESCE(a.tel, '') AS tel,
            COALESCE(a.qqnub, '') AS qq,
            COALESCE(a.weixin, '') AS weiXin,
            COALESCE(a.cust_addr, '') AS customerAddress,
            CASE
                WHEN a.give_up = 1 THEN '废弃'
                WHEN a.give_up = 0 THEN '未废弃'
                ELSE ''
            END AS isGiveUp,
            COALESCE(a.give_up_result, '') AS giveUpResult,
            COALESCE((SELECT nick_name FROM sys_user WHERE user_id = a.saleid),'') AS saleName,
            COALESCE(a.company, '') AS companyName,
            CASE
                WHEN a.deal_status = 1 THEN '成交'
                WHEN a.deal_status = 0 THEN '未成交'
                ELSE ''
            END AS dealStatus,
            COALESCE((SELECT COUNT(*) FROM tab_cust_project WHERE tab_cust_project.customerid = a.id AND tab_cust_project.deal_status = 1), '') AS dealCount,
            COALESCE(b.project_name, '') AS projectName,
            CASE
                WHEN b.deal_status = 1 THEN '成交'
                WHEN b.deal_status = 0 THEN '未成交'
                ELSE ''
            END AS projectStatus,
            COALESCE(a.addtime, '') AS addTime,
            COALESCE((SELECT MIN(addtime) FROM `tab_project_follow` WHERE project_id = b.id), '') AS firstFollowTime,
            COALESCE((SELECT MAX(addtime) FROM `tab_project_follow` WHERE project_id = b.id), '') AS endFollowTime,
            COALESCE((SELECT reason_for_non_transaction FROM `tab_project_follow` WHERE project_id = b.id AND follow_status='5' ORDER BY addtime DESC LIMIT 1), '') AS nonDealReason,
            COALESCE((SELECT name FROM tab_information_class WHERE id = (SELECT classid FROM tab_information WHERE customer_id = a.id)), '') AS informationClass,
            CASE
                WHEN a.infor_source = 1 THEN '自动分配'
                WHEN a.infor_source = 2 THEN '客户介绍'
                WHEN a.infor_source = 3 THEN '电话营销'
                WHEN a.infor_source = 4 THEN '独立开发'
                ELSE ''
            END AS informationSource,
            COALESCE(a.cust_level, '') AS customerLevel,
            COALESCE(a.cust_type, '') AS customerType,
            COALESCE((SELECT nick_name FROM sys_user WHERE user_id = (SELECT userid FROM tab_information WHERE customer_id = a.id)),'') AS promoterName,
            COALESCE((SELECT nick_name FROM sys_user WHERE user_id = a.prior_saleid),'') AS previousSalesperson,
            COALESCE(b.erp_order_no, '') AS erpOrderNo,
            COALESCE(b.invoicing_information, '') as invoicingInformation,
            COALESCE(b.company_name, '') as companyNameFp,
            COALESCE(b.duty_paragraph, '') AS dutyParagraph,
            COALESCE(b.account_number_of_the_opening_bank, '') AS accountNumberOfTheOpeningBank,
            COALESCE(b.company_address, '') AS companyAddress
            FROM
                `tab_customer` a
                LEFT JOIN tab_cust_project b ON a.id = b.customerid
            WHERE a.addtime BETWEEN #{startTime} and #{endTime} ORDER BY
                addTime DESC, name ASC;""")
    List<ExportCustomerFollowUpInformationDto> queryByTime(String startTime,String endTime);
}
