/*
 * Describes the PromotionInfo entity to ObjectBox: entity id 12, its names and class, thirteen
 * properties, the id property, the id getter and the cursor factory. The store reads these through
 * the EntityInfo methods, while query code can use the Property constants directly. Static
 * initialisation runs in written order, so __INSTANCE is built before the properties that point to
 * it, and __ALL_PROPERTIES only after all of them.
 */
package com.nordatro.objectboxlib.table;

import io.objectbox.EntityInfo;
import io.objectbox.Property;
import io.objectbox.internal.CursorFactory;
import io.objectbox.internal.IdGetter;

/**
 * ObjectBox properties used to access object properties & build queries.
 *
 */
public final class PromotionInfo_ implements EntityInfo<PromotionInfo> {
  
  public final static String __DB_NAME = "PromotionInfo";
  
  /**
   * getEntityId returns the same 12 as a literal, so the two values must change together.
   */
  public final static int __ENTITY_ID = 12;
  
  public final static String __ENTITY_NAME = "PromotionInfo";
  
  public final static Class<PromotionInfo> __ENTITY_CLASS = PromotionInfo.class;
  
  /**
   * The store gets every PromotionInfo cursor from this factory.
   */
  public final static CursorFactory<PromotionInfo> __CURSOR_FACTORY = new PromotionInfoCursor.Factory();
  
  final static PromotionInfoIdGetter __ID_GETTER = new PromotionInfoIdGetter();
  
  // Must be initialized before the properties below, which reference it.
  public final static PromotionInfo_ __INSTANCE = new PromotionInfo_();
  
  /**
   * The arguments are the owning info, the 0-based position, the property id, the type, the name,
   * and, for id only, the id flag and database name. Here every property id is its position plus
   * one, so id has position 0 and id 1.
   */
  public final static Property<PromotionInfo> id = new Property<>(__INSTANCE, 0, 1, Long.class, "id", true, "id");
  /**
   * The type is long.class, matching the long field on PromotionInfo; every other property apart
   * from id is String.
   */
  public final static Property<PromotionInfo> promotionVariety = new Property<>(__INSTANCE, 1, 2, long.class, "promotionVariety");
  public final static Property<PromotionInfo> promotionPayWay = new Property<>(__INSTANCE, 2, 3, String.class, "promotionPayWay");
  public final static Property<PromotionInfo> promotionGoods = new Property<>(__INSTANCE, 3, 4, String.class, "promotionGoods");
  public final static Property<PromotionInfo> promotionStartTime = new Property<>(__INSTANCE, 4, 5, String.class, "promotionStartTime");
  public final static Property<PromotionInfo> promotionStopTime = new Property<>(__INSTANCE, 5, 6, String.class, "promotionStopTime");
  public final static Property<PromotionInfo> promotionComplimentary = new Property<>(__INSTANCE, 6, 7, String.class, "promotionComplimentary");
  public final static Property<PromotionInfo> promotionTriggerAmount = new Property<>(__INSTANCE, 7, 8, String.class, "promotionTriggerAmount");
  public final static Property<PromotionInfo> promotionPreferentialAmount = new Property<>(__INSTANCE, 8, 9, String.class, "promotionPreferentialAmount");
  public final static Property<PromotionInfo> promotionPercentValue = new Property<>(__INSTANCE, 9, 10, String.class, "promotionPercentValue");
  public final static Property<PromotionInfo> promotionCombinationPrice = new Property<>(__INSTANCE, 10, 11, String.class, "promotionCombinationPrice");
  public final static Property<PromotionInfo> promotionWinnerValue = new Property<>(__INSTANCE, 11, 12, String.class, "promotionWinnerValue");
  /**
   * The last property has position 12 and id 13, which gives the 13 entries of __ALL_PROPERTIES.
   */
  public final static Property<PromotionInfo> promotionName = new Property<>(__INSTANCE, 12, 13, String.class, "promotionName");
  
  /**
   * The array order follows the position numbers, so index 4 is promotionStartTime.
   */
  @SuppressWarnings("unchecked")
  public final static Property<PromotionInfo>[] __ALL_PROPERTIES = new Property[]{
    id,
    promotionVariety,
    promotionPayWay,
    promotionGoods,
    promotionStartTime,
    promotionStopTime,
    promotionComplimentary,
    promotionTriggerAmount,
    promotionPreferentialAmount,
    promotionPercentValue,
    promotionCombinationPrice,
    promotionWinnerValue,
    promotionName    
  };
  
  /**
   * Both getIdProperty and the store's keying refer to this alias of id.
   */
  public final static Property<PromotionInfo> __ID_PROPERTY = id;
  
  @Override
  public String getEntityName() {
    // This must equal __ENTITY_NAME, since both name the same entity.
    return "PromotionInfo";
  }
  
  @Override
  public String getDbName() {
    return "PromotionInfo";
  }
  
  @Override
  public Class<PromotionInfo> getEntityClass() {
    return __ENTITY_CLASS;
  }
  
  @Override
  public int getEntityId() {
    return 12;
  }
  
  @Override
  public Property<PromotionInfo>[] getAllProperties() {
    // Returns the shared array itself, so any change a caller makes to it affects every later
    // caller.
    return __ALL_PROPERTIES;
  }

  @Override
  public Property<PromotionInfo> getIdProperty() {
    return __ID_PROPERTY;
  }
  
  @Override
  public IdGetter<PromotionInfo> getIdGetter() {
    return __ID_GETTER;
  }
  
  @Override
  public CursorFactory<PromotionInfo> getCursorFactory() {
    return __CURSOR_FACTORY;
  }
  
  /**
   * Returns 0 when the id is null, which the store reads as a new object; a stored promotion with
   * id 9 returns 9.
   */
  static final class PromotionInfoIdGetter implements IdGetter<PromotionInfo> {
    @Override
    public long getId(PromotionInfo object) {
      Long id = object.id;
      return id != null ? id : 0;
    }
  }
  
}
