/*
 * Assigns each payment method an int code, in groups from 50 to 62, 70 to 76, 80 to 87 and 90 to
 * 99. All fields are public static final int compile-time constants, so their values are copied
 * into the code that uses them. Two names, lighthouse_credit_card and backend_takeover_pay_int,
 * hold the same value 58, so a test on that value cannot tell them apart.
 */
package com.nordatro.baixue.touch_bluesky.constant;

public class PayCodes {
    /**
     * 免费
     */
    public static final int free_int = 50;

    /**
     * 北斗云盘
     */
    public static final int discover_vend_int = 51;

    /**
     * 空中支付
     */
    public static final int air_pay_int = 62;

    /**
     * 投币混合
     */
    public static final int mix_pay_int = 55;

    /**
     * 投币，app不区分投币与云盘
     */
    public static final int cash_int = 90;

    /**
     * 灯塔信用卡
     */
    public static final int lighthouse_credit_card = 58;

    /**
     * NEXGO信用卡
     */
    public static final int nex_go_credit_card = 59;

    /**
     * PMT端下云盘的信用卡
     */
    public static final int pmt_card_int = 60;

    /**
     * Sits at 61, between pmt_card_int at 60 and air_pay_int at 62.
     */
    public static final int true_money_int = 61;

    /**
     * 混合末端出货
     */
    public static final int mix_vtk_pay_int = 57;

    /**
     * 扫码投币(刷卡投币)末端出货
     */
    public static final int vtk_reader_qr_pay_int = 56;

    /**
     * 智继中微信
     */
    public static final int lugent_wx_int = 82;

    /**
     * 智继中支付宝
     */
    public static final int lugent_ali_int = 83;

    /**
     * Codes 90 to 99 are all taken, by cash and nine other methods declared out of numeric order.
     */
    public static final int baidupay_int = 94;
    public static final int jdpay_int = 93;
    public static final int wechat_int = 92;

    /**
     * These two close the 80 to 87 group that starts with bestPay_int.
     */
    public static final int mdb_no_cash_int = 86;
    public static final int school_card_int = 87;
    public static final int e_shop_int = 99;
    public static final int paytm_int = 98;
    public static final int card_int = 97;
    public static final int line_int = 85;
    public static final int promt_int = 84;
    public static final int bestPay_int = 80;
    //微信公众号
    public static final int wechat_public_num_int = 81;
    public static final int alipay_int = 91;
    public static final int mifare_card_int = 76;
    public static final int scb_prompt_pay_int = 75;
    public static final int samsungpay_int = 96;

    //------------------------------------------------------------------------------------------
    //后台刷卡
    public static final int backend_takeover_pay_int = 58;
    public static final int applepay_int = 95;
    //------------------------------------------------------------------------------------------

    //-----------------------------ksher和SCB支付代码-----------------------
    public static final int ksher_wx_int = 70;
    public static final int ksher_ali_int = 71;
    public static final int ksher_prompt_int = 72;
    public static final int scb_alipay_int = 73;
    public static final int scb_wechat_int = 74;
}
