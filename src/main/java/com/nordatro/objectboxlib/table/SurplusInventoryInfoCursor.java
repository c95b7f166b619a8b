/*
 * Writes SurplusInventoryInfo objects into ObjectBox. put flattens an entity into one native
 * collect call, keyed by property ids cached from SurplusInventoryInfo_, then stores the returned
 * id on the entity. The nested Factory is what SurplusInventoryInfo_ hands to the store to build
 * these cursors.
 */
package com.nordatro.objectboxlib.table;

import io.objectbox.BoxStore;
import io.objectbox.Cursor;
import io.objectbox.Transaction;
import io.objectbox.internal.CursorFactory;

@SuppressWarnings("unused")
public final class SurplusInventoryInfoCursor extends Cursor<SurplusInventoryInfo> {

    private final static SurplusInventoryInfo_.SurplusInventoryInfoIdGetter ID_GETTER = SurplusInventoryInfo_.__ID_GETTER;

    /**
     * Property ids are read once, when the class loads, rather than on every put.
     */
    private final static int __ID_aisleNum = SurplusInventoryInfo_.aisleNum.id;
    private final static int __ID_goodsCode = SurplusInventoryInfo_.goodsCode.id;
    private final static int __ID_liftInventory = SurplusInventoryInfo_.liftInventory.id; // 基本类型

    public SurplusInventoryInfoCursor(Transaction tx, long cursor, BoxStore boxStore) {
        super(tx, cursor, SurplusInventoryInfo_.__INSTANCE, boxStore);
    }

    @Override
    public long getId(SurplusInventoryInfo entity) {
        return ID_GETTER.getId(entity);
    }

    @Override
    public long put(SurplusInventoryInfo entity) {
        Long id = entity.id;
        String aisleNum = entity.aisleNum;
        // A null string is sent with property id 0 so the store leaves that property out; for
        // example, a null goodsCode gives __goodsCode 0.
        int __aisleNum = aisleNum != null ? __ID_aisleNum : 0;
        String goodsCode = entity.goodsCode;
        int __goodsCode = goodsCode != null ? __ID_goodsCode : 0;

        // Flag 3 makes this single call the whole put. Unused string and byte-array slots get id
        // 0, liftInventory takes the first numeric slot, and a null entity id is sent as 0 to
        // request a new id.
        long __id = collect313311(cursor, id != null ? id : 0, 3, __aisleNum, aisleNum, __goodsCode,
                goodsCode, 0, null, 0, null,
                __ID_liftInventory, entity.liftInventory, 0, 0, 0, 0, 0, 0,
                0, 0, 0, 0, 0, 0, 0, 0);

        // Writing the id back makes a later put of this object update the record instead of
        // inserting a copy.
        entity.id = __id;
        return __id;
    }

   static final class Factory implements CursorFactory<SurplusInventoryInfo> {
        @Override
        public Cursor<SurplusInventoryInfo> createCursor(Transaction tx, long cursor, BoxStore boxStore) {
            return new SurplusInventoryInfoCursor(tx, cursor, boxStore);
        }
    }
}
