/*
 * Carries one follow-up entry for a project, including uploaded files as Spring MultipartFile
 * objects, as a Lombok @Data bean with generated accessors.
 */
package me.obnetor.domain.vo;

import java.sql.Timestamp;

import lombok.Data;
import org.springframework.web.multipart.MultipartFile;

@Data
public class TabProjectFollowMultiFileVo {
    private long id;

    /**
     * 项目信息表主键ID
     */
    private long projectId;

    /**
     * 跟进类型
     */
    private int followStatus;

    /**
     * 跟进内容
     */
    private String followResult;

    /**
     * 上传文件
     */
    private MultipartFile[] followMultiFiles;

    /**
     * 提醒时间
     */
    private Timestamp remindTime;

    /**
     * 添加时间
     */
    private Timestamp addtime;

    /**
     * 跟进人
     */
    private int saleId;


    /**
     * Primitive int, so it reads as 0 when never set.
     */
    private int ifFileExist;
}
