/*
 * Carries one event as three plain values: a kind string, a value string and an int action code.
 * The getters and setters store and return them unchanged, and action reads 0 until it is set.
 */
package com.nordatro.baixue.touch_bluesky.mode;

/**
 * 描述：F1, F2, F3, F4, openDoor, closeDoor, transfer
 */
public class EventMsg {

    private String msgVariety;//摄像头类型F1-F4,op:开启秤门,cl:关闭秤门,transfer:切换摄像头显示
    private String msgValue;//摄像地址地址或者切换摄像头类型
    private int action;//需要执行的动作类型，1:更新摄像地址,2:切换扫入方式

    public String getMsgVariety() {
        return msgVariety;
    }

    public void setMsgVariety(String msgVariety) {
        this.msgVariety = msgVariety;
    }

    public String getMsgValue() {
        return msgValue;
    }

    public void setMsgValue(String msgValue) {
        this.msgValue = msgValue;
    }

    public int getAction() {
        return action;
    }

    public void setAction(int action) {
        this.action = action;
    }
}
