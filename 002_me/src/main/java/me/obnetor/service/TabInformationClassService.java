/*
 * Extends the MyBatis-Plus IService for TabInformationClass with paged listing, tree and parent-id
 * queries, name search, and create, delete and update of classes. It also has lookups between
 * class ids and class names.
 */
package me.obnetor.service;

import com.baomidou.mybatisplus.extension.service.IService;

import java.util.List;
import java.util.Map;

import me.obnetor.domain.TabInformationClass;

/**
 * @description 线索分类
 */
public interface TabInformationClassService extends IService<TabInformationClass> {

    /**
     * Page arguments are boxed Integer here and in findInformationClassByUserId but plain int
     * elsewhere, so only these two can be passed null.
     */
    Map findAllInformationClass(Integer page, Integer pageSize);

    Map findInformationClassByPidTree(int page, int pageSize);

    Map findInformationClassByPid(int page, int pageSize, int pid);

    /**
     * 新增分类
     * @param informationClass
     */
    int insertInformationClass(TabInformationClass informationClass);

    /**
     * 根据id删除该类
     * @param id
     */
    int deleteInformationClassById(int id);

    /**
     * 更新该分类
     * @param informationClass
     */
    int updateInformationClass(TabInformationClass informationClass);


    Map findInformationClassByName(String name, int page, int pageSize);

    TabInformationClass findInformationClassByID(int id);

    /**
     * Maps a class name to a boxed Integer id, while childrenClassName gives the reverse map from
     * id to name.
     */
    Integer findIdByClassName(String className);

    List<TabInformationClass> findIdAndName();

    /**
     * 获取全部class_name
     * @return map
     */
    Map<Integer,String> childrenClassName();

    Map findInformationClassByUserId(Integer page, Integer pageSize, Integer classId);
}
