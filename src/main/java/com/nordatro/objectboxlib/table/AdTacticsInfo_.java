/*
 * Static description of AdTacticsInfo for the store: names, class, the id property and a Property
 * for each string column, each built on the one instance with an ordinal, a property id and a
 * type. AdTacticsInfoCursor takes its property ids from these constants and AdTacticsInfoOperation
 * sorts on id.
 */
package com.nordatro.objectboxlib.table;

import io.objectbox.EntityInfo;
import io.objectbox.Property;
import io.objectbox.internal.CursorFactory;
import io.objectbox.internal.IdGetter;

/**
 * Describes AdTacticsInfo to the store: entity id 2, its properties, its id getter and its cursor
 * factory.
 */
public final class AdTacticsInfo_ implements EntityInfo<AdTacticsInfo> {

  public static final String __DB_NAME = "AdTacticsInfo";

  /**
   * getEntityId returns the same literal. Keep both equal to the id in MyObjectBox.
   */
  public static final int __ENTITY_ID = 2;

  public static final String __ENTITY_NAME = "AdTacticsInfo";

  public static final Class<AdTacticsInfo> __ENTITY_CLASS = AdTacticsInfo.class;

  /**
   * Only creates AdTacticsInfoCursor objects when the store asks.
   */
  public static final CursorFactory<AdTacticsInfo> __CURSOR_FACTORY = new AdTacticsInfoCursor.Factory();

  /**
   * Shared with AdTacticsInfoCursor, whose ID_GETTER points here.
   */
  static final AdTacticsInfoIdGetter __ID_GETTER = new AdTacticsInfoIdGetter();

  // Has to be initialized before the properties below, which refer to it.
  public static final AdTacticsInfo_ __INSTANCE = new AdTacticsInfo_();

  /**
   * Ordinal 0, property id 1, flagged as the id column named "id".
   */
  public static final Property<AdTacticsInfo> id = new Property<>(__INSTANCE, 0, 1, Long.class, "id", true, "id");

  /**
   * Ordinal 1, property id 2; each following column adds one to both, so stopTime ends at ordinal
   * 6 and id 7.
   */
  public static final Property<AdTacticsInfo> tacticsId = new Property<>(__INSTANCE, 1, 2, String.class, "tacticsId");

  public static final Property<AdTacticsInfo> adLocation = new Property<>(__INSTANCE, 2, 3, String.class, "adLocation");

  public static final Property<AdTacticsInfo> adIndex = new Property<>(__INSTANCE, 3, 4, String.class, "adIndex");

  public static final Property<AdTacticsInfo> adLib = new Property<>(__INSTANCE, 4, 5, String.class, "adLib");

  public static final Property<AdTacticsInfo> startTime = new Property<>(__INSTANCE, 5, 6, String.class, "startTime");

  public static final Property<AdTacticsInfo> stopTime = new Property<>(__INSTANCE, 6, 7, String.class, "stopTime");

  /**
   * The order here matches the ordinals, 0 through 6.
   */
  @SuppressWarnings("unchecked")
  public static final Property<AdTacticsInfo>[] __ALL_PROPERTIES = new Property[]{
      id,
      tacticsId,
      adLocation,
      adIndex,
      adLib,
      startTime,
      stopTime
  };

  /**
   * The same object as id, returned by getIdProperty.
   */
  public static final Property<AdTacticsInfo> __ID_PROPERTY = id;

  @Override
  public String getEntityName() {
    return __ENTITY_NAME;
  }

  @Override
  public Class<AdTacticsInfo> getEntityClass() {
    return __ENTITY_CLASS;
  }

  @Override
  public String getDbName() {
    return __DB_NAME;
  }

  @Override
  public Property<AdTacticsInfo>[] getAllProperties() {
    // Returns the shared array itself, so a caller that wrote to it would change it for everyone.
    return __ALL_PROPERTIES;
  }

  @Override
  public Property<AdTacticsInfo> getIdProperty() {
    return __ID_PROPERTY;
  }

  @Override
  public IdGetter<AdTacticsInfo> getIdGetter() {
    return __ID_GETTER;
  }

  @Override
  public CursorFactory<AdTacticsInfo> getCursorFactory() {
    return __CURSOR_FACTORY;
  }

  @Override
  public int getEntityId() {
    return 2;
  }

  static final class AdTacticsInfoIdGetter implements IdGetter<AdTacticsInfo> {
    @Override
    public long getId(AdTacticsInfo object) {
      // A null id maps to 0, which the store reads as not yet stored.
      Long id = object.id;
      return id != null ? id : 0;
    }
  }
}
