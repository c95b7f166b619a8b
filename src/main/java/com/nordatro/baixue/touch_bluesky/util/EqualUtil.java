/*
 * Decides whether two records of the same kind match by walking a fixed sequence of getters and
 * returning false at the first difference. All three static methods share one shape. Two nulls
 * count as equal and a single null counts as unequal. After that, each object-valued getter is
 * compared null-safely through equals, and a few others are compared directly with !=. The methods
 * keep no state of their own, so they can be called in any order.
 */
package com.nordatro.baixue.touch_bluesky.util;

import com.nordatro.objectboxlib.table.AdTacticsInfo;
import com.nordatro.objectboxlib.table.PromotionInfo;
import com.nordatro.objectboxlib.table.SaleControlInfo;

public class EqualUtil {
    /**
     * Returns true only when both arguments are null or all seven checked getters agree; getters
     * not named here play no part in the result.
     */
    public static boolean checkAdTacticsEqual(AdTacticsInfo db, AdTacticsInfo jr){
        // Exactly one null argument is a mismatch. This test has to come before any getter call,
        // because a getter call would otherwise dereference null.
        if((db==null&&jr!=null)||(db!=null&&jr==null)){
            return false;
        }
        // After the test above, two nulls is the only null case left, so every check below can
        // safely call getters on both objects.
        if(db==null&&jr==null){
            return true;
        }
        // Null-safe equality pattern repeated for each object field: null against null passes,
        // null against a value fails, and two values defer to equals. Example: "a" and "a" pass on
        // to the next field, while null and "a" return false here.
        if((db.getAdIndex()!=null&&jr.getAdIndex()==null)||(db.getAdIndex()==null&&jr.getAdIndex()!=null)||(db.getAdIndex()!=null&&jr.getAdIndex()!=null&&!db.getAdIndex().equals(jr.getAdIndex()))){
            return false;
        }
        if((db.getAdLocation()!=null&&jr.getAdLocation()==null)||(db.getAdLocation()==null&&jr.getAdLocation()!=null)||(db.getAdLocation()!=null&&jr.getAdLocation()!=null&&!db.getAdLocation().equals(jr.getAdLocation()))){
            return false;
        }
        if((db.getAdLib()!=null&&jr.getAdLib()==null)||(db.getAdLib()==null&&jr.getAdLib()!=null)||(db.getAdLib()!=null&&jr.getAdLib()!=null&&!db.getAdLib().equals(jr.getAdLib()))){
            return false;
        }
        // The id is compared directly with != instead of through equals, unlike the fields around
        // it.
        if(db.getId()!=jr.getId()){
            return false;
        }
        if((db.getStartTime()!=null&&jr.getStartTime()==null)||(db.getStartTime()==null&&jr.getStartTime()!=null)||(db.getStartTime()!=null&&jr.getStartTime()!=null&&!db.getStartTime().equals(jr.getStartTime()))){
            return false;
        }
        if((db.getStopTime()!=null&&jr.getStopTime()==null)||(db.getStopTime()==null&&jr.getStopTime()!=null)||(db.getStopTime()!=null&&jr.getStopTime()!=null&&!db.getStopTime().equals(jr.getStopTime()))){
            return false;
        }
        if((db.getTacticsId()!=null&&jr.getTacticsId()==null)||(db.getTacticsId()==null&&jr.getTacticsId()!=null)||(db.getTacticsId()!=null&&jr.getTacticsId()!=null&&!db.getTacticsId().equals(jr.getTacticsId()))){
            return false;
        }
        return true;
    }
    /**
     * Checks eleven getters in order and returns true only if both inputs are null or every one of
     * them matches.
     */
    public static boolean checkPromotionEqual(PromotionInfo db, PromotionInfo jr){
        // Same null handling as in checkAdTacticsEqual: one null side is unequal and two null
        // sides are equal.
        if((db==null&&jr!=null)||(db!=null&&jr==null)){
            return false;
        }
        if(db==null&&jr==null){
            return true;
        }
        // Each block below uses the same three-way test. For example, a null combination price on
        // one side and any value on the other ends the method with false before later fields are
        // read.
        if((db.getPromotionCombinationPrice()!=null&&jr.getPromotionCombinationPrice()==null)||
                (db.getPromotionCombinationPrice()==null&&jr.getPromotionCombinationPrice()!=null)||
                (db.getPromotionCombinationPrice()!=null&&jr.getPromotionCombinationPrice()!=null&&!db.getPromotionCombinationPrice().equals(jr.getPromotionCombinationPrice()))){
            return false;
        }
        if((db.getPromotionComplimentary()!=null&&jr.getPromotionComplimentary()==null)||
                (db.getPromotionComplimentary()==null&&jr.getPromotionComplimentary()!=null)||
                (db.getPromotionComplimentary()!=null&&jr.getPromotionComplimentary()!=null&&!db.getPromotionComplimentary().equals(jr.getPromotionComplimentary()))){
            return false;
        }
        if((db.getPromotionGoods()!=null&&jr.getPromotionGoods()==null)||
                (db.getPromotionGoods()==null&&jr.getPromotionGoods()!=null)||
                (db.getPromotionGoods()!=null&&jr.getPromotionGoods()!=null&&!db.getPromotionGoods().equals(jr.getPromotionGoods()))){
            return false;
        }
        if((db.getPromotionName()!=null&&jr.getPromotionName()==null)||
                (db.getPromotionName()==null&&jr.getPromotionName()!=null)||
                (db.getPromotionName()!=null&&jr.getPromotionName()!=null&&!db.getPromotionName().equals(jr.getPromotionName()))){
            return false;
        }
        if((db.getPromotionPayWay()!=null&&jr.getPromotionPayWay()==null)||
                (db.getPromotionPayWay()==null&&jr.getPromotionPayWay()!=null)||
                (db.getPromotionPayWay()!=null&&jr.getPromotionPayWay()!=null&&!db.getPromotionPayWay().equals(jr.getPromotionPayWay()))){
            return false;
        }
        if((db.getPromotionPercentValue()!=null&&jr.getPromotionPercentValue()==null)||
                (db.getPromotionPercentValue()==null&&jr.getPromotionPercentValue()!=null)||
                (db.getPromotionPercentValue()!=null&&jr.getPromotionPercentValue()!=null&&!db.getPromotionPercentValue().equals(jr.getPromotionPercentValue()))){
            return false;
        }
        if((db.getPromotionPreferentialAmount()!=null&&jr.getPromotionPreferentialAmount()==null)||
                (db.getPromotionPreferentialAmount()==null&&jr.getPromotionPreferentialAmount()!=null)||
                (db.getPromotionPreferentialAmount()!=null&&jr.getPromotionPreferentialAmount()!=null&&!db.getPromotionPreferentialAmount().equals(jr.getPromotionPreferentialAmount()))){
            return false;
        }
        if((db.getPromotionStartTime()!=null&&jr.getPromotionStartTime()==null)||
                (db.getPromotionStartTime()==null&&jr.getPromotionStartTime()!=null)||
                (db.getPromotionStartTime()!=null&&jr.getPromotionStartTime()!=null&&!db.getPromotionStartTime().equals(jr.getPromotionStartTime()))){
            return false;
        }
        if((db.getPromotionStopTime()!=null&&jr.getPromotionStopTime()==null)||
                (db.getPromotionStopTime()==null&&jr.getPromotionStopTime()!=null)||
                (db.getPromotionStopTime()!=null&&jr.getPromotionStopTime()!=null&&!db.getPromotionStopTime().equals(jr.getPromotionStopTime()))){
            return false;
        }
        if((db.getPromotionTriggerAmount()!=null&&jr.getPromotionTriggerAmount()==null)||
                (db.getPromotionTriggerAmount()==null&&jr.getPromotionTriggerAmount()!=null)||
                (db.getPromotionTriggerAmount()!=null&&jr.getPromotionTriggerAmount()!=null&&!db.getPromotionTriggerAmount().equals(jr.getPromotionTriggerAmount()))){
            return false;
        }
        // Variety is the only field in this method compared with !=. It is checked last, so a
        // difference in any earlier field has already returned false.
        if(db.getPromotionVariety()!=jr.getPromotionVariety()){
            return false;
        }
        return true;
    }
    /**
     * Compares seven getters. Weekend value, end time, goods list and start time go through
     * null-safe equals, while validity, control mode and control temperature are compared with !=.
     */
    public static boolean checkSaleControlInfoEqual(SaleControlInfo db, SaleControlInfo jr){
        if((db==null&&jr!=null)||(db!=null&&jr==null)){
            return false;
        }
        if(db==null&&jr==null){
            return true;
        }

        // A weekend value that is null on just one side counts as a difference, exactly like a
        // differing value.
        if((db.getWeekendValue()!=null&&jr.getWeekendValue()==null)||
                (db.getWeekendValue()==null&&jr.getWeekendValue()!=null)||
                (db.getWeekendValue()!=null&&jr.getWeekendValue()!=null&&!db.getWeekendValue().equals(jr.getWeekendValue()))){
            return false;
        }
        if(db.getIsValid()!=jr.getIsValid()){
            return false;
        }
        if(db.getControlMode()!=jr.getControlMode()){
            return false;
        }
        if(db.getControlTemperatureValue()!=jr.getControlTemperatureValue()){
            return false;
        }
        if((db.getEndTime()!=null&&jr.getEndTime()==null)||
                (db.getEndTime()==null&&jr.getEndTime()!=null)||
                (db.getEndTime()!=null&&jr.getEndTime()!=null&&!db.getEndTime().equals(jr.getEndTime()))){
            return false;
        }
        // The goods list is compared with its own equals, so the result follows whatever equality
        // that type defines.
        if((db.getGoodsList()!=null&&jr.getGoodsList()==null)||
                (db.getGoodsList()==null&&jr.getGoodsList()!=null)||
                (db.getGoodsList()!=null&&jr.getGoodsList()!=null&&!db.getGoodsList().equals(jr.getGoodsList()))){
            return false;
        }
        if((db.getStartTime()!=null&&jr.getStartTime()==null)||
                (db.getStartTime()==null&&jr.getStartTime()!=null)||
                (db.getStartTime()!=null&&jr.getStartTime()!=null&&!db.getStartTime().equals(jr.getStartTime()))){
            return false;
        }

        return true;
    }
}
