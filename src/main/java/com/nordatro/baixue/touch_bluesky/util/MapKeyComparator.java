/*
 * Orders strings by String.compareTo, character by character, so "10" sorts before "9".
 */
package com.nordatro.baixue.touch_bluesky.util;

import java.util.Comparator;

/**
 * 比对map的key值大小，进行判断排序
 */

public class MapKeyComparator implements Comparator<String> {

    @Override
    public int compare(String str1, String str2) {

        return str1.compareTo(str2);
    }
}
