package com.nordatro.baixue.touch_bluesky;

import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.nordatro.baixue.touch_bluesky.adapter.LanguageSelectAdapter;
import com.nordatro.baixue.touch_bluesky.awesomedialog.AwesomeDialog;
import com.nordatro.baixue.touch_bluesky.constant.LanguageConstant;
import com.nordatro.baixue.touch_bluesky.fragment.AisleGoodsShowFragment;
import com.nordatro.baixue.touch_bluesky.fragment.CartInfoFragment;
import com.nordatro.baixue.touch_bluesky.fragment.CombineFragment;
import com.nordatro.baixue.touch_bluesky.fragment.GoodsListFragment;
import com.nordatro.baixue.touch_bluesky.mode.BaseInfo;
import com.nordatro.baixue.touch_bluesky.mode.EventMsg;
import com.nordatro.baixue.touch_bluesky.mode.MergedGoodsInfo;
import com.nordatro.baixue.touch_bluesky.mode.OrderItemInfo;
import com.nordatro.baixue.touch_bluesky.mode.web.WebRemoteStockInfo;
import com.nordatro.baixue.touch_bluesky.util.FileUtil;
import com.nordatro.baixue.touch_bluesky.util.LanguageUtil;
import com.nordatro.baixue.touch_bluesky.util.MergeUtil;
import com.nordatro.baixue.touch_bluesky.util.OkHttpsUtil;
import com.nordatro.baixue.touch_bluesky.view.FullVideoView;
import com.nordatro.baixue.touch_bluesky.view.OrderInfoDialog;
import com.nordatro.baixue.touch_bluesky.view.ShipProcessDialog;
import com.nordatro.objectboxlib.operation.AisleConfigInfoOperation;
import com.nordatro.objectboxlib.table.AisleConfigInfo;
import com.nordatro.objectboxlib.table.PromotionInfo;
import com.nordatro.objectboxlib.table.SaleControlInfo;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.slf4j.Logger;

public class MainActivity extends AppCompatActivity implements View.OnClickListener {
    private static Logger logger;
    private TextView deviceHint;

    private int width,height;

    private GoodsListFragment fGoodsList;
    private CartInfoFragment fCart;
    private AisleGoodsShowFragment fAisleGoods;
    private CombineFragment fCombine;

    private FullVideoView topAdVideo;
    private FullVideoView bottomAdVideo;

    private LanguageSelectAdapter lAdapter;
    private RecyclerView languageSelect;

    private OrderInfoDialog oDialog;
    private ShipProcessDialog shipDialog;

    private MyHandler mHandler;

    private SaleControlInfo curSaleControlInfo = null;
    /**
     * Selects the server format. Host 3 uses camelCase parameters, a ".do" path suffix and a
     * numeric status, while hosts 1 and 2 use snake_case parameters and SUCCESS codes.
     */
    private int curHostFlag = -1;

    private boolean topAdFunctionState = false;
    private boolean bottomAdFunctionState = false;
    private boolean isTopVideoPause = false;
    private boolean isBottomVideoPause = false;
    private boolean isPaid = false;
    private boolean enterShipmentProcess = false;
    private boolean isSilencePlay = false;
    private boolean isNeedSyncStockFromNet = false;
    private boolean isNeedDealDexDate = false;
    private boolean isNeedSyncAisleConfig = false;
    private boolean isTwelveMode = false;
    private static boolean isLiftMultiVendMode;
    private boolean isSixNumShipMode = false;

    private int flagSaleModeValue = 0;
    private String curSelectLanguage = "";

    private String savedPollInfo = "";

    /**
     * Order ids waiting to ship, optionally followed by "#" and extra data. Index 0 is shipped
     * next.
     */
    private List<String> needShipmentOrder;

    /**
     * Only one ship dialog can exist at a time. While one is open, further calls are ignored and
     * their goods and order are dropped. The size uses integer division first, so a width of 1080
     * gives 1080/5*3 = 648 and a height of 1920 gives 384.
     */
    private void showShipProcessDialog(List<OrderItemInfo> shipGoods, String transId, String customPhone, boolean isPollShipment) {
        if(shipDialog == null){
            shipDialog = new ShipProcessDialog(this,R.style.CardDialog,
                    width/5*3,height/5,
                    shipGoods,transId,customPhone,
                    curSaleControlInfo,isPollShipment,
                    isTwelveMode,isLiftMultiVendMode,
                    isSixNumShipMode,curHostFlag);
            shipDialog.setCanceledOnTouchOutside(false);
            shipDialog.setOnGoodsItemUpdateListener(new ShipProcessDialog.OnGoodsItemUpdateListener() {
                @Override
                public void onGoodsItemUpdate(List<OrderItemInfo> goods, PromotionInfo promotionInfo) {
                    logger.warn("need update info = " + (goods != null ? JSON.toJSONString(goods) : "null") + "@@@promotion = " + (promotionInfo != null ? JSON.toJSONString(promotionInfo) : "null"));
                    itemGoodsUpdate(goods,promotionInfo);
                }
            });
            // Dismissing clears the dialog reference before the order is removed. This lets the
            // next queued order open a new dialog.
            shipDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    setResumeLanguageState(true);
                    shipDialog = null;
                    removeShipmentOrder(transId);
                    if(fGoodsList != null){
                        fGoodsList.removeAutoClearCartDelay(true);
                        fGoodsList.setAutoScrollState(true,-1L);
                    }
                    if(fAisleGoods != null){
                        fAisleGoods.removeAutoClearCartDelay(true);
                    }
                }
            });
            shipDialog.show();
        }
    }

    /**
     * Stored entries are either a plain order id or "id#suffix". Only the part before '#' is
     * compared, and only the first match is removed.
     */
    private void removeShipmentOrder(String curOrder){
        if(needShipmentOrder != null && needShipmentOrder.size() > 0 && !TextUtils.isEmpty(curOrder)){
            for(int i = 0;i < needShipmentOrder.size();i++){
                String storeOrder = needShipmentOrder.get(i);
                if(storeOrder.contains("#")){
                    if(curOrder.equals(storeOrder.split("#")[0])){
                        needShipmentOrder.remove(i);
                        break;
                    }
                } else {
                    if(storeOrder.equals(curOrder)){
                        needShipmentOrder.remove(i);
                        break;
                    }
                }
            }
        }

        // Message 27 is sent every time, even when nothing was removed or curOrder is empty.
        mHandler.sendEmptyMessage(27);
    }

    /**
     * Queued orders are handled one at a time, oldest first. Only once the queue is empty are the
     * payment and shipment flags reset and the syncs that were put off during shipment run.
     */
    private void checkSaveTmpData() {
        if(oDialog != null){
            if(oDialog.isShowing()){
                oDialog.dismiss();
            }
            oDialog = null;
        }
        if(needShipmentOrder != null && needShipmentOrder.size() > 0){
            String curOrder = needShipmentOrder.get(0);
            Message msg = mHandler.obtainMessage();
            msg.what = 26;
            msg.obj = curOrder;
            mHandler.sendMessage(msg);
        } else {
            enterShipmentProcess = false;
            isPaid = false;
            setScreenSaverState(true);

            Message msg = mHandler.obtainMessage();
            msg.what = 28;
            msg.arg1 = 1;
            mHandler.sendMessage(msg);

            // Each deferred flag is cleared before its work is queued, so one ship cycle triggers
            // that work only once.
            if(isNeedSyncStockFromNet){
                isNeedSyncStockFromNet = false;
                mHandler.sendEmptyMessage(31);
            }
            if(isNeedDealDexDate){
                isNeedDealDexDate = false;
                showDexOperationHint(true);
            }
            if(isNeedSyncAisleConfig){
                isNeedSyncAisleConfig = false;
                logger.warn("sync aisle config : ship finish");
                mHandler.sendEmptyMessage(33);
            }

            notifyDoorStateValue(true);
        }
    }

    /**
     * isStop true mutes the ads and restarts only the videos this method had paused. False
     * restores volume and pauses visible playing videos, recording that they were paused here.
     * Videos paused elsewhere are never restarted.
     */
    private void controlAdState(boolean isStop) {
        isSilencePlay = isStop;
        if(topAdFunctionState){
            topAdVideo.setVideoVolume(isSilencePlay ? 0f: 1f);
            if(isSilencePlay){
                if(topAdVideo.getVisibility() == View.VISIBLE && isTopVideoPause){
                    topAdVideo.start();
                    isTopVideoPause = false;
                }
            } else {
                if(topAdVideo.getVisibility() == View.VISIBLE && topAdVideo.isPlaying()){
                    topAdVideo.pause();
                    isTopVideoPause = true;
                }
            }
        }
        if(bottomAdFunctionState){
            bottomAdVideo.setVideoVolume(!isSilencePlay ? 1f : 0f);
            if(isSilencePlay){
                if(bottomAdVideo.getVisibility() == View.VISIBLE && isBottomVideoPause){
                    bottomAdVideo.start();
                    isBottomVideoPause = false;
                }
            } else {
                if(bottomAdVideo.getVisibility() == View.VISIBLE && bottomAdVideo.isPlaying()){
                    bottomAdVideo.pause();
                    isBottomVideoPause = true;
                }
            }
        }
    }

    private void itemGoodsUpdate(List<OrderItemInfo> updateGoods, PromotionInfo promotionInfo) {
        if(updateGoods != null && updateGoods.size() > 0){
            // In sale mode 2 the aisle view takes the full order items. Every other mode takes
            // only goods codes.
            if (flagSaleModeValue == 2) {
                if(fAisleGoods != null){
                    fAisleGoods.updateItemGoods(updateGoods);
                }
            } else {
                List<String> goodsList = getShipGoodsList(updateGoods,promotionInfo != null ? promotionInfo.getPromotionGoods() : "");
                if(goodsList != null && goodsList.size() > 0){
                    if(fGoodsList != null){
                        fGoodsList.updateItemGoods(goodsList);
                    }
                }
            }
        }
    }

    /**
     * Returns null when there are no goods. Item goods codes are added without duplicates, but
     * promotion codes separated by '@' are appended as they are. For example, items A, A, B with
     * promotion "B@C" give [A, B, B, C].
     */
    private List<String> getShipGoodsList(List<OrderItemInfo> updateGoods,String promotionGoods) {
        List<String> goodsList = null;
        if(updateGoods != null && updateGoods.size() > 0){
            goodsList = new ArrayList<>();
            for(int i = 0;i < updateGoods.size();i++){
                if(!goodsList.contains(updateGoods.get(i).getGoodsCode())){
                    goodsList.add(updateGoods.get(i).getGoodsCode());
                }
            }
            // An empty promotion string or "all" adds no extra codes.
            if(!TextUtils.isEmpty(promotionGoods) && !promotionGoods.equals("all")){
                String[] goods = promotionGoods.split("@");
                List<String> promoGoodsList = new ArrayList<>();
                Collections.addAll(promoGoodsList, goods);
                goodsList.addAll(promoGoodsList);
            }
        }
        return goodsList;
    }

    /**
     * Empty codes and the language already in use are ignored, so the locale update and fragment
     * syncs run only on a real change.
     */
    private void changeSelectLanguage(String language){
        if(!TextUtils.isEmpty(language)){
            if(!language.equals(curSelectLanguage)){
                LanguageUtil.updateApplicationLocale(this,language);
                curSelectLanguage = language;
                deviceHint.setText(getString(R.string.device_id_hint));
                if(fGoodsList != null){
                    fGoodsList.syncLanguage();
                }
                if(fCombine != null){
                    fCombine.syncLanguage();
                }
                if(fCart != null){
                    fCart.syncLanguage();
                }
                // Cleared so that poll info built in the previous language is not reused.
                savedPollInfo = "";
            }
        }
    }

    /**
     * The argument is only compared with the locally set language. The language actually applied
     * is always the local setting.
     */
    private void resumeSelectLanguage(String languageCode) {
        if(!TextUtils.isEmpty(languageCode) && (!languageCode.equals(LanguageUtil.getLocalSetLanguage(this)))){
            String languageStr = LanguageUtil.getLocalSetLanguage(this);
            changeSelectLanguage(languageStr);
            if(lAdapter != null){
                lAdapter.updateSelectLanguage(languageStr);
            }
            //region 获取目前使用中的语言选择信息
            List<String> languageSelectInfo = new ArrayList<>();
            String configInfo = FileUtil.getConsumerLanguageSelectInfo(this);
            if(!TextUtils.isEmpty(configInfo)){
                languageSelectInfo = JSON.parseArray(configInfo,String.class);
            } else {
                if(LanguageUtil.supportAllLanguages != null && LanguageUtil.supportAllLanguages.size() > 0){
                    for(Map.Entry<String, ?> language : LanguageUtil.supportAllLanguages.entrySet()){
                        if(language != null){
                            languageSelectInfo.add(language.getKey());
                        }
                    }
                }
            }
            if(languageSelectInfo != null && languageSelectInfo.contains(languageStr)){
                if(languageSelect != null){
                    languageSelect.scrollToPosition(languageSelectInfo.indexOf(languageStr));
                }
            }
            //endregion
        }
        // Poll info is cleared even when the language did not change.
        savedPollInfo = "";
    }

    private String getCurUsedLanguage() {
        Locale languageLocale = null;
        // From API 24 the first entry of the locale list is used. toString gives a form like
        // "en_US", and English is the fallback when no locale is available.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.N){
            languageLocale = this.getResources().getConfiguration().getLocales().get(0);
        } else {
            languageLocale = this.getResources().getConfiguration().locale;
        }
        return languageLocale == null ? LanguageConstant.ENGLISH : languageLocale.toString();
    }

    private void syncStockInfo() {
        Map<String,String> params = new HashMap<>();
        if(curHostFlag == 3){
            params.put("machineNum", FileUtil.getMachineNum());
        } else {
            params.put("machine_num", FileUtil.getMachineNum());
        }
        new OkHttpsUtil().sendPostRequestWithAppHost(OkHttpsUtil.getCurUsedAppHostName(curHostFlag,OkHttpsUtil.checkSpecialHost("query_aisle_state")),
                OkHttpsUtil.dealSpecialUrl(curHostFlag,"query_aisle_state") + (curHostFlag == 3 ? ".do" : ""),
                OkHttpsUtil.isStringBodyRequest(curHostFlag,"query_aisle_state"),
                params, null, new OkHttpsUtil.CallBack() {
            @Override
            public void onSuccess(String response) {
                logger.warn("sync_stock success response = " + (!TextUtils.isEmpty(response) ? response : "null"));
                if(!TextUtils.isEmpty(response)){
                    // A body containing "<html" is ignored so that an HTML page is never parsed as
                    // stock JSON.
                    if(!response.contains("<html")){
                        String stockInfo = parseQueryAisleStockDetailInfo(curHostFlag,response);
                        if(!TextUtils.isEmpty(stockInfo)){
                            List<WebRemoteStockInfo> stockInfoList = JSON.parseArray(stockInfo,WebRemoteStockInfo.class);
                            if(stockInfoList != null && stockInfoList.size() > 0){
                                saveNewStockInfo(stockInfoList);
                                // Message 21 is sent only after a non-empty stock list has been
                                // saved.
                                mHandler.sendEmptyMessage(21);
                            }
                        }
                    }
                }
            }

            @Override
            public void onFailure(String errorMsg) {
                logger.warn("sync_stock fail msg = " + (!TextUtils.isEmpty(errorMsg) ? errorMsg : "null"));
            }
        });
    }

    /**
     * Returns "" rather than null on any failure, and for any host flag other than 1, 2 or 3.
     */
    public static String parseQueryAisleStockDetailInfo(int hostFlag,String curStr){
        String stockInfo = "";
        if(TextUtils.isEmpty(curStr)){
            return stockInfo;
        }
        // Host 3 reports success as status 1000.
        if(hostFlag == 3){
            JSONObject allInfo = JSON.parseObject(curStr);
            if (allInfo != null){
                if(allInfo.getLongValue("status") == 1000){
                    stockInfo = allInfo.getString("data");
                }
            }
        } else if (hostFlag == 2 || hostFlag == 1) {
            BaseInfo jsonResponse = JSON.parseObject(curStr, BaseInfo.class);
            if(jsonResponse != null){
                // Hosts 1 and 2 need both return_code and result_code to be SUCCESS.
                if(jsonResponse.getReturn_code().equals("SUCCESS") && jsonResponse.getResult_code().equals("SUCCESS")){
                    stockInfo = jsonResponse.getData();
                }
            }
        }
        return stockInfo;
    }

    private void saveNewStockInfo(List<WebRemoteStockInfo> stocks) {
        //更新本地状态
        if(stocks != null && stocks.size() > 0){
            Map<String,WebRemoteStockInfo> targetStocks = new HashMap<>();
            for(int i = 0;i < stocks.size();i++){
                // If an aisle number appears more than once, the later entry replaces the earlier
                // one.
                targetStocks.put(stocks.get(i).getAisleNum(),stocks.get(i));
            }
            AisleConfigInfoOperation aisleOperation = new AisleConfigInfoOperation(MainActivity.this);
            List<AisleConfigInfo> aisleConfigs = aisleOperation.queryAllAisleConfigInfo();
            if(aisleConfigs != null && aisleConfigs.size() > 0){
                for(int i = 0;i < aisleConfigs.size();i++){
                    AisleConfigInfo curConfig = aisleConfigs.get(i);
                    if(targetStocks.containsKey(curConfig.getAisleNum())){
                        WebRemoteStockInfo webStock = targetStocks.get(curConfig.getAisleNum());
                        // Stock is applied only when the remote goods number equals the local
                        // goods code read as a long, so local goods codes must be numeric. Aisles
                        // with no match keep their current stock.
                        if(webStock != null && webStock.getGoodsNum() == Long.parseLong(curConfig.getGoodsCode())){
                            // intValue drops any fraction, so a stock of 5.9 is saved as 5.
                            BigDecimal bd = new BigDecimal(webStock.getStock());
                            curConfig.setAisleRepertory(bd.intValue());
                            // An aisle counts as full only when its stock equals its capacity
                            // exactly.
                            curConfig.setFillState(curConfig.getAisleRepertory() == curConfig.getAisleCapacity());
                            aisleConfigs.set(i,curConfig);
                        }
                    }
                }
                // Every aisle is written back, including those whose stock did not change.
                aisleOperation.saveAllAisleConfigInfo(aisleConfigs);

                saveNewSortGoods(aisleConfigs);
            }
        }
    }

    /**
     * Keeps the order saved earlier: goods found in both lists stay where they were, new goods go
     * to the end, and saved goods no longer present are dropped. For example, saved [B, A] with
     * merged [A, B, C] gives [B, A, C].
     */
    private void saveNewSortGoods(List<AisleConfigInfo> allAisles) {
        if(allAisles != null && allAisles.size() > 0){
            SharedPreferences sharedPreferences = getSharedPreferences("sp_sort_goods_merged", 0);
            SharedPreferences.Editor editor = sharedPreferences.edit();

            String listInfo = sharedPreferences.getString("keys_goods_info", "");
            if (!TextUtils.isEmpty(listInfo)) {
                List<MergedGoodsInfo> parseList = JSON.parseArray(listInfo, MergedGoodsInfo.class);
                if (parseList != null && parseList.size() > 0) {
                    List<MergedGoodsInfo> goodsSort = MergeUtil.mergeGoods(allAisles);
                    if (goodsSort != null && goodsSort.size() > 0) {
                        List<MergedGoodsInfo> resultList = new ArrayList<>();
                        for (int i = 0; i < parseList.size(); i++) {
                            MergedGoodsInfo mergedTmp = parseList.get(i);
                            for (int j = 0; j < goodsSort.size(); j++) {
                                if (goodsSort.get(j).getGoodsCode().equals(mergedTmp.getGoodsCode())) {
                                    resultList.add(goodsSort.get(j));
                                    goodsSort.remove(j);
                                    break;
                                }
                            }
                        }
                        if (goodsSort.size() > 0) {
                            resultList.addAll(goodsSort);
                        }
                        editor.putString("keys_goods_info", JSON.toJSONString(resultList));
                        editor.apply();
                    } else {
                        editor.apply();
                    }
                } else {
                    List<MergedGoodsInfo> resultInfo = MergeUtil.mergeGoods(allAisles);
                    editor.putString("keys_goods_info", JSON.toJSONString(resultInfo));
                    editor.apply();
                }
            } else {
                List<MergedGoodsInfo> resultInfo = MergeUtil.mergeGoods(allAisles);
                editor.putString("keys_goods_info", JSON.toJSONString(resultInfo));
                editor.apply();
            }
        }
    }

    private AwesomeDialog aDialog;
    /**
     * The dialog is created only once, but every call with isShow true posts the dex event again.
     */
    private void showDexOperationHint(boolean isShow) {
        if(isShow){
            if(aDialog == null){
                aDialog = new AwesomeDialog(MainActivity.this,5);
                aDialog.setCanceledOnTouchOutside(false);
                aDialog.setTitleText(getString(R.string.dex_sync_hint));
                aDialog.show();
                aDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        aDialog = null;
                    }
                });
            }
            //执行dex数据开始处理
            EventMsg eventMsg = new EventMsg();
            eventMsg.setMsgVariety("event_deal_dex_data");
            eventMsg.setMsgValue("deal_dex");
            EventBus.getDefault().post(eventMsg);
        } else {
            if(aDialog != null){
                if(aDialog.isShowing()){
                    aDialog.dismiss();
                }
                aDialog = null;
            }
        }
    }

}
