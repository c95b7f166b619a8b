/*
 * Holds one process-wide ObjectBox store behind a lazily created singleton, built with up to 100
 * concurrent readers on the first getInstance. The operation classes fetch the store through
 * getBoxStore. closeBoxStore closes and drops the store but keeps the singleton, so later callers
 * get null. deleteAllTableFile closes the store, deletes its files and clears the singleton, so
 * the next getInstance builds a fresh store.
 */
package com.nordatro.objectboxlib;

import android.content.Context;

import com.nordatro.objectboxlib.table.MyObjectBox;

import io.objectbox.BoxStore;

/**
 * ObjectBox操作管理类
 * <p>
 * - 这里把@Entity称为表
 */
public class ObjectBoxManager {

    private static ObjectBoxManager mInstance;

    // ObjectBox数据库操作管理类
    private BoxStore boxStore;

    private ObjectBoxManager(Context context) {
        if (mInstance == null) {
            boxStore = MyObjectBox.builder().androidContext(context).maxReaders(100).build();
        }
    }

    /**
     * The context is used only on the first call; later calls return the existing instance
     * whatever context they pass.
     */
    public static ObjectBoxManager getInstance(Context context) {
        if (mInstance == null) {
            // 单例模式中获取实例时，使用同步代码块
            synchronized (ObjectBoxManager.class) {
                if (mInstance == null) {
                    mInstance = new ObjectBoxManager(context);
                }
            }
        }
        return mInstance;
    }

    public BoxStore getBoxStore() {
        return boxStore;
    }

    public void setBoxStore(BoxStore boxStore) {
        this.boxStore = boxStore;
    }

    public void closeBoxStore() {
        if (null != boxStore && !boxStore.isClosed()) {
            boxStore.close();

            boxStore = null;
        }
    }

    /**
     * 清空所有表内数据
     */
    public static void removeAllTableData(BoxStore boxStore) {
        if (null == boxStore) {
            return;
        }

        boxStore.removeAllObjects();
    }

    /**
     * 删除所有表文件
     */
    public static void deleteAllTableFile(BoxStore boxStore) {
        if (null == boxStore) {
            return;
        }

        boxStore.close();

        boxStore.deleteAllFiles();

        mInstance = null;
    }
}
