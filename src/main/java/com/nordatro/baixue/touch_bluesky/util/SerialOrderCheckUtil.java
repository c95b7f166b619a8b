/*
 * Computes and verifies a one-byte additive checksum over frames written as hex text. checkSum
 * splits off the last byte and compares it with calSum of the bytes before it.
 */
package com.nordatro.baixue.touch_bluesky.util;

/**
 * Checksum of the control board frames. Frames travel as hex text, and the last byte of a frame is
 * the low byte of the sum of all bytes before it. For example "760076": 0x76 + 0x00 = 0x76, and
 * "76158b": 0x76 + 0x15 = 0x8b.
 */
public class SerialOrderCheckUtil {

    /**
     * Sum of the bytes in a hex string, cut to one byte. A trailing odd character is ignored.
     */
    public static int calSum(String hexData) {
        int sum = 0;
        if (hexData == null) {
            return sum;
        }
        for (int i = 0; i + 2 <= hexData.length(); i += 2) {
            // Integer.parseInt throws NumberFormatException on a pair that is not hex. checkSum
            // catches it, but a direct caller of calSum receives it.
            sum += Integer.parseInt(hexData.substring(i, i + 2), 16);
        }
        // The mask keeps only the low byte, so 0xff + 0x02 = 0x101 gives 0x01.
        return sum & 0xff;
    }

    /**
     * True when the last byte of the frame equals calSum of the bytes before it. Frames shorter than
     * two bytes or with non-hex text fail.
     */
    public static boolean checkSum(String frame) {
        // The shortest valid frame is one data byte plus the checksum byte, which is four
        // characters. An odd length would misalign the final pair.
        if (frame == null || frame.length() < 4 || frame.length() % 2 != 0) {
            return false;
        }
        try {
            int length = frame.length();
            return calSum(frame.substring(0, length - 2)) == Integer.parseInt(frame.substring(length - 2), 16);
        } catch (NumberFormatException e) {
            return false;
        }
    }
}
