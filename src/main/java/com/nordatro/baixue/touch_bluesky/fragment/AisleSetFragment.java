/*
 * Lets an operator edit per-aisle settings one cabinet at a time, then applies the edits in three
 * stages: a server upload, a save to the local store, and price orders sent to the serial link
 * over EventBus, one aisle at a time. Adapter clicks and dialogs feed values through MyHandler
 * into showInputValue, which changes the AisleConfigInfo objects in curAisleConfigInfo. The finish
 * button caches each cabinet's adjusted entries in aisleConfigMap. The apply button chains
 * MSG_SYNC_AISLE_CONFIG, MSG_SHOW_SYNC_RESULT, MSG_SET_NEW_AISLE and MSG_SAVE_FINISH, with one
 * AwesomeDialog showing progress. The cabinet list loads only after ManagerActivity calls
 * updateShowInfo.
 */
package com.nordatro.baixue.touch_bluesky.fragment;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.nordatro.baixue.touch_bluesky.MainActivity;
import com.nordatro.baixue.touch_bluesky.R;
import com.nordatro.baixue.touch_bluesky.activity.ManagerActivity;
import com.nordatro.baixue.touch_bluesky.adapter.AisleSetAdapter;
import com.nordatro.baixue.touch_bluesky.adapter.CabinetVarietyAdapter;
import com.nordatro.baixue.touch_bluesky.awesomedialog.AwesomeDialog;
import com.nordatro.baixue.touch_bluesky.mode.EventMsg;
import com.nordatro.baixue.touch_bluesky.mode.MergedGoodsInfo;
import com.nordatro.baixue.touch_bluesky.mode.web.WebAisleSetParam;
import com.nordatro.baixue.touch_bluesky.util.ClickFilter;
import com.nordatro.baixue.touch_bluesky.util.FileUtil;
import com.nordatro.baixue.touch_bluesky.util.LogBackUtil;
import com.nordatro.baixue.touch_bluesky.util.MergeUtil;
import com.nordatro.baixue.touch_bluesky.util.OkHttpsUtil;
import com.nordatro.baixue.touch_bluesky.util.ScreenUtil;
import com.nordatro.baixue.touch_bluesky.util.SerialOrderUtil;
import com.nordatro.baixue.touch_bluesky.util.StringUtil;
import com.nordatro.baixue.touch_bluesky.view.NumberKeyboardDialog;
import com.nordatro.baixue.touch_bluesky.view.ToastDialog;
import com.nordatro.objectboxlib.operation.AisleConfigInfoOperation;
import com.nordatro.objectboxlib.operation.GoodsBasicInfoOperation;
import com.nordatro.objectboxlib.operation.MachineConfigInfoOperation;
import com.nordatro.objectboxlib.table.AisleConfigInfo;
import com.nordatro.objectboxlib.table.GoodsBasicInfo;
import com.nordatro.objectboxlib.table.MachineConfigInfo;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.slf4j.Logger;

/**
 * The host must be a ManagerActivity, because onAttach casts to it. EventBus registration and most
 * cleanup run in onHiddenChanged, so the fragment expects to be shown and hidden rather than
 * recreated for each visit.
 */
public class AisleSetFragment extends Fragment {

    // message type
    private static final int MSG_INIT_CABINET_INFO = 1;
    /**
     * For MSG_SHOW_SELECT_CABINET_INFO, arg1 is the cabinet id. For MSG_SHOW_INPUT_VALUE, arg1 is
     * the variety code that showInputValue switches on, arg2 is the adapter position and obj is
     * the entered String. The message codes only need to be distinct within MyHandler.
     */
    private static final int MSG_SHOW_SELECT_CABINET_INFO = 2;
    private static final int MSG_SHOW_INPUT_VALUE = 3;
    /**
     * This is the last message of the apply sequence. It is sent on normal completion and also on
     * each early exit of the save and send stages, so the progress dialog reaches its final state
     * either way.
     */
    private static final int MSG_SAVE_FINISH = 4;
    private static final int MSG_SET_NEW_AISLE = 5;
    /**
     * The confirm button of the apply dialog sends this message, which starts the upload stage.
     * MSG_SHOW_SYNC_RESULT follows and carries "true" or "false" in obj.
     */
    private static final int MSG_SYNC_AISLE_CONFIG = 6;
    private static final int MSG_SHOW_SYNC_RESULT = 7;

    /**
     * Set to true just before ManagerActivity switches to goods selection from a reset click.
     * While it is true, hiding keeps the aisle list and adapter, and the next updateShowInfo skips
     * its full reset and then clears the flag, so the operator returns to the same cabinet.
     */
    private boolean isShowGoodsSelect = false;
    /**
     * The ManagerActivity set in onAttach. It receives the back-navigation, goods-selection and
     * refresh calls.
     */
    private ManagerActivity mActivity;

    // 关联控件
    private View mRootView;
    private LinearLayout backLayout;
    private TextView backContent;
    private TextView apply;
    private TextView finish;
    private TextView emptyDisableTime;
    private ImageView backImage;
    private RecyclerView cabinetVarietyShow;
    private RecyclerView aisleSetShow;
    private TextView noAisleInfoHint;

    // 适配器
    private CabinetVarietyAdapter cAdapter;
    private AisleSetAdapter aAdapter;

    // 通用Handler
    private MyHandler mHandler;

    // 输入数字辅助类
    private NumberKeyboardDialog nDialog;
    // 时间选择辅助类
    private DatePickerDialog dDialog;

    // 提示框
    private AwesomeDialog awDialog;
    // Toast提示框
    private ToastDialog tDialog;

    // 显示模式及屏幕尺寸
    private boolean isTwelveMode = false;
    /**
     * Screen size in pixels, read once in onViewCreated. Every view, adapter item and dialog size
     * in this class is a fraction of these two values.
     */
    private int width;
    private int height;

    // 当前选中机柜的货道信息
    private List<AisleConfigInfo> curAisleConfigInfo;
    // 设置信息缓存
    private Map<Integer, Map<String, AisleConfigInfo>> aisleConfigMap;
    /**
     * The aisleConfigMap entry for the cabinet now open, or null when that cabinet has no cached
     * edits. It is handed to AisleSetAdapter and cleared when leaving a cabinet through finish and
     * on MSG_SAVE_FINISH. aisleConfigMap itself maps cabinet id to a map keyed by aisle number.
     */
    private Map<String, AisleConfigInfo> curAdjustMap;

    /**
     * Index into needSetAisleList of the aisle whose price order is being sent. It is advanced by
     * a matching serial response, or by sendOrderRunnable once the retries run out.
     */
    private int setConfigCount = 0;
    /**
     * Number of times the current aisle's order has been sent. It is reset to 0 whenever the queue
     * moves to the next aisle.
     */
    private int setTimeoutCount = 0;

    /**
     * Aisles whose price order still has to go out over serial. saveAllInfo rebuilds it and
     * sendOrderRunnable walks it by setConfigCount.
     */
    private List<AisleConfigInfo> needSetAisleList;

    // 当前选中柜子
    private int curSelectCabinetId = -1;
    // 日志管理员
    private static Logger logger;
    // 当前所指的主机标识
    private int curHostFlag = -1;

    // 延时关闭提示框
    private Runnable dialogDismiss = new Runnable() {
        @Override
        public void run() {
            // Posted 5000 ms after MSG_SAVE_FINISH so that the finished dialog closes by itself.
            // The confirm button removes this callback when the operator closes the dialog first.
            // Nulling awDialog lets setAisleConfigInfoFinish build a new one next time.
            if (awDialog != null) {
                if (awDialog.isShowing())
                    awDialog.dismiss();
                awDialog = null;
            }
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mRootView = inflater.inflate(R.layout.fragment_aisle_set_layout, container, false);
        return mRootView;
    }

    @Override
    public void onAttach(Activity activity) {
        // Throws ClassCastException if the host is not a ManagerActivity. The field is set before
        // super.onAttach.
        mActivity = (ManagerActivity) activity;
        super.onAttach(activity);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The logger is static but reassigned on each view creation. It is used from listener
        // callbacks and from the save thread.
        logger = LogBackUtil.getNormalLogger();

        ScreenUtil nScreen = new ScreenUtil(getActivity());
        width = nScreen.getWidth();
        height = nScreen.getHeight();

        // Created with no Looper argument on the main thread, so every message, including those
        // sent from the save thread and from the HTTP callbacks, is handled on the UI thread.
        mHandler = new MyHandler();

        isShowGoodsSelect = false;

        // initView must run first, because initViewSize reads the layout params of the views that
        // initView looks up.
        initView(mRootView);
        initViewSize();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);

        // On hide, the fragment stops receiving serial responses and drops its dialogs. The aisle
        // views are cleared only when goods selection is not what hid it.
        if (hidden) {
            // 注销EventBus
            EventBus.getDefault().unregister(this);
            if (!isShowGoodsSelect) {
                if (cabinetVarietyShow != null)
                    cabinetVarietyShow.removeAllViews();
                if (aisleSetShow != null) {
                    aisleSetShow.removeAllViews();
                }
                if (aAdapter != null)
                    aAdapter.emptyItem();

                // Restores the cabinet-grid button set: apply shown, finish and empty-disable-time
                // hidden.
                finish.setVisibility(View.GONE);
                apply.setVisibility(View.VISIBLE);
                emptyDisableTime.setVisibility(View.GONE);
                noAisleInfoHint.setVisibility(View.GONE);

            }

            dismissToastDialog();

            // Each dialog field is nulled after dismissal, because the show methods create a new
            // dialog only when the field is null.
            if (nDialog != null) {
                if (nDialog.isShowing())
                    nDialog.dismiss();
                nDialog = null;
            }
            if (awDialog != null) {
                if (awDialog.isShowing())
                    awDialog.dismiss();
                awDialog = null;
            }
            if (dDialog != null) {
                if (dDialog.isShowing())
                    dDialog.dismiss();
                dDialog = null;
            }
            // Removing sendOrderRunnable stops the serial send queue mid-list, so a sequence
            // interrupted by hiding never reaches MSG_SAVE_FINISH. Removing dialogDismiss stops
            // the delayed close from acting on a later dialog.
            if (mHandler != null) {
                mHandler.removeCallbacks(sendOrderRunnable);
                mHandler.removeCallbacks(dialogDismiss);
            }
        } else {
            // 注册EventBus
            EventBus.getDefault().register(this);
        }
    }

    // 初始化View并设置基本数据
    private void initView(View rootView) {
        backLayout = rootView.findViewById(R.id.aisle_set_back_layout);
        backLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // When the cabinet grid is showing, back is handed to the activity. Otherwise it
                // returns to the grid. Unlike finish, it does not call tmpSaveAisleData, so edits
                // made in this visit are not cached.
                if (cabinetVarietyShow.getVisibility() == View.VISIBLE) {
                    mActivity.resolveBackEvent();
                } else {
                    apply.setVisibility(View.VISIBLE);
                    finish.setVisibility(View.GONE);
                    emptyDisableTime.setVisibility(View.GONE);
                    cabinetVarietyShow.setVisibility(View.VISIBLE);
                    aisleSetShow.setVisibility(View.GONE);
                    aisleSetShow.removeAllViews();
                    if (aAdapter != null)
                        aAdapter.emptyItem();
                }
            }
        });
        backContent = rootView.findViewById(R.id.aisle_set_back_content);
        finish = rootView.findViewById(R.id.aisle_set_finish);
        finish.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A true result from ClickFilter.filter() rejects the click and shows a toast
                // instead. The same pattern guards the apply, empty-disable-time and cabinet-item
                // clicks.
                if (!ClickFilter.filter()) {
                    // Caches the adapter's adjusted entries for curSelectCabinetId, so it must run
                    // before curSelectCabinetId is reset below.
                    tmpSaveAisleData();
                    apply.setVisibility(View.VISIBLE);
                    finish.setVisibility(View.GONE);
                    emptyDisableTime.setVisibility(View.GONE);
                    cabinetVarietyShow.setVisibility(View.VISIBLE);
                    aisleSetShow.setVisibility(View.GONE);
                    aisleSetShow.removeAllViews();
                    if (aAdapter != null)
                        aAdapter.emptyItem();
                    // Clearing these marks that no cabinet is open. initCabinetAisleInfo sets them
                    // again on the next cabinet click.
                    curAdjustMap = null;
                    curSelectCabinetId = -1;
                } else {
                    showToastDialog(getActivity(), getString(R.string.click_too_often));
                }
            }
        });

        emptyDisableTime = rootView.findViewById(R.id.aisle_set_empty_disable_time);
        emptyDisableTime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!ClickFilter.filter()) {
                    // 空禁用时间操作
                    emptyDisableTimeOperation();
                } else {
                    showToastDialog(getActivity(), getString(R.string.click_too_often));
                }
            }
        });

        apply = rootView.findViewById(R.id.aisle_set_apply);
        apply.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!ClickFilter.filter()) {
                    // Opens the confirmation dialog, or shows a toast when no cabinet has cached
                    // edits.
                    setAisleConfigInfoFinish();
                } else {
                    showToastDialog(getActivity(), getString(R.string.click_too_often));
                }
            }
        });
        backImage = rootView.findViewById(R.id.aisle_set_back_image);
        cabinetVarietyShow = rootView.findViewById(R.id.aisle_set_cabinet_variety_view);
        aisleSetShow = rootView.findViewById(R.id.aisle_set_view);
        noAisleInfoHint = rootView.findViewById(R.id.aisle_set_no_aisle_info);
    }

    private void initViewSize() {
        // 返回按钮尺寸
        LinearLayout.LayoutParams bImageParam = (LinearLayout.LayoutParams) backImage.getLayoutParams();
        // The back icon is a square of width / 24. For a 1080-pixel-wide screen this is 45 by 45
        // pixels.
        bImageParam.width = width / 24;
        bImageParam.height = width / 24;

        backImage.setLayoutParams(bImageParam);

        // 返回按钮提示尺寸
        LinearLayout.LayoutParams bContentParam = (LinearLayout.LayoutParams) backContent.getLayoutParams();
        bContentParam.width = width / 8;
        bContentParam.height = height / 40;
        backContent.setLayoutParams(bContentParam);
        // setTextSize with a float uses scaled-pixel units. A 1080-pixel width gives 33.75 here
        // and 27 for the width / 40f texts below.
        backContent.setTextSize(width / 32f);

        LinearLayout.LayoutParams bLayoutParam = (LinearLayout.LayoutParams) backLayout.getLayoutParams();
        bLayoutParam.width = LinearLayout.LayoutParams.WRAP_CONTENT;
        bLayoutParam.height = LinearLayout.LayoutParams.WRAP_CONTENT;
        bLayoutParam.setMargins(0, 0, 0, 15);
        backLayout.setLayoutParams(bLayoutParam);

        RelativeLayout.LayoutParams finishParams = (RelativeLayout.LayoutParams) finish.getLayoutParams();
        finishParams.width = RelativeLayout.LayoutParams.WRAP_CONTENT;
        finishParams.height = RelativeLayout.LayoutParams.WRAP_CONTENT;
        finishParams.setMargins(10, 10, 0, 10);
        finish.setLayoutParams(finishParams);
        finish.setPadding(15, 10, 15, 10);
        finish.setTextSize(width / 40f);

        RelativeLayout.LayoutParams applyParams = (RelativeLayout.LayoutParams) apply.getLayoutParams();
        applyParams.width = RelativeLayout.LayoutParams.WRAP_CONTENT;
        applyParams.height = RelativeLayout.LayoutParams.WRAP_CONTENT;
        applyParams.setMargins(10, 10, 0, 10);
        apply.setLayoutParams(applyParams);
        apply.setPadding(15, 10, 15, 10);
        apply.setTextSize(width / 40f);

        LinearLayout.LayoutParams cabinetVarietyParams = (LinearLayout.LayoutParams) cabinetVarietyShow.getLayoutParams();
        // Integer division runs before the multiplication: for a width of 1080, 1080 / 6 = 180 and
        // 180 * 5 = 900 pixels. The aisle list below uses the same width.
        cabinetVarietyParams.width = width / 6 * 5;
        cabinetVarietyParams.height = LinearLayout.LayoutParams.WRAP_CONTENT;
        cabinetVarietyShow.setLayoutParams(cabinetVarietyParams);

        LinearLayout.LayoutParams aisleSetParams = (LinearLayout.LayoutParams) aisleSetShow.getLayoutParams();
        aisleSetParams.width = width / 6 * 5;
        aisleSetParams.height = LinearLayout.LayoutParams.WRAP_CONTENT;
        aisleSetShow.setLayoutParams(aisleSetParams);

        LinearLayout.LayoutParams nInfoHintParams = (LinearLayout.LayoutParams) noAisleInfoHint.getLayoutParams();
        nInfoHintParams.width = LinearLayout.LayoutParams.WRAP_CONTENT;
        nInfoHintParams.height = LinearLayout.LayoutParams.WRAP_CONTENT;
        noAisleInfoHint.setLayoutParams(nInfoHintParams);
        noAisleInfoHint.setTextSize(width / 40f);

        RelativeLayout.LayoutParams emptyDisableTimeParams = (RelativeLayout.LayoutParams) emptyDisableTime.getLayoutParams();
        emptyDisableTimeParams.width = RelativeLayout.LayoutParams.WRAP_CONTENT;
        emptyDisableTimeParams.height = RelativeLayout.LayoutParams.WRAP_CONTENT;
        emptyDisableTimeParams.setMargins(10, 10, 0, 10);
        emptyDisableTime.setLayoutParams(emptyDisableTimeParams);
        emptyDisableTime.setPadding(15, 10, 15, 10);
        emptyDisableTime.setTextSize(width / 40f);
    }

    /**
     * 更新显示模式和主机标识，并刷新柜子信息
     */
    public void updateShowInfo(boolean isTwelveMode, int curHostFlag) {
        // Both values are stored even when the reset is skipped. isTwelveMode decides the aisle
        // list transform and the serial order format. curHostFlag selects the upload host and
        // path.
        this.isTwelveMode = isTwelveMode;
        this.curHostFlag = curHostFlag;
        // 判断是否是显示商品选择页面后返回的更新动作
        // 如果是显示商品选择页面后进行的更新，则不需要更新
        if (!isShowGoodsSelect) {
            finish.setVisibility(View.GONE);
            apply.setVisibility(View.VISIBLE);
            cabinetVarietyShow.setVisibility(View.VISIBLE);
            aisleSetShow.setVisibility(View.GONE);
            noAisleInfoHint.setVisibility(View.GONE);
            aisleConfigMap = new HashMap<>();
            curAdjustMap = null;
            curSelectCabinetId = -1;
            mHandler.sendEmptyMessage(MSG_INIT_CABINET_INFO);
        }
        // Cleared unconditionally, so only the first update after a goods selection is skipped.
        isShowGoodsSelect = false;
    }

    /**
     * 更新货道商品信息
     */
    public void updateGoods(int itemPosition, GoodsBasicInfo goodsInfo) {
        // Called after goods selection for the aisle at itemPosition. A null goods object or a
        // missing adapter leaves everything unchanged.
        if (goodsInfo != null && aAdapter != null) {
            aAdapter.updateGoodsInfo(itemPosition, goodsInfo);
            mActivity.refreshAisleSetPosition();
        }
    }

    // 同步语言内容
    public void syncLanguage() {
        // Re-reads every label from resources so that a language change takes effect without
        // recreating the view.
        backContent.setText(getString(R.string.back));
        apply.setText(getString(R.string.apply));
        finish.setText(getString(R.string.finish));
        emptyDisableTime.setText(getString(R.string.empty_disable_time));
        noAisleInfoHint.setText(getString(R.string.no_used_info_hint));
    }

    // 初始化柜子信息
    private void initCabinetInfo() {
        if (getActivity() == null)
            return;
        MachineConfigInfoOperation machineConfigInfoOperation = new MachineConfigInfoOperation(getActivity());
        List<MachineConfigInfo> machineInfoList = machineConfigInfoOperation.queryAllMachineConfigInfo();
        // An empty or null machine list leaves the grid exactly as it was, including any items
        // from an earlier load.
        if (machineInfoList != null && machineInfoList.size() > 0) {
            if (cabinetVarietyShow != null)
                cabinetVarietyShow.removeAllViews();
            // Two columns, each item width / 12 * 5 wide. At a width of 1080 that is 450 pixels,
            // so two items fill the 900-pixel grid.
            GridLayoutManager gridLayoutManager = new GridLayoutManager(getActivity(), 2);
            gridLayoutManager.setOrientation(RecyclerView.VERTICAL);
            cabinetVarietyShow.setLayoutManager(gridLayoutManager);
            cAdapter = new CabinetVarietyAdapter(getActivity(),
                    width / 12 * 5, height / 10, machineInfoList);
            cabinetVarietyShow.setAdapter(cAdapter);
            cAdapter.setOnItemClickListener(new CabinetVarietyAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(View view, int position) {
                    if (!ClickFilter.filter()) {
                        // 点击选中的柜子项执行操作
                        logger.warn("fragment aisle set : select cabinetId  = " +
                                machineInfoList.get(position).getCabinetId());
                        // The load goes through the handler instead of running inline, so it runs
                        // after the click callback returns.
                        Message message = mHandler.obtainMessage();
                        message.what = MSG_SHOW_SELECT_CABINET_INFO;
                        // The cabinet id passes through BigDecimal to fit the int arg1.
                        // initCabinetAisleInfo ignores negative ids.
                        message.arg1 = new BigDecimal(machineInfoList.get(position).getCabinetId()).intValue();
                        mHandler.sendMessage(message);
                    } else {
                        showToastDialog(getActivity(), getString(R.string.click_too_often));
                    }
                }
            });

        }
    }

    // 初始化货道信息
    private void initCabinetAisleInfo(int cabinetId) {
        if (getActivity() == null)
            return;
        if (cabinetId < 0)
            return;
        // Recorded before the query, so finish caches edits under this id even when the cabinet
        // turns out to have no aisles.
        curSelectCabinetId = cabinetId;
        AisleConfigInfoOperation aisleConfigInfoOperation = new AisleConfigInfoOperation(getActivity());
        curAisleConfigInfo = aisleConfigInfoOperation.queryAllAisleConfigInfoWithCabinetId(
                new BigDecimal(cabinetId).longValue());
        // 非12模式
        if (!isTwelveMode) {
            // Outside twelve mode, the aisle list is replaced by the result of
            // MainActivity.dealAisleInfoListWithNormalMode before it is shown.
            curAisleConfigInfo = MainActivity.dealAisleInfoListWithNormalMode(curAisleConfigInfo);
        }
        curAdjustMap = null;
        if (aisleConfigMap != null) {
            // Overlays the entries cached by an earlier finish on this cabinet, so reopening a
            // cabinet shows its pending edits instead of the stored values.
            if (aisleConfigMap.containsKey(cabinetId)) {
                curAdjustMap = aisleConfigMap.get(cabinetId);
                curAisleConfigInfo = dealAdjustAisleInfo(curAisleConfigInfo, curAdjustMap);
            }
        }
        if (curAisleConfigInfo != null && curAisleConfigInfo.size() > 0) {
            noAisleInfoHint.setVisibility(View.GONE);
            aisleSetShow.setVisibility(View.VISIBLE);
            cabinetVarietyShow.setVisibility(View.GONE);
            apply.setVisibility(View.GONE);
            finish.setVisibility(View.VISIBLE);
            emptyDisableTime.setVisibility(View.VISIBLE);
            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
            linearLayoutManager.setOrientation(RecyclerView.VERTICAL);
            aisleSetShow.setLayoutManager(linearLayoutManager);
            // A new adapter is built on each cabinet visit. It receives the same AisleConfigInfo
            // objects that showInputValue later changes, plus the cached adjustment map.
            aAdapter = new AisleSetAdapter(getActivity(),
                    width / 6 * 5, height / 6,
                    curAisleConfigInfo, curAdjustMap);
            aisleSetShow.setAdapter(aAdapter);
            aAdapter.setOnItemClickListener(new AisleSetAdapter.OnItemClickListener() {
                @Override
                public void onResetClick(View view, int i) {
                    // 货道重置操作
                    logger.warn("aisle set item reset click = " +
                            JSON.toJSONString(curAisleConfigInfo.get(i)));
                    // Must be set before the activity call, so that the hide and the
                    // updateShowInfo triggered by goods selection keep this cabinet's list.
                    isShowGoodsSelect = true;
                    mActivity.changeGoodsPositionAtAisleSet(i);
                }

                @Override
                public void onAisleVarietyClick(View view, int i) {
                    // 货道容器操作，暂不执行
                    logger.warn("aisle set item variety click = " +
                            JSON.toJSONString(curAisleConfigInfo.get(i)));
                }

                @Override
                public void onAislePriceClick(View view, int i) {
                    // 货道价格操作
                    logger.warn("aisle set item price click = " +
                            JSON.toJSONString(curAisleConfigInfo.get(i)));
                    if (getActivity() == null)
                        return;
                    // A keyboard is opened only if none is showing. The dismiss listener nulls the
                    // field, so the next price or capacity click can open another.
                    if (nDialog == null) {
                        nDialog = new NumberKeyboardDialog(getActivity(),
                                R.style.DialogInput, width / 2, height / 3, 1);
                        nDialog.setCanceledOnTouchOutside(false);
                        nDialog.show();
                        nDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                            @Override
                            public void onDismiss(DialogInterface dialog) {
                                nDialog = null;
                            }
                        });
                        nDialog.setOnInputValueConfirmListener(new NumberKeyboardDialog.OnInputValueConfirmListener() {
                            @Override
                            public void onConfirmListener(int variety, String value) {
                                // Confirming an empty entry sends nothing, so the aisle keeps its
                                // value.
                                if (!TextUtils.isEmpty(value)) {
                                    Message message = mHandler.obtainMessage();
                                    message.what = MSG_SHOW_INPUT_VALUE;
                                    message.arg1 = variety;
                                    message.arg2 = i;
                                    message.obj = value;
                                    mHandler.sendMessage(message);
                                }
                            }
                        });
                    }
                }

                @Override
                public void onAisleCapacityClick(View view, int i) {
                    // 货道容量操作
                    logger.warn("aisle set item capacity click = " +
                            JSON.toJSONString(curAisleConfigInfo.get(i)));
                    if (getActivity() == null)
                        return;
                    if (nDialog == null) {
                        nDialog = new NumberKeyboardDialog(getActivity(),
                                R.style.DialogInput, width / 2, height / 3, 2);
                        nDialog.setCanceledOnTouchOutside(false);
                        nDialog.show();
                        nDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                            @Override
                            public void onDismiss(DialogInterface dialog) {
                                nDialog = null;
                            }
                        });
                        nDialog.setOnInputValueConfirmListener(new NumberKeyboardDialog.OnInputValueConfirmListener() {
                            @Override
                            public void onConfirmListener(int variety, String value) {
                                if (!TextUtils.isEmpty(value)) {
                                    Message message = mHandler.obtainMessage();
                                    message.what = MSG_SHOW_INPUT_VALUE;
                                    message.arg1 = variety;
                                    message.arg2 = i;
                                    message.obj = value;
                                    mHandler.sendMessage(message);
                                }
                            }
                        });
                    }
                }

                @Override
                public void onAisleThresholdClick(View view, int i) {
                    // 货道阈值操作，暂不执行
                    logger.warn("aisle set item threshold click = " +
                            JSON.toJSONString(curAisleConfigInfo.get(i)));
                }

                @Override
                public void onMotorNumClick(View view, int i) {
                    // 货道号操作，暂不执行
                    logger.warn("aisle set item motorNum click = " +
                            JSON.toJSONString(curAisleConfigInfo.get(i)));
                }

                @Override
                public void onGoodsSaleTaxClick(View view, int i) {
                    // 商品税金操作，暂不执行
                    logger.warn("aisle set item goods tax click = " +
                            JSON.toJSONString(curAisleConfigInfo.get(i)));
                }

                @Override
                public void onGoodsDisableTimeClick(View view, int i) {
                    // 商品禁用时间
                    logger.warn("aisle set item goods disable time click = " +
                            JSON.toJSONString(curAisleConfigInfo.get(i)));
                    // The picker opens on today's date. The chosen date comes back as variety 18
                    // for position i.
                    showDatePickerDialog(getActivity(), Calendar.getInstance(), i);
                }

                @Override
                public void onEmptyDisableTimeClick(View view, int i) {
                    // 空禁用时间操作
                    logger.warn("aisle set item empty goods disable time click = " +
                            JSON.toJSONString(curAisleConfigInfo.get(i)));
                    Message message = mHandler.obtainMessage();
                    message.what = MSG_SHOW_INPUT_VALUE;
                    // The obj string only has to be non-empty to pass showInputValue's guard.
                    // Variety 27 ignores it and clears the disable time of this one aisle.
                    message.arg1 = 27;
                    message.arg2 = i;
                    message.obj = "empty";
                    mHandler.sendMessage(message);
                }

                @Override
                public void onAgeLimitClick(View v, int position) {
                    // 年龄限制操作，暂不执行
                    logger.info("aisle set item limit age click = " +
                            JSON.toJSONString(curAisleConfigInfo.get(position)));
                }
            });
        } else {
            // When the cabinet has no aisles, the grid and list are both hidden and only the hint
            // shows. Back is then the way to return to the grid.
            noAisleInfoHint.setVisibility(View.VISIBLE);
            aisleSetShow.setVisibility(View.GONE);
            cabinetVarietyShow.setVisibility(View.GONE);
        }
    }

    /**
     * The handler passes arg2 as position and arg1 as variety, which is the reverse of the message
     * field order. An empty value or a position outside curAisleConfigInfo is ignored.
     */
    private void showInputValue(int position, int variety, String value) {
        if (TextUtils.isEmpty(value) || position < 0)
            return;
        if (curAisleConfigInfo == null || curAisleConfigInfo.size() <= 0)
            return;
        if (position >= curAisleConfigInfo.size())
            return;
        AisleConfigInfo tmpInfo = curAisleConfigInfo.get(position);
        // Variety 1 sets the rounded price on every aisle in the open cabinet that has the same
        // goods code, not just the clicked one. The adapter is updated through
        // updateAllSameGoodsPrice.
        if (variety == 1) { // 单价
            logger.info("change aisle price = " + value);
            updateAllSameGoodsCodePrice(tmpInfo.getGoodsCode(), value);
            // Set to null for the varieties handled by their own helpers, so the updateItem call
            // below receives null for those.
            tmpInfo = null;
        } else if (variety == 2) { // 容量
            logger.info("change aisle capacity = " + value);
            // Lowering capacity also lowers stock that is above it. With stock 15 and a new
            // capacity of 10, both become 10. Raising capacity leaves stock unchanged.
            tmpInfo.setAisleCapacity(new BigDecimal(value).intValue());
            if (tmpInfo.getAisleRepertory() > new BigDecimal(value).intValue()) {
                tmpInfo.setAisleRepertory(new BigDecimal(value).intValue());
            }
        } else if (variety == 3) {  // 阈值
            logger.info("change aisle threshold = " + value);
            tmpInfo.setAisleThreshold(new BigDecimal(value).intValue());
        } else if (variety == 17) {   // 税金
            logger.info("change goods sale tax = " + value);
            changeGoodsSaleTaxValue(tmpInfo.getGoodsCode(), value);
            tmpInfo = null;
        } else if (variety == 18) { // 商品禁用
            logger.info("change goods disable time = " + value);
            // Stores the date string built in showDatePickerDialog as the aisle's disable time.
            tmpInfo.setDisableTime(value);
        } else if (variety == 27) {    // 空商品禁用时间
            logger.info("empty goods disable time. ");
            // An empty string is the cleared state, which emptyDisableTimeOperation also uses and
            // checks with TextUtils.isEmpty.
            tmpInfo.setDisableTime("");
        } else if (variety == 23) {  // 年龄限制
            logger.info("change goods age limit = " + value);
            changeGoodsAgeLimitValue(tmpInfo.getGoodsCode(), value);
            tmpInfo = null;
        }
        // The adapter is updated with the same variety code, so it can refresh only the field that
        // changed.
        if (aAdapter != null)
            aAdapter.updateItem(position, variety, tmpInfo);
    }

    // 临时保存货道调整
    private void tmpSaveAisleData() {
        if (getActivity() == null)
            return;
        if (aAdapter == null)
            return;
        if (aisleConfigMap == null)
            aisleConfigMap = new HashMap<>();
        // Only a non-empty adjustment map is stored. It replaces any earlier map for the same
        // cabinet, so a visit with no changes keeps the older cache.
        Map<String, AisleConfigInfo> tmpAdjustAisleMap = aAdapter.getCurAdjustAisleConfigInfo();
        if (tmpAdjustAisleMap != null && !tmpAdjustAisleMap.isEmpty())
            aisleConfigMap.put(curSelectCabinetId, tmpAdjustAisleMap);
    }

    // 货道设置动作完成
    private void setAisleConfigInfoFinish() {
        // Nothing is applied unless at least one cabinet has been finished with changes. Edits
        // still open in the current cabinet are not counted until finish is pressed.
        if (getActivity() == null || aisleConfigMap == null || aisleConfigMap.isEmpty()) {
            showToastDialog(getActivity(), getString(R.string.no_adjust_goods));
            return;
        }
        // At most one confirmation dialog at a time, because a second apply while awDialog exists
        // does nothing.
        if (awDialog == null) {
            awDialog = new AwesomeDialog(getActivity(), 3);
            awDialog.setCanceledOnTouchOutside(false);
            awDialog.setTitleText(getString(R.string.check_aisle_set_hint));
            awDialog.setCancelable(true);
            awDialog.setCancelText(getString(R.string.cancel));
            awDialog.setConfirmClickListener(new AwesomeDialog.OnAwesomeClickListener() {
                @Override
                public void onClick(AwesomeDialog awesomeDialog) {
                    // The confirm button starts the chain: upload, then local save, then the
                    // serial price orders. This dialog stays open and is repurposed as the
                    // progress display.
                    mHandler.sendEmptyMessage(MSG_SYNC_AISLE_CONFIG);
                }
            });
            awDialog.setCancelClickListener(new AwesomeDialog.OnAwesomeClickListener() {
                @Override
                public void onClick(AwesomeDialog awesomeDialog) {
                    awDialog.dismiss();
                }
            });
            awDialog.show();
            // Nulling the field on dismissal lets a later apply build a fresh dialog. The stage
            // handlers check isShowing before they change it.
            awDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    awDialog = null;
                }
            });
        }
    }

    /**
     * Runs after the upload result, whether the upload succeeded or not. The store and serial work
     * moves to a background thread so the UI thread is not blocked.
     */
    private void saveAisleSetInfo() {
        if (getActivity() == null || aisleConfigMap == null || aisleConfigMap.isEmpty()) {
            mHandler.sendEmptyMessage(MSG_SAVE_FINISH);
            return;
        }
        if (awDialog != null && awDialog.isShowing()) {
            // Type 5 with no cancel button turns the confirmation into a progress display while
            // the aisles are saved and set.
            awDialog.changeAlertType(5);
            awDialog.setTitleText(getResources().getString(R.string.set_newer_aisle));
            awDialog.setCancelText(null);
            awDialog.showCancelButton(false);
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                saveAllInfo();
                Thread.currentThread().interrupt();
            }
        }).start();
    }

    /**
     * Runs on the worker thread. It writes the cached edits to the store, refreshes the saved
     * goods order, and builds needSetAisleList before handing control back to the handler.
     */
    private void saveAllInfo() {
        List<AisleConfigInfo> needUpdateList = new ArrayList<>();
        // Reset before any early return, so MSG_SET_NEW_AISLE never sees a previous run's list.
        needSetAisleList = new ArrayList<>();
        if (getActivity() == null) {
            mHandler.sendEmptyMessage(MSG_SAVE_FINISH);
            return;
        }
        for (Map.Entry<Integer, Map<String, AisleConfigInfo>> entry1 : aisleConfigMap.entrySet()) {
            Map<String, AisleConfigInfo> tmpMap = entry1.getValue();
            if (tmpMap == null)
                continue;
            for (Map.Entry<String, AisleConfigInfo> entry2 : tmpMap.entrySet()) {
                AisleConfigInfo aisleConfigInfo = entry2.getValue();
                if (aisleConfigInfo == null)
                    continue;
                // An aisle is marked full when its stock equals its capacity. For example,
                // capacity 10 with stock 10 gives true and stock 9 gives false.
                aisleConfigInfo.setFillState(aisleConfigInfo.getAisleRepertory() ==
                        aisleConfigInfo.getAisleCapacity());
                needUpdateList.add(aisleConfigInfo);
            }
        }
        AisleConfigInfoOperation aisleConfigInfoOperation = new AisleConfigInfoOperation(getActivity());
        List<AisleConfigInfo> localList = aisleConfigInfoOperation.queryAllAisleConfigInfo();
        // With no aisles in the store, every edited aisle gets a price order, and needSetAisleList
        // becomes the same list object as needUpdateList.
        if (localList == null || localList.isEmpty()) {
            // 本地货道没有信息
            needSetAisleList = needUpdateList;
        } else {
            // 只下发价格有变化的货道
            for (int i = 0; i < needUpdateList.size(); i++) {
                AisleConfigInfo needUpdateInfo = needUpdateList.get(i);
                for (int j = 0; j < localList.size(); j++) {
                    AisleConfigInfo localInfo = localList.get(j);
                    // Matches by aisle number and queues an aisle only when its new price differs
                    // from the stored one. An aisle with only capacity or disable-time edits is
                    // saved but gets no serial order.
                    if (needUpdateInfo.getAisleNum().equals(localInfo.getAisleNum())
                            && needUpdateInfo.getAislePrice() != localInfo.getAislePrice()) {
                        needSetAisleList.add(needUpdateInfo);
                        break;
                    }
                }
            }
        }
        if (needUpdateList.isEmpty()) {
            mHandler.sendEmptyMessage(MSG_SAVE_FINISH);
            return;
        }
        // The comparison above must read the store before this save, otherwise every stored price
        // would already equal the new one.
        aisleConfigInfoOperation.saveAllAisleConfigInfo(needUpdateList);
        // The goods order is rebuilt from the whole aisle table, not only from the edited aisles.
        saveNewSortGoods(aisleConfigInfoOperation.queryAllAisleConfigInfo());
        setConfigCount = 0;
        setTimeoutCount = 0;
        // The counters are zeroed before the handler starts the serial queue on the UI thread.
        mHandler.sendEmptyMessage(MSG_SET_NEW_AISLE);
    }

    // 保存最新商品排序
    private void saveNewSortGoods(List<AisleConfigInfo> relationshipList) {
        // Keeps the goods order saved in shared preferences stable across edits. If saved goods
        // codes A and B are followed by merged goods C, B and A, the result is A, B, C.
        if (getActivity() == null || relationshipList == null || relationshipList.isEmpty())
            return;

        SharedPreferences sharedPreferences = getActivity().getSharedPreferences("sp_sort_goods_merged",
                Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        // 获取已保存的合并商品排序信息
        String sortGoodsInfoString = sharedPreferences.getString("keys_goods_info", "");

        // With no saved order, or one that parses to nothing, the merged list from MergeUtil is
        // saved in the order it comes back.
        if (TextUtils.isEmpty(sortGoodsInfoString)) {
            sortGoodsInfoString = JSON.toJSONString(MergeUtil.mergeGoods(relationshipList));
            editor.putString("keys_goods_info", sortGoodsInfoString);
            editor.apply();
        } else {
            List<MergedGoodsInfo> sortInfo = JSON.parseArray(sortGoodsInfoString,
                    MergedGoodsInfo.class);
            if (sortInfo == null || sortInfo.isEmpty()) {
                sortGoodsInfoString = JSON.toJSONString(MergeUtil.mergeGoods(relationshipList));
                editor.putString("keys_goods_info", sortGoodsInfoString);
                editor.apply();
            } else {
                List<MergedGoodsInfo> mergedGoodsInfoList = MergeUtil.mergeGoods(relationshipList);
                // If merging yields nothing, the saved order is left unchanged.
                if (mergedGoodsInfoList == null || mergedGoodsInfoList.isEmpty()) {
                    editor.apply();
                } else {
                    // 按已保存的顺序排列，新增商品追加到末尾
                    List<MergedGoodsInfo> newGoodsInfoList = new ArrayList<>();
                    for (int i = 0; i < sortInfo.size(); i++) {
                        MergedGoodsInfo oldGoodsInfo = sortInfo.get(i);
                        for (int j = 0; j < mergedGoodsInfoList.size(); j++) {
                            MergedGoodsInfo newInfo = mergedGoodsInfoList.get(j);
                            // Each saved code takes its match from the fresh merged list and
                            // removes it. Saved codes with no match are dropped, and whatever
                            // remains in mergedGoodsInfoList is new and goes to the end.
                            if (newInfo.getGoodsCode().equals(oldGoodsInfo.getGoodsCode())) {
                                newGoodsInfoList.add(newInfo);
                                mergedGoodsInfoList.remove(j);
                                break;
                            }
                        }
                    }
                    if (!mergedGoodsInfoList.isEmpty()) {
                        newGoodsInfoList.addAll(mergedGoodsInfoList);
                    }
                    sortGoodsInfoString = JSON.toJSONString(newGoodsInfoList);
                    editor.putString("keys_goods_info", sortGoodsInfoString);
                    editor.apply();
                }
            }
        }
    }

    // 上传货道配置到服务器
    private void postAisleConfigInfo() {
        // Gathers every cached aisle from all cabinets, not only those whose price changed, and
        // posts them as one JSON array.
        if (aisleConfigMap == null || aisleConfigMap.isEmpty()) {
            // 调用完成方法
            mHandler.sendEmptyMessage(MSG_SAVE_FINISH);
            return;
        }
        List<AisleConfigInfo> uploadList = new ArrayList<>();
        for (Map.Entry<Integer, Map<String, AisleConfigInfo>> entry1 : aisleConfigMap.entrySet()) {
            Map<String, AisleConfigInfo> tmpMap = entry1.getValue();
            if (tmpMap == null)
                continue;
            for (Map.Entry<String, AisleConfigInfo> entry2 : tmpMap.entrySet()) {
                AisleConfigInfo aisleConfigInfo = entry2.getValue();
                if (aisleConfigInfo == null)
                    continue;
                uploadList.add(aisleConfigInfo);
            }
        }
        // With nothing to upload or no machine number, the result goes straight to
        // MSG_SHOW_SYNC_RESULT as "false", so the local save still runs.
        if (uploadList.isEmpty() || TextUtils.isEmpty(FileUtil.getMachineNum())) {
            mHandler.obtainMessage(MSG_SHOW_SYNC_RESULT, String.valueOf(false)).sendToTarget();
            return;
        }
        List<WebAisleSetParam> webParams = new ArrayList<>();
        for (int i = 0; i < uploadList.size(); i++) {
            WebAisleSetParam param = new WebAisleSetParam();
            param.setAisle(uploadList.get(i).getAisleNum());
            param.setCapacity(uploadList.get(i).getAisleCapacity());
            // Parsed with Long.parseLong, so each goods code is expected to be a plain decimal
            // number.
            param.setGoods(Long.parseLong(uploadList.get(i).getGoodsCode()));
            // Rounded to two decimals with half-up. For example, 12.345 is sent as 12.35.
            param.setPrice(BigDecimal.valueOf(uploadList.get(i).getAislePrice()).setScale(2,
                    RoundingMode.HALF_UP).doubleValue());
            param.setThreshold(uploadList.get(i).getAisleThreshold());
            webParams.add(param);
        }
        logger.info("update aisle config = " +
                JSON.toJSONString(webParams));
        OkHttpsUtil okHttpsUtil = new OkHttpsUtil();
        // The host comes from curHostFlag plus a per-endpoint lookup.
        String appHostName = OkHttpsUtil.getCurUsedAppHostName(curHostFlag,
                OkHttpsUtil.checkSpecialHost("upload_aisle_config"));
        // The path ends in the machine number, with ".do" added only when curHostFlag is 3.
        String requestPath = "upload_aisle_config/" + FileUtil.getMachineNum()
                + (curHostFlag == 3 ? ".do" : "");

        boolean isStringBody = OkHttpsUtil.isStringBodyRequest(curHostFlag, "upload_aisle_config");

        okHttpsUtil.sendPostRequestWithAppHost(appHostName, requestPath, isStringBody, null,
                JSON.toJSONString(webParams), new OkHttpsUtil.CallBack() {
                    @Override
                    public void onSuccess(String message) {
                        logger.warn("upload_aisle_config response = " +
                                (!TextUtils.isEmpty(message) ? message : "null"));
                        // Success needs a non-empty, non-HTML body whose JSON "status" is 0. A
                        // missing status, or any other value, counts as failure.
                        boolean isSuccess = false;
                        if (!TextUtils.isEmpty(message)) {
                            if (!message.contains("<html")) {
                                JSONObject jsRes = JSON.parseObject(message);
                                Integer statusCode = jsRes.getInteger("status");
                                if (statusCode != null && statusCode == 0) {
                                    isSuccess = true;
                                }
                            }
                        }
                        // The callback posts its result through the handler, so
                        // syncResultOperation and the save that follows start from the UI thread.
                        Message message1 = mHandler.obtainMessage();
                        message1.what = MSG_SHOW_SYNC_RESULT;
                        message1.obj = String.valueOf(isSuccess);
                        mHandler.sendMessage(message1);

                    }

                    @Override
                    public void onFailure(String errorMsg) {
                        logger.warn("upload_aisle_config fail msg = " +
                                (TextUtils.isEmpty(errorMsg) ? "null" : errorMsg));
                        Message message = mHandler.obtainMessage();
                        message.what = MSG_SHOW_SYNC_RESULT;
                        message.obj = String.valueOf(false);
                        mHandler.sendMessage(message);
                    }
                });
    }

    // 变更商品税金
    private void changeGoodsSaleTaxValue(String goodsCode, String tax) {
        if (getActivity() == null || TextUtils.isEmpty(goodsCode) || tax == null)
            return;
        GoodsBasicInfoOperation goodsBasicInfoOperation = new GoodsBasicInfoOperation(getActivity());
        GoodsBasicInfo info = goodsBasicInfoOperation.queryGoodsBasicInfoWithGoodsCode(goodsCode);
        if (info == null)
            return;
        // An empty tax string stores 0. Otherwise the value is rounded to two decimals with
        // half-up, so "8.125" becomes 8.13. The change is saved to the goods record, so it applies
        // wherever that goods code is used.
        info.setGoodsTax(TextUtils.isEmpty(tax) ? 0 :
                new BigDecimal(tax).setScale(2, RoundingMode.HALF_UP).doubleValue());
        goodsBasicInfoOperation.saveSingleGoodsBasicInfo(info);
        // 更新货道商品税金
        updateAisleSetItemGoodsTax(goodsCode);
    }

    // 更新所有同商品code的价格
    private void updateAllSameGoodsCodePrice(String goodsCode, String newPrice) {
        if (TextUtils.isEmpty(goodsCode) || TextUtils.isEmpty(newPrice))
            return;
        if (curAisleConfigInfo == null || curAisleConfigInfo.isEmpty())
            return;
        List<AisleConfigInfo> newInfos = new ArrayList<>();
        for (int i = 0; i < curAisleConfigInfo.size(); i++) {
            AisleConfigInfo info = curAisleConfigInfo.get(i);
            if (info.getGoodsCode().equals(goodsCode)) {
                // The same rounded price is written to each matching aisle. For example, entering
                // "3.456" stores 3.46 on every aisle in the open cabinet that carries that goods
                // code.
                info.setAislePrice(new BigDecimal(newPrice).setScale(2, RoundingMode.HALF_UP).doubleValue());
                newInfos.add(info);
            }
        }
        if (newInfos.size() > 0 && aAdapter != null) {
            aAdapter.updateAllSameGoodsPrice(newInfos);
        }
    }

    // 更新货道设置item的商品税金
    private void updateAisleSetItemGoodsTax(String goodsCode) {
        if (getActivity() == null || TextUtils.isEmpty(goodsCode))
            return;
        if (aAdapter != null) {
            aAdapter.updateGoodsSaleTax(goodsCode);
        }
    }

    private void changeGoodsAgeLimitValue(String goodsCode, String age) {
        if (getActivity() == null || TextUtils.isEmpty(goodsCode))
            return;
        if (curAisleConfigInfo == null || curAisleConfigInfo.size() == 0)
            return;
        List<AisleConfigInfo> change = new ArrayList<>();
        for (int i = 0; i < curAisleConfigInfo.size(); i++) {
            AisleConfigInfo info = curAisleConfigInfo.get(i);
            if (info.getGoodsCode().equals(goodsCode)) {
                // Empty or non-digit input stores 0. For example, "18" gives 18, while "-1" or
                // "1.5" give 0 because isDigitsOnly rejects them.
                info.setAgeLimit(TextUtils.isEmpty(age) || !TextUtils.isDigitsOnly(age) ? 0
                        : new BigDecimal(age).intValue());
                change.add(info);
            }
        }
        if (!change.isEmpty() && aAdapter != null) {
            aAdapter.updateAllSameGoodsAgeLimit(change);
        }
    }

    // 显示时间选择对话框
    private void showDatePickerDialog(Context context, Calendar calendar, int i) {
        // Only one picker at a time. The dismiss listener clears the field so the next
        // disable-time click can open another.
        if (dDialog == null) {
            dDialog = new DatePickerDialog(context, 0, new DatePickerDialog.OnDateSetListener() {
                @Override
                public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
                    logger.info("select data = " + year + "-" + month + "-" + dayOfMonth);
                    // DatePicker months start at 0, hence month + 1. Year, month and day are
                    // joined with hyphens, with month and day passed through
                    // StringUtil.changeCharLength with a length of 2.
                    String selectTime = Integer.toString(year) + "-" + StringUtil.changeCharLength(Integer.toString(month + 1), 2)
                            + "-" + StringUtil.changeCharLength(Integer.toString(dayOfMonth), 2);
                    Message message = mHandler.obtainMessage();
                    message.what = MSG_SHOW_INPUT_VALUE;
                    message.arg1 = 18;
                    message.arg2 = i;
                    message.obj = selectTime;
                    mHandler.sendMessage(message);
                }
            }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH),
                    calendar.get(Calendar.DAY_OF_MONTH));
            dDialog.setCanceledOnTouchOutside(false);
            dDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    dDialog = null;
                }
            });
            dDialog.show();
        }
    }

    /**
     * Replaces, in place, each list entry whose aisle number is a key of the adjustment map. An
     * empty or null list returns null, which initCabinetAisleInfo then shows as the no-aisle hint.
     */
    private List<AisleConfigInfo> dealAdjustAisleInfo(List<AisleConfigInfo> aisleInfoList,
                                                      Map<String, AisleConfigInfo> adjustAisleInfoMap) {
        if (aisleInfoList == null || aisleInfoList.isEmpty())
            return null;
        if (adjustAisleInfoMap == null || adjustAisleInfoMap.isEmpty())
            return aisleInfoList;
        for (int i = 0; i < aisleInfoList.size(); i++) {
            AisleConfigInfo aisleConfigInfo = aisleInfoList.get(i);
            if (adjustAisleInfoMap.containsKey(aisleConfigInfo.getAisleNum())) {
                AisleConfigInfo newAisleInfo = adjustAisleInfoMap.get(aisleConfigInfo.getAisleNum());
                if (newAisleInfo != null) {
                    // The cached object itself goes into the list, so later edits change the same
                    // instance that aisleConfigMap holds.
                    aisleInfoList.set(i, newAisleInfo);
                }
            }
        }
        return aisleInfoList;
    }

    /**
     * 货道信息同步到主机操作
     */
    private void aisleConfigSyncOperation() {
        // The dialog turns into a progress display before the upload, and its cancel button is
        // removed so the sequence cannot be cancelled from it.
        if (awDialog != null && awDialog.isShowing()) {
            awDialog.changeAlertType(5);
            awDialog.setTitleText(getResources().getString(R.string.sync_aisle_config));
            awDialog.setCancelText(null);
            awDialog.showCancelButton(false);
        }
        postAisleConfigInfo();
    }

    /**
     * 货道信息同步结果处理
     */
    private void syncResultOperation(boolean isSuccess) {
        logger.info("update aisle config result = " +
                String.valueOf(isSuccess));
        // The result is only logged. The local save and serial stages run the same way after
        // success or failure.
        saveAisleSetInfo();
    }

    /**
     * 空禁用时间操作，清空所有已禁销的时间为空字符串
     */
    private void emptyDisableTimeOperation() {
        if (curAisleConfigInfo == null || curAisleConfigInfo.size() == 0)
            return;
        for (int i = 0; i < curAisleConfigInfo.size(); i++) {
            AisleConfigInfo info = curAisleConfigInfo.get(i);
            // Aisles that already have no disable time are skipped, so the adapter is refreshed
            // only for the ones it changes.
            if (TextUtils.isEmpty(info.getDisableTime()))
                continue;
            info.setDisableTime("");
            if (aAdapter != null)
                aAdapter.updateItem(i, 18, info);
        }
    }

    // 显示Toast提示框
    private void showToastDialog(Context mContext, String message) {
        // Only one toast dialog at a time. A message that arrives while one is showing is dropped.
        if (tDialog == null) {
            tDialog = new ToastDialog(mContext, R.style.CardDialogTransparent,
                    message);
            tDialog.show();
            tDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    // Nulls the field through dismissToastDialog, so the next showToastDialog call
                    // can create a new toast.
                    dismissToastDialog();
                }
            });
        }
    }

    // 隐藏Toast提示框
    private void dismissToastDialog() {
        if (tDialog != null) {
            if (tDialog.isShowing())
                tDialog.dismiss();
            tDialog = null;
        }
    }

    // 逐个下发货道价格指令，超时重发，最多3次
    private Runnable sendOrderRunnable = new Runnable() {
        @Override
        public void run() {
            // Each aisle gets up to three sends, 1200 ms apart. With no reply, sends go out at 0,
            // 1.2 and 2.4 seconds; at 3.6 seconds the count is 3, so the queue moves to the next
            // aisle with no delay.
            if (setTimeoutCount < 3) {
                EventMsg msg = new EventMsg();
                msg.setMsgVariety("event_serial_send_data");
                msg.setMsgValue(SerialOrderUtil.createAislePriceOrder(needSetAisleList.get(setConfigCount),
                        isTwelveMode));
                EventBus.getDefault().post(msg);
                setTimeoutCount++;
                // Removing before reposting keeps at most one pending copy of this runnable, so a
                // response and a timeout cannot both schedule sends.
                mHandler.removeCallbacks(sendOrderRunnable);
                mHandler.postDelayed(sendOrderRunnable, 1200);
            } else {
                setTimeoutCount = 0;
                setConfigCount++;
                // When the last aisle runs out of retries, MSG_SAVE_FINISH closes the sequence.
                if (setConfigCount < needSetAisleList.size()) {
                    mHandler.removeCallbacks(sendOrderRunnable);
                    mHandler.post(sendOrderRunnable);
                } else {    // 全部货道已处理完毕
                    mHandler.sendEmptyMessage(MSG_SAVE_FINISH);
                }
            }
        }
    };

    /**
     * 用于EventBus消息的接收
     *
     * @param msg 传递的消息
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMsg(EventMsg msg) {
        // Runs on the main thread, as its Subscribe annotation requests, so it shares
        // setConfigCount and the handler queue with sendOrderRunnable without racing it.
        if (msg == null)
            return;
        String variety = msg.getMsgVariety();
        String msgValue = msg.getMsgValue();
        if (TextUtils.isEmpty(variety) || TextUtils.isEmpty(msgValue))
            return;
        // Only the value checked below cancels the pending resend, advances the queue and
        // reschedules.
        if (variety.equals("event_serial_receive_response")) {
            // The comparison ignores letter case. Any other response leaves the pending resend in
            // place.
            if (msgValue.toLowerCase().equals("760076")) {
                mHandler.removeCallbacks(sendOrderRunnable);
                setConfigCount++;
                // A null needSetAisleList is treated as an empty queue and finishes at once.
                if (needSetAisleList == null || setConfigCount >= needSetAisleList.size()) {
                    mHandler.sendEmptyMessage(MSG_SAVE_FINISH);
                } else {
                    setTimeoutCount = 0;
                    mHandler.removeCallbacks(sendOrderRunnable);
                    // After a matching response, the next aisle's first send waits 1200 ms instead
                    // of starting at once.
                    mHandler.postDelayed(sendOrderRunnable, 1200);
                }
            }
        }
    }

    /**
     * An inner class, so it can reach the fragment's fields and methods directly. It is the single
     * point where the stages of the edit and apply flows run on the UI thread.
     */
    class MyHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case MSG_INIT_CABINET_INFO:
                    initCabinetInfo();
                    break;
                case MSG_SAVE_FINISH:
                    if (awDialog != null && awDialog.isShowing()) {
                        // Type 2 with the save-finished title marks the end of the sequence.
                        // dialogDismiss closes it after 5000 ms unless the operator confirms
                        // first.
                        awDialog.changeAlertType(2);
                        awDialog.setTitleText(getResources().getString(
                                R.string.save_all_info_hint));
                        awDialog.setCancelText(null);
                        awDialog.showCancelButton(false);
                        mHandler.postDelayed(dialogDismiss, 5000);
                        awDialog.setConfirmClickListener(new AwesomeDialog.OnAwesomeClickListener() {
                            @Override
                            public void onClick(AwesomeDialog awesomeDialog) {
                                awDialog.dismiss();
                                mHandler.removeCallbacks(dialogDismiss);
                            }
                        });
                    }
                    // Only the open cabinet's reference is cleared. The cached map stays until
                    // updateShowInfo replaces it.
                    curAdjustMap = null;
                    break;
                case MSG_SHOW_SELECT_CABINET_INFO:
                    initCabinetAisleInfo(msg.arg1);
                    break;
                case MSG_SHOW_INPUT_VALUE:
                    showInputValue(msg.arg2, msg.arg1, (String) msg.obj);
                    break;
                case MSG_SET_NEW_AISLE:
                    // An empty queue, for example when no price changed, skips serial sending and
                    // finishes at once.
                    if (needSetAisleList != null && needSetAisleList.size() > 0) {
                        if (awDialog != null && awDialog.isShowing()) {
                            awDialog.setTitleText(getString(R.string.set_newer_aisle));
                        }
                        setTimeoutCount = 0;
                        // The handler's own removeCallbacks and post are used here. Only one
                        // sendOrderRunnable is pending after this, and it starts sending at
                        // setConfigCount, which saveAllInfo set to 0.
                        removeCallbacks(sendOrderRunnable);
                        post(sendOrderRunnable);
                    } else {
                        mHandler.sendEmptyMessage(MSG_SAVE_FINISH);
                    }
                    break;
                case MSG_SYNC_AISLE_CONFIG:
                    aisleConfigSyncOperation();
                    break;
                case MSG_SHOW_SYNC_RESULT:
                    // The result is sent as the String "true" or "false" and compared here with
                    // String.valueOf(true).
                    syncResultOperation(((String) msg.obj)
                            .equals(String.valueOf(true)));
                    break;
            }
        }
    }
}
