/*
 * Stores RepertorySaveInfo records and reads them back in ascending id order, either all at once,
 * as a count, or page by page. Deletion goes by a single record's id or by an array of ids. Each
 * method re-reads the BoxStore from ObjectBoxManager and skips its work when the store is null or
 * closed, with reads then returning null or 0.
 */
package com.nordatro.objectboxlib.operation;

import android.content.Context;

import com.nordatro.objectboxlib.ObjectBoxManager;
import com.nordatro.objectboxlib.table.RepertorySaveInfo;
import com.nordatro.objectboxlib.table.RepertorySaveInfo_;

import io.objectbox.Box;
import io.objectbox.BoxStore;

import java.util.List;

/**
 * 盘存保存信息表操作类
 */
public class RepertorySaveInfoOperation {

    private ObjectBoxManager manager;

    public RepertorySaveInfoOperation(Context context) {
        this.manager = ObjectBoxManager.getInstance(context);
    }

    public void saveRepertorySaveInfo(RepertorySaveInfo info) {
        if (info == null) {
            return;
        }
        BoxStore boxStore = manager.getBoxStore();
        if (boxStore == null || boxStore.isClosed()) {
            return;
        }

        Box<RepertorySaveInfo> saveInfoBox = boxStore.boxFor(RepertorySaveInfo.class);
        saveInfoBox.put(info);
    }

    public void deleteRepertorySaveInfo(RepertorySaveInfo info) {
        if (info == null) {
            return;
        }

        BoxStore boxStore = manager.getBoxStore();
        if (boxStore == null || boxStore.isClosed()) {
            return;
        }

        Box<RepertorySaveInfo> saveInfoBox = boxStore.boxFor(RepertorySaveInfo.class);
        // Only the id of the passed object is used, so a copy with the same id deletes the stored
        // row.
        saveInfoBox.remove(info.getId());
    }

    public void deleteRepertorySaveInfoWithId(long[] ids) {
        if (ids == null || ids.length == 0) {
            return;
        }

        BoxStore boxStore = manager.getBoxStore();
        if (boxStore == null || boxStore.isClosed()) {
            return;
        }

        Box<RepertorySaveInfo> saveInfoBox = boxStore.boxFor(RepertorySaveInfo.class);
        saveInfoBox.remove(ids);
    }

    public List<RepertorySaveInfo> queryAllRepertorySaveInfo() {
        BoxStore boxStore = manager.getBoxStore();
        if (boxStore == null || boxStore.isClosed()) {
            return null;
        }

        Box<RepertorySaveInfo> saveInfoBox = boxStore.boxFor(RepertorySaveInfo.class);
        return saveInfoBox.query()
                .order(RepertorySaveInfo_.id).build().find();
    }

    /**
     * Returns 0 both for an empty table and when the store is unavailable, so 0 alone does not
     * prove the table is empty.
     */
    public long queryAllRepertorySaveInfoCount(){
        BoxStore boxStore = manager.getBoxStore();
        if (boxStore == null || boxStore.isClosed()) {
            return 0;
        }

        Box<RepertorySaveInfo> saveInfoBox = boxStore.boxFor(RepertorySaveInfo.class);
        return saveInfoBox.count();
    }

    /**
     * offset is the number of rows skipped and maxNum caps how many come back, both counted over
     * the ascending-id order. For example, with 25 rows, offset 20 and maxNum 10 return the last
     * 5. Pages stay stable only if no rows are added or deleted between calls.
     */
    public List<RepertorySaveInfo> queryRepertorySaveInfoWithMaxNum(long offset,long maxNum){
        BoxStore boxStore = manager.getBoxStore();
        if (boxStore == null || boxStore.isClosed()) {
            return null;
        }

        Box<RepertorySaveInfo> saveInfoBox = boxStore.boxFor(RepertorySaveInfo.class);
        return saveInfoBox.query()
                .order(RepertorySaveInfo_.id).build().find(offset,maxNum);
    }

}
