/*
 * Every hour, starting at startup, run fetches the full department list from dingTalkService and
 * compares its ids with those stored through SysDeptMapper. It inserts a SysDept row for each
 * department not yet stored, taking the child count from a second per-department request that
 * returns a dept_id_list. Each insert also appends a timestamped line to the change-record file
 * named by the dingDing_person_change_record property. syncAllDept is a separate recursive walk:
 * it hands a department to Sync_deptService and then descends into each child id from the same
 * request.
 */
package me.obnetor.controller.syncDingtalkInfo;

import com.alibaba.fastjson.JSONObject;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.sql.Timestamp;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Map;

import javax.annotation.Resource;

import me.obnetor.domain.SysDept;
import me.obnetor.domain.vo.AllDeptVo;
import me.obnetor.domain.vo.DingTalkMapVo;
import me.obnetor.mapper.SysDeptMapper;
import me.obnetor.service.DingTalkService;
import me.obnetor.service.Sync_deptService;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.core.annotation.Order;
import org.springframework.scheduling.annotation.Scheduled;
import org.springframework.stereotype.Controller;

@Controller
@Order(1)
public class SyncDept {
    private static final Logger log = LoggerFactory.getLogger(SyncDept.class);

    @Resource
    private Sync_deptService sync_deptService;

    @Resource
    private DingTalkService dingTalkService;

    @Resource
    private SysDeptMapper sysDeptMapper;

    /**
     * Path of the plain-text change record that run appends to; one File object serves every
     * append within a run.
     */
    @Value("${dingDing_person_change_record}")
    private String dingDing_person_change_record;

    /**
     * @description: 任务定时同步部门架构
     * @param: []
     * @return: void
     */
    @Scheduled(initialDelay=0,fixedRate = 3600000)   //启动立刻执行一次  一小时执行一次
    public void run(){
        File file = new File(dingDing_person_change_record);
        if (!file.exists()) {
            // A creation failure is only printed; the sync still runs, and each later append opens
            // the file on its own.
            try {
                //不存在就创建这个文件
                file.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        // The two trailing spaces in the pattern separate the timestamp from the message in both
        // console and file output.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss  ");
        System.out.println(sdf.format(new Date()) + ">>>>>>>>>>>>>>>>>>>>开始同步部门列表");

        //步骤：获取所有的钉钉部门ID，对比数据库里的部门ID，选择出数据库里没有的部门ID，进行同步
        //获取钉钉部门ID
        List<AllDeptVo> allDepartmentID = dingTalkService.getAllDepartmentID();
        //获取数据库里所有部门ID
        List<Integer> allDeptId = sysDeptMapper.getAllDeptId();

        for (AllDeptVo dingDept : allDepartmentID) {
            // The cast makes the autoboxed key an Integer, the element type of allDeptId, so
            // equals can match. For example, with stored ids [1, 5], remote id 5 gives index 1 and
            // is skipped, while id 7 gives -1 and is inserted. Departments already stored are not
            // updated here.
            int index = allDeptId.indexOf((int) dingDept.getId());
            //若在数据库部门列表里查询不到则进行同步
            if (index == -1) {
                int deptId = (int) dingDept.getId();
                SysDept sysDept = new SysDept();
                //部门ID
                sysDept.setDeptId(deptId);

                //部门的父部门ID
                sysDept.setPid((int) dingDept.getParentId());

                //获取子部门数量 sub_count
                //请求钉钉：获取部门列表子部门参数，获取其值返回成Bean
                String departmentIDs = dingTalkService.getDepartmentIDs(deptId);
                //将返回值进行解析成已定义完成的BEAN中
                DingTalkMapVo sales_dept_id_listVo = JSONObject.parseObject(departmentIDs, DingTalkMapVo.class);
                //提取其中result键下的dept_id_list值，提取其中字段list的长度即为子部门数量
                Map result = sales_dept_id_listVo.getResult();
                // A response without a result map or without the dept_id_list key throws here and
                // ends the loop, so departments after it are not inserted in this run.
                List<Integer> dept_id = (List<Integer>) result.get("dept_id_list");

                int sub_count = dept_id.size();
                sysDept.setSubCount(sub_count);


                //部门名称
                sysDept.setName(dingDept.getName());

                //对应数据库init的数据
                sysDept.setDeptSort(99L);
                // Along with sort value 99, every inserted department gets the same enabled flag
                // and admin audit names; the two timestamps are read separately and can differ
                // slightly.
                sysDept.setEnabled(true);
                sysDept.setCreateBy("admin");
                sysDept.setUpdateBy("admin");
                sysDept.setCreateTime(new Timestamp(new Date().getTime()));
                sysDept.setUpdateTime(new Timestamp(new Date().getTime()));

                //部门序数ID
                sysDept.setIndex_id(deptId);

                //插入数据库
                sysDeptMapper.insert(sysDept);
                System.out.println("已将 " + dingDept.getName() + " 部门同步至数据库");

                try {
                    // Append mode adds each success line after earlier entries instead of
                    // overwriting them; a write failure is printed and does not undo the insert
                    // already made.
                    FileWriter fileWriter = new FileWriter(file, true);
                    fileWriter.write("\r\n\r\n" + sdf.format(new Date()) + ">>>>>>>>>>>>>>>>>部门 " + dingDept.getName() + " 同步新增成功");
                    fileWriter.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        System.out.println(sdf.format(new Date()) + ">>>>>>>>>>>>>>>>>>>>同步结束");
    }

    /**
     * @description: 用来同步所有部门到数据库
     * @param: deptId
     * @return: void
     */
    public void syncAllDept(int deptId) {
        //同步该部门的子部门到数据库
        sync_deptService.SyncChildDept(deptId);
        System.out.println("已将" + deptId + "的子部门同步到数据库");
        //获取部门列表的子部门参数，获取其值返回成list,返回的IDlist结果在下面
        //请求钉钉：获取部门列表子部门参数，获取其值返回成Bean
        String departmentIDs = dingTalkService.getDepartmentIDs(deptId);
        //将返回值进行解析成已定义完成的BEAN中
        DingTalkMapVo sales_dept_id_listVo = JSONObject.parseObject(departmentIDs, DingTalkMapVo.class);
        //提取其中result键下的dept_id_list值
        Map result = sales_dept_id_listVo.getResult();
        List<Integer> dept_id = (List<Integer>) result.get("dept_id_list");
        // Recursion stops at departments whose dept_id_list is empty. For example, if 1 has
        // children [2, 3] and both are leaves, the calls run for 1, then 2, then 3, each after its
        // own SyncChildDept.
        if (dept_id.size() != 0) {
            //遍历部门列表中部门
            for (int id : dept_id) {
                //递归同步子部门
                this.syncAllDept(id);
            }
        }
    }
}
