/*
 * Runs the vending terminal's startup sequence and then hands over to MainActivity. onStart posts
 * the first message to MyHandler, and each step starts the next one by posting another message.
 * The steps are: a probe of the backend hosts, HTTP syncs that write machine, aisle, ad,
 * sale-mode, promotion and goods data into local tables, a sign check, serial orders to the
 * hardware, and an APK upgrade check. HTTP callbacks and EventBus events from the serial side
 * report back into the same handler, so the steps share state such as curHostFlag, cabinetConfig,
 * orderFlag and the aisle price map. A hidden four-tap gesture opens a PIN dialog for exit, serial
 * change or manager mode.
 */
package com.nordatro.baixue.touch_bluesky.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.ContextThemeWrapper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.github.promeg.pinyinhelper.Pinyin;
import com.nordatro.baixue.touch_bluesky.BxApplication;
import com.nordatro.baixue.touch_bluesky.MainActivity;
import com.nordatro.baixue.touch_bluesky.R;
import com.nordatro.baixue.touch_bluesky.awesomedialog.ProgressHelper;
import com.nordatro.baixue.touch_bluesky.awesomedialog.ProgressWheel;
import com.nordatro.baixue.touch_bluesky.constant.LanguageConstant;
import com.nordatro.baixue.touch_bluesky.mode.BaseInfo;
import com.nordatro.baixue.touch_bluesky.mode.EventMsg;
import com.nordatro.baixue.touch_bluesky.mode.MergedGoodsInfo;
import com.nordatro.baixue.touch_bluesky.mode.PostResponse;
import com.nordatro.baixue.touch_bluesky.mode.web.AdvertisementInfo;
import com.nordatro.baixue.touch_bluesky.mode.web.CabinetTemperatureInfo;
import com.nordatro.baixue.touch_bluesky.mode.web.GoodsBasicNetInfo;
import com.nordatro.baixue.touch_bluesky.mode.web.GoodsLibBasicInfo;
import com.nordatro.baixue.touch_bluesky.mode.web.TacticsInfo;
import com.nordatro.baixue.touch_bluesky.mode.web.WebGoodsInfo;
import com.nordatro.baixue.touch_bluesky.mode.web.WebPromotionInfo;
import com.nordatro.baixue.touch_bluesky.mode.web.WebSaleControlInfo;
import com.nordatro.baixue.touch_bluesky.service.DoorStateService;
import com.nordatro.baixue.touch_bluesky.service.GuardService;
import com.nordatro.baixue.touch_bluesky.service.SerialDataService;
import com.nordatro.baixue.touch_bluesky.service.WebSocketService;
import com.nordatro.baixue.touch_bluesky.util.DateUtil;
import com.nordatro.baixue.touch_bluesky.util.EqualUtil;
import com.nordatro.baixue.touch_bluesky.util.FileDownloadUtil;
import com.nordatro.baixue.touch_bluesky.util.FileUtil;
import com.nordatro.baixue.touch_bluesky.util.LanguageUtil;
import com.nordatro.baixue.touch_bluesky.util.LogBackUtil;
import com.nordatro.baixue.touch_bluesky.util.Md5Util;
import com.nordatro.baixue.touch_bluesky.util.MergeUtil;
import com.nordatro.baixue.touch_bluesky.util.OkHttpsUtil;
import com.nordatro.baixue.touch_bluesky.util.ScreenUtil;
import com.nordatro.baixue.touch_bluesky.util.SerialOrderUtil;
import com.nordatro.baixue.touch_bluesky.util.StringUtil;
import com.nordatro.baixue.touch_bluesky.util.UpgradeUtil;
import com.nordatro.baixue.touch_bluesky.view.InputValueDialog;
import com.nordatro.baixue.touch_bluesky.view.MachineNumSettingDialog;
import com.nordatro.baixue.touch_bluesky.view.SerialChangeDialog;
import com.nordatro.objectboxlib.operation.AdBasicInfoOperation;
import com.nordatro.objectboxlib.operation.AdTacticsInfoOperation;
import com.nordatro.objectboxlib.operation.AisleConfigInfoOperation;
import com.nordatro.objectboxlib.operation.AisleStateInfoOperation;
import com.nordatro.objectboxlib.operation.GoodsBasicInfoOperation;
import com.nordatro.objectboxlib.operation.MachineConfigInfoOperation;
import com.nordatro.objectboxlib.operation.PromotionInfoOperation;
import com.nordatro.objectboxlib.operation.SaleControlInfoOperation;
import com.nordatro.objectboxlib.table.AdBasicInfo;
import com.nordatro.objectboxlib.table.AdTacticsInfo;
import com.nordatro.objectboxlib.table.AisleConfigInfo;
import com.nordatro.objectboxlib.table.AisleStateInfo;
import com.nordatro.objectboxlib.table.GoodsBasicInfo;
import com.nordatro.objectboxlib.table.MachineConfigInfo;
import com.nordatro.objectboxlib.table.PromotionInfo;
import com.nordatro.objectboxlib.table.SaleControlInfo;
import com.tonyodev.fetch2.AbstractFetchListener;
import com.tonyodev.fetch2.Download;
import com.tonyodev.fetch2.FetchListener;
import com.tonyodev.fetch2.Status;
import com.tonyodev.fetch2core.DownloadBlock;

import java.io.File;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.slf4j.Logger;

/**
 * 过渡加载界面(verification the device is authorized to use and download the necessary data)
 */
public class LoadActivity extends AppCompatActivity{
    /**
     * Static, but only assigned in onCreate, so instance code can log only after onCreate has run;
     * the static helpers further down do not use it.
     */
    private static Logger logger;
    /**
     * Fetched and registered with the application list in onCreate and cleared in onDestroy;
     * exitApk returns without doing anything while it is null.
     */
    private BxApplication application = null;
    //消息队列
    private static final int MSG_CHECK_MACHINE_NUM = 1;
    /**
     * Message codes handled by MyHandler. Each network or serial step ends by sending the code of
     * the step after it, so the values only need to be distinct; their numeric order does not set
     * the order of the steps.
     */
    private static final int MSG_GET_MACHINE_CONFIG = 2;
    private static final int MSG_GET_AISLE_CONFIG = 3;
    private static final int MSG_GET_AD_INFO = 4;
    private static final int MSG_GET_SALE_WORK_MODE = 5;
    private static final int MSG_GET_PROMOTION_INFO = 6;
    private static final int MSG_CHECK_SIGN = 7;
    private static final int MSG_FINISH = 8;
    private static final int MSG_SHOW_INPUT_DIALOG = 9;
    private static final int MSG_EXIT_APP = 10;
    private static final int MSG_UPGRADE_APK = 11;
    private static final int MSG_DOWNLOAD_APK_FILE = 12;
    private static final int MSG_INSTALL_APK = 13;
    private static final int MSG_NOTIFY_SYNC_WORK_MODE_SUCCESS = 14;
    private static final int MSG_SET_TIME = 15;
    private static final int MSG_SET_MACHINE_CONFIG = 16;
    private static final int MSG_SET_WATER_PARAM = 17;
    private static final int MSG_SET_PRICE = 18;
    private static final int MSG_GET_DEVICE_VERSION = 19;
    private static final int MSG_GET_GOODS_BASIC_INFO = 20;
    private static final int MSG_SCREEN_SHOT = 21;
    private static final int MSG_SHOW_CHANGE_SERIAL_DIALOG = 22;
    private static final int MSG_INTO_MANAGER = 23;
    private static final int MSG_AGREEMENT_ERROR = 24;
    private static final int MSG_CHECK_DEVICE_BACKEND_HOST = 25;
    private static final int MSG_CHECK_HOST_FINISH = 26;
    /**
     * Created in onCreate on the main thread, so messages sent from network callbacks and from the
     * DNS thread are all handled on the main thread, where views may be touched.
     */
    private MyHandler mHandler;

    /**
     * Set once every cabinet counted from the firmware reply has had its aisle prices read; after
     * that, later price replies are ignored.
     */
    private boolean isGetAislePrice = false;//是否获取自贩机货道售价
    /**
     * Set when the firmware protocol version is 0x17 or higher. It chooses which price reply
     * layout is parsed and lets aisle numbers containing A or B through when prices are compared.
     */
    private boolean isTwelveMode = false;   //是否是十二层模式
    /**
     * Holds the result of FileDownloadUtil.downloadFile, so onStop knows whether the download
     * listener has to be detached.
     */
    private boolean isNeedRemoveFetchListener = false;//是否需要移除下载任务的listener

    private TextView exit; // button click exit this app
    private TextView hint;  //hint view
    private MachineNumSettingDialog mDialog;//机号录入对话框Dialog
    private InputValueDialog iDialog; //录入pin码对话框
    private SerialChangeDialog sDialog;//变更串口对话框

    private int width;
    private int height;

    /**
     * Progress bar scale. Each step sets the bar to PD_MAX_VALUE * k / STEP_NUM with integer
     * division, so with 400 and 14 the goods step (k = 5) shows 2000 / 14 = 142.
     */
    private int PD_MAX_VALUE = 400;     //最大进度值400
    private int STEP_NUM = 14;          //最大进度步数
    /**
     * Gap between serial resends. Each order is sent at most three times at this spacing before
     * the sequence moves on, so a board that never answers costs about 3.6 s per order.
     */
    private int ORDER_SEND_DELAY = 1200;//1.2s超时发送
    /**
     * Counts taps on the exit button. clickRunnable clears it 60 s after the last tap, and opening
     * the PIN dialog also clears it.
     */
    private int clickCount = 0;         //点击计数
    private int setTimeoutCount = 0;    //数据设置超时发送计时
    /**
     * -1 means no order is in flight. Both sendOrderRunnable and the serial response handler do
     * nothing for a flag they do not list.
     */
    private int orderFlag = 0;          //发送的指令标志：7-设置时间，8-设置机型参数，9-设置热水参数，10-设置货道价格，11-查询设备版本
    private int changeSerialClickCount = 0;//变更串口点击计数

    /**
     * Filled from the firmware version reply. The sign-check response lets the sequence continue
     * only when this is at least 10, so the version reply has to arrive before that response.
     */
    private int agreementVersion = 0; //获取协议版本号
    /**
     * Taken from the count of non-zero cabinet masks in the firmware reply; the price parsers
     * compare the number of cabinets read so far against it.
     */
    private int cabinetNum = 0;//实际开启供货柜数
    /**
     * Index into cabinetConfig or needSetAisleList for the order being sent. It advances after a
     * success reply or after three unanswered sends.
     */
    private int setOrderCount;//设置数据指令次数记录
    private ProgressWheel progressWheel; //drawing progress circle
    private  ProgressHelper mProgressHelper;
    /**
     * Set to a new empty list in MSG_GET_MACHINE_CONFIG before the request, then filled by
     * saveMachineBasicInfo or replaced from the local table. The serial config step indexes into
     * it with setOrderCount.
     */
    private List<MachineConfigInfo> cabinetConfig; //cabinet config list

    /**
     * -1 until onStart loads the saved value. Flags 1 and 2 share one request format and flag 3
     * uses another (.do suffixes, path parameters, msg envelopes). The value can change during the
     * host probe, the DNS check or a host-change event.
     */
    private int curHostFlag = -1; //当前使用的服务器地址标识
    /**
     * Cursor of the host probe loop. It starts at 1 and each probe response increments it; once it
     * leaves the range 1 to 3 the probe ends.
     */
    private int curCheckHostFlag = -1;

    private ProgressBar pb;

    /**
     * Built in MSG_SET_PRICE from the aisle table, leaving out aisles whose hardware price already
     * matches.
     */
    private List<AisleConfigInfo> needSetAisleList = null;//需要设置货道价格的全部信息
    private Map<Long,BigDecimal> curAislePriceMap = null;//当前硬件返回的所有货道价格( key = 货道编号,value = 货道价格)
    private List<Integer> getCabinetPriceList = null;       //已从硬件中获取货道价格的柜子号列表

    /**
     * Host flags from 1 to 3 whose machineconfiguration request answered SUCCESS for this machine
     * number; null or empty means no host accepted it.
     */
    private List<Integer> deviceIdHostList = null;

    /**
     * On API 24 and above, the base context is swapped for the language-adjusted one from
     * LanguageUtil and wrapped in a theme wrapper. Any override configuration applied later is
     * overwritten with that language configuration before it is passed on, so the chosen locale
     * holds even when AppCompat applies its own override. Below API 24 the context is used
     * unchanged.
     */
    @Override
    protected void attachBaseContext(Context newBase) {
        if (Build.VERSION.SDK_INT >= 24) {
            Context context = LanguageUtil.attachBaseContent(newBase);
            Configuration configuration = context.getResources().getConfiguration();
            ContextThemeWrapper wrapper = new ContextThemeWrapper(context, R.style.NoActionBarFullScreen) {
                @Override
                public void applyOverrideConfiguration(Configuration overrideConfiguration) {
                    if (overrideConfiguration != null) {
                        // setTo copies every field, so the override ends up identical to the
                        // language-adjusted configuration captured above.
                        overrideConfiguration.setTo(configuration);
                    }
                    super.applyOverrideConfiguration(overrideConfiguration);
                }
            };
            super.attachBaseContext(wrapper);
        }else{
            super.attachBaseContext(newBase);
        }
    }

    /**
     * Order matters here. The logger must exist before onChangeAppLanguage logs, and width and
     * height must be measured before initView sizes the views from them.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_load);

        logger = LogBackUtil.getNormalLogger();
        logger.info("loadActivity onCreated.");

        onChangeAppLanguage();//根据本地设置切换语言

        if(Build.VERSION.SDK_INT >= 23){
            // Runtime permissions exist from API 23. The result is not awaited, so the startup
            // sequence carries on whether or not the user grants them.
            requestSimPermission(LoadActivity.this);
        }
        // Registers this activity in the application's list, so exitApk can close it through
        // finishAllActivity.
        if(application == null) {
            application = (BxApplication)getApplication();
            application.addActivity(LoadActivity.this);
        }

        mHandler = new MyHandler();
        ScreenUtil mUtil = new ScreenUtil(LoadActivity.this);
        width = mUtil.getWidth();
        height = mUtil.getHeight();
        initView();
    }

    /**
     * Resets every per-run value, so returning to the activity reruns the whole sequence from the
     * machine number check. EventBus is registered before the first message is sent because later
     * steps wait for serial and sign events.
     */
    @Override
    protected void onStart() {
        super.onStart();

        clickCount = 0;     //点击计数

        agreementVersion = 0;
        cabinetNum = 0;
        // The saved host flag decides which backend and request format every later step uses; the
        // host probe may still change it.
        curHostFlag = FileUtil.getSavedBackendHostValue(LoadActivity.this);//读取保存的后台地址标识
        getCabinetPriceList = null;
        // Created empty rather than null, so that dealNeedSetAislePriceInfo treats "no prices
        // read" as "send every aisle".
        curAislePriceMap = new HashMap<>();
        needSetAisleList = null;
        isGetAislePrice = false;
        isTwelveMode = false;
        EventBus.getDefault().register(LoadActivity.this);
        mHandler.sendEmptyMessage(MSG_CHECK_MACHINE_NUM);
    }

    /**
     * Reverses onStart. It unregisters from EventBus, stops the spinner, dismisses the three
     * dialogs, detaches the download listener, drops the pending runnables and any pending
     * check-sign and install messages, and then posts an event asking for queued serial orders to
     * be cleared.
     */
    @Override
    protected void onStop() {
        super.onStop();
        EventBus.getDefault().unregister(LoadActivity.this);
        if(mProgressHelper != null){
            mProgressHelper.stopSpinning();
        }
        if(mDialog != null){
            if(mDialog.isShowing()){
                mDialog.dismiss();
            }
            mDialog = null;
        }
        if(iDialog != null){
            if(iDialog.isShowing()){
                iDialog.dismiss();
            }
            iDialog = null;
        }
        if(sDialog != null){
            if(sDialog.isShowing()){
                sDialog.dismiss();
            }
            sDialog = null;
        }
        if(isNeedRemoveFetchListener) {
            FileDownloadUtil.fetchRemoveListener(downloadListener);
        }
        mHandler.removeCallbacks(clickRunnable);
        mHandler.removeCallbacks(dismissRunnable);
        mHandler.removeCallbacks(sendOrderRunnable);
        mHandler.removeCallbacks(changeSerialRunnable);
        mHandler.removeMessages(MSG_CHECK_SIGN);
        mHandler.removeMessages(MSG_INSTALL_APK);
        // Posted after unregistering, so this activity does not receive it; the value "clear" goes
        // to whichever subscriber handles that event type.
        EventMsg msg = new EventMsg();
        msg.setMsgVariety("event_notify_clear_serial_order");
        msg.setMsgValue("clear");
        EventBus.getDefault().post(msg);
    }

    /**
     * Removes the activity from the application list and drops the reference, which also makes any
     * later exitApk call return early.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        logger.info("loadActivity onDestroy.");
        if(application != null){
            application.removeActivity(LoadActivity.this);
            application = null;
        }
    }

    /**
     * Asks for storage, phone state, coarse location and SMS read in one request with code 1.
     * READ_PHONE_NUMBERS is added only on API 26 and above because that permission does not exist
     * on earlier versions.
     */
    private void requestSimPermission(Activity mActivity) {
        String[] permissions;
        if(Build.VERSION.SDK_INT>= 26){
            permissions = new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE, Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.READ_SMS, Manifest.permission.READ_PHONE_NUMBERS};
        }else{
            permissions = new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE, Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.READ_SMS};
        }
        int requestCode = 1;
        ActivityCompat.requestPermissions(mActivity, permissions, requestCode);
    }

    /**
     * Compares the language saved by LanguageUtil with the string form of the first current
     * locale, for example en_US. It pushes the saved language into the application context only
     * when the two differ and the locale string is not empty.
     */
    private void onChangeAppLanguage(){
        String appLocalLanguage = LanguageConstant.ENGLISH;
        String curLocalLanguage = LanguageUtil.getLocalSetLanguage(LoadActivity.this);
        Locale curLocale;
        if(Build.VERSION.SDK_INT >= 24) {
            curLocale = getResources().getConfiguration().getLocales().get(0);  //获取当前系统语言
        }else{
            curLocale = getResources().getConfiguration().locale;
        }
        logger.warn("curLocalLanguage = " + curLocale.toString());
        if(!TextUtils.isEmpty(curLocale.toString())) {
            if (!curLocalLanguage.equals(curLocale.toString())) {
                LanguageUtil.updateApplicationLocale(getApplicationContext(), curLocalLanguage);
            }
        }
    }

    /**
     * Wires two hidden tap counters and sizes the views from the screen. With a 1080-pixel width,
     * the exit button becomes 270 x 270, the hint text size 30.86, and the progress bar 864 wide
     * and height / 40 tall.
     */
    private void initView(){
        hint = findViewById(R.id.load_hint);
        hint.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each tap restarts a 60 s timer that zeroes the count, so the fourth tap has to
                // come within 60 s of the previous one. Only a count of exactly 4 sends the dialog
                // message; further taps do nothing until changeSerialRunnable resets the count.
                changeSerialClickCount ++;
                mHandler.removeCallbacks(changeSerialRunnable);
                mHandler.postDelayed(changeSerialRunnable, 60000);
                if(changeSerialClickCount == 4){
                    Message iMsg = mHandler.obtainMessage();
                    iMsg.what = MSG_SHOW_INPUT_DIALOG;
                    // The tag travels through the PIN dialog and selects the action once the PIN
                    // has been checked.
                    iMsg.obj = "change_serial";
                    mHandler.sendMessage(iMsg);
                }
            }
        });
        exit = findViewById(R.id.load_exit_button);
        exit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same four-tap scheme as the hint, with its own counter. Unlike the hint counter,
                // this one is also zeroed by MSG_SHOW_INPUT_DIALOG as soon as the dialog opens.
                clickCount ++;
                mHandler.removeCallbacks(clickRunnable);
                mHandler.postDelayed(clickRunnable, 60000);
                if(clickCount == 4){
                    Message iMsg = mHandler.obtainMessage();
                    iMsg.what = MSG_SHOW_INPUT_DIALOG;
                    iMsg.obj = "exit";
                    mHandler.sendMessage(iMsg);
                }
            }
        });
        progressWheel = findViewById(R.id.round_progress);
        pb = findViewById(R.id.pb_progressbar);
        // The bar counts in PD_MAX_VALUE units. Steps set absolute values rather than adding to
        // the current one, so a skipped step does not throw later values off.
        pb.setMax(PD_MAX_VALUE);
        pb.setProgress(0);
        initProgressSize();

        RelativeLayout.LayoutParams pp = (RelativeLayout.LayoutParams)exit.getLayoutParams();
        pp.width = width / 4;
        pp.height = width / 4;
        exit.setLayoutParams(pp);

        LinearLayout.LayoutParams gp = (LinearLayout.LayoutParams)hint.getLayoutParams();
        gp.width = LinearLayout.LayoutParams.WRAP_CONTENT;
        gp.height = LinearLayout.LayoutParams.WRAP_CONTENT;
        hint.setLayoutParams(gp);
        hint.setTextSize((float)width / 35);

        LinearLayout.LayoutParams bp = (LinearLayout.LayoutParams)pb.getLayoutParams();
        bp.width = width / 5 * 4;
        bp.height = height / 40;
        pb.setLayoutParams(bp);
    }

    //初始化进度圆圈的大小
    private void initProgressSize(){
        // The radius is a tenth of the screen width minus 2 pixels, for example 106 on a
        // 1080-pixel width. Spinning starts here and onStop stops it.
        mProgressHelper = new ProgressHelper(this);
        mProgressHelper.setProgressWheel(progressWheel);
        mProgressHelper.setCircleRadius(width / 10 - 2);
        mProgressHelper.setBarColor(getResources().getColor(R.color.theme_record));
        mProgressHelper.setBarWidth(10);
        mProgressHelper.spin();
    }

    //1.get machine config info from backend system
    private void getMachineConfig(){
        // Posts machine_num and its signature to machineconfiguration on the host chosen by
        // curHostFlag. A successful reply stores the returned config. Either way the step ends by
        // sending MSG_GET_AISLE_CONFIG, so a failed request does not stop the sequence.
        Map<String, String> values = new HashMap<>();
        values.put("machine_num", FileUtil.getMachineNum());
        // The signature covers exactly the field names and values listed here; the other requests
        // in this class build theirs the same way from their own field lists.
        values.put("sign", Md5Util.getSignWithArray(new String[]{"machine_num"}, new String[]{FileUtil.getMachineNum()}));
        OkHttpsUtil util = new OkHttpsUtil();
        util.sendPostRequest(OkHttpsUtil.getCurUsedMainHostName(curHostFlag), "machineconfiguration", values, new OkHttpsUtil.CallBack() {
            @Override
            public void onSuccess(String result) {
                logger.warn("machineConfig = " + (!TextUtils.isEmpty(result) ? result : "null"));
                // A body containing <html is skipped like an empty one, so only JSON text reaches
                // the parser.
                if(!TextUtils.isEmpty(result)  && !result.contains("<html")) {
                    BaseInfo info = JSON.parseObject(result, BaseInfo.class);
                    if(info != null) {
                        if (info.getReturn_code().equals("SUCCESS") && info.getResult_code().equals("SUCCESS")) {
                            saveMachineBasicInfo(info.getData());
                        }
                    }
                }
                // cabinetConfig is still empty when the server sent no usable temperature list, so
                // the rows already stored locally are used instead.
                if(cabinetConfig == null || cabinetConfig.size() == 0){
                    //get local config
                    getLocalMachineConfig();
                }
                mHandler.sendEmptyMessage(MSG_GET_AISLE_CONFIG);
            }

            @Override
            public void onFailure(String errorMsg) {
                logger.error("configuration_error = " + errorMsg);
                //get local config
                getLocalMachineConfig();
                mHandler.sendEmptyMessage(MSG_GET_AISLE_CONFIG);
            }
        });
    }

    //save machine basic info to obj-box
    private void saveMachineBasicInfo(String data){
        // Builds one MachineConfigInfo per entry of the temperature array and merges the
        // machine-wide light, energy-saving, no-disturb and reboot settings into each.
        // cabinetConfig must already be a list, because every built row is also appended to it;
        // MSG_GET_MACHINE_CONFIG creates that list before the request.
        if(!TextUtils.isEmpty(data)) {
            JSONObject configObj = JSON.parseObject(data);
            if (configObj != null) {
                String lightCode = configObj.getString("light_code");         //照明按键是否打开
                String lightOpen = configObj.getString("light_begin");        //照明按键打开时间
                String lightClose = configObj.getString("light_close");       //照明按键关闭时间
                String energySaveCode = configObj.getString("power_code");    //节电模式是否打开
                String energySaveBegin = configObj.getString("power_begin");  //节电模式开始时间
                String energySaveEnd = configObj.getString("power_end");      //节电模式结束时间
                String noDisturbCode = configObj.getString("nodisturb_code");    //免打扰模式是否打开
                String noDisturbBegin = configObj.getString("nodisturb_begin");   //免打扰开始时间
                String noDisturbEnd = configObj.getString("nodisturb_end");      //免打扰结束时间
                String reBootTime = configObj.getString("reboot_time");          //定时重启时间
                // Cabinet-specific values come only from this array. If it is missing or empty,
                // nothing is saved and the table keeps its old rows.
                List<CabinetTemperatureInfo> infoList = JSON.parseArray(configObj.getString("temperature"), CabinetTemperatureInfo.class);
                if (infoList != null && infoList.size() > 0) {
                    MachineConfigInfoOperation operation = new MachineConfigInfoOperation(LoadActivity.this);
                    List<MachineConfigInfo> saveInfoList = new ArrayList<>();
                    for (int i = 0; i < infoList.size(); i++) {
                        String tempCabinetNum = infoList.get(i).getCabinet_num();
                        // The cabinet number goes through StringUtil.checkTemperatureCabinetNum
                        // before parsing. A negative result skips the entry, and a non-numeric one
                        // makes Long.parseLong throw NumberFormatException.
                        tempCabinetNum = StringUtil.checkTemperatureCabinetNum(tempCabinetNum);
                        long cabinetId = Long.parseLong(tempCabinetNum);
                        if(cabinetId >= 0) {
                            MachineConfigInfo tempObj = operation.queryMachineConfigInfoWithCabinetId(cabinetId);
                            if (tempObj == null) {
                                tempObj = new MachineConfigInfo();
                                // New rows get id = cabinet id + 1, so cabinet 0 is stored with id
                                // 1.
                                tempObj.setId(cabinetId + 1);
                                tempObj.setCabinetId(cabinetId);
                                tempObj.setCabinetSaleMode("");                               //柜子售卖模式
                                tempObj.setCabinetVariety(2);                                 //柜子类型
                                tempObj.setDefrostRunTime(3);
                                tempObj.setTemperatureUnit("C");                              //温度单位：C- 摄氏度;F-华氏度
                                tempObj.setDefrostStartTemperature("");                       //除霜开启温度
                                tempObj.setDefrostStopTemperature("");                        //除霜停止温度
                                // Codes arrive as strings. Empty ones fall back to defaults:
                                // energy saving 0, light mode 2, no-disturb 0, set temperature 8.
                                // BigDecimal.intValue drops any fraction, so "1.0" becomes 1.
                                tempObj.setEnergySavingMode(!TextUtils.isEmpty(energySaveCode) ? new BigDecimal(energySaveCode).intValue() : 0);   //节电模式
                                tempObj.setEnergySavingStartTime(energySaveBegin);           //节能开始时间
                                tempObj.setEnergySavingStopTime(energySaveEnd);              //节能结束时间
                                tempObj.setLiftHeightData("");                                //货梯高度参数
                                tempObj.setLiftMode(1);                                       //货梯类型控制方式
                                tempObj.setLightMode(!TextUtils.isEmpty(lightCode) ? new BigDecimal(lightCode).intValue() : 2);                  //照明模式
                                tempObj.setLightStartTime(lightOpen);                         //照明开始时间
                                tempObj.setLightStopTime(lightClose);                         //照明结束时间
                                tempObj.setLightControlMode(0);                               //照明控制模式
                                tempObj.setNoDisturbMode(!TextUtils.isEmpty(noDisturbCode) ? new BigDecimal(noDisturbCode).intValue() : 0);          //不打扰模式
                                tempObj.setNoDisturbStartTime(noDisturbBegin);                //不打扰开始时间
                                tempObj.setNoDisturbStopTime(noDisturbEnd);                   //不打扰结束时间
                                tempObj.setRebootTime(reBootTime);                            //定时重启时间
                                tempObj.setRefrigerationStillTime(200);                        //制冷静止时间
                                tempObj.setSaleInspectionControlMode(0);                      //售卖检测控制模式
                                tempObj.setSaleInspectionForbidCount(3);                      //售卖检测禁止次数
                                tempObj.setTemperatureControlMode(0);                         //温度控制模式
                                tempObj.setSetTemperature(!TextUtils.isEmpty(infoList.get(i).getTemperature_config()) ? new BigDecimal(infoList.get(i).getTemperature_config()).intValue() : 8);         //设置温度
                                tempObj.setTemperatureMode(!TextUtils.isEmpty(infoList.get(i).getTemperature_code()) ? new BigDecimal(infoList.get(i).getTemperature_code()).intValue() : 0);            //温度模式
                                tempObj.setTemperatureLowerLimit(!TextUtils.isEmpty(infoList.get(i).getTemperature_down()) ? new BigDecimal(infoList.get(i).getTemperature_down()).intValue() : 0);        //温度下限
                                tempObj.setTemperatureUpperLimit(!TextUtils.isEmpty(infoList.get(i).getTemperature_up()) ? new BigDecimal(infoList.get(i).getTemperature_up()).intValue() : 0);          //温度上限

                                if (!TextUtils.isEmpty(noDisturbCode) && noDisturbCode.equals("6")) { //模式6时从免打扰时间字段读取热水参数
                                    // A value that contains a colon is treated as a clock time
                                    // rather than a number and falls back to the default. For
                                    // example, nodisturb_begin "90" gives a valid time of 90,
                                    // while "08:00" gives 120.
                                    tempObj.setWaterValidTime(!TextUtils.isEmpty(noDisturbBegin) && !noDisturbBegin.contains(":") ? new BigDecimal(noDisturbBegin).intValue() : 120);
                                    tempObj.setWaterStillTime(!TextUtils.isEmpty(noDisturbEnd) && !noDisturbEnd.contains(":") ? new BigDecimal(noDisturbEnd).intValue() : 10);
                                } else {
                                    tempObj.setWaterValidTime(120);
                                    tempObj.setWaterStillTime(10);
                                }
                            } else {
                                // An existing row keeps its id and its hardware fields (cabinet
                                // type, defrost, lift and control modes); only the server-driven
                                // settings are overwritten.
                                tempObj.setCabinetId(cabinetId);
                                tempObj.setCabinetSaleMode("");                               //柜子售卖模式
                                tempObj.setEnergySavingMode(!TextUtils.isEmpty(energySaveCode) ? new BigDecimal(energySaveCode).intValue() : 0);   //节电模式
                                tempObj.setEnergySavingStartTime(energySaveBegin);           //节能开始时间
                                tempObj.setEnergySavingStopTime(energySaveEnd);              //节能结束时间

                                tempObj.setLightMode(!TextUtils.isEmpty(lightCode) ? new BigDecimal(lightCode).intValue() : 2);                  //照明模式
                                tempObj.setLightStartTime(lightOpen);                         //照明开始时间
                                tempObj.setLightStopTime(lightClose);                         //照明结束时间
                                tempObj.setNoDisturbMode(!TextUtils.isEmpty(noDisturbCode) ? new BigDecimal(noDisturbCode).intValue() : 0);          //不打扰模式
                                tempObj.setNoDisturbStartTime(noDisturbBegin);                //不打扰开始时间
                                tempObj.setNoDisturbStopTime(noDisturbEnd);                   //不打扰结束时间
                                tempObj.setRebootTime(reBootTime);                            //定时重启时间

                                tempObj.setSetTemperature(!TextUtils.isEmpty(infoList.get(i).getTemperature_config()) ? new BigDecimal(infoList.get(i).getTemperature_config()).intValue() : 8);         //设置温度
                                tempObj.setTemperatureMode(!TextUtils.isEmpty(infoList.get(i).getTemperature_code()) ? new BigDecimal(infoList.get(i).getTemperature_code()).intValue() : 0);            //温度模式
                                tempObj.setTemperatureLowerLimit(!TextUtils.isEmpty(infoList.get(i).getTemperature_down()) ? new BigDecimal(infoList.get(i).getTemperature_down()).intValue() : 0);        //温度下限
                                tempObj.setTemperatureUpperLimit(!TextUtils.isEmpty(infoList.get(i).getTemperature_up()) ? new BigDecimal(infoList.get(i).getTemperature_up()).intValue() : 0);          //温度上限
                                if (!TextUtils.isEmpty(noDisturbCode) && noDisturbCode.equals("6")) { //模式6时从免打扰时间字段读取热水参数
                                    tempObj.setWaterValidTime(!TextUtils.isEmpty(noDisturbBegin) && !noDisturbBegin.contains(":") ? new BigDecimal(noDisturbBegin).intValue() : 120);
                                    tempObj.setWaterStillTime(!TextUtils.isEmpty(noDisturbEnd) && !noDisturbEnd.contains(":") ? new BigDecimal(noDisturbEnd).intValue() : 10);
                                } else {
                                    tempObj.setWaterValidTime(120);
                                    tempObj.setWaterStillTime(10);
                                }
                            }
                            saveInfoList.add(tempObj);
                            // Appended to the shared list, so the serial config step later sends
                            // this cabinet, in the order in which the server listed the cabinets.
                            cabinetConfig.add(tempObj);
                        }
                    }
                    if(!saveInfoList.isEmpty()) {
                        // The table is replaced, not merged: all rows are deleted first, so
                        // cabinets missing from this response disappear from the table.
                        operation.emptyAllMachineConfigInfo();
                        operation.saveAllMachineConfigInfo(saveInfoList);
                    }
                }
            }
        }
    }

    /**
     * Replaces cabinetConfig with whatever the table holds. The result may be an empty list or
     * null, which the serial config step treats as having no cabinets.
     */
    private void getLocalMachineConfig(){
        MachineConfigInfoOperation operation = new MachineConfigInfoOperation(LoadActivity.this);
        cabinetConfig = operation.queryAllMachineConfigInfo();
    }

    /**
     * Posts false for door-state use and starts SerialDataService; MSG_FINISH later posts true.
     * This runs at the ad step, before the sign check and the serial orders that later steps send
     * as events.
     */
    private void startControlService(){
        EventMsg msg = new EventMsg();
        msg.setMsgVariety("event_door_state_use_info");
        msg.setMsgValue(String.valueOf(false));
        EventBus.getDefault().post(msg);
        //start serial data service
        Intent serialService = new Intent(getApplicationContext(), SerialDataService.class);
        startService(serialService);
    }

    //2.get aisle config info by sync with backend system,and then compare with local data
    private void getAisleInfo(){
        // Without a machine number the method returns without sending any follow-up message.
        if(TextUtils.isEmpty(FileUtil.getMachineNum())){
            return;
        }
        Map<String, String> values = new HashMap<>();
        values.put("machine_num", FileUtil.getMachineNum());
        values.put("sign", Md5Util.getSignWithArray(new String[]{"machine_num"}, new String[]{FileUtil.getMachineNum()}));
        OkHttpsUtil util = new OkHttpsUtil();
        // A successfully parsed list replaces the aisle tables; a failure or an empty list leaves
        // them as they are. Both paths continue with MSG_GET_AD_INFO.
        util.sendPostRequest(OkHttpsUtil.getCurUsedMainHostName(curHostFlag), "aisleConfig", values, new OkHttpsUtil.CallBack() {
            @Override
            public void onSuccess(String result) {
                logger.warn("aisleConfig = " + (!TextUtils.isEmpty(result) ? result : "null"));
                if(!TextUtils.isEmpty(result)  && !result.contains("<html")){
                     BaseInfo info = JSON.parseObject(result, BaseInfo.class);
                     if(info != null){
                         if(info.getReturn_code().equals("SUCCESS") && info.getResult_code().equals("SUCCESS")){
                             if(!TextUtils.isEmpty(info.getData())){
                                 List<WebGoodsInfo> tempList = JSON.parseArray(info.getData(), WebGoodsInfo.class);
                                 if(tempList != null && tempList.size() > 0){
                                     List<AisleConfigInfo> saveAisleInfoList = new ArrayList<>();
                                     for(int i = 0; i < tempList.size(); i ++){
                                        WebGoodsInfo tempInfo = tempList.get(i);
                                        AisleConfigInfo aisleTempInfo = new AisleConfigInfo();
                                        // Capacity and the forbid flag use Integer.parseInt, so a
                                        // decimal string such as "5.0" throws. The price is
                                        // rounded to two places half-up, so "3.455" becomes 3.46.
                                        aisleTempInfo.setAisleCapacity(!TextUtils.isEmpty(tempInfo.getDuct_count()) ? Integer.parseInt(tempInfo.getDuct_count()) : 0);
                                        aisleTempInfo.setAisleIsForbid(!TextUtils.isEmpty(tempInfo.getDuct_code()) ? Integer.parseInt(tempInfo.getDuct_code()) : 0);
                                        aisleTempInfo.setAisleNum(tempInfo.getDuct_num());
                                        aisleTempInfo.setAislePrice(!TextUtils.isEmpty(tempInfo.getDuct_price()) ? new BigDecimal(tempInfo.getDuct_price()).setScale(2, RoundingMode.HALF_UP).doubleValue() : 0);
                                        // Stock starts at 0 and fill state at false;
                                        // saveCurrentAisleInfo later copies the stock back from
                                        // the stored row when both aisle and goods still match.
                                        aisleTempInfo.setAisleRepertory(0);
                                        aisleTempInfo.setFillState(false);
                                        aisleTempInfo.setAisleThreshold(1);
                                        aisleTempInfo.setMotorNum(0);
                                        aisleTempInfo.setAisleVariety(0);
                                        // The first character of the aisle number, read as hex, is
                                        // the cabinet number; for example "1A3" gives cabinet 1.
                                        long cabinetNum = Long.parseLong(tempInfo.getDuct_num().substring(0,1),16);
                                        aisleTempInfo.setCabinetNum(cabinetNum);
                                        aisleTempInfo.setGoodsCode(tempInfo.getGoods_code());
                                        aisleTempInfo.setGoodsDescribe(tempInfo.getGoods_info());
                                        aisleTempInfo.setGoodsImageNetPath(tempInfo.getGoods_add());
                                        aisleTempInfo.setGoodsName(tempInfo.getGoods_name());
                                        aisleTempInfo.setGoodsPriority(tempInfo.getGoods_priority());
                                        aisleTempInfo.setGoodsSpecification(tempInfo.getGoods_norms());
                                        aisleTempInfo.setGoodsVariety(tempInfo.getGoods_category());
                                        aisleTempInfo.setDisableTime(!TextUtils.isEmpty(tempInfo.getExpiry_date()) ? tempInfo.getExpiry_date() : "");
                                        aisleTempInfo.setAgeLimit(!TextUtils.isEmpty(tempInfo.getAge_limit()) ? new BigDecimal(tempInfo.getAge_limit()).intValue() : 0);
                                        // The whole aisle number, read as hex, becomes the row id,
                                        // so "1A3" becomes 419. Ids below 1 are raised to 1, so
                                        // "000" is stored as id 1.
                                        long id = Long.parseLong(tempInfo.getDuct_num(),16);
                                        if(id < 1){
                                            id = 1;
                                        }
                                        aisleTempInfo.setId(id);
                                        saveAisleInfoList.add(aisleTempInfo);
                                     }
                                     saveCurrentAisleInfo(saveAisleInfoList);
                                 }
                             }
                         }
                     }
                }
                mHandler.sendEmptyMessage(MSG_GET_AD_INFO);
            }

            @Override
            public void onFailure(String errorMsg) {
                logger.error("ductConfig_error = " + errorMsg);
                mHandler.sendEmptyMessage(MSG_GET_AD_INFO);
            }
        });
    }

    /**
     * Merges local stock into the freshly downloaded aisles, then rewrites three stores in order:
     * the aisle table, the merged goods order in shared preferences, and the aisle state table. A
     * null or empty list changes nothing.
     */
    private void saveCurrentAisleInfo(List<AisleConfigInfo> saveList){
        if(saveList != null && saveList.size() > 0){
            AisleConfigInfoOperation operation = new AisleConfigInfoOperation(LoadActivity.this);
            List<AisleConfigInfo> originalList = operation.queryAllAisleConfigInfo();
            if(originalList != null && originalList.size() > 0){//如果原始数据不为空，则将原始数据库中的存量补充到更新数据中
                for(int i = 0 ; i < saveList.size(); i ++){
                    AisleConfigInfo newInfo = saveList.get(i);
                    for(int j = 0; j < originalList.size(); j++){
                        AisleConfigInfo tempInfo = originalList.get(j);
                        // A match needs both the same aisle number and the same goods code. When
                        // the goods in an aisle changed, the new row keeps stock 0.
                        if(tempInfo.getAisleNum().equals(newInfo.getAisleNum()) && tempInfo.getGoodsCode().equals(newInfo.getGoodsCode())){
                            newInfo.setAisleRepertory(tempInfo.getAisleRepertory());
                            // Fill state is recomputed from the carried-over stock; for example,
                            // stock 8 with capacity 8 gives true.
                            newInfo.setFillState(newInfo.getAisleRepertory() == newInfo.getAisleCapacity());
                            // Disable time and age limit also come from the local row, overriding
                            // what the server sent for this aisle.
                            newInfo.setDisableTime(tempInfo.getDisableTime());
                            newInfo.setAgeLimit(tempInfo.getAgeLimit());
                            saveList.set(i, newInfo);
                            break;
                        }
                    }
                }
            }
            operation.emptyAllAisleConfigInfo();
            operation.saveAllAisleConfigInfo(saveList);
            saveNewSortGoods(saveList);
            saveAisleStateInfo(saveList);//更新货道状态信息
        }

    }

    /**
     * Keeps the display order of merged goods stable across syncs. Goods already saved keep their
     * previous order, goods that have disappeared are dropped, and new goods go to the end. For
     * example, saved A, B, C with a new merge of C, D, A gives A, C, D.
     */
    private void saveNewSortGoods(List<AisleConfigInfo> saveList){
        if(saveList != null && saveList.size() > 0){
            SharedPreferences sharedPreferences = getSharedPreferences("sp_sort_goods_merged", Activity.MODE_PRIVATE);
            SharedPreferences.Editor editor = sharedPreferences.edit();
            // An empty saved value, or one that parses to nothing, stores the merged list in the
            // order MergeUtil returns it.
            String tempSaveValue = sharedPreferences.getString("keys_goods_info", "");
            if(TextUtils.isEmpty(tempSaveValue)){
                editor.putString("keys_goods_info", JSON.toJSONString(MergeUtil.mergeGoods(saveList)));
                editor.apply();
            }else{
                List<MergedGoodsInfo> saveGoodsList = JSON.parseArray(tempSaveValue, MergedGoodsInfo.class);
                if(saveGoodsList != null && saveGoodsList.size() > 0){
                    List<MergedGoodsInfo> newMergeList = MergeUtil.mergeGoods(saveList);
                    if(newMergeList != null && newMergeList.size() > 0) {
                        List<MergedGoodsInfo> sortList = new ArrayList<>();
                        for (int i = 0; i < saveGoodsList.size(); i++) {
                            MergedGoodsInfo tempShow = saveGoodsList.get(i);
                            for (int j = 0; j < newMergeList.size(); j++) {
                                MergedGoodsInfo tempShowNew = newMergeList.get(j);
                                if (tempShowNew.getGoodsCode().equals(tempShow.getGoodsCode())) {
                                    sortList.add(tempShowNew);
                                    // Removing the matched entry means each new goods item is
                                    // placed at most once, and whatever is left after the loop is
                                    // the set of goods that are new.
                                    newMergeList.remove(j);
                                    break;
                                }
                            }
                        }
                        if (newMergeList.size() > 0) {
                            sortList.addAll(newMergeList);
                        }
                        editor.putString("keys_goods_info", JSON.toJSONString(sortList));
                        editor.apply();
                    }else{
                        // Nothing is written when the new merge is empty, so the previously saved
                        // order stays in place.
                        editor.apply();
                    }
                }else{
                    editor.putString("keys_goods_info", JSON.toJSONString(MergeUtil.mergeGoods(saveList)));
                    editor.apply();
                }
            }
        }
    }

    /**
     * Keeps the stored state row of every aisle that is still configured and creates a state-0 row
     * for each new aisle. Rows of aisles that are gone are dropped because the table is emptied
     * before saving. Aisles are matched by aisle number only.
     */
    private void saveAisleStateInfo(List<AisleConfigInfo> saveAisleList){
        AisleStateInfoOperation operation = new AisleStateInfoOperation(LoadActivity.this);
        List<AisleStateInfo> originalList = operation.queryAllAisleStateInfo();
        if(originalList != null && originalList.size() > 0){
            List<AisleStateInfo> saveList = new ArrayList<>();
            for(int i = 0; i < saveAisleList.size();i++){
                boolean isExist = false;
                for(int j = 0; j < originalList.size(); j ++){
                    if(saveAisleList.get(i).getAisleNum().equals(originalList.get(j).getAisleNum())){
                        saveList.add(originalList.get(j));
                        isExist = true;
                        break;
                    }
                }
                if(!isExist){
                    AisleStateInfo tempAisle = new AisleStateInfo();
                    tempAisle.setId(saveAisleList.get(i).getId());
                    // Here the cabinet is the first character of the aisle number read as hex.
                    tempAisle.setCabinetId(Long.parseLong(saveAisleList.get(i).getAisleNum().substring(0, 1), 16));
                    tempAisle.setAisleNum(saveAisleList.get(i).getAisleNum());
                    tempAisle.setAisleState(0);
                    saveList.add(tempAisle);
                }
            }
            operation.emptyAllAisleStateInfo();
            operation.saveAllAisleStateInfo(saveList);
        }else{
            // No stored rows were found, so every aisle gets a fresh state-0 row and nothing is
            // deleted first.
            List<AisleStateInfo> saveList = new ArrayList<>();
            for(int i = 0; i < saveAisleList.size(); i++){
                AisleStateInfo tempAisle = new AisleStateInfo();
                tempAisle.setId(saveAisleList.get(i).getId());
                tempAisle.setCabinetId(Long.parseLong(saveAisleList.get(i).getAisleNum().substring(0, 1), 16));
                tempAisle.setAisleNum(saveAisleList.get(i).getAisleNum());
                tempAisle.setAisleState(0);
                saveList.add(tempAisle);
            }
            operation.saveAllAisleStateInfo(saveList);
        }
    }

    //get ad config info from backend system
    private void getAdConfigInfo(){
        // Signs machine_num together with the current local time to the second. The response
        // decides what is replaced. return_code SUCCESS with any other result_code clears both ad
        // tables. Full success stores the tactics and media fields. Any other answer leaves the
        // tables untouched. Every path then moves on to MSG_GET_SALE_WORK_MODE.
        String time = DateUtil.DateToString(new Date(), DateUtil.DateStyle.YYYY_MM_DD_HH_MM_SS);
        Map<String, String> values = new HashMap<>();
        values.put("machine_num", FileUtil.getMachineNum());
        values.put("time", time);
        values.put("sign", Md5Util.getSignWithArray(new String[]{"machine_num", "time"}, new String[]{FileUtil.getMachineNum(), time}));
        OkHttpsUtil util = new OkHttpsUtil();
        util.sendPostRequest(OkHttpsUtil.getCurUsedMainHostName(curHostFlag), "sync_ad_config", values, new OkHttpsUtil.CallBack() {
            @Override
            public void onSuccess(String result) {
                logger.warn("ad_config success response = " + (!TextUtils.isEmpty(result) ? result : "null"));
                if(!TextUtils.isEmpty(result)  && !result.contains("<html")){
                     JSONObject obj = JSON.parseObject(result);
                     if(obj != null){
                         String return_code = obj.getString("return_code");
                         String result_code = obj.getString("result_code");
                         String tactics = null, media = null;
                         if(return_code != null && return_code.equals("SUCCESS")){
                            tactics = "";
                            media = "";
                         }
                         if(return_code != null && return_code.equals("SUCCESS") && result_code != null && result_code.equals("SUCCESS")){
                            tactics = obj.getString("tactics");
                            media = obj.getString("media");
                         }
                         if(tactics != null){
                             saveAdTacticsInfo(tactics);
                         }
                         if(media != null){
                             saveAdMediaInfo(media);
                         }
                     }
                }
                mHandler.sendEmptyMessage(MSG_GET_SALE_WORK_MODE);
            }

            @Override
            public void onFailure(String errorMsg) {
                logger.error("ad_config fail response = " + (TextUtils.isEmpty(errorMsg) ? "null" : errorMsg));
                mHandler.sendEmptyMessage(MSG_GET_SALE_WORK_MODE);
            }
        });
    }

    //save the tactics into obj-box database(start time - end time)
    private void saveAdTacticsInfo(String tacticsStr){
        // The table is emptied every time this runs, even for an empty string, so the caller's
        // choice between null and "" decides whether the old tactics survive. Only a non-empty
        // parsed list is written back.
        List<TacticsInfo> list = null;
        if(tacticsStr != null && !tacticsStr.isEmpty()){
            list = JSON.parseArray(tacticsStr, TacticsInfo.class);
        }

        AdTacticsInfoOperation operation = new AdTacticsInfoOperation(LoadActivity.this);
        operation.emptyAllAdTacticsInfo();//delete all before

        if(list != null && !list.isEmpty()) {
            List<AdTacticsInfo> saveList = new ArrayList<>();
            for (int i = 0; i < list.size(); i++) {
                AdTacticsInfo tempInfo = new AdTacticsInfo();
                tempInfo.setAdIndex(list.get(i).getAdvertisement_index());
                tempInfo.setAdLib(list.get(i).getAdvertisement_lib());
                tempInfo.setAdLocation(list.get(i).getAdvertisement_locatin());
                tempInfo.setStartTime(list.get(i).getStart_time());
                tempInfo.setStopTime(list.get(i).getEnd_time());
                tempInfo.setTacticsId(list.get(i).getTactics_id());
                saveList.add(tempInfo);
            }
            operation.saveAllAdTacticsInfo(saveList);
        }
    }

    //save the ad basic info into obj-box database
    private void saveAdMediaInfo(String mediaStr){
        // Same replacement rule as the tactics: the table is emptied on every call and refilled
        // only from a non-empty list. Each ad's MD5 value is stored alongside its network address.
        List<AdvertisementInfo> list = null;
        if(mediaStr != null && !mediaStr.isEmpty()){
            list = JSON.parseArray(mediaStr, AdvertisementInfo.class);
        }
        AdBasicInfoOperation operation = new AdBasicInfoOperation(LoadActivity.this);
        operation.emptyAllAdBasicInfo();//delete all before
        if(list != null && !list.isEmpty()){
            List<AdBasicInfo> saveList = new ArrayList<>();
            for(int i = 0 ; i < list.size(); i ++){
                AdvertisementInfo temp = list.get(i);
                AdBasicInfo tempInfo = new AdBasicInfo();
                tempInfo.setAdCode(temp.getAdvertisement_code());
                tempInfo.setAdDescribe(temp.getAdvertisement_description());
                tempInfo.setAdName(temp.getAdvertisement_name());
                tempInfo.setAdNetAddress(temp.getAdvertisement_add());
                tempInfo.setAdMd5Value(temp.getMd5_val());
                saveList.add(tempInfo);
            }
            operation.saveAllAdBasicInfo(saveList);
        }
    }

    /**
     * Shuts the app down in a fixed order: broadcast that the web socket should not reboot,
     * disable the terminal, stop the four services, then finish all activities and the program.
     * Nothing happens when the context or the application reference is null, as after onDestroy.
     */
    private void exitApk(Context context){
        if(context == null || application == null){//判断Context和app实例的存在状态
            return;
        }
        Intent restartIntent = new Intent("com.nordatro.touch.bluesky.reboot_state");
        restartIntent.putExtra("reboot_web_socket_state","noReboot");
        context.sendBroadcast(restartIntent);
        BxApplication.disableTerminal(LoadActivity.this);
        context.getApplicationContext().stopService(new Intent(context.getApplicationContext(), WebSocketService.class));
        context.getApplicationContext().stopService(new Intent(context.getApplicationContext(), DoorStateService.class));
        context.getApplicationContext().stopService(new Intent(context.getApplicationContext(), SerialDataService.class));
        context.getApplicationContext().stopService(new Intent(context.getApplicationContext(), GuardService.class));
        application.finishAllActivity();
        application.finishProgram();
    }

    /**
     * Reads the installed versionCode and asks the backend for a newer one. Without a machine
     * number, or without a positive version code, it goes straight to MSG_FINISH.
     */
    private void getApkVersion(){
        if(TextUtils.isEmpty(FileUtil.getMachineNum())){
            mHandler.sendEmptyMessage(MSG_FINISH);
            return;
        }
        PackageManager manager = getPackageManager();
        int localApkVersionCode = 0;
        try{
            PackageInfo info = manager.getPackageInfo(getPackageName(), 0);
            localApkVersionCode = info.versionCode;  //获取当前安装的版本号
        }catch (PackageManager.NameNotFoundException e){
            logger.warn("get version error");
        }
        if(localApkVersionCode > 0) {
            syncUpgradeInfo(localApkVersionCode);
        }else{
            mHandler.sendEmptyMessage(MSG_FINISH);
        }
    }

    /**
     * Starts a download only when the backend returns a non-empty apk_add URL and a new_version
     * greater than the installed one, for example 41 installed and 42 offered. Every other
     * outcome, including a failed request, goes to MSG_FINISH.
     */
    private void syncUpgradeInfo(int curVersion){
        String time = DateUtil.DateToString(new Date(), DateUtil.DateStyle.YYYY_MM_DD_HH_MM_SS);
        Map<String, String > values = new HashMap<>();
        values.put("machine_num", FileUtil.getMachineNum());
        values.put("android_version", Integer.toString(curVersion));
        values.put("time", time);
        values.put("sign", Md5Util.getSignWithArray(new String[]{"android_version", "machine_num", "time"}, new String[]{Integer.toString(curVersion), FileUtil.getMachineNum(), time}));
        OkHttpsUtil util = new OkHttpsUtil();
        util.sendPostRequest(OkHttpsUtil.getCurUsedMainHostName(curHostFlag), "android_update", values, new OkHttpsUtil.CallBack() {
            @Override
            public void onSuccess(String result) {
                logger.warn("upgrade response = " + (!TextUtils.isEmpty(result) ? result : "null"));
                if(!TextUtils.isEmpty(result)  && !result.contains("<html")){
                    BaseInfo info = JSON.parseObject(result, BaseInfo.class);
                    if(info != null) {
                        if(info.getReturn_code().equals("SUCCESS") && info.getResult_code().equals("SUCCESS")){
                            String url = JSON.parseObject(info.getData()).getString("apk_add");
                            int newVersionCode = JSON.parseObject(info.getData()).getIntValue("new_version");
                            logger.warn("android_update : apk file path = " + url + "@@@@version code = " + newVersionCode);
                            if (url != null && !"".equals(url) && curVersion < newVersionCode) { //判断版本号
                                Message msg = mHandler.obtainMessage();
                                msg.what = MSG_DOWNLOAD_APK_FILE;
                                msg.obj = url;
                                mHandler.sendMessage(msg);
                            }else{
                                mHandler.sendEmptyMessage(MSG_FINISH);
                            }
                        }else{
                            mHandler.sendEmptyMessage(MSG_FINISH);
                        }
                    }else {
                        mHandler.sendEmptyMessage(MSG_FINISH);
                    }
                }else{
                    mHandler.sendEmptyMessage(MSG_FINISH);
                }
            }

            @Override
            public void onFailure(String errorMsg) {
                mHandler.sendEmptyMessage(MSG_FINISH);
            }
        });
    }

    //check the downloaded apk is this app and signed with the same certificates as the installed one
    private boolean isApkFromSameSigner(String path){
        // Returns true only when the archive can be parsed, carries this app's package name, and
        // has a signature set equal to the installed one, compared as sets so order does not
        // matter. A missing or empty array on either side, or any exception, gives false.
        try{
            PackageManager manager = getPackageManager();
            PackageInfo archiveInfo = manager.getPackageArchiveInfo(path, PackageManager.GET_SIGNATURES);
            if(archiveInfo == null || !getPackageName().equals(archiveInfo.packageName)){
                return false;
            }
            PackageInfo localInfo = manager.getPackageInfo(getPackageName(), PackageManager.GET_SIGNATURES);
            Signature[] archiveSigns = archiveInfo.signatures;
            Signature[] localSigns = localInfo.signatures;
            if(archiveSigns == null || localSigns == null || archiveSigns.length == 0 || localSigns.length == 0){
                return false;
            }
            return new HashSet<>(Arrays.asList(archiveSigns)).equals(new HashSet<>(Arrays.asList(localSigns)));
        }catch (Exception e){
            logger.warn("check apk signature error");
            return false;
        }
    }

    /**
     * Deletes an earlier file at the upgrade path before the new download writes there; the result
     * of the delete is not checked.
     */
    private void checkLocalApk(){
        File localFile = new File(UpgradeUtil.LOCAL_APP_PATH);
        if(localFile.exists()){
            localFile.delete();
        }
    }

    /**
     * Only completion and error move the sequence on: completion schedules the install, and an
     * error goes to MSG_FINISH. The other callbacks just call through to the parent class or log.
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
            // Installation is posted 200 ms after a completed download. onStop removes a pending
            // install message. A download error goes on to the main page.
            if(download.getStatus() == Status.COMPLETED){
                if(mHandler != null) {
                    mHandler.sendEmptyMessageDelayed(MSG_INSTALL_APK, 200);
                }
            }
        }

        @Override
        public void onError(Download download, com.tonyodev.fetch2.Error error, Throwable throwable) {
            super.onError(download, error, throwable);
            logger.info("download - error - file name = " + download.getFile());
            if(mHandler != null) {
                mHandler.sendEmptyMessage(MSG_FINISH);
            }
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
     * Detaches the listener first so that repeated downloads do not register it twice. It then
     * records whether downloadFile reported the listener attached, which onStop uses to decide
     * whether to detach it again.
     */
    private void downloadApkFile(String url, String path){
        if(!TextUtils.isEmpty(url) && !TextUtils.isEmpty(path)) {
            FileDownloadUtil.fetchRemoveListener(downloadListener);
            isNeedRemoveFetchListener = FileDownloadUtil.downloadFile(url, path, downloadListener);
        }
    }

    /**
     * Called with two codes. REQ fetches the sale-time configuration, replaces the sale-control
     * table, and advances to MSG_GET_PROMOTION_INFO whatever the outcome. OPEN is sent when the
     * first entry takes effect immediately; it only reports to the backend and never advances the
     * sequence. Host flag 3 adds .do to the endpoint.
     */
    private void syncSaleWorkMode(String code){
        Map<String, String> params = new HashMap<>();
        params.put("machineNum", FileUtil.getMachineNum());
        params.put("code", code);
        OkHttpsUtil util = new OkHttpsUtil();
        util.sendPostRequestWithAppHost(OkHttpsUtil.getCurUsedAppHostName(curHostFlag, OkHttpsUtil.checkSpecialHost("time_config")), "time_config".concat(curHostFlag == 3 ? ".do" : ""), OkHttpsUtil.isStringBodyRequest(curHostFlag, "time_config"), params, null, new OkHttpsUtil.CallBack() {
            @Override
            public void onSuccess(String result) { //同步销售工作模式
                logger.warn("time_config success response = " + (!TextUtils.isEmpty(result) ? result : "null"));
                if(!code.toUpperCase().equals("REQ")) {//only the REQ code carries the config
                    return;
                }
                if(!TextUtils.isEmpty(result)  && !result.contains("<html")){
                    SaleControlInfoOperation operation = new SaleControlInfoOperation(LoadActivity.this);
                    JSONObject obj = JSON.parseObject(result);
                    if(obj != null) {
                        if(!TextUtils.isEmpty(obj.getString("msg")) && obj.getString("msg").toUpperCase().equals("SUCCESS")) {
                            String data = obj.getString("data");
                            // The table is cleared as soon as msg is SUCCESS, before the machine
                            // number is checked, so a reply that names another machine number
                            // leaves it empty.
                            operation.emptyAllSaleControlInfo();
                            if(!TextUtils.isEmpty(data)){
                                JSONObject dataObj = JSON.parseObject(data);
                                // Rows are saved only when the reply names this machine's own
                                // number.
                                if(!TextUtils.isEmpty(dataObj.getString("machineNum")) && dataObj.getString("machineNum").equals(FileUtil.getMachineNum())){
                                    if(!TextUtils.isEmpty(dataObj.getString("configList"))){
                                        List<WebSaleControlInfo> list = JSON.parseArray(dataObj.getString("configList"), WebSaleControlInfo.class);
                                        if(list != null && list.size() > 0){
                                            List<SaleControlInfo> saveList = new ArrayList<>();
                                            for(int i = 0; i < list.size(); i ++ ){
                                                SaleControlInfo info = new SaleControlInfo();
                                                info.setControlMode(list.get(i).getWorkMode());
                                                info.setControlTemperatureValue(list.get(i).getTemperature());
                                                info.setEndTime(list.get(i).getEndTime());
                                                info.setGoodsList(list.get(i).getGoodsList());
                                                // An isValid of 0 or 1 is stored as 1 and anything
                                                // else as 0; for example, 2 becomes 0.
                                                info.setIsValid(list.get(i).getIsValid() == 1 || list.get(i).getIsValid() == 0 ? 1 : 0);
                                                info.setStartTime(list.get(i).getStartTime());
                                                info.setWeekendValue(list.get(i).getWeekend());
                                                saveList.add(info);
                                            }
                                            if(list.get(0).getIsValid() == 0){//判断是否立即生效
                                                // Only the first entry's isValid is checked, and 0
                                                // there triggers the OPEN report.
                                                mHandler.sendEmptyMessage(MSG_NOTIFY_SYNC_WORK_MODE_SUCCESS);
                                            }
                                            operation.saveAllSaleControlInfo(saveList);
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
                mHandler.sendEmptyMessage(MSG_GET_PROMOTION_INFO);
            }

            @Override
            public void onFailure(String errorMsg) {
                logger.warn("time_config fail msg = " + (TextUtils.isEmpty(errorMsg) ? "null" : errorMsg));
                if(code.toUpperCase().equals("REQ")) {
                    mHandler.sendEmptyMessage(MSG_GET_PROMOTION_INFO);
                }
            }
        });
    }

    /**
     * Hosts 1 and 2 also send the current time, and host 3 gets a .do suffix. Parsed promotions
     * replace the whole table. The exception is each winner promotion (variety 105) that matches a
     * stored one: it keeps the stored part after the @. All paths continue with
     * MSG_GET_GOODS_BASIC_INFO.
     */
    private void getPromotionInfo(){
        Map<String, String> params = new HashMap<>();
        params.put("machineNum", FileUtil.getMachineNum());
        if(curHostFlag == 2 || curHostFlag == 1) {
            params.put("time", DateUtil.DateToString(new Date(), DateUtil.DateStyle.YYYY_MM_DD_HH_MM_SS));
        }
        OkHttpsUtil util = new OkHttpsUtil();
        util.sendPostRequestWithAppHost(OkHttpsUtil.getCurUsedAppHostName(curHostFlag, OkHttpsUtil.checkSpecialHost("activity_rule")), "activity_rule".concat(curHostFlag == 3 ? ".do" : ""), OkHttpsUtil.isStringBodyRequest(curHostFlag, "activity_rule"), params, null, new OkHttpsUtil.CallBack() {
            @Override
            public void onSuccess(String result) {
                logger.warn("promotion success response = " + (!TextUtils.isEmpty(result) ? result : "null"));
                if(!TextUtils.isEmpty(result)  && !result.contains("<html")){
                    String data = parsePromotionDetailInfo(curHostFlag, result);
                    if(!TextUtils.isEmpty(data)){
                        PromotionInfoOperation operation = new PromotionInfoOperation(LoadActivity.this);
                        List<PromotionInfo> originalWinnerList = operation.queryAllPromotionInfoWithVariety(105L);
                        List<WebPromotionInfo>tempList = JSON.parseArray(data, WebPromotionInfo.class);
                        List<PromotionInfo> needSaveList = parsePromotionInfo(tempList);
                        // Emptied before the parsed list is checked, so a data field that parses
                        // to no promotions clears the table.
                        operation.emptyAllPromotionInfo();
                        if(needSaveList != null && needSaveList.size() > 0){
                            for(int i = 0 ; i < needSaveList.size(); i ++){
                                if(needSaveList.get(i).getPromotionVariety() == 105L && originalWinnerList != null && originalWinnerList.size() > 0){
                                    for(int j = 0 ; j < originalWinnerList.size(); j ++){
                                        if(EqualUtil.checkPromotionEqual(needSaveList.get(i), originalWinnerList.get(j))){
                                            PromotionInfo temp = needSaveList.get(i);
                                            PromotionInfo originalTemp = originalWinnerList.get(j);
                                            temp.setPromotionWinnerValue(checkPromotionWinnerValue(temp.getPromotionWinnerValue(), originalTemp.getPromotionWinnerValue()));
                                            needSaveList.set(i, temp);
                                            break;
                                        }
                                    }
                                }
                            }
                            operation.saveAllPromotionInfo(needSaveList);
                        }
                    }
                }
                mHandler.sendEmptyMessage(MSG_GET_GOODS_BASIC_INFO);
            }

            @Override
            public void onFailure(String errorMsg) {
                logger.warn("promotion fail msg = " + (TextUtils.isEmpty(errorMsg) ? "null" : errorMsg));
                mHandler.sendEmptyMessage(MSG_GET_GOODS_BASIC_INFO);
            }
        });
    }

    /**
     * Unwraps the data field from two envelope styles. Host 3 wraps it in msg SUCCESS; hosts 1 and
     * 2 wrap it in return_code and result_code SUCCESS. Any other flag, or a failed check, returns
     * the empty string.
     */
    public static String parsePromotionDetailInfo(int hostFlag, String response){
        if(TextUtils.isEmpty(response)){
            return "";
        }
        String data = "";
        if(hostFlag == 3){
            JSONObject configObj = JSON.parseObject(response);
            if(configObj != null) {
                if(!TextUtils.isEmpty(configObj.getString("msg")) && configObj.getString("msg").toUpperCase().equals("SUCCESS")){
                    data = configObj.getString("data");
                }
            }
        }else if(hostFlag == 2 || hostFlag == 1){
            BaseInfo info = JSON.parseObject(response, BaseInfo.class);
            if(info != null) {
                if(info.getReturn_code().equals("SUCCESS") && info.getResult_code().equals("SUCCESS")){
                    data = info.getData();
                }
            }
        }
        return data;
    }

    //convert the backend promotion list into local promotion records
    private List<PromotionInfo> parsePromotionInfo(List<WebPromotionInfo> infoList){
        // Maps each backend promotion to a local record. Pay types and designated-goods lists
        // change commas to @, so "1,2" becomes "1@2". Goods are "all" for flag 0 and left unset
        // for any other flag. Returns null for a null or empty list.
        if(infoList != null && infoList.size() > 0){
            List<PromotionInfo> saveList = new ArrayList<>();
            for(int i = 0 ; i < infoList.size(); i ++){
                WebPromotionInfo temp = infoList.get(i);
                PromotionInfo tempInfo = new PromotionInfo();
                tempInfo.setPromotionStartTime(temp.getStartTime());
                tempInfo.setPromotionStopTime(temp.getEndTime());
                tempInfo.setPromotionName(temp.getActivityName());
                tempInfo.setPromotionPayWay(!TextUtils.isEmpty(temp.getPayType()) ? temp.getPayType().replace(",", "@") : "");
                if(temp.getDesignatedFlag() == 1){//designated goods
                    tempInfo.setPromotionGoods(temp.getActivityGoodsStr().replace(",", "@"));
                }else if(temp.getDesignatedFlag() == 0){
                    tempInfo.setPromotionGoods("all");
                }
                //type：0x64-买n送m 0x65-买n减m 0x66-立减 0x67-折扣率优惠 0x68-组合价格 0x69-抽奖 0x6a-红包
                if(temp.getDiscountType() == 100L){//0x64：满n送M
                    tempInfo.setPromotionVariety(100L);//满赠
                    tempInfo.setPromotionComplimentary(Long.toString(temp.getActivityGift()));//赠送件数
                }else if(temp.getDiscountType() == 101L){//0x65：满n减M
                    tempInfo.setPromotionVariety(101L);//满减
                    tempInfo.setPromotionTriggerAmount(Double.toString(temp.getTriggerCondition()));//触发条件金额
                    tempInfo.setPromotionPreferentialAmount(Double.toString(temp.getAmount()));//优惠金额
                }else if(temp.getDiscountType() == 102L){//0x66：立减
                    tempInfo.setPromotionVariety(102L);
                    tempInfo.setPromotionPreferentialAmount(Double.toString(temp.getAmount()));
                }else if(temp.getDiscountType() == 103L){//0x67：折扣率优惠
                    tempInfo.setPromotionVariety(103L);
                    tempInfo.setPromotionPercentValue(Double.toString(temp.getDiscountRatio()));
                }else if(temp.getDiscountType() == 104L){//0x68：组合价格
                    tempInfo.setPromotionVariety(104L);
                    tempInfo.setPromotionCombinationPrice(Double.toString(temp.getAmount()));//组合价格
                }else if(temp.getDiscountType() == 105L){//0x69：中奖取货
                    tempInfo.setPromotionVariety(105L);
                    // Winner entries start as the winner reference followed by @0;
                    // checkPromotionWinnerValue later restores the stored part after the @ when
                    // the reference is unchanged.
                    tempInfo.setPromotionWinnerValue(Long.toString(temp.getWinnerRefer())+"@0");
                }else if(temp.getDiscountType() == 106L){//0x6a：红包
                    tempInfo.setPromotionVariety(106L);
                }
                // A discount type outside 100 to 106 is still saved, just without a variety set.
                saveList.add(tempInfo);
            }
            return saveList;
        }
        return null;
    }

    /**
     * Keeps the new value unless both values contain @ and share the part before the first @; in
     * that case the stored part after the @ is reused. New 50@0 with stored 50@7 gives 50@7, while
     * new 60@0 with stored 50@7 stays 60@0.
     */
    private String checkPromotionWinnerValue(String newValue, String originalValue){
        String resultValue = newValue;
        if(!TextUtils.isEmpty(newValue) && newValue.contains("@") && !TextUtils.isEmpty(originalValue) && originalValue.contains("@")){
             int newPos = newValue.indexOf("@");
             int originalPos = originalValue.indexOf("@");
             if(newValue.substring(0, newPos).equals(originalValue.substring(0, originalPos))){
                 resultValue = newValue.substring(0, newPos) + "@" + originalValue.substring(originalPos+1);
             }
        }
        return resultValue;
    }

    /**
     * Returns without advancing when there is no machine number. Host 3 puts the machine number
     * into the path as /<number>.do and sends no parameters; hosts 1 and 2 send it as machineNum.
     * The goods table is replaced only when at least one goods record was built. Every path
     * continues with MSG_CHECK_SIGN.
     */
    private void getGoodsPackageInfo(){
        String machineNum = FileUtil.getMachineNum();
        if(TextUtils.isEmpty(machineNum)){
            return;
        }
        Map<String, String> params = null;
        if(curHostFlag == 2 || curHostFlag == 1) {
            params = new HashMap<>();
            params.put("machineNum", machineNum);
        }
        OkHttpsUtil util = new OkHttpsUtil();
        util.sendPostRequestWithAppHost(OkHttpsUtil.getCurUsedAppHostName(curHostFlag, OkHttpsUtil.checkSpecialHost("download_goods_lib")), "download_goods_lib".concat(curHostFlag == 3 ? ("/" + machineNum + ".do") : ""), OkHttpsUtil.isStringBodyRequest(curHostFlag,"download_goods_lib"), params, null, new OkHttpsUtil.CallBack() {
            @Override
            public void onSuccess(String result) { //同步商品信息
                logger.warn("download_goods_lib response = " + (!TextUtils.isEmpty(result) ? result : "null"));
                if(!TextUtils.isEmpty(result)  && !result.contains("<html")){
                     String data = parseDownloadGoodsLibDetailInfo(curHostFlag, result);
                     if(!TextUtils.isEmpty(data)) {
                         // Must run before the table is emptied, because it reads the stored taxes
                         // in order to carry them over.
                         List<GoodsBasicInfo> goodsInfoList = dealReceiveGoodsLibBasicInfo(LoadActivity.this, curHostFlag, data);
                         if (goodsInfoList != null && goodsInfoList.size() > 0) {
                             GoodsBasicInfoOperation operation = new GoodsBasicInfoOperation(LoadActivity.this);
                             operation.emptyAllGoodsBasicInfo();
                             operation.saveAllGoodsBasicInfo(goodsInfoList);
                         }
                     }
                }
                mHandler.sendEmptyMessage(MSG_CHECK_SIGN);
            }

            @Override
            public void onFailure(String errorMsg) {
                logger.warn("download_goods_lib fail msg = " + (TextUtils.isEmpty(errorMsg) ? "null" : errorMsg));
                mHandler.sendEmptyMessage(MSG_CHECK_SIGN);
            }
        });
    }

    /**
     * Host 3 needs msg SUCCESS, status 0 and non-empty data; hosts 1 and 2 use the return_code and
     * result_code envelope. Every other case returns the empty string.
     */
    public static String parseDownloadGoodsLibDetailInfo(int hostFlag, String response){
        if(TextUtils.isEmpty(response)){
            return "";
        }
        String data = "";
        if(hostFlag == 3){
            PostResponse goodsInfo = JSON.parseObject(response, PostResponse.class);
            if(goodsInfo != null) {
                if(!TextUtils.isEmpty(goodsInfo.getData()) && !TextUtils.isEmpty(goodsInfo.getMsg()) && goodsInfo.getMsg().equals("SUCCESS") && goodsInfo.getStatus() == 0){
                    data = goodsInfo.getData();
                }
            }
        }else if(hostFlag == 2 || hostFlag == 1){
            BaseInfo info = JSON.parseObject(response, BaseInfo.class);
            if(info != null) {
                if(info.getReturn_code().equals("SUCCESS") && info.getResult_code().equals("SUCCESS")){
                    data = info.getData();
                }
            }
        }
        return data;
    }

    //deal with the goods basic info from backend system
    public static List<GoodsBasicInfo> dealReceiveGoodsLibBasicInfo(Context context, int hostFlag, String result){
        // Builds goods records from either host format. The goods number serves as both the row id
        // and the id code. Tax is copied from the stored record with the same code, or set to 0.
        // Returns null for a null context or empty input, and an empty list for host flags outside
        // 1 to 3.
        if(context != null && !TextUtils.isEmpty(result)){
            Map<String, Double> savedGoodsTax = getSaveGoodsTax(context);
            List<GoodsBasicInfo> list = new ArrayList<>();
            if(hostFlag == 3){
                List<GoodsBasicNetInfo> tempInfoList = JSON.parseArray(result, GoodsBasicNetInfo.class);
                if(tempInfoList != null && tempInfoList.size() > 0){
                    for(int i = 0; i < tempInfoList.size(); i ++){
                        GoodsBasicInfo tempInfo = new GoodsBasicInfo();
                        tempInfo.setId(tempInfoList.get(i).getGoodsNum());
                        tempInfo.setGoodsIdCode(tempInfoList.get(i).getGoodsNum());
                        tempInfo.setGoodsDescribe("");
                        tempInfo.setGoodsSpecification(tempInfoList.get(i).getGoodsSpec());
                        tempInfo.setGoodsName(tempInfoList.get(i).getGoodsName());
                        // When the first character of the name is Chinese, the search name is the
                        // pinyin of the whole name in upper case; otherwise it is the name itself
                        // in upper case.
                        if(Pinyin.isChinese(tempInfoList.get(i).getGoodsName().charAt(0))){
                            tempInfo.setGoodsNameEn(Pinyin.toPinyin(tempInfoList.get(i).getGoodsName(), "").toUpperCase());
                        }else{
                            tempInfo.setGoodsNameEn(tempInfoList.get(i).getGoodsName().toUpperCase());
                        }
                        // The guidance price is rounded to two places half-up, so 2.345 becomes
                        // 2.35.
                        tempInfo.setGoodsGuidancePrice(BigDecimal.valueOf(tempInfoList.get(i).getGoodsPrice()).setScale(2, RoundingMode.HALF_UP).doubleValue());
                        tempInfo.setGoodsImageNetPath(tempInfoList.get(i).getGoodsImg());
                        tempInfo.setGoodsInputCode("");
                        if(savedGoodsTax != null && savedGoodsTax.containsKey(Long.toString(tempInfo.getGoodsIdCode()))){
                            Double tax = savedGoodsTax.get(Long.toString(tempInfo.getGoodsIdCode()));
                            tempInfo.setGoodsTax(tax != null ? tax.doubleValue() : 0);
                        }else{
                            tempInfo.setGoodsTax(0);
                        }
                        list.add(tempInfo);
                    }
                }
            }else if(hostFlag == 2 || hostFlag == 1){
                List<GoodsLibBasicInfo> tempInfoList = JSON.parseArray(result, GoodsLibBasicInfo.class);
                if(tempInfoList != null && tempInfoList.size() > 0){
                    for(int i = 0; i < tempInfoList.size(); i ++){
                        GoodsBasicInfo tempInfo = new GoodsBasicInfo();
                        tempInfo.setId(tempInfoList.get(i).getGoodsNum());
                        tempInfo.setGoodsIdCode(tempInfoList.get(i).getGoodsNum());
                        tempInfo.setGoodsDescribe("");
                        tempInfo.setGoodsSpecification(tempInfoList.get(i).getGoodsSpec());
                        tempInfo.setGoodsName(tempInfoList.get(i).getGoodsName());
                        if(Pinyin.isChinese(tempInfoList.get(i).getGoodsName().charAt(0))){
                            tempInfo.setGoodsNameEn(Pinyin.toPinyin(tempInfoList.get(i).getGoodsName(), "").toUpperCase());
                        }else{
                            tempInfo.setGoodsNameEn(tempInfoList.get(i).getGoodsName().toUpperCase());
                        }
                        tempInfo.setGoodsGuidancePrice(BigDecimal.valueOf(tempInfoList.get(i).getGoodsPrice()).setScale(2, RoundingMode.HALF_UP).doubleValue());
                        // For hosts 1 and 2 the image URL is serverHost followed by goodsImg; host
                        // 3 uses goodsImg on its own.
                        tempInfo.setGoodsImageNetPath(tempInfoList.get(i).getServerHost() + tempInfoList.get(i).getGoodsImg());
                        tempInfo.setGoodsInputCode("");
                        tempInfo.setGoodsAgeLimit(tempInfoList.get(i).getAgeLimit());
                        tempInfo.setGoodsMd5Value(tempInfoList.get(i).getMd5Value());
                        if(savedGoodsTax != null && savedGoodsTax.containsKey(Long.toString(tempInfo.getGoodsIdCode()))){
                            Double tax = savedGoodsTax.get(Long.toString(tempInfo.getGoodsIdCode()));
                            tempInfo.setGoodsTax(tax != null ? tax.doubleValue() : 0);
                        }else{
                            tempInfo.setGoodsTax(0);
                        }
                        list.add(tempInfo);
                    }
                }
            }
            return list;
        }
        return null;
    }

    /**
     * Maps each goods id code, as a decimal string, to its stored tax. The first row for a code
     * wins, and null is returned when the table is empty.
     */
    private static Map<String, Double> getSaveGoodsTax(Context context){
        List<GoodsBasicInfo> saveInfoList = new GoodsBasicInfoOperation(context).queryAllGoodsBasicInfo();
        if(saveInfoList != null && saveInfoList.size() > 0){
            Map<String, Double> map = new HashMap<>();
            for(int i = 0; i < saveInfoList.size(); i ++){
                if(!map.containsKey(Long.toString(saveInfoList.get(i).getGoodsIdCode()))) {
                    map.put(Long.toString(saveInfoList.get(i).getGoodsIdCode()), saveInfoList.get(i).getGoodsTax());
                }
            }
            return map;
        }
        return null;
    }

    private void postScreenShotFile(String value){
        if(!TextUtils.isEmpty(value) && value.contains("@@@")){
            String path = value.split("@@@")[0];
            String filePath = value.split("@@@")[1];
            OkHttpsUtil util = new OkHttpsUtil();
            util.sendFileWithForm(path, filePath, new OkHttpsUtil.CallBack() {
                @Override
                public void onSuccess(String result) {
                    logger.warn("post file success = " + (TextUtils.isEmpty(result) ? "null" : result));
                }

                @Override
                public void onFailure(String errorMsg) {
                    logger.warn("post file fail = " + (TextUtils.isEmpty(errorMsg) ? "null" : errorMsg));
                }
            });
        }
    }

    /**
     * Tells subscribers to re-evaluate the sale work mode; this is sent once, when the sequence
     * finishes.
     */
    private void notifySaleWorkChange(){
        EventMsg msg = new EventMsg();
        msg.setMsgVariety("event_change_sale_work");
        msg.setMsgValue("sale_work");
        EventBus.getDefault().post(msg);
    }

    /**
     * Posts false for door-state use first and then the request to enter manager mode, the same
     * door-state post that startControlService makes.
     */
    private void intoManagerModeOperation(){
        EventMsg doorMsg = new EventMsg();
        doorMsg.setMsgVariety("event_door_state_use_info");
        doorMsg.setMsgValue(String.valueOf(false));
        EventBus.getDefault().post(doorMsg);
        EventMsg modeMsg = new EventMsg();
        modeMsg.setMsgVariety("event_into_manager_by_mode_button");
        modeMsg.setMsgValue("into");
        EventBus.getDefault().post(modeMsg);
    }

    /**
     * Only one dialog exists at a time: the field is non-null while the dialog is open, and the
     * dismiss listener clears it. It is sized to three fifths of the screen width and two fifths
     * of the height.
     */
    private void showSerialSelectDialog(){
        if(sDialog == null){
            sDialog = new SerialChangeDialog(LoadActivity.this, R.style.DialogInput, width / 5 * 3, height / 5 * 2);
            sDialog.setCanceledOnTouchOutside(true);
            sDialog.show();
            sDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    sDialog = null;
                }
            });
        }
    }

    /**
     * Finishes only when the event names this class by the relative name .activity.LoadActivity;
     * any other name is ignored here.
     */
    private void stopActiveActivity(String name){
        if(!TextUtils.isEmpty(name) && name.equals(".activity.LoadActivity")){
            finish();
        }
    }

    /**
     * Parses a 100-aisle price reply of 812 hex characters. The cabinet number is at characters 8
     * to 10, followed by 100 prices of 8 hex characters each, starting at offset 10. Each cabinet
     * is read once, and isGetAislePrice is set when the number of cabinets read reaches
     * cabinetNum.
     */
    private void createAislePriceMap(String trueData){
        if(!TextUtils.isEmpty(trueData) && trueData.length() == 812){
             int cabinetNum = Integer.parseInt(trueData.substring(8, 10), 16);
             if(getCabinetPriceList == null){
                 getCabinetPriceList = new ArrayList<>();
             }
             if(curAislePriceMap == null){
                 curAislePriceMap = new HashMap<>();
             }
             if(!getCabinetPriceList.contains(cabinetNum)){
                 getCabinetPriceList.add(cabinetNum);
                 if(getCabinetPriceList.size() == this.cabinetNum){//所有开启的柜子均已获取价格
                     isGetAislePrice = true;
                 }
                 for(int i = 0; i < 100; i ++){
                     // Prices are in hundredths: 000001F4 is 500, which divided by 100 gives 5.00.
                     long curPriceValue = Long.parseLong(trueData.substring(10+i*8,18+i*8),16);
                     int aisleNum = i + 1;
                     // The key is the decimal cabinet number followed by the aisle number, read as
                     // hex. Cabinet 1, aisle 12 gives "112", key 274, which is the same key that
                     // aisle number "112" produces in dealNeedSetAislePriceInfo.
                     String temp = Integer.toString(cabinetNum)+StringUtil.changeCharLength(Integer.toString(aisleNum),2);
                     long key = Long.parseLong(temp, 16);
                     BigDecimal dValue = BigDecimal.valueOf(curPriceValue).divide(BigDecimal.valueOf(100.0), 2, RoundingMode.HALF_UP);
                     curAislePriceMap.put(key, dValue);
                 }
             }
        }
    }

    /**
     * Returns the aisles whose configured price differs from the hardware price in
     * curAislePriceMap, plus aisles that have no hardware price. Returns null when the aisle table
     * is empty, and every aisle when no prices were read.
     */
    private List<AisleConfigInfo> dealNeedSetAislePriceInfo(){
        AisleConfigInfoOperation operation = new AisleConfigInfoOperation(LoadActivity.this);
        List<AisleConfigInfo> tempList = operation.queryAllAisleConfigInfo();
        if(tempList == null || tempList.size() == 0){
            return null;
        }
        if(curAislePriceMap == null || curAislePriceMap.size() == 0){
            return tempList;
        }
        List<AisleConfigInfo> resultList = new ArrayList<>();
        for(int i = 0; i < tempList.size(); i ++){
            AisleConfigInfo aisleTemp = tempList.get(i);
            if(aisleTemp == null){
                continue;
            }
            // Aisle numbers are brought to three characters and upper-cased so they line up with
            // the hex keys of the price map.
            String key = StringUtil.changeCharLength(aisleTemp.getAisleNum(),3);
            key = key.toUpperCase();
            // Outside twelve mode, aisles with A or B in the second or third position are skipped;
            // keys from the 100-aisle reply contain only decimal digits.
            if(!isTwelveMode && (key.charAt(1) == 'A' || key.charAt(1) == 'B' || key.charAt(2) == 'A' || key.charAt(2) == 'B')){
                continue;
            }
            long newKey = Long.parseLong(key, 16);
            if(curAislePriceMap.containsKey(newKey)){
                BigDecimal priceValue = curAislePriceMap.get(newKey);
                // Both prices are rounded to two places before comparing, so 3.5 and 3.50 count as
                // equal.
                if(priceValue != null && BigDecimal.valueOf(aisleTemp.getAislePrice()).setScale(2, RoundingMode.HALF_UP).doubleValue() != priceValue.setScale(2, RoundingMode.HALF_UP).doubleValue()){
                    resultList.add(aisleTemp);
                }else if(priceValue == null){
                     resultList.add(aisleTemp);
                }
            }else{
                resultList.add(aisleTemp);
            }
        }
        return resultList;
    }

    /**
     * Twelve-mode counterpart of createAislePriceMap. A 972-character reply holds 120 prices after
     * the cabinet number, laid out as 10 layers of 12 aisles.
     */
    private void dealCabinetPriceResponseInfo(String trueData){
        if(!TextUtils.isEmpty(trueData) && trueData.length() == 972){
            if(isGetAislePrice){
                return;
            }
            if(getCabinetPriceList == null){
                getCabinetPriceList = new ArrayList<>();
            }
            if(curAislePriceMap == null){
                curAislePriceMap = new HashMap<>();
            }
            int cabinetNum = Integer.parseInt(trueData.substring(8, 10), 16);
            if(!getCabinetPriceList.contains(cabinetNum)){
                getCabinetPriceList.add(cabinetNum);
                if(getCabinetPriceList.size() == this.cabinetNum){//所有开启的柜子均已获取价格
                    isGetAislePrice = true;
                }
                for(int i = 0; i < 120; i ++){
                    long curPriceValue = Long.parseLong(trueData.substring(10+i*8,18+i*8),16);
                    // The layer is i / 12 + 1 and the aisle is i % 12, each written as one hex
                    // digit. For cabinet 1, i = 13 gives "121" (key 289) and i = 11 gives "11b"
                    // (key 283). From i = 108 the layer is a, so keys can contain a and b.
                    String temp = Integer.toString(cabinetNum)+Integer.toHexString((i/12)+1) + Integer.toHexString((i%12));
                    long key = Long.parseLong(temp, 16);
                    BigDecimal dValue = BigDecimal.valueOf(curPriceValue).divide(BigDecimal.valueOf(100.0), 2, RoundingMode.HALF_UP);
                    curAislePriceMap.put(key, dValue);
                }
            }
        }
    }

    /**
     * Runs on a new thread because it resolves a domain name. If the first number of the resolved
     * address is 47, host 2 is saved, announced and made current. An unresolved name leaves
     * ipAddress empty and changes nothing. Either way the thread then sends
     * MSG_GET_MACHINE_CONFIG, so the sequence continues on the handler.
     */
    private void checkWWHost(){//解析后台域名的IP,判断是否切换后台
        new Thread(new Runnable() {
            @Override
            public void run() {
                String ipAddress = "";
                try {
                    ipAddress = InetAddress.getByName("www.vending-backend.example").getHostAddress();
                    logger.info("address ip = " + (!TextUtils.isEmpty(ipAddress) ? ipAddress : "null"));
                } catch (UnknownHostException e) {
                    e.printStackTrace();
                }
                if(ipAddress != null) {
                    int pos = ipAddress.indexOf(".");
                    if (pos >= 0) {
                        String temp = ipAddress.substring(0, pos);
                        if (temp.equals("47")) {//IP首段为47时切换到后台2
                            FileUtil.saveBackendHostValue(LoadActivity.this, 2);
                            EventMsg msg = new EventMsg();
                            msg.setMsgVariety("event_notify_host_name_change");
                            msg.setMsgValue("change");
                            EventBus.getDefault().post(msg);
                            curHostFlag = 2;
                        }
                    }
                }
                mHandler.sendEmptyMessage(MSG_GET_MACHINE_CONFIG);
                // Only sets this thread's interrupt flag; the thread ends straight afterwards
                // either way.
                Thread.currentThread().interrupt();
            }
        }).start();
    }

    /**
     * One step of the host probe: asks host curCheckHostFlag for this machine's configuration and
     * records the flag when the host answers SUCCESS. Success and failure both increment the flag
     * and re-enter through MSG_CHECK_DEVICE_BACKEND_HOST, so hosts 1, 2 and 3 are tried in turn
     * before MSG_CHECK_HOST_FINISH is sent.
     */
    private void checkDeviceIdHostAddressOperation(){
        if(curCheckHostFlag >= 1 && curCheckHostFlag <= 3){
            Map<String, String> values = new HashMap<>();
            values.put("machine_num", FileUtil.getMachineNum());
            values.put("sign", Md5Util.getSignWithArray(new String[]{"machine_num"}, new String[]{FileUtil.getMachineNum()}));
            OkHttpsUtil util = new OkHttpsUtil();
            util.sendPostRequest(OkHttpsUtil.getCurUsedMainHostName(curCheckHostFlag), "machineconfiguration", values, new OkHttpsUtil.CallBack() {
                @Override
                public void onSuccess(String result) {
                    logger.warn("check device id success. response = " + (!TextUtils.isEmpty(result) ? result : "null"));
                    if(!TextUtils.isEmpty(result)  && !result.contains("<html")) {
                        BaseInfo info = JSON.parseObject(result, BaseInfo.class);
                        if(info != null) {
                            if (info.getReturn_code().equals("SUCCESS") && info.getResult_code().equals("SUCCESS")) {
                                if(deviceIdHostList == null){
                                    deviceIdHostList = new ArrayList<>();
                                }
                                deviceIdHostList.add(curCheckHostFlag);
                            }
                        }
                    }
                    curCheckHostFlag++;
                    mHandler.sendEmptyMessage(MSG_CHECK_DEVICE_BACKEND_HOST);
                }

                @Override
                public void onFailure(String errorMsg) {
                    logger.warn("check device id fail. reason = " + (TextUtils.isEmpty(errorMsg) ? "null" : errorMsg));
                    curCheckHostFlag++;
                    mHandler.sendEmptyMessage(MSG_CHECK_DEVICE_BACKEND_HOST);
                }
            });
        }else{
            mHandler.sendEmptyMessage(MSG_CHECK_HOST_FINISH);
        }
    }

    /**
     * Picks the backend after the probe. With one accepting host, that host becomes current if it
     * is not already. With several, the current host is kept if it accepted; otherwise the
     * smallest accepting flag is saved, made current and announced.
     */
    private void checkContainDeviceIdHostListOperation(){
        if(deviceIdHostList == null || deviceIdHostList.size() ==0){
            return;
        }
        if(deviceIdHostList.size() == 1){
            if(curHostFlag != deviceIdHostList.get(0)){
                FileUtil.saveBackendHostValue(LoadActivity.this, deviceIdHostList.get(0));
                curHostFlag = deviceIdHostList.get(0);
                EventMsg msg = new EventMsg();
                msg.setMsgVariety("event_notify_host_name_change");
                msg.setMsgValue("change");
                EventBus.getDefault().post(msg);
            }
        }else{
            boolean currentHostAccepted = deviceIdHostList.contains(curHostFlag);
            if(!currentHostAccepted){//如果可访问的主机列表中没有当前使用的主机,则变更为主机列表中最小的那个值
                int minFlag = -1;
                // Walks the list keeping a running minimum: for [3, 1, 2], step 0 takes min(3, 1)
                // = 1 and step 1 takes min(1, 2) = 1.
                for(int i = 0; i < deviceIdHostList.size()-1; i ++){
                    if(minFlag == -1 && i == 0){
                        minFlag = Math.min(deviceIdHostList.get(0),deviceIdHostList.get(1));
                    }else{
                        minFlag = Math.min(minFlag, deviceIdHostList.get(i+1));
                    }
                }
                if(minFlag > -1) {
                    FileUtil.saveBackendHostValue(LoadActivity.this, minFlag);
                    curHostFlag = minFlag;
                    EventMsg msg = new EventMsg();
                    msg.setMsgVariety("event_notify_host_name_change");
                    msg.setMsgValue("change");
                    EventBus.getDefault().post(msg);
                }
            }
        }
    }

    /**
     * 自贩机运行落地流程
     * MSG_CHECK_MACHINE_NUM (check machine num exist or not)
     * ->MSG_GET_MACHINE_CONFIG (get machine basic config)
     * ->MSG_GET_AISLE_CONFIG (get cabinet aisle config)
     * ->MSG_GET_AD_INFO (start serial data service, get ad tactics and media info)
     * ->MSG_GET_SALE_WORK_MODE (get work time mode list)
     * ->MSG_GET_PROMOTION_INFO (get promotion info)
     * ->MSG_GET_GOODS_BASIC_INFO (get goods basic info)
     * ->MSG_CHECK_SIGN (check device is sign with machine)
     * ->MSG_SET_TIME ->MSG_SET_MACHINE_CONFIG ->MSG_SET_WATER_PARAM ->MSG_SET_PRICE ->MSG_GET_DEVICE_VERSION
     * ->MSG_UPGRADE_APK (upgrade local apk if exist new version online)
     * ->MSG_FINISH(finish and transfer to main page)
     */
    @SuppressLint("HandlerLeak")
    class MyHandler extends Handler{
        /**
         * Runs on the main thread, so every step can update the progress bar and the hint
         * directly. Steps that wait for a network or serial answer only start the work here; the
         * callback or the event handler then sends the next code.
         */
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what){
                case MSG_CHECK_MACHINE_NUM: //检测机号是否存在
                    if(!TextUtils.isEmpty(FileUtil.getMachineNum())){
                        // These are prepared for the host probe loop, which runs before the
                        // machine config.
                        curCheckHostFlag = 1;
                        deviceIdHostList = new ArrayList<>();
                        mHandler.sendEmptyMessage(MSG_CHECK_DEVICE_BACKEND_HOST);
                        break;
                    }
                    // Without a machine number, the setting dialog is shown, and its dismissal
                    // rechecks after 400 ms; the sequence cannot move on until a number is saved.
                    if(mDialog == null){
                        mDialog = new MachineNumSettingDialog(LoadActivity.this, R.style.CardDialog, 0);
                        mDialog.show();
                        mDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                            @Override
                            public void onDismiss(DialogInterface dialog) {
                                mDialog = null;
                                mHandler.sendEmptyMessageDelayed(MSG_CHECK_MACHINE_NUM, 400);
                            }
                        });
                    }
                    break;
                case MSG_GET_MACHINE_CONFIG:
                    logger.warn("get machine config.");
                    pb.setProgress(0);
                    hint.setText(getString(R.string.get_machine_config_hint));
                    // A fresh list is needed here because saveMachineBasicInfo appends to it.
                    cabinetConfig = new ArrayList<>();
                    getMachineConfig();
                    break;
                case MSG_AGREEMENT_ERROR:
                    // The sequence stops here; nothing further is sent after the protocol-version
                    // error is shown.
                    hint.setText(getString(R.string.agreement_version_error));
                    break;
                case MSG_CHECK_DEVICE_BACKEND_HOST: //检测设备号与主机域名的关系
                    if(curCheckHostFlag >= 1 && curCheckHostFlag <= 3){
                        checkDeviceIdHostAddressOperation();
                    }else{
                        mHandler.sendEmptyMessage(MSG_CHECK_HOST_FINISH);
                    }
                    break;
                case MSG_CHECK_HOST_FINISH: //主机检测完毕
                    if(deviceIdHostList != null && deviceIdHostList.size() > 0){
                        checkContainDeviceIdHostListOperation();
                    }
                    // Hosts 1 and 2 go straight to the machine config; any other flag runs the DNS
                    // check first, which may switch to host 2.
                    if(curHostFlag == 2 || curHostFlag == 1){
                        mHandler.sendEmptyMessage(MSG_GET_MACHINE_CONFIG);
                    }else{
                        checkWWHost();
                    }
                    break;
                case MSG_SCREEN_SHOT:
                    postScreenShotFile((String)msg.obj);
                    break;
                case MSG_GET_GOODS_BASIC_INFO:
                    logger.warn("get goods basic info.");
                    // With 400 and 14, the bar values for k = 1 to 13 are 28, 57, 85, 114, 142,
                    // 171, 200, 228, 257, 285, 314, 342 and 371.
                    pb.setProgress(PD_MAX_VALUE * 5 / STEP_NUM);
                    hint.setText(getString(R.string.get_goods_basic_info_hint));
                    getGoodsPackageInfo();
                    break;
                case MSG_GET_DEVICE_VERSION:
                    logger.warn("get drive version.");
                    pb.setProgress(PD_MAX_VALUE * 12 / STEP_NUM);
                    hint.setText(getString(R.string.get_device_version));
                    // This step sends no serial order: it clears orderFlag, posts the lift event
                    // and goes straight on to the upgrade check.
                    orderFlag = -1;//重置指令状态值
                    EventMsg loadLiftMsg = new EventMsg();
                    loadLiftMsg.setMsgVariety("event_load_lift_operation");
                    loadLiftMsg.setMsgValue("lift_operation");
                    EventBus.getDefault().post(loadLiftMsg);
                    mHandler.sendEmptyMessage(MSG_UPGRADE_APK);
                    break;
                case MSG_SET_PRICE:
                    logger.warn("set aisle price.");
                    pb.setProgress(PD_MAX_VALUE * 11 / STEP_NUM);
                    hint.setText(getString(R.string.set_aisle_price_hint));
                    // Aisles whose hardware price already matches are left out; if none are left,
                    // the step is skipped.
                    needSetAisleList = dealNeedSetAislePriceInfo();
                    if(needSetAisleList == null || needSetAisleList.size() <= 0){//不需要修改货道价格信息时
                        mHandler.sendEmptyMessage(MSG_GET_DEVICE_VERSION);
                        return;
                    }
                    // Price orders start at the first aisle of needSetAisleList; setOrderCount is
                    // reset here and advanced once per aisle.
                    orderFlag = 10;
                    setOrderCount = 0;
                    setTimeoutCount = 0;
                    mHandler.removeCallbacks(sendOrderRunnable);
                    mHandler.post(sendOrderRunnable);
                    break;
                case MSG_SET_WATER_PARAM:
                    logger.warn("set water param.");
                    pb.setProgress(PD_MAX_VALUE * 9 / STEP_NUM);
                    hint.setText(getString(R.string.set_water_param_hint));
                    // The water step sends an order only when the first cabinet's no-disturb mode
                    // is 6 and the hot water function is saved as open; otherwise it passes
                    // straight on to the price step.
                    if(cabinetConfig != null && cabinetConfig.size() > 0 && cabinetConfig.get(0).getNoDisturbMode() == Integer.parseInt("6") && FileUtil.getSaveAdvanceHotWaterFunctionState(LoadActivity.this).equals("open")) {
                        orderFlag = 9;
                        setTimeoutCount = 0;
                        mHandler.removeCallbacks(sendOrderRunnable);
                        mHandler.post(sendOrderRunnable);
                    }else{
                        mHandler.sendEmptyMessage(MSG_SET_PRICE);
                    }
                    break;
                case MSG_SET_MACHINE_CONFIG:
                    logger.warn("set machine config.");
                    pb.setProgress(PD_MAX_VALUE * 8 / STEP_NUM);
                    hint.setText(getString(R.string.set_machine_config_hint));
                    // With no cabinet rows, no config order can be built, and the hot water
                    // setting decides whether the water step or the price step comes next.
                    if(cabinetConfig == null || cabinetConfig.size() <= 0){
                        if(FileUtil.getSaveAdvanceHotWaterFunctionState(LoadActivity.this).equals("open")){
                            mHandler.sendEmptyMessage(MSG_SET_WATER_PARAM);
                        }else {
                            mHandler.sendEmptyMessage(MSG_SET_PRICE);
                        }
                        return;
                    }
                    orderFlag = 8;
                    setOrderCount = 0;
                    setTimeoutCount = 0;
                    mHandler.removeCallbacks(sendOrderRunnable);
                    mHandler.post(sendOrderRunnable);
                    break;
                case MSG_GET_AISLE_CONFIG:
                    logger.warn("get aisle config.");
                    pb.setProgress(PD_MAX_VALUE / STEP_NUM);
                    hint.setText(getString(R.string.get_aisle_config_hint));
                    getAisleInfo();
                    break;
                case MSG_SET_TIME:
                    logger.warn("set system time.");
                    pb.setProgress(PD_MAX_VALUE * 7 / STEP_NUM);
                    hint.setText(getString(R.string.set_system_time_hint));
                    // The time order has no index, so setOrderCount is not reset here.
                    orderFlag = 7;
                    setTimeoutCount = 0;
                    mHandler.removeCallbacks(sendOrderRunnable);
                    mHandler.post(sendOrderRunnable);
                    break;
                case MSG_GET_AD_INFO: //获取并同步广告投放信息
                    logger.warn("get ad config.");
                    // The serial service is started at this step, ahead of the sign check and the
                    // serial orders that later steps send.
                    startControlService(); //启动自贩机控制服务
                    pb.setProgress(2 * PD_MAX_VALUE / STEP_NUM);
                    hint.setText(getString(R.string.get_ad_config_hint));
                    getAdConfigInfo();
                    break;
                case MSG_GET_SALE_WORK_MODE:
                    logger.warn("get sale work mode.");
                    pb.setProgress(3 * PD_MAX_VALUE / STEP_NUM);
                    hint.setText(getString(R.string.get_sale_work_hint));
                    // REQ asks for the configuration; its callback advances to the promotion step.
                    syncSaleWorkMode("REQ");
                    break;
                case MSG_GET_PROMOTION_INFO:
                    logger.warn("get promotion info.");
                    pb.setProgress(4 * PD_MAX_VALUE / STEP_NUM);
                    hint.setText(getString(R.string.get_promotion_info_hint));
                    getPromotionInfo();
                    break;
                case MSG_NOTIFY_SYNC_WORK_MODE_SUCCESS:
                    // Reports the immediately valid mode with OPEN; this does not advance the
                    // sequence.
                    syncSaleWorkMode("OPEN");
                    break;
                case MSG_CHECK_SIGN: //检测设备是否授权验证
                    logger.warn("check is sign.");
                    pb.setProgress(6 * PD_MAX_VALUE / STEP_NUM);
                    hint.setText(getString(R.string.check_sign_state_hint));
                    // The answer arrives in onEventMsg as event_check_sign_response, which either
                    // continues to MSG_SET_TIME or retries this step 700 ms later.
                    EventMsg checkMsg = new EventMsg();
                    checkMsg.setMsgVariety("event_check_sign");
                    checkMsg.setMsgValue("sign");
                    EventBus.getDefault().post(checkMsg);
                    break;
                case MSG_FINISH: //设置完成
                    logger.warn("set finish.");
                    pb.setProgress(PD_MAX_VALUE);
                    hint.setText(getString(R.string.load_finish_hint));
                    // NEW_TASK starts MainActivity from this activity. Door-state use is then
                    // posted as true, after startControlService posted false, and finish closes
                    // the load screen.
                    Intent intent = new Intent(LoadActivity.this, MainActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
                    notifySaleWorkChange();
                    EventMsg aisleDoorMsg = new EventMsg();
                    aisleDoorMsg.setMsgVariety("event_door_state_use_info");
                    aisleDoorMsg.setMsgValue(String.valueOf(true));
                    EventBus.getDefault().post(aisleDoorMsg);
                    finish();
                    break;
                case MSG_SHOW_INPUT_DIALOG:
                    if(iDialog == null){
                        // The tag in msg.obj selects the action once the PIN is entered; at most
                        // one PIN dialog exists at a time.
                        iDialog = new InputValueDialog(LoadActivity.this, R.style.DialogInput, width / 5 * 3, height / 20 * 3, getString(R.string.input_pin_number),"PIN",(String) msg.obj);
                        iDialog.setCanceledOnTouchOutside(false);
                        iDialog.SetOnDialogButtonClickerListener(new InputValueDialog.OnDialogButtonClickerListener() {
                            @Override
                            public void onButtonClick(View view, String sMachineNum, String string) {
                                // sMachineNum carries the entered PIN and string carries the tag;
                                // a blank PIN or an unknown tag only dismisses the dialog.
                                if(!TextUtils.isEmpty(sMachineNum) && !TextUtils.isEmpty(string) && string.equals("exit")){
                                    Message exitMsg = mHandler.obtainMessage();
                                    exitMsg.what = MSG_EXIT_APP;
                                    exitMsg.obj = sMachineNum;
                                    mHandler.sendMessage(exitMsg);
                                }else if(!TextUtils.isEmpty(sMachineNum) && !TextUtils.isEmpty(string) && string.equals("change_serial")){
                                    Message changeMsg = mHandler.obtainMessage();
                                    changeMsg.what = MSG_SHOW_CHANGE_SERIAL_DIALOG;
                                    changeMsg.obj = sMachineNum;
                                    mHandler.sendMessage(changeMsg);
                                }else if(!TextUtils.isEmpty(sMachineNum) && !TextUtils.isEmpty(string) && string.equals("manager_mode")){
                                    Message changeMsg = mHandler.obtainMessage();
                                    changeMsg.what = MSG_INTO_MANAGER;
                                    changeMsg.obj = sMachineNum;
                                    mHandler.sendMessage(changeMsg);
                                }
                                iDialog.dismiss();
                            }
                        });
                        iDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                            @Override
                            public void onDismiss(DialogInterface dialog) {
                                iDialog = null;
                                mHandler.removeCallbacks(dismissRunnable);
                            }
                        });
                        iDialog.show();
                        clickCount = 0;//触发Dialog后，重置(exit)点击计数
                        // The dialog closes itself after 20 s; the dismiss listener removes this
                        // timer if the dialog closes earlier.
                        mHandler.postDelayed(dismissRunnable, 1000 * 20); //超过一定时间自动关闭对话框
                    }
                    break;
                case MSG_EXIT_APP:
                    // Exit, serial change and manager mode each proceed only when the entered PIN
                    // equals the saved manager password. Anything else is silently ignored.
                    if(((String)msg.obj).equals(FileUtil.getSavedManagerPasswordValue(LoadActivity.this))){
                        exitApk(LoadActivity.this);
                    }
                    break;
                case MSG_UPGRADE_APK:
                    logger.warn("get apk upgrade version.");
                    pb.setProgress(PD_MAX_VALUE * 13 / STEP_NUM);
                    hint.setText(getString(R.string.check_apk_version_hint));
                    getApkVersion();
                    break;
                case MSG_DOWNLOAD_APK_FILE:
                    // Clears the previous file before the download starts; an empty URL does
                    // nothing and no further message is sent.
                    String url = (String) msg.obj;
                    if(!TextUtils.isEmpty(url)) {
                        checkLocalApk();
                        downloadApkFile(url, UpgradeUtil.LOCAL_APP_PATH);
                    }
                    break;
                case MSG_INSTALL_APK:
                    // Installation goes ahead only for an APK that passes isApkFromSameSigner;
                    // otherwise the sequence finishes with the installed version.
                    if(isApkFromSameSigner(UpgradeUtil.LOCAL_APP_PATH)) {
                        UpgradeUtil.quietInstallApkWithFourthFaith(LoadActivity.this, UpgradeUtil.LOCAL_APP_PATH);
                    }else{
                        logger.warn("apk package or signature not match, skip install");
                        mHandler.sendEmptyMessage(MSG_FINISH);
                    }
                    break;
                case MSG_SHOW_CHANGE_SERIAL_DIALOG:
                    if(((String)msg.obj).equals(FileUtil.getSavedManagerPasswordValue(LoadActivity.this))){
                        showSerialSelectDialog();
                    }
                    break;
                case MSG_INTO_MANAGER:
                    if(((String)msg.obj).equals(FileUtil.getSavedManagerPasswordValue(LoadActivity.this))){
                        intoManagerModeOperation();
                    }
                    break;
            }
        }
    }

    /**
     * Closes the PIN dialog 20 s after it opened if it is still showing.
     */
    private Runnable dismissRunnable = new Runnable() {
        @Override
        public void run() {
            if(iDialog != null){
                if(iDialog.isShowing()){
                    iDialog.dismiss();
                }
                iDialog = null;
            }
        }
    };

    /**
     * Posted again 60 s after each exit tap, so the four taps must each come within 60 s of the
     * one before.
     */
    private Runnable clickRunnable = new Runnable() {
        @Override
        public void run() {
            clickCount = 0;
        }
    };

    private Runnable changeSerialRunnable = new Runnable() {
        @Override
        public void run() {
            changeSerialClickCount = 0;
        }
    };

    /**
     * Sends the serial order selected by orderFlag through EventBus and reschedules itself every
     * 1.2 s. After three sends without a success reply, it gives up on that order and moves to the
     * next item or step. onEventMsg cancels the pending resend whenever any reply arrives, so the
     * two together form a send, wait and retry loop.
     */
    private Runnable sendOrderRunnable = new Runnable() {
        @Override
        public void run() {
            if(orderFlag == 7) {//设置时间指令
                if (setTimeoutCount < 3) {
                    EventMsg aMsg = new EventMsg();
                    aMsg.setMsgVariety("event_serial_send_data");
                    aMsg.setMsgValue(SerialOrderUtil.createTimeOrder());
                    EventBus.getDefault().post(aMsg);
                    setTimeoutCount++;
                    mHandler.removeCallbacks(sendOrderRunnable);
                    mHandler.postDelayed(sendOrderRunnable, ORDER_SEND_DELAY);
                } else {
                    setTimeoutCount = 0;
                    orderFlag = -1;//重置指令状态值
                    mHandler.sendEmptyMessage(MSG_SET_MACHINE_CONFIG);
                }
            }else if(orderFlag == 8){//机型参数设置指令
                if(setTimeoutCount < 3){
                    EventMsg cabinetMsg = new EventMsg();
                    cabinetMsg.setMsgVariety("event_serial_send_data");
                    // One config order per cabinet, taken from cabinetConfig at index
                    // setOrderCount.
                    cabinetMsg.setMsgValue(SerialOrderUtil.createMachineConfigOrder(cabinetConfig.get(setOrderCount)));
                    EventBus.getDefault().post(cabinetMsg);
                    setTimeoutCount ++;
                    mHandler.removeCallbacks(sendOrderRunnable);
                    mHandler.postDelayed(sendOrderRunnable, ORDER_SEND_DELAY);
                }else{
                    // After three sends without success, it moves on at once to the next cabinet,
                    // or to the water step after the last cabinet.
                    setTimeoutCount = 0;
                    setOrderCount ++;
                    if(setOrderCount < cabinetConfig.size()){
                        mHandler.removeCallbacks(sendOrderRunnable);
                        mHandler.post(sendOrderRunnable);
                    }else {
                        orderFlag = -1;//重置指令状态值
                        mHandler.sendEmptyMessage(MSG_SET_WATER_PARAM);
                    }
                }
            }else if(orderFlag == 9) {//热水参数设置指令
                if (setTimeoutCount < 3) {
                    EventMsg waterMsg = new EventMsg();
                    waterMsg.setMsgVariety("event_serial_send_data");
                    waterMsg.setMsgValue(SerialOrderUtil.createWaterParamOrder(cabinetConfig.get(0)));
                    EventBus.getDefault().post(waterMsg);
                    setTimeoutCount++;
                    mHandler.removeCallbacks(sendOrderRunnable);
                    mHandler.postDelayed(sendOrderRunnable, ORDER_SEND_DELAY);
                } else {
                    setTimeoutCount = 0;
                    orderFlag = -1;//重置指令状态值
                    mHandler.sendEmptyMessage(MSG_SET_PRICE);
                }
            }else if(orderFlag == 10) {//货道价格设置指令
                if (setTimeoutCount < 3) {
                    EventMsg aisleMsg = new EventMsg();
                    aisleMsg.setMsgVariety("event_serial_send_data");
                    // Each aisle that needs a price change gets its own order, built for the
                    // layout chosen by isTwelveMode.
                    aisleMsg.setMsgValue(SerialOrderUtil.createAislePriceOrder(needSetAisleList.get(setOrderCount), isTwelveMode));
                    EventBus.getDefault().post(aisleMsg);
                    setTimeoutCount++;
                    mHandler.removeCallbacks(sendOrderRunnable);
                    mHandler.postDelayed(sendOrderRunnable, ORDER_SEND_DELAY);
                } else {
                    setTimeoutCount = 0;
                    setOrderCount ++;
                    if(setOrderCount < needSetAisleList.size()){
                        // Progress moves within the price step: with 10 aisles, after 5 the bar
                        // shows 314 + 2000 / 140 = 328.
                        pb.setProgress(PD_MAX_VALUE * 11 / STEP_NUM + PD_MAX_VALUE * setOrderCount / (STEP_NUM * needSetAisleList.size()));
                        mHandler.removeCallbacks(sendOrderRunnable);
                        mHandler.post(sendOrderRunnable);
                    }else {
                        orderFlag = -1;//重置指令状态值
                        mHandler.sendEmptyMessage(MSG_GET_DEVICE_VERSION);
                    }
                }
            }else if(orderFlag == 11) {//设备版本查询指令
                // Version queries cover six slots per cabinet, so two cabinets mean 12 orders,
                // indexed 0 to 11.
                if (setTimeoutCount < 3) {
                    EventMsg versionMsg = new EventMsg();
                    versionMsg.setMsgVariety("event_serial_send_data");
                    versionMsg.setMsgValue(SerialOrderUtil.createVersionOrder(setOrderCount));
                    EventBus.getDefault().post(versionMsg);
                    setTimeoutCount++;
                    mHandler.removeCallbacks(sendOrderRunnable);
                    mHandler.postDelayed(sendOrderRunnable, ORDER_SEND_DELAY);
                } else {
                    setTimeoutCount = 0;
                    setOrderCount ++;
                    if(setOrderCount < 6 * cabinetConfig.size()){
                        pb.setProgress(PD_MAX_VALUE * 12 / STEP_NUM + PD_MAX_VALUE * setOrderCount / (STEP_NUM * 6 * cabinetConfig.size()));
                        mHandler.removeCallbacks(sendOrderRunnable);
                        mHandler.post(sendOrderRunnable);
                    }else {
                        orderFlag = -1;//重置指令状态值
                        mHandler.sendEmptyMessage(MSG_UPGRADE_APK);
                    }
                }
            }
        }
    };

    //返回按钮监听
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is consumed so it cannot leave the load screen; all other keys keep their
        // default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Receives events on the main thread while the activity is started (registered in onStart,
     * unregistered in onStop). Events with an empty variety or value are ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMsg(EventMsg msg){
        if(msg == null){
            return;
        }
        String variety = msg.getMsgVariety();
        String value = msg.getMsgValue();
        int action = msg.getAction();
        if(!TextUtils.isEmpty(variety) && !TextUtils.isEmpty(value)) {
            if(variety.equals("event_check_sign_response")){//授权签名校验返回结果
                // The sign result is compared with the text "true". Protocol versions below 10
                // stop the sequence with an error hint.
                if(value.equals(String.format("%s", true))) {
                    if(agreementVersion >= 10) {
                        mHandler.sendEmptyMessage(MSG_SET_TIME);
                    }else{
                        mHandler.sendEmptyMessage(MSG_AGREEMENT_ERROR);
                    }
                }else{
                    //wait a moment then continue check sign
                    mHandler.removeMessages(MSG_CHECK_SIGN);
                    // Removing any pending retry first keeps at most one retry queued when several
                    // negative replies arrive.
                    mHandler.sendEmptyMessageDelayed(MSG_CHECK_SIGN, 700);
                }
            }else if(variety.equals("event_serial_receive_response")){
                // Any reply cancels the scheduled resend. A reply equal to 760076 advances to the
                // next order; anything else resends at once and uses up one of the three attempts.
                mHandler.removeCallbacks(sendOrderRunnable);
                if(value.toLowerCase().equals("760076")) {//成功
                    if(orderFlag == 7){
                        orderFlag = -1;//重置指令状态值
                        mHandler.sendEmptyMessage(MSG_SET_MACHINE_CONFIG);
                    }else if(orderFlag == 8){
                        setOrderCount ++;
                        if(setOrderCount < cabinetConfig.size()){
                            setTimeoutCount = 0;
                            mHandler.removeCallbacks(sendOrderRunnable);
                            // On success the next cabinet is sent after the usual 1.2 s delay,
                            // with a fresh count of three attempts.
                            mHandler.postDelayed(sendOrderRunnable, ORDER_SEND_DELAY);
                        }else {
                            orderFlag = -1;//重置指令状态值
                            mHandler.sendEmptyMessage(MSG_SET_WATER_PARAM);
                        }
                    }else if(orderFlag == 9) {
                        orderFlag = -1;//重置指令状态值
                        mHandler.sendEmptyMessage(MSG_SET_PRICE);
                    }else if(orderFlag == 10){
                        setOrderCount ++;
                        if(setOrderCount < needSetAisleList.size()){
                            pb.setProgress(PD_MAX_VALUE * 11 / STEP_NUM + PD_MAX_VALUE * setOrderCount / (STEP_NUM * needSetAisleList.size()));
                            setTimeoutCount = 0;
                            mHandler.removeCallbacks(sendOrderRunnable);
                            mHandler.postDelayed(sendOrderRunnable, ORDER_SEND_DELAY);
                        }else {
                            orderFlag = -1;//重置指令状态值
                            mHandler.sendEmptyMessage(MSG_GET_DEVICE_VERSION);
                        }
                    }else if(orderFlag == 11){
                        setOrderCount ++;
                        if(setOrderCount < cabinetConfig.size() * 6){
                            pb.setProgress(PD_MAX_VALUE * 12 / STEP_NUM + PD_MAX_VALUE * setOrderCount / (STEP_NUM * cabinetConfig.size() * 6));
                            setTimeoutCount = 0;
                            mHandler.removeCallbacks(sendOrderRunnable);
                            mHandler.postDelayed(sendOrderRunnable, ORDER_SEND_DELAY);
                        }else {
                            orderFlag = -1;//重置指令状态值
                            mHandler.sendEmptyMessage(MSG_UPGRADE_APK);
                        }
                    }else if(orderFlag == 12){
                        orderFlag = -1;//重置指令状态值
                    }
                }else{
                        // A non-success reply resends immediately. setTimeoutCount is not reset,
                        // so the three-attempt limit still applies.
                        mHandler.post(sendOrderRunnable);
                }
            }else if(variety.equals("event_serial_receive_data")){
                // Firmware version reply (action 120, 110 characters). The protocol version is the
                // byte at characters 16 to 18, and 0x17 or higher means twelve mode. Seventeen
                // cabinet masks of two characters each are read at a stride of four from offset
                // 40, and each non-zero mask counts as an open cabinet.
                if(action == 120 && value.length() == 110) {//固件版本
                    agreementVersion = Integer.parseInt(value.substring(16, 18), 16);
                    int mainVersion = Integer.parseInt(value.substring(14,16),16);
                    isTwelveMode = agreementVersion >= 0x17;
                    int tempCabinetNum = 0;
                    for (int i = 0; i < 17; i++) {
                        // For example, masks 01, 00 and 03 followed by zeros give a cabinetNum of
                        // 2.
                        int mask = Integer.parseInt(value.substring(40 + i * 4, 42 + i * 4), 16);
                        if (mask > 0) {
                            tempCabinetNum++;
                        }
                    }
                    cabinetNum = tempCabinetNum;
                    // A new version reply restarts the record of which cabinets have already
                    // reported prices.
                    getCabinetPriceList = new ArrayList<>();
                }else if(!isTwelveMode && action == 127 && value.length() == 812){
                    if(!isGetAislePrice) {
                        createAislePriceMap(value);
                    }
                }else if(isTwelveMode && action == 145 && value.length() == 972){
                    if(!isGetAislePrice) {
                        dealCabinetPriceResponseInfo(value);
                    }
                }
            }else if(variety.equals("event_screen_shot")){
                // "empty" means there is no upload URL. The screenshot is taken off the main
                // thread and handed back to the handler through MSG_SCREEN_SHOT.
                String tempUrl = value;
                if(value.equals("empty")){
                    tempUrl = "";
                }
                final String url = tempUrl;
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        String filePath = FileUtil.screenShot(LoadActivity.this, null);
                        Message tempMsg = mHandler.obtainMessage();
                        tempMsg.what = MSG_SCREEN_SHOT;
                        tempMsg.obj = url + "@@@" + filePath;
                        mHandler.sendMessage(tempMsg);
                        Thread.currentThread().interrupt();
                    }
                }).start();
            }else if(variety.equals("event_mode_button_click")){//"mode"键被点击
                // The mode button opens the same PIN dialog, tagged for manager mode, without
                // needing the four-tap gesture.
                Message iMsg = mHandler.obtainMessage();
                iMsg.what = MSG_SHOW_INPUT_DIALOG;
                iMsg.obj = "manager_mode";
                mHandler.sendMessage(iMsg);
            }else if(variety.equals("event_stop_select_activity")){
                stopActiveActivity(value);
            }else if(variety.equals("event_notify_host_name_change")){//变更主机域名类型
                // Reloads the flag whenever any part of the app, this activity included, announces
                // a host change.
                curHostFlag = FileUtil.getSavedBackendHostValue(LoadActivity.this);
            }
        }
    }
}
