package com.nordatro.baixue.touch_bluesky;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.ContextThemeWrapper;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;
import com.nordatro.baixue.touch_bluesky.adapter.LanguageSelectAdapter;
import com.nordatro.baixue.touch_bluesky.awesomedialog.AwesomeDialog;
import com.nordatro.baixue.touch_bluesky.fragment.AisleGoodsShowFragment;
import com.nordatro.baixue.touch_bluesky.fragment.CartInfoFragment;
import com.nordatro.baixue.touch_bluesky.fragment.CombineFragment;
import com.nordatro.baixue.touch_bluesky.fragment.GoodsListFragment;
import com.nordatro.baixue.touch_bluesky.mode.DownloadParam;
import com.nordatro.baixue.touch_bluesky.mode.EventMsg;
import com.nordatro.baixue.touch_bluesky.mode.MergedGoodsInfo;
import com.nordatro.baixue.touch_bluesky.util.FileUtil;
import com.nordatro.baixue.touch_bluesky.util.LanguageUtil;
import com.nordatro.baixue.touch_bluesky.util.LogBackUtil;
import com.nordatro.baixue.touch_bluesky.util.ScreenUtil;
import com.nordatro.baixue.touch_bluesky.util.SerialOrderUtil;
import com.nordatro.baixue.touch_bluesky.view.FullVideoView;
import com.nordatro.baixue.touch_bluesky.view.InputValueDialog;
import com.nordatro.baixue.touch_bluesky.view.OrderInfoDialog;
import com.nordatro.baixue.touch_bluesky.view.PickUpDialog;
import com.nordatro.baixue.touch_bluesky.view.ScreenSaverDialog;
import com.nordatro.baixue.touch_bluesky.view.ShipProcessDialog;
import com.nordatro.baixue.touch_bluesky.view.ToastDialog;
import com.nordatro.objectboxlib.table.AdBasicInfo;
import com.nordatro.objectboxlib.table.AdTacticsInfo;
import com.nordatro.objectboxlib.table.AisleConfigInfo;
import com.nordatro.objectboxlib.table.MultipleOrderInfo;
import com.nordatro.objectboxlib.table.PromotionInfo;
import com.nordatro.objectboxlib.table.SaleControlInfo;
import com.tonyodev.fetch2.AbstractFetchListener;
import com.tonyodev.fetch2.Download;
import com.tonyodev.fetch2.FetchListener;
import com.tonyodev.fetch2.Status;
import com.tonyodev.fetch2core.DownloadBlock;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.greenrobot.eventbus.EventBus;
import org.slf4j.Logger;

public class MainActivity extends AppCompatActivity implements View.OnClickListener {
    private static Logger logger = null;
    private BxApplication application = null;
    private int height,width;

    private MyHandler mHandler;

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

    public static final int FLAG_SINGLE_SALE = 1;
    public static final int FLAG_MULTIPLE_SALE = 2;
    public static final int FLAG_SINGLE_SALE_WITH_AISLE = 3;
    public static final int FLAG_MULTIPLE_SALE_WITH_AISLE = 4;
    private int FLAG_SALE = 0;
    /**
     * This is the gap in milliseconds between sends of one aisle price order.
     */
    private int ORDER_SEND_DELAY = 1200;

    //    fragments
    private GoodsListFragment fGoodsList;
    private CartInfoFragment fCart;
    private  CombineFragment fCombine;
    private AisleGoodsShowFragment fAisleGoods;
    private FragmentManager fManager;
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

    private AwesomeDialog aDialog;
    private InputValueDialog iDialog;
    private OrderInfoDialog oDialog;
    private ScreenSaverDialog sDialog;
    private PickUpDialog pDialog;
    private ToastDialog tDialog;
    private ShipProcessDialog shipDialog;

    //语言选择界面
    private RecyclerView languageSelect;
    private LanguageSelectAdapter lAdapter;
    private ImageView logoImage;

    private TimeTickBroadcastReceiver tReceiver = null;

    private SaleControlInfo curSaleControlInfo = null;
    private List<PromotionInfo> curPromotionList = null;  // 当前的优惠活动
    private PromotionInfo curUsedPromotion = null; // 当前使用的优惠活动
    private MergedGoodsInfo curClickGoods = null; // 当前点击的商品
    private List<MultipleOrderInfo> curMultipleOrder = null;
    private String selectAisleNum = "";
    /**
     * sendOrderRunnable acts only while this is 10.
     */
    private int orderFlag = 0; // 设置商品价格时， 订单标识
    private int curOptionalFeature = -1;
    private int curHostFlag = -1;
    private boolean topAdFunctionState = false, bottomAdFunctionState = false, saverAdFunctionState = false; // 是否开启广告功能
    private boolean isTopVideoPause = false, isBottomVideoPause = false, canShowScreenSaver = true,isPaid = false, enterShipmentProcess = false;
    private  boolean isSilencePlay = false;
    private  boolean isNeedSyncStockFromNet = false; //是否需要从网络上下载商品数据
    private boolean isNeedDealDexDate = false; //是否有dex数据需要处理
    private boolean isNeedSyncAisleConfig = false; // 是否需要上传货道数据
    private boolean isOpenCartFunction = false; //是否开启购物车功能
    private boolean isTwelveMode = false; //是否是12个货道显示模式
    private boolean isSixNumShipMode = false; //是否是6位数的取货码
    private boolean isOpenAgeVerificationFunction = false; // 是否开启年龄验证功能
    private boolean isOpenVendotekFunction = false; //是否开启vendotek功能
    private boolean isNeedRemoveDownloadListener = false;

    private int downloadAdCount = 0; // 当前下载广告的个数
    private int topAdPlayCount = 0; // 顶部视频播放的次数
    private int bottomAdPlayCount = 0; // 底部视频播放的次数
    private int curTemperatureCount = 0; // 当前获取温度的次数
    private int setTimeoutCount = 0; // 当前设置商品价格出货机板超时次数
    /**
     * This indexes needSetAisleInfo and must stay below its size while sending.
     */
    private int setOrderCount = 0; // 当前按时发送的商品订单

    private int flagShipModeValue = 0;
    private int flagSaleModeValue = 0;

    private int pageModeCount = -1; // 页面切换策略的时间
    private int salePageShowTime = 0; // 销售界面时间
    private int adPageShowTime = 0; //screen_saver广告页面时间

    private long curPlaySaverAdPosition = -1; // 当前播放广告的进度条
    /**
     * This is static, so it is shared by every instance of the activity. onStart resets it to
     * false.
     */
    private static boolean isLiftMultiVendMode =  false; // 是否为举升一次弹货

    private String curTopAdPlayFilePath = "", curBottomAdPlayFilePath = "", curPlaySaverAdPath = "";
    private String netStateInfo = "";
    private String curSelectLanguage = "";
    private String savedPollInfo = "";

    private List<AdBasicInfo> allAdBasicList, noExistAdInfo;
    private List<AdTacticsInfo> topAdTacticsList, bottomAdTacticsList, screenSaverAdTacticsList;
    private AdTacticsInfo curTopAdTactics = null, preTopAdTactics = null, curBottomAdTactics = null, preBottomAdTactics = null,
            curScreenSaverAdTactics = null, preScreenSaverAdTactics = null;
    /**
     * The timer and its task are static and outlive any single activity instance.
     */
    private static Timer adTimer;
    private static AdTimerTask adTimerTask;
    private Map<String, String> adMd5Map;
    private List<String> topAdFilePathList, bottomAdFilePathList, screenSaverAdFilePathList, usingAdFile;
    private List<DownloadParam> adDownloadList;
    private List<AisleConfigInfo> needSetAisleInfo;
    private List<String> needShipmentOrder;

    // Sends the price order of each aisle in turn, retrying each one up to 3 times
    private Runnable sendOrderRunnable = new Runnable() {
        @Override
        public void run() {
            // The chain runs only while orderFlag is 10; setting it to any other value stops the
            // resends at the next tick without removing the pending callback.
            if (orderFlag == 10) {
                // Each aisle is sent exactly three times, 1200 ms apart, whatever happens. The run
                // after the third send moves on, so one aisle takes about 3600 ms. For example, 5
                // aisles keep the hint up for about 18 s.
                if (setTimeoutCount < 3) {
                    EventMsg eventMsg = new EventMsg();
                    eventMsg.setMsgVariety("event_serial_send_data");
                    // This needs setOrderCount below needSetAisleInfo.size(). An empty list
                    // started with orderFlag 10 would throw here.
                    eventMsg.setMsgValue(SerialOrderUtil.createAislePriceOrder(needSetAisleInfo.get(setOrderCount), false));
                    EventBus.getDefault().post(eventMsg);
                    setTimeoutCount++;
                    // Removing before reposting keeps at most one pending copy on the handler. A
                    // second start therefore does not double the send rate.
                    mHandler.removeCallbacks(MainActivity.this.sendOrderRunnable);
                    mHandler.postDelayed(MainActivity.this.sendOrderRunnable, ORDER_SEND_DELAY);
                } else {
                    // The count is reset before moving on so the next aisle also gets its full
                    // three sends.
                    setTimeoutCount = 0;
                    setOrderCount++;
                    if (setOrderCount < needSetAisleInfo.size()) {
                        mHandler.removeCallbacks(MainActivity.this.sendOrderRunnable);
                        // This is posted with no delay because the 1200 ms gap after the last send
                        // has already passed.
                        mHandler.post(MainActivity.this.sendOrderRunnable);
                    } else {
                        // Clearing the flag ends the chain. Nothing is reposted after the last
                        // aisle.
                        orderFlag = 0;
                        showSetAisleHint(false);
                    }
                }
            }
        }
    };

    /**
     * Only onCompleted and onError act on a download. The other callbacks just call the base
     * class.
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
            // Completed files get an MD5 check 100 ms later, and failed ones are cleared. Both are
            // handed to mHandler, so they are queued with the other MSG_ messages instead of being
            // handled in the download callback.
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
            // Errors take the same clearing path as a download that finishes with FAILED status.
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
     * ACTION_TIME_TICK arrives once a minute and is only delivered to receivers registered in
     * code. It is used to refresh the basic info, such as the clock, every minute.
     */
    class TimeTickBroadcastReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null) {
                String action = intent.getAction();
                // This checks mHandler as well so a tick that arrives without a handler is ignored
                // instead of throwing.
                if (!TextUtils.isEmpty(action) && action.equals(Intent.ACTION_TIME_TICK) && mHandler != null) {
                    mHandler.sendEmptyMessage(MSG_SHOW_BASIC_INFO);
                }
            }
        }
    }

    /**
     * java.util.Timer runs this on its own background thread, not the main thread.
     * checkShowPageModeOperation is therefore called off the UI thread.
     */
    private class AdTimerTask extends TimerTask {
        @Override
        public void run() {
            checkShowPageModeOperation();
        }
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        if(android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            Context context = LanguageUtil.attachBaseContent(newBase);
            Configuration configuration = context.getResources().getConfiguration();
            // The wrapper replaces whatever override configuration AppCompat applies with the one
            // from the language context. Without this, the override would restore the system
            // locale and undo the selected language.
            super.attachBaseContext(new ContextThemeWrapper(context, R.style.NoActionBarFullScreen){
                @Override
                public void applyOverrideConfiguration(Configuration overrideConfiguration) {
                    if (overrideConfiguration != null) {
                        // setTo copies every field, so the incoming override is discarded in
                        // favour of the language configuration.
                        overrideConfiguration.setTo(configuration);
                    }
                    super.applyOverrideConfiguration(overrideConfiguration);
                }
            });
        }else{
            // Below API 24 the base context is used unchanged. No language wrapping happens here
            // on those versions.
            super.attachBaseContext(newBase);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        logger = LogBackUtil.getNormalLogger();
        logger.info("MainActivity onCreate.");
        // Runtime permissions exist only from API 23, so the request is skipped on older versions.
        if (android.os.Build.VERSION.SDK_INT >= 23) {
            requestSimPermission(MainActivity.this);
        }
        // The activity is registered with the application only once per instance.
        if(application == null){
            application = (BxApplication) getApplication();
            application.addActivity(this);
        }

        mHandler = new MyHandler();
        ScreenUtil sUtil = new ScreenUtil(this);
        width = sUtil.getWidth();
        height = sUtil.getHeight();

        flagSaleModeValue = FileUtil.getSaveSaleWorkMode(MainActivity.this);
        // Top and bottom ads are always off in multiple-sale mode, whatever the saved setting
        // says. The screen saver ad is not affected by the sale mode.
        topAdFunctionState = FileUtil.getTopAdMode(MainActivity.this).equals("open") && flagSaleModeValue != FLAG_MULTIPLE_SALE;
        bottomAdFunctionState = FileUtil.getBottomAdMode(MainActivity.this).equals("open") && flagSaleModeValue != FLAG_MULTIPLE_SALE;
        saverAdFunctionState = FileUtil.getScreenSaverAdMode(MainActivity.this).equals("open");
        pageModeCount = -1;
        salePageShowTime = FileUtil.getSavedSalePageShowTimeValue(MainActivity.this);
        // The ad page time is 0 whenever screen saver ads are off.
        adPageShowTime = saverAdFunctionState ? FileUtil.getSavedAdPageShowTimeValue(MainActivity.this):0;

        initView();
        initViewSize();
        initFragment();
    }

    @Override
    protected void onStart() {
        super.onStart();
        logger.info("MainActivity onStart.");
        curHostFlag = FileUtil.getSavedBackendHostValue(MainActivity.this);

        EventBus.getDefault().register(this);
        // The receiver is created and registered only once per instance. Later onStart calls reuse
        // the one already held in tReceiver.
        if(tReceiver == null){
            tReceiver = new TimeTickBroadcastReceiver();
            registerReceiver(tReceiver, new IntentFilter(Intent.ACTION_TIME_TICK));
        }

        // Every return to the foreground resets the sale, payment and shipment state. A new visit
        // starts with no selected goods, promotion or order.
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
        // A fresh list drops any shipment orders left from the previous visit.
        needShipmentOrder = new ArrayList<>();
        FLAG_SALE = 0;
        flagShipModeValue = FileUtil.getSaveShipModeValue(MainActivity.this);
        // The cart is enabled only when more than one item may be held. A maximum of 1 or less
        // hides it.
        isOpenCartFunction = FileUtil.getCartMaxNum(MainActivity.this) > 1;
        isOpenVendotekFunction = FileUtil.getSavedVendotekReaderFunctionValue(MainActivity.this).equals("open");
        curOptionalFeature = -1;
        curPlaySaverAdPosition = -1;

        // The handler processes these in the order sent: ad config, then basic info, then UI info.
        mHandler.sendEmptyMessage(MSG_GET_AD_CONFIG_INFO);
        mHandler.sendEmptyMessage(MSG_SHOW_BASIC_INFO);
        mHandler.sendEmptyMessage(MSG_SHOW_UI_INFO);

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

        // These queries are answered asynchronously over EventBus, so their results can arrive
        // after onStart returns.
        EventMsg eventNet = new EventMsg();
        eventNet.setMsgVariety("event_get_sign_value");
        eventNet.setMsgValue("net");
        EventBus.getDefault().post(eventNet);

        //查看销售策略
        EventMsg saleControlquery = new EventMsg();
        saleControlquery.setMsgVariety("event_check_sale_control_info");
        saleControlquery.setMsgValue("saleControl");
        EventBus.getDefault().post(saleControlquery);

        EventMsg promotionQuery = new EventMsg();
        promotionQuery.setMsgVariety("event_check_promotion_info");
        promotionQuery.setMsgValue("promotion");
        EventBus.getDefault().post(promotionQuery);

        //查看可选特性
        EventMsg optionQuery = new EventMsg();
        optionQuery.setMsgVariety("event_get_optional_feature");
        optionQuery.setMsgValue("get");
        EventBus.getDefault().post(optionQuery);

        enableCashlessState(true);//无现金状态的初始化
    }

    @Override
    protected void onPause() {
        super.onPause();
        // On leaving, the screen falls back to its home fragment: the aisle view in multiple-sale
        // mode, otherwise the goods list.
        if(flagSaleModeValue == FLAG_MULTIPLE_SALE){
            switchToNextFragment("aisle_goods_show");
            if(fAisleGoods != null)
                fAisleGoods.closeIngredientDialog();
        }else
            switchToNextFragment("good_list");
    }

}
