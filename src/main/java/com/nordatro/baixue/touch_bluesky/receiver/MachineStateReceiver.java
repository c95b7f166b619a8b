/*
 * Switches the screen between sale, pause and management activities according to a machine-state
 * broadcast. onReceive filters by action and, while enabled, hands the extra string to
 * dealStateValue. dealStateValue decodes one status byte and, if the owning activity is not
 * already the target, starts the target and finishes the owner. Entering sale or management mode
 * also records the mode in the shared MachineStateConstants flag and posts an EventBus notice, but
 * only when the flag actually changes.
 */
package com.nordatro.baixue.touch_bluesky.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import androidx.appcompat.app.AppCompatActivity;

import com.nordatro.baixue.touch_bluesky.MainActivity;
import com.nordatro.baixue.touch_bluesky.activity.ManagerActivity;
import com.nordatro.baixue.touch_bluesky.activity.PauseActivity;
import com.nordatro.baixue.touch_bluesky.constant.MachineStateConstants;
import com.nordatro.baixue.touch_bluesky.mode.EventMsg;
import com.nordatro.baixue.touch_bluesky.util.LogBackUtil;
import com.nordatro.baixue.touch_bluesky.util.StringUtil;

import org.greenrobot.eventbus.EventBus;
import org.slf4j.Logger;

public class MachineStateReceiver extends BroadcastReceiver {
    /**
     * Gate set through setCanUsed; while false, state broadcasts are still read but ignored.
     */
    private boolean isCanUsed = true;
    /**
     * The activity that registered this receiver; it is compared against the target class and
     * finished after a switch.
     */
    private AppCompatActivity activity;
    private static Logger logger;

    public MachineStateReceiver(AppCompatActivity activity) {
        this.activity = activity;
    }

    public void setCanUsed(boolean canUsed) {
        isCanUsed = canUsed;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        logger = LogBackUtil.getNormalLogger();
        if (null != intent) {
            String action = intent.getAction();
            if (!TextUtils.isEmpty(action)) {
                if (action.equals("com.nordatro.touch.bluesky.machine_state")) {
                    String stateValue = intent.getStringExtra("keys_machine_state");
                    if (isCanUsed) dealStateValue(stateValue);
                }

            }
        }
    }

    private void dealStateValue(String stateValue) {
        if (!TextUtils.isEmpty(stateValue)) {
            // Only 44-character strings are decoded; anything else is dropped silently.
            if (stateValue.length() == 44) {
                // Characters 8–9 are read as one hex byte, e.g. "05" gives 5 and binary "101";
                // StringUtil.changeCharLength then sizes the binary to three characters.
                String value = stateValue.substring(8, 10);
                int number = Integer.parseInt(value, 16);
                String binaryString = Integer.toBinaryString(number);
                String targetValue = StringUtil.changeCharLength(binaryString, 3);
                logger.warn("current machine state = " + targetValue);
                // No set bit in the three-character code means normal sale mode.
                if (!targetValue.contains("1")) {
                    if (!(activity instanceof MainActivity)) {
                        Intent intent = new Intent(activity, MainActivity.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        activity.startActivity(intent);
                        activity.finish();
                        checkMachineState("flag_normal");
                    }
                } else {
                    // Exactly "001" selects pause; every other code containing a 1 selects
                    // management.
                    if (targetValue.equals("001")) {
                        if (!(activity instanceof PauseActivity)) {
                            Intent intent = new Intent(activity, PauseActivity.class);
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            activity.startActivity(intent);
                            activity.finish();
                        }
                    } else {
                        if (!(activity instanceof ManagerActivity)) {
                            Intent intent = new Intent(activity, ManagerActivity.class);
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            activity.startActivity(intent);
                            activity.finish();
                            checkMachineState("flag_management");
                        }
                    }
                }
            }
        }
    }

    /**
     * Posts the mode change only when it differs from the stored flag, so repeated identical
     * states produce one event; the pause branch never calls this.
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
}
