/*
 * Describes the SaleDeviceInfo entity to ObjectBox. Static constants hold its names, entity id,
 * cursor factory and id getter, plus 27 Property objects that map the stored fields and can be
 * used directly in queries. Each EntityInfo method just returns one of those constants, so the
 * store reads all of this metadata through __INSTANCE. Static fields initialize from top to
 * bottom, so __INSTANCE must come before the properties, and the property array and __ID_PROPERTY
 * must come after them. Each property id is its ordinal plus one, from id (0, 1) to
 * billValidatorVersion (26, 27).
 */
package com.nordatro.objectboxlib.table;

import io.objectbox.EntityInfo;
import io.objectbox.Property;
import io.objectbox.internal.CursorFactory;
import io.objectbox.internal.IdGetter;

@SuppressWarnings("unused")
public final class SaleDeviceInfo_ implements EntityInfo<SaleDeviceInfo> {

// Leading underscores refer to entity name

    public static final Class<SaleDeviceInfo> __ENTITY_CLASS = SaleDeviceInfo.class;

    /**
     * The stored name and the entity name hold the same text but are returned separately by
     * getDbName and getEntityName.
     */
    public static final String __DB_NAME = "SaleDeviceInfo";

    /**
     * getEntityId reports this value to the store as the type's entity id.
     */
    public static final int __ENTITY_ID = 16;

    public static final String __ENTITY_NAME = "SaleDeviceInfo";

    /**
     * One factory instance answers every call to getCursorFactory.
     */
    public static final CursorFactory<SaleDeviceInfo> __CURSOR_FACTORY = new SaleDeviceInfoCursor.Factory();

    /**
     * Package-private, so only this package sees the concrete getter type; getIdGetter exposes it
     * as the plain IdGetter interface.
     */
    static final SaleDeviceInfoIdGetter __ID_GETTER = new SaleDeviceInfoIdGetter();

    /**
     * Must stay above the properties because each Property takes it as its owner; if it moved
     * below them, static initialization order would build them all with a null owner.
     */
    public final static SaleDeviceInfo_ __INSTANCE = new SaleDeviceInfo_();

    /**
     * The arguments are owner, ordinal 0, property id 1, the boxed Long type, the field name, the
     * id flag set to true and the stored name; the boxed type lets an unsaved object carry null
     * here.
     */
    public final static Property<SaleDeviceInfo> id =
            new Property<>(__INSTANCE, 0, 1, Long.class, "id", true, "id");

    /**
     * Declared as primitive long, unlike the boxed Long of id.
     */
    public final static Property<SaleDeviceInfo> cabinetId =
            new Property<>(__INSTANCE, 1, 2, long.class, "cabinetId");

    public final static Property<SaleDeviceInfo> coinChangerFeatureLevel =
            new Property<>(__INSTANCE, 2, 3, String.class, "coinChangerFeatureLevel");

    public final static Property<SaleDeviceInfo> coinChangerCurrencyCode =
            new Property<>(__INSTANCE, 3, 4, String.class, "coinChangerCurrencyCode");

    public final static Property<SaleDeviceInfo> coinChangerManufacturerCode =
            new Property<>(__INSTANCE, 4, 5, String.class, "coinChangerManufacturerCode");

    public final static Property<SaleDeviceInfo> coinChangerSerialNumber =
            new Property<>(__INSTANCE, 5, 6, String.class, "coinChangerSerialNumber");

    public final static Property<SaleDeviceInfo> coinChangerModel =
            new Property<>(__INSTANCE, 6, 7, String.class, "coinChangerModel");

    public final static Property<SaleDeviceInfo> coinChangerTubesInfo =
            new Property<>(__INSTANCE, 7, 8, String.class, "coinChangerTubesInfo");

    public final static Property<SaleDeviceInfo> billValidatorFeatureLevel =
            new Property<>(__INSTANCE, 8, 9, String.class, "billValidatorFeatureLevel");

    public final static Property<SaleDeviceInfo> billValidatorCurrencyCode =
            new Property<>(__INSTANCE, 9, 10, String.class, "billValidatorCurrencyCode");

    public final static Property<SaleDeviceInfo> billValidatorManufacturerCode =
            new Property<>(__INSTANCE, 10, 11, String.class, "billValidatorManufacturerCode");

    public final static Property<SaleDeviceInfo> billValidatorSerialNumber =
            new Property<>(__INSTANCE, 11, 12, String.class, "billValidatorSerialNumber");

    public final static Property<SaleDeviceInfo> billValidatorModel =
            new Property<>(__INSTANCE, 12, 13, String.class, "billValidatorModel");

    public final static Property<SaleDeviceInfo> billValidatorBillCountInfo =
            new Property<>(__INSTANCE, 13, 14, String.class, "billValidatorBillCountInfo");

    public final static Property<SaleDeviceInfo> cashlessFeatureLevel =
            new Property<>(__INSTANCE, 14, 15, String.class, "cashlessFeatureLevel");

    public final static Property<SaleDeviceInfo> cashlessCurrencyCode =
            new Property<>(__INSTANCE, 15, 16, String.class, "cashlessCurrencyCode");

    public final static Property<SaleDeviceInfo> cashlessManufacturerCode =
            new Property<>(__INSTANCE, 16, 17, String.class, "cashlessManufacturerCode");

    public final static Property<SaleDeviceInfo> cashlessSerialNumber =
            new Property<>(__INSTANCE, 17, 18, String.class, "cashlessSerialNumber");

    public final static Property<SaleDeviceInfo> cashlessModel =
            new Property<>(__INSTANCE, 18, 19, String.class, "cashlessModel");

    public final static Property<SaleDeviceInfo> cashlessStateInfo =
            new Property<>(__INSTANCE, 19, 20, String.class, "cashlessStateInfo");

    /**
     * driveAddress is the only int property, and the entries around it are all String.
     */
    public final static Property<SaleDeviceInfo> driveAddress =
            new Property<>(__INSTANCE, 20, 21, int.class, "driveAddress");

    public final static Property<SaleDeviceInfo> driveVersionValue =
            new Property<>(__INSTANCE, 21, 22, String.class, "driveVersionValue");

    public final static Property<SaleDeviceInfo> controlVersionValue =
            new Property<>(__INSTANCE, 22, 23, String.class, "controlVersionValue");

    public final static Property<SaleDeviceInfo> coldVersionValue =
            new Property<>(__INSTANCE, 23, 24, String.class, "coldVersionValue");

    public final static Property<SaleDeviceInfo> liftVersionValue =
            new Property<>(__INSTANCE, 24, 25, String.class, "liftVersionValue");

    public final static Property<SaleDeviceInfo> coinChangeVersion =
            new Property<>(__INSTANCE, 25, 26, String.class, "coinChangeVersion");

    public final static Property<SaleDeviceInfo> billValidatorVersion =
            new Property<>(__INSTANCE, 26, 27, String.class, "billValidatorVersion");

    /**
     * Index equals ordinal, so slot i holds the property with ordinal i, 0 through 26. Java cannot
     * create a generic array, so a raw Property[] is assigned, hence the unchecked suppression.
     */
    @SuppressWarnings("unchecked")
    public final static Property<SaleDeviceInfo>[] __ALL_PROPERTIES = new Property[]{
            id,
            cabinetId,
            coinChangerFeatureLevel,
            coinChangerCurrencyCode,
            coinChangerManufacturerCode,
            coinChangerSerialNumber,
            coinChangerModel,
            coinChangerTubesInfo,
            billValidatorFeatureLevel,
            billValidatorCurrencyCode,
            billValidatorManufacturerCode,
            billValidatorSerialNumber,
            billValidatorModel,
            billValidatorBillCountInfo,
            cashlessFeatureLevel,
            cashlessCurrencyCode,
            cashlessManufacturerCode,
            cashlessSerialNumber,
            cashlessModel,
            cashlessStateInfo,
            driveAddress,
            driveVersionValue,
            controlVersionValue,
            coldVersionValue,
            liftVersionValue,
            coinChangeVersion,
            billValidatorVersion
    };

    /**
     * Aliases id, so getIdProperty and a direct use of id return the same object.
     */
    public final static Property<SaleDeviceInfo> __ID_PROPERTY = id;

    /**
     * The methods below hand out the static constants themselves, so the array returned by
     * getAllProperties is the one shared static array.
     */
    @Override
    public String getEntityName() {
        return __ENTITY_NAME;
    }

    @Override
    public Class<SaleDeviceInfo> getEntityClass() {
        return __ENTITY_CLASS;
    }

    @Override
    public String getDbName() {
        return __DB_NAME;
    }

    @Override
    public Property<SaleDeviceInfo>[] getAllProperties() {
        return __ALL_PROPERTIES;
    }

    @Override
    public Property<SaleDeviceInfo> getIdProperty() {
        return __ID_PROPERTY;
    }

    @Override
    public IdGetter<SaleDeviceInfo> getIdGetter() {
        return __ID_GETTER;
    }

    @Override
    public CursorFactory<SaleDeviceInfo> getCursorFactory() {
        return __CURSOR_FACTORY;
    }

    @Override
    public int getEntityId() {
        return __ENTITY_ID;
    }

    /**
     * {@link SaleDeviceInfo} id getter for ObjectBox.
     */
    static final class SaleDeviceInfoIdGetter implements IdGetter<SaleDeviceInfo> {
        /**
         * An object not yet stored has a null id, which maps to 0; a stored id such as 42 comes
         * back as 42. The argument itself must not be null.
         */
        @Override
        public long getId(SaleDeviceInfo object) {
            Long id = object.id;
            return id != null ? id : 0;
        }
    }

}
