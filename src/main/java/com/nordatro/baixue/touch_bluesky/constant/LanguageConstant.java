/*
 * Locale codes in language_COUNTRY form and a request code; these static fields are not final, so
 * code elsewhere could reassign them.
 */
package com.nordatro.baixue.touch_bluesky.constant;

public class LanguageConstant {


    public static int CHANGE_LANGUAGE_REQUEST_CODE = 100;


    // 中文
    public static String CHINESE = "zh_CN";
    // 英文
    public static String ENGLISH = "en_US";
    // 法文
    public static String FRENCH = "fr_FR";
    // 俄罗斯文
    public static String RUSSIAN = "ru_RU";
    // 泰文
    public static String THAI = "th_TH";
}
