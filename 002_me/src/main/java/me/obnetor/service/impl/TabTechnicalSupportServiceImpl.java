/*
 * Serves technical-support requests stored in tab_technical_support: a paged, filtered listing,
 * creating a request, reassigning its charge person, attaching one uploaded file and flipping its
 * review flag. The listing turns fuzzy project and seller names into id lists through the project
 * and user mappers, narrows rows by the caller's department and id, then fills each row with names
 * and deal status through further mapper lookups. Uploads are written to the configured directory
 * under a generated name, and the row records both that name and the original file name.
 */
package me.obnetor.service.impl;

import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;
import com.baomidou.mybatisplus.core.metadata.IPage;
import com.baomidou.mybatisplus.extension.plugins.pagination.Page;
import com.baomidou.mybatisplus.extension.service.impl.ServiceImpl;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.sql.Timestamp;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.annotation.Resource;

import me.obnetor.domain.TabCustProject;
import me.obnetor.domain.TabTechnicalSupport;
import me.obnetor.domain.transmit.FindTechnicalSupportByWrapperPojo;
import me.obnetor.domain.vo.InsertTechnicalSupportVo;
import me.obnetor.domain.vo.SysUser;
import me.obnetor.domain.vo.TabTechnicalSupportVo;
import me.obnetor.domain.vo.UploadTechnicalSupportFileVo;
import me.obnetor.mapper.SysUserMapper;
import me.obnetor.mapper.TabCustProjectMapper;
import me.obnetor.mapper.TabTechnicalSupportMapper;
import me.obnetor.service.SysUserService;
import me.obnetor.service.TabTechnicalSupportService;

import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Service;
import org.springframework.web.multipart.MultipartFile;

/**
 * @description 针对表【tab_technical_support(技术支持表)】的数据库操作Service实现
 */

@Service
public class TabTechnicalSupportServiceImpl extends ServiceImpl<TabTechnicalSupportMapper, TabTechnicalSupport>
        implements TabTechnicalSupportService {

    @Resource
    private TabCustProjectMapper tabCustProjectMapper;

    @Resource
    private SysUserMapper sysUserMapper;

    @Resource
    private SysUserService sysUserService;

    @Resource
    private TabTechnicalSupportMapper tabTechnicalSupportMapper;


    /**
     * Parsed with Long.parseLong on every query that carries a user id, so a non-numeric setting
     * fails there with NumberFormatException.
     */
    @Value("${technical_support_deptId}")
    private String technical_support_deptId;


    /**
     * Used only for getUuidName, which supplies the name the uploaded file is stored under.
     */
    @Resource
    private TabProjectFollowServiceImpl tabProjectFollowServiceImpl;

    /**
     * Joined to file names by plain string concatenation, so the configured directory needs its
     * own trailing separator.
     */
    @Value("${upload_technical_support_file_path}")
    private String path;


    /**
     * Pojo包含查询条件：项目名或部分项目名，销售名或部分销售名，起始时间和结束时间，以及当前用户id(用于判断权限)。
     * 1.非空判断
     * 2.根据项目名查找该项目的id(可以是多个)
     * 3.根据销售名查找该销售的id(可以是多个)
     * 4.根据部门或id找到所有权限(技术支持部门负责人)
     * 5.整理结果
     */
    @Override
    public Map findTechnicalSupportByWrapper(FindTechnicalSupportByWrapperPojo pojo) throws ParseException {

        int page = pojo.getPage();
        int pageSize = pojo.getPageSize();
        String projectName = pojo.getProjectName();
        String saleName = pojo.getSaleName();

        String startTime = pojo.getStartTime();
        String endTime = pojo.getEndTime();
        String userId = pojo.getUserId();


        // Page number and size go straight from the request into the MyBatis-Plus page; selectPage
        // later fills its total and records.
        Page<TabTechnicalSupport> tabTechnicalSupportPage = new Page<>(page, pageSize);
        // 查询条件
        QueryWrapper<TabTechnicalSupport> queryWrapper = new QueryWrapper<>();


        if (!(projectName == null || projectName.equals("") || projectName.isEmpty())) {
            List<Integer> projectIdByLikeNameList = tabCustProjectMapper.getProjectIdByLikeName(projectName);
            if (projectIdByLikeNameList == null || projectIdByLikeNameList.size() == 0) {
                // With no matching project, filtering on -1 keeps the condition in place; dropping
                // it would list every project, and only rows whose project_id is -1 can still
                // match.
                queryWrapper.eq("project_id", -1);
            } else {
                queryWrapper.in("project_id", projectIdByLikeNameList);
            }
        }


        // Same pattern as the project filter: names become a list of seller ids, and an empty list
        // narrows to seller_id -1.
        if (!(saleName == null || saleName.equals("") || saleName.isEmpty())) {
            List<Integer> saleIdByLikeNameList = sysUserMapper.getSaleIdByLikeName(saleName);
            if (saleIdByLikeNameList == null || saleIdByLikeNameList.size() == 0) {
                queryWrapper.eq("seller_id", -1);
            } else {
                queryWrapper.in("seller_id", saleIdByLikeNameList);
            }
        }

        if (startTime != null && endTime != null) {

            // The block is skipped only when both strings are empty; each bound is then added only
            // if its own string is non-empty, so start "2024-01-01" with an empty end gives just
            // add_time >= start.
            if (!(startTime.isEmpty() & endTime.isEmpty())) {
                queryWrapper.ge(!startTime.isEmpty(), "add_time", startTime).le(!endTime.isEmpty(), "add_time", endTime);
            }
        }

        // Without a user id no visibility condition is added and every row can be listed.
        if (!(userId == null || userId.equals(""))) {
            SysUser userById = sysUserService.getUserById(Integer.parseInt(userId));
            long deptId = userById.getDeptId();
            Long TechnicalSupportDeptId = Long.parseLong(technical_support_deptId);
            // Members of the configured technical-support department see every row; deptId is
            // compared by value after the Long unboxes.
            if (deptId == TechnicalSupportDeptId) {
                // 不添加其他条件，可以直接查看所有技术支持部门中的记录
                System.out.println("当前登录用户为售前技术总监，可以查看所有售前技术支持信息");
            } else {
                // User id 1 outside that department also sees everything; any other user sees only
                // rows where they are charge_person.
                if (Integer.parseInt(userId) != 1) {
                    queryWrapper.eq("charge_person", userId);
                } else {
                    System.out.println("当前登录用户为管理员，可以查看所有售前技术支持信息");
                }
            }
        }

        // Returns a map with "total", the count of all matching rows, and "records", only the
        // current page turned into view objects.
        IPage<TabTechnicalSupport> tabTechnicalSupportIPage = tabTechnicalSupportMapper.selectPage(tabTechnicalSupportPage, queryWrapper);
        HashMap<Object, Object> hashMap = new HashMap<>();
        hashMap.put("total", tabTechnicalSupportIPage.getTotal());


        List<TabTechnicalSupport> records = tabTechnicalSupportIPage.getRecords();
        List<TabTechnicalSupportVo> tabTechnicalSupportVoList = new ArrayList<>();

        // Each row costs three more lookups (project, seller, charge person), each falling back to
        // "unknown" when nothing is found.
        for (TabTechnicalSupport t : records) {
            TabTechnicalSupportVo tabTechnicalSupportVo = new TabTechnicalSupportVo();

            // The long ids are narrowed to int because the mapper lookups take int arguments.
            int projectId = (int) t.getProjectId();
            TabCustProject projectById = tabCustProjectMapper.getProjectById(projectId);
            String projectName1 = "unknown";
            if (projectById != null) {
                projectName1 = projectById.getProjectName();
            }

            int sellerId = (int) t.getSellerId();
            SysUser sysUser = sysUserMapper.selectByIdMine(sellerId);
            String nickName = "unknown";
            if (sysUser != null) {
                nickName = sysUser.getNickName();
            }


            int chargePerson = (int) t.getChargePerson();
            SysUser sysUser1 = sysUserMapper.selectByIdMine(chargePerson);
            String nickName1 = "unknown";
            if (sysUser1 != null) {
                nickName1 = sysUser1.getNickName();
            }

            String description = t.getDescription();
            String dealStatus = "unknown";

            // Deal status comes from the project, not the support row: 1 maps to closed (已成交), any
            // other value to not closed (未成交), and a missing project leaves "unknown".
            if (projectById != null) {
                long dealStatusNum = projectById.getDealStatus();
                if (dealStatusNum == 1) {
                    dealStatus = "已成交";
                } else {
                    dealStatus = "未成交";
                }

            }

            tabTechnicalSupportVo.setId((int) t.getId());
            tabTechnicalSupportVo.setDealStatus(dealStatus);
            tabTechnicalSupportVo.setDescription(description);
            tabTechnicalSupportVo.setProjectName(projectName1);
            tabTechnicalSupportVo.setSaleName(nickName);
            tabTechnicalSupportVo.setChargePersonName(nickName1);
            tabTechnicalSupportVo.setFileOriginalName(t.getFileOriginalName());
            tabTechnicalSupportVo.setAddTime(t.getAddTime());
            tabTechnicalSupportVo.setRemarks(t.getRemarks());
            tabTechnicalSupportVo.setIsExamine(t.getIsExamine());


            tabTechnicalSupportVoList.add(tabTechnicalSupportVo);

        }

        hashMap.put("records", tabTechnicalSupportVoList);

        return hashMap;
    }

    /**
     * Builds a new row from the request, with leaderId as charge person and userId as seller, and
     * returns the mapper's inserted-row count.
     */
    @Override
    public int submitTechnicalSupport(InsertTechnicalSupportVo insertT) {

        String description = insertT.getDescription();
        int leaderId = insertT.getLeaderId();
        int projectId = insertT.getProjectId();
        int userId = insertT.getUserId();

        TabTechnicalSupport tabTechnicalSupport = new TabTechnicalSupport();
        tabTechnicalSupport.setDescription(description);
        tabTechnicalSupport.setChargePerson(leaderId);
        tabTechnicalSupport.setProjectId(projectId);
        tabTechnicalSupport.setSellerId(userId);

        // The add time is the server clock at insertion, which is the column the listing's date
        // range filters on.
        tabTechnicalSupport.setAddTime(new Timestamp(new Date().getTime()));

        int insert = tabTechnicalSupportMapper.insert(tabTechnicalSupport);

        return insert;
    }

    @Override
    public int changeChargePersonId(int id, int newUserId) {
        // Argument order is swapped here: the mapper takes the new user id first, then the row id.
        return tabTechnicalSupportMapper.changeChargePersonId(newUserId, id);
    }

    /**
     * 返回1表示上传成功，2表示上传成功且替换了原有文件，0表示失败
     */
    @Override
    public int uploadTechnicalSupportFile(UploadTechnicalSupportFileVo uploadTechnicalSupportFileVo) {
        // Returns 0 when no file or an empty file is sent, when the row update touches no row, or
        // when writing fails.
        MultipartFile multipartFile = uploadTechnicalSupportFileVo.getMultipartFile();
        int id = uploadTechnicalSupportFileVo.getId();

        if (multipartFile != null && !multipartFile.isEmpty()) {
            // The stored name is generated, while the original file name is kept separately in the
            // row for display.
            String uuidName = tabProjectFollowServiceImpl.getUuidName(multipartFile);
            String name = multipartFile.getOriginalFilename();
            int result = 1;
            String fileNameById = tabTechnicalSupportMapper.findFileNameById(id);
            // A stored name on the row marks an earlier upload; if that file is still on disk,
            // result becomes 2 so it can be removed after the new file is saved.
            if (fileNameById != null && !fileNameById.equals("")) {
                String filePath = path + fileNameById;
                File file = new File(filePath);
                boolean isOK = file.exists();
                if (isOK) {

                    //如果原文件存在，新文件保存后再删除
                    String name1 = file.getName();
                    result = 2;
                    System.out.println("文件上传时已存在原文件，新文件保存后删除--->>>" + name1);
                }

            }

            OutputStream os = null;
            try {
                // The new file is written before the database update, so a failed write leaves the
                // row still pointing at the old file.
                os = new FileOutputStream(new File(path + uuidName));

                os.write(multipartFile.getBytes());
                // The row gets the original name, the stored name and the current time in one
                // update; count is the number of rows changed.
                int count = tabTechnicalSupportMapper.uploadTechnicalSupportFile(name, uuidName, id, new Timestamp(new Date().getTime()));

                // The old file is deleted only after the new file is written and the row updated,
                // so the row never names a file that was already removed.
                if (count != 0) {
                    if (result == 2) {
                        new File(path + fileNameById).delete();
                    }
                    return result;
                }

            } catch (Exception e) {
                // Any failure in writing or updating is logged and ends in the final return of 0;
                // the stream is still closed by the finally block.
                log.error("file upload failed, fileName = {}" + multipartFile.getOriginalFilename(), e);
            } finally {
                try {
                    if (os != null) {
                        os.close();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return 0;
    }

    /**
     * Toggles the review flag: 0 becomes OK and 1 becomes NO, and any other stored value is set to
     * OK as well.
     */
    @Override
    public int changeIsExamine(int id) {
        // The current flag is read first, and the write depends on it, so the result is the count
        // returned by whichever update runs.
        int flag = tabTechnicalSupportMapper.findIsExamineById(id);
        if (flag == 0) {
            return tabTechnicalSupportMapper.changeIsExamineOK(id);
        } else if (flag == 1) {
            return tabTechnicalSupportMapper.changeIsExamineNO(id);
        } else {
            return tabTechnicalSupportMapper.changeIsExamineOK(id);
        }

    }
}
