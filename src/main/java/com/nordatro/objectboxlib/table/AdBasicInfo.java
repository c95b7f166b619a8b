/*
 * Stored row for one advertising media item, keyed by a Long id the store assigns, with five
 * nullable string columns and plain getters and setters.
 */
package com.nordatro.objectboxlib.table;

import io.objectbox.annotation.Entity;
import io.objectbox.annotation.Id;

/**
 * 广告媒体基础信息
 */
@Entity
public class AdBasicInfo {
    /**
     * No accessor exists for id; AdBasicInfoCursor reads the package-private field and writes the
     * assigned id back, null meaning not stored yet.
     */
    @Id
    Long id;
    String adCode;//广告编号
    String adName;//广告名称
    String adDescribe;//广告描述
    String adNetAddress;//广告网络地址
    /**
     * Stored as given; nothing here checks it against a file.
     */
    String adMd5Value;//广告文件MD5

    public String getAdCode() {
        return adCode;
    }

    public void setAdCode(String adCode) {
        this.adCode = adCode;
    }

    public String getAdName() {
        return adName;
    }

    public void setAdName(String adName) {
        this.adName = adName;
    }

    public String getAdDescribe() {
        return adDescribe;
    }

    public void setAdDescribe(String adDescribe) {
        this.adDescribe = adDescribe;
    }

    public String getAdNetAddress() {
        return adNetAddress;
    }

    public void setAdNetAddress(String adNetAddress) {
        this.adNetAddress = adNetAddress;
    }

    public String getAdMd5Value() {
        return adMd5Value;
    }

    public void setAdMd5Value(String adMd5Value) {
        this.adMd5Value = adMd5Value;
    }
}
