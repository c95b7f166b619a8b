/*
 * Reads and writes aisle configuration rows in the shared ObjectBox store obtained from
 * ObjectBoxManager. Each method fetches the store anew and does nothing when it is null or closed.
 * In that case writes return silently, list and single-row queries return null, and the boolean
 * check returns false, so callers must tell null (store unavailable) from an empty list (no
 * matches). Lists come back sorted by id, except for the aisle-number lookup and the stock-sorted
 * cabinet query. The class keeps no state besides the manager reference.
 */
package com.nordatro.objectboxlib.operation;

import android.content.Context;

import com.nordatro.objectboxlib.ObjectBoxManager;
import com.nordatro.objectboxlib.table.AisleConfigInfo;
import com.nordatro.objectboxlib.table.AisleConfigInfo_;

import io.objectbox.Box;
import io.objectbox.BoxStore;
import io.objectbox.query.Query;
import io.objectbox.query.QueryBuilder;

import java.util.ArrayList;
import java.util.List;

public class AisleConfigInfoOperation {

    private ObjectBoxManager manager;

    public AisleConfigInfoOperation(Context context) {
        // Every operation object shares the singleton, so a store closed elsewhere is seen here as
        // closed.
        manager = ObjectBoxManager.getInstance(context);
    }

    /**
     * 清空所有数据进行重新初始化
     */
    public void emptyAllAisleConfigInfo() {
        BoxStore boxStore = manager.getBoxStore();

        if (null == boxStore || boxStore.isClosed()) {
            return;
        }

        Box<AisleConfigInfo> aisleConfigInfoBox = boxStore.boxFor(AisleConfigInfo.class);

        // Removes every aisle configuration row in all cabinets; other entity types are untouched.
        aisleConfigInfoBox.removeAll();
    }

    /**
     * 批量插入货道信息对象
     *
     * @param infoList
     */
    public void saveAllAisleConfigInfo(List<AisleConfigInfo> infoList) {
        if (null == infoList || infoList.isEmpty()) {
            return;
        }

        BoxStore boxStore = manager.getBoxStore();

        if (null == boxStore || boxStore.isClosed()) {
            return;
        }

        Box<AisleConfigInfo> aisleConfigInfoBox = boxStore.boxFor(AisleConfigInfo.class);

        // The whole list is written in one put call. Objects with id 0 are inserted and given new
        // ids, and the others overwrite the row with that id.
        aisleConfigInfoBox.put(infoList);
    }

    /**
     * 插入单个货道信息对象
     * <p>
     * - 若插入前校验id存在重复则表信息会被替换
     *
     * @param info
     */
    public void saveSingleAisleConfigInfo(AisleConfigInfo info) {
        if (null == info) {
            return;
        }

        BoxStore boxStore = manager.getBoxStore();

        if (null == boxStore || boxStore.isClosed()) {
            return;
        }

        Box<AisleConfigInfo> aisleConfigInfoBox = boxStore.boxFor(AisleConfigInfo.class);

        aisleConfigInfoBox.put(info);
    }

    /**
     * 查询所有的货道数据
     *
     * @return
     */
    public List<AisleConfigInfo> queryAllAisleConfigInfo() {
        BoxStore boxStore = manager.getBoxStore();

        if (null == boxStore || boxStore.isClosed()) {
            return null;
        }

        Query<AisleConfigInfo> query = boxStore.boxFor(AisleConfigInfo.class).query().order(AisleConfigInfo_.id).build();

        return query.find();
    }

    /**
     * 查询某货柜下的所有货道数据
     *
     * @param cabinetId
     * @return
     */
    public List<AisleConfigInfo> queryAllAisleConfigInfoWithCabinetId(long cabinetId) {
        BoxStore boxStore = manager.getBoxStore();

        if (null == boxStore || boxStore.isClosed()) {
            return null;
        }

        // The cabinetId argument is matched against the cabinetNum property.
        return boxStore.boxFor(AisleConfigInfo.class).query().equal(AisleConfigInfo_.cabinetNum, cabinetId).order(AisleConfigInfo_.id).build().find();
    }

    /**
     * 通过指定商品号，查询所有货道组数据
     *
     * @return
     */
    public List<AisleConfigInfo> queryAllAisleConfigInfoWithGoodsCode(String goodsCode) {
        if (null == goodsCode || goodsCode.isEmpty()) {
            return null;
        }

        BoxStore boxStore = manager.getBoxStore();

        if (null == boxStore || boxStore.isClosed()) {
            return null;
        }

        // The goods code must match exactly, including case, unlike the aisle-number lookup below.
        Query<AisleConfigInfo> query = boxStore.boxFor(AisleConfigInfo.class).query().equal(AisleConfigInfo_.goodsCode, goodsCode, QueryBuilder.StringOrder.CASE_SENSITIVE).order(AisleConfigInfo_.id).build();

        return query.find();
    }

    /**
     * 根据指定的货道查询某条货道配置数据
     *
     * @param aisleNum
     * @return
     */
    public AisleConfigInfo queryAssignAisleConfigInfoWithAisleNum(String aisleNum) {
        if (null == aisleNum || aisleNum.isEmpty()) {
            return null;
        }

        BoxStore boxStore = manager.getBoxStore();

        if (null == boxStore || boxStore.isClosed()) {
            return null;
        }

        // Matches the aisle number ignoring case, with no ordering set. findFirst yields null when
        // nothing matches.
        Query<AisleConfigInfo> query = boxStore.boxFor(AisleConfigInfo.class).query().equal(AisleConfigInfo_.aisleNum, aisleNum, QueryBuilder.StringOrder.CASE_INSENSITIVE).build();

        return query.findFirst();
    }

    /**
     * 查询某货柜下的货道数据：未满货道按库存排序在前，已满货道按id排序在后
     *
     * @param cabinetId
     * @return
     */
    public List<AisleConfigInfo> queryAisleConfigInfoSortByRepertory(long cabinetId) {
        BoxStore boxStore = manager.getBoxStore();

        if (null == boxStore || boxStore.isClosed()) {
            return null;
        }

        // Example: unfilled rows with stock 5 and 2 and filled rows with ids 7 and 3 come back as
        // stock 2, stock 5, id 3, id 7.
        List<AisleConfigInfo> unRepertorySortList = new ArrayList<>();

        Box<AisleConfigInfo> box = boxStore.boxFor(AisleConfigInfo.class);

        // 生成未满货道的存货内容排序列表
        List<AisleConfigInfo> unRepertoryFindList =
                box.query().equal(AisleConfigInfo_.cabinetNum, cabinetId).and()
                        .equal(AisleConfigInfo_.isFillState, false)
                        .order(AisleConfigInfo_.aisleRepertory).build().find();
        // Each half is appended only when found, so a cabinet with no rows gives an empty list
        // rather than null.
        if (null != unRepertoryFindList) {
            unRepertorySortList.addAll(unRepertoryFindList);
        }

        // 生成所有已满货道的存货内容排序列表
        List<AisleConfigInfo> allRepertoryFindList =
                box.query().equal(AisleConfigInfo_.cabinetNum, cabinetId).and()
                        .equal(AisleConfigInfo_.isFillState, true)
                        .order(AisleConfigInfo_.id).build().find();
        if (null != allRepertoryFindList) {
            unRepertorySortList.addAll(allRepertoryFindList);
        }

        return unRepertorySortList;
    }

    /**
     * 检测是否存在不满载的货道数据
     */
    public boolean checkIsNeedRepertoryOperation() {
        BoxStore boxStore = manager.getBoxStore();

        if (null == boxStore || boxStore.isClosed()) {
            return false;
        }

        // Unlike the cabinet queries, this checks every cabinet. A single row with isFillState
        // false anywhere makes the result true.
        Query<AisleConfigInfo> query = boxStore.boxFor(AisleConfigInfo.class)
                .query()
                .equal(AisleConfigInfo_.isFillState, false).build();

        List<AisleConfigInfo> aisles = query.find();
        if (null == aisles || aisles.size() <= 0) {
            return false;
        }

        return true;
    }
}
