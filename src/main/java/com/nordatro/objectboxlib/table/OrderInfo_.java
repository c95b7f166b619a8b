/*
 * Describes the OrderInfo entity to ObjectBox: entity id 11, its names and class, eight
 * properties, the id property, an id getter and the cursor factory. The Property constants serve
 * both OrderInfoCursor, which reads their ids on every put, and query building. Field order
 * matters, because each Property refers to __INSTANCE, which therefore has to be set first.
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
public final class OrderInfo_ implements EntityInfo<OrderInfo> {
  
  public final static String __DB_NAME = "OrderInfo";
  
  /**
   * This must agree with getEntityId, which returns the same literal.
   */
  public final static int __ENTITY_ID = 11;
  
  public final static String __ENTITY_NAME = "OrderInfo";
  
  public final static Class<OrderInfo> __ENTITY_CLASS = OrderInfo.class;
  
  public final static CursorFactory<OrderInfo> __CURSOR_FACTORY = new OrderInfoCursor.Factory();
  
  final static OrderInfoIdGetter __ID_GETTER = new OrderInfoIdGetter();
  
  // Must be initialized before the properties below, which reference it.
  public final static OrderInfo_ __INSTANCE = new OrderInfo_();
  
  /**
   * Each property is built from the owning info, a 0-based position, a property id one higher than
   * that position, a type and a name. id alone also marks itself as the id property and gives its
   * database name.
   */
  public final static Property<OrderInfo> id = new Property<>(__INSTANCE, 0, 1, Long.class, "id", true, "id");
  public final static Property<OrderInfo> orderTransNum = new Property<>(__INSTANCE, 1, 2, String.class, "orderTransNum");
  public final static Property<OrderInfo> orderData = new Property<>(__INSTANCE, 2, 3, String.class, "orderData");
  /**
   * Declared as int, matching the primitive field on OrderInfo. Its property id is 4, and
   * OrderInfoCursor reads that id.
   */
  public final static Property<OrderInfo> orderPayment = new Property<>(__INSTANCE, 3, 4, int.class, "orderPayment");
  public final static Property<OrderInfo> orderPromotion = new Property<>(__INSTANCE, 4, 5, String.class, "orderPromotion");
  public final static Property<OrderInfo> orderState = new Property<>(__INSTANCE, 5, 6, int.class, "orderState");
  public final static Property<OrderInfo> orderTime = new Property<>(__INSTANCE, 6, 7, String.class, "orderTime");
  public final static Property<OrderInfo> mobivendRequestId = new Property<>(__INSTANCE, 7, 8, String.class, "mobivendRequestId");
  
  /**
   * The order matches the position numbers, from id at 0 to mobivendRequestId at 7.
   */
  @SuppressWarnings("unchecked")
  public final static Property<OrderInfo>[] __ALL_PROPERTIES = new Property[]{
    id,
    orderTransNum,
    orderData,
    orderPayment,
    orderPromotion,
    orderState,
    orderTime,
    mobivendRequestId    
  };
  
  public final static Property<OrderInfo> __ID_PROPERTY = id;
  
  @Override
  public String getEntityName() {
    return "OrderInfo";
  }
  
  @Override
  public String getDbName() {
    // Returns the same name as __DB_NAME; the two must be kept in step.
    return "OrderInfo";
  }
  
  @Override
  public Class<OrderInfo> getEntityClass() {
    return __ENTITY_CLASS;
  }
  
  @Override
  public int getEntityId() {
    return 11;
  }
  
  @Override
  public Property<OrderInfo>[] getAllProperties() {
    return __ALL_PROPERTIES;
  }

  @Override
  public Property<OrderInfo> getIdProperty() {
    return __ID_PROPERTY;
  }
  
  @Override
  public IdGetter<OrderInfo> getIdGetter() {
    return __ID_GETTER;
  }
  
  @Override
  public CursorFactory<OrderInfo> getCursorFactory() {
    return __CURSOR_FACTORY;
  }
  
  /**
   * Turns a null id into 0, the key the store reads as not yet stored; a stored id such as 3
   * passes through unchanged.
   */
  static final class OrderInfoIdGetter implements IdGetter<OrderInfo> {
    @Override
    public long getId(OrderInfo object) {
      Long id = object.id;
      return id != null ? id : 0;
    }
  }
  
}
