/*
 * Holds one stored record: two strings and an int count under an id the store assigns. The fields
 * are package-private so SurplusInventoryInfoCursor can read them, and set the id, directly.
 */
package com.nordatro.objectboxlib.table;

import io.objectbox.annotation.Entity;
import io.objectbox.annotation.Id;

@Entity
public class SurplusInventoryInfo {

    /**
     *主键
     */
    @Id
    Long id;

    /**
     *货道号
     */
    String aisleNum;

    /**
     *商品编号
     */
    String goodsCode;

    /**
     *提升机库存
     */
    int liftInventory;

    public Long getId() {
        return id;
    }

    /**
     * Leave this null for a new record; put sends null as 0 and then writes the assigned id back
     * here.
     */
    public void setId(Long id) {
        this.id = id;
    }

    public String getAisleNum() {
        return aisleNum;
    }

    public void setAisleNum(String aisleNum) {
        this.aisleNum = aisleNum;
    }

    public String getGoodsCode() {
        return goodsCode;
    }

    public void setGoodsCode(String goodsCode) {
        this.goodsCode = goodsCode;
    }

    public int getLiftInventory() {
        return liftInventory;
    }

    public void setLiftInventory(int liftInventory) {
        this.liftInventory = liftInventory;
    }
}
