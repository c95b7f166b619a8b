/*
 * Assembles one Modbus RTU read request as lowercase hex text. It takes the meter address from
 * FileUtil and adds the fixed function, register and count fields. Last comes a CRC that
 * ModbusRTUCrc16Util computes over the bytes of the text built so far.
 */
package com.nordatro.baixue.touch_bluesky.util;

import android.content.Context;

/**
 * Modbus RTU requests for the electric meter.
 */
public class ElectricOrderUtil {
    private static final String READ_HOLDING_REGISTERS = "03";
    // Total energy: two registers from 0x0000 holding one 32-bit value in 0.01 kWh.
    private static final String ENERGY_START_REGISTER = "0000";
    private static final String ENERGY_REGISTER_COUNT = "0002";

    /**
     * Reads the total energy from the meter at the saved address: address, function 03, start
     * register, register count, then the CRC low byte first. Address 1 gives "010300000002c40b".
     */
    public static String queryElectricParamOrder(Context context) {
        StringBuilder order = new StringBuilder();
        // Integer.toHexString drops leading zeros, so address 1 comes out as "1"; the text goes
        // through changeCharLength for the two-digit address field.
        order.append(StringUtil.changeCharLength(Integer.toHexString(FileUtil.getElectricControlAddress(context)), 2));
        order.append(READ_HOLDING_REGISTERS);
        order.append(ENERGY_START_REGISTER);
        order.append(ENERGY_REGISTER_COUNT);
        byte[] bytes = StringUtil.hexStringToBytes(order.toString());
        int crc = (int) ModbusRTUCrc16Util.calcCRCbyAlgorithm(bytes, bytes.length);
        // Modbus sends the CRC low byte first, so crc & 0xff is appended before (crc >> 8) & 0xff.
        order.append(StringUtil.changeCharLength(Integer.toHexString(crc & 0xff), 2));
        order.append(StringUtil.changeCharLength(Integer.toHexString((crc >> 8) & 0xff), 2));
        return order.toString();
    }
}
