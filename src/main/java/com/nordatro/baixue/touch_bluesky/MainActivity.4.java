package com.nordatro.baixue.touch_bluesky;

import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.nordatro.baixue.touch_bluesky.adapter.LanguageSelectAdapter;
import com.nordatro.baixue.touch_bluesky.fragment.AisleGoodsShowFragment;
import com.nordatro.baixue.touch_bluesky.fragment.CartInfoFragment;
import com.nordatro.baixue.touch_bluesky.fragment.CombineFragment;
import com.nordatro.baixue.touch_bluesky.fragment.GoodsListFragment;
import com.nordatro.baixue.touch_bluesky.mode.DownloadParam;
import com.nordatro.baixue.touch_bluesky.mode.SignInfo;
import com.nordatro.baixue.touch_bluesky.util.FileDownloadUtil;
import com.nordatro.baixue.touch_bluesky.util.FileUtil;
import com.nordatro.baixue.touch_bluesky.util.LanguageUtil;
import com.nordatro.baixue.touch_bluesky.util.Md5Util;
import com.nordatro.baixue.touch_bluesky.util.StringUtil;
import com.nordatro.baixue.touch_bluesky.view.ScreenSaverDialog;
import com.nordatro.objectboxlib.operation.MachineConfigInfoOperation;
import com.nordatro.objectboxlib.operation.RealMachineStateInfoOperation;
import com.nordatro.objectboxlib.table.AdBasicInfo;
import com.nordatro.objectboxlib.table.AdTacticsInfo;
import com.nordatro.objectboxlib.table.MachineConfigInfo;
import com.nordatro.objectboxlib.table.RealMachineStateInfo;

import java.io.File;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import org.slf4j.Logger;

public class MainActivity extends AppCompatActivity implements View.OnClickListener {

    private Fragment currFragment;
    private GoodsListFragment fGoodsList;
    private AisleGoodsShowFragment fAisleGoods;
    private CartInfoFragment fCart;
    private CombineFragment fCombine;
    private FragmentManager fManager;

    private RelativeLayout topLayout;
    private RelativeLayout contentLayout;
    private RelativeLayout bottomLayout;

    private LinearLayout infoLayout;

    private TextView temperatureContent;
    private ImageView signVariety;
    private ImageView signValue;
    private ImageView cartImage;
    private RelativeLayout backLayout;
    private TextView cartNum;
    private RecyclerView languageSelect;
    private LanguageSelectAdapter lAdapter;
    private ImageView logoImage;

    private int width;
    private int height;

    private List<AdBasicInfo> allAdBasicList;
    private List<String> screenSaverAdFilePathList;

    private boolean topAdFunctionState = false;
    private boolean bottomAdFunctionState = false;

    private static Logger logger;

    private MyHandler mHandler;
    private ScreenSaverDialog sDialog;
    private boolean canShowScreenSaver = true;

    private List<DownloadParam> adDownloadList;
    private int downloadAdCount = 0;

    private int curTemperatureCount = 0;

    private int flagSaleModeValue = 0;

    /**
     * A position of -1 with an empty path means the next screen saver starts from the beginning
     * rather than resuming a stopped file.
     */
    private long curPlaySaverAdPosition = -1;
    private String curPlaySaverAdPath = "";
    /**
     * Maps an ad's file name (last URL segment) to its expected MD5 in upper case; an empty value
     * means no checksum was supplied.
     */
    private Map<String, String> adMd5Map;
    /**
     * Last raw network-state JSON that was rendered; an identical string is skipped without
     * re-parsing.
     */
    private String netStateInfo = "";

    private String curSelectLanguage = "";

    /**
     * When there are no saver files, or the saver cannot be shown now, message 15 is queued so
     * this runs again in 20 seconds.
     */
    private void playScreenSaverAd() {
        if (screenSaverAdFilePathList == null || screenSaverAdFilePathList.isEmpty()) {
            mHandler.sendEmptyMessageDelayed(15, 20 * 1000);
            return;
        }

        // sDialog is non-null while a saver is on screen, so this check keeps a second dialog from
        // stacking on top.
        if (canShowScreenSaver && sDialog == null && !this.isFinishing()) {
            if (fGoodsList != null) {
                fGoodsList.setAutoScrollState(false, -1);
            }

            setSalePageAdState(false);

            sDialog = new ScreenSaverDialog(MainActivity.this, R.style.ScreenSaverDialog, screenSaverAdFilePathList, curPlaySaverAdPath, curPlaySaverAdPosition);
            sDialog.setCanceledOnTouchOutside(false);
            sDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    // Clearing the reference lets the next playScreenSaverAd call build a new
                    // dialog.
                    sDialog = null;
                    mHandler.sendEmptyMessage(38);
                }
            });

            sDialog.setOnPlayAdFileListener(new ScreenSaverDialog.OnPlayAdFileListener() {
                @Override
                public void onStopAdListener(long position, String fileLink) {
                    logger.info("saver play ad file = " + fileLink + " @@@ ad position = " + position);
                    dealSaverAdStopInfo(fileLink, position);
                }
            });

            sDialog.show();
            // The dialog has already taken the resume point in its constructor, so it is cleared
            // here; only a later stop callback sets a new one.
            curPlaySaverAdPosition = -1;
            curPlaySaverAdPath = "";
        } else {
            mHandler.sendEmptyMessageDelayed(15, 20 * 1000);
        }
    }

    /**
     * Returns null for a null or empty list, so callers must handle a null map. As a side effect,
     * one download entry per ad is appended to adDownloadList, which must already exist; the list
     * is not cleared first.
     */
    private Map<String, String> parseAdMd5Value(List<AdBasicInfo> adBasicList) {
        if (adBasicList == null || adBasicList.size() == 0) {
            return null;
        }

        Map<String, String> md5Map = new HashMap<>();
        for (int i = 0; i < adBasicList.size(); i++) {
            String downloadLink = adBasicList.get(i).getAdNetAddress();
            // Only the text after the last '/' is kept, so two ads whose URLs end in the same file
            // name share one map key, and the later one wins.
            String fileName = downloadLink.substring(downloadLink.lastIndexOf("/") + 1);

            String downloadUrl = adBasicList.get(i).getAdNetAddress();
            String adMd5 = adBasicList.get(i).getAdMd5Value();
            if (TextUtils.isEmpty(adMd5)) {
                adMd5 = "";
            } else {
                // Upper-cased so it can be compared directly with the upper-cased checksum
                // computed in calcFileMd5.
                adMd5 = adMd5.toUpperCase();
            }
            md5Map.put(fileName, adMd5);

            DownloadParam downloadParam = new DownloadParam();
            downloadParam.setUrl(downloadUrl);
            // This local path must be built exactly as in getUiLocalFilePath, or downloaded UI
            // images will not be found.
            downloadParam.setPath(FileDownloadUtil.getAdFileDir(fileName) + File.separator + fileName);
            adDownloadList.add(downloadParam);
        }

        return md5Map;
    }

    private void calcFileMd5(final String filePath) {
        if (filePath == null || filePath.isEmpty()) {
            return;
        }

        new Thread(new Runnable() {
            @Override
            public void run() {
                File file = new File(filePath);
                if (file.exists()) {
                    String fileName = filePath.substring(filePath.lastIndexOf("/") + 1);
                    String calcAdMd5 = Md5Util.getFileMd5(filePath);
                    calcAdMd5 = calcAdMd5.toUpperCase();

                    logger.warn("calc file md5 = " + calcAdMd5 + "@@@" + "get file md5 = " + adMd5Map.get(fileName));
                    // An empty expected checksum never counts as a match, so ads without an MD5
                    // always take the mismatch path.
                    if (!TextUtils.isEmpty(adMd5Map.get(fileName)) && calcAdMd5.equals(adMd5Map.get(fileName))) {
                        logger.warn("download - md5 check success.");
                        downloadAdCount++;
                    } else {
                        Message message = mHandler.obtainMessage();
                        message.what = 37;
                        message.obj = filePath + "@@@" + calcAdMd5;
                        mHandler.sendMessage(message);
                    }
                }

                // This check runs even when the file does not exist, but a missing file never
                // raises the count.
                if (downloadAdCount == adDownloadList.size()) {
                    mHandler.sendEmptyMessage(17);
                }

                Thread.currentThread().interrupt();
            }
        }).start();
    }

    /**
     * Slots 1 to 9 map to fixed preference keys. clear() runs first, so a slot with no tactic, or
     * with an ad that cannot be resolved, is stored as "" and showUI falls back to the bundled
     * image. An empty or null list wipes every slot.
     */
    private void saveAllUiInfo(List<AdTacticsInfo> uiTacticsList) {
        if (uiTacticsList != null && uiTacticsList.size() > 0) {
            AdTacticsInfo logoTactics = getUsingUiTactics(uiTacticsList, 1);
            AdTacticsInfo mainBgTactics = getUsingUiTactics(uiTacticsList, 2);
            AdTacticsInfo topBarTactics = getUsingUiTactics(uiTacticsList, 3);
            AdTacticsInfo bottomBarTactics = getUsingUiTactics(uiTacticsList, 4);
            AdTacticsInfo goodsItemBgTactics = getUsingUiTactics(uiTacticsList, 5);
            AdTacticsInfo leftArrowTactics = getUsingUiTactics(uiTacticsList, 6);
            AdTacticsInfo rightArrowTactics = getUsingUiTactics(uiTacticsList, 7);
            AdTacticsInfo goodsDetailBgTactics = getUsingUiTactics(uiTacticsList, 8);
            AdTacticsInfo paymentDetailBgTactics = getUsingUiTactics(uiTacticsList, 9);

            SharedPreferences sharedPreferences = getSharedPreferences("sp_ui_bg", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = sharedPreferences.edit();
            editor.clear();
            editor.putString("keys_logo_path", getUiLocalFilePath(logoTactics));
            editor.putString("keys_main_bg_path", getUiLocalFilePath(mainBgTactics));
            editor.putString("keys_top_bar_path", getUiLocalFilePath(topBarTactics));
            editor.putString("keys_bottom_bar_path", getUiLocalFilePath(bottomBarTactics));
            editor.putString("keys_goods_item_bg_path", getUiLocalFilePath(goodsItemBgTactics));
            editor.putString("keys_left_arrow_path", getUiLocalFilePath(leftArrowTactics));
            editor.putString("keys_right_arrow_path", getUiLocalFilePath(rightArrowTactics));
            editor.putString("keys_goods_detail_bg_path", getUiLocalFilePath(goodsDetailBgTactics));
            editor.putString("keys_payment_detail_bg_path", getUiLocalFilePath(paymentDetailBgTactics));
            editor.apply();
        } else {
            SharedPreferences sharedPreferences = getSharedPreferences("sp_ui_bg", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = sharedPreferences.edit();
            editor.clear();
            editor.apply();
        }
    }

    /**
     * Only indexes 0 to 9 are searched. The tactic's index is stored as a string and compared with
     * the decimal form, so 3 matches "3". The first match wins, and null is returned when nothing
     * matches.
     */
    private AdTacticsInfo getUsingUiTactics(List<AdTacticsInfo> uiTacticsList, int index) {
        AdTacticsInfo uiTactics = null;
        if (uiTacticsList != null && uiTacticsList.size() > 0 && index >= 0 && index < 10) {
            for (int i = 0; i < uiTacticsList.size(); i++) {
                AdTacticsInfo tactics = uiTacticsList.get(i);
                if (tactics != null && tactics.getAdIndex().equals(Integer.toString(index))) {
                    return tactics;
                }
            }
        }
        return uiTactics;
    }

    private String getUiLocalFilePath(AdTacticsInfo uiTactics) {
        if (uiTactics == null || TextUtils.isEmpty(uiTactics.getAdLib()) || allAdBasicList == null || allAdBasicList.size() <= 0) {
            return "";
        }

        String adCode = uiTactics.getAdLib();
        // Only the part before the first '#' is the ad code; for example, "A12#x" is looked up as
        // "A12".
        if (adCode.contains("#")) {
            adCode = adCode.substring(0, adCode.indexOf("#"));
        }

        for (int i = 0; i < allAdBasicList.size(); i++) {
            if (adCode.equals(allAdBasicList.get(i).getAdCode())) {
                int index = allAdBasicList.get(i).getAdNetAddress().lastIndexOf("/");
                String fileName = allAdBasicList.get(i).getAdNetAddress().substring(index + 1);
                String localPath = FileDownloadUtil.getAdFileDir(fileName) + File.separator + fileName;
                return localPath;
            }
        }

        return "";
    }

    private void showUI() {
        int backgroundImageId = R.mipmap.middle_bg;
        // Both bars on uses middle_bg, top only uses middle_and_bottom_bg, bottom only uses
        // middle_and_top_bg, and neither uses all_size_bg.
        if (topAdFunctionState && !bottomAdFunctionState) {
            backgroundImageId = R.mipmap.middle_and_bottom_bg;
        } else if (!topAdFunctionState && bottomAdFunctionState) {
            backgroundImageId = R.mipmap.middle_and_top_bg;
        } else if (!topAdFunctionState && !bottomAdFunctionState) {
            backgroundImageId = R.mipmap.all_size_bg;
        }

        SharedPreferences sharedPreferences = getSharedPreferences("sp_ui_bg", Context.MODE_PRIVATE);
        String backgroundImagePath = sharedPreferences.getString("keys_main_bg_path", "");
        // A stored path is used only if the file is still on disk; otherwise the bundled resource
        // is used.
        if (TextUtils.isEmpty(backgroundImagePath) || !new File(backgroundImagePath).exists()) {
            contentLayout.setBackgroundResource(backgroundImageId);
        } else {
            setUiImage(backgroundImagePath, contentLayout, false);
        }

        String topLayoutImagePath = sharedPreferences.getString("keys_top_bar_path", "");
        if (TextUtils.isEmpty(topLayoutImagePath) || !new File(topLayoutImagePath).exists()) {
            topLayout.setBackgroundResource(R.color.transparent);
        } else {
            setUiImage(topLayoutImagePath, topLayout, false);
        }

        String bottomLayoutImagePath = sharedPreferences.getString("keys_bottom_bar_path", "");
        if (TextUtils.isEmpty(bottomLayoutImagePath) || !new File(bottomLayoutImagePath).exists()) {
            bottomLayout.setBackgroundResource(R.color.transparent);
        } else {
            setUiImage(bottomLayoutImagePath, bottomLayout, false);
        }

        String logoImagePath = sharedPreferences.getString("keys_logo_path", "");
        if (TextUtils.isEmpty(logoImagePath) || !new File(logoImagePath).exists()) {
            logoImage.setImageResource(R.mipmap.asp_logo);
        } else {
            setUiImage(logoImagePath, logoImage, true);
        }
    }

    /**
     * The whole file is decoded on every call, and nothing happens if the path is empty or the
     * file is gone.
     */
    private void setUiImage(String path, View view, boolean isImageView) {
        if (!TextUtils.isEmpty(path) && new File(path).exists()) {
            if (isImageView) {
                ImageView imageView = (ImageView)view;
                imageView.setImageBitmap(BitmapFactory.decodeFile(path));
            } else {
                view.setBackground(new BitmapDrawable(null, BitmapFactory.decodeFile(path)));
            }
        }
    }

    private void showNetSign(String netStateInfo) {
        if (TextUtils.isEmpty(netStateInfo)) {
            return;
        }

        if (netStateInfo.equals(this.netStateInfo)) {
            return;
        }

        // The cache is updated before parsing, so a string that parses to null is not tried again
        // until a different string arrives.
        this.netStateInfo = netStateInfo;
        SignInfo info = JSON.parseObject(netStateInfo, SignInfo.class);
        if (info == null) {
            return;
        }

        if (info.getSignVariety() == 2) {
            // The raw value is shifted by 95 before levelling; for example, 40 becomes -55, which
            // shows level 3.
            setWifiSignImage(info.getSignValue() - 95);
        } else if (info.getSignVariety() == 1) {
            setSignImage(info.getMobileVariety(), info.getSignValue());
        } else if (info.getSignVariety() == 3) {
            setEthernetImage();
        } else {
            this.signVariety.setVisibility(View.INVISIBLE);
            this.signValue.setImageResource(R.mipmap.stat_sys_signal_0);
        }
    }

    /**
     * Positive values fail every range and fall through to level 0.
     */
    private void setWifiSignImage(int signValue) {
        signVariety.setVisibility(View.INVISIBLE);

        //Level 4:信号>=-50;Level 3：-70<=信号<-50；level 2:-80<=信号<-70；Level 1:-100<=信号<-80；Level 0:信号<-100
        if (signValue <= 0 && signValue >= -50) {
            this.signValue.setImageResource(R.mipmap.wifi_signal_level4);
        } else if (signValue < -50 && signValue >= -70) {
            this.signValue.setImageResource(R.mipmap.wifi_signal_level3);
        } else if (signValue < -70 && signValue >= -80) {
            this.signValue.setImageResource(R.mipmap.wifi_signal_level2);
        } else if (signValue < -80 && signValue >= -100) {
            this.signValue.setImageResource(R.mipmap.wifi_signal_level1);
        } else {
            this.signValue.setImageResource(R.mipmap.wifi_signal_level0);
        }
    }

    private void setSignImage(int varietyValue, int signValue) {
        // A value of 99 returns before either icon changes, so both keep their previous images.
        if (Integer.toString(signValue).equals("99")) {
            return;
        }

        signVariety.setVisibility(View.VISIBLE);
        if (varietyValue == 2) {
            signVariety.setImageResource(R.mipmap.stat_sys_data_connected_e);
        } else if (varietyValue == 3) {
            signVariety.setImageResource(R.mipmap.stat_sys_data_connected_3g);
        } else if (varietyValue == 4) {
            signVariety.setImageResource(R.mipmap.stat_sys_data_connected_4g);
        } else { //除 2/3/4之外的
            signVariety.setVisibility(View.GONE);
            signVariety.setImageBitmap(null);
        }

        // A negative value still updates the network-type icon but leaves the strength icon
        // unchanged.
        if (signValue < 0) {
            return;
        } else if (signValue <= 2 || signValue == 99){
            this.signValue.setImageResource(R.mipmap.stat_sys_signal_0);
        } else if (signValue > 2 && signValue <= 5) {
            this.signValue.setImageResource(R.mipmap.stat_sys_signal_1);
        } else if (signValue > 5 && signValue <= 8) {
            this.signValue.setImageResource(R.mipmap.stat_sys_signal_2);
        } else if (signValue > 8 && signValue <= 12) {
            this.signValue.setImageResource(R.mipmap.stat_sys_signal_3);
        } else {
            this.signValue.setImageResource(R.mipmap.stat_sys_signal_4);
        }
    }

    private void setEthernetImage() {
        signVariety.setVisibility(View.INVISIBLE);

        if (signValue != null) {
            signValue.setImageResource(R.mipmap.ethernet);
        }
    }

    private void initLanguageView() {
        // The language bar is shown only when the control value is exactly "open"; any other value
        // hides it and stops here.
        if (FileUtil.getConsumerLanguageControlValue(this).equals("open")) {
            languageSelect.setVisibility(View.VISIBLE);
        } else {
            languageSelect.setVisibility(View.GONE);
            return;
        }

        List<String> selectLanguageList = new ArrayList<>();
        String selectLanguageString = FileUtil.getConsumerLanguageSelectInfo(this);

        if (!TextUtils.isEmpty(selectLanguageString)) {
            // A stored JSON array of language keys takes priority. Without one, every key in
            // supportAllLanguages is offered in that map's iteration order.
            selectLanguageList = JSON.parseArray(selectLanguageString, String.class);
        } else {
            if (LanguageUtil.supportAllLanguages != null && LanguageUtil.supportAllLanguages.size() > 0) {
                for (Map.Entry<String, String> entry : LanguageUtil.supportAllLanguages.entrySet()) {
                    if (entry != null) {
                        selectLanguageList.add(entry.getKey());
                    }
                }
            }
        }

        if (selectLanguageList == null || selectLanguageList.size() == 0) {
            return;
        }

        curSelectLanguage = LanguageUtil.getLocalSetLanguage(this);
        languageSelect.removeAllViews();

        LinearLayoutManager layoutManager=new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);

        languageSelect.setLayoutManager(layoutManager);
        // Each item is sized from the screen; for example, 1080x1920 gives 90 by 60 pixels.
        lAdapter = new LanguageSelectAdapter(this, width / 12, height / 32, selectLanguageList);
        languageSelect.setAdapter(lAdapter);

        lAdapter.setOnLanguageSelectListener(new LanguageSelectAdapter.OnLanguageSelectListener() {
            @Override
            public void onLanguageClick(View view, int position, String language) {
                logger.warn("select language = " + language);
                // The highlight moves at once, and the actual language switch is left to message
                // 29 on the handler.
                lAdapter.updateSelectLanguage(language);

                Message message = mHandler.obtainMessage();
                message.what = 29;
                message.obj = language;
                mHandler.sendMessage(message);
            }
        });
    }

    /**
     * Each call shows one cabinet's temperature and advances the cursor, so repeated calls cycle
     * through all cabinets.
     */
    private void showTemperatureInfo() {
        RealMachineStateInfoOperation rOperation = new RealMachineStateInfoOperation(this);
        List<RealMachineStateInfo> realMachineStateInfoList = rOperation.queryAllRealMachineStateInfo();

        if (realMachineStateInfoList != null && realMachineStateInfoList.size() > 0) {
            // The cursor wraps to 0 once it passes the end, and this also covers a list that has
            // shrunk since the last call.
            if (curTemperatureCount >= realMachineStateInfoList.size()) {
                curTemperatureCount = 0;
            }

            int c = BigDecimal.valueOf(realMachineStateInfoList.get(curTemperatureCount).getRealCabinetTemperature()).setScale(0, RoundingMode.HALF_UP).intValue();
            // A reading that rounds to -127 is treated as no value and blanks the text.
            if (c == -127) {
                temperatureContent.setText("");
            } else {
                temperatureContent.setText(dealShowTemperatureValue(realMachineStateInfoList.get(curTemperatureCount).getCabinetId(), realMachineStateInfoList.get(curTemperatureCount).getRealCabinetTemperature()));
            }

            curTemperatureCount++;
        } else {
            temperatureContent.setText("");
        }
    }

    /**
     * The stored value is in Celsius. It is rounded half up to a whole degree first (4.5 becomes
     * 5) and converted only when the cabinet's unit is exactly "F"; a missing config or any other
     * unit shows Celsius.
     */
    private String dealShowTemperatureValue(long cabinetId, double temperatureValue) {
        MachineConfigInfoOperation mOperation = new MachineConfigInfoOperation(this);
        MachineConfigInfo config = mOperation.queryMachineConfigInfoWithCabinetId(cabinetId);
        if (config != null && !TextUtils.isEmpty(config.getTemperatureUnit()) && config.getTemperatureUnit().equals("F")) {
            String fValue = String.valueOf(BigDecimal.valueOf(temperatureValue).setScale(0, RoundingMode.HALF_UP));
            return StringUtil.degreeCelsiusToFahrenheit(fValue) + getString(R.string.degree_fahrenheit);
        }

        return BigDecimal.valueOf(temperatureValue).setScale(0, RoundingMode.HALF_UP).toString() + getString(R.string.degree_celsius);
    }

    private void initViewState() {
        if (cartImage != null) {
            cartImage.setImageResource(R.mipmap.cart_list);
        }

        if (backLayout != null) {
            backLayout.setVisibility(View.GONE);
        }

        if (infoLayout != null) {
            infoLayout.setVisibility(View.VISIBLE);
        }

        if (cartNum != null) {
            int goodsNum = getGoodsNumInCart();
            cartNum.setText(Integer.toString(goodsNum));
        }
    }

    /**
     * All four fragments are added once, tagged so they can be found later, and then switched by
     * hide and show instead of being replaced.
     */
    private void initFragment() {
        fGoodsList = new GoodsListFragment();
        fCart = new CartInfoFragment();
        fCombine = new CombineFragment();
        fAisleGoods = new AisleGoodsShowFragment();
        fManager = getSupportFragmentManager();

        FragmentTransaction transaction = fManager.beginTransaction();
        transaction.add(R.id.main_frame_layout, fGoodsList, "good_list");
        transaction.add(R.id.main_frame_layout, fCart, "cart");
        transaction.add(R.id.main_frame_layout, fCombine, "combine");
        transaction.add(R.id.main_frame_layout, fAisleGoods, "aisle_goods_show");
        transaction.commitAllowingStateLoss();

        // Sale mode 2 opens on the aisle goods view; every other mode opens on the goods list.
        if (flagSaleModeValue == 2) { //按货道销售
            transaction.hide(fGoodsList);
            currFragment = fAisleGoods;
        } else {
            transaction.hide(fAisleGoods);
            currFragment = fGoodsList;
        }

        transaction.hide(fCart);
        transaction.hide(fCombine);

        cartImage.setImageResource(R.mipmap.cart_list);
        infoLayout.setVisibility(View.VISIBLE);
        backLayout.setVisibility(View.GONE);
    }

    /**
     * currFragment must be the fragment that is visible now, and this method does not reassign it.
     */
    private void toNextFragment(Fragment showFragment) {
        fManager.beginTransaction().hide(currFragment).show(showFragment).commitAllowingStateLoss();
    }
}
