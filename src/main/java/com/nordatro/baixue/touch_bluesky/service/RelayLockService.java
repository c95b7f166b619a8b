/*
 * Drives a relay-controlled cabinet lock over a serial port at 9600 baud. An EventBus open request
 * sends an open order to the relay board. Replies are framed and CRC-checked on a reader thread,
 * and door sensor polls every 70 ms track whether each door opened and then closed. After a door
 * closes, a 510 ms timer sends a close order once the configured delay has passed; if the open
 * timeout expires first, close orders go out for every opened address. Orders, retries and close
 * sequences run on a main-thread Handler, while polls and close checks run on Timer threads, all
 * sharing the fields and maps below.
 */
package com.nordatro.baixue.touch_bluesky.service;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.nordatro.baixue.touch_bluesky.mode.EventMsg;
import com.nordatro.baixue.touch_bluesky.mode.lock.CabinetDoorSensorState;
import com.nordatro.baixue.touch_bluesky.util.DateUtil;
import com.nordatro.baixue.touch_bluesky.util.FileUtil;
import com.nordatro.baixue.touch_bluesky.util.LockCrc16Util;
import com.nordatro.baixue.touch_bluesky.util.LockOrderUtil;
import com.nordatro.baixue.touch_bluesky.util.LogBackUtil;
import com.nordatro.baixue.touch_bluesky.util.StringUtil;
import com.nordatro.serialport.SerialPort;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.InvalidParameterException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.slf4j.Logger;

public class RelayLockService extends Service {

    /**
     * Relay index passed with every open and close order built by LockOrderUtil; it also forms the
     * second half of the "address@relay" keys in closeDoorDateMap.
     */
    private final static int RELAY_LOCK_ID = 0;
    /**
     * Bus address that open orders and input-state polls are sent to; replies are routed by the
     * address byte they carry instead.
     */
    private final static int RELAY_LOCK_ADDRESS = 2;

    /**
     * Lifecycle states held in doorLockStateFLag; openLockOperation branches on them.
     */
    public final static int DOOR_LOCK_STATE_CLOSE = 0;
    public final static int DOOR_LOCK_STATE_OPEN = 1;
    public final static int DOOR_LOCK_STATE_NO_CONNECT = 2;

    private static Logger logger;

    protected SerialPort mSerialPort;
    protected OutputStream mOutputStream;
    private InputStream mInputStream;
    private ReadThread mReadThread;

    public static final String F4931_RELAY_LOCK_SERIAL_NAME = "/dev/ttyXR3";

    /**
     * Per address: false from the open reply until a poll sees the door open. Its keys are also
     * the addresses that get close orders when the open timeout fires.
     */
    private Map<Integer, Boolean> doorOpenStateMap = null;
    /**
     * Per address: becomes true once a poll shows bits 1 and 3 clear after the cycle counts as
     * opened; the cycle ends when every entry is true.
     */
    private Map<Integer, Boolean> doorCloseStateMap = null;
    /**
     * Last door and lock-core reading per address, seeded by the open reply so the first differing
     * poll counts as a change.
     */
    private Map<Integer, CabinetDoorSensorState> doorSensorStateMap = null;

    /**
     * Keys are "address@relay" and values are when the door was seen closing. All four maps are
     * set to null at the start of each open cycle.
     */
    private Map<String, Date> closeDoorDateMap;


    /**
     * One of the DOOR_LOCK_STATE_ constants.
     */
    private int doorLockStateFLag = 0;

    /**
     * Sends of the current order without a reply; each order stops at three.
     */
    private int setOrderTimeoutCount = 0;
    /**
     * Index into needCloseDoorOrder of the close order being sent.
     */
    private int closeDoorOrderCount = 0;
    /**
     * Milliseconds between retries of an unanswered order.
     */
    private long SEND_ORDER_DELAY_TIME = 1500;

    /**
     * Seconds from the open reply until openDoorTimeoutRunnable fires; reloaded from saved
     * settings on each open request.
     */
    private int openDoorTimeoutValue = 60;
    /**
     * Seconds a door must stay closed before its close order is queued; also reloaded on each open
     * request.
     */
    private int closeDoorDelayTimeValue = 30;

    /**
     * Selects what lockOrderRunnable does: -1 idle, 0 send the open order, 1 send the queued close
     * orders.
     */
    private int orderVarietyFlag = -1;

    /**
     * Null means not running; started when a poll first sees a door open.
     */
    private static Timer closeDoorTimer;
    private CloseDoorTimerTask closeDoorTimerTask;
    /**
     * Null means no poll timer; the null check in startQueryDoorLock keeps a second timer from
     * starting.
     */
    private static Timer queryDoorLockTimer;
    private QueryDoorLockInfoTimerTask queryDoorLockTimerTask;


    /**
     * Gate for polling, true from the open reply until all doors report closed. Close sequences
     * stop the poll timer but leave this flag, so a 05 reply restarts polling.
     */
    private boolean isAtQueryDoorState = false;
    /**
     * Set when a poll sees a door open or when the open timeout fires. Only then are polls checked
     * for all-doors-closed, and it changes how a repeated open request is handled.
     */
    private boolean isDoorOpened = false;
    /**
     * Makes the all-closed shutdown run only once per open cycle.
     */
    private boolean isNotifyDoorClosed = false;

    /**
     * Created in onCreate, so its messages and runnables run on the main thread's looper.
     */
    private MyHandler mHandler;

    /**
     * Re-runs openLockOperation one second after an open request cut short a pending close
     * sequence.
     */
    private final static int MSG_RESTART_OPEN_DOOR = 1;

    /**
     * Binding throws UnsupportedOperationException, so the service is driven by being started and
     * by EventBus events.
     */
    @Override
    public IBinder onBind(Intent intent) {
        // TODO: Return the communication channel to the service.
        throw new UnsupportedOperationException("Not yet implemented");
    }

    @Override
    public void onCreate() {
        super.onCreate();

        logger = LogBackUtil.getNormalLogger();
        logger.info("RelayLockService onCreate.");

        // Lets onEventMsg receive open requests; onDestroy unregisters.
        EventBus.getDefault().register(this);

        mHandler = new MyHandler();

        doorLockStateFLag = DOOR_LOCK_STATE_CLOSE;

        orderVarietyFlag = -1;

        String serialPort = FileUtil.getSaveRelayLockSerialName(this);

        // The saved device path wins; an empty value falls back to the fixed device.
        if (TextUtils.isEmpty(serialPort)) {
            serialPort = "/dev/ttymxc2";
        }

        try {
            /* Open the serial port */
            mSerialPort = new SerialPort(new File(serialPort), 9600, 0);
            mOutputStream = mSerialPort.getOutputStream();
            mInputStream = mSerialPort.getInputStream();
            // The reader thread starts only when the port opened. On failure the exception is
            // printed and the streams stay null, so sendOrder returns false and no replies arrive.
            mReadThread = new ReadThread();
            mReadThread.start();
        } catch (SecurityException | IOException | InvalidParameterException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        logger.info("RelayLockService onDestroy.");

        EventBus.getDefault().unregister(this);

        if (mReadThread != null) {
            mReadThread.interrupt();
            mReadThread = null;
        }
        if (mSerialPort != null) {
            mSerialPort.close();
            mSerialPort = null;
        }

        // Stopping both timers and clearing handler work keeps polls and open timeouts from firing
        // after destruction.
        stopQueryDoorLock();
        stopCloseDoor();

        if (mHandler != null) {
            mHandler.removeMessages(MSG_RESTART_OPEN_DOOR);
            mHandler.removeCallbacks(openDoorTimeoutRunnable);
        }
    }

    /**
     * Converts the hex string to bytes and writes it in one call. Returns false for an empty
     * order, a port that never opened, or a write IOException. Called from the main-thread handler
     * and from the poll Timer thread.
     */
    public boolean sendOrder(String order) {
        if (TextUtils.isEmpty(order)) {
            return false;
        }
        logger.debug("Send Relay --> " + order);
        byte[] bOrder = StringUtil.hexStringToBytes(order);
        boolean isSuccess = false;
        try {
            if (mOutputStream != null) {
                mOutputStream.write(bOrder);
                isSuccess = true;
            }
        } catch (IOException e) {
            isSuccess = false;
        }
        return isSuccess;

    }


    /**
     * Splits the hex text of the input into frames. At each byte it looks for a plausible address,
     * reads the function code from the next byte, and checks that a whole frame of the implied
     * length is present and passes CRC. If so, it hands the frame to onDataReceive and jumps past
     * it. Bytes that start no frame collect in errData, which resets at each frame, so the return
     * is the unparsed tail since the last frame; ReadThread prepends it to the next read,
     * completing frames split across reads.
     */
    private String dealSerialData(String serialData) {

        if (TextUtils.isEmpty(serialData)) {
            return "";
        }

        StringBuilder errData = new StringBuilder();
        // Keeps byte alignment; hex of whole bytes always has even length.
        if (serialData.length() % 2 == 1) {
            serialData = "0" + serialData;
        }
        int length = serialData.length() / 2;
        for (int i = 0; i < length; i++) {
            String order = serialData.substring(2 * i, 2 * i + 2);

            // An address byte must be even and at most 10 (0x0A); any other byte is skipped as
            // noise.
            if (Integer.parseInt(order, 16) > 10 || Integer.parseInt(order, 16) % 2 != 0) {
                errData.append(order);
                continue;
            }

            /**
             * 判断功能码。
             * 05 : 开门订单，该订单应答的数据
             * 01 ：查询继电器的状态订单，该订单会去查询是哪些绕主板的继电器是开的
             * 02 ：查询输入端口的状态订单，例如：锁舌开启了，门没有关等，都属于这种情况
             * 10 : 开所有门的订单，或者关所有门的订单
             */
            if (length * 2 - 2 * i < 12) {
                // Fewer than 12 hex characters (6 bytes) remain, so no frame can be checked yet
                // and the byte is kept for the next read.
                errData.append(order);
                continue;
            } else {
                // The function code is the byte after the address; the 12-character minimum keeps
                // it and the 01/02 count byte in range.
                String function = serialData.substring(2 * (i + 1), 2 * (i + 1) + 2);
                if (function.equals("05")) {
                    //开门/关门的订单
                    if (length * 2 - 2 * i < 16) {
                        // A 05 frame is 8 bytes (16 hex characters); a shorter remainder waits for
                        // more data.
                        errData.append(order);
                        continue;
                    } else {
                        String msg = serialData.substring(2 * i, 2 * i + 16);
                        if (LockCrc16Util.checkCRC16(msg)) {
                            //订单字符串完整，并且校验位也正确
                            i = i + 7;
                            // With i moved on by 7 and the loop's own increment, scanning resumes
                            // right after the 8-byte frame. Resetting errData drops any noise that
                            // came before it.
                            errData = new StringBuilder();
                            onDataReceive(msg);
                            continue;
                        } else {
                            errData.append(order);
                            continue;
                        }
                    }
                } else if (function.equals("01") || function.equals("02")) {
                    //查询继电器状态的订单/查询输入端口的状态订单
                    int informationLength = 2 * Integer.parseInt(serialData.substring(2 * (i + 2), 2 * (i + 2) + 2), 16) + 10;
                    // 01/02 frames carry a count byte after the function code, so their hex length
                    // is 2·count+10: address, function, count, count data bytes and two CRC bytes.
                    // Count 01 gives 12 characters, count 02 gives 14.
                    if (length * 2 - 2 * i < informationLength) {
                        errData.append(order);
                        continue;
                    } else {
                        String msg = serialData.substring(2 * i, 2 * i + informationLength);
                        if (LockCrc16Util.checkCRC16(msg)) {
                            //订单字符串完整，并且校验位也正确
                            int crcLength = Integer.parseInt(serialData.substring(2 * (i + 2), 2 * (i + 2) + 2), 16);
                            // Skips 4+count bytes here and one more in the loop, 5+count in all,
                            // the whole frame; for count 1 that is 6 bytes.
                            i = i + 2 + 1 + 1 + crcLength;
                            errData = new StringBuilder();
                            onDataReceive(msg);
                            continue;
                        } else {
                            errData.append(order);
                            continue;
                        }
                    }
                } else if (function.equals("10")) {
                    // 10 replies are handled like 05: 8 bytes checked by CRC.
                    if (length * 2 - 2 * i < 16) {
                        errData.append(order);
                        continue;
                    } else {
                        String msg = serialData.substring(2 * i, 2 * i + 16);
                        if (LockCrc16Util.checkCRC16(msg)) {
                            //订单字符串完整，并且校验位也正确
                            i = i + 7;
                            errData = new StringBuilder();
                            onDataReceive(msg);
                            continue;
                        } else {
                            errData.append(order);
                            continue;
                        }
                    }
                } else if (function.toUpperCase().equals("0F")) {
                    // 0F replies get the same 8-byte check; onDataReceive ignores them.
                    if (length * 2 - 2 * i < 16) {
                        errData.append(order);
                        continue;
                    } else {
                        String msg = serialData.substring(2 * i, 2 * i + 16);
                        if (LockCrc16Util.checkCRC16(msg)) {
                            i = i + 7;
                            errData = new StringBuilder();
                            onDataReceive(msg);
                            continue;
                        } else {
                            errData.append(order);
                            continue;
                        }
                    }
                } else {
                    // Unknown function code: this byte is noise and the next one is tried as an
                    // address.
                    errData.append(order);
                    continue;
                }
            }
        }
        // Unmatched bytes since the last frame; bytes before a frame were dropped when it was
        // found.
        return errData.toString();
    }


    /**
     * 继电器订单返回的结果
     *
     * @param order
     */
    private void onDataReceive(String order) {
        if (TextUtils.isEmpty(order)) {
            return;
        }
        logger.debug("Receive Relay <-- " + order);
        // Repeats the address rule for every frame. Only 02 and 05 replies change state; 01, 10,
        // 0F and other codes are ignored.
        if (Integer.parseInt(order.substring(0, 2), 16) > 10 || Integer.parseInt(order.substring(0, 2), 16) % 2 != 0) {
            return;
        }
        String backFunction = order.substring(2, 4);
        if (Integer.parseInt(backFunction, 16) == 0x01) {
            //查询继电器的状态订单，该订单会去查询是哪些绕主板的继电器是开的
        } else if (Integer.parseInt(backFunction, 16) == 0x02) {
            //查询输入端口的状态订单，例如：锁舌开启了，门没有关等，都属于这种情况
            parseDoorLockStateResponse(order);
        } else if (Integer.parseInt(backFunction, 16) == 0x05) {
            //开门/关门的订单反馈订单

            int operatorState = Integer.parseInt(order.substring(8, 12), 16);

            // A 05 reply answers the pending order, so its queued retry is cancelled first; the
            // response handlers schedule the next step.
            mHandler.removeCallbacks(lockOrderRunnable);
            // Close sequences stop the poll timer; this resumes polling after each reply while the
            // cycle is active. startQueryDoorLock does nothing if polling already runs.
            if (isAtQueryDoorState) {
                //在查询门锁的情况下，开门关门的回复订单，还是要重启开始查询。
                startQueryDoorLock();
            }

            // Characters 8-12 hold a 16-bit value; FF00 is taken as the reply to the open order,
            // and any other value counts as a close reply that advances the close sequence.
            if (operatorState == 0xFF00) {
                //开锁操作
                openLockResponse(order);
            } else {
                //关锁操作
                closeDoorOrderResponse();
            }
        } else if (Integer.parseInt(backFunction, 16) == 0x10) {
            //开所有门的订单，或者关所有门的订单
        } else {
            //错误的订单反馈
        }
    }

    /**
     * Daemon timer that polls at once and then every 70 ms; the null check turns repeated calls
     * into no-ops.
     */
    private void startQueryDoorLock() {
        if (queryDoorLockTimer == null) {
            queryDoorLockTimer = new Timer(true);
            queryDoorLockTimerTask = new QueryDoorLockInfoTimerTask();
            queryDoorLockTimer.schedule(queryDoorLockTimerTask, 0, 70);
        }
    }

    /**
     * Cancelling the Timer also drops its task; a later start builds a fresh pair.
     */
    private void stopQueryDoorLock() {
        if (queryDoorLockTimer != null) {
            queryDoorLockTimer.cancel();
            queryDoorLockTimerTask = null;
            queryDoorLockTimer = null;
        }
    }

    /**
     * Daemon timer checking closeDoorDateMap every 510 ms; not restarted while it runs.
     */
    private void startCloseDoor() {
        if (closeDoorTimer == null) {
            closeDoorTimer = new Timer(true);
            closeDoorTimerTask = new CloseDoorTimerTask();
            closeDoorTimer.schedule(closeDoorTimerTask, 0, 510);
        }
    }

    private void stopCloseDoor() {
        if (closeDoorTimer != null) {
            closeDoorTimer.cancel();
            closeDoorTimerTask = null;
            closeDoorTimer = null;
        }
    }

    /**
     * Handles one open request based on doorLockStateFLag. From CLOSE it clears per-cycle state
     * and starts the open order with retries. From OPEN it either extends the open timeout or, if
     * close orders are queued after the door opened, aborts that cycle and re-enters from CLOSE a
     * second later through MSG_RESTART_OPEN_DOOR. From NO_CONNECT it resets to CLOSE and runs
     * again at once.
     */
    private void openLockOperation() {

        if (doorLockStateFLag == DOOR_LOCK_STATE_CLOSE) {

            //关闭对应的补齐标志位
            doorOpenStateMap = null;
            // Null maps also make parseDoorLockStateResponse, saveDoorOpenState and
            // addCloseDoorDelay return early until the open reply rebuilds them, so late polls
            // change nothing.
            doorCloseStateMap = null;
            doorSensorStateMap = null;
            closeDoorDateMap = null;
            needCloseDoorOrder = null;
            isAtQueryDoorState = false;
            isDoorOpened = false;
            isNotifyDoorClosed = false;
            mHandler.removeCallbacks(openDoorTimeoutRunnable);

            // Flag 0 makes lockOrderRunnable send the open order at most three times, 1.5 s apart.
            orderVarietyFlag = 0;
//去开锁
            setOrderTimeoutCount = 0;
            // Removing first keeps a single retry chain even if an earlier one is still queued.
            mHandler.removeCallbacks(lockOrderRunnable);
            mHandler.post(lockOrderRunnable);
        } else if (doorLockStateFLag == DOOR_LOCK_STATE_OPEN) {
            // The door has not been seen open yet, so a repeat request restarts the open timeout
            // for another full period.
            if (!isDoorOpened) {
                mHandler.removeCallbacks(openDoorTimeoutRunnable);
                mHandler.postDelayed(openDoorTimeoutRunnable, openDoorTimeoutValue * 1000L);
            } else {
                // Queued close orders mean the earlier opening is being ended, so everything is
                // stopped and the state goes back to CLOSE.
                if (needCloseDoorOrder != null && needCloseDoorOrder.size() > 0) {
                    stopCloseDoor();
                    stopQueryDoorLock();
                    mHandler.removeCallbacks(lockOrderRunnable);
                    orderVarietyFlag = -1;
                    doorLockStateFLag = DOOR_LOCK_STATE_CLOSE;
                    isAtQueryDoorState = false;
                    needCloseDoorOrder = null;
                    mHandler.removeMessages(MSG_RESTART_OPEN_DOOR);
                    // After 1000 ms the message calls openLockOperation again, now from CLOSE,
                    // which starts a fresh cycle.
                    mHandler.sendEmptyMessageDelayed(MSG_RESTART_OPEN_DOOR, 1000);
                } else {
                    mHandler.removeCallbacks(openDoorTimeoutRunnable);
                    mHandler.postDelayed(openDoorTimeoutRunnable, openDoorTimeoutValue * 1000L);
                }
            }

        } else if (doorLockStateFLag == DOOR_LOCK_STATE_NO_CONNECT) {
            logger.info("door lock is not connected.");
            // The recursive call sees CLOSE, so it takes the first branch and recurses no further.
            doorLockStateFLag = DOOR_LOCK_STATE_CLOSE;
            openLockOperation();
        }
    }

    /**
     * Runs on the reader thread for a 05 reply of FF00. Marks the replying address as unlocked but
     * not yet opened, moves to OPEN, arms the open timeout and starts 70 ms polling.
     */
    private void openLockResponse(String order) {
        if (TextUtils.isEmpty(order)) {
            return;
        }
        //开门成功对应的订单应答
        orderVarietyFlag = -1;

        // The reply's address, not RELAY_LOCK_ADDRESS, keys all the maps.
        int address = Integer.parseInt(order.substring(0, 2), 16);

        //订单成功，代表门已经开了
        if (doorOpenStateMap == null) {
            doorOpenStateMap = new HashMap<>();
        }
        doorOpenStateMap.put(address, false);

        if (doorCloseStateMap == null) {
            doorCloseStateMap = new HashMap<>();
        }
        // An existing entry is kept, so a door already marked closed stays so if the open reply
        // repeats within the cycle.
        if (!doorCloseStateMap.containsKey(address)) {
            doorCloseStateMap.put(address, false);
        }

        if (doorSensorStateMap == null) {
            doorSensorStateMap = new HashMap<>();
        }
        CabinetDoorSensorState tempStatus = doorSensorStateMap.get(address);
        if (tempStatus == null) {
            tempStatus = new CabinetDoorSensorState();
        }
        // Seeding both readings as "close" means the first poll showing the door open is caught as
        // the opening transition.
        tempStatus.setRelayOneLockCoreDetection("close");
        tempStatus.setRelayOneDoorDetection("close");
        doorSensorStateMap.put(address, tempStatus);

        // Creating this map enables addCloseDoorDelay for the cycle.
        if (closeDoorDateMap == null) {
            closeDoorDateMap = new ConcurrentHashMap<>();
        }


        doorLockStateFLag = DOOR_LOCK_STATE_OPEN;
        mHandler.removeCallbacks(openDoorTimeoutRunnable);
        // Re-armed on each open reply, so duplicate replies push the timeout back.
        mHandler.postDelayed(openDoorTimeoutRunnable, openDoorTimeoutValue * 1000L);
        isAtQueryDoorState = true;
        startQueryDoorLock();

    }

    /**
     * Reads the first data byte of a 02 poll reply (characters 6-8): bit 0 set means the door is
     * closed, bit 1 set means the lock core is open. Comparing this with the stored reading
     * catches the door closing and the door opening. The new reading is stored only when a tracked
     * change occurred.
     */
    private void parseDoorLockStateResponse(String order) {

        if (TextUtils.isEmpty(order)) {
            return;
        }
        // No map means no open cycle is active, so the reply is ignored.
        if (doorSensorStateMap == null) {
            return;
        }
        int relay_ID = 0;
        int address = Integer.parseInt(order.substring(0, 2), 16);
        int value = Integer.parseInt(order.substring(6, 8), 16);
        CabinetDoorSensorState curStatus = doorSensorStateMap.get(address);
        if (curStatus != null) {
            boolean isSaveState = false;
            CabinetDoorSensorState modifyStatus = new CabinetDoorSensorState();
            // Example: stored door "open" and value 0x01 means the door has just closed, so its
            // close delay starts now.
            if ((value & 0x01) == 0x01) {
                if (curStatus.getRelayOneDoorDetection().equals("open")) {
                    addCloseDoorDelay(address, relay_ID, true);
                    isSaveState = true;
                }
            } else {
                // With stored door "close" and value 0x02, bit 0 is clear and bit 1 set, so the
                // door counts as opened: it is marked opened, its pending close delay is dropped
                // and the close timer starts. With 0x00 nothing happens, since (value & 0x03) is
                // 0.
                if (curStatus.getRelayOneDoorDetection().equals("close")) {
                    if ((value & 0x03) != 0) {
                        saveDoorOpenState(address, relay_ID);
                        addCloseDoorDelay(address, relay_ID, false);
                        startCloseDoor();
                        isSaveState = true;
                    }
                }
            }
            // Built for every reply but stored only when isSaveState is true.
            modifyStatus.setRelayOneDoorDetection((value & 0x01) == 0x01 ? "close" : "open");

            // A lock-core change alone also saves the new reading.
            if ((value & 0x02) == 0x02) {
                if (curStatus.getRelayOneLockCoreDetection().equals("close")) {
                    if (!isSaveState) {
                        isSaveState = true;
                    }
                }
            } else {
                if (curStatus.getRelayOneLockCoreDetection().equals("open")) {
                    if (!isSaveState) {
                        isSaveState = true;
                    }
                }
            }
            modifyStatus.setRelayOneLockCoreDetection((value & 0x02) == 0x02 ? "open" : "close");
            // Without a tracked change the old reading stays; e.g. value 0x00 against a stored
            // "close" door and "close" core stores nothing.
            if (isSaveState) {
                doorSensorStateMap.put(address, modifyStatus);
            }

            // Closing is only checked once a door was seen open or the open timeout fired.
            if (isDoorOpened) {
                parseAllCabinetAllCloseDoor(order);
            }

        } else {
            // A reply from an address with no stored reading is just recorded, without transition
            // handling.
            CabinetDoorSensorState modifyStatus = new CabinetDoorSensorState();
            modifyStatus.setRelayOneDoorDetection((value & 0x01) == 0x01 ? "close" : "open");
            modifyStatus.setRelayOneLockCoreDetection((value & 0x02) == 0x02 ? "open" : "close");
            doorSensorStateMap.put(address, modifyStatus);
        }
    }

    /**
     * Sets isDoorOpened for the cycle and flips the address from false to true; an address the
     * open reply never added is left out of the map.
     */
    private void saveDoorOpenState(int address, int relay_ID) {

        if (doorOpenStateMap == null) {
            return;
        }

        isDoorOpened = true;

        Boolean tempValue = doorOpenStateMap.get(address);
        if (tempValue != null) {
            if (!tempValue) {
                doorOpenStateMap.put(address, true);
            }
        }
    }

    /**
     * 将需要进行的补齐订单，添加到通信记录中去
     *
     * @param address
     * @param relay_ID
     */
    private void addCloseDoorDelay(int address, int relay_ID, boolean isDoorOperate) {
        // Null until an open reply arrives in this cycle.
        if (closeDoorDateMap == null) {
            return;
        }
        // Key "address@relay", e.g. "2@0" for address 2 and relay 0; CloseDoorTimerTask splits it
        // back into both numbers.
        String changeStr = Integer.toString(address) + "@" + Integer.toString(relay_ID);
        // true: the door closed, so its delay restarts from now; false: the door opened, so any
        // pending delay is cancelled.
        if (isDoorOperate) {
            closeDoorDateMap.remove(changeStr);
            Date addDate = new Date();
            closeDoorDateMap.put(changeStr, addDate);
            logger.info("start close door delay.");
        } else {
            closeDoorDateMap.remove(changeStr);
            logger.info("stop close door delay.");
        }

    }

    private void closeDoorOrderResponse() {
        //关门订单应答，继续发送下一条关门指令
        closeDoorOrderCount++;
        // Each close reply moves to the next queued order after 500 ms with a fresh retry count;
        // after the last one the sequence ends. The list itself stays, so its orders are not
        // queued again until the next open request clears it.
        if (needCloseDoorOrder != null && closeDoorOrderCount < needCloseDoorOrder.size()) {
            setOrderTimeoutCount = 0;
            mHandler.postDelayed(lockOrderRunnable, 500);
        } else {
            orderVarietyFlag = -1;
            setOrderTimeoutCount = 0;
        }
    }

    /**
     * Queued close orders as hex strings with no duplicates, filled by CloseDoorTimerTask and
     * openDoorTimeoutRunnable and indexed by closeDoorOrderCount.
     */
    private List<String> needCloseDoorOrder;

    /**
     * Runs on the main thread and reposts itself after each send; a 05 reply removes the pending
     * run, so the repost only fires if no reply came. Mode 0 sends the open order; mode 1 walks
     * needCloseDoorOrder one order at a time.
     */
    private Runnable lockOrderRunnable = new Runnable() {
        @Override
        public void run() {
            if (orderVarietyFlag < 0) {
                return;
            }

            if (orderVarietyFlag == 0) {
                //去操作开门指令
                if (setOrderTimeoutCount < 3) {
                    // Each send schedules a recheck 1.5 s later; without a reply the order goes
                    // out again, up to three sends.
                    sendOrder(LockOrderUtil.lockOperationOrder(RELAY_LOCK_ADDRESS, RELAY_LOCK_ID, "door_operation_open"));
                    setOrderTimeoutCount++;
                    mHandler.postDelayed(lockOrderRunnable, SEND_ORDER_DELAY_TIME);
                } else {
                    setOrderTimeoutCount = 0;
                    orderVarietyFlag = -1;
                    // Three unanswered open orders mark the lock as not connected. After that,
                    // the next open request logs this and retries from CLOSE.
                    doorLockStateFLag = DOOR_LOCK_STATE_NO_CONNECT;
                }
            } else if (orderVarietyFlag == 1) {
                //去操作补齐门锁指令
                if (isAtQueryDoorState) {
                    // Polling pauses during the close sequence; a 05 reply restarts it while
                    // isAtQueryDoorState holds.
                    stopQueryDoorLock();
                }
                if (needCloseDoorOrder != null && needCloseDoorOrder.size() > 0
                        && closeDoorOrderCount < needCloseDoorOrder.size() && setOrderTimeoutCount < 3) {
                    //处理指令超时的问题
                    sendOrder(needCloseDoorOrder.get(closeDoorOrderCount));
                    setOrderTimeoutCount++;
                    mHandler.postDelayed(lockOrderRunnable, SEND_ORDER_DELAY_TIME);
                } else {
                    //操作完毕
                    closeDoorOrderCount++;
                    // After three unanswered sends the order is given up, and the next one follows
                    // after 500 ms.
                    if (needCloseDoorOrder != null && closeDoorOrderCount < needCloseDoorOrder.size()) {
                        setOrderTimeoutCount = 0;
                        mHandler.postDelayed(lockOrderRunnable, 500);
                    } else {
                        orderVarietyFlag = -1;
                        setOrderTimeoutCount = 0;
                    }
                }
            }
        }
    };

    /**
     * Fires openDoorTimeoutValue seconds after the last open reply or repeat request. It counts
     * the cycle as opened even if no door was seen open, queues a close order for every address in
     * doorOpenStateMap, and starts the close sequence if any new order was added.
     */
    private Runnable openDoorTimeoutRunnable = new Runnable() {
        @Override
        public void run() {
            // Set before the null check so later polls can end the cycle and openLockOperation
            // treats a new request as coming after an opening.
            isDoorOpened = true;

            if (doorOpenStateMap == null) {
                return;
            }
            boolean isNeedCloseDoor = false;

            for (Map.Entry<Integer, Boolean> entry : doorOpenStateMap.entrySet()) {
                if (entry == null) {
                    continue;
                }
                Integer address = entry.getKey();
                if (address == null) {
                    continue;
                }
                String order = LockOrderUtil.lockOperationOrder(address, RELAY_LOCK_ID, "door_operation_close");
                if (TextUtils.isEmpty(order)) {
                    continue;
                }
                if (needCloseDoorOrder == null) {
                    needCloseDoorOrder = new CopyOnWriteArrayList<>();
                }
                // An order already queued is not added again, so a second timeout in the same
                // cycle sends nothing.
                if (!needCloseDoorOrder.contains(order)) {
                    needCloseDoorOrder.add(order);
                    isNeedCloseDoor = true;
                }
            }

            if (isNeedCloseDoor && needCloseDoorOrder.size() > 0) {
                logger.info("close open timeout door order = " + JSON.toJSONString(needCloseDoorOrder));
                orderVarietyFlag = 1;
                closeDoorOrderCount = 0;
                setOrderTimeoutCount = 0;
                mHandler.removeCallbacks(lockOrderRunnable);
                mHandler.post(lockOrderRunnable);
            }
        }
    };

    /**
     * Reads up to 4096 bytes per call, converts them to hex after the leftover from the previous
     * pass, and feeds dealSerialData, whose return becomes the next prefix. An IOException or a
     * null stream ends the thread.
     */
    private class ReadThread extends Thread {

        @Override
        public void run() {
            super.run();
            String strErrData = "";
            while (!isInterrupted()) {
                int size;
                try {
                    byte[] buffer = new byte[4096];
                    if (mInputStream == null) return;
                    size = mInputStream.read(buffer);
                    if (size > 0) {
                        String data = strErrData + StringUtil.ByteArrToHex(buffer, 0, size);
                        strErrData = dealSerialData(data);
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                    return;
                }
            }
        }
    }

    class QueryDoorLockInfoTimerTask extends TimerTask {

        @Override
        public void run() {
            // The flag check lets polling go quiet without cancelling the timer.
            if (isAtQueryDoorState) {
                sendOrder(LockOrderUtil.queryIOInputState(RELAY_LOCK_ADDRESS));
            }
        }
    }

    class MyHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Runs on the main thread, so the restarted open request uses the same thread as
            // lockOrderRunnable.
            if (msg.what == MSG_RESTART_OPEN_DOOR) {
                openLockOperation();
            }
        }
    }

    /**
     * Every 510 ms, queues a close order for each key whose door has stayed closed for at least
     * closeDoorDelayTimeValue seconds, and starts the close sequence if any new order was queued.
     */
    class CloseDoorTimerTask extends TimerTask {

        @Override
        public void run() {
            if (closeDoorDateMap == null || closeDoorDateMap.size() <= 0) {
                return;
            }
            boolean isSendOrder = false;
            for (Map.Entry<String, Date> entry : closeDoorDateMap.entrySet()) {
                if (entry == null) {
                    continue;
                }
                String tempOperate = entry.getKey();
                Date lastDate = entry.getValue();
                // Keys without "@" cannot be split into address and relay, so they are skipped.
                if (TextUtils.isEmpty(tempOperate) || !tempOperate.contains("@")) {
                    continue;
                }
                long difTime = DateUtil.calcDateInterval(lastDate, new Date());
                if (difTime >= closeDoorDelayTimeValue * 1000L) {
                    int sendAddress = Integer.parseInt(tempOperate.split("@")[0]);
                    int sendRelayId = Integer.parseInt(tempOperate.split("@")[1]);
                    logger.warn("sendCloseDoor : address = " + sendAddress + "@@@relayCode = " + sendRelayId);
                    String order = LockOrderUtil.lockOperationOrder(sendAddress, sendRelayId, "door_operation_close");
                    if (TextUtils.isEmpty(order)) {
                        continue;
                    }
                    if (needCloseDoorOrder == null) {
                        needCloseDoorOrder = new CopyOnWriteArrayList<>();
                    }
                    if (!needCloseDoorOrder.contains(order)) {
                        needCloseDoorOrder.add(order);
                        isSendOrder = true;
                    }
                }
            }

            // The sequence itself runs on the main thread through lockOrderRunnable, not on this
            // timer thread.
            if (isSendOrder) {
                logger.info("close order order = " + JSON.toJSONString(needCloseDoorOrder));
                orderVarietyFlag = 1;
                closeDoorOrderCount = 0;
                setOrderTimeoutCount = 0;
                mHandler.removeCallbacks(lockOrderRunnable);
                mHandler.post(lockOrderRunnable);
            }
        }
    }


    /**
     * Runs on an EventBus background thread. Only "event_notify_relay_lock_open" with a non-empty
     * value acts; the value's content is not used. Timing settings are reloaded before each
     * request, so changes apply to the next opening.
     */
    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    public void onEventMsg(EventMsg msg) {
        if (msg == null) {
            return;
        }
        String variety = msg.getMsgVariety();
        String value = msg.getMsgValue();
        if (TextUtils.isEmpty(variety) || TextUtils.isEmpty(value)) {
            return;
        }

        if (variety.equals("event_notify_relay_lock_open")) {
            openDoorTimeoutValue = FileUtil.getSaveRelayLockOpenTimeValue(this);
            closeDoorDelayTimeValue = FileUtil.getSaveRelayLockCloseDelayTimeValue(this);
            logger.info("start open lock operation.");
            openLockOperation();
        }

    }

    /**
     * Called for each poll once the cycle counts as opened. It marks the address closed when bits
     * 1 and 3 of the data byte are both clear: 0x01 and 0x05 qualify, 0x03 and 0x09 do not. Once
     * every entry in doorCloseStateMap is true, it ends the cycle a single time.
     */
    private void parseAllCabinetAllCloseDoor(String respone) {
        if (TextUtils.isEmpty(respone)) {
            return;
        }
        if (doorCloseStateMap == null) {
            return;
        }
        int address = Integer.parseInt(respone.substring(0, 2), 16);
        int value = Integer.parseInt(respone.substring(6, 8), 16);
        Boolean tempState = doorCloseStateMap.get(address);
        if (tempState != null) {
            // A true entry stays true for the rest of the cycle.
            if (!tempState) {
                if (((value & 0x0c) == 0x04) || ((value & 0x0c) == 0x00)) {
                    if (((value & 0x03) == 0x01) || ((value & 0x03) == 0x00)) {
                        doorCloseStateMap.put(address, true);
                    }
                }
            }
        }

        logger.info("doorCloseMap : " + JSON.toJSONString(doorCloseStateMap));

        // true while at least one door is still not closed
        boolean isAllClosed = false;
        for (Map.Entry<Integer, Boolean> entry : doorCloseStateMap.entrySet()) {
            if (entry == null) {
                continue;
            }

            Boolean isClosed = entry.getValue();
            if (isClosed) {
                continue;
            } else {
                isAllClosed = true;
                break;
            }
        }
        // Ending the cycle sets the state back to CLOSE, stops both timers, clears the polling
        // flag and cancels the open timeout; isNotifyDoorClosed blocks repeats from polls already
        // in flight.
        if (!isAllClosed) {
            if (!isNotifyDoorClosed) {
                logger.info("door : close ,stop query.");
                isNotifyDoorClosed = true;
                doorLockStateFLag = DOOR_LOCK_STATE_CLOSE;
                stopCloseDoor();
                stopQueryDoorLock();
                isAtQueryDoorState = false;
                mHandler.removeCallbacks(openDoorTimeoutRunnable);
            }
        }
    }

}
