/*
 * String flags naming machine states, plus machineStateFlag, a shared static field that any class
 * can reassign.
 */
package com.nordatro.baixue.touch_bluesky.constant;

public class MachineStateConstants {
    /**
     * 无串口数据
     */
    public static final String FLAG_NO_SERIAL_DATA = "flag_no_serial_data";
    public static final String FLAG_NORMAL = "flag_normal";
    public static final String FLAG_OPEN_DOOR = "flag_open_door";
    public static final String FLAG_CLOSE_DOWN = "flag_close_down";
    public static final String FLAG_MANAGEMENT = "flag_management";


    /**
     * Starts empty, which equals none of the flags above.
     */
    public static String machineStateFlag = "";


}
