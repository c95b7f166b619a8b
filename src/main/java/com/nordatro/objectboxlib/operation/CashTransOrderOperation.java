/*
 * Persists cash transaction rows in the shared ObjectBox store and reads them back whole, as a
 * count, or page by page in id order. Rows can be deleted by one id or by an array of ids. Each
 * method takes the store from ObjectBoxManager and returns early when it is null or closed: writes
 * and deletes do nothing, list queries return null and the count returns 0. Pairing the count with
 * the paged query lets callers walk through the records in batches.
 */
package com.nordatro.objectboxlib.operation;

import android.content.Context;

import com.nordatro.objectboxlib.ObjectBoxManager;
import com.nordatro.objectboxlib.table.CashTransOrderSaveInfo;
import com.nordatro.objectboxlib.table.CashTransOrderSaveInfo_;

import io.objectbox.Box;
import io.objectbox.BoxStore;
import io.objectbox.query.Query;

import java.util.List;

public class CashTransOrderOperation {

    private ObjectBoxManager manager;

    public CashTransOrderOperation(Context context) {
        manager = ObjectBoxManager.getInstance(context);
    }

    /**
     * 插入单个现金交易信息对象
     * <p>
     * - 若插入前校验id存在重复则表信息会被替换
     *
     * @param info
     */
    public void saveCashTransOrderInfo(CashTransOrderSaveInfo info) {
        if (null == info) {
            return;
        }

        BoxStore boxStore = manager.getBoxStore();

        if (null == boxStore || boxStore.isClosed()) {
            return;
        }

        Box<CashTransOrderSaveInfo> cashTransOrderSaveInfoBox = boxStore.boxFor(CashTransOrderSaveInfo.class);

        // A row with id 0 is inserted and gets a new id.
        cashTransOrderSaveInfoBox.put(info);
    }

    /**
     * 根据id，删除表中相应id数据
     *
     * @param keyId
     */
    public void deleteCashTransOrderInfoWithId(long keyId) {
        BoxStore boxStore = manager.getBoxStore();

        if (null == boxStore || boxStore.isClosed()) {
            return;
        }

        Box<CashTransOrderSaveInfo> box = boxStore.boxFor(CashTransOrderSaveInfo.class);

        // Removes the row with this id. The single-id and array overloads share a name and differ
        // only in argument type.
        box.remove(keyId);
    }

    /**
     * 根据id列表，删除表中相应id数据
     *
     * @param keyIdList
     */
    public void deleteCashTransOrderInfoWithId(long[] keyIdList) {
        // A null or empty array returns before the store is fetched.
        if (keyIdList == null || keyIdList.length == 0) {
            return;
        }

        BoxStore boxStore = manager.getBoxStore();

        if (null == boxStore || boxStore.isClosed()) {
            return;
        }

        Box<CashTransOrderSaveInfo> box = boxStore.boxFor(CashTransOrderSaveInfo.class);

        box.remove(keyIdList);
    }

    /**
     * 查询所有的现金交易数据
     *
     * @return
     */
    public List<CashTransOrderSaveInfo> queryAllCashTransOrderInfo() {
        BoxStore boxStore = manager.getBoxStore();

        if (null == boxStore || boxStore.isClosed()) {
            return null;
        }

        Query<CashTransOrderSaveInfo> query = boxStore.boxFor(CashTransOrderSaveInfo.class).query().order(CashTransOrderSaveInfo_.id).build();

        return query.find();
    }

    /**
     * 查询当前表中的总数据数量
     *
     * @return
     */
    public long queryAllCashTransOrderCount() {
        BoxStore boxStore = manager.getBoxStore();

        if (null == boxStore || boxStore.isClosed()) {
            return 0;
        }

        Box<CashTransOrderSaveInfo> box = boxStore.boxFor(CashTransOrderSaveInfo.class);

        // Zero is also returned when the store is unavailable, so 0 alone does not prove the table
        // is empty.
        return box.count();
    }

    /**
     * 查询指定偏移地址、指定最大数量的现金交易数据
     *
     * @return
     */
    public List<CashTransOrderSaveInfo> queryCashTransOrderInfoWithMaxNum(long offset, long limit) {
        BoxStore boxStore = manager.getBoxStore();

        if (null == boxStore || boxStore.isClosed()) {
            return null;
        }

        Query<CashTransOrderSaveInfo> query = boxStore.boxFor(CashTransOrderSaveInfo.class).query().order(CashTransOrderSaveInfo_.id).build();

        // Pages run in id order: offset 20 and limit 10 return the 21st to 30th rows, or fewer if
        // the table is shorter.
        return query.find(offset, limit);
    }
}
