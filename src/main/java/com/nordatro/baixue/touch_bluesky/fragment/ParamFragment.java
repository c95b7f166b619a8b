/*
 * Shows the machine's settings page inside ManagerActivity. It loads stored values from FileUtil,
 * SharedPreferences and LanguageUtil into toggles, spinners and text fields, lets the operator
 * change them through PIN, number-pad, time and list dialogs, and writes everything back when
 * Apply is confirmed. The host must call updateParamInfo after the view exists, because that
 * method selects stored values inside lists built during view creation. Dialog results and timed
 * steps go through MyHandler messages on the main thread. Meter readings arrive as EventBus
 * events, received only while the page is visible, and saving can restart serial services and
 * rewrite param_config.xml on a worker thread.
 */
package com.nordatro.baixue.touch_bluesky.fragment;

import android.app.Activity;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.ToggleButton;

import androidx.core.widget.NestedScrollView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.nordatro.baixue.touch_bluesky.R;
import com.nordatro.baixue.touch_bluesky.activity.ManagerActivity;
import com.nordatro.baixue.touch_bluesky.adapter.LanguageSortAdapter;
import com.nordatro.baixue.touch_bluesky.awesomedialog.AwesomeDialog;
import com.nordatro.baixue.touch_bluesky.constant.LanguageConstant;
import com.nordatro.baixue.touch_bluesky.mode.ConfigParamXml;
import com.nordatro.baixue.touch_bluesky.mode.EventMsg;
import com.nordatro.baixue.touch_bluesky.service.ElectricService;
import com.nordatro.baixue.touch_bluesky.service.MachineStateService;
import com.nordatro.baixue.touch_bluesky.service.PrintTicketService;
import com.nordatro.baixue.touch_bluesky.service.RelayLockService;
import com.nordatro.baixue.touch_bluesky.service.SerialDataService;
import com.nordatro.baixue.touch_bluesky.service.VtkReaderService;
import com.nordatro.baixue.touch_bluesky.service.WebSocketService;
import com.nordatro.baixue.touch_bluesky.util.ClickFilter;
import com.nordatro.baixue.touch_bluesky.util.Dom4jXmlUtil;
import com.nordatro.baixue.touch_bluesky.util.ElectricOrderUtil;
import com.nordatro.baixue.touch_bluesky.util.FileUtil;
import com.nordatro.baixue.touch_bluesky.util.LanguageUtil;
import com.nordatro.baixue.touch_bluesky.util.LogBackUtil;
import com.nordatro.baixue.touch_bluesky.util.ScreenUtil;
import com.nordatro.baixue.touch_bluesky.util.StringUtil;
import com.nordatro.baixue.touch_bluesky.util.USBDiskUtil;
import com.nordatro.baixue.touch_bluesky.util.UpgradeUtil;
import com.nordatro.baixue.touch_bluesky.view.InputValueDialog;
import com.nordatro.baixue.touch_bluesky.view.MachineNumSettingDialog;
import com.nordatro.baixue.touch_bluesky.view.NiceSpinner;
import com.nordatro.baixue.touch_bluesky.view.NumberKeyboardDialog;
import com.nordatro.baixue.touch_bluesky.view.ToastDialog;
import com.nordatro.serialport.SerialPortFinder;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.math.BigDecimal;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.slf4j.Logger;

/**
 * The fragment is its own click listener and checked-change listener. Every clickable row and
 * toggle wired in initView lands in onClick or onCheckedChanged, which branch on the view id, so a
 * new row needs an id branch there as well as a listener in initView.
 */
public class ParamFragment extends Fragment implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {

    /**
     * This field is static and is assigned in onViewCreated. Any listener, handler case or worker
     * thread that logs must therefore run after the first view creation. A second instance of the
     * fragment reassigns the same shared field.
     */
    private static Logger logger;

    /**
     * Set in onAttach by casting the host. It is used for the back action and, after a new locale
     * is saved, to let the host relabel its other screens.
     */
    private ManagerActivity mActivity;

    /**
     * Root view inflated in onCreateView. It is handed to initView once the view exists, so every
     * widget lookup uses this one tree.
     */
    private View mRootView;

    /**
     * Message codes for MyHandler, each handled by exactly one case in handleMessage. Code 1
     * carries the PIN typed in the machine-number dialog as msg.obj, and the handler compares it
     * with the saved manager password.
     */
    private final static int MSG_CHANGE_MACHINE_ID = 1;
    /**
     * Posted 400 ms after the machine-number editor closes. The handler re-reads the number from
     * FileUtil and stops WebSocketService.
     */
    private final static int MSG_UPDATE_MACHINE_INFO = 2;
    /**
     * Carries the number-pad tag in arg1 and the typed text in obj. updateInputValue uses the tag
     * to choose the field that receives the text.
     */
    private final static int MSG_UPDATE_INPUT_VALUE = 3;
    /**
     * Starts the USB upgrade check. The check looks for touch.apk under the USB disk's APK folder.
     */
    private final static int MSG_UPGRADE_APK_BY_UDISK = 4;
    /**
     * Codes 5 and 6 form a two-step meter read. Code 5 starts ElectricService and schedules code 6
     * one second later, and code 6 posts the query order and arms the five-second sendRunnable
     * timeout.
     */
    private final static int MSG_GET_REAL_ELECTRIC_VALUE = 5;
    private final static int MSG_SEND_ELECTRIC_ORDER = 6;
    /**
     * Codes 7 and 8 bracket a save. Code 7 opens the confirmation dialog, and code 8 switches that
     * dialog to its finished state once saveAllParam has returned.
     */
    private final static int MSG_START_SAVE = 7;
    private final static int MSG_SAVE_FINISH = 8;
    /**
     * Carries the chosen language code as msg.obj. It is posted only when the spinner choice
     * differs from curUsedLanguage, so reselecting the language in force does nothing.
     */
    private final static int MSG_USING_NEW_LANGUAGE = 9;
    // 自动重启的时间
    private final static int MSG_SHOW_APP_REBOOT_TIME = 10;

    /**
     * Screen size in pixels, read from ScreenUtil in onViewCreated. The widths, heights and text
     * sizes set in initViewSize derive from these two values, and so do the sizes of the number
     * pad, the PIN dialog and the language list rows.
     */
    private int width;
    private int height;

    private LinearLayout backLayout;
    private ImageView backImage;
    private TextView backContent;
    private TextView apply;
    /**
     * Its width is set to five sixths of the screen in initViewSize, which leaves the rest of the
     * row to the parent layout.
     */
    private NestedScrollView paramScroll;

    // 设置机器号
    private RelativeLayout machineLayout;
    private TextView setMachineHint;
    /**
     * Shows the number returned by FileUtil.getMachineNum. An empty result leaves the old text in
     * place, both at load time and after the editor closes.
     */
    private TextView setMachineContent;

    // 日志系统设置
    private TextView logControlHint;
    private TextView logControlSelectValue;
    /**
     * The log toggle. Checked is saved as open and unchecked as close; the label beside it follows
     * through onCheckedChanged.
     */
    private ToggleButton logControlButton;

    // android版本
    private TextView androidVersionHint;
    private TextView androidVersionContent;

    // 语言设置
    private TextView languageHint;
    private NiceSpinner languageSpinner;
    /**
     * Language codes in the same order as the spinner entries, so a spinner position indexes
     * straight into this list. The list is rebuilt every time initSpinnerView runs.
     */
    private List<String> languageList;
    /**
     * curUsedLanguage is the locale in force and guards the spinner listener against re-applying
     * it. selectLanguage is the last spinner choice; updateParamInfo clears it, and syncLanguage
     * uses it to put the spinner back on that entry after a rebuild.
     */
    private String curUsedLanguage = "";
    private String selectLanguage = "";

    // 购物车商品数量
    private RelativeLayout cartNumberLayout;
    private TextView cartNumberHint;
    /**
     * Holds the cart limit as text. updateInputValue caps it when typed, and saveAllParam parses
     * it back with Integer.parseInt.
     */
    private TextView cartNumberContent;

    // 支付延时时间
    private RelativeLayout payDelayLayout;
    private TextView payDelayTimeHint;
    /**
     * Pay delay shown as plain text from the number pad with tag 16. It is parsed only at save
     * time.
     */
    private TextView payDelayTimeContent;
    private TextView payDelayTimeUnit;

    // 免费销售控制
    private TextView freeSaleHint;
    private TextView freeSaleSelectValue;
    /**
     * Free sale toggle. Only the stored string open loads it as checked.
     */
    private ToggleButton freeSaleButton;

    // 货道库存控制
    private TextView goodsStorageHint;
    private TextView goodsStorageSelectValue;
    private ToggleButton goodsStorageButton;

    // 读卡器工作模式
    private TextView cardReaderWorkModeHint;
    /**
     * Read-only text chosen by initCardReaderWorkModeValue from the stored connection state and
     * version. It has no listener and nothing saves it.
     */
    private TextView cardReaderWorkModeContent;

    // 广告控制
    private TextView topAdHint;
    private TextView topAdSelectValue;
    /**
     * The top, bottom and screen-saver ad toggles are loaded one by one in initAdControlValue.
     * They are saved together through one FileUtil.saveAdControlMode call.
     */
    private ToggleButton topAdButton;
    private TextView bottomAdHint;
    private TextView bottomAdSelectValue;
    private ToggleButton bottomAdButton;
    private TextView screenSaverAdHint;
    private TextView screenSaverAdSelectValue;
    private ToggleButton screenSaverAdButton;

    // APK升级
    private TextView upgradeApk;

    // 自动重启控制
    private TextView netReconnectHint;
    private TextView netReconnectSelectValue;
    /**
     * This toggle holds the auto-reboot control mode. It is filled from
     * FileUtil.getAutoRebootControlMode and saved through saveAutoRebootControlValue.
     */
    private ToggleButton netReconnectButton;

    // 应用自动重启时间
    private RelativeLayout appRebootTimeLayout;
    private TextView appRebootTimeHint;
    /**
     * Shows the reboot time text as stored, or as delivered by the time picker. It is saved as-is
     * without parsing.
     */
    private TextView appRebootTimeContent;
    // 应用自动重启功能
    private RelativeLayout appRebootControlLayout;
    private TextView appRebootControlHint;
    private TextView appRebootControlSelectValue;
    /**
     * The app reboot toggle. Checked is saved as 0 and unchecked as 1, and initAutoRebootTime
     * reads 0 as checked; checking it also shows the time row.
     */
    private ToggleButton appRebootControlButton;

    // 电量仪参数
    private RelativeLayout electricControlLayout;
    private TextView electricControlHint;
    private TextView electricSelectValue;
    private ToggleButton electricButton;
    /**
     * Holds the meter address and live reading. It is visible only while electricButton is
     * checked.
     */
    private LinearLayout electricParamLayout;
    private RelativeLayout electricAddressLayout;
    private RelativeLayout electricValueLayout;
    private TextView electricAddressHint;
    private TextView electricAddressContent;
    private TextView electricValueHint;
    /**
     * Shows the last meter reading in kWh from onEventMsg. It shows N/A when sendRunnable fires
     * before a reply arrives.
     */
    private TextView electricValueContent;

    // 热线电话
    private RelativeLayout hotLineLayout;
    private TextView hotLineHint;
    /**
     * Free text, saved trimmed. In the Russian locale an empty field is filled with a default
     * string resource, both on load and in syncLanguage.
     */
    private EditText hotLineContent;

    // 可选功能及串口选择
    private int curOptionalFeature = -1;
    /**
     * Each serial role keeps two names. The select name is updated by its spinner and saved; the
     * init name is captured at load. checkSerialPortState restarts a role's service only when the
     * two names differ.
     */
    private String selectIpcSerialName = "";
    private String initIpcSerialName = "";
    private String selectPrintSerialName = "";
    private String initPrintSerialName = "";
    private String selectElectricSerialName = "";
    private String initElectricSerialName = "";
    /**
     * The monitor port has no init copy because checkSerialPortState never compares it. The
     * monitor port is only saved.
     */
    private String selectMonitorSerialName = "";

    // 串口参数
    private NiceSpinner ipcSerialSpinner;
    private NiceSpinner printSerialSpinner;
    private NiceSpinner electricSerialSpinner;
    private NiceSpinner monitorSerialSpinner;
    private NiceSpinner payModeSpinner;
    private TextView ipcSerialSelectHint;
    private TextView printSerialSelectHint;
    private TextView electricSerialSelectHint;
    private TextView monitorSerialSelectHint;
    private View electricControlDivider;
    /**
     * Device paths shared by all six serial spinners, so a position means the same port in each.
     * It is null when listing ports throws, and then no serial spinner is filled.
     */
    private List<String> serialNameList;
    // 消费者语言控制
    private TextView consumerLanguageControlHint;
    private ToggleButton consumerLanguageControlButton;
    private TextView consumerLanguageControlSelectValue;
    /**
     * Lists the consumer languages in their saved order. It is visible while
     * consumerLanguageControlButton is checked, and the order shown is what gets saved.
     */
    private RecyclerView consumerLanguageSelectView;
    // 退币控制
    private TextView correctChangeControlHint;
    private TextView correctChangeSelectValue;
    private ToggleButton correctChangeButton;
    // 小票打印控制
    private TextView ticketControlHint;
    private TextView ticketSelectValue;
    private ToggleButton ticketButton;
    private LinearLayout ticketParamLayout;
    private TextView ticketBusinessHint;
    private EditText ticketBusinessContent;
    private TextView ticketBusinessAbnHint;
    private EditText ticketBusinessAbnContent;
    private TextView ticketLocationSiteHint;
    private EditText ticketLocationSiteContent;
    private TextView ticketMultipleOutletCodeHint;
    private EditText ticketMultipleOutletCodeContent;
    private TextView ticketReceiptNumberHint;
    private EditText ticketReceiptNumberContent;
    // 支付模式
    private TextView payModeHint;
    /**
     * Stored payment mode per spinner position: position 0 stores 0 and position 1 stores 1.
     */
    private List<Integer> paymentModeList;
    /**
     * Pending payment mode. It is set by the spinner listener and by initPaymentMode, and written
     * out by saveAllParam.
     */
    private int selectPaymentMode = 0;
    // 密码尝试失败控制
    private TextView failAttemptControlHint;
    private TextView failAttemptControlSelectValue;
    private ToggleButton failAttemptButton;
    private LinearLayout failAttemptParamLayout;
    private RelativeLayout failAttemptCountLayout;
    private TextView failAttemptCountHint;
    private TextView failAttemptCountContent;

    /**
     * showToastDialog, checkMachineIdCheck, showNumberInputDialog, showMachineIdDialog,
     * showUpgradeHint and showSaveDialog each create their dialog only when its field is null, and
     * dismiss listeners reset the field, so at most one dialog of each kind is open. tpDialog is
     * instead replaced on every open.
     */
    private ToastDialog tDialog;
    private InputValueDialog iDialog;
    private NumberKeyboardDialog nDialog;
    private MachineNumSettingDialog mDialog;
    private AwesomeDialog aDialog;
    private TimePickerDialog tpDialog;
    /**
     * Rebuilt by showLanguageSortView on every load. Its current order is what saveLanguageSort
     * writes.
     */
    private LanguageSortAdapter lAdapter;
    /**
     * Created in onViewCreated on the main thread, so every message below runs on the UI thread.
     * That lets the handler cases touch views directly.
     */
    private MyHandler mHandler;

    // 出货模式
    private TextView shipModeHint;
    private NiceSpinner shipModeSpinner;
    /**
     * Stored ship mode per spinner position: position 0 stores 0 and position 1 stores 1.
     */
    private List<Integer> shipModeList;
    private int selectShipMode = 0;
    private TextView saleModeHint;
    private NiceSpinner saleModeSpinner;
    /**
     * Stored sale modes per position are 0 and then 2. Picking the second entry stores 2, not 1,
     * and a stored 1 has no matching entry.
     */
    private List<Integer> saleModeList;
    /**
     * Pending sale mode. It is written by the spinner listener and by initSaleMode, and saved by
     * saveAllParam.
     */
    private int selectSaleMode = 0;

    // 关联宿主机程序控制
    private int curHostFlag = -1;

    // 现金支付延时时间
    private RelativeLayout cashInsertDelayTimeLayout;
    private TextView cashInsertDelayTimeHint;
    /**
     * Cash insert delay text from the number pad with tag 20. It is parsed at save time.
     */
    private TextView cashInsertDelayTimeContent;
    private TextView cashInsertDelayTimeUnit;
    // 继电器锁控串口
    private RelativeLayout relayLockSerialLayout;
    private TextView relayLockSerialSelectHint;
    /**
     * Shown only when the relay lock function state is open. Its selection is saved whether the
     * row is shown or not.
     */
    private NiceSpinner relayLockSerialSpinner;
    private View relayLockSerialDivider;
    //继电器锁开锁时间
    private RelativeLayout relayLockOpenTimeLayout;
    private TextView relayLockOpenTimeHint;
    /**
     * Relay lock open time from tag 21. The matching close delay below comes from tag 22, and both
     * are saved in one call.
     */
    private TextView relayLockOpenTimeContent;
    private TextView relayLockOpenTimeUnit;
    private View relayLockOpenTimeDivider;
    //继电器锁关锁延时时间
    private RelativeLayout relayLockCloseDelayTimeLayout;
    private TextView relayLockCloseDelayTimeHint;
    private TextView relayLockCloseDelayTimeContent;
    private TextView relayLockCloseDelayTimeUnit;
    private View relayLockCloseDelayTimeDivider;
    // 年龄验证延时时间
    private RelativeLayout ageVerificationDelayTimeLayout;
    private TextView ageVerificationDelayTimeHint;
    /**
     * Age verification delay from tag 24. The row is visible only when the age verification
     * function state is open.
     */
    private TextView ageVerificationDelayTimeContent;
    private TextView ageVerificationDelayTimeUnit;
    // 售卖页面自动跳转时间
    private RelativeLayout salePageShowTimeLayout;
    private TextView salePageShowTimeHint;
    /**
     * Sale page and ad page times come from tags 25 and 26. They are saved together by
     * savePageShowTime.
     */
    private TextView salePageShowTimeContent;
    private TextView salePageShowTimeUnit;
    // 广告页面自动跳转时间
    private RelativeLayout adPageShowTimeLayout;
    private TextView adPageShowTimeHint;
    private TextView adPageShowTimeContent;
    private TextView adPageShowTimeUnit;
    // vendotek读卡器读卡控制
    private TextView vendotekReaderFunctionHint;
    private TextView vendotekReaderFunctionSelectValue;
    /**
     * Vendotek reader toggle. When unchecked, every save stops VtkReaderService.
     */
    private ToggleButton vendotekReaderButton;
    private LinearLayout vendotekReaderDetailParamLayout;
    private TextView vendotekReaderSerialHint;
    private NiceSpinner vendotekReaderSerialSpinner;
    /**
     * Vendotek port as loaded by initVendotekReaderParam. Only a difference from the selected name
     * below makes checkSerialPortState restart VtkReaderService.
     */
    private String initVendotekReaderSerialName = "";
    private String selectVendotekReaderSerialName = "";

    /**
     * Relay lock port pair. checkSerialPortState compares them only when relay lock control is
     * open.
     */
    private String selectRelayLockSerialName = "";
    private String initRelayLockSerialName = "";

    /**
     * Tracks whether this fragment treats PrintTicketService as running. It is set from the stored
     * ticket flag at load and flipped by saveTickerParam, so repeated saves with the same toggle
     * state neither start nor stop the service again.
     */
    private boolean isOpenPrintService = false;
    // 继电器锁控模式
    private boolean isOpenRelayLockControl = false;
    // 年龄检验功能
    private boolean isOpenAgeVerificationControl = false;

    /**
     * Raises the cart limit cap in updateInputValue from 4 to 5.
     */
    private boolean isSixNumShipMode = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mRootView = inflater.inflate(R.layout.fragment_param_layout, container, false);
        return mRootView;
    }

    @Override
    public void onAttach(Activity context) {
        this.mActivity = (ManagerActivity) context;
        super.onAttach(context);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Sets the shared static logger before any listener or handler case can log.
        logger = LogBackUtil.getNormalLogger();
        ScreenUtil sUtil = new ScreenUtil(getActivity());
        this.width = sUtil.getWidth();
        this.height = sUtil.getHeight();
        this.mHandler = new MyHandler();
        initView(mRootView);
        initViewSize();
        // Builds the language, payment, serial, ship and sale lists. updateParamInfo later selects
        // stored values within these lists, so it depends on this step.
        initSpinnerView();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (hidden) {
            // Unregistered first, so no meter reply can update views while the remaining cleanup
            // runs.
            EventBus.getDefault().unregister(this);
            dismissToastDialog();
            if (iDialog != null) {
                if (iDialog.isShowing()) {
                    iDialog.dismiss();
                }
                iDialog = null;
            }
            if (mDialog != null) {
                if (mDialog.isShowing()) {
                    mDialog.dismiss();
                }
                mDialog = null;
            }
            if (nDialog != null) {
                if (nDialog.isShowing()) {
                    nDialog.dismiss();
                }
                nDialog = null;
            }
            if (aDialog != null) {
                if (aDialog.isShowing()) {
                    aDialog.dismiss();
                }
                aDialog = null;
            }
            if (tpDialog != null) {
                if (tpDialog.isShowing()) {
                    tpDialog.dismiss();
                }
                tpDialog = null;
            }
            // Cancelling sendRunnable also skips its stop of ElectricService and the N/A text.
            // Cancelling dialogDismiss matters because aDialog has already been closed above.
            if (mHandler != null) {
                mHandler.removeCallbacks(sendRunnable);
                mHandler.removeCallbacks(dialogDismiss);
            }
            // Clears the language rows from the recycler. The adapter is rebuilt by
            // initLanguageSortView the next time settings are loaded.
            if (lAdapter != null) {
                consumerLanguageSelectView.removeAllViews();
            }
        } else {
            // Re-subscribes to EventBus each time the fragment becomes visible.
            EventBus.getDefault().register(this);
        }
    }

    /**
     * Looks up every widget by id and wires listeners. Rows that open a dialog or trigger an
     * action get this fragment as click listener, and each toggle gets it as checked-change
     * listener. Serial and mode spinners get their listeners in initSpinnerView instead.
     */
    private void initView(View view) {
        backLayout = (LinearLayout) view.findViewById(R.id.param_back_layout);
        // The back row and the apply label go to onClick. Back hands off to the host, and apply
        // starts the save flow.
        backLayout.setOnClickListener(this);
        backContent = (TextView) view.findViewById(R.id.param_back_content);
        backImage = (ImageView) view.findViewById(R.id.param_back_image);
        apply = (TextView) view.findViewById(R.id.param_apply);
        apply.setOnClickListener(this);
        paramScroll = (NestedScrollView) view.findViewById(R.id.param_scroll);
        machineLayout = (RelativeLayout) view.findViewById(R.id.set_machine_num_layout);
        // Tapping the machine row opens the PIN dialog first. The number editor opens only after a
        // matching PIN.
        machineLayout.setOnClickListener(this);
        setMachineHint = (TextView) view.findViewById(R.id.set_machine_num_hint);
        setMachineContent = (TextView) view.findViewById(R.id.set_machine_num_content);
        logControlHint = (TextView) view.findViewById(R.id.log_control_hint);
        logControlSelectValue = (TextView) view.findViewById(R.id.log_control_select_value);
        logControlButton = (ToggleButton) view.findViewById(R.id.log_control_content);
        // A checked-change listener fires on setChecked too, when the state changes. That means
        // the init methods' setChecked calls also pass through onCheckedChanged and refresh labels
        // and panels there.
        logControlButton.setOnCheckedChangeListener(this);
        androidVersionHint = (TextView) view.findViewById(R.id.android_version_hint);
        androidVersionContent = (TextView) view.findViewById(R.id.android_version_content);
        languageHint = (TextView) view.findViewById(R.id.language_hint);
        languageSpinner = (NiceSpinner) view.findViewById(R.id.language_content);
        cartNumberLayout = (RelativeLayout) view.findViewById(R.id.cart_goods_number_layout);
        cartNumberLayout.setOnClickListener(this);
        cartNumberHint = (TextView) view.findViewById(R.id.cart_goods_number_hint);
        cartNumberContent = (TextView) view.findViewById(R.id.cart_goods_number_content);
        freeSaleHint = (TextView) view.findViewById(R.id.free_sale_hint);
        freeSaleSelectValue = (TextView) view.findViewById(R.id.free_sale_select_value);
        freeSaleButton = (ToggleButton) view.findViewById(R.id.free_sale_content);
        freeSaleButton.setOnCheckedChangeListener(this);
        goodsStorageHint = (TextView) view.findViewById(R.id.goods_storage_hint);
        goodsStorageSelectValue = (TextView) view.findViewById(R.id.goods_storage_select_value);
        goodsStorageButton = (ToggleButton) view.findViewById(R.id.goods_storage_content);
        goodsStorageButton.setOnCheckedChangeListener(this);
        cardReaderWorkModeHint = (TextView) view.findViewById(R.id.card_reader_work_mode_hint);
        cardReaderWorkModeContent = (TextView) view.findViewById(R.id.card_reader_work_mode_content);
        topAdHint = (TextView) view.findViewById(R.id.top_ad_control_hint);
        topAdSelectValue = (TextView) view.findViewById(R.id.top_ad_control_select_value);
        topAdButton = (ToggleButton) view.findViewById(R.id.top_ad_control_content);
        topAdButton.setOnCheckedChangeListener(this);
        bottomAdHint = (TextView) view.findViewById(R.id.bottom_ad_control_hint);
        bottomAdSelectValue = (TextView) view.findViewById(R.id.bottom_ad_control_select_value);
        bottomAdButton = (ToggleButton) view.findViewById(R.id.bottom_ad_control_content);
        bottomAdButton.setOnCheckedChangeListener(this);
        screenSaverAdHint = (TextView) view.findViewById(R.id.screen_saver_ad_control_hint);
        screenSaverAdSelectValue = (TextView) view.findViewById(R.id.screen_saver_ad_control_select_value);
        screenSaverAdButton = (ToggleButton) view.findViewById(R.id.screen_saver_ad_control_content);
        screenSaverAdButton.setOnCheckedChangeListener(this);
        upgradeApk = (TextView) view.findViewById(R.id.upgrade_version_hint);
        // The upgrade label itself is the button. Tapping it posts MSG_UPGRADE_APK_BY_UDISK.
        upgradeApk.setOnClickListener(this);
        electricControlHint = (TextView) view.findViewById(R.id.electric_control_hint);
        electricSelectValue = (TextView) view.findViewById(R.id.electric_control_select_value);
        electricButton = (ToggleButton) view.findViewById(R.id.electric_control_content);
        // The electric toggle's listener starts a live meter read when it turns on, so loading a
        // stored open state can also trigger a read.
        electricButton.setOnCheckedChangeListener(this);
        electricParamLayout = (LinearLayout) view.findViewById(R.id.electric_control_detail_layout);
        electricAddressLayout = (RelativeLayout) view.findViewById(R.id.electric_address_layout);
        electricValueLayout = (RelativeLayout) view.findViewById(R.id.electric_value_layout);
        electricAddressHint = (TextView) view.findViewById(R.id.electric_address_hint);
        electricAddressContent = (TextView) view.findViewById(R.id.electric_address_content);
        electricValueHint = (TextView) view.findViewById(R.id.electric_value_hint);
        electricValueContent = (TextView) view.findViewById(R.id.electric_value_content);
        payDelayLayout = (RelativeLayout) view.findViewById(R.id.pay_delay_time_layout);
        // Opens the number pad with tag 16, and the confirmed value lands in payDelayTimeContent.
        payDelayLayout.setOnClickListener(this);
        payDelayTimeHint = (TextView) view.findViewById(R.id.pay_delay_time_hint);
        payDelayTimeContent = (TextView) view.findViewById(R.id.pay_delay_time_content);
        netReconnectHint = (TextView) view.findViewById(R.id.net_reconnect_control_hint);
        netReconnectSelectValue = (TextView) view.findViewById(R.id.net_reconnect_control_select_value);
        netReconnectButton = (ToggleButton) view.findViewById(R.id.net_reconnect_control_content);
        netReconnectButton.setOnCheckedChangeListener(this);
        payDelayTimeUnit = (TextView) view.findViewById(R.id.pay_delay_time_unit);
        hotLineLayout = (RelativeLayout) view.findViewById(R.id.hot_line_layout);
        hotLineHint = (TextView) view.findViewById(R.id.hot_line_hint);
        hotLineContent = (EditText) view.findViewById(R.id.hot_line_content);
        consumerLanguageControlHint = (TextView) view.findViewById(R.id.consumer_language_control_hint);
        consumerLanguageControlSelectValue = (TextView) view.findViewById(R.id.consumer_language_select_value);
        consumerLanguageControlButton = (ToggleButton) view.findViewById(R.id.consumer_language_content);
        consumerLanguageControlButton.setOnCheckedChangeListener(this);
        consumerLanguageSelectView = (RecyclerView) view.findViewById(R.id.consumer_language_select_view);
        ticketControlHint = (TextView) view.findViewById(R.id.ticket_print_control_hint);
        ticketSelectValue = (TextView) view.findViewById(R.id.ticket_print_control_select_value);
        ticketButton = (ToggleButton) view.findViewById(R.id.ticket_print_control_content);
        ticketButton.setOnCheckedChangeListener(this);
        ticketParamLayout = (LinearLayout) view.findViewById(R.id.ticket_print_control_detail_layout);
        ticketBusinessHint = (TextView) view.findViewById(R.id.ticket_business_name_hint);
        ticketBusinessContent = (EditText) view.findViewById(R.id.ticket_business_name_content);
        ticketBusinessAbnHint = (TextView) view.findViewById(R.id.ticket_business_abn_hint);
        ticketBusinessAbnContent = (EditText) view.findViewById(R.id.ticket_business_abn_content);
        ticketLocationSiteHint = (TextView) view.findViewById(R.id.ticket_machine_site_hint);
        ticketLocationSiteContent = (EditText) view.findViewById(R.id.ticket_machine_site_content);
        ticketMultipleOutletCodeHint = (TextView) view.findViewById(R.id.ticket_multiple_outlets_hint);
        ticketMultipleOutletCodeContent = (EditText) view.findViewById(R.id.ticket_multiple_outlets_content);
        ticketReceiptNumberHint = (TextView) view.findViewById(R.id.ticket_outlets_receipt_number_hint);
        ticketReceiptNumberContent = (EditText) view.findViewById(R.id.ticket_outlets_receipt_number_content);
        payModeHint = (TextView) view.findViewById(R.id.pay_mode_hint);
        payModeSpinner = (NiceSpinner) view.findViewById(R.id.pay_mode_content);
        failAttemptControlHint = (TextView) view.findViewById(R.id.fail_attempt_control_hint);
        failAttemptControlSelectValue = (TextView) view.findViewById(R.id.fail_attempt_control_select_value);
        failAttemptButton = (ToggleButton) view.findViewById(R.id.fail_attempt_control_content);
        failAttemptButton.setOnCheckedChangeListener(this);
        failAttemptParamLayout = (LinearLayout) view.findViewById(R.id.fail_attempt_control_param_layout);
        failAttemptCountLayout = (RelativeLayout) view.findViewById(R.id.fail_attempt_control_count_layout);
        // Opens the number pad with tag 19 for the fail attempt count.
        failAttemptCountLayout.setOnClickListener(this);
        failAttemptCountHint = (TextView) view.findViewById(R.id.fail_attempt_control_count_hint);
        failAttemptCountContent = (TextView) view.findViewById(R.id.fail_attempt_control_count_content);
        ipcSerialSelectHint = (TextView) view.findViewById(R.id.ipc_serial_select_hint);
        ipcSerialSpinner = (NiceSpinner) view.findViewById(R.id.ipc_serial_select_content);
        printSerialSelectHint = (TextView) view.findViewById(R.id.print_serial_select_hint);
        printSerialSpinner = (NiceSpinner) view.findViewById(R.id.print_serial_select_content);
        electricSerialSelectHint = (TextView) view.findViewById(R.id.electric_serial_select_hint);
        electricSerialSpinner = (NiceSpinner) view.findViewById(R.id.electric_serial_select_content);
        shipModeHint = (TextView) view.findViewById(R.id.ship_mode_hint);
        shipModeSpinner = (NiceSpinner) view.findViewById(R.id.ship_mode_content);
        electricControlLayout = (RelativeLayout) view.findViewById(R.id.electric_control_layout);
        electricControlDivider = view.findViewById(R.id.electric_control_divider);
        monitorSerialSelectHint = (TextView) view.findViewById(R.id.monitor_serial_select_hint);
        monitorSerialSpinner = (NiceSpinner) view.findViewById(R.id.monitor_serial_select_content);
        saleModeHint = (TextView) view.findViewById(R.id.sale_mode_hint);
        saleModeSpinner = (NiceSpinner) view.findViewById(R.id.sale_mode_content);
        cashInsertDelayTimeLayout = (RelativeLayout) view.findViewById(R.id.cash_insert_delay_time_layout);
        // Opens the number pad with tag 20 for the cash insert delay.
        cashInsertDelayTimeLayout.setOnClickListener(this);
        cashInsertDelayTimeHint = (TextView) view.findViewById(R.id.cash_insert_delay_time_hint);
        cashInsertDelayTimeContent = (TextView) view.findViewById(R.id.cash_insert_delay_time_content);
        cashInsertDelayTimeUnit = (TextView) view.findViewById(R.id.cash_insert_delay_time_unit);
        relayLockSerialLayout = (RelativeLayout) view.findViewById(R.id.relay_lock_serial_select_layout);
        relayLockSerialSelectHint = (TextView) view.findViewById(R.id.relay_lock_serial_serial_select_hint);
        relayLockSerialSpinner = (NiceSpinner) view.findViewById(R.id.relay_lock_serial_select_content);
        relayLockSerialDivider = view.findViewById(R.id.relay_lock_serial_divider);
        correctChangeControlHint = (TextView) view.findViewById(R.id.correct_change_control_hint);
        correctChangeSelectValue = (TextView) view.findViewById(R.id.correct_change_control_select_value);
        correctChangeButton = (ToggleButton) view.findViewById(R.id.correct_change_control_content);
        correctChangeButton.setOnCheckedChangeListener(this);

        relayLockOpenTimeLayout = (RelativeLayout) view.findViewById(R.id.relay_lock_open_time_layout);
        // Relay open time uses tag 21 and the close delay row below uses tag 22; both rows are
        // hidden when relay lock control is off.
        relayLockOpenTimeLayout.setOnClickListener(this);
        relayLockOpenTimeHint = (TextView) view.findViewById(R.id.relay_lock_open_time_hint);
        relayLockOpenTimeContent = (TextView) view.findViewById(R.id.relay_lock_open_time_content);
        relayLockOpenTimeUnit = (TextView) view.findViewById(R.id.relay_lock_open_time_unit);
        relayLockOpenTimeDivider = view.findViewById(R.id.relay_lock_open_time_divider);
        relayLockCloseDelayTimeLayout = (RelativeLayout) view.findViewById(R.id.relay_lock_close_delay_time_layout);
        relayLockCloseDelayTimeLayout.setOnClickListener(this);
        relayLockCloseDelayTimeHint = (TextView) view.findViewById(R.id.relay_lock_close_delay_time_hint);
        relayLockCloseDelayTimeContent = (TextView) view.findViewById(R.id.relay_lock_close_delay_time_content);
        relayLockCloseDelayTimeUnit = (TextView) view.findViewById(R.id.relay_lock_close_delay_time_unit);
        relayLockCloseDelayTimeDivider = view.findViewById(R.id.relay_lock_close_delay_time_divider);
        // 年龄检验时间设置
        ageVerificationDelayTimeLayout = (RelativeLayout) view.findViewById(R.id.age_verification_delay_time_layout);
        // Opens the number pad with tag 24 for the age verification delay.
        ageVerificationDelayTimeLayout.setOnClickListener(this);
        ageVerificationDelayTimeHint = (TextView) view.findViewById(R.id.age_verification_delay_time_hint);
        ageVerificationDelayTimeContent = (TextView) view.findViewById(R.id.age_verification_delay_time_content);
        ageVerificationDelayTimeUnit = (TextView) view.findViewById(R.id.age_verification_delay_time_unit);
        // 页面跳转时间设置
        salePageShowTimeLayout = (RelativeLayout) view.findViewById(R.id.sale_page_show_time_layout);
        // The sale page row uses tag 25 and the ad page row below uses tag 26.
        salePageShowTimeLayout.setOnClickListener(this);
        salePageShowTimeHint = (TextView) view.findViewById(R.id.sale_page_show_time_hint);
        salePageShowTimeContent = (TextView) view.findViewById(R.id.sale_page_show_time_content);
        salePageShowTimeUnit = (TextView) view.findViewById(R.id.sale_page_show_time_unit);
        adPageShowTimeLayout = (RelativeLayout) view.findViewById(R.id.ad_page_show_time_layout);
        adPageShowTimeLayout.setOnClickListener(this);
        adPageShowTimeHint = (TextView) view.findViewById(R.id.ad_page_show_time_hint);
        adPageShowTimeContent = (TextView) view.findViewById(R.id.ad_page_show_time_content);
        adPageShowTimeUnit = (TextView) view.findViewById(R.id.ad_page_show_time_unit);
        // vendotek读卡器功能
        vendotekReaderFunctionHint = (TextView) view.findViewById(R.id.vendotek_reader_function_hint);
        vendotekReaderFunctionSelectValue = (TextView) view.findViewById(R.id.vendotek_reader_function_select_value);
        vendotekReaderButton = (ToggleButton) view.findViewById(R.id.vendotek_reader_function_content);
        vendotekReaderButton.setOnCheckedChangeListener(this);
        vendotekReaderDetailParamLayout = (LinearLayout) view.findViewById(R.id.vendotek_reader_detail_param_layout);
        vendotekReaderSerialHint = (TextView) view.findViewById(R.id.vendotek_reader_serial_select_hint);
        vendotekReaderSerialSpinner = (NiceSpinner) view.findViewById(R.id.vendotek_reader_serial_select_content);
        // 应用自动重启
        appRebootControlLayout = (RelativeLayout) view.findViewById(R.id.app_reboot_control_layout);
        appRebootControlHint = (TextView) view.findViewById(R.id.app_reboot_control_hint);
        appRebootControlSelectValue = (TextView) view.findViewById(R.id.app_reboot_control_select_value);
        appRebootControlButton = (ToggleButton) view.findViewById(R.id.app_reboot_control_content);
        appRebootControlButton.setOnCheckedChangeListener(this);
        // 应用自动重启时间
        appRebootTimeLayout = (RelativeLayout) view.findViewById(R.id.app_reboot_time_layout);
        // Opens a time picker rather than the number pad. The picked time arrives through
        // MSG_SHOW_APP_REBOOT_TIME.
        appRebootTimeLayout.setOnClickListener(this);
        appRebootTimeHint = (TextView) view.findViewById(R.id.app_reboot_time_hint);
        appRebootTimeContent = (TextView) view.findViewById(R.id.app_reboot_time_content);
    }

    private void initViewSize() {
        // Sizes every row from width and height so the page scales with the screen. Hint labels
        // take width/3 - 20 px, values fill the rest, text uses width/40 in scaled pixels, and
        // toggles are fractions of the height. At 1080 px wide, hints are 340 px and text is 27.
        LinearLayout.LayoutParams backImageParams = (LinearLayout.LayoutParams) backImage.getLayoutParams();
        // The back icon is a square of width/24, for example 45 px on a screen 1080 px wide.
        backImageParams.width = width / 24;
        backImageParams.height = width / 24;
        backImage.setLayoutParams(backImageParams);
        LinearLayout.LayoutParams backContentParams = (LinearLayout.LayoutParams) backContent.getLayoutParams();
        backContentParams.width = width / 8;
        // The back label is width/8 wide and height/40 tall: 135 by 48 px at 1080 by 1920.
        backContentParams.height = height / 40;
        backContent.setLayoutParams(backContentParams);
        // setTextSize with a float takes scaled pixels, so width/32f gives 33.75 on a screen 1080
        // px wide. The float divisor keeps the fraction.
        backContent.setTextSize(width / 32f);
        LinearLayout.LayoutParams backLayoutParams = (LinearLayout.LayoutParams) backLayout.getLayoutParams();
        backLayoutParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;
        backLayoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        backLayoutParams.setMargins(0, 0, 0, 15);
        backLayout.setLayoutParams(backLayoutParams);
        RelativeLayout.LayoutParams applyParams = (RelativeLayout.LayoutParams) apply.getLayoutParams();
        applyParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;
        applyParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        applyParams.setMargins(10, 10, 0, 10);
        apply.setLayoutParams(applyParams);
        // The margins and padding here are fixed pixels and do not scale with the screen, unlike
        // the text size.
        apply.setPadding(15, 10, 15, 10);
        apply.setTextSize(width / 40f);
        LinearLayout.LayoutParams paramScrollParams = (LinearLayout.LayoutParams) paramScroll.getLayoutParams();
        // Integer division runs first: 1080/6 is 180, times 5 is 900 px. For a width not divisible
        // by 6, the remainder is dropped before multiplying.
        paramScrollParams.width = width / 6 * 5;
        paramScrollParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        paramScroll.setLayoutParams(paramScrollParams);
        // 机器号配置
        RelativeLayout.LayoutParams machineHintParams = (RelativeLayout.LayoutParams) setMachineHint.getLayoutParams();
        // A fixed hint column keeps all rows aligned: 1080/3 - 20 is 340 px. The value beside it
        // fills the rest of the row.
        machineHintParams.width = width / 3 - 20;
        machineHintParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        setMachineHint.setLayoutParams(machineHintParams);
        setMachineHint.setTextSize(width / 40f);
        RelativeLayout.LayoutParams machineContentParams = (RelativeLayout.LayoutParams) setMachineContent.getLayoutParams();
        machineContentParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
        machineContentParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        setMachineContent.setLayoutParams(machineContentParams);
        setMachineContent.setTextSize(width / 40f);
        // 日志开关设置
        RelativeLayout.LayoutParams logHintParams = (RelativeLayout.LayoutParams) logControlHint.getLayoutParams();
        logHintParams.width = width / 3 - 20;
        logHintParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        logControlHint.setLayoutParams(logHintParams);
        logControlHint.setTextSize(width / 40f);
        RelativeLayout.LayoutParams logSelectParams = (RelativeLayout.LayoutParams) logControlSelectValue.getLayoutParams();
        logSelectParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;
        logSelectParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        logControlSelectValue.setLayoutParams(logSelectParams);
        logControlSelectValue.setTextSize(width / 40f);
        RelativeLayout.LayoutParams logButtonParams = (RelativeLayout.LayoutParams) logControlButton.getLayoutParams();
        // The toggle width keeps a 130:1856 ratio to the screen height, rounded half up. At height
        // 1920, 130*1920/1856 is 134.48, giving 134 px, and height/18 gives 106 px tall.
        logButtonParams.width = BigDecimal.valueOf(130).multiply(new BigDecimal(height))
                .divide(BigDecimal.valueOf(1856), 0, BigDecimal.ROUND_HALF_UP).intValue();
        logButtonParams.height = height / 18;
        logButtonParams.setMargins(10, 0, 10, 0);
        logControlButton.setLayoutParams(logButtonParams);
        // apk版本号
        RelativeLayout.LayoutParams androidVersionHintParams = (RelativeLayout.LayoutParams) androidVersionHint.getLayoutParams();
        androidVersionHintParams.width = width / 3 - 20;
        androidVersionHintParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        androidVersionHint.setLayoutParams(androidVersionHintParams);
        androidVersionHint.setTextSize(width / 40f);
        RelativeLayout.LayoutParams androidVersionContentParams = (RelativeLayout.LayoutParams) androidVersionContent.getLayoutParams();
        androidVersionContentParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
        androidVersionContentParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        androidVersionContent.setLayoutParams(androidVersionContentParams);
        androidVersionContent.setTextSize(width / 40f);
        // 语言设置
        RelativeLayout.LayoutParams languageHintParams = (RelativeLayout.LayoutParams) languageHint.getLayoutParams();
        languageHintParams.width = width / 3 - 20;
        languageHintParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        languageHint.setLayoutParams(languageHintParams);
        languageHint.setTextSize(width / 40f);
        // Spinner rows get 15 px of top and bottom padding on the hint. The other rows take their
        // height from their content or from the toggle's height/18.
        languageHint.setPadding(0, 15, 0, 15);
        RelativeLayout.LayoutParams languageContentParams = (RelativeLayout.LayoutParams) languageSpinner.getLayoutParams();
        languageContentParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
        languageContentParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        languageSpinner.setLayoutParams(languageContentParams);
        languageSpinner.setTextSize(width / 40f);
        // 购物车商品数量设置
        RelativeLayout.LayoutParams cartNumberHintParams = (RelativeLayout.LayoutParams) cartNumberHint.getLayoutParams();
        cartNumberHintParams.width = width / 3 - 20;
        cartNumberHintParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        cartNumberHint.setLayoutParams(cartNumberHintParams);
        cartNumberHint.setTextSize(width / 40f);
        RelativeLayout.LayoutParams cartNumberContentParams = (RelativeLayout.LayoutParams) cartNumberContent.getLayoutParams();
        cartNumberContentParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
        cartNumberContentParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        cartNumberContent.setLayoutParams(cartNumberContentParams);
        cartNumberContent.setTextSize(width / 40f);
        // 免费销售控制
        RelativeLayout.LayoutParams freeHintParams = (RelativeLayout.LayoutParams) freeSaleHint.getLayoutParams();
        freeHintParams.width = width / 3 - 20;
        freeHintParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        freeSaleHint.setLayoutParams(freeHintParams);
        freeSaleHint.setTextSize(width / 40f);
        RelativeLayout.LayoutParams freeSelectParams = (RelativeLayout.LayoutParams) freeSaleSelectValue.getLayoutParams();
        freeSelectParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;
        freeSelectParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        freeSaleSelectValue.setLayoutParams(freeSelectParams);
        freeSaleSelectValue.setTextSize(width / 40f);
        RelativeLayout.LayoutParams freeButtonParams = (RelativeLayout.LayoutParams) freeSaleButton.getLayoutParams();
        freeButtonParams.width = BigDecimal.valueOf(130).multiply(new BigDecimal(height))
                .divide(BigDecimal.valueOf(1856), 0, BigDecimal.ROUND_HALF_UP).intValue();
        freeButtonParams.height = height / 18;
        freeButtonParams.setMargins(10, 0, 10, 0);
        freeSaleButton.setLayoutParams(freeButtonParams);
        // 货道库存功能控制
        RelativeLayout.LayoutParams goodsStorageHintParams = (RelativeLayout.LayoutParams) goodsStorageHint.getLayoutParams();
        goodsStorageHintParams.width = width / 3 - 20;
        goodsStorageHintParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        goodsStorageHint.setLayoutParams(goodsStorageHintParams);
        goodsStorageHint.setTextSize(width / 40f);
        RelativeLayout.LayoutParams goodsStorageSelectParams = (RelativeLayout.LayoutParams) goodsStorageSelectValue.getLayoutParams();
        goodsStorageSelectParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;
        goodsStorageSelectParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        goodsStorageSelectValue.setLayoutParams(goodsStorageSelectParams);
        goodsStorageSelectValue.setTextSize(width / 40f);
        RelativeLayout.LayoutParams goodsStorageButtonParams = (RelativeLayout.LayoutParams) goodsStorageButton.getLayoutParams();
        goodsStorageButtonParams.width = BigDecimal.valueOf(130).multiply(new BigDecimal(height))
                .divide(BigDecimal.valueOf(1856), 0, BigDecimal.ROUND_HALF_UP).intValue();
        goodsStorageButtonParams.height = height / 18;
        goodsStorageButtonParams.setMargins(10, 0, 10, 0);
        goodsStorageButton.setLayoutParams(goodsStorageButtonParams);
        // 读卡器工作模式
        RelativeLayout.LayoutParams cardReaderWorkModeHintParams = (RelativeLayout.LayoutParams) cardReaderWorkModeHint.getLayoutParams();
        cardReaderWorkModeHintParams.width = width / 3 - 20;
        cardReaderWorkModeHintParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        cardReaderWorkModeHint.setLayoutParams(cardReaderWorkModeHintParams);
        cardReaderWorkModeHint.setTextSize(width / 40f);
        cardReaderWorkModeHint.setPadding(0, 15, 0, 15);
        RelativeLayout.LayoutParams cardReaderWorkModeContentParams = (RelativeLayout.LayoutParams) cardReaderWorkModeContent.getLayoutParams();
        cardReaderWorkModeContentParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
        cardReaderWorkModeContentParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        cardReaderWorkModeContent.setLayoutParams(cardReaderWorkModeContentParams);
        cardReaderWorkModeContent.setTextSize(width / 40f);
        // 顶部广告控制
        RelativeLayout.LayoutParams topAdHintParams = (RelativeLayout.LayoutParams) topAdHint.getLayoutParams();
        topAdHintParams.width = width / 3 - 20;
        topAdHintParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        topAdHint.setLayoutParams(topAdHintParams);
        topAdHint.setTextSize(width / 40f);
        RelativeLayout.LayoutParams topAdSelectParams = (RelativeLayout.LayoutParams) topAdSelectValue.getLayoutParams();
        topAdSelectParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;
        topAdSelectParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        topAdSelectValue.setLayoutParams(topAdSelectParams);
        topAdSelectValue.setTextSize(width / 40f);
        RelativeLayout.LayoutParams topAdButtonParams = (RelativeLayout.LayoutParams) topAdButton.getLayoutParams();
        // Same ratio as the other toggles. new BigDecimal(int) and BigDecimal.valueOf give the
        // same exact value here, so the results match.
        topAdButtonParams.width = new BigDecimal(130).multiply(new BigDecimal(height))
                .divide(new BigDecimal(1856), 0, BigDecimal.ROUND_HALF_UP).intValue();
        topAdButtonParams.height = height / 18;
        topAdButtonParams.setMargins(10, 0, 10, 0);
        topAdButton.setLayoutParams(topAdButtonParams);
        // 底部广告控制
        RelativeLayout.LayoutParams bottomAdHintParams = (RelativeLayout.LayoutParams) bottomAdHint.getLayoutParams();
        bottomAdHintParams.width = width / 3 - 20;
        bottomAdHintParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        bottomAdHint.setLayoutParams(bottomAdHintParams);
        bottomAdHint.setTextSize(width / 40f);
        RelativeLayout.LayoutParams bottomAdSelectParams = (RelativeLayout.LayoutParams) bottomAdSelectValue.getLayoutParams();
        bottomAdSelectParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;
        bottomAdSelectParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        bottomAdSelectValue.setLayoutParams(bottomAdSelectParams);
        bottomAdSelectValue.setTextSize(width / 40f);
        RelativeLayout.LayoutParams bottomAdButtonParams = (RelativeLayout.LayoutParams) bottomAdButton.getLayoutParams();
        bottomAdButtonParams.width = BigDecimal.valueOf(130).multiply(new BigDecimal(height))
                .divide(BigDecimal.valueOf(1856), 0, BigDecimal.ROUND_HALF_UP).intValue();
        bottomAdButtonParams.height = height / 18;
        bottomAdButtonParams.setMargins(10, 0, 10, 0);
        bottomAdButton.setLayoutParams(bottomAdButtonParams);
        // 屏保广告控制
        RelativeLayout.LayoutParams screenSaverAdHintParams = (RelativeLayout.LayoutParams) screenSaverAdHint.getLayoutParams();
        screenSaverAdHintParams.width = width / 3 - 20;
        screenSaverAdHintParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        screenSaverAdHint.setLayoutParams(screenSaverAdHintParams);
        screenSaverAdHint.setTextSize(width / 40f);
        RelativeLayout.LayoutParams screenSaverAdSelectParams = (RelativeLayout.LayoutParams) screenSaverAdSelectValue.getLayoutParams();
        screenSaverAdSelectParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;
        screenSaverAdSelectParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        screenSaverAdSelectValue.setLayoutParams(screenSaverAdSelectParams);
        screenSaverAdSelectValue.setTextSize(width / 40f);
        RelativeLayout.LayoutParams screenSaverAdButtonParams = (RelativeLayout.LayoutParams) screenSaverAdButton.getLayoutParams();
        screenSaverAdButtonParams.width = BigDecimal.valueOf(130).multiply(new BigDecimal(height))
                .divide(BigDecimal.valueOf(1856), 0, BigDecimal.ROUND_HALF_UP).intValue();
        screenSaverAdButtonParams.height = height / 18;
        screenSaverAdButtonParams.setMargins(10, 0, 10, 0);
        screenSaverAdButton.setLayoutParams(screenSaverAdButtonParams);
        // apk更新
        RelativeLayout.LayoutParams upgradeApkParams = (RelativeLayout.LayoutParams) upgradeApk.getLayoutParams();
        upgradeApkParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
        upgradeApkParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        upgradeApk.setLayoutParams(upgradeApkParams);
        upgradeApk.setTextSize(width / 40f);
        // 电量仪控制
        RelativeLayout.LayoutParams electricHintParams = (RelativeLayout.LayoutParams) electricControlHint.getLayoutParams();
        electricHintParams.width = width / 3 - 20;
        electricHintParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        electricControlHint.setLayoutParams(electricHintParams);
        electricControlHint.setTextSize(width / 40f);
        RelativeLayout.LayoutParams electricSelectParams = (RelativeLayout.LayoutParams) electricSelectValue.getLayoutParams();
        electricSelectParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;
        electricSelectParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        electricSelectValue.setLayoutParams(electricSelectParams);
        electricSelectValue.setTextSize(width / 40f);
        RelativeLayout.LayoutParams electricButtonParams = (RelativeLayout.LayoutParams) electricButton.getLayoutParams();
        electricButtonParams.width = BigDecimal.valueOf(130).multiply(new BigDecimal(height))
                .divide(BigDecimal.valueOf(1856), 0, BigDecimal.ROUND_HALF_UP).intValue();
        electricButtonParams.height = height / 18;
        electricButtonParams.setMargins(10, 0, 10, 0);
        electricButton.setLayoutParams(electricButtonParams);
        LinearLayout.LayoutParams electricParamParams = (LinearLayout.LayoutParams) electricParamLayout.getLayoutParams();
        // Detail panels use width*35/48, multiplying first to keep precision: 1080*35/48 is 787
        // after truncation. The language list and its adapter rows use the same width.
        electricParamParams.width = width * 35 / 48;
        electricParamParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        electricParamLayout.setLayoutParams(electricParamParams);
        RelativeLayout.LayoutParams electricAddressHintParams = (RelativeLayout.LayoutParams) electricAddressHint.getLayoutParams();
        electricAddressHintParams.width = width / 3 - 20;
        electricAddressHintParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        electricAddressHint.setLayoutParams(electricAddressHintParams);
        electricAddressHint.setTextSize(width / 40f);
        RelativeLayout.LayoutParams electricAddressContentParams = (RelativeLayout.LayoutParams) electricAddressContent.getLayoutParams();
        electricAddressContentParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
        electricAddressContentParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        electricAddressContent.setLayoutParams(electricAddressContentParams);
        electricAddressContent.setTextSize(width / 40f);
        RelativeLayout.LayoutParams electricValueHintParams = (RelativeLayout.LayoutParams) electricValueHint.getLayoutParams();
        electricValueHintParams.width = width / 3 - 20;
        electricValueHintParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        electricValueHint.setLayoutParams(electricValueHintParams);
        electricValueHint.setTextSize(width / 40f);
        RelativeLayout.LayoutParams electricValueContentParams = (RelativeLayout.LayoutParams) electricValueContent.getLayoutParams();
        electricValueContentParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
        electricValueContentParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        electricValueContent.setLayoutParams(electricValueContentParams);
        electricValueContent.setTextSize(width / 40f);
        // 支付延时阻塞时间设置
        RelativeLayout.LayoutParams payDelayHintParams = (RelativeLayout.LayoutParams) payDelayTimeHint.getLayoutParams();
        payDelayHintParams.width = width / 3 - 20;
        payDelayHintParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        payDelayTimeHint.setLayoutParams(payDelayHintParams);
        payDelayTimeHint.setTextSize(width / 40f);
        RelativeLayout.LayoutParams payDelayContentParams = (RelativeLayout.LayoutParams) payDelayTimeContent.getLayoutParams();
        payDelayContentParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
        payDelayContentParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        payDelayTimeContent.setLayoutParams(payDelayContentParams);
        payDelayTimeContent.setTextSize(width / 40f);
        RelativeLayout.LayoutParams netReconnectHintParams = (RelativeLayout.LayoutParams) netReconnectHint.getLayoutParams();
        netReconnectHintParams.width = width / 3 - 20;
        netReconnectHintParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        netReconnectHint.setLayoutParams(netReconnectHintParams);
        netReconnectHint.setTextSize(width / 40f);
        RelativeLayout.LayoutParams netReconnectSelectParams = (RelativeLayout.LayoutParams) netReconnectSelectValue.getLayoutParams();
        netReconnectSelectParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;
        netReconnectSelectParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        netReconnectSelectValue.setLayoutParams(netReconnectSelectParams);
        netReconnectSelectValue.setTextSize(width / 40f);
        RelativeLayout.LayoutParams netReconnectParams = (RelativeLayout.LayoutParams) netReconnectButton.getLayoutParams();
        netReconnectParams.width = BigDecimal.valueOf(130).multiply(new BigDecimal(height))
                .divide(BigDecimal.valueOf(1856), 0, BigDecimal.ROUND_HALF_UP).intValue();
        netReconnectParams.height = height / 18;
        netReconnectParams.setMargins(10, 0, 10, 0);
        netReconnectButton.setLayoutParams(netReconnectParams);
        RelativeLayout.LayoutParams payDelayUnitParams = (RelativeLayout.LayoutParams) payDelayTimeUnit.getLayoutParams();
        payDelayUnitParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;
        payDelayUnitParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        payDelayTimeUnit.setLayoutParams(payDelayUnitParams);
        payDelayTimeUnit.setTextSize(width / 40f);
        // 服务热线
        RelativeLayout.LayoutParams hotLineHintParams = (RelativeLayout.LayoutParams) hotLineHint.getLayoutParams();
        hotLineHintParams.width = width / 3 - 20;
        hotLineHintParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        hotLineHint.setLayoutParams(hotLineHintParams);
        hotLineHint.setTextSize(width / 40f);
        RelativeLayout.LayoutParams hotLineContentParams = (RelativeLayout.LayoutParams) hotLineContent.getLayoutParams();
        hotLineContentParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
        hotLineContentParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        hotLineContent.setLayoutParams(hotLineContentParams);
        hotLineContent.setTextSize(width / 40f);
        // 消费者语言控制
        RelativeLayout.LayoutParams consumerControlHintParams = (RelativeLayout.LayoutParams) consumerLanguageControlHint.getLayoutParams();
        consumerControlHintParams.width = width / 3 - 20;
        consumerControlHintParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        consumerLanguageControlHint.setLayoutParams(consumerControlHintParams);
        consumerLanguageControlHint.setTextSize(width / 40f);
        RelativeLayout.LayoutParams consumerControlSelectParams = (RelativeLayout.LayoutParams) consumerLanguageControlSelectValue.getLayoutParams();
        consumerControlSelectParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;
        consumerControlSelectParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        consumerLanguageControlSelectValue.setLayoutParams(consumerControlSelectParams);
        consumerLanguageControlSelectValue.setTextSize(width / 40f);
        RelativeLayout.LayoutParams consumerControlButtonParams = (RelativeLayout.LayoutParams) consumerLanguageControlButton.getLayoutParams();
        consumerControlButtonParams.width = BigDecimal.valueOf(130).multiply(new BigDecimal(height))
                .divide(BigDecimal.valueOf(1856), 0, BigDecimal.ROUND_HALF_UP).intValue();
        consumerControlButtonParams.height = height / 18;
        consumerControlButtonParams.setMargins(10, 0, 10, 0);
        consumerLanguageControlButton.setLayoutParams(consumerControlButtonParams);
        LinearLayout.LayoutParams languageViewParams = (LinearLayout.LayoutParams) consumerLanguageSelectView.getLayoutParams();
        // Matches the width passed to LanguageSortAdapter in showLanguageSortView, so the rows
        // fill the list.
        languageViewParams.width = width * 35 / 48;
        languageViewParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        consumerLanguageSelectView.setLayoutParams(languageViewParams);
        // 小票打印控制
        RelativeLayout.LayoutParams ticketHintParams = (RelativeLayout.LayoutParams) ticketControlHint.getLayoutParams();
        ticketHintParams.width = width / 3 - 20;
        ticketHintParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        ticketControlHint.setLayoutParams(ticketHintParams);
        ticketControlHint.setTextSize(width / 40f);
        RelativeLayout.LayoutParams ticketSelectParams = (RelativeLayout.LayoutParams) ticketSelectValue.getLayoutParams();
        ticketSelectParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;
        ticketSelectParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        ticketSelectValue.setLayoutParams(ticketSelectParams);
        ticketSelectValue.setTextSize(width / 40f);
        RelativeLayout.LayoutParams ticketButtonParams = (RelativeLayout.LayoutParams) ticketButton.getLayoutParams();
        ticketButtonParams.width = BigDecimal.valueOf(130).multiply(new BigDecimal(height))
                .divide(BigDecimal.valueOf(1856), 0, BigDecimal.ROUND_HALF_UP).intValue();
        ticketButtonParams.height = height / 18;
        ticketButtonParams.setMargins(10, 0, 10, 0);
        ticketButton.setLayoutParams(ticketButtonParams);
        LinearLayout.LayoutParams ticketParamParams = (LinearLayout.LayoutParams) ticketParamLayout.getLayoutParams();
        // The ticket fields panel uses the same 35/48 width as the other detail panels. It is
        // visible only while printing is on.
        ticketParamParams.width = width * 35 / 48;
        ticketParamParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        ticketParamLayout.setLayoutParams(ticketParamParams);
        RelativeLayout.LayoutParams ticketBusinessHintParams = (RelativeLayout.LayoutParams) ticketBusinessHint.getLayoutParams();
        ticketBusinessHintParams.width = width / 3 - 20;
        ticketBusinessHintParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        ticketBusinessHint.setLayoutParams(ticketBusinessHintParams);
        ticketBusinessHint.setTextSize(width / 40f);
        RelativeLayout.LayoutParams ticketBusinessContentParams = (RelativeLayout.LayoutParams) ticketBusinessContent.getLayoutParams();
        ticketBusinessContentParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
        ticketBusinessContentParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        ticketBusinessContent.setLayoutParams(ticketBusinessContentParams);
        ticketBusinessContent.setTextSize(width / 40f);
        RelativeLayout.LayoutParams ticketBusinessAbnHintParams = (RelativeLayout.LayoutParams) ticketBusinessAbnHint.getLayoutParams();
        ticketBusinessAbnHintParams.width = width / 3 - 20;
        ticketBusinessAbnHintParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        ticketBusinessAbnHint.setLayoutParams(ticketBusinessAbnHintParams);
        ticketBusinessAbnHint.setTextSize(width / 40f);
        RelativeLayout.LayoutParams ticketBusinessAbnContentParams = (RelativeLayout.LayoutParams) ticketBusinessAbnContent.getLayoutParams();
        ticketBusinessAbnContentParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
        ticketBusinessAbnContentParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        ticketBusinessAbnContent.setLayoutParams(ticketBusinessAbnContentParams);
        ticketBusinessAbnContent.setTextSize(width / 40f);
        RelativeLayout.LayoutParams ticketLocationSiteHintParams = (RelativeLayout.LayoutParams) ticketLocationSiteHint.getLayoutParams();
        ticketLocationSiteHintParams.width = width / 3 - 20;
        ticketLocationSiteHintParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        ticketLocationSiteHint.setLayoutParams(ticketLocationSiteHintParams);
        ticketLocationSiteHint.setTextSize(width / 40f);
        RelativeLayout.LayoutParams ticketLocationSiteContentParams = (RelativeLayout.LayoutParams) ticketLocationSiteContent.getLayoutParams();
        ticketLocationSiteContentParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
        ticketLocationSiteContentParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        ticketLocationSiteContent.setLayoutParams(ticketLocationSiteContentParams);
        ticketLocationSiteContent.setTextSize(width / 40f);
        RelativeLayout.LayoutParams ticketMultipleOutletCodeHintParams = (RelativeLayout.LayoutParams) ticketMultipleOutletCodeHint.getLayoutParams();
        ticketMultipleOutletCodeHintParams.width = width / 3 - 20;
        ticketMultipleOutletCodeHintParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        ticketMultipleOutletCodeHint.setLayoutParams(ticketMultipleOutletCodeHintParams);
        ticketMultipleOutletCodeHint.setTextSize(width / 40f);
        RelativeLayout.LayoutParams ticketMultipleOutletCodeContentParams = (RelativeLayout.LayoutParams) ticketMultipleOutletCodeContent.getLayoutParams();
        ticketMultipleOutletCodeContentParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
        ticketMultipleOutletCodeContentParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        ticketMultipleOutletCodeContent.setLayoutParams(ticketMultipleOutletCodeContentParams);
        ticketMultipleOutletCodeContent.setTextSize(width / 40f);
        RelativeLayout.LayoutParams ticketOutletsReceiptNumberHintParams = (RelativeLayout.LayoutParams) ticketReceiptNumberHint.getLayoutParams();
        ticketOutletsReceiptNumberHintParams.width = width / 3 - 20;
        ticketOutletsReceiptNumberHintParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        ticketReceiptNumberHint.setLayoutParams(ticketOutletsReceiptNumberHintParams);
        ticketReceiptNumberHint.setTextSize(width / 40f);
        RelativeLayout.LayoutParams ticketOutletsReceiptNumberContentParams = (RelativeLayout.LayoutParams) ticketReceiptNumberContent.getLayoutParams();
        ticketOutletsReceiptNumberContentParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
        ticketOutletsReceiptNumberContentParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        ticketReceiptNumberContent.setLayoutParams(ticketOutletsReceiptNumberContentParams);
        ticketReceiptNumberContent.setTextSize(width / 40f);
        RelativeLayout.LayoutParams payModeHintParams = (RelativeLayout.LayoutParams) payModeHint.getLayoutParams();
        payModeHintParams.width = width / 3 - 20;
        payModeHintParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        payModeHint.setLayoutParams(payModeHintParams);
        payModeHint.setTextSize(width / 40f);
        payModeHint.setPadding(0, 15, 0, 15);
        RelativeLayout.LayoutParams payModeContentParams = (RelativeLayout.LayoutParams) payModeSpinner.getLayoutParams();
        payModeContentParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
        payModeContentParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        payModeSpinner.setLayoutParams(payModeContentParams);
        payModeSpinner.setTextSize(width / 40f);
        // 密码尝试失败控制
        RelativeLayout.LayoutParams failControlHintParams = (RelativeLayout.LayoutParams) failAttemptControlHint.getLayoutParams();
        failControlHintParams.width = width / 3 - 20;
        failControlHintParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        failAttemptControlHint.setLayoutParams(failControlHintParams);
        failAttemptControlHint.setTextSize(width / 40f);
        RelativeLayout.LayoutParams failControlSelectParams = (RelativeLayout.LayoutParams) failAttemptControlSelectValue.getLayoutParams();
        failControlSelectParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;
        failControlSelectParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        failAttemptControlSelectValue.setLayoutParams(failControlSelectParams);
        failAttemptControlSelectValue.setTextSize(width / 40f);
        RelativeLayout.LayoutParams failControlButtonParams = (RelativeLayout.LayoutParams) failAttemptButton.getLayoutParams();
        failControlButtonParams.width = BigDecimal.valueOf(130).multiply(new BigDecimal(height))
                .divide(BigDecimal.valueOf(1856), 0, BigDecimal.ROUND_HALF_UP).intValue();
        failControlButtonParams.height = height / 18;
        failControlButtonParams.setMargins(10, 0, 10, 0);
        failAttemptButton.setLayoutParams(failControlButtonParams);
        LinearLayout.LayoutParams failParamParams = (LinearLayout.LayoutParams) failAttemptParamLayout.getLayoutParams();
        // The fail attempt panel holds only the count row. It is visible while failAttemptButton
        // is checked.
        failParamParams.width = width * 35 / 48;
        failParamParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        failAttemptParamLayout.setLayoutParams(failParamParams);
        RelativeLayout.LayoutParams failCountParams = (RelativeLayout.LayoutParams) failAttemptCountHint.getLayoutParams();
        failCountParams.width = width / 3 - 20;
        failCountParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        failAttemptCountHint.setLayoutParams(failCountParams);
        failAttemptCountHint.setTextSize(width / 40f);
        RelativeLayout.LayoutParams failCountContentParams = (RelativeLayout.LayoutParams) failAttemptCountContent.getLayoutParams();
        failCountContentParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
        failCountContentParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        failAttemptCountContent.setLayoutParams(failCountContentParams);
        failAttemptCountContent.setTextSize(width / 40f);
        RelativeLayout.LayoutParams ipcSerialHintParams = (RelativeLayout.LayoutParams) ipcSerialSelectHint.getLayoutParams();
        ipcSerialHintParams.width = width / 3 - 20;
        ipcSerialHintParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        ipcSerialSelectHint.setLayoutParams(ipcSerialHintParams);
        ipcSerialSelectHint.setTextSize(width / 40f);
        // Each serial hint gets the same 15 px vertical padding as the other spinner rows, so
        // their heights match.
        ipcSerialSelectHint.setPadding(0, 15, 0, 15);
        RelativeLayout.LayoutParams ipcSerialSpinnerParams = (RelativeLayout.LayoutParams) ipcSerialSpinner.getLayoutParams();
        ipcSerialSpinnerParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
        ipcSerialSpinnerParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        ipcSerialSpinner.setLayoutParams(ipcSerialSpinnerParams);
        ipcSerialSpinner.setTextSize(width / 40f);
        RelativeLayout.LayoutParams printSerialHintParams = (RelativeLayout.LayoutParams) printSerialSelectHint.getLayoutParams();
        printSerialHintParams.width = width / 3 - 20;
        printSerialHintParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        printSerialSelectHint.setLayoutParams(printSerialHintParams);
        printSerialSelectHint.setTextSize(width / 40f);
        printSerialSelectHint.setPadding(0, 15, 0, 15);
        RelativeLayout.LayoutParams printSerialSpinnerParams = (RelativeLayout.LayoutParams) printSerialSpinner.getLayoutParams();
        printSerialSpinnerParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
        printSerialSpinnerParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        printSerialSpinner.setLayoutParams(printSerialSpinnerParams);
        printSerialSpinner.setTextSize(width / 40f);
        RelativeLayout.LayoutParams electricSerialHintParams = (RelativeLayout.LayoutParams) electricSerialSelectHint.getLayoutParams();
        electricSerialHintParams.width = width / 3 - 20;
        electricSerialHintParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        electricSerialSelectHint.setLayoutParams(electricSerialHintParams);
        electricSerialSelectHint.setTextSize(width / 40f);
        electricSerialSelectHint.setPadding(0, 15, 0, 15);
        RelativeLayout.LayoutParams electricSerialSpinnerParams = (RelativeLayout.LayoutParams) electricSerialSpinner.getLayoutParams();
        electricSerialSpinnerParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
        electricSerialSpinnerParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        electricSerialSpinner.setLayoutParams(electricSerialSpinnerParams);
        electricSerialSpinner.setTextSize(width / 40f);
        RelativeLayout.LayoutParams shipModeHintParams = (RelativeLayout.LayoutParams) shipModeHint.getLayoutParams();
        shipModeHintParams.width = width / 3 - 20;
        shipModeHintParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        shipModeHint.setLayoutParams(shipModeHintParams);
        shipModeHint.setTextSize(width / 40f);
        shipModeHint.setPadding(0, 15, 0, 15);
        RelativeLayout.LayoutParams shipModeSpinnerParams = (RelativeLayout.LayoutParams) shipModeSpinner.getLayoutParams();
        shipModeSpinnerParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
        shipModeSpinnerParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        shipModeSpinner.setLayoutParams(shipModeSpinnerParams);
        shipModeSpinner.setTextSize(width / 40f);
        RelativeLayout.LayoutParams monitorSerialHintParams = (RelativeLayout.LayoutParams) monitorSerialSelectHint.getLayoutParams();
        monitorSerialHintParams.width = width / 3 - 20;
        monitorSerialHintParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        monitorSerialSelectHint.setLayoutParams(monitorSerialHintParams);
        monitorSerialSelectHint.setTextSize(width / 40f);
        monitorSerialSelectHint.setPadding(0, 15, 0, 15);
        RelativeLayout.LayoutParams monitorSerialSpinnerParams = (RelativeLayout.LayoutParams) monitorSerialSpinner.getLayoutParams();
        monitorSerialSpinnerParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
        monitorSerialSpinnerParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        monitorSerialSpinner.setLayoutParams(monitorSerialSpinnerParams);
        monitorSerialSpinner.setTextSize(width / 40f);
        RelativeLayout.LayoutParams saleModeHintParams = (RelativeLayout.LayoutParams) saleModeHint.getLayoutParams();
        saleModeHintParams.width = width / 3 - 20;
        saleModeHintParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        saleModeHint.setLayoutParams(saleModeHintParams);
        saleModeHint.setTextSize(width / 40f);
        saleModeHint.setPadding(0, 15, 0, 15);
        RelativeLayout.LayoutParams saleModeSpinnerParams = (RelativeLayout.LayoutParams) saleModeSpinner.getLayoutParams();
        saleModeSpinnerParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
        saleModeSpinnerParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        saleModeSpinner.setLayoutParams(saleModeSpinnerParams);
        saleModeSpinner.setTextSize(width / 40f);
        RelativeLayout.LayoutParams cashInsertTimeHintParams = (RelativeLayout.LayoutParams) cashInsertDelayTimeHint.getLayoutParams();
        cashInsertTimeHintParams.width = width / 3 - 20;
        cashInsertTimeHintParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        cashInsertDelayTimeHint.setLayoutParams(cashInsertTimeHintParams);
        cashInsertDelayTimeHint.setTextSize(width / 40f);
        RelativeLayout.LayoutParams cashInsertTimeContentParams = (RelativeLayout.LayoutParams) cashInsertDelayTimeContent.getLayoutParams();
        cashInsertTimeContentParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
        cashInsertTimeContentParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        cashInsertDelayTimeContent.setLayoutParams(cashInsertTimeContentParams);
        cashInsertDelayTimeContent.setTextSize(width / 40f);
        RelativeLayout.LayoutParams cashInsertTimeUnitParams = (RelativeLayout.LayoutParams) cashInsertDelayTimeUnit.getLayoutParams();
        cashInsertTimeUnitParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;
        cashInsertTimeUnitParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        cashInsertDelayTimeUnit.setLayoutParams(cashInsertTimeUnitParams);
        cashInsertDelayTimeUnit.setTextSize(width / 40f);
        RelativeLayout.LayoutParams relayLockSerialHintParams = (RelativeLayout.LayoutParams) relayLockSerialSelectHint.getLayoutParams();
        relayLockSerialHintParams.width = width / 3 - 20;
        relayLockSerialHintParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        relayLockSerialSelectHint.setLayoutParams(relayLockSerialHintParams);
        relayLockSerialSelectHint.setTextSize(width / 40f);
        relayLockSerialSelectHint.setPadding(0, 15, 0, 15);
        RelativeLayout.LayoutParams relayLockSerialSpinnerParams = (RelativeLayout.LayoutParams) relayLockSerialSpinner.getLayoutParams();
        relayLockSerialSpinnerParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
        relayLockSerialSpinnerParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        relayLockSerialSpinner.setLayoutParams(relayLockSerialSpinnerParams);
        relayLockSerialSpinner.setTextSize(width / 40f);
        RelativeLayout.LayoutParams correctChangeHintParams = (RelativeLayout.LayoutParams) correctChangeControlHint.getLayoutParams();
        correctChangeHintParams.width = width / 3 - 20;
        correctChangeHintParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        correctChangeControlHint.setLayoutParams(correctChangeHintParams);
        correctChangeControlHint.setTextSize(width / 40f);
        RelativeLayout.LayoutParams correctChangeSelectParams = (RelativeLayout.LayoutParams) correctChangeSelectValue.getLayoutParams();
        correctChangeSelectParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;
        correctChangeSelectParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        correctChangeSelectValue.setLayoutParams(correctChangeSelectParams);
        correctChangeSelectValue.setTextSize(width / 40f);
        RelativeLayout.LayoutParams correctChangeButtonParams = (RelativeLayout.LayoutParams) correctChangeButton.getLayoutParams();
        correctChangeButtonParams.width = BigDecimal.valueOf(130).multiply(new BigDecimal(height))
                .divide(BigDecimal.valueOf(1856), 0, BigDecimal.ROUND_HALF_UP).intValue();
        correctChangeButtonParams.height = height / 18;
        correctChangeButtonParams.setMargins(10, 0, 10, 0);
        correctChangeButton.setLayoutParams(correctChangeButtonParams);
        RelativeLayout.LayoutParams relayLockOpenTimeHintParams = (RelativeLayout.LayoutParams) relayLockOpenTimeHint.getLayoutParams();
        relayLockOpenTimeHintParams.width = width / 3 - 20;
        relayLockOpenTimeHintParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        relayLockOpenTimeHint.setLayoutParams(relayLockOpenTimeHintParams);
        relayLockOpenTimeHint.setTextSize(width / 40f);
        RelativeLayout.LayoutParams relayLockOpenTimeContentParams = (RelativeLayout.LayoutParams) relayLockOpenTimeContent.getLayoutParams();
        relayLockOpenTimeContentParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
        relayLockOpenTimeContentParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        relayLockOpenTimeContent.setLayoutParams(relayLockOpenTimeContentParams);
        relayLockOpenTimeContent.setTextSize(width / 40f);
        RelativeLayout.LayoutParams relayLockOpenTimeUnitParams = (RelativeLayout.LayoutParams) relayLockOpenTimeUnit.getLayoutParams();
        relayLockOpenTimeUnitParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;
        relayLockOpenTimeUnitParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        relayLockOpenTimeUnit.setLayoutParams(relayLockOpenTimeUnitParams);
        relayLockOpenTimeUnit.setTextSize(width / 40f);

        // The close delay row is sized like the open time row above it. The two appear and
        // disappear together.
        RelativeLayout.LayoutParams relayLockCloseDelayTimeHintParams = (RelativeLayout.LayoutParams) relayLockCloseDelayTimeHint.getLayoutParams();
        relayLockCloseDelayTimeHintParams.width = width / 3 - 20;
        relayLockCloseDelayTimeHintParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        relayLockCloseDelayTimeHint.setLayoutParams(relayLockCloseDelayTimeHintParams);
        relayLockCloseDelayTimeHint.setTextSize(width / 40f);
        RelativeLayout.LayoutParams relayLockCloseDelayTimeContentParams = (RelativeLayout.LayoutParams) relayLockCloseDelayTimeContent.getLayoutParams();
        relayLockCloseDelayTimeContentParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
        relayLockCloseDelayTimeContentParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        relayLockCloseDelayTimeContent.setLayoutParams(relayLockCloseDelayTimeContentParams);
        relayLockCloseDelayTimeContent.setTextSize(width / 40f);
        RelativeLayout.LayoutParams relayLockCloseDelayTimeUnitParams = (RelativeLayout.LayoutParams) relayLockCloseDelayTimeUnit.getLayoutParams();
        relayLockCloseDelayTimeUnitParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;
        relayLockCloseDelayTimeUnitParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        relayLockCloseDelayTimeUnit.setLayoutParams(relayLockCloseDelayTimeUnitParams);
        relayLockCloseDelayTimeUnit.setTextSize(width / 40f);
        // 年龄验证时间控制
        RelativeLayout.LayoutParams ageVerificationDelayTimeHintParams = (RelativeLayout.LayoutParams) ageVerificationDelayTimeHint.getLayoutParams();
        ageVerificationDelayTimeHintParams.width = width / 3 - 20;
        ageVerificationDelayTimeHintParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        ageVerificationDelayTimeHint.setLayoutParams(ageVerificationDelayTimeHintParams);
        ageVerificationDelayTimeHint.setTextSize(width / 40f);
        RelativeLayout.LayoutParams ageVerificationDelayTimeContentParams = (RelativeLayout.LayoutParams) ageVerificationDelayTimeContent.getLayoutParams();
        ageVerificationDelayTimeContentParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
        ageVerificationDelayTimeContentParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        ageVerificationDelayTimeContent.setLayoutParams(ageVerificationDelayTimeContentParams);
        ageVerificationDelayTimeContent.setTextSize(width / 40f);
        RelativeLayout.LayoutParams ageVerificationDelayTimeUnitParams = (RelativeLayout.LayoutParams) ageVerificationDelayTimeUnit.getLayoutParams();
        ageVerificationDelayTimeUnitParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;
        ageVerificationDelayTimeUnitParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        ageVerificationDelayTimeUnit.setLayoutParams(ageVerificationDelayTimeUnitParams);
        ageVerificationDelayTimeUnit.setTextSize(width / 40f);
        // 售卖页面自动跳转时间
        RelativeLayout.LayoutParams salePageShowTimeHintParams = (RelativeLayout.LayoutParams) salePageShowTimeHint.getLayoutParams();
        salePageShowTimeHintParams.width = width / 3 - 20;
        salePageShowTimeHintParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        salePageShowTimeHint.setLayoutParams(salePageShowTimeHintParams);
        salePageShowTimeHint.setTextSize(width / 40f);
        RelativeLayout.LayoutParams salePageShowTimeContentParams = (RelativeLayout.LayoutParams) salePageShowTimeContent.getLayoutParams();
        salePageShowTimeContentParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
        salePageShowTimeContentParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        salePageShowTimeContent.setLayoutParams(salePageShowTimeContentParams);
        salePageShowTimeContent.setTextSize(width / 40f);
        RelativeLayout.LayoutParams salePageShowTimeUnitParams = (RelativeLayout.LayoutParams) salePageShowTimeUnit.getLayoutParams();
        salePageShowTimeUnitParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;
        salePageShowTimeUnitParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        salePageShowTimeUnit.setLayoutParams(salePageShowTimeUnitParams);
        salePageShowTimeUnit.setTextSize(width / 40f);
        RelativeLayout.LayoutParams adPageShowTimeHintParams = (RelativeLayout.LayoutParams) adPageShowTimeHint.getLayoutParams();
        adPageShowTimeHintParams.width = width / 3 - 20;
        adPageShowTimeHintParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        adPageShowTimeHint.setLayoutParams(adPageShowTimeHintParams);
        adPageShowTimeHint.setTextSize(width / 40f);
        RelativeLayout.LayoutParams adPageShowTimeContentParams = (RelativeLayout.LayoutParams) adPageShowTimeContent.getLayoutParams();
        adPageShowTimeContentParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
        adPageShowTimeContentParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        adPageShowTimeContent.setLayoutParams(adPageShowTimeContentParams);
        adPageShowTimeContent.setTextSize(width / 40f);
        RelativeLayout.LayoutParams adPageShowTimeUnitParams = (RelativeLayout.LayoutParams) adPageShowTimeUnit.getLayoutParams();
        adPageShowTimeUnitParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;
        adPageShowTimeUnitParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        adPageShowTimeUnit.setLayoutParams(adPageShowTimeUnitParams);
        adPageShowTimeUnit.setTextSize(width / 40f);
        // vendotek读卡器功能
        RelativeLayout.LayoutParams vendotekFunctionHintParams = (RelativeLayout.LayoutParams) vendotekReaderFunctionHint.getLayoutParams();
        vendotekFunctionHintParams.width = width / 3 - 20;
        vendotekFunctionHintParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        vendotekReaderFunctionHint.setLayoutParams(vendotekFunctionHintParams);
        vendotekReaderFunctionHint.setTextSize(width / 40f);
        RelativeLayout.LayoutParams vendotekFunctionSelectParams = (RelativeLayout.LayoutParams) vendotekReaderFunctionSelectValue.getLayoutParams();
        vendotekFunctionSelectParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;
        vendotekFunctionSelectParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        vendotekReaderFunctionSelectValue.setLayoutParams(vendotekFunctionSelectParams);
        vendotekReaderFunctionSelectValue.setTextSize(width / 40f);
        RelativeLayout.LayoutParams vendotekFunctionButtonParams = (RelativeLayout.LayoutParams) vendotekReaderButton.getLayoutParams();
        vendotekFunctionButtonParams.width = BigDecimal.valueOf(130).multiply(new BigDecimal(height))
                .divide(BigDecimal.valueOf(1856), 0, BigDecimal.ROUND_HALF_UP).intValue();
        vendotekFunctionButtonParams.height = height / 18;
        vendotekFunctionButtonParams.setMargins(10, 0, 10, 0);
        vendotekReaderButton.setLayoutParams(vendotekFunctionButtonParams);
        RelativeLayout.LayoutParams vendotekSerialHintParams = (RelativeLayout.LayoutParams) vendotekReaderSerialHint.getLayoutParams();
        vendotekSerialHintParams.width = width / 3 - 20;
        vendotekSerialHintParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        vendotekReaderSerialHint.setLayoutParams(vendotekSerialHintParams);
        vendotekReaderSerialHint.setTextSize(width / 40f);
        vendotekReaderSerialHint.setPadding(0, 15, 0, 15);
        RelativeLayout.LayoutParams vendotekSerialSpinnerParams = (RelativeLayout.LayoutParams) vendotekReaderSerialSpinner.getLayoutParams();
        vendotekSerialSpinnerParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
        vendotekSerialSpinnerParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        vendotekReaderSerialSpinner.setLayoutParams(vendotekSerialSpinnerParams);
        // The Vendotek port spinner sits inside vendotekReaderDetailParamLayout, which is shown
        // only while the Vendotek toggle is checked.
        vendotekReaderSerialSpinner.setTextSize(width / 40f);
        // 应用自动重启时间设置
        RelativeLayout.LayoutParams appRebootTimeHintParams = (RelativeLayout.LayoutParams) appRebootTimeHint.getLayoutParams();
        appRebootTimeHintParams.width = width / 3 - 20;
        appRebootTimeHintParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        appRebootTimeHint.setLayoutParams(appRebootTimeHintParams);
        appRebootTimeHint.setTextSize(width / 40f);
        RelativeLayout.LayoutParams appRebootTimeContentParams = (RelativeLayout.LayoutParams) appRebootTimeContent.getLayoutParams();
        appRebootTimeContentParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
        appRebootTimeContentParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        appRebootTimeContent.setLayoutParams(appRebootTimeContentParams);
        appRebootTimeContent.setTextSize(width / 40f);
        // 应用自动重启设置
        RelativeLayout.LayoutParams appRebootControlHintParams = (RelativeLayout.LayoutParams) appRebootControlHint.getLayoutParams();
        appRebootControlHintParams.width = width / 3 - 20;
        appRebootControlHintParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        appRebootControlHint.setLayoutParams(appRebootControlHintParams);
        appRebootControlHint.setTextSize(width / 40f);
        RelativeLayout.LayoutParams appRebootControlSelectParams = (RelativeLayout.LayoutParams) appRebootControlSelectValue.getLayoutParams();
        appRebootControlSelectParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;
        appRebootControlSelectParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        appRebootControlSelectValue.setLayoutParams(appRebootControlSelectParams);
        appRebootControlSelectValue.setTextSize(width / 40f);
        RelativeLayout.LayoutParams appRebootControlButtonParams = (RelativeLayout.LayoutParams) appRebootControlButton.getLayoutParams();
        appRebootControlButtonParams.width = BigDecimal.valueOf(130).multiply(new BigDecimal(height))
                .divide(BigDecimal.valueOf(1856), 0, BigDecimal.ROUND_HALF_UP).intValue();
        appRebootControlButtonParams.height = height / 18;
        appRebootControlButtonParams.setMargins(10, 0, 10, 0);
        appRebootControlButton.setLayoutParams(appRebootControlButtonParams);
    }

    /**
     * Fills the language, payment, serial, ship and sale spinners and attaches their listeners. It
     * runs in onViewCreated and again from syncLanguage to reload localized labels, so each run
     * builds fresh lists. syncLanguage restores only the language position afterwards.
     */
    private void initSpinnerView() {
        // Language codes come from the keys of LanguageUtil.supportAllLanguages, so the spinner
        // order follows that map's iteration order.
        Map<String, ?> languageMap = LanguageUtil.supportAllLanguages;
        languageList = new ArrayList<>();
        if (languageMap != null && !languageMap.isEmpty()) {
            for (Map.Entry<String, ?> entry : languageMap.entrySet()) {
                // Null entries are skipped, keeping languageList and the label list the same
                // length.
                if (entry != null) {
                    languageList.add(entry.getKey());
                }
            }
        }
        // 语言设置
        if (!languageList.isEmpty()) {
            // Labels are built from languageList in the same order, so spinner position i shows
            // languageList.get(i).
            List<String> showLanguageList = new ArrayList<>();
            for (int i = 0; i < languageList.size(); i++) {
                showLanguageList.add(getShowLanguage(languageList.get(i)));
            }
            languageSpinner.setTextColor(getResources().getColor(R.color.material_blue_grey_95));
            languageSpinner.attachDataSource(showLanguageList);
            languageSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    logger.warn("select language = " + languageList.get(position));
                    selectLanguage = languageList.get(position);
                    // Choosing the language already in force posts nothing. Any other choice goes
                    // through the handler, which calls showNewLanguage.
                    if (!selectLanguage.equals(curUsedLanguage)) {
                        Message msg = mHandler.obtainMessage();
                        msg.what = MSG_USING_NEW_LANGUAGE;
                        msg.obj = selectLanguage;
                        mHandler.sendMessage(msg);
                    }
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {

                }
            });
        }
        // The payment values and their labels are two parallel lists. The listener maps a position
        // through paymentModeList, not through the label text.
        paymentModeList = new ArrayList<>();
        paymentModeList.add(0);
        paymentModeList.add(1);
        List<String> payModeList = new ArrayList<>();
        payModeList.add(this.getString(R.string.single_payment));
        payModeList.add(this.getString(R.string.multiple_payment));
        payModeSpinner.setTextColor(getResources().getColor(R.color.material_blue_grey_95));
        payModeSpinner.attachDataSource(payModeList);
        payModeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                logger.warn("select payment mode  = " + parent.getSelectedItem());
                // Stores the mapped value, for example 1 for the second entry.
                selectPaymentMode = paymentModeList.get(position);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        try {
            // Build.DISPLAY decides where serial ports come from. A display string containing IHv
            // gets a fixed list of four device paths; other builds ask SerialPortFinder for every
            // device path.
            String product = Build.DISPLAY;
            if (!TextUtils.isEmpty(product) && product.contains("IHv")) {
                serialNameList = new ArrayList<>();
                serialNameList.add("/dev/ttyO2");
                serialNameList.add("/dev/ttyO3");
                serialNameList.add("/dev/ttyO4");
                serialNameList.add("/dev/ttyO5");
            } else {
                SerialPortFinder serialPortFinder = new SerialPortFinder();
                String[] serialPort = serialPortFinder.getAllDevicesPath();
                // A null or empty result leaves serialNameList as it was. That is null on the
                // first run, or the previous list when syncLanguage runs this again.
                if (serialPort != null && serialPort.length > 0) {
                    serialNameList = new ArrayList<>();
                    Collections.addAll(serialNameList, serialPort);
                }
            }
        } catch (Exception e) {
            // A failure while listing ports sets the list to null. Then no serial spinner gets
            // data or listeners below, and getInitSerialNamePosition returns -1 for every role.
            logger.info("get serial name fail. reason = " + e.getMessage());
            serialNameList = null;
        }
        // All six serial spinners share serialNameList, so each listener maps its position through
        // the same list.
        if (serialNameList != null && !serialNameList.isEmpty()) {
            ipcSerialSpinner.setTextColor(getResources().getColor(R.color.material_blue_grey_95));
            ipcSerialSpinner.attachDataSource(serialNameList);
            ipcSerialSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    logger.info("ipc select serial name = " + serialNameList.get(position));
                    // Only the pending name changes here. The service restart waits for
                    // checkSerialPortState during a save.
                    selectIpcSerialName = serialNameList.get(position);
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {

                }
            });
            printSerialSpinner.setTextColor(getResources().getColor(R.color.material_blue_grey_95));
            printSerialSpinner.attachDataSource(serialNameList);
            printSerialSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    logger.info("print select serial name = " + serialNameList.get(position));
                    selectPrintSerialName = serialNameList.get(position);
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {

                }
            });
            electricSerialSpinner.setTextColor(getResources().getColor(R.color.material_blue_grey_95));
            electricSerialSpinner.attachDataSource(serialNameList);
            electricSerialSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    logger.info("electric select serial name = " + serialNameList.get(position));
                    selectElectricSerialName = serialNameList.get(position);
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {

                }
            });
            monitorSerialSpinner.setTextColor(getResources().getColor(R.color.material_blue_grey_95));
            monitorSerialSpinner.attachDataSource(serialNameList);
            monitorSerialSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    logger.info("monitor select serial name = " + serialNameList.get(position));
                    selectMonitorSerialName = serialNameList.get(position);
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {

                }
            });
            relayLockSerialSpinner.setTextColor(getResources().getColor(R.color.material_blue_grey_95));
            relayLockSerialSpinner.attachDataSource(serialNameList);
            relayLockSerialSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    logger.info("relay lock select serial name = " + serialNameList.get(position));
                    selectRelayLockSerialName = serialNameList.get(position);
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {

                }
            });
            vendotekReaderSerialSpinner.setTextColor(getResources().getColor(R.color.material_blue_grey_95));
            vendotekReaderSerialSpinner.attachDataSource(serialNameList);
            vendotekReaderSerialSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    logger.info("vendotek select serial name = " + serialNameList.get(position));
                    selectVendotekReaderSerialName = serialNameList.get(position);
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {

                }
            });
        }
        // Ship mode values and labels are parallel lists, and position 1 stores 1.
        shipModeList = new ArrayList<>();
        shipModeList.add(0);
        shipModeList.add(1);
        List<String> shipMode = new ArrayList<>();
        shipMode.add(this.getString(R.string.ship_mode_first_in_first_out));
        shipMode.add(this.getString(R.string.ship_mode_successively));
        shipModeSpinner.setTextColor(getResources().getColor(R.color.material_blue_grey_95));
        shipModeSpinner.attachDataSource(shipMode);
        shipModeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                logger.warn("select ship mode  = " + parent.getSelectedItem());
                // Takes the stored value from shipModeList at the tapped position.
                selectShipMode = shipModeList.get(position);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        // Sale mode values are 0 and 2, so the second label maps to 2.
        saleModeList = new ArrayList<>();
        saleModeList.add(0);
        saleModeList.add(2);
        List<String> saleMode = new ArrayList<>();
        saleMode.add(this.getString(R.string.normal_sale_mode));
        saleMode.add(this.getString(R.string.aisle_sale_mode));
        saleModeSpinner.setTextColor(getResources().getColor(R.color.material_blue_grey_95));
        saleModeSpinner.attachDataSource(saleMode);
        saleModeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                logger.warn("select sale mode  = " + parent.getSelectedItem());
                // Choosing the second entry sets selectSaleMode to 2.
                selectSaleMode = saleModeList.get(position);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
    }

    private String getShowLanguage(String originalLanguage) {
        // Builds a spinner label from a localized name plus the code in parentheses. Any code
        // other than the five handled, including null or empty, gets the English label, yet
        // selecting that entry still applies its own code from languageList.
        String showLanguage;
        if (!TextUtils.isEmpty(originalLanguage) && originalLanguage.equals(LanguageConstant.CHINESE)) {
            // For LanguageConstant.CHINESE the label is the localized chinese string followed by
            // the constant in parentheses. The other branches build their labels the same way.
            showLanguage = this.getString(R.string.chinese) + "(" + LanguageConstant.CHINESE + ")";
        } else if (!TextUtils.isEmpty(originalLanguage) && originalLanguage.equals(LanguageConstant.ENGLISH)) {
            showLanguage = this.getString(R.string.english) + "(" + LanguageConstant.ENGLISH + ")";
        } else if (!TextUtils.isEmpty(originalLanguage) && originalLanguage.equals(LanguageConstant.THAI)) {
            showLanguage = this.getString(R.string.thai) + "(" + LanguageConstant.THAI + ")";
        } else if (!TextUtils.isEmpty(originalLanguage) && originalLanguage.equals(LanguageConstant.FRENCH)) {
            showLanguage = this.getString(R.string.french) + "(" + LanguageConstant.FRENCH + ")";
        } else if (!TextUtils.isEmpty(originalLanguage) && originalLanguage.equals(LanguageConstant.RUSSIAN)) {
            showLanguage = this.getString(R.string.russian) + "(" + LanguageConstant.RUSSIAN + ")";
        } else {
            showLanguage = this.getString(R.string.english) + "(" + LanguageConstant.ENGLISH + ")";
        }
        return showLanguage;
    }

    public void updateParamInfo(int optionalFeature, boolean isSixNumShipMode, int hostFlag) {
        // Set first, because initHotLine compares it with the Russian code and the spinner
        // listener compares new choices with it.
        curUsedLanguage = LanguageUtil.getLocalSetLanguage(getActivity());
        selectLanguage = "";
        // Relay lock and age verification states are read before the init calls.
        // initSelectSerialValue, initRelayLockOpenTimeValue and initAgeVerificationDelayTime show
        // or hide rows from them, and any value other than open hides those rows.
        String relayLockControlFlag = FileUtil.getSaveRelayLockControlFunctionState(getActivity());
        // equals is called on the returned flag, so this relies on FileUtil returning a non-null
        // string.
        isOpenRelayLockControl = relayLockControlFlag.equals("open");
        String ageVerificationControlFlag = FileUtil.getSavedAgeVerificationControlFunctionState(getActivity());
        isOpenAgeVerificationControl = ageVerificationControlFlag.equals("open");
        curOptionalFeature = optionalFeature;
        this.isSixNumShipMode = isSixNumShipMode;
        // Kept for showMachineIdDialog, which passes it to MachineNumSettingDialog.
        curHostFlag = hostFlag;
        // Reloads every setting from storage into the views. The host passes the optional feature
        // value, the six-number ship mode flag that caps the cart size, and the host flag for the
        // machine dialog. This must run after onViewCreated, because it selects positions in lists
        // built there.
        initMachineId();
        initHotLine();
        initLogSystemInfo();
        initAndroidVersion();
        initLanguage();
        initCartNum();
        initPayDelayValue();
        initFreeSaleValue();
        initGoodsStorageValue();
        initCardReaderWorkModeValue();
        initAdControlValue();
        initAutoRebootControlValue();
        // May start a meter read right away when the electric toggle is stored as open.
        initElectricParam();
        initLanguageSortView();
        initTicketView();
        initFailAttemptControlValue();
        // Needs serialNameList from initSpinnerView. Without it every role keeps its earlier
        // names.
        initSelectSerialValue();
        initPaymentMode();
        initShipMode();
        initSaleMode();
        initCashInsertDelayTime();
        initCorrectChangeControlValue();
        initRelayLockOpenTimeValue();
        initAgeVerificationDelayTime();
        initPageShowTimeValue();
        initVendotekReaderParam();
        initAutoRebootTime();
    }

    public void syncLanguage() {
        // Reapplies localized strings after a language change. Hints, units and each toggle's open
        // or close text are set from the current checked state, so unsaved toggle changes survive.
        // The spinners are then rebuilt in the new language and the language position is restored.
        backContent.setText(getString(R.string.back));
        apply.setText(getString(R.string.apply));
        setMachineHint.setText(getString(R.string.machine_num_hint));
        hotLineHint.setText(getString(R.string.hot_line_hint));
        // 俄语环境下热线为空时显示默认热线
        String curLanguage = LanguageUtil.getLocalSetLanguage(getActivity());
        // Same default as initHotLine, and applied only when the field is empty, so typed text is
        // kept.
        if (TextUtils.isEmpty(hotLineContent.getText().toString().trim())
                && curLanguage.equals(LanguageConstant.RUSSIAN)) {
            hotLineContent.setText(getString(R.string.serial_call_value));
        }
        logControlHint.setText(getString(R.string.log_hint));
        if (logControlButton.isChecked()) {
            logControlSelectValue.setText(getString(R.string.open));
        } else {
            logControlSelectValue.setText(getString(R.string.close));
        }
        androidVersionHint.setText(getString(R.string.apk_version_hint));
        languageHint.setText(getString(R.string.language_hint));
        cartNumberHint.setText(getString(R.string.cart_number_hint));
        payDelayTimeHint.setText(getString(R.string.pay_delay_time_hint));
        freeSaleHint.setText(getString(R.string.free_sale_hint));
        if (freeSaleButton.isChecked()) {
            freeSaleSelectValue.setText(getString(R.string.open));
        } else {
            freeSaleSelectValue.setText(getString(R.string.close));
        }
        goodsStorageHint.setText(getString(R.string.goods_storage_hint));
        if (goodsStorageButton.isChecked()) {
            goodsStorageSelectValue.setText(getString(R.string.open));
        } else {
            goodsStorageSelectValue.setText(getString(R.string.close));
        }
        cardReaderWorkModeHint.setText(getString(R.string.card_reader_work_mode_hint));
        topAdHint.setText(getString(R.string.top_ad_control_hint));
        if (topAdButton.isChecked()) {
            topAdSelectValue.setText(getString(R.string.open));
        } else {
            topAdSelectValue.setText(getString(R.string.close));
        }
        bottomAdHint.setText(getString(R.string.bottom_ad_control_hint));
        if (bottomAdButton.isChecked()) {
            bottomAdSelectValue.setText(getString(R.string.open));
        } else {
            bottomAdSelectValue.setText(getString(R.string.close));
        }
        screenSaverAdHint.setText(getString(R.string.screen_saver_ad_control_hint));
        if (screenSaverAdButton.isChecked()) {
            screenSaverAdSelectValue.setText(getString(R.string.open));
        } else {
            screenSaverAdSelectValue.setText(getString(R.string.close));
        }
        netReconnectHint.setText(getString(R.string.net_reconnect_control_hint));
        if (netReconnectButton.isChecked()) {
            netReconnectSelectValue.setText(getString(R.string.open));
        } else {
            netReconnectSelectValue.setText(getString(R.string.close));
        }
        electricControlHint.setText(getString(R.string.electric_control_hint));
        if (electricButton.isChecked()) {
            electricSelectValue.setText(getString(R.string.open));
        } else {
            electricSelectValue.setText(getString(R.string.close));
        }
        upgradeApk.setText(getString(R.string.upgrade_hint));
        electricAddressHint.setText(getString(R.string.electric_address_hint));
        electricValueHint.setText(getString(R.string.electric_value_hint));
        consumerLanguageControlHint.setText(getString(R.string.consumer_language_control_hint));
        if (consumerLanguageControlButton.isChecked()) {
            consumerLanguageControlSelectValue.setText(getString(R.string.open));
        } else {
            consumerLanguageControlSelectValue.setText(getString(R.string.close));
        }
        ticketControlHint.setText(getString(R.string.ticket_printing_hint));
        if (ticketButton.isChecked()) {
            ticketSelectValue.setText(getString(R.string.open));
        } else {
            ticketSelectValue.setText(getString(R.string.close));
        }
        ticketBusinessHint.setText(getString(R.string.ticket_business_name_hint));
        ticketBusinessAbnHint.setText(getString(R.string.ticket_business_abn_name_hint));
        ticketLocationSiteHint.setText(getString(R.string.ticket_location_of_outlet_hint));
        ticketMultipleOutletCodeHint.setText(getString(R.string.ticket_location_code_hint));
        ticketReceiptNumberHint.setText(getString(R.string.ticket_receipt_number_hint));
        payDelayTimeUnit.setText(R.string.second);
        payModeHint.setText(getString(R.string.pay_mode_hint));
        failAttemptControlHint.setText(getString(R.string.fail_attempt_hint));
        if (failAttemptButton.isChecked()) {
            failAttemptControlSelectValue.setText(getString(R.string.open));
        } else {
            failAttemptControlSelectValue.setText(getString(R.string.close));
        }
        failAttemptCountHint.setText(getString(R.string.fail_attempt_count_hint));
        ipcSerialSelectHint.setText(getString(R.string.ipc_serial_select_hint));
        printSerialSelectHint.setText(getString(R.string.print_serial_select_hint));
        electricSerialSelectHint.setText(getString(R.string.electric_serial_select_hint));
        shipModeHint.setText(getString(R.string.ship_mode_hint));
        monitorSerialSelectHint.setText(getString(R.string.monitor_serial_select_hint));
        saleModeHint.setText(getString(R.string.sale_mode_hint));
        cashInsertDelayTimeHint.setText(getString(R.string.cash_insert_delay_time_hint));
        cashInsertDelayTimeUnit.setText(getString(R.string.second));
        correctChangeControlHint.setText(getString(R.string.correct_change_control_hint));
        if (correctChangeButton.isChecked()) {
            correctChangeSelectValue.setText(getString(R.string.open));
        } else {
            correctChangeSelectValue.setText(getString(R.string.close));
        }
        relayLockOpenTimeHint.setText(getString(R.string.relay_lock_open_time_hint));
        relayLockOpenTimeUnit.setText(getString(R.string.second));
        relayLockCloseDelayTimeHint.setText(getString(R.string.relay_lock_close_delay_time_hint));
        relayLockCloseDelayTimeUnit.setText(getString(R.string.second));

        ageVerificationDelayTimeHint.setText(getString(R.string.age_verification_control_hint));
        ageVerificationDelayTimeUnit.setText(getString(R.string.second));
        // 跳转时间设置
        salePageShowTimeHint.setText(getString(R.string.sale_page_show_time_hint));
        salePageShowTimeUnit.setText(getString(R.string.second));
        adPageShowTimeHint.setText(getString(R.string.ad_page_show_time_hint));
        adPageShowTimeUnit.setText(getString(R.string.second));
        // vendotek读卡器
        vendotekReaderFunctionHint.setText(getString(R.string.vendotek_reader_function_hint));
        vendotekReaderSerialHint.setText(getString(R.string.vendotek_reader_serial_name_hint));
        // 应用自动重启
        appRebootControlHint.setText(getString(R.string.app_reboot_control_hint));
        if (appRebootControlButton.isChecked()) {
            appRebootControlSelectValue.setText(getString(R.string.open));
        } else {
            appRebootControlSelectValue.setText(getString(R.string.close));
        }
        appRebootTimeHint.setText(getString(R.string.app_reboot_time_hint));

        // Rebuilding re-attaches fresh data to every spinner, so the language position is set
        // again below. Other spinners are not repositioned here.
        initSpinnerView();
        // If a language was chosen since the last load, its index is looked up in the rebuilt
        // list, and a code not found falls back to index 0. Without a choice, initLanguage selects
        // the locale in force.
        if (!TextUtils.isEmpty(selectLanguage)) {
            int localPos = 0;
            for (int i = 0; i < languageList.size(); i++) {
                if (languageList.get(i).equals(selectLanguage)) {
                    localPos = i;
                    break;
                }
            }
            languageSpinner.setSelectedIndex(localPos);
        } else {
            initLanguage();
        }
        // Redraws the language rows so labels built by the adapter pick up the new locale.
        if (lAdapter != null) {
            lAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        if (viewId == R.id.param_back_layout) {
            mActivity.resolveBackEvent();
        } else if (viewId == R.id.param_apply) {
            // A true result from ClickFilter.filter counts as a repeat click and shows a toast
            // instead of starting the save.
            if (!ClickFilter.filter()) {
                // The save starts through the handler, which opens the confirmation dialog.
                mHandler.sendEmptyMessage(MSG_START_SAVE);
            } else {
                showToastDialog(getActivity(), getString(R.string.click_too_often));
            }
        } else if (viewId == R.id.set_machine_num_layout) {
            checkMachineIdCheck();
        } else if (viewId == R.id.cart_goods_number_layout) {
            showNumberInputDialog(9);
        } else if (viewId == R.id.pay_delay_time_layout) {
            showNumberInputDialog(16);
        } else if (viewId == R.id.upgrade_version_hint) {
            // The USB check runs as a handler message, not inline in the click.
            mHandler.sendEmptyMessage(MSG_UPGRADE_APK_BY_UDISK);
        } else if (viewId == R.id.fail_attempt_control_count_layout) {
            showNumberInputDialog(19);
        } else if (viewId == R.id.cash_insert_delay_time_layout) {
            showNumberInputDialog(20);
        } else if (viewId == R.id.relay_lock_open_time_layout) {
            showNumberInputDialog(21);
        } else if (viewId == R.id.relay_lock_close_delay_time_layout) {
            showNumberInputDialog(22);
        } else if (viewId == R.id.age_verification_delay_time_layout) {
            showNumberInputDialog(24);
        } else if (viewId == R.id.sale_page_show_time_layout) {
            showNumberInputDialog(25);
        } else if (viewId == R.id.ad_page_show_time_layout) {
            showNumberInputDialog(26);
        } else if (viewId == R.id.app_reboot_time_layout) {
            // The picker opens at the current local time, not at the stored reboot time.
            Calendar calendar = Calendar.getInstance();
            showTimePickerDialog(getActivity(), calendar);
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        int viewId = buttonView.getId();
        if (viewId == R.id.log_control_content) {
            if (isChecked) {
                logControlSelectValue.setText(getString(R.string.open));
            } else {
                logControlSelectValue.setText(getString(R.string.close));
            }
        } else if (viewId == R.id.free_sale_content) {
            if (isChecked) {
                freeSaleSelectValue.setText(getString(R.string.open));
            } else {
                freeSaleSelectValue.setText(getString(R.string.close));
            }
        } else if (viewId == R.id.goods_storage_content) {
            if (isChecked) {
                goodsStorageSelectValue.setText(getString(R.string.open));
            } else {
                goodsStorageSelectValue.setText(getString(R.string.close));
            }
        } else if (viewId == R.id.top_ad_control_content) {
            if (isChecked) {
                topAdSelectValue.setText(getString(R.string.open));
            } else {
                topAdSelectValue.setText(getString(R.string.close));
            }
        } else if (viewId == R.id.bottom_ad_control_content) {
            if (isChecked) {
                bottomAdSelectValue.setText(getString(R.string.open));
            } else {
                bottomAdSelectValue.setText(getString(R.string.close));
            }
        } else if (viewId == R.id.screen_saver_ad_control_content) {
            if (isChecked) {
                screenSaverAdSelectValue.setText(getString(R.string.open));
            } else {
                screenSaverAdSelectValue.setText(getString(R.string.close));
            }
        } else if (viewId == R.id.net_reconnect_control_content) {
            if (isChecked) {
                netReconnectSelectValue.setText(getString(R.string.open));
            } else {
                netReconnectSelectValue.setText(getString(R.string.close));
            }
        } else if (viewId == R.id.electric_control_content) {
            if (isChecked) {
                electricSelectValue.setText(getString(R.string.open));
                electricParamLayout.setVisibility(View.VISIBLE);
                // Turning the meter on starts a live read. ElectricService starts, the query
                // follows one second later, and a five-second timeout shows N/A if no reply comes.
                mHandler.sendEmptyMessage(MSG_GET_REAL_ELECTRIC_VALUE);
            } else {
                electricSelectValue.setText(getString(R.string.close));
                // Turning it off only hides the panel; a read already under way still finishes or
                // times out.
                electricParamLayout.setVisibility(View.GONE);
            }
        } else if (viewId == R.id.consumer_language_content) {
            if (isChecked) {
                consumerLanguageControlSelectValue.setText(getString(R.string.open));
                // The language list appears only while the control is on. Its order is saved
                // either way.
                consumerLanguageSelectView.setVisibility(View.VISIBLE);
            } else {
                consumerLanguageControlSelectValue.setText(getString(R.string.close));
                consumerLanguageSelectView.setVisibility(View.GONE);
            }
        } else if (viewId == R.id.ticket_print_control_content) {
            if (isChecked) {
                ticketSelectValue.setText(getString(R.string.open));
                ticketParamLayout.setVisibility(View.VISIBLE);
            } else {
                ticketSelectValue.setText(getString(R.string.close));
                ticketParamLayout.setVisibility(View.GONE);
            }
        } else if (viewId == R.id.fail_attempt_control_content) {
            if (isChecked) {
                failAttemptControlSelectValue.setText(getString(R.string.open));
                failAttemptParamLayout.setVisibility(View.VISIBLE);
            } else {
                failAttemptControlSelectValue.setText(getString(R.string.close));
                failAttemptParamLayout.setVisibility(View.GONE);
            }
        } else if (viewId == R.id.correct_change_control_content) {
            if (isChecked) {
                correctChangeSelectValue.setText(getString(R.string.open));
            } else {
                correctChangeSelectValue.setText(getString(R.string.close));
            }
        } else if (viewId == R.id.vendotek_reader_function_content) {
            if (isChecked) {
                vendotekReaderFunctionSelectValue.setText(getString(R.string.open));
                vendotekReaderDetailParamLayout.setVisibility(View.VISIBLE);
            } else {
                vendotekReaderFunctionSelectValue.setText(getString(R.string.close));
                vendotekReaderDetailParamLayout.setVisibility(View.GONE);
            }
        } else if (viewId == R.id.app_reboot_control_content) {
            if (isChecked) {
                appRebootControlSelectValue.setText(getString(R.string.open));
                appRebootTimeLayout.setVisibility(View.VISIBLE);
            } else {
                appRebootControlSelectValue.setText(getString(R.string.close));
                // Hiding the time row does not clear it, and the time is still saved with the
                // control set to 1.
                appRebootTimeLayout.setVisibility(View.GONE);
            }
        }
    }

    private void initMachineId() {
        // An empty number leaves the previous text, so a failed read shows the last known value.
        String tempNum = FileUtil.getMachineNum();
        if (!TextUtils.isEmpty(tempNum)) {
            setMachineContent.setText(tempNum);
        }
    }

    private void checkMachineIdCheck() {
        // Asks for a PIN before the machine number can change. The typed PIN goes through
        // MSG_CHANGE_MACHINE_ID and is compared there with the saved manager password. The null
        // check allows one PIN dialog at a time.
        if (getActivity() == null) {
            return;
        }
        if (iDialog == null) {
            iDialog = new InputValueDialog(getActivity(), R.style.DialogInput, width / 5 * 3, height / 20 * 3,
                    getString(R.string.input_pin_number), "PIN", "machine_num");
            iDialog.setCanceledOnTouchOutside(false);
            iDialog.SetOnDialogButtonClickerListener(new InputValueDialog.OnDialogButtonClickerListener() {
                @Override
                public void onButtonClick(View view, String value, String tag) {
                    // Empty input or another tag posts nothing, and the dialog closes either way.
                    if (!TextUtils.isEmpty(value) && !TextUtils.isEmpty(tag) && tag.equals("machine_num")) {
                        Message msg = mHandler.obtainMessage();
                        msg.what = MSG_CHANGE_MACHINE_ID;
                        msg.obj = value;
                        mHandler.sendMessage(msg);
                    }
                    iDialog.dismiss();
                }
            });
            iDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    // Clearing the field here is what allows the next tap on the row to open a new
                    // PIN dialog.
                    iDialog = null;
                }
            });
            iDialog.show();
        }
    }

    private void showMachineIdDialog() {
        // Opens the machine number editor once the PIN has matched. When the editor closes, the
        // shown number is refreshed 400 ms later through MSG_UPDATE_MACHINE_INFO, which also stops
        // WebSocketService.
        if (getActivity() == null) {
            return;
        }
        if (mDialog == null) {
            mDialog = new MachineNumSettingDialog(getActivity(), R.style.CardDialog, curHostFlag);
            mDialog.show();
            mDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    mDialog = null;
                    mHandler.sendEmptyMessageDelayed(MSG_UPDATE_MACHINE_INFO, 400);
                }
            });
        }
    }

    private void initLogSystemInfo() {
        // Only the exact string open counts as on, and any other stored value shows close.
        String logFlag = FileUtil.getLogOutputState(getActivity());
        // equals is called on the stored flag, so FileUtil must return a non-null value here.
        if (logFlag.equals("open")) {
            logControlSelectValue.setText(getString(R.string.open));
            logControlButton.setChecked(true);
        } else {
            logControlSelectValue.setText(getString(R.string.close));
            logControlButton.setChecked(false);
        }
    }

    private void initAndroidVersion() {
        // Shows this package's versionName. The literal text null appears when there is no
        // activity or the package lookup fails.
        if (getActivity() != null) {
            PackageManager pm = getActivity().getPackageManager();
            try {
                PackageInfo packageInfo = pm.getPackageInfo(getActivity().getPackageName(), 0);
                String versionName = packageInfo.versionName;
                androidVersionContent.setText(versionName);
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
                androidVersionContent.setText("null");
            }
        } else {
            androidVersionContent.setText("null");
        }
    }

    private void initLanguage() {
        // Selects the locale in force in the language spinner, with the English code as the
        // default when there is no activity. If the code is not in languageList, the spinner and
        // selectLanguage stay as they were.
        String initCurLanguage = LanguageConstant.ENGLISH;
        if (getActivity() != null) {
            initCurLanguage = LanguageUtil.getLocalSetLanguage(getActivity());
        }
        if (languageList != null && languageList.size() > 0) {
            int localPos = -1;
            for (int i = 0; i < languageList.size(); i++) {
                if (initCurLanguage.equals(languageList.get(i))) {
                    localPos = i;
                    break;
                }
            }
            if (localPos >= 0) {
                // Records the current language as the selection, so syncLanguage can restore this
                // position.
                selectLanguage = languageList.get(localPos);
                languageSpinner.setSelectedIndex(localPos);
            }
        }
    }

    private void initCartNum() {
        // Shows the stored cart limit as is. The cap applies only to values typed later.
        int cartNum = FileUtil.getCartMaxNum(getActivity());
        cartNumberContent.setText(Integer.toString(cartNum));
    }

    private void showNumberInputDialog(int numberValueTag) {
        // Opens the shared number pad, half the screen wide and a third of its height. The tag
        // goes into the dialog and returns with the value, which is forwarded through
        // MSG_UPDATE_INPUT_VALUE instead of being applied in the callback. A call while a pad is
        // open does nothing.
        if (getActivity() == null || numberValueTag < 0) {
            return;
        }
        if (nDialog == null) {
            nDialog = new NumberKeyboardDialog(getActivity(), R.style.DialogInput, width / 2, height / 3, numberValueTag);
            nDialog.setCanceledOnTouchOutside(false);
            nDialog.setOnInputValueConfirmListener(new NumberKeyboardDialog.OnInputValueConfirmListener() {
                @Override
                public void onConfirmListener(int valueTag, String value) {
                    Message msg = mHandler.obtainMessage();
                    msg.what = MSG_UPDATE_INPUT_VALUE;
                    msg.arg1 = valueTag;
                    msg.obj = value;
                    mHandler.sendMessage(msg);
                }
            });
            nDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    // Clearing the field lets the next numeric row open its own pad; until then,
                    // taps on other numeric rows are ignored.
                    nDialog = null;
                }
            });
            nDialog.show();
        }
    }

    private void updateInputValue(int valueTag, String value) {
        // Writes a confirmed value into the field its tag names, and ignores unknown tags and
        // empty values. Only the cart number is parsed and capped here; the other fields keep the
        // typed text and are parsed at save time.
        if (valueTag < 0 || TextUtils.isEmpty(value)) {
            return;
        }
        if (valueTag == 9) {
            // Integer.parseInt throws NumberFormatException for text that is not a base-10 int,
            // such as more than ten digits.
            int maxCartNum = Integer.parseInt(value);
            // Caps the value at 5 with six-number ship mode and at 4 without it, with no lower
            // bound. Entering 8 without that mode gives 4, and entering 0 keeps 0.
            if (maxCartNum > ((isSixNumShipMode) ? 5 : 4)) {
                maxCartNum = ((isSixNumShipMode) ? 5 : 4);
            }
            logger.info("change max goods in cart. value = " + Integer.toString(maxCartNum));
            cartNumberContent.setText(Integer.toString(maxCartNum));
        } else if (valueTag == 16) {
            logger.info("change pay delay time. value = " + value);
            payDelayTimeContent.setText(value);
        } else if (valueTag == 19) {
            logger.info("change fail attempt count. value = " + value);
            failAttemptCountContent.setText(value);
        } else if (valueTag == 20) {
            logger.info("change cash insert time. value = " + value);
            cashInsertDelayTimeContent.setText(value);
        } else if (valueTag == 21) {
            logger.info("change relay lock open time. value = " + value);
            relayLockOpenTimeContent.setText(value);
        } else if (valueTag == 22) {
            logger.info("change relay lock close delay time. value = " + value);
            relayLockCloseDelayTimeContent.setText(value);
        } else if (valueTag == 24) {
            logger.info("change age verification delay time. value = " + value);
            ageVerificationDelayTimeContent.setText(value);
        } else if (valueTag == 25) {
            logger.info("change sale page show time. value = " + value);
            salePageShowTimeContent.setText(value);
        } else if (valueTag == 26) {
            logger.info("change ad page show time. value = " + value);
            adPageShowTimeContent.setText(value);
        }
    }

    private void initPayDelayValue() {
        // The stored delay is shown as a whole number. Any unit text comes from payDelayTimeUnit.
        int delayTime = FileUtil.getPayDelayTime(getActivity());
        payDelayTimeContent.setText(Integer.toString(delayTime));
    }

    private void initFreeSaleValue() {
        // Null, empty or any value other than open shows close.
        String freeFlag = FileUtil.getFreeSaleMode(getActivity());
        if (!TextUtils.isEmpty(freeFlag) && freeFlag.equals("open")) {
            freeSaleSelectValue.setText(getString(R.string.open));
            freeSaleButton.setChecked(true);
        } else {
            freeSaleSelectValue.setText(getString(R.string.close));
            freeSaleButton.setChecked(false);
        }
    }

    private void initGoodsStorageValue() {
        // Same rule as free sale: only open turns the toggle on.
        String storageFlag = FileUtil.getGoodsStorageFunctionValue(getActivity());
        if (!TextUtils.isEmpty(storageFlag) && storageFlag.equals("open")) {
            goodsStorageSelectValue.setText(getString(R.string.open));
            goodsStorageButton.setChecked(true);
        } else {
            goodsStorageSelectValue.setText(getString(R.string.close));
            goodsStorageButton.setChecked(false);
        }
    }

    private void initCardReaderWorkModeValue() {
        // Read-only description of the reader mode. Without a connected MDB it shows unsupported;
        // with one, version 3 shows the always-idle text and every other version the
        // not-always-idle text. Without an activity the text is cleared.
        if (getActivity() == null) {
            cardReaderWorkModeContent.setText("");
        } else {
            if (FileUtil.getMdbConnectState(getActivity())) {
                int mdbVersion = FileUtil.getMdbVersion(getActivity());
                if (mdbVersion == 3) {
                    cardReaderWorkModeContent.setText(getString(R.string.card_reader_work_always_idle));
                } else {
                    cardReaderWorkModeContent.setText(getString(R.string.card_reader_work_no_always_idle));
                }
            } else {
                cardReaderWorkModeContent.setText(getString(R.string.unsupported));
            }
        }
    }

    private void initAdControlValue() {
        // Loads the three ad toggles independently from their stored flags. equals is called
        // directly on each flag, so FileUtil must return a non-null string for each.
        String topFlag = FileUtil.getTopAdMode(getActivity());
        if (topFlag.equals("open")) {
            topAdSelectValue.setText(getString(R.string.open));
            topAdButton.setChecked(true);
        } else {
            topAdSelectValue.setText(getString(R.string.close));
            topAdButton.setChecked(false);
        }
        String bottomFlag = FileUtil.getBottomAdMode(getActivity());
        if (bottomFlag.equals("open")) {
            bottomAdSelectValue.setText(getString(R.string.open));
            bottomAdButton.setChecked(true);
        } else {
            bottomAdSelectValue.setText(getString(R.string.close));
            bottomAdButton.setChecked(false);
        }
        String screenSaverFlag = FileUtil.getScreenSaverAdMode(getActivity());
        if (screenSaverFlag.equals("open")) {
            screenSaverAdSelectValue.setText(getString(R.string.open));
            screenSaverAdButton.setChecked(true);
        } else {
            screenSaverAdSelectValue.setText(getString(R.string.close));
            screenSaverAdButton.setChecked(false);
        }
    }

    private void initAutoRebootControlValue() {
        // Fills the toggle named netReconnect from the auto reboot control mode. Null or empty
        // shows close.
        String autoRebootControlFlag = FileUtil.getAutoRebootControlMode(getActivity());
        if (!TextUtils.isEmpty(autoRebootControlFlag) && autoRebootControlFlag.equals("open")) {
            netReconnectSelectValue.setText(getString(R.string.open));
            netReconnectButton.setChecked(true);
        } else {
            netReconnectSelectValue.setText(getString(R.string.close));
            netReconnectButton.setChecked(false);
        }
    }

    private void showUpgradeHint() {
        // Shows a progress dialog that cannot be closed by tapping outside while the install runs.
        // It is created only when no aDialog exists, so it never replaces an open save dialog.
        if (getActivity() == null) {
            return;
        }
        if (aDialog == null) {
            aDialog = new AwesomeDialog(getActivity(), 5);
            aDialog.setTitleText(getString(R.string.upgrade_progress_hint));
            aDialog.setCanceledOnTouchOutside(false);
            aDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    aDialog = null;
                }
            });
            aDialog.show();
        }
    }

    /**
     * Timeout for a meter read, posted five seconds after the query is sent. If no reply cancels
     * it first, it stops ElectricService and shows N/A.
     */
    private Runnable sendRunnable = new Runnable() {
        @Override
        public void run() {
            if (getActivity() != null) {
                getActivity().stopService(new Intent(getActivity(), ElectricService.class));
            }
            if (electricValueContent != null) {
                electricValueContent.setText("N/A");
            }
        }
    };

    /**
     * Closes the save-finished dialog on its own. showDialogFinish posts it with a four-second
     * delay, and it is cancelled if the user closes the dialog first.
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

    private void initElectricParam() {
        // Two stored states control the meter. The advance feature state decides whether the whole
        // row appears, and the electric control value decides whether the toggle is on, the panel
        // visible and a read started. The address is shown either way.
        String electricState = FileUtil.getSaveAdvanceElectricMeterFunctionState(getActivity());
        if (electricState.equals("open")) {
            electricControlLayout.setVisibility(View.VISIBLE);
            electricControlDivider.setVisibility(View.VISIBLE);
        } else {
            electricControlLayout.setVisibility(View.GONE);
            electricControlDivider.setVisibility(View.GONE);
        }
        String electricFlag = FileUtil.getElectricControlValue(getActivity());
        if (!TextUtils.isEmpty(electricFlag) && electricFlag.equals("open")) {
            electricSelectValue.setText(getString(R.string.open));
            electricButton.setChecked(true);
            electricParamLayout.setVisibility(View.VISIBLE);
            // Starts a read now, so opening the page with the meter on refreshes the value without
            // a tap.
            mHandler.sendEmptyMessage(MSG_GET_REAL_ELECTRIC_VALUE);
        } else {
            electricSelectValue.setText(getString(R.string.close));
            electricButton.setChecked(false);
            electricParamLayout.setVisibility(View.GONE);
        }
        // The address is display-only on this page. saveAllParam parses it back from this text.
        int electricAddress = FileUtil.getElectricControlAddress(getActivity());
        electricAddressContent.setText(Integer.toString(electricAddress));
    }

    private void initHotLine() {
        // Reads the stored hot line. A null value becomes an empty field below.
        String hotLine = FileUtil.getHotLineNumber(getActivity());
        // 俄语环境下热线为空时显示默认热线
        if (TextUtils.isEmpty(hotLine) && curUsedLanguage.equals(LanguageConstant.RUSSIAN)) {
            hotLine = getString(R.string.serial_call_value);
        }
        hotLineContent.setText(hotLine == null ? "" : hotLine);
    }

    private void initLanguageSortView() {
        // Loads the consumer language flag and the stored order, then rebuilds the sortable list
        // from that order.
        String flag = FileUtil.getConsumerLanguageControlValue(getActivity());
        if (!TextUtils.isEmpty(flag) && flag.equals("open")) {
            consumerLanguageControlSelectValue.setText(getString(R.string.open));
            consumerLanguageControlButton.setChecked(true);
            consumerLanguageSelectView.setVisibility(View.VISIBLE);
        } else {
            consumerLanguageControlSelectValue.setText(getString(R.string.close));
            consumerLanguageControlButton.setChecked(false);
            consumerLanguageSelectView.setVisibility(View.GONE);
        }
        String languageSortInfo = FileUtil.getConsumerLanguageSelectInfo(getActivity());
        showLanguageSortView(languageSortInfo);
    }

    private void initTicketView() {
        // Reads the ticket settings straight from the sp_ticket_control preferences, where a
        // missing key reads as empty. Only open turns printing on, which also sets
        // isOpenPrintService so later saves know the service state.
        if (getActivity() == null) {
            return;
        }
        SharedPreferences preferences = getActivity().getSharedPreferences("sp_ticket_control",
                Context.MODE_PRIVATE);
        String controlValue = preferences.getString("keys_ticket_select_control", "");
        String businessName = preferences.getString("keys_business_name", "");
        String abnName = preferences.getString("keys_business_abn_name", "");
        String locationSite = preferences.getString("keys_location_site", "");
        String outletLocationCode = preferences.getString("keys_outlet_location_code", "");
        String receiptNumber = preferences.getString("keys_receipt_number", "");
        // Any value other than open, including empty, counts as off and hides the ticket fields.
        if (!TextUtils.isEmpty(controlValue) && controlValue.equals("open")) {
            isOpenPrintService = true;
            ticketSelectValue.setText(getString(R.string.open));
            ticketButton.setChecked(true);
            ticketParamLayout.setVisibility(View.VISIBLE);
        } else {
            isOpenPrintService = false;
            ticketSelectValue.setText(getString(R.string.close));
            ticketButton.setChecked(false);
            ticketParamLayout.setVisibility(View.GONE);
        }
        ticketBusinessContent.setText(TextUtils.isEmpty(businessName) ? "" : businessName);
        ticketBusinessAbnContent.setText(TextUtils.isEmpty(abnName) ? "" : abnName);
        ticketLocationSiteContent.setText(TextUtils.isEmpty(locationSite) ? "" : locationSite);
        ticketMultipleOutletCodeContent.setText(TextUtils.isEmpty(outletLocationCode) ? "" : outletLocationCode);
        ticketReceiptNumberContent.setText(TextUtils.isEmpty(receiptNumber) ? "" : receiptNumber);
    }

    private void initPaymentMode() {
        // Maps a stored mode to its spinner position; a negative or unlisted value selects
        // position 0, which stores 0. A stored 1 selects position 1.
        int initPayModeValue = FileUtil.getPaymentMode(getActivity());
        int localSelectPos = 0;
        if (initPayModeValue >= 0) {
            for (int i = 0; i < paymentModeList.size(); i++) {
                if (initPayModeValue == paymentModeList.get(i)) {
                    localSelectPos = i;
                    break;
                }
            }
        }
        // Sets the pending value along with the spinner, so a save without touching the spinner
        // writes the loaded mode back.
        selectPaymentMode = paymentModeList.get(localSelectPos);
        payModeSpinner.setSelectedIndex(localSelectPos);
    }

    private void initFailAttemptControlValue() {
        // Loads the flag and the count separately. The count is shown even when the panel is
        // hidden.
        String flag = FileUtil.getFailAttemptControlValue(getActivity());
        int count = FileUtil.getFailAttemptControlCount(getActivity());
        if (!TextUtils.isEmpty(flag) && flag.equals("open")) {
            failAttemptButton.setChecked(true);
            failAttemptControlSelectValue.setText(getString(R.string.open));
            failAttemptParamLayout.setVisibility(View.VISIBLE);
        } else {
            failAttemptButton.setChecked(false);
            failAttemptControlSelectValue.setText(getString(R.string.close));
            failAttemptParamLayout.setVisibility(View.GONE);
        }
        failAttemptCountContent.setText(Integer.toString(count));
    }

    private void initSelectSerialValue() {
        // Finds each stored port in serialNameList and selects it, setting both the select and
        // init names so checkSerialPortState sees no change until the operator picks another. A
        // role whose stored name is empty gets -1 and keeps its earlier names.
        String selectIncomeSerial = FileUtil.getSaveIpcSerialName(getActivity());
        String selectPrintSerial = FileUtil.getSavePrintSerialName(getActivity());
        String selectElectricSerial = FileUtil.getSaveElectricSerialName(getActivity());
        String selectMonitorSerial = FileUtil.getSaveMonitorSerialName(getActivity());
        String relayLockSerial = FileUtil.getSaveRelayLockSerialName(getActivity());
        // The lookup returns -1 only for an empty list or name and otherwise falls back. On a
        // generic build, a stored /dev/ttyS9 with the list [/dev/ttyS1, /dev/ttyS3] selects
        // /dev/ttyS1, and the next apply saves that port.
        int incomeSerialPos = getInitSerialNamePosition(serialNameList, selectIncomeSerial);
        if (incomeSerialPos >= 0) {
            selectIpcSerialName = serialNameList.get(incomeSerialPos);
            initIpcSerialName = serialNameList.get(incomeSerialPos);
            ipcSerialSpinner.setSelectedIndex(incomeSerialPos);
        }
        int printSerialPos = getInitSerialNamePosition(serialNameList, selectPrintSerial);
        if (printSerialPos >= 0) {
            selectPrintSerialName = serialNameList.get(printSerialPos);
            initPrintSerialName = serialNameList.get(printSerialPos);
            printSerialSpinner.setSelectedIndex(printSerialPos);
        }
        int electricSerialPos = getInitSerialNamePosition(serialNameList, selectElectricSerial);
        if (electricSerialPos >= 0) {
            selectElectricSerialName = serialNameList.get(electricSerialPos);
            initElectricSerialName = serialNameList.get(electricSerialPos);
            electricSerialSpinner.setSelectedIndex(electricSerialPos);
        }
        int monitorSerialPos = getInitSerialNamePosition(serialNameList, selectMonitorSerial);
        if (monitorSerialPos >= 0) {
            selectMonitorSerialName = serialNameList.get(monitorSerialPos);
            // Only the select name is set here, because monitor ports are not compared on save.
            monitorSerialSpinner.setSelectedIndex(monitorSerialPos);
        }
        int relayLockSerialPos = getInitSerialNamePosition(serialNameList, relayLockSerial);
        if (relayLockSerialPos >= 0) {
            selectRelayLockSerialName = serialNameList.get(relayLockSerialPos);
            initRelayLockSerialName = serialNameList.get(relayLockSerialPos);
            relayLockSerialSpinner.setSelectedIndex(relayLockSerialPos);
        }
        // The relay port row follows the relay lock function state read in updateParamInfo.
        if (isOpenRelayLockControl) {
            relayLockSerialLayout.setVisibility(View.VISIBLE);
            relayLockSerialDivider.setVisibility(View.VISIBLE);
        } else {
            relayLockSerialLayout.setVisibility(View.GONE);
            relayLockSerialDivider.setVisibility(View.GONE);
        }
    }

    private void initShipMode() {
        // Same lookup as initPaymentMode. A stored 1 selects the second entry, and anything
        // negative or unlisted selects the first and stores 0.
        int initShipModeValue = FileUtil.getSaveShipModeValue(getActivity());
        int localSelectPos = 0;
        if (initShipModeValue >= 0) {
            for (int i = 0; i < shipModeList.size(); i++) {
                if (initShipModeValue == shipModeList.get(i)) {
                    localSelectPos = i;
                    break;
                }
            }
        }
        selectShipMode = shipModeList.get(localSelectPos);
        shipModeSpinner.setSelectedIndex(localSelectPos);
    }

    private void initSaleMode() {
        // A stored 2 selects position 1. A stored 1 is not in the list, so it selects position 0
        // and the next save writes 0.
        int initSaleMode = FileUtil.getSaveSaleWorkMode(getActivity());
        int localSelectPos = 0;
        if (initSaleMode >= 0) {
            for (int i = 0; i < saleModeList.size(); i++) {
                if (initSaleMode == saleModeList.get(i)) {
                    localSelectPos = i;
                    break;
                }
            }
        }
        selectSaleMode = saleModeList.get(localSelectPos);
        saleModeSpinner.setSelectedIndex(localSelectPos);
    }

    private void initCashInsertDelayTime() {
        // Shown as a whole number and parsed back at save time.
        int initCashInsertTime = FileUtil.getSaveCashInsertTimeValue(getActivity());
        cashInsertDelayTimeContent.setText(Integer.toString(initCashInsertTime));
    }

    private void initCorrectChangeControlValue() {
        // Only open checks the change control toggle.
        String correctChangeFlag = FileUtil.getSaveCorrectChangeControlValue(getActivity());
        if (!TextUtils.isEmpty(correctChangeFlag) && correctChangeFlag.equals("open")) {
            correctChangeSelectValue.setText(getString(R.string.open));
            correctChangeButton.setChecked(true);
        } else {
            correctChangeSelectValue.setText(getString(R.string.close));
            correctChangeButton.setChecked(false);
        }
    }

    private void initRelayLockOpenTimeValue() {
        // Loads both relay lock times. Both rows and their dividers are shown only when relay lock
        // control is open, yet the values are loaded and saved either way.
        int initRelayLockOpenTime = FileUtil.getSaveRelayLockOpenTimeValue(getActivity());
        int initRelayLockCloseDelayTime = FileUtil.getSaveRelayLockCloseDelayTimeValue(getActivity());
        relayLockOpenTimeContent.setText(Integer.toString(initRelayLockOpenTime));
        relayLockCloseDelayTimeContent.setText(Integer.toString(initRelayLockCloseDelayTime));
        if (isOpenRelayLockControl) {
            relayLockOpenTimeLayout.setVisibility(View.VISIBLE);
            relayLockOpenTimeDivider.setVisibility(View.VISIBLE);
            relayLockCloseDelayTimeLayout.setVisibility(View.VISIBLE);
            relayLockCloseDelayTimeDivider.setVisibility(View.VISIBLE);
        } else {
            relayLockOpenTimeLayout.setVisibility(View.GONE);
            relayLockOpenTimeDivider.setVisibility(View.GONE);
            relayLockCloseDelayTimeLayout.setVisibility(View.GONE);
            relayLockCloseDelayTimeDivider.setVisibility(View.GONE);
        }
    }

    private void initAgeVerificationDelayTime() {
        // The row is visible only when the age verification state read in updateParamInfo is open.
        // The delay value is loaded regardless.
        if (isOpenAgeVerificationControl) {
            ageVerificationDelayTimeLayout.setVisibility(View.VISIBLE);
        } else {
            ageVerificationDelayTimeLayout.setVisibility(View.GONE);
        }
        int initAgeVerificationDelayTime = FileUtil.getSavedAgeVerificationDelayTimeValue(getActivity());
        ageVerificationDelayTimeContent.setText(Integer.toString(initAgeVerificationDelayTime));
    }

    private void initPageShowTimeValue() {
        // Both page times are shown as whole numbers and saved in one call.
        int salePageShowTime = FileUtil.getSavedSalePageShowTimeValue(getActivity());
        salePageShowTimeContent.setText(Integer.toString(salePageShowTime));
        int adPageShowTime = FileUtil.getSavedAdPageShowTimeValue(getActivity());
        adPageShowTimeContent.setText(Integer.toString(adPageShowTime));
    }

    private void initVendotekReaderParam() {
        // Loads the Vendotek toggle and port. The null check comes first, so a missing value shows
        // close.
        String functionValue = FileUtil.getSavedVendotekReaderFunctionValue(getActivity());
        if (functionValue != null && functionValue.equals("open")) {
            vendotekReaderFunctionSelectValue.setText(getString(R.string.open));
            vendotekReaderButton.setChecked(true);
            vendotekReaderDetailParamLayout.setVisibility(View.VISIBLE);
        } else {
            vendotekReaderFunctionSelectValue.setText(getString(R.string.close));
            vendotekReaderButton.setChecked(false);
            vendotekReaderDetailParamLayout.setVisibility(View.GONE);
        }
        String serialName = FileUtil.getSavedVendotekReaderSerialNameValue(getActivity());
        // Uses the same fallback as the other roles, so a missing port is replaced by a device
        // default or the first entry.
        int serialPos = getInitSerialNamePosition(serialNameList, serialName);
        if (serialPos >= 0) {
            vendotekReaderSerialSpinner.setSelectedIndex(serialPos);
            initVendotekReaderSerialName = serialNameList.get(serialPos);
            selectVendotekReaderSerialName = serialNameList.get(serialPos);
        }
    }

    private void initAutoRebootTime() {
        // A stored control of 0 means on: the toggle is checked and the time row shown. Any other
        // value hides the row.
        int appRebootControlValue = FileUtil.getSavedAppRebootControlValue(getActivity());
        if (appRebootControlValue == 0) {
            appRebootControlSelectValue.setText(getString(R.string.open));
            appRebootControlButton.setChecked(true);
            appRebootTimeLayout.setVisibility(View.VISIBLE);
        } else {
            appRebootControlSelectValue.setText(getString(R.string.close));
            appRebootControlButton.setChecked(false);
            appRebootTimeLayout.setVisibility(View.GONE);
        }
        String appRebootTime = FileUtil.getSavedAppRebootTimeValue(getActivity());
        // Shows the stored time text as is. A null value shows as empty text.
        appRebootTimeContent.setText(appRebootTime);
    }

    private void showTimePickerDialog(Context context, Calendar calendar) {
        // Opens a 24-hour picker with theme 0 at the given time. Each part of the picked time goes
        // through StringUtil.changeCharLength with length 2, the parts are joined by a colon, and
        // the result is delivered through MSG_SHOW_APP_REBOOT_TIME. Each call builds a new dialog
        // and keeps it in tpDialog for onHiddenChanged.
        tpDialog = new TimePickerDialog(context, 0, new TimePickerDialog.OnTimeSetListener() {
            @Override
            public void onTimeSet(TimePicker view, int hour, int minute) {
                String log = "app reboot time = " + hour + ":" + minute;
                logger.warn(log);
                String time = StringUtil.changeCharLength(Integer.toString(hour), 2) + ":"
                        + StringUtil.changeCharLength(Integer.toString(minute), 2);
                Message msg = mHandler.obtainMessage();
                msg.what = MSG_SHOW_APP_REBOOT_TIME;
                msg.obj = time;
                mHandler.sendMessage(msg);
            }
        }, calendar.get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE), true);
        tpDialog.show();
    }

    private void updateAppRebootTime(String appRebootTime) {
        // Null or empty times are ignored. The text is stored only when saveAllParam reads the
        // field.
        if (appRebootTime == null || appRebootTime.isEmpty()) {
            return;
        }
        if (appRebootTimeContent != null) {
            appRebootTimeContent.setText(appRebootTime);
        }
    }

    private void showSaveDialog() {
        // Asks for confirmation before saving. Confirm switches the same dialog to the alert type
        // that showUpgradeHint uses, removes the cancel button, and runs saveAllParam on the main
        // thread; cancel just closes the dialog.
        if (getActivity() == null) {
            return;
        }
        if (aDialog == null) {
            aDialog = new AwesomeDialog(getActivity(), 3);
            aDialog.setCanceledOnTouchOutside(false);
            aDialog.setTitleText(getString(R.string.save_config_hint));
            aDialog.setCancelText(getString(R.string.cancel));
            aDialog.setConfirmClickListener(new AwesomeDialog.OnAwesomeClickListener() {
                @Override
                public void onClick(AwesomeDialog dialog) {
                    // The dialog is switched before saving. MSG_SAVE_FINISH, posted at the end of
                    // saveAllParam, then changes it to the finished state.
                    if (aDialog != null) {
                        if (aDialog.isShowing()) {
                            aDialog.changeAlertType(5);
                            aDialog.setCancelText(null);
                            aDialog.showCancelButton(false);
                        }
                    }
                    saveAllParam();
                }
            });
            aDialog.setCancelClickListener(new AwesomeDialog.OnAwesomeClickListener() {
                @Override
                public void onClick(AwesomeDialog dialog) {
                    // Closing without saving fires the dismiss listener, which clears aDialog.
                    aDialog.dismiss();
                }
            });
            aDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    aDialog = null;
                }
            });
            aDialog.show();
        }
    }

    private void saveAllParam() {
        // Writes every field back through FileUtil in one pass, then saves language order and
        // ticket settings, restarts services whose ports changed, notifies MachineStateService,
        // rewrites param_config.xml in the background and posts MSG_SAVE_FINISH. Numeric text is
        // parsed with Integer.parseInt, so text that is not an int throws and stops the rest of
        // the saves.
        FileUtil.saveHotLine(getActivity(), hotLineContent.getText().toString().trim());
        FileUtil.saveLogOutputState(getActivity(), logControlButton.isChecked() ? "open" : "close");
        // The cart number was capped when it was typed. A stored value shown unchanged is saved as
        // loaded, even above the cap.
        FileUtil.saveCartMaxNum(getActivity(), Integer.parseInt(cartNumberContent.getText().toString().trim()));
        FileUtil.savePayDelayTime(getActivity(), Integer.parseInt(payDelayTimeContent.getText().toString().trim()));
        FileUtil.saveFreeSaleMode(getActivity(), freeSaleButton.isChecked() ? "open" : "close");
        FileUtil.saveGoodsStorageValue(getActivity(), goodsStorageButton.isChecked() ? "open" : "close");
        FileUtil.saveAdControlMode(getActivity(), topAdButton.isChecked() ? "open" : "close",
                bottomAdButton.isChecked() ? "open" : "close",
                screenSaverAdButton.isChecked() ? "open" : "close");
        FileUtil.saveAutoRebootControlValue(getActivity(), netReconnectButton.isChecked() ? "open" : "close");
        // The meter address is saved from its loaded text, because this page has no editor for it.
        FileUtil.saveElectricParam(getActivity(), electricButton.isChecked() ? "open" : "close",
                Integer.parseInt(electricAddressContent.getText().toString().trim()));
        FileUtil.saveFailAttemptControlParam(getActivity(), failAttemptButton.isChecked() ? "open" : "close",
                Integer.parseInt(failAttemptCountContent.getText().toString().trim()));
        // The second port argument is the fixed path /dev/ttymxc2, not a spinner value. The
        // monitor and relay lock ports are saved even when their rows are hidden.
        FileUtil.saveSerialName(getActivity(), selectIpcSerialName, "/dev/ttymxc2", selectPrintSerialName,
                selectElectricSerialName, selectMonitorSerialName, selectRelayLockSerialName);
        FileUtil.savePaymentMode(getActivity(), selectPaymentMode);
        FileUtil.saveShipMode(getActivity(), selectShipMode);
        FileUtil.saveSaleWorkMode(getActivity(), selectSaleMode);
        FileUtil.saveCashInsertTimeValue(getActivity(), Integer.parseInt(cashInsertDelayTimeContent.getText().toString().trim()));
        FileUtil.saveCorrectChangeControlValue(getActivity(), correctChangeButton.isChecked() ? "open" : "close");
        // The relay open and close times are saved together, and both must parse as ints.
        FileUtil.saveRelayLockOpenTimeValue(getActivity(), Integer.parseInt(relayLockOpenTimeContent.getText().toString().trim()),
                Integer.parseInt(relayLockCloseDelayTimeContent.getText().toString().trim()));
        FileUtil.saveAgeVerificationDelayTimeValue(getActivity(),
                Integer.parseInt(ageVerificationDelayTimeContent.getText().toString().trim()));
        FileUtil.savePageShowTimeValue(getActivity(), Integer.parseInt(salePageShowTimeContent.getText().toString().trim()),
                Integer.parseInt(adPageShowTimeContent.getText().toString().trim()));
        FileUtil.saveVendotekReaderParamValue(getActivity(),
                vendotekReaderButton.isChecked() ? "open" : "close", selectVendotekReaderSerialName);
        // Reboot control is saved as 0 when checked and 1 when not, matching initAutoRebootTime.
        // The time is saved as the displayed text.
        FileUtil.saveAppRebootControlParam(getActivity(),
                appRebootControlButton.isChecked() ? 0 : 1, appRebootTimeContent.getText().toString());
        saveLanguageSort();
        saveTickerParam();
        // Runs after the ports are saved. It compares the selections with the init names captured
        // at the last load, and this save does not update those names.
        checkSerialPortState();
        // 通知守护进程更新控制参数
        MachineStateService.notifyGuardServiceControlParam(getActivity());
        // 在异步线程中更新配置信息文件
        changeCurXmlParamConfigInfo(getActivity());
        // Posted after every save call has returned. The XML rewrite may still be running on its
        // own thread.
        mHandler.sendEmptyMessage(MSG_SAVE_FINISH);
    }

    private void saveLanguageSort() {
        // Stores the consumer language flag with the adapter's current order as a JSON array: two
        // codes A then B become ["A","B"]. With no adapter or no order, an empty string is saved,
        // and the next load then uses the full supported list.
        if (getActivity() == null) {
            return;
        }
        String UiAllInfo = "";
        if (lAdapter != null) {
            List<String> languageSort = lAdapter.getCurSortLanguage();
            if (languageSort != null) {
                UiAllInfo = JSON.toJSONString(languageSort);
            }
        }
        FileUtil.saveConsumerLanguageControlInfo(getActivity(),
                consumerLanguageControlButton.isChecked() ? "open" : "close", UiAllInfo);
    }

    private void saveTickerParam() {
        // Saves the trimmed ticket fields. It then starts or stops PrintTicketService only when
        // the toggle differs from isOpenPrintService, so repeated saves in the same state leave
        // the service alone.
        if (getActivity() == null) {
            return;
        }
        String businessName = ticketBusinessContent.getText().toString().trim();
        String abnName = ticketBusinessAbnContent.getText().toString().trim();
        String locationSite = ticketLocationSiteContent.getText().toString().trim();
        String outletLocationCode = ticketMultipleOutletCodeContent.getText().toString().trim();
        String receiptNumber = ticketReceiptNumberContent.getText().toString().trim();
        FileUtil.saveTicketControlParam(getActivity(), ticketButton.isChecked() ? "open" : "close",
                TextUtils.isEmpty(businessName) ? "" : businessName,
                TextUtils.isEmpty(abnName) ? "" : abnName,
                TextUtils.isEmpty(locationSite) ? "" : locationSite,
                TextUtils.isEmpty(outletLocationCode) ? "" : outletLocationCode,
                TextUtils.isEmpty(receiptNumber) ? "" : receiptNumber);
        // Starting happens only when the tracked state says stopped, and stopping only when it
        // says running.
        if (ticketButton.isChecked()) {
            if (!isOpenPrintService) {
                getActivity().startService(new Intent(getActivity(), PrintTicketService.class));
                isOpenPrintService = true;
            }
        } else {
            if (isOpenPrintService) {
                getActivity().stopService(new Intent(getActivity(), PrintTicketService.class));
                isOpenPrintService = false;
            }
        }
    }

    private void showDialogFinish() {
        // Turns the open save dialog into the finished message with a confirm that closes it, and
        // schedules dialogDismiss after four seconds. Removing the callback before posting keeps a
        // single pending auto-close, and the dismiss listener cancels it if the dialog closes
        // first. Nothing happens when no dialog is showing.
        if (aDialog != null && aDialog.isShowing()) {
            aDialog.changeAlertType(2);
            aDialog.setTitleText(getString(R.string.save_all_info_hint));
            aDialog.setConfirmClickListener(new AwesomeDialog.OnAwesomeClickListener() {
                @Override
                public void onClick(AwesomeDialog dialog) {
                    aDialog.dismiss();
                }
            });
            aDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    mHandler.removeCallbacks(dialogDismiss);
                    aDialog = null;
                }
            });
            mHandler.removeCallbacks(dialogDismiss);
            mHandler.postDelayed(dialogDismiss, 4000);
        }
    }

    private void showNewLanguage(String newLanguage) {
        // Persists and applies the new locale, and updates the language in param_config.xml on a
        // worker thread. It records the code in curUsedLanguage so that reselecting it posts
        // nothing, then lets the host relabel its screens.
        if (getActivity() == null || TextUtils.isEmpty(newLanguage)) {
            return;
        }
        // Saving runs before the XML thread starts, so that thread reads the new code through
        // getLocalSetLanguage.
        LanguageUtil.saveLocalSetLanguage(getActivity(), newLanguage);
        LanguageUtil.updateApplicationLocale(getActivity(), newLanguage);
        // 在异步线程中更新配置信息文件
        changeCurLanguageXmlParamConfigInfo(getActivity());
        curUsedLanguage = newLanguage;
        mActivity.changeLanguage();
    }

    private void showLanguageSortView(String sortInfo) {
        // Builds the list from stored JSON when present, otherwise from every supported language
        // in map order. The data goes to a new adapter sized 35/48 of the width with rows
        // height/23 tall, which is 83 px at height 1920.
        if (getActivity() == null) {
            return;
        }
        List<String> data = new ArrayList<>();
        if (!TextUtils.isEmpty(sortInfo)) {
            // JSON.parseArray decodes the stored array into strings. The order is whatever the
            // last save wrote.
            data = JSON.parseArray(sortInfo, String.class);
        } else {
            Map<String, ?> languageMap = LanguageUtil.supportAllLanguages;
            if (languageMap != null && !languageMap.isEmpty()) {
                for (Map.Entry<String, ?> entry : languageMap.entrySet()) {
                    if (entry != null) {
                        data.add(entry.getKey());
                    }
                }
            }
        }
        // A new vertical LinearLayoutManager is attached on each call, together with the new
        // adapter.
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        layoutManager.setOrientation(RecyclerView.VERTICAL);
        consumerLanguageSelectView.setLayoutManager(layoutManager);
        lAdapter = new LanguageSortAdapter(getActivity(), width * 35 / 48, height / 23, data);
        consumerLanguageSelectView.setAdapter(lAdapter);
        lAdapter.setOnItemClickerListener(new LanguageSortAdapter.OnItemClickerListener() {
            @Override
            public void onUpClick(View view, int position) {
                logger.warn("language sort up click.");
                // Up and down taps reorder the adapter's own list. saveLanguageSort reads that
                // order at save time.
                lAdapter.upMovePayWay(position);
            }

            @Override
            public void onDownClick(View view, int position) {
                logger.warn("language sort down click.");
                lAdapter.downMovePayWay(position);
            }
        });
    }

    private int getInitSerialNamePosition(List<String> serialNameList, String curSaveSerialName) {
        // Returns the index of the stored port, or -1 only for a null or empty list or an empty
        // stored name. On every other path a fallback applies: with F4931 it tries /dev/ttyXR2
        // next, with F4935 it tries /dev/ttyS4 next, and then every build falls back to index 0.
        int localPos = -1;
        if (serialNameList == null || serialNameList.size() <= 0 || TextUtils.isEmpty(curSaveSerialName)) {
            return localPos;
        }
        // The variable holds Build.DISPLAY. The branches test substrings of that text in order, so
        // a string matching several of them takes the first matching branch.
        String manufacturer = Build.DISPLAY;
        if (!TextUtils.isEmpty(manufacturer) && manufacturer.contains("F4931")) {
            for (int i = 0; i < serialNameList.size(); i++) {
                if (curSaveSerialName.equals(serialNameList.get(i))) {
                    localPos = i;
                    break;
                }
            }
            if (localPos < 0) {
                for (int j = 0; j < serialNameList.size(); j++) {
                    // The preferred fallback port for this branch, used only when the stored name
                    // is absent from the list.
                    if ("/dev/ttyXR2".equals(serialNameList.get(j))) {
                        localPos = j;
                        break;
                    }
                }
            }
            if (localPos < 0) {
                localPos = 0;
            }
        } else if (!TextUtils.isEmpty(manufacturer) && (manufacturer.toUpperCase().contains("KOT49H")
                || manufacturer.contains("F4932"))) {
            // KOT49H is compared after upper-casing, so any letter case matches. F4932 is compared
            // case-sensitively.
            for (int i = 0; i < serialNameList.size(); i++) {
                if (curSaveSerialName.equals(serialNameList.get(i))) {
                    localPos = i;
                    break;
                }
            }
            if (localPos < 0) {
                localPos = 0;
            }
        } else if (!TextUtils.isEmpty(manufacturer) && manufacturer.contains("F4935")) {
            for (int i = 0; i < serialNameList.size(); i++) {
                if (curSaveSerialName.equals(serialNameList.get(i))) {
                    localPos = i;
                    break;
                }
            }
            if (localPos < 0) {
                for (int j = 0; j < serialNameList.size(); j++) {
                    if ("/dev/ttyS4".equals(serialNameList.get(j))) {
                        localPos = j;
                        break;
                    }
                }
            }
            if (localPos < 0) {
                localPos = 0;
            }
        } else if (!TextUtils.isEmpty(manufacturer) && manufacturer.contains("IHv")) {
            for (int i = 0; i < serialNameList.size(); i++) {
                if (curSaveSerialName.equals(serialNameList.get(i))) {
                    localPos = i;
                    break;
                }
            }
            if (localPos < 0) {
                localPos = 0;
            }
        } else {
            for (int i = 0; i < serialNameList.size(); i++) {
                if (curSaveSerialName.equals(serialNameList.get(i))) {
                    localPos = i;
                    break;
                }
            }
            // 其他设备未找到已保存串口时默认选择第一个串口
            if (localPos < 0) {
                // Index 0 is the first device in the list, whichever port that is.
                localPos = 0;
            }
        }
        return localPos;
    }

    private void checkSerialPortState() {
        // Restarts services whose port changed since the last load. SerialDataService restarts
        // whenever the IPC port changed, ElectricService only with the meter on, and
        // RelayLockService only with relay lock control open. Changing the IPC spinner from
        // /dev/ttyS1 to /dev/ttyS3, for example, stops and starts SerialDataService.
        if (getActivity() != null) {
            if (!initIpcSerialName.equals(selectIpcSerialName)) {
                // Stop then start, so the service runs again after the new port was saved.
                getActivity().stopService(new Intent(getActivity(), SerialDataService.class));
                getActivity().startService(new Intent(getActivity(), SerialDataService.class));
            }
            if (!initElectricSerialName.equals(selectElectricSerialName) && electricButton.isChecked()) {
                getActivity().stopService(new Intent(getActivity(), ElectricService.class));
                getActivity().startService(new Intent(getActivity(), ElectricService.class));
            }
            if (isOpenRelayLockControl && !initRelayLockSerialName.equals(selectRelayLockSerialName)) {
                getActivity().stopService(new Intent(getActivity(), RelayLockService.class));
                getActivity().startService(new Intent(getActivity(), RelayLockService.class));
            }
            // VtkReaderService restarts on a port change while its toggle is on.
            if (vendotekReaderButton.isChecked()) {
                if (!initVendotekReaderSerialName.equals(selectVendotekReaderSerialName)) {
                    getActivity().stopService(new Intent(getActivity(), VtkReaderService.class));
                    getActivity().startService(new Intent(getActivity(), VtkReaderService.class));
                }
            } else {
                // Stopping a service that is not running is harmless in Android, so this runs on
                // every save with the Vendotek toggle off.
                getActivity().stopService(new Intent(getActivity(), VtkReaderService.class));
            }
        }
    }

    /**
     * 更改当前的核心配置参数描述文件
     */
    private void changeCurXmlParamConfigInfo(Context context) {
        // Nothing happens without a context or when param_config.xml is missing from the app files
        // directory. This method only updates an existing file.
        if (context == null) {
            return;
        }
        final String path = context.getFilesDir().getAbsolutePath();
        File file = new File(path + File.separator + "param_config.xml");
        if (!file.exists()) {
            return;
        }
        // Reading, parsing and writing run on a new thread. The values are read back from
        // FileUtil, which saveAllParam has already written.
        new Thread(new Runnable() {
            @Override
            public void run() {
                // If reading throws or the file is empty, stream stays null and is passed on as
                // null.
                ByteArrayInputStream stream = null;
                try {
                    String xmlData = FileUtil.readFile(path + File.separator + "param_config.xml", false);
                    if (xmlData != null && !xmlData.isEmpty()) {
                        // The file text is encoded as UTF-8 bytes before parsing.
                        stream = new ByteArrayInputStream(xmlData.getBytes(Charset.forName("UTF-8")));
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
                ConfigParamXml xml = Dom4jXmlUtil.dom4jXMLResolveParamConfig(context, stream);
                if (xml != null) {
                    // Exactly twenty settings are copied into the XML. The electric, relay lock
                    // and Vendotek ports, and timing values other than pay delay and age
                    // verification, are not.
                    xml.setServiceCall(FileUtil.getHotLineNumber(context));
                    xml.setCartMaxNum(FileUtil.getCartMaxNum(context));
                    xml.setPayDelayTime(FileUtil.getPayDelayTime(context));
                    xml.setSaleMode(FileUtil.getSaveSaleWorkMode(context));
                    xml.setShipMode(FileUtil.getSaveShipModeValue(context));
                    xml.setFreeSaleMode(FileUtil.getFreeSaleMode(context));
                    xml.setGoodsStorageMode(FileUtil.getGoodsStorageFunctionValue(context));
                    xml.setAutoRebootMode(FileUtil.getAutoRebootControlMode(context));
                    xml.setIpcSerialName(FileUtil.getSaveIpcSerialName(context));
                    xml.setMemberSerialName(FileUtil.getSaveMemberSerialName(context));
                    xml.setReceiptSerialName(FileUtil.getSavePrintSerialName(context));
                    xml.setMonitorSerialName(FileUtil.getSaveMonitorSerialName(context));
                    xml.setReceiptControlMode(FileUtil.getTicketControlValue(context));
                    xml.setAgeVerificationDelayTime(FileUtil.getSavedAgeVerificationDelayTimeValue(context));
                    xml.setFailAttemptControlMode(FileUtil.getFailAttemptControlValue(context));
                    xml.setFailAttemptCount(FileUtil.getFailAttemptControlCount(context));
                    xml.setTopAdMode(FileUtil.getTopAdMode(context));
                    xml.setBottomAdMode(FileUtil.getBottomAdMode(context));
                    xml.setSaverAdMode(FileUtil.getScreenSaverAdMode(context));
                    xml.setConsumerLanguageMode(FileUtil.getConsumerLanguageControlValue(context));
                    // Writes the merged values back through Dom4jXmlUtil. When parsing gives null,
                    // the file is left unchanged.
                    Dom4jXmlUtil.dom4jXMLCreateParamConfig(context, xml);
                }
                // Sets the interrupt flag on this worker just before run returns, and the thread
                // ends either way.
                Thread.currentThread().interrupt();
            }
        }).start();
    }

    private void changeCurLanguageXmlParamConfigInfo(Context context) {
        // Same read, parse and write cycle as changeCurXmlParamConfigInfo, but only the language
        // field is replaced.
        if (context == null) {
            return;
        }
        final String path = context.getFilesDir().getAbsolutePath();
        File file = new File(path + File.separator + "param_config.xml");
        if (!file.exists()) {
            return;
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                ByteArrayInputStream stream = null;
                try {
                    String xmlData = FileUtil.readFile(path + File.separator + "param_config.xml", false);
                    if (xmlData != null && !xmlData.isEmpty()) {
                        // Uses UTF-8 like the other method, here through StandardCharsets.
                        stream = new ByteArrayInputStream(xmlData.getBytes(StandardCharsets.UTF_8));
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
                ConfigParamXml xml = Dom4jXmlUtil.dom4jXMLResolveParamConfig(context, stream);
                if (xml != null) {
                    xml.setLanguage(LanguageUtil.getLocalSetLanguage(context));
                    Dom4jXmlUtil.dom4jXMLCreateParamConfig(context, xml);
                }
                Thread.currentThread().interrupt();
            }
        }).start();
    }

    private void showToastDialog(Context context, String hint) {
        // Shows one toast dialog at a time. A hint that arrives while one is visible is dropped,
        // not queued.
        if (tDialog == null) {
            tDialog = new ToastDialog(context, R.style.CardDialogTransparent, hint);
            tDialog.show();
            tDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    // Clearing the field on dismiss lets the next hint show.
                    dismissToastDialog();
                }
            });
        }
    }

    private void dismissToastDialog() {
        // Safe to call when no toast exists, because onHiddenChanged calls it on every hide.
        if (tDialog != null) {
            if (tDialog.isShowing()) {
                tDialog.dismiss();
            }
            tDialog = null;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMsg(EventMsg msg) {
        if (msg != null) {
            String msgVariety = msg.getMsgVariety();
            String msgValue = msg.getMsgValue();
            // Events without a variety or value are ignored.
            if (!TextUtils.isEmpty(msgVariety) && !TextUtils.isEmpty(msgValue)) {
                if (msgVariety.equals("event_electric_response_data")) {
                    // Cancelling the timeout first keeps sendRunnable from replacing the reading
                    // with N/A.
                    mHandler.removeCallbacks(sendRunnable);
                    // A value shorter than these indexes throws StringIndexOutOfBoundsException,
                    // and text that is not hex throws NumberFormatException.
                    int dataLength = Integer.parseInt(msgValue.substring(4, 6), 16) * 2 + 6;
                    String hexValue = msgValue.substring(6, dataLength);
                    // Long.parseLong reads the digits as a positive number. Sixteen hex digits
                    // starting at 8 or above exceed long and throw.
                    long strHex = Long.parseLong(hexValue, 16);
                    logger.warn("electric data = " + msgValue + "@@@electric value = "
                            + new BigDecimal(strHex).divide(new BigDecimal(100), 2, BigDecimal.ROUND_HALF_UP).toString() + "kWh");
                    // Dividing by 100 with two decimals, rounding half up, turns 4660 into 46.60.
                    electricValueContent.setText(new BigDecimal(strHex)
                            .divide(new BigDecimal(100), 2, BigDecimal.ROUND_HALF_UP).toString() + "kWh");
                    if (getActivity() != null) {
                        // Each reply stops the service, and the next read starts it again.
                        getActivity().stopService(new Intent(getActivity(), ElectricService.class));
                    }
                }
            }
        }
    }

    /**
     * Runs the deferred steps posted by dialogs, listeners and timers on the Looper of the thread
     * that built it. That is the main thread, because onViewCreated creates it.
     */
    class MyHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case MSG_CHANGE_MACHINE_ID:
                    String value = (String) msg.obj;
                    // The PIN must equal the saved manager password exactly. A wrong PIN does
                    // nothing and shows no message.
                    if (!TextUtils.isEmpty(value) && value.equals(FileUtil.getSavedManagerPasswordValue(getActivity()))) {
                        showMachineIdDialog();
                    }
                    break;
                case MSG_UPDATE_MACHINE_INFO:
                    // Runs 400 ms after the machine number editor closes. It re-reads the number
                    // and stops WebSocketService through the application context.
                    String tempNum = FileUtil.getMachineNum();
                    if (!TextUtils.isEmpty(tempNum)) {
                        setMachineContent.setText(tempNum);
                    }
                    if (getActivity() != null) {
                        getActivity().stopService(new Intent(getActivity().getApplicationContext(), WebSocketService.class));
                    }
                    break;
                case MSG_UPDATE_INPUT_VALUE:
                    int valueTag = msg.arg1;
                    String updateValue = (String) msg.obj;
                    // The tag chooses the field, and unknown tags are dropped in updateInputValue.
                    updateInputValue(valueTag, updateValue);
                    break;
                case MSG_UPGRADE_APK_BY_UDISK:
                    if (getActivity() == null) {
                        // Returning here only ends handling of this message.
                        return;
                    }
                    String udiskPath = USBDiskUtil.getUSBDiskPath(getActivity());
                    if (!TextUtils.isEmpty(udiskPath)) {
                        // Expects touch.apk in the USB disk's APK folder. Without a disk or
                        // without the file, a toast names which one is missing.
                        String upgradePath = udiskPath + File.separator + USBDiskUtil.ANDROID_APK_FILE_PATH +
                                File.separator + "touch.apk";
                        File file = new File(upgradePath);
                        if (file.exists()) {
                            showUpgradeHint();
                            // The progress dialog is shown first, and then the path is passed to
                            // UpgradeUtil.quietInstallApkWithFourthFaith.
                            UpgradeUtil.quietInstallApkWithFourthFaith(getActivity(), upgradePath);
                        } else {
                            showToastDialog(getActivity(), getString(R.string.no_upgrade_file));
                        }
                    } else {
                        showToastDialog(getActivity(), getString(R.string.no_usb_path));
                    }
                    break;
                case MSG_GET_REAL_ELECTRIC_VALUE:
                    if (getActivity() != null) {
                        getActivity().startService(new Intent(getActivity(), ElectricService.class));
                        // The query is sent one second after ElectricService starts. Without an
                        // activity neither step happens.
                        sendEmptyMessageDelayed(MSG_SEND_ELECTRIC_ORDER, 1000);
                    }
                    break;
                case MSG_SEND_ELECTRIC_ORDER:
                    EventMsg eMsg = new EventMsg();
                    eMsg.setMsgVariety("event_electric_send_data");
                    // The query built by ElectricOrderUtil is posted on EventBus as
                    // event_electric_send_data. onEventMsg handles replies tagged
                    // event_electric_response_data.
                    eMsg.setMsgValue(ElectricOrderUtil.queryElectricParamOrder(getActivity()));
                    EventBus.getDefault().post(eMsg);
                    // Removing before posting keeps a single five-second timeout even when reads
                    // overlap.
                    removeCallbacks(sendRunnable);
                    postDelayed(sendRunnable, 5000);
                    break;
                case MSG_START_SAVE:
                    // 弹出保存提示框
                    showSaveDialog();
                    break;
                case MSG_SAVE_FINISH:
                    // Does nothing unless the save dialog is still showing.
                    showDialogFinish();
                    break;
                case MSG_USING_NEW_LANGUAGE:
                    String newLanguage = (String) msg.obj;
                    // Applies the chosen language with showNewLanguage, which does nothing for an
                    // empty code or without an activity.
                    showNewLanguage(newLanguage);
                    break;
                case MSG_SHOW_APP_REBOOT_TIME:
                    String rebootTime = (String) msg.obj;
                    // Only the displayed text changes; saveAllParam stores it.
                    updateAppRebootTime(rebootTime);
                    break;
                default:
                    break;
            }
        }
    }
}
