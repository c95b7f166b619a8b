/*
 * Turns one AdBasicInfo into store writes: put sends the first four strings in a call flagged
 * FIRST, then the fifth string and the key in a call flagged COMPLETE, whose return value is the
 * row id. The Factory lets the store build this cursor for a transaction.
 */
package com.nordatro.objectboxlib.table;

import io.objectbox.BoxStore;
import io.objectbox.Cursor;
import io.objectbox.Transaction;
import io.objectbox.internal.CursorFactory;

/**
 * Cursor for AdBasicInfo. Its five strings take one collect400000 call and one slot of the final
 * collect313311 call.
 */
public final class AdBasicInfoCursor extends Cursor<AdBasicInfo> {
  /**
   * Shared getter from AdBasicInfo_, so getId and the entity info map a null id to 0 the same way.
   */
  private final static AdBasicInfo_.AdBasicInfoIdGetter ID_GETTER = AdBasicInfo_.__ID_GETTER;

  /**
   * Property ids, not ordinals: adCode reads 2 and adMd5Value 6 from AdBasicInfo_.
   */
  private final static int __ID_adCode = AdBasicInfo_.adCode.id;
  private final static int __ID_adName = AdBasicInfo_.adName.id;
  private final static int __ID_adDescribe = AdBasicInfo_.adDescribe.id;
  private final static int __ID_adNetAddress = AdBasicInfo_.adNetAddress.id;
  private final static int __ID_adMd5Value = AdBasicInfo_.adMd5Value.id;

  public AdBasicInfoCursor(Transaction tx, long cursor, BoxStore boxStore) {
    super(tx, cursor, AdBasicInfo_.__INSTANCE, boxStore);
  }

  @Override
  public final long getId(AdBasicInfo entity) {
    return ID_GETTER.getId(entity);
  }

  @Override
  public final long put(AdBasicInfo entity) {
    // A null string gets property id 0, so its slot is skipped.
    String adCode = entity.adCode;
    int __id1 = adCode != null ? __ID_adCode : 0;
    String adName = entity.adName;
    int __id2 = adName != null ? __ID_adName : 0;
    String adDescribe = entity.adDescribe;
    int __id3 = adDescribe != null ? __ID_adDescribe : 0;
    String adNetAddress = entity.adNetAddress;
    int __id4 = adNetAddress != null ? __ID_adNetAddress : 0;
    // Key 0 here because only the COMPLETE call carries the real one.
    collect400000(cursor, 0, PUT_FLAG_FIRST, __id1, adCode, __id2, adName, __id3, adDescribe, __id4, adNetAddress);

    // The last call carries the key (0 for a null id asks for a new one) and returns the id.
    Long id = entity.id;
    String adMd5Value = entity.adMd5Value;
    int __id5 = adMd5Value != null ? __ID_adMd5Value : 0;
    // The slots after adMd5Value are all passed as 0 or null, so no other column is written.
    long __assignedId = collect313311(cursor, id != null ? id : 0, PUT_FLAG_COMPLETE, __id5, adMd5Value, 0, null, 0, null, 0, null,
        0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0);
    // Writing the id back makes a later put of the same object an update.
    entity.id = __assignedId;
    return __assignedId;
  }

  static final class Factory implements CursorFactory<AdBasicInfo> {
    @Override
    public Cursor<AdBasicInfo> createCursor(Transaction tx, long cursorHandle, BoxStore boxStoreForEntities) {
      return new AdBasicInfoCursor(tx, cursorHandle, boxStoreForEntities);
    }
  }
}
