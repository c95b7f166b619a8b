/*
 * Records the outcome of one shipment, with its result, price, aisle, item number and goods code,
 * as strings with plain accessors and no defaults or checks.
 */
package com.nordatro.baixue.touch_bluesky.mode.web;

public class PostShipResult {
    /**
     * The result is free text; this class defines no allowed values for it.
     */
    private String shipment_result; //出货结果
    private String goods_price; //商品价格
    private String duct_num;    //货道数
    private String item_num;    //orderService编号
    /**
     * goods_code is the one field this type has beyond PostMobileShipResult, so values copied from
     * that type leave it null.
     */
    private String goods_code;  //商品编号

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

    public String getGoods_code() {
        return goods_code;
    }

    public void setGoods_code(String goods_code) {
        this.goods_code = goods_code;
    }
}
