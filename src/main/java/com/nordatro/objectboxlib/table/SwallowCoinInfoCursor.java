/*
 * Persists SwallowCoinInfo objects. put passes the three numeric fields to one native collect call
 * sized for four long values and writes the returned id back to the entity. Factory lets
 * SwallowCoinInfo_ hand these cursors to the store.
 */
package com.nordatro.objectboxlib.table;

import io.objectbox.BoxStore;
import io.objectbox.Cursor;
import io.objectbox.Transaction;
import io.objectbox.internal.CursorFactory;

@SuppressWarnings("unused")
public final class SwallowCoinInfoCursor extends Cursor<SwallowCoinInfo> {

    private final static SwallowCoinInfo_.SwallowCoinInfoIdGetter ID_GETTER = SwallowCoinInfo_.__ID_GETTER;

    private final static int __ID_curSwallowCoinValue = SwallowCoinInfo_.curSwallowCoinValue.id;
    private final static int __ID_totalSwallowCoinValue = SwallowCoinInfo_.totalSwallowCoinValue.id;
    private final static int __ID_resetNum = SwallowCoinInfo_.resetNum.id;

    public SwallowCoinInfoCursor(Transaction tx, long cursor, BoxStore boxStore) {
        super(tx, cursor, SwallowCoinInfo_.__INSTANCE, boxStore);
    }

    @Override
    public long getId(SwallowCoinInfo entity) {
        return ID_GETTER.getId(entity);
    }

    @Override
    public long put(SwallowCoinInfo entity) {
        Long id = entity.id;

        // No null checks are needed because every field is primitive. resetNum, an int, widens
        // into a numeric slot, the unused fourth slot gets id 0, and flag 3 makes this call the
        // whole put.
        long __id = collect004000(cursor, id != null ? id : 0, 3,
                __ID_curSwallowCoinValue, entity.curSwallowCoinValue,
                __ID_totalSwallowCoinValue, entity.totalSwallowCoinValue,
                __ID_resetNum, entity.resetNum,
                0, 0);

        // Storing the id back makes the next put of this object an update.
        entity.id = __id;
        return __id;
    }

   static final class Factory implements CursorFactory<SwallowCoinInfo> {
        @Override
        public Cursor<SwallowCoinInfo> createCursor(Transaction tx, long cursor, BoxStore boxStore) {
            return new SwallowCoinInfoCursor(tx, cursor, boxStore);
        }
    }
}
