/*
 * Drives a receipt printer over a serial port. EventBus messages of type
 * "event_notify_print_ticket" carry a JSON array of shipment results; printOrderTicket turns one
 * array into a list of hex command strings, queues it in printList, and MyHandler sends the head
 * of the queue. ReadThread collects the printer's replies as hex, dealSerialData cuts out status
 * frames, and parseReceiveResult uses them to update the paper and connection flags, advance the
 * queue or request a cut. The minute tick sends a paper-status query, and printing is refused
 * until such a query has been answered with paper present. printList, isPrinting and the two state
 * flags are shared by the reader thread, the EventBus background thread and the handler.
 */
package com.nordatro.baixue.touch_bluesky.service;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.nordatro.baixue.touch_bluesky.R;
import com.nordatro.baixue.touch_bluesky.mode.EventMsg;
import com.nordatro.baixue.touch_bluesky.mode.web.PostShipResult;
import com.nordatro.baixue.touch_bluesky.util.DateUtil;
import com.nordatro.baixue.touch_bluesky.util.FileUtil;
import com.nordatro.baixue.touch_bluesky.util.LogBackUtil;
import com.nordatro.baixue.touch_bluesky.util.ReceiptOrderUtil;
import com.nordatro.baixue.touch_bluesky.util.StringUtil;
import com.nordatro.objectboxlib.operation.GoodsBasicInfoOperation;
import com.nordatro.objectboxlib.table.GoodsBasicInfo;
import com.nordatro.serialport.SerialPort;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.security.InvalidParameterException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.slf4j.Logger;

public class PrintTicketService extends Service {

    public static final String F4931_PRINT_SERIAL_NAME = "/dev/ttyXR1";

    /**
     * Milliseconds to sleep after bytes become available and before reading, so that more of a
     * reply arrives in a single read.
     */
    private static final long RECEIVE_TIME = 15;// 批量接收数据的最大间隔时间

    private InputStream mInputStream;
    private ReadThread mReadThread;

    private static final int BAUD_RATE_DEFAULT = 115200;
    /* 打印机串口操作相关 */
    protected SerialPort mSerialPort;
    protected OutputStream mOutputStream;

    private static Logger logger;

    /**
     * Set to true only by a paper-status frame and never reset here, so it means "the printer has
     * answered at least once".
     */
    private boolean serialPortConnectState = false;// 串口连接状态
    /**
     * True after a frame headed 0xFE, false after one headed 0xEF; it starts false, so no receipt
     * is queued before the first answer.
     */
    private boolean paperState = false; // 打印机纸张状态
    /**
     * Set from the result of the send of the queue head and cleared by a print-status frame; while
     * true, further MSG_PRINT_CONTENT messages send nothing.
     */
    private boolean isPrinting = false;// 是否正在处理下一个打印任务

    /* 打印队列 */
    private List<List<String>> printList;

    private TimeTickBroadcastReceiver tReceiver;

    private static final int MSG_CHECK_PAPER = 1;// 检查打印机纸张
    private static final int MSG_PRINT_CONTENT = 2;// 打印小票
    private static final int MSG_PAPER_CUT = 3;// 纸张切割

    private MyHandler mHandler;

    @Override
    public void onCreate() {
        super.onCreate();
        logger = LogBackUtil.getNormalLogger();
        logger.warn("print serial OnCreate");
        EventBus.getDefault().register(this);

        // Created in onCreate, so it binds to the thread running onCreate; all serial writes
        // except the init command go through it one message at a time.
        mHandler = new MyHandler();

        isPrinting = false;// 当前没有打印任务

        printList = new ArrayList<>();

        if (tReceiver == null) {
            tReceiver = new TimeTickBroadcastReceiver();
            IntentFilter filter = new IntentFilter(Intent.ACTION_TIME_TICK);
            this.registerReceiver(tReceiver, filter);
        }

        // A missing saved port name falls back to "/dev/ttymxc1".
        String savedPrintSerialValue = FileUtil.getSavePrintSerialName(this);
        if (TextUtils.isEmpty(savedPrintSerialValue)) {
            savedPrintSerialValue = "/dev/ttymxc1";
        }
        try {
            // If opening fails, the streams stay null and the reader is never started; sendOrder
            // then returns false for every command, so isPrinting stays false and queued receipts
            // are never sent.
            mSerialPort = new SerialPort(new File(savedPrintSerialValue), BAUD_RATE_DEFAULT, 0);
            mOutputStream = mSerialPort.getOutputStream();
            mInputStream = mSerialPort.getInputStream();
            mReadThread = new ReadThread();
            mReadThread.start();

            // 初始化打印
            initPrint();

        } catch (SecurityException | IOException | InvalidParameterException e) {
            e.printStackTrace();
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        logger.warn("print serial OnDestroy");
        EventBus.getDefault().unregister(this);

        if (tReceiver != null) {
            unregisterReceiver(tReceiver);
            tReceiver = null;
        }

        if (mReadThread != null) {
            mReadThread.interrupt();
            mReadThread = null;
        }

        if (mSerialPort != null) {
            mSerialPort.close();
            mSerialPort = null;
        }
    }

    /**
     * 发送指令
     *
     * @param sendData
     */
    public boolean sendOrder(String sendData) {
        // The hex text is converted to raw bytes before writing. The result is true only when a
        // write actually happened, and false for empty input, a missing stream or an IOException.
        // The handler stores this result in isPrinting.
        logger.debug("print send data = " + (TextUtils.isEmpty(sendData) ? "null" : sendData));

        if (TextUtils.isEmpty(sendData)) {
            return false;
        }

        boolean isSendToSerial = false;
        byte[] mSendToSerialBytes = StringUtil.hexStringToBytes(sendData);
        try {
            if (mOutputStream != null) {
                mOutputStream.write(mSendToSerialBytes);
                isSendToSerial = true;
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return isSendToSerial;
    }

    /**
     * Polls available() instead of blocking on read. Unparsed hex left over from earlier reads is
     * kept in strTemp and prefixed to new data, so a frame split across two reads is still found.
     * An IOException ends the thread.
     */
    private class ReadThread extends Thread {

        @Override
        public void run() {
            super.run();
            String strTemp = "";
            while (!isInterrupted()) {
                int size;
                try {
                    byte[] buffer = new byte[256];
                    if (mInputStream == null) return;
                    if (mInputStream.available() > 0) {
                        Thread.sleep(RECEIVE_TIME);//延时一下 接受串口完整数据
                        size = mInputStream.read(buffer);
                        if (size > 0) {
                            strTemp = strTemp + StringUtil.ByteArrToHex(buffer, 0, size);
                            strTemp = dealSerialData(strTemp);
                        }
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                    return;
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * 初始化命令
     **/
    private void initPrint() {
        sendOrder(ReceiptOrderUtil.setPrintMode());
    }

    /**
     * 处理打印机返回的数据
     *
     * @param str 指令 16进制字符串
     **/
    private String dealSerialData(String str) {
        // Walks the hex string one byte (two chars) at a time. 0xEF/0xFE followed by 0x23 is a
        // 3-byte paper frame, any 3 bytes starting 0xFC are a print-status frame, and 0x1F
        // starting "1f2d4d" is a 5-byte frame. Other bytes are collected. Each matched frame
        // resets the collection, so only bytes after the last frame are returned for the next
        // read. Example: "aafe2300" appends "aa", matches "fe2300" at i=1, skips to i=4 and
        // returns "".
        StringBuilder strFilter = new StringBuilder();
        // Fewer than 6 hex chars cannot hold a frame, so the text is kept whole until more bytes
        // arrive.
        if (TextUtils.isEmpty(str) || str.length() < 6) {
            return TextUtils.isEmpty(str) ? "" : str;
        }
        int len = str.length() / 2;
        for (int i = 0; i < len; i++) {
            int headByteValue = Integer.parseInt(str.substring(2 * i, 2 * i + 2), 16);
            if (headByteValue == 239 || headByteValue == 254) {
                String tempStr = str.substring(2 * i);
                // A header byte near the end with too few chars after it is kept in the returned
                // text and completed by the next read.
                if (!TextUtils.isEmpty(tempStr) && tempStr.length() >= 6
                        && Integer.parseInt(tempStr.substring(2, 4), 16) == 35) {
                    parseReceiveResult(tempStr.substring(0, 6));
                    i += 2;
                    strFilter = new StringBuilder();
                } else {
                    strFilter.append(str.substring(2 * i, 2 * i + 2));
                }
            } else if (headByteValue == 252) {
                String tempStr = str.substring(2 * i);
                if (!TextUtils.isEmpty(tempStr) && tempStr.length() >= 6) {
                    parseReceiveResult(tempStr.substring(0, 6));
                    i += 2;
                    strFilter = new StringBuilder();
                } else {
                    strFilter.append(str.substring(2 * i, 2 * i + 2));
                }
            } else if (headByteValue == 31) {
                String tempStr = str.substring(2 * i);
                if (!TextUtils.isEmpty(tempStr) && tempStr.length() >= 10
                        && tempStr.substring(0, 6).toLowerCase().equals("1f2d4d")) {
                    parseReceiveResult(tempStr.substring(0, 10));
                    i += 4;
                    strFilter = new StringBuilder();
                } else {
                    strFilter.append(str.substring(2 * i, 2 * i + 2));
                }
            } else {
                strFilter.append(str.substring(2 * i, 2 * i + 2));
            }
        }
        return strFilter.toString();
    }

    /**
     * 解析打印机返回的状态数据
     **/
    private void parseReceiveResult(String receiveStr) {
        if (!TextUtils.isEmpty(receiveStr)) {
            logger.debug("print response data = " + receiveStr);
            // Dispatches on the first byte, using the same header values that dealSerialData
            // matched.
            int headByteValue = Integer.parseInt(receiveStr.substring(0, 2), 16);
            if (headByteValue == 239 || headByteValue == 254) {
                parsePaperState(receiveStr);
            } else if (headByteValue == 252) {
                parsePrintState(receiveStr);
            } else if (headByteValue == 31) {
                // The cut is posted to the handler rather than written here, so it goes out on the
                // handler's thread like the other printer commands.
                mHandler.sendEmptyMessage(MSG_PAPER_CUT);
            }
        }
    }

    /**
     * 解析打印机返回的打印状态数据，当前任务完成后继续打印队列中的下一个
     *
     * @param receiveStr 数据
     **/
    private void parsePrintState(String receiveStr) {
        // A print-status frame means the receipt in flight has finished. It is removed from the
        // head of the queue, and the next one is started only if more remain. This is the only
        // place the queue advances, so without this frame the head is never removed.
        if (!TextUtils.isEmpty(receiveStr) && receiveStr.length() == 6) {
            isPrinting = false;
            if (printList != null && printList.size() > 0) {
                printList.remove(0);
                if (printList.size() > 0) {
                    mHandler.sendEmptyMessage(MSG_PRINT_CONTENT);
                }
            }
        }
    }

    /**
     * 解析打印机返回的纸张状态数据
     *
     * @param receiveStr 数据
     **/
    private void parsePaperState(String receiveStr) {
        if (!TextUtils.isEmpty(receiveStr) && receiveStr.length() == 6) {
            // 0xFE means paper is present and 0xEF means it is absent; either frame also proves
            // the port is connected.
            paperState = Integer.parseInt(receiveStr.substring(0, 2), 16) == 254;
            serialPortConnectState = true;
        }
    }

    /**
     * 打印小票
     *
     * @param printInfoList 打印信息
     **/
    private void printOrderTicket(List<PostShipResult> printInfoList) {
        if (printList == null) {
            printList = new ArrayList<>();
        }
        // Requests that fail any guard are dropped, not held back: an empty list, a printer not
        // yet confirmed, no paper, or no successful shipment.
        if (printInfoList == null || printInfoList.size() <= 0) {
            return;
        }
        if (!serialPortConnectState) {
            return;
        }
        if (!paperState) {
            return;
        }
        if (!checkPrintState(printInfoList)) {
            return;
        }

        List<String> tempList = new ArrayList<>();
        // Shop name, ABN, site, outlet code and receipt number are read from SharedPreferences at
        // print time; a missing key prints as an empty string.
        SharedPreferences sharedPreferences = getSharedPreferences("sp_ticket_control", Context.MODE_PRIVATE);
        String saveBusinessName = sharedPreferences.getString("keys_business_name", "");
        String saveABNNumber = sharedPreferences.getString("keys_business_abn_name", "");
        String saveLocation = sharedPreferences.getString("keys_location_site", "");
        String saveAddress = sharedPreferences.getString("keys_outlet_location_code", "");
        String saveReceiveNumber = sharedPreferences.getString("keys_receipt_number", "");

        // 空行
        tempList.add(ReceiptOrderUtil.emptyLine());

        // 商家名称
        tempList.add(ReceiptOrderUtil.printText(saveBusinessName, 1, "10"));

        // abn
        String strTicketText = getString(R.string.abn_hint) + " " + dealAbnValue(saveABNNumber);
        tempList.add(ReceiptOrderUtil.printText(strTicketText, 1, "10"));

        // 商家地址
        tempList.add(ReceiptOrderUtil.printText(saveLocation, 1, "10"));

        // 空行
        tempList.add(ReceiptOrderUtil.emptyLine());

        // taxInvoice
        String taxInvoice = getString(R.string.tax_invoice_hint);
        tempList.add(ReceiptOrderUtil.printText(taxInvoice, 1, "10"));

        // 空行
        tempList.add(ReceiptOrderUtil.emptyLine());

        BigDecimal cTotalIncl = new BigDecimal(0);
        BigDecimal cTotalInclTax = new BigDecimal(0);
        // Only entries with result "00", "22" or "23" and a known goods code become item lines and
        // count toward the totals.
        for (int j = 0; j < printInfoList.size(); j++) {
            PostShipResult cardSlotInfo = printInfoList.get(j);
            if (cardSlotInfo == null || TextUtils.isEmpty(cardSlotInfo.getShipment_result())
                    || !(cardSlotInfo.getShipment_result().equals("00")
                    || cardSlotInfo.getShipment_result().equals("22")
                    || cardSlotInfo.getShipment_result().equals("23")
            )) {
                continue;
            }

            GoodsBasicInfo currentGoodsBasicInfo = getGoodsBasicInfo(cardSlotInfo.getGoods_code());
            logger.warn("cur goods basic info = " + (currentGoodsBasicInfo != null ? JSON.toJSONString(currentGoodsBasicInfo) : "null"));
            if (currentGoodsBasicInfo == null) {
                continue;
            }

            // The total sums the item prices, rounded HALF_UP to 2 decimals after each addition.
            cTotalIncl = cTotalIncl.add(new BigDecimal(cardSlotInfo.getGoods_price())).setScale(2, RoundingMode.HALF_UP);
            // Each item adds price × goods tax, with the tax rate first rounded to 2 decimals.
            // Example: a price of 3.50 and a tax of 0.1 add 0.35.
            cTotalInclTax = cTotalInclTax.add(new BigDecimal(cardSlotInfo.getGoods_price()).multiply(
                    new BigDecimal(currentGoodsBasicInfo.getGoodsTax()).setScale(2, RoundingMode.HALF_UP)))
                    .setScale(2, RoundingMode.HALF_UP);

            // Items with a non-zero tax get a trailing "*" after the price.
            String strReceiveNumberText = new BigDecimal(cardSlotInfo.getGoods_price()).setScale(2, RoundingMode.HALF_UP).toString()
                    + ((currentGoodsBasicInfo.getGoodsTax() == 0) ? "" : "*");
            tempList.add(ReceiptOrderUtil.printColumnText(currentGoodsBasicInfo.getGoodsName(),
                    " " + FileUtil.getSaveCurrency(this) + " ", strReceiveNumberText));

        }

        // 空行
        tempList.add(ReceiptOrderUtil.emptyLine());

        // 订单总额
        String strCardNumHint = getString(R.string.total_incl_gst_hint);
        tempList.add(ReceiptOrderUtil.printColumnText(strCardNumHint, " " + FileUtil.getSaveCurrency(this) + " ",
                cTotalIncl.setScale(2, RoundingMode.HALF_UP).toString()));

        // 空行
        tempList.add(ReceiptOrderUtil.emptyLine());

        // 包含税额
        String strTotalInclTaxHint = getString(R.string.total_includes_gst_of_hint);
        tempList.add(ReceiptOrderUtil.printColumnText(strTotalInclTaxHint, " " + FileUtil.getSaveCurrency(this) + " ",
                cTotalInclTax.setScale(2, RoundingMode.HALF_UP).toString()));

        // 提示
        String strProductSuppliedHint = getString(R.string.product_supplied_hint);
        tempList.add(ReceiptOrderUtil.printText(strProductSuppliedHint, 0, "10"));

        // 空行
        tempList.add(ReceiptOrderUtil.emptyLine());

        // 时间格式化
        Date date = new Date();
        tempList.add(ReceiptOrderUtil.printText(DateUtil.DateToString(date, DateUtil.DateStyle.YYYY_MM_DD_HH_MM_AA_EN), 0, "10"));

        // 地址
        tempList.add(ReceiptOrderUtil.printText(saveAddress + " : " + saveReceiveNumber, 0, "10"));

        // 空行
        tempList.add(ReceiptOrderUtil.emptyLine());

        // 切纸指令
        tempList.add(ReceiptOrderUtil.gapCut());

        // The whole receipt is queued as one entry. The message starts sending only if no earlier
        // receipt is still in flight; otherwise parsePrintState picks it up later.
        printList.add(tempList);
        mHandler.sendEmptyMessage(MSG_PRINT_CONTENT);
    }

    private boolean checkPrintState(List<PostShipResult> result) {
        // Returns true as soon as one entry has result "00", "22" or "23"; it returns false for
        // null, empty, or all-failed lists.
        boolean isHaveSuccess = false;
        if (result == null || result.size() <= 0) {
            return isHaveSuccess;
        }

        for (int j = 0; j < result.size(); j++) {
            String shipmentResult = result.get(j).getShipment_result();
            if (!TextUtils.isEmpty(shipmentResult)) {
                if (shipmentResult.equals("00") || shipmentResult.equals("22")
                        || shipmentResult.equals("23")
                ) {
                    isHaveSuccess = true;
                    break;
                }
            }
        }
        return isHaveSuccess;
    }

    private String dealAbnValue(String abnValue) {
        if (TextUtils.isEmpty(abnValue)) {
            return "";
        }
        // Groups the value in threes from the right, with any shorter remainder first. Example:
        // "12345678901" has length 11, so mainCount is 3 and mod is 2, giving "12 345 678 901".
        int mainCount = abnValue.length() / 3;
        int mod = abnValue.length() % 3;
        StringBuilder dealValue = new StringBuilder();
        if (mod > 0) {
            dealValue.append(abnValue.substring(0, mod));
            dealValue.append(" ");
        }
        for (int i = 0; i < mainCount; i++) {
            dealValue.append(abnValue.substring(i * 3 + mod, (i + 1) * 3 + mod));
            if (i != mainCount - 1) {
                dealValue.append(" ");
            }
        }
        return dealValue.toString();
    }


    private GoodsBasicInfo getGoodsBasicInfo(String goods_code) {
        // A null result makes printOrderTicket skip that item.
        return new GoodsBasicInfoOperation(this).queryGoodsBasicInfoWithGoodsCode(goods_code);
    }

    /**
     * 拼接打印数据
     *
     * @param info 需要打印的数据字符串列表
     * @return string
     */
    private String dealSendData(List<String> info) {
        // Joins one receipt's hex command strings into a single string for one write; an empty
        // list gives "", which sendOrder refuses.
        if (info != null && info.size() > 0) {
            StringBuilder tempStr = new StringBuilder();
            for (int i = 0; i < info.size(); i++) {
                tempStr.append(info.get(i));
            }
            return tempStr.toString();
        } else {
            return "";
        }
    }

    /**
     * 接收到触发消息的函数，收到打印小票通知时打印小票。
     */
    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    public void onEventMsg(EventMsg msg) {
        // Runs on an EventBus background thread, so the whole receipt is built and queued off the
        // handler thread. Messages with an empty type or value are ignored.
        if (msg != null) {
            String strMsgVariety = msg.getMsgVariety();
            String strMsgValue = msg.getMsgValue();
            if (!TextUtils.isEmpty(strMsgVariety) && !TextUtils.isEmpty(strMsgValue)) {
                if (strMsgVariety.equals("event_notify_print_ticket")) {
                    logger.warn("need print ticket info = " + strMsgValue);
                    printOrderTicket(JSON.parseArray(strMsgValue, PostShipResult.class));
                }
            }
        }
    }

    /**
     * mHandler
     */
    class MyHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case MSG_CHECK_PAPER:
                    sendOrder(ReceiptOrderUtil.checkPaperState());
                    break;
                case MSG_PRINT_CONTENT:
                    if (!isPrinting) {
                        if (printList != null && printList.size() > 0) {
                            // A failed write leaves isPrinting false and the receipt at the head
                            // of the queue, so the next MSG_PRINT_CONTENT retries it.
                            isPrinting = sendOrder(dealSendData(printList.get(0)));
                        }
                    }
                    break;
                case MSG_PAPER_CUT:
                    // Sent in response to a printer frame starting "1f2d4d".
                    sendOrder(ReceiptOrderUtil.gapCut());
                    break;
            }
        }
    }

    /**
     * 定时广播，用来定时检查打印机纸张状态
     */
    class TimeTickBroadcastReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null) {
                String action = intent.getAction();
                if (!TextUtils.isEmpty(action)) {
                    if (action.equals(Intent.ACTION_TIME_TICK)) {
                        if (mHandler != null) {
                            // A paper query goes out once a minute; the reply frame is what sets
                            // paperState and serialPortConnectState.
                            mHandler.sendEmptyMessage(MSG_CHECK_PAPER);
                        }
                    }
                }
            }
        }
    }

}
