/*
 * Writes RealMachineStateInfo objects into an ObjectBox store through a native cursor handle. put
 * reads the entity's package-private fields and sends them in three collect313311 calls that
 * together form one record. The last call returns the record's key, which put stores back into the
 * entity. Property ids come from RealMachineStateInfo_ and are read once when this class loads.
 * The nested Factory is what RealMachineStateInfo_ hands out to build a cursor for a transaction.
 */
package com.nordatro.objectboxlib.table;

import io.objectbox.BoxStore;
import io.objectbox.Cursor;
import io.objectbox.Transaction;
import io.objectbox.internal.CursorFactory;

public final class RealMachineStateInfoCursor extends Cursor<RealMachineStateInfo> {
  private final static RealMachineStateInfo_.RealMachineStateInfoIdGetter ID_GETTER = RealMachineStateInfo_.__ID_GETTER;

  /**
   * Each constant is the property id declared in RealMachineStateInfo_; for example cabinetId is 2
   * and billWorkState is 19. put tags every value with one of these, so the store knows which
   * property it belongs to.
   */
  private final static int __ID_cabinetId = RealMachineStateInfo_.cabinetId.id;
  private final static int __ID_realCabinetTemperature = RealMachineStateInfo_.realCabinetTemperature.id;
  private final static int __ID_realDefrostTemperature = RealMachineStateInfo_.realDefrostTemperature.id;
  private final static int __ID_environmentTemperature = RealMachineStateInfo_.environmentTemperature.id;
  private final static int __ID_saleInspectionState = RealMachineStateInfo_.saleInspectionState.id;
  private final static int __ID_temperatureControlState = RealMachineStateInfo_.temperatureControlState.id;
  private final static int __ID_compressorWorkState = RealMachineStateInfo_.compressorWorkState.id;
  private final static int __ID_evaporationFanWorkState = RealMachineStateInfo_.evaporationFanWorkState.id;
  private final static int __ID_hotWorkState = RealMachineStateInfo_.hotWorkState.id;
  private final static int __ID_bottomSwitchState = RealMachineStateInfo_.bottomSwitchState.id;
  private final static int __ID_fetchDoorSwitchState = RealMachineStateInfo_.fetchDoorSwitchState.id;
  private final static int __ID_originSwitchState = RealMachineStateInfo_.originSwitchState.id;
  private final static int __ID_gateFrontLimitSwitchState = RealMachineStateInfo_.gateFrontLimitSwitchState.id;
  private final static int __ID_gateBackLimitSwitchState = RealMachineStateInfo_.gateBackLimitSwitchState.id;
  private final static int __ID_machineWorkMode = RealMachineStateInfo_.machineWorkMode.id;
  private final static int __ID_machineState = RealMachineStateInfo_.machineState.id;
  private final static int __ID_coinWorkState = RealMachineStateInfo_.coinWorkState.id;
  private final static int __ID_billWorkState = RealMachineStateInfo_.billWorkState.id;

  public RealMachineStateInfoCursor(Transaction tx, long cursor, BoxStore boxStore) {
    super(tx, cursor, RealMachineStateInfo_.__INSTANCE, boxStore);
  }

  @Override
  public final long getId(RealMachineStateInfo entity) {
    // Delegates to RealMachineStateInfo_'s id getter, which reads the primitive id field, so an
    // entity that was never stored reports 0.
    return ID_GETTER.getId(entity);
  }

  @Override
  public final long put(RealMachineStateInfo entity) {
    // Each collect313311 call has one double slot, so the three temperatures need three calls.
    // This first call passes key 0 and flag 1 to open the record. It fills the six long and int
    // pairs with cabinetId and five int codes. The four string and byte-array pairs go as 0 and
    // null, and the float pair as 0 and 0, so those slots stay unused.
    collect313311(cursor, 0, 1, 0, null, 0, null, 0, null, 0, null, __ID_cabinetId, entity.cabinetId, __ID_saleInspectionState, entity.saleInspectionState, __ID_temperatureControlState, entity.temperatureControlState, __ID_compressorWorkState, entity.compressorWorkState, __ID_evaporationFanWorkState, entity.evaporationFanWorkState, __ID_hotWorkState, entity.hotWorkState, 0, 0, __ID_realCabinetTemperature, entity.realCabinetTemperature);
    // The middle call uses flag 0. It adds six more int codes and the defrost temperature to the
    // open record without closing it.
    collect313311(cursor, 0, 0, 0, null, 0, null, 0, null, 0, null, __ID_bottomSwitchState, entity.bottomSwitchState, __ID_fetchDoorSwitchState, entity.fetchDoorSwitchState, __ID_originSwitchState, entity.originSwitchState, __ID_gateFrontLimitSwitchState, entity.gateFrontLimitSwitchState, __ID_gateBackLimitSwitchState, entity.gateBackLimitSwitchState, __ID_machineWorkMode, entity.machineWorkMode, 0, 0, __ID_realDefrostTemperature, entity.realDefrostTemperature);
    // Only this last call passes the entity's key and flag 2, which closes the record. It carries
    // the last three int codes, four unused zero pairs and the environment temperature. Its return
    // value, the key the store used, is assigned to entity.id and returned, so an entity put with
    // id 0 comes back holding its new key.
    return entity.id = collect313311(cursor, entity.id, 2, 0, null, 0, null, 0, null, 0, null, __ID_machineState, entity.machineState, __ID_coinWorkState, entity.coinWorkState, __ID_billWorkState, entity.billWorkState, 0, 0, 0, 0, 0, 0, 0, 0, __ID_environmentTemperature, entity.environmentTemperature);
  }

  /**
   * Builds a cursor bound to the given transaction and native cursor handle.
   * RealMachineStateInfo_.__CURSOR_FACTORY holds an instance of it.
   */
  static final class Factory implements CursorFactory<RealMachineStateInfo> {
    @Override
    public Cursor<RealMachineStateInfo> createCursor(Transaction tx, long cursorHandle, BoxStore boxStoreForEntities) {
      return new RealMachineStateInfoCursor(tx, cursorHandle, boxStoreForEntities);
    }
  }
}
