/*
 * One line of an order: aisle number, goods code, price and item number, all strings with plain
 * accessors.
 */
package com.nordatro.baixue.touch_bluesky.mode.web;

/**
 * Has the same aisle, goods, price and item fields as PostShipResult, without shipment_result, so
 * values can be copied field by field between the two types.
 */
public class WebOrderItem {
    private String duct_num;
    private String goods_code;
    private String goods_price;
    private String item_num;

    public String getDuct_num() {
        return duct_num;
    }

    public void setDuct_num(String duct_num) {
        this.duct_num = duct_num;
    }

    public String getGoods_code() {
        return goods_code;
    }

    public void setGoods_code(String goods_code) {
        this.goods_code = goods_code;
    }

    public String getGoods_price() {
        return goods_price;
    }

    public void setGoods_price(String goods_price) {
        this.goods_price = goods_price;
    }

    public String getItem_num() {
        return item_num;
    }

    public void setItem_num(String item_num) {
        this.item_num= item_num;
    }
}
