/*
 * Sorts goods by English name using String.compareTo, which is case-sensitive, so "Zebra" comes
 * before "apple". A null name throws.
 */
package com.nordatro.baixue.touch_bluesky.util;

import com.nordatro.objectboxlib.table.GoodsBasicInfo;

import java.util.Comparator;

/**
 * 商品名字比较器，用于商品列表排序
 *
 */

public class GoodsNameSortUtil implements Comparator<GoodsBasicInfo> {
    @Override
    public int compare(GoodsBasicInfo goodsBasicInfo, GoodsBasicInfo t1) {
        return goodsBasicInfo.getGoodsNameEn().compareTo(t1.getGoodsNameEn());
    }
}
