/*
 * Keeps the machine's WebSocket link alive, turns server commands into local work and reports
 * results to the backend over HTTP. Socket text arrives as an EventBus event, is decrypted with
 * AESUtils under curHostFlag and queued to MyHandler, which runs the steps in order.
 * dealReceiveMessage dispatches by mode and fn. The machine-config, ad, upgrade, log, sale-work
 * and promotion flows each advance through handler messages, HTTP callbacks and Fetch download
 * callbacks, with fields holding each flow's in-progress state. Results are stored through the
 * objectbox operation classes and announced to the rest of the app with EventBus events.
 */
package com.nordatro.baixue.touch_bluesky.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.nordatro.baixue.touch_bluesky.BxApplication;
import com.nordatro.baixue.touch_bluesky.activity.LoadActivity;
import com.nordatro.baixue.touch_bluesky.client.MyWebSocketClient;
import com.nordatro.baixue.touch_bluesky.mode.BaseInfo;
import com.nordatro.baixue.touch_bluesky.mode.DownloadParam;
import com.nordatro.baixue.touch_bluesky.mode.EventMsg;
import com.nordatro.baixue.touch_bluesky.mode.socket.WebSocketMsgDTO;
import com.nordatro.baixue.touch_bluesky.mode.web.AdvertisementInfo;
import com.nordatro.baixue.touch_bluesky.mode.web.CabinetTemperatureInfo;
import com.nordatro.baixue.touch_bluesky.mode.web.TacticsInfo;
import com.nordatro.baixue.touch_bluesky.mode.web.UploadLogParam;
import com.nordatro.baixue.touch_bluesky.mode.web.WebAisleStockData;
import com.nordatro.baixue.touch_bluesky.mode.web.WebPromotionInfo;
import com.nordatro.baixue.touch_bluesky.mode.web.WebSaleControlInfo;
import com.nordatro.baixue.touch_bluesky.util.AESUtils;
import com.nordatro.baixue.touch_bluesky.util.DateUtil;
import com.nordatro.baixue.touch_bluesky.util.EqualUtil;
import com.nordatro.baixue.touch_bluesky.util.FileDownloadUtil;
import com.nordatro.baixue.touch_bluesky.util.FilePostUtil;
import com.nordatro.baixue.touch_bluesky.util.FileUtil;
import com.nordatro.baixue.touch_bluesky.util.LogBackUtil;
import com.nordatro.baixue.touch_bluesky.util.Md5Util;
import com.nordatro.baixue.touch_bluesky.util.OkHttpsUtil;
import com.nordatro.baixue.touch_bluesky.util.SerialOrderUtil;
import com.nordatro.baixue.touch_bluesky.util.StringUtil;
import com.nordatro.baixue.touch_bluesky.util.UpgradeUtil;
import com.nordatro.baixue.touch_bluesky.util.ZipUtils;
import com.nordatro.objectboxlib.operation.AdBasicInfoOperation;
import com.nordatro.objectboxlib.operation.AdTacticsInfoOperation;
import com.nordatro.objectboxlib.operation.AisleConfigInfoOperation;
import com.nordatro.objectboxlib.operation.AisleStateInfoOperation;
import com.nordatro.objectboxlib.operation.MachineConfigInfoOperation;
import com.nordatro.objectboxlib.operation.PromotionInfoOperation;
import com.nordatro.objectboxlib.operation.SaleControlInfoOperation;
import com.nordatro.objectboxlib.table.AdBasicInfo;
import com.nordatro.objectboxlib.table.AdTacticsInfo;
import com.nordatro.objectboxlib.table.AisleConfigInfo;
import com.nordatro.objectboxlib.table.AisleStateInfo;
import com.nordatro.objectboxlib.table.MachineConfigInfo;
import com.nordatro.objectboxlib.table.PromotionInfo;
import com.nordatro.objectboxlib.table.SaleControlInfo;
import com.tonyodev.fetch2.AbstractFetchListener;
import com.tonyodev.fetch2.Download;
import com.tonyodev.fetch2.FetchListener;
import com.tonyodev.fetch2.Status;
import com.tonyodev.fetch2core.DownloadBlock;

import ch.qos.logback.classic.LoggerContext;
import ch.qos.logback.classic.encoder.PatternLayoutEncoder;
import ch.qos.logback.classic.spi.ILoggingEvent;
import ch.qos.logback.core.FileAppender;

import java.io.File;
import java.io.IOException;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.java_websocket.enums.ReadyState;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Started, not bound, and stopped through stopSelf. The heartbeat timeout, a backend host change
 * and onCreate without a machine number all trigger stopSelf, and exitApk also stops it. HTTP,
 * download, EventBus and worker-thread callbacks mostly hand their results back to MyHandler
 * rather than acting in place.
 */
public class WebSocketService extends Service {

    /**
     * Assigned in onCreate from LogBackUtil.getNormalLogger. Being static, it is shared with any
     * later instance and is reassigned each time the service is created.
     */
    private static Logger logger;
    private BxApplication application;

    /**
     * Each code selects one case in MyHandler.handleMessage. A flow moves forward by sending the
     * next code, often with a String or UploadLogParam in Message.obj, so the handler's switch
     * maps every multi-step job here.
     */
    private final static int MSG_RECEIVE_MESSAGE = 0X01;
    private final static int MSG_HEART_LOST = 0X02;
    private final static int MSG_SYNC_MACHINE_CONFIG = 0X03;
    private final static int MSG_DEAL_AD_INFO = 0X04;
    private final static int MSG_DOWNLOAD_AD_FILE = 0X05;
    private final static int MSG_CHECK_AD_COUNT = 0X06;
    private final static int MSG_CLEAR_FAIL_AD = 0X07;
    private final static int MSG_CHECK_LOCAL_AD_FILE = 0X08;
    private final static int MSG_POST_LOG_FILE = 0X09;
    private final static int MSG_UPGRADE_APK = 0X0A;
    private final static int MSG_DOWNLOAD_APK_FILE = 0X0B;
    private final static int MSG_INSTALL_APP = 0X0C;
    private final static int MSG_GET_AD_CONFIG = 0X0D;
    private final static int MSG_SET_MACHINE_CONFIG = 0X0E;
    private final static int MSG_AD_FILE_MD5 = 0X0F;
    private final static int MSG_GET_AD_MD5_BY_NET = 0X10;
    private final static int MSG_TIME_CONFIG_SYNC = 0X11;
    private final static int MSG_TOAST_SALE_CONTROL_MODE = 0X12;
    private final static int MSG_PROMOTION_SYNC = 0X13;
    private final static int MSG_UPLOAD_LOG_FILE = 0X14;
    private final static int MSG_DELETE_LOG_DIR = 0X15;

    /**
     * sendShipOrder forwards a ship_goods payload only when its "order" field equals this string.
     * The "data" field then goes out in an event_ship_order event, and any other order value is
     * dropped silently.
     */
    public final static String FLAG_SHIP_ORDER = "8";

    /**
     * dealSaleWorkMode compares the upper-cased time_config text with these values. CLOSE, CLEAR
     * and OPEN are also passed to syncSaleWorkMode as the request code via
     * MSG_TOAST_SALE_CONTROL_MODE, and that response is only logged because the code is not REQ.
     */
    public final static String TIME_CONFIG_CLOSE = "CLOSE";
    public final static String TIME_CONFIG_CLEAR = "CLEAR";
    public final static String TIME_CONFIG_OPEN = "OPEN";

    /**
     * These are internal tokens, not server text. dealReceiveMessage maps a sync_activity message
     * of SYNC (any case) to sync and REMOVE to clear, and dealPromotionConfig then compares with
     * equals, so only these exact lowercase values act.
     */
    public final static String PROMOTION_CONFIG_CLEAR = "clear";
    public final static String PROMOTION_CONFIG_SYNC = "sync";

    private Intent monitorIntent = null;

    /**
     * Read from FileUtil in onCreate and again on event_notify_host_name_change. It picks the HTTP
     * hosts and is passed to AESUtils for every encrypt and decrypt. A value of 3 adds ".do" to
     * app-host paths and skips the stock sync, and 1 or 2 adds a time parameter to the promotion
     * request.
     */
    private int curHostFlag = -1;

    /**
     * Built in onCreate with the no-argument Handler constructor, so it uses the Looper of the
     * thread that runs onCreate, which is the main thread for a service. All message cases and
     * sendOrderRunnable execute there one after another.
     */
    private MyHandler mHandler;

    /**
     * Replaced by a new empty list on MSG_SYNC_MACHINE_CONFIG and filled by saveMachineBasicInfo
     * with one entry per accepted cabinet. sendOrderRunnable reads it at index setOrderCount, so
     * it must hold at least setOrderCount + 1 entries while isStartSet is true.
     */
    private List<MachineConfigInfo> cabinetConfig;
    /**
     * File names (the part after the last "/" of each ad address) of every ad now in the database,
     * rebuilt by dealAdInfo. MSG_CHECK_LOCAL_AD_FILE never deletes a local video whose name is in
     * this list.
     */
    private List<String> usingAdFile;
    /**
     * Created empty on MSG_AD_FILE_MD5 and filled by getAdMd5ValueMap with one url and target path
     * per missing ad. Its size is the count downloadAdCount must reach before event_ad_info_update
     * is posted.
     */
    private List<DownloadParam> adDownloadList;
    /**
     * Ads from the database whose file FileDownloadUtil.checkFileExistState reports absent. It
     * drives both the downloads and the count of expected new videos in the local-file pruning
     * step.
     */
    private List<AdBasicInfo> noExistAdInfo;
    /**
     * Maps a file name to its expected MD5 in upper case, or to "" when the server gave none.
     * calcFileMd5 looks up each finished download here by its file name.
     */
    private Map<String, String> adMd5Map;

    /**
     * Number of downloaded ads whose MD5 matched, either locally in calcFileMd5 or through
     * getAdMd5ValueByNet. It is reset to 0 only when MSG_DOWNLOAD_AD_FILE starts a batch.
     */
    private int downloadAdCount = 0;

    private int uploadFileCount = 0;

    /**
     * setTimeoutCount counts how many times the current cabinet's order has gone out without a
     * response, up to 3. setOrderCount is the index into cabinetConfig of the cabinet being
     * configured.
     */
    private int setTimeoutCount = 0;
    private int setOrderCount;
    /**
     * Used both as the retry gap when a cabinet order gets no response and as the pause between a
     * response and the next cabinet's order.
     */
    private int ORDER_SEND_DELAY = 1200;//单位毫秒
    /**
     * True while the serial config sequence is running. A serial response that arrives while it is
     * false only cancels sendOrderRunnable and does nothing else.
     */
    private boolean isStartSet = false;

    private List<String> uploadLogPathList;

    /**
     * Holds the result of FileDownloadUtil.multitaskingDownload, so onDestroy removes
     * downloadListener only after an ad batch reported it attached. APK downloads through
     * downloadApkFile do not change it.
     */
    private boolean isNeedRemoveDownloadListener = false;

    /**
     * Static so the recording appender outlives a recreated service instance. Null means no
     * recording is active, which stopLogRecord checks before detaching anything.
     */
    private static FileAppender<ILoggingEvent> logRecordAppender;

    @Override
    public IBinder onBind(Intent intent) {
        // Returning null means bindService callers get no binder. The service is only started and
        // talks to the rest of the app through EventBus.
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        logger = LogBackUtil.getNormalLogger();
        logger.info("WebSocket : onCreate");

        // The handler must exist before EventBus registration, because onEventMsg can run on a
        // background thread as soon as this object is registered and uses mHandler at once.
        mHandler = new MyHandler();

        isStartSet = false;

        EventBus.getDefault().register(this);

        application = (BxApplication) getApplication();

        // Read before the socket connects, since decrypting the first received frame in onEventMsg
        // already depends on it.
        curHostFlag = FileUtil.getSavedBackendHostValue(WebSocketService.this);

        // Without a saved machine number the socket is never opened and the service stops itself
        // right away.
        if (!TextUtils.isEmpty(FileUtil.getMachineNum())) {
            initWebSocket();
        } else {
            this.stopSelf();
        }

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        logger.info("WebSocket : onDestroy");

        // Cancels a pending cabinet order retry and the delayed install and ad-check messages, so
        // none of them fires after destruction.
        mHandler.removeCallbacks(sendOrderRunnable);
        mHandler.removeMessages(MSG_INSTALL_APP);
        mHandler.removeMessages(MSG_CHECK_AD_COUNT);
        // The listener is detached only when the last ad batch reported it attached.
        if (isNeedRemoveDownloadListener) {
            FileDownloadUtil.fetchRemoveListener(downloadListener);
        }

        // Posted before unregistering. This class's own onEventMsg has no branch for
        // web_socket_stop_client, so the event only reaches other subscribers.
        stopWebSocketClient();

        EventBus.getDefault().unregister(this);
    }

    private void initWebSocket() {
        ReadyState socketState = MyWebSocketClient.getInstance(WebSocketService.this).getReadyState();
        logger.info("WebSocket : getReadyState() = " + socketState);
        // Connects only from NOT_YET_CONNECTED. An open, closing or closed client is left as it
        // is, so calling this again while connected does nothing.
        if (socketState.equals(ReadyState.NOT_YET_CONNECTED)) {
            logger.info("WebSocket : ---初始化WebSocket客户端---");
            MyWebSocketClient.getInstance(WebSocketService.this).connect();
        }
    }

    /**
     * Stops the client indirectly by posting web_socket_stop_client on EventBus instead of calling
     * the client itself.
     */
    private void stopWebSocketClient() {
        EventMsg mEventMsg = new EventMsg();
        mEventMsg.setMsgVariety("web_socket_stop_client");
        mEventMsg.setMsgValue("stop");
        EventBus.getDefault().post(mEventMsg);
    }

    /**
     * Runs on the handler thread for MSG_RECEIVE_MESSAGE. A command is handled only when target_id
     * equals this machine's number; mode then selects test, run or maintain, and fn selects the
     * action. Recognised commands return right after acting. Several fn values return without any
     * action, and an unknown fn or mode falls through with no effect.
     */
    private void dealReceiveMessage(String msg) {
        // Text without "{" cannot be a JSON object, so it is dropped before fastjson parsing.
        if (TextUtils.isEmpty(msg) || !msg.contains("{")) {
            return;
        }
        WebSocketMsgDTO receiveObj = JSON.parseObject(msg, WebSocketMsgDTO.class);
        if (receiveObj == null) {
            return;
        }
        // A null target_id, or one naming another machine, ends processing here.
        if (receiveObj.getTarget_id() != null && receiveObj.getTarget_id().equals(FileUtil.getMachineNum())) {
            EventMsg mEventMsg;
            // In test mode only print_log acts; single and all_aisle return without action.
            if (!TextUtils.isEmpty(receiveObj.getMode()) && receiveObj.getMode().equals("test")) {
                if (!TextUtils.isEmpty(receiveObj.getFn()) && receiveObj.getFn().equals("single")) {
                    return;
                }
                if (!TextUtils.isEmpty(receiveObj.getFn()) && receiveObj.getFn().equals("all_aisle")) {
                    return;
                }
                if (!TextUtils.isEmpty(receiveObj.getFn()) && receiveObj.getFn().equals("print_log")) {
                    // Monitor upload is switched on only by the exact text OPEN. Anything else,
                    // including null, sends false through dealVmcMonitorOperation.
                    boolean checkContent = receiveObj.getMsg() != null && receiveObj.getMsg().equals("OPEN") ? true : false;
                    dealVmcMonitorOperation(checkContent);
                    return;
                }

            } else if (!TextUtils.isEmpty(receiveObj.getMode()) && receiveObj.getMode().equals("run")) {
                // sync_machine_config goes through MSG_SYNC_MACHINE_CONFIG, so the order sequence
                // is reset on the handler thread before the HTTP fetch starts.
                if (!TextUtils.isEmpty(receiveObj.getFn()) && receiveObj.getFn().equals("sync_machine_config")) {
                    mHandler.sendEmptyMessage(MSG_SYNC_MACHINE_CONFIG);
                    return;
                }
                if (!TextUtils.isEmpty(receiveObj.getFn()) && receiveObj.getFn().equals("sync_aisle_config")) {
                    mEventMsg = new EventMsg();
                    mEventMsg.setMsgVariety("event_goods_info_update");
                    mEventMsg.setMsgValue("update_aisle");
                    EventBus.getDefault().post(mEventMsg);
                    return;
                }
                if (!TextUtils.isEmpty(receiveObj.getFn()) && receiveObj.getFn().equals("sync_ad")) {
                    mHandler.sendEmptyMessage(MSG_GET_AD_CONFIG);
                    return;
                }
                if (!TextUtils.isEmpty(receiveObj.getFn()) && receiveObj.getFn().equals("sync_stock")) {
                    mEventMsg = new EventMsg();
                    mEventMsg.setMsgVariety("event_sync_stock_info");
                    mEventMsg.setMsgValue("stock");
                    EventBus.getDefault().post(mEventMsg);
                    return;
                }
                // show_temp is accepted and ignored, as are set_pay_type, the five names checked
                // further down, upload_log_advanced, show_version and query_order.
                if (!TextUtils.isEmpty(receiveObj.getFn()) && receiveObj.getFn().equals("show_temp")) {
                    return;
                }
                if (!TextUtils.isEmpty(receiveObj.getFn()) && receiveObj.getFn().equals("show_stock")) {
                    mEventMsg = new EventMsg();
                    mEventMsg.setMsgVariety("event_sync_aisle_stock_to_backend");
                    mEventMsg.setMsgValue("sync_local_stock");
                    EventBus.getDefault().post(mEventMsg);
                    return;
                }
                if (!TextUtils.isEmpty(receiveObj.getFn()) && receiveObj.getFn().equals("ship_goods")) {
                    // The raw msg text is expected to be a JSON object with "order" and "data"
                    // fields; sendShipOrder checks and forwards it.
                    sendShipOrder(receiveObj.getMsg());
                    return;
                }
                if (!TextUtils.isEmpty(receiveObj.getFn()) && receiveObj.getFn().equals("upload_dex")) {
                    mEventMsg = new EventMsg();
                    mEventMsg.setMsgVariety("event_update_dex");
                    mEventMsg.setMsgValue("start");
                    EventBus.getDefault().post(mEventMsg);
                    return;
                }
                if (!TextUtils.isEmpty(receiveObj.getFn()) && receiveObj.getFn().equals("set_pay_type")) {
                    return;
                }
                if (!TextUtils.isEmpty(receiveObj.getFn()) && receiveObj.getFn().equals("time_config")) {
                    // The time_config text (OPEN, CLOSE or CLEAR in any case) is handed unchanged
                    // to dealSaleWorkMode through MSG_TIME_CONFIG_SYNC.
                    Message message = mHandler.obtainMessage();
                    message.what = MSG_TIME_CONFIG_SYNC;
                    message.obj = receiveObj.getMsg();
                    mHandler.sendMessage(message);
                    return;
                }
                if (!TextUtils.isEmpty(receiveObj.getFn()) && receiveObj.getFn().equals("sync_activity")) {
                    if (TextUtils.isEmpty(receiveObj.getMsg())) {
                        return;
                    }
                    String promotionConfig = receiveObj.getMsg();
                    // For example "sync" or "Sync" upper-cases to SYNC and starts a fetch, and
                    // "remove" clears local promotions. Any other value returns without effect.
                    if (promotionConfig.toUpperCase().equals("SYNC")) {
                        Message message = mHandler.obtainMessage();
                        message.what = MSG_PROMOTION_SYNC;
                        message.obj = PROMOTION_CONFIG_SYNC;
                        mHandler.sendMessage(message);
                        return;
                    }
                    if (promotionConfig.toUpperCase().equals("REMOVE")) {
                        Message message = mHandler.obtainMessage();
                        message.what = MSG_PROMOTION_SYNC;
                        message.obj = PROMOTION_CONFIG_CLEAR;
                        mHandler.sendMessage(message);
                        return;
                    }
                    return;
                }
                // These names are checked only after the run-mode check, so in run mode they
                // return here without any action.
                if ((!TextUtils.isEmpty(receiveObj.getFn()) && receiveObj.getFn().equals("counter_config")) ||
                        (!TextUtils.isEmpty(receiveObj.getFn()) && receiveObj.getFn().equals("open_lock")) ||
                        (!TextUtils.isEmpty(receiveObj.getFn()) && receiveObj.getFn().equals("calibrate_zero")) ||
                        (!TextUtils.isEmpty(receiveObj.getFn()) && receiveObj.getFn().equals("check_stock")) ||
                        (!TextUtils.isEmpty(receiveObj.getFn()) && receiveObj.getFn().equals("check_sensor"))) {
                    return;
                }
                if (!TextUtils.isEmpty(receiveObj.getFn()) && receiveObj.getFn().equals("take_over")) {
                    // take_over forwards its msg text unchanged in
                    // event_notify_backend_takeover_goods. An empty or null msg sends nothing.
                    if (receiveObj.getMsg() == null || receiveObj.getMsg().isEmpty()) {
                        return;
                    }
                    mEventMsg = new EventMsg();
                    mEventMsg.setMsgVariety("event_notify_backend_takeover_goods");
                    mEventMsg.setMsgValue(receiveObj.getMsg());
                    EventBus.getDefault().post(mEventMsg);
                    return;
                }
            } else if (!TextUtils.isEmpty(receiveObj.getMode()) && receiveObj.getMode().equals("maintain")) {
                if (!TextUtils.isEmpty(receiveObj.getFn()) && receiveObj.getFn().equals("screen_shot")) {
                    // A msg that contains "http" after trimming is used as the upload url.
                    // Otherwise the event carries the literal text "empty" in place of a url.
                    String url = !TextUtils.isEmpty(receiveObj.getMsg()) && receiveObj.getMsg().trim().contains("http") ?
                            receiveObj.getMsg().trim() : "empty";
                    //通知截屏
                    mEventMsg = new EventMsg();
                    mEventMsg.setMsgVariety("event_screen_shot");
                    mEventMsg.setMsgValue(url);
                    EventBus.getDefault().post(mEventMsg);
                    return;
                }
                if (!TextUtils.isEmpty(receiveObj.getFn()) && receiveObj.getFn().equals("record_log")) {
                    // Only the exact trimmed text with_master also records the monitor logger. Any
                    // other msg records the root and log_normal loggers only.
                    boolean checkContent = !TextUtils.isEmpty(receiveObj.getMsg()) && receiveObj.getMsg().trim().equals("with_master") ?
                            true : false;
                    startLogRecord(checkContent);
                    return;
                }
                if (!TextUtils.isEmpty(receiveObj.getFn()) && receiveObj.getFn().equals("upload_log")) {
                    // The recording appender is detached and stopped first, so its file is closed
                    // before the copy and zip run two seconds later via MSG_POST_LOG_FILE. A msg
                    // without "http" leaves the url empty.
                    stopLogRecord();
                    String url = !TextUtils.isEmpty(receiveObj.getMsg()) && receiveObj.getMsg().trim().contains("http") ?
                            receiveObj.getMsg().trim() : "";
                    Message message = mHandler.obtainMessage();
                    message.what = MSG_POST_LOG_FILE;
                    message.obj = url;
                    mHandler.sendMessageDelayed(message, 2000L);
                    return;
                }
                if (!TextUtils.isEmpty(receiveObj.getFn()) && receiveObj.getFn().equals("upload_crash")) {
                    // upload_crash sends right away and leaves log recording running. A msg
                    // without "http" leaves the url empty.
                    String url = !TextUtils.isEmpty(receiveObj.getMsg()) && receiveObj.getMsg().trim().contains("http") ?
                            receiveObj.getMsg().trim() : "";
                    sendCrashLog(url);
                    return;
                }
                if (!TextUtils.isEmpty(receiveObj.getFn()) && receiveObj.getFn().equals("upload_log_advanced")) {
                    return;
                }
                if (!TextUtils.isEmpty(receiveObj.getFn()) && receiveObj.getFn().equals("clean_log")) {
                    cleanLog();
                    return;
                }
                if (!TextUtils.isEmpty(receiveObj.getFn()) && receiveObj.getFn().equals("upgrade_apk")) {
                    // upgrade_apk only starts the version check. Whether anything downloads
                    // depends on the server reporting a higher version.
                    mHandler.sendEmptyMessage(MSG_UPGRADE_APK);
                    return;
                }
                if (!TextUtils.isEmpty(receiveObj.getFn()) && receiveObj.getFn().equals("show_version")) {
                    return;
                }
                if (!TextUtils.isEmpty(receiveObj.getFn()) && receiveObj.getFn().equals("exit_app")) {
                    // exitApk stops this service among others, so nothing after it can rely on the
                    // service still running.
                    exitApk(this);
                    return;
                }
                if (!TextUtils.isEmpty(receiveObj.getFn()) && receiveObj.getFn().equals("reboot")) {
                    // The reboot itself is left to whichever subscriber handles
                    // event_machine_reboot_order; this service only announces it.
                    logger.error("reboot : order from webSocket");
                    //通知重启
                    mEventMsg = new EventMsg();
                    mEventMsg.setMsgVariety("event_machine_reboot_order");
                    mEventMsg.setMsgValue("reboot");
                    EventBus.getDefault().post(mEventMsg);
                    return;
                }
                if (!TextUtils.isEmpty(receiveObj.getFn()) && receiveObj.getFn().equals("query_order")) {
                    return;
                }
            }
        }
    }


    /**
     * Fetches the per-machine configuration from the main host's machineconfiguration endpoint:
     * light, energy saving, no-disturb, reboot time and per-cabinet temperatures. The response's
     * data field goes to saveMachineBasicInfo.
     */
    private void syncMachineBasicInfo() {
        Map<String, String> paramMap = new HashMap<>();
        paramMap.put("machine_num", FileUtil.getMachineNum());
        // Md5Util computes the sign from the key names and their values at matching indexes. It is
        // sent alongside the plain parameters.
        String sign = Md5Util.getSignWithArray(new String[]{"machine_num"},
                new String[]{FileUtil.getMachineNum()});
        paramMap.put("sign", sign);

        new OkHttpsUtil().sendPostRequest(OkHttpsUtil.getCurUsedMainHostName(curHostFlag),
                "machineconfiguration", paramMap,
                new OkHttpsUtil.CallBack() {
                    @Override
                    public void onSuccess(String msg) {
                        logger.warn("machineConfig = " + (!TextUtils.isEmpty(msg) ? msg : "null"));
                        // An empty body, or one containing "<html" such as an error page, is
                        // ignored and the stored config stays unchanged.
                        if (TextUtils.isEmpty(msg) || msg.contains("<html")) {
                            return;
                        }
                        BaseInfo baseInfo = JSON.parseObject(msg, BaseInfo.class);
                        if (baseInfo == null) {
                            return;
                        }
                        // Both return_code and result_code must be SUCCESS before anything is
                        // stored.
                        if (baseInfo.getReturn_code().equals("SUCCESS") && baseInfo.getResult_code()
                                .equals("SUCCESS")) {
                            saveMachineBasicInfo(baseInfo.getData());
                        }
                    }

                    @Override
                    public void onFailure(String reason) {
                        logger.error("configuration_error = " + reason);
                    }
                });
    }

    /**
     * Rebuilds the whole machine config table from the server data, one record per cabinet in the
     * "temperature" array. The machine-wide light, energy saving, no-disturb and reboot settings
     * are copied into every record. Each record is also appended to cabinetConfig. When at least
     * one was built, the table is replaced and MSG_SET_MACHINE_CONFIG starts sending the records
     * over serial.
     */
    private void saveMachineBasicInfo(String mediaInfo) {
        if (TextUtils.isEmpty(mediaInfo)) {
            return;
        }
        String lightCode, lightStartTime, lightStopTime, temperatureCode, energyStartTime,
                energyStopTime, noDisturbCode, noDisturbStartTime, noDisturbStopTime, rebootTime;
        // Defaults for the water timing fields. They are used unless the no-disturb code is "6"
        // and the no-disturb begin/end fields hold plain numbers.
        int waterValidTime = 120;
        int waterStillTime = 10;

        JSONObject info = JSON.parseObject(mediaInfo);
        if (info == null) {
            return;
        }

        lightCode = info.getString("light_code");
        lightStartTime = info.getString("light_begin");
        lightStopTime = info.getString("light_close");

        temperatureCode = info.getString("power_code");
        energyStartTime = info.getString("power_begin");
        energyStopTime = info.getString("power_end");

        noDisturbCode = info.getString("nodisturb_code");
        noDisturbStartTime = info.getString("nodisturb_begin");
        noDisturbStopTime = info.getString("nodisturb_end");

        rebootTime = info.getString("reboot_time");

        // Without a "temperature" array there is no cabinet to save, so the existing table is kept
        // as it is.
        String cabinetStr = info.getString("temperature");
        if (cabinetStr == null) {
            return;
        }

        List<CabinetTemperatureInfo> cabinetList = JSON.parseArray(cabinetStr, CabinetTemperatureInfo.class);
        if ((cabinetList == null) || (cabinetList.size() <= 0)) {
            return;
        }

        MachineConfigInfoOperation machineConfigInfoOperation = new MachineConfigInfoOperation(WebSocketService.this);
        MachineConfigInfo temp;
        List<MachineConfigInfo> saveList = new ArrayList<>();
        long assignCabinetId = 0L;
        for (int i = 0; i < cabinetList.size(); i++) {
            // StringUtil.checkTemperatureCabinetNum turns the server's cabinet number into the
            // local cabinet id, and a negative result skips that cabinet.
            assignCabinetId = Long.parseLong(StringUtil.checkTemperatureCabinetNum(cabinetList.get(i).getCabinet_num()));
            if (assignCabinetId < 0) {
                continue;
            }
            temp = machineConfigInfoOperation.queryMachineConfigInfoWithCabinetId(assignCabinetId);
            // With no stored record for this cabinet, a new one is built. Fields the server does
            // not send get fixed defaults, such as defrost run time 3, lift mode 1, temperature
            // unit C and refrigeration still time 200.
            if (temp == null) {
                temp = new MachineConfigInfo();
                // The object id is the cabinet id plus one; for example cabinet 0 is saved with id
                // 1.
                temp.setId(assignCabinetId + 1);
                temp.setCabinetId(assignCabinetId);

                temp.setCabinetSaleMode("");
                temp.setCabinetVariety(2);
                temp.setDefrostRunTime(3);
                temp.setTemperatureUnit("C");

                temp.setDefrostStartTemperature("");
                temp.setDefrostStopTemperature("");
                // Numeric codes are read through BigDecimal and truncated by intValue, so "1" and
                // "1.0" both give 1. An empty code falls back to 0, or to 2 for the light mode.
                temp.setEnergySavingMode(!TextUtils.isEmpty(temperatureCode) ? new BigDecimal(temperatureCode).intValue() : 0);
                temp.setEnergySavingStartTime(energyStartTime);
                temp.setEnergySavingStopTime(energyStopTime);
                temp.setLiftHeightData("");
                temp.setLiftMode(1);

                temp.setLightMode(!TextUtils.isEmpty(lightCode) ? new BigDecimal(lightCode).intValue() : 2);
                temp.setLightStartTime(lightStartTime);
                temp.setLightStopTime(lightStopTime);
                temp.setLightControlMode(0);
                temp.setNoDisturbMode(!TextUtils.isEmpty(noDisturbCode) ? new BigDecimal(noDisturbCode).intValue() : 0);
                temp.setNoDisturbStartTime(noDisturbStartTime);
                temp.setNoDisturbStopTime(noDisturbStopTime);
                temp.setRebootTime(rebootTime);

                temp.setRefrigerationStillTime(200);
                temp.setSaleInspectionControlMode(0);
                temp.setSaleInspectionForbidCount(3);
                temp.setTemperatureControlMode(0);
                temp.setSetTemperature(!TextUtils.isEmpty(cabinetList.get(i).getTemperature_config()) ?
                        new BigDecimal(cabinetList.get(i).getTemperature_config()).intValue() : 8);
                temp.setTemperatureMode(!TextUtils.isEmpty(cabinetList.get(i).getTemperature_code()) ?
                        new BigDecimal(cabinetList.get(i).getTemperature_code()).intValue() : 0);

                temp.setTemperatureLowerLimit(!TextUtils.isEmpty(cabinetList.get(i).getTemperature_down()) ?
                        new BigDecimal(cabinetList.get(i).getTemperature_down()).intValue() : 0);
                temp.setTemperatureUpperLimit(!TextUtils.isEmpty(cabinetList.get(i).getTemperature_up()) ?
                        new BigDecimal(cabinetList.get(i).getTemperature_up()).intValue() : 0);
                // With no-disturb code "6", the begin and end fields are read as the water valid
                // and still times. For example begin "90" sets 90, while a clock value like
                // "22:00" contains ":" and keeps the default 120.
                if (!TextUtils.isEmpty(noDisturbCode) && noDisturbCode.equals("6")) {
                    temp.setWaterValidTime(!TextUtils.isEmpty(noDisturbStartTime) && !noDisturbStartTime.contains(":") ?
                            new BigDecimal(noDisturbStartTime).intValue() : waterValidTime);
                    temp.setWaterStillTime(!TextUtils.isEmpty(noDisturbStopTime) && !noDisturbStopTime.contains(":") ?
                            new BigDecimal(noDisturbStopTime).intValue() : waterStillTime);
                } else {
                    temp.setWaterValidTime(waterValidTime);
                    temp.setWaterStillTime(waterStillTime);
                }

            } else {
                // An existing record keeps its lift, defrost, cabinet variety, inspection and
                // other locally held fields. Only the server-supplied values and the water timings
                // are overwritten, and the sale mode is still set to "".
                temp.setCabinetId(assignCabinetId);

                temp.setCabinetSaleMode("");

                temp.setEnergySavingMode(!TextUtils.isEmpty(temperatureCode) ? new BigDecimal(temperatureCode).intValue() : 0);
                temp.setEnergySavingStartTime(energyStartTime);
                temp.setEnergySavingStopTime(energyStopTime);

                temp.setLightMode(!TextUtils.isEmpty(lightCode) ? new BigDecimal(lightCode).intValue() : 2);
                temp.setLightStartTime(lightStartTime);
                temp.setLightStopTime(lightStopTime);
                temp.setNoDisturbMode(!TextUtils.isEmpty(noDisturbCode) ? new BigDecimal(noDisturbCode).intValue() : 0);
                temp.setNoDisturbStartTime(noDisturbStartTime);
                temp.setNoDisturbStopTime(noDisturbStopTime);
                temp.setRebootTime(rebootTime);

                temp.setSetTemperature(!TextUtils.isEmpty(cabinetList.get(i).getTemperature_config()) ?
                        new BigDecimal(cabinetList.get(i).getTemperature_config()).intValue() : 8);
                temp.setTemperatureMode(!TextUtils.isEmpty(cabinetList.get(i).getTemperature_code()) ?
                        new BigDecimal(cabinetList.get(i).getTemperature_code()).intValue() : 0);
                temp.setTemperatureLowerLimit(!TextUtils.isEmpty(cabinetList.get(i).getTemperature_down()) ?
                        new BigDecimal(cabinetList.get(i).getTemperature_down()).intValue() : 0);
                temp.setTemperatureUpperLimit(!TextUtils.isEmpty(cabinetList.get(i).getTemperature_up()) ?
                        new BigDecimal(cabinetList.get(i).getTemperature_up()).intValue() : 0);
                if (!TextUtils.isEmpty(noDisturbCode) && noDisturbCode.equals("6")) {
                    temp.setWaterValidTime(!TextUtils.isEmpty(noDisturbStartTime) && !noDisturbStartTime.contains(":") ?
                            new BigDecimal(noDisturbStartTime).intValue() : waterValidTime);
                    temp.setWaterStillTime(!TextUtils.isEmpty(noDisturbStopTime) && !noDisturbStopTime.contains(":") ?
                            new BigDecimal(noDisturbStopTime).intValue() : waterStillTime);
                } else {
                    temp.setWaterValidTime(waterValidTime);
                    temp.setWaterStillTime(waterStillTime);
                }

            }
            saveList.add(temp);
            // cabinetConfig gets the same objects as saveList in server order, so the serial
            // orders follow the order of the "temperature" array.
            cabinetConfig.add(temp);
        }
        if (saveList.size() > 0) {
            // The table is emptied before saving, so a cabinet missing from this response loses
            // its stored record.
            machineConfigInfoOperation.emptyAllMachineConfigInfo();
            machineConfigInfoOperation.saveAllMachineConfigInfo(saveList);

            // Serial configuration starts only after the records are stored.
            mHandler.sendEmptyMessage(MSG_SET_MACHINE_CONFIG);
        }
    }

    /**
     * Starts a multi-file Fetch download for the ad batch and records whether the listener ended
     * up attached.
     */
    private void downloadFile(List<DownloadParam> paramList) {
        if (paramList == null || paramList.isEmpty()) {
            return;
        }
        // Removing the listener first means each batch starts with a single registration of
        // downloadListener.
        FileDownloadUtil.fetchRemoveListener(downloadListener);
        isNeedRemoveDownloadListener = FileDownloadUtil.multitaskingDownload(paramList, downloadListener);
    }

    /**
     * Shuts the application down in this order: it broadcasts the reboot state noReboot, stops
     * this service and the door, serial and guard services, finishes every activity and the
     * program, and finally calls BxApplication.disableTerminal.
     */
    private void exitApk(Context context) {
        if (context == null) {
            return;
        }
        application = (BxApplication) getApplication();
        if (application == null) {
            return;
        }

        Intent stateIntent = new Intent("com.nordatro.touch.bluesky.reboot_state");
        stateIntent.putExtra("reboot_web_socket_state", "noReboot");
        context.sendBroadcast(stateIntent);

        context.getApplicationContext().stopService(new Intent(context.getApplicationContext(), WebSocketService.class));
        context.getApplicationContext().stopService(new Intent(context.getApplicationContext(), DoorStateService.class));
        context.getApplicationContext().stopService(new Intent(context.getApplicationContext(), SerialDataService.class));
        context.getApplicationContext().stopService(new Intent(context.getApplicationContext(), GuardService.class));
        application.finishAllActivity();
        application.finishProgram();

        BxApplication.disableTerminal(WebSocketService.this);
    }

    /**
     * Deletes the app's log folder (external storage root / package name / log) through
     * FileUtil.delFile. Nothing happens when the folder does not exist.
     */
    private void cleanLog() {
        String logPath = Environment.getExternalStorageDirectory().getAbsolutePath()
                + File.separator + getPackageName() + "/log";
        File logDir = new File(logPath);
        if (logDir.exists()) {
            FileUtil.delFile(logDir, true);
        }
    }

    /**
     * Runs on a new thread because it copies and zips files. It copies today's logs from the
     * folder in the LOG_DIR_EXTERNAL system property into FileUtil.UPLOAD_LOG_DIR_PATH and zips
     * that external folder into Zip_Log_<today>.zip in the upload folder. The zip then goes to
     * MSG_UPLOAD_LOG_FILE to be posted to url.
     */
    private void copyLogRecord(String url) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Without that system property there is no folder to collect, so the thread ends
                // and nothing is uploaded.
                String logParentPath = System.getProperty("LOG_DIR_EXTERNAL");
                if (logParentPath == null || logParentPath.isEmpty()) {
                    Thread.currentThread().interrupt();
                    return;
                }

                // today is formatted with DateUtil's YYYMMDD style and compared against eight
                // characters of each file name, so a file matches only when that style yields the
                // same eight characters.
                String today = DateUtil.DateToString(new Date(), DateUtil.DateStyle.YYYMMDD);

                // 收集外部日志目录中当天的日志文件
                List<String> zipFileName = new ArrayList<>();
                File externalDir = new File(logParentPath);
                if (externalDir.exists() && externalDir.isDirectory()) {
                    File[] subLogFiles = externalDir.listFiles();
                    if (subLogFiles != null && subLogFiles.length > 0) {
                        for (int i = 0; i < subLogFiles.length; i++) {
                            if(subLogFiles[i] == null) {
                                continue;
                            }
                            String name = subLogFiles[i].getName();
                            // A name is kept when the eight characters just before its last
                            // underscore equal today. Names whose last underscore sits before
                            // index 8 are skipped, because there is no room for eight characters.
                            int lastIndex = name.lastIndexOf("_");
                            if(lastIndex < 8) {
                                continue;
                            }
                            if(name.substring(lastIndex-8,lastIndex).equals(today)) {
                                zipFileName.add(subLogFiles[i].getAbsolutePath());
                            }
                        }
                    }
                }

                logger.warn("copy log file - start.");
                if (!zipFileName.isEmpty()) {
                    for (int i = 0, len = zipFileName.size(); i < len; i++) {
                        String originPath = zipFileName.get(i);
                        // Each copy keeps its original file name inside the upload folder.
                        String outputPath = FileUtil.UPLOAD_LOG_DIR_PATH + File.separator + originPath.substring(originPath.lastIndexOf( "/")+1);
                        FileUtil.copyFile(originPath, outputPath);
                    }
                }
                logger.warn("copy log file - stop.");

                File uploadDir = new File(FileUtil.UPLOAD_LOG_DIR_PATH);
                String zipPath = FileUtil.UPLOAD_LOG_DIR_PATH + File.separator + "Zip_Log_" + today + ".zip";
                File zipFile = new File(zipPath);
                // The zip is built only when the upload folder exists; otherwise no upload message
                // is sent.
                if (uploadDir.exists()) {
                    // A zip left from an earlier upload on the same day is deleted first so the
                    // new one replaces it.
                    if (zipFile.exists()) {
                        zipFile.delete();
                    }
                    Collection<File> files = new ArrayList<>();
                    // The archive is built from the external log folder itself.
                    files.add(externalDir);
                    try {
                        ZipUtils.zipFiles(files, zipFile);
                    } catch (IOException e) {
                        logger.warn("zip operation fail. reason = " + e.getMessage());
                        e.printStackTrace();
                    }
                    UploadLogParam param = new UploadLogParam();
                    param.setUrl(url);
                    param.setFilePath(zipFile.getAbsolutePath());

                    Message message = mHandler.obtainMessage();
                    message.what = MSG_UPLOAD_LOG_FILE;
                    message.obj = param;
                    mHandler.sendMessage(message);
                }

                Thread.currentThread().interrupt();

            }
        }).start();
    }

    /**
     * Posts the newest crash file from external storage / package / crash as a form upload to url.
     * Nothing is sent if external storage is not mounted, or if the folder is empty or holds only
     * directories.
     */
    private void sendCrashLog(String url) {
        String crashPath = Environment.getExternalStorageDirectory().getAbsolutePath()
                + File.separator + getPackageName() + "/crash";
        File mFile = new File(crashPath);
        if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            return;
        }
        File[] files = mFile.listFiles();
        if (files == null || files.length <= 0) {
            return;
        }
        File lastFile = null;
        for (int i = 0; i < files.length; i++) {
            if (files[i].isDirectory()) {
                continue;
            }
            if (lastFile == null) {
                lastFile = files[i];
                continue;
            }
            long fileTime = files[i].lastModified();
            // The newer file wins only when strictly newer, so among files with the same
            // lastModified time the first one listed is kept.
            if (fileTime > lastFile.lastModified()) {
                lastFile = files[i];
            }
        }
        if (lastFile == null) {
            return;
        }
        String filePath = crashPath + File.separator + lastFile.getName();
        FilePostUtil.postFileWithForm(url, filePath, new FilePostUtil.CallBack() {
            @Override
            public void onSuccess(String msg) {
                logger.error("send_success : " + msg);
            }

            @Override
            public void onFailure(String msg) {
                logger.error("send_fail : " + msg);
            }
        });
    }

    private void checkVersionInfo() {
        PackageManager packageManager = getPackageManager();
        PackageInfo packageInfo;
        int versionCode = 0;
        try {
            packageInfo = packageManager.getPackageInfo(getPackageName(), 0);
            versionCode = packageInfo.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        // versionCode stays 0 when the package lookup fails, and no update request is sent in that
        // case.
        if (versionCode <= 0) {
            return;
        }
        checkUpdateInfo(versionCode);
    }

    /**
     * Asks the main host's android_update endpoint whether a newer APK exists, signing the
     * version, machine number and current time. A non-empty apk_add with new_version above the
     * installed code queues MSG_DOWNLOAD_APK_FILE with that address.
     */
    private void checkUpdateInfo(int versionCode) {
        Map<String, String> paramMap = new HashMap<>();
        paramMap.put("machine_num", FileUtil.getMachineNum());
        paramMap.put("android_version", Integer.toString(versionCode));

        String dateStr = DateUtil.DateToString(new Date(), DateUtil.DateStyle.YYYY_MM_DD_HH_MM_SS);
        paramMap.put("time", dateStr);

        // Keys and values are passed in the same order, each value at its key's index, and the
        // time string sent is the same one that is signed.
        String sign = Md5Util.getSignWithArray(new String[]{"android_version", "machine_num", "time"},
                new String[]{Integer.toString(versionCode), FileUtil.getMachineNum(), dateStr});
        paramMap.put("sign", sign);

        new OkHttpsUtil().sendPostRequest(OkHttpsUtil.getCurUsedMainHostName(curHostFlag),
                "android_update", paramMap, new OkHttpsUtil.CallBack() {
                    @Override
                    public void onSuccess(String msg) {
                        if (TextUtils.isEmpty(msg) || msg.contains("<html")) {
                            return;
                        }
                        BaseInfo baseInfo = JSON.parseObject(msg, BaseInfo.class);
                        if (baseInfo == null) {
                            return;
                        }
                        if (baseInfo.getReturn_code().equals("SUCCESS") && baseInfo.getResult_code()
                                .equals("SUCCESS")) {
                            JSONObject object = JSON.parseObject(baseInfo.getData());
                            String apkFilePath = object.getString("apk_add");
                            int newVersionCode = object.getIntValue("new_version");

                            logger.error("android_update : apk file path = " + apkFilePath + "@@@@" +
                                    "version code = " + newVersionCode);
                            if (apkFilePath != null && !"".equals(apkFilePath)) {
                                // For example, installed 15 with new_version 16 downloads. 16
                                // against 16 does nothing, and so does a missing new_version,
                                // which getIntValue reads as 0.
                                if (versionCode < newVersionCode) {
                                    Message message = mHandler.obtainMessage();
                                    message.what = MSG_DOWNLOAD_APK_FILE;
                                    message.obj = apkFilePath;
                                    mHandler.sendMessage(message);
                                }
                            }
                        }
                    }

                    @Override
                    public void onFailure(String reason) {
                    }
                });
    }

    /**
     * True only when the archive at apkPath parses, declares this app's package name and carries
     * the same set of signatures as the installed app. An unreadable file, another package or any
     * signature difference gives false.
     */
    private boolean isApkSignedAsThisApp(String apkPath) {
        PackageManager packageManager = getPackageManager();
        PackageInfo archiveInfo = packageManager.getPackageArchiveInfo(apkPath, PackageManager.GET_SIGNATURES);
        if (archiveInfo == null || archiveInfo.signatures == null || archiveInfo.signatures.length == 0
                || !getPackageName().equals(archiveInfo.packageName)) {
            return false;
        }
        try {
            Signature[] installed = packageManager.getPackageInfo(getPackageName(),
                    PackageManager.GET_SIGNATURES).signatures;
            // Signatures are compared as sets, so order does not matter, but one extra or missing
            // signature on either side fails the check.
            return installed != null && installed.length > 0 && new HashSet<>(Arrays.asList(installed))
                    .equals(new HashSet<>(Arrays.asList(archiveInfo.signatures)));
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * Deletes any APK left at UpgradeUtil.LOCAL_APP_PATH. It runs before a new download and after
     * a rejected install.
     */
    private void checkLocalApk() {
        File localFile = new File(UpgradeUtil.LOCAL_APP_PATH);
        if (localFile.exists()) {
            localFile.delete();
        }
    }

    /**
     * Downloads one file to localPath with downloadListener; an empty url or path does nothing.
     * Unlike downloadFile, it leaves isNeedRemoveDownloadListener unchanged.
     */
    private void downloadApkFile(String remotePath, String localPath) {
        if (TextUtils.isEmpty(remotePath) || TextUtils.isEmpty(localPath)) {
            return;
        }
        FileDownloadUtil.fetchRemoveListener(downloadListener);
        FileDownloadUtil.downloadFile(remotePath, localPath, downloadListener);
    }

    /**
     * msg must be a JSON object with non-empty "order" and "data" fields. Only the order value
     * FLAG_SHIP_ORDER forwards the data.
     */
    private void sendShipOrder(String msg) {
        if (TextUtils.isEmpty(msg)) {
            return;
        }
        JSONObject object = JSON.parseObject(msg);

        String orderStr = object.getString("order");
        String orderData = object.getString("data");

        if (TextUtils.isEmpty(orderStr) || TextUtils.isEmpty(orderData)) {
            return;
        }

        if (orderStr.equals(FLAG_SHIP_ORDER)) {
            EventMsg mEventMsg = new EventMsg();
            mEventMsg.setMsgVariety("event_ship_order");
            mEventMsg.setMsgValue(orderData);
            EventBus.getDefault().post(mEventMsg);
        }
    }

    /**
     * Fetches the ad tactics and media lists and stores each into its table. Once any response
     * arrives it queues MSG_DEAL_AD_INFO, even when the body was empty or an HTML page. A
     * transport failure is only logged.
     */
    private void syncAdConfig() {
        Map<String, String> paramMap = new HashMap<>();
        paramMap.put("machine_num", FileUtil.getMachineNum());
        String dateStr = DateUtil.DateToString(new Date(), DateUtil.DateStyle.YYYY_MM_DD_HH_MM_SS);
        paramMap.put("time", dateStr);
        String sign = Md5Util.getSignWithArray(new String[]{"machine_num", "time"},
                new String[]{FileUtil.getMachineNum(), dateStr});
        paramMap.put("sign", sign);

        new OkHttpsUtil().sendPostRequest(OkHttpsUtil.getCurUsedMainHostName(curHostFlag),
                "sync_ad_config", paramMap, new OkHttpsUtil.CallBack() {
                    @Override
                    public void onSuccess(String msg) {
                        logger.warn("ad_config success response = " + (!TextUtils.isEmpty(msg) ? msg : "null"));
                        if (!TextUtils.isEmpty(msg) && !msg.contains("<html")) {
                            JSONObject object = JSON.parseObject(msg);
                            if (object != null) {
                                // tactics and media stay null unless return_code is SUCCESS, and
                                // null leaves the matching table untouched. For example,
                                // return_code FAIL keeps both tables as they were.
                                String returnCode, resultCode, tactics = null, media = null;
                                returnCode = object.getString("return_code");
                                if (returnCode != null && returnCode.equals("SUCCESS")) {
                                    tactics = "";
                                    media = "";
                                    resultCode = object.getString("result_code");
                                    // With return_code SUCCESS but any other result_code, both
                                    // stay "" and the save methods empty both tables. With both
                                    // codes SUCCESS, a missing field reads as null and that table
                                    // is kept.
                                    if (returnCode != null && returnCode.equals("SUCCESS") && resultCode != null &&
                                            resultCode.equals("SUCCESS")) {
                                        tactics = object.getString("tactics");
                                        media = object.getString("media");
                                    }
                                }
                                if (tactics != null) {
                                    saveAdTacticsInfo(tactics);
                                }
                                if (media != null) {
                                    saveAdMediaInfo(media);
                                }
                            }
                        }

                        mHandler.sendEmptyMessage(MSG_DEAL_AD_INFO);
                    }

                    @Override
                    public void onFailure(String reason) {
                        logger.error("ad_config fail response = " + (!TextUtils.isEmpty(reason) ? reason : "null"));
                    }
                });
    }

    /**
     * Replaces the tactics table. It is emptied first, so a null, empty or "[]" input leaves no
     * tactics stored.
     */
    private void saveAdTacticsInfo(String tacticsInfo) {
        List<TacticsInfo> infos;
        if (tacticsInfo == null || tacticsInfo.isEmpty()) {
            infos = null;
        } else {
            infos = JSON.parseArray(tacticsInfo, TacticsInfo.class);
        }
        AdTacticsInfoOperation operation = new AdTacticsInfoOperation(WebSocketService.this);
        operation.emptyAllAdTacticsInfo();
        if (infos == null || infos.isEmpty()) {
            return;
        }
        AdTacticsInfo temp;
        List<AdTacticsInfo> list = new ArrayList<>();
        for (int i = 0; i < infos.size(); i++) {
            temp = new AdTacticsInfo();
            temp.setAdIndex(infos.get(i).getAdvertisement_index());
            temp.setAdLib(infos.get(i).getAdvertisement_lib());
            temp.setAdLocation(infos.get(i).getAdvertisement_locatin());
            temp.setStartTime(infos.get(i).getStart_time());
            temp.setStopTime(infos.get(i).getEnd_time());
            temp.setTacticsId(infos.get(i).getTactics_id());

            list.add(temp);
        }
        operation.saveAllAdTacticsInfo(list);
    }

    private void saveAdMediaInfo(String mediaInfo) {
        List<AdvertisementInfo> infos;
        if (mediaInfo == null || mediaInfo.isEmpty()) {
            infos = null;
        } else {
            infos = JSON.parseArray(mediaInfo, AdvertisementInfo.class);
        }

        AdBasicInfoOperation operation = new AdBasicInfoOperation(WebSocketService.this);
        // Same replace rule for media: the table is emptied even when the new list turns out
        // empty.
        operation.emptyAllAdBasicInfo();
        if (infos == null || infos.isEmpty()) {
            return;
        }
        AdBasicInfo temp;

        AdvertisementInfo info;

        List<AdBasicInfo> list = new ArrayList<>();
        for (int i = 0; i < infos.size(); i++) {
            info = infos.get(i);
            temp = new AdBasicInfo();
            temp.setAdCode(info.getAdvertisement_code());
            temp.setAdDescribe(info.getAdvertisement_description());
            temp.setAdName(info.getAdvertisement_name());
            temp.setAdNetAddress(info.getAdvertisement_add());
            temp.setAdMd5Value(info.getMd5_val());
            list.add(temp);
        }

        operation.saveAllAdBasicInfo(list);

    }

    /**
     * Compares the stored ad list with the files on disk. Every stored ad adds its file name to
     * usingAdFile, and ads whose file is absent go to noExistAdInfo. When none is missing,
     * event_ad_info_update is posted at once; otherwise MSG_AD_FILE_MD5 starts downloads. In both
     * cases MSG_CHECK_LOCAL_AD_FILE is queued afterwards to prune old videos.
     */
    private void dealAdInfo() {
        usingAdFile = new ArrayList<>();
        noExistAdInfo = new ArrayList<>();
        //比对当前广告文件与服务器返回的结果
        AdBasicInfoOperation operation = new AdBasicInfoOperation(WebSocketService.this);
        List<AdBasicInfo> mediaList = operation.queryAllAdBasicInfo();
        if (mediaList != null && !mediaList.isEmpty()) {
            String tempName;
            AdBasicInfo info;
            for (int i = 0; i < mediaList.size(); i++) {
                info = mediaList.get(i);
                tempName = info.getAdNetAddress();
                // The file name is everything after the last "/"; for example
                // "media/spring/clip.mp4" gives "clip.mp4", and an address without "/" is used
                // whole.
                tempName = tempName.substring(tempName.lastIndexOf("/") + 1);
                usingAdFile.add(tempName);
                //筛查本地没有的文件
                if (!FileDownloadUtil.checkFileExistState(tempName)) {
                    noExistAdInfo.add(info);
                }
            }
        }
        if (!noExistAdInfo.isEmpty()) {
            mHandler.sendEmptyMessage(MSG_AD_FILE_MD5);
        } else {
            EventMsg mEventMsg = new EventMsg();
            mEventMsg.setMsgVariety("event_ad_info_update");
            mEventMsg.setMsgValue("ad_update");
            EventBus.getDefault().post(mEventMsg);
        }

        //检查本地多余的广告文件
        mHandler.sendEmptyMessage(MSG_CHECK_LOCAL_AD_FILE);
    }

    /**
     * Besides returning the name-to-MD5 map, it appends one DownloadParam per ad to the
     * adDownloadList field. That field must already be a list, and the MSG_AD_FILE_MD5 case
     * creates it just before the call. A null or empty input returns null and adds nothing.
     */
    private Map<String, String> getAdMd5ValueMap(List<AdBasicInfo> list) {
        if (list == null || list.isEmpty()) {
            return null;
        }
        Map<String, String> result = new HashMap<>();
        String fileName, downloadUrl, md5Value;
        AdBasicInfo info;
        DownloadParam param;

        for (int i = 0; i < list.size(); i++) {
            info = list.get(i);
            fileName = info.getAdNetAddress();
            fileName = fileName.substring(fileName.lastIndexOf("/") + 1);
            downloadUrl = info.getAdNetAddress();
            md5Value = info.getAdMd5Value();
            // Stored in upper case to match calcFileMd5, which upper-cases its own digest. An ad
            // without an MD5 maps to "", which fails the isEmpty check there, so such files always
            // go to the server check.
            result.put(fileName, TextUtils.isEmpty(md5Value) ? "" : md5Value.toUpperCase());
            param = new DownloadParam();
            param.setUrl(downloadUrl);
            // The target folder comes from FileDownloadUtil.getAdFileDir for that file name. The
            // same name is the map key, so calcFileMd5 can find the expected value from the
            // downloaded path.
            param.setPath(FileDownloadUtil.getAdFileDir(fileName) + File.separator + fileName);
            adDownloadList.add(param);
        }

        return result;
    }

    private void calcFileMd5(String filePath) {
        if (filePath == null || filePath.isEmpty()) {
            return;
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                String name;
                String localMd5;

                File file = new File(filePath);
                if (file.exists()) {
                    name = filePath.substring(filePath.lastIndexOf("/") + 1);
                    // Upper-cased because the adMd5Map values and the server check both use upper
                    // case.
                    localMd5 = Md5Util.getFileMd5(filePath).toUpperCase();

                    logger.warn("calc file md5 = " + localMd5 + "@@@get file md5 = " + adMd5Map.get(name));
                    if (!TextUtils.isEmpty(adMd5Map.get(name)) && localMd5.equals(adMd5Map.get(name))) {
                        downloadAdCount++;
                    } else {
                        Message message = mHandler.obtainMessage();
                        message.what = MSG_GET_AD_MD5_BY_NET;
                        message.obj = filePath + "@@@" + localMd5;
                        mHandler.sendMessage(message);

                    }
                }
                // Reached even when the file does not exist. event_ad_info_update is posted only
                // when every entry of adDownloadList has been verified, for example 3 of 3.
                if (downloadAdCount == adDownloadList.size()) {
                    EventMsg mEventMsg = new EventMsg();
                    mEventMsg.setMsgVariety("event_ad_info_update");
                    mEventMsg.setMsgValue("ad_update");
                    EventBus.getDefault().post(mEventMsg);
                }
                Thread.currentThread().interrupt();
            }
        }).start();

    }

    /**
     * Handles time_config. OPEN asks the server for the sale control config, CLOSE marks every
     * stored record invalid and CLEAR empties the table. CLOSE and CLEAR both report back to the
     * server and post event_change_sale_work, and any other value does nothing.
     */
    private void dealSaleWorkMode(String msg) {
        if (TextUtils.isEmpty(msg)) {
            return;
        }
        // Upper-casing lets "open", "Open" and "OPEN" all match.
        if (msg.toUpperCase().equals(TIME_CONFIG_OPEN)) {
            syncSaleWorkMode("REQ");
        } else if (msg.toUpperCase().equals(TIME_CONFIG_CLOSE)) {
            closeAllSaleWork();

            Message message = mHandler.obtainMessage();
            message.what = MSG_TOAST_SALE_CONTROL_MODE;
            message.obj = TIME_CONFIG_CLOSE;
            mHandler.sendMessage(message);

            notifySaleWorkChange();
        } else if (msg.toUpperCase().equals(TIME_CONFIG_CLEAR)) {
            SaleControlInfoOperation operation = new SaleControlInfoOperation(WebSocketService.this);
            operation.emptyAllSaleControlInfo();

            Message message = mHandler.obtainMessage();
            message.what = MSG_TOAST_SALE_CONTROL_MODE;
            message.obj = TIME_CONFIG_CLEAR;
            mHandler.sendMessage(message);

            notifySaleWorkChange();
        }
    }

    /**
     * Posts flag as the code to the app host's time_config endpoint, with ".do" added when
     * curHostFlag is 3. Only the REQ flag uses the response; on every path through a received REQ
     * response, event_change_sale_work is posted.
     */
    private void syncSaleWorkMode(String flag) {
        Map<String, String> paramMap = new HashMap<>();
        paramMap.put("machineNum", FileUtil.getMachineNum());
        paramMap.put("code", flag);

        new OkHttpsUtil().sendPostRequestWithAppHost(OkHttpsUtil.getCurUsedAppHostName(curHostFlag,
                OkHttpsUtil.checkSpecialHost("time_config")), "time_config" + (curHostFlag ==
                3 ? ".do" : ""), OkHttpsUtil.isStringBodyRequest(curHostFlag,
                "time_config"), paramMap, null, new OkHttpsUtil.CallBack() {
            @Override
            public void onSuccess(String msg) {
                logger.warn("time_config success response = " + (!TextUtils.isEmpty(msg) ? msg : "null"));
                // Codes other than REQ come from MSG_TOAST_SALE_CONTROL_MODE, and their response
                // is only logged.
                if (!flag.toUpperCase().equals("REQ")) {
                    return;
                }
                if (!TextUtils.isEmpty(msg) && !msg.contains("<html")) {
                    SaleControlInfoOperation operation = new SaleControlInfoOperation(WebSocketService.this);
                    JSONObject object = JSON.parseObject(msg);
                    String configInfo = null;
                    if (object == null) {
                        notifySaleWorkChange();
                        return;
                    }
                    // The table is emptied as soon as msg is SUCCESS, before data is checked. A
                    // SUCCESS reply with empty data, another machineNum or an empty configList
                    // therefore leaves no sale control records.
                    if (!TextUtils.isEmpty(object.getString("msg")) && object.getString("msg").toUpperCase().equals("SUCCESS")) {
                        configInfo = object.getString("data");
                        operation.emptyAllSaleControlInfo();
                    }
                    if (TextUtils.isEmpty(configInfo)) {
                        notifySaleWorkChange();
                        return;
                    }

                    JSONObject configObject = JSON.parseObject(configInfo);
                    if (TextUtils.isEmpty(configObject.getString("machineNum")) ||
                            !configObject.getString("machineNum").equals(FileUtil.getMachineNum())) {
                        notifySaleWorkChange();
                        return;
                    }
                    if (TextUtils.isEmpty(configObject.getString("configList"))) {
                        notifySaleWorkChange();
                        return;
                    }
                    List<WebSaleControlInfo> infos = JSON.parseArray(configObject.getString("configList"), WebSaleControlInfo.class);
                    if (infos == null || infos.size() <= 0) {
                        notifySaleWorkChange();
                        return;
                    }
                    List<SaleControlInfo> list = new ArrayList<>();
                    SaleControlInfo temp;
                    for (int i = 0; i < infos.size(); i++) {
                        temp = new SaleControlInfo();
                        temp.setControlMode(infos.get(i).getWorkMode());
                        temp.setControlTemperatureValue(infos.get(i).getTemperature());
                        temp.setEndTime(infos.get(i).getEndTime());
                        temp.setGoodsList(infos.get(i).getGoodsList());
                        // A server isValid of 1 or 0 is stored as 1 and anything else as 0; for
                        // example 2 is stored as 0.
                        temp.setIsValid(infos.get(i).getIsValid() == 1 || infos.get(i).getIsValid() == 0 ? 1 : 0);
                        temp.setStartTime(infos.get(i).getStartTime());
                        temp.setWeekendValue(infos.get(i).getWeekend());
                        list.add(temp);
                    }
                    // Only the first entry's isValid decides whether OPEN is reported back to the
                    // server.
                    if (infos.get(0).getIsValid() == 0) {
                        Message message = mHandler.obtainMessage();
                        message.what = MSG_TOAST_SALE_CONTROL_MODE;
                        message.obj = TIME_CONFIG_OPEN;
                        mHandler.sendMessage(message);
                    }
                    operation.saveAllSaleControlInfo(list);
                }

                notifySaleWorkChange();
            }

            @Override
            public void onFailure(String msg) {
                logger.warn("time_config fail msg = " + (TextUtils.isEmpty(msg) ? "null" : msg));
            }
        });
    }

    /**
     * Marks every stored sale control record invalid and saves the list back. The records
     * themselves are kept.
     */
    private void closeAllSaleWork() {
        SaleControlInfoOperation operation = new SaleControlInfoOperation(WebSocketService.this);
        List<SaleControlInfo> list = operation.queryAllSaleControlInfo();
        if (list != null && list.size() > 0) {
            for (int i = 0; i < list.size(); i++) {
                SaleControlInfo temp = list.get(i);
                temp.setIsValid(0);
                list.set(i, temp);
            }
        }
        operation.saveAllSaleControlInfo(list);
    }

    private void notifySaleWorkChange() {
        EventMsg mEventMsg = new EventMsg();
        mEventMsg.setMsgVariety("event_change_sale_work");
        mEventMsg.setMsgValue("sale_work");
        EventBus.getDefault().post(mEventMsg);
    }

    /**
     * clear empties the promotion table and posts event_change_promotion right away, while sync
     * notifies only after the server replies.
     */
    private void dealPromotionConfig(String msg) {
        if (TextUtils.isEmpty(msg)) {
            return;
        }
        if (msg.equals(PROMOTION_CONFIG_CLEAR)) {
            PromotionInfoOperation operation = new PromotionInfoOperation(WebSocketService.this);
            operation.emptyAllPromotionInfo();
            notifyPromotionInfoChange();
        } else if (msg.equals(PROMOTION_CONFIG_SYNC)) {
            syncPromotionInfo();
        }
    }

    /**
     * Fetches promotion rules from the app host's activity_rule endpoint and rebuilds the
     * promotion table, keeping the winner counts of unchanged variety 105 promotions.
     * event_change_promotion is posted for every response, even an empty or HTML one.
     */
    private void syncPromotionInfo() {
        Map<String, String> paramMap = new HashMap<>();
        paramMap.put("machineNum", FileUtil.getMachineNum());
        // The time parameter is added only for host flags 1 and 2.
        if (curHostFlag == 2 || curHostFlag == 1) {
            paramMap.put("time", DateUtil.DateToString(new Date(), DateUtil.DateStyle.YYYY_MM_DD_HH_MM_SS));
        }
        new OkHttpsUtil().sendPostRequestWithAppHost(OkHttpsUtil.getCurUsedAppHostName(curHostFlag,
                OkHttpsUtil.checkSpecialHost("activity_rule")), "activity_rule" + (curHostFlag ==
                3 ? ".do" : ""), OkHttpsUtil.isStringBodyRequest(curHostFlag, "activity_rule"),
                paramMap, null, new OkHttpsUtil.CallBack() {
                    @Override
                    public void onSuccess(String msg) {
                        logger.warn("promotion success response = " + (!TextUtils.isEmpty(msg) ? msg : "null"));

                        if (!TextUtils.isEmpty(msg) && !msg.contains("<html")) {
                            // LoadActivity.parsePromotionDetailInfo extracts the rule list from
                            // the body according to curHostFlag. An empty result leaves the table
                            // untouched.
                            String detailInfo = LoadActivity.parsePromotionDetailInfo(curHostFlag, msg);
                            if (!TextUtils.isEmpty(detailInfo)) {
                                PromotionInfoOperation operation = new PromotionInfoOperation(WebSocketService.this);
                                // Variety 105 records are read before the table is emptied, so
                                // their winner counts can be carried into the new list.
                                List<PromotionInfo> originTempPromotionList =
                                        operation.queryAllPromotionInfoWithVariety(105L);
                                List<WebPromotionInfo> webPromotionInfoList = JSON.parseArray(detailInfo, WebPromotionInfo.class);
                                List<PromotionInfo> parsePromotionList = parsePromotionInfo(webPromotionInfoList);
                                // Emptied even when parsing produced no promotions, so an empty
                                // rule list removes all local promotions.
                                operation.emptyAllPromotionInfo();
                                if (parsePromotionList != null && parsePromotionList.size() > 0) {
                                    for (int i = 0; i < parsePromotionList.size(); i++) {
                                        if (parsePromotionList.get(i).getPromotionVariety() == 105L) {
                                            //判断内容是否相同，如果相同，复制中奖次数
                                            if (originTempPromotionList != null && originTempPromotionList.size() > 0) {
                                                for (int j = 0; j < originTempPromotionList.size(); j++) {
                                                    // The first old record that
                                                    // EqualUtil.checkPromotionEqual reports equal
                                                    // supplies the count through
                                                    // checkPromotionWinnerValue. Later equal records are
                                                    // not used.
                                                    if (EqualUtil.checkPromotionEqual(parsePromotionList.get(i), originTempPromotionList.get(j))) {
                                                        PromotionInfo tempInfo = parsePromotionList.get(i);
                                                        PromotionInfo originInfo = originTempPromotionList.get(j);
                                                        tempInfo.setPromotionWinnerValue(checkPromotionWinnerValue(tempInfo.getPromotionWinnerValue(), originInfo.getPromotionWinnerValue()));
                                                        parsePromotionList.set(i, tempInfo);
                                                        break;
                                                    }
                                                }
                                            }
                                        }
                                    }
                                    operation.saveAllPromotionInfo(parsePromotionList);
                                }
                            }
                        }

                        notifyPromotionInfoChange();
                    }

                    @Override
                    public void onFailure(String msg) {
                        logger.warn("promotion fail msg = " + (TextUtils.isEmpty(msg) ? "null" : msg));
                    }
                });
    }

    /**
     * Converts server rules into PromotionInfo records and returns null for null or empty input.
     * Commas in payment types and designated goods become "@", so "1,2" becomes "1@2". Discount
     * types 100 to 106 set the variety of the same number plus that type's own field, and any
     * other type leaves the variety unset.
     */
    private List<PromotionInfo> parsePromotionInfo(List<WebPromotionInfo> infoList) {
        if (infoList != null && infoList.size() > 0) {
            List<PromotionInfo> list = new ArrayList<>();
            PromotionInfo temp;
            WebPromotionInfo tempInfo;
            for (int i = 0; i < infoList.size(); i++) {
                tempInfo = infoList.get(i);
                temp = new PromotionInfo();
                temp.setPromotionStartTime(tempInfo.getStartTime());
                temp.setPromotionStopTime(tempInfo.getEndTime());
                temp.setPromotionName(tempInfo.getActivityName());
                temp.setPromotionPayWay(!TextUtils.isEmpty(tempInfo.getPayType()) ?
                        tempInfo.getPayType().replace(",", "@") : "");
                // designatedFlag 1 uses the goods list and 0 means all goods. Any other value
                // leaves the goods field unset.
                if (tempInfo.getDesignatedFlag() == 1) {
                    temp.setPromotionGoods(tempInfo.getActivityGoodsStr().replace(",", "@"));
                } else if (tempInfo.getDesignatedFlag() == 0) {
                    temp.setPromotionGoods("all");
                }

                if (tempInfo.getDiscountType() == 100L) {
                    //赠品
                    temp.setPromotionVariety(100L);
                    temp.setPromotionComplimentary(Long.toString(tempInfo.getActivityGift()));
                } else if (tempInfo.getDiscountType() == 101L) {
                    //满减
                    temp.setPromotionVariety(101L);
                    temp.setPromotionTriggerAmount(Double.toString(tempInfo.getTriggerCondition()));
                    temp.setPromotionPreferentialAmount(Double.toString(tempInfo.getAmount()));
                } else if (tempInfo.getDiscountType() == 102L) {
                    //直减
                    temp.setPromotionVariety(102L);
                    temp.setPromotionPreferentialAmount(Double.toString(tempInfo.getAmount()));
                } else if (tempInfo.getDiscountType() == 103L) {
                    //百分比
                    temp.setPromotionVariety(103L);
                    temp.setPromotionPercentValue(Double.toString(tempInfo.getDiscountRatio()));
                } else if (tempInfo.getDiscountType() == 104L) {
                    //固定价格
                    temp.setPromotionVariety(104L);
                    temp.setPromotionCombinationPrice(Double.toString(tempInfo.getAmount()));
                } else if (tempInfo.getDiscountType() == 105L) {
                    //抢位活动
                    temp.setPromotionVariety(105L);
                    // The winner value is stored as refer@count, so every new rule starts at count
                    // 0; for example refer 5 gives "5@0".
                    temp.setPromotionWinnerValue(Long.toString(tempInfo.getWinnerRefer()) + "@0");
                } else if (tempInfo.getDiscountType() == 106L) {
                    //临时活动
                    temp.setPromotionVariety(106L);
                }
                list.add(temp);
            }
            return list;
        }
        return null;
    }

    /**
     * Copies the count part after "@" from originInfo when both values contain "@" and their parts
     * before "@" are equal; otherwise localInfo is returned as it is. For example, local "5@0"
     * with origin "5@3" gives "5@3", while local "6@0" with origin "5@3" gives "6@0".
     */
    private String checkPromotionWinnerValue(String localInfo, String originInfo) {
        if (!TextUtils.isEmpty(localInfo) && localInfo.contains("@")) {
            if (!TextUtils.isEmpty(originInfo) && originInfo.contains("@")) {
                if (localInfo.substring(0, localInfo.indexOf("@")).equals(originInfo.substring(0, originInfo.indexOf("@")))) {
                    return localInfo.substring(0, localInfo.indexOf("@")) + "@" + originInfo.substring(originInfo.indexOf("@") + 1);
                }
            }
        }
        return localInfo;
    }

    private void notifyPromotionInfoChange() {
        EventMsg mEventMsg = new EventMsg();
        mEventMsg.setMsgVariety("event_change_promotion");
        mEventMsg.setMsgValue("promotion");
        EventBus.getDefault().post(mEventMsg);
    }

    /**
     * Posts the zip named in info to its url. Success and failure both queue MSG_DELETE_LOG_DIR,
     * so the upload folder is removed either way. A null param or a missing file sends nothing and
     * leaves the folder in place.
     */
    private void uploadLogFile(UploadLogParam info) {
        if (info == null) {
            return;
        }
        File file = new File(info.getFilePath());
        if (!file.exists()) {
            return;
        }
        FilePostUtil.postFileWithForm(info.getUrl(), info.getFilePath(), new FilePostUtil.CallBack() {
            @Override
            public void onSuccess(String msg) {
                logger.error("log file send_success : " + msg);
                if (mHandler != null) {
                    mHandler.sendEmptyMessage(MSG_DELETE_LOG_DIR);
                }
            }

            @Override
            public void onFailure(String msg) {
                logger.error("log file send_fail : " + msg);
                if (mHandler != null) {
                    mHandler.sendEmptyMessage(MSG_DELETE_LOG_DIR);
                }
            }
        });
    }

    /**
     * Deletes the whole upload folder, including the zip and the copied logs, on a new thread.
     */
    private void deleteUploadLogDirOperation() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                FileUtil.delFile(new File(FileUtil.UPLOAD_LOG_DIR_PATH), true);
                Thread.currentThread().interrupt();
            }
        }).start();
    }

    /**
     * Publishes the on/off state as the text "true" or "false" in
     * event_notify_monitor_data_upload_state.
     */
    private void dealVmcMonitorOperation(boolean content) {
        EventMsg mEventMsg = new EventMsg();
        mEventMsg.setMsgVariety("event_notify_monitor_data_upload_state");
        mEventMsg.setMsgValue(String.valueOf(content));
        EventBus.getDefault().post(mEventMsg);
    }

    /**
     * Sends one monitor line back over the socket as a test/print_log message addressed with this
     * machine's number. Empty text is skipped.
     */
    private void notifyVmcMonitorData(String message) {
        if (TextUtils.isEmpty(message)) {
            return;
        }
        WebSocketMsgDTO monitorDTO = new WebSocketMsgDTO();
        monitorDTO.setMode("test");
        monitorDTO.setFn("print_log");
        monitorDTO.setTarget_id(FileUtil.getMachineNum());
        monitorDTO.setMsg(message);
        try {
            // The JSON is encrypted with AESUtils under curHostFlag before sending. An encryption
            // or send exception is logged at info level and the line is dropped.
            MyWebSocketClient.getInstance(this).send(AESUtils.encrypt(curHostFlag, JSON.toJSONString(monitorDTO)));
        } catch (Exception e) {
            logger.info("aes_encrypt_error :  reason = " + e.getMessage());
        }
    }


    private void getAdMd5ValueByNet(String msg) {
        if (TextUtils.isEmpty(msg) || !msg.contains("@@@")) {
            return;
        }
        // For example "/ad/video/clip.mp4@@@ab12" splits into the path "/ad/video/clip.mp4", the
        // digest "AB12" and the file name "clip.mp4".
        String localPath = msg.substring(0, msg.indexOf("@@@"));
        String localMd5 = msg.substring(msg.indexOf("@@@") + 3).toUpperCase();
        final String sysFileName = localPath.substring(localPath.lastIndexOf("/") + 1);
        new OkHttpsUtil().sendPostRequest("http://global.vendor-host.example/api/file/get_md5",
                "?sys_file_name=" + sysFileName, null, new OkHttpsUtil.CallBack() {
            @Override
            public void onSuccess(String msg) {
                logger.warn("md5 file response = " + (!TextUtils.isEmpty(msg) ? msg : ""));
                if (TextUtils.isEmpty(msg) || msg.contains("<html")) {
                    return;
                }
                JSONObject object = JSON.parseObject(msg);
                String resultMsg = object.getString("msg");
                if (resultMsg != null && resultMsg.equals("SUCCESS")) {
                    String netMd5 = object.getString("data").toUpperCase();
                    // Both sides are upper-cased, so a case difference in the hex digest does not
                    // count as a mismatch.
                    if (!netMd5.equals(localMd5)) {
                        //删除无效文件
                        Message message = mHandler.obtainMessage();
                        message.what = MSG_CLEAR_FAIL_AD;
                        message.obj = localPath;
                        mHandler.sendMessage(message);
                    } else {
                        // A match here finishes the batch when it brings the count up to the size
                        // of adDownloadList.
                        downloadAdCount++;
                        if (downloadAdCount == adDownloadList.size()) {
                            EventMsg mEventMsg = new EventMsg();
                            mEventMsg.setMsgVariety("event_ad_info_update");
                            mEventMsg.setMsgValue("ad_update");
                            EventBus.getDefault().post(mEventMsg);
                        }
                    }
                }
            }

            @Override
            public void onFailure(String reason) {
                logger.warn("md5 fail msg = " + (TextUtils.isEmpty(reason) ? "" : reason));

            }
        });
    }

    /**
     * Records the app's logging (with_master adds the controller's monitor log) to
     * Log_yyyyMMdd_HHmmss.log under LOG_DIR_EXTERNAL until upload_log stops it and uploads it.
     */
    private void startLogRecord(boolean isRecord) {
        // Any earlier recording is stopped first, so only one recording appender is attached at a
        // time.
        stopLogRecord();
        LoggerContext context = (LoggerContext) LoggerFactory.getILoggerFactory();
        PatternLayoutEncoder encoder = new PatternLayoutEncoder();
        encoder.setContext(context);
        encoder.setPattern("%d{HH:mm:ss.SSS} [%thread] %-5level %logger - %msg%n");
        encoder.start();
        logRecordAppender = new FileAppender<>();
        logRecordAppender.setContext(context);
        // The file goes into the folder named by the LogBackUtil.KEYS_LOG_DIR system property,
        // named with the start time to the second.
        logRecordAppender.setFile(System.getProperty(LogBackUtil.KEYS_LOG_DIR) + File.separator + "Log_"
                + DateUtil.DateToString(new Date(), "yyyyMMdd_HHmmss") + ".log");
        logRecordAppender.setEncoder(encoder);
        logRecordAppender.start();
        // Attached to the root logger and log_normal; log_monitor is added only when isRecord is
        // true.
        context.getLogger(Logger.ROOT_LOGGER_NAME).addAppender(logRecordAppender);
        context.getLogger("log_normal").addAppender(logRecordAppender);
        if (isRecord) {
            context.getLogger("log_monitor").addAppender(logRecordAppender);
        }
    }

    /**
     * Detaching from all three loggers works whether or not log_monitor was attached. The appender
     * is then stopped and the field cleared, so a second call returns at once.
     */
    private void stopLogRecord() {
        if (logRecordAppender == null) {
            return;
        }
        LoggerContext context = (LoggerContext) LoggerFactory.getILoggerFactory();
        for (String name : new String[]{Logger.ROOT_LOGGER_NAME, "log_normal", "log_monitor"}) {
            context.getLogger(name).detachAppender(logRecordAppender);
        }
        logRecordAppender.stop();
        logRecordAppender = null;
    }

    /**
     * Collects appLogPath if given, then each file in todayLogDir whose name contains
     * "Log_<today>_", with today formatted as yyyyMMdd. A missing or non-directory folder adds
     * nothing.
     */
    private List<String> getAllNeedUploadLogFilePath(String todayLogDir, String appLogPath) {
        List<String> pathList = new ArrayList<>();
        if (!TextUtils.isEmpty(appLogPath)) {
            pathList.add(appLogPath);
        }
        if (!TextUtils.isEmpty(todayLogDir)) {
            File dir = new File(todayLogDir);
            if (dir.isDirectory()) {
                File[] logFiles = dir.listFiles();
                if (logFiles != null && logFiles.length > 0) {
                    String tempNameFlag = "Log_" + DateUtil.DateToString(new Date(), "yyyyMMdd") + "_";
                    String tempName = "";
                    for (int i = 0; i < logFiles.length; i++) {
                        tempName = logFiles[i].getName();
                        if (TextUtils.isEmpty(tempName)) {
                            continue;
                        }
                        if (tempName.contains(tempNameFlag)) {
                            pathList.add(todayLogDir + File.separator + tempName);
                        }
                    }
                }
            }
        }
        return pathList;
    }

    /**
     * Reports every configured aisle's number, goods code, stock and two-character state to the
     * main host's sync_aisle_stock endpoint, and only logs the response. With host flag 3 nothing
     * is sent.
     */
    private void syncAisleStockToBackend() {
        if (curHostFlag == 3) {
            return;
        }
        Map<String, String> stateMap = new HashMap<>();
        AisleStateInfoOperation stateInfoOperation = new AisleStateInfoOperation(WebSocketService.this);
        List<AisleStateInfo> stateInfoList = stateInfoOperation.queryAllAisleStateInfo();
        if (stateInfoList != null && stateInfoList.size() > 0) {
            AisleStateInfo temp;
            for (int i = 0; i < stateInfoList.size(); i++) {
                temp = stateInfoList.get(i);
                if (temp == null) {
                    continue;
                }
                // States come from AisleStateInfo keyed by aisle number, formatted by
                // StringUtil.changeCharLength to length 2.
                stateMap.put(temp.getAisleNum(), StringUtil.changeCharLength(Integer.toString(temp.getAisleState()),
                        2));
            }
        }
        AisleConfigInfoOperation configInfoOperation = new AisleConfigInfoOperation(WebSocketService.this);
        List<AisleConfigInfo> configInfoList = configInfoOperation.queryAllAisleConfigInfo();
        List<WebAisleStockData> stockDataList = new ArrayList<>();
        if (configInfoList != null && configInfoList.size() > 0) {
            AisleConfigInfo tempConfig;
            WebAisleStockData temp;
            for (int i = 0; i < configInfoList.size(); i++) {
                tempConfig = configInfoList.get(i);
                if (tempConfig == null) {
                    continue;
                }
                temp = new WebAisleStockData();
                temp.setAisleNum(tempConfig.getAisleNum());
                temp.setGoodsCode(tempConfig.getGoodsCode());
                temp.setStock(Integer.toString(tempConfig.getAisleRepertory()));
                // An aisle without a state record is sent with state "01".
                if (stateMap.containsKey(tempConfig.getAisleNum())) {
                    temp.setState(stateMap.get(tempConfig.getAisleNum()));
                } else {
                    temp.setState("01");
                }
                stockDataList.add(temp);
            }
        }
        String data = JSON.toJSONString(stockDataList);
        String time = DateUtil.DateToString(new Date(), DateUtil.DateStyle.YYYY_MM_DD_HH_MM_SS);
        // The same JSON string is both signed and sent as the data parameter.
        String sign = Md5Util.getSignWithArray(new String[]{"data", "machine_num", "time"},
                new String[]{data, FileUtil.getMachineNum(), time});
        Map<String, String> paramMap = new HashMap<>();
        paramMap.put("machine_num", FileUtil.getMachineNum());
        paramMap.put("data", data);
        paramMap.put("time", time);
        paramMap.put("sign", sign);
        new OkHttpsUtil().sendPostRequest(OkHttpsUtil.getCurUsedMainHostName(curHostFlag),
                "sync_aisle_stock", paramMap, new OkHttpsUtil.CallBack() {
                    @Override
                    public void onSuccess(String msg) {
                        logger.info("sync aisle stock success response = " + (TextUtils.isEmpty(msg) ? "null" : msg));
                    }

                    @Override
                    public void onFailure(String reason) {
                        logger.info("sync aisle stock fail msg = " + (TextUtils.isEmpty(reason) ? "null" : reason));
                    }
                });
    }

    /**
     * Posts {"id", "result"} as one JSON string in the msg field to
     * update_takeover_record/<machine number> on the app host. An empty result or machine number
     * sends nothing.
     */
    private void postTakeOverRecordOperation(long id, String recordResult){
        if(TextUtils.isEmpty(recordResult)) {
            return;
        }
        String machineNum = FileUtil.getMachineNum();
        if(TextUtils.isEmpty(machineNum)) {
            return;
        }
        JSONObject object = new JSONObject();
        object.put("id",id);
        object.put("result",recordResult);

        Map<String,String> paramMap = new HashMap<>();
        paramMap.put("msg",object.toJSONString());
        new OkHttpsUtil().sendPostRequestWithAppHost(OkHttpsUtil.getCurUsedAppHostName(curHostFlag,
                OkHttpsUtil.checkSpecialHost("update_takeover_record")), "update_takeover_record" +
                        (curHostFlag == 3 ? ".do" : "") + "/" + machineNum,
                OkHttpsUtil.isStringBodyRequest(curHostFlag, "update_takeover_record")
                ,paramMap, null, new OkHttpsUtil.CallBack() {
            @Override
            public void onSuccess(String msg) {
                logger.info("update takeover record success response = " + (msg == null ? "null" : msg));
            }

            @Override
            public void onFailure(String msg) {
                logger.info("update takeover record fail msg = " + (msg == null ? "null" : msg));
            }
        });
    }

    /**
     * This runs on an EventBus background thread, not on the main-thread handler. Most branches
     * hand their work to mHandler. The serial-response branch also changes the order counters on
     * mHandler.
     */
    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    public void onEventMsg(EventMsg mEventMsg) {
        if (mEventMsg == null) {
            return;
        }
        String msgVariety = mEventMsg.getMsgVariety();
        String msgValue = mEventMsg.getMsgValue();
        if (TextUtils.isEmpty(msgVariety) || TextUtils.isEmpty(msgValue)) {
            return;
        }
        if (msgVariety.equals("web_socket_receive_message")) {
            String decryptValue = msgValue;
            try {
                // A short reply that contains "success" (under 50 characters) skips decryption and
                // is passed on as plain text. Everything else is either the heartbeat or
                // encrypted.
                if (!msgValue.toLowerCase().contains("success") || (msgValue.length() >= 50)) {
                    // The heartbeat "HT" (any case) pushes MSG_HEART_LOST 30 minutes (1800000 ms)
                    // ahead, so the service stops only after that long without a heartbeat. No
                    // timer exists until the first heartbeat arrives.
                    if (msgValue.toUpperCase().equals("HT")) {
                        mHandler.removeMessages(MSG_HEART_LOST);
                        mHandler.sendEmptyMessageDelayed(MSG_HEART_LOST, 1800000L);
                    } else {
                        decryptValue = AESUtils.decrypt(curHostFlag, msgValue);
                    }
                }
            } catch (Exception e) {
                logger.error("AES_decrypt : error reason = " + e.getMessage());
                // A decryption failure clears the value, so nothing is queued.
                decryptValue = "";
            }
            // "HT" itself is still queued here and is then dropped by MSG_RECEIVE_MESSAGE, which
            // also requires "{".
            if (!TextUtils.isEmpty(decryptValue)) {
                logger.error("WebSocket_decrypt : " + decryptValue);
                Message message = mHandler.obtainMessage();
                message.what = MSG_RECEIVE_MESSAGE;
                message.obj = decryptValue;
                mHandler.sendMessage(message);
            } else {
                logger.error("AES_decrypt : the value of decrypt is empty");
            }
        } else if (msgVariety.equals("event_serial_receive_response")) {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    // A response cancels the pending retry of the current order.
                    mHandler.removeCallbacks(sendOrderRunnable);
                    if (!isStartSet) {
                        return;
                    }

                    // Moves to the next cabinet with a fresh retry count after ORDER_SEND_DELAY.
                    // For example, with 3 cabinets the first response gives index 1 and the second
                    // index 2, each scheduling the next order. The third gives 3, equal to the
                    // size, and ends the sequence.
                    if (++setOrderCount < (cabinetConfig != null ? cabinetConfig.size() : 0) && cabinetConfig != null) {
                        setTimeoutCount = 0;
                        mHandler.removeCallbacks(sendOrderRunnable);
                        mHandler.postDelayed(sendOrderRunnable, ORDER_SEND_DELAY);
                    } else {
                        if (cabinetConfig != null && setOrderCount == cabinetConfig.size()) {
                            isStartSet = false;
                        }
                    }
                }
            });
        } else if (msgVariety.equals("event_vmc_monitor_data")) {
            notifyVmcMonitorData(msgValue);
        } else if (msgVariety.equals("event_notify_host_name_change")) {
            // The new host flag is read, then MSG_HEART_LOST stops the service at once.
            curHostFlag = FileUtil.getSavedBackendHostValue(WebSocketService.this);
            mHandler.sendEmptyMessage(MSG_HEART_LOST);

        } else if (msgVariety.equals("event_sync_aisle_stock_to_backend")) {
            // Runs directly on the EventBus background thread, not through mHandler.
            syncAisleStockToBackend();
        }
    }

    /**
     * Runs each flow step on the thread that created mHandler. Cases that call network or file
     * methods only start asynchronous work, while the database reads in dealAdInfo and the folder
     * listing in MSG_CHECK_LOCAL_AD_FILE run here directly.
     */
    class MyHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case MSG_RECEIVE_MESSAGE:
                    String messageStr = (String) msg.obj;
                    // Repeats the HT and "{" filter, so only JSON command text reaches
                    // dealReceiveMessage.
                    if (!TextUtils.isEmpty(messageStr) && !messageStr.toUpperCase().equals("HT") && messageStr.contains("{")) {
                        dealReceiveMessage(messageStr);
                    }
                    break;
                case MSG_HEART_LOST:
                    // stopSelf leads to onDestroy, which stops the socket client and unregisters
                    // from EventBus.
                    stopSelf();
                    break;
                case MSG_SYNC_MACHINE_CONFIG:
                    // Any running order sequence is cancelled and cabinetConfig is replaced before
                    // the fetch, so saveMachineBasicInfo appends to a fresh list.
                    mHandler.removeCallbacks(sendOrderRunnable);
                    isStartSet = false;
                    cabinetConfig = new ArrayList<>();
                    syncMachineBasicInfo();
                    break;
                case MSG_DEAL_AD_INFO:
                    dealAdInfo();
                    break;
                case MSG_DOWNLOAD_AD_FILE:
                    // Resets the verified count at the start of each batch.
                    if (adDownloadList != null && !adDownloadList.isEmpty()) {
                        downloadAdCount = 0;
                        downloadFile(adDownloadList);
                    }
                    break;
                case MSG_CHECK_AD_COUNT:
                    // Delivered 100 ms after Fetch reports completion, carrying the downloaded
                    // path.
                    calcFileMd5((String) msg.obj);
                    break;
                case MSG_CLEAR_FAIL_AD:
                    // Deletes the path if it exists. It serves failed downloads, digest mismatches
                    // and video pruning alike.
                    String filePath = (String) msg.obj;
                    if (!TextUtils.isEmpty(filePath)) {
                        File file = new File(filePath);
                        if (file.exists()) {
                            file.delete();
                        }
                    }
                    break;
                case MSG_CHECK_LOCAL_AD_FILE:
                    // An empty usingAdFile ends handleMessage here, so no local video is pruned
                    // when no ad is stored.
                    if (usingAdFile == null || usingAdFile.size() == 0) {
                        return;
                    }
                    //检查本地多余的广告文件
                    int count = 0;
                    // count is the number of missing ads that will land in the video folder, so
                    // the limit accounts for videos still to be downloaded.
                    if (noExistAdInfo != null && noExistAdInfo.size() > 0) {
                        for (int i = 0; i < noExistAdInfo.size(); i++) {
                            String adFileName = noExistAdInfo.get(i).getAdNetAddress();
                            if (FileDownloadUtil.getAdFileDir(adFileName.substring(adFileName.lastIndexOf("/") + 1)).equals(FileDownloadUtil.ADVERTISEMENT_VIDEO_PATH)) {
                                count++;
                            }
                        }
                    }
                    logger.error("localAd check : start@@@total local ad file number = " + count);
                    // getFileListByTime lists the video folder, and files are considered for
                    // removal in that list's order.
                    List<File> localFiles = FileUtil.getFileListByTime(FileDownloadUtil.ADVERTISEMENT_VIDEO_PATH);
                    if (localFiles == null) {
                        return;
                    }
                    // The limit is 10 videos including pending ones. For example, 3 pending and 9
                    // local give 12, so 2 local files are deleted, scanning from the start and
                    // skipping any name in usingAdFile.
                    if (count + localFiles.size() > 10) {
                        //大于最大广告图片数量时，如果文件不在使用，则删除
                        int currentCount = count + localFiles.size() - 10;
                        // Deletion goes through MSG_CLEAR_FAIL_AD, so the files are removed after
                        // this case finishes.
                        for (int i = 0; (currentCount > 0) && (i < localFiles.size()); i++) {
                            logger.error("localAd check : current ad count = " + currentCount);
                            if (!usingAdFile.contains(localFiles.get(i).getName())) {
                                Message message = mHandler.obtainMessage();
                                message.what = MSG_CLEAR_FAIL_AD;
                                message.obj = FileDownloadUtil.ADVERTISEMENT_VIDEO_PATH + File.separator
                                        + localFiles.get(i).getName();
                                mHandler.sendMessage(message);

                                currentCount--;
                            }
                        }

                    }
                    break;
                case MSG_POST_LOG_FILE:
                    String url = (String) msg.obj;
                    copyLogRecord(url);
                    break;
                case MSG_UPGRADE_APK:
                    checkVersionInfo();
                    break;
                case MSG_DOWNLOAD_APK_FILE:
                    String apkUrl = (String) msg.obj;
                    if (!TextUtils.isEmpty(apkUrl)) {
                        // An older APK at the local path is removed before the new download
                        // starts.
                        checkLocalApk();
                        downloadApkFile(apkUrl, UpgradeUtil.LOCAL_APP_PATH);
                    }
                    break;
                case MSG_INSTALL_APP:
                    // The downloaded APK is installed only if isApkSignedAsThisApp accepts it;
                    // otherwise it is logged and deleted.
                    if (isApkSignedAsThisApp(UpgradeUtil.LOCAL_APP_PATH)) {
                        UpgradeUtil.quietInstallApkWithFourthFaith(WebSocketService.this, UpgradeUtil.LOCAL_APP_PATH);
                    } else {
                        logger.error("android_update : apk package or signature does not match, install skipped");
                        checkLocalApk();
                    }
                    break;
                case MSG_GET_AD_CONFIG:
                    syncAdConfig();
                    break;
                case MSG_SET_MACHINE_CONFIG:
                    // Counters are reset and the first order is posted immediately. Later orders
                    // are paced by serial responses or by ORDER_SEND_DELAY.
                    isStartSet = true;
                    setOrderCount = 0;
                    setTimeoutCount = 0;
                    mHandler.removeCallbacks(sendOrderRunnable);
                    mHandler.post(sendOrderRunnable);
                    break;
                case MSG_AD_FILE_MD5:
                    // A new list each time, so entries from an earlier batch are not counted
                    // against the new one.
                    adDownloadList = new ArrayList<>();
                    if (noExistAdInfo != null && !noExistAdInfo.isEmpty()) {
                        adMd5Map = getAdMd5ValueMap(noExistAdInfo);
                        sendEmptyMessage(MSG_DOWNLOAD_AD_FILE);
                    }
                    break;
                case MSG_GET_AD_MD5_BY_NET:
                    getAdMd5ValueByNet((String) msg.obj);
                    break;
                case MSG_TIME_CONFIG_SYNC:
                    dealSaleWorkMode((String) msg.obj);
                    break;
                case MSG_TOAST_SALE_CONTROL_MODE:
                    // Passes the code to syncSaleWorkMode, which reports it to the server and only
                    // logs the reply.
                    syncSaleWorkMode((String) msg.obj);
                    break;
                case MSG_PROMOTION_SYNC:
                    dealPromotionConfig((String) msg.obj);
                    break;
                case MSG_UPLOAD_LOG_FILE:
                    uploadLogFile((UploadLogParam) msg.obj);
                    break;
                case MSG_DELETE_LOG_DIR:
                    deleteUploadLogDirOperation();
                    break;
            }
        }
    }

    /**
     * Sends the config order for cabinetConfig[setOrderCount] up to 3 times, 1200 ms apart, and
     * moves on when the tries run out; a serial response handled in onEventMsg advances sooner.
     * For example, 2 cabinets with no replies send at 0, 1200 and 2400 ms, switch at 3600 and send
     * at 3600, 4800 and 6000, then end at 7200 with isStartSet false.
     */
    private Runnable sendOrderRunnable = new Runnable() {
        @Override
        public void run() {
            if (setTimeoutCount < 3) {
                EventMsg mEventMsg = new EventMsg();
                mEventMsg.setMsgVariety("event_serial_send_data");
                // The order text from SerialOrderUtil.createMachineConfigOrder is handed to
                // whichever subscriber handles event_serial_send_data.
                mEventMsg.setMsgValue(SerialOrderUtil.createMachineConfigOrder(cabinetConfig.get(setOrderCount)));
                EventBus.getDefault().post(mEventMsg);

                setTimeoutCount++;
                // Removing before postDelayed keeps at most one pending copy of this runnable.
                mHandler.removeCallbacks(this);
                mHandler.postDelayed(this, ORDER_SEND_DELAY);
            } else {
                setTimeoutCount = 0;
                setOrderCount++;
                if (setOrderCount < cabinetConfig.size()) {
                    mHandler.removeCallbacks(this);
                    mHandler.post(this);
                } else {
                    isStartSet = false;
                }

            }
        }
    };
    //***********************************************************************************************
    //***********************************************************************************************
    //**************************************下载监听*************************************************
    //***********************************************************************************************
    //***********************************************************************************************
    private FetchListener downloadListener = new AbstractFetchListener() {
        @Override
        public void onAdded(Download download) {
            super.onAdded(download);
        }

        @Override
        public void onQueued(Download download, boolean b) {
            super.onQueued(download, b);
        }

        // Sorts finished downloads with FileDownloadUtil.isApkOrUpgradeFile. A negative code takes
        // the ad path: checked 100 ms later on success, deleted on failure. Code 0 schedules
        // MSG_INSTALL_APP 200 ms later when completed, and other codes are ignored.
        @Override
        public void onCompleted(Download download) {
            super.onCompleted(download);
            logger.info("download - complete - " + download.getFile());
            String tempPath = download.getFile();
            int tempCode = FileDownloadUtil.isApkOrUpgradeFile(tempPath);
            if (tempCode < 0) {
                if (download.getStatus() == Status.COMPLETED) {
                    Message message = mHandler.obtainMessage();
                    message.what = MSG_CHECK_AD_COUNT;
                    message.obj = tempPath;
                    mHandler.sendMessageDelayed(message, 100L);
                } else if (download.getStatus() == Status.FAILED) {
                    Message message = mHandler.obtainMessage();
                    message.what = MSG_CLEAR_FAIL_AD;
                    message.obj = tempPath;
                    mHandler.sendMessage(message);
                }
            } else if (tempCode == 0) {
                if (download.getStatus() == Status.COMPLETED) {
                    mHandler.sendEmptyMessageDelayed(MSG_INSTALL_APP, 200);
                }
            }
        }

        // Any download error deletes the target file through MSG_CLEAR_FAIL_AD, ad or APK alike,
        // and the batch count does not advance for it.
        @Override
        public void onError(Download download,
                            com.tonyodev.fetch2.Error error,
                            Throwable throwable) {
            super.onError(download, error, throwable);
            logger.info("download - error - file name = " + download.getFile());
            Message message = mHandler.obtainMessage();
            message.what = MSG_CLEAR_FAIL_AD;
            message.obj = download.getFile();
            mHandler.sendMessage(message);
        }

        @Override
        public void onStarted(Download download,
                              List<? extends DownloadBlock> list,
                              int i) {
            super.onStarted(download, list, i);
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

}
