/*
 * Stores RepertorySaveInfo objects, whose three string fields and boxed Long key fit in a single
 * collect313311 call. put replaces each null string's property id with 0 so that slot is skipped.
 * It sends a null key as 0 and writes the key the store returns back into the entity.
 */
package com.nordatro.objectboxlib.table;

import io.objectbox.BoxStore;
import io.objectbox.Cursor;
import io.objectbox.Transaction;
import io.objectbox.internal.CursorFactory;

public final class RepertorySaveInfoCursor extends Cursor<RepertorySaveInfo> {
  private final static RepertorySaveInfo_.RepertorySaveInfoIdGetter ID_GETTER = RepertorySaveInfo_.__ID_GETTER;

  private final static int __ID_machineNum = RepertorySaveInfo_.machineNum.id;
  private final static int __ID_adjustInfo = RepertorySaveInfo_.adjustInfo.id;
  private final static int __ID_sign = RepertorySaveInfo_.sign.id;

  public RepertorySaveInfoCursor(Transaction tx, long cursor, BoxStore boxStore) {
    super(tx, cursor, RepertorySaveInfo_.__INSTANCE, boxStore);
  }

  @Override
  public final long getId(RepertorySaveInfo entity) {
    return ID_GETTER.getId(entity);
  }

  @Override
  public final long put(RepertorySaveInfo entity) {
    // A null Long key becomes 0 in the call below, which asks the store to assign a new key.
    Long id = entity.id;
    String machineNum = entity.machineNum;
    int __id1 = machineNum != null ? __ID_machineNum : 0;
    String adjustInfo = entity.adjustInfo;
    int __id2 = adjustInfo != null ? __ID_adjustInfo : 0;
    String sign = entity.sign;
    int __id3 = sign != null ? __ID_sign : 0;

    // Flag 3 opens and closes the record in this one call, because all three strings fit the
    // call's string slots. The byte-array pair and every numeric pair are sent as zero and stay
    // unused.
    long __id = collect313311(cursor, id != null ? id : 0, 3, __id1, machineNum, __id2, adjustInfo, __id3, sign, 0, null, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0);
    entity.id = __id;
    return __id;
  }

  static final class Factory implements CursorFactory<RepertorySaveInfo> {
    @Override
    public Cursor<RepertorySaveInfo> createCursor(Transaction tx, long cursorHandle, BoxStore boxStoreForEntities) {
      return new RepertorySaveInfoCursor(tx, cursorHandle, boxStoreForEntities);
    }
  }
}
