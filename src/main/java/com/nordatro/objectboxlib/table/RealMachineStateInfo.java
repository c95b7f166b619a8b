/*
 * Holds one snapshot of a machine's readings and states: a record key, a cabinet id, three
 * temperatures as doubles and fourteen int state codes. The fields are package-private, so
 * RealMachineStateInfoCursor in the same package reads them directly when storing. Other code goes
 * through the getter and setter pairs. Nothing is checked or converted: each setter stores its
 * argument as given, and each getter returns it unchanged.
 */
package com.nordatro.objectboxlib.table;

/**
 * 机器当前状态信息
 */
public class RealMachineStateInfo {
    /**
     * Record key. RealMachineStateInfoCursor.put passes it to the store and writes the returned
     * key back here, so after a put it holds the stored record's key. Its default of 0 asks the
     * store for a new key.
     */
    long id;

    long cabinetId;//机柜ID

    /**
     * Each of the three temperatures travels in its own put call, because each call carries only
     * one double. Unset temperatures default to 0.0.
     */
    double realCabinetTemperature;//冷柜真实温度

    double realDefrostTemperature;//化霜真实温度

    double environmentTemperature;//环境温度

    /**
     * The int codes carry no unit or value table here. The cursor stores whatever number is set,
     * including negatives.
     */
    int saleInspectionState;//自动售货的检查状态（售货过程中各运单的子流程状态）

    int temperatureControlState;//温控状态

    int compressorWorkState;//压缩机工作状态

    int evaporationFanWorkState;//蒸发风机工作状态

    int hotWorkState;//热工作状态

    int bottomSwitchState;//位到底&限矩限位开关状态

    int fetchDoorSwitchState;//出货门限位开关状态

    int originSwitchState;//机器原点

    int gateFrontLimitSwitchState;//闸门前限位开关状态

    int gateBackLimitSwitchState;//闸门后限位开关状态

    int machineWorkMode;//机器工作模式

    /**
     * This code and the next two go into the cursor's last put call, together with the environment
     * temperature.
     */
    int machineState;

    int coinWorkState;

    int billWorkState;


    public long getId() {
        return id;
    }

    /**
     * Setting a non-zero key before a put makes the cursor pass that key to the store instead of
     * 0.
     */
    public void setId(long id) {
        this.id = id;
    }

    public long getCabinetId() {
        return cabinetId;
    }

    public void setCabinetId(long cabinetId) {
        this.cabinetId = cabinetId;
    }

    public double getRealCabinetTemperature() {
        return realCabinetTemperature;
    }

    public void setRealCabinetTemperature(double realCabinetTemperature) {
        this.realCabinetTemperature = realCabinetTemperature;
    }

    public double getRealDefrostTemperature() {
        return realDefrostTemperature;
    }

    public void setRealDefrostTemperature(double realDefrostTemperature) {
        this.realDefrostTemperature = realDefrostTemperature;
    }

    public double getEnvironmentTemperature() {
        return environmentTemperature;
    }

    public void setEnvironmentTemperature(double environmentTemperature) {
        this.environmentTemperature = environmentTemperature;
    }

    public int getSaleInspectionState() {
        return saleInspectionState;
    }

    public void setSaleInspectionState(int saleInspectionState) {
        this.saleInspectionState = saleInspectionState;
    }

    public int getTemperatureControlState() {
        return temperatureControlState;
    }

    public void setTemperatureControlState(int temperatureControlState) {
        this.temperatureControlState = temperatureControlState;
    }

    public int getCompressorWorkState() {
        return compressorWorkState;
    }

    public void setCompressorWorkState(int compressorWorkState) {
        this.compressorWorkState = compressorWorkState;
    }

    public int getEvaporationFanWorkState() {
        return evaporationFanWorkState;
    }

    public void setEvaporationFanWorkState(int evaporationFanWorkState) {
        this.evaporationFanWorkState = evaporationFanWorkState;
    }

    public int getHotWorkState() {
        return hotWorkState;
    }

    public void setHotWorkState(int hotWorkState) {
        this.hotWorkState = hotWorkState;
    }

    public int getBottomSwitchState() {
        return bottomSwitchState;
    }

    public void setBottomSwitchState(int bottomSwitchState) {
        this.bottomSwitchState = bottomSwitchState;
    }

    public int getFetchDoorSwitchState() {
        return fetchDoorSwitchState;
    }

    public void setFetchDoorSwitchState(int fetchDoorSwitchState) {
        this.fetchDoorSwitchState = fetchDoorSwitchState;
    }

    public int getOriginSwitchState() {
        return originSwitchState;
    }

    public void setOriginSwitchState(int originSwitchState) {
        this.originSwitchState = originSwitchState;
    }

    public int getGateFrontLimitSwitchState() {
        return gateFrontLimitSwitchState;
    }

    public void setGateFrontLimitSwitchState(int gateFrontLimitSwitchState) {
        this.gateFrontLimitSwitchState = gateFrontLimitSwitchState;
    }

    public int getGateBackLimitSwitchState() {
        return gateBackLimitSwitchState;
    }

    public void setGateBackLimitSwitchState(int gateBackLimitSwitchState) {
        this.gateBackLimitSwitchState = gateBackLimitSwitchState;
    }

    public int getMachineWorkMode() {
        return machineWorkMode;
    }

    public void setMachineWorkMode(int machineWorkMode) {
        this.machineWorkMode = machineWorkMode;
    }

    public int getMachineState() {
        return machineState;
    }

    public void setMachineState(int machineState) {
        this.machineState = machineState;
    }

    public int getCoinWorkState() {
        return coinWorkState;
    }

    public void setCoinWorkState(int coinWorkState) {
        this.coinWorkState = coinWorkState;
    }

    public int getBillWorkState() {
        return billWorkState;
    }

    public void setBillWorkState(int billWorkState) {
        this.billWorkState = billWorkState;
    }


}
