/*
 * Describes the UpgradeAisleDriveSoftwareInfo entity to ObjectBox: six typed properties, the
 * entity name, its model id, a cursor factory and an id getter, all held in static fields. Each
 * EntityInfo getter returns one of these shared objects, so every caller sees the same instances.
 * Static initialization runs top to bottom, so the singleton must exist before the properties, and
 * the properties before the array that lists them. The id getter reports an unset (null) id as 0.
 */
package com.nordatro.objectboxlib.table;

import io.objectbox.EntityInfo;
import io.objectbox.Property;
import io.objectbox.internal.CursorFactory;
import io.objectbox.internal.IdGetter;

public final class UpgradeAisleDriveSoftwareInfo_ implements EntityInfo<UpgradeAisleDriveSoftwareInfo> {

    /**
     * This field is declared first because each Property below receives it during static
     * initialization. If it came later, those constructors would be passed null.
     */
    public static final UpgradeAisleDriveSoftwareInfo_ __INSTANCE = new UpgradeAisleDriveSoftwareInfo_();

    // Leave initialization of properties here, as they are used to statically initialize the property list.

    public static final Property<UpgradeAisleDriveSoftwareInfo> id = new Property<>(__INSTANCE, 0, 1, Long.class, "id",
            true, "id");

    /**
     * Each Property gets an ordinal (0 to 5) and a model property id (1 to 6). For example,
     * infoVariety is ordinal 1 and id 2. Only the id property passes the extra true flag and a
     * separate DB name.
     */
    public static final Property<UpgradeAisleDriveSoftwareInfo> infoVariety = new Property<>(__INSTANCE, 1, 2, int.class, "infoVariety");

    public static final Property<UpgradeAisleDriveSoftwareInfo> versionCode = new Property<>(__INSTANCE, 2, 3, int.class, "versionCode");

    public static final Property<UpgradeAisleDriveSoftwareInfo> versionName = new Property<>(__INSTANCE, 3, 4, String.class, "versionName");

    public static final Property<UpgradeAisleDriveSoftwareInfo> dataPackageItemNumber = new Property<>(__INSTANCE, 4, 5, int.class, "dataPackageItemNumber");

    public static final Property<UpgradeAisleDriveSoftwareInfo> fileCrcValue = new Property<>(__INSTANCE, 5, 6, String.class, "fileCrcValue");

    /**
     * The array order follows the ordinals 0 to 5, so the position of each entry matches its
     * property's ordinal.
     */
    public static final Property<UpgradeAisleDriveSoftwareInfo>[] __ALL_PROPERTIES = new Property[]{
            id,
            infoVariety,
            versionCode,
            versionName,
            dataPackageItemNumber,
            fileCrcValue
    };

    /**
     * This aliases id, which is the only property built with the id flag set.
     */
    public static final Property<UpgradeAisleDriveSoftwareInfo> __ID_PROPERTY = id;

    public static final Class<UpgradeAisleDriveSoftwareInfo> __ENTITY_CLASS = UpgradeAisleDriveSoftwareInfo.class;

    /**
     * DB name of this entity.
     */
    public static final String __DB_NAME = "UpgradeAisleDriveSoftwareInfo";

    /**
     * Name of this entity in ObjectBox DB.
     */
    public static final String __ENTITY_NAME = "UpgradeAisleDriveSoftwareInfo";

    /**
     * ID of this entity as registered in the model.
     */
    public static final int __ENTITY_ID = 19;

    public static final CursorFactory<UpgradeAisleDriveSoftwareInfo> __CURSOR_FACTORY = new UpgradeAisleDriveSoftwareInfoCursor.Factory();

    /**
     * This field is package-private, and getIdGetter returns this one shared instance.
     */
    static final UpgradeAisleDriveSoftwareInfoIdGetter __ID_GETTER = new UpgradeAisleDriveSoftwareInfoIdGetter();

    @Override
    public String getEntityName() {
        return __ENTITY_NAME;
    }

    @Override
    public Class<UpgradeAisleDriveSoftwareInfo> getEntityClass() {
        return __ENTITY_CLASS;
    }

    @Override
    public String getDbName() {
        return __DB_NAME;
    }

    @Override
    public Property<UpgradeAisleDriveSoftwareInfo>[] getAllProperties() {
        return __ALL_PROPERTIES;
    }

    @Override
    public Property<UpgradeAisleDriveSoftwareInfo> getIdProperty() {
        return __ID_PROPERTY;
    }

    @Override
    public IdGetter<UpgradeAisleDriveSoftwareInfo> getIdGetter() {
        return __ID_GETTER;
    }

    @Override
    public CursorFactory<UpgradeAisleDriveSoftwareInfo> getCursorFactory() {
        return __CURSOR_FACTORY;
    }

    @Override
    public int getEntityId() {
        return __ENTITY_ID;
    }

    /**
     * Reads the entity's ID, 0 when it is not set.
     */
    static final class UpgradeAisleDriveSoftwareInfoIdGetter implements IdGetter<UpgradeAisleDriveSoftwareInfo> {

        @Override
        public long getId(UpgradeAisleDriveSoftwareInfo entity) {
            Long id = entity.id;
            // A null id is returned as 0 instead of being unboxed, which would throw. For example,
            // a stored id of 5 gives 5, while a fresh entity with no id gives 0.
            return id != null ? id : 0;
        }
    }
}
