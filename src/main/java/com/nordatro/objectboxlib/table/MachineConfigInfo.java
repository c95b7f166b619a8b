/*
 * Defines an ObjectBox entity holding a cabinet's device settings as one flat row: temperature
 * control, defrost, lighting, energy-saving and do-not-disturb schedules, sale inspection, lift
 * and water valve timing. Mode fields are raw ints and schedule times are raw strings, stored
 * exactly as set with no parsing, range checks or cross-field rules, so callers must interpret and
 * validate them. The cabinet number is a plain long without a unique constraint, so several rows
 * can exist for one cabinet.
 */
package com.nordatro.objectboxlib.table;

import io.objectbox.annotation.Entity;
import io.objectbox.annotation.Id;

/**
 * 设备配置信息
 */
@Entity
public class MachineConfigInfo {

    /**
     * A null or zero id means the object is not yet stored, and ObjectBox assigns the id on the
     * first put. An existing id makes put replace that row.
     */
    @Id
    Long id;//自增主键

    /**
     * Nothing here enforces one row per cabinet. To update rather than add, load the existing row
     * for this number and put it back with its id kept.
     */
    long cabinetId;//货柜号

    int cabinetVariety;//柜子品种

    int temperatureControlMode;//货柜温度控制模式

    String temperatureUnit;//温度单位

    int temperatureMode;//温度模式

    /**
     * This is an int, so a fractional set point such as 4.5 cannot be held, whereas the defrost
     * thresholds below are strings and can.
     */
    int setTemperature;//设置温度

    String cabinetSaleMode;//货柜售卖模式

    /**
     * The upper and lower limits are independent ints, so a lower limit above the upper one, such
     * as 10 and 5, is stored as given.
     */
    int temperatureUpperLimit;//温度上限

    int temperatureLowerLimit;//温度下限

    int refrigerationStillTime;//制冷停止时间

    int defrostRunTime;//除霜运行时间

    /**
     * The temperature is stored as text, unlike the int set point, so converting it to a number
     * and handling unparseable text is the caller's job.
     */
    String defrostStartTemperature;//除霜开始温度

    String defrostStopTemperature;//除霜停止温度

    /**
     * Times in this entity are strings with no format enforced here, so every reader and writer
     * must agree on the same text format.
     */
    String rebootTime;//重启时间

    int lightControlMode;//灯光控制模式

    int lightMode;//灯光模式

    /**
     * Start and stop are separate strings, and whether a stop earlier than the start means a
     * window past midnight is not decided here.
     */
    String lightStartTime;//开灯时间

    String lightStopTime;//关灯时间

    int energySavingMode;//节能模式

    String energySavingStartTime;//开启时间

    String energySavingStopTime;//结束时间

    int noDisturbMode;//免打扰模式

    String noDisturbStartTime;//开始时间

    String noDisturbStopTime;//结束时间

    int saleInspectionControlMode;//售货检测控制模式

    /**
     * This defaults to 0 on a new object, as do all int fields, so an unset count cannot be told
     * apart from an explicit zero.
     */
    int saleInspectionForbidCount;//售货检测禁止次数

    int liftMode;//升降模式

    /**
     * One string carries all the lift height data, and splitting it into values, including what to
     * do with empty or null text, is left to the caller.
     */
    String liftHeightData;//升降高度数据

    /**
     * Both water valve times are plain ints with no unit or range check here, so a negative value
     * is stored unchanged.
     */
    int waterValidTime;//水阀动作时间

    int waterStillTime;//水阀静止时间

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public long getCabinetId() {
        return cabinetId;
    }

    public void setCabinetId(long cabinetId) {
        this.cabinetId = cabinetId;
    }

    public int getCabinetVariety() {
        return cabinetVariety;
    }

    public void setCabinetVariety(int cabinetVariety) {
        this.cabinetVariety = cabinetVariety;
    }

    public int getTemperatureControlMode() {
        return temperatureControlMode;
    }

    public void setTemperatureControlMode(int temperatureControlMode) {
        this.temperatureControlMode = temperatureControlMode;
    }

    public String getTemperatureUnit() {
        return temperatureUnit;
    }

    public void setTemperatureUnit(String temperatureUnit) {
        this.temperatureUnit = temperatureUnit;
    }

    public int getTemperatureMode() {
        return temperatureMode;
    }

    public void setTemperatureMode(int temperatureMode) {
        this.temperatureMode = temperatureMode;
    }

    public int getSetTemperature() {
        return setTemperature;
    }

    public void setSetTemperature(int setTemperature) {
        this.setTemperature = setTemperature;
    }

    public String getCabinetSaleMode() {
        return cabinetSaleMode;
    }

    public void setCabinetSaleMode(String cabinetSaleMode) {
        this.cabinetSaleMode = cabinetSaleMode;
    }

    public int getTemperatureUpperLimit() {
        return temperatureUpperLimit;
    }

    public void setTemperatureUpperLimit(int temperatureUpperLimit) {
        this.temperatureUpperLimit = temperatureUpperLimit;
    }

    public int getTemperatureLowerLimit() {
        return temperatureLowerLimit;
    }

    public void setTemperatureLowerLimit(int temperatureLowerLimit) {
        this.temperatureLowerLimit = temperatureLowerLimit;
    }

    public int getRefrigerationStillTime() {
        return refrigerationStillTime;
    }

    public void setRefrigerationStillTime(int refrigerationStillTime) {
        this.refrigerationStillTime = refrigerationStillTime;
    }

    public int getDefrostRunTime() {
        return defrostRunTime;
    }

    public void setDefrostRunTime(int defrostRunTime) {
        this.defrostRunTime = defrostRunTime;
    }

    public String getDefrostStartTemperature() {
        return defrostStartTemperature;
    }

    public void setDefrostStartTemperature(String defrostStartTemperature) {
        this.defrostStartTemperature = defrostStartTemperature;
    }

    public String getDefrostStopTemperature() {
        return defrostStopTemperature;
    }

    public void setDefrostStopTemperature(String defrostStopTemperature) {
        this.defrostStopTemperature = defrostStopTemperature;
    }

    public String getRebootTime() {
        return rebootTime;
    }

    public void setRebootTime(String rebootTime) {
        this.rebootTime = rebootTime;
    }

    public int getLightControlMode() {
        return lightControlMode;
    }

    public void setLightControlMode(int lightControlMode) {
        this.lightControlMode = lightControlMode;
    }

    public int getLightMode() {
        return lightMode;
    }

    public void setLightMode(int lightMode) {
        this.lightMode = lightMode;
    }

    public String getLightStartTime() {
        return lightStartTime;
    }

    public void setLightStartTime(String lightStartTime) {
        this.lightStartTime = lightStartTime;
    }

    public String getLightStopTime() {
        return lightStopTime;
    }

    public void setLightStopTime(String lightStopTime) {
        this.lightStopTime = lightStopTime;
    }

    public int getEnergySavingMode() {
        return energySavingMode;
    }

    public void setEnergySavingMode(int energySavingMode) {
        this.energySavingMode = energySavingMode;
    }

    public String getEnergySavingStartTime() {
        return energySavingStartTime;
    }

    public void setEnergySavingStartTime(String energySavingStartTime) {
        this.energySavingStartTime = energySavingStartTime;
    }

    public String getEnergySavingStopTime() {
        return energySavingStopTime;
    }

    public void setEnergySavingStopTime(String energySavingStopTime) {
        this.energySavingStopTime = energySavingStopTime;
    }

    public int getNoDisturbMode() {
        return noDisturbMode;
    }

    public void setNoDisturbMode(int noDisturbMode) {
        this.noDisturbMode = noDisturbMode;
    }

    public String getNoDisturbStartTime() {
        return noDisturbStartTime;
    }

    public void setNoDisturbStartTime(String noDisturbStartTime) {
        this.noDisturbStartTime = noDisturbStartTime;
    }

    public String getNoDisturbStopTime() {
        return noDisturbStopTime;
    }

    public void setNoDisturbStopTime(String noDisturbStopTime) {
        this.noDisturbStopTime = noDisturbStopTime;
    }

    public int getSaleInspectionControlMode() {
        return saleInspectionControlMode;
    }

    public void setSaleInspectionControlMode(int saleInspectionControlMode) {
        this.saleInspectionControlMode = saleInspectionControlMode;
    }

    public int getSaleInspectionForbidCount() {
        return saleInspectionForbidCount;
    }

    public void setSaleInspectionForbidCount(int saleInspectionForbidCount) {
        this.saleInspectionForbidCount = saleInspectionForbidCount;
    }

    public int getLiftMode() {
        return liftMode;
    }

    public void setLiftMode(int liftMode) {
        this.liftMode = liftMode;
    }

    public String getLiftHeightData() {
        return liftHeightData;
    }

    public void setLiftHeightData(String liftHeightData) {
        this.liftHeightData = liftHeightData;
    }

    public int getWaterValidTime() {
        return waterValidTime;
    }

    public void setWaterValidTime(int waterValidTime) {
        this.waterValidTime = waterValidTime;
    }

    public int getWaterStillTime() {
        return waterStillTime;
    }

    public void setWaterStillTime(int waterStillTime) {
        this.waterStillTime = waterStillTime;
    }
}
