/*
 * Pairs an uploaded multipart file with an integer id; @Data adds the accessors.
 */
package me.obnetor.domain.vo;

import lombok.Data;
import org.springframework.web.multipart.MultipartFile;

@Data
public class UploadTechnicalSupportFileVo {

    private MultipartFile multipartFile;

    private int id;

}
