/*
 * Describes the MachineConfigInfo entity to ObjectBox: its name, model id and class, 31 Property
 * objects, and the id getter and cursor factory that link it to MachineConfigInfoCursor. The store
 * reads all of this through the EntityInfo getters, each of which returns a static field. The
 * cursor copies each Property's id into its own constants, so the ids declared here decide which
 * tags put writes.
 */
package com.nordatro.objectboxlib.table;

import io.objectbox.EntityInfo;
import io.objectbox.Property;
import io.objectbox.internal.CursorFactory;
import io.objectbox.internal.IdGetter;

public final class MachineConfigInfo_ implements EntityInfo<MachineConfigInfo> {

    // __INSTANCE must be initialized before the properties below, which reference it.
    public static final MachineConfigInfo_ __INSTANCE = new MachineConfigInfo_();
    /**
     * Returned by getCursorFactory. Creating it loads only the nested Factory class, not the
     * cursor's own static fields.
     */
    public static final CursorFactory<MachineConfigInfo> __CURSOR_FACTORY = new MachineConfigInfoCursor.Factory();
    /**
     * This field is package-private so that MachineConfigInfoCursor can reuse the same instance as
     * its ID_GETTER.
     */
    static final MachineConfigInfoIdGetter __ID_GETTER = new MachineConfigInfoIdGetter();
    public static final Class<MachineConfigInfo> __ENTITY_CLASS = MachineConfigInfo.class;
    public static final String __ENTITY_NAME = "MachineConfigInfo";
    /**
     * This is the model-level id for this entity, returned by getEntityId.
     */
    public static final int __ENTITY_ID = 8;
    public static final String __DB_NAME = "MachineConfigInfo";

    /**
     * The arguments are entity info, ordinal (position in __ALL_PROPERTIES), property id, Java
     * type and name; the trailing true and "id" mark this as the id property, with database name
     * id. Ordinals run 0 to 30 and ids 1 to 31, each id one above its ordinal. Because the cursor
     * tags values with the id, changing one here changes what put writes.
     */
    public static final Property<MachineConfigInfo> id = new Property<>(__INSTANCE, 0, 1, Long.class, "id", true, "id");
    /**
     * cabinetId is the only long data property; every other numeric one is int. Every String
     * property is one that put sends through collect400000.
     */
    public static final Property<MachineConfigInfo> cabinetId = new Property<>(__INSTANCE, 1, 2, long.class, "cabinetId");
    public static final Property<MachineConfigInfo> cabinetVariety = new Property<>(__INSTANCE, 2, 3, int.class, "cabinetVariety");
    public static final Property<MachineConfigInfo> temperatureControlMode = new Property<>(__INSTANCE, 3, 4, int.class, "temperatureControlMode");
    public static final Property<MachineConfigInfo> temperatureUnit = new Property<>(__INSTANCE, 4, 5, String.class, "temperatureUnit");
    public static final Property<MachineConfigInfo> temperatureMode = new Property<>(__INSTANCE, 5, 6, int.class, "temperatureMode");
    public static final Property<MachineConfigInfo> setTemperature = new Property<>(__INSTANCE, 6, 7, int.class, "setTemperature");
    public static final Property<MachineConfigInfo> cabinetSaleMode = new Property<>(__INSTANCE, 7, 8, String.class, "cabinetSaleMode");
    public static final Property<MachineConfigInfo> temperatureUpperLimit = new Property<>(__INSTANCE, 8, 9, int.class, "temperatureUpperLimit");
    public static final Property<MachineConfigInfo> temperatureLowerLimit = new Property<>(__INSTANCE, 9, 10, int.class, "temperatureLowerLimit");
    public static final Property<MachineConfigInfo> refrigerationStillTime = new Property<>(__INSTANCE, 10, 11, int.class, "refrigerationStillTime");
    public static final Property<MachineConfigInfo> defrostRunTime = new Property<>(__INSTANCE, 11, 12, int.class, "defrostRunTime");
    public static final Property<MachineConfigInfo> defrostStartTemperature = new Property<>(__INSTANCE, 12, 13, String.class, "defrostStartTemperature");
    public static final Property<MachineConfigInfo> defrostStopTemperature = new Property<>(__INSTANCE, 13, 14, String.class, "defrostStopTemperature");
    public static final Property<MachineConfigInfo> rebootTime = new Property<>(__INSTANCE, 14, 15, String.class, "rebootTime");
    public static final Property<MachineConfigInfo> lightControlMode = new Property<>(__INSTANCE, 15, 16, int.class, "lightControlMode");
    public static final Property<MachineConfigInfo> lightMode = new Property<>(__INSTANCE, 16, 17, int.class, "lightMode");
    public static final Property<MachineConfigInfo> lightStartTime = new Property<>(__INSTANCE, 17, 18, String.class, "lightStartTime");
    public static final Property<MachineConfigInfo> lightStopTime = new Property<>(__INSTANCE, 18, 19, String.class, "lightStopTime");
    public static final Property<MachineConfigInfo> energySavingMode = new Property<>(__INSTANCE, 19, 20, int.class, "energySavingMode");
    public static final Property<MachineConfigInfo> energySavingStartTime = new Property<>(__INSTANCE, 20, 21, String.class, "energySavingStartTime");
    public static final Property<MachineConfigInfo> energySavingStopTime = new Property<>(__INSTANCE, 21, 22, String.class, "energySavingStopTime");
    public static final Property<MachineConfigInfo> noDisturbMode = new Property<>(__INSTANCE, 22, 23, int.class, "noDisturbMode");
    public static final Property<MachineConfigInfo> noDisturbStartTime = new Property<>(__INSTANCE, 23, 24, String.class, "noDisturbStartTime");
    public static final Property<MachineConfigInfo> noDisturbStopTime = new Property<>(__INSTANCE, 24, 25, String.class, "noDisturbStopTime");
    public static final Property<MachineConfigInfo> saleInspectionControlMode = new Property<>(__INSTANCE, 25, 26, int.class, "saleInspectionControlMode");
    public static final Property<MachineConfigInfo> saleInspectionForbidCount = new Property<>(__INSTANCE, 26, 27, int.class, "saleInspectionForbidCount");
    public static final Property<MachineConfigInfo> liftMode = new Property<>(__INSTANCE, 27, 28, int.class, "liftMode");
    public static final Property<MachineConfigInfo> liftHeightData = new Property<>(__INSTANCE, 28, 29, String.class, "liftHeightData");
    public static final Property<MachineConfigInfo> waterValidTime = new Property<>(__INSTANCE, 29, 30, int.class, "waterValidTime");
    public static final Property<MachineConfigInfo> waterStillTime = new Property<>(__INSTANCE, 30, 31, int.class, "waterStillTime");

    /**
     * The properties are listed in ordinal order, so each one's index in this array equals its
     * ordinal. A raw Property array is used because Java cannot create a generic array, hence the
     * unchecked assignment.
     */
    public static final Property<MachineConfigInfo>[] __ALL_PROPERTIES = new Property[]{
            id,
            cabinetId,
            cabinetVariety,
            temperatureControlMode,
            temperatureUnit,
            temperatureMode,
            setTemperature,
            cabinetSaleMode,
            temperatureUpperLimit,
            temperatureLowerLimit,
            refrigerationStillTime,
            defrostRunTime,
            defrostStartTemperature,
            defrostStopTemperature,
            rebootTime,
            lightControlMode,
            lightMode,
            lightStartTime,
            lightStopTime,
            energySavingMode,
            energySavingStartTime,
            energySavingStopTime,
            noDisturbMode,
            noDisturbStartTime,
            noDisturbStopTime,
            saleInspectionControlMode,
            saleInspectionForbidCount,
            liftMode,
            liftHeightData,
            waterValidTime,
            waterStillTime
    };

    /**
     * The id property is also element 0 of __ALL_PROPERTIES.
     */
    public static final Property<MachineConfigInfo> __ID_PROPERTY = id;

    @Override
    public String getEntityName() {
        return __ENTITY_NAME;
    }

    @Override
    public Class<MachineConfigInfo> getEntityClass() {
        return __ENTITY_CLASS;
    }

    @Override
    public int getEntityId() {
        return __ENTITY_ID;
    }

    @Override
    public String getDbName() {
        return __DB_NAME;
    }

    @Override
    public Property<MachineConfigInfo>[] getAllProperties() {
        // This returns the shared static array itself, so a write into the returned array changes
        // it for every caller.
        return __ALL_PROPERTIES;
    }

    @Override
    public Property<MachineConfigInfo> getIdProperty() {
        return __ID_PROPERTY;
    }

    @Override
    public IdGetter<MachineConfigInfo> getIdGetter() {
        return __ID_GETTER;
    }

    @Override
    public CursorFactory<MachineConfigInfo> getCursorFactory() {
        return __CURSOR_FACTORY;
    }

    /**
     * Maps a null id to 0, the same key put sends for a new object. Once put has copied the
     * assigned id back, this returns that id.
     */
    static final class MachineConfigInfoIdGetter implements IdGetter<MachineConfigInfo> {
        @Override
        public long getId(MachineConfigInfo object) {
            Long id = object.id;
            return id != null ? id : 0;
        }
    }
}
