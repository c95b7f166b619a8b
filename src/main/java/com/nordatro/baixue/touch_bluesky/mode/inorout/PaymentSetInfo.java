/*
 * Carries the payment settings as two plain properties. The setter keeps the given list itself and
 * the getter returns that same list, so changes made through either reference show in the other;
 * both fields stay null until set.
 */
package com.nordatro.baixue.touch_bluesky.mode.inorout;

import java.util.List;

/**
 * Payment settings written to and read from paymentParam.txt on the USB stick: the currency code
 * and the selected payment codes (PayCodes values).
 */
public class PaymentSetInfo {
    private String currencyCode;
    private List<Integer> paymentCodeList;

    public String getCurrencyCode() {
        return currencyCode;
    }

    public void setCurrencyCode(String currencyCode) {
        this.currencyCode = currencyCode;
    }

    public List<Integer> getPaymentCodeList() {
        return paymentCodeList;
    }

    public void setPaymentCodeList(List<Integer> paymentCodeList) {
        this.paymentCodeList = paymentCodeList;
    }
}
