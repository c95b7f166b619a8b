/*
 * Saves device records and reads them back, either all by ascending id or one by cabinet id. Each
 * call fetches the BoxStore from ObjectBoxManager and skips the write, or returns null, when the
 * store is null or closed.
 */
package com.nordatro.objectboxlib.operation;

import android.content.Context;

import com.nordatro.objectboxlib.ObjectBoxManager;
import com.nordatro.objectboxlib.table.SaleDeviceInfo;
import com.nordatro.objectboxlib.table.SaleDeviceInfo_;

import io.objectbox.Box;
import io.objectbox.BoxStore;

import java.util.List;

/**
 * 售货机设备信息表操作类
 */
public class SaleDeviceInfoOperation {
    public static long DEFAULT_ID = 1L ;
    private ObjectBoxManager manager ;

    public SaleDeviceInfoOperation(Context context){
        this.manager =  ObjectBoxManager.getInstance(context);
    }

    /**
     * put inserts a record whose id is 0 and gives it a new id, and overwrites the stored record
     * for any other id.
     */
    public void saveSaleDeviceInfo(SaleDeviceInfo info){
        if(info == null){
            return ;
        }
        BoxStore boxStore = manager.getBoxStore();
        if(boxStore ==  null || boxStore.isClosed()){
            return ;
        }

        Box<SaleDeviceInfo> deviceInfoBox = boxStore.boxFor(SaleDeviceInfo.class);
        deviceInfoBox.put(info);
    }

    public List<SaleDeviceInfo> queryAllSaveSaleDeviceInfo(){
        BoxStore boxStore = manager.getBoxStore();
        if(boxStore ==  null || boxStore.isClosed()){
            return null ;
        }

        Box<SaleDeviceInfo> deviceInfoBox = boxStore.boxFor(SaleDeviceInfo.class);
        return deviceInfoBox.query().order(SaleDeviceInfo_.id).build().find();
    }

    /**
     * No order is set, so if several records share one cabinet id any of them may be returned. No
     * match gives null.
     */
    public SaleDeviceInfo querySaveSaleDeviceInfoWithCabinetId(long cabinetId){
        BoxStore boxStore = manager.getBoxStore();
        if(boxStore ==  null || boxStore.isClosed()){
            return null ;
        }

        Box<SaleDeviceInfo> deviceInfoBox = boxStore.boxFor(SaleDeviceInfo.class);
        return deviceInfoBox.query()
                .equal(SaleDeviceInfo_.cabinetId,cabinetId)
                .build().findFirst();
    }

}
