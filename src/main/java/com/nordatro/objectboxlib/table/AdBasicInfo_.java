/*
 * Static description of AdBasicInfo that the store and AdBasicInfoCursor read: names, class, one
 * Property per column and the id property. Each Property takes this class's single instance, an
 * ordinal, a property id, a Java type and a name; queries such as AdBasicInfoOperation's order by
 * id use these constants, and the cursor reads their ids for its put calls.
 */
package com.nordatro.objectboxlib.table;

import io.objectbox.EntityInfo;
import io.objectbox.Property;
import io.objectbox.internal.CursorFactory;
import io.objectbox.internal.IdGetter;

/**
 * Describes AdBasicInfo to the store: entity id 1, its properties, its id getter and its cursor
 * factory.
 */
public final class AdBasicInfo_ implements EntityInfo<AdBasicInfo> {

  public static final String __DB_NAME = "AdBasicInfo";

  /**
   * getEntityId returns the same literal. Keep both equal to the id in MyObjectBox.
   */
  public static final int __ENTITY_ID = 1;

  public static final String __ENTITY_NAME = "AdBasicInfo";

  public static final Class<AdBasicInfo> __ENTITY_CLASS = AdBasicInfo.class;

  /**
   * One factory shared by all calls; it only creates AdBasicInfoCursor objects on demand.
   */
  public static final CursorFactory<AdBasicInfo> __CURSOR_FACTORY = new AdBasicInfoCursor.Factory();

  /**
   * Package-private so AdBasicInfoCursor can reuse it as its ID_GETTER.
   */
  static final AdBasicInfoIdGetter __ID_GETTER = new AdBasicInfoIdGetter();

  // Has to be initialized before the properties below, which refer to it.
  public static final AdBasicInfo_ __INSTANCE = new AdBasicInfo_();

  /**
   * Ordinal 0 and property id 1; the extra true and "id" mark it as the id column with that
   * database name.
   */
  public static final Property<AdBasicInfo> id = new Property<>(__INSTANCE, 0, 1, Long.class, "id", true, "id");

  /**
   * Ordinal 1, property id 2; adCode in the cursor is this 2, and each later column adds one to
   * both, up to adMd5Value at 5 and 6.
   */
  public static final Property<AdBasicInfo> adCode = new Property<>(__INSTANCE, 1, 2, String.class, "adCode");

  public static final Property<AdBasicInfo> adName = new Property<>(__INSTANCE, 2, 3, String.class, "adName");

  public static final Property<AdBasicInfo> adDescribe = new Property<>(__INSTANCE, 3, 4, String.class, "adDescribe");

  public static final Property<AdBasicInfo> adNetAddress = new Property<>(__INSTANCE, 4, 5, String.class, "adNetAddress");

  public static final Property<AdBasicInfo> adMd5Value = new Property<>(__INSTANCE, 5, 6, String.class, "adMd5Value");

  /**
   * The order here matches the ordinals, 0 through 5.
   */
  @SuppressWarnings("unchecked")
  public static final Property<AdBasicInfo>[] __ALL_PROPERTIES = new Property[]{
      id,
      adCode,
      adName,
      adDescribe,
      adNetAddress,
      adMd5Value
  };

  /**
   * getIdProperty returns this same object, so it is the same key as id.
   */
  public static final Property<AdBasicInfo> __ID_PROPERTY = id;

  @Override
  public String getEntityName() {
    return __ENTITY_NAME;
  }

  @Override
  public Class<AdBasicInfo> getEntityClass() {
    return __ENTITY_CLASS;
  }

  @Override
  public String getDbName() {
    return __DB_NAME;
  }

  @Override
  public Property<AdBasicInfo>[] getAllProperties() {
    return __ALL_PROPERTIES;
  }

  @Override
  public Property<AdBasicInfo> getIdProperty() {
    return __ID_PROPERTY;
  }

  @Override
  public IdGetter<AdBasicInfo> getIdGetter() {
    return __ID_GETTER;
  }

  @Override
  public CursorFactory<AdBasicInfo> getCursorFactory() {
    return __CURSOR_FACTORY;
  }

  @Override
  public int getEntityId() {
    return 1;
  }

  static final class AdBasicInfoIdGetter implements IdGetter<AdBasicInfo> {
    @Override
    public long getId(AdBasicInfo object) {
      // A null id maps to 0, which the store reads as not yet stored.
      Long id = object.id;
      return id != null ? id : 0;
    }
  }
}
