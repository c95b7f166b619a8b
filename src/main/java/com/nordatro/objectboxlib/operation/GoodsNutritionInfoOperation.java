/*
 * Saves, deletes and looks up GoodsNutritionInfo records keyed by a numeric goods code. Each
 * method checks the store from ObjectBoxManager first and quietly does nothing, or returns null,
 * when that store is null or closed.
 */
package com.nordatro.objectboxlib.operation;

import android.content.Context;

import com.nordatro.objectboxlib.ObjectBoxManager;
import com.nordatro.objectboxlib.table.GoodsNutritionInfo;
import com.nordatro.objectboxlib.table.GoodsNutritionInfo_;

import io.objectbox.Box;
import io.objectbox.BoxStore;

/**
 * 商品营养信息表操作类
 */
public class GoodsNutritionInfoOperation {

    private ObjectBoxManager manager;

    public GoodsNutritionInfoOperation(Context context) {
        this.manager = ObjectBoxManager.getInstance(context);
    }

    public void saveSingleGoodsNutritionInfo(GoodsNutritionInfo info) {
        if (info == null) {
            return;
        }
        BoxStore boxStore = manager.getBoxStore();
        if (boxStore == null || boxStore.isClosed()) {
            return;
        }

        // put inserts the record when its id is 0 and overwrites the stored record with the same
        // id otherwise.
        manager.getBoxStore().boxFor(GoodsNutritionInfo.class).put(info);
    }

    /**
     * Only the first record matching the goods code is removed. If several share the code the
     * others stay, and no match leaves the table unchanged.
     */
    public void deleteGoodsNutritionInfo(long goodsIdCode) {
        BoxStore boxStore = manager.getBoxStore();
        if (boxStore == null || boxStore.isClosed()) {
            return;
        }

        Box<GoodsNutritionInfo> nutritionInfoBox = manager.getBoxStore().boxFor(GoodsNutritionInfo.class);
        GoodsNutritionInfo nutritionInfo = nutritionInfoBox.query().equal(GoodsNutritionInfo_.goodsIdCode, goodsIdCode).build().findFirst();
        if (nutritionInfo == null)
            return;

        nutritionInfoBox.remove(nutritionInfo);
    }

    /**
     * No order is set, so with several matches any one may come back. Null means no match or no
     * usable store.
     */
    public GoodsNutritionInfo queryGoodsNutritionInfoWithGoodsCode(long goodsIdCode) {
        BoxStore boxStore = manager.getBoxStore();
        if (boxStore == null || boxStore.isClosed()) {
            return null;
        }

        Box<GoodsNutritionInfo> nutritionInfoBox = manager.getBoxStore().boxFor(GoodsNutritionInfo.class);
        return nutritionInfoBox.query().equal(GoodsNutritionInfo_.goodsIdCode, goodsIdCode).build().findFirst();
    }

}
