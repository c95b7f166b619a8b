/*
 * Replaces or reads sale control rows in ObjectBox through a bulk save, a wipe of the whole table,
 * and a listing of all rows by ascending id. Every method fetches the BoxStore from
 * ObjectBoxManager and does nothing, or returns null, while the store is null or closed.
 */
package com.nordatro.objectboxlib.operation;

import android.content.Context;

import com.nordatro.objectboxlib.ObjectBoxManager;
import com.nordatro.objectboxlib.table.SaleControlInfo;
import com.nordatro.objectboxlib.table.SaleControlInfo_;

import io.objectbox.Box;
import io.objectbox.BoxStore;
import io.objectbox.query.Query;

import java.util.List;

/**
 * 售卖控制信息表操作类
 */
public class SaleControlInfoOperation {
    private ObjectBoxManager manager ;

    public SaleControlInfoOperation(Context context){
        this.manager =  ObjectBoxManager.getInstance(context);
    }

    /**
     * There is no single-row save here. Null or empty lists are ignored, entities with id 0 are
     * inserted, and the rest overwrite the rows with their ids.
     */
    public void saveAllSaleControlInfo(List<SaleControlInfo> infos){
        if(infos == null || infos.isEmpty()){
            return ;
        }

        BoxStore boxStore = manager.getBoxStore();
        if(boxStore ==  null || boxStore.isClosed()){
            return ;
        }

        Box<SaleControlInfo> infoBox = boxStore.boxFor(SaleControlInfo.class);
        infoBox.put(infos);
    }

    /**
     * Deletes every row, so a save made after it leaves only the newly saved set.
     */
    public void emptyAllSaleControlInfo(){
        BoxStore boxStore = manager.getBoxStore();
        if(boxStore ==  null || boxStore.isClosed()){
            return ;
        }

        Box<SaleControlInfo> infoBox = boxStore.boxFor(SaleControlInfo.class);
        infoBox.removeAll();
    }

    public List<SaleControlInfo> queryAllSaleControlInfo(){
        BoxStore boxStore = manager.getBoxStore();
        if(boxStore ==  null || boxStore.isClosed()){
            return null ;
        }

        Box<SaleControlInfo> infoBox = boxStore.boxFor(SaleControlInfo.class);
        Query<SaleControlInfo> infoQuery = infoBox.query().order(SaleControlInfo_.id).build();
        return infoQuery.find();
    }

}
