/*
 * REST endpoints under /api/technicalSupport for pre-sales technical support records: filtered
 * search, listing leaders of one configured department, submission, changing the responsible
 * person, attaching a file and switching the review state. Each handler forwards to
 * TabTechnicalSupportService or SysUserService and turns the returned map, list or count into a
 * ResultState. Most results carry a code where 200 means found or done, 201 means empty or nothing
 * written, and 400 means failure. Only the search, leader and submit handlers catch exceptions;
 * the others let them propagate to Spring.
 */
package me.obnetor.controller;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.annotation.Resource;

import me.obnetor.domain.transmit.FindTechnicalSupportByWrapperPojo;
import me.obnetor.domain.vo.InsertTechnicalSupportVo;
import me.obnetor.domain.vo.PutVo;
import me.obnetor.domain.vo.SysUser;
import me.obnetor.domain.vo.UploadTechnicalSupportFileVo;
import me.obnetor.domain.vo.UploadTechnicalSupportVo;
import me.obnetor.domain.vo.ValueLabelPojo;
import me.obnetor.response.ResultState;
import me.obnetor.service.SysUserService;
import me.obnetor.service.TabTechnicalSupportService;

import org.springframework.beans.factory.annotation.Value;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.PutMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping("/api/technicalSupport")
public class TabTechnicalSupportController {
    /**
        * 售前技术支持表注入
        */
    @Resource
    private TabTechnicalSupportService tabTechnicalSupportService;

    /**
     * 查询部门负责人
     */
    @Resource
    private SysUserService sysUserService;

    /**
     * Read from the technical_support_deptId property at startup; the leader lookup queries this
     * department only.
     */
    @Value("${technical_support_deptId}")
    private int deptId;

    /**
     * 组合查询
     */
    @GetMapping("getTechnicalSupportByWrapper")
    public ResultState getTechnicalSupportByWrapper(FindTechnicalSupportByWrapperPojo f) {
        try {
            // The service returns a map that holds a total entry next to the page data.
            Map technicalSupportByWrapper = tabTechnicalSupportService.findTechnicalSupportByWrapper(f);

            // An empty map still counts as success with null data, distinct from a map whose total
            // is zero.
            if (technicalSupportByWrapper.isEmpty()) {
                return ResultState.success(null, "未查询到信息");
            } else {
                Object total = technicalSupportByWrapper.get("total");
                // Total is compared by its string form, so an Integer, Long or String 0 all give
                // code 201; if the key is absent, toString throws and the catch returns the 400
                // result.
                if (total.toString().equals("0")) {
                    return ResultState.success(201, "查询为空", technicalSupportByWrapper);
                } else {
                    return ResultState.success(200, "查询成功", technicalSupportByWrapper);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            return ResultState.error(400, "查询失败", null);
        }
    }

    // 遍历查询技术技术支持部负责人工号
    @GetMapping("getTechnicalSupportLeader")
    public ResultState getTechnicalSupportLeader() {
        try{
            List<SysUser> technicalSupportLeader = sysUserService.getTechnicalSupportLeader(deptId);
            if (technicalSupportLeader.size()!=0){
                List<ValueLabelPojo> valueLabelPojoList = new ArrayList<ValueLabelPojo>();
                // Value is a 1-based position in the returned list, not an id: with two leaders
                // the entries get values 1 and 2, while leaderId carries each user's own id.
                int i = 1;
                for (SysUser leader:technicalSupportLeader) {
                    ValueLabelPojo valueLabelPojo = new ValueLabelPojo();
                    valueLabelPojo.setValue(i);
                    valueLabelPojo.setLabel(leader.getNickName());
                    // The user id is narrowed with an int cast to fit the pojo's leaderId.
                    valueLabelPojo.setLeaderId((int) leader.getUserId());
                    valueLabelPojoList.add(valueLabelPojo);
                    i++;
                }
                return ResultState.success(200, "查询成功",valueLabelPojoList);
            }
            // An empty leader list gives code 201 with null data rather than an error.
            return ResultState.success(201, "查询为空",null);
        }catch (Exception e) {
            e.printStackTrace();
            return ResultState.error(400, "查询失败",null);
        }
    };
    @PostMapping("submitTechnicalSupport")
    public ResultState submitTechnicalSupport(@RequestBody InsertTechnicalSupportVo insertTechnicalSupportVo) {
        try {
            // Zero from the service is reported as code 201 with the count, not as an error.
            int i = tabTechnicalSupportService.submitTechnicalSupport(insertTechnicalSupportVo);
            if (i == 0) {
                return ResultState.success(201,"添加失败,数据未添加",i);
            }
            return ResultState.success(200,"添加成功,object中为受影响的行数",i);
        }catch (Exception e){
            e.printStackTrace();
            return ResultState.error(400,"出错啦，请联系管理员",null);
        }
    }

    /**
     * 文件上传
     */
    @PostMapping("uploadTechnicalSupport")
    public ResultState uploadTechnicalSupport(@RequestBody UploadTechnicalSupportVo uploadTechnicalSupportVo) {
        return null;
    }

    /**
     * 更改他人的销售技术支持
     */
    @PutMapping("changeChargePersonId")
    public ResultState changeChargePersonId(@RequestBody PutVo putVo) {
        // Only the record id and the new user id are taken from the body.
        int i = tabTechnicalSupportService.changeChargePersonId(putVo.getId(),putVo.getNewUserId());
        if (i != 0){
            return ResultState.success(i,"更改售前支持的负责人员成功");
        }
        return ResultState.error(null,"更改售前支持的负责人员失败");
    }


    /**
     *  文件上传
     */


    @PutMapping("uploadTechnicalSupportFile")
    public ResultState uploadTechnicalSupportFile(UploadTechnicalSupportFileVo uploadTechnicalSupportFileVo) {

        // The service's return value encodes the outcome: 1 means the file was stored, 2 means an
        // earlier file existed, was deleted and replaced, and any other value, including 0,
        // becomes the 400 error.
        int i = tabTechnicalSupportService.uploadTechnicalSupportFile(uploadTechnicalSupportFileVo);

        if (i == 1) {
            return ResultState.success(200,"售前技术支持文件上传成功，等待审核",i);
        }else if (i ==2){
            return ResultState.success(201,"文件上传时已存在原文件，原来的文件已删除,新文件上传成功，等待审核",i);
        }
        return ResultState.error(400,"未作更改或更新失败",null);

    }

    @GetMapping("changeIsExamine")
    public ResultState changeIsExamine(int id){

        // Any nonzero count means the record with this id had its review state changed; the
        // response carries no data either way.
        int i  = tabTechnicalSupportService.changeIsExamine(id);
        if (i!=0){
            return ResultState.success(200,"更新状态成功",null);

        }

        return ResultState.error(400,"更新失败",null);

    }



}
