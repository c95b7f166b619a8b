/*
 * Produces MD5 hex digests of a string or a file's contents, and request signatures.
 * getSignWithArray joins key=value pairs with "&", appends "&key=" and SIGN_KEY, and returns the
 * uppercase MD5 of that string. String digests come out lowercase and file digests uppercase.
 */
package com.nordatro.baixue.touch_bluesky.util;

import android.text.TextUtils;

import java.io.FileInputStream;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Locale;

/**
 * MD5 运算生成摘要
 */

public class Md5Util {

    public static final String SIGN_KEY = "YOUR_SIGN_KEY";

    /**
     * 生成指定字符串的MD5
     * @param content
     * @return
     */
    public static String getStringMd5(String content){
        byte[] bytes;
        try {
            MessageDigest messageDigest = MessageDigest.getInstance("MD5");
            bytes = messageDigest.digest(content.getBytes("UTF-8"));
        } catch (NoSuchAlgorithmException e) {
            throw new RuntimeException("Huh, MD5 should be supported?", e);
        } catch (UnsupportedEncodingException e) {
            throw new RuntimeException("Huh, UTF-8 should be supported?", e);
        }
        StringBuilder hex = new StringBuilder(bytes.length * 2);
        for (byte b : bytes){
            // Bytes below 0x10 get a leading zero, so the result is always 32 hex characters.
            if ((b & 0xFF) < 0x10){
                hex.append("0");
            }
            hex.append(Integer.toHexString(b & 0xFF));
        }
        return hex.toString();
    }

    /**
     * 生成指定文件的MD5
     * @param filePath
     * @return
     */
    public static String getFileMd5(String filePath){
        try {
            MessageDigest messageDigest = MessageDigest.getInstance("MD5");
            byte[] buffer = new byte[1024];
            int length;
            InputStream inputStream = new FileInputStream(filePath);
            // The file is read in 1 KB chunks, so its size does not bound memory use. An error at
            // any step makes the method return "" rather than throw.
            while ((length = inputStream.read(buffer)) > 0){
                messageDigest.update(buffer, 0, length);
            }
            inputStream.close();

            // BigInteger drops leading zero digits, so the hex string is passed to
            // changeCharLength with a width of 32.
            BigInteger integer = new BigInteger(1, messageDigest.digest());
            String md5Result = integer.toString(16).toUpperCase();
            return StringUtil.changeCharLength(md5Result, 32);
        } catch (Exception e){
            e.printStackTrace();
        }
        return "";
    }

    public static String getSignWithArray(String[] keys, String[] params){
        // Empty arrays or arrays of different lengths return "1" instead of a digest.
        if (keys.length < 1 || params.length < 1 || keys.length != params.length){
            return "1";
        }
        String beforeMd5Str = "";
        for (int i = 0; i < keys.length; i++){
            // Pairs with an empty value are skipped entirely, key included.
            if (TextUtils.isEmpty(params[i])){
                continue;
            }
            // When the first value is empty, the next pair still gets a leading "&"; for keys
            // {a,b} and params {"","2"} this builds "&b=2".
            if (i > 0){
                beforeMd5Str += "&";
            }
            beforeMd5Str += keys[i] + "=" + params[i];
        }
        if (!beforeMd5Str.isEmpty()){
            // This strips that leading "&", so the example becomes "b=2" before "&key=" is
            // appended.
            if (beforeMd5Str.substring(0, 1).equals("&")){
                beforeMd5Str = beforeMd5Str.substring(1);
            }
        }
        beforeMd5Str += "&key=" + SIGN_KEY;
        return getStringMd5(beforeMd5Str).toUpperCase(Locale.CHINA);
    }
}
