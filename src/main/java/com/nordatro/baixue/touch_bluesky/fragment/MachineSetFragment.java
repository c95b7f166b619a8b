/*
 * Lets an operator review and edit per-cabinet machine settings for light, temperature and hot
 * water, then push them to the controller through EventBus serial messages. The cabinet grid is
 * filled from MachineConfigInfoOperation, and tapping a cabinet posts a message to MyHandler,
 * which fills the detail panel from the stored config or from an edited copy. Finish copies the
 * widgets into that config and keeps it in cabinetConfigMap. A confirmed Apply writes every kept
 * config to the database, then sends one config order per cabinet, followed by a water order for
 * each cabinet whose no-disturb mode is 6. Each order is resent on a 1200 ms timer a limited
 * number of times unless onEventMsg sees the acknowledgment, and setConfigCount, setTimeoutCount
 * and orderFlag drive this sequence, all on the main thread.
 */
package com.nordatro.baixue.touch_bluesky.fragment;

import android.app.Activity;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.ToggleButton;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.widget.NestedScrollView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.nordatro.baixue.touch_bluesky.R;
import com.nordatro.baixue.touch_bluesky.activity.ManagerActivity;
import com.nordatro.baixue.touch_bluesky.adapter.CabinetVarietyAdapter;
import com.nordatro.baixue.touch_bluesky.awesomedialog.AwesomeDialog;
import com.nordatro.baixue.touch_bluesky.mode.EventMsg;
import com.nordatro.baixue.touch_bluesky.util.ClickFilter;
import com.nordatro.baixue.touch_bluesky.util.FileUtil;
import com.nordatro.baixue.touch_bluesky.util.LogBackUtil;
import com.nordatro.baixue.touch_bluesky.util.ScreenUtil;
import com.nordatro.baixue.touch_bluesky.util.SerialOrderUtil;
import com.nordatro.baixue.touch_bluesky.util.StringUtil;
import com.nordatro.baixue.touch_bluesky.view.NiceSpinner;
import com.nordatro.baixue.touch_bluesky.view.NumberKeyboardDialog;
import com.nordatro.baixue.touch_bluesky.view.ToastDialog;
import com.nordatro.objectboxlib.operation.MachineConfigInfoOperation;
import com.nordatro.objectboxlib.operation.RealMachineStateInfoOperation;
import com.nordatro.objectboxlib.operation.SaleDeviceInfoOperation;
import com.nordatro.objectboxlib.table.MachineConfigInfo;
import com.nordatro.objectboxlib.table.RealMachineStateInfo;
import com.nordatro.objectboxlib.table.SaleDeviceInfo;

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
 * Acts as its own click and checked-change listener: onClick and onCheckedChanged dispatch on view
 * id, so any new control wired in initView also needs a branch in one of them.
 */
public class MachineSetFragment extends Fragment implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {
    /**
     * Screen size in pixels from ScreenUtil, read once in onViewCreated; every size set in
     * initViewSize and the grid item size are fractions of these two values.
     */
    private int width;
    private int height;

    private View                    mRootView;
    private ManagerActivity         mActivity;

    private LinearLayout backLayout;
    private ImageView    backImage;
    private TextView     backContent;
    private TextView     finish;
    private TextView     apply;

    private RecyclerView        cabinetVarietyShow;
    private CabinetVarietyAdapter cAdapter;

    private NestedScrollView                detailInfoView;

    private LinearLayout lightParamLayout;
    private RelativeLayout      lightStartTimeLayout;
    private RelativeLayout      lightStopTimeLayout;

    private ToggleButton      lightControlButton;
    private NiceSpinner         lightWorkSpinner;

    private TextView    lightControlHint;
    private TextView    lightControlSelectValue;
    private TextView    lightWorkModeHint;
    private TextView    lightStartTimeHint;
    private TextView    lightStartTimeContent;
    private TextView    lightStopTimeHint;
    private TextView    lightStopTimeContent;


    private LinearLayout           temperatureParamLayout;
    private RelativeLayout      temperatureSetValueLayout;

    private ToggleButton        temperatureControlButton;
    private NiceSpinner           temperatureWorkSpinner;

    private TextView    temperatureControlHint;
    private TextView    temperatureControlSelectValue;
    private TextView    temperatureWorkModeHint;
    private TextView    temperatureSetValueHint;
    private TextView    temperatureSetValueContent;
    private TextView    temperatureSetValueUnit;

    private LinearLayout           waterParamLayout;
    private RelativeLayout      waterDelayTimeLayout;
    private RelativeLayout      waterStillTimeLayout;

    private ToggleButton          waterControlButton;

    private TextView    waterControlHint;
    private TextView    waterControlSelectValue;
    private TextView    waterStillTimeHint;
    private TextView    waterStillTimeContent;
    private TextView    waterDelayTimeHint;
    private TextView    waterDelayTimeContent;
    private TextView    waterStillTimeUnit;
    private TextView    waterDelayTimeUnit;

    private TextView    controlVersionHint;
    private TextView    controlVersionContent;
    private TextView    coldVersionHint;
    private TextView    coldVersionContent;
    private TextView    liftVersionHint;
    private TextView    liftVersionContent;
    private TextView    coinVersionHint;
    private TextView    coinVersionContent;
    private TextView    billVersionHint;
    private TextView    billVersionContent;

    private TextView        curTemperatureHint;
    private TextView        curTemperatureContent;
    private TextView        curTemperatureUnit;
    private TextView        temperatureUnitHint;
    private NiceSpinner       temperatureUnitSpinner;

    private RelativeLayout waterControlLayout;
    private View           waterControlDivider;

    /**
     * Created on the thread that runs onViewCreated, the main thread, so message handling and the
     * resend timer share the UI thread with the EventBus MAIN subscriber.
     */
    private MyHandler         mHandler;
    /**
     * Static and reassigned in every onViewCreated; the spinner listeners and the time picker log
     * user picks through it at warn level.
     */
    private static Logger     logger;

    /**
     * Each dialog field is non-null only while its dialog exists: the show methods check for null
     * so a second copy cannot stack, and the dismiss listeners clear the field.
     */
    private NumberKeyboardDialog nDialog;
    private AwesomeDialog          aDialog;
    private ToastDialog       tDialog;

    /**
     * -1 means the cabinet grid is showing and no detail panel is open; saveTempCabinetValue
     * returns without doing anything while it is negative.
     */
    private long            curCabinetId = -1L;
    /**
     * Config being edited in the detail panel. It is either the instance already kept in
     * cabinetConfigMap or a fresh database read, and it only changes when Finish is pressed.
     */
    private MachineConfigInfo           curConfig = null;

    /**
     * Position-to-code tables for the three spinners: index i holds the value stored for the label
     * at index i, so the label lists built in initSpinnerView must keep the same order.
     */
    private List<Integer>           lightCodeList;
    private List<Integer>           temperatureCodeList;
    private List<String>            temperatureUnitList;

    /**
     * Set to -1 when a cabinet is loaded. It stays -1 when that cabinet's light control is off,
     * unless the user picks an item. If light control is on at Finish, saveTempCabinetValue then
     * stores the mode the spinner shows instead.
     */
    private int selectLightMode = -1;
    /**
     * Loaded from the stored temperature mode whenever a cabinet opens, whatever the toggle state,
     * and replaced by the spinner listener; saveTempCabinetValue writes it as it stands.
     */
    private int selectTemperatureMode = -1;
    /**
     * Holds "C", "F" or an empty string taken from a record with no unit; every check compares
     * against "F", so both the empty string and "C" mean Celsius.
     */
    private String  selectTemperatureUnit = "";


    /**
     * Passed through showTimePickerDialog so its callback knows whether to fill the light start or
     * the light stop text.
     */
    private static final int flagLightStartTime = 1;
    private static final int flagLightStopTime = 2;

    /**
     * Message codes for MyHandler: 1 to 7 update the screen from user or dialog input, 8 to 10
     * step the send sequence after Apply, and 11 converts the shown temperatures after a unit
     * change.
     */
    private static final int  MSG_INIT_CABINET = 1;
    private static final int  MSG_SHOW_SELECT_CABINET_INFO = 2;
    private static final int  MSG_SHOW_TEMPERATURE_VALUE = 3;
    private static final int  MSG_SHOW_WATER_VALID_TIME_VALUE = 4;
    private static final int  MSG_SHOW_WATER_STILL_TIME_VALUE = 5;
    private static final int  MSG_SHOW_LIGHT_START_TIME   = 6;
    private static final int  MSG_SHOW_LIGHT_STOP_TIME = 7;
    private static final int  MSG_SET_MACHINE_CONFIG = 8;
    private static final int  MSG_SET_WATER_CONFIG =  9;
    private static final int  MSG_SET_FINISH =  10;
    private static final int  MSG_CHANGE_TEMPERATURE_UNIT = 11;


    /**
     * Edited configs keyed by cabinet id, filled on Finish and read by Apply; updateMachineInfo
     * replaces it with an empty map, which drops edits that were never applied.
     */
    private Map<Long, MachineConfigInfo> cabinetConfigMap;
    /**
     * Snapshot of the map's values taken by saveAllChangeConfig; the send sequence indexes into it
     * with setConfigCount, and its order follows HashMap iteration order.
     */
    private List<MachineConfigInfo>        configList;

    /**
     * setConfigCount is the index of the config being sent and setTimeoutCount counts sends of the
     * current order. orderFlag is 1 during config orders, 2 during water orders and -1 when idle;
     * the idle value makes onEventMsg drop late acknowledgments.
     */
    private int    setConfigCount = 0;
    private int     setTimeoutCount = 0;
    private int     orderFlag = -1;


    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        // Inflated without attaching to the container; onViewCreated looks up the child views
        // through mRootView.
        mRootView = inflater.inflate(R.layout.fragment_machine_set_layout,container,false);
        return mRootView;
    }

    @Override
    public void onAttach(@NonNull Activity activity) {
        // The host must be a ManagerActivity, or this cast throws ClassCastException; the back
        // button uses this reference to call resolveBackEvent.
        mActivity = (ManagerActivity) activity;
        super.onAttach(activity);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        logger = LogBackUtil.getNormalLogger();

        ScreenUtil screenUtil = new ScreenUtil(getActivity());
        width = screenUtil.getWidth();
        height = screenUtil.getHeight();

        // Must exist before initSpinnerView registers the unit spinner listener, which posts
        // MSG_CHANGE_TEMPERATURE_UNIT to it.
        mHandler = new MyHandler();

        // initView has to run first, because the sizing and spinner setup both use the views it
        // looks up.
        initView(mRootView);
        initViewSize();
        initSpinnerView();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // The fragment is switched with show and hide, and the EventBus subscription follows that;
        // within this class, registration happens only in the else branch, so onEventMsg gets
        // acknowledgments only while the fragment is visible.
        if(hidden){
            EventBus.getDefault().unregister(this);

            if (mHandler != null) {
                // Removing the pending resend stops an Apply run partway through, and the finish
                // dialog's auto-dismiss is cancelled as well.
                mHandler.removeCallbacks(sendOrderRunnable);
                mHandler.removeCallbacks(dialogDismiss);
            }
            dismissToastDialog();

            // The field is cleared even when the dialog was not showing, so the next show call
            // builds a new dialog.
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
        }else{
            EventBus.getDefault().register(this);
        }
    }

    /**
     * Looks up every view by id and wires the click rows and the three toggles to this fragment;
     * the label texts are set separately by syncLanguage.
     */
    private void initView(View rootView){

        backLayout = rootView.findViewById(R.id.machine_set_back_layout);
        backImage = rootView.findViewById(R.id.machine_set_back_image);
        backContent = rootView.findViewById(R.id.machine_set_back_content);
        finish = rootView.findViewById(R.id.machine_set_finish);
        apply = rootView.findViewById(R.id.machine_set_apply);

        cabinetVarietyShow = rootView.findViewById(R.id.machine_set_cabinet_variety_view);

        detailInfoView = rootView.findViewById(R.id.machine_set_detail_view);

        lightParamLayout = rootView.findViewById(R.id.light_param_layout);
        lightStartTimeLayout = rootView.findViewById(R.id.light_start_time_layout);
        lightStopTimeLayout = rootView.findViewById(R.id.light_stop_time_layout);

        lightControlButton = rootView.findViewById(R.id.light_control_content);
        lightWorkSpinner = rootView.findViewById(R.id.light_work_mode_content);

        lightControlHint = rootView.findViewById(R.id.light_control_hint);
        lightControlSelectValue = rootView.findViewById(R.id.light_control_select_value);
        lightWorkModeHint = rootView.findViewById(R.id.light_work_mode_hint);
        lightStartTimeHint = rootView.findViewById(R.id.light_start_time_hint);
        lightStartTimeContent = rootView.findViewById(R.id.light_start_time_content);
        lightStopTimeHint = rootView.findViewById(R.id.light_stop_time_hint);
        lightStopTimeContent = rootView.findViewById(R.id.light_stop_time_content);

        temperatureParamLayout = rootView.findViewById(R.id.temperature_control_detail_layout);
        temperatureSetValueLayout = rootView.findViewById(R.id.temperature_set_value_layout);

        temperatureControlButton = rootView.findViewById(R.id.temperature_control_content);
        temperatureWorkSpinner = rootView.findViewById(R.id.temperature_work_mode_content);

        temperatureControlHint = rootView.findViewById(R.id.temperature_control_hint);
        temperatureControlSelectValue = rootView.findViewById(R.id.temperature_control_select_value);
        temperatureWorkModeHint = rootView.findViewById(R.id.temperature_work_mode_hint);
        temperatureSetValueHint = rootView.findViewById(R.id.temperature_set_value_hint);
        temperatureSetValueContent = rootView.findViewById(R.id.temperature_set_value_content);
        temperatureSetValueUnit = rootView.findViewById(R.id.temperature_set_value_unit);

        waterParamLayout = rootView.findViewById(R.id.water_control_detail_layout);
        waterDelayTimeLayout = rootView.findViewById(R.id.water_delay_time_layout);
        waterStillTimeLayout = rootView.findViewById(R.id.water_still_time_layout);

        waterControlButton = rootView.findViewById(R.id.water_control_content);

        waterControlHint = rootView.findViewById(R.id.water_control_hint);
        waterControlSelectValue = rootView.findViewById(R.id.water_control_select_value);
        waterStillTimeHint = rootView.findViewById(R.id.water_still_time_hint);
        waterStillTimeContent = rootView.findViewById(R.id.water_still_time_content);
        waterDelayTimeHint = rootView.findViewById(R.id.water_delay_time_hint);
        waterDelayTimeContent = rootView.findViewById(R.id.water_delay_time_content);
        waterStillTimeUnit = rootView.findViewById(R.id.water_still_time_unit);
        waterDelayTimeUnit = rootView.findViewById(R.id.water_delay_time_unit);

        controlVersionHint = rootView.findViewById(R.id.control_version_hint);
        controlVersionContent = rootView.findViewById(R.id.control_version_content);
        coldVersionHint = rootView.findViewById(R.id.cold_version_hint);
        coldVersionContent = rootView.findViewById(R.id.cold_version_content);
        liftVersionHint = rootView.findViewById(R.id.lift_version_hint);
        liftVersionContent = rootView.findViewById(R.id.lift_version_content);
        coinVersionHint = rootView.findViewById(R.id.coin_version_hint);
        coinVersionContent = rootView.findViewById(R.id.coin_version_content);
        billVersionHint = rootView.findViewById(R.id.bill_version_hint);
        billVersionContent = rootView.findViewById(R.id.bill_version_content);

        curTemperatureHint = rootView.findViewById(R.id.cur_temperature_value_hint);
        curTemperatureContent = rootView.findViewById(R.id.cur_temperature_value_content);
        curTemperatureUnit = rootView.findViewById(R.id.cur_temperature_value_unit);

        temperatureUnitHint = rootView.findViewById(R.id.temperature_unit_hint);
        temperatureUnitSpinner = rootView.findViewById(R.id.temperature_util_content);

        waterControlLayout = rootView.findViewById(R.id.water_control_layout);
        waterControlDivider = rootView.findViewById(R.id.water_control_divider);

        backLayout.setOnClickListener(this);
        finish.setOnClickListener(this);
        apply.setOnClickListener(this);
        lightStartTimeLayout.setOnClickListener(this);
        lightStopTimeLayout.setOnClickListener(this);
        lightControlButton.setOnCheckedChangeListener(this);
        temperatureSetValueLayout.setOnClickListener(this);
        temperatureControlButton.setOnCheckedChangeListener(this);
        waterDelayTimeLayout.setOnClickListener(this);
        waterStillTimeLayout.setOnClickListener(this);
        waterControlButton.setOnCheckedChangeListener(this);
    }

    /**
     * Sizes the header, grid and rows as fractions of the screen. On a 1080 by 1920 screen, label
     * columns get 1080 / 3 - 20 = 340 px and text 1080 / 40 = 27 sp. The grid and detail panel get
     * 1080 / 6 * 5 = 900 px, with the integer division by 6 done before the multiply.
     */
    private void initViewSize(){
        LinearLayout.LayoutParams backImageParam = (LinearLayout.LayoutParams) backImage.getLayoutParams();
        backImageParam.width = width / 24;
        backImageParam.height = width / 24;
        backImage.setLayoutParams(backImageParam);

        LinearLayout.LayoutParams backContentParam = (LinearLayout.LayoutParams) backContent.getLayoutParams();
        backContentParam.width = width / 8;
        backContentParam.height = height / 40;
        backContent.setLayoutParams(backContentParam);
        // setTextSize with only a float uses scaled pixels, so 1080 / 32 gives 33.75 sp.
        backContent.setTextSize((float) width / 32);

        LinearLayout.LayoutParams backLayoutParam = (LinearLayout.LayoutParams) backLayout.getLayoutParams();
        backLayoutParam.width = LinearLayout.LayoutParams.WRAP_CONTENT;
        backLayoutParam.height = LinearLayout.LayoutParams.WRAP_CONTENT;
        backLayoutParam.setMargins(0,0,0,15);
        backLayout.setLayoutParams(backLayoutParam);

        RelativeLayout.LayoutParams finishParam = (RelativeLayout.LayoutParams) finish.getLayoutParams();
        finishParam.width = RelativeLayout.LayoutParams.WRAP_CONTENT;
        finishParam.height = RelativeLayout.LayoutParams.WRAP_CONTENT;
        finishParam.setMargins(10,10,0,10);
        finish.setLayoutParams(finishParam);
        finish.setPadding(15,10,15,10);
        finish.setTextSize((float) width / 40);

        RelativeLayout.LayoutParams applyParam = (RelativeLayout.LayoutParams) apply.getLayoutParams();
        applyParam.width = RelativeLayout.LayoutParams.WRAP_CONTENT;
        applyParam.height = RelativeLayout.LayoutParams.WRAP_CONTENT;
        applyParam.setMargins(10,10,0,10);
        apply.setLayoutParams(applyParam);
        apply.setPadding(15,10,15,10);
        apply.setTextSize((float) width / 40);

        LinearLayout.LayoutParams cabinetVarietyShowParam = (LinearLayout.LayoutParams) cabinetVarietyShow.getLayoutParams();
        cabinetVarietyShowParam.width = width / 6 * 5;
        cabinetVarietyShowParam.height = LinearLayout.LayoutParams.WRAP_CONTENT;
        cabinetVarietyShow.setLayoutParams(cabinetVarietyShowParam);

        LinearLayout.LayoutParams detailInfoViewParam = (LinearLayout.LayoutParams) detailInfoView.getLayoutParams();
        detailInfoViewParam.width = width / 6 * 5;
        detailInfoViewParam.height = LinearLayout.LayoutParams.WRAP_CONTENT;
        detailInfoView.setLayoutParams(detailInfoViewParam);

        RelativeLayout.LayoutParams lightControlHintParam = (RelativeLayout.LayoutParams) lightControlHint.getLayoutParams();
        lightControlHintParam.width = width / 3 - 20;
        lightControlHintParam.height = RelativeLayout.LayoutParams.WRAP_CONTENT;
        lightControlHint.setLayoutParams(lightControlHintParam);
        lightControlHint.setTextSize((float) width / 40);

        RelativeLayout.LayoutParams lightControlSelectValueParam = (RelativeLayout.LayoutParams) lightControlSelectValue.getLayoutParams();
        lightControlSelectValueParam.width = RelativeLayout.LayoutParams.WRAP_CONTENT;
        lightControlSelectValueParam.height = RelativeLayout.LayoutParams.WRAP_CONTENT;
        lightControlSelectValue.setLayoutParams(lightControlSelectValueParam);
        lightControlSelectValue.setTextSize((float) width / 40);

        RelativeLayout.LayoutParams  lightControlButtonParam = (RelativeLayout.LayoutParams) lightControlButton.getLayoutParams();
        // Toggle width keeps a 130 to 1856 ratio to the screen height, rounded half up. For 1920
        // px that is 249600 / 1856 = 134.48, so 134 px, and the height is 1920 / 18 = 106 px.
        lightControlButtonParam.width = new BigDecimal(130).multiply(new BigDecimal(height)).divide(new BigDecimal(1856),0, RoundingMode.HALF_UP).intValue();
        lightControlButtonParam.height = height / 18;
        lightControlButtonParam.setMargins(10,0,10,0);
        lightControlButton.setLayoutParams(lightControlButtonParam);

        LinearLayout.LayoutParams lightParamLayoutParam = (LinearLayout.LayoutParams) lightParamLayout.getLayoutParams();
        // Multiplies before dividing: 1080 * 35 / 48 truncates 787.5 to 787 px.
        lightParamLayoutParam.width = width  * 35 /  48;
        lightParamLayoutParam.height = RelativeLayout.LayoutParams.WRAP_CONTENT;
        lightParamLayout.setLayoutParams(lightParamLayoutParam);

        RelativeLayout.LayoutParams  lightWorkModeHintParam = (RelativeLayout.LayoutParams) lightWorkModeHint.getLayoutParams();
        lightWorkModeHintParam.width = width / 3 - 20;
        lightWorkModeHintParam.height = RelativeLayout.LayoutParams.WRAP_CONTENT;
        lightWorkModeHint.setLayoutParams(lightWorkModeHintParam);
        lightWorkModeHint.setTextSize((float) width / 40);
        lightWorkModeHint.setPadding(0,15,0,15);

        RelativeLayout.LayoutParams  lightWorkSpinnerParam = (RelativeLayout.LayoutParams) lightWorkSpinner.getLayoutParams();
        lightWorkSpinnerParam.width = RelativeLayout.LayoutParams.MATCH_PARENT;
        lightWorkSpinnerParam.height = RelativeLayout.LayoutParams.WRAP_CONTENT;
        lightWorkSpinner.setLayoutParams(lightWorkSpinnerParam);
        lightWorkSpinner.setTextSize((float) width / 40);

        RelativeLayout.LayoutParams  lightStartTimeHintParam = (RelativeLayout.LayoutParams) lightStartTimeHint.getLayoutParams();
        lightStartTimeHintParam.width = width / 3 - 20;
        lightStartTimeHintParam.height = RelativeLayout.LayoutParams.WRAP_CONTENT;
        lightStartTimeHint.setLayoutParams(lightStartTimeHintParam);
        lightStartTimeHint.setTextSize((float) width / 40);

        RelativeLayout.LayoutParams  lightStartTimeContentParam = (RelativeLayout.LayoutParams) lightStartTimeContent.getLayoutParams();
        lightStartTimeContentParam.width = RelativeLayout.LayoutParams.MATCH_PARENT;
        lightStartTimeContentParam.height = RelativeLayout.LayoutParams.WRAP_CONTENT;
        lightStartTimeContent.setLayoutParams(lightStartTimeContentParam);
        lightStartTimeContent.setTextSize((float) width / 40);

        RelativeLayout.LayoutParams  lightStopTimeHintParam = (RelativeLayout.LayoutParams) lightStopTimeHint.getLayoutParams();
        lightStopTimeHintParam.width = width / 3 - 20;
        lightStopTimeHintParam.height = RelativeLayout.LayoutParams.WRAP_CONTENT;
        lightStopTimeHint.setLayoutParams(lightStopTimeHintParam);
        lightStopTimeHint.setTextSize((float) width / 40);

        RelativeLayout.LayoutParams  lightStopTimeContentParam = (RelativeLayout.LayoutParams) lightStopTimeContent.getLayoutParams();
        lightStopTimeContentParam.width = RelativeLayout.LayoutParams.MATCH_PARENT;
        lightStopTimeContentParam.height = RelativeLayout.LayoutParams.WRAP_CONTENT;
        lightStopTimeContent.setLayoutParams(lightStopTimeContentParam);
        lightStopTimeContent.setTextSize((float) width / 40);

        RelativeLayout.LayoutParams  temperatureControlHintParam = (RelativeLayout.LayoutParams) temperatureControlHint.getLayoutParams();
        temperatureControlHintParam.width = width / 3 - 20;
        temperatureControlHintParam.height = RelativeLayout.LayoutParams.WRAP_CONTENT;
        temperatureControlHint.setLayoutParams(temperatureControlHintParam);
        temperatureControlHint.setTextSize((float) width / 40);

        RelativeLayout.LayoutParams  temperatureControlSelectValueParam = (RelativeLayout.LayoutParams) temperatureControlSelectValue.getLayoutParams();
        temperatureControlSelectValueParam.width = RelativeLayout.LayoutParams.WRAP_CONTENT;
        temperatureControlSelectValueParam.height = RelativeLayout.LayoutParams.WRAP_CONTENT;
        temperatureControlSelectValue.setLayoutParams(temperatureControlSelectValueParam);
        temperatureControlSelectValue.setTextSize((float) width / 40);

        RelativeLayout.LayoutParams temperatureControlButtonParam = (RelativeLayout.LayoutParams) temperatureControlButton.getLayoutParams();
        temperatureControlButtonParam.width = new BigDecimal(130).multiply(new BigDecimal(height)).divide(new BigDecimal(1856),0, RoundingMode.HALF_UP).intValue();
        temperatureControlButtonParam.height = height / 18;
        temperatureControlButtonParam.setMargins(10,0,10,0);
        temperatureControlButton.setLayoutParams(temperatureControlButtonParam);

        LinearLayout.LayoutParams temperatureParamLayoutParam = (LinearLayout.LayoutParams) temperatureParamLayout.getLayoutParams();
        temperatureParamLayoutParam.width = width * 35 / 48;
        temperatureParamLayoutParam.height = RelativeLayout.LayoutParams.WRAP_CONTENT;
        temperatureParamLayout.setLayoutParams(temperatureParamLayoutParam);

        RelativeLayout.LayoutParams  temperatureWorkModeHintParam = (RelativeLayout.LayoutParams) temperatureWorkModeHint.getLayoutParams();
        temperatureWorkModeHintParam.width = width / 3 - 20;
        temperatureWorkModeHintParam.height = RelativeLayout.LayoutParams.WRAP_CONTENT;
        temperatureWorkModeHint.setLayoutParams(temperatureWorkModeHintParam);
        temperatureWorkModeHint.setTextSize((float) width / 40);
        temperatureWorkModeHint.setPadding(0,15,0,15);

        RelativeLayout.LayoutParams  temperatureWorkSpinnerParam = (RelativeLayout.LayoutParams) temperatureWorkSpinner.getLayoutParams();
        temperatureWorkSpinnerParam.width = RelativeLayout.LayoutParams.MATCH_PARENT;
        temperatureWorkSpinnerParam.height = RelativeLayout.LayoutParams.WRAP_CONTENT;
        temperatureWorkSpinner.setLayoutParams(temperatureWorkSpinnerParam);
        temperatureWorkSpinner.setTextSize((float) width / 40);

        RelativeLayout.LayoutParams  temperatureSetValueHintParam = (RelativeLayout.LayoutParams) temperatureSetValueHint.getLayoutParams();
        temperatureSetValueHintParam.width = width / 3 - 20;
        temperatureSetValueHintParam.height = RelativeLayout.LayoutParams.WRAP_CONTENT;
        temperatureSetValueHint.setLayoutParams(temperatureSetValueHintParam);
        temperatureSetValueHint.setTextSize((float) width / 40);

        RelativeLayout.LayoutParams  temperatureSetValueContentParam = (RelativeLayout.LayoutParams) temperatureSetValueContent.getLayoutParams();
        temperatureSetValueContentParam.width = RelativeLayout.LayoutParams.MATCH_PARENT;
        temperatureSetValueContentParam.height = RelativeLayout.LayoutParams.WRAP_CONTENT;
        temperatureSetValueContent.setLayoutParams(temperatureSetValueContentParam);
        temperatureSetValueContent.setTextSize((float) width / 40);

        RelativeLayout.LayoutParams  temperatureSetValueUnitParam = (RelativeLayout.LayoutParams) temperatureSetValueUnit.getLayoutParams();
        temperatureSetValueUnitParam.width = RelativeLayout.LayoutParams.WRAP_CONTENT;
        temperatureSetValueUnitParam.height = RelativeLayout.LayoutParams.WRAP_CONTENT;
        temperatureSetValueUnit.setLayoutParams(temperatureSetValueUnitParam);
        temperatureSetValueUnit.setTextSize((float) width / 40);

        RelativeLayout.LayoutParams  waterControlHintParam = (RelativeLayout.LayoutParams) waterControlHint.getLayoutParams();
        waterControlHintParam.width = width / 3 - 20;
        waterControlHintParam.height = RelativeLayout.LayoutParams.WRAP_CONTENT;
        waterControlHint.setLayoutParams(waterControlHintParam);
        waterControlHint.setTextSize((float) width / 40);

        RelativeLayout.LayoutParams  waterControlSelectValueParam = (RelativeLayout.LayoutParams) waterControlSelectValue.getLayoutParams();
        waterControlSelectValueParam.width = RelativeLayout.LayoutParams.WRAP_CONTENT;
        waterControlSelectValueParam.height = RelativeLayout.LayoutParams.WRAP_CONTENT;
        waterControlSelectValue.setLayoutParams(waterControlSelectValueParam);
        waterControlSelectValue.setTextSize((float) width / 40);

        RelativeLayout.LayoutParams  waterControlButtonParam = (RelativeLayout.LayoutParams) waterControlButton.getLayoutParams();
        waterControlButtonParam.width = new BigDecimal(130).multiply(new BigDecimal(height)).divide(new BigDecimal(1856),0, RoundingMode.HALF_UP).intValue();
        waterControlButtonParam.height = height / 18;
        waterControlButtonParam.setMargins(10,0,10,0);
        waterControlButton.setLayoutParams(waterControlButtonParam);

        RelativeLayout.LayoutParams  waterDelayTimeHintParam = (RelativeLayout.LayoutParams) waterDelayTimeHint.getLayoutParams();
        waterDelayTimeHintParam.width = width / 3 - 20;
        waterDelayTimeHintParam.height = RelativeLayout.LayoutParams.WRAP_CONTENT;
        waterDelayTimeHint.setLayoutParams(waterDelayTimeHintParam);
        waterDelayTimeHint.setTextSize((float) width / 40);

        RelativeLayout.LayoutParams  waterDelayTimeContentParam = (RelativeLayout.LayoutParams) waterDelayTimeContent.getLayoutParams();
        waterDelayTimeContentParam.width = RelativeLayout.LayoutParams.MATCH_PARENT;
        waterDelayTimeContentParam.height = RelativeLayout.LayoutParams.WRAP_CONTENT;
        waterDelayTimeContent.setLayoutParams(waterDelayTimeContentParam);
        waterDelayTimeContent.setTextSize((float) width / 40);

        RelativeLayout.LayoutParams  waterDelayTimeUnitParam = (RelativeLayout.LayoutParams) waterDelayTimeUnit.getLayoutParams();
        waterDelayTimeUnitParam.width = RelativeLayout.LayoutParams.WRAP_CONTENT;
        waterDelayTimeUnitParam.height = RelativeLayout.LayoutParams.WRAP_CONTENT;
        waterDelayTimeUnit.setLayoutParams(waterDelayTimeUnitParam);
        waterDelayTimeUnit.setTextSize((float) width / 40);

        RelativeLayout.LayoutParams  waterStillTimeHintParam = (RelativeLayout.LayoutParams) waterStillTimeHint.getLayoutParams();
        waterStillTimeHintParam.width = width / 3 - 20;
        waterStillTimeHintParam.height = RelativeLayout.LayoutParams.WRAP_CONTENT;
        waterStillTimeHint.setLayoutParams(waterStillTimeHintParam);
        waterStillTimeHint.setTextSize((float) width / 40);

        RelativeLayout.LayoutParams  waterStillTimeContentParam = (RelativeLayout.LayoutParams) waterStillTimeContent.getLayoutParams();
        waterStillTimeContentParam.width = RelativeLayout.LayoutParams.MATCH_PARENT;
        waterStillTimeContentParam.height = RelativeLayout.LayoutParams.WRAP_CONTENT;
        waterStillTimeContent.setLayoutParams(waterStillTimeContentParam);
        waterStillTimeContent.setTextSize((float) width / 40);

        RelativeLayout.LayoutParams  waterStillTimeUnitParam = (RelativeLayout.LayoutParams) waterStillTimeUnit.getLayoutParams();
        waterStillTimeUnitParam.width = RelativeLayout.LayoutParams.WRAP_CONTENT;
        waterStillTimeUnitParam.height = RelativeLayout.LayoutParams.WRAP_CONTENT;
        waterStillTimeUnit.setLayoutParams(waterStillTimeUnitParam);
        waterStillTimeUnit.setTextSize((float) width / 40);

        LinearLayout.LayoutParams waterParamLayoutParam = (LinearLayout.LayoutParams) waterParamLayout.getLayoutParams();
        waterParamLayoutParam.width = width * 35 / 48;
        waterParamLayoutParam.height = RelativeLayout.LayoutParams.WRAP_CONTENT;
        waterParamLayout.setLayoutParams(waterParamLayoutParam);

        RelativeLayout.LayoutParams  controlVersionHintParam = (RelativeLayout.LayoutParams) controlVersionHint.getLayoutParams();
        controlVersionHintParam.width = width / 3 - 20;
        controlVersionHintParam.height = RelativeLayout.LayoutParams.WRAP_CONTENT;
        controlVersionHint.setLayoutParams(controlVersionHintParam);
        controlVersionHint.setTextSize((float) width / 40);

        RelativeLayout.LayoutParams  controlVersionContentParam = (RelativeLayout.LayoutParams) controlVersionContent.getLayoutParams();
        controlVersionContentParam.width = RelativeLayout.LayoutParams.MATCH_PARENT;
        controlVersionContentParam.height = RelativeLayout.LayoutParams.WRAP_CONTENT;
        controlVersionContent.setLayoutParams(controlVersionContentParam);
        controlVersionContent.setTextSize((float) width / 40);

        RelativeLayout.LayoutParams  coldVersionHintParam = (RelativeLayout.LayoutParams) coldVersionHint.getLayoutParams();
        coldVersionHintParam.width = width / 3 - 20;
        coldVersionHintParam.height = RelativeLayout.LayoutParams.WRAP_CONTENT;
        coldVersionHint.setLayoutParams(coldVersionHintParam);
        coldVersionHint.setTextSize((float) width / 40);

        RelativeLayout.LayoutParams  coldVersionContentParam = (RelativeLayout.LayoutParams) coldVersionContent.getLayoutParams();
        coldVersionContentParam.width = RelativeLayout.LayoutParams.MATCH_PARENT;
        coldVersionContentParam.height = RelativeLayout.LayoutParams.WRAP_CONTENT;
        coldVersionContent.setLayoutParams(coldVersionContentParam);
        coldVersionContent.setTextSize((float) width / 40);

        RelativeLayout.LayoutParams  liftVersionHintParam = (RelativeLayout.LayoutParams) liftVersionHint.getLayoutParams();
        liftVersionHintParam.width = width / 3 - 20;
        liftVersionHintParam.height = RelativeLayout.LayoutParams.WRAP_CONTENT;
        liftVersionHint.setLayoutParams(liftVersionHintParam);
        liftVersionHint.setTextSize((float) width / 40);

        RelativeLayout.LayoutParams  liftVersionContentParam = (RelativeLayout.LayoutParams) liftVersionContent.getLayoutParams();
        liftVersionContentParam.width = RelativeLayout.LayoutParams.MATCH_PARENT;
        liftVersionContentParam.height = RelativeLayout.LayoutParams.WRAP_CONTENT;
        liftVersionContent.setLayoutParams(liftVersionContentParam);
        liftVersionContent.setTextSize((float) width / 40);

        RelativeLayout.LayoutParams  coinVersionHintParam = (RelativeLayout.LayoutParams) coinVersionHint.getLayoutParams();
        coinVersionHintParam.width = width / 3 - 20;
        coinVersionHintParam.height = RelativeLayout.LayoutParams.WRAP_CONTENT;
        coinVersionHint.setLayoutParams(coinVersionHintParam);
        coinVersionHint.setTextSize((float) width / 40);

        RelativeLayout.LayoutParams  coinVersionContentParam = (RelativeLayout.LayoutParams) coinVersionContent.getLayoutParams();
        coinVersionContentParam.width = RelativeLayout.LayoutParams.MATCH_PARENT;
        coinVersionContentParam.height = RelativeLayout.LayoutParams.WRAP_CONTENT;
        coinVersionContent.setLayoutParams(coinVersionContentParam);
        coinVersionContent.setTextSize((float) width / 40);

        RelativeLayout.LayoutParams  billVersionHintParam = (RelativeLayout.LayoutParams) billVersionHint.getLayoutParams();
        billVersionHintParam.width = width / 3 - 20;
        billVersionHintParam.height = RelativeLayout.LayoutParams.WRAP_CONTENT;
        billVersionHint.setLayoutParams(billVersionHintParam);
        billVersionHint.setTextSize((float) width / 40);

        RelativeLayout.LayoutParams  billVersionContentParam = (RelativeLayout.LayoutParams) billVersionContent.getLayoutParams();
        billVersionContentParam.width = RelativeLayout.LayoutParams.MATCH_PARENT;
        billVersionContentParam.height = RelativeLayout.LayoutParams.WRAP_CONTENT;
        billVersionContent.setLayoutParams(billVersionContentParam);
        billVersionContent.setTextSize((float) width / 40);

        RelativeLayout.LayoutParams  curTemperatureHintParam = (RelativeLayout.LayoutParams) curTemperatureHint.getLayoutParams();
        curTemperatureHintParam.width = width / 3 - 20;
        curTemperatureHintParam.height = RelativeLayout.LayoutParams.WRAP_CONTENT;
        curTemperatureHint.setLayoutParams(curTemperatureHintParam);
        curTemperatureHint.setTextSize((float) width / 40);

        RelativeLayout.LayoutParams  curTemperatureContentParam = (RelativeLayout.LayoutParams) curTemperatureContent.getLayoutParams();
        curTemperatureContentParam.width = RelativeLayout.LayoutParams.MATCH_PARENT;
        curTemperatureContentParam.height = RelativeLayout.LayoutParams.WRAP_CONTENT;
        curTemperatureContent.setLayoutParams(curTemperatureContentParam);
        curTemperatureContent.setTextSize((float)width / 40);

        RelativeLayout.LayoutParams  curTemperatureUnitParam = (RelativeLayout.LayoutParams) curTemperatureUnit.getLayoutParams();
        curTemperatureUnitParam.width = RelativeLayout.LayoutParams.WRAP_CONTENT;
        curTemperatureUnitParam.height = RelativeLayout.LayoutParams.WRAP_CONTENT;
        curTemperatureUnit.setLayoutParams(curTemperatureUnitParam);
        curTemperatureUnit.setTextSize((float)width / 40);

        RelativeLayout.LayoutParams  temperatureUnitHintParam = (RelativeLayout.LayoutParams) temperatureUnitHint.getLayoutParams();
        temperatureUnitHintParam.width = width / 3 - 20;
        temperatureUnitHintParam.height = RelativeLayout.LayoutParams.WRAP_CONTENT;
        temperatureUnitHint.setLayoutParams(temperatureUnitHintParam);
        temperatureUnitHint.setTextSize((float)width / 40);
        temperatureUnitHint.setPadding(0,15,0,15);

        RelativeLayout.LayoutParams  temperatureUnitSpinnerParam = (RelativeLayout.LayoutParams) temperatureUnitSpinner.getLayoutParams();
        temperatureUnitSpinnerParam.width = RelativeLayout.LayoutParams.MATCH_PARENT;
        temperatureUnitSpinnerParam.height = RelativeLayout.LayoutParams.WRAP_CONTENT;
        temperatureUnitSpinner.setLayoutParams(temperatureUnitSpinnerParam);
        temperatureUnitSpinner.setTextSize((float)width / 40);
    }

    /**
     * Builds the three spinners from parallel label and code lists. syncLanguage runs it again,
     * which rebuilds the lists and listeners so the item texts follow the current language.
     */
    private void initSpinnerView(){
        lightCodeList = new ArrayList<>();
        // Light codes are not in label order. Position 0 (auto) is 0x01, position 1 (always) is
        // 0x02, position 2 (forbidden) is 0x00 and position 3 (unsupported) is 0x03.
        lightCodeList.add(0x01);
        lightCodeList.add(0x02);
        lightCodeList.add(0x00);
        lightCodeList.add(0x03);

        List<String> lightModeList = new ArrayList<>();
        lightModeList.add(getString(R.string.light_auto));
        lightModeList.add(getString(R.string.light_always));
        lightModeList.add(getString(R.string.forbidden));
        lightModeList.add(getString(R.string.unsupported));

        lightWorkSpinner.setTextColor(getResources().getColor(R.color.material_blue_grey_95));
        lightWorkSpinner.attachDataSource(lightModeList);
        lightWorkSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                logger.warn("select lightMode = " + parent.getSelectedItem());
                 // Stores the code, not the position, so picking the third item sets 0x00.
                 selectLightMode = lightCodeList.get(position);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });


        temperatureCodeList = new ArrayList<>();
        // Temperature codes equal their positions, 0 to 3.
        temperatureCodeList.add(0x00);
        temperatureCodeList.add(0x01);
        temperatureCodeList.add(0x02);
        temperatureCodeList.add(0x03);

        List<String> temperatureModeList = new ArrayList<>();
        temperatureModeList.add(getString(R.string.refrigeration));
        temperatureModeList.add(getString(R.string.heating));
        temperatureModeList.add(getString(R.string.forbidden));
        temperatureModeList.add(getString(R.string.unsupported));

        temperatureWorkSpinner.setTextColor(getResources().getColor(R.color.material_blue_grey_95));
        temperatureWorkSpinner.attachDataSource(temperatureModeList);
        temperatureWorkSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                logger.warn("select temperatureMode = " + parent.getSelectedItem());
                 selectTemperatureMode = temperatureCodeList.get(position);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        temperatureUnitList = new ArrayList<>();
        // The strings "C" and "F" are what gets stored on the config and compared elsewhere; the
        // resource labels beside them are only for display.
        temperatureUnitList.add("C");
        temperatureUnitList.add("F");

        List<String> tUnitList = new ArrayList<>();
        tUnitList.add(getString(R.string.degree_celsius));
        tUnitList.add(getString(R.string.degree_fahrenheit));

        temperatureUnitSpinner.setTextColor(getResources().getColor(R.color.material_blue_grey_95));
        temperatureUnitSpinner.attachDataSource(tUnitList);
        temperatureUnitSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                logger.warn("select temperature unit = " + parent.getSelectedItem());
                selectTemperatureUnit = temperatureUnitList.get(position);
                // The conversion runs through the handler. changeTemperatureUnitOperation reads
                // the unit label to decide whether anything needs converting, so picking the unit
                // already shown changes nothing.
                mHandler.sendEmptyMessage(MSG_CHANGE_TEMPERATURE_UNIT);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });


    }

    /**
     * Resets to the cabinet grid with no cabinet open and an empty edit map, then asks the handler
     * to load the grid. Edits kept by Finish but not yet applied are discarded here.
     */
    public void updateMachineInfo(){
        curCabinetId = -1L;
        cabinetConfigMap = new HashMap<>();
        apply.setVisibility(View.VISIBLE);
        finish.setVisibility(View.GONE);
        cabinetVarietyShow.setVisibility(View.VISIBLE);
        detailInfoView.setVisibility(View.GONE);

        mHandler.sendEmptyMessage(MSG_INIT_CABINET);
    }

    /**
     * Reapplies every static label from string resources, then rebuilds the spinners so their item
     * texts use the same language.
     */
    public void syncLanguage(){
        backContent.setText(getString(R.string.back));
        apply.setText(getString(R.string.apply));
        finish.setText(getString(R.string.finish));

        lightControlHint.setText(getString(R.string.light_control_hint));
        lightStartTimeHint.setText(getString(R.string.light_start_time_hint));
        lightStopTimeHint.setText(getString(R.string.light_stop_time_hint));
        lightWorkModeHint.setText(getString(R.string.light_work_mode_hint));
        temperatureUnitHint.setText(getString(R.string.temperature_unit_hint));

        temperatureControlHint.setText(getString(R.string.temperature_control_hint));
        temperatureWorkModeHint.setText(getString(R.string.temperature_work_mode_hint));
        temperatureSetValueHint.setText(getString(R.string.temperature_set_value_hint));
        curTemperatureHint.setText(getString(R.string.current_temperature_hint));

        waterControlHint.setText(getString(R.string.water_control_hint));
        waterDelayTimeHint.setText(getString(R.string.water_delay_time_hint));
        waterStillTimeHint.setText(getString(R.string.water_still_time_hint));

        controlVersionHint.setText(getString(R.string.control_version_hint));
        coldVersionHint.setText(getString(R.string.cold_version_hint));
        liftVersionHint.setText(getString(R.string.lift_version_hint));
        coinVersionHint.setText(getString(R.string.coin_version_hint));
        billVersionHint.setText(getString(R.string.bill_version_hint));

        initSpinnerView();
    }

    /**
     * Loads all stored cabinet configs into the grid; with no records the grid keeps whatever it
     * showed before. A tap is handled through MSG_SHOW_SELECT_CABINET_INFO rather than directly.
     */
    private void initCabinetInfo(){
        if(getActivity() == null){
            return;
        }
        // Final because the click listener reads it by position, so the position the adapter
        // reports must index this same list.
        final List<MachineConfigInfo> machineInfoList = new MachineConfigInfoOperation(getActivity()).queryAllMachineConfigInfo();
        if(machineInfoList != null && machineInfoList.size() > 0){

            if(cabinetVarietyShow != null){
                cabinetVarietyShow.removeAllViews();
            }
            // Two columns, each item sized width / 12 * 5 by height / 10, which is 450 by 192 px
            // on a 1080 by 1920 screen.
            GridLayoutManager gm = new GridLayoutManager(getActivity(), 2);
            gm.setOrientation(RecyclerView.VERTICAL);
            cabinetVarietyShow.setLayoutManager(gm);
            cAdapter = new CabinetVarietyAdapter(getActivity(),width / 12 * 5,height / 10,machineInfoList);
            cabinetVarietyShow.setAdapter(cAdapter);

            cAdapter.setOnItemClickListener(new CabinetVarietyAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(View view, int position) {
                    // A true result from ClickFilter.filter rejects the tap and shows the
                    // click_too_often toast instead of opening the cabinet.
                    if(!ClickFilter.filter()){
                        logger.warn("fragment machine set : select cabinetId  = " + machineInfoList.get(position).getCabinetId());

                        Message message = mHandler.obtainMessage();
                        message.what = MSG_SHOW_SELECT_CABINET_INFO;
                        // The cabinet id travels in the int arg1 field. BigDecimal.intValue keeps
                        // only the low 32 bits, so the id must fit in an int for the handler's
                        // conversion back to long to find the same cabinet.
                        message.arg1 = new BigDecimal(machineInfoList.get(position).getCabinetId()).intValue();

                        mHandler.sendMessage(message);
                    }else{
                        showToastDialog(getActivity(),getString(R.string.click_too_often));
                    }
                }
            });
        }
    }

    /**
     * Fills the detail panel for one cabinet. Both mode selections are reset before their init
     * methods run so a value from the previously opened cabinet cannot carry over; if no config is
     * found for the id, no section is refreshed.
     */
    private void initCabinetDetailInfo(long cabinetId){
        if(getActivity() == null){
            return;
        }
         curConfig = getCurConfigInfo(cabinetId);

        if(curConfig != null){
            selectLightMode = -1;
            initLightParam(curConfig);

            selectTemperatureMode = -1;
            initTemperatureParam(curConfig);

            // Has to follow initTemperatureParam, which sets selectTemperatureUnit, the value this
            // call uses to pick the unit and the conversion.
            initCurTemperature(cabinetId);

            initWaterParam(curConfig);

            initVersionInfo(cabinetId);
        }
    }

    /**
     * Prefers the copy already edited and kept by Finish, so reopening a cabinet shows edits not
     * yet applied. Otherwise it reads the stored record, which only enters the map when Finish is
     * pressed.
     */
    private MachineConfigInfo getCurConfigInfo(long cabinetId){
        if(cabinetConfigMap != null && cabinetConfigMap.containsKey(cabinetId)){
            return cabinetConfigMap.get(cabinetId);
        }
        if(cabinetConfigMap == null){
            cabinetConfigMap = new HashMap<>();
        }
        return new MachineConfigInfoOperation(getActivity()).queryMachineConfigInfoWithCabinetId(cabinetId);
    }

    private void  initLightParam(MachineConfigInfo machineConfigInfo){
        // Light control mode 0 means on (toggle checked). Only then is the mode selection loaded;
        // the spinner and times show the stored values in both cases.
        if(machineConfigInfo != null){
            if(machineConfigInfo.getLightControlMode() == 0){
                lightControlSelectValue.setText(getString(R.string.open));
                lightControlButton.setChecked(true);
                lightParamLayout.setVisibility(View.VISIBLE);

                selectLightMode = machineConfigInfo.getLightMode();

                lightWorkSpinner.setSelectedIndex(initLightPosition(selectLightMode));

                String lightStart = machineConfigInfo.getLightStartTime();
                String lightStop = machineConfigInfo.getLightStopTime();

                lightStartTimeContent.setText(lightStart);
                lightStopTimeContent.setText(lightStop);
            }else{
                lightControlSelectValue.setText(getString(R.string.close));
                lightControlButton.setChecked(false);
                lightParamLayout.setVisibility(View.GONE);
                lightWorkSpinner.setSelectedIndex(initLightPosition(machineConfigInfo.getLightMode()));
                lightStartTimeContent.setText(machineConfigInfo.getLightStartTime());
                lightStopTimeContent.setText(machineConfigInfo.getLightStopTime());
            }
        }
    }

    /**
     * Maps a stored light code to its spinner position by linear search. An unknown code or an
     * empty table gives position 0: for example 0x00 gives 2, and 0x07 gives 0.
     */
    private int initLightPosition(int mode){
        int position = 0;

        if(lightCodeList != null && lightCodeList.size() > 0){

            for(int i = 0;i < lightCodeList.size(); i++){
                int code = lightCodeList.get(i);
                if(code == mode){
                    position = i;
                    break;
                }
            }
        }
        return position;
    }

    /**
     * Unlike the light section, mode and unit load whatever the toggle state. The set value is
     * stored in whole Celsius degrees and converted only for display.
     */
    private void initTemperatureParam(MachineConfigInfo machineConfigInfo){
        if(machineConfigInfo != null){
            if(machineConfigInfo.getTemperatureControlMode() == 0){
                temperatureControlSelectValue.setText(getString(R.string.open));
                temperatureControlButton.setChecked(true);
                temperatureParamLayout.setVisibility(View.VISIBLE);
            }else{
                temperatureControlSelectValue.setText(getString(R.string.close));
                temperatureControlButton.setChecked(false);
                temperatureParamLayout.setVisibility(View.GONE);
            }

            selectTemperatureMode = machineConfigInfo.getTemperatureMode();

            temperatureWorkSpinner.setSelectedIndex(initTemperaturePosition(selectTemperatureMode));

            // A missing unit becomes the empty string, so the equals checks here and in the other
            // methods never see null.
            selectTemperatureUnit = TextUtils.isEmpty((machineConfigInfo.getTemperatureUnit())) ? "" : machineConfigInfo.getTemperatureUnit();
            temperatureUnitSpinner.setSelectedIndex(initTemperatureUnitPosition(selectTemperatureUnit));

            if(selectTemperatureUnit.equals("F")){
                // The stored Celsius integer is converted by StringUtil and rounded half up to a
                // whole number, so a result of 41.5 shows as 42.
                temperatureSetValueContent.setText(new BigDecimal(StringUtil.degreeCelsiusToFahrenheit(Integer.toString(machineConfigInfo.getSetTemperature()))).setScale(0,RoundingMode.HALF_UP).toString());
                temperatureSetValueUnit.setText(getString(R.string.degree_fahrenheit));
            }else{
                temperatureSetValueContent.setText(Integer.toString(machineConfigInfo.getSetTemperature()));
                temperatureSetValueUnit.setText(getString(R.string.degree_celsius));
            }

        }
    }

    /**
     * Same search as initLightPosition over the temperature codes. Because codes equal positions,
     * any code from 0 to 3 maps to itself and anything else maps to 0.
     */
    private int initTemperaturePosition(int mode){
        int position = 0;

        if(temperatureCodeList != null && temperatureCodeList.size() > 0){

            for(int i = 0;i < temperatureCodeList.size(); i++){
                int code = temperatureCodeList.get(i);
                if(code == mode){
                    position = i;
                    break;
                }
            }
        }

        return position;
    }

    /**
     * Returns the index of "C" or "F", and 0, the Celsius entry, for an empty or unknown unit.
     */
    private int initTemperatureUnitPosition(String unit){
        int position = 0;

        if(!TextUtils.isEmpty(unit)){
            if(temperatureUnitList != null && temperatureUnitList.size() > 0){
                for(int i = 0;i < temperatureUnitList.size(); i++){
                    String cUnit = temperatureUnitList.get(i);
                    if(cUnit.equals(unit)){
                        position = i;
                        break;
                    }
                }
            }
        }

        return position;
    }

    /**
     * Shows the cabinet's live temperature from the stored machine state. The unit label is set
     * before the guard so it matches selectTemperatureUnit even when no reading is loaded.
     */
    private void initCurTemperature(long cabinetId){
        if(selectTemperatureUnit.equals("F")){
            curTemperatureUnit.setText(getString(R.string.degree_fahrenheit));

        }else{
            curTemperatureUnit.setText(getString(R.string.degree_celsius));
        }

        if(cabinetId < 0L || getActivity() == null){
            return;
        }
        RealMachineStateInfo realMachineStateInfo = new RealMachineStateInfoOperation(getActivity()).queryRealMachineStateInfoWithCabinetId(cabinetId);
        if(realMachineStateInfo != null){
            if(selectTemperatureUnit.equals("F")){
                // The reading is rounded to a whole Celsius value before conversion, so 4.6
                // becomes 5 and is then converted; the converted string is shown exactly as the
                // helper returns it.
                curTemperatureContent.setText(StringUtil.degreeCelsiusToFahrenheit(BigDecimal.valueOf(realMachineStateInfo.getRealCabinetTemperature()).setScale(0,RoundingMode.HALF_UP).toString()));
            }else{
                curTemperatureContent.setText(BigDecimal.valueOf(realMachineStateInfo.getRealCabinetTemperature()).setScale(0,RoundingMode.HALF_UP).toString());
            }

        }

    }

    /**
     * The water section only appears when FileUtil reports the saved hot water function state as
     * "open". No-disturb mode 6 stands for water control on, matching what saveTempCabinetValue
     * writes and what the send sequence checks.
     */
    private void initWaterParam(MachineConfigInfo machineConfigInfo){
        if(FileUtil.getSaveAdvanceHotWaterFunctionState(getActivity()).equals("open")){
            waterControlLayout.setVisibility(View.VISIBLE);
            waterControlDivider.setVisibility(View.VISIBLE);
            waterParamLayout.setVisibility(View.GONE);
            if(machineConfigInfo != null){

                if(machineConfigInfo.getNoDisturbMode() == Integer.parseInt("6")){
                    waterControlSelectValue.setText(getString(R.string.open));
                    waterControlButton.setChecked(true);
                    waterParamLayout.setVisibility(View.VISIBLE);
                    waterDelayTimeContent.setText(Integer.toString(machineConfigInfo.getWaterValidTime()));
                    waterStillTimeContent.setText(Integer.toString(machineConfigInfo.getWaterStillTime()));

                }else{
                    waterControlSelectValue.setText(getString(R.string.close));
                    waterControlButton.setChecked(false);
                    waterParamLayout.setVisibility(View.GONE);
                    // Cleared fields mean that if the user then turns water control on and leaves
                    // them empty, Finish stores the defaults 10 and 120.
                    waterDelayTimeContent.setText("");
                    waterStillTimeContent.setText("");
                }
            }
        }else{
            waterControlLayout.setVisibility(View.GONE);
            waterControlDivider.setVisibility(View.GONE);
            waterParamLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Shows the module version strings from the cabinet's sale device record; a negative id or a
     * missing record leaves the texts as they were.
     */
    private void initVersionInfo(long cabinetId){
        if(getActivity() == null){
            return;
        }
        if(cabinetId < 0L){
            return;
        }
        SaleDeviceInfo saleDeviceInfo = new SaleDeviceInfoOperation(getActivity()).querySaveSaleDeviceInfoWithCabinetId(cabinetId);
        if(saleDeviceInfo != null){
            controlVersionContent.setText(saleDeviceInfo.getControlVersionValue());
            coldVersionContent.setText(saleDeviceInfo.getColdVersionValue());
            liftVersionContent.setText(saleDeviceInfo.getLiftVersionValue());
            coinVersionContent.setText(saleDeviceInfo.getCoinChangeVersion());
            billVersionContent.setText(saleDeviceInfo.getBillValidatorVersion());
        }
    }

    // type: 13 = temperature set value, 14 = water delay time, 15 = water still time
    private void  showNumberInputDialog(int type){
        if(getActivity() != null){
           // type must be non-negative, and the null check stops a second keyboard from opening
           // while one is up; the dismiss listener clears the field so the next tap can open a new
           // one.
           if(type >= 0 && nDialog == null){
               nDialog = new NumberKeyboardDialog(getActivity(),R.style.DialogInput,width / 2, height / 3,type);
               nDialog.setCanceledOnTouchOutside(false);
               nDialog.setOnInputValueConfirmListener(new NumberKeyboardDialog.OnInputValueConfirmListener() {
                   @Override
                   public void onConfirmListener(int type, String input) {
                       // The type echoed back by the dialog picks the target field. Empty input is
                       // dropped so the shown value stays, and values reach the screen through
                       // handler messages rather than a direct setText.
                       if(type == 13){
                           if(!TextUtils.isEmpty(input)){
                               Message message = mHandler.obtainMessage();
                               message.what = MSG_SHOW_TEMPERATURE_VALUE;
                               message.obj = input;
                               mHandler.sendMessage(message);
                           }
                       }else if(type == 15){
                           if(!TextUtils.isEmpty(input)){
                               Message message = mHandler.obtainMessage();
                               message.what = MSG_SHOW_WATER_STILL_TIME_VALUE;
                               message.obj = input;
                               mHandler.sendMessage(message);
                           }
                       }else if(type == 14){
                           if(!TextUtils.isEmpty(input)){
                               Message message = mHandler.obtainMessage();
                               message.what = MSG_SHOW_WATER_VALID_TIME_VALUE;
                               message.obj = input;
                               mHandler.sendMessage(message);
                           }
                       }
                   }
               });
               nDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                   @Override
                   public void onDismiss(DialogInterface dialog) {
                       nDialog = null;
                   }
               });
               nDialog.show();
           }
        }
    }

    /**
     * Opens a 24-hour picker that starts at the given calendar's time. The picked hour and minute
     * each pass through StringUtil.changeCharLength with length 2 and are joined with a colon
     * before going to the handler for the start or stop text.
     */
    private void showTimePickerDialog(Context context, Calendar calendar, final int timeFlag){
        TimePickerDialog dialog = new TimePickerDialog(context, 0, new TimePickerDialog.OnTimeSetListener() {
            @Override
            public void onTimeSet(TimePicker view, int hourOfDay, int minute) {

                if(timeFlag == flagLightStartTime){
                    logger.warn("light start time = " + hourOfDay + ":" + minute);
                    Message message = mHandler.obtainMessage();
                    message.what = MSG_SHOW_LIGHT_START_TIME;
                    String hourS = StringUtil.changeCharLength(Integer.toString(hourOfDay),2);
                    String minuteS = StringUtil.changeCharLength(Integer.toString(minute),2);
                    message.obj = hourS + ":" + minuteS;
                    mHandler.sendMessage(message);
                }else if(timeFlag == flagLightStopTime){
                    logger.warn("light stop time = " + hourOfDay + ":" + minute);
                    Message message = mHandler.obtainMessage();
                    message.what = MSG_SHOW_LIGHT_STOP_TIME;
                    String hourS = StringUtil.changeCharLength(Integer.toString(hourOfDay),2);
                    String minuteS = StringUtil.changeCharLength(Integer.toString(minute),2);
                    message.obj = hourS + ":" + minuteS;
                    mHandler.sendMessage(message);
                }
            }
        }, calendar.get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE), true);
        dialog.show();

    }

    /**
     * Copies the detail widgets into curConfig and keeps it in cabinetConfigMap under the open
     * cabinet id. Nothing reaches the database or the device here; that waits for Apply.
     */
    private void saveTempCabinetValue(){
        if(curCabinetId < 0L || curConfig == null){
            return;
        }
        // control mode: 0 = open, 1 = close
        curConfig.setLightControlMode(lightControlButton.isChecked() ? 0 : 1);
        // When light control is on but no mode was loaded or picked, the stored mode goes through
        // the code table. A stored 0x02 sits at position 1 and gives 0x02 back, while an unknown
        // stored value falls to position 0 and becomes 0x01.
        curConfig.setLightMode(lightControlButton.isChecked() && selectLightMode < 0 ? lightCodeList.get(initLightPosition(curConfig.getLightMode())) : selectLightMode);
        curConfig.setLightStartTime(lightStartTimeContent.getText().toString().trim());
        curConfig.setLightStopTime(lightStopTimeContent.getText().toString().trim());

        // The chosen unit is saved alongside, but the set value below is always stored in Celsius.
        curConfig.setTemperatureUnit(selectTemperatureUnit);
        curConfig.setTemperatureControlMode(temperatureControlButton.isChecked() ? 0 : 1);
        curConfig.setTemperatureMode(selectTemperatureMode);
        if(selectTemperatureUnit.equals("F")){
            // In Fahrenheit the shown value is converted back and rounded half up to a whole
            // Celsius degree; if the helper returns an empty string, the stored value becomes 0.
            String degreeCelsius = StringUtil.fahrenheitToDegreeCelsius(temperatureSetValueContent.getText().toString().trim());
            String degreeCelsiusStr = "";
            if(!TextUtils.isEmpty(degreeCelsius)){
                degreeCelsiusStr = new BigDecimal(degreeCelsius).setScale(0,RoundingMode.HALF_UP).toString();
            }
            curConfig.setSetTemperature(Integer.parseInt(TextUtils.isEmpty(degreeCelsiusStr) ? "0" : degreeCelsiusStr));
        }else{
            // In Celsius the shown text is taken directly as the whole-degree value.
            curConfig.setSetTemperature(Integer.parseInt(temperatureSetValueContent.getText().toString().trim()));
        }

        // Water control on is stored as no-disturb mode 6 and off as 0. The times are kept only
        // while it is on, with 10 and 120 as defaults for empty fields, and both are set to 0 when
        // it is off.
        curConfig.setNoDisturbMode(waterControlButton.isChecked() ? Integer.parseInt("6") : 0);
        if(waterControlButton.isChecked()){
            String waterStillTime = waterStillTimeContent.getText().toString().trim();
            String waterDelayTime = waterDelayTimeContent.getText().toString().trim();
            curConfig.setWaterStillTime(TextUtils.isEmpty(waterStillTime) ? 10 : Integer.parseInt(waterStillTime));
            curConfig.setWaterValidTime(TextUtils.isEmpty(waterDelayTime) ? 120 : Integer.parseInt(waterDelayTime));
        }else{
            curConfig.setWaterStillTime(0);
            curConfig.setWaterValidTime(0);
        }

        if(cabinetConfigMap == null){
            cabinetConfigMap = new HashMap<>();
        }

        cabinetConfigMap.put(curCabinetId,curConfig);
    }

    /**
     * Asks for confirmation before applying. Cancel only dismisses, so the edits stay in
     * cabinetConfigMap for a later Apply.
     */
    private void showSaveDialog(){
        if(getActivity() == null){
            return;
        }

        // The null check stops a second confirm dialog from opening while one is up.
        if(aDialog == null){
            aDialog = new AwesomeDialog(getActivity(),3);
            aDialog.setCanceledOnTouchOutside(false);
            aDialog.setTitleText(getString(R.string.save_config_hint));
            aDialog.setCancelText(getString(R.string.cancel));
            aDialog.setConfirmClickListener(new AwesomeDialog.OnAwesomeClickListener() {
                @Override
                public void onClick(AwesomeDialog dialog) {
                    // Switches the same dialog to another alert type with no cancel text, and it
                    // cannot be dismissed with back; it stays up through the whole run until
                    // showDialogFinish changes it again.
                    if(aDialog != null && aDialog.isShowing()){
                        aDialog.changeAlertType(5);
                        aDialog.setCancelText(null);
                        aDialog.setCancelable(false);
                    }
                    saveAllChangeConfig();
                }
            });
            aDialog.setCancelClickListener(new AwesomeDialog.OnAwesomeClickListener() {
                @Override
                public void onClick(AwesomeDialog dialog) {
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

    /**
     * Writes each kept config to the database first, then starts sending them to the device. The
     * database writes do not wait for the device, so a config is stored even if none of its sends
     * is acknowledged.
     */
    private void saveAllChangeConfig(){
        if(getActivity() == null){
            // showDialogFinish only changes the dialog while it is showing, so these early exits
            // can leave the confirm dialog in its waiting state while still resetting orderFlag.
            mHandler.sendEmptyMessage(MSG_SET_FINISH);
            return;
        }

        if(cabinetConfigMap == null || cabinetConfigMap.size() <= 0){
            mHandler.sendEmptyMessage(MSG_SET_FINISH);
            return;
        }

        MachineConfigInfoOperation configInfoOperation = new MachineConfigInfoOperation(getActivity());

        configList = new ArrayList<>();
        for(Map.Entry<Long, MachineConfigInfo> entry : cabinetConfigMap.entrySet()){
            // Entries with a null value are left out of both the send list and the database save.
            if(entry != null && entry.getValue() != null){
                configList.add(entry.getValue());
                configInfoOperation.saveSingleMachineConfigInfo(entry.getValue());
            }
        }

        if(configList.size() > 0){
            if(aDialog != null && aDialog.isShowing()){
                aDialog.setTitleText(getString(R.string.set_newer_config));
            }
            // Both counters restart at the first config before the config phase begins.
            setConfigCount = 0;
            setTimeoutCount = 0;
            mHandler.sendEmptyMessage(MSG_SET_MACHINE_CONFIG);
        }else{
            mHandler.sendEmptyMessage(MSG_SET_FINISH);
        }
    }

    // Resends the current order up to 3 times, then moves on to the next config
    private Runnable sendOrderRunnable = new Runnable() {
        // Each run with setTimeoutCount below 3 posts one order and re-arms itself 1200 ms later.
        // With no acknowledgment, the config phase sends at 0, 1.2 and 2.4 s and moves to the next
        // index at 3.6 s.
        @Override
        public void run() {

            if(orderFlag == 1){
                if(setTimeoutCount < 3){

                    EventMsg eventMsg = new EventMsg();
                    eventMsg.setMsgVariety("event_serial_send_data");
                    // The index is in range here because MSG_SET_MACHINE_CONFIG and
                    // MSG_SET_WATER_CONFIG only start this runnable while setConfigCount is below
                    // the list size.
                    eventMsg.setMsgValue(SerialOrderUtil.createMachineConfigOrder(configList.get(setConfigCount)));
                    EventBus.getDefault().post(eventMsg);

                    setTimeoutCount += 1;
                    // Removing before posting keeps at most one pending copy of this runnable.
                    mHandler.removeCallbacks(sendOrderRunnable);
                    mHandler.postDelayed(sendOrderRunnable,1200);

                }else{
                    setTimeoutCount = 0;
                    // Advancing goes through MSG_SET_MACHINE_CONFIG, which itself switches to the
                    // water phase once the index reaches the list size.
                    if(setConfigCount < configList.size()){
                        setConfigCount += 1;
                        mHandler.sendEmptyMessage(MSG_SET_MACHINE_CONFIG);
                    }else{
                        setConfigCount = 0;
                        mHandler.sendEmptyMessage(MSG_SET_WATER_CONFIG);
                    }
                }
            }else if(orderFlag == 2){
                // MSG_SET_WATER_CONFIG sends the first water order itself with setTimeoutCount at
                // 0, so this branch can add three more sends, four in all, before the index moves
                // on.
                if(setTimeoutCount < 3){

                    EventMsg eventMsg = new EventMsg();
                    eventMsg.setMsgVariety("event_serial_send_data");
                    eventMsg.setMsgValue(SerialOrderUtil.createWaterParamOrder(configList.get(setConfigCount)));
                    EventBus.getDefault().post(eventMsg);

                    setTimeoutCount += 1;
                    mHandler.removeCallbacks(sendOrderRunnable);
                    mHandler.postDelayed(sendOrderRunnable,1200);

                }else{
                    setTimeoutCount = 0;
                    if(setConfigCount < configList.size()){
                        setConfigCount += 1;
                        // MSG_SET_WATER_CONFIG then skips any following cabinet whose no-disturb
                        // mode is not 6.
                        mHandler.sendEmptyMessage(MSG_SET_WATER_CONFIG);
                    }else{
                        setConfigCount = 0;
                        mHandler.sendEmptyMessage(MSG_SET_FINISH);
                    }
                }
            }
        }
    };

    /**
     * Closes the result dialog 4000 ms after showDialogFinish; the dismiss listener set there
     * cancels this when the user closes the dialog first.
     */
    private Runnable dialogDismiss = new Runnable() {
        @Override
        public void run() {
            if(aDialog != null){
                if(aDialog.isShowing()){
                    aDialog.dismiss();
                }
                aDialog = null;
            }
        }
    };

    /**
     * Ends a save run. The dialog only changes while it is still showing, but orderFlag is reset
     * in every case so any later acknowledgment is ignored.
     */
    private void showDialogFinish(){

        if(aDialog != null && aDialog.isShowing()){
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
                    // Cancelling the pending auto-dismiss here stops the runnable from acting on a
                    // different dialog stored in aDialog later.
                    mHandler.removeCallbacks(dialogDismiss);
                    aDialog = null;
                }
            });

            mHandler.removeCallbacks(dialogDismiss);
            mHandler.postDelayed(dialogDismiss,4000);
        }
        orderFlag = -1;
    }

    /**
     * Converts the shown set value and current temperature when the selected unit differs from the
     * unit label. The label, not selectTemperatureUnit, tells which scale the shown numbers are
     * in, so repeating a pick does not convert twice. The set value is rounded to a whole degree,
     * for example 39.2 becomes 39, while the current temperature is shown as the helper returns
     * it.
     */
    private void changeTemperatureUnitOperation(){
        String temperatureUnitStr = temperatureSetValueUnit.getText().toString().trim();
        if(!TextUtils.isEmpty(selectTemperatureUnit) && selectTemperatureUnit.equals("F")){
            if(!TextUtils.isEmpty(temperatureUnitStr) && temperatureUnitStr.equals(getString(R.string.degree_celsius))){
                String degreeCelsius = temperatureSetValueContent.getText().toString().trim();
                String curTemp = curTemperatureContent.getText().toString().trim();

                // An empty set value stays empty instead of being converted.
                if(!TextUtils.isEmpty(degreeCelsius)){
                    String temperatureStr = StringUtil.degreeCelsiusToFahrenheit(degreeCelsius);
                    temperatureSetValueContent.setText(new BigDecimal(temperatureStr).setScale(0,RoundingMode.HALF_UP).toString());
                }else{
                    temperatureSetValueContent.setText("");
                }

                temperatureSetValueUnit.setText(getString(R.string.degree_fahrenheit));
                curTemperatureContent.setText(StringUtil.degreeCelsiusToFahrenheit(curTemp));
                curTemperatureUnit.setText(getString(R.string.degree_fahrenheit));
            }
        }else{
            if(!TextUtils.isEmpty(temperatureUnitStr) && temperatureUnitStr.equals(getString(R.string.degree_fahrenheit))){
                String fahrenheitStr = temperatureSetValueContent.getText().toString().trim();
                String curTemp = curTemperatureContent.getText().toString().trim();

                if(!TextUtils.isEmpty(fahrenheitStr)){
                    String temperatureStr = StringUtil.fahrenheitToDegreeCelsius(fahrenheitStr);
                    temperatureSetValueContent.setText(new BigDecimal(temperatureStr).setScale(0,RoundingMode.HALF_UP).toString());
                }else{
                    temperatureSetValueContent.setText("");
                }

                temperatureSetValueUnit.setText(getString(R.string.degree_celsius));
                curTemperatureContent.setText(StringUtil.fahrenheitToDegreeCelsius(curTemp));
                curTemperatureUnit.setText(getString(R.string.degree_celsius));
            }
        }
    }

    
    /**
     * Runs on the main thread and handles every screen update and every step of the send sequence
     * in turn. Steps chain by posting new messages, so an Apply run moves forward one message at a
     * time without blocking the UI.
     */
    class MyHandler extends Handler {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            switch (msg.what){
                case MSG_INIT_CABINET:
                    initCabinetInfo();
                    break;
                case MSG_SHOW_SELECT_CABINET_INFO:
                    // Turns the int arg1 back into the cabinet id and switches from the grid to
                    // the detail panel, with Finish replacing Apply.
                    curCabinetId = new BigDecimal(msg.arg1).longValue();
                    cabinetVarietyShow.setVisibility(View.GONE);
                    detailInfoView.setVisibility(View.VISIBLE);

                    apply.setVisibility(View.GONE);
                    finish.setVisibility(View.VISIBLE);

                    initCabinetDetailInfo(curCabinetId);

                    break;
                case MSG_SHOW_TEMPERATURE_VALUE:
                    // Dialog and picker values arrive as a String in obj; an empty string leaves
                    // the field unchanged.
                    String degree = (String) msg.obj;
                    if(!TextUtils.isEmpty(degree)){
                        temperatureSetValueContent.setText(degree);
                    }
                    break;
                case MSG_SHOW_WATER_VALID_TIME_VALUE:
                    String minute = (String) msg.obj;
                    if(!TextUtils.isEmpty(minute)){
                        waterDelayTimeContent.setText(minute);
                    }
                    break;
                case MSG_SHOW_WATER_STILL_TIME_VALUE:
                    String stillMinute = (String) msg.obj;
                    if(!TextUtils.isEmpty(stillMinute)){
                        waterStillTimeContent.setText(stillMinute);
                    }
                    break;
                case MSG_SHOW_LIGHT_START_TIME:
                    String startTime = (String) msg.obj;
                    if(!TextUtils.isEmpty(startTime)){
                        lightStartTimeContent.setText(startTime);
                    }
                    break;
                case MSG_SHOW_LIGHT_STOP_TIME:
                    String stopTime = (String) msg.obj;
                    if(!TextUtils.isEmpty(stopTime)){
                        lightStopTimeContent.setText(stopTime);
                    }
                    break;
                case MSG_SET_MACHINE_CONFIG:
                    // While the index is in range, start the resend runnable for that config; once
                    // past the end, reset the counters and start the water phase from index 0.
                    if(setConfigCount < configList.size()){
                        orderFlag = 1;
                        setTimeoutCount = 0;
                        mHandler.removeCallbacks(sendOrderRunnable);
                        mHandler.post(sendOrderRunnable);
                    }else{
                        setTimeoutCount = 0;
                        setConfigCount = 0;
                        mHandler.sendEmptyMessage(MSG_SET_WATER_CONFIG);
                    }
                    break;
                // Example with two configs where only the first has mode 6: a water order goes out
                // for index 0, its acknowledgment moves the index to 1, index 1 is skipped, and
                // index 2 ends the run.
                case MSG_SET_WATER_CONFIG:
                    if(setConfigCount < configList.size()){
                        // Only cabinets with no-disturb mode 6 get a water order. Others are
                        // skipped by advancing the index and posting this message again, so a list
                        // with no such cabinet runs straight to MSG_SET_FINISH.
                        int waterMode = configList.get(setConfigCount).getNoDisturbMode();
                        if(waterMode == Integer.parseInt("6")){
                            orderFlag = 2;
                            EventMsg eventMsg = new EventMsg();
                            eventMsg.setMsgVariety("event_serial_send_data");
                            eventMsg.setMsgValue(SerialOrderUtil.createWaterParamOrder(configList.get(setConfigCount)));
                            EventBus.getDefault().post(eventMsg);

                            setTimeoutCount = 0;
                            mHandler.removeCallbacks(sendOrderRunnable);
                            // The first send happens here, and the runnable takes over the resends
                            // 1200 ms later.
                            mHandler.postDelayed(sendOrderRunnable,1200);
                        }else{
                            setConfigCount += 1;
                            mHandler.sendEmptyMessage(MSG_SET_WATER_CONFIG);
                        }
                    }else{
                        setTimeoutCount = 0;
                        setConfigCount = 0;
                        mHandler.sendEmptyMessage(MSG_SET_FINISH);
                    }
                    break;
                case MSG_SET_FINISH:
                    showDialogFinish();
                    break;
                case MSG_CHANGE_TEMPERATURE_UNIT:
                    changeTemperatureUnitOperation();
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Shows at most one toast dialog at a time; a call made while one is up is dropped, and the
     * dismiss listener clears the field for the next call.
     */
    private void showToastDialog(Context context,String content){
        if(tDialog == null)
        {
            tDialog = new ToastDialog(context, R.style.CardDialogTransparent,content);
            tDialog.show();
            tDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    dismissToastDialog();
                }
            });
        }
    }

    private void dismissToastDialog(){
        if(tDialog != null){
            if(tDialog.isShowing()){
                tDialog.dismiss();
            }
            tDialog = null;
        }
    }

    /**
     * Receives serial responses on the main thread. Only the acknowledgment value advances the
     * sequence: it cancels the pending resend, moves setConfigCount on and posts the next step for
     * the current phase. Any other response value leaves the resend timer running.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMsg(EventMsg eventMsg){
        if(eventMsg != null){
            String msgVariety = eventMsg.getMsgVariety();
            String slaveBackData = eventMsg.getMsgValue();

            if(!TextUtils.isEmpty(msgVariety) && !TextUtils.isEmpty(slaveBackData)){
                if(msgVariety.equals("event_serial_receive_response")){
                    // Compared in lower case, so the same value in upper case also counts as an
                    // acknowledgment.
                    if(slaveBackData.toLowerCase().equals("760076")){
                        // The resend is cancelled before the idle check, so an acknowledgment that
                        // arrives while idle still clears any leftover timer.
                        mHandler.removeCallbacks(sendOrderRunnable);
                        if(orderFlag < 0){
                            return;
                        }

                        if(orderFlag == 1){
                            // Incrementing and reposting lets MSG_SET_MACHINE_CONFIG or
                            // MSG_SET_WATER_CONFIG decide whether the next index exists, so the
                            // phase change and the finish are decided there.
                            if(setConfigCount < configList.size()){
                                setConfigCount += 1;
                                mHandler.sendEmptyMessage(MSG_SET_MACHINE_CONFIG);
                            }else{
                                setConfigCount = 0;
                                setTimeoutCount = 0;
                                mHandler.sendEmptyMessage(MSG_SET_WATER_CONFIG);
                            }
                        }else if(orderFlag == 2){
                            if(setConfigCount < configList.size()){
                                setConfigCount += 1;
                                mHandler.sendEmptyMessage(MSG_SET_WATER_CONFIG);
                            }else{
                                setTimeoutCount = 0;
                                mHandler.sendEmptyMessage(MSG_SET_FINISH);
                            }
                        }
                    }
                }
            }
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if(id == R.id.machine_set_back_layout){
            // A hidden grid means the detail panel is open. Back then closes it without keeping
            // edits, since only Finish copies the widgets into the config; from the grid, back
            // goes to the activity.
            if(cabinetVarietyShow.getVisibility() == View.GONE){
                cabinetVarietyShow.setVisibility(View.VISIBLE);
                detailInfoView.setVisibility(View.GONE);
                apply.setVisibility(View.VISIBLE);
                finish.setVisibility(View.GONE);
                curCabinetId = -1L;
            }else{
                mActivity.resolveBackEvent();
            }
        }else if(id == R.id.machine_set_finish){
            // Finish keeps the edits in memory only; they reach the database and the device when
            // Apply is confirmed.
            saveTempCabinetValue();

            cabinetVarietyShow.setVisibility(View.VISIBLE);
            detailInfoView.setVisibility(View.GONE);
            apply.setVisibility(View.VISIBLE);
            finish.setVisibility(View.GONE);

            curCabinetId = -1L;
        }else if(id == R.id.machine_set_apply){
            showSaveDialog();
        }else if(id == R.id.temperature_set_value_layout){
            showNumberInputDialog(13);
        }else if(id == R.id.water_delay_time_layout){
            showNumberInputDialog(14);
        }else if(id == R.id.water_still_time_layout){
            showNumberInputDialog(15);
        }else if(id == R.id.light_start_time_layout){
            // Each picker starts at the current time of day, not at the time already shown.
            showTimePickerDialog(getActivity(), Calendar.getInstance(),flagLightStartTime);
        }else if(id == R.id.light_stop_time_layout){
            showTimePickerDialog(getActivity(), Calendar.getInstance(),flagLightStopTime);
        }
    }

    /**
     * Only updates the open or close label and shows or hides the detail block; the toggle states
     * are read at Finish. Android also calls this when the init methods call setChecked and the
     * state changes, which keeps the label in step there as well.
     */
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        int id = buttonView.getId();
        if(id == R.id.light_control_content){
            if(isChecked){
                lightControlSelectValue.setText(getString(R.string.open));
                lightParamLayout.setVisibility(View.VISIBLE);
            }else{
                lightControlSelectValue.setText(getString(R.string.close));
                lightParamLayout.setVisibility(View.GONE);
            }
        }else if(id == R.id.temperature_control_content){
            if(isChecked){
                temperatureControlSelectValue.setText(getString(R.string.open));
                temperatureParamLayout.setVisibility(View.VISIBLE);
            }else{
                temperatureControlSelectValue.setText(getString(R.string.close));
                temperatureParamLayout.setVisibility(View.GONE);
            }
        }else if(id == R.id.water_control_content){
            if(isChecked){
                waterControlSelectValue.setText(getString(R.string.open));
                waterParamLayout.setVisibility(View.VISIBLE);
            }else{
                waterControlSelectValue.setText(getString(R.string.close));
                waterParamLayout.setVisibility(View.GONE);
            }
        }
    }
}
