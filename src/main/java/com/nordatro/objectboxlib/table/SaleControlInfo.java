/*
 * An ObjectBox entity for one sale control rule: whether it is valid, its control mode and
 * temperature value, the weekdays and time window it covers and the goods it applies to.
 * SaleScreenTest stores a whole-day ban as isValid 1, controlMode 20, weekendValue "ALL", start
 * and end "00:00" and goodsList "104", saved through SaleControlInfoOperation before MainActivity
 * starts.
 */
package com.nordatro.objectboxlib.table;

import io.objectbox.annotation.Entity;
import io.objectbox.annotation.Id;

/**
 * 售卖控制信息
 * <p>
 * Also read and written as JSON through its accessors, so every stored field has both.
 */
@Entity
public class SaleControlInfo {
    /**
     * Left null until the entity is first put, at which point ObjectBox assigns it.
     */
    @Id
    Long id;
    int isValid;//是否有效
    int controlMode;//控制方式
    int controlTemperatureValue;//控制温度值
    String weekendValue;//星期
    String startTime;//开始时间
    String endTime;//结束时间
    /**
     * Holds goods codes as one string, such as "104" for a single goods.
     */
    String goodsList;//商品列表

    public int getIsValid() {
        return isValid;
    }

    public void setIsValid(int isValid) {
        this.isValid = isValid;
    }

    public int getControlMode() {
        return controlMode;
    }

    public void setControlMode(int controlMode) {
        this.controlMode = controlMode;
    }

    public int getControlTemperatureValue() {
        return controlTemperatureValue;
    }

    public void setControlTemperatureValue(int controlTemperatureValue) {
        this.controlTemperatureValue = controlTemperatureValue;
    }

    public String getWeekendValue() {
        return weekendValue;
    }

    public void setWeekendValue(String weekendValue) {
        this.weekendValue = weekendValue;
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
