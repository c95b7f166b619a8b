/*
 * Shows a dialog that works through the pickup ports a shared-preferences record marks as holding
 * goods, lowest id first, and reports success or failure to a listener. onStart starts a
 * 180-second countdown and loads the ports; MSG_START_SEND_PICK_UP_ORDER then arms
 * sendOrderRunnable, which posts serial commands as EventBus messages. Replies come back through
 * onEventMsg: response events stop resends, and data events with action 139 go to
 * parseStorageOrder, which moves to the next port, restarts the current one or starts a one-second
 * poll timer while the door is open. Every ending goes through MSG_SHOW_PICK_UP_DATA, and onStop
 * unregisters and cancels pending sends and polling.
 */
package com.nordatro.baixue.touch_bluesky.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.nordatro.baixue.touch_bluesky.R;
import com.nordatro.baixue.touch_bluesky.mode.EventMsg;
import com.nordatro.baixue.touch_bluesky.util.LogBackUtil;
import com.nordatro.baixue.touch_bluesky.util.SerialOrderUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.slf4j.Logger;

/**
 * 拿取货物弹窗
 */
public class PickUpDialog extends Dialog {

    /**
     * 轮询定时器
     */
    private QueryKeepOutStateTimerTask queryTimerTask = null;
    /**
     * Static, so one poll timer is shared by every instance; startQueryStateTimer creates one only
     * while this is null.
     */
    private static Timer queryTimer;
    // 倒计时
    private int countdownSeconds = 0;
    /**
     * Milliseconds between resends of an unanswered storage order.
     */
    private int ORDER_SEND_DELAY = 1200;
    // 标志：0发送检测储物格状态指令  1发送指令查询取出货口状态指令
    private int setOrderFlag = -1;
    /**
     * Storage orders sent for the current port without a response; reset to 0 each time
     * MSG_START_SEND_PICK_UP_ORDER starts a port.
     */
    private int setTimeoutCount = 0;
    /**
     * Index into needPickContainerData of the port being handled; it only advances after that port
     * reads as empty.
     */
    private int sendCount = 0;
    /**
     * Polls sent since the poll timer started; capped at 140.
     */
    private int queryStateCount = 0;
    /**
     * Port id the last storage order targeted; parseStorageOrder drops replies for any other id.
     */
    private int storageCabinetId = -1;
    private int nothingCount = -1;

    /**
     * When true, MSG_START_SEND_PICK_UP_ORDER reports the result instead of sending.
     */
    private boolean getOpenStrobeAck = false;
    /**
     * Read by MSG_SHOW_PICK_UP_DATA to choose onPickSuccess (true) or onPickFail (false).
     */
    private boolean needShowNewOrder = false;

    // ------ 控件 ------
    private ImageView hintImage;
    private TextView hintValue;
    private TextView countDownTime;

    // 消息类型
    private static final int MSG_TIME_COUNT = 1;
    private static final int MSG_SHOW_PICK_UP_DATA = 2;
    private static final int MSG_START_SEND_PICK_UP_ORDER = 3;
    private static final int MSG_QUERY_UPPER_LIMIT = 4;

    // 待取货的箱子id
    private List<Integer> needPickContainerData;
    // 动作状态接口
    private OnPickUpGoodsStateListener listener;

    // 宽高
    private int width, height;

    private Context mContext;

    private MyHandler mHandler;
    private Logger logger;

    /**
     * Leaves mContext null and width 0, so no ports are read and the window is sized 0 by 0.
     */
    public PickUpDialog(Context context) {
        super(context);
    }

    /**
     * width sets both window dimensions and all view sizes in initView.
     */
    public PickUpDialog(Context context, int themeResId, int width, int height) {
        super(context, themeResId);
        this.mContext = context;
        this.width = width;
        this.height = height;
    }

    protected PickUpDialog(Context context, boolean cancelable,
                           DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }

    /**
     * @describe: 设置动作接口
     */
    public void setOnPickUpGoodsStateListener(OnPickUpGoodsStateListener listener) {
        this.listener = listener;
    }

    /**
     * @describe: 取货状态接口
     */
    public interface OnPickUpGoodsStateListener {
        void onPickSuccess();

        void onPickFail();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pick_up_dialog_layout);
        mHandler = new MyHandler();
        logger = LogBackUtil.getNormalLogger();

        initDialogSize();
        initView();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Paired with unregister in onStop; EventBus rejects registering the same subscriber
        // twice.
        EventBus.getDefault().register(this);

        countdownSeconds = 180;

        // Clearing first keeps a repeated onStart from running two tick chains at double speed.
        mHandler.removeMessages(MSG_TIME_COUNT);
        mHandler.sendEmptyMessage(MSG_TIME_COUNT);

        checkPickUpInfo();
    }

    @Override
    protected void onStop() {
        super.onStop();
        EventBus.getDefault().unregister(this);

        mHandler.removeMessages(MSG_TIME_COUNT);
        // Only pending sends are removed here; the poll timer is cancelled next so it cannot post
        // more.
        mHandler.removeCallbacks(sendOrderRunnable);

        stopQueryStateTimer();
    }

    /**
     * @describe: 初始化界面尺寸
     */
    private void initDialogSize() {
        // 设置窗口大小
        WindowManager.LayoutParams params = getWindow().getAttributes();
        params.width = width;
        // Height is set from width as well, so the window is square.
        params.height = width;
        getWindow().setAttributes(params);
    }

    /**
     * @describe: 初始化控件
     */
    private void initView() {
        hintImage = (ImageView) findViewById(R.id.pick_up_hint_image);
        hintValue = (TextView) findViewById(R.id.pick_up_hint_value);
        countDownTime = (TextView) findViewById(R.id.pick_up_count_down);

        RelativeLayout.LayoutParams hintImageParams = (RelativeLayout.LayoutParams) hintImage.getLayoutParams();
        hintImageParams.width = RelativeLayout.LayoutParams.MATCH_PARENT;
        hintImageParams.height = RelativeLayout.LayoutParams.MATCH_PARENT;
        hintImageParams.setMargins(0, 15, 0, 0);
        hintImage.setLayoutParams(hintImageParams);
        hintImage.setPadding(10, 10, 10, 10);
        hintImage.setImageResource(R.mipmap.take_out_goods_hint);

        // 提示布局
        RelativeLayout.LayoutParams hintValueParams = (RelativeLayout.LayoutParams) hintValue.getLayoutParams();
        // Integer division runs first: width 500 gives 100 * 8 = 800, and 502 gives 800 too.
        hintValueParams.width = width / 5 * 8;
        hintValueParams.height = RelativeLayout.LayoutParams.WRAP_CONTENT;
        hintValueParams.setMargins(0, 15, 0, 15);
        hintValue.setLayoutParams(hintValueParams);
        hintValue.setTextSize(width / 18f);

        // 倒计时
        RelativeLayout.LayoutParams countDownTimeParams = (RelativeLayout.LayoutParams) countDownTime.getLayoutParams();
        countDownTimeParams.width = RelativeLayout.LayoutParams.MATCH_PARENT;
        countDownTimeParams.height = RelativeLayout.LayoutParams.WRAP_CONTENT;
        countDownTimeParams.setMargins(0, 0, 0, 15);
        countDownTime.setLayoutParams(countDownTimeParams);
        countDownTime.setTextSize(width / 18f);
    }

    /**
     * @describe: 每次显示弹窗前，检测取货口是否有商品
     */
    private void checkPickUpInfo() {
        getOpenStrobeAck = false;
        needShowNewOrder = false;

        needPickContainerData = new ArrayList<>();
        // The list read from preferences is sorted in place, so ports are handled in ascending id
        // order.
        needPickContainerData = sortPickInfo(getStrobeStateData());

        logger.warn("pick_info = " + ((needPickContainerData == null || needPickContainerData.size() == 0) ? "null" : JSON.toJSONString(needPickContainerData)));

        // mHandler is null until onCreate has run.
        if (mHandler != null) {
            if (needPickContainerData != null && needPickContainerData.size() > 0) {
                nothingCount = -1;

                sendCount = 0;

                getOpenStrobeAck = false;

                // The first port's order goes out one second after the dialog starts.
                mHandler.sendEmptyMessageDelayed(MSG_START_SEND_PICK_UP_ORDER, 1000);
            } else {
                // No port holds goods, so success is reported at once.
                needShowNewOrder = true;
                mHandler.sendEmptyMessage(MSG_SHOW_PICK_UP_DATA);
            }
        }
    }

    /**
     * @describe: 读取sp文件，取出状态为有货的取货口id
     */
    private List<Integer> getStrobeStateData() {
        if (mContext != null) {
            List<Integer> strobeData = new ArrayList<>();

            // The stored value is a JSON object mapping port id strings to state strings; for
            // {"3":"pick_up_port_have","1":"pick_up_port_nothing"} the result is [3].
            SharedPreferences spData = mContext.getSharedPreferences("sp_pick_up_port_state", Context.MODE_PRIVATE);
            String dataStr = spData.getString("keys_pick_up_port_state", "");
            if (!TextUtils.isEmpty(dataStr)) {
                if (JSON.parseObject(dataStr) != null) {
                    JSONObject dataObj = JSON.parseObject(dataStr);
                    for (Map.Entry<String, Object> entry : dataObj.entrySet()) {
                        String key = entry.getKey();
                        // A value that is not a string throws ClassCastException, and a
                        // non-numeric key for a kept entry throws NumberFormatException.
                        String value = (String) entry.getValue();
                        if (!TextUtils.isEmpty(key) && !TextUtils.isEmpty(value)) {
                            if (value.equals("pick_up_port_have")) {
                                strobeData.add(Integer.parseInt(key));
                            }
                        }
                    }
                }
            }
            return strobeData;
        } else {
            return new ArrayList<>();
        }
    }

    /**
     * @describe: 选择排序 升序
     */
    private List<Integer> sortPickInfo(List<Integer> data) {
        // Null or empty input is returned unchanged.
        if (data != null && data.size() > 0) {
            int temp;
            int index;

            int size = data.size();

            // Selection sort on the given list: each pass scans from the end for the smallest
            // remaining value and swaps it into slot i, so [5, 2, 9] becomes [2, 5, 9] after the
            // first pass.
            for (int i = 0; i < size; i++) {
                index = i;
                // 找到最小的那个数的索引
                for (int j = size - 1; j > i; j--) {
                    if (data.get(j) < data.get(index)) {
                        index = j;
                    }
                }
                // 交换位置
                temp = data.get(i);
                data.set(i, data.get(index));
                data.set(index, temp);
            }
        }
        return data;
    }

    /**
     * Mode 0 sends the storage order for the current port with retries; mode 1 sends one state
     * query per run, repeated by the poll timer.
     */
    private Runnable sendOrderRunnable = new Runnable() {
        @Override
        public void run() {
            if (setOrderFlag < 0) {
                return;
            }
            if (setOrderFlag == 0) {
                // Three sends go out 1200 ms apart; on the fourth run, with no response yet,
                // control returns to MSG_START_SEND_PICK_UP_ORDER, which starts over on the same
                // port because sendCount is unchanged.
                if (setTimeoutCount < 3) {
                    EventMsg eventMsg = new EventMsg();
                    eventMsg.setMsgVariety("event_serial_send_data");
                    eventMsg.setMsgValue(SerialOrderUtil.createGoodsStorageOrder(needPickContainerData.get(sendCount)));
                    EventBus.getDefault().post(eventMsg);

                    setTimeoutCount++;
                    // Removing first keeps only one pending copy of the runnable.
                    mHandler.removeCallbacks(sendOrderRunnable);
                    mHandler.postDelayed(sendOrderRunnable, ORDER_SEND_DELAY);
                } else {
                    setTimeoutCount = 0;
                    setOrderFlag = -1;
                    mHandler.sendEmptyMessage(MSG_START_SEND_PICK_UP_ORDER);
                }
            } else if (setOrderFlag == 1) {
                EventMsg eventMsg = new EventMsg();
                eventMsg.setMsgVariety("event_serial_send_data");
                eventMsg.setMsgValue(SerialOrderUtil.createQueryKeepOutStateOrder(needPickContainerData.get(sendCount)));
                EventBus.getDefault().post(eventMsg);
            }
        }
    };

    /**
     * Built with no Looper argument in onCreate, so messages run on the thread that created the
     * dialog, the same thread as onEventMsg.
     */
    class MyHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                // The number is shown before it drops, so a 180 start displays 180 down to 0 and
                // fails about 180 s later.
                case MSG_TIME_COUNT:
                    countDownTime.setText("(" + countdownSeconds + ")");
                    if (countdownSeconds > 0) {
                        countdownSeconds--;
                        sendEmptyMessageDelayed(MSG_TIME_COUNT, 1000);
                    } else {
                        // 倒计时结束，按取货失败处理
                        needShowNewOrder = false;
                        sendEmptyMessage(MSG_SHOW_PICK_UP_DATA);
                    }
                    break;
                // Every ending, success or failure, passes through here and clears the serial
                // order queue before calling the listener.
                case MSG_SHOW_PICK_UP_DATA:
                    // needShowNewOrder决定调用onPickSuccess还是onPickFail

                    // 1.清除串口订单
                    EventMsg clearOrderEvent = new EventMsg();
                    clearOrderEvent.setMsgVariety("event_notify_clear_serial_order");
                    clearOrderEvent.setMsgValue("clear");
                    EventBus.getDefault().post(clearOrderEvent);

                    // 2.根据取货状态调用监听
                    if (listener != null) {
                        if (needShowNewOrder) {
                            listener.onPickSuccess();
                        } else {
                            listener.onPickFail();
                        }
                    }
                    break;
                // Poll cap reached; needShowNewOrder is still false while ports remain, so this
                // reports failure.
                case MSG_QUERY_UPPER_LIMIT:
                    sendEmptyMessage(MSG_SHOW_PICK_UP_DATA);
                    break;
                case MSG_START_SEND_PICK_UP_ORDER:
                    // 还有待处理的取货口时发送指令
                    if (!getOpenStrobeAck && sendCount < needPickContainerData.size()) {
                        // Stored so parseStorageOrder can match replies to this port.
                        storageCabinetId = needPickContainerData.get(sendCount);
                        setTimeoutCount = 0;
                        setOrderFlag = 0;
                        removeCallbacks(sendOrderRunnable);
                        post(sendOrderRunnable);
                    } else {
                        needShowNewOrder = false;
                        sendEmptyMessage(MSG_SHOW_PICK_UP_DATA);
                    }
                    break;
            }
        }
    }

    /**
     * @describe: 解析储物柜数据
     */
    private void parseStorageOrder(String data) {
        if (TextUtils.isEmpty(data)) {
            return;
        }
        if (data.length() != 16) {
            return;
        }
        // Non-hex characters here throw NumberFormatException.
        int id = Integer.parseInt(data.substring(8, 10), 16);
        // 数据与发送的指令不匹配
        if (id != storageCabinetId) {
            return;
        }
        // 门状态
        String doorState = data.substring(10, 12);
        // 商品的状态 00为无商品
        String goodsState = data.substring(12, 14);

        // 无商品且门是关的状态，发送下一个柜子指令
        if (doorState.equals("00") && goodsState.equals("00")) {
            // With three ports, indexes 0 and 1 move on to the next port, and index 2 ends with
            // success.
            if (sendCount < (needPickContainerData != null ? needPickContainerData.size() : 0) - 1) {
                getOpenStrobeAck = false;

                sendCount++;

                mHandler.removeMessages(MSG_START_SEND_PICK_UP_ORDER);
                mHandler.sendEmptyMessage(MSG_START_SEND_PICK_UP_ORDER);

                // Each new port gets a fresh 180-second countdown.
                countdownSeconds = 180;

                mHandler.removeMessages(MSG_TIME_COUNT);
                mHandler.sendEmptyMessage(MSG_TIME_COUNT);
            } else {
                mHandler.removeMessages(MSG_TIME_COUNT);
                needShowNewOrder = true;
                mHandler.sendEmptyMessage(MSG_SHOW_PICK_UP_DATA);
            }
        } else if (doorState.equals("02") && goodsState.equals("01")) {

            // 关闭定时器
            mHandler.removeMessages(MSG_TIME_COUNT);
            mHandler.removeMessages(MSG_START_SEND_PICK_UP_ORDER);

            getOpenStrobeAck = false;

            mHandler.sendEmptyMessage(MSG_START_SEND_PICK_UP_ORDER);

            countdownSeconds = 180;

            mHandler.sendEmptyMessage(MSG_TIME_COUNT);

        } else if (doorState.equals("01")) {
            // 当门为开启状态时，开启查询定时器

            logger.warn("fetch_door @@@ Door open and goods state = " + (goodsState.equals("00") ? "no goods" : "have goods"));
            // Polling starts only on an empty reading; while the timer runs, further calls leave
            // it alone.
            if (goodsState.equals("00")) {
                // startQueryStateTimer sets the countdown to 170, 30 s past the 140-poll cap, so
                // the cap fires first.
                int times = 140; // 1s 1轮询
                startQueryStateTimer(times);
            }
            // 连续多次查询到无商品时，记为已取走
            if (goodsState.equals("00")) {
                // -1 means not counting. startQueryStateTimer sets it to 0, so the reply that
                // started polling counts as the first. Ten empty replies in a row, about 10 s at
                // one poll per second, mark the port as taken. A goods reading restarts the count
                // at 0.
                if (nothingCount >= 0) {
                    nothingCount++;
                }
                if (nothingCount >= 10) {
                    nothingCount = -1;
                    // The port is recorded as empty and polling stopped before moving on.
                    changeStorageRecordInfo(id);
                    stopQueryStateTimer();
                    // 发下一个指令
                    if (sendCount < (needPickContainerData != null ? needPickContainerData.size() : 0) - 1) {
                        getOpenStrobeAck = false;

                        sendCount++;

                        mHandler.removeMessages(MSG_START_SEND_PICK_UP_ORDER);
                        mHandler.sendEmptyMessage(MSG_START_SEND_PICK_UP_ORDER);

                        countdownSeconds = 180;

                        mHandler.removeMessages(MSG_TIME_COUNT);
                        mHandler.sendEmptyMessage(MSG_TIME_COUNT);
                    } else {
                        mHandler.removeMessages(MSG_TIME_COUNT);
                        needShowNewOrder = true;
                        mHandler.sendEmptyMessage(MSG_SHOW_PICK_UP_DATA);
                    }
                }
            } else {
                nothingCount = 0;
            }
        } else {
            // Any other door and goods combination ends with failure.
            needShowNewOrder = false;
            mHandler.sendEmptyMessage(MSG_SHOW_PICK_UP_DATA);
        }
    }

    /**
     * @describe: 开启取货口状态轮询
     * @times: 秒
     */
    private void startQueryStateTimer(int times) {
        // The static timer guard means countdown, nothingCount and queryStateCount are reset only
        // when polling actually starts.
        if (queryTimer == null) {
            countdownSeconds = times + 30;
            nothingCount = 0;
            queryStateCount = 0;
            // A daemon timer with delay 0 and period 1000, so the first poll goes out at once.
            queryTimer = new Timer(true);
            queryTimerTask = new QueryKeepOutStateTimerTask();
            queryTimer.schedule(queryTimerTask, 0, 1000);
        }
    }

    /**
     * Runs on the Timer thread; it only sets the mode flag and posts the send to mHandler, so the
     * serial event itself is posted from the handler's thread.
     */
    class QueryKeepOutStateTimerTask extends TimerTask {
        @Override
        public void run() {
            // After 140 polls, about 140 s, the timer stops and MSG_QUERY_UPPER_LIMIT ends the
            // dialog's work.
            if (queryStateCount < 140) {
                setOrderFlag = 1;
                mHandler.removeCallbacks(sendOrderRunnable);
                mHandler.post(sendOrderRunnable);

                queryStateCount++;
            } else {
                stopQueryStateTimer();
                mHandler.sendEmptyMessage(MSG_QUERY_UPPER_LIMIT);
            }
        }
    }

    /**
     * @describe: 停止轮询
     */
    private void stopQueryStateTimer() {
        // A cancelled Timer cannot be scheduled again, so it is dropped and the next start builds
        // a new one.
        if (queryTimer != null) {
            queryTimer.cancel();
            queryTimer = null;
            queryTimerTask = null;
        }
    }

    /**
     * @describe: 将取货口记为无货
     */
    private void changeStorageRecordInfo(int id) {

        if (mContext == null) {
            return;
        }

        // Read-modify-write of the same JSON record getStrobeStateData reads: other ports keep
        // their entries, so {"3":"pick_up_port_have"} with id 3 becomes
        // {"3":"pick_up_port_nothing"}.
        SharedPreferences sharedPreferences = mContext.getSharedPreferences("sp_pick_up_port_state", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();

        String oldDataStr = sharedPreferences.getString("keys_pick_up_port_state", "");
        JSONObject oldDataObject = new JSONObject();

        // An empty or unparsable stored string starts a new object holding only this port.
        if (!TextUtils.isEmpty(oldDataStr)) {
            JSONObject parseObject = JSON.parseObject(oldDataStr);
            if (parseObject != null) {
                oldDataObject = parseObject;
            }
        }
        oldDataObject.put(Integer.toString(id), "pick_up_port_nothing");

        String newDataStr = JSON.toJSONString(oldDataObject);
        editor.putString("keys_pick_up_port_state", newDataStr);
        // apply writes in the background; the in-memory preferences already hold the new value.
        editor.apply();
    }

    /**
     * @describe: 接收处理串口返回结果
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMsg(EventMsg msg) {
        if (msg != null) {
            String variety = msg.getMsgVariety();
            String value = msg.getMsgValue();
            int action = msg.getAction();
            if (!TextUtils.isEmpty(variety) && !TextUtils.isEmpty(value)) {
                if (variety.equals("event_serial_receive_data")) {
                    if (action == 139) {
                        parseStorageOrder(value);
                    }
                } else if (variety.equals("event_serial_receive_response")) {
                    // A response with no send pending is ignored.
                    if (setOrderFlag < 0) {
                        return;
                    }
                    // Stopping resends here is what ends the storage-order retry cycle; in polling
                    // mode the next timer tick sets the flag back to 1.
                    mHandler.removeCallbacks(sendOrderRunnable);
                    setOrderFlag = -1;
                }
            }
        }
    }
}
