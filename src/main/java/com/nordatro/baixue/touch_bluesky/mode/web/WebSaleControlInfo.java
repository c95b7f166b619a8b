/*
 * Holds one sale-control instruction: whether it is in force, whether it sets energy saving or a
 * sale ban, and, outside ban mode, which weekdays, time window and goods are barred. Constants
 * give the expected codes, but the setters accept any value.
 */
package com.nordatro.baixue.touch_bluesky.mode.web;

/**
 * 售卖控制消息
 */
public class WebSaleControlInfo {
    public static final String WEEKEND_MODE_ALL = "ALL";
    public static final String BAN_ALL_GOODS = "EMPTY";

    /**
     * VALID_ENABLE and VALID_ENABLE_NET are both 1, and VALID_DISABLE and VALID_ENABLE_NET_INIT
     * are both 0, so a comparison by value cannot tell these pairs apart.
     */
    public static final int VALID_DISABLE = 0;
    public static final int VALID_DISABLE_NET = 2;
    public static final int VALID_ENABLE = 1;
    public static final int VALID_ENABLE_NET = 1;
    public static final int VALID_ENABLE_NET_INIT = 0;
    public static final int WORK_MODE_ENERGY_SAVING = 10;
    public static final int WORK_MODE_BAN_SALE = 20;

    /**
     * An int field defaults to 0 when never set, which equals VALID_DISABLE, so an unset isValid
     * reads as not in force.
     */
    private int isValid;//是否生效 0：不生效；1：生效；
    private int workMode;//工控机控制模式 10：节能模式；20：禁止售卖；

    private int temperature;//节能模式启动，启动温度（预留）
    /**
     * weekend is either ALL, banning every day, or a Monday-to-Sunday mask where 1 blocks that
     * day; "0000011" would block Saturday and Sunday.
     */
    private String weekend;//售卖模式，非禁售模式下生效，ALL全部禁售，非ALL：周一~周日x为1的不允许售卖
    private String startTime;//售卖模式，非禁售模式下生效，禁售商品指定时间静止时生效，开始时间格式HH:mm
    private String endTime;//售卖模式，非禁售模式下生效，禁售商品指定时间静止时生效，结束时间格式HH:mm
    /**
     * goodsList is either EMPTY, banning all goods, or goods codes joined with a vertical bar,
     * such as 100|100_01|100_02.
     */
    private String goodsList;//售卖模式，非禁售模式下生效，EMPTY：禁售全部商品；商品编号格式：100|100_01|100_02

    public int getIsValid() {
        return isValid;
    }

    public void setIsValid(int isValid) {
        this.isValid = isValid;
    }

    public int getWorkMode() {
        return workMode;
    }

    public void setWorkMode(int workMode) {
        this.workMode = workMode;
    }

    public int getTemperature() {
        return temperature;
    }

    public void setTemperature(int temperature) {
        this.temperature = temperature;
    }

    public String getWeekend() {
        return weekend;
    }

    public void setWeekend(String weekend) {
        this.weekend = weekend;
    }

    public String getStartTime() {
        return startTime;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public String getEndTime() {
        return endTime;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public String getGoodsList() {
        return goodsList;
    }

    public void setGoodsList(String goodsList) {
        this.goodsList = goodsList;
    }
}
