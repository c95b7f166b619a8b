/*
 * Defines an ObjectBox entity holding one product's descriptive, price and tax data as a flat
 * record, read and written only through plain getters and setters with no validation or derived
 * values. The goods code field is the value that other entities, such as the nutrition rows,
 * repeat to refer to the same product.
 */
package com.nordatro.objectboxlib.table;

import io.objectbox.annotation.Entity;
import io.objectbox.annotation.Id;

/**
 * 商品基础信息
 */
@Entity
public class GoodsBasicInfo {

    /**
     * ObjectBox treats a null or zero id as a new object and assigns the next id on put, while an
     * existing id makes put overwrite that row instead of inserting one.
     */
    @Id
    Long id;//自增主键

    long goodsIdCode;//商品编码

    String goodsInputCode;//商品条码

    String goodsName;//商品名称

    String goodsDescribe;//商品描述

    String goodsSpecification;//商品规格

    /**
     * As a double, a price such as 0.1 is held only approximately, so exact comparisons or sums of
     * prices can drift.
     */
    double goodsGuidancePrice;//商品指导价

    String goodsImageNetPath;//商品图片网络地址

    String goodsNameEn;//商品英文名称

    double goodsTax;//商品税率

    int goodsAgeLimit;//商品年龄限制

    /**
     * This holds whatever string the caller supplies, and no setter here recomputes it, so after
     * other fields change it stays stale until the caller sets a new one.
     */
    String goodsMd5Value;//商品基础信息的MD5值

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

    public String getGoodsInputCode() {
        return goodsInputCode;
    }

    public void setGoodsInputCode(String goodsInputCode) {
        this.goodsInputCode = goodsInputCode;
    }

    public String getGoodsName() {
        return goodsName;
    }

    public void setGoodsName(String goodsName) {
        this.goodsName = goodsName;
    }

    public String getGoodsDescribe() {
        return goodsDescribe;
    }

    public void setGoodsDescribe(String goodsDescribe) {
        this.goodsDescribe = goodsDescribe;
    }

    public String getGoodsSpecification() {
        return goodsSpecification;
    }

    public void setGoodsSpecification(String goodsSpecification) {
        this.goodsSpecification = goodsSpecification;
    }

    public double getGoodsGuidancePrice() {
        return goodsGuidancePrice;
    }

    public void setGoodsGuidancePrice(double goodsGuidancePrice) {
        this.goodsGuidancePrice = goodsGuidancePrice;
    }

    public String getGoodsImageNetPath() {
        return goodsImageNetPath;
    }

    public void setGoodsImageNetPath(String goodsImageNetPath) {
        this.goodsImageNetPath = goodsImageNetPath;
    }

    public String getGoodsNameEn() {
        return goodsNameEn;
    }

    public void setGoodsNameEn(String goodsNameEn) {
        this.goodsNameEn = goodsNameEn;
    }

    public double getGoodsTax() {
        return goodsTax;
    }

    public void setGoodsTax(double goodsTax) {
        this.goodsTax = goodsTax;
    }

    public int getGoodsAgeLimit() {
        return goodsAgeLimit;
    }

    public void setGoodsAgeLimit(int goodsAgeLimit) {
        this.goodsAgeLimit = goodsAgeLimit;
    }

    public String getGoodsMd5Value() {
        return goodsMd5Value;
    }

    public void setGoodsMd5Value(String goodsMd5Value) {
        this.goodsMd5Value = goodsMd5Value;
    }
}
