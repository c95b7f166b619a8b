package com.nordatro.baixue.touch_bluesky;

import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import com.alibaba.fastjson.JSON;
import com.nordatro.baixue.touch_bluesky.awesomedialog.AwesomeDialog;
import com.nordatro.baixue.touch_bluesky.mode.BaseInfo;
import com.nordatro.baixue.touch_bluesky.mode.EventMsg;
import com.nordatro.baixue.touch_bluesky.mode.web.WebGoodsInfo;
import com.nordatro.baixue.touch_bluesky.util.BitmapUtil;
import com.nordatro.baixue.touch_bluesky.util.DateUtil;
import com.nordatro.baixue.touch_bluesky.util.FileUtil;
import com.nordatro.baixue.touch_bluesky.util.ImageUtil;
import com.nordatro.baixue.touch_bluesky.util.Md5Util;
import com.nordatro.baixue.touch_bluesky.util.OkHttpsUtil;
import com.nordatro.baixue.touch_bluesky.util.ScreenUtil;
import com.nordatro.baixue.touch_bluesky.view.FullVideoView;
import com.nordatro.baixue.touch_bluesky.view.InputValueDialog;
import com.nordatro.baixue.touch_bluesky.view.ScreenSaverDialog;
import com.nordatro.objectboxlib.operation.AisleConfigInfoOperation;
import com.nordatro.objectboxlib.operation.AisleStateInfoOperation;
import com.nordatro.objectboxlib.table.AisleConfigInfo;
import com.nordatro.objectboxlib.table.AisleStateInfo;

import java.io.File;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.slf4j.Logger;

/**
 * This activity captures screenshots around the top and bottom ad areas, syncs the aisle
 * configuration from the server into the local tables, and shows the PIN and hint dialogs.
 */
public class MainActivity extends AppCompatActivity implements View.OnClickListener {
    private static Logger logger;

    private int curHostFlag = -1;

    private FullVideoView topAdVideo, bottomAdVideo;

    private boolean topAdFunctionState = false, bottomAdFunctionState = false;
    private String curTopAdPlayFilePath = "", curBottomAdPlayFilePath = "";
    private AwesomeDialog aDialog;
    private InputValueDialog iDialog;
    private ScreenSaverDialog sDialog;

    private MyHandler mHandler;

    private int setOrderCount;

    private List<AisleConfigInfo> needSetAisleInfo;

    private int width, height;

    /**
     * use the screen refresh image to generate a screen shot file
     *
     * @return the file path
     */
    private String createScreenShot() {
        // The top ad band is 16:9 to the screen width and the bottom band is 7/32 of the height,
        // both floored by integer division. For example, 1080x1920 gives adHeight 607 and
        // videoAdHeight 420 (1920/32 = 60, times 7).
        int adHeight = width * 9 / 16, videoAdHeight = (height / 32) * 7;

        Bitmap topImageBitmap, bottomImageBitmap;

        MediaMetadataRetriever topMedia = new MediaMetadataRetriever(),
                bottomMedia = new MediaMetadataRetriever();
        Bitmap result;

        if (topAdFunctionState && bottomAdFunctionState) { // 都有广告
            // The middle band is whatever lies between the two ad bands. For example, 1920 - 607 -
            // 420 = 893.
            int timeLong = height - adHeight - videoAdHeight;

            if (topAdVideo != null && topAdVideo.getVisibility() == View.VISIBLE) {
                if (curTopAdPlayFilePath != null) {
                    topMedia.setDataSource(curTopAdPlayFilePath);
                    // A playing video is read from its file at the current play position instead
                    // of being cut from the window capture. getCurrentPosition is in milliseconds
                    // and getFrameAtTime takes microseconds, hence the factor 1000.
                    Bitmap frameBitmap = topMedia.getFrameAtTime(topAdVideo.getCurrentPosition() * 1000, MediaMetadataRetriever.OPTION_CLOSEST);
                    // If no frame can be decoded, the band falls back to FileUtil.takeScreenShot
                    // and is not zoomed to the band size.
                    topImageBitmap = frameBitmap != null ? ImageUtil.zoomImage(frameBitmap, width, adHeight)
                            : FileUtil.takeScreenShot(this);
                } else {
                    topImageBitmap = null;
                }
            } else {
                // With no visible video, this band is cut from the captured window at the top,
                // 0..adHeight.
                Bitmap screenBitmap = getImageShot();
                topImageBitmap = screenBitmap != null ? Bitmap.createBitmap(screenBitmap, 0, 0, width, adHeight) : null;
            }

            if (bottomAdVideo != null && bottomAdVideo.getVisibility() == View.VISIBLE) {
                if (curBottomAdPlayFilePath != null) {
                    bottomMedia.setDataSource(curBottomAdPlayFilePath);
                    Bitmap frameBitmap = bottomMedia.getFrameAtTime(bottomAdVideo.getCurrentPosition() * 1000, MediaMetadataRetriever.OPTION_CLOSEST);
                    bottomImageBitmap = frameBitmap != null ? ImageUtil.zoomImage(frameBitmap, width, videoAdHeight)
                            : FileUtil.takeScreenShot(this);
                } else {
                    bottomImageBitmap = null;
                }
            } else {
                Bitmap screenBitmap = getImageShot();
                bottomImageBitmap = screenBitmap != null
                        ? Bitmap.createBitmap(screenBitmap, 0, height - videoAdHeight, width, videoAdHeight) : null;
            }

            // Every band takes a fresh window capture, so one screenshot may capture the window up
            // to three times.
            Bitmap midScreenBitmap = getImageShot();
            Bitmap midImageBitmap = midScreenBitmap != null
                    ? Bitmap.createBitmap(midScreenBitmap, 0, adHeight, width, timeLong) : null;

            // The bands are stacked top, middle, bottom, so the merged image matches the on-screen
            // order.
            result = BitmapUtil.mergeBitmap_TB(BitmapUtil.mergeBitmap_TB(topImageBitmap, midImageBitmap, true),
                    bottomImageBitmap, true);

        } else if (!topAdFunctionState && bottomAdFunctionState) { // 只有底部广告
            int timeLong = height - videoAdHeight;

            if (bottomAdVideo != null && bottomAdVideo.getVisibility() == View.VISIBLE) {
                if (curBottomAdPlayFilePath != null) {
                    bottomMedia.setDataSource(curBottomAdPlayFilePath);
                    Bitmap frameBitmap = bottomMedia.getFrameAtTime(bottomAdVideo.getCurrentPosition() * 1000, MediaMetadataRetriever.OPTION_CLOSEST);
                    bottomImageBitmap = frameBitmap != null ? ImageUtil.zoomImage(frameBitmap, width, videoAdHeight)
                            : FileUtil.takeScreenShot(this);
                } else {
                    bottomImageBitmap = null;
                }
            } else {
                Bitmap screenBitmap = getImageShot();
                bottomImageBitmap = screenBitmap != null
                        ? Bitmap.createBitmap(screenBitmap, 0, height - videoAdHeight, width, videoAdHeight) : null;
            }

            Bitmap midScreenBitmap = getImageShot();
            Bitmap midImageBitmap = midScreenBitmap != null
                    ? Bitmap.createBitmap(midScreenBitmap, 0, 0, width, timeLong) : null;

            result = BitmapUtil.mergeBitmap_TB(midImageBitmap, bottomImageBitmap, true);

        } else if (topAdFunctionState && !bottomAdFunctionState) { // 只有顶部广告
            int timeLong = height - adHeight;

            if (topAdVideo != null && topAdVideo.getVisibility() == View.VISIBLE) {
                if (curTopAdPlayFilePath != null) {
                    topMedia.setDataSource(curTopAdPlayFilePath);
                    Bitmap frameBitmap = topMedia.getFrameAtTime(topAdVideo.getCurrentPosition() * 1000, MediaMetadataRetriever.OPTION_CLOSEST);
                    topImageBitmap = frameBitmap != null ? ImageUtil.zoomImage(frameBitmap, width, adHeight)
                            : FileUtil.takeScreenShot(this);
                } else {
                    topImageBitmap = null;
                }
            } else {
                Bitmap screenBitmap = getImageShot();
                topImageBitmap = screenBitmap != null ? Bitmap.createBitmap(screenBitmap, 0, 0, width, adHeight) : null;
            }

            Bitmap midScreenBitmap = getImageShot();
            Bitmap midImageBitmap = midScreenBitmap != null
                    ? Bitmap.createBitmap(midScreenBitmap, 0, adHeight, width, timeLong) : null;

            result = BitmapUtil.mergeBitmap_TB(topImageBitmap, midImageBitmap, true);
        } else { // 都没有广告
            int timeLong = height;

            Bitmap screenBitmap = getImageShot();
            result = screenBitmap != null ? Bitmap.createBitmap(screenBitmap, 0, 0, width, timeLong) : null;
        }

        // An empty path means nothing was captured, and no file is written.
        if (result == null)
            return "";

        // The file name has one-second resolution, so two shots in the same second share one path.
        String screenShotCompletePath = FileUtil.SCREEN_SHOT_PATH + File.separator + DateUtil.DateToString
                (new Date(), DateUtil.DateStyle.YYYYMMDDHHMMSS) + ".png";
        FileUtil.saveScreenShot(this, result, FileUtil.SCREEN_SHOT_PATH, screenShotCompletePath);
        return screenShotCompletePath;
    }

    /**
     * intercept the current screen and set it as an image
     *
     * @return image
     */
    private Bitmap getImageShot() {
        View view = getWindow().getDecorView();
        view.setDrawingCacheEnabled(true);
        view.buildDrawingCache();
        Bitmap bitmap = view.getDrawingCache();
        ScreenUtil screenUtil = new ScreenUtil(this);
        // The copy is made before destroyDrawingCache, because the cache bitmap is no longer used
        // after that. The copy is cropped to the ScreenUtil size.
        bitmap = Bitmap.createBitmap(bitmap, 0, 0, screenUtil.getWidth(), screenUtil.getHeight());
        view.destroyDrawingCache();
        return bitmap;
    }

    /**
     * post screen shot file to web
     *
     * @param parameter string
     */
    private void postScreenShotFile(String parameter) {
        // The parameter must hold two parts joined by "@@@". Only the first two pieces of the
        // split are used.
        if (TextUtils.isEmpty(parameter) || !parameter.contains("@@@"))
            return;

        String[] array = parameter.split("@@@");

        OkHttpsUtil util = new OkHttpsUtil();

        util.sendFileWithForm(array[0], array[1], new OkHttpsUtil.CallBack() {
            @Override
            public void onSuccess(String result) {
                logger.warn("post file success = " + (TextUtils.isEmpty(result) ? "null" : result));
            }

            @Override
            public void onFailure(String result) {
                logger.warn("post file fail = " + (TextUtils.isEmpty(result) ? "null" : result));
            }
        });
    }

    /**
     * get aisle config info from web server
     */
    private void syncAisleInfo() {
        // Without a machine number, no request is sent.
        if (TextUtils.isEmpty(FileUtil.getMachineNum()))
            return;

        Map<String, String> parameterMap = new HashMap<>();

        parameterMap.put("machine_num", FileUtil.getMachineNum());

        // The sign is built from the key and value arrays, taken in the same order.
        String sign = Md5Util.getSignWithArray(new String[]{"machine_num"}, new String[]{FileUtil.getMachineNum()});

        parameterMap.put("sign", sign);

        OkHttpsUtil util = new OkHttpsUtil();

        util.sendPostRequest(OkHttpsUtil.getCurUsedMainHostName(curHostFlag), "aisleConfig", parameterMap, new OkHttpsUtil.CallBack() {
            @Override
            public void onSuccess(String result) {
                logger.warn("aisleConfig = " + (TextUtils.isEmpty(result) ? "null" : result));

                // An HTML body is treated as an error page and ignored.
                if (TextUtils.isEmpty(result) || result.contains("<html"))
                    return;

                BaseInfo base = JSON.parseObject(result, BaseInfo.class);

                // The data is applied only when both return_code and result_code are "SUCCESS" and
                // data is not empty.
                if (base != null && base.getReturn_code().equals("SUCCESS")
                        && base.getResult_code().equals("SUCCESS") && !TextUtils.isEmpty(base.getData())) {
                    List<WebGoodsInfo> webGoodsList = JSON.parseArray(base.getData(), WebGoodsInfo.class);

                    if (webGoodsList != null && webGoodsList.size() > 0) {
                        List<AisleConfigInfo> aisleConfigInfoList = new ArrayList<>();
                        AisleConfigInfo aisleConfigInfo;
                        for (int i = 0; i < webGoodsList.size(); i++) {
                            WebGoodsInfo goods = webGoodsList.get(i);
                            aisleConfigInfo = new AisleConfigInfo();
                            // Numeric fields are parsed directly. A non-numeric value throws
                            // NumberFormatException, which nothing here catches, so the whole sync
                            // for this response stops.
                            aisleConfigInfo.setAisleCapacity(!TextUtils.isEmpty(goods.getDuct_count()) ? Integer.parseInt(goods.getDuct_count()) : 0);
                            aisleConfigInfo.setAisleIsForbid(!TextUtils.isEmpty(goods.getDuct_code()) ? Integer.parseInt(goods.getDuct_code()) : 0);
                            aisleConfigInfo.setAisleNum(goods.getDuct_num());
                            // Prices are rounded half-up to two places. For example, "3.455"
                            // becomes 3.46. This keeps the exact double comparison in
                            // saveCurrentAisleInfo stable.
                            aisleConfigInfo.setAislePrice(!TextUtils.isEmpty(goods.getDuct_price()) ? new BigDecimal(goods.getDuct_price()).setScale
                                    (2, RoundingMode.HALF_UP).doubleValue() : 0.0);
                            // Stock starts at 0 here and is carried over in saveCurrentAisleInfo
                            // when the aisle and goods are unchanged.
                            aisleConfigInfo.setAisleRepertory(0);
                            aisleConfigInfo.setFillState(false);
                            aisleConfigInfo.setAisleThreshold(1);
                            aisleConfigInfo.setMotorNum(0);
                            aisleConfigInfo.setAisleVariety(0);
                            // The cabinet number is the first character of the aisle number read
                            // as a hex digit. For example, "105" gives 1.
                            aisleConfigInfo.setCabinetNum(Long.parseLong(goods.getDuct_num().substring(0, 1), 16));
                            aisleConfigInfo.setGoodsCode(goods.getGoods_code());
                            aisleConfigInfo.setGoodsDescribe(goods.getGoods_info());
                            aisleConfigInfo.setGoodsImageNetPath(goods.getGoods_add());
                            aisleConfigInfo.setGoodsName(goods.getGoods_name());
                            aisleConfigInfo.setGoodsPriority(goods.getGoods_priority());
                            aisleConfigInfo.setGoodsSpecification(goods.getGoods_norms());
                            aisleConfigInfo.setGoodsVariety(goods.getGoods_category());
                            aisleConfigInfo.setDisableTime(!TextUtils.isEmpty(goods.getExpiry_date()) ? goods.getExpiry_date() : "");
                            aisleConfigInfo.setAgeLimit(!TextUtils.isEmpty(goods.getAge_limit()) ? new BigDecimal(goods.getAge_limit()).intValue() : 0);
                            // The id is the whole aisle number read as hex. For example, "105"
                            // gives 0x105 = 261.
                            long id = Long.parseLong(goods.getDuct_num(), 16);
                            // Ids below 1 are raised to 1, so "000" and "001" both end up with id
                            // 1.
                            if (id < 1)
                                id = 1;
                            aisleConfigInfo.setId(id);
                            aisleConfigInfoList.add(aisleConfigInfo);
                        }
                        saveCurrentAisleInfo(aisleConfigInfoList);
                    }
                }
            }

            @Override
            public void onFailure(String result) {
                logger.error("ductConfig_error = " + result);
            }
        });
    }

    /**
     * save aisle config info to data table
     *
     * @param aisleConfigInfoList aisle config info
     */
    private void saveCurrentAisleInfo(List<AisleConfigInfo> aisleConfigInfoList) {
        // An empty or null list leaves the stored table and the state table untouched.
        if (aisleConfigInfoList != null && aisleConfigInfoList.size() > 0) {
            AisleConfigInfoOperation operation = new AisleConfigInfoOperation(this);
            List<AisleConfigInfo> oldAisleConfigInfoList = operation.queryAllAisleConfigInfo();
            // Stock and disable time are kept only when both the aisle number and the goods code
            // match an old record. Changed goods keep stock 0. The fill state is true only when
            // stock equals capacity.
            if (oldAisleConfigInfoList != null && oldAisleConfigInfoList.size() > 0) { // sync operation
                for (int i = 0; i < aisleConfigInfoList.size(); i++) {
                    AisleConfigInfo aisleConfigInfo = aisleConfigInfoList.get(i);
                    for (int j = 0; j < oldAisleConfigInfoList.size(); j++) {
                        if (oldAisleConfigInfoList.get(j).getAisleNum().equals(aisleConfigInfo.getAisleNum()) &&
                                oldAisleConfigInfoList.get(j).getGoodsCode().equals(aisleConfigInfo.getGoodsCode())) {
                            aisleConfigInfo.setAisleRepertory(oldAisleConfigInfoList.get(j).getAisleRepertory());
                            aisleConfigInfo.setFillState(aisleConfigInfo.getAisleRepertory() == aisleConfigInfo.getAisleCapacity());
                            aisleConfigInfo.setDisableTime(oldAisleConfigInfoList.get(j).getDisableTime());
                            aisleConfigInfoList.set(i, aisleConfigInfo);
                            break;
                        }
                    }
                }
            }

            // This list is rebuilt on every save. It holds aisles that existed before and whose
            // price changed, whatever their goods. New aisles and a first run with an empty table
            // add nothing.
            needSetAisleInfo = new ArrayList<>();

            if (oldAisleConfigInfoList != null && oldAisleConfigInfoList.size() > 0) {
                for (int i = 0; i < aisleConfigInfoList.size(); i++) {
                    AisleConfigInfo newAisleConfigInfo = aisleConfigInfoList.get(i);
                    for (int j = 0; j < oldAisleConfigInfoList.size(); j++) {
                        AisleConfigInfo oldAisleConfigInfo = oldAisleConfigInfoList.get(j);
                        if (oldAisleConfigInfo.getAisleNum().equals(newAisleConfigInfo.getAisleNum()) &&
                                newAisleConfigInfo.getAislePrice() != oldAisleConfigInfo.getAislePrice()) {
                            needSetAisleInfo.add(newAisleConfigInfo);
                            break;
                        }
                    }
                }
            }

            // The old list was read before this point, so the comparisons above still see the old
            // rows. The table is replaced as a whole, and aisles the server no longer sends are
            // deleted.
            operation.emptyAllAisleConfigInfo();
            operation.saveAllAisleConfigInfo(aisleConfigInfoList);
            saveNewSortGoods(aisleConfigInfoList);
            saveAisleStateInfo(aisleConfigInfoList);
            // Message 34 is posted only when some price changed, and its counter starts from zero.
            // Message 21 is posted after every non-empty save.
            if (needSetAisleInfo != null && needSetAisleInfo.size() > 0) {
                setOrderCount = 0;
                mHandler.sendEmptyMessage(34);
            }
            mHandler.sendEmptyMessage(21);
        }
    }

    /**
     * save aisle info
     *
     * @param aisleConfigInfoList aisle config list
     */
    private void saveAisleStateInfo(List<AisleConfigInfo> aisleConfigInfoList) {
        // Existing state records are kept for aisles still in the list. New aisles get state 0,
        // and states of aisles no longer listed are dropped.
        AisleStateInfoOperation stateOperation = new AisleStateInfoOperation(this);

        List<AisleStateInfo> oldAisleStateInfo = stateOperation.queryAllAisleStateInfo();

        if (oldAisleStateInfo != null && oldAisleStateInfo.size() > 0) {
            List<AisleStateInfo> newAisleStateInfo = new ArrayList<>();

            for (int i = 0; i < aisleConfigInfoList.size(); i++) {

                boolean isSameFlag = false;

                for (int j = 0; j < oldAisleStateInfo.size(); j++) {
                    if (aisleConfigInfoList.get(i).getAisleNum().equals(oldAisleStateInfo.get(j).getAisleNum())) {
                        newAisleStateInfo.add(oldAisleStateInfo.get(j));
                        isSameFlag = true;
                        break;
                    }
                }

                if (!isSameFlag) {
                    AisleStateInfo stateInfo = new AisleStateInfo();
                    stateInfo.setId(aisleConfigInfoList.get(i).getId());
                    // Here the first character of the aisle number is read as a decimal digit.
                    stateInfo.setCabinetId(Long.parseLong(aisleConfigInfoList.get(i).getAisleNum().substring(0, 1)));
                    stateInfo.setAisleNum(aisleConfigInfoList.get(i).getAisleNum());
                    stateInfo.setAisleState(0);
                    newAisleStateInfo.add(stateInfo);
                }
            }
            stateOperation.emptyAllAisleStateInfo();
            stateOperation.saveAllAisleStateInfo(newAisleStateInfo);
        } else {
            List<AisleStateInfo> newAisleStateInfo = new ArrayList<>();
            for (int i = 0; i < aisleConfigInfoList.size(); i++) {
                AisleStateInfo stateInfo = new AisleStateInfo();
                stateInfo.setId(aisleConfigInfoList.get(i).getId());
                stateInfo.setCabinetId(Long.parseLong(aisleConfigInfoList.get(i).getAisleNum().substring(0, 1)));
                stateInfo.setAisleNum(aisleConfigInfoList.get(i).getAisleNum());
                stateInfo.setAisleState(0);
                newAisleStateInfo.add(stateInfo);
            }
            stateOperation.saveAllAisleStateInfo(newAisleStateInfo);
        }
    }

    /**
     * set aisle prompt
     *
     * @param displayState display or hide
     */
    private void showSetAisleHint(boolean displayState) {
        if (displayState) {
            // At most one hint dialog exists at a time. The dismiss listener clears the field so
            // the next call can create a new one.
            if (aDialog == null) {
                aDialog = new AwesomeDialog(this, 5);
                aDialog.setCanceledOnTouchOutside(false);
                aDialog.setTitleText(getString(R.string.set_aisle_price_hint));
                aDialog.show();
                aDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        aDialog = null;
                    }
                });
            }
        } else {
            if (aDialog != null) {
                if (aDialog.isShowing()) {
                    aDialog.dismiss();
                }
                aDialog = null;
            }
        }
    }

    private void stopActiveActivity(String parameter) {
        // The activity finishes only when the parameter is exactly ".MainActivity".
        if (TextUtils.isEmpty(parameter) || !parameter.equals(".MainActivity"))
            return;

        finish();
    }

    private void notifyDoorStateValue(boolean value) {
        EventMsg msg = new EventMsg();
        msg.setMsgVariety("event_door_state_use_info");
        // The value is sent as the string "true" or "false".
        msg.setMsgValue(String.valueOf(value));
        EventBus.getDefault().post(msg);
    }

    private void showInputDialog(String hibVariety) {
        if (TextUtils.isEmpty(hibVariety))
            return;

        // Any screensaver is closed first so the PIN dialog is not hidden behind it.
        if (sDialog != null) {
            if (sDialog.isShowing()) {
                sDialog.dismiss();
            }
            sDialog = null;
        }

        if (iDialog == null && !TextUtils.isEmpty(hibVariety)) {
            // The dialog is 3/5 of the width and 3/20 of the height. For example, 1080x1920 gives
            // 648x288.
            iDialog = new InputValueDialog(this, R.style.DialogInput, width / 5 * 3, height / 20 * 3,
                    getString(R.string.input_pin_number), "PIN", hibVariety);
            iDialog.setCanceledOnTouchOutside(false);
            iDialog.SetOnDialogButtonClickerListener(new InputValueDialog.OnDialogButtonClickerListener() {
                @Override
                public void onButtonClick(View view, String inputValue, String hintVariety) {
                    // Empty input is ignored. Only the "manager_mode" hint forwards the entered
                    // value, as message 36 with the value in obj.
                    if (TextUtils.isEmpty(inputValue) || TextUtils.isEmpty(hintVariety))
                        return;

                    if (hintVariety.equals("manager_mode")) {

                        Message msg = mHandler.obtainMessage();
                        msg.what = 36;
                        msg.obj = inputValue;
                        mHandler.sendMessage(msg);
                    }
                }
            });
            iDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    iDialog = null;
                }
            });
            iDialog.show();
        }
    }

    private void intoManagerModeOperation() {
        // The door-state event is posted before the manager-mode event, so subscribers see door
        // state false first.
        notifyDoorStateValue(false);

        EventMsg msg = new EventMsg();
        msg.setMsgVariety("event_into_manager_by_mode_button");
        msg.setMsgValue("into");
        EventBus.getDefault().post(msg);
    }
}
