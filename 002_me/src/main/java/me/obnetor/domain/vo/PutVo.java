/*
 * Record id and the id of the user it is to be handed to.
 */
package me.obnetor.domain.vo;

import lombok.Data;

@Data
public class PutVo {
    private int id;
    private int newUserId;
}
