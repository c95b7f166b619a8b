/*
 * Gives whole-table access to the AdTacticsInfo box: remove all rows, store a list, and list all
 * rows sorted by id. Like AdBasicInfoOperation it re-reads the store from the shared manager on
 * each call instead of holding it.
 */
package com.nordatro.objectboxlib.operation;

import android.content.Context;

import com.nordatro.objectboxlib.ObjectBoxManager;
import com.nordatro.objectboxlib.table.AdTacticsInfo;
import com.nordatro.objectboxlib.table.AdTacticsInfo_;

import io.objectbox.Box;
import io.objectbox.BoxStore;

import java.util.List;

/**
 * 广告策略信息表操作类
 */
public class AdTacticsInfoOperation {
    /**
     * Every method does nothing, or returns null, when the store is missing or closed.
     */
    private ObjectBoxManager manager;

    public AdTacticsInfoOperation(Context context) {
        this.manager = ObjectBoxManager.getInstance(context);
    }

    public void emptyAllAdTacticsInfo() {
        BoxStore boxStore = manager.getBoxStore();
        if (boxStore == null || boxStore.isClosed()) {
            return;
        }

        Box<AdTacticsInfo> adTacticsInfoBox = boxStore.boxFor(AdTacticsInfo.class);
        // Deletes every AdTacticsInfo row; the other tables are not touched.
        adTacticsInfoBox.removeAll();
    }

    /**
     * Null or empty lists are skipped; entities with id 0 are inserted and the others overwritten.
     */
    public void saveAllAdTacticsInfo(List<AdTacticsInfo> infos) {
        if (infos == null || infos.isEmpty()) {
            return;
        }

        BoxStore boxStore = manager.getBoxStore();
        if (boxStore == null || boxStore.isClosed()) {
            return;
        }

        Box<AdTacticsInfo> adTacticsInfoBox = boxStore.boxFor(AdTacticsInfo.class);
        // Each entity gets its stored id written back, so a null id becomes the new key after this
        // call.
        adTacticsInfoBox.put(infos);
    }

    /**
     * Ascending id order, i.e. the order of saving; null means the store is unavailable.
     */
    public List<AdTacticsInfo> queryAllAdTacticsInfo() {
        BoxStore boxStore = manager.getBoxStore();
        if (boxStore == null || boxStore.isClosed()) {
            return null;
        }

        Box<AdTacticsInfo> adTacticsInfoBox = boxStore.boxFor(AdTacticsInfo.class);
        // Builds and runs a fresh query each time; no rows gives an empty list rather than null.
        return adTacticsInfoBox.query().order(AdTacticsInfo_.id).build().find();
    }
}
