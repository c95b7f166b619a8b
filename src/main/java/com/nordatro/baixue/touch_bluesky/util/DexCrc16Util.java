/*
 * Checks a CRC carried as hex text against one computed over hex-encoded bytes. calcCrc16Value
 * turns each pair of hex digits into a byte and folds it into the CRC one bit at a time.
 */
package com.nordatro.baixue.touch_bluesky.util;

/**
 * CRC16 of DEX/UCS audit and board parameter text, as carried in the G85 line: CRC-16/ARC
 * (polynomial 0x8005 reflected as 0xA001, start 0, no final xor). The standard check value of
 * "123456789" is 0xBB3D.
 */
public class DexCrc16Util {

    /**
     * True when the CRC of the hex encoded text equals the 4 hex digit CRC text, in any case.
     */
    public static boolean checkAuditDataCrcValue(String hexContent, String crcValue) {
        if (hexContent == null || crcValue == null || crcValue.trim().isEmpty()) {
            return false;
        }
        try {
            // Reading the expected value in base 16 lets upper and lower case digits match alike.
            // A bad digit in either string throws NumberFormatException, which is caught here and
            // gives false.
            return calcCrc16Value(hexContent) == Integer.parseInt(crcValue.trim(), 16);
        } catch (NumberFormatException e) {
            return false;
        }
    }

    private static int calcCrc16Value(String hexContent) {
        int crc = 0;
        // A lone trailing digit is ignored, because the loop only takes complete pairs.
        for (int i = 0; i + 2 <= hexContent.length(); i += 2) {
            crc ^= Integer.parseInt(hexContent.substring(i, i + 2), 16);
            for (int j = 0; j < 8; j++) {
                crc = (crc & 0x01) != 0 ? (crc >>> 1) ^ 0xa001 : crc >>> 1;
            }
        }
        return crc & 0xffff;
    }
}
