/*
 * Stores and queries aisle state rows in the shared ObjectBox store, following the same pattern as
 * the aisle configuration operations. Each call fetches the store from ObjectBoxManager and
 * returns early when it is null or closed; writes then do nothing and queries return null. Lists
 * are ordered by id, and the cabinet filters use the cabinetId property. Puts with an existing id
 * replace that row, so both save methods also serve as updates.
 */
package com.nordatro.objectboxlib.operation;

import android.content.Context;

import com.nordatro.objectboxlib.ObjectBoxManager;
import com.nordatro.objectboxlib.table.AisleStateInfo;
import com.nordatro.objectboxlib.table.AisleStateInfo_;

import io.objectbox.Box;
import io.objectbox.BoxStore;
import io.objectbox.query.Query;
import io.objectbox.query.QueryBuilder;

import java.util.List;

public class AisleStateInfoOperation {

    private ObjectBoxManager manager;

    public AisleStateInfoOperation(Context context) {
        // Shares the singleton store with every other operation class, so closing or deleting it
        // through the manager affects these calls too.
        manager = ObjectBoxManager.getInstance(context);
    }

    /**
     * 清空所有数据进行重新初始化
     */
    public void emptyAllAisleStateInfo() {
        BoxStore boxStore = manager.getBoxStore();

        if (null == boxStore || boxStore.isClosed()) {
            return;
        }

        Box<AisleStateInfo> aisleStateInfoBox = boxStore.boxFor(AisleStateInfo.class);

        // Clears the state rows of all cabinets at once; configuration rows are untouched.
        aisleStateInfoBox.removeAll();
    }

    /**
     * 批量插入货道状态信息对象
     *
     * @param stateList
     */
    public void saveAllAisleStateInfo(List<AisleStateInfo> stateList) {
        // A null or empty list returns before the store is touched.
        if (null == stateList || stateList.size() == 0) {
            return;
        }

        BoxStore boxStore = manager.getBoxStore();

        if (null == boxStore || boxStore.isClosed()) {
            return;
        }

        Box<AisleStateInfo> aisleStateInfoBox = boxStore.boxFor(AisleStateInfo.class);

        // All rows go in one put call; rows with id 0 are inserted under new ids.
        aisleStateInfoBox.put(stateList);
    }

    /**
     * 插入单个货道状态信息对象
     * <p>
     * - 若插入前校验id存在重复则表信息会被替换
     *
     * @param info
     */
    public void saveSingleAisleStateInfo(AisleStateInfo info) {
        if (null == info) {
            return;
        }

        BoxStore boxStore = manager.getBoxStore();

        if (null == boxStore || boxStore.isClosed()) {
            return;
        }

        Box<AisleStateInfo> aisleStateInfoBox = boxStore.boxFor(AisleStateInfo.class);

        aisleStateInfoBox.put(info);
    }

    /**
     * 查询所有的货道数据
     *
     * @return
     */
    public List<AisleStateInfo> queryAllAisleStateInfo() {
        BoxStore boxStore = manager.getBoxStore();

        if (null == boxStore || boxStore.isClosed()) {
            return null;
        }

        Query<AisleStateInfo> query = boxStore.boxFor(AisleStateInfo.class).query().order(AisleStateInfo_.id).build();

        return query.find();
    }

    /**
     * 查询某货柜下的所有货道数据
     *
     * @param cabinetId
     * @return
     */
    public List<AisleStateInfo> queryAllAisleStateInfoWithCabinetId(long cabinetId) {
        BoxStore boxStore = manager.getBoxStore();

        if (null == boxStore || boxStore.isClosed()) {
            return null;
        }

        return boxStore.boxFor(AisleStateInfo.class).query().equal(AisleStateInfo_.cabinetId, cabinetId).order(AisleStateInfo_.id).build().find();
    }

    /**
     * 查询某货柜下指定状态的所有货道数据
     *
     * @param cabinetId
     * @param aisleState
     * @return
     */
    public List<AisleStateInfo> queryAllAisleStateInfoWithErrorState(long cabinetId, int aisleState) {
        BoxStore boxStore = manager.getBoxStore();

        if (null == boxStore || boxStore.isClosed()) {
            return null;
        }

        // Both conditions must hold: rows of this cabinet whose aisleState equals the given code
        // exactly. An unused code yields an empty list.
        return boxStore.boxFor(AisleStateInfo.class).query().equal(AisleStateInfo_.cabinetId, cabinetId).and().equal(AisleStateInfo_.aisleState, aisleState).order(AisleStateInfo_.id).build().find();
    }

    /**
     * 根据指定的货道查询某条货道状态数据
     *
     * @param aisleNum
     * @return
     */
    public AisleStateInfo queryAisleStateInfoWithAisleNum(String aisleNum) {
        if (null == aisleNum || aisleNum.isEmpty()) {
            return null;
        }

        BoxStore boxStore = manager.getBoxStore();

        if (null == boxStore || boxStore.isClosed()) {
            return null;
        }

        // Aisle numbers match ignoring case, so "a01" finds "A01". No order is set, and null comes
        // back when nothing matches.
        Query<AisleStateInfo> query = boxStore.boxFor(AisleStateInfo.class).query().equal(AisleStateInfo_.aisleNum, aisleNum, QueryBuilder.StringOrder.CASE_INSENSITIVE).build();

        return query.findFirst();
    }
}
