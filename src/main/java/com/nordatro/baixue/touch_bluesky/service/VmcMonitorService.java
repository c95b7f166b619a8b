/*
 * onCreate resets the upload switch, picks the serial port, opens it at 115200 and starts
 * ReadThread, which keeps reading until interrupted, the stream ends or a read fails. ReadThread
 * cuts the text into lines and hands each to dealMonitorLine, which always logs it and posts it
 * only while isUploadMonitorData is true. onEventMsg sets that switch from EventBus, and onDestroy
 * unregisters, interrupts the thread and closes the port.
 */
package com.nordatro.baixue.touch_bluesky.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.text.TextUtils;

import com.nordatro.baixue.touch_bluesky.activity.AutoStartActivity;
import com.nordatro.baixue.touch_bluesky.mode.EventMsg;
import com.nordatro.baixue.touch_bluesky.util.FileUtil;
import com.nordatro.baixue.touch_bluesky.util.LogBackUtil;
import com.nordatro.serialport.SerialPort;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.security.InvalidParameterException;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.slf4j.Logger;

/**
 * Reads the controller's monitor (debug print) port line by line. Each line goes to the monitor
 * log, and while the backend has asked for it (print_log "OPEN", passed on as
 * event_notify_monitor_data_upload_state "true") it is also posted as event_vmc_monitor_data for
 * WebSocketService to upload.
 */
public class VmcMonitorService extends Service {
    /**
     * Used whenever AutoStartActivity.isF4931Device() is true, overriding any saved port name.
     */
    public static final String F4931_MONITOR_SERIAL_NAME = "/dev/ttyXR0";
    private static final int BAUD_RATE_DEFAULT = 115200;

    /**
     * Stays null when opening failed, so onDestroy then only unregisters and logs.
     */
    protected SerialPort mSerialPort;
    private InputStream mInputStream;
    private ReadThread mReadThread;
    private static Logger logger;
    private static Logger monitorLogger;
    /**
     * Upload switch; off until the backend turns it on, and off again after a restart.
     */
    private volatile boolean isUploadMonitorData = false;

    @Override
    public void onCreate() {
        super.onCreate();
        logger = LogBackUtil.getNormalLogger();
        monitorLogger = LogBackUtil.getMonitorLogger();
        logger.warn("vmc monitor onCreate");
        EventBus.getDefault().register(this);
        isUploadMonitorData = false;

        String serialName = FileUtil.getSaveMonitorSerialName(this);
        if (AutoStartActivity.isF4931Device()) {
            serialName = F4931_MONITOR_SERIAL_NAME;
        } else if (TextUtils.isEmpty(serialName)) {
            serialName = "/dev/ttymxc1";
        }
        try {
            // Any failure here is only printed; the service keeps running without a reader thread,
            // so no lines are logged or posted.
            mSerialPort = new SerialPort(new File(serialName), BAUD_RATE_DEFAULT, 0);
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
        logger.warn("vmc monitor onDestroy");
        EventBus.getDefault().unregister(this);
        if (mReadThread != null) {
            // The loop checks the interrupt flag only between reads.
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
        return null;
    }

    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    public void onEventMsg(EventMsg msg) {
        if (msg == null || TextUtils.isEmpty(msg.getMsgVariety()) || TextUtils.isEmpty(msg.getMsgValue())) {
            return;
        }
        if (msg.getMsgVariety().equals("event_notify_monitor_data_upload_state")) {
            // Only the exact text "true" turns uploads on; any other value turns them off.
            isUploadMonitorData = msg.getMsgValue().equals(String.valueOf(true));
            logger.info("vmc monitor upload = " + isUploadMonitorData);
        }
    }

    private void dealMonitorLine(String line) {
        if (TextUtils.isEmpty(line)) {
            return;
        }
        // Every line is logged whatever the switch says.
        monitorLogger.warn(line);
        if (isUploadMonitorData) {
            EventMsg msg = new EventMsg();
            msg.setMsgVariety("event_vmc_monitor_data");
            msg.setMsgValue(line);
            EventBus.getDefault().post(msg);
        }
    }

    /**
     * Text is split at line ends; a partial line waits for the rest in the next read.
     */
    private class ReadThread extends Thread {
        @Override
        public void run() {
            super.run();
            StringBuilder lineBuffer = new StringBuilder();
            byte[] buffer = new byte[1024];
            while (!isInterrupted()) {
                try {
                    if (mInputStream == null) {
                        return;
                    }
                    int size = mInputStream.read(buffer);
                    // -1 marks the end of the stream and ends the thread; nothing here starts it
                    // again.
                    if (size < 0) {
                        return;
                    }
                    // Each chunk is appended, so a line split over two reads is joined before it
                    // is cut.
                    lineBuffer.append(new String(buffer, 0, size, StandardCharsets.UTF_8));
                    int index;
                    while ((index = indexOfLineEnd(lineBuffer)) >= 0) {
                        // Either '\r' or '\n' ends a line, so "abc\r\n" yields "abc" and then an
                        // empty line that dealMonitorLine drops.
                        String line = lineBuffer.substring(0, index).trim();
                        // Removing up to and including the line end leaves only the unfinished
                        // rest in the buffer.
                        lineBuffer.delete(0, index + 1);
                        dealMonitorLine(line);
                    }
                } catch (IOException e) {
                    // A read error ends the thread; nothing here restarts it.
                    e.printStackTrace();
                    return;
                }
            }
        }

        /**
         * Returns the first '\r' or '\n', or -1 when the buffer holds no full line yet.
         */
        private int indexOfLineEnd(StringBuilder text) {
            for (int i = 0; i < text.length(); i++) {
                if (text.charAt(i) == '\n' || text.charAt(i) == '\r') {
                    return i;
                }
            }
            return -1;
        }
    }
}
