/*
 * Keeps promotion rows in ObjectBox. It saves rows in bulk or singly, clears the table, and reads
 * all rows, the rows of one promotion variety, or one row by id. Every method fetches the BoxStore
 * from ObjectBoxManager on each call and does nothing, or returns null, while the store is null or
 * closed. The list queries sort by ascending id.
 */
package com.nordatro.objectboxlib.operation;

import android.content.Context;

import com.nordatro.objectboxlib.ObjectBoxManager;
import com.nordatro.objectboxlib.table.PromotionInfo;
import com.nordatro.objectboxlib.table.PromotionInfo_;

import io.objectbox.Box;
import io.objectbox.BoxStore;
import io.objectbox.query.Query;

import java.util.List;

/**
 * 促销表操作类
 */
public class PromotionInfoOperation {

    private ObjectBoxManager manager;

    public PromotionInfoOperation(Context context) {
        this.manager = ObjectBoxManager.getInstance(context);
    }

    /**
     * Null or empty lists return at once. Otherwise entities with id 0 are inserted and get new
     * ids, and the rest overwrite the rows with their ids.
     */
    public void saveAllPromotionInfo(List<PromotionInfo> infos) {
        if (infos == null || infos.isEmpty()) {
            return;
        }

        BoxStore boxStore = manager.getBoxStore();
        if (boxStore == null || boxStore.isClosed()) {
            return;
        }

        Box<PromotionInfo> promotionInfoBox = boxStore.boxFor(PromotionInfo.class);
        promotionInfoBox.put(infos);
    }


    public void saveSinglePromotionInfo(PromotionInfo info) {
        if (info == null) {
            return;
        }
        BoxStore boxStore = manager.getBoxStore();
        if (boxStore == null || boxStore.isClosed()) {
            return;
        }

        Box<PromotionInfo> promotionInfoBox = boxStore.boxFor(PromotionInfo.class);
        promotionInfoBox.put(info);
    }

    public void emptyAllPromotionInfo() {
        BoxStore boxStore = manager.getBoxStore();
        if (boxStore == null || boxStore.isClosed()) {
            return;
        }

        Box<PromotionInfo> promotionInfoBox = boxStore.boxFor(PromotionInfo.class);
        promotionInfoBox.removeAll();
    }

    public List<PromotionInfo> queryAllPromotionInfo() {
        BoxStore boxStore = manager.getBoxStore();
        if (boxStore == null || boxStore.isClosed()) {
            return null;
        }

        Box<PromotionInfo> promotionInfoBox = boxStore.boxFor(PromotionInfo.class);
        Query<PromotionInfo> promotionInfoQuery = promotionInfoBox.query().order(PromotionInfo_.id).build();
        return promotionInfoQuery.find();
    }

    /**
     * variety is compared as an exact number. No match gives an empty list rather than null, so
     * null still means only that the store was unavailable.
     */
    public List<PromotionInfo> queryAllPromotionInfoWithVariety(long variety) {
        BoxStore boxStore = manager.getBoxStore();
        if (boxStore == null || boxStore.isClosed()) {
            return null;
        }

        Box<PromotionInfo> promotionInfoBox = boxStore.boxFor(PromotionInfo.class);
        Query<PromotionInfo> promotionInfoQuery = promotionInfoBox.query()
                .equal(PromotionInfo_.promotionVariety, variety)
                .order(PromotionInfo_.id)
                .build();
        return promotionInfoQuery.find();
    }

    /**
     * Filters on the id property through a query and findFirst, so an id with no row gives null.
     * Ids are unique, so at most one row can match.
     */
    public PromotionInfo queryPromotionInfoWithId(long id) {
        BoxStore boxStore = manager.getBoxStore();
        if (boxStore == null || boxStore.isClosed()) {
            return null;
        }

        Box<PromotionInfo> promotionInfoBox = boxStore.boxFor(PromotionInfo.class);
        return promotionInfoBox.query()
                .equal(PromotionInfo_.id, id)
                .build().findFirst();
    }

}
