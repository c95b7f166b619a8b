package com.nordatro.baixue.touch_bluesky;

import android.Manifest;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.recyclerview.widget.RecyclerView;
import com.nordatro.baixue.touch_bluesky.awesomedialog.AwesomeDialog;
import com.nordatro.baixue.touch_bluesky.fragment.AisleGoodsShowFragment;
import com.nordatro.baixue.touch_bluesky.fragment.GoodsListFragment;
import com.nordatro.baixue.touch_bluesky.util.FileDownloadUtil;
import com.nordatro.baixue.touch_bluesky.view.FullVideoView;
import com.nordatro.baixue.touch_bluesky.view.InputValueDialog;
import com.nordatro.baixue.touch_bluesky.view.OrderInfoDialog;
import com.nordatro.baixue.touch_bluesky.view.PickUpDialog;
import com.nordatro.baixue.touch_bluesky.view.ScreenSaverDialog;
import com.nordatro.baixue.touch_bluesky.view.ShipProcessDialog;

import org.greenrobot.eventbus.EventBus;
import org.slf4j.Logger;

public class MainActivity extends AppCompatActivity implements View.OnClickListener {
    private static Logger logger;

    private BxApplication application = null;
    private MyHandler mHandler;
    private TimeTickBroadcastReceiver tReceiver = null;
    private boolean topAdFunctionState = false;
    private boolean bottomAdFunctionState = false;
    private LinearLayout infoLayout;
    private RelativeLayout topAdLayout;
    private RelativeLayout bottomAdLayout;
    private RelativeLayout topLayout;
    private RelativeLayout bottomLayout;
    private RelativeLayout contentLayout;
    private ImageView topAdImage;// 上广告─顶部
    private ImageView bottomAdImage;// 下广告─底部
    private FullVideoView topAdVideo;// 上广告─顶部
    private FullVideoView bottomAdVideo;// 下广告─底部
    private RelativeLayout backLayout;// 返回首页布局
    private ImageView backImage;
    private TextView backContent;
    private RelativeLayout cartLayout;// 购物车模式下的按钮
    private ImageView cartImage;// 购物车访问按钮
    private TextView cartNum;
    private ImageView logoImage;//logo显示
    private RelativeLayout signLayout;// 标志
    private ImageView signVariety;
    private ImageView signValue;
    private TextView deviceHint; // 设备编号提示
    private TextView deviceContent; // 设备编号内容
    private RecyclerView languageSelect; // 语言选择
    private ImageView balanceImage;
    private TextView balanceContent;
    private ImageView timeIcon;
    private TextView timeContent;
    private ImageView temperatureIcon;
    private TextView temperatureContent;
    private GoodsListFragment fGoodsList;
    private AisleGoodsShowFragment fAisleGoods;
    private AwesomeDialog aDialog;
    private ScreenSaverDialog sDialog;
    private InputValueDialog iDialog;
    private OrderInfoDialog oDialog;
    private ShipProcessDialog shipDialog;
    private PickUpDialog pDialog;
    private boolean canShowScreenSaver = true;
    private boolean isNeedRemoveDownloadListener = false;
    private int height, width;

    @Override
    protected void onStop() {
        super.onStop();
        logger.info("MainActivity onStop.");
        EventBus.getDefault().unregister(this);
        // unregisterReceiver throws IllegalArgumentException for a receiver that is not
        // registered. The field is nulled so that a second onStop skips this step.
        if (tReceiver != null) {
            MainActivity.this.unregisterReceiver(tReceiver);
            tReceiver = null;
        }
        // Each dialog is dismissed only if it is showing, and then its field is cleared. A
        // repeated onStop does nothing for it, and the field stays null until it is set again.
        if (sDialog != null) {
            if (sDialog.isShowing()) {
                sDialog.dismiss();
            }
            sDialog = null;
        }
        if (pDialog != null) {
            if (pDialog.isShowing()) {
                pDialog.dismiss();
            }
            pDialog = null;
        }
        if (oDialog != null) {
            if (oDialog.isShowing()) {
                oDialog.dismiss();
            }
            oDialog = null;
        }
        if (shipDialog != null) {
            if (shipDialog.isShowing()) {
                shipDialog.dismiss();
            }
            shipDialog = null;
        }
        if (aDialog != null) {
            if (aDialog.isShowing()) {
                aDialog.dismiss();
            }
            aDialog = null;
        }
        if (iDialog != null) {
            if (iDialog.isShowing()) {
                iDialog.dismiss();
            }
            iDialog = null;
        }
        if (isNeedRemoveDownloadListener) {
            FileDownloadUtil.fetchRemoveListener(downloadListener);
        }
        canShowScreenSaver = false;
        setScreenSaverState(false);
        clearGoodsInCart();
        dismissToastDialog();
        setResumeLanguageState(false);
        stopAdTimer();
        enableCashlessState(false);
        if (fGoodsList != null) {
            fGoodsList.setAutoPageState(false);
            fGoodsList.removeAutoClearCartDelay(false);
        }
        if (fAisleGoods != null) {
            fAisleGoods.removeAutoClearCartDelay(false);
        }
        // Drops the pending order runnable and the listed message codes so that none of them runs
        // after the activity stops. A message code that is not listed here can still be delivered
        // after stop.
        if (mHandler != null) {
            mHandler.removeCallbacks(sendOrderRunnable);
            mHandler.removeMessages(3);
            mHandler.removeMessages(4);
            mHandler.removeMessages(5);
            mHandler.removeMessages(13);
            mHandler.removeMessages(14);
            mHandler.removeMessages(15);
            mHandler.removeMessages(30);
            mHandler.removeMessages(7);
        }
    }

    @Override
    protected void onDestroy() {
        // The field is nulled after removal, so a second pass through here never removes the
        // activity again.
        super.onDestroy();
        logger.info("MainActivity onDestroy.");
        if (application != null) {
            application.removeActivity(this);
            application = null;
        }
    }

    private void requestSimPermission(Activity activity) {
        String[] PERMISSIONS_STORAGE;
        // READ_PHONE_NUMBERS exists only from API 26 (O), so it is requested only there. Older
        // versions get the other four permissions.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
            PERMISSIONS_STORAGE = new String[]{
                    Manifest.permission.WRITE_EXTERNAL_STORAGE
                    , Manifest.permission.READ_PHONE_STATE
                    , Manifest.permission.ACCESS_COARSE_LOCATION
                    , Manifest.permission.READ_SMS
                    , Manifest.permission.READ_PHONE_NUMBERS
            };
        } else {
            PERMISSIONS_STORAGE = new String[]{
                    Manifest.permission.WRITE_EXTERNAL_STORAGE
                    , Manifest.permission.READ_PHONE_STATE
                    , Manifest.permission.ACCESS_COARSE_LOCATION
                    , Manifest.permission.READ_SMS
            };
        }
        // The results come back to onRequestPermissionsResult with request code 1.
        ActivityCompat.requestPermissions(activity, PERMISSIONS_STORAGE, 1);
    }

    /**
     * ACTION_TIME_TICK arrives once a minute and is delivered only to receivers registered in
     * code, not in the manifest. Each tick is forwarded as message 19. A tick is dropped when
     * mHandler is null or the action is missing or different.
     */
    class TimeTickBroadcastReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null) {
                String action = intent.getAction();
                if (!TextUtils.isEmpty(action)) {
                    if (action.equals(Intent.ACTION_TIME_TICK)) {
                        if (mHandler != null) {
                            mHandler.sendEmptyMessage(19);
                        }
                    }
                }
            }
        }
    }

    /**
     * The content view must already be set, since findViewById returns null otherwise. This must
     * run before initViewSize, which dereferences every field found here.
     */
    private void initView() {
        topAdLayout = findViewById(R.id.top_ad_layout);
        bottomAdLayout = findViewById(R.id.bottom_ad_layout);
        contentLayout = findViewById(R.id.content_layout);
        topAdImage = findViewById(R.id.top_ad_image);
        bottomAdImage = findViewById(R.id.bottom_ad_image);
        topAdVideo = findViewById(R.id.top_ad_video);
        bottomAdVideo = findViewById(R.id.bottom_ad_video);
        topLayout = findViewById(R.id.content_top_layout);
        bottomLayout = findViewById(R.id.content_bottom_layout);
        logoImage = findViewById(R.id.logo_view);
        signLayout = findViewById(R.id.sign_layout);
        signLayout = findViewById(R.id.sign_layout);
        signVariety = findViewById(R.id.sign_variety_image);
        signValue = findViewById(R.id.sign_value_image);
        deviceHint = findViewById(R.id.device_hint);
        deviceContent = findViewById(R.id.device_content);
        languageSelect = findViewById(R.id.language_select_view);
        infoLayout = findViewById(R.id.bottom_info_layout);
        timeIcon = findViewById(R.id.time_icon_image);
        timeContent = findViewById(R.id.time_value);
        temperatureIcon = findViewById(R.id.temperature_icon);
        temperatureContent = findViewById(R.id.temperature_content);
        backLayout = findViewById(R.id.back_layout);
        // Taps on the back area and the cart area go to this activity's onClick.
        backLayout.setOnClickListener(this);
        backImage = findViewById(R.id.back_button_image);
        backContent = findViewById(R.id.back_content);
        cartLayout = findViewById(R.id.cart_mode_layout);
        cartLayout.setOnClickListener(this);
        cartImage = findViewById(R.id.menu_cart_image);
        cartNum = findViewById(R.id.menu_cart_number);
        balanceImage = findViewById(R.id.main_balance_image);
        balanceContent = findViewById(R.id.main_balance_content);
    }

    /**
     * Sizes every bar, icon and text from width and height in pixels, so both must be set before
     * this runs. It also calls initAdLayout, so the two ad flags must be set first too. Each cast
     * assumes the view's current parent layout type.
     */
    private void initViewSize() {
        // 顶部栏
        RelativeLayout.LayoutParams topLayoutParams = (RelativeLayout.LayoutParams) topLayout.getLayoutParams();
        topLayoutParams.width = RelativeLayout.LayoutParams.MATCH_PARENT;
        // Integer division runs before the multiply, so the bar grows in steps of 5 px per 128 px
        // of screen height. A height of 1920 gives 15 * 5 - 2 = 73 px. Any height below 128 gives
        // -2, which is the value of WRAP_CONTENT rather than a pixel size.
        topLayoutParams.height = 5 * (height / 128) - 2;
        topLayout.setLayoutParams(topLayoutParams);

        // 底部栏
        RelativeLayout.LayoutParams bottomLayoutParams = (RelativeLayout.LayoutParams) bottomLayout.getLayoutParams();
        bottomLayoutParams.width = RelativeLayout.LayoutParams.MATCH_PARENT;
        // Same formula as the top bar, so both bars always get the same height (73 px for a height
        // of 1920).
        bottomLayoutParams.height = 5 * (height / 128) - 2;
        bottomLayoutParams.setMargins(0, 0, 20, 0);
        bottomLayout.setLayoutParams(bottomLayoutParams);

        // 内容区
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) contentLayout.getLayoutParams();
        layoutParams.width = RelativeLayout.LayoutParams.MATCH_PARENT;
        layoutParams.height = RelativeLayout.LayoutParams.MATCH_PARENT;
        contentLayout.setLayoutParams(layoutParams);

        // 广告区
        initAdLayout();

        // logo区
        RelativeLayout.LayoutParams logoImageParams = (RelativeLayout.LayoutParams) logoImage.getLayoutParams();
        // The division comes first, so a width not divisible by 54 loses the remainder before
        // scaling. A width of 1080 gives 20 * 13 = 260 px.
        logoImageParams.width = (width / 54) * 13;
        logoImageParams.height = RelativeLayout.LayoutParams.MATCH_PARENT;
        logoImage.setLayoutParams(logoImageParams);

        // 标志显示区
        RelativeLayout.LayoutParams signParams = (RelativeLayout.LayoutParams) signLayout.getLayoutParams();
        signParams.width = RelativeLayout.LayoutParams.WRAP_CONTENT;
        signParams.height = RelativeLayout.LayoutParams.WRAP_CONTENT;
        signParams.setMargins(0, 0, 20, 0);
        signLayout.setLayoutParams(signParams);
        RelativeLayout.LayoutParams signVarietyParams = (RelativeLayout.LayoutParams) signVariety.getLayoutParams();
        signVarietyParams.width = RelativeLayout.LayoutParams.WRAP_CONTENT;
        // This is 4 px less than the bar height from the same formula. A height of 1920 gives 15 *
        // 5 - 6 = 69 px. A height below 128 gives -6, which is neither a pixel size nor
        // MATCH_PARENT or WRAP_CONTENT.
        signVarietyParams.height = (height / 128) * 5 - 6;
        signVariety.setLayoutParams(signVarietyParams);
        RelativeLayout.LayoutParams signValueParams = (RelativeLayout.LayoutParams) signValue.getLayoutParams();
        signValueParams.width = RelativeLayout.LayoutParams.WRAP_CONTENT;
        signValueParams.height = (height / 128) * 5 - 6;
        signValue.setLayoutParams(signValueParams);

        // 设备信息提示
        RelativeLayout.LayoutParams deviceHintParams = (RelativeLayout.LayoutParams) deviceHint.getLayoutParams();
        deviceHintParams.width = RelativeLayout.LayoutParams.WRAP_CONTENT;
        deviceHintParams.height = RelativeLayout.LayoutParams.WRAP_CONTENT;
        deviceHintParams.setMargins(0, 0, 10, 0);
        deviceHint.setLayoutParams(deviceHintParams);
        // TextView.setTextSize(float) takes scaled pixels, so this text follows the screen width.
        // A width of 1080 gives 27 sp.
        deviceHint.setTextSize(width / 40f);

        // 设备信息显示
        RelativeLayout.LayoutParams deviceContentParams = (RelativeLayout.LayoutParams) deviceContent.getLayoutParams();
        deviceContentParams.width = RelativeLayout.LayoutParams.WRAP_CONTENT;
        deviceContentParams.height = RelativeLayout.LayoutParams.WRAP_CONTENT;
        deviceContentParams.setMargins(0, 0, 20, 0);
        deviceContent.setLayoutParams(deviceContentParams);
        deviceContent.setTextSize(width / 40f);

        // 语言
        RelativeLayout.LayoutParams languageSelectParams = (RelativeLayout.LayoutParams) languageSelect.getLayoutParams();
        // A width of 1080 and a height of 1920 give a 270 x 60 px list.
        languageSelectParams.width = width / 4;
        languageSelectParams.height = height / 32;
        languageSelectParams.setMargins(20, 0, 0, 0);
        languageSelect.setLayoutParams(languageSelectParams);

        // 时间标志
        LinearLayout.LayoutParams timeIconParams = (LinearLayout.LayoutParams) timeIcon.getLayoutParams();
        timeIconParams.width = RelativeLayout.LayoutParams.WRAP_CONTENT;
        timeIconParams.height = height / 32;
        timeIcon.setLayoutParams(timeIconParams);

        // 时间
        LinearLayout.LayoutParams timeContentParams = (LinearLayout.LayoutParams) timeContent.getLayoutParams();
        timeContentParams.width = RelativeLayout.LayoutParams.WRAP_CONTENT;
        timeContentParams.height = RelativeLayout.LayoutParams.WRAP_CONTENT;
        // This right margin matches the temperature icon's left margin below. A width of 1080
        // therefore leaves 20 + 20 px between the time and the temperature.
        timeContentParams.setMargins(10, 0, width / 54, 0);
        timeContent.setLayoutParams(timeContentParams);
        timeContent.setTextSize((width / 50f));

        // 温度标志
        LinearLayout.LayoutParams temperatureIconParams = (LinearLayout.LayoutParams) temperatureIcon.getLayoutParams();
        temperatureIconParams.width = RelativeLayout.LayoutParams.WRAP_CONTENT;
        temperatureIconParams.height = height / 32;
        temperatureIconParams.setMargins(width / 54, 0, 10, 0);
        temperatureIcon.setLayoutParams(temperatureIconParams);

        // 温度
        LinearLayout.LayoutParams temperatureParams = (LinearLayout.LayoutParams) temperatureContent.getLayoutParams();
        temperatureParams.width = RelativeLayout.LayoutParams.WRAP_CONTENT;
        temperatureParams.height = RelativeLayout.LayoutParams.WRAP_CONTENT;
        temperatureContent.setLayoutParams(temperatureParams);
        temperatureContent.setTextSize((width / 50f));

        // 信息显示区
        RelativeLayout.LayoutParams infoLayoutParams = (RelativeLayout.LayoutParams) infoLayout.getLayoutParams();
        infoLayoutParams.width = RelativeLayout.LayoutParams.WRAP_CONTENT;
        infoLayoutParams.height = RelativeLayout.LayoutParams.WRAP_CONTENT;
        infoLayoutParams.setMargins(0, 0, 20, 0);
        infoLayout.setLayoutParams(infoLayoutParams);

        // 返回首页布局
        RelativeLayout.LayoutParams backLayoutParams = (RelativeLayout.LayoutParams) backLayout.getLayoutParams();
        backLayoutParams.width = width / 5;
        backLayoutParams.height = RelativeLayout.LayoutParams.MATCH_PARENT;
        backLayoutParams.setMargins(0, 0, width / 70, 0);
        backLayout.setLayoutParams(backLayoutParams);

        // 返回首页背景图
        RelativeLayout.LayoutParams backImageParams = (RelativeLayout.LayoutParams) backImage.getLayoutParams();
        backImageParams.width = width / 5;
        // A height of 1920 gives 34 * 3 = 102 px, with the remainder of 1920 / 55 dropped.
        backImageParams.height = (height / 55) * 3;
        backImage.setLayoutParams(backImageParams);

        // 返回首页按钮内容
        RelativeLayout.LayoutParams backContentParams = (RelativeLayout.LayoutParams) backContent.getLayoutParams();
        // A width of 1080 gives 154 + 10 = 164 px, narrower than the 216 px back image sized just
        // above.
        backContentParams.width = width / 7 + 10;
        backContentParams.height = RelativeLayout.LayoutParams.WRAP_CONTENT;
        backContent.setLayoutParams(backContentParams);
        backContent.setTextSize(width / 55f);

        // 购物车模式下的按钮图标
        RelativeLayout.LayoutParams cartImageParams = (RelativeLayout.LayoutParams) cartImage.getLayoutParams();
        cartImageParams.width = height / 32;
        cartImageParams.height = height / 32;
        cartImage.setLayoutParams(cartImageParams);
        cartImage.setImageResource(R.mipmap.cart_list);

        // 购物车模式下的按钮数量
        RelativeLayout.LayoutParams cartNumParams = (RelativeLayout.LayoutParams) cartNum.getLayoutParams();
        // A height of 1920 gives a 29 px square for the count.
        cartNumParams.width = height / 65;
        cartNumParams.height = height / 65;
        cartNumParams.setMargins(0, 5, 0, 0);
        cartNum.setLayoutParams(cartNumParams);
        cartNum.setTextSize((width / 65f));

        // 购物车模式下的按钮布局
        RelativeLayout.LayoutParams cartLayoutParams = (RelativeLayout.LayoutParams) cartLayout.getLayoutParams();
        cartLayoutParams.width = height / 32;
        cartLayoutParams.height = RelativeLayout.LayoutParams.MATCH_PARENT;
        cartLayout.setLayoutParams(cartLayoutParams);

        // 余额图标
        RelativeLayout.LayoutParams balanceImageParams = (RelativeLayout.LayoutParams) balanceImage.getLayoutParams();
        balanceImageParams.width = height / 45;
        balanceImageParams.height = height / 45;
        balanceImage.setLayoutParams(balanceImageParams);

        // 余额
        RelativeLayout.LayoutParams balanceContentParams = (RelativeLayout.LayoutParams) balanceContent.getLayoutParams();
        balanceContentParams.width = RelativeLayout.LayoutParams.WRAP_CONTENT;
        balanceContentParams.height = height / 30;
        balanceContentParams.setMargins(5, 0, 0, 0);
        balanceContent.setLayoutParams(balanceContentParams);
        balanceContent.setTextSize(width / 45f);
    }

    /**
     * 方法描述：按广告开关设置上下广告区的大小和显示
     */
    private void initAdLayout() {
        // Gives the top ad a 16:9 box across the full width. A width of 1080 gives 9720 / 16 = 607
        // px, with the fraction dropped.
        int topAdHeight = width * 9 / 16;//  上广告区高度
        // Seven 32nds of the height, divided first. A height of 1920 gives 60 * 7 = 420 px.
        int bottomAdHeight = (7 * (height / 32));// 下广告区高度
        // Both-on must be tested first, since the XOR below is false when both flags are true.
        if (topAdFunctionState && bottomAdFunctionState) {
            // 上下广告开关都打开
            RelativeLayout.LayoutParams topAdParams = (RelativeLayout.LayoutParams) topAdLayout.getLayoutParams();
            topAdParams.width = RelativeLayout.LayoutParams.MATCH_PARENT;
            topAdParams.height = topAdHeight;
            topAdLayout.setLayoutParams(topAdParams);
            RelativeLayout.LayoutParams bottomAdParams = (RelativeLayout.LayoutParams) bottomAdLayout.getLayoutParams();
            bottomAdParams.width = RelativeLayout.LayoutParams.MATCH_PARENT;
            bottomAdParams.height = bottomAdHeight;
            bottomAdLayout.setLayoutParams(bottomAdParams);
            topAdImage.setVisibility(View.VISIBLE);
            topAdVideo.setVisibility(View.VISIBLE);
            bottomAdImage.setVisibility(View.VISIBLE);
            bottomAdVideo.setVisibility(View.VISIBLE);
        } else if (topAdFunctionState ^ bottomAdFunctionState) {
            // 只打开上或者下广告开关
            if (topAdFunctionState) {
                // 显示上广告、隐藏下广告
                RelativeLayout.LayoutParams topAdParams = (RelativeLayout.LayoutParams) topAdLayout.getLayoutParams();
                topAdParams.width = RelativeLayout.LayoutParams.MATCH_PARENT;
                topAdParams.height = topAdHeight;
                topAdLayout.setLayoutParams(topAdParams);
                RelativeLayout.LayoutParams bottomAdParams = (RelativeLayout.LayoutParams) bottomAdLayout.getLayoutParams();
                bottomAdParams.width = RelativeLayout.LayoutParams.MATCH_PARENT;
                // Zero height together with GONE children means the hidden ad takes no room.
                bottomAdParams.height = 0;
                bottomAdLayout.setLayoutParams(bottomAdParams);
                topAdImage.setVisibility(View.VISIBLE);
                topAdVideo.setVisibility(View.VISIBLE);
                bottomAdImage.setVisibility(View.GONE);
                bottomAdVideo.setVisibility(View.GONE);
            } else if (bottomAdFunctionState) {
                // 显示下广告、隐藏上广告
                RelativeLayout.LayoutParams topAdParams = (RelativeLayout.LayoutParams) topAdLayout.getLayoutParams();
                topAdParams.width = RelativeLayout.LayoutParams.MATCH_PARENT;
                topAdParams.height = 0;
                topAdLayout.setLayoutParams(topAdParams);
                RelativeLayout.LayoutParams bottomAdParams = (RelativeLayout.LayoutParams) bottomAdLayout.getLayoutParams();
                bottomAdParams.width = RelativeLayout.LayoutParams.MATCH_PARENT;
                bottomAdParams.height = bottomAdHeight;
                bottomAdLayout.setLayoutParams(bottomAdParams);
                topAdImage.setVisibility(View.GONE);
                topAdVideo.setVisibility(View.GONE);
                bottomAdImage.setVisibility(View.VISIBLE);
                bottomAdVideo.setVisibility(View.VISIBLE);
            }
        } else {
            // 上下广告开关都关闭
            RelativeLayout.LayoutParams topAdParams = (RelativeLayout.LayoutParams) topAdLayout.getLayoutParams();
            topAdParams.width = RelativeLayout.LayoutParams.MATCH_PARENT;
            topAdParams.height = 0;
            topAdLayout.setLayoutParams(topAdParams);
            RelativeLayout.LayoutParams bottomAdParams = (RelativeLayout.LayoutParams) bottomAdLayout.getLayoutParams();
            bottomAdParams.width = RelativeLayout.LayoutParams.MATCH_PARENT;
            bottomAdParams.height = 0;
            bottomAdLayout.setLayoutParams(bottomAdParams);
            topAdImage.setVisibility(View.GONE);
            topAdVideo.setVisibility(View.GONE);
            bottomAdImage.setVisibility(View.GONE);
            bottomAdVideo.setVisibility(View.GONE);
        }

        // 上广告视频
        RelativeLayout.LayoutParams topAdFullParams = (RelativeLayout.LayoutParams) topAdVideo.getLayoutParams();
        topAdFullParams.width = RelativeLayout.LayoutParams.MATCH_PARENT;
        topAdFullParams.height = RelativeLayout.LayoutParams.MATCH_PARENT;
        topAdVideo.setLayoutParams(topAdFullParams);

        // 上广告图片
        RelativeLayout.LayoutParams topAdImageParams = (RelativeLayout.LayoutParams) topAdImage.getLayoutParams();
        topAdImageParams.width = RelativeLayout.LayoutParams.MATCH_PARENT;
        topAdImageParams.height = RelativeLayout.LayoutParams.MATCH_PARENT;
        topAdImage.setLayoutParams(topAdImageParams);

        // 下广告视频
        RelativeLayout.LayoutParams bottomAdFullParams = (RelativeLayout.LayoutParams) bottomAdVideo.getLayoutParams();
        bottomAdFullParams.width = RelativeLayout.LayoutParams.MATCH_PARENT;
        bottomAdFullParams.height = RelativeLayout.LayoutParams.MATCH_PARENT;
        bottomAdVideo.setLayoutParams(bottomAdFullParams);

        // 下广告图片
        RelativeLayout.LayoutParams bottomAdImageParams = (RelativeLayout.LayoutParams) bottomAdImage.getLayoutParams();
        bottomAdImageParams.width = RelativeLayout.LayoutParams.MATCH_PARENT;
        bottomAdImageParams.height = RelativeLayout.LayoutParams.MATCH_PARENT;
        bottomAdImage.setLayoutParams(bottomAdImageParams);
    }
}
