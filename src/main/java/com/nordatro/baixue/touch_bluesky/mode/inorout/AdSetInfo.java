/*
 * Mutable holder that pairs a list of AdTacticsInfo with a list of AdBasicInfo. Each setter stores
 * the given list reference as is, so both fields stay null until set and the getters hand back the
 * caller's own list.
 */
package com.nordatro.baixue.touch_bluesky.mode.inorout;

import com.nordatro.objectboxlib.table.AdBasicInfo;
import com.nordatro.objectboxlib.table.AdTacticsInfo;

import java.util.List;

public class AdSetInfo {

    private List<AdTacticsInfo> tacticsList;
    private List<AdBasicInfo> adBasicList;

    public List<AdTacticsInfo> getTacticsList() {
        return tacticsList;
    }

    public void setTacticsList(List<AdTacticsInfo> tacticsList) {
        this.tacticsList = tacticsList;
    }

    public List<AdBasicInfo> getAdBasicList() {
        return adBasicList;
    }

    public void setAdBasicList(List<AdBasicInfo> adBasicList) {
        this.adBasicList = adBasicList;
    }
}
