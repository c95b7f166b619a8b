/*
 * Stores SaleControlInfo objects in two collect calls that together make one record. The first
 * call, collect400000, carries the four string fields with flag 1 and key 0. The second,
 * collect004000, carries the key with flag 2 plus the three remaining fields. It returns the key
 * the store used, which put writes back into the entity.
 */
package com.nordatro.objectboxlib.table;

import io.objectbox.BoxStore;
import io.objectbox.Cursor;
import io.objectbox.Transaction;
import io.objectbox.internal.CursorFactory;

public final class SaleControlInfoCursor extends Cursor<SaleControlInfo> {
  private final static SaleControlInfo_.SaleControlInfoIdGetter ID_GETTER = SaleControlInfo_.__ID_GETTER;

  private final static int __ID_isValid = SaleControlInfo_.isValid.id;
  private final static int __ID_controlMode = SaleControlInfo_.controlMode.id;
  private final static int __ID_controlTemperatureValue = SaleControlInfo_.controlTemperatureValue.id;
  private final static int __ID_weekendValue = SaleControlInfo_.weekendValue.id;
  private final static int __ID_startTime = SaleControlInfo_.startTime.id;
  private final static int __ID_endTime = SaleControlInfo_.endTime.id;
  private final static int __ID_goodsList = SaleControlInfo_.goodsList.id;

  public SaleControlInfoCursor(Transaction tx, long cursor, BoxStore boxStore) {
    super(tx, cursor, SaleControlInfo_.__INSTANCE, boxStore);
  }

  @Override
  public final long getId(SaleControlInfo entity) {
    return ID_GETTER.getId(entity);
  }

  @Override
  public final long put(SaleControlInfo entity) {
    // Each string left null gets property id 0, so its slot is skipped instead of storing a value.
    String weekendValue = entity.weekendValue;
    int __id1 = weekendValue != null ? __ID_weekendValue : 0;
    String startTime = entity.startTime;
    int __id2 = startTime != null ? __ID_startTime : 0;
    String endTime = entity.endTime;
    int __id3 = endTime != null ? __ID_endTime : 0;
    String goodsList = entity.goodsList;
    int __id4 = goodsList != null ? __ID_goodsList : 0;

    // Flag 1 and key 0 open the record; the key is only supplied on the closing call.
    collect400000(cursor, 0, 1, __id1, weekendValue, __id2, startTime, __id3, endTime, __id4, goodsList);
    Long id = entity.id;
    // Flag 2 closes the record, and a null Long key is sent as 0 so the store assigns one.
    // isValid, controlMode and controlTemperatureValue fill the first three value pairs. The
    // fourth pair is sent as 0, 0 and stays unused.
    long __id = collect004000(cursor, id != null ? id : 0, 2, __ID_isValid, entity.isValid, __ID_controlMode, entity.controlMode, __ID_controlTemperatureValue, entity.controlTemperatureValue, 0, 0);
    entity.id = __id;
    return __id;
  }

  /**
   * Builds a cursor bound to the given transaction and native cursor handle for SaleControlInfo.
   */
  static final class Factory implements CursorFactory<SaleControlInfo> {
    @Override
    public Cursor<SaleControlInfo> createCursor(Transaction tx, long cursorHandle, BoxStore boxStoreForEntities) {
      return new SaleControlInfoCursor(tx, cursorHandle, boxStoreForEntities);
    }
  }
}
