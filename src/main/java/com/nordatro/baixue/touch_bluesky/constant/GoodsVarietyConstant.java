/*
 * Maps a goods category code to the text shown for it: the string constants are the codes, and
 * getVarietyName compares a code against each of them and returns the matching string resource
 * from the given Context. Matching is exact and case-sensitive, so a code must equal a constant
 * character for character to get its own label. Any code with no match, and any null or empty
 * code, gets the same label as OTHERS, so callers cannot tell an unknown code from a real Others
 * item by the result.
 */
package com.nordatro.baixue.touch_bluesky.constant;

import android.content.Context;
import android.text.TextUtils;

import com.nordatro.baixue.touch_bluesky.R;

/**
 * Codes mostly use title or sentence case with spaces, such as Carbonate drink and Chilled Food,
 * while ALL is lower case; since the lookup uses equals, a code arriving as beer or Carbonate
 * Drink would not match and would get the others label.
 */
public class GoodsVarietyConstant {

    // 全部商品
    public static final String ALL = "all";
    // 啤酒
    public static final String BEER = "Beer";
    // 饼干
    public static final String BISCUITS = "Biscuits";
    // 面包
    public static final String BREAD = "Bread";
    // 碳酸饮料
    public static final String CARBONATE_DRINK = "Carbonate drink";
    // 冷藏食品
    public static final String CHILLED_FOOD = "Chilled Food";
    // 薯片
    public static final String CHIPS = "Chips";
    // 巧克力
    public static final String CHOCOLATES = "Chocolates";
    // 咖啡
    public static final String COFFEE = "Coffee";
    // 糖果
    public static final String CONFECTIONERY = "Confectionery";
    // 便利用品
    public static final String CONVENIENCE_ITEM = "Convenience Item";
    // 曲奇
    public static final String COOKIE = "Cookie";
    // 奶制品
    public static final String DAIRY_PRODUCTS = "Dairy products";
    // 功能饮料
    public static final String ENERGY_DRINKS = "Energy Drinks";
    // 风味牛奶
    public static final String FLAVOURED_MILK = "Flavoured Milk";
    // 冷冻食品
    public static final String FROZEN = "Frozen";
    // 水果
    public static final String FRUIT = "Fruit";
    // 健康饮料
    public static final String HEALTHY_DRINKS = "Healthy Drinks";
    // 营养小食
    public static final String HEALTHY_SNACKS = "Healthy Snacks";
    // 果汁
    public static final String JUICES = "Juices";
    // 棒棒糖
    public static final String LOLLIES = "Lollies";
    // 快餐食品
    public static final String MEAL = "Meal";
    // 周边商品
    public static final String MERCHANDISE = "Merchandise";
    // 牛奶
    public static final String MILK = "Milk";
    // 松饼
    public static final String MUFFINS = "Muffins";
    // 坚果
    public static final String NUTS = "Nuts";
    // 其他
    public static final String OTHERS = "Others";
    // 蛋白棒
    public static final String PROTEIN_BARS = "Protein Bars";
    // 蛋白饼干
    public static final String PROTEIN_COOKIES = "Protein Cookies";
    // 蛋白饮料
    public static final String PROTEIN_DRINKS = "Protein Drinks";
    // 小袋包装
    public static final String SACHETS = "Sachets";
    // 零食小吃
    public static final String SNACKS = "Snacks";
    // 软饮料
    public static final String SOFT_DRINKS = "Soft Drinks";
    // 运动饮料
    public static final String SPORT_DRINKS = "Sport Drinks";
    // 茶
    public static final String TEA = "Tea";
    // 饮用水
    public static final String WATER = "Water";


    /**
     * Returns a localized category label for varietyCode, read with Context.getString so the text
     * follows the app's current resources; nothing is cached, so each call runs the comparison
     * chain again from the top.
     */
    public static String getVarietyName(Context context, String varietyCode) {
        // Without a Context no resource can be read, so the method returns an empty string instead
        // of throwing; callers that show the result get a blank label rather than a crash.
        if (context == null) {
            return "";
        }
        // TextUtils.isEmpty treats both null and zero length as empty, so this guard also keeps
        // equals from being called on a null code; both cases fall through to the others label at
        // the bottom.
        if (!TextUtils.isEmpty(varietyCode)) {
            // The branches are tried in order, but every constant holds a different string, so at
            // most one can match and the order does not change the result; a new category needs
            // both a constant and its own branch here, or its code will be shown with the others
            // label.
            if (varietyCode.equals(ALL)) {
                return context.getString(R.string.all);
            } else if (varietyCode.equals(BEER)) {
                return context.getString(R.string.beer);
            } else if (varietyCode.equals(BISCUITS)) {
                return context.getString(R.string.biscuits);
            } else if (varietyCode.equals(BREAD)) {
                return context.getString(R.string.bread);
            } else if (varietyCode.equals(CARBONATE_DRINK)) {
                return context.getString(R.string.carbonate_drink);
            } else if (varietyCode.equals(CHILLED_FOOD)) {
                return context.getString(R.string.chilled_food);
            } else if (varietyCode.equals(CHIPS)) {
                return context.getString(R.string.chips);
            } else if (varietyCode.equals(CHOCOLATES)) {
                return context.getString(R.string.chocolates);
            } else if (varietyCode.equals(COFFEE)) {
                return context.getString(R.string.coffee);
            } else if (varietyCode.equals(CONFECTIONERY)) {
                return context.getString(R.string.confectionery);
            } else if (varietyCode.equals(CONVENIENCE_ITEM)) {
                return context.getString(R.string.convenience_item);
            } else if (varietyCode.equals(COOKIE)) {
                return context.getString(R.string.cookie);
            } else if (varietyCode.equals(DAIRY_PRODUCTS)) {
                return context.getString(R.string.dairy_products);
            } else if (varietyCode.equals(ENERGY_DRINKS)) {
                return context.getString(R.string.energy_drinks);
            } else if (varietyCode.equals(FLAVOURED_MILK)) {
                return context.getString(R.string.flavoured_milk);
            } else if (varietyCode.equals(FROZEN)) {
                return context.getString(R.string.frozen);
            } else if (varietyCode.equals(FRUIT)) {
                return context.getString(R.string.fruit);
            } else if (varietyCode.equals(HEALTHY_DRINKS)) {
                return context.getString(R.string.healthy_drinks);
            } else if (varietyCode.equals(HEALTHY_SNACKS)) {
                return context.getString(R.string.healthy_snacks);
            } else if (varietyCode.equals(JUICES)) {
                return context.getString(R.string.juices);
            } else if (varietyCode.equals(LOLLIES)) {
                return context.getString(R.string.lollies);
            } else if (varietyCode.equals(MEAL)) {
                return context.getString(R.string.meal);
            } else if (varietyCode.equals(MERCHANDISE)) {
                return context.getString(R.string.merchandise);
            } else if (varietyCode.equals(MILK)) {
                return context.getString(R.string.milk);
            } else if (varietyCode.equals(MUFFINS)) {
                return context.getString(R.string.muffins);
            } else if (varietyCode.equals(NUTS)) {
                return context.getString(R.string.nuts);
            } else if (varietyCode.equals(OTHERS)) {
                return context.getString(R.string.others);
            } else if (varietyCode.equals(PROTEIN_BARS)) {
                return context.getString(R.string.protein_bars);
            } else if (varietyCode.equals(PROTEIN_COOKIES)) {
                return context.getString(R.string.protein_cookies);
            } else if (varietyCode.equals(PROTEIN_DRINKS)) {
                return context.getString(R.string.protein_drinks);
            } else if (varietyCode.equals(SACHETS)) {
                return context.getString(R.string.sachets);
            } else if (varietyCode.equals(SNACKS)) {
                return context.getString(R.string.snacks);
            } else if (varietyCode.equals(SOFT_DRINKS)) {
                return context.getString(R.string.soft_drinks);
            } else if (varietyCode.equals(SPORT_DRINKS)) {
                return context.getString(R.string.sport_drinks);
            } else if (varietyCode.equals(TEA)) {
                return context.getString(R.string.tea);
            } else if (varietyCode.equals(WATER)) {
                return context.getString(R.string.water);
            } else {
                // Example: a code of Ice Cream, or beer in lower case, passes the empty check,
                // fails every equals test and lands here, showing the same label as a code of
                // Others.
                return context.getString(R.string.others);
            }
        } else {
            // Reached for null or empty codes, so a product with no category still gets a visible
            // label.
            return context.getString(R.string.others);
        }
    }

}
