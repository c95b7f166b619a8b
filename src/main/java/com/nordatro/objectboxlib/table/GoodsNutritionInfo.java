/*
 * Defines an ObjectBox entity storing one nutrition item per row as a flag-and-value pair, tied to
 * a product only by repeating its goods code, so one product's nutrition data is the set of rows
 * sharing that code.
 */
package com.nordatro.objectboxlib.table;

import io.objectbox.annotation.Entity;
import io.objectbox.annotation.Id;

/**
 * 商品营养成分信息
 */
@Entity
public class GoodsNutritionInfo {

    @Id
    Long id;//自增主键

    long goodsIdCode;//商品编码

    int paramFlag;//营养成分项目标识

    String value;//营养成分项目对应的值

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public long getGoodsIdCode() {
        return goodsIdCode;
    }

    public void setGoodsIdCode(long goodsIdCode) {
        this.goodsIdCode = goodsIdCode;
    }

    public int getParamFlag() {
        return paramFlag;
    }

    public void setParamFlag(int paramFlag) {
        this.paramFlag = paramFlag;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
