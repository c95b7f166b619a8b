/*
 * Saves UpgradeAisleDriveSoftwareInfo objects into ObjectBox. put reads the entity's fields and
 * sends them, with property ids cached from UpgradeAisleDriveSoftwareInfo_, in one native collect
 * call, then stores the returned id on the entity. Factory is what the metadata class gives the
 * store for creating these cursors.
 */
package com.nordatro.objectboxlib.table;

import io.objectbox.BoxStore;
import io.objectbox.Cursor;
import io.objectbox.Transaction;
import io.objectbox.internal.CursorFactory;

@SuppressWarnings("unused")
public final class UpgradeAisleDriveSoftwareInfoCursor extends Cursor<UpgradeAisleDriveSoftwareInfo> {

    private final static UpgradeAisleDriveSoftwareInfo_.UpgradeAisleDriveSoftwareInfoIdGetter ID_GETTER = UpgradeAisleDriveSoftwareInfo_.__ID_GETTER;

    /**
     * The ids are looked up once, when the class loads, rather than on every put.
     */
    private final static int __ID_infoVariety = UpgradeAisleDriveSoftwareInfo_.infoVariety.id;
    private final static int __ID_versionCode = UpgradeAisleDriveSoftwareInfo_.versionCode.id;
    private final static int __ID_versionName = UpgradeAisleDriveSoftwareInfo_.versionName.id;
    private final static int __ID_dataPackageItemNumber = UpgradeAisleDriveSoftwareInfo_.dataPackageItemNumber.id;
    private final static int __ID_fileCrcValue = UpgradeAisleDriveSoftwareInfo_.fileCrcValue.id;

    public UpgradeAisleDriveSoftwareInfoCursor(Transaction tx, long cursor, BoxStore boxStore) {
        super(tx, cursor, UpgradeAisleDriveSoftwareInfo_.__INSTANCE, boxStore);
    }

    @Override
    public long getId(UpgradeAisleDriveSoftwareInfo entity) {
        return ID_GETTER.getId(entity);
    }

    @Override
    public long put(UpgradeAisleDriveSoftwareInfo entity) {
        Long id = entity.id;
        String versionName = entity.versionName;
        // A null string gets property id 0 so the store skips it; for example, a null fileCrcValue
        // gives __fileCrcValue 0.
        int __versionName = versionName != null ? __ID_versionName : 0;
        String fileCrcValue = entity.fileCrcValue;
        int __fileCrcValue = fileCrcValue != null ? __ID_fileCrcValue : 0;

        // Flag 3 makes this one call the whole put. The two strings fill the first string slots,
        // and the unused third string and the byte array get 0 and null. The three ints take the
        // first numeric slots, with all remaining slots zeroed. A null id is sent as 0 to ask the
        // store for a new one.
        long __id = collect313311(cursor, id != null ? id : 0, 3,
                __versionName, versionName, __fileCrcValue, fileCrcValue,
                0, null, 0, null,
                __ID_infoVariety, entity.infoVariety, __ID_versionCode, entity.versionCode,
                __ID_dataPackageItemNumber, entity.dataPackageItemNumber, 0, 0,
                0, 0, 0, 0,
                0, 0, 0, 0);

        // Writing the id back makes re-putting this object update the same record.
        entity.id = __id;
        return __id;
    }

   static final class Factory implements CursorFactory<UpgradeAisleDriveSoftwareInfo> {
        @Override
        public Cursor<UpgradeAisleDriveSoftwareInfo> createCursor(Transaction tx, long cursor, BoxStore boxStore) {
            return new UpgradeAisleDriveSoftwareInfoCursor(tx, cursor, boxStore);
        }
    }
}
