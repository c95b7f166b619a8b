/*
 * Metadata for SurplusInventoryInfo with entity id 17. Every EntityInfo method returns a static
 * constant, and four properties, with ordinals 0 to 3 and ids 1 to 4, describe the stored fields.
 * SurplusInventoryInfoCursor takes its property ids and __ID_GETTER from here, so renumbering a
 * property changes what put sends.
 */
package com.nordatro.objectboxlib.table;

import io.objectbox.EntityInfo;
import io.objectbox.Property;
import io.objectbox.internal.CursorFactory;
import io.objectbox.internal.IdGetter;

@SuppressWarnings("unused")
public final class SurplusInventoryInfo_ implements EntityInfo<SurplusInventoryInfo> {

// Leading underscores refer to entity name

    public static final Class<SurplusInventoryInfo> __ENTITY_CLASS = SurplusInventoryInfo.class;

    public static final String __DB_NAME = "SurplusInventoryInfo";

    public static final int __ENTITY_ID = 17;

    public static final String __ENTITY_NAME = "SurplusInventoryInfo";

    public static final CursorFactory<SurplusInventoryInfo> __CURSOR_FACTORY = new SurplusInventoryInfoCursor.Factory();

    static final SurplusInventoryInfoIdGetter __ID_GETTER = new SurplusInventoryInfoIdGetter();

    /**
     * Must stay above the properties, which take it as their owner; static fields initialize in
     * textual order.
     */
    public final static SurplusInventoryInfo_ __INSTANCE = new SurplusInventoryInfo_();

    /**
     * The only property flagged as the id (true), stored under the name "id"; its Long type allows
     * null for objects not yet saved.
     */
    public final static Property<SurplusInventoryInfo> id = new Property<>(__INSTANCE, 0, 1, Long.class, "id", true, "id");

    public final static Property<SurplusInventoryInfo> aisleNum = new Property<>(__INSTANCE, 1, 2, String.class, "aisleNum");

    public final static Property<SurplusInventoryInfo> goodsCode = new Property<>(__INSTANCE, 2, 3, String.class, "goodsCode");

    /**
     * The cursor sends this int property with the id read from here.
     */
    public final static Property<SurplusInventoryInfo> liftInventory = new Property<>(__INSTANCE, 3, 4, int.class, "liftInventory");

    /**
     * Entries sit at their ordinal positions; the raw Property[] is needed because Java cannot
     * create a generic array.
     */
    @SuppressWarnings("unchecked")
    public final static Property<SurplusInventoryInfo>[] __ALL_PROPERTIES = new Property[]{
            id,
            aisleNum,
            goodsCode,
            liftInventory
    };

    /**
     * Points at the same object as id.
     */
    public final static Property<SurplusInventoryInfo> __ID_PROPERTY = id;

    @Override
    public String getEntityName() {
        return __ENTITY_NAME;
    }

    @Override
    public Class<SurplusInventoryInfo> getEntityClass() {
        return __ENTITY_CLASS;
    }

    @Override
    public String getDbName() {
        return __DB_NAME;
    }

    @Override
    public Property<SurplusInventoryInfo>[] getAllProperties() {
        return __ALL_PROPERTIES;
    }

    @Override
    public Property<SurplusInventoryInfo> getIdProperty() {
        return __ID_PROPERTY;
    }

    @Override
    public IdGetter<SurplusInventoryInfo> getIdGetter() {
        return __ID_GETTER;
    }

    @Override
    public CursorFactory<SurplusInventoryInfo> getCursorFactory() {
        return __CURSOR_FACTORY;
    }

    @Override
    public int getEntityId() {
        return __ENTITY_ID;
    }

    /**
     * {@link SurplusInventoryInfo} id getter for ObjectBox.
     */
    static final class SurplusInventoryInfoIdGetter implements IdGetter<SurplusInventoryInfo> {
        @Override
        public long getId(SurplusInventoryInfo object) {
            // A null id means not yet stored and maps to 0; a stored id such as 5 returns 5.
            Long id = object.id;
            return id != null ? id : 0;
        }
    }

}
