package com.nordatro.baixue.touch_bluesky;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.alibaba.fastjson.JSON;
import com.nordatro.baixue.touch_bluesky.fragment.AisleGoodsShowFragment;
import com.nordatro.baixue.touch_bluesky.fragment.GoodsListFragment;
import com.nordatro.baixue.touch_bluesky.mode.DownloadParam;
import com.nordatro.baixue.touch_bluesky.mode.EventMsg;
import com.nordatro.baixue.touch_bluesky.util.DateUtil;
import com.nordatro.baixue.touch_bluesky.util.EqualUtil;
import com.nordatro.baixue.touch_bluesky.util.FileDownloadUtil;
import com.nordatro.baixue.touch_bluesky.util.FileUtil;
import com.nordatro.baixue.touch_bluesky.view.OrderInfoDialog;
import com.nordatro.baixue.touch_bluesky.view.ScreenSaverDialog;
import com.nordatro.objectboxlib.table.AdBasicInfo;
import com.nordatro.objectboxlib.table.AdTacticsInfo;
import com.nordatro.objectboxlib.table.AisleConfigInfo;
import com.nordatro.objectboxlib.table.PromotionInfo;
import com.nordatro.objectboxlib.table.SaleControlInfo;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.TimerTask;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.slf4j.Logger;

/**
 * 主界面
 */
public class MainActivity extends AppCompatActivity implements View.OnClickListener{
    private static Logger logger;
    private MyHandler mHandler;
    private RelativeLayout backLayout;
    private LinearLayout infoLayout;
    private TextView cartNum, timeContent, temperatureContent;
    private ScreenSaverDialog sDialog;
    private SaleControlInfo curSaleControlInfo = null;
    private List<PromotionInfo> curPromotionList = null;
    private List<AisleConfigInfo> needSetAisleInfo;
    //下单延迟时间，单位毫秒
    private int ORDER_SEND_DELAY = 1200;
    //串口返回超时次数
    private int setTimeoutCount = 0;
    /**
     * 是否处在发送设置指令状态中
     * 0默认状态
     * 10表示正在设置货道
     */
    private int orderFlag = 0;
    //当前后台主机标识，默认为-1
    private int curHostFlag = -1;
    //已发送设置指令的货道数量
    private int setOrderCount;
    //是否付款，默认为false
    private boolean isPaid = false;
    //是否进入出货流程，默认为false
    private boolean enterShipmentProcess = false;
    //是否需要更新库存信息，默认为false
    private boolean isNeedSyncStockFromNet = false;
    //是否需要处理dex文件更新数据，默认为false
    private boolean isNeedDealDexDate = false;
    //是否需要更新商品信息。默认为false
    private boolean isNeedSyncAisleConfig = false;
    //是否开启购物车，默认为false
    private boolean isOpenCartFunction = false;
    //是否为12货道的拓展取货柜机
    private boolean isTwelveMode =false;
    //当前销售模式（0商品列表，2货道商品展示）
    private int flagSaleModeValue = 0;
    //翻页模式次数，-1为默认状态
    private int pageModeCount = -1;
    //当前所有广告的基础信息列表
    private List<AdBasicInfo> allAdBasicList;
    //当前存在需要下载的广告列表
    private List<DownloadParam> adDownloadList;
    //广告的文件名和md5值映射
    private Map<String, String> adMd5Map;
    //广告下载计数，默认为0
    private int downloadAdCount = 0;
    //当前不存在的广告列表
    private List<AdBasicInfo> noExistAdInfo;
    //当前使用的广告文件名列表
    private List<String> usingAdFile;
    //当前正在播放的屏保广告的位置（-1无效）
    private long curPlaySaverAdPosition = -1;
    //当前正在播放的屏保广告的路径
    private String curPlaySaverAdPath = "";
    //保存的当前通信板的轮询信息
    private String savedPollInfo = "";
    private AdTacticsInfo curTopAdTactics = null, preTopAdTactics = null;
    private AdTacticsInfo curBottomAdTactics = null, preBottomAdTactics = null;
    private AdTacticsInfo curScreenSaverAdTactics = null, preScreenSaverAdTactics = null;
    private List<AdTacticsInfo> topAdTacticsList, bottomAdTacticsList, screenSaverAdTacticsList;
    private List<String> topAdFilePathList, bottomAdFilePathList, screenSaverAdFilePathList;
    private AisleGoodsShowFragment fAisleGoods;
    private GoodsListFragment fGoodsList;
    private Fragment currFragment;
    private OrderInfoDialog oDialog;

    //自定义定时器对象
    private class AdTimerTask extends TimerTask {

        @Override
        public void run() {
            checkShowPageModeOperation();
        }
    }

    /**
     * 接收事件消息并进行处理
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMsg(EventMsg msg) {
        if (msg == null) {
            return;
        }
        String msgVariety = msg.getMsgVariety();
        String msgValue = msg.getMsgValue();
        int action = msg.getAction();
        if (TextUtils.isEmpty(msgVariety) || TextUtils.isEmpty(msgValue)) {
            return;
        }
        if (msgVariety.equals("event_ad_info_update")) {
            //广告信息更新
            mHandler.removeMessages(3);
            mHandler.removeMessages(4);
            mHandler.removeMessages(5);
            mHandler.removeMessages(13);
            mHandler.removeMessages(14);
            mHandler.removeMessages(15);
            curPlaySaverAdPosition = -1;
            curPlaySaverAdPath = "";
            pageModeCount = -1;
            if (sDialog != null) {
                if (sDialog.isShowing()) {
                    sDialog.dismiss();
                }
                sDialog = null;
            }
            mHandler.sendEmptyMessage(2);
        } else if (msgVariety.equals("event_sign_value")) {
            //显示网络信号
            showNetSign(msgValue);
        } else if (msgVariety.equals("event_check_sale_control_info_response")) {
            //销售控制信息返回
            if (msgValue.equals("null")) {
                curSaleControlInfo = null;
            } else {
                curSaleControlInfo = JSON.parseObject(msgValue, SaleControlInfo.class);
            }
            if (flagSaleModeValue == 2) {
                if (fAisleGoods != null) {
                    fAisleGoods.syncCurSaleControlInfo(curSaleControlInfo);
                }
            } else {
                if (fGoodsList != null) {
                    fGoodsList.syncCurSaleControlInfo(curSaleControlInfo);
                }
            }
        } else if (msgVariety.equals("event_check_promotion_info_response")) {
            //返回当前正在使用的促销活动信息（可能为空）
            logger.warn("cur used promotion = " + msgValue);
            if (msgValue.equals("null")) {
                curPromotionList = null;
            } else {
                curPromotionList = JSON.parseArray(msgValue, PromotionInfo.class);
            }
            if (fGoodsList != null) {
                fGoodsList.syncCurPromotionInfo(curPromotionList);
            }
        } else if (msgVariety.equals("event_serial_receive_data")) {
            //串口信息返回
            if (action == 0x76) {
                if (!msgValue.equals(savedPollInfo)) {
                    savedPollInfo = msgValue;
                    //处理轮询返回的信息
                    parseInputAisleNum(msgValue);
                    parseBalanceValue(msgValue);
                }
            }else if(action == 0x85){
                //检查找零状态
                if(fGoodsList!=null){
                    fGoodsList.checkCorrectChangeState(msgValue);
                }
            }
        } else if (msgVariety.equals("event_order_detail_dialog_time_count")) {
            //订单详情弹窗倒计时
            setBackContent(msgValue);
        } else if (msgVariety.equals("event_pay_state")) {
            //支付状态回调处理
            isPaid = msgValue.equals(String.format("%s", true));
        } else if (msgVariety.equals("event_ship_order")) {
            //出货流程
            dealShipOrderInfo(msgValue);
        } else if (msgVariety.equals("event_sync_stock_info")) {
            //接收到同步库存商品的通知
            //在出货流程中则先记录，否则立即执行
            if (!enterShipmentProcess) {
                mHandler.sendEmptyMessage(31);
            } else {
                isNeedSyncStockFromNet = true;
            }
        } else if (msgVariety.equals("event_update_dex")) {
            //dex文件更新通知
            if (msgValue.equals("start")) {
                if (!enterShipmentProcess) {
                    showDexOperationHint(true);
                } else {
                    isNeedDealDexDate = true;
                }
            } else {
                isNeedDealDexDate = false;
                showDexOperationHint(false);
            }
        } else if (msgVariety.equals("event_screen_shot")) {
            //截屏并上传
            final String url = msgValue.equals("empty") ? "" : msgValue;
            new Thread(new Runnable() {
                @Override
                public void run() {
                    String resultMsg = createScreenShot();
                    Message screenShotMessage = mHandler.obtainMessage();
                    screenShotMessage.what = 32;
                    screenShotMessage.obj = url + "@@@" + resultMsg;
                    mHandler.sendMessage(screenShotMessage);
                    Thread.currentThread().interrupt();
                }
            }).start();
        } else if (msgVariety.equals("event_goods_info_update")) {
            //商品信息更新
            if (enterShipmentProcess) {
                isNeedSyncAisleConfig = true;
            } else {
                if (oDialog == null || !oDialog.isShowing()) {
                    mHandler.sendEmptyMessage(33);
                }else{
                    isNeedSyncAisleConfig = true;
                }
            }
        } else if (msgVariety.equals("event_serial_receive_response")) {
            //通信板返回的应答
            mHandler.removeCallbacks(sendOrderRunnable);
            //处理货道设置应答
            if (msgValue.toLowerCase().equals("760076") && orderFlag == 10) {
                setOrderCount++;
                if (setOrderCount < needSetAisleInfo.size()) {
                    //判断是否全部设置完了，如果还没有完成就继续下一个货道的设置
                    setTimeoutCount = 0;
                    mHandler.removeCallbacks(sendOrderRunnable);
                    mHandler.postDelayed(sendOrderRunnable, ORDER_SEND_DELAY);
                } else {
                    orderFlag = 0;
                    showSetAisleHint(false);
                }
            }
        } else if (msgVariety.equals("event_stop_select_activity")) {
            stopActiveActivity(msgValue);
        } else if (msgVariety.equals("event_mode_button_click")) {
            //弹出输入密码数字框
            if (isPaid || enterShipmentProcess) {
                return;
            }
            Message message = mHandler.obtainMessage();
            message.what = 35;
            message.obj = "manager_mode";
            mHandler.sendMessage(message);
        } else if (msgVariety.equals("event_order_dismiss_state")) {
            //设置订单详情弹窗是否可点击外部关闭
            if (oDialog != null) {
                oDialog.setCanceledOnTouchOutside(!msgValue.equals(String.valueOf(true)));
            }
        } else if (msgVariety.equals("event_response_optional_feature")) {
            //解析通信板返回的可选功能
            dealResponseOptionalFeatureInfo(msgValue);
        } else if (msgVariety.equals("event_notify_host_name_change")) {
            //后台主机变更通知
            curHostFlag = FileUtil.getSavedBackendHostValue(this);
        } else if (msgVariety.equals("event_notify_backend_takeover_goods")) {
            //后台接管商品通知
            backendTakeoverGoodsOperation(msgValue);
        }
    }

    @Override
    public void onClick(View view) {
        int viewId = view.getId();
        if (viewId == R.id.back_layout) {
            logger.info("main back button click.");

            if (oDialog != null) {
                if (oDialog.isShowing()) {
                    oDialog.dismiss();
                }
                oDialog = null;
            }
            resolveBackEvent();
        } else if (viewId == R.id.cart_mode_layout) {
            String cart = cartNum.getText().toString().trim();
            if (TextUtils.isEmpty(cart) || Integer.parseInt(cart) <= 0) {
                //如果是空的则弹提示框，否则进入购物车界面
                showToastDialog(this, getString(R.string.no_multiple_order_hint));
            } else {
                switchToNextFragment("cart");
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    //自定义广播监听器
    class TimeTickBroadcastReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent == null) {
                return;
            }
            String action = intent.getAction();
            if (TextUtils.isEmpty(action)) {
                return;
            }
            if (action.equals(Intent.ACTION_TIME_TICK) && mHandler != null) {
                mHandler.sendEmptyMessage(19);
            }
        }
    }

    //继承自handler，用于处理handler消息
    class MyHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    //获取所有的广告配置数据
                    getAllAdConfig();
                    break;
                case 2:
                    //处理得到的广告数据
                    dealAdInfo();
                    break;
                case 3:
                    //开启顶部广告轮询事件
                    preTopAdTactics = curTopAdTactics;
                    curTopAdTactics = getCurrentAdTactics(topAdTacticsList);
                    removeMessages(3);
                    sendEmptyMessageDelayed(3, 60 * 1000);
                    if (preTopAdTactics != null && EqualUtil.checkAdTacticsEqual(curTopAdTactics, preTopAdTactics)) {
                        return;
                    }
                    topAdFilePathList = null;
                    sendEmptyMessage(10);
                    break;
                case 4:
                    //开启底部广告轮询事件
                    preBottomAdTactics = curBottomAdTactics;
                    curBottomAdTactics = getCurrentAdTactics(bottomAdTacticsList);
                    removeMessages(4);
                    sendEmptyMessageDelayed(4, 60 * 1000);
                    if (preBottomAdTactics != null && EqualUtil.checkAdTacticsEqual(curBottomAdTactics, preBottomAdTactics)) {
                        return;
                    }
                    bottomAdFilePathList = null;
                    sendEmptyMessage(11);
                    break;
                case 5:
                    //开启屏保界面的广告轮询事件
                    preScreenSaverAdTactics = curScreenSaverAdTactics;
                    curScreenSaverAdTactics = getCurrentAdTactics(screenSaverAdTacticsList);
                    removeMessages(5);
                    sendEmptyMessageDelayed(5, 60 * 1000);
                    if (preScreenSaverAdTactics != null && EqualUtil.checkAdTacticsEqual(curScreenSaverAdTactics, preScreenSaverAdTactics)) {
                        return;
                    }
                    screenSaverAdFilePathList = null;
                    sendEmptyMessage(12);
                    break;
                case 6:
                    //开启下载广告
                    if (adDownloadList != null && !adDownloadList.isEmpty()) {
                        downloadAdCount = 0;
                        downloadFile(adDownloadList);
                    }
                    break;
                case 7:
                    //计算文件md5值
                    calcFileMd5((String) msg.obj);
                    break;
                case 8:
                    //删除文件
                    String filename = (String) msg.obj;
                    if (!TextUtils.isEmpty(filename)) {
                        File file = new File(filename);
                        if (file.exists()) {
                            file.delete();
                        }
                    }
                    break;
                case 9:
                    //清理多余的本地视频广告文件
                    if (usingAdFile == null || usingAdFile.isEmpty()) {
                        //正在使用的广告列表为空，直接返回
                        return;
                    }
                    int currAdCount = 0;
                    if (noExistAdInfo != null && !noExistAdInfo.isEmpty()) {
                        for (int i = 0; i < noExistAdInfo.size(); i++) {
                            String path = FileDownloadUtil.getAdFileDir(noExistAdInfo.get(i).getAdName());
                            if (path.equals(FileDownloadUtil.ADVERTISEMENT_VIDEO_PATH)) {
                                currAdCount++;
                            }
                        }
                    }
                    logger.warn("localAd check : start" + "@@@" + "total local ad file number = " + currAdCount);
                    List<File> lastList = FileUtil.getFileListByTime(FileDownloadUtil.ADVERTISEMENT_VIDEO_PATH);
                    if (lastList != null) {
                        currAdCount += lastList.size();
                        if (currAdCount > 10) {
                            int delCount = currAdCount - 10;
                            for (int i = 0; delCount > 0 && i < lastList.size(); i++) {
                                logger.warn("localAd check : current ad count = " + delCount);
                                if (!usingAdFile.contains(lastList.get(i).getName())) {
                                    Message m = obtainMessage();
                                    m.what = 8;
                                    m.obj = FileDownloadUtil.ADVERTISEMENT_VIDEO_PATH + File.separator + lastList.get(i).getName();
                                    sendMessage(m);
                                    delCount--;
                                }
                            }
                        }
                    }
                    break;
                case 10:
                    topAdFilePathList = getAdLocalPath(curTopAdTactics, allAdBasicList);
                    break;
                case 11:
                    bottomAdFilePathList = getAdLocalPath(curBottomAdTactics, allAdBasicList);
                    break;
                case 12:
                    screenSaverAdFilePathList = getAdLocalPath(curScreenSaverAdTactics, allAdBasicList);
                    break;
                case 13:
                    playTopAd();
                    break;
                case 14:
                    playBottomAd();
                    break;
                case 15:
                    playScreenSaverAd();
                    break;
                case 16:
                    //会更新广告md5值
                    adDownloadList = new ArrayList<>();
                    if (noExistAdInfo != null && !noExistAdInfo.isEmpty()) {
                        adMd5Map = parseAdMd5Value(noExistAdInfo);
                        sendEmptyMessage(6);
                    }
                    break;
                case 17:
                    //显示主界面固定布局
                    showUI();
                    if (fGoodsList != null) {
                        fGoodsList.syncUI();
                    }
                    break;
                case 19:
                    //获取当前时间
                    if (timeContent != null) {
                        timeContent.setText(DateUtil.DateToString(new Date(), DateUtil.DateStyle.HH_MM));
                    }
                    if(temperatureContent!=null){
                        //显示温度信息
                        showTemperatureInfo();
                    }
                    break;
                case 20:
                    handleSwitchToNextFragment((Fragment) msg.obj);
                    break;
                case 21:
                    //处理显示商品列表或者货道商品列表逻辑
                    if (flagSaleModeValue == 2) {
                        //显示货道商品列表
                        if (fAisleGoods != null) {
                            fAisleGoods.updateAisleList(isTwelveMode,curHostFlag);
                        }
                    } else {
                        //显示商品列表
                        if (fGoodsList != null) {
                            fGoodsList.showGoodsList(isOpenCartFunction,isTwelveMode);
                        }
                    }
                    break;
                case 22:
                    checkNewOrder();
                    break;
                case 23:
                    showDetailOrderDialog();
                    break;
                case 24:
                    //跳转到商品列表界面
                    if (flagSaleModeValue == 0 && currFragment == fGoodsList) {
                        backLayout.setVisibility(View.GONE);
                        infoLayout.setVisibility(View.VISIBLE);
                    } else if (flagSaleModeValue == 2 && currFragment == fAisleGoods) {
                        backLayout.setVisibility(View.GONE);
                        infoLayout.setVisibility(View.VISIBLE);
                    }
                    if (flagSaleModeValue == 2) {
                        //跳转到货道商品界面
                        switchToNextFragment("aisle_goods_show");
                    } else {
                        //默认跳转到商品界面
                        switchToNextFragment("good_list");
                    }
                    break;
                case 25:
                    //检查输入的货道信息
                    checkInputAisleInfo((String) msg.obj);
                    break;
                case 26:
                    //解析出货订单信息
                    parseShipOrderInfo((String) msg.obj);
                    break;
                case 27:
                    //检查并处理暂存的数据
                    checkSaveTmpData();
                    break;
                case 28:
                    //接收到广告播放事件后的操作
                    controlAdState(msg.arg1 == 1);
                    break;
                case 29:
                    //改变当前选择的语言
                    changeSelectLanguage((String) msg.obj);
                    setResumeLanguageState(true);
                    break;
                case 30:
                    //恢复当前使用的语言
                    resumeSelectLanguage(getCurUsedLanguage());
                    break;
                case 31:
                    //执行网络获取库存信息操作
                    syncStockInfo();
                    break;
                case 32:
                    //执行上传截屏文件操作
                    postScreenShotFile((String) msg.obj);
                    break;
                case 33:
                    syncAisleInfo();
                    break;
                case 34:
                    //执行设置商品货道状态的操作
                    if (needSetAisleInfo != null && !needSetAisleInfo.isEmpty()) {
                        showSetAisleHint(true);
                        orderFlag = 10;
                        setOrderCount = 0;
                        setTimeoutCount = 0;
                        removeCallbacks(sendOrderRunnable);
                        post(sendOrderRunnable);
                    }
                    break;
                case 35:
                    showInputDialog((String) msg.obj);
                    break;
                case 36:
                    if (((String) msg.obj).equals("1234")) {
                        intoManagerModeOperation();
                    }
                    break;
                case 37:
                    getAdMd5ValueByNet((String) msg.obj);
                    break;
                case 38:
                    if(currFragment!=null && fGoodsList!=null && currFragment == fGoodsList){
                        //恢复翻页操作
                        fGoodsList.setAutoScrollState(true, -1);
                    }
                    setSalePageAdState(true);
                    break;
                default:
                    break;
            }
        }
    }


}
