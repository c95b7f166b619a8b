/*
 * Holds one software package record: an int kind, an int version code with a version name, an int
 * item count and a CRC kept as a string, under an id the store assigns. The fields are
 * package-private so UpgradeAisleDriveSoftwareInfoCursor reads them directly on put.
 */
package com.nordatro.objectboxlib.table;

import io.objectbox.annotation.Entity;
import io.objectbox.annotation.Id;

/**
 * 升级货道版本信息，将这次更新的货道序号临时存储
 */
@Entity
public class UpgradeAisleDriveSoftwareInfo {

    /**
     * 主键
     */
    @Id
    Long id;

    /**
     * 信息种类
     */
    int infoVariety;

    /**
     * 程序版本号
     */
    int versionCode;

    /**
     * 程序版本名称
     */
    String versionName;

    /**
     * 数据包内容数量
     */
    int dataPackageItemNumber;

    /**
     * 文件CRC校验值
     */
    String fileCrcValue;

    public Long getId() {
        return id;
    }

    /**
     * Null marks a new record; put writes back the id the store assigns.
     */
    public void setId(Long id) {
        this.id = id;
    }

    public int getInfoVariety() {
        return infoVariety;
    }

    public void setInfoVariety(int infoVariety) {
        this.infoVariety = infoVariety;
    }

    public int getVersionCode() {
        return versionCode;
    }

    public void setVersionCode(int versionCode) {
        this.versionCode = versionCode;
    }

    public String getVersionName() {
        return versionName;
    }

    /**
     * A null name is not stored; put sends it with property id 0.
     */
    public void setVersionName(String versionName) {
        this.versionName = versionName;
    }

    public int getDataPackageItemNumber() {
        return dataPackageItemNumber;
    }

    public void setDataPackageItemNumber(int dataPackageItemNumber) {
        this.dataPackageItemNumber = dataPackageItemNumber;
    }

    public String getFileCrcValue() {
        return fileCrcValue;
    }

    /**
     * The CRC is stored as given; the cursor does no check or conversion on it.
     */
    public void setFileCrcValue(String fileCrcValue) {
        this.fileCrcValue = fileCrcValue;
    }
}
