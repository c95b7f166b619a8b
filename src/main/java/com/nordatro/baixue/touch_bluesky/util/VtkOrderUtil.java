/*
 * Builds hex-string command frames for a VTK device and totals per-vend amounts. Each of the four
 * builders appends type-length-value fields to builder0: a type byte, a length byte equal to the
 * value's character count, and the ASCII value hex-encoded. The fields start with a three-letter
 * command code (IDL, DIS, VRP or FIN) and the sale record number. builder1 then wraps them as
 * direction 0x1f, a frame length, the marker 96fb, the fields and a CRC16 computed over everything
 * before it. dealVtkAmountMoneyParam sums a semicolon-separated list of amounts.
 */
package com.nordatro.baixue.touch_bluesky.util;

import android.text.TextUtils;

public class VtkOrderUtil {

    /**
     * 创建初始化握手指令
     * @param vtkSNId  VTK的SN号
     * @param sale_record_id  流水号
     */
    public static String createIdlHandshakeOrder(long vtkSNId ,long sale_record_id) {
        // Field order is command code, record number (type 3), then the serial (type 8) only when
        // vtkSNId is zero or more; a negative id leaves the serial field out entirely.
        StringBuilder builder0 =new StringBuilder();
        builder0.append(StringUtil.changeCharLength(Integer.toHexString(1), 2));         //数据类型
        // The length is fixed at 03 because every command code has exactly three letters.
        builder0.append("03");                                                          //数据长度
        builder0.append(StringUtil.ASCIIToHexString("IDL", 16));                   //数据值

        // The record number goes out as decimal text, and its length byte is the digit count, so
        // 123456 gets length 06.
        String saleRecordNo =Long.toString(sale_record_id);                                              //流水号
        builder0.append(StringUtil.changeCharLength(Integer.toHexString(3), 2));        //数据类型
        builder0.append(StringUtil.changeCharLength(Integer.toHexString(saleRecordNo.length()), 2)); //数据长度
        builder0.append(StringUtil.ASCIIToHexString(saleRecordNo, 16));                      //数据值

        if (vtkSNId >= 0) {
            String vtk =Long.toString(vtkSNId);                                           //VTK的SN号
            // Keeps the last eight digits, so 1234567890 becomes "34567890" with length byte 08.
            if (vtk.length()>8)
                vtk =vtk.substring(vtk.length()-8);
            builder0.append(StringUtil.changeCharLength(Integer.toHexString(8), 2));     //数据类型
            builder0.append(StringUtil.changeCharLength(Integer.toHexString(vtk.length()), 2));//数据长度
            builder0.append(StringUtil.ASCIIToHexString(vtk, 16));                  //数据值
        }

        StringBuilder builder1=new StringBuilder();
        builder1.append(StringUtil.changeCharLength(Integer.toHexString(31), 2));      //指令传输方向
        // builder0 holds two hex characters per byte, so 40 characters count as 20 bytes. Adding 2
        // gives 22, written as hex "16" through changeCharLength with width 4.
        builder1.append(StringUtil.changeCharLength(Integer.toHexString(builder0.toString().length()/2+2), 4));//指令信息长度
        builder1.append("96fb");                                                        //指令起始信息

        builder1.append(builder0.toString());

        // The CRC is computed over the hex text so far together with its byte count, covering the
        // direction, length, marker and fields. It is appended last so it is not part of its own
        // input. Integer.toHexString drops leading zeros, so the result goes through width 4.
        String strCrc = Integer.toHexString(VtkCrc16Util.calcOrderCrc16Value(builder1.toString(), builder1.length() / 2));
        builder1.append(StringUtil.changeCharLength(strCrc, 4));                       //指令校验位

        return builder1.toString();
    }

    /**
     * 创建初始化显示屏指令
     * @param vtkSNId  VTK的SN号
     * @param sale_record_id  流水号
     */
    public static String createDisHandshakeOrder(long vtkSNId ,long sale_record_id) {
        // Builds the same frame as the IDL handshake with the command code DIS; nothing else
        // differs.
        StringBuilder builder0 =new StringBuilder();
        builder0.append(StringUtil.changeCharLength(Integer.toHexString(1), 2));         //数据类型
        builder0.append("03");                                                          //数据长度
        builder0.append(StringUtil.ASCIIToHexString("DIS", 16));                   //数据值

        String saleRecordNo =Long.toString(sale_record_id);                                              //流水号
        builder0.append(StringUtil.changeCharLength(Integer.toHexString(3), 2));        //数据类型
        builder0.append(StringUtil.changeCharLength(Integer.toHexString(saleRecordNo.length()), 2)); //数据长度
        builder0.append(StringUtil.ASCIIToHexString(saleRecordNo, 16));                      //数据值

        if (vtkSNId >= 0) {
            String vtk =Long.toString(vtkSNId);                                           //VTK的SN号
            if (vtk.length()>8)
                vtk =vtk.substring(vtk.length()-8);

            builder0.append(StringUtil.changeCharLength(Integer.toHexString(8), 2));     //数据类型
            builder0.append(StringUtil.changeCharLength(Integer.toHexString(vtk.length()), 2));//数据长度
            builder0.append(StringUtil.ASCIIToHexString(vtk, 16));                  //数据值
        }

        StringBuilder builder1=new StringBuilder();
        builder1.append(StringUtil.changeCharLength(Integer.toHexString(31), 2));      //指令传输方向
        builder1.append(StringUtil.changeCharLength(Integer.toHexString(builder0.toString().length()/2+2), 4));//指令信息长度
        builder1.append("96fb");                                                        //指令起始信息

        builder1.append(builder0.toString());

        String strCrc = Integer.toHexString(VtkCrc16Util.calcOrderCrc16Value(builder1.toString(), builder1.length() / 2));

        builder1.append(StringUtil.changeCharLength(strCrc, 4));                       //指令校验位

        return builder1.toString();
    }

    /**
     * 创建VTK出货请求指令
     * @param sId            用户的ID
     * @param moneyAll       总金额
     * @param vtkSNId        VTK的SN号
     * @param sale_record_id 流水号
     */
    public static String createVtkVendRequestOrder(String sId ,String moneyAll ,
                                                   long vtkSNId ,long sale_record_id ,boolean isCanUseCard) {
        StringBuilder builder0 =new StringBuilder();
        builder0.append(StringUtil.changeCharLength(Integer.toHexString(1), 2));       //数据类型
        builder0.append("03");                                                          //数据长度
        builder0.append(StringUtil.ASCIIToHexString("VRP", 16));                    //数据值

        String saleRecordNo =Long.toString(sale_record_id);                                      //流水号
        builder0.append(StringUtil.changeCharLength(Integer.toHexString(3), 2));        //数据类型
        builder0.append(StringUtil.changeCharLength(Integer.toHexString(saleRecordNo.length()), 2)); //数据长度
        builder0.append(StringUtil.ASCIIToHexString(saleRecordNo, 16));                          //数据值

        // sId must not be null. Longer IDs keep their last twelve characters, so a 14-character ID
        // loses its first two.
        if (sId.length()>12)
            sId =sId.substring(sId.length()-12);

        builder0.append(StringUtil.changeCharLength(Integer.toHexString(4), 2));       //数据类型
        builder0.append(StringUtil.changeCharLength(Integer.toHexString(sId.length()), 2));//数据长度
        builder0.append(StringUtil.ASCIIToHexString(sId, 16));                     //数据值

        if (vtkSNId >= 0) {
            String vtk =Long.toString(vtkSNId);                                         //VTK的SN号
            if (vtk.length()>8)
                vtk =vtk.substring(vtk.length()-8);

            builder0.append(StringUtil.changeCharLength(Integer.toHexString(8), 2));    //数据类型
            builder0.append(StringUtil.changeCharLength(Integer.toHexString(vtk.length()), 2));//数据长度
            builder0.append(StringUtil.ASCIIToHexString(vtk, 16));                 //数据值
        }
        // The total (type 15, hex "f") is skipped when null or empty, which also shortens the
        // frame length and changes the CRC.
        if (!TextUtils.isEmpty(moneyAll)) {
            builder0.append(StringUtil.changeCharLength(Integer.toHexString(15), 2));   //数据类型
            builder0.append(StringUtil.changeCharLength(Integer.toHexString(moneyAll.length()), 2));//数据长度
            builder0.append(StringUtil.ASCIIToHexString(moneyAll, 16));                //数据值
        }
        // isCanUseCard adds a type 25 (0x19) field whose value is always "101".
        if (isCanUseCard) {
            builder0.append(StringUtil.changeCharLength(Integer.toHexString(25), 2));   //数据类型
            builder0.append(StringUtil.changeCharLength(Integer.toHexString(3), 2));    //数据长度
            String sStatus ="101";
            builder0.append(StringUtil.ASCIIToHexString(sStatus, 16));                 //数据值
        }

        StringBuilder builder1=new StringBuilder();
        builder1.append(StringUtil.changeCharLength(Integer.toHexString(31), 2));      //指令传输方向
        builder1.append(StringUtil.changeCharLength(Integer.toHexString(builder0.toString().length()/2+2), 4));//指令信息长度
        builder1.append("96fb");                                                        //指令起始信息

        builder1.append(builder0.toString());

        String strCrc = Integer.toHexString(VtkCrc16Util.calcOrderCrc16Value(builder1.toString(), builder1.length() / 2));

        builder1.append(StringUtil.changeCharLength(strCrc, 4));                       //指令校验位

        return builder1.toString();
    }

    /**
     * 创建VTK出货指令
     * @param account        用户的ID
     * @param moneyAll      总金额
     * @param sale_record_id 流水号
     */
    public static String createVtkVendFinalizationOrder(long account , String moneyAll ,
                                                        long sale_record_id) {
        // FIN carries the code, record number, account as decimal text trimmed to its last twelve
        // digits (type 4) and the optional total (type 15). Unlike the vend request, it has no
        // serial or card field.
        StringBuilder builder0 =new StringBuilder();
        builder0.append(StringUtil.changeCharLength(Integer.toHexString(1), 2));       //数据类型
        builder0.append("03");                                                          //数据长度
        builder0.append(StringUtil.ASCIIToHexString("FIN", 16));                    //数据值

        String saleRecordNo =Long.toString(sale_record_id);                                      //流水号
        builder0.append(StringUtil.changeCharLength(Integer.toHexString(3), 2));        //数据类型
        builder0.append(StringUtil.changeCharLength(Integer.toHexString(saleRecordNo.length()), 2)); //数据长度
        builder0.append(StringUtil.ASCIIToHexString(saleRecordNo, 16));                          //数据值

        String sId =Long.toString(account);
        if (sId.length()>12)
            sId =sId.substring(sId.length()-12);
        builder0.append(StringUtil.changeCharLength(Integer.toHexString(4), 2));       //数据类型
        builder0.append(StringUtil.changeCharLength(Integer.toHexString(sId.length()), 2));//数据长度
        builder0.append(StringUtil.ASCIIToHexString(sId, 16));                     //数据值

        if (!TextUtils.isEmpty(moneyAll)) {
            builder0.append(StringUtil.changeCharLength(Integer.toHexString(15), 2));   //数据类型
            builder0.append(StringUtil.changeCharLength(Integer.toHexString(moneyAll.length()), 2));//数据长度
            builder0.append(StringUtil.ASCIIToHexString(moneyAll, 16));                //数据值
        }

        StringBuilder builder1=new StringBuilder();
        builder1.append(StringUtil.changeCharLength(Integer.toHexString(31), 2));      //指令传输方向
        builder1.append(StringUtil.changeCharLength(Integer.toHexString(builder0.toString().length()/2+2), 4));//指令信息长度
        builder1.append("96fb");                                                        //指令起始信息

        builder1.append(builder0.toString());

        String strCrc = Integer.toHexString(VtkCrc16Util.calcOrderCrc16Value(builder1.toString(), builder1.length() / 2));

        builder1.append(StringUtil.changeCharLength(strCrc, 4));                       //指令校验位

        return builder1.toString();
    }

    /**
     * 处理每次出货金额
     */
    public static long dealVtkAmountMoneyParam(String str){
        // Null or empty input gives 0.
        if(TextUtils.isEmpty(str))
            return 0;

        // "100;250;;50" totals 400: empty parts between separators are skipped and trailing
        // separators yield no parts. A non-numeric part throws NumberFormatException out of the
        // method, and negative parts subtract from the total.
        String [] arrayMoney = str.split(";");
        long all = 0;
        for(int n=0;n<arrayMoney.length;n++){
            if(!TextUtils.isEmpty(arrayMoney[n]))
                all += Long.parseLong(arrayMoney[n]);
        }
        return all;
    }
}
