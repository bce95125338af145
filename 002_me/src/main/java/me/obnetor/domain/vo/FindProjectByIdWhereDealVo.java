/*
 * Holds a project's deal details as plain strings, with Lombok @Data accessors.
 */
package me.obnetor.domain.vo;

import lombok.Data;

@Data
public class FindProjectByIdWhereDealVo {
    private String projectName;
    private String SaleName;
    private String dealStatus;
    private String addTime;
    private String followResult;
}
