/*
 * Holds one promotion rule as an ObjectBox entity, with a nullable id as key and twelve named
 * properties. Every string field starts as an empty string and promotionVariety starts at 0, so a
 * new object returns non-null values from its getters until a setter assigns null. The fields are
 * package-private so code in this package can read them directly.
 */
package com.nordatro.objectboxlib.table;

import io.objectbox.annotation.Entity;
import io.objectbox.annotation.Id;
import io.objectbox.annotation.NameInDb;

@Entity
public class PromotionInfo {
    /**
     * The id is boxed, so it stays null until a put assigns one; the id getter in PromotionInfo_
     * reads null as 0.
     */
    @Id
    Long id;
    /**
     * This field is a long, not an int, and its metadata in PromotionInfo_ declares long to match.
     */
    @NameInDb("promotionVariety")
    long promotionVariety=0;
    @NameInDb("promotionPayWay")
    String promotionPayWay="";
    @NameInDb("promotionGoods")
    String promotionGoods="";
    @NameInDb("promotionStartTime")
    String promotionStartTime="";
    @NameInDb("promotionStopTime")
    String promotionStopTime="";
    @NameInDb("promotionComplimentary")
    String promotionComplimentary="";
    /**
     * The amounts, percentages and prices are kept as text, so any arithmetic or numeric ordering
     * needs the caller to parse them first.
     */
    @NameInDb("promotionTriggerAmount")
    String promotionTriggerAmount="";
    @NameInDb("promotionPreferentialAmount")
    String promotionPreferentialAmount="";
    @NameInDb("promotionPercentValue")
    String promotionPercentValue="";
    @NameInDb("promotionCombinationPrice")
    String promotionCombinationPrice="";
    @NameInDb("promotionWinnerValue")
    String promotionWinnerValue="";
    @NameInDb("promotionName")
    String promotionName="";


    public Long getId() {
        return this.id;
    }
    public void setId(Long id) {
        this.id = id;
    }
    public long getPromotionVariety() {
        return this.promotionVariety;
    }
    /**
     * Any long is accepted as is, with no range check.
     */
    public void setPromotionVariety(long promotionVariety) {
        this.promotionVariety = promotionVariety;
    }
    public String getPromotionPayWay() {
        return this.promotionPayWay;
    }
    /**
     * No check is done here, so null can replace the empty-string default.
     */
    public void setPromotionPayWay(String promotionPayWay) {
        this.promotionPayWay = promotionPayWay;
    }
    public String getPromotionGoods() {
        return this.promotionGoods;
    }
    public void setPromotionGoods(String promotionGoods) {
        this.promotionGoods = promotionGoods;
    }
    public String getPromotionStartTime() {
        return this.promotionStartTime;
    }
    public void setPromotionStartTime(String promotionStartTime) {
        this.promotionStartTime = promotionStartTime;
    }
    public String getPromotionStopTime() {
        return this.promotionStopTime;
    }
    public void setPromotionStopTime(String promotionStopTime) {
        this.promotionStopTime = promotionStopTime;
    }
    public String getPromotionComplimentary() {
        return this.promotionComplimentary;
    }
    public void setPromotionComplimentary(String promotionComplimentary) {
        this.promotionComplimentary = promotionComplimentary;
    }
    public String getPromotionTriggerAmount() {
        return this.promotionTriggerAmount;
    }
    public void setPromotionTriggerAmount(String promotionTriggerAmount) {
        this.promotionTriggerAmount = promotionTriggerAmount;
    }
    public String getPromotionPreferentialAmount() {
        return this.promotionPreferentialAmount;
    }
    public void setPromotionPreferentialAmount(String promotionPreferentialAmount) {
        this.promotionPreferentialAmount = promotionPreferentialAmount;
    }
    public String getPromotionPercentValue() {
        return this.promotionPercentValue;
    }
    public void setPromotionPercentValue(String promotionPercentValue) {
        this.promotionPercentValue = promotionPercentValue;
    }
    public String getPromotionCombinationPrice() {
        return this.promotionCombinationPrice;
    }
    public void setPromotionCombinationPrice(String promotionCombinationPrice) {
        this.promotionCombinationPrice = promotionCombinationPrice;
    }
    public String getPromotionWinnerValue() {
        return this.promotionWinnerValue;
    }
    public void setPromotionWinnerValue(String promotionWinnerValue) {
        this.promotionWinnerValue = promotionWinnerValue;
    }
    public String getPromotionName() {
        return this.promotionName;
    }
    public void setPromotionName(String promotionName) {
        this.promotionName = promotionName;
    }

}
