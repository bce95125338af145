package me.obnetor.service;

import com.baomidou.mybatisplus.extension.service.IService;

import java.util.List;

import me.obnetor.domain.TabAreacode;

/**
 * @description 基础表-代码服务接口类
 */
public interface TabAreacodeService extends IService<TabAreacode> {
    /**
     * 通过CODE获取地区
     * @param code
     */
    List<TabAreacode> findAreaByCodeAndType(String code,String type);

    /**
     * 查询地区父编码
     * @param code
     */
    String findPcodeByCode(String code);
}
