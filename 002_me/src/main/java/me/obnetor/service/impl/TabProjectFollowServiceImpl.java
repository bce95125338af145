/*
 * Manages project follow-up records: a paged listing enriched with ERP and invoice data, plus
 * insert, update and delete. Uploaded files are written under the configured path with a name from
 * getUuidName, and the row keeps both the original and the on-disk name. After each write, the
 * project's and customer's deal flags are adjusted through the project and customer mappers, with
 * follow-up status 3 marking a deal. Update and delete recompute the project flag from all of the
 * project's follow-up statuses and the customer flag from the list
 * tabCustProjectMapper.getListStatusByProjectId returns. Only insertProjectFollow is annotated
 * @Transactional.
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
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import javax.annotation.Resource;

import me.obnetor.domain.TabCustProject;
import me.obnetor.domain.TabProjectFollow;
import me.obnetor.domain.vo.TabProjectFollowVo;
import me.obnetor.mapper.TabCustProjectMapper;
import me.obnetor.mapper.TabCustomerMapper;
import me.obnetor.mapper.TabProjectFollowMapper;
import me.obnetor.service.TabInformationClassService;
import me.obnetor.service.TabProjectFollowService;
import me.obnetor.utils.StringUtils;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.BeanUtils;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;
import org.springframework.transaction.interceptor.TransactionAspectSupport;
import org.springframework.util.ObjectUtils;
import org.springframework.web.multipart.MultipartFile;

/**
 * <p>
 * 服务实现类
 * </p>
 */
@Service
public class TabProjectFollowServiceImpl extends ServiceImpl<TabProjectFollowMapper, TabProjectFollow> implements TabProjectFollowService {
    private static final Logger log = LoggerFactory.getLogger(TabProjectFollowServiceImpl.class);
    
    @Resource
    private TabProjectFollowMapper tabProjectFollowMapper;
    @Resource
    private TabInformationClassService tabInformationClassService;
    /**
     * Directory for uploaded follow-up files, joined to file names by plain string concatenation,
     * so the configured value must end with a path separator.
     */
    @Value("${project_follow_file_path}")
    private String path;
    @Resource
    private TabCustomerMapper tabCustomerMapper;
    @Resource
    private TabCustProjectMapper tabCustProjectMapper;

    /**
     * Returns a raw map in which "total" is the page result's count of follow-ups for the project
     * and "records" holds one TabProjectFollowVo per follow-up on the requested page.
     */
    @Override
    public Map findAllProjectFollowByProjectId(int projectId,int page,int pageSize) {
        //分页
        Page<TabProjectFollow> tabProjectFollowPage = new Page(page,pageSize);
        QueryWrapper<TabProjectFollow> tabProjectFollowQueryWrapper = new QueryWrapper<>();
        tabProjectFollowQueryWrapper.eq("project_id",projectId);
        IPage<TabProjectFollow> tabProjectFollowIPage = tabProjectFollowMapper.selectPage(tabProjectFollowPage,tabProjectFollowQueryWrapper);
        // The project row is read once by its id and shared by every record in the loop below.
        TabCustProject tabCustProject = tabCustProjectMapper.selectOne(new QueryWrapper<TabCustProject>().eq("id", projectId));
        Map map =  new HashMap<>();
        map.put("total",tabProjectFollowIPage.getTotal());
        List<TabProjectFollow> records = tabProjectFollowIPage.getRecords();
        List<TabProjectFollowVo> tabProjectFollowVos = new ArrayList<>();
        //把实体类对象中的值赋给vo对象
        for (TabProjectFollow record : records) {
            // Only follow-ups with status 3 show the project's ERP order number and amount, so a
            // status-2 row shows "" even when the project has an order number. The entity is
            // changed in memory before the copy so that the vo picks these values up.
            record.setErpOrderNo(record.getFollowStatus()==3?tabCustProject.getErpOrderNo():"");
            record.setCurrentTransactionAmount(record.getFollowStatus()==3?tabCustProject.getCurrentTransactionAmount():"");
            TabProjectFollowVo tabProjectFollowVo = new TabProjectFollowVo();
            // copyProperties fills the vo from the entity by property name, and the invoice
            // setters below then put the project's invoice values on top. The invoice lookup uses
            // record.getProjectId(), which equals projectId for every record from this query, so
            // every row gets the same invoice values and the same query runs once per record.
            BeanUtils.copyProperties(record, tabProjectFollowVo);

            //查出项目的开票信息
            TabProjectFollowVo invoice = tabCustProjectMapper.getInvoiceInformationByProjectId(record.getProjectId());
            //最后录入的数据值不空 则代表之前填了，需要展示出来
            if(invoice != null){
                tabProjectFollowVo.setInvoicingInformation(invoice.getInvoicingInformation());
                tabProjectFollowVo.setCompanyName(invoice.getCompanyName());
                tabProjectFollowVo.setDutyParagraph(invoice.getDutyParagraph());
                tabProjectFollowVo.setAccountNumberOfTheOpeningBank(invoice.getAccountNumberOfTheOpeningBank());
                tabProjectFollowVo.setCompanyAddress(invoice.getCompanyAddress());
            }
            else{
                //之前什么都没有填则默认为空
                tabProjectFollowVo.setInvoicingInformation("");
                tabProjectFollowVo.setCompanyName("");
                tabProjectFollowVo.setDutyParagraph("");
                tabProjectFollowVo.setAccountNumberOfTheOpeningBank("");
                tabProjectFollowVo.setCompanyAddress("");
            }
            tabProjectFollowVos.add(tabProjectFollowVo);
        }

        // An empty page still yields "records" as an empty list, not null.
        map.put("records",tabProjectFollowVos);
        return map;
    }

    /**
     * Removes one follow-up and its file, then recomputes the deal flags. Returns the number of
     * rows deleted, which is 0 when no row has this id, and in that case the flags are left alone.
     */
    @Override
    public int deleteProjectFollow(int id){
        //先删除该id对应的上传文件（若有），再删除记录并重新计算项目和客户的成交状态

        //这里进行文件的删除操作
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        // The file name and the project id are both read before deleteById because both lookups go
        // through the row being removed. If the row has no file name, the null is concatenated as
        // the text "null", and exists() on that path decides which message prints.
        String fileNameById = this.getFileNameById(id);
        String filePath = path + fileNameById;
        File file = new File(filePath);
        boolean isOK = file.exists();
        if (isOK){
            file.delete();
            System.out.println(sdf.format(new Date())+"  "+ fileNameById + "文件删除成功");
        } else {
            System.out.println(sdf.format(new Date())+"  需要删除的文件文件不存在");
        }

        //为了得到下面的projectId和customerId
        int projectId = tabProjectFollowMapper.getProjectIdById(id);

        //删除id对应的记录
        int deletedRows = tabProjectFollowMapper.deleteById(id);
        //得到删除id对应的记录后的跟进状态清单list
        List<Integer> listStatus = tabProjectFollowMapper.getListStatusByProjectId(projectId);
        // listStatus was read after the delete, so the removed row's status no longer counts. With
        // statuses [2, 3], deleting the status-3 row leaves [2], and the project is set to not
        // dealt.
        if (deletedRows != 0){
            // This check and the one below are exact opposites, so exactly one of
            // setProjectDealStatusNOT and setProjectDealStatusOK runs.
            if (listStatus.indexOf(3) == -1){
                int projectRows = tabCustProjectMapper.setProjectDealStatusNOT(projectId);
                if (projectRows != 0){
                    System.out.println("项目信息修改为'未成交'成功");
                }else{
                    System.out.println("项目信息修改为'未成交'失败");
                }
            }
            if (listStatus.indexOf(3) != -1){
                int projectRows = tabCustProjectMapper.setProjectDealStatusOK(projectId);
                if (projectRows != 0){
                    System.out.println("项目信息修改为'已成交'成功");
                }else{
                    System.out.println("项目信息修改为'已成交'失败");
                }
            }
            //所有项目的一起跟进清单list
            List<Integer> listStatus2 = tabCustProjectMapper.getListStatusByProjectId(projectId);
            // The customer flag follows the project mapper's list, not listStatus: the customer
            // stays dealt while the value 1 appears in it. For example, [0, 1] keeps the customer
            // dealt and [0, 0] resets it.
            if (listStatus2.indexOf(1) == -1){
                //得到客户id
                int customerID = tabCustProjectMapper.getCustomerIdByProjectId(projectId);
                int customerRows = tabCustomerMapper.setCustomerDealStatusNOT(customerID);
                if (customerRows != 0){
                    System.out.println("客户信息修改为'未成交'成功");
                }else{
                    System.out.println("客户信息修改为'未成交'失败");
                }
            }
            if (listStatus2.indexOf(1) != -1){
                int customerID = tabCustProjectMapper.getCustomerIdByProjectId(projectId);
                int customerRows = tabCustomerMapper.setCustomerDealStatusOK(customerID);
                if (customerRows != 0){
                    System.out.println("客户信息修改为'已成交'成功");
                }else{
                    System.out.println("客户信息修改为'已成交'失败");
                }
            }
        }

        return deletedRows;
    }

    /**
     * Updates the follow-up whose id is in the vo. projectId comes from the stored row, not from
     * the vo. Returns the mapper's affected-row count, or 0 when writing the new file fails.
     */
    @Override
    public int updateProjectFollow(TabProjectFollowVo tabProjectFollowVo){
        //1.是否改文件 2.跟进状态
        int followStatus = tabProjectFollowVo.getFollowStatus();
        Timestamp remindTime = tabProjectFollowVo.getRemindTime();
        String followResult = tabProjectFollowVo.getFollowResult();
        MultipartFile followFiles = tabProjectFollowVo.getFollowFiles();
        int id  = (int) tabProjectFollowVo.getId();
        //为了得到下面的projectId和customerId
        int projectId = tabProjectFollowMapper.getProjectIdById(id);
        String erpOrderNo = tabProjectFollowVo.getErpOrderNo();
        String currentTransactionAmount = tabProjectFollowVo.getCurrentTransactionAmount();
        String reasonForNonTransaction = tabProjectFollowVo.getReasonForNonTransaction();
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        // A flag of 1 with a non-empty file means the stored file is replaced: the new one is
        // written under a fresh name, then the old file is deleted. Anything else leaves the file
        // columns untouched.
        if (tabProjectFollowVo.getIfFileExist() == 1 && !followFiles.isEmpty()){
            //先上传新文件，再删掉原文件
            String filename = followFiles.getOriginalFilename();
            // uuidName is the on-disk name and filename is the user's original name, and both are
            // written to the row below. getUuidName cannot return null here because the file was
            // just checked to be non-empty.
            String uuidName = getUuidName(followFiles);

            //这里进行文件的上传
            OutputStream os = null;
            try {
                // A failed write returns 0 and keeps the old file and the stored names.
                os = new FileOutputStream(new File(path + uuidName));
                // getBytes reads the whole upload into memory before writing it in one call.
                os.write(followFiles.getBytes());
            } catch (Exception e){
                log.error("file upload failed, fileName = {}", followFiles.getOriginalFilename(), e);
                return 0;
            } finally {
                try {
                    if (os != null) {
                        os.close();
                    }
                } catch (IOException e){
                    // A failure while closing is only printed and does not stop the update.
                    e.printStackTrace();
                }
            }

            //这里进行文件的删除操作
            String fileNameById = this.getFileNameById(id);
            // fileNameById was fetched before updateProjectFollow stores uuidName. Read after the
            // row update, it would name the new file, and that file would be deleted.
            String filePath = path + fileNameById;
            File file = new File(filePath);
            boolean isOK = file.exists();
            if (isOK){
                file.delete();
                System.out.println(sdf.format(new Date())+"  "+ fileNameById + "文件删除成功");
            } else {
                System.out.println(sdf.format(new Date())+"  需要删除的文件文件不存在");
            }
            //数据更新
            int affectedRows = tabProjectFollowMapper.updateProjectFollow(followStatus, followResult, remindTime, filename, uuidName, id, reasonForNonTransaction);


            //如果将项目进度改为已成交则将客户信息状态变为‘成交’，并更新开票信息。
            if(followStatus == 3) {
                //得到客户id
                int customerID = tabCustProjectMapper.getCustomerIdByProjectId(projectId);
                // This runs before the affectedRows check, so it happens even when the row update
                // changed nothing. The customer flag set here can be changed again by the
                // listStatus2 recomputation further down.
                int customerRows = tabCustomerMapper.setCustomerDealStatusOKAndAddtime(customerID, tabProjectFollowVo.getAddtime());
                if (customerRows != 0) {
                    System.out.println("客户信息修改为'已成交'成功");
                } else {
                    System.out.println("客户信息修改为'已成交'失败");
                }

                String invoicingInformation = tabProjectFollowVo.getInvoicingInformation();
                String companyName = tabProjectFollowVo.getCompanyName();
                String dutyParagraph = tabProjectFollowVo.getDutyParagraph();
                String accountNumberOfTheOpeningBank = tabProjectFollowVo.getAccountNumberOfTheOpeningBank();
                String companyAddress = tabProjectFollowVo.getCompanyAddress();
                // The vo's five invoice fields are written to the project together.
                tabCustProjectMapper.updateInvoiceInformationByProjectId(invoicingInformation,companyName,dutyParagraph,accountNumberOfTheOpeningBank,companyAddress,projectId);
            }

            //得到上述更新记录后的跟进状态清单list
            List<Integer> listStatus = tabProjectFollowMapper.getListStatusByProjectId(projectId);
            // With 0 affected rows, the ERP update and both recomputations are skipped.
            if (affectedRows != 0){
                // ObjectUtils.isEmpty is true for a null or zero-length string. The amount is sent
                // along with any non-empty order number, even when the amount itself is empty.
                if (!ObjectUtils.isEmpty(erpOrderNo)){
                    tabCustProjectMapper.updateErpOrderNo(projectId,erpOrderNo,currentTransactionAmount);
                }
                // The project counts as dealt while any of its follow-ups, read after this update,
                // has status 3. Changing the only status-3 follow-up to 2 turns [3, 1] into [2,
                // 1], so the project becomes not dealt.
                if (listStatus.indexOf(3) == -1){
                    int projectRows = tabCustProjectMapper.setProjectDealStatusNOT(projectId);
                    if (projectRows != 0){
                        System.out.println("项目信息修改为'未成交'成功");
                    }else{
                        System.out.println("项目信息修改为'未成交'失败");
                    }
                }
                if (listStatus.indexOf(3) != -1){
                    int projectRows = tabCustProjectMapper.setProjectDealStatusOK(projectId);
                    if (projectRows != 0){
                        System.out.println("项目信息修改为'已成交'成功");
                    }else{
                        System.out.println("项目信息修改为'已成交'失败");
                    }
                }
                //所有项目的一起跟进清单list
                List<Integer> listStatus2 = tabCustProjectMapper.getListStatusByProjectId(projectId);
                // Same customer rule as in deleteProjectFollow: the presence of 1 in the project
                // mapper's list alone decides the customer flag.
                if (listStatus2.indexOf(1) == -1){
                    //得到客户id
                    int customerID = tabCustProjectMapper.getCustomerIdByProjectId(projectId);
                    int customerRows = tabCustomerMapper.setCustomerDealStatusNOT(customerID);
                    if (customerRows != 0){
                        System.out.println("客户信息修改为'未成交'成功");
                    }else{
                        System.out.println("客户信息修改为'未成交'失败");
                    }
                }
                if (listStatus2.indexOf(1) != -1){
                    int customerID = tabCustProjectMapper.getCustomerIdByProjectId(projectId);
                    int customerRows = tabCustomerMapper.setCustomerDealStatusOK(customerID);
                    if (customerRows != 0){
                        System.out.println("客户信息修改为'已成交'成功");
                    }else{
                        System.out.println("客户信息修改为'已成交'失败");
                    }
                }
            }
            return affectedRows;

        } else{
            //没有更新file
            int affectedRows = tabProjectFollowMapper.updateProjectFollowWithoutFile(id, followResult, remindTime, followStatus, reasonForNonTransaction);

            // Same customer and invoice step as in the file branch, again run before the
            // affectedRows check.
            if(followStatus == 3) {
                //得到客户id
                int customerID = tabCustProjectMapper.getCustomerIdByProjectId(projectId);
                int customerRows = tabCustomerMapper.setCustomerDealStatusOKAndAddtime(customerID, tabProjectFollowVo.getAddtime());
                if (customerRows != 0) {
                    System.out.println("客户信息修改为'已成交'成功");
                } else {
                    System.out.println("客户信息修改为'已成交'失败");
                }

                String invoicingInformation = tabProjectFollowVo.getInvoicingInformation();
                String companyName = tabProjectFollowVo.getCompanyName();
                String dutyParagraph = tabProjectFollowVo.getDutyParagraph();
                String accountNumberOfTheOpeningBank = tabProjectFollowVo.getAccountNumberOfTheOpeningBank();
                String companyAddress = tabProjectFollowVo.getCompanyAddress();
                tabCustProjectMapper.updateInvoiceInformationByProjectId(invoicingInformation,companyName,dutyParagraph,accountNumberOfTheOpeningBank,companyAddress,projectId);
            }

            //得到上述更新记录后的跟进状态清单list
            List<Integer> listStatus = tabProjectFollowMapper.getListStatusByProjectId(projectId);
            // As in the file branch, nothing below runs when the row update matched no row.
            if (affectedRows != 0){
                if (!ObjectUtils.isEmpty(erpOrderNo)){
                    tabCustProjectMapper.updateErpOrderNo(projectId,erpOrderNo,currentTransactionAmount);
                }
                // This branch decides the project status from this project's status-3 follow-ups. A
                // project that is no longer dealt resets the customer only when none of its
                // projects is dealt, as the file branch above does with listStatus2.
                if (listStatus.indexOf(3) == -1){
                    int projectRows = tabCustProjectMapper.setProjectDealStatusNOT(projectId);
                    if (projectRows != 0){
                        System.out.println("项目信息修改为'未成交'成功");
                    }else{
                        System.out.println("项目信息修改为'未成交'失败");
                    }
                    if (tabCustProjectMapper.getListStatusByProjectId(projectId).indexOf(1) == -1){
                        //得到客户id
                        int customerID = tabCustProjectMapper.getCustomerIdByProjectId(projectId);
                        int customerRows = tabCustomerMapper.setCustomerDealStatusNOT(customerID);
                        if (customerRows != 0){
                            System.out.println("客户信息修改为'未成交'成功");
                        }else{
                            System.out.println("客户信息修改为'未成交'失败");
                        }
                    }
                } else {
                    // When the project still has a status-3 follow-up, the customer is set dealt
                    // directly, without consulting the project mapper's list, and before the
                    // project flag is set.
                    int customerID = tabCustProjectMapper.getCustomerIdByProjectId(projectId);
                    int customerRows = tabCustomerMapper.setCustomerDealStatusOK(customerID);
                    if (customerRows != 0){
                        System.out.println("客户信息修改为'已成交'成功");
                    }else{
                        System.out.println("客户信息修改为'已成交'失败");
                    }
                    int projectRows = tabCustProjectMapper.setProjectDealStatusOK(projectId);
                    if (projectRows != 0){
                        System.out.println("项目信息修改为'已成交'成功");
                    }else{
                        System.out.println("项目信息修改为'已成交'失败");
                    }
                }
            }
            return affectedRows;
        }
    }

    /**
     * Returns the name the rest of this class treats as the on-disk file name: delete and update
     * join it to path to find the file to remove.
     */
    @Override
    public String getFileNameById(int id){
        return tabProjectFollowMapper.getFileNameById(id);
    }

    /**
     * Builds the on-disk name from the current date in yyyy_MM_dd form, a random UUID and the
     * original extension, with no separator between date and UUID. For "plan.v2.docx", the
     * extension is taken after the last dot, giving date text + UUID + ".docx". Returns null for
     * an empty file.
     */
    public String getUuidName(MultipartFile file){
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy_MM_dd");
        if (!file.isEmpty()){
            String fileName = file.getOriginalFilename();
            String format = sdf.format(new Date());
            String uuid = UUID.randomUUID().toString();
            String suffix = StringUtils.substringAfterLast(fileName,".");
            return format + uuid + "." +suffix;
        }else{
            return null;
        }
    }

    /**
     * Inserts a follow-up for the vo's project, writing the file first when one is given, then
     * applies the ERP data and, for status 3, the deal flags and invoice data. Returns the
     * insert's row count, or 0 when anything in the file branch throws.
     */
    @Override
    @Transactional
    public int insertProjectFollow(TabProjectFollowVo tabProjectFollowVo){
        int projectId = (int) tabProjectFollowVo.getProjectId();
        int followStatus = tabProjectFollowVo.getFollowStatus();
        String followResult = tabProjectFollowVo.getFollowResult();
        Timestamp remindTime = tabProjectFollowVo.getRemindTime();
        Timestamp addTime = tabProjectFollowVo.getAddtime();
        int saleId = tabProjectFollowVo.getSaleId();
        String erpOrderNo = tabProjectFollowVo.getErpOrderNo();
        String currentTransactionAmount = tabProjectFollowVo.getCurrentTransactionAmount();
        String reasonForNonTransaction = tabProjectFollowVo.getReasonForNonTransaction();
        MultipartFile followFile = tabProjectFollowVo.getFollowFiles();

        if (followFile != null && !followFile.isEmpty()) {
            //创建文件名
            String name = this.getUuidName(followFile);
            //获取源文件名
            String fileName = followFile.getOriginalFilename();
            // 文件上传
            OutputStream fos = null;
            try {
                String filePath = path + name;
                // The file is written before the row is inserted, so a write failure skips the
                // insert entirely. A later mapper failure lands in the same catch and rolls back
                // the insert.
                fos = new FileOutputStream(new File(filePath));
                fos.write(followFile.getBytes());

                int affectedRows = tabProjectFollowMapper.insertProjectFollow(projectId, followStatus, followResult, fileName, remindTime, addTime, saleId, name, reasonForNonTransaction);

                if (!ObjectUtils.isEmpty(erpOrderNo)) {
                    tabCustProjectMapper.updateErpOrderNo(projectId, erpOrderNo, currentTransactionAmount);
                }

                // Insert only ever raises the flags. A status other than 3 leaves the project and
                // customer as they were, whereas update and delete recompute both.
                if (followStatus == 3) {
                    //得到客户id
                    int customerID = tabCustProjectMapper.getCustomerIdByProjectId(projectId);
                    int customerRows = tabCustomerMapper.setCustomerDealStatusOKAndAddtime(customerID, addTime);
                    if (customerRows != 0) {
                        System.out.println("客户信息修改为'已成交'成功");
                    } else {
                        System.out.println("客户信息修改为'已成交'失败");
                    }
                    // The customer flag is set before the project flag, the reverse of the order
                    // used in deleteProjectFollow.
                    int projectRows = tabCustProjectMapper.setProjectDealStatusOK(projectId);
                    if (projectRows != 0) {
                        System.out.println("项目信息修改为'已成交'成功");
                    } else {
                        System.out.println("项目信息修改为'已成交'失败");
                    }

                    String invoicingInformation = tabProjectFollowVo.getInvoicingInformation();
                    String companyName = tabProjectFollowVo.getCompanyName();
                    String dutyParagraph = tabProjectFollowVo.getDutyParagraph();
                    String accountNumberOfTheOpeningBank = tabProjectFollowVo.getAccountNumberOfTheOpeningBank();
                    String companyAddress = tabProjectFollowVo.getCompanyAddress();
                    tabCustProjectMapper.updateInvoiceInformationByProjectId(invoicingInformation,companyName,dutyParagraph,accountNumberOfTheOpeningBank,companyAddress,projectId);
                }
                return affectedRows;
            } catch (Exception e) {
                log.error("file upload failed, fileName = {}", followFile.getOriginalFilename(), e);
                // All database work is inside this try, so an exception from any mapper call also
                // ends here, rolls back what was written and returns 0.
                TransactionAspectSupport.currentTransactionStatus().setRollbackOnly();
                return 0;
            } finally {
                // The stream is closed in finally on both the success and failure paths, and a
                // close failure is only printed and does not change the returned value.
                try {
                    if (fos != null) {
                        fos.close();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        } else {
            // Without a file, or with an empty one, no file name columns are written.
            int affectedRows = tabProjectFollowMapper.insertProjectFollowWithoutFile(projectId, followStatus, followResult, remindTime, addTime, saleId, reasonForNonTransaction);
            // This branch has no try/catch. An unchecked exception from a mapper call leaves the
            // method, and by Spring's default rule the transaction is rolled back.
            if (!ObjectUtils.isEmpty(erpOrderNo)) {
                tabCustProjectMapper.updateErpOrderNo(projectId, erpOrderNo, currentTransactionAmount);
            }
            // Same dealt-flag and invoice step as in the file branch, applied after the ERP
            // update.
            if (followStatus == 3) {
                //得到客户id
                int customerID = tabCustProjectMapper.getCustomerIdByProjectId(projectId);
                int customerRows = tabCustomerMapper.setCustomerDealStatusOKAndAddtime(customerID, addTime);
                if (customerRows != 0) {
                    System.out.println("客户信息修改为'已成交'成功");
                } else {
                    System.out.println("客户信息修改为'已成交'失败");
                }
                int projectRows = tabCustProjectMapper.setProjectDealStatusOK(projectId);
                if (projectRows != 0) {
                    System.out.println("项目信息修改为'已成交'成功");
                } else {
                    System.out.println("项目信息修改为'已成交'失败");
                }

                String invoicingInformation = tabProjectFollowVo.getInvoicingInformation();
                String companyName = tabProjectFollowVo.getCompanyName();
                String dutyParagraph = tabProjectFollowVo.getDutyParagraph();
                String accountNumberOfTheOpeningBank = tabProjectFollowVo.getAccountNumberOfTheOpeningBank();
                String companyAddress = tabProjectFollowVo.getCompanyAddress();
                tabCustProjectMapper.updateInvoiceInformationByProjectId(invoicingInformation,companyName,dutyParagraph,accountNumberOfTheOpeningBank,companyAddress,projectId);
            }
            return affectedRows;
        }
    }

}
