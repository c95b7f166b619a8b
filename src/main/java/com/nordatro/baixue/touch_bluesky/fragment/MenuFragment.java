/*
 * Builds the manager menu as a grid of tappable tiles and runs the action behind each tile:
 * switching the host ManagerActivity to another screen, a PIN-checked exit or advanced-settings
 * entry, a return to sale mode through EventBus, or a full configuration sync. The sync is a chain
 * driven by MyHandler messages. Each network success callback stores its data in local tables
 * through the *Operation classes and then posts the next step, in the order machine config, aisle
 * config, ads, sale work mode, promotions. Each failure callback jumps straight to
 * MSG_SYNC_FINISH. The progress dialog in aDialog shows the outcome, and a delayed
 * MSG_SYNC_TIMEOUT reports failure after 120 seconds if the chain has not finished. A one-second
 * Timer posts MSG_WARN_HINT so the restock banner alternates its background, and curHostFlag, set
 * through updateInfo, picks the host and request form for every sync request.
 */
package com.nordatro.baixue.touch_bluesky.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.nordatro.baixue.touch_bluesky.R;
import com.nordatro.baixue.touch_bluesky.activity.LoadActivity;
import com.nordatro.baixue.touch_bluesky.activity.ManagerActivity;
import com.nordatro.baixue.touch_bluesky.awesomedialog.AwesomeDialog;
import com.nordatro.baixue.touch_bluesky.mode.BaseInfo;
import com.nordatro.baixue.touch_bluesky.mode.EventMsg;
import com.nordatro.baixue.touch_bluesky.mode.MergedGoodsInfo;
import com.nordatro.baixue.touch_bluesky.mode.web.AdvertisementInfo;
import com.nordatro.baixue.touch_bluesky.mode.web.CabinetTemperatureInfo;
import com.nordatro.baixue.touch_bluesky.mode.web.TacticsInfo;
import com.nordatro.baixue.touch_bluesky.mode.web.WebGoodsInfo;
import com.nordatro.baixue.touch_bluesky.mode.web.WebPromotionInfo;
import com.nordatro.baixue.touch_bluesky.mode.web.WebSaleControlInfo;
import com.nordatro.baixue.touch_bluesky.util.DateUtil;
import com.nordatro.baixue.touch_bluesky.util.EqualUtil;
import com.nordatro.baixue.touch_bluesky.util.FileUtil;
import com.nordatro.baixue.touch_bluesky.util.LogBackUtil;
import com.nordatro.baixue.touch_bluesky.util.Md5Util;
import com.nordatro.baixue.touch_bluesky.util.MergeUtil;
import com.nordatro.baixue.touch_bluesky.util.OkHttpsUtil;
import com.nordatro.baixue.touch_bluesky.util.ScreenUtil;
import com.nordatro.baixue.touch_bluesky.util.StringUtil;
import com.nordatro.baixue.touch_bluesky.view.InputValueDialog;
import com.nordatro.objectboxlib.operation.AdBasicInfoOperation;
import com.nordatro.objectboxlib.operation.AdTacticsInfoOperation;
import com.nordatro.objectboxlib.operation.AisleConfigInfoOperation;
import com.nordatro.objectboxlib.operation.AisleStateInfoOperation;
import com.nordatro.objectboxlib.operation.MachineConfigInfoOperation;
import com.nordatro.objectboxlib.operation.PromotionInfoOperation;
import com.nordatro.objectboxlib.operation.SaleControlInfoOperation;
import com.nordatro.objectboxlib.table.AdBasicInfo;
import com.nordatro.objectboxlib.table.AdTacticsInfo;
import com.nordatro.objectboxlib.table.AisleConfigInfo;
import com.nordatro.objectboxlib.table.AisleStateInfo;
import com.nordatro.objectboxlib.table.MachineConfigInfo;
import com.nordatro.objectboxlib.table.PromotionInfo;
import com.nordatro.objectboxlib.table.SaleControlInfo;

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

public class MenuFragment extends Fragment implements View.OnClickListener {

    /**
     * Inflated in onCreateView and handed to initView from onViewCreated, so the menu views only
     * exist after both callbacks have run.
     */
    private View mRootView;
    /**
     * Static, so every instance of this fragment shares it; it is reassigned on each onViewCreated
     * and is used by onClick and by every network callback, which all assume it is already set.
     */
    private static Logger logger;

    /**
     * Screen size in pixels from ScreenUtil, taken in onViewCreated and used as the base of every
     * size in this fragment; both are 0 before that call. For example, width 1280 gives a menu
     * width of 1280 / 5 * 4 = 1024.
     */
    private int width;
    private int height;
    private LinearLayout menuLayout;
    private TextView    warnHint;
    /**
     * Static, so a single blinking timer is shared by all instances; startWarnTimer only builds
     * one while this is null, and stopWarnTimer clears it, so calls from any instance affect the
     * same timer.
     */
    private static Timer warnTimer;

    /**
     * Set by casting the host in onAttach, so this fragment can only be attached to a
     * ManagerActivity; onClick and the PIN checks in MyHandler use it to switch screens, read
     * saved passwords and exit.
     */
    private ManagerActivity mActivity;
    /**
     * Progress dialog of the configuration sync. While it is non-null, syncConfig refuses to start
     * another sync, so it acts as the "sync running or result still showing" flag. It is cleared
     * by its dismiss listener, by dialogDismiss and by onHiddenChanged.
     */
    private AwesomeDialog   aDialog = null;
    /**
     * The single PIN dialog, shared by the exit tile and the advanced-settings tile; both builders
     * check it for null, so at most one PIN dialog is open at a time.
     */
    private InputValueDialog iDialog = null;
    /**
     * Built in onViewCreated with no Looper argument, so it handles messages on the thread that
     * created it. All sync steps, PIN checks and blink ticks pass through it, which keeps their UI
     * work off the network and timer threads.
     */
    private MyHandler mHandler;

    /**
     * Message codes for MyHandler. Codes 0x03 to 0x07 are the sync steps in the order they run;
     * each one is posted by the success callback of the step before it.
     */
    private final static int MSG_EXIT_APP                   = 0x01;
    private final static int MSG_SYNC_CONFIG                = 0x02;
    private final static int MSG_SYNC_MACHINE               = 0x03;
    private final static int MSG_SYNC_AISLE                 = 0x04;
    private final static int MSG_SYNC_AD                    = 0x05;
    private final static int MSG_SYNC_SALE_WORK             = 0x06;
    private final static int MSG_SYNC_PROMOTION             = 0x07;
    private final static int MSG_SYNC_FINISH                = 0x08;
    /**
     * Triggers a second time_config request with the flag "OPEN"; it is posted only when the first
     * returned sale-control entry has isValid 0.
     */
    private final static int MSG_NOTIFY_SYNC_WORK_MODE_SUCCESS = 0x09;
    /**
     * Posted with a 120-second delay when a sync starts; if MSG_SYNC_FINISH has not removed it by
     * then, it turns the sync into a failure.
     */
    private final static int MSG_SYNC_TIMEOUT               = 0x0A;
    private final static int MSG_INTO_ADVANCE               = 0x0B;
    private final static int MSG_WARN_HINT                  = 0x0C;

    private WarnTimerTask warnTimerTask = null;
    /**
     * Picks the banner background for the next blink tick and is flipped on every tick;
     * startWarnTimer resets it to true so the first tick always shows warn_hint_bg.
     */
    private boolean warnState = false;
    /**
     * Host selector passed to every OkHttpsUtil host lookup during a sync; it stays -1 until
     * updateInfo is called.
     */
    private int curHostFlag = -1;

    /**
     * Posted 20 seconds after a PIN dialog opens to close it automatically. Setting iDialog to
     * null here as well lets the next tap build a fresh dialog.
     */
    private Runnable dismissRunnable = new Runnable() {
        @Override
        public void run() {
            if (iDialog != null) {
                if (iDialog.isShowing()) {
                    iDialog.dismiss();
                }
                iDialog = null;
            }
        }
    };

    /**
     * Posted 3 seconds after syncFinish shows the result, so the success or failure dialog closes
     * by itself and syncConfig can be started again.
     */
    private Runnable dialogDismiss = new Runnable() {
        @Override
        public void run() {
            if (aDialog != null) {
                if (aDialog.isShowing()) {
                    aDialog.dismiss();
                }
                aDialog = null;
            }
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        mRootView = inflater.inflate(R.layout.fragment_menu_layout, container, false);
        return mRootView;
    }

    @Override
    public void onAttach(Activity context) {
        // Cast before super.onAttach so mActivity is set before any later lifecycle step; a host
        // of another type throws ClassCastException here.
        mActivity = (ManagerActivity) context;
        super.onAttach(context);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        logger = LogBackUtil.getNormalLogger();

        ScreenUtil screenUtil = new ScreenUtil(getActivity());
        width = screenUtil.getWidth();
        height = screenUtil.getHeight();
        // The handler must exist before initView adds click listeners, because onClick and the PIN
        // dialogs post to it without a null check.
        mHandler = new MyHandler();

        initView(mRootView);
    }


    /**
     * When the menu is hidden, closes both dialogs, cancels their pending auto-close runnables and
     * the sync timeout, and stops the blink timer. Requests that were already sent still call back
     * and post their next step; because aDialog is now null, syncFinish then shows nothing.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (hidden) {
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
            if (mHandler != null) {
                mHandler.removeCallbacks(dismissRunnable);
                mHandler.removeCallbacks(dialogDismiss);
                mHandler.removeMessages(MSG_SYNC_TIMEOUT);
            }
            stopWarnTimer();

            // Once hidden, the banner stays hidden until checkWarnHintOperation runs again.
            warnHint.setVisibility(View.GONE);
        }
    }

    /**
     * Sizes the menu to 4/5 of the screen and the warning banner to 3/5 of the width, then builds
     * the tiles. With 1280 x 800 the menu is 1024 x 640, the banner is 768 wide with a top margin
     * of 800 / 12 = 66, and the text size is 1280 / 45.0 = 28.4. Dividing before multiplying
     * truncates first, so width 1283 still gives 256 * 4 = 1024.
     */
    private void initView(View view) {

        menuLayout = view.findViewById(R.id.manager_menu_layout);
        warnHint = view.findViewById(R.id.menu_warn_hint);
        RelativeLayout.LayoutParams layoutParams =
                (RelativeLayout.LayoutParams) menuLayout.getLayoutParams();
        layoutParams.width = width / 5 * 4;
        layoutParams.height = height / 5 * 4;
        menuLayout.setLayoutParams(layoutParams);

        RelativeLayout.LayoutParams warnLayoutParams =
                (RelativeLayout.LayoutParams) warnHint.getLayoutParams();
        warnLayoutParams.width = width / 5 * 3;
        warnLayoutParams.height = RelativeLayout.LayoutParams.WRAP_CONTENT;
        warnLayoutParams.setMargins(0, height / 12, 0, 0);
        warnHint.setLayoutParams(warnLayoutParams);
        warnHint.setTextSize(width / 45.0f);

        initMenu();
    }

    /**
     * Rows 1 to 5 each get two tiles and row 6 gets a single exit tile, eleven tiles in all. Each
     * tile's view id (1 to 11) is what onClick switches on.
     */
    private void initMenu() {
        addItemMenu(1, 2);
        addItemMenu(2, 2);
        addItemMenu(3, 2);
        addItemMenu(4, 2);
        addItemMenu(5, 2);
        addItemMenu(6, 1);
    }

    /**
     * Builds one row and appends it to menuLayout. Only lineNums 1 and 2 add anything. The index
     * chooses the tile's text, icon, background and id; an index that no case matches still adds
     * the row, but its tiles are blank and have no click listener. Returns early if the view or
     * the activity is missing, for example when called before initView or after detach.
     */
    private void addItemMenu(int index, int lineNums) {
        if (menuLayout == null || getActivity() == null) {
            return;
        }
        if (lineNums == 1) {
            LinearLayout.LayoutParams lineLayoutParams =
                    new LinearLayout.LayoutParams(width / 5 * 4, height / 10);
            // Row height is height / 10, but the top margin between rows is based on the width:
            // 1280 / 40 = 32 px.
            lineLayoutParams.setMargins(0, width / 40, 0, 0);
            LinearLayout lineLayout = new LinearLayout(getActivity());
            lineLayout.setLayoutParams(lineLayoutParams);
            lineLayout.setGravity(Gravity.CENTER);
            lineLayout.setOrientation(LinearLayout.HORIZONTAL);

            LinearLayout.LayoutParams layoutParams =
                    new LinearLayout.LayoutParams(width / 5 * 4, height / 10);
            layoutParams.setMargins(width / 40, 0, width / 40, 0);
            LinearLayout itemLayout = new LinearLayout(getActivity());
            itemLayout.setLayoutParams(layoutParams);
            itemLayout.setGravity(Gravity.CENTER);
            itemLayout.setOrientation(LinearLayout.VERTICAL);

            // The icon takes twice the text line's height. With height 800: the icon is 800 / 30 *
            // 2 = 52 px and the title is 26 px, which fits in the 80 px row.
            LinearLayout.LayoutParams ivLayoutParams =
                    new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, height / 30 * 2);
            ImageView menuIcon = new ImageView(getActivity());
            menuIcon.setLayoutParams(ivLayoutParams);
            menuIcon.setScaleType(ImageView.ScaleType.FIT_CENTER);

            LinearLayout.LayoutParams tvLayoutParams =
                    new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, height / 30);
            TextView menuTitle = new TextView(getActivity());
            menuTitle.setLayoutParams(tvLayoutParams);
            menuTitle.setGravity(Gravity.CENTER);
            menuTitle.setTextColor(getResources().getColor(R.color.white));
            menuTitle.setTextSize(width / 45.0f);

            itemLayout.addView(menuIcon);
            itemLayout.addView(menuTitle);

            // Only index 6 is given content in the single-tile layout.
            switch (index) {
                case 6:
                    menuTitle.setText(getString(R.string.exit_menu));
                    menuIcon.setImageResource(R.mipmap.exit_apk_icon);
                    itemLayout.setBackgroundResource(R.drawable.exit_set_bg);
                    // Id 8 is what onClick maps to the PIN-checked exit.
                    itemLayout.setId(8);
                    itemLayout.setOnClickListener(this);
                    break;
                default:
                    break;
            }
            lineLayout.addView(itemLayout);
            menuLayout.addView(lineLayout);
        } else if (lineNums == 2) {
            LinearLayout.LayoutParams lineLayoutParams =
                    new LinearLayout.LayoutParams(width / 5 * 4, height / 10);
            lineLayoutParams.setMargins(0, width / 40, 0, 0);
            LinearLayout lineLayout = new LinearLayout(getActivity());
            lineLayout.setLayoutParams(lineLayoutParams);
            lineLayout.setGravity(Gravity.CENTER);
            lineLayout.setOrientation(LinearLayout.HORIZONTAL);

            // Each half-row tile is width * 2 / 5 minus width / 80, with a margin of width / 80 on
            // its inner side, so two tiles fill the 4/5 row exactly. With width 1280: 512 - 16 =
            // 496 plus 16 margin gives 512 per tile and 1024 per row.
            LinearLayout.LayoutParams leftItemLayoutParams =
                    new LinearLayout.LayoutParams(width / 5 * 2 - width / 80,
                            height / 10);
            leftItemLayoutParams.setMargins(0, 0, width / 80, 0);
            LinearLayout leftItemLayout = new LinearLayout(getActivity());
            leftItemLayout.setLayoutParams(leftItemLayoutParams);
            leftItemLayout.setGravity(Gravity.CENTER);
            leftItemLayout.setOrientation(LinearLayout.VERTICAL);

            LinearLayout.LayoutParams leftIvLayoutParams =
                    new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, height / 30 * 2);
            ImageView leftMenuIcon = new ImageView(getActivity());
            leftMenuIcon.setLayoutParams(leftIvLayoutParams);
            leftMenuIcon.setScaleType(ImageView.ScaleType.FIT_CENTER);

            LinearLayout.LayoutParams leftTvLayoutParams =
                    new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, height / 30);
            TextView leftMenuTitle = new TextView(getActivity());
            leftMenuTitle.setLayoutParams(leftTvLayoutParams);
            leftMenuTitle.setGravity(Gravity.CENTER);
            leftMenuTitle.setTextColor(getResources().getColor(R.color.white));
            leftMenuTitle.setTextSize(width / 45.0f);

            leftItemLayout.addView(leftMenuIcon);
            leftItemLayout.addView(leftMenuTitle);

            LinearLayout.LayoutParams rightItemLayoutParams =
                    new LinearLayout.LayoutParams(width / 5 * 2 - width / 80,
                            height / 10);
            rightItemLayoutParams.setMargins(width / 80, 0, 0, 0);
            LinearLayout rightItemLayout = new LinearLayout(getActivity());
            rightItemLayout.setLayoutParams(rightItemLayoutParams);
            rightItemLayout.setGravity(Gravity.CENTER);
            rightItemLayout.setOrientation(LinearLayout.VERTICAL);

            LinearLayout.LayoutParams rightIvLayoutParams =
                    new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, height / 30 * 2);
            ImageView rightMenuIcon = new ImageView(getActivity());
            rightMenuIcon.setLayoutParams(rightIvLayoutParams);
            rightMenuIcon.setScaleType(ImageView.ScaleType.FIT_CENTER);

            LinearLayout.LayoutParams rightTvLayoutParams =
                    new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, height / 30);
            TextView rightMenuTitle = new TextView(getActivity());
            rightMenuTitle.setLayoutParams(rightTvLayoutParams);
            rightMenuTitle.setGravity(Gravity.CENTER);
            rightMenuTitle.setTextColor(getResources().getColor(R.color.white));
            rightMenuTitle.setTextSize(width / 45.0f);

            rightItemLayout.addView(rightMenuIcon);
            rightItemLayout.addView(rightMenuTitle);

            switch (index) {
                case 1:
                    leftMenuTitle.setText(getString(R.string.machine_set_menu));
                    leftMenuIcon.setImageResource(R.mipmap.machine_set_icon);
                    leftItemLayout.setBackgroundResource(R.drawable.machine_set_bg);
                    // For row 1 the ids come from the index itself, 1 and index + 1 = 2. The later
                    // rows set fixed ids, which onClick uses to choose the action.
                    leftItemLayout.setId(index);
                    leftItemLayout.setOnClickListener(this);

                    rightMenuTitle.setText(getString(R.string.aisle_set_menu));
                    rightMenuIcon.setImageResource(R.mipmap.aisle_set_icon);
                    rightItemLayout.setBackgroundResource(R.drawable.aisle_set_bg);
                    rightItemLayout.setId(index + 1);
                    rightItemLayout.setOnClickListener(this);
                    break;

                case 2:
                    leftMenuTitle.setText(getString(R.string.payment_set_menu));
                    leftMenuIcon.setImageResource(R.mipmap.payment_set_icon);
                    leftItemLayout.setBackgroundResource(R.drawable.pay_set_bg);
                    leftItemLayout.setId(3);
                    leftItemLayout.setOnClickListener(this);

                    rightMenuTitle.setText(getString(R.string.repertory_adjust_menu));
                    rightMenuIcon.setImageResource(R.mipmap.repertory_goods_icon);
                    rightItemLayout.setBackgroundResource(R.drawable.repertory_adjust_bg);
                    rightItemLayout.setId(4);
                    rightItemLayout.setOnClickListener(this);
                    break;

                case 3:
                    leftMenuTitle.setText(getString(R.string.sync_config_menu));
                    leftMenuIcon.setImageResource(R.mipmap.sync_machine_config_icon);
                    leftItemLayout.setBackgroundResource(R.drawable.sync_config_bg);
                    leftItemLayout.setId(5);
                    leftItemLayout.setOnClickListener(this);

                    rightMenuTitle.setText(getString(R.string.param_set_menu));
                    rightMenuIcon.setImageResource(R.mipmap.set_param_icon);
                    rightItemLayout.setBackgroundResource(R.drawable.param_set_bg);
                    rightItemLayout.setId(6);
                    rightItemLayout.setOnClickListener(this);
                    break;

                case 4:
                    leftMenuTitle.setText(getString(R.string.sort_goods_menu));
                    leftMenuIcon.setImageResource(R.mipmap.sort_goods_icon);
                    leftItemLayout.setBackgroundResource(R.drawable.goods_sort_bg);
                    leftItemLayout.setId(7);
                    leftItemLayout.setOnClickListener(this);

                    rightMenuTitle.setText(getString(R.string.advance_set));
                    rightMenuIcon.setImageResource(R.mipmap.advance_set_icon);
                    rightItemLayout.setBackgroundResource(R.drawable.advance_set_bg);
                    // Ids do not follow row order (row 4 uses 7 and 10, row 5 uses 11 and 9), so
                    // any new tile needs an id that is free and a matching case in onClick.
                    rightItemLayout.setId(10);
                    rightItemLayout.setOnClickListener(this);
                    break;

                case 5:
                    leftMenuTitle.setText(getString(R.string.import_or_export));
                    leftMenuIcon.setImageResource(R.mipmap.import_or_export_icon);
                    leftItemLayout.setBackgroundResource(R.drawable.import_or_export_bg);
                    leftItemLayout.setId(11);
                    leftItemLayout.setOnClickListener(this);

                    rightMenuTitle.setText(getString(R.string.back_sale));
                    rightMenuIcon.setImageResource(R.mipmap.back_icon);
                    rightItemLayout.setBackgroundResource(R.drawable.back_sale_bg);
                    rightItemLayout.setId(9);
                    rightItemLayout.setOnClickListener(this);

                    break;

                default:
                    break;
            }

            lineLayout.addView(leftItemLayout);
            lineLayout.addView(rightItemLayout);
            menuLayout.addView(lineLayout);
        }
    }

    /**
     * Stores the host selector that every later sync request uses; call it before a sync starts,
     * or requests go out with the default of -1.
     */
    public void updateInfo(int curHostFlag) {
        this.curHostFlag = curHostFlag;
    }

    /**
     * Rebuilds all tiles so their getString texts are read again in the current language. Removing
     * the old views first prevents a second copy of every row.
     */
    public void syncLanguage() {
        menuLayout.removeAllViews();
        initMenu();
    }

    /**
     * Asks AisleConfigInfoOperation whether any aisle needs restocking. If so, shows the banner
     * and starts the blink timer; if not, stops the timer and hides the banner. Returns without
     * effect when the fragment has no activity.
     */
    public void checkWarnHintOperation() {
        if (getActivity() == null) {
            return;
        }

        AisleConfigInfoOperation aisleOp =
                new AisleConfigInfoOperation(getActivity());
        boolean isNeedRepertory = aisleOp.checkIsNeedRepertoryOperation();

        if (isNeedRepertory) {
            warnHint.setVisibility(View.VISIBLE);
            startWarnTimer();
        } else {
            stopWarnTimer();
            warnHint.setVisibility(View.GONE);
        }
    }

    public void stopWarnTimerOperation() {
        stopWarnTimer();
    }

    /**
     * Opens a PIN dialog tagged "exit", 3/5 of the width by 3/20 of the height (768 x 120 on 1280
     * x 800). A button click forwards btnStr to MSG_EXIT_APP only when the dialog reports the tag
     * "exit" back in valueStr; the handler then compares btnStr with the saved manager password.
     */
    private void exitOperationCheck() {
        if (getActivity() == null) {
            return;
        }

        // Skips building a second dialog while one is open, so repeated taps do nothing.
        if (iDialog == null) {
            iDialog = new InputValueDialog(getActivity(), R.style.DialogInput,
                    width / 5 * 3, height / 20 * 3,
                    getString(R.string.input_pin_number),
                    "PIN",  "exit");
            iDialog.setCanceledOnTouchOutside(false);
            iDialog.SetOnDialogButtonClickerListener(new InputValueDialog.OnDialogButtonClickerListener() {
                @Override
                public void onButtonClick(View view, String btnStr, String valueStr) {
                    if (!TextUtils.isEmpty(btnStr)) {
                        if (!TextUtils.isEmpty(valueStr)) {
                            if (valueStr.equals("exit")) {
                                Message msg = mHandler.obtainMessage();
                                msg.what = MSG_EXIT_APP;
                                msg.obj = btnStr;
                                mHandler.sendMessage(msg);
                            }
                        }
                    }
                    // The dialog is closed after every button click, including empty input or
                    // another tag; its dismiss listener then clears iDialog.
                    iDialog.dismiss();
                }
            });

            // Clears the field and cancels the pending 20-second auto-close, so a later dialog is
            // not closed early by a leftover runnable.
            iDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    iDialog = null;
                    mHandler.removeCallbacks(dismissRunnable);
                }
            });

            iDialog.show();
            mHandler.postDelayed(dismissRunnable, 20 * 1000);
        }
    }

    /**
     * Starts the sync chain, guarded by aDialog so a second tap during a running sync does
     * nothing. Reached only through MSG_SYNC_CONFIG from onClick.
     */
    private void syncConfig() {
        if (getActivity() == null) {
            return;
        }
        if (aDialog == null) {
            aDialog = new AwesomeDialog(getActivity(), 5);
            aDialog.setCanceledOnTouchOutside(false);
            aDialog.setTitleText(getString(R.string.sync_hint));
            aDialog.show();
            aDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    aDialog = null;
                }
            });

            // Runs the first step through the handler, then replaces any earlier timeout with a
            // fresh 120-second one so only one timeout is ever pending.
            mHandler.sendEmptyMessage(MSG_SYNC_MACHINE);
            mHandler.removeMessages(MSG_SYNC_TIMEOUT);
            mHandler.sendEmptyMessageDelayed(MSG_SYNC_TIMEOUT, 120 * 1000);
        }
    }

    /**
     * First sync step. It posts a request signed over machine_num. On success it stores the data
     * only when both codes are "SUCCESS", but it posts MSG_SYNC_AISLE whatever the response was,
     * so an empty or rejected reply skips this step without stopping the chain. On failure it
     * finishes the sync with "fail".
     */
    private void getMachineConfig() {
        Map<String, String> map = new HashMap<>();
        map.put("machine_num", FileUtil.getMachineNum());
        String sign = Md5Util.getSignWithArray(new String[]{"machine_num"},
                new String[]{FileUtil.getMachineNum()});
        map.put("sign", sign);

        OkHttpsUtil okHttpsUtil = new OkHttpsUtil();
        okHttpsUtil.sendPostRequest(OkHttpsUtil.getCurUsedMainHostName(curHostFlag),
                "machineconfiguration", map, new OkHttpsUtil.CallBack() {
            @Override
            public void onSuccess(String res) {
                logger.warn("machineConfig = " + (!TextUtils.isEmpty(res) ? res : "null"));
                // A reply containing "<html" is treated as a page rather than data and is not
                // parsed.
                if (!TextUtils.isEmpty(res) && !res.contains("<html")) {
                    BaseInfo baseInfo = JSON.parseObject(res, BaseInfo.class);
                    if (baseInfo != null) {
                        if (baseInfo.getReturn_code().equals("SUCCESS")
                                && baseInfo.getResult_code().equals("SUCCESS")) {
                            String data = baseInfo.getData();
                            saveMachineBasicInfo(data);
                        }
                    }
                }
                mHandler.sendEmptyMessage(MSG_SYNC_AISLE);
            }

            @Override
            public void onFailure(String msg1) {
                logger.error("configuration_error = " + msg1);
                Message message = mHandler.obtainMessage();
                message.what = MSG_SYNC_FINISH;
                message.obj = "fail";
                mHandler.sendMessage(message);
            }
        });
    }

    /**
     * Turns the machine-config payload into one MachineConfigInfo row per cabinet in the
     * "temperature" list. The light, power, no-disturb and reboot fields apply to every cabinet
     * alike; the temperature fields come from each cabinet's own entry. The table is replaced only
     * when at least one row was built, so an empty payload or temperature list leaves the stored
     * config as it was, while cabinets missing from a non-empty list are dropped.
     */
    private void saveMachineBasicInfo(String data) {
        if (getActivity() == null) {
            return;
        }
        if (!TextUtils.isEmpty(data)) {
            JSONObject dataObj = JSON.parseObject(data);
            if (dataObj != null) {
                String light_code = dataObj.getString("light_code");
                String light_begin = dataObj.getString("light_begin");
                String light_close = dataObj.getString("light_close");

                String power_code = dataObj.getString("power_code");
                String power_begin = dataObj.getString("power_begin");
                String power_end = dataObj.getString("power_end");

                String no_disturb_code = dataObj.getString("nodisturb_code");
                String no_disturb_begin = dataObj.getString("nodisturb_begin");
                String no_disturb_end = dataObj.getString("nodisturb_end");

                String reboot_time = dataObj.getString("reboot_time");
                String temperature_config = dataObj.getString("temperature");

                List<CabinetTemperatureInfo> temperatureList = JSON.parseArray(temperature_config,
                        CabinetTemperatureInfo.class);
                if (temperatureList != null && temperatureList.size() > 0) {
                    MachineConfigInfoOperation machineConfigInfoOp = new MachineConfigInfoOperation(
                            getActivity());
                    List<MachineConfigInfo> machineConfigInfoList = new ArrayList<>();

                    for (int m = 0; m < temperatureList.size(); m++) {
                        // The cabinet number is normalised by StringUtil before decimal parsing,
                        // and negative ids are skipped.
                        String subCabinetNum = StringUtil.checkTemperatureCabinetNum(temperatureList.get(m).getCabinet_num());
                        long cabinetId = Long.parseLong(subCabinetNum);
                        if (cabinetId >= 0) {
                            MachineConfigInfo machineConfigInfo = machineConfigInfoOp.queryMachineConfigInfoWithCabinetId(cabinetId);
                            if (machineConfigInfo == null) {
                                machineConfigInfo = new MachineConfigInfo();
                                // New rows get id cabinetId + 1, so cabinet 0 is stored with id 1.
                                // The other fields that do not come from the server get fixed
                                // defaults.
                                machineConfigInfo.setId(cabinetId + 1);
                                machineConfigInfo.setCabinetId(cabinetId);
                                machineConfigInfo.setCabinetSaleMode("");
                                machineConfigInfo.setCabinetVariety(2);
                                machineConfigInfo.setDefrostRunTime(3);
                                machineConfigInfo.setTemperatureUnit("C");
                                machineConfigInfo.setDefrostStartTemperature("");
                                machineConfigInfo.setDefrostStopTemperature("");
                                // Code strings go through BigDecimal and intValue, so "1.0" gives
                                // 1 and "2.9" gives 2. An empty code falls back to 0, or to 2 for
                                // the light mode.
                                machineConfigInfo.setEnergySavingMode(!TextUtils.isEmpty(power_code) ?
                                        new BigDecimal(power_code).intValue() : 0);
                                machineConfigInfo.setEnergySavingStartTime(power_begin);
                                machineConfigInfo.setEnergySavingStopTime(power_end);
                                machineConfigInfo.setLiftHeightData("");
                                machineConfigInfo.setLiftMode(1);
                                machineConfigInfo.setLightMode(!TextUtils.isEmpty(light_code) ?
                                        new BigDecimal(light_code).intValue() : 2);
                                machineConfigInfo.setLightStartTime(light_begin);
                                machineConfigInfo.setLightStopTime(light_close);
                                machineConfigInfo.setLightControlMode(0);
                                machineConfigInfo.setNoDisturbMode(!TextUtils.isEmpty(no_disturb_code) ?
                                        new BigDecimal(no_disturb_code).intValue() : 0);
                                machineConfigInfo.setNoDisturbStartTime(no_disturb_begin);
                                machineConfigInfo.setNoDisturbStopTime(no_disturb_end);
                                machineConfigInfo.setRebootTime(reboot_time);
                                machineConfigInfo.setRefrigerationStillTime(200);
                                machineConfigInfo.setSaleInspectionControlMode(0);
                                machineConfigInfo.setSaleInspectionForbidCount(3);
                                machineConfigInfo.setTemperatureControlMode(0);
                                // An empty set temperature falls back to 8, and a decimal one is
                                // truncated, so "4.5" gives 4.
                                machineConfigInfo.setSetTemperature(!TextUtils.isEmpty(temperatureList.get(m).getTemperature_config()) ?
                                        new BigDecimal(temperatureList.get(m).getTemperature_config()).intValue() : 8);
                                machineConfigInfo.setTemperatureMode(!TextUtils.isEmpty(temperatureList.get(m).getTemperature_code()) ?
                                        new BigDecimal(temperatureList.get(m).getTemperature_code()).intValue() : 0);
                                machineConfigInfo.setTemperatureLowerLimit(!TextUtils.isEmpty(temperatureList.get(m).getTemperature_down()) ?
                                        new BigDecimal(temperatureList.get(m).getTemperature_down()).intValue() : 0);
                                machineConfigInfo.setTemperatureUpperLimit(!TextUtils.isEmpty(temperatureList.get(m).getTemperature_up()) ?
                                        new BigDecimal(temperatureList.get(m).getTemperature_up()).intValue() : 0);

                                // With no-disturb code "6", the begin and end fields are read as
                                // water timings rather than clock times: "90" gives a valid time
                                // of 90, while "22:00" or an empty value gives the default 120
                                // (and 10 for the still time).
                                if (!TextUtils.isEmpty(no_disturb_code)
                                        && no_disturb_code.equals("6")) {
                                    machineConfigInfo.setWaterValidTime(!TextUtils.isEmpty(no_disturb_begin)
                                            && !no_disturb_begin.contains(":") ?
                                            new BigDecimal(no_disturb_begin).intValue() : 120);

                                    machineConfigInfo.setWaterStillTime(!TextUtils.isEmpty(no_disturb_end)
                                            && !no_disturb_end.contains(":") ?
                                            new BigDecimal(no_disturb_end).intValue() : 10);
                                } else {
                                    machineConfigInfo.setWaterValidTime(120);
                                    machineConfigInfo.setWaterStillTime(10);
                                }
                            } else {
                                // An existing row keeps its stored id and every field not listed
                                // here (defrost, lift, light control, inspection settings and so
                                // on); only the fields the server sends are overwritten.
                                machineConfigInfo.setCabinetId(cabinetId);
                                machineConfigInfo.setCabinetSaleMode("");
                                machineConfigInfo.setEnergySavingMode(!TextUtils.isEmpty(power_code) ?
                                        new BigDecimal(power_code).intValue() : 0);
                                machineConfigInfo.setEnergySavingStartTime(power_begin);
                                machineConfigInfo.setEnergySavingStopTime(power_end);
                                machineConfigInfo.setLightMode(!TextUtils.isEmpty(light_code) ?
                                        new BigDecimal(light_code).intValue() : 2);
                                machineConfigInfo.setLightStartTime(light_begin);
                                machineConfigInfo.setLightStopTime(light_close);
                                machineConfigInfo.setNoDisturbMode(!TextUtils.isEmpty(no_disturb_code) ?
                                        new BigDecimal(no_disturb_code).intValue() : 0);
                                machineConfigInfo.setNoDisturbStartTime(no_disturb_begin);
                                machineConfigInfo.setNoDisturbStopTime(no_disturb_end);
                                machineConfigInfo.setRebootTime(reboot_time);
                                machineConfigInfo.setSetTemperature(!TextUtils.isEmpty(temperatureList.get(m).getTemperature_config()) ?
                                        new BigDecimal(temperatureList.get(m).getTemperature_config()).intValue() : 8);
                                machineConfigInfo.setTemperatureMode(!TextUtils.isEmpty(temperatureList.get(m).getTemperature_code()) ?
                                        new BigDecimal(temperatureList.get(m).getTemperature_code()).intValue() : 0);
                                machineConfigInfo.setTemperatureLowerLimit(!TextUtils.isEmpty(temperatureList.get(m).getTemperature_down()) ?
                                        new BigDecimal(temperatureList.get(m).getTemperature_down()).intValue() : 0);
                                machineConfigInfo.setTemperatureUpperLimit(!TextUtils.isEmpty(temperatureList.get(m).getTemperature_up()) ?
                                        new BigDecimal(temperatureList.get(m).getTemperature_up()).intValue() : 0);

                                if (!TextUtils.isEmpty(no_disturb_code)
                                        && no_disturb_code.equals("6")) {
                                    machineConfigInfo.setWaterValidTime(!TextUtils.isEmpty(no_disturb_begin)
                                            && !no_disturb_begin.contains(":") ?
                                            new BigDecimal(no_disturb_begin).intValue() : 120);
                                    machineConfigInfo.setWaterStillTime(!TextUtils.isEmpty(no_disturb_end)
                                            && !no_disturb_end.contains(":") ?
                                            new BigDecimal(no_disturb_end).intValue() : 10);
                                } else {
                                    machineConfigInfo.setWaterValidTime(120);
                                    machineConfigInfo.setWaterStillTime(10);
                                }
                            }
                            machineConfigInfoList.add(machineConfigInfo);
                        }
                    }
                    // The whole table is replaced, so the saved rows are exactly the cabinets in
                    // this reply.
                    if (!machineConfigInfoList.isEmpty()) {
                        machineConfigInfoOp.emptyAllMachineConfigInfo();
                        machineConfigInfoOp.saveAllMachineConfigInfo(machineConfigInfoList);
                    }
                }
            }
        }
    }

    /**
     * Second sync step. With no machine number it returns without posting any message, so the
     * chain stops there and only the 120-second timeout ends the sync, as a failure. Otherwise
     * each success posts MSG_SYNC_AD whether or not aisles were stored.
     */
    private void getAisleInfo() {
        if (TextUtils.isEmpty(FileUtil.getMachineNum())) {
            return;
        }

        Map<String, String> map = new HashMap<>();
        map.put("machine_num", FileUtil.getMachineNum());
        String sign = Md5Util.getSignWithArray(new String[]{"machine_num"},
                new String[]{FileUtil.getMachineNum()});
        map.put("sign", sign);

        OkHttpsUtil okHttpsUtil = new OkHttpsUtil();
        okHttpsUtil.sendPostRequest(OkHttpsUtil.getCurUsedMainHostName(curHostFlag),
                "aisleConfig", map, new OkHttpsUtil.CallBack() {
            @Override
            public void onSuccess(String res) {
                logger.warn("aisleConfig = " + (!TextUtils.isEmpty(res) ? res : "null"));
                if (!TextUtils.isEmpty(res) && !res.contains("<html")) {
                    BaseInfo baseInfo = JSON.parseObject(res, BaseInfo.class);
                    if (baseInfo != null) {
                        if (baseInfo.getReturn_code().equals("SUCCESS")
                                && baseInfo.getResult_code().equals("SUCCESS")) {
                            String data = baseInfo.getData();
                            if (!TextUtils.isEmpty(data)) {
                                List<WebGoodsInfo> goodsInfoList = JSON.parseArray(data, WebGoodsInfo.class);
                                if (goodsInfoList != null && goodsInfoList.size() > 0) {
                                    List<AisleConfigInfo> aisleConfigInfoList = new ArrayList<>();

                                    for (int i = 0; i < goodsInfoList.size(); i++) {
                                        WebGoodsInfo goodsInfo = goodsInfoList.get(i);
                                        AisleConfigInfo aisleConfigInfo = new AisleConfigInfo();
                                        aisleConfigInfo.setAisleCapacity(!TextUtils.isEmpty(goodsInfo.getDuct_count()) ?
                                                Integer.parseInt(goodsInfo.getDuct_count()) : 0);
                                        aisleConfigInfo.setAisleIsForbid(!TextUtils.isEmpty(goodsInfo.getDuct_code()) ?
                                                Integer.parseInt(goodsInfo.getDuct_code()) : 0);
                                        aisleConfigInfo.setAisleNum(goodsInfo.getDuct_num());
                                        // Prices are rounded half-up to two decimals, so "3.455"
                                        // gives 3.46 and an empty price gives 0.
                                        aisleConfigInfo.setAislePrice(!TextUtils.isEmpty(goodsInfo.getDuct_price()) ?
                                                new BigDecimal(goodsInfo.getDuct_price()).setScale(2, RoundingMode.HALF_UP).doubleValue() : 0);
                                        // Stock starts at 0 and not full; saveCurrentAisleInfo
                                        // then copies the stored stock back for aisles that keep
                                        // the same goods.
                                        aisleConfigInfo.setAisleRepertory(0);
                                        aisleConfigInfo.setFillState(false);
                                        aisleConfigInfo.setAisleThreshold(1);
                                        aisleConfigInfo.setMotorNum(0);
                                        aisleConfigInfo.setAisleVariety(0);
                                        // The cabinet number is the first character of the aisle
                                        // number read as hex: "13" gives 1 and "A3" gives 10.
                                        aisleConfigInfo.setCabinetNum(Integer.parseInt(
                                                goodsInfo.getDuct_num().substring(0, 1), 16));
                                        aisleConfigInfo.setGoodsCode(goodsInfo.getGoods_code());
                                        aisleConfigInfo.setGoodsDescribe(goodsInfo.getGoods_info());
                                        aisleConfigInfo.setGoodsImageNetPath(goodsInfo.getGoods_add());
                                        aisleConfigInfo.setGoodsName(goodsInfo.getGoods_name());
                                        aisleConfigInfo.setGoodsPriority(goodsInfo.getGoods_priority());
                                        aisleConfigInfo.setGoodsSpecification(goodsInfo.getGoods_norms());
                                        aisleConfigInfo.setGoodsVariety(goodsInfo.getGoods_category());
                                        aisleConfigInfo.setDisableTime(!TextUtils.isEmpty(goodsInfo.getExpiry_date()) ?
                                                goodsInfo.getExpiry_date() : "");
                                        aisleConfigInfo.setAgeLimit(!TextUtils.isEmpty(goodsInfo.getAge_limit()) ?
                                                new BigDecimal(goodsInfo.getAge_limit()).intValue() : 0);
                                        // The row id is the whole aisle number read as hex, so
                                        // "13" gives 19 and "A3" gives 163, which keeps ids unique
                                        // per aisle.
                                        aisleConfigInfo.setId(Long.parseLong(goodsInfo.getDuct_num(), 16));
                                        aisleConfigInfoList.add(aisleConfigInfo);
                                    }
                                    // Runs only for a non-empty list, so an empty reply leaves the
                                    // stored aisles, sort order and states untouched.
                                    saveCurrentAisleInfo(aisleConfigInfoList);
                                }
                            }
                        }
                    }
                }
                mHandler.sendEmptyMessage(MSG_SYNC_AD);
            }

            @Override
            public void onFailure(String msg1) {
                logger.error("ductConfig_error = " + msg1);
                Message message = mHandler.obtainMessage();
                message.what = MSG_SYNC_FINISH;
                message.obj = "fail";
                mHandler.sendMessage(message);
            }
        });
    }

    /**
     * Merges the server's aisle list with the stored one before replacing it. An aisle keeps its
     * stored stock and disable time only when both its aisle number and its goods code match, so
     * changing the goods in an aisle resets its stock to 0. Fill state is recomputed as stock
     * equals capacity, for example 10 of 10 gives true. The same list then updates the goods sort
     * order and the aisle states.
     */
    private void saveCurrentAisleInfo(List<AisleConfigInfo> aisleConfigInfoList) {
        if (getActivity() == null) {
            return;
        }

        if (aisleConfigInfoList != null && aisleConfigInfoList.size() > 0) {
            AisleConfigInfoOperation aisleConfigInfoOp =
                    new AisleConfigInfoOperation(getActivity());
            List<AisleConfigInfo> curAisleList = aisleConfigInfoOp.queryAllAisleConfigInfo();

            if (curAisleList != null && curAisleList.size() > 0) {
                for (int i = 0; i < aisleConfigInfoList.size(); i++) {
                    AisleConfigInfo aisleConfigInfo = aisleConfigInfoList.get(i);
                    for (int j = 0; j < curAisleList.size(); j++) {
                        if (curAisleList.get(j).getAisleNum().equals(aisleConfigInfo.getAisleNum())
                                && curAisleList.get(j).getGoodsCode().equals(aisleConfigInfo.getGoodsCode())) {
                            aisleConfigInfo.setAisleRepertory(curAisleList.get(j).getAisleRepertory());
                            aisleConfigInfo.setFillState(aisleConfigInfo.getAisleRepertory()
                                    == aisleConfigInfo.getAisleCapacity());
                            aisleConfigInfo.setDisableTime(curAisleList.get(j).getDisableTime());
                            aisleConfigInfoList.set(i, aisleConfigInfo);
                            break;
                        }
                    }
                }
            }

            // The stored table is cleared and rewritten, so aisles no longer on the server
            // disappear from it.
            aisleConfigInfoOp.emptyAllAisleConfigInfo();
            aisleConfigInfoOp.saveAllAisleConfigInfo(aisleConfigInfoList);
            saveNewSortGoods(aisleConfigInfoList);
            saveAisleStateInfo(aisleConfigInfoList);
        }
    }

    /**
     * Keeps the admin's goods order, stored as JSON under "keys_goods_info" in
     * "sp_sort_goods_merged", in step with the new aisles. Goods already in the stored order keep
     * their position, new goods are appended, and goods no longer present are dropped. For a
     * stored order [A, B, C] and new goods [C, D, A], the result is [A, C, D]. The entries written
     * are the freshly merged objects, not the stored ones.
     */
    private void saveNewSortGoods(List<AisleConfigInfo> configInfoList) {
        if (getActivity() == null) {
            return;
        }

        if (configInfoList != null && configInfoList.size() > 0) {
            SharedPreferences sp = getActivity().getSharedPreferences("sp_sort_goods_merged", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = sp.edit();

            String curGoodsInfo = sp.getString("keys_goods_info", "");
            if (!TextUtils.isEmpty(curGoodsInfo)) {
                List<MergedGoodsInfo> curMergedGoodsList =
                        JSON.parseArray(curGoodsInfo, MergedGoodsInfo.class);
                if (curMergedGoodsList != null && curMergedGoodsList.size() > 0) {
                    List<MergedGoodsInfo> newGoodsInfoList =
                            MergeUtil.mergeGoods(configInfoList);
                    if (newGoodsInfoList != null && newGoodsInfoList.size() > 0) {
                        List<MergedGoodsInfo> syncGoodsList = new ArrayList<>();
                        for (int i = 0; i < curMergedGoodsList.size(); i++) {
                            MergedGoodsInfo goodsInfo = curMergedGoodsList.get(i);
                            for (int j = 0; j < newGoodsInfoList.size(); j++) {
                                if (newGoodsInfoList.get(j).getGoodsCode().equals(goodsInfo.getGoodsCode())) {
                                    syncGoodsList.add(newGoodsInfoList.get(j));
                                    // Removing each matched entry leaves only unmatched goods in
                                    // newGoodsInfoList, and those are appended at the end.
                                    newGoodsInfoList.remove(j);
                                    break;
                                }
                            }
                        }

                        if (newGoodsInfoList.size() > 0) {
                            syncGoodsList.addAll(newGoodsInfoList);
                        }

                        editor.putString("keys_goods_info", JSON.toJSONString(syncGoodsList));
                        editor.apply();
                    } else {
                        // When merging yields nothing, the editor is applied with no changes, so
                        // the stored order stays as it was.
                        editor.apply();
                    }
                } else {
                    // A stored value that parses to no goods is overwritten with the new merged
                    // list in MergeUtil's order.
                    List<MergedGoodsInfo> mergedGoodsInfoList =
                            MergeUtil.mergeGoods(configInfoList);
                    editor.putString("keys_goods_info", JSON.toJSONString(mergedGoodsInfoList));
                    editor.apply();
                }
            } else {
                List<MergedGoodsInfo> mergedGoodsInfoList =
                        MergeUtil.mergeGoods(configInfoList);
                editor.putString("keys_goods_info", JSON.toJSONString(mergedGoodsInfoList));
                editor.apply();
            }
        }
    }

    /**
     * Keeps exactly one state row per configured aisle. Rows that already exist for an aisle
     * number are kept as they are; new aisles get state 0, the config row's id and a cabinet id
     * taken from the first character of the aisle number. With stored rows, the table is cleared
     * and rewritten, which drops states of aisles that are gone; with none stored, the new rows
     * are simply saved.
     */
    private void saveAisleStateInfo(List<AisleConfigInfo> aisleConfigInfoList) {
        if (getActivity() == null) {
            return;
        }

        AisleStateInfoOperation aisleStateInfoOp = new AisleStateInfoOperation(getActivity());
        List<AisleStateInfo> currentStateList = aisleStateInfoOp.queryAllAisleStateInfo();
        if (currentStateList != null && currentStateList.size() > 0) {
            List<AisleStateInfo> syncStateList = new ArrayList<>();
            for (int i = 0; i < aisleConfigInfoList.size(); i++) {
                boolean isContains = false;
                for (int j = 0; j < currentStateList.size(); j++) {
                    if (aisleConfigInfoList.get(i).getAisleNum().equals(currentStateList.get(j).getAisleNum())) {
                        isContains = true;
                        syncStateList.add(currentStateList.get(j));
                        break;
                    }
                }
                if (!isContains) {
                    AisleStateInfo aisleStateInfo = new AisleStateInfo();
                    aisleStateInfo.setId(aisleConfigInfoList.get(i).getId());
                    // Unlike the hex reading in getAisleInfo, this parses the first character as
                    // decimal: "13" gives cabinet 1.
                    aisleStateInfo.setCabinetId(Long.parseLong(
                            aisleConfigInfoList.get(i).getAisleNum().substring(0,1)));
                    aisleStateInfo.setAisleNum(aisleConfigInfoList.get(i).getAisleNum());
                    aisleStateInfo.setAisleState(0);
                    syncStateList.add(aisleStateInfo);
                }
            }
            aisleStateInfoOp.emptyAllAisleStateInfo();
            aisleStateInfoOp.saveAllAisleStateInfo(syncStateList);
        } else {
            List<AisleStateInfo> syncStateList = new ArrayList<>();
            for (int j = 0; j < aisleConfigInfoList.size(); j++) {
                AisleStateInfo aisleStateInfo = new AisleStateInfo();
                aisleStateInfo.setId(aisleConfigInfoList.get(j).getId());
                aisleStateInfo.setCabinetId(Long.parseLong(
                        aisleConfigInfoList.get(j).getAisleNum().substring(0,1)));
                aisleStateInfo.setAisleNum(aisleConfigInfoList.get(j).getAisleNum());
                aisleStateInfo.setAisleState(0);
                syncStateList.add(aisleStateInfo);
            }
            aisleStateInfoOp.saveAllAisleStateInfo(syncStateList);
        }
    }

    /**
     * Third sync step. The request is signed over machine_num and the current time. On success it
     * updates the ad tables and posts MSG_SYNC_SALE_WORK whatever the reply was; on failure it
     * finishes the sync with "fail".
     */
    private void getAdConfigInfo() {
        Date date = new Date();
        String curTime = DateUtil.DateToString(date, DateUtil.DateStyle.YYYY_MM_DD_HH_MM_SS);
        Map<String, String> map = new HashMap<>();
        map.put("machine_num", FileUtil.getMachineNum());
        map.put("time", curTime);
        String sign = Md5Util.getSignWithArray(new String[]{"machine_num", "time"},
                new String[]{FileUtil.getMachineNum(), curTime});
        map.put("sign", sign);

        OkHttpsUtil okHttpsUtil = new OkHttpsUtil();
        okHttpsUtil.sendPostRequest(OkHttpsUtil.getCurUsedMainHostName(curHostFlag),
                "sync_ad_config", map, new OkHttpsUtil.CallBack() {
            @Override
            public void onSuccess(String res) {
                logger.warn("ad_config success response = "
                        + (!TextUtils.isEmpty(res) ? res : "null"));
                if (!TextUtils.isEmpty(res) && !res.contains("<html")) {
                    JSONObject object = JSON.parseObject(res);
                    if (object != null) {
                        String res_code = object.getString("return_code");
                        String result_code = object.getString("result_code");
                        String tactics = null;
                        String media = null;
                        // an accepted request without a result clears the stored ad data
                        if (res_code != null && res_code.equals("SUCCESS")) {
                            tactics = "";
                            media = "";
                        }
                        if (res_code != null && res_code.equals("SUCCESS")) {
                            if (result_code != null && result_code.equals("SUCCESS")) {
                                tactics = object.getString("tactics");
                                media = object.getString("media");
                            }
                        }
                        // null means "leave this table alone". A return_code other than "SUCCESS"
                        // leaves both tables untouched; return "SUCCESS" with another result_code
                        // clears both; two "SUCCESS" codes store whatever the reply's tactics and
                        // media fields hold, and a missing field keeps that table unchanged.
                        if (tactics != null) {
                            saveAdTacticsInfo(tactics);
                        }

                        if (media != null) {
                            saveAdMediaInfo(media);
                        }
                    }
                }
                mHandler.sendEmptyMessage(MSG_SYNC_SALE_WORK);
            }

            @Override
            public void onFailure(String msg1) {
                logger.error("ad_config fail response = "
                        + (TextUtils.isEmpty(msg1) ? "null" : msg1));
                Message message = mHandler.obtainMessage();
                message.what = MSG_SYNC_FINISH;
                message.obj = "fail";
                mHandler.sendMessage(message);
            }
        });
    }

    /**
     * Always clears the stored tactics first, so an empty string wipes them. Otherwise each parsed
     * TacticsInfo is copied field by field into a new AdTacticsInfo row.
     */
    private void saveAdTacticsInfo(String tactics) {
        List<TacticsInfo> tacticsInfoList = null;
        if (tactics != null && !tactics.isEmpty()) {
            tacticsInfoList = JSON.parseArray(tactics, TacticsInfo.class);
        }

        AdTacticsInfoOperation adTacticsInfoOp = new AdTacticsInfoOperation(getActivity());
        adTacticsInfoOp.emptyAllAdTacticsInfo();

        if (tacticsInfoList != null && !tacticsInfoList.isEmpty()) {
            List<AdTacticsInfo> adTacticsInfoList = new ArrayList<>();
            for (int i = 0; i < tacticsInfoList.size(); i++) {
                AdTacticsInfo adTacticsInfo = new AdTacticsInfo();
                adTacticsInfo.setAdIndex(tacticsInfoList.get(i).getAdvertisement_index());
                adTacticsInfo.setAdLib(tacticsInfoList.get(i).getAdvertisement_lib());
                adTacticsInfo.setAdLocation(tacticsInfoList.get(i).getAdvertisement_locatin());
                adTacticsInfo.setStartTime(tacticsInfoList.get(i).getStart_time());
                adTacticsInfo.setStopTime(tacticsInfoList.get(i).getEnd_time());
                adTacticsInfo.setTacticsId(tacticsInfoList.get(i).getTactics_id());
                adTacticsInfoList.add(adTacticsInfo);
            }
            adTacticsInfoOp.saveAllAdTacticsInfo(adTacticsInfoList);
        }
    }

    /**
     * Same replace-all pattern as saveAdTacticsInfo, for the ad media list: the table is cleared
     * first and then refilled from the parsed entries.
     */
    private void saveAdMediaInfo(String media) {
        List<AdvertisementInfo> mediaInfoList = null;
        if (media != null && !media.isEmpty()) {
            mediaInfoList = JSON.parseArray(media, AdvertisementInfo.class);
        }

        AdBasicInfoOperation adBasicInfoOp = new AdBasicInfoOperation(getActivity());
        adBasicInfoOp.emptyAllAdBasicInfo();

        if (mediaInfoList != null && !mediaInfoList.isEmpty()) {
            List<AdBasicInfo> adBasicInfoList = new ArrayList<>();
            for (int i = 0; i < mediaInfoList.size(); i++) {
                AdvertisementInfo media1 = mediaInfoList.get(i);
                AdBasicInfo adBasicInfo = new AdBasicInfo();
                adBasicInfo.setAdCode(media1.getAdvertisement_code());
                adBasicInfo.setAdDescribe(media1.getAdvertisement_description());
                adBasicInfo.setAdName(media1.getAdvertisement_name());
                adBasicInfo.setAdNetAddress(media1.getAdvertisement_add());
                adBasicInfo.setAdMd5Value(media1.getMd5_val());
                adBasicInfoList.add(adBasicInfo);
            }
            adBasicInfoOp.saveAllAdBasicInfo(adBasicInfoList);
        }
    }

    /**
     * Sends the time_config request to the app host; the path gets ".do" when curHostFlag is 3.
     * Only the flag "REQ" reads and stores the reply and posts the next step. Any other flag, such
     * as the "OPEN" sent from MyHandler, only logs its success, but its failure still posts
     * MSG_SYNC_FINISH with "fail".
     */
    private void syncSaleWorkMode(final String flag) {
        Map<String, String> map = new HashMap<>();
        map.put("machineNum", FileUtil.getMachineNum());
        map.put("code", flag);

        OkHttpsUtil okHttpsUtil = new OkHttpsUtil();
        okHttpsUtil.sendPostRequestWithAppHost(OkHttpsUtil.getCurUsedAppHostName(curHostFlag,
                OkHttpsUtil.checkSpecialHost("time_config")),
                "time_config" + (curHostFlag == 3 ? ".do" : ""),
                OkHttpsUtil.isStringBodyRequest(curHostFlag, "time_config"),
                map, null, new OkHttpsUtil.CallBack() {
            @Override
            public void onSuccess(String res) {
                logger.warn("time_config success response = "
                        + (!TextUtils.isEmpty(res) ? res : "null"));

                // Returning here keeps the "OPEN" request from starting the promotion step a
                // second time.
                if (!flag.toUpperCase().equals("REQ")) {
                    return;
                }

                if (!TextUtils.isEmpty(res) && !res.contains("<html") && getActivity() != null) {
                    SaleControlInfoOperation saleControlInfoOp = new SaleControlInfoOperation(getActivity());
                    JSONObject object = JSON.parseObject(res);
                    if (object != null) {
                        if (!TextUtils.isEmpty(object.getString("msg"))
                                && object.getString("msg").toUpperCase().equals("SUCCESS")) {
                            String data = object.getString("data");

                            // The stored sale controls are cleared as soon as msg is "SUCCESS",
                            // even when data is empty or belongs to another machine, in which case
                            // the table stays empty.
                            saleControlInfoOp.emptyAllSaleControlInfo();

                            if (!TextUtils.isEmpty(data)) {
                                JSONObject obj = JSON.parseObject(data);
                                // Entries are stored only when the reply names this machine's
                                // number and has a non-empty configList.
                                if (!TextUtils.isEmpty(obj.getString("machineNum"))
                                        && obj.getString("machineNum").equals(FileUtil.getMachineNum())
                                        && !TextUtils.isEmpty(obj.getString("configList"))) {
                                    List<WebSaleControlInfo> informationList = JSON.parseArray(obj.getString("configList"), WebSaleControlInfo.class);
                                    if (informationList != null && informationList.size() > 0) {
                                        List<SaleControlInfo> saleControlInfoList = new ArrayList<>();
                                        for (int m = 0; m < informationList.size(); m++) {
                                            SaleControlInfo saleControlInfo = new SaleControlInfo();
                                            saleControlInfo.setControlMode(informationList.get(m).getWorkMode());
                                            saleControlInfo.setControlTemperatureValue(informationList.get(m).getTemperature());
                                            saleControlInfo.setEndTime(informationList.get(m).getEndTime());
                                            saleControlInfo.setGoodsList(informationList.get(m).getGoodsList());
                                            // isValid 1 or 0 is stored as 1 and any other value as
                                            // 0; for example 2 is stored as 0.
                                            saleControlInfo.setIsValid(informationList.get(m).getIsValid() == 1 || informationList.get(m).getIsValid() == 0 ? 1 : 0);
                                            saleControlInfo.setStartTime(informationList.get(m).getStartTime());
                                            saleControlInfo.setWeekendValue(informationList.get(m).getWeekend());
                                            saleControlInfoList.add(saleControlInfo);
                                        }
                                        // Only the first entry is checked. The "OPEN" message is
                                        // queued before the save, but it is handled after this
                                        // callback returns.
                                        if (informationList.get(0).getIsValid() == 0) {
                                            Message message = mHandler.obtainMessage();
                                            message.what = MSG_NOTIFY_SYNC_WORK_MODE_SUCCESS;
                                            mHandler.sendMessage(message);
                                        }
                                        saleControlInfoOp.saveAllSaleControlInfo(saleControlInfoList);
                                    }
                                }
                            }
                        }
                    }
                }
                // The promotion step follows every success reply, including ones whose msg is not
                // "SUCCESS" or that are not valid data.
                mHandler.sendEmptyMessage(MSG_SYNC_PROMOTION);
            }

            @Override
            public void onFailure(String msg1) {
                logger.warn("time_config fail msg = "
                        + (TextUtils.isEmpty(msg1) ? "null" : msg1));
                Message message = mHandler.obtainMessage();
                message.what = MSG_SYNC_FINISH;
                message.obj = "fail";
                mHandler.sendMessage(message);
            }
        });
    }

    /**
     * Last sync step. It adds a time field only for host flags 1 and 2, and it reports the sync as
     * successful whenever the request itself succeeds, whatever its content.
     */
    private void getPromotionInfo() {
        Map<String, String> map = new HashMap<>();
        map.put("machineNum", FileUtil.getMachineNum());
        if (curHostFlag == 2 || curHostFlag == 1) {
            Date date = new Date();
            String curTime = DateUtil.DateToString(date, DateUtil.DateStyle.YYYY_MM_DD_HH_MM_SS);
            map.put("time", curTime);
        }

        OkHttpsUtil okHttpsUtil = new OkHttpsUtil();
        okHttpsUtil.sendPostRequestWithAppHost(OkHttpsUtil.getCurUsedAppHostName(curHostFlag,
                OkHttpsUtil.checkSpecialHost("activity_rule")),
                "activity_rule" + (curHostFlag == 3 ? ".do" : ""),
                OkHttpsUtil.isStringBodyRequest(curHostFlag, "activity_rule"),
                map, null, new OkHttpsUtil.CallBack() {
            @Override
            public void onSuccess(String res) {
                logger.warn("promotion success response = "
                        + (!TextUtils.isEmpty(res) ? (res) : "null"));

                if (!TextUtils.isEmpty(res) && !res.contains("<html")) {
                    // The promotion array string comes from LoadActivity.parsePromotionDetailInfo
                    // for this host flag; an empty result leaves the stored promotions untouched.
                    String promotionStr = LoadActivity.parsePromotionDetailInfo(curHostFlag, res);
                    if (!TextUtils.isEmpty(promotionStr)) {
                        if (getActivity() != null) {
                            PromotionInfoOperation promotionInfoOp =
                                    new PromotionInfoOperation(getActivity());
                            // Read before the table is cleared so that winner values can be
                            // carried over to matching new entries.
                            List<PromotionInfo> curPromotionList =
                                    promotionInfoOp.queryAllPromotionInfoWithVariety(105L);
                            List<WebPromotionInfo> webPromotionList =
                                    JSON.parseArray(promotionStr, WebPromotionInfo.class);
                            List<PromotionInfo> promotionInfoList =
                                    parsePromotionInfo(webPromotionList);

                            // Cleared whenever a promotion string was found, so a string that
                            // parses to no promotions leaves the table empty.
                            promotionInfoOp.emptyAllPromotionInfo();

                            if (promotionInfoList != null && promotionInfoList.size() > 0) {
                                for (int i = 0; i < promotionInfoList.size(); i++) {
                                    // keep the stored winner value of matching variety 105 promotions
                                    if (promotionInfoList.get(i).getPromotionVariety() == 105L) {
                                        if (curPromotionList != null && curPromotionList.size() > 0) {
                                            for (int j = 0; j < curPromotionList.size(); j++) {
                                                if (EqualUtil.checkPromotionEqual(promotionInfoList.get(i),
                                                        curPromotionList.get(j))) {
                                                    PromotionInfo promotionInfo =
                                                            promotionInfoList.get(i);
                                                    promotionInfo.setPromotionWinnerValue(
                                                            curPromotionList.get(j).getPromotionWinnerValue()
                                                    );
                                                    promotionInfoList.set(i, promotionInfo);
                                                    break;
                                                }
                                            }
                                        }
                                    }
                                }

                                promotionInfoOp.saveAllPromotionInfo(promotionInfoList);
                            }
                        }
                    }
                }
                Message message = mHandler.obtainMessage();
                message.what = MSG_SYNC_FINISH;
                message.obj = "success";
                mHandler.sendMessage(message);
            }

            @Override
            public void onFailure(String msg1) {
                logger.warn("promotion fail msg = " + (TextUtils.isEmpty(msg1) ? "null" : msg1));
                Message message = mHandler.obtainMessage();
                message.what = MSG_SYNC_FINISH;
                message.obj = "fail";
                mHandler.sendMessage(message);
            }
        });
    }

    /**
     * Maps server promotions to PromotionInfo rows; it returns null for a null or empty list. The
     * pay types and the designated goods are stored with "@" in place of commas, so "g1,g2" gives
     * "g1@g2", while designatedFlag 0 gives "all". Each discount type from 100 to 106 sets the
     * same variety and fills only the fields that type uses; any other type leaves the variety
     * unset.
     */
    private List<PromotionInfo> parsePromotionInfo(List<WebPromotionInfo> webPromotionList) {
        if (webPromotionList == null) {
            return null;
        } else if (webPromotionList.size() <= 0) {
            return null;
        }

        List<PromotionInfo> promotionInfoList = new ArrayList<>();
        for (int i = 0; i < webPromotionList.size(); i++) {
            WebPromotionInfo webPromotionInfo = webPromotionList.get(i);
            PromotionInfo promotionInfo = new PromotionInfo();
            promotionInfo.setPromotionStartTime(webPromotionInfo.getStartTime());
            promotionInfo.setPromotionStopTime(webPromotionInfo.getEndTime());
            promotionInfo.setPromotionName(webPromotionInfo.getActivityName());
            promotionInfo.setPromotionPayWay(!TextUtils.isEmpty(webPromotionInfo.getPayType()) ? webPromotionInfo.getPayType().replace(",", "@") : "");

            if (webPromotionInfo.getDesignatedFlag() == 1) {
                promotionInfo.setPromotionGoods(webPromotionInfo.getActivityGoodsStr()
                        .replace(",", "@"));
            } else if (webPromotionInfo.getDesignatedFlag() == 0) {
                promotionInfo.setPromotionGoods("all");
            }

            if (webPromotionInfo.getDiscountType() == 100L) {
                promotionInfo.setPromotionVariety(100L);
                promotionInfo.setPromotionComplimentary(Long.toString(
                        webPromotionInfo.getActivityGift()));
            } else if (webPromotionInfo.getDiscountType() == 101L) {
                promotionInfo.setPromotionVariety(101L);
                promotionInfo.setPromotionTriggerAmount(Double.toString(
                        webPromotionInfo.getTriggerCondition()));
                promotionInfo.setPromotionPreferentialAmount(Double.toString(
                        webPromotionInfo.getAmount()));
            } else if (webPromotionInfo.getDiscountType() == 102L) {
                promotionInfo.setPromotionVariety(102L);
                promotionInfo.setPromotionPreferentialAmount(Double.toString(
                        webPromotionInfo.getAmount()));
            } else if (webPromotionInfo.getDiscountType() == 103L) {
                promotionInfo.setPromotionVariety(103L);
                promotionInfo.setPromotionPercentValue(Double.toString(
                        webPromotionInfo.getDiscountRatio()));
            } else if (webPromotionInfo.getDiscountType() == 104L) {
                promotionInfo.setPromotionVariety(104L);
                promotionInfo.setPromotionCombinationPrice(Double.toString(
                        webPromotionInfo.getAmount()));
            } else if (webPromotionInfo.getDiscountType() == 105L) {
                promotionInfo.setPromotionVariety(105L);
                // Starts at "<refer>@0"; getPromotionInfo restores the stored value for matching entries.
                promotionInfo.setPromotionWinnerValue(Long.toString(webPromotionInfo.getWinnerRefer()) + "@0");
            } else if (webPromotionInfo.getDiscountType() == 106L) {
                promotionInfo.setPromotionVariety(106L);
            }
            promotionInfoList.add(promotionInfo);
        }
        return promotionInfoList;
    }

    /**
     * Shows the sync result in the progress dialog: "success" for success, anything else for failure.
     */
    private void syncFinish(String msg) {
        // Only "success" counts as success. Either way the dialog is changed only if it is still
        // showing, and it closes itself after 3 seconds through dialogDismiss; if the dialog is
        // already gone, nothing is shown.
        if (!TextUtils.isEmpty(msg) && msg.equals("success")) {
            if (aDialog != null && aDialog.isShowing()) {
                aDialog.changeAlertType(2);
                aDialog.setTitleText(getString(R.string.sync_success));
                aDialog.setConfirmText(getString(R.string.ok));
                mHandler.postDelayed(dialogDismiss, 3 * 1000);
            }
        } else {
            if (aDialog != null && aDialog.isShowing()) {
                aDialog.changeAlertType(1);
                aDialog.setTitleText(getString(R.string.sync_fail));
                mHandler.postDelayed(dialogDismiss, 3 * 1000);
            }
        }
    }

    /**
     * Reports a timeout exactly as a failure, so the dialog shows the failure text. Steps still in
     * flight may call back afterwards and post their next messages.
     */
    private void syncOperationTimeout() {
        Message message = mHandler.obtainMessage();
        message.what = MSG_SYNC_FINISH;
        message.obj = "fail";
        mHandler.sendMessage(message);
    }

    /**
     * Posts an event on the default EventBus for the subscribers that switch back to sale mode;
     * this fragment does nothing else here.
     */
    private void notifyIntoSaleMode() {
        EventMsg eventMsg = new EventMsg();
        eventMsg.setMsgVariety("event_back_sale_mode");
        eventMsg.setMsgValue("into_sale");
        EventBus.getDefault().post(eventMsg);
    }

    /**
     * Same PIN flow as exitOperationCheck, tagged "into_advance"; MSG_INTO_ADVANCE compares btnStr
     * with the saved advanced-settings password. Any earlier auto-close runnable is removed before
     * the new 20-second one is posted, so only one is ever pending.
     */
    private void intoAdvanceOperationCheck() {
        if (getActivity() == null) {
            return;
        }

        if (iDialog == null) {
            iDialog = new InputValueDialog(getActivity(), R.style.DialogInput,
                    width / 5 * 3, height / 20 * 3,
                    getString(R.string.input_pin_number),
                    "PIN",  "into_advance");
            iDialog.setCanceledOnTouchOutside(false);
            iDialog.show();

            iDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    iDialog = null;
                    mHandler.removeCallbacks(dismissRunnable);
                }
            });

            iDialog.SetOnDialogButtonClickerListener(new InputValueDialog.OnDialogButtonClickerListener() {
                @Override
                public void onButtonClick(View view, String btnStr, String valueStr) {
                    if (!TextUtils.isEmpty(btnStr)) {
                        if (!TextUtils.isEmpty(valueStr)) {
                            if (valueStr.equals("into_advance")) {
                                Message msg = mHandler.obtainMessage();
                                msg.what = MSG_INTO_ADVANCE;
                                msg.obj = btnStr;
                                mHandler.sendMessage(msg);
                            }
                        }
                    }
                    iDialog.dismiss();
                }
            });

            mHandler.removeCallbacks(dismissRunnable);
            mHandler.postDelayed(dismissRunnable, 20 * 1000);
        }
    }

    /**
     * Starts a daemon Timer that ticks every second, with the first tick at once. Each tick only
     * posts MSG_WARN_HINT, so the view changes run on the handler's thread. Does nothing while a
     * timer already exists.
     */
    private void startWarnTimer() {
        if (warnTimer == null) {
            warnState = true;
            warnTimerTask = new WarnTimerTask();
            warnTimer = new Timer(true);
            warnTimer.schedule(warnTimerTask, 0, 1000);
        }
    }

    /**
     * Cancelling stops further ticks, but a MSG_WARN_HINT already queued can still flip the banner
     * once.
     */
    private void stopWarnTimer() {
        if (warnTimer != null) {
            warnTimer.cancel();
            warnTimerTask = null;
            warnTimer = null;
        }
    }

    /**
     * Alternates the banner background on each tick. Starting from warnState true, tick 1 shows
     * warn_hint_bg, tick 2 shows warn_normal_bg, and so on.
     */
    private void warnHintOperation() {
        warnHint.setText(getString(R.string.warn_need_repertory));
        if (warnState) {
            warnHint.setBackgroundResource(R.drawable.warn_hint_bg);
        } else {
            warnHint.setBackgroundResource(R.drawable.warn_normal_bg);
        }
        warnState = !warnState;
    }

    /**
     * The ids come from addItemMenu: most tiles switch ManagerActivity to a named screen, while
     * sync, exit, back-to-sale and advanced settings run their own flows.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case 1:
                logger.warn("manager_menu : click machine set");
                mActivity.switchToNextFragment("machine_set");
                break;

            case 2:
                logger.warn("manager_menu : click aisle set");
                mActivity.switchToNextFragment("aisle_set");
                break;

            case 3:
                logger.warn("manager_menu : click payment set");
                mActivity.switchToNextFragment("payment");
                break;

            case 4:
                logger.warn("manager_menu : click repertory goods");
                mActivity.switchToNextFragment("repertory");
                break;

            case 5:
                logger.warn("manager_menu : click sync config");
                // Posted rather than called, so syncConfig runs from the handler like the rest of
                // the chain.
                mHandler.sendEmptyMessage(MSG_SYNC_CONFIG);
                break;

            case 6:
                logger.warn("manager_menu : click param set");
                mActivity.switchToNextFragment("param");
                break;

            case 7:
                logger.warn("manager_menu : click sort goods");
                mActivity.switchToNextFragment("sort");
                break;

            case 8:
                logger.warn("manager_menu : click exit");
                exitOperationCheck();
                break;

            case 9:
                logger.warn("manager_menu : back sale");
                notifyIntoSaleMode();
                break;

            case 10:
                logger.warn("manager_menu : advance set");
                intoAdvanceOperationCheck();
                break;

            case 11:
                logger.warn("manager_menu : import or export");
                mActivity.switchToNextFragment("import_or_export");
                break;

            default:
                break;
        }
    }

    /**
     * Inner class, so it reaches the fragment's fields; it runs on the thread whose looper was
     * current when onViewCreated built it.
     */
    class MyHandler extends Handler {
        @Override
        public void handleMessage(Message message) {
            super.handleMessage(message);
            switch (message.what) {
                case MSG_EXIT_APP:
                    String pinStr = (String) message.obj;
                    // A wrong PIN is ignored with no message, and the dialog has already closed by
                    // then.
                    if (pinStr.equals(FileUtil.getSavedManagerPasswordValue(mActivity))) {
                        mActivity.exitApk();
                    }
                    break;

                case MSG_SYNC_CONFIG:
                    syncConfig();
                    break;

                case MSG_SYNC_MACHINE:
                    getMachineConfig();
                    break;

                case MSG_SYNC_AISLE:
                    getAisleInfo();
                    break;

                case MSG_SYNC_AD:
                    getAdConfigInfo();
                    break;

                case MSG_SYNC_SALE_WORK:
                    syncSaleWorkMode("REQ");
                    break;

                case MSG_SYNC_PROMOTION:
                    getPromotionInfo();
                    break;

                case MSG_SYNC_FINISH:
                    // Removing the pending timeout first stops a later failure report from
                    // replacing the result just shown.
                    removeMessages(MSG_SYNC_TIMEOUT);
                    String str = (String) message.obj;
                    syncFinish(str);
                    break;

                case MSG_SYNC_TIMEOUT:
                    syncOperationTimeout();
                    break;

                case MSG_NOTIFY_SYNC_WORK_MODE_SUCCESS:
                    syncSaleWorkMode("OPEN");
                    break;

                case MSG_INTO_ADVANCE:
                    String password = (String) message.obj;
                    // The advanced screen opens only when the entered value equals the saved
                    // advanced-settings password; otherwise nothing happens.
                    if (password.equals(FileUtil.getSavedAdvanceSetPasswordValue(mActivity))) {
                        mActivity.switchToNextFragment("advance");
                    }
                    break;

                case MSG_WARN_HINT:
                    warnHintOperation();
                    break;

                default:
                    break;
            }
        }
    }

    /**
     * Runs on the Timer's own thread and only posts a message, so every view change stays on the
     * handler's thread.
     */
    class WarnTimerTask extends TimerTask {
        @Override
        public void run() {
            Message message = mHandler.obtainMessage();
            message.what = MSG_WARN_HINT;
            mHandler.sendMessage(message);
        }
    }
}
