/*
 * Holds one order record as a plain mutable bean: each private field is read and written only
 * through its paired getter and setter, with no validation.
 */
package me.obnetor.domain;

import java.sql.Timestamp;

public class TabOrder {
    /**
     * Primitive long fields start at 0 until set, so an unset id, userid, saleCenter or beAssigned
     * looks the same as a stored 0.
     */
    private long id;
    private long userid;
    private String name;
    private long saleCenter;
    private Timestamp addtime;
    private long beAssigned;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public long getUserid() {
        return userid;
    }

    public void setUserid(long userid) {
        this.userid = userid;
    }

    /**
     * The accessor pair is named username while the field is name, so bean introspection sees a
     * property called username backed by name.
     */
    public String getUsername() {
        return name;
    }

    public void setUsername(String username) {
        this.name = username;
    }

    public long getSaleCenter() {
        return saleCenter;
    }

    public void setSaleCenter(long saleCenter) {
        this.saleCenter = saleCenter;
    }

    public Timestamp getAddtime() {
        return addtime;
    }

    public void setAddtime(Timestamp addtime) {
        this.addtime = addtime;
    }

    public long getBeAssigned() {
        return beAssigned;
    }

    public void setBeAssigned(long beAssigned) {
        this.beAssigned = beAssigned;
    }
}
