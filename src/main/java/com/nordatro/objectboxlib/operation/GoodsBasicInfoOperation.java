/*
 * Stores, clears and reads GoodsBasicInfo records in an ObjectBox store taken from
 * ObjectBoxManager. Every method first asks the manager for the BoxStore and does nothing when it
 * is null or closed. In that state writes are silently dropped and queries return null, so callers
 * must tell null apart from an empty list. Records are read either all together in ascending id
 * order or one at a time by the numeric goods code.
 */
package com.nordatro.objectboxlib.operation;

import android.content.Context;

import com.nordatro.objectboxlib.ObjectBoxManager;
import com.nordatro.objectboxlib.table.GoodsBasicInfo;
import com.nordatro.objectboxlib.table.GoodsBasicInfo_;

import io.objectbox.Box;
import io.objectbox.BoxStore;

import java.util.List;

/**
 * 商品基础信息表操作类
 */
public class GoodsBasicInfoOperation {

    /**
     * The manager is kept instead of the store, so each call re-reads getBoxStore and sees a store
     * that has since been opened or closed.
     */
    private ObjectBoxManager manager;

    public GoodsBasicInfoOperation(Context context) {
        this.manager = ObjectBoxManager.getInstance(context);
    }


    /**
     * A null or empty list returns before the store is touched. Otherwise put inserts entities
     * whose id is 0 and gives them new ids, and overwrites the stored rows for any other id.
     */
    public void saveAllGoodsBasicInfo(List<GoodsBasicInfo> infoArrayList) {
        if (infoArrayList == null || infoArrayList.isEmpty()) {
            return;
        }
        BoxStore boxStore = manager.getBoxStore();
        if (boxStore == null || boxStore.isClosed()) {
            return;
        }

        Box<GoodsBasicInfo> goodsBasicInfoBox = boxStore.boxFor(GoodsBasicInfo.class);
        goodsBasicInfoBox.put(infoArrayList);
    }

    public void saveSingleGoodsBasicInfo(GoodsBasicInfo info) {
        if (info == null) {
            return;
        }
        BoxStore boxStore = manager.getBoxStore();
        if (boxStore == null || boxStore.isClosed()) {
            return;
        }

        Box<GoodsBasicInfo> goodsBasicInfoBox = boxStore.boxFor(GoodsBasicInfo.class);
        goodsBasicInfoBox.put(info);
    }

    public void emptyAllGoodsBasicInfo() {
        BoxStore boxStore = manager.getBoxStore();
        if (boxStore == null || boxStore.isClosed()) {
            return;
        }

        Box<GoodsBasicInfo> goodsBasicInfoBox = boxStore.boxFor(GoodsBasicInfo.class);
        goodsBasicInfoBox.removeAll();
    }

    /**
     * Results are sorted by ascending id. An empty table gives an empty list, while null means
     * only that the store was unavailable.
     */
    public List<GoodsBasicInfo> queryAllGoodsBasicInfo() {
        BoxStore boxStore = manager.getBoxStore();
        if (boxStore == null || boxStore.isClosed()) {
            return null;
        }

        Box<GoodsBasicInfo> goodsBasicInfoBox = boxStore.boxFor(GoodsBasicInfo.class);
        return goodsBasicInfoBox.query().order(GoodsBasicInfo_.id).build().find();
    }

    /**
     * Null or empty input returns null before parsing, so Long.parseLong only ever sees non-empty
     * text.
     */
    public GoodsBasicInfo queryGoodsBasicInfoWithGoodsCode(String inputCode) {
        if (inputCode == null || inputCode.isEmpty()) {
            return null;
        }

        BoxStore boxStore = manager.getBoxStore();
        if (boxStore == null || boxStore.isClosed()) {
            return null;
        }

        Box<GoodsBasicInfo> goodsBasicInfoBox = boxStore.boxFor(GoodsBasicInfo.class);
        // Matched on the goods code (goodsIdCode), which must be numeric. No order is set, so with
        // several matches any one may be returned; null when none match.
        return goodsBasicInfoBox.query().equal(GoodsBasicInfo_.goodsIdCode, Long.parseLong(inputCode)).build().findFirst();
    }

}
