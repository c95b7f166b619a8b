/*
 * Constant strings for XML documents that store timed-out records of three kinds: machine state,
 * mobile transactions and cash transactions. The class has no state and no methods, so each value
 * is a fixed public string that code reading or writing these documents must spell exactly.
 */
package com.nordatro.baixue.touch_bluesky.mode;

/**
 * 用来保存超时的xml文档定义
 */
public class OverTimeRecordXml {
    /**
     * The three file names, one for each record kind.
     */
    public static final String OVER_TIME_MACHINE_STATE_FILE_NAME = "over_time_machine_state.xml";
    public static final String OVER_TIME_MOBILE_TRANS_FILE_NAME = "over_time_mobile_trans.xml";
    public static final String OVER_TIME_CASH_TRANS_FILE_NAME = "over_time_cash_trans.xml";
    /**
     * The child-node names cover the same three kinds, in the same order as the file names.
     */
    public static final String CHILD_NODE_MACHINE_STATE_FLAG = "machine_state";
    public static final String CHILD_NODE_MOBILE_TRANS_FLAG = "mobile_trans";
    public static final String CHILD_NODE_CASH_TRANS_FLAG = "cash_trans";
    /**
     * Each field tag is the exact element name, case included, such as "tradeMoney".
     */
    public static final String TAG_TIME = "time";
    public static final String TAG_MACHINE_WORK_STATE = "machineWorkState";
    public static final String TAG_PAY_TYPE = "payType";
    public static final String TAG_TRANSACTION_ID = "transactionId";
    public static final String TAG_TRADE_MONEY = "tradeMoney";
    public static final String TAG_REAL_INPUT_MONEY = "realInputMoney";
    public static final String TAG_CHANGE_MONEY = "changeMoney";
    public static final String TAG_MACHINE_NUM = "machineNum";
    public static final String TAG_PAY_DETAIL = "payDetail";
    public static final String TAG_CASHLESS_INPUT_MONEY = "cashlessInputMoney";

    public static final String TAG_CASH_INPUT_MONEY = "cashInputMoney";
    public static final String TAG_SIGN = "sign";
    public static final String TAG_SHIP_TIME = "shipTime";
    public static final String TAG_PROMOTION_NAME = "promotionName";
    /**
     * 机械状态信息
     */
    public static final String TAG_MACHINE_STATE_INFO = "machineStateInfo";
    /**
     * 手机端交易信息
     */
    public static final String TAG_MOBILE_ORDER_INFO = "mobileOrderInfo";
    /**
     * 现金交易信息
     */
    public static final String TAG_CASH_ORDER_INFO = "cashOrderInfo";
}
