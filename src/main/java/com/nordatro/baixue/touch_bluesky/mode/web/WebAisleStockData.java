/*
 * Holds one aisle's stock report as four strings with plain accessors, so a count of 7 is stored
 * as "7" and no parsing or range check happens here.
 */
package com.nordatro.baixue.touch_bluesky.mode.web;

/**
 * One aisle in a stock upload. All values are text: stock is the count in decimal and state the
 * two-digit aisle state (for example "00").
 */
public class WebAisleStockData {
    private String aisleNum;
    private String goodsCode;
    private String stock;
    /**
     * Stored as text, so the leading zero in a value such as "00" survives, where an int field
     * would drop it.
     */
    private String state;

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

    public String getStock() {
        return stock;
    }

    public void setStock(String stock) {
        this.stock = stock;
    }

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }
}
