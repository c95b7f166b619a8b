/*
 * Writes AisleStateInfo objects to the ObjectBox store in a single native call, since besides the
 * id the entity has only one string and two numeric fields. It then writes the assigned id back
 * into the object.
 */
package com.nordatro.objectboxlib.table;

import io.objectbox.BoxStore;
import io.objectbox.Cursor;
import io.objectbox.Transaction;
import io.objectbox.internal.CursorFactory;

/**
 * Cursor for "AisleStateInfo".
 */
public final class AisleStateInfoCursor extends Cursor<AisleStateInfo> {
    private final static AisleStateInfo_.AisleStateInfoIdGetter ID_GETTER = AisleStateInfo_.__ID_GETTER;

    private final static int __ID_cabinetId = AisleStateInfo_.cabinetId.id;
    private final static int __ID_aisleNum = AisleStateInfo_.aisleNum.id;
    private final static int __ID_aisleState = AisleStateInfo_.aisleState.id;

    @Override
    public final long getId(AisleStateInfo entity) {
        return ID_GETTER.getId(entity);
    }

    public AisleStateInfoCursor(Transaction tx, long cursor, BoxStore boxStore) {
        super(tx, cursor, AisleStateInfo_.__INSTANCE, boxStore);
    }

    @Override
    public final long put(AisleStateInfo entity) {
        Long id = entity.id;
        String aisleNum = entity.aisleNum;
        // A null aisleNum passes 0 in place of its property id, leaving that property unset.
        int __id3 = aisleNum != null ? __ID_aisleNum : 0;

        // Flag 3 marks this call as both first and last, so the key passed (the existing id, or 0
        // for a new row) is used at once and the assigned id is returned. aisleNum takes the only
        // string slot used, cabinetId and aisleState take the first two long slots, and every
        // other slot carries id 0.
        long __assignedId = collect313311(cursor, id != null ? id : 0, 3,
                __id3, aisleNum, 0, null, 0, null, 0, null,
                __ID_cabinetId, entity.cabinetId, __ID_aisleState, entity.aisleState, 0, 0, 0, 0, 0, 0, 0, 0,
                0, 0, 0, 0);

        entity.id = __assignedId;
        return __assignedId;
    }

    static final class Factory implements CursorFactory<AisleStateInfo> {
        @Override
        public Cursor<AisleStateInfo> createCursor(Transaction tx, long cursorPtr, BoxStore boxStore) {
            return new AisleStateInfoCursor(tx, cursorPtr, boxStore);
        }
    }
}
