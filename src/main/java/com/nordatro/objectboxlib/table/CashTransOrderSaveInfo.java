/*
 * Plain data holder for one cash sale order, written by CashTransOrderSaveInfoCursor and described
 * by CashTransOrderSaveInfo_. Fields are package-private, so the id getter in the same package
 * reads id directly. The cursor goes through the getters and writes the assigned id back with
 * setId.
 */
package com.nordatro.objectboxlib.table;

/**
 * 现金交易订单
 */
public class CashTransOrderSaveInfo {
    /**
     * Stays null until the first put. The cursor then stores the id it was given, so later puts of
     * the same object update that record instead of adding another.
     */
    Long id;
    /**
     * The String fields may be null; the cursor skips a null value instead of writing it.
     */
    String machineNum;//主板编号
    String transactionId;//交易流水
    String cashOrderInfo;//现金售卖机交易
    String payType;//支付方式
    String shipTime;//出货时间
    /**
     * The money fields are primitive doubles, so an amount never set is saved as 0.0, unlike a
     * null String, which is left out of the record.
     */
    double tradeMoney;//交易金额
    double realInputMoney;//实际投币金额
    double changeMoney;//找零金额
    String promotionName;//活动名称
    double cashInputMoney;//现金投币金额
    /**
     * Kept apart from cashInputMoney; the cursor writes both as separate stored values.
     */
    double cashlessInputMoney;//无现金支付投币金额
    String payDetail;//支付信息
    /**
     * Stored like the other Strings; nothing in these classes computes or checks it.
     */
    String sign;//签名

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getMachineNum() {
        return machineNum;
    }

    public void setMachineNum(String machineNum) {
        this.machineNum = machineNum;
    }

    public String getTransactionId() {
        return transactionId;
    }

    public void setTransactionId(String transactionId) {
        this.transactionId = transactionId;
    }

    public String getCashOrderInfo() {
        return cashOrderInfo;
    }

    public void setCashOrderInfo(String cashOrderInfo) {
        this.cashOrderInfo = cashOrderInfo;
    }

    public String getPayType() {
        return payType;
    }

    public void setPayType(String payType) {
        this.payType = payType;
    }

    public String getShipTime() {
        return shipTime;
    }

    public void setShipTime(String shipTime) {
        this.shipTime = shipTime;
    }

    public double getTradeMoney() {
        return tradeMoney;
    }

    public void setTradeMoney(double tradeMoney) {
        this.tradeMoney = tradeMoney;
    }

    public double getRealInputMoney() {
        return realInputMoney;
    }

    public void setRealInputMoney(double realInputMoney) {
        this.realInputMoney = realInputMoney;
    }

    public double getChangeMoney() {
        return changeMoney;
    }

    public void setChangeMoney(double changeMoney) {
        this.changeMoney = changeMoney;
    }

    public String getPromotionName() {
        return promotionName;
    }

    public void setPromotionName(String promotionName) {
        this.promotionName = promotionName;
    }

    public double getCashInputMoney() {
        return cashInputMoney;
    }

    public void setCashInputMoney(double cashInputMoney) {
        this.cashInputMoney = cashInputMoney;
    }

    public double getCashlessInputMoney() {
        return cashlessInputMoney;
    }

    public void setCashlessInputMoney(double cashlessInputMoney) {
        this.cashlessInputMoney = cashlessInputMoney;
    }

    public String getPayDetail() {
        return payDetail;
    }

    public void setPayDetail(String payDetail) {
        this.payDetail = payDetail;
    }

    public String getSign() {
        return sign;
    }

    public void setSign(String sign) {
        this.sign = sign;
    }
}
