package me.obnetor.domain.vo;

import lombok.Data;

/**
 * 售前技术支持上传请求体，目前没有字段被读取
 */
@Data
public class UploadTechnicalSupportVo {
}
