/*
 * Collects the fixed names and values the app uses for saved settings and feature switches. Per
 * the class's own comments, most SP_ constants name a SharedPreferences store and most KEYS_
 * constants name an entry inside one, while the remaining strings and ints are the values written
 * to or compared against those entries. Nothing here is computed or checked, and as static final
 * constants they are inlined into the code that uses them, so the strings themselves, not the Java
 * names, are what gets stored. Changing a string value makes settings saved under the old value
 * unreachable.
 */
package com.nordatro.baixue.touch_bluesky.constant;

/**
 * Holds only constants; no constructor is declared, so Java's default public constructor exists
 * but an instance carries nothing.
 */
public class Keys {

    /**
     * An int in a class of mostly string keys; by name it belongs with SP_DEVICE_LAYER_NUM and
     * KEYS_DEVICE_LAYER_NUM_VALUE further down.
     */
    public static final int DEFAULT_DEVICE_LAYER_NUM = 7;

    /**
     * Store name whose name matches the KEYS_..._PATH entries that follow; those keys, like
     * KEYS_TOP_BAR_PATH, KEYS_BOTTOM_BAR_PATH and KEYS_LOGO_PATH further down, are named for file
     * paths of screen images.
     */
    public static final String SP_UI_BG = "sp_ui_bg";
    public static final String KEYS_SAVE_PATH = "key_save_path";
    public static final String KEYS_LEFT_ARROW_PATH = "keys_left_arrow_path";
    public static final String KEYS_RIGHT_ARROW_PATH = "keys_right_arrow_path";
    public static final String KEYS_MAIN_BG_PATH = "keys_main_bg_path";
    public static final String KEYS_GOODS_ITEM_BG_PATH = "keys_goods_item_bg_path";
    public static final String KEYS_GOODS_DETAIL_BG_PATH = "keys_goods_detail_bg_path";
    public static final String KEYS_PAYMENT_DETAIL_BG_PATH = "keys_payment_detail_bg_path";


    /**
     * Camel-case values, unlike the snake_case keys around them; since they are compared as exact
     * strings, the spelling noReboot must be kept.
     */
    public static final String FLAG_NO_REBOOT_STATE = "noReboot";
    public static final String FLAG_REBOOT_STATE = "reboot";

    // 用于存储后台域名的SharedPreferences字段
    public static final String SP_BACKEND_HOST = "sp_backend_host";
    // 用于标识后台域名所在的数组中的位置
    public static final String KEYS_BACKEND_HOST_VALUE = "keys_backend_host_value";
    // 后台俄罗斯域名
    public static final int BACKEND_RUSSIAN = 1;
    // 后台新加坡域名
    public static final int BACKEND_SINGAPORE = 2;
    // 后台华东域名
    public static final int BACKEND_HUA_DONG = 3;

    /**
     * 是否有重启WebSocket需求的状态值
     */
    public static final String REBOOT_WEB_SOCKET_STATE = "reboot_web_socket_state";

    /**
     * One entry key per serial-connected device role; by name they belong with
     * SP_SELECT_SERIAL_NAME below.
     */
    public static final String KEYS_PRINT_SELECT_SERIAL_NAME = "keys_print_select_serial_name";
    public static final String KEYS_MONITOR_SELECT_SERIAL_NAME = "keys_monitor_select_serial_name";
    public static final String KEYS_MEMBER_SELECT_SERIAL_NAME = "keys_member_select_serial_name";
    public static final String KEYS_ELECTRIC_SELECT_SERIAL_NAME = "keys_electric_select_serial_name";
    public static final String KEYS_IPC_SELECT_SERIAL_NAME = "keys_ipc_select_serial_name";
    public static final String KEYS_RELAY_LOCK_SELECT_SERIAL_NAME = "keys_relay_lock_select_serial_name";
    public static final String KEYS_VENDOTEK_READER_SERIAL_NAME = "keys_vendotek_reader_serial_name";


    /**
     * ticket select action
     */
    public static final String SP_TICKET_CONTROL = "sp_ticket_control";
    /**
     * The same open and close words recur as values for many switches in this class, such as
     * AD_OPEN, FUNCTION_OPEN and FREE_SALE_OPEN, so a value read under one key compares equal to
     * another feature's constant; the key, not the value, tells which switch it is.
     */
    public static final String TICKET_SELECT_OPEN = "open";
    public static final String TICKET_SELECT_CLOSE = "close";
    public static final String KEYS_TICKET_SELECT_CONTROL = "keys_ticket_select_control";


    // 支付方式选择功能的SharedPreferences名字段
    public static final String SP_SELECT_PAYMENT = "sp_select_payment";
    // 支付方式选择功能的标签
    public static final String KEYS_SELECT_PAYMENT_VALUE = "keys_select_payment_value";


    public static final String SP_SELECT_SERIAL_NAME = "sp_select_serial_name";

    public static final String KEYS_COUNTRY = "keys_country";
    public static final String KEYS_LANGUAGE = "keys_language";
    public static final String KEYS_LOCATION_SITE = "keys_location_site";
    public static final String KEYS_OUTLET_LOCATION_CODE = "keys_outlet_location_code";

    /**
     * 广告功能的SharedPreference字段
     */
    public static final String SP_AD_CONTROL = "sp_ad_control";
    /**
     * 广告功能的开启或关闭的标识字段
     */
    public static final String AD_OPEN = "open";
    public static final String AD_CLOSE = "close";
    /**
     * 广告轮播间隔的标识字段
     */
    public static final String KEYS_AD_PAGE_SHOW_TIME_VALUE = "keys_ad_page_show_time_value";
    /**
     * 顶部广告开关控制的标识字段
     */
    public static final String KEYS_TOP_AD_CONTROL_VALUE = "keys_top_ad_control_value";
    /**
     * 底部广告开关控制的标识字段
     */
    public static final String KEYS_BOTTOM_AD_CONTROL_VALUE = "keys_bottom_ad_control_value";
    /**
     * 屏幕保护广告开关控制的标识字段
     */
    public static final String KEYS_SCREEN_SAVER_AD_CONTROL_VALUE = "keys_screen_saver_ad_control_value";


    /**
     * 销售页面轮播图自动切换时间间隔的SharedPreferences字段
     */
    public static final String SP_PAGE_SHOW_TIME = "sp_page_show_time";
    /**
     * 销售页面轮播图自动切换时间间隔的标识字段
     */
    public static final String KEYS_SALE_PAGE_SHOW_TIME_VALUE = "keys_sale_page_show_time_value";


    /**
     * 单一支付模式的标识值
     */
    public static final int PAY_MODE_SINGLE_PAYMENT = 0;
    /**
     * 多种支付模式的标识值
     */
    public static final int PAY_MODE_MULTIPLE_PAYMENT = 1;
    /**
     * Payment delay and pay mode each have their own store and entry key; by the comments above,
     * the entry under KEYS_PAY_MODE_VALUE holds PAY_MODE_SINGLE_PAYMENT or
     * PAY_MODE_MULTIPLE_PAYMENT.
     */
    public static final String SP_PAY_DELAY_TIME = "sp_pay_delay_time";
    public static final String KEYS_PAY_DELAY_TIME = "keys_pay_delay_time";
    public static final String SP_PAY_MODE = "sp_pay_mode";
    public static final String KEYS_PAY_MODE_VALUE = "keys_pay_mode_value";
    /**
     * 货币设置的SharedPreferences和标识字段
     */
    public static final String SP_SAVE_CURRENCY = "sp_save_currency";
    public static final String KEYS_SAVE_CURRENCY = "keys_save_currency";
    /**
     * MDB硬币器版本配置的SharedPreferences字段
     */
    public static final String SP_MDB_VERSION = "sp_mdb_version";
    /**
     * MDB硬币器版本控制功能的标识字段
     */
    public static final String KEYS_MDB_VERSION_VALUE = "keys_mdb_version_value";
    /**
     * 记录MDB硬币器连接状态的标识字段
     */
    public static final String KEYS_MDB_CONNECT_STATE = "keys_mdb_connect_state";
    /**
     * 找零功能的SharedPreferences字段
     */
    public static final String SP_CORRECT_CHANGE_CONTROL = "sp_correct_change_control";
    /**
     * 找零功能的开关值
     */
    public static final String CORRECT_CHANGE_OPEN = "open";
    public static final String CORRECT_CHANGE_CLOSE = "close";
    /**
     * 找零功能开关的标识字段
     */
    public static final String KEYS_CORRECT_CHANGE_VALUE = "keys_correct_change_value";
    /**
     * 记录机器状态的标识字段
     */
    public static final String KEYS_MACHINE_STATE = "keys_machine_state";


    /**
     * Goods storage has its entry key and open or close values here, but its store name,
     * SP_GOODS_STORAGE_CONTROL, is declared further down.
     */
    public static final String KEYS_GOODS_STORAGE_VALUE = "keys_goods_storage_value";
    public static final String GOODS_STORAGE_OPEN = "open";
    public static final String GOODS_STORAGE_CLOSE = "close";

    public static final String SP_HOT_LINE = "sp_hot_line";
    public static final String KEYS_HOT_LINE_VALUE = "keys_hot_line_value";

    /**
     * 销售页面购物车允许的最大商品数标识字段的SharedPreferences字段
     */
    public static final String SP_CART_MAX_NUMBER = "sp_cart_max_number";
    /**
     * 最大商品数的标识字段
     */
    public static final String KEYS_CART_MAX_NUMBER_VALUE = "keys_cart_max_number_value";


    /**
     * 通常销售模式的标识值
     */
    public static final int SALE_MODE_NORMAL = 0;
    /**
     * 无库存销售模式的标识值
     */
    public static final int SALE_MODE_NO_REPERTORY = 1;

    /**
     * 货道销售
     */
    public static final int SALE_AISLE_GOODS = 2;

    /**
     * 销售模式的SharedPreferences字段和标识字段
     */
    public static final String SP_SALE_MODE = "sp_sale_mode";
    /**
     * By name and comment, this entry takes SALE_MODE_NORMAL, SALE_MODE_NO_REPERTORY or
     * SALE_AISLE_GOODS, which use the values 0, 1 and 2.
     */
    public static final String KEYS_SALE_MODE_VALUE = "keys_sale_mode_value";

    /**
     * 带开关门功能控制主板的锁定时长的SharedPreferences和标识字段
     */
    public static final String SP_RELAY_LOCK_CONTROL_TIME = "sp_relay_lock_control_time";
    /**
     * Open duration and close delay use two distinct keys, so both can be kept side by side in one
     * store without overwriting each other.
     */
    public static final String KEYS_RELAY_LOCK_OPEN_DOOR_TIME_VALUE = "keys_relay_lock_open_door_time_value";


    /**
     * 关闭带开关门功能控制主板锁定的延迟时间
     */
    public static final String KEYS_RELAY_LOCK_CLOSE_DOOR_DELAY_TIME_VALUE = "keys_relay_lock_close_door_delay_time_value";


    /**
     * guard控制参数的标识字段
     */
    public static final String GUARD_CONTROL_PARAM_STATE = "guard_control_param_state";
    /**
     * Parameter names for guard control; GUARD_CONTROL_PARAM_GET and GUARD_CONTROL_PARAM_RECEIVE
     * hold the short values guard_get and guard_receive, which differ from their Java names, so
     * search for the string values when tracing stored or sent data.
     */
    public static final String GUARD_CONTROL_PARAM_RELAY = "guard_control_param_relay";
    public static final String GUARD_CONTROL_PARAM_TICKET = "guard_control_param_ticket";
    public static final String GUARD_CONTROL_PARAM_GET = "guard_get";
    public static final String GUARD_CONTROL_PARAM_RECEIVE = "guard_receive";


    /**
     * Store name for the goods storage switch whose entry key and values are declared earlier with
     * KEYS_GOODS_STORAGE_VALUE.
     */
    public static final String SP_GOODS_STORAGE_CONTROL = "sp_goods_storage_control";


    /**
     * Vendotek读卡器功能的SharedPreferences字段和标识字段
     */
    public static final String SP_VENDOTEK_READER_PARAM = "sp_vendotek_reader_param";
    public static final String KEYS_VENDOTEK_READER_FUNCTION = "keys_vendotek_reader_function";
    public static final String GUARD_CONTROL_VENDOTEK_READER = "guard_control_vendotek_reader";

    // 功能开启或关闭的标识值
    public static final String FUNCTION_OPEN = "open";
    /**
     * General-purpose switch values, equal to the feature-specific open and close constants
     * elsewhere in this class.
     */
    public static final String FUNCTION_CLOSE = "close";

    /**
     * Mobivend功能控制的标识字段
     */
    public static final String KEYS_ADVANCE_MOBIVEND_FUNCTION = "keys_advance_mobivend_function";

    /**
     * Store and entry key for the device layer count; DEFAULT_DEVICE_LAYER_NUM at the top shares
     * their name.
     */
    public static final String SP_DEVICE_LAYER_NUM = "sp_device_layer_num";
    public static final String KEYS_DEVICE_LAYER_NUM_VALUE = "keys_device_layer_num_value";

    public static final String SP_SHIP_MODE = "sp_ship_mode";
    public static final String KEYS_SHIP_MODE_VALUE = "keys_ship_mode_value";
    /**
     * Ship mode values 0 and 1, meant by name for the KEYS_SHIP_MODE_VALUE entry in SP_SHIP_MODE.
     */
    public static final int SHIP_MODE_FIRST_IN_FIRST_OUT = 0;
    public static final int SHIP_MODE_SUCCESSIVELY = 1;

    /**
     * USB商品图片的SharedPreference字段
     */
    public static final String SP_USB_DISK_PATH = "sp_usb_disk_path";

    /**
     * 应用页面语言设置的SharedPreference字段
     */
    public static final String SP_LANGUAGE_SET = "sp_language_set";


    public static final String KEYS_BUSINESS_NAME = "keys_business_name";


    public static final String KEYS_BUSINESS_ABN_NAME = "keys_business_abn_name";

    public static final String KEYS_RECEIPT_NUMBER = "keys_receipt_number";

    /**
     * Cash insert delay follows the usual pattern of one SP_ store name and one KEYS_..._VALUE
     * entry key.
     */
    public static final String SP_CASH_INSERT_DELAY_TIME = "sp_cash_insert_delay_time";
    public static final String KEYS_CASH_INSERT_DELAY_TIME_VALUE = "keys_cash_insert_delay_time_value";

    /**
     * Image path keys like those at the top of the class; unlike them, no SP_ store name sits
     * beside these.
     */
    public static final String KEYS_TOP_BAR_PATH = "keys_top_bar_path";
    public static final String KEYS_BOTTOM_BAR_PATH = "keys_bottom_bar_path";
    public static final String KEYS_LOGO_PATH = "keys_logo_path";

    /**
     * Store name whose name matches the KEYS_ADVANCE_ function keys that follow and those declared
     * earlier, such as KEYS_ADVANCE_MOBIVEND_FUNCTION.
     */
    public static final String SP_ADVANCE_SET = "sp_advance_set";

    public static final String KEYS_ADVANCE_HOT_WATER_FUNCTION = "keys_advance_hot_water_function";
    /**
     * 单品多出功能
     */
    public static final String KEYS_LIFT_MULTI_VEND_CONTROL_FUNCTION = "keys_lift_multi_vend_control_function";
    /**
     * 红外遮挡功能
     */
    public static final String KEYS_RED_BOX_SUPPORT_FUNCTION = "keys_red_box_support_function";

    /**
     * 继电器门锁控制功能
     */
    public static final String KEYS_RELAY_LOCK_CONTROL_FUNCTION = "keys_relay_lock_control_function";

    /**
     * 通电管理的SharedPreferences字段和标识字段
     */
    public static final String SP_ELECTRIC_CONTROL = "sp_electric_control";
    /**
     * The switch entry is meant by name to take ELECTRIC_CONTROL_OPEN or ELECTRIC_CONTROL_CLOSE
     * below; the address key is a separate entry.
     */
    public static final String KEYS_ELECTRIC_CONTROL_VALUE = "keys_electric_control_value";
    public static final String KEYS_ELECTRIC_CONTROL_ADDRESS = "keys_electric_control_address";


    public static final String ELECTRIC_CONTROL_OPEN = "open";
    public static final String ELECTRIC_CONTROL_CLOSE = "close";


    /**
     * Age verification has a switch key here and a delay time with its own store name; the switch
     * key has no SP_ name of its own beside it.
     */
    public static final String KEYS_AGE_VERIFICATION_CONTROL_FUNCTION = "keys_age_verification_control_function";
    public static final String SP_AGE_VERIFICATION_DELAY_TIME = "sp_age_verification_delay_time";
    public static final String KEYS_AGE_VERIFICATION_DELAY_TIME_VALUE = "keys_age_verification_delay_time_value";


    public static final String KEYS_ADVANCE_ELECTRIC_METER_FUNCTION = "keys_advance_electric_meter_function";
    public static final String KEYS_GOODS_INFO = "keys_goods_info";

    /**
     * 日志输出状态的SharedPreferences字段
     */
    public static final String SP_LOG_OUTPUT_STATE = "sp_log_output_state";
    /**
     * 日志输出状态的标识字段
     */
    public static final String KEYS_LOG_OUTPUT_STATE_VALUE = "keys_log_out_state_value";
    /**
     * These values are the same open and close words used by the other switches; the entry key
     * they go with is spelled keys_log_out_state_value, shorter than its Java name, and that
     * stored spelling must stay as it is.
     */
    public static final String LOG_OUTPUT_OPEN = "open";
    public static final String LOG_OUTPUT_CLOSE = "close";

    public static final String SP_SERIAL_PORT_DATE_ERROR = "sp_serial_port_date_error";
    public static final String KEYS_SERIAL_PORT_DATE_STATE = "keys_serial_port_date_state";
    /**
     * Unlike most KEYS_ names these hold the plain words error and normal, which by name are the
     * values for the KEYS_SERIAL_PORT_DATE_STATE entry.
     */
    public static final String KEYS_SERIAL_PORT_DATE_ERROR = "error";
    public static final String KEYS_SERIAL_PORT_DATE_NORMAL = "normal";

    /**
     * Pick-up port state: the key, the store name and two state values, pick_up_port_have and
     * pick_up_port_nothing, compared as exact strings.
     */
    public static final String KEYS_PICK_UP_PORT_STATE = "keys_pick_up_port_state";
    public static final String SP_PICK_UP_PORT_STATE = "sp_pick_up_port_state";
    public static final String PICK_UP_PORT_HAVE_THING = "pick_up_port_have";
    public static final String PICK_UP_PORT_HAVE_NOTHING = "pick_up_port_nothing";


    /**
     * 商品排序合并的SharedPreferences字段
     */
    public static final String SP_SORT_GOODS_MERGED = "sp_sort_goods_merged";


    /**
     * 免费出货功能的SharedPreferences字段
     */
    public static final String SP_FREE_SALE_CONTROL = "sp_free_sale_control";
    /**
     * 免费出货功能的标识字段
     */
    public static final String KEYS_FREE_SALE_CONTROL_VALUE = "keys_free_sale_control_value";
    /**
     * 免费出货功能开关的控制字段
     */
    public static final String FREE_SALE_OPEN = "open";
    public static final String FREE_SALE_CLOSE = "close";


    /**
     * 读卡器工作模式的SharedPreference字段
     */
    public static final String SP_CARD_READER_WORK_MODE = "sp_card_reader_work_mode";
    /**
     * Entry key for the reader mode, which by the comments below takes 0 for general, 1 for always
     * searching for a card, and 2 for compatibility.
     */
    public static final String KEYS_CARD_READER_WORK_MODE_CODE = "keys_card_reader_work_mode_code";
    /**
     * 普通模式下读卡器的工作方式
     */
    public static final int KEYS_CARD_READER_WORK_GENERAL = 0;
    /**
     * 持续开启寻卡模式
     */
    public static final int KEYS_CARD_READER_WORK_ALWAYS_IDLE = 1;
    /**
     * 兼容模式
     */
    public static final int KEYS_CARD_READER_WORK_COMPATIBILITY = 2;


    /**
     * app 自动重启控制
     */
    public static final String SP_APP_REBOOT_CONTROL_PARAM = "sp_app_reboot_control_param";
    /**
     * Time entry for the scheduled app restart; the open and close switch values just below are
     * ints, while the separate auto reboot switch further down uses the open and close strings.
     */
    public static final String KEYS_APP_REBOOT_TIME_VALUE = "keys_app_reboot_time_value";
    /**
     * 0：开启 1：关闭
     */
    public static final int APP_REBOOT_CONTROL_OPEN = 0;
    /**
     * Here 0 opens and 1 closes, the reverse of a true-is-one reading, so a test such as value ==
     * 1 means closed.
     */
    public static final int APP_REBOOT_CONTROL_CLOSE = 1;
    /**
     * app 自动重启控制
     */
    public static final String SP_AUTO_REBOOT_CONTROL = "sp_auto_reboot_control";
    /**
     * 自动重启开关的标识字段
     */
    public static final String KEYS_AUTO_REBOOT_CONTROL_VALUE = "keys_auto_reboot_control_value";
    public static final String AUTO_REBOOT_OPEN = "open";
    public static final String AUTO_REBOOT_CLOSE = "close";
    /**
     * A separate key from KEYS_AUTO_REBOOT_CONTROL_VALUE, so the two reboot switches are stored as
     * two entries.
     */
    public static final String KEYS_APP_REBOOT_CONTROL_VALUE = "keys_app_reboot_control_value";


    /**
     * Consumer language has a selection key and an on-off key; the on-off entry takes the open and
     * close values below, and SP_CONSUMER_LANGUAGE_CONTROL names their store.
     */
    public static final String KEYS_CONSUMER_LANGUAGE_SELECT_VALUE = "keys_consumer_language_select_value";
    public static final String KEYS_CONSUMER_LANGUAGE_CONTROL_VALUE = "keys_consumer_language_control_value";
    public static final String CONSUMER_LANGUAGE_CONTROL_OPEN = "open";
    public static final String CONSUMER_LANGUAGE_CONTROL_CLOSE = "close";

    public static final String SP_CONSUMER_LANGUAGE_CONTROL = "sp_consumer_language_control";


    /**
     * 日志等级，便于控制日志输出
     */
    public static final String LOG_RECORD_LEVEL_DEBUG = "log_level_debug";
    public static final String LOG_RECORD_LEVEL_INFO = "log_level_info";
    public static final String LOG_RECORD_LEVEL_WARN = "log_level_warn";
    public static final String LOG_RECORD_LEVEL_ERROR = "log_level_error";

    /**
     * 日志打印的一些key值
     */
    public static final String PROCESS_LOG_RECORD_LEVEL = "log_level";
    /**
     * Key names for the parts of a log record: its level, which by name takes one of the
     * LOG_RECORD_LEVEL_ values above, its text and its tag.
     */
    public static final String PROCESS_LOG_RECORD_DATA = "log_data";
    public static final String PROCESS_LOG_RECORD_TAG = "log_tag";

    /**
     * 失败重试控制开关的标识字段
     */
    public static final String KEYS_FAIL_ATTEMPT_CONTROL_VALUE = "keys_fail_attempt_control_value";
    /**
     * Retry switch values; the retry count has its own key, KEYS_FAIL_ATTEMPT_CONTROL_COUNT,
     * below.
     */
    public static final String FAIL_ATTEMPT_SELECT_OPEN = "open";
    public static final String FAIL_ATTEMPT_SELECT_CLOSE = "close";
    /**
     * 失败重试次数的标识字段
     */
    public static final String KEYS_FAIL_ATTEMPT_CONTROL_COUNT = "keys_fail_attempt_control_count";
    /**
     * 失败重试控制的SharedPreferences字段
     */
    public static final String SP_FAIL_ATTEMPT_CONTROL = "sp_fail_attempt_control";


}
