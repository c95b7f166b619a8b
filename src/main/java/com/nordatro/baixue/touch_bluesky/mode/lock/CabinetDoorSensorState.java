package com.nordatro.baixue.touch_bluesky.mode.lock;

/**
 * 此类中的方法和字段名用的 "relayOne" 注意不要被误认为是 继电器1
 * <p>
 * relayOneDoorDetection 的含义并不是 继电器1 的门检测
 * 而是第1个继电器板所控制的锁体的 “门检测”
 * <p>
 * relayOneLockCoreDetection 的含义并不是 继电器1 的锁芯检测
 * 而是第1个继电器板所控制的锁体的 “锁芯检测”
 *
 */

public class CabinetDoorSensorState {
    /**
     * Expected values of both detection fields. The fields are plain Strings, so the setters store
     * any other text or null unchanged, and a field stays null until its setter is called.
     */
    public static final String DOOR_LOCK_OPEN = "open";
    public static final String DOOR_LOCK_CLOSE = "close";

    private String relayOneDoorDetection; //下位机发过来的“门检测”的字符串，值为open或者close
    private String relayOneLockCoreDetection; //下位机发过来的“锁芯检测”的字符串，值为open或者close


    public String getRelayOneDoorDetection() {
        return relayOneDoorDetection;
    }

    public void setRelayOneDoorDetection(String relayOneDoorDetection) {
        this.relayOneDoorDetection = relayOneDoorDetection;
    }

    public String getRelayOneLockCoreDetection() {
        return relayOneLockCoreDetection;
    }

    public void setRelayOneLockCoreDetection(String relayOneLockCoreDetection) {
        this.relayOneLockCoreDetection = relayOneLockCoreDetection;
    }

}
