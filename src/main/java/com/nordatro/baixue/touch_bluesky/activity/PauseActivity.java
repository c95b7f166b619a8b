/*
 * Full-screen out-of-service page that shows either a lost-communication or a suspended-business
 * notice, each followed by the hotline number. On each start it reads the serial-port state from
 * shared preferences, picks the notice, and publishes the matching machine-state flag on EventBus.
 * While visible it listens for EventBus requests to take and upload a screenshot, to finish
 * itself, or to open a PIN dialog. MyHandler moves work from the background screenshot thread and
 * the dialog callback onto the main thread. A correct PIN posts the events that switch the machine
 * into manager mode.
 */
package com.nordatro.baixue.touch_bluesky.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.ContextThemeWrapper;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.nordatro.baixue.touch_bluesky.R;
import com.nordatro.baixue.touch_bluesky.constant.MachineStateConstants;
import com.nordatro.baixue.touch_bluesky.mode.EventMsg;
import com.nordatro.baixue.touch_bluesky.util.FileUtil;
import com.nordatro.baixue.touch_bluesky.util.LanguageUtil;
import com.nordatro.baixue.touch_bluesky.util.LogBackUtil;
import com.nordatro.baixue.touch_bluesky.util.OkHttpsUtil;
import com.nordatro.baixue.touch_bluesky.util.ScreenUtil;
import com.nordatro.baixue.touch_bluesky.view.InputValueDialog;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.slf4j.Logger;

/**
 * @Description 暂停营业页面
 */
public class PauseActivity extends AppCompatActivity {
    private static final int MSG_SCREEN_SHOT = 1;              // 截屏
    private static final int MSG_SHOW_INPUT_DIALOG = 2;        // 显示密码框
    private static final int MSG_INTO_MANAGER = 3;             // 进入管理模式

    /**
     * Static but assigned in onCreate; the upload callbacks in postScreenShotFile log through it,
     * so it must be set before any screenshot event arrives.
     */
    private static Logger logger;

    /**
     * Created in onCreate with the no-argument constructor, so it binds to the main thread's
     * looper; every EventBus branch and the dialog callback depend on it being non-null.
     */
    private MyHandler mHandler;
    private TextView hint;
    /**
     * Non-null means a PIN dialog is already up; showInputDialog uses this to refuse a second one,
     * and both onDismiss and onStop reset it.
     */
    private InputValueDialog iDialog;

    private boolean isLostConnect = false;

    @Override
    protected void attachBaseContext(Context base) {
        // On N and later, the language-adjusted context is wrapped so that any override
        // configuration applied later is first overwritten with that context's configuration,
        // keeping the chosen locale; older versions attach the base context unchanged.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            Context context = LanguageUtil.attachBaseContent(base);
            Configuration configuration = context.getResources().getConfiguration();

            super.attachBaseContext(new ContextThemeWrapper(context, R.style.NoActionBarFullScreen) {
                @Override
                public void applyOverrideConfiguration(Configuration overrideConfigurationForConfig) {
                    if (overrideConfigurationForConfig != null) {
                        overrideConfigurationForConfig.setTo(configuration);
                    }

                    super.applyOverrideConfiguration(overrideConfigurationForConfig);
                }
            });
        } else {
            super.attachBaseContext(base);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pause);


        // The handler must exist before onStart registers with EventBus, because event handling
        // posts straight to it.
        mHandler = new MyHandler();

        logger = LogBackUtil.getNormalLogger();

        initView();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Registered in onStart and unregistered in onStop, so events are handled only while the
        // page is visible.
        EventBus.getDefault().register(this);

        // 串口连接状态
        isLostConnect = changeSerialPortState();

        // 修改显示提示语
        if (isLostConnect) {
            // checkMachineState posts only when this flag differs from the current global one, so
            // restarting the page in the same state sends nothing new.
            checkMachineState("flag_no_serial_data");
            hint.setText(getString(R.string.lost_communication) + "\n\n" + getString(R.string.call_hot_line_hint) + FileUtil.getHotLineNumber(PauseActivity.this));
        } else {
            checkMachineState("flag_close_down");
            hint.setText(getString(R.string.suspend_business) + "\n\n" + getString(R.string.call_hot_line_hint) + FileUtil.getHotLineNumber(PauseActivity.this));
        }


    }

    @Override
    protected void onStop() {
        super.onStop();
        EventBus.getDefault().unregister(this);

        // Dismissing here also fires the dismiss listener; clearing the field afterwards covers
        // the case where the dialog was created but not showing.
        if (null != iDialog) {
            if (iDialog.isShowing()) {
                iDialog.dismiss();
            }
            iDialog = null;
        }
    }

    /**
     * 初始化控件
     */
    private void initView() {
        int width = new ScreenUtil(this).getWidth();

        hint = findViewById(R.id.pause_hint);
        // Integer division sets the size before conversion; a 1080-pixel width gives 1080 / 35 =
        // 30, and setTextSize treats it as scaled pixels.
        hint.setTextSize(width / 35);
    }

    /**
     * 串口连接状态
     */
    private boolean changeSerialPortState() {
        // Returns true for a lost connection. A missing key falls back to "normal" and gives
        // false; an empty or any other stored value gives true, and any exception while reading
        // also gives true.
        boolean state = true;

        try {
            SharedPreferences spDateErrorPreferences = this.getSharedPreferences("sp_serial_port_date_error", MODE_PRIVATE);
            String serialState = spDateErrorPreferences.getString("keys_serial_port_date_state", "normal");

            if (serialState.isEmpty() || !serialState.equals("normal")) {
                state = true;
            } else {
                state = false;
            }

        } catch (Exception ex) {
            ex.printStackTrace();
            state = true;
        }

        return state;
    }

    /**
     * 检测机器状态
     */
    private void checkMachineState(String state) {
        // The shared static flag is updated before the event is posted, so a subscriber reading
        // MachineStateConstants during delivery already sees the new state.
        if (!TextUtils.isEmpty(state) && !(MachineStateConstants.machineStateFlag).equals(state)) {
            MachineStateConstants.machineStateFlag = state;

            EventMsg msg = new EventMsg();
            msg.setMsgVariety("event_notify_machine_state");
            msg.setMsgValue(state);
            EventBus.getDefault().post(msg);
        }
    }

    /**
     * 发送快照
     */
    private void postScreenShotFile(final String urlPathData) {
        // Expects "url@@@path" as built by the screenshot thread; "u@@@/p.png" splits into ["u",
        // "/p.png"]. An empty URL gives "@@@/p.png", which splits into ["", "/p.png"], so the
        // first element is an empty string.
        if (!TextUtils.isEmpty(urlPathData) && urlPathData.contains("@@@")) {
            String[] urlPathArray = urlPathData.split("@@@");  // 拆分 URL 和 File Path

            OkHttpsUtil okHttpsUtil = new OkHttpsUtil();
            okHttpsUtil.sendFileWithForm(urlPathArray[0], urlPathArray[1], new OkHttpsUtil.CallBack() {
                @Override
                public void onSuccess(String response) {
                    logger.warn("post file success = " + (TextUtils.isEmpty(response) ? "null" : response));
                }

                @Override
                public void onFailure(String error) {
                    logger.warn("post file fail = " + (TextUtils.isEmpty(error) ? "null" : error));
                }
            });
        }
    }

    /**
     * 停止当前页面
     */
    private void stopActiveActivity(String className) {
        // Finishes only when the requested name is exactly this page's relative class name;
        // requests aimed at other pages are ignored.
        if (!TextUtils.isEmpty(className) && className.equals(".activity.PauseActivity")) {
            finish();
        }
    }

    /**
     * 显示密码框
     */
    private void showInputDialog(String mode) {
        // Only one PIN dialog at a time; repeated mode-button presses do nothing while iDialog is
        // set.
        if (null != iDialog) {
            return;
        }

        if (TextUtils.isEmpty(mode)) {
            return;
        }

        final ScreenUtil screenUtil = new ScreenUtil(this);
        // The dialog size is computed from the screen size, dividing before multiplying: a
        // 1080×1920 screen gives 1080 / 5 * 3 = 648 wide and 1920 / 20 * 3 = 288 high.
        final int screenWidth = screenUtil.getWidth() / 5 * 3;
        final int screenHeight = screenUtil.getHeight() / 20 * 3;
        iDialog = new InputValueDialog(this, R.style.DialogInput, screenWidth, screenHeight,
                getString(R.string.input_pin_number), "PIN", mode);
        iDialog.setCanceledOnTouchOutside(false);
        iDialog.SetOnDialogButtonClickerListener(new InputValueDialog.OnDialogButtonClickerListener() {
            @Override
            public void onButtonClick(View view, String value, String tag) {
                // Only a non-empty value with the tag "manager_mode" is forwarded; the PIN check
                // itself happens later in the handler on the main thread.
                if (!TextUtils.isEmpty(value) && !TextUtils.isEmpty(tag) && tag.equals("manager_mode")) {
                    Message msg = mHandler.obtainMessage();
                    msg.what = MSG_INTO_MANAGER;
                    msg.obj = value;
                    mHandler.sendMessage(msg);
                }
            }
        });
        iDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                // Clearing the field lets the next mode-button press open a new dialog.
                iDialog = null;
            }
        });
        iDialog.show();
    }

    /**
     * 进入管理模式操作,停止当前业务
     */
    private void intoManagerModeOperation() {
        // Two events are posted in order: first the door-state use info set to false, then the
        // request to enter manager mode.
        EventMsg msg = new EventMsg();
        msg.setMsgVariety("event_door_state_use_info");
        msg.setMsgValue(String.valueOf(false));
        EventBus.getDefault().post(msg);

        EventMsg eventMsg = new EventMsg();
        eventMsg.setMsgVariety("event_into_manager_by_mode_button");
        eventMsg.setMsgValue("into");
        EventBus.getDefault().post(eventMsg);
    }


    /**
     * Inner handler running on the main looper; it gives screenshot results, dialog requests and
     * PIN checks one path back onto the UI thread.
     */
    class MyHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            switch (msg.what) {
                case MSG_SCREEN_SHOT:
                    String path = (String) msg.obj;
                    postScreenShotFile(path);
                    break;
                case MSG_SHOW_INPUT_DIALOG:
                    String mode = (String) msg.obj;
                    showInputDialog(mode);
                    break;
                case MSG_INTO_MANAGER:
                    String pinNum = (String) msg.obj;
                    // The entered PIN is compared with the saved manager password; a mismatch is
                    // silently dropped and the dialog stays as it is. The earlier empty check
                    // guarantees pinNum is non-null.
                    if (pinNum.equals(FileUtil.getSavedManagerPasswordValue(PauseActivity.this))) {
                        intoManagerModeOperation();
                    }
                    break;
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)        // 在 UI 线程中执行
    public void setEventMsg(EventMsg msg) {
        if (null == msg) {
            return;
        }

        final String msgVariety = msg.getMsgVariety();
        String value = msg.getMsgValue();

        // Events with an empty variety or value are ignored entirely.
        if (!TextUtils.isEmpty(msgVariety) && !TextUtils.isEmpty(value)) {
            if (msgVariety.equals("event_screen_shot")) {
                // The sentinel "empty" stands for no upload URL and becomes an empty string before
                // it is joined with the file path.
                if (value.equals("empty")) {
                    value = "";
                }

                final String url = value;

                // The screenshot is captured off the main thread; its path is joined to the URL
                // and handed back through the handler, which performs the upload.
                Thread screenShotThread = new Thread(new Runnable() {
                    @Override
                    public void run() {
                        String filePath = FileUtil.screenShot(PauseActivity.this, null);

                        Message message = mHandler.obtainMessage();
                        message.what = MSG_SCREEN_SHOT;
                        message.obj = url + "@@@" + filePath;
                        mHandler.sendMessage(message);

                        Thread.currentThread().interrupt();
                    }
                });
                screenShotThread.start();
            } else if (msgVariety.equals("event_stop_select_activity")) {
                stopActiveActivity(value);
            } else if (msgVariety.equals("event_mode_button_click")) {
                // The mode-button event is routed through the handler so showInputDialog runs on
                // the main thread, with "manager_mode" as the dialog mode.
                Message btnMsg = mHandler.obtainMessage();
                btnMsg.what = MSG_SHOW_INPUT_DIALOG;
                btnMsg.obj = "manager_mode";
                mHandler.sendMessage(btnMsg);
            }
        }
    }
}
