/*
 * Converts between hex text, byte arrays, BCD, ASCII codes and temperature scales, and pads or
 * truncates hex fields to a fixed width. The serial frame builders rely on changeCharLength for
 * every fixed-width field and on ASCIIToHexString for text payloads. The methods are static and
 * share no state. Several return null or "" instead of throwing on empty input, so callers must
 * check which sentinel each one uses.
 */
package com.nordatro.baixue.touch_bluesky.util;

import android.text.TextUtils;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class StringUtil {
    /* 字节流转Hex串 */
    public static String bytesToHexString(byte[] src) {
        StringBuilder stringBuilder = new StringBuilder("");
        // Null or empty input returns null, not ""; the output is lowercase with two digits per
        // byte.
        if (src == null || src.length <= 0) {
            return null;
        }
        for (int i = 0; i < src.length; i++) {
            // Masking with 0xFF turns negative bytes into 0..255, so -1 gives "ff" rather than a
            // sign-extended value.
            int v = src[i] & 0xFF;
            String hv = Integer.toHexString(v);
            if (hv.length() < 2) {
                stringBuilder.append(0);
            }
            stringBuilder.append(hv);
        }
        return stringBuilder.toString();
    }

    /**
     * @param src 16进制字符串
     * @return 转换后的字符串
     */
    public static String hexStr2Str(String src) {
        // Input is uppercased only when it contains a lowercase hex letter, because the lookup
        // table below holds uppercase digits only.
        src = (src.contains("a") || src.contains("b") || src.contains("c") || src.contains("d") || src.contains("e") || src.contains("f")) ? src.toUpperCase(Locale.CHINA) : src;
        String hexString = "0123456789ABCDEF";
        char[] hexs = src.trim().toCharArray();
        byte[] bytes = new byte[src.length() / 2];
        int iTmp;
        for (int i = 0; i < bytes.length; i++) {
            iTmp = hexString.indexOf(hexs[2 * i]) * 16;
            iTmp += hexString.indexOf(hexs[2 * i + 1]);
            bytes[i] = (byte) (iTmp & 0xff);
        }
        // The decoded bytes become a String through the platform default charset.
        return new String(bytes);
    }

    /**
     * @return 转化后的十六进制字符串
     * @description 字符串转化成为16进制字符串
     */
    public static String str2HexStr(String content) {
        char[] chars = "0123456789ABCDEF".toCharArray();
        StringBuilder stringBuilder = new StringBuilder("");
        // Each byte of the default-charset encoding becomes two uppercase digits followed by a
        // space, so "AB" gives "41 42" once the trailing space is trimmed.
        byte[] bs = content.getBytes();
        int bit;
        for (int i = 0; i < bs.length; i++) {
            bit = (bs[i] & 0x0f0) >> 4;
            stringBuilder.append(chars[bit]);
            bit = bs[i] & 0x0f;
            stringBuilder.append(chars[bit]);
            stringBuilder.append(" ");
        }
        return stringBuilder.toString().trim();
    }

    /**
     * @param temp
     *            目标字符串
     * @return 得到一个目标字符串所表示的十六进制值
     */
    public static byte str2HexByte(String temp) {
        byte result;
        if (temp.contains("-")) {
            String[] value = temp.split("-");//这里temp的格式为00-00或01-1c，所以需要切割
            // Parsing is base 16. With a dash, only the part after the first dash is used, so
            // "01-12" gives 0x12. Casting to byte wraps values above 127.
            result = (byte) Integer.parseInt(value[1], 16);
        } else {
            result = (byte) Integer.parseInt(temp, 16);
        }
        return result;
    }

    /**
     * @param
     * @return
     * @Description 把十六进制字符串转换成字节数组
     */
    public static byte[] hexStringToBytes(String hexString) {
        // Null or "" returns null; with an odd length, the final character is ignored because the
        // array length is the floor of length/2.
        if (hexString == null || hexString.equals("")) {
            return null;
        }
        hexString = hexString.toUpperCase(Locale.CHINA);
        int length = hexString.length() / 2;
        char[] hexChars = hexString.toCharArray();
        byte[] d = new byte[length];
        for (int i = 0; i < length; i++) {
            int pos = i * 2;
            // The high nibble shifts left by four and is ORed with the low nibble, e.g. "3F" gives
            // 0x3F.
            d[i] = (byte) (charToByte(hexChars[pos]) << 4 | charToByte(hexChars[pos + 1]));
        }
        return d;
    }

    /**
     * @param c
     * @return
     * @Description 把char转换成字节
     */
    private static byte charToByte(char c) {
        return (byte) "0123456789ABCDEF".indexOf(c);
    }

    /**
     * @param
     * @return
     * @Description 把16进制字符串转换成整型
     */
    public static int HexToInt(String inHex) {
        return Integer.parseInt(inHex, 16);
    }

    /**
     * @param
     * @return
     * @Description 从16进制字符串中取得字节
     */
    public static byte HexToByte(String inHex) {
        return (byte) Integer.parseInt(inHex, 16);
    }

    /**
     * @param
     * @return
     * @Description 字节转换成16进制 字符串同上
     */
    public static String Byte2Hex(Byte inByte) {
        // Always two uppercase digits, e.g. 10 gives "0A".
        return String.format("%02x", inByte).toUpperCase(Locale.CHINA);
    }

    /**
     * @param
     * @return
     * @Description 字节数组转换成16进制（用于显示输出）
     */
    public static String ByteArrToHex(byte[] inBytArr) {
        StringBuilder strBuilder = new StringBuilder();
        // A space follows every byte, including the last.
        for (byte b : inBytArr) {
            strBuilder.append(Byte2Hex(b));
            strBuilder.append(" ");
        }
        return strBuilder.toString();
    }

    /**
     * @param
     * @return
     * @Description 字节数组转换成16进制
     */
    public static String ByteArrToHex(byte[] inBytArr, int offset, int byteCount) {
        StringBuilder strBuilder = new StringBuilder();
        // Reads byteCount bytes from offset with no separators; the range must lie inside the
        // array.
        for (int i = offset; i < offset + byteCount; i++) {
            strBuilder.append(Byte2Hex(inBytArr[i]));
        }
        return strBuilder.toString();
    }

    /**
     * @param
     * @return
     * @Description 16进制字符串转换成字节数组，奇数长度时前补0
     */
    public static byte[] HexToByteArr(String inHex) {
        byte[] result;
        int hexlen = inHex.length();
        // An odd length is padded with a leading zero, so "abc" becomes "0abc" and yields {0x0a,
        // 0xbc}.
        if (1 == isOdd(hexlen)) {
            //奇数
            hexlen++;
            result = new byte[(hexlen / 2)];
            inHex = "0" + inHex;
        } else {
            //偶数
            result = new byte[(hexlen / 2)];
        }
        int j = 0;
        for (int i = 0; i < hexlen; i += 2) {
            result[j] = HexToByte(inHex.substring(i, i + 2));
            j++;
        }
        return result;
    }

    /**
     * @param
     * @return
     * @Description java 16进制转换2进制
     */
    public static String hexString2binaryString(String hexString) {
        // Null or odd-length input returns null.
        if (hexString == null || hexString.length() % 2 != 0)
            return null;
        String bString = "", tmp;
        for (int i = 0; i < hexString.length(); i++) {
            // Each hex digit becomes exactly four bits because the zero-prefixed binary string
            // keeps its last four characters, e.g. "a5" gives "10100101".
            tmp = "0000"
                    + Integer.toBinaryString(Integer.parseInt(hexString
                    .substring(i, i + 1), 16));
            bString += tmp.substring(tmp.length() - 4);
        }
        return bString;
    }

    /**
     * @param
     * @return
     * @Description bcd to hex
     */
    public static String bcd2Str(byte[] bytes) {
        StringBuffer temp = new StringBuffer(bytes.length * 2);
        for (int i = 0; i < bytes.length; i++) {
            // Each nibble is appended as a decimal digit, e.g. {0x01, 0x23} gives "0123".
            temp.append((byte) ((bytes[i] & 0xf0) >>> 4));
            temp.append((byte) (bytes[i] & 0x0f));
        }
        // A single leading "0" is dropped, so the example above returns "123".
        return temp.toString().substring(0, 1).equalsIgnoreCase("0") ? temp.toString().substring(1) : temp.toString();
    }

    /**
     * @param
     * @return
     * @Description hex to bcd
     */
    public static byte[] str2Bcd(String s) {
        int count = s.length();
        if (count % 2 != 0) {
            // An odd-length string gets a leading zero, e.g. "123" becomes "0123" and yields
            // {0x01, 0x23}.
            s = "0" + s;
            count = s.length();
        }
        byte[] result = new byte[(count >= 2) ? (count / 2) : count];
        byte[] s2bytes = s.getBytes();
        for (int i = 0; i < s.length() / 2; i++) {
            int high = s2bytes[i * 2];
            // Digits, lowercase letters and everything else are each mapped from their ASCII codes
            // to nibble values.
            if (high >= '0' && high <= '9') {
                high = high - '0';
            } else if (high >= 'a' && high <= 'z') {
                high = high - 'a' + 10;
            } else {
                high = high - 'A' + 10;
            }
            int low = s2bytes[2 * i + 1];
            if (low >= '0' && low <= '9') {
                low = low - '0';
            } else if (low >= 'a' && low <= 'z') {
                low = low - 'a' + 10;
            } else {
                low = low - 'A' + 10;
            }
            result[i] = (byte) ((high << 4) + low);
            System.out.format("%02Xn", result[i]);
        }
        return result;
    }

    /**
     * 字符串转 ASCII
     *
     * @param values    String
     * @param separator char
     * @return String
     */
    public static String String2ASCII(String values, char separator) {
        StringBuffer sb = new StringBuffer();
        char[] chars = values.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            // Character codes are written in decimal, with the separator only between codes, e.g.
            // "AB" with ',' gives "65,66".
            if (i != chars.length - 1) {
                sb.append((int) chars[i]).append(separator);
            } else {
                sb.append((int) chars[i]);
            }
        }
        return sb.toString();
    }

    /**
     * 字符串加入16进制转换
     *
     * @return String
     */
    public static String ASCIIToHexString(String str, int split) {
        char[] charAry = str.toCharArray();
        StringBuffer sb = new StringBuffer();
        String strHex;
        for (char c : charAry) {
            // changeCharLength keeps the last two hex digits, so characters above 0xff lose their
            // high byte.
            strHex = Integer.toHexString(c);
            strHex = changeCharLength(strHex, 2);
            sb.append(strHex);
        }
        return sb.toString();
    }

    /**
     * String[]转List
     *
     */
    public static List<String> StringArray2List(String[] array) {
        List<String> list = new ArrayList<>();
        for (int i = 0; i < array.length; i++) {
            list.add(array[i]);
        }
        return list;
    }

    public static String convertHexToAsciiString(String hex) {
        // initialize the ASCII code string as empty.
        StringBuilder ascii = new StringBuilder();
        // make sure the input string has proper format
        if (hex.length() % 2 == 1) {
            // An odd-length string is padded with a leading zero; each pair then becomes one char,
            // e.g. "4142" gives "AB".
            hex = "0" + hex;
        }
        for (int i = 0; i < hex.length() - 1; i += 2) {
            // grab the hex in pairs
            String output = hex.substring(i, (i + 2));
            // convert hex to decimal
            int decimal = Integer.parseInt(output, 16);
            // convert the decimal to ASCII
            ascii.append((char) decimal);
        }
        return ascii.toString();
    }

    /**
     * 判断奇偶，奇数返回1，偶数返回0
     *
     * @param num 数值
     * @return
     */
    public static int isOdd(int num) {
        // Masking the lowest bit gives 1 for odd and 0 for even, negatives included.
        return num & 0x1;
    }

    /**
     * 调整字符串到指定长度：不足时左侧补0，超长时保留末尾指定长度
     */
    public static String changeCharLength(String ch, int length) {
        int i;
        int currentLength = ch.length();
        // For example "5" with length 2 gives "05", and "1a3" with length 2 gives "a3".
        if (currentLength < length) {
            for (i = 0; i < length - currentLength; i++) {
                ch = "0" + ch;
            }
        } else if (currentLength > length) {
            ch = ch.substring(currentLength - length);
        }
        return ch;
    }

    // String 拼接
    public static String StringAppend(String head, String tail) {
        StringBuffer result = new StringBuffer();
        result.append(head);
        result.append(tail);
        return result.toString();
    }

    public static String StringAppend(String head, int tail) {
        StringBuffer result = new StringBuffer();
        result.append(head);
        result.append(tail);
        return result.toString();
    }

    //只检查 柜号 如果为86-5，则返回5
    public static String checkTemperatureCabinetNum(String secondItem) {
        String cabinetNum = "";
        // Empty or null input returns "", and text without a dash is returned unchanged.
        if (!TextUtils.isEmpty(secondItem)) {
            if (secondItem.contains("-")) {
                String[] temperatureCabinetNum = secondItem.split("-");
                // With several dashes, only the segment after the last dash is kept.
                cabinetNum = temperatureCabinetNum[temperatureCabinetNum.length - 1];
            } else {
                cabinetNum = secondItem;
            }
        }
        return cabinetNum;
    }

    /**
     * 摄氏温度——>华氏温度，保留一位小数
     */
    public static String degreeCelsiusToFahrenheit(String degreeCelsius) {
        if (TextUtils.isEmpty(degreeCelsius)) return "";
        // The product is rounded to one decimal before 32 is added, e.g. "25" gives "77.0";
        // non-numeric text makes the BigDecimal constructor throw.
        return new BigDecimal(degreeCelsius)
                .multiply(new BigDecimal(1.8f))
                .setScale(1, RoundingMode.HALF_UP)
                .add(new BigDecimal(32))
                .setScale(1, RoundingMode.HALF_UP)
                .toString();
    }

    /**
     * 华氏温度——>摄氏温度，保留一位小数
     */
    public static String fahrenheitToDegreeCelsius(String fahrenheit) {
        if (TextUtils.isEmpty(fahrenheit)) return "";
        // Subtracts 32 and divides by 1.8, rounding half-up to one decimal, e.g. "77" gives
        // "25.0".
        return new BigDecimal(fahrenheit)
                .subtract(new BigDecimal(32))
                .divide(new BigDecimal(1.8f), 1, RoundingMode.HALF_UP)
                .toString();
    }

    /**
     * String的字符串转换成GBK格式的十六进制码
     *
     * @param strGBK String的字符串
     * @return 字符串对应GBK的十六进制
     */
    public static String stringToGBKHexString(String strGBK) {
        String hexString = "";
        try {
            // An unsupported encoding or null input is caught, and "" is returned instead.
            byte[] bytes = strGBK.getBytes("GBK");
            hexString = bytes2HexString(bytes);
        } catch (Exception e) {
        }
        return hexString;
    }

    /**
     * 方法描述：byte数组转换成十六进制字符串
     *
     * @param b byte数组
     * @return String 每个Byte值以两位大写十六进制连续拼接
     */
    public static String bytes2HexString(byte[] b) {
        // 一个byte为8位，可用两个十六进制位标识
        StringBuffer buffer = new StringBuffer();
        String tmp = null;
        for (int i = 0; i < b.length; i++) {
            // Each byte becomes two uppercase digits with no separator.
            tmp = String.format("%02X", b[i]);
            buffer.append(tmp);
        }
        return buffer.toString();
    }
}
