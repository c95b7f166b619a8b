/*
 * Describes the AisleStateInfo entity to ObjectBox: its names, entity id 4, the cursor factory,
 * the id getter and four property descriptors. Static fields initialise in declaration order, so
 * __INSTANCE exists before the properties that point back at it. __ALL_PROPERTIES and
 * __ID_PROPERTY come after the properties they refer to. The interface methods return these shared
 * static objects unchanged.
 */
package com.nordatro.objectboxlib.table;

import io.objectbox.EntityInfo;

public final class AisleStateInfo_ implements EntityInfo<AisleStateInfo> {

    public static final String __DB_NAME = "AisleStateInfo";

    public static final int __ENTITY_ID = 4;

    public static final String __ENTITY_NAME = "AisleStateInfo";

    public static final Class<AisleStateInfo> __ENTITY_CLASS = AisleStateInfo.class;

    public static final io.objectbox.internal.CursorFactory<AisleStateInfo> __CURSOR_FACTORY = new AisleStateInfoCursor.Factory();

    @SuppressWarnings("unused")
    static final AisleStateInfoIdGetter __ID_GETTER = new AisleStateInfoIdGetter();

    /**
     * Must stay declared above the Property fields, since each passes it as its owner; moved below
     * them, those constructors would receive null.
     */
    public final static AisleStateInfo_ __INSTANCE = new AisleStateInfo_();

    /**
     * The second argument is the zero-based index, matching the position in __ALL_PROPERTIES, and
     * the third is the property id. Each property id here is its index plus one, e.g. aisleState
     * at index 3 has id 4. The true flag marks this as the id property.
     */
    public static final io.objectbox.Property<AisleStateInfo> id =
            new io.objectbox.Property<>(__INSTANCE, 0, 1, Long.class, "id", true,
                    "id");

    public static final io.objectbox.Property<AisleStateInfo> cabinetId =
            new io.objectbox.Property<>(__INSTANCE, 1, 2, long.class, "cabinetId");

    public static final io.objectbox.Property<AisleStateInfo> aisleNum =
            new io.objectbox.Property<>(__INSTANCE, 2, 3, String.class, "aisleNum");

    public static final io.objectbox.Property<AisleStateInfo> aisleState =
            new io.objectbox.Property<>(__INSTANCE, 3, 4, int.class, "aisleState");

    public static final io.objectbox.Property<AisleStateInfo>[] __ALL_PROPERTIES = new io.objectbox.Property[]{
            id,
            cabinetId,
            aisleNum,
            aisleState
    };

    public static final io.objectbox.Property<AisleStateInfo> __ID_PROPERTY = id;

    @Override
    public String getEntityName() {
        return __ENTITY_NAME;
    }

    @Override
    public Class<AisleStateInfo> getEntityClass() {
        return __ENTITY_CLASS;
    }

    @Override
    public String getDbName() {
        return __DB_NAME;
    }

    @Override
    public io.objectbox.Property<AisleStateInfo>[] getAllProperties() {
        return __ALL_PROPERTIES;
    }

    @Override
    public io.objectbox.Property<AisleStateInfo> getIdProperty() {
        return __ID_PROPERTY;
    }

    @Override
    public io.objectbox.internal.IdGetter<AisleStateInfo> getIdGetter() {
        return __ID_GETTER;
    }

    @Override
    public io.objectbox.internal.CursorFactory<AisleStateInfo> getCursorFactory() {
        return __CURSOR_FACTORY;
    }

    @Override
    public int getEntityId() {
        // Returns the literal 4 rather than reading __ENTITY_ID, so the two must be kept equal.
        return 4;
    }
    static final class AisleStateInfoIdGetter implements io.objectbox.internal.IdGetter<AisleStateInfo> {
        @Override
        public long getId(AisleStateInfo object) {
            // A null id means the object has not been stored yet, and it is reported as 0.
            Long id = object.id;
            return id != null ? id : 0;
        }
    }

}
