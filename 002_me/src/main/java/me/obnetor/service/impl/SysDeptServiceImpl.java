/*
 * Department queries over the sys_dept table through MyBatis-Plus's ServiceImpl and SysDeptMapper.
 * It returns direct children of a department, all descendants of the configured sales department,
 * and the distributable department ids read from configuration.
 */
package me.obnetor.service.impl;

import com.baomidou.mybatisplus.extension.service.impl.ServiceImpl;

import java.util.ArrayList;
import java.util.List;

import javax.annotation.Resource;

import me.obnetor.domain.SysDept;
import me.obnetor.mapper.SysDeptMapper;
import me.obnetor.service.SysDeptService;

import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Service;

/**
* @description 针对表【sys_dept】的数据库操作Service实现
*/
@Service
public class SysDeptServiceImpl extends ServiceImpl<SysDeptMapper, SysDept>
    implements SysDeptService {
    @Resource
    private SysDeptMapper sysDeptMapper;


    //销售部门id
    @Value("${sell_deptId}")
    private long sell_deptId;

    //可分配的部门id列表
    @Value("${distributable_dept_list}")
    private String distributable_dept_list;

    @Override
    public int syncDept(SysDept sysDept){

        return 1;
    }



    //根据父部门id查询子部门id
    @Override
    public List<Long> getChildDeptIdListByPDept(int pDeptId){
        // Maps each child row to its id in the mapper's order; no rows gives an empty list.
        List<SysDept> childDeptList = sysDeptMapper.getChildDeptByPDept(pDeptId);
        //转id List
        List<Long> childDeptIdList=new ArrayList<>();

        for (SysDept sysDept:childDeptList) {
            long deptId = sysDept.getDeptId();
            childDeptIdList.add(deptId);
        }
        return childDeptIdList;
    }

    @Override
    public List<Long> findAllSaleDept(){
        //1.根据销售部的id,查询销售部子部门
        List<Long> childDeptIdList = getChildDeptIdList(sell_deptId);

        return childDeptIdList;
    }


    /**
     * Depth-first walk that adds each child id before its descendants. For example, parent 1 with
     * children 2 and 3, where 2 has child 4, yields [2, 4, 3]. A leaf returns null, which the loop
     * skips.
     */
    private List<Long> getChildDeptIdList(Long pDeptId){
        //1.根据父部门的id,查询子部门

        List<Long> result =new ArrayList<>();

        // Ids are narrowed to int here because the mapper query takes an int parent id.
        List<Long> childDeptIdListByPDept = getChildDeptIdListByPDept(pDeptId.intValue());
        //递归方法，遍历所有节点部门id,如果为空则终止递归，如果不为空，递归重新查找，并保存在result集合中。
        if(childDeptIdListByPDept.size()==0){
            return null;
        }
        //递归

        for (Long childDeptId:childDeptIdListByPDept ) {
            result.add(childDeptId);
            List<Long> descendantDeptIds = getChildDeptIdList(childDeptId);
            if (descendantDeptIds != null) {
                result.addAll(descendantDeptIds);
            }
        }

        return result;
    }

    //根据配置文件获取列表中的部门
    @Override
    public List<String> getDistributableDeptList(){
        //转换为list
        String[] split = distributable_dept_list.split(",");

        // Entries are split on commas without trimming, so "1, 2" yields "1" and " 2".
        ArrayList<String> deptList = new ArrayList<>();
        for (String s : split) {
            deptList.add(s);
        }
        return deptList;
    }
}
