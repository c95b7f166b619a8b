/*
 * Groups aisle configuration records by goods code and orders records within a group. mergeGoods
 * keeps groups in the order each code first appears, and sorts each group's records by aisle
 * number read as hex via sortByDuctCode. sortByDisableTime bubble-sorts records so that those with
 * an empty disable time end up last. Both sorts reorder the passed list in place and return it.
 */
package com.nordatro.baixue.touch_bluesky.util;

import android.text.TextUtils;

import com.nordatro.baixue.touch_bluesky.mode.MergedGoodsInfo;
import com.nordatro.objectboxlib.table.AisleConfigInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 合并工具类
 */
public class MergeUtil {
    /**
     * 合并物料
     * @param list 需要合并的数据
     * @return
     */
    public static List<MergedGoodsInfo> mergeGoods(List<AisleConfigInfo> list){
        /**
         * 存储合并结果
         */
        List<MergedGoodsInfo> configInfoList=new ArrayList<>();
        /**
         * 用于记录重复的物料号
         */
        List<String> goodsCodeList=new ArrayList<>();
        if (list!=null&&list.size()>0){
            for (int i=0;i<list.size();i++){
                String goodsCode=list.get(i).getGoodsCode();
                // goodsCodeList marks codes already grouped, so later records with the same code
                // are not grouped again. Records with codes A,B,A give two groups: A (records 1
                // and 3) and B (record 2).
                if (!goodsCodeList.contains(goodsCode)){
                    goodsCodeList.add(goodsCode);
                    List<AisleConfigInfo> tempList=new ArrayList<>();
                    tempList.add(list.get(i));
                    // Only records after i are scanned, because earlier ones with this code would
                    // already have started the group.
                    for (int j=i+1;j<list.size();j++){
                        if (list.get(j).getGoodsCode().equals(goodsCode)){
                            tempList.add(list.get(j));
                        }
                    }
                    MergedGoodsInfo mergedGoodsInfo=new MergedGoodsInfo();
                    // The group list is sorted in place and stored in a new MergedGoodsInfo.
                    mergedGoodsInfo.setGoodsInfo(sortByDuctCode(tempList));
                    configInfoList.add(mergedGoodsInfo);
                }
            }
        }
        return configInfoList;
    }

    /**
     * 进行冒泡排序（根据货道号（指16进制字符串转为10进制后结果）排序）
     * @param list
     * @return
     */
    public static List<AisleConfigInfo> sortByDuctCode(List<AisleConfigInfo> list){
        for (int i=0;i<list.size()-1;i++){
            for (int j=0;j<list.size()-1-i;j++){
                // Aisle numbers are parsed as base 16, so "0A" (10) sorts after "09" (9), while a
                // plain text sort would put "0A" after "09" too but "10" before "9".
                if (Integer.parseInt(list.get(j).getAisleNum(),16)>Integer.parseInt(list.get(j+1).getAisleNum(),16)){
                    AisleConfigInfo tempGoodConfigInfo=list.get(j);
                    list.set(j,list.get(j+1));
                    list.set(j+1,tempGoodConfigInfo);
                }
            }
        }
        return list;
    }

    /**
     * 根据失效时间排序(未失效的时间靠前)
     * @param list
     * @return
     */
    public static List<AisleConfigInfo> sortByDisableTime(List<AisleConfigInfo> list){
        // Null, empty or single-element lists are returned unchanged.
        if (list!=null&&list.size()>1) {
            for (int i = 0; i < list.size() - 1; i++) {
                for (int j = 0; j < list.size() - 1 - i; j++) {
                    if (!TextUtils.isEmpty(list.get(j).getDisableTime()) && !TextUtils.isEmpty(list.get(j + 1).getDisableTime())) {
                        // Two dated records are swapped when DateUtil.checkDateComparison returns
                        // false for the pair in their current order.
                        if (!DateUtil.checkDateComparison(list.get(j).getDisableTime(), list.get(j + 1).getDisableTime(), DateUtil.DateStyle.YYYY_MM_DD)) {
                            AisleConfigInfo tempConfigInfo = list.get(j);
                            list.set(j, list.get(j + 1));
                            list.set(j + 1, tempConfigInfo);
                        }
                    }
                    // This runs after any swap above. A record with an empty disable time moves
                    // behind one that has a date, so undated records bubble toward the end.
                    if (TextUtils.isEmpty(list.get(j).getDisableTime()) && !TextUtils.isEmpty(list.get(j + 1).getDisableTime())) {
                        AisleConfigInfo tempConfigInfo = list.get(j);
                        list.set(j, list.get(j + 1));
                        list.set(j + 1, tempConfigInfo);
                    }
                }
            }
        }
        return list;
    }
}
