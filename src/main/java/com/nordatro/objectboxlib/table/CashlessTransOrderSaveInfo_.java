/*
 * Holds the ObjectBox metadata for CashlessTransOrderSaveInfo: entity id 6, its store and entity
 * names, the cursor factory, the id getter and eight property descriptors. All properties apart
 * from the Long id are Strings. The cursor tags each value it writes with a descriptor's id, so
 * these ids and the cursor must stay in step. Static initialisation follows declaration order,
 * which is why __INSTANCE precedes the properties that take it as owner and the property array
 * follows them.
 */
package com.nordatro.objectboxlib.table;

import io.objectbox.EntityInfo;

public final class CashlessTransOrderSaveInfo_ implements EntityInfo<CashlessTransOrderSaveInfo> {

    public static final String __DB_NAME = "CashlessTransOrderSaveInfo";

    public static final int __ENTITY_ID = 6;

    public static final String __ENTITY_NAME = "CashlessTransOrderSaveInfo";

    public static final Class<CashlessTransOrderSaveInfo> __ENTITY_CLASS = CashlessTransOrderSaveInfo.class;

    /**
     * Builds a CashlessTransOrderSaveInfoCursor for a given transaction and native cursor handle.
     */
    public static final io.objectbox.internal.CursorFactory<CashlessTransOrderSaveInfo> __CURSOR_FACTORY = new CashlessTransOrderSaveInfoCursor.Factory();

    /**
     * Package-private so the cursor can reuse this instance as its ID_GETTER.
     */
    @SuppressWarnings("unused")
    static final CashlessTransOrderSaveInfoIdGetter __ID_GETTER = new CashlessTransOrderSaveInfoIdGetter();

    public final static CashlessTransOrderSaveInfo_ __INSTANCE = new CashlessTransOrderSaveInfo_();

    /**
     * The third argument is the property id, which is the index plus one throughout this class,
     * e.g. sign at index 7 has id 8. The true flag marks the id property.
     */
    public static final io.objectbox.Property<CashlessTransOrderSaveInfo> id =
            new io.objectbox.Property<>(__INSTANCE, 0, 1, Long.class, "id", true,
                    "id");

    public static final io.objectbox.Property<CashlessTransOrderSaveInfo> machineNum =
            new io.objectbox.Property<>(__INSTANCE, 1, 2, String.class, "machineNum");

    public static final io.objectbox.Property<CashlessTransOrderSaveInfo> transactionId =
            new io.objectbox.Property<>(__INSTANCE, 2, 3, String.class, "transactionId");

    public static final io.objectbox.Property<CashlessTransOrderSaveInfo> mobileOrderInfo =
            new io.objectbox.Property<>(__INSTANCE, 3, 4, String.class, "mobileOrderInfo");

    public static final io.objectbox.Property<CashlessTransOrderSaveInfo> payType =
            new io.objectbox.Property<>(__INSTANCE, 4, 5, String.class, "payType");

    public static final io.objectbox.Property<CashlessTransOrderSaveInfo> shipTime =
            new io.objectbox.Property<>(__INSTANCE, 5, 6, String.class, "shipTime");

    public static final io.objectbox.Property<CashlessTransOrderSaveInfo> promotionName =
            new io.objectbox.Property<>(__INSTANCE, 6, 7, String.class, "promotionName");

    public static final io.objectbox.Property<CashlessTransOrderSaveInfo> sign =
            new io.objectbox.Property<>(__INSTANCE, 7, 8, String.class, "sign");

    /**
     * Array position equals each property's index argument, 0 through 7.
     */
    public static final io.objectbox.Property<CashlessTransOrderSaveInfo>[] __ALL_PROPERTIES = new io.objectbox.Property[]{
            id,
            machineNum,
            transactionId,
            mobileOrderInfo,
            payType,
            shipTime,
            promotionName,
            sign
    };

    public static final io.objectbox.Property<CashlessTransOrderSaveInfo> __ID_PROPERTY = id;

    @Override
    public String getEntityName() {
        return __ENTITY_NAME;
    }

    @Override
    public Class<CashlessTransOrderSaveInfo> getEntityClass() {
        return __ENTITY_CLASS;
    }

    @Override
    public String getDbName() {
        return __DB_NAME;
    }

    @Override
    public io.objectbox.Property<CashlessTransOrderSaveInfo>[] getAllProperties() {
        return __ALL_PROPERTIES;
    }

    @Override
    public io.objectbox.Property<CashlessTransOrderSaveInfo> getIdProperty() {
        return __ID_PROPERTY;
    }

    @Override
    public io.objectbox.internal.IdGetter<CashlessTransOrderSaveInfo> getIdGetter() {
        return __ID_GETTER;
    }

    @Override
    public io.objectbox.internal.CursorFactory<CashlessTransOrderSaveInfo> getCursorFactory() {
        return __CURSOR_FACTORY;
    }

    @Override
    public int getEntityId() {
        // Returns the literal 6, the same value as __ENTITY_ID; the two must be kept equal.
        return 6;
    }

    static final class CashlessTransOrderSaveInfoIdGetter implements io.objectbox.internal.IdGetter<CashlessTransOrderSaveInfo> {
        @Override
        public long getId(CashlessTransOrderSaveInfo object) {
            // A null id becomes 0, the same value the cursor sends as the key for unsaved objects.
            Long id = object.id;
            return id != null ? id : 0;
        }
    }

}
