/*
 * Writes MachineConfigInfo objects into an ObjectBox store. The nested Factory lets the store
 * build one cursor per transaction and native cursor handle. put streams the entity's 30 data
 * properties and its id to the native cursor in six collect calls: the first is flagged
 * PUT_FLAG_FIRST and the last PUT_FLAG_COMPLETE. put then copies the id the store returns back
 * into entity.id. Property ids are read once from MachineConfigInfo_ into static constants, so the
 * two classes must agree on every property.
 */
package com.nordatro.objectboxlib.table;

import io.objectbox.BoxStore;
import io.objectbox.Cursor;
import io.objectbox.Transaction;
import io.objectbox.internal.CursorFactory;

public final class MachineConfigInfoCursor extends Cursor<MachineConfigInfo> {
    /**
     * ObjectBox calls this through MachineConfigInfo_.__CURSOR_FACTORY. It just wraps the given
     * transaction and handle, so each cursor is bound to the transaction it was created for.
     */
    static final class Factory implements CursorFactory<MachineConfigInfo> {
        @Override
        public Cursor<MachineConfigInfo> createCursor(Transaction tx, long cursorHandle, BoxStore boxStoreForEntities) {
            return new MachineConfigInfoCursor(tx, cursorHandle, boxStoreForEntities);
        }
    }

    /**
     * This is the same instance MachineConfigInfo_ returns from getIdGetter, so the cursor and the
     * entity info both map a null id to 0.
     */
    private static final MachineConfigInfo_.MachineConfigInfoIdGetter ID_GETTER = MachineConfigInfo_.__ID_GETTER;

    /**
     * Each constant is the property's id from MachineConfigInfo_ (the third Property constructor
     * argument), not its ordinal. For example, cabinetId is declared with ordinal 1 and id 2, so
     * __ID_cabinetId is 2. put tags every value it sends with these ids.
     */
    private static final int __ID_cabinetId = MachineConfigInfo_.cabinetId.id;
    private static final int __ID_cabinetVariety = MachineConfigInfo_.cabinetVariety.id;
    private static final int __ID_temperatureControlMode = MachineConfigInfo_.temperatureControlMode.id;
    private static final int __ID_temperatureUnit = MachineConfigInfo_.temperatureUnit.id;
    private static final int __ID_temperatureMode = MachineConfigInfo_.temperatureMode.id;
    private static final int __ID_setTemperature = MachineConfigInfo_.setTemperature.id;
    private static final int __ID_cabinetSaleMode = MachineConfigInfo_.cabinetSaleMode.id;
    private static final int __ID_temperatureUpperLimit = MachineConfigInfo_.temperatureUpperLimit.id;
    private static final int __ID_temperatureLowerLimit = MachineConfigInfo_.temperatureLowerLimit.id;
    private static final int __ID_refrigerationStillTime = MachineConfigInfo_.refrigerationStillTime.id;
    private static final int __ID_defrostRunTime = MachineConfigInfo_.defrostRunTime.id;
    private static final int __ID_defrostStartTemperature = MachineConfigInfo_.defrostStartTemperature.id;
    private static final int __ID_defrostStopTemperature = MachineConfigInfo_.defrostStopTemperature.id;
    private static final int __ID_rebootTime = MachineConfigInfo_.rebootTime.id;
    private static final int __ID_lightControlMode = MachineConfigInfo_.lightControlMode.id;
    private static final int __ID_lightMode = MachineConfigInfo_.lightMode.id;
    private static final int __ID_lightStartTime = MachineConfigInfo_.lightStartTime.id;
    private static final int __ID_lightStopTime = MachineConfigInfo_.lightStopTime.id;
    private static final int __ID_energySavingMode = MachineConfigInfo_.energySavingMode.id;
    private static final int __ID_energySavingStartTime = MachineConfigInfo_.energySavingStartTime.id;
    private static final int __ID_energySavingStopTime = MachineConfigInfo_.energySavingStopTime.id;
    private static final int __ID_noDisturbMode = MachineConfigInfo_.noDisturbMode.id;
    private static final int __ID_noDisturbStartTime = MachineConfigInfo_.noDisturbStartTime.id;
    private static final int __ID_noDisturbStopTime = MachineConfigInfo_.noDisturbStopTime.id;
    private static final int __ID_saleInspectionControlMode = MachineConfigInfo_.saleInspectionControlMode.id;
    private static final int __ID_saleInspectionForbidCount = MachineConfigInfo_.saleInspectionForbidCount.id;
    private static final int __ID_liftMode = MachineConfigInfo_.liftMode.id;
    private static final int __ID_liftHeightData = MachineConfigInfo_.liftHeightData.id;
    private static final int __ID_waterValidTime = MachineConfigInfo_.waterValidTime.id;
    private static final int __ID_waterStillTime = MachineConfigInfo_.waterStillTime.id;

    /**
     * Passes the entity info singleton to the base Cursor along with the transaction and native
     * handle.
     */
    public MachineConfigInfoCursor(Transaction tx, long cursor, BoxStore boxStore) {
        super(tx, cursor, MachineConfigInfo_.__INSTANCE, boxStore);
    }

    /**
     * Returns 0 for an entity whose id is still null, which is the value put also uses as the key
     * for an object not yet stored.
     */
    @Override
    public long getId(MachineConfigInfo entity) {
        return ID_GETTER.getId(entity);
    }

    /**
     * Puts an object into its box.
     *
     * @return The ID of the object within its box.
     */
    @Override
    public long put(MachineConfigInfo entity) {
        // Strings go first, four per collect400000 call. A null string is paired with property id
        // 0 instead of its real id, so that slot is skipped and nothing is written for the
        // property; for example, with temperatureUnit null, __id3 is 0.
        String temperatureUnit = entity.temperatureUnit;
        int __id3 = temperatureUnit != null ? __ID_temperatureUnit : 0;
        String cabinetSaleMode = entity.cabinetSaleMode;
        int __id7 = cabinetSaleMode != null ? __ID_cabinetSaleMode : 0;
        String defrostStartTemperature = entity.defrostStartTemperature;
        int __id12 = defrostStartTemperature != null ? __ID_defrostStartTemperature : 0;
        String defrostStopTemperature = entity.defrostStopTemperature;
        int __id13 = defrostStopTemperature != null ? __ID_defrostStopTemperature : 0;
        // PUT_FLAG_FIRST opens the record on this native cursor, so it belongs on the first
        // collect call only. The key is 0 here because the real id is passed only on the
        // completing call.
        collect400000(this.cursor, 0, PUT_FLAG_FIRST, __id3, temperatureUnit, __id7, cabinetSaleMode, __id12,
                defrostStartTemperature, __id13, defrostStopTemperature);

        String rebootTime = entity.rebootTime;
        int __id14 = rebootTime != null ? __ID_rebootTime : 0;
        String lightStartTime = entity.lightStartTime;
        int __id17 = lightStartTime != null ? __ID_lightStartTime : 0;
        String lightStopTime = entity.lightStopTime;
        int __id18 = lightStopTime != null ? __ID_lightStopTime : 0;
        String energySavingStartTime = entity.energySavingStartTime;
        int __id20 = energySavingStartTime != null ? __ID_energySavingStartTime : 0;
        // Flags 0 adds these values to the record opened above, so this call must come after the
        // PUT_FLAG_FIRST call and before the completing one.
        collect400000(this.cursor, 0, 0, __id14, rebootTime, __id17, lightStartTime, __id18,
                lightStopTime, __id20, energySavingStartTime);

        String energySavingStopTime = entity.energySavingStopTime;
        int __id21 = energySavingStopTime != null ? __ID_energySavingStopTime : 0;
        String noDisturbStartTime = entity.noDisturbStartTime;
        int __id23 = noDisturbStartTime != null ? __ID_noDisturbStartTime : 0;
        String noDisturbStopTime = entity.noDisturbStopTime;
        int __id24 = noDisturbStopTime != null ? __ID_noDisturbStopTime : 0;
        String liftHeightData = entity.liftHeightData;
        int __id28 = liftHeightData != null ? __ID_liftHeightData : 0;
        // This last string batch covers the remaining four String properties, ending with
        // liftHeightData; after it, all 12 strings have been sent.
        collect400000(this.cursor, 0, 0, __id21, energySavingStopTime, __id23, noDisturbStartTime, __id24,
                noDisturbStopTime, __id28, liftHeightData);

        // The numeric properties go through collect313311 with every string and byte-array slot
        // unused (id 0, null). Six values fill the three long slots and the three int slots; int
        // fields such as cabinetVariety are widened to long by Java in the long slots. The
        // trailing float and double slots stay at id 0.
        collect313311(this.cursor, 0, 0, 0, null, 0, null, 0, null, 0, null, __ID_cabinetId,
                entity.cabinetId, __ID_cabinetVariety, entity.cabinetVariety, __ID_temperatureControlMode,
                entity.temperatureControlMode, __ID_temperatureMode, entity.temperatureMode,
                __ID_setTemperature, entity.setTemperature, __ID_temperatureUpperLimit,
                entity.temperatureUpperLimit, 0, 0, 0, 0);
        // This is the second batch of six numeric values, in the same slot layout and still with
        // flags 0.
        collect313311(this.cursor, 0, 0, 0, null, 0, null, 0, null, 0, null, __ID_temperatureLowerLimit,
                entity.temperatureLowerLimit, __ID_refrigerationStillTime, entity.refrigerationStillTime,
                __ID_defrostRunTime, entity.defrostRunTime, __ID_lightControlMode, entity.lightControlMode,
                __ID_lightMode, entity.lightMode, __ID_energySavingMode, entity.energySavingMode, 0, 0, 0, 0);
        // A null id becomes key 0, so the store assigns a new id; a non-null id writes the record
        // under that id. PUT_FLAG_COMPLETE closes the record, so this must be the last collect
        // call, and it returns the id actually used.
        Long id = entity.id;
        long __assignedId = collect313311(this.cursor, id != null ? id : 0L, PUT_FLAG_COMPLETE, 0, null, 0, null, 0,
                null, 0, null, __ID_noDisturbMode, entity.noDisturbMode, __ID_saleInspectionControlMode,
                entity.saleInspectionControlMode, __ID_saleInspectionForbidCount,
                entity.saleInspectionForbidCount, __ID_liftMode, entity.liftMode, __ID_waterValidTime,
                entity.waterValidTime, __ID_waterStillTime, entity.waterStillTime, 0, 0, 0, 0);
        // Writing the id back means a later put of the same object goes to the same record instead
        // of creating another.
        entity.id = __assignedId;
        return __assignedId;
    }
}
