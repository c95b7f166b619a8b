/*
 * Adds three properties to the backend 3 goods bean, whose five fields come through
 * GoodsBasicNetInfo's accessors. Nothing here joins serverHost and goodsImg, so a caller builds
 * the image url itself.
 */
package com.nordatro.baixue.touch_bluesky.mode.web;

/**
 * One goods entry of the goods library of backends 1 and 2: backend 3's fields, but goodsImg is
 * relative to serverHost, so the image url is serverHost + goodsImg. ageLimit is the buyer's
 * minimum age and md5Value the image file's MD5.
 */
public class GoodsLibBasicInfo extends GoodsBasicNetInfo {
    private String serverHost;
    /**
     * An int that is 0 until set, which a reader cannot tell apart from a sent value of 0.
     */
    private int ageLimit;
    private String md5Value;

    public String getServerHost() {
        return serverHost;
    }

    public void setServerHost(String serverHost) {
        this.serverHost = serverHost;
    }

    public int getAgeLimit() {
        return ageLimit;
    }

    public void setAgeLimit(int ageLimit) {
        this.ageLimit = ageLimit;
    }

    public String getMd5Value() {
        return md5Value;
    }

    public void setMd5Value(String md5Value) {
        this.md5Value = md5Value;
    }
}
