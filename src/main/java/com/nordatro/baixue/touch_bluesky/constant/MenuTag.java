/*
 * Integer tags from 1 to 11, one per settings menu entry, so the code handling a menu pick can
 * tell which entry it was.
 */
package com.nordatro.baixue.touch_bluesky.constant;

/**
 * Each tag is a distinct plain int and none is 0, so a default int field of 0 never matches an
 * entry.
 */
public class MenuTag {

    /**
     * 机器参数配置
     */
    public static final int MACHINE_SET = 1;

    /**
     * 货道管理配置
     */
    public static final int AISLE_SET = 2;

    /**
     * 支付方式配置
     */
    public static final int PAYMENT_SET = 3;

    /**
     * 库存管理
     */
    public static final int REPERTORY_GOODS = 4;

    /**
     * 同步配置
     */
    public static final int SYNC_MACHINE_CONFIG = 5;

    /**
     * 参数配置
     */
    public static final int PARAM_SET = 6;

    /**
     * 商品排序
     */
    public static final int SORT_GOODS = 7;

    /**
     * 关闭Apk
     */
    public static final int EXIT_APK = 8;


    /**
     * 返回销售
     */
    public static final int BACK_SALE = 9;

    /**
     * 高级
     */
    public static final int ADVANCE_SET = 10;

    /**
     * 导入导出
     */
    public static final int IMPORT_OR_EXPORT = 11;

}
