/*
 * Looks up dictionary entries by their sign through the mapper and returns null instead of an
 * empty list when none match.
 */
package me.obnetor.service.impl;

import com.baomidou.mybatisplus.extension.service.impl.ServiceImpl;

import java.util.List;

import javax.annotation.Resource;

import me.obnetor.domain.TabDict;
import me.obnetor.mapper.TabDictMapper;
import me.obnetor.service.TabDictService;

import org.springframework.stereotype.Service;

@Service
public class TabDictServiceImpl extends ServiceImpl<TabDictMapper, TabDict> implements TabDictService {

    @Resource
    private TabDictMapper tabDictMapper;

    @Override
    public List<TabDict> getDictBySign(String sign) {
        List<TabDict> dictBySign = tabDictMapper.getDictBySign(sign);
        // Callers must check for null, not for an empty list; a null list from the mapper would
        // already throw on size().
        if(dictBySign.size()!=0){
            return dictBySign;
        }else{
            return null;
        }
    }
}
