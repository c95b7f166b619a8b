/*
 * Hosts a vending machine's maintenance screens as ten fragments in one frame and keeps them in
 * sync with backend data. Every fragment is added once at start and pages are switched by hiding
 * and showing them through a main-thread handler; each page is refreshed with the current host
 * flag, agreement version and mode flags as it is shown. While started, the activity listens on
 * EventBus for requests to pull stock or aisle configuration from the backend, take and upload
 * screenshots, answer takeover notices, or close itself. Pulled data is written to the local aisle
 * config and state tables and to a stored goods sort order.
 */
package com.nordatro.baixue.touch_bluesky.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.ContextThemeWrapper;
import android.view.KeyEvent;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.nordatro.baixue.touch_bluesky.BxApplication;
import com.nordatro.baixue.touch_bluesky.MainActivity;
import com.nordatro.baixue.touch_bluesky.R;
import com.nordatro.baixue.touch_bluesky.constant.LanguageConstant;
import com.nordatro.baixue.touch_bluesky.fragment.AdvanceSetFragment;
import com.nordatro.baixue.touch_bluesky.fragment.AisleSetFragment;
import com.nordatro.baixue.touch_bluesky.fragment.GoodsSelectFragment;
import com.nordatro.baixue.touch_bluesky.fragment.ImportOrExportFragment;
import com.nordatro.baixue.touch_bluesky.fragment.MachineSetFragment;
import com.nordatro.baixue.touch_bluesky.fragment.MenuFragment;
import com.nordatro.baixue.touch_bluesky.fragment.ParamFragment;
import com.nordatro.baixue.touch_bluesky.fragment.PaymentFragment;
import com.nordatro.baixue.touch_bluesky.fragment.RepertoryFragment;
import com.nordatro.baixue.touch_bluesky.fragment.SortGoodsFragment;
import com.nordatro.baixue.touch_bluesky.mode.BaseInfo;
import com.nordatro.baixue.touch_bluesky.mode.EventMsg;
import com.nordatro.baixue.touch_bluesky.mode.MergedGoodsInfo;
import com.nordatro.baixue.touch_bluesky.mode.web.WebGoodsInfo;
import com.nordatro.baixue.touch_bluesky.mode.web.WebRemoteStockInfo;
import com.nordatro.baixue.touch_bluesky.service.DoorStateService;
import com.nordatro.baixue.touch_bluesky.service.GuardService;
import com.nordatro.baixue.touch_bluesky.service.SerialDataService;
import com.nordatro.baixue.touch_bluesky.service.WebSocketService;
import com.nordatro.baixue.touch_bluesky.util.FileUtil;
import com.nordatro.baixue.touch_bluesky.util.LanguageUtil;
import com.nordatro.baixue.touch_bluesky.util.LogBackUtil;
import com.nordatro.baixue.touch_bluesky.util.Md5Util;
import com.nordatro.baixue.touch_bluesky.util.MergeUtil;
import com.nordatro.baixue.touch_bluesky.util.OkHttpsUtil;
import com.nordatro.objectboxlib.operation.AisleConfigInfoOperation;
import com.nordatro.objectboxlib.operation.AisleStateInfoOperation;
import com.nordatro.objectboxlib.table.AisleConfigInfo;
import com.nordatro.objectboxlib.table.AisleStateInfo;
import com.nordatro.objectboxlib.table.GoodsBasicInfo;
import com.yinglan.keyboard.HideUtil;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.slf4j.Logger;

/**
 * All fragments stay attached for the activity's life, so each keeps its own view state between
 * visits; the fields below are read by handleSwitchToNextFragment to refresh whichever page is
 * being shown.
 */
public class ManagerActivity extends AppCompatActivity {


    private FrameLayout frameLayout;
    /**
     * Created in onCreate before initFragment, so switchToNextFragment must not be called before
     * onCreate has run. It carries fragment switches and screenshot uploads onto the main thread.
     */
    private MyHandler mHandler;
    //各个Fragment对象
    private MenuFragment fMenu;            //菜单选择
    /**
     * Each fragment is added under its tag in initFragment; the field is compared by identity to
     * pick the refresh call when that page is shown.
     */
    private AisleSetFragment fAisleSet;    //货道设置
    private GoodsSelectFragment fGoodsSelect;//商品选择
    private RepertoryFragment fRepertory;    //库存管理
    private PaymentFragment fPayment;    //支付设置
    private SortGoodsFragment fSort;    //商品排序
    private MachineSetFragment fMachineSet;    //机器设置
    private ParamFragment fParam;    //参数设置
    private AdvanceSetFragment fAdvance;    //高级设置
    private ImportOrExportFragment fImportOrExport;//导入导出

    /**
     * Starts as the menu after initFragment and is updated only in handleSwitchToNextFragment,
     * after the transaction that hides it has been built.
     */
    private Fragment currFragment;//当前fragment
    /**
     * Holds the fragment that was shown before the last completed switch.
     */
    private Fragment preFragment;//上一个fragment
    private final static int MSG_SHOW_NEXT_FRAGMENT = 1;
    private final static int MSG_SCREEN_SHOT = 2;
    private FragmentManager fManager;

    /**
     * -1 means no aisle has been picked yet; selectGoodsBasicInfo does nothing while the value is
     * negative.
     */
    private int aisleSetPosition = -1;//记录当前选中的货道位置

    /**
     * Static and assigned in onCreate, so the callbacks below log through whatever logger the
     * latest instance set.
     */
    private static Logger logger;
    private BxApplication application = null;
    /**
     * Stay at -1 until an event_response_optional_feature event is handled; ParamFragment and
     * AdvanceSetFragment receive these values when shown.
     */
    private int curAgreementVersion = -1;       //当前协议版本
    private int curOptionalFeature = -1;        //当前可选功能
    /**
     * Read from the saved backend host value; OkHttpsUtil uses it to choose host, path form and
     * body type, and the fragments receive it when shown.
     */
    private int curHostFlag = -1;

    /**
     * Both flags are set together from one agreement version threshold in
     * dealResponseOptionalFeatureInfo and stay false until that reply arrives.
     */
    private boolean isTwelveMode = false;//货道是否为十二格货道
    private boolean isSixNumShipMode = false;//商品是否为6位码

    @Override
    protected void attachBaseContext(Context newBase) {
        // On API 24 and later the language-adjusted context is wrapped so that any override
        // configuration applied later is first overwritten with this context's configuration,
        // which keeps the saved locale instead of letting the override reset it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            newBase = LanguageUtil.attachBaseContent(newBase);
            Resources res = newBase.getResources();
            final Configuration configuration = res.getConfiguration();
            ContextThemeWrapper newBase1 = new ContextThemeWrapper(newBase, R.style.NoActionBarFullScreen) {
                @Override
                public void applyOverrideConfiguration(Configuration overrideConfiguration) {
                    if (overrideConfiguration != null) {
                        overrideConfiguration.setTo(configuration);
                    }
                    super.applyOverrideConfiguration(overrideConfiguration);
                }
            };
            super.attachBaseContext(newBase1);
        } else {
            super.attachBaseContext(newBase);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_manager);
        logger = LogBackUtil.getNormalLogger();
        logger.info("ManagerActivity onCreate.");
        // Runs after the logger is assigned, because onChangeAppLanguage logs the current locale.
        onChangeAppLanguage();
        // Runtime permission requests apply only from API 23.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            requestSimPermission(this);
        }
        // Registering with the application lets exitApk close this and the other registered
        // activities through finishAllActivity.
        if (application == null) {
            application = (BxApplication) getApplication();
            application.addActivity(this);
        }
        mHandler = new MyHandler();
        HideUtil.init(this);
        aisleSetPosition = -1;
        // Read before initFragment, which passes the flag straight to the menu fragment.
        curHostFlag = FileUtil.getSavedBackendHostValue(this);
        initView();
        initFragment();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Registration lasts only from onStart to onStop, so events posted while the activity is
        // stopped are not handled here. The request posted next is answered by an
        // event_response_optional_feature event.
        EventBus.getDefault().register(this);
        EventMsg ev = new EventMsg();
        ev.setMsgVariety("event_get_optional_feature");
        ev.setMsgValue("get");
        EventBus.getDefault().post(ev);
        if (fMenu != null)
            fMenu.checkWarnHintOperation();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Returning to the menu whenever the activity pauses means the next visit starts on the
        // menu; the switch itself runs 3 ms later through the handler.
        switchToNextFragment("menu");
    }

    @Override
    protected void onStop() {
        super.onStop();
        EventBus.getDefault().unregister(this);
        if (fMenu != null)
            fMenu.stopWarnTimerOperation();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        logger.warn("ManagerActivity onDestroy.");
        if (application != null) {
            application.removeActivity(this);
            application = null;
        }
    }

    //请求权限
    private void requestSimPermission(Activity activity) {
        // Both branches replace the empty array; READ_PHONE_NUMBERS is added only from API 26. The
        // request uses code 1.
        String[] permissions = new String[0];
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
            permissions = new String[]{
                    Manifest.permission.WRITE_EXTERNAL_STORAGE,
                    Manifest.permission.READ_PHONE_STATE,
                    Manifest.permission.ACCESS_COARSE_LOCATION,
                    Manifest.permission.READ_SMS,
                    Manifest.permission.READ_PHONE_NUMBERS
            };
        else
            permissions = new String[]{
                    Manifest.permission.WRITE_EXTERNAL_STORAGE,
                    Manifest.permission.READ_PHONE_STATE,
                    Manifest.permission.ACCESS_COARSE_LOCATION,
                    Manifest.permission.READ_SMS
            };
        ActivityCompat.requestPermissions(activity, permissions, 1);
    }

    //当前语言与保存的语言不一致时，按保存的语言更新应用语言
    private void onChangeAppLanguage() {
        String curLocalLanguage = LanguageConstant.ENGLISH;
        String saveLanguage = LanguageUtil.getLocalSetLanguage(this);
        Locale curLocal = null;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            curLocal = getResources().getConfiguration().getLocales().get(0);
        } else {
            curLocal = getResources().getConfiguration().locale;
        }
        // Logs the locale in Locale.toString form, for example "en_US", which is the form compared
        // against the saved language below.
        logger.warn("curLocalLanguage = " + curLocal.toString());
        // The saved value must be non-null and in the same form as Locale.toString, because equals
        // is called on it; when the strings differ the application locale is switched to the saved
        // one.
        if (!TextUtils.isEmpty(curLocal.toString())) {
            if (!saveLanguage.equals(curLocal.toString())) {
                LanguageUtil.updateApplicationLocale(getApplicationContext(), saveLanguage);
            }
        }
    }

    @SuppressLint("HandlerLeak")
    class MyHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case MSG_SHOW_NEXT_FRAGMENT:
                    handleSwitchToNextFragment((Fragment) msg.obj);
                    break;
                case MSG_SCREEN_SHOT:
                    postScreenShotFile((String) msg.obj);
                    break;
            }
        }
    }


    /**
     * 初始化ui
     */
    private void initView() {
        frameLayout = (FrameLayout) findViewById(R.id.manager_frame_layout);
        // The cast requires the frame's parent to be a RelativeLayout; the frame is then stretched
        // to fill it.
        RelativeLayout.LayoutParams linearParams = (RelativeLayout.LayoutParams) frameLayout.getLayoutParams();
        linearParams.width = RelativeLayout.LayoutParams.MATCH_PARENT;
        linearParams.height = RelativeLayout.LayoutParams.MATCH_PARENT;
        frameLayout.setLayoutParams(linearParams);
    }

    private void initFragment() {
        fMenu = new MenuFragment();
        fAisleSet = new AisleSetFragment();
        fGoodsSelect = new GoodsSelectFragment();
        fRepertory = new RepertoryFragment();
        fPayment = new PaymentFragment();
        fSort = new SortGoodsFragment();
        fMachineSet = new MachineSetFragment();
        fParam = new ParamFragment();
        fAdvance = new AdvanceSetFragment();
        fImportOrExport = new ImportOrExportFragment();
        fManager = getSupportFragmentManager();
        // The tags given here are the only names switchToNextFragment can look up; an unknown tag
        // leaves the screen unchanged.
        FragmentTransaction manager = fManager.beginTransaction();
        manager.add(R.id.manager_frame_layout, fMenu, "menu");
        manager.add(R.id.manager_frame_layout, fAisleSet, "aisle_set");
        manager.add(R.id.manager_frame_layout, fGoodsSelect, "goods_select");
        manager.add(R.id.manager_frame_layout, fRepertory, "repertory");
        manager.add(R.id.manager_frame_layout, fPayment, "payment");
        manager.add(R.id.manager_frame_layout, fSort, "sort");
        manager.add(R.id.manager_frame_layout, fMachineSet, "machine_set");
        manager.add(R.id.manager_frame_layout, fParam, "param");
        manager.add(R.id.manager_frame_layout, fAdvance, "advance");
        manager.add(R.id.manager_frame_layout, fImportOrExport, "import_or_export");
        manager.commitAllowingStateLoss();
        manager.hide(fAisleSet);
        manager.hide(fGoodsSelect);
        manager.hide(fRepertory);
        manager.hide(fPayment);
        manager.hide(fSort);
        manager.hide(fMachineSet);
        manager.hide(fParam);
        manager.hide(fAdvance);
        manager.hide(fImportOrExport);
        // The menu counts as current from the start, so the first switch hides it.
        currFragment = fMenu;
        fMenu.updateInfo(curHostFlag);
    }

    /**
     * 切换到下一个fragment
     *
     * @param name Fragment标签<br>
     *             {@code menu}      菜单              <br>
     *             {@code aisle_set} 货道设置          <br>
     *             {@code repertory} 库存管理          <br>
     *             {@code payment}   支付设置          <br>
     *             {@code param}     参数设置          <br>
     *             {@code advance}   高级设置          <br>
     *             <br>
     */
    public void switchToNextFragment(String name) {
        // A tag that is unknown or already current is ignored. Pending switches are removed before
        // posting, so within the 3 ms delay only the latest request wins: a "payment" request
        // followed by onPause's "menu" ends on the menu.
        Fragment nextFragment = fManager.findFragmentByTag(name);
        if (nextFragment != null && currFragment != nextFragment) {
            mHandler.removeMessages(MSG_SHOW_NEXT_FRAGMENT);
            Message msg = mHandler.obtainMessage();
            msg.what = MSG_SHOW_NEXT_FRAGMENT;
            msg.obj = nextFragment;
            mHandler.sendMessageDelayed(msg, 3);
        }
    }

    /**
     * 处理返回键事件
     */
    public void resolveBackEvent() {
        // On the menu the back event does nothing; from goods selection it goes back to aisle
        // settings, and from every other page to the menu.
        if (currFragment != fMenu) {
            if (currFragment == fGoodsSelect) {
                switchToNextFragment("aisle_set");
            } else {
                switchToNextFragment("menu");
            }
        }
    }

    /**
     * 切换到下一个fragment
     *
     * @param nextFragment 下一个fragment
     */
    private void toNextFragment(Fragment nextFragment) {
        // Hides currFragment before it is reassigned, so this must run before
        // handleSwitchToNextFragment updates the field.
        fManager.beginTransaction()
                .hide(currFragment)  //隐藏上一个fragment
                .show(nextFragment)  //显示下一个fragment
                .commitAllowingStateLoss();
    }

    /**
     * 处理切换fragment事件
     *
     * @param nextFragment 切换到的fragment
     */
    private void handleSwitchToNextFragment(Fragment nextFragment) {
        // The transaction is built with the old currFragment, then the fields move on: previous
        // becomes the old page, current becomes the new one.
        toNextFragment(nextFragment);
        preFragment = currFragment;
        currFragment = nextFragment;
        // Each page is refreshed with the values held at the moment it is shown, so a host or
        // version change that arrives while a page is open reaches it only on its next showing.
        if (currFragment == fMenu) {
            fMenu.updateInfo(curHostFlag);
            fMenu.checkWarnHintOperation();
        } else if (currFragment == fAisleSet) {
            fAisleSet.updateShowInfo(isTwelveMode, curHostFlag);
        } else if (currFragment == fGoodsSelect) {
            fGoodsSelect.updateSelect(curHostFlag);
        } else if (currFragment == fRepertory) {
            fRepertory.updateRepertoryInfo(isTwelveMode, curHostFlag);
        } else if (currFragment == fPayment) {
            fPayment.updatePayment();
        } else if (currFragment == fSort) {
            fSort.updateSortGoods();
        } else if (currFragment == fMachineSet) {
            fMachineSet.updateMachineInfo();
        } else if (currFragment == fParam) {
            fParam.updateParamInfo(curOptionalFeature, isSixNumShipMode, curHostFlag);
        } else if (currFragment == fAdvance) {
            fAdvance.updateAdvanceSetInfo(curAgreementVersion, curOptionalFeature);
        } else if (currFragment == fImportOrExport) {
            fImportOrExport.updateOperationInfo(isTwelveMode, curHostFlag);
        }
    }

    /**
     * 在货道设置页面单击某个位置切换到商品选择页面
     *
     * @param position 货道位置
     */
    public void changeGoodsPositionAtAisleSet(int position) {
        // Negative positions are ignored, so aisleSetPosition keeps its last value and no switch
        // happens.
        if (position >= 0) {
            aisleSetPosition = position;
            switchToNextFragment("goods_select");
        }
    }

    /**
     * 选择一个商品，并更新货道设置界面上对应的位置
     *
     * @param gbi 商品基本信息
     */
    public void selectGoodsBasicInfo(GoodsBasicInfo gbi) {
        if (gbi != null) {
            // The picked goods is written into the recorded aisle position on the aisle page, then
            // that page is shown again; a negative position drops the pick and stays on the
            // current page.
            if (aisleSetPosition >= 0) {
                if (fAisleSet != null) {
                    fAisleSet.updateGoods(aisleSetPosition, gbi);
                }
                switchToNextFragment("aisle_set");
            }
        }
    }

    /**
     * 重置记录的货道位置
     */
    public void refreshAisleSetPosition() {
        // Sets 0, not the -1 used at creation, so a later goods pick still goes through and lands
        // on position 0.
        aisleSetPosition = 0;
    }

    /**
     * 退出程序
     */
    public void exitApk() {
        // Does nothing after onDestroy has cleared application. Otherwise it broadcasts a
        // reboot-state intent with "noReboot", resets terminal and navigation bar state, stops
        // four services, then finishes all activities and the program in that order.
        if (application != null) {
            Intent i = new Intent("com.nordatro.touch.bluesky.reboot_state");
            i.putExtra("reboot_web_socket_state", "noReboot");
            sendBroadcast(i);
            BxApplication.disableTerminal(getApplicationContext());
            BxApplication.setHideNavigationBarState(getApplicationContext(), false);
            getApplicationContext().stopService(new Intent(getApplicationContext(), WebSocketService.class));
            getApplicationContext().stopService(new Intent(getApplicationContext(), DoorStateService.class));
            getApplicationContext().stopService(new Intent(getApplicationContext(), SerialDataService.class));
            getApplicationContext().stopService(new Intent(getApplicationContext(), GuardService.class));
            application.finishAllActivity();
            application.finishProgram();
        }
    }

    //修改语言
    public void changeLanguage() {
        // Every fragment re-reads its texts for the new language, then the screen returns to the
        // menu.
        if (fMachineSet != null) {
            fMachineSet.syncLanguage();
        }
        if (fAisleSet != null) {
            fAisleSet.syncLanguage();
        }
        if (fGoodsSelect != null) {
            fGoodsSelect.syncLanguage();
        }
        if (fPayment != null) {
            fPayment.syncLanguage();
        }
        if (fRepertory != null) {
            fRepertory.syncLanguage();
        }
        if (fSort != null) {
            fSort.syncLanguage();
        }
        if (fMenu != null) {
            fMenu.syncLanguage();
        }
        if (fParam != null) {
            fParam.syncLanguage();
        }
        if (fAdvance != null) {
            fAdvance.syncLanguage();
        }
        if (fImportOrExport != null) {
            fImportOrExport.syncLanguage();
        }
        switchToNextFragment("menu");
    }

    //同步库存信息
    private void syncStockInfo() {
        Map<String, String> params = new HashMap<>();
        // The machine number goes under "machineNum" when the host flag is 3 and under
        // "machine_num" otherwise; the same flag adds ".do" to the request path.
        if (curHostFlag == 3)
            params.put("machineNum", FileUtil.getMachineNum());
        else
            params.put("machine_num", FileUtil.getMachineNum());
        OkHttpsUtil httpsUtil = new OkHttpsUtil();
        // Host, path and body form all come from OkHttpsUtil for the "query_aisle_state" request,
        // chosen by the host flag.
        httpsUtil.sendPostRequestWithAppHost(OkHttpsUtil.getCurUsedAppHostName(curHostFlag, OkHttpsUtil.checkSpecialHost("query_aisle_state")),
                OkHttpsUtil.dealSpecialUrl(curHostFlag, "query_aisle_state") + (curHostFlag == 3 ? ".do" : ""),
                OkHttpsUtil.isStringBodyRequest(curHostFlag, "query_aisle_state"), params, null, new OkHttpsUtil.CallBack() {
                    @Override
                    public void onSuccess(String response) {
                        logger.warn("sync_stock success response = " + (!TextUtils.isEmpty(response) ? response : "null"));
                        if (!TextUtils.isEmpty(response)) {
                            // Bodies containing "<html" are dropped; the rest goes through
                            // MainActivity.parseQueryAisleStockDetailInfo, and only a non-empty
                            // list from that result reaches saveNewStockInfo.
                            if (!response.contains("<html")) {
                                String dealRes = MainActivity.parseQueryAisleStockDetailInfo(curHostFlag, response);
                                if (!TextUtils.isEmpty(dealRes)) {
                                    List<WebRemoteStockInfo> sra = JSON.parseArray(dealRes, WebRemoteStockInfo.class);
                                    if (sra != null && sra.size() > 0) {
                                        saveNewStockInfo(sra);
                                    }
                                }
                            }
                        }
                    }

                    @Override
                    public void onFailure(String msg) {
                        logger.warn("sync_stock fail msg = " + (TextUtils.isEmpty(msg) ? "null" : msg));
                    }
                });
    }

    //保存新的库存
    private void saveNewStockInfo(List<WebRemoteStockInfo> newStock) {
        if (newStock != null && newStock.size() > 0) {
            // Entries are keyed by aisle number, so if the server repeats an aisle the later entry
            // wins.
            Map<String, WebRemoteStockInfo> maps = new HashMap<>();
            for (int i = 0; i < newStock.size(); i++) {
                maps.put(newStock.get(i).getAisleNum(), newStock.get(i));
            }
            AisleConfigInfoOperation operation = new AisleConfigInfoOperation(this);
            List<AisleConfigInfo> acis = operation.queryAllAisleConfigInfo();
            if (acis != null && acis.size() > 0) {
                for (int i = 0; i < acis.size(); i++) {
                    AisleConfigInfo aci = acis.get(i);
                    if (maps.containsKey(aci.getAisleNum())) {
                        WebRemoteStockInfo temp = maps.get(aci.getAisleNum());
                        if (temp != null) {
                            // Stock is taken only when the remote goods number equals the local
                            // goods code read as a long. Going through BigDecimal drops any
                            // fraction, so 5.9 becomes 5; with capacity 5, a stock of 5 marks the
                            // aisle full and 4 does not.
                            if (temp.getGoodsNum() == Long.parseLong(aci.getGoodsCode())) {
                                aci.setAisleRepertory(new BigDecimal(temp.getStock()).intValue());
                                boolean isFull = aci.getAisleRepertory() == aci.getAisleCapacity();
                                aci.setFillState(isFull);
                                acis.set(i, aci);
                            }
                        }
                    }
                }
                // Every local aisle is saved back, changed or not, and the sort list is rebuilt
                // from the same list.
                operation.saveAllAisleConfigInfo(acis);
                saveNewSortGoods(acis);
            }
        }
    }

    //保存新的排序商品信息
    private void saveNewSortGoods(List<AisleConfigInfo> acis) {
        // Keeps the stored goods order while refreshing its data. Each stored entry takes the
        // first fresh merged entry with the same goods code; fresh entries left over are appended.
        // Stored [B, A] with fresh [A, B, C] gives [B, A, C]; a stored goods absent from the fresh
        // list is dropped. With nothing stored, the fresh merged list is written as is.
        if (acis != null && acis.size() > 0) {
            SharedPreferences sortPrefs = getSharedPreferences("sp_sort_goods_merged", Context.MODE_PRIVATE);
            SharedPreferences.Editor ed = sortPrefs.edit();
            String goods = sortPrefs.getString("keys_goods_info", "");
            if (!TextUtils.isEmpty(goods)) {
                List<MergedGoodsInfo> mgis = JSON.parseArray(goods, MergedGoodsInfo.class);
                if (mgis != null && mgis.size() > 0) {
                    List<MergedGoodsInfo> omgis = MergeUtil.mergeGoods(acis);
                    if (omgis != null && omgis.size() > 0) {
                        List<MergedGoodsInfo> sort = new ArrayList<>();
                        for (int i = 0; i < mgis.size(); i++) {
                            MergedGoodsInfo temp = mgis.get(i);
                            for (int j = 0; j < omgis.size(); j++) {
                                if (omgis.get(j).getGoodsCode().equals(temp.getGoodsCode())) {
                                    sort.add(omgis.get(j));
                                    omgis.remove(j);
                                    break;
                                }
                            }
                        }
                        if (omgis.size() > 0)
                            sort.addAll(omgis);
                        ed.putString("keys_goods_info", JSON.toJSONString(sort));
                        ed.apply();
                    } else
                        ed.apply();
                } else {
                    ed.putString("keys_goods_info", JSON.toJSONString(MergeUtil.mergeGoods(acis)));
                    ed.apply();
                }
            } else {
                ed.putString("keys_goods_info", JSON.toJSONString(MergeUtil.mergeGoods(acis)));
                ed.apply();
            }
        }
    }

    //发送截屏请求
    private void postScreenShotFile(String path) {
        // The message holds "url@@@file": p[0] is the upload URL and p[1] the screenshot path.
        // Messages without the separator are ignored.
        if (!TextUtils.isEmpty(path)) {
            if (path.contains("@@@")) {
                String[] p = path.split("@@@");
                OkHttpsUtil o = new OkHttpsUtil();
                o.sendFileWithForm(p[0], p[1], new OkHttpsUtil.CallBack() {
                    @Override
                    public void onSuccess(String response) {
                        logger.warn("post file success = " + (TextUtils.isEmpty(response) ? "null" : response));
                    }

                    @Override
                    public void onFailure(String msg) {
                        logger.warn("post file fail = " + (TextUtils.isEmpty(msg) ? "null" : msg));
                    }
                });
            }
        }
    }

    /**
     * 更新货道信息
     */
    private void syncAisleInfo() {
        // Nothing is sent without a machine number; the request carries that number and an Md5Util
        // signature computed over it.
        if (TextUtils.isEmpty(FileUtil.getMachineNum()))
            return;
        Map<String, String> params = new HashMap<>();
        params.put("machine_num", FileUtil.getMachineNum());
        String sign = Md5Util.getSignWithArray(new String[]{"machine_num"}, new String[]{FileUtil.getMachineNum()});
        params.put("sign", sign);
        OkHttpsUtil httpsUtil = new OkHttpsUtil();
        // This request goes to the main host from getCurUsedMainHostName with the fixed path
        // "aisleConfig" and no ".do" suffix.
        httpsUtil.sendPostRequest(OkHttpsUtil.getCurUsedMainHostName(curHostFlag), "aisleConfig", params, new OkHttpsUtil.CallBack() {
            @Override
            public void onSuccess(String response) {
                logger.warn("aisleConfig = " + (!TextUtils.isEmpty(response) ? response : "null"));
                if (!TextUtils.isEmpty(response)) {
                    if (!response.contains("<html")) {
                        BaseInfo info = JSON.parseObject(response, BaseInfo.class);
                        if (info != null) {
                            // The data is used only when both return_code and result_code are
                            // "SUCCESS".
                            if (info.getReturn_code().equals("SUCCESS") && info.getResult_code().equals("SUCCESS")) {
                                if (!TextUtils.isEmpty(info.getData())) {
                                    List<WebGoodsInfo> gis = JSON.parseArray(info.getData(), WebGoodsInfo.class);
                                    if (gis != null && gis.size() > 0) {
                                        List<AisleConfigInfo> acis = new ArrayList<>();
                                        for (int i = 0; i < gis.size(); i++) {
                                            WebGoodsInfo gi = gis.get(i);
                                            AisleConfigInfo aci = new AisleConfigInfo();
                                            // Empty server fields fall back to 0. The price is
                                            // rounded to two places with HALF_UP, so "3.455"
                                            // becomes 3.46. Local-only fields start fresh: stock
                                            // 0, not full, threshold 1.
                                            aci.setAisleCapacity(!TextUtils.isEmpty(gi.getDuct_count()) ? Integer.parseInt(gi.getDuct_count()) : 0);
                                            aci.setAisleIsForbid(!TextUtils.isEmpty(gi.getDuct_code()) ? Integer.parseInt(gi.getDuct_code()) : 0);
                                            aci.setAisleNum(gi.getDuct_num());
                                            aci.setAislePrice(!TextUtils.isEmpty(gi.getDuct_price()) ? new BigDecimal(gi.getDuct_price()).setScale(2, RoundingMode.HALF_UP).doubleValue() : 0);
                                            aci.setAisleRepertory(0);
                                            aci.setFillState(false);
                                            aci.setAisleThreshold(1);
                                            aci.setMotorNum(0);
                                            aci.setAisleVariety(0);
                                            // duct_num must be a non-empty hex string: its first
                                            // character gives the cabinet and the whole string
                                            // gives the id, so "1A3" yields cabinet 1 and id 419.
                                            aci.setCabinetNum(Long.parseLong(gi.getDuct_num().substring(0, 1), 16));
                                            aci.setGoodsCode(gi.getGoods_code());
                                            aci.setGoodsDescribe(gi.getGoods_info());
                                            aci.setGoodsImageNetPath(gi.getGoods_add());
                                            aci.setGoodsName(gi.getGoods_name());
                                            aci.setGoodsPriority(gi.getGoods_priority());
                                            aci.setGoodsSpecification(gi.getGoods_norms());
                                            aci.setGoodsVariety(gi.getGoods_category());
                                            aci.setDisableTime(!TextUtils.isEmpty(gi.getExpiry_date()) ? gi.getExpiry_date() : "");
                                            // The age limit passes through BigDecimal, so a value
                                            // such as "18.5" becomes 18.
                                            aci.setAgeLimit(!TextUtils.isEmpty(gi.getAge_limit()) ? new BigDecimal(gi.getAge_limit()).intValue() : 0);
                                            aci.setId(Long.parseLong(gi.getDuct_num(), 16));
                                            acis.add(aci);
                                        }
                                        saveCurrentAisleInfo(acis);
                                    }
                                }
                            }
                        }
                    }
                }
            }

            @Override
            public void onFailure(String msg) {
                logger.error("ductConfig_error = " + msg);
            }
        });
    }

    //保存当前货道信息
    private void saveCurrentAisleInfo(List<AisleConfigInfo> configInfos) {
        // For each server aisle, the first local row with the same aisle number and goods code
        // supplies stock and disable time, and the full flag is recomputed. A row that stocks 3 of
        // capacity 3 stays 3 and full; if the goods changed, stock stays 0.
        if (configInfos != null && configInfos.size() > 0) {
            AisleConfigInfoOperation aheadInfo = new AisleConfigInfoOperation(this);
            List<AisleConfigInfo> currInfo = aheadInfo.queryAllAisleConfigInfo();
            if (currInfo != null && currInfo.size() > 0) {
                for (int i = 0; i < configInfos.size(); i++) {
                    AisleConfigInfo info = configInfos.get(i);
                    for (int j = 0; j < currInfo.size(); j++) {
                        if (currInfo.get(j).getAisleNum().equals(info.getAisleNum())) {
                            if (currInfo.get(j).getGoodsCode().equals(info.getGoodsCode())) {
                                info.setAisleRepertory(currInfo.get(j).getAisleRepertory());
                                boolean isFull = info.getAisleRepertory() == info.getAisleCapacity();
                                info.setFillState(isFull);
                                info.setDisableTime(currInfo.get(j).getDisableTime());
                                configInfos.set(i, info);
                                break;
                            }
                        }
                    }
                }
            }
            // The table is emptied before saving, so aisles the server no longer lists disappear.
            // Config is stored before the sort order and state are rebuilt from the same list.
            aheadInfo.emptyAllAisleConfigInfo();
            aheadInfo.saveAllAisleConfigInfo(configInfos);
            saveNewSortGoods(configInfos);
            saveAisleStateInfo(configInfos);
        }
    }

    //保存货道状态信息
    private void saveAisleStateInfo(List<AisleConfigInfo> configInfos) {
        // State rows are rebuilt to match the config list: existing rows are kept for aisles still
        // listed, new aisles get a row with state 0, and rows for removed aisles are dropped when
        // the table is emptied.
        AisleStateInfoOperation operation = new AisleStateInfoOperation(this);
        List<AisleStateInfo> info = operation.queryAllAisleStateInfo();
        if (info != null && info.size() > 0) {
            List<AisleStateInfo> temp = new ArrayList<>();
            for (int i = 0; i < configInfos.size(); i++) {
                boolean isContains = false;
                for (int j = 0; j < info.size(); j++) {
                    if (configInfos.get(i).getAisleNum().equals(info.get(j).getAisleNum())) {
                        temp.add(info.get(j));
                        isContains = true;
                        break;
                    }
                }
                if (!isContains) {
                    AisleStateInfo si = new AisleStateInfo();
                    // The state row shares its id with the config row, which came from the aisle
                    // number read as hex.
                    si.setId(configInfos.get(i).getId());
                    // Here the first character of the aisle number is read as hex, as for the
                    // cabinet number, so "1A3" gives 1 and "A12" gives 10.
                    si.setCabinetId(Long.parseLong(configInfos.get(i).getAisleNum().substring(0, 1), 16));
                    si.setAisleNum(configInfos.get(i).getAisleNum());
                    si.setAisleState(0);
                    temp.add(si);
                }
            }
            operation.emptyAllAisleStateInfo();
            operation.saveAllAisleStateInfo(temp);
        } else {
            // With no stored state, one row per configured aisle is created with state 0.
            List<AisleStateInfo> temp = new ArrayList<>();
            for (int i = 0; i < configInfos.size(); i++) {
                AisleStateInfo si = new AisleStateInfo();
                si.setId(configInfos.get(i).getId());
                si.setCabinetId(Long.parseLong(configInfos.get(i).getAisleNum().substring(0, 1), 16));
                si.setAisleNum(configInfos.get(i).getAisleNum());
                si.setAisleState(0);
                temp.add(si);
            }
            operation.saveAllAisleStateInfo(temp);
        }
    }

    //关闭有关的activity
    private void stopActiveActivity(String activityName) {
        // Finishes only when the event names this activity's relative class name; other names are
        // ignored.
        if (!TextUtils.isEmpty(activityName)) {
            if (activityName.equals(".activity.ManagerActivity")) {
                finish();
            }
        }
    }

    //处理服务器返回的可选功能信息（格式：协议版本@可选功能）
    private void dealResponseOptionalFeatureInfo(String val) {
        // Expects "version@feature" with an integer on each side. "23@5" gives version 23 and
        // feature 5 with both mode flags true; "22@5" sets both false. A value without "@" changes
        // nothing.
        if (!TextUtils.isEmpty(val) && val.contains("@")) {
            int i = val.indexOf("@");
            curAgreementVersion = Integer.parseInt(val.substring(0, i));
            curOptionalFeature = Integer.parseInt(val.substring(i + 1));
            isTwelveMode = curAgreementVersion >= 23 ? true : false;
            isSixNumShipMode = curAgreementVersion >= 23 ? true : false;
        }
    }

    /**
     * 发送取货记录信息到后台
     *
     * @param id     取货记录id
     * @param result 处理结果
     */
    private void postTakeOverRecordOperation(long id, String result) {
        // Skipped when the result is empty or no machine number is saved. The single form field
        // "msg" carries a JSON object with id and result.
        if (TextUtils.isEmpty(result))
            return;
        String machineNum = FileUtil.getMachineNum();
        if (TextUtils.isEmpty(machineNum))
            return;
        JSONObject res = new JSONObject();
        res.put("id", id);
        res.put("result", result);
        Map<String, String> params = new HashMap<>();
        params.put("msg", res.toJSONString());
        OkHttpsUtil httpsUtil = new OkHttpsUtil();
        // The path is "update_takeover_record", with ".do" added when the host flag is 3, followed
        // by "/" and the machine number.
        httpsUtil.sendPostRequestWithAppHost(OkHttpsUtil.getCurUsedAppHostName(curHostFlag, OkHttpsUtil.checkSpecialHost("update_takeover_record")),
                "update_takeover_record" + (curHostFlag == 3 ? ".do" : "") + "/" + machineNum, OkHttpsUtil.isStringBodyRequest(curHostFlag, "update_takeover_record"), params, null, new OkHttpsUtil.CallBack() {
                    @Override
                    public void onSuccess(String response) {
                        logger.info("update takeover record success response = " + (response == null ? "null" : response));
                    }

                    @Override
                    public void onFailure(String msg) {
                        logger.info("update takeover record fail msg = " + (msg == null ? "null" : msg));
                    }
                });
    }

    /**
     * Both the variety and the value must be non-empty, so an event with an empty value is ignored
     * even where the value itself is not used, as for a stock sync.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)   //在UI线程中执行
    public void onEventMsg(EventMsg event) {
        if (event != null) {
            String msgVariety = event.getMsgVariety();
            String msgVal = event.getMsgValue();
            if (!TextUtils.isEmpty(msgVariety) && !TextUtils.isEmpty(msgVal)) {
                if (msgVariety.equals("event_sync_stock_info")) {//同步库存信息
                    syncStockInfo();
                } else if (msgVariety.equals("event_update_dex")) {//发送DEX解析事件
                    // Only the value "start" is forwarded, as an event_deal_dex_data event for
                    // other subscribers.
                    if (msgVal.equals("start")) {
                        EventMsg ev = new EventMsg();
                        ev.setMsgVariety("event_deal_dex_data");
                        ev.setMsgValue("deal_dex");
                        EventBus.getDefault().post(ev);
                    }
                } else if (msgVariety.equals("event_screen_shot")) {//截屏并上传到后台
                    // "empty" stands for no upload URL. The screenshot is taken on a new thread
                    // and the handler then starts the upload on the main thread.
                    String url = msgVal.equals("empty") ? "" : msgVal;
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            String path = FileUtil.screenShot(ManagerActivity.this, null);
                            Message msg = mHandler.obtainMessage();
                            msg.what = MSG_SCREEN_SHOT;
                            String tip = "@@@";
                            msg.obj = url + tip + path;
                            mHandler.sendMessage(msg);
                            Thread.currentThread().interrupt();
                        }
                    }).start();
                } else if (msgVariety.equals("event_goods_info_update")) {//更新货道信息
                    syncAisleInfo();
                } else if (msgVariety.equals("event_stop_select_activity")) {//关闭activity
                    stopActiveActivity(msgVal);
                } else if (msgVariety.equals("event_response_optional_feature")) {//处理从服务器返回的可选功能协议
                    dealResponseOptionalFeatureInfo(msgVal);
                } else if (msgVariety.equals("event_notify_host_name_change")) {//服务器切换
                    // Only the field is refreshed; the open page receives the new flag the next
                    // time it is shown.
                    curHostFlag = FileUtil.getSavedBackendHostValue(this);
                } else if (msgVariety.equals("event_notify_backend_takeover_goods")) {//收到主动取货通知
                    // The id is read with getLongValue, so a missing id is sent as 0; every
                    // takeover notice is answered with "BUSY".
                    JSONObject js = JSON.parseObject(msgVal);
                    if (js != null) {
                        postTakeOverRecordOperation(js.getLongValue("id"), "BUSY");
                    }
                }
            }
        }
    }

    //禁止系统按键生效
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        //按下返回键
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            //拦截事件
            return true;
        }
        // The back key is consumed above, so it never closes this activity; every other key gets
        // the default handling.
        return super.onKeyDown(keyCode, event);
    }

}
