/*
 * Copies one level of DingTalk departments into the local department table. Starting from a parent
 * id, it lists the direct child ids through DingTalkService. For each child it fetches the details
 * and the child's own sub-list. It then builds a SysDept and writes it with
 * SysDeptMapper.syncDept. Grandchildren are counted but are not written by this pass.
 */
package me.obnetor.service.impl;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.sql.Timestamp;
import java.util.Date;
import java.util.List;
import java.util.Map;

import javax.annotation.Resource;

import me.obnetor.domain.SysDept;
import me.obnetor.domain.vo.DingTalkMapVo;
import me.obnetor.mapper.SysDeptMapper;
import me.obnetor.service.DingTalkService;
import me.obnetor.service.Sync_deptService;

import org.springframework.stereotype.Service;

@Service
public class Sync_deptServiceImpl implements Sync_deptService {
    @Resource
    private DingTalkService dingTalkService;

    @Resource
    private SysDeptMapper sysDeptMapper;

    //需要同步的部门的id
    @Override
    public int SyncChildDept(int parentDeptId){
        String departmentIDs = dingTalkService.getDepartmentIDs(parentDeptId);
        DingTalkMapVo dingTalkMapVo = JSON.parseObject(departmentIDs, DingTalkMapVo.class);

        //组装参数
        // 部分字段由其他接口可以查询到，所以需要遍历同步的部门id
        Map result = dingTalkMapVo.getResult();

        // Requires the listsubid response to carry result.dept_id_list; the raw cast and the int
        // loop variable expect integer ids.
        List<Integer> dept_id_list=(List)result.get("dept_id_list");

        //执行完成后返回是否成功标识位
        int i=0;
        //非空判断
        if (dept_id_list.size()!=0){
            // Makes two DingTalk requests per child, one for details and one for its sub-list,
            // plus one database write.
            for (int deptId:dept_id_list ) {
                //根据部门id查询部门详情
                String departmentInfoById = dingTalkService.getDepartmentInfoById(deptId);
                DingTalkMapVo dingTalkMapVo1 = JSONObject.parseObject(departmentInfoById, DingTalkMapVo.class);
                Map result1= dingTalkMapVo1.getResult();
                //dept_id
                int dept_id = (int)result1.get("dept_id");
                //pid
                int pid = (int)result1.get("parent_id");
                //子部门
                String departmentIDs1 = dingTalkService.getDepartmentIDs(deptId);
                DingTalkMapVo dingTalkMapVo2 = JSONObject.parseObject(departmentIDs1, DingTalkMapVo.class);
                Map result2 = dingTalkMapVo2.getResult();
                List<Integer> integers = (List)result2.get("dept_id_list");
                //子部门数量初始化为0
                int sub_count=0;
                // sub_count is the number of direct children of this child; for example, a list
                // [5,6,7] gives 3, and an empty list leaves it at 0.
                if(integers.isEmpty()==false){
                    sub_count=integers.size();
                }
                //name
                String name = (String)result1.get("name");
                //shunxu
                int dept_sort = 99;
                //状态
                Boolean enabled=true;
                //创建者
                String create_by="admin";
                //更新者
                String update_by="admin";
                //创建时间
                Date create_time = new Date();
                // Both timestamps come from the same Date, so the create and update times written
                // are identical.
                Timestamp create_timestamp=new Timestamp(create_time.getTime());
                Timestamp update_timestamp=new Timestamp(create_time.getTime());


                // The SysDept only carries the values into syncDept. Sort order 99, enabled true
                // and creator/updater admin are fixed, and index_id repeats deptId.
                SysDept sysDept = new SysDept();
                sysDept.setDeptId(deptId);
                sysDept.setPid(pid);
                sysDept.setSubCount(sub_count);
                sysDept.setName(name);
                sysDept.setDeptSort(dept_sort);
                sysDept.setEnabled(enabled);
                sysDept.setCreateBy(create_by);
                sysDept.setUpdateBy(update_by);
                sysDept.setCreateTime(create_timestamp);
                sysDept.setUpdateTime(update_timestamp);
                sysDept.setIndex_id(deptId);
                //写入同步的部门
                i=sysDeptMapper.syncDept(
                        (int)sysDept.getDeptId(),
                        (int)sysDept.getPid(),
                        sub_count,
                        sysDept.getName(),
                        (int)sysDept.getDeptSort(),
                        sysDept.getEnabled(),
                        sysDept.getCreateBy(),
                        sysDept.getUpdateBy(),
                        sysDept.getCreateTime(),
                        sysDept.getUpdateTime(),
                        (int)sysDept.getIndex_id());
            }
        }
        // i holds only the result of the last syncDept call, or 0 when the parent has no children,
        // so earlier writes do not affect the value returned.
        return i;
    }

}
