/*
 * Reads the order queue in tab_order and builds a weighted rotation of salespeople used to assign
 * it. unassignedNumber and theTopSalesmanWhoUnassigned look at rows with be_assigned = 0, the
 * second taking the oldest by addtime. generatedOrderByWeight turns the weights of information
 * class 1 in tab_assign_weight into an ordered list of salespeople.
 */
package me.obnetor.mapper;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;

import java.util.List;

import me.obnetor.domain.TabOrder;
import me.obnetor.domain.vo.TabOrderVo;

import org.apache.ibatis.annotations.Mapper;
import org.apache.ibatis.annotations.Select;

@Mapper
public interface TabOrderMapper extends BaseMapper<TabOrder> {
    @Select("SELECT count(*) FROM `tab_order` where be_assigned = 0")
    int unassignedNumber();

    /**
     * Returns null when no unassigned order exists.
     */
    @Select("SELECT * FROM `tab_order` where be_assigned = 0 order by addtime asc limit 1")
    TabOrder theTopSalesmanWhoUnassigned();


    /**
     * Repeats each weight row of class 1 five times, with value, value-1 through value-4, and
     * keeps only positive values. A user with value 3 yields rows 3, 2 and 1, and a user with
     * value 7 yields 7 down to 3. The outer order by value desc, then sale_center asc, lists
     * heavier users more often and earlier. A value above 5 still gives only five rows.
     */
    @Select("select * from (\n" +
            "select a.userid,a.name,a.value,a.sale_center from \n" +
            "(SELECT * FROM `tab_assign_weight` where infoClass = 1 \n" +
            "order by value desc,sale_center asc ) a\n" +
            "\n" +
            "UNION all \n" +
            "select b.userid,b.name,b.value-1,b.sale_center from \n" +
            "(SELECT * FROM `tab_assign_weight` where infoClass = 1 \n" +
            "order by value desc,sale_center asc ) b\n" +
            "\n" +
            "UNION all \n" +
            "select c.userid,c.name,c.value-2,c.sale_center from \n" +
            "(SELECT * FROM `tab_assign_weight` where infoClass = 1 \n" +
            "order by value desc,sale_center asc ) c\n" +
            "\n" +
            "UNION all \n" +
            "select d.userid,d.name,d.value-3,d.sale_center from \n" +
            "(SELECT * FROM `tab_assign_weight` where infoClass = 1 \n" +
            "order by value desc,sale_center asc ) d\n" +
            "\n" +
            "UNION all \n" +
            "select e.userid,e.name,e.value-4,e.sale_center from \n" +
            "(SELECT * FROM `tab_assign_weight` where infoClass = 1 \n" +
            "order by value desc,sale_center asc ) e\n" +
            ")z\n" +
            "where z.value >0\n" +
            "order by z.value desc,z.sale_center ASC")
    List<TabOrderVo> generatedOrderByWeight();
}
