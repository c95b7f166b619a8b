/*
 * Keeps UpgradeAisleDriveSoftwareInfo records in the ObjectBox store from ObjectBoxManager. It can
 * save a batch, delete every row, and read either all rows or the rows of one infoVariety. Each
 * method looks the store up on its own call and skips the work, or returns null, when the store is
 * missing or closed. Both reads sort by ascending id, so rows come back lowest id first.
 */
package com.nordatro.objectboxlib.operation;

import android.content.Context;

import com.nordatro.objectboxlib.ObjectBoxManager;
import com.nordatro.objectboxlib.table.UpgradeAisleDriveSoftwareInfo;
import com.nordatro.objectboxlib.table.UpgradeAisleDriveSoftwareInfo_;

import io.objectbox.Box;
import io.objectbox.BoxStore;

import java.util.List;

/**
 * 升级文件每条记录的操作类
 */

public class UpgradeAisleDriverInfoOperation {
    private ObjectBoxManager manager;

    public UpgradeAisleDriverInfoOperation(Context mcontext){
        manager = ObjectBoxManager.getInstance(mcontext);
    }



    /**
     * 方法说明：保存升级文件记录信息
     */
    public void saveAllUpgradeFileInfo(List<UpgradeAisleDriveSoftwareInfo> infolist){
        // A null or empty list is ignored before the store is opened.
        if(infolist == null || infolist.isEmpty()){
            return;
        }
        BoxStore boxStore = manager.getBoxStore();
        if(boxStore == null || boxStore.isClosed()){
            return;
        }
        Box<UpgradeAisleDriveSoftwareInfo> mbox = boxStore.boxFor(UpgradeAisleDriveSoftwareInfo.class);

        // Rows with a null or zero id are inserted with new ids, and the rest overwrite the stored
        // row with the same id.
        mbox.put(infolist);
    }


    /**
     * 方法说明：删除所有的升级文件记录
     */
    public void emptyAllUpgradeFileInfo(){
        BoxStore boxStore = manager.getBoxStore();
        if(boxStore == null || boxStore.isClosed()){
            return;
        }
        Box<UpgradeAisleDriveSoftwareInfo> mbox = boxStore.boxFor(UpgradeAisleDriveSoftwareInfo.class);

        // Removes every row of this entity, whatever its infoVariety.
        mbox.removeAll();
    }

    /**
     * 查询出所有记录的升级文件信息
     */
    public List<UpgradeAisleDriveSoftwareInfo> queryAllUpgradeInfo(){
        BoxStore boxStore = manager.getBoxStore();
        if(boxStore == null || boxStore.isClosed()){
            // Null here means only that the store was unavailable; an open store with no rows
            // gives an empty list from find.
            return null;
        }
        Box<UpgradeAisleDriveSoftwareInfo> mbox = boxStore.boxFor(UpgradeAisleDriveSoftwareInfo.class);

        return mbox.query().order(UpgradeAisleDriveSoftwareInfo_.id).build().find();
    }



    /**
     * 根据软件的类型变量查询升级文件信息
     * @param variety 软件的类型变量
     * @return list
     */
    public List<UpgradeAisleDriveSoftwareInfo> queryAllUpgradeInfoWithVariety(int variety){
        BoxStore boxStore = manager.getBoxStore();
        if(boxStore == null || boxStore.isClosed()){
            return null;
        }
        Box<UpgradeAisleDriveSoftwareInfo> mbox = boxStore.boxFor(UpgradeAisleDriveSoftwareInfo.class);

        // Integer equality on infoVariety: with variety 2, only rows whose infoVariety is 2 are
        // returned, lowest id first.
        List<UpgradeAisleDriveSoftwareInfo> list = mbox.query()
                .equal(UpgradeAisleDriveSoftwareInfo_.infoVariety,
                        variety)
                .order(UpgradeAisleDriveSoftwareInfo_.id).build().find();
        return list;
    }

}
