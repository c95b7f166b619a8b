/*
 * Describes the RealMachineStateInfo entity to ObjectBox: its name, entity id 13, Java class,
 * cursor factory, id getter and one Property per stored field. Each Property records the field's
 * position, its property id, its Java type and its name. __ALL_PROPERTIES lists them in position
 * order. RealMachineStateInfoCursor reads its property ids from these constants when it loads. The
 * interface methods return either these static values or the same literals again.
 */
package com.nordatro.objectboxlib.table;

import io.objectbox.EntityInfo;
import io.objectbox.Property;
import io.objectbox.internal.CursorFactory;
import io.objectbox.internal.IdGetter;

public final class RealMachineStateInfo_ implements EntityInfo<RealMachineStateInfo> {

  /**
   * getEntityName and getDbName return their own copies of this name literal rather than reading
   * these fields. A rename must therefore change all four places.
   */
  public static final String __DB_NAME = "RealMachineStateInfo";

  /**
   * getEntityId returns the literal 13 instead of this field, so the two must change together.
   */
  public static final int __ENTITY_ID = 13;

  public static final String __ENTITY_NAME = "RealMachineStateInfo";

  public static final Class<RealMachineStateInfo> __ENTITY_CLASS = RealMachineStateInfo.class;

  /**
   * The factory the store uses to create RealMachineStateInfoCursor instances for this entity.
   */
  public static final CursorFactory<RealMachineStateInfo> __CURSOR_FACTORY = new RealMachineStateInfoCursor.Factory();

  static final RealMachineStateInfoIdGetter __ID_GETTER = new RealMachineStateInfoIdGetter();

  // Has to be initialized before the properties below, which refer to it.
  public static final RealMachineStateInfo_ __INSTANCE = new RealMachineStateInfo_();

  /**
   * The arguments are the entity info, the position in __ALL_PROPERTIES (0), the property id (1),
   * the Java type, the field name, the flag marking the id property, and the stored name.
   * Positions run from 0 to 18 and ids from 1 to 19, and each id is one more than its position.
   */
  public static final Property<RealMachineStateInfo> id = new Property<>(__INSTANCE, 0, 1, long.class, "id", true, "id");

  public static final Property<RealMachineStateInfo> cabinetId = new Property<>(__INSTANCE, 1, 2, long.class, "cabinetId");

  /**
   * The three temperature properties are typed double.class, matching the double slot each cursor
   * call sends one of them in.
   */
  public static final Property<RealMachineStateInfo> realCabinetTemperature = new Property<>(__INSTANCE, 2, 3, double.class, "realCabinetTemperature");

  public static final Property<RealMachineStateInfo> realDefrostTemperature = new Property<>(__INSTANCE, 3, 4, double.class, "realDefrostTemperature");

  public static final Property<RealMachineStateInfo> environmentTemperature = new Property<>(__INSTANCE, 4, 5, double.class, "environmentTemperature");

  /**
   * The remaining properties are int.class, one per int state code. The cursor sends each one in a
   * numeric slot tagged with its id.
   */
  public static final Property<RealMachineStateInfo> saleInspectionState = new Property<>(__INSTANCE, 5, 6, int.class, "saleInspectionState");

  public static final Property<RealMachineStateInfo> temperatureControlState = new Property<>(__INSTANCE, 6, 7, int.class, "temperatureControlState");

  public static final Property<RealMachineStateInfo> compressorWorkState = new Property<>(__INSTANCE, 7, 8, int.class, "compressorWorkState");

  public static final Property<RealMachineStateInfo> evaporationFanWorkState = new Property<>(__INSTANCE, 8, 9, int.class, "evaporationFanWorkState");

  public static final Property<RealMachineStateInfo> hotWorkState = new Property<>(__INSTANCE, 9, 10, int.class, "hotWorkState");

  public static final Property<RealMachineStateInfo> bottomSwitchState = new Property<>(__INSTANCE, 10, 11, int.class, "bottomSwitchState");

  public static final Property<RealMachineStateInfo> fetchDoorSwitchState = new Property<>(__INSTANCE, 11, 12, int.class, "fetchDoorSwitchState");

  public static final Property<RealMachineStateInfo> originSwitchState = new Property<>(__INSTANCE, 12, 13, int.class, "originSwitchState");

  public static final Property<RealMachineStateInfo> gateFrontLimitSwitchState = new Property<>(__INSTANCE, 13, 14, int.class, "gateFrontLimitSwitchState");

  public static final Property<RealMachineStateInfo> gateBackLimitSwitchState = new Property<>(__INSTANCE, 14, 15, int.class, "gateBackLimitSwitchState");

  public static final Property<RealMachineStateInfo> machineWorkMode = new Property<>(__INSTANCE, 15, 16, int.class, "machineWorkMode");

  public static final Property<RealMachineStateInfo> machineState = new Property<>(__INSTANCE, 16, 17, int.class, "machineState");

  public static final Property<RealMachineStateInfo> coinWorkState = new Property<>(__INSTANCE, 17, 18, int.class, "coinWorkState");

  public static final Property<RealMachineStateInfo> billWorkState = new Property<>(__INSTANCE, 18, 19, int.class, "billWorkState");

  /**
   * Marked unchecked because a generic array cannot be created directly. Entries sit in the same
   * order as the positions given to each Property, so index n holds the property at position n,
   * for example index 2 is realCabinetTemperature.
   */
  @SuppressWarnings("unchecked")
  public static final Property<RealMachineStateInfo>[] __ALL_PROPERTIES = new Property[]{
      id,
      cabinetId,
      realCabinetTemperature,
      realDefrostTemperature,
      environmentTemperature,
      saleInspectionState,
      temperatureControlState,
      compressorWorkState,
      evaporationFanWorkState,
      hotWorkState,
      bottomSwitchState,
      fetchDoorSwitchState,
      originSwitchState,
      gateFrontLimitSwitchState,
      gateBackLimitSwitchState,
      machineWorkMode,
      machineState,
      coinWorkState,
      billWorkState
  };

  public static final Property<RealMachineStateInfo> __ID_PROPERTY = id;

  @Override
  public String getEntityName() {
    return "RealMachineStateInfo";
  }

  @Override
  public Class<RealMachineStateInfo> getEntityClass() {
    return RealMachineStateInfo.class;
  }

  @Override
  public String getDbName() {
    return "RealMachineStateInfo";
  }

  @Override
  public Property<RealMachineStateInfo>[] getAllProperties() {
    return __ALL_PROPERTIES;
  }

  @Override
  public Property<RealMachineStateInfo> getIdProperty() {
    return __ID_PROPERTY;
  }

  @Override
  public IdGetter<RealMachineStateInfo> getIdGetter() {
    return __ID_GETTER;
  }

  @Override
  public CursorFactory<RealMachineStateInfo> getCursorFactory() {
    return __CURSOR_FACTORY;
  }

  @Override
  public int getEntityId() {
    return 13;
  }

  /**
   * Reads the primitive long id field directly, so an entity that has not been stored reports its
   * default of 0.
   */
  static final class RealMachineStateInfoIdGetter implements IdGetter<RealMachineStateInfo> {
    @Override
    public long getId(RealMachineStateInfo object) {
      return object.id;
    }
  }
}
