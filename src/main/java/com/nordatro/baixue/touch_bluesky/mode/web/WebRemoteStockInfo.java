/*
 * Holds stock data for one aisle of one machine: goods number, capacity, current stock, machine
 * and aisle numbers and goods name, each through plain accessors.
 */
package com.nordatro.baixue.touch_bluesky.mode.web;

public class WebRemoteStockInfo {


    /**
     * The counts use long, so they default to 0 rather than null, and an unset count cannot be
     * told apart from a real zero.
     */
    private long goodsNum;
    private long capacity;
    /**
     * Stock and capacity are independent fields; nothing stops stock from exceeding capacity or
     * going negative.
     */
    private long stock;
    private String machineNum;
    private String aisleNum;
    private String goodsName;

    public String getMachineNum() {
        return machineNum;
    }

    public void setMachineNum(String machineNum) {
        this.machineNum = machineNum;
    }

    public String getAisleNum() {
        return aisleNum;
    }

    public void setAisleNum(String aisleNum) {
        this.aisleNum = aisleNum;
    }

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

    public long getCapacity() {
        return capacity;
    }

    public void setCapacity(long capacity) {
        this.capacity = capacity;
    }

    public long getStock() {
        return stock;
    }

    public void setStock(long stock) {
        this.stock = stock;
    }
}
