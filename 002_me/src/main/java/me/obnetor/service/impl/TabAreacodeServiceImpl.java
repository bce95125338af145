/*
 * Thin service over TabAreacodeMapper for area-code lookups: it finds areas by code and type and
 * reads the parent code of a code, returning the mapper's results unchanged.
 */
package me.obnetor.service.impl;

import com.baomidou.mybatisplus.extension.service.impl.ServiceImpl;

import java.util.List;

import javax.annotation.Resource;

import me.obnetor.domain.TabAreacode;
import me.obnetor.mapper.TabAreacodeMapper;
import me.obnetor.service.TabAreacodeService;

import org.springframework.stereotype.Service;

@Service
public class TabAreacodeServiceImpl extends ServiceImpl<TabAreacodeMapper, TabAreacode> implements TabAreacodeService {

    @Resource
    private TabAreacodeMapper tabAreacodeMapper;

    @Override
    public List<TabAreacode> findAreaByCodeAndType(String code, String type) {
        return tabAreacodeMapper.findAreaByCodeAndType(code, type);
    }

    @Override
    public String findPcodeByCode(String code) {
        return tabAreacodeMapper.findPcodeByCode(code);
    }

}
