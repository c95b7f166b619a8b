/*
 * Talks to a device on a serial port, relaying requests from EventBus and publishing validated
 * replies back to it. onCreate opens the port named in saved settings, or a default, and starts
 * ReadThread. ReadThread collects incoming bytes as hex and hands them to DealSerialData for
 * framing and CRC checks. Requests arrive as hex strings in event_electric_send_data events, are
 * queued in sendOrderList and written by a handler. Each valid reply from the configured address
 * removes the oldest queued request and is reposted as event_electric_response_data.
 */
package com.nordatro.baixue.touch_bluesky.service;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.text.TextUtils;

import com.nordatro.baixue.touch_bluesky.mode.EventMsg;
import com.nordatro.baixue.touch_bluesky.util.FileUtil;
import com.nordatro.baixue.touch_bluesky.util.LogBackUtil;
import com.nordatro.baixue.touch_bluesky.util.ModbusRTUCrc16Util;
import com.nordatro.baixue.touch_bluesky.util.StringUtil;
import com.nordatro.serialport.SerialPort;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.InvalidParameterException;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.slf4j.Logger;

public class ElectricService extends Service {
    public static final String F4931_ELECTRIC_SERIAL_NAME = "/dev/ttyS4";
    private static final int MESSAGE_SEND_SERIAL_DATA = 1;
    protected SerialPort mSerialPort;
    protected OutputStream mOutputStream;
    private InputStream mInputStream;
    /**
     * Device address matched against the first byte of each reply; the 1 here is replaced in
     * onCreate by the saved value.
     */
    private int electricAddress = 1;
    private ReadThread mReadThread;
    private static Logger logger;
    /**
     * Requests written or waiting, oldest first; guarded by its own monitor because the reader
     * thread, the event thread and the handler all touch it.
     */
    private List<String> sendOrderList = new ArrayList<>();
    /**
     * Milliseconds to wait after bytes appear, so more of a frame can arrive before reading.
     */
    private static final long RECEIVE_TIME = 3L;
    private static final int baudrate_default = 9600;

    @Override
    public void onCreate() {
        super.onCreate();
        logger = LogBackUtil.getNormalLogger();
        EventBus.getDefault().register(this);
        logger.warn("electric onCreate");
        sendOrderList = new ArrayList<>();
        electricAddress = FileUtil.getElectricControlAddress(ElectricService.this);
        String targetSerialPortName;
        String savedSerialPortName = FileUtil.getSaveElectricSerialName(ElectricService.this);
        if (TextUtils.isEmpty(savedSerialPortName)) {
            targetSerialPortName = "/dev/ttymxc1";
        } else {
            targetSerialPortName = savedSerialPortName;
        }
        // If opening fails, the streams stay null, no reader starts and sendBuffer returns false
        // for every request.
        try {
            mSerialPort = new SerialPort(new File(targetSerialPortName), baudrate_default, 0);
            mOutputStream = mSerialPort.getOutputStream();
            mInputStream = mSerialPort.getInputStream();
            mReadThread = new ReadThread();
            mReadThread.start();
        } catch (SecurityException | IOException | InvalidParameterException e) {
            e.printStackTrace();
        }

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        logger.warn("electric OnDestroy");
        if (mReadThread != null) {
            mReadThread.interrupt();
            mReadThread = null;
        }
        if (mSerialPort != null) {
            mSerialPort.close();
            mSerialPort = null;
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return new MyBinder();
    }


    /**
     * 处理接收到的串口数据
     */
    private String DealSerialData(String serialDataStr) {
        if (TextUtils.isEmpty(serialDataStr)) return "";
        StringBuilder serialBuilder = new StringBuilder();
        int dataLength = serialDataStr.length();
        // Strings of six characters or fewer are returned whole, since three bytes cannot hold a
        // full frame.
        if (dataLength > 6) {
            for (int i = 0; i < dataLength / 2; i++) {
                String targetStr = serialDataStr.substring(i * 2);
                int targetStrLength = targetStr.length();
                if (targetStrLength > 6) {
                    int value = Integer.parseInt(targetStr.substring(0, 2), 16);
                    if (value == electricAddress) {
                        String lengthValueStr = targetStr.substring(4, 6);
                        int lengthValue = Integer.parseInt(lengthValueStr, 16);
                        int dataSubLength = 10 + lengthValue * 2; // 完整数据包的实际长度(包括校验值)
                        if (targetStrLength < dataSubLength) {
                            serialBuilder.append(targetStr);
                            break;
                        } else {
                            boolean isCanUse = ModbusRTUCrc16Util.checkCrcValue(targetStr.substring(0, dataSubLength));
                            if (isCanUse) {
                                // A valid frame discards any skipped bytes collected before it.
                                serialBuilder = new StringBuilder();
                                onDataReceived(targetStr.substring(0, dataSubLength));
                                // Moves i to the last byte of the frame; the loop's increment then
                                // lands on the byte after it.
                                i += dataSubLength / 2 - 1;
                            } else {
                                // On a CRC mismatch only this byte is skipped, so a real frame
                                // starting one byte later is still found.
                                serialBuilder.append(targetStr.substring(0, 2));
                            }
                        }
                    } else {
                        serialBuilder.append(targetStr.substring(0, 2));
                    }
                } else {
                    // Three or fewer bytes left: keep them for the next pass.
                    serialBuilder.append(targetStr);
                    break;
                }
            }
        } else {
            serialBuilder.append(serialDataStr);
        }
        return serialBuilder.toString();
    }

    /**
     * Each reply from the configured address retires the oldest queued request, matching by order
     * rather than content; the reply is posted to subscribers either way.
     */
    private void onDataReceived(String serialData) {

        if (!TextUtils.isEmpty(serialData)) {
            logger.debug("electric response data <-- " + serialData);
            int answerAddress = Integer.parseInt(serialData.substring(0, 2), 16);
            synchronized (sendOrderList) {
                if (answerAddress == electricAddress && !sendOrderList.isEmpty()) {
                    sendOrderList.remove(0);
                }
            }
            EventMsg msg = new EventMsg();
            msg.setMsgVariety("event_electric_response_data");
            msg.setMsgValue(serialData);
            EventBus.getDefault().post(msg);
        }
    }


    /**
     * Loops until interrupted. When bytes are waiting it pauses RECEIVE_TIME, reads up to 256
     * bytes, and prefixes their hex with the tail left by the previous pass.
     */
    private class ReadThread extends Thread {

        @Override
        public void run() {
            super.run();
            String serialDataFlag = "";
            while (!isInterrupted()) {
                int size;
                try {
                    byte[] buffer = new byte[256];
                    // A port that never opened ends the thread immediately.
                    if (mInputStream == null) return;
                    if (mInputStream.available() <= 0) continue;
                    sleep(RECEIVE_TIME);
                    size = mInputStream.read(buffer);
                    if (size > 0) {
                        String readStr = serialDataFlag + StringUtil.ByteArrToHex(buffer, 0, size);
                        serialDataFlag = DealSerialData(readStr);
                    }
                } catch (IOException e) {
                    // A read failure ends the thread, and bytes are no longer received.
                    e.printStackTrace();
                    return;
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }

            }
        }
    }

    /**
     * Returns true only if a non-null stream accepted the write.
     */
    private boolean sendBuffer(byte[] txbuffer) {
        boolean result = false;
        try {
            logger.debug("electric request data --> " + StringUtil.ByteArrToHex(txbuffer, 0, txbuffer.length));
            if (mOutputStream != null) {
                mOutputStream.write(txbuffer);
                result = true;
            }
        } catch (IOException | NullPointerException e) {
            e.printStackTrace();
        }
        return result;
    }

    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    public void onEventMsg(EventMsg msg) {
        if (null != msg) {
            String msgVariety = msg.getMsgVariety();
            String msgValue = msg.getMsgValue();
            if (!TextUtils.isEmpty(msgVariety)) {
                if (!TextUtils.isEmpty(msgValue)) {
                    if (msgVariety.equals("event_electric_send_data")) {
                        // The request is queued before the handler runs, so the handler's contains
                        // check finds it.
                        synchronized (sendOrderList) {
                            sendOrderList.add(msgValue);
                        }
                        if (null != sendOrderList) {
                            if (sendOrderList.size() > 0) {
                                Message message = handler.obtainMessage();
                                message.what = MESSAGE_SEND_SERIAL_DATA;
                                // Each request is sent once, as it is queued.
                                message.obj = msgValue;
                                handler.sendMessage(message);
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Uses the looper of the thread that constructs the service, so writes run there rather than
     * on the event thread. A request is written only while it is still queued, and holding the
     * lock keeps the reader from removing it mid-write.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == MESSAGE_SEND_SERIAL_DATA) {
                String order = (String) msg.obj;
                if (null != sendOrderList) {
                    synchronized (sendOrderList) {
                        if (sendOrderList.contains(order)) {
                            sendBuffer(StringUtil.hexStringToBytes(order));
                        }
                    }
                }
            }
        }
    };

    /**
     * Lets bound clients call the service instance directly.
     */
    public class MyBinder extends Binder {
        public ElectricService getService() {
            return ElectricService.this;
        }
    }
}
