/*
 * Extends the MyBatis-Plus IService for TabDict with one query returning TabDict rows for a sign
 * string.
 */
package me.obnetor.service;

import com.baomidou.mybatisplus.extension.service.IService;

import java.util.List;

import me.obnetor.domain.TabDict;

public interface TabDictService extends IService<TabDict> {
    public List<TabDict> getDictBySign(String sign);

}
