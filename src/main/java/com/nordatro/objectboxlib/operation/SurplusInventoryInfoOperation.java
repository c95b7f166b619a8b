/*
 * Stores and reads SurplusInventoryInfo records through the ObjectBox store held by
 * ObjectBoxManager. Each method looks the store up anew and quietly does nothing, or returns null,
 * when it is missing or closed, so callers cannot tell a closed store from an empty result. Writes
 * go straight to the box with put or removeAll. Reads build a one-off query: either every row for
 * a goods code in ascending id order, or the first row for an aisle number.
 */
package com.nordatro.objectboxlib.operation;

import android.content.Context;

import com.nordatro.objectboxlib.ObjectBoxManager;
import com.nordatro.objectboxlib.table.SurplusInventoryInfo;
import com.nordatro.objectboxlib.table.SurplusInventoryInfo_;

import io.objectbox.Box;
import io.objectbox.BoxStore;
import io.objectbox.query.QueryBuilder;

import java.util.List;

/**
 * 盈余货道表业务逻辑操作
 */

public class SurplusInventoryInfoOperation {
    private ObjectBoxManager manager;

    public SurplusInventoryInfoOperation(Context mcontext){
        manager = ObjectBoxManager.getInstance(mcontext);
    }




    /**
     * 方法说明：保存组T
     */
    public void saveAllSurplusInventoryInfo(List<SurplusInventoryInfo> t){
        // A null or empty list returns before the store is touched, so nothing is written.
        if(t == null || t.isEmpty()){
            return;
        }
        BoxStore boxStore = manager.getBoxStore();
        if(boxStore == null || boxStore.isClosed()){
            return;
        }
        Box<SurplusInventoryInfo> mbox = boxStore.boxFor(SurplusInventoryInfo.class);

        // ObjectBox puts the whole list in one transaction. Entities with a null or zero id get a
        // new id, and the others replace the stored row with the same id.
        mbox.put(t);
    }


    /**
     * 方法说明：保存单个T
     */
    public void saveSingleSurplusInventoryInfo(SurplusInventoryInfo t){
        if(t == null){
            return;
        }
        BoxStore boxStore = manager.getBoxStore();
        if(boxStore == null || boxStore.isClosed()){
            return;
        }
        Box<SurplusInventoryInfo> mbox = boxStore.boxFor(SurplusInventoryInfo.class);

        mbox.put(t);
    }

    /**
     * 方法说明：清空T
     */
    public void emptySurplusInventoryInfo(){
        BoxStore boxStore = manager.getBoxStore();
        if(boxStore == null || boxStore.isClosed()){
            return;
        }
        Box<SurplusInventoryInfo> mbox = boxStore.boxFor(SurplusInventoryInfo.class);

        // Deletes every SurplusInventoryInfo row, not just those of one goods code.
        mbox.removeAll();
    }


    /**
     * 根据条件和值查询 所有 的商品货道详细信息
     * @param code 物品编号
     * @return  所有 T
     */
    public List<SurplusInventoryInfo> queryAllSurplusInventoryInfoWithGoodsCode(String code){
        // Returns null rather than an empty list, the same as for a closed store, so callers must
        // check for null.
        if(code == null || code.isEmpty()){
            return null;
        }
        BoxStore boxStore = manager.getBoxStore();
        if(boxStore == null || boxStore.isClosed()){
            return null;
        }
        Box<SurplusInventoryInfo> mbox = boxStore.boxFor(SurplusInventoryInfo.class);

        // The match is case-sensitive, so "ab1" does not find a row stored as "AB1". Results come
        // back in ascending id order.
        List<SurplusInventoryInfo> list = mbox.query()
                .equal(SurplusInventoryInfo_.goodsCode, code, QueryBuilder.StringOrder.CASE_SENSITIVE)
                .order(SurplusInventoryInfo_.id)
                .build().find();
        return list;
    }


    /**
     * 根据条件和值查询 单个 的商品货道详细信息
     * @param aisleNum 货道号
     * @return 单个 T
     */
    public SurplusInventoryInfo querySurplusInventoryInfoWithAisleNum(String aisleNum){

        if(aisleNum == null || aisleNum.isEmpty()){
            return null;
        }
        BoxStore boxStore = manager.getBoxStore();
        if(boxStore == null || boxStore.isClosed()){
            return null;
        }
        Box<SurplusInventoryInfo> mbox = boxStore.boxFor(SurplusInventoryInfo.class);
        // Unlike the goods-code query, this match ignores case, so "a01" finds "A01". findFirst
        // gives null when nothing matches, and with no order set, which of several matches is
        // returned is not fixed here.
        SurplusInventoryInfo t = mbox.query()
                .equal(SurplusInventoryInfo_.aisleNum, aisleNum, QueryBuilder.StringOrder.CASE_INSENSITIVE)
                .build().findFirst();
        return t;
    }


}
