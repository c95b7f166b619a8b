/*
 * Computes a 16-bit CRC over a hex string: initial value 0xFFFF, and for each bit a right shift
 * plus an XOR with 0xA001 whenever a 1 falls out. The high and low bytes are kept in two separate
 * ints. The value matches what ModbusRTUCrc16Util.calcCRCbyAlgorithm returns for the same bytes.
 * checkCRC16 validates a frame whose last two bytes hold this CRC, low byte first.
 */
package com.nordatro.baixue.touch_bluesky.util;

import android.text.TextUtils;

/**
 * CRC16校验算法.
 */

public class LockCrc16Util {

    /**
     *
     * @param bufferHEX
     *            输入的16进制字符串
     * @param len
     *            字节长度
     * @return
     */
    public static String CRC16Calc(String bufferHEX, int len) {
        //高位字节
        int CRC16Hi = 0xFF;
        //低位
        int CRC16Lo = 0xFF;
        int CL = 0x01;
        int CH = 0xA0;
        int SaveHi, SaveLo;
        int strPos, tmpInt, tmpInt1;
        // len counts bytes, so 2*len hex characters are read; with len 0 the loop is skipped and
        // the result is "ffff".
        for (int i = 0; i < len; i++) {
            strPos = i * 2;
            String str = bufferHEX.substring(strPos,strPos+2);
            tmpInt1 = Integer.parseInt(str,16);
            tmpInt = (0xFF & CRC16Lo);
            // Each input byte is XORed into the low byte only.
            CRC16Lo = tmpInt ^ tmpInt1;
            for (int j = 0; j < 8; j++) {
                SaveHi = CRC16Hi;
                SaveLo = CRC16Lo;
                // Together these steps shift the 16-bit value right by one, with the low bit of
                // the high byte carried into bit 7 of the low byte.
                CRC16Hi = (0xFF & CRC16Hi) >> 1;
                CRC16Lo = (0xFF & CRC16Lo) >> 1;
                if (SaveHi % 2 == 1) {
                    CRC16Lo = CRC16Lo | 0x80;
                    // The XOR with 0xA0 and 0x01 (0xA001 overall) depends only on the bit shifted
                    // out of the low byte, so both branches do the same.
                    if (SaveLo % 2 == 1) {
                        CRC16Hi = CRC16Hi ^ CH;
                        CRC16Lo = CRC16Lo ^ CL;
                    }
                } else {
                    if (SaveLo % 2 == 1) {
                        CRC16Hi = CRC16Hi ^ CH;
                        CRC16Lo = CRC16Lo ^ CL;
                    }
                }
            }
        }
        tmpInt = CRC16Hi;
        tmpInt = tmpInt << 8;
        tmpInt1 = (CRC16Lo);

        tmpInt = tmpInt | tmpInt1;
        // The high byte comes first, and the hex string is passed to StringUtil.changeCharLength
        // with a width of 4.
        bufferHEX = Integer.toHexString(tmpInt);
        return StringUtil.changeCharLength(bufferHEX, 4);
    }



    /**
     * 对指令进行校验，是否是正确指令
     *
     * @param pContent
     * @return
     */
    public static boolean checkCRC16(String pContent) {
        boolean checkResult = false;
        if (!TextUtils.isEmpty(pContent)) {
            pContent = pContent.toLowerCase();
            // The last four characters are the received CRC, and everything before them is the
            // data.
            String crcValue = pContent.substring(pContent.length() - 4);
            String otherValue = pContent.substring(0, pContent.length() - 4);
            String crcResult = CRC16Calc(otherValue, otherValue.length()/2);
            crcResult = crcResult.toLowerCase();
            // The frame carries the CRC low byte first, so "3412" is swapped to "1234" before
            // comparing with CRC16Calc's high-first, lowercase output.
            String checkValue = crcValue.substring(2, 4) + crcValue.substring(0, 2);
            checkResult = crcResult.equals(checkValue);
        }
        return checkResult;
    }

}
