/*
 * Computes the CRC-16 of frames written as hex text, bit by bit and without a table.
 * checkOrderCrcState recomputes it over a frame and compares the result with the frame's last four
 * hex characters.
 */
package com.nordatro.baixue.touch_bluesky.util;

/**
 * CRC16 of the VTK reader frames: CRC-16/CCITT-FALSE (polynomial 0x1021, start 0xFFFF, no
 * reflection, no final xor) over every byte before the CRC, which is sent high byte first. The
 * standard check value of "123456789" is 0x29B1.
 */
public class VtkCrc16Util {

    /**
     * CRC of the first byteCount bytes of a hex string.
     */
    public static int calcOrderCrc16Value(String hexData, int byteCount) {
        int crc = 0xffff;
        if (hexData == null) {
            return crc;
        }
        // A byteCount larger than the whole bytes in the string is cut down. For example, "0102"
        // with byteCount 5 covers only 2 bytes.
        int count = Math.min(byteCount, hexData.length() / 2);
        for (int i = 0; i < count; i++) {
            // Each byte is xored into the high byte of the register, and eight shift steps then
            // fold in the polynomial.
            crc ^= Integer.parseInt(hexData.substring(i * 2, i * 2 + 2), 16) << 8;
            for (int j = 0; j < 8; j++) {
                crc = (crc & 0x8000) != 0 ? (crc << 1) ^ 0x1021 : crc << 1;
            }
            // Shifting left can push bits past bit 15, so the mask keeps the register at 16 bits.
            crc &= 0xffff;
        }
        return crc;
    }

    /**
     * True when the last two bytes of a whole frame hold the CRC of the bytes before them.
     */
    public static boolean checkOrderCrcState(String frame) {
        if (frame == null || frame.length() < 6 || frame.length() % 2 != 0) {
            return false;
        }
        try {
            int length = frame.length();
            int crc = Integer.parseInt(frame.substring(length - 4), 16);
            // For a 6-byte frame (12 characters), the CRC covers bytes 0 to 3. The last 4
            // characters are read as one big-endian value.
            return calcOrderCrc16Value(frame, length / 2 - 2) == crc;
        } catch (NumberFormatException e) {
            return false;
        }
    }
}
