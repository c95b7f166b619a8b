/*
 * Metadata for SwallowCoinInfo with entity id 18. Every EntityInfo method returns a static
 * constant, and four properties, with ordinals 0 to 3 and ids 1 to 4, describe the id, the two
 * long amounts and the int counter. SwallowCoinInfoCursor takes its property ids and id getter
 * from here.
 */
package com.nordatro.objectboxlib.table;

import io.objectbox.EntityInfo;
import io.objectbox.Property;
import io.objectbox.internal.CursorFactory;
import io.objectbox.internal.IdGetter;

@SuppressWarnings("unused")
public final class SwallowCoinInfo_ implements EntityInfo<SwallowCoinInfo> {

// Leading underscores refer to entity name

    public static final Class<SwallowCoinInfo> __ENTITY_CLASS = SwallowCoinInfo.class;

    public static final String __DB_NAME = "SwallowCoinInfo";

    public static final int __ENTITY_ID = 18;

    public static final String __ENTITY_NAME = "SwallowCoinInfo";

    public static final CursorFactory<SwallowCoinInfo> __CURSOR_FACTORY = new SwallowCoinInfoCursor.Factory();

    static final SwallowCoinInfoIdGetter __ID_GETTER = new SwallowCoinInfoIdGetter();

    /**
     * Built before the properties that reference it; moving it below them would give them a null
     * owner.
     */
    public final static SwallowCoinInfo_ __INSTANCE = new SwallowCoinInfo_();

    public final static Property<SwallowCoinInfo> id = new Property<>(__INSTANCE, 0, 1, Long.class, "id", true, "id");

    /**
     * Declared as long.class, matching the long values SwallowCoinInfoCursor.put sends for both
     * amounts.
     */
    public final static Property<SwallowCoinInfo> curSwallowCoinValue = new Property<>(__INSTANCE, 1, 2, long.class, "curSwallowCoinValue");

    public final static Property<SwallowCoinInfo> totalSwallowCoinValue = new Property<>(__INSTANCE, 2, 3, long.class, "totalSwallowCoinValue");

    public final static Property<SwallowCoinInfo> resetNum = new Property<>(__INSTANCE, 3, 4, int.class, "resetNum");

    /**
     * Entries sit at their ordinal positions, from 0 for id through 3 for resetNum.
     */
    @SuppressWarnings("unchecked")
    public final static Property<SwallowCoinInfo>[] __ALL_PROPERTIES = new Property[]{
            id,
            curSwallowCoinValue,
            totalSwallowCoinValue,
            resetNum
    };

    /**
     * The same object as id, returned by getIdProperty.
     */
    public final static Property<SwallowCoinInfo> __ID_PROPERTY = id;

    @Override
    public String getEntityName() {
        return __ENTITY_NAME;
    }

    @Override
    public Class<SwallowCoinInfo> getEntityClass() {
        return __ENTITY_CLASS;
    }

    @Override
    public String getDbName() {
        return __DB_NAME;
    }

    @Override
    public Property<SwallowCoinInfo>[] getAllProperties() {
        return __ALL_PROPERTIES;
    }

    @Override
    public Property<SwallowCoinInfo> getIdProperty() {
        return __ID_PROPERTY;
    }

    @Override
    public IdGetter<SwallowCoinInfo> getIdGetter() {
        return __ID_GETTER;
    }

    @Override
    public CursorFactory<SwallowCoinInfo> getCursorFactory() {
        return __CURSOR_FACTORY;
    }

    @Override
    public int getEntityId() {
        return __ENTITY_ID;
    }

    /**
     * {@link SwallowCoinInfo} id getter for ObjectBox.
     */
    static final class SwallowCoinInfoIdGetter implements IdGetter<SwallowCoinInfo> {
        @Override
        public long getId(SwallowCoinInfo object) {
            // An unsaved object with a null id yields 0; otherwise the stored id is unboxed and
            // returned.
            Long id = object.id;
            return id != null ? id : 0;
        }
    }

}
