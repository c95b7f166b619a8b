/*
 * Describes a count of one money denomination and whether it is a bill or a coin, all as strings
 * with plain accessors.
 */
package com.nordatro.baixue.touch_bluesky.mode.web;

public class WebCoinNumber {
    public static final String BILL = "bill";   //纸币
    public static final String COIN = "coin";   //硬币
    private String denomination; //面额
    private String coin_number;  //钱币数量
    /**
     * Meant to hold BILL or COIN, but the setter accepts any string, and nothing checks the value
     * against those constants.
     */
    private String bill_coin;   //钱币 bill: 纸币  coin: 硬币

    public String getDenomination() {
        return denomination;
    }

    public void setDenomination(String denomination) {
        this.denomination = denomination;
    }

    public String getCoin_number() {
        return coin_number;
    }

    public void setCoin_number(String coin_number) {
        this.coin_number = coin_number;
    }

    public String getBill_coin() {
        return bill_coin;
    }

    public void setBill_coin(String bill_coin) {
        this.bill_coin = bill_coin;
    }
}
