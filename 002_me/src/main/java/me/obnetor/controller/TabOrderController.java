/*
 * Offers a single GET endpoint, /api/order/test111, that asks TabOrderService to generate orders
 * by weight, prints the list to standard output and returns it as a success.
 */
package me.obnetor.controller;

import java.util.List;

import javax.annotation.Resource;

import me.obnetor.domain.vo.TabOrderVo;
import me.obnetor.response.ResultState;
import me.obnetor.service.TabOrderService;

import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping("/api/order")
public class TabOrderController {

    @Resource
    private TabOrderService tabOrderService;

    @GetMapping("test111")
    public ResultState test() {
        // The result is neither checked nor filtered, so an empty or null list is still wrapped as
        // a success.
        List<TabOrderVo> tabOrders = tabOrderService.generatedOrderByWeight();
        System.out.println(tabOrders);
        return ResultState.success(tabOrders, "成功");

    }


}
