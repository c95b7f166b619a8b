/*
 * An ObjectBox entity holding one stock adjustment waiting to be uploaded: the machine number, the
 * adjustment text and its signature are each set through a setter, and only the id can be read
 * back.
 */
package com.nordatro.objectboxlib.table;

import io.objectbox.annotation.Entity;
import io.objectbox.annotation.Id;

/**
 * 盘存保存信息（待上传的库存调整记录）
 */
@Entity
public class RepertorySaveInfo {
    @Id
    Long id;
    String machineNum;//机器编号
    String adjustInfo;//调整信息
    String sign;//签名

    public Long getId() {
        return id;
    }

    public void setMachineNum(String machineNum) {
        this.machineNum = machineNum;
    }

    public void setAdjustInfo(String adjustInfo) {
        this.adjustInfo = adjustInfo;
    }

    public void setSign(String sign) {
        this.sign = sign;
    }
}
