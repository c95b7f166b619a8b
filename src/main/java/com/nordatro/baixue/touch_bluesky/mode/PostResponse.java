/*
 * Holds one backend 3 reply in three fields with plain accessors and no checks. An object never
 * filled already has status 0, so status alone does not show that a reply arrived.
 */
package com.nordatro.baixue.touch_bluesky.mode;

/**
 * Reply of backend 3. data is used only when msg is "SUCCESS" and status is 0.
 */
public class PostResponse {
    private String data;
    private String msg;
    private int status;

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }
}
