package me.obnetor.service;

import com.baomidou.mybatisplus.extension.service.IService;

import java.util.List;

import me.obnetor.domain.TabOrder;
import me.obnetor.domain.vo.TabOrderVo;

/**
 * @description TabOrder
 */
public interface TabOrderService extends IService<TabOrder> {
    /**
     * 查询待分配
     */
    int unassignedNumber();

    /**
     * 查询待分配里面领取权重最高的销售
     */
    TabOrder theTopSalesmanWhoUnassigned();

    /**
     * 根据分配权重批量生成工单
     */
    List<TabOrderVo> generatedOrderByWeight();
}
