/*
 * Describes one promotion: its name, discount kind, participating goods, gift, winning odds,
 * ratio, threshold, amount, payment method and time window. Discount type and the designated-goods
 * flag are long codes matching the constants declared here, while ratio, threshold and amount are
 * doubles. Nothing here validates the fields or applies a discount.
 */
package com.nordatro.baixue.touch_bluesky.mode.web;

public class WebPromotionInfo {
    /**
     * Flag 0 means no specific goods are named and all goods take part; flag 1 means
     * activityGoodsStr lists the participating goods.
     */
    public final static int FLAG_NO_DESIGNATED_GOODS = 0;    //未指定商品（全部商品都有）
    public final static int FLAG_DESIGNATED_GOODS = 1;   //指定了参与活动的具体商品
    /**
     * String form of "all goods" for activityGoodsStr, kept apart from the numeric designated
     * flag.
     */
    public final static String PROMOTION_GOODS_ALL = "all"; //所有商品都参与了活动

    /**
     * Discount type codes run from 100 to 106, one per kind of offer; discountType holds one of
     * them, though its setter accepts any long.
     */
    public final static long DISCOUNT_TYPE_PRESENT = 100; //赠送
    public final static long DISCOUNT_TYPE_FULL_SUBTRACTION = 101; //满减
    public final static long DISCOUNT_TYPE_DEDUCTION = 102;   //抵现优惠
    public final static long DISCOUNT_TYPE_PERCENT = 103; //百分比
    public final static long DISCOUNT_TYPE_COMBINATION = 104; //组合
    public final static long DISCOUNT_TYPE_WINNER = 105; //中奖
    public final static long DISCOUNT_TYPE_FREE = 106; //送货

    private String activityName;   //活动名称
    private long discountType;   //优惠方式
    private long designatedFlag;        //是否指定活动商品
    private String activityGoodsStr;    //活动参与商品
    private long activityGift;      //活动赠送
    private long winnerRefer;   //中奖几率
    /**
     * The ratio is on a 0 to 100 scale, not 0 to 1, so 20 stands for 20 percent; the setter does
     * not check the range.
     */
    private double discountRatio;   // 优惠比例 0-100
    /**
     * The trigger condition and the amount are doubles, so money sums carry binary rounding; 0.1 +
     * 0.2 gives 0.30000000000000004.
     */
    private double triggerCondition;    // 触发条件
    private double amount;  //优惠金额
    private String payType; //支付方式wx_face 微信扫脸
    /**
     * The start and end times are strings; no parsing or ordering check happens here.
     */
    private String startTime;//活动开始时间
    private String endTime; //活动结束时间

    public String getActivityName() {
        return activityName;
    }

    public void setActivityName(String activityName) {
        this.activityName = activityName;
    }

    public long getDiscountType() {
        return discountType;
    }

    public void setDiscountType(long discountType) {
        this.discountType = discountType;
    }

    public long getDesignatedFlag() {
        return designatedFlag;
    }

    public void setDesignatedFlag(long designatedFlag) {
        this.designatedFlag = designatedFlag;
    }

    public String getActivityGoodsStr() {
        return activityGoodsStr;
    }

    public void setActivityGoodsStr(String activityGoodsStr) {
        this.activityGoodsStr = activityGoodsStr;
    }

    public long getActivityGift() {
        return activityGift;
    }

    public void setActivityGift(long activityGift) {
        this.activityGift = activityGift;
    }

    public long getWinnerRefer() {
        return winnerRefer;
    }

    public void setWinnerRefer(long winnerRefer) {
        this.winnerRefer = winnerRefer;
    }

    public double getDiscountRatio() {
        return discountRatio;
    }

    public void setDiscountRatio(double discountRatio) {
        this.discountRatio = discountRatio;
    }

    public double getTriggerCondition() {
        return triggerCondition;
    }

    public void setTriggerCondition(double triggerCondition) {
        this.triggerCondition = triggerCondition;
    }

    public double getAmount() {
        return amount;
    }

    public void setAmount(double amount) {
        this.amount = amount;
    }

    public String getPayType() {
        return payType;
    }

    public void setPayType(String payType) {
        this.payType = payType;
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
}
