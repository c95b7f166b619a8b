/*
 * Describes one row of the aisle configuration table as an ObjectBox entity: an auto-assigned id,
 * the cabinet and aisle it belongs to, its price and stock counts, the goods loaded in it, and a
 * restocking flag. Fields are package-private so that the generated AisleConfigInfoCursor and
 * AisleConfigInfo_ in this package can read and write them directly; the getters and setters serve
 * other code. Fields such as goodsPriority and disableTime are kept as plain strings, so any
 * numeric or date meaning is left to the code that reads them.
 */
package com.nordatro.objectboxlib.table;

import io.objectbox.annotation.Entity;
import io.objectbox.annotation.Id;

/**
 * 货道配置详细参数
 */
@Entity
public class AisleConfigInfo {
    /**
     * Null or 0 marks a row not yet stored. On put the cursor writes the assigned id back here, so
     * after saving this field holds the row's key and a second put replaces that row.
     */
    @Id
    Long id;
    /**
     * Primitive fields always hold a value, so the cursor writes them on every put; only the
     * String fields can be null and left unset.
     */
    long cabinetNum = 0;//货柜编号，每台机器一个
    String aisleNum;//货道编号，每台机器唯一
    int aisleVariety;//货道类型，封装格子为0

    int motorNum;//电机个数，当货道没有电机时（封装机型）为0
    double aislePrice = 0;//货道价格
    int aisleCapacity = 0;//货道容量，一个货道最大的存放物品数
    int aisleThreshold = 0;//货道阀值，最小的为1
    int aisleRepertory = 0;//库存量，当前货道物品数，默认值0
    int aisleIsForbid = 0;//禁用状态，0禁用，1启用，初始化默认0（不启用）
    String goodsName;//物品名称
    String goodsCode;//物品编号，是物品在服务器的唯一标识
    String goodsDescribe;//物品描述
    String goodsSpecification;//物品规格
    String goodsImageNetPath;//物品图片网络路径
    String goodsVariety;//物品种类
    String goodsPriority;//物品优先级，当同一物品在多个货道时，优先使用此优先级数大的
    String disableTime;//禁用时间，精准到天
    String edibleMode;//食用方式，几月几日前
    int ageLimit;//年龄限制
    /**
     * The cursor stores this as 1 for true and 0 for false.
     */
    boolean isFillState = false;//补货状态，true补货开始，false补货结束

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public long getCabinetNum() {
        return cabinetNum;
    }

    public void setCabinetNum(long cabinetNum) {
        this.cabinetNum = cabinetNum;
    }

    public String getAisleNum() {
        return aisleNum;
    }

    public void setAisleNum(String aisleNum) {
        this.aisleNum = aisleNum;
    }

    public int getAisleVariety() {
        return aisleVariety;
    }

    public void setAisleVariety(int aisleVariety) {
        this.aisleVariety = aisleVariety;
    }

    public int getMotorNum() {
        return motorNum;
    }

    public void setMotorNum(int motorNum) {
        this.motorNum = motorNum;
    }

    public double getAislePrice() {
        return aislePrice;
    }

    public void setAislePrice(double aislePrice) {
        this.aislePrice = aislePrice;
    }

    public int getAisleCapacity() {
        return aisleCapacity;
    }

    public void setAisleCapacity(int aisleCapacity) {
        this.aisleCapacity = aisleCapacity;
    }

    public int getAisleThreshold() {
        return aisleThreshold;
    }

    public void setAisleThreshold(int aisleThreshold) {
        this.aisleThreshold = aisleThreshold;
    }

    public int getAisleRepertory() {
        return aisleRepertory;
    }

    public void setAisleRepertory(int aisleRepertory) {
        this.aisleRepertory = aisleRepertory;
    }

    public int getAisleIsForbid() {
        return aisleIsForbid;
    }

    public void setAisleIsForbid(int aisleIsForbid) {
        this.aisleIsForbid = aisleIsForbid;
    }

    public String getGoodsName() {
        return goodsName;
    }

    public void setGoodsName(String goodsName) {
        this.goodsName = goodsName;
    }

    public String getGoodsCode() {
        return goodsCode;
    }

    public void setGoodsCode(String goodsCode) {
        this.goodsCode = goodsCode;
    }

    public String getGoodsDescribe() {
        return goodsDescribe;
    }

    public void setGoodsDescribe(String goodsDescribe) {
        this.goodsDescribe = goodsDescribe;
    }

    public String getGoodsSpecification() {
        return goodsSpecification;
    }

    public void setGoodsSpecification(String goodsSpecification) {
        this.goodsSpecification = goodsSpecification;
    }

    public String getGoodsImageNetPath() {
        return goodsImageNetPath;
    }

    public void setGoodsImageNetPath(String goodsImageNetPath) {
        this.goodsImageNetPath = goodsImageNetPath;
    }

    public String getGoodsVariety() {
        return goodsVariety;
    }

    public void setGoodsVariety(String goodsVariety) {
        this.goodsVariety = goodsVariety;
    }

    public String getGoodsPriority() {
        return goodsPriority;
    }

    public void setGoodsPriority(String goodsPriority) {
        this.goodsPriority = goodsPriority;
    }

    public String getDisableTime() {
        return disableTime;
    }

    public void setDisableTime(String disableTime) {
        this.disableTime = disableTime;
    }

    public String getEdibleMode() {
        return edibleMode;
    }

    public void setEdibleMode(String edibleMode) {
        this.edibleMode = edibleMode;
    }

    public int getAgeLimit() {
        return ageLimit;
    }

    public void setAgeLimit(int ageLimit) {
        this.ageLimit = ageLimit;
    }

    public boolean isFillState() {
        return isFillState;
    }

    public void setFillState(boolean fillState) {
        isFillState = fillState;
    }
}
