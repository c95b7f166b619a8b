/*
 * Keeps per-cabinet machine configuration rows in ObjectBox. It saves rows in bulk or singly,
 * wipes the whole table, lists rows by id, and fetches one row by cabinet id. Each method re-reads
 * the store from ObjectBoxManager and skips the work when it is null or closed, with queries then
 * returning null.
 */
package com.nordatro.objectboxlib.operation;

import android.content.Context;

import com.nordatro.objectboxlib.ObjectBoxManager;
import com.nordatro.objectboxlib.table.MachineConfigInfo;
import com.nordatro.objectboxlib.table.MachineConfigInfo_;

import io.objectbox.Box;
import io.objectbox.BoxStore;
import io.objectbox.query.Query;

import java.util.List;

/**
 * 售货机配置信息表操作类
 */
public class MachineConfigInfoOperation {
    public static long DEFAULT_CABINET_ID;

    private ObjectBoxManager manager ;

    public MachineConfigInfoOperation(Context context){
        this.manager =  ObjectBoxManager.getInstance(context);
    }

    /**
     * A null or empty list is ignored. Otherwise every entity with id 0 is inserted with a new id
     * and the rest overwrite the rows carrying their ids.
     */
    public void saveAllMachineConfigInfo(List<MachineConfigInfo> infos){
        if(infos == null || infos.isEmpty()){
            return ;
        }

        BoxStore boxStore = manager.getBoxStore();
        if(boxStore ==  null || boxStore.isClosed()){
            return ;
        }

        Box<MachineConfigInfo> machineConfigInfoBox = boxStore.boxFor(MachineConfigInfo.class);
        machineConfigInfoBox.put(infos);
    }

    public void saveSingleMachineConfigInfo(MachineConfigInfo info){
        if(info == null){
            return ;
        }

        BoxStore boxStore = manager.getBoxStore();
        if(boxStore ==  null || boxStore.isClosed()){
            return ;
        }

        Box<MachineConfigInfo> machineConfigInfoBox = boxStore.boxFor(MachineConfigInfo.class);
        machineConfigInfoBox.put(info);
    }

    /**
     * Deletes the rows of every cabinet at once, so a save made afterwards leaves only the newly
     * saved set. Without a usable store it does nothing.
     */
    public void emptyAllMachineConfigInfo(){
        BoxStore boxStore = manager.getBoxStore();
        if(boxStore ==  null || boxStore.isClosed()){
            return ;
        }

        Box<MachineConfigInfo> infoBox = boxStore.boxFor(MachineConfigInfo.class);
        infoBox.removeAll();
    }

    public List<MachineConfigInfo> queryAllMachineConfigInfo(){
        BoxStore boxStore = manager.getBoxStore();
        if(boxStore ==  null || boxStore.isClosed()){
            return null ;
        }

        Box<MachineConfigInfo> infoBox = boxStore.boxFor(MachineConfigInfo.class);
        // Rows come back in ascending id order. An empty table gives an empty list, while null
        // means the store was unavailable.
        Query<MachineConfigInfo> infoQuery = infoBox.query().order(MachineConfigInfo_.id).build();
        return infoQuery.find();
    }

    /**
     * If several rows share the cabinet id, findFirst returns one of them with no order set. It
     * returns null when none matches.
     */
    public MachineConfigInfo queryMachineConfigInfoWithCabinetId(long cabinetId){
        BoxStore boxStore = manager.getBoxStore();
        if(boxStore ==  null || boxStore.isClosed()){
            return null ;
        }

        Box<MachineConfigInfo> infoBox = boxStore.boxFor(MachineConfigInfo.class);
        return infoBox.query().equal(MachineConfigInfo_.cabinetId , cabinetId).build().findFirst();
    }

}
