/*
 * Stored row for one ad strategy, keyed by a store-assigned Long id, with six nullable string
 * columns; times and the media list are kept as plain text.
 */
package com.nordatro.objectboxlib.table;

import io.objectbox.annotation.Entity;
import io.objectbox.annotation.Id;

/**
 * 广告策略信息
 */
@Entity
public class AdTacticsInfo {
    /**
     * Exposed by getId but with no setter; only a put, which writes the assigned key here, fills
     * it, and until then it reads null.
     */
    @Id
    Long id;
    String tacticsId;//策略编号
    String adLocation;//广告位置
    String adIndex;//广告序号
    /**
     * One string; nothing here splits or checks it.
     */
    String adLib;//广告媒体编号列表
    String startTime;//开始时间
    String stopTime;//结束时间

    public Long getId() {
        return id;
    }

    public String getTacticsId() {
        return tacticsId;
    }

    public void setTacticsId(String tacticsId) {
        this.tacticsId = tacticsId;
    }

    public String getAdLocation() {
        return adLocation;
    }

    public void setAdLocation(String adLocation) {
        this.adLocation = adLocation;
    }

    public String getAdIndex() {
        return adIndex;
    }

    public void setAdIndex(String adIndex) {
        this.adIndex = adIndex;
    }

    public String getAdLib() {
        return adLib;
    }

    public void setAdLib(String adLib) {
        this.adLib = adLib;
    }

    public String getStartTime() {
        return startTime;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public String getStopTime() {
        return stopTime;
    }

    public void setStopTime(String stopTime) {
        this.stopTime = stopTime;
    }
}
