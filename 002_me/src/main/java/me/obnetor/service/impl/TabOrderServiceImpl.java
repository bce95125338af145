/*
 * Thin service over TabOrderMapper. Each of its three methods forwards to the mapper method of the
 * same name and returns the result unchanged, and the MyBatis-Plus ServiceImpl base adds generic
 * CRUD for TabOrder. insertInformation2 calls the first two.
 */
package me.obnetor.service.impl;

import com.baomidou.mybatisplus.extension.service.impl.ServiceImpl;

import java.util.List;

import javax.annotation.Resource;

import me.obnetor.domain.TabOrder;
import me.obnetor.domain.vo.TabOrderVo;
import me.obnetor.mapper.TabOrderMapper;
import me.obnetor.service.TabOrderService;

import org.springframework.stereotype.Service;

@Service
public class TabOrderServiceImpl extends ServiceImpl<TabOrderMapper, TabOrder> implements TabOrderService {
    @Resource
    private TabOrderMapper tabOrderMapper;

    @Override
    public int unassignedNumber() {
        return tabOrderMapper.unassignedNumber();
    }

    @Override
    public TabOrder theTopSalesmanWhoUnassigned() {
        return tabOrderMapper.theTopSalesmanWhoUnassigned();
    }

    @Override
    public List<TabOrderVo> generatedOrderByWeight() {
        return tabOrderMapper.generatedOrderByWeight();
    }

}
