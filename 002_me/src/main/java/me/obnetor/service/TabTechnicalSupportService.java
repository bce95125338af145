/*
 * Extends the MyBatis-Plus IService for TabTechnicalSupport with filtered search, submission from
 * InsertTechnicalSupportVo, reassignment of the person in charge, file upload details and an
 * examine flag change.
 */
package me.obnetor.service;

import com.baomidou.mybatisplus.extension.service.IService;

import java.text.ParseException;
import java.util.Map;

import me.obnetor.domain.TabTechnicalSupport;
import me.obnetor.domain.transmit.FindTechnicalSupportByWrapperPojo;
import me.obnetor.domain.vo.InsertTechnicalSupportVo;
import me.obnetor.domain.vo.UploadTechnicalSupportFileVo;

/**
 * @description 售前申请单表
 */
public interface TabTechnicalSupportService extends IService<TabTechnicalSupport> {


    /**
     * Declares ParseException, so a parse failure on the filter input reaches the caller as a
     * checked exception.
     */
    Map findTechnicalSupportByWrapper(FindTechnicalSupportByWrapperPojo findTechnicalSupportByWrapperPojo) throws ParseException;

    int submitTechnicalSupport(InsertTechnicalSupportVo insertTechnicalSupportVo);

    int changeChargePersonId(int id, int chargePersonId);

    int uploadTechnicalSupportFile(UploadTechnicalSupportFileVo uploadTechnicalSupportFileVo);

    int changeIsExamine(int id);

}
