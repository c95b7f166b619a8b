/*
 * One line of a multi-item order stored in the box: goods identity and details, the quantity, the
 * unit price and the aisle to ship from, with getters and setters for all but id, which is only
 * readable.
 */
package com.nordatro.objectboxlib.table;

import io.objectbox.annotation.Entity;
import io.objectbox.annotation.Id;

/**
 * 多商品订单信息（购物车条目）
 */
@Entity
public class MultipleOrderInfo {
    /**
     * Null until the first put, which writes the assigned id back here.
     */
    @Id
    Long id;
    /**
     * A plain nullable string; duplicates across lines are not prevented here.
     */
    String goodsCode;//商品编号
    String goodsName;//商品名称
    String goodsSpecification;//商品规格
    String goodsDescribe;//商品描述
    /**
     * Primitive int, so an unset quantity reads 0 rather than null; nothing here stops negative
     * values.
     */
    int goodsNumber;//商品数量
    String goodsImageNetPath;//商品图片网络路径
    /**
     * Stored as a double; nothing here multiplies it by goodsNumber.
     */
    double goodsItemPrice;//商品单价
    /**
     * A string aisle number, like AisleStateInfo's aisleNum.
     */
    String shipAisleNum;//出货货道

    public Long getId() {
        return id;
    }

    public String getGoodsCode() {
        return goodsCode;
    }

    public void setGoodsCode(String goodsCode) {
        this.goodsCode = goodsCode;
    }

    public String getGoodsName() {
        return goodsName;
    }

    public void setGoodsName(String goodsName) {
        this.goodsName = goodsName;
    }

    public String getGoodsSpecification() {
        return goodsSpecification;
    }

    public void setGoodsSpecification(String goodsSpecification) {
        this.goodsSpecification = goodsSpecification;
    }

    public String getGoodsDescribe() {
        return goodsDescribe;
    }

    public void setGoodsDescribe(String goodsDescribe) {
        this.goodsDescribe = goodsDescribe;
    }

    public int getGoodsNumber() {
        return goodsNumber;
    }

    public void setGoodsNumber(int goodsNumber) {
        this.goodsNumber = goodsNumber;
    }

    public String getGoodsImageNetPath() {
        return goodsImageNetPath;
    }

    public void setGoodsImageNetPath(String goodsImageNetPath) {
        this.goodsImageNetPath = goodsImageNetPath;
    }

    public double getGoodsItemPrice() {
        return goodsItemPrice;
    }

    public void setGoodsItemPrice(double goodsItemPrice) {
        this.goodsItemPrice = goodsItemPrice;
    }

    public String getShipAisleNum() {
        return shipAisleNum;
    }

    public void setShipAisleNum(String shipAisleNum) {
        this.shipAisleNum = shipAisleNum;
    }
}
