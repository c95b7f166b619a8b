/*
 * Writes MachineStateSaveInfo objects into an ObjectBox store in two native collect calls.
 * collect400000 with PUT_FLAG_FIRST carries four of the five String properties. Then collect313311
 * with PUT_FLAG_COMPLETE carries sign and the id and returns the id used, which put stores back
 * into entity.id. The nested Factory builds one cursor per transaction and handle, and the
 * property ids come from MachineStateSaveInfo_.
 */
package com.nordatro.objectboxlib.table;

import io.objectbox.BoxStore;
import io.objectbox.Cursor;
import io.objectbox.Transaction;
import io.objectbox.internal.CursorFactory;

public final class MachineStateSaveInfoCursor extends Cursor<MachineStateSaveInfo> {
    static final class Factory implements CursorFactory<MachineStateSaveInfo> {
        @Override
        public Cursor<MachineStateSaveInfo> createCursor(Transaction tx, long cursorHandle, BoxStore boxStoreForEntities) {
            return new MachineStateSaveInfoCursor(tx, cursorHandle, boxStoreForEntities);
        }
    }

    private static final MachineStateSaveInfo_.MachineStateSaveInfoIdGetter ID_GETTER = MachineStateSaveInfo_.__ID_GETTER;

    private static final int __ID_machineNum = MachineStateSaveInfo_.machineNum.id;
    private static final int __ID_machineWorkState = MachineStateSaveInfo_.machineWorkState.id;
    private static final int __ID_machineStateInfo = MachineStateSaveInfo_.machineStateInfo.id;
    private static final int __ID_time = MachineStateSaveInfo_.time.id;
    private static final int __ID_sign = MachineStateSaveInfo_.sign.id;

    public MachineStateSaveInfoCursor(Transaction tx, long cursor, BoxStore boxStore) {
        super(tx, cursor, MachineStateSaveInfo_.__INSTANCE, boxStore);
    }

    @Override
    public long getId(MachineStateSaveInfo entity) {
        return ID_GETTER.getId(entity);
    }

    /**
     * Puts an object into its box.
     *
     * @return The ID of the object within its box.
     */
    @Override
    public long put(MachineStateSaveInfo entity) {
        // A null string is sent with property id 0, so its slot is skipped; for example, a null
        // time makes __id5 0.
        String machineNum = entity.machineNum;
        int __id1 = machineNum != null ? __ID_machineNum : 0;
        String machineWorkState = entity.machineWorkState;
        int __id2 = machineWorkState != null ? __ID_machineWorkState : 0;
        String machineStateInfo = entity.machineStateInfo;
        int __id3 = machineStateInfo != null ? __ID_machineStateInfo : 0;
        String time = entity.time;
        int __id5 = time != null ? __ID_time : 0;
        collect400000(this.cursor, 0, PUT_FLAG_FIRST, __id1, machineNum, __id2, machineWorkState, __id3,
                machineStateInfo, __id5, time);

        // sign takes the first string slot of the completing call because collect400000 holds only
        // four strings; every other slot is id 0 with a zero value. A null id becomes key 0, so
        // the store assigns one.
        Long id = entity.id;
        String sign = entity.sign;
        int __id6 = sign != null ? __ID_sign : 0;
        long __assignedId = collect313311(this.cursor, id != null ? id : 0L, PUT_FLAG_COMPLETE, __id6, sign, 0, null,
                0, null, 0, null, 0, 0L, 0, 0L, 0, 0L, 0, 0, 0, 0, 0, 0, 0, 0.0F,
                0, 0.0);
        // Copying the id back means putting the same object again updates this record instead of
        // adding a new one.
        entity.id = __assignedId;
        return __assignedId;
    }
}
