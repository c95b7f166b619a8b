/*
 * Integer codes for machine configuration: on-off switches, aisle state and type, light and
 * temperature modes, temperature units and machine types. Values repeat across groups, so a 0
 * means open, normal, disabled or cold depending on which field it came from.
 */
package com.nordatro.baixue.touch_bluesky.constant;

public class MachineConfigConstant {

    /**
     * Switches here use 0 for open and 1 for close, so a plain zero-is-off test would read them
     * backwards.
     */
    public static final int MACHINE_SALE_INSPECTION_CONTROL_OPEN = 0;
    public static final int MACHINE_SALE_INSPECTION_CONTROL_CLOSE = 1;

    public static final int MACHINE_TEMPERATURE_CONTROL_OPEN = 0;
    public static final int MACHINE_TEMPERATURE_CONTROL_CLOSE = 1;

    public static final int MACHINE_LIFT_CONTROL_OPEN = 0;
    public static final int MACHINE_LIFT_CONTROL_CLOSE = 1;

    /**
     * A fixed count of 3, by name the limit tied to sale inspection.
     */
    public static final int SALE_INSPECTION_FORBID_COUNT = 3;

    // 通道正常
    public static final int AISLE_NORMAL = 0;
    // 通道故障
    public static final int AISLE_ERROR = 1;

    // 灯光禁用
    public static final int LIGHT_MODE_DISABLE = 0;
    // 灯光启用
    public static final int LIGHT_MODE_ENABLE = 1;
    // 灯光常亮
    public static final int LIGHT_MODE_ALWAYS = 2;
    // 灯光不支持
    public static final int LIGHT_MODE_UNSUPPORTED = 3;

    // 灯光控制（开）
    public static final int LIGHT_OPEN = 0;
    // 灯光控制（关）
    public static final int LIGHT_CLOSE = 1;

    // 温度禁用
    public static final int TEMPERATURE_MODE_DISABLE = 2;
    // 温度不支持
    public static final int TEMPERATURE_MODE_UNSUPPORTED = 3;

    // 摄氏度
    public static final String TEMPERATURE_UNIT_CELSIUS = "C";
    // 华氏度
    public static final String TEMPERATURE_UNIT_FAHRENHEIT = "F";

    // 制冷模式
    public static final int TEMPERATURE_MODE_COLD = 0;
    // 制热模式
    public static final int TEMPERATURE_MODE_HEAT = 1;

    // （普通）单电机通道
    public static final int AISLE_SINGLE_MOTOR = 0;

    // 弹簧通道类型
    public static final int AISLE_VARIETY_SPRING = 0;

    // 机器类型（1：饮料 2：综合 3：格子）
    public static final int DRINK = 1;
    /**
     * Machine types start at 1, so 0 matches none of them.
     */
    public static final int SYNTHESIS = 2;
    public static final int GRID = 3;

}
