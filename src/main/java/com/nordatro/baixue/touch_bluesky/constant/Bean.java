/*
 * Collects the app's fixed settings in one place: screen and payment timings, serial device paths,
 * ad and UI tactics codes, cart limits, protocol codes and file names, all static finals read
 * directly by other classes. Long values written as products of 1000 are milliseconds, as the 5000
 * 毫秒 note on the first entry shows. Most int delays are small bare counts whose unit is set by the
 * code that reads them. The products are computed in int before widening and stay in range; the
 * largest, 30 * 60 * 1000, is 1,800,000. Several serial names share one path, such as /dev/ttymxc1
 * for the monitor, electric and print defaults. LOG_DIR_PATH is built once, when the class loads,
 * from the external storage directory.
 */
package com.nordatro.baixue.touch_bluesky.constant;

import android.os.Environment;

import java.io.File;

/**
 * Only constants; there are no instance members.
 */
public class Bean {

    /* 自动开始活动显示时间 5000 毫秒*/
    public static final long AUTO_START_ACTIVITY_SHOW_TIME = 5000;
    /* 图片广告播放间隔时间*/
    public static final long IMAGE_AD_SHOW_DELAY_TIME = 10 * 1000;
    /* 点击操作的广告播放间隔时间 40 * 1000*/
    public static final long CLICK_OPERATION_AD_PLAY_DELAY_TIME = 40 * 1000;
    /* 最大文件下载数 */
    public static final int AD_FILE_MAX_NUMBER = 10;
    /* 底部广告的tacticsCode*/
    public static final String BOTTOM_AD_TACTICS_CODE = "81_2";
    /* 屏保广告的tacticsCode*/
    public static final String SCREEN_SAVER_AD_TACTICS_CODE = "80";
    /* 屏保自动显示延迟时间 20 * 1000*/
    public static final long SCREEN_SAVER_AUTO_SHOW_DELAY_TIME = 20 * 1000;
    /* 顶部广告的tacticsCode*/
    public static final String TOP_AD_TACTICS_CODE = "81_1";
    /* 默认商品列表广告应该有多长时间*/
    public static final int DEFAULT_AD_SHOW_STILL_TIME = 180;
    /* 默认页面停留时间*/
    public static final int DEFAULT_PAGE_SHOW_STILL_TIME = 10;
    /* 默认最大购物车数量*/
    public static final int MAX_NUMBER_IN_CART = 4;
    /* 默认最小购物车数量*/
    public static final int MIN_NUMBER_IN_CART = 1;
    /* 商品列表自动翻页时间 30 * 1000*/
    public static final long GOODS_LIST_AUTO_ARROW_PAGE = 30 * 1000;
    /* 默认 电机 监控信号 串口*/
    public static final String DEFAULT_MONITOR_SERIAL_NAME = "/dev/ttymxc1";
    /* 默认 挂壁机 监控信号 串口*/
    public static final String DEFAULT_RELAY_LOCK_SERIAL_NAME = "/dev/ttymxc2";
    /* 默认 电梯机 电机 监控信号 串口*/
    public static final String DEFAULT_ELECTRIC_SERIAL_NAME = "/dev/ttymxc1";
    /* 默认 电梯机 电控板通信 串口*/
    public static final String DEFAULT_MEMBER_SERIAL_NAME = "/dev/ttymxc2";
    /* 默认 电梯机 电的电机号*/
    public static final int DEFAULT_ELECTRIC_ADDRESS = 1;
    /* 电梯机 slave 简屏 串口*/
    public static final String DEFAULT_IPC_SERIAL_NAME = "/dev/ttymxc3";
    /* 默认 打印 串口*/
    public static final String DEFAULT_PRINT_SERIAL_NAME = "/dev/ttymxc1";
    /* 默认 成员机 vendotek 读卡器 串口*/
    public static final String DEFAULT_VENDOTEK_READER_SERIAL_NAME = "/dev/ttymxc2";
    /* 推送订单吐货继电器闭合的时间*/
    public static final int RELAY_LOCK_OPEN_TIME = 60;
    /* 默认进入商品列表后的重置商品种类时间 60 * 1000*/
    public static final long RESUME_SELECT_GOODS_VARIETY = 60 * 1000;
    /* 默认语言选择界面显示的时间  轮播图 60 * 1000*/
    public static final long RESUME_SELECT_LANGUAGE = 60 * 1000;
    /* 投币动作延迟时间*/
    public static final int INSERT_MONEY_DELAY_TIME = 30;
    /* 默认支付延迟时间 90*/
    public static final int DEFAULT_PAY_DELAY_TIME = 90;
    /* 投币动作延迟时间*/
    public static final int DEFAULT_CASH_INSERT_DELAY_TIME = 30;
    /* 吐货动作延迟时间 */
    public static final int DEFAULT_TOTAL_DELAY_TIME = 120;
    /* 出货进度延迟时间 70 */
    public static final int SHIP_PROGRESS_DELAY_TIME = 70;
    /**
     * Alternative shipping-progress delay of 100, next to the 70 of SHIP_PROGRESS_DELAY_TIME and
     * in the same unit.
     */
    public static final int SHIP_PROGRESS_DELAY_TIME_MDB_3 = 100;
    /* 取货延迟时间 */
    public static final int PICK_UP_GOODS_DELAY_TIME = 180;
    /* 上完水后注水时间 */
    public static final int SHOW_WATER_PACK_DELAY_TIME = 180;
    /* 默认出水总时间 */
    public static final int DEFAULT_TOTAL_WATER_TIME = 10;
    /* 买水时需要出指定货道的货就用此参数标识 @WATER@1 */
    public static final String NEED_WATER_SYMBOL = "@WATER@";
    /* 自动清除订单实体类中的数据，如果存在 */
    public static final long AUTO_CLEAR_CART_DATA_DELAY_TIME = 60 * 1000;
    /* 默认冷柜设定温度*/
    public static final int DEFAULT_REFRIGERATION_TEMPERATURE = 8;
    /* 默认制冷持续时间*/
    public static final int DEFAULT_REFRIGERATION_STILL_TIME = 200;
    /* 默认融霜时长*/
    public static final int DEFAULT_DEFROST_RUN_TIME = 3;
    /* 断电延时门锁锁闭时间 */
    public static final int RELAY_LOCK_CLOSE_DELAY_TIME = 30;
    /* 购物车显示时间 */
    public static final int CART_LIST_SHOW_TIME = 90;
    /* 堵货等待时间 */
    public static final int SHIP_FAIL_DELAY_TIME = 6;
    /* 出货成功等待看光检查时间 */
    public static final int SHIP_SUCCESS_DELAY_TIME = 4;
    /* 找零硬币最小数量*/
    public static final int COIN_CHANGE_NUM_MIN = 7;
    /* 默认失败尝试次数 */
    public static final long DEFAULT_FAIL_ATTEMPT_MIN_COUNT = 1;
    /**
     * Upper end of the failure-attempt range whose lower end is DEFAULT_FAIL_ATTEMPT_MIN_COUNT, so
     * counts run from 1 to 3; both are typed long although small.
     */
    public static final long DEFAULT_FAIL_ATTEMPT_MAX_COUNT = 3;
    /* 同步销售工作请求标志*/
    public static final String FLAG_SYNC_SALE_WORK = "REQ";
    /* Fragment 显示延迟*/
    public static final int FRAGMENT_SHOW_DELAY = 3;
    /* 串口数据丢失延迟时间 10 * 60 * 1000*/
    public static final long SERIAL_PORT_DATE_LOST_DELAY = 10 * 60 * 1000;
    /* 升级模式下串口数据丢失延迟时间 30 * 60 * 1000*/
    public static final long SERIAL_PORT_DATE_LOST_DELAY_UP_MODE = 30 * 60 * 1000;
    /* 通知同步销售工作完成标志*/
    public static final String FLAG_NOTIFY_SYNC_SALE_WORK_FINISH = "OPEN";
    /* 年龄验证延迟时间*/
    public static final int AGE_VERIFICATION_DELAY_TIME = 30;
    /* 年龄验证成功延迟时间*/
    public static final int AGE_VERIFICATION_SUCCESS_DELAY_TIME = 1;
    /* 自动重启时间*/
    public static final long REBOOT_DELAY_TIME = 90 * 1000;
    /* 默认每日重启时间*/
    public static final String DEFAULT_REBOOT_TIME = "03:00";
    /* 同步配置超时时间*/
    public static final long SYNC_CONFIG_TIMEOUT_DELAY_TIME = 2 * 60 * 1000;
    /* 网络异常重启时间 */
    public static final long NET_ERROR_REBOOT_DELAY_TIME = 60 * 60 * 1000;
    /* 保留订单数*/
    public static final int MAX_NUMBER_OF_ORDER_TO_SAVE = 50;
    /* 订单超时时间*/
    public static final long ORDER_OUT_TIME_VALUE = 15 * 60L;
    /* 查询数据条数限制*/
    public static final long QUERY_DATA_LIMIT_NUMBER = 10L;
    /* 查询总数*/
    public static final int QUERY_KEEP_OUT_COUNT = 140;
    /* 图片 base 头标志*/
    public static final String BASE64_FORMAL_FLAG = "data:image/png;base64,";
    /* inhand 协议*/
    public static final int AGREEMENT_INHAND = 0x01;
    /* bluesky 协议*/
    public static final int AGREEMENT_BLUESKY = 0x0a;
    /**
     * Further agreement codes in the same int space as AGREEMENT_INHAND (0x01) and
     * AGREEMENT_BLUESKY (0x0a); 0x16 is 22 and 0x17 is 23 in decimal. Each code must stay distinct
     * so that a comparison against it selects a single protocol.
     */
    public static final int AGREEMENT_EXTEND_SHIP_NUM = 0x16;
    public static final int AGREEMENT_SUPPORT_TWELVE = 0x17;
    /* 出水功能码*/
    public static final String WATER_FUNCTION_CODE = "6";
    /* 界面设置 tactics_code */
    public static final String UI_TACTICS_CODE = "82";
    /* 默认销售检查控制禁止次数*/
    public static final int DEFAULT_SALE_INSPECTION_CONTROL_FORBID_COUNT = 3;
    /* 最大重置次数*/
    public static final int MAX_RESET_COUNT = 3;
    /* 日志文件目录位置*/
    public static final String LOG_DIR_PATH = Environment.getExternalStorageDirectory().getAbsolutePath()
            + File.separator + "logback" + File.separator
            + "TouchBlueSky";
    /* apk 文件名字*/
    public static final String APK_NAME = "touch_sales.apk";
    /* 扩展模式下购物车最大数量*/
    public static final int MAX_NUMBER_IN_CART_EXTEND = 5;
    /* 图片标志*/
    public static final String FLAG_IMAGE = "image";
    /* 视频标志*/
    public static final String FLAG_VIDEO = "video";
}
