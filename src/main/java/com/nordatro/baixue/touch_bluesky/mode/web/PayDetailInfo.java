/*
 * Holds one pay code and amount pair with plain accessors; several of these describe one order,
 * and nothing here checks the code or the sign of the amount.
 */
package com.nordatro.baixue.touch_bluesky.mode.web;

/**
 * One part of a mixed payment sent with an order: the pay code (PayCodes value, for example 90
 * for cash) and the amount paid that way in currency units.
 */
public class PayDetailInfo {
    private int type;
    private double amount;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public double getAmount() {
        return amount;
    }

    public void setAmount(double amount) {
        this.amount = amount;
    }
}
