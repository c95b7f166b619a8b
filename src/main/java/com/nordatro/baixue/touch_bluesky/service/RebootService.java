/*
 * Both triggers post MSG_START_REBOOT_OPERATION to MyHandler, which broadcasts a reboot-state
 * intent, stops WebSocketService and schedules MSG_REBOOT_MACHINE; that message sends the reboot
 * broadcast. The enable flag and the reboot time are read only in onCreate, so a changed setting
 * takes effect only after the service is recreated. The event path does not check either setting.
 */
package com.nordatro.baixue.touch_bluesky.service;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;

import com.nordatro.baixue.touch_bluesky.mode.EventMsg;
import com.nordatro.baixue.touch_bluesky.util.DateUtil;
import com.nordatro.baixue.touch_bluesky.util.FileUtil;
import com.nordatro.baixue.touch_bluesky.util.LogBackUtil;

import java.util.Date;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.slf4j.Logger;

/**
 * Reboots the machine at a saved daily time or on an event_machine_reboot_order event. It first stops
 * WebSocketService and then waits 90 seconds.
 */
public class RebootService extends Service {

    private MyHandler mHandler;

    private static final int MSG_START_REBOOT_OPERATION = 1;
    private static final int MSG_REBOOT_MACHINE = 2;

    private TimeTickBroadcastReceiver tReceiver;

    private static Logger logger;

    /**
     * Compared as text against the current time formatted with DateUtil's HH_MM style, so it must
     * be saved in exactly that format to ever match.
     */
    private String rebootTime = "";

    /**
     * Reboot on time is enabled only when the saved control value is 0.
     */
    private boolean isEnableAppReboot = true;

    @Override
    public void onCreate() {
        super.onCreate();
        logger = LogBackUtil.getNormalLogger();
        logger.debug("RebootService onCreate.");
        mHandler = new MyHandler();

        EventBus.getDefault().register(this);

        isEnableAppReboot = FileUtil.getSavedAppRebootControlValue(this) == 0;
        rebootTime = FileUtil.getSavedAppRebootTimeValue(this);

        if (tReceiver == null) {
            tReceiver = new TimeTickBroadcastReceiver();
            IntentFilter filter = new IntentFilter(Intent.ACTION_TIME_TICK);
            this.registerReceiver(tReceiver, filter);
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        EventBus.getDefault().unregister(this);

        if (tReceiver != null) {
            unregisterReceiver(tReceiver);
            tReceiver = null;
        }
    }

    /**
     * 定时广播，到达设定的重启时间时开始重启操作
     */
    class TimeTickBroadcastReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null) {
                String action = intent.getAction();
                if (action != null) {
                    if (action.equals(Intent.ACTION_TIME_TICK)) {
                        // ACTION_TIME_TICK fires once a minute, so a matching time normally starts
                        // the reboot sequence once per day.
                        String strNowTime = DateUtil.DateToString( new Date(), DateUtil.DateStyle.HH_MM);
                        if (rebootTime != null) {
                            if (isEnableAppReboot) {
                                if (strNowTime.equals(rebootTime)) {// 如果到了app重启时间
                                    mHandler.sendEmptyMessage(MSG_START_REBOOT_OPERATION);
                                }
                            }

                        }
                    }
                }
            }
        }
    }


    /**
     * mHandler
     */
    class MyHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case MSG_START_REBOOT_OPERATION:// 开始重启的相关操作
                    Intent intent = new Intent("com.nordatro.touch.bluesky.reboot_state");
                    // The "noReboot" state is broadcast before WebSocketService is stopped.
                    intent.putExtra("reboot_web_socket_state", "noReboot");
                    sendBroadcast(intent);
                    getApplicationContext().stopService(new Intent(getApplicationContext(), WebSocketService.class));
                    logger.error("reboot : reboot start delay.");
                    // Removing any pending reboot message first means a repeated trigger restarts
                    // the 90-second wait instead of scheduling a second reboot broadcast.
                    removeMessages(MSG_REBOOT_MACHINE);
                    sendEmptyMessageDelayed(MSG_REBOOT_MACHINE, 90 * 1000);
                    break;
                case MSG_REBOOT_MACHINE:// 发送机器重启广播
                    logger.error("reboot : send reboot order");
                    reboot();
                    break;
            }
        }
    }


    private void reboot() {
        Intent intent = new Intent("com.fourfaith.reboot");
        sendBroadcast(intent);
    }

    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    public void onMessageEvent(EventMsg msg) {
        if (msg != null) {
            String strMsgVariety = msg.getMsgVariety();
            String strMsgValue = msg.getMsgValue();
            if (strMsgVariety != null && !strMsgVariety.isEmpty()) {
                if (strMsgValue != null && !strMsgValue.isEmpty()) {
                    // This path requires a non-empty message value, but the value's content is not
                    // read.
                    if (strMsgVariety.equals("event_machine_reboot_order")) {
                        logger.error("rebootOrder : receive");
                        if (mHandler != null) {
                            mHandler.sendEmptyMessage(MSG_START_REBOOT_OPERATION);
                        }
                    }

                }
            }
        }
    }
}
