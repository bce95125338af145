/*
 * Walks the area-code tree: it lists the children of a code of a given type, and it finds the
 * parent of a code, so repeated calls move upward. findPcodeByCode returns null for an unknown
 * code.
 */
package me.obnetor.mapper;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;

import java.util.List;

import me.obnetor.domain.TabAreacode;

import org.apache.ibatis.annotations.Mapper;
import org.apache.ibatis.annotations.Select;

@Mapper
public interface TabAreacodeMapper extends BaseMapper<TabAreacode> {
    @Select("select * from tab_areaCode where parent_code = #{code} and type= #{type}  ")
    List<TabAreacode> findAreaByCodeAndType(String code, String type);
    @Select("select parent_code from tab_areaCode where code = #{code} ")
    String findPcodeByCode(String code);
}
