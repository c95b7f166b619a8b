/*
 * Builds hex command frames for a relay board as Modbus RTU-style messages. Each frame is a
 * one-byte slave address, a function code and its fields. Each is closed with the LockCrc16Util
 * CRC, appended low byte first by swapping the two halves of its 4-character result. The byte
 * count passed to CRC16Calc must equal the frame length in bytes before the CRC.
 */
package com.nordatro.baixue.touch_bluesky.util;

/**
 * 锁操作指令创建工具
 */

public class LockOrderUtil {

    /**
     * 开门关门命令
     */
    public static final String DOOR_OPERATION_OPEN = "door_operation_open";//开
    /**
     * Any doorOpen value other than DOOR_OPERATION_OPEN is treated as close by every builder here.
     */
    public static final String DOOR_OPERATION_CLOSE = "door_operation_close";//关

    /**
     * 控制继电器开关门
     *
     * @param address  传入地址
     * @param relNo    继电器数量一样
     * @param doorOpen 开门还是关门
     */
    public static String lockOperationOrder(int address, int relNo, String doorOpen) {
        StringBuilder switchCmd = new StringBuilder();
        switchCmd.append(StringUtil.changeCharLength(Integer.toHexString(address), 2));//传入地址
        // Function 05 writes one coil; relNo is the coil address as 4 hex digits, and FF00
        // switches it on while 0000 switches it off.
        switchCmd.append("05");//功能码

        switchCmd.append(StringUtil.changeCharLength(Integer.toHexString(relNo), 4));//转为16进制字符串
        if (doorOpen.equals(DOOR_OPERATION_OPEN)){//开门
            switchCmd.append("ff00");
        }else{
            switchCmd.append("0000");
        }
        //CRC校验
        String crc1 = LockCrc16Util.CRC16Calc(switchCmd.toString(), 6);
        switchCmd.append(crc1.substring(2, 4) + crc1.substring(0, 2));
        return switchCmd.toString();
    }


    /**
     * 短路开门柜关锁
     *
     * @param SlaveID
     * @param relayNo
     * @param time
     * @return
     */
    public static String shortOpenLockOperationOrder(int SlaveID, int relayNo, long time, String doorOpen) {
        StringBuilder switchCmd = new StringBuilder();
        switchCmd.append(StringUtil.changeCharLength(Integer.toHexString(SlaveID), 2));
        // Function 10 with start register 0000. Then relayNo as 4 hex digits, byte count 04, a
        // 2-byte mode (0004 open, 0002 close) and time times ten as 4 hex digits, for example time
        // 5 gives "0032".
        switchCmd.append("100000");
        switchCmd.append(StringUtil.changeCharLength(Integer.toHexString(relayNo), 4));
        switchCmd.append("04");
        if(doorOpen.equals(DOOR_OPERATION_OPEN)){
            switchCmd.append("0004");
        }else{
            switchCmd.append("0002");
        }
        switchCmd.append(StringUtil.changeCharLength(Long.toHexString(time * 10), 4));

        //CRC校验
        String crc1 = LockCrc16Util.CRC16Calc(switchCmd.toString(), 11);
        switchCmd.append(crc1.substring(2, 4) + crc1.substring(0, 2));
        return switchCmd.toString();
    }


    /**
     * 全通道开关继电器命令
     *
     * @param SlaveID
     * @param Num
     * @param doorOpen
     * @return
     */
    public static String allRelayControlOperationOrder(int SlaveID, int Num, String doorOpen) {
        StringBuilder switchCmd = new StringBuilder();
        switchCmd.append(StringUtil.changeCharLength(Integer.toHexString(SlaveID), 2));
        // Function 0F writes several coils from address 0000; Num is the coil count, followed by
        // one data byte, ff for all on or 00 for all off, for 8 bytes in total.
        switchCmd.append("0f0000");
        switchCmd.append(StringUtil.changeCharLength(Integer.toHexString(Num), 4));
        switchCmd.append("01");
        if (doorOpen.equals(DOOR_OPERATION_OPEN)) {
            switchCmd.append("ff");
        }else{
            switchCmd.append("00");
        }
        //CRC校验
        String crc1 = LockCrc16Util.CRC16Calc(switchCmd.toString(), 8);
        switchCmd.append(crc1.substring(2, 4) + crc1.substring(0, 2));
        return switchCmd.toString();
    }


    /**
     * 查询继电器的当前状态
     *
     * @param SlaveID
     * @return
     */
    public static String queryRelayState(int SlaveID) {
        StringBuilder switchCmd = new StringBuilder();
        switchCmd.append(StringUtil.changeCharLength(Integer.toHexString(SlaveID), 2));
        // Function 01 reads coils from address 0000, with a count of 2.
        switchCmd.append("0100000002");
        String crc1 = LockCrc16Util.CRC16Calc(switchCmd.toString(), 6);

        switchCmd.append(crc1.substring(2, 4) + crc1.substring(0, 2));
        return switchCmd.toString();
    }

    /**
     * 查询IO当前状态
     *
     * @param SlaveID
     * @return
     */
    public static String queryIOInputState(int SlaveID) {
        StringBuilder switchCmd = new StringBuilder();
        switchCmd.append(StringUtil.changeCharLength(Integer.toHexString(SlaveID), 2));
        // Function 02 reads discrete inputs from address 0000, with a count of 4.
        switchCmd.append("0200000004");
        String crc1 = LockCrc16Util.CRC16Calc(switchCmd.toString(), 6);
        switchCmd.append(crc1.substring(2, 4) + crc1.substring(0, 2));
        return switchCmd.toString();
    }
}
