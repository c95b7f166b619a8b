/*
 * onCreate registers a receiver for guard requests and forwarded log lines, a minute tick
 * receiver, a signal listener and an EventBus subscription, and onDestroy releases each of them.
 * Guard requests are answered by broadcasting the saved flags, and forwarded lines go to the
 * normal logger at their level. EventBus requests run the signal report or the sale control and
 * promotion checks with always set to true, while each minute tick runs both checks on a new
 * thread with always false. The two checks compare their result text with the last one posted,
 * held in curSaleControlValue and curPromotionValue, which the tick threads and the EventBus
 * background thread both update.
 */
package com.nordatro.baixue.touch_bluesky.service;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.IBinder;
import android.telephony.PhoneStateListener;
import android.telephony.SignalStrength;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.nordatro.baixue.touch_bluesky.mode.EventMsg;
import com.nordatro.baixue.touch_bluesky.mode.SignInfo;
import com.nordatro.baixue.touch_bluesky.util.DateUtil;
import com.nordatro.baixue.touch_bluesky.util.FileUtil;
import com.nordatro.baixue.touch_bluesky.util.LogBackUtil;
import com.nordatro.objectboxlib.operation.PromotionInfoOperation;
import com.nordatro.objectboxlib.operation.SaleControlInfoOperation;
import com.nordatro.objectboxlib.table.PromotionInfo;
import com.nordatro.objectboxlib.table.SaleControlInfo;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.slf4j.Logger;

/**
 * Answers the guard process with the feature flags and prints its log lines, and tells the sale
 * screen the network signal and which sale control rule and promotions apply now. Sale control
 * and promotions are checked again on every change notice and once a minute.
 */
public class MachineStateService extends Service {
    /**
     * Static and assigned in onCreate, so every member below that logs assumes onCreate has
     * already run.
     */
    private static Logger logger;
    /**
     * Kept so onDestroy can unregister it; the null check in onCreate stops a second registration
     * of the same receiver.
     */
    private GuardParamReceiver guardReceiver;
    private TimeTickReceiver timeTickReceiver;
    /**
     * Kept so onDestroy can stop its callbacks with LISTEN_NONE.
     */
    private PhoneStateListener phoneStateListener;
    /**
     * Last GSM signal (0-31, 99 unknown) reported by the phone listener.
     */
    private volatile int mobileSignValue = 99;
    /**
     * Last answers posted, so the minute check only posts when the rule or list changed.
     */
    private String curSaleControlValue = null;
    /**
     * Starts null, while a check always produces "null" text or JSON and never a null reference,
     * so the first minute tick after start always posts.
     */
    private String curPromotionValue = null;

    @Override
    public void onCreate() {
        super.onCreate();
        logger = LogBackUtil.getNormalLogger();
        logger.info("machine state service onCreate.");
        // Without this onEventMsg receives nothing; onDestroy unregisters it, and EventBus throws
        // if the same object is registered twice.
        EventBus.getDefault().register(this);

        if (guardReceiver == null) {
            guardReceiver = new GuardParamReceiver();
            // Both actions share one receiver. Replies sent by notifyGuardServiceControlParam use
            // the guard action too, so this service hears its own replies.
            IntentFilter filter = new IntentFilter("com.nordatro.touch.bluesky.guard_control_action");
            filter.addAction("com.nordatro.touch.bluesky.other_process_log_action");
            // Same rule as GuardService: not exported above API 33. The guard process shares this
            // app's uid, so its broadcasts still arrive.
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.TIRAMISU) {
                registerReceiver(guardReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
            } else {
                registerReceiver(guardReceiver, filter);
            }
        }
        if (timeTickReceiver == null) {
            timeTickReceiver = new TimeTickReceiver();
            // The system sends ACTION_TIME_TICK once a minute, and only to receivers registered in
            // code like this one.
            registerReceiver(timeTickReceiver, new IntentFilter(Intent.ACTION_TIME_TICK));
        }

        TelephonyManager telephonyManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
        if (telephonyManager != null) {
            // The callback runs on the main thread; mobileSignValue is volatile so notifySignValue
            // on the EventBus background thread sees the latest value.
            phoneStateListener = new PhoneStateListener() {
                @Override
                public void onSignalStrengthsChanged(SignalStrength signalStrength) {
                    super.onSignalStrengthsChanged(signalStrength);
                    if (signalStrength != null) {
                        mobileSignValue = signalStrength.getGsmSignalStrength();
                    }
                }
            };
            // A failure here is only logged, and mobileSignValue then stays 99.
            try {
                telephonyManager.listen(phoneStateListener, PhoneStateListener.LISTEN_SIGNAL_STRENGTHS);
            } catch (Exception e) {
                logger.warn("listen signal fail. reason = " + e.getMessage());
            }
        }

        // A guard process started before this service gets the flags now.
        notifyGuardServiceControlParam(this);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // START_STICKY asks the system to recreate the service after it is killed, which runs
        // onCreate and its registrations again; the start intent is not used.
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        logger.info("machine state service onDestroy.");
        // Each registration made in onCreate is undone here, the receivers only when their field
        // is set.
        EventBus.getDefault().unregister(this);
        if (guardReceiver != null) {
            unregisterReceiver(guardReceiver);
            guardReceiver = null;
        }
        if (timeTickReceiver != null) {
            unregisterReceiver(timeTickReceiver);
            timeTickReceiver = null;
        }
        TelephonyManager telephonyManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
        if (telephonyManager != null && phoneStateListener != null) {
            // LISTEN_NONE stops the signal callbacks for this listener.
            telephonyManager.listen(phoneStateListener, PhoneStateListener.LISTEN_NONE);
            phoneStateListener = null;
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Returns null, so the service can only be started, not bound.
        return null;
    }

    /**
     * Sends the guard process the current print ticket, relay lock and vendotek reader flags
     * ("open" or "close"), read from the saved settings.
     */
    public static void notifyGuardServiceControlParam(Context context) {
        // A null context is ignored rather than failing, as any caller can reach this public
        // static method.
        if (context == null) {
            return;
        }
        Intent intent = new Intent("com.nordatro.touch.bluesky.guard_control_action");
        // setPackage limits delivery to this app's own package, in line with the not-exported
        // registration.
        intent.setPackage(context.getPackageName());
        // "guard_receive" marks the broadcast as a reply, which GuardParamReceiver does not
        // answer; marking it "guard_get" would make each reply trigger another one.
        intent.putExtra("guard_control_param_state", "guard_receive");
        intent.putExtra("guard_control_param_ticket", FileUtil.getTicketControlValue(context));
        intent.putExtra("guard_control_param_relay", FileUtil.getSaveRelayLockControlFunctionState(context));
        // Each flag is read from the saved settings at send time, so a change reaches the guard on
        // its next request or the next call here.
        intent.putExtra("guard_control_vendotek_reader", FileUtil.getSavedVendotekReaderFunctionValue(context));
        context.sendBroadcast(intent);
    }

    class GuardParamReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Broadcasts without an action are dropped before the string comparisons below.
            if (intent == null || TextUtils.isEmpty(intent.getAction())) {
                return;
            }
            if (intent.getAction().equals("com.nordatro.touch.bluesky.guard_control_action")) {
                // Only the guard's request is answered; the guard_receive replies come back here
                // too and are ignored.
                String state = intent.getStringExtra("guard_control_param_state");
                if (!TextUtils.isEmpty(state) && state.equals("guard_get")) {
                    notifyGuardServiceControlParam(MachineStateService.this);
                }
            } else if (intent.getAction().equals("com.nordatro.touch.bluesky.other_process_log_action")) {
                // Missing extras arrive as null and are dropped inside recordProcessLog.
                recordProcessLog(intent.getStringExtra("log_tag"), intent.getStringExtra("log_level"),
                        intent.getStringExtra("log_data"));
            }
        }
    }

    // 打印其他进程发来的log
    private void recordProcessLog(String tag, String level, String content) {
        // A line missing its tag, level or text is dropped entirely, not logged in part.
        if (TextUtils.isEmpty(tag) || TextUtils.isEmpty(level) || TextUtils.isEmpty(content)) {
            return;
        }
        // For example tag "guard" and content "restart" give "guard : restart".
        String line = tag + " : " + content;
        if (level.equals("log_level_debug")) {
            logger.debug(line);
        } else if (level.equals("log_level_warn")) {
            logger.warn(line);
        } else if (level.equals("log_level_error")) {
            logger.error(line);
        } else {
            logger.info(line);
        }
    }

    class TimeTickReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Ignores anything but the tick, although the tick is the only action registered for
            // this receiver.
            if (intent == null || !Intent.ACTION_TIME_TICK.equals(intent.getAction())) {
                return;
            }
            // The database is read off the main thread.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    // false means a tick posts only when the rule or the promotion list differs
                    // from the last one posted.
                    checkSaleControlInfo(false);
                    checkPromotionInfo(false);
                }
            }).start();
        }
    }

    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    public void onEventMsg(EventMsg msg) {
        // A request needs a non-empty value even where the value is unused, so
        // event_get_sign_value with an empty value does nothing.
        if (msg == null || TextUtils.isEmpty(msg.getMsgVariety()) || TextUtils.isEmpty(msg.getMsgValue())) {
            return;
        }
        String msgVariety = msg.getMsgVariety();
        if (msgVariety.equals("event_get_sign_value")) {
            // ThreadMode.BACKGROUND never runs this on the main thread, so the connectivity and
            // wifi queries stay off it.
            notifySignValue();
        } else if (msgVariety.equals("event_check_sale_control_info")) {
            // Both the check request and a sale work change force a post, so the asker gets an
            // answer even when the rule is unchanged.
            checkSaleControlInfo(true);
        } else if (msgVariety.equals("event_change_sale_work")) {
            checkSaleControlInfo(true);
        } else if (msgVariety.equals("event_check_promotion_info")) {
            // As for sale control, both events post the list even when it is unchanged.
            checkPromotionInfo(true);
        } else if (msgVariety.equals("event_change_promotion")) {
            checkPromotionInfo(true);
        }
    }

    /**
     * signVariety 1 mobile (MobileVariety 2/3/4 for 2G/3G/4G, signValue the GSM level 0-31),
     * 2 wifi (signValue rssi + 95), 3 ethernet, 0 no network.
     */
    private void notifySignValue() {
        // Fields not set below keep SignInfo's defaults, so no network and ethernet carry only
        // signVariety.
        SignInfo info = new SignInfo();
        ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing connectivity manager counts as no network.
        NetworkInfo networkInfo = connectivityManager == null ? null : connectivityManager.getActiveNetworkInfo();
        if (networkInfo == null || !networkInfo.isConnected()) {
            info.setSignVariety(0);
        } else if (networkInfo.getType() == ConnectivityManager.TYPE_WIFI) {
            info.setSignVariety(2);
            WifiManager wifiManager = (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            // For example an rssi of -60 gives 35; with no wifi manager or connection info the
            // fallback of -127 gives -32.
            int rssi = wifiManager == null || wifiManager.getConnectionInfo() == null ? -127 : wifiManager.getConnectionInfo().getRssi();
            info.setSignValue(rssi + 95);
        } else if (networkInfo.getType() == ConnectivityManager.TYPE_MOBILE) {
            info.setSignVariety(1);
            info.setMobileVariety(getMobileVariety(networkInfo.getSubtype()));
            // 99 until the listener's first callback, and for good when listening failed.
            info.setSignValue(mobileSignValue);
        } else if (networkInfo.getType() == ConnectivityManager.TYPE_ETHERNET) {
            info.setSignVariety(3);
        } else {
            info.setSignVariety(0);
        }
        EventMsg msg = new EventMsg();
        msg.setMsgVariety("event_sign_value");
        // This service also receives the posted message, but onEventMsg has no branch for
        // event_sign_value, so nothing loops.
        msg.setMsgValue(JSON.toJSONString(info));
        EventBus.getDefault().post(msg);
    }

    /**
     * Maps a mobile subtype to 2, 3 or 4; any subtype not listed, unknown included, returns 0.
     */
    private static int getMobileVariety(int networkType) {
        switch (networkType) {
            case TelephonyManager.NETWORK_TYPE_GPRS:
            case TelephonyManager.NETWORK_TYPE_EDGE:
            case TelephonyManager.NETWORK_TYPE_CDMA:
            case TelephonyManager.NETWORK_TYPE_1xRTT:
            case TelephonyManager.NETWORK_TYPE_IDEN:
                return 2;
            case TelephonyManager.NETWORK_TYPE_UMTS:
            case TelephonyManager.NETWORK_TYPE_EVDO_0:
            case TelephonyManager.NETWORK_TYPE_EVDO_A:
            case TelephonyManager.NETWORK_TYPE_EVDO_B:
            case TelephonyManager.NETWORK_TYPE_HSDPA:
            case TelephonyManager.NETWORK_TYPE_HSUPA:
            case TelephonyManager.NETWORK_TYPE_HSPA:
            case TelephonyManager.NETWORK_TYPE_HSPAP:
            case TelephonyManager.NETWORK_TYPE_EHRPD:
                return 3;
            case TelephonyManager.NETWORK_TYPE_LTE:
                return 4;
            default:
                return 0;
        }
    }

    /**
     * Posts the rule in force now, or "null". Among the valid rules whose day and HH:mm window
     * hold now, a sale ban (mode 20) wins over other modes. always=false posts only a change.
     */
    private void checkSaleControlInfo(boolean always) {
        SaleControlInfo curInfo = null;
        // Reads all rules on every call; a null list leaves curInfo null and posts "null".
        List<SaleControlInfo> list = new SaleControlInfoOperation(this).queryAllSaleControlInfo();
        if (list != null) {
            for (SaleControlInfo info : list) {
                // Rules with isValid other than 1, or outside their day and time, are never
                // chosen.
                if (info == null || info.getIsValid() != 1 || !isSaleControlInForce(info)) {
                    continue;
                }
                // The first rule in list order is kept unless a later one is mode 20 while the
                // kept one is not; for example modes 10, 20, 20 pick the first mode 20 rule, and
                // modes 10, 30 pick the mode 10 rule.
                if (curInfo == null || (curInfo.getControlMode() != 20 && info.getControlMode() == 20)) {
                    curInfo = info;
                }
            }
        }
        // "null" text rather than a null reference gives listeners a value to read and keeps the
        // comparison below working.
        String value = curInfo == null ? "null" : JSON.toJSONString(curInfo);
        if (!always && value.equals(curSaleControlValue)) {
            return;
        }
        // The cache is updated before posting, and only when a post happens.
        curSaleControlValue = value;
        EventMsg msg = new EventMsg();
        msg.setMsgVariety("event_check_sale_control_info_response");
        msg.setMsgValue(value);
        EventBus.getDefault().post(msg);
    }

    /**
     * weekendValue is "ALL" or seven characters, Monday to Sunday, where '1' marks a day the rule
     * applies. startTime and endTime are HH:mm; an end before the start runs past midnight, and
     * missing or equal times cover the whole day.
     */
    private static boolean isSaleControlInForce(SaleControlInfo info) {
        // One instant serves both the day test and the time test.
        Date now = new Date();
        String weekend = info.getWeekendValue();
        if (!TextUtils.isEmpty(weekend) && !weekend.equalsIgnoreCase("ALL")) {
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(now);
            // Calendar counts Sunday as 1; the mask starts on Monday.
            int index = (calendar.get(Calendar.DAY_OF_WEEK) + 5) % 7;
            // A mask too short for today's index counts as the rule not applying.
            if (weekend.length() <= index || weekend.charAt(index) != '1') {
                return false;
            }
        }
        String start = info.getStartTime();
        String end = info.getEndTime();
        // For example a rule from 08:00 to 08:00, or one lacking an end time, applies all day.
        if (DateUtil.StringToDate(start, DateUtil.DateStyle.HH_MM) == null
                || DateUtil.StringToDate(end, DateUtil.DateStyle.HH_MM) == null || start.equals(end)) {
            return true;
        }
        String curTime = DateUtil.DateToString(now, DateUtil.DateStyle.HH_MM);
        boolean afterStart = !DateUtil.checkDateComparison(curTime, start, DateUtil.DateStyle.HH_MM);
        boolean beforeEnd = DateUtil.checkDateComparison(curTime, end, DateUtil.DateStyle.HH_MM);
        // With 08:00 to 18:00 the start precedes the end and both tests must hold; with 22:00 to
        // 06:00 it does not, so 23:30 passes by afterStart and 05:00 by beforeEnd, while 12:00
        // fails both.
        if (DateUtil.checkDateComparison(start, end, DateUtil.DateStyle.HH_MM)) {
            return afterStart && beforeEnd;
        }
        return afterStart || beforeEnd;
    }

    /**
     * Posts the promotions running now as a JSON list, or "null" when none run. A promotion runs
     * from its start to its stop time (yyyy-MM-dd HH:mm:ss or yyyy-MM-dd); a time that cannot be
     * read leaves that side open.
     */
    private void checkPromotionInfo(boolean always) {
        // Collected in query order, so the posted JSON follows the database order.
        List<PromotionInfo> curList = new ArrayList<>();
        List<PromotionInfo> list = new PromotionInfoOperation(this).queryAllPromotionInfo();
        if (list != null) {
            Date now = new Date();
            for (PromotionInfo info : list) {
                if (info == null) {
                    continue;
                }
                // Only the stop side passes true, so a bare stop date reaches to the end of its
                // day while a bare start date begins at its first moment.
                Date start = parsePromotionTime(info.getPromotionStartTime(), false);
                Date stop = parsePromotionTime(info.getPromotionStopTime(), true);
                // The start is inclusive and the stop exclusive, so exactly at the stop time the
                // promotion no longer runs.
                if ((start == null || !now.before(start)) && (stop == null || now.before(stop))) {
                    curList.add(info);
                }
            }
        }
        // The text depends on the list order and every field, so an edit to any field of a running
        // promotion also counts as a change.
        String value = curList.isEmpty() ? "null" : JSON.toJSONString(curList);
        if (!always && value.equals(curPromotionValue)) {
            return;
        }
        // As in checkSaleControlInfo, the cache changes only when a post happens.
        curPromotionValue = value;
        EventMsg msg = new EventMsg();
        msg.setMsgVariety("event_check_promotion_info_response");
        msg.setMsgValue(value);
        EventBus.getDefault().post(msg);
    }

    private static Date parsePromotionTime(String time, boolean isStop) {
        // The full format is tried first; text matching neither returns null, which the caller
        // treats as an open side.
        Date date = DateUtil.StringToDate(time, DateUtil.DateStyle.YYYY_MM_DD_HH_MM_SS);
        if (date == null) {
            date = DateUtil.StringToDate(time, DateUtil.DateStyle.YYYY_MM_DD);
            // A bare stop date includes that whole day.
            if (date != null && isStop) {
                // Adds 24 hours in milliseconds to the parsed start of that day.
                date = new Date(date.getTime() + 24L * 60 * 60 * 1000);
            }
        }
        return date;
    }
}
