/*
 * Computes the Modbus RTU CRC-16 (initial value 0xFFFF, reflected polynomial 0xA001) over raw
 * bytes. It also validates a hex frame whose last two bytes carry that CRC, low byte first.
 */
package com.nordatro.baixue.touch_bluesky.util;

import android.text.TextUtils;

/**
 * Description:Modbus RTU CRC16校验
 */
public class ModbusRTUCrc16Util {

    public static long calcCRCbyAlgorithm(byte[] bytes, long len){
        long ret = 0xFFFF;
        int index = 0x00;
        if (null!=bytes&&bytes.length>0){
            // len counts bytes and may be less than bytes.length, letting checkCrcValue skip the
            // trailing two CRC bytes.
            for (int i=0;i<len;i++){
                ret=ret^(bytes[i]&0xFF);
                for (int j=0;j<=7;j++){
                    index=(int)ret&0x01;
                    if(index==0x01){
                        ret=(ret&0xFFFF);
                        ret=(ret>>1);
                        ret=ret^0xA001;
                    }else{
                        ret=(ret&0xFFFF);
                        ret=(ret>>1);
                    }
                }
            }
        }else{
            // Null or empty input returns 0x00FFFFFF, a value above 16 bits that no real CRC can
            // equal.
            return 0x00FFFFFF;
        }

        return ret;
    }

    /**
     * 传入读写指令，检验指令正确性
     * @param hcData
     * @return
     */
    public static boolean checkCrcValue(String hcData){
        boolean crcFlag = false;
        if (!TextUtils.isEmpty(hcData)){
            int dataLength = hcData.length();
            // The received CRC is rebuilt high byte first from the low-first tail, so a frame
            // ending "3412" gives 0x1234.
            Long crcSource =Long.parseLong(hcData.substring(dataLength-2,dataLength)+hcData.substring(dataLength-4,dataLength-2),16);
            byte[] bytes = StringUtil.hexStringToBytes(hcData);
            if (null!=bytes&&bytes.length>0){
                long ret = calcCRCbyAlgorithm(bytes,bytes.length-2);
                // The sentinel check keeps a failed calculation from ever passing as a match.
                if ((ret!=0x00FFFFFF)&&(ret==crcSource)){
                    crcFlag = true;
                }else{
                    crcFlag = false;
                }
            }else{
                crcFlag = false;
            }
        }
        return crcFlag;
    }
}
