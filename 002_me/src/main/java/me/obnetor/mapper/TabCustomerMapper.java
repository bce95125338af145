/*
 * Declares the MyBatis mapper for tab_customer, adding hand-written SQL to the generic CRUD that
 * BaseMapper provides. Callers use it to page customers by a set of departments or by one
 * salesperson, to set the deal, read and give-up flags, and to hand a customer to another
 * salesperson. It also reads lookups from sys_user and sys_dept that decide which departments
 * apply. In each statement ${name} is spliced into the SQL text as its string form, while #{name}
 * is sent as a bound parameter.
 */
package me.obnetor.mapper;

import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;
import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.baomidou.mybatisplus.core.metadata.IPage;
import com.baomidou.mybatisplus.extension.plugins.pagination.Page;

import java.sql.Timestamp;
import java.util.List;

import me.obnetor.domain.TabCustomer;
import me.obnetor.domain.vo.CustomerItemsNumberVo;

import org.apache.ibatis.annotations.Mapper;
import org.apache.ibatis.annotations.Param;
import org.apache.ibatis.annotations.Select;
import org.apache.ibatis.annotations.Update;

@Mapper
public interface TabCustomerMapper extends BaseMapper<TabCustomer> {
    /**
     * Returns the department of a user, or null when no sys_user row matches.
     */
    @Select("select dept_id from sys_user where user_Id = ${currentUserId}")
    Long getDeptIdByUserId(Long currentUserId);

    /**
     * Overwrites every editable customer field in one statement keyed by id and returns the number
     * of rows changed, which is 0 when the id does not exist.
     */
    @Update("update tab_customer set classid=${informationClassId},name=#{name},tel=#{tel},qqnub=#{qqnub}," +
            "weixin=#{weixin},company=#{company},remarks=#{remarks},infor_source=${inforSource},cust_level=#{custLevel}" +
            ",cust_industry=#{custIndustry},cust_type=#{custType},cust_addr=#{custAddr},cust_addrno=#{custAddrno}" +
            " where id = ${id}")
    int updateCustomer(long informationClassId,long id,String name ,String tel,String qqnub,String weixin
    ,String company,String remarks,long inforSource,String custLevel,String custIndustry,String custType
    ,String custAddr, String custAddrno);

    @Update("update tab_customer set deal_status = 1 where id = ${id}")
    int setCustomerDealStatusOK(int id);

    /**
     * Marks the customer as dealt like setCustomerDealStatusOK and also stamps updatetime, which
     * moves the row up in the updatetime-ordered pages below.
     */
    @Update("update tab_customer set deal_status = 1 , updatetime=#{updateTime} where id = ${id}")
    int setCustomerDealStatusOKAndAddtime(int id, Timestamp updateTime);


    @Update("update tab_customer set deal_status = 0 where id = ${id}")
    int setCustomerDealStatusNOT(int id);

    /**
     * Pages customers joined to their salesperson's department. With no wrapper and depts [3, 5],
     * the SQL ends in where s.dept_id in (3,5). With a wrapper, its customSqlSegment supplies the
     * where part and the department list is appended with and. A null or empty depts list adds no
     * department filter, and the Page argument carries the limit and offset.
     */
    @Select("<script>" +
            "select a.*,s.dept_id as dept from tab_customer a join sys_user s on a.saleid=s.user_id " +
            "<if test='ew==null'>" +
            "<if test='depts!=null and depts.size()!=0'>" +
            "where s.dept_id in " +
            "<foreach item = 'state' collection = 'depts' index = 'index' open = '(' separator = ',' close = ')'>" +
            "#{state}" +
            "</foreach>" +
            "</if>" +
            "</if>" +
            "<if test='ew!=null'>${ew.customSqlSegment} " +
            "<if test='depts!=null and depts.size()!=0'>" +
            "            and s.dept_id in " +
            "            <foreach item = 'state' collection = 'depts' index = 'index' open = '(' separator = ',' close = ')'>" +
            "            #{state} " +
            "            </foreach> " +
            "            </if>" +
            "</if>" +
            "order by updatetime desc"+
            "</script>")
    IPage<TabCustomer> page(Page<TabCustomer> page, @Param("ew") QueryWrapper ew,@Param("depts")List<Long> depts);




    /**
     * Pages like page but is limited to customers whose saleid equals userid, added after the
     * wrapper's conditions when a wrapper is given.
     */
    @Select("<script>" +
            "select a.*,s.dept_id as dept from tab_customer a join sys_user s on a.saleid=s.user_id " +
            "<if test='ew==null'>" +
            "where a.saleid = #{userid}" +
            "</if>" +
            "<if test='ew!=null'>${ew.customSqlSegment} " +
            "            and a.saleid = #{userid}" +
            "</if>" +
            "order by updatetime desc"+
            "</script>")
    IPage<TabCustomer> pageOne(Page<TabCustomer> page, @Param("ew") QueryWrapper ew, @Param("userid")int userid);

//按照saleId以及inforStatus查看是否有未读线索
    @Select("select * from tab_customer where saleid = ${userId} and infor_status = '0' ")
    List<TabCustomer> findWeiDuCustomer(int userId);

    /**
     * Sets infor_status to '1', the value that stops findWeiDuCustomer from returning the row.
     */
    @Update("update tab_customer set infor_status = '1' where id = ${id} ")
    int setinforStautusNOT(int id);

    /**
     * Moves the customer to newUserId and records the previous salesperson in prior_saleid.
     */
    @Update("update tab_customer set saleid = ${newUserId},prior_saleid=#{priorSaleid} where id = ${id} ")
    int changeSaleId(int newUserId,int id,long priorSaleid);

    /**
     * Reassigns a given-up customer. It copies the old salesperson and old give-up reason into the
     * prior_ columns, clears give_up and give_up_result, and stamps updatetime.
     */
    @Update("update tab_customer set saleid = ${newUserId},give_up = 0 ,prior_saleid=#{priorSaleid}, updatetime=#{updateTime} " +
            ",prior_give_up_result=#{priorGiveUpResult},give_up_result=null where id = ${id} ")
    int changeSaleIdAndGiveUp(int newUserId,int id,long priorSaleid, Timestamp updateTime,String priorGiveUpResult);


    /**
     * Reads the current salesperson of a customer, the value that changeSaleId stores as
     * priorSaleid.
     */
    @Select("select saleid from tab_customer where id = ${customerId}")
    int getSaleIdByCustomerId(int customerId);


    /**
     * Flags the customer as given up with the stated reason; changeSaleIdAndGiveUp resets both
     * fields.
     */
    @Update("update tab_customer set give_up = 1 ,give_up_result =#{giveUpResult} where id = ${id} ")
    int giveUpCustomer(int id,String giveUpResult);

    /**
     * Matches the exact addtime string and returns null when no row matches.
     */
    @Select("SELECT id FROM tab_customer where addtime = #{addTime}  ")
    String getCustomerIdByAddTime(String addTime);

    /**
     * Requires tel, weixin and company all to be equal; a null argument compares as = NULL and
     * matches no row.
     */
    @Select("SELECT id FROM tab_customer where tel = #{tel} and weixin=#{weixin} and  company =#{company} ")
    String getCustomerIdByWrapper(String tel,String weixin,String company);

    @Select("select * from tab_customer where id = ${id}")
    TabCustomer getCustomerById(int id);

    //统计客户项目个数
    @Select("select c.id as id ,count(p.id) as count from tab_customer c left join tab_cust_project p on c.id=p.customerid and p.deal_status = 1 GROUP BY c.id ")
    List<CustomerItemsNumberVo> findItemsNumberGroupByCustomer();
    //查询每个客户项目名
    @Select("select c.id as id ,p.project_name as name ,p.addtime as time,erp_order_no erpOrderNo  from tab_customer c join tab_cust_project p on c.id=p.customerid and p.deal_status = 1 ")
    List<CustomerItemsNumberVo> findItemsProNameGroupByCustomer();
    //联合查询找到推广人
    @Select("SELECT c.id as id ,username  as  name FROM `sys_user` u join tab_customer c on u.user_id=c.userid")
    List<CustomerItemsNumberVo> findPromoter();

    @Select("select name from sys_dept where dept_id = ${deptId}")
    String getDeptNameByDeptId(Long deptId);

    /**
     * Returns the parent department's id only when that parent's name contains 中心. It returns null
     * otherwise, including when deptId has no parent.
     */
    @Select("select dept_id from sys_dept where dept_id = (select pid from sys_dept where dept_id = ${deptId}) and name like \"%中心%\"")
    Long getUpDeptIdByDeptId(Long deptId);
}
