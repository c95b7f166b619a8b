package com.nordatro.baixue.touch_bluesky.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;
import androidx.fragment.app.Fragment;

import com.alibaba.fastjson.JSON;
import com.github.promeg.pinyinhelper.Pinyin;
import com.nordatro.baixue.touch_bluesky.R;
import com.nordatro.baixue.touch_bluesky.activity.ManagerActivity;
import com.nordatro.baixue.touch_bluesky.awesomedialog.AwesomeDialog;
import com.nordatro.baixue.touch_bluesky.mode.ConfigParamXml;
import com.nordatro.baixue.touch_bluesky.mode.EventMsg;
import com.nordatro.baixue.touch_bluesky.mode.inorout.AdSetInfo;
import com.nordatro.baixue.touch_bluesky.mode.inorout.MachineSetInfo;
import com.nordatro.baixue.touch_bluesky.mode.inorout.OperationInfo;
import com.nordatro.baixue.touch_bluesky.mode.inorout.ParamSetInfo;
import com.nordatro.baixue.touch_bluesky.mode.inorout.PaymentSetInfo;
import com.nordatro.baixue.touch_bluesky.mode.web.WebAisleSetParam;
import com.nordatro.baixue.touch_bluesky.util.DateUtil;
import com.nordatro.baixue.touch_bluesky.util.Dom4jXmlUtil;
import com.nordatro.baixue.touch_bluesky.util.FileDownloadUtil;
import com.nordatro.baixue.touch_bluesky.util.FileUtil;
import com.nordatro.baixue.touch_bluesky.util.LanguageUtil;
import com.nordatro.baixue.touch_bluesky.util.LogBackUtil;
import com.nordatro.baixue.touch_bluesky.util.MergeUtil;
import com.nordatro.baixue.touch_bluesky.util.OkHttpsUtil;
import com.nordatro.baixue.touch_bluesky.util.ScreenUtil;
import com.nordatro.baixue.touch_bluesky.util.SerialOrderUtil;
import com.nordatro.baixue.touch_bluesky.util.StringUtil;
import com.nordatro.baixue.touch_bluesky.util.USBDiskUtil;
import com.nordatro.baixue.touch_bluesky.util.ZipUtils;
import com.nordatro.baixue.touch_bluesky.view.NiceSpinner;
import com.nordatro.baixue.touch_bluesky.view.ToastDialog;
import com.nordatro.baixue.touch_bluesky.view.UnzipFileSelectDialog;
import com.nordatro.objectboxlib.operation.AdBasicInfoOperation;
import com.nordatro.objectboxlib.operation.AdTacticsInfoOperation;
import com.nordatro.objectboxlib.operation.AisleConfigInfoOperation;
import com.nordatro.objectboxlib.operation.AisleStateInfoOperation;
import com.nordatro.objectboxlib.operation.GoodsBasicInfoOperation;
import com.nordatro.objectboxlib.operation.MachineConfigInfoOperation;
import com.nordatro.objectboxlib.operation.PromotionInfoOperation;
import com.nordatro.objectboxlib.operation.SaleControlInfoOperation;
import com.nordatro.objectboxlib.operation.SaleDeviceInfoOperation;
import com.nordatro.objectboxlib.table.AdBasicInfo;
import com.nordatro.objectboxlib.table.AdTacticsInfo;
import com.nordatro.objectboxlib.table.AisleConfigInfo;
import com.nordatro.objectboxlib.table.AisleStateInfo;
import com.nordatro.objectboxlib.table.GoodsBasicInfo;
import com.nordatro.objectboxlib.table.MachineConfigInfo;
import com.nordatro.objectboxlib.table.PromotionInfo;
import com.nordatro.objectboxlib.table.SaleControlInfo;
import com.nordatro.objectboxlib.table.SaleDeviceInfo;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.slf4j.Logger;

/**
 * Screen for bulk import and export. It holds all run state in fields that are shared by the
 * main-thread handler, the EventBus callbacks and the short-lived worker threads, so a run must
 * finish or be cancelled before the next one starts.
 */
public class ImportOrExportFragment extends Fragment implements View.OnClickListener{

    /**
     * Message codes that are handled in MyHandler.handleMessage. Worker threads and event
     * callbacks never touch the UI directly; they send one of these codes to the main thread
     * instead.
     */
    private static final int MSG_START_OPERATION = 1;                       // 开始操作
    private static final int MSG_OPERATION_FINISH = 2;                      // 操作完成
    private static final int MSG_SHOW_PROCESS = 3;                          // 显示处理进度
    private static final int MSG_SET_BOARD_PARAM_OPERATION = 4;             // 设置板参数操作
    private static final int MSG_BOARD_OPERATION_FINISH = 5;                // 板参数操作完成
    private static final int MSG_EXPORT_AUDIT_DATA = 6;                     // 导出稽核数据
    private static final int MSG_SYNC_AISLE_PRICE = 7;                      // 同步货道价格
    /**
     * Sent with obj set to a JSON array of archive file names that were found on the USB root.
     */
    private static final int MSG_SELECT_UNZIP_FILE = 8;                     // 选择解压文件
    /**
     * obj is either the archive name the user picked or null, and the worker thread unpacks the
     * archive only when a name is present.
     */
    private static final int MSG_DETAIL_OPERATION = 9;                      // 详细操作
    private static final int MSG_ZIP_FINISH_OPERATION = 10;                 // 压缩完成操作
    private static final int MSG_NO_SELECT_ZIP_FILE = 11;                   // 放弃选中文件操作

    private View mRootView;

    /**
     * Created in onViewCreated on the main thread, so it is bound to the main looper, and every
     * message and runnable it runs executes there, even when the sender is a worker thread.
     */
    private MyHandler mHandler;

    private LinearLayout backLayout;
    private TextView backContent;
    private ImageView backImage;
    private TextView importAll;
    private TextView exportAll;

    private NestedScrollView scrollView;

    private TextView machineSetHint;
    private NiceSpinner machineSetSpinner;

    private TextView aisleSetHint;
    private NiceSpinner aisleSetSpinner;

    private TextView adSetHint;
    private NiceSpinner adSetSpinner;

    private TextView goodsLibHint;
    private NiceSpinner goodsLibSpinner;

    private TextView paymentSetHint;
    private NiceSpinner paymentSetSpinner;

    private TextView paramSetHint;
    private NiceSpinner paramSetSpinner;

    private TextView operationButton;

    private TextView boardParamHint;
    private NiceSpinner boardParamSpinner;

    private TextView auditDataHint;
    private NiceSpinner auditDataSpinner;

    /**
     * Screen size in pixels, read once in onViewCreated. Every view size and text size in
     * initViewSize and the unzip dialog size are fractions of it.
     */
    private int width,height;

    /**
     * Static, and reassigned on every onViewCreated. The spinner listeners already log, so it must
     * be set before initSpinnerView runs.
     */
    private static Logger logger;

    /**
     * Set by a cast in onAttach, so the fragment can only be attached to a ManagerActivity. It is
     * used for the back action in onClick.
     */
    private ManagerActivity mActivity;

    /**
     * The single progress/result dialog of a run. It is null whenever it is not on screen, because
     * each dismiss path or dismiss listener clears it, and showOperationDialog uses that null to
     * decide whether to create a new one.
     */
    private AwesomeDialog aDialog;

    /**
     * One entry per category, with operationVariety 0..7 (machine, aisle, ad, goods, payment,
     * param, board, audit) and operationFlag 0 = skip, 1 = import, 2 = export. The worker handles
     * the entries in list order.
     */
    private List<OperationInfo> operationContentList = null;            // 操作内容
    /**
     * Maps a spinner position to a flag: position 0 -> 0, 1 -> 1, 2 -> 2. The audit spinner does
     * not use it.
     */
    private List<Integer> operationFlagList = null;                     // flag值list
    /**
     * Lines of the board CONFIG.TXT, each ending in "\n". State 1 of setOrderRunnable sends them
     * one by one, indexed by sendOrderCount, and the list is nulled when the transfer ends or
     * fails.
     */
    private List<String> boardParamList = null;                         // 板参数数据
    /**
     * Snapshot of the aisle table that is taken when the price sync starts. State 4 sends one
     * price order per entry, indexed by sendOrderCount.
     */
    private List<AisleConfigInfo> aisleConfigList = null;               // 货道配置数据

    /**
     * Mounted USB root, looked up again for each run in operationContent. It is the source of the
     * archives and the target of Local_IPC_Config.zip.
     */
    private String curUsbPath = "";                                     // 当前USB路径
    /**
     * Local working root that every import and export method reads and writes. It stays empty
     * until updateOperationInfo runs, and while it is empty those methods return without doing
     * anything.
     */
    private String curStorageEnvironment = "";                          // 当前存储环境
    /**
     * Name of the audit file that is being filled. It is set when an audit frame with flag 00
     * arrives and cleared by the FF frame, and while it is empty the data frames are ignored.
     */
    private String curDexFileName = "";                         // 当前Dex文件名字

    /**
     * Spinner choices for each category, using the same 0/1/2 codes as operationFlag. The audit
     * flag can only be 0 or 2, because the audit data can only be exported.
     */
    private int machineSetOperationFlag = 0;                            // 0--不操作 1--导入 2--导出
    private int aisleSetOperationFlag = 0;
    private int adSetOperationFlag = 0;
    private int goodsLibOperationFlag = 0;
    private int paymentSetOperationFlag = 0;
    private int paramSetOperationFlag = 0;
    private int boardParamOperationFlag = 0;
    private int auditDataOperationFlag = 0;

    /**
     * Index of the current item: the board parameter line in state 1, or the aisle in state 4.
     */
    private int sendOrderCount = 0;                                     // 发送命令次数统计
    /**
     * Number of sends of the current command that are still waiting for a reply. setOrderRunnable
     * increments it before each send, and after three sends without a reply the command is treated
     * as timed out.
     */
    private int setTimeoutCount = 0;                                    // 设置参数超时统计
    /**
     * State of the serial state machine: -1 idle, 0 start board import, 1 send board lines, 2 stop
     * board import, 3 stop before a full resend, 4 aisle price sync, 5 waiting for the board
     * export, 6 waiting for the audit data. Replies in onEventMsg are ignored while it is
     * negative.
     */
    private int setOrderFlag = -1;                                      // 设置命令类型
    /**
     * Time to wait for a reply before setOrderRunnable resends. It is also the gap between two
     * aisle price orders after a success.
     */
    private long ORDER_SEND_DELAY = 5000;                               // 命令发送间隔 5S

    /**
     * Number of full restarts after an error reply during board line transfer. It is reset when a
     * board import begins, and on the fourth error the import stops with result 3.
     */
    private int boardParamImportCount = 0;                              // 板参数导入失败重新发送标记
    /**
     * Board step pending in this run: 0 none, 1 import, 2 export. serialControlFinishOperation
     * reads it to decide whether a board result or an audit result has just arrived and which
     * serial step comes next.
     */
    private int boardParamDetailOperationFlag = 0;                      // 板参数详细操作 0--不操作 1--导入 2--导出
    /**
     * Backend selector that updateAisleConfig passes to OkHttpsUtil. The value 3 also adds ".do"
     * to the upload path.
     */
    private int curHostFlag = -1;                                       // 当前主机标记
    /**
     * True while an audit export is still to be done or is running. It keeps the board step and
     * the audit step from starting at the same time, and it lets serialControlFinishOperation
     * start the audit after the board result.
     */
    private boolean isContainAuditDataOperation = false;                // 是否包含导出稽核数据操作
    /**
     * Set once the aisle price sync has been triggered in the current run, so that the finish
     * paths that check it do not start the sync a second time.
     */
    private boolean isNeedAisleConfig = false;                          // 是否需要更新货道配置
    /**
     * Tells how the aisle price sync reports that it has ended. True sends MSG_OPERATION_FINISH,
     * false sends MSG_BOARD_OPERATION_FINISH with arg1 -1, so the sync returns to the path that
     * started it.
     */
    private boolean finishOperationFlag = true;                         // 完成操作标记
    /**
     * True once operationContent has found archives for an import. It stops operationContent from
     * starting the worker directly and makes the worker unpack the chosen file first.
     */
    private boolean isNeedUnZip = false;                                // 是否需要解压文件
    /**
     * Passed unchanged to SerialOrderUtil.createAislePriceOrder for each aisle.
     */
    private boolean isTwelveMode = false;                               // 是否为十二格柜体

    /**
     * Public no-argument constructor, which the Android fragment framework needs in order to
     * re-create the fragment.
     */
    public ImportOrExportFragment() {

    }

    /**
     * Only inflates the layout. The root is kept so that onViewCreated can bind the views from it.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mRootView = inflater.inflate(R.layout.fragment_import_or_export_layout, container, false);
        return mRootView;
    }

    /**
     * Stores the host before calling super. The cast fails at attach time if the host is not a
     * ManagerActivity.
     */
    @Override
    public void onAttach(Activity activity) {
        mActivity = (ManagerActivity) activity;
        super.onAttach(activity);
    }

    /**
     * Order matters here: the logger must exist before the spinner listeners log, the handler must
     * exist before anything posts, and initView must bind the views before initViewSize and
     * initSpinnerView use them and the screen size they need.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        logger = LogBackUtil.getNormalLogger();
        ScreenUtil screenUtil = new ScreenUtil(getActivity());
        width = screenUtil.getWidth();
        height = screenUtil.getHeight();
        mHandler = new MyHandler();
        initView(mRootView);
        initViewSize();
        initSpinnerView();
    }

    /**
     * Ties the EventBus subscription to visibility. Serial replies and audit frames only reach
     * onEventMsg while the fragment is shown after a hide/show change. On hide, it also closes the
     * toast, progress and archive dialogs and cancels the auto-dismiss timer and the serial retry
     * timer.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (hidden) {
            EventBus.getDefault().unregister(this);
            dismissToastDialog();
            if (aDialog != null) {
                if (aDialog.isShowing()) {
                    aDialog.dismiss();
                }
                aDialog = null;
            }
            if (zDialog != null) {
                if (zDialog.isShowing()) {
                    zDialog.dismiss();
                }
                zDialog = null;
            }
            // Only the two runnables are removed here. Messages that are already queued on the
            // handler are left in place.
            if (mHandler != null) {
                mHandler.removeCallbacks(dismissRunnable);
                mHandler.removeCallbacks(setOrderRunnable);
            }
        } else {
            EventBus.getDefault().register(this);
        }
    }

    /**
     * Binds every view from the inflated root. Only the back row, the two "all" buttons and the
     * detail operation button get this fragment as their click listener; the spinners get their
     * own listeners in initSpinnerView.
     */
    private void initView(View rootView) {
        backLayout = (LinearLayout) rootView.findViewById(R.id.import_export_back_layout);
        backLayout.setOnClickListener(this);
        backContent = (TextView) rootView.findViewById(R.id.import_export_back_content);
        backImage = (ImageView) rootView.findViewById(R.id.import_export_back_image);
        importAll = (TextView) rootView.findViewById(R.id.import_all_data);
        importAll.setOnClickListener(this);
        exportAll = (TextView) rootView.findViewById(R.id.export_all_data);
        exportAll.setOnClickListener(this);

        scrollView = (NestedScrollView) rootView.findViewById(R.id.import_export_scroll);

        machineSetHint = (TextView) rootView.findViewById(R.id.import_export_machine_set_hint);
        machineSetSpinner = (NiceSpinner) rootView.findViewById(R.id.import_export_machine_set_content);

        aisleSetHint = (TextView) rootView.findViewById(R.id.import_export_aisle_set_hint);
        aisleSetSpinner = (NiceSpinner) rootView.findViewById(R.id.import_export_aisle_set_content);

        adSetHint = (TextView) rootView.findViewById(R.id.import_export_ad_set_hint);
        adSetSpinner = (NiceSpinner) rootView.findViewById(R.id.import_export_ad_set_content);

        goodsLibHint = (TextView) rootView.findViewById(R.id.import_export_goods_lib_hint);
        goodsLibSpinner = (NiceSpinner) rootView.findViewById(R.id.import_export_goods_lib_content);

        paymentSetHint = (TextView) rootView.findViewById(R.id.import_export_payment_set_hint);
        paymentSetSpinner = (NiceSpinner) rootView.findViewById(R.id.import_export_payment_set_content);

        paramSetHint = (TextView) rootView.findViewById(R.id.import_export_param_set_hint);
        paramSetSpinner = (NiceSpinner) rootView.findViewById(R.id.import_export_param_set_content);

        operationButton = (TextView) rootView.findViewById(R.id.import_export_detail_operation);
        operationButton.setOnClickListener(this);

        boardParamHint = (TextView) rootView.findViewById(R.id.import_export_board_param_hint);
        boardParamSpinner = (NiceSpinner) rootView.findViewById(R.id.import_export_board_param_content);

        auditDataHint = (TextView) rootView.findViewById(R.id.import_export_audit_data_hint);
        auditDataSpinner = (NiceSpinner) rootView.findViewById(R.id.import_export_audit_data_content);
    }

    /**
     * Sizes every control in proportion to the screen width and height, so that the layout scales
     * on different panels. Margins and paddings stay fixed in pixels.
     */
    private void initViewSize() {
        // 返回键
        LinearLayout.LayoutParams backImageParams = (LinearLayout.LayoutParams) backImage.getLayoutParams();
        // Square icon that is 1/24 of the width; on a 1080 px wide screen it is 45 x 45 px.
        backImageParams.width = width/24;
        backImageParams.height = width/24;
        backImage.setLayoutParams(backImageParams);

        LinearLayout.LayoutParams backContentParams = (LinearLayout.LayoutParams) backContent.getLayoutParams();
        backContentParams.width = width/8;
        backContentParams.height = height/40;
        backContent.setLayoutParams(backContentParams);
        // setTextSize(float) on a TextView uses sp, so 1080 / 32 gives a text size of 33.75 sp.
        backContent.setTextSize((float)width/32);

        LinearLayout.LayoutParams backLayoutParams = (LinearLayout.LayoutParams) backLayout.getLayoutParams();
        backLayoutParams.width = LinearLayout.LayoutParams.WRAP_CONTENT;
        backLayoutParams.height = LinearLayout.LayoutParams.WRAP_CONTENT;
        backLayoutParams.setMargins(0,0,0,15);
        backLayout.setLayoutParams(backLayoutParams);

        // 全部导入导出
        RelativeLayout.LayoutParams exportAllParams = (RelativeLayout.LayoutParams) exportAll.getLayoutParams();
        exportAllParams.width = RelativeLayout.LayoutParams.WRAP_CONTENT;
        exportAllParams.height= RelativeLayout.LayoutParams.WRAP_CONTENT;
        exportAllParams.setMargins(10,10,0,10);
        exportAll.setLayoutParams(exportAllParams);
        exportAll.setPadding(15,10,15,10);
        exportAll.setTextSize((float)width/40);

        RelativeLayout.LayoutParams importAllParams = (RelativeLayout.LayoutParams) importAll.getLayoutParams();
        importAllParams.width = RelativeLayout.LayoutParams.WRAP_CONTENT;
        importAllParams.height= RelativeLayout.LayoutParams.WRAP_CONTENT;
        importAllParams.setMargins(10,10,0,10);
        importAll.setLayoutParams(importAllParams);
        importAll.setPadding(15,10,15,10);
        importAll.setTextSize((float)width/40);

        // 滚动布局
        RelativeLayout.LayoutParams scrollViewParams = (RelativeLayout.LayoutParams) scrollView.getLayoutParams();
        // Integer division runs first: 1080 / 6 = 180, times 5 = 900 px.
        scrollViewParams.width = width/6*5;
        scrollViewParams.height = RelativeLayout.LayoutParams.WRAP_CONTENT;
        scrollView.setLayoutParams(scrollViewParams);

        // 机器参数
        RelativeLayout.LayoutParams machineSetHintParams = (RelativeLayout.LayoutParams) machineSetHint.getLayoutParams();
        // Labels get a third of the width minus 20 px, for example 1080 / 3 - 20 = 340 px, and the
        // spinner next to each one fills the rest of the row.
        machineSetHintParams.width = width/3-20;
        machineSetHintParams.height= RelativeLayout.LayoutParams.WRAP_CONTENT;
        machineSetHint.setLayoutParams(machineSetHintParams);
        machineSetHint.setTextSize((float)width/40);

        RelativeLayout.LayoutParams machineSetSpinnerParams = (RelativeLayout.LayoutParams) machineSetSpinner.getLayoutParams();
        machineSetSpinnerParams.width = RelativeLayout.LayoutParams.MATCH_PARENT;
        machineSetSpinnerParams.height= RelativeLayout.LayoutParams.WRAP_CONTENT;
        machineSetSpinner.setLayoutParams(machineSetSpinnerParams);
        machineSetSpinner.setTextSize((float)width/40);

        // 货道参数
        RelativeLayout.LayoutParams aisleSetHintParams = (RelativeLayout.LayoutParams) aisleSetHint.getLayoutParams();
        aisleSetHintParams.width = width/3-20;
        aisleSetHintParams.height= RelativeLayout.LayoutParams.WRAP_CONTENT;
        aisleSetHint.setLayoutParams(aisleSetHintParams);
        aisleSetHint.setTextSize((float)width/40);

        RelativeLayout.LayoutParams aisleSetSpinnerParams = (RelativeLayout.LayoutParams) aisleSetSpinner.getLayoutParams();
        aisleSetSpinnerParams.width = RelativeLayout.LayoutParams.MATCH_PARENT;
        aisleSetSpinnerParams.height= RelativeLayout.LayoutParams.WRAP_CONTENT;
        aisleSetSpinner.setLayoutParams(aisleSetSpinnerParams);
        aisleSetSpinner.setTextSize((float)width/40);

        // 广告参数
        RelativeLayout.LayoutParams adSetHintParams = (RelativeLayout.LayoutParams) adSetHint.getLayoutParams();
        adSetHintParams.width = width/3-20;
        adSetHintParams.height= RelativeLayout.LayoutParams.WRAP_CONTENT;
        adSetHint.setLayoutParams(adSetHintParams);
        adSetHint.setTextSize((float)width/40);

        RelativeLayout.LayoutParams adSetSpinnerParams = (RelativeLayout.LayoutParams) adSetSpinner.getLayoutParams();
        adSetSpinnerParams.width = RelativeLayout.LayoutParams.MATCH_PARENT;
        adSetSpinnerParams.height= RelativeLayout.LayoutParams.WRAP_CONTENT;
        adSetSpinner.setLayoutParams(adSetSpinnerParams);
        adSetSpinner.setTextSize((float)width/40);

        // 商品库
        RelativeLayout.LayoutParams goodsLibHintParams = (RelativeLayout.LayoutParams) goodsLibHint.getLayoutParams();
        goodsLibHintParams.width = width/3-20;
        goodsLibHintParams.height= RelativeLayout.LayoutParams.WRAP_CONTENT;
        goodsLibHint.setLayoutParams(goodsLibHintParams);
        goodsLibHint.setTextSize((float)width/40);

        RelativeLayout.LayoutParams goodsLibSpinnerParams = (RelativeLayout.LayoutParams) goodsLibSpinner.getLayoutParams();
        goodsLibSpinnerParams.width = RelativeLayout.LayoutParams.MATCH_PARENT;
        goodsLibSpinnerParams.height= RelativeLayout.LayoutParams.WRAP_CONTENT;
        goodsLibSpinner.setLayoutParams(goodsLibSpinnerParams);
        goodsLibSpinner.setTextSize((float)width/40);

        // 支付参数
        RelativeLayout.LayoutParams payHintParams = (RelativeLayout.LayoutParams) paymentSetHint.getLayoutParams();
        payHintParams.width = width/3-20;
        payHintParams.height= RelativeLayout.LayoutParams.WRAP_CONTENT;
        paymentSetHint.setLayoutParams(payHintParams);
        paymentSetHint.setTextSize((float)width/40);

        RelativeLayout.LayoutParams paySpinnerParams = (RelativeLayout.LayoutParams) paymentSetSpinner.getLayoutParams();
        paySpinnerParams.width = RelativeLayout.LayoutParams.MATCH_PARENT;
        paySpinnerParams.height= RelativeLayout.LayoutParams.WRAP_CONTENT;
        paymentSetSpinner.setLayoutParams(paySpinnerParams);
        paymentSetSpinner.setTextSize((float)width/40);

        // 参数设置
        RelativeLayout.LayoutParams paramHintParams = (RelativeLayout.LayoutParams) paramSetHint.getLayoutParams();
        paramHintParams.width = width/3-20;
        paramHintParams.height= RelativeLayout.LayoutParams.WRAP_CONTENT;
        paramSetHint.setLayoutParams(paramHintParams);
        paramSetHint.setTextSize((float)width/40);

        RelativeLayout.LayoutParams paramSpinnerParams = (RelativeLayout.LayoutParams) paramSetSpinner.getLayoutParams();
        paramSpinnerParams.width = RelativeLayout.LayoutParams.MATCH_PARENT;
        paramSpinnerParams.height= RelativeLayout.LayoutParams.WRAP_CONTENT;
        paramSetSpinner.setLayoutParams(paramSpinnerParams);
        paramSetSpinner.setTextSize((float)width/40);

        RelativeLayout.LayoutParams operationButtonParams = (RelativeLayout.LayoutParams) operationButton.getLayoutParams();
        operationButtonParams.width = RelativeLayout.LayoutParams.WRAP_CONTENT;
        operationButtonParams.height = RelativeLayout.LayoutParams.WRAP_CONTENT;
        operationButtonParams.setMargins(0,10,0,40);
        operationButton.setLayoutParams(operationButtonParams);
        operationButton.setPadding(15,10,15,10);
        operationButton.setTextSize((float)width/40);

        // 板参数设置
        RelativeLayout.LayoutParams boardParamHintParams = (RelativeLayout.LayoutParams) boardParamHint.getLayoutParams();
        boardParamHintParams.width = width/3-20;
        boardParamHintParams.height= RelativeLayout.LayoutParams.WRAP_CONTENT;
        boardParamHint.setLayoutParams(boardParamHintParams);
        boardParamHint.setTextSize((float)width/40);

        RelativeLayout.LayoutParams boardParamSpinnerParams = (RelativeLayout.LayoutParams) boardParamSpinner.getLayoutParams();
        boardParamSpinnerParams.width = RelativeLayout.LayoutParams.MATCH_PARENT;
        boardParamSpinnerParams.height= RelativeLayout.LayoutParams.WRAP_CONTENT;
        boardParamSpinner.setLayoutParams(boardParamSpinnerParams);
        boardParamSpinner.setTextSize((float)width/40);

        // 稽核数据
        RelativeLayout.LayoutParams auditDataHintParams = (RelativeLayout.LayoutParams) auditDataHint.getLayoutParams();
        auditDataHintParams.width = width/3-20;
        auditDataHintParams.height= RelativeLayout.LayoutParams.WRAP_CONTENT;
        auditDataHint.setLayoutParams(auditDataHintParams);
        auditDataHint.setTextSize((float)width/40);

        RelativeLayout.LayoutParams auditDataSpinnerParams = (RelativeLayout.LayoutParams) auditDataSpinner.getLayoutParams();
        auditDataSpinnerParams.width = RelativeLayout.LayoutParams.MATCH_PARENT;
        auditDataSpinnerParams.height= RelativeLayout.LayoutParams.WRAP_CONTENT;
        auditDataSpinner.setLayoutParams(auditDataSpinnerParams);
        auditDataSpinner.setTextSize((float)width/40);
    }

    /**
     * Builds the localized item lists of the eight spinners and the listeners that copy the
     * selection into the matching flag field. syncLanguage calls it again to reload the texts, and
     * each call rebuilds operationFlagList and replaces the listeners.
     */
    private void initSpinnerView() {
        // The flag list is indexed by spinner position, so its order must match the order of the
        // three items added to each spinner below.
        operationFlagList = new ArrayList<>();
        operationFlagList.add(0);
        operationFlagList.add(1);
        operationFlagList.add(2);

        // 机器参数设置
        List<String> machineSetDataSet = new ArrayList<>();
        machineSetDataSet.add(getString(R.string.no_operation));
        machineSetDataSet.add(getString(R.string.import_hint));
        machineSetDataSet.add(getString(R.string.export_hint));

        machineSetSpinner.setTextColor(getResources().getColor(R.color.material_blue_grey_95));
        machineSetSpinner.attachDataSource(machineSetDataSet);
        // Each listener translates the position through operationFlagList, so position 2 stores
        // flag 2 (export) in machineSetOperationFlag.
        machineSetSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                logger.info("select machine set operation = " + operationFlagList.get(position));
                machineSetOperationFlag = operationFlagList.get(position);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        // 货道参数设置
        List<String> aisleSetDataSet = new ArrayList<>();
        aisleSetDataSet.add(getString(R.string.no_operation));
        aisleSetDataSet.add(getString(R.string.import_hint));
        aisleSetDataSet.add(getString(R.string.export_hint));

        aisleSetSpinner.setTextColor(getResources().getColor(R.color.material_blue_grey_95));
        aisleSetSpinner.attachDataSource(aisleSetDataSet);
        aisleSetSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                logger.info("select aisle set operation = " + operationFlagList.get(position));
                aisleSetOperationFlag = operationFlagList.get(position);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        // 广告设置
        List<String> adSetDataSet = new ArrayList<>();
        adSetDataSet.add(getString(R.string.no_operation));
        adSetDataSet.add(getString(R.string.import_hint));
        adSetDataSet.add(getString(R.string.export_hint));

        adSetSpinner.setTextColor(getResources().getColor(R.color.material_blue_grey_95));
        adSetSpinner.attachDataSource(adSetDataSet);
        adSetSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                logger.info("select ad set operation = " + operationFlagList.get(position));
                adSetOperationFlag = operationFlagList.get(position);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        // 商品库设置
        List<String> goodsLibSetDataSet = new ArrayList<>();
        goodsLibSetDataSet.add(getString(R.string.no_operation));
        goodsLibSetDataSet.add(getString(R.string.import_hint));
        goodsLibSetDataSet.add(getString(R.string.export_hint));

        goodsLibSpinner.setTextColor(getResources().getColor(R.color.material_blue_grey_95));
        goodsLibSpinner.attachDataSource(goodsLibSetDataSet);
        goodsLibSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                logger.info("select goods lib operation = " + operationFlagList.get(position));
                goodsLibOperationFlag = operationFlagList.get(position);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        // 支付方式设置
        List<String> paymentSetDataSet = new ArrayList<>();
        paymentSetDataSet.add(getString(R.string.no_operation));
        paymentSetDataSet.add(getString(R.string.import_hint));
        paymentSetDataSet.add(getString(R.string.export_hint));

        paymentSetSpinner.setTextColor(getResources().getColor(R.color.material_blue_grey_95));
        paymentSetSpinner.attachDataSource(paymentSetDataSet);
        paymentSetSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                logger.info("select payment set operation = " + operationFlagList.get(position));
                paymentSetOperationFlag = operationFlagList.get(position);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        // 参数设置
        List<String> paramSetDataSet = new ArrayList<>();
        paramSetDataSet.add(getString(R.string.no_operation));
        paramSetDataSet.add(getString(R.string.import_hint));
        paramSetDataSet.add(getString(R.string.export_hint));

        paramSetSpinner.setTextColor(getResources().getColor(R.color.material_blue_grey_95));
        paramSetSpinner.attachDataSource(paramSetDataSet);
        paramSetSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                logger.info("select param set operation = " + operationFlagList.get(position));
                paramSetOperationFlag = operationFlagList.get(position);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        // 板参数设置
        List<String> boardParamSetDataSet = new ArrayList<>();
        boardParamSetDataSet.add(getString(R.string.no_operation));
        boardParamSetDataSet.add(getString(R.string.import_hint));
        boardParamSetDataSet.add(getString(R.string.export_hint));

        boardParamSpinner.setTextColor(getResources().getColor(R.color.material_blue_grey_95));
        boardParamSpinner.attachDataSource(boardParamSetDataSet);
        boardParamSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                logger.info("select board param operation = " + operationFlagList.get(position));
                boardParamOperationFlag = operationFlagList.get(position);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        // 稽核数据
        List<String> auditDataSetSet = new ArrayList<>();
        // Only two entries here, because audit data can only be exported. Position 1 therefore
        // stands for flag 2 and does not go through operationFlagList.
        auditDataSetSet.add(getString(R.string.no_operation));
        auditDataSetSet.add(getString(R.string.export_hint));

        auditDataSpinner.setTextColor(getResources().getColor(R.color.material_blue_grey_95));
        auditDataSpinner.attachDataSource(auditDataSetSet);
        auditDataSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Position 1 maps straight to 2, so the stored audit flag is never 1.
                logger.info("select audit data operation = " + (position == 0 ? 0 : 2));
                auditDataOperationFlag = position == 0 ? 0 : 2;
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

    }

    /**
     * Entry point for the host before the screen is used. It clears the state of any earlier run,
     * stores the cabinet mode and the backend selector, points curStorageEnvironment at the
     * external storage root and resets all spinners to "no operation".
     */
    public void updateOperationInfo(boolean isTwelveMode,int curHostFlag) {

        setOrderFlag = -1;
        boardParamDetailOperationFlag = 0;
        isContainAuditDataOperation = false;
        isNeedAisleConfig = false;
        finishOperationFlag = true;
        isNeedUnZip = false;
        this.isTwelveMode = isTwelveMode;
        this.curHostFlag = curHostFlag;
        curUsbPath = "";
        curDexFileName = "";
        // The only place where the working root is set. Until this runs, every import or export
        // method sees an empty path and returns at once.
        curStorageEnvironment = Environment.getExternalStorageDirectory().getAbsolutePath();
        initAllOperationValue();
    }

    /**
     * Reloads every label after a language change. The spinners are rebuilt as well, because their
     * items are strings that were resolved when initSpinnerView built them.
     */
    public void syncLanguage() {
        backContent.setText(getString(R.string.back));
        importAll.setText(getString(R.string.import_all_data));
        exportAll.setText(getString(R.string.export_all_data));
        machineSetHint.setText(getString(R.string.in_or_out_machine_set));
        aisleSetHint.setText(getString(R.string.in_or_out_aisle_set));
        adSetHint.setText(getString(R.string.in_or_out_ad_set));
        goodsLibHint.setText(getString(R.string.in_or_out_goods_lib));
        paymentSetHint.setText(getString(R.string.in_or_out_payment_set));
        paramSetHint.setText(getString(R.string.in_or_out_param_set));
        boardParamHint.setText(getString(R.string.in_or_out_board_param));
        auditDataHint.setText(getString(R.string.in_or_out_audit_data));
        operationButton.setText(getString(R.string.operation));
        // Rebuilding replaces the spinner data sources, so the flag fields may no longer match
        // what the spinners show until initAllOperationValue runs again.
        initSpinnerView();
    }

    /**
     * Puts all eight spinners back to index 0. The flag fields are also set here directly, so they
     * become 0 without depending on whether setSelectedIndex fires the item listener.
     */
    private void initAllOperationValue() {
        machineSetSpinner.setSelectedIndex(0);
        machineSetOperationFlag = operationFlagList.get(0);
        aisleSetSpinner.setSelectedIndex(0);
        aisleSetOperationFlag = operationFlagList.get(0);
        adSetSpinner.setSelectedIndex(0);
        adSetOperationFlag = operationFlagList.get(0);
        goodsLibSpinner.setSelectedIndex(0);
        goodsLibOperationFlag = operationFlagList.get(0);
        paymentSetSpinner.setSelectedIndex(0);
        paymentSetOperationFlag = operationFlagList.get(0);
        paramSetSpinner.setSelectedIndex(0);
        paramSetOperationFlag = operationFlagList.get(0);
        boardParamSpinner.setSelectedIndex(0);
        boardParamOperationFlag = operationFlagList.get(0);
        auditDataSpinner.setSelectedIndex(0);
        auditDataOperationFlag = operationFlagList.get(0);
    }

    /**
     * Turns the eight spinner choices into one list in the fixed variety order 0..7, which is the
     * order in which the worker later runs them.
     */
    private void detailOperation() {
        operationContentList = new ArrayList<>();

        OperationInfo machineSetInfo = new OperationInfo();
        machineSetInfo.setOperationVariety(0);
        machineSetInfo.setOperationFlag(machineSetOperationFlag);
        operationContentList.add(machineSetInfo);

        OperationInfo aisleSetInfo = new OperationInfo();
        aisleSetInfo.setOperationVariety(1);
        aisleSetInfo.setOperationFlag(aisleSetOperationFlag);
        operationContentList.add(aisleSetInfo);

        OperationInfo adSetInfo = new OperationInfo();
        adSetInfo.setOperationVariety(2);
        adSetInfo.setOperationFlag(adSetOperationFlag);
        operationContentList.add(adSetInfo);

        OperationInfo goodsLibSetInfo = new OperationInfo();
        goodsLibSetInfo.setOperationVariety(3);
        goodsLibSetInfo.setOperationFlag(goodsLibOperationFlag);
        operationContentList.add(goodsLibSetInfo);

        OperationInfo paymentSetInfo = new OperationInfo();
        paymentSetInfo.setOperationVariety(4);
        paymentSetInfo.setOperationFlag(paymentSetOperationFlag);
        operationContentList.add(paymentSetInfo);

        OperationInfo paramSetInfo = new OperationInfo();
        paramSetInfo.setOperationVariety(5);
        paramSetInfo.setOperationFlag(paramSetOperationFlag);
        operationContentList.add(paramSetInfo);

        OperationInfo boardParamSetInfo = new OperationInfo();
        boardParamSetInfo.setOperationVariety(6);
        boardParamSetInfo.setOperationFlag(boardParamOperationFlag);
        operationContentList.add(boardParamSetInfo);

        OperationInfo auditDataSetInfo = new OperationInfo();
        auditDataSetInfo.setOperationVariety(7);
        auditDataSetInfo.setOperationFlag(auditDataOperationFlag);
        operationContentList.add(auditDataSetInfo);

        // If every flag is 0, only a toast is shown and no run starts, so no dialog appears and
        // the USB stick is not checked.
        if (isAllNoOperation(operationContentList)) {
            showToastDialog(getActivity(),getString(R.string.select_no_operation));
        } else {
            mHandler.sendEmptyMessage(MSG_START_OPERATION);
        }
    }

    /**
     * Builds the list for the import-all or export-all button. Every category gets flag 1 or 2, so
     * the all-no-operation check of detailOperation is not needed. Import gives 7 entries, export
     * gives 8.
     */
    private void allSameOperation(boolean isImport) {
        operationContentList = new ArrayList<>();

        OperationInfo machineSetInfo = new OperationInfo();
        machineSetInfo.setOperationVariety(0);
        machineSetInfo.setOperationFlag(isImport ? 1 : 2);
        operationContentList.add(machineSetInfo);

        OperationInfo aisleSetInfo = new OperationInfo();
        aisleSetInfo.setOperationVariety(1);
        aisleSetInfo.setOperationFlag(isImport ? 1 : 2);
        operationContentList.add(aisleSetInfo);

        OperationInfo adSetInfo = new OperationInfo();
        adSetInfo.setOperationVariety(2);
        adSetInfo.setOperationFlag(isImport ? 1 : 2);
        operationContentList.add(adSetInfo);

        OperationInfo goodsLibSetInfo = new OperationInfo();
        goodsLibSetInfo.setOperationVariety(3);
        goodsLibSetInfo.setOperationFlag(isImport ? 1 : 2);
        operationContentList.add(goodsLibSetInfo);

        OperationInfo paymentSetInfo = new OperationInfo();
        paymentSetInfo.setOperationVariety(4);
        paymentSetInfo.setOperationFlag(isImport ? 1 : 2);
        operationContentList.add(paymentSetInfo);

        OperationInfo paramSetInfo = new OperationInfo();
        paramSetInfo.setOperationVariety(5);
        paramSetInfo.setOperationFlag(isImport ? 1 : 2);
        operationContentList.add(paramSetInfo);

        OperationInfo boardParamSetInfo = new OperationInfo();
        boardParamSetInfo.setOperationVariety(6);
        boardParamSetInfo.setOperationFlag(isImport ? 1 : 2);
        operationContentList.add(boardParamSetInfo);

        // The audit entry is added only for export, because there is nothing to import for it.
        if (!isImport) {
            OperationInfo auditDataSetInfo = new OperationInfo();
            auditDataSetInfo.setOperationVariety(7);
            auditDataSetInfo.setOperationFlag(2);
            operationContentList.add(auditDataSetInfo);
        }

        mHandler.sendEmptyMessage(MSG_START_OPERATION);
    }

    /**
     * Returns true for a null or empty list, and also when every entry has flag 0. One non-zero
     * flag makes it false.
     */
    private boolean isAllNoOperation(List<OperationInfo> operationList) {
        boolean isAllNo = true;

        if (operationList == null || operationList.size() == 0) {
            return isAllNo;
        }

        for (int i=0;i<operationList.size();i++) {
            if (operationList.get(i).getOperationFlag() != 0) {
                isAllNo = false;
                break;
            }
        }

        return isAllNo;
    }

    /**
     * Opens the progress dialog once per run. If a dialog is already on screen, it is reused
     * rather than replaced, and nothing happens when the fragment is detached.
     */
    private void showOperationDialog() {
        if (getActivity() == null) {
            return;
        }

        // The dismiss listener clears the field, so the next run creates a fresh dialog. Later
        // stages only update this dialog if it is still showing.
        if (aDialog == null) {
            aDialog = new AwesomeDialog(getActivity(), 5);
            aDialog.setCanceledOnTouchOutside(false);
            aDialog.setTitleText(getString(R.string.operation));
            aDialog.show();
            aDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    aDialog = null;
                }
            });
        }
    }

    /**
     * Runs on the main thread for MSG_START_OPERATION. It checks that a USB stick is mounted and
     * that the list is not empty, then either asks for an archive to unpack (imports only) or
     * sends MSG_DETAIL_OPERATION straight away.
     */
    private void operationContent() {
        if (operationContentList == null || operationContentList.size() == 0) {
            mHandler.sendEmptyMessage(MSG_OPERATION_FINISH);
            return;
        }

        // The path is looked up for each run, so a stick that was plugged in after the screen
        // opened is still found.
        curUsbPath = USBDiskUtil.getUSBPath(getActivity());
        // Without a USB path the run ends here: a toast is shown, the progress dialog is closed,
        // and no worker or serial step is started.
        if (TextUtils.isEmpty(curUsbPath)) {
            showToastDialog(getActivity(),getString(R.string.no_usb_path));
            if (aDialog != null) {
                if (aDialog.isShowing()) {
                    aDialog.dismiss();
                }
                aDialog = null;
            }
            return;
        }

        // Resets the sync guards of an earlier run, so that an aisle import in this run triggers
        // exactly one price sync.
        isNeedAisleConfig = false;
        finishOperationFlag = true;

        // Archives are only looked for when something is imported. Export-only runs never unzip.
        if (checkOperationIsContainImport(operationContentList)) {
            List<String> zipNameList = getAllIpcConfigInfo(curUsbPath);
            if (zipNameList != null && zipNameList.size() > 0) {
                isNeedUnZip = true;
                Message needUnzipMessage = mHandler.obtainMessage();
                needUnzipMessage.what = MSG_SELECT_UNZIP_FILE;
                needUnzipMessage.obj = JSON.toJSONString(zipNameList);
                mHandler.sendMessage(needUnzipMessage);
            }
        }

        // While isNeedUnZip is true, the worker is started later from the archive dialog's
        // callback; it is cleared again by the finish and cancel paths.
        if (!isNeedUnZip) {
            mHandler.sendEmptyMessage(MSG_DETAIL_OPERATION);
        }
    }

    /**
     * Replaces the machine configuration, promotion and sale-control tables with the contents of
     * machineParam.txt under the working root. Nothing is changed when the file is missing, empty
     * or unreadable.
     */
    private void importMachineSet(Context context, String curStorageEnvironment) {
        if (context == null) {
            return;
        }

        if (TextUtils.isEmpty(curStorageEnvironment)) {
            return;
        }

        File machineSetFile = new File(curStorageEnvironment + File.separator
                + USBDiskUtil.MACHINE_SET_DIR_PATH + File.separator + "machineParam.txt");
        if (!machineSetFile.exists()) {
            return;
        }

        // A read error is only logged. The content then stays "", and the empty check below ends
        // the import without touching the database.
        String fileContent = "";
        try {
            fileContent = FileUtil.readFile(curStorageEnvironment + File.separator
                    + USBDiskUtil.MACHINE_SET_DIR_PATH + File.separator + "machineParam.txt",true);
        } catch (IOException e) {
            logger.info("read file content error. reason = " + e.getMessage());
        }

        if (TextUtils.isEmpty(fileContent)) {
            return;
        }

        // Unlike the other imports, the progress text is sent only after the file has been read
        // successfully. A missing file therefore leaves the previous category's text on screen.
        if (mHandler != null) {
            Message progressMessage = mHandler.obtainMessage();
            progressMessage.what = MSG_SHOW_PROCESS;
            progressMessage.arg1 = 0;
            progressMessage.arg2 = 1;
            mHandler.sendMessage(progressMessage);
        }

        // 解析机器参数
        MachineSetInfo machineSetInfo = JSON.parseObject(fileContent, MachineSetInfo.class);

        // 机器参数
        if (machineSetInfo != null && machineSetInfo.getMachineConfigList() != null && machineSetInfo.getMachineConfigList().size() > 0) {
            // The machine configuration is only replaced when the file has at least one entry. An
            // empty or absent list keeps the current configuration.
            MachineConfigInfoOperation machineConfigInfoOperation = new MachineConfigInfoOperation(context);
            machineConfigInfoOperation.emptyAllMachineConfigInfo();
            machineConfigInfoOperation.saveAllMachineConfigInfo(dealMachineConfigList(machineSetInfo.getMachineConfigList()));
        }

        // 活动参数
        if (machineSetInfo != null && machineSetInfo.getPromotionList() != null && machineSetInfo.getPromotionList().size() > 0) {
            // Unlike the machine configuration, promotions and sale-control rules are emptied when
            // the file has none, so a file without them removes all existing ones.
            PromotionInfoOperation promotionInfoOperation = new PromotionInfoOperation(context);
            promotionInfoOperation.emptyAllPromotionInfo();
            promotionInfoOperation.saveAllPromotionInfo(dealPromotionInfo(machineSetInfo.getPromotionList()));
        } else if (machineSetInfo != null) {
            // 删除活动信息
            PromotionInfoOperation promotionInfoOperation = new PromotionInfoOperation(context);
            promotionInfoOperation.emptyAllPromotionInfo();
        }

        // 控销参数
        if (machineSetInfo != null && machineSetInfo.getSaleControlList() != null && machineSetInfo.getSaleControlList().size() > 0) {
            SaleControlInfoOperation saleControlInfoOperation = new SaleControlInfoOperation(context);
            saleControlInfoOperation.emptyAllSaleControlInfo();
            saleControlInfoOperation.saveAllSaleControlInfo(dealSaleControlInfo(machineSetInfo.getSaleControlList()));
        } else if (machineSetInfo != null) {
            // 删除控销信息
            SaleControlInfoOperation saleControlInfoOperation = new SaleControlInfoOperation(context);
            saleControlInfoOperation.emptyAllSaleControlInfo();
        }
    }

    /**
     * Copies each imported machine configuration into a new entity and fills empty text fields
     * with fixed defaults (time windows 00:00 to 23:59, reboot 03:00, unit "C"). Returns null for
     * a null or empty list.
     */
    private List<MachineConfigInfo> dealMachineConfigList(List<MachineConfigInfo> list) {
        if (list == null || list.size() == 0) {
            return null;
        }

        List<MachineConfigInfo> machineConfigInfoList = new ArrayList<>();
        for (int i=0;i<list.size();i++) {
            MachineConfigInfo originMachineConfigInfo = list.get(i);
            MachineConfigInfo machineConfigInfo = new MachineConfigInfo();
            // The id follows the cabinet number, so cabinet 0 gets id 1 and cabinet 2 gets id 3,
            // and repeated imports give the same ids.
            machineConfigInfo.setId(originMachineConfigInfo.getCabinetId() + 1L);
            machineConfigInfo.setCabinetId(originMachineConfigInfo.getCabinetId());
            machineConfigInfo.setCabinetVariety(originMachineConfigInfo.getCabinetVariety());
            machineConfigInfo.setCabinetSaleMode(TextUtils.isEmpty(originMachineConfigInfo.getCabinetSaleMode()) ? "" : originMachineConfigInfo.getCabinetSaleMode());
            machineConfigInfo.setTemperatureControlMode(originMachineConfigInfo.getTemperatureControlMode());
            machineConfigInfo.setTemperatureMode(originMachineConfigInfo.getTemperatureMode());
            machineConfigInfo.setSetTemperature(originMachineConfigInfo.getSetTemperature());
            machineConfigInfo.setTemperatureUpperLimit(originMachineConfigInfo.getTemperatureUpperLimit());
            machineConfigInfo.setTemperatureLowerLimit(originMachineConfigInfo.getTemperatureLowerLimit());
            machineConfigInfo.setTemperatureUnit(TextUtils.isEmpty(originMachineConfigInfo.getTemperatureUnit()) ? "C" : originMachineConfigInfo.getTemperatureUnit());
            machineConfigInfo.setRefrigerationStillTime(originMachineConfigInfo.getRefrigerationStillTime());
            machineConfigInfo.setDefrostRunTime(originMachineConfigInfo.getDefrostRunTime());
            machineConfigInfo.setDefrostStartTemperature(TextUtils.isEmpty(originMachineConfigInfo.getDefrostStartTemperature()) ? "" : originMachineConfigInfo.getDefrostStartTemperature());
            machineConfigInfo.setDefrostStopTemperature(TextUtils.isEmpty(originMachineConfigInfo.getDefrostStopTemperature()) ? "" : originMachineConfigInfo.getDefrostStopTemperature());
            machineConfigInfo.setRebootTime(TextUtils.isEmpty(originMachineConfigInfo.getRebootTime()) ? "03:00" : originMachineConfigInfo.getRebootTime());
            machineConfigInfo.setLightControlMode(originMachineConfigInfo.getLightControlMode());
            machineConfigInfo.setLightMode(originMachineConfigInfo.getLightMode());
            machineConfigInfo.setLightStartTime(TextUtils.isEmpty(originMachineConfigInfo.getLightStartTime()) ? "00:00" : originMachineConfigInfo.getLightStartTime());
            machineConfigInfo.setLightStopTime(TextUtils.isEmpty(originMachineConfigInfo.getLightStopTime()) ? "23:59" : originMachineConfigInfo.getLightStopTime());
            machineConfigInfo.setEnergySavingMode(originMachineConfigInfo.getEnergySavingMode());
            machineConfigInfo.setEnergySavingStartTime(TextUtils.isEmpty(originMachineConfigInfo.getEnergySavingStartTime()) ? "00:00" : originMachineConfigInfo.getEnergySavingStartTime());
            machineConfigInfo.setEnergySavingStopTime(TextUtils.isEmpty(originMachineConfigInfo.getEnergySavingStopTime()) ? "23:59" : originMachineConfigInfo.getEnergySavingStopTime());
            machineConfigInfo.setNoDisturbMode(originMachineConfigInfo.getNoDisturbMode());
            machineConfigInfo.setNoDisturbStartTime(TextUtils.isEmpty(originMachineConfigInfo.getNoDisturbStartTime()) ? "00:00" : originMachineConfigInfo.getNoDisturbStartTime());
            machineConfigInfo.setNoDisturbStopTime(TextUtils.isEmpty(originMachineConfigInfo.getNoDisturbStopTime()) ? "23:59" : originMachineConfigInfo.getNoDisturbStopTime());
            machineConfigInfo.setSaleInspectionControlMode(originMachineConfigInfo.getSaleInspectionControlMode());
            machineConfigInfo.setSaleInspectionForbidCount(originMachineConfigInfo.getSaleInspectionForbidCount());
            // The lift settings are not taken from the file: every imported cabinet gets lift mode
            // 1 and empty lift height data.
            machineConfigInfo.setLiftMode(1);
            machineConfigInfo.setLiftHeightData("");
            machineConfigInfo.setWaterValidTime(originMachineConfigInfo.getWaterValidTime());
            machineConfigInfo.setWaterStillTime(originMachineConfigInfo.getWaterStillTime());

            machineConfigInfoList.add(machineConfigInfo);
        }

        return machineConfigInfoList;
    }

    /**
     * Copies each promotion into a new entity and converts the separators of its lists. Only the
     * amount fields that belong to its variety (100 to 105) are copied; other varieties keep just
     * the common fields.
     */
    private List<PromotionInfo> dealPromotionInfo(List<PromotionInfo> promotionList) {
        if (promotionList == null || promotionList.size() == 0) {
            return null;
        }

        List<PromotionInfo> promotionInfoList = new ArrayList<>();
        for (int i=0;i<promotionList.size();i++) {
            PromotionInfo originPromotionInfo = promotionList.get(i);
            PromotionInfo promotionInfo = new PromotionInfo();
            promotionInfo.setPromotionStartTime(originPromotionInfo.getPromotionStartTime());
            promotionInfo.setPromotionStopTime(originPromotionInfo.getPromotionStopTime());
            promotionInfo.setPromotionName(originPromotionInfo.getPromotionName());
            // Comma-separated pay ways become '@'-separated, so "1,2" is stored as "1@2", and an
            // empty value stays "".
            promotionInfo.setPromotionPayWay(TextUtils.isEmpty(originPromotionInfo.getPromotionPayWay()) ? "" : originPromotionInfo.getPromotionPayWay().replace(",","@"));

            // 商品列表分隔符转换，空列表表示全部商品
            if (!originPromotionInfo.getPromotionGoods().equals("")) {
                promotionInfo.setPromotionGoods(originPromotionInfo.getPromotionGoods().replace(",","@"));
            }else if(originPromotionInfo.getPromotionGoods().equals("")){
                promotionInfo.setPromotionGoods("all");
            }
            promotionInfo.setPromotionVariety(originPromotionInfo.getPromotionVariety());

            // Each variety code copies a different set of fields: 100 complimentary, 101 trigger
            // and preferential amounts, 102 preferential amount only, 103 percent, 104 combination
            // price, 105 winner value.
            if (originPromotionInfo.getPromotionVariety() == 100) {
                promotionInfo.setPromotionComplimentary(originPromotionInfo.getPromotionComplimentary());
            } else if (originPromotionInfo.getPromotionVariety() == 101) {
                promotionInfo.setPromotionTriggerAmount(originPromotionInfo.getPromotionTriggerAmount());
                promotionInfo.setPromotionPreferentialAmount(originPromotionInfo.getPromotionPreferentialAmount());
            } else if (originPromotionInfo.getPromotionVariety() == 102) {
                promotionInfo.setPromotionPreferentialAmount(originPromotionInfo.getPromotionPreferentialAmount());
            } else if (originPromotionInfo.getPromotionVariety() == 103) {
                promotionInfo.setPromotionPercentValue(originPromotionInfo.getPromotionPercentValue());
            } else if (originPromotionInfo.getPromotionVariety() == 104) {
                promotionInfo.setPromotionCombinationPrice(originPromotionInfo.getPromotionCombinationPrice());
            } else if (originPromotionInfo.getPromotionVariety() == 105) {
                // The winner value keeps the text before its first '@' and always ends in "@0", so
                // "3@7" becomes "3@0" and "3" becomes "3@0".
                String winnerValue = originPromotionInfo.getPromotionWinnerValue();
                int gapIndex = winnerValue.indexOf("@");
                if (gapIndex >= 0) {
                    winnerValue = winnerValue.substring(0,gapIndex) + "@0";
                } else {
                    winnerValue = winnerValue + "@0";
                }
                promotionInfo.setPromotionWinnerValue(winnerValue);
            }

            promotionInfoList.add(promotionInfo);
        }

        return promotionInfoList;
    }

    /**
     * Copies each sale-control rule into a new entity and fills empty values with defaults: start
     * 00:00, end 23:59, goods list "EMPTY", week value "ALL". Returns null for a null or empty
     * list.
     */
    private List<SaleControlInfo> dealSaleControlInfo(List<SaleControlInfo> saleControlList) {
        if (saleControlList == null || saleControlList.size() == 0) {
            return null;
        }

        List<SaleControlInfo> saleControlInfoList = new ArrayList<>();
        for (int i=0;i<saleControlList.size();i++) {
            SaleControlInfo originSaleControlInfo = saleControlList.get(i);
            SaleControlInfo saleControlInfo = new SaleControlInfo();
            saleControlInfo.setControlMode(originSaleControlInfo.getControlMode());
            saleControlInfo.setControlTemperatureValue(originSaleControlInfo.getControlTemperatureValue());
            saleControlInfo.setEndTime(TextUtils.isEmpty(originSaleControlInfo.getEndTime()) ? "23:59" : originSaleControlInfo.getEndTime());
            saleControlInfo.setStartTime(TextUtils.isEmpty(originSaleControlInfo.getStartTime()) ? "00:00" : originSaleControlInfo.getStartTime());
            saleControlInfo.setGoodsList(TextUtils.isEmpty(originSaleControlInfo.getGoodsList()) ? "EMPTY" : originSaleControlInfo.getGoodsList());
            saleControlInfo.setIsValid(originSaleControlInfo.getIsValid());
            saleControlInfo.setWeekendValue(TextUtils.isEmpty(originSaleControlInfo.getWeekendValue()) ? "ALL" : originSaleControlInfo.getWeekendValue());

            saleControlInfoList.add(saleControlInfo);
        }

        return saleControlInfoList;
    }

    /**
     * Reads the machine configuration, promotion and sale-control tables and writes them together
     * as one JSON object to machineParam.txt under the working root, which is the same shape that
     * importMachineSet reads back.
     */
    private void exportMachineSet(Context context, String curStorageEnvironment) {
        if (context == null) {
            return;
        }

        if (TextUtils.isEmpty(curStorageEnvironment)) {
            return;
        }

        if (mHandler != null) {
            Message progressMessage = mHandler.obtainMessage();
            progressMessage.what = MSG_SHOW_PROCESS;
            progressMessage.arg1 = 0;
            progressMessage.arg2 = 2;
            mHandler.sendMessage(progressMessage);
        }

        // 机器参数
        MachineConfigInfoOperation machineConfigInfoOperation = new MachineConfigInfoOperation(context);
        List<MachineConfigInfo> machineConfigInfoList = machineConfigInfoOperation.queryAllMachineConfigInfo();

        // 活动参数
        PromotionInfoOperation promotionInfoOperation = new PromotionInfoOperation(context);
        List<PromotionInfo> promotionInfoList = promotionInfoOperation.queryAllPromotionInfo();

        // 控销参数
        SaleControlInfoOperation saleControlInfoOperation = new SaleControlInfoOperation(context);
        List<SaleControlInfo> saleControlInfoList = saleControlInfoOperation.queryAllSaleControlInfo();

        MachineSetInfo machineSetInfo = new MachineSetInfo();
        machineSetInfo.setMachineConfigList(machineConfigInfoList);
        machineSetInfo.setPromotionList(promotionInfoList);
        machineSetInfo.setSaleControlList(saleControlInfoList);

        // A failed write is only logged, so the run goes on and the file may be missing from the
        // export.
        try {
            FileUtil.writeFile(curStorageEnvironment + File.separator + USBDiskUtil.MACHINE_SET_DIR_PATH,"machineParam.txt", JSON.toJSONString(machineSetInfo),true);
        } catch (IOException e) {
            logger.info("write file error. reason = " + e.getMessage());
        }
    }

    /**
     * Replaces the aisle configuration from aisleParam.txt, rebuilds the merged goods list and the
     * aisle state table to match it, and then copies the goods images into the app's image folder.
     */
    private void importAisleSet(Context context, String curStorageEnvironment) {
        if (context == null) {
            return;
        }

        if (TextUtils.isEmpty(curStorageEnvironment)) {
            return;
        }

        // The progress text is sent before the file check, so it shows even when there is no aisle
        // file to import.
        if (mHandler != null) {
            Message progressMessage = mHandler.obtainMessage();
            progressMessage.what = MSG_SHOW_PROCESS;
            progressMessage.arg1 = 1;
            progressMessage.arg2 = 1;
            mHandler.sendMessage(progressMessage);
        }

        // A missing file skips the table update but still copies the goods images, whereas an
        // existing file with empty content returns before the copy.
        File aisleSetFile = new File(curStorageEnvironment + File.separator
                + USBDiskUtil.AISLE_SET_DIR_PATH + File.separator + "aisleParam.txt");
        if (aisleSetFile.exists()) {
            String fileContent = "";
            try {
                fileContent = FileUtil.readFile(curStorageEnvironment + File.separator
                        + USBDiskUtil.AISLE_SET_DIR_PATH + File.separator + "aisleParam.txt",true);
            } catch (IOException e) {
                logger.info("read file content error. reason = " + e.getMessage());
            }

            if (TextUtils.isEmpty(fileContent)) {
                return;
            }

            // Entries without a goods code are dropped by dealAisleConfigInfo, so the table can
            // end up with fewer rows than the file.
            List<AisleConfigInfo> aisleConfigInfoList = JSON.parseArray(fileContent, AisleConfigInfo.class);
            if (aisleConfigInfoList != null && aisleConfigInfoList.size() > 0) {
                List<AisleConfigInfo> newAisleConfigInfoList = dealAisleConfigInfo(aisleConfigInfoList);
                AisleConfigInfoOperation aisleConfigInfoOperation = new AisleConfigInfoOperation(context);
                // The old configuration is emptied before saving. After this, the merged goods
                // preference and the state table are rebuilt from the same new list, so all three
                // stay in step.
                aisleConfigInfoOperation.emptyAllAisleConfigInfo();
                aisleConfigInfoOperation.saveAllAisleConfigInfo(newAisleConfigInfoList);

                // 更新新排序商品
                saveNewSortGoods(context,newAisleConfigInfoList);
                // 更新货道状态
                saveAisleStateInfo(context,newAisleConfigInfoList);
            }
        }

        // 复制图片文件夹
        FileUtil.copyFolder(curStorageEnvironment + File.separator + USBDiskUtil.GOODS_IMAGE_DIR_PATH,
                FileUtil.GOODS_IMAGE_PATH);
    }

    /**
     * Builds new aisle entities from the imported list. Entries with an empty goods code are
     * skipped, and the stock and fill state are reset, so the imported aisles start empty. Returns
     * null for a null or empty input.
     */
    private List<AisleConfigInfo> dealAisleConfigInfo(List<AisleConfigInfo> aisleConfigInfoList) {
        if (aisleConfigInfoList == null || aisleConfigInfoList.size() == 0) {
            return null;
        }

        List<AisleConfigInfo> newAisleConfigInfoList = new ArrayList<>();
        for (int i=0;i<aisleConfigInfoList.size();i++) {
            AisleConfigInfo originAisleConfigInfo = aisleConfigInfoList.get(i);
            if (TextUtils.isEmpty(originAisleConfigInfo.getGoodsCode())) {
                continue;
            }
            AisleConfigInfo aisleConfigInfo = new AisleConfigInfo();
            // The aisle number is read as hexadecimal for the id: "1A" gives id 26 and "21" gives
            // id 33.
            aisleConfigInfo.setId(Long.parseLong(originAisleConfigInfo.getAisleNum(),16));
            // The first hex digit of the aisle number is the cabinet: "1A" is cabinet 1 and "21"
            // is cabinet 2.
            aisleConfigInfo.setCabinetNum(Integer.parseInt(originAisleConfigInfo.getAisleNum().substring(0,1),16));
            aisleConfigInfo.setAisleNum(originAisleConfigInfo.getAisleNum());
            aisleConfigInfo.setAisleVariety(originAisleConfigInfo.getAisleVariety());
            // The motor number, stock and fill state are not copied from the file; every imported
            // aisle starts at 0, 0 and false.
            aisleConfigInfo.setMotorNum(0);
            aisleConfigInfo.setAislePrice(originAisleConfigInfo.getAislePrice());
            aisleConfigInfo.setAisleCapacity(originAisleConfigInfo.getAisleCapacity());
            aisleConfigInfo.setAisleThreshold(originAisleConfigInfo.getAisleThreshold());
            aisleConfigInfo.setAisleRepertory(0);
            aisleConfigInfo.setFillState(false);
            aisleConfigInfo.setAisleIsForbid(originAisleConfigInfo.getAisleIsForbid());
            aisleConfigInfo.setGoodsName(originAisleConfigInfo.getGoodsName());
            aisleConfigInfo.setGoodsCode(originAisleConfigInfo.getGoodsCode());
            aisleConfigInfo.setGoodsDescribe(originAisleConfigInfo.getGoodsDescribe());
            aisleConfigInfo.setGoodsSpecification(originAisleConfigInfo.getGoodsSpecification());
            aisleConfigInfo.setGoodsImageNetPath(originAisleConfigInfo.getGoodsImageNetPath());
            aisleConfigInfo.setGoodsVariety(originAisleConfigInfo.getGoodsVariety());
            aisleConfigInfo.setGoodsPriority(originAisleConfigInfo.getGoodsPriority());
            aisleConfigInfo.setDisableTime(TextUtils.isEmpty(originAisleConfigInfo.getDisableTime()) ? "" : originAisleConfigInfo.getDisableTime());

            newAisleConfigInfoList.add(aisleConfigInfo);
        }

        return newAisleConfigInfoList;
    }

    /**
     * Stores the goods list that MergeUtil builds from the new aisle configuration as JSON in the
     * "sp_sort_goods_merged" preferences. apply() updates memory at once and writes to disk in the
     * background.
     */
    private void saveNewSortGoods(Context context,List<AisleConfigInfo> list) {
        if (context == null) {
            return;
        }

        if (list == null || list.size() <= 0) {
            return;
        }

        SharedPreferences goodsSp = context.getSharedPreferences("sp_sort_goods_merged",Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = goodsSp.edit();
        editor.putString("keys_goods_info",JSON.toJSONString(MergeUtil.mergeGoods(list)));
        editor.apply();
    }

    /**
     * Rewrites the aisle state table so that it follows the new configuration order. An aisle that
     * already had a state keeps its record, a new aisle gets state 0, and states of aisles no
     * longer configured are dropped.
     */
    private void saveAisleStateInfo(Context context, List<AisleConfigInfo> aisleConfigInfoList) {
        AisleStateInfoOperation aisleStateInfoOperation = new AisleStateInfoOperation(context);
        List<AisleStateInfo> oldAisleStateInfo = aisleStateInfoOperation.queryAllAisleStateInfo();
        // Example: old states for "10" and "11", new aisles "11" and "12". The state record of
        // "11" is kept, "12" gets a new record with state 0, and "10" is gone after the table is
        // emptied.
        if (oldAisleStateInfo != null && oldAisleStateInfo.size() > 0) {
            List<AisleStateInfo> newAisleStateInfoList = new ArrayList<>();
            for (int i=0;i<aisleConfigInfoList.size();i++) {
                boolean isContainState = false;
                for (int j=0;j<oldAisleStateInfo.size();j++) {
                    // Aisles are matched by aisle-number text, so the same number written in a
                    // different case would count as a different aisle.
                    if (aisleConfigInfoList.get(i).getAisleNum().equals(oldAisleStateInfo.get(j).getAisleNum())) {
                        isContainState = true;
                        newAisleStateInfoList.add(oldAisleStateInfo.get(j));
                        break;
                    }
                }

                if (!isContainState) {
                    AisleStateInfo aisleStateInfo = new AisleStateInfo();
                    // A new state takes the aisle's id and the cabinet from the first hex digit,
                    // the same way dealAisleConfigInfo derives them.
                    aisleStateInfo.setId(aisleConfigInfoList.get(i).getId());
                    aisleStateInfo.setCabinetId(Long.parseLong(aisleConfigInfoList.get(i).getAisleNum().substring(0,1),16));
                    aisleStateInfo.setAisleNum(aisleConfigInfoList.get(i).getAisleNum());
                    aisleStateInfo.setAisleState(0);
                    newAisleStateInfoList.add(aisleStateInfo);
                }
            }

            aisleStateInfoOperation.emptyAllAisleStateInfo();
            aisleStateInfoOperation.saveAllAisleStateInfo(newAisleStateInfoList);
        } else {
            List<AisleStateInfo> newAisleStateInfoList = new ArrayList<>();
            for (int i=0;i<aisleConfigInfoList.size();i++) {
                AisleStateInfo aisleStateInfo = new AisleStateInfo();
                aisleStateInfo.setId(aisleConfigInfoList.get(i).getId());
                aisleStateInfo.setCabinetId(Long.parseLong(aisleConfigInfoList.get(i).getAisleNum().substring(0,1),16));
                aisleStateInfo.setAisleNum(aisleConfigInfoList.get(i).getAisleNum());
                aisleStateInfo.setAisleState(0);
                newAisleStateInfoList.add(aisleStateInfo);
            }

            aisleStateInfoOperation.saveAllAisleStateInfo(newAisleStateInfoList);
        }
    }

    /**
     * Writes the aisle configuration table to aisleParam.txt and copies the app's goods images to
     * the export image folder.
     */
    private void exportAisleSet(Context context, String curStorageEnvironment) {
        if (context == null) {
            return;
        }

        if (TextUtils.isEmpty(curStorageEnvironment)) {
            return;
        }

        if (mHandler != null) {
            Message progressMessage = mHandler.obtainMessage();
            progressMessage.what = MSG_SHOW_PROCESS;
            progressMessage.arg1 = 1;
            progressMessage.arg2 = 2;
            mHandler.sendMessage(progressMessage);
        }

        AisleConfigInfoOperation aisleConfigInfoOperation = new AisleConfigInfoOperation(context);
        List<AisleConfigInfo> aisleConfigInfoList = aisleConfigInfoOperation.queryAllAisleConfigInfo();
        // The JSON file is only written when there is at least one aisle. The image copy below
        // always runs.
        if (aisleConfigInfoList != null && aisleConfigInfoList.size() > 0) {
            try {
                FileUtil.writeFile(curStorageEnvironment + File.separator + USBDiskUtil.AISLE_SET_DIR_PATH,"aisleParam.txt",
                        JSON.toJSONString(aisleConfigInfoList),true);
            } catch (IOException e) {
                logger.info("write aisle info error. reason = " + e.getMessage());
            }
        }

        FileUtil.copyFolder(FileUtil.GOODS_IMAGE_PATH, curStorageEnvironment + File.separator +
                        USBDiskUtil.GOODS_IMAGE_DIR_PATH);
    }

    /**
     * Replaces the ad tactics and ad basic tables from adParam.txt and copies the video and image
     * folders into the app's ad folders. A missing file or empty content changes nothing.
     */
    private void importAdSet(Context context, String curStorageEnvironment) {
        if (context == null) {
            return;
        }

        if (TextUtils.isEmpty(curStorageEnvironment)) {
            return;
        }

        if (mHandler != null) {
            Message progressMessage = mHandler.obtainMessage();
            progressMessage.what = MSG_SHOW_PROCESS;
            progressMessage.arg1 = 2;
            progressMessage.arg2 = 1;
            mHandler.sendMessage(progressMessage);
        }

        File adSetFile = new File(curStorageEnvironment + File.separator
                + USBDiskUtil.AD_SET_DIR_PATH + File.separator + "adParam.txt");

        // The whole import, media copy included, depends on the file existing. Ad media is not
        // copied on its own.
        if (adSetFile.exists()) {
            String fileContent = "";
            try {
                fileContent = FileUtil.readFile(curStorageEnvironment + File.separator
                        + USBDiskUtil.AD_SET_DIR_PATH + File.separator + "adParam.txt",true);
            } catch (IOException e) {
                logger.info("read file content error. reason = " + e.getMessage());
            }

            // With empty content the method returns before either table or any media is touched.
            if (TextUtils.isEmpty(fileContent)) {
                return;
            }

            // 解析广告配置
            AdSetInfo adSetInfo = JSON.parseObject(fileContent, AdSetInfo.class);

            // 广告策略
            if (adSetInfo != null && adSetInfo.getTacticsList() != null && adSetInfo.getTacticsList().size() > 0) {
                AdTacticsInfoOperation adTacticsInfoOperation = new AdTacticsInfoOperation(context);
                adTacticsInfoOperation.emptyAllAdTacticsInfo();
                adTacticsInfoOperation.saveAllAdTacticsInfo(dealAdTacticsInfo(adSetInfo.getTacticsList()));
            } else if (adSetInfo != null) {
                // 删除所有广告策略
                AdTacticsInfoOperation adTacticsInfoOperation = new AdTacticsInfoOperation(context);
                adTacticsInfoOperation.emptyAllAdTacticsInfo();
            }

            // 广告基础数据
            if (adSetInfo != null && adSetInfo.getAdBasicList() != null && adSetInfo.getAdBasicList().size() > 0) {
                AdBasicInfoOperation adBasicInfoOperation = new AdBasicInfoOperation(context);
                adBasicInfoOperation.emptyAllAdBasicInfo();
                adBasicInfoOperation.saveAllAdBasicInfo(dealAdBasicInfo(adSetInfo.getAdBasicList()));
            } else if (adSetInfo != null) {
                // 删除所有广告基础数据
                AdBasicInfoOperation adBasicInfoOperation = new AdBasicInfoOperation(context);
                adBasicInfoOperation.emptyAllAdBasicInfo();
            }

            // 广告素材保存
            FileUtil.copyFolder(curStorageEnvironment + File.separator + USBDiskUtil.AD_SET_VIDEO_FILE_DIR_PATH,
                    FileDownloadUtil.ADVERTISEMENT_VIDEO_PATH);
            // Videos and images are copied from separate export folders into separate app folders,
            // the reverse of exportAdSet.
            FileUtil.copyFolder(curStorageEnvironment + File.separator + USBDiskUtil.AD_SET_IMAGE_FILE_DIR_PATH,
                    FileDownloadUtil.ADVERTISEMENT_IMAGE_PATH);
        }
    }

    /**
     * Writes the ad tactics and ad basic tables as one JSON object to adParam.txt, then copies the
     * local ad images and videos into the export folders.
     */
    private void exportAdSet(Context context, String curStorageEnvironment) {
        if (context == null) {
            return;
        }

        if (TextUtils.isEmpty(curStorageEnvironment)) {
            return;
        }

        if (mHandler != null) {
            Message progressMessage = mHandler.obtainMessage();
            progressMessage.what = MSG_SHOW_PROCESS;
            progressMessage.arg1 = 2;
            progressMessage.arg2 = 2;
            mHandler.sendMessage(progressMessage);
        }

        // 广告策略
        AdTacticsInfoOperation adTacticsInfoOperation = new AdTacticsInfoOperation(context);
        List<AdTacticsInfo> adTacticsInfoList = adTacticsInfoOperation.queryAllAdTacticsInfo();

        // 广告基础数据
        AdBasicInfoOperation adBasicInfoOperation = new AdBasicInfoOperation(context);
        List<AdBasicInfo> adBasicInfoList = adBasicInfoOperation.queryAllAdBasicInfo();

        AdSetInfo adSetInfo = new AdSetInfo();
        adSetInfo.setTacticsList(adTacticsInfoList);
        adSetInfo.setAdBasicList(adBasicInfoList);

        try {
            FileUtil.writeFile(curStorageEnvironment + File.separator + USBDiskUtil.AD_SET_DIR_PATH,"adParam.txt",
                    JSON.toJSONString(adSetInfo),true);
        } catch (IOException e) {
            logger.info("write ad set info error. reason = " + e.getMessage());
        }

        // 保存广告图片
        FileUtil.copyFolder(FileDownloadUtil.ADVERTISEMENT_IMAGE_PATH,
                curStorageEnvironment + File.separator + USBDiskUtil.AD_SET_IMAGE_FILE_DIR_PATH);
        // The media is copied even when the JSON write failed, because the write error is only
        // logged.
        FileUtil.copyFolder(FileDownloadUtil.ADVERTISEMENT_VIDEO_PATH,
                curStorageEnvironment + File.separator + USBDiskUtil.AD_SET_VIDEO_FILE_DIR_PATH);
    }

    /**
     * Copies each ad tactic into a new entity. An empty tactics id is replaced by the entry's
     * position in the list, so the third entry becomes "2". Returns null for a null or empty list.
     */
    private List<AdTacticsInfo> dealAdTacticsInfo(List<AdTacticsInfo> adTacticsList) {
        if (adTacticsList == null || adTacticsList.size() == 0) {
            return null;
        }

        List<AdTacticsInfo> adTacticsInfoList = new ArrayList<>();
        for (int i=0;i<adTacticsList.size();i++) {
            AdTacticsInfo originAdTacticsInfo = adTacticsList.get(i);
            AdTacticsInfo adTacticsInfo = new AdTacticsInfo();
            // Ids that come from the list index can match a real id of another entry in the same
            // file; the code does not check for that.
            adTacticsInfo.setTacticsId(TextUtils.isEmpty(originAdTacticsInfo.getTacticsId()) ? Integer.toString(i) : originAdTacticsInfo.getTacticsId());
            adTacticsInfo.setAdIndex(originAdTacticsInfo.getAdIndex());
            adTacticsInfo.setAdLib(originAdTacticsInfo.getAdLib());
            adTacticsInfo.setAdLocation(originAdTacticsInfo.getAdLocation());
            adTacticsInfo.setStartTime(originAdTacticsInfo.getStartTime());
            adTacticsInfo.setStopTime(originAdTacticsInfo.getStopTime());

            adTacticsInfoList.add(adTacticsInfo);
        }

        return adTacticsInfoList;
    }

    /**
     * Copies each ad record into a new entity and turns an empty MD5 value into "". Returns null
     * for a null or empty list.
     */
    private List<AdBasicInfo> dealAdBasicInfo(List<AdBasicInfo> adBasicList) {
        if (adBasicList == null || adBasicList.size() == 0) {
            return null;
        }

        List<AdBasicInfo> adBasicInfoList = new ArrayList<>();
        for (int i=0;i<adBasicList.size();i++) {
            AdBasicInfo originAdBasicInfo = adBasicList.get(i);
            AdBasicInfo adBasicInfo = new AdBasicInfo();
            adBasicInfo.setAdCode(originAdBasicInfo.getAdCode());
            adBasicInfo.setAdDescribe(originAdBasicInfo.getAdDescribe());
            adBasicInfo.setAdName(originAdBasicInfo.getAdName());
            adBasicInfo.setAdNetAddress(originAdBasicInfo.getAdNetAddress());
            adBasicInfo.setAdMd5Value(TextUtils.isEmpty(originAdBasicInfo.getAdMd5Value()) ? "" : originAdBasicInfo.getAdMd5Value());

            adBasicInfoList.add(adBasicInfo);
        }

        return adBasicInfoList;
    }

    /**
     * Replaces the goods library table from goodsLibParam.txt and copies the goods images. The
     * image copy uses the same folders as importAisleSet, so choosing both imports copies them
     * twice.
     */
    private void importGoodsLibSet(Context context, String curStorageEnvironment) {
        if (context == null) {
            return;
        }

        if (TextUtils.isEmpty(curStorageEnvironment)) {
            return;
        }

        if (mHandler != null) {
            Message progressMessage = mHandler.obtainMessage();
            progressMessage.what = MSG_SHOW_PROCESS;
            progressMessage.arg1 = 3;
            progressMessage.arg2 = 1;
            mHandler.sendMessage(progressMessage);
        }

        File goodsLibFile = new File(curStorageEnvironment + File.separator
                + USBDiskUtil.GOODS_LIB_DIR_PATH + File.separator + "goodsLibParam.txt");

        // A missing file still leads to the image copy, whereas an existing but empty file returns
        // before it.
        if (goodsLibFile.exists()) {

            String fileContent = "";
            try {
                fileContent = FileUtil.readFile(curStorageEnvironment + File.separator
                        + USBDiskUtil.GOODS_LIB_DIR_PATH + File.separator + "goodsLibParam.txt",true);
            } catch (IOException e) {
                logger.info("read file content error. reason = " + e.getMessage());
            }

            if (TextUtils.isEmpty(fileContent)) {
                return;
            }

            // 解析商品库
            List<GoodsBasicInfo> goodsBasicInfoList = JSON.parseArray(fileContent, GoodsBasicInfo.class);
            // The table is only replaced when the file holds at least one goods record; an empty
            // array keeps the current library.
            if (goodsBasicInfoList != null && goodsBasicInfoList.size() > 0) {
                GoodsBasicInfoOperation goodsBasicInfoOperation = new GoodsBasicInfoOperation(context);
                goodsBasicInfoOperation.emptyAllGoodsBasicInfo();
                goodsBasicInfoOperation.saveAllGoodsBasicInfo(dealGoodsBasicInfo(goodsBasicInfoList));
            }
        }

        // 复制图片文件夹
        FileUtil.copyFolder(curStorageEnvironment + File.separator + USBDiskUtil.GOODS_IMAGE_DIR_PATH,
                FileUtil.GOODS_IMAGE_PATH);
    }

    /**
     * Writes the goods library table to goodsLibParam.txt when it has rows, then always copies the
     * local goods images to the export image folder.
     */
    private void exportGoodsLibSet(Context context, String curStorageEnvironment) {
        if (context == null) {
            return;
        }

        if (TextUtils.isEmpty(curStorageEnvironment)) {
            return;
        }

        if (mHandler != null) {
            Message progressMessage = mHandler.obtainMessage();
            progressMessage.what = MSG_SHOW_PROCESS;
            progressMessage.arg1 = 3;
            progressMessage.arg2 = 2;
            mHandler.sendMessage(progressMessage);
        }

        GoodsBasicInfoOperation goodsBasicInfoOperation = new GoodsBasicInfoOperation(context);
        List<GoodsBasicInfo> goodsBasicInfoList = goodsBasicInfoOperation.queryAllGoodsBasicInfo();
        if (goodsBasicInfoList != null && goodsBasicInfoList.size() > 0) {
            try {
                FileUtil.writeFile(curStorageEnvironment + File.separator + USBDiskUtil.GOODS_LIB_DIR_PATH,"goodsLibParam.txt",
                        JSON.toJSONString(goodsBasicInfoList),true);
            } catch (IOException e) {
                logger.info("write goods lib info error. reason = " + e.getMessage());
            }
        }

        FileUtil.copyFolder(FileUtil.GOODS_IMAGE_PATH, curStorageEnvironment + File.separator +
                USBDiskUtil.GOODS_IMAGE_DIR_PATH);
    }

    /**
     * Copies each goods record and fills in an uppercase English name when the file has none.
     * Returns null for a null or empty list.
     */
    private List<GoodsBasicInfo> dealGoodsBasicInfo(List<GoodsBasicInfo> goodsBasicInfoList) {
        if (goodsBasicInfoList == null || goodsBasicInfoList.size() == 0) {
            return null;
        }

        List<GoodsBasicInfo> newGoodsBasicInfoList = new ArrayList<>();
        for (int i=0;i<goodsBasicInfoList.size();i++) {
            GoodsBasicInfo originGoodsBasicInfo = goodsBasicInfoList.get(i);
            GoodsBasicInfo goodsBasicInfo = new GoodsBasicInfo();
            // The goods id code is used as the entity id, so importing the same goods again
            // replaces the record with that id.
            goodsBasicInfo.setId(originGoodsBasicInfo.getGoodsIdCode());
            goodsBasicInfo.setGoodsIdCode(originGoodsBasicInfo.getGoodsIdCode());
            goodsBasicInfo.setGoodsInputCode(TextUtils.isEmpty(originGoodsBasicInfo.getGoodsInputCode()) ? "" : originGoodsBasicInfo.getGoodsInputCode());
            goodsBasicInfo.setGoodsName(originGoodsBasicInfo.getGoodsName());
            goodsBasicInfo.setGoodsDescribe(TextUtils.isEmpty(originGoodsBasicInfo.getGoodsDescribe()) ? "" : originGoodsBasicInfo.getGoodsDescribe());
            goodsBasicInfo.setGoodsSpecification(originGoodsBasicInfo.getGoodsSpecification());
            goodsBasicInfo.setGoodsGuidancePrice(originGoodsBasicInfo.getGoodsGuidancePrice());
            goodsBasicInfo.setGoodsImageNetPath(originGoodsBasicInfo.getGoodsImageNetPath());
            // An English name from the file is kept exactly as it is; only an empty one is
            // generated below.
            if (!TextUtils.isEmpty(originGoodsBasicInfo.getGoodsNameEn())) {
                goodsBasicInfo.setGoodsNameEn(originGoodsBasicInfo.getGoodsNameEn());
            } else{
                // Only the first character decides which path is taken. A name starting with Latin
                // letters is just uppercased, so "Cola" becomes "COLA".
                if (Pinyin.isChinese(originGoodsBasicInfo.getGoodsName().charAt(0))) {
                    // Pinyin syllables are joined with no separator and then uppercased, so a
                    // two-character Chinese name becomes one word such as "KELE".
                    String goodsNameEn = Pinyin.toPinyin(originGoodsBasicInfo.getGoodsName(),"").toUpperCase();
                    goodsBasicInfo.setGoodsNameEn(goodsNameEn);
                } else {
                    goodsBasicInfo.setGoodsNameEn(originGoodsBasicInfo.getGoodsName().toUpperCase());
                }
            }

            goodsBasicInfo.setGoodsTax(originGoodsBasicInfo.getGoodsTax());
            newGoodsBasicInfoList.add(goodsBasicInfo);
        }

        return newGoodsBasicInfoList;
    }

    /**
     * Reads paymentParam.txt and saves the currency and the selected payment list through
     * FileUtil, then rewrites the currency and payment entries of param_config.xml in the
     * background.
     */
    private void importPaymentSet(Context context, String curStorageEnvironment) {
        if (context == null) {
            return;
        }

        if (TextUtils.isEmpty(curStorageEnvironment)) {
            return;
        }

        if (mHandler != null) {
            Message progressMessage = mHandler.obtainMessage();
            progressMessage.what = MSG_SHOW_PROCESS;
            progressMessage.arg1 = 4;
            progressMessage.arg2 = 1;
            mHandler.sendMessage(progressMessage);
        }

        File paymentSetFile = new File(curStorageEnvironment + File.separator
                + USBDiskUtil.PAYMENT_SET_DIR_PATH + File.separator + "paymentParam.txt");

        if (paymentSetFile.exists()) {
            String fileContent = "";
            try {
                fileContent = FileUtil.readFile(curStorageEnvironment + File.separator
                        + USBDiskUtil.PAYMENT_SET_DIR_PATH + File.separator + "paymentParam.txt",true);
            } catch (IOException e) {
                logger.info("read file content error. reason = " + e.getMessage());
            }

            if (TextUtils.isEmpty(fileContent)) {
                return;
            }

            PaymentSetInfo paymentSetInfo = JSON.parseObject(fileContent, PaymentSetInfo.class);
            // The currency is only saved when the file gives a non-empty code, so an empty code
            // keeps the current one.
            if (paymentSetInfo != null && !TextUtils.isEmpty(paymentSetInfo.getCurrencyCode())) {
                FileUtil.saveSelectCurrency(context, paymentSetInfo.getCurrencyCode());
            }

            // The same rule holds for the payment list: an empty list in the file does not clear
            // the saved selection.
            if (paymentSetInfo != null && paymentSetInfo.getPaymentCodeList() != null && !paymentSetInfo.getPaymentCodeList().isEmpty()) {
                FileUtil.saveSelectPayment(context, paymentSetInfo.getPaymentCodeList());
            }

            // 将选中的币种信息存入xml文件中
            changeCurCurrencyXmlParamConfigInfo(context);
        }
    }

    /**
     * Writes the saved currency and payment list to paymentParam.txt, the shape that
     * importPaymentSet reads back.
     */
    private void exportPaymentSet(Context context, String curStorageEnvironment) {
        if (context == null) {
            return;
        }

        if (TextUtils.isEmpty(curStorageEnvironment)) {
            return;
        }

        if (mHandler != null) {
            Message progressMessage = mHandler.obtainMessage();
            progressMessage.what = MSG_SHOW_PROCESS;
            progressMessage.arg1 = 4;
            progressMessage.arg2 = 2;
            mHandler.sendMessage(progressMessage);
        }

        PaymentSetInfo paymentSetInfo = new PaymentSetInfo();
        // Both values are read from FileUtil storage, not from the database.
        paymentSetInfo.setCurrencyCode(FileUtil.getSaveCurrency(context));
        paymentSetInfo.setPaymentCodeList(FileUtil.getSaveSelectPayment(context));

        try {
            FileUtil.writeFile(curStorageEnvironment + File.separator + USBDiskUtil.PAYMENT_SET_DIR_PATH,
                    "paymentParam.txt", JSON.toJSONString(paymentSetInfo), true);
        } catch (IOException e) {
            logger.info("write payment set error. reason = " + e.getMessage());
        }
    }

    /**
     * Applies paramSet values from param.txt to the saved settings, one FileUtil call per group.
     * Booleans are turned into "open"/"close", and empty serial port names get fixed defaults. At
     * the end, param_config.xml is refreshed from the newly saved values.
     */
    private void importParamSet(Context context, String curStorageEnvironment) {
        if (context == null) {
            return;
        }

        if (TextUtils.isEmpty(curStorageEnvironment)) {
            return;
        }

        if (mHandler != null) {
            Message progressMessage = mHandler.obtainMessage();
            progressMessage.what = MSG_SHOW_PROCESS;
            progressMessage.arg1 = 5;
            progressMessage.arg2 = 1;
            mHandler.sendMessage(progressMessage);
        }

        File paramSetFile = new File(curStorageEnvironment + File.separator
                + USBDiskUtil.PARAM_SET_DIR_PATH + File.separator + "param.txt");
        if (paramSetFile.exists()) {
            String fileContent = "";
            try {
                fileContent = FileUtil.readFile(curStorageEnvironment + File.separator
                        + USBDiskUtil.PARAM_SET_DIR_PATH + File.separator + "param.txt",true);
            } catch (IOException e) {
                logger.info("read file content error. reason = " + e.getMessage());
            }

            if (TextUtils.isEmpty(fileContent)) {
                return;
            }

            // 解析参数
            ParamSetInfo paramSetInfo = JSON.parseObject(fileContent, ParamSetInfo.class);
            // Each group is saved under its own null check. paramSetInfo is null only when the
            // JSON parser returns null, and then every group is skipped.
            if (paramSetInfo != null) {
                FileUtil.saveHotLine(context, paramSetInfo.getServiceCall());
            }

            if (paramSetInfo != null) {
                FileUtil.saveLogInfo(context, paramSetInfo.isLogSystemState());
            }

            if (paramSetInfo != null) {
                FileUtil.saveCartMaxNum(context, paramSetInfo.getMaxCartNum());
            }

            if (paramSetInfo != null) {
                // The pay delay is converted with BigDecimal.intValue, which drops any fractional
                // part, so 2.9 would be saved as 2.
                FileUtil.savePayDelayTime(context, BigDecimal.valueOf(paramSetInfo.getPayDelayTime()).intValue());
            }

            if (paramSetInfo != null) {
                // Boolean flags in the file are saved as the strings "open" or "close"; the export
                // side turns them back by comparing with "open".
                FileUtil.saveFreeSaleMode(context, paramSetInfo.isFreeSaleState() ? "open" : "close");
            }

            if (paramSetInfo != null) {
                FileUtil.saveGoodsStorageValue(context, paramSetInfo.isGoodsStorageState() ? "open" : "close");
            }

            if (paramSetInfo != null) {
                FileUtil.saveSaleWorkMode(context, paramSetInfo.getSaleMode());
            }

            if (paramSetInfo != null) {
                FileUtil.saveShipMode(context, paramSetInfo.getShipMode());
            }

            if (paramSetInfo != null) {
                // 设置故障参数
                FileUtil.saveFailAttemptControlParam(context, paramSetInfo.isFailAttemptState() ? "open" : "close",
                        paramSetInfo.getFailAttemptCount());
            }

            if (paramSetInfo != null) {
                FileUtil.saveAdControlMode(context, paramSetInfo.isTopAdState() ? "open" : "close",
                        paramSetInfo.isBottomAdState() ? "open" : "close",
                        paramSetInfo.isScreenSaverAdState() ? "open" : "close");
            }

            if (paramSetInfo != null) {
                FileUtil.saveAutoRebootControlValue(context,paramSetInfo.isAutoRebootState() ? "open" : "close");
            }

            if (paramSetInfo != null) {
                FileUtil.saveCorrectChangeControlValue(context,paramSetInfo.isCorrectChangeState() ? "open" : "close");
            }

            // 串口设置
            if (paramSetInfo != null) {
                // Each serial port is read separately, so one missing port name falls back to its
                // own default while the others keep their values from the file.
                String ipcSerialName = paramSetInfo.getIpcSerialPort();
                String memberSerialName = paramSetInfo.getMemberSerialPort();
                String printSerialName = paramSetInfo.getPrintSerialPort();
                String electricSerialName = paramSetInfo.getElectricMeterSerialPort();
                String monitorSerialName = paramSetInfo.getMonitorSerialPort();
                String relayLockSerialName = paramSetInfo.getRelayLockSerialPort();
                FileUtil.saveSerialName(context,
                        TextUtils.isEmpty(ipcSerialName) ? "/dev/ttymxc3" : ipcSerialName,
                        TextUtils.isEmpty(memberSerialName) ? "/dev/ttymxc2" : memberSerialName,
                        TextUtils.isEmpty(printSerialName) ? "/dev/ttymxc1" : printSerialName,
                        TextUtils.isEmpty(electricSerialName) ? "/dev/ttymxc1" : electricSerialName,
                        TextUtils.isEmpty(monitorSerialName) ? "/dev/ttymxc1" : monitorSerialName,
                        TextUtils.isEmpty(relayLockSerialName) ? "/dev/ttymxc2" : relayLockSerialName);
            }

            // VTK读卡器
            if (paramSetInfo != null) {
                FileUtil.saveVendotekReaderParamValue(context, paramSetInfo.isVtkQrPayFunction() ? "open" : "close",
                        paramSetInfo.getVtkReaderSerialPort());
            }

            // 电表控制
            if (paramSetInfo != null) {
                FileUtil.saveElectricParam(context, paramSetInfo.isElectricMeterState() ? "open" : "close",
                        paramSetInfo.getElectricAddress());
            }

            // 小票打印
            if (paramSetInfo != null) {
                FileUtil.saveTicketControlParam(context, paramSetInfo.isReceiptPrintState() ? "open" : "close",
                        paramSetInfo.getBusinessName(), paramSetInfo.getBusinessTaxValue(), paramSetInfo.getLocationOutletValue(),
                        paramSetInfo.getLocationOutletCode(), paramSetInfo.getReceiptNumber());
            }

            if (paramSetInfo != null) {
                // The third switch is always saved as "close", whatever the file holds; the other
                // switches come from the file.
                FileUtil.saveAdvanceSetValue(context, paramSetInfo.isHotWaterFunctionState() ? "open" : "close",
                        paramSetInfo.isElectricMeterFunctionState() ? "open" : "close",
                        "close",
                        paramSetInfo.isRedBoxFunctionState() ? "open" : "close",
                        paramSetInfo.isRelayLockFunctionState() ? "open" : "close",
                        paramSetInfo.isLiftMultiVendFunctionState() ? "open" : "close",
                        paramSetInfo.isAgeVerificationFunctionState() ? "open" : "close");
            }

            // 切换语言
            if (paramSetInfo != null && !TextUtils.isEmpty(paramSetInfo.getLanguage()) && paramSetInfo.getLanguage().contains("_")) {
                // The language is only changed when the value has an underscore, such as "zh_CN".
                // A bare "en" or an empty value keeps the current language.
                LanguageUtil.saveLocalSetLanguage(context,paramSetInfo.getLanguage());
            }

            // 投币延时时间
            if (paramSetInfo != null) {
                FileUtil.saveCashInsertTimeValue(context,paramSetInfo.getCashInsertDelayTime());
            }

            // 继电器开锁设置
            if (paramSetInfo != null) {
                FileUtil.saveRelayLockOpenTimeValue(context,paramSetInfo.getRelayLockOpenTime(),
                        paramSetInfo.getRelayLockCloseDelayTime());
            }

            // 页面显示时间
            if (paramSetInfo != null) {
                FileUtil.savePageShowTimeValue(context,paramSetInfo.getSalePageShowTime(),paramSetInfo.getAdPageShowTime());
            }

            // APP重启控制
            if (paramSetInfo != null) {
                FileUtil.saveAppRebootControlParam(context,paramSetInfo.getAppRebootFunctionState(),paramSetInfo.getAppRebootTime());
            }

            // Runs last, so the XML rewrite reads back the values that were just saved above.
            changeCurXmlParamConfigInfo(context);
        }
    }

    /**
     * Collects the saved settings into one ParamSetInfo and writes it to param.txt. Some fields
     * are fixed values rather than stored ones: company name, address and email are empty, the
     * card mode is 1, the payment mode is 0, the member port is "/dev/ttymxc2", the menu is null
     * and several optional functions are false.
     */
    private void exportParamSet(Context context, String curStorageEnvironment) {
        if (context == null) {
            return;
        }

        if (TextUtils.isEmpty(curStorageEnvironment)) {
            return;
        }

        if (mHandler != null) {
            Message progressMessage = mHandler.obtainMessage();
            progressMessage.what = MSG_SHOW_PROCESS;
            progressMessage.arg1 = 5;
            progressMessage.arg2 = 2;
            mHandler.sendMessage(progressMessage);
        }

        // Field order follows the ParamSetInfo setters. importParamSet reads only part of these
        // fields back.
        ParamSetInfo paramSetInfo = new ParamSetInfo();
        // 公司名称
        paramSetInfo.setCompanyName("");
        // 公司地址
        paramSetInfo.setCompanyAddress("");
        // 客服电话
        paramSetInfo.setServiceCall(FileUtil.getHotLineNumber(context));
        // 邮箱
        paramSetInfo.setEmail("");
        // 系统日志状态
        paramSetInfo.setLogSystemState(FileUtil.getLogOutputState(context).equals("open"));
        // 当前语言
        paramSetInfo.setLanguage(LanguageUtil.getLocalSetLanguage(context));
        // 最大购物车数
        paramSetInfo.setMaxCartNum(FileUtil.getCartMaxNum(context));
        // 支付延时时间
        paramSetInfo.setPayDelayTime(FileUtil.getPayDelayTime(context));
        // 投币延时时间
        paramSetInfo.setCashInsertDelayTime(FileUtil.getSaveCashInsertTimeValue(context));
        // 继电器开锁时间
        paramSetInfo.setRelayLockOpenTime(FileUtil.getSaveRelayLockOpenTimeValue(context));
        // 继电器关锁时间
        paramSetInfo.setRelayLockCloseDelayTime(FileUtil.getSaveRelayLockCloseDelayTimeValue(context));
        // 免费出货状态
        paramSetInfo.setFreeSaleState(FileUtil.getFreeSaleMode(context).equals("open"));
        // 存货通知状态
        paramSetInfo.setGoodsStorageState(FileUtil.getGoodsStorageFunctionValue(context).equals("open"));
        // 读卡器工作方式
        paramSetInfo.setCardWorkMode(1);
        // 支付方式
        paramSetInfo.setPaymentMode(0);
        // 售卖方式
        paramSetInfo.setSaleMode(FileUtil.getSaveSaleWorkMode(context));
        // 出货方式
        paramSetInfo.setShipMode(FileUtil.getSaveShipModeValue(context));
        // 货物失败重试
        paramSetInfo.setFailAttemptState(FileUtil.getFailAttemptControlValue(context).equals("open"));
        // 货物失败重试次数
        paramSetInfo.setFailAttemptCount(FileUtil.getFailAttemptControlCount(context));
        // 顶部广告模式
        paramSetInfo.setTopAdState(FileUtil.getTopAdMode(context).equals("open"));
        // 底部广告模式
        paramSetInfo.setBottomAdState(FileUtil.getBottomAdMode(context).equals("open"));
        // 屏保广告模式
        paramSetInfo.setScreenSaverAdState(FileUtil.getScreenSaverAdMode(context).equals("open"));
        // 自动重启控制
        paramSetInfo.setAutoRebootState(FileUtil.getAutoRebootControlMode(context).equals("open"));
        // 纠金额控制
        paramSetInfo.setCorrectChangeState(FileUtil.getSaveCorrectChangeControlValue(context).equals("open"));
        // IPC串口
        paramSetInfo.setIpcSerialPort(FileUtil.getSaveIpcSerialName(context));
        // 会员读卡器串口
        paramSetInfo.setMemberSerialPort("/dev/ttymxc2");
        // 打印机串口
        paramSetInfo.setPrintSerialPort(FileUtil.getSavePrintSerialName(context));
        // 电表串口
        paramSetInfo.setElectricMeterSerialPort(FileUtil.getSaveElectricSerialName(context));
        // 监控串口
        paramSetInfo.setMonitorSerialPort(FileUtil.getSaveMonitorSerialName(context));
        // 继电器串口
        paramSetInfo.setRelayLockSerialPort(FileUtil.getSaveRelayLockSerialName(context));

        // VTK扫码付款功能支持
        paramSetInfo.setVtkQrPayFunction(FileUtil.getSavedVendotekReaderFunctionValue(context).equals("open"));
        // VTK读卡器串口
        paramSetInfo.setVtkReaderSerialPort(FileUtil.getSavedVendotekReaderSerialNameValue(context));

        // 菜单列表
        paramSetInfo.setMenuList(null);

        // 电表控制
        paramSetInfo.setElectricMeterState(FileUtil.getElectricControlValue(context).equals("open"));
        // 电表地址
        paramSetInfo.setElectricAddress(FileUtil.getElectricControlAddress(context));

        // 小票打印
        paramSetInfo.setReceiptPrintState(FileUtil.getTicketControlValue(context).equals("open"));
        // 小票打印信息
        SharedPreferences ticketSp = context.getSharedPreferences("sp_ticket_control", Context.MODE_PRIVATE);
        // The receipt texts are read straight from the "sp_ticket_control" preferences, with ""
        // for any key that is missing.
        String businessName = ticketSp.getString("keys_business_name", "");
        String businessAbnName = ticketSp.getString("keys_business_abn_name", "");
        String locationSite = ticketSp.getString("keys_location_site", "");
        String locationSiteCode = ticketSp.getString("keys_outlet_location_code", "");
        String receiptNumber = ticketSp.getString("keys_receipt_number", "");
        paramSetInfo.setBusinessName(businessName);
        paramSetInfo.setBusinessTaxValue(businessAbnName);
        paramSetInfo.setLocationOutletValue(locationSite);
        paramSetInfo.setLocationOutletCode(locationSiteCode);
        paramSetInfo.setReceiptNumber(receiptNumber);

        // 第三方读卡器功能
        paramSetInfo.setThirdPartCardReaderFunctionState(false);
        // 发现者功能
        paramSetInfo.setDiscoverVendFunctionState(false);
        // 发现者二维码地址
        paramSetInfo.setDiscoverVendQrCodeValue("");
        // Mifare卡片支持
        paramSetInfo.setMifareCardFunctionState(false);
        // 热水功能支持
        paramSetInfo.setHotWaterFunctionState(FileUtil.getSaveAdvanceHotWaterFunctionState(context).equals("open"));
        // 电表功能支持
        paramSetInfo.setElectricMeterFunctionState(FileUtil.getSaveAdvanceElectricMeterFunctionState(context).equals("open"));
        // 移动支付功能支持
        paramSetInfo.setMobivendFunctionState(false);
        // 红包功能支持
        paramSetInfo.setRedBoxFunctionState(FileUtil.getSaveRedBoxSupportValue(context).equals("open"));
        // 继电器功能支持
        paramSetInfo.setRelayLockFunctionState(FileUtil.getSaveRelayLockControlFunctionState(context).equals("open"));
        // 升降机功能支持
        paramSetInfo.setLiftMultiVendFunctionState(FileUtil.getSavedLiftMultiVendControlFunctionState(context).equals("open"));
        // 年龄认证功能支持
        paramSetInfo.setAgeVerificationFunctionState(FileUtil.getSavedAgeVerificationControlFunctionState(context).equals("open"));
        // 页面显示时间
        paramSetInfo.setSalePageShowTime(FileUtil.getSavedSalePageShowTimeValue(context));
        // Page times and the app reboot values are copied as they are stored, without turning them
        // into "open"/"close".
        paramSetInfo.setAdPageShowTime(FileUtil.getSavedAdPageShowTimeValue(context));
        // APP重启
        paramSetInfo.setAppRebootFunctionState(FileUtil.getSavedAppRebootControlValue(context));
        paramSetInfo.setAppRebootTime(FileUtil.getSavedAppRebootTimeValue(context));

        // A failed write is only logged, and the run goes on with the next category.
        try {
            FileUtil.writeFile(curStorageEnvironment + File.separator + USBDiskUtil.PARAM_SET_DIR_PATH,"param.txt",
                    JSON.toJSONString(paramSetInfo),true);
        } catch (IOException e) {
            logger.info("write param set error. reason = " + e.getMessage());
        }
    }

    /**
     * Sets the progress text of the dialog to a category label followed by an action label.
     * Example: (1, 2) shows the aisle label followed by the export label. Nothing happens if the
     * dialog is closed.
     */
    private void showProgressHintContent(int hintVariety,int operationFlag) {
        StringBuilder sb = new StringBuilder();
        if (hintVariety == 0) {
            sb.append(getString(R.string.in_or_out_machine_set));
        } else if (hintVariety == 1) {
            sb.append(getString(R.string.in_or_out_aisle_set));
        } else if (hintVariety == 2) {
            sb.append(getString(R.string.in_or_out_ad_set));
        } else if (hintVariety == 3) {
            sb.append(getString(R.string.in_or_out_goods_lib));
        } else if (hintVariety == 4) {
            sb.append(getString(R.string.in_or_out_payment_set));
        } else if (hintVariety == 5) {
            sb.append(getString(R.string.in_or_out_param_set));
        } else if (hintVariety == 6) {
            sb.append(getString(R.string.in_or_out_board_param));
        } else if (hintVariety == 7) {
            sb.append(getString(R.string.in_or_out_audit_data));
        }

        // Actions 3 and 4 stand for unzip and zip. unzipFileOperation sends category 8, which
        // matches no label, so only the unzip text appears.
        if (operationFlag == 1) {
            sb.append(getString(R.string.import_hint));
        } else if (operationFlag == 2) {
            sb.append(getString(R.string.export_hint));
        } else if (operationFlag == 3) {
            sb.append(getString(R.string.unzip));
        } else if (operationFlag == 4) {
            sb.append(getString(R.string.zip));
        }

        // The text only changes while the dialog is showing. A message that arrives after the
        // dialog was closed is dropped.
        if (aDialog != null) {
            if (aDialog.isShowing()) {
                // A result dialog (type 2 or 3) is switched back to type 5, so the same dialog can
                // show progress again.
                if (aDialog.getAlerType() != 5) {
                    aDialog.changeAlertType(5);
                }
                aDialog.setTitleText("");
                aDialog.setContentText(sb.toString());
            }
        }
    }
    
    /**
     * Turns the progress dialog into the finish dialog, starts a 30 s auto-dismiss, and posts the
     * optional-bits check event. If the dialog is no longer showing, none of this happens,
     * including the event.
     */
    private void operationFinish() {
        if (aDialog != null) {
            if (aDialog.isShowing()) {
                aDialog.changeAlertType(2);
                aDialog.setTitleText(getString(R.string.operation_finish));
                aDialog.showContentText(false);
                // The confirm listener is replaced with one that does nothing, so an earlier
                // result listener no longer runs on confirm.
                aDialog.setConfirmClickListener(new AwesomeDialog.OnAwesomeClickListener() {
                    @Override
                    public void onClick(AwesomeDialog dialog) {

                    }
                });
                // This listener replaces the one from showOperationDialog. It also cancels the 30
                // s timer, so a manual close stops the timer from running later.
                aDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        aDialog = null;
                        mHandler.removeCallbacks(dismissRunnable);
                    }
                });

                // 30000 ms after the finish text appears, dismissRunnable closes the dialog if
                // nobody did.
                if (mHandler != null) {
                    mHandler.postDelayed(dismissRunnable,30000);
                }

                // 通知可选功能栏位进行内容的检测
                EventMsg eventMsg = new EventMsg();
                eventMsg.setMsgVariety("event_check_cur_optional_bits");
                eventMsg.setMsgValue("check_optional");
                EventBus.getDefault().post(eventMsg);
            }
        }
    }

    /**
     * Closes and forgets the progress dialog. It is posted by operationFinish and cancelled on
     * hide or on a manual dismiss.
     */
    private Runnable dismissRunnable = new Runnable() {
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
     * After an aisle import, uploads the whole aisle table to the backend. The request is sent
     * only when the fragment is attached, the table has rows and a machine number is stored; the
     * answer is only logged.
     */
    private void updateAisleConfig() {
        if (getActivity() == null) {
            return;
        }

        // 上传当前货道配置至后台
        List<AisleConfigInfo> aisleConfigInfoList = new AisleConfigInfoOperation(getActivity()).queryAllAisleConfigInfo();
        if (aisleConfigInfoList == null || aisleConfigInfoList.size() <= 0) {
            return;
        }

        // The machine number becomes part of the upload path, so without it nothing is sent.
        if (TextUtils.isEmpty(FileUtil.getMachineNum())) {
            return;
        }

        List<WebAisleSetParam> webAisleSetParamList = new ArrayList<>();
        for (int i=0;i<aisleConfigInfoList.size();i++) {
            WebAisleSetParam webAisleSetParam = new WebAisleSetParam();
            webAisleSetParam.setAisle(aisleConfigInfoList.get(i).getAisleNum());
            webAisleSetParam.setCapacity(aisleConfigInfoList.get(i).getAisleCapacity());
            // The goods code is sent as a number, so it has to be a decimal string.
            webAisleSetParam.setGoods(Long.parseLong(aisleConfigInfoList.get(i).getGoodsCode()));
            // The price is rounded half-up to two decimals through BigDecimal's decimal string, so
            // 2.345 is sent as 2.35.
            webAisleSetParam.setPrice(BigDecimal.valueOf(aisleConfigInfoList.get(i).getAislePrice()).setScale(2, RoundingMode.HALF_UP).doubleValue());
            webAisleSetParam.setThreshold(aisleConfigInfoList.get(i).getAisleThreshold());
            webAisleSetParamList.add(webAisleSetParam);
        }

        // The request runs through OkHttpsUtil's callback, so this method returns before any
        // answer arrives, and the result does not affect the finish dialog.
        OkHttpsUtil okHttpsUtil = new OkHttpsUtil();
        // The host, the string-body choice and the ".do" suffix for host flag 3 all depend on
        // curHostFlag from updateOperationInfo.
        okHttpsUtil.sendPostRequestWithAppHost(OkHttpsUtil.getCurUsedAppHostName(curHostFlag, OkHttpsUtil.checkSpecialHost("upload_aisle_config")),
                "upload_aisle_config/" + FileUtil.getMachineNum() + (curHostFlag == 3 ? ".do" : ""),
                OkHttpsUtil.isStringBodyRequest(curHostFlag,"upload_aisle_config"), null, JSON.toJSONString(webAisleSetParamList),
                new OkHttpsUtil.CallBack() {
            @Override
            public void onSuccess(String success) {
                logger.warn("upload_aisle_config response = " + (TextUtils.isEmpty(success) ? "null" : success));
            }

            @Override
            public void onFailure(String exception) {
                logger.warn("upload_aisle_config fail msg = " + (TextUtils.isEmpty(exception) ? "null" : exception));
            }
        });
    }

    /**
     * Reads CONFIG.TXT from the board parameter folder of the working root and returns its usable
     * lines, each with "\n" added back. Returns null when the fragment is detached, the root is
     * empty, or the file is missing, unreadable or empty.
     */
    private List<String> getAllBoardParamData() {
        if (getActivity() == null) {
            return null;
        }

        if (TextUtils.isEmpty(curStorageEnvironment)) {
            return null;
        }

        File boardParamFile = new File(curStorageEnvironment + File.separator
                + USBDiskUtil.BOARD_PARAM_DIR_PATH + File.separator + "CONFIG.TXT");
        if (!boardParamFile.exists()) {
            return null;
        }

        String fileContent = "";
        try {
            fileContent = FileUtil.readFile(curStorageEnvironment + File.separator
                    + USBDiskUtil.BOARD_PARAM_DIR_PATH + File.separator + "CONFIG.TXT",true);
        } catch (IOException e) {
            logger.warn("read board param fail. reason = " + e.getMessage());
        }

        if (TextUtils.isEmpty(fileContent)) {
            return null;
        }

        // Splitting on "\n" alone keeps any "\r" at the end of a line, so Windows-style files send
        // lines that end in "\r\n".
        String[] content = fileContent.split("\n");
        List<String> boardParamContent = new ArrayList<>();
        for (String s : content) {
            // 过滤P0*、PA*、PB*开头的行
            if (!TextUtils.isEmpty(s)) {
                // Lines of three characters or fewer are dropped along with empty ones, so "AB"
                // and "ID*" never reach the board.
                if (s.length() > 3) {
                    String flag = s.substring(0,3);
                    // Lines starting with P0*, PA* or PB* are not sent, so "PA*12" is skipped
                    // while "PC*12" is kept.
                    if (flag.equals("P0*") || flag.equals("PA*") || flag.equals("PB*")) {
                        continue;
                    }
                    boardParamContent.add(s + "\n");
                }
            }
        }

        return boardParamContent;
    }

    /**
     * Allows a board import only if the version in the file matches the version stored for cabinet
     * 0 exactly, and the part after that version's first '.' is at least 220620 as a number. Any
     * missing piece gives false.
     */
    private boolean checkBoardSoftwareVersion(List<String> boardParamData) {
        if (getActivity() == null) {
            return false;
        }

        if (boardParamData == null || boardParamData.size() == 0) {
            return false;
        }

        // 取最后一条ID*行中的版本号
        String boardVersion = "";
        // The loop keeps going after a match, so when several ID* lines exist the last one wins.
        for (int i=0;i<boardParamData.size();i++) {
            String data = boardParamData.get(i);
            if (!TextUtils.isEmpty(data)) {
                if (data.length() > 3) {
                    String flag = data.substring(0,3);
                    if (flag.equals("ID*")) {
                        String versionInfo = data.substring(3);
                        // The version is the text between "ID*" and the next '*', so
                        // "ID*A.230101*x" gives "A.230101".
                        boardVersion = versionInfo.substring(0,versionInfo.indexOf("*"));
                    }
                }
            }
        }

        if (TextUtils.isEmpty(boardVersion)) {
            return false;
        }

        boolean result = false;
        // Only the record for cabinet 0 is checked, whatever cabinets the file targets.
        SaleDeviceInfo saleDeviceInfo = new SaleDeviceInfoOperation(getActivity()).querySaveSaleDeviceInfoWithCabinetId(0L);
        if (saleDeviceInfo == null || TextUtils.isEmpty(saleDeviceInfo.getControlVersionValue())) {
            return false;
        }

        String curBoardVersion = saleDeviceInfo.getControlVersionValue();
        // Example: stored "A.230101" and file "A.230101" pass, because 230101 >= 220620.
        // "A.210101" fails even when both sides match.
        int curVersionIndex = curBoardVersion.indexOf(".");
        if (curBoardVersion.equals(boardVersion) && Long.parseLong(curBoardVersion.substring(curVersionIndex + 1)) >= 220620) {
            result = true;
        }

        return result;
    }

    /**
     * True when the list holds an aisle import (variety 1, flag 1). Both finish paths use it to
     * decide whether to upload the aisle table.
     */
    private boolean isNeedUpdataAisleInfo() {
        boolean isNeed = false;

        if (operationContentList == null || operationContentList.size() == 0) {
            return isNeed;
        }

        for (int i=0;i<operationContentList.size();i++) {
            OperationInfo operationInfo = operationContentList.get(i);
            if (operationInfo.getOperationVariety() != 1) {
                continue;
            }

            if (operationInfo.getOperationFlag() == 1) {
                isNeed = true;
                break;
            }
        }

        return isNeed;
    }

    /**
     * Shows a run result in the dialog, according to the code sent with
     * MSG_BOARD_OPERATION_FINISH. 0 and 7 are successes and use type 5; 1 to 6 are failures and
     * use type 3. Codes outside 0..7 only hide the content text.
     */
    private void showOperationResult(int resultFlag) {
        if (aDialog != null) {
            if (aDialog.isShowing()) {
                // Where each code comes from: 0 board import done or export confirmed, 1 no usable
                // CONFIG.TXT, 2 version check failed, 3 error reply, 4 retries used up, 5 board
                // export timeout, 6 audit timeout or stop, 7 audit file complete.
                if (resultFlag == 0) {
                    aDialog.changeAlertType(5);
                    aDialog.setTitleText(getString(R.string.operation_finish));
                } else if (resultFlag == 1) {
                    aDialog.changeAlertType(3);
                    aDialog.setTitleText(getString(R.string.no_board_param));
                } else if (resultFlag == 2) {
                    aDialog.changeAlertType(3);
                    aDialog.setTitleText(getString(R.string.version_different));
                } else if (resultFlag == 3) {
                    aDialog.changeAlertType(3);
                    aDialog.setTitleText(getString(R.string.board_param_order_error));
                } else if (resultFlag == 4) {
                    aDialog.changeAlertType(3);
                    aDialog.setTitleText(getString(R.string.board_param_order_timeout));
                } else if (resultFlag == 5) {
                    aDialog.changeAlertType(3);
                    aDialog.setTitleText(getString(R.string.get_board_param_fail));
                } else if (resultFlag == 6) {
                    aDialog.changeAlertType(3);
                    aDialog.setTitleText(getString(R.string.get_audit_report_fail));
                } else if (resultFlag == 7) {
                    aDialog.changeAlertType(5);
                    aDialog.setTitleText(getString(R.string.get_audit_report_success));
                }

                aDialog.showContentText(false);
                // Confirm closes the dialog. A later finish stage finds the dialog null and does
                // not update it.
                aDialog.setConfirmClickListener(new AwesomeDialog.OnAwesomeClickListener() {
                    @Override
                    public void onClick(AwesomeDialog dialog) {
                        aDialog.dismiss();
                    }
                });
            }
        }
    }

    /**
     * Starts the audit export: it shows progress, asks the optional-bits part for the audit report
     * over EventBus, and arms a 10 s timeout in state 6. Data frames then come in through
     * onEventMsg.
     */
    private void exportAuditDataOperation() {
        if (mHandler != null) {
            Message progressMessage = mHandler.obtainMessage();
            progressMessage.what = MSG_SHOW_PROCESS;
            progressMessage.arg1 = 7;
            progressMessage.arg2 = 2;
            mHandler.sendMessage(progressMessage);
        }

        // 发送可选功能栏位请求稽核数据操作事件
        EventMsg eventMsg = new EventMsg();
        eventMsg.setMsgVariety("event_audit_report_state");
        eventMsg.setMsgValue("start");
        EventBus.getDefault().post(eventMsg);

        // The state and timer are set after the post on purpose. This fragment also receives
        // "event_audit_report_state"; when it is registered, MAIN-mode delivery from the main
        // thread runs onEventMsg during post(), which resets the state and removes the timer, so
        // setting them first would lose them.
        setOrderFlag = 6;
        mHandler.removeCallbacks(setOrderRunnable);
        mHandler.postDelayed(setOrderRunnable,10000);
    }

    /**
     * Handles one audit frame given as a hex string. Characters 8-9 are the frame flag, 10-11 the
     * payload length in bytes, and the payload starts at character 12. Flag 00 opens a new file,
     * 01 appends ASCII data to it, FF closes the export with result 7, and other flags are
     * ignored.
     */
    private void parseAuditDataInfo(String respData) {
        if (TextUtils.isEmpty(respData)) {
            return;
        }

        // The frame must have at least 12 characters, or the substrings throw.
        String fileFlag = respData.substring(8,10).toUpperCase();
        String contentLength = respData.substring(10,12);
        // 00 opens a new file. Because setOrderFlag is reset below, the 10 s timeout no longer
        // covers the data frames that follow.
        if ("00".equals(fileFlag)) {
            logger.info("audit data start export.");
            // 开始接收
            if (TextUtils.isEmpty(curStorageEnvironment)) {
                return;
            }

            // If the folder cannot be created, the file name is not set, so later 01 frames are
            // ignored and only FF ends the export.
            File dirFile = new File(curStorageEnvironment + File.separator + USBDiskUtil.AUDIT_DATA_DIR_PATH);
            if (!dirFile.exists()) {
                if (!dirFile.mkdirs()) {
                    return;
                }
            }

            // 根据当前时间新建文件
            curDexFileName = FileUtil.getMachineNum() + "_" + DateUtil.DateToString(new Date(),
                    DateUtil.DateStyle.YYYYMMDDHHMMSS) + ".txt";

            // A file with the same second-level name is deleted, so a re-export started within the
            // same second starts from an empty file.
            File dexFile = new File(curStorageEnvironment + File.separator + USBDiskUtil.AUDIT_DATA_DIR_PATH + File.separator
                    + curDexFileName);
            if (dexFile.exists()) {
                dexFile.delete();
            }

            // Receiving the start frame ends the timeout, so a slow transfer cannot be cut off by
            // the 10 s timer.
            setOrderFlag = -1;
            mHandler.removeCallbacks(setOrderRunnable);

        } else if ("01".equals(fileFlag)) {
            // 接收中

            if (TextUtils.isEmpty(curStorageEnvironment) || TextUtils.isEmpty(curDexFileName)) {
                return;
            }

            // The length is read as hex: "05" means 5 bytes, so 10 hex characters are taken
            // starting at index 12.
            if (Integer.parseInt(contentLength,16) > 0) {
                String originContent = respData.substring(12,12 + Integer.parseInt(contentLength,16) * 2);
                // Converting to bytes and back keeps exactly the declared byte count before the
                // ASCII conversion.
                byte[] contentArr = StringUtil.hexStringToBytes(originContent);
                String hexContent = StringUtil.ByteArrToHex(contentArr,0,Integer.parseInt(contentLength,16));

                // Each 01 frame is appended through FileUtil.saveAuditDataInfo, so the file holds
                // the frames in arrival order.
                String dexContent = StringUtil.convertHexToAsciiString(hexContent);
                logger.info("dex data = " + (dexContent == null ? "null" : dexContent));

                // 保存DEX文件
                FileUtil.saveAuditDataInfo(curStorageEnvironment + File.separator + USBDiskUtil.AUDIT_DATA_DIR_PATH, curDexFileName, dexContent);
            }
        } else if ("FF".equals(fileFlag)) {
            // 结束接收
            logger.info("audit data stop export.");
            // Clearing the name before reporting means that data frames arriving after FF are
            // ignored.
            curDexFileName = "";
            Message stopMessage = mHandler.obtainMessage();
            stopMessage.what = MSG_BOARD_OPERATION_FINISH;
            stopMessage.arg1 = 7;
            mHandler.sendMessage(stopMessage);
        }
    }

    /**
     * True when the list holds an aisle import (variety 1, flag 1). The finish paths use it to
     * decide whether the aisle price sync still has to run.
     */
    private boolean checkOperationIsContainAisleParamImport() {
        boolean isContain = false;

        if (operationContentList == null || operationContentList.size() == 0) {
            return isContain;
        }

        for (int i=0;i<operationContentList.size();i++) {
            OperationInfo operationInfo = operationContentList.get(i);
            if (operationInfo.getOperationVariety() != 1) {
                continue;
            }

            if (operationInfo.getOperationFlag() == 1) {
                isContain = true;
                break;
            }
        }

        return isContain;
    }

    /**
     * Starts sending every aisle price to the board in state 4. If there is nothing to sync or the
     * fragment is detached, it reports at once through the same finish path the sync would have
     * used, chosen by finishOperationFlag.
     */
    private void syncAislePriceOperation() {
        // Without an activity the table cannot be opened, so the run skips straight to its end.
        if (getActivity() == null) {
            if (finishOperationFlag) {
                mHandler.sendEmptyMessage(MSG_OPERATION_FINISH);
            } else {
                Message boardOperationFinishMessage = mHandler.obtainMessage();
                boardOperationFinishMessage.what = MSG_BOARD_OPERATION_FINISH;
                boardOperationFinishMessage.arg1 = -1;
                mHandler.sendMessage(boardOperationFinishMessage);
            }

            return;
        }

        // The table is copied once here, so aisles that change during the sync are not sent.
        aisleConfigList = new AisleConfigInfoOperation(getActivity()).queryAllAisleConfigInfo();
        if (aisleConfigList == null || aisleConfigList.size() == 0) {
            if (finishOperationFlag) {
                mHandler.sendEmptyMessage(MSG_OPERATION_FINISH);
            } else {
                Message boardOperationFinishMessage = mHandler.obtainMessage();
                boardOperationFinishMessage.what = MSG_BOARD_OPERATION_FINISH;
                boardOperationFinishMessage.arg1 = -1;
                mHandler.sendMessage(boardOperationFinishMessage);
            }

            return;
        }

        // The dialog title switches to the sync text and the progress content is hidden for as
        // long as the sync runs.
        if (aDialog != null && aDialog.isShowing()) {
            aDialog.changeAlertType(5);
            aDialog.setTitleText(getString(R.string.sync_aisle_config));
            aDialog.showContentText(false);
        }

        // Both counters restart, so the first price order goes to index 0 with a fresh retry
        // budget.
        sendOrderCount = 0;
        setTimeoutCount = 0;
        setOrderFlag = 4;
        mHandler.removeCallbacks(setOrderRunnable);
        // The first order is posted without delay; later orders wait ORDER_SEND_DELAY after each
        // reply.
        mHandler.post(setOrderRunnable);
    }

    /**
     * True when any entry has flag 1. Null entries are skipped.
     */
    private boolean checkOperationIsContainImport(List<OperationInfo> operationContentList) {
        boolean isContainImport = false;
        if (operationContentList == null || operationContentList.size() == 0) {
            return isContainImport;
        }

        for (int i=0;i<operationContentList.size();i++) {
            OperationInfo operationInfo = operationContentList.get(i);
            if (operationInfo != null && operationInfo.getOperationFlag() == 1) {
                isContainImport = true;
                break;
            }
        }

        return isContainImport;
    }

    /**
     * Lists the files directly in the USB root whose names contain "IPC_Config" and whose
     * extension is zip, rar or 7z. Subfolders are not searched. Returns null when the path is
     * empty or missing, and an empty list when the folder cannot be listed or is empty.
     */
    private List<String> getAllIpcConfigInfo(String curUsbPath) {
        if (TextUtils.isEmpty(curUsbPath)) {
            return null;
        }

        File usbDir = new File(curUsbPath);
        if (!usbDir.exists()) {
            return null;
        }

        List<String> zipFileNameList = new ArrayList<>();
        // listFiles returns null if the path is not a readable directory, which is treated the
        // same as an empty folder.
        File[] files = usbDir.listFiles();
        if (files == null || files.length <= 0) {
            return zipFileNameList;
        }

        for (File file : files) {
            String fileName = file.getName();
            if (file.isDirectory()) {
                continue;
            }

            if (TextUtils.isEmpty(fileName)) {
                continue;
            }

            // The match is case-sensitive and anywhere in the name, so "My_IPC_Config_v2.zip" is
            // offered but "ipc_config.zip" is not.
            if (fileName.contains("IPC_Config")) {
                // 判断是否为压缩文件
                if (isZipFile(fileName)) {
                    zipFileNameList.add(fileName);
                }
            }
        }

        return zipFileNameList;
    }

    /**
     * Decides by the text after the last '.', ignoring case: "IPC_Config.ZIP" and "a.b.7z" are
     * true, while "IPC_Config" has no extension and gives false.
     */
    private boolean isZipFile(String fileName) {
        boolean isZip = false;
        if (TextUtils.isEmpty(fileName) && !fileName.contains(".")) {
            return isZip;
        }

        // The '.' has to be escaped because split takes a regular expression.
        String[] names = fileName.split("\\.");
        if (names.length > 1){
            String fileStyle = names[names.length - 1].toLowerCase();
            if (fileStyle == null) {
                return false;
            }
            if (fileStyle.equals("zip") || fileStyle.equals("rar") || fileStyle.equals("7z")){
                isZip = true;
            }
        }

        return isZip;
    }

    /**
     * Runs the selected categories on a new thread, after unpacking the chosen archive if there is
     * one. Plain file categories run inline; the board and audit steps are handed to the
     * main-thread state machine, and their results end the run later.
     */
    private void detailImportOrExportOperation(Context context,final String unzipFileName) {
        if (operationContentList == null || operationContentList.size() == 0) {
            mHandler.sendEmptyMessage(MSG_OPERATION_FINISH);
            return;
        }

        // All file and database work in the import and export methods runs on this thread; they
        // reach the UI only through mHandler messages.
        Thread detailOperationThread = new Thread(new Runnable() {
            @Override
            public void run() {
                // Unpacking finishes before the first import reads its file, so every category
                // sees the files extracted from the archive.
                if (isNeedUnZip && !TextUtils.isEmpty(unzipFileName)) {
                    unzipFileOperation(curUsbPath,unzipFileName);
                }

                // Both serial flags are cleared here, so that the board and audit branches below
                // can tell whether the other one is already pending.
                boardParamDetailOperationFlag = 0;
                isContainAuditDataOperation = false;

                // Entries are handled strictly in list order, and each import or export call
                // returns before the next one starts.
                for (int i=0;i<operationContentList.size();i++) {
                    OperationInfo operationInfo = operationContentList.get(i);
                    // Flag 0 means the user chose "no operation" for that category.
                    if (operationInfo.getOperationFlag() == 0) {
                        continue;
                    }

                    // Varieties 0 to 5 run synchronously on this thread. Varieties 6 and 7 only
                    // trigger work on the main thread and return at once.
                    if (operationInfo.getOperationVariety() == 0) {
                        // 机器参数
                        if (operationInfo.getOperationFlag() == 1) {
                            // 导入
                            importMachineSet(context,curStorageEnvironment);
                        } else if (operationInfo.getOperationFlag() == 2) {
                            // 导出
                            exportMachineSet(context,curStorageEnvironment);
                        }
                    } else if (operationInfo.getOperationVariety() == 1) {
                        // 货道参数
                        if (operationInfo.getOperationFlag() == 1) {
                            // 导入
                            importAisleSet(context,curStorageEnvironment);
                        } else if (operationInfo.getOperationFlag() == 2) {
                            // 导出
                            exportAisleSet(context,curStorageEnvironment);
                        }
                    } else if (operationInfo.getOperationVariety() == 2) {
                        // 广告参数
                        if (operationInfo.getOperationFlag() == 1) {
                            // 导入
                            importAdSet(context,curStorageEnvironment);
                        } else if (operationInfo.getOperationFlag() == 2) {
                            // 导出
                            exportAdSet(context,curStorageEnvironment);
                        }
                    } else if (operationInfo.getOperationVariety() == 3) {
                        // 商品库参数
                        if (operationInfo.getOperationFlag() == 1) {
                            // 导入
                            importGoodsLibSet(context,curStorageEnvironment);
                        } else if (operationInfo.getOperationFlag() == 2) {
                            // 导出
                            exportGoodsLibSet(context,curStorageEnvironment);
                        }
                    } else if (operationInfo.getOperationVariety() == 4) {
                        // 支付方式参数
                        if (operationInfo.getOperationFlag() == 1) {
                            // 导入
                            importPaymentSet(context,curStorageEnvironment);
                        } else if (operationInfo.getOperationFlag() == 2) {
                            // 导出
                            exportPaymentSet(context,curStorageEnvironment);
                        }
                    } else if (operationInfo.getOperationVariety() == 5) {
                        // 参数设置参数
                        if (operationInfo.getOperationFlag() == 1) {
                            // 导入
                            importParamSet(context,curStorageEnvironment);
                        } else if (operationInfo.getOperationFlag() == 2) {
                            // 导出
                            exportParamSet(context,curStorageEnvironment);
                        }
                    } else if (operationInfo.getOperationVariety() == 6) {
                        // 板参数设置参数
                        if (mHandler != null) {
                            // The board progress text uses the real flag, so it shows either the
                            // import or the export label.
                            Message progressMessage = mHandler.obtainMessage();
                            progressMessage.what = MSG_SHOW_PROCESS;
                            progressMessage.arg1 = 6;
                            progressMessage.arg2 = operationInfo.getOperationFlag();
                            mHandler.sendMessage(progressMessage);
                        }
                        // Flag 1 imports board parameters from CONFIG.TXT; any other non-zero flag
                        // exports them.
                        if (operationInfo.getOperationFlag() == 1) {
                            // 导入
                            boardParamDetailOperationFlag = 1;

                            // In both built lists the audit entry comes after the board entry, so
                            // this is false at this point and the board import starts now.
                            if (mHandler != null && !isContainAuditDataOperation) {
                                // 不包含稽核数据操作则直接执行板参数操作
                                mHandler.sendEmptyMessage(MSG_SET_BOARD_PARAM_OPERATION);
                            }
                        } else {
                            // 导出
                            boardParamDetailOperationFlag = 2;
                            // The export order goes out now. The answer arrives as
                            // "event_get_board_param_state", and if none arrives within 10 s state
                            // 5 reports result 5.
                            if (!isContainAuditDataOperation) {
                                // 不包含稽核数据操作则单独执行板参数操作
                                EventMsg eventMsg = new EventMsg();
                                eventMsg.setMsgVariety("event_serial_send_data");
                                eventMsg.setMsgValue(SerialOrderUtil.createExportParamOrder());
                                EventBus.getDefault().post(eventMsg);

                                // 开始设置板参数超时检测
                                setOrderFlag = 5;
                                mHandler.removeCallbacks(setOrderRunnable);
                                mHandler.postDelayed(setOrderRunnable, 10000);
                            }
                        }
                    } else if (operationInfo.getOperationVariety() == 7) {
                        // 导出稽核数据
                        if (operationInfo.getOperationFlag() != 2) {
                            continue;
                        }
                        // This is set even when the audit step has to wait, so
                        // serialControlFinishOperation knows to start it after the board result.
                        isContainAuditDataOperation = true;
                        // When a board step is pending, the audit waits for its result; otherwise
                        // it starts now. This keeps board and audit traffic from sharing the
                        // serial line.
                        if (mHandler != null && boardParamDetailOperationFlag == 0) {
                            mHandler.sendEmptyMessage(MSG_EXPORT_AUDIT_DATA);
                        }
                    }
                }

                // With no serial step pending, the run finishes right away. The zip message is
                // queued right after the finish message, so zipping does not wait for the aisle
                // price sync.
                if (mHandler != null && boardParamDetailOperationFlag == 0 && !isContainAuditDataOperation) {
                    mHandler.sendEmptyMessage(MSG_OPERATION_FINISH);
                    mHandler.sendEmptyMessage(MSG_ZIP_FINISH_OPERATION);
                }

                Thread.currentThread().interrupt();
            }
        });

        detailOperationThread.start();
    }

    /**
     * Archive selection dialog; it is null whenever it is not on screen, which its dismiss
     * listener ensures.
     */
    private UnzipFileSelectDialog zDialog;
    /**
     * Lets the user pick which IPC_Config archive to unpack. An empty or unreadable list, or a
     * detached fragment, continues without unpacking. Picking a name starts the worker with that
     * name, and an empty selection cancels the run.
     */
    private void showSelectUnZipDialog(String fileList) {
        if (getActivity() == null || fileList == null || fileList.isEmpty()) {
            isNeedUnZip = false;
            mHandler.sendEmptyMessage(MSG_DETAIL_OPERATION);

            return;
        }

        // The list comes back from the JSON text that operationContent put in the message.
        List<String> list = JSON.parseArray(fileList,String.class);
        if (list == null || list.isEmpty()) {
            isNeedUnZip = false;
            mHandler.sendEmptyMessage(MSG_DETAIL_OPERATION);

            return;
        }

        // If the dialog is already open, nothing is shown again and the run waits for the choice
        // made there.
        if (zDialog == null) {
            // The dialog is 3/5 of the screen width and 2/5 of its height, so 648 x 432 px on 1080
            // x 1080.
            zDialog = new UnzipFileSelectDialog(getActivity(),R.style.DialogInput,width/5*3,height/5*2,list);
            zDialog.setCanceledOnTouchOutside(false);
            zDialog.setOnSelectedDataListener(new UnzipFileSelectDialog.OnSelectedDataListener() {
                @Override
                public void onSelected(String name) {
                    // Only a non-empty name continues the run; the dialog's empty value is treated
                    // as a cancel.
                    if (!TextUtils.isEmpty(name)) {
                        // 继续操作
                        Message selectUnzipFileMessage = mHandler.obtainMessage();
                        selectUnzipFileMessage.what = MSG_DETAIL_OPERATION;
                        selectUnzipFileMessage.obj = name;
                        mHandler.sendMessage(selectUnzipFileMessage);
                    } else {
                        // 取消操作
                        mHandler.sendEmptyMessage(MSG_NO_SELECT_ZIP_FILE);
                    }
                }
            });
            // The dismiss listener is set before show, so the field is cleared however the dialog
            // closes.
            zDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    zDialog = null;
                }
            });
            zDialog.show();
        }
    }

    /**
     * Extracts the chosen archive from the USB root into the working root, after deleting any
     * earlier IPC_Config folder there. Empty arguments or a missing archive leave the folder as it
     * was.
     */
    private void unzipFileOperation(String curUsbPath, String fileName) {
        if (TextUtils.isEmpty(curUsbPath) || TextUtils.isEmpty(fileName)) {
            return;
        }

        File unzipFile = new File(curUsbPath + File.separator + fileName);
        if (!unzipFile.exists()) {
            return;
        }

        // Removing the old folder first keeps files of an earlier run out of this import.
        File rDirFile = new File(curStorageEnvironment + File.separator + "IPC_Config");
        if (rDirFile.exists() && rDirFile.isDirectory()) {
            FileUtil.delFile(rDirFile,true);
        }

        try {
            // 显示解压进度
            Message unzipMessage = mHandler.obtainMessage();
            // Category 8 has no label, so the dialog shows only the unzip action text while
            // extraction runs.
            unzipMessage.what = MSG_SHOW_PROCESS;
            unzipMessage.arg1 = 8;
            unzipMessage.arg2 = 3;
            mHandler.sendMessage(unzipMessage);
            // 解压到应用文件夹目录
            ZipUtils.upZipFile(unzipFile, curStorageEnvironment);
        } catch (IOException e) {
            logger.warn("unzip operation fail. reason = " + e.getMessage());
            e.printStackTrace();
        }
    }

    /**
     * Receives every serial result and chooses the next stage. The parameter is the result code
     * and hides the field of the same name, which this code reads through this. A board result
     * starts the pending audit; an audit result starts the pending board step; and with nothing
     * serial left, the run moves on to the aisle price sync or to the finish.
     */
    private void serialControlFinishOperation(int boardParamDetailOperationFlag) {
        // Board branch: a board step was pending and the code is a board result from 0 to 5. The
        // pending flag is cleared before the next step is chosen.
        if (this.boardParamDetailOperationFlag > 0 && boardParamDetailOperationFlag >= 0 && boardParamDetailOperationFlag <= 5) {
            // 板参数导入或导出操作
            showOperationResult(boardParamDetailOperationFlag);
            this.boardParamDetailOperationFlag = 0;

            // In the lists this fragment builds, the board step runs first, so an audit export
            // chosen with it starts here.
            if (isContainAuditDataOperation) {
                // 包含导出稽核数据操作
                mHandler.sendEmptyMessage(MSG_EXPORT_AUDIT_DATA);
            } else {
                // 不包含所有serial操作
                Message boardOperationFinishMessage = mHandler.obtainMessage();
                boardOperationFinishMessage.what = MSG_BOARD_OPERATION_FINISH;
                boardOperationFinishMessage.arg1 = -1;
                mHandler.sendMessage(boardOperationFinishMessage);
            }
        } else if (isContainAuditDataOperation && boardParamDetailOperationFlag >= 6 && boardParamDetailOperationFlag <= 7) {
            // 数据导出操作
            showOperationResult(boardParamDetailOperationFlag);
            // Audit branch: an audit was pending and the code is 6 or 7. Clearing the audit flag
            // first lets the board branch later fall through to the finish.
            isContainAuditDataOperation = false;
            // A board step that was waiting for the audit, which only happens when the audit entry
            // came first, is started here.
            if (this.boardParamDetailOperationFlag > 0) {
                if (this.boardParamDetailOperationFlag == 1) {
                    // 板参数导入
                    mHandler.sendEmptyMessage(MSG_SET_BOARD_PARAM_OPERATION);
                } else {
                    // 板参数导出
                    EventMsg eventMsg = new EventMsg();
                    eventMsg.setMsgVariety("event_serial_send_data");
                    eventMsg.setMsgValue(SerialOrderUtil.createExportParamOrder());
                    EventBus.getDefault().post(eventMsg);
                    // 开始设置板参数超时检测
                    setOrderFlag = 5;
                    mHandler.removeCallbacks(setOrderRunnable);
                    mHandler.postDelayed(setOrderRunnable, 10000);
                }
            } else {
                // 不包含板参数操作
                Message boardOperationFinishMessage = mHandler.obtainMessage();
                boardOperationFinishMessage.what = MSG_BOARD_OPERATION_FINISH;
                boardOperationFinishMessage.arg1 = -1;
                mHandler.sendMessage(boardOperationFinishMessage);
            }
        } else {
            // Final branch. The first time through with an aisle import, the price sync runs with
            // finishOperationFlag false, so its end comes back here with arg1 -1, and the second
            // pass goes to the finish.
            if (!isNeedAisleConfig && checkOperationIsContainAisleParamImport()) {
                isNeedAisleConfig = true;
                finishOperationFlag = false;
                mHandler.sendEmptyMessage(MSG_SYNC_AISLE_PRICE);
            } else {
                // Clearing isNeedUnZip here keeps the next run from waiting for an archive choice
                // that was never requested.
                isNeedUnZip = false;
                operationFinish();

                // 更新货道配置
                if (isNeedUpdataAisleInfo()) {
                    updateAisleConfig();
                }
                // Serial runs zip only here, after everything else, unlike runs without serial
                // steps where the worker queues the zip itself.
                mHandler.sendEmptyMessage(MSG_ZIP_FINISH_OPERATION);
            }
        }
    }

    /**
     * After a run, zips the IPC_Config folder of the working root to Local_IPC_Config.zip and
     * copies it to the USB root when anything was exported, then deletes the folder in every case.
     * Returns without doing anything when either root is empty.
     */
    private void zipOperationAfterImportOrExport() {
        if (TextUtils.isEmpty(curUsbPath) || TextUtils.isEmpty(curStorageEnvironment)) {
            return;
        }

        // 压缩文件
        Thread detailOperationThread = new Thread(new Runnable() {
            @Override
            public void run() {
                // Checked on the background thread against the list of this run; any entry with
                // flag 2 counts as an export.
                boolean isContainExport = checkOperationIsContainExport(operationContentList);
                File rDirFile = new File(curStorageEnvironment + File.separator + "IPC_Config");
                File wDirFile = new File(curStorageEnvironment + File.separator + "Local_IPC_Config.zip");
                // Import-only runs skip the zip and only delete the extracted folder below.
                if (isContainExport) {
                    // 包含导出数据，则需要打包压缩
                    // 删除已存在的源压缩文件
                    if (wDirFile.exists()) {
                        // An earlier local zip is deleted first, so the new archive holds only
                        // this run's folder.
                        wDirFile.delete();
                    }
                    if (rDirFile.exists()) {
                        // 打包压缩文件
                        Collection<File> fileCollection = new ArrayList<>();
                        fileCollection.add(rDirFile);
                        try {
                            // A zip error is only logged, and the copy below still runs with
                            // whatever file exists.
                            ZipUtils.zipFiles(fileCollection, wDirFile);
                        } catch (IOException e) {
                            logger.warn("zip operation fail. reason = " + e.getMessage());
                            e.printStackTrace();
                        }

                        // 删除U盘中已存在的源压缩文件
                        File sourceZipFile = new File(curUsbPath + File.separator + "Local_IPC_Config.zip");
                        // The zip already on the stick is replaced, not merged.
                        if (sourceZipFile.exists()) {
                            sourceZipFile.delete();
                        }

                        // 复制压缩文件至U盘目录
                        FileUtil.copyFile(curStorageEnvironment + File.separator + "Local_IPC_Config.zip",
                                curUsbPath + File.separator + "Local_IPC_Config.zip");
                    }
                }

                // 更新结束后删除缓存目录
                if (rDirFile.exists()) {
                    // The folder is deleted for both imports and exports, so the next run starts
                    // without leftovers.
                    FileUtil.delFile(rDirFile,true);
                }

                Thread.currentThread().interrupt();
            }
        });

        detailOperationThread.start();
    }

    /**
     * True when any entry has flag 2. Null entries are skipped.
     */
    private boolean checkOperationIsContainExport(List<OperationInfo> operationContentList) {
        boolean isContainExport = false;
        if (operationContentList == null || operationContentList.size() == 0) {
            return isContainExport;
        }

        for (int i=0;i<operationContentList.size();i++) {
            OperationInfo operationInfo = operationContentList.get(i);
            if (operationInfo != null && operationInfo.getOperationFlag() == 2) {
                isContainExport = true;
                break;
            }
        }

        return isContainExport;
    }

    /**
     * Cancels the run when no archive is chosen. It closes the progress dialog and clears the run
     * state the way updateOperationInfo does, but keeps the spinner choices and the working root.
     */
    private void noSelectZipFileOperation() {
        if (aDialog != null) {
            if (aDialog.isShowing()) {
                aDialog.dismiss();
            }
            aDialog = null;
        }

        // Nothing was started for this run yet, so no timer or serial step needs to be cancelled.
        setOrderFlag = -1;
        boardParamDetailOperationFlag = 0;
        isContainAuditDataOperation = false;
        isNeedAisleConfig = false;
        finishOperationFlag = true;
        isNeedUnZip = false;
        curUsbPath = "";
        curDexFileName = "";
    }

    /**
     * Rewrites the currency code and the payment list in param_config.xml from FileUtil storage,
     * on a background thread. Nothing happens when the context is null or the file does not exist.
     */
    private void changeCurCurrencyXmlParamConfigInfo(Context context) {
        if (context == null) {
            return;
        }

        // The file lives in the app's private files directory, not on the USB stick.
        String dirPath = context.getFilesDir().getAbsolutePath();
        File paramConfigFile = new File(dirPath + File.separator + "param_config.xml");
        if (!paramConfigFile.exists()) {
            return;
        }

        // Reading, parsing and writing happen off the main thread, so importPaymentSet returns
        // before the XML is updated.
        new Thread(new Runnable() {
            @Override
            public void run() {
                ByteArrayInputStream byteArrayInputStream = null;

                try {
                    String curXmlContent = FileUtil.readFile(dirPath + File.separator + "param_config.xml",false);
                    if (curXmlContent != null && !curXmlContent.isEmpty()) {
                        byteArrayInputStream = new ByteArrayInputStream(curXmlContent.getBytes(StandardCharsets.UTF_8));
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }

                // If reading failed, the stream stays null and is still passed on. The XML is only
                // rewritten when parsing returns an object.
                ConfigParamXml curConfigParamXml = Dom4jXmlUtil.dom4jXMLResolveParamConfig(context, byteArrayInputStream);
                if (curConfigParamXml != null) {
                    curConfigParamXml.setCurrencyCode(FileUtil.getSaveCurrency(context));
                    List<Integer> paramList = FileUtil.getSaveSelectPayment(context);
                    // The payment list is stored as JSON text, so [1, 3] becomes "[1,3]" and an
                    // empty or missing list becomes "".
                    curConfigParamXml.setPayMethodParam((paramList == null || paramList.isEmpty()) ? "" : JSON.toJSONString(paramList));
                    Dom4jXmlUtil.dom4jXMLCreateParamConfig(context, curConfigParamXml);
                }

                Thread.currentThread().interrupt();
            }
        }).start();
    }

    /**
     * Rewrites param_config.xml on a background thread with the general settings that
     * importParamSet has just saved. Each value is read back from FileUtil and LanguageUtil, not
     * from the imported object. Nothing happens when the context is null or the file is missing.
     */
    private void changeCurXmlParamConfigInfo(Context context) {
        if (context == null) {
            return;
        }

        String dirPath = context.getFilesDir().getAbsolutePath();
        File paramConfigFile = new File(dirPath + File.separator + "param_config.xml");
        if (!paramConfigFile.exists()) {
            return;
        }

        // As with the currency update, the file is read, changed in memory and written in full, so
        // other XML fields keep their current values.
        new Thread(new Runnable() {
            @Override
            public void run() {
                ByteArrayInputStream byteArrayInputStream = null;

                try {
                    String curXmlContent = FileUtil.readFile(dirPath + File.separator + "param_config.xml",false);
                    if (curXmlContent != null && !curXmlContent.isEmpty()) {
                        byteArrayInputStream = new ByteArrayInputStream(curXmlContent.getBytes(Charset.forName("UTF-8")));
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }

                // The XML is only written when parsing returns an object; a read error leaves the
                // file unchanged.
                ConfigParamXml curConfigParamXml = Dom4jXmlUtil.dom4jXMLResolveParamConfig(context, byteArrayInputStream);
                if (curConfigParamXml != null) {
                    curConfigParamXml.setServiceCall(FileUtil.getHotLineNumber(context));
                    curConfigParamXml.setLanguage(LanguageUtil.getLocalSetLanguage(context));
                    curConfigParamXml.setCartMaxNum(FileUtil.getCartMaxNum(context));
                    curConfigParamXml.setPayDelayTime(FileUtil.getPayDelayTime(context));
                    curConfigParamXml.setSaleMode(FileUtil.getSaveSaleWorkMode(context));
                    curConfigParamXml.setShipMode(FileUtil.getSaveShipModeValue(context));
                    curConfigParamXml.setFreeSaleMode(FileUtil.getFreeSaleMode(context));
                    curConfigParamXml.setGoodsStorageMode(FileUtil.getGoodsStorageFunctionValue(context));
                    curConfigParamXml.setAutoRebootMode(FileUtil.getAutoRebootControlMode(context));
                    // 更新串口配置
                    curConfigParamXml.setIpcSerialName(FileUtil.getSaveIpcSerialName(context));
                    curConfigParamXml.setMemberSerialName(FileUtil.getSaveMemberSerialName(context));
                    curConfigParamXml.setReceiptSerialName(FileUtil.getSavePrintSerialName(context));
                    curConfigParamXml.setMonitorSerialName(FileUtil.getSaveMonitorSerialName(context));
                    // 小票打印支持
                    curConfigParamXml.setReceiptControlMode(FileUtil.getTicketControlValue(context));
                    // 年龄认证延时时间
                    curConfigParamXml.setAgeVerificationDelayTime(FileUtil.getSavedAgeVerificationDelayTimeValue(context));
                    // 故障重试
                    curConfigParamXml.setFailAttemptControlMode(FileUtil.getFailAttemptControlValue(context));
                    curConfigParamXml.setFailAttemptCount(FileUtil.getFailAttemptControlCount(context));
                    // 广告模式
                    curConfigParamXml.setTopAdMode(FileUtil.getTopAdMode(context));
                    curConfigParamXml.setBottomAdMode(FileUtil.getBottomAdMode(context));
                    curConfigParamXml.setSaverAdMode(FileUtil.getScreenSaverAdMode(context));
                    // 消费者语言设置
                    curConfigParamXml.setConsumerLanguageMode(FileUtil.getConsumerLanguageControlValue(context));
                    // 后台主机设置
                    curConfigParamXml.setBackendHostFlag(FileUtil.getSavedBackendHostValue(context));
                    // 热水控制
                    curConfigParamXml.setHotWaterControlMode(FileUtil.getSaveAdvanceHotWaterFunctionState(context));
                    // 电表控制
                    curConfigParamXml.setElectricMeterControlMode(FileUtil.getSaveAdvanceElectricMeterFunctionState(context));
                    // Writes the whole updated object back through Dom4jXmlUtil.
                    Dom4jXmlUtil.dom4jXMLCreateParamConfig(context, curConfigParamXml);
                }
                Thread.currentThread().interrupt();
            }
        }).start();
    }

    /**
     * The single toast dialog; it is null when not shown.
     */
    private ToastDialog tDialog;
    /**
     * Shows msg only when no toast is on screen. A second message while one is showing is dropped,
     * not queued.
     */
    private void showToastDialog(Context context, String msg) {
        if (tDialog == null) {
            tDialog = new ToastDialog(context,R.style.CardDialogTransparent,msg);
            tDialog.show();
            tDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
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

    /**
     * Receives EventBus messages on the main thread while the fragment is registered. Serial
     * replies move the board import and the aisle sync forward, board export and audit states end
     * their waits, and raw serial frames with action 136 are passed to the audit parser.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMsg(EventMsg eventMsg) {
        if (eventMsg == null) {
            return;
        }

        String msgVariety = eventMsg.getMsgVariety();
        String msgValue = eventMsg.getMsgValue();

        // Messages with an empty type or value are ignored, so they cannot change any state.
        if (TextUtils.isEmpty(msgVariety) || TextUtils.isEmpty(msgValue)) {
            return;
        }

        if (msgVariety.equals("event_serial_receive_response")) {
            // When idle, replies are ignored, so a late reply after a timeout or a finished run
            // does not restart anything.
            if (setOrderFlag < 0) {
                return;
            }

            // Only this reply moves the board import or the aisle sync forward. "76158b" is
            // handled as an error below. Both cancel the pending retry, and each branch schedules
            // its own next step; any other value leaves the retry running.
            if (msgValue.toLowerCase().equals("760076")) {
                mHandler.removeCallbacks(setOrderRunnable);
                if (setOrderFlag == 0) {
                    // 第一步
                    // 开始设置板参数
                    setTimeoutCount = 0;
                    sendOrderCount = 0;
                    setOrderFlag = 1;

                    mHandler.removeCallbacks(setOrderRunnable);
                    mHandler.postDelayed(setOrderRunnable,1000);
                } else if (setOrderFlag == 1) {
                    // 第二步
                    // 发送板参数
                    setTimeoutCount = 0;

                    if (boardParamList != null && sendOrderCount < (boardParamList.size() - 1)) {
                        sendOrderCount ++;
                    } else {
                        setOrderFlag = 2;
                    }

                    mHandler.removeCallbacks(setOrderRunnable);
                    mHandler.postDelayed(setOrderRunnable,1000);
                } else if (setOrderFlag == 2) {
                    // 第三步
                    // 停止设置板参数
                    setTimeoutCount = 0;
                    boardParamList = null;
                    sendOrderCount = 0;
                    setOrderFlag = -1;

                    Message boardOperationFinishMessage = mHandler.obtainMessage();
                    boardOperationFinishMessage.what = MSG_BOARD_OPERATION_FINISH;
                    boardOperationFinishMessage.arg1 = 0;
                    mHandler.sendMessage(boardOperationFinishMessage);
                } else if (setOrderFlag == 3) {
                    // 重新发送
                    setOrderFlag = 0;
                    sendOrderCount = 0;
                    setTimeoutCount = 0;
                    mHandler.removeCallbacks(setOrderRunnable);
                    mHandler.post(setOrderRunnable);
                } else if(setOrderFlag == 4){
                    // The index advances only on a reply; with 10 aisles, the tenth reply ends the
                    // sync through the path chosen by finishOperationFlag.
                    if (++sendOrderCount < aisleConfigList.size()) {
                        setTimeoutCount = 0;
                        mHandler.removeCallbacks(setOrderRunnable);
                        mHandler.postDelayed(setOrderRunnable, ORDER_SEND_DELAY);
                    } else {
                        setTimeoutCount = 0;
                        setOrderFlag = -1;
                        aisleConfigList = null;
                        sendOrderCount = 0;

                        // The same two endings as in syncAislePriceOperation, so the sync returns
                        // to whichever path started it.
                        if (finishOperationFlag) {
                            mHandler.sendEmptyMessage(MSG_OPERATION_FINISH);
                        } else {
                            Message boardOperationFinishMessage = mHandler.obtainMessage();
                            boardOperationFinishMessage.what = MSG_BOARD_OPERATION_FINISH;
                            boardOperationFinishMessage.arg1 = -1;
                            mHandler.sendMessage(boardOperationFinishMessage);
                        }
                    }
                }
            } else if (msgValue.toLowerCase().equals("76158b")) {
                // Any error reply cancels the pending retry; the branch below chooses between a
                // restart and giving up.
                mHandler.removeCallbacks(setOrderRunnable);
                // Up to three restarts are allowed during line transfer. An error in any other
                // state, or a fourth error, ends with result 3.
                if (setOrderFlag == 1 && boardParamImportCount < 3) {
                    // 重新发送
                    boardParamImportCount ++;
                    setTimeoutCount = 0;

                    // The restart first sends the stop command from state 3 after 1 s; its reply
                    // then resets the state to 0.
                    setOrderFlag = 3;
                    mHandler.removeCallbacks(setOrderRunnable);
                    mHandler.postDelayed(setOrderRunnable,1000);
                } else {
                    // 发送错误
                    setTimeoutCount = 0;
                    boardParamList = null;
                    sendOrderCount = 0;
                    setOrderFlag = -1;

                    Message boardOperationFinishMessage = mHandler.obtainMessage();
                    boardOperationFinishMessage.what = MSG_BOARD_OPERATION_FINISH;
                    boardOperationFinishMessage.arg1 = 3;
                    mHandler.sendMessage(boardOperationFinishMessage);
                }
            }
        } else if (msgVariety.equals("event_get_board_param_state")) {
            // A "true" value reports board export success with result 0. Any other value only
            // stops the 10 s timeout and sets the state machine idle, without sending a result.
            if (msgValue.equals(String.valueOf(true))) {
                Message boardOperationFinishMessage = mHandler.obtainMessage();
                boardOperationFinishMessage.what = MSG_BOARD_OPERATION_FINISH;
                boardOperationFinishMessage.arg1 = 0;
                mHandler.sendMessage(boardOperationFinishMessage);
            } else {
                mHandler.removeCallbacks(setOrderRunnable);
                setOrderFlag = -1;
            }
        } else if (msgVariety.equals("event_audit_report_state")) {
            // Any audit state message ends the wait. This includes the "start" this fragment posts
            // itself, which is why exportAuditDataOperation arms its timeout after posting.
            setOrderFlag = -1;
            mHandler.removeCallbacks(setOrderRunnable);
            // Only "stop" reports audit failure with result 6; the FF frame of parseAuditDataInfo
            // reports success separately.
            if (msgValue.equals("stop")) {
                Message boardOperationFinishMessage = mHandler.obtainMessage();
                boardOperationFinishMessage.what = MSG_BOARD_OPERATION_FINISH;
                boardOperationFinishMessage.arg1 = 6;
                mHandler.sendMessage(boardOperationFinishMessage);
            }
        } else if (msgVariety.equals("event_serial_receive_data") && eventMsg.getAction() == 136) {
            // Action 136 marks an audit data frame; other raw serial data is ignored here.
            parseAuditDataInfo(msgValue);
        }
    }

    /**
     * Timer and sender of the serial state machine, always run on the main handler. Each pass
     * sends the command for the current state and re-arms itself ORDER_SEND_DELAY later, so it
     * acts as the retry when no reply comes. States 5 and 6 are one-shot timeouts.
     */
    private Runnable setOrderRunnable = new Runnable() {
        @Override
        public void run() {
            // The same retry rule holds in states 0 to 3: the command is sent at most three times,
            // and on the fourth pass, 15 s after the first send, the import fails with result 4.
            if (setOrderFlag == 0) {
                // Pass 1 sends and sets the count to 1, passes 2 and 3 resend, and pass 4 finds 3
                // and gives up.
                if  (setTimeoutCount < 3) {
                    setTimeoutCount ++;
                } else {
                    logger.warn("start set board param fail.");

                    setTimeoutCount = 0;
                    setOrderFlag = -1;
                    boardParamList = null;
                    Message boardOperationFinishMessage = mHandler.obtainMessage();
                    boardOperationFinishMessage.what = MSG_BOARD_OPERATION_FINISH;
                    boardOperationFinishMessage.arg1 = 4;
                    mHandler.sendMessage(boardOperationFinishMessage);

                    return;
                }

                // 发送开始设置命令
                EventMsg eventMsg = new EventMsg();
                eventMsg.setMsgVariety("event_serial_send_data");
                // Order type 0 with no data is the start command of a board import.
                eventMsg.setMsgValue(SerialOrderUtil.createImportBoardParamOrder(0,""));
                EventBus.getDefault().post(eventMsg);

                mHandler.removeCallbacks(setOrderRunnable);
                // A reply in onEventMsg removes this pending pass, so the resend only happens when
                // no reply arrived within 5 s.
                mHandler.postDelayed(setOrderRunnable,ORDER_SEND_DELAY);
            } else if (setOrderFlag == 1) {
                // Line transfer also stops with result 4 when the list was cleared or the index is
                // past its end.
                if (setTimeoutCount < 3 && boardParamList != null && sendOrderCount < boardParamList.size()) {
                    setTimeoutCount ++;
                } else {
                    logger.warn("transfer set board param fail.");

                    setTimeoutCount = 0;
                    setOrderFlag = -1;
                    boardParamList = null;
                    Message boardOperationFinishMessage = mHandler.obtainMessage();
                    boardOperationFinishMessage.what = MSG_BOARD_OPERATION_FINISH;
                    boardOperationFinishMessage.arg1 = 4;
                    mHandler.sendMessage(boardOperationFinishMessage);

                    return;
                }

                // 发送板参数
                EventMsg eventMsg = new EventMsg();
                eventMsg.setMsgVariety("event_serial_send_data");
                // Order type 1 carries one CONFIG.TXT line, picked by sendOrderCount.
                eventMsg.setMsgValue(SerialOrderUtil.createImportBoardParamOrder(1,boardParamList.get(sendOrderCount)));
                EventBus.getDefault().post(eventMsg);

                mHandler.removeCallbacks(setOrderRunnable);
                mHandler.postDelayed(setOrderRunnable,ORDER_SEND_DELAY);
            } else if (setOrderFlag == 2 || setOrderFlag == 3) {
                // States 2 and 3 both send the stop command; only the reply handling differs,
                // finishing in state 2 and restarting in state 3.
                if (setTimeoutCount < 3) {
                    setTimeoutCount ++;
                } else {
                    logger.warn("stop set board param fail.");

                    setTimeoutCount = 0;
                    setOrderFlag = -1;
                    boardParamList = null;
                    Message boardOperationFinishMessage = mHandler.obtainMessage();
                    boardOperationFinishMessage.what = MSG_BOARD_OPERATION_FINISH;
                    boardOperationFinishMessage.arg1 = 4;
                    mHandler.sendMessage(boardOperationFinishMessage);

                    return;
                }

                // 发送停止设置命令
                EventMsg eventMsg = new EventMsg();
                eventMsg.setMsgVariety("event_serial_send_data");
                // Order type 255 with no data is the stop command.
                eventMsg.setMsgValue(SerialOrderUtil.createImportBoardParamOrder(255,""));
                EventBus.getDefault().post(eventMsg);

                mHandler.removeCallbacks(setOrderRunnable);
                mHandler.postDelayed(setOrderRunnable,ORDER_SEND_DELAY);
            } else if (setOrderFlag == 4) {
                // State 4 retries each aisle three times but never fails the sync; after the third
                // unanswered send it moves on to the next aisle. With 10 silent aisles, the sync
                // takes about 10 x 15 s = 150 s.
                if (setTimeoutCount < 3) {
                    EventMsg eventMsg = new EventMsg();
                    eventMsg.setMsgVariety("event_serial_send_data");
                    // isTwelveMode is passed with each aisle, so the order layout follows the
                    // cabinet mode set in updateOperationInfo.
                    eventMsg.setMsgValue(SerialOrderUtil.createAislePriceOrder(aisleConfigList.get(sendOrderCount),
                            isTwelveMode));
                    EventBus.getDefault().post(eventMsg);
                    setTimeoutCount++;

                    mHandler.removeCallbacks(setOrderRunnable);
                    mHandler.postDelayed(setOrderRunnable, ORDER_SEND_DELAY);
                } else {
                    setTimeoutCount = 0;
                    sendOrderCount++;
                    // The next aisle is posted at once, not after a delay, because its wait has
                    // already passed.
                    if (sendOrderCount < aisleConfigList.size()) {
                        // 直接执行下个命令
                        mHandler.removeCallbacks(setOrderRunnable);
                        mHandler.post(setOrderRunnable);
                    } else {
                        setTimeoutCount = 0;
                        setOrderFlag = -1;
                        aisleConfigList = null;
                        sendOrderCount = 0;

                        if (finishOperationFlag) {
                            mHandler.sendEmptyMessage(MSG_OPERATION_FINISH);
                        } else {
                            Message boardOperationFinishMessage = mHandler.obtainMessage();
                            boardOperationFinishMessage.what = MSG_BOARD_OPERATION_FINISH;
                            boardOperationFinishMessage.arg1 = -1;
                            mHandler.sendMessage(boardOperationFinishMessage);
                        }
                    }
                }
            } else if (setOrderFlag == 5) {
                // 获取板参数命令超时
                setOrderFlag = -1;
                // State 5: no board export answer within 10 s, so result 5 is reported.
                Message boardOperationFinishMessage = mHandler.obtainMessage();
                boardOperationFinishMessage.what = MSG_BOARD_OPERATION_FINISH;
                boardOperationFinishMessage.arg1 = 5;
                mHandler.sendMessage(boardOperationFinishMessage);
            } else if (setOrderFlag == 6) {
                // 获取稽核数据导出超时
                setOrderFlag = -1;
                // State 6: the audit export did not start within 10 s, so result 6 is reported.
                Message boardOperationFinishMessage = mHandler.obtainMessage();
                boardOperationFinishMessage.what = MSG_BOARD_OPERATION_FINISH;
                boardOperationFinishMessage.arg1 = 6;
                mHandler.sendMessage(boardOperationFinishMessage);
            }
        }
    };

    /**
     * Dispatches the four clickable views. Back goes to the host activity, the two "all" buttons
     * start a run over every category, and the detail button starts a run with the spinner
     * choices.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.import_export_back_layout) {
            // 返回
            logger.info("import or export back operation");
            // Back only asks the host to navigate; a run in progress keeps going.
            mActivity.resolveBackEvent();
        } else if (id == R.id.import_all_data) {
            // 整体全部导入
            allSameOperation(true);
        } else if (id == R.id.export_all_data) {
            // 整体全部导出
            allSameOperation(false);
        } else if (id == R.id.import_export_detail_operation) {
            // 详细操作
            detailOperation();
        }
    }

    /**
     * Main-thread dispatcher for every MSG_ code. Because all UI updates and serial state changes
     * go through here, worker threads and event callbacks only send messages. As an inner class it
     * holds a reference to the fragment.
     */
    class MyHandler extends Handler {

        /**
         * Each case passes only the message fields it needs. arg1 carries a category or result
         * code, arg2 an action, and obj a string.
         */
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                // The dialog is opened before operationContent, which may close it again when no
                // USB stick is found.
                case MSG_START_OPERATION:
                    // 开始操作
                    showOperationDialog();
                    operationContent();
                    break;
                case MSG_SHOW_PROCESS:
                    // 显示操作进度
                    showProgressHintContent(msg.arg1,msg.arg2);
                    break;
                case MSG_OPERATION_FINISH:
                    // 操作完成
                    if (!isNeedAisleConfig && checkOperationIsContainAisleParamImport()) {
                        // First pass with an aisle import: the price sync runs with
                        // finishOperationFlag true, so its end sends this message again, and
                        // because isNeedAisleConfig is now true that second pass reaches the
                        // finish.
                        isNeedAisleConfig = true;
                        finishOperationFlag = true;
                        mHandler.sendEmptyMessage(MSG_SYNC_AISLE_PRICE);
                    } else {
                        // On the finish path, the archive flag is cleared, the finish dialog is
                        // shown and, after an aisle import, the aisle table is uploaded. The zip
                        // is queued separately by whoever sent this message.
                        isNeedUnZip = false;
                        operationFinish();

                        // 更新货道配置
                        if (isNeedUpdataAisleInfo()) {
                            updateAisleConfig();
                        }
                    }
                    break;
                case MSG_BOARD_OPERATION_FINISH:
                    // 板参数导入或导出完成后操作
                    serialControlFinishOperation(msg.arg1);
                    break;
                case MSG_SET_BOARD_PARAM_OPERATION:
                    // 开始板参数设置传输
                    boardParamList = getAllBoardParamData();
                    // The board import only starts when CONFIG.TXT gives at least one line and the
                    // version check passes.
                    if (boardParamList == null || boardParamList.size() <= 0 ||
                            !checkBoardSoftwareVersion(boardParamList)) {
                        // 显示无法导入板参数
                        Message boardOperationFinishMessage = obtainMessage();
                        boardOperationFinishMessage.what = MSG_BOARD_OPERATION_FINISH;
                        // An empty file gives result 1 and a version mismatch gives result 2.
                        boardOperationFinishMessage.arg1 = boardParamList == null || boardParamList.size() <= 0 ? 1 : 2;
                        mHandler.sendMessage(boardOperationFinishMessage);
                    } else {
                        boardParamImportCount = 0;
                        setOrderFlag = 0;
                        sendOrderCount = 0;
                        setTimeoutCount = 0;
                        removeCallbacks(setOrderRunnable);
                        // The first pass runs at once; later passes are spaced by ORDER_SEND_DELAY
                        // or by the 1 s step after a reply.
                        post(setOrderRunnable);
                    }
                    break;
                case MSG_EXPORT_AUDIT_DATA:
                    // 导出稽核数据
                    exportAuditDataOperation();
                    break;
                case MSG_SYNC_AISLE_PRICE:
                    syncAislePriceOperation();
                    break;
                case MSG_SELECT_UNZIP_FILE:
                    // obj is the JSON list that operationContent built.
                    showSelectUnZipDialog((String) msg.obj);
                    break;
                case MSG_DETAIL_OPERATION:
                    // The current activity is captured as the context for the worker thread; obj
                    // is the chosen archive or null.
                    detailImportOrExportOperation(getActivity(),(String) msg.obj);
                    break;
                case MSG_ZIP_FINISH_OPERATION:
                    // Starts the background zip and cleanup; it returns at once.
                    zipOperationAfterImportOrExport();
                    break;
                case MSG_NO_SELECT_ZIP_FILE:
                    // Reached only from the archive dialog when no file was picked.
                    noSelectZipFileOperation();
                    break;
            }
        }
    }
}
