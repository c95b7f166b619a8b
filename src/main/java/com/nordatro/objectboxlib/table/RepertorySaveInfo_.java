/*
 * Describes the RepertorySaveInfo entity to ObjectBox: its name, entity id 14, Java class, cursor
 * factory, id getter and four properties, a Long key and three strings. RepertorySaveInfoCursor
 * reads the string property ids from here when it loads. The interface methods return these static
 * values or repeat the same literals.
 */
package com.nordatro.objectboxlib.table;

import io.objectbox.EntityInfo;
import io.objectbox.Property;
import io.objectbox.internal.CursorFactory;
import io.objectbox.internal.IdGetter;

public final class RepertorySaveInfo_ implements EntityInfo<RepertorySaveInfo> {

  public static final String __DB_NAME = "RepertorySaveInfo";

  /**
   * getEntityId returns the literal 14 instead of this field, so the two must change together.
   * Likewise, the name literal is repeated in getEntityName and getDbName.
   */
  public static final int __ENTITY_ID = 14;

  public static final String __ENTITY_NAME = "RepertorySaveInfo";

  public static final Class<RepertorySaveInfo> __ENTITY_CLASS = RepertorySaveInfo.class;

  public static final CursorFactory<RepertorySaveInfo> __CURSOR_FACTORY = new RepertorySaveInfoCursor.Factory();

  static final RepertorySaveInfoIdGetter __ID_GETTER = new RepertorySaveInfoIdGetter();

  // Has to be initialized before the properties below, which refer to it.
  public static final RepertorySaveInfo_ __INSTANCE = new RepertorySaveInfo_();

  /**
   * The key property is typed Long.class because the entity's id field is boxed and may be null.
   * It takes position 0 and id 1, and it is flagged as the id property.
   */
  public static final Property<RepertorySaveInfo> id = new Property<>(__INSTANCE, 0, 1, Long.class, "id", true, "id");

  /**
   * The string properties take positions 1 to 3 and ids 2 to 4, in the same order as they are
   * listed in __ALL_PROPERTIES.
   */
  public static final Property<RepertorySaveInfo> machineNum = new Property<>(__INSTANCE, 1, 2, String.class, "machineNum");

  public static final Property<RepertorySaveInfo> adjustInfo = new Property<>(__INSTANCE, 2, 3, String.class, "adjustInfo");

  public static final Property<RepertorySaveInfo> sign = new Property<>(__INSTANCE, 3, 4, String.class, "sign");

  @SuppressWarnings("unchecked")
  public static final Property<RepertorySaveInfo>[] __ALL_PROPERTIES = new Property[]{
      id,
      machineNum,
      adjustInfo,
      sign
  };

  public static final Property<RepertorySaveInfo> __ID_PROPERTY = id;

  @Override
  public String getEntityName() {
    return "RepertorySaveInfo";
  }

  @Override
  public Class<RepertorySaveInfo> getEntityClass() {
    return RepertorySaveInfo.class;
  }

  @Override
  public String getDbName() {
    return "RepertorySaveInfo";
  }

  @Override
  public Property<RepertorySaveInfo>[] getAllProperties() {
    return __ALL_PROPERTIES;
  }

  @Override
  public Property<RepertorySaveInfo> getIdProperty() {
    return __ID_PROPERTY;
  }

  @Override
  public IdGetter<RepertorySaveInfo> getIdGetter() {
    return __ID_GETTER;
  }

  @Override
  public CursorFactory<RepertorySaveInfo> getCursorFactory() {
    return __CURSOR_FACTORY;
  }

  @Override
  public int getEntityId() {
    return 14;
  }

  /**
   * Maps a null key to 0, the same value RepertorySaveInfoCursor.put sends for a null key, so an
   * entity that has not been stored reports 0.
   */
  static final class RepertorySaveInfoIdGetter implements IdGetter<RepertorySaveInfo> {
    @Override
    public long getId(RepertorySaveInfo object) {
      Long id = object.id;
      return id != null ? id : 0;
    }
  }
}
