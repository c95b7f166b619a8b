package com.nordatro.baixue.touch_bluesky;
import android.content.Context;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.nordatro.baixue.touch_bluesky.adapter.GoodsListItemAdapter;
import com.nordatro.baixue.touch_bluesky.fragment.AisleGoodsShowFragment;
import com.nordatro.baixue.touch_bluesky.fragment.GoodsListFragment;
import com.nordatro.baixue.touch_bluesky.mode.EventMsg;
import com.nordatro.baixue.touch_bluesky.mode.MergedGoodsInfo;
import com.nordatro.baixue.touch_bluesky.mode.OrderItemInfo;
import com.nordatro.baixue.touch_bluesky.util.DateUtil;
import com.nordatro.baixue.touch_bluesky.util.FileUtil;
import com.nordatro.baixue.touch_bluesky.util.MergeUtil;
import com.nordatro.baixue.touch_bluesky.util.StringUtil;
import com.nordatro.baixue.touch_bluesky.view.OrderInfoDialog;
import com.nordatro.baixue.touch_bluesky.view.PickUpDialog;
import com.nordatro.objectboxlib.operation.AisleConfigInfoOperation;
import com.nordatro.objectboxlib.operation.AisleStateInfoOperation;
import com.nordatro.objectboxlib.operation.OrderInfoOperation;
import com.nordatro.objectboxlib.operation.SurplusInventoryInfoOperation;
import com.nordatro.objectboxlib.table.AisleConfigInfo;
import com.nordatro.objectboxlib.table.AisleStateInfo;
import com.nordatro.objectboxlib.table.OrderInfo;
import com.nordatro.objectboxlib.table.PromotionInfo;
import com.nordatro.objectboxlib.table.SaleControlInfo;
import com.nordatro.objectboxlib.table.SurplusInventoryInfo;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.slf4j.Logger;

public class MainActivity extends AppCompatActivity implements View.OnClickListener {

    private static Logger logger;

    private GoodsListFragment fGoodsList;
    private AisleGoodsShowFragment fAisleGoods;

    private PickUpDialog pDialog;
    private OrderInfoDialog oDialog;
    private SaleControlInfo curSaleControlInfo = null;
    private List<PromotionInfo> curPromotionList = null;
    private boolean isPaid = false;
    private boolean enterShipmentProcess = false;
    private List<String> needShipmentOrder;
    private MyHandler mHandler;
    private boolean isTwelveMode = false;
    private static boolean isLiftMultiVendMode = false;
    private int flagShipModeValue = 0;

    private void parseInputAisleNum(String aisleNum) {
        // Only 48-character input is parsed. Characters 32–33 and 34–35 are two hex bytes: the
        // first becomes the leading digits and the second the column.
        if (TextUtils.isEmpty(aisleNum) || aisleNum.length() != 48) {
            return;
        }

        String curInputAisleNum = "";
        if (isTwelveMode) {
            int curColumn = Integer.parseInt(aisleNum.substring(34, 36), 16);
            // In twelve mode the column byte is written as two base-12 digits, each printed with
            // toHexString, so 10 and 11 become 'a' and 'b'. Example: row byte "03" and column byte
            // "0e" (14) give "3" + "1" + "2" = "312". A column byte of "0b" (11) gives "30b".
            // Column values of 144 or more give a suffix longer than two characters.
            String changeCurColumn = Integer.toHexString(curColumn / 12) + Integer.toHexString(curColumn % 12);
            curInputAisleNum = Integer.toString(Integer.parseInt(aisleNum.substring(32, 34), 16))
                    + changeCurColumn;
        } else {
            // The column byte is written in decimal here and passed through
            // StringUtil.changeCharLength to two characters. Example: "03" and "0e" give "3" +
            // "14".
            curInputAisleNum = Integer.toString(Integer.parseInt(aisleNum.substring(32, 34), 16))
                    + StringUtil.changeCharLength(Integer.toString(Integer.parseInt(aisleNum.substring(34, 36), 16)), 2);
        }

        // Zero in both bytes yields "000", which is ignored.
        if (TextUtils.isEmpty(curInputAisleNum)
                || curInputAisleNum.equals("000")) {
            return;
        }

        if (isPaid) {
            showToastDialog(MainActivity.this, getString(R.string.reselect_no_result));
        } else {
            // An open order dialog is dismissed first. The selection message is then delayed 150
            // ms so it is handled after the dismissal.
            if (oDialog != null && oDialog.isShowing()) {
                oDialog.dismiss();
                Message message = mHandler.obtainMessage();
                message.what = 25;
                message.obj = curInputAisleNum;
                mHandler.sendMessageDelayed(message, 150);
            } else {
                Message message = mHandler.obtainMessage();
                message.what = 25;
                message.obj = curInputAisleNum;
                mHandler.sendMessage(message);
            }
            setScreenSaverState(false);
            // 屏保显示，关闭屏保
            EventMsg eventMsg1 = new EventMsg();
            eventMsg1.setMsgVariety("event_close_screen_saver");
            eventMsg1.setMsgValue("aisle_input");
            EventBus.getDefault().post(eventMsg1);

            // The pickup dialog is dropped as well as hidden, so a later one is created new.
            if (null != pDialog) {
                if (pDialog.isShowing()) {
                    pDialog.dismiss();
                }
                pDialog = null;
            }
        }
    }

    private void checkInputAisleInfo(String curInputAisleNum) {
        if (TextUtils.isEmpty(curInputAisleNum)) {
            return;
        }

        AisleConfigInfoOperation configInfoOperation = new AisleConfigInfoOperation(this);
        AisleStateInfoOperation stateInfoOperation = new AisleStateInfoOperation(this);
        AisleConfigInfo findInfo = configInfoOperation.queryAssignAisleConfigInfoWithAisleNum(curInputAisleNum);
        AisleStateInfo stateInfo = stateInfoOperation.queryAisleStateInfoWithAisleNum(curInputAisleNum);
        // A missing aisle configuration shows the same hint as a banned item.
        if (findInfo == null) {
            setScreenSaverState(true);
            showToastDialog(MainActivity.this, getString(R.string.goods_ban_hint));
        } else {
            if (!isGoodsBanMode(findInfo.getGoodsCode(), curSaleControlInfo)) {
                if ((findInfo.getAisleIsForbid() == 1 && findInfo.getAisleRepertory() > 0
                        && stateInfo != null && stateInfo.getAisleState() == 0
                        && TextUtils.isEmpty(findInfo.getDisableTime()))
                        || DateUtil.checkDateComparison(
                        DateUtil.DateToString(new Date(), DateUtil.DateStyle.YYYY_MM_DD),
                        findInfo.getDisableTime(), DateUtil.DateStyle.YYYY_MM_DD)) {
                    MergedGoodsInfo curClickInfo = GoodsListFragment.getClickGoodsInfo(MainActivity.this,
                            findInfo.getGoodsCode(), isTwelveMode);
                    PromotionInfo usedPromotion = GoodsListItemAdapter.getUsedPromotion(MainActivity.this,
                            curPromotionList, curClickInfo, isTwelveMode);
                    showSingleSaleOrderDialog(curClickInfo, usedPromotion, true, curInputAisleNum);
                } else {
                    setScreenSaverState(true);
                    showToastDialog(MainActivity.this, getString(R.string.no_have_goods_hint));
                }
            } else {
                setScreenSaverState(true);
                showToastDialog(MainActivity.this, getString(R.string.goods_ban_hint));
            }
        }
    }

    // 检查商品是否处于禁售状态
    private boolean isGoodsBanMode(String goodsCode, SaleControlInfo curInfo) {
        boolean isBanMode = false;
        // Bans apply only under control mode 20. The goods list holds codes separated by "@@",
        // such as "A1@@B2". The literal "EMPTY" bans every item. A null control record bans
        // nothing.
        if (curInfo != null && curInfo.getControlMode() == 20) {
            List<String> goodsList = new ArrayList<>();
            Collections.addAll(goodsList, curInfo.getGoodsList().split("@@"));
            if (curInfo.getGoodsList().equals("EMPTY") || goodsList.contains(goodsCode)) {
                isBanMode = true;
            }
        }

        return isBanMode;
    }

    private void dealShipOrderInfo(String dataStr) {
        if (TextUtils.isEmpty(dataStr)) {
            return;
        }

        // pay_code is parsed right after this with Integer.parseInt. A missing or non-numeric
        // value throws NumberFormatException.
        JSONObject dataInfo = JSON.parseObject(dataStr);
        if (dataStr == null) {
            return;
        }

        // 解析订单数据
        int curPayCode = Integer.parseInt(dataInfo.getString("pay_code"));
        String machineNum = dataInfo.getString("machine_num");
        String transId = dataInfo.getString("transaction_num");
        String payState = dataInfo.getString("pay_state");
        String leftMoney = dataInfo.getString("insertMoney");
        if (TextUtils.isEmpty(machineNum) || TextUtils.isEmpty(transId) || TextUtils.isEmpty(payState)) {
            return;
        }

        // 检查数据是否有效
        if (!machineNum.equals(FileUtil.getMachineNum())
                || !payState.equals("success")) {
            return;
        }

        OrderInfoOperation orderInfoOperation = new OrderInfoOperation(this);
        OrderInfo curOrderInfo = orderInfoOperation.queryOrderInfoWithTransId(transId);
        // Only orders in state 1 go on. The order is moved to state 2 before shipping starts, so a
        // repeated notice for the same transaction stops here.
        if (curOrderInfo == null || curOrderInfo.getOrderState() != 1) {
            logger.warn("order has been shipped");
            return;
        }

        // 检查订单是否超时
        long overTime = DateUtil.calcDateInterval(
                curOrderInfo.getOrderTime(),
                DateUtil.DateToString(new Date(), DateUtil.DateStyle.YYYY_MM_DD_HH_MM_SS),
                DateUtil.DateStyle.YYYY_MM_DD_HH_MM_SS);
        // The order must be between 0 and 900 units old, in DateUtil.calcDateInterval units. A
        // negative value means the order time is later than now.
        if (overTime < 0 || overTime > 900) {
            logger.warn("order is timeout.");
            return;
        }

        isPaid = true;
        // When nothing is shipping, the order is sent to be shipped at once. Otherwise it is
        // queued in needShipmentOrder in the same string format.
        if (!enterShipmentProcess) {
            // 更新订单状态
            curOrderInfo.setOrderState(2);
            orderInfoOperation.saveOrderInfo(curOrderInfo);

            // 进入出货流程
            notifyDoorStateValue(false);

            Message message = mHandler.obtainMessage();
            message.what = 26;
            if (!TextUtils.isEmpty(leftMoney)
                    && (curPayCode == 90
                    || curPayCode == 86
                    || curPayCode == 50
                    || curPayCode == 55
                    || curPayCode == 57)) {
                // The message format is "transId_payWay" or "transId_payWay#leftMoney", and
                // parseShipOrderInfo splits on exactly these separators. Example: "T1_W#2.5". A
                // transId containing '_' or '#' would be split wrongly. The balance is appended
                // only for pay codes 90, 86, 50, 55 and 57, and only when insertMoney is
                // non-empty.
                message.obj = transId + "_" + OrderInfoDialog.getPayWayCode(curPayCode) + "#" + leftMoney;
            } else {
                message.obj = transId + "_" + OrderInfoDialog.getPayWayCode(curPayCode);
            }
            mHandler.sendMessage(message);
        } else {
            if (!TextUtils.isEmpty(leftMoney)
                    && (curPayCode == 90
                    || curPayCode == 86
                    || curPayCode == 50
                    || curPayCode == 55
                    || curPayCode == 57)) {
                needShipmentOrder.add(transId + "_" + OrderInfoDialog.getPayWayCode(curPayCode) + "#" + leftMoney);
            } else {
                needShipmentOrder.add(transId + "_" + OrderInfoDialog.getPayWayCode(curPayCode));
            }
        }
    }

    // 解析出货订单
    private void parseShipOrderInfo(String dataInfo) {
        List<OrderItemInfo> curOrderInfo;
        // A malformed entry drops the head of the queue, and message 27 moves on to the next one.
        if (TextUtils.isEmpty(dataInfo) || !dataInfo.contains("_")) {
            if (needShipmentOrder != null && needShipmentOrder.size() > 0) {
                needShipmentOrder.remove(0);
            }
            mHandler.sendEmptyMessage(27);
            return;
        }

        // From here on, newly paid orders are queued by dealShipOrderInfo instead of starting a
        // shipment.
        enterShipmentProcess = true;

        String curTransId = "";
        String curPayCode = "";
        String curBalance = "";
        if (dataInfo.contains("#")) {
            curBalance = dataInfo.split("#")[1];
            curTransId = dataInfo.split("#")[0].split("_")[0];
            curPayCode = dataInfo.split("#")[0].split("_")[1];
        } else {
            curTransId = dataInfo.split("_")[0];
            curPayCode = dataInfo.split("_")[1];
        }
        // Bad entries are removed by value, so an identical duplicate string is removed only once
        // per call.
        if (TextUtils.isEmpty(curTransId)) {
            needShipmentOrder.remove(dataInfo);
            mHandler.sendEmptyMessage(27);
            return;
        }
        if (TextUtils.isEmpty(curPayCode)) {
            needShipmentOrder.remove(dataInfo);
            mHandler.sendEmptyMessage(27);
            return;
        }

        // 生成订单商品列表
        curOrderInfo = createOrderDetail(curTransId);
        if (curOrderInfo != null && curOrderInfo.size() > 0) {
            if (fGoodsList != null) {
                // Cart clearing, auto scroll, language resume and the screen saver are stopped
                // before the shipment dialog opens.
                fGoodsList.removeAutoClearCartDelay(false);
                fGoodsList.setAutoScrollState(false, -1L);
            }
            if (fAisleGoods != null) {
                fAisleGoods.removeAutoClearCartDelay(false);
            }
            setResumeLanguageState(false);
            setScreenSaverState(false);

            // 取消串口订单生效
            EventMsg eventMsg1 = new EventMsg();
            eventMsg1.setMsgVariety("event_notify_clear_serial_order");
            eventMsg1.setMsgValue("clear");
            EventBus.getDefault().post(eventMsg1);

            // The pay way part must be numeric here, or parseInt throws.
            showShipProcessDialog(curOrderInfo, curTransId, curBalance,
                    Integer.parseInt(curPayCode) == 50);
        } else {
            needShipmentOrder.remove(dataInfo);
            mHandler.sendEmptyMessage(27);
        }
    }

    // 创建订单清单
    private List<OrderItemInfo> createOrderDetail(String transId) {
        if (TextUtils.isEmpty(transId)) {
            return null;
        }

        OrderInfoOperation orderOperation = new OrderInfoOperation(this);
        OrderInfo pickupInfo = orderOperation.queryOrderInfoWithTransId(transId);
        if (pickupInfo == null || TextUtils.isEmpty(pickupInfo.getOrderData())) {
            return null;
        }

        List<OrderItemInfo> itemList = JSON.parseArray(pickupInfo.getOrderData(), OrderItemInfo.class);
        List<OrderItemInfo> resultList = new ArrayList<>();
        // A value of 1 selects calcShipAisleNumSuccessively. Any other value uses
        // calcShipAisleNum.
        if (flagShipModeValue == 1) {
            resultList = calcShipAisleNumSuccessively(this, itemList,
                    isTwelveMode, isLiftMultiVendMode);
        } else {
            resultList = calcShipAisleNum(this, itemList,
                    isTwelveMode, isLiftMultiVendMode);
        }

        return resultList;
    }

    /**
     * 计算出货货道
     */
    public static List<OrderItemInfo> calcShipAisleNum(Context context, List<OrderItemInfo> orderInfoList,
                                                       boolean is12Column, boolean isMultiVend) {
        // Returns null as soon as one item cannot be matched to goods or candidates. There is then
        // no partial result. On success the same orderInfoList is filled in and returned. Items
        // that already carry an aisle number keep it.
        if (context == null || orderInfoList == null || orderInfoList.size() <= 0) {
            return null;
        }

        //查询所有货道的商品数据
        Map<String, List<AisleConfigInfo>> goodsInfoMap = getAisleConfigMap(context, is12Column);
        //查询所有的货道库存信息
        Map<String, List<SurplusInventoryInfo>> surplusDataMap = getSurplusInventoryInfo(context, goodsInfoMap, is12Column);

        logger.warn("current goods info = " + (goodsInfoMap != null ? JSON.toJSONString(goodsInfoMap) : "null"));
        logger.warn("surplus inventory info = " + (surplusDataMap != null ? JSON.toJSONString(surplusDataMap) : "null"));
        if (goodsInfoMap == null || goodsInfoMap.size() <= 0) {
            return null;
        }

        Map<Integer, List<Integer>> selectColumnInfo = new HashMap<>();

        for (int i = 0; i < orderInfoList.size(); i++) {
            OrderItemInfo dealItemInfo = orderInfoList.get(i);
            String selectAisleNum = "";
            if (!TextUtils.isEmpty(dealItemInfo.getAisleNum())) {
                selectAisleNum = dealItemInfo.getAisleNum();
            } else {
                List<AisleConfigInfo> goodsInfo = goodsInfoMap.get(dealItemInfo.getGoodsCode());
                if (goodsInfo == null) {
                    return null;
                }
                //取第一个有库存货道的有效期
                String checkDisableDate = "";
                // The disable date comes from the first aisle with stock, in the order set by
                // MergeUtil.sortByDisableTime. It stays "" when that aisle has no disable time.
                for (int p = 0; p < goodsInfo.size(); p++) {
                    if (goodsInfo.get(p).getAisleRepertory() > 0) {
                        if (!TextUtils.isEmpty(goodsInfo.get(p).getDisableTime())) {
                            checkDisableDate = goodsInfo.get(p).getDisableTime();
                        }
                        break;
                    }
                }
                //筛选与该有效期相同的货道
                List<AisleConfigInfo> sameDisableGoodsList
                        = getSameDisableTimeAisleConfigInfo(goodsInfo, checkDisableDate);
                if (sameDisableGoodsList == null || sameDisableGoodsList.size() == 0) {
                    return null;
                }

                List<SurplusInventoryInfo> selectDataList;
                if (surplusDataMap == null) {
                    selectDataList = null;
                } else {
                    selectDataList = surplusDataMap.get(dealItemInfo.getGoodsCode());
                }
                List<AisleConfigInfo> needCheckList = getNeedToCheckAisleList(sameDisableGoodsList, selectDataList);
                if (needCheckList == null || needCheckList.size() == 0) {
                    return null;
                }

                //依次找到第一个可出货的货道
                for (int j = 0; j < needCheckList.size(); j++) {
                    if (TextUtils.isEmpty(selectAisleNum)
                            && isCanAddShipAisle(isMultiVend, selectColumnInfo, needCheckList.get(j).getAisleNum())) {
                        selectAisleNum = needCheckList.get(j).getAisleNum();
                        break;
                    } else if (j == needCheckList.size() - 1) {
                        //未找到出货货道时，若为多单出货，清除已检查的列后重新检查
                        if (TextUtils.isEmpty(selectAisleNum) && isMultiVend) {
                            selectColumnInfo = removeAllNeedCheckColumn(selectColumnInfo, needCheckList);
                            j = -1;
                        }
                    }
                }
            }

            // The chosen column is recorded so that later items in the same order are checked
            // against it by isCanAddShipAisle.
            selectColumnInfo = addSelectAisleColumn(selectColumnInfo, selectAisleNum);
            dealItemInfo.setAisleNum(selectAisleNum);
            orderInfoList.set(i, dealItemInfo);
            //更新货道配置库存信息以及对应剩余库存信息
            goodsInfoMap = dealSelectAisleDataMap(dealItemInfo.getGoodsCode(), selectAisleNum, goodsInfoMap);
            surplusDataMap = dealSelectSurplusDataMap(dealItemInfo.getGoodsCode(), selectAisleNum, surplusDataMap);
        }

        return orderInfoList;
    }

    /**
     * 获取所有货道商品信息，非12列模式下过滤12列货道
     */
    private static Map<String, List<AisleConfigInfo>> getAisleConfigMap(Context context, boolean is12Column) {
        if (context == null) {
            return null;
        }

        AisleConfigInfoOperation configInfoOperation = new AisleConfigInfoOperation(context);
        AisleStateInfoOperation stateInfoOperation = new AisleStateInfoOperation(context);
        List<AisleConfigInfo> configInfoList = configInfoOperation.queryAllAisleConfigInfo();
        if (!is12Column) {
            configInfoList = dealAisleInfoListWithNormalMode(configInfoList);
        }

        if (configInfoList == null || configInfoList.size() <= 0) {
            return null;
        }
        //按商品分组可用货道
        Map<String, List<AisleConfigInfo>> currentGoodsInfo = new HashMap<>();
        for (int i = 0; i < configInfoList.size(); i++) {
            // Each goods code is grouped once. A code with no qualifying aisle still gets an empty
            // list.
            if (currentGoodsInfo.containsKey(configInfoList.get(i).getGoodsCode())) {
                continue;
            }
            //找到符合条件的当前商品的所有货道
            List<AisleConfigInfo> aisleList = new ArrayList<>();
            for (int j = 0; j < configInfoList.size(); j++) {
                // An aisle qualifies when its stock is above 0, its forbid flag is 1, it has no
                // disable time or passes the date check, and a state record with state 0 exists.
                if (configInfoList.get(j).getGoodsCode().equals(configInfoList.get(i).getGoodsCode())
                        && configInfoList.get(j).getAisleRepertory() > 0
                        && configInfoList.get(j).getAisleIsForbid() == 1
                        && (TextUtils.isEmpty(configInfoList.get(j).getDisableTime())
                        || DateUtil.checkDateComparison(DateUtil.DateToString(new Date(),
                        DateUtil.DateStyle.YYYY_MM_DD), configInfoList.get(j).getDisableTime(),
                        DateUtil.DateStyle.YYYY_MM_DD))) {
                    AisleStateInfo curAisleState = stateInfoOperation.queryAisleStateInfoWithAisleNum(configInfoList.get(j).getAisleNum());
                    if (curAisleState != null && curAisleState.getAisleState() == 0) {
                        aisleList.add(configInfoList.get(j));
                    }
                }
            }
            //根据商品有效期对当前商品所有货道进行排序
            aisleList = MergeUtil.sortByDisableTime(aisleList);
            currentGoodsInfo.put(configInfoList.get(i).getGoodsCode(), aisleList);
        }

        return currentGoodsInfo;
    }

    /**
     * 获取商品对应的所有货道剩余库存信息
     */
    private static Map<String, List<SurplusInventoryInfo>> getSurplusInventoryInfo(Context context,
                                                                                   Map<String, List<AisleConfigInfo>> orderGoodsInfo,
                                                                                   boolean is12Column) {
        if (context == null || orderGoodsInfo == null || orderGoodsInfo.size() <= 0) {
            return null;
        }

        SurplusInventoryInfoOperation inventoryInfoOperation = new SurplusInventoryInfoOperation(context);
        Map<String, List<SurplusInventoryInfo>> currentInventoryInfo = new HashMap<>();

        for (Map.Entry<String, List<AisleConfigInfo>> curInfo : orderGoodsInfo.entrySet()) {
            if (curInfo != null) {
                String goodsCode = curInfo.getKey();
                List<String> aisleInfo = new ArrayList<>();
                List<AisleConfigInfo> tempAisleInfo = curInfo.getValue();
                if (tempAisleInfo != null && tempAisleInfo.size() > 0) {
                    for (int i = 0; i < tempAisleInfo.size(); i++) {
                        aisleInfo.add(tempAisleInfo.get(i).getAisleNum());
                    }
                }
                // Goods with an empty code or no inventory records get no entry at all, not an
                // empty list. Callers must handle null from get().
                if (TextUtils.isEmpty(goodsCode)) {
                    continue;
                }
                List<SurplusInventoryInfo> inventoryInfoList =
                        inventoryInfoOperation.queryAllSurplusInventoryInfoWithGoodsCode(goodsCode);
                if (inventoryInfoList == null || inventoryInfoList.size() == 0) {
                    continue;
                }

                //过滤无商品的货道库存信息
                List<SurplusInventoryInfo> filterList = new ArrayList<>();
                // Only records for aisles that passed the configuration filter are kept.
                for (int i = 0; i < inventoryInfoList.size(); i++) {
                    if (aisleInfo.contains(inventoryInfoList.get(i).getAisleNum())) {
                        filterList.add(inventoryInfoList.get(i));
                    }
                }
                currentInventoryInfo.put(goodsCode, filterList);
            }
        }

        return currentInventoryInfo;
    }

    //过滤出非12列的货道商品
    public static List<AisleConfigInfo> dealAisleInfoListWithNormalMode(List<AisleConfigInfo> orderDataList) {
        if (orderDataList == null || orderDataList.size() == 0) {
            return null;
        }

        List<AisleConfigInfo> resultList = new ArrayList<>();
        for (int i = 0; i < orderDataList.size(); i++) {
            String curAisleNum = StringUtil.changeCharLength(orderDataList.get(i).getAisleNum(), 3).toUpperCase();
            if (curAisleNum.charAt(1) == 'A'
                    || curAisleNum.charAt(1) == 'B'
                    || curAisleNum.charAt(2) == 'A'
                    || curAisleNum.charAt(2) == 'B') {
                continue;
            }

            resultList.add(orderDataList.get(i));
        }

        return resultList;
    }

    private static List<AisleConfigInfo> getNeedToCheckAisleList(List<AisleConfigInfo> goodsInfo, List<SurplusInventoryInfo> selectDataList) {
        if (goodsInfo == null || goodsInfo.size() == 0) {
            return null;
        }

        List<AisleConfigInfo> checkList = new ArrayList<>();
        if (selectDataList != null && selectDataList.size() > 0) {
            for (int i = 0; i < selectDataList.size(); i++) {
                SurplusInventoryInfo inventoryInfo = selectDataList.get(i);
                for (int j = 0; j < goodsInfo.size(); j++) {
                    if (goodsInfo.get(j).getAisleNum().equals(inventoryInfo.getAisleNum())) {
                        checkList.add(goodsInfo.get(j));
                        break;
                    }
                }
            }
        }
        //如果有货道剩余库存信息，先按照剩余库存过滤，再检查货道库存
        if (checkList.size() != 0) {
            goodsInfo = checkList;
        }

        List<AisleConfigInfo> resultList = new ArrayList<>();
        for (int i = 0; i < goodsInfo.size(); i++) {
            if (goodsInfo.get(i).getAisleRepertory() > 0) {
                resultList.add(goodsInfo.get(i));
            }
        }

        return resultList;
    }

    private static Map<String, List<AisleConfigInfo>> dealSelectAisleDataMap(String goodsCode, String aisleNum, Map<String, List<AisleConfigInfo>> dataMap) {
        if (TextUtils.isEmpty(goodsCode) || TextUtils.isEmpty(aisleNum) || dataMap == null) {
            return dataMap;
        }
        List<AisleConfigInfo> configInfoList = dataMap.get(goodsCode);
        if (configInfoList == null || configInfoList.size() == 0) {
            return dataMap;
        }

        AisleConfigInfo dealConfigInfo;
        for (int i = 0; i < configInfoList.size(); i++) {
            dealConfigInfo = configInfoList.get(i);
            // Only the first matching aisle is lowered, by 1 and never below 0. Example: 3 becomes
            // 2, and 0 stays 0. The list object is changed in place.
            if (dealConfigInfo.getAisleNum().equals(aisleNum)) {
                int curValue = dealConfigInfo.getAisleRepertory();
                dealConfigInfo.setAisleRepertory(curValue >= 1 ? (curValue - 1) : 0);
                configInfoList.set(i, dealConfigInfo);
                break;
            }
        }
        dataMap.put(goodsCode, configInfoList);

        return dataMap;
    }

    private static Map<String, List<SurplusInventoryInfo>> dealSelectSurplusDataMap(String goodsCode, String aisleNum, Map<String, List<SurplusInventoryInfo>> dataMap) {
        if (TextUtils.isEmpty(goodsCode) || TextUtils.isEmpty(aisleNum) || dataMap == null) {
            return dataMap;
        }
        List<SurplusInventoryInfo> surplusList = dataMap.get(goodsCode);
        if (surplusList == null || surplusList.size() == 0) {
            return dataMap;
        }

        SurplusInventoryInfo dealSurplusInfo;
        for (int i = 0; i < surplusList.size(); i++) {
            dealSurplusInfo = surplusList.get(i);
            // Lowers remaining inventory with the same rule: first match only, by 1, floored at 0.
            if (dealSurplusInfo.getAisleNum().equals(aisleNum)) {
                int curValue = dealSurplusInfo.getLiftInventory();
                dealSurplusInfo.setLiftInventory(curValue >= 1 ? (curValue - 1) : 0);
                surplusList.set(i, dealSurplusInfo);
                break;
            }
        }
        dataMap.put(goodsCode, surplusList);

        return dataMap;
    }
}
