/*
 * Converts the engineering-mode switch broadcast into an EventBus event that other components
 * handle, with no button-specific payload.
 */
package com.nordatro.baixue.touch_bluesky.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.nordatro.baixue.touch_bluesky.mode.EventMsg;
import com.nordatro.baixue.touch_bluesky.util.LogBackUtil;

import org.greenrobot.eventbus.EventBus;
import org.slf4j.Logger;

public class ModeButtonReceiver extends BroadcastReceiver {
    private static final String MODE_BUTTON_OPERATION_ACTION = "android.intent.action.ENG_MODE_SWITCH";
    private static Logger logger;

    @Override
    public void onReceive(Context context, Intent intent) {
        if (null != intent) {
            String action = intent.getAction();
            // The state extra defaults to 0 and is only logged; the posted event carries the same
            // fixed value for every state, so subscribers react to the event type alone.
            int value = intent.getIntExtra("state",0);
            if (!TextUtils.isEmpty(action)) {
                if (action.equals(MODE_BUTTON_OPERATION_ACTION)) {
                    // The logger is fetched only once a matching action arrives.
                    logger = LogBackUtil.getNormalLogger();
                    logger.info("mode button click. state = " + value);
                    EventMsg msg = new EventMsg();
                    msg.setMsgVariety("event_mode_button_click");
                    msg.setMsgValue("mode_button_click");
                    EventBus.getDefault().post(msg);
                }
            }
        }
    }
}
