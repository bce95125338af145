/*
 * Manages a tree of information classes in which each row points to its parent through pid, with 0
 * marking a root. Paged queries return maps of "total" and "records". findInformationClassByPid
 * lists one level and sets each leaf flag with a count query. findInformationClassByPidTree loads
 * a page, sets leaf flags from an in-memory grouping by pid and nests the rows with buildTree and
 * addChildren. childrenClassName builds dash-joined ancestor paths for every class through
 * nameTree and nameTreeAdd. Deleting a class also calls the by-pid delete and the weight delete
 * with the same id.
 */
package me.obnetor.service.impl;

import com.alibaba.fastjson.JSONObject;
import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;
import com.baomidou.mybatisplus.core.metadata.IPage;
import com.baomidou.mybatisplus.extension.plugins.pagination.Page;
import com.baomidou.mybatisplus.extension.service.impl.ServiceImpl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import javax.annotation.Resource;

import me.obnetor.domain.TabInformationClass;
import me.obnetor.domain.TabInformationUser;
import me.obnetor.domain.vo.TabInformationClassVo;
import me.obnetor.mapper.TabAssignWeightMapper;
import me.obnetor.mapper.TabInformationClassMapper;
import me.obnetor.service.TabInformationClassService;

import org.springframework.stereotype.Service;
import org.springframework.util.ObjectUtils;

/**
 * <p>
 * 栏目表 服务实现类
 * </p>
 *
 */

@Service
public class TabInformationClassServiceImpl extends ServiceImpl<TabInformationClassMapper, TabInformationClass> implements TabInformationClassService {

    /**
     * Set once by the constructor at the end of the class rather than by field injection.
     */
    private final TabInformationClassMapper tabInformationClassMapper;

    @Resource
    private TabAssignWeightMapper tabAssignWeightMapper;

    @Override
    public Map findAllInformationClass(Integer page, Integer pageSize) {
        // With null arguments the call falls back to page 0 and a page size of 9999, which in
        // practice returns the whole table in one page.
        if (page == null) {
            page = 0;
        }
        if (pageSize == null) {
            pageSize = 9999;
        }
        Page<TabInformationClass> tabInformationClassPage = new Page<>(page, pageSize);
        QueryWrapper<TabInformationClass> queryWrapper = new QueryWrapper<>();
        IPage<TabInformationClass> tabInformationClassIPage = tabInformationClassMapper.selectPage(tabInformationClassPage, queryWrapper);
        HashMap hashMap = new HashMap();
        hashMap.put("total", tabInformationClassIPage.getTotal());
        hashMap.put("records", tabInformationClassIPage.getRecords());
        return hashMap;
    }

    @Override
    public Map findInformationClassByPid(int page, int pageSize, int pid) {
        Page<TabInformationClass> tabInformationClassPage = new Page<>(page, pageSize);
        QueryWrapper<TabInformationClass> queryWrapper = new QueryWrapper<>();
        queryWrapper.eq("pid", pid);
        IPage<TabInformationClass> tabInformationClassIPage = tabInformationClassMapper.selectPage(tabInformationClassPage, queryWrapper);
        HashMap hashMap = new HashMap();
        hashMap.put("total", tabInformationClassIPage.getTotal());
        List<TabInformationClass> records = tabInformationClassIPage.getRecords();
        List<TabInformationClassVo> result = new ArrayList<>();
        for (TabInformationClass record : records) {
            TabInformationClassVo tabInformationClassVo = new TabInformationClassVo();
            tabInformationClassVo.setPid(record.getPid());
            tabInformationClassVo.setPushnew(record.getPushnew());
            tabInformationClassVo.setId(record.getId());
            tabInformationClassVo.setAddtime(record.getAddtime());
            tabInformationClassVo.setLabel(record.getName());
            // Costs one extra count query per row; a count of 0 means no class has this row as its
            // parent, so the row is marked as a leaf.
            Integer count = tabInformationClassMapper.determineLeaf(record.getId());
            if (count == 0)
                tabInformationClassVo.setLeaf(true);
            else
                tabInformationClassVo.setLeaf(false);
            result.add(tabInformationClassVo);
        }
        hashMap.put("records", result);
        return hashMap;
    }

    @Override
    public Map findInformationClassByPidTree(int page, int pageSize) {
        // Leaf flags and nesting see only the rows of this page, so a child whose parent lies on
        // another page never reaches the tree.
        Page<TabInformationClass> tabInformationClassPage = new Page<>(page, pageSize);
        QueryWrapper<TabInformationClass> queryWrapper = new QueryWrapper<>();
        IPage<TabInformationClass> tabInformationClassIPage = tabInformationClassMapper.selectPage(tabInformationClassPage, queryWrapper);
        HashMap hashMap = new HashMap();
        hashMap.put("total", tabInformationClassIPage.getTotal());
        List<TabInformationClass> records = tabInformationClassIPage.getRecords();
        List<TabInformationClassVo> result = new ArrayList<>();
        //将当前表中全部数据根据子集pid 分组
        Map<Integer, List<TabInformationClass>> pidMap = records.stream().collect(Collectors.groupingBy(TabInformationClass::getPid));
        for (TabInformationClass record : records) {
            TabInformationClassVo tabInformationClassVo = new TabInformationClassVo();
            tabInformationClassVo.setPid(record.getPid());
            tabInformationClassVo.setPushnew(record.getPushnew());
            tabInformationClassVo.setId(record.getId());
            tabInformationClassVo.setAddtime(record.getAddtime());
            tabInformationClassVo.setLabel(record.getName());
            // Starts each node with an empty children list, so leaves carry [] and addChildren can
            // append without creating the list.
            tabInformationClassVo.setChildren(new ArrayList<>());
            List<TabInformationClass> tabInformationClasses = pidMap.get(record.getId());
            if (ObjectUtils.isEmpty(tabInformationClasses))
                tabInformationClassVo.setLeaf(true);
            else
                tabInformationClassVo.setLeaf(false);
            result.add(tabInformationClassVo);
        }

        // "total" still counts flat rows, while "records" now holds only root nodes with their
        // descendants nested inside.
        List<TabInformationClassVo> tabInformationClassVos = buildTree(result);
        hashMap.put("records", tabInformationClassVos);
        return hashMap;
    }

    @Override
    public int insertInformationClass(TabInformationClass tabInformationClass) {
        Integer pid = tabInformationClass.getPid();
        // A class inserted without a parent becomes a root, matching the pid == 0 test in
        // buildTree and nameTree.
        if (pid == null) {
            pid = 0;
        }
        tabInformationClass.setPid(pid);

        return tabInformationClassMapper.insert(tabInformationClass);
    }

    @Override
    public int deleteInformationClassById(int id) {
        // The returned count covers only the class itself, not the rows removed by the two
        // follow-up deletes.
        int i = tabInformationClassMapper.deleteById(id);
        //删除栏目时如果栏目是员工权重的栏目,权重会根据情况自动删除
        tabInformationClassMapper.deleteInformationClassByPid(id);
        tabAssignWeightMapper.deleteWeightByInfoClass(id);
        return i;
    }

    @Override
    public int updateInformationClass(TabInformationClass tabInformationClass) {

        return tabInformationClassMapper.updateById(tabInformationClass);
    }

    @Override
    public Map findInformationClassByName(String name, int page, int pageSize) {
        Page<TabInformationClass> tabInformationClassPage = new Page<>(page, pageSize);
        QueryWrapper<TabInformationClass> queryWrapper = new QueryWrapper<>();
        // A null name drops the filter, so every class is paged.
        if (name != null) {
            queryWrapper.like("name", name);
        }
        IPage<TabInformationClass> tabInformationClassIPage = tabInformationClassMapper.selectPage(tabInformationClassPage, queryWrapper);
        List<TabInformationClass> records = tabInformationClassIPage.getRecords();
        long total = tabInformationClassIPage.getTotal();
        Map map = new HashMap<>();
        map.put("total", total);
        map.put("records", records);
        return map;
    }

    @Override
    public TabInformationClass findInformationClassByID(int id) {
        return tabInformationClassMapper.selectById(id);
    }

    @Override
    public Integer findIdByClassName(String name) {
        return tabInformationClassMapper.findIdByClassName(name);
    }

    @Override
    public List<TabInformationClass> findIdAndName() {
        QueryWrapper<TabInformationClass> tabInformationClassQueryWrapper = new QueryWrapper<>();
        // Only id and name are selected, so all other fields of the returned entities are left
        // null.
        tabInformationClassQueryWrapper.select("id", "name");
        return tabInformationClassMapper.selectList(tabInformationClassQueryWrapper);
    }

    @Override
    public Map<Integer, String> childrenClassName() {
        // Loads the entire table, since building any path may need any ancestor.
        List<TabInformationClass> tabInformationClasses = tabInformationClassMapper.selectList(null);

        // 构建 父级名称+子级名称
        Map<Integer, String> integerStringMap = nameTree(tabInformationClasses);

        // Prints the whole id-to-path map to stdout on every call.
        System.out.println("结果为-------" + JSONObject.toJSONString(integerStringMap));


        return integerStringMap;
    }

    @Override
    public Map findInformationClassByUserId(Integer page, Integer pageSize, Integer classId) {
        List<TabInformationUser> records = tabInformationClassMapper.findInformationClassByUserId(classId, page, pageSize);
        // The total comes from running the same query again with arguments 0 and 999, so it counts
        // no more rows than that call returns.
        long total = tabInformationClassMapper.findInformationClassByUserId(classId, 0, 999).size();
        Map map = new HashMap<>();
        map.put("total", total);
        map.put("data", records);
        return map;
    }

    /**
     * Each node with pid 0 becomes a root; the unboxing in that test throws if a pid is null.
     */
    public List<TabInformationClassVo> buildTree(List<TabInformationClassVo> data) {
        List<TabInformationClassVo> tree = new ArrayList<>();
        //遍历出所有的根节点
        for (TabInformationClassVo node : data) {
            //根节点应该满足 pid 为 null ,我们数据库中设置为 0
            if (node.getPid() == 0) {
                //存放根节点,及其包含的子节点信息
                tree.add(addChildren(data, node));
            }
        }
        return tree;
    }


    /**
     * Scans the full list for nodes whose pid equals parent's id and recurses into each one,
     * changing the nodes in place and returning the same parent. For example, rows 1(pid 0), 2(pid
     * 1) and 3(pid 2) become 1 holding 2 holding 3. The pid links must not form a cycle, or the
     * recursion never ends.
     */
    private TabInformationClassVo addChildren(List<TabInformationClassVo> data, TabInformationClassVo parent) {
        for (TabInformationClassVo node : data) {
            if (node.getPid() != null && node.getPid().equals(parent.getId())) {
                if (parent.getChildren() == null) {
                    parent.setChildren(new ArrayList<>());
                }
                //递归查询出所有的子节点,并存放到子节点集合
                parent.getChildren().add(addChildren(data, node));
            }
        }
        return parent;
    }

    /**
     * For a child row, the path holds its ancestors' labels followed by its own. For example, A(id
     * 1, pid 0), B(2, pid 1) and C(3, pid 2) give "-A-B" from nameTreeAdd; appending "-C" and
     * dropping the first character gives "A-B-C". Roots map to their bare label.
     */
    private Map<Integer, String> nameTree(List<TabInformationClass> list) {
        Map<Integer, String> nameTree = new HashMap<Integer, String>();
        for (TabInformationClass tabInformationClass : list) {
            Integer id = tabInformationClass.getId();
            Integer pid = tabInformationClass.getPid();
            if (pid != 0) {
                StringBuffer s = nameTreeAdd(new StringBuffer(), list, tabInformationClass);
                s.append("-").append(tabInformationClass.getLabel());
                String s1 = s.toString();
                // Drops the leading dash that nameTreeAdd always puts in front of the first label.
                nameTree.put(id, s1.substring(1, s1.length()));
            } else {
                String label = tabInformationClass.getLabel();
                nameTree.put(id, label);
            }
        }
        return nameTree;
    }


    /**
     * 在列表中递归向上查找父级，把各级父级名称依次以 "-" 连接插入到 buffer 前面
     *
     * @param buffer
     * @param list
     * @param child  传入调用递归时所需要的点记录
     * @return 传出连接后的父级字符串
     */
    private StringBuffer nameTreeAdd(StringBuffer buffer, List<TabInformationClass> list, TabInformationClass child) {
        Integer id = child.getId();
        for (TabInformationClass tabInformationClass : list) {
            Integer pid = tabInformationClass.getPid();
            // On the row that is child's parent, prepends "-label" and then recurses from that
            // row. Because each insert goes to position 0, higher ancestors end up further left.
            // If the parent is missing from the list, nothing is added and the path is just the
            // class's own label.
            if (tabInformationClass.getId().equals(child.getPid())) {
                buffer.insert(0, tabInformationClass.getLabel());
                buffer.insert(0, "-");
                nameTreeAdd(buffer, list, tabInformationClass);
            }
        }
        return buffer;
    }

    /**
     * Spring supplies the mapper through this constructor; the weight mapper is injected
     * separately into its field.
     */
    public TabInformationClassServiceImpl(final TabInformationClassMapper tabInformationClassMapper) {
        this.tabInformationClassMapper = tabInformationClassMapper;
    }
}
