/*
 * Describes the MachineStateSaveInfo entity to ObjectBox: its name, model id and class, the id
 * property and five String properties, plus the id getter and cursor factory that tie it to
 * MachineStateSaveInfoCursor. Each getter returns a static field. The cursor reads each Property's
 * id into its own constants for put, so changing an id here changes what put writes.
 */
package com.nordatro.objectboxlib.table;

import io.objectbox.EntityInfo;
import io.objectbox.Property;
import io.objectbox.internal.CursorFactory;
import io.objectbox.internal.IdGetter;

public final class MachineStateSaveInfo_ implements EntityInfo<MachineStateSaveInfo> {

    // __INSTANCE must be initialized before the properties below, which reference it.
    public static final MachineStateSaveInfo_ __INSTANCE = new MachineStateSaveInfo_();
    public static final CursorFactory<MachineStateSaveInfo> __CURSOR_FACTORY = new MachineStateSaveInfoCursor.Factory();
    /**
     * This field is package-private so the cursor shares this getter as its ID_GETTER.
     */
    static final MachineStateSaveInfoIdGetter __ID_GETTER = new MachineStateSaveInfoIdGetter();
    public static final Class<MachineStateSaveInfo> __ENTITY_CLASS = MachineStateSaveInfo.class;
    public static final String __ENTITY_NAME = "MachineStateSaveInfo";
    public static final int __ENTITY_ID = 9;
    public static final String __DB_NAME = "MachineStateSaveInfo";

    /**
     * The arguments are entity info, ordinal, property id, Java type and name, then, for id only,
     * the id-property flag and database name. Ordinals 0 to 5 match positions in __ALL_PROPERTIES,
     * and each id is one above its ordinal. For example, time has ordinal 4 and id 5, so the
     * cursor's __ID_time is 5.
     */
    public static final Property<MachineStateSaveInfo> id = new Property<>(__INSTANCE, 0, 1, Long.class, "id", true, "id");
    public static final Property<MachineStateSaveInfo> machineNum = new Property<>(__INSTANCE, 1, 2, String.class, "machineNum");
    public static final Property<MachineStateSaveInfo> machineWorkState = new Property<>(__INSTANCE, 2, 3, String.class, "machineWorkState");
    public static final Property<MachineStateSaveInfo> machineStateInfo = new Property<>(__INSTANCE, 3, 4, String.class, "machineStateInfo");
    public static final Property<MachineStateSaveInfo> time = new Property<>(__INSTANCE, 4, 5, String.class, "time");
    public static final Property<MachineStateSaveInfo> sign = new Property<>(__INSTANCE, 5, 6, String.class, "sign");

    /**
     * The properties are in ordinal order; the raw array sidesteps Java's ban on creating generic
     * arrays.
     */
    public static final Property<MachineStateSaveInfo>[] __ALL_PROPERTIES = new Property[]{
            id,
            machineNum,
            machineWorkState,
            machineStateInfo,
            time,
            sign
    };

    public static final Property<MachineStateSaveInfo> __ID_PROPERTY = id;

    @Override
    public String getEntityName() {
        return __ENTITY_NAME;
    }

    @Override
    public Class<MachineStateSaveInfo> getEntityClass() {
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
    public Property<MachineStateSaveInfo>[] getAllProperties() {
        // This returns the shared static array itself, not a copy.
        return __ALL_PROPERTIES;
    }

    @Override
    public Property<MachineStateSaveInfo> getIdProperty() {
        return __ID_PROPERTY;
    }

    @Override
    public IdGetter<MachineStateSaveInfo> getIdGetter() {
        return __ID_GETTER;
    }

    @Override
    public CursorFactory<MachineStateSaveInfo> getCursorFactory() {
        return __CURSOR_FACTORY;
    }

    /**
     * A null id yields 0, matching the key put sends for an object that has not been stored yet.
     */
    static final class MachineStateSaveInfoIdGetter implements IdGetter<MachineStateSaveInfo> {
        @Override
        public long getId(MachineStateSaveInfo object) {
            Long id = object.id;
            return id != null ? id : 0;
        }
    }
}
