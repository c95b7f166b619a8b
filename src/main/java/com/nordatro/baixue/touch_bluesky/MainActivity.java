package com.nordatro.baixue.touch_bluesky;
import android.Manifest;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.ContextThemeWrapper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.nordatro.baixue.touch_bluesky.adapter.GoodsListItemAdapter;
import com.nordatro.baixue.touch_bluesky.adapter.LanguageSelectAdapter;
import com.nordatro.baixue.touch_bluesky.awesomedialog.AwesomeDialog;
import com.nordatro.baixue.touch_bluesky.constant.Keys;
import com.nordatro.baixue.touch_bluesky.constant.LanguageConstant;
import com.nordatro.baixue.touch_bluesky.fragment.AisleGoodsShowFragment;
import com.nordatro.baixue.touch_bluesky.fragment.CartInfoFragment;
import com.nordatro.baixue.touch_bluesky.fragment.CombineFragment;
import com.nordatro.baixue.touch_bluesky.fragment.GoodsListFragment;
import com.nordatro.baixue.touch_bluesky.mode.BaseInfo;
import com.nordatro.baixue.touch_bluesky.mode.DownloadParam;
import com.nordatro.baixue.touch_bluesky.mode.EventMsg;
import com.nordatro.baixue.touch_bluesky.mode.MergedGoodsInfo;
import com.nordatro.baixue.touch_bluesky.mode.OrderItemInfo;
import com.nordatro.baixue.touch_bluesky.mode.SignInfo;
import com.nordatro.baixue.touch_bluesky.mode.web.AdvertisementInfo;
import com.nordatro.baixue.touch_bluesky.mode.web.TacticsInfo;
import com.nordatro.baixue.touch_bluesky.mode.web.WebGoodsInfo;
import com.nordatro.baixue.touch_bluesky.mode.web.WebRemoteStockInfo;
import com.nordatro.baixue.touch_bluesky.util.AnimatorUtil;
import com.nordatro.baixue.touch_bluesky.util.BitmapUtil;
import com.nordatro.baixue.touch_bluesky.util.DateUtil;
import com.nordatro.baixue.touch_bluesky.util.EqualUtil;
import com.nordatro.baixue.touch_bluesky.util.FileDownloadUtil;
import com.nordatro.baixue.touch_bluesky.util.FileUtil;
import com.nordatro.baixue.touch_bluesky.util.GoodsUsingCheckUtil;
import com.nordatro.baixue.touch_bluesky.util.ImageUtil;
import com.nordatro.baixue.touch_bluesky.util.LanguageUtil;
import com.nordatro.baixue.touch_bluesky.util.LogBackUtil;
import com.nordatro.baixue.touch_bluesky.util.Md5Util;
import com.nordatro.baixue.touch_bluesky.util.MergeUtil;
import com.nordatro.baixue.touch_bluesky.util.OkHttpsUtil;
import com.nordatro.baixue.touch_bluesky.util.ScreenUtil;
import com.nordatro.baixue.touch_bluesky.util.SerialOrderUtil;
import com.nordatro.baixue.touch_bluesky.util.StringUtil;
import com.nordatro.baixue.touch_bluesky.view.FullVideoView;
import com.nordatro.baixue.touch_bluesky.view.InputValueDialog;
import com.nordatro.baixue.touch_bluesky.view.OrderInfoDialog;
import com.nordatro.baixue.touch_bluesky.view.PickUpDialog;
import com.nordatro.baixue.touch_bluesky.view.ScreenSaverDialog;
import com.nordatro.baixue.touch_bluesky.view.ShipProcessDialog;
import com.nordatro.baixue.touch_bluesky.view.ToastDialog;
import com.nordatro.objectboxlib.operation.AdBasicInfoOperation;
import com.nordatro.objectboxlib.operation.AdTacticsInfoOperation;
import com.nordatro.objectboxlib.operation.AisleConfigInfoOperation;
import com.nordatro.objectboxlib.operation.AisleStateInfoOperation;
import com.nordatro.objectboxlib.operation.MachineConfigInfoOperation;
import com.nordatro.objectboxlib.operation.MultipleOrderInfoOperation;
import com.nordatro.objectboxlib.operation.OrderInfoOperation;
import com.nordatro.objectboxlib.operation.RealMachineStateInfoOperation;
import com.nordatro.objectboxlib.operation.SurplusInventoryInfoOperation;
import com.nordatro.objectboxlib.table.AdBasicInfo;
import com.nordatro.objectboxlib.table.AdTacticsInfo;
import com.nordatro.objectboxlib.table.AisleConfigInfo;
import com.nordatro.objectboxlib.table.AisleStateInfo;
import com.nordatro.objectboxlib.table.MachineConfigInfo;
import com.nordatro.objectboxlib.table.MultipleOrderInfo;
import com.nordatro.objectboxlib.table.OrderInfo;
import com.nordatro.objectboxlib.table.PromotionInfo;
import com.nordatro.objectboxlib.table.RealMachineStateInfo;
import com.nordatro.objectboxlib.table.SaleControlInfo;
import com.nordatro.objectboxlib.table.SurplusInventoryInfo;
import com.tonyodev.fetch2.AbstractFetchListener;
import com.tonyodev.fetch2.Download;
import com.tonyodev.fetch2.FetchListener;
import com.tonyodev.fetch2.Status;
import com.tonyodev.fetch2core.DownloadBlock;
import java.io.File;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.slf4j.Logger;

/**
 * 主操作界面：商品列表显示，货道商品显示，商品组合列表显示，
 * 购物车信息，购物车列表显示，订单弹窗，取货弹窗，屏保等功能。
 * This activity captures screenshots around the top and bottom ad areas, syncs the aisle
 * configuration from the server into the local tables, and shows the PIN and hint dialogs.
 */
public class MainActivity extends AppCompatActivity implements View.OnClickListener {
    /**
     * Set from LogBackUtil in onCreate. It is static because the static ship-aisle helpers
     * (calcShipAisleNum, calcShipAisleNumSuccessively) log through it, so those helpers expect
     * onCreate to have run first.
     */
    private static Logger logger = null;
    /**
     * Cached in onCreate so the activity registers itself once in the application's activity list;
     * onDestroy removes it and clears the field.
     */
    private BxApplication application = null;
    /**
     * Screen size in pixels from ScreenUtil, read once in onCreate. Every layout size, text size
     * and dialog size below is derived from these two numbers, and createScreenShot uses them to
     * cut the captured screen into ad and sale areas.
     */
    private int height,width;

    /**
     * Created in onCreate on the main thread, so every handleMessage case and every Runnable
     * posted to it runs on the UI thread. The MD5 worker thread and the ad timer reach the screen
     * by posting here.
     */
    private MyHandler mHandler;

    /**
     * Message ids handled in MyHandler.handleMessage. Several chain: MSG_GET_AD_CONFIG_INFO leads
     * to MSG_DEAL_AD_INFO, which starts the MSG_CHECK_*_AD_USED_TACTICS polls, which fill the file
     * lists read by the MSG_PLAY_* loops.
     */
    private static final int MSG_GET_AD_CONFIG_INFO = 1;
    private static final int MSG_DEAL_AD_INFO = 2;
    private static final int MSG_CHECK_TOP_AD_USED_TACTICS = 3;
    private static final int MSG_CHECK_BOTTOM_AD_USED_TACTICS = 4;
    private static final int MSG_CHECK_SCREEN_SAVER_AD_USED_TACTICS = 5;
    private static final int MSG_DOWNLOAD_AD_FILE = 6;
    private static final int MSG_CHECK_AD_MD5 = 7;
    private static final int MSG_CLEAR_FAIL_AD = 8;
    private static final int MSG_CHECK_LOCAL_AD_FILE = 9;
    private static final int MSG_GET_TOP_AD_PLAY_FILE = 10;
    private static final int MSG_GET_BOTTOM_AD_PLAY_FILE = 11;
    private static final int MSG_GET_SCREEN_SAVER_AD_PLAY_FILE = 12;
    private static final int MSG_PLAY_TOP_AD = 13;
    private static final int MSG_PLAY_BOTTOM_AD = 14;
    private static final int MSG_PLAY_SCREEN_SAVER_AD = 15;
    private static final int MSG_AD_FILE_MD5 = 16;
    private static final int MSG_SHOW_UI_INFO = 17;
    private static final int MSG_SHOW_LANGUAGE_INFO = 18;
    private static final int MSG_SHOW_BASIC_INFO = 19;
    private static final int MSG_SHOW_NEXT_FRAGMENT = 20;
    private static final int MSG_INIT_GOODS_LIST = 21;
    private static final int MSG_CHECK_NEW_ORDER = 22;
    private static final int MSG_SHOW_ORDER_DETAIL_DIALOG = 23;
    private static final int MSG_ORDER_DIALOG_DISMISS = 24;
    private static final int MSG_CHECK_INPUT_AISLE= 25;
    private static final int MSG_CREATE_SHIPMENT_INFO = 26;
    private static final int MSG_SHIPMENT_PROCESS_FINISH = 27;
    private static final int MSG_CONTROL_AD_VOLUME = 28;
    private static final int MSG_CHANGE_SELECT_LANGUAGE = 29;
    private static final int MSG_RESUME_SELECT_LANGUAGE = 30;
    private static final int MSG_SYNC_STOCK_FROM_NET = 31;
    private static final int MSG_SCREEN_SHOT = 32;
    private static final int MSG_SYNC_AISLE_CONFIG = 33;
    private static final int MSG_SET_NEW_AISLE_PRICE = 34;
    private static final int MSG_SHOW_INPUT_DIALOG = 35;
    private static final int MSG_INTO_MANAGER = 36;
    private static final int MSG_GET_AD_NET_BY_NET = 37;
    private static final int MSG_RESUME_SALE_PAGE_PART_FUNCTION = 38;

    /**
     * saleFlag values handed to OrderInfoDialog. The single flags come from
     * showSingleSaleOrderDialog and directBuySingleOrder, the multiple ones from
     * showMultipleSaleOrderDialog and directBuyMultipleOrder; the WITH_AISLE variants mark a sale
     * bound to a typed aisle or made in aisle sale mode.
     */
    public static final int FLAG_SINGLE_SALE = 1;
    public static final int FLAG_MULTIPLE_SALE = 2;
    public static final int FLAG_SINGLE_SALE_WITH_AISLE = 3;
    public static final int FLAG_MULTIPLE_SALE_WITH_AISLE = 4;
    /**
     * 0 means no sale path has set it yet; onStart puts it back to 0. checkNewOrder only tests it
     * for FLAG_SINGLE_SALE.
     */
    private int saleFlag = 0;
    /**
     * Milliseconds sendOrderRunnable waits for the board's reply before resending a price order,
     * and the gap before the next aisle after a reply arrives.
     */
    private int ORDER_SEND_DELAY = 1200;

    //    fragments
    private GoodsListFragment fGoodsList;
    /**
     * All four fragments are created in initFragment and added once under the tags "good_list",
     * "cart", "combine" and "aisle_goods_show"; switching pages only hides one and shows another.
     */
    private CartInfoFragment fCart;
    private  CombineFragment fCombine;
    private AisleGoodsShowFragment fAisleGoods;
    private FragmentManager fManager;
    /**
     * currFragment is the page on screen; toNextFragment hides it, so it must match what is
     * visible. handleSwitchToNextFragment updates both fields after each switch.
     */
    private Fragment currFragment,preFragment;

    // UI of children
    private RelativeLayout topLayout,bottomLayout;
    private LinearLayout infoLayout;
    private RelativeLayout backLayout,signLayout,cartLayout;
    private ImageView balanceImage,temperatureIcon,signVariety,signValue,backImage,timeIcon,cartImage;
    private TextView deviceHint,balanceContent,temperatureContent,timeContent,cartNum,deviceContent,backContent;
    private RelativeLayout contentLayout;

    private ImageView topAdImage,bottomAdImage;
    private RelativeLayout topAdLayout,bottomAdLayout;
    private FullVideoView topAdVideo,bottomAdVideo;

    /**
     * Each dialog field is non-null only while that dialog exists: every dismiss listener sets it
     * back to null, and each creation site checks for null, so at most one dialog of each kind is
     * open. aDialog is shared by the dex hint and the aisle price hint.
     */
    private AwesomeDialog aDialog;
    private InputValueDialog iDialog;
    private OrderInfoDialog oDialog;
    private ScreenSaverDialog sDialog;
    private PickUpDialog pDialog;
    private ToastDialog tDialog;
    private ShipProcessDialog shipDialog;

    //语言选择界面
    private RecyclerView languageSelect;
    /**
     * Set in initLanguageView only when the language bar is enabled and has languages; otherwise
     * it stays null, hence the null check in resumeSelectLanguage.
     */
    private LanguageSelectAdapter lAdapter;
    private ImageView logoImage;

    /**
     * Registered in onStart and unregistered in onStop; the null check in onStart keeps it from
     * being registered twice.
     */
    private TimeTickBroadcastReceiver tReceiver = null;

    /**
     * Filled from the sale-control and promotion replies that onStart requests over EventBus;
     * onStart clears them first, so until the replies arrive isGoodsBanMode treats no goods as
     * banned.
     */
    private SaleControlInfo curSaleControlInfo = null;
    private List<PromotionInfo> curPromotionList = null;  // 当前的优惠活动
    private PromotionInfo curUsedPromotion = null; // 当前使用的优惠活动
    private MergedGoodsInfo curClickGoods = null; // 当前点击的商品
    /**
     * curClickGoods, curUsedPromotion and curMultipleOrder describe the sale being prepared; every
     * sale entry point sets all three before posting MSG_CHECK_NEW_ORDER or
     * MSG_SHOW_ORDER_DETAIL_DIALOG, and the order dialog and combine page read them.
     */
    private List<MultipleOrderInfo> curMultipleOrder = null;
    /**
     * The aisle typed on the keypad for a FLAG_SINGLE_SALE_WITH_AISLE sale; the other single sale
     * paths reset it to "".
     */
    private String selectAisleNum = "";
    /**
     * 10 while the aisle price-setting sequence runs and 0 otherwise; sendOrderRunnable and the
     * "760076" reply branch of onEventMsg act only when it is 10.
     */
    private int orderFlag = 0; // 设置商品价格时， 订单标识
    /**
     * Feature bits from the board's optional-feature reply; bit 0x04 gates age verification in
     * dealResponseOptionalFeatureInfo. -1 until a reply arrives.
     */
    private int curOptionalFeature = -1;
    /**
     * Backend host selector read from FileUtil. Value 3 makes syncStockInfo send "machineNum"
     * instead of "machine_num" and appends ".do" to the stock and takeover paths;
     * parseQueryAisleStockDetailInfo understands 1, 2 and 3.
     */
    private int curHostFlag = -1;
    /**
     * Computed in onCreate; the top and bottom flags also set the ad area sizes in initAdLayout
     * and the default background in showUI.
     */
    private boolean topAdFunctionState = false, bottomAdFunctionState = false, saverAdFunctionState = false; // 是否开启广告功能
    /**
     * isPaid blocks picking another item while a payment runs; enterShipmentProcess is true from
     * parseShipOrderInfo until the shipment queue is empty, and while set the stock, dex and
     * aisle-config updates are deferred through the isNeed flags below. canShowScreenSaver gates
     * playScreenSaverAd.
     */
    private boolean isTopVideoPause = false, isBottomVideoPause = false, canShowScreenSaver = true,isPaid = false, enterShipmentProcess = false;
    /**
     * When true, ad videos play at volume 0 and videos paused by controlAdState resume; when false
     * they play at full volume and playing ones pause. Opening the order dialog sends false and
     * closing it sends true.
     */
    private  boolean isSilencePlay = false;
    /**
     * Deferred-work flags: set when the event arrives during a shipment (or, for the aisle config,
     * while the order dialog is open) and replayed by checkSaveTmpData or the order dialog's
     * dismiss listener.
     */
    private  boolean isNeedSyncStockFromNet = false; //是否需要从网络上下载商品数据
    private boolean isNeedDealDexDate = false; //是否有dex数据需要处理
    private boolean isNeedSyncAisleConfig = false; // 是否需要上传货道数据
    private boolean isOpenCartFunction = false; //是否开启购物车功能
    /**
     * isTwelveMode, isSixNumShipMode and isLiftMultiVendMode are set only from the board's reply
     * in dealResponseOptionalFeatureInfo; onStart sets them back to false until that reply
     * arrives.
     */
    private boolean isTwelveMode = false; //是否是12个货道显示模式
    private boolean isSixNumShipMode = false; //是否是6位数的取货码
    private boolean isOpenAgeVerificationFunction = false; // 是否开启年龄验证功能
    /**
     * Read from settings in onStart; enableCashlessState posts the reader mode event only when it
     * is true.
     */
    private boolean isOpenVendotekFunction = false; //是否开启vendotek功能
    /**
     * Holds what FileDownloadUtil.multitaskingDownload returned, so onStop removes the download
     * listener only after a batch added it.
     */
    private boolean isNeedRemoveDownloadListener = false;

    /**
     * Counts ads whose MD5 has matched, either in calcFileMd5 or through getAdMd5ValueByNet;
     * reaching adDownloadList.size() sends MSG_SHOW_UI_INFO. Reset to 0 in MSG_DOWNLOAD_AD_FILE.
     */
    private int downloadAdCount = 0; // 当前下载广告的个数
    /**
     * Index of the next file in the top and bottom file lists; the play methods wrap it to 0 once
     * it reaches the list size.
     */
    private int topAdPlayCount = 0; // 顶部视频播放的次数
    private int bottomAdPlayCount = 0; // 底部视频播放的次数
    /**
     * Index of the cabinet whose temperature is shown; each minute tick advances it, wrapping at
     * the number of stored cabinet states.
     */
    private int curTemperatureCount = 0; // 当前获取温度的次数
    /**
     * setTimeoutCount counts sends of the current aisle's price order (the aisle is given up after
     * 3); setOrderCount is the index into needSetAisleInfo of the aisle being set.
     */
    private int setTimeoutCount = 0; // 当前设置商品价格出货机板超时次数
    private int setOrderCount = 0; // 当前按时发送的商品订单

    /**
     * Ship allocation mode from settings: 1 selects calcShipAisleNumSuccessively in
     * createOrderDetail, any other value calcShipAisleNum.
     */
    private int flagShipModeValue = 0;
    /**
     * Sale mode from settings; Keys.SALE_AISLE_GOODS shows the aisle fragment, keeps top and
     * bottom ads off and changes the back and dismiss targets.
     */
    private int flagSaleModeValue = 0;

    /**
     * Seconds counted by the one-second ad timer in checkShowPageModeOperation. -1 means restart:
     * the next tick closes the saver and counts from 0. setScreenSaverState and
     * dealSaverAdStopInfo rewrite it.
     */
    private int pageModeCount = -1; // 页面切换策略的时间
    /**
     * Both in seconds. A sale time of 0 requests the saver every tick; an ad time of 0, which
     * onCreate sets whenever the saver ad is off, keeps the saver closed.
     */
    private int salePageShowTime = 0; // 销售界面时间
    private int adPageShowTime = 0; //screen_saver广告页面时间

    /**
     * Where the saver video stopped, passed to the next ScreenSaverDialog so it resumes there; -1
     * and an empty path mean start from the beginning.
     */
    private long curPlaySaverAdPosition = -1; // 当前播放广告的进度条
    /**
     * Static, so every instance shares it; it is also passed into the static ship-aisle
     * calculation as its column-limit flag.
     */
    private static boolean isLiftMultiVendMode =  false; // 是否为举升一次弹货

    /**
     * Paths of the videos now playing in the top and bottom areas; createScreenShot reads a frame
     * from these files at the current playback position instead of capturing the video views.
     */
    private String curTopAdPlayFilePath = "", curBottomAdPlayFilePath = "", curPlaySaverAdPath = "";
    /**
     * Last network-sign JSON shown; showNetSign skips a repeat of the same text.
     */
    private String netStateInfo = "";
    /**
     * Language code currently applied; changeSelectLanguage skips a request for the same code.
     */
    private String curSelectLanguage = "";
    /**
     * Last serial poll payload handled; identical polls are ignored, and clearing it on language
     * changes lets the next poll be processed again.
     */
    private String savedPollInfo = "";

    /**
     * allAdBasicList holds all stored ad media; noExistAdInfo the entries whose file is not yet on
     * disk, built in checkAllAdFile.
     */
    private List<AdBasicInfo> allAdBasicList, noExistAdInfo;
    /**
     * Tactics of each area, split from the stored list by location in dealAdInfo; null when that
     * area's function is off.
     */
    private List<AdTacticsInfo> topAdTacticsList, bottomAdTacticsList, screenSaverAdTacticsList;
    /**
     * Current and previous tactic of each area; comparing the two every minute decides whether the
     * area's file list must be rebuilt.
     */
    private AdTacticsInfo curTopAdTactics = null, preTopAdTactics = null, curBottomAdTactics = null, preBottomAdTactics = null,
            curScreenSaverAdTactics = null, preScreenSaverAdTactics = null;
    /**
     * Static so one timer serves every instance; startAdTimer creates one only when none exists,
     * and stopAdTimer cancels and clears both fields.
     */
    private static Timer adTimer;
    private static AdTimerTask adTimerTask;
    /**
     * File name to expected upper-case MD5, "" when the server gave none; filled by
     * parseAdMd5Value and read by calcFileMd5.
     */
    private Map<String, String> adMd5Map;
    /**
     * Local file paths to play for each area, rebuilt from the current tactic; usingAdFile lists
     * the file names of all configured ads so the cleanup in MSG_CHECK_LOCAL_AD_FILE skips them.
     */
    private List<String> topAdFilePathList, bottomAdFilePathList, screenSaverAdFilePathList, usingAdFile;
    /**
     * One DownloadParam per missing ad, rebuilt in MSG_AD_FILE_MD5; its size is the target
     * downloadAdCount must reach.
     */
    private List<DownloadParam> adDownloadList;
    /**
     * Aisles whose price differs from the stored one after an aisle sync; sendOrderRunnable sends
     * a price order for each, in list order.
     */
    private List<AisleConfigInfo> needSetAisleInfo;
    /**
     * Orders waiting to ship, as "transId_payWay" optionally followed by "#" and the balance. Index
     * 0 is shipped next.
     */
    private List<String> needShipmentOrder;

    // Sends the price order of each aisle in turn, retrying each one up to 3 times
    private Runnable sendOrderRunnable = new Runnable() {
        @Override
        public void run() {
            // Does nothing unless a price sequence is active. Each aisle gets up to three sends
            // 1200 ms apart, and a "760076" reply in onEventMsg advances early. Example: two
            // aisles and no replies send at 0, 1.2 and 2.4 s for the first, and at 3.6 s the index
            // moves to the second.
            if (orderFlag == 10) {
                if (setTimeoutCount < 3) {
                    EventMsg eventMsg = new EventMsg();
                    eventMsg.setMsgVariety("event_serial_send_data");
                    // Sends the current aisle's price order to the serial link through EventBus;
                    // the false argument is passed to SerialOrderUtil as is.
                    eventMsg.setMsgValue(SerialOrderUtil.createAislePriceOrder(needSetAisleInfo.get(setOrderCount), false));
                    EventBus.getDefault().post(eventMsg);
                    setTimeoutCount++;
                    // Removing first keeps a single pending copy, so a reply and a timeout cannot
                    // both leave one queued.
                    mHandler.removeCallbacks(MainActivity.this.sendOrderRunnable);
                    mHandler.postDelayed(MainActivity.this.sendOrderRunnable, ORDER_SEND_DELAY);
                } else {
                    // After the third unanswered send the aisle is given up and the next one
                    // starts at once with a fresh send count.
                    setTimeoutCount = 0;
                    setOrderCount++;
                    if (setOrderCount < needSetAisleInfo.size()) {
                        mHandler.removeCallbacks(MainActivity.this.sendOrderRunnable);
                        mHandler.post(MainActivity.this.sendOrderRunnable);
                    } else {
                        // Past the last aisle the sequence ends: orderFlag 0 makes later replies
                        // ignored, and the price hint closes.
                        orderFlag = 0;
                        showSetAisleHint(false);
                    }
                }
            }
        }
    };

    /**
     * Fetch callbacks for ad downloads; only completion and error do work, turning a finished file
     * into an MD5 check and a failed one into a delete, both through MyHandler.
     */
    private FetchListener downloadListener = new AbstractFetchListener() {
        @Override
        public void onAdded(Download download) {
            super.onAdded(download);
        }

        @Override
        public void onQueued(Download download, boolean waitingOnNetwork) {
            super.onQueued(download, waitingOnNetwork);
        }

        @Override
        public void onCompleted(Download download) {
            super.onCompleted(download);
            logger.info("download - complete - " + download.getFile());
            String filePath = download.getFile();
            // A completed file is checked 100 ms later through MSG_CHECK_AD_MD5 with its local
            // path in obj; one reported as failed is deleted at once through MSG_CLEAR_FAIL_AD.
            if (download.getStatus() == Status.COMPLETED) {
                Message message = mHandler.obtainMessage();
                message.what = MSG_CHECK_AD_MD5;
                message.obj = filePath;
                mHandler.sendMessageDelayed(message, 100);
            } else if (download.getStatus() == Status.FAILED) {
                Message message = mHandler.obtainMessage();
                message.what = MSG_CLEAR_FAIL_AD;
                message.obj = filePath;
                mHandler.sendMessage(message);
            }
        }

        @Override
        public void onError(Download download, com.tonyodev.fetch2.Error error, Throwable throwable) {
            super.onError(download, error, throwable);
            logger.info("download - error - file name = " + download.getFile());
            // A download error also deletes whatever was written for that file.
            Message message = mHandler.obtainMessage();
            message.what = MSG_CLEAR_FAIL_AD;
            message.obj = download.getFile();
            mHandler.sendMessage(message);
        }

        @Override
        public void onStarted(Download download, List<? extends DownloadBlock> downloadBlocks, int totalBlocks) {
            super.onStarted(download, downloadBlocks, totalBlocks);
            logger.info("download - start - " + download.getUrl());
        }

        @Override
        public void onProgress(Download download, long etaInMilliSeconds, long downloadedBytesPerSecond) {
            super.onProgress(download, etaInMilliSeconds, downloadedBytesPerSecond);
        }

        @Override
        public void onRemoved(Download download) {
            super.onRemoved(download);
        }
    };

    /**
     * Android sends ACTION_TIME_TICK once a minute; each tick refreshes the clock and rotates the
     * temperature display through MSG_SHOW_BASIC_INFO.
     */
    class TimeTickBroadcastReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null) {
                String action = intent.getAction();
                if (!TextUtils.isEmpty(action) && action.equals(Intent.ACTION_TIME_TICK) && mHandler != null) {
                    mHandler.sendEmptyMessage(MSG_SHOW_BASIC_INFO);
                }
            }
        }
    }

    /**
     * Runs once a second on the Timer's own thread, not the UI thread, which is why
     * checkShowPageModeOperation only updates pageModeCount and posts messages and events.
     */
    private class AdTimerTask extends TimerTask {
        @Override
        public void run() {
            checkShowPageModeOperation();
        }
    }

    /**
     * From API 24 on, the base context comes from LanguageUtil with the saved locale, wrapped in
     * the full-screen theme. The override hook copies that configuration over any override
     * configuration applied later, so the locale LanguageUtil chose is kept. Older platform
     * versions use the context unchanged.
     */
    @Override
    protected void attachBaseContext(Context newBase) {
        if(android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            Context context = LanguageUtil.attachBaseContent(newBase);
            Configuration configuration = context.getResources().getConfiguration();
            super.attachBaseContext(new ContextThemeWrapper(context, R.style.NoActionBarFullScreen){
                @Override
                public void applyOverrideConfiguration(Configuration overrideConfiguration) {
                    if (overrideConfiguration != null) {
                        overrideConfiguration.setTo(configuration);
                    }
                    super.applyOverrideConfiguration(overrideConfiguration);
                }
            });
        }else{
            super.attachBaseContext(newBase);
        }
    }

    /**
     * Order matters: the sale mode and ad switches are read before initViewSize, because
     * initAdLayout (called from it) sizes the ad areas from them, and before initFragment, which
     * picks the first visible fragment from the sale mode.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        logger = LogBackUtil.getNormalLogger();
        logger.info("MainActivity onCreate.");
        // Asks for the runtime permissions from API 23 on, where they must be granted while
        // running.
        if (android.os.Build.VERSION.SDK_INT >= 23) {
            requestSimPermission(MainActivity.this);
        }
        // The null check keeps the activity from being added to the application's list twice.
        if(application == null){
            application = (BxApplication) getApplication();
            application.addActivity(this);
        }

        mHandler = new MyHandler();
        ScreenUtil sUtil = new ScreenUtil(this);
        width = sUtil.getWidth();
        height = sUtil.getHeight();

        flagSaleModeValue = FileUtil.getSaveSaleWorkMode(MainActivity.this);
        // Top and bottom ads are always off in aisle sale mode, whatever the saved setting says.
        // The screen saver ad is not affected by the sale mode.
        topAdFunctionState = FileUtil.getTopAdMode(MainActivity.this).equals("open") && flagSaleModeValue != Keys.SALE_AISLE_GOODS;
        bottomAdFunctionState = FileUtil.getBottomAdMode(MainActivity.this).equals("open") && flagSaleModeValue != Keys.SALE_AISLE_GOODS;
        saverAdFunctionState = FileUtil.getScreenSaverAdMode(MainActivity.this).equals("open");
        pageModeCount = -1;
        salePageShowTime = FileUtil.getSavedSalePageShowTimeValue(MainActivity.this);
        // When the saver ad is off the ad page time is 0, which makes checkShowPageModeOperation
        // keep the saver closed.
        adPageShowTime = saverAdFunctionState ? FileUtil.getSavedAdPageShowTimeValue(MainActivity.this):0;

        initView();
        initViewSize();
        initFragment();
    }

    /**
     * Runs on every return to the screen. EventBus is registered before the queries posted at the
     * end so their replies can reach onEventMsg, and all sale, payment and shipment flags are
     * reset, dropping any half-done order state.
     */
    @Override
    protected void onStart() {
        super.onStart();
        logger.info("MainActivity onStart.");
        curHostFlag = FileUtil.getSavedBackendHostValue(MainActivity.this);

        EventBus.getDefault().register(this);
        if(tReceiver == null){
            tReceiver = new TimeTickBroadcastReceiver();
            registerReceiver(tReceiver, new IntentFilter(Intent.ACTION_TIME_TICK));
        }

        canShowScreenSaver = true;
        isPaid = false;
        enterShipmentProcess = false;
        isTopVideoPause = false;
        isBottomVideoPause = false;
        isSilencePlay = false;
        isNeedSyncStockFromNet = false;
        isNeedDealDexDate = false;
        isNeedSyncAisleConfig = false;
        isTwelveMode = false;
        isLiftMultiVendMode = false;
        isSixNumShipMode = false;
        netStateInfo = "";
        selectAisleNum = "";
        savedPollInfo = "";
        curPlaySaverAdPath = "";
        curSaleControlInfo = null;
        curPromotionList = null;
        curUsedPromotion = null;
        curClickGoods = null;
        curMultipleOrder = null;
        // A fresh queue each start: orders queued for shipment before onStop are not carried over.
        needShipmentOrder = new ArrayList<>();
        saleFlag = 0;
        flagShipModeValue = FileUtil.getSaveShipModeValue(MainActivity.this);
        // The cart is offered only when more than one item may be held.
        isOpenCartFunction = FileUtil.getCartMaxNum(MainActivity.this) > 1;
        isOpenVendotekFunction = FileUtil.getSavedVendotekReaderFunctionValue(MainActivity.this).equals("open");
        curOptionalFeature = -1;
        curPlaySaverAdPosition = -1;

        // The ad configuration is fetched again on every start; the basic info and UI messages
        // show clock, temperature and backgrounds straight away without waiting for it.
        mHandler.sendEmptyMessage(MSG_GET_AD_CONFIG_INFO);
        mHandler.sendEmptyMessage(MSG_SHOW_BASIC_INFO);
        mHandler.sendEmptyMessage(MSG_SHOW_UI_INFO);

        // The cart table is emptied at each start, and again in onStop.
        clearGoodsInCart();

        if(isOpenCartFunction)
            cartLayout.setVisibility(View.VISIBLE);
        else
            cartLayout.setVisibility(View.GONE);

        deviceContent.setText(FileUtil.getMachineNum());


        mHandler.sendEmptyMessage(MSG_SHOW_LANGUAGE_INFO);
        initLanguageView();
        initViewState();
        //开启广告计时器
        startAdTimer();

        // Asks for the current network sign; the reply comes back as "event_sign_value" and is
        // drawn by showNetSign.
        EventMsg eventNet = new EventMsg();
        eventNet.setMsgVariety("event_get_sign_value");
        eventNet.setMsgValue("net");
        EventBus.getDefault().post(eventNet);

        //查看销售策略
        EventMsg saleControlquery = new EventMsg();
        // The sale-control and promotion replies arrive as
        // "event_check_sale_control_info_response" and "event_check_promotion_info_response" and
        // are pushed into the fragments.
        saleControlquery.setMsgVariety("event_check_sale_control_info");
        saleControlquery.setMsgValue("saleControl");
        EventBus.getDefault().post(saleControlquery);

        EventMsg promotionQuery = new EventMsg();
        promotionQuery.setMsgVariety("event_check_promotion_info");
        promotionQuery.setMsgValue("promotion");
        EventBus.getDefault().post(promotionQuery);

        //查看可选特性
        EventMsg optionQuery = new EventMsg();
        // The reply "event_response_optional_feature" sets the twelve-column, six-digit and age
        // verification modes and reloads the goods list.
        optionQuery.setMsgVariety("event_get_optional_feature");
        optionQuery.setMsgValue("get");
        EventBus.getDefault().post(optionQuery);

        enableCashlessState(true);//无现金状态的初始化
    }

    @Override
    protected void onPause() {
        super.onPause();
        // On leaving, the screen falls back to its home fragment: the aisle view in aisle sale
        // mode, otherwise the goods list.
        if(flagSaleModeValue == Keys.SALE_AISLE_GOODS){
            switchToNextFragment("aisle_goods_show");
            if(fAisleGoods != null)
                fAisleGoods.closeIngredientDialog();
        }else
            switchToNextFragment("good_list");
    }

    /**
     * Undoes onStart: EventBus and the tick receiver are released, every dialog is dismissed and
     * its field cleared so onStart begins with none, the cart is emptied, timers stop and the ad,
     * language and price-order messages are removed. Other pending messages, such as
     * MSG_SHOW_BASIC_INFO or a fragment switch, are left queued.
     */
    @Override
    protected void onStop() {
        super.onStop();
        logger.info("MainActivity onStop.");
        EventBus.getDefault().unregister(this);
        if (tReceiver != null) {
            MainActivity.this.unregisterReceiver(tReceiver);
            tReceiver = null;
        }
        if (sDialog != null) {
            if (sDialog.isShowing()) {
                sDialog.dismiss();
            }
            sDialog = null;
        }
        if (pDialog != null) {
            if (pDialog.isShowing()) {
                pDialog.dismiss();
            }
            pDialog = null;
        }
        if (oDialog != null) {
            if (oDialog.isShowing()) {
                oDialog.dismiss();
            }
            oDialog = null;
        }
        if (shipDialog != null) {
            if (shipDialog.isShowing()) {
                shipDialog.dismiss();
            }
            shipDialog = null;
        }
        if (aDialog != null) {
            if (aDialog.isShowing()) {
                aDialog.dismiss();
            }
            aDialog = null;
        }
        if (iDialog != null) {
            if (iDialog.isShowing()) {
                iDialog.dismiss();
            }
            iDialog = null;
        }
        // Removes the Fetch listener only if a download batch installed it.
        if (isNeedRemoveDownloadListener) {
            FileDownloadUtil.fetchRemoveListener(downloadListener);
        }
        canShowScreenSaver = false;
        // setScreenSaverState(false) also drops a pending saver play message and closes a showing
        // saver.
        setScreenSaverState(false);
        clearGoodsInCart();
        dismissToastDialog();
        setResumeLanguageState(false);
        stopAdTimer();
        enableCashlessState(false);
        if (fGoodsList != null) {
            fGoodsList.setAutoPageState(false);
            fGoodsList.removeAutoClearCartDelay(false);
        }
        if (fAisleGoods != null) {
            fAisleGoods.removeAutoClearCartDelay(false);
        }
        if (mHandler != null) {
            // Stops any aisle price-order resend that is waiting.
            mHandler.removeCallbacks(sendOrderRunnable);
            mHandler.removeMessages(MSG_CHECK_TOP_AD_USED_TACTICS);
            mHandler.removeMessages(MSG_CHECK_BOTTOM_AD_USED_TACTICS);
            mHandler.removeMessages(MSG_CHECK_SCREEN_SAVER_AD_USED_TACTICS);
            mHandler.removeMessages(MSG_PLAY_TOP_AD);
            mHandler.removeMessages(MSG_PLAY_BOTTOM_AD);
            mHandler.removeMessages(MSG_PLAY_SCREEN_SAVER_AD);
            mHandler.removeMessages(MSG_RESUME_SELECT_LANGUAGE);
            mHandler.removeMessages(MSG_CHECK_AD_MD5);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        logger.info("MainActivity onDestroy.");
        // Removes the activity from the application's list it joined in onCreate.
        if (application != null) {
            application.removeActivity(this);
            application = null;
        }
    }

    /**
     * Requests the permissions with request code 1; READ_PHONE_NUMBERS is added only from
     * Build.VERSION_CODES.O on, the level that defines it.
     */
    private void requestSimPermission(Activity activity) {
        String[] PERMISSIONS_STORAGE;
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
            PERMISSIONS_STORAGE = new String[]{
                    Manifest.permission.WRITE_EXTERNAL_STORAGE
                    , Manifest.permission.READ_PHONE_STATE
                    , Manifest.permission.ACCESS_COARSE_LOCATION
                    , Manifest.permission.READ_SMS
                    , Manifest.permission.READ_PHONE_NUMBERS
            };
        } else {
            PERMISSIONS_STORAGE = new String[]{
                    Manifest.permission.WRITE_EXTERNAL_STORAGE
                    , Manifest.permission.READ_PHONE_STATE
                    , Manifest.permission.ACCESS_COARSE_LOCATION
                    , Manifest.permission.READ_SMS
            };
        }
        ActivityCompat.requestPermissions(activity, PERMISSIONS_STORAGE, 1);
    }

    /**
     * Looks up every view used later; only the back and cart layouts get this activity as click
     * listener, both handled in onClick.
     */
    private void initView() {
        topAdLayout = findViewById(R.id.top_ad_layout);
        bottomAdLayout = findViewById(R.id.bottom_ad_layout);
        contentLayout = findViewById(R.id.content_layout);
        topAdImage = findViewById(R.id.top_ad_image);
        bottomAdImage = findViewById(R.id.bottom_ad_image);
        topAdVideo = findViewById(R.id.top_ad_video);
        bottomAdVideo = findViewById(R.id.bottom_ad_video);
        topLayout = findViewById(R.id.content_top_layout);
        bottomLayout = findViewById(R.id.content_bottom_layout);
        logoImage = findViewById(R.id.logo_view);
        signLayout = findViewById(R.id.sign_layout);
        signLayout = findViewById(R.id.sign_layout);
        signVariety = findViewById(R.id.sign_variety_image);
        signValue = findViewById(R.id.sign_value_image);
        deviceHint = findViewById(R.id.device_hint);
        deviceContent = findViewById(R.id.device_content);
        languageSelect = findViewById(R.id.language_select_view);
        infoLayout = findViewById(R.id.bottom_info_layout);
        timeIcon = findViewById(R.id.time_icon_image);
        timeContent = findViewById(R.id.time_value);
        temperatureIcon = findViewById(R.id.temperature_icon);
        temperatureContent = findViewById(R.id.temperature_content);
        backLayout = findViewById(R.id.back_layout);
        backLayout.setOnClickListener(this);
        backImage = findViewById(R.id.back_button_image);
        backContent = findViewById(R.id.back_content);
        cartLayout = findViewById(R.id.cart_mode_layout);
        cartLayout.setOnClickListener(this);
        cartImage = findViewById(R.id.menu_cart_image);
        cartNum = findViewById(R.id.menu_cart_number);
        balanceImage = findViewById(R.id.main_balance_image);
        balanceContent = findViewById(R.id.main_balance_content);
    }

    /**
     * All sizes are integer pixels derived from width and height, with the division done before
     * the multiplication. Example on a 1080 x 1920 screen: each bar is 5 * (1920 / 128) - 2 = 73
     * px high, the logo (1080 / 54) * 13 = 260 px wide, and the device text size 1080 / 40 = 27 in
     * setTextSize's default sp unit.
     */
    private void initViewSize() {
        // 顶部栏
        RelativeLayout.LayoutParams topLayoutParams = (RelativeLayout.LayoutParams) topLayout.getLayoutParams();
        topLayoutParams.width = RelativeLayout.LayoutParams.MATCH_PARENT;
        topLayoutParams.height = 5 * (height / 128) - 2;
        topLayout.setLayoutParams(topLayoutParams);

        // 底部栏
        RelativeLayout.LayoutParams bottomLayoutParams = (RelativeLayout.LayoutParams) bottomLayout.getLayoutParams();
        bottomLayoutParams.width = RelativeLayout.LayoutParams.MATCH_PARENT;
        bottomLayoutParams.height = 5 * (height / 128) - 2;
        bottomLayoutParams.setMargins(0, 0, 20, 0);
        bottomLayout.setLayoutParams(bottomLayoutParams);

        // 内容区
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) contentLayout.getLayoutParams();
        layoutParams.width = RelativeLayout.LayoutParams.MATCH_PARENT;
        layoutParams.height = RelativeLayout.LayoutParams.MATCH_PARENT;
        contentLayout.setLayoutParams(layoutParams);

        // 广告区
        initAdLayout();

        // logo区
        RelativeLayout.LayoutParams logoImageParams = (RelativeLayout.LayoutParams) logoImage.getLayoutParams();
        logoImageParams.width = (width / 54) * 13;
        logoImageParams.height = RelativeLayout.LayoutParams.MATCH_PARENT;
        logoImage.setLayoutParams(logoImageParams);

        // 标志显示区
        RelativeLayout.LayoutParams signParams = (RelativeLayout.LayoutParams) signLayout.getLayoutParams();
        signParams.width = RelativeLayout.LayoutParams.WRAP_CONTENT;
        signParams.height = RelativeLayout.LayoutParams.WRAP_CONTENT;
        signParams.setMargins(0, 0, 20, 0);
        signLayout.setLayoutParams(signParams);
        RelativeLayout.LayoutParams signVarietyParams = (RelativeLayout.LayoutParams) signVariety.getLayoutParams();
        signVarietyParams.width = RelativeLayout.LayoutParams.WRAP_CONTENT;
        signVarietyParams.height = (height / 128) * 5 - 6;
        signVariety.setLayoutParams(signVarietyParams);
        RelativeLayout.LayoutParams signValueParams = (RelativeLayout.LayoutParams) signValue.getLayoutParams();
        signValueParams.width = RelativeLayout.LayoutParams.WRAP_CONTENT;
        signValueParams.height = (height / 128) * 5 - 6;
        signValue.setLayoutParams(signValueParams);

        // 设备信息提示
        RelativeLayout.LayoutParams deviceHintParams = (RelativeLayout.LayoutParams) deviceHint.getLayoutParams();
        deviceHintParams.width = RelativeLayout.LayoutParams.WRAP_CONTENT;
        deviceHintParams.height = RelativeLayout.LayoutParams.WRAP_CONTENT;
        deviceHintParams.setMargins(0, 0, 10, 0);
        deviceHint.setLayoutParams(deviceHintParams);
        deviceHint.setTextSize(width / 40f);

        // 设备信息显示
        RelativeLayout.LayoutParams deviceContentParams = (RelativeLayout.LayoutParams) deviceContent.getLayoutParams();
        deviceContentParams.width = RelativeLayout.LayoutParams.WRAP_CONTENT;
        deviceContentParams.height = RelativeLayout.LayoutParams.WRAP_CONTENT;
        deviceContentParams.setMargins(0, 0, 20, 0);
        deviceContent.setLayoutParams(deviceContentParams);
        deviceContent.setTextSize(width / 40f);

        // 语言
        RelativeLayout.LayoutParams languageSelectParams = (RelativeLayout.LayoutParams) languageSelect.getLayoutParams();
        // Example: 1080 x 1920 gives a 270 x 60 px language bar; LanguageSelectAdapter later gets
        // cells of width / 12 by height / 32, 90 x 60 px.
        languageSelectParams.width = width / 4;
        languageSelectParams.height = height / 32;
        languageSelectParams.setMargins(20, 0, 0, 0);
        languageSelect.setLayoutParams(languageSelectParams);

        // 时间标志
        LinearLayout.LayoutParams timeIconParams = (LinearLayout.LayoutParams) timeIcon.getLayoutParams();
        timeIconParams.width = RelativeLayout.LayoutParams.WRAP_CONTENT;
        timeIconParams.height = height / 32;
        timeIcon.setLayoutParams(timeIconParams);

        // 时间
        LinearLayout.LayoutParams timeContentParams = (LinearLayout.LayoutParams) timeContent.getLayoutParams();
        timeContentParams.width = RelativeLayout.LayoutParams.WRAP_CONTENT;
        timeContentParams.height = RelativeLayout.LayoutParams.WRAP_CONTENT;
        timeContentParams.setMargins(10, 0, width / 54, 0);
        timeContent.setLayoutParams(timeContentParams);
        timeContent.setTextSize((width / 50f));

        // 温度标志
        LinearLayout.LayoutParams temperatureIconParams = (LinearLayout.LayoutParams) temperatureIcon.getLayoutParams();
        temperatureIconParams.width = RelativeLayout.LayoutParams.WRAP_CONTENT;
        temperatureIconParams.height = height / 32;
        temperatureIconParams.setMargins(width / 54, 0, 10, 0);
        temperatureIcon.setLayoutParams(temperatureIconParams);

        // 温度
        LinearLayout.LayoutParams temperatureParams = (LinearLayout.LayoutParams) temperatureContent.getLayoutParams();
        temperatureParams.width = RelativeLayout.LayoutParams.WRAP_CONTENT;
        temperatureParams.height = RelativeLayout.LayoutParams.WRAP_CONTENT;
        temperatureContent.setLayoutParams(temperatureParams);
        temperatureContent.setTextSize((width / 50f));

        // 信息显示区
        RelativeLayout.LayoutParams infoLayoutParams = (RelativeLayout.LayoutParams) infoLayout.getLayoutParams();
        infoLayoutParams.width = RelativeLayout.LayoutParams.WRAP_CONTENT;
        infoLayoutParams.height = RelativeLayout.LayoutParams.WRAP_CONTENT;
        infoLayoutParams.setMargins(0, 0, 20, 0);
        infoLayout.setLayoutParams(infoLayoutParams);

        // 返回首页布局
        RelativeLayout.LayoutParams backLayoutParams = (RelativeLayout.LayoutParams) backLayout.getLayoutParams();
        // The back button takes one fifth of the width (216 px on a 1080-wide screen);
        // handleSwitchToNextFragment shows it only on the cart and combine pages.
        backLayoutParams.width = width / 5;
        backLayoutParams.height = RelativeLayout.LayoutParams.MATCH_PARENT;
        backLayoutParams.setMargins(0, 0, width / 70, 0);
        backLayout.setLayoutParams(backLayoutParams);

        // 返回首页背景图
        RelativeLayout.LayoutParams backImageParams = (RelativeLayout.LayoutParams) backImage.getLayoutParams();
        backImageParams.width = width / 5;
        backImageParams.height = (height / 55) * 3;
        backImage.setLayoutParams(backImageParams);

        // 返回首页按钮内容
        RelativeLayout.LayoutParams backContentParams = (RelativeLayout.LayoutParams) backContent.getLayoutParams();
        backContentParams.width = width / 7 + 10;
        backContentParams.height = RelativeLayout.LayoutParams.WRAP_CONTENT;
        backContent.setLayoutParams(backContentParams);
        backContent.setTextSize(width / 55f);

        // 购物车模式下的按钮图标
        RelativeLayout.LayoutParams cartImageParams = (RelativeLayout.LayoutParams) cartImage.getLayoutParams();
        cartImageParams.width = height / 32;
        cartImageParams.height = height / 32;
        cartImage.setLayoutParams(cartImageParams);
        cartImage.setImageResource(R.mipmap.cart_list);

        // 购物车模式下的按钮数量
        RelativeLayout.LayoutParams cartNumParams = (RelativeLayout.LayoutParams) cartNum.getLayoutParams();
        cartNumParams.width = height / 65;
        cartNumParams.height = height / 65;
        cartNumParams.setMargins(0, 5, 0, 0);
        cartNum.setLayoutParams(cartNumParams);
        cartNum.setTextSize((width / 65f));

        // 购物车模式下的按钮布局
        RelativeLayout.LayoutParams cartLayoutParams = (RelativeLayout.LayoutParams) cartLayout.getLayoutParams();
        cartLayoutParams.width = height / 32;
        cartLayoutParams.height = RelativeLayout.LayoutParams.MATCH_PARENT;
        cartLayout.setLayoutParams(cartLayoutParams);

        // 余额图标
        RelativeLayout.LayoutParams balanceImageParams = (RelativeLayout.LayoutParams) balanceImage.getLayoutParams();
        balanceImageParams.width = height / 45;
        balanceImageParams.height = height / 45;
        balanceImage.setLayoutParams(balanceImageParams);

        // 余额
        RelativeLayout.LayoutParams balanceContentParams = (RelativeLayout.LayoutParams) balanceContent.getLayoutParams();
        balanceContentParams.width = RelativeLayout.LayoutParams.WRAP_CONTENT;
        balanceContentParams.height = height / 30;
        balanceContentParams.setMargins(5, 0, 0, 0);
        balanceContent.setLayoutParams(balanceContentParams);
        balanceContent.setTextSize(width / 45f);
    }

    /**
     * 方法描述：按广告开关设置上下广告区的大小和显示
     */
    private void initAdLayout() {
        // Example on 1080 x 1920: the top area is 1080 * 9 / 16 = 607 px, a 16:9 frame across the
        // full width, and the bottom area 7 * (1920 / 32) = 420 px. A switched-off area gets
        // height 0 and its image and video views are set GONE.
        int topAdHeight = width * 9 / 16;//  上广告区高度
        int bottomAdHeight = (7 * (height / 32));// 下广告区高度
        if (topAdFunctionState && bottomAdFunctionState) {
            // 上下广告开关都打开
            RelativeLayout.LayoutParams topAdParams = (RelativeLayout.LayoutParams) topAdLayout.getLayoutParams();
            topAdParams.width = RelativeLayout.LayoutParams.MATCH_PARENT;
            topAdParams.height = topAdHeight;
            topAdLayout.setLayoutParams(topAdParams);
            RelativeLayout.LayoutParams bottomAdParams = (RelativeLayout.LayoutParams) bottomAdLayout.getLayoutParams();
            bottomAdParams.width = RelativeLayout.LayoutParams.MATCH_PARENT;
            bottomAdParams.height = bottomAdHeight;
            bottomAdLayout.setLayoutParams(bottomAdParams);
            topAdImage.setVisibility(View.VISIBLE);
            topAdVideo.setVisibility(View.VISIBLE);
            bottomAdImage.setVisibility(View.VISIBLE);
            bottomAdVideo.setVisibility(View.VISIBLE);
        } else if (topAdFunctionState ^ bottomAdFunctionState) {
            // 只打开上或者下广告开关
            if (topAdFunctionState) {
                // 显示上广告、隐藏下广告
                RelativeLayout.LayoutParams topAdParams = (RelativeLayout.LayoutParams) topAdLayout.getLayoutParams();
                topAdParams.width = RelativeLayout.LayoutParams.MATCH_PARENT;
                topAdParams.height = topAdHeight;
                topAdLayout.setLayoutParams(topAdParams);
                RelativeLayout.LayoutParams bottomAdParams = (RelativeLayout.LayoutParams) bottomAdLayout.getLayoutParams();
                bottomAdParams.width = RelativeLayout.LayoutParams.MATCH_PARENT;
                bottomAdParams.height = 0;
                bottomAdLayout.setLayoutParams(bottomAdParams);
                topAdImage.setVisibility(View.VISIBLE);
                topAdVideo.setVisibility(View.VISIBLE);
                bottomAdImage.setVisibility(View.GONE);
                bottomAdVideo.setVisibility(View.GONE);
            } else if (bottomAdFunctionState) {
                // 显示下广告、隐藏上广告
                RelativeLayout.LayoutParams topAdParams = (RelativeLayout.LayoutParams) topAdLayout.getLayoutParams();
                topAdParams.width = RelativeLayout.LayoutParams.MATCH_PARENT;
                topAdParams.height = 0;
                topAdLayout.setLayoutParams(topAdParams);
                RelativeLayout.LayoutParams bottomAdParams = (RelativeLayout.LayoutParams) bottomAdLayout.getLayoutParams();
                bottomAdParams.width = RelativeLayout.LayoutParams.MATCH_PARENT;
                bottomAdParams.height = bottomAdHeight;
                bottomAdLayout.setLayoutParams(bottomAdParams);
                topAdImage.setVisibility(View.GONE);
                topAdVideo.setVisibility(View.GONE);
                bottomAdImage.setVisibility(View.VISIBLE);
                bottomAdVideo.setVisibility(View.VISIBLE);
            }
        } else {
            // 上下广告开关都关闭
            RelativeLayout.LayoutParams topAdParams = (RelativeLayout.LayoutParams) topAdLayout.getLayoutParams();
            topAdParams.width = RelativeLayout.LayoutParams.MATCH_PARENT;
            topAdParams.height = 0;
            topAdLayout.setLayoutParams(topAdParams);
            RelativeLayout.LayoutParams bottomAdParams = (RelativeLayout.LayoutParams) bottomAdLayout.getLayoutParams();
            bottomAdParams.width = RelativeLayout.LayoutParams.MATCH_PARENT;
            bottomAdParams.height = 0;
            bottomAdLayout.setLayoutParams(bottomAdParams);
            topAdImage.setVisibility(View.GONE);
            topAdVideo.setVisibility(View.GONE);
            bottomAdImage.setVisibility(View.GONE);
            bottomAdVideo.setVisibility(View.GONE);
        }

        // 上广告视频
        RelativeLayout.LayoutParams topAdFullParams = (RelativeLayout.LayoutParams) topAdVideo.getLayoutParams();
        topAdFullParams.width = RelativeLayout.LayoutParams.MATCH_PARENT;
        topAdFullParams.height = RelativeLayout.LayoutParams.MATCH_PARENT;
        topAdVideo.setLayoutParams(topAdFullParams);

        // 上广告图片
        RelativeLayout.LayoutParams topAdImageParams = (RelativeLayout.LayoutParams) topAdImage.getLayoutParams();
        topAdImageParams.width = RelativeLayout.LayoutParams.MATCH_PARENT;
        topAdImageParams.height = RelativeLayout.LayoutParams.MATCH_PARENT;
        topAdImage.setLayoutParams(topAdImageParams);

        // 下广告视频
        RelativeLayout.LayoutParams bottomAdFullParams = (RelativeLayout.LayoutParams) bottomAdVideo.getLayoutParams();
        bottomAdFullParams.width = RelativeLayout.LayoutParams.MATCH_PARENT;
        bottomAdFullParams.height = RelativeLayout.LayoutParams.MATCH_PARENT;
        bottomAdVideo.setLayoutParams(bottomAdFullParams);

        // 下广告图片
        RelativeLayout.LayoutParams bottomAdImageParams = (RelativeLayout.LayoutParams) bottomAdImage.getLayoutParams();
        bottomAdImageParams.width = RelativeLayout.LayoutParams.MATCH_PARENT;
        bottomAdImageParams.height = RelativeLayout.LayoutParams.MATCH_PARENT;
        bottomAdImage.setLayoutParams(bottomAdImageParams);
    }

    /**
     * 获取广告（媒体资源）配置信息
     */
    private void getAllAdConfig() {
        // Posts the machine number, the current time and an MD5 sign over both to "sync_ad_config"
        // on the main host. The reply decides what is stored: return_code SUCCESS alone empties
        // both ad tables (the empty strings clear them), both codes SUCCESS replace them with
        // "tactics" and "media", and any other reply leaves the tables untouched.
        Map<String, String> params = new HashMap<>();
        String datetime = DateUtil.DateToString(new Date(), DateUtil.DateStyle.YYYY_MM_DD_HH_MM_SS);
        params.put("machine_num", FileUtil.getMachineNum());
        params.put("time", datetime);
        String signContent = Md5Util.getSignWithArray(new String[]{"machine_num", "time"}, new String[]{FileUtil.getMachineNum(), datetime});
        params.put("sign", signContent);
        OkHttpsUtil okHttpUtil = new OkHttpsUtil();
        okHttpUtil.sendPostRequest(OkHttpsUtil.getCurUsedMainHostName(curHostFlag), "sync_ad_config", params, new OkHttpsUtil.CallBack() {
            @Override
            public void onSuccess(String response) {
                logger.warn("ad_config success response = " + ((!TextUtils.isEmpty(response)) ? response : "null"));
                if (!TextUtils.isEmpty(response)) {
                    // An HTML body is taken as an error page and skipped.
                    if (!response.contains("<html")) {
                        JSONObject jsonObject = JSON.parseObject(response);
                        if (jsonObject != null) {
                            String tacticsResponse = null;
                            String mediaResponse = null;
                            String return_code = jsonObject.getString("return_code");
                            String result_code = jsonObject.getString("result_code");
                            if (return_code != null && return_code.equals("SUCCESS")) {
                                tacticsResponse = "";
                                mediaResponse = "";
                            }
                            if (return_code != null && return_code.equals("SUCCESS") && result_code != null && result_code.equals("SUCCESS")) {
                                tacticsResponse = jsonObject.getString("tactics");
                                mediaResponse = jsonObject.getString("media");
                            }
                            if (tacticsResponse != null) {
                                saveAdTacticsInfo(tacticsResponse);
                            }
                            if (mediaResponse != null) {
                                saveAdMediaInfo(mediaResponse);
                            }
                        }
                    }
                }
                // MSG_DEAL_AD_INFO is sent on every outcome, including an empty body, an HTML body or a
                // non-SUCCESS code, so the next step runs even when nothing was saved.
                mHandler.sendEmptyMessage(MSG_DEAL_AD_INFO);
            }

            @Override
            public void onFailure(String error_msg) {
                logger.error("ad_config fail response = " + ((TextUtils.isEmpty(error_msg)) ? "null" : error_msg));
                mHandler.sendEmptyMessage(MSG_DEAL_AD_INFO);
            }
        });
    }

    /**
     * 保存广告播放策略
     * @param tacticsResponse 广告播放策略Json字符串
     */
    private void saveAdTacticsInfo(String tacticsResponse) {
        // The table is emptied first on every call, so an empty string leaves no tactics at all;
        // each server entry becomes one AdTacticsInfo with its location, index, time window and
        // "#"-separated ad code list.
        List<TacticsInfo> tacticsList = null;
        if (tacticsResponse != null && !tacticsResponse.isEmpty()) {
            tacticsList = JSON.parseArray(tacticsResponse, TacticsInfo.class);
        }
        AdTacticsInfoOperation tacticsInfoOperation = new AdTacticsInfoOperation(MainActivity.this);
        tacticsInfoOperation.emptyAllAdTacticsInfo();
        if (tacticsList != null && !tacticsList.isEmpty()) {
            List<AdTacticsInfo> tacticsList1 = new ArrayList<>();
            for (int i = 0; i < tacticsList.size(); i++) {
                AdTacticsInfo adTacticsInfo = new AdTacticsInfo();
                adTacticsInfo.setAdIndex(tacticsList.get(i).getAdvertisement_index());
                adTacticsInfo.setAdLib(tacticsList.get(i).getAdvertisement_lib());
                adTacticsInfo.setAdLocation(tacticsList.get(i).getAdvertisement_locatin());
                adTacticsInfo.setStartTime(tacticsList.get(i).getStart_time());
                adTacticsInfo.setStopTime(tacticsList.get(i).getEnd_time());
                adTacticsInfo.setTacticsId(tacticsList.get(i).getTactics_id());
                tacticsList1.add(adTacticsInfo);
            }
            tacticsInfoOperation.saveAllAdTacticsInfo(tacticsList1);
        }
    }

    /**
     * 保存广告媒体资源
     * @param mediaResponse 广告媒体资源Json字符串
     */
    private void saveAdMediaInfo(String mediaResponse) {
        // Same pattern for media: the table is cleared first, then one AdBasicInfo per entry keeps
        // its code, name, download address and expected MD5.
        List<AdvertisementInfo> mediaList = null;
        if (mediaResponse != null && !mediaResponse.isEmpty()) {
            mediaList = JSON.parseArray(mediaResponse, AdvertisementInfo.class);
        }
        AdBasicInfoOperation basicInfoOperation = new AdBasicInfoOperation(MainActivity.this);
        basicInfoOperation.emptyAllAdBasicInfo();
        if (mediaList != null && !mediaList.isEmpty()) {
            List<AdBasicInfo> adBasicInfoList = new ArrayList<>();
            for (int i = 0; i < mediaList.size(); i++) {
                AdvertisementInfo advertisementInfo = mediaList.get(i);
                AdBasicInfo adBasicInfo = new AdBasicInfo();
                adBasicInfo.setAdCode(advertisementInfo.getAdvertisement_code());
                adBasicInfo.setAdDescribe(advertisementInfo.getAdvertisement_description());
                adBasicInfo.setAdName(advertisementInfo.getAdvertisement_name());
                adBasicInfo.setAdNetAddress(advertisementInfo.getAdvertisement_add());
                adBasicInfo.setAdMd5Value(advertisementInfo.getMd5_val());
                adBasicInfoList.add(adBasicInfo);
            }
            basicInfoOperation.saveAllAdBasicInfo(adBasicInfoList);
        }
    }

    /**
     * 处理广告信息
     */
    private void dealAdInfo() {
        // Rebuilds all ad state from the stored tables without a network request. Media entries
        // are checked on disk first, queuing downloads for missing files; each enabled area then
        // gets its tactics and a fresh tactic poll, the top and bottom areas also restart their
        // play loop, and the location "82" tactics become UI image paths. With no stored media,
        // usingAdFile and noExistAdInfo keep their earlier contents.
        topAdTacticsList = new ArrayList<>();
        bottomAdTacticsList = new ArrayList<>();
        screenSaverAdTacticsList = new ArrayList<>();
        allAdBasicList = new ArrayList<>();
        topAdFilePathList = null;
        bottomAdFilePathList = null;
        screenSaverAdFilePathList = null;
        AdTacticsInfoOperation tacticsInfoOperation = new AdTacticsInfoOperation(MainActivity.this);
        AdBasicInfoOperation basicInfoOperation = new AdBasicInfoOperation(MainActivity.this);
        allAdBasicList = basicInfoOperation.queryAllAdBasicInfo();
        if (allAdBasicList != null && !allAdBasicList.isEmpty()) {
            usingAdFile = new ArrayList<>();
            noExistAdInfo = new ArrayList<>();
            checkAllAdFile(allAdBasicList);
        }
        List<AdTacticsInfo> adTacticsInfoList = tacticsInfoOperation.queryAllAdTacticsInfo();
        // With no stored tactics, none of the play messages and no MSG_SHOW_UI_INFO is sent.
        if (adTacticsInfoList != null && !adTacticsInfoList.isEmpty()) {
            if (topAdFunctionState) {
                topAdTacticsList = getAdTacticsFromList(adTacticsInfoList, "81_1");
                // Clearing both tactics makes the next MSG_CHECK_TOP_AD_USED_TACTICS find
                // preTopAdTactics null, so it rebuilds the file list even if the tactic is
                // unchanged.
                curTopAdTactics = null;
                preTopAdTactics = null;
                logger.warn("topAdTactics = " + ((topAdTacticsList != null) ? JSON.toJSONString(topAdTacticsList) : "null"));
                // Removing before sending leaves a single pending MSG_CHECK_TOP_AD_USED_TACTICS, so repeated calls do
                // not stack.
                mHandler.removeMessages(MSG_CHECK_TOP_AD_USED_TACTICS);
                mHandler.sendEmptyMessage(MSG_CHECK_TOP_AD_USED_TACTICS);
                // The counter restarts so the new list plays from its first file; MSG_PLAY_TOP_AD is
                // deduplicated the same way.
                topAdPlayCount = 0;
                mHandler.removeMessages(MSG_PLAY_TOP_AD);
                mHandler.sendEmptyMessage(MSG_PLAY_TOP_AD);
            } else {
                topAdTacticsList = null;
            }
            if (bottomAdFunctionState) {
                bottomAdTacticsList = getAdTacticsFromList(adTacticsInfoList, "81_2");
                curBottomAdTactics = null;
                preBottomAdTactics = null;
                logger.warn("bottomAdTactics = " + ((bottomAdTacticsList != null) ? JSON.toJSONString(bottomAdTacticsList) : "null"));
                mHandler.removeMessages(MSG_CHECK_BOTTOM_AD_USED_TACTICS);
                mHandler.sendEmptyMessage(MSG_CHECK_BOTTOM_AD_USED_TACTICS);
                bottomAdPlayCount = 0;
                mHandler.removeMessages(MSG_PLAY_BOTTOM_AD);
                mHandler.sendEmptyMessage(MSG_PLAY_BOTTOM_AD);
            } else {
                bottomAdTacticsList = null;
            }
            if (saverAdFunctionState) {
                screenSaverAdTacticsList = getAdTacticsFromList(adTacticsInfoList, "80");
                curScreenSaverAdTactics = null;
                preScreenSaverAdTactics = null;
                logger.warn("screenSaverAdTactics = " + ((screenSaverAdTacticsList != null) ? JSON.toJSONString(screenSaverAdTacticsList) : "null"));
                mHandler.removeMessages(MSG_CHECK_SCREEN_SAVER_AD_USED_TACTICS);
                mHandler.sendEmptyMessage(MSG_CHECK_SCREEN_SAVER_AD_USED_TACTICS);
            } else {
                screenSaverAdTacticsList = null;
            }
            // UI tactics are saved even when every ad area is off, so custom backgrounds and logo
            // do not depend on the ad switches.
            List<AdTacticsInfo> uiTacticsList = getAdTacticsFromList(adTacticsInfoList, "82");
            saveAllUiInfo(uiTacticsList);
            mHandler.sendEmptyMessage(MSG_SHOW_UI_INFO);
        }
    }

    /**
     * 选择同一广告播放类型的广告播放策略
     * @param adTacticsList 待查询的广告播放策略列表
     * @param tacticsType 广告播放类型
     */
    private List<AdTacticsInfo> getAdTacticsFromList(List<AdTacticsInfo> adTacticsList, String tacticsType) {
        // Example: "81_1" keeps entries with location "81" and index "1", while "80" keeps
        // location "80" whatever the index. The result is a new list, empty rather than null for a
        // null input or an unknown type.
        List<AdTacticsInfo> adTactics = new ArrayList<>();
        if (adTacticsList != null && adTacticsList.size() > 0) {
            for (int i = 0; i < adTacticsList.size(); i++) {
                AdTacticsInfo adTacticsInfo = adTacticsList.get(i);
                if (!TextUtils.isEmpty(tacticsType)) {
                    if (tacticsType.equals("80")) {
                        // 屏保
                        if (adTacticsInfo.getAdLocation().equals("80")) {
                            adTactics.add(adTacticsInfo);
                        }
                    } else if (tacticsType.equals("81_1")) {
                        // 顶部
                        String[] locationTmp = "81_1".split("_");
                        // Splitting "81_1" gives location "81" and index "1"; both must equal the
                        // tactic's values.
                        if (!TextUtils.isEmpty(locationTmp[0]) && adTacticsInfo.getAdLocation().equals(locationTmp[0]) && !TextUtils.isEmpty(locationTmp[1])
                                && adTacticsInfo.getAdIndex().equals(locationTmp[1])) {
                            adTactics.add(adTacticsInfo);
                        }
                    } else if (tacticsType.equals("81_2")) {
                        // 底部
                        String[] locationTmp = "81_2".split("_");
                        if (!TextUtils.isEmpty(locationTmp[0]) && adTacticsInfo.getAdLocation().equals(locationTmp[0]) && !TextUtils.isEmpty(locationTmp[1])
                                && adTacticsInfo.getAdIndex().equals(locationTmp[1])) {
                            adTactics.add(adTacticsInfo);
                        }
                    } else if (tacticsType.equals("82")) {
                        // UI
                        if (adTacticsInfo.getAdLocation().equals("82")) {
                            adTactics.add(adTacticsInfo);
                        }
                    }
                }
            }
        }
        return adTactics;
    }

    /**
     * 检查所有广告文件情况
     * @param adBasicList 待检查的广告媒体资源信息
     */
    private void checkAllAdFile(List<AdBasicInfo> adBasicList) {
        // For each entry the file name is the text after the last "/" of its download address,
        // e.g. "a/b/c.mp4" gives "c.mp4". Every name goes into usingAdFile; entries whose file
        // FileDownloadUtil reports as absent go into noExistAdInfo.
        if (adBasicList != null && !adBasicList.isEmpty()) {
            for (int i = 0; i < adBasicList.size(); i++) {
                AdBasicInfo adBasicInfo = adBasicList.get(i);
                String adNetAddress = adBasicInfo.getAdNetAddress();
                int lastIndex = adNetAddress.lastIndexOf("/");
                String fileName = adNetAddress.substring(lastIndex + 1);
                usingAdFile.add(fileName);
                if (!FileDownloadUtil.checkFileExistState(fileName)) {
                    noExistAdInfo.add(adBasicInfo);
                }
            }
            // MSG_AD_FILE_MD5 is queued only when a file is missing, and always ahead of MSG_CHECK_LOCAL_AD_FILE.
            if (!noExistAdInfo.isEmpty()) {
                mHandler.sendEmptyMessage(MSG_AD_FILE_MD5);
            }
            mHandler.sendEmptyMessage(MSG_CHECK_LOCAL_AD_FILE);
        }
    }

    /**
     * 多文件下载
     * @param noExistAdInfo 待下载的广告媒体资源信息
     */
    private void downloadFile(List<DownloadParam> noExistAdInfo) {
        // Removing the listener before adding it keeps it from being registered twice across
        // batches; the return value tells onStop whether to remove it.
        if (noExistAdInfo != null && !noExistAdInfo.isEmpty()) {
            // 先移除上一次使用的下载监听
            FileDownloadUtil.fetchRemoveListener(downloadListener);
            // 再添加下载监听
            isNeedRemoveDownloadListener = FileDownloadUtil.multitaskingDownload(noExistAdInfo, downloadListener);
        }
    }

    /**
     * 获取当前应该播放的广告策略
     * @param adTacticsList 广告播放策略列表
     */
    private AdTacticsInfo getCurrentAdTactics(List<AdTacticsInfo> adTacticsList) {
        // Three kinds of tactic: equal start and stop (a default), five-character "HH:mm" times (a
        // daily window) and nineteen-character date-times (a calendar window). A matching calendar
        // window beats a daily one, which beats a default; a later match of the same window kind
        // replaces an earlier one, while only the first default is taken, and only if nothing
        // matched before it. Example: [default A, daily B matching, calendar C not matching]
        // returns B. Null when nothing applies.
        AdTacticsInfo currentAdTacticsInfo = null;
        if (adTacticsList != null && !adTacticsList.isEmpty()) {
            boolean calendarInRange = false;
            boolean hourInRange = false;
            for (int i = 0; i < adTacticsList.size(); i++) {
                AdTacticsInfo adTacticsInfo = adTacticsList.get(i);
                if (adTacticsInfo.getStartTime().equals(adTacticsInfo.getStopTime())) {
                    // 起止时间相同
                    if (currentAdTacticsInfo == null) {
                        if (!calendarInRange && !hourInRange) {
                            currentAdTacticsInfo = adTacticsList.get(i);
                        }
                    }
                } else if (!adTacticsInfo.getStartTime().equals(adTacticsInfo.getStopTime()) && adTacticsInfo.getStartTime().length() == 5 && adTacticsInfo.getStopTime().length() == 5) {
                    // 小时策略
                    String currentHourTime = DateUtil.DateToString(new Date(), DateUtil.DateStyle.HH_MM_SS);
                    String startTimeString = adTacticsInfo.getStartTime() + ":00";
                    String endTimeString = adTacticsInfo.getStopTime() + ":00";
                    if (!DateUtil.checkDateComparison(currentHourTime, startTimeString, DateUtil.DateStyle.HH_MM_SS) && DateUtil.checkDateComparison(currentHourTime, endTimeString, DateUtil.DateStyle.HH_MM_SS)) {
                        if (!calendarInRange) {
                            currentAdTacticsInfo = adTacticsList.get(i);
                            hourInRange = true;
                        }
                    }
                } else if (!adTacticsInfo.getStartTime().equals(adTacticsInfo.getStopTime()) && adTacticsInfo.getStartTime().length() == 19 && adTacticsInfo.getStopTime().length() == 19) {
                    // 日历策略
                    String currentYearTime = DateUtil.DateToString(new Date(), DateUtil.DateStyle.YYYY_MM_DD_HH_MM_SS);
                    String startTimeString = adTacticsInfo.getStartTime();
                    String endTimeString = adTacticsInfo.getStopTime();
                    if (!DateUtil.checkDateComparison(currentYearTime, startTimeString, DateUtil.DateStyle.YYYY_MM_DD_HH_MM_SS) && DateUtil.checkDateComparison(currentYearTime, endTimeString, DateUtil.DateStyle.YYYY_MM_DD_HH_MM_SS)) {
                        currentAdTacticsInfo = adTacticsList.get(i);
                        calendarInRange = true;
                    }
                }
            }
        }
        return currentAdTacticsInfo;
    }

    /**
     * 获取当前播放策略广告文件本地地址
     * @param curAdTactics 待播放的广告策略
     * @param allAdBasicInfo 所有的广告媒体资源
     */
    private List<String> getAdLocalPath(AdTacticsInfo curAdTactics, List<AdBasicInfo> allAdBasicInfo) {
        // adLib is a "#"-separated list of ad codes; each is looked up in the media list and
        // turned into its local path, keeping the tactic's order. Codes without media are skipped,
        // e.g. "A#B#C" with no B gives the paths of A and C. Null when the tactic, media list or
        // adLib is missing. Paths come back whether or not the file is downloaded; the play
        // methods check existence.
        if (curAdTactics != null && allAdBasicInfo != null && allAdBasicInfo.size() > 0 && !TextUtils.isEmpty(curAdTactics.getAdLib())) {
            String[] curAdCodes = curAdTactics.getAdLib().split("#");
            List<String> curAdAddress = new ArrayList<>();
            for (String curAdCode : curAdCodes) {
                for (int i = 0; i < allAdBasicInfo.size(); i++) {
                    if (allAdBasicInfo.get(i).getAdCode().equals(curAdCode)) {
                        int lastIndex = allAdBasicInfo.get(i).getAdNetAddress().lastIndexOf("/");
                        String fileName = allAdBasicInfo.get(i).getAdNetAddress().substring(lastIndex + 1);
                        // The folder depends on the file name, as FileDownloadUtil.getAdFileDir
                        // decides.
                        String filePath = FileDownloadUtil.getAdFileDir(fileName) + File.separator + fileName;
                        curAdAddress.add(filePath);
                        break;
                    }
                }
            }
            return curAdAddress;
        } else {
            return null;
        }
    }

    /**
     * 播放顶部广告
     */
    private void playTopAd() {
        // One step of the top ad loop, re-entered through MSG_PLAY_TOP_AD. A video plays to its
        // end and its completion listener moves on; an image stays for a fixed delay; an unknown
        // type is skipped. A missing list, empty path or absent file retries after 300 ms without
        // advancing the index, so the same entry is retried until its download lands.
        boolean clearAdPlay = false;
        if (topAdFilePathList != null && topAdFilePathList.size() != 0) {
            if (topAdPlayCount >= topAdFilePathList.size()) {
                topAdPlayCount = 0;
            }
            String url = topAdFilePathList.get(topAdPlayCount);
            if (!TextUtils.isEmpty(url) && new File(url).exists()) {
                if (FileDownloadUtil.getAdFileType(url).equals("video")) {
                    topAdVideo.setVisibility(View.VISIBLE);
                    topAdImage.setVisibility(View.GONE);
                    // A video that is already playing is left alone and no timer is posted; its
                    // completion listener posts the next MSG_PLAY_TOP_AD.
                    if (!topAdVideo.isPlaying()) {
                        // Remembered for createScreenShot, which grabs the current frame from this
                        // file.
                        curTopAdPlayFilePath = url;
                        // Volume follows isSilencePlay at the start of each video: 0 when true,
                        // full when false.
                        if (isSilencePlay) {
                            topAdVideo.setVideoVolume(0);
                        } else {
                            topAdVideo.setVideoVolume(1.0f);
                        }
                        topAdVideo.setVideoPath(url);
                        topAdVideo.start();
                        topAdVideo.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                            @Override
                            public void onCompletion(MediaPlayer mp) {
                                topAdVideo.stopPlayback();
                                topAdPlayCount++;
                                mHandler.sendEmptyMessage(MSG_PLAY_TOP_AD);
                            }
                        });
                    }
                } else if (FileDownloadUtil.getAdFileType(url).equals("image")) {
                    topAdVideo.setVisibility(View.GONE);
                    topAdImage.setVisibility(View.VISIBLE);
                    if (new File(url).exists()) {
                        logger.warn("top image local path = " + url);
                        topAdImage.setImageBitmap(BitmapFactory.decodeFile(url));
                    }
                    // Images stay for 10 s (10 * 1000 ms). Removing first keeps only one pending
                    // MSG_PLAY_TOP_AD.
                    topAdPlayCount++;
                    mHandler.removeMessages(MSG_PLAY_TOP_AD);
                    mHandler.sendEmptyMessageDelayed(MSG_PLAY_TOP_AD, 10 * 1000);
                } else {
                    // 不支持的文件类型，跳到下一个
                    topAdPlayCount++;
                    clearAdPlay = true;
                }
            } else {
                clearAdPlay = true;
            }
        } else {
            clearAdPlay = true;
        }
        if (clearAdPlay) {
            // On a retry the area is blanked: the image is cleared and any video stopped.
            mHandler.sendEmptyMessageDelayed(MSG_PLAY_TOP_AD, 300);
            topAdImage.setImageBitmap(null);
            topAdVideo.stopPlayback();
        }
    }

    /**
     * 播放底部广告
     */
    private void playBottomAd() {
        // The same rules as playTopAd apply here, driven by MSG_PLAY_BOTTOM_AD.
        boolean clearAdPlay = false;
        if (bottomAdFilePathList != null && bottomAdFilePathList.size() != 0) {
            if (bottomAdPlayCount >= bottomAdFilePathList.size()) {
                bottomAdPlayCount = 0;
            }
            String url = bottomAdFilePathList.get(bottomAdPlayCount);
            if (!TextUtils.isEmpty(url) && new File(url).exists()) {
                if (FileDownloadUtil.getAdFileType(url).equals("video")) {
                    bottomAdVideo.setVisibility(View.VISIBLE);
                    bottomAdImage.setVisibility(View.GONE);
                    if (!bottomAdVideo.isPlaying()) {
                        curBottomAdPlayFilePath = url;
                        if (isSilencePlay) {
                            bottomAdVideo.setVideoVolume(0);
                        } else {
                            bottomAdVideo.setVideoVolume(1.0f);
                        }
                        bottomAdVideo.setVideoPath(url);
                        bottomAdVideo.start();
                        bottomAdVideo.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                            @Override
                            public void onCompletion(MediaPlayer mp) {
                                bottomAdVideo.stopPlayback();
                                bottomAdPlayCount++;
                                // Here a pending MSG_PLAY_BOTTOM_AD is removed before the next one
                                // is sent, so only one bottom step is queued after a video ends.
                                mHandler.removeMessages(MSG_PLAY_BOTTOM_AD);
                                mHandler.sendEmptyMessage(MSG_PLAY_BOTTOM_AD);
                            }
                        });
                    }
                } else if (FileDownloadUtil.getAdFileType(url).equals("image")) {
                    bottomAdVideo.setVisibility(View.GONE);
                    bottomAdImage.setVisibility(View.VISIBLE);
                    if (new File(url).exists()) {
                        logger.warn("bottom image local path = " + url);
                        bottomAdImage.setImageBitmap(BitmapFactory.decodeFile(url));
                    }
                    bottomAdPlayCount++;
                    mHandler.removeMessages(MSG_PLAY_BOTTOM_AD);
                    mHandler.sendEmptyMessageDelayed(MSG_PLAY_BOTTOM_AD, 10 * 1000);
                } else {
                    // 不支持的文件类型，跳到下一个
                    bottomAdPlayCount++;
                    clearAdPlay = true;
                }
            } else {
                clearAdPlay = true;
            }
        } else {
            clearAdPlay = true;
        }
        if (clearAdPlay) {
            mHandler.sendEmptyMessageDelayed(MSG_PLAY_BOTTOM_AD, 300);
            bottomAdImage.setImageBitmap(null);
            bottomAdVideo.stopPlayback();
        }
    }

    /**
     * When there are no saver files, or the saver cannot be shown now, MSG_PLAY_SCREEN_SAVER_AD is queued so
     * this runs again in 20 seconds.
     */
    private void playScreenSaverAd() {
        if (screenSaverAdFilePathList == null || screenSaverAdFilePathList.isEmpty()) {
            mHandler.sendEmptyMessageDelayed(MSG_PLAY_SCREEN_SAVER_AD, 20 * 1000);
            return;
        }

        // sDialog == null keeps a single saver open; isFinishing keeps a dialog from being shown
        // on an activity that is closing.
        if (canShowScreenSaver && sDialog == null && !this.isFinishing()) {
            if (fGoodsList != null) {
                fGoodsList.setAutoScrollState(false, -1);
            }

            // The sale page's ads pause while the saver covers them;
            // MSG_RESUME_SALE_PAGE_PART_FUNCTION from the dismiss listener starts them again.
            setSalePageAdState(false);

            // The dialog gets the saver file list plus the file and position where the previous
            // saver stopped, so playback resumes there.
            sDialog = new ScreenSaverDialog(MainActivity.this, R.style.ScreenSaverDialog, screenSaverAdFilePathList, curPlaySaverAdPath, curPlaySaverAdPosition);
            sDialog.setCanceledOnTouchOutside(false);
            sDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    sDialog = null;
                    mHandler.sendEmptyMessage(MSG_RESUME_SALE_PAGE_PART_FUNCTION);
                }
            });

            sDialog.setOnPlayAdFileListener(new ScreenSaverDialog.OnPlayAdFileListener() {
                @Override
                public void onStopAdListener(long position, String fileLink) {
                    // Each time the saver stops a file it reports file and position;
                    // dealSaverAdStopInfo keeps them for the next saver and restarts the page
                    // count.
                    logger.info("saver play ad file = " + fileLink + " @@@ ad position = " + position);
                    dealSaverAdStopInfo(fileLink, position);
                }
            });

            sDialog.show();
            // The resume point is consumed by this dialog and cleared, so a later saver starts
            // fresh unless a new stop report sets it again.
            curPlaySaverAdPosition = -1;
            curPlaySaverAdPath = "";
        } else {
            mHandler.sendEmptyMessageDelayed(MSG_PLAY_SCREEN_SAVER_AD, 20 * 1000);
        }
    }

    private Map<String, String> parseAdMd5Value(List<AdBasicInfo> adBasicList) {
        // Builds two things from the missing media: the returned map of file name to upper-case
        // expected MD5 ("" when none was given), and, as a side effect, one DownloadParam per
        // entry appended to adDownloadList, which MSG_AD_FILE_MD5 creates just before. Two entries
        // with the same file name give two downloads but one map entry, the later MD5 winning.
        // Null for an empty list.
        if (adBasicList == null || adBasicList.size() == 0) {
            return null;
        }

        Map<String, String> md5Map = new HashMap<>();
        for (int i = 0; i < adBasicList.size(); i++) {
            String downloadLink = adBasicList.get(i).getAdNetAddress();
            String fileName = downloadLink.substring(downloadLink.lastIndexOf("/") + 1);

            String downloadUrl = adBasicList.get(i).getAdNetAddress();
            String adMd5 = adBasicList.get(i).getAdMd5Value();
            if (TextUtils.isEmpty(adMd5)) {
                adMd5 = "";
            } else {
                adMd5 = adMd5.toUpperCase();
            }
            md5Map.put(fileName, adMd5);

            DownloadParam downloadParam = new DownloadParam();
            downloadParam.setUrl(downloadUrl);
            downloadParam.setPath(FileDownloadUtil.getAdFileDir(fileName) + File.separator + fileName);
            adDownloadList.add(downloadParam);
        }

        return md5Map;
    }

    private void calcFileMd5(final String filePath) {
        // Hashes the downloaded file on a new thread so the UI thread is not held. A match counts
        // the ad as done; no expected value or a mismatch asks the server through
        // MSG_GET_AD_NET_BY_NET with "path@@@calculated". When the count reaches the number of
        // queued downloads, MSG_SHOW_UI_INFO reapplies the UI images; three downloads that all
        // match trigger it after the third.
        if (filePath == null || filePath.isEmpty()) {
            return;
        }

        new Thread(new Runnable() {
            @Override
            public void run() {
                File file = new File(filePath);
                if (file.exists()) {
                    String fileName = filePath.substring(filePath.lastIndexOf("/") + 1);
                    String calcAdMd5 = Md5Util.getFileMd5(filePath);
                    calcAdMd5 = calcAdMd5.toUpperCase();

                    logger.warn("calc file md5 = " + calcAdMd5 + "@@@" + "get file md5 = " + adMd5Map.get(fileName));
                    // An empty expected MD5 never matches, so such files always go to the server
                    // check.
                    if (!TextUtils.isEmpty(adMd5Map.get(fileName)) && calcAdMd5.equals(adMd5Map.get(fileName))) {
                        logger.warn("download - md5 check success.");
                        downloadAdCount++;
                    } else {
                        Message message = mHandler.obtainMessage();
                        message.what = MSG_GET_AD_NET_BY_NET;
                        message.obj = filePath + "@@@" + calcAdMd5;
                        mHandler.sendMessage(message);
                    }
                }

                // The count is compared even when the file was gone before hashing.
                if (downloadAdCount == adDownloadList.size()) {
                    mHandler.sendEmptyMessage(MSG_SHOW_UI_INFO);
                }

                Thread.currentThread().interrupt();
            }
        }).start();
    }

    private void saveAllUiInfo(List<AdTacticsInfo> uiTacticsList) {
        // Maps UI tactic indexes 1 to 9 onto "sp_ui_bg" keys: 1 logo, 2 main background, 3 top
        // bar, 4 bottom bar, 5 goods item background, 6 and 7 arrows, 8 goods detail, 9 payment
        // detail. The preferences are cleared first, so a slot without tactic or media is stored
        // as "" and showUI falls back to built-in images; with no UI tactics everything is
        // cleared.
        if (uiTacticsList != null && uiTacticsList.size() > 0) {
            AdTacticsInfo logoTactics = getUsingUiTactics(uiTacticsList, 1);
            AdTacticsInfo mainBgTactics = getUsingUiTactics(uiTacticsList, 2);
            AdTacticsInfo topBarTactics = getUsingUiTactics(uiTacticsList, 3);
            AdTacticsInfo bottomBarTactics = getUsingUiTactics(uiTacticsList, 4);
            AdTacticsInfo goodsItemBgTactics = getUsingUiTactics(uiTacticsList, 5);
            AdTacticsInfo leftArrowTactics = getUsingUiTactics(uiTacticsList, 6);
            AdTacticsInfo rightArrowTactics = getUsingUiTactics(uiTacticsList, 7);
            AdTacticsInfo goodsDetailBgTactics = getUsingUiTactics(uiTacticsList, 8);
            AdTacticsInfo paymentDetailBgTactics = getUsingUiTactics(uiTacticsList, 9);

            SharedPreferences sharedPreferences = getSharedPreferences("sp_ui_bg", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = sharedPreferences.edit();
            editor.clear();
            editor.putString("keys_logo_path", getUiLocalFilePath(logoTactics));
            editor.putString("keys_main_bg_path", getUiLocalFilePath(mainBgTactics));
            editor.putString("keys_top_bar_path", getUiLocalFilePath(topBarTactics));
            editor.putString("keys_bottom_bar_path", getUiLocalFilePath(bottomBarTactics));
            editor.putString("keys_goods_item_bg_path", getUiLocalFilePath(goodsItemBgTactics));
            editor.putString("keys_left_arrow_path", getUiLocalFilePath(leftArrowTactics));
            editor.putString("keys_right_arrow_path", getUiLocalFilePath(rightArrowTactics));
            editor.putString("keys_goods_detail_bg_path", getUiLocalFilePath(goodsDetailBgTactics));
            editor.putString("keys_payment_detail_bg_path", getUiLocalFilePath(paymentDetailBgTactics));
            editor.apply();
        } else {
            SharedPreferences sharedPreferences = getSharedPreferences("sp_ui_bg", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = sharedPreferences.edit();
            editor.clear();
            editor.apply();
        }
    }

    private AdTacticsInfo getUsingUiTactics(List<AdTacticsInfo> uiTacticsList, int index) {
        AdTacticsInfo uiTactics = null;
        // Returns the first tactic whose index text equals the number; an index outside 0 to 9
        // returns null.
        if (uiTacticsList != null && uiTacticsList.size() > 0 && index >= 0 && index < 10) {
            for (int i = 0; i < uiTacticsList.size(); i++) {
                AdTacticsInfo tactics = uiTacticsList.get(i);
                if (tactics != null && tactics.getAdIndex().equals(Integer.toString(index))) {
                    return tactics;
                }
            }
        }
        return uiTactics;
    }

    private String getUiLocalFilePath(AdTacticsInfo uiTactics) {
        // Only the first ad code of adLib is used, e.g. "L1#L2" gives "L1"; the result is where
        // that media file is stored locally, or "" when no media matches. The path is returned
        // even before the file is downloaded; readers check existence.
        if (uiTactics == null || TextUtils.isEmpty(uiTactics.getAdLib()) || allAdBasicList == null || allAdBasicList.size() <= 0) {
            return "";
        }

        String adCode = uiTactics.getAdLib();
        if (adCode.contains("#")) {
            adCode = adCode.substring(0, adCode.indexOf("#"));
        }

        for (int i = 0; i < allAdBasicList.size(); i++) {
            if (adCode.equals(allAdBasicList.get(i).getAdCode())) {
                int index = allAdBasicList.get(i).getAdNetAddress().lastIndexOf("/");
                String fileName = allAdBasicList.get(i).getAdNetAddress().substring(index + 1);
                String localPath = FileDownloadUtil.getAdFileDir(fileName) + File.separator + fileName;
                return localPath;
            }
        }

        return "";
    }

    private void showUI() {
        // Picks the built-in background by which ad areas are on (both on middle_bg, top only
        // middle_and_bottom_bg, bottom only middle_and_top_bg, none all_size_bg), then lets any
        // downloaded UI image saved in "sp_ui_bg" replace the background, bars and logo. A saved
        // path whose file is missing falls back to the built-in resource.
        int backgroundImageId = R.mipmap.middle_bg;
        if (topAdFunctionState && !bottomAdFunctionState) {
            backgroundImageId = R.mipmap.middle_and_bottom_bg;
        } else if (!topAdFunctionState && bottomAdFunctionState) {
            backgroundImageId = R.mipmap.middle_and_top_bg;
        } else if (!topAdFunctionState && !bottomAdFunctionState) {
            backgroundImageId = R.mipmap.all_size_bg;
        }

        SharedPreferences sharedPreferences = getSharedPreferences("sp_ui_bg", Context.MODE_PRIVATE);
        String backgroundImagePath = sharedPreferences.getString("keys_main_bg_path", "");
        if (TextUtils.isEmpty(backgroundImagePath) || !new File(backgroundImagePath).exists()) {
            contentLayout.setBackgroundResource(backgroundImageId);
        } else {
            setUiImage(backgroundImagePath, contentLayout, false);
        }

        String topLayoutImagePath = sharedPreferences.getString("keys_top_bar_path", "");
        if (TextUtils.isEmpty(topLayoutImagePath) || !new File(topLayoutImagePath).exists()) {
            topLayout.setBackgroundResource(R.color.transparent);
        } else {
            setUiImage(topLayoutImagePath, topLayout, false);
        }

        String bottomLayoutImagePath = sharedPreferences.getString("keys_bottom_bar_path", "");
        if (TextUtils.isEmpty(bottomLayoutImagePath) || !new File(bottomLayoutImagePath).exists()) {
            bottomLayout.setBackgroundResource(R.color.transparent);
        } else {
            setUiImage(bottomLayoutImagePath, bottomLayout, false);
        }

        String logoImagePath = sharedPreferences.getString("keys_logo_path", "");
        if (TextUtils.isEmpty(logoImagePath) || !new File(logoImagePath).exists()) {
            logoImage.setImageResource(R.mipmap.asp_logo);
        } else {
            setUiImage(logoImagePath, logoImage, true);
        }
    }

    private void setUiImage(String path, View view, boolean isImageView) {
        // ImageViews get the bitmap as content; other views get it as their background. Nothing
        // changes when the path is empty or the file is gone.
        if (!TextUtils.isEmpty(path) && new File(path).exists()) {
            if (isImageView) {
                ImageView imageView = (ImageView)view;
                imageView.setImageBitmap(BitmapFactory.decodeFile(path));
            } else {
                view.setBackground(new BitmapDrawable(null, BitmapFactory.decodeFile(path)));
            }
        }
    }

    private void showNetSign(String netStateInfo) {
        // The text is a SignInfo JSON, and an identical text is skipped. Variety 2 passes its
        // value minus 95 to the Wi-Fi icons, e.g. 40 becomes -55 and shows level 3. Variety 1 uses
        // the mobile icons, 3 the fixed Ethernet icon, and anything else hides the type icon and
        // shows the empty bar.
        if (TextUtils.isEmpty(netStateInfo)) {
            return;
        }

        if (netStateInfo.equals(this.netStateInfo)) {
            return;
        }

        this.netStateInfo = netStateInfo;
        SignInfo info = JSON.parseObject(netStateInfo, SignInfo.class);
        if (info == null) {
            return;
        }

        if (info.getSignVariety() == 2) {
            setWifiSignImage(info.getSignValue() - 95);
        } else if (info.getSignVariety() == 1) {
            setSignImage(info.getMobileVariety(), info.getSignValue());
        } else if (info.getSignVariety() == 3) {
            setEthernetImage();
        } else {
            this.signVariety.setVisibility(View.INVISIBLE);
            this.signValue.setImageResource(R.mipmap.stat_sys_signal_0);
        }
    }

    private void setWifiSignImage(int signValue) {
        signVariety.setVisibility(View.INVISIBLE);

        //Level 4:信号>=-50;Level 3：-70<=信号<-50；level 2:-80<=信号<-70；Level 1:-100<=信号<-80；Level 0:信号<-100
        if (signValue <= 0 && signValue >= -50) {
            this.signValue.setImageResource(R.mipmap.wifi_signal_level4);
        } else if (signValue < -50 && signValue >= -70) {
            this.signValue.setImageResource(R.mipmap.wifi_signal_level3);
        } else if (signValue < -70 && signValue >= -80) {
            this.signValue.setImageResource(R.mipmap.wifi_signal_level2);
        } else if (signValue < -80 && signValue >= -100) {
            this.signValue.setImageResource(R.mipmap.wifi_signal_level1);
        } else {
            // Reached by values above 0 as well as those below -100.
            this.signValue.setImageResource(R.mipmap.wifi_signal_level0);
        }
    }

    private void setSignImage(int varietyValue, int signValue) {
        // A value of 99 returns at once, leaving both icons as they were. Types 2, 3 and 4 pick
        // the E, 3G and 4G icons; other types hide it. Bars: a negative value leaves the bar icon
        // unchanged, 0 to 2 none, 3 to 5 one, 6 to 8 two, 9 to 12 three, above 12 four; e.g. 10
        // shows stat_sys_signal_3.
        if (Integer.toString(signValue).equals("99")) {
            return;
        }

        signVariety.setVisibility(View.VISIBLE);
        if (varietyValue == 2) {
            signVariety.setImageResource(R.mipmap.stat_sys_data_connected_e);
        } else if (varietyValue == 3) {
            signVariety.setImageResource(R.mipmap.stat_sys_data_connected_3g);
        } else if (varietyValue == 4) {
            signVariety.setImageResource(R.mipmap.stat_sys_data_connected_4g);
        } else { //除 2/3/4之外的
            signVariety.setVisibility(View.GONE);
            signVariety.setImageBitmap(null);
        }

        if (signValue < 0) {
            return;
        } else if (signValue <= 2 || signValue == 99){
            this.signValue.setImageResource(R.mipmap.stat_sys_signal_0);
        } else if (signValue > 2 && signValue <= 5) {
            this.signValue.setImageResource(R.mipmap.stat_sys_signal_1);
        } else if (signValue > 5 && signValue <= 8) {
            this.signValue.setImageResource(R.mipmap.stat_sys_signal_2);
        } else if (signValue > 8 && signValue <= 12) {
            this.signValue.setImageResource(R.mipmap.stat_sys_signal_3);
        } else {
            this.signValue.setImageResource(R.mipmap.stat_sys_signal_4);
        }
    }

    private void setEthernetImage() {
        // There is no strength to show, so only the fixed icon appears and the type icon is
        // hidden.
        signVariety.setVisibility(View.INVISIBLE);

        if (signValue != null) {
            signValue.setImageResource(R.mipmap.ethernet);
        }
    }

    private void initLanguageView() {
        // Shown only when the consumer language control is "open". The list is the saved JSON
        // array of codes, or else every key of LanguageUtil.supportAllLanguages; an empty list
        // leaves the bar visible without an adapter. A tap marks the language in the adapter at
        // once, then MSG_CHANGE_SELECT_LANGUAGE applies it and starts the 60 s timer that restores
        // the saved language.
        if (FileUtil.getConsumerLanguageControlValue(this).equals("open")) {
            languageSelect.setVisibility(View.VISIBLE);
        } else {
            languageSelect.setVisibility(View.GONE);
            return;
        }

        List<String> selectLanguageList = new ArrayList<>();
        String selectLanguageString = FileUtil.getConsumerLanguageSelectInfo(this);

        if (!TextUtils.isEmpty(selectLanguageString)) {
            selectLanguageList = JSON.parseArray(selectLanguageString, String.class);
        } else {
            if (LanguageUtil.supportAllLanguages != null && LanguageUtil.supportAllLanguages.size() > 0) {
                for (Map.Entry<String, Locale> entry : LanguageUtil.supportAllLanguages.entrySet()) {
                    if (entry != null) {
                        selectLanguageList.add(entry.getKey());
                    }
                }
            }
        }

        if (selectLanguageList == null || selectLanguageList.size() == 0) {
            return;
        }

        curSelectLanguage = LanguageUtil.getLocalSetLanguage(this);
        languageSelect.removeAllViews();

        LinearLayoutManager layoutManager=new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);

        languageSelect.setLayoutManager(layoutManager);
        lAdapter = new LanguageSelectAdapter(this, width / 12, height / 32, selectLanguageList);
        languageSelect.setAdapter(lAdapter);

        lAdapter.setOnLanguageSelectListener(new LanguageSelectAdapter.OnLanguageSelectListener() {
            @Override
            public void onLanguageClick(View view, int position, String language) {
                logger.warn("select language = " + language);
                lAdapter.updateSelectLanguage(language);

                Message message = mHandler.obtainMessage();
                message.what = MSG_CHANGE_SELECT_LANGUAGE;
                message.obj = language;
                mHandler.sendMessage(message);
            }
        });
    }

    private void showTemperatureInfo() {
        // Each call shows one cabinet and advances curTemperatureCount, so with two cabinets
        // successive minute ticks alternate between them. A rounded reading of -127 and an empty
        // state table show blank text.
        RealMachineStateInfoOperation rOperation = new RealMachineStateInfoOperation(this);
        List<RealMachineStateInfo> realMachineStateInfoList = rOperation.queryAllRealMachineStateInfo();

        if (realMachineStateInfoList != null && realMachineStateInfoList.size() > 0) {
            if (curTemperatureCount >= realMachineStateInfoList.size()) {
                curTemperatureCount = 0;
            }

            int roundedTemperature = BigDecimal.valueOf(realMachineStateInfoList.get(curTemperatureCount).getRealCabinetTemperature()).setScale(0, RoundingMode.HALF_UP).intValue();
            if (roundedTemperature == -127) {
                temperatureContent.setText("");
            } else {
                temperatureContent.setText(dealShowTemperatureValue(realMachineStateInfoList.get(curTemperatureCount).getCabinetId(), realMachineStateInfoList.get(curTemperatureCount).getRealCabinetTemperature()));
            }

            curTemperatureCount++;
        } else {
            temperatureContent.setText("");
        }
    }

    private String dealShowTemperatureValue(long cabinetId, double temperatureValue) {
        // Rounds half up to a whole number first; a cabinet configured with unit "F" then converts
        // that number through StringUtil, otherwise the Celsius value is shown, e.g. 4.5 shows "5"
        // with the Celsius suffix.
        MachineConfigInfoOperation mOperation = new MachineConfigInfoOperation(this);
        MachineConfigInfo config = mOperation.queryMachineConfigInfoWithCabinetId(cabinetId);
        if (config != null && !TextUtils.isEmpty(config.getTemperatureUnit()) && config.getTemperatureUnit().equals("F")) {
            String fValue = String.valueOf(BigDecimal.valueOf(temperatureValue).setScale(0, RoundingMode.HALF_UP));
            return StringUtil.degreeCelsiusToFahrenheit(fValue) + getString(R.string.degree_fahrenheit);
        }

        return BigDecimal.valueOf(temperatureValue).setScale(0, RoundingMode.HALF_UP).toString() + getString(R.string.degree_celsius);
    }

    private void initViewState() {
        // Puts the bar back to its start state: plain cart icon, back button hidden, info visible
        // and the cart count read from the database, 0 after onStart has emptied the cart.
        if (cartImage != null) {
            cartImage.setImageResource(R.mipmap.cart_list);
        }

        if (backLayout != null) {
            backLayout.setVisibility(View.GONE);
        }

        if (infoLayout != null) {
            infoLayout.setVisibility(View.VISIBLE);
        }

        if (cartNum != null) {
            int goodsNum = getGoodsNumInCart();
            cartNum.setText(Integer.toString(goodsNum));
        }
    }

    private void initFragment() {
        // Adds all four fragments in one transaction under the tags switchToNextFragment looks up;
        // currFragment starts as the aisle view in aisle sale mode, otherwise the goods list.
        fGoodsList = new GoodsListFragment();
        fCart = new CartInfoFragment();
        fCombine = new CombineFragment();
        fAisleGoods = new AisleGoodsShowFragment();
        fManager = getSupportFragmentManager();

        FragmentTransaction transaction = fManager.beginTransaction();
        transaction.add(R.id.main_frame_layout, fGoodsList, "good_list");
        transaction.add(R.id.main_frame_layout, fCart, "cart");
        transaction.add(R.id.main_frame_layout, fCombine, "combine");
        transaction.add(R.id.main_frame_layout, fAisleGoods, "aisle_goods_show");
        transaction.commitAllowingStateLoss();

        if (flagSaleModeValue == Keys.SALE_AISLE_GOODS) { //按货道销售
            transaction.hide(fGoodsList);
            currFragment = fAisleGoods;
        } else {
            transaction.hide(fAisleGoods);
            currFragment = fGoodsList;
        }

        transaction.hide(fCart);
        transaction.hide(fCombine);

        cartImage.setImageResource(R.mipmap.cart_list);
        infoLayout.setVisibility(View.VISIBLE);
        backLayout.setVisibility(View.GONE);
    }

    private void toNextFragment(Fragment showFragment) {
        // commitAllowingStateLoss lets a switch go through even after the activity state is saved,
        // such as the one onPause requests.
        fManager.beginTransaction().hide(currFragment).show(showFragment).commitAllowingStateLoss();
    }

    /**
     * 切换到下一个Fragment
     */
    public void switchToNextFragment(String flag) {
        Fragment nextFragment = fManager.findFragmentByTag(flag);
        if (nextFragment != null) {
            if (currFragment != nextFragment) {
                // Only the latest request is kept. Any pending switch (MSG_SHOW_NEXT_FRAGMENT) is dropped, so
                // quick repeated calls end on the last target. An unknown tag, or the page already
                // shown, does nothing.
                mHandler.removeMessages(MSG_SHOW_NEXT_FRAGMENT);
                Message sMsg = mHandler.obtainMessage();
                sMsg.what = MSG_SHOW_NEXT_FRAGMENT;
                sMsg.obj = nextFragment;
                mHandler.sendMessageDelayed(sMsg, 3L);
            }
        }
    }

    /**
     * 处理切换到下一个Fragment逻辑
     */
    private void handleSwitchToNextFragment(Fragment nextFragment) {
        // Runs from MSG_SHOW_NEXT_FRAGMENT. After the swap the bar follows the page: goods list
        // and aisle view show the info bar and plain cart icon, cart and combine show the back
        // button. Opening the cart also calls removeAutoClearCartDelay(false) on both lists, and
        // the combine page is filled with the clicked goods and promotion.
        toNextFragment(nextFragment);
        preFragment = currFragment;
        currFragment = nextFragment;
        if (currFragment == fGoodsList) {
            fGoodsList.updateOperation();
            cartImage.setImageResource(R.mipmap.cart_list);
            infoLayout.setVisibility(View.VISIBLE);
            backLayout.setVisibility(View.GONE);
        } else if (currFragment == fCart) {
            fCart.updateCartInfo(curPromotionList, isTwelveMode);
            cartImage.setImageResource(R.mipmap.cart_list_clicked);
            infoLayout.setVisibility(View.GONE);
            backLayout.setVisibility(View.VISIBLE);
            if (fGoodsList != null) {
                fGoodsList.removeAutoClearCartDelay(false);
            }
            if (fAisleGoods != null) {
                fAisleGoods.removeAutoClearCartDelay(false);
            }
        } else if (currFragment == fCombine) {
            if (fCombine != null) {
                // 显示参与组合的商品
                fCombine.updateCombineInfo(curClickGoods, curUsedPromotion);
            }
            infoLayout.setVisibility(View.GONE);
            backLayout.setVisibility(View.VISIBLE);
        } else if (currFragment == fAisleGoods) {
            cartImage.setImageResource(R.mipmap.cart_list);
            infoLayout.setVisibility(View.VISIBLE);
            backLayout.setVisibility(View.GONE);
        }
    }

    /**
     * 设置返回按钮的文字
     */
    public void setBackContent(String content) {
        // Shows the order dialog countdown on the back button, e.g. "12" gives the back text
        // followed by "(12)"; empty text leaves it unchanged.
        if (!TextUtils.isEmpty(content) && backContent != null) {
            backContent.setText(getString(R.string.back)+"("+content+")");
        }
    }

    /**
     * 加车事件
     */
    public void addCartOperation(AisleConfigInfo aisleInfo) {
        // With the cart on, an aisle item is added only while the cart total is under the maximum
        // and the cart holds fewer units of that aisle than its stock; stock 2 with 2 already in
        // the cart is refused. With the cart off the aisle is bought directly through
        // MSG_CHECK_INPUT_AISLE unless a payment is running, and the saver and pick-up dialogs
        // close.
        if (aisleInfo == null) {
            return;
        }
        if (isOpenCartFunction) {
            // 检测最大购物车量
            int maxCartNumInt = getGoodsNumInCart();
            int cartMaxNum = FileUtil.getCartMaxNum(this);
            if (maxCartNumInt < cartMaxNum){
                int addPosNumInt = getGoodsNumInCartWithAisle(aisleInfo.getAisleNum());
                int aisleRepert = aisleInfo.getAisleRepertory();
                if (aisleRepert >= addPosNumInt+1){
                    //可以加入购物车
                    updateCartInfoWithAisle(aisleInfo);
                    if(cartLayout!=null){
                        //执行加车操作后，执行加车动画
                        AnimatorUtil.shake(cartLayout).start();
                        cartNum.setText(Integer.toString(getGoodsNumInCart()));
                    }
                }else {
                    String noEnoughGoodsHint = getString(R.string.no_enough_goods);
                    showToastDialog(this,noEnoughGoodsHint);

                }
            }else {
                String attainCartMaxNum = getString(R.string.cart_number_attain_max);
                showToastDialog(MainActivity.this,attainCartMaxNum);
            }
        } else {
            if (!isPaid) {
                if (oDialog!=null && oDialog.isShowing()){
                    //先关闭订单界面，然后延迟刷新货道信息
                    oDialog.dismiss();
                    Message msg = mHandler.obtainMessage();
                    msg.what = MSG_CHECK_INPUT_AISLE;
                    msg.obj = aisleInfo.getAisleNum();
                    // The order dialog is dismissed first. The aisle refresh (MSG_CHECK_INPUT_AISLE) is then
                    // posted 150 ms later, so it lands after the dismiss handling rather than
                    // racing it.
                    mHandler.sendMessageDelayed(msg,150);
                }else {
                    Message msg = mHandler.obtainMessage();
                    msg.what = MSG_CHECK_INPUT_AISLE;
                    msg.obj = aisleInfo.getAisleNum();
                    mHandler.sendMessage(msg);
                }

                setScreenSaverState(false);
                if (sDialog != null) {
                    if (sDialog.isShowing()) {
                        sDialog.dismiss();
                    }
                    sDialog = null;
                }
                if (pDialog!=null){
                    if (pDialog.isShowing()) {
                        pDialog.dismiss();
                    }
                    pDialog = null;
                }
            } else {
                String noMakePaying = getString(R.string.reselect_no_result);
                showToastDialog(MainActivity.this, noMakePaying);
            }
        }
    }

    /**
     * 直接购买购物车内的多个商品
     */
    public void directBuyMultipleOrder(List<MultipleOrderInfo> multipleOrderInfos, PromotionInfo mergeInfo) {
        // This always uses FLAG_MULTIPLE_SALE and skips the pick-up check, going straight to the
        // order dialog. The clicked goods are cleared so only the list is used.
        saleFlag = FLAG_MULTIPLE_SALE;
        curUsedPromotion = mergeInfo;
        curClickGoods = null;
        curMultipleOrder = multipleOrderInfos;
        mHandler.sendEmptyMessage(MSG_SHOW_ORDER_DETAIL_DIALOG);
    }

    /**
     * 检查商品能否加入购物车
     */
    public void checkAddToCartInfo(MergedGoodsInfo goodsInfo) {
        // 检查商品是否可售
        GoodsUsingCheckUtil checkUtil = new GoodsUsingCheckUtil(this, goodsInfo.getGoodsInfo());
        // GoodsUsingCheckUtil decides whether the goods can be sold and how many units; one is
        // added when the cart is under its maximum and holds fewer units of that code. Example:
        // maximum 5, cart 4, sellable 3, two of this code already: 4 < 5 and 3 >= 3, so one more
        // is added.
        if (checkUtil.canUsed()) {
            int maxBuy = checkUtil.getCanUsedNumber();
            // 检测最大购物车量
            int maxCartNumInt = getGoodsNumInCart();
            int cartMaxNum = FileUtil.getCartMaxNum(this);
            if (maxCartNumInt < cartMaxNum){
                int addPosNumInt = getGoodsNumInCartWithCode(goodsInfo.getGoodsCode());
                if (maxBuy >= addPosNumInt+1){
                    // 可以加入购物车
                    updateCartInfo(goodsInfo);
                    if(cartLayout!=null) {
                        AnimatorUtil.shake(cartLayout).start();
                        cartNum.setText(Integer.toString(getGoodsNumInCart()));
                    }
                } else {
                    // 提示加入购物车失败
                    String noEnoughGoodsHint = getString(R.string.no_enough_goods);
                    showToastDialog(MainActivity.this, noEnoughGoodsHint);
                }
            }else {
                String attainCartMaxNum = getString(R.string.cart_number_attain_max);
                showToastDialog(MainActivity.this,attainCartMaxNum);
            }

        } else {
            String noHaveGoods = getString(R.string.no_have_goods_hint);
            showToastDialog(MainActivity.this, noHaveGoods);
        }
    }


    /**
     * 获取购物车内的商品数量
     */
    private int getGoodsNumInCart() {
        // Sums goodsNumber over every cart row in the database on each call, e.g. rows of 2 and 3
        // give 5; an empty cart gives 0.
        List<MultipleOrderInfo> orderInfoList = new MultipleOrderInfoOperation(this).queryAllMultipleOrderInfo();
        int cartGoods = 0;
        if (orderInfoList != null && orderInfoList.size() > 0) {
            for (int i = 0; i < orderInfoList.size(); i++) {
                cartGoods += orderInfoList.get(i).getGoodsNumber();
            }
        }
        return cartGoods;
    }

    /**
     * 获取购物车内货码的商品数量
     */
    private int getGoodsNumInCartWithCode(String goodsCode) {
        // Same sum limited to rows of one goods code; an empty code matches nothing.
        List<MultipleOrderInfo> orderInfoList = new MultipleOrderInfoOperation(this).queryAllMultipleOrderInfo();
        int cartGoods = 0;
        if (orderInfoList != null && orderInfoList.size() > 0) {
            for (int i = 0; i < orderInfoList.size(); i++) {
                if (!TextUtils.isEmpty(goodsCode) && orderInfoList.get(i).getGoodsCode().equals(goodsCode)) {
                    cartGoods += orderInfoList.get(i).getGoodsNumber();
                }
            }
        }
        return cartGoods;
    }

    /**
     * 货道结账：获取相同货道ID对应购物车的商品数量
     */
    private int getGoodsNumInCartWithAisle(String aisleNum) {
        // Same sum limited to rows shipped from one aisle; an empty aisle gives 0 without a query.
        if (TextUtils.isEmpty(aisleNum)){
            return 0;
        }
        List<MultipleOrderInfo> orderInfoList = new MultipleOrderInfoOperation(this).queryAllMultipleOrderInfo();
        int cartGoods = 0;
        if (orderInfoList != null && orderInfoList.size() > 0) {
            for (int i = 0; i < orderInfoList.size(); i++) {
                if (orderInfoList.get(i).getShipAisleNum().equals(aisleNum)) {
                    cartGoods += orderInfoList.get(i).getGoodsNumber();
                }
            }
        }
        return cartGoods;
    }

    /**
     * 更新购物车商品数量
     */
    private void updateCartInfo(MergedGoodsInfo goodsInfo) {
        // Adds one unit: the first cart row with this code gets its count raised, otherwise a new
        // row with count 1 and an empty aisle is saved.
        if (goodsInfo != null) {
            MultipleOrderInfoOperation operation = new MultipleOrderInfoOperation(this);
            List<MultipleOrderInfo> localCartItemList = operation.queryAllMultipleOrderInfoWithGoodsCode(goodsInfo.getGoodsCode());
            MultipleOrderInfo cartItemInfo = null;
            if (localCartItemList != null && localCartItemList.size() > 0) {
                cartItemInfo = localCartItemList.get(0);
            }
            if (cartItemInfo != null) {
                cartItemInfo.setGoodsNumber(cartItemInfo.getGoodsNumber() + 1);
                operation.saveSingleMultiOrderInfo(cartItemInfo);
            } else {    // 新增购买商品
                MultipleOrderInfo newOrder = new MultipleOrderInfo();
                newOrder.setGoodsNumber(1);
                newOrder.setGoodsCode(goodsInfo.getGoodsCode());
                newOrder.setGoodsDescribe(goodsInfo.getGoodsDescribe());
                newOrder.setGoodsImageNetPath(goodsInfo.getGoodsImagePath());
                newOrder.setGoodsItemPrice(goodsInfo.getGoodsPrice());
                newOrder.setGoodsName(goodsInfo.getGoodsName());
                newOrder.setGoodsSpecification(goodsInfo.getGoodsSpecification());
                newOrder.setShipAisleNum("");
                operation.saveSingleMultiOrderInfo(newOrder);
            }
        }
    }

    /**
     * 按货道更新购物车商品数量
     */
    private void updateCartInfoWithAisle(AisleConfigInfo aisleInfo) {
        // Aisle version: the row for that aisle gets one more unit, or a new row is created
        // carrying the aisle's price and number.
        if (aisleInfo != null) {
            MultipleOrderInfoOperation operation = new MultipleOrderInfoOperation(this);
            MultipleOrderInfo localCartItemList = operation.queryMultipleOrderInfoWithAisle(aisleInfo.getAisleNum());
            MultipleOrderInfo cartItemInfo = null;
            if (localCartItemList != null) {
                cartItemInfo = localCartItemList;
            }
            if (cartItemInfo != null) {
                cartItemInfo.setGoodsNumber(cartItemInfo.getGoodsNumber() + 1);
                operation.saveSingleMultiOrderInfo(cartItemInfo);
            } else {    // 新增购买商品
                MultipleOrderInfo newOrder = new MultipleOrderInfo();
                newOrder.setGoodsNumber(1);
                newOrder.setGoodsCode(aisleInfo.getGoodsCode());
                newOrder.setGoodsDescribe(aisleInfo.getGoodsDescribe());
                newOrder.setGoodsImageNetPath(aisleInfo.getGoodsImageNetPath());
                newOrder.setGoodsItemPrice(aisleInfo.getAislePrice());
                newOrder.setGoodsName(aisleInfo.getGoodsName());
                newOrder.setGoodsSpecification(aisleInfo.getGoodsSpecification());
                newOrder.setShipAisleNum(aisleInfo.getAisleNum());
                operation.saveSingleMultiOrderInfo(newOrder);
            }
        }
    }

    /**
     * 主动退出
     */
    public void resolveBackEvent() {
        // Does nothing on the goods list page. From the cart it calls
        // removeAutoClearCartDelay(true) on the list of the sale mode; then it returns to that
        // mode's home fragment and allows the saver again. In aisle mode the aisle view is not
        // fGoodsList, so back there still re-enables the saver.
        if (currFragment != fGoodsList){
            if (fCart != null && currFragment == fCart){
                // 购物车列表直接按键返回操作
                logger.warn("cart list click back");
                if (flagSaleModeValue == Keys.SALE_AISLE_GOODS){
                    fAisleGoods.removeAutoClearCartDelay(true);
                } else {
                    fGoodsList.removeAutoClearCartDelay(true);
                }
            } else if (fCombine != null && currFragment == fCombine){
                // 组合列表按钮直接返回操作
                logger.warn("combine list click back");
            }
            if (flagSaleModeValue == Keys.SALE_AISLE_GOODS){
                switchToNextFragment("aisle_goods_show");
            }else {
                switchToNextFragment("good_list");
            }
            setScreenSaverState(true);
        }
    }


    /**
     * 切换屏保显示状态
     */
    public void setScreenSaverState(boolean canShow) {
        // Allowing the saver rewinds pageModeCount so the sale page stays up before the next
        // saver. Example: sale time 90 gives 30, reaching the saver point 89 after 59 one-second
        // ticks; sale 30 with ad 20 gives 10, reaching 29 after 19 ticks. A negative result counts
        // up to -1, which the timer treats as a restart. Either way a pending saver play is
        // dropped.
        canShowScreenSaver = canShow;
        mHandler.removeMessages(MSG_PLAY_SCREEN_SAVER_AD);
        if (canShow) {
            // 重新计算销售页和广告页的计时
            if (salePageShowTime > 60){
                pageModeCount = salePageShowTime - 60;
            } else {
                pageModeCount = salePageShowTime + adPageShowTime*2 - 60;
            }
        } else {
            // 关闭屏保弹窗
            if (sDialog != null) {
                if (sDialog.isShowing()){
                    sDialog.dismiss();
                }
                sDialog = null;
            }
        }
    }

    /**
     * 重置语言恢复计时
     */
    public void setResumeLanguageState(boolean isRun){
        if (mHandler == null){
            return;
        }
        // Each call restarts the 60 s language restore timer (MSG_RESUME_SELECT_LANGUAGE). mHandler may not exist
        // yet, hence the null check.
        mHandler.removeMessages(MSG_RESUME_SELECT_LANGUAGE);
        if (isRun){
            mHandler.sendEmptyMessageDelayed(MSG_RESUME_SELECT_LANGUAGE,60000L);
        }
    }

    /**
     * 处理订单状态显示
     */
    private void checkNewOrder() {
        if (saleFlag == FLAG_SINGLE_SALE) {
            // A single sale under promotion variety 104 opens the combine page instead of the
            // order dialog. Other modes always go straight to the order dialog (MSG_SHOW_ORDER_DETAIL_DIALOG).
            if (curUsedPromotion != null && curUsedPromotion.getPromotionVariety() == 104L) {
                switchToNextFragment("combine");
                return;
            }

        }
        mHandler.sendEmptyMessage(MSG_SHOW_ORDER_DETAIL_DIALOG);
    }

    /**
     * 处理订单状态显示
     */
    private void showDetailOrderDialog() {
        // Hides the bars, sets ad videos to full volume and pauses playing ones
        // (MSG_CONTROL_AD_VOLUME with arg1 0), stops auto-clear, auto-scroll and the language
        // timer, then opens one order dialog. Its height leaves the bottom ad area visible when it
        // is on, e.g. 1920 - 7 * 60 = 1500 px, else full height.
        backLayout.setVisibility(View.GONE);
        infoLayout.setVisibility(View.GONE);

        Message msg = mHandler.obtainMessage();
        msg.what = MSG_CONTROL_AD_VOLUME;
        msg.arg1 = 0;
        mHandler.sendMessage(msg);



        int dialogHeight = height;
        int divide = (height / 32);
        dialogHeight = height - divide * 7;
        if (!bottomAdFunctionState) {
            dialogHeight = height;
        }

        // 取消子页面的自动清空购物车和自动滑动
        if (flagSaleModeValue == Keys.SALE_AISLE_GOODS){
            if (fAisleGoods!=null){
                fAisleGoods.removeAutoClearCartDelay(false);
            }
        } else {
            if (fGoodsList!=null){
                fGoodsList.removeAutoClearCartDelay(false);
            }
            if (fGoodsList!=null) {
                fGoodsList.setAutoScrollState(false,-1);
            }
        }


        setResumeLanguageState(false);

        if (oDialog == null) {
            oDialog = new OrderInfoDialog(this, R.style.CardDialogTransparent, width,dialogHeight,
                             bottomAdFunctionState,isTwelveMode,isOpenAgeVerificationFunction,isLiftMultiVendMode,
                                saleFlag,curClickGoods,curMultipleOrder,selectAisleNum,curUsedPromotion,curHostFlag);


            oDialog.setCanceledOnTouchOutside(true);
            oDialog.show();

            oDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    oDialog = null;

                    // MSG_ORDER_DIALOG_DISMISS returns to the home fragment of the sale mode.
                    mHandler.sendEmptyMessage(MSG_ORDER_DIALOG_DISMISS);

                    // 恢复自动清空购物车和自动滑动
                    if (fGoodsList != null) {
                        fGoodsList.removeAutoClearCartDelay(true);
                        fGoodsList.setAutoScrollState(true,-1);
                    }

                    if (fAisleGoods!=null){
                        fAisleGoods.removeAutoClearCartDelay(true);
                    }

                    // The saver and language timer come back here only when no shipment started;
                    // otherwise checkSaveTmpData and the ship dialog's dismiss listener restore
                    // them once shipping is done.
                    if (!enterShipmentProcess){
                        setResumeLanguageState(true);
                        setScreenSaverState(true);
                    }

                    Message msg = mHandler.obtainMessage();
                    msg.what = MSG_CONTROL_AD_VOLUME;
                    msg.arg1 = 1;
                    mHandler.sendMessage(msg);

                    // 未进入出货流程时，补做挂起的货道配置同步
                    if (!enterShipmentProcess && isNeedSyncAisleConfig) {
                        isNeedSyncAisleConfig = false;
                        logger.warn("sync aisle config : order dismiss");
                        mHandler.sendEmptyMessage(MSG_SYNC_AISLE_CONFIG);
                    }
                }
            });
        }

    }

    /**
     * 显示单个商品的下单流程
     */
    public void showSingleSaleOrderDialog(MergedGoodsInfo cGoods,
                              PromotionInfo cPromotion, boolean openFunc, String aisleNum) {
        // Records the sale, bound to the typed aisle when openFunc is set. When goods storage is
        // "open" and the pick-up port reports "pick_up_port_have", a pick-up dialog must succeed
        // before MSG_CHECK_NEW_ORDER; a failure allows the saver and auto-scroll again. If a
        // pick-up dialog is already open, only the sale fields change.
        if (cGoods == null) {
            return;
        }
        curUsedPromotion = cPromotion;
        curClickGoods = cGoods;
        curMultipleOrder = null;
        // With openFunc, FLAG_SINGLE_SALE_WITH_AISLE keeps the chosen aisle. Otherwise
        // FLAG_SINGLE_SALE clears it.
        if (openFunc) {
            saleFlag = FLAG_SINGLE_SALE_WITH_AISLE;
            selectAisleNum = aisleNum;
        } else {
            saleFlag = FLAG_SINGLE_SALE;
            selectAisleNum = "";
        }
        if (FileUtil.getGoodsStorageFunctionValue(MainActivity.this).equals("open")
                && FileUtil.getGoodsStrobeState(MainActivity.this).equals("pick_up_port_have")) {
            if (pDialog == null) {
                pDialog = new PickUpDialog(MainActivity.this,
                            R.style.CardDialog, width / 2, height / 3);
                pDialog.setCanceledOnTouchOutside(false);
                pDialog.setOnDismissListener(new android.content.DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        pDialog = null;
                    }
                });
                pDialog.setOnPickUpGoodsStateListener(new PickUpDialog.OnPickUpGoodsStateListener() {
                    @Override
                    public void onPickSuccess() {
                        logger.warn("pick up success.");
                        pDialog.dismiss();
                        mHandler.sendEmptyMessage(MSG_CHECK_NEW_ORDER);
                    }

                    @Override
                    public void onPickFail() {
                        logger.warn("pick up fail.");
                        pDialog.dismiss();
                        setScreenSaverState(true);
                        fGoodsList.setAutoScrollState(true,-1);

                    }
                });
                pDialog.show();
            }
        } else {
            mHandler.sendEmptyMessage(MSG_CHECK_NEW_ORDER);
        }
    }

    /**
     * 显示多个商品的下单流程
     */
    public void showMultipleSaleOrderDialog(List<MultipleOrderInfo> multipleOrderInfos, PromotionInfo mInfo) {
        // Same as the single case, but the sale flag follows the sale mode and a failed pick-up
        // only closes the dialog.
        if (multipleOrderInfos == null || multipleOrderInfos.size() <= 0) {
            return;
        }
        curUsedPromotion = mInfo;
        curClickGoods = null;
        curMultipleOrder = multipleOrderInfos;
        // In aisle mode a multiple order uses FLAG_MULTIPLE_SALE_WITH_AISLE,
        // otherwise FLAG_MULTIPLE_SALE.
        if (flagSaleModeValue == Keys.SALE_AISLE_GOODS){
            saleFlag = FLAG_MULTIPLE_SALE_WITH_AISLE;
        } else {
            saleFlag = FLAG_MULTIPLE_SALE;
        }
        if (FileUtil.getGoodsStorageFunctionValue(MainActivity.this).equals("open")
                && FileUtil.getGoodsStrobeState(MainActivity.this).equals("pick_up_port_have")) {
            if (pDialog == null) {
                pDialog = new PickUpDialog(MainActivity.this,
                        R.style.CardDialog, width / 2, height / 3);
                pDialog.setCanceledOnTouchOutside(false);
                pDialog.setOnDismissListener(new android.content.DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        pDialog = null;
                    }
                });
                pDialog.setOnPickUpGoodsStateListener(new PickUpDialog.OnPickUpGoodsStateListener() {
                    @Override
                    public void onPickSuccess() {
                        logger.warn("pick up success.");
                        pDialog.dismiss();
                        mHandler.sendEmptyMessage(MSG_CHECK_NEW_ORDER);
                    }

                    @Override
                    public void onPickFail() {
                        logger.warn("pick up fail.");
                        pDialog.dismiss();
                    }
                });
                pDialog.show();
            }
        } else {
            mHandler.sendEmptyMessage(MSG_CHECK_NEW_ORDER);
        }
    }

    /**
     * 清空购物车
     */
    public void clearGoodsInCart() {
        // Deletes every cart row and shows 0.
        new MultipleOrderInfoOperation(this).emptyAllMultipleOrderInfo();
        if (cartNum != null) cartNum.setText("0");
    }

    /**
     * 设置购物车数量显示
     */
    public void setCarNum(int num) {
        if (cartNum != null) cartNum.setText(Integer.toString(num));
    }

    /**
     * 按本地购物车记录刷新购物车数量显示
     */
    public void syncCartNum() {
        // Reads the count back from the database, unlike setCarNum, which shows a given number.
        cartNum.setText(Integer.toString(getGoodsNumInCart()));
    }

    public void directBuySingleOrder(MergedGoodsInfo goodsInfo){
        // Skips promotions and the pick-up check and goes straight to the order dialog as a plain
        // single sale.
        saleFlag = FLAG_SINGLE_SALE;
        curUsedPromotion = null;
        curClickGoods = goodsInfo;
        curMultipleOrder = null;
        mHandler.sendEmptyMessage(MSG_SHOW_ORDER_DETAIL_DIALOG);
    }

    private void parseInputAisleNum(String aisleNum) {
        // The poll payload is 48 hex characters; characters 32-33 give the leading number and
        // 34-35 the column. Normal mode joins the decimal leading number with the column widened
        // to two characters: 0x01 and 0x0A give "110". Twelve-column mode writes the column as
        // column / 12 and column % 12, each in hex: 0x17 (23) gives "1b", so "11b". "000" is
        // ignored.
        if (TextUtils.isEmpty(aisleNum) || aisleNum.length() != 48) {
            return;
        }

        String curInputAisleNum = "";
        if (isTwelveMode) {
            int curColumn = Integer.parseInt(aisleNum.substring(34, 36), 16);
            String changeCurColumn = Integer.toHexString(curColumn / 12) + Integer.toHexString(curColumn % 12);
            curInputAisleNum = Integer.toString(Integer.parseInt(aisleNum.substring(32, 34), 16))
                    + changeCurColumn;
        } else {
            curInputAisleNum = Integer.toString(Integer.parseInt(aisleNum.substring(32, 34), 16))
                    + StringUtil.changeCharLength(Integer.toString(Integer.parseInt(aisleNum.substring(34, 36), 16)), 2);
        }

        if (TextUtils.isEmpty(curInputAisleNum)
                || curInputAisleNum.equals("000")) {
            return;
        }

        // A running payment only shows a toast; otherwise the aisle is checked, 150 ms later if
        // the order dialog had to close, and saver and pick-up dialogs close.
        if (isPaid) {
            showToastDialog(MainActivity.this, getString(R.string.reselect_no_result));
        } else {
            if (oDialog != null && oDialog.isShowing()) {
                oDialog.dismiss();
                Message message = mHandler.obtainMessage();
                message.what = MSG_CHECK_INPUT_AISLE;
                message.obj = curInputAisleNum;
                mHandler.sendMessageDelayed(message, 150);
            } else {
                Message message = mHandler.obtainMessage();
                message.what = MSG_CHECK_INPUT_AISLE;
                message.obj = curInputAisleNum;
                mHandler.sendMessage(message);
            }
            setScreenSaverState(false);
            // 屏保显示，关闭屏保
            EventMsg eventMsg1 = new EventMsg();
            eventMsg1.setMsgVariety("event_close_screen_saver");
            eventMsg1.setMsgValue("aisle_input");
            EventBus.getDefault().post(eventMsg1);

            if (null != pDialog) {
                if (pDialog.isShowing()) {
                    pDialog.dismiss();
                }
                pDialog = null;
            }
        }
    }

    private void checkInputAisleInfo(String curInputAisleNum) {
        // The aisle is offered only when it exists, its goods are not banned, getAisleIsForbid()
        // is 1, stock is above 0, its state row is 0 and its disable date is empty or passes
        // DateUtil's comparison with today. Otherwise a toast explains and the saver is allowed
        // again. On success the merged goods and their promotion are looked up and a single sale
        // bound to this aisle starts.
        if (TextUtils.isEmpty(curInputAisleNum)) {
            return;
        }

        AisleConfigInfoOperation configInfoOperation = new AisleConfigInfoOperation(this);
        AisleStateInfoOperation stateInfoOperation = new AisleStateInfoOperation(this);
        AisleConfigInfo findInfo = configInfoOperation.queryAssignAisleConfigInfoWithAisleNum(curInputAisleNum);
        AisleStateInfo stateInfo = stateInfoOperation.queryAisleStateInfoWithAisleNum(curInputAisleNum);
        if (findInfo == null) {
            setScreenSaverState(true);
            showToastDialog(MainActivity.this, getString(R.string.goods_ban_hint));
        } else {
            if (!isGoodsBanMode(findInfo.getGoodsCode(), curSaleControlInfo)) {
                if (findInfo.getAisleIsForbid() == 1 && findInfo.getAisleRepertory() > 0
                        && stateInfo != null && stateInfo.getAisleState() == 0
                        && (TextUtils.isEmpty(findInfo.getDisableTime())
                        || DateUtil.checkDateComparison(
                        DateUtil.DateToString(new Date(), DateUtil.DateStyle.YYYY_MM_DD),
                        findInfo.getDisableTime(), DateUtil.DateStyle.YYYY_MM_DD))) {
                    MergedGoodsInfo curClickInfo = GoodsListFragment.getClickGoodsInfo(MainActivity.this,
                            findInfo.getGoodsCode(), isTwelveMode);
                    PromotionInfo usedPromotion = GoodsListItemAdapter.getUsedPromotion(MainActivity.this,
                            curPromotionList, curClickInfo, isTwelveMode);
                    showSingleSaleOrderDialog(curClickInfo, usedPromotion, true, curInputAisleNum);
                } else {
                    setScreenSaverState(true);
                    showToastDialog(MainActivity.this, getString(R.string.no_have_goods_hint));
                }
            } else {
                setScreenSaverState(true);
                showToastDialog(MainActivity.this, getString(R.string.goods_ban_hint));
            }
        }
    }

    // 检查商品是否处于禁售状态
    private boolean isGoodsBanMode(String goodsCode, SaleControlInfo curInfo) {
        // Only control mode 20 bans anything: the list "EMPTY" bans all goods, otherwise the
        // "@@"-separated codes are banned, e.g. "A@@B" bans "B". No control info means nothing is
        // banned.
        boolean isBanMode = false;
        if (curInfo != null && curInfo.getControlMode() == 20) {
            List<String> goodsList = new ArrayList<>();
            Collections.addAll(goodsList, curInfo.getGoodsList().split("@@"));
            if (curInfo.getGoodsList().equals("EMPTY") || goodsList.contains(goodsCode)) {
                isBanMode = true;
            }
        }

        return isBanMode;
    }

    private void dealShipOrderInfo(String dataStr) {
        // Handles a payment result. It is ignored unless it names this machine, says "success",
        // matches a stored order in state 1, and the interval DateUtil.calcDateInterval gives from
        // the order time to now lies between 0 and 900. The order then moves to state 2: with no
        // shipment running it ships at once, door notified first, otherwise its entry is appended
        // to needShipmentOrder.
        if (TextUtils.isEmpty(dataStr)) {
            return;
        }

        JSONObject dataInfo = JSON.parseObject(dataStr);
        if (dataInfo == null) {
            return;
        }

        // 解析订单数据
        int curPayCode = Integer.parseInt(dataInfo.getString("pay_code"));
        String machineNum = dataInfo.getString("machine_num");
        String transId = dataInfo.getString("transaction_num");
        String payState = dataInfo.getString("pay_state");
        String leftMoney = dataInfo.getString("insertMoney");
        if (TextUtils.isEmpty(machineNum) || TextUtils.isEmpty(transId) || TextUtils.isEmpty(payState)) {
            return;
        }

        // 检查数据是否有效
        if (!machineNum.equals(FileUtil.getMachineNum())
                || !payState.equals("success")) {
            return;
        }

        OrderInfoOperation orderInfoOperation = new OrderInfoOperation(this);
        OrderInfo curOrderInfo = orderInfoOperation.queryOrderInfoWithTransId(transId);
        if (curOrderInfo == null || curOrderInfo.getOrderState() != 1) {
            logger.warn("order has been shipped");
            return;
        }

        // 检查订单是否超时
        long overTime = DateUtil.calcDateInterval(
                curOrderInfo.getOrderTime(),
                DateUtil.DateToString(new Date(), DateUtil.DateStyle.YYYY_MM_DD_HH_MM_SS),
                DateUtil.DateStyle.YYYY_MM_DD_HH_MM_SS);
        if (overTime < 0 || overTime > 900) {
            logger.warn("order is timeout.");
            return;
        }

        isPaid = true;
        if (!enterShipmentProcess) {
            // 更新订单状态
            curOrderInfo.setOrderState(2);
            orderInfoOperation.saveOrderInfo(curOrderInfo);

            // 进入出货流程
            notifyDoorStateValue(false);

            Message message = mHandler.obtainMessage();
            message.what = MSG_CREATE_SHIPMENT_INFO;
            // The amount is kept only for pay codes 90, 86, 50, 55 and 57 with a non-empty
            // insertMoney; e.g. code 90 with "1.50" gives "transId_way#1.50", while other codes
            // give "transId_way".
            if (!TextUtils.isEmpty(leftMoney)
                    && (curPayCode == 90
                    || curPayCode == 86
                    || curPayCode == 50
                    || curPayCode == 55
                    || curPayCode == 57)) {
                message.obj = transId + "_" + OrderInfoDialog.getPayWayCode(curPayCode) + "#" + leftMoney;
            } else {
                message.obj = transId + "_" + OrderInfoDialog.getPayWayCode(curPayCode);
            }
            mHandler.sendMessage(message);
        } else {
            curOrderInfo.setOrderState(2);
            orderInfoOperation.saveOrderInfo(curOrderInfo);
            if (!TextUtils.isEmpty(leftMoney)
                    && (curPayCode == 90
                    || curPayCode == 86
                    || curPayCode == 50
                    || curPayCode == 55
                    || curPayCode == 57)) {
                needShipmentOrder.add(transId + "_" + OrderInfoDialog.getPayWayCode(curPayCode) + "#" + leftMoney);
            } else {
                needShipmentOrder.add(transId + "_" + OrderInfoDialog.getPayWayCode(curPayCode));
            }
        }
    }

    // 解析出货订单
    private void parseShipOrderInfo(String dataInfo) {
        // Turns a queue entry into a ship dialog. Example: "T1_50#2.00" gives transaction "T1",
        // pay way "50" and balance "2.00"; pay way 50 becomes the poll-shipment flag, and the
        // balance is passed as the dialog's customPhone argument. A malformed entry or one without
        // order lines is removed and MSG_SHIPMENT_PROCESS_FINISH moves on; enterShipmentProcess is
        // set once the entry has the "_" form.
        List<OrderItemInfo> curOrderInfo;
        // A malformed entry drops the head of the queue, and MSG_SHIPMENT_PROCESS_FINISH moves on to the next one.
        if (TextUtils.isEmpty(dataInfo) || !dataInfo.contains("_")) {
            if (needShipmentOrder != null && needShipmentOrder.size() > 0) {
                needShipmentOrder.remove(0);
            }
            mHandler.sendEmptyMessage(MSG_SHIPMENT_PROCESS_FINISH);
            return;
        }

        enterShipmentProcess = true;

        String curTransId = "";
        String curPayCode = "";
        String curBalance = "";
        if (dataInfo.contains("#")) {
            curBalance = dataInfo.split("#")[1];
            curTransId = dataInfo.split("#")[0].split("_")[0];
            curPayCode = dataInfo.split("#")[0].split("_")[1];
        } else {
            curTransId = dataInfo.split("_")[0];
            curPayCode = dataInfo.split("_")[1];
        }
        if (TextUtils.isEmpty(curTransId)) {
            needShipmentOrder.remove(dataInfo);
            mHandler.sendEmptyMessage(MSG_SHIPMENT_PROCESS_FINISH);
            return;
        }
        if (TextUtils.isEmpty(curPayCode)) {
            needShipmentOrder.remove(dataInfo);
            mHandler.sendEmptyMessage(MSG_SHIPMENT_PROCESS_FINISH);
            return;
        }

        // 生成订单商品列表
        curOrderInfo = createOrderDetail(curTransId);
        if (curOrderInfo != null && curOrderInfo.size() > 0) {
            if (fGoodsList != null) {
                fGoodsList.removeAutoClearCartDelay(false);
                fGoodsList.setAutoScrollState(false, -1L);
            }
            if (fAisleGoods != null) {
                fAisleGoods.removeAutoClearCartDelay(false);
            }
            setResumeLanguageState(false);
            setScreenSaverState(false);

            // 取消串口订单生效
            EventMsg eventMsg1 = new EventMsg();
            eventMsg1.setMsgVariety("event_notify_clear_serial_order");
            eventMsg1.setMsgValue("clear");
            EventBus.getDefault().post(eventMsg1);

            showShipProcessDialog(curOrderInfo, curTransId, curBalance,
                    Integer.parseInt(curPayCode) == 50);
        } else {
            needShipmentOrder.remove(dataInfo);
            mHandler.sendEmptyMessage(MSG_SHIPMENT_PROCESS_FINISH);
        }
    }

    // 创建订单清单
    private List<OrderItemInfo> createOrderDetail(String transId) {
        // Reads the stored order lines for the transaction and assigns aisles: ship mode 1 uses
        // the most-stocked-aisle allocation, any other mode the first-fit allocation. Null when
        // the order or its data is missing.
        if (TextUtils.isEmpty(transId)) {
            return null;
        }

        OrderInfoOperation orderOperation = new OrderInfoOperation(this);
        OrderInfo pickupInfo = orderOperation.queryOrderInfoWithTransId(transId);
        if (pickupInfo == null || TextUtils.isEmpty(pickupInfo.getOrderData())) {
            return null;
        }

        List<OrderItemInfo> itemList = JSON.parseArray(pickupInfo.getOrderData(), OrderItemInfo.class);
        List<OrderItemInfo> resultList = new ArrayList<>();
        if (flagShipModeValue == 1) {
            resultList = calcShipAisleNumSuccessively(this, itemList,
                    isTwelveMode, isLiftMultiVendMode);
        } else {
            resultList = calcShipAisleNum(this, itemList,
                    isTwelveMode, isLiftMultiVendMode);
        }

        return resultList;
    }

    /**
     * 计算出货货道
     */
    public static List<OrderItemInfo> calcShipAisleNum(Context context, List<OrderItemInfo> orderInfoList,
                                                       boolean is12Column, boolean isMultiVend) {
        // Assigns an aisle to each line without one. It takes the goods' usable aisles, keeps
        // those sharing the disable date of the first stocked one, narrows them by the surplus
        // table when it has rows, and picks the first in stock whose column is free. With
        // isMultiVend, when every candidate column is taken those columns are released and the
        // scan restarts. Stock drops in the in-memory maps after each pick; any goods without a
        // usable aisle makes the whole result null.
        if (context == null || orderInfoList == null || orderInfoList.size() <= 0) {
            return null;
        }

        //查询所有货道的商品数据
        Map<String, List<AisleConfigInfo>> goodsInfoMap = getAisleConfigMap(context, is12Column);
        //查询所有的货道库存信息
        Map<String, List<SurplusInventoryInfo>> surplusDataMap = getSurplusInventoryInfo(context, goodsInfoMap, is12Column);

        logger.warn("current goods info = " + (goodsInfoMap != null ? JSON.toJSONString(goodsInfoMap) : "null"));
        logger.warn("surplus inventory info = " + (surplusDataMap != null ? JSON.toJSONString(surplusDataMap) : "null"));
        if (goodsInfoMap == null || goodsInfoMap.size() <= 0) {
            return null;
        }

        Map<Integer, List<Integer>> selectColumnInfo = new HashMap<>();

        // Example with isMultiVend: two lines of goods G with aisles "110" and "111" give "110"
        // and then "111", because the column 0 of "110" is already taken. Without isMultiVend both
        // lines get "110" while its stock lasts.
        for (int i = 0; i < orderInfoList.size(); i++) {
            OrderItemInfo dealItemInfo = orderInfoList.get(i);
            String selectAisleNum = "";
            // An aisle already on the line is kept as is; its column is still recorded and its
            // stock still reduced below.
            if (!TextUtils.isEmpty(dealItemInfo.getAisleNum())) {
                selectAisleNum = dealItemInfo.getAisleNum();
            } else {
                List<AisleConfigInfo> goodsInfo = goodsInfoMap.get(dealItemInfo.getGoodsCode());
                if (goodsInfo == null) {
                    return null;
                }
                //取第一个有库存货道的有效期
                String checkDisableDate = "";
                for (int p = 0; p < goodsInfo.size(); p++) {
                    if (goodsInfo.get(p).getAisleRepertory() > 0) {
                        if (!TextUtils.isEmpty(goodsInfo.get(p).getDisableTime())) {
                            checkDisableDate = goodsInfo.get(p).getDisableTime();
                        }
                        break;
                    }
                }
                //筛选与该有效期相同的货道
                List<AisleConfigInfo> sameDisableGoodsList
                        = getSameDisableTimeAisleConfigInfo(goodsInfo, checkDisableDate);
                if (sameDisableGoodsList == null || sameDisableGoodsList.size() == 0) {
                    return null;
                }

                List<SurplusInventoryInfo> selectDataList;
                if (surplusDataMap == null) {
                    selectDataList = null;
                } else {
                    selectDataList = surplusDataMap.get(dealItemInfo.getGoodsCode());
                }
                List<AisleConfigInfo> needCheckList = getNeedToCheckAisleList(sameDisableGoodsList, selectDataList);
                if (needCheckList == null || needCheckList.size() == 0) {
                    return null;
                }

                //依次找到第一个可出货的货道
                for (int j = 0; j < needCheckList.size(); j++) {
                    if (TextUtils.isEmpty(selectAisleNum)
                            && isCanAddShipAisle(isMultiVend, selectColumnInfo, needCheckList.get(j).getAisleNum())) {
                        selectAisleNum = needCheckList.get(j).getAisleNum();
                        break;
                    } else if (j == needCheckList.size() - 1) {
                        //未找到出货货道时，若为多单出货，清除已检查的列后重新检查
                        if (TextUtils.isEmpty(selectAisleNum) && isMultiVend) {
                            selectColumnInfo = removeAllNeedCheckColumn(selectColumnInfo, needCheckList);
                            j = -1;
                        }
                    }
                }
            }

            selectColumnInfo = addSelectAisleColumn(selectColumnInfo, selectAisleNum);
            dealItemInfo.setAisleNum(selectAisleNum);
            orderInfoList.set(i, dealItemInfo);
            //更新货道配置库存信息以及对应剩余库存信息
            goodsInfoMap = dealSelectAisleDataMap(dealItemInfo.getGoodsCode(), selectAisleNum, goodsInfoMap);
            surplusDataMap = dealSelectSurplusDataMap(dealItemInfo.getGoodsCode(), selectAisleNum, surplusDataMap);
        }

        return orderInfoList;
    }

    /**
     * 获取所有货道商品信息，非12列模式下过滤12列货道
     */
    private static Map<String, List<AisleConfigInfo>> getAisleConfigMap(Context context, boolean is12Column) {
        // Groups the configured aisles by goods code. An aisle counts when it has stock,
        // getAisleIsForbid() is 1, its disable date is empty or passes DateUtil's test against
        // today and its state row is 0; outside twelve-column mode the twelve-column aisles are
        // dropped first. Each list is sorted by MergeUtil.sortByDisableTime. Goods whose aisles
        // all fail still get an entry with an empty list.
        if (context == null) {
            return null;
        }

        AisleConfigInfoOperation configInfoOperation = new AisleConfigInfoOperation(context);
        AisleStateInfoOperation stateInfoOperation = new AisleStateInfoOperation(context);
        List<AisleConfigInfo> configInfoList = configInfoOperation.queryAllAisleConfigInfo();
        if (!is12Column) {
            configInfoList = dealAisleInfoListWithNormalMode(configInfoList);
        }

        if (configInfoList == null || configInfoList.size() <= 0) {
            return null;
        }
        //按商品分组可用货道
        Map<String, List<AisleConfigInfo>> currentGoodsInfo = new HashMap<>();
        for (int i = 0; i < configInfoList.size(); i++) {
            if (currentGoodsInfo.containsKey(configInfoList.get(i).getGoodsCode())) {
                continue;
            }
            //找到符合条件的当前商品的所有货道
            List<AisleConfigInfo> aisleList = new ArrayList<>();
            for (int j = 0; j < configInfoList.size(); j++) {
                if (configInfoList.get(j).getGoodsCode().equals(configInfoList.get(i).getGoodsCode())
                        && configInfoList.get(j).getAisleRepertory() > 0
                        && configInfoList.get(j).getAisleIsForbid() == 1
                        && (TextUtils.isEmpty(configInfoList.get(j).getDisableTime())
                        || DateUtil.checkDateComparison(DateUtil.DateToString(new Date(),
                        DateUtil.DateStyle.YYYY_MM_DD), configInfoList.get(j).getDisableTime(),
                        DateUtil.DateStyle.YYYY_MM_DD))) {
                    AisleStateInfo curAisleState = stateInfoOperation.queryAisleStateInfoWithAisleNum(configInfoList.get(j).getAisleNum());
                    if (curAisleState != null && curAisleState.getAisleState() == 0) {
                        aisleList.add(configInfoList.get(j));
                    }
                }
            }
            //根据商品有效期对当前商品所有货道进行排序
            aisleList = MergeUtil.sortByDisableTime(aisleList);
            currentGoodsInfo.put(configInfoList.get(i).getGoodsCode(), aisleList);
        }

        return currentGoodsInfo;
    }

    /**
     * 获取商品对应的所有货道剩余库存信息
     */
    private static Map<String, List<SurplusInventoryInfo>> getSurplusInventoryInfo(Context context,
                                                                                   Map<String, List<AisleConfigInfo>> orderGoodsInfo,
                                                                                   boolean is12Column) {
        // For each goods code, loads its surplus rows and keeps those whose aisle is in that
        // goods' usable list. Goods without surplus rows are left out of the map; goods with rows
        // but none usable get an empty list.
        if (context == null || orderGoodsInfo == null || orderGoodsInfo.size() <= 0) {
            return null;
        }

        SurplusInventoryInfoOperation inventoryInfoOperation = new SurplusInventoryInfoOperation(context);
        Map<String, List<SurplusInventoryInfo>> currentInventoryInfo = new HashMap<>();

        for (Map.Entry<String, List<AisleConfigInfo>> curInfo : orderGoodsInfo.entrySet()) {
            if (curInfo != null) {
                String goodsCode = curInfo.getKey();
                List<String> aisleInfo = new ArrayList<>();
                List<AisleConfigInfo> tempAisleInfo = curInfo.getValue();
                if (tempAisleInfo != null && tempAisleInfo.size() > 0) {
                    for (int i = 0; i < tempAisleInfo.size(); i++) {
                        aisleInfo.add(tempAisleInfo.get(i).getAisleNum());
                    }
                }
                if (TextUtils.isEmpty(goodsCode)) {
                    continue;
                }
                List<SurplusInventoryInfo> inventoryInfoList =
                        inventoryInfoOperation.queryAllSurplusInventoryInfoWithGoodsCode(goodsCode);
                if (inventoryInfoList == null || inventoryInfoList.size() == 0) {
                    continue;
                }

                //过滤无商品的货道库存信息
                List<SurplusInventoryInfo> filterList = new ArrayList<>();
                for (int i = 0; i < inventoryInfoList.size(); i++) {
                    if (aisleInfo.contains(inventoryInfoList.get(i).getAisleNum())) {
                        filterList.add(inventoryInfoList.get(i));
                    }
                }
                currentInventoryInfo.put(goodsCode, filterList);
            }
        }

        return currentInventoryInfo;
    }

    //过滤出非12列的货道商品
    public static List<AisleConfigInfo> dealAisleInfoListWithNormalMode(List<AisleConfigInfo> orderDataList) {
        // Drops aisles whose number, widened to three characters by StringUtil and upper-cased,
        // has "A" or "B" as second or third character: "1A0" and "12B" go, "120" stays. A and B
        // are the hex digits for 10 and 11. Null for an empty input.
        if (orderDataList == null || orderDataList.size() == 0) {
            return null;
        }

        List<AisleConfigInfo> resultList = new ArrayList<>();
        for (int i = 0; i < orderDataList.size(); i++) {
            String curAisleNum = StringUtil.changeCharLength(orderDataList.get(i).getAisleNum(), 3).toUpperCase();
            if (curAisleNum.charAt(1) == 'A'
                    || curAisleNum.charAt(1) == 'B'
                    || curAisleNum.charAt(2) == 'A'
                    || curAisleNum.charAt(2) == 'B') {
                continue;
            }

            resultList.add(orderDataList.get(i));
        }

        return resultList;
    }

    private static List<AisleConfigInfo> getNeedToCheckAisleList(List<AisleConfigInfo> goodsInfo, List<SurplusInventoryInfo> selectDataList) {
        // When surplus rows exist and match, the candidates become those aisles in the surplus
        // list's order; otherwise all given aisles are used. Either way aisles without stock are
        // dropped; null comes back only for empty input.
        if (goodsInfo == null || goodsInfo.size() == 0) {
            return null;
        }

        List<AisleConfigInfo> checkList = new ArrayList<>();
        if (selectDataList != null && selectDataList.size() > 0) {
            for (int i = 0; i < selectDataList.size(); i++) {
                SurplusInventoryInfo inventoryInfo = selectDataList.get(i);
                for (int j = 0; j < goodsInfo.size(); j++) {
                    if (goodsInfo.get(j).getAisleNum().equals(inventoryInfo.getAisleNum())) {
                        checkList.add(goodsInfo.get(j));
                        break;
                    }
                }
            }
        }
        //如果有货道剩余库存信息，先按照剩余库存过滤，再检查货道库存
        if (checkList.size() != 0) {
            goodsInfo = checkList;
        }

        List<AisleConfigInfo> resultList = new ArrayList<>();
        for (int i = 0; i < goodsInfo.size(); i++) {
            if (goodsInfo.get(i).getAisleRepertory() > 0) {
                resultList.add(goodsInfo.get(i));
            }
        }

        return resultList;
    }

    private static Map<String, List<AisleConfigInfo>> dealSelectAisleDataMap(String goodsCode, String aisleNum, Map<String, List<AisleConfigInfo>> dataMap) {
        // Takes one unit off the chosen aisle in the map, never below 0. The objects change in
        // place, so the caller's lists see it too; nothing is written to the database.
        if (TextUtils.isEmpty(goodsCode) || TextUtils.isEmpty(aisleNum) || dataMap == null) {
            return dataMap;
        }
        List<AisleConfigInfo> configInfoList = dataMap.get(goodsCode);
        if (configInfoList == null || configInfoList.size() == 0) {
            return dataMap;
        }

        AisleConfigInfo dealConfigInfo;
        for (int i = 0; i < configInfoList.size(); i++) {
            dealConfigInfo = configInfoList.get(i);
            if (dealConfigInfo.getAisleNum().equals(aisleNum)) {
                int curValue = dealConfigInfo.getAisleRepertory();
                dealConfigInfo.setAisleRepertory(curValue >= 1 ? (curValue - 1) : 0);
                configInfoList.set(i, dealConfigInfo);
                break;
            }
        }
        dataMap.put(goodsCode, configInfoList);

        return dataMap;
    }

    private static Map<String, List<SurplusInventoryInfo>> dealSelectSurplusDataMap(String goodsCode, String aisleNum, Map<String, List<SurplusInventoryInfo>> dataMap) {
        // Same for the surplus map's liftInventory.
        if (TextUtils.isEmpty(goodsCode) || TextUtils.isEmpty(aisleNum) || dataMap == null) {
            return dataMap;
        }
        List<SurplusInventoryInfo> surplusList = dataMap.get(goodsCode);
        if (surplusList == null || surplusList.size() == 0) {
            return dataMap;
        }

        SurplusInventoryInfo dealSurplusInfo;
        for (int i = 0; i < surplusList.size(); i++) {
            dealSurplusInfo = surplusList.get(i);
            if (dealSurplusInfo.getAisleNum().equals(aisleNum)) {
                int curValue = dealSurplusInfo.getLiftInventory();
                dealSurplusInfo.setLiftInventory(curValue >= 1 ? (curValue - 1) : 0);
                surplusList.set(i, dealSurplusInfo);
                break;
            }
        }
        dataMap.put(goodsCode, surplusList);

        return dataMap;
    }

    private void showShipProcessDialog(List<OrderItemInfo> shipGoods, String transId, String customPhone, boolean isPollShipment) {
        // One ship dialog at a time; a call while one is open does nothing. Goods updates from the
        // dialog refresh the matching list items, and its dismissal restarts the language timer
        // and auto-clear, then removes the transaction from the queue, which leads to
        // checkSaveTmpData.
        if(shipDialog == null){
            shipDialog = new ShipProcessDialog(this,R.style.CardDialog,
                    width/5*3,height/5,
                    shipGoods,transId,customPhone,
                    curSaleControlInfo,isPollShipment,
                    isTwelveMode,isLiftMultiVendMode,
                    isSixNumShipMode,curHostFlag);
            shipDialog.setCanceledOnTouchOutside(false);
            shipDialog.setOnGoodsItemUpdateListener(new ShipProcessDialog.OnGoodsItemUpdateListener() {
                @Override
                public void onGoodsItemUpdate(List<OrderItemInfo> goods, PromotionInfo promotionInfo) {
                    logger.warn("need update info = " + (goods != null ? JSON.toJSONString(goods) : "null") + "@@@promotion = " + (promotionInfo != null ? JSON.toJSONString(promotionInfo) : "null"));
                    itemGoodsUpdate(goods,promotionInfo);
                }
            });
            shipDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    setResumeLanguageState(true);
                    shipDialog = null;
                    removeShipmentOrder(transId);
                    if(fGoodsList != null){
                        fGoodsList.removeAutoClearCartDelay(true);
                        fGoodsList.setAutoScrollState(true,-1L);
                    }
                    if(fAisleGoods != null){
                        fAisleGoods.removeAutoClearCartDelay(true);
                    }
                }
            });
            shipDialog.show();
        }
    }

    /**
     * Stored entries are "id_payWay" or "id_payWay#balance". Only the id before '_' is
     * compared, and only the first match is removed.
     */
    private void removeShipmentOrder(String curOrder){
        if(needShipmentOrder != null && needShipmentOrder.size() > 0 && !TextUtils.isEmpty(curOrder)){
            for(int i = 0;i < needShipmentOrder.size();i++){
                String storeOrder = needShipmentOrder.get(i);
                if(storeOrder.contains("#")){
                    // Example: "T1_50#2.00" gives "T1" here, so removeShipmentOrder("T1") removes
                    // that entry.
                    if(curOrder.equals(storeOrder.split("#")[0].split("_")[0])){
                        needShipmentOrder.remove(i);
                        break;
                    }
                } else {
                    if(storeOrder.split("_")[0].equals(curOrder)){
                        needShipmentOrder.remove(i);
                        break;
                    }
                }
            }
        }

        // MSG_SHIPMENT_PROCESS_FINISH is sent every time, even when nothing was removed or curOrder is empty.
        mHandler.sendEmptyMessage(MSG_SHIPMENT_PROCESS_FINISH);
    }

    private void checkSaveTmpData() {
        // Called after each shipment ends. A queued entry starts next and stays in the queue until
        // its own dialog is dismissed. An empty queue ends the shipment phase: flags reset, saver
        // allowed, ad videos paused earlier resume at volume 0 (arg1 1), deferred stock, dex and
        // aisle-config work is replayed, and the door is notified.
        if(oDialog != null){
            if(oDialog.isShowing()){
                oDialog.dismiss();
            }
            oDialog = null;
        }
        if(needShipmentOrder != null && needShipmentOrder.size() > 0){
            String curOrder = needShipmentOrder.get(0);
            Message msg = mHandler.obtainMessage();
            msg.what = MSG_CREATE_SHIPMENT_INFO;
            msg.obj = curOrder;
            mHandler.sendMessage(msg);
        } else {
            enterShipmentProcess = false;
            isPaid = false;
            setScreenSaverState(true);

            Message msg = mHandler.obtainMessage();
            msg.what = MSG_CONTROL_AD_VOLUME;
            msg.arg1 = 1;
            mHandler.sendMessage(msg);

            if(isNeedSyncStockFromNet){
                isNeedSyncStockFromNet = false;
                mHandler.sendEmptyMessage(MSG_SYNC_STOCK_FROM_NET);
            }
            if(isNeedDealDexDate){
                isNeedDealDexDate = false;
                showDexOperationHint(true);
            }
            if(isNeedSyncAisleConfig){
                isNeedSyncAisleConfig = false;
                logger.warn("sync aisle config : ship finish");
                mHandler.sendEmptyMessage(MSG_SYNC_AISLE_CONFIG);
            }

            notifyDoorStateValue(true);
        }
    }

    private void controlAdState(boolean isStop) {
        // isStop true sets volume 0 and resumes a video paused by an earlier call; false sets
        // volume 1 and pauses a visible playing video, remembered in isTopVideoPause and
        // isBottomVideoPause. Only switched-on areas are touched.
        isSilencePlay = isStop;
        if(topAdFunctionState){
            topAdVideo.setVideoVolume(isSilencePlay ? 0f: 1f);
            if(isSilencePlay){
                if(topAdVideo.getVisibility() == View.VISIBLE && isTopVideoPause){
                    topAdVideo.start();
                    isTopVideoPause = false;
                }
            } else {
                if(topAdVideo.getVisibility() == View.VISIBLE && topAdVideo.isPlaying()){
                    topAdVideo.pause();
                    isTopVideoPause = true;
                }
            }
        }
        if(bottomAdFunctionState){
            bottomAdVideo.setVideoVolume(!isSilencePlay ? 1f : 0f);
            if(isSilencePlay){
                if(bottomAdVideo.getVisibility() == View.VISIBLE && isBottomVideoPause){
                    bottomAdVideo.start();
                    isBottomVideoPause = false;
                }
            } else {
                if(bottomAdVideo.getVisibility() == View.VISIBLE && bottomAdVideo.isPlaying()){
                    bottomAdVideo.pause();
                    isBottomVideoPause = true;
                }
            }
        }
    }

    private void itemGoodsUpdate(List<OrderItemInfo> updateGoods, PromotionInfo promotionInfo) {
        // After shipping, the shipped lines refresh the view: the aisle view takes the order
        // lines, the goods list takes their distinct codes plus the promotion goods.
        if(updateGoods != null && updateGoods.size() > 0){
            if (flagSaleModeValue == Keys.SALE_AISLE_GOODS) {
                if(fAisleGoods != null){
                    fAisleGoods.updateItemGoods(updateGoods);
                }
            } else {
                List<String> goodsList = getShipGoodsList(updateGoods,promotionInfo != null ? promotionInfo.getPromotionGoods() : "");
                if(goodsList != null && goodsList.size() > 0){
                    if(fGoodsList != null){
                        fGoodsList.updateItemGoods(goodsList);
                    }
                }
            }
        }
    }

    private List<String> getShipGoodsList(List<OrderItemInfo> updateGoods,String promotionGoods) {
        // Distinct goods codes of the lines, followed by the promotion's "@"-separated codes
        // unless it is "all"; those are appended without removing repeats, so A, A, B with "C@A"
        // gives [A, B, C, A]. Null for no lines.
        List<String> goodsList = null;
        if(updateGoods != null && updateGoods.size() > 0){
            goodsList = new ArrayList<>();
            for(int i = 0;i < updateGoods.size();i++){
                if(!goodsList.contains(updateGoods.get(i).getGoodsCode())){
                    goodsList.add(updateGoods.get(i).getGoodsCode());
                }
            }
            if(!TextUtils.isEmpty(promotionGoods) && !promotionGoods.equals("all")){
                String[] goods = promotionGoods.split("@");
                List<String> promoGoodsList = new ArrayList<>();
                Collections.addAll(promoGoodsList, goods);
                goodsList.addAll(promoGoodsList);
            }
        }
        return goodsList;
    }

    private void changeSelectLanguage(String language){
        // Ignores empty or unchanged codes. Otherwise the app locale changes, the device hint and
        // three fragments reload their text, and savedPollInfo is cleared so the next serial poll
        // is processed even if unchanged.
        if(!TextUtils.isEmpty(language)){
            if(!language.equals(curSelectLanguage)){
                LanguageUtil.updateApplicationLocale(this,language);
                curSelectLanguage = language;
                deviceHint.setText(getString(R.string.device_id_hint));
                if(fGoodsList != null){
                    fGoodsList.syncLanguage();
                }
                if(fCombine != null){
                    fCombine.syncLanguage();
                }
                if(fCart != null){
                    fCart.syncLanguage();
                }
                savedPollInfo = "";
            }
        }
    }

    private void resumeSelectLanguage(String languageCode) {
        // Called 60 s after the last language tap with the locale now in use. When it differs from
        // LanguageUtil.getLocalSetLanguage, that saved language is applied again, marked in the
        // adapter and scrolled into view.
        if(!TextUtils.isEmpty(languageCode) && (!languageCode.equals(LanguageUtil.getLocalSetLanguage(this)))){
            String languageStr = LanguageUtil.getLocalSetLanguage(this);
            changeSelectLanguage(languageStr);
            if(lAdapter != null){
                lAdapter.updateSelectLanguage(languageStr);
            }
            //region 获取目前使用中的语言选择信息
            List<String> languageSelectInfo = new ArrayList<>();
            String configInfo = FileUtil.getConsumerLanguageSelectInfo(this);
            if(!TextUtils.isEmpty(configInfo)){
                languageSelectInfo = JSON.parseArray(configInfo,String.class);
            } else {
                if(LanguageUtil.supportAllLanguages != null && LanguageUtil.supportAllLanguages.size() > 0){
                    for(Map.Entry<String, ?> language : LanguageUtil.supportAllLanguages.entrySet()){
                        if(language != null){
                            languageSelectInfo.add(language.getKey());
                        }
                    }
                }
            }
            if(languageSelectInfo != null && languageSelectInfo.contains(languageStr)){
                if(languageSelect != null){
                    languageSelect.scrollToPosition(languageSelectInfo.indexOf(languageStr));
                }
            }
            //endregion
        }
        savedPollInfo = "";
    }

    private String getCurUsedLanguage() {
        // Returns Locale.toString, such as "en_US"; English when no locale is set.
        Locale languageLocale = null;
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.N){
            languageLocale = this.getResources().getConfiguration().getLocales().get(0);
        } else {
            languageLocale = this.getResources().getConfiguration().locale;
        }
        return languageLocale == null ? LanguageConstant.ENGLISH : languageLocale.toString();
    }

    private void syncStockInfo() {
        // Asks the app host for aisle stock ("query_aisle_state"). A non-empty parsed list is
        // saved and reloads the goods list; failures are only logged.
        Map<String,String> params = new HashMap<>();
        if(curHostFlag == 3){
            params.put("machineNum", FileUtil.getMachineNum());
        } else {
            params.put("machine_num", FileUtil.getMachineNum());
        }
        new OkHttpsUtil().sendPostRequestWithAppHost(OkHttpsUtil.getCurUsedAppHostName(curHostFlag,OkHttpsUtil.checkSpecialHost("query_aisle_state")),
                OkHttpsUtil.dealSpecialUrl(curHostFlag,"query_aisle_state") + (curHostFlag == 3 ? ".do" : ""),
                OkHttpsUtil.isStringBodyRequest(curHostFlag,"query_aisle_state"),
                params, null, new OkHttpsUtil.CallBack() {
            @Override
            public void onSuccess(String response) {
                logger.warn("sync_stock success response = " + (!TextUtils.isEmpty(response) ? response : "null"));
                if(!TextUtils.isEmpty(response)){
                    if(!response.contains("<html")){
                        String stockInfo = parseQueryAisleStockDetailInfo(curHostFlag,response);
                        if(!TextUtils.isEmpty(stockInfo)){
                            List<WebRemoteStockInfo> stockInfoList = JSON.parseArray(stockInfo,WebRemoteStockInfo.class);
                            if(stockInfoList != null && stockInfoList.size() > 0){
                                saveNewStockInfo(stockInfoList);
                                // MSG_INIT_GOODS_LIST is sent only after a non-empty stock list has been
                                // saved.
                                mHandler.sendEmptyMessage(MSG_INIT_GOODS_LIST);
                            }
                        }
                    }
                }
            }

            @Override
            public void onFailure(String errorMsg) {
                logger.warn("sync_stock fail msg = " + (!TextUtils.isEmpty(errorMsg) ? errorMsg : "null"));
            }
        });
    }

    public static String parseQueryAisleStockDetailInfo(int hostFlag,String curStr){
        // Host 3 replies with a numeric "status", and status 1000 yields its "data"; hosts 1 and 2
        // use BaseInfo and need both codes "SUCCESS". Any other host, reply or status gives "".
        String stockInfo = "";
        if(TextUtils.isEmpty(curStr)){
            return stockInfo;
        }
        if(hostFlag == 3){
            JSONObject allInfo = JSON.parseObject(curStr);
            if (allInfo != null){
                if(allInfo.getLongValue("status") == 1000){
                    stockInfo = allInfo.getString("data");
                }
            }
        } else if (hostFlag == 2 || hostFlag == 1) {
            BaseInfo jsonResponse = JSON.parseObject(curStr, BaseInfo.class);
            if(jsonResponse != null){
                if(jsonResponse.getReturn_code().equals("SUCCESS") && jsonResponse.getResult_code().equals("SUCCESS")){
                    stockInfo = jsonResponse.getData();
                }
            }
        }
        return stockInfo;
    }

    private void saveNewStockInfo(List<WebRemoteStockInfo> stocks) {
        //更新本地状态
        if(stocks != null && stocks.size() > 0){
            Map<String,WebRemoteStockInfo> targetStocks = new HashMap<>();
            for(int i = 0;i < stocks.size();i++){
                targetStocks.put(stocks.get(i).getAisleNum(),stocks.get(i));
            }
            AisleConfigInfoOperation aisleOperation = new AisleConfigInfoOperation(MainActivity.this);
            List<AisleConfigInfo> aisleConfigs = aisleOperation.queryAllAisleConfigInfo();
            if(aisleConfigs != null && aisleConfigs.size() > 0){
                for(int i = 0;i < aisleConfigs.size();i++){
                    AisleConfigInfo curConfig = aisleConfigs.get(i);
                    if(targetStocks.containsKey(curConfig.getAisleNum())){
                        WebRemoteStockInfo webStock = targetStocks.get(curConfig.getAisleNum());
                        if(webStock != null && webStock.getGoodsNum() == Long.parseLong(curConfig.getGoodsCode())){
                            BigDecimal bd = new BigDecimal(webStock.getStock());
                            curConfig.setAisleRepertory(bd.intValue());
                            curConfig.setFillState(curConfig.getAisleRepertory() == curConfig.getAisleCapacity());
                            aisleConfigs.set(i,curConfig);
                        }
                    }
                }
                aisleOperation.saveAllAisleConfigInfo(aisleConfigs);

                saveNewSortGoods(aisleConfigs);
            }
        }
    }

    private void saveNewSortGoods(List<AisleConfigInfo> allAisles) {
        // Rebuilds the merged goods list in "sp_sort_goods_merged" but keeps the saved order:
        // goods already listed keep their place, new goods go to the end, vanished goods drop out.
        // Example: saved [B, A] and merged [A, B, C] give [B, A, C]. An empty merge leaves the
        // saved list as it was.
        if(allAisles != null && allAisles.size() > 0){
            SharedPreferences sharedPreferences = getSharedPreferences("sp_sort_goods_merged", 0);
            SharedPreferences.Editor editor = sharedPreferences.edit();

            String listInfo = sharedPreferences.getString("keys_goods_info", "");
            if (!TextUtils.isEmpty(listInfo)) {
                List<MergedGoodsInfo> parseList = JSON.parseArray(listInfo, MergedGoodsInfo.class);
                if (parseList != null && parseList.size() > 0) {
                    List<MergedGoodsInfo> goodsSort = MergeUtil.mergeGoods(allAisles);
                    if (goodsSort != null && goodsSort.size() > 0) {
                        List<MergedGoodsInfo> resultList = new ArrayList<>();
                        for (int i = 0; i < parseList.size(); i++) {
                            MergedGoodsInfo mergedTmp = parseList.get(i);
                            for (int j = 0; j < goodsSort.size(); j++) {
                                if (goodsSort.get(j).getGoodsCode().equals(mergedTmp.getGoodsCode())) {
                                    resultList.add(goodsSort.get(j));
                                    goodsSort.remove(j);
                                    break;
                                }
                            }
                        }
                        if (goodsSort.size() > 0) {
                            resultList.addAll(goodsSort);
                        }
                        editor.putString("keys_goods_info", JSON.toJSONString(resultList));
                        editor.apply();
                    } else {
                        editor.apply();
                    }
                } else {
                    List<MergedGoodsInfo> resultInfo = MergeUtil.mergeGoods(allAisles);
                    editor.putString("keys_goods_info", JSON.toJSONString(resultInfo));
                    editor.apply();
                }
            } else {
                List<MergedGoodsInfo> resultInfo = MergeUtil.mergeGoods(allAisles);
                editor.putString("keys_goods_info", JSON.toJSONString(resultInfo));
                editor.apply();
            }
        }
    }

    private void showDexOperationHint(boolean isShow) {
        // Showing opens the dex hint once but posts "event_deal_dex_data" on every call; hiding
        // closes it.
        if(isShow){
            if(aDialog == null){
                aDialog = new AwesomeDialog(MainActivity.this,5);
                aDialog.setCanceledOnTouchOutside(false);
                aDialog.setTitleText(getString(R.string.dex_sync_hint));
                aDialog.show();
                aDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        aDialog = null;
                    }
                });
            }
            //执行dex数据开始处理
            EventMsg eventMsg = new EventMsg();
            eventMsg.setMsgVariety("event_deal_dex_data");
            eventMsg.setMsgValue("deal_dex");
            EventBus.getDefault().post(eventMsg);
        } else {
            if(aDialog != null){
                if(aDialog.isShowing()){
                    aDialog.dismiss();
                }
                aDialog = null;
            }
        }
    }

    /**
     * use the screen refresh image to generate a screen shot file
     *
     * @return the file path
     */
    private String createScreenShot() {
        // Stacks areas top to bottom: a visible ad video adds the frame at its current position
        // read from its file (milliseconds times 1000, since getFrameAtTime takes microseconds),
        // falling back to FileUtil.takeScreenShot without a frame; other areas are cropped from a
        // view capture. On 1080 x 1920 with both ads on, the pieces are 607, 893 and 420 px high.
        // Saved as a time-stamped PNG under FileUtil.SCREEN_SHOT_PATH; "" when nothing was
        // captured.
        int adHeight = width * 9 / 16, videoAdHeight = (height / 32) * 7;

        Bitmap topImageBitmap, bottomImageBitmap;

        MediaMetadataRetriever topMedia = new MediaMetadataRetriever(),
                bottomMedia = new MediaMetadataRetriever();
        Bitmap result;

        if (topAdFunctionState && bottomAdFunctionState) { // 都有广告
            int timeLong = height - adHeight - videoAdHeight;

            if (topAdVideo != null && topAdVideo.getVisibility() == View.VISIBLE) {
                if (curTopAdPlayFilePath != null) {
                    topMedia.setDataSource(curTopAdPlayFilePath);
                    Bitmap frameBitmap = topMedia.getFrameAtTime(topAdVideo.getCurrentPosition() * 1000, MediaMetadataRetriever.OPTION_CLOSEST);
                    topImageBitmap = frameBitmap != null ? ImageUtil.zoomImage(frameBitmap, width, adHeight)
                            : FileUtil.takeScreenShot(this);
                } else {
                    topImageBitmap = null;
                }
            } else {
                Bitmap screenBitmap = getImageShot();
                topImageBitmap = screenBitmap != null ? Bitmap.createBitmap(screenBitmap, 0, 0, width, adHeight) : null;
            }

            if (bottomAdVideo != null && bottomAdVideo.getVisibility() == View.VISIBLE) {
                if (curBottomAdPlayFilePath != null) {
                    bottomMedia.setDataSource(curBottomAdPlayFilePath);
                    Bitmap frameBitmap = bottomMedia.getFrameAtTime(bottomAdVideo.getCurrentPosition() * 1000, MediaMetadataRetriever.OPTION_CLOSEST);
                    bottomImageBitmap = frameBitmap != null ? ImageUtil.zoomImage(frameBitmap, width, videoAdHeight)
                            : FileUtil.takeScreenShot(this);
                } else {
                    bottomImageBitmap = null;
                }
            } else {
                Bitmap screenBitmap = getImageShot();
                bottomImageBitmap = screenBitmap != null
                        ? Bitmap.createBitmap(screenBitmap, 0, height - videoAdHeight, width, videoAdHeight) : null;
            }

            Bitmap midScreenBitmap = getImageShot();
            Bitmap midImageBitmap = midScreenBitmap != null
                    ? Bitmap.createBitmap(midScreenBitmap, 0, adHeight, width, timeLong) : null;

            result = BitmapUtil.mergeBitmap_TB(BitmapUtil.mergeBitmap_TB(topImageBitmap, midImageBitmap, true),
                    bottomImageBitmap, true);

        } else if (!topAdFunctionState && bottomAdFunctionState) { // 只有底部广告
            int timeLong = height - videoAdHeight;

            if (bottomAdVideo != null && bottomAdVideo.getVisibility() == View.VISIBLE) {
                if (curBottomAdPlayFilePath != null) {
                    bottomMedia.setDataSource(curBottomAdPlayFilePath);
                    Bitmap frameBitmap = bottomMedia.getFrameAtTime(bottomAdVideo.getCurrentPosition() * 1000, MediaMetadataRetriever.OPTION_CLOSEST);
                    bottomImageBitmap = frameBitmap != null ? ImageUtil.zoomImage(frameBitmap, width, videoAdHeight)
                            : FileUtil.takeScreenShot(this);
                } else {
                    bottomImageBitmap = null;
                }
            } else {
                Bitmap screenBitmap = getImageShot();
                bottomImageBitmap = screenBitmap != null
                        ? Bitmap.createBitmap(screenBitmap, 0, height - videoAdHeight, width, videoAdHeight) : null;
            }

            Bitmap midScreenBitmap = getImageShot();
            Bitmap midImageBitmap = midScreenBitmap != null
                    ? Bitmap.createBitmap(midScreenBitmap, 0, 0, width, timeLong) : null;

            result = BitmapUtil.mergeBitmap_TB(midImageBitmap, bottomImageBitmap, true);

        } else if (topAdFunctionState && !bottomAdFunctionState) { // 只有顶部广告
            int timeLong = height - adHeight;

            if (topAdVideo != null && topAdVideo.getVisibility() == View.VISIBLE) {
                if (curTopAdPlayFilePath != null) {
                    topMedia.setDataSource(curTopAdPlayFilePath);
                    Bitmap frameBitmap = topMedia.getFrameAtTime(topAdVideo.getCurrentPosition() * 1000, MediaMetadataRetriever.OPTION_CLOSEST);
                    topImageBitmap = frameBitmap != null ? ImageUtil.zoomImage(frameBitmap, width, adHeight)
                            : FileUtil.takeScreenShot(this);
                } else {
                    topImageBitmap = null;
                }
            } else {
                Bitmap screenBitmap = getImageShot();
                topImageBitmap = screenBitmap != null ? Bitmap.createBitmap(screenBitmap, 0, 0, width, adHeight) : null;
            }

            Bitmap midScreenBitmap = getImageShot();
            Bitmap midImageBitmap = midScreenBitmap != null
                    ? Bitmap.createBitmap(midScreenBitmap, 0, adHeight, width, timeLong) : null;

            result = BitmapUtil.mergeBitmap_TB(topImageBitmap, midImageBitmap, true);
        } else { // 都没有广告
            int timeLong = height;

            Bitmap screenBitmap = getImageShot();
            result = screenBitmap != null ? Bitmap.createBitmap(screenBitmap, 0, 0, width, timeLong) : null;
        }

        if (result == null)
            return "";

        String screenShotCompletePath = FileUtil.SCREEN_SHOT_PATH + File.separator + DateUtil.DateToString
                (new Date(), DateUtil.DateStyle.YYYYMMDDHHMMSS) + ".png";
        FileUtil.saveScreenShot(this, result, FileUtil.SCREEN_SHOT_PATH, screenShotCompletePath);
        return screenShotCompletePath;
    }

    /**
     * intercept the current screen and set it as an image
     *
     * @return image
     */
    private Bitmap getImageShot() {
        // Renders the decor view through its drawing cache and copies a screen-sized bitmap before
        // the cache is destroyed, so the returned bitmap outlives it.
        View view = getWindow().getDecorView();
        view.setDrawingCacheEnabled(true);
        view.buildDrawingCache();
        Bitmap bitmap = view.getDrawingCache();
        ScreenUtil screenUtil = new ScreenUtil(this);
        bitmap = Bitmap.createBitmap(bitmap, 0, 0, screenUtil.getWidth(), screenUtil.getHeight());
        view.destroyDrawingCache();
        return bitmap;
    }

    /**
     * post screen shot file to web
     *
     * @param parameter string
     */
    private void postScreenShotFile(String parameter) {
        // The parameter is "uploadUrl@@@filePath" from MSG_SCREEN_SHOT; the file goes up as a form
        // and the result is only logged.
        if (TextUtils.isEmpty(parameter) || !parameter.contains("@@@"))
            return;

        String[] array = parameter.split("@@@");

        OkHttpsUtil util = new OkHttpsUtil();

        util.sendFileWithForm(array[0], array[1], new OkHttpsUtil.CallBack() {
            @Override
            public void onSuccess(String result) {
                logger.warn("post file success = " + (TextUtils.isEmpty(result) ? "null" : result));
            }

            @Override
            public void onFailure(String result) {
                logger.warn("post file fail = " + (TextUtils.isEmpty(result) ? "null" : result));
            }
        });
    }

    /**
     * get aisle config info from web server
     */
    private void syncAisleInfo() {
        // Downloads the aisle configuration and turns each entry into an AisleConfigInfo with zero
        // stock, price rounded half up to 2 places ("2.345" gives 2.35), cabinet from the aisle
        // number's first hex digit and id from the whole number read as hex, at least 1 ("110"
        // gives 272). saveCurrentAisleInfo then merges in the old stock.
        if (TextUtils.isEmpty(FileUtil.getMachineNum()))
            return;

        Map<String, String> parameterMap = new HashMap<>();

        parameterMap.put("machine_num", FileUtil.getMachineNum());

        String sign = Md5Util.getSignWithArray(new String[]{"machine_num"}, new String[]{FileUtil.getMachineNum()});

        parameterMap.put("sign", sign);

        OkHttpsUtil util = new OkHttpsUtil();

        util.sendPostRequest(OkHttpsUtil.getCurUsedMainHostName(curHostFlag), "aisleConfig", parameterMap, new OkHttpsUtil.CallBack() {
            @Override
            public void onSuccess(String result) {
                logger.warn("aisleConfig = " + (TextUtils.isEmpty(result) ? "null" : result));

                if (TextUtils.isEmpty(result) || result.contains("<html"))
                    return;

                BaseInfo base = JSON.parseObject(result, BaseInfo.class);

                if (base != null && base.getReturn_code().equals("SUCCESS")
                        && base.getResult_code().equals("SUCCESS") && !TextUtils.isEmpty(base.getData())) {
                    List<WebGoodsInfo> webGoodsList = JSON.parseArray(base.getData(), WebGoodsInfo.class);

                    if (webGoodsList != null && webGoodsList.size() > 0) {
                        List<AisleConfigInfo> aisleConfigInfoList = new ArrayList<>();
                        AisleConfigInfo aisleConfigInfo;
                        for (int i = 0; i < webGoodsList.size(); i++) {
                            WebGoodsInfo goods = webGoodsList.get(i);
                            aisleConfigInfo = new AisleConfigInfo();
                            // Missing numeric fields default to 0; every aisle starts with
                            // threshold 1, motor 0 and variety 0.
                            aisleConfigInfo.setAisleCapacity(!TextUtils.isEmpty(goods.getDuct_count()) ? Integer.parseInt(goods.getDuct_count()) : 0);
                            aisleConfigInfo.setAisleIsForbid(!TextUtils.isEmpty(goods.getDuct_code()) ? Integer.parseInt(goods.getDuct_code()) : 0);
                            aisleConfigInfo.setAisleNum(goods.getDuct_num());
                            aisleConfigInfo.setAislePrice(!TextUtils.isEmpty(goods.getDuct_price()) ? new BigDecimal(goods.getDuct_price()).setScale
                                    (2, RoundingMode.HALF_UP).doubleValue() : 0.0);
                            aisleConfigInfo.setAisleRepertory(0);
                            aisleConfigInfo.setFillState(false);
                            aisleConfigInfo.setAisleThreshold(1);
                            aisleConfigInfo.setMotorNum(0);
                            aisleConfigInfo.setAisleVariety(0);
                            aisleConfigInfo.setCabinetNum(Long.parseLong(goods.getDuct_num().substring(0, 1), 16));
                            aisleConfigInfo.setGoodsCode(goods.getGoods_code());
                            aisleConfigInfo.setGoodsDescribe(goods.getGoods_info());
                            aisleConfigInfo.setGoodsImageNetPath(goods.getGoods_add());
                            aisleConfigInfo.setGoodsName(goods.getGoods_name());
                            aisleConfigInfo.setGoodsPriority(goods.getGoods_priority());
                            aisleConfigInfo.setGoodsSpecification(goods.getGoods_norms());
                            aisleConfigInfo.setGoodsVariety(goods.getGoods_category());
                            aisleConfigInfo.setDisableTime(!TextUtils.isEmpty(goods.getExpiry_date()) ? goods.getExpiry_date() : "");
                            aisleConfigInfo.setAgeLimit(!TextUtils.isEmpty(goods.getAge_limit()) ? new BigDecimal(goods.getAge_limit()).intValue() : 0);
                            long id = Long.parseLong(goods.getDuct_num(), 16);
                            if (id < 1)
                                id = 1;
                            aisleConfigInfo.setId(id);
                            aisleConfigInfoList.add(aisleConfigInfo);
                        }
                        saveCurrentAisleInfo(aisleConfigInfoList);
                    }
                }
            }

            @Override
            public void onFailure(String result) {
                logger.error("ductConfig_error = " + result);
            }
        });
    }

    /**
     * save aisle config info to data table
     *
     * @param aisleConfigInfoList aisle config info
     */
    private void saveCurrentAisleInfo(List<AisleConfigInfo> aisleConfigInfoList) {
        // Keeps stock and disable date from the old row with the same aisle and goods, sets full
        // state from them, and queues every aisle whose price changed, matched by aisle alone.
        // Example: old "110" goods G at 2.00 with 5 units and new "110" G at 2.50 keeps 5 units
        // and queues a price order. The table is then replaced, sorted goods and aisle states
        // rebuilt, and any price orders started.
        if (aisleConfigInfoList != null && aisleConfigInfoList.size() > 0) {
            AisleConfigInfoOperation operation = new AisleConfigInfoOperation(this);
            List<AisleConfigInfo> oldAisleConfigInfoList = operation.queryAllAisleConfigInfo();
            if (oldAisleConfigInfoList != null && oldAisleConfigInfoList.size() > 0) { // sync operation
                for (int i = 0; i < aisleConfigInfoList.size(); i++) {
                    AisleConfigInfo aisleConfigInfo = aisleConfigInfoList.get(i);
                    for (int j = 0; j < oldAisleConfigInfoList.size(); j++) {
                        if (oldAisleConfigInfoList.get(j).getAisleNum().equals(aisleConfigInfo.getAisleNum()) &&
                                oldAisleConfigInfoList.get(j).getGoodsCode().equals(aisleConfigInfo.getGoodsCode())) {
                            aisleConfigInfo.setAisleRepertory(oldAisleConfigInfoList.get(j).getAisleRepertory());
                            aisleConfigInfo.setFillState(aisleConfigInfo.getAisleRepertory() == aisleConfigInfo.getAisleCapacity());
                            aisleConfigInfo.setDisableTime(oldAisleConfigInfoList.get(j).getDisableTime());
                            aisleConfigInfoList.set(i, aisleConfigInfo);
                            break;
                        }
                    }
                }
            }

            needSetAisleInfo = new ArrayList<>();

            if (oldAisleConfigInfoList != null && oldAisleConfigInfoList.size() > 0) {
                for (int i = 0; i < aisleConfigInfoList.size(); i++) {
                    AisleConfigInfo newAisleConfigInfo = aisleConfigInfoList.get(i);
                    for (int j = 0; j < oldAisleConfigInfoList.size(); j++) {
                        AisleConfigInfo oldAisleConfigInfo = oldAisleConfigInfoList.get(j);
                        if (oldAisleConfigInfo.getAisleNum().equals(newAisleConfigInfo.getAisleNum()) &&
                                newAisleConfigInfo.getAislePrice() != oldAisleConfigInfo.getAislePrice()) {
                            needSetAisleInfo.add(newAisleConfigInfo);
                            break;
                        }
                    }
                }
            }

            operation.emptyAllAisleConfigInfo();
            operation.saveAllAisleConfigInfo(aisleConfigInfoList);
            saveNewSortGoods(aisleConfigInfoList);
            saveAisleStateInfo(aisleConfigInfoList);
            // MSG_SET_NEW_AISLE_PRICE is posted only when some price changed, and its counter starts from zero.
            // MSG_INIT_GOODS_LIST is posted after every non-empty save.
            if (needSetAisleInfo != null && needSetAisleInfo.size() > 0) {
                setOrderCount = 0;
                mHandler.sendEmptyMessage(MSG_SET_NEW_AISLE_PRICE);
            }
            mHandler.sendEmptyMessage(MSG_INIT_GOODS_LIST);
        }
    }

    /**
     * save aisle info
     *
     * @param aisleConfigInfoList aisle config list
     */
    private void saveAisleStateInfo(List<AisleConfigInfo> aisleConfigInfoList) {
        // Keeps the existing state row of each aisle still configured, gives new aisles state 0
        // with the aisle's id and cabinet, and drops rows of aisles no longer configured by
        // rewriting the whole table.
        AisleStateInfoOperation stateOperation = new AisleStateInfoOperation(this);

        List<AisleStateInfo> oldAisleStateInfo = stateOperation.queryAllAisleStateInfo();

        if (oldAisleStateInfo != null && oldAisleStateInfo.size() > 0) {
            List<AisleStateInfo> newAisleStateInfo = new ArrayList<>();

            for (int i = 0; i < aisleConfigInfoList.size(); i++) {

                boolean isSameFlag = false;

                for (int j = 0; j < oldAisleStateInfo.size(); j++) {
                    if (aisleConfigInfoList.get(i).getAisleNum().equals(oldAisleStateInfo.get(j).getAisleNum())) {
                        newAisleStateInfo.add(oldAisleStateInfo.get(j));
                        isSameFlag = true;
                        break;
                    }
                }

                if (!isSameFlag) {
                    AisleStateInfo stateInfo = new AisleStateInfo();
                    stateInfo.setId(aisleConfigInfoList.get(i).getId());
                    // Here the first character of the aisle number is read as hex.
                    stateInfo.setCabinetId(Long.parseLong(aisleConfigInfoList.get(i).getAisleNum().substring(0, 1), 16));
                    stateInfo.setAisleNum(aisleConfigInfoList.get(i).getAisleNum());
                    stateInfo.setAisleState(0);
                    newAisleStateInfo.add(stateInfo);
                }
            }
            stateOperation.emptyAllAisleStateInfo();
            stateOperation.saveAllAisleStateInfo(newAisleStateInfo);
        } else {
            List<AisleStateInfo> newAisleStateInfo = new ArrayList<>();
            for (int i = 0; i < aisleConfigInfoList.size(); i++) {
                AisleStateInfo stateInfo = new AisleStateInfo();
                stateInfo.setId(aisleConfigInfoList.get(i).getId());
                stateInfo.setCabinetId(Long.parseLong(aisleConfigInfoList.get(i).getAisleNum().substring(0, 1), 16));
                stateInfo.setAisleNum(aisleConfigInfoList.get(i).getAisleNum());
                stateInfo.setAisleState(0);
                newAisleStateInfo.add(stateInfo);
            }
            stateOperation.saveAllAisleStateInfo(newAisleStateInfo);
        }
    }

    /**
     * set aisle prompt
     *
     * @param displayState display or hide
     */
    private void showSetAisleHint(boolean displayState) {
        // Shown while price orders run; sendOrderRunnable and the reply branch in onEventMsg hide
        // it after the last aisle.
        if (displayState) {
            if (aDialog == null) {
                aDialog = new AwesomeDialog(this, 5);
                aDialog.setCanceledOnTouchOutside(false);
                aDialog.setTitleText(getString(R.string.set_aisle_price_hint));
                aDialog.show();
                aDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        aDialog = null;
                    }
                });
            }
        } else {
            if (aDialog != null) {
                if (aDialog.isShowing()) {
                    aDialog.dismiss();
                }
                aDialog = null;
            }
        }
    }

    private void stopActiveActivity(String parameter) {
        // Finishes only for the exact value ".MainActivity".
        if (TextUtils.isEmpty(parameter) || !parameter.equals(".MainActivity"))
            return;

        finish();
    }

    private void notifyDoorStateValue(boolean value) {
        // Posts the door flag as "true" or "false": false before a shipment or manager entry, true
        // when the shipment queue is empty.
        EventMsg msg = new EventMsg();
        msg.setMsgVariety("event_door_state_use_info");
        msg.setMsgValue(String.valueOf(value));
        EventBus.getDefault().post(msg);
    }

    private void showInputDialog(String hintVariety) {
        // Any open saver closes first; only one PIN dialog exists at a time.
        if (TextUtils.isEmpty(hintVariety))
            return;

        if (sDialog != null) {
            if (sDialog.isShowing()) {
                sDialog.dismiss();
            }
            sDialog = null;
        }

        if (iDialog == null && !TextUtils.isEmpty(hintVariety)) {
            iDialog = new InputValueDialog(this, R.style.DialogInput, width / 5 * 3, height / 20 * 3,
                    getString(R.string.input_pin_number), "PIN", hintVariety);
            iDialog.setCanceledOnTouchOutside(false);
            iDialog.SetOnDialogButtonClickerListener(new InputValueDialog.OnDialogButtonClickerListener() {
                @Override
                public void onButtonClick(View view, String inputValue, String hintVariety) {
                    // Empty input is ignored. Only the "manager_mode" hint forwards the entered
                    // value, as MSG_INTO_MANAGER with the value in obj.
                    if (TextUtils.isEmpty(inputValue) || TextUtils.isEmpty(hintVariety))
                        return;

                    if (hintVariety.equals("manager_mode")) {

                        Message msg = mHandler.obtainMessage();
                        msg.what = MSG_INTO_MANAGER;
                        msg.obj = inputValue;
                        mHandler.sendMessage(msg);
                    }
                }
            });
            iDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    iDialog = null;
                }
            });
            iDialog.show();
        }
    }

    private void intoManagerModeOperation() {
        // Tells the door logic first, then asks for manager mode over EventBus; reached only after
        // MSG_INTO_MANAGER matched the saved password.
        notifyDoorStateValue(false);

        EventMsg msg = new EventMsg();
        msg.setMsgVariety("event_into_manager_by_mode_button");
        msg.setMsgValue("into");
        EventBus.getDefault().post(msg);
    }

    /**
     * 给订单的商品列表分配货道号
     * @param orderItems 订单的商品列表
     * @param isLimitColumnOut 是否避免从已选中的同一列分配货道
     * @return 分配货道号后的订单商品列表，库存无货或无货道时返回null
     */
    public static List<OrderItemInfo> calcShipAisleNumSuccessively(Context context, List<OrderItemInfo> orderItems, boolean refreshConfig, boolean isLimitColumnOut) {
        // Unlike calcShipAisleNum it ignores the surplus table and picks, among aisles sharing the
        // first stocked aisle's disable date, the one with the most stock. A later candidate is
        // weighed only once one is chosen, so when the first candidate's column is taken in limit
        // mode all candidate columns are released and the scan restarts. The third argument is
        // handed to getAisleConfigMap as its twelve-column flag. Each pick takes one unit, 1 going
        // to 0.
        if(context != null && orderItems != null && orderItems.size() > 0){
            //获取所有商品的货道列表
            Map<String, List<AisleConfigInfo>> goodsAisleMap = getAisleConfigMap(context, refreshConfig);
            logger.warn("current goods info = " + (goodsAisleMap != null ? JSON.toJSONString(goodsAisleMap) : "null"));
            if (goodsAisleMap != null && goodsAisleMap.size() > 0){
                Map<Integer, List<Integer>> selectAisleColumns = new HashMap<>();

                for (int i = 0; i < orderItems.size(); i++){
                    OrderItemInfo orderInfo = orderItems.get(i);
                    //获取该商品对应的货道
                    List<AisleConfigInfo> goodsAisles = goodsAisleMap.get(orderInfo.getGoodsCode());
                    if (goodsAisles != null){
                        int curAisleStock = 0;
                        String curAisleNum = "";
                        String curAisleDisableTime = "";
                        if (TextUtils.isEmpty(orderInfo.getAisleNum())){
                            //获取第一个有库存货道的禁用时间
                            for (int j = 0; j < goodsAisles.size(); j++) {
                                if (goodsAisles.get(j).getAisleRepertory() > 0){
                                    if (!TextUtils.isEmpty(goodsAisles.get(j).getDisableTime())){
                                        curAisleDisableTime = goodsAisles.get(j).getDisableTime();
                                    }
                                    break;
                                }
                            }
                            //查询相同禁用时间下数量最多的那一列库存
                            List<AisleConfigInfo> aisleConfigInfoList = getSameDisableTimeAisleConfigInfo(goodsAisles, curAisleDisableTime);
                            if (aisleConfigInfoList != null && aisleConfigInfoList.size() != 0) {
                                // Example: candidates "110" with 3 units and "121" with 5: "110"
                                // is taken first, then "121" replaces it because 5 > 3 and its
                                // column is free.
                                for (int k = 0; k < aisleConfigInfoList.size(); k++) {
                                    if (TextUtils.isEmpty(curAisleNum) && k == 0) {
                                        if (isCanAddShipAisle(isLimitColumnOut, selectAisleColumns, aisleConfigInfoList.get(k).getAisleNum())) {
                                            curAisleNum = aisleConfigInfoList.get(k).getAisleNum();
                                            curAisleStock = aisleConfigInfoList.get(k).getAisleRepertory();
                                        }
                                    } else if (!TextUtils.isEmpty(curAisleNum) && curAisleStock < aisleConfigInfoList.get(k).getAisleRepertory()) {
                                        if (isCanAddShipAisle(isLimitColumnOut, selectAisleColumns, aisleConfigInfoList.get(k).getAisleNum())) {
                                            curAisleNum = aisleConfigInfoList.get(k).getAisleNum();
                                            curAisleStock = aisleConfigInfoList.get(k).getAisleRepertory();
                                        }
                                    }
                                    if (k == (aisleConfigInfoList.size() - 1)) {
                                        if (TextUtils.isEmpty(curAisleNum) && isLimitColumnOut) {
                                            selectAisleColumns = removeAllNeedCheckColumn(selectAisleColumns, aisleConfigInfoList);
                                            k = -1;
                                        }
                                    }
                                }
                            } else {
                                return null;
                            }
                        } else {
                            curAisleNum = orderInfo.getAisleNum();
                        }
                        selectAisleColumns = addSelectAisleColumn(selectAisleColumns, curAisleNum);
                        orderInfo.setAisleNum(curAisleNum);
                        orderItems.set(i, orderInfo);
                        //设置该货道总数量为当前库存减1
                        for (int k = 0; k < goodsAisles.size(); k++) {
                            if (goodsAisles.get(k).getAisleNum().equals(curAisleNum)){
                                AisleConfigInfo aisleConfigInfo = goodsAisles.get(k);
                                int repertory = aisleConfigInfo.getAisleRepertory();
                                aisleConfigInfo.setAisleRepertory(repertory > 1 ? repertory - 1 : 0);
                                goodsAisles.set(k, aisleConfigInfo);
                                break;
                            }
                        }
                        goodsAisleMap.put(orderInfo.getGoodsCode(), goodsAisles);
                    } else {
                        return null;
                    }
                }
                //货道分配已经成功，返回修改后的orderItems。
                return orderItems;
            } else {
                return null;
            }
        } else {
            return null;
        }
    }

    /**
     * 通过禁用时间来查询相同的货道状况信息
     * @param aisleConfigInfoList 所有货道配置对象
     * @param curDisableTime 需要查询的禁用时间
     * @return 相同禁用时间下所有的货道
     */
    private static List<AisleConfigInfo> getSameDisableTimeAisleConfigInfo(List<AisleConfigInfo> aisleConfigInfoList, String curDisableTime) {
        // Keeps aisles whose disable date equals the given one; with "" it also keeps aisles whose
        // date is null. Null for an empty list or a null date.
        if (aisleConfigInfoList != null && aisleConfigInfoList.size() > 0 && curDisableTime != null) {
            List<AisleConfigInfo> sameAisleConfigInfoList = new ArrayList<>();
            for (int i = 0; i < aisleConfigInfoList.size(); i++) {
                if (aisleConfigInfoList.get(i).getDisableTime() != null && aisleConfigInfoList.get(i).getDisableTime().equals(curDisableTime)) {
                    sameAisleConfigInfoList.add(aisleConfigInfoList.get(i));
                } else if (aisleConfigInfoList.get(i).getDisableTime() == null && curDisableTime.equals("")) {
                    sameAisleConfigInfoList.add(aisleConfigInfoList.get(i));
                }
            }
            return sameAisleConfigInfoList;
        } else {
            return null;
        }
    }

    /**
     * 判断该货道的host和column作为值，是否在已经选中的货道列表中
     * @param isLimitColumnOut 是否需要检测host和column值在已经分配的货道中
     * @param existsList 已分配货道的host和column列表
     * @param needAddShipAisleNum 需要添加的分配的货道号
     * @return true代表可以添加
     *         false代表不可以添加
     */
    private static boolean isCanAddShipAisle(boolean isLimitColumnOut, Map<Integer, List<Integer>> existsList, String needAddShipAisleNum) {
        // Reads the first character as host and the third as column, both hex: "113" is host 1,
        // column 3, and with {1: [3]} already taken the answer is false. Without the limit flag
        // every non-empty aisle passes.
        if (TextUtils.isEmpty(needAddShipAisleNum)){
            return false;
        }
        if (!isLimitColumnOut){
            return true;
        }
        if (existsList == null){
            existsList = new HashMap<>();
        }
        //获取货道的host和column列号
        int needCheckHost = Integer.parseInt(needAddShipAisleNum.substring(0, 1), 16);
        int needCheckColumn = Integer.parseInt(needAddShipAisleNum.substring(2, 3), 16);
        List<Integer> hostColumn = existsList.get(needCheckHost) == null? new ArrayList<>() : existsList.get(needCheckHost);
        return !hostColumn.contains(needCheckColumn);
    }

    /**
     * 添加需要判断的货道列
     * @param aisleList 需要判断的货道列表
     * @param needAddActualAisleNum 需要添加的货道号
     * @return 添加货道后的货道信息
     */
    private static Map<Integer, List<Integer>> addSelectAisleColumn(Map<Integer, List<Integer>> aisleList, String needAddActualAisleNum){
        // Records the aisle's host and column; the same column can be added more than once.
        if (TextUtils.isEmpty(needAddActualAisleNum)){
            return aisleList;
        }
        if (aisleList == null){
            aisleList = new HashMap<>();
        }
        //获取货道的host和column列号
        int needCheckHost = Integer.parseInt(needAddActualAisleNum.substring(0, 1), 16);
        int needCheckColumn = Integer.parseInt(needAddActualAisleNum.substring(2, 3), 16);
        List<Integer> hostColumn = aisleList.get(needCheckHost);
        if (hostColumn == null){
            hostColumn = new ArrayList<>();
        }
        hostColumn.add(needCheckColumn);
        aisleList.put(needCheckHost, hostColumn);
        return aisleList;
    }

    /**
     * 将需要列判断的货道移除掉
     * @param aisleList 原有判断的货道
     * @param removeAisleList 需要移除的货道
     * @return 移除货道后的货道信息
     */
    private static Map<Integer, List<Integer>> removeAllNeedCheckColumn(Map<Integer, List<Integer>> aisleList, List<AisleConfigInfo> removeAisleList){
        // Removes every occurrence of each candidate's column from its host's list, freeing those
        // columns for a new scan.
        if (aisleList == null || aisleList.size() == 0 || removeAisleList == null || removeAisleList.size() == 0){
            return aisleList;
        }
        for (int i = 0; i < removeAisleList.size(); i++){
            AisleConfigInfo removeAisle = removeAisleList.get(i);
            //获取货道的host和column列号
            int needCheckHost = Integer.parseInt(removeAisle.getAisleNum().substring(0, 1), 16);
            int needCheckColumn = Integer.parseInt(removeAisle.getAisleNum().substring(2, 3), 16);
            List<Integer> hostColumn = aisleList.get(needCheckHost);
            if (hostColumn != null){
                List<Integer> resetHostColumn = new ArrayList<>();
                for (int j = 0; j < hostColumn.size(); j++) {
                    if (hostColumn.get(j) != needCheckColumn){
                        resetHostColumn.add(hostColumn.get(j));
                    }
                }
                aisleList.put(needCheckHost, resetHostColumn);
            }
        }
        return aisleList;
    }

    /**
     * 设置售卖页面显示状态
     * @param toShow 售卖页面显示状态
     */
    private void setSalePageAdState(boolean toShow) {
        /**
         * 顶部广告视频播放暂停
         */
        if (topAdFunctionState) {
            // true resumes a paused ad video or, when the image view is showing, restarts the
            // image loop; false pauses a playing video or removes the pending image step.
            if (toShow) {
                if (topAdVideo.getVisibility() == View.VISIBLE) {
                    if (isTopVideoPause) {
                        topAdVideo.start();
                        isTopVideoPause = false;
                    }
                } else {
                    mHandler.sendEmptyMessage(MSG_PLAY_TOP_AD);
                }
            } else {
                if (topAdVideo.getVisibility() == View.VISIBLE) {
                    if (topAdVideo.isPlaying()) {
                        topAdVideo.pause();
                        isTopVideoPause = true;
                    }
                } else {
                    mHandler.removeMessages(MSG_PLAY_TOP_AD);
                }
            }
        }

        /**
         * 底部广告视频播放暂停
         */
        if (bottomAdFunctionState) {
            if (toShow) {
                if (bottomAdVideo.getVisibility() == View.VISIBLE) {
                    if (isBottomVideoPause) {
                        bottomAdVideo.start();
                        isBottomVideoPause = false;
                    }
                } else  {
                    mHandler.sendEmptyMessage(MSG_PLAY_BOTTOM_AD);
                }
            } else {
                if (bottomAdVideo.getVisibility() == View.VISIBLE) {
                    if (bottomAdVideo.isPlaying()) {
                        bottomAdVideo.pause();
                        isBottomVideoPause = true;
                    }
                } else {
                    mHandler.removeMessages(MSG_PLAY_BOTTOM_AD);
                }
            }
        }
    }

    private void getAdMd5ValueByNet(String adInfoValue){
        // The value is "path@@@calculatedMd5". The server's MD5 for that file name is compared
        // case-insensitively with the calculated one: a mismatch deletes the file, a match counts
        // the ad as done and may send MSG_SHOW_UI_INFO. A failed request or a reply without
        // "SUCCESS" does nothing more.
        if (!TextUtils.isEmpty(adInfoValue) && adInfoValue.contains("@@@")){
            String adPath = adInfoValue.substring(0, adInfoValue.indexOf("@@@"));
            String adMd5Value = adInfoValue.substring(adInfoValue.indexOf("@@@") + 3).toUpperCase();
            String adName = adPath.substring(adPath.lastIndexOf("/") + 1);
            OkHttpsUtil httpsUtil = new OkHttpsUtil();
            httpsUtil.sendPostRequest("http://global.vendor-host.example/api/file/get_md5", "?sys_file_name=" + adName, null, new OkHttpsUtil.CallBack() {
                @Override
                public void onSuccess(String resultMsg) {
                    logger.warn("md5 file response = " + (!TextUtils.isEmpty(resultMsg) ? resultMsg : ""));
                    if (!TextUtils.isEmpty(resultMsg) && !resultMsg.startsWith("<html")) {
                        JSONObject resultObject = JSON.parseObject(resultMsg);
                        String resultCode = resultObject.getString("msg");
                        if (resultCode != null && resultCode.equals("SUCCESS")){
                            //MD5不一致时通知下载失败，一致时计数已完成的广告
                            if (!resultObject.getString("data").toUpperCase().equals(adMd5Value)){
                                Message msg1 = mHandler.obtainMessage();
                                msg1.what = MSG_CLEAR_FAIL_AD;
                                msg1.obj = adPath;
                                mHandler.sendMessage(msg1);
                            } else {
                                downloadAdCount += 1;
                                if (downloadAdCount == adDownloadList.size()){
                                    mHandler.sendEmptyMessage(MSG_SHOW_UI_INFO);
                                }
                            }
                        }
                    }
                }

                @Override
                public void onFailure(String errorResult) {
                    logger.warn("md5 fail msg = " + (TextUtils.isEmpty(errorResult) ? "" : errorResult));
                }
            });
        }
    }

    private void parseBalanceValue(String balanceValue) {
        //余额保留2位小数
        if (!TextUtils.isEmpty(balanceValue) && balanceValue.length() == 48){
            String cashHex = balanceValue.substring(24, 32);
            long cash = Long.parseLong(cashHex, 16);
            String electronicCashHex = balanceValue.substring(16, 24);
            long electronicCash = Long.parseLong(electronicCashHex, 16);
            //根据保存的货币类型，显示余额
            BigDecimal paiseBalance = BigDecimal.valueOf(cash + electronicCash);
            BigDecimal balance = paiseBalance.divide(BigDecimal.valueOf(100.0), 2, RoundingMode.HALF_UP);
            String currency = FileUtil.getSaveCurrency(this);
            if (!TextUtils.isEmpty(currency) && currency.equals("руб")){
                String balanceValue1 = balance.toString() + " " + currency;
                balanceContent.setText(balanceValue1);
            } else {
                String balanceValue1 = currency + " " + balance.toString();
                balanceContent.setText(balanceValue1);
            }
        }
    }

    private void dealResponseOptionalFeatureInfo(String optionalFeatureValue) {
        // The value is "lowerVersion@features". Example: "23@4" turns on twelve-column and
        // six-digit modes, age verification when its setting is "open" (bit 0x04 is set) and lift
        // multi-vend when that setting is "open"; "22@0" turns on only the six-digit mode. The
        // goods list then reloads.
        if (!TextUtils.isEmpty(optionalFeatureValue) && optionalFeatureValue.contains("@")) {
            int lowerVersion = Integer.parseInt(optionalFeatureValue.substring(0, optionalFeatureValue.indexOf("@")));
            curOptionalFeature = Integer.parseInt(optionalFeatureValue.substring(optionalFeatureValue.indexOf("@") + 1));
            isTwelveMode = lowerVersion >= 23;
            isLiftMultiVendMode = lowerVersion >= 23
                    && FileUtil.getSavedLiftMultiVendControlFunctionState(MainActivity.this).equals("open");
            isSixNumShipMode = lowerVersion >= 22;
            isOpenAgeVerificationFunction = lowerVersion >= 23 && (curOptionalFeature & 0x04) == 0x04
                    && FileUtil.getSavedAgeVerificationControlFunctionState(MainActivity.this).equals("open");
            mHandler.sendEmptyMessage(MSG_INIT_GOODS_LIST);
            if (fGoodsList != null){
                fGoodsList.checkCorrectChangeState("");
            }
        }
    }

    //开始执行广告定时器
    private void startAdTimer() {
        // A daemon timer ticking every 1000 ms from now; the null check keeps a second one from
        // starting, since the field is static.
        if (adTimer == null) {
            adTimer = new Timer(true);
            adTimerTask = new AdTimerTask();
            adTimer.schedule(adTimerTask, 0, 1000);
        }
    }

    //停止执行广告定时器
    private void stopAdTimer() {
        // Cancels task and timer and clears both so startAdTimer can create a new one.
        if (adTimer != null) {
            adTimerTask.cancel();
            adTimerTask = null;
            adTimer.cancel();
            adTimer = null;
        }
    }

    private void checkShowPageModeOperation() {
        //判断广告时间是否为0，为0则不会展示广告
        if (adPageShowTime == 0) {
            mHandler.removeMessages(MSG_PLAY_SCREEN_SAVER_AD);
            EventMsg eventMsg = new EventMsg();
            eventMsg.setMsgVariety("event_close_screen_saver");
            eventMsg.setMsgValue("page_change");
            EventBus.getDefault().post(eventMsg);
            return;
        }
        //判断售卖页面时间是否为0，为0会一直展示广告，无需计数
        //不为0则进行下一步计数操作
        if (salePageShowTime == 0) {
            mHandler.sendEmptyMessage(MSG_PLAY_SCREEN_SAVER_AD);
        } else {
            logger.info("page mode count = " + pageModeCount);
            //根据计数来判断显示售卖页面还是广告页面
            if (pageModeCount == -1) {
                pageModeCount = 0;
                mHandler.removeMessages(MSG_PLAY_SCREEN_SAVER_AD);
                EventMsg eventMsg = new EventMsg();
                eventMsg.setMsgVariety("event_close_screen_saver");
                eventMsg.setMsgValue("page_change");
                EventBus.getDefault().post(eventMsg);
            } else {
                if (pageModeCount == salePageShowTime - 1) {
                    pageModeCount++;
                    mHandler.sendEmptyMessage(MSG_PLAY_SCREEN_SAVER_AD);
                } else if (pageModeCount == (salePageShowTime + adPageShowTime - 1)) {
                    pageModeCount = 0;
                    mHandler.removeMessages(MSG_PLAY_SCREEN_SAVER_AD);
                    EventMsg eventMsg = new EventMsg();
                    eventMsg.setMsgVariety("event_close_screen_saver");
                    eventMsg.setMsgValue("page_change");
                    EventBus.getDefault().post(eventMsg);
                } else {
                    pageModeCount++;
                }
            }
        }
    }

    private void dealSaverAdStopInfo(String adPath, long playPosition){
        // Remembers where the saver stopped: a video keeps its path and a positive position, an
        // image only its path, anything else nothing. Setting pageModeCount to -1 restarts the
        // sale-page period on the next tick.
        if (!TextUtils.isEmpty(adPath)){
            String adFileType = FileDownloadUtil.getAdFileType(adPath);
            if (adFileType.equals("video")){
                curPlaySaverAdPath = adPath;
                curPlaySaverAdPosition = playPosition <= 0? -1 : playPosition;
            } else if (adFileType.equals("image")){
                curPlaySaverAdPath = adPath;
                curPlaySaverAdPosition = -1;
            } else {
                curPlaySaverAdPath = "";
                curPlaySaverAdPosition = -1;
            }
        } else {
            curPlaySaverAdPath = "";
            curPlaySaverAdPosition = -1;
        }
        pageModeCount = -1;
    }

    private void enableCashlessState(boolean state) {
        // Posts the reader work mode only when the vendotek function is on: true from onStart,
        // false from onStop.
        if (isOpenVendotekFunction){
            EventMsg eventMsg = new EventMsg();
            eventMsg.setMsgVariety("event_notify_vtk_reader_work_mode");
            eventMsg.setMsgValue(String.valueOf(state));
            EventBus.getDefault().post(eventMsg);
        }
    }

    private void backendTakeoverGoodsOperation(String takeoverMsg) {
        // Handles a remote ship request {"id", "aisle"}. It answers BUSY while shipping, else ACK,
        // before checking, so a FAIL with "outOfStock", "aisleEmpty" or "aisleFault" may follow
        // the ACK. A passing aisle gets a one-line order in state 2 with payment 58, transaction
        // number equal to the id and line number the id followed by "1" (id 42 gives "421"), then
        // ships like a paid order.
        if (TextUtils.isEmpty(takeoverMsg)) {
            return;
        }
        JSONObject jsonObject = JSON.parseObject(takeoverMsg);
        if (jsonObject == null) {
            return;
        }
        Long msgId = jsonObject.getLong("id");
        String shipNum = jsonObject.getString("aisle");
        //判断参数是否为空。
        if (msgId != null && shipNum != null && !shipNum.isEmpty()){
            //告诉服务器，收到了，可以进行操作了。
            //判断出货状态，如果是空闲，返回有反应；
            //如果是忙，返回busy状态。
            postTakeOverRecordOperation(msgId, enterShipmentProcess? "BUSY" : "ACK", null);
            //如果此时机器不在出货流程中，则按照接管要求，进行操作。
            if (!enterShipmentProcess){
                //首先，需要判断该货道是否存在，满足要求。
                AisleConfigInfoOperation aisleConfigInfoOperation = new AisleConfigInfoOperation(this);
                AisleConfigInfo aisleConfigInfo = aisleConfigInfoOperation.queryAssignAisleConfigInfoWithAisleNum(shipNum);
                if (aisleConfigInfo != null){
                    if (aisleConfigInfo.getAisleRepertory() == 0){
                        postTakeOverRecordOperation(msgId, "FAIL", "outOfStock");
                        return;
                    }
                    //判断货道的实际状态，不存在回复货道为空，故障则回复故障。
                    AisleStateInfoOperation aisleStateInfoOperation = new AisleStateInfoOperation(this);
                    AisleStateInfo aisleStateInfo = aisleStateInfoOperation.queryAisleStateInfoWithAisleNum(shipNum);
                    if (aisleStateInfo == null){
                        postTakeOverRecordOperation(msgId, "FAIL", "aisleEmpty");
                        return;
                    }
                    if (aisleStateInfo.getAisleState() == 1){
                        postTakeOverRecordOperation(msgId, "FAIL", "aisleFault");
                        return;
                    }
                } else {
                    postTakeOverRecordOperation(msgId, "FAIL", "aisleEmpty");
                    return;
                }
                //商品和出货状态条件满足，生成订单
                OrderInfo orderInfo = new OrderInfo();
                List<OrderItemInfo> orderItemInfoList = new ArrayList<>();
                OrderItemInfo orderItemInfo = new OrderItemInfo();
                orderItemInfo.setAisleNum(shipNum);
                //默认处理订单中，只有一个商品信息
                orderItemInfo.setItemNum(Long.toString(msgId) + "1");
                orderItemInfo.setGoodsName(aisleConfigInfo.getGoodsName());
                orderItemInfo.setGoodsDescribe(aisleConfigInfo.getGoodsDescribe());
                orderItemInfo.setGoodsCode(aisleConfigInfo.getGoodsCode());
                orderItemInfo.setGoodsSpecification(aisleConfigInfo.getGoodsSpecification());
                orderItemInfo.setGoodsNetPath(aisleConfigInfo.getGoodsImageNetPath());
                orderItemInfo.setGoodsPrice(aisleConfigInfo.getAislePrice());
                orderItemInfoList.add(orderItemInfo);
                orderInfo.setOrderData(JSON.toJSONString(orderItemInfoList));
                orderInfo.setOrderPayment(58);
                orderInfo.setOrderState(2);
                String orderTime = DateUtil.DateToString(new Date(), DateUtil.DateStyle.YYYY_MM_DD_HH_MM_SS);
                orderInfo.setOrderTime(orderTime);
                orderInfo.setOrderTransNum(Long.toString(msgId));
                orderInfo.setOrderPromotion("");
                orderInfo.setMobivendRequestId("");
                OrderInfoOperation orderInfoOperation = new OrderInfoOperation(this);
                orderInfoOperation.saveOrderInfo(orderInfo);
                //生成订单之后，通知门状态。
                notifyDoorStateValue(false);
                //发送订单号和支付方式代码
                Message msg = mHandler.obtainMessage();
                msg.what = MSG_CREATE_SHIPMENT_INFO;
                String orderInfoMsg = Long.toString(msgId) + "_" + OrderInfoDialog.getPayWayCode(58);
                msg.obj = orderInfoMsg;
                mHandler.sendMessage(msg);
            }
        }
    }

    private void postTakeOverRecordOperation(long msgId, String resultValue, String failCode) {
        // Sends {"id", "result", optional "failCode"} as the "msg" field to
        // "update_takeover_record", with ".do" for host 3 and the machine number as the last path
        // part; the reply is only logged. Skipped without a machine number.
        if (TextUtils.isEmpty(resultValue)) {
            return;
        }
        String machineNum = FileUtil.getMachineNum();
        if (TextUtils.isEmpty(machineNum)) {
            return;
        }
        JSONObject resultMsg = new JSONObject();
        resultMsg.put("id", msgId);
        resultMsg.put("result", resultValue);
        if (failCode != null && !failCode.isEmpty()) {
            resultMsg.put("failCode", failCode);
        }
        Map<String, String> data = new HashMap<>();
        data.put("msg", resultMsg.toJSONString());
        OkHttpsUtil httpsUtil = new OkHttpsUtil();
        int specialHost = OkHttpsUtil.checkSpecialHost("update_takeover_record");
        httpsUtil.sendPostRequestWithAppHost(OkHttpsUtil.getCurUsedAppHostName(curHostFlag, specialHost),
                "update_takeover_record" + (curHostFlag == 3 ? ".do" : "") + "/" + machineNum,
                OkHttpsUtil.isStringBodyRequest(curHostFlag, "update_takeover_record"), data, null, new OkHttpsUtil.CallBack() {
            @Override
            public void onSuccess(String resultMsg) {
                logger.info("update takeover record success response = " + (resultMsg == null ? "null" : resultMsg));
            }

            @Override
            public void onFailure(String errorResult) {
                logger.info("update takeover record fail msg = " + (errorResult == null ? "null" : errorResult));
            }
        });
    }

    private void showToastDialog(Context context, String showValue) {
        // One toast at a time: a call while one exists is dropped, not queued.
        if (tDialog == null) {
            tDialog = new ToastDialog(context, R.style.CardDialogTransparent, showValue);
            tDialog.show();
            tDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    //对话框关闭后释放对话框引用
                    dismissToastDialog();
                }
            });
        }
    }

    private void dismissToastDialog() {
        // Clears the field so a later showToastDialog can create a new toast.
        if (tDialog != null) {
            if (tDialog.isShowing()) {
                tDialog.dismiss();
            }
            tDialog = null;
        }
    }

    /**
     * 接收事件消息并进行处理
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMsg(EventMsg msg) {
        // Runs on the main thread (ThreadMode.MAIN). Events with an empty variety or value are
        // ignored; each known variety maps to one branch below, unknown ones do nothing.
        if (msg == null) {
            return;
        }
        String msgVariety = msg.getMsgVariety();
        String msgValue = msg.getMsgValue();
        int action = msg.getAction();
        if (TextUtils.isEmpty(msgVariety) || TextUtils.isEmpty(msgValue)) {
            return;
        }
        if (msgVariety.equals("event_ad_info_update")) {
            //广告信息更新
            mHandler.removeMessages(MSG_CHECK_TOP_AD_USED_TACTICS);
            mHandler.removeMessages(MSG_CHECK_BOTTOM_AD_USED_TACTICS);
            mHandler.removeMessages(MSG_CHECK_SCREEN_SAVER_AD_USED_TACTICS);
            mHandler.removeMessages(MSG_PLAY_TOP_AD);
            mHandler.removeMessages(MSG_PLAY_BOTTOM_AD);
            mHandler.removeMessages(MSG_PLAY_SCREEN_SAVER_AD);
            curPlaySaverAdPosition = -1;
            curPlaySaverAdPath = "";
            pageModeCount = -1;
            if (sDialog != null) {
                if (sDialog.isShowing()) {
                    sDialog.dismiss();
                }
                sDialog = null;
            }
            mHandler.sendEmptyMessage(MSG_DEAL_AD_INFO);
        } else if (msgVariety.equals("event_sign_value")) {
            //显示网络信号
            showNetSign(msgValue);
        } else if (msgVariety.equals("event_check_sale_control_info_response")) {
            //销售控制信息返回
            if (msgValue.equals("null")) {
                curSaleControlInfo = null;
            } else {
                curSaleControlInfo = JSON.parseObject(msgValue, SaleControlInfo.class);
            }
            if (flagSaleModeValue == Keys.SALE_AISLE_GOODS) {
                if (fAisleGoods != null) {
                    fAisleGoods.syncCurSaleControlInfo(curSaleControlInfo);
                }
            } else {
                if (fGoodsList != null) {
                    fGoodsList.syncCurSaleControlInfo(curSaleControlInfo);
                }
            }
        } else if (msgVariety.equals("event_check_promotion_info_response")) {
            //返回当前正在使用的促销活动信息（可能为空）
            logger.warn("cur used promotion = " + msgValue);
            if (msgValue.equals("null")) {
                curPromotionList = null;
            } else {
                curPromotionList = JSON.parseArray(msgValue, PromotionInfo.class);
            }
            if (fGoodsList != null) {
                fGoodsList.syncCurPromotionInfo(curPromotionList);
            }
        } else if (msgVariety.equals("event_serial_receive_data")) {
            //串口信息返回
            if (action == 0x76) {
                if (!msgValue.equals(savedPollInfo)) {
                    savedPollInfo = msgValue;
                    //处理轮询返回的信息
                    parseInputAisleNum(msgValue);
                    parseBalanceValue(msgValue);
                }
            }else if(action == 0x85){
                //检查找零状态
                if(fGoodsList!=null){
                    fGoodsList.checkCorrectChangeState(msgValue);
                }
            }
        } else if (msgVariety.equals("event_order_detail_dialog_time_count")) {
            //订单详情弹窗倒计时
            setBackContent(msgValue);
        } else if (msgVariety.equals("event_pay_state")) {
            //支付状态回调处理
            isPaid = msgValue.equals(String.format("%s", true));
        } else if (msgVariety.equals("event_ship_order")) {
            //出货流程
            dealShipOrderInfo(msgValue);
        } else if (msgVariety.equals("event_sync_stock_info")) {
            //接收到同步库存商品的通知
            //在出货流程中则先记录，否则立即执行
            if (!enterShipmentProcess) {
                mHandler.sendEmptyMessage(MSG_SYNC_STOCK_FROM_NET);
            } else {
                isNeedSyncStockFromNet = true;
            }
        } else if (msgVariety.equals("event_update_dex")) {
            //dex文件更新通知
            if (msgValue.equals("start")) {
                if (!enterShipmentProcess) {
                    showDexOperationHint(true);
                } else {
                    isNeedDealDexDate = true;
                }
            } else {
                isNeedDealDexDate = false;
                showDexOperationHint(false);
            }
        } else if (msgVariety.equals("event_screen_shot")) {
            //截屏并上传
            final String url = msgValue.equals("empty") ? "" : msgValue;
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    String resultMsg = createScreenShot();
                    Message screenShotMessage = mHandler.obtainMessage();
                    screenShotMessage.what = MSG_SCREEN_SHOT;
                    screenShotMessage.obj = url + "@@@" + resultMsg;
                    mHandler.sendMessage(screenShotMessage);
                }
            });
        } else if (msgVariety.equals("event_goods_info_update")) {
            //商品信息更新
            if (enterShipmentProcess) {
                // Aisle sync waits while shipping or while the order dialog is open;
                // checkSaveTmpData or the dialog's dismiss listener replays it.
                isNeedSyncAisleConfig = true;
            } else {
                if (oDialog == null || !oDialog.isShowing()) {
                    mHandler.sendEmptyMessage(MSG_SYNC_AISLE_CONFIG);
                }else{
                    isNeedSyncAisleConfig = true;
                }
            }
        } else if (msgVariety.equals("event_serial_receive_response")) {
            //通信板返回的应答
            //处理货道设置应答
            if (msgValue.toLowerCase().equals("760076") && orderFlag == 10) {
                // "760076", compared in lower case, counts only during a price sequence. It moves
                // to the next aisle 1200 ms later, or ends the sequence after the last one.
                mHandler.removeCallbacks(sendOrderRunnable);
                setOrderCount++;
                if (setOrderCount < needSetAisleInfo.size()) {
                    //判断是否全部设置完了，如果还没有完成就继续下一个货道的设置
                    setTimeoutCount = 0;
                    mHandler.removeCallbacks(sendOrderRunnable);
                    mHandler.postDelayed(sendOrderRunnable, ORDER_SEND_DELAY);
                } else {
                    orderFlag = 0;
                    showSetAisleHint(false);
                }
            }
        } else if (msgVariety.equals("event_stop_select_activity")) {
            stopActiveActivity(msgValue);
        } else if (msgVariety.equals("event_mode_button_click")) {
            //弹出输入密码数字框
            if (isPaid || enterShipmentProcess) {
                return;
            }
            Message message = mHandler.obtainMessage();
            message.what = MSG_SHOW_INPUT_DIALOG;
            message.obj = "manager_mode";
            mHandler.sendMessage(message);
        } else if (msgVariety.equals("event_order_dismiss_state")) {
            //设置订单详情弹窗是否可点击外部关闭
            if (oDialog != null) {
                // The value "true" makes the order dialog ignore outside touches.
                oDialog.setCanceledOnTouchOutside(!msgValue.equals(String.valueOf(true)));
            }
        } else if (msgVariety.equals("event_response_optional_feature")) {
            //解析通信板返回的可选功能
            dealResponseOptionalFeatureInfo(msgValue);
        } else if (msgVariety.equals("event_notify_host_name_change")) {
            //后台主机变更通知
            curHostFlag = FileUtil.getSavedBackendHostValue(this);
        } else if (msgVariety.equals("event_notify_backend_takeover_goods")) {
            //后台接管商品通知
            backendTakeoverGoodsOperation(msgValue);
        }
    }

    @Override
    public void onClick(View view) {
        // Back closes any order dialog before returning home. The cart button reads the count
        // shown on screen: empty or 0 shows a hint instead of opening the cart.
        int viewId = view.getId();
        if (viewId == R.id.back_layout) {
            logger.info("main back button click.");

            if (oDialog != null) {
                if (oDialog.isShowing()) {
                    oDialog.dismiss();
                }
                oDialog = null;
            }
            resolveBackEvent();
        } else if (viewId == R.id.cart_mode_layout) {
            String cart = cartNum.getText().toString().trim();
            if (TextUtils.isEmpty(cart) || Integer.parseInt(cart) <= 0) {
                //如果是空的则弹提示框，否则进入购物车界面
                showToastDialog(this, getString(R.string.no_multiple_order_hint));
            } else {
                switchToNextFragment("cart");
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is consumed on this screen, so it does not leave the activity.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    //继承自handler，用于处理handler消息
    class MyHandler extends Handler {
        /**
         * Created on the main thread, so every case runs there; the ad cases chain into each other
         * as described above the message ids.
         */
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case MSG_GET_AD_CONFIG_INFO:
                    //获取所有的广告配置数据
                    getAllAdConfig();
                    break;
                case MSG_DEAL_AD_INFO:
                    //处理得到的广告数据
                    dealAdInfo();
                    break;
                case MSG_CHECK_TOP_AD_USED_TACTICS:
                    //开启顶部广告轮询事件
                    preTopAdTactics = curTopAdTactics;
                    curTopAdTactics = getCurrentAdTactics(topAdTacticsList);
                    removeMessages(MSG_CHECK_TOP_AD_USED_TACTICS);
                    sendEmptyMessageDelayed(MSG_CHECK_TOP_AD_USED_TACTICS, 60 * 1000);
                    if (preTopAdTactics != null && EqualUtil.checkAdTacticsEqual(curTopAdTactics, preTopAdTactics)) {
                        return;
                    }
                    topAdFilePathList = null;
                    sendEmptyMessage(MSG_GET_TOP_AD_PLAY_FILE);
                    break;
                case MSG_CHECK_BOTTOM_AD_USED_TACTICS:
                    //开启底部广告轮询事件
                    preBottomAdTactics = curBottomAdTactics;
                    curBottomAdTactics = getCurrentAdTactics(bottomAdTacticsList);
                    removeMessages(MSG_CHECK_BOTTOM_AD_USED_TACTICS);
                    sendEmptyMessageDelayed(MSG_CHECK_BOTTOM_AD_USED_TACTICS, 60 * 1000);
                    if (preBottomAdTactics != null && EqualUtil.checkAdTacticsEqual(curBottomAdTactics, preBottomAdTactics)) {
                        return;
                    }
                    bottomAdFilePathList = null;
                    sendEmptyMessage(MSG_GET_BOTTOM_AD_PLAY_FILE);
                    break;
                case MSG_CHECK_SCREEN_SAVER_AD_USED_TACTICS:
                    //开启屏保界面的广告轮询事件
                    preScreenSaverAdTactics = curScreenSaverAdTactics;
                    curScreenSaverAdTactics = getCurrentAdTactics(screenSaverAdTacticsList);
                    removeMessages(MSG_CHECK_SCREEN_SAVER_AD_USED_TACTICS);
                    sendEmptyMessageDelayed(MSG_CHECK_SCREEN_SAVER_AD_USED_TACTICS, 60 * 1000);
                    if (preScreenSaverAdTactics != null && EqualUtil.checkAdTacticsEqual(curScreenSaverAdTactics, preScreenSaverAdTactics)) {
                        return;
                    }
                    screenSaverAdFilePathList = null;
                    sendEmptyMessage(MSG_GET_SCREEN_SAVER_AD_PLAY_FILE);
                    break;
                case MSG_DOWNLOAD_AD_FILE:
                    //开启下载广告
                    if (adDownloadList != null && !adDownloadList.isEmpty()) {
                        // The counter restarts with each download batch, so its target is this
                        // batch's size.
                        downloadAdCount = 0;
                        downloadFile(adDownloadList);
                    }
                    break;
                case MSG_CHECK_AD_MD5:
                    //计算文件md5值
                    calcFileMd5((String) msg.obj);
                    break;
                case MSG_CLEAR_FAIL_AD:
                    //删除文件
                    String filename = (String) msg.obj;
                    if (!TextUtils.isEmpty(filename)) {
                        File file = new File(filename);
                        if (file.exists()) {
                            file.delete();
                        }
                    }
                    break;
                case MSG_CHECK_LOCAL_AD_FILE:
                    //清理多余的本地视频广告文件
                    if (usingAdFile == null || usingAdFile.isEmpty()) {
                        //正在使用的广告列表为空，直接返回
                        return;
                    }
                    // Caps the ad video folder at 10 files, counting missing video ads about to
                    // download. Example: 9 files on disk and 3 missing videos make 12, so the
                    // first 2 files in FileUtil.getFileListByTime's order that are not in use are
                    // deleted.
                    int currAdCount = 0;
                    if (noExistAdInfo != null && !noExistAdInfo.isEmpty()) {
                        for (int i = 0; i < noExistAdInfo.size(); i++) {
                            // The folder is chosen from the missing file's name; only those
                            // landing in the video folder count.
                            String path = FileDownloadUtil.getAdFileDir(noExistAdInfo.get(i).getAdNetAddress().substring(noExistAdInfo.get(i).getAdNetAddress().lastIndexOf("/") + 1));
                            if (path.equals(FileDownloadUtil.ADVERTISEMENT_VIDEO_PATH)) {
                                currAdCount++;
                            }
                        }
                    }
                    logger.warn("localAd check : start" + "@@@" + "total local ad file number = " + currAdCount);
                    List<File> lastList = FileUtil.getFileListByTime(FileDownloadUtil.ADVERTISEMENT_VIDEO_PATH);
                    if (lastList != null) {
                        currAdCount += lastList.size();
                        if (currAdCount > 10) {
                            int delCount = currAdCount - 10;
                            for (int i = 0; delCount > 0 && i < lastList.size(); i++) {
                                logger.warn("localAd check : current ad count = " + delCount);
                                if (!usingAdFile.contains(lastList.get(i).getName())) {
                                    Message m = obtainMessage();
                                    m.what = MSG_CLEAR_FAIL_AD;
                                    m.obj = FileDownloadUtil.ADVERTISEMENT_VIDEO_PATH + File.separator + lastList.get(i).getName();
                                    sendMessage(m);
                                    delCount--;
                                }
                            }
                        }
                    }
                    break;
                case MSG_GET_TOP_AD_PLAY_FILE:
                    // The list is null when the tactic is null, which keeps the play loop
                    // retrying.
                    topAdFilePathList = getAdLocalPath(curTopAdTactics, allAdBasicList);
                    break;
                case MSG_GET_BOTTOM_AD_PLAY_FILE:
                    bottomAdFilePathList = getAdLocalPath(curBottomAdTactics, allAdBasicList);
                    break;
                case MSG_GET_SCREEN_SAVER_AD_PLAY_FILE:
                    screenSaverAdFilePathList = getAdLocalPath(curScreenSaverAdTactics, allAdBasicList);
                    break;
                case MSG_PLAY_TOP_AD:
                    playTopAd();
                    break;
                case MSG_PLAY_BOTTOM_AD:
                    playBottomAd();
                    break;
                case MSG_PLAY_SCREEN_SAVER_AD:
                    playScreenSaverAd();
                    break;
                case MSG_AD_FILE_MD5:
                    //会更新广告md5值
                    adDownloadList = new ArrayList<>();
                    if (noExistAdInfo != null && !noExistAdInfo.isEmpty()) {
                        adMd5Map = parseAdMd5Value(noExistAdInfo);
                        sendEmptyMessage(MSG_DOWNLOAD_AD_FILE);
                    }
                    break;
                case MSG_SHOW_UI_INFO:
                    //显示主界面固定布局
                    showUI();
                    if (fGoodsList != null) {
                        fGoodsList.syncUI();
                    }
                    break;
                case MSG_SHOW_BASIC_INFO:
                    //获取当前时间
                    if (timeContent != null) {
                        // Sent each minute by the tick receiver and once in onStart.
                        timeContent.setText(DateUtil.DateToString(new Date(), DateUtil.DateStyle.HH_MM));
                    }
                    if(temperatureContent!=null){
                        //显示温度信息
                        showTemperatureInfo();
                    }
                    break;
                case MSG_SHOW_NEXT_FRAGMENT:
                    handleSwitchToNextFragment((Fragment) msg.obj);
                    break;
                case MSG_INIT_GOODS_LIST:
                    //处理显示商品列表或者货道商品列表逻辑
                    if (flagSaleModeValue == Keys.SALE_AISLE_GOODS) {
                        //显示货道商品列表
                        if (fAisleGoods != null) {
                            fAisleGoods.updateAisleList(isTwelveMode,curHostFlag);
                        }
                    } else {
                        //显示商品列表
                        if (fGoodsList != null) {
                            fGoodsList.showGoodsList(isOpenCartFunction,isTwelveMode);
                        }
                    }
                    break;
                case MSG_CHECK_NEW_ORDER:
                    checkNewOrder();
                    break;
                case MSG_SHOW_ORDER_DETAIL_DIALOG:
                    showDetailOrderDialog();
                    break;
                case MSG_ORDER_DIALOG_DISMISS:
                    //跳转到商品列表界面
                    if (flagSaleModeValue == Keys.SALE_MODE_NORMAL && currFragment == fGoodsList) {
                        backLayout.setVisibility(View.GONE);
                        infoLayout.setVisibility(View.VISIBLE);
                    } else if (flagSaleModeValue == Keys.SALE_AISLE_GOODS && currFragment == fAisleGoods) {
                        backLayout.setVisibility(View.GONE);
                        infoLayout.setVisibility(View.VISIBLE);
                    }
                    if (flagSaleModeValue == Keys.SALE_AISLE_GOODS) {
                        //跳转到货道商品界面
                        switchToNextFragment("aisle_goods_show");
                    } else {
                        //默认跳转到商品界面
                        switchToNextFragment("good_list");
                    }
                    break;
                case MSG_CHECK_INPUT_AISLE:
                    //检查输入的货道信息
                    checkInputAisleInfo((String) msg.obj);
                    break;
                case MSG_CREATE_SHIPMENT_INFO:
                    //解析出货订单信息
                    parseShipOrderInfo((String) msg.obj);
                    break;
                case MSG_SHIPMENT_PROCESS_FINISH:
                    //检查并处理暂存的数据
                    checkSaveTmpData();
                    break;
                case MSG_CONTROL_AD_VOLUME:
                    //接收到广告播放事件后的操作
                    controlAdState(msg.arg1 == 1);
                    break;
                case MSG_CHANGE_SELECT_LANGUAGE:
                    //改变当前选择的语言
                    changeSelectLanguage((String) msg.obj);
                    // Restarts the 60 s restore timer after every pick.
                    setResumeLanguageState(true);
                    break;
                case MSG_RESUME_SELECT_LANGUAGE:
                    //恢复当前使用的语言
                    resumeSelectLanguage(getCurUsedLanguage());
                    break;
                case MSG_SYNC_STOCK_FROM_NET:
                    //执行网络获取库存信息操作
                    syncStockInfo();
                    break;
                case MSG_SCREEN_SHOT:
                    //执行上传截屏文件操作
                    postScreenShotFile((String) msg.obj);
                    break;
                case MSG_SYNC_AISLE_CONFIG:
                    syncAisleInfo();
                    break;
                case MSG_SET_NEW_AISLE_PRICE:
                    //执行设置商品货道状态的操作
                    if (needSetAisleInfo != null && !needSetAisleInfo.isEmpty()) {
                        showSetAisleHint(true);
                        orderFlag = 10;
                        setOrderCount = 0;
                        setTimeoutCount = 0;
                        removeCallbacks(sendOrderRunnable);
                        post(sendOrderRunnable);
                    }
                    break;
                case MSG_SHOW_INPUT_DIALOG:
                    showInputDialog((String) msg.obj);
                    break;
                case MSG_INTO_MANAGER:
                    // Only an exact match with the saved manager password enters manager mode; a
                    // wrong PIN does nothing.
                    if (((String) msg.obj).equals(FileUtil.getSavedManagerPasswordValue(MainActivity.this))) {
                        intoManagerModeOperation();
                    }
                    break;
                case MSG_GET_AD_NET_BY_NET:
                    getAdMd5ValueByNet((String) msg.obj);
                    break;
                case MSG_RESUME_SALE_PAGE_PART_FUNCTION:
                    // After the saver closes, the goods list scrolls again if shown and the sale
                    // page ads resume.
                    if(currFragment!=null && fGoodsList!=null && currFragment == fGoodsList){
                        //恢复翻页操作
                        fGoodsList.setAutoScrollState(true, -1);
                    }
                    setSalePageAdState(true);
                    break;
                default:
                    break;
            }
        }
    }
}
