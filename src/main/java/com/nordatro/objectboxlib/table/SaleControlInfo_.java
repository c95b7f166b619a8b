/*
 * Describes the SaleControlInfo entity to ObjectBox: one Property per stored field, the entity and
 * database names, the entity id, the id getter and the cursor factory. Each Property is built from
 * this class's single instance, its position in __ALL_PROPERTIES, its property id, its Java type
 * and its name, so queries built from these constants resolve against the matching stored
 * properties. The EntityInfo methods only hand back the static constants, so the store reads all
 * of this metadata through one interface.
 */
package com.nordatro.objectboxlib.table;

import io.objectbox.EntityInfo;
import io.objectbox.Property;
import io.objectbox.internal.CursorFactory;
import io.objectbox.internal.IdGetter;

public final class SaleControlInfo_ implements EntityInfo<SaleControlInfo> {

    /**
     * Every Property below is built with this instance, so it must stay above them; static fields
     * initialise in textual order, and moving it lower would leave the properties holding null.
     */
    public static final SaleControlInfo_ __INSTANCE = new SaleControlInfo_();

    /**
     * The extra true marks this as the entity's id property. Ordinal 0 and property id 1 start a
     * sequence that the fields below continue, each rising by one per field, up to ordinal 7 and
     * id 8 for goodsList.
     */
    public static final io.objectbox.Property<SaleControlInfo> id = new io.objectbox.Property<>(__INSTANCE, 0, 1, Long.class, "id", true, "id");

    public static final io.objectbox.Property<SaleControlInfo> isValid = new io.objectbox.Property<>(__INSTANCE, 1, 2, int.class, "isValid");

    public static final io.objectbox.Property<SaleControlInfo> controlMode = new io.objectbox.Property<>(__INSTANCE, 2, 3, int.class, "controlMode");

    public static final io.objectbox.Property<SaleControlInfo> controlTemperatureValue = new io.objectbox.Property<>(__INSTANCE, 3, 4, int.class, "controlTemperatureValue");

    public static final io.objectbox.Property<SaleControlInfo> weekendValue = new io.objectbox.Property<>(__INSTANCE, 4, 5, String.class, "weekendValue");

    public static final io.objectbox.Property<SaleControlInfo> startTime = new io.objectbox.Property<>(__INSTANCE, 5, 6, String.class, "startTime");

    public static final io.objectbox.Property<SaleControlInfo> endTime = new io.objectbox.Property<>(__INSTANCE, 6, 7, String.class, "endTime");
    public static final io.objectbox.Property<SaleControlInfo> goodsList = new io.objectbox.Property<>(__INSTANCE, 7, 8, String.class, "goodsList");
    /**
     * Entries follow the ordinals given above, 0 through 7, so a field added to the entity needs
     * its Property at the matching position here.
     */
    @SuppressWarnings("unchecked")
    public static final Property<SaleControlInfo>[] __ALL_PROPERTIES = new Property[]{
            id,
            isValid,
            controlMode,
            controlTemperatureValue,
            weekendValue,
            startTime,
            endTime,
            goodsList,
    };
    public static final Property<SaleControlInfo> __ID_PROPERTY = id;
    public static final Class<SaleControlInfo> __ENTITY_CLASS = SaleControlInfo.class;

    /**
     * Gives the store a SaleControlInfoCursor each time it opens a cursor for this entity.
     */
    public static final CursorFactory<SaleControlInfo> __CURSOR_FACTORY = new SaleControlInfoCursor.Factory();

    public static final String __DB_NAME = "SaleControlInfo";

    public static final String __ENTITY_NAME = "SaleControlInfo";

    /**
     * Entity id within the store's model, kept alongside the property ids above; it is not derived
     * from anything in this class.
     */
    public static final int __ENTITY_ID = 15;

    static final SaleControlInfoIdGetter __ID_GETTER = new SaleControlInfoIdGetter();

    @Override
    public String getEntityName() {
        return __ENTITY_NAME;
    }

    @Override
    public Class<SaleControlInfo> getEntityClass() {
        return __ENTITY_CLASS;
    }

    @Override
    public String getDbName() {
        return __DB_NAME;
    }

    @Override
    public Property<SaleControlInfo>[] getAllProperties() {
        return __ALL_PROPERTIES;
    }

    @Override
    public Property<SaleControlInfo> getIdProperty() {
        return __ID_PROPERTY;
    }

    @Override
    public IdGetter<SaleControlInfo> getIdGetter() {
        return __ID_GETTER;
    }

    @Override
    public CursorFactory<SaleControlInfo> getCursorFactory() {
        return __CURSOR_FACTORY;
    }

    @Override
    public int getEntityId() {
        return __ENTITY_ID;
    }

    @SuppressWarnings("unchecked")
    static final class SaleControlInfoIdGetter implements IdGetter<SaleControlInfo> {
        @Override
        public long getId(SaleControlInfo object) {
            // An object that has never been put has a null id, which is reported as 0; ObjectBox
            // reads 0 as an object not yet stored.
            Long id = object.id;
            return id != null ? id : 0;
        }
    }
}
