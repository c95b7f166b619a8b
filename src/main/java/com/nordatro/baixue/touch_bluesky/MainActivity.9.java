package com.nordatro.baixue.touch_bluesky;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.nordatro.baixue.touch_bluesky.fragment.GoodsListFragment;
import com.nordatro.baixue.touch_bluesky.mode.DownloadParam;
import com.nordatro.baixue.touch_bluesky.mode.EventMsg;
import com.nordatro.baixue.touch_bluesky.mode.OrderItemInfo;
import com.nordatro.baixue.touch_bluesky.util.DateUtil;
import com.nordatro.baixue.touch_bluesky.util.FileDownloadUtil;
import com.nordatro.baixue.touch_bluesky.util.FileUtil;
import com.nordatro.baixue.touch_bluesky.util.OkHttpsUtil;
import com.nordatro.baixue.touch_bluesky.view.FullVideoView;
import com.nordatro.baixue.touch_bluesky.view.OrderInfoDialog;
import com.nordatro.baixue.touch_bluesky.view.ToastDialog;
import com.nordatro.objectboxlib.operation.AisleConfigInfoOperation;
import com.nordatro.objectboxlib.operation.AisleStateInfoOperation;
import com.nordatro.objectboxlib.operation.OrderInfoOperation;
import com.nordatro.objectboxlib.table.AisleConfigInfo;
import com.nordatro.objectboxlib.table.AisleStateInfo;
import com.nordatro.objectboxlib.table.OrderInfo;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.greenrobot.eventbus.EventBus;
import org.slf4j.Logger;

public class MainActivity extends AppCompatActivity implements View.OnClickListener {

    private static Timer adTimer;
    private static AdTimerTask adTimerTask;
    private static boolean isLiftMultiVendMode;
    private static Logger logger;

    private MyHandler mHandler;

    private GoodsListFragment fGoodsList;

    private TextView balanceContent;
    private FullVideoView topAdVideo;
    private FullVideoView bottomAdVideo;
    private ToastDialog tDialog;

    private int curOptionalFeature = -1;
    private int curHostFlag = -1;

    private boolean enterShipmentProcess = false;
    //是否支持12货道柜
    private boolean isTwelveMode = false;
    //是否支持6位取货码
    private boolean isSixNumShipMode = false;

    //是否开启年龄校验功能
    private boolean isOpenAgeVerificationFunction = false;
    private boolean isOpenVendotekFunction = false;
    
    //需要下载的广告列表
    private List<DownloadParam> adDownloadList;
    private int downloadAdCount = 0;

    /**
     * 顶部和底部广告功能状态及视频暂停标志
     */
    private boolean topAdFunctionState = false;
    private boolean bottomAdFunctionState = false;
    private boolean isTopVideoPause = false;
    private boolean isBottomVideoPause = false;

    private int pageModeCount = -1;
    private int salePageShowTime = 0;
    private int adPageShowTime = 0;
    private long curPlaySaverAdPosition = -1L;
    private String curPlaySaverAdPath = "";

    //通过Timer，Task来控制广告和售卖页面切换
    private class AdTimerTask extends TimerTask {
        @Override
        public void run() {
            checkShowPageModeOperation();
        }
    }

    /**
     * 给订单的商品列表分配货道号
     * @param orderItems 订单的商品列表
     * @param isLimitColumnOut 是否避免从已选中的同一列分配货道
     * @return 分配货道号后的订单商品列表，库存无货或无货道时返回null
     */
    public static List<OrderItemInfo> calcShipAisleNumSuccessively(Context context, List<OrderItemInfo> orderItems, boolean refreshConfig, boolean isLimitColumnOut) {
        if(context != null && orderItems != null && orderItems.size() > 0){
            //获取所有商品的货道列表
            Map<String, List<AisleConfigInfo>> aisleList = getAisleConfigMap(context, refreshConfig);
            logger.warn("current goods info = " + (aisleList != null ? JSON.toJSONString(aisleList) : "null"));
            if (aisleList != null && aisleList.size() > 0){
                Map<Integer, List<Integer>> selectAisleColumns = new HashMap<>();

                for (int i = 0; i < orderItems.size(); i++){
                    OrderItemInfo orderInfo = orderItems.get(i);
                    //获取该商品对应的货道
                    List<AisleConfigInfo> goodsAisles = aisleList.get(orderInfo.getGoodsCode());
                    if (goodsAisles != null){
                        int curAisleStock = 0;
                        String curAisleNum = "";
                        String curAisleDisableTime = "";
                        if (TextUtils.isEmpty(orderInfo.getAisleNum())){
                            //获取第一个有库存货道的禁用时间
                            for (int j = 0; j < goodsAisles.size(); j++) {
                                if (goodsAisles.get(j).getAisleRepertory() > 0){
                                    if (!TextUtils.isEmpty(goodsAisles.get(j).getDisableTime())){
                                        curAisleDisableTime = goodsAisles.get(j).getDisableTime();
                                    }
                                    break;
                                }
                            }
                            //查询相同禁用时间下数量最多的那一列库存
                            List<AisleConfigInfo> aisleConfigInfoList = getSameDisableTimeAisleConfigInfo(goodsAisles, curAisleDisableTime);
                            if (aisleConfigInfoList != null && aisleConfigInfoList.size() != 0) {
                                for (int k = 0; k < aisleConfigInfoList.size(); k++) {
                                    if (TextUtils.isEmpty(curAisleNum) && k == 0) {
                                        if (isCanAddShipAisle(isLimitColumnOut, selectAisleColumns, aisleConfigInfoList.get(k).getAisleNum())) {
                                            curAisleNum = aisleConfigInfoList.get(k).getAisleNum();
                                            curAisleStock = aisleConfigInfoList.get(k).getAisleRepertory();
                                        }
                                    } else if (!TextUtils.isEmpty(curAisleNum) && curAisleStock < aisleConfigInfoList.get(k).getAisleRepertory()) {
                                        if (isCanAddShipAisle(isLimitColumnOut, selectAisleColumns, aisleConfigInfoList.get(k).getAisleNum())) {
                                            curAisleNum = aisleConfigInfoList.get(k).getAisleNum();
                                            curAisleStock = aisleConfigInfoList.get(k).getAisleRepertory();
                                        }
                                    }
                                    if (k == (aisleConfigInfoList.size() - 1)) {
                                        if (TextUtils.isEmpty(curAisleNum) && isLimitColumnOut) {
                                            selectAisleColumns = removeAllNeedCheckColumn(selectAisleColumns, aisleConfigInfoList);
                                            k = -1;
                                        }
                                    }
                                }
                            } else {
                                return null;
                            }
                        } else {
                            curAisleNum = orderInfo.getAisleNum();
                        }
                        selectAisleColumns = addSelectAisleColumn(selectAisleColumns, curAisleNum);
                        orderInfo.setAisleNum(curAisleNum);
                        orderItems.set(i, orderInfo);
                        //设置该货道总数量为当前库存减1
                        for (int k = 0; k < goodsAisles.size(); k++) {
                            if (goodsAisles.get(k).getAisleNum().equals(curAisleNum)){
                                AisleConfigInfo aisleConfigInfo = goodsAisles.get(k);
                                int repertory = aisleConfigInfo.getAisleRepertory();
                                aisleConfigInfo.setAisleRepertory(repertory > 1 ? repertory - 1 : 0);
                                goodsAisles.set(k, aisleConfigInfo);
                                break;
                            }
                        }
                        aisleList.put(orderInfo.getGoodsCode(), goodsAisles);
                    } else {
                        return null;
                    }
                }
                //货道分配已经成功，返回修改后的orderItems。
                return orderItems;
            } else {
                return null;
            }
        } else {
            return null;
        }
    }

    /**
     * 通过禁用时间来查询相同的货道状况信息
     * @param aisleConfigInfoList 所有货道配置对象
     * @param curDisableTime 需要查询的禁用时间
     * @return 相同禁用时间下所有的货道
     */
    private static List<AisleConfigInfo> getSameDisableTimeAisleConfigInfo(List<AisleConfigInfo> aisleConfigInfoList, String curDisableTime) {
        if (aisleConfigInfoList != null && aisleConfigInfoList.size() > 0 && curDisableTime != null) {
            List<AisleConfigInfo> sameAisleConfigInfoList = new ArrayList<>();
            for (int i = 0; i < aisleConfigInfoList.size(); i++) {
                if (aisleConfigInfoList.get(i).getDisableTime() != null && aisleConfigInfoList.get(i).getDisableTime().equals(curDisableTime)) {
                    sameAisleConfigInfoList.add(aisleConfigInfoList.get(i));
                } else if (aisleConfigInfoList.get(i).getDisableTime() == null && curDisableTime.equals("")) {
                    sameAisleConfigInfoList.add(aisleConfigInfoList.get(i));
                }
            }
            return sameAisleConfigInfoList;
        } else {
            return null;
        }
    }

    /**
     * 判断该货道的host和column作为值，是否在已经选中的货道列表中
     * @param isLimitColumnOut 是否需要检测host和column值在已经分配的货道中
     * @param existsList 已分配货道的host和column列表
     * @param needAddShipAisleNum 需要添加的分配的货道号
     * @return true代表可以添加
     *         false代表不可以添加
     */
    private static boolean isCanAddShipAisle(boolean isLimitColumnOut, Map<Integer, List<Integer>> existsList, String needAddShipAisleNum) {
        if (TextUtils.isEmpty(needAddShipAisleNum)){
            return false;
        }
        if (!isLimitColumnOut){
            return true;
        }
        if (existsList == null){
            existsList = new HashMap<>();
        }
        //获取货道的host和column列号
        int needCheckHost = Integer.parseInt(needAddShipAisleNum.substring(0, 1), 16);
        int needCheckColumn = Integer.parseInt(needAddShipAisleNum.substring(2, 3), 16);
        List<Integer> hostColumn = existsList.get(needCheckHost) == null? new ArrayList<>() : existsList.get(needCheckHost);
        return !hostColumn.contains(needCheckColumn);
    }

    /**
     * 添加需要判断的货道列
     * @param aisleList 需要判断的货道列表
     * @param needAddActualAisleNum 需要添加的货道号
     * @return 添加货道后的货道信息
     */
    private static Map<Integer, List<Integer>> addSelectAisleColumn(Map<Integer, List<Integer>> aisleList, String needAddActualAisleNum){
        if (TextUtils.isEmpty(needAddActualAisleNum)){
            return aisleList;
        }
        if (aisleList == null){
            aisleList = new HashMap<>();
        }
        //获取货道的host和column列号
        int needCheckHost = Integer.parseInt(needAddActualAisleNum.substring(0, 1), 16);
        int needCheckColumn = Integer.parseInt(needAddActualAisleNum.substring(2, 3), 16);
        List<Integer> hostColumn = aisleList.get(needCheckHost);
        if (hostColumn == null){
            hostColumn = new ArrayList<>();
        }
        hostColumn.add(needCheckColumn);
        aisleList.put(needCheckHost, hostColumn);
        return aisleList;
    }

    /**
     * 将需要列判断的货道移除掉
     * @param aisleList 原有判断的货道
     * @param removeAisleList 需要移除的货道
     * @return 移除货道后的货道信息
     */
    private static Map<Integer, List<Integer>> removeAllNeedCheckColumn(Map<Integer, List<Integer>> aisleList, List<AisleConfigInfo> removeAisleList){
        if (aisleList == null || aisleList.size() == 0 || removeAisleList == null || removeAisleList.size() == 0){
            return aisleList;
        }
        for (int i = 0; i < removeAisleList.size(); i++){
            AisleConfigInfo removeAisle = removeAisleList.get(i);
            //获取货道的host和column列号
            int needCheckHost = Integer.parseInt(removeAisle.getAisleNum().substring(0, 1), 16);
            int needCheckColumn = Integer.parseInt(removeAisle.getAisleNum().substring(2, 3), 16);
            List<Integer> hostColumn = aisleList.get(needCheckHost);
            if (hostColumn != null){
                List<Integer> resetHostColumn = new ArrayList<>();
                for (int j = 0; j < hostColumn.size(); j++) {
                    if (hostColumn.get(j) != needCheckColumn){
                        resetHostColumn.add(hostColumn.get(j));
                    }
                }
                aisleList.put(needCheckHost, resetHostColumn);
            }
        }
        return aisleList;
    }

    /**
     * 设置售卖页面显示状态
     * @param toShow 售卖页面显示状态
     */
    private void setSalePageAdState(boolean toShow) {
        /**
         * 顶部广告视频播放暂停
         */
        if (topAdFunctionState) {
            if (toShow) {
                if (topAdVideo.getVisibility() == View.VISIBLE) {
                    if (isTopVideoPause) {
                        topAdVideo.start();
                        isTopVideoPause = false;
                    }
                } else {
                    mHandler.sendEmptyMessage(13);
                }
            } else {
                if (topAdVideo.getVisibility() == View.VISIBLE) {
                    if (topAdVideo.isPlaying()) {
                        topAdVideo.pause();
                        isTopVideoPause = true;
                    }
                } else {
                    mHandler.removeMessages(13);
                }
            }
        }

        /**
         * 底部广告视频播放暂停
         */
        if (bottomAdFunctionState) {
            if (toShow) {
                if (bottomAdVideo.getVisibility() == View.VISIBLE) {
                    if (isBottomVideoPause) {
                        bottomAdVideo.start();
                        isBottomVideoPause = false;
                    }
                } else  {
                    mHandler.sendEmptyMessage(14);
                }
            } else {
                if (bottomAdVideo.getVisibility() == View.VISIBLE) {
                    if (bottomAdVideo.isPlaying()) {
                        bottomAdVideo.pause();
                        isBottomVideoPause = true;
                    }
                } else {
                    mHandler.removeMessages(14);
                }
            }
        }
    }

    private void getAdMd5ValueByNet(String adInfoValue){
        if (!TextUtils.isEmpty(adInfoValue) && adInfoValue.contains("@@@")){
            String adPath = adInfoValue.substring(0, adInfoValue.indexOf("@@@"));
            String adMd5Value = adInfoValue.substring(adInfoValue.indexOf("@@@") + 3).toUpperCase();
            String adName = adPath.substring(adPath.lastIndexOf("/") + 1);
            OkHttpsUtil httpsUtil = new OkHttpsUtil();
            httpsUtil.sendPostRequest("http://global.vendor-host.example/api/file/get_md5", "?sys_file_name=" + adName, null, new OkHttpsUtil.CallBack() {
                @Override
                public void onSuccess(String resultMsg) {
                    logger.warn("md5 file response = " + (!TextUtils.isEmpty(resultMsg) ? resultMsg : ""));
                    if (!TextUtils.isEmpty(resultMsg) && !resultMsg.startsWith("<html")) {
                        JSONObject resultObject = JSON.parseObject(resultMsg);
                        String resultCode = resultObject.getString("msg");
                        if (resultCode != null && resultCode.equals("SUCCESS")){
                            //MD5不一致时通知下载失败，一致时计数已完成的广告
                            if (!resultObject.getString("data").toUpperCase().equals(adMd5Value)){
                                Message msg1 = mHandler.obtainMessage();
                                msg1.what = 8;
                                msg1.obj = adPath;
                                mHandler.sendMessage(msg1);
                            } else {
                                downloadAdCount += 1;
                                if (downloadAdCount == adDownloadList.size()){
                                    mHandler.sendEmptyMessage(17);
                                }
                            }
                        }
                    }
                }

                @Override
                public void onFailure(String errorResult) {
                    logger.warn("md5 fail msg = " + (TextUtils.isEmpty(errorResult) ? "" : errorResult));
                }
            });
        }
    }

    private void parseBalanceValue(String balanceValue) {
        //余额保留2位小数
        if (!TextUtils.isEmpty(balanceValue) && balanceValue.length() == 48){
            String cashHex = balanceValue.substring(24, 32);
            long cash = Long.parseLong(cashHex, 16);
            String electronicCashHex = balanceValue.substring(16, 24);
            long electronicCash = Long.parseLong(electronicCashHex, 16);
            //根据保存的货币类型，显示余额
            BigDecimal paiseBalance = BigDecimal.valueOf(cash + electronicCash);
            BigDecimal balance = paiseBalance.divide(BigDecimal.valueOf(100.0), 2, RoundingMode.HALF_UP);
            String currency = FileUtil.getSaveCurrency(this);
            if (!TextUtils.isEmpty(currency) && currency.equals("руб")){
                String balanceValue1 = balance.toString() + " " + currency;
                balanceContent.setText(balanceValue1);
            } else {
                String balanceValue1 = currency + " " + balance.toString();
                balanceContent.setText(balanceValue1);
            }
        }
    }

    private void dealResponseOptionalFeatureInfo(String optionalFeatureValue) {
        if (!TextUtils.isEmpty(optionalFeatureValue) && optionalFeatureValue.contains("@")) {
            int lowerVersion = Integer.parseInt(optionalFeatureValue.substring(0, optionalFeatureValue.indexOf("@")));
            curOptionalFeature = Integer.parseInt(optionalFeatureValue.substring(optionalFeatureValue.indexOf("@") + 1));
            isTwelveMode = lowerVersion >= 23;
            isLiftMultiVendMode = lowerVersion >= 23
                    && FileUtil.getSavedLiftMultiVendControlFunctionState(MainActivity.this).equals("open");
            isSixNumShipMode = lowerVersion >= 22;
            isOpenAgeVerificationFunction = lowerVersion >= 23 && (curOptionalFeature & 0x04) == 0x04
                    && FileUtil.getSavedAgeVerificationControlFunctionState(MainActivity.this).equals("open");
            mHandler.sendEmptyMessage(21);
            if (fGoodsList != null){
                fGoodsList.checkCorrectChangeState("");
            }
        }
    }

    //开始执行广告定时器
    private void startAdTimer() {
        if (adTimer == null) {
            adTimer = new Timer(true);
            adTimerTask = new AdTimerTask();
            adTimer.schedule(adTimerTask, 0, 1000);
        }
    }

    //停止执行广告定时器
    private void stopAdTimer() {
        if (adTimer != null) {
            adTimerTask.cancel();
            adTimerTask = null;
            adTimer.cancel();
            adTimer = null;
        }
    }

    private void checkShowPageModeOperation() {
        //判断广告时间是否为0，为0则不会展示广告
        if (adPageShowTime == 0) {
            mHandler.removeMessages(15);
            EventMsg eventMsg = new EventMsg();
            eventMsg.setMsgVariety("event_close_screen_saver");
            eventMsg.setMsgValue("page_change");
            EventBus.getDefault().post(eventMsg);
            return;
        }
        //判断售卖页面时间是否为0，为0会一直展示广告，无需计数
        //不为0则进行下一步计数操作
        if (salePageShowTime == 0) {
            mHandler.sendEmptyMessage(15);
        } else {
            logger.info("page mode count = " + pageModeCount);
            //根据计数来判断显示售卖页面还是广告页面
            if (pageModeCount == -1) {
                pageModeCount = 0;
                mHandler.removeMessages(15);
                EventMsg eventMsg = new EventMsg();
                eventMsg.setMsgVariety("event_close_screen_saver");
                eventMsg.setMsgValue("page_change");
                EventBus.getDefault().post(eventMsg);
            } else {
                if (pageModeCount == salePageShowTime - 1) {
                    pageModeCount++;
                    mHandler.sendEmptyMessage(15);
                } else if (pageModeCount == (salePageShowTime + adPageShowTime - 1)) {
                    pageModeCount = 0;
                    mHandler.removeMessages(15);
                    EventMsg eventMsg = new EventMsg();
                    eventMsg.setMsgVariety("event_close_screen_saver");
                    eventMsg.setMsgValue("page_change");
                    EventBus.getDefault().post(eventMsg);
                } else {
                    pageModeCount++;
                }
            }
        }
    }

    private void dealSaverAdStopInfo(String adPath, long playPosition){
        if (!TextUtils.isEmpty(adPath)){
            String adFileType = FileDownloadUtil.getAdFileType(adPath);
            if (adFileType.equals("video")){
                curPlaySaverAdPath = adPath;
                curPlaySaverAdPosition = playPosition <= 0? -1 : playPosition;
            } else if (adFileType.equals("image")){
                curPlaySaverAdPath = adPath;
                curPlaySaverAdPosition = -1;
            } else {
                curPlaySaverAdPath = "";
                curPlaySaverAdPosition = -1;
            }
        } else {
            curPlaySaverAdPath = "";
            curPlaySaverAdPosition = -1;
        }
        pageModeCount = -1;
    }

    private void enableCashlessState(boolean state) {
        if (isOpenVendotekFunction){
            EventMsg eventMsg = new EventMsg();
            eventMsg.setMsgVariety("event_notify_vtk_reader_work_mode");
            eventMsg.setMsgValue(String.valueOf(state));
            EventBus.getDefault().post(eventMsg);
        }
    }

    private void backendTakeoverGoodsOperation(String takeoverMsg) {
        if (TextUtils.isEmpty(takeoverMsg)) {
            return;
        }
        JSONObject jsonObject = JSON.parseObject(takeoverMsg);
        if (jsonObject == null) {
            return;
        }
        Long msgId = jsonObject.getLong("id");
        String shipNum = jsonObject.getString("aisle");
        //判断参数是否为空。
        if (msgId != null && shipNum != null && !shipNum.isEmpty()){
            //告诉服务器，收到了，可以进行操作了。
            //判断出货状态，如果是空闲，返回有反应；
            //如果是忙，返回busy状态。
            postTakeOverRecordOperation(msgId, enterShipmentProcess? "BUSY" : "ACK", null);
            //如果此时机器不在出货流程中，则按照接管要求，进行操作。
            if (!enterShipmentProcess){
                //首先，需要判断该货道是否存在，满足要求。
                AisleConfigInfoOperation aisleConfigInfoOperation = new AisleConfigInfoOperation(this);
                AisleConfigInfo aisleConfigInfo = aisleConfigInfoOperation.queryAssignAisleConfigInfoWithAisleNum(shipNum);
                if (aisleConfigInfo != null){
                    if (aisleConfigInfo.getAisleRepertory() == 0){
                        postTakeOverRecordOperation(msgId, "FAIL", "outOfStock");
                        return;
                    }
                    //判断货道的实际状态，不存在回复货道为空，故障则回复故障。
                    AisleStateInfoOperation aisleStateInfoOperation = new AisleStateInfoOperation(this);
                    AisleStateInfo aisleStateInfo = aisleStateInfoOperation.queryAisleStateInfoWithAisleNum(shipNum);
                    if (aisleStateInfo == null){
                        postTakeOverRecordOperation(msgId, "FAIL", "aisleEmpty");
                        return;
                    }
                    if (aisleStateInfo.getAisleState() == 1){
                        postTakeOverRecordOperation(msgId, "FAIL", "aisleFault");
                        return;
                    }
                } else {
                    postTakeOverRecordOperation(msgId, "FAIL", "aisleEmpty");
                    return;
                }
                //商品和出货状态条件满足，生成订单
                OrderInfo orderInfo = new OrderInfo();
                List<OrderItemInfo> orderItemInfoList = new ArrayList<>();
                OrderItemInfo orderItemInfo = new OrderItemInfo();
                orderItemInfo.setAisleNum(shipNum);
                //默认处理订单中，只有一个商品信息
                orderItemInfo.setItemNum(Long.toString(msgId) + "1");
                orderItemInfo.setGoodsName(aisleConfigInfo.getGoodsName());
                orderItemInfo.setGoodsDescribe(aisleConfigInfo.getGoodsDescribe());
                orderItemInfo.setGoodsCode(aisleConfigInfo.getGoodsCode());
                orderItemInfo.setGoodsSpecification(aisleConfigInfo.getGoodsSpecification());
                orderItemInfo.setGoodsNetPath(aisleConfigInfo.getGoodsImageNetPath());
                orderItemInfo.setGoodsPrice(aisleConfigInfo.getAislePrice());
                orderItemInfoList.add(orderItemInfo);
                orderInfo.setOrderData(JSON.toJSONString(orderItemInfoList));
                orderInfo.setOrderPayment(58);
                orderInfo.setOrderState(2);
                String orderTime = DateUtil.DateToString(new Date(), DateUtil.DateStyle.YYYY_MM_DD_HH_MM_SS);
                orderInfo.setOrderTime(orderTime);
                orderInfo.setOrderTransNum(Long.toString(msgId));
                orderInfo.setOrderPromotion("");
                orderInfo.setMobivendRequestId("");
                OrderInfoOperation orderInfoOperation = new OrderInfoOperation(this);
                orderInfoOperation.saveOrderInfo(orderInfo);
                //生成订单之后，通知门状态。
                notifyDoorStateValue(false);
                //发送订单号和支付方式代码
                Message msg = mHandler.obtainMessage();
                msg.what = 26;
                String orderInfoMsg = Long.toString(msgId) + "_" + OrderInfoDialog.getPayWayCode(58);
                msg.obj = orderInfoMsg;
                mHandler.sendMessage(msg);
            }
        }
    }

    private void postTakeOverRecordOperation(long msgId, String resultValue, String failCode) {
        if (TextUtils.isEmpty(resultValue)) {
            return;
        }
        String machineNum = FileUtil.getMachineNum();
        if (TextUtils.isEmpty(machineNum)) {
            return;
        }
        JSONObject resultMsg = new JSONObject();
        resultMsg.put("id", msgId);
        resultMsg.put("result", resultValue);
        if (failCode != null && !failCode.isEmpty()) {
            resultMsg.put("failCode", failCode);
        }
        Map<String, String> data = new HashMap<>();
        data.put("msg", resultMsg.toJSONString());
        OkHttpsUtil httpsUtil = new OkHttpsUtil();
        int specialHost = OkHttpsUtil.checkSpecialHost("update_takeover_record");
        httpsUtil.sendPostRequestWithAppHost(OkHttpsUtil.getCurUsedAppHostName(curHostFlag, specialHost),
                "update_takeover_record" + (curHostFlag == 3 ? ".do" : "") + "/" + machineNum,
                OkHttpsUtil.isStringBodyRequest(curHostFlag, "update_takeover_record"), data, null, new OkHttpsUtil.CallBack() {
            @Override
            public void onSuccess(String resultMsg) {
                logger.info("update takeover record success response = " + (resultMsg == null ? "null" : resultMsg));
            }

            @Override
            public void onFailure(String errorResult) {
                logger.info("update takeover record fail msg = " + (errorResult == null ? "null" : errorResult));
            }
        });
    }

    private void showToastDialog(Context context, String showValue) {
        if (tDialog == null) {
            tDialog = new ToastDialog(context, R.style.CardDialogTransparent, showValue);
            tDialog.show();
            tDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    //对话框关闭后释放对话框引用
                    dismissToastDialog();
                }
            });
        }
    }

    private void dismissToastDialog() {
        if (tDialog != null) {
            if (tDialog.isShowing()) {
                tDialog.dismiss();
            }
            tDialog = null;
        }
    }

}
