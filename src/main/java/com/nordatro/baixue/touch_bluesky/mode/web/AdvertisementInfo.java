/*
 * Carries one advertisement's description, name, code, address and checksum as strings through
 * plain getters and setters, with no validation or defaults, so any field never set reads back as
 * null.
 */
package com.nordatro.baixue.touch_bluesky.mode.web;

/**
 * The accessor names keep the fields' underscores, for example getAdvertisement_add, so the bean
 * property name equals the field name.
 */
public class AdvertisementInfo {
    private String advertisement_description;   //广告描述
    private String advertisement_name;  //广告名称
    private String advertisement_code;  //广告编码
    private String advertisement_add;   //广告地址
    /**
     * The checksum is stored only as text; this class never computes or compares an MD5 value, so
     * matching it against a file is left to callers.
     */
    private String md5_val;     //md5校验值

    public String getAdvertisement_description() {
        return advertisement_description;
    }

    public void setAdvertisement_description(String advertisement_description) {
        this.advertisement_description = advertisement_description;
    }

    public String getAdvertisement_name() {
        return advertisement_name;
    }

    public void setAdvertisement_name(String advertisement_name) {
        this.advertisement_name = advertisement_name;
    }

    public String getAdvertisement_code() {
        return advertisement_code;
    }

    public void setAdvertisement_code(String advertisement_code) {
        this.advertisement_code = advertisement_code;
    }

    public String getAdvertisement_add() {
        return advertisement_add;
    }

    public void setAdvertisement_add(String advertisement_add) {
        this.advertisement_add = advertisement_add;
    }

    public String getMd5_val() {
        return md5_val;
    }

    public void setMd5_val(String md5_val) {
        this.md5_val = md5_val;
    }
}
