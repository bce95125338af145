/*
 * Keeps local user rows in step with users fetched from DingTalk, and answers user and department
 * lookups for other services. DToM inserts or updates one DingTalk user under a local id built
 * from the last seven characters of its DingTalk id. MToD disables synced local users that are
 * missing from a full DingTalk list. Both append what they change to the record file named by
 * dingDing_person_change_record. findAllSalesman walks the department tree through SysDeptService
 * to collect users up to three levels below a department, and most other methods pass straight to
 * SysUserMapper.
 */
package me.obnetor.service.impl;

import com.baomidou.mybatisplus.extension.service.impl.ServiceImpl;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.sql.Timestamp;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.stream.Collectors;

import javax.annotation.Resource;

import me.obnetor.domain.vo.GetUserInfoByDeptIdVo;
import me.obnetor.domain.vo.SysUser;
import me.obnetor.mapper.SysDeptMapper;
import me.obnetor.mapper.SysUserMapper;
import me.obnetor.service.SysDeptService;
import me.obnetor.service.SysUserService;

import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Service;

@Service
public class SysUserServiceImpl extends ServiceImpl<SysUserMapper, SysUser> implements SysUserService {

    @Resource
    private SysUserMapper sysUserMapper;

    @Resource
    private SysDeptService sysDeptService;

    /**
     * Path of the append-only text log shared by DToM and MToD; each creates the file when it is
     * missing, but only DToM also creates missing parent directories.
     */
    @Value("${dingDing_person_change_record}")
    private String dingDing_person_change_record;

    /** 新同步用户的初始密码（BCrypt 摘要），由配置给出 */
    @Value("${default_password_hash}")
    private String default_password_hash;

    @Resource
    private SysDeptMapper sysDeptMapper;

    @Override
    public SysUser getUserById(int id) {
        return sysUserMapper.selectByIdMine(id);
    }

    @Override
    public Map getUserAll() {
        // Maps each user id to its nick name; Collectors.toMap throws IllegalStateException on a
        // repeated id and NullPointerException on a null nick name.
        return sysUserMapper.findAll().stream().collect(Collectors.toMap(SysUser::getUserId, SysUser::getNickName));
    }

    @Override
    public void DToM(GetUserInfoByDeptIdVo dingUser) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        // Failures while creating the file are only printed, so the sync goes on and a later log
        // write may fail inside its own try block.
        File file = new File(dingDing_person_change_record);
        if (!file.exists()){
            try {
                if(!file.getParentFile().exists()){
                    System.out.println("目标文件所在路径不存在，准备创建。。。");
                    if(!file.getParentFile().mkdirs()){
                        System.out.println("创建目录文件所在的目录失败！");
                    }
                }
                file.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        // Local id is the last seven characters of the DingTalk id prefixed with 1, e.g.
        // "x0123456" gives "0123456", then 10123456. The id must be at least seven characters long
        // and end in digits, else substring or parseLong throws; the result is at most 19999999,
        // so the int casts below keep the value.
        String str = dingUser.getUserid().substring(dingUser.getUserid().length()-7);
        String result = "1"+str;
        long userId = Long.parseLong(result);
        // A zero count means no local row has this id, so the user is inserted; otherwise the
        // stored row is compared and updated.
        int i = sysUserMapper.IfUserExist((int) userId);
        String name = dingUser.getName();
        if(i==0){
            System.out.println("用户 "+name+" 在库中不存在，需要新增>>>>>>");
            SysUser sysUser = new SysUser();
            sysUser.setUserId(userId);
            // Only the first department in the list is kept; an empty list leaves deptId unset.
            if(dingUser.getDept_id_list().size()!=0){
                sysUser.setDeptId(dingUser.getDept_id_list().get(0));
            }
            sysUser.setUsername(dingUser.getName());
            sysUser.setNickName(dingUser.getName());
            if(dingUser.getMobile()!=null&&!dingUser.getMobile().isEmpty()){
                sysUser.setPhone(dingUser.getMobile());
            }
            sysUser.setEmail(dingUser.getName()+"@company.example");
            sysUser.setPassword(default_password_hash);
            sysUser.setIsAdmin(false);
            sysUser.setEnabled(1L);
            sysUser.setCreateBy("admin");
            sysUser.setUpdateBy("admin");
            sysUser.setCreateTime(new Timestamp(new Date().getTime()));
            sysUser.setUpdateTime(new Timestamp(new Date().getTime()));
            sysUser.setDataSources(1);
            sysUser.setDingDingId(dingUser.getUserid());
            sysUserMapper.insert(sysUser);
            System.out.println(">>>>>>用户 "+name +" 同步新增成功");
            try {
                // Append mode keeps earlier records; each entry starts with a blank line and a
                // timestamp, followed by the DingTalk user's toString.
                FileWriter fileWriter = new FileWriter(file,true);
                fileWriter.write("\r\n\r\n"+sdf.format(new Date())+">>>>>>用户 "+name+" 同步新增成功");
                fileWriter.write("\r\n"+sdf.format(new Date())+"新用户: "+dingUser);
                fileWriter.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }else {
            // Compares the first DingTalk department with the stored deptId, the name with
            // nickName and the mobile with phone; Objects.equals treats two null phones as equal.
            SysUser sysUser = sysUserMapper.selectByIdMine((int) userId);
            int myDeptId = (int) sysUser.getDeptId();
            int dingDeptId = dingUser.getDept_id_list().get(0);
            String dingName = dingUser.getName();
            String myName = sysUser.getNickName();
            String dingPhone = dingUser.getMobile();
            String myPhone = sysUser.getPhone();
            if(myDeptId==dingDeptId&&dingName.equals(myName)&&Objects.equals(dingPhone, myPhone)){
                System.out.println("用户 "+name+" 无需更新");
            }else {
                System.out.println("用户 "+name+" 已存在，但数据有变动，开始同步>>>>>>");
                try {
                    // Old and new values are logged before updateUser runs, so the record keeps
                    // the row as it was.
                    FileWriter fileWriter = new FileWriter(file,true);
                    fileWriter.write("\r\n\r\n"+sdf.format(new Date())+"用户 "+name+" 已存在，但数据有变动，开始同步>>>>>>");
                    fileWriter.write("\r\n"+sdf.format(new Date())+"用户 "+ name+" 原："+sysUser);
                    fileWriter.write("\r\n"+sdf.format(new Date())+"用户 "+ name+" 新："+dingUser);
                    fileWriter.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                // updateUser receives only the department, name and phone, keyed by the derived
                // local id.
                sysUserMapper.updateUser(dingDeptId,dingName,dingPhone,(int) userId);
                System.out.println(">>>>>>用户 "+name +" 同步更新成功");
            }
        }

    }

    @Override
    public void MToD(List<GetUserInfoByDeptIdVo> users) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        File file = new File(dingDing_person_change_record);
        if (!file.exists()){
            try {
                file.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        // local user ids derived from the DingTalk user ids
        List<Integer> userList = new ArrayList<>();
        // Builds local ids the same way as DToM, so a DingTalk user in the list matches the row
        // DToM created for it.
        for (GetUserInfoByDeptIdVo dingUser:users) {
            String str = dingUser.getUserid().substring(dingUser.getUserid().length()-7);
            String result = "1"+str;
            long l = Long.parseLong(result);
            userList.add((int) l);
        }
        List<Integer> allSyncDingUser = sysUserMapper.findAllSyncDingUser();
        for (int userId:allSyncDingUser){
            // indexOf compares boxed Integers with equals, so each synced id is looked up by value
            // in a linear scan.
            if (userList.indexOf(userId)==-1){
                SysUser sysUser = sysUserMapper.selectByIdMine(userId);
                String username = sysUser.getUsername();
                int i=0;
                // Users already disabled are skipped and i stays 0, so nothing is printed or
                // logged for them and repeated runs log each removal once.
                if(sysUser.getEnabled()==1){
                    i = sysUserMapper.disableUser(userId);
                }
                if (i!=0){
                    System.out.println("用户 "+username+" 在钉钉中已被移除，该用户已被禁用");
                    try {
                        FileWriter fileWriter = new FileWriter(file,true);
                        fileWriter.write("\r\n\r\n"+sdf.format(new Date())+">>>>>>用户 "+username+" 在钉钉中已被移除，该用户已被禁用");
                        fileWriter.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    @Override
    public List<SysUser> getTechnicalSupportLeader(int technicalSupportDeptId) {
        List<SysUser> technicalSupportLeaders = sysUserMapper.getUsersByDeptId(technicalSupportDeptId);

        return technicalSupportLeaders;
    }

    @Override
    public List<SysUser> findAllSalesman(int deptId) {
        List<SysUser> sysUsers=new ArrayList<>();
        // Collects users of the departments one, two and three levels below deptId; users of
        // deptId itself are not added. A null from getChildDeptIdList means that level has no
        // children.
        List<Long> childDeptIdList = getChildDeptIdList((long) deptId);
        if (childDeptIdList == null){
            return sysUsers;
        }
        for (Long childDeptId:childDeptIdList){
            List<SysUser> usersByDeptId1 = sysUserMapper.getUsersByDeptId(childDeptId.intValue());
            sysUsers.addAll(usersByDeptId1);
            List<Long> childDeptIdList1 = getChildDeptIdList(childDeptId);
            if (childDeptIdList1!=null){
                for (Long aLong : childDeptIdList1) {
                    List<SysUser> usersByDeptId2 = sysUserMapper.getUsersByDeptId(aLong.intValue());
                    sysUsers.addAll(usersByDeptId2);
                    List<Long> childDeptIdList2 = getChildDeptIdList(aLong);
                    if (childDeptIdList2!=null){
                        for (Long aLong1 : childDeptIdList2) {
                            List<SysUser> usersByDeptId3 = sysUserMapper.getUsersByDeptId(aLong1.intValue());
                            sysUsers.addAll(usersByDeptId3);
                        }
                    }
                }
            }
        }
        return sysUsers;
    }

    /**
     * Returns the direct children of pDeptId in the order SysDeptService gives them, or null when
     * there are none; callers test for null rather than empty.
     */
    private List<Long> getChildDeptIdList(Long pDeptId){
        List<Long> result = new ArrayList<>();
        List<Long> childDeptIdListByPDept =sysDeptService.getChildDeptIdListByPDept(pDeptId.intValue());
        if (childDeptIdListByPDept.size() != 0){
            for (Long childDeptId : childDeptIdListByPDept){
                result.add(childDeptId);
                getChildDeptIdList(childDeptId);
            }
            return result;
        }else {
            return null;
        }
    }

    @Override
    public Integer findDeptOrderByUserId(int userId) {
        Integer order = sysUserMapper.findDeptOrderByUserId(userId);
        // A user whose department has no order gets 99.
        if (order == null){
            return 99;
        }
        return order;
    }

    @Override
    public List<SysUser> findAllYunYing(int deptId) {
        // Returns a new list holding only the mapper's users for deptId, without sub-departments.
        List<SysUser> users = new ArrayList<>();
        users.clear();
        List<SysUser> usersByDeptId = sysUserMapper.getUsersByDeptId(deptId);
        for (SysUser user : usersByDeptId){
            users.add(user);
        }
        return users;
    }


}
