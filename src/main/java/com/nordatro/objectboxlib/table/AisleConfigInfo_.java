/*
 * Describes the AisleConfigInfo entity to ObjectBox: its names, its entity id, its cursor factory
 * and id getter, and one Property constant per stored field. The store reads this through the
 * EntityInfo methods, the cursor takes its property ids from these constants, and queries use the
 * same constants for equal and order conditions. A field needs both a Property here and a slot in
 * the cursor's put before it is stored.
 */
package com.nordatro.objectboxlib.table;

import io.objectbox.EntityInfo;
import io.objectbox.Property;
import io.objectbox.annotation.apihint.Internal;
import io.objectbox.internal.CursorFactory;
import io.objectbox.internal.IdGetter;

/**
 * Properties for entity "AisleConfigInfo". Can be used for QueryBuilder and for referencing DB names.
 */
public final class AisleConfigInfo_ implements EntityInfo<AisleConfigInfo> {

    public static final String __DB_NAME = "AisleConfigInfo";

    /**
     * Returned by getEntityId as this entity's id in the store's model.
     */
    public static final int __ENTITY_ID = 3;

    public static final String __ENTITY_NAME = "AisleConfigInfo";

    public static final Class<AisleConfigInfo> __ENTITY_CLASS = AisleConfigInfo.class;

    /**
     * Created once; getCursorFactory hands out this same instance on every call.
     */
    public static final CursorFactory<AisleConfigInfo> __CURSOR_FACTORY = new AisleConfigInfoCursor.Factory();

    @Internal
    static final AisleConfigInfoIdGetter __ID_GETTER = new AisleConfigInfoIdGetter();

    /**
     * Declared before the Property fields because each of them passes __INSTANCE to its
     * constructor. Static fields initialise in order, so moving this line below them would give
     * those Properties a null entity.
     */
    public final static AisleConfigInfo_ __INSTANCE = new AisleConfigInfo_();

    /**
     * The arguments are the entity info, the position in __ALL_PROPERTIES, the property id, the
     * Java type, the field name, the id flag and the database name. This is the only property
     * marked as the id.
     */
    public final static Property<AisleConfigInfo> id = new Property<>(__INSTANCE, 0, 1, Long.class, "id", true, "id");

    public final static Property<AisleConfigInfo> cabinetNum = new Property<>(__INSTANCE, 1, 2, Long.TYPE, "cabinetNum");

    /**
     * Position 2 and property id 3, so the cursor's __ID_aisleNum carries 3, matching the name of
     * its local __id3.
     */
    public final static Property<AisleConfigInfo> aisleNum = new Property<>(__INSTANCE, 2, 3, String.class, "aisleNum");

    /**
     * Integer.TYPE marks a primitive int field, unlike the boxed Long.class of id, which may be
     * null.
     */
    public final static Property<AisleConfigInfo> aisleVariety = new Property<>(__INSTANCE, 3, 4, Integer.TYPE, "aisleVariety");

    public final static Property<AisleConfigInfo> motorNum = new Property<>(__INSTANCE, 4, 5, Integer.TYPE, "motorNum");

    public final static Property<AisleConfigInfo> aislePrice = new Property<>(__INSTANCE, 5, 6, Double.TYPE, "aislePrice");

    public final static Property<AisleConfigInfo> aisleCapacity = new Property<>(__INSTANCE, 6, 7, Integer.TYPE, "aisleCapacity");

    public final static Property<AisleConfigInfo> aisleThreshold = new Property<>(__INSTANCE, 7, 8, Integer.TYPE, "aisleThreshold");

    public final static Property<AisleConfigInfo> aisleRepertory = new Property<>(__INSTANCE, 8, 9, Integer.TYPE, "aisleRepertory");

    public final static Property<AisleConfigInfo> aisleIsForbid = new Property<>(__INSTANCE, 9, 10, Integer.TYPE, "aisleIsForbid");

    public final static Property<AisleConfigInfo> goodsName = new Property<>(__INSTANCE, 10, 11, String.class, "goodsName");

    public final static Property<AisleConfigInfo> goodsCode = new Property<>(__INSTANCE, 11, 12, String.class, "goodsCode");

    public final static Property<AisleConfigInfo> goodsDescribe = new Property<>(__INSTANCE, 12, 13, String.class, "goodsDescribe");

    public final static Property<AisleConfigInfo> goodsSpecification = new Property<>(__INSTANCE, 13, 14, String.class, "goodsSpecification");

    public final static Property<AisleConfigInfo> goodsImageNetPath = new Property<>(__INSTANCE, 14, 15, String.class, "goodsImageNetPath");

    public final static Property<AisleConfigInfo> goodsVariety = new Property<>(__INSTANCE, 15, 16, String.class, "goodsVariety");

    public final static Property<AisleConfigInfo> goodsPriority = new Property<>(__INSTANCE, 16, 17, String.class, "goodsPriority");

    public final static Property<AisleConfigInfo> disableTime = new Property<>(__INSTANCE, 17, 18, String.class, "disableTime");

    public final static Property<AisleConfigInfo> edibleMode = new Property<>(__INSTANCE, 18, 19, String.class, "edibleMode");

    public final static Property<AisleConfigInfo> ageLimit = new Property<>(__INSTANCE, 19, 20, Integer.TYPE, "ageLimit");

    /**
     * A primitive boolean that the cursor stores as 1 or 0.
     */
    public final static Property<AisleConfigInfo> isFillState = new Property<>(__INSTANCE, 20, 21, Boolean.TYPE, "isFillState");

    /**
     * The order follows each Property's position argument, 0 to 20, giving 21 entries.
     */
    @SuppressWarnings("unchecked")
    public final static Property<AisleConfigInfo>[] __ALL_PROPERTIES = new Property[]{
            id,
            cabinetNum,
            aisleNum,
            aisleVariety,
            motorNum,
            aislePrice,
            aisleCapacity,
            aisleThreshold,
            aisleRepertory,
            aisleIsForbid,
            goodsName,
            goodsCode,
            goodsDescribe,
            goodsSpecification,
            goodsImageNetPath,
            goodsVariety,
            goodsPriority,
            disableTime,
            edibleMode,
            ageLimit,
            isFillState
    };

    public final static Property<AisleConfigInfo> __ID_PROPERTY = id;

    @Override
    public String getEntityName() {
        return __ENTITY_NAME;
    }

    @Override
    public Class<AisleConfigInfo> getEntityClass() {
        return __ENTITY_CLASS;
    }

    @Override
    public String getDbName() {
        return __DB_NAME;
    }

    @Override
    public Property<AisleConfigInfo>[] getAllProperties() {
        return __ALL_PROPERTIES;
    }

    @Override
    public Property<AisleConfigInfo> getIdProperty() {
        return __ID_PROPERTY;
    }

    @Override
    public IdGetter<AisleConfigInfo> getIdGetter() {
        return __ID_GETTER;
    }

    @Override
    public CursorFactory<AisleConfigInfo> getCursorFactory() {
        return __CURSOR_FACTORY;
    }

    @Override
    public int getEntityId() {
        return __ENTITY_ID;
    }

    /**
     * Reads the package-private id field directly and reports 0 for null, the value that marks an
     * object not yet stored.
     */
    @Internal
    static final class AisleConfigInfoIdGetter implements IdGetter<AisleConfigInfo> {
        @Override
        public long getId(AisleConfigInfo object) {
            Long id = object.id;
            return id != null ? id : 0;
        }
    }

}
