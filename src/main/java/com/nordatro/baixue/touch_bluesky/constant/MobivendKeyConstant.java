/*
 * Maps ten two-digit string codes, such as "14" to 1 and "21" to 0, onto the digits 0 through 9.
 */
package com.nordatro.baixue.touch_bluesky.constant;

import java.util.HashMap;

public class MobivendKeyConstant {

    /**
     * A code not in the table makes get return null, not a digit.
     */
    public static HashMap<String, Integer> mobivendKeyMap = new HashMap<String, Integer>(10) {
        {
            put("14", 1);
            put("24", 2);
            put("34", 3);
            put("13", 4);
            put("23", 5);
            put("33", 6);
            put("12", 7);
            put("22", 8);
            put("32", 9);
            put("21", 0);
        }

    };

}
