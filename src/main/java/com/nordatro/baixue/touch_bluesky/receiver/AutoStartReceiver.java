/*
 * Relaunches this app's own launcher activity about eight seconds after the device reports boot
 * completed. onReceive saves the context and, for the matching action, posts a delayed message to
 * a handler. When that message fires, the handler gets the package's launch intent through the
 * saved context and starts it.
 */
package com.nordatro.baixue.touch_bluesky.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.nordatro.baixue.touch_bluesky.util.LogBackUtil;

import org.slf4j.Logger;

public class AutoStartReceiver extends BroadcastReceiver {
    private static final int MESSAGE_SHOW_APK_DELAY = 1;
    private Context mContext;
    public static final String ACTION = "android.intent.action.BOOT_COMPLETED";
    private static Logger logger;

    @Override
    public void onReceive(Context context, Intent intent) {
        // A fresh handler is made for each broadcast, bound to the looper of the thread running
        // onReceive, and the delayed launch later runs there.
        MyHandler handler = new MyHandler();
        logger = LogBackUtil.getNormalLogger();
        try {
            mContext = context;
            if (intent != null) {
                if (!TextUtils.isEmpty(intent.getAction()) && intent.getAction().equals(ACTION)) {
                    logger.warn("receiver auto start order.");
                    handler.removeMessages(MESSAGE_SHOW_APK_DELAY);
                    handler.sendEmptyMessageDelayed(MESSAGE_SHOW_APK_DELAY,8000);
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    class MyHandler extends Handler{
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == MESSAGE_SHOW_APK_DELAY){
                Intent launchIntent = mContext.getPackageManager().getLaunchIntentForPackage(mContext.getPackageName());
                // NEW_TASK is required because the start comes from a non-activity context.
                launchIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                mContext.startActivity(launchIntent);
            }
        }
    }

}
