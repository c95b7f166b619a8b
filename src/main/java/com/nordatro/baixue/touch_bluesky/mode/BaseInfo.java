/*
 * A plain bean with a getter and setter for each of the three reply fields. Each field is null
 * until set, and nothing here checks them.
 */
package com.nordatro.baixue.touch_bluesky.mode;

/**
 * Reply of backends 1 and 2. Callers use data only when return_code and result_code are both
 * "SUCCESS"; data is itself JSON text (an object or an array) that they parse again.
 */
public class BaseInfo {
    /**
     * Both codes are text. A missing code stays null and so never equals "SUCCESS".
     */
    private String return_code;
    private String result_code;
    private String data;

    public String getReturn_code() {
        return return_code;
    }

    public void setReturn_code(String return_code) {
        this.return_code = return_code;
    }

    public String getResult_code() {
        return result_code;
    }

    public void setResult_code(String result_code) {
        this.result_code = result_code;
    }

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }
}
