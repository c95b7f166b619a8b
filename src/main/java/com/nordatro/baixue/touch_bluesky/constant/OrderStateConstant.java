/*
 * Defines order states as int codes 1 to 5 and, separately, three string tokens for closing the
 * screen on pay timeout, reselection and trade timeout.
 */
package com.nordatro.baixue.touch_bluesky.constant;

public class OrderStateConstant {

    //未支付
    public static final int ORDER_STATE_NO_PAYMENT = 1;
    //预支付
    public static final int ORDER_STATE_PREPAID = 2;
    //超时
    public static final int ORDER_STATE_TIMEOUT = 3;
    //取消
    public static final int ORDER_STATE_CANCEL = 4;
    //重选
    public static final int ORDER_STATE_RESELECT = 5;
    //支付超时关屏
    public static final String PAY_TIMEOUT = "pay_timeout";
    //重新选择
    public static final String ORDER_REPEAT = "repeat";
    //交易超时
    public static final String ORDER_TIMEOUT = "order_timeout";
}
