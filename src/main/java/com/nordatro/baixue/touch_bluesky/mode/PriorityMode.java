/*
 * Pairs a String priority value with one OrderItemInfo; both start null and are stored and
 * returned unchanged, with no ordering logic here.
 */
package com.nordatro.baixue.touch_bluesky.mode;

public class PriorityMode {

    private String priorityValue;
    private OrderItemInfo orderItem;

    public String getPriorityValue() {
        return priorityValue;
    }

    public void setPriorityValue(String priorityValue) {
        this.priorityValue = priorityValue;
    }

    public OrderItemInfo getOrderItem() {
        return orderItem;
    }

    public void setOrderItem(OrderItemInfo orderItem) {
        this.orderItem = orderItem;
    }
}
