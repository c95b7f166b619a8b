/*
 * Manages the rows of a multi-item order. It saves and lists them, matches them by goods code or
 * ship aisle, and deletes them by row, by list, by goods code, by aisle or by list position. Every
 * method re-reads the BoxStore from ObjectBoxManager and is a no-op, or returns null, while the
 * store is null or closed. Position-based deletion uses the same ascending-id order that
 * queryAllMultipleOrderInfo returns. A position taken from that list therefore names the same row
 * only as long as nothing changes between the two calls.
 */
package com.nordatro.objectboxlib.operation;

import android.content.Context;

import com.nordatro.objectboxlib.ObjectBoxManager;
import com.nordatro.objectboxlib.table.MultipleOrderInfo;
import com.nordatro.objectboxlib.table.MultipleOrderInfo_;

import io.objectbox.Box;
import io.objectbox.BoxStore;
import io.objectbox.query.Query;
import io.objectbox.query.QueryBuilder.StringOrder;

import java.util.List;

/**
 * 多商品订单信息表操作类
 */
public class MultipleOrderInfoOperation {
    private ObjectBoxManager manager;

    public MultipleOrderInfoOperation(Context context) {
        this.manager = ObjectBoxManager.getInstance(context);
    }

    /**
     * A null or empty list is ignored. Otherwise entities with id 0 are inserted and the rest
     * overwrite the rows with their ids.
     */
    public void saveAllMultiOrderInfo(List<MultipleOrderInfo> infos) {
        if (infos == null || infos.isEmpty()) {
            return;
        }

        BoxStore boxStore = manager.getBoxStore();
        if (boxStore == null || boxStore.isClosed()) {
            return;
        }

        Box<MultipleOrderInfo> multipleOrderInfoBox = boxStore.boxFor(MultipleOrderInfo.class);
        multipleOrderInfoBox.put(infos);
    }

    public void saveSingleMultiOrderInfo(MultipleOrderInfo info) {
        if (info == null) {
            return;
        }
        BoxStore boxStore = manager.getBoxStore();
        if (boxStore == null || boxStore.isClosed()) {
            return;
        }

        Box<MultipleOrderInfo> multipleOrderInfoBox = boxStore.boxFor(MultipleOrderInfo.class);
        multipleOrderInfoBox.put(info);
    }

    public List<MultipleOrderInfo> queryAllMultipleOrderInfo() {
        BoxStore boxStore = manager.getBoxStore();
        if (boxStore == null || boxStore.isClosed()) {
            return null;
        }

        Box<MultipleOrderInfo> multipleOrderInfoBox = boxStore.boxFor(MultipleOrderInfo.class);
        Query<MultipleOrderInfo> multipleOrderInfoQuery = multipleOrderInfoBox.query().order(MultipleOrderInfo_.id).build();
        return multipleOrderInfoQuery.find();
    }

    /**
     * Uses an exact, case-sensitive match on the goods code and sorts the result by id. An empty
     * list means no match, while null means blank input or no store.
     */
    public List<MultipleOrderInfo> queryAllMultipleOrderInfoWithGoodsCode(String goodsCode) {
        if (goodsCode == null || goodsCode.isEmpty()) {
            return null;
        }

        BoxStore boxStore = manager.getBoxStore();
        if (boxStore == null || boxStore.isClosed()) {
            return null;
        }

        Box<MultipleOrderInfo> orderInfoBox = boxStore.boxFor(MultipleOrderInfo.class);
        Query<MultipleOrderInfo> multipleOrderInfoQuery = orderInfoBox.query()
                .equal(MultipleOrderInfo_.goodsCode, goodsCode, StringOrder.CASE_SENSITIVE)
                .order(MultipleOrderInfo_.id)
                .build();
        return multipleOrderInfoQuery.find();
    }

    /**
     * The aisle match here ignores case, but deleteMultipleOrderInfoWithAisle matches
     * case-sensitively, so for inputs such as "a1" against a stored "A1" the two methods treat
     * rows differently. With several matches the id ordering makes the lowest id win.
     */
    public MultipleOrderInfo queryMultipleOrderInfoWithAisle(String aisle) {
        if (aisle == null || aisle.isEmpty()) {
            return null;
        }
        BoxStore boxStore = manager.getBoxStore();
        if (boxStore == null || boxStore.isClosed()) {
            return null;
        }

        Box<MultipleOrderInfo> multipleOrderInfoBox = boxStore.boxFor(MultipleOrderInfo.class);
        return multipleOrderInfoBox.query()
                .equal(MultipleOrderInfo_.shipAisleNum, aisle, StringOrder.CASE_INSENSITIVE)
                .order(MultipleOrderInfo_.id)
                .build().findFirst();
    }

    public void emptyAllMultipleOrderInfo() {
        BoxStore boxStore = manager.getBoxStore();
        if (boxStore == null || boxStore.isClosed()) {
            return;
        }

        Box<MultipleOrderInfo> multipleOrderInfoBox = boxStore.boxFor(MultipleOrderInfo.class);
        multipleOrderInfoBox.removeAll();
    }

    /**
     * 删除订单信息
     *
     * @param info 订单信息
     */
    public void deleteMultipleOrderInfo(MultipleOrderInfo info) {
        if (info == null) {
            return;
        }

        BoxStore boxStore = manager.getBoxStore();
        if (boxStore == null || boxStore.isClosed()) {
            return;
        }

        Box<MultipleOrderInfo> multipleOrderInfoBox = boxStore.boxFor(MultipleOrderInfo.class);
        // Deletion uses only the id, so any object carrying the right id removes the stored row.
        // An id with no row leaves the table unchanged.
        multipleOrderInfoBox.remove(info.getId());
    }

    /**
     * Removes the stored rows whose ids the given objects carry. A null or empty list does
     * nothing.
     */
    public void deleteMultipleOrderInfo(List<MultipleOrderInfo> infos) {
        if (infos == null || infos.size() == 0) {
            return;
        }

        BoxStore boxStore = manager.getBoxStore();
        if (boxStore == null || boxStore.isClosed()) {
            return;
        }

        Box<MultipleOrderInfo> multipleOrderInfoBox = boxStore.boxFor(MultipleOrderInfo.class);
        multipleOrderInfoBox.remove(infos);
    }

    public void deleteMultipleOrderInfoWithGoodsCode(String goodsCode) {
        if (goodsCode == null || goodsCode.isEmpty()) {
            return;
        }

        BoxStore boxStore = manager.getBoxStore();
        if (boxStore == null || boxStore.isClosed()) {
            return;
        }

        Box<MultipleOrderInfo> orderInfoBox = boxStore.boxFor(MultipleOrderInfo.class);
        // All case-sensitive matches are collected first and then removed together, so every row
        // with that goods code goes, not just the first one.
        List<MultipleOrderInfo> multipleOrderInfoList = orderInfoBox.query()
                .equal(MultipleOrderInfo_.goodsCode, goodsCode, StringOrder.CASE_SENSITIVE)
                .order(MultipleOrderInfo_.id)
                .build().find();

        if (multipleOrderInfoList != null) {
            orderInfoBox.remove(multipleOrderInfoList);
        }
    }

    /**
     * position is an index into the ascending-id list, as queryAllMultipleOrderInfo returns it.
     * For example, with rows whose ids are 4, 7 and 9, position 1 deletes id 7. A negative
     * position, or a position of 3 or more, deletes nothing.
     */
    public void deleteMultipleOrderInfoWithPosition(int position) {
        BoxStore boxStore = manager.getBoxStore();
        if (boxStore == null || boxStore.isClosed()) {
            return;
        }

        Box<MultipleOrderInfo> orderInfoBox = boxStore.boxFor(MultipleOrderInfo.class);
        List<MultipleOrderInfo> multipleOrderInfoList = orderInfoBox.query().order(MultipleOrderInfo_.id).build().find();
        if ((multipleOrderInfoList != null) && (multipleOrderInfoList.size() > 0) && (position >= 0) && (position < multipleOrderInfoList.size())) {
            orderInfoBox.remove(multipleOrderInfoList.get(position).getId());
        }

    }


    /**
     * Removes every row whose aisle matches exactly, case included.
     */
    public void deleteMultipleOrderInfoWithAisle(String aisle) {
        if (aisle == null || aisle.isEmpty()) {
            return;
        }

        BoxStore boxStore = manager.getBoxStore();
        if (boxStore == null || boxStore.isClosed()) {
            return;
        }

        Box<MultipleOrderInfo> orderInfoBox = boxStore.boxFor(MultipleOrderInfo.class);
        List<MultipleOrderInfo> multipleOrderInfoList = orderInfoBox.query()
                .equal(MultipleOrderInfo_.shipAisleNum, aisle, StringOrder.CASE_SENSITIVE)
                .order(MultipleOrderInfo_.id)
                .build().find();

        if (multipleOrderInfoList != null) {
            orderInfoBox.remove(multipleOrderInfoList);
        }
    }

}
