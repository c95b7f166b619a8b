/*
 * Stored record of a machine's number, work state, state details, time and sign, all strings, with
 * a Long id and no accessors.
 */
package com.nordatro.objectboxlib.table;

import io.objectbox.annotation.Entity;
import io.objectbox.annotation.Id;

/**
 * 机器状态保存信息
 * <p>
 * Fields are package-private: MachineStateSaveInfoCursor reads them and writes the id back.
 */
@Entity
public class MachineStateSaveInfo {
    @Id
    Long id;
    String machineNum;
    String machineWorkState;
    String machineStateInfo;
    String time;
    String sign;
}
