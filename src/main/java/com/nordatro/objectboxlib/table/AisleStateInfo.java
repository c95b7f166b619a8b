/*
 * Stored state of one aisle in a cabinet, keyed by an id the caller sets, with a write-only
 * cabinet id and a readable aisle number and state.
 */
package com.nordatro.objectboxlib.table;

import io.objectbox.annotation.Entity;
import io.objectbox.annotation.Id;

/**
 * 货道状态信息
 */
@Entity
public class AisleStateInfo {
    /**
     * Set by the caller (the model marks it self-assignable), so put keeps the given id; a null id
     * still gets a new one from the store.
     */
    @Id(assignable = true)
    Long id;
    /**
     * Primitive, so it is 0 until set; there is no getter.
     */
    long cabinetId;//货柜编号
    String aisleNum;//货道编号
    /**
     * An int code; its values are not defined here.
     */
    int aisleState;//货道状态

    public void setId(Long id) {
        this.id = id;
    }

    public void setCabinetId(long cabinetId) {
        this.cabinetId = cabinetId;
    }

    public String getAisleNum() {
        return aisleNum;
    }

    public void setAisleNum(String aisleNum) {
        this.aisleNum = aisleNum;
    }

    public int getAisleState() {
        return aisleState;
    }

    public void setAisleState(int aisleState) {
        this.aisleState = aisleState;
    }
}
