/*
 * Mutable holder for three independent lists of MachineConfigInfo, PromotionInfo and
 * SaleControlInfo objects. Nothing ties their sizes or order together, and each getter returns the
 * reference its setter last stored, or null before any set.
 */
package com.nordatro.baixue.touch_bluesky.mode.inorout;

import com.nordatro.objectboxlib.table.MachineConfigInfo;
import com.nordatro.objectboxlib.table.PromotionInfo;
import com.nordatro.objectboxlib.table.SaleControlInfo;

import java.util.List;

public class MachineSetInfo {
    /**
     * Setters keep the caller's list rather than a copy, so adding to that list afterwards also
     * changes what the matching getter returns.
     */
    private List<MachineConfigInfo> machineConfigList;
    private List<PromotionInfo> promotionList;
    private List<SaleControlInfo> saleControlList;

    public List<MachineConfigInfo> getMachineConfigList() {
        return machineConfigList;
    }

    public void setMachineConfigList(List<MachineConfigInfo> machineConfigList) {
        this.machineConfigList = machineConfigList;
    }

    public List<PromotionInfo> getPromotionList() {
        return promotionList;
    }

    public void setPromotionList(List<PromotionInfo> promotionList) {
        this.promotionList = promotionList;
    }

    public List<SaleControlInfo> getSaleControlList() {
        return saleControlList;
    }

    public void setSaleControlList(List<SaleControlInfo> saleControlList) {
        this.saleControlList = saleControlList;
    }
}
