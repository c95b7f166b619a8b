/*
 * Background service that moves the foreground screen to sale, pause or management mode based on
 * door-state frames received over EventBus. onEventMsg dispatches by event type: state frames go
 * to dealStateValue, and other events toggle the isCanUsed gate or force management or sale mode.
 * Each switch reads the top activity's short class name, starts the target activity in a new task
 * and posts an event naming the previous screen. For sale or management it also updates the shared
 * MachineStateConstants flag. onCreate registers with EventBus so events can arrive, and onDestroy
 * unregisters.
 */
package com.nordatro.baixue.touch_bluesky.service;

import android.app.ActivityManager;
import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.text.TextUtils;

import com.nordatro.baixue.touch_bluesky.MainActivity;
import com.nordatro.baixue.touch_bluesky.activity.ManagerActivity;
import com.nordatro.baixue.touch_bluesky.activity.PauseActivity;
import com.nordatro.baixue.touch_bluesky.constant.MachineStateConstants;
import com.nordatro.baixue.touch_bluesky.mode.EventMsg;
import com.nordatro.baixue.touch_bluesky.util.LogBackUtil;
import com.nordatro.baixue.touch_bluesky.util.StringUtil;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.slf4j.Logger;

import java.util.List;

public class DoorStateService extends Service {
    private MyHandler mHandler;
    private boolean isCanUsed = true;
    /**
     * Last processed frame; a frame equal to it is skipped, so each distinct state triggers at
     * most one switch.
     */
    private String curStateValue = "";
    private static Logger logger;
    /**
     * Short class names relative to the package, matching what getRunningActivity returns, e.g.
     * ".activity.PauseActivity".
     */
    public static final String PAUSE_ACTIVITY = ".activity.PauseActivity";
    public static final String MANAGER_ACTIVITY = ".activity.ManagerActivity";
    public static final String MAIN_ACTIVITY = ".MainActivity";
    public static final String LOAD_ACTIVITY = ".activity.LoadActivity";

    @Override
    public void onCreate() {
        super.onCreate();
        logger = LogBackUtil.getNormalLogger();
        logger.info("door state service onCreate.");
        mHandler = new MyHandler();
        curStateValue = "";
        isCanUsed = true;
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        logger.info("door state service onDestroy.");
        EventBus.getDefault().unregister(this);
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Started, not bound; no binder is offered.
        return null;
    }

    /**
     * 获取当前正在运行的Activity
     */
    private String getRunningActivity() {
        ActivityManager manager = ((ActivityManager) getSystemService(ACTIVITY_SERVICE));
        List<ActivityManager.RunningTaskInfo> runningTaskInfos = manager.getRunningTasks(1);
        ActivityManager.RunningTaskInfo runningActivityInfo = runningTaskInfos.get(0);
        ComponentName topActivity = runningActivityInfo.topActivity;
        String className = topActivity.getShortClassName();
        logger.info("run activity = " + className);
        return className;
    }

    private void dealStateValue(String stateValue) {
        if (!TextUtils.isEmpty(stateValue)) {
            if (stateValue.length() == 44) {
                // The frame is stored before decoding, so a frame that leads to no switch is still
                // remembered and ignored when repeated.
                if (!curStateValue.equals(stateValue)) {
                    curStateValue = stateValue;
                    String className = getRunningActivity();
                    // Same decoding as the receiver: characters 8–9 as a hex byte turned into a
                    // three-character binary code, e.g. "01" gives 1 and binary "1" before
                    // resizing.
                    String value = stateValue.substring(8, 10);
                    int number = Integer.parseInt(value, 16);
                    String binaryString = Integer.toBinaryString(number);
                    String targetValue = StringUtil.changeCharLength(binaryString, 3);
                    logger.warn("current machine state = " + targetValue);
                    if (!targetValue.contains("1")) {
                        if (!TextUtils.isEmpty(className)) {
                            // LoadActivity also counts as already being in sale mode, so no switch
                            // happens from it.
                            if (!className.equals(MAIN_ACTIVITY) && !className.equals(LOAD_ACTIVITY)) {
                                Intent intent = new Intent(getApplicationContext(), MainActivity.class);
                                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                startActivity(intent);
                                // The service cannot finish another activity directly, so it posts
                                // the old screen's short name as an event and leaves any closing
                                // to subscribers.
                                notifyCloseActivity(className);
                                checkMachineState("flag_normal");
                            }
                        }
                    } else {
                        // Pause switches do not update the machine-state flag.
                        if (targetValue.equals("001")) {
                           if (!TextUtils.isEmpty(className)){
                               if (!className.equals(PAUSE_ACTIVITY)){
                                   Intent intent = new Intent(getApplicationContext(), PauseActivity.class);
                                   intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                   startActivity(intent);
                                   notifyCloseActivity(className);
                               }
                           }
                        } else {
                            if (!TextUtils.isEmpty(className)){
                                if (!className.equals(MANAGER_ACTIVITY)){
                                    Intent intent = new Intent(getApplicationContext(), ManagerActivity.class);
                                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                    startActivity(intent);
                                    notifyCloseActivity(className);
                                    checkMachineState("flag_management");
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    class MyHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

        }
    }

    /**
     * Empty names are ignored, so nothing is posted when the top activity is unknown.
     */
    private void notifyCloseActivity(String targetActivity) {
        if (TextUtils.isEmpty(targetActivity)) return;
        EventMsg msg = new EventMsg();
        msg.setMsgVariety("event_stop_select_activity");
        msg.setMsgValue(targetActivity);
        EventBus.getDefault().post(msg);
    }

    /**
     * Writes the shared flag and posts a notice only on change, keeping one notice per mode
     * transition.
     */
    private void checkMachineState(String flagManager) {

        if (!TextUtils.isEmpty(flagManager)) {
            if (!MachineStateConstants.machineStateFlag.equals(flagManager)) {
                MachineStateConstants.machineStateFlag = flagManager;
                EventMsg msg = new EventMsg();
                msg.setMsgVariety("event_notify_machine_state");
                msg.setMsgValue(flagManager);
                EventBus.getDefault().post(msg);
            }
        }
    }
    /**
     * 自动进入工程模式
     */
    private void autoIntoManagerMode() {
        String className = getRunningActivity();
        if (!TextUtils.isEmpty(className)) {
            if (!className.equals(MANAGER_ACTIVITY)) {
                Intent intent = new Intent(getApplicationContext(), ManagerActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
                notifyCloseActivity(className);
                checkMachineState("flag_management");
            }
        }
    }

    /**
     * 自动返回主页
     */
    private void autoBackSaleMode(){
        String className = getRunningActivity();
        if (!TextUtils.isEmpty(className)){
            if (!className.equals(MAIN_ACTIVITY) && !className.equals(LOAD_ACTIVITY)){
                Intent intent = new Intent(getApplicationContext(), MainActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
                notifyCloseActivity(className);
                checkMachineState("flag_normal");
            }
        }
    }

    /**
     * BACKGROUND delivery keeps the activity-manager lookup and decoding off the main thread when
     * events are posted from it.
     */
    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    public void onEventMsg(EventMsg msg) {
        if (null != msg) {
            String msgVariety = msg.getMsgVariety();
            String msgValue = msg.getMsgValue();
            if (!TextUtils.isEmpty(msgVariety)) {
                // Events with an empty value are dropped for every type, including the mode
                // requests whose value is otherwise unused.
                if (!TextUtils.isEmpty(msgValue)) {
                    if (msgVariety.equals("event_machine_door_state")) {
                        if (isCanUsed) dealStateValue(msgValue);
                    } else {
                        if (msgVariety.equals("event_door_state_use_info")) {
                            logger.info("use door state = " + msgValue);
                            // Only the exact string "true" enables processing; any other value
                            // disables it.
                            isCanUsed = msgValue.equals(String.valueOf(true));
                        }else if (msgVariety.equals("event_into_manager_by_mode_button")){
                            autoIntoManagerMode();
                        }else if (msgVariety.equals("event_back_sale_mode")){
                            autoBackSaleMode();
                            // Re-enables frame handling after returning to sale; curStateValue is
                            // kept, so a repeat of the last frame still produces no switch.
                            isCanUsed = true;
                        }
                    }
                }
            }
        }
    }

}
