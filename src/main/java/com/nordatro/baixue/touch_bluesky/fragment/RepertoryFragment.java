/*
 * Lets an operator browse cabinets, edit each aisle's stock count, and then write all edits to the
 * local database and send them to the server. The host calls updateRepertoryInfo after the view
 * exists; it resets state and posts MSG_INIT_CABINET_INFO, and the handler then builds the cabinet
 * grid. Tapping a cabinet posts its id, and initCabinetRepertoryInfo shows that cabinet's aisles
 * with any earlier edits overlaid; a wheel dialog edits one aisle at a time, and finish files the
 * adapter's edits into adjustInfoMap under the cabinet id. Apply asks for confirmation, then a
 * worker thread runs dealAllRepertoryInfo, which snapshots the old stock, saves the new stock,
 * reorders the stored goods list and uploads the changes. The worker reports back through
 * MSG_REPERTORY_OPERATION_FINISH; the handler, the dialogs and adjustInfoMap are the state these
 * steps share.
 */
package com.nordatro.baixue.touch_bluesky.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.nordatro.baixue.touch_bluesky.MainActivity;
import com.nordatro.baixue.touch_bluesky.R;
import com.nordatro.baixue.touch_bluesky.activity.ManagerActivity;
import com.nordatro.baixue.touch_bluesky.adapter.CabinetVarietyAdapter;
import com.nordatro.baixue.touch_bluesky.adapter.RepertoryAisleAdapter;
import com.nordatro.baixue.touch_bluesky.awesomedialog.AwesomeDialog;
import com.nordatro.baixue.touch_bluesky.mode.BaseInfo;
import com.nordatro.baixue.touch_bluesky.mode.MergedGoodsInfo;
import com.nordatro.baixue.touch_bluesky.mode.web.WebRepertoryParam;
import com.nordatro.baixue.touch_bluesky.util.ClickFilter;
import com.nordatro.baixue.touch_bluesky.util.DateUtil;
import com.nordatro.baixue.touch_bluesky.util.FileUtil;
import com.nordatro.baixue.touch_bluesky.util.LogBackUtil;
import com.nordatro.baixue.touch_bluesky.util.Md5Util;
import com.nordatro.baixue.touch_bluesky.util.MergeUtil;
import com.nordatro.baixue.touch_bluesky.util.OkHttpsUtil;
import com.nordatro.baixue.touch_bluesky.util.ScreenUtil;
import com.nordatro.baixue.touch_bluesky.view.CycleWheelView;
import com.nordatro.baixue.touch_bluesky.view.ToastDialog;
import com.nordatro.objectboxlib.operation.AisleConfigInfoOperation;
import com.nordatro.objectboxlib.operation.MachineConfigInfoOperation;
import com.nordatro.objectboxlib.operation.RepertorySaveInfoOperation;
import com.nordatro.objectboxlib.operation.SurplusInventoryInfoOperation;
import com.nordatro.objectboxlib.table.AisleConfigInfo;
import com.nordatro.objectboxlib.table.MachineConfigInfo;
import com.nordatro.objectboxlib.table.RepertorySaveInfo;
import com.nordatro.objectboxlib.table.SurplusInventoryInfo;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;

/**
 * 查看库存
 */
public class RepertoryFragment extends Fragment implements View.OnClickListener {
    /**
     * Static logger assigned in onViewCreated; the click handlers and upload callbacks use it, so
     * they rely on the view having been created first.
     */
    private static Logger logger;

    /**
     * Message codes for MyHandler, one per step of the browse, edit and apply flow: 1 builds the
     * cabinet grid, 2 opens one cabinet with its id in arg1, 3 asks to confirm an apply, 4 carries
     * the apply outcome as "success" or "fail" in obj.
     */
    private static final int MSG_INIT_CABINET_INFO = 1;
    private static final int MSG_SHOW_SELECT_CABINET_INFO = 2;
    private static final int MSG_ADJUST_APPLY = 3;
    private static final int MSG_REPERTORY_OPERATION_FINISH = 4;

    private View mRootView;
    /**
     * Built with the no-argument Handler constructor in onViewCreated, so it runs messages on that
     * thread's looper; the apply worker thread uses it to get its result back onto the UI thread.
     */
    private MyHandler mHandler;
    /**
     * Screen size read once in onViewCreated; every view and adapter item size below is a fraction
     * of these two values.
     */
    private int width, height;
    /**
     * Bottom-bar controls that the code switches between two sets: only apply on the cabinet list,
     * and finish, fillUp and empty while a cabinet's aisles are shown.
     */
    private TextView backContent, finish, apply, noAisleInfoHint, fillUp, empty;
    private ImageView backImage;
    private LinearLayout backLayout;
    private CabinetVarietyAdapter cAdapter;
    private RepertoryAisleAdapter rAdapter;
    /**
     * Cast in onAttach, so attaching to any other activity type throws ClassCastException there;
     * the back button hands the back event to it.
     */
    private ManagerActivity mActivity;
    private RecyclerView cabinetVarietyShow, repertoryInfoShow;

    /**
     * Id of the cabinet whose aisles are open, or -1 on the cabinet list; finish files edits only
     * when this is non-negative.
     */
    private int curCabinetId = -1;
    /**
     * Set by updateRepertoryInfo and given to OkHttpsUtil.getCurUsedMainHostName to pick the
     * server host for the upload.
     */
    private int curHostFlag = -1;
    /**
     * When false, a cabinet's aisle list is passed through
     * MainActivity.dealAisleInfoListWithNormalMode before it is shown.
     */
    private boolean isTwelveMode = false;

    /**
     * Aisles of the open cabinet in display order, with pending edits already overlaid; adapter
     * positions index into this list, so the click log and the wheel dialog read rows by position.
     */
    private List<AisleConfigInfo> curAisleConfigInfo;

    /**
     * Single slot for the progress, confirm and result dialog; each creator checks that it is null
     * first, and the dismiss listeners reset it to null.
     */
    private AwesomeDialog aDialog;

    /**
     * Aisle wheel dialog; it stays non-null while open, so a second aisle tap does not open
     * another one.
     */
    private Dialog selectDialog;

    //key->cabinetId, value -> Map<key->ductNum, value->adjustNum>
    private Map<Integer, Map<String, Integer>> adjustInfoMap;

    /**
     * Short notice dialog; showToastDialog does nothing while one exists, so repeated notices do
     * not stack.
     */
    private ToastDialog tDialog;

    /**
     * Closes aDialog and clears the field so a new one can be created. It is posted 6 s after
     * fill-up or empty and 4 s after an apply result, and removed when the result is confirmed or
     * the fragment is hidden.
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

    /**
     * Aisle number to stock level, captured by saveSurplusInventoryInfo before the new stock is
     * written; postRepertoryRecord reads it to fill old_repertory, so the snapshot has to come
     * before updateAisleRepertory.
     */
    private Map<String, Integer> surplusInventoryMap;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Only inflates here; view lookups and sizing wait for onViewCreated, when mRootView is
        // set.
        mRootView = inflater.inflate(R.layout.fragment_repertort_layout, container, false);
        return mRootView;
    }

    @Override
    public void onAttach(Activity activity) {
        // Keeps the host reference before the superclass attach runs.
        mActivity = (ManagerActivity) activity;
        super.onAttach(activity);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Assigned before any listener is registered, so every log call made from a click finds a
        // logger.
        logger = LogBackUtil.getNormalLogger();

        ScreenUtil screenUtil = new ScreenUtil(getActivity());
        width = screenUtil.getWidth();
        height = screenUtil.getHeight();

        // Created on the thread running onViewCreated, so every handled message runs on that
        // thread.
        mHandler = new MyHandler();

        // initView fills the view fields that initViewSize reads, so the two calls must stay in
        // this order.
        initView(mRootView);
        initViewSize();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Hiding resets the view state but keeps adjustInfoMap. Pending edits survive until
        // updateRepertoryInfo replaces the map or an apply succeeds.
        if(hidden) {
            // Clearing both lists and the adapter's shown items means nothing from the last
            // cabinet is visible when the fragment is shown again; the bar goes back to the
            // cabinet-list state.
            if(cabinetVarietyShow != null) {
                cabinetVarietyShow.removeAllViews();
            }
            if(repertoryInfoShow != null) {
                repertoryInfoShow.removeAllViews();
            }
            if(rAdapter != null) {
                rAdapter.emptyShowItem();
            }
            apply.setVisibility(View.VISIBLE);
            fillUp.setVisibility(View.GONE);
            empty.setVisibility(View.GONE);
            finish.setVisibility(View.GONE);
            noAisleInfoHint.setVisibility(View.GONE);
            // The wheel dialog belongs to an aisle of the cabinet being left, so it is closed
            // rather than kept.
            if(selectDialog != null) {
                if(selectDialog.isShowing()) {
                    selectDialog.dismiss();
                }
                selectDialog = null;
            }
            if(aDialog != null) {
                if(aDialog.isShowing()) {
                    aDialog.dismiss();
                }
                aDialog = null;
            }
            // Resetting the id keeps a later finish tap from filing edits under a cabinet that is
            // no longer open.
            curCabinetId = -1;
            dismissToastDialog();
            if(mHandler != null) {
                // dialogDismiss acts on whatever aDialog holds when it runs, so a pending one is
                // removed to keep it from closing a dialog created later.
                mHandler.removeCallbacks(dialogDismiss);
            }
        }
    }

    /************************
     * 私有方法
     *************************/
    private void initView(View parent) {
        // Looks up the views and registers this fragment as the click listener for back, finish,
        // apply, fill-up and empty; onClick tells them apart by view id.
        backLayout = (LinearLayout) parent.findViewById(R.id.repertory_back_layout);
        backLayout.setOnClickListener(this);
        backImage = (ImageView) parent.findViewById(R.id.repertory_back_image);
        backContent = (TextView) parent.findViewById(R.id.repertory_back_content);

        finish = (TextView) parent.findViewById(R.id.repertory_finish);
        finish.setOnClickListener(this);
        apply = (TextView) parent.findViewById(R.id.repertory_apply);
        apply.setOnClickListener(this);
        noAisleInfoHint = (TextView) parent.findViewById(R.id.repertory_no_info_hint);

        fillUp = (TextView) parent.findViewById(R.id.repertory_fill_up);
        fillUp.setOnClickListener(this);
        empty = (TextView) parent.findViewById(R.id.repertory_empty);
        empty.setOnClickListener(this);

        cabinetVarietyShow = (RecyclerView) parent.findViewById(R.id.repertory_cabinet_variety_view);
        repertoryInfoShow = (RecyclerView) parent.findViewById(R.id.repertory_view);
    }

    /**
     * Sizes everything as fractions of the screen. For example, on a screen 1080 px wide the back
     * icon is 45 px square (1080/24), the back label 135 px wide, and the button text size 27
     * (1080/40.0, which setTextSize(float) takes as sp).
     */
    private void initViewSize() {
        LinearLayout.LayoutParams backImageParam = (LinearLayout.LayoutParams) backImage.getLayoutParams();
        backImageParam.width = width / 24;
        backImageParam.height = width / 24;
        backImage.setLayoutParams(backImageParam);

        LinearLayout.LayoutParams backContentParam = (LinearLayout.LayoutParams) backContent.getLayoutParams();
        backContentParam.width = width / 8;
        backContentParam.height = height / 40;
        backContent.setLayoutParams(backContentParam);
        backContent.setTextSize(width / 32.0F);

        //back 父布局
        LinearLayout.LayoutParams backLayoutParam = (LinearLayout.LayoutParams) backLayout.getLayoutParams();
        backLayoutParam.width = LinearLayout.LayoutParams.WRAP_CONTENT;
        backLayoutParam.height = LinearLayout.LayoutParams.WRAP_CONTENT;
        backLayoutParam.setMargins(0, 0, 0, 15);
        backLayout.setLayoutParams(backLayoutParam);

        RelativeLayout.LayoutParams finishParam = (RelativeLayout.LayoutParams) finish.getLayoutParams();
        finishParam.width = RelativeLayout.LayoutParams.WRAP_CONTENT;
        finishParam.height = RelativeLayout.LayoutParams.WRAP_CONTENT;
        finishParam.setMargins(10, 10, 0, 10);
        finish.setLayoutParams(finishParam);
        finish.setPadding(15, 10, 15, 10);
        finish.setTextSize(width / 40.0F);

        RelativeLayout.LayoutParams applyParam = (RelativeLayout.LayoutParams) apply.getLayoutParams();
        applyParam.width = RelativeLayout.LayoutParams.WRAP_CONTENT;
        applyParam.height = RelativeLayout.LayoutParams.WRAP_CONTENT;
        applyParam.setMargins(10, 10, 0, 10);
        apply.setLayoutParams(applyParam);
        apply.setPadding(15, 10, 15, 10);
        apply.setTextSize(width / 40.0F);

        RelativeLayout.LayoutParams fillUpParam = (RelativeLayout.LayoutParams) fillUp.getLayoutParams();
        fillUpParam.width = RelativeLayout.LayoutParams.WRAP_CONTENT;
        fillUpParam.height = RelativeLayout.LayoutParams.WRAP_CONTENT;
        fillUpParam.setMargins(10, 10, 0, 10);
        fillUp.setLayoutParams(fillUpParam);
        fillUp.setPadding(15, 10, 15, 10);
        fillUp.setTextSize(width / 40.0F);

        RelativeLayout.LayoutParams emptyParam = (RelativeLayout.LayoutParams) empty.getLayoutParams();
        emptyParam.width = RelativeLayout.LayoutParams.WRAP_CONTENT;
        emptyParam.height = RelativeLayout.LayoutParams.WRAP_CONTENT;
        emptyParam.setMargins(10, 10, 0, 10);
        empty.setLayoutParams(emptyParam);
        empty.setPadding(15, 10, 15, 10);
        empty.setTextSize(width / 40.0F);

        LinearLayout.LayoutParams cabinetParam = (LinearLayout.LayoutParams) cabinetVarietyShow.getLayoutParams();
        // Integer division runs first: 1080 / 6 = 180, times 5 gives 900 px, so narrow widths lose
        // a few pixels to truncation.
        cabinetParam.width = width / 6 * 5;
        cabinetParam.height = LinearLayout.LayoutParams.WRAP_CONTENT;
        cabinetVarietyShow.setLayoutParams(cabinetParam);

        LinearLayout.LayoutParams repertoryParam = (LinearLayout.LayoutParams) repertoryInfoShow.getLayoutParams();
        repertoryParam.width = width / 6 * 5;
        repertoryParam.height = LinearLayout.LayoutParams.WRAP_CONTENT;
        repertoryInfoShow.setLayoutParams(repertoryParam);

        LinearLayout.LayoutParams noAisleParam = (LinearLayout.LayoutParams) noAisleInfoHint.getLayoutParams();
        noAisleParam.width = LinearLayout.LayoutParams.WRAP_CONTENT;
        noAisleParam.height = LinearLayout.LayoutParams.WRAP_CONTENT;
        noAisleInfoHint.setLayoutParams(noAisleParam);
        noAisleInfoHint.setTextSize(width / 40.0F);
    }

    /*******************
     * 私有类
     *******************/
    class MyHandler extends Handler {
        /**
         * Runs each flow step on the handler's thread, so the view work in these methods happens
         * there even when the message comes from the worker thread.
         */
        @Override
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case MSG_INIT_CABINET_INFO:
                    initCabinetInfo();
                    break;
                case MSG_SHOW_SELECT_CABINET_INFO:
                    //初始化选择的柜子的详细库存信息
                    int cabinetId = msg.arg1;
                    // The cabinet id arrives in arg1 from the cabinet grid's click listener.
                    initCabinetRepertoryInfo(cabinetId);
                    break;
                case MSG_ADJUST_APPLY:
                    adjustAisleFinish();
                    break;
                case MSG_REPERTORY_OPERATION_FINISH:
                    // 库存调整应用操作处理结束
                    String operationStr = (String) msg.obj;
                    // If the dialog was already closed, for example by hiding the fragment, the
                    // result is dropped; the database work has already finished on the worker
                    // thread either way.
                    if (aDialog == null || !aDialog.isShowing()) {
                        break;
                    }
                    // Only the exact string "success" selects alert type 2; "fail", null or
                    // anything else selects type 1.
                    if (!TextUtils.isEmpty(operationStr) && operationStr.equals("success")) {
                        aDialog.changeAlertType(2);
                    } else {
                        aDialog.changeAlertType(1);
                    }

                    // Removing the cancel button leaves confirm as the only action on the result
                    // dialog.
                    aDialog.setCancelText(null);
                    aDialog.showCancelButton(false);
                    aDialog.setTitleText(getResources().getString(R.string.adjust_finish));
                    // The result closes itself after 4 s; confirming first closes it at once and
                    // removes the pending auto-close.
                    mHandler.postDelayed(dialogDismiss, 4000);
                    aDialog.setConfirmClickListener(new AwesomeDialog.OnAwesomeClickListener() {
                        @Override
                        public void onClick(AwesomeDialog awesomeDialog) {
                            aDialog.dismiss();
                            mHandler.removeCallbacks(dialogDismiss);
                        }
                    });
                    break;
            }
        }
    }

    /**
     *  接口方法
     * */
    public void updateRepertoryInfo(boolean isTwelveMode, int curHostFlag) {
        // Entry point the host calls to open or reopen the screen. It returns to the cabinet list,
        // discards every pending edit by replacing adjustInfoMap, and builds the grid through the
        // handler; it touches the views and mHandler, so it needs onViewCreated to have run.
        cabinetVarietyShow.setVisibility(View.VISIBLE);
        repertoryInfoShow.setVisibility(View.GONE);
        noAisleInfoHint.setVisibility(View.GONE);
        apply.setVisibility(View.VISIBLE);
        fillUp.setVisibility(View.GONE);
        empty.setVisibility(View.GONE);
        finish.setVisibility(View.GONE);

        this.isTwelveMode = isTwelveMode;
        this.curHostFlag = curHostFlag;
        curCabinetId = -1;
        // Fresh map: any edits filed by finish but not applied are lost here.
        adjustInfoMap = new HashMap<>();
        curAisleConfigInfo = new ArrayList<>();
        surplusInventoryMap = new HashMap<>();
        mHandler.sendEmptyMessage(MSG_INIT_CABINET_INFO);
    }

    /**
     * Reapplies the localized labels, for use after a language change; like updateRepertoryInfo it
     * needs the views to exist.
     */
    public void syncLanguage() {
        backContent.setText(getString(R.string.back));
        apply.setText(getString(R.string.apply));
        finish.setText(getString(R.string.finish));
        fillUp.setText(getString(R.string.fill_up));
        empty.setText(getString(R.string.empty));
    }

    /**
     * 初始化主界面
     */
    private void initCabinetInfo() {
        // The message can be handled after the fragment is detached; without an activity there is
        // no context for the query or the adapter.
        if (getActivity() == null) {
            return;
        }
        final List<MachineConfigInfo> machineInfoList = new MachineConfigInfoOperation(getActivity()).queryAllMachineConfigInfo();
        // With no machine config rows the method returns early, leaving the grid as it was.
        if (machineInfoList == null || machineInfoList.size() <= 0) {
            return;
        }

        if (cabinetVarietyShow != null) {
            cabinetVarietyShow.removeAllViews();
        }

        // Two columns; each cabinet item is width/12*5 by height/10, e.g. 450 by 192 px on a 1080
        // by 1920 screen.
        GridLayoutManager gManager = new GridLayoutManager(getActivity(), 2);
        gManager.setOrientation(GridLayoutManager.VERTICAL);
        cabinetVarietyShow.setLayoutManager(gManager);
        cAdapter = new CabinetVarietyAdapter(getActivity(), width / 12 * 5, height / 10, machineInfoList);
        cabinetVarietyShow.setAdapter(cAdapter);
        cAdapter.setOnItemClickListener(new CabinetVarietyAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // ClickFilter.filter returning true means the click came too soon, so a notice is
                // shown instead of opening the cabinet.
                if (!ClickFilter.filter()) {
                    logger.warn("fragment repertory : select cabinetId  = " + machineInfoList.get(position).getCabinetId());

                    android.os.Message msg = mHandler.obtainMessage();
                    msg.what = MSG_SHOW_SELECT_CABINET_INFO;
                    // The id is converted to int through BigDecimal and sent as a message, so the
                    // cabinet opens on a later handler turn rather than inside the click callback.
                    msg.arg1 = new BigDecimal(machineInfoList.get(position).getCabinetId()).intValue();

                    mHandler.sendMessage(msg);
                } else {
                    showToastDialog(getActivity(), getString(R.string.click_too_often));
                }
            }
        });
    }

    /**
     * 展示选择的柜子的详细库存信息
     */
    private void initCabinetRepertoryInfo(int cabinetId) {
        // Negative ids are rejected, so the -1 "no cabinet" marker can never open a cabinet.
        if (getActivity() == null || cabinetId < 0) {
            return;
        }

        // Aisles for the cabinet, in the order the query method returns them.
        List<AisleConfigInfo> aisleConfigInfoList = new AisleConfigInfoOperation(getActivity()).queryAisleConfigInfoSortByRepertory(new BigDecimal(cabinetId).longValue());
        curAisleConfigInfo = aisleConfigInfoList;
        if (!isTwelveMode) {
            //普通模式特殊处理
            curAisleConfigInfo = MainActivity.dealAisleInfoListWithNormalMode(curAisleConfigInfo);
        }

        Map<String, Integer> tmpAisleMap = null;
        // Overlays edits filed by an earlier finish for this cabinet, so reopening it shows the
        // pending values; the same map is passed to the adapter.
        if (adjustInfoMap != null) {
            if (adjustInfoMap.containsKey(cabinetId)) {
                tmpAisleMap = adjustInfoMap.get(cabinetId);
                curAisleConfigInfo = parseTmpAdjustInfo(curAisleConfigInfo, tmpAisleMap);
            }
        }
        // Set before the empty check, so the id is kept even when the no-aisle hint is shown.
        curCabinetId = cabinetId;
        // No aisles: both lists are hidden and the hint shown, while the bar keeps apply, so
        // finish, fill-up and empty never appear for an empty cabinet.
        if (curAisleConfigInfo == null || curAisleConfigInfo.size() <= 0) {
            noAisleInfoHint.setVisibility(View.VISIBLE);
            repertoryInfoShow.setVisibility(View.GONE);
            cabinetVarietyShow.setVisibility(View.GONE);
            return;
        }

        noAisleInfoHint.setVisibility(View.GONE);
        repertoryInfoShow.setVisibility(View.VISIBLE);
        cabinetVarietyShow.setVisibility(View.GONE);
        apply.setVisibility(View.GONE);
        finish.setVisibility(View.VISIBLE);
        fillUp.setVisibility(View.VISIBLE);
        empty.setVisibility(View.VISIBLE);

        if (repertoryInfoShow != null) {
            repertoryInfoShow.removeAllViews();
        }

        // Three columns; each aisle item is width/18*5 by height/6 - 15, e.g. 300 by 305 px on a
        // 1080 by 1920 screen.
        GridLayoutManager gManager = new GridLayoutManager(getActivity(), 3);
        gManager.setOrientation(GridLayoutManager.VERTICAL);
        repertoryInfoShow.setLayoutManager(gManager);
        rAdapter = new RepertoryAisleAdapter(getActivity(), width / 18 * 5, height / 6 - 15, curAisleConfigInfo, tmpAisleMap);
        repertoryInfoShow.setAdapter(rAdapter);
        rAdapter.setOnItemClickerListener(new RepertoryAisleAdapter.OnItemClickerListener() {
            @Override
            public void onItemClick(View view, int position) {
                if (!ClickFilter.filter()) {
                    // Reads the row from curAisleConfigInfo by adapter position, so the adapter
                    // must list the same items in the same order.
                    logger.warn("click aisle info = " + JSON.toJSONString(curAisleConfigInfo.get(position)));

                    showSelectDialog(position);
                } else {
                    showToastDialog(getActivity(), getString(R.string.click_too_often));
                }
            }
        });
    }

    /**
     * 解析已保存的临时数据并显示数据
     */
    private List<AisleConfigInfo> parseTmpAdjustInfo(List<AisleConfigInfo> ductInfoList, Map<String, Integer> tmpAisleMap) {
        // Writes pending counts into the aisle objects in place. For each map entry, the first
        // aisle whose number equals the key takes the value, and a null value keeps the current
        // stock. Keys that match no aisle are ignored; e.g. entry "12"→5 sets aisle "12" from 2 to
        // 5. An empty list returns null, which the caller shows as "no aisles".
        if (ductInfoList == null || ductInfoList.size() <= 0) {
            return null;
        }

        if (tmpAisleMap == null || tmpAisleMap.size() <= 0) {
            return ductInfoList;
        }

        Iterator<Map.Entry<String, Integer>> it = tmpAisleMap.entrySet().iterator();
        Map.Entry<String, Integer> entry;
        while (it.hasNext()) {
            entry = it.next();
            if (entry == null) {
                continue;
            }
            String key = entry.getKey();
            Integer value = entry.getValue();
            if (key == null) {
                continue;
            }

            AisleConfigInfo aInfo;
            for (int i = 0; i < ductInfoList.size(); i++) {
                aInfo = ductInfoList.get(i);
                if (aInfo.getAisleNum().equals(key)) {
                    aInfo.setAisleRepertory((value != null ? value : aInfo.getAisleRepertory()));
                    ductInfoList.set(i, aInfo);
                    break;
                }
            }
        }

        return ductInfoList;
    }

    private void showSelectDialog(int position) {
        // With no activity a Dialog cannot be built, so the tap is ignored.
        if (getActivity() == null) return;
        // Only one wheel dialog at a time; the dismiss listener clears the field so the next tap
        // can open one.
        if (selectDialog == null) {
            selectDialog = new Dialog(getActivity(), R.style.alert_dialog);
            selectDialog.setContentView(R.layout.dialog_aisle_wheel);

            initDialogView(curAisleConfigInfo.get(position), selectDialog, position);

            selectDialog.show();
            selectDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialogInterface) {
                    selectDialog = null;
                }
            });
        }
    }

    /**
     * Builds the wheel with labels "0" to capacity inclusive, e.g. capacity 8 gives the nine
     * labels "0".."8". Label i sits at index i, so setSelection(current stock) starts the wheel on
     * the current count. The selection listener copies the label into selectedNum, and confirm
     * parses that text back to an int for the adapter row at position.
     */
    private void initDialogView(AisleConfigInfo aInfo, final Dialog dialog, final int position) {
        if (aInfo == null) {
            return;
        }
        int aisleRepertory = aInfo.getAisleRepertory();

        CycleWheelView cycleWheelView;
        final TextView selectedNum;
        Button confirm, cancel;
        selectedNum = (TextView) dialog.findViewById(R.id.selected_num);
        cycleWheelView = (CycleWheelView) dialog.findViewById(R.id.cycle);
        confirm = (Button) dialog.findViewById(R.id.confirm);
        cancel = (Button) dialog.findViewById(R.id.cancel);
        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The adapter row at position receives the chosen count; it reaches adjustInfoMap
                // only when finish is tapped.
                rAdapter.updateItemAisle(Integer.parseInt(selectedNum.getText().toString()), position);
                dialog.dismiss();
            }
        });

        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        List<String> cycleList = new ArrayList<>();
        int aisleCapacity = aInfo.getAisleCapacity();
        for (int i = 0; i < aisleCapacity + 1; i++) {
            cycleList.add(i + "");
        }
        cycleWheelView.setLabels(cycleList);
        // setWheelSize can throw CycleWheelViewException; it is printed and setup continues with
        // the rest of the wheel settings.
        try {
            cycleWheelView.setWheelSize(3);
        } catch (CycleWheelView.CycleWheelViewException e) {
            e.printStackTrace();
        }
        cycleWheelView.setCycleEnable(true);
        cycleWheelView.setSelection(aisleRepertory);
        cycleWheelView.setAlphaGradual(1f);
        cycleWheelView.setDivider(R.color.blue, 2);
        cycleWheelView.setSolid(0, 0);
        cycleWheelView.setLabelColor(Color.GRAY);
        cycleWheelView.setLabelSelectColor(Color.BLACK);
        cycleWheelView.setOnWheelItemSelectedListener(new CycleWheelView.WheelItemSelectedListener() {
            @Override
            public void onItemSelected(int position, String label) {
                selectedNum.setText(label);
            }
        });
    }

    private void showOperationDialog(String info) {
        // Returns without a dialog while another aDialog exists; the caller still runs the adapter
        // operation and posts the auto-close.
        if (getActivity() == null || TextUtils.isEmpty(info) || aDialog != null) return;
        aDialog = new AwesomeDialog(getActivity(), 5);
        aDialog.setCanceledOnTouchOutside(false);
        aDialog.setTitleText(info);
        aDialog.show();
        aDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                aDialog = null;
            }
        });
    }

    /**
     * Opens the apply confirmation only when no aDialog is open and finish has filed at least one
     * cabinet's edits; otherwise it shows the no_repertory_info notice. Confirming switches the
     * dialog to a non-cancelable progress state and starts a worker thread running
     * dealAllRepertoryInfo, which reports back with MSG_REPERTORY_OPERATION_FINISH.
     */
    private void adjustAisleFinish() {
        if (getActivity() == null) return;
        if (aDialog == null && adjustInfoMap != null && adjustInfoMap.size() > 0) {
            aDialog = new AwesomeDialog(getActivity(), 3);
            aDialog.setCanceledOnTouchOutside(false);
            aDialog.setTitleText(getString(R.string.adjust_cargo));
            aDialog.setCancelable(true);
            aDialog.setCancelText(getString(R.string.cancel));
            aDialog.setConfirmClickListener(new AwesomeDialog.OnAwesomeClickListener() {
                @Override
                public void onClick(AwesomeDialog awesomeDialog) {
                    // The dialog can be gone by the time confirm runs; the worker still starts,
                    // and the handler then drops the result.
                    if (aDialog != null && aDialog.isShowing()) {
                        aDialog.changeAlertType(5);
                        aDialog.setTitleText(getResources().getString(R.string.adjusting));
                        aDialog.setCancelable(false);
                    }

                    //处理临时更改库存内容，转化成正式存储的库存内容
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            dealAllRepertoryInfo();
                            Thread.currentThread().interrupt();
                        }
                    }).start();
                }
            });
            // Cancelling dismisses the dialog, and the dismiss listener then clears the field.
            aDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialogInterface) {
                    aDialog.dismiss();
                }
            });
            aDialog.show();
            aDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialogInterface) {
                    aDialog = null;
                }
            });
        } else {
            showToastDialog(getActivity(), getString(R.string.no_repertory_info));
        }
    }

    /**
     * 处理所有的货道信息调整结果
     * 1.保存当前的货道库存信息到货道表中
     * 2.将调整记录上传到服务器
     */
    private void dealAllRepertoryInfo() {
        // Runs on the worker thread. Every exit posts MSG_REPERTORY_OPERATION_FINISH, so the
        // progress dialog always gets an outcome; this guard and the empty-result check report
        // "fail".
        if(getActivity() == null || adjustInfoMap == null || adjustInfoMap.size() <= 0) {
            android.os.Message msg = mHandler.obtainMessage();
            msg.obj = "fail";
            msg.what = MSG_REPERTORY_OPERATION_FINISH;
            mHandler.sendMessage(msg);
            return;
        }

        //Step 1
        AisleConfigInfoOperation operation = new AisleConfigInfoOperation(getActivity());

        //用于上传服务器
        List<AisleConfigInfo> adjustInfoRecordList = new ArrayList<>();
        Iterator<Map.Entry<Integer, Map<String, Integer>>> it = adjustInfoMap.entrySet().iterator();
        Map.Entry<Integer, Map<String, Integer>> entry;
        while(it.hasNext()) {
            entry = it.next();
            if(entry == null) {
                continue;
            }

            //key -> cabinetId
            int id = entry.getKey();
            //key -> ductNum, value -> adjustNum
            Map<String, Integer> tmpInfoMap = entry.getValue();

            if(tmpInfoMap == null || tmpInfoMap.size() <= 0) {
                continue;
            }

            // Loads the cabinet's aisles from the database rather than from the display list, so
            // only stored rows whose aisle number is a key in the edit map are changed.
            List<AisleConfigInfo> aisleList = operation.queryAllAisleConfigInfoWithCabinetId(new BigDecimal(id).longValue());
            if(aisleList == null || aisleList.size() <= 0) {
                continue;
            }

            for(int i = 0; i < aisleList.size(); i++) {
                AisleConfigInfo aInfo = aisleList.get(i);
                if(tmpInfoMap.containsKey(aInfo.getAisleNum())) {
                    Integer curAdjustNum = tmpInfoMap.get(aInfo.getAisleNum());
                    // A null pending value is written as 0. The fill state is true only when stock
                    // equals capacity, e.g. capacity 10 with count 10 gives true and count 7 gives
                    // false.
                    aInfo.setAisleRepertory(curAdjustNum != null ? curAdjustNum : 0);
                    aInfo.setFillState(aInfo.getAisleRepertory() == aInfo.getAisleCapacity());
                    adjustInfoRecordList.add(aInfo);
                }
            }
        }

        // Edits whose aisle numbers matched no stored aisle produce no records, which counts as a
        // failed apply.
        if(adjustInfoRecordList.size() <= 0) {
            android.os.Message msg = mHandler.obtainMessage();
            msg.obj = "fail";
            msg.what = MSG_REPERTORY_OPERATION_FINISH;
            mHandler.sendMessage(msg);
            return;
        }

        logger.warn("repertoryInfo = " + JSON.toJSONString(adjustInfoRecordList));

        //保存调整前的剩余库存
        saveSurplusInventoryInfo();

        //Step 2
        updateAisleRepertory(adjustInfoRecordList);

        //用于发送服务器
        postRepertoryRecord(adjustInfoRecordList);
        // Clearing the edits keeps them from being applied again; reopening a cabinet now shows
        // the saved database values.
        adjustInfoMap = new HashMap<>();

        android.os.Message msg = mHandler.obtainMessage();
        msg.obj = "success";
        msg.what = MSG_REPERTORY_OPERATION_FINISH;
        mHandler.sendMessage(msg);
    }

    /**
     * Snapshots the stock of every aisle in all cabinets. The old SurplusInventoryInfo rows are
     * emptied first, so the table holds only the latest pre-apply state, and surplusInventoryMap
     * is rebuilt from the same rows. Each row copies the aisle's id, number and goods code.
     */
    private void saveSurplusInventoryInfo() {
        if(getActivity() == null) {
            return;
        }
        AisleConfigInfoOperation aisleConfigInfoOperation = new AisleConfigInfoOperation(getActivity());
        List<AisleConfigInfo> aisleConfigInfoList = aisleConfigInfoOperation.queryAllAisleConfigInfo();

        if(aisleConfigInfoList == null || aisleConfigInfoList.size() <= 0) {
            return;
        }

        List<SurplusInventoryInfo> surplusInventoryInfoList = new ArrayList<>();
        surplusInventoryMap = new HashMap<>();
        for(int i = 0; i< aisleConfigInfoList.size(); i++) {
            SurplusInventoryInfo surplusInventoryInfo = new SurplusInventoryInfo();
            surplusInventoryInfo.setId(aisleConfigInfoList.get(i).getId());
            surplusInventoryInfo.setAisleNum(aisleConfigInfoList.get(i).getAisleNum());
            surplusInventoryInfo.setGoodsCode(aisleConfigInfoList.get(i).getGoodsCode());
            surplusInventoryInfo.setLiftInventory(aisleConfigInfoList.get(i).getAisleRepertory());
            surplusInventoryInfoList.add(surplusInventoryInfo);
            surplusInventoryMap.put(aisleConfigInfoList.get(i).getAisleNum(), aisleConfigInfoList.get(i).getAisleRepertory());
        }

        SurplusInventoryInfoOperation surplusInventoryInfoOperation = new SurplusInventoryInfoOperation(getActivity());
        surplusInventoryInfoOperation.emptySurplusInventoryInfo();
        surplusInventoryInfoOperation.saveAllSurplusInventoryInfo(surplusInventoryInfoList);
    }

    /**
     * Saves the changed aisles, then reloads every aisle so the goods order is rebuilt from the
     * full new state, not just the edited rows.
     */
    private void updateAisleRepertory(List<AisleConfigInfo> aisleList) {
        if(getActivity() == null || aisleList == null || aisleList.size() <= 0) {
            return;
        }

        //保存新的货道库存信息到数据库
        AisleConfigInfoOperation operation = new AisleConfigInfoOperation(getActivity());
        operation.saveAllAisleConfigInfo(aisleList);

        //保存新的商品顺序
        List<AisleConfigInfo> allAisleInfoList = operation.queryAllAisleConfigInfo();
        saveNewSortGoods(allAisleInfoList);
    }

    /**
     * Keeps the merged goods list as JSON under "keys_goods_info" in "sp_sort_goods_merged". When
     * nothing is stored, or the stored list is empty, the fresh merge is saved. Otherwise the old
     * order wins: each old goods code still present takes its new entry at the old position, codes
     * no longer present drop out, and new codes are appended. E.g. old [B, A] with new [A, B, C]
     * gives [B, A, C]; old [B, D] with new [A, B] gives [B, A].
     */
    private void saveNewSortGoods(List<AisleConfigInfo> aisleInfoList) {
        if(getActivity() == null || aisleInfoList == null || aisleInfoList.size() <= 0) {
            return;
        }

        //新的商品库信息
        SharedPreferences sortGoodsMerged = getActivity().getSharedPreferences("sp_sort_goods_merged", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sortGoodsMerged.edit();
        String oldGoodsStr = sortGoodsMerged.getString("keys_goods_info", "");

        if(TextUtils.isEmpty(oldGoodsStr)) {
            //保存合并后的新的商品信息
            String goodsJson = JSON.toJSONString(MergeUtil.mergeGoods(aisleInfoList));
            editor.putString("keys_goods_info", goodsJson);
            editor.apply();
        } else {

            List<MergedGoodsInfo> oldGoods = JSON.parseArray(oldGoodsStr, MergedGoodsInfo.class);
            if(oldGoods == null || oldGoods.size() <= 0) {
                //保存合并后的新的商品信息
                String goodsJson = JSON.toJSONString(MergeUtil.mergeGoods(aisleInfoList));
                editor.putString("keys_goods_info", goodsJson);
                editor.apply();
            } else {
                //存在，将新的商品添加到旧的商品队列即可
                //新的商品信息
                List<MergedGoodsInfo> newGoods = MergeUtil.mergeGoods(aisleInfoList);

                if(newGoods == null || newGoods.size() <= 0) {
                    // Nothing merged from the current aisles: the editor is applied with no
                    // changes, so the stored list stays as it was.
                    editor.apply();
                } else {
                    List<MergedGoodsInfo> oldToNew = new ArrayList<>();
                    for(int i = 0; i< oldGoods.size(); i++) {
                        MergedGoodsInfo oldMerged = oldGoods.get(i);
                        for(int j = 0; j < newGoods.size(); j++) {
                            if(newGoods.get(j).getGoodsCode().equals(oldMerged.getGoodsCode())) {
                                oldToNew.add(newGoods.get(j));
                                // Removing the matched entry means whatever is left after both
                                // loops is goods that were not in the old list; break stops at the
                                // first match for each old code.
                                newGoods.remove(j);
                                break;
                            }
                        }
                    }
                    if(newGoods.size() > 0) {
                        oldToNew.addAll(newGoods);
                    }

                    String goodsJson = JSON.toJSONString(oldToNew);
                    editor.putString("keys_goods_info", goodsJson);
                    editor.apply();
                }
            }
        }
    }

    /**
     * 将货道的调整记录统一发送至服务器，上传失败时保存到数据库等待下回上传
     */
    private void postRepertoryRecord(List<AisleConfigInfo> ductInfoList) {
        // Builds one record per changed aisle with capacity, new count, aisle number, the snapshot
        // count ("0" when the aisle is missing from the snapshot) and the current time. It signs
        // the JSON list together with the machine number and posts both to "addgoods". On any
        // failure the same data and sign are saved as a RepertorySaveInfo for a later upload.
        if (getActivity() == null || ductInfoList == null || ductInfoList.size() <= 0) {
            return;
        }

        List<WebRepertoryParam> list = new ArrayList<>();
        for (int i = 0; i < ductInfoList.size(); i++) {
            WebRepertoryParam record = new WebRepertoryParam();
            record.setAisle_capacity(Integer.toString(ductInfoList.get(i).getAisleCapacity()));
            record.setDuct_count(Integer.toString(ductInfoList.get(i).getAisleRepertory()));
            record.setDuct_num(ductInfoList.get(i).getAisleNum());

            Integer old = surplusInventoryMap.get(ductInfoList.get(i).getAisleNum());

            record.setOld_repertory(old != null ? Integer.toString(old) : "0");
            record.setTime(DateUtil.DateToString(new Date(), DateUtil.DateStyle.YYYY_MM_DD_HH_MM_SS));
            list.add(record);
        }

        //签名
        final String sign = Md5Util.getSignWithArray(
                new String[] {"duct_adjust", "machine_num"},
                new String[] {JSON.toJSONString(list), FileUtil.getMachineNum()});
        final String data = JSON.toJSONString(list);
        Map<String, String> params = new HashMap<>();
        params.put("machine_num", FileUtil.getMachineNum());
        params.put("duct_adjust", data);
        params.put("sign", sign);

        OkHttpsUtil httpUtil = new OkHttpsUtil();
        httpUtil.sendPostRequest(
                OkHttpsUtil.getCurUsedMainHostName(curHostFlag),
                "addgoods",
                params,
                new OkHttpsUtil.CallBack() {
                    @Override
                    public void onSuccess(String result) {
                        logger.warn("addgoods = " + (!TextUtils.isEmpty(result) ? result : "null"));
                        if (getActivity() == null) return;

                        // An empty body or one containing an HTML page is handled like a failed
                        // upload and stored for retry.
                        if (TextUtils.isEmpty(result) || result.contains("<html")) {
                            RepertorySaveInfo saveInfo = new RepertorySaveInfo();
                            saveInfo.setAdjustInfo(data);
                            saveInfo.setMachineNum(FileUtil.getMachineNum());
                            saveInfo.setSign(sign);

                            new RepertorySaveInfoOperation(getActivity()).saveRepertorySaveInfo(saveInfo);
                            return;
                        }

                        BaseInfo baseResult = JSON.parseObject(result, BaseInfo.class);
                        // The upload counts as done only when both return_code and result_code
                        // equal "SUCCESS"; a missing parse result or either other code stores the
                        // record.
                        if (baseResult == null || !baseResult.getReturn_code().equals("SUCCESS")
                                || !baseResult.getResult_code().equals("SUCCESS")) {
                            //保存到数据库，等待下回上传
                            RepertorySaveInfo saveInfo = new RepertorySaveInfo();
                            saveInfo.setAdjustInfo(data);
                            saveInfo.setMachineNum(FileUtil.getMachineNum());
                            saveInfo.setSign(sign);

                            new RepertorySaveInfoOperation(getActivity()).saveRepertorySaveInfo(saveInfo);
                        }
                    }

                    @Override
                    public void onFailure(String error) {
                        logger.error("addgoods_error = " + error);
                        if (getActivity() == null) return;

                        RepertorySaveInfo saveInfo = new RepertorySaveInfo();
                        saveInfo.setAdjustInfo(data);
                        saveInfo.setMachineNum(FileUtil.getMachineNum());
                        saveInfo.setSign(sign);

                        new RepertorySaveInfoOperation(getActivity()).saveRepertorySaveInfo(saveInfo);
                    }
                });
    }

    /**
     * Shows at most one notice at a time; its dismiss listener clears the field, so a later call
     * can show the next notice.
     */
    private void showToastDialog(Context context, String content) {
        if (tDialog == null) {
            tDialog = new ToastDialog(context, R.style.CardDialogTransparent, content);
            tDialog.show();
            tDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialogInterface) {
                    dismissToastDialog();
                }
            });
        }
    }

    /**
     * Closes the notice if it is showing and clears the field; with no notice open it does
     * nothing.
     */
    private void dismissToastDialog() {
        if (tDialog != null) {
            if (tDialog.isShowing()) {
                tDialog.dismiss();
            }
            tDialog = null;
        }
    }

    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        // On the cabinet list, back goes to the activity. Inside a cabinet it returns to the list
        // without copying the adapter's edits into adjustInfoMap; only finish stores them.
        if (viewId == R.id.repertory_back_layout) {
            logger.warn("repertory back button click.");

            if (cabinetVarietyShow.getVisibility() == View.VISIBLE) {
                mActivity.resolveBackEvent();
            } else {
                apply.setVisibility(View.VISIBLE);
                finish.setVisibility(View.GONE);
                fillUp.setVisibility(View.GONE);
                empty.setVisibility(View.GONE);
                cabinetVarietyShow.setVisibility(View.VISIBLE);
                repertoryInfoShow.setVisibility(View.GONE);
                repertoryInfoShow.removeAllViews();
                if(rAdapter != null) {
                    rAdapter.emptyShowItem();
                }
            }
        } else if (viewId == R.id.repertory_fill_up) {
            if(!ClickFilter.filter()) {
                logger.warn("repertory operation fill up.");

                // The adapter fills the shown aisles while the progress dialog auto-closes after 6
                // s; the values stay in the adapter until finish files them.
                showOperationDialog(getString(R.string.fill_up_operation_process));
                if(rAdapter != null) {
                    rAdapter.fillUpAisle();
                }
                mHandler.postDelayed(dialogDismiss, 6000);
            } else {
                showToastDialog(getActivity(), getString(R.string.click_too_often));
            }
        } else if (viewId == R.id.repertory_empty) {
            if(!ClickFilter.filter()) {
                logger.warn("repertory operation empty.");

                // Same flow as fill-up, but the adapter empties the aisles instead.
                showOperationDialog(getString(R.string.empty_operation_process));
                if(rAdapter != null) {
                    rAdapter.emptyAisle();
                }
                mHandler.postDelayed(dialogDismiss, 6000);
            } else {
                showToastDialog(getActivity(), getString(R.string.click_too_often));
            }
        } else if (viewId == R.id.repertory_finish) {
            if (!ClickFilter.filter()) {
                logger.warn("repertory operation finish.");

                // The adapter's adjust map is stored under the open cabinet and replaces any map
                // filed earlier for that cabinet; with no adapter or no open cabinet nothing is
                // stored, but the view still returns to the list.
                if (rAdapter != null && curCabinetId >= 0) {
                    Map<String, Integer> curTmpChangedMap = rAdapter.getAdjustValueMap();
                    if (adjustInfoMap == null) {
                        adjustInfoMap = new HashMap<>();
                    }
                    adjustInfoMap.put(curCabinetId, curTmpChangedMap);
                }

                apply.setVisibility(View.VISIBLE);
                finish.setVisibility(View.GONE);
                fillUp.setVisibility(View.GONE);
                empty.setVisibility(View.GONE);
                cabinetVarietyShow.setVisibility(View.VISIBLE);
                repertoryInfoShow.setVisibility(View.GONE);
                repertoryInfoShow.removeAllViews();
                if (rAdapter != null) {
                    rAdapter.emptyShowItem();
                }
            } else {
                showToastDialog(getActivity(), getString(R.string.click_too_often));
            }
        } else if (viewId == R.id.repertory_apply) {
            if (!ClickFilter.filter()) {
                logger.warn("repertory operation apply.");

                // Goes through the handler, so the confirm dialog is built on the handler's thread
                // after this click returns.
                mHandler.sendEmptyMessage(MSG_ADJUST_APPLY);
            } else {
                showToastDialog(getActivity(), getString(R.string.click_too_often));
            }
        }
    }
}
