/*
 * Holds one order record as an ObjectBox entity. Each field maps to a stored property with the
 * same name, and the id field is the key. The fields are package-private, so OrderInfoCursor in
 * this package reads them directly during put, while other code goes through the getters and
 * setters.
 */
package com.nordatro.objectboxlib.table;

import io.objectbox.annotation.Entity;
import io.objectbox.annotation.Id;
import io.objectbox.annotation.NameInDb;

@Entity
public class OrderInfo {
    /**
     * The id is boxed so it can be null before the first put. The cursor then writes 0 as the key
     * and stores the assigned id back into this field.
     */
    @Id
    Long id;
    @NameInDb("orderTransNum")
    String orderTransNum;
    @NameInDb("orderData")
    String orderData;
    /**
     * Primitive, so it defaults to 0 and is always written, while the string fields are left out
     * when they are null.
     */
    @NameInDb("orderPayment")
    int orderPayment;
    @NameInDb("orderPromotion")
    String orderPromotion;
    @NameInDb("orderState")
    int orderState;
    @NameInDb("orderTime")
    String orderTime;
    @NameInDb("mobivendRequestId")
    String mobivendRequestId;

    public Long getId() {
        return this.id;
    }
    /**
     * Setting an id that is already in the store makes the next put overwrite that record.
     */
    public void setId(Long id) {
        this.id = id;
    }
    public String getOrderTransNum() {
        return this.orderTransNum;
    }
    public void setOrderTransNum(String orderTransNum) {
        this.orderTransNum = orderTransNum;
    }
    public String getOrderData() {
        return this.orderData;
    }
    public void setOrderData(String orderData) {
        this.orderData = orderData;
    }
    public int getOrderPayment() {
        return this.orderPayment;
    }
    public void setOrderPayment(int orderPayment) {
        this.orderPayment = orderPayment;
    }
    public String getOrderPromotion() {
        return this.orderPromotion;
    }
    public void setOrderPromotion(String orderPromotion) {
        this.orderPromotion = orderPromotion;
    }
    public int getOrderState() {
        return this.orderState;
    }
    public void setOrderState(int orderState) {
        this.orderState = orderState;
    }
    public String getOrderTime() {
        return this.orderTime;
    }
    public void setOrderTime(String orderTime) {
        this.orderTime = orderTime;
    }
    public String getMobivendRequestId() {
        return this.mobivendRequestId;
    }
    public void setMobivendRequestId(String mobivendRequestId) {
        this.mobivendRequestId = mobivendRequestId;
    }

}
