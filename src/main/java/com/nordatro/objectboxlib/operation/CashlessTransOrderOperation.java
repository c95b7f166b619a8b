/*
 * Saves non-cash transaction rows in the shared ObjectBox store and offers the same access as the
 * cash transaction operations: delete by one id or an id array, read all, count, and read a page
 * in id order. Every method first takes the store from ObjectBoxManager and stops early when it is
 * null or closed. Saves and deletes then do nothing, list reads give null and the count gives 0.
 * Offset and limit paging together with the count lets callers process the table in fixed-size
 * batches.
 */
package com.nordatro.objectboxlib.operation;

import android.content.Context;

import com.nordatro.objectboxlib.ObjectBoxManager;
import com.nordatro.objectboxlib.table.CashlessTransOrderSaveInfo;
import com.nordatro.objectboxlib.table.CashlessTransOrderSaveInfo_;

import io.objectbox.Box;
import io.objectbox.BoxStore;
import io.objectbox.query.Query;

import java.util.List;

public class CashlessTransOrderOperation {

    private ObjectBoxManager manager;

    public CashlessTransOrderOperation(Context context) {
        manager = ObjectBoxManager.getInstance(context);
    }

    /**
     * 插入单个非现金交易信息对象
     * <p>
     * - 若插入前校验id存在重复则表信息会被替换
     *
     * @param info
     */
    public void saveCashlessTransOrderInfo(CashlessTransOrderSaveInfo info) {
        if (null == info) {
            return;
        }

        BoxStore boxStore = manager.getBoxStore();

        if (null == boxStore || boxStore.isClosed()) {
            return;
        }

        Box<CashlessTransOrderSaveInfo> cashlessTransOrderSaveInfoBox = boxStore.boxFor(CashlessTransOrderSaveInfo.class);

        // Inserts when the id is 0, assigning a new id; otherwise replaces the row with that id.
        cashlessTransOrderSaveInfoBox.put(info);
    }

    /**
     * 根据id，删除表中相应id数据
     *
     * @param keyId
     */
    public void deleteCashlessTransOrderWithId(long keyId) {
        BoxStore boxStore = manager.getBoxStore();

        if (null == boxStore || boxStore.isClosed()) {
            return;
        }

        Box<CashlessTransOrderSaveInfo> box = boxStore.boxFor(CashlessTransOrderSaveInfo.class);

        // Deletes only the row with this id. The array overload below shares the name and takes
        // several ids in one call.
        box.remove(keyId);
    }

    /**
     * 根据id列表，删除表中相应id数据
     *
     * @param keyIdList
     */
    public void deleteCashlessTransOrderWithId(long[] keyIdList) {
        // A null or empty id array ends the call before any store access.
        if (keyIdList == null || keyIdList.length == 0) {
            return;
        }

        BoxStore boxStore = manager.getBoxStore();

        if (null == boxStore || boxStore.isClosed()) {
            return;
        }

        Box<CashlessTransOrderSaveInfo> box = boxStore.boxFor(CashlessTransOrderSaveInfo.class);

        box.remove(keyIdList);
    }

    /**
     * 查询所有的非现金交易数据
     *
     * @return
     */
    public List<CashlessTransOrderSaveInfo> queryAllCashlessTransOrderInfo() {
        BoxStore boxStore = manager.getBoxStore();

        if (null == boxStore || boxStore.isClosed()) {
            return null;
        }

        Query<CashlessTransOrderSaveInfo> query = boxStore.boxFor(CashlessTransOrderSaveInfo.class).query().order(CashlessTransOrderSaveInfo_.id).build();

        // Returns the full table in ascending id order, which is the same order the paged query
        // uses.
        return query.find();
    }

    /**
     * 查询当前表中的总数据数量
     *
     * @return
     */
    public long queryAllCashlessTransOrderCount() {
        BoxStore boxStore = manager.getBoxStore();

        if (null == boxStore || boxStore.isClosed()) {
            return 0;
        }

        Box<CashlessTransOrderSaveInfo> box = boxStore.boxFor(CashlessTransOrderSaveInfo.class);

        // Also returns 0 when the store is missing or closed, so this value alone cannot
        // distinguish an empty table from an unavailable store.
        return box.count();
    }

    /**
     * 查询指定偏移地址、指定最大数量的非现金交易数据
     *
     * @return
     */
    public List<CashlessTransOrderSaveInfo> queryCashlessTransOrderInfoWithMaxNum(long offset, long limit) {
        BoxStore boxStore = manager.getBoxStore();

        if (null == boxStore || boxStore.isClosed()) {
            return null;
        }

        Query<CashlessTransOrderSaveInfo> query = boxStore.boxFor(CashlessTransOrderSaveInfo.class).query().order(CashlessTransOrderSaveInfo_.id).build();

        // For example, offset 0 and limit 50 return the first 50 rows by id; the next page starts
        // at offset 50.
        return query.find(offset, limit);
    }
}
