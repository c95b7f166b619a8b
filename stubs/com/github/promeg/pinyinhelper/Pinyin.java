// Stand-in for com.github.promeg.pinyinhelper.Pinyin of TinyPinyin: Chinese characters to upper
// case pinyin without tones, looked up with pinyin4j.
package com.github.promeg.pinyinhelper;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;
import net.sourceforge.pinyin4j.format.HanyuPinyinVCharType;
import net.sourceforge.pinyin4j.format.exception.BadHanyuPinyinOutputFormatCombination;

public final class Pinyin {
    private static final char CHAR_LING = '\u3007';
    private static final HanyuPinyinOutputFormat FORMAT = new HanyuPinyinOutputFormat();

    static {
        FORMAT.setCaseType(HanyuPinyinCaseType.UPPERCASE);
        FORMAT.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
        FORMAT.setVCharType(HanyuPinyinVCharType.WITH_V);
    }

    private Pinyin() {
    }

    /**
     * True for a CJK character that has a pinyin reading, and for the ideographic zero.
     */
    public static boolean isChinese(char c) {
        return c == CHAR_LING || (c >= '\u4e00' && c <= '\u9fa5' && toPinyin(c) != null);
    }

    /**
     * Each Chinese character becomes its first reading, for example "中国" with separator "" gives
     * "ZHONGGUO"; other characters are kept. The separator goes between characters.
     */
    public static String toPinyin(String str, String separator) {
        if (str == null || str.isEmpty()) {
            return str;
        }
        StringBuilder result = new StringBuilder();
        for (int i = 0; i < str.length(); i++) {
            if (i > 0 && separator != null) {
                result.append(separator);
            }
            char c = str.charAt(i);
            String pinyin = c == CHAR_LING ? "LING" : toPinyin(c);
            result.append(pinyin != null ? pinyin : String.valueOf(c));
        }
        return result.toString();
    }

    private static String toPinyin(char c) {
        try {
            // This stub takes pinyin4j's first reading for the character. TinyPinyin uses its own
            // tables and, once dictionaries are added through its config, picks readings for
            // polyphonic characters by word, which this stub never does.
            String[] readings = PinyinHelper.toHanyuPinyinStringArray(c, FORMAT);
            return readings != null && readings.length > 0 ? readings[0] : null;
        } catch (BadHanyuPinyinOutputFormatCombination e) {
            return null;
        }
    }
}
