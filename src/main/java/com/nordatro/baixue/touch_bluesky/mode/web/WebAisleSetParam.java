/*
 * Holds one aisle's settings as five plain properties with unchecked setters; the numbers start at
 * 0 and the aisle at null until set.
 */
package com.nordatro.baixue.touch_bluesky.mode.web;

/**
 * One aisle as uploaded to upload_aisle_config: aisle number, capacity, numeric goods code,
 * price in currency units and stock threshold.
 */
public class WebAisleSetParam {
    private String aisle;
    private int capacity;
    /**
     * A long, the same type as goodsNum in GoodsBasicNetInfo.
     */
    private long goods;
    private double price;
    /**
     * Nothing here keeps the threshold between 0 and capacity.
     */
    private int threshold;

    public String getAisle() {
        return aisle;
    }

    public void setAisle(String aisle) {
        this.aisle = aisle;
    }

    public int getCapacity() {
        return capacity;
    }

    public void setCapacity(int capacity) {
        this.capacity = capacity;
    }

    public long getGoods() {
        return goods;
    }

    public void setGoods(long goods) {
        this.goods = goods;
    }

    public double getPrice() {
        return price;
    }

    public void setPrice(double price) {
        this.price = price;
    }

    public int getThreshold() {
        return threshold;
    }

    public void setThreshold(int threshold) {
        this.threshold = threshold;
    }
}
