/*
 * Writes CashlessTransOrderSaveInfo objects into ObjectBox, created through the Factory that
 * CashlessTransOrderSaveInfo_ hands to the store. put sends the seven strings in two collect
 * calls. The first opens the record with PUT_FLAG_FIRST and carries four strings. The second
 * carries the last three, passes the key with PUT_FLAG_COMPLETE and returns the id, which is
 * copied back into the object.
 */
package com.nordatro.objectboxlib.table;

import io.objectbox.BoxStore;
import io.objectbox.Cursor;
import io.objectbox.Transaction;
import io.objectbox.internal.CursorFactory;

public final class CashlessTransOrderSaveInfoCursor extends Cursor<CashlessTransOrderSaveInfo> {

    /**
     * Same getter instance as the entity info's, so a null id is reported as 0 here too.
     */
    private static final CashlessTransOrderSaveInfo_.CashlessTransOrderSaveInfoIdGetter ID_GETTER = CashlessTransOrderSaveInfo_.__ID_GETTER;


    private final static int __ID_machineNum = CashlessTransOrderSaveInfo_.machineNum.id;
    private final static int __ID_transactionId = CashlessTransOrderSaveInfo_.transactionId.id;
    private final static int __ID_mobileOrderInfo = CashlessTransOrderSaveInfo_.mobileOrderInfo.id;
    private final static int __ID_payType = CashlessTransOrderSaveInfo_.payType.id;
    private final static int __ID_shipTime = CashlessTransOrderSaveInfo_.shipTime.id;
    private final static int __ID_promotionName = CashlessTransOrderSaveInfo_.promotionName.id;
    private final static int __ID_sign = CashlessTransOrderSaveInfo_.sign.id;

    public CashlessTransOrderSaveInfoCursor(Transaction tx, long cursor, BoxStore boxStore) {
        super(tx, cursor, CashlessTransOrderSaveInfo_.__INSTANCE, boxStore);
    }

    @Override
    public long getId(CashlessTransOrderSaveInfo entity) {
        return ID_GETTER.getId(entity);
    }

    /**
     * Puts an object into its box.
     *
     * @return The ID of the object within its box.
     */
    @Override
    public long put(CashlessTransOrderSaveInfo entity) {
        String machineNum = entity.getMachineNum();
        // Null strings get id 0 so the collector skips them; e.g. a null mobileOrderInfo leaves
        // that property absent from the record.
        int __id1 = machineNum != null ? __ID_machineNum : 0;
        String transactionId = entity.getTransactionId();
        int __id2 = transactionId != null ? __ID_transactionId : 0;
        String mobileOrderInfo = entity.getMobileOrderInfo();
        int __id3 = mobileOrderInfo != null ? __ID_mobileOrderInfo : 0;
        String payType = entity.getPayType();
        int __id4 = payType != null ? __ID_payType : 0;

        // Must come first: PUT_FLAG_FIRST opens the record that the closing call completes.
        collect400000(cursor, 0, PUT_FLAG_FIRST,
                __id1, machineNum, __id2, transactionId, __id3, mobileOrderInfo,
                __id4, payType);

        String shipTime = entity.getShipTime();
        int __id5 = shipTime != null ? __ID_shipTime : 0;
        String promotionName = entity.getPromotionName();
        int __id6 = promotionName != null ? __ID_promotionName : 0;
        String sign = entity.getSign();
        int __id7 = sign != null ? __ID_sign : 0;

        // The remaining slots of this call are unused and filled with id 0 and null or 0 values. A
        // null entity id is sent as 0, asking the store to assign a new id.
        long __assignedId = collect313311(cursor, entity.getId() != null ? entity.getId() : 0, PUT_FLAG_COMPLETE,
                __id5, shipTime, __id6, promotionName, __id7, sign,
                0, null, 0, 0, 0, 0,
                0, 0, 0, 0, 0, 0,
                0, 0, 0, 0, 0, 0);
        // Writing the assigned id back means a second put of the same object updates the record
        // instead of inserting another.
        entity.setId(__assignedId);
        return __assignedId;
    }

    @SuppressWarnings("unused")
    static final class Factory implements CursorFactory<CashlessTransOrderSaveInfo> {
        @Override
        public Cursor<CashlessTransOrderSaveInfo> createCursor(Transaction tx, long cursor, BoxStore boxStore) {
            return new CashlessTransOrderSaveInfoCursor(tx, cursor, boxStore);
        }
    }
}
