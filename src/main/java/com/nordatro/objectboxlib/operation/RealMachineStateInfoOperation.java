/*
 * Saves and reads live machine state records, either listed by id or looked up by cabinet id. Each
 * call fetches the BoxStore from ObjectBoxManager and skips the write, or returns null, when the
 * store is null or closed.
 */
package com.nordatro.objectboxlib.operation;

import android.content.Context;

import com.nordatro.objectboxlib.ObjectBoxManager;
import com.nordatro.objectboxlib.table.RealMachineStateInfo;
import com.nordatro.objectboxlib.table.RealMachineStateInfo_;

import io.objectbox.Box;
import io.objectbox.BoxStore;

import java.util.List;

/**
 * 实时售货机状态信息表操作类
 */
public class RealMachineStateInfoOperation {
    private ObjectBoxManager manager ;

    public RealMachineStateInfoOperation(Context context){
        this.manager =  ObjectBoxManager.getInstance(context);
    }

    /**
     * A state with id 0 becomes a new row. A state with an existing id replaces that row instead
     * of adding another.
     */
    public void saveRealMachineStateInfo(RealMachineStateInfo info){
        if(info == null){
            return ;
        }
        BoxStore boxStore = manager.getBoxStore();
        if(boxStore ==  null || boxStore.isClosed()){
            return ;
        }

        Box<RealMachineStateInfo> stateInfoBox = boxStore.boxFor(RealMachineStateInfo.class);
        stateInfoBox.put(info);
    }

    public List<RealMachineStateInfo> queryAllRealMachineStateInfo(){
        BoxStore boxStore = manager.getBoxStore();
        if(boxStore ==  null || boxStore.isClosed()){
            return null ;
        }

        Box<RealMachineStateInfo> stateInfoBox = boxStore.boxFor(RealMachineStateInfo.class);
        return stateInfoBox.query().order(RealMachineStateInfo_.id).build().find();
    }

    /**
     * No order is set, so if several rows share the cabinet id any one of them may come back. None
     * matching gives null.
     */
    public RealMachineStateInfo queryRealMachineStateInfoWithCabinetId(long cabinetId){
        BoxStore boxStore = manager.getBoxStore();
        if(boxStore ==  null || boxStore.isClosed()){
            return null ;
        }

        Box<RealMachineStateInfo> stateInfoBox = boxStore.boxFor(RealMachineStateInfo.class);
        return stateInfoBox.query()
                .equal(RealMachineStateInfo_.cabinetId,cabinetId).build().findFirst();
    }
}
