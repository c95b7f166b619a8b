/*
 * Declares the ObjectBox metadata for CashTransOrderSaveInfo: entity id 5, its store and entity
 * names, the cursor factory, the id getter and fourteen property descriptors.
 * CashTransOrderSaveInfoCursor reads each descriptor's id to tag the values it writes, so these
 * ids and the cursor's use of them must agree. Static fields initialise top to bottom. __INSTANCE
 * therefore comes before the properties that name it as owner, and __ALL_PROPERTIES and
 * __ID_PROPERTY after the properties they collect. The interface methods hand back these shared
 * static objects.
 */
package com.nordatro.objectboxlib.table;

import io.objectbox.EntityInfo;

public final class CashTransOrderSaveInfo_ implements EntityInfo<CashTransOrderSaveInfo> {

    public static final String __DB_NAME = "CashTransOrderSaveInfo";

    public static final int __ENTITY_ID = 5;

    public static final String __ENTITY_NAME = "CashTransOrderSaveInfo";

    public static final Class<CashTransOrderSaveInfo> __ENTITY_CLASS = CashTransOrderSaveInfo.class;

    /**
     * Created during class initialisation; it builds a CashTransOrderSaveInfoCursor from a
     * transaction and a native cursor handle.
     */
    public static final io.objectbox.internal.CursorFactory<CashTransOrderSaveInfo> __CURSOR_FACTORY = new CashTransOrderSaveInfoCursor.Factory();

    /**
     * Package-private so the cursor can cache this same instance as its own ID_GETTER.
     */
    @SuppressWarnings("unused")
    static final CashTransOrderSaveInfoIdGetter __ID_GETTER = new CashTransOrderSaveInfoIdGetter();

    public final static CashTransOrderSaveInfo_ __INSTANCE = new CashTransOrderSaveInfo_();

    /**
     * Arguments are owner, zero-based index, property id, Java type, name, id flag and store name,
     * and only this property sets the id flag. Throughout this class the property id is the index
     * plus one, e.g. tradeMoney has index 6 and id 7.
     */
    public static final io.objectbox.Property<CashTransOrderSaveInfo> id =
            new io.objectbox.Property<>(__INSTANCE, 0, 1, Long.class, "id", true,
                    "id");

    public static final io.objectbox.Property<CashTransOrderSaveInfo> machineNum =
            new io.objectbox.Property<>(__INSTANCE, 1, 2, String.class, "machineNum");

    public static final io.objectbox.Property<CashTransOrderSaveInfo> transactionId =
            new io.objectbox.Property<>(__INSTANCE, 2, 3, String.class, "transactionId");

    public static final io.objectbox.Property<CashTransOrderSaveInfo> cashOrderInfo =
            new io.objectbox.Property<>(__INSTANCE, 3, 4, String.class, "cashOrderInfo");

    public static final io.objectbox.Property<CashTransOrderSaveInfo> payType =
            new io.objectbox.Property<>(__INSTANCE, 4, 5, String.class, "payType");

    public static final io.objectbox.Property<CashTransOrderSaveInfo> shipTime =
            new io.objectbox.Property<>(__INSTANCE, 5, 6, String.class, "shipTime");

    /**
     * Declared as double.class because the field is a primitive, which is why the cursor writes it
     * on every put.
     */
    public static final io.objectbox.Property<CashTransOrderSaveInfo> tradeMoney =
            new io.objectbox.Property<>(__INSTANCE, 6, 7, double.class, "tradeMoney");

    public static final io.objectbox.Property<CashTransOrderSaveInfo> realInputMoney =
            new io.objectbox.Property<>(__INSTANCE, 7, 8, double.class, "realInputMoney");

    public static final io.objectbox.Property<CashTransOrderSaveInfo> changeMoney =
            new io.objectbox.Property<>(__INSTANCE, 8, 9, double.class, "changeMoney");

    public static final io.objectbox.Property<CashTransOrderSaveInfo> promotionName =
            new io.objectbox.Property<>(__INSTANCE, 9, 10, String.class, "promotionName");

    public static final io.objectbox.Property<CashTransOrderSaveInfo> cashInputMoney =
            new io.objectbox.Property<>(__INSTANCE, 10, 11, double.class, "cashInputMoney");

    public static final io.objectbox.Property<CashTransOrderSaveInfo> cashlessInputMoney =
            new io.objectbox.Property<>(__INSTANCE, 11, 12, double.class, "cashlessInputMoney");

    public static final io.objectbox.Property<CashTransOrderSaveInfo> payDetail =
            new io.objectbox.Property<>(__INSTANCE, 12, 13, String.class, "payDetail");

    /**
     * Last property: index 13, id 14.
     */
    public static final io.objectbox.Property<CashTransOrderSaveInfo> sign =
            new io.objectbox.Property<>(__INSTANCE, 13, 14, String.class, "sign");

    /**
     * The array order matches each property's index argument, 0 through 13.
     */
    public static final io.objectbox.Property<CashTransOrderSaveInfo>[] __ALL_PROPERTIES = new io.objectbox.Property[]{
            id,
            machineNum,
            transactionId,
            cashOrderInfo,
            payType,
            shipTime,
            tradeMoney,
            realInputMoney,
            changeMoney,
            promotionName,
            cashInputMoney,
            cashlessInputMoney,
            payDetail,
            sign
    };

    /**
     * Points at the same object as id, so getIdProperty and lookups by __ID_PROPERTY agree.
     */
    public static final io.objectbox.Property<CashTransOrderSaveInfo> __ID_PROPERTY = id;

    @Override
    public String getEntityName() {
        return __ENTITY_NAME;
    }

    @Override
    public Class<CashTransOrderSaveInfo> getEntityClass() {
        return __ENTITY_CLASS;
    }

    @Override
    public String getDbName() {
        return __DB_NAME;
    }

    @Override
    public io.objectbox.Property<CashTransOrderSaveInfo>[] getAllProperties() {
        return __ALL_PROPERTIES;
    }

    @Override
    public io.objectbox.Property<CashTransOrderSaveInfo> getIdProperty() {
        return __ID_PROPERTY;
    }

    @Override
    public io.objectbox.internal.IdGetter<CashTransOrderSaveInfo> getIdGetter() {
        return __ID_GETTER;
    }

    @Override
    public io.objectbox.internal.CursorFactory<CashTransOrderSaveInfo> getCursorFactory() {
        return __CURSOR_FACTORY;
    }

    @Override
    public int getEntityId() {
        // Returns the literal 5, the same value as __ENTITY_ID; the two must be kept equal.
        return 5;
    }

    static final class CashTransOrderSaveInfoIdGetter implements io.objectbox.internal.IdGetter<CashTransOrderSaveInfo> {
        @Override
        public long getId(CashTransOrderSaveInfo object) {
            // Read straight from the package-private field; an object that was never saved yields
            // 0.
            Long id = object.id;
            return id != null ? id : 0;
        }
    }

}
