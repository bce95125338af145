/*
 * Serves statistics under /api/statistics. It lists sales branches as value/label options, and
 * runs information and customer statistics from query objects bound from request parameters.
 * Follow-up data can be exported either as a string result or by writing a file straight into the
 * servlet response. Query endpoints wrap service results in ResultState and map empty or null
 * results and exceptions to distinct codes.
 */
package me.obnetor.controller;

import io.swagger.annotations.ApiOperation;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import javax.annotation.Resource;
import javax.servlet.http.HttpServletResponse;

import me.obnetor.domain.SysDept;
import me.obnetor.domain.transmit.FindCustomerStatisticsPojo;
import me.obnetor.domain.transmit.FindInformationStatisticsPojo;
import me.obnetor.domain.vo.FindCustomerStatisticsVo;
import me.obnetor.domain.vo.FindInformationStatisticsVo;
import me.obnetor.domain.vo.ValueLabelPojo;
import me.obnetor.response.ResultState;
import me.obnetor.service.StatisticsService;

import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping("/api/statistics")
public class StatisticsController {
    @Resource
    private StatisticsService statisticsService;

    /**
     * 返回所有销售部的部门下的所有销售部
     * @return
     */
    @GetMapping("findAllSaleDept")
    public ResultState findAllSaleDept(){
        List<SysDept> allSaleDeptFenJi;
        try {
            allSaleDeptFenJi = statisticsService.findAllSaleDeptFenJi();//获取所有销售分部
            List<ValueLabelPojo> valueLabelPojoList = new ArrayList<>();
            // value is a 1-based position in the service's order, not an id. For example, three
            // branches get values 1, 2 and 3, while leaderId carries each branch's deptId cast to
            // int.
            int i =1;//设置value的第一个值
            //给Value和Label赋值
            for (SysDept sysDept : allSaleDeptFenJi) {
                ValueLabelPojo valueLabelPojo = new ValueLabelPojo();
                valueLabelPojo.setLabel(sysDept.getName());
                valueLabelPojo.setLeaderId((int) sysDept.getDeptId());
                valueLabelPojo.setValue(i);
                valueLabelPojoList.add(valueLabelPojo);
                i++;
            }

            // An empty result is still a success, but with code 201 and an empty list, so a caller
            // can tell "nothing found" apart from an error.
            if(allSaleDeptFenJi.size()!=0){
                return ResultState.success(200,"查询成功",valueLabelPojoList);
            }else{
                return ResultState.success(201,"查询为空",valueLabelPojoList);

            }
        } catch (Exception e) {
            e.printStackTrace();
            // Any exception thrown inside the try, including one from iterating a null list,
            // becomes code 400.
            return ResultState.error(400,"出错啦");
        }
    }

    /**
     * 按条件根据信息查询信息统计
     * @param findInformationStatisticsPojo
     * @return
     */
    @GetMapping("findInfoStaticsByWrapper")
    public ResultState findInfoStaticsByWrapper(FindInformationStatisticsPojo findInformationStatisticsPojo){
        try {
            // The checks run in order. A null result gives 400. Otherwise an ifTimeIsNull flag of
            // 1, which the service sets when no time was passed, gives 403. Any other flag value
            // gives 200 with the data.
            FindInformationStatisticsVo findInformationStatisticsVo =  statisticsService.findInfoStaticsByWrapper(findInformationStatisticsPojo);

            //判断查询返回的内容是否为空
            if(findInformationStatisticsVo !=null){
                //判断是否传递过时间
                if (findInformationStatisticsVo.getIfTimeIsNull()!=1){
                    return ResultState.success(200,"查询成功",findInformationStatisticsVo);
                }else {
                    return ResultState.error(403,"没有传递查询时间");
                }

            }else {
                return ResultState.error(400,"查询失败",null);
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Exceptions map to 401 here, whereas findAllSaleDept uses 400 for the same case.
            return ResultState.error(401,"出错了",null);
        }
    }

    /**
     * 根据客户统计信息（负责人、信息来源、客户名称、创建时间、查询状态）
     * 查询客户信息统计情况
     * @param f
     * @return
     */
    @GetMapping("findCustomerStaticsByWrapper")
    public ResultState findCustomerStaticsByWrapper(FindCustomerStatisticsPojo f){
        try {
            // Customer statistics have no time check: a null result gives 400, a non-null one
            // gives 200, and an exception gives 401.
            FindCustomerStatisticsVo findCustomerStatisticsVo = statisticsService.findCustomerStaticsByWrapper(f);
            if (findCustomerStatisticsVo!=null){
                return ResultState.success(200,"查询成功",findCustomerStatisticsVo);
            }else {
                return ResultState.error(400,"查询失败",null);
            }
        } catch (Exception e) {
            e.printStackTrace();
            return ResultState.error(401,"出错啦",null);
        }
    }
    

    /**
     * 导出跟进情况
     * @param startTime
     * @param endTime
     * @return
     */
    @GetMapping("exportCustomerFollowSituation")
    public ResultState exportCustomerFollowSituation(String startTime,String endTime){
        String s = statisticsService.exportCustomerFollowSituation(startTime, endTime);
        // The null check comes first so equals is never called on null. Both null and an empty
        // string count as a failed export. There is no try/catch, so service exceptions propagate
        // out of this method.
        if (null!=s&&!s.equals("")){

            return ResultState.success(200,"导出成功",s);
        }else {

            return ResultState.error(400, "导出失败", null);
        }
    }


    @ApiOperation("导出客户回访资料")
    @GetMapping("/download")
    public void exportCustomerFollowUpInformation(HttpServletResponse response,String startTime,String endTime) throws IOException {
        // queryByTime runs first, and its rows are handed to download together with the response
        // and the same time bounds. download writes the output into the response itself, which is
        // why this method returns nothing.
        statisticsService.download(statisticsService.queryByTime(startTime,endTime), response,startTime,endTime);
    }
}
