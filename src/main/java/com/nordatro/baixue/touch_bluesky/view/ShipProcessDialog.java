/*
 * Runs the dispensing stage of one vending order inside a dialog. It exchanges commands with the
 * machine controller over a serial link carried as EventBus messages, tracks each item's dispense
 * result, shows progress, pick-up and hot-water screens, and uploads the finished order to the
 * backend. onStart starts a countdown and, after 500 ms, a transaction-state command. Once that is
 * acknowledged or retried out, shipGoodsPrepareOperation sends either one command for the whole
 * order or, when fail-attempt control is on, one command per item. Incoming frames reach
 * onEventMsg, which turns them into MyHandler messages, so parsing and state changes run in
 * arrival order on the handler's thread. Fields such as orderFlag, curShipGoodsCount,
 * shipResultList and the wait flags are shared by the runnable, the handler and the event
 * callback, and the finish and error paths both end in a result screen plus an upload.
 */
package com.nordatro.baixue.touch_bluesky.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.TypeReference;
import com.bumptech.glide.Glide;
import com.nordatro.baixue.touch_bluesky.R;
import com.nordatro.baixue.touch_bluesky.awesomedialog.ProgressHelper;
import com.nordatro.baixue.touch_bluesky.awesomedialog.ProgressWheel;
import com.nordatro.baixue.touch_bluesky.mode.BaseInfo;
import com.nordatro.baixue.touch_bluesky.mode.EventMsg;
import com.nordatro.baixue.touch_bluesky.mode.MergedGoodsInfo;
import com.nordatro.baixue.touch_bluesky.mode.OrderItemInfo;
import com.nordatro.baixue.touch_bluesky.mode.PriorityMode;
import com.nordatro.baixue.touch_bluesky.mode.web.PayDetailInfo;
import com.nordatro.baixue.touch_bluesky.mode.web.PostMobileShipResult;
import com.nordatro.baixue.touch_bluesky.mode.web.PostShipResult;
import com.nordatro.baixue.touch_bluesky.util.ClickFilter;
import com.nordatro.baixue.touch_bluesky.util.DateUtil;
import com.nordatro.baixue.touch_bluesky.util.FileUtil;
import com.nordatro.baixue.touch_bluesky.util.GoodsUsingCheckUtil;
import com.nordatro.baixue.touch_bluesky.util.LogBackUtil;
import com.nordatro.baixue.touch_bluesky.util.MapKeyComparator;
import com.nordatro.baixue.touch_bluesky.util.Md5Util;
import com.nordatro.baixue.touch_bluesky.util.MergeUtil;
import com.nordatro.baixue.touch_bluesky.util.OkHttpsUtil;
import com.nordatro.baixue.touch_bluesky.util.SaveImageFromGlide;
import com.nordatro.baixue.touch_bluesky.util.SerialOrderUtil;
import com.nordatro.baixue.touch_bluesky.util.StringUtil;
import com.nordatro.objectboxlib.operation.AisleConfigInfoOperation;
import com.nordatro.objectboxlib.operation.AisleStateInfoOperation;
import com.nordatro.objectboxlib.operation.CashTransOrderOperation;
import com.nordatro.objectboxlib.operation.CashlessTransOrderOperation;
import com.nordatro.objectboxlib.operation.OrderInfoOperation;
import com.nordatro.objectboxlib.operation.PromotionInfoOperation;
import com.nordatro.objectboxlib.operation.SurplusInventoryInfoOperation;
import com.nordatro.objectboxlib.table.AisleConfigInfo;
import com.nordatro.objectboxlib.table.AisleStateInfo;
import com.nordatro.objectboxlib.table.CashTransOrderSaveInfo;
import com.nordatro.objectboxlib.table.CashlessTransOrderSaveInfo;
import com.nordatro.objectboxlib.table.OrderInfo;
import com.nordatro.objectboxlib.table.PromotionInfo;
import com.nordatro.objectboxlib.table.SaleControlInfo;
import com.nordatro.objectboxlib.table.SurplusInventoryInfo;

import java.io.File;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.slf4j.Logger;

import pl.droidsonroids.gif.GifImageView;

public class ShipProcessDialog extends Dialog {

    /**
     * Message codes handled by MyHandler. Several stages post these to themselves instead of
     * calling methods directly, so each step runs after whatever is already queued on the handler.
     */
    private static final int MSG_TIME_COUNT = 1;
    private static final int MSG_SEND_SHIP_STATE = 2;
    private static final int MSG_SEND_SHIP_ORDER = 3;
    private static final int MSG_GET_SHIP_RESULT = 4;
    private static final int MSG_GET_STORAGE_RESULT = 5;
    private static final int MSG_SHOW_SHIPPING_GOODS_INFO = 6;
    private static final int MSG_SHOW_PICK_UP_HINT = 7;
    private static final int MSG_SHOW_ORDER_SHIP_RESULT = 8;
    private static final int MSG_SYNC_SHIP_RESULT = 9;
    private static final int MSG_SHIP_ERROR_OPERATION = 10;
    private static final int MSG_DIALOG_DISMISS = 11;
    private static final int MSG_SHOW_WATER_HINT = 12;
    private static final int MSG_SEND_SHIP_ORDER_WITH_STATE = 13;
    private static final int MSG_NOTIFY_GOODS_STORAGE_OPEN_FAIL_ATTEMPT = 14;
    private static final int MSG_SHIP_FAIL_CHANGE_OTHER_AISLE = 15;
    private static final int MSG_SHIP_GOODS_PREPARE = 16;

    /**
     * Created in onCreate, so sendOrderRunnable and every message code depend on onCreate having
     * run before onStart posts anything.
     */
    private MyHandler mHandler;

    private Context mContext;
    private TextView shipAisleHint;
    private TextView shipAisleContent;
    private ProgressWheel shipProgress;
    private RelativeLayout shipGoodsLayout;
    private RelativeLayout shipInfoLayout;
    private RelativeLayout shipHintLayout;
    private LinearLayout countdownLayout;
    private RelativeLayout shipWaterLayout;
    private TextView shippingHint;
    private TextView shipGoodsName;
    private TextView shipOperation;
    private TextView countdownTimeHint;
    private TextView countdownTimeContent;
    private ImageView shipGoodsImage;
    private ImageView shipResultImage;
    private TextView waterOperation;
    private GifImageView waterGif;
    private TextView know;

    /**
     * Reordered by checkOrderList in onCreate (priority, gift last, optional aisle grouping). Its
     * indexes line up with shipResultList and with curShipGoodsCount, so items must not be
     * inserted or removed once dispensing starts.
     */
    private List<OrderItemInfo> orderList;
    private PromotionInfo usedPromotion = null;// 当前订单使用的优惠活动
    private SaleControlInfo curSaleControlInfo = null;
    /**
     * One PostShipResult per order item, built by getShipResult with result "01". Entries are
     * overwritten by position as result frames arrive, relabelled at finish time, then uploaded
     * and printed.
     */
    private List<PostShipResult> shipResultList = null;
    /**
     * sendCount counts responses that were not the ship acknowledgement, with a limit of 15.
     * setTimeoutCount counts sends in the current stage that got no response at all, and each
     * stage resets it.
     */
    private int sendCount = 0;
    private int setTimeoutCount = 0;
    /**
     * Seconds shown on the countdown label. Each stage sets its own budget (70 or 100 for
     * dispensing, 180 for pick-up and water, 4 or 6 for the result screen) and restarts the tick.
     */
    private int countdownSeconds = 0;
    /**
     * Item count after checkOrderList, or 0 when the list is null. Checks against shipOrderNumber
     * - 1 identify the last item.
     */
    private int shipOrderNumber = 0;
    /**
     * Reset to 0 in onStart. It is passed into every ship command and decides which half of
     * parseOrderPayState is used.
     */
    private int paymentModeFlag = 0;
    private int shipModeFlag = 0;
    /**
     * How many alternate aisles may be tried for a single failed item, read in onStart.
     * curFailAttemptCount is compared against it and is reset to 0 whenever the dispenser moves to
     * the next item.
     */
    private long failAttemptCount = 1;
    /**
     * Index into orderList of the item being dispensed. In whole-order mode recordShipResult
     * advances it as soon as a result is recorded; in per-item mode it advances only when the
     * dialog moves on to the next item.
     */
    private int curShipGoodsCount = 0;
    private int curFailAttemptCount = 0;
    private List<String> shipAisleNumList = null;
    /**
     * Smallest total seen in poll frames (action 118), read by calcAllAuthorizeMoney. It stays -1
     * until the first frame with a non-zero total, then only decreases; comparing new frames with
     * it decides isPaidFail.
     */
    private long authorizeMoney = -1;
    /**
     * Read from settings in onCreate. Version 3 gives each dispensing stage a 100-second
     * countdown, any other value gives 70.
     */
    private int mdbVersion = 0;
    private int saleModeFlag = 0;
    private String transId;
    /**
     * Amounts inserted per pay code, parsed from the constructor's JSON string. Values are in
     * hundredths, since every reader divides them by 100; null when the string was empty.
     */
    private Map<Integer, Long> insertMoneyMap;
    /**
     * Built for pay code 57 only, holding the same item objects as orderList with prices reduced
     * by the amount stored under key 56. Because the objects are shared, the lowered prices are
     * also visible through orderList.
     */
    private List<OrderItemInfo> vtkCashPayOrderList = null;
    /**
     * Sum of item prices at scale 2, computed after free-sale zeroing. It decides pay code 50 in
     * onStart and is reported as trade money in uploads.
     */
    private BigDecimal orderPrice;
    /**
     * The last 52-character ship frame held back while the dialog waits for the pick-up door or
     * for an aisle-state frame, so the order can later be finished with it.
     */
    private String tmpShipResultOperation = "";
    /**
     * Passed to OkHttpsUtil to pick the backend host. Value 3 also adds ".do" to the
     * takeover-record path.
     */
    private int curHostFlag = -1;

    /**
     * Interval in milliseconds between resends of the current command when no response arrives.
     */
    private int ORDER_SEND_DELAY = 2000;
    /**
     * Selects which command sendOrderRunnable repeats and how onEventMsg reads a response: 1 sets
     * the transaction state on, 2 ships the whole order, 3 sets the transaction state off, 4 ships
     * one item. The ack for 3 sets it to -1.
     */
    private int orderFlag;

    /**
     * Cabinet number taken from the first hex digit of the aisle that just dispensed. Storage
     * frames for any other cabinet are ignored; -1 means none is awaited.
     */
    private int storageCabinetId = -1;
    private int width;
    private int height;
    private int usedPayCode;

    private static Logger logger;
    private ProgressHelper mProgressHelper;
    /**
     * Set when the ship command gets the 760076 acknowledgement. The error paths keep the existing
     * shipResultList only when it is true, and the countdown treats a false value as failure.
     */
    private boolean isGetShipSuccessResponse = false;
    /**
     * True when the pick-up door delay setting is open, except in lift multi-vend mode, where it
     * is forced off in onCreate.
     */
    private boolean goodsStorageFunctionState = false;
    /**
     * True when the sale control mode is 10 or 20. It is passed into ship commands and stops the
     * hot-water hint from appearing.
     */
    private boolean isBanWater = true;
    /**
     * Set once the last result is handled or the order is forced to finish. A countdown that
     * reaches zero dismisses quietly only when this and the other completion flags agree.
     */
    private boolean isGetAllShipmentResult = false;
    /**
     * True while waiting for the pick-up door to report. Ship result frames are dropped during
     * this wait, and the error path uses it to mark remaining items "05".
     */
    private boolean isPickUpDelay = false;
    private boolean hasGoodsStorage = false;
    private boolean isFreeSaleFunction = false;
    /**
     * True from the moment an item is shown as dispensing until its result frame arrives. If the
     * countdown expires in between, the error path runs.
     */
    private boolean isShipDelay = false;
    /**
     * True once the hot-water screen is shown. Only then can the button or a water-state frame
     * close the dialog.
     */
    private boolean isWaterDelay = false;
    /**
     * Read in onStart; open only outside lift multi-vend mode. It chooses between per-item
     * shipping with retries on other aisles and one command for the whole order.
     */
    private boolean isOpenFailAttempt = false;
    /**
     * When true, the next poll frame (action 118) sends the ship command for curShipGoodsCount.
     * This paces per-item shipping on the controller's poll cycle.
     */
    private boolean isWaitPollOrder = false;
    /**
     * When true, the next aisle-state frame (action 121) runs checkShipFailOperation for the item
     * that just failed.
     */
    private boolean isWaitAisleStateOrder = false;
    /**
     * Set when a result code is "10", or when the previous result was "01" and the poll total did
     * not drop. parseOrderPayState reads it when paymentModeFlag is not 0.
     */
    private boolean isPaidFail = false;
    /**
     * Serial responses are ignored until the first MSG_SEND_SHIP_STATE sets this; onStop clears
     * it.
     */
    private boolean isStartWaitAck = false;
    /**
     * True when the last per-item result code was "01". The poll frame handler combines it with
     * the authorised total to decide isPaidFail.
     */
    private boolean isNotPayOperation = false;
    private boolean isSupportRedBox = false;
    private boolean isOpenRelayLockControl = false;
    private boolean isTwelveMode = false;
    private boolean isLiftMultiVendMode = false;
    private boolean isSixNumShipMode = false;
    /**
     * Marks that the item listener still has to be told about the order. Whichever comes first, an
     * aisle-state frame or MSG_DIALOG_DISMISS, clears it and calls itemUpdate, so the listener is
     * notified once.
     */
    private boolean isWaitUpdateItem = false;
    private boolean isOpenVtkFunction = false;

    /**
     * Resends the command chosen by orderFlag. Each pass removes itself and reposts with
     * ORDER_SEND_DELAY, so at most one copy is pending; any serial response removes it in
     * onEventMsg.
     */
    private Runnable sendOrderRunnable = new Runnable() {
        @Override
        public void run() {
            // Transaction-state on: at most 3 sends about 2 s apart. If none is answered, the
            // dialog continues to the ship stage anyway.
            if (orderFlag == 1) {
                if (setTimeoutCount < 3) {
                    EventMsg sendMsg = new EventMsg();
                    sendMsg.setMsgVariety("event_serial_send_data");
                    sendMsg.setMsgValue(SerialOrderUtil.createTransStateSetOrder(true, orderPrice));
                    EventBus.getDefault().post(sendMsg);
                    setTimeoutCount++;
                    mHandler.removeCallbacks(this);
                    mHandler.postDelayed(sendOrderRunnable, ORDER_SEND_DELAY);
                } else {
                    setTimeoutCount = 0;
                    mHandler.sendEmptyMessage(MSG_SHIP_GOODS_PREPARE);
                }
            } else if (orderFlag == 2) {
                if (setTimeoutCount < 20) {
                    EventMsg sendMsg = new EventMsg();
                    sendMsg.setMsgVariety("event_serial_send_data");
                    sendMsg.setMsgValue(SerialOrderUtil.createShipOrder(mContext, usedPayCode == 57 ? vtkCashPayOrderList : orderList, usedPayCode, isBanWater, isFreeSaleFunction,
                            isTwelveMode, isLiftMultiVendMode, isSixNumShipMode, paymentModeFlag, -1));
                    EventBus.getDefault().post(sendMsg);
                    setTimeoutCount++;
                    mHandler.removeCallbacks(this);
                    mHandler.postDelayed(sendOrderRunnable, ORDER_SEND_DELAY);
                } else {
                    mHandler.sendEmptyMessage(MSG_SHIP_ERROR_OPERATION);
                }
            } else if (orderFlag == 3) {
                if (setTimeoutCount < 3) {
                    EventMsg sendMsg = new EventMsg();
                    sendMsg.setMsgVariety("event_serial_send_data");
                    sendMsg.setMsgValue(SerialOrderUtil.createTransStateSetOrder(false, orderPrice));
                    EventBus.getDefault().post(sendMsg);
                    setTimeoutCount = 0;
                    mHandler.removeCallbacks(this);
                    mHandler.postDelayed(sendOrderRunnable, ORDER_SEND_DELAY);
                }
            } else if (orderFlag == 4) {
                if (setTimeoutCount < 20) {
                    List<OrderItemInfo> mList = new ArrayList<>();
                    if (usedPayCode == 57) {
                        mList.add(vtkCashPayOrderList.get(curShipGoodsCount));
                    } else {
                        mList.add(orderList.get(curShipGoodsCount));
                    }
                    // Pay code 55 is remapped to 86 and 57 to 90 for choosing the pay state. Only
                    // those two values compute a state; every other pay code sends -1.
                    int usePayCode = usedPayCode;
                    if (usedPayCode == 55) {
                        usePayCode = 86;
                    }
                    if (usedPayCode == 57) {
                        usePayCode = 90;
                    }
                    int payState = -1;
                    if (usePayCode == 90 || usePayCode == 86) {
                        payState = parseOrderPayState(orderList.get(curShipGoodsCount), paymentModeFlag, isPaidFail, usePayCode);
                    }
                    EventMsg sendMsg = new EventMsg();
                    sendMsg.setMsgVariety("event_serial_send_data");
                    sendMsg.setMsgValue(SerialOrderUtil.createShipOrder(mContext, mList, usedPayCode, isBanWater, isFreeSaleFunction, isTwelveMode, isLiftMultiVendMode,
                            isSixNumShipMode, paymentModeFlag, payState));
                    EventBus.getDefault().post(sendMsg);
                    setTimeoutCount++;
                    mHandler.removeCallbacks(this);
                    mHandler.postDelayed(sendOrderRunnable, ORDER_SEND_DELAY);
                } else {
                    if (curShipGoodsCount < shipOrderNumber - 1) {
                        curShipGoodsCount++;
                        curFailAttemptCount = 0;
                        if (mdbVersion == 3) {
                            countdownSeconds = 100;
                        } else {
                            countdownSeconds = 70;
                        }
                        mHandler.removeMessages(MSG_TIME_COUNT);
                        mHandler.sendEmptyMessage(MSG_TIME_COUNT);
                        isWaitPollOrder = true;
                    } else {
                        mHandler.sendEmptyMessage(MSG_SHIP_ERROR_OPERATION);
                    }
                }
            }
        }
    };

    /**
     * Receives the order items after dispensing so the caller can refresh its goods display; may
     * be null.
     */
    private OnGoodsItemUpdateListener itemListener;

    public void setOnGoodsItemUpdateListener(OnGoodsItemUpdateListener listener) {
        this.itemListener = listener;
    }

    /**
     * Called by itemUpdate with either rebuilt items (sale mode 2) or the dispensed list, together
     * with the promotion read in onStart.
     */
    public interface OnGoodsItemUpdateListener {
        void onGoodsItemUpdate(List<OrderItemInfo> orderList, PromotionInfo usedPromotion);
    }

    /**
     * Bound to the Looper of the thread that created it in onCreate. Every stage transition goes
     * through it, so transitions never overlap.
     */
    class MyHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case MSG_TIME_COUNT:
                    countdownTimeContent.setText(Integer.toString(countdownSeconds) + mContext.getString(R.string.second));
                    // countdownSeconds counts down once per second on the label. Each new stage resets it
                    // after removing the pending tick, so only one tick chain runs at a time.
                    if (countdownSeconds > 0) {
                        countdownSeconds--;
                        sendEmptyMessageDelayed(MSG_TIME_COUNT, 1000);
                    } else {
                        if (isGetShipSuccessResponse && isGetAllShipmentResult && !isPickUpDelay && !isShipDelay) {
                            mHandler.sendEmptyMessage(MSG_DIALOG_DISMISS);
                        } else {
                            mHandler.sendEmptyMessage(MSG_SHIP_ERROR_OPERATION);
                        }
                    }
                    break;
                // arg1 1 starts the transaction-state-on command; any other value sends state off.
                // From here on, serial responses are acted upon.
                case MSG_SEND_SHIP_STATE:
                    isStartWaitAck = true;
                    if (msg.arg1 == 1) {
                        orderFlag = 1;
                        sendCount = 0;
                        setTimeoutCount = 0;
                        removeCallbacks(sendOrderRunnable);
                        post(sendOrderRunnable);
                    } else {
                        orderFlag = 3;
                        sendCount = 0;
                        setTimeoutCount = 0;
                        removeCallbacks(sendOrderRunnable);
                        post(sendOrderRunnable);
                    }
                    break;
                // Whole-order mode: per-command flags are cleared before the first send, so a
                // stale ack or storage flag from a previous stage cannot leak in.
                case MSG_SEND_SHIP_ORDER:
                    logger.warn("send ship order.");
                    storageCabinetId = -1;
                    isGetShipSuccessResponse = false;
                    hasGoodsStorage = false;
                    orderFlag = 2;
                    sendCount = 0;
                    setTimeoutCount = 0;
                    removeCallbacks(sendOrderRunnable);
                    post(sendOrderRunnable);
                    break;
                // Result frames are dropped during the pick-up wait. checkShipOrderState accepts
                // only the first 52-character frame for each index, so a repeated frame for the
                // same item is ignored.
                case MSG_GET_SHIP_RESULT:
                    String shipData = (String) msg.obj;
                    if (isPickUpDelay) {
                        break;
                    }
                    if (checkShipOrderState(curShipGoodsCount, shipData)) {
                        saveShipResultMap.put(curShipGoodsCount, shipData);
                    } else {
                        break;
                    }
                    // Both parsers read the same frame layout. They differ in when
                    // curShipGoodsCount advances and what happens on failure.
                    if (isOpenFailAttempt) {
                        parseShipResultWithStateData(shipData);
                    } else {
                        parseShipResultData(shipData);
                    }
                    break;
                // Pick-up door frames are routed to the parser that matches the shipping mode
                // chosen in onStart.
                case MSG_GET_STORAGE_RESULT:
                    if (isOpenFailAttempt) {
                        parseGoodsStorageInfoWithState((String) msg.obj);
                    } else {
                        parseGoodsStorageInfo((String) msg.obj);
                    }
                    break;
                case MSG_SHOW_SHIPPING_GOODS_INFO:
                    showShipGoodsInfo(msg.arg1);
                    break;
                case MSG_SHOW_PICK_UP_HINT:
                    showPickUpHint();
                    break;
                // The result is classified after any relabelling queued before this message, so
                // codes "22" and "23" count as success.
                case MSG_SHOW_ORDER_SHIP_RESULT:
                    int resultState = checkCurOrderResult(shipResultList);
                    showOrderResult(resultState);
                    break;
                // obj is the change amount as a two-decimal string; both senders always supply
                // one, for example "0.00" from the error paths. Pay code 58 reports only a
                // takeover record, and free sale uploads under code 90.
                case MSG_SYNC_SHIP_RESULT:
                    String changeMoneyStr = (String) msg.obj;
                    if (!TextUtils.isEmpty(changeMoneyStr)) {
                        if (usedPayCode == 58) {
                            syncBackendTakeoverOrderRecord();
                        } else {
                            syncShipResult(isFreeSaleFunction ? 90 : usedPayCode, new BigDecimal(changeMoneyStr).setScale(2, RoundingMode.HALF_UP));
                        }
                    }
                    //打印小票
                    printTicketOperation(shipResultList);
                    // The hot-water screen is shown only if a successfully dispensed item asks for
                    // it and the saved setting is "open".
                    if (checkNeedShowWaterHintState()) {
                        String saveWaterFunctionState = FileUtil.getSaveAdvanceHotWaterFunctionState(mContext);
                        if (saveWaterFunctionState.equals("open")) {
                            mHandler.sendEmptyMessage(MSG_SHOW_WATER_HINT);
                        }
                    }
                    // With the reader function on, pay codes 56 and 57 also get the final result
                    // list.
                    if (isOpenVtkFunction) {
                        if (usedPayCode == 56 || usedPayCode == 57) {
                            EventMsg mMsg = new EventMsg();
                            mMsg.setMsgVariety("event_notify_vtk_reader_ship_result");
                            mMsg.setMsgValue(JSON.toJSONString(shipResultList));
                            EventBus.getDefault().post(mMsg);
                        }
                    }
                    break;
                // Stops resending, tells the serial layer to drop its queued order, then builds
                // the failure result.
                case MSG_SHIP_ERROR_OPERATION:
                    mHandler.removeCallbacks(sendOrderRunnable);
                    EventMsg sendMsg = new EventMsg();
                    sendMsg.setMsgVariety("event_notify_clear_serial_order");
                    sendMsg.setMsgValue("clear");
                    EventBus.getDefault().post(sendMsg);
                    dealShipErrorOrder(orderList);
                    break;
                // The listener is notified here only if the aisle-state frame has not already done
                // so; the stored order for transId is removed before closing.
                case MSG_DIALOG_DISMISS:
                    if (isWaitUpdateItem) {
                        isWaitUpdateItem = false;
                        itemUpdate();
                    }
                    deleteOrderInfo(transId);
                    dismiss();
                    break;
                case MSG_SHOW_WATER_HINT:
                    showWaterHintOperation();
                    break;
                // Per-item mode: the aisle is recorded for itemUpdate before sending. An index
                // past the last item means there is nothing left to ship, so the error path runs.
                case MSG_SEND_SHIP_ORDER_WITH_STATE:
                    if (curShipGoodsCount < shipOrderNumber) {
                        storageCabinetId = -1;
                        isGetShipSuccessResponse = false;
                        orderFlag = 4;
                        sendCount = 0;
                        hasGoodsStorage = false;
                        intoShipAisleNum(orderList.get(curShipGoodsCount));
                        setTimeoutCount = 0;
                        removeCallbacks(sendOrderRunnable);
                        post(sendOrderRunnable);
                    } else {
                        mHandler.sendEmptyMessage(MSG_SHIP_ERROR_OPERATION);
                    }
                    break;
                // Door reported an abnormal state during per-item shipping: the current item and
                // all later ones are failed.
                case MSG_NOTIFY_GOODS_STORAGE_OPEN_FAIL_ATTEMPT:
                    dealErrorOrderWithFailAttempt(orderList, curShipGoodsCount);
                    break;
                // Reached from an aisle-state frame after an item failed in per-item mode.
                case MSG_SHIP_FAIL_CHANGE_OTHER_AISLE:
                    checkShipFailOperation();
                    break;
                // Reached after the transaction-state-on ack, or after three unanswered tries.
                case MSG_SHIP_GOODS_PREPARE:
                    shipGoodsPrepareOperation();
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Decides what follows a failed item in per-item mode. If retries remain and
     * GoodsUsingCheckUtil finds another usable aisle, the same item is moved to that aisle, its
     * saved frame is cleared so the new result is accepted, and the next poll frame resends it.
     * Otherwise a middle item is skipped, and the last (or only) item finishes the order with the
     * held frame.
     */
    private void checkShipFailOperation() {
        if (shipOrderNumber == 1) {
            if (curFailAttemptCount < failAttemptCount && checkHasShipGoods(orderList.get(0).getGoodsCode(), orderList.get(0).getAisleNum())) {
                curFailAttemptCount++;
                saveShipResultMap.remove(curShipGoodsCount);
                changeAnotherAisleShip(orderList.get(curShipGoodsCount), curShipGoodsCount);
                isWaitPollOrder = true;
            } else {
                isGetAllShipmentResult = true;
                adviceShipFinishWithState(tmpShipResultOperation);
            }
        } else {
            // Not the last item: fall back to skipping it with a fresh countdown once retries or
            // alternate aisles run out.
            if (curShipGoodsCount < shipOrderNumber - 1) {
                if (curFailAttemptCount < failAttemptCount && checkHasShipGoods(orderList.get(curShipGoodsCount).getGoodsCode(), orderList.get(curShipGoodsCount).getAisleNum())) {
                    curFailAttemptCount++;
                    saveShipResultMap.remove(curShipGoodsCount);
                    changeAnotherAisleShip(orderList.get(curShipGoodsCount), curShipGoodsCount);
                    isWaitPollOrder = true;
                } else {
                    isGetShipSuccessResponse = false;
                    curShipGoodsCount++;
                    curFailAttemptCount = 0;
                    if (mdbVersion == 3) {
                        countdownSeconds = 100;
                    } else {
                        countdownSeconds = 70;
                    }
                    mHandler.removeMessages(MSG_TIME_COUNT);
                    mHandler.sendEmptyMessage(MSG_TIME_COUNT);
                    isWaitPollOrder = true;
                }
            } else {
                if (curFailAttemptCount < failAttemptCount && checkHasShipGoods(orderList.get(curShipGoodsCount).getGoodsCode(), orderList.get(curShipGoodsCount).getAisleNum())) {
                    curFailAttemptCount++;
                    saveShipResultMap.remove(curShipGoodsCount);
                    changeAnotherAisleShip(orderList.get(curShipGoodsCount), curShipGoodsCount);
                    isWaitPollOrder = true;
                } else {
                    isGetAllShipmentResult = true;
                    adviceShipFinishWithState(tmpShipResultOperation);
                }
            }
        }
    }

    /**
     * Index to the first accepted result frame. Entries are removed when a frame names aisle "000"
     * or when an item is retried on another aisle, so a new frame can be accepted.
     */
    private Map<Integer, String> saveShipResultMap;

    public ShipProcessDialog(Context context) {
        super(context);
    }

    /**
     * Stores the order and settings only; views and derived values are built in onCreate. width
     * and height size every view relative to the dialog.
     */
    public ShipProcessDialog(Context context, int themeResId, int width, int height, List<OrderItemInfo> orderList, String transId, String insertMoneyMapStr, SaleControlInfo curSaleControlInfo,
                             boolean isFreeSaleFunction, boolean isTwelveMode, boolean isLiftMultiVendMode, boolean isSixNumShipMode, int curHostFlag) {
        super(context, themeResId);
        this.width = width;
        this.height = height;
        this.mContext = context;
        this.orderList = orderList;
        this.transId = transId;
        this.insertMoneyMap = parseInsertMoneyMap(insertMoneyMapStr);
        this.curSaleControlInfo = curSaleControlInfo;
        this.isFreeSaleFunction = isFreeSaleFunction;
        this.isTwelveMode = isTwelveMode;
        this.isLiftMultiVendMode = isLiftMultiVendMode;
        this.isSixNumShipMode = isSixNumShipMode;
        this.curHostFlag = curHostFlag;
    }

    protected ShipProcessDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }

    /**
     * Resets all wait flags, reads feature switches, reorders the order list, then computes count
     * and price. checkOrderList must run before shipOrderNumber and calcOrderPrice, because it
     * reorders items and zeroes prices under free sale.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ship_process_dialog_layout);
        setCanceledOnTouchOutside(false);
        logger = LogBackUtil.getNormalLogger();
        mHandler = new MyHandler();
        isGetShipSuccessResponse = false;
        isPickUpDelay = false;
        hasGoodsStorage = false;
        isWaterDelay = false;
        isWaitPollOrder = false;
        isWaitAisleStateOrder = false;
        isPaidFail = false;
        isStartWaitAck = false;
        isNotPayOperation = false;
        isWaitUpdateItem = false;
        tmpShipResultOperation = "";
        authorizeMoney = -1;
        storageCabinetId = -1;
        // A null sale control info counts as not banned.
        if (curSaleControlInfo != null && (curSaleControlInfo.getControlMode() == 10 || curSaleControlInfo.getControlMode() == 20)) {
            isBanWater = true;
        } else {
            isBanWater = false;
        }
        // Settings are compared with "open"; any other saved value counts as off.
        goodsStorageFunctionState = FileUtil.getGoodsStorageFunctionValue(mContext).equals("open") &&
                !isLiftMultiVendMode;
        isSupportRedBox = FileUtil.getSaveRedBoxSupportValue(mContext).equals("open");
        isOpenRelayLockControl = FileUtil.getSaveRelayLockControlFunctionState(mContext).equals("open");
        isOpenVtkFunction = FileUtil.getSavedVendotekReaderFunctionValue(mContext).equals("open");
        orderList = checkOrderList(orderList, isFreeSaleFunction);
        saveShipResultMap = new HashMap<>();
        // An empty or null incoming list gives 0, and onStart then dismisses at once.
        shipOrderNumber = orderList == null ? 0 : orderList.size();
        orderPrice = calcOrderPrice(orderList);
        mdbVersion = FileUtil.getMdbVersion(mContext);
        initDialogSize();
        initView();
        initViewSize();
    }

    /**
     * Registers for serial events, decides the pay code, updates a type-105 promotion counter,
     * then starts the countdown and, 500 ms later, the transaction-state-on command.
     */
    @Override
    protected void onStart() {
        super.onStart();
        EventBus.getDefault().register(this);// 注册
        usedPromotion = getUsedPromotion(transId);
        // A zero total or free sale always uses code 50; for example a 0.00 order never reads the
        // stored payment. Otherwise the payment recorded with transId is used, or 0 if none.
        usedPayCode = orderPrice.setScale(2, RoundingMode.HALF_UP).doubleValue() == 0 || isFreeSaleFunction ? 50 : getUsedPayment(transId);
        logger.info("ship payCode =" + usedPayCode + " @@@ isfreeSale = " + isFreeSaleFunction);
        paymentModeFlag = 0;
        if (usedPromotion != null) {
            if (usedPromotion.getPromotionVariety() == 105L) {
                dealPromotionWinnerMode(usedPromotion);
            }
        }
        shipModeFlag = FileUtil.getSaveShipModeValue(mContext);
        saleModeFlag = FileUtil.getSaveSaleWorkMode(mContext);
        shipAisleNumList = new ArrayList<>();
        // Fail-attempt control is read here, after onCreate has already ordered the items.
        isOpenFailAttempt = FileUtil.getFailAttemptControlValue(mContext).equals("open") && !isLiftMultiVendMode;
        failAttemptCount = FileUtil.getFailAttemptControlCount(mContext);
        if (orderList != null && orderList.size() > 0) {
            if (mdbVersion == 3) {
                countdownSeconds = 100;
            } else {
                countdownSeconds = 70;
            }
            mHandler.removeMessages(MSG_TIME_COUNT);
            mHandler.sendEmptyMessage(MSG_TIME_COUNT);
            // 开始通信
            mHandler.removeMessages(MSG_SEND_SHIP_STATE);
            // The 500 ms delay lets the dialog finish showing before the first command is sent.
            Message msg = mHandler.obtainMessage();
            msg.what = MSG_SEND_SHIP_STATE;
            msg.arg1 = 1;
            mHandler.sendMessageDelayed(msg, 500);
        } else {
            dismiss();
        }
    }

    /**
     * Unregisters, stops the spinner and drops pending resends, ticks and start commands. After
     * this, serial responses are ignored through isStartWaitAck.
     */
    @Override
    protected void onStop() {
        super.onStop();
        EventBus.getDefault().unregister(this);// 反注册
        setProgressWheelState(false);
        isStartWaitAck = false;
        if (mHandler != null) {
            mHandler.removeCallbacks(sendOrderRunnable);
            mHandler.removeMessages(MSG_TIME_COUNT);
            mHandler.removeMessages(MSG_SEND_SHIP_STATE);
        }
    }

    /**
     * Sets the window to the width and height passed to the constructor, centred.
     */
    private void initDialogSize() {
        Window dialogWindow = getWindow();
        WindowManager.LayoutParams layoutParams = dialogWindow.getAttributes();
        layoutParams.width = width;
        layoutParams.height = height;
        layoutParams.gravity = Gravity.CENTER;
        dialogWindow.setAttributes(layoutParams);
    }

    /**
     * Binds all views. The confirm button closes the dialog only while the hot-water screen is up,
     * and only when ClickFilter.filter() returns false.
     */
    private void initView() {
        shipInfoLayout = findViewById(R.id.ship_goods_layout);
        shipGoodsLayout = findViewById(R.id.ship_goods_detail_layout);
        shipWaterLayout = findViewById(R.id.ship_water_layout);
        shippingHint = findViewById(R.id.ship_goods_hint);
        shipGoodsName = findViewById(R.id.ship_goods_name);
        waterOperation = findViewById(R.id.ship_water_hint);
        shipOperation = findViewById(R.id.ship_operation_hint);
        countdownTimeHint = findViewById(R.id.ship_countdown_hint);
        countdownTimeContent = findViewById(R.id.ship_countdown_content);
        shipGoodsImage = findViewById(R.id.ship_goods_image);
        shipResultImage = findViewById(R.id.ship_result_image);
        waterGif = findViewById(R.id.ship_water_gif);
        shipProgress = findViewById(R.id.ship_progress);
        shipHintLayout = findViewById(R.id.ship_hint_layout);
        countdownLayout = findViewById(R.id.ship_countdown_layout);
        shipAisleHint = findViewById(R.id.ship_aisle_hint);
        shipAisleContent = findViewById(R.id.ship_aisle_content);
        know = findViewById(R.id.ship_understand);
        know.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Early clicks do nothing, because isWaterDelay is false until
                // showWaterHintOperation runs.
                if (!ClickFilter.filter()) {
                    if (isWaterDelay) {
                        if (mHandler != null) {
                            mHandler.sendEmptyMessage(MSG_DIALOG_DISMISS);
                        }
                    }
                }
            }
        });
    }

    /**
     * Sizes every view from the dialog size using integer division before multiplying. For
     * example, width 1000 gives the info panel 1000/5*3 = 600 and the hint text size 1000/30 ≈
     * 33.3.
     */
    private void initViewSize() {
        LinearLayout.LayoutParams shipInfoLayoutParams = (LinearLayout.LayoutParams) shipInfoLayout.getLayoutParams();
        shipInfoLayoutParams.width = width / 5 * 3;
        shipInfoLayoutParams.height = height;
        shipInfoLayout.setLayoutParams(shipInfoLayoutParams);

        RelativeLayout.LayoutParams shipGoodsLayoutParams = (RelativeLayout.LayoutParams) shipGoodsLayout.getLayoutParams();
        shipGoodsLayoutParams.width = RelativeLayout.LayoutParams.MATCH_PARENT;
        shipGoodsLayoutParams.height = RelativeLayout.LayoutParams.MATCH_PARENT;
        shipGoodsLayout.setLayoutParams(shipGoodsLayoutParams);

        RelativeLayout.LayoutParams shipWaterLayoutParams = (RelativeLayout.LayoutParams) shipWaterLayout.getLayoutParams();
        shipWaterLayoutParams.width = RelativeLayout.LayoutParams.MATCH_PARENT;
        shipWaterLayoutParams.height = RelativeLayout.LayoutParams.MATCH_PARENT;
        shipWaterLayout.setLayoutParams(shipWaterLayoutParams);

        RelativeLayout.LayoutParams shippingHintParams = (RelativeLayout.LayoutParams) shippingHint.getLayoutParams();
        shippingHintParams.width = RelativeLayout.LayoutParams.WRAP_CONTENT;
        shippingHintParams.height = RelativeLayout.LayoutParams.WRAP_CONTENT;
        shippingHintParams.setMargins(10, 20, 10, 10);
        shippingHint.setLayoutParams(shippingHintParams);
        // Text sizes scale with dialog width; the divisor (30, 25, 35 or 45) sets each label's
        // relative size.
        shippingHint.setTextSize(width / 30.0f);

        RelativeLayout.LayoutParams waterOperationParams = (RelativeLayout.LayoutParams) waterOperation.getLayoutParams();
        waterOperationParams.width = RelativeLayout.LayoutParams.WRAP_CONTENT;
        waterOperationParams.height = RelativeLayout.LayoutParams.WRAP_CONTENT;
        waterOperationParams.setMargins(10, 10, 10, 20);
        waterOperation.setLayoutParams(waterOperationParams);
        waterOperation.setTextSize(width / 25.0f);

        RelativeLayout.LayoutParams shipGoodsNameParams = (RelativeLayout.LayoutParams) shipGoodsName.getLayoutParams();
        shipGoodsNameParams.width = RelativeLayout.LayoutParams.WRAP_CONTENT;
        shipGoodsNameParams.height = RelativeLayout.LayoutParams.WRAP_CONTENT;
        shipGoodsNameParams.setMargins(10, 10, 10, 20);
        shipGoodsName.setLayoutParams(shipGoodsNameParams);
        shipGoodsName.setTextSize(width / 30.0f);

        RelativeLayout.LayoutParams shipGoodsImageParams = (RelativeLayout.LayoutParams) shipGoodsImage.getLayoutParams();
        shipGoodsImageParams.width = RelativeLayout.LayoutParams.MATCH_PARENT;
        shipGoodsImageParams.height = RelativeLayout.LayoutParams.MATCH_PARENT;
        shipGoodsImage.setLayoutParams(shipGoodsImageParams);

        RelativeLayout.LayoutParams shipWaterImageParams = (RelativeLayout.LayoutParams) waterGif.getLayoutParams();
        shipWaterImageParams.width = RelativeLayout.LayoutParams.MATCH_PARENT;
        shipWaterImageParams.height = RelativeLayout.LayoutParams.MATCH_PARENT;
        shipWaterImageParams.setMargins(0, 10, 0, 0);
        waterGif.setLayoutParams(shipWaterImageParams);

        RelativeLayout.LayoutParams shipResultImageParams = (RelativeLayout.LayoutParams) shipResultImage.getLayoutParams();
        // Result image and hint layout are both square at two fifths of the height, for example
        // 400 for height 1000.
        shipResultImageParams.width = height / 5 * 2;
        shipResultImageParams.height = height / 5 * 2;
        shipResultImage.setLayoutParams(shipResultImageParams);

        RelativeLayout.LayoutParams shipProgressParams = (RelativeLayout.LayoutParams) shipProgress.getLayoutParams();
        shipProgressParams.width = RelativeLayout.LayoutParams.WRAP_CONTENT;
        shipProgressParams.height = RelativeLayout.LayoutParams.WRAP_CONTENT;
        shipProgress.setLayoutParams(shipProgressParams);
        initProgressSize();

        LinearLayout.LayoutParams shipOperationParams = (LinearLayout.LayoutParams) shipOperation.getLayoutParams();
        shipOperationParams.width = LinearLayout.LayoutParams.WRAP_CONTENT;
        shipOperationParams.height = LinearLayout.LayoutParams.WRAP_CONTENT;
        shipOperationParams.setMargins(10, 20, 10, 20);
        shipOperation.setLayoutParams(shipOperationParams);
        shipOperation.setTextSize(width / 35.0f);
        shipOperation.setText(mContext.getString(R.string.shipping_operation_hint));

        LinearLayout.LayoutParams countdownTimeHintParams = (LinearLayout.LayoutParams) countdownTimeHint.getLayoutParams();
        countdownTimeHintParams.width = LinearLayout.LayoutParams.WRAP_CONTENT;
        countdownTimeHintParams.height = LinearLayout.LayoutParams.WRAP_CONTENT;
        countdownTimeHintParams.setMargins(0, 0, 10, 0);
        countdownTimeHint.setLayoutParams(countdownTimeHintParams);
        countdownTimeHint.setTextSize(width / 45.0f);

        LinearLayout.LayoutParams countdownTimeContentParams = (LinearLayout.LayoutParams) countdownTimeContent.getLayoutParams();
        countdownTimeContentParams.width = LinearLayout.LayoutParams.WRAP_CONTENT;
        countdownTimeContentParams.height = LinearLayout.LayoutParams.WRAP_CONTENT;
        countdownTimeContent.setLayoutParams(countdownTimeContentParams);
        countdownTimeContent.setTextSize(width / 45.0f);

        LinearLayout.LayoutParams shipHintParams = (LinearLayout.LayoutParams) shipHintLayout.getLayoutParams();
        shipHintParams.width = height / 5 * 2;
        shipHintParams.height = height / 5 * 2;
        shipHintLayout.setLayoutParams(shipHintParams);

        LinearLayout.LayoutParams countdownLayoutParams = (LinearLayout.LayoutParams) countdownLayout.getLayoutParams();
        countdownLayoutParams.width = width / 10 * 3;
        countdownLayoutParams.height = LinearLayout.LayoutParams.WRAP_CONTENT;
        countdownLayout.setLayoutParams(countdownLayoutParams);
        countdownLayout.setPadding(0, 15, 0, 15);

        LinearLayout.LayoutParams shipAisleHintParams = (LinearLayout.LayoutParams) shipAisleHint.getLayoutParams();
        shipAisleHintParams.width = LinearLayout.LayoutParams.WRAP_CONTENT;
        shipAisleHintParams.height = LinearLayout.LayoutParams.WRAP_CONTENT;
        shipAisleHintParams.setMargins(0, 0, 15, 0);
        shipAisleHint.setLayoutParams(shipAisleHintParams);
        shipAisleHint.setTextSize(width / 35.0f);

        LinearLayout.LayoutParams shipAisleContentParams = (LinearLayout.LayoutParams) shipAisleContent.getLayoutParams();
        shipAisleContentParams.width = LinearLayout.LayoutParams.WRAP_CONTENT;
        shipAisleContentParams.height = LinearLayout.LayoutParams.WRAP_CONTENT;
        shipAisleContent.setLayoutParams(shipAisleContentParams);
        shipAisleContent.setTextSize(width / 35.0f);

        LinearLayout.LayoutParams knowParams = (LinearLayout.LayoutParams) know.getLayoutParams();
        knowParams.width = LinearLayout.LayoutParams.WRAP_CONTENT;
        knowParams.height = LinearLayout.LayoutParams.WRAP_CONTENT;
        knowParams.setMargins(0, 15, 0, 0);
        know.setLayoutParams(knowParams);
        know.setTextSize(width / 35.0f);
        know.setPadding(25, 10, 25, 10);
        know.setVisibility(View.GONE);

    }

    /**
     * Builds the spinner helper with a radius 5 smaller than the square hint area, for example 395
     * for height 1000.
     */
    private void initProgressSize() {
        if (mContext == null) {
            return;
        }
        mProgressHelper = new ProgressHelper(mContext);
        mProgressHelper.setProgressWheel(shipProgress);
        mProgressHelper.setCircleRadius(height / 5 * 2 - 5);
        mProgressHelper.setBarColor(mContext.getResources().getColor(R.color.theme_olivine_checked));
        mProgressHelper.setBarWidth(10);
    }

    /**
     * An empty string gives null, and every money helper treats a null map as nothing inserted.
     */
    private Map<Integer, Long> parseInsertMoneyMap(String insertMoneyMapStr) {
        if (TextUtils.isEmpty(insertMoneyMapStr)) {
            return null;
        }
        Map<Integer, Long> insertMoneyMap = JSON.parseObject(insertMoneyMapStr, new TypeReference<HashMap<Integer, Long>>() {
        });
        return insertMoneyMap;
    }

    /**
     * A no-op until initProgressSize has built the helper.
     */
    private void setProgressWheelState(boolean start) {
        if (mProgressHelper == null) {
            return;
        }
        if (start) {
            mProgressHelper.spin();
        } else {
            mProgressHelper.stopSpinning();
        }
    }

    /**
     * Orders items for dispensing. Each item gets its aisle priority, a bubble sort puts them in
     * ascending order of absolute priority (swapping only on strictly greater, so ties keep input
     * order), and a gift item is moved to the end. For example, priorities "3", "-1", "2" ship as
     * -1, 2, 3.
     */
    private List<OrderItemInfo> checkOrderList(List<OrderItemInfo> orderList, boolean isFreeSaleFunction) {
        if (orderList == null || orderList.size() <= 0) {
            return null;
        }
        List<PriorityMode> priorityList = new ArrayList<>();
        OrderItemInfo giftItem = null;
        for (int i = 0; i < orderList.size(); i++) {
            PriorityMode mPriorityMode = new PriorityMode();
            mPriorityMode.setPriorityValue(goodsPriority(orderList.get(i).getGoodsCode()));
            mPriorityMode.setOrderItem(orderList.get(i));
            priorityList.add(mPriorityMode);
        }
        // The priority strings must parse as integers.
        for (int i = 0; i < priorityList.size() - 1; i++) { //冒泡排序,从小到大
            for (int j = 1; j < priorityList.size() - i; j++) {
                if (Math.abs(Integer.parseInt(priorityList.get(j - 1).getPriorityValue())) > Math.abs(Integer.parseInt(priorityList.get(j).getPriorityValue()))) {     //比较两个整数的大小
                    PriorityMode temp = priorityList.get(j);
                    priorityList.set(j, priorityList.get(j - 1));
                    priorityList.set(j - 1, temp);
                }
            }
        }
        // Gift items are detected by the marker in their description.
        List<OrderItemInfo> mOrderList = new ArrayList<>();
        for (int i = 0; i < priorityList.size(); i++) {
            if (priorityList.get(i).getOrderItem().getGoodsDescribe().contains("###gift###")) {
                giftItem = priorityList.get(i).getOrderItem();  //赠品最后一个出货
            } else {
                mOrderList.add(priorityList.get(i).getOrderItem());
            }
        }
        if (giftItem != null) {
            mOrderList.add(giftItem);
        }
        // Lift multi-vend mode groups items by aisle after the priority sort.
        if (isLiftMultiVendMode) {
            mOrderList = dealLiftMultiVendOperation(mOrderList);
        }
        return checkOrderPrice(mOrderList, isFreeSaleFunction);
    }

    /**
     * Takes the priority of the first aisle configured for the goods code, and "1" when there is
     * no code, no context or no aisle.
     */
    private String goodsPriority(String goodsCode) {
        if (TextUtils.isEmpty(goodsCode) || mContext == null) {
            return "1";
        }
        AisleConfigInfoOperation aisleConfigInfoOperation = new AisleConfigInfoOperation(mContext);
        List<AisleConfigInfo> temp = aisleConfigInfoOperation.queryAllAisleConfigInfoWithGoodsCode(goodsCode);
        if (temp == null || temp.size() <= 0) {
            return "1";
        }
        return temp.get(0).getGoodsPriority();
    }

    /**
     * Groups items by upper-cased aisle number and orders the groups with MapKeyComparator. Items
     * of one aisle become adjacent and keep their relative order; for example A1, B2, A1 yields
     * both A1 items together.
     */
    private List<OrderItemInfo> dealLiftMultiVendOperation(List<OrderItemInfo> orderList) {
        if (orderList == null || orderList.size() == 0) {
            return null;
        }
        if (orderList.size() == 1) {
            return orderList;
        }
        // The first TreeMap only collects the groups; the second applies MapKeyComparator to
        // decide group order.
        Map<String, List<OrderItemInfo>> tempMap = new TreeMap<>();
        OrderItemInfo mOrderInfo;
        String aisleNum;
        List<OrderItemInfo> orderInfoList;
        for (int i = 0; i < orderList.size(); i++) {
            mOrderInfo = orderList.get(i);
            aisleNum = orderList.get(i).getAisleNum().toUpperCase();
            if (tempMap.containsKey(aisleNum)) {
                orderInfoList = tempMap.get(aisleNum);
            } else {
                orderInfoList = null;
            }
            if (orderInfoList == null) {
                orderInfoList = new ArrayList<>();
            }
            orderInfoList.add(mOrderInfo);
            tempMap.put(aisleNum, orderInfoList);
        }
        // putAll re-sorts the keys with the custom comparator.
        Map<String, List<OrderItemInfo>> aisleMap = new TreeMap<>(new MapKeyComparator());
        aisleMap.putAll(tempMap);
        if (aisleMap.size() == 0) {
            return null;
        }
        List<OrderItemInfo> curShipOrderList = new ArrayList<>();
        for (Map.Entry<String, List<OrderItemInfo>> entry : aisleMap.entrySet()) {
            if (entry == null) {
                continue;
            }
            List<OrderItemInfo> tempAisleOrder = entry.getValue();
            if (tempAisleOrder == null) {
                continue;
            }
            curShipOrderList.addAll(tempAisleOrder);
        }
        return curShipOrderList;
    }

    /**
     * Free sale sets every item price to 0.00 in place, so orderPrice becomes 0 and onStart picks
     * code 50.
     */
    private List<OrderItemInfo> checkOrderPrice(List<OrderItemInfo> mOrderList, boolean isFreeSaleFunction) {
        if (mOrderList != null && mOrderList.size() > 0 && isFreeSaleFunction) {
            for (int i = 0; i < mOrderList.size(); i++) {
                OrderItemInfo mOrderItem = mOrderList.get(i);
                mOrderItem.setGoodsPrice(0.00);
                mOrderList.set(i, mOrderItem);
            }
        }
        return mOrderList;
    }

    /**
     * Reads the promotion saved as JSON with the stored order, or null when the transaction, order
     * or field is missing.
     */
    private PromotionInfo getUsedPromotion(String transId) {
        if (mContext == null || TextUtils.isEmpty(transId)) {
            return null;
        }
        OrderInfoOperation orderInfoOperation = new OrderInfoOperation(mContext);
        OrderInfo mOrderInfo = orderInfoOperation.queryOrderInfoWithTransId(transId);
        if (mOrderInfo == null || TextUtils.isEmpty(mOrderInfo.getOrderPromotion())) {
            return null;
        }
        return JSON.parseObject(mOrderInfo.getOrderPromotion(), PromotionInfo.class);
    }

    /**
     * Returns the stored order's payment code, and 0 when it cannot be found.
     */
    private int getUsedPayment(String transId) {
        if (mContext == null || TextUtils.isEmpty(transId)) {
            return 0;
        }
        OrderInfoOperation orderInfoOperation = new OrderInfoOperation(mContext);
        OrderInfo mOrderInfo = orderInfoOperation.queryOrderInfoWithTransId(transId);
        if (mOrderInfo == null) {
            return 0;
        }
        return mOrderInfo.getOrderPayment();
    }

    /**
     * Returns "" when the transaction id is empty or no stored order matches.
     */
    private String getMobivendRequestId(String transId) {
        if (mContext == null || TextUtils.isEmpty(transId)) {
            return "";
        }
        OrderInfoOperation orderInfoOperation = new OrderInfoOperation(mContext);
        OrderInfo mOrderInfo = orderInfoOperation.queryOrderInfoWithTransId(transId);
        if (mOrderInfo == null) {
            return "";
        }
        return mOrderInfo.getMobivendRequestId();
    }

    /**
     * Adds prices as BigDecimal at scale 2, rounding half up after each addition. For example, 1.5
     * and 2.25 give 3.75; an empty list gives 0.00.
     */
    private BigDecimal calcOrderPrice(List<OrderItemInfo> orderList) {
        if (orderList == null || orderList.size() <= 0) {
            return BigDecimal.valueOf(0.00);
        }
        BigDecimal total = new BigDecimal(0);
        for (int i = 0; i < orderList.size(); i++) {
            // BigDecimal.valueOf uses the double's decimal string, so 0.1 is added as 0.1 rather
            // than its binary expansion.
            total = total.add(BigDecimal.valueOf(orderList.get(i).getGoodsPrice())).setScale(2, RoundingMode.HALF_UP);
        }
        return total;
    }

    /**
     * Builds the initial result list with result "01" for every item. Items that never report keep
     * "01" and are counted as failed.
     */
    private List<PostShipResult> getShipResult(List<OrderItemInfo> mOrderItemList) {
        if (mOrderItemList == null || mOrderItemList.size() <= 0) {
            return null;
        }
        List<PostShipResult> postShipResultList = new ArrayList<>();
        for (int i = 0; i < mOrderItemList.size(); i++) {
            PostShipResult mPostShipResult = new PostShipResult();
            mPostShipResult.setDuct_num(mOrderItemList.get(i).getAisleNum());
            mPostShipResult.setGoods_price(BigDecimal.valueOf(mOrderItemList.get(i).getGoodsPrice()).setScale(2, RoundingMode.HALF_UP).toString());
            mPostShipResult.setItem_num(mOrderItemList.get(i).getItemNum());
            mPostShipResult.setGoods_code(mOrderItemList.get(i).getGoodsCode());
            // Every item starts as "01" until a result frame overwrites it.
            mPostShipResult.setShipment_result("01");
            postShipResultList.add(mPostShipResult);
        }
        return postShipResultList;
    }

    /**
     * Accepts a frame only if it is 52 characters and no frame is saved for this index yet. A
     * second frame for the same item is rejected.
     */
    private boolean checkShipOrderState(int curShipGoodsCount, String shipData) {
        if (saveShipResultMap == null) {
            saveShipResultMap = new HashMap<>();
        }
        // TextUtils.isEmpty treats a missing map entry (null) as empty.
        if (TextUtils.isEmpty(saveShipResultMap.get(curShipGoodsCount)) && (!TextUtils.isEmpty(shipData) && shipData.length() == 52)) {
            return true;
        }
        return false;
    }

    /**
     * Whole-order mode. Stops the countdown and records the result; when curShipGoodsCount already
     * equals shipOrderNumber, a further frame finishes the order instead.
     */
    private void parseShipResultData(String shipData) {
        if (TextUtils.isEmpty(shipData) || shipData.length() != 52) {
            return;
        }
        logger.warn("current receiver ship result count  = " + curShipGoodsCount + " @@@ ship data = " + shipData);
        // The countdown stops here and is restarted by whichever stage comes next (next item,
        // pick-up wait or result screen).
        mHandler.removeMessages(MSG_TIME_COUNT);
        isShipDelay = false;
        // For several items, after the last result the counter equals shipOrderNumber, and only a
        // later frame reaching the third branch finishes the order.
        if (shipOrderNumber == 1) {
            recordShipResult(curShipGoodsCount, shipData);
        } else if (curShipGoodsCount < shipOrderNumber) {
            recordShipResult(curShipGoodsCount, shipData);
        } else if (curShipGoodsCount == shipOrderNumber) {
            isGetAllShipmentResult = true;
            adviceShipmentFinish(shipData);
        }
    }

    /**
     * Reads aisle and result from the frame: chars 8–10 hold the cabinet in hex, 10–12 the aisle
     * index, 12–14 the result code. It stores the result, updates stock, then starts the pick-up
     * wait or shows the next item.
     */
    private void recordShipResult(int position, String shipData) {
        if (TextUtils.isEmpty(shipData) || shipData.length() != 52 || position < 0) {
            return;
        }
        String aisleNum = "";
        // Twelve mode splits the index into row and column by 12. For example, cabinet 01 and
        // index 0D (13) give "1" + "1" + "1" = "111".
        if (isTwelveMode) {
            int instrument = Integer.parseInt(shipData.substring(10, 12), 16);
            aisleNum = Integer.toHexString(Integer.parseInt(shipData.substring(8, 10), 16)) + Integer.toHexString(instrument / 12) +
                    Integer.toHexString(instrument % 12);
        } else {
            // Otherwise the decimal index is formatted to two characters, so cabinet 01 and index
            // 0A (10) become "1" followed by StringUtil.changeCharLength("10", 2).
            aisleNum = Integer.toHexString(Integer.parseInt(shipData.substring(8, 10), 16)) +
                    StringUtil.changeCharLength(Integer.toString(Integer.parseInt(shipData.substring(10, 12), 16)), 2);
        }
        aisleNum = aisleNum.toUpperCase();
        logger.info("ship receive aisle = " + aisleNum);
        String shipResult = shipData.substring(12, 14);
        // Aisle "000" is treated as no result: the saved frame is removed so the next frame for
        // this item is accepted.
        if (TextUtils.isEmpty(aisleNum) || aisleNum.equals("000")) {
            saveShipResultMap.remove(position);
            return;
        }
        // When the pick-up door had reported an abnormal state, this item is stored as "05"
        // whatever the frame says.
        if (shipResultList != null && shipResultList.size() > 0 && position < shipResultList.size()) {
            PostShipResult shipResultMode = shipResultList.get(position);
            if (hasGoodsStorage) {
                shipResultMode.setShipment_result("05"); //商品已出货，但是提货门异常
            } else {
                shipResultMode.setShipment_result(shipResult);
            }
            shipResultList.set(position, shipResultMode);
            updateAisleRepertory(aisleNum, shipResult);// 修改货道和升降货道商品库存
        }
        // 根据当前货道状态，进入提货门延时状态并开启通信
        if (isNeedIntoPickUpDelayState(shipResult, curShipGoodsCount++)) {
            // Cabinet is the first hex digit of the aisle, for example "110" gives 1. Storage
            // frames are matched against it.
            storageCabinetId = Integer.parseInt(aisleNum.substring(0, 1), 16);
            isPickUpDelay = true;
            tmpShipResultOperation = shipData;
            mHandler.sendEmptyMessage(MSG_SHOW_PICK_UP_HINT);
        } else { // 进入下一商品出货流程或完成出货上传订单
            // The condition above post-increments curShipGoodsCount, so here it already names the
            // next item. For example, with 3 items, result for index 0 makes it 1 and item 1 is
            // shown; the result for index 2 makes it 3 and neither branch runs.
            if (shipOrderNumber == 1) { // 单个商品出货
                isGetAllShipmentResult = true;
                adviceShipmentFinish(shipData);
            } else if (curShipGoodsCount < shipOrderNumber) { // 继续下一个商品出货
                Message msg = mHandler.obtainMessage();
                msg.what = MSG_SHOW_SHIPPING_GOODS_INFO;
                msg.arg1 = curShipGoodsCount;
                mHandler.sendMessage(msg);
            }
        }
    }

    /**
     * Only result "00" changes stock. The aisle count and lift inventory each drop by one but
     * never below zero (5 becomes 4, 1 and 0 become 0), and the refill flag is cleared. The cached
     * merged-goods list in preferences then gets the fresh aisle list for that goods code.
     */
    private void updateAisleRepertory(String aisleNum, String shipResult) {
        if (mContext == null || TextUtils.isEmpty(aisleNum) || TextUtils.isEmpty(shipResult)) {
            return;
        }
        if (!shipResult.equals("00")) {
            return;
        }
        AisleConfigInfoOperation mAisleConfigInfoOperation = new AisleConfigInfoOperation(mContext);
        AisleConfigInfo mAisleConfig = mAisleConfigInfoOperation.queryAssignAisleConfigInfoWithAisleNum(aisleNum);
        if (mAisleConfig != null) {
            // Counts of 1 or less become 0, so stock cannot go negative.
            mAisleConfig.setAisleRepertory(mAisleConfig.getAisleRepertory() > 1 ? mAisleConfig.getAisleRepertory() - 1 : 0);
            if (mAisleConfig.isFillState()) {   //货道补货状态的重置
                mAisleConfig.setFillState(false);
            }
            mAisleConfigInfoOperation.saveSingleAisleConfigInfo(mAisleConfig);
        }
        SurplusInventoryInfoOperation mSurplusInventoryInfoOperation = new SurplusInventoryInfoOperation(mContext);
        SurplusInventoryInfo surplusInventoryInfo = mSurplusInventoryInfoOperation.querySurplusInventoryInfoWithAisleNum(aisleNum);
        if (surplusInventoryInfo != null) {
            surplusInventoryInfo.setLiftInventory(surplusInventoryInfo.getLiftInventory() > 1 ? surplusInventoryInfo.getLiftInventory() - 1 : 0);
            mSurplusInventoryInfoOperation.saveSingleSurplusInventoryInfo(surplusInventoryInfo);
        }

        if (mAisleConfig != null) {
            String goodsCode = mAisleConfig.getGoodsCode();
            List<AisleConfigInfo> mList = mAisleConfigInfoOperation.queryAllAisleConfigInfoWithGoodsCode(goodsCode);
            if (mList != null && mList.size() > 0) {
                // The goods entry in "keys_goods_info" whose code matches is replaced with the
                // updated aisle list; if none matches, nothing is written before apply().
                SharedPreferences mSharedPreferences = mContext.getSharedPreferences("sp_sort_goods_merged", Context.MODE_PRIVATE);
                SharedPreferences.Editor mEditor = mSharedPreferences.edit();
                String keys_goods_info = mSharedPreferences.getString("keys_goods_info", "");
                if (!TextUtils.isEmpty(keys_goods_info)) {
                    List<MergedGoodsInfo> mCurSortMergedGoodsList = JSON.parseArray(keys_goods_info, MergedGoodsInfo.class);
                    if (mCurSortMergedGoodsList != null && mCurSortMergedGoodsList.size() > 0) {
                        for (int i = 0; i < mCurSortMergedGoodsList.size(); i++) {
                            if (mCurSortMergedGoodsList.get(i).getGoodsCode().equals(goodsCode)) {
                                MergedGoodsInfo mergedGoodsInfo = mCurSortMergedGoodsList.get(i);
                                mergedGoodsInfo.setGoodsInfo(mList);
                                mCurSortMergedGoodsList.set(i, mergedGoodsInfo);//保存商品补货信息
                                mEditor.putString("keys_goods_info", JSON.toJSONString(mCurSortMergedGoodsList));
                                break;
                            }
                        }
                    }
                }
                mEditor.apply();
            }
        }
    }

    /**
     * Only a "00" result with the door-delay function on starts a pick-up wait. In lift multi-vend
     * mode this applies only to a single item or the last one.
     */
    private boolean isNeedIntoPickUpDelayState(String shipResult, int curShipGoodsCount) {
        if (TextUtils.isEmpty(shipResult)) {
            return false;
        }
        if (goodsStorageFunctionState) { //提货门异常延时功能开启状态
            if (shipResult.equals("00")) {
                if (!isLiftMultiVendMode) {
                    return true;
                }
                if (isLiftMultiVendMode && shipOrderNumber <= 1) {
                    return true;
                }
                if (isLiftMultiVendMode && shipOrderNumber > 1 && curShipGoodsCount == shipOrderNumber - 1) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Finishes a whole-order sale. chars 40–44 give a cancelled amount in hundredths, for example
     * "01F4" = 500 → "5.00" change. For pay code 90, "00" results become "22" if inserted money
     * equals success plus cancelled amounts, else "23"; for 86, 50, 55 and 57 they become "22".
     * Then it queues state off, the result screen and the upload, in that order.
     */
    private void adviceShipmentFinish(String shipData) {
        if (TextUtils.isEmpty(shipData) || shipData.length() != 52) {
            return;
        }
        isPickUpDelay = false;
        long authorizeCancelTotalMoney = Long.parseLong(shipData.substring(40, 44), 16);
        // Taken before relabelling, because calcShipSuccessMoney counts only "00".
        BigDecimal currentShipSuccessMoney = calcShipSuccessMoney(shipResultList);
        boolean isOpenChange = true;
        if (usedPayCode == 90) {
            BigDecimal allChangeMoney = calcInsertCashMoney();
            isOpenChange = checkChangeState(authorizeCancelTotalMoney, allChangeMoney, currentShipSuccessMoney);
        }
        if (shipResultList != null && shipResultList.size() > 0) {
            for (int i = 0; i < shipResultList.size(); i++) {
                PostShipResult mPostShipResult = shipResultList.get(i);
                if (usedPayCode == 90 && mPostShipResult.getShipment_result().equals("00")) {
                    mPostShipResult.setShipment_result(isOpenChange ? "22" : "23");
                    shipResultList.set(i, mPostShipResult);
                } else {
                    if ((usedPayCode == 86 || usedPayCode == 50 || usedPayCode == 55 || usedPayCode == 57)
                            && mPostShipResult.getShipment_result().equals("00")) {
                        mPostShipResult.setShipment_result("22");
                        shipResultList.set(i, mPostShipResult);
                    }
                }
            }
        }
        // Handler messages run in order: state off, result screen, upload. The result screen thus
        // sees the relabelled codes.
        Message msg = mHandler.obtainMessage();
        msg.what = MSG_SEND_SHIP_STATE;
        msg.arg1 = 2;
        mHandler.sendMessage(msg);
        mHandler.sendEmptyMessage(MSG_SHOW_ORDER_SHIP_RESULT);
        // The listener is notified later, by the next aisle-state frame or by dismiss.
        isWaitUpdateItem = true;
        Message msg2 = mHandler.obtainMessage();
        msg2.what = MSG_SYNC_SHIP_RESULT;
        msg2.obj = BigDecimal.valueOf(authorizeCancelTotalMoney).divide(new BigDecimal(100), 2, RoundingMode.HALF_UP).toString();
        mHandler.sendMessage(msg2);
    }

    /**
     * Shows the item at position with a spinning wheel and restarts the dispense countdown.
     * Positions past the end are ignored. isShipDelay makes an expired countdown count as failure.
     */
    private void showShipGoodsInfo(int position) {
        if (orderList == null || orderList.size() <= 0 || position >= orderList.size()) {
            return;
        }
        logger.info("show next ship goods = " + JSON.toJSONString(orderList.get(position)));
        shipGoodsLayout.setVisibility(View.VISIBLE);
        shipWaterLayout.setVisibility(View.GONE);
        shipProgress.setVisibility(View.VISIBLE);
        shipResultImage.setVisibility(View.GONE);
        storageCabinetId = -1;
        setProgressWheelState(true);
        setImageViewResource(shipGoodsImage, orderList.get(position).getGoodsNetPath());
        shipAisleContent.setText(orderList.get(position).getAisleNum().toUpperCase());
        // 赠品活动的最后一个商品为赠品
        if (usedPromotion != null && usedPromotion.getPromotionVariety() == 100L && position + 1 == orderList.size()) {
            // For promotion type 100 the last position is the gift, which gets its own hint text.
            shipOperation.setText(mContext.getString(R.string.ship_gift_hint));
        } else {
            shipOperation.setText(mContext.getString(R.string.shipping_operation_hint));
        }
        isShipDelay = true;
        if (mdbVersion == 3) {
            countdownSeconds = 100;
        } else {
            countdownSeconds = 70;
        }
        mHandler.removeMessages(MSG_TIME_COUNT);
        mHandler.sendEmptyMessage(MSG_TIME_COUNT);
    }

    /**
     * Uses a locally cached image named after the last path segment when it exists, decoded at
     * half width and height (inSampleSize 2). Otherwise Glide loads it from the network with a
     * placeholder and SaveImageFromGlide stores it. For example, "x/y/c.png" is looked up as
     * GOODS_IMAGE_PATH + "/c.png".
     */
    private void setImageViewResource(ImageView imageView, String goodsNetPath) {
        String[] pathParts = goodsNetPath.split("/");
        String localImagePath = FileUtil.GOODS_IMAGE_PATH + "/" + pathParts[pathParts.length - 1];
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = 2;
        if (new File(localImagePath).exists()) {
            imageView.setImageBitmap(BitmapFactory.decodeFile(localImagePath, options));
        } else {
            Glide.with(mContext).load(goodsNetPath).placeholder(R.mipmap.default_goods_image).into(imageView);
            SaveImageFromGlide.saveImage(goodsNetPath, mContext);
        }
    }

    /**
     * Whole-order mode pick-up door frame, 16 characters: chars 8–10 cabinet, 10–12 state, 12–14
     * abnormal code. Only state "00" for the awaited cabinet ends the wait; other states leave the
     * 180-second countdown running.
     */
    private void parseGoodsStorageInfo(String storageInfoData) {
        if (TextUtils.isEmpty(storageInfoData) || storageInfoData.length() != 16 || !isPickUpDelay) {
            return;
        }
        logger.warn("get goods storage info = " + storageInfoData);
        if (Integer.parseInt(storageInfoData.substring(8, 10), 16) != storageCabinetId) {
            return;
        }
        String stateCode = storageInfoData.substring(10, 12);
        String unusualCode = storageInfoData.substring(12, 14);
        if (stateCode.equals("00")) {
            //关闭提货门延迟提示
            logger.warn("goods storage info available.");
            isPickUpDelay = false;
            mHandler.removeMessages(MSG_TIME_COUNT);
            if (shipOrderNumber == 1) {
                if (!unusualCode.equals("00")) {
                    // A non-"00" abnormal code marks the next recorded result as "05".
                    hasGoodsStorage = true;
                }
                isGetAllShipmentResult = true;
                adviceShipmentFinish(tmpShipResultOperation);
            } else {
                // The counter was already advanced, so curShipGoodsCount - 1 is the item just
                // taken out.
                if ((curShipGoodsCount - 1) < shipOrderNumber && !unusualCode.equals("00")) {
                    hasGoodsStorage = true;
                }
                if (curShipGoodsCount < shipOrderNumber) {
                    Message msg = mHandler.obtainMessage();
                    msg.what = MSG_SHOW_SHIPPING_GOODS_INFO;
                    msg.arg1 = curShipGoodsCount;
                    mHandler.sendMessage(msg);
                }
            }
        }
    }

    /**
     * Success means "00", "22" or "23". For example, ["22", "01"] gives 2 and ["01", "05"] gives
     * 3; an empty or null list gives 3.
     */
    private int checkCurOrderResult(List<PostShipResult> shipResultList) {
        //判断出货结果，1:全成功 2：部分失败 3：全失败
        if (shipResultList == null || shipResultList.size() <= 0) {
            return 3;
        }
        List<Boolean> isSuccessList = new ArrayList<>();
        for (int i = 0; i < shipResultList.size(); i++) {
            PostShipResult mPostShipResult = shipResultList.get(i);
            boolean isSuccess = mPostShipResult.getShipment_result().equals("00") ||
                    mPostShipResult.getShipment_result().equals("22") ||
                    mPostShipResult.getShipment_result().equals("23");
            isSuccessList.add(isSuccess);
        }
        if (isSuccessList.contains(false)) {
            if (isSuccessList.contains(true)) { //部分失败
                return 2;
            }
            return 3;
        } else {
            return 1;
        }
    }

    private void showPickUpHint() {
        setProgressWheelState(false);
        shipProgress.setVisibility(View.GONE);
        shipResultImage.setVisibility(View.VISIBLE);
        shipResultImage.setImageResource(R.mipmap.take_out_goods_hint);
        shipOperation.setText(mContext.getString(R.string.pick_up_goods_operation));
        // The customer gets 180 s to take the goods before the countdown runs the completion
        // check.
        countdownSeconds = 180; // 取货
        mHandler.removeMessages(MSG_TIME_COUNT);
        mHandler.sendEmptyMessage(MSG_TIME_COUNT);
    }

    /**
     * Partial success shows the same text and image as full success for 4 s; full failure shows 6
     * s. Any success also posts the relay lock open event when that function is on.
     */
    private void showOrderResult(int resultState) {
        setProgressWheelState(false);
        shipProgress.setVisibility(View.GONE);
        shipResultImage.setVisibility(View.VISIBLE);
        if (resultState == 1) {
            shipOperation.setText(mContext.getString(R.string.ship_success_hint));
            shipResultImage.setImageResource(R.mipmap.take_good_image);
            countdownSeconds = 4;
        } else if (resultState == 2) {
            shipOperation.setText(mContext.getString(R.string.ship_success_hint));
            shipResultImage.setImageResource(R.mipmap.take_good_image);
            countdownSeconds = 4;
        } else {
            shipOperation.setText(mContext.getString(R.string.ship_fail_hint));
            shipResultImage.setImageResource(R.mipmap.shipment_fail_hint_image);
            countdownSeconds = 6;
        }
        mHandler.removeMessages(MSG_TIME_COUNT);
        mHandler.sendEmptyMessage(MSG_TIME_COUNT);

        if (isOpenRelayLockControl && (resultState == 1 || resultState == 2)) {
            EventMsg mEventMsg = new EventMsg();
            mEventMsg.setMsgVariety("event_notify_relay_lock_open");
            mEventMsg.setMsgValue("lock_open");
            EventBus.getDefault().post(mEventMsg);
        }
    }

    /**
     * Routes the upload by pay code; codes not listed are not uploaded.
     */
    private void syncShipResult(int currentUsePayCode, BigDecimal changeMoney) {
        if (shipResultList == null || shipResultList.size() <= 0) {
            return;
        }
        switch (currentUsePayCode) {
            case 70:
            case 71:
            case 80:
            case 82:
            case 83:
            case 84:
            case 85:
            case 91:
            case 92:
            case 98:
                syncCashlessOrder(currentUsePayCode);
                break;
            case 50:
            case 56:
            case 86:
            case 90:
                syncCashOrder(currentUsePayCode, changeMoney);
                break;
            case 55:
            case 57:
                syncMixOrder(currentUsePayCode, changeMoney);
                break;
            default:
                break;
        }
    }

    /**
     * Uploads a cash-style order. The signature covers the keys in alphabetical order, with values
     * in matching positions; activity_name is signed even when empty but is only sent when
     * non-empty. An empty or HTML body, a non-SUCCESS reply or a failed request stores the order
     * locally through CashTransOrderOperation.
     */
    private void syncCashOrder(int currentUsePayCode, BigDecimal changeMoney) {
        if (shipResultList == null || shipResultList.size() == 0) {
            return;
        }
        BigDecimal inPutMoney = getInsertMoneyByPayCode(currentUsePayCode, insertMoneyMap);
        String promotionName = usedPromotion != null ? usedPromotion.getPromotionName() : "";
        String machineNum = FileUtil.getMachineNum();
        String order = JSON.toJSONString(shipResultList);
        String payType = OrderInfoDialog.getPayWayCode(currentUsePayCode);
        String realMoney = inPutMoney.setScale(2, RoundingMode.HALF_UP).toString();
        String tradeMoney = orderPrice.setScale(2, RoundingMode.HALF_UP).toString();
        String transaction_num = transId;
        String transaction_time = DateUtil.DateToString(new Date(), DateUtil.DateStyle.YYYY_MM_DD_HH_MM_SS);
        // Keys are alphabetical and value[i] belongs to key[i]; adding a field needs the same
        // position in both arrays.
        String key[] = {"activity_name", "change_money", "machine_num", "order", "pay_style", "real_money",
                "trade_money", "transaction_num", "transaction_time"};

        String value[] = {promotionName, changeMoney.setScale(2, RoundingMode.HALF_UP).toString(), machineNum, order, payType, realMoney,
                tradeMoney, transaction_num, transaction_time};
        String sign = Md5Util.getSignWithArray(key, value);

        Map<String, String> param = new HashMap<>();
        param.put("machine_num", FileUtil.getMachineNum());
        param.put("transaction_num", transId);
        param.put("order", JSON.toJSONString(shipResultList));
        param.put("trade_money", orderPrice.setScale(2, RoundingMode.HALF_UP).toString());
        param.put("real_money", inPutMoney.setScale(2, RoundingMode.HALF_UP).toString());
        param.put("change_money", changeMoney.setScale(2, RoundingMode.HALF_UP).toString());
        param.put("transaction_time", transaction_time);
        param.put("pay_style", OrderInfoDialog.getPayWayCode(currentUsePayCode));
        if (!TextUtils.isEmpty(promotionName)) {
            param.put("activity_name", promotionName);
        }
        param.put("sign", sign);
        logger.warn("cash polymeric order info =" + JSON.toJSONString(param));
        OkHttpsUtil okHttpsUtil = new OkHttpsUtil();
        String currentUseMainHostName = OkHttpsUtil.getCurUsedMainHostName(curHostFlag);
        okHttpsUtil.sendPostRequest(currentUseMainHostName, "polymeric_order", param, new OkHttpsUtil.CallBack() {
            @Override
            public void onSuccess(String response) {
                logger.warn("cash polymeric order success = " + (TextUtils.isEmpty(response) ? "null" : response));
                // An empty body or an HTML page is treated like a failed upload.
                if (TextUtils.isEmpty(response) || response.contains("<html")) {
                    if (mContext != null) {
                        CashTransOrderSaveInfo mCashTransOrderSaveInfo = new CashTransOrderSaveInfo();
                        mCashTransOrderSaveInfo.setCashOrderInfo(JSON.toJSONString(shipResultList));
                        mCashTransOrderSaveInfo.setChangeMoney(changeMoney.setScale(2, RoundingMode.HALF_UP).doubleValue());
                        mCashTransOrderSaveInfo.setMachineNum(FileUtil.getMachineNum());
                        mCashTransOrderSaveInfo.setPayType(OrderInfoDialog.getPayWayCode(currentUsePayCode));
                        mCashTransOrderSaveInfo.setPromotionName(promotionName);
                        mCashTransOrderSaveInfo.setRealInputMoney(inPutMoney.setScale(2, RoundingMode.HALF_UP).doubleValue());
                        mCashTransOrderSaveInfo.setShipTime(transaction_time);
                        mCashTransOrderSaveInfo.setSign(sign);
                        mCashTransOrderSaveInfo.setTradeMoney(orderPrice.setScale(2, RoundingMode.HALF_UP).doubleValue());
                        mCashTransOrderSaveInfo.setTransactionId(transId);
                        CashTransOrderOperation mCashTransOrderOperation = new CashTransOrderOperation(mContext);
                        mCashTransOrderOperation.saveCashTransOrderInfo(mCashTransOrderSaveInfo);
                    }
                    return;
                }
                BaseInfo mBaseInfo = JSON.parseObject(response, BaseInfo.class);
                // Only return_code and result_code both equal to "SUCCESS" skip the local copy.
                if (mBaseInfo != null && mBaseInfo.getReturn_code() != null && mBaseInfo.getReturn_code().equals("SUCCESS")
                        && mBaseInfo.getResult_code() != null && mBaseInfo.getResult_code().equals("SUCCESS")) {
                    return;
                } else {
                    if (mContext != null) {
                        CashTransOrderSaveInfo mCashTransOrderSaveInfo = new CashTransOrderSaveInfo();
                        mCashTransOrderSaveInfo.setCashOrderInfo(JSON.toJSONString(shipResultList));
                        mCashTransOrderSaveInfo.setChangeMoney(changeMoney.setScale(2, RoundingMode.HALF_UP).doubleValue());
                        mCashTransOrderSaveInfo.setMachineNum(FileUtil.getMachineNum());
                        mCashTransOrderSaveInfo.setPayType(OrderInfoDialog.getPayWayCode(currentUsePayCode));
                        mCashTransOrderSaveInfo.setPromotionName(promotionName);
                        mCashTransOrderSaveInfo.setRealInputMoney(inPutMoney.setScale(2, RoundingMode.HALF_UP).doubleValue());
                        mCashTransOrderSaveInfo.setShipTime(transaction_time);
                        mCashTransOrderSaveInfo.setSign(sign);
                        mCashTransOrderSaveInfo.setTradeMoney(orderPrice.setScale(2, RoundingMode.HALF_UP).doubleValue());
                        mCashTransOrderSaveInfo.setTransactionId(transId);
                        CashTransOrderOperation mCashTransOrderOperation = new CashTransOrderOperation(mContext);
                        mCashTransOrderOperation.saveCashTransOrderInfo(mCashTransOrderSaveInfo);
                    }
                }
            }

            @Override
            public void onFailure(String msg) {
                logger.warn("cash polymeric order fail = " + (TextUtils.isEmpty(msg) ? "null" : msg));
                if (mContext != null) {
                    CashTransOrderSaveInfo mCashTransOrderSaveInfo = new CashTransOrderSaveInfo();
                    mCashTransOrderSaveInfo.setCashOrderInfo(JSON.toJSONString(shipResultList));
                    mCashTransOrderSaveInfo.setChangeMoney(changeMoney.setScale(2, RoundingMode.HALF_UP).doubleValue());
                    mCashTransOrderSaveInfo.setMachineNum(FileUtil.getMachineNum());
                    mCashTransOrderSaveInfo.setPayType(OrderInfoDialog.getPayWayCode(currentUsePayCode));
                    mCashTransOrderSaveInfo.setPromotionName(promotionName);
                    mCashTransOrderSaveInfo.setRealInputMoney(inPutMoney.setScale(2, RoundingMode.HALF_UP).doubleValue());
                    mCashTransOrderSaveInfo.setShipTime(transaction_time);
                    mCashTransOrderSaveInfo.setSign(sign);
                    mCashTransOrderSaveInfo.setTradeMoney(orderPrice.setScale(2, RoundingMode.HALF_UP).doubleValue());
                    mCashTransOrderSaveInfo.setTransactionId(transId);
                    CashTransOrderOperation mCashTransOrderOperation = new CashTransOrderOperation(mContext);
                    mCashTransOrderOperation.saveCashTransOrderInfo(mCashTransOrderSaveInfo);
                }
            }
        });
    }

    /**
     * Uploads a mixed payment order. Real money is the order price, pay_style is always code 55
     * even for 57, and pay_detail splits the amount through dealInsertMapInfo. Failures are stored
     * the same way as cash orders, with the pay detail included.
     */
    private void syncMixOrder(int currentUsePayCode, BigDecimal changeMoney) {
        if (shipResultList == null || shipResultList.size() == 0) {
            return;
        }
        BigDecimal inPutMoney = orderPrice;
        String promotionName = usedPromotion != null ? usedPromotion.getPromotionName() : "";
        String transaction_time = DateUtil.DateToString(new Date(), DateUtil.DateStyle.YYYY_MM_DD_HH_MM_SS);
        // For code 57 the non-cash part is labelled type 56, otherwise 86.
        List<PayDetailInfo> payDetailList = dealInsertMapInfo(insertMoneyMap, orderPrice, currentUsePayCode == 57);
        String[] key = {"activity_name", "change_money", "machine_num", "order", "pay_detail", "pay_style",
                "real_money", "trade_money", "transaction_num", "transaction_time"};

        String[] value = {promotionName, changeMoney.setScale(2, RoundingMode.HALF_UP).toString(), FileUtil.getMachineNum(), JSON.toJSONString(shipResultList),
                JSON.toJSONString(payDetailList), OrderInfoDialog.getPayWayCode(55), inPutMoney.setScale(2, RoundingMode.HALF_UP).toString(),
                orderPrice.setScale(2, RoundingMode.HALF_UP).toString(), transId, transaction_time};
        String sign = Md5Util.getSignWithArray(key, value);

        Map<String, String> param = new HashMap<>();
        param.put("machine_num", FileUtil.getMachineNum());
        param.put("transaction_num", transId);
        param.put("order", JSON.toJSONString(shipResultList));
        param.put("trade_money", orderPrice.setScale(2, RoundingMode.HALF_UP).toString());
        param.put("real_money", inPutMoney.setScale(2, RoundingMode.HALF_UP).toString());
        param.put("change_money", changeMoney.setScale(2, RoundingMode.HALF_UP).toString());
        param.put("transaction_time", transaction_time);
        param.put("pay_style", OrderInfoDialog.getPayWayCode(55));
        param.put("pay_detail", JSON.toJSONString(payDetailList));
        if (!TextUtils.isEmpty(promotionName)) {
            param.put("activity_name", promotionName);
        }
        param.put("sign", sign);
        logger.warn("mix polymeric order info =" + JSON.toJSONString(param));
        OkHttpsUtil okHttpsUtil = new OkHttpsUtil();
        String currentUseMainHostName = OkHttpsUtil.getCurUsedMainHostName(curHostFlag);
        okHttpsUtil.sendPostRequest(currentUseMainHostName, "polymeric_order", param, new OkHttpsUtil.CallBack() {
            @Override
            public void onSuccess(String response) {
                logger.warn("mix polymeric order success = " + (TextUtils.isEmpty(response) ? "null" : response));
                if (TextUtils.isEmpty(response) || response.contains("<html")) {
                    if (mContext != null) {
                        CashTransOrderSaveInfo mCashTransOrderSaveInfo = new CashTransOrderSaveInfo();
                        mCashTransOrderSaveInfo.setCashOrderInfo(JSON.toJSONString(shipResultList));
                        mCashTransOrderSaveInfo.setChangeMoney(changeMoney.setScale(2, RoundingMode.HALF_UP).doubleValue());
                        mCashTransOrderSaveInfo.setMachineNum(FileUtil.getMachineNum());
                        mCashTransOrderSaveInfo.setPayType(OrderInfoDialog.getPayWayCode(55));
                        mCashTransOrderSaveInfo.setPromotionName(promotionName);
                        mCashTransOrderSaveInfo.setRealInputMoney(inPutMoney.setScale(2, RoundingMode.HALF_UP).doubleValue());
                        mCashTransOrderSaveInfo.setShipTime(transaction_time);
                        mCashTransOrderSaveInfo.setSign(sign);
                        mCashTransOrderSaveInfo.setTradeMoney(orderPrice.setScale(2, RoundingMode.HALF_UP).doubleValue());
                        mCashTransOrderSaveInfo.setTransactionId(transId);
                        mCashTransOrderSaveInfo.setPayDetail(JSON.toJSONString(payDetailList));
                        CashTransOrderOperation mCashTransOrderOperation = new CashTransOrderOperation(mContext);
                        mCashTransOrderOperation.saveCashTransOrderInfo(mCashTransOrderSaveInfo);
                    }
                    return;
                }
                BaseInfo mBaseInfo = JSON.parseObject(response, BaseInfo.class);
                if (mBaseInfo != null && mBaseInfo.getReturn_code() != null && mBaseInfo.getReturn_code().equals("SUCCESS")
                        && mBaseInfo.getResult_code() != null && mBaseInfo.getResult_code().equals("SUCCESS")) {
                    return;
                } else {
                    if (mContext != null) {
                        CashTransOrderSaveInfo mCashTransOrderSaveInfo = new CashTransOrderSaveInfo();
                        mCashTransOrderSaveInfo.setCashOrderInfo(JSON.toJSONString(shipResultList));
                        mCashTransOrderSaveInfo.setChangeMoney(changeMoney.setScale(2, RoundingMode.HALF_UP).doubleValue());
                        mCashTransOrderSaveInfo.setMachineNum(FileUtil.getMachineNum());
                        mCashTransOrderSaveInfo.setPayType(OrderInfoDialog.getPayWayCode(55));
                        mCashTransOrderSaveInfo.setPromotionName(promotionName);
                        mCashTransOrderSaveInfo.setRealInputMoney(inPutMoney.setScale(2, RoundingMode.HALF_UP).doubleValue());
                        mCashTransOrderSaveInfo.setShipTime(transaction_time);
                        mCashTransOrderSaveInfo.setSign(sign);
                        mCashTransOrderSaveInfo.setTradeMoney(orderPrice.setScale(2, RoundingMode.HALF_UP).doubleValue());
                        mCashTransOrderSaveInfo.setTransactionId(transId);
                        mCashTransOrderSaveInfo.setPayDetail(JSON.toJSONString(payDetailList));
                        CashTransOrderOperation mCashTransOrderOperation = new CashTransOrderOperation(mContext);
                        mCashTransOrderOperation.saveCashTransOrderInfo(mCashTransOrderSaveInfo);
                    }
                }
            }

            @Override
            public void onFailure(String msg) {
                logger.warn("mix polymeric order fail = " + (TextUtils.isEmpty(msg) ? "null" : msg));
                if (mContext != null) {
                    CashTransOrderSaveInfo mCashTransOrderSaveInfo = new CashTransOrderSaveInfo();
                    mCashTransOrderSaveInfo.setCashOrderInfo(JSON.toJSONString(shipResultList));
                    mCashTransOrderSaveInfo.setChangeMoney(changeMoney.setScale(2, RoundingMode.HALF_UP).doubleValue());
                    mCashTransOrderSaveInfo.setMachineNum(FileUtil.getMachineNum());
                    mCashTransOrderSaveInfo.setPayType(OrderInfoDialog.getPayWayCode(55));
                    mCashTransOrderSaveInfo.setPromotionName(promotionName);
                    mCashTransOrderSaveInfo.setRealInputMoney(inPutMoney.setScale(2, RoundingMode.HALF_UP).doubleValue());
                    mCashTransOrderSaveInfo.setShipTime(transaction_time);
                    mCashTransOrderSaveInfo.setSign(sign);
                    mCashTransOrderSaveInfo.setTradeMoney(orderPrice.setScale(2, RoundingMode.HALF_UP).doubleValue());
                    mCashTransOrderSaveInfo.setTransactionId(transId);
                    mCashTransOrderSaveInfo.setPayDetail(JSON.toJSONString(payDetailList));
                    CashTransOrderOperation mCashTransOrderOperation = new CashTransOrderOperation(mContext);
                    mCashTransOrderOperation.saveCashTransOrderInfo(mCashTransOrderSaveInfo);
                }
            }
        });
    }

    /**
     * Uploads a cashless order with no money fields. Each result is copied without goods_code, and
     * failures are stored through CashlessTransOrderOperation.
     */
    private void syncCashlessOrder(int currentUsePayCode) {
        if (shipResultList == null || shipResultList.size() == 0) {
            return;
        }
        List<PostMobileShipResult> shipResultList_mobile = new ArrayList<>();
        for (int i = 0; i < shipResultList.size(); i++) {
            PostMobileShipResult mPostMobileShipResult = new PostMobileShipResult();
            mPostMobileShipResult.setDuct_num(shipResultList.get(i).getDuct_num());
            mPostMobileShipResult.setGoods_price(shipResultList.get(i).getGoods_price());
            mPostMobileShipResult.setItem_num(shipResultList.get(i).getItem_num());
            mPostMobileShipResult.setShipment_result(shipResultList.get(i).getShipment_result());
            shipResultList_mobile.add(mPostMobileShipResult);
        }
        String orderData = JSON.toJSONString(shipResultList_mobile);
        String promotionName = usedPromotion != null ? usedPromotion.getPromotionName() : "";
        String transaction_time = DateUtil.DateToString(new Date(), DateUtil.DateStyle.YYYY_MM_DD_HH_MM_SS);
        // Alphabetical keys as in syncCashOrder; value[i] belongs to key[i].
        String[] key = {"activity_name", "machine_num", "order", "pay_style", "transaction_num", "transaction_time"};

        String[] value = {promotionName, FileUtil.getMachineNum(), orderData, OrderInfoDialog.getPayWayCode(currentUsePayCode), transId, transaction_time};
        String sign = Md5Util.getSignWithArray(key, value);

        Map<String, String> param = new HashMap<>();
        param.put("machine_num", FileUtil.getMachineNum());
        param.put("transaction_num", transId);
        param.put("transaction_time", transaction_time);
        param.put("pay_style", OrderInfoDialog.getPayWayCode(currentUsePayCode));
        param.put("order", orderData);
        if (!TextUtils.isEmpty(promotionName)) {
            param.put("activity_name", promotionName);
        }
        param.put("sign", sign);
        logger.warn("cashless polymeric order info = " + JSON.toJSONString(param));
        OkHttpsUtil okHttpsUtil = new OkHttpsUtil();
        String currentUseMainHostName = OkHttpsUtil.getCurUsedMainHostName(curHostFlag);
        okHttpsUtil.sendPostRequest(currentUseMainHostName, "polymeric_order", param, new OkHttpsUtil.CallBack() {
            @Override
            public void onSuccess(String response) {
                logger.warn("cashless polymeric order success = " + (TextUtils.isEmpty(response) ? "null" : response));
                if (TextUtils.isEmpty(response) || response.contains("<html")) {
                    if (mContext != null) {
                        CashlessTransOrderSaveInfo mCashlessTransOrderSaveInfo = new CashlessTransOrderSaveInfo();
                        mCashlessTransOrderSaveInfo.setMachineNum(FileUtil.getMachineNum());
                        mCashlessTransOrderSaveInfo.setMobileOrderInfo(orderData);
                        mCashlessTransOrderSaveInfo.setPayType(OrderInfoDialog.getPayWayCode(currentUsePayCode));
                        mCashlessTransOrderSaveInfo.setPromotionName(promotionName);
                        mCashlessTransOrderSaveInfo.setShipTime(transaction_time);
                        mCashlessTransOrderSaveInfo.setSign(sign);
                        mCashlessTransOrderSaveInfo.setTransactionId(transId);
                        CashlessTransOrderOperation mCashlessTransOrderOperation = new CashlessTransOrderOperation(mContext);
                        mCashlessTransOrderOperation.saveCashlessTransOrderInfo(mCashlessTransOrderSaveInfo);
                    }
                    return;
                }
                BaseInfo mBaseInfo = JSON.parseObject(response, BaseInfo.class);
                if (mBaseInfo != null && mBaseInfo.getReturn_code() != null && mBaseInfo.getReturn_code().equals("SUCCESS")
                        && mBaseInfo.getResult_code() != null && mBaseInfo.getResult_code().equals("SUCCESS")) {
                    return;
                } else {
                    if (mContext != null) {
                        CashlessTransOrderSaveInfo mCashlessTransOrderSaveInfo = new CashlessTransOrderSaveInfo();
                        mCashlessTransOrderSaveInfo.setMachineNum(FileUtil.getMachineNum());
                        mCashlessTransOrderSaveInfo.setMobileOrderInfo(orderData);
                        mCashlessTransOrderSaveInfo.setPayType(OrderInfoDialog.getPayWayCode(currentUsePayCode));
                        mCashlessTransOrderSaveInfo.setPromotionName(promotionName);
                        mCashlessTransOrderSaveInfo.setShipTime(transaction_time);
                        mCashlessTransOrderSaveInfo.setSign(sign);
                        mCashlessTransOrderSaveInfo.setTransactionId(transId);
                        CashlessTransOrderOperation mCashlessTransOrderOperation = new CashlessTransOrderOperation(mContext);
                        mCashlessTransOrderOperation.saveCashlessTransOrderInfo(mCashlessTransOrderSaveInfo);
                    }
                }
            }

            @Override
            public void onFailure(String msg) {
                logger.warn("cashless polymeric order fail = " + (TextUtils.isEmpty(msg) ? "null" : msg));
                if (mContext != null) {
                    CashlessTransOrderSaveInfo mCashlessTransOrderSaveInfo = new CashlessTransOrderSaveInfo();
                    mCashlessTransOrderSaveInfo.setMachineNum(FileUtil.getMachineNum());
                    mCashlessTransOrderSaveInfo.setMobileOrderInfo(orderData);
                    mCashlessTransOrderSaveInfo.setPayType(OrderInfoDialog.getPayWayCode(currentUsePayCode));
                    mCashlessTransOrderSaveInfo.setPromotionName(promotionName);
                    mCashlessTransOrderSaveInfo.setShipTime(transaction_time);
                    mCashlessTransOrderSaveInfo.setSign(sign);
                    mCashlessTransOrderSaveInfo.setTransactionId(transId);
                    CashlessTransOrderOperation mCashlessTransOrderOperation = new CashlessTransOrderOperation(mContext);
                    mCashlessTransOrderOperation.saveCashlessTransOrderInfo(mCashlessTransOrderSaveInfo);
                }
            }
        });
    }

    /**
     * Forces a failed finish. Without a ship ack every item is "01"; during a pick-up wait, items
     * before the current index keep success (relabelled "22" for some codes) and the rest become
     * "05". Then the result screen and an upload with change "0.00" follow.
     */
    private void dealShipErrorOrder(List<OrderItemInfo> orderList) {
        if (!isGetShipSuccessResponse) {
            shipResultList = getShipResult(orderList);
        }
        if (goodsStorageFunctionState && isPickUpDelay) { //提货门异常延时功能
            shipResultList = dealErrorOrder(shipResultList, curShipGoodsCount);
        }
        isGetShipSuccessResponse = true;
        isGetAllShipmentResult = true;
        isPickUpDelay = false;
        isShipDelay = false;
        mHandler.sendEmptyMessage(MSG_SHOW_ORDER_SHIP_RESULT);
        isWaitUpdateItem = true;
        Message msg = mHandler.obtainMessage();
        msg.what = MSG_SYNC_SHIP_RESULT;
        // 0 divided by 100 at scale 2 gives "0.00", so the upload still runs.
        msg.obj = BigDecimal.valueOf(0).divide(new BigDecimal(100), 2, RoundingMode.HALF_UP).toString();
        mHandler.sendMessage(msg);
    }

    /**
     * Items before curShipGoodsCount turn "00" into "22" for codes 90, 86, 55 and 57, and items
     * from that index on become "05". For example, 3 items at index 1 with code 90: item 0 "00" →
     * "22", items 1 and 2 → "05".
     */
    private List<PostShipResult> dealErrorOrder(List<PostShipResult> shipResultList, int curShipGoodsCount) {
        if (shipResultList != null && shipResultList.size() > 0) {
            for (int i = 0; i < curShipGoodsCount; i++) {
                PostShipResult mPostShipResult = shipResultList.get(i);
                if (usedPayCode == 90 || usedPayCode == 86 ||
                        usedPayCode == 55 || usedPayCode == 57) {
                    if (mPostShipResult.getShipment_result().equals("00")) {
                        mPostShipResult.setShipment_result("22");
                        shipResultList.set(i, mPostShipResult);
                    }
                }
            }
            if (shipResultList.size() > curShipGoodsCount) {
                for (int i = curShipGoodsCount; i < shipResultList.size(); i++) {
                    PostShipResult mPostShipResult = shipResultList.get(i);
                    mPostShipResult.setShipment_result("05");
                    shipResultList.set(i, mPostShipResult);
                }
            }
        }
        return shipResultList;
    }

    /**
     * In sale mode 2, items are rebuilt from the current configuration of each dispensed aisle, so
     * price and image reflect the saved data and the item number is empty. In any other mode, the
     * dispensed list itself is sent.
     */
    private void itemUpdate() {
        if (saleModeFlag == 2 && shipAisleNumList != null && shipAisleNumList.size() > 0) {
            List<OrderItemInfo> curShipOrderList = new ArrayList<>();
            AisleConfigInfoOperation aisleConfigInfoOperation = new AisleConfigInfoOperation(mContext);
            for (int i = 0; i < shipAisleNumList.size(); i++) {
                AisleConfigInfo mAisleConfigInfo = aisleConfigInfoOperation.queryAssignAisleConfigInfoWithAisleNum(shipAisleNumList.get(i));
                if (mAisleConfigInfo != null) {
                    OrderItemInfo mOrderItemInfo = new OrderItemInfo();
                    mOrderItemInfo.setGoodsCode(mAisleConfigInfo.getGoodsCode());
                    mOrderItemInfo.setAisleNum(mAisleConfigInfo.getAisleNum());
                    mOrderItemInfo.setGoodsDescribe(mAisleConfigInfo.getGoodsDescribe());
                    mOrderItemInfo.setGoodsName(mAisleConfigInfo.getGoodsName());
                    mOrderItemInfo.setGoodsPrice(mAisleConfigInfo.getAislePrice());
                    mOrderItemInfo.setItemNum("");
                    mOrderItemInfo.setGoodsNetPath(mAisleConfigInfo.getGoodsImageNetPath());
                    mOrderItemInfo.setGoodsSpecification(mAisleConfigInfo.getGoodsSpecification());
                    curShipOrderList.add(mOrderItemInfo);
                }
            }
            if (itemListener != null) {
                itemListener.onGoodsItemUpdate(curShipOrderList, usedPromotion);
            }
        } else {
            if (itemListener != null) {
                itemListener.onGoodsItemUpdate(orderList, usedPromotion);
            }
        }
    }

    /**
     * Removes the stored order for this transaction; no-op without a context or id.
     */
    private void deleteOrderInfo(String transId) {
        if (mContext == null || TextUtils.isEmpty(transId)) {
            return;
        }
        OrderInfoOperation orderInfoOperation = new OrderInfoOperation(mContext);
        orderInfoOperation.deleteOrderInfoWithTransId(transId);
    }

    private boolean checkNeedShowWaterHintState() {
        if (orderList == null || orderList.size() <= 0) {
            return false;
        }
        for (int i = 0; i < orderList.size(); i++) {
            if (orderList.get(i).getGoodsSpecification().contains("@WATER@") && !isBanWater) {
                if (shipResultList != null && i < shipResultList.size()) {
                    if (shipResultList.get(i).getShipment_result().equals("00") ||
                            shipResultList.get(i).getShipment_result().equals("22") ||
                            shipResultList.get(i).getShipment_result().equals("23")) { //判断当前商品是否成功出货
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /**
     * Switches to the hot-water panel for 180 s and allows outside touches and the confirm button
     * to close it.
     */
    private void showWaterHintOperation() {
        shipGoodsLayout.setVisibility(View.GONE);
        shipWaterLayout.setVisibility(View.VISIBLE);
        waterGif.setImageResource(R.mipmap.instant_noodles);
        setProgressWheelState(false);
        shipProgress.setVisibility(View.GONE);
        shipResultImage.setVisibility(View.VISIBLE);
        shipOperation.setText("");
        shipOperation.setVisibility(View.INVISIBLE);
        know.setVisibility(View.VISIBLE);
        setCanceledOnTouchOutside(true);
        shipResultImage.setImageResource(R.mipmap.take_out_goods_hint);
        isWaterDelay = true;
        countdownSeconds = 180;
        mHandler.removeMessages(MSG_TIME_COUNT);
        mHandler.sendEmptyMessage(MSG_TIME_COUNT);
    }

    /**
     * A 12-character water-state frame with "01" at chars 8–10 closes the dialog, but only while
     * the hot-water panel is shown.
     */
    private void parseWaterStateOrder(String result) {
        if (!TextUtils.isEmpty(result) && result.length() == 12 && result.substring(8, 10).equals("01") && isWaterDelay) {
            mHandler.removeMessages(MSG_TIME_COUNT);
            mHandler.sendEmptyMessage(MSG_DIALOG_DISMISS);
        }
    }

    /**
     * Advances a type-105 promotion counter stored as "N@M" on a fresh database copy. When N − M
     * is 1 it resets to "N@0", otherwise M grows by one; for example "5@3" becomes "5@4" and "5@4"
     * becomes "5@0". Both parts must be integers.
     */
    private void dealPromotionWinnerMode(PromotionInfo usedPromotion) {
        if (usedPromotion == null || usedPromotion.getPromotionVariety() != 105L) {
            return;
        }
        Long promotionId = usedPromotion.getId();
        PromotionInfoOperation promotionInfoOperation = new PromotionInfoOperation(mContext);
        PromotionInfo mPromotionInfo = promotionInfoOperation.queryPromotionInfoWithId(promotionId);
        if (mPromotionInfo == null) {
            return;
        }
        if (usedPromotion.getPromotionVariety() == 105L) {
            String promotionWinnerValue = mPromotionInfo.getPromotionWinnerValue();
            if (!TextUtils.isEmpty(promotionWinnerValue) && promotionWinnerValue.contains("@")) {
                String newValue = "";
                int anchorPosition = promotionWinnerValue.indexOf("@");
                if ((Integer.parseInt(promotionWinnerValue.substring(0, anchorPosition)) - Integer.parseInt(promotionWinnerValue.substring(anchorPosition + 1))) == 1) {
                    newValue = promotionWinnerValue.substring(0, anchorPosition).concat("@").concat("0");
                } else {
                    int tempOrder = Integer.parseInt(promotionWinnerValue.substring(anchorPosition + 1));
                    newValue = promotionWinnerValue.substring(0, anchorPosition).concat("@").concat(Integer.toString(tempOrder + 1));
                }
                mPromotionInfo.setPromotionWinnerValue(newValue);
                promotionInfoOperation.saveSinglePromotionInfo(mPromotionInfo);
            }
        }
    }

    /**
     * Posts the result list for printing only when the ticket setting is "open".
     */
    private void printTicketOperation(List<PostShipResult> shipResultList) {
        if (shipResultList == null || shipResultList.size() <= 0 || mContext == null) {
            return;
        }
        if (FileUtil.getTicketControlValue(mContext).equals("open")) {
            EventMsg mEventMsg = new EventMsg();
            mEventMsg.setMsgVariety("event_notify_print_ticket");
            mEventMsg.setMsgValue(JSON.toJSONString(shipResultList));
            EventBus.getDefault().post(mEventMsg);
        }
    }

    /**
     * Chooses the pay state sent with a per-item command. When GoodsUsingCheckUtil reports a count
     * other than 0 or 1, the choice depends on remaining retries and on whether this is the last
     * item. For example, paymentModeFlag 0, code 90, retries left: last item gives 14, others 7. A
     * null item gives 9 or 10; no aisle config gives 9.
     */
    private int parseOrderPayState(OrderItemInfo currentShipItem, int paymentModeFlag, boolean isPaidFail, int currentUsePayCode) {
        if (currentShipItem == null) {
            return paymentModeFlag == 0 ? 9 : 10;
        }
        AisleConfigInfoOperation aisleConfigInfoOperation = new AisleConfigInfoOperation(mContext);
        List<AisleConfigInfo> aisleConfigInfoList = aisleConfigInfoOperation.queryAllAisleConfigInfoWithGoodsCode(currentShipItem.getGoodsCode());
        if (aisleConfigInfoList == null || aisleConfigInfoList.size() <= 0) {
            return 9;
        }
        GoodsUsingCheckUtil goodsUsingCheckUtil = new GoodsUsingCheckUtil(mContext, aisleConfigInfoList);
        int goodsStatus = goodsUsingCheckUtil.getCanUsedAisleNumber();
        int payState;
        if (goodsStatus != 0 && goodsStatus != 1) {
            if (paymentModeFlag == 0) {
                if (curFailAttemptCount < failAttemptCount) {   //失败重试
                    if (curShipGoodsCount == shipOrderNumber - 1) { //最后一个订单商品
                        payState = currentUsePayCode == 90 ? 14 : 8;
                    } else {
                        payState = currentUsePayCode == 90 ? 7 : 8;
                    }
                } else if (curShipGoodsCount == shipOrderNumber - 1) {
                    // On the last item, the state depends on whether any earlier item reached
                    // "00".
                    if (checkAllShipResultIsContainShipSuccess(shipResultList)) {
                        payState = currentUsePayCode == 90 ? 10 : 11;
                    } else {
                        payState = currentUsePayCode == 90 ? 10 : 9;
                    }
                } else {
                    payState = currentUsePayCode == 90 ? 7 : 8;
                }
            } else {
                // With paymentModeFlag not 0, the first attempt always gives 7 here and later
                // attempts depend on isPaidFail.
                if (curFailAttemptCount == 0) {
                    payState = 7;
                } else if (curFailAttemptCount < failAttemptCount) {
                    payState = (isPaidFail || currentUsePayCode == 90) ? 7 : 8;
                } else {
                    payState = (isPaidFail || currentUsePayCode == 90) ? 10 : 9;
                }
            }
        } else {
            if (paymentModeFlag == 0) {
                if (curShipGoodsCount == shipOrderNumber - 1) { //最后一个订单商品
                    if (checkAllShipResultIsContainShipSuccess(shipResultList)) {
                        payState = currentUsePayCode == 90 ? 10 : 11;
                    } else {
                        payState = currentUsePayCode == 90 ? 10 : 9;
                    }
                } else {
                    payState = currentUsePayCode == 90 ? 7 : 8;
                }
            } else {
                if (curFailAttemptCount == 0) {
                    payState = 10;
                } else {
                    payState = (isPaidFail || currentUsePayCode == 90) ? 10 : 9;
                }
            }
        }
        return payState;
    }

    /**
     * Per-item mode entry for a result frame. It stops the countdown and records the result;
     * finishing is decided inside recordShipResultWithState.
     */
    private void parseShipResultWithStateData(String shipData) {
        if (TextUtils.isEmpty(shipData) || shipData.length() != 52) {
            return;
        }
        logger.warn("current receiver ship result count  = " + curShipGoodsCount + " @@@ ship data = " + shipData + " @@@ current ship code = " + usedPayCode);
        mHandler.removeMessages(MSG_TIME_COUNT);
        isShipDelay = false;
        if (shipOrderNumber == 1) {
            recordShipResultWithState(curShipGoodsCount, shipData);
        } else if (curShipGoodsCount < shipOrderNumber) {
            recordShipResultWithState(curShipGoodsCount, shipData);
        }
    }

    /**
     * Same frame layout as recordShipResult, but the counter is not advanced first. A "00" or "05"
     * result moves to the next item, paced by the next poll frame, or finishes on the last one.
     * Any other result waits for an aisle-state frame, which leads to checkShipFailOperation and a
     * possible retry.
     */
    private void recordShipResultWithState(int position, String shipData) {
        if (TextUtils.isEmpty(shipData) || shipData.length() != 52 || position < 0) {
            return;
        }
        String aisleNum = "";
        if (isTwelveMode) {
            int instrument = Integer.parseInt(shipData.substring(10, 12), 16);
            aisleNum = Integer.toHexString(Integer.parseInt(shipData.substring(8, 10), 16)) + Integer.toHexString(instrument / 12) +
                    Integer.toHexString(instrument % 12);
        } else {
            aisleNum = Integer.toHexString(Integer.parseInt(shipData.substring(8, 10), 16)) +
                    StringUtil.changeCharLength(Integer.toString(Integer.parseInt(shipData.substring(10, 12), 16)), 2);
        }
        String shipResult = shipData.substring(12, 14);
        aisleNum = aisleNum.toUpperCase();
        logger.info("ship receive aisle = " + aisleNum);
        if (TextUtils.isEmpty(aisleNum) || aisleNum.equals("000")) {
            saveShipResultMap.remove(position);
            return;
        }
        if (shipResultList == null || shipResultList.size() == 0) {
            return;
        }
        if (position < shipResultList.size()) {
            PostShipResult shipResultMode = shipResultList.get(position);
            if (hasGoodsStorage) {
                shipResultMode.setShipment_result("05"); //商品已出货，但是提货门异常
            } else {
                shipResultMode.setShipment_result(shipResult);
            }
            shipResultList.set(position, shipResultMode);
            updateAisleRepertory(aisleNum, shipResult);// 修改货道和升降货道商品库存
        }
        // These two flags describe only the latest item; the poll frame handler and
        // parseOrderPayState read them.
        isPaidFail = shipResult.equals("10");
        isNotPayOperation = shipResult.equals("01");
        // 根据当前货道状态，进入提货门延时状态并开启通信
        if (isNeedIntoPickUpDelayState(shipResult, curShipGoodsCount)) {
            storageCabinetId = Integer.parseInt(aisleNum.substring(0, 1), 16);
            isPickUpDelay = true;
            tmpShipResultOperation = shipData;
            mHandler.sendEmptyMessage(MSG_SHOW_PICK_UP_HINT);
        } else { // 进入下一商品出货流程或完成出货上传订单
            // Single item: a failed result is kept in tmpShipResultOperation so
            // checkShipFailOperation can finish with it.
            if (shipOrderNumber == 1) {
                PostShipResult mPostShipResult = shipResultList.get(position);
                if (mPostShipResult.getShipment_result().equals("00") ||
                        mPostShipResult.getShipment_result().equals("05")) {
                    isGetAllShipmentResult = true;
                    adviceShipFinishWithState(shipData);
                } else {
                    isWaitAisleStateOrder = true;
                    tmpShipResultOperation = shipData;
                }
            } else if (curShipGoodsCount < shipOrderNumber - 1) { // 继续下一个商品出货
                PostShipResult mPostShipResult = shipResultList.get(position);
                if (mPostShipResult.getShipment_result().equals("00") ||
                        mPostShipResult.getShipment_result().equals("05")) {
                    // isGetShipSuccessResponse is cleared so the next item needs its own ack.
                    isGetShipSuccessResponse = false;
                    curShipGoodsCount++;
                    curFailAttemptCount = 0;
                    if (mdbVersion == 3) {
                        countdownSeconds = 100;
                    } else {
                        countdownSeconds = 70;
                    }
                    mHandler.removeMessages(MSG_TIME_COUNT);
                    mHandler.sendEmptyMessage(MSG_TIME_COUNT);
                    isWaitPollOrder = true;
                } else {
                    // The held frame is not updated here; for a middle item the next stage only
                    // advances or retries.
                    isWaitAisleStateOrder = true;
                }
            } else {
                PostShipResult mPostShipResult = shipResultList.get(position);
                if (mPostShipResult.getShipment_result().equals("00") || mPostShipResult.getShipment_result().equals("05")) {
                    isGetAllShipmentResult = true;
                    adviceShipFinishWithState(shipData);
                } else {
                    isWaitAisleStateOrder = true;
                    tmpShipResultOperation = shipData;
                }
            }
        }
    }

    /**
     * True when GoodsUsingCheckUtil lists at least one usable aisle other than curAisleNum. For
     * example, usable [A1, A2] with current A1 leaves [A2] and gives true; [A1] alone gives false.
     */
    private boolean checkHasShipGoods(String currentGoodsCode, String curAisleNum) {
        if (TextUtils.isEmpty(currentGoodsCode) || TextUtils.isEmpty(curAisleNum)) {
            return false;
        }
        AisleConfigInfoOperation aisleConfigInfoOperation = new AisleConfigInfoOperation(mContext);
        List<AisleConfigInfo> aisleConfigInfoList = aisleConfigInfoOperation.queryAllAisleConfigInfoWithGoodsCode(currentGoodsCode);
        if (aisleConfigInfoList == null || aisleConfigInfoList.size() <= 0) {
            return false;
        }
        GoodsUsingCheckUtil goodsUsingCheckUtil = new GoodsUsingCheckUtil(mContext, aisleConfigInfoList);
        List<String> canUsedAisleList = goodsUsingCheckUtil.getAllCanUsedAisleList();
        if (canUsedAisleList == null || canUsedAisleList.size() == 0) {
            return false;
        }
        canUsedAisleList.remove(curAisleNum);
        if (canUsedAisleList.size() >= 1) {
            return true;
        }
        return false;
    }

    /**
     * Moves a failed item to another aisle: shipModeFlag 1 picks the largest stock in the same
     * disable-time group, anything else uses first-in-first-out. An empty or null choice leaves
     * the aisle unchanged. Otherwise both orderList and shipResultList get the new aisle at the
     * same position.
     */
    private void changeAnotherAisleShip(OrderItemInfo orderItemInfo, int position) {
        if (orderItemInfo == null) {
            return;
        }
        String changeAisleNum = "";
        if (shipModeFlag == 1) {
            changeAisleNum = calcNextShipAisleNumWithSuccessively(orderItemInfo);
        } else {
            changeAisleNum = calcNextShipAisleNumWithFirstInFirstOut(orderItemInfo);
        }
        if (!TextUtils.isEmpty(changeAisleNum)) {
            orderItemInfo.setAisleNum(changeAisleNum);
            orderList.set(position, orderItemInfo);
            if (shipResultList != null && position < shipResultList.size()) {
                PostShipResult shipResultMode = shipResultList.get(position);
                shipResultMode.setDuct_num(changeAisleNum);
                shipResultList.set(position, shipResultMode);
            }
        }
    }

    /**
     * Keeps aisles for the goods code that have stock, forbid flag 1, a disable date empty or
     * accepted by DateUtil.checkDateComparison against today, and aisle state 0. The result is
     * ordered by MergeUtil.sortByDisableTime.
     */
    private List<AisleConfigInfo> getAisleConfigInfoWithGoodsCode(Context mContext, String goodsCode) {
        if (mContext == null || TextUtils.isEmpty(goodsCode)) {
            return null;
        }
        AisleConfigInfoOperation aisleConfigInfoOperation = new AisleConfigInfoOperation(mContext);
        AisleStateInfoOperation aisleStateInfoOperation = new AisleStateInfoOperation(mContext);
        List<AisleConfigInfo> temp = aisleConfigInfoOperation.queryAllAisleConfigInfoWithGoodsCode(goodsCode);
        List<AisleConfigInfo> aisleConfigInfoList = null;
        if (temp != null && temp.size() > 0) {
            aisleConfigInfoList = new ArrayList<>();
            AisleStateInfo mAisleStateInfo;
            for (int i = 0; i < temp.size(); i++) {
                AisleConfigInfo mAisleConfigInfo = temp.get(i);
                if (mAisleConfigInfo.getAisleRepertory() > 0 && mAisleConfigInfo.getAisleIsForbid() == 1 &&
                        (TextUtils.isEmpty(mAisleConfigInfo.getDisableTime()) || DateUtil.checkDateComparison(DateUtil.DateToString(new Date(), DateUtil.DateStyle.YYYY_MM_DD),
                                mAisleConfigInfo.getDisableTime(), DateUtil.DateStyle.YYYY_MM_DD))) {
                    mAisleStateInfo = aisleStateInfoOperation.queryAisleStateInfoWithAisleNum(temp.get(i).getAisleNum());
                    if (mAisleStateInfo != null && mAisleStateInfo.getAisleState() == 0) {
                        aisleConfigInfoList.add(temp.get(i));
                    }
                }
            }
        }
        return MergeUtil.sortByDisableTime(aisleConfigInfoList);
    }

    /**
     * Keeps each aisle config that has a matching surplus record, where both aisle stock and lift
     * inventory are above zero; the first match per aisle is enough.
     */
    private List<AisleConfigInfo> getSameAisleConfig(List<AisleConfigInfo> aisleConfigInfoList, List<SurplusInventoryInfo> surplusInventoryInfoList) {
        if (aisleConfigInfoList == null || surplusInventoryInfoList == null) {
            return null;
        }
        List<AisleConfigInfo> sameAisleConfigList = new ArrayList<>();
        for (int i = 0; i < aisleConfigInfoList.size(); i++) {
            for (int j = 0; j < surplusInventoryInfoList.size(); j++) {
                if (aisleConfigInfoList.get(i).getAisleNum().equals(surplusInventoryInfoList.get(j).getAisleNum())
                        && aisleConfigInfoList.get(i).getAisleRepertory() > 0 && surplusInventoryInfoList.get(j).getLiftInventory() > 0) {
                    sameAisleConfigList.add(aisleConfigInfoList.get(i));
                    break;
                }
            }
        }
        return sameAisleConfigList;
    }

    /**
     * Per-item mode pick-up door frame, same layout as parseGoodsStorageInfo. Here the counter has
     * not advanced yet, so an abnormal code fails the current and later items. A normal door moves
     * to the next item or finishes the order with the held frame.
     */
    private void parseGoodsStorageInfoWithState(String storageInfoData) {
        if (TextUtils.isEmpty(storageInfoData) || storageInfoData.length() != 16 || !isPickUpDelay) {
            return;
        }
        logger.warn("get goods storage info = " + storageInfoData);
        if (Integer.parseInt(storageInfoData.substring(8, 10), 16) != storageCabinetId) {
            return;
        }
        String stateCode = storageInfoData.substring(10, 12);
        String unusualCode = storageInfoData.substring(12, 14);
        if (stateCode.equals("00")) {
            //关闭提货门延迟提示
            logger.warn("goods storage info available.");
            isPickUpDelay = false;
            mHandler.removeMessages(MSG_TIME_COUNT);
            if (shipOrderNumber == 1) {
                if (!unusualCode.equals("00")) {
                    hasGoodsStorage = true;
                }
                isGetAllShipmentResult = true;
                adviceShipFinishWithState(tmpShipResultOperation);
            } else {
                if (curShipGoodsCount < shipOrderNumber) {
                    if (!unusualCode.equals("00")) {
                        hasGoodsStorage = true;
                    }
                    if (hasGoodsStorage) {
                        mHandler.sendEmptyMessage(MSG_NOTIFY_GOODS_STORAGE_OPEN_FAIL_ATTEMPT);
                    } else {
                        if (curShipGoodsCount < shipOrderNumber - 1) {
                            isGetShipSuccessResponse = false;
                            curShipGoodsCount++;
                            curFailAttemptCount = 0;
                            if (mdbVersion == 3) {
                                countdownSeconds = 100;
                            } else {
                                countdownSeconds = 70;
                            }
                            mHandler.removeMessages(MSG_TIME_COUNT);
                            mHandler.sendEmptyMessage(MSG_TIME_COUNT);
                            isWaitPollOrder = true;
                        } else {
                            isGetAllShipmentResult = true;
                            adviceShipFinishWithState(tmpShipResultOperation);
                        }
                    }
                }
            }
        }
    }

    /**
     * Like dealShipErrorOrder, but always applies dealErrorOrder, so the current item and all
     * later ones become "05" whether or not a door wait was active.
     */
    private void dealErrorOrderWithFailAttempt(List<OrderItemInfo> orderList, int curShipGoodsCount) {
        if (!isGetShipSuccessResponse) {
            shipResultList = getShipResult(orderList);
        }
        shipResultList = dealErrorOrder(shipResultList, curShipGoodsCount);
        isGetShipSuccessResponse = true;
        isGetAllShipmentResult = true;
        isPickUpDelay = false;
        isShipDelay = false;
        mHandler.sendEmptyMessage(MSG_SHOW_ORDER_SHIP_RESULT);
        isWaitUpdateItem = true;
        Message msg = mHandler.obtainMessage();
        msg.what = MSG_SYNC_SHIP_RESULT;
        msg.obj = BigDecimal.valueOf(0).divide(new BigDecimal(100), 2, RoundingMode.HALF_UP).toString();
        mHandler.sendMessage(msg);
    }

    /**
     * Per-item counterpart of adviceShipmentFinish with the same change check, relabelling and
     * message order. It is also reached from checkShipFailOperation and the door handler using the
     * held frame.
     */
    private void adviceShipFinishWithState(String shipData) {
        if (TextUtils.isEmpty(shipData) || shipData.length() != 52) {
            return;
        }
        isPickUpDelay = false;
        long authorizeCancelTotalMoney = Long.parseLong(shipData.substring(40, 44), 16);
        BigDecimal currentShipSuccessMoney = calcShipSuccessMoney(shipResultList);
        boolean isOpenChange = true;
        if (usedPayCode == 90) {
            BigDecimal allChangeMoney = calcInsertCashMoney();
            isOpenChange = checkChangeState(authorizeCancelTotalMoney, allChangeMoney, currentShipSuccessMoney);
        }
        if (shipResultList != null && shipResultList.size() > 0) {
            for (int i = 0; i < shipResultList.size(); i++) {
                PostShipResult mPostShipResult = shipResultList.get(i);
                if (usedPayCode == 90 && mPostShipResult.getShipment_result().equals("00")) {
                    mPostShipResult.setShipment_result(isOpenChange ? "22" : "23");
                    shipResultList.set(i, mPostShipResult);
                } else {
                    if ((usedPayCode == 86 || usedPayCode == 50 || usedPayCode == 55 || usedPayCode == 57)
                            && mPostShipResult.getShipment_result().equals("00")) {
                        mPostShipResult.setShipment_result("22");
                        shipResultList.set(i, mPostShipResult);
                    }
                }
            }
        }
        Message msg = mHandler.obtainMessage();
        msg.what = MSG_SEND_SHIP_STATE;
        msg.arg1 = 2;
        mHandler.sendMessage(msg);
        mHandler.sendEmptyMessage(MSG_SHOW_ORDER_SHIP_RESULT);
        isWaitUpdateItem = true;
        Message msg2 = mHandler.obtainMessage();
        msg2.what = MSG_SYNC_SHIP_RESULT;
        msg2.obj = BigDecimal.valueOf(authorizeCancelTotalMoney).divide(new BigDecimal(100), 2, RoundingMode.HALF_UP).toString();
        mHandler.sendMessage(msg2);
    }

    /**
     * Prefers aisles that also have lift inventory (getSameAisleConfig) and falls back to all
     * usable aisles. The first aisle in sorted order with stock that is not the current one wins;
     * "" when none qualifies.
     */
    private String calcNextShipAisleNumWithFirstInFirstOut(OrderItemInfo orderItemInfo) {
        if (orderItemInfo == null) {
            return "";
        }
        SurplusInventoryInfoOperation surplusInventoryInfoOperation = new SurplusInventoryInfoOperation(mContext);
        List<AisleConfigInfo> aisleConfigInfoList = getAisleConfigInfoWithGoodsCode(mContext, orderItemInfo.getGoodsCode());
        List<SurplusInventoryInfo> surplusInventoryInfo = surplusInventoryInfoOperation.queryAllSurplusInventoryInfoWithGoodsCode(orderItemInfo.getGoodsCode());
        if (aisleConfigInfoList == null || aisleConfigInfoList.size() == 0) {
            return "";
        }
        String currentShipAisleNum = orderItemInfo.getAisleNum();
        List<AisleConfigInfo> sameInventoryAisleConfigList = getSameAisleConfig(aisleConfigInfoList, surplusInventoryInfo);
        String changeAisleNum = "";
        if (sameInventoryAisleConfigList != null && sameInventoryAisleConfigList.size() > 0) {
            for (int i = 0; i < sameInventoryAisleConfigList.size(); i++) {
                if (sameInventoryAisleConfigList.get(i).getAisleRepertory() > 0 && !sameInventoryAisleConfigList.get(i).getAisleNum().equals(currentShipAisleNum)) {
                    changeAisleNum = sameInventoryAisleConfigList.get(i).getAisleNum();
                    return changeAisleNum;
                }
            }
        } else {
            for (int i = 0; i < aisleConfigInfoList.size(); i++) {
                if (aisleConfigInfoList.get(i).getAisleRepertory() > 0 && !aisleConfigInfoList.get(i).getAisleNum().equals(currentShipAisleNum)) {
                    changeAisleNum = aisleConfigInfoList.get(i).getAisleNum();
                    return changeAisleNum;
                }
            }
        }
        return changeAisleNum;
    }

    /**
     * Takes the disable date of the first stocked aisle ("" if it has none), keeps aisles with
     * that same date except the current one, and picks the largest stock. Ties keep the earlier
     * aisle, so stocks 3, 7, 7 choose the first 7. Returns null when no aisle qualifies.
     */
    private String calcNextShipAisleNumWithSuccessively(OrderItemInfo orderItemInfo) {
        if (orderItemInfo == null) {
            return "";
        }
        List<AisleConfigInfo> aisleConfigInfoList = getAisleConfigInfoWithGoodsCode(mContext, orderItemInfo.getGoodsCode());
        if (aisleConfigInfoList == null || aisleConfigInfoList.size() == 0) {
            return "";
        }
        String currentShipAisleNum = orderItemInfo.getAisleNum();
        String validTime = "";
        for (int i = 0; i < aisleConfigInfoList.size(); i++) {
            if (aisleConfigInfoList.get(i).getAisleRepertory() > 0) {
                validTime = TextUtils.isEmpty(aisleConfigInfoList.get(i).getDisableTime()) ? "" : aisleConfigInfoList.get(i).getDisableTime();
                break;
            }
        }
        List<AisleConfigInfo> tempList = getSameDisableTimeAisleConfigInfo(aisleConfigInfoList, validTime, currentShipAisleNum);
        if (tempList == null || tempList.size() == 0) {
            return null;
        }
        String changeAisleNum = "";
        int maxCount = 0;
        for (int i = 0; i < tempList.size(); i++) {
            if (TextUtils.isEmpty(changeAisleNum) && i == 0) {
                changeAisleNum = tempList.get(i).getAisleNum();
                maxCount = tempList.get(i).getAisleRepertory();
            } else {
                if (!TextUtils.isEmpty(changeAisleNum)) {
                    if (maxCount < tempList.get(i).getAisleRepertory()) {
                        changeAisleNum = tempList.get(i).getAisleNum();
                        maxCount = tempList.get(i).getAisleRepertory();
                    } else {
                        continue;
                    }
                } else {
                    continue;
                }
            }
        }
        return changeAisleNum;
    }

    /**
     * A null disable date matches only when validTime is "". Equal date strings match through
     * equals; the current aisle is always excluded.
     */
    private List<AisleConfigInfo> getSameDisableTimeAisleConfigInfo(List<AisleConfigInfo> aisleConfigInfoList, String validTime, String currentShipAisleNum) {
        if (aisleConfigInfoList == null || aisleConfigInfoList.size() <= 0 || validTime == null || TextUtils.isEmpty(currentShipAisleNum)) {
            return null;
        }
        List<AisleConfigInfo> sameDisableTimeAisList = new ArrayList<>();
        for (int i = 0; i < aisleConfigInfoList.size(); i++) {
            if (aisleConfigInfoList.get(i).getDisableTime() != null && aisleConfigInfoList.get(i).getDisableTime().equals(validTime) && !aisleConfigInfoList.get(i).getAisleNum().equals(currentShipAisleNum)) {
                sameDisableTimeAisList.add(aisleConfigInfoList.get(i));
            } else if (aisleConfigInfoList.get(i).getDisableTime() == null && validTime.equals("") && !aisleConfigInfoList.get(i).getAisleNum().equals(currentShipAisleNum)) {
                sameDisableTimeAisList.add(aisleConfigInfoList.get(i));
            }
        }
        return sameDisableTimeAisList;
    }

    /**
     * Only 48-character poll frames count: the two 8-digit hex fields at chars 16–24 and 24–32 are
     * added. Any other frame gives 0.
     */
    private long calcAllAuthorizeMoney(String shipData) {
        if (!TextUtils.isEmpty(shipData) && shipData.length() == 48) {
            return Long.parseLong(shipData.substring(24, 32), 16) + Long.parseLong(shipData.substring(16, 24), 16);
        }
        return 0;
    }

    /**
     * Only "00" counts here, not the relabelled "22" or "23".
     */
    private boolean checkAllShipResultIsContainShipSuccess(List<PostShipResult> mShipResultList) {
        if (mShipResultList == null || mShipResultList.size() == 0) {
            return false;
        }
        for (int i = 0; i < mShipResultList.size(); i++) {
            if (mShipResultList.get(i).getShipment_result().equals("00")) {
                return true;
            }
        }
        return false;
    }

    /**
     * Clears results and the counter before shipping starts; for code 57 it first builds the
     * reduced-price list. Per-item mode sends the first item at once, and whole-order mode records
     * every aisle for itemUpdate before sending.
     */
    private void shipGoodsPrepareOperation() {
        shipResultList = null;
        curShipGoodsCount = 0;
        if (usedPayCode == 57) {
            vtkCashPayOrderList = getVtkMixCashPayOrderDetailInfo(orderList, insertMoneyMap);
        }
        if (isOpenFailAttempt) {
            curFailAttemptCount = 0;
            isWaitPollOrder = false;
            mHandler.sendEmptyMessage(MSG_SEND_SHIP_ORDER_WITH_STATE);
        } else {
            shipAisleNumList = getCurShipAisleNum(orderList);
            mHandler.sendEmptyMessage(MSG_SEND_SHIP_ORDER);
        }
    }

    /**
     * Aisle numbers in dispensing order; null for an empty or null list.
     */
    private List<String> getCurShipAisleNum(List<OrderItemInfo> orderList) {
        if (orderList == null || orderList.size() == 0) {
            return null;
        }
        List<String> aisleNumList = new ArrayList<>();
        for (int i = 0; i < orderList.size(); i++) {
            aisleNumList.add(orderList.get(i).getAisleNum());
        }
        return aisleNumList;
    }

    /**
     * Called once per send in per-item mode, so a retried item adds its new aisle as well.
     */
    private void intoShipAisleNum(OrderItemInfo mOrderItemInfo) {
        if (mOrderItemInfo == null) {
            return;
        }
        if (shipAisleNumList == null) {
            shipAisleNumList = new ArrayList<>();
        }
        shipAisleNumList.add(mOrderItemInfo.getAisleNum());
    }

    /**
     * Inserted amount under key 86 when the red box is supported, otherwise 90, divided by 100.
     * For example, 1250 gives 12.50; missing entries give 0.00.
     */
    private BigDecimal calcInsertCashMoney() {
        if (insertMoneyMap == null) {
            return BigDecimal.valueOf(0.00);
        }
        Long cashMoney = 0L;
        if (isSupportRedBox) {
            cashMoney = insertMoneyMap.get(86);
        } else {
            cashMoney = insertMoneyMap.get(90);
        }
        if (cashMoney == null) {
            return BigDecimal.valueOf(0.00);
        }
        return BigDecimal.valueOf(cashMoney).divide(BigDecimal.valueOf(100.00), 2, RoundingMode.HALF_UP);
    }

    /**
     * Looks up the inserted amount for the pay code, reading key 86 for code 90 when the red box
     * is supported. Code 86 reports the order price whenever an entry exists; other codes divide
     * the stored amount by 100; a missing entry gives 0.
     */
    private BigDecimal getInsertMoneyByPayCode(int currentUsePayCode, Map<Integer, Long> insertMoneyMap) {
        if (insertMoneyMap == null) {
            return BigDecimal.valueOf(0);
        }
        Long insertMoney = 0L;
        if (isSupportRedBox) {
            insertMoney = insertMoneyMap.get(currentUsePayCode == 90 ? 86 : currentUsePayCode);
        } else {
            insertMoney = insertMoneyMap.get(currentUsePayCode);
        }
        if (insertMoney == null) {
            return BigDecimal.valueOf(0);
        }
        if (currentUsePayCode == 86) {
            return orderPrice;
        }
        return BigDecimal.valueOf(insertMoney).divide(BigDecimal.valueOf(100.00), 2, RoundingMode.HALF_UP);
    }

    /**
     * Splits the order into a type-90 part (the inserted amount) and a type-56 or 86 part (order
     * price minus that amount, floored at 0). For example, order 10.00 with 350 inserted gives
     * 3.50 and 6.50; a zero price gives an empty list.
     */
    private List<PayDetailInfo> dealInsertMapInfo(Map<Integer, Long> insertMap, BigDecimal orderPrice, boolean isOpenVtk) {
        List<PayDetailInfo> payDetailList = new ArrayList<>();
        if (insertMap == null || orderPrice == null || orderPrice.setScale(2, RoundingMode.HALF_UP).floatValue() == 0f) {
            return payDetailList;
        }
        Long cashMoney = 0L;
        if (isSupportRedBox) {
            cashMoney = insertMap.get(86);
        } else {
            cashMoney = insertMap.get(90);
        }
        if (cashMoney == null) {
            cashMoney = 0L;
        }
        PayDetailInfo cashPayDetailInfo = new PayDetailInfo();
        cashPayDetailInfo.setType(90);
        cashPayDetailInfo.setAmount(BigDecimal.valueOf(cashMoney).divide(BigDecimal.valueOf(100.00), 2, RoundingMode.HALF_UP).doubleValue());
        payDetailList.add(cashPayDetailInfo);
        BigDecimal cashLessMonry = orderPrice.subtract(BigDecimal.valueOf(cashMoney).divide(BigDecimal.valueOf(100.00), 2, RoundingMode.HALF_UP)).setScale(2, RoundingMode.HALF_UP);
        PayDetailInfo cashLessDetailInfo = new PayDetailInfo();
        cashLessDetailInfo.setType(isOpenVtk ? 56 : 86);
        cashLessDetailInfo.setAmount((cashLessMonry.setScale(2, RoundingMode.HALF_UP).doubleValue() < 0) ? 0 : cashLessMonry.setScale(2, RoundingMode.HALF_UP).doubleValue());
        payDetailList.add(cashLessDetailInfo);
        return payDetailList;
    }

    /**
     * Lowers item prices by the amount under key 56. One item takes the whole amount. Otherwise
     * each item's share is its price ÷ order price (rounded to 2 places) × amount, and the last
     * non-gift item takes the remainder. For example, 4.00 and 6.00 with 5.00 give 4.00 − 2.00 =
     * 2.00 and 6.00 − 3.00 = 3.00.
     */
    private List<OrderItemInfo> getVtkMixCashPayOrderDetailInfo(List<OrderItemInfo> orderList, Map<Integer, Long> insertMoneyMap) {
        if (orderList == null || orderList.size() == 0) {
            return null;
        }
        Long vtkCashPayMoney = 0L;
        if (insertMoneyMap != null) {
            vtkCashPayMoney = insertMoneyMap.get(56);
        }
        if (vtkCashPayMoney == null) {
            vtkCashPayMoney = 0L;
        }
        BigDecimal vtkCashPayDecimalMoney = BigDecimal.valueOf(vtkCashPayMoney).divide(BigDecimal.valueOf(100.00), 2, RoundingMode.HALF_UP);
        if (vtkCashPayDecimalMoney.doubleValue() == 0) {
            return orderList;
        }
        // A gift in last place gets price 0.00 and the item before it absorbs the remainder.
        boolean isAppendGiftItemInfo = getCurGiftItemOrderPosition(orderList) == orderList.size() - 1;
        List<OrderItemInfo> currentCashPayOrderList = new ArrayList<>();
        BigDecimal remainMoney = vtkCashPayDecimalMoney;
        if (orderList.size() == 1) {
            OrderItemInfo mOrderItemInfo = orderList.get(0);
            mOrderItemInfo.setGoodsPrice(BigDecimal.valueOf(mOrderItemInfo.getGoodsPrice()).subtract(vtkCashPayDecimalMoney).setScale(2, RoundingMode.HALF_UP).doubleValue());
            currentCashPayOrderList.add(mOrderItemInfo);
            return currentCashPayOrderList;
        }
        for (int i = 0; i < orderList.size(); i++) {
            OrderItemInfo mOrderItemInfo = orderList.get(i);
            if (i == orderList.size() - 1) {
                if (!isAppendGiftItemInfo) {
                    mOrderItemInfo.setGoodsPrice(BigDecimal.valueOf(mOrderItemInfo.getGoodsPrice()).subtract(remainMoney).setScale(2, RoundingMode.HALF_UP).doubleValue());
                } else {
                    mOrderItemInfo.setGoodsPrice(0.00);
                }
            } else if (isAppendGiftItemInfo && i == orderList.size() - 2) {
                mOrderItemInfo.setGoodsPrice(BigDecimal.valueOf(mOrderItemInfo.getGoodsPrice()).subtract(remainMoney).setScale(2, RoundingMode.HALF_UP).doubleValue());
                remainMoney = BigDecimal.valueOf(0.00);
            } else {
                BigDecimal moneyFilterMoney = BigDecimal.valueOf(mOrderItemInfo.getGoodsPrice()).divide(orderPrice, 2, RoundingMode.HALF_UP).multiply(vtkCashPayDecimalMoney);
                mOrderItemInfo.setGoodsPrice(BigDecimal.valueOf(mOrderItemInfo.getGoodsPrice()).subtract(moneyFilterMoney).setScale(2, RoundingMode.HALF_UP).doubleValue());
                remainMoney = remainMoney.subtract(moneyFilterMoney);
            }
            currentCashPayOrderList.add(mOrderItemInfo);
        }
        return currentCashPayOrderList;
    }

    /**
     * Index of the first item marked as a gift, or -1.
     */
    private int getCurGiftItemOrderPosition(List<OrderItemInfo> orderList) {
        if (orderList == null || orderList.size() == 0) {
            return -1;
        }
        for (int i = 0; i < orderList.size(); i++) {
            OrderItemInfo currentOrderItemInfo = orderList.get(i);
            if (currentOrderItemInfo != null && currentOrderItemInfo.getGoodsDescribe().contains("###gift###")) {
                return i;
            }
        }
        return -1;
    }

    /**
     * True when the inserted amount equals success money plus the cancelled amount ÷ 100, compared
     * at 2 places. For example, inserted 5.00, success 3.50, cancelled 150 → 3.50 + 1.50 = 5.00,
     * so true.
     */
    private boolean checkChangeState(long authorizeCancelTotalMoney, BigDecimal allChangeMoney, BigDecimal currentShipSuccessMoney) {
        BigDecimal allCorrectMoney = currentShipSuccessMoney.setScale(2, RoundingMode.HALF_UP).add(BigDecimal.valueOf(authorizeCancelTotalMoney).divide(new BigDecimal(100), 2, RoundingMode.HALF_UP))
                .setScale(2, RoundingMode.HALF_UP);
        if (allChangeMoney.setScale(2, RoundingMode.HALF_UP).doubleValue() == allCorrectMoney.setScale(2, RoundingMode.HALF_UP).doubleValue()) {
            return true;
        }
        return false;
    }

    /**
     * Sums goods prices of "00" results only, which is why it is read before relabelling.
     */
    private BigDecimal calcShipSuccessMoney(List<PostShipResult> shipResultList) {
        if (shipResultList == null || shipResultList.size() == 0) {
            return BigDecimal.valueOf(0);
        }
        BigDecimal total = new BigDecimal(0);
        for (int i = 0; i < shipResultList.size(); i++) {
            PostShipResult shipResult = shipResultList.get(i);
            if (shipResult.getShipment_result().equals("00")) {
                total = total.add(new BigDecimal(shipResult.getGoods_price())).setScale(2, RoundingMode.HALF_UP);
            }
        }
        return total;
    }

    /**
     * Reports only single-item orders: SUCCESS for "00", "22" or "23", otherwise FAIL with the
     * result code. transId must be a decimal number for Long.parseLong.
     */
    private void syncBackendTakeoverOrderRecord() {
        if (shipResultList == null || shipResultList.size() != 1) {
            return;
        }
        PostShipResult mPostShipResult = shipResultList.get(0);
        if (mPostShipResult == null) {
            return;
        }
        if (mPostShipResult.getShipment_result().equals("00") || mPostShipResult.getShipment_result().equals("22")
                || mPostShipResult.getShipment_result().equals("23")) {
            postTakeOverRecordOperation(Long.parseLong(transId), "SUCCESS", null);
        } else {
            postTakeOverRecordOperation(Long.parseLong(transId), "FAIL", mPostShipResult.getShipment_result());
        }
    }

    /**
     * Posts {"id", "result", optional "failCode"} as the "msg" field. Host flag 3 adds ".do" to
     * the path before "/" and the machine number; nothing is sent without a machine number.
     */
    private void postTakeOverRecordOperation(long transId, String result, String failCode) {
        if (TextUtils.isEmpty(result)) {
            return;
        }
        String machineNum = FileUtil.getMachineNum();
        if (TextUtils.isEmpty(machineNum)) {
            return;
        }
        JSONObject msgJson = new JSONObject();
        msgJson.put("id", transId);
        msgJson.put("result", result);
        if (failCode != null && !failCode.isEmpty()) {
            msgJson.put("failCode", failCode);
        }
        Map<String, String> mMap = new HashMap<>();
        mMap.put("msg", msgJson.toJSONString());
        OkHttpsUtil okHttpsUtil = new OkHttpsUtil();
        String currentUseAppHostName = OkHttpsUtil.getCurUsedAppHostName(curHostFlag, OkHttpsUtil.checkSpecialHost("update_takeover_record"));
        okHttpsUtil.sendPostRequestWithAppHost(currentUseAppHostName, "update_takeover_record" + (curHostFlag == 3 ? ".do" : "") + "/" + machineNum,
                OkHttpsUtil.isStringBodyRequest(curHostFlag, "update_takeover_record"), mMap, null, new OkHttpsUtil.CallBack() {
                    @Override
                    public void onSuccess(String response) {
                        logger.info("update takeover record success response = " + (response == null ? "null" : response));
                    }

                    @Override
                    public void onFailure(String msg) {
                        logger.info("update takeover record fail msg = " + (msg == null ? "null" : msg));
                    }
                });
    }

    /**
     * Delivered on the main thread. Responses are matched to orderFlag, and data frames are routed
     * by action: 124 ship result, 139 door, 137 water, 118 poll, 121 aisle state.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMsg(EventMsg mEventMsg) {
        if (mEventMsg == null) {
            return;
        }
        String mEventVariety = mEventMsg.getMsgVariety();
        String mEventValue = mEventMsg.getMsgValue();
        int action = mEventMsg.getAction();
        if (TextUtils.isEmpty(mEventVariety) || TextUtils.isEmpty(mEventValue)) {
            return;
        }
        if (mEventVariety.equals("event_serial_receive_response")) {
            if (!isStartWaitAck) {
                return;
            }
            mHandler.removeCallbacks(sendOrderRunnable);
            // Any response to state on, not only a particular value, moves on to the ship stage.
            if (orderFlag == 1) { //收到交易状态设置的响应后，才发送商品信息
                mHandler.sendEmptyMessage(MSG_SHIP_GOODS_PREPARE);
            } else if (orderFlag == 2) {
                // 760076 in any letter case is the ship acknowledgement. Whole-order mode rebuilds
                // all results as "01" and shows the current item.
                if (mEventValue.toLowerCase().equals("760076")) {
                    isGetShipSuccessResponse = true;
                    shipResultList = getShipResult(orderList);
                    Message msg = mHandler.obtainMessage();
                    msg.what = MSG_SHOW_SHIPPING_GOODS_INFO;
                    msg.arg1 = curShipGoodsCount;
                    mHandler.sendMessage(msg);
                } else {
                    // Other responses retry after 1 s with the timeout count reset; after 15 such
                    // responses the order fails.
                    sendCount++;
                    if (sendCount < 15) {
                        setTimeoutCount = 0;
                        mHandler.removeCallbacks(sendOrderRunnable);
                        mHandler.postDelayed(sendOrderRunnable, 1000);
                    } else {
                        sendCount = 0;
                        mHandler.sendEmptyMessage(MSG_SHIP_ERROR_OPERATION);
                    }
                }
            } else if (orderFlag == 3) {
                orderFlag = -1;
            } else if (orderFlag == 4) {
                // Per-item ack keeps the existing list, so earlier items' results survive.
                if (mEventValue.toLowerCase().equals("760076")) {
                    isGetShipSuccessResponse = true;
                    if (shipResultList == null) {
                        shipResultList = getShipResult(orderList);
                    }
                    Message msg = mHandler.obtainMessage();
                    msg.what = MSG_SHOW_SHIPPING_GOODS_INFO;
                    msg.arg1 = curShipGoodsCount;
                    mHandler.sendMessage(msg);
                } else {
                    sendCount++;
                    if (sendCount < 15) {
                        setTimeoutCount = 0;
                        mHandler.removeCallbacks(sendOrderRunnable);
                        mHandler.postDelayed(sendOrderRunnable, 1000);
                    } else {
                        // In per-item mode 15 bad responses skip only the current item unless it
                        // is the last one.
                        if (curShipGoodsCount < shipOrderNumber - 1) {
                            curShipGoodsCount++;
                            curFailAttemptCount = 0;
                            if (mdbVersion == 3) {
                                countdownSeconds = 100;
                            } else {
                                countdownSeconds = 70;
                            }
                            mHandler.removeMessages(MSG_TIME_COUNT);
                            mHandler.sendEmptyMessage(MSG_TIME_COUNT);
                            isWaitPollOrder = true;
                        } else {
                            mHandler.sendEmptyMessage(MSG_SHIP_ERROR_OPERATION);
                        }
                    }
                }
            }
        } else if (mEventVariety.equals("event_serial_receive_data")) {
            if (action == 124) {
                Message msg = mHandler.obtainMessage();
                msg.what = MSG_GET_SHIP_RESULT;
                msg.obj = mEventValue;
                mHandler.sendMessage(msg);
            } else if (action == 139) {
                Message msg = mHandler.obtainMessage();
                msg.what = MSG_GET_STORAGE_RESULT;
                msg.obj = mEventValue;
                mHandler.sendMessage(msg);
            } else if (action == 137) {
                parseWaterStateOrder(mEventValue);
            } else if (action == 118) {
                // The poll frame that releases the next item also judges the previous one. After a
                // "01" result, a zero total or a total not below the recorded minimum sets
                // isPaidFail. For example, minimum 500 and frame 500 set it; a frame of 300 lowers
                // the minimum.
                if (isWaitPollOrder) {
                    isWaitPollOrder = false;
                    long currentFrameAuthorizeMoney = calcAllAuthorizeMoney(mEventValue);
                    if (isNotPayOperation && currentFrameAuthorizeMoney == 0) {
                        isPaidFail = true;
                    } else if (isNotPayOperation && currentFrameAuthorizeMoney >= authorizeMoney) {
                        isPaidFail = true;
                    }
                    if (currentFrameAuthorizeMoney < authorizeMoney) {
                        authorizeMoney = currentFrameAuthorizeMoney;
                    }
                    mHandler.sendEmptyMessage(MSG_SEND_SHIP_ORDER_WITH_STATE);
                }
                //记录首次获取到的授权金额
                if (authorizeMoney == -1) {
                    // Until a non-zero total arrives, authorizeMoney stays -1, so the minimum
                    // comparison above never lowers it.
                    long currentFrameAuthorizeMoney = calcAllAuthorizeMoney(mEventValue);
                    if (currentFrameAuthorizeMoney > 0) {
                        authorizeMoney = currentFrameAuthorizeMoney;
                    }
                }
            } else if (action == 121) {
                // Aisle-state frames resume a failed item's handling and, if still pending, notify
                // the listener before the dialog closes.
                if (isWaitAisleStateOrder) {
                    isWaitAisleStateOrder = false;
                    mHandler.sendEmptyMessage(MSG_SHIP_FAIL_CHANGE_OTHER_AISLE);
                }
                if (isWaitUpdateItem) {
                    isWaitUpdateItem = false;
                    itemUpdate();
                }
            }
        }
    }
}
