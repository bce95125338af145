/*
 * Turns information rows into customer rows, and lists, edits, reassigns and exports customers
 * through the customer mapper and the user, class and department services. The list methods build
 * a MyBatis-Plus QueryWrapper and pick a data scope from SecurityUtils. They page through the
 * mapper and turn each TabCustomer into a TabCustomerVo, replacing ids with display names and the
 * numeric source code with a text label. exportExcel calls findCustomerByWrapper again with a very
 * large page size and expands each customer into one row per completed item before writing the
 * workbook. findOthersInThisDept gathers users from the caller's department, all its descendant
 * departments and its direct parent.
 */
package me.obnetor.service.impl;

import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;
import com.baomidou.mybatisplus.core.metadata.IPage;
import com.baomidou.mybatisplus.extension.plugins.pagination.Page;
import com.baomidou.mybatisplus.extension.service.impl.ServiceImpl;

import java.io.File;
import java.sql.Timestamp;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.stream.Collectors;

import javax.annotation.Resource;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import lombok.extern.slf4j.Slf4j;
import me.obnetor.domain.TabCustomer;
import me.obnetor.domain.TabInformation;
import me.obnetor.domain.TabInformationClass;
import me.obnetor.domain.excel.vo.TabCustomerExcelVo;
import me.obnetor.domain.transmit.FindCustomerByWrapperPojo;
import me.obnetor.domain.vo.CustomerItemsNumberVo;
import me.obnetor.domain.vo.SysUser;
import me.obnetor.domain.vo.TabCustomerVo;
import me.obnetor.mapper.SysUserMapper;
import me.obnetor.mapper.TabCustomerMapper;
import me.obnetor.mapper.TabInformationMapper;
import me.obnetor.service.SysUserService;
import me.obnetor.service.TabCustomerService;
import me.obnetor.service.TabInformationClassService;
import me.obnetor.utils.BaseCellMergeStrategy;
import me.obnetor.utils.EasyExcelUtis;
import me.obnetor.utils.SecurityUtils;

import org.springframework.beans.BeanUtils;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Service;
import org.springframework.util.ObjectUtils;

/**
* <p>
    *  服务实现类
    * </p>
 **/
@Slf4j
@Service
public class TabCustomerServiceImpl extends ServiceImpl<TabCustomerMapper, TabCustomer> implements TabCustomerService {

    /**
     * The customer mapper used for inserts, custom updates and scoped paging; it holds no state
     * between calls.
     */
    @Resource
    private TabCustomerMapper tabCustomerMapper;
    @Resource
    private TabInformationClassService tabInformationClassService;
    @Resource
    private SysUserService sysUserService;
    @Resource
    private SysUserMapper sysUserMapper;

    /**
     * Directory prefix for exports. exportExcel joins it to the file name by plain string
     * concatenation, so the configured value must end with a path separator.
     */
    @Value("${customerFollowForm}")
    private  String customerFollowForm;

    /**
     * Used only by getChildDeptIdList to read the direct child departments of one department.
     */
    @Resource
    private SysDeptServiceImpl sysDeptService;

    /**
     * Used only by changeSaleId, to move the matching information row to the new salesperson.
     */
    @Resource
    private TabInformationMapper tabInformationMapper;


    /**
     * 将information 数据转为 customer
     * @param tabInformation
     * @return
     */
    @Override
    public String syncInformationToCustomer(TabInformation tabInformation) {

        // Copies the information row field by field into a new customer, fills the fields the
        // information has no value for with fixed defaults, inserts it and returns the new id as a
        // decimal string.
        TabCustomer tabCustomer = new TabCustomer();

        tabCustomer.setClassid(tabInformation.getClassid());
        tabCustomer.setName(tabInformation.getName());
        tabCustomer.setTel(tabInformation.getTel());
        tabCustomer.setQqnub(tabInformation.getQqnub());
        tabCustomer.setWeixin(tabInformation.getWeixin());
        tabCustomer.setCompany(tabInformation.getCompany());
        tabCustomer.setRemarks(tabInformation.getRemarks());
        tabCustomer.setECommerceId(tabInformation.getECommerceId());
        tabCustomer.setAddtime(tabInformation.getAddtime());
        tabCustomer.setUserid(tabInformation.getUserid());
        tabCustomer.setInforStatus(tabInformation.getInforStatus());
        tabCustomer.setAlloStatus(tabInformation.getAlloStatus());
        tabCustomer.setSaleid(tabInformation.getSaleid());
        // When saleid equals this constant, source code 1 is stored. For any other saleid,
        // getInforSource must hold a parseable long string; otherwise parseLong throws
        // NumberFormatException and nothing is inserted.
        if(tabInformation.getSaleid()==10964276L){
            tabCustomer.setInforSource(1L);
        }else {
            tabCustomer.setInforSource(Long.parseLong(tabInformation.getInforSource()));
        }
        //带确定数据
        tabCustomer.setCustLevel("一般");
        tabCustomer.setCustIndustry("互联网");
        tabCustomer.setCustAddr("");
        tabCustomer.setCustAddrno("");
        tabCustomer.setDealStatus(0);
        // updatetime starts equal to addtime, so a freshly synced customer already falls inside an
        // updatetime range filter in findCustomerByWrapper.
        tabCustomer.setUpdatetime(tabInformation.getAddtime());
        tabCustomer.setGiveUp(0);

        // After the insert, MyBatis-Plus writes the generated key back onto the entity, which is
        // what lets the next line return it.
        tabCustomerMapper.insert(tabCustomer);
        return tabCustomer.getId()+"";
    }

    /**
     * 无参展示用户
     * @param page
     * @param pageSize
     * @return
     */
    @Override
    public Map findAllCustomer(int page, int pageSize) {

        // MyBatis-Plus pages are numbered from 1, so page 1 with pageSize 20 gives rows 1 to 20 of
        // the scoped result.
        Page<TabCustomer> tabCustomerPage = new Page<>(page,pageSize);

        // The wrapper is left empty, so only the caller's data-scope user list from SecurityUtils
        // limits the rows.
        QueryWrapper<TabCustomer> queryWrapper = new QueryWrapper<>();


        //确定能看到数据的操作的人->根据dept数量对应的user id
        List<Long> currentUserDataScope = SecurityUtils.getCurrentUserDataScope();

        //直接关联查询
        IPage<TabCustomer> tabCustomerIPage = tabCustomerMapper.page(tabCustomerPage,queryWrapper,currentUserDataScope);

        HashMap hashMap = new HashMap();

        // getTotal counts every matching row across all pages, not just the records on this page.
        long total = tabCustomerIPage.getTotal();
        hashMap.put("total",total);


        //循环转vo
        List<TabCustomer> tabCustomerList = tabCustomerIPage.getRecords();
        List<TabCustomerVo> tabCustomerVoList =new ArrayList<>();

        // Each record triggers separate lookups for its class, its user and its salesperson, so a
        // page of 20 rows costs about 60 extra calls. findCustomerByWrapper avoids this by loading
        // lookup maps once.
        for (TabCustomer tabCustomer : tabCustomerList) {
            TabCustomerVo tabCustomerVo = new TabCustomerVo();

            Long id = tabCustomer.getId();
            tabCustomerVo.setId(id);

            //需要获取
            //定向分类id
            long classid = tabCustomer.getClassid();
            //查表获取name
            TabInformationClass informationClassByID = tabInformationClassService.findInformationClassByID((int) classid);
            String name ="无";
            if(informationClassByID!=null) {
                name=informationClassByID.getName();
            }
            // Stores the numeric class id, not the class name. Going through the decimal string
            // gives the same int for any id in int range and throws NumberFormatException above
            // it.
            tabCustomerVo.setClassidStr(Integer.parseInt(classid+""));
            tabCustomerVo.setName(tabCustomer.getName());
            tabCustomerVo.setTel(tabCustomer.getTel());
            tabCustomerVo.setQqnub(tabCustomer.getQqnub());
            tabCustomerVo.setWeixin(tabCustomer.getWeixin());
            tabCustomerVo.setCompany(tabCustomer.getCompany());
            tabCustomerVo.setRemarks(tabCustomer.getRemarks());
            tabCustomerVo.setAddtime(tabCustomer.getAddtime());
            tabCustomerVo.setUpdatetime(tabCustomer.getUpdatetime());

            //用户名添加不能为null,需要分配
            long userid = tabCustomer.getUserid();
            //根据id去查询用户姓名
            SysUser userById = sysUserService.getUserById((int) userid);
            // getNickName is called directly on the lookup result, so every userid and saleid on
            // the page must resolve to an existing user.
            String nickName = userById.getNickName();
            tabCustomerVo.setUseridStr(nickName);

            tabCustomerVo.setInforStatus(tabCustomer.getInforStatus());

            tabCustomerVo.setAlloStatus(tabCustomer.getAlloStatus());
            //拿名字
            int saleId = (int)tabCustomer.getSaleid();
            SysUser userById1 = sysUserService.getUserById(saleId);
            String nickName1 = userById1.getNickName();
            tabCustomerVo.setSaleidStr(nickName1);

            long inforSource =0L;
            inforSource = tabCustomer.getInforSource();

           // Codes 1 and 5 show the same label. Any other code, such as the 0 that updateCustomer
           // stores for an unknown label, leaves inforSourceVo unset.
           if (inforSource == 1){
               tabCustomerVo.setInforSourceVo("自动分配");
           }else if (inforSource == 2){
                tabCustomerVo.setInforSourceVo("客户介绍");
           }else if (inforSource == 3){
                tabCustomerVo.setInforSourceVo("电话营销");
           }else if (inforSource == 4){
                tabCustomerVo.setInforSourceVo("独立开发");
           }else if (inforSource == 5){
               tabCustomerVo.setInforSourceVo("自动分配");
           }

            tabCustomerVo.setCustLevel(tabCustomer.getCustLevel());
            tabCustomerVo.setCustIndustry(tabCustomer.getCustIndustry());
            tabCustomerVo.setCustType(tabCustomer.getCustType());
            tabCustomerVo.setCustAddr(tabCustomer.getCustAddr());
            tabCustomerVo.setCustAddrno(tabCustomer.getCustAddrno());
            tabCustomerVo.setDealStatus(tabCustomer.getDealStatus());
            tabCustomerVo.setAddtime(tabCustomer.getAddtime());
            //增加需求放弃显示
            tabCustomerVo.setGiveUp(tabCustomer.getGiveUp());
            tabCustomerVo.setGiveUpResult(tabCustomer.getGiveUpResult());


            tabCustomerVoList.add(tabCustomerVo);
        }
        hashMap.put("records",tabCustomerVoList);

        return hashMap;
    }

    /**
     * 插入客户信息
     * @param tabCustomerVo
     * @return
     */
    @Override
    public int insertCustomer(TabCustomerVo tabCustomerVo) {
        // classidStr must be non-null, because intValue is called on it while building the entity.
        TabCustomer tabCustomer = new TabCustomer();
        tabCustomer.setClassid(tabCustomerVo.getClassidStr().intValue());
        tabCustomer.setName(tabCustomerVo.getName());
        tabCustomer.setTel(tabCustomerVo.getTel());
        tabCustomer.setQqnub(tabCustomerVo.getQqnub());
        tabCustomer.setWeixin(tabCustomerVo.getWeixin());
        tabCustomer.setCompany(tabCustomerVo.getCompany());
        tabCustomer.setRemarks(tabCustomerVo.getRemarks());
        tabCustomer.setAddtime(tabCustomerVo.getAddtime());

        //将useridstr转int
        String useridStr = tabCustomerVo.getUseridStr();
        // useridStr must hold a decimal integer: "42" becomes 42, while a blank or non-numeric
        // value throws NumberFormatException before anything is inserted.
        int userId = Integer.parseInt(useridStr);
        //设置userId
        tabCustomer.setUserid(userId);

        tabCustomer.setInforStatus(tabCustomerVo.getInforStatus());
        tabCustomer.setAlloStatus(tabCustomerVo.getAlloStatus());

        // The creating user also becomes the salesperson, and the source is fixed at code 4, which
        // list views show as 独立开发.
        tabCustomer.setSaleid(tabCustomer.getUserid());
        tabCustomer.setInforSource(4L);

        tabCustomer.setCustLevel(tabCustomerVo.getCustLevel());
        tabCustomer.setCustIndustry(tabCustomerVo.getCustIndustry());
        tabCustomer.setCustType(tabCustomerVo.getCustType());
        tabCustomer.setCustAddr(tabCustomerVo.getCustAddr());
        tabCustomer.setCustAddrno(tabCustomerVo.getCustAddrno());
        tabCustomer.setDealStatus(tabCustomerVo.getDealStatus());
        tabCustomer.setUpdatetime(tabCustomerVo.getUpdatetime());
        //添加时将需求置为正常
        tabCustomer.setGiveUp(0);

        // Returns the number of inserted rows reported by the mapper.
        return tabCustomerMapper.insert(tabCustomer);
    }

    /**
     * 编辑修改customer信息
     * @param tabCustomerVo
     * @return
     */
    @Override
    public int updateCustomer(TabCustomerVo tabCustomerVo) {
        // The fresh entity only carries values to the custom mapper call. Fields not passed to
        // updateCustomer, such as addtime, userid, saleid, deal status and give-up state, are left
        // out of the update.
        TabCustomer tabCustomer = new TabCustomer();
        tabCustomer.setId(tabCustomerVo.getId());

        tabCustomer.setClassid(tabCustomerVo.getClassidStr().intValue());
        tabCustomer.setName(tabCustomerVo.getName());
        tabCustomer.setTel(tabCustomerVo.getTel());
        tabCustomer.setQqnub(tabCustomerVo.getQqnub());
        tabCustomer.setWeixin(tabCustomerVo.getWeixin());
        tabCustomer.setCompany(tabCustomerVo.getCompany());
        tabCustomer.setRemarks(tabCustomerVo.getRemarks());

        //记录修改的人
        tabCustomer.setUpdateBy(Integer.parseInt(tabCustomerVo.getUseridStr()));

        // A null label becomes an empty string, so the equals checks below cannot throw and the
        // value falls through to code 0.
        String inforSourceStr = Objects.toString(tabCustomerVo.getInforSourceVo(), "");

        int inforSource =0;

        // Reverses the display mapping. 自动分配 always maps back to 1, even for rows stored with code
        // 5, and any unrecognised label stores 0.
        if (inforSourceStr.equals("自动分配") ){
            tabCustomer.setInforSource(1L);
            inforSource =1;
        }else if (inforSourceStr.equals("客户介绍")){
            tabCustomer.setInforSource(2L);
            inforSource =2;
        }else if (inforSourceStr.equals("电话营销")) {
            tabCustomer.setInforSource(3L);
            inforSource =3;
        }else if (inforSourceStr.equals("独立开发")) {
            tabCustomer.setInforSource(4L);
            inforSource =4;
        }else {
            tabCustomer.setInforSource(0L);
        }

        tabCustomer.setCustLevel(tabCustomerVo.getCustLevel());
        tabCustomer.setCustIndustry(tabCustomerVo.getCustIndustry());
        tabCustomer.setCustType(tabCustomerVo.getCustType());
        tabCustomer.setCustAddr(tabCustomerVo.getCustAddr());
        tabCustomer.setCustAddrno(tabCustomerVo.getCustAddrno());

        // 重写后的update
        int i = tabCustomerMapper.updateCustomer(tabCustomer.getClassid(),
                                                 tabCustomer.getId(),
                                                 tabCustomer.getName(),
                                                 tabCustomer.getTel(),
                                                 tabCustomer.getQqnub(),
                                                 tabCustomer.getWeixin(),
                                                 tabCustomer.getCompany(),
                                                 tabCustomer.getRemarks(),
                                                 tabCustomer.getInforSource(),
                                                 tabCustomer.getCustLevel(),
                                                 tabCustomer.getCustIndustry(),
                                                 tabCustomer.getCustType(),
                                                 tabCustomer.getCustAddr(),
                                                 tabCustomer.getCustAddrno());
        // Returns the row count from the mapper's own update statement.
        return i;
    }


    /**
     * 传图参数返回所需内容，有参数展示客户
     * @param f
     * @return
     */
    @Override
    public Map findCustomerByWrapper(FindCustomerByWrapperPojo f) {
        //1.获取这些传进来的参数

        int page = f.getPage();
        // All filters come from the request object. A null or empty value means that filter is not
        // applied.
        int pageSize = f.getPageSize();
        String tel = f.getTel();
        String className = f.getClassName();
        String startTime = f.getStartTime();
        String endTime = f.getEndTime();
        String salesName = f.getSalesName();

        //增加放弃需求
        Integer giveUp = f.getGiveUp();
        //增加成交与否（0 or 1.）
        Integer dealStatus = f.getDealStatus();

        //定义page
        Page<TabCustomer> tabCustomerPage = new Page<>(page,pageSize);

        //多条件查询
        QueryWrapper<TabCustomer> queryWrapper = new QueryWrapper<>();
        // Matches the exact phone number only when one is given.
        if(tel!=null&&!tel.isEmpty()){
            queryWrapper.eq("tel",tel);
        }
        // className carries a class id as a string. Empty or "0" means all classes.
        if (className!=null&&!"".equals(className)&&!"0".equals(className)){
//定向班级传回来成为id，
            queryWrapper.eq("classid",className);
        }

        // Both bounds must be non-null for any date filter. If both are empty, nothing is added.
        // If only endTime is set, only updatetime <= endTime applies, and the missing side stays
        // open.
        if(startTime!=null & endTime !=null ) {
            if ((startTime.isEmpty()&endTime.isEmpty()) != true){
                //只填一端时，另一端不限
                queryWrapper.ge(!startTime.isEmpty(), "updatetime", startTime).le(!endTime.isEmpty(), "updatetime", endTime);
        }
        }
        // The sales filter looks up the id registered for that exact name and then filters rows by
        // saleid.
        if(salesName!=null&&!salesName.isEmpty()){

            //根据名字去查询id
            int saleid = sysUserMapper.getIdByName(salesName);
            queryWrapper.eq("saleid",saleid);

        }
        //条件
        if(giveUp!=null){
            //查询正常客户
            if(giveUp==0) {
                queryWrapper.eq("give_up", 0);
            }else if (giveUp==1){ //查询待放弃客户,不是查询已放弃客户，select 不需要加筛选内容。
                queryWrapper.eq("give_up", 1);
            }
        }
        // The deal status value is compared as given, with no range check.
        if (dealStatus!=null){
            queryWrapper.eq("deal_status", dealStatus);
        }
        IPage<TabCustomer> tabCustomerIPage =null;

        //确定能看到数据的操作的人->根据dept数量对应的user id

        List<Long> currentUserDataScope = SecurityUtils.getCurrentUserDataScope();

        // The role level must be non-null because it is unboxed here. Level 5 or above sees only
        // rows tied to its own user id through pageOne; lower levels see every user in their
        // department scope.
        Integer currentRoleLevel = SecurityUtils.getCurrentRoleLevel();
        if(currentRoleLevel>=5){
            //先获取当前用户的id
            int currentUserId = SecurityUtils.getCurrentUserId().intValue();
            tabCustomerIPage = tabCustomerMapper.pageOne(tabCustomerPage,queryWrapper,currentUserId);
        }else{
            //查看自己所属部分
            tabCustomerIPage = tabCustomerMapper.page(tabCustomerPage,queryWrapper,currentUserDataScope);
        }



        //子查询生产物.
        //根据条件，分页查询 转为vo，
        //需要组装条件，通过客户id，查找产品项进度
        List<CustomerItemsNumberVo> itemsNumberGroupByCustomer = tabCustomerMapper.findItemsNumberGroupByCustomer();
        //取出[{ ,  }]
        Map<Integer, Integer> collect = itemsNumberGroupByCustomer.stream()
                .collect(Collectors.toMap(CustomerItemsNumberVo::getId, CustomerItemsNumberVo::getCount));
        // The item-count map above comes from one grouped query over all customers.
        // Collectors.toMap throws IllegalStateException on a repeated customer id, so that query
        // must return one row per customer.
        List<TabCustomer> records = tabCustomerIPage.getRecords();
        //定向分类转名字;
//        没有子查询就用这个,直接全查一样的，然后获取就行

        List<TabInformationClass> idAndName = tabInformationClassService.findIdAndName();
        // Class names are loaded once. toMap throws on a duplicate class id or a null name.
        Map<Integer, String> idAndNameCollect = idAndName.stream()
                .collect(Collectors.toMap(TabInformationClass::getId, TabInformationClass::getName));

        //user表名字将各个id只保留一次即可转为map形式，将成员id转名字，通过sysuser，条件为deleted=0。
        //联表情况下可以缺失一部分id，所以一部分用不上；
        Map<Long, String> userAll = sysUserService.getUserAll();
        //id =key,name=value
        //转vo，遍历查询，将id转换成值，转vo即可,联表对.user表二次表头
        ArrayList<TabCustomerVo> tabCustomerVoList = new ArrayList<>();
        // Each record is resolved against the preloaded maps with no further queries. A customer
        // missing from the item-count map gets a null completed quantity.
        for (TabCustomer tabCustomer : records) {
            TabCustomerVo tabCustomerVo = new TabCustomerVo();

            tabCustomerVo.setId(tabCustomer.getId());

            //需要获取
            //定向班级id classid,name->
            long classid = tabCustomer.getClassid();
            String name ="无";
            String s = idAndNameCollect.get((int) classid);
            if(!ObjectUtils.isEmpty(s)){
                name=s;
            }


            // The VO again receives the numeric class id. exportExcel later turns that id into a
            // name.
            tabCustomerVo.setClassidStr((int)classid);
            tabCustomerVo.setName(tabCustomer.getName());
            tabCustomerVo.setTel(tabCustomer.getTel());
            tabCustomerVo.setQqnub(tabCustomer.getQqnub());
            tabCustomerVo.setWeixin(tabCustomer.getWeixin());
            tabCustomerVo.setCompany(tabCustomer.getCompany());
            tabCustomerVo.setRemarks(tabCustomer.getRemarks());
            tabCustomerVo.setAddtime(tabCustomer.getAddtime());

            //用户名添加不能为null,需要分配
            long userid = tabCustomer.getUserid();
            //根据id去查询用户姓名
            //查表
            String nickName = userAll.get(userid);
            // Map.get returns null for an id missing from getUserAll, so such a user shows an
            // empty name instead of failing.
            tabCustomerVo.setUseridStr(nickName);
            tabCustomerVo.setInforStatus(tabCustomer.getInforStatus());
            tabCustomerVo.setAlloStatus(tabCustomer.getAlloStatus());

            //拿名字
            long saleId = tabCustomer.getSaleid();

            String nickName1 = userAll.get(saleId);
            tabCustomerVo.setSaleidStr(nickName1);

//            增加前任销售不为空时处理
            long priorSaleid = tabCustomer.getPriorSaleid();
            // A priorSaleid of 0 means there was never a previous salesperson, so the placeholder
            // 暂无 is shown.
            String nickName2 ="暂无";
            if(0 != priorSaleid){
                nickName2 = userAll.get(priorSaleid);
            }
            tabCustomerVo.setPriorSaleidStr(nickName2);

            long inforSource =0L;
            inforSource = tabCustomer.getInforSource();

            // Same code-to-label mapping as findAllCustomer: 1 and 5 share a label, and other
            // codes stay unset.
            if (inforSource == 1){
                tabCustomerVo.setInforSourceVo("自动分配");
            }else if (inforSource == 2){
                tabCustomerVo.setInforSourceVo("客户介绍");
            }else if (inforSource == 3){
                tabCustomerVo.setInforSourceVo("电话营销");
            }else if (inforSource == 4){
                tabCustomerVo.setInforSourceVo("独立开发");
            } else if (inforSource == 5){
                tabCustomerVo.setInforSourceVo("自动分配");
            }

            tabCustomerVo.setCustLevel(tabCustomer.getCustLevel());
            tabCustomerVo.setCustIndustry(tabCustomer.getCustIndustry());
            tabCustomerVo.setCustType(tabCustomer.getCustType());
            tabCustomerVo.setCustAddr(tabCustomer.getCustAddr());
            tabCustomerVo.setCustAddrno(tabCustomer.getCustAddrno());
            tabCustomerVo.setDealStatus(tabCustomer.getDealStatus());
            tabCustomerVo.setAddtime(tabCustomer.getAddtime());

            // Unlike findAllCustomer, the update time is copied here, so the list matches the
            // updatetime range filter.
            tabCustomerVo.setUpdatetime(tabCustomer.getUpdatetime());


            //增加部分查询条件 子查询   实现安装项的数量
            //根据map的key寻找到对应的数量：
            //1.通过tabcustomer 获取key，
            Integer id = (int)tabCustomer.getId();
            //2.通过key返回value-》count
            Integer integer = collect.get(id);
            //3.设置VO属性
            tabCustomerVo.setItemCompletedQuantity(integer);

            //增加需求放弃显示
            tabCustomerVo.setGiveUp(tabCustomer.getGiveUp());
            tabCustomerVo.setGiveUpResult(tabCustomer.getGiveUpResult());

            tabCustomerVoList.add(tabCustomerVo);
        }
        //返回total，查询结果

        long total = tabCustomerIPage.getTotal();

        // Keys "total" and "records". exportExcel reads "records" back and casts it to ArrayList,
        // which holds because an ArrayList is built above.
        Map map = new HashMap();
        map.put("total",total);
        map.put("records",tabCustomerVoList);

        return map;
    }

    /**
     * 获取未查看数量
     * @param userId
     * @return
     */
    @Override
    public List<TabCustomer> findWeiDuCustomer(int userId) {
        // Delegates to the mapper's query for the given user's unread customers.
        return tabCustomerMapper.findWeiDuCustomer(userId);
    }

    /**
     * 更改为已读
     * @param id
     */
    @Override
    public int changeToHaveRead(int id) {
        // Delegates to the mapper, which changes the read status of the customer with this id and
        // returns the affected row count.
        return tabCustomerMapper.setinforStautusNOT(id);
    }

    /**
     * Reassigns a customer to newUserId and keeps the old saleid as the prior salesperson.
     * Customers whose give-up flag is 1 go through a separate statement that also receives the
     * current timestamp and the previous give-up reason.
     */
    @Override
    public int changeSaleId(int id, int newUserId) {

        //获取修改时间。
        Date date = new Date();
        Timestamp timestamp = new Timestamp(date.getTime());



        // The id must name an existing customer, because saleid, give-up state and addtime are
        // read from the result without a null check.
        TabCustomer tabCustomer = tabCustomerMapper.getCustomerById(id);
        long priorSaleid = tabCustomer.getSaleid();
        //增加需求放弃相关
        int giveUp = tabCustomer.getGiveUp();
        String priorGiveUpResult = tabCustomer.getGiveUpResult();

        int result = 0;
        //判断是否需要增加
        if(1 == giveUp){
            result = tabCustomerMapper.changeSaleIdAndGiveUp(newUserId,id,priorSaleid,timestamp,priorGiveUpResult);

        }else{
            result = tabCustomerMapper.changeSaleId(newUserId,id,priorSaleid);
        }

        // The information table is touched only after the customer update changed at least one
        // row. Its row is found by the customer's addtime. The returned value reflects only the
        // customer update.
        int result2 =0;
        //转移成功后，修改信息表。
           if (result !=0){
               //确定更改位置。
               Timestamp addTime = tabCustomer.getAddtime();
           //通过添加时间修改信息表的销售
               result2 = tabInformationMapper.changeSaleId(addTime,newUserId);
           }




        return result;
    }

    /**
     * 放弃需求
     * @param id
     * @param giveUpResult
     * @return
     */
    @Override
    public int giveUpCustomer(int id, String giveUpResult) {

        // Delegates to the mapper, which records giveUpResult as the reason for the customer with
        // this id.
        return tabCustomerMapper.giveUpCustomer(id,giveUpResult);
    }

    /**
     * Builds an Excel file of the currently filtered customers, writes it under customerFollowForm
     * and through the response, and returns the file name, or an empty string on failure.
     */
    @Override
    public String exportExcel(HttpServletRequest request, HttpServletResponse response, FindCustomerByWrapperPojo findCustomerByWrapperPojo) {
        //导出table -》excel

        //获取子类map
        Map<Integer, String> maps = tabInformationClassService.childrenClassName();




        //获取文件名
        String fileName="";

//设置参数，page，pagesize设置大，获取所有
        findCustomerByWrapperPojo.setPage(0);
        // Page 0 with size 99999 is meant to fetch every match in one page. Matches beyond 99999
        // rows are not exported.
        findCustomerByWrapperPojo.setPageSize(99999);

        // Reuses the list query, so the export applies the same filters and role-based data scope
        // as the screen.
        Map customerByWrapper = this.findCustomerByWrapper(findCustomerByWrapperPojo);


        //根据id分组 获取(id,[..])
        List<CustomerItemsNumberVo> itemsProNameGroupByCustomer = tabCustomerMapper.findItemsProNameGroupByCustomer();
        //取出[{ ,  }],vo面对各种vo转map，用mapping
        Map<Integer, List<CustomerItemsNumberVo>> collect = itemsProNameGroupByCustomer.stream()
                .collect(Collectors.groupingBy(CustomerItemsNumberVo::getId,Collectors.mapping(o->o,Collectors.toList())));

        //获取 customer id  name ，期望是id(name)
        List<CustomerItemsNumberVo> promoter = tabCustomerMapper.findPromoter();
        // Maps each customer id to a promoter name. A repeated id in findPromoter makes toMap
        // throw.
        Map<Integer, String> promoterCollect = promoter.stream()
                .collect(Collectors.toMap(CustomerItemsNumberVo::getId,CustomerItemsNumberVo::getName));

        // Reads the VO list produced by findCustomerByWrapper.
        Object records = customerByWrapper.get("records");
        //转list
        ArrayList<TabCustomerVo> tabCustomerVos = (ArrayList) records;

        //新建list
        List<TabCustomerExcelVo> excelRows =new ArrayList<>();

        //通过id取类名
        for (TabCustomerVo tabCustomerVo : tabCustomerVos) {


            // Spring's copyProperties copies only properties whose names match and whose types are
            // assignable. Fields set afterwards on the Excel row override or fill what it could
            // not copy.
            TabCustomerExcelVo tabCustomerExcelVo = new TabCustomerExcelVo();
            BeanUtils.copyProperties(tabCustomerVo,tabCustomerExcelVo);//vo便于查询维护(id->名字，时间格式)，排除部分问题
            // The QQ number is moved into its own text field before writing.
            tabCustomerExcelVo.setQq(tabCustomerVo.getQqnub());     //QQ弃用数值，排除科学计数法的问题，

            //从map类名遍历获得类名，并赋值。
            String s = maps.get(tabCustomerVo.getClassidStr());

            // The class id becomes a name from childrenClassName. An id absent from that map
            // leaves the column null.
            tabCustomerExcelVo.setClassidStr(s);


            //遍历收集器中所有的对象，取出件单项和时间，并赋值绑定到新实体上
            int id = tabCustomerVo.getId().intValue();
            // Completed items for this customer are grouped by id above. A customer with no items
            // gets null here.
            List<CustomerItemsNumberVo> completedProjects = collect.get(id);
            String promoterName = promoterCollect.get(id);
            tabCustomerExcelVo.setPromoterName(promoterName);
            //我的想法是生成两条数据赋值类名和时间
            //互斥if允许一条，允许两条，允许多条
            if (!ObjectUtils.isEmpty(completedProjects)){
                //存在的情况下，
                if(completedProjects.size()==1){
                    // With exactly one item, the base row itself receives the item name, time and
                    // ERP number.
                    CustomerItemsNumberVo customerItemsNumberVo = completedProjects.get(0);
                    tabCustomerExcelVo.setItemCompletedName(customerItemsNumberVo.getName());
                    tabCustomerExcelVo.setItemCompleteTime(customerItemsNumberVo.getTime());
                    tabCustomerExcelVo.setERPNumber(customerItemsNumberVo.getErpOrderNo());
                    excelRows.add(tabCustomerExcelVo);
                }else if(completedProjects.size()>1){
                    //拿到expo id好处理
                    //建立容器
                    //循环添加名字，时间，id
                    for (CustomerItemsNumberVo customerItemsNumberVo : completedProjects) {
                        //转回去
                        TabCustomerExcelVo tabCustomerExcelVo1 = new TabCustomerExcelVo();
                        // With several items, each item gets a copy of the base row, so a customer
                        // with 3 items produces 3 rows sharing the same customer columns, which
                        // the merge strategy then joins.
                        BeanUtils.copyProperties(tabCustomerExcelVo,tabCustomerExcelVo1);
                         //名字时间数
                        tabCustomerExcelVo1.setItemCompletedName(customerItemsNumberVo.getName());
                        tabCustomerExcelVo1.setItemCompleteTime(customerItemsNumberVo.getTime());
                        tabCustomerExcelVo1.setERPNumber(customerItemsNumberVo.getErpOrderNo());
                        //add
                        excelRows.add(tabCustomerExcelVo1);
                    }
                }
            }else{
                // Customers without items still produce one row, with empty item columns.
                excelRows.add(tabCustomerExcelVo);
            }
        }

        try {
            //文件名+filepath
        SimpleDateFormat str = new SimpleDateFormat("yyMMddHHmmss");
        // The name ends with a yyMMddHHmmss timestamp, twelve digits, so exports made in different
        // seconds do not overwrite each other.
        fileName = "客户信息管理-"+str.format(new Date())+".xlsx";
        String filePath = customerFollowForm + fileName;//私有路径

            //类型合并控制，货用序列号记录需要合并的组合,第一行是标题行下标从0开始，
               int [] mergeColumnIndex1={0,1,2,3,4,5,6,7,8,9,10,12,13,14,15};
            // Every listed column index is merged across equal neighbouring rows. Index 11 is
            // absent, so that column is never merged.
            BaseCellMergeStrategy baseCellMergeStrategy = new BaseCellMergeStrategy(0, mergeColumnIndex1);

            //创建文件夹
            File file = new File(customerFollowForm);
            // mkdirs returns false when the folder already exists, so the message prints only on
            // first creation. A failure to create is not treated as an error here.
            if (file.mkdirs()) {
                System.out.println("文件夹创建成功");
            }
            //导出
            EasyExcelUtis.exportEasyExcelB(excelRows,response,filePath, TabCustomerExcelVo.class,baseCellMergeStrategy);
        } catch (Exception e) {
            // Any exception during writing is logged by message only, and the method then returns
            // an empty name so the caller can tell the export failed.
            log.error(e.getMessage());
            //导出失败，不返回文件名
            fileName = "";
        }
        //返回名字以供下载，网络路径减少获取权限
        return fileName;
    }


    //找本部门内成员和上级部门成员
    @Override
    public List<SysUser> findOthersInThisDept() {


//        先获取部门id，然后获取部门名，如果部门名为null，说明无权限返回null
        Long currentUserId = SecurityUtils.getCurrentUserId();
        // The department is resolved from the current user id. Its name is used only as a presence
        // check.
        Long deptId = tabCustomerMapper.getDeptIdByUserId(currentUserId);
        String deptName = tabCustomerMapper.getDeptNameByDeptId(deptId);

//        判断部门名是否为null
        if(deptName==null){
            // Returns null rather than an empty list when the department has no name, so callers
            // must check for null.
            return null;
        }

        //部门id集合，用作获取sysuser的集合
        List<Long> deptIdList = new ArrayList<>();

        //添加自己部门id，递归子部分id集合，获取上一级部门id
        deptIdList.clear();

        // The own department comes first, followed by every descendant in depth-first order.
        deptIdList.add(deptId);

         List<Long>  childDeptIdList = getChildDeptIdList(deptId);

         // getChildDeptIdList returns null for a department without children, hence the guard.
         if(childDeptIdList!=null){
             for (Long childDeptId : childDeptIdList) {
                 deptIdList.add(childDeptId);

             }
         }

         //根据部分id集合获取sysuser集合
//        根据id集合获取user集合，for循环添加转换,
        List<SysUser> users = new ArrayList<>();
        // Users are collected per department in list order. A user is added once for each
        // department lookup that returns them.
        users.clear();
        for (Long theDeptId : deptIdList) {
            List<SysUser> usersByDeptId = sysUserMapper.getUsersByDeptId(theDeptId.intValue());

            for (SysUser user : usersByDeptId) {
                users.add(user);
            }

        }

        //        根据部门id获取上级部分id，递归获取自己部门id集合
        Long upDeptId = tabCustomerMapper.getUpDeptIdByDeptId(deptId);
        //再根据上级部分id联查所有所属用户,，获取整个用户的集合 ...
        if(upDeptId!=null){
            // Only the direct parent's own members are added. The parent's other children and
            // higher ancestors are not searched.
            List<SysUser> usersByDeptId = sysUserMapper.getUsersByDeptId(upDeptId.intValue());
            for (SysUser sysUser : usersByDeptId) {
                users.add(sysUser);
            }
        }

        return users;
    }
    /**
     * Recursively lists all descendant department ids, each child followed by its own descendants.
     * For example, A with children B and C, where B has child D, yields [B, D, C]. A cycle in the
     * parent links would recurse until StackOverflowError.
     */
    private List<Long> getChildDeptIdList(Long pDeptId){

        List<Long> result =new ArrayList<>();
        List<Long> childDeptIdListByPDept = sysDeptService.getChildDeptIdListByPDept(pDeptId.intValue());


        // An empty child list returns null, not an empty list, which both callers test for.
        if(childDeptIdListByPDept.size()==0){
            return null;
        }else {
            for (Long childDeptId : childDeptIdListByPDept) {
                result.add(childDeptId);
                //递归收集下级部门
                List<Long> grandChildDeptIdList = getChildDeptIdList(childDeptId);
                if (grandChildDeptIdList != null) {
                    result.addAll(grandChildDeptIdList);
                }
            }
            return result;
        }
    }
}
