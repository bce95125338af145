/*
 * Manages per-salesperson assignment weights for information classes. It saves a user's weight
 * list, reads it back, updates or deletes single rows, and picks a salesperson for a class. A
 * successful weight save also appends an audit line to a local log file. The line records the
 * acting user, client IP, target user and submitted weights. Service results are treated as counts
 * or ids where 0 means failure.
 */
package me.obnetor.controller;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import javax.servlet.http.HttpServletRequest;

import lombok.AllArgsConstructor;
import lombok.extern.slf4j.Slf4j;
import me.obnetor.domain.TabAssignWeight;
import me.obnetor.domain.vo.AssignWeightVo;
import me.obnetor.domain.vo.SysUser;
import me.obnetor.response.ResultState;
import me.obnetor.service.SysUserService;
import me.obnetor.service.TabAssignWeightService;
import me.obnetor.utils.SecurityUtils;

import org.springframework.web.bind.annotation.DeleteMapping;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

/**
 * 用于修改销售人员权重和信息分配
 */
@Slf4j
@AllArgsConstructor
@RestController
@RequestMapping("/api/tabAssignWeight")
public class TabAssignWeightController {

    private final TabAssignWeightService tabAssignWeightService;
    private final SysUserService sysUserService;

    @PostMapping("insertWeight")
    public ResultState insertWeight(@RequestBody AssignWeightVo assignWeightVo, HttpServletRequest request) {
        int userId = assignWeightVo.getUserId();
        List<TabAssignWeight> weightInfoList = assignWeightVo.getWeightInfoList();
        int i = tabAssignWeightService.insertWeight(userId, weightInfoList);

        // A return of 0 is taken to mean nothing was written, and in that case no audit line is
        // produced.
        if (i == 0) {
            return ResultState.error(i,"更新权重失败");
        }else{
            // The acting user comes from the security context rather than the request body, so the
            // log records who made the change. This runs only after a successful write.
            String username= SecurityUtils.getCurrentUser().getUsername();

            // 获取 IP 地址
            String ipAddress = request.getRemoteAddr();

            // 记录日志到本地文件
            writeLogToFile(username, ipAddress, weightInfoList,String.valueOf(userId));

            return ResultState.success(i, "更新权重成功");
        }

    }

    /**
     * Builds one line per call, for example "<time> - 用户: admin对12 - 操作: [weights] ip地址为:<ip>".
     * The weight list is rendered through its toString.
     */
    private void writeLogToFile(String username, String ipAddress, List<TabAssignWeight> weightInfoList,String userId) {
        // A new SimpleDateFormat is created per call because that class is not thread-safe and
        // this controller instance serves concurrent requests.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        String logMessage = sdf.format(new Date()) + " - 用户: " + username +"对"+ userId+" - 操作: " + weightInfoList + " ip地址为:" + ipAddress + "\n";

        // 指定日志文件路径
        String logFilePath = "D:\\logs\\日志.txt";
        // Converting to an absolute file ensures getParentFile returns the directory part of the
        // path.
        File logFile = new File(logFilePath).getAbsoluteFile();

        // 确保父目录存在
        File logDir = logFile.getParentFile();
        if (!logDir.exists()) {
            // If the directory cannot be created, the entry is dropped and only an error is
            // logged. The weight change has already been saved and the response is unaffected.
            boolean dirsCreated = logDir.mkdirs(); // 如果目录不存在，则创建它
            if (!dirsCreated) {
                log.error("Failed to create log directory: {}", logDir.getAbsolutePath());
                return;
            }
        }

        // FileWriter opened with append true adds to the end of the file instead of truncating it.
        // try-with-resources flushes and closes the writer on every path.
        try (BufferedWriter writer = new BufferedWriter(new FileWriter(logFile, true))) {
            writer.write(logMessage);
        } catch (IOException e) {
            // Write failures are logged, not rethrown, so logging problems never turn a successful
            // update into an error response.
            log.error("Failed to write log to file", e);
        }
    }

    /**
     * 根据id查询权重
     */
    @GetMapping("findWeightByUserId")
    public ResultState findWeightByUserId(int userId) {
        List<TabAssignWeight> weightByUserId = tabAssignWeightService.findWeightByUserId(userId);
        // An empty list still counts as success; only null gives the error.
        if (weightByUserId != null) {
            return ResultState.success(weightByUserId, "查询成功");
        }else {
            return ResultState.error(null, "查询失败");
        }
    }

    /**
     * 传递信息类别，进行分配
     */
    @GetMapping("assignOrder")
    public ResultState assignOrder(int informationClassNumber) {
        // The service returns the chosen user's id, or 0 when no salesperson has a weight for this
        // class.
        int userId = tabAssignWeightService.assignOrder(informationClassNumber);
        if (userId != 0){
            // The user is looked up only to put the nickname in the message; the data field
            // carries the id.
            SysUser userById = sysUserService.getUserById(userId);
            String nickName = userById.getNickName();
            return ResultState.success(userId, "该订单分配给：" + nickName);

        }else {
            return ResultState.error(null, "没有销售被分配了该类别的权重");
        }
    }


    /**
     * 更新权重表
     * @return
     */
    @PostMapping("updateByIdWeight")
    public ResultState updateByIdWeight(@RequestBody TabAssignWeight tabAssignWeight){
        int i = tabAssignWeightService.updateByIdWeight(tabAssignWeight);
        // A nonzero count from the service means at least one row was updated.
        if (i!=0){
            return ResultState.success(i,"修改成功");
        }else {
            return ResultState.error(i,"修改失败");
        }
    }

    /**
     *删除权重表
     */
    @DeleteMapping("deleteByIdWeight")
    public ResultState deleteByIdWeight(int userid,int infoClass){
        // A row is identified by the pair of user id and information class, and a nonzero count
        // means something was deleted.
        int i = tabAssignWeightService.deleteByIdWeight(userid,infoClass);
        if (i!=0){
            return ResultState.success(i,"删除成功");
        }else {
            return ResultState.error(i,"删除失败");
        }
    }



}
