/*
 * Runs the serial link to a vending controller board as an Android background service. It opens
 * the port, reads raw bytes on a dedicated thread, cuts them into checksummed hex frames and
 * dispatches each frame by its first byte. Commands from other components arrive as EventBus
 * events and wait in sendOrderList; one queued command is written each time a long 0x76 frame
 * arrives. Parsed frames are stored through the database operation classes and SharedPreferences
 * and re-posted on EventBus for the screens, and some of that data is also uploaded over HTTP. A
 * main-thread Handler runs the timed retry loops for DEX sync and cabinet queries, a
 * lost-connection watchdog and a per-minute GuardService restart check.
 */
package com.nordatro.baixue.touch_bluesky.service;

import android.app.ActivityManager;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.nordatro.baixue.touch_bluesky.mode.EventMsg;
import com.nordatro.baixue.touch_bluesky.mode.web.WebCoinNumber;
import com.nordatro.baixue.touch_bluesky.util.DateUtil;
import com.nordatro.baixue.touch_bluesky.util.DexCrc16Util;
import com.nordatro.baixue.touch_bluesky.util.FileUtil;
import com.nordatro.baixue.touch_bluesky.util.LogBackUtil;
import com.nordatro.baixue.touch_bluesky.util.Md5Util;
import com.nordatro.baixue.touch_bluesky.util.OkHttpsUtil;
import com.nordatro.baixue.touch_bluesky.util.SerialOrderCheckUtil;
import com.nordatro.baixue.touch_bluesky.util.SerialOrderUtil;
import com.nordatro.baixue.touch_bluesky.util.StringUtil;
import com.nordatro.baixue.touch_bluesky.util.USBDiskUtil;
import com.nordatro.objectboxlib.operation.AisleStateInfoOperation;
import com.nordatro.objectboxlib.operation.MachineConfigInfoOperation;
import com.nordatro.objectboxlib.operation.RealMachineStateInfoOperation;
import com.nordatro.objectboxlib.operation.SaleDeviceInfoOperation;
import com.nordatro.objectboxlib.operation.SwallowCoinInfoOperation;
import com.nordatro.objectboxlib.table.AisleStateInfo;
import com.nordatro.objectboxlib.table.MachineConfigInfo;
import com.nordatro.objectboxlib.table.RealMachineStateInfo;
import com.nordatro.objectboxlib.table.SaleDeviceInfo;
import com.nordatro.objectboxlib.table.SwallowCoinInfo;
import com.nordatro.serialport.SerialPort;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.security.InvalidParameterException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.slf4j.Logger;

/**
 * State in this class is touched from three threads. ReadThread parses frames and runs
 * onDataReceived, MyHandler's main looper runs the retry runnables and the save methods it is
 * sent, and EventBus BACKGROUND delivery runs onEventMsg. Only sendOrderList is volatile and
 * copy-on-write; the other flags are plain fields.
 */
public class SerialDataService extends Service {
    /**
     * Public device path; onCreate does not read it and falls back to "/dev/ttymxc3" when no path
     * has been saved.
     */
    public static final String F4931_IPC_SERIAL_NAME = "/dev/ttyXR2";//f4931主板

    /**
     * Passed with flags 0 to the SerialPort constructor; the board must use the same rate.
     */
    private static final int BAUD_RATE_DEFAULT = 19200;//波特率
    private static final long RECEIVE_TIME = 1;

    //串口
    protected SerialPort mSerialPort;
    /**
     * Both streams come from mSerialPort in onCreate and stay null if opening the port threw. In
     * that case sendOrder reports false for every command and no ReadThread is started.
     */
    protected OutputStream mOutputStream;
    private InputStream mInputStream;
    //消息处理
    private MyHandler mHandler;
    /**
     * Reader thread that owns mInputStream; its leftover hex string lives inside run and is lost
     * when the thread ends.
     */
    private ReadThread mReadThread;

    //待发送指令列表
    private volatile List<String> sendOrderList;
    //当前柜机id列表
    private List<Integer> curCabinetIdList = null;
    /**
     * Position within the current setOrderRunnable stage: in stage 0 an index into
     * curCabinetIdList, in stage 1 a query number from 0 to size * 6 - 1. curCabinetIdList is
     * rebuilt on every sign-in (0x78) frame and is null until the first one arrives.
     */
    private int setOrderCount;
    /**
     * Last 0x85 frame handled, so an identical repeat is skipped. Cleared on each sign-in, so the
     * first change frame after it is always saved and forwarded.
     */
    private String curChangeInfo = "";
    /**
     * Last 0x7d frame written to the database; identical frames skip the write but are still
     * posted as door-state events.
     */
    private String curMachineRunInfo = "";
    /**
     * Last temperature frame stored. It is set only when the cabinet's row exists, so frames for
     * unknown cabinets are examined again each time.
     */
    private String curTemperatureInfo = "";
    /**
     * DEX output file for the current sync, named when a 0x88 frame with sub-code 00 arrives; data
     * chunks are dropped while it is empty.
     */
    private String curDexFileName = "";
    /**
     * Non-empty only between the start (code 00) and the end (code 0xFF) of a board parameter
     * export; 0x8c data chunks are ignored outside that window.
     */
    private String curBoardParamFileDir = "";
    /**
     * Concatenated text of every verified parameter line except the final G85 line, each without
     * its trailing five characters; the G85 line's CRC is checked against this buffer.
     */
    private StringBuilder boardParamCrcContent = new StringBuilder();
    /**
     * Becomes true when the handshake reaches waitSignFlag 3 and is cleared only in onCreate. It
     * gates event_load_lift_operation and is the answer to event_check_sign.
     */
    private boolean isConnectSuccess = false;
    /**
     * True while a DEX sync or audit export is running. It is cleared when the resend loop gives
     * up, when a non-waiting ack arrives, or when a 0x88 frame with sub-code 0xFF arrives.
     */
    private boolean isSyncDex = false;
    /**
     * Set false by each sign-in frame and true by each aisle state (0x79) frame. While it is
     * false, 0x7d machine state frames are neither saved nor posted.
     */
    private boolean canCheckMachineState = true;
    /**
     * Chooses the DEX mode. True sends 0x88 frames to the screens as an audit report and ends with
     * event_audit_report_state; false writes them to a file and ends with event_update_dex.
     */
    private boolean exportDexReport = false;
    /**
     * Set from the agreement version in the sign-in frame (0x17 or higher). It changes the
     * expected 0x79 frame length from 0x26 to 0x2a hex characters and the aisle numbering in
     * getCurAisleState.
     */
    private boolean isTwelveMode = false;
    /**
     * Sends made for the current retry step. Both runnables send only while it is below 3, so a
     * step gets three sends before it is skipped or abandoned.
     */
    private int setTimeoutCount = 0;
    /**
     * Stage of setOrderRunnable: -1 idle, 0 one keep-out state query per cabinet, 1 six version
     * queries per cabinet.
     */
    private int setOrderFlag = -1;
    /**
     * Milliseconds between DEX sync resends in sendOrderRunnable.
     */
    private int ORDER_SEND_DELAY = 1200;
    /**
     * Silence allowed before MSG_LOST_CONNECT fires. It is ten minutes normally and thirty while
     * the last machine state frame had work mode bit 0x4 set. A new value only takes effect when
     * the next frame re-arms the watchdog.
     */
    private long SERIAL_LOST_DELAY_TIME = 1000 * 60 * 10;
    /**
     * -1 until the first sign-in frame; reported together with optionalFeatureBits as
     * "version@bits".
     */
    private int curAgreementVersion = -1;
    /**
     * Feature bits from the sign-in frame. Bit 0x4 drives the saved age verification setting and
     * bit 0x1 the lift multi-vend setting.
     */
    private int optionalFeatureBits = -1;

    /**
     * Message codes for MyHandler. MSG_LOST_CONNECT is only ever sent delayed, as the watchdog;
     * the save codes move database work for some frame types off the reader thread.
     */
    private static final int MSG_LOST_CONNECT = 0x01;
    private static final int MSG_REBOOT_GUARD = 0x02;
    private static final int MSG_SAVE_TEMPERATURE_VALUE = 0x03;
    private static final int MSG_SAVE_STORAGE_INFO = 0x04;
    private static final int MSG_SAVE_VERSION_INFO = 0x05;
    private static final int MSG_SAVE_CHANGER_INFO = 0x06;

    private static Logger logger;
    /**
     * Minute-tick receiver, registered once in onCreate and unregistered in onDestroy.
     */
    private ServiceStateReceiver sReceiver;

    /**
     * Backend host choice read from saved settings and reloaded on event_notify_host_name_change.
     * The value 3 also makes sendMachineStateInfo append ".do" to its function name.
     */
    private int curHostFlag = -1;
    /**
     * Sign-in handshake state. It is 0 for none, 1 after the first 0x78 frame was answered with
     * "780078", 2 after a 0x7f or 0x91 frame, and 3 after the next 0x76 frame, which marks the
     * link connected. A 0x76 frame arriving at 0 or 1 resets it to 0. Any value above 0 also makes
     * the service acknowledge incoming frames.
     */
    private int waitSignFlag = 0;

    /**
     * Last pick-up port value per port key from 0x8b frames, so unchanged reports skip the
     * preferences write; recreated in onCreate.
     */
    private Map<Integer, String> storageMap;

    /**
     * Resend loop for the DEX sync request, run on the handler thread. Each resend is only queued
     * through event_serial_send_data, which this service receives itself, so the real write waits
     * for the next long 0x76 frame. An ack handled in checkDexAckResponse cancels the pending run;
     * otherwise the loop gives up after three resends and posts the matching stop event.
     */
    private Runnable sendOrderRunnable = new Runnable() {
        @Override
        public void run() {
            // isSyncDex may have been cleared by an ack or an end frame between posting and
            // running; then nothing is resent.
            if (!isSyncDex) {
                return;
            }
            if (setTimeoutCount < 3) {//判断是否需要进行超时重发
                EventMsg eventMsg = new EventMsg();
                eventMsg.setMsgVariety("event_serial_send_data");
                eventMsg.setMsgValue(SerialOrderUtil.createDexSyncOrder());
                EventBus.getDefault().post(eventMsg);//重发指令
                setTimeoutCount += 1;
                // Removing before re-posting keeps at most one pending copy of this runnable.
                mHandler.removeCallbacks(sendOrderRunnable);
                mHandler.postDelayed(sendOrderRunnable, ORDER_SEND_DELAY);
            } else {
                // Three unanswered resends abandon the sync, and listeners are told it stopped.
                isSyncDex = false;
                if (exportDexReport) {
                    exportDexReport = false;

                    EventMsg eventMsg = new EventMsg();
                    eventMsg.setMsgVariety("event_audit_report_state");
                    eventMsg.setMsgValue("stop");
                    EventBus.getDefault().post(eventMsg);//审计报告导出结束
                } else {
                    EventMsg eventMsg = new EventMsg();
                    eventMsg.setMsgVariety("event_update_dex");
                    eventMsg.setMsgValue("stop");
                    EventBus.getDefault().post(eventMsg);//同步dex结束
                }
            }
        }
    };

    /**
     * Two-stage query loop started by event_load_lift_operation and run on the handler thread.
     * Stage 0 queues a keep-out state query for each cabinet in curCabinetIdList, retrying every
     * 1000 ms; stage 1 queues the version queries. A step advances after three unanswered sends,
     * or earlier when saveStorageInfo (stage 0) or saveVersionInfo (stage 1) handles a reply.
     * Advancing waits 300 ms before the next run, and stage 1 ends back at -1.
     */
    private Runnable setOrderRunnable = new Runnable() {
        @Override
        public void run() {
            // -1 means idle, so a stray post does nothing.
            if (setOrderFlag < 0) {
                return;
            }
            if (setOrderFlag == 0) {//柜机端liftmode指令
                // Example with cabinets [0, 2]: count 0 queries cabinet 0 and count 1 queries
                // cabinet 2. Each query is sent at setTimeoutCount 0, 1 and 2.
                if (curCabinetIdList != null && (setOrderCount < curCabinetIdList.size()) && setTimeoutCount < 3) {//判断是否需要进行超时重发
                    setTimeoutCount += 1;
                    String liftModeOrder = SerialOrderUtil.createQueryKeepOutStateOrder(curCabinetIdList.get(setOrderCount));
                    if (sendOrderList == null) {
                        sendOrderList = new CopyOnWriteArrayList<>();
                    }
                    // An empty order is not queued, but the attempt still counts toward the three.
                    if (!liftModeOrder.isEmpty()) {
                        sendOrderList.add(liftModeOrder);
                    }
                    mHandler.postDelayed(setOrderRunnable, 1000);
                } else {
                    // Three sends without a reply move on to the next cabinet, or to stage 1 after
                    // the last one.
                    if (curCabinetIdList != null && (setOrderCount < curCabinetIdList.size())) {
                        setOrderCount += 1;
                        if (setOrderCount < curCabinetIdList.size()) {
                            setTimeoutCount = 0;
                        } else {
                            setOrderFlag = 1;
                            setOrderCount = 0;
                            setTimeoutCount = 0;
                        }
                        mHandler.postDelayed(setOrderRunnable, 300);
                    } else {
                        // With no cabinet list, or the count already past it, the loop goes
                        // straight to stage 1, which with a null list ends at -1 on its next run.
                        setOrderFlag = 1;
                        setOrderCount = 0;
                        setTimeoutCount = 0;
                        mHandler.postDelayed(setOrderRunnable, 300);
                    }
                }
            } else if (setOrderFlag == 1) {//联机后,获取各柜机的版本信息
                // Six queries per cabinet, for the cabinet at position count / 6 in curCabinetIdList.
                // For example, 3 cabinets give 18 queries, counts 0 to 17. Short acks cancel the pending retry
                // in this stage only (see onDataReceived), so progress then depends on the 0x83
                // reply.
                if (curCabinetIdList != null && (setOrderCount < curCabinetIdList.size() * 6) && setTimeoutCount < 3) {//判断是否需要进行超时重发
                    setTimeoutCount += 1;
                    // The query id is cabinet id * 6 + count % 6. Example with cabinets [0, 2]:
                    // count 7 gives position 7 / 6 = 1, which is cabinet 2, and the id is 2 * 6 +
                    // 1 = 13.
                    String versionInfoOrder = SerialOrderUtil.createVersionOrder(curCabinetIdList.get(setOrderCount / 6) * 6 + setOrderCount % 6);
                    if (sendOrderList == null) {
                        sendOrderList = new CopyOnWriteArrayList<>();
                    }
                    if (!versionInfoOrder.isEmpty()) {
                        sendOrderList.add(versionInfoOrder);
                    }
                    mHandler.postDelayed(setOrderRunnable, 1000);
                } else {
                    // Three sends without a reply skip this query; passing the last query returns
                    // the loop to -1.
                    if (curCabinetIdList != null && (setOrderCount < curCabinetIdList.size() * 6)) {
                        setOrderCount += 1;
                        if (setOrderCount < curCabinetIdList.size() * 6) {
                            setTimeoutCount = 0;
                            mHandler.postDelayed(setOrderRunnable, 300);
                        } else {
                            setOrderFlag = -1;
                            setOrderCount = 0;
                            setTimeoutCount = 0;
                        }
                    } else {
                        setOrderFlag = -1;
                        setOrderCount = 0;
                        setTimeoutCount = 0;
                    }
                }
            }
        }
    };

    /**
     * onCreate resets every flag and buffer on each create and registers on EventBus so onEventMsg
     * receives events. It creates mHandler on the main looper, since onCreate runs on the main
     * thread. The port is opened last, and the reader thread starts only after both streams are
     * set.
     */
    @Override
    public void onCreate() {
        super.onCreate();
        logger = LogBackUtil.getNormalLogger();
        logger.warn("serial OnCreate");
        EventBus.getDefault().register(this);
        mHandler = new MyHandler();
        sendOrderList = new CopyOnWriteArrayList<>();
        curChangeInfo = "";
        curMachineRunInfo = "";
        curTemperatureInfo = "";
        curDexFileName = "";
        curBoardParamFileDir = "";
        isConnectSuccess = false;
        isSyncDex = false;
        canCheckMachineState = true;
        exportDexReport = false;
        isTwelveMode = false;
        waitSignFlag = 0;
        setOrderFlag = -1;
        SERIAL_LOST_DELAY_TIME = 1000 * 60 * 10;
        // The host flag is read here and again on event_notify_host_name_change.
        curHostFlag = FileUtil.getSavedBackendHostValue(this);
        storageMap = new HashMap<>();
        // ACTION_TIME_TICK arrives once a minute and is only delivered to receivers registered at
        // run time.
        if (sReceiver == null) {
            sReceiver = new ServiceStateReceiver();
            IntentFilter intentFilter = new IntentFilter(Intent.ACTION_TIME_TICK);
            registerReceiver(sReceiver, intentFilter);
        }

        String serialName;
        // A saved device path wins; with none saved, the fixed default path is used.
        String saveSerialName = FileUtil.getSaveIpcSerialName(this);
        if (TextUtils.isEmpty(saveSerialName)) {
            serialName = "/dev/ttymxc3";
        } else {
            serialName = saveSerialName;
        }

        // If opening fails, the error is only printed. The streams stay null, no reader thread
        // runs, sendOrder returns false, and the service keeps running without serial traffic.
        try {
            mSerialPort = new SerialPort(new File(serialName), BAUD_RATE_DEFAULT, 0);
            mOutputStream = mSerialPort.getOutputStream();
            mInputStream = mSerialPort.getInputStream();

            mReadThread = new ReadThread();
            mReadThread.start();

        } catch (SecurityException | IOException | InvalidParameterException e) {
            e.printStackTrace();
        }
    }

    /**
     * Returning null means the service can only be started, not bound.
     */
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /**
     * onDestroy releases what onCreate set up. Interrupting only stops the read loop at its next
     * check; the loop also ends when the stream throws an IOException.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        logger.warn("serial OnDestroy");
        EventBus.getDefault().unregister(this);
        if (mReadThread != null) {
            mReadThread.interrupt();
            mReadThread = null;
        }
        if (mSerialPort != null) {
            mSerialPort.close();
            mSerialPort = null;
        }
        if (sReceiver != null) {
            unregisterReceiver(sReceiver);
            sReceiver = null;
        }
        if (mHandler != null) {
            mHandler.removeCallbacks(setOrderRunnable);
        }
    }

    /**
     * 发送串口数据
     *
     * @param order 数据
     * @return 是否发送成功
     */
    public boolean sendOrder(String order) {
        // Converts the hex text to bytes with StringUtil and writes them straight to the port on
        // the caller's thread. It returns false for empty input, a missing stream or an
        // IOException. onDataReceived uses that result to keep a queued command for the next poll
        // instead of dropping it.
        if (TextUtils.isEmpty(order)) {
            return false;
        }
        logger.debug("send --> " + order);

        boolean result = true;
        byte[] mBuffer = StringUtil.hexStringToBytes(order);
        try {
            if (mOutputStream != null) {
                mOutputStream.write(mBuffer);
            } else {
                result = false;
            }

        } catch (IOException e) {
            result = false;
        }

        return result;
    }

    /**
     * 处理接收的串口数据，并保证数据是完整的
     *
     * @param hexData 需要处理的数据
     * @return 剩余数据
     */
    private String dealSerialData(String hexData) {
        // Scans the buffered hex text one byte (two characters) at a time. At a known type byte it
        // checks that enough characters remain and that the next three bytes read "efeefe". It
        // then cuts the frame at its fixed or length-derived size, verifies
        // SerialOrderCheckUtil.checkSum and passes the frame to onDataReceived with its byte
        // count. A matched frame moves i past itself and discards everything collected before it.
        // Unmatched bytes are appended to the result, which ReadThread prepends to the next read,
        // so noise before a frame is dropped while an incomplete frame at the end waits for the
        // rest.
        StringBuilder resultData = new StringBuilder();

        int hexLength = hexData.length();
        if (hexLength <= 0) {
            return resultData.toString();
        }

        // An odd final character is neither parsed nor returned.
        for (int i = 0; i < hexLength / 2; i++) {
            int hexInt = Integer.parseInt(hexData.substring(i * 2, i * 2 + 2), 16);
            switch (hexInt) {
                // 0x74 frames are 11 bytes (22 hex characters).
                case 0x74:
                    if (hexData.substring(i * 2).length() >= 22
                            && hexData.substring(i * 2 + 2, i * 2 + 8).toLowerCase().equals("efeefe")) {
                        String tempData = hexData.substring(i * 2, i * 2 + 22);
                        if (SerialOrderCheckUtil.checkSum(tempData)) {
                            onDataReceived(tempData, 0x0b);
                            // i skips to the frame's last byte so the loop's i++ lands on the next
                            // one. From i = 0 this sets i to 10, and the next byte read is byte
                            // 11.
                            i = i + 0x0b - 1;
                            resultData = new StringBuilder();
                        } else {
                            // On a bad checksum, only this byte is kept and scanning resumes at
                            // the next one, so a real frame starting inside these characters is
                            // still found.
                            resultData.append(hexData.substring(i * 2, i * 2 + 2));
                        }
                    } else {
                        resultData.append(hexData.substring(i * 2, i * 2 + 2));
                    }
                    break;
                // 0x75 frames are 19 bytes.
                case 0x75:
                    if (hexData.substring(i * 2).length() >= 38
                            && hexData.substring(i * 2 + 2, i * 2 + 8).toLowerCase().equals("efeefe")) {
                        String tempData = hexData.substring(i * 2, i * 2 + 38);
                        if (SerialOrderCheckUtil.checkSum(tempData)) {
                            onDataReceived(tempData, 0x13);
                            i = i + 0x13 - 1;
                            resultData = new StringBuilder();
                        } else {
                            resultData.append(hexData.substring(i * 2, i * 2 + 2));
                        }
                    } else {
                        resultData.append(hexData.substring(i * 2, i * 2 + 2));
                    }
                    break;
                // 0x76 comes in two forms: a 24-byte frame with the usual header, or a 3-byte ack
                // whose next two bytes are 00 76 or 15 8B. The long form is the one onDataReceived
                // answers with a queued command.
                case 0x76:
                    if (hexData.substring(i * 2).length() >= 48
                            && hexData.substring(i * 2 + 2, i * 2 + 8).toLowerCase().equals("efeefe")) {
                        String tempData = hexData.substring(i * 2, i * 2 + 48);
                        if (SerialOrderCheckUtil.checkSum(tempData)) {
                            onDataReceived(tempData, 0x18);
                            i = i + 0x18 - 1;
                            resultData = new StringBuilder();
                        } else {
                            resultData.append(hexData.substring(i * 2, i * 2 + 2));
                        }
                    } else if (hexData.substring(i * 2).length() >= 6
                            && (hexData.substring(i * 2 + 2, i * 2 + 6).toLowerCase().equals("0076")
                            || hexData.substring(i * 2 + 2, i * 2 + 6).toLowerCase().equals("158b"))) {
                        String tempData = hexData.substring(i * 2, i * 2 + 6);
                        if (SerialOrderCheckUtil.checkSum(tempData)) {
                            onDataReceived(tempData, 0x03);
                            // For the three-byte ack, i moves by 2 and the loop's i++ moves it to
                            // the byte after the ack.
                            i = i + 0x02;
                            resultData = new StringBuilder();
                        } else {
                            resultData.append(hexData.substring(i * 2, i * 2 + 2));
                        }
                    } else {
                        resultData.append(hexData.substring(i * 2, i * 2 + 2));
                    }
                    break;
                // 0x77 frames are 12 bytes; 0x18 here counts characters, not bytes.
                case 0x77:
                    if (hexData.substring(i * 2).length() >= 0x18
                            && hexData.substring(i * 2 + 2, i * 2 + 8).toLowerCase().equals("efeefe")) {
                        String tempData = hexData.substring(i * 2, i * 2 + 0x18);
                        if (SerialOrderCheckUtil.checkSum(tempData)) {
                            onDataReceived(tempData, 0x0c);
                            i = i + 0x0c - 1;
                            resultData = new StringBuilder();
                        } else {
                            resultData.append(hexData.substring(i * 2, i * 2 + 2));
                        }
                    } else {
                        resultData.append(hexData.substring(i * 2, i * 2 + 2));
                    }
                    break;
                // Sign-in frames are 55 bytes (0x6e characters), the exact length
                // dealSignDataOperation requires.
                case 0x78://柜机返回的信息
                    if (hexData.substring(i * 2).length() >= 0x6e
                            && hexData.substring(i * 2 + 2, i * 2 + 8).toLowerCase().equals("efeefe")
                    ) {
                        String cabinetIfo = hexData.substring(i * 2, i * 2 + 0x6e);
                        if (SerialOrderCheckUtil.checkSum(cabinetIfo)) {
                            onDataReceived(cabinetIfo, 0x37);
                            i = i + 0x37 - 1;
                            resultData = new StringBuilder();
                        } else {
                            resultData.append(hexData.substring(i * 2, i * 2 + 2));
                        }
                    } else {
                        resultData.append(hexData.substring(i * 2, i * 2 + 2));
                    }
                    break;
                // Only the length for the current mode is accepted: 19 bytes normally, 21 bytes in
                // twelve mode. A frame of the other length is not matched, and its bytes stay as
                // leftover.
                case 0x79://柜机返回货道状态信息，十二列模式下长度不同
                    if (!isTwelveMode && hexData.substring(i * 2).length() >= 0x26
                            && hexData.substring(i * 2 + 2, i * 2 + 8).toLowerCase().equals("efeefe")) {
                        String tempData = hexData.substring(i * 2, i * 2 + 0x26);
                        if (SerialOrderCheckUtil.checkSum(tempData)) {
                            onDataReceived(tempData, 0x13);
                            i = i + 0x13 - 1;
                            resultData = new StringBuilder();
                        } else {
                            resultData.append(hexData.substring(i * 2, i * 2 + 2));
                        }
                    } else if (isTwelveMode && hexData.substring(i * 2).length() >= 0x2a
                            && hexData.substring(i * 2 + 2, i * 2 + 8).toLowerCase().equals("efeefe")) {
                        String tempData = hexData.substring(i * 2, i * 2 + 0x2a);
                        if (SerialOrderCheckUtil.checkSum(tempData)) {
                            onDataReceived(tempData, 0x15);
                            i = i + 0x15 - 1;
                            resultData = new StringBuilder();
                        } else {
                            resultData.append(hexData.substring(i * 2, i * 2 + 2));
                        }
                    } else {
                        resultData.append(hexData.substring(i * 2, i * 2 + 2));
                    }
                    break;
                // 0x7a frames are 20 bytes, the 0x28-character length saveRealTemperature checks.
                case 0x7a://柜机温度
                    if (hexData.substring(i * 2).length() >= 0x28
                            && hexData.substring(i * 2 + 2, i * 2 + 8).toLowerCase().equals("efeefe")) {
                        String tempData = hexData.substring(i * 2, i * 2 + 0x28);

                        if (SerialOrderCheckUtil.checkSum(tempData)) {
                            onDataReceived(tempData, 0x14);
                            i = i + 0x14 - 1;
                            resultData = new StringBuilder();
                        } else {
                            resultData.append(hexData.substring(i * 2, i * 2 + 2));
                        }
                    } else {
                        resultData.append(hexData.substring(i * 2, i * 2 + 2));
                    }
                    break;
                // 0x7b frames are 213 bytes and can span several reads. Until all 0x1aa characters
                // are present, the type byte and what follows stay in the leftover.
                case 0x7b:
                    if (hexData.substring(i * 2).length() >= 0x1aa
                            && hexData.substring(i * 2 + 2, i * 2 + 8).toLowerCase().equals("efeefe")) {
                        String tempData = hexData.substring(i * 2, i * 2 + 0x1aa);
                        if (SerialOrderCheckUtil.checkSum(tempData)) {
                            onDataReceived(tempData, 0xd5);
                            i = i + 0xd5 - 1;
                            resultData = new StringBuilder();
                        } else {
                            resultData.append(hexData.substring(i * 2, i * 2 + 2));
                        }
                    } else {
                        resultData.append(hexData.substring(i * 2, i * 2 + 2));
                    }
                    break;
                // 0x7c frames are 26 bytes.
                case 0x7c:
                    if (hexData.substring(i * 2).length() >= 0x34
                            && hexData.substring(i * 2 + 2, i * 2 + 8).toLowerCase().equals("efeefe")) {
                        String tempData = hexData.substring(i * 2, i * 2 + 0x34);
                        if (SerialOrderCheckUtil.checkSum(tempData)) {
                            onDataReceived(tempData, 0x1a);
                            i = i + 0x1a - 1;
                            resultData = new StringBuilder();
                        } else {
                            resultData.append(hexData.substring(i * 2, i * 2 + 2));
                        }
                    } else {
                        resultData.append(hexData.substring(i * 2, i * 2 + 2));
                    }
                    break;
                // 0x7d frames are 22 bytes (0x2c characters), matching saveRealMachineState's
                // length check.
                case 0x7d://柜机运行状态信息
                    if (hexData.substring(i * 2).length() >= 0x2c
                            && hexData.substring(i * 2 + 2, i * 2 + 8).toLowerCase().equals("efeefe")) {
                        String tempData = hexData.substring(i * 2, i * 2 + 0x2c);
                        if (SerialOrderCheckUtil.checkSum(tempData)) {
                            onDataReceived(tempData, 0x16);
                            i = i + 0x16 - 1;
                            resultData = new StringBuilder();
                        } else {
                            resultData.append(hexData.substring(i * 2, i * 2 + 2));
                        }
                    } else {
                        resultData.append(hexData.substring(i * 2, i * 2 + 2));
                    }
                    break;
                // 0x7e frames are 6 bytes: i moves by 5, plus the loop's i++.
                case 0x7e:
                    if (hexData.substring(i * 2).length() >= 0xc
                            && hexData.substring(i * 2 + 2, i * 2 + 8).toLowerCase().equals("efeefe")) {
                        String tempData = hexData.substring(i * 2, i * 2 + 0xc);
                        if (SerialOrderCheckUtil.checkSum(tempData)) {
                            onDataReceived(tempData, 0x06);
                            i = i + 0x05;
                            resultData = new StringBuilder();
                        } else {
                            resultData.append(hexData.substring(i * 2, i * 2 + 2));
                        }
                    } else {
                        resultData.append(hexData.substring(i * 2, i * 2 + 2));
                    }
                    break;
                // 0x7f frames are 406 bytes (0x32c characters).
                case 0x7f:
                    if (hexData.substring(i * 2).length() >= 0x32c
                            && hexData.substring(i * 2 + 2, i * 2 + 8).toLowerCase().equals("efeefe")) {
                        String tempData = hexData.substring(i * 2, i * 2 + 0x32c);
                        if (SerialOrderCheckUtil.checkSum(tempData)) {
                            onDataReceived(tempData, 0x196);
                            i = i + 0x196 - 1;
                            resultData = new StringBuilder();
                        } else {
                            resultData.append(hexData.substring(i * 2, i * 2 + 2));
                        }
                    } else {
                        resultData.append(hexData.substring(i * 2, i * 2 + 2));
                    }
                    break;
                // 0x80 and 0x81 frames are 6 bytes each.
                case 0x80:
                    if (hexData.substring(i * 2).length() >= 0xc
                            && hexData.substring(i * 2 + 2, i * 2 + 8).toLowerCase().equals("efeefe")) {
                        String tempData = hexData.substring(i * 2, i * 2 + 0xc);
                        if (SerialOrderCheckUtil.checkSum(tempData)) {
                            onDataReceived(tempData, 0x06);
                            i = i + 0x05;
                            resultData = new StringBuilder();
                        } else {
                            resultData.append(hexData.substring(i * 2, i * 2 + 2));
                        }
                    } else {
                        resultData.append(hexData.substring(i * 2, i * 2 + 2));
                    }
                    break;
                case 0x81:
                    if (hexData.substring(i * 2).length() >= 0xc
                            && hexData.substring(i * 2 + 2, i * 2 + 8).toLowerCase().equals("efeefe")) {
                        String tempData = hexData.substring(i * 2, i * 2 + 0xc);
                        if (SerialOrderCheckUtil.checkSum(tempData)) {
                            onDataReceived(tempData, 0x06);
                            i = i + 0x05;
                            resultData = new StringBuilder();
                        } else {
                            resultData.append(hexData.substring(i * 2, i * 2 + 2));
                        }
                    } else {
                        resultData.append(hexData.substring(i * 2, i * 2 + 2));
                    }
                    break;
                // 0x82 frames are 8 bytes.
                case 0x82:
                    if (hexData.substring(i * 2).length() >= 0x10
                            && hexData.substring(i * 2 + 2, i * 2 + 8).toLowerCase().equals("efeefe")) {
                        String tempData = hexData.substring(i * 2, i * 2 + 0x10);
                        if (SerialOrderCheckUtil.checkSum(tempData)) {
                            onDataReceived(tempData, 0x08);
                            i = i + 0x07;
                            resultData = new StringBuilder();
                        } else {
                            resultData.append(hexData.substring(i * 2, i * 2 + 2));
                        }
                    } else {
                        resultData.append(hexData.substring(i * 2, i * 2 + 2));
                    }
                    break;
                // Byte 4 holds a data length n, and the frame is n + 6 bytes. Example: n = 5 gives
                // 5 * 2 + 12 = 22 characters, which is 11 bytes, and i moves by n + 5 = 10 before
                // the loop's i++.
                case 0x83://版本信息，长度由数据长度字节决定
                    if (hexData.substring(i * 2).length() >= 0x0a
                            && hexData.substring(i * 2 + 2, i * 2 + 8).toLowerCase().equals("efeefe")) {
                        // The earlier check for 0x0a characters guarantees that this length byte
                        // is present.
                        int dataLength = Integer.parseInt(hexData.substring(i * 2 + 8, i * 2 + 10), 16);
                        int packageLength = dataLength * 2 + 0x0c;
                        if (hexData.substring(i * 2).length() >= packageLength) {
                            String tempData = hexData.substring(i * 2, i * 2 + packageLength);
                            if (SerialOrderCheckUtil.checkSum(tempData)) {
                                onDataReceived(tempData, dataLength + 6);
                                i = i + dataLength + 5;
                                resultData = new StringBuilder();
                            } else {
                                resultData.append(hexData.substring(i * 2, i * 2 + 2));
                            }
                        } else {
                            resultData.append(hexData.substring(i * 2, i * 2 + 2));
                        }
                    } else {
                        resultData.append(hexData.substring(i * 2, i * 2 + 2));
                    }
                    break;
                // 0x84 frames are 8 bytes.
                case 0x84:
                    if (hexData.substring(i * 2).length() >= 0x10
                            && hexData.substring(i * 2 + 2, i * 2 + 8).toLowerCase().equals("efeefe")) {
                        String tempData = hexData.substring(i * 2, i * 2 + 0x10);
                        if (SerialOrderCheckUtil.checkSum(tempData)) {
                            onDataReceived(tempData, 0x08);
                            i = i + 0x07;
                            resultData = new StringBuilder();
                        } else {
                            resultData.append(hexData.substring(i * 2, i * 2 + 2));
                        }
                    } else {
                        resultData.append(hexData.substring(i * 2, i * 2 + 2));
                    }
                    break;
                // Byte 6 holds the coin count N, and each coin entry takes 6 bytes. The bill count
                // M follows the coin entries, and each bill entry also takes 6 bytes, so the frame
                // is 0x12 + 12N + 12M characters. Example: with N = 2 and M = 1, the bill count
                // sits at characters 38 to 40 and the frame is 18 + 24 + 12 = 54 characters, which
                // is 27 bytes.
                case 0x85://零钱信息，长度由硬币及纸币种类数决定
                    try {
                        if (hexData.substring(i * 2).length() >= 0x12//判断长度是否够
                                && hexData.substring(i * 2 + 2, i * 2 + 8).toLowerCase().equals("efeefe")//判断包头帧是否完整
                        ) {
                            // Enough characters must be present to read the bill count byte before
                            // the full length can be computed.
                            if (hexData.substring(i * 2).length() > 0x10 + Integer.parseInt(hexData.substring(i * 2 + 0x0c, i * 2 + 0x0e), 16) * 0x0c) {
                                int packageLength = 0x12 + Integer.parseInt(hexData.substring(i * 2 + 0x0e + Integer.parseInt(hexData.substring(i * 2 + 0x0c, i * 2 + 0x0e), 16) * 0x0c,
                                        i * 2 + 0x0e + Integer.parseInt(hexData.substring(i * 2 + 0x0c, i * 2 + 0x0e), 16) * 0x0c + 2), 16) * 0x0c
                                        + Integer.parseInt(hexData.substring(i * 2 + 0x0c, i * 2 + 0x0e), 16) * 0x0c;
                                if (hexData.substring(i * 2).length() >= packageLength) {

                                    String tempData = hexData.substring(i * 2, i * 2 + packageLength);
                                    if (SerialOrderCheckUtil.checkSum(tempData)) {
                                        onDataReceived(tempData, packageLength / 2);
                                        i = i + packageLength / 2 - 1;
                                        resultData = new StringBuilder();
                                    } else {
                                        resultData.append(hexData.substring(i * 2, i * 2 + 2));
                                    }
                                } else {
                                    resultData.append(hexData.substring(i * 2, i * 2 + 2));
                                }
                            } else {
                                resultData.append(hexData.substring(i * 2, i * 2 + 2));
                            }
                        } else {
                            resultData.append(hexData.substring(i * 2, i * 2 + 2));
                        }
                    } catch (Exception e) {
                        // Any exception while reading the counts keeps this byte, and scanning
                        // continues.
                        resultData.append(hexData.substring(i * 2, i * 2 + 2));
                    }
                    break;
                // 0x86 frames are 7 bytes, the 0x0e-character length saveMdbVersion checks.
                case 0x86:
                    if (hexData.substring(i * 2).length() >= 0x0e
                            && hexData.substring(i * 2 + 2, i * 2 + 8).toLowerCase().equals("efeefe")) {
                        String tempData = hexData.substring(i * 2, i * 2 + 0x0e);
                        if (SerialOrderCheckUtil.checkSum(tempData)) {
                            onDataReceived(tempData, 0x07);
                            i = i + 0x06;
                            resultData = new StringBuilder();
                        } else {
                            resultData.append(hexData.substring(i * 2, i * 2 + 2));
                        }
                    } else {
                        resultData.append(hexData.substring(i * 2, i * 2 + 2));
                    }
                    break;
                // 0x87 and 0x8b frames are 8 bytes each.
                case 0x87:
                case 0x8b:
                    if (hexData.substring(i * 2).length() >= 0x10
                            && hexData.substring(i * 2 + 2, i * 2 + 8).toLowerCase().equals("efeefe")) {
                        String tempData = hexData.substring(i * 2, i * 2 + 0x10);
                        if (SerialOrderCheckUtil.checkSum(tempData)) {
                            onDataReceived(tempData, 0x08);
                            i = i + 0x07;
                            resultData = new StringBuilder();
                        } else {
                            resultData.append(hexData.substring(i * 2, i * 2 + 2));
                        }
                    } else {
                        resultData.append(hexData.substring(i * 2, i * 2 + 2));
                    }
                    break;
                // Byte 4 is the DEX sub-code used by checkDexDate and byte 5 the data length n;
                // the frame is n + 7 bytes. Example: n = 0x10 gives 16 * 2 + 0x0e = 46 characters,
                // which is 23 bytes.
                case 0x88://dex数据，长度由数据长度字节决定
                    try {
                        if (hexData.substring(i * 2).length() >= 0x0c
                                && hexData.substring(i * 2 + 2, i * 2 + 8).toLowerCase().equals("efeefe")
                                && hexData.substring(i * 2).length() >= Integer.parseInt(hexData.substring(i * 2 + 0x0a, i * 2 + 0x0c), 16) * 2 + 0x0e) {
                            int packageLength = Integer.parseInt(hexData.substring(i * 2 + 0x0a, i * 2 + 0x0c), 16) * 2 + 0x0e;
                            String tempData = hexData.substring(i * 2, i * 2 + packageLength);
                            if (SerialOrderCheckUtil.checkSum(tempData)) {
                                onDataReceived(tempData, packageLength / 2);
                                i = i + packageLength / 2 - 1;
                                resultData = new StringBuilder();
                            } else {
                                resultData.append(hexData.substring(i * 2, i * 2 + 2));
                            }
                        } else {
                            resultData.append(hexData.substring(i * 2, i * 2 + 2));
                        }
                    } catch (Exception e) {
                        resultData.append(hexData.substring(i * 2, i * 2 + 2));
                    }
                    break;
                // 0x89 and 0x8a frames are 6 bytes each.
                case 0x89:
                case 0x8a:
                    if (hexData.substring(i * 2).length() >= 0x0c
                            && hexData.substring(i * 2 + 2, i * 2 + 8).toLowerCase().equals("efeefe")) {
                        String tempData = hexData.substring(i * 2, i * 2 + 0x0c);
                        if (SerialOrderCheckUtil.checkSum(tempData)) {
                            onDataReceived(tempData, 0x06);
                            i = i + 0x05;
                            resultData = new StringBuilder();
                        } else {
                            resultData.append(hexData.substring(i * 2, i * 2 + 2));
                        }
                    } else {
                        resultData.append(hexData.substring(i * 2, i * 2 + 2));
                    }
                    break;
                // Byte 4 selects the form. Codes 0 and 0xFF are fixed 7-byte start and end frames.
                // Code 1 carries a length byte n at byte 5 and is n + 7 bytes; for example, n =
                // 0x20 gives 39 bytes, which is 78 characters. Any other code is not matched.
                case 0x8c:
                    if (hexData.substring(i * 2).length() >= 0xe
                            && hexData.substring(i * 2 + 2, i * 2 + 8).toLowerCase().equals("efeefe")) {
                        int code = Integer.parseInt(hexData.substring(i * 2 + 8, i * 2 + 10), 16);
                        if (code == 0 || code == 255) {
                            String tempData = hexData.substring(i * 2, i * 2 + 0xe);
                            if (SerialOrderCheckUtil.checkSum(tempData)) {
                                onDataReceived(tempData, 0x07);
                                i = i + 0x06;
                                resultData = new StringBuilder();
                            } else {
                                resultData.append(hexData.substring(i * 2, i * 2 + 2));
                            }
                        } else if (code == 1) {
                            int packageLength = Integer.parseInt(hexData.substring(i * 2 + 0xa, i * 2 + 0xc), 16) + 7;
                            if (hexData.substring(i * 2).length() >= packageLength * 2) {
                                String tempData = hexData.substring(i * 2, i * 2 + packageLength * 2);
                                if (SerialOrderCheckUtil.checkSum(tempData)) {
                                    onDataReceived(tempData, packageLength);
                                    i = i + packageLength - 1;
                                    resultData = new StringBuilder();
                                } else {
                                    resultData.append(hexData.substring(i * 2, i * 2 + 2));
                                }
                            } else {
                                resultData.append(hexData.substring(i * 2, i * 2 + 2));
                            }
                        } else {
                            resultData.append(hexData.substring(i * 2, i * 2 + 2));
                        }
                    } else {
                        resultData.append(hexData.substring(i * 2, i * 2 + 2));
                    }
                    break;
                // 0x91 frames are 486 bytes (0x3cc characters).
                case 0x91:
                    if (hexData.substring(i * 2).length() >= 0x3cc
                            && hexData.substring(i * 2 + 2, i * 2 + 8).toLowerCase().equals("efeefe")) {
                        String tempData = hexData.substring(i * 2, i * 2 + 0x3cc);
                        if (SerialOrderCheckUtil.checkSum(tempData)) {
                            onDataReceived(tempData, 0x1e6);
                            i = i + 0x1e6 - 1;
                            resultData = new StringBuilder();
                        } else {
                            resultData.append(hexData.substring(i * 2, i * 2 + 2));
                        }
                    } else {
                        resultData.append(hexData.substring(i * 2, i * 2 + 2));
                    }
                    break;
                // 0x92 frames are 7 bytes.
                case 0x92:
                    if (hexData.substring(i * 2).length() >= 0x0e
                            && hexData.substring(i * 2 + 2, i * 2 + 8).toLowerCase().equals("efeefe")) {
                        String tempData = hexData.substring(i * 2, i * 2 + 0x0e);
                        if (SerialOrderCheckUtil.checkSum(tempData)) {
                            onDataReceived(tempData, 0x07);
                            i = i + 0x06;
                            resultData = new StringBuilder();
                        } else {
                            resultData.append(hexData.substring(i * 2, i * 2 + 2));
                        }
                    } else {
                        resultData.append(hexData.substring(i * 2, i * 2 + 2));
                    }
                    break;
                // Every other byte is kept, so leftover noise grows until a later frame matches
                // and clears it.
                default:
                    resultData.append(hexData.substring(i * 2, i * 2 + 2));
                    break;
            }

        }
        return resultData.toString();
    }

    /**
     * 接收到数据后的处理
     *
     * @param serialOrder   接收到的数据
     * @param orderDataLength 接收到的数据长度
     */
    private void onDataReceived(String serialOrder, int orderDataLength) {
        // Runs on the reader thread for each checksummed frame. It first re-arms the
        // lost-connection watchdog. It then takes one send-side action: write a queued command,
        // cancel a stage-1 retry, or acknowledge the frame. Last, it dispatches by type byte. Most
        // types are forwarded through notifySerialData, and database work for 0x7a, 0x83, 0x85 and
        // 0x8b is handed to mHandler instead of being done on this thread.
        if (TextUtils.isEmpty(serialOrder)) {
            return;
        }
        int type = Integer.parseInt(serialOrder.substring(0, 2), 16);
        logger.debug("receive <-- " + serialOrder);
        // Each frame pushes MSG_LOST_CONNECT back by SERIAL_LOST_DELAY_TIME, so the message only
        // fires after that long without a valid frame.
        mHandler.removeMessages(MSG_LOST_CONNECT);
        mHandler.sendEmptyMessageDelayed(MSG_LOST_CONNECT, SERIAL_LOST_DELAY_TIME);

        // A long 0x76 frame is the moment to transmit. The oldest queued command is written and is
        // removed only after a successful write, so a failed write is retried on the next such
        // frame. At most one command goes out per frame.
        if (sendOrderList != null
                && sendOrderList.size() > 0
                && Integer.parseInt(serialOrder.substring(0, 2), 16) == 0x76
                && serialOrder.length() > 6) {
            // sendOrderList can be replaced by event_notify_clear_serial_order on another thread;
            // holding one reference keeps the get and the remove on the same list.
            List<String> pendingOrders = sendOrderList;
            String curSendOrder = null;
            if (pendingOrders.size() > 0) {
                curSendOrder = pendingOrders.get(0);
            }
            boolean result = sendOrder(curSendOrder);
            if (result) {
                try {
                    if (pendingOrders.size() > 0) {
                        pendingOrders.remove(0);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } else if (serialOrder.toLowerCase().equals("760076")
                || serialOrder.toLowerCase().equals("76158b")) {
            if (setOrderFlag > 0 && mHandler != null) {
                mHandler.removeCallbacks(setOrderRunnable);
            }
        } else {
            // Once the handshake has started, every other frame is answered with an ack built from
            // its type byte. This includes long 0x76 frames that arrive while nothing is queued.
            if (waitSignFlag > 0) {
                sendOrder(SerialOrderUtil.createAckOrder(Integer.parseInt(serialOrder.substring(0, 2), 16), true));
            }
        }

        // Dispatch by type byte; the send-side step above has already run for every frame.
        switch (type) {
            case 0x76:
                // A 0x76 frame after 0x7f or 0x91 (flag 2) completes the handshake.
                if (waitSignFlag == 2) {
                    waitSignFlag = 3;
                } else if (waitSignFlag < 2) {
                    // A 0x76 frame before 0x7f or 0x91 restarts the handshake, and the frame is
                    // not forwarded.
                    waitSignFlag = 0;
                    break;
                }
                if (waitSignFlag == 3 && !isConnectSuccess) {
                    isConnectSuccess = true;
                }
                // checkDexAckResponse acts only on 6-character acks.
                if (isSyncDex) {
                    checkDexAckResponse(serialOrder);
                }
                //继续通知Activity
            case 0x74:
            // The 0x76 case has no break, so 0x76 frames fall through to these cases and are
            // forwarded like them.
            case 0x7b:
            case 0x7c:
            case 0x7e:
            case 0x80:
            case 0x81:
            case 0x82:
            case 0x87:
            case 0x89:
            case 0x8a:
            case 0x92:
                //通知Activity
                notifySerialData(serialOrder);
                break;
            // Swallowed-coin totals are saved and uploaded on this thread.
            case 0x77://吞币信息
                syncSwallowInfo(serialOrder);
                break;
            case 0x78://签到信息
                // Only the first sign-in is answered with "780078"; later sign-ins during the
                // handshake do not resend it.
                if (waitSignFlag == 0) {
                    waitSignFlag = 1;
                    sendOrder("780078");
                }
                // Each sign-in clears the serial error state, rebuilds the cabinet list and mode,
                // and forces the next 0x85 frame through. It also suspends 0x7d handling until an
                // aisle state frame arrives.
                changeSerialPortDateState("normal");
                dealSignDataOperation(serialOrder);
                curChangeInfo = "";
                canCheckMachineState = false;
                notifySerialData(serialOrder);//通知Activity
                break;
            case 0x79://柜机返回货道状态信息
                saveAisleStateInfo(serialOrder);
                canCheckMachineState = true;
                notifySerialData(serialOrder);//通知Activity
                break;
            // Temperature is saved on the handler thread and forwarded at once.
            case 0x7a://柜机温度
                if (mHandler != null) {
                    Message message = mHandler.obtainMessage();
                    message.what = MSG_SAVE_TEMPERATURE_VALUE;
                    message.obj = serialOrder;
                    mHandler.sendMessage(message);
                }
                //通知Activity
                notifySerialData(serialOrder);
                break;
            // Machine state frames are not forwarded through notifySerialData. They go out as the
            // door-state event, and only while canCheckMachineState is true.
            case 0x7d://柜机运行状态
                if (canCheckMachineState) {
                    saveRealMachineState(serialOrder);
                    sendMachineState(serialOrder);
                }
                break;
            // A 0x7f or 0x91 frame after the sign-in reply moves the handshake to step 2.
            case 0x7f:
            case 0x91:
                if (waitSignFlag == 1) {
                    waitSignFlag = 2;
                }
                //通知Activity
                notifySerialData(serialOrder);
                break;
            case 0x83://版本信息
                if (mHandler != null) {
                    Message message = mHandler.obtainMessage();
                    message.what = MSG_SAVE_VERSION_INFO;
                    message.obj = serialOrder;
                    mHandler.sendMessage(message);
                }
                break;
            // Only a change-money frame that differs from the last one is saved and forwarded.
            case 0x85://零钱信息
                if (!curChangeInfo.equals(serialOrder)) {
                    curChangeInfo = serialOrder;
                    if (mHandler != null) {
                        Message message = mHandler.obtainMessage();
                        message.what = MSG_SAVE_CHANGER_INFO;
                        message.obj = serialOrder;
                        mHandler.sendMessage(message);
                    }
                    notifySerialData(serialOrder);//通知Activity
                }
                break;
            case 0x86://mdb连接
                saveMdbVersion(serialOrder);
                break;
            // In audit export mode the DEX data goes to the screens; otherwise it is written to
            // the DEX file. In both modes, a sub-code 0xFF frame ends the sync.
            case 0x88://dex数据
                if (exportDexReport) {
                    notifySerialData(serialOrder);
                } else {
                    checkDexDate(serialOrder);
                }
                dealDexDataSendFinish(serialOrder);
                break;
            case 0x8b:
                if (mHandler != null) {
                    Message message = mHandler.obtainMessage();
                    message.what = MSG_SAVE_STORAGE_INFO;
                    message.obj = serialOrder;
                    mHandler.sendMessage(message);
                }
                //通知Activity
                notifySerialData(serialOrder);
                break;
            // Board parameter export frames are parsed on this thread.
            case 0x8c://板载参数导出
                parseParamExportData(serialOrder);
                break;
            default:
                break;
        }

    }

    //切换串口状态
    private void changeSerialPortDateState(String state) {
        // "normal" clears the whole preferences file; any other value is stored under the state
        // key. The watchdog writes "error", and every sign-in frame clears it.
        SharedPreferences sp = getSharedPreferences("sp_serial_port_date_error", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        if (!TextUtils.isEmpty(state) && state.equals("normal")) {
            editor.clear();
        } else {
            editor.putString("keys_serial_port_date_state", state);
        }
        editor.apply();
    }

    //获取主柜信息
    private void dealSignDataOperation(String dataInfo) {
        // Only full 0x6e-character sign-in frames are used. Seventeen cabinet flag bytes sit at
        // every other byte from byte 20, cabinet i's at characters 0x28 + 4i. Each non-zero flag
        // adds i to curCabinetIdList and updates that cabinet's stored variety. Bytes 7 and 8 give
        // the feature bits and the agreement version, which set twelve mode and the optional
        // feature settings and are posted as event_response_optional_feature.
        if (!TextUtils.isEmpty(dataInfo) && dataInfo.length() == 0x6e) {
            MachineConfigInfoOperation machineConfigInfoOperation = new MachineConfigInfoOperation(this);
            curCabinetIdList = new ArrayList<>();
            int flag = 0x11;
            for (int i = 0; i < flag; i++) {
                // Example: for i = 2 the flag is read from characters 48 to 50, which is byte 24.
                int cabinetFlag = Integer.parseInt(dataInfo.substring(0x28 + i * 4, 0x2a + i * 4), 16);
                if (cabinetFlag > 0) {
                    // The variety is saved only for cabinets that already have a config row; the
                    // id is added to the list in either case.
                    MachineConfigInfo cInfo = machineConfigInfoOperation.queryMachineConfigInfoWithCabinetId(new BigDecimal(i).longValue());
                    if (cInfo != null) {
                        cInfo.setCabinetVariety(cabinetFlag);
                        machineConfigInfoOperation.saveSingleMachineConfigInfo(cInfo);
                    }
                    curCabinetIdList.add(i);
                }
            }
            curAgreementVersion = Integer.parseInt(dataInfo.substring(0x10, 0x12), 16);
            optionalFeatureBits = Integer.parseInt(dataInfo.substring(0xe, 0x10), 16);
            // Version 0x17 or higher switches the parser and aisle decoding to twelve mode.
            isTwelveMode = curAgreementVersion >= 0x17;

            int cartMaxNum = FileUtil.getCartMaxNum(this);
            // Only a stored maximum of exactly 5 is lowered to 4, and only for versions below
            // 0x17.
            if (cartMaxNum >= 4 && curAgreementVersion < 0x17 && cartMaxNum == 5) {
                FileUtil.saveCartMaxNum(this, 4);
            }
            checkVmcOptionalParamInfoOperation();

            // Example: version 0x17 with bits 0x05 is posted as "23@5".
            EventMsg eventMsg = new EventMsg();
            eventMsg.setMsgVariety("event_response_optional_feature");
            eventMsg.setMsgValue(Integer.toString(curAgreementVersion) + "@" + Integer.toString(optionalFeatureBits));
            EventBus.getDefault().post(eventMsg);
        }
    }

    //保存实时温度值
    private void saveRealTemperature(String temperature) {
        // Runs on the handler thread for 0x28-character 0x7a frames. Byte 4 is the cabinet id, and
        // byte 10 selects which reading is stored: 1 picks byte 18, anything else byte 16. The
        // reading is decoded by conversionTemperature and saved as a whole-number double.
        if (TextUtils.isEmpty(temperature) || temperature.length() != 0x28) {
            return;
        }
        // A frame identical to the last stored one changes nothing.
        if (curTemperatureInfo.equals(temperature)) {
            return;
        }
        long cabinetFlag = Long.parseLong(temperature.substring(8, 0xa), 16);
        int cabinetTemperatureSignFlag = Integer.parseInt(temperature.substring(0x14, 0x16), 16);
        int cabinetTemperatureFlag = conversionTemperature(temperature.substring(0x20, 0x22));
        int cabinetTwoTemperatureFlag = conversionTemperature(temperature.substring(0x24, 0x26));

        RealMachineStateInfoOperation realMachineStateInfoOperation = new RealMachineStateInfoOperation(this);
        RealMachineStateInfo cInfo = realMachineStateInfoOperation.queryRealMachineStateInfoWithCabinetId(cabinetFlag);
        if (cInfo != null) {
            // The frame is remembered only when a row exists, so frames for cabinets without a row
            // are examined again each time.
            curTemperatureInfo = temperature;
            if (cabinetTemperatureSignFlag == 1) {
                cInfo.setRealCabinetTemperature(new BigDecimal(cabinetTwoTemperatureFlag)
                        .setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue());
            } else {
                cInfo.setRealCabinetTemperature(new BigDecimal(cabinetTemperatureFlag)
                        .setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue());
            }
            realMachineStateInfoOperation.saveRealMachineStateInfo(cInfo);
        }
    }

    //转换温度
    private static int conversionTemperature(String curTemperatureHexValue) {
        // Decodes sign and magnitude: the low seven bits are the value, and bit 7 makes it
        // negative. Example: "85" gives 0x85 & 0x7f = 5 with bit 7 set, so -5, while "05" gives 5.
        // This is not two's complement, so "FB" gives -123.
        int temperatureFlag = Integer.parseInt(curTemperatureHexValue, 16) & 0x7f;
        int resultTemperatureFlag = temperatureFlag;
        if ((Integer.parseInt(curTemperatureHexValue, 16) & 0x80) == 0x80) {
            resultTemperatureFlag = 0 - temperatureFlag;
        }
        return resultTemperatureFlag;
    }

    //保存取货口状态
    private void saveStorageInfo(String hexValue) {
        // Runs on the handler thread for 0x10-character 0x8b frames. Byte 4 is the port key and
        // bytes 5 and 6 the value; an unchanged value is skipped except in stage 0. Result flags 0
        // and 2 update the saved pick-up port map. In stage 0, the frame also counts as the reply
        // to the keep-out query and advances setOrderRunnable.
        if (storageMap == null) {
            storageMap = new HashMap<>();
        }

        if (TextUtils.isEmpty(hexValue) || hexValue.length() != 0x10) {
            return;
        }
        int storageKey = Integer.parseInt(hexValue.substring(0x8, 0xa), 16);
        String storageValue = hexValue.substring(0xa, 0xe);
        boolean needRefresh = true;
        if (storageMap.containsKey(storageKey)) {
            String tempStorgeValue = storageMap.get(storageKey);
            if (tempStorgeValue != null && tempStorgeValue.equals(storageValue)) {
                needRefresh = false;
            } else {
                storageMap.put(storageKey, storageValue);
            }
        } else {
            storageMap.put(storageKey, storageValue);
        }

        // In stage 0 every reply is handled, because each one moves the query loop on.
        if (setOrderFlag == 0) {
            needRefresh = true;
        }

        if (!needRefresh) {
            return;
        }

        int storageResultFlag = Integer.parseInt(hexValue.substring(0xa, 0xc), 16);
        int pickUpPortFlag = Integer.parseInt(hexValue.substring(0xc, 0xe), 16);
        // The port state is recorded only when byte 5 is 0 or 2.
        if (storageResultFlag == 0 || storageResultFlag == 2) {
            SharedPreferences sp = getSharedPreferences("sp_pick_up_port_state", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = sp.edit();

            // The map is kept as one JSON object string, so the entries for other ports survive
            // each update.
            String tempPickUpJsonString = sp.getString("keys_pick_up_port_state", "");
            JSONObject pickUpJsonObject = new JSONObject();
            if (!TextUtils.isEmpty(tempPickUpJsonString)) {
                JSONObject json = JSON.parseObject(tempPickUpJsonString);
                if (json != null) {
                    pickUpJsonObject = json;
                }
            }
            // Byte 6 equal to 1 is stored as pick_up_port_have; any other value is stored as
            // pick_up_port_nothing.
            pickUpJsonObject.put(Integer.toString(storageKey), pickUpPortFlag == 1 ?
                    "pick_up_port_have" : "pick_up_port_nothing");
            editor.putString("keys_pick_up_port_state", JSON.toJSONString(pickUpJsonObject));
            editor.apply();

        }
        // This is the same advance as setOrderRunnable's timeout branch. It runs on the same
        // handler thread, so the two never interleave. Removing the pending 1000 ms retry first
        // keeps the cabinet from being queried again.
        if (setOrderFlag == 0) {
            mHandler.removeCallbacks(setOrderRunnable);
            if (curCabinetIdList != null && (setOrderCount < curCabinetIdList.size())) {
                setOrderCount += 1;
                if (setOrderCount < curCabinetIdList.size()) {
                    setTimeoutCount = 0;
                } else {
                    setOrderFlag = 1;
                    setOrderCount = 0;
                    setTimeoutCount = 0;
                }
                mHandler.postDelayed(setOrderRunnable, 300);
            } else {
                setOrderFlag = 1;
                setOrderCount = 0;
                setTimeoutCount = 0;
                mHandler.postDelayed(setOrderRunnable, 300);
            }
        }
    }

    //保存货道信息
    private void saveAisleStateInfo(String aisleSearchInfo) {
        // Runs on the reader thread, and the frame length must match the current mode. Byte 4 is
        // the cabinet id, and parseAisleInfo turns the payload into a bit string. Each stored
        // aisle of that cabinet gets its own bit as its state. A cabinet with no stored aisles
        // changes nothing.
        if (TextUtils.isEmpty(aisleSearchInfo)) {
            return;
        }

        if (!isTwelveMode && aisleSearchInfo.length() == 0x26) {
            long cabinetId = Long.parseLong(aisleSearchInfo.substring(8, 0xa), 16);
            String bitCabinetAisleInfo = parseAisleInfo(aisleSearchInfo, false);
            if (TextUtils.isEmpty(bitCabinetAisleInfo)) {
                return;
            }
            AisleStateInfoOperation aisleStateInfoOperation = new AisleStateInfoOperation(this);
            // All aisles of the cabinet are updated and then saved in one call.
            List<AisleStateInfo> sInfoList = aisleStateInfoOperation.queryAllAisleStateInfoWithCabinetId(cabinetId);
            if (sInfoList != null && sInfoList.size() > 0) {
                for (int i = 0; i < sInfoList.size(); i++) {
                    AisleStateInfo stateInfo = sInfoList.get(i);
                    stateInfo.setAisleState(getCurAisleState(bitCabinetAisleInfo, stateInfo.getAisleNum(), false));
                    sInfoList.set(i, stateInfo);
                }
                aisleStateInfoOperation.saveAllAisleStateInfo(sInfoList);
            }
        } else if (isTwelveMode && aisleSearchInfo.length() == 0x2a) {
            long cabinetId = Long.parseLong(aisleSearchInfo.substring(8, 0xa), 16);
            String bitCabinetAisleInfo = parseAisleInfo(aisleSearchInfo, true);
            if (TextUtils.isEmpty(bitCabinetAisleInfo)) {
                return;
            }
            AisleStateInfoOperation aisleStateInfoOperation = new AisleStateInfoOperation(this);
            List<AisleStateInfo> sInfoList = aisleStateInfoOperation.queryAllAisleStateInfoWithCabinetId(cabinetId);
            if (sInfoList != null && sInfoList.size() > 0) {
                for (int i = 0; i < sInfoList.size(); i++) {
                    AisleStateInfo stateInfo = sInfoList.get(i);
                    stateInfo.setAisleState(getCurAisleState(bitCabinetAisleInfo, stateInfo.getAisleNum(), true));
                    sInfoList.set(i, stateInfo);
                }
                aisleStateInfoOperation.saveAllAisleStateInfo(sInfoList);
            }
        }
    }

    /**
     * Expands 13 payload bytes (normal mode, 104 bits) or 15 bytes (twelve mode, 120 bits),
     * starting at byte 5, into a string of '0' and '1' characters. Each byte gives eight
     * characters with the lowest bit first. Returns "" when the length does not match the mode.
     */
    private String parseAisleInfo(String aisleSearchInfo, boolean isTwelve) {
        if (TextUtils.isEmpty(aisleSearchInfo)) {
            return "";
        }
        if (!isTwelve && aisleSearchInfo.length() == 0x26) {
            StringBuilder aisleInfoBuilder = new StringBuilder();
            int cabinetAisleByteCount = 13;//单个柜机的货道编码信息所包含的字节数
            for (int i = 0; i < cabinetAisleByteCount; i++) {
                int byteFlag = Integer.parseInt(aisleSearchInfo.substring(0x0a + i * 2, 0x0c + i * 2), 16);
                // toBinaryString drops leading zeros, so sort pads each byte back to eight
                // characters.
                String bitStringInfo = Integer.toBinaryString(byteFlag);
                aisleInfoBuilder.append(sort(bitStringInfo.toCharArray()));
            }
            return aisleInfoBuilder.toString();
        } else if (isTwelve && aisleSearchInfo.length() == 0x2a) {
            StringBuilder aisleInfoBuilder = new StringBuilder();
            int cabinetAisleByteCount = 15;
            for (int i = 0; i < cabinetAisleByteCount; i++) {
                int byteFlag = Integer.parseInt(aisleSearchInfo.substring(0x0a + i * 2, 0x0c + i * 2), 16);
                String bitStringInfo = Integer.toBinaryString(byteFlag);
                aisleInfoBuilder.append(sort(bitStringInfo.toCharArray()));
            }
            return aisleInfoBuilder.toString();
        }
        return "";
    }

    /**
     * Turns a byte's binary digits into eight characters with the lowest bit first. The digits are
     * copied and padded with '0' to eight, then only the original digits are reversed. Example:
     * 0x06 gives "110", which is padded to "11000000" and reversed in its first three places to
     * "01100000", bit 0 first. Byte values keep the input at eight digits or fewer.
     */
    private String sort(char[] arr) {
        char[] array = arr;
        int len = arr.length;
        int arrMaxLen = 8;
        char[] newArr = new char[arrMaxLen];
        for (int i = 0; i < arrMaxLen; i++) {
            if (i > len - 1) {
                newArr[i] = '0';
            } else {
                newArr[i] = array[i];
            }
        }
        array = newArr;
        // 进行排序，前后位交换，即两头交换
        for (int i = 0; i < len / 2; i++) {
            char c = array[i];
            array[i] = array[len - 1 - i];
            array[len - 1 - i] = c;
        }
        String arrStr = "";
        for (int i = 0; i < arrMaxLen; i++) {
            arrStr += array[i];
        }
        return arrStr;
    }

    /**
     * Returns the bit for one aisle from parseAisleInfo's string, or 0 for empty input. In twelve
     * mode the aisle number's last two characters are read as hex row and column, and the index is
     * (row - 1) * 12 + column: "23" gives 15 and "1B" gives 11. In normal mode the number is
     * decimal and one-based: "15" reads character 14, and a three-character "115" also uses "15".
     * Normal-mode numbers containing a or b always return 0.
     */
    private int getCurAisleState(String cabinetAisleBinaryInfo, String aisleNum, boolean isTwelve) {
        if (TextUtils.isEmpty(cabinetAisleBinaryInfo) || TextUtils.isEmpty(aisleNum)) {
            return 0;
        }
        int aisleFlag = 0;
        if (isTwelve) {
            if (aisleNum.length() == 3) {
                aisleFlag = (Integer.parseInt(aisleNum.substring(1, 2), 16) - 1) * 12
                        + Integer.parseInt(aisleNum.substring(2, 3), 16);
            } else {
                aisleFlag = (Integer.parseInt(aisleNum.substring(0, 1), 16) - 1) * 12 +
                        Integer.parseInt(aisleNum.substring(1, 2), 16);
            }
            // Twelve mode uses the computed value as the index directly, without subtracting one.
            return Integer.parseInt(cabinetAisleBinaryInfo.substring(aisleFlag, aisleFlag + 1));
        } else {
            if (aisleNum.toLowerCase().contains("a") || aisleNum.toLowerCase().contains("b")) {
                return 0;
            }

            if (aisleNum.length() == 3) {
                aisleFlag = Integer.parseInt(aisleNum.substring(1, 3));
            } else {
                aisleFlag = Integer.parseInt(aisleNum);
            }
            return Integer.parseInt(cabinetAisleBinaryInfo.substring(aisleFlag - 1, aisleFlag));
        }
    }

    //保存版本号
    private void saveVersionInfo(String versionInfo) {
        // Runs on the handler thread for 0x83 frames. Byte 4 is a length that also counts the flag
        // and cabinet bytes, so the ASCII version text is length - 2 bytes starting at byte 7.
        // Byte 5 picks which of six version fields is set, and byte 6 is the cabinet id. Example:
        // length 7 gives 5 bytes, which is 10 hex characters from character 0xe. A new row gets id
        // cabinetId + 1. Afterwards the frame counts as the reply to the current stage-1 query.
        if (TextUtils.isEmpty(versionInfo)) {
            return;
        }
        int versionValueLength = (Integer.parseInt(versionInfo.substring(0x8, 0xa), 16) - 2) * 2;
        int versionFlag = Integer.parseInt(versionInfo.substring(0xa, 0xc), 16);
        long cabinetId = Long.parseLong(versionInfo.substring(0xc, 0xe), 16);
        String versionValue = StringUtil.convertHexToAsciiString(versionInfo.substring(0xe, 0xe + versionValueLength));

        SaleDeviceInfoOperation saleDeviceInfoOperation = new SaleDeviceInfoOperation(this);
        SaleDeviceInfo info = saleDeviceInfoOperation.querySaveSaleDeviceInfoWithCabinetId(cabinetId);
        if (info == null) {
            info = new SaleDeviceInfo();
            info.setId(cabinetId + 1);
            info.setCabinetId(cabinetId);
        }
        // Flags outside 1 to 6 still save the row, with no version field changed.
        if (versionFlag == 1) {
            info.setControlVersionValue(versionValue);
        } else if (versionFlag == 2) {
            info.setDriveVersionValue(versionValue);
        } else if (versionFlag == 3) {
            info.setLiftVersionValue(versionValue);
        } else if (versionFlag == 4) {
            info.setColdVersionValue(versionValue);
        } else if (versionFlag == 5) {
            info.setCoinChangeVersion(versionValue);
        } else if (versionFlag == 6) {
            info.setBillValidatorVersion(versionValue);
        }
        saleDeviceInfoOperation.saveSaleDeviceInfo(info);

        // This advance runs whatever setOrderFlag currently is. Posting after 300 ms starts the
        // next query, and reaching size * 6 returns to idle.
        if (curCabinetIdList != null && (setOrderCount < curCabinetIdList.size() * 6)) {
            setOrderCount += 1;
            if (setOrderCount < curCabinetIdList.size() * 6) {
                setTimeoutCount = 0;
                mHandler.postDelayed(setOrderRunnable, 300);
            } else {
                setOrderFlag = -1;
                setOrderCount = 0;
                setTimeoutCount = 0;
            }
        } else {
            setOrderFlag = -1;
            setOrderCount = 0;
            setTimeoutCount = 0;
        }
    }

    //同步吞币信息
    private void syncSwallowInfo(String swallowInfo) {
        // Runs on the reader thread for 0x18-character 0x77 frames. Bytes 4 and 5 are the current
        // value, bytes 6 to 9 the total and byte 10 the reset count, and they overwrite the single
        // default row. If a machine number is set, both values are divided by 100 to two places
        // and sent to the "merger" endpoint with an MD5 signature over the same parameters. The
        // result is only logged.
        if (TextUtils.isEmpty(swallowInfo) || swallowInfo.length() != 0x18) {
            return;
        }
        long realTimeValue = Long.parseLong(swallowInfo.substring(0x8, 0xc), 16);
        long allValue = Long.parseLong(swallowInfo.substring(0xc, 0x14), 16);
        int otherValue = Integer.parseInt(swallowInfo.substring(0x14, 0x16), 16);


        // A new object with the fixed default id replaces the stored row each time.
        SwallowCoinInfo sInfo = new SwallowCoinInfo();
        sInfo.setId(SwallowCoinInfoOperation.DEFAULT_ID);
        sInfo.setCurSwallowCoinValue(realTimeValue);
        sInfo.setResetNum(otherValue);
        sInfo.setTotalSwallowCoinValue(allValue);
        SwallowCoinInfoOperation swallowCoinInfoOperation = new SwallowCoinInfoOperation(this);
        swallowCoinInfoOperation.saveSwallowCoinInfo(sInfo);
        if (TextUtils.isEmpty(FileUtil.getMachineNum())) {
            return;
        }

        // The same timestamp string goes into both the signature and the parameters, so the two
        // match.
        String currentSysDate = DateUtil.DateToString(new Date(), DateUtil.DateStyle.YYYY_MM_DD_HH_MM_SS);
        // Example: a total of 1234 is sent as "12.34" and a current value of 5 as "0.05".
        String md5Sign = Md5Util.getSignWithArray(new String[]{"machine_num",
                        "merger_count",
                        "realtime_merger",
                        "time"},
                new String[]{FileUtil.getMachineNum(), new BigDecimal(allValue).divide(new BigDecimal(100),
                        2, RoundingMode.HALF_UP).toString(),
                        new BigDecimal(realTimeValue).divide(new BigDecimal(100), 2, RoundingMode.HALF_UP).toString(),
                        currentSysDate});
        Map<String, String> parameters = new HashMap<>();
        parameters.put("machine_num",
                FileUtil.getMachineNum());
        parameters.put("realtime_merger",
                new BigDecimal(realTimeValue).divide(new BigDecimal(100), 2, RoundingMode.HALF_UP).toString());
        parameters.put("merger_count",
                new BigDecimal(allValue).divide(new BigDecimal(100), 2, RoundingMode.HALF_UP).toString());
        parameters.put("time", currentSysDate);
        parameters.put("sign", md5Sign);

        OkHttpsUtil okHttpsUtil = new OkHttpsUtil();
        okHttpsUtil.sendPostRequest(OkHttpsUtil.getCurUsedMainHostName(curHostFlag),
                "merger",
                parameters, new OkHttpsUtil.CallBack() {
                    @Override
                    public void onSuccess(String response) {
                        logger.warn("merger success response = "
                                + (TextUtils.isEmpty(response) ? "null" : response));
                    }

                    @Override
                    public void onFailure(String errorMsg) {
                        logger.warn("merger fail msg = "
                                + (TextUtils.isEmpty(errorMsg) ? "null" : errorMsg));
                    }
                });
    }

    //保存零钱信息
    private void saveChangerInfo(String changerReceiveInfo) {
        // Runs on the handler thread for 0x85 frames, using the layout checked in dealSerialData.
        // Bytes 4 and 5 are the currency code. Each coin or bill entry is a 3-byte denomination
        // followed by a 3-byte count, and both are kept as decimal strings. The coin and bill
        // lists are stored on every SaleDeviceInfo row, or on a new default row when none exist.
        // The combined list is uploaded to "updateCoinNumber" when a machine number is set.
        if (TextUtils.isEmpty(changerReceiveInfo)) {
            return;
        }
        List<WebCoinNumber> coinInfoList = new ArrayList<>();
        List<WebCoinNumber> billInfoList = new ArrayList<>();
        String curGoodsCountryCode = changerReceiveInfo.substring(8, 0xc);
        String coinCountInfo = changerReceiveInfo.substring(0xc, 0xe);
        // The bill count sits right after the N coin entries, at characters 12N + 14 to 12N + 16.
        // With N = 2 that is characters 38 to 40.
        String billCountInfo = changerReceiveInfo.substring(Integer.parseInt(coinCountInfo, 16)
                * 12 + 14, Integer.parseInt(coinCountInfo, 16) * 12 + 16);
        if (Integer.parseInt(coinCountInfo, 16) > 0) {
            for (int i = 0; i < Integer.parseInt(coinCountInfo, 16); i++) {
                WebCoinNumber wInfo = new WebCoinNumber();
                // Coin i's denomination is the six characters from 0xe + 12i, and its count is the
                // next six.
                wInfo.setDenomination(Long.toString(Long.parseLong(changerReceiveInfo.substring(0xe + i * 12, 0xe + i * 12 + 6), 16)));
                wInfo.setCoin_number(Long.toString(Long.parseLong(changerReceiveInfo.substring(0xe + i * 12 + 6, 0xe + i * 12 + 12), 16)));
                wInfo.setBill_coin("coin");
                coinInfoList.add(wInfo);
            }
        }

        if (Integer.parseInt(billCountInfo, 16) > 0) {
            for (int i = 0; i < Integer.parseInt(billCountInfo, 16); i++) {
                WebCoinNumber wInfo = new WebCoinNumber();
                // Bill entries start two characters after the bill count, at 0x10 + 12N, so with N
                // = 2 the first bill's denomination is characters 40 to 46.
                wInfo.setDenomination(Long.toString(Long.parseLong(changerReceiveInfo.substring(0x10 + Integer.parseInt(coinCountInfo, 16) * 12 + i * 12, 0x16 + Integer.parseInt(coinCountInfo, 16) * 12 + i * 12), 16)));
                wInfo.setCoin_number(Long.toString(Long.parseLong(changerReceiveInfo.substring(0x16 + Integer.parseInt(coinCountInfo, 16) * 12 + i * 12, 0x1c + Integer.parseInt(coinCountInfo, 16) * 12 + i * 12), 16)));
                wInfo.setBill_coin("bill");
                billInfoList.add(wInfo);
            }
        }

        // Coins come first, then bills, in the uploaded list.
        List<WebCoinNumber> totalCoinChangeNumInfo = new ArrayList<>();
        if (coinInfoList.size() > 0) {
            totalCoinChangeNumInfo.addAll(coinInfoList);
        }
        if (billInfoList.size() > 0) {
            totalCoinChangeNumInfo.addAll(billInfoList);
        }

        logger.warn("changer info = " + JSON.toJSONString(totalCoinChangeNumInfo));

        SaleDeviceInfoOperation saleDeviceInfoOperation = new SaleDeviceInfoOperation(this);
        List<SaleDeviceInfo> saleDeviceInfoList = saleDeviceInfoOperation.queryAllSaveSaleDeviceInfo();
        // Every existing row gets the same currency and tube data, not only the row for cabinet 0.
        if (saleDeviceInfoList != null && saleDeviceInfoList.size() > 0) {
            for (int i = 0; i < saleDeviceInfoList.size(); i++) {
                SaleDeviceInfo info = saleDeviceInfoList.get(i);
                info.setBillValidatorCurrencyCode(curGoodsCountryCode);
                info.setBillValidatorBillCountInfo(JSON.toJSONString(billInfoList));
                info.setCoinChangerCurrencyCode(curGoodsCountryCode);
                info.setCoinChangerTubesInfo(JSON.toJSONString(coinInfoList));
                saleDeviceInfoOperation.saveSaleDeviceInfo(info);
            }
        } else {
            // With no rows yet, the data is kept on a default row for cabinet 0.
            SaleDeviceInfo info = new SaleDeviceInfo();
            info.setId(SaleDeviceInfoOperation.DEFAULT_ID);
            info.setCabinetId(0L);
            info.setBillValidatorCurrencyCode(curGoodsCountryCode);
            info.setBillValidatorBillCountInfo(JSON.toJSONString(billInfoList));
            info.setCoinChangerCurrencyCode(curGoodsCountryCode);
            info.setCoinChangerTubesInfo(JSON.toJSONString(coinInfoList));
            saleDeviceInfoOperation.saveSaleDeviceInfo(info);
        }

        if (TextUtils.isEmpty(FileUtil.getMachineNum())) {
            return;
        }

        String currentSysDate = DateUtil.DateToString(new Date(), DateUtil.DateStyle.YYYY_MM_DD_HH_MM_SS);
        // The signature covers the same country code, JSON data, machine number and time string
        // that are posted.
        String md5Sign = Md5Util.getSignWithArray(new String[]{"country_code",
                        "data",
                        "machine_num",
                        "update_time"},
                new String[]{curGoodsCountryCode, JSON.toJSONString(totalCoinChangeNumInfo),
                        FileUtil.getMachineNum(), currentSysDate});
        Map<String, String> parameters = new HashMap<>();
        parameters.put("machine_num",
                FileUtil.getMachineNum());
        parameters.put("country_code",
                curGoodsCountryCode);
        parameters.put("update_time",
                currentSysDate);
        parameters.put("data", JSON.toJSONString(totalCoinChangeNumInfo));
        parameters.put("sign", md5Sign);

        OkHttpsUtil okHttpsUtil = new OkHttpsUtil();
        okHttpsUtil.sendPostRequest(OkHttpsUtil.getCurUsedMainHostName(curHostFlag),
                "updateCoinNumber",
                parameters, new OkHttpsUtil.CallBack() {
                    @Override
                    public void onSuccess(String response) {
                        logger.warn("updateCoinNumber success response = "
                                + (TextUtils.isEmpty(response) ? "null" : response));
                    }

                    @Override
                    public void onFailure(String errorMsg) {
                        logger.warn("updateCoinNumber fail msg = "
                                + (TextUtils.isEmpty(errorMsg) ? "null" : errorMsg));
                    }
                });
    }

    //保存mdb版本号
    private void saveMdbVersion(String mdbVersionInfo) {
        // Runs on the reader thread for 14-character 0x86 frames. Byte 4 is the connection state,
        // stored as true only when it is 0, and byte 5 is the version number; both go into the
        // "sp_mdb_version" preferences.
        if (TextUtils.isEmpty(mdbVersionInfo) || mdbVersionInfo.length() != 0x0e) {
            return;
        }
        String mdbConnectState = mdbVersionInfo.substring(8, 0xa);
        String mdbVersionInfoFlag = mdbVersionInfo.substring(0xa, 0xc);

        if (TextUtils.isEmpty(mdbConnectState) || TextUtils.isEmpty(mdbVersionInfoFlag)) {
            return;
        }
        SharedPreferences sp = getSharedPreferences("sp_mdb_version", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putInt("keys_mdb_version_value", Integer.parseInt(mdbVersionInfoFlag, 16));
        editor.putBoolean("keys_mdb_connect_state", Integer.parseInt(mdbConnectState, 16) == 0);
        editor.apply();
    }

    //保存柜机运行状态信息
    private void saveRealMachineState(String machineStateInfo) {
        // Runs on the reader thread for 0x2c-character 0x7d frames, and identical repeats are
        // skipped. Bytes 4 to 7 give the work mode, machine state, bill state and coin state. They
        // are written to every stored state row or, with none stored, to a new row for each
        // configured cabinet. Work mode bit 0x4 also sets the watchdog delay.
        if (TextUtils.isEmpty(machineStateInfo) || machineStateInfo.length() != 0x2c) {
            return;
        }
        if (machineStateInfo.equals(curMachineRunInfo)) {
            return;
        }
        curMachineRunInfo = machineStateInfo;
        int machineWorkMode = Integer.parseInt(machineStateInfo.substring(8, 0xa), 16);
        int machineWorkState = Integer.parseInt(machineStateInfo.substring(0xa, 0xc), 16);
        int billWorkState = Integer.parseInt(machineStateInfo.substring(0xc, 0xe), 16);
        int coinWorkState = Integer.parseInt(machineStateInfo.substring(0xe, 0x10), 16);
        RealMachineStateInfoOperation realMachineStateInfoOperation = new RealMachineStateInfoOperation(this);
        List<RealMachineStateInfo> sInfoList = realMachineStateInfoOperation.queryAllRealMachineStateInfo();
        if (sInfoList != null && sInfoList.size() > 0) {
            for (int i = 0; i < sInfoList.size(); i++) {
                RealMachineStateInfo cInfo = sInfoList.get(i);
                cInfo.setMachineWorkMode(machineWorkMode);
                cInfo.setMachineState(machineWorkState);
                cInfo.setBillWorkState(billWorkState);
                cInfo.setCoinWorkState(coinWorkState);
                realMachineStateInfoOperation.saveRealMachineStateInfo(cInfo);
            }
        } else {
            // New rows use cabinet id + 1 as their id, the same scheme saveVersionInfo uses.
            MachineConfigInfoOperation machineConfigInfoOperation = new MachineConfigInfoOperation(this);
            List<MachineConfigInfo> machineConfigInfoList = machineConfigInfoOperation.queryAllMachineConfigInfo();
            if (machineConfigInfoList != null && machineConfigInfoList.size() > 0) {
                for (int i = 0; i < machineConfigInfoList.size(); i++) {
                    RealMachineStateInfo cInfo = new RealMachineStateInfo();
                    cInfo.setId(machineConfigInfoList.get(i).getCabinetId() + 1);
                    cInfo.setCabinetId(machineConfigInfoList.get(i).getCabinetId());
                    cInfo.setMachineWorkMode(machineWorkMode);
                    cInfo.setMachineState(machineWorkState);
                    cInfo.setBillWorkState(billWorkState);
                    cInfo.setCoinWorkState(coinWorkState);
                    realMachineStateInfoOperation.saveRealMachineStateInfo(cInfo);
                }
            }
        }

        // Example: work mode 0x05 has bit 0x4 set and gives a thirty-minute silence allowance;
        // 0x01 gives ten minutes.
        if ((machineWorkMode & 0x4) == 0x4) {
            SERIAL_LOST_DELAY_TIME = 1000 * 60 * 30;
        } else {
            SERIAL_LOST_DELAY_TIME = 1000 * 60 * 10;
        }
    }

    //通知柜门状态
    private void sendMachineState(String machineStateInfo) {
        // Posts the whole frame as event_machine_door_state; the watchdog also calls this with a
        // fixed frame string.
        if (TextUtils.isEmpty(machineStateInfo)) {
            return;
        }
        EventMsg eventMsg = new EventMsg();
        eventMsg.setMsgVariety("event_machine_door_state");
        eventMsg.setMsgValue(machineStateInfo);
        EventBus.getDefault().post(eventMsg);
    }

    //通知activity数据
    private void notifySerialData(String serialOrder) {
        // A 6-character 0x76 frame is an ack and goes out as event_serial_receive_response. Every
        // other frame goes out as event_serial_receive_data with its type byte as the action.
        if (TextUtils.isEmpty(serialOrder)) {
            return;
        }
        if (Integer.parseInt(serialOrder.substring(0, 2), 16) == 0x76 && serialOrder.length() == 6) {
            EventMsg eventMsg = new EventMsg();
            eventMsg.setMsgVariety("event_serial_receive_response");
            eventMsg.setMsgValue(serialOrder);
            EventBus.getDefault().post(eventMsg);
        } else {
            EventMsg eventMsg = new EventMsg();
            eventMsg.setMsgVariety("event_serial_receive_data");
            eventMsg.setAction(Integer.parseInt(serialOrder.substring(0, 2), 16));
            eventMsg.setMsgValue(serialOrder);
            EventBus.getDefault().post(eventMsg);
        }
    }

    //发送柜门状态信息
    private void sendMachineStateInfo(String machineStateFlag) {
        // Runs on the EventBus background thread for event_notify_machine_state. It posts the
        // given state flag to the "mark_door_state" function with the machine number and the
        // current time. Host, function name and body format come from OkHttpsUtil and curHostFlag.
        // Nothing is sent when no machine number is saved.
        if (TextUtils.isEmpty(machineStateFlag)) {
            return;
        }

        String curMachineNum = FileUtil.getMachineNum();
        if (TextUtils.isEmpty(curMachineNum)) {
            return;
        }

        Map<String, String> parameters = new HashMap<>();
        parameters.put("machineNum", curMachineNum);
        parameters.put("currentFlag", machineStateFlag);
        parameters.put("time",
                DateUtil.DateToString(new Date(), DateUtil.DateStyle.YYYY_MM_DD_HH_MM_SS));

        OkHttpsUtil okHttpsUtil = new OkHttpsUtil();

        String useFuncName = OkHttpsUtil.getCurUsedAppHostName(curHostFlag,
                OkHttpsUtil.checkSpecialHost("mark_door_state"));
        String useSpFuncName = "mark_door_state"
                + (curHostFlag == 3 ? ".do" : "");
        boolean bodyRequest = OkHttpsUtil.isStringBodyRequest(curHostFlag, "mark_door_state");
        okHttpsUtil.sendPostRequestWithAppHost(useFuncName, useSpFuncName, bodyRequest, parameters, null,
                new OkHttpsUtil.CallBack() {
                    @Override
                    public void onSuccess(String response) {
                        logger.warn("machine state success response = "
                                + (TextUtils.isEmpty(response) ? "null" : response));
                    }

                    @Override
                    public void onFailure(String errorMsg) {
                        logger.warn("machine state fail msg = "
                                + (TextUtils.isEmpty(errorMsg) ? "null" : errorMsg));
                    }
                });
    }

    //检测dex数据 保存
    private void checkDexDate(String dexData) {
        if (TextUtils.isEmpty(dexData)) {
            return;
        }
        // Byte 4 is the sub-code: 00 starts a file, 01 carries data and FF ends the sync. Other
        // codes are ignored.
        String serialCode = dexData.substring(8, 0xa).toUpperCase();
        String dateLength = dexData.substring(0xa, 0xc);
        switch (serialCode) {
            case "00":
                // A new timestamped name starts a new file, so each sync writes its own file.
                curDexFileName = "dex" + "_" + DateUtil.DateToString(new Date(), DateUtil.DateStyle.YYYYMMDDHHMMSS) + ".txt";
                break;
            case "01":
                if (TextUtils.isEmpty(curDexFileName)) {
                    return;
                }
                // Byte 5 is the chunk length in bytes. The chunk starts at character 0xc and is
                // converted to ASCII text before being written. A length of 0 writes nothing.
                int dataLength = Integer.parseInt(dateLength, 16);
                if (dataLength > 0) {
                    byte[] dataByte = StringUtil.hexStringToBytes(dexData.substring(0xc, 0xc + dataLength * 2));
                    String curDexData = StringUtil.convertHexToAsciiString(StringUtil.ByteArrToHex(dataByte, 0, dataLength));
                    logger.info("dex data = " + (curDexData != null ? curDexData : "null"));
                    FileUtil.saveDexDate(FileUtil.LOCAL_DEX_DATE_PATH, curDexFileName, curDexData);
                }
                break;
            // The end frame only counts after a start. It stops the sync and posts
            // event_update_dex "stop", and dealDexDataSendFinish also clears isSyncDex for the
            // same frame.
            case "FF":
                if (TextUtils.isEmpty(curDexFileName)) {
                    return;
                }
                new File(FileUtil.LOCAL_DEX_DATE_PATH + File.separator + curDexFileName).exists();
                isSyncDex = false;
                EventMsg eventMsg = new EventMsg();
                eventMsg.setMsgVariety("event_update_dex");
                eventMsg.setMsgValue("stop");
                EventBus.getDefault().post(eventMsg);
                break;
            default:
                break;
        }
    }

    //保存板载参数信息
    private void parseParamExportData(String paramData) {
        // Runs on the reader thread for 0x8c frames. Sub-code 00 prepares the board parameter
        // directory on external storage and deletes any old CONFIG.TXT. Sub-code 01 verifies one
        // text line and appends it, and 0xFF ends the export. The start and end post
        // event_get_board_param_state with false and true.
        if (TextUtils.isEmpty(paramData)) {
            return;
        }

        int exportType = Integer.parseInt(paramData.substring(8, 10), 16);
        if (exportType == 00) {
            logger.info("board param start export.");
            // The directory path is built from the external storage root. If the directory cannot
            // be created, the export is not started and later chunks are ignored.
            String usbSdPath = Environment.getExternalStorageDirectory().getAbsolutePath();
            if (TextUtils.isEmpty(usbSdPath)) {
                return;
            }
            File boardParamDir = new File(usbSdPath + File.separator + USBDiskUtil.BOARD_PARAM_DIR_PATH);
            if (!boardParamDir.exists()) {
                if (!boardParamDir.mkdirs()) {
                    return;
                }
            }

            curBoardParamFileDir = usbSdPath + File.separator + USBDiskUtil.BOARD_PARAM_DIR_PATH;
            // The CRC buffer is reset for each export.
            boardParamCrcContent = new StringBuilder();
            File boardParamFile = new File(curBoardParamFileDir + File.separator + "CONFIG.TXT");
            if (boardParamFile.exists()) {
                boardParamFile.delete();
            }

            EventMsg eventMsg = new EventMsg();
            eventMsg.setMsgVariety("event_get_board_param_state");
            eventMsg.setMsgValue(String.valueOf(false));
            EventBus.getDefault().post(eventMsg);
        } else if (exportType == 01) {
            // Chunks outside an export, and frames of 14 characters or fewer, are ignored.
            if (TextUtils.isEmpty(curBoardParamFileDir) || paramData.length() <= 0x0e) {
                return;
            }
            // The text is characters 0x0c up to the last byte, decoded to ASCII.
            String paramInfo = StringUtil.convertHexToAsciiString(paramData.substring(0x0c, paramData.length() - 0x02));
            int paramInfoLength = paramInfo.length();
            // Each line ends with a four-character CRC and one more character, and the CRC is
            // checked over everything before it. Example: a 20-character line is checked over
            // characters 0 to 14 against characters 15 to 18. Lines that fail are dropped without
            // being saved.
            if (DexCrc16Util.checkAuditDataCrcValue(StringUtil.ASCIIToHexString(paramInfo.substring(0, paramInfoLength - 5), 16),
                    paramInfo.substring(paramInfoLength - 5, paramInfoLength - 1))) {
                FileUtil.saveBoardParamDate(curBoardParamFileDir, "CONFIG.TXT", paramInfo);
                // Lines other than G85 add their checked text to the running buffer. The G85 line
                // carries the CRC of that whole buffer at characters 4 to 7.
                if (!paramInfo.substring(0, 3).equals("G85")) {
                    boardParamCrcContent = boardParamCrcContent.append(paramInfo.substring(0, paramInfoLength - 5));
                } else {
                    if (DexCrc16Util.checkAuditDataCrcValue(StringUtil.ASCIIToHexString(boardParamCrcContent.toString(), 16),
                            paramInfo.substring(4, 8))) {
                        logger.info("board param crc16 check success.");
                    } else {
                        // A failed overall CRC deletes the file written so far.
                        File boardParamFile = new File(curBoardParamFileDir + File.separator + "CONFIG.TXT");
                        if (boardParamFile.exists()) {
                            boardParamFile.delete();
                        }
                    }
                }
            }
        } else if (exportType == 0xff) {
            logger.info("board param end export.");
            EventMsg eventMsg = new EventMsg();
            eventMsg.setMsgVariety("event_get_board_param_state");
            eventMsg.setMsgValue(String.valueOf(true));
            EventBus.getDefault().post(eventMsg);

            // Clearing the directory makes later 0x8c chunks be ignored until the next start.
            curBoardParamFileDir = "";
        }

    }

    /**
     * 检测dex数据ACK响应
     */
    private void checkDexAckResponse(String serialOrder) {
        // Handles 6-character 0x76 acks during a DEX sync. Any such ack cancels the pending
        // resend. "760076" keeps the sync active to wait for data, while the other ack form ends
        // the sync with the matching stop event.
        if (!isSyncDex || TextUtils.isEmpty(serialOrder) || serialOrder.length() != 6) {
            return;
        }
        if (mHandler != null) {
            mHandler.removeCallbacks(sendOrderRunnable);
        }
        if (serialOrder.toLowerCase().equals("760076")) {
            logger.info("wait audit data.");
        } else {
            isSyncDex = false;

            if (exportDexReport) {
                exportDexReport = false;
                EventMsg eventMsg = new EventMsg();
                eventMsg.setMsgVariety("event_audit_report_state");
                eventMsg.setMsgValue("stop");
                EventBus.getDefault().post(eventMsg);//审计报告导出结束
            } else {
                EventMsg eventMsg = new EventMsg();
                eventMsg.setMsgVariety("event_update_dex");
                eventMsg.setMsgValue("stop");
                EventBus.getDefault().post(eventMsg);//同步dex结束
            }
        }
    }

    private void dealDexDataSendFinish(String serialData) {
        // Ends the sync on a 0x88 frame with sub-code 0xFF in either DEX mode, including audit
        // export, where checkDexDate is not called.
        if (!TextUtils.isEmpty(serialData) && serialData.length() >= 0x0a
                && Integer.parseInt(serialData.substring(0x8, 0xa), 16) == 0xff) {
            isSyncDex = false;
        }
    }

    //查询及更新当前设备可选功能
    private void checkVmcOptionalParamInfoOperation() {
        // Runs only for agreement version 0x17 or higher. It aligns two saved open/close settings
        // with the feature bits: bit 0x4 for age verification and bit 0x1 for lift multi-vend. An
        // empty saved value is left unchanged. Example: bits 0x05 open both, while bits 0x04 open
        // age verification and close lift multi-vend.
        if (curAgreementVersion < 0x17) {
            return;
        }
        String curAgeVerificationControlFunctionState = FileUtil.getSavedAgeVerificationControlFunctionState(this);
        if ((optionalFeatureBits & 0x4) == 0x4) {
            if (!TextUtils.isEmpty(curAgeVerificationControlFunctionState)
                    && curAgeVerificationControlFunctionState.equals("close")) {
                FileUtil.saveAgeVerificationFunctionValue(this,
                        "open");
            }
        } else {
            if (!TextUtils.isEmpty(curAgeVerificationControlFunctionState)
                    && curAgeVerificationControlFunctionState.equals("open")) {
                FileUtil.saveAgeVerificationFunctionValue(this,
                        "close");
            }
        }

        String savedLiftMultiVendControlFunctionState = FileUtil.getSavedLiftMultiVendControlFunctionState(this);
        if ((optionalFeatureBits & 0x1) == 0x1) {
            if (!TextUtils.isEmpty(savedLiftMultiVendControlFunctionState)
                    && savedLiftMultiVendControlFunctionState.equals("close")) {
                FileUtil.saveLiftMultiVendFunctionValue(this,
                        "open");
            }
        } else {
            if (!TextUtils.isEmpty(savedLiftMultiVendControlFunctionState)
                    && savedLiftMultiVendControlFunctionState.equals("open")) {
                FileUtil.saveLiftMultiVendFunctionValue(this,
                        "close");
            }
        }
    }

    /**
     * 接收EventBus事件
     *
     * @param eventMsg 事件信息
     */
    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    public void onEventMsg(EventMsg eventMsg) {
        // Runs on an EventBus background thread. Events with an empty type or value are ignored,
        // so requests such as event_check_sign must carry some value. Commands are only queued
        // here; the serial writes happen later on the reader thread.
        String msgVariety;//消息类型
        String msgValue;//消息说明
        if (eventMsg != null) {
            msgVariety = eventMsg.getMsgVariety();
            msgValue = eventMsg.getMsgValue();
            if (TextUtils.isEmpty(msgVariety) || TextUtils.isEmpty(msgValue)) {
                return;
            }
            if (msgVariety.equals("event_serial_send_data")) {
                if (sendOrderList == null) {
                    sendOrderList = new CopyOnWriteArrayList<>();
                }
                // Commands from any component wait here until onDataReceived writes them, one per
                // long 0x76 frame.
                sendOrderList.add(msgValue);
            } else if (msgVariety.equals("event_check_sign")) {
                EventMsg eventMsgTemp = new EventMsg();
                eventMsgTemp.setMsgVariety("event_check_sign_response");
                eventMsgTemp.setMsgValue(String.format("%s", isConnectSuccess));
                EventBus.getDefault().post(eventMsgTemp);
            } else if (msgVariety.equals("event_notify_machine_state")) {
                logger.warn("machineStateChange = " + JSON.toJSONString(msgValue));
                sendMachineStateInfo(msgValue);
            } else if (msgVariety.equals("event_deal_dex_data")) {
                // Starts a file-based DEX sync. The request is queued once now, and
                // sendOrderRunnable resends it after 1200 ms while unanswered, so up to four
                // requests go out in total.
                exportDexReport = false;

                isSyncDex = true;
                setOrderCount = 0;
                EventMsg eventMsgTemp = new EventMsg();
                eventMsgTemp.setMsgVariety("event_serial_send_data");
                eventMsgTemp.setMsgValue(SerialOrderUtil.createDexSyncOrder());
                EventBus.getDefault().post(eventMsgTemp);
                setTimeoutCount = 0;
                mHandler.removeCallbacks(sendOrderRunnable);
                mHandler.postDelayed(sendOrderRunnable, ORDER_SEND_DELAY);
            } else if (msgVariety.equals("event_notify_clear_serial_order")) {
                logger.info("clear serial order.");
                // Replacing the list drops every queued command; the volatile field makes the new
                // list visible to the reader thread.
                sendOrderList = new CopyOnWriteArrayList<>();
            } else if (msgVariety.equals("event_audit_report_state")) {
                // Only "start" is handled here; the "stop" this service itself posts under the
                // same event type is ignored when it arrives.
                if (msgValue.equals("start")) {
                    exportDexReport = true;

                    isSyncDex = true;
                    setOrderCount = 0;
                    setTimeoutCount = 0;
                    mHandler.removeCallbacks(sendOrderRunnable);
                    // The runnable is posted at once, so it makes the first request, and the audit
                    // export gets three sends in total.
                    mHandler.post(sendOrderRunnable);
                }
            } else if (msgVariety.equals("event_get_optional_feature")) {
                EventMsg eventMsgTemp = new EventMsg();
                eventMsgTemp.setMsgVariety("event_response_optional_feature");
                eventMsgTemp.setMsgValue(Integer.toString(curAgreementVersion) + "@" + Integer.toString(optionalFeatureBits));
                EventBus.getDefault().post(eventMsgTemp);
            } else if (msgVariety.equals("event_check_cur_optional_bits")) {
                checkVmcOptionalParamInfoOperation();
            } else if (msgVariety.equals("event_notify_host_name_change")) {
                curHostFlag = FileUtil.getSavedBackendHostValue(this);
            } else if (msgVariety.equals("event_load_lift_operation")) {

                // The query loop needs a completed handshake.
                if (!isConnectSuccess) {//获取连接状态
                    return;
                }

                // Starts stage 0 from the first cabinet with a fresh retry count.
                setOrderFlag = 0;
                setTimeoutCount = 0;
                setOrderCount = 0;
                mHandler.removeCallbacks(setOrderRunnable);
                mHandler.post(setOrderRunnable);
            }
        }
    }

    //串口读取数据
    private class ReadThread extends Thread {
        /**
         * Reads up to 4096 bytes per call, appends them as hex to the leftover from the previous
         * pass, and lets dealSerialData cut out frames and return the new leftover. The loop runs
         * until the thread is interrupted, the stream is missing or a read throws; the port is not
         * reopened afterwards.
         */
        @Override
        public void run() {
            super.run();

            String tempStr = "";
            int size;
            while (!isInterrupted()) {
                try {
                    byte[] buffer = new byte[4096];
                    if (mInputStream == null) {
                        return;
                    }
                    // read blocks until bytes arrive, so the interrupt check only runs between
                    // reads.
                    size = mInputStream.read(buffer);
                    if (size > 0) {
                        String receiveRage = StringUtil.ByteArrToHex(buffer, 0, size);
                        tempStr += receiveRage;
                        // Reassigning the leftover each pass carries an incomplete frame over to
                        // the next read.
                        tempStr = dealSerialData(tempStr);
                    }
                } catch (IOException e) {
                    // An IOException ends the reader thread; after that, frames are no longer
                    // received and the watchdog eventually fires.
                    e.printStackTrace();
                    return;
                }
            }
        }
    }

    /**
     * Runs on the main looper for messages sent by onDataReceived, the watchdog and the receiver.
     * The save methods it calls therefore share a thread with the retry runnables.
     */
    class MyHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            switch (msg.what) {
                case MSG_LOST_CONNECT:
                    logger.warn("serial_port error");
                    changeSerialPortDateState("error");
                    // Marks the port as failed and posts a fixed frame string as a door-state
                    // event, the same event type used for 0x7d frames.
                    sendMachineState("7DEFEEFE01800100000000000000000000000000FFD9");
                    break;
                case MSG_REBOOT_GUARD:
                    // GuardService is started through the application context on the handler
                    // thread.
                    getApplicationContext().startService(new Intent(getApplicationContext(),
                            GuardService.class));
                    break;
                case MSG_SAVE_TEMPERATURE_VALUE:
                    saveRealTemperature((String) msg.obj);
                    break;
                case MSG_SAVE_STORAGE_INFO:
                    saveStorageInfo((String) msg.obj);
                    break;
                case MSG_SAVE_VERSION_INFO:
                    saveVersionInfo((String) msg.obj);
                    break;
                case MSG_SAVE_CHANGER_INFO:
                    saveChangerInfo((String) msg.obj);
                    break;
            }
        }
    }

    /**
     * On each minute tick, looks for GuardService among the running services by its full class
     * name and asks the handler to start it when it is absent.
     */
    public class ServiceStateReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (!TextUtils.isEmpty(intent.getAction()) && intent.getAction().equals(Intent.ACTION_TIME_TICK)) {
                boolean isServiceRunning = false;
                ActivityManager manager = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
                // Integer.MAX_VALUE asks for every running service the system will report.
                for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
                    if ("com.nordatro.baixue.touch_bluesky.service.GuardService".equals(service.service.getClassName())) {
                        isServiceRunning = true;
                    }
                }
                logger.warn("serial_service check");
                if (!isServiceRunning) {
                    mHandler.sendEmptyMessage(MSG_REBOOT_GUARD);
                    logger.warn("guard_service reboot");
                }


            }
        }
    }

}
