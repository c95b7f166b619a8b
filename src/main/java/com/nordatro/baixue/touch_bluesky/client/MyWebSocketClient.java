/*
 * Keeps one process-wide WebSocket connection and relays it over the default EventBus: every
 * received text and every open or close state is posted as an EventMsg. The URL comes from the
 * saved server choice plus the machine number. Once the server sends text containing Link Success,
 * a daemon Timer runs HeartTimerTask every 3 seconds. That task sends the heart value while the
 * socket is open and calls reconnect while it is closing or closed. Without a heartbeat, onClose
 * instead queues one reconnect through MyHandler 60 seconds later. A stop request posted as an
 * EventMsg is passed to MyHandler, which closes the client, drops it, stops the timer and
 * unregisters it.
 */
package com.nordatro.baixue.touch_bluesky.client;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.nordatro.baixue.touch_bluesky.constant.EventBusOrderVariety;
import com.nordatro.baixue.touch_bluesky.constant.GlobalWebSocketConstants;
import com.nordatro.baixue.touch_bluesky.mode.EventMsg;
import com.nordatro.baixue.touch_bluesky.util.FileUtil;
import com.nordatro.baixue.touch_bluesky.util.LogBackUtil;

import java.net.URI;
import java.util.Timer;
import java.util.TimerTask;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.java_websocket.client.WebSocketClient;
import org.java_websocket.enums.ReadyState;
import org.java_websocket.handshake.ServerHandshake;
import org.slf4j.Logger;

public class MyWebSocketClient extends WebSocketClient {
    /**
     * Static but assigned only in the constructor, so it is usable once getInstance has built the
     * first instance; HeartTimerTask and MyHandler log through it too.
     */
    private static Logger logger;

    /* 当前连接的服务器，新加坡：oversea，华东：api，俄罗斯：monitor*/
    private static final String SINGAPORE_WEB_SOCKET_HOST = "ws://oversea.vendor.example:6565";
    private static final String HUA_DONG_WEB_SOCKET_HOST = "ws://api.vendor.example:6565";
    private static final String RUSSIAN_WEB_SOCKET_HOST = "ws://monitor.partner.example:6565";
    /**
     * Sent to the server as the heartbeat, and also posted locally as a received message when a
     * connection that had once opened closes.
     */
    private static final String HEART_VALUE = "HT";
    private static final int MSG_EMPTY_RECONNECT = 1;
    private static final int MSG_SERVICE_STOP = 3;

    private Context mContext;
    /**
     * Built with the no-argument Handler constructor, so it is bound to the Looper of the thread
     * that first calls getInstance; that thread must have one.
     */
    private MyHandler mHandler;

    private HeartTimerTask heartTimerTask = null;
    /**
     * Non-null exactly while the heartbeat runs, which lets startHeartTimer create at most one
     * timer.
     */
    private static Timer heartTimer;
    /**
     * Countdown owned by HeartTimerTask: a heartbeat goes out only on a tick that sees 0, which
     * then sets it to 16.
     */
    private int heartCount = 0;

    /* 是否是主动关闭 */
    private static boolean isActiveClose;
    /* 标记连接是否成功*/
    private static boolean isConnectSuccess;
    /* 是否开启心跳*/
    private static boolean isStartHeart;

    private static MyWebSocketClient mInstance;

    /**
     * 双重校验锁保证线程安全
     * @param context 上下文
     */
    public static MyWebSocketClient getInstance(Context context){
        if (mInstance == null){
            synchronized (MyWebSocketClient.class){
                if (mInstance == null) {
                    mInstance = new MyWebSocketClient(context);
                    //关闭连接丢失检测
                    mInstance.setConnectionLostTimeout(0);
                    isActiveClose = false;
                    isConnectSuccess = false;
                    isStartHeart = false;
                }
            }
        }
        return mInstance;
    }

    private MyWebSocketClient(Context context){
        // The host is fixed here, so a changed saved server choice only takes effect in an
        // instance built after a stop.
        super(URI.create(getCurUsedWebSocketHost(context) + "?id=" + FileUtil.getMachineNum()));
        mContext = context.getApplicationContext();
        mHandler = new MyHandler();
        logger = LogBackUtil.getNormalLogger();
        /* 注册该类作为事件分发器*/
        EventBus.getDefault().register(this);
    }

    @Override
    public void onOpen(ServerHandshake handshakeData) {
        logger.info("WebSocket : ...MyWebSocketClient...onOpen...");
        /* 重置连接次数*/
        GlobalWebSocketConstants.webSocketConnectNumber = 0;
        isConnectSuccess = true;
        heartCount = 0;
        /* 连接成功，取消等待中的重连*/
        mHandler.removeMessages(MSG_EMPTY_RECONNECT);
        sendConnectState("open");
    }

    @Override
    public void onMessage(String message) {
        if (!TextUtils.isEmpty(message)) {
            logger.info("WebSocket : ...MyWebSocketClient...onMessage...###message:" + message);
            sendReceiveMessage(EventBusOrderVariety.WEB_SOCKET_RECEIVE_MESSAGE, message);
            /* 收到 Link Success 之后开启心跳*/
            if (!TextUtils.isEmpty(message) && message.contains("Link Success")) {
                heartCount = 0;
                startHeartTimer();
            }
        }
    }

    @Override
    public void onClose(int code, String reason, boolean remote) {
        if (isActiveClose){
            logger.info("WebSocket : ...MyWebSocketClient...onClose...###reason:active close");
            return;
        }
        logger.info("WebSocket : ...MyWebSocketClient...onClose...###reason:" + reason);
        /* 曾经连接成功过，发出心跳消息通知*/
        if (isConnectSuccess){
            sendReceiveMessage(EventBusOrderVariety.WEB_SOCKET_RECEIVE_MESSAGE,HEART_VALUE);
        }

        // 如果没有开启心跳，60秒后尝试重连
        if (!isStartHeart){
            mHandler.removeMessages(MSG_EMPTY_RECONNECT);
            mHandler.sendEmptyMessageDelayed(MSG_EMPTY_RECONNECT, 60 * 1000);
        }
        sendConnectState("close");
    }

    @Override
    public void onError(Exception ex) {
        if (isActiveClose){
            logger.info("WebSocket : ...MyWebSocketClient...onError...###reason:active close");
            return;
        }
        logger.info("WebSocket : ...MyWebSocketClient...onError...###reason:" + ex.getMessage());
    }

    /**
     * 发送接收到的消息
     */
    private void sendReceiveMessage(String msgVariety, String msgValue) {
        if (TextUtils.isEmpty(msgValue) || TextUtils.isEmpty(msgVariety)) { return; }
        EventMsg msg = new EventMsg();
        msg.setMsgVariety(msgVariety);
        msg.setMsgValue(msgValue);
        EventBus.getDefault().post(msg);
    }

    /**
     * 发送连接状态
     * @param connectState 连接状态
     */
    private void sendConnectState(String connectState){
        if (TextUtils.isEmpty(connectState)) { return; }
        EventMsg msg = new EventMsg();
        msg.setMsgVariety(EventBusOrderVariety.WEB_SOCKET_CONNECT_STATE);
        msg.setMsgValue(connectState);
        EventBus.getDefault().post(msg);
    }

    /**
     * 开启心跳
     */
    private void startHeartTimer() {
        if (heartTimer == null){
            heartTimer = new Timer(true);
            //每3秒执行一次心跳任务
            heartTimerTask = new HeartTimerTask();
            heartTimer.schedule(heartTimerTask, 0, 3*1000);
            isStartHeart = true;
        }
    }

    /**
     * 停止心跳
     */
    private void stopHeartTimer(){
        // A cancelled Timer cannot be scheduled again, so it is dropped to null and a later
        // startHeartTimer builds a new one.
        if (heartTimer != null){
            heartTimer.cancel();
            heartTimerTask = null;
            heartTimer = null;
            isStartHeart = false;
        }
    }

    /**
     * 获取当前使用的 web socket host
     * @return host
     */
    private static String getCurUsedWebSocketHost(Context context) {
        int serverFlag = FileUtil.getSavedBackendHostValue(context);
        // 新加坡
        if (serverFlag == 2){
            return SINGAPORE_WEB_SOCKET_HOST;
        }
        // 俄罗斯
        else if (serverFlag == 1){
            return RUSSIAN_WEB_SOCKET_HOST;
        }
        // 华东
        else {
            return HUA_DONG_WEB_SOCKET_HOST;
        }
    }

    /**
     * EventBus 事件响应
     * @param message 所接收到的消息
     */
    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    public void onEventMessage(EventMsg message){
        if (message == null) { return; }
        String variety = message.getMsgVariety();
        String value = message.getMsgValue();
        if (TextUtils.isEmpty(variety) ||TextUtils.isEmpty(value)) { return; }
        // 停止客户端
        if(variety.equals(EventBusOrderVariety.WEB_SOCKET_STOP_CLIENT)
            && value.equals("stop")){
            mHandler.sendEmptyMessage(MSG_SERVICE_STOP);
        }
    }

    /**
     * 定时发送心跳消息
     */
    class HeartTimerTask extends TimerTask{

        HeartTimerTask(){}

        @Override
        public void run() {
            try {
                logger.info(mInstance != null ? "Client is ok. ReadyState:"+ mInstance.getReadyState() : "Client is null");
                // A client never connected is only logged, so the timer never makes the first
                // connection.
                if (mInstance != null && mInstance.getReadyState().equals(ReadyState.OPEN)) {
                    logger.info("client : send start");
                    if (heartCount == 0){
                        heartCount = 16;
                        mInstance.send(HEART_VALUE);
                    }
                } else if (mInstance != null && (mInstance.getReadyState().equals(ReadyState.CLOSING)
                        || mInstance.getReadyState().equals(ReadyState.CLOSED))) {
                    logger.info("client : reconnect");
                    mInstance.reconnect();
                } else if (mInstance != null && mInstance.getReadyState().equals(ReadyState.NOT_YET_CONNECTED)) {
                    logger.info("client : " + ReadyState.NOT_YET_CONNECTED.toString());
                }
            } catch (Exception e) {
                logger.error("heart_error = " + e.getMessage());
                mInstance.close();
            }

            // 重置心跳计数
            if (heartCount == -1000){
                heartCount = 0;
            }else {
                heartCount--;
            }
        }
    }

    class MyHandler extends Handler {
        MyHandler(){

        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what){
                // Reconnects only from CLOSED or CLOSING; an OPEN client or one never connected is
                // left alone.
                case MSG_EMPTY_RECONNECT :
                    logger.info("WebSocket : webSocketConnectNumber = "+GlobalWebSocketConstants.webSocketConnectNumber);
                    if (mInstance != null) {
                        ReadyState readyState = mInstance.getReadyState();
                        if (!readyState.equals(ReadyState.NOT_YET_CONNECTED)) {
                            if (readyState.equals(ReadyState.CLOSED) || readyState.equals(ReadyState.CLOSING)) {
                                logger.info("WebSocket : reconnect");
                                mInstance.reconnect();// 开启重新连接
                            }
                        }
                    }
                    break;
                // isActiveClose is set before close so the resulting onClose and onError return
                // early. Clearing mInstance lets getInstance build a fresh client and tells
                // HeartTimerTask to stop acting. A second stop finds mInstance null and does
                // nothing.
                case MSG_SERVICE_STOP :
                    if (mInstance != null) {
                        isActiveClose = true;
                        mInstance.close();
                        mInstance = null;
                        GlobalWebSocketConstants.webSocketConnectNumber = 0;
                        mHandler.removeMessages(MSG_EMPTY_RECONNECT);
                        stopHeartTimer();
                        EventBus.getDefault().unregister(MyWebSocketClient.this);
                    }
                    break;
            }
        }
    }

}
