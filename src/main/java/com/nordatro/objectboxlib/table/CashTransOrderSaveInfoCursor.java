/*
 * Writes CashTransOrderSaveInfo objects into the ObjectBox store, created through the Factory that
 * CashTransOrderSaveInfo_ registers. put streams the object's values to the native cursor in four
 * collect calls. The first call opens the record with PUT_FLAG_FIRST. The last closes it with
 * PUT_FLAG_COMPLETE, passes the key and returns the id, which is copied back into the object.
 * Property ids are read from CashTransOrderSaveInfo_, so both classes share one numbering.
 */
package com.nordatro.objectboxlib.table;

import io.objectbox.BoxStore;
import io.objectbox.Cursor;
import io.objectbox.Transaction;
import io.objectbox.internal.CursorFactory;

public final class CashTransOrderSaveInfoCursor extends Cursor<CashTransOrderSaveInfo> {

    /**
     * Uses the entity info's id getter, so getId applies the same rule of reporting a null id as
     * 0.
     */
    private static final CashTransOrderSaveInfo_.CashTransOrderSaveInfoIdGetter ID_GETTER = CashTransOrderSaveInfo_.__ID_GETTER;


    /**
     * Cached property ids. Each collect call pairs one of them with a value, and a 0 in an id slot
     * tells the collector that slot carries nothing.
     */
    private final static int __ID_machineNum = CashTransOrderSaveInfo_.machineNum.id;
    private final static int __ID_transactionId = CashTransOrderSaveInfo_.transactionId.id;
    private final static int __ID_cashOrderInfo = CashTransOrderSaveInfo_.cashOrderInfo.id;
    private final static int __ID_payType = CashTransOrderSaveInfo_.payType.id;
    private final static int __ID_shipTime = CashTransOrderSaveInfo_.shipTime.id;
    private final static int __ID_tradeMoney = CashTransOrderSaveInfo_.tradeMoney.id;
    private final static int __ID_realInputMoney = CashTransOrderSaveInfo_.realInputMoney.id;
    private final static int __ID_changeMoney = CashTransOrderSaveInfo_.changeMoney.id;
    private final static int __ID_promotionName = CashTransOrderSaveInfo_.promotionName.id;
    private final static int __ID_cashInputMoney = CashTransOrderSaveInfo_.cashInputMoney.id;
    private final static int __ID_cashlessInputMoney = CashTransOrderSaveInfo_.cashlessInputMoney.id;
    private final static int __ID_payDetail = CashTransOrderSaveInfo_.payDetail.id;
    private final static int __ID_sign = CashTransOrderSaveInfo_.sign.id;

    public CashTransOrderSaveInfoCursor(Transaction tx, long cursor, BoxStore boxStore) {
        super(tx, cursor, CashTransOrderSaveInfo_.__INSTANCE, boxStore);
    }

    @Override
    public long getId(CashTransOrderSaveInfo entity) {
        return ID_GETTER.getId(entity);
    }

    /**
     * Puts an object into its box.
     *
     * @return The ID of the object within its box.
     */
    @Override
    public long put(CashTransOrderSaveInfo entity) {
        String machineNum = entity.getMachineNum();
        // A null string gets id 0 instead of its property id, so the collector skips that value
        // rather than storing it.
        int __id1 = machineNum != null ? __ID_machineNum : 0;
        String transactionId = entity.getTransactionId();
        int __id2 = transactionId != null ? __ID_transactionId : 0;
        String cashOrderInfo = entity.getCashOrderInfo();
        int __id3 = cashOrderInfo != null ? __ID_cashOrderInfo : 0;
        String payType = entity.getPayType();
        int __id4 = payType != null ? __ID_payType : 0;

        // Opens the record with the first four strings. The calls must stay in this order: FIRST,
        // then the plain calls with flag 0, then COMPLETE.
        collect400000(cursor, 0, PUT_FLAG_FIRST,
                __id1, machineNum, __id2, transactionId, __id3, cashOrderInfo,
                __id4, payType);

        String shipTime = entity.getShipTime();
        int __id5 = shipTime != null ? __ID_shipTime : 0;
        String promotionName = entity.getPromotionName();
        int __id6 = promotionName != null ? __ID_promotionName : 0;
        String payDetail = entity.getPayDetail();
        int __id7 = payDetail != null ? __ID_payDetail : 0;
        String sign = entity.getSign();
        int __id8 = sign != null ? __ID_sign : 0;

        // Carries the remaining four strings; flag 0 means it neither opens nor closes the record.
        collect400000(cursor, 0, 0,
                __id5, shipTime, __id6, promotionName, __id7, payDetail,
                __id8, sign);

        // Doubles are always sent with their real ids because a primitive cannot be null. The
        // leading zero pairs fill the slots of this call that hold no value.
        collect002033(cursor, 0, 0,
                0, 0, 0, 0,
                0, 0, 0, 0,
                0, 0, __ID_tradeMoney, entity.getTradeMoney(), __ID_realInputMoney,
                entity.getRealInputMoney(), __ID_changeMoney, entity.getChangeMoney());

        // Only this call passes the key: the object's id, or 0 when it is null so the store
        // assigns a new one. For example, an object with a null id might be saved under a fresh id
        // such as 7. Setting 7 back on it makes a later put update record 7 instead of inserting
        // another.
        long __assignedId = collect002033(cursor, entity.getId() != null ? entity.getId() : 0, PUT_FLAG_COMPLETE,
                0, 0, 0, 0,
                0, 0, 0, 0,
                0, 0, __ID_cashInputMoney, entity.getCashInputMoney(), __ID_cashlessInputMoney,
                entity.getCashlessInputMoney(), 0, 0);
        entity.setId(__assignedId);
        return __assignedId;
    }

    @SuppressWarnings("unused")
    static final class Factory implements CursorFactory<CashTransOrderSaveInfo> {
        @Override
        public Cursor<CashTransOrderSaveInfo> createCursor(Transaction tx, long cursor, BoxStore boxStore) {
            // Each call wraps the given transaction and native cursor handle in a new cursor for
            // this entity.
            return new CashTransOrderSaveInfoCursor(tx, cursor, boxStore);
        }
    }
}
