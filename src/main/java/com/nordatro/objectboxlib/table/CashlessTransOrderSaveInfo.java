/*
 * Plain data holder for one cashless order, written by CashlessTransOrderSaveInfoCursor and
 * described by CashlessTransOrderSaveInfo_. Unlike the cash order it has no money fields: all
 * seven non-id fields are Strings. Any String left null is skipped when the record is written.
 */
package com.nordatro.objectboxlib.table;

/**
 * 无现金交易订单
 */
public class CashlessTransOrderSaveInfo {
    /**
     * Null until first saved. The cursor then sets the id it received, and later puts of the same
     * object update that record.
     */
    Long id;
    String machineNum;//主板编号
    String transactionId;//交易流水
    /**
     * Holds the order details in place of the cash order's cashOrderInfo, and is stored as one
     * String.
     */
    String mobileOrderInfo;//扫码订单信息
    String payType;//支付方式
    String shipTime;//出货时间
    String promotionName;//活动名称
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

    public String getMobileOrderInfo() {
        return mobileOrderInfo;
    }

    public void setMobileOrderInfo(String mobileOrderInfo) {
        this.mobileOrderInfo = mobileOrderInfo;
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

    public String getPromotionName() {
        return promotionName;
    }

    public void setPromotionName(String promotionName) {
        this.promotionName = promotionName;
    }

    public String getSign() {
        return sign;
    }

    public void setSign(String sign) {
        this.sign = sign;
    }
}
