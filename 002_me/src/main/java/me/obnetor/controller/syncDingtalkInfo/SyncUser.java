/*
 * Hourly, starting at startup, run walks every department id stored through SysDeptMapper and asks
 * dingTalkService for that department's users. It hands each parsed user to SysUserService.DToM,
 * one at a time. Users from all departments are also gathered into one list, which goes to MToD
 * only after the loop ends. firstSyncUser is a separate path that builds SysUser rows from such a
 * list and inserts them with SysUserMapper.
 */
package me.obnetor.controller.syncDingtalkInfo;

import com.alibaba.fastjson.JSONArray;

import java.sql.Timestamp;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

import me.obnetor.domain.vo.DingTalkMapVo;
import me.obnetor.domain.vo.GetUserInfoByDeptIdVo;
import me.obnetor.domain.vo.SysUser;
import me.obnetor.mapper.SysDeptMapper;
import me.obnetor.mapper.SysUserMapper;
import me.obnetor.service.SysUserService;
import me.obnetor.service.impl.DingTalkServiceImpl;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.core.annotation.Order;
import org.springframework.scheduling.annotation.Scheduled;
import org.springframework.stereotype.Controller;

@Controller
@Order(2)
public class SyncUser {
    private static final Logger log = LoggerFactory.getLogger(SyncUser.class);
    private final SysDeptMapper sysDeptMapper;
    private final DingTalkServiceImpl dingTalkService;
    private final SysUserMapper sysUserMapper;
    private final SysUserService sysUserService;
    /** 新同步用户的初始密码（BCrypt 摘要），由配置给出 */
    @Value("${default_password_hash}")
    private String default_password_hash;

    /**
     * @description: 按照部门同步用户信息
     * @param: []
     * @return: void
     */
    @Scheduled(initialDelay=0,fixedRate = 3600000)   //启动立刻执行一次  一小时执行一次
    public void run(){
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss  ");
        System.out.println(sdf.format(new Date()) + ">>>>>>>>>>>>>>>>>>>>开始同步用户");

        List<Integer> deptIdList = sysDeptMapper.getAllDeptId();
        List<GetUserInfoByDeptIdVo> allUserInfo = new ArrayList<GetUserInfoByDeptIdVo>();
        for (int deptId : deptIdList) {
            //根据部门ID获取部门用户列表
            DingTalkMapVo dingTalkMapVo = dingTalkService.getUserInfoByDeptId(deptId);

            //如果请求成功并获取的部门用户列表
            if (dingTalkMapVo.getErrmsg().equals("ok") && deptId != 1) {
                Map userInfoList = dingTalkMapVo.getResult();
                // This relies on the list value's toString producing JSON array text, which
                // parseArray then turns into typed user objects.
                String list = userInfoList.get("list").toString();
                List<GetUserInfoByDeptIdVo> userInfoByDeptIdVoList = JSONArray.parseArray(list, GetUserInfoByDeptIdVo.class);

                if (userInfoByDeptIdVoList.size() != 0) {
                    for (GetUserInfoByDeptIdVo dingUser : userInfoByDeptIdVoList) {
                        allUserInfo.add(dingUser);
                        sysUserService.DToM(dingUser);
                    }
                }
            }
        }

        // MToD receives the users of every processed department together; a user listed under
        // several departments appears once per department.
        sysUserService.MToD(allUserInfo);
        System.out.println(sdf.format(new Date()) + ">>>>>>>>>>>>>>>>>>>>同步用户结束");
    }

    /**
     * Copies a raw list into a new typed list, casting each element. Any non-list input, null
     * included, gives an empty list, and an element of the wrong type throws ClassCastException.
     */
    public static <T> List<T> castList(Object obj, Class<T> clazz)
    {
        List<T> result = new ArrayList<T>();
        if(obj instanceof List<?>)
        {
            for (Object o : (List<?>) obj)
            {
                result.add(clazz.cast(o));
            }
            return result;
        }
        return new ArrayList<T>();
    }

    /**
     * @description: 用来首次同步部门所有用户到数据库
     * @param: userInfoByDeptIdVoList
     * @return: void
     */
    public void firstSyncUser(List<GetUserInfoByDeptIdVo> userInfoByDeptIdVoList){
        for (GetUserInfoByDeptIdVo dingUser: userInfoByDeptIdVoList) {
            SysUser sysUser =new SysUser();

            // The id is 1 followed by the last seven characters of the remote userid: userid
            // 0123456789 gives 13456789. A userid shorter than seven characters, or one with
            // non-digits in those seven, throws. Two userids that share their last seven
            // characters produce the same id.
            String suffix = dingUser.getUserid().substring(dingUser.getUserid().length() - 7);
            String result = "1" + suffix;
            long userId = Long.parseLong(result);
            sysUser.setUserId(userId);

            // Only the first listed department becomes the user's department; an empty list leaves
            // deptId unset.
            if (dingUser.getDept_id_list().size() != 0) {
                sysUser.setDeptId(dingUser.getDept_id_list().get(0));
            }

            sysUser.setUsername(dingUser.getName());
            sysUser.setNickName(dingUser.getName());

            if (dingUser.getMobile() != null && !dingUser.getMobile().isEmpty()) {
                sysUser.setPhone(dingUser.getMobile());
            }

            // The email is the display name plus a fixed domain, so users with the same name get
            // the same address.
            sysUser.setEmail(dingUser.getName() + "@corp.example");
            sysUser.setPassword(default_password_hash);
            sysUser.setIsAdmin(false);
            sysUser.setEnabled(1L);
            sysUser.setCreateBy("admin");
            sysUser.setUpdateBy("admin");
            sysUser.setCreateTime(new Timestamp(new Date().getTime()));
            sysUser.setUpdateTime(new Timestamp(new Date().getTime()));

            sysUserMapper.insert(sysUser);
            System.out.println("用户" + dingUser.getName() + "同步成功");
        }

    }

    /**
     * Spring injects all four collaborators through this constructor, which lets those fields be
     * final.
     */
    public SyncUser(SysDeptMapper sysDeptMapper,
                        DingTalkServiceImpl dingTalkService,
                        SysUserMapper sysUserMapper,
                        SysUserService sysUserService) {
        this.sysDeptMapper = sysDeptMapper;
        this.dingTalkService = dingTalkService;
        this.sysUserMapper = sysUserMapper;
        this.sysUserService = sysUserService;
    }
}
