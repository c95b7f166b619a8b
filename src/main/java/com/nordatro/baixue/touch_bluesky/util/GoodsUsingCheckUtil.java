/*
 * Answers availability questions about a list of aisle configurations. Each check loops over the
 * list given at construction. isAllBad and the usable-aisle checks query AisleStateInfoOperation
 * once per aisle number, while isAllEmpty and isAllForbidden read only the config fields. canUsed,
 * getCanUsedNumber, getCanUsedAisleNumber and getAllCanUsedAisleList share one test for a usable
 * aisle. The forbid flag must equal 1 and stock must be above 0. A state record must exist with
 * state 0. The disable time must be empty or pass DateUtil.checkDateComparison against today's
 * date.
 */
package com.nordatro.baixue.touch_bluesky.util;

import android.content.Context;
import android.text.TextUtils;

import com.nordatro.objectboxlib.operation.AisleStateInfoOperation;
import com.nordatro.objectboxlib.table.AisleConfigInfo;
import com.nordatro.objectboxlib.table.AisleStateInfo;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 商品是否可用检测工具
 *
 */

public class GoodsUsingCheckUtil {
    private Context mContext;
    /**
     * Kept by reference, not copied, so every call sees the list as it is at that moment.
     */
    private List<AisleConfigInfo> goodsInfos;

    public GoodsUsingCheckUtil(Context context, List<AisleConfigInfo> goodsInfoss) {
        this.mContext = context;
        this.goodsInfos = goodsInfoss;
    }

    /**
     * 查找商品列表是否全部为损坏状态
     */
    public boolean isAllBad() {
        // A missing state record counts as bad, and an empty list returns true.
        AisleStateInfoOperation operation = new AisleStateInfoOperation(mContext);
        AisleStateInfo stateInfo;
        for (int i = 0; i < goodsInfos.size(); i++) {
            stateInfo = operation.queryAisleStateInfoWithAisleNum(goodsInfos.get(i).getAisleNum());
            if (stateInfo != null && stateInfo.getAisleState() == 0) {
                return false;
            }
        }
        return true;
    }

    /**
     * 查找商品列表是否全部为空
     */
    public boolean isAllEmpty() {
        for (int i = 0; i < goodsInfos.size(); i++) {
            // Any aisle with stock above zero ends the search early, and an empty list returns
            // true.
            if (goodsInfos.get(i).getAisleRepertory() > 0) {
                return false;
            }
        }
        return true;
    }

    /**
     * 查找商品列表是否全部为禁用状态
     */
    public boolean isAllForbidden() {
        for (int i = 0; i < goodsInfos.size(); i++) {
            // Returns false as soon as any aisle has a flag above 0, so only aisles whose flag is
            // 0 or below let this return true.
            if (goodsInfos.get(i).getAisleIsForbid() > 0) {
                return false;
            }
        }
        return true;
    }

    /**
     * 查找商品列表是否全部为过期状态
     */
    public boolean isAllOverExpiryDate() {
        AisleConfigInfo goodsInfo;
        for (int i = 0; i < goodsInfos.size(); i++) {
            goodsInfo = goodsInfos.get(i);
            // An aisle with no disable time is treated as not expired.
            if (TextUtils.isEmpty(goodsInfo.getDisableTime())) {
                return false;
            } else if (DateUtil.checkDateComparison(
                    DateUtil.DateToString(new Date(), DateUtil.DateStyle.YYYY_MM_DD),
                    goodsInfo.getDisableTime(), DateUtil.DateStyle.YYYY_MM_DD)) {
                return false;
            }
        }
        return true;
    }

    /**
     * 查找商品是否存在可用状态
     */
    public boolean canUsed() {
        AisleConfigInfo goodsInfo;
        AisleStateInfoOperation operation = new AisleStateInfoOperation(mContext);
        AisleStateInfo stateInfo;
        boolean result = false;
        for (int i = 0; i < goodsInfos.size(); i++) {
            goodsInfo = goodsInfos.get(i);
            stateInfo = operation.queryAisleStateInfoWithAisleNum(goodsInfo.getAisleNum());
            // The null check on stateInfo comes before getAisleState, so an aisle without a state
            // record fails the test instead of throwing. The first match stops the loop.
            if (goodsInfo.getAisleIsForbid() == 1
                    && goodsInfo.getAisleRepertory() > 0 && stateInfo != null
                    && stateInfo.getAisleState() == 0
                    && (TextUtils.isEmpty(goodsInfo.getDisableTime())
                    || DateUtil.checkDateComparison(DateUtil.DateToString(new Date(), DateUtil.DateStyle.YYYY_MM_DD)
                    , goodsInfo.getDisableTime(), DateUtil.DateStyle.YYYY_MM_DD))) {
                result = true;
                break;
            }
        }
        return result;
    }

    /**
     * 得到目前可用商品的数量
     */
    public int getCanUsedNumber() {
        int result = 0;
        AisleConfigInfo goodsInfo;
        AisleStateInfoOperation operation = new AisleStateInfoOperation(mContext);
        AisleStateInfo stateInfo;
        for (int i = 0; i < goodsInfos.size(); i++) {
            goodsInfo = goodsInfos.get(i);
            stateInfo = operation.queryAisleStateInfoWithAisleNum(goodsInfo.getAisleNum());
            if (goodsInfo.getAisleIsForbid() == 1
                    && goodsInfo.getAisleRepertory() > 0 && stateInfo != null
                    && stateInfo.getAisleState() == 0
                    && (TextUtils.isEmpty(goodsInfo.getDisableTime())
                    || DateUtil.checkDateComparison(DateUtil.DateToString(new Date(), DateUtil.DateStyle.YYYY_MM_DD)
                    , goodsInfo.getDisableTime(), DateUtil.DateStyle.YYYY_MM_DD))) {
                // Sums stock, not aisles. For example, usable aisles holding 3 and 5 units give 8
                // here, while getCanUsedAisleNumber gives 2.
                result += goodsInfo.getAisleRepertory();
            }
        }
        return result;
    }

    /**
     * 返回当前可用的货道数量
     */
    public int getCanUsedAisleNumber() {
        int result = 0;
        AisleConfigInfo goodsInfo;
        AisleStateInfoOperation operation = new AisleStateInfoOperation(mContext);
        AisleStateInfo stateInfo;
        for (int i = 0; i < goodsInfos.size(); i++) {
            goodsInfo = goodsInfos.get(i);
            stateInfo = operation.queryAisleStateInfoWithAisleNum(goodsInfo.getAisleNum());
            if (goodsInfo.getAisleIsForbid() == 1
                    && goodsInfo.getAisleRepertory() > 0 && stateInfo != null
                    && stateInfo.getAisleState() == 0
                    && (TextUtils.isEmpty(goodsInfo.getDisableTime())
                    || DateUtil.checkDateComparison(DateUtil.DateToString(new Date(), DateUtil.DateStyle.YYYY_MM_DD)
                    , goodsInfo.getDisableTime(), DateUtil.DateStyle.YYYY_MM_DD))) {
                result++;
            }
        }
        return result;
    }

    /**
     * 得到目前可用的货道列表
     */
    public List<String> getAllCanUsedAisleList() {
        // A null or empty input returns null, while a non-empty list with no usable aisle returns
        // an empty list, so callers must handle both.
        if (goodsInfos == null || goodsInfos.size() == 0) {
            return null;
        }
        List<String> list = new ArrayList<>();
        AisleConfigInfo goodsInfo;
        AisleStateInfoOperation operation = new AisleStateInfoOperation(mContext);
        AisleStateInfo stateInfo;
        for (int i = 0; i < goodsInfos.size(); i++) {
            goodsInfo = goodsInfos.get(i);
            stateInfo = operation.queryAisleStateInfoWithAisleNum(goodsInfo.getAisleNum());
            if (goodsInfo.getAisleIsForbid() == 1
                    && goodsInfo.getAisleRepertory() > 0 && stateInfo != null
                    && stateInfo.getAisleState() == 0
                    && (TextUtils.isEmpty(goodsInfo.getDisableTime())
                    || DateUtil.checkDateComparison(DateUtil.DateToString(new Date(), DateUtil.DateStyle.YYYY_MM_DD)
                    , goodsInfo.getDisableTime(), DateUtil.DateStyle.YYYY_MM_DD))) {
                // Aisle numbers are added in the order of the input list.
                list.add(goodsInfo.getAisleNum());
            }
        }
        return list;
    }
}
