/*
 * Builds the figures behind the sales statistics pages and two spreadsheet exports. The
 * information and customer queries read their filters from a request object and build one
 * QueryWrapper. Each runs that wrapper twice through the mapper: once for the requested page, and
 * once unpaged so that counts and chart series cover every matching row. Ids in the rows become
 * nick names, class ids or labels through SysUserService, TabInformationClassService and mapper
 * lookups. exportCustomerFollowSituation writes an .xls into the configured folder and returns its
 * name. download turns DTOs into ordered maps, and downloadExcel streams them to the HTTP response
 * as an .xlsx attachment.
 */
package me.obnetor.service.impl;

import cn.hutool.core.io.IoUtil;
import cn.hutool.core.util.IdUtil;
import cn.hutool.poi.excel.BigExcelWriter;
import cn.hutool.poi.excel.ExcelUtil;

import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;
import com.baomidou.mybatisplus.core.metadata.IPage;
import com.baomidou.mybatisplus.extension.plugins.pagination.Page;

import java.io.File;
import java.io.IOException;
import java.net.URLEncoder;
import java.sql.Timestamp;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.annotation.Resource;
import javax.servlet.ServletOutputStream;
import javax.servlet.http.HttpServletResponse;

import me.obnetor.config.ExcelWriter;
import me.obnetor.domain.SysDept;
import me.obnetor.domain.TabCustProject;
import me.obnetor.domain.TabCustomer;
import me.obnetor.domain.TabInformation;
import me.obnetor.domain.TabInformationClass;
import me.obnetor.domain.TabProjectFollow;
import me.obnetor.domain.dto.ExportCustomerFollowUpInformationDto;
import me.obnetor.domain.transmit.FindCustomerStatisticsPojo;
import me.obnetor.domain.transmit.FindInformationStatisticsPojo;
import me.obnetor.domain.vo.DataValueVo;
import me.obnetor.domain.vo.DataVo;
import me.obnetor.domain.vo.FindCustomerStatisticsVo;
import me.obnetor.domain.vo.FindInformationStatisticsVo;
import me.obnetor.domain.vo.StringListIntegerVo;
import me.obnetor.domain.vo.SysUser;
import me.obnetor.domain.vo.TabCustomerVo;
import me.obnetor.domain.vo.TabInformationVo;
import me.obnetor.mapper.StatisticsMapper;
import me.obnetor.mapper.SysDeptMapper;
import me.obnetor.service.StatisticsService;
import me.obnetor.service.SysUserService;
import me.obnetor.service.TabInformationClassService;

import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.xssf.streaming.SXSSFSheet;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Service;

/**
 * Spring singleton whose per-request data all lives in locals; each method creates its own
 * SimpleDateFormat instances instead of sharing one as a field, so concurrent requests share only
 * the injected beans and the two configured values.
 */
@Service
public class StatisticsServiceImpl implements StatisticsService {

    @Resource
    private StatisticsMapper statisticsMapper;

    @Resource
    private SysDeptMapper sysDeptMapper;

    /**
     * Read as a long from sell_deptId but narrowed to int when passed to the mapper, so the
     * configured id has to fit in an int to reach the query unchanged.
     */
    @Value("${sell_deptId}") // 销售部门列表分机部门的顶级部门 id
    private long sell_deptId;

    /**
     * The export file name is appended to this value by plain string concatenation, so the
     * configured path needs its trailing separator for the file to land inside that folder.
     */
    @Value("${customerFollowForm}") // 导出的文件路径
    private String customerFollowForm;

    @Resource
    private SysUserService sysUserService;
    @Resource
    private TabInformationClassService tabInformationClassService;


    /**
     * 获取所有销售部门的列表 根据配置的部门 id 选出该部门的子部门列表
     */
    @Override
    public List<SysDept> findAllSaleDeptFenJi(){
        // Which departments count as children of the configured root, direct or deeper, is decided
        // by the getChildDeptByPDept query; the list is returned without further filtering.
        List<SysDept> childDeptList = sysDeptMapper.getChildDeptByPDept((int)sell_deptId);

        return childDeptList;
    }


    /**
     * Fills the information view with the current page of rows as display objects, the total,
     * today's and yesterday's counts, one chart series chosen by form, and the icon totals. form
     * must be non-null, since equals is called on it; a form other than 0, 1 or 2 leaves the chart
     * fields unset. ParseException comes only from forms 1 and 2, when startTime does not match
     * yyyy-MM-dd HH:mm:ss.
     */
    @Override
    public FindInformationStatisticsVo findInfoStaticsByWrapper(FindInformationStatisticsPojo f) throws ParseException {
        int page = f.getPage();
        int pageSize = f.getPageSize();
        String startTime = f.getStartTime();
        String endTime = f.getEndTime();
        String infoClassNo = f.getInfoClassNo();    // 信息分类id

        FindInformationStatisticsVo findInformationStatisticsVo = new FindInformationStatisticsVo();
        // ifTimeIsNull is set only for a missing or empty time; otherwise the view keeps whatever
        // default FindInformationStatisticsVo gives that field.
        if(startTime == null || endTime == null || startTime.equals("") || endTime.equals("")){
            findInformationStatisticsVo.setIfTimeIsNull(1); // 时间为 null 或者空
        }
        // 1.查询列表数据
        // 1.1 构造当前页数据
        Page<TabInformation> tabInformationPage = new Page<>(page, pageSize);
        // 构造 -1 的page对象 目的是查询所有数据
        Page<TabInformation> tabInformationPageAll = new Page<>(0, -1);

        // 1.2 准备 queryWrapper 构造组装查询对象
        QueryWrapper<TabInformation> queryWrapper = new QueryWrapper<>();
        // The addtime range is added only when both values are non-null; if either is null no time
        // filter applies, and both the paged and the unpaged query then cover every date.
        if ((startTime != null && endTime != null)) {
            if (!(startTime.isEmpty() & endTime.isEmpty())) {// 如果开始和结束时间不同时为空
                queryWrapper.between("addtime", startTime, endTime);
            } else { // 如果都为空
                System.out.println("\u6ce8\u610f");
            }
        }
        // A null or empty class id adds no class filter, so all information classes are included.
        if(infoClassNo != null && !infoClassNo.equals("")){
            queryWrapper.eq("classid",infoClassNo);
        }
        // Both calls share queryWrapper, so pageAll holds every row matching the same filters, not
        // just the current page; the today and yesterday counts and the month chart are built from
        // pageAll, while the list and total come from page1.
        IPage<TabInformation> page1 = statisticsMapper.page(tabInformationPage, queryWrapper);
        IPage<TabInformation> pageAll = statisticsMapper.page(tabInformationPageAll, queryWrapper); // 查出所有数据进行下面操作
        // 首先设置 total
        findInformationStatisticsVo.setTotal(page1.getTotal());

        List<TabInformation> records = page1.getRecords(); // 获取当前页信息数据
        List<TabInformation> recordsAll = pageAll.getRecords(); // 获取全部信息数据
        List<TabInformationVo> tabInformationVoList = new ArrayList<>();
        // 翻译里面通过ID查询到的数据
        for (TabInformation tabInformation : records) { // 获取每个数据层的tabInformation
            TabInformationVo tabInformationVo = new TabInformationVo();
            tabInformationVo.setName(tabInformation.getName());

            tabInformationVo.setTel(tabInformation.getTel());

            // 获取经手人字符串
            long saleid = tabInformation.getSaleid();
            // saleid is narrowed to int for the lookup; a user that is not found shows the fixed
            // fallback label instead of a nick name.
            SysUser userById = sysUserService.getUserById((int) saleid);
            if(userById != null){
                String nickName = userById.getNickName();
                tabInformationVo.setSaleidStr(nickName);
            }else {
                tabInformationVo.setSaleidStr("\u672a\u77e5");
            }

            // 获取信息类型字符串
            long classid = tabInformation.getClassid();
            // The long class id goes through its decimal string back to an int; an id outside the
            // int range makes parseInt throw NumberFormatException and ends the request.
            tabInformationVo.setClassidStr(Integer.parseInt(classid + ""));

            // 获取业务员字符串
            long userid = tabInformation.getUserid();
            // Same rule as for the handler above: a userid with no user behind it gets the
            // fallback label.
            SysUser userById1 = sysUserService.getUserById((int) userid);
            tabInformationVo.setUseridStr(userById1 != null ? userById1.getNickName() : "\u672a\u77e5");

            // 获取信息状态
            tabInformationVo.setInforStatus(tabInformation.getInforStatus());

            // 获取信息添加时间
            Timestamp addtime = tabInformation.getAddtime();
            tabInformationVo.setAddtime(addtime);
            tabInformationVoList.add(tabInformationVo);
        }

        // 1.4 把数据库查出来的数据放到Vo类中并返回
        findInformationStatisticsVo.setDataList(tabInformationVoList); // 设置用户信息列表
        // 1.5 查询今日新增客户和昨日新增客户
        Date today = new Date(System.currentTimeMillis());
        // Today and yesterday come from the server clock, not from startTime or endTime, but they
        // are counted only among recordsAll; a requested range that excludes today therefore gives
        // a today count of 0.
        Date yesterday = new Date(System.currentTimeMillis() - 86400000);// 减一天 一天毫秒数是86400000
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
        String todayStr = simpleDateFormat.format(today);
        String yesterdayStr = simpleDateFormat.format(yesterday);
        // 获取今日开始和结束时间
        String todayStart = todayStr + " 00:00:00";
        // The day bounds are built as text in yyyy-MM-dd HH:mm:ss form, which is the layout
        // Timestamp.valueOf accepts, so the conversions below do not throw.
        String todayEnd = todayStr + " 23:59:59";
        // 获取昨日开始和结束时间
        String yesterdayStart = yesterdayStr + " 00:00:00";
        String yesterdayEnd = yesterdayStr + " 23:59:59";
        // 通过时间字符串获取 TimeStamp类型
        Timestamp timeStampTodayStart = Timestamp.valueOf(todayStart);
        Timestamp timeStampTodayEnd = Timestamp.valueOf(todayEnd);

        Timestamp timeStampYesterdayStart = Timestamp.valueOf(yesterdayStart);
        Timestamp timeStampYesterdayEnd = Timestamp.valueOf(yesterdayEnd);
        int todayNewInsertNum = 0;// 今日新插入客户数量
        int yesterdayNewInsertNum = 0;// 昨日新插入客户数量

        for (TabInformation tabInformation : recordsAll) {
            Timestamp addTime = tabInformation.getAddtime();
            // after and before are strict, so an addtime exactly at 00:00:00 or 23:59:59 falls in
            // neither count; a row with a null addtime would throw NullPointerException here.
            if (addTime.after(timeStampTodayStart) && addTime.before(timeStampTodayEnd)) {
                todayNewInsertNum++;
            }
            if (addTime.after(timeStampYesterdayStart) && addTime.before(timeStampYesterdayEnd)) {
                yesterdayNewInsertNum++;
            }
        }
        findInformationStatisticsVo.setNewInformationToday(todayNewInsertNum);
        findInformationStatisticsVo.setNewInformationYesterday(yesterdayNewInsertNum);


        // 2.接着查询柱状图数据
        if(f.getForm().equals("0")){    // form = 0 按月查询
            // Counts every row in recordsAll by calendar month alone, so rows from the same month
            // of different years share one slot. Example: an addtime that the MM pattern formats
            // as 03 parses to 3 and adds one to Mar, which is index 2 in the list.
            List<Integer> yearList = new ArrayList<>();
            int Jan = 0;int Feb = 0;int Mar = 0;int Apr = 0;int May = 0;int June = 0;
            int July = 0;int Aug = 0;int Sept = 0;int Oct = 0;int Nov = 0;int Dec = 0;
            SimpleDateFormat df = new SimpleDateFormat("MM");
            for (TabInformation tabInformation : recordsAll) {
                Timestamp addTime = tabInformation.getAddtime();
                String timeStr = df.format(addTime);
                int month = Integer.parseInt(timeStr);
                switch (month) {
                    case 1:
                        Jan = Jan+1;
                        break;
                    case 2:
                        Feb = Feb+1;
                        break;
                    case 3:
                        Mar = Mar+1;
                        break;
                    case 4:
                        Apr = Apr+1;
                        break;
                    case 5:
                        May = May+1;
                        break;
                    case 6:
                        June = June+1;
                        break;
                    case 7:
                        July = July+1;
                        break;
                    case 8:
                        Aug = Aug+1;
                        break;
                    case 9:
                        Sept = Sept+1;
                        break;
                    case 10:
                        Oct = Oct+1;
                        break;
                    case 11:
                        Nov = Nov+1;
                        break;
                    case 12:
                        Dec = Dec+1;
                        break;
                }
            }
            // Index 0 is January and index 11 December; the list has twelve entries, all zero,
            // even when recordsAll is empty.
            yearList.addAll(Arrays.asList(Jan,Feb,Mar,Apr,May,June,July,Aug,Sept,Oct,Nov,Dec));
            findInformationStatisticsVo.setTableArray(yearList);
        }else if(f.getForm().equals("1")){
            // Day chart for a single month: only the month of startTime matters and the per-day
            // values come from getMonthCountArray; endTime only has to be present and non-empty,
            // and otherwise tableArrayMonth stays unset.
            SimpleDateFormat sdf1 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            SimpleDateFormat sdf2 = new SimpleDateFormat("yyyy-MM");

            if(startTime != null && endTime != null && !startTime.equals("") && !endTime.equals("")){ // 如果startTime和endTime有正确的值，按startTime所在月份查询
                Date parse = sdf1.parse(startTime);
                // parse needs the full yyyy-MM-dd HH:mm:ss text; the result is cut back to its
                // yyyy-MM month, dropping day and time, and that month string is the only argument
                // the mapper gets.
                String format = sdf2.format(parse);
                List<DataValueVo> monthCountArray = statisticsMapper.getMonthCountArray(format);
                findInformationStatisticsVo.setTableArrayMonth(monthCountArray);
            }
        }else if(f.getForm().equals("2") && startTime != null){
            // Week chart: only startTime is checked and used, endTime is ignored. An empty
            // startTime fails in parse, and the ParseException reaches the caller.
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            List<Integer> weekList = new ArrayList<>();
            try {
                // A startTime that fails to parse is rethrown, so the request fails instead of
                // answering an empty chart.
                long time = sdf.parse(startTime).getTime(); // 获取startTime毫秒数
                // Day k (0 to 6) runs from startTime + k*86400000 ms to startTime + (k+1)*86400000
                // - 1000 ms, so each window stops one second before the next begins. A startTime
                // at 00:00:00 gives 00:00:00 to 23:59:59. Windows start at startTime's clock time,
                // not at midnight, and the Monday to Sunday slots are simply days one to seven
                // from startTime. The largest product, 86400000*7 = 604800000, still fits in int
                // arithmetic.
                long MondayStartTime = time;
                long MondayEndTime = time + 86400000 - 1000;
                String startTime1 = sdf.format(MondayStartTime);
                String endTime1 = sdf.format(MondayEndTime);
                // One count query per day, seven in all, each given the two formatted strings
                // rather than millisecond values.
                int Monday = statisticsMapper.getCountByTime(startTime1, endTime1); // 周一查询
                long TuesdayStartTime = time + 86400000;
                long TuesdayEndTime = time + 86400000*2 - 1000;
                String startTime2 = sdf.format(TuesdayStartTime);
                String endTime2 = sdf.format(TuesdayEndTime);
                int Tuesday = statisticsMapper.getCountByTime(startTime2, endTime2); // 周二查询
                long WednesdayStartTime = time + 86400000*2;
                long WednesdayEndTime = time + 86400000*3 - 1000;
                String startTime3 = sdf.format(WednesdayStartTime);
                String endTime3 = sdf.format(WednesdayEndTime);
                int Wednesday = statisticsMapper.getCountByTime(startTime3, endTime3); // 周三查询
                long ThursdayStartTime = time + 86400000*3;
                long ThursdayEndTime = time + 86400000*4 - 1000;
                String startTime4 = sdf.format(ThursdayStartTime);
                String endTime4 = sdf.format(ThursdayEndTime);
                int Thursday = statisticsMapper.getCountByTime(startTime4, endTime4); // 周四查询
                long FridayStartTime = time + 86400000*4;
                long FridayEndTime = time + 86400000*5 - 1000;
                String startTime5 = sdf.format(FridayStartTime);
                String endTime5 = sdf.format(FridayEndTime);
                int Friday = statisticsMapper.getCountByTime(startTime5, endTime5); // 周五查询
                long SaturdayStartTime = time + 86400000*5;
                long SaturdayEndTime = time + 86400000*6 - 1000;
                String startTime6 = sdf.format(SaturdayStartTime);
                String endTime6 = sdf.format(SaturdayEndTime);
                int Saturday = statisticsMapper.getCountByTime(startTime6, endTime6); // 周六查询
                long SundayStartTime = time + 86400000*6;
                long SundayEndTime = time + 86400000*7 - 1000;
                String startTime7 = sdf.format(SundayStartTime);
                String endTime7 = sdf.format(SundayEndTime);
                int Sunday = statisticsMapper.getCountByTime(startTime7, endTime7); // 周日查询
                weekList.addAll(Arrays.asList(Monday,Tuesday,Wednesday,Thursday,Friday,Saturday,Sunday));
            } catch (ParseException e) {
                throw e;
            }
            findInformationStatisticsVo.setTableArray(weekList);
        }

        // 查询图表下面的图标总数据
        if(startTime != null && endTime != null){
            // Needs both times non-null, but empty strings still pass this check and reach
            // getIconArray as they are.
            List<Map<String, Integer>> iconArray = statisticsMapper.getIconArray(startTime, endTime);
            findInformationStatisticsVo.setIconArray(iconArray);
        }
        return findInformationStatisticsVo;
    }

    /**
     * Fills the customer view with today's and yesterday's counts of new customers, follow-ups and
     * deal projects, the current page of customers with display fields, and per-class chart
     * series. range narrows the customers to a department (1) or one sales user (2); form 2, 0 and
     * 1 give weekly, monthly and daily series. form must be non-null. A detailRange that is not a
     * number makes parseInt throw NumberFormatException.
     */
    @Override
    public FindCustomerStatisticsVo findCustomerStaticsByWrapper(FindCustomerStatisticsPojo f) throws ParseException {
        int page = f.getPage();
        int pageSize = f.getPageSize();
        String startTime = f.getStartTime();
        String endTime = f.getEndTime();
        String range = f.getRange();
        String detailRange = f.getDetailRange();
        String form = f.getForm();
        FindCustomerStatisticsVo findCustomerStatisticsVo = new FindCustomerStatisticsVo();
        // 获取今日新增客户数量，今日跟进客户数量，今日成交项目数量
        // 获取昨日新增客户数量，昨日跟进客户数量，昨日成交项目数量
        Date date = new Date();
        // The day bounds come from the server clock and are passed as strings, so each daily count
        // covers whatever the mapper's time query matches between 00:00:00 and 23:59:59. This
        // yyyy-MM-dd formatter is reused further down to parse startTime for the week series.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");// 设置时间格式
        String formatTime = sdf.format(date);
        String todayStartTime = formatTime + " 00:00:00";
        String todayEndTime = formatTime + " 23:59:59";
        // 准备查询昨日数据
        Date yesterdayDate = new Date(date.getTime() - 86400000);
        String yesterdayFormatTime = sdf.format(yesterdayDate);
        String yesterdayStartTime = yesterdayFormatTime + " 00:00:00";
        String yesterdayEndTime = yesterdayFormatTime + " 23:59:59";

        // 通过时间查询客户列表 TabCustomer类
        List<TabCustomer> todayCustomer = statisticsMapper.getCustomerByTime(todayStartTime, todayEndTime);
        // 通过时间查询跟进客户列表 TabProjectFollow类
        List<TabProjectFollow> todayProjectFollow = statisticsMapper.getProjectFollowByTime(todayStartTime, todayEndTime);
        // 通过时间查询项目列表 TabCustProject类
        List<TabCustProject> todayCustProject = statisticsMapper.getProjectByTime(todayStartTime, todayEndTime);

        // The yesterday counts use the same three mapper calls with the previous day's bounds;
        // none of the six counts depends on startTime, endTime or range.
        List<TabCustomer> yesterdayCustomer = statisticsMapper.getCustomerByTime(yesterdayStartTime, yesterdayEndTime);
        List<TabProjectFollow> yesterdayProjectFollow = statisticsMapper.getProjectFollowByTime(yesterdayStartTime, yesterdayEndTime);
        List<TabCustProject> yesterdayCustProject = statisticsMapper.getProjectByTime(yesterdayStartTime, yesterdayEndTime);

        // 往Vo类设置日期和每日的数据
        findCustomerStatisticsVo.setTodayDealProject(todayCustProject.size());
        // These counts are list sizes, so every matching row is fetched only to be counted.
        findCustomerStatisticsVo.setTodayFollowCustomer(todayProjectFollow.size());
        findCustomerStatisticsVo.setTodayNewInsertCustomer(todayCustomer.size());

        findCustomerStatisticsVo.setYesterdayDealProject(yesterdayCustProject.size());
        findCustomerStatisticsVo.setYesterdayFollowCustomer(yesterdayProjectFollow.size());
        findCustomerStatisticsVo.setYesterdayNewInsertCustomer(yesterdayCustomer.size());

        // 设置当前页数据
        // 构造 page和pageAll 对象
        Page<TabCustomer> tabCustomerPage = new Page<>(page, pageSize);
        Page<TabCustomer> tabCustomerPageAll = new Page<>(0, -1);

        QueryWrapper<TabCustomer> queryWrapper = new QueryWrapper<>();
        // With both times non-null, an empty value on either side is rejected. After this block a
        // non-null pair is therefore also non-empty, which the week series relies on when it
        // parses startTime.
        if ((startTime != null && endTime != null)) {// 假如填写startTime和endTime其中有一个空，抛出异常
            if ((!startTime.isEmpty()) && (!endTime.isEmpty())) {// 如果开始和结束时间都不为空
                queryWrapper.between("addtime", startTime, endTime);

            } else { // 如果有一个为空，抛出异常
                int i = 1 / 0;
            }
        }

        // A range other than 1 or 2, including 0 and null, adds no filter, so customers of the
        // whole company are listed.
        if(range != null){ // range为0时表示全公司 1时按部门查 2时按人员查
            if(range.equals("1")){  // 按部门查询 如果是按部门查询 detailRange就是部门的 id
                if(detailRange != null && !detailRange.isEmpty()){
                    // Under range 1 detailRange holds a department id; under range 2 it holds a
                    // user id compared with saleid.
                    int deptId = Integer.parseInt(detailRange);
                    // 先通过 deptId 拿到该部门的 userId 列表，再按销售人员筛选客户
                    List<Integer> userList = statisticsMapper.findUserListByDeptId(deptId);
                    // The customer filter goes through the department's user ids: a customer
                    // counts for the department when its saleid is one of them. A department
                    // without users has no customers.
                    if (userList.isEmpty()) {
                        // An addtime range from 1970-01-01 to the same day stands for an empty
                        // result; it is ANDed with any range set above, so the page, the total and
                        // the charts all come back empty.
                        queryWrapper.between("addtime", "1970-01-01", "1970-01-01");
                    } else {
                        queryWrapper.in("saleid",userList);
                    }
                }else{
                    queryWrapper.between("addtime", "1970-01-01", "1970-01-01");// 如果没传入 id 则查询为空
                }
            }else if (range.equals("2")){ // 按人员查询
                if(detailRange != null && !detailRange.isEmpty()){
                    int userId = Integer.parseInt(detailRange);
                    queryWrapper.eq("saleid",userId);
                }else{
                    queryWrapper.between("addtime", "1970-01-01", "1970-01-01");// 如果没传入 id 则查询为空
                }
            }
        }

        // 设置所有客户列表
         IPage<TabCustomer> page1 = statisticsMapper.page2(tabCustomerPage, queryWrapper);
         // Same two-pass pattern as the information query: page1 gives the list and total, and
         // pageAll gives every row matching the time and range filters, which the chart series
         // use.
         IPage<TabCustomer> pageAll = statisticsMapper.page2(tabCustomerPageAll, queryWrapper); // 查出所有数据进行下面操作
         findCustomerStatisticsVo.setTotal(page1.getTotal());

         List<TabCustomer> records = page1.getRecords();
         List<TabCustomerVo> tabCustomerVoList = new ArrayList<>();
         for(TabCustomer tabCustomer : records){
             TabCustomerVo tabCustomerVo = new TabCustomerVo();

             tabCustomerVo.setName(tabCustomer.getName());
             tabCustomerVo.setTel(tabCustomer.getTel());
             // 获取经手人字符串
             long saleid = tabCustomer.getSaleid();
             // The full user id list is fetched again for every row; a saleid outside it gets the
             // fixed fallback label without a getUserById call.
             List<Integer> allUser = statisticsMapper.findAllUser();
             if(allUser.contains((int) saleid)){
                 SysUser userById = sysUserService.getUserById((int) saleid);
                 String nickName = userById.getNickName();
                 tabCustomerVo.setSaleidStr(nickName);
             }else {
                 tabCustomerVo.setSaleidStr("\u672a\u77e5");
             }
             // 获取公司名
             String company = tabCustomer.getCompany();
             tabCustomerVo.setCompany(company);
             // 获取项目数量 (需要根据客户id查project表)
             long customerId = tabCustomer.getId();
             // One count query on the project table per listed customer, keyed by the customer's
             // id.
             int numberOfAllProject = statisticsMapper.getNumberOfAllProjectByCustomerId(customerId);
             tabCustomerVo.setNumberOfAllProject(numberOfAllProject);
             // 获取成交状态
             tabCustomerVo.setDealStatus(tabCustomer.getDealStatus());
             // 获取客户等级
             tabCustomerVo.setCustLevel(tabCustomer.getCustLevel());
             // 获取客户类型
             tabCustomerVo.setCustType(tabCustomer.getCustType());
             // 获取公司信息类型
             int classid = (int) tabCustomer.getClassid();
             // The information class id list is also fetched per row; a class id not in it is
             // shown as -1 instead of the stored value.
             List<Integer> allClassId = statisticsMapper.getAllInformationClassId();
             if(allClassId.contains(classid)){
                 tabCustomerVo.setClassidStr(classid);
             }else{
                 tabCustomerVo.setClassidStr(-1);
             }

             // 获取公司信息来源
            /*** 1:自动分配，2:客户介绍，3:电话营销，4:独立开发*/
             long inforSource = tabCustomer.getInforSource();
             // Codes 1 to 4 map to four fixed labels; any other code, including 0, gets the same
             // fallback label as an unknown user.
             if(inforSource == 1){
                 tabCustomerVo.setInforSourceVo("\u81ea\u52a8\u5206\u914d");
             }else if(inforSource == 2){
                 tabCustomerVo.setInforSourceVo("\u5ba2\u6237\u4ecb\u7ecd");
             }else if(inforSource == 3){
                 tabCustomerVo.setInforSourceVo("\u7535\u8bdd\u8425\u9500");
             }else if(inforSource == 4){
                 tabCustomerVo.setInforSourceVo("\u72ec\u7acb\u5f00\u53d1");
             }else{
                 tabCustomerVo.setInforSourceVo("\u672a\u77e5");
             }

             tabCustomerVoList.add(tabCustomerVo);
         }
        // 设置所有的客户列表
         findCustomerStatisticsVo.setDataList(tabCustomerVoList);

         // 设置成交项目情况统计图下面的表格
         List<TabCustomer> allTabCustomers = pageAll.getRecords();
         // All three series group pageAll's rows by classid, so they honour the time and range
         // filters but not the page limits.
         if(form.equals("2")){ //按周查询

            // The HashSet keeps one entry per class id in no defined order, so the order of series
            // in the result is not fixed either.
            Set<Long> classIdSet = new HashSet<>();

             for(TabCustomer tabCustomer : allTabCustomers){
                long classid = tabCustomer.getClassid();
                classIdSet.add(classid);
            }
            // 遍历classIdSet 每次循环构造一个StringListIntegerVo数据在去查list
            List<StringListIntegerVo> result = new ArrayList<>();
            for(long classId : classIdSet){
                StringListIntegerVo stringListIntegerVo = new StringListIntegerVo(); // 新建StringListIntegerVo对象
                List<Integer> listInteger = new ArrayList<>();

                int Monday = 0;
                int Tuesday = 0;
                int Wednesday = 0;
                int Thursday = 0;
                int Friday = 0;
                int Saturday = 0;
                int Sunday = 0;
                for (TabCustomer tabCustomer : allTabCustomers) {
                    Timestamp addtime = tabCustomer.getAddtime();
                    long time = addtime.getTime();
                    if(tabCustomer.getClassid() == classId){// 如果此数据信息分类与查询id吻合
                        // sdf is the yyyy-MM-dd formatter, and DateFormat.parse(String) ignores
                        // text after the pattern, so a startTime with a time part parses to
                        // midnight of its date and the week starts there. Slot k counts addtime in
                        // the half-open range [start + k*86400000, start + (k+1)*86400000);
                        // anything outside the seven days is dropped. Example: an addtime 30 hours
                        // after that midnight is 108000000 ms, inside [86400000, 172800000), so it
                        // counts as Tuesday. A null startTime or endTime leaves all seven at zero.
                        if(startTime != null && endTime != null){
                            Date parse = sdf.parse(startTime);
                            long startTimeLong = parse.getTime();// 根据startTime将毫秒值对一周7天进行分组
                            if(time >= startTimeLong && time < (startTimeLong + 86400000)){
                                Monday++;
                            }else if(time >= (startTimeLong + 86400000) && time < (startTimeLong + 86400000*2)){
                                Tuesday++;
                            }else if(time >= (startTimeLong + 86400000*2) && time < (startTimeLong + 86400000*3)){
                                Wednesday++;
                            }else if(time >= (startTimeLong + 86400000*3) && time < (startTimeLong + 86400000*4)){
                                Thursday++;
                            }else if(time >= (startTimeLong + 86400000*4) && time < (startTimeLong + 86400000*5)){
                                Friday++;
                            }else if(time >= (startTimeLong + 86400000*5) && time < (startTimeLong + 86400000*6)){
                                Saturday++;
                            }else if(time >= (startTimeLong + 86400000*6) && time < (startTimeLong + 86400000*7)){
                                Sunday++;
                            }
                        }
                    }
                }

                listInteger.addAll(Arrays.asList(Monday,Tuesday,Wednesday,Thursday,Friday,Saturday,Sunday));
                // 正常情况Monday + Tuesday+ Wednesday + Thursday + Friday + Saturday+ Sunday 应该等于
                // 该分类客户在这一周内的数量
                List<Integer> allClassId = statisticsMapper.getAllInformationClassId();
                // The class list and the class name are looked up once per class id. A class id
                // missing from that list still adds an entry, but with neither name nor counts
                // set.
                if(allClassId.contains((int)classId)){
                    TabInformationClass informationClassByID = tabInformationClassService.findInformationClassByID((int) classId);
                    String name = informationClassByID.getName();
                    stringListIntegerVo.setString(name);
                    stringListIntegerVo.setListInteger(listInteger);
                }
                result.add(stringListIntegerVo);
            }

            // 对每个信息分类id设置一个StringListIntegerVo数据
             findCustomerStatisticsVo.setCustomerInfoClassStatics(result);

         }else if(form.equals("0")){//按月查询
             // 保证 classId 不重复
             Set<Long> classIdSet = new HashSet<>();

             // Month series per class: counts use the calendar month alone, so different years
             // merge. Example: an addtime in month 11 adds to Nov, index 10. Nothing is counted
             // when startTime or endTime is null.
             for(TabCustomer tabCustomer : allTabCustomers){
                 long classid = tabCustomer.getClassid();
                 classIdSet.add(classid);
             }
             // 遍历classIdSet 每次循环构造一个StringListIntegerVo数据在去查list
             List<StringListIntegerVo> result = new ArrayList<>();
             for(long classId : classIdSet){
                 StringListIntegerVo stringListIntegerVo = new StringListIntegerVo(); // 新建StringListIntegerVo对象
                 List<Integer> listInteger = new ArrayList<>();

                 int Jan = 0;int Feb = 0;int Mar = 0;int Apr = 0;int May = 0;int June = 0;
                 int July = 0;int Aug = 0;int Sept = 0;int Oct = 0;int Nov = 0;int Dec = 0;

                 for (TabCustomer tabCustomer : allTabCustomers) {
                     // 遍历一个客户
                     Timestamp addtime = tabCustomer.getAddtime();
                     long time = addtime.getTime();
                     Date date1 = new Date(time);
                     if(tabCustomer.getClassid() == classId){// 如果此客户信息分类与查询id吻合
                         if(startTime != null && endTime != null){
                             // 判断这个添加时间属于哪个月
                             SimpleDateFormat sdf2 = new SimpleDateFormat("MM");
                             // A new formatter is made for each counted customer; MM yields 01 to
                             // 12, so each parsed month hits one of the twelve cases.
                             String format = sdf2.format(date1);
                             int Month = Integer.parseInt(format);
                             switch (Month) {
                                 case 1:
                                     Jan = Jan+1;
                                     break;
                                 case 2:
                                     Feb = Feb+1;
                                     break;
                                 case 3:
                                     Mar = Mar+1;
                                     break;
                                 case 4:
                                     Apr = Apr+1;
                                     break;
                                 case 5:
                                     May = May+1;
                                     break;
                                 case 6:
                                     June = June+1;
                                     break;
                                 case 7:
                                     July = July+1;
                                     break;
                                 case 8:
                                     Aug = Aug+1;
                                     break;
                                 case 9:
                                     Sept = Sept+1;
                                     break;
                                 case 10:
                                     Oct = Oct+1;
                                     break;
                                 case 11:
                                     Nov = Nov+1;
                                     break;
                                 case 12:
                                     Dec = Dec+1;
                                     break;
                             }
                         }
                     }
                 }

                 listInteger.addAll(Arrays.asList(Jan,Feb,Mar,Apr,May,June,July,Aug,Sept,Oct,Nov,Dec));
                 // 正常情况各月数量之和应该等于该分类客户数量
                 List<Integer> allClassId = statisticsMapper.getAllInformationClassId();
                 if(allClassId.contains((int)classId)){
                     TabInformationClass informationClassByID = tabInformationClassService.findInformationClassByID((int) classId);
                     String name = informationClassByID.getName();
                     stringListIntegerVo.setString(name);
                     stringListIntegerVo.setListInteger(listInteger);
                 }
                 result.add(stringListIntegerVo);
             }

             // 对每个信息分类id设置一个StringListIntegerVo数据
             findCustomerStatisticsVo.setCustomerInfoClassStatics(result);

         }else if(form.equals("1")){// 按天查询
             // 保证 classId 不重复
             Set<Long> classIdSet = new HashSet<>();

             // Day series per class by day of month: rows from different months with the same day
             // number share a slot, so the 5th of any month adds to day5, index 4. The list has 31
             // entries whatever the length of the month.
             for(TabCustomer tabCustomer : allTabCustomers){
                 long classid = tabCustomer.getClassid();
                 classIdSet.add(classid);
             }
             // 遍历classIdSet 每次循环构造一个StringListIntegerVo数据在去查list
             List<StringListIntegerVo> result = new ArrayList<>();
             for(long classId : classIdSet){
                 StringListIntegerVo stringListIntegerVo = new StringListIntegerVo(); // 新建StringListIntegerVo对象
                 List<Integer> listInteger = new ArrayList<>();

                 int day1 = 0;int day2 = 0;int day3 = 0;int day4 = 0;int day5 = 0;int day6 = 0;int day7 = 0;int day8 = 0;
                 int day9 = 0;int day10 = 0;int day11 = 0;int day12 = 0;int day13 = 0;int day14 = 0;int day15 = 0;int day16 = 0;
                 int day17 = 0;int day18 = 0;int day19 = 0;int day20 = 0;int day21 = 0;int day22 = 0;int day23 = 0;int day24 = 0;
                 int day25 = 0;int day26 = 0;int day27 = 0;int day28 = 0;int day29 = 0;int day30 = 0;int day31 = 0;

                 for (TabCustomer tabCustomer : allTabCustomers) {
                     // 遍历一个客户
                     Timestamp addtime = tabCustomer.getAddtime();
                     long time = addtime.getTime();
                     Date date1 = new Date(time);
                     if(tabCustomer.getClassid() == classId){// 如果此客户信息分类与查询id吻合
                         if(startTime != null && endTime != null){
                             // 判断这个添加时间属于哪一天
                             SimpleDateFormat sdf2 = new SimpleDateFormat("dd");
                             String format = sdf2.format(date1);
                             int day = Integer.parseInt(format);
                             switch (day) {
                                 case 1:
                                     day1 = day1+1;
                                     break;
                                 case 2:
                                     day2 = day2+1;
                                     break;
                                 case 3:
                                     day3 = day3+1;
                                     break;
                                 case 4:
                                     day4 = day4+1;
                                     break;
                                 case 5:
                                     day5 = day5+1;
                                     break;
                                 case 6:
                                     day6 = day6+1;
                                     break;
                                 case 7:
                                     day7 = day7+1;
                                     break;
                                 case 8:
                                     day8 = day8+1;
                                     break;
                                 case 9:
                                     day9 = day9+1;
                                     break;
                                 case 10:
                                     day10 = day10+1;
                                     break;
                                 case 11:
                                     day11 = day11+1;
                                     break;
                                 case 12:
                                     day12 = day12+1;
                                     break;
                                 case 13:
                                     day13 = day13+1;
                                     break;
                                 case 14:
                                     day14 = day14+1;
                                     break;
                                 case 15:
                                     day15 = day15+1;
                                     break;
                                 case 16:
                                     day16 = day16+1;
                                     break;
                                 case 17:
                                     day17 = day17+1;
                                     break;
                                 case 18:
                                     day18 = day18+1;
                                     break;
                                 case 19:
                                     day19 = day19+1;
                                     break;
                                 case 20:
                                     day20 = day20+1;
                                     break;
                                 case 21:
                                     day21 = day21+1;
                                     break;
                                 case 22:
                                     day22 = day22+1;
                                     break;
                                 case 23:
                                     day23 = day23+1;
                                     break;
                                 case 24:
                                     day24 = day24+1;
                                     break;
                                 case 25:
                                     day25 = day25+1;
                                     break;
                                 case 26:
                                     day26 = day26+1;
                                     break;
                                 case 27:
                                     day27 = day27+1;
                                     break;
                                 case 28:
                                     day28 = day28+1;
                                     break;
                                 case 29:
                                     day29 = day29+1;
                                     break;
                                 case 30:
                                     day30 = day30+1;
                                     break;
                                 case 31:
                                     day31 = day31+1;
                                     break;
                             }
                         }
                     }
                 }

                 // Slot order is day1 to day31; days a month does not have simply stay zero.
                 listInteger.addAll(Arrays.asList(day1,day2,day3,day4,day5,day6,day7,day8,day9,day10,day11,day12,day13,day14,day15,day16,day17,day18,day19,day20,day21,day22,day23,day24,day25,day26,day27,day28,day29,day30,day31));
                 // 正常情况各天数量之和应该等于该分类客户数量
                 List<Integer> allClassId = statisticsMapper.getAllInformationClassId();
                 // Same naming rule as the weekly series: an unknown class id leaves the entry
                 // without name or counts.
                 if(allClassId.contains((int)classId)){
                     TabInformationClass informationClassByID = tabInformationClassService.findInformationClassByID((int) classId);
                     String name = informationClassByID.getName();
                     stringListIntegerVo.setString(name);
                     stringListIntegerVo.setListInteger(listInteger);
                 }
                 result.add(stringListIntegerVo);
             }

             // 对每个信息分类id设置一个StringListIntegerVo数据
             findCustomerStatisticsVo.setCustomerInfoClassStatics(result);
         }

         return findCustomerStatisticsVo;
    }

    /**
     * Writes the follow-ups between startTime and endTime as an .xls into customerFollowForm,
     * after translating codes in each row into labels. Returns just the file name, not the full
     * path, or null when writing the workbook fails.
     */
    @Override
    public String exportCustomerFollowSituation(String startTime, String endTime) {
        // 通过日期设置文件名 形如 20211208193232.xls
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss");
        // The name has one-second resolution, so two exports started within the same second share
        // one file name.
        Date date = new Date();
        String format = sdf.format(date);
        String fileName = format + ".xls";
        // ------创建指定文件------
        File file = new File(customerFollowForm + fileName);
        // 判断路径文件是否存在
        if (!file.exists()) {
            // 如果文件不存在，那么创建指定文件
            try {
                // A creation failure is only printed; the method carries on, and the write below
                // decides whether a name or null is returned.
                file.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        // 查询需要导出的数据
        List<DataVo> dataVoList = statisticsMapper.getFollowByTime(startTime, endTime);
        // 循环数据改成中文
        for(DataVo dataVo : dataVoList){
            String saleId = dataVo.getSaleId();
            // A null or empty saleId is left as it is. Otherwise it must parse as an int, and it
            // is replaced by the user's nick name, or the unknown label for a user who is gone.
            if(saleId == null || saleId.equals("")){
            }else{
                SysUser userById = sysUserService.getUserById(Integer.parseInt(saleId));
                dataVo.setSaleId(userById != null ? userById.getNickName() : "\u672a\u77e5");
            }
            // 设置 跟进状态
            String followStatus = dataVo.getFollowStatus();
            // Codes 1 to 4 get their own labels and any other non-empty code gets a fifth fixed
            // label; null and empty values stay as they are.
            if(followStatus == null || followStatus.equals("")){
            }else{
                if(followStatus.equals("1")){
                    dataVo.setFollowStatus("\u9996\u6b21\u8ddf\u8fdb");
                }else if(followStatus.equals("2")){
                    dataVo.setFollowStatus("\u591a\u6b21\u8ddf\u8fdb");
                }else if(followStatus.equals("3")){
                    dataVo.setFollowStatus("\u6210\u4ea4");
                }else if(followStatus.equals("4")){
                    dataVo.setFollowStatus("\u6210\u4ea4\u540e\u8ddf\u8fdb");
                }else {
                    dataVo.setFollowStatus("\u672a\u8ddf\u8fdb");
                }
            }
            // Only codes 0 and 1 are translated; any other non-empty deal status keeps its raw
            // value, unlike the follow status above.
            String dealStatus = dataVo.getDealStatus();
            // 设置 成交状态
            if(dealStatus == null || dealStatus.equals("")){
            }else{
                if(dealStatus.equals("0")){
                    dataVo.setDealStatus("\u672a\u6210\u4ea4");
                }else if(dealStatus.equals("1")){
                    dataVo.setDealStatus("\u6210\u4ea4");
                }
            }
            // 设置 客户来源
            String customerFrom = dataVo.getCustomerFrom();
            // Codes 1 to 4 use the same four labels as inforSource in the customer list; other
            // codes are kept unchanged.
            if(customerFrom == null || customerFrom.equals("")){
            }else{
                if(customerFrom.equals("1")){
                    dataVo.setCustomerFrom("\u81ea\u52a8\u5206\u914d");
                }else if(customerFrom.equals("2")){
                    dataVo.setCustomerFrom("\u5ba2\u6237\u4ecb\u7ecd");
                }else if(customerFrom.equals("3")){
                    dataVo.setCustomerFrom("\u7535\u8bdd\u8425\u9500");
                }else if(customerFrom.equals("4")){
                    dataVo.setCustomerFrom("\u72ec\u7acb\u5f00\u53d1");
                }
            }
        }
        // The workbook is built only after every row has been translated, since exportData reads
        // the DataVo values as they stand at this point.
        HSSFWorkbook sheets = ExcelWriter.exportData(dataVoList);
        try {
            // A write failure is printed and reported to the caller as null instead of a file
            // name.
            sheets.write(file);
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
        return fileName;
    }


    /**
     * Passes the time range straight to the mapper; the returned DTOs are the input that download
     * expects.
     */
    @Override
    public List<ExportCustomerFollowUpInformationDto> queryByTime(String startTime, String endTime) {
        return statisticsMapper.queryByTime(startTime,endTime);
    }

    /**
     * Turns each DTO into one LinkedHashMap whose keys become the header row, then hands the list
     * to downloadExcel, which writes the HTTP response. An empty DTO list gives an empty map list.
     */
    @Override
    public void download(List<ExportCustomerFollowUpInformationDto> customerFollowUpInformationDtoList, HttpServletResponse response, String startTime, String endTime) throws IOException {
        // list中存放多个map，每个map对应一行，每个map的key对应一列
        List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
        for (ExportCustomerFollowUpInformationDto dto : customerFollowUpInformationDtoList) {
            // 使用linkedHashMap保证存入的顺序和遍历的顺序一致。这样excel导出文件中每一列的顺序就是map的put顺序
            Map<String, Object> map = new LinkedHashMap<String, Object>();
            map.put("\u59d3\u540d", dto.getName());
            map.put("\u7535\u8bdd", dto.getTel());
            map.put("qq", dto.getQq());
            map.put("\u5fae\u4fe1", dto.getWeiXin());
            map.put("\u5ba2\u6236\u5730\u5740", dto.getCustomerAddress());
            map.put("\u662f\u5426\u5e9f\u5f03", dto.getIsGiveUp());
            map.put("\u5e9f\u5f03\u539f\u56e0", dto.getNonDealReason());
            map.put("\u9500\u552e\u4eba\u5458", dto.getSaleName());
            map.put("\u516c\u53f8\u540d\u79f0", dto.getCompanyName());
            map.put("\u6210\u4ea4\u72b6\u6001", dto.getDealStatus());
            map.put("\u6210\u4ea4\u6570\u91cf", dto.getDealCount());
            map.put("\u9879\u76ee\u540d\u79f0", dto.getProjectName());
            map.put("\u9879\u76ee\u72b6\u6001", dto.getProjectStatus());
            map.put("\u9996\u6b21\u8ddf\u8fdb\u65f6\u95f4", dto.getFirstFollowTime());
            map.put("\u6700\u540e\u8ddf\u8fdb\u65f6\u95f4", dto.getEndFollowTime());
            map.put("\u9879\u76ee\u6210\u4ea4\u65f6\u95f4", dto.getProjectDealTime());
            map.put("\u672a\u6210\u4ea4\u539f\u56e0", dto.getNonDealReason());
            map.put("\u53d1\u7968\u4fe1\u606f", dto.getInvoicingInformation());
            map.put("\u5f00\u7968\u516c\u53f8\u540d\u79f0", dto.getCompanyNameFp());
            map.put("\u7a0e\u53f7", dto.getDutyParagraph());
            map.put("\u5f00\u6237\u884c\u8d26\u53f7", dto.getAccountNumberOfTheOpeningBank());
            map.put("\u5f00\u7968\u516c\u53f8\u5730\u5740", dto.getCompanyAddress());
            map.put("\u4fe1\u606f\u5206\u7c7b", dto.getInformationClass());
            map.put("\u5ba2\u6237\u6765\u6e90", dto.getInformationSource());
            map.put("\u5ba2\u6237\u7ea7\u522b", dto.getCustomerLevel());
            map.put("\u5ba2\u6237\u7c7b\u578b", dto.getCustomerType());
            map.put("\u63a8\u5e7f\u4eba",dto.getPromoterName());
            map.put("\u539f\u9500\u552e\u4eba\u5458",dto.getPreviousSalesperson());
            map.put("ERP\u5355\u53f7",dto.getErpOrderNo());
            list.add(map);
        }
        // 将数据集合通过response对象导出为excel文件
        downloadExcel(list, response, startTime, endTime);
    }

    /**
     * The temp folder comes from java.io.tmpdir with a separator appended, read once when the
     * class loads.
     */
    public static final String SYS_TEM_DIR = System.getProperty("java.io.tmpdir") + File.separator;

    /**
     * Writes the rows to a uniquely named .xlsx in the temp folder, sizes the columns, then
     * streams the workbook to the response as an attachment. The headers are set before
     * getOutputStream and flush, because writing the body commits the response.
     */
    public static void downloadExcel(List<Map<String, Object>> list, HttpServletResponse response, String startTime, String endTime) throws IOException {
        String tempPath = SYS_TEM_DIR + IdUtil.fastSimpleUUID() + ".xlsx";
        File file = new File(tempPath);
        // A big writer is backed by a streaming workbook, which is why getSheet can be cast to
        // SXSSFSheet below.
        BigExcelWriter writer = ExcelUtil.getBigWriter(file);
        // 一次性写出内容，使用默认样式，强制输出标题
        writer.write(list, true);
        SXSSFSheet sheet = (SXSSFSheet)writer.getSheet();
        //设置自动列宽
        sheet.trackAllColumnsForAutoSizing();
        // An SXSSFSheet sizes only columns it tracks, and sizing an untracked column throws
        // IllegalStateException, so tracking is turned on for all columns first.
        writer.autoSizeColumnAll();
        //response为HttpServletResponse对象
        response.setContentType("application/vnd.openxmlformats-officedocument.spreadsheetml.sheet;charset=utf-8");
        // The file name is startTime, a tilde, endTime and a fixed suffix; URLEncoder form-encodes
        // it, so a space in either time arrives as a plus sign.
        String fileName = startTime + "~" + endTime + "\u5ba2\u6237\u56de\u8bbf\u8d44\u6599.xlsx";
        // 中文文件名需要编码
        String encodedFileName = URLEncoder.encode(fileName, "UTF-8");
        response.setHeader("Content-Disposition", "attachment;filename="+ encodedFileName);
        ServletOutputStream out=response.getOutputStream();

        // deleteOnExit removes the temp file only when the JVM stops, so each download's file
        // stays in the temp folder until then.
        file.deleteOnExit();
        // With true, flush writes the workbook to out and then closes out.
        writer.flush(out, true);
        // 关闭输出流
        IoUtil.close(out);
        // disposes the streaming workbook's temporary sheet files
        writer.close();
    }
}
