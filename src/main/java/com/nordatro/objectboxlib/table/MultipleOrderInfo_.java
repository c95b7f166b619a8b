/*
 * Describes the MultipleOrderInfo entity to ObjectBox: its names, numeric entity id, Java class,
 * properties, id property, id getter and cursor factory. MultipleOrderInfoCursor reads the static
 * Property objects when writing, and callers use them to build queries. Static fields initialise
 * top to bottom, so the getter and the factory exist before __INSTANCE is created, and the
 * properties after it.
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
public final class MultipleOrderInfo_ implements EntityInfo<MultipleOrderInfo> {
  
  public final static String __DB_NAME = "MultipleOrderInfo";
  
  /**
   * This value must match what getEntityId returns, because both report the same entity.
   */
  public final static int __ENTITY_ID = 10;
  
  public final static String __ENTITY_NAME = "MultipleOrderInfo";
  
  public final static Class<MultipleOrderInfo> __ENTITY_CLASS = MultipleOrderInfo.class;
  
  /**
   * The store asks this factory for a MultipleOrderInfoCursor whenever it reads or writes these
   * objects.
   */
  public final static CursorFactory<MultipleOrderInfo> __CURSOR_FACTORY = new MultipleOrderInfoCursor.Factory();
  
  final static MultipleOrderInfoIdGetter __ID_GETTER = new MultipleOrderInfoIdGetter();
  
  // Must be initialized before the properties below, which reference it.
  public final static MultipleOrderInfo_ __INSTANCE = new MultipleOrderInfo_();
  
  /**
   * The arguments are the owning info, the position in __ALL_PROPERTIES, the property id the
   * cursor sends on writes, the Java type and the name. Only id adds an id flag and a database
   * name. Positions start at 0, and in this file each id is one higher than its position:
   * goodsCode has position 1 and id 2.
   */
  public final static Property<MultipleOrderInfo> id = new Property<>(__INSTANCE, 0, 1, Long.class, "id", true, "id");
  public final static Property<MultipleOrderInfo> goodsCode = new Property<>(__INSTANCE, 1, 2, String.class, "goodsCode");
  public final static Property<MultipleOrderInfo> goodsName = new Property<>(__INSTANCE, 2, 3, String.class, "goodsName");
  public final static Property<MultipleOrderInfo> goodsSpecification = new Property<>(__INSTANCE, 3, 4, String.class, "goodsSpecification");
  public final static Property<MultipleOrderInfo> goodsDescribe = new Property<>(__INSTANCE, 4, 5, String.class, "goodsDescribe");
  public final static Property<MultipleOrderInfo> goodsNumber = new Property<>(__INSTANCE, 5, 6, int.class, "goodsNumber");
  public final static Property<MultipleOrderInfo> goodsImageNetPath = new Property<>(__INSTANCE, 6, 7, String.class, "goodsImageNetPath");
  public final static Property<MultipleOrderInfo> goodsItemPrice = new Property<>(__INSTANCE, 7, 8, double.class, "goodsItemPrice");
  public final static Property<MultipleOrderInfo> shipAisleNum = new Property<>(__INSTANCE, 8, 9, String.class, "shipAisleNum");
  
  /**
   * The order here follows each property's position argument, so index 7 holds goodsItemPrice,
   * whose position is 7.
   */
  @SuppressWarnings("unchecked")
  public final static Property<MultipleOrderInfo>[] __ALL_PROPERTIES = new Property[]{
    id,
    goodsCode,
    goodsName,
    goodsSpecification,
    goodsDescribe,
    goodsNumber,
    goodsImageNetPath,
    goodsItemPrice,
    shipAisleNum    
  };
  
  /**
   * The store keys objects by this property; the id getter reads the same field.
   */
  public final static Property<MultipleOrderInfo> __ID_PROPERTY = id;
  
  @Override
  public String getEntityName() {
    // This returns the same text as __ENTITY_NAME, so the two must be changed together.
    return "MultipleOrderInfo";
  }
  
  @Override
  public String getDbName() {
    return "MultipleOrderInfo";
  }
  
  @Override
  public Class<MultipleOrderInfo> getEntityClass() {
    return __ENTITY_CLASS;
  }
  
  @Override
  public int getEntityId() {
    return 10;
  }
  
  @Override
  public Property<MultipleOrderInfo>[] getAllProperties() {
    return __ALL_PROPERTIES;
  }

  @Override
  public Property<MultipleOrderInfo> getIdProperty() {
    return __ID_PROPERTY;
  }
  
  @Override
  public IdGetter<MultipleOrderInfo> getIdGetter() {
    return __ID_GETTER;
  }
  
  @Override
  public CursorFactory<MultipleOrderInfo> getCursorFactory() {
    return __CURSOR_FACTORY;
  }
  
  /**
   * Reports 0 for a null id, which is the value the store treats as an object it has not stored
   * yet. An object saved as id 12 reports 12.
   */
  static final class MultipleOrderInfoIdGetter implements IdGetter<MultipleOrderInfo> {
    @Override
    public long getId(MultipleOrderInfo object) {
      Long id = object.id;
      return id != null ? id : 0;
    }
  }
  
}
