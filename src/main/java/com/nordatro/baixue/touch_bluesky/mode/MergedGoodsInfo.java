/*
 * Groups a list of AisleConfigInfo entries and reports goods details taken only from the first
 * list entry. Each detail getter returns an empty string, or 0 for the price, when the list is
 * null or empty, so callers need no null check. Entries after the first never change any returned
 * detail.
 */
package com.nordatro.baixue.touch_bluesky.mode;

import com.nordatro.objectboxlib.table.AisleConfigInfo;

import java.util.List;

public class MergedGoodsInfo {

    private List<AisleConfigInfo> goodsInfo;

    public List<AisleConfigInfo> getGoodsInfo() {
        return goodsInfo;
    }

    public void setGoodsInfo(List<AisleConfigInfo> goodsInfo) {
        this.goodsInfo = goodsInfo;
    }

    public String getGoodsCode() {

        // The null test comes first, so size() is never called on a null list.
        if (goodsInfo == null || goodsInfo.size() < 1) {
            return "";
        }

        return goodsInfo.get(0).getGoodsCode();
    }

    public String getGoodsImagePath() {
        if (goodsInfo == null || goodsInfo.size() < 1) {
            return "";
        }
        return goodsInfo.get(0).getGoodsImageNetPath();
    }

    public String getGoodsName() {
        if (goodsInfo == null || goodsInfo.size() < 1) {
            return "";
        }
        return goodsInfo.get(0).getGoodsName();
    }

    public double getGoodsPrice() {
        if (goodsInfo == null || goodsInfo.size() < 1) {
            return 0;
        }
        // Price comes from the first entry's aisle price; with entries priced 2.5 and 3.0 this
        // returns 2.5.
        return goodsInfo.get(0).getAislePrice();
    }

    public String getGoodsSpecification() {
        if (goodsInfo == null || goodsInfo.size() < 1) {
            return "";
        }
        return goodsInfo.get(0).getGoodsSpecification();
    }

    public String getGoodsDescribe() {
        if (goodsInfo == null || goodsInfo.size() < 1) {
            return "";
        }
        return goodsInfo.get(0).getGoodsDescribe();
    }

    public String getGoodsVariety() {
        if (goodsInfo == null || goodsInfo.size() < 1) {
            return "";
        }
        return goodsInfo.get(0).getGoodsVariety();
    }
}
