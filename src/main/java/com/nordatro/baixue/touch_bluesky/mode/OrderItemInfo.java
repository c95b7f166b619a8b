/*
 * A plain bean carrying one order item's placement, goods details and price. It has a getter and
 * setter per field, and it does no checking or conversion. Every field except the price is a
 * String and is null until set.
 */
package com.nordatro.baixue.touch_bluesky.mode;

/**
 * One goods item of an order as it goes to shipping. itemNum is the item's number inside the
 * order and aisleNum the aisle it is shipped from; the price is the unit price in currency units
 * (for example 2.5), not cents.
 */
public class OrderItemInfo {
    /**
     * The aisle and item numbers are kept as text, so they are passed on and compared as strings,
     * not as numbers.
     */
    private String aisleNum;
    private String goodsCode;
    private String itemNum;
    private String goodsName;
    private String goodsDescribe;
    private String goodsSpecification;
    private String goodsNetPath;
    /**
     * A double holds the unit price. Decimal prices such as 0.1 are not exact in binary, so sums
     * of prices can carry small rounding errors.
     */
    private double goodsPrice;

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

    public String getItemNum() {
        return itemNum;
    }

    public void setItemNum(String itemNum) {
        this.itemNum = itemNum;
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

    public String getGoodsNetPath() {
        return goodsNetPath;
    }

    public void setGoodsNetPath(String goodsNetPath) {
        this.goodsNetPath = goodsNetPath;
    }

    public double getGoodsPrice() {
        return goodsPrice;
    }

    public void setGoodsPrice(double goodsPrice) {
        this.goodsPrice = goodsPrice;
    }
}
