/*
 * Runs a card reader over a serial port. onCreate opens the port and starts a read thread, a 20 ms
 * send timer and a keep-alive timer, and EventBus messages start, finalize or cancel orders.
 * Outgoing orders wait in sendOrderList, whose head is the one in flight: it is sent, then removed
 * when an accepted reply frame arrives or when its tick count runs out. Incoming bytes are framed
 * and CRC-checked by dealSerialData, split into identifier-length-value fields by onDataReceive,
 * and acted on by reply name in parseResponseDetailOperation. Results go back as EventBus
 * messages, some through a Handler.
 */
package com.nordatro.baixue.touch_bluesky.service;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.nordatro.baixue.touch_bluesky.constant.VtkProtocolConstant;
import com.nordatro.baixue.touch_bluesky.mode.EventMsg;
import com.nordatro.baixue.touch_bluesky.mode.OrderItemInfo;
import com.nordatro.baixue.touch_bluesky.mode.web.PostShipResult;
import com.nordatro.baixue.touch_bluesky.util.FileUtil;
import com.nordatro.baixue.touch_bluesky.util.LogBackUtil;
import com.nordatro.baixue.touch_bluesky.util.StringUtil;
import com.nordatro.baixue.touch_bluesky.util.VtkCrc16Util;
import com.nordatro.baixue.touch_bluesky.util.VtkOrderUtil;
import com.nordatro.serialport.SerialPort;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.security.InvalidParameterException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.slf4j.Logger;

/**
 * 驱网VPA系统通讯服务
 */
public class VtkReaderService extends Service {

    /**
     * Work-mode values shared by curCardReaderWorkMode (the mode the reader last answered in) and
     * readerNeedWorkModeFlag (the mode the keep-alive asks for). readerNeedWorkModeFlag can also
     * be 2, which makes the keep-alive send DIS and, once DIS is answered, switches back to IDL.
     */
    private static final int VTK_READER_WORK_MODE_UNKNOWN = -1;        //未知模式
    private static final int VTK_READER_WORK_MODE_IDL = 0;              //空闲模式

    /**
     * What codes for MyHandler. Its messages run on the main thread, where onCreate creates the
     * handler, so work from the timer, read and EventBus threads is carried over there.
     */
    private static final int MSG_RESTART_KEEP_ALIVE = 0x01;
    private static final int MSG_ORDER_PAY_RESULT = 0x02;
    private static final int MSG_FIN_ZERO_AMOUNT_ORDER = 0x03;

    protected SerialPort mSerialPort;
    protected OutputStream mOutputStream;   //串口输出流
    private InputStream mInputStream;       //串口输入流
    private ReadThread mReadThread;

    private KeepAliveTimerTask keepAliveTimerTask;
    private SendOrderTimerTask sendOrderTimerTask;
    private QueryQrCodeTimerTask qrTimerTask;
    /**
     * The timers are static and shared across instances. Each start method creates a timer only
     * when its field is null, so at most one of each runs and repeated start calls do nothing.
     */
    private static Timer keepAliveTimer;
    private static Timer sendOrderTimer;
    private static Timer qrTimer;
    private static Logger logger;

    /**
     * Queue of hex orders; index 0 is the order being sent or awaited. KeepAliveTimerTask appends
     * to the end, while addToSendOrderList inserts at index 1, so new vend and FIN orders go right
     * after the one in flight.
     */
    private List<String> sendOrderList;
    /**
     * Set from field 1 of the frame being parsed and cleared once onDataReceive has acted on it,
     * so a frame without field 1 triggers no action.
     */
    private String curOrderMessageName = "";    //记录当前返回的指令名称
    /**
     * Semicolon-separated amounts in cents and the matching product names, both built by
     * dealVendRequestMessage; they are sent with the vend request and reused for FIN.
     */
    private String curAmountMessage = "";
    private String curProductNameMessage = "";
    /**
     * Token from field 10. Case 10 fills it only while it is empty, so only the first token per
     * order is kept; endCurrentOrder and each new order clear it.
     */
    private String curOrderQrMsg = "";

    /**
     * While true, IDL keep-alive timeouts are not counted as lost. toggleReaderWorkMode sets it,
     * and the next keep-alive or order timeout clears it.
     */
    private boolean isInToggleMode = false;     //是否处于切换模式
    /**
     * True from onCreate until the first IDL or DIS reply that carries field 3, whose value then
     * seeds the operation number.
     */
    private boolean isInitVtkProcess = false;   //是否处于初始化过程

    private int curCardReaderWorkMode = VTK_READER_WORK_MODE_UNKNOWN;   //板卡当前工作模式
    /**
     * -1 means nothing is awaited, 0 means a handshake (IDL or DIS) is awaited, 1 means another
     * order is awaited; the value selects which limit waitOrderResponseOperation applies.
     */
    private int waitOrderResponseFlag = -1;     //等待指令返回标记
    /**
     * Counts 20 ms send-timer ticks since the head order was sent.
     */
    private long waitOrderResponseCount = 0L;   //等待指令返回计数
    /**
     * Limits in ticks: the timeout in ms divided by 20, rounded half up, minus 5. The 10000 ms
     * keep-alive gives 500 - 5 = 495 ticks and the 60000 ms operation timeout gives 3000 - 5 =
     * 2995 ticks.
     */
    private long keepAliveOrderResponseCount = 0L;  //保活指令等待返回计数
    private long operationOrderResponseCount = 0L;  //非保活指令等待返回计数
    /**
     * Consecutive IDL handshakes that timed out; any IDL or DIS reply resets it.
     */
    private int keepAliveLostCount = 0;     //保活丢失计数
    /**
     * Amount last sent in a FIN order, or -1 when none; a FIN reply is approved only if its amount
     * equals this.
     */
    private long curFinalizationAmount = -1L;
    /**
     * Amount from the STA reply in currency units with two decimals; it is only stored.
     */
    private BigDecimal fundAuthorizeMoney;
    /**
     * Static and created in onCreate; the timers and the read thread reach the main thread through
     * it.
     */
    private static MyHandler mHandler;

    /**
     * 当前驱网读卡器工作模式
     */
    private int readerNeedWorkModeFlag = -1;

    /**
     * 当前订单状态
     */
    private int curOrderState = -1;

    private static final int VTK_READER_WORK_MODE_DIS = 0x01;   //可用模式

    class MyHandler extends Handler {
        /**
         * MSG_ORDER_PAY_RESULT forwards arg1 as the pay state and ends the order on any non-zero
         * value. VRP handling sends 0 on approval and 1 when the reader answers with amount 0.
         * MSG_FIN_ZERO_AMOUNT_ORDER queues a FIN for 0.
         */
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case MSG_RESTART_KEEP_ALIVE:
                    // Delayed restart, used after toggleReaderWorkMode and after the reader sends
                    // a new keep-alive period.
                    startKeepAliveTimer();
                    break;
                case MSG_ORDER_PAY_RESULT:
                    EventMsg eventMsg = new EventMsg();
                    eventMsg.setMsgVariety("event_response_vtk_pay_state");
                    eventMsg.setMsgValue(Integer.toString(msg.arg1));
                    EventBus.getDefault().post(eventMsg);
                    if (msg.arg1 != 0) {
                        endCurrentOrder();
                    }
                    break;
                case MSG_FIN_ZERO_AMOUNT_ORDER:
                    sendVtkFinOrderOperation(0L);
                    break;
            }
        }
    }

    /**
     * 发送ordersList中的指令
     */
    class SendOrderTimerTask extends TimerTask {
        /**
         * Runs every 20 ms. While a reply is awaited it only counts ticks. Otherwise it sends the
         * head order without removing it and arms the wait, so the head leaves the list only
         * through a reply or a timeout.
         */
        @Override
        public void run() {
            if (waitOrderResponseOperation())
                return;
            if (sendOrderList != null && sendOrderList.size() != 0) {
                logger.info("send order list size = " + sendOrderList.size());
                String order = sendOrderList.get(0);
                // Hex characters 14 to 19 are frame bytes 7 to 9, read as ASCII to get the
                // three-letter order name that picks the wait limit.
                String orderName = StringUtil.convertHexToAsciiString(order.substring(14, 20));
                if (orderName.equals("IDL") || orderName.equals("DIS")) {
                    waitOrderResponseFlag = 0;
                    waitOrderResponseCount = 0L;
                } else {
                    waitOrderResponseFlag = 1;
                    waitOrderResponseCount = 0L;
                }
                sendOrder(order);
            }
        }
    }

    /**
     * IDL/DIS空闲/可用模式保活定时器
     */
    class KeepAliveTimerTask extends TimerTask {
        /**
         * Runs at the keep-alive period, the first time at once. It only appends a handshake to
         * the queue, and the send timer sends it after the earlier orders finish. Mode 0 gives
         * IDL; modes 1 and 2 give DIS.
         */
        @Override
        public void run() {
            if (sendOrderList == null) sendOrderList = new ArrayList<>();
            logger.info("need work mode = " + readerNeedWorkModeFlag + " @@ cur reader mode = " + curCardReaderWorkMode);
            String order = "";
            if (readerNeedWorkModeFlag == VTK_READER_WORK_MODE_IDL) {
                order = VtkOrderUtil.createIdlHandshakeOrder(VtkProtocolConstant.getCurEventNumber(), VtkProtocolConstant.getCurOperationNumber());
            } else if (readerNeedWorkModeFlag == VTK_READER_WORK_MODE_DIS || readerNeedWorkModeFlag == 2) {
                order = VtkOrderUtil.createDisHandshakeOrder(VtkProtocolConstant.getCurEventNumber(), VtkProtocolConstant.getCurOperationNumber());
            }
            sendOrderList.add(order);
        }
    }

    /**
     * Every 2 s, starting after 2 s, writes an IDL handshake straight to the port, outside the
     * queue and without arming a wait. A reply carrying field 10 delivers the order token. It runs
     * from a vend request until the token arrives, a VRP reply, an order timeout or a cancel.
     */
    class QueryQrCodeTimerTask extends TimerTask {

        @Override
        public void run() {
            String order = VtkOrderUtil.createIdlHandshakeOrder(VtkProtocolConstant.getCurEventNumber(), VtkProtocolConstant.getCurOperationNumber());
            if (order != null && !order.isEmpty()) {
                sendOrder(order);
            }
        }
    }


    /**
     * 构造
     */
    public VtkReaderService() {
    }

    /**
     * Binding is not supported, so callers reach this service only through the EventBus messages
     * handled in onEventMsg.
     */
    @Override
    public IBinder onBind(Intent intent) {
        throw new UnsupportedOperationException("Not yet implemented");
    }

    @Override
    public void onCreate() {
        // Order matters here. The handler must exist before replies are parsed, and the port and
        // read thread must be open before the timers send. If opening the port throws, the
        // exception is only printed and no timer starts, so the service stays registered on
        // EventBus without sending anything.
        super.onCreate();
        logger = LogBackUtil.getNormalLogger();
        logger.info("VtkReaderService onCreate.");
        EventBus.getDefault().register(VtkReaderService.this);
        mHandler = new MyHandler();
        curOrderState = -1;
        String vtkReaderSerialName = FileUtil.getSavedVendotekReaderSerialNameValue(VtkReaderService.this);
        // Falls back to a fixed device path when no reader port name was saved.
        if (TextUtils.isEmpty(vtkReaderSerialName)) {
            vtkReaderSerialName = "/dev/ttymxc2";
        }
        try {
            this.mSerialPort = new SerialPort(new File(vtkReaderSerialName), 115200, 0);
            this.mOutputStream = this.mSerialPort.getOutputStream();
            this.mInputStream = this.mSerialPort.getInputStream();
            this.mReadThread = new ReadThread();
            this.mReadThread.start();
            readerNeedWorkModeFlag = VTK_READER_WORK_MODE_IDL;
            curCardReaderWorkMode = VTK_READER_WORK_MODE_UNKNOWN;
            keepAliveLostCount = 0;
            isInitVtkProcess = true;
            // The protocol counters restart at zero. While isInitVtkProcess is true, the reader's
            // first IDL or DIS reply with field 3 replaces the operation number.
            VtkProtocolConstant.setCurEventNumber((long) 0);
            VtkProtocolConstant.setCurOperationNumber((long) 0);
            VtkProtocolConstant.VTK_OPERATION_TIMEOUT_VALUE = 60 * 1000L;
            VtkProtocolConstant.VTK_KEEP_ALIVE_TIME_VALUE = 10 * 1000L;
            keepAliveOrderResponseCount = BigDecimal.valueOf(VtkProtocolConstant.VTK_KEEP_ALIVE_TIME_VALUE).divide(BigDecimal.valueOf(20L), 0, RoundingMode.HALF_UP).longValue() - 5L;
            operationOrderResponseCount = BigDecimal.valueOf(VtkProtocolConstant.VTK_OPERATION_TIMEOUT_VALUE).divide(BigDecimal.valueOf(20L), 0, RoundingMode.HALF_UP).longValue() - 5L;
            // The send timer starts first, so the handshake that the keep-alive timer queues at
            // once is picked up on the next 20 ms tick.
            startSendOrderTimer();
            startKeepAliveTimer();
        } catch (SecurityException | IOException | InvalidParameterException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        logger.info("VtkReaderService onDestroy.");
        // Unregisters first so no new order arrives, then stops the read thread, closes the port,
        // and cancels all three timers.
        EventBus.getDefault().unregister(VtkReaderService.this);
        if (mReadThread != null) {
            mReadThread.interrupt();
            mReadThread = null;
        }
        if (mSerialPort != null) {
            mSerialPort.close();
            mSerialPort = null;
        }
        stopKeepAliveTimer();
        stopSendOrderTimer();
        stopQrCodeTimer();
    }

    /**
     * 串口输出流输出
     *
     * @param orderString 指令HEX字符串
     * @return 指令发送结果
     */
    public boolean sendOrder(String orderString) {
        // Returns true only when bytes were written. Empty input, a failed hex conversion, a
        // missing stream or a write exception give false. Callers here ignore the result, so a
        // failed send shows only through the reply timeout.
        if (TextUtils.isEmpty(orderString)) return false;

        logger.debug("Send Vtk --> " + orderString);
        boolean result = false;

        byte[] orderBytes = StringUtil.hexStringToBytes(orderString);
        if (orderBytes != null && orderBytes.length > 0) {
            try {
                if (mOutputStream != null) {
                    mOutputStream.write(orderBytes);
                    result = true;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return result;
    }

    class ReadThread extends Thread {
        @Override
        public void run() {
            super.run();
            // Keeps the unparsed hex tail across reads. Each chunk of up to 4096 bytes is appended
            // as hex, and dealSerialData returns whatever is not yet a complete valid frame, so a
            // frame split over two reads gets joined. The loop ends on interrupt, an IOException
            // or a null stream.
            String notProcessData = "";
            while (!isInterrupted()) {
                try {
                    byte[] buffer = new byte[4096];
                    if (mInputStream == null) return;

                    int readSize = mInputStream.read(buffer);

                    if (readSize > 0) {
                        notProcessData += StringUtil.ByteArrToHex(buffer, 0, readSize);
                        notProcessData = dealSerialData(notProcessData);
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                    return;
                }
            }
        }
    }

    /**
     * 处理串口返回数据
     *
     * @param originalSerialData 原始数据
     * @return 未处理数据字符串
     */
    private String dealSerialData(String originalSerialData) {
        if (TextUtils.isEmpty(originalSerialData)) return "";
        // Fewer than 10 hex characters (5 bytes) cannot hold a frame, so they are kept for the
        // next read.
        if (originalSerialData.length() < 10) return originalSerialData;

        int i;
        String dealData = originalSerialData;
        StringBuilder notProcessBuilder = new StringBuilder();
        // Scans byte by byte for 0x1F. A frame is 0x1F, a two-byte length L, L body bytes and two
        // CRC bytes, so it spans 10 + 2L hex characters; L = 16 gives 42. Every byte not used by a
        // valid frame goes into the remainder.
        for (i = 0; i < dealData.length() / 2; i++) {
            int dataByte = Integer.parseInt(dealData.substring(i * 2, i * 2 + 2), 16);
            if (dataByte == 0x1F) {
                String controlData = dealData.substring(i * 2);
                if (controlData.length() >= 6) {
                    int dataLength = Integer.parseInt(controlData.substring(2, 6), 16);
                    dataLength = 10 + 2 * dataLength;
                    if (controlData.length() >= dataLength) {
                        String orderData = controlData.substring(0, dataLength);
                        //CRC验证
                        boolean isVerify = VtkCrc16Util.checkOrderCrcState(orderData);
                        //如果CRC成功,处理该数据并且i指针后移;否则加入未处理数据队列
                        if (isVerify) {
                            // A valid frame is handed on and the index jumps to its last byte, so
                            // the loop's i++ moves past it; anything gathered before the frame is
                            // discarded. A failed CRC keeps only the 0x1F byte, and scanning
                            // resumes at the next byte.
                            onDataReceive(orderData);
                            i += dataLength / 2 - 1;
                            notProcessBuilder = new StringBuilder();
                        } else {
                            notProcessBuilder.append(dealData.substring(i * 2, i * 2 + 2));
                        }
                    } else {
                        // For an incomplete frame, the scan keeps each byte one by one as it goes
                        // on, so the whole tail survives for the next read.
                        notProcessBuilder.append(dealData.substring(i * 2, i * 2 + 2));
                    }
                } else {
                    notProcessBuilder.append(dealData.substring(i * 2, i * 2 + 2));
                }
            } else {
                notProcessBuilder.append(dealData.substring(i * 2, i * 2 + 2));
            }
        }

        dealData = notProcessBuilder.toString();
        notProcessBuilder = null;
        return dealData;
    }

    /**
     * 数据处理（单条或多条数据）
     *
     * @param data 收到的数据
     */
    private void onDataReceive(String data) {
        //不处理空字符串
        if (TextUtils.isEmpty(data)) return;
        logger.debug("Receive Vtk <-- " + data);
        //不处理非0x97FB指令
        String dataCategory = data.substring(6, 10);
        // Hex characters 6 to 9 are the two bytes after the length. A frame with any value other
        // than 0x97FB is dropped without touching the queue, so the head keeps waiting.
        if (Long.parseLong(dataCategory, 16) != 0x97FBL) return;
        //移除指令队列
        if (waitOrderResponseFlag >= 0) {
            if (sendOrderList != null && sendOrderList.size() > 0)
                sendOrderList.remove(0);
            waitOrderResponseFlag = -1;
        }


        // Walks the body, from byte 5 up to the CRC bytes, as identifier, length and value fields.
        // messageFlag keeps only the value returned for the last field, so an amount or the -2
        // token marker reaches parseResponseDetailOperation only when it is the frame's last
        // field.
        long messageFlag = -1L;
        String orderMessage = data.substring(10, data.length() - 4);
        while (!orderMessage.isEmpty()) {
            int flagLength = calcIdentifierByteNumber(orderMessage) * 2;
            String flagString = orderMessage.substring(0, flagLength);
            int messageFlagByte = dealIdentifierByte(flagString);
            String messageData = orderMessage.substring(flagLength);
            int lengthLength = calcLengthByteNumber(messageData) * 2;
            String lengthString = messageData.substring(0, lengthLength);
            int messageLengthByte = dealLengthByte(lengthString);
            messageData = orderMessage.substring(flagLength + lengthLength, flagLength + lengthLength + messageLengthByte * 2);
            messageFlag = dealReceiveMessageResponseData(messageFlagByte, messageData);
            orderMessage = orderMessage.substring(flagLength + lengthLength + messageLengthByte * 2);
        }
        // Acts once per frame, after all fields are read, then clears the name.
        parseResponseDetailOperation(curOrderMessageName, messageFlag);
        curOrderMessageName = "";
    }

    /**
     * 开启定时器
     */
    private void startKeepAliveTimer() {
        // The period is read when the timer is created, so a new VTK_KEEP_ALIVE_TIME_VALUE takes
        // effect only after a stop and a start. It is a daemon timer whose first run is immediate.
        if (keepAliveTimer == null) {
            keepAliveTimerTask = new KeepAliveTimerTask();
            keepAliveTimer = new Timer(true);
            keepAliveTimer.scheduleAtFixedRate(keepAliveTimerTask, 0, VtkProtocolConstant.VTK_KEEP_ALIVE_TIME_VALUE);
        }
    }

    /**
     * 停止定时器
     */
    private void stopKeepAliveTimer() {
        if (keepAliveTimer != null) {
            // Nulls both the task and the timer so the next start builds fresh ones, because a
            // cancelled Timer or TimerTask cannot be scheduled again.
            keepAliveTimerTask.cancel();
            keepAliveTimerTask = null;
            keepAliveTimer.cancel();
            keepAliveTimer = null;
        }
    }

    /**
     * 开启定时器
     */
    private void startSendOrderTimer() {
        if (sendOrderTimer == null) {
            sendOrderTimerTask = new SendOrderTimerTask();
            sendOrderTimer = new Timer(true);
            // All wait limits are counted in these 20 ms ticks.
            sendOrderTimer.scheduleAtFixedRate(sendOrderTimerTask, 0, 20L);
        }
    }

    /**
     * 停止定时器
     */
    private void stopSendOrderTimer() {
        if (sendOrderTimer != null) {
            sendOrderTimerTask.cancel();
            sendOrderTimerTask = null;
            sendOrderTimer.cancel();
            sendOrderTimer = null;
        }
    }

    /**
     * 开启定时器
     */
    private void startQrCodeTimer() {
        if (qrTimer == null) {
            qrTimerTask = new QueryQrCodeTimerTask();
            qrTimer = new Timer(true);
            qrTimer.scheduleAtFixedRate(qrTimerTask, 2000L, 2000L);
        }
    }

    /**
     * 停止定时器
     */
    private void stopQrCodeTimer() {
        if (qrTimer != null) {
            qrTimerTask.cancel();
            qrTimerTask = null;
            qrTimer.cancel();
            qrTimer = null;
        }
    }

    /**
     * 添加指令到列表,列表非空时插入到队首指令之后
     *
     * @param orderString 指令HEX字符串
     */
    private void addToSendOrderList(String orderString) {
        if (TextUtils.isEmpty(orderString)) return;
        if (sendOrderList == null) sendOrderList = new ArrayList<>();
        try {
            // An empty list takes the order at index 0. Otherwise it goes to index 1, which leaves
            // the in-flight head in place so the wait bookkeeping still matches it.
            if (sendOrderList.size() == 0)
                sendOrderList.add(orderString);
            else
                sendOrderList.add(1, orderString);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 发送指令后等待返回处理
     * <p>
     * 功能：
     * 1-发送IDL/DIS保活指令后在保活等待计数内未收到板卡响应,即判定为保活丢失,连续4次则切换为DIS模式
     * 2-发送其他指令后在操作等待计数内未收到板卡响应则执行超时处理
     */
    private boolean waitOrderResponseOperation() {
        // Returns true while a reply is awaited, which tells the send timer not to send. When the
        // limit is reached it calls the timeout handler once and clears the flag, so the next tick
        // sends the new head.
        boolean isProcess = true;
        switch (waitOrderResponseFlag) {
            case 0://IDL/DIS
                if (waitOrderResponseCount < keepAliveOrderResponseCount) {
                    waitOrderResponseCount = waitOrderResponseCount + 1;
                    // Every 500 ticks (10 s) the handshake is written again directly. With the
                    // default 495-tick limit this never fires. A 15 s period from the reader gives
                    // 745 ticks and one resend at tick 500.
                    if (waitOrderResponseCount % 500 == 0) {
                        vtkKeepAliveReissueOperation();
                    }
                } else {
                    keepAliveTimeoutOperation();
                    waitOrderResponseFlag = -1;
                }
                break;
            case 1://非IDL/DIS
                if (waitOrderResponseCount < operationOrderResponseCount) {
                    waitOrderResponseCount = waitOrderResponseCount + 1;
                } else {
                    orderTimeoutOperation();
                    waitOrderResponseFlag = -1;
                }
                break;
            default:
                isProcess = false;
                break;
        }
        return isProcess;
    }

    /**
     * IDL/DIS保活指令超时处理
     */
    private void keepAliveTimeoutOperation() {
        // Drops the timed-out head. Only IDL losses outside a mode switch count. The first three
        // timeouts raise the count 0 to 3, and the fourth sets readerNeedWorkModeFlag to 2, so the
        // keep-alive sends DIS until it is answered; parseResponseDetailOperation then toggles
        // back to IDL.
        if (this.sendOrderList == null || sendOrderList.size() == 0) return;
        String sendOrder = sendOrderList.remove(0);
        String orderName = StringUtil.convertHexToAsciiString(sendOrder.substring(14, 20));
        logger.info(orderName + " -- keep alive order timeout.");
        if (orderName.equals("IDL") && !isInToggleMode) {
            if (keepAliveLostCount + 1 >= 4) {
                curCardReaderWorkMode = VTK_READER_WORK_MODE_UNKNOWN;
                readerNeedWorkModeFlag = 2;
            } else {
                keepAliveLostCount = keepAliveLostCount + 1;
            }
        }
        // A timeout during a switch ends the switch; toggleReaderWorkMode forces that timeout by
        // pushing the count to its limit.
        if (isInToggleMode) {
            isInToggleMode = false;
        }
    }

    /**
     * 非IDL/DIS指令超时处理
     */
    private void orderTimeoutOperation() {
        // Drops the timed-out head. If the reader was in IDL it is treated as unknown and asked
        // for DIS then IDL, the same recovery as after four lost handshakes. startKeepAliveTimer
        // resumes the handshakes that a vend request had stopped.
        if (this.sendOrderList == null || sendOrderList.size() == 0) return;
        String sendOrder = sendOrderList.remove(0);
        String orderName = StringUtil.convertHexToAsciiString(sendOrder.substring(14, 20));
        logger.info(orderName + " -- operation order timeout.");
        isInToggleMode = false;
        if (curCardReaderWorkMode == VTK_READER_WORK_MODE_IDL) {
            curCardReaderWorkMode = -1;
            readerNeedWorkModeFlag = 2;
            startKeepAliveTimer();
        }
        // The pending order ends with its operation, and keep-alive resumes.
        if (curOrderState != -1) {
            stopQrCodeTimer();
            endCurrentOrder();
        }
    }

    /**
     * Clears the current order's fields, returns to idle and resumes the keep-alive.
     */
    private void endCurrentOrder() {
        curAmountMessage = "";
        curProductNameMessage = "";
        curOrderQrMsg = "";
        curFinalizationAmount = -1L;
        curOrderState = -1;
        // startKeepAliveTimer does nothing when keep-alive is already running, so repeated calls
        // only reset the fields.
        startKeepAliveTimer();
    }

    /*****************************VPA通讯解析处理***************************start*/

    /**
     * 计算identifier占用字节数
     *
     * @param data HEX数据字符串
     * @return 占用字节数
     */
    private static int calcIdentifierByteNumber(String data) {
        // A first byte whose low five bits are not all 1 is a one-byte identifier. Otherwise the
        // following bytes are counted until one has its top bit clear, so 1F 81 02 gives 3.
        // Running out of data returns the count so far.
        if (data == null || data.equals("")) return 0;

        int byteCount = 0;
        for (int i = 0; i < data.length() / 2; i++) {
            int intByte = Integer.parseInt(data.substring(i * 2, i * 2 + 2), 16);
            if (i == 0) {
                //低5位不全为1则为单字节
                if ((intByte & 0x1F) == 0x1F) {
                    byteCount++;
                } else {
                    return 1;
                }
            } else {
                byteCount++;
                //最高位为0时识别为identifier最后一个字节
                if ((intByte & 0x80) == 0) {
                    return byteCount;
                }
            }
        }
        return byteCount;
    }

    /**
     * 处理identifier
     *
     * @param data identifier-HEX数据字符串
     * @return identifier-INT数据值
     */
    private static int dealIdentifierByte(String data) {
        if (data == null || data.equals("")) return -1;

        // One byte keeps its low five bits, so 04 and 44 both give 4. Longer identifiers skip the
        // first byte and add the low seven bits of the rest, so 1F 81 02 gives 1 + 2 = 3. Empty
        // input gives -1, which matches no case.
        if (data.length() == 2) {
            return Integer.parseInt(data, 16) & 0x1F;
        } else {
            int tempData = 0;
            int byteNumber = data.length() / 2;
            for (int i = 0; i < byteNumber - 1; i++) {
                int intByte = Integer.parseInt(data.substring(2 + i * 2, 4 + i * 2), 16) & 0x7F;
                tempData += intByte;
            }
            return tempData;
        }
    }

    /**
     * 计算length占用字节数
     *
     * @param data HEX数据字符串
     * @return 占用字节数
     */
    private static int calcLengthByteNumber(String data) {
        if (data == null || data.equals("")) return 0;
        boolean flag = false;//多字节标记
        int byteCount = 0;
        // Counts bytes while the top bit is set, plus the first one with it clear: 81 02 gives 2
        // and 05 gives 1.
        for (int i = 0; i < data.length() / 2; i++) {
            int intByte = Integer.parseInt(data.substring(i * 2, i * 2 + 2), 16);
            //最高位为1则为多位,循环跳出条件是最高位为0或不是多位
            if ((intByte & 0x80) == 0x80) {
                byteCount++;
                flag = true;
                continue;
            } else {
                byteCount++;
                break;
            }
        }
        return byteCount;
    }

    /**
     * 处理length
     *
     * @param data length-HEX数据字符串
     * @return length-INT数据值
     */
    private static int dealLengthByte(String data) {
        if (data == null || data.equals("")) return 0;

        int number = 0;
        // One byte keeps its low seven bits. For n bytes, byte i adds its low seven bits times 128
        // × (n - i - 1), and the last byte adds itself. So 81 02 gives 1×128×1 + 2 = 130, and 81
        // 81 02 gives 256 + 128 + 2 = 386.
        if (data.length() == 2) {
            number = Integer.parseInt(data, 16) & 0x7F;
        } else {
            int byteCount = data.length() / 2;
            for (int i = 0; i < byteCount; i++) {
                int intByte = Integer.parseInt(data.substring(i * 2, i * 2 + 2), 16) & 0x7F;

                if (i == byteCount - 1) {
                    number += intByte;
                } else {
                    number += intByte * 128 * (byteCount - i - 1);
                }
            }
        }

        return number;
    }

    /**
     * 处理单个指令包返回数据
     *
     * @param identify 返回identifier-int
     * @param data     返回数据HEX字符串
     * @return 金额数据;-2表示收到二维码;其余情况为-1
     */
    private long dealReceiveMessageResponseData(int identify, String data) {
        long returnData = -1L;
        if (TextUtils.isEmpty(data)) return returnData;
        switch (identify) {
            // The name must come before any field whose handling depends on it, such as field 3,
            // because curOrderMessageName is set here.
            case 1://指令名称,IDL-DIS-STA-VRP-FIN
                String orderName = StringUtil.convertHexToAsciiString(data);
                parseMessageName(orderName);
                break;
            case 3://交易码
                // Field 3 is taken only once, from the first IDL or DIS reply after onCreate;
                // later values are ignored.
                if (isInitVtkProcess) {
                    if (curOrderMessageName.equals("IDL") || curOrderMessageName.equals("DIS")) {
                        long curOperationNo = new BigDecimal(StringUtil.convertHexToAsciiString(data)).longValue();
                        isInitVtkProcess = false;
                        VtkProtocolConstant.setCurOperationNumber(curOperationNo);
                    }
                }
                break;
            case 4://显示信息或者金额
                try {
                    // Values arrive as ASCII decimal text. Non-numeric text gives -1, and
                    // longValue truncates a fraction, so 12.9 gives 12.
                    returnData = new BigDecimal(StringUtil.convertHexToAsciiString(data)).longValue();
                } catch (NumberFormatException e) {
                    returnData = -1L;
                }
                break;
            case 5://keep alive timer
                // Converts seconds to milliseconds, so 15 gives 15000. A changed period stops
                // keep-alive and recomputes the tick limit (15000 / 20 - 5 = 745). The handler
                // then restarts the timer after half the period, 7500 ms here.
                long keepAliveTimer = new BigDecimal(StringUtil.convertHexToAsciiString(data)).multiply(BigDecimal.valueOf(1000)).longValue();
                if (keepAliveTimer != VtkProtocolConstant.VTK_KEEP_ALIVE_TIME_VALUE) {
                    stopKeepAliveTimer();
                    VtkProtocolConstant.VTK_KEEP_ALIVE_TIME_VALUE = keepAliveTimer;
                    keepAliveOrderResponseCount = BigDecimal.valueOf(VtkProtocolConstant.VTK_KEEP_ALIVE_TIME_VALUE).divide(BigDecimal.valueOf(20L), 0, RoundingMode.HALF_UP).longValue() - 5L;
                    mHandler.removeMessages(MSG_RESTART_KEEP_ALIVE);
                    mHandler.sendEmptyMessageDelayed(MSG_RESTART_KEEP_ALIVE, keepAliveTimer / 2);
                }
                break;
            case 6://operation timer
                // Only the tick limit changes; the send timer period stays 20 ms. 30 s gives 1500
                // - 5 = 1495 ticks.
                long operationTimer = new BigDecimal(StringUtil.convertHexToAsciiString(data)).multiply(BigDecimal.valueOf(1000)).longValue();
                if (operationTimer != VtkProtocolConstant.VTK_OPERATION_TIMEOUT_VALUE) {
                    VtkProtocolConstant.VTK_OPERATION_TIMEOUT_VALUE = operationTimer;
                    operationOrderResponseCount = BigDecimal.valueOf(VtkProtocolConstant.VTK_OPERATION_TIMEOUT_VALUE).divide(BigDecimal.valueOf(20L), 0, RoundingMode.HALF_UP).longValue() - 5L;
                }
                break;
            case 8:
                // Adopts the reader's event number for the handshakes and vend requests built
                // afterwards.
                long curEventNumber = new BigDecimal(StringUtil.convertHexToAsciiString(data)).longValue();
                if (curEventNumber != VtkProtocolConstant.getCurEventNumber()) {
                    VtkProtocolConstant.setCurEventNumber(curEventNumber);
                }
                break;
            case 10://Token
                // Only the first token per order is kept and marked with -2.
                if (curOrderQrMsg.isEmpty()) {
                    curOrderQrMsg = StringUtil.convertHexToAsciiString(data);
                    returnData = -2L;
                }
                break;
            default:
                break;
        }
        return returnData;
    }

    /**
     * 解析返回指令名称
     *
     * @param messageName 指令名称
     */
    private void parseMessageName(String messageName) {
        if (TextUtils.isEmpty(messageName)) return;
        // Kept for the rest of the frame and for parseResponseDetailOperation.
        this.curOrderMessageName = messageName;
        if (messageName.equals("STA") || messageName.equals("VRP")) {
        } else if (messageName.equals("FIN")) {
        }
    }

    /**
     * 根据不同指令名称做出不同处理
     *
     * @param orderName 指令名称
     * @param longData  待处理数据
     */
    private void parseResponseDetailOperation(String orderName, long longData) {
        if (TextUtils.isEmpty(orderName)) return;
        // An IDL or DIS reply records the reader's mode and clears the lost-handshake count. STA,
        // VRP and FIN are ignored unless the reader last answered in IDL mode.
        if (orderName.equals("IDL")) {
            if (curCardReaderWorkMode != VTK_READER_WORK_MODE_IDL)
                curCardReaderWorkMode = VTK_READER_WORK_MODE_IDL;
            if (keepAliveLostCount > 0)
                keepAliveLostCount = 0;
            // -2 means this frame brought the order's first token. The order moves to state 1,
            // polling stops and the token is posted with action 0.
            if (longData == -2L) {
                if (curOrderQrMsg != null && !curOrderQrMsg.isEmpty()) {
                    curOrderState = 1;//二维码生成成功
                    logger.info("qr code = " + curOrderQrMsg);
                    stopQrCodeTimer();
                    EventMsg eventMsg = new EventMsg();
                    eventMsg.setMsgVariety("event_response_vtk_qr_code");
                    eventMsg.setMsgValue(curOrderQrMsg);
                    eventMsg.setAction(0);//VTK
                    EventBus.getDefault().post(eventMsg);
                }
            }
        } else if (orderName.equals("DIS")) {
            if (curCardReaderWorkMode != VTK_READER_WORK_MODE_DIS)
                curCardReaderWorkMode = VTK_READER_WORK_MODE_DIS;
            if (keepAliveLostCount > 0)
                keepAliveLostCount = 0;
            // Flag 2 comes from the timeout recovery; once DIS is answered, the reader is switched
            // back to IDL.
            if (readerNeedWorkModeFlag == 2) {
                toggleReaderWorkMode(VTK_READER_WORK_MODE_IDL);
            }
        } else if (orderName.equals("STA")) {
            logger.info("vtk start session");
            if (curCardReaderWorkMode != VTK_READER_WORK_MODE_IDL) {
                logger.warn("vtk reader is in disable mode and refuses to trade.");
                return;
            }
            //授权资金
            fundAuthorizeMoney = BigDecimal.valueOf(longData < 0 ? 0 : longData).divide(BigDecimal.valueOf(100.0), 2, BigDecimal.ROUND_HALF_UP);
        } else if (orderName.equals("VRP")) {
            logger.info("vtk vend request response");
            if (curCardReaderWorkMode != VTK_READER_WORK_MODE_IDL) {
                logger.warn("vtk reader is in disable mode and refuses to trade.");
                return;
            }
            // An amount of 0 means the vend request was refused. Pay state 1 is posted, and the
            // handler ends the order.
            if (longData == 0) {
                Message msg = mHandler.obtainMessage();
                msg.what = MSG_ORDER_PAY_RESULT;
                msg.arg1 = 1;//下单失败
                mHandler.sendMessage(msg);
                stopQrCodeTimer();
            } else {
                // The reply must carry the amount that dealVtkAmountMoneyParam derives from
                // curAmountMessage. A match on a live order sets state 2 and posts pay state 0. A
                // match after a cancel (state 4), or any other amount, queues a FIN for 0 instead.
                if (longData == VtkOrderUtil.dealVtkAmountMoneyParam(this.curAmountMessage)) {
                    if (curOrderState != 4) {
                        stopQrCodeTimer();
                        curOrderState = 2;//下单成功
                        Message msg = mHandler.obtainMessage();
                        msg.what = MSG_ORDER_PAY_RESULT;
                        msg.arg1 = 0;//下单成功
                        mHandler.sendMessage(msg);
                    } else {
                        stopQrCodeTimer();
                        mHandler.sendEmptyMessage(MSG_FIN_ZERO_AMOUNT_ORDER);
                    }
                } else {
                    stopQrCodeTimer();
                    mHandler.sendEmptyMessage(MSG_FIN_ZERO_AMOUNT_ORDER);
                }
            }
        } else if (orderName.equals("FIN")) {
            logger.info("vtk finalization operation response");
            if (curCardReaderWorkMode != VTK_READER_WORK_MODE_IDL) {
                logger.warn("vtk reader is in disable mode and refuses to trade.");
                return;
            }
            // Approved only if the reply repeats the amount sent in FIN. A cancelled order that is
            // approved reports pay state 2. Either way the order ends and keep-alive resumes.
            if (longData == this.curFinalizationAmount) {
                logger.info("vtk finalization order approved.");
                if (curOrderState == 4) {
                    EventMsg eventMsg = new EventMsg();
                    eventMsg.setMsgVariety("event_response_vtk_pay_state");
                    eventMsg.setMsgValue("2");
                    EventBus.getDefault().post(eventMsg);
                }
            } else {
                logger.info("vtk finalization order declined.");
            }
            endCurrentOrder();
        }
    }

    private void toggleReaderWorkMode(int workMode) {
        // Acts only when the wanted mode differs from the reader's current one. Pushing the wait
        // count to the larger limit makes the next send tick time out whatever is awaited, and
        // isInToggleMode keeps that timeout from counting as a lost handshake. Keep-alive restarts
        // 3 s later, asking for the new mode.
        int needWorkState = -1;
        if (curCardReaderWorkMode != VTK_READER_WORK_MODE_IDL && workMode == VTK_READER_WORK_MODE_IDL) {
            needWorkState = VTK_READER_WORK_MODE_IDL;
        } else if (curCardReaderWorkMode != VTK_READER_WORK_MODE_DIS && workMode == VTK_READER_WORK_MODE_DIS) {
            needWorkState = VTK_READER_WORK_MODE_DIS;
        }
        //需要切换工作模式
        if (needWorkState >= 0) {
            waitOrderResponseCount = Math.max(operationOrderResponseCount, keepAliveOrderResponseCount);
            isInToggleMode = true;
            stopKeepAliveTimer();
            readerNeedWorkModeFlag = needWorkState;
            keepAliveLostCount = 0;
            mHandler.removeMessages(MSG_RESTART_KEEP_ALIVE);
            mHandler.sendEmptyMessageDelayed(MSG_RESTART_KEEP_ALIVE, 3000L);
        }
    }

    /**
     * 下单请求处理
     *
     * @param orderItemInfoString 商品信息JSON字符串
     * @param isCanUseCard        是否可用卡支付
     */
    private void vtkOrderVendRequestOperation(String orderItemInfoString, boolean isCanUseCard) {
        // Order states: -1 none, 0 vend requested, 1 token received, 2 vend approved, 4 cancelled.
        // A request during an order is dropped without a reply.
        if (curOrderState != -1) {
            return;
        }
        // Empty data, or a reader that is not in IDL mode, is answered at once with a null token
        // and action -1.
        if (TextUtils.isEmpty(orderItemInfoString) || curCardReaderWorkMode != VTK_READER_WORK_MODE_IDL) {
            EventMsg eventMsg = new EventMsg();
            eventMsg.setMsgVariety("event_response_vtk_qr_code");
            eventMsg.setMsgValue("null");
            eventMsg.setAction(-1);//VTK
            EventBus.getDefault().post(eventMsg);
            return;
        }
        List<OrderItemInfo> orderItemInfoList = JSON.parseArray(orderItemInfoString, OrderItemInfo.class);
        if (orderItemInfoList == null || orderItemInfoList.size() == 0) {
            EventMsg eventMsg = new EventMsg();
            eventMsg.setMsgVariety("event_response_vtk_qr_code");
            eventMsg.setMsgValue("null");
            eventMsg.setAction(-1);//VTK
            EventBus.getDefault().post(eventMsg);
            return;
        }
        // Keep-alive stops for the whole order and resumes in endCurrentOrder. The operation
        // number advances once per order, and FIN reuses it.
        stopKeepAliveTimer();
        VtkProtocolConstant.addCurOperationNumber();
        this.curAmountMessage = "";
        this.curProductNameMessage = "";
        this.curOrderQrMsg = "";
        this.curFinalizationAmount = -1L;
        this.curOrderState = 0;
        dealVendRequestMessage(orderItemInfoList);
        // If no amounts or names could be built, the order is undone before anything is queued.
        if (TextUtils.isEmpty(curAmountMessage) || TextUtils.isEmpty(curProductNameMessage)) {
            this.curOrderState = -1;
            startKeepAliveTimer();
            EventMsg eventMsg = new EventMsg();
            eventMsg.setMsgVariety("event_response_vtk_qr_code");
            eventMsg.setMsgValue("null");
            eventMsg.setAction(-1);//VTK
            EventBus.getDefault().post(eventMsg);
            return;
        }


        String vendRequestOrder = VtkOrderUtil.createVtkVendRequestOrder(curAmountMessage, curProductNameMessage, VtkProtocolConstant.getCurEventNumber(), VtkProtocolConstant.getCurOperationNumber(), isCanUseCard);
        if (!TextUtils.isEmpty(vendRequestOrder)) {
            addToSendOrderList(vendRequestOrder);
        }

        startQrCodeTimer();
    }

    private void dealVendRequestMessage(List<OrderItemInfo> orderItemInfoList) {
        if (orderItemInfoList == null || orderItemInfoList.size() == 0) return;
        StringBuilder amountBuilder = new StringBuilder("");
        StringBuilder productNameBuilder = new StringBuilder("");
        // Up to two items are listed one by one, with prices in cents rounded half up. Prices 1.5
        // and 2 for aisles A1 and B2 give amounts 150;200 and names A1;B2.
        int maxItemCount = 2;
        if (orderItemInfoList.size() <= maxItemCount) {
            for (int i = 0; i < orderItemInfoList.size(); i++) {
                OrderItemInfo itemInfo = orderItemInfoList.get(i);
                amountBuilder.append(BigDecimal.valueOf(itemInfo.getGoodsPrice()).multiply(BigDecimal.valueOf(100)).setScale(0, BigDecimal.ROUND_HALF_UP).toString());
                productNameBuilder.append(itemInfo.getAisleNum());
                if (i < orderItemInfoList.size() - 1) {
                    amountBuilder.append(";");
                    productNameBuilder.append(";");
                }
            }
        } else {
            // With more items, prices are summed per aisle and the aisles are split into two
            // groups, the first holding ceil(n/2) of them. Names within a group are joined by "--"
            // and groups by ";", and each amount is a group total. Aisles X, Y, Z at 100, 200, 300
            // cents give subMapSize 2, so X--Y;Z and 300;300, grouped in HashMap iteration order,
            // which is unspecified.
            Map<String, Long> itemTempMap = new HashMap<>();
            for (int i = 0; i < orderItemInfoList.size(); i++) {
                OrderItemInfo itemInfo = orderItemInfoList.get(i);
                if (itemTempMap.containsKey(itemInfo.getAisleNum())) {
                    Long currentValue = itemTempMap.get(itemInfo.getAisleNum());
                    if (currentValue == null) {
                        currentValue = 0L;
                    }
                    long result = currentValue + BigDecimal.valueOf(itemInfo.getGoodsPrice()).multiply(BigDecimal.valueOf(100)).setScale(0, BigDecimal.ROUND_HALF_UP).longValue();
                    itemTempMap.put(itemInfo.getAisleNum(), result);
                } else {
                    itemTempMap.put(itemInfo.getAisleNum(), BigDecimal.valueOf(itemInfo.getGoodsPrice()).multiply(BigDecimal.valueOf(100)).setScale(0, BigDecimal.ROUND_HALF_UP).longValue());
                }
            }
            // A single aisle (all items alike) gives subMapSize 1 and never splits, giving one
            // name and one total.
            int subMapSize = itemTempMap.size() / maxItemCount;
            if (itemTempMap.size() % 2 == 1) {
                subMapSize++;
            }
            BigDecimal totalAmountValue = BigDecimal.valueOf(0L);
            int newCount = 0;
            for (Map.Entry<String, Long> entry : itemTempMap.entrySet()) {
                if (entry == null) continue;
                String entryKey = entry.getKey();
                Long entryValue = entry.getValue();
                if (entryKey == null || entryValue == null) continue;
                productNameBuilder.append(entryKey);
                productNameBuilder.append("--");
                totalAmountValue = totalAmountValue.add(BigDecimal.valueOf(entryValue));
                newCount = newCount + 1;
                if (newCount == subMapSize && newCount < itemTempMap.size()) {
                    //移除品名末尾的"--"
                    productNameBuilder.delete(productNameBuilder.toString().length() - 2, productNameBuilder.toString().length());
                    productNameBuilder.append(";");
                    amountBuilder.append(totalAmountValue.toString());
                    amountBuilder.append(";");
                    totalAmountValue = BigDecimal.valueOf(0L);
                }
            }
            //移除品名末尾的"--"
            productNameBuilder.delete(productNameBuilder.toString().length() - 2, productNameBuilder.toString().length());
            amountBuilder.append(totalAmountValue.toString());
        }
        this.curAmountMessage = amountBuilder.toString();
        this.curProductNameMessage = productNameBuilder.toString();
    }

    /**
     * 根据出货结果发送FIN指令,出货成功结算订单金额,否则结算0
     */
    private void vtkFinOrderPayOperation(String shipResultString) {
        // One result of 00, 22 or 23 is enough to finalize the full order amount. Null, empty or
        // other results finalize 0.
        boolean isVendSuccessfully = false;
        if (shipResultString != null && !shipResultString.isEmpty()) {
            List<PostShipResult> shipResultList = JSON.parseArray(shipResultString, PostShipResult.class);
            if (shipResultList != null && shipResultList.size() > 0) {
                for (int i = 0; i < shipResultList.size(); i++) {
                    PostShipResult shipResult = shipResultList.get(i);
                    if (shipResult != null) {
                        if (shipResult.getShipment_result().equals("00") || shipResult.getShipment_result().equals("22") || shipResult.getShipment_result().equals("23")) {
                            isVendSuccessfully = true;
                            break;
                        }
                    }
                }
            }
        }
        long finalizationAmount = isVendSuccessfully ? VtkOrderUtil.dealVtkAmountMoneyParam(curAmountMessage) : 0;
        sendVtkFinOrderOperation(finalizationAmount);
    }

    private void vtkPayCancelOperation() {
        // Before approval (state 0 or 1), the awaited head, whatever it is, is dropped and the
        // wait cleared, so the queue moves on. State 4 then makes a later matching VRP finalize 0
        // and an approved FIN report pay state 2.
        if (this.curOrderState == 0 || this.curOrderState == 1) {
            if (waitOrderResponseFlag >= 0) {
                try {
                    if (sendOrderList != null && sendOrderList.size() > 0)
                        sendOrderList.remove(0);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                waitOrderResponseFlag = -1;
            }
        }
        stopQrCodeTimer();
        //for destroy trade when user cancel trade.
        if (this.curOrderState != -1)
            this.curOrderState = 4;
    }


    /**
     * 发送FIN指令
     *
     * @param amount 金额
     */
    private void sendVtkFinOrderOperation(long amount) {
        // Recorded first so the FIN reply can be checked against it. The FIN reuses the order's
        // operation number and goes after the in-flight head.
        this.curFinalizationAmount = amount;
        String finOrderString = VtkOrderUtil.createVtkVendFinalizationOrder(amount, curProductNameMessage, VtkProtocolConstant.getCurOperationNumber());
        if (!TextUtils.isEmpty(finOrderString)) {
            addToSendOrderList(finOrderString);
        }
    }

    /**
     * 发送保活指令
     */
    private void vtkKeepAliveReissueOperation() {
        // Writes the handshake for the wanted mode straight to the port, without touching the
        // queue or the wait count.
        String order = "";
        if (readerNeedWorkModeFlag == VTK_READER_WORK_MODE_IDL) {
            order = VtkOrderUtil.createIdlHandshakeOrder(VtkProtocolConstant.getCurEventNumber(), VtkProtocolConstant.getCurOperationNumber());
        } else if (readerNeedWorkModeFlag == VTK_READER_WORK_MODE_DIS || readerNeedWorkModeFlag == 2) {
            order = VtkOrderUtil.createDisHandshakeOrder(VtkProtocolConstant.getCurEventNumber(), VtkProtocolConstant.getCurOperationNumber());
        }
        if (order != null && !order.isEmpty()) {
            sendOrder(order);
        }
    }

    /*********************************事件消息***************************************/

    /**
     * 事件通知消息处理 异步执行
     *
     * @param eventMsg 事件消息
     */
    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    public void onEventMsg(EventMsg eventMsg) {
        // Runs on an EventBus background thread. Messages without both a variety and a value are
        // ignored.
        if (eventMsg == null) return;
        String msgVariety = eventMsg.getMsgVariety();
        String msgValue = eventMsg.getMsgValue();
        if (!TextUtils.isEmpty(msgVariety) && !TextUtils.isEmpty(msgValue)) {
            if (msgVariety.equals("event_notify_vtk_reader_work_mode")) {//VPA读卡器工作状态切换
                // The value "true" asks for IDL; any other value asks for DIS.
                int workMode = msgValue.equals(String.valueOf(true)) ? VTK_READER_WORK_MODE_IDL : VTK_READER_WORK_MODE_DIS;
                toggleReaderWorkMode(workMode);
            } else if (msgVariety.equals("event_notify_vtk_order_response")) {//VPA扫码下单
                // Action 1 lets the vend request allow card payment.
                vtkOrderVendRequestOperation(msgValue, eventMsg.getAction() == 1);
            }else if (msgVariety.equals("event_notify_vtk_reader_ship_result")) {//VPA出货结果
                vtkFinOrderPayOperation(msgValue);
            }else if (msgVariety.equals("event_notify_vtk_pay_cancel_operation")) {//做VPA支付取消操作
                vtkPayCancelOperation();
            }
        }
    }

}
