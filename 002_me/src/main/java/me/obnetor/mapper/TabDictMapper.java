/*
 * Reads tab_dict entries that share a sign value, on top of BaseMapper's generic CRUD.
 */
package me.obnetor.mapper;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;

import java.util.List;

import me.obnetor.domain.TabDict;

import org.apache.ibatis.annotations.Mapper;
import org.apache.ibatis.annotations.Select;

@Mapper
public interface TabDictMapper extends BaseMapper<TabDict> {
    /**
     * Returns an empty list when no entry has the sign.
     */
    @Select("select * from tab_dict where sign = #{sign}")
    List<TabDict> getDictBySign(String sign);

}
