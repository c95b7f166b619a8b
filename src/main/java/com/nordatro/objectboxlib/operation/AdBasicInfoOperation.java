/*
 * Wraps the AdBasicInfo box of the shared store with three whole-table calls: clear, save a batch,
 * and read every row in id order. The manager is fetched once, but the store is fetched on each
 * call, so a store opened or closed after construction affects the next call.
 */
package com.nordatro.objectboxlib.operation;

import android.content.Context;

import com.nordatro.objectboxlib.ObjectBoxManager;
import com.nordatro.objectboxlib.table.AdBasicInfo;
import com.nordatro.objectboxlib.table.AdBasicInfo_;

import io.objectbox.Box;
import io.objectbox.BoxStore;

import java.util.List;

/**
 * 广告媒体基础信息表操作类
 */
public class AdBasicInfoOperation {
    /**
     * Every method does nothing, or returns null, when the store is missing or closed.
     */
    private ObjectBoxManager manager;

    public AdBasicInfoOperation(Context context) {
        this.manager = ObjectBoxManager.getInstance(context);
    }

    public void emptyAllAdBasicInfo() {
        BoxStore boxStore = manager.getBoxStore();
        if (boxStore == null || boxStore.isClosed()) {
            return;
        }

        Box<AdBasicInfo> adBasicInfoBox = boxStore.boxFor(AdBasicInfo.class);
        adBasicInfoBox.removeAll();
    }

    /**
     * Null or empty lists are skipped; entities with id 0 are inserted and the others overwritten.
     */
    public void saveAllAdBasicInfo(List<AdBasicInfo> infos) {
        if (infos == null || infos.isEmpty()) {
            return;
        }

        BoxStore boxStore = manager.getBoxStore();
        if (boxStore == null || boxStore.isClosed()) {
            return;
        }

        Box<AdBasicInfo> adBasicInfoBox = boxStore.boxFor(AdBasicInfo.class);
        // put writes each assigned id back into its entity, so after a first save the same objects
        // are updated, not inserted, on the next save.
        adBasicInfoBox.put(infos);
    }

    /**
     * Ascending id order, i.e. the order of saving; null means the store is unavailable.
     */
    public List<AdBasicInfo> queryAllAdBasicInfo() {
        BoxStore boxStore = manager.getBoxStore();
        if (boxStore == null || boxStore.isClosed()) {
            return null;
        }

        Box<AdBasicInfo> adBasicInfoBox = boxStore.boxFor(AdBasicInfo.class);
        // A new query is built on each call; an empty table gives an empty list, not null.
        return adBasicInfoBox.query().order(AdBasicInfo_.id).build().find();
    }
}
