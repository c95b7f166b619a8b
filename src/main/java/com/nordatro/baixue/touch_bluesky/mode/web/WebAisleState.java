/*
 * Pairs an aisle number with the maker's code for that aisle, both as strings.
 */
package com.nordatro.baixue.touch_bluesky.mode.web;

public class WebAisleState {
    private String duct_num;    //货道编号
    private String duct_code;   //制造商自编码

    /**
     * Both fields start as empty strings rather than null, so a fresh instance can be read without
     * null checks; the setters still accept null.
     */
    public WebAisleState() {
        this.duct_num = "";
        this.duct_code = "";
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
}
