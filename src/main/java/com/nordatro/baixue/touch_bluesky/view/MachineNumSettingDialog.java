/*
 * Lets an operator enter the machine number, checks it against a backend over HTTPS and stores it
 * only after a backend sends the same number back. Confirm normalises and length-checks the text.
 * It then either asks the single host given by curHostFlag or, when curHostFlag is 0, walks hosts
 * 1 to 3 one request at a time. MyHandler runs every step: network callbacks post messages, and
 * the save, host switch and hint dialogs all happen in handleMessage. Search state lives in
 * needToSavedHost, isCanSaveMachineNum and inputMachineNum, which confirm resets before each
 * multi-host search.
 */
package com.nordatro.baixue.touch_bluesky.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.nordatro.baixue.touch_bluesky.R;
import com.nordatro.baixue.touch_bluesky.mode.BaseInfo;
import com.nordatro.baixue.touch_bluesky.mode.EventMsg;
import com.nordatro.baixue.touch_bluesky.util.FileUtil;
import com.nordatro.baixue.touch_bluesky.util.LogBackUtil;
import com.nordatro.baixue.touch_bluesky.util.Md5Util;
import com.nordatro.baixue.touch_bluesky.util.OkHttpsUtil;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.slf4j.Logger;

public class MachineNumSettingDialog extends Dialog {

    private Context mContext;
    private EditText machineNumEdit;
    private Button confirm;
    private Button cancel;
    /**
     * A third of the screen width; initView uses a sixth of it as the margin on each button.
     */
    private int width;
    /**
     * Host selector from the three-argument constructor. 0 starts the search over hosts 1 to 3.
     * Any other value, including this default -1 left by the one-argument constructor, is passed
     * straight to getCurUsedMainHostName for a single check.
     */
    private int curHostFlag = -1;
    /**
     * Lowest host number that confirmed the machine number during a search; 0 means no host has
     * confirmed it yet.
     */
    private int needToSavedHost = 0;
    /**
     * Set by the first confirming host so that inputMachineNum is filled once per search; an empty
     * inputMachineNum at the end means no host matched.
     */
    private boolean isCanSaveMachineNum = false;
    private String inputMachineNum = "";

    public MachineNumSettingDialog(Context context) {
        super(context);
        this.mContext = context;
    }

    protected MachineNumSettingDialog(Context context, boolean flag, OnCancelListener listener) {
        super(context, flag, listener);
    }

    public MachineNumSettingDialog(Context context, int theme, int curHostFlag) {
        super(context, theme);
        this.mContext = context;
        this.curHostFlag = curHostFlag;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.machine_num_setting_dialog);
        setCanceledOnTouchOutside(false);
        // The handler binds to the looper of the thread running onCreate, so every step queued
        // from network callbacks runs there in order. The static logger is assigned only here.
        mHandler = new MyHandler();
        logger = LogBackUtil.getNormalLogger();

        WindowManager.LayoutParams lp = getWindow().getAttributes();
        DisplayMetrics dm = mContext.getResources().getDisplayMetrics();
        // Integer division throughout: on a 1080x1920 screen, width is 1080/3 = 360, and the
        // window is 1080/5*3 = 648 wide and 1920/4 = 480 high.
        width = (dm.widthPixels) / 3;
        lp.width = (dm.widthPixels) / 5 * 3;
        lp.height = (dm.heightPixels) / 4;
        getWindow().setAttributes(lp);

        // No host is recorded until a search confirms one.
        needToSavedHost = 0;
        initView();
    }

    @Override
    public void dismiss() {
        // Closes any open hint first so it does not stay up after its parent dialog.
        dismissToastDialog();
        super.dismiss();
    }

    private void initView() {
        machineNumEdit = findViewById(R.id.machineNum_input_edit);
        String machineNum = FileUtil.getMachineNum();
        // Prefills the field with the stored number so confirm can re-check it unchanged.
        machineNumEdit.setText(TextUtils.isEmpty(machineNum) ? "" : machineNum);

        confirm = findViewById(R.id.confirm_machineNum);
        cancel = findViewById(R.id.cancel_machineNum);

        LinearLayout.LayoutParams paramsConfirm = (LinearLayout.LayoutParams) confirm.getLayoutParams();
        // With width 360 each margin is 360/6 = 60 px, giving 120 px between the two buttons.
        paramsConfirm.setMargins(0, 0, width / 6, 0);
        confirm.setLayoutParams(paramsConfirm);

        LinearLayout.LayoutParams paramsCancel = (LinearLayout.LayoutParams) cancel.getLayoutParams();
        paramsCancel.setMargins(width / 6, 0, 0, 0);
        cancel.setLayoutParams(paramsCancel);

        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Trims and uppercases with a fixed locale so the same typed text always gives the
                // same number, e.g. " ab12cd34 " becomes "AB12CD34".
                String checkMachineNum = machineNumEdit.getText().toString().trim().toUpperCase(Locale.CHINA);
                logger.warn("checkMachineNum = " + checkMachineNum);
                // Accepts 8 to 24 characters after trimming: "AB12CD34" (8) passes, while a
                // 7-character entry goes to the error hint.
                if (!checkMachineNum.equals("") && checkMachineNum.length() >= 8 && checkMachineNum.length() <= 24) {
                    if (curHostFlag != 0) {
                        Message message = mHandler.obtainMessage();
                        message.what = MESSAGE_CHECK_MACHINE_NUM;
                        message.obj = checkMachineNum;
                        mHandler.sendMessage(message);
                    } else {
                        // Resets search state so results from an earlier search cannot carry into
                        // this one, then starts the chain at host 1 through arg1.
                        needToSavedHost = 0;
                        isCanSaveMachineNum = false;
                        inputMachineNum = "";
                        Message message = mHandler.obtainMessage();
                        message.what = MESSAGE_QUERY_HOST_MACHINE_NUM;
                        message.arg1 = 1;
                        message.obj = checkMachineNum;
                        mHandler.sendMessage(message);
                    }

                } else {
                    if (mHandler != null) {
                        mHandler.sendEmptyMessage(MESSAGE_HINT_MACHINE_NUM_ERROR);
                    }
                }
            }
        });

        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    private void showToastDialog(String msg) {
        // Only one hint shows at a time; a hint asked for while one is up is dropped rather than
        // queued.
        if (tDialog == null) {
            tDialog = new ToastDialog(mContext, R.style.CardDialogTransparent, msg);
            tDialog.show();

            // Clearing the reference when the hint closes lets the next hint create a fresh
            // dialog.
            tDialog.setOnDismissListener(new OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    dismissToastDialog();
                }
            });
        }
    }

    private ToastDialog tDialog;

    private void dismissToastDialog() {
        if (tDialog != null) {
            if (tDialog.isShowing()) {
                tDialog.dismiss();
            }
            tDialog = null;
        }
    }

    private MyHandler mHandler;
    /**
     * Message codes for MyHandler; network callbacks never touch the UI or storage directly but
     * post one of these.
     */
    private static final int MESSAGE_CHECK_MACHINE_NUM = 1;
    private static final int MESSAGE_SAVE_MACHINE_NUM = 2;
    private static final int MESSAGE_HINT_MACHINE_NUM_ERROR = 3;
    private static final int MESSAGE_HINT_NETWORK_ERROR = 4;
    private static final int MESSAGE_QUERY_HOST_MACHINE_NUM = 5;
    private static final int MESSAGE_QUERY_RESULT = 6;

    private static Logger logger;

    /**
     * Runs each dialog step in turn on one thread, reading obj as the machine number and arg1 as
     * the host index.
     */
    class MyHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case MESSAGE_CHECK_MACHINE_NUM:
                    String checkMachineNum = (String) msg.obj;
                    checkMachineNum(checkMachineNum);
                    break;

                case MESSAGE_SAVE_MACHINE_NUM:
                    String machineNum = (String) msg.obj;
                    // Stores the number and closes the dialog; reached only after a backend sent
                    // the number back.
                    FileUtil.saveMachineNum(machineNum);
                    dismiss();
                    break;

                case MESSAGE_QUERY_HOST_MACHINE_NUM:
                    // Host index for this step of the chain, separate from the field of the same
                    // name.
                    int curHostFlag = msg.arg1;
                    String machineNum1 = (String) msg.obj;
                    queryMachineNumHostOperation(curHostFlag, machineNum1);
                    break;

                case MESSAGE_HINT_MACHINE_NUM_ERROR:
                    showToastDialog(mContext.getString(R.string.machine_num_error_hint));
                    break;

                case MESSAGE_HINT_NETWORK_ERROR:
                    showToastDialog(mContext.getString(R.string.net_error_hint));
                    break;

                case MESSAGE_QUERY_RESULT:
                    dealCurrentQueryResultOperation();
                    break;
            }
        }
    }

    /**
     * Single-host check: POSTs the number with a sign from Md5Util to the host chosen by
     * curHostFlag, and saves the number only when the reply carries the same number.
     */
    private void checkMachineNum(final String machineNum) {
        Map<String, String> map = new HashMap<>();
        map.put("machine_num", machineNum);
        map.put("sign", Md5Util.getSignWithArray(new String[]{"machine_num"}, new String[]{machineNum}));

        OkHttpsUtil okHttpsUtil = new OkHttpsUtil();
        okHttpsUtil.sendPostRequest(OkHttpsUtil.getCurUsedMainHostName(curHostFlag), "machineconfiguration", map, new OkHttpsUtil.CallBack() {
            @Override
            public void onSuccess(String response) {
                logger.info("configuration_response = " + (!TextUtils.isEmpty(response) ? response : "null"));

                // A reply counts as a match only if it is non-empty, is not an HTML page, has
                // return_code and result_code both equal to SUCCESS, and its data JSON holds a
                // machine_num equal to the sent value. Every other reply shows the number error
                // hint, while a transport failure shows the network hint.
                if (!TextUtils.isEmpty(response) && !response.contains("<html")) {
                    BaseInfo baseInfo = JSON.parseObject(response, BaseInfo.class);
                    if (baseInfo != null && baseInfo.getReturn_code().equals("SUCCESS") && baseInfo.getResult_code().equals("SUCCESS")) {
                        JSONObject jsonObject = JSON.parseObject(baseInfo.getData());
                        if (jsonObject != null && !TextUtils.isEmpty(jsonObject.getString("machine_num")) && jsonObject.getString("machine_num").equals(machineNum)) {
                            if (mHandler != null) {
                                Message message = mHandler.obtainMessage();
                                message.what = MESSAGE_SAVE_MACHINE_NUM;
                                message.obj = machineNum;
                                mHandler.sendMessage(message);
                            }
                        } else {
                            if (mHandler != null) {
                                mHandler.sendEmptyMessage(MESSAGE_HINT_MACHINE_NUM_ERROR);
                            }
                        }
                    } else {
                        if (mHandler != null) {
                            mHandler.sendEmptyMessage(MESSAGE_HINT_MACHINE_NUM_ERROR);
                        }
                    }
                } else {
                    if (mHandler != null) {
                        mHandler.sendEmptyMessage(MESSAGE_HINT_MACHINE_NUM_ERROR);
                    }
                }
            }

            @Override
            public void onFailure(String error) {
                logger.error("configuration_error = " + error);

                if (mHandler != null) {
                    mHandler.sendEmptyMessage(MESSAGE_HINT_NETWORK_ERROR);
                }
            }
        });
    }

    // Asks hosts 1..3 in turn, keeping the lowest host that knows the machine number
    private void queryMachineNumHostOperation(final int curHostFlag, final String machineNum) {
        // An empty number ends the chain with no hint and no result step.
        if (TextUtils.isEmpty(machineNum)) {
            return;
        }

        // Each reply, matching or not, queues the next host until nextHostFlag would pass 3.
        final int nextHostFlag = curHostFlag + 1;
        Map<String, String> map = new HashMap<>();
        map.put("machine_num", machineNum);
        map.put("sign", Md5Util.getSignWithArray(new String[]{"machine_num"}, new String[]{machineNum}));

        OkHttpsUtil okHttpsUtil = new OkHttpsUtil();
        okHttpsUtil.sendPostRequest(OkHttpsUtil.getCurUsedMainHostName(curHostFlag), "machineconfiguration", map, new OkHttpsUtil.CallBack() {
            @Override
            public void onSuccess(String response) {
                logger.info("configuration_response = " + (!TextUtils.isEmpty(response) ? response : "null"));

                if (!TextUtils.isEmpty(response) && !response.contains("<html")) {
                    BaseInfo baseInfo = JSON.parseObject(response, BaseInfo.class);
                    if (baseInfo != null && baseInfo.getReturn_code().equals("SUCCESS") && baseInfo.getResult_code().equals("SUCCESS")) {
                        JSONObject jsonObject = JSON.parseObject(baseInfo.getData());
                        if (jsonObject != null && !TextUtils.isEmpty(jsonObject.getString("machine_num")) && jsonObject.getString("machine_num").equals(machineNum)) {
                            // Worked case: if hosts 2 and 3 both send the number back, host 2 sets
                            // needToSavedHost to 2, and host 3 leaves it at 2 because 3 is not
                            // below 2.
                            if (needToSavedHost == 0) {
                                needToSavedHost = curHostFlag;
                            } else {
                                if (curHostFlag < needToSavedHost) {
                                    needToSavedHost = curHostFlag;
                                }
                            }

                            if (!isCanSaveMachineNum) {
                                isCanSaveMachineNum = true;
                                inputMachineNum = machineNum;
                            }
                        }
                    }
                }

                // After host 3 answers, MESSAGE_QUERY_RESULT decides the outcome from the state
                // gathered so far.
                if (nextHostFlag <= 3) {
                    Message message = mHandler.obtainMessage();
                    message.what = MESSAGE_QUERY_HOST_MACHINE_NUM;
                    message.arg1 = nextHostFlag;
                    message.obj = machineNum;
                    mHandler.sendMessage(message);
                } else {
                    mHandler.sendEmptyMessage(MESSAGE_QUERY_RESULT);
                }
            }

            @Override
            public void onFailure(String error) {
                logger.info("configuration_error = " + error);

                if (mHandler != null) {
                    mHandler.sendEmptyMessage(MESSAGE_HINT_NETWORK_ERROR);
                }
            }
        });
    }

    /**
     * Finishes a search. With no confirming host it shows the number error hint; otherwise it
     * switches the stored backend host if needed, then saves the number through the same message
     * as the single-host path.
     */
    private void dealCurrentQueryResultOperation() {
        if (TextUtils.isEmpty(inputMachineNum)) {
            if (mHandler != null) {
                mHandler.sendEmptyMessage(MESSAGE_HINT_MACHINE_NUM_ERROR);
            }
        } else {
            int savedBackendHostValue = FileUtil.getSavedBackendHostValue(mContext);
            // The stored host changes, and the EventBus notice is posted, only when the chosen
            // host differs from the saved one: e.g. saved 1 and found 2 saves 2 and posts
            // event_notify_host_name_change.
            if (savedBackendHostValue != needToSavedHost) {
                FileUtil.saveBackendHostValue(mContext, needToSavedHost);
                EventMsg eventMsg = new EventMsg();
                eventMsg.setMsgVariety("event_notify_host_name_change");
                eventMsg.setMsgValue("change");
                EventBus.getDefault().post(eventMsg);
            }
            Message message = mHandler.obtainMessage();
            message.what = MESSAGE_SAVE_MACHINE_NUM;
            message.obj = inputMachineNum;
            mHandler.sendMessage(message);
        }
    }
}
