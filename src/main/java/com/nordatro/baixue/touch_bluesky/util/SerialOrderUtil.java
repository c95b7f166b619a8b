/*
 * Builds the hex-string command frames sent over serial to the lower board. Each public method
 * starts a StringBuilder with a fixed command prefix, appends its fields as fixed-width hex
 * through StringUtil.changeCharLength, and ends with two hex digits of SerialOrderCheckUtil.calSum
 * computed over everything built so far. The methods share no state and can be called in any
 * order. Several return an empty string instead of a frame when their input is null or out of
 * range, so callers must treat "" as nothing to send. The ship order also reads per-cabinet
 * settings through MachineConfigInfoOperation and stamps the current time.
 */
package com.nordatro.baixue.touch_bluesky.util;

import android.content.Context;
import android.text.TextUtils;

import com.nordatro.baixue.touch_bluesky.mode.OrderItemInfo;
import com.nordatro.objectboxlib.operation.MachineConfigInfoOperation;
import com.nordatro.objectboxlib.table.AisleConfigInfo;
import com.nordatro.objectboxlib.table.MachineConfigInfo;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.Date;
import java.util.List;

/**
 * Stateless holder of static frame builders; every frame is a lowercase hex string whose last two
 * digits are the checksum of the preceding characters.
 */
public class SerialOrderUtil {
    /**
     * 通用指令(收到指令后回复应答)
     *
     * @param wordCode
     * @param order
     * @return
     */
    public static String createAckOrder(int wordCode, boolean order) {
        StringBuilder ack = new StringBuilder();
        // The word code is cut or padded to exactly two hex digits, e.g. 0x176 becomes "76" and 5
        // becomes "05".
        ack.append(StringUtil.changeCharLength(Integer.toHexString(wordCode), 2));
        if (order) {
            ack.append("00");// 下位机返回OK确认了正确收到上位机指令
        } else {
            ack.append("15");// 下位机返回NAK要求上位机再发一次
        }
        // The checksum is taken over the code and status just appended, so it must come last;
        // changeCharLength keeps only its low two hex digits.
        ack.append(StringUtil.changeCharLength(Integer.toHexString(SerialOrderCheckUtil.calSum(ack.toString())), 2));
        return ack.toString();
    }

    /**
     * 为下位机同步时间
     *
     * @return
     */
    public static String createTimeOrder() {
        String date = DateUtil.DateToString(new Date(), DateUtil.DateStyle.YYYYMMDDHHMMSS);
        StringBuilder time = new StringBuilder();
        // Unlike most builders, the date string from DateUtil is appended as is, not converted to
        // hex, so its digit layout depends entirely on the YYYYMMDDHHMMSS style.
        time.append("7602");
        time.append(date);
        time.append(StringUtil.changeCharLength(Integer.toHexString(SerialOrderCheckUtil.calSum(time.toString())), 2));
        return time.toString();
    }

    /**
     * 机器参数设置
     *
     * @return
     */
    public static String createMachineConfigOrder(MachineConfigInfo machineConfigInfo) {
        // A null config yields "" rather than a frame.
        if (machineConfigInfo == null) return "";
        StringBuilder temp = new StringBuilder();
        temp.append("7605");
        // 机柜编号
        temp.append(StringUtil.changeCharLength(Long.toHexString(machineConfigInfo.getCabinetId()), 2));
        // 灯光模式设置
        if (machineConfigInfo.getLightMode() == 0) {
            // Light modes 0 and 2 send their mode byte with the fixed window 0000 to 2359; mode 1
            // sends 00 plus the configured start and stop with colons removed, e.g. "08:30"
            // becomes "0830".
            temp.append("0100002359");
        } else if (machineConfigInfo.getLightMode() == 1) {
            temp.append("00");
            temp.append(machineConfigInfo.getLightStartTime().replace(":", "").trim());
            temp.append(machineConfigInfo.getLightStopTime().replace(":", "").trim());
        } else if (machineConfigInfo.getLightMode() == 2) {
            temp.append("0200002359");
        } else {
            // An unknown light mode fills the whole five-byte field with 9s, keeping the frame
            // length constant.
            temp.append("9999999999");
        }
        // 加热模式、制冷模式设置
        if (machineConfigInfo.getTemperatureMode() == 0) {
            temp.append("00");
        } else if (machineConfigInfo.getTemperatureMode() == 1) {
            temp.append("01");
        } else if (machineConfigInfo.getTemperatureMode() == 2) {
            temp.append("02");
        } else {
            temp.append("99");
        }
        // 节能模式设置
        if (machineConfigInfo.getEnergySavingMode() == 1) {
            // Energy-saving times are appended with colons stripped, giving four digits each when
            // stored as HH:MM; any other mode fills eight 9s.
            temp.append(machineConfigInfo.getEnergySavingStartTime().replace(":", "").trim());
            temp.append(machineConfigInfo.getEnergySavingStopTime().replace(":", "").trim());
        } else {
            temp.append("99999999");
        }
        // 升温/制冷至温度设置
        temp.append(dealTemperatureValue(machineConfigInfo.getSetTemperature()));
        temp.append(dealTemperatureValue(machineConfigInfo.getSetTemperature()));
        // 计算校验位
        temp.append(StringUtil.changeCharLength(Integer.toHexString(SerialOrderCheckUtil.calSum(temp.toString())), 2));
        return temp.toString();
    }

    /**
     * Encodes a temperature in one byte with the sign in the high bit: 20 gives "14", while -5
     * gives 5 | 0x80 = 0x85, i.e. "85".
     */
    private static String dealTemperatureValue(int value) {
        return StringUtil.changeCharLength(Integer.toHexString(value < 0 ? (Math.abs(value) | 0x80) : value), 2);
    }

    /**
     * 机器水参数设置
     *
     * @return
     */
    public static String createWaterParamOrder(MachineConfigInfo machineConfigInfo) {
        if (machineConfigInfo == null) return "";
        StringBuilder temp = new StringBuilder();
        // Still time and valid time each take four hex digits, e.g. 300 becomes "012c"; values
        // above 0xffff keep only their low four digits.
        temp.append("7613");
        // 水静止时间
        temp.append(StringUtil.changeCharLength(Integer.toHexString(machineConfigInfo.getWaterStillTime()), 4));
        // 水有效时间
        temp.append(StringUtil.changeCharLength(Integer.toHexString(machineConfigInfo.getWaterValidTime()), 4));
        // 计算校验位
        temp.append(StringUtil.changeCharLength(Integer.toHexString(SerialOrderCheckUtil.calSum(temp.toString())), 2));
        return temp.toString();
    }

    /**
     * 货道售价更新
     *
     * @param aisleConfigInfo
     * @return
     */
    public static String createAislePriceOrder(AisleConfigInfo aisleConfigInfo, boolean isTwentySevenRows) {
        if (aisleConfigInfo == null) return "";
        StringBuilder temp = new StringBuilder();
        // Field order after the prefix: cabinet (2 digits), aisle index (2), price in cents (8).
        // For example, price 3.5 becomes 350, i.e. "0000015e"; setScale(2) followed by longValue
        // drops any fraction of a cent.
        temp.append("7604");
        // 机柜编号
        temp.append(StringUtil.changeCharLength(Long.toHexString(aisleConfigInfo.getCabinetNum()), 2));
        // 货道号
        String number = StringUtil.changeCharLength(aisleConfigInfo.getAisleNum(), 3);
        // The aisle number is first padded to three characters: cabinet digit, row, column.
        if (isTwentySevenRows) {
            // In the 27-row layout the row is read as hex and multiplied by 12, then the column is
            // added, e.g. "1a3" gives 10*12+3 = 123, i.e. "7b".
            temp.append(StringUtil.changeCharLength(Integer.toHexString(Integer.parseInt(number.substring(1, 2), 16) * 12 + Integer.parseInt(number.substring(2, 3), 16)), 2));
        } else {
            // The other layout parses the last two characters as decimal, so a number containing a
            // or b is rejected with "" rather than letting parseInt throw.
            if (number.toLowerCase().contains("a") || number.toLowerCase().contains("b")) return "";
            // For example "112" gives aisle 12, sent as "0c".
            temp.append(StringUtil.changeCharLength(Integer.toHexString(Integer.parseInt(number.substring(1, 3))), 2));
        }
        // 数值
        temp.append(StringUtil.changeCharLength(Long.toHexString(BigDecimal.valueOf(aisleConfigInfo.getAislePrice()).multiply(new BigDecimal(100)).setScale(2, RoundingMode.HALF_UP).longValue()), 8));
        // 计算校验位
        temp.append(StringUtil.changeCharLength(Integer.toHexString(SerialOrderCheckUtil.calSum(temp.toString())), 2));
        return temp.toString();
    }

    /**
     * 请求主板版本
     *
     * @param cabinet
     * @return
     */
    public static String createVersionOrder(int cabinet) {
        // Negative cabinets yield "".
        if (cabinet < 0) return "";
        StringBuilder temp = new StringBuilder();
        temp.append("760d");
        // The cabinet index is split into (cabinet % 6) + 1 and cabinet / 6, e.g. 7 gives "02"
        // then "01".
        temp.append(StringUtil.changeCharLength(Integer.toHexString((cabinet % 6) + 1), 2));
        temp.append(StringUtil.changeCharLength(Integer.toHexString(cabinet / 6), 2));
        temp.append(StringUtil.changeCharLength(Integer.toHexString(SerialOrderCheckUtil.calSum(temp.toString())), 2));
        return temp.toString();
    }

    /**
     * 查询货道存储情况
     *
     * @param cabinet
     * @return
     */
    public static String createGoodsStorageOrder(int cabinet) {
        if (cabinet < 0) return "";
        StringBuilder temp = new StringBuilder();
        temp.append("7616");
        // Here the cabinet value is sent directly, not split as in the version query.
        temp.append(StringUtil.changeCharLength(Integer.toHexString(cabinet), 2));
        temp.append("01");// 01代表查询指定柜号货道情况，00代表查询除指定柜号以外所有货道情况
        temp.append(StringUtil.changeCharLength(Integer.toHexString(SerialOrderCheckUtil.calSum(temp.toString())), 2));
        return temp.toString();
    }

    /**
     * 机柜设置余额
     *
     * @param flag   1现金，2支付宝，3微信
     * @param cabnum 柜号
     * @param money  余额
     * @return
     */
    public static String createAdvancePayOrder(int flag,int cabnum, BigDecimal money) {
        StringBuilder temp = new StringBuilder();
        temp.append("7610");
        // Field order is cabinet, then payment flag, then amount.
        temp.append(StringUtil.changeCharLength(Integer.toHexString(cabnum), 2));
        temp.append(StringUtil.changeCharLength(Integer.toHexString(flag), 2));
        // The amount is rounded half-up to whole cents and held in six hex digits, e.g. 12.34
        // becomes 1234, i.e. "0004d2".
        temp.append(StringUtil.changeCharLength(Long.toHexString(money.multiply(new BigDecimal(100)).setScale(0, RoundingMode.HALF_UP).longValue()), 6));
        temp.append(StringUtil.changeCharLength(Integer.toHexString(SerialOrderCheckUtil.calSum(temp.toString())), 2));
        return temp.toString();
    }

    /**
     * 预付费状态设置
     *
     * @param isPrepaidStatus
     * @return
     */
    public static String createTransStateSetOrder(boolean isPrepaidStatus, BigDecimal feeQuota) {
        StringBuilder stateInfo = new StringBuilder();
        stateInfo.append("760b");
        // 0x01-全时段预付费状态，0x02-全时段非预付费状态
        stateInfo.append(isPrepaidStatus ? "01" : "02");
        // 0000-未启用
        stateInfo.append("0000");
        // 余额转账额度
        stateInfo.append(StringUtil.changeCharLength(Long.toHexString(feeQuota.multiply(new BigDecimal(100)).setScale(0, RoundingMode.HALF_UP).longValue()), 8));
        // 校验码
        stateInfo.append(StringUtil.changeCharLength(Integer.toHexString(SerialOrderCheckUtil.calSum(stateInfo.toString())), 2));
        return stateInfo.toString();
    }

    /**
     * Frame layout: prefix, one 12-digit slot per item padded to five or six slots, a ship-flag
     * byte, a mode byte, the current time, then the checksum.
     */
    public static String createShipOrder(Context context, List<OrderItemInfo> itemInfoList, int cabinetNums, boolean verificateWaterFlag, boolean isTwentySevenRows, boolean isUseNewStruct, boolean isHasWater, boolean isSixCabinet, int verificationMode, int errorCode) {
        // A null or empty list yields "".
        if (itemInfoList == null || itemInfoList.size() == 0) return "";
        // 按柜型重新设定下发的柜号值
        int newCabinetNums = cabinetNums;
        // The 55 and 57 checks test the original cabinetNums, so they override the 27-row value of
        // 50; 0x56 and 0x5a are the 86 and 90 tested below.
        if (isTwentySevenRows) newCabinetNums = 50;
        if (cabinetNums == 55) newCabinetNums = 0x56;
        if (cabinetNums == 57) newCabinetNums = 0x5a;
        StringBuilder temp = new StringBuilder();
        temp.append("7603");
        int goodNums = isSixCabinet ? 6 : 5;
        // If the list holds more items than slots, emptyNums is negative, no padding is added and
        // the frame simply grows.
        int emptyNums = goodNums - itemInfoList.size();
        for (int i = 0; i < itemInfoList.size(); i++) {
            OrderItemInfo itemInfo = itemInfoList.get(i);
            // 货道号
            String number = StringUtil.changeCharLength(itemInfo.getAisleNum(), 3);
            // The high bit is set on the cabinet byte only for a water item when the water check
            // flag is false and that cabinet's config has no-disturb mode 6.
            if (itemInfo.getGoodsSpecification().contains("@WATER@") && !verificateWaterFlag && isOpenWaterFunction(context, number)) {
                // The cabinet digit is parsed as decimal here, e.g. '1' OR 0x80 gives "81".
                temp.append(StringUtil.changeCharLength(Integer.toHexString(Integer.parseInt(number.substring(0, 1)) | 0x80), 2));// 机柜编号
            } else {
                temp.append(StringUtil.changeCharLength(Integer.toHexString(Integer.parseInt(number.substring(0, 1))), 2));// 机柜编号
            }
            if (isUseNewStruct) {
                // Same row*12+column encoding as the 27-row aisle price order.
                temp.append(StringUtil.changeCharLength(Integer.toHexString(Integer.parseInt(number.substring(1, 2), 16) * 12 + Integer.parseInt(number.substring(2, 3), 16)), 2));// 货道号
            } else {
                temp.append(StringUtil.changeCharLength(Integer.toHexString(Integer.parseInt(number.substring(1, 3))), 2));// 货道号
            }
            // The slot price is in cents in eight hex digits, with any sub-cent part dropped after
            // setScale(2).
            temp.append(StringUtil.changeCharLength(Long.toHexString(BigDecimal.valueOf(itemInfo.getGoodsPrice()).multiply(new BigDecimal(100)).setScale(2, RoundingMode.HALF_UP).longValue()), 8));// 该货道金额总和
        }
        for (int i = 0; i < emptyNums; i++) {
            // Each padding block is 12 zeros, matching one slot's 2+2+8 digits.
            temp.append("000000000000");// 空货道数据补零
        }
        int shipFlag = 0;
        // Bit 0 is set unless the remapped cabinet is 90 or 86, and bit 1 marks water, e.g.
        // cabinet 1 with water gives 0x03.
        if (newCabinetNums != 90 && newCabinetNums != 86) shipFlag = 1;
        if (isHasWater) shipFlag |= 0x02;
        temp.append(StringUtil.changeCharLength(Integer.toHexString(shipFlag), 2));
        // When there is no error (-1), cabinet 90 sends 0x04 and cabinet 86 sends 0x05 or 0x06 by
        // verification mode.
        if (newCabinetNums == 90 && errorCode == -1) {
            temp.append(StringUtil.changeCharLength(Integer.toHexString(0x04), 2));
        } else if (newCabinetNums == 86 && errorCode == -1) {
            if (verificationMode == 1) {
                temp.append(StringUtil.changeCharLength(Integer.toHexString(0x06), 2));// 刷脸验证
            } else {
                temp.append(StringUtil.changeCharLength(Integer.toHexString(0x05), 2));// 刷证验证
            }
        } else {
            // When there is an error on 86 or 90, the error code takes the byte; every other
            // cabinet sends its own remapped number there.
            if ((newCabinetNums == 86 || newCabinetNums == 90) && errorCode != -1) {
                temp.append(StringUtil.changeCharLength(Integer.toHexString(errorCode), 2));// 刷证失败下发原因
            } else {
                temp.append(StringUtil.changeCharLength(Integer.toHexString(newCabinetNums), 2));

            }
        }
        // The current time is appended in DateUtil's HHMMSS style, not as hex.
        temp.append(DateUtil.DateToString(new Date(),
                DateUtil.DateStyle.HHMMSS));
        temp.append(StringUtil.changeCharLength(
                Integer.toHexString(SerialOrderCheckUtil.calSum(temp.toString())), 2));
        return temp.toString();
    }

    // 查询制定柜号的是否开启静默模式
    private static boolean isOpenWaterFunction(Context context, String aisleNumber) {
        boolean isOpenWaterFunction = false;
        if (context == null || TextUtils.isEmpty(aisleNumber)) return false;
        // Unlike the ship order, the cabinet digit is parsed as hex here before the config lookup.
        long cabinetId = Long.parseLong(aisleNumber.substring(0, 1), 16);
        MachineConfigInfo machineConfigInfo = new MachineConfigInfoOperation(context).queryMachineConfigInfoWithCabinetId(cabinetId);
        // Returns true only when a config record exists for that cabinet and its no-disturb mode
        // equals 6.
        if (machineConfigInfo != null && machineConfigInfo.getNoDisturbMode() == Integer.parseInt("6")) {
            isOpenWaterFunction = true;
        }
        return isOpenWaterFunction;
    }

    /**
     * 同步dex表、点陈列表、配送点时间
     *
     * @return
     */
    public static String createDexSyncOrder() {
        StringBuilder temp = new StringBuilder();
        // The command carries a single fixed 00 payload byte.
        temp.append("761200");
        temp.append(StringUtil.changeCharLength(Integer.toHexString(SerialOrderCheckUtil.calSum(temp.toString())), 2));
        return temp.toString();
    }

    /**
     * 查询MDB版本号
     *
     * @return
     */
    public static String createQueryMdbVersion() {
        StringBuilder temp = new StringBuilder();
        // This query, too, carries only a fixed 00 payload byte.
        temp.append("760f00");
        temp.append(StringUtil.changeCharLength(Integer.toHexString(SerialOrderCheckUtil.calSum(temp.toString())), 2));
        return temp.toString();
    }

    /**
     * 查询导出参数
     *
     * @return
     */
    public static String createExportParamOrder() {
        StringBuilder temp = new StringBuilder();
        // Two fixed zero bytes form the payload.
        temp.append("76180000");
        temp.append(StringUtil.changeCharLength(Integer.toHexString(SerialOrderCheckUtil.calSum(temp.toString())), 2));
        return temp.toString();
    }

    /**
     * 创建导入参数、格式化数字
     *
     * @param type  0-导入并格式化主板，1-只导入参数，255-格式化主板
     * @param value type为0，无效，type为1，值为100*55|100*25，type为255，无效
     * @return
     */
    public static String createImportBoardParamOrder(int type, String value) {
        StringBuilder temp = new StringBuilder();
        temp.append("7619");
        // Types 0 and 255 send fixed two-byte payloads; only type 1 reads value.
        if (type == 0) {
            temp.append("0000");
            temp.append(StringUtil.changeCharLength(Integer.toHexString(SerialOrderCheckUtil.calSum(temp.toString())), 2));
        } else if (type == 255) {
            temp.append("ff00");
            temp.append(StringUtil.changeCharLength(Integer.toHexString(SerialOrderCheckUtil.calSum(temp.toString())), 2));
        } else if (type == 1) {
            if (TextUtils.isEmpty(value)) return "";
            temp.append("01");
            // The length byte counts characters and is cut to two hex digits; each character then
            // becomes two hex digits, e.g. "100*55" gives "06" followed by "3130302a3535".
            temp.append(StringUtil.changeCharLength(Integer.toHexString(value.length()), 2));//存放长度
            temp.append(StringUtil.ASCIIToHexString(value, 16));
            temp.append(StringUtil.changeCharLength(Integer.toHexString(SerialOrderCheckUtil.calSum(temp.toString())), 2));
        } else {
            // Any other type yields "".
            return "";
        }
        return temp.toString();
    }

    /**
     * 绑定信息
     *
     * @param birthday
     * @param bindStatus
     * @return
     */
    public static String createAgeVerificationOperationOrder(int birthday, int bindStatus) {
        StringBuilder temp = new StringBuilder();
        temp.append("761d");
        temp.append(StringUtil.changeCharLength(Integer.toHexString(birthday), 2));
        // Birthday is one byte, bind status two bytes, followed by a fixed zero byte.
        temp.append(StringUtil.changeCharLength(Integer.toHexString(bindStatus), 4));
        temp.append("00");
        temp.append(StringUtil.changeCharLength(Integer.toHexString(SerialOrderCheckUtil.calSum(temp.toString())), 2));
        return temp.toString();
    }

    /**
     * VMC可选设置命令组成
     *
     * @param isEnabledOnline- 是否开启在线升级，true-开启，false-不开启
     * @param isEnabledGtuVerification-   是否开启国标认证，true-开启，false-不开启
     * @return
     */
    public static String createVmcOptionalSetOrder(boolean isEnabledOnline, boolean isEnabledGtuVerification) {
        StringBuilder ack = new StringBuilder();
        ack.append("761e");
        // Each switch is one byte, 01 or 00, followed by eight reserved zero bytes.
        ack.append(isEnabledOnline ? "01" : "00");
        ack.append(isEnabledGtuVerification ? "01" : "00");
        ack.append("0000000000000000");// 系统保留参数
        ack.append(StringUtil.changeCharLength(Integer.toHexString(SerialOrderCheckUtil.calSum(ack.toString())), 2));
        return ack.toString();
    }

    /**
     * 柜门开关状态命令查询
     *
     * @param number
     * @return
     */
    public static String createQueryKeepOutStateOrder(int number) {
        StringBuilder temp = new StringBuilder();
        temp.append("7617");
        // The door number is cut or padded to two hex digits before the checksum.
        temp.append(StringUtil.changeCharLength(Integer.toHexString(number), 2));
        temp.append(StringUtil.changeCharLength(Integer.toHexString(SerialOrderCheckUtil.calSum(temp.toString())), 2));
        return temp.toString();
    }


}
