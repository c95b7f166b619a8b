/*
 * Records one stock adjustment on an aisle: the aisle number, the goods count, when the adjustment
 * happened, the aisle capacity and the stock before the change.
 */
package com.nordatro.baixue.touch_bluesky.mode.web;

public class WebRepertoryParam {
    private String duct_num; //货道编号
    /**
     * Together with old_repertory this gives stock before and after the adjustment; for example, 8
     * before and 12 here differ by 4 once both strings are parsed.
     */
    private String duct_count; //货物数量
    private String time; //调数时间
    private String aisle_capacity; //货道容量
    private String old_repertory; //调数前库存

    public String getDuct_num() {
        return duct_num;
    }

    public void setDuct_num(String duct_num) {
        this.duct_num = duct_num;
    }

    public String getDuct_count() {
        return duct_count;
    }

    public void setDuct_count(String duct_count) {
        this.duct_count = duct_count;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getAisle_capacity() {
        return aisle_capacity;
    }

    public void setAisle_capacity(String aisle_capacity) {
        this.aisle_capacity = aisle_capacity;
    }

    public String getOld_repertory() {
        return old_repertory;
    }

    public void setOld_repertory(String old_repertory) {
        this.old_repertory = old_repertory;
    }
}
