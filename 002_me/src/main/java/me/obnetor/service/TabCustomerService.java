/*
 * Extends the MyBatis-Plus IService for TabCustomer with the customer lifecycle. It turns an
 * information record into a customer and offers paged listing, filtered search, and insert and
 * update from TabCustomerVo. It also tracks unread customers per salesman and covers transfer,
 * giving up with a reason, Excel export and a no-argument lookup of users.
 */
package me.obnetor.service;

import com.baomidou.mybatisplus.extension.service.IService;

import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import me.obnetor.domain.TabCustomer;
import me.obnetor.domain.TabInformation;
import me.obnetor.domain.transmit.FindCustomerByWrapperPojo;
import me.obnetor.domain.vo.SysUser;
import me.obnetor.domain.vo.TabCustomerVo;

public interface TabCustomerService extends IService<TabCustomer> {

    /**
     * 将线索转换为客户
     *
     * @param information
     */
    String syncInformationToCustomer(TabInformation information);

    /**
     * Both listing calls return a raw Map, so callers read its entries by key, as NoticeController
     * does with records for projects.
     */
    Map findAllCustomer(int page, int pageSize);

    int insertCustomer(TabCustomerVo tabCustomerVo);

    int updateCustomer(TabCustomerVo tabCustomerVo);

    Map findCustomerByWrapper(FindCustomerByWrapperPojo findCustomerByWrapperPojo);

    /**
     * Pairs with changeToHaveRead: the first lists customers by a salesman's sale id, the second
     * takes a single customer id.
     */
    List<TabCustomer> findWeiDuCustomer(int saleId);

    int changeToHaveRead(int id);

    /**
     * 客户转移
     * @param id
     * @param saleId
     */
    int changeSaleId(int id,int saleId);

    /**
     * Takes the reason as free text alongside the customer id; the int result is the only outcome
     * signal to callers.
     */
    int giveUpCustomer(int customerId, String reason);

    /**
     * 导出Excel
     * @param req
     * @param response
     * @param findCustomerByWrapperPojo
     */
    String exportExcel(HttpServletRequest req, HttpServletResponse response, FindCustomerByWrapperPojo findCustomerByWrapperPojo);


    /**
     * 查询大区伙伴的人员
     */
    List<SysUser> findOthersInThisDept();



}
