/*
 * Holds one backend 3 goods entry as five plain properties with unchecked setters. The fields are
 * private, so GoodsLibBasicInfo reaches them only through these accessors.
 */
package com.nordatro.baixue.touch_bluesky.mode.web;

/**
 * One goods entry of backend 3's goods library. goodsNum is the numeric goods code, goodsPrice
 * the guidance price in currency units and goodsImg the full image url.
 */
public class GoodsBasicNetInfo {
    /**
     * A long, so goods codes wider than an int still fit; 0 until set.
     */
    private long goodsNum;
    private String goodsName;
    private String goodsSpec;
    /**
     * A double in currency units, for example 12.5 for twelve and a half; nothing here rounds it
     * or rejects a negative value.
     */
    private double goodsPrice;
    private String goodsImg;

    public long getGoodsNum() {
        return goodsNum;
    }

    public void setGoodsNum(long goodsNum) {
        this.goodsNum = goodsNum;
    }

    public String getGoodsName() {
        return goodsName;
    }

    public void setGoodsName(String goodsName) {
        this.goodsName = goodsName;
    }

    public String getGoodsSpec() {
        return goodsSpec;
    }

    public void setGoodsSpec(String goodsSpec) {
        this.goodsSpec = goodsSpec;
    }

    public double getGoodsPrice() {
        return goodsPrice;
    }

    public void setGoodsPrice(double goodsPrice) {
        this.goodsPrice = goodsPrice;
    }

    public String getGoodsImg() {
        return goodsImg;
    }

    public void setGoodsImg(String goodsImg) {
        this.goodsImg = goodsImg;
    }
}
