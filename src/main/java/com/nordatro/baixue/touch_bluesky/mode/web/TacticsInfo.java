/*
 * Describes one advertising strategy as six strings and gives it value equality, so two instances
 * built separately with the same field values compare equal and hash alike. Plain getters and
 * setters expose each field, and equals and hashCode read the same six fields, so a field added
 * later must go into both, or equal objects could hash differently.
 */
package com.nordatro.baixue.touch_bluesky.mode.web;

public class TacticsInfo {
    private String tactics_id;  //策略id
    private String advertisement_locatin;   //广告编码
    private String advertisement_index; //广告索引
    /**
     * Start and end times are plain strings; nothing here parses them or checks that the start
     * comes before the end.
     */
    private String start_time;  //策略开始时间
    private String end_time;    //策略结束时间
    private String advertisement_lib;   //广告文件库

    public String getTactics_id() {
        return tactics_id;
    }

    public void setTactics_id(String tactics_id) {
        this.tactics_id = tactics_id;
    }

    public String getAdvertisement_locatin() {
        return advertisement_locatin;
    }

    public void setAdvertisement_locatin(String advertisement_locatin) {
        this.advertisement_locatin = advertisement_locatin;
    }

    public String getAdvertisement_index() {
        return advertisement_index;
    }

    public void setAdvertisement_index(String advertisement_index) {
        this.advertisement_index = advertisement_index;
    }

    public String getStart_time() {
        return start_time;
    }

    public void setStart_time(String start_time) {
        this.start_time = start_time;
    }

    public String getEnd_time() {
        return end_time;
    }

    public void setEnd_time(String end_time) {
        this.end_time = end_time;
    }

    public String getAdvertisement_lib() {
        return advertisement_lib;
    }

    public void setAdvertisement_lib(String advertisement_lib) {
        this.advertisement_lib = advertisement_lib;
    }

    @Override
    public boolean equals(Object o) {
        // The identity check returns early; after it the exact runtime class must match, so an
        // instance of a subclass never equals a TacticsInfo even when all fields are identical.
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        TacticsInfo that = (TacticsInfo) o;

        // Each null-aware comparison treats two nulls as equal and a null against a non-null as
        // unequal; the first field that differs returns false without checking the rest.
        if (tactics_id != null ? !tactics_id.equals(that.tactics_id) : that.tactics_id != null)
            return false;
        if (advertisement_locatin != null ? !advertisement_locatin.equals(that.advertisement_locatin) : that.advertisement_locatin != null)
            return false;
        if (advertisement_index != null ? !advertisement_index.equals(that.advertisement_index) : that.advertisement_index != null)
            return false;
        if (start_time != null ? !start_time.equals(that.start_time) : that.start_time != null)
            return false;
        if (end_time != null ? !end_time.equals(that.end_time) : that.end_time != null)
            return false;
        return advertisement_lib != null ? advertisement_lib.equals(that.advertisement_lib) : that.advertisement_lib == null;
    }

    @Override
    public int hashCode() {
        // The hash starts from the first field (0 when null) and folds in each later field as 31 *
        // result + fieldHash; with a tactics_id hash of 5 and a null second field the running
        // value becomes 31 * 5 + 0 = 155. Overflow wraps silently, and the result stays consistent
        // with equals.
        int result = tactics_id != null ? tactics_id.hashCode() : 0;
        result = 31 * result + (advertisement_locatin != null ? advertisement_locatin.hashCode() : 0);
        result = 31 * result + (advertisement_index != null ? advertisement_index.hashCode() : 0);
        result = 31 * result + (start_time != null ? start_time.hashCode() : 0);
        result = 31 * result + (end_time != null ? end_time.hashCode() : 0);
        result = 31 * result + (advertisement_lib != null ? advertisement_lib.hashCode() : 0);
        return result;
    }
}
