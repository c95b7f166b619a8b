/*
 * Combines a product's catalogue details with the aisle that holds it and how that aisle sells it,
 * in one flat record. Every field is a string behind a plain getter and setter; nothing is
 * defaulted or validated, so unset fields read as null.
 */
package com.nordatro.baixue.touch_bluesky.mode.web;

public class WebGoodsInfo {
    private String goods_add; //商品图片地址
    /**
     * Capacity of the aisle, as distinct from current stock, kept as unparsed text.
     */
    private String duct_count;  //货道容量
    private String goods_name;  //商品名称
    private String goods_code;  //商品编码
    private String goods_info;  //商品信息
    /**
     * The price is text, with no numeric parsing or currency handling here; callers that sum or
     * compare prices must convert it themselves.
     */
    private String duct_price;  //售价
    private String goods_norms; //规格
    private String duct_num;    //货道编号
    private String duct_code;   //货道编码
    /**
     * Priority is a string, so ordering by it compares text unless callers parse it; as strings,
     * "10" sorts before "9".
     */
    private String goods_priority;  //出货优先级
    private String goods_category;  //商品种类
    private String expiry_date;     //有效期
    private String edible_mode;     // 食用方式
    /**
     * The age limit, like the expiry date, is an unvalidated string; whatever format the sender
     * uses is kept as is.
     */
    private String age_limit;       // 年龄限制

    public String getGoods_add() {
        return goods_add;
    }

    public void setGoods_add(String goods_add) {
        this.goods_add = goods_add;
    }

    public String getDuct_count() {
        return duct_count;
    }

    public void setDuct_count(String duct_count) {
        this.duct_count = duct_count;
    }

    public String getGoods_name() {
        return goods_name;
    }

    public void setGoods_name(String goods_name) {
        this.goods_name = goods_name;
    }

    public String getGoods_code() {
        return goods_code;
    }

    public void setGoods_code(String goods_code) {
        this.goods_code = goods_code;
    }

    public String getGoods_info() {
        return goods_info;
    }

    public void setGoods_info(String goods_info) {
        this.goods_info = goods_info;
    }

    public String getDuct_price() {
        return duct_price;
    }

    public void setDuct_price(String duct_price) {
        this.duct_price = duct_price;
    }

    public String getGoods_norms() {
        return goods_norms;
    }

    public void setGoods_norms(String goods_norms) {
        this.goods_norms = goods_norms;
    }

    public String getDuct_num() {
        return duct_num;
    }

    public void setDuct_num(String duct_num) {
        this.duct_num = duct_num;
    }

    public String getDuct_code() {
        return duct_code;
    }

    public void setDuct_code(String duct_code) {
        this.duct_code = duct_code;
    }

    public String getGoods_priority() {
        return goods_priority;
    }

    public void setGoods_priority(String goods_priority) {
        this.goods_priority = goods_priority;
    }

    public String getGoods_category() {
        return goods_category;
    }

    public void setGoods_category(String goods_category) {
        this.goods_category = goods_category;
    }

    public String getExpiry_date() {
        return expiry_date;
    }

    public void setExpiry_date(String expiry_date) {
        this.expiry_date = expiry_date;
    }

    public String getEdible_mode() {
        return edible_mode;
    }

    public void setEdible_mode(String edible_mode) {
        this.edible_mode = edible_mode;
    }

    public String getAge_limit() {
        return age_limit;
    }

    public void setAge_limit(String age_limit) {
        this.age_limit = age_limit;
    }
}
