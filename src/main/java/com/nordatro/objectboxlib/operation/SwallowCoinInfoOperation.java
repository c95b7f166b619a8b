/*
 * Saves and reads one SwallowCoinInfo record through the store from ObjectBoxManager, returning
 * early or with null when the store is missing or closed. The read looks only for the row whose id
 * equals DEFAULT_ID.
 */
package com.nordatro.objectboxlib.operation;

import android.content.Context;

import com.nordatro.objectboxlib.ObjectBoxManager;
import com.nordatro.objectboxlib.table.SwallowCoinInfo;
import com.nordatro.objectboxlib.table.SwallowCoinInfo_;

import io.objectbox.Box;
import io.objectbox.BoxStore;

/**
 * 吞币数量表业务逻辑操作
 */

public class SwallowCoinInfoOperation {
    private ObjectBoxManager manager;

    public SwallowCoinInfoOperation(Context mcontext){
        manager = ObjectBoxManager.getInstance(mcontext);
    }

    /**
     * Public and not final, so any code may change which id querySwallowCoinInfo looks for.
     */
    public static long DEFAULT_ID = 1;

    /**
     * 方法说明：保存T
     */
    public void saveSwallowCoinInfo(SwallowCoinInfo t){
        if(t == null){
            return;
        }
        BoxStore boxStore = manager.getBoxStore();
        if(boxStore == null || boxStore.isClosed()){
            return;
        }
        Box<SwallowCoinInfo> mbox = boxStore.boxFor(SwallowCoinInfo.class);

        // No id is set here, so querySwallowCoinInfo finds the saved row only if the caller gave
        // it id DEFAULT_ID.
        mbox.put(t);
    }


    /**
     * 方法说明：查询T
     */
    public SwallowCoinInfo querySwallowCoinInfo(){
        BoxStore boxStore = manager.getBoxStore();
        if(boxStore == null || boxStore.isClosed()){
            return null;
        }
        Box<SwallowCoinInfo> mbox = boxStore.boxFor(SwallowCoinInfo.class);

        return mbox.query().equal(SwallowCoinInfo_.id,DEFAULT_ID).build().findFirst();
    }


}
