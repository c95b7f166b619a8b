/*
 * Reports live state for one temperature zone: its number and code, its cooling and heating
 * temperatures, the maker codes of the bill and coin acceptors, and how many notes and one- and
 * five-unit pieces are available. All nine fields are strings with plain accessors and no
 * defaults.
 */
package com.nordatro.baixue.touch_bluesky.mode.web;

public class WebRealMachineState {
    private String cabinet_num; //温区编号
    private String cabinet_code; //温区编码
    /**
     * Temperatures are unparsed text, so the unit and sign are whatever the setter was given.
     */
    private String cold_temperature;    //制冷温度
    private String hot_temperature; //加热温度
    private String bill_code; //制造商代码-纸币器
    private String coin_code; //制造商代码-投币器
    /**
     * The counts are strings too; callers must parse them before doing arithmetic, and an empty or
     * null value has no numeric meaning here.
     */
    private String bill_num; //纸币器可用钞票张数
    private String one_num; //一元货币可用数量
    private String five_num;    //五元货币可用数量

    public String getCabinet_num() {
        return cabinet_num;
    }

    public void setCabinet_num(String cabinet_num) {
        this.cabinet_num = cabinet_num;
    }

    public String getCabinet_code() {
        return cabinet_code;
    }

    public void setCabinet_code(String cabinet_code) {
        this.cabinet_code = cabinet_code;
    }

    public String getCold_temperature() {
        return cold_temperature;
    }

    public void setCold_temperature(String cold_temperature) {
        this.cold_temperature = cold_temperature;
    }

    public String getHot_temperature() {
        return hot_temperature;
    }

    public void setHot_temperature(String hot_temperature) {
        this.hot_temperature = hot_temperature;
    }

    public String getBill_code() {
        return bill_code;
    }

    public void setBill_code(String bill_code) {
        this.bill_code = bill_code;
    }

    public String getCoin_code() {
        return coin_code;
    }

    public void setCoin_code(String coin_code) {
        this.coin_code = coin_code;
    }

    public String getBill_num() {
        return bill_num;
    }

    public void setBill_num(String bill_num) {
        this.bill_num = bill_num;
    }

    public String getOne_num() {
        return one_num;
    }

    public void setOne_num(String one_num) {
        this.one_num = one_num;
    }

    public String getFive_num() {
        return five_num;
    }

    public void setFive_num(String five_num) {
        this.five_num = five_num;
    }
}
