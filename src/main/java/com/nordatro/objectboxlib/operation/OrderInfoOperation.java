/*
 * Saves single orders, lists them all by id, and finds or deletes them by transaction number
 * (orderTransNum). Each method obtains the BoxStore from ObjectBoxManager per call and silently
 * skips, or returns null, when the store is null or closed. A null or empty transaction number is
 * rejected the same way.
 */
package com.nordatro.objectboxlib.operation;

import android.content.Context;

import com.nordatro.objectboxlib.ObjectBoxManager;
import com.nordatro.objectboxlib.table.OrderInfo;
import com.nordatro.objectboxlib.table.OrderInfo_;

import io.objectbox.Box;
import io.objectbox.BoxStore;
import io.objectbox.query.QueryBuilder;

import java.util.List;

/**
 * @Description: 订单表操作类
 */
public class OrderInfoOperation {
    private ObjectBoxManager manager;

    public OrderInfoOperation(Context context){
        manager = ObjectBoxManager.getInstance(context);
    }

    /**
     * put inserts the order when its id is 0 and replaces the stored row with that id otherwise.
     */
    public void saveOrderInfo(OrderInfo info){
        if(info == null)
            return ;

        BoxStore boxStore = manager.getBoxStore();
        if(boxStore == null || boxStore.isClosed())
            return;

        Box<OrderInfo> infoBox = boxStore.boxFor(OrderInfo.class);
        infoBox.put(info);
    }

    public void deleteOrderInfoWithTransId(String transId){
        if(transId == null || transId.isEmpty())
            return ;

        BoxStore boxStore = manager.getBoxStore();
        if(boxStore == null || boxStore.isClosed())
            return ;

        Box<OrderInfo> infoBox = boxStore.boxFor(OrderInfo.class);
        // Only the first case-sensitive match is deleted, picked without any order. Other orders
        // with the same transaction number remain.
        OrderInfo info = infoBox.query()
                .equal(OrderInfo_.orderTransNum,transId, QueryBuilder.StringOrder.CASE_SENSITIVE).build().findFirst();
        if(info != null)
            infoBox.remove(info.getId());
    }

    public List<OrderInfo> queryAllOrderInfo() {
        BoxStore boxStore = manager.getBoxStore();
        if(boxStore == null || boxStore.isClosed())
            return null;

        Box<OrderInfo> infoBox = boxStore.boxFor(OrderInfo.class);
        return infoBox.query().order(OrderInfo_.id).build().find();
    }

    public OrderInfo queryOrderInfoWithTransId(String transId) {
        if(transId == null || transId.isEmpty())
            return null ;

        BoxStore boxStore = manager.getBoxStore();
        if(boxStore == null || boxStore.isClosed())
            return null;

        Box<OrderInfo> infoBox = boxStore.boxFor(OrderInfo.class);
        // Ordering by id makes the match with the lowest id win when a transaction number occurs
        // more than once.
        return infoBox.query()
                .equal(OrderInfo_.orderTransNum,transId,QueryBuilder.StringOrder.CASE_SENSITIVE)
                .order(OrderInfo_.id).build().findFirst();
    }
}
