/*
 * Numbers the VMC action codes as int constants: CARD_READER stands alone at 4, the rest run from
 * 116 to 141 with no gaps, then 145 and 146. The fields are compile-time constants, so a switch on
 * an action code can use them as case labels.
 */
package com.nordatro.baixue.touch_bluesky.constant;

public class VMCAction {

    public static final int CARD_READER = 4;
    public static final int CONTAINER_CONNECT_INFO = 116;
    public static final int DUCT_INFO = 117;
    public static final int POLL = 118;
    public static final int SWALLOW_COIN_RECORD = 119;
    public static final int SIGN = 120;
    public static final int AISLE_FAULT_INFO = 121;
    public static final int SYSTEM_SETTING = 122;
    public static final int SALE_INFO = 123;
    public static final int SHIPMENT = 124;
    public static final int REALTIME_STATE = 125;
    public static final int CANCEL = 126;
    public static final int DUCT_PRICE = 127;
    public static final int ADD_GOODS = 128;
    public static final int POS_STATE_INFO = 129;

    public static final int ADJUST_INVEBTTORY = 130;
    public static final int VERSION_INFO = 131;
    public static final int GRID_STATE = 132;
    public static final int CURRENCY_INFO = 133;
    public static final int MDB_VERSION = 134;
    public static final int CARD_ADVANCE = 135;
    public static final int DEX_DATE = 136;
    public static final int WATER_STATE = 137;
    public static final int BUY_CONFIRM = 138;
    public static final int STROBE_STATE = 139;
    public static final int PARAM_EXPORT = 140;
    public static final int CONTROL_MODE = 141;
    /**
     * Declared before ASSIGN_CABINET_PRICE even though its value is higher; 142 to 144 are not
     * used here.
     */
    public static final int AGE_VERIFICATION_STATE = 146;
    public static final int ASSIGN_CABINET_PRICE = 145;

}
