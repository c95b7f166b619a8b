package com.nordatro.baixue.touch_bluesky.mode;

public class PriorityMode {

    private String priorityValue;
    /**
     * Holds a single OrderItemInfo, not a collection, despite the name orderList.
     */
    private OrderItemInfo orderList;

    public String getPriorityValue() {
        return priorityValue;
    }

    public void setPriorityValue(String priorityValue) {
        this.priorityValue = priorityValue;
    }

    public OrderItemInfo getOrderList() {
        return orderList;
    }

    public void setOrderList(OrderItemInfo orderList) {
        this.orderList = orderList;
    }
}
