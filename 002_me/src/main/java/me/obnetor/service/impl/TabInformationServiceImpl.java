/*
 * Lists, searches, creates, updates and deletes information records through TabInformationMapper.
 * The two paging queries turn stored ids and status codes into display names. Creation picks a
 * sale, either through the weight service or from the caller in the manual path. It then asks
 * selectCountByTelWeiXinCompany whether a matching record exists; only for a new record does it
 * sync a customer row, store the record and, when enabled, send a DingTalk notice. In the
 * automatic path a matched duplicate instead charges the picked sale's weight count for the class.
 * Reassignments away from disabled sales are appended to the file named by
 * jump_distribution_record, and a per-class counter pair read from TabAssignWeightMapper steers
 * the isNeiMeng branch.
 */
package me.obnetor.service.impl;

import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;
import com.baomidou.mybatisplus.core.metadata.IPage;
import com.baomidou.mybatisplus.extension.plugins.pagination.Page;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.annotation.Resource;

import me.obnetor.domain.TabAssignWeight;
import me.obnetor.domain.TabInformation;
import me.obnetor.domain.TabInformationClass;
import me.obnetor.domain.transmit.FindInformationByWrapperPojo;
import me.obnetor.domain.vo.SysUser;
import me.obnetor.domain.vo.TabInformationVo;
import me.obnetor.mapper.SysUserMapper;
import me.obnetor.mapper.TabAssignWeightMapper;
import me.obnetor.mapper.TabCustomerMapper;
import me.obnetor.mapper.TabInformationClassMapper;
import me.obnetor.mapper.TabInformationMapper;
import me.obnetor.service.DingTalkService;
import me.obnetor.service.SysUserService;
import me.obnetor.service.TabAssignWeightService;
import me.obnetor.service.TabCustomerService;
import me.obnetor.service.TabInformationClassService;
import me.obnetor.service.TabInformationService;
import me.obnetor.service.TabOrderService;

import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Service;

@Service
public class TabInformationServiceImpl implements TabInformationService  {

    //mybatisPlus的方法调用
    private final TabInformationMapper tabInformationMapper;
    @Resource
    private final TabInformationClassService tabInformationClassService;
    @Resource
    private final SysUserService sysUserService;
    @Resource
    private final TabCustomerService tabCustomerService;
    @Resource
    private TabAssignWeightService tabAssignWeightService;
    @Resource
    private SysUserMapper sysUserMapper;
    @Resource
    private DingTalkService dingTalkService;
    /**
     * Read from configuration when the bean is built. When false, neither insert path sends the
     * DingTalk notice, though the sale's dingDingId is still looked up.
     */
    @Value("${EnableDingDingReminder}")
    private Boolean EnableDingDingReminder;
    /**
     * Path of the plain-text file that insertInformation creates when it is missing and appends
     * reassignment messages to. A relative path resolves against the process working directory.
     */
    @Value("${jump_distribution_record}")
    private String jump_distribution_record;
    @Resource
    private TabAssignWeightMapper tabAssignWeightMapper;
    @Resource
    private TabInformationClassMapper tabInformationClassMapper;
    @Resource
    private TabOrderService tabOrderService;

    @Resource
    private TabCustomerMapper tabCustomerMapper;
    /**
     * Returns a map whose total is the count of all rows and whose records hold the current page
     * as TabInformationVo, newest addtime first. Page numbering follows the MyBatis-Plus Page,
     * where page 1 is the first. Each row costs one class lookup and up to three user lookups, so
     * the page size drives the number of service calls.
     */
    @Override
    public Map findAllInformation(int page,int pageSize) {

        Page<TabInformation> tabInformationPage = new Page<>(page,pageSize);
        QueryWrapper<TabInformation> queryWrapper = new QueryWrapper<>();
        queryWrapper.select().orderByDesc("addtime");//根据addtime降序排序

        //调用selectPage方法，传递分页对象，封装了分页所有数据
        IPage<TabInformation> tabInformationIPage = tabInformationMapper.selectPage(tabInformationPage,queryWrapper);

        HashMap hashMap = new HashMap();
        hashMap.put("total",tabInformationIPage.getTotal());

        List<TabInformation> tabInformationList = tabInformationIPage.getRecords();

        ArrayList<TabInformationVo> tabInformationVoList = new ArrayList<>();
        //对与tabinformation表的字段进行遍历封装拼接所需显示的表格字段进行id转名称
        for (TabInformation tabInformation : tabInformationList) {

            //调用服务进行classid转名称
            long classid = tabInformation.getClassid();
            TabInformationClass informationClassByID = tabInformationClassService.findInformationClassByID((int) classid);
            String name = "";
            if (informationClassByID != null) {
                name = informationClassByID.getName();
            }

            TabInformationVo tabInformationVo = new TabInformationVo();
            //新建的vo类设置classidstr
            tabInformationVo.setClassidStr(Integer.parseInt(classid + ""));

            //强转userid
            int id = (int) tabInformation.getUserid();
            // A creator id with no matching user is shown as an empty string, not null.
            SysUser userById = sysUserService.getUserById(id);
            String nickName = "";
            if (userById != null) {
                nickName = userById.getNickName();
            }
            tabInformationVo.setUseridStr(nickName);

            //强转salid
            long saleid = tabInformation.getSaleid();
            // This first lookup sets the name only when the sale exists; the block below decides
            // the final label.
            SysUser userById1 = sysUserService.getUserById((int) saleid);
            if (userById1 != null) {
                String nickName1 = userById1.getNickName();
                tabInformationVo.setSaleidStr(nickName1);
            }

            // A sale id of 0 is shown as 暂定. Any other id overwrites the name set just above; a
            // user who is gone leaves it null.
            int saleId = (int) tabInformation.getSaleid();
            if (saleId != 0) {
                SysUser userById2 = sysUserService.getUserById(saleId);
                String nickName1 = userById2 != null ? userById2.getNickName() : null;
                tabInformationVo.setSaleidStr(nickName1);
            } else {
                tabInformationVo.setSaleidStr("暂定");
            }

            tabInformationVo.setId(tabInformation.getId());
            tabInformationVo.setName(tabInformation.getName());
            tabInformationVo.setTel(tabInformation.getTel());
            tabInformationVo.setQqnub(tabInformation.getQqnub());
            tabInformationVo.setWeixin(tabInformation.getWeixin());
            tabInformationVo.setCompany(tabInformation.getCompany());
            tabInformationVo.setRemarks(tabInformation.getRemarks());
            tabInformationVo.setAddtime(tabInformation.getAddtime());

            // A null e-commerce id is shown as an empty string here, whereas
            // findInformationByWrapper copies it unchanged.
            if (tabInformation.getECommerceId() != null)
            {
                tabInformationVo.setECommerceId(tabInformation.getECommerceId());
            }
            else
            {
                tabInformationVo.setECommerceId("");
            }
            // Code 1 maps to the read label and 0 to unread. Any other value, including null,
            // leaves the label unset on the new VO.
            if (tabInformation.getInforStatus() != null) {
                if (tabInformation.getInforStatus().equals("1")) {
                    tabInformationVo.setInforStatus("已读");
                } else if (tabInformation.getInforStatus().equals("0")) {
                    tabInformationVo.setInforStatus("未读");
                }
            }

            // Allocation codes follow the same pattern: 1 is allocated, 0 is not allocated, and
            // anything else stays unset.
            if (tabInformation.getAlloStatus() != null) {
                if (tabInformation.getAlloStatus().equals("1")) {
                    tabInformationVo.setAlloStatus("已分配");
                } else if (tabInformation.getAlloStatus().equals("0")) {
                    tabInformationVo.setAlloStatus("未分配");
                }
            }

            // Source codes 1 to 5 map to fixed labels. Code 1 is what insertInformation writes and
            // 5 is what insertInformationByHand writes; any other code leaves the label unset.
            if (tabInformation.getInforSource() != null) {
                if (tabInformation.getInforSource().equals("1")) {
                    tabInformationVo.setInforSource("自动分配");
                } else if (tabInformation.getInforSource().equals("2")) {
                    tabInformationVo.setInforSource("客户介绍");
                } else if (tabInformation.getInforSource().equals("3")) {
                    tabInformationVo.setInforSource("电话营销");
                } else if (tabInformation.getInforSource().equals("4")) {
                    tabInformationVo.setInforSource("独立开发");
                }else if (tabInformation.getInforSource().equals("5")) {
                    tabInformationVo.setInforSource("手动分配");
                }
            }
            tabInformationVoList.add(tabInformationVo);
        }
        hashMap.put("records",tabInformationVoList);
        return hashMap;

    }

    /**
     * Creates a record with an automatically chosen sale. It returns -1 when the pick yields
     * userid 0, and nothing is stored in that case. It returns 2 when
     * selectCountByTelWeiXinCompany reports a match, in which case only the sale's weight count is
     * charged. Otherwise it returns the mapper's insert count. The sale is picked before the
     * duplicate check, so a weight pick and a possible reassignment log happen even for
     * duplicates.
     */
    @Override
    public int insertInformation(TabInformationVo tabInformationVo) {

        TabInformation tabInformation = new TabInformation();

        int classId = tabInformationVo.getClassidStr();
        // A missing class leaves className empty. The name is used only in the DingTalk message;
        // the numeric id is stored regardless.
        TabInformationClass informationClassByID = tabInformationClassService.findInformationClassByID(classId);
        String className = "";
        if (informationClassByID != null) {
            className = informationClassByID.getName();
        }

        tabInformation.setClassid((long) classId);
        tabInformation.setName(tabInformationVo.getName());
        tabInformation.setTel(tabInformationVo.getTel());
        tabInformation.setQqnub(tabInformationVo.getQqnub());
        tabInformation.setWeixin(tabInformationVo.getWeixin());
        tabInformation.setCompany(tabInformationVo.getCompany());
        tabInformation.setRemarks(tabInformationVo.getRemarks());
        tabInformation.setAddtime(tabInformationVo.getAddtime());
        tabInformation.setECommerceId(tabInformationVo.getECommerceId());
        // userId, with a capital I, is the submitting user and is stored as userid. The lower-case
        // userid declared below holds the chosen sale.
        int userId = tabInformationVo.getUserId();
        //这个用户id不能变成SysUser对象
        tabInformation.setUserid(userId);
        // New records start unread with source 1, which the listings show as automatic allocation.
        tabInformation.setInforStatus("0");
        tabInformation.setInforSource("1");

        //如果分配跳转记录文件不存在，就创建文件
        File file = new File(jump_distribution_record);
        // A creation failure is only printed. The later FileWriter in append mode also creates a
        // missing file, so logging can still proceed when the directory exists.
        if (!file.exists()) {
            try {
                file.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        // The two trailing spaces in the pattern separate the timestamp from the message text
        // written after it.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss  ");
        Boolean isNeiMeng = tabInformationVo.getIsNeiMeng();
        //先查询销售的id
        int userid = 0;
        // A null isNeiMeng counts as false and takes the standard branch.
        if (isNeiMeng != null && isNeiMeng) {
            //在这里可以操作内蒙的计数器hucount
            int nowHuCount = tabAssignWeightMapper.getNowHuCount(classId);
            int nowHuValue = tabAssignWeightMapper.getNowHuValue(classId);
            //调用内蒙的跳转方法
            if (nowHuCount < nowHuValue) {
                // While the count is below the value, this fixed id is the assignee and the weight
                // service is not consulted for the pick.
                userid = 12540571;
            } else {
                userid = tabAssignWeightService.assignOrder(classId);
            }

            //huCount 相关字段计数
            if (nowHuCount == nowHuValue) {
                tabAssignWeightMapper.setCountEmptyByInfoClass(classId);
                tabAssignWeightMapper.setHuCountAddOne(classId);
            } else if (nowHuCount < nowHuValue) {
                tabAssignWeightMapper.setHuCountAddOne(classId);
            } else {
                tabAssignWeightMapper.setHuCountEqualsValue(classId);
            }
        } else {
            //调用标准跳转方法
            userid = tabAssignWeightService.assignOrder(classId);
        }

        // A result of 0 from the pick means no sale is available. That case skips everything below
        // and returns -1.
        if (userid != 0) {
            //这个是保可用：如果被分配的人的id不可用，即enable是0
            //记录下来，并重新分配
            SysUser userById = sysUserService.getUserById(userid);
            // Precondition: a non-zero pick is a known user id, because its nickname and enabled
            // flag are read directly.
            String nickName = userById.getNickName();
            long enabled = userById.getEnabled();

            // An assignee with enabled 0 is logged and replaced once. The second pick is used
            // whatever its enabled value, as long as it is a known user.
            if (enabled == 0) {
                System.out.println("销售人员" + nickName + "已从钉钉中被移除了,重新分配销售>>>>>>");
                try {
                    // Each message opens, appends to and closes its own writer. An IOException is
                    // printed and the assignment carries on.
                    FileWriter fileWriter = new FileWriter(file, true);
                    fileWriter.write("\r\n" + sdf.format(new Date()) + "销售人员" + nickName + "已从钉钉中被移除了,重新分配销售>>>>>>\r\n");
                    fileWriter.close();//关闭文件流，使用FileWriter时，必须关闭，否则文件中的数据是空的
                } catch (IOException e) {
                    e.printStackTrace();
                }

                //重新分配
                userid = tabAssignWeightService.assignOrder(classId);

                //重新查一次被分配人的名字和id
                SysUser userById1 = sysUserService.getUserById(userid);
                // When the second pick finds no sale, or one who is gone, the first pick keeps the
                // lead.
                if (userById1 == null) {
                    userById1 = userById;
                    // Restoring userid from the first user keeps the stored saleid consistent with
                    // the name written to the log.
                    userid = (int) userById.getUserId();
                }
                String nickName1 = userById1.getNickName();
                System.out.println("重新分配的销售为:" + nickName1);
                try {
                    FileWriter fileWriter = new FileWriter(file, true);
                    fileWriter.write("\r\n" + sdf.format(new Date()) + "重新分配的销售为:" + nickName1 + "\r\n");
                    fileWriter.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

            // The sale id is set before the duplicate check, but the record is written only on the
            // new-record path.
            tabInformation.setSaleid(userid);
            //查找销售id的name来封装dingDingId进行钉钉通知
            SysUser userById1 = sysUserService.getUserById(userid);
            // dingDingId is fetched even when notices are off or the record turns out to be a
            // duplicate.
            String dingDingId1 = userById1.getDingDingId();

            tabInformation.setAlloStatus("1");

            //根据用户ID从系统用户服务中获取用户信息，将用户的昵称赋值给tuiguangName变量
            String tuiguangName = "";
            SysUser userById2 = sysUserService.getUserById(userId);
            // tuiguangName is the submitting user's nickname, passed as the last argument of the
            // notice.
            tuiguangName = userById2.getNickName();

            //调用selectCountByTelWeiXinCompany方法查询是否有相同数据存在，如果不存在，先插入客户表，拿到customerId，并插入自己的信息表
            int insert = 0;
            // The check uses the raw VO values. A result of 0 means no match; any positive count
            // is treated as a duplicate.
            if (selectCountByTelWeiXinCompany(tabInformationVo.getTel(), tabInformationVo.getWeixin(), tabInformationVo.getCompany()) == 0) {
                // 如果,信息表中,手机号,微信号,工商,都没有相同的,才会去将客户信息插入;并且拿到customerid
                // 根据information表的信息插入到customer表,返回customerId
                String customerId = tabCustomerService.syncInformationToCustomer(tabInformation);
                //无论是否插入customer表成功,都会执行到自己的表,要及时套参数

                //将拿到的customerId再设置到information对象中,在insert到自己数据库之前.
                tabInformation.setCustomerId(customerId);
                // Unlike insertInformationByHand, neither the insert nor the notice here depends
                // on the returned customerId or on the insert count.
                insert = tabInformationMapper.insert(tabInformation);

                //封装dingDingId调用发送方法,发送钉钉通知
                if (EnableDingDingReminder) {
                    dingTalkService.sendNewCustomerNotice(dingDingId1, className, tabInformationVo.getName(), tabInformationVo.getRemarks(), tuiguangName);
                }
                return insert;
            } else {
                //如果根据手机号,微信号,工商等条件查询到该信息表中存在同一条信息,则不插入,只扣减被分配销售的权重计数
                //根据销售ID读取到所有权重记录之后,取该分类的那一条,然后减少
                //和正常分配一样，先判断该分类的count是否都已用完
                List<TabAssignWeight> weightByUserId = tabAssignWeightService.findWeightByUserId(userid);
                // Only the sale's row of this class is adjusted; a sale without one keeps its
                // counts.
                TabAssignWeight tabAssignWeight = weightByUserId == null ? null : weightByUserId.stream()
                        .filter(w -> w.getInfoClass() == classId).findFirst().orElse(null);
                // This returns the same 2 as a charged duplicate, so callers cannot tell the two
                // cases apart.
                if (tabAssignWeight == null) {
                    return 2;
                }

                // A zero from getAllCountNumber takes the refill branch. setCountEqualsValue runs
                // for the class, and this sale's row is written as value minus 1, so value 5 gives
                // count 4. Otherwise the row's count drops by one, so 3 becomes 2.
                int allCountNumber = tabAssignWeightService.getAllCountNumber(classId);
                if (allCountNumber==0){
                    tabAssignWeightMapper.setCountEqualsValue(classId);
                    tabAssignWeight.setCount(tabAssignWeight.getValue()-1);
                    // updateByIdMine writes the object read before setCountEqualsValue ran, so the
                    // count stored for this row is the one set here.
                    tabAssignWeightService.updateByIdMine(tabAssignWeight);
                }else{
                    // 最后将count减一
                    tabAssignWeight.setCount(tabAssignWeight.getCount()-1);
                    tabAssignWeightService.updateByIdMine(tabAssignWeight);
                }
                return 2;
            }

        } else {
            // No sale was picked, so nothing is stored and no notice is sent.
            return -1;
        }
    }

    /**
     * Ignores its argument and returns 0 on every path. It only queries the order service, and
     * asks for the top salesman when the unassigned count is non-zero.
     */
    @Override
    public int insertInformation2(TabInformationVo tabInformationVo) {
        int i = tabOrderService.unassignedNumber();
        if (i != 0) {
            tabOrderService.theTopSalesmanWhoUnassigned();
        }

        return 0;
    }

    //手动分配
    @Override
    public int insertInformationByHand(TabInformationVo tabInformationVo) {
        // Manual path. The sale id arrives as decimal text in saleidStr and is parsed twice, so
        // non-numeric text throws NumberFormatException before anything is stored. The class, the
        // submitter and the sale must all exist, since their names and dingDingId are read
        // directly. It returns 2 on a duplicate, with no weight change. It returns 0 when
        // syncInformationToCustomer yields null or empty; otherwise it returns the insert count.
        TabInformation tabInformation = new TabInformation();

        int classId = tabInformationVo.getClassidStr();
        String className = tabInformationClassService.findInformationClassByID(classId).getName();

        tabInformation.setClassid((long) classId);
        tabInformation.setName(tabInformationVo.getName());

        String tel = tabInformationVo.getTel();
        tabInformation.setTel(tel);
        tabInformation.setQqnub(tabInformationVo.getQqnub());

        String weixin = tabInformationVo.getWeixin();
        tabInformation.setWeixin(weixin);

        String company = tabInformationVo.getCompany();
        tabInformation.setCompany(company);

        tabInformation.setRemarks(tabInformationVo.getRemarks());
        tabInformation.setAddtime(tabInformationVo.getAddtime());

        int userId = tabInformationVo.getUserId();
        //这个用户id不能变成SysUser对象
        tabInformation.setUserid(userId);

        //根据用户ID从系统用户服务中获取用户信息，将用户的昵称赋值给tuiguangName变量
        String tuiguangName = "";
        SysUser userById2 = sysUserService.getUserById(userId);
        tuiguangName = userById2.getNickName();

        tabInformation.setInforStatus("0");
        tabInformation.setInforSource("5"); // 人员手动分配,信息来源是5
        tabInformation.setSaleid(Integer.parseInt(tabInformationVo.getSaleidStr())); // 销售id,前端有
        //查找销售id的name来封装dingDingId进行钉钉通知
        SysUser userById1 = sysUserService.getUserById(Integer.parseInt(tabInformationVo.getSaleidStr()));
        String dingDingId1 = userById1.getDingDingId();
        tabInformation.setAlloStatus("1"); // 手动分配，是已经确定被分配给销售的，分配状态是1
        //电商 id,信息顺便被录入到information表中
        tabInformation.setECommerceId(tabInformationVo.getECommerceId());


        //调用selectCountByTelWeiXinCompany方法查询是否有相同数据存在，如果不存在，先插入客户表，拿到customerId，并插入自己的信息表
        int insert =0;
        if (selectCountByTelWeiXinCompany(tabInformationVo.getTel(), tabInformationVo.getWeixin(), tabInformationVo.getCompany()) == 0) {
            // 如果,信息表中,手机号,微信号,工商,都没有相同的,才会去将客户信息插入;并且拿到customerid
            String customerId = tabCustomerService.syncInformationToCustomer(tabInformation); // 相当于insert好一个客户之后,返回刚刚insert的客户id
            tabInformation.setCustomerId(customerId);
            //拿到customerId后自己的表也要插入数据
            if (customerId != null && !customerId.equals("")) {
                // Only a non-null, non-empty customerId leads to the insert; otherwise insert
                // stays 0 and 0 is returned.
                insert = tabInformationMapper.insert(tabInformation);
            }

            //封装dingDingId调用发送方法,发送钉钉通知
            if (EnableDingDingReminder && insert != 0) {
                dingTalkService.sendNewCustomerNotice(dingDingId1, className, tabInformationVo.getName(), tabInformationVo.getRemarks(), tuiguangName);
            }
            return insert;
        } else {
            // 如果,信息表中,手机号或者微信号或者工商有相同的,不会去执行插入,也不会在customer表插入
            return 2;
        }
    }

    // 未被调用：将customerId同步到信息表中
    private int syncCustomerIdToInformationTable(int customerId, String addTime) {
        return tabInformationMapper.insertCustomerId(customerId, addTime);

    }

    @Override
    public int deleteInformationById(int id) {
        return tabInformationMapper.deleteInformationById(id);
    }

    /**
     * Passes only the class, contact fields, remarks, creator and e-commerce id to the custom
     * mapper update, keyed by the record id narrowed to int. Addtime, statuses, source and sale
     * are not among the arguments. Returns the mapper's result.
     */
    @Override
    public int updateInformation(TabInformationVo tabInformationVo) {

        int classId = tabInformationVo.getClassidStr();
        String name = tabInformationVo.getName();
        String tel = tabInformationVo.getTel();
        String qqNub = tabInformationVo.getQqnub();
        String weiXin = tabInformationVo.getWeixin();
        String company = tabInformationVo.getCompany();
        String remarks = tabInformationVo.getRemarks();
        //电商 id
        String eCommerceId = tabInformationVo.getECommerceId();
        long id = tabInformationVo.getId();
        int userId = tabInformationVo.getUserId();

        return tabInformationMapper.update(classId, name, tel, qqNub, weiXin, company, remarks, (long) userId, (int) id, eCommerceId);
    }

    /**
     * Builds a page query with optional filters. Each filter is added only when its input is
     * present, and the QueryWrapper joins all added filters with AND. Returns the same total and
     * records map as findAllInformation.
     */
    @Override
    public Map findInformationByWrapper(FindInformationByWrapperPojo f){

        int page = f.getPage();
        int pageSize = f.getPageSize();
        String tel = f.getTel();
        String className = f.getClassName();
        String startTime = f.getStartTime();
        String endTime = f.getEndTime();
        String salesName = f.getSalesName();

        Page<TabInformation> tabInformationPage = new Page<>(page, pageSize);
        QueryWrapper<TabInformation> queryWrapper = new QueryWrapper<>();
        queryWrapper.select().orderByDesc("addtime");

        if (tel != null && !tel.isEmpty()) {
            // tel is an exact match on the column, not a substring search.
            queryWrapper.eq("tel", tel);
        }

        //添加根据信息类别的条件
        if (className != null && !"".equals(className) && !"0".equals(className)) {
            // className holds class id text and is compared with the classid column. An empty
            // value or 0 means all classes.
            queryWrapper.eq("classid", className);
        }

        // The range applies when both bounds are non-null; an empty bound leaves that side open.
        // Both ends are included.
        if (startTime != null & endTime != null) {
            if (!(startTime.isEmpty() & endTime.isEmpty())) {
                // The boolean first argument of ge and le decides whether each bound is added. For
                // example, a start with an empty end adds only addtime >= start.
                queryWrapper.ge(!startTime.isEmpty(), "addtime", startTime).le(!endTime.isEmpty(), "addtime", endTime);
            }
        }
        
        //添加根据销售的条件
        if (salesName != null && !salesName.isEmpty()) {
            // The sales name is resolved to a single id through SysUserMapper, and that id is then
            // matched against saleid.
            int saleid = sysUserMapper.getIdByName(salesName);
            queryWrapper.eq("saleid",saleid);
        }

        //selectPage
        IPage<TabInformation> tabInformationIPage = tabInformationMapper.selectPage(tabInformationPage, queryWrapper);
        //处理各种id和classid字段
        List<TabInformation> records = tabInformationIPage.getRecords();
        ArrayList<TabInformationVo> tabInformationVoList = new ArrayList<>();
        for (TabInformation tabInformation : records) {
            Long classid = tabInformation.getClassid();

            TabInformationVo tabInformationVo = new TabInformationVo();
            tabInformationVo.setClassidStr(Integer.parseInt(classid + ""));

            //强转userid
            int id = (int) tabInformation.getUserid();
            SysUser userById = sysUserService.getUserById(id);
            String nickName = userById != null ? userById.getNickName() : "";
            tabInformationVo.setUseridStr(nickName);

            //强转salid
            long saleid = tabInformation.getSaleid();
            SysUser userById1 = sysUserService.getUserById((int) saleid);
            if (userById1 != null) {
                String nickName1 = userById1.getNickName();
                tabInformationVo.setSaleidStr(nickName1);
            }

            // The final sale label follows the same rule as findAllInformation: 0 shows 暂定, and an
            // unknown id leaves the label null.
            int saleId = (int) tabInformation.getSaleid();
            if (saleId != 0) {
                SysUser userById2 = sysUserService.getUserById(saleId);
                String nickName1 = userById2 != null ? userById2.getNickName() : null;
                tabInformationVo.setSaleidStr(nickName1);
            } else {
                tabInformationVo.setSaleidStr("暂定");
            }

            tabInformationVo.setId(tabInformation.getId());
            tabInformationVo.setName(tabInformation.getName());
            tabInformationVo.setTel(tabInformation.getTel());
            tabInformationVo.setQqnub(tabInformation.getQqnub());
            tabInformationVo.setWeixin(tabInformation.getWeixin());
            tabInformationVo.setCompany(tabInformation.getCompany());
            tabInformationVo.setRemarks(tabInformation.getRemarks());
            tabInformationVo.setAddtime(tabInformation.getAddtime());

            if (tabInformation.getInforStatus() != null) {
                if (tabInformation.getInforStatus().equals("1")) {
                    tabInformationVo.setInforStatus("已读");
                } else if (tabInformation.getInforStatus().equals("0")) {
                    tabInformationVo.setInforStatus("未读");
                }
            }

            if (tabInformation.getAlloStatus() != null) {
                if (tabInformation.getAlloStatus().equals("1")) {
                    tabInformationVo.setAlloStatus("已分配");
                } else if (tabInformation.getAlloStatus().equals("0")) {
                    tabInformationVo.setAlloStatus("未分配");
                }
            }

            if (tabInformation.getInforSource() != null) {
                if (tabInformation.getInforSource().equals("1")) {
                    tabInformationVo.setInforSource("自动分配");
                } else if (tabInformation.getInforSource().equals("2")) {
                    tabInformationVo.setInforSource("客户介绍");
                } else if (tabInformation.getInforSource().equals("3")) {
                    tabInformationVo.setInforSource("电话营销");
                } else if (tabInformation.getInforSource().equals("4")) {
                    tabInformationVo.setInforSource("独立开发");
                }else if (tabInformation.getInforSource().equals("5")) {
                    tabInformationVo.setInforSource("手动分配");
                }
            }
            // No null-to-empty substitution happens here, unlike findAllInformation.
            tabInformationVo.setECommerceId(tabInformation.getECommerceId());

            tabInformationVoList.add(tabInformationVo);
        }

        // total counts all rows matching the filters, not just the rows on this page.
        long total = tabInformationIPage.getTotal();
        Map map = new HashMap();
        map.put("total",total);
        //重新封装的VO的list
        map.put("records",tabInformationVoList);
        return map;

    }

    /**
     * Both insert paths treat 0 as a new record; the match rule is whatever the mapper query
     * applies.
     */
    @Override
    public int selectCountByTelWeiXinCompany(String tel, String weiXin, String company) {
        return tabInformationMapper.selectCountByTelWeiXinCompany(tel, weiXin, company);
    }

    /**
     * Sets the four final dependencies. The other fields are injected after construction, so they
     * are null inside this constructor.
     */
    public TabInformationServiceImpl(final TabInformationMapper tabInformationMapper, final TabInformationClassService tabInformationClassService, final SysUserService sysUserService, final TabCustomerService tabCustomerService) {
        this.tabInformationMapper = tabInformationMapper;
        this.tabInformationClassService = tabInformationClassService;
        this.sysUserService = sysUserService;
        this.tabCustomerService = tabCustomerService;
    }
}
