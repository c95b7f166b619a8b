/*
 * Writes one PromotionInfo into the store in three collect calls that must run in order: the
 * first, flagged PUT_FLAG_FIRST, carries four strings; the second, with flag 0, four more; the
 * last, flagged PUT_FLAG_COMPLETE, carries three strings, promotionVariety and the key and returns
 * the row id. Eleven strings go out in all, and put stores the returned id on the entity. The
 * nested Factory lets the store create this cursor per transaction.
 */
package com.nordatro.objectboxlib.table;

import io.objectbox.BoxStore;
import io.objectbox.Cursor;
import io.objectbox.Transaction;
import io.objectbox.internal.CursorFactory;

/**
 * Cursor for PromotionInfo. The twelve strings go out four at a time in three collect400000 calls;
 * the last call carries promotionVariety and the key.
 */
public final class PromotionInfoCursor extends Cursor<PromotionInfo> {
  /**
   * Same null-to-0 id mapping as PromotionInfo_, used by getId.
   */
  private final static PromotionInfo_.PromotionInfoIdGetter ID_GETTER = PromotionInfo_.__ID_GETTER;

  /**
   * Property ids read from PromotionInfo_ at class load; put passes these, never the ordinals.
   */
  private final static int __ID_promotionVariety = PromotionInfo_.promotionVariety.id;
  private final static int __ID_promotionPayWay = PromotionInfo_.promotionPayWay.id;
  private final static int __ID_promotionGoods = PromotionInfo_.promotionGoods.id;
  private final static int __ID_promotionStartTime = PromotionInfo_.promotionStartTime.id;
  private final static int __ID_promotionStopTime = PromotionInfo_.promotionStopTime.id;
  private final static int __ID_promotionComplimentary = PromotionInfo_.promotionComplimentary.id;
  private final static int __ID_promotionTriggerAmount = PromotionInfo_.promotionTriggerAmount.id;
  private final static int __ID_promotionPreferentialAmount = PromotionInfo_.promotionPreferentialAmount.id;
  private final static int __ID_promotionPercentValue = PromotionInfo_.promotionPercentValue.id;
  private final static int __ID_promotionCombinationPrice = PromotionInfo_.promotionCombinationPrice.id;
  private final static int __ID_promotionWinnerValue = PromotionInfo_.promotionWinnerValue.id;
  private final static int __ID_promotionName = PromotionInfo_.promotionName.id;

  public PromotionInfoCursor(Transaction tx, long cursor, BoxStore boxStore) {
    super(tx, cursor, PromotionInfo_.__INSTANCE, boxStore);
  }

  @Override
  public final long getId(PromotionInfo entity) {
    return ID_GETTER.getId(entity);
  }

  @Override
  public final long put(PromotionInfo entity) {
    // A null string (possible after a setter passed one) gets property id 0 and is skipped.
    String promotionPayWay = entity.promotionPayWay;
    // The local names run __id3 to __id13 in field order; they are labels only, the values come
    // from the constants above.
    int __id3 = promotionPayWay != null ? __ID_promotionPayWay : 0;
    String promotionGoods = entity.promotionGoods;
    int __id4 = promotionGoods != null ? __ID_promotionGoods : 0;
    String promotionStartTime = entity.promotionStartTime;
    int __id5 = promotionStartTime != null ? __ID_promotionStartTime : 0;
    String promotionStopTime = entity.promotionStopTime;
    int __id6 = promotionStopTime != null ? __ID_promotionStopTime : 0;
    // Key 0 and PUT_FLAG_FIRST: this call only starts the put.
    collect400000(cursor, 0, PUT_FLAG_FIRST, __id3, promotionPayWay, __id4, promotionGoods,
        __id5, promotionStartTime, __id6, promotionStopTime);

    String promotionComplimentary = entity.promotionComplimentary;
    int __id7 = promotionComplimentary != null ? __ID_promotionComplimentary : 0;
    String promotionTriggerAmount = entity.promotionTriggerAmount;
    int __id8 = promotionTriggerAmount != null ? __ID_promotionTriggerAmount : 0;
    String promotionPreferentialAmount = entity.promotionPreferentialAmount;
    int __id9 = promotionPreferentialAmount != null ? __ID_promotionPreferentialAmount : 0;
    String promotionPercentValue = entity.promotionPercentValue;
    int __id10 = promotionPercentValue != null ? __ID_promotionPercentValue : 0;
    // Flag 0 marks a call between the FIRST and COMPLETE ones; it also sends key 0.
    collect400000(cursor, 0, 0, __id7, promotionComplimentary, __id8, promotionTriggerAmount,
        __id9, promotionPreferentialAmount, __id10, promotionPercentValue);

    // Only three strings are left for the last call; its fourth pair after them is sent as 0,
    // null.
    String promotionCombinationPrice = entity.promotionCombinationPrice;
    int __id11 = promotionCombinationPrice != null ? __ID_promotionCombinationPrice : 0;
    String promotionWinnerValue = entity.promotionWinnerValue;
    int __id12 = promotionWinnerValue != null ? __ID_promotionWinnerValue : 0;
    String promotionName = entity.promotionName;
    int __id13 = promotionName != null ? __ID_promotionName : 0;

    // The last call carries the key (0 for a null id asks for a new one) and returns the id.
    Long id = entity.id;
    // promotionVariety is passed with its property id every time, with no null check, so it is
    // always written; the remaining slots are zero.
    long __assignedId = collect313311(cursor, id != null ? id : 0, PUT_FLAG_COMPLETE,
        __id11, promotionCombinationPrice, __id12, promotionWinnerValue, __id13, promotionName, 0, null,
        __ID_promotionVariety, entity.promotionVariety, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0);
    // Storing the id back makes the next put of this object update the same row; a null id before
    // this meant insert.
    entity.id = __assignedId;
    return __assignedId;
  }

  static final class Factory implements CursorFactory<PromotionInfo> {
    @Override
    public Cursor<PromotionInfo> createCursor(Transaction tx, long cursorHandle, BoxStore boxStoreForEntities) {
      // Creates a fresh cursor for each handle the store passes; the factory keeps no state
      // itself.
      return new PromotionInfoCursor(tx, cursorHandle, boxStoreForEntities);
    }
  }
}
