/*
 * Manages per-user assignment weights by info class and picks the next user for an incoming item.
 * insertWeight replaces a user's weight rows inside one transaction and appends the change, with
 * the operator's name, to the file named by assign_weight_record. assignOrder asks the mapper for
 * the next candidate of an info class and adds one to that row's count. It handles one fixed user
 * id separately, and when no candidate is left it resets counts and asks again. The remaining
 * methods pass single rows or keys to TabAssignWeightMapper.
 */
package me.obnetor.service.impl;

import com.baomidou.mybatisplus.extension.service.impl.ServiceImpl;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import javax.annotation.Resource;

import me.obnetor.domain.TabAssignWeight;
import me.obnetor.domain.vo.SysUser;
import me.obnetor.mapper.TabAssignWeightMapper;
import me.obnetor.service.SysUserService;
import me.obnetor.service.TabAssignWeightService;
import me.obnetor.utils.SecurityUtils;

import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service
public class TabAssignWeightServiceImpl extends ServiceImpl<TabAssignWeightMapper, TabAssignWeight> implements TabAssignWeightService {

    @Resource
    private TabAssignWeightMapper tabAssignWeightMapper;
    @Resource
    private SysUserService sysUserService;

    /**
     * Path of the append-only log written by insertWeight; it is created when missing.
     */
    @Value("${assign_weight_record}")
    private String assign_weight_record;

    /**
     * Replaces all weight rows of userId with one row per entry and returns only the last insert's
     * result. Throws when the user does not exist; a throw rolls back every row change.
     */
    @Override
    @Transactional
    public int insertWeight(int userId, List<TabAssignWeight> weightInfoList) {
        // Null or empty input returns 0 before anything is read or deleted, so the user's existing
        // weights stay.
        if (weightInfoList == null || weightInfoList.isEmpty()) {
            return 0;
        }

        SysUser userById = sysUserService.getUserById(userId);
        if (userById == null) {
            throw new IllegalArgumentException("User not found for ID: " + userId);
        }
        String nickName = userById.getNickName();
        // Looked up once and stored on every new row; it is 99 when the user's department has no
        // order.
        Integer deptOrder = sysUserService.findDeptOrderByUserId(userId);
        int deleteCount = tabAssignWeightMapper.deleteByUserId(userId);

        int i = 0;
        for (TabAssignWeight weightInfo : weightInfoList) {
            // Math.toIntExact throws ArithmeticException for values outside int range, and that
            // throw rolls back the delete and any earlier inserts.
            Integer infoClass = Math.toIntExact(weightInfo.getInfoClass());
            Integer value = Math.toIntExact(weightInfo.getValue());
            // When the user had rows before, the starting count for this info class comes from
            // findCountByUserId, queried after the delete; a user with no earlier rows starts at
            // 0.
            int count = deleteCount > 0 ? tabAssignWeightMapper.findCountByUserId(userId, infoClass) : 0;
            i = tabAssignWeightMapper.insertWeight(userId, nickName, infoClass, value, count, deptOrder);
        }

        File file = new File(assign_weight_record);
        if (!file.exists()) {
            try {
                file.createNewFile();
            } catch (IOException e) {
                throw new RuntimeException("Failed to create file", e);
            }
        }

        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        // The operator name from the security context is written with the full submitted list.
        String currentUsername = SecurityUtils.getCurrentUsername();
        // The log is written after the rows are changed, so a write failure throws and the new
        // weights are rolled back.
        try (FileWriter fileWriter = new FileWriter(file, true)) {
            fileWriter.write("\r\n" + sdf.format(new Date()) + " 操作人：" + currentUsername + "\r\n" + weightInfoList);
        } catch (IOException e) {
            throw new RuntimeException("Failed to write log", e);
        }

        return i;
    }


    @Override
    public List<TabAssignWeight> findWeightByUserId(int userId) {
        List<TabAssignWeight> weightByUserId = tabAssignWeightMapper.findWeightByUserId(userId);
        // An empty result is returned as null, so callers must check for null rather than for an
        // empty list.
        if(weightByUserId==null||weightByUserId.size()==0){
            return null;
        }else {
            return weightByUserId;
        }
    }

    /**
     * synchronized runs each pick and its count update one at a time within this process, so two
     * callers here don't pick the same row before its count rises.
     */
    @Override
    public synchronized int assignOrder(int infoClassNumber) {
        TabAssignWeight tabAssignWeight = tabAssignWeightMapper.nextOrderByInfoClass(infoClassNumber);
        if(tabAssignWeight!=null){
            // This user id is handled apart: when unOrderedNumber is zero it keeps the pick.
            // Otherwise its hu count is read and setHuFull is applied. The next candidate is then
            // asked for, and the hu count is written back afterwards.
            if((int)tabAssignWeight.getUserid() == 12540571){
                int unOrderedNumber = tabAssignWeightMapper.unOrderedNumber(infoClassNumber);
                if (unOrderedNumber==0){
                    tabAssignWeightMapper.addCountById((int) tabAssignWeight.getId());
                    return  (int) tabAssignWeight.getUserid();
                }else {
                    int huCount = tabAssignWeightMapper.getNowHuCount(infoClassNumber);
                    tabAssignWeightMapper.setHuFull(infoClassNumber);
                    TabAssignWeight tabAssignWeight2 = tabAssignWeightMapper.nextOrderByInfoClass(infoClassNumber);
                    // With no other candidate left the special user keeps the pick, counted once.
                    if (tabAssignWeight2 == null) {
                        tabAssignWeight2 = tabAssignWeight;
                        huCount++;
                    }
                    tabAssignWeightMapper.addCountById((int) tabAssignWeight2.getId());
                    tabAssignWeightMapper.setHuCount(infoClassNumber,huCount);
                    return (int) tabAssignWeight2.getUserid();
                }
            }else {
                tabAssignWeightMapper.addCountById((int) tabAssignWeight.getId());
                return (int) tabAssignWeight.getUserid();
            }
        }else {
            // With no candidate, setCountEmptyByInfoClass is called and the pick is retried once;
            // 0 is returned when the class still has none.
            tabAssignWeightMapper.setCountEmptyByInfoClass(infoClassNumber);
            TabAssignWeight tabAssignWeight1 = tabAssignWeightMapper.nextOrderByInfoClass(infoClassNumber);
            if(tabAssignWeight1!=null){
                tabAssignWeightMapper.addCountById((int) tabAssignWeight1.getId());
                return (int) tabAssignWeight1.getUserid();
            }
            return 0;
        }
    }

    @Override
    public int getAllCountNumber(int infoClass) {
        return tabAssignWeightMapper.getAllCountNumber(infoClass);
    }

    @Override
    public int updateByIdMine(TabAssignWeight tabAssignWeight) {
        long id = tabAssignWeight.getId();
        // Only the count is passed to the mapper, keyed by the row id.
        long count = tabAssignWeight.getCount();
        return tabAssignWeightMapper.updateByIdMine(count, id);
    }

    @Override
    public int updateByIdWeight(TabAssignWeight tabAssignWeight) {
        // The row is keyed by userid and infoClass, and only value is passed as new data; the
        // object is also printed to standard error.
        long infoClass = tabAssignWeight.getInfoClass();
        long value = tabAssignWeight.getValue();
        long userid = tabAssignWeight.getUserid();
        System.err.println(tabAssignWeight);
        return tabAssignWeightMapper.updateByIdWeight(value, infoClass, userid);
    }

    @Override
    public int deleteByIdWeight(int userid, int infoClass) {
        return tabAssignWeightMapper.deleteByIdWeight(userid, infoClass);
    }
}
