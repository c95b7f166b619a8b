/*
 * Lists, for one cabinet, the names reported for its boards and payment devices: main,
 * refrigeration, drive and control boards plus the bill and coin acceptors. All values are strings
 * behind plain getters and setters with no defaults.
 */
package com.nordatro.baixue.touch_bluesky.mode.web;

public class WebHardwareVersionInfo {
    /**
     * Each instance holds a single cabinet number, so the names for several cabinets take one
     * instance per cabinet.
     */
    private String cabinet_num;     //机柜编号
    private String guad_name;       //主板名称
    private String refrigeration_name;      //制冷板名称
    private String ductdrive_name;  //驱动板名称
    private String control_name;    //控制板名称
    /**
     * The bill and coin acceptor names are separate nullable strings; one may be set while the
     * other stays null.
     */
    private String bill_name;       //纸币器名称
    private String coin_name;       //硬币器名称

    public String getCabinet_num() {
        return cabinet_num;
    }

    public void setCabinet_num(String cabinet_num) {
        this.cabinet_num = cabinet_num;
    }

    public String getGuad_name() {
        return guad_name;
    }

    public void setGuad_name(String guad_name) {
        this.guad_name = guad_name;
    }

    public String getRefrigeration_name() {
        return refrigeration_name;
    }

    public void setRefrigeration_name(String refrigeration_name) {
        this.refrigeration_name = refrigeration_name;
    }

    public String getDuctdrive_name() {
        return ductdrive_name;
    }

    public void setDuctdrive_name(String ductdrive_name) {
        this.ductdrive_name = ductdrive_name;
    }

    public String getControl_name() {
        return control_name;
    }

    public void setControl_name(String control_name) {
        this.control_name = control_name;
    }

    public String getBill_name() {
        return bill_name;
    }

    public void setBill_name(String bill_name) {
        this.bill_name = bill_name;
    }

    public String getCoin_name() {
        return coin_name;
    }

    public void setCoin_name(String coin_name) {
        this.coin_name = coin_name;
    }
}
