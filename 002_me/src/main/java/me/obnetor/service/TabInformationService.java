package me.obnetor.service;

import java.util.Map;

import me.obnetor.domain.transmit.FindInformationByWrapperPojo;
import me.obnetor.domain.vo.TabInformationVo;

/**
 * @description 客源信息表
 */
public interface TabInformationService {


    /**
     * 查找所有客源信息
     */
    Map findAllInformation(int page ,int pageSize);

    /**
     * 插入客源信息
     * @param tabInformationVo
     */
    int insertInformation(TabInformationVo tabInformationVo);

    int insertInformation2(TabInformationVo tabInformationVo);

    /**
     * 根据id删除线索信息
     * @param informationId
     */
    int deleteInformationById(int informationId);

    /**
     * 根据Id更新线索
     * @param tabInformationVo
     */
    int updateInformation(TabInformationVo tabInformationVo);

    /**
     * 根据全局搜索条件group搜索
     * @param findInformationByWrapperPojo
     */
    Map findInformationByWrapper(FindInformationByWrapperPojo findInformationByWrapperPojo);

    /**
     * 根据电话号码、微信、名称查询数量
     * @param tel
     */
    int selectCountByTelWeiXinCompany(String tel,String weiXin,String company);

    /**
     * 手动添加 新增线索
     * @param tabInformationVo
     */
    int insertInformationByHand(TabInformationVo tabInformationVo);
}
