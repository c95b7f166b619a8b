/*
 * Writes OrderInfo objects into an ObjectBox store through a native cursor. OrderInfo_ hands out
 * the nested Factory, and the store uses it to build one of these cursors for a transaction. put
 * copies the entity's fields in two ordered collect calls, FIRST and then COMPLETE, and then
 * stores the returned id on the entity.
 */
package com.nordatro.objectboxlib.table;

import io.objectbox.BoxStore;
import io.objectbox.Cursor;
import io.objectbox.Transaction;
import io.objectbox.internal.CursorFactory;

public final class OrderInfoCursor extends Cursor<OrderInfo> {
    
    private final static OrderInfo_.OrderInfoIdGetter ID_GETTER = OrderInfo_.__ID_GETTER;
    
    /**
     * These are property ids taken from OrderInfo_ at class load. Each one labels the value sent
     * next to it in put.
     */
    private final static int __ID_orderTransNum = OrderInfo_.orderTransNum.id;
    private final static int __ID_orderData = OrderInfo_.orderData.id;
    private final static int __ID_orderPayment = OrderInfo_.orderPayment.id;
    private final static int __ID_orderPromotion = OrderInfo_.orderPromotion.id;
    private final static int __ID_orderState = OrderInfo_.orderState.id;
    private final static int __ID_orderTime = OrderInfo_.orderTime.id;
    private final static int __ID_mobivendRequestId = OrderInfo_.mobivendRequestId.id;
    
    public OrderInfoCursor(Transaction tx, long cursor, BoxStore boxStore) {
        super(tx, cursor, OrderInfo_.__INSTANCE, boxStore);
    }
    
    @Override
    public final long getId(OrderInfo entity) {
        return ID_GETTER.getId(entity);
    }
    
    /**
     * @return The ID of the object within its box.
     */
    @Override
    public final long put(OrderInfo entity) {
        String orderTransNum = entity.orderTransNum;
        // A null string gets id 0, and the native side then skips the slot, so nothing is written
        // for that property.
        int __id1 = orderTransNum != null ? __ID_orderTransNum : 0;
        String orderData = entity.orderData;
        int __id2 = orderData != null ? __ID_orderData : 0;
        String orderPromotion = entity.orderPromotion;
        int __id3 = orderPromotion != null ? __ID_orderPromotion : 0;
        String orderTime = entity.orderTime;
        int __id4 = orderTime != null ? __ID_orderTime : 0;
        
        // The first call carries four strings with a key of 0; the record is only finished by the
        // call below.
        collect400000(cursor, 0, PUT_FLAG_FIRST, __id1, orderTransNum, __id2, orderData, __id3, orderPromotion, __id4, orderTime);
        
        Long id = entity.id;
        String mobivendRequestId = entity.mobivendRequestId;
        int __id7 = mobivendRequestId != null ? __ID_mobivendRequestId : 0;
        
        // mobivendRequestId takes the first string slot, and the other string and byte slots are
        // marked unused with 0 and null. orderPayment and orderState are int, widened into the
        // long slots, and are always written even when they are 0. The trailing zero pairs are
        // unused slots. A null id is sent as 0, so the store assigns a new id.
        long pk = collect313311(cursor, id != null ? id : 0, PUT_FLAG_COMPLETE,
                __id7, mobivendRequestId,
                0, null, 0, null, 0, null, __ID_orderPayment, entity.orderPayment, __ID_orderState, entity.orderState, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0);
        // Storing the returned id on the entity makes the next put of the same object update it.
        entity.id = pk;
        return pk;
    }
    
    static final class Factory implements CursorFactory<OrderInfo> {
        @Override
        public Cursor<OrderInfo> createCursor(Transaction tx, long cursor, BoxStore boxStore) {
            return new OrderInfoCursor(tx, cursor, boxStore);
        }
    }
}
