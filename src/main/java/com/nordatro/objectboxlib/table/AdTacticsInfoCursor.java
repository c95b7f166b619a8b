/*
 * Writes one AdTacticsInfo: put sends the first four strings in a FIRST call, then startTime,
 * stopTime and the key in a COMPLETE call, and stores the returned id on the entity. The store
 * builds it through the nested Factory.
 */
package com.nordatro.objectboxlib.table;

import io.objectbox.BoxStore;
import io.objectbox.Cursor;
import io.objectbox.Transaction;
import io.objectbox.internal.CursorFactory;

/**
 * Cursor for AdTacticsInfo. Its six strings take one collect400000 call and two slots of the final
 * collect313311 call.
 */
public final class AdTacticsInfoCursor extends Cursor<AdTacticsInfo> {
  /**
   * The same getter AdTacticsInfo_ exposes, so both map a null id to 0.
   */
  private final static AdTacticsInfo_.AdTacticsInfoIdGetter ID_GETTER = AdTacticsInfo_.__ID_GETTER;

  /**
   * These hold property ids from AdTacticsInfo_: tacticsId is 2 and stopTime 7.
   */
  private final static int __ID_tacticsId = AdTacticsInfo_.tacticsId.id;
  private final static int __ID_adLocation = AdTacticsInfo_.adLocation.id;
  private final static int __ID_adIndex = AdTacticsInfo_.adIndex.id;
  private final static int __ID_adLib = AdTacticsInfo_.adLib.id;
  private final static int __ID_startTime = AdTacticsInfo_.startTime.id;
  private final static int __ID_stopTime = AdTacticsInfo_.stopTime.id;

  public AdTacticsInfoCursor(Transaction tx, long cursor, BoxStore boxStore) {
    super(tx, cursor, AdTacticsInfo_.__INSTANCE, boxStore);
  }

  @Override
  public final long getId(AdTacticsInfo entity) {
    return ID_GETTER.getId(entity);
  }

  @Override
  public final long put(AdTacticsInfo entity) {
    // A null string gets property id 0, so its slot is skipped.
    String tacticsId = entity.tacticsId;
    int __id1 = tacticsId != null ? __ID_tacticsId : 0;
    String adLocation = entity.adLocation;
    int __id2 = adLocation != null ? __ID_adLocation : 0;
    String adIndex = entity.adIndex;
    int __id3 = adIndex != null ? __ID_adIndex : 0;
    String adLib = entity.adLib;
    int __id4 = adLib != null ? __ID_adLib : 0;
    // Key 0 in this call; the real key goes only with PUT_FLAG_COMPLETE.
    collect400000(cursor, 0, PUT_FLAG_FIRST, __id1, tacticsId, __id2, adLocation, __id3, adIndex, __id4, adLib);

    // The last call carries the key (0 for a null id asks for a new one) and returns the id.
    Long id = entity.id;
    String startTime = entity.startTime;
    int __id5 = startTime != null ? __ID_startTime : 0;
    String stopTime = entity.stopTime;
    int __id6 = stopTime != null ? __ID_stopTime : 0;
    // Slots beyond stopTime are passed empty, so a seventh string would need this call changed and
    // its id added above.
    long __assignedId = collect313311(cursor, id != null ? id : 0, PUT_FLAG_COMPLETE, __id5, startTime, __id6, stopTime, 0, null, 0, null,
        0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0);
    // After this the entity's id is set, so its next put updates the row.
    entity.id = __assignedId;
    return __assignedId;
  }

  static final class Factory implements CursorFactory<AdTacticsInfo> {
    @Override
    public Cursor<AdTacticsInfo> createCursor(Transaction tx, long cursorHandle, BoxStore boxStoreForEntities) {
      return new AdTacticsInfoCursor(tx, cursorHandle, boxStoreForEntities);
    }
  }
}
