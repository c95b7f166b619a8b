/*
 * Records the outcome of one shipment as four strings, the result, price, aisle number and item
 * number, each behind a plain getter and setter with no defaults.
 */
package com.nordatro.baixue.touch_bluesky.mode.web;

/**
 * Has the same four fields and accessors as PostShipResult but no goods_code field.
 */
public class PostMobileShipResult {
    private String shipment_result;
    private String goods_price;
    private String duct_num;
    private String item_num;

    public String getShipment_result() {
        return shipment_result;
    }

    public void setShipment_result(String shipment_result) {
        this.shipment_result = shipment_result;
    }

    public String getGoods_price() {
        return goods_price;
    }

    public void setGoods_price(String goods_price) {
        this.goods_price = goods_price;
    }

    public String getDuct_num() {
        return duct_num;
    }

    public void setDuct_num(String duct_num) {
        this.duct_num = duct_num;
    }

    public String getItem_num() {
        return item_num;
    }

    public void setItem_num(String item_num) {
        this.item_num = item_num;
    }
}
