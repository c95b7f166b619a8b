/*
 * Defines string tokens for four modes (ack, run, test, maintain) and for function names covering
 * machine and aisle config sync, log and crash upload, lock and calibration, aisle tests, stock,
 * log mode, app exit, upgrade and reboot. Matching has to use the exact string, since some names
 * begin with the whole of another.
 */
package com.nordatro.baixue.touch_bluesky.constant;

public class WebSocketConstant {
    public static final String ACK_MODE = "ack";
    public static final String RUN_MODE = "run";
    public static final String TEST_MODE = "test";
    public static final String MAINTAIN_MODE = "maintain";

    //----------------------------主控板调试使用函数名---------------------------

    //------------------微信出货，量产测试，生产测试--------------------
    public static final String FN_SYNC_MACHINE_CONFIG = "sync_machine_config";
    public static final String FN_UPLOAD_LOG = "upload_log";
    /**
     * Begins with the same text as FN_UPLOAD_LOG, so a prefix check for upload_log would match
     * both.
     */
    public static final String FN_UPLOAD_LOG_ADVANCED = "upload_log_advanced";
    public static final String FN_UPLOAD_CRASH = "upload_crash";
    public static final String FN_SYNC_ADVERTISEMENT = "sync_ad";
    public static final String FN_SYNC_AISLE_CONFIG = "sync_aisle_config";

    public static final String FN_UPLOAD_DEX = "upload_dex";
    public static final String FN_TIME_CONFIG = "time_config";
    public static final String FN_OPEN_LOCK = "open_lock";
    /**
     * Same string as FN_OPEN_LOCK, so the name alone does not tell a request from its response;
     * the same holds for calibrate_zero, check_stock and check_sensor.
     */
    public static final String FN_OPEN_LOCK_RESPONSE = "open_lock";
    public static final String FN_CALIBRATE_ZERO = "calibrate_zero";
    public static final String FN_CALIBRATE_ZERO_RESPONSE = "calibrate_zero";


    //----------------model 5  客户使用--------------------
    public static final String FN_TEST_ALL_AISLE = "all_aisle";
    /**
     * The value is only "single", while the all-aisle test uses "all_aisle".
     */
    public static final String FN_TEST_SINGLE_AISLE = "single";
    public static final String FN_COUNTER_CONFIG = "counter_config";
    public static final String FN_TAKE_OVER = "take_over";
    public static final String FN_SYNC_STOCK = "sync_stock";
    public static final String FN_CLEAN_LOG = "clean_log";


    // ------------------------------模式切换----------------------------
    public static final String FN_PRINT_LOG = "print_log";
    public static final String FN_RECORD_LOG = "record_log";

    //-------------------------------其他函数----------------------------
    public static final String FN_EXIT_APP = "exit_app";
    public static final String FN_UPGRADE_APK = "upgrade_apk";
    public static final String FN_REBOOT = "reboot";
    public static final String FN_SCREEN_SHOT = "screen_shot";
    public static final String FN_SHIP_GOODS = "ship_goods";
    public static final String FN_SHOW_TEMP = "show_temp";
    public static final String FN_SHOW_STOCK = "show_stock";
    public static final String FN_CHECK_STOCK = "check_stock";
    public static final String FN_CHECK_STOCK_RESPONSE = "check_stock";
    public static final String FN_QUERY_ORDER = "query_order";

    public static final String FN_SHOW_VERSION = "show_version";
    public static final String FN_CHECK_SENSOR = "check_sensor";
    public static final String FN_CHECK_SENSOR_RESPONSE = "check_sensor";


    public static final String FN_SET_PAY_TYPE = "set_pay_type";
    public static final String FN_SYNC_ACTIVITY = "sync_activity";

}
