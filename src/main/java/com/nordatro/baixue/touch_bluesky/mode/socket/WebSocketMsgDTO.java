/*
 * Holds one message as four string fields, fn, mode, target_id and msg, each read and written
 * through a plain getter and setter; nothing is checked or defaulted, so unset fields stay null.
 */
package com.nordatro.baixue.touch_bluesky.mode.socket;

public class WebSocketMsgDTO {
    private String fn;
    private String mode;
    private String target_id;
    private String msg;

    public String getFn() {
        return fn;
    }

    public void setFn(String fn) {
        this.fn = fn;
    }

    public String getMode() {
        return mode;
    }

    public void setMode(String mode) {
        this.mode = mode;
    }

    public String getTarget_id() {
        return target_id;
    }

    public void setTarget_id(String target_id) {
        this.target_id = target_id;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }
}
