/*
 * Shows and saves the machine's advanced settings screen: six on/off toggles (hot water, electric
 * meter, red box, relay lock, lift multi vend, age verification) and a spinner that picks one of
 * three backend hosts. updateAdvanceSetInfo loads the saved states into the controls. The apply
 * button leads through a click filter and a confirm dialog to saveAllParam, which writes the
 * values, starts or stops RelayLockService, announces a host change on EventBus and rewrites the
 * XML config on a worker thread. When the age-verification state has to reach the machine, a
 * serial order is resent up to three times until a matching response event arrives. The confirm
 * dialog then shows success and closes itself after four seconds. EventBus registration follows
 * onHiddenChanged, so responses are only received while the fragment is shown.
 */
package com.nordatro.baixue.touch_bluesky.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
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
import android.widget.ToggleButton;

import androidx.core.widget.NestedScrollView;
import androidx.fragment.app.Fragment;

import com.nordatro.baixue.touch_bluesky.R;
import com.nordatro.baixue.touch_bluesky.activity.ManagerActivity;
import com.nordatro.baixue.touch_bluesky.awesomedialog.AwesomeDialog;
import com.nordatro.baixue.touch_bluesky.mode.ConfigParamXml;
import com.nordatro.baixue.touch_bluesky.mode.EventMsg;
import com.nordatro.baixue.touch_bluesky.service.MachineStateService;
import com.nordatro.baixue.touch_bluesky.service.RelayLockService;
import com.nordatro.baixue.touch_bluesky.util.ClickFilter;
import com.nordatro.baixue.touch_bluesky.util.Dom4jXmlUtil;
import com.nordatro.baixue.touch_bluesky.util.FileUtil;
import com.nordatro.baixue.touch_bluesky.util.LogBackUtil;
import com.nordatro.baixue.touch_bluesky.util.ScreenUtil;
import com.nordatro.baixue.touch_bluesky.util.SerialOrderUtil;
import com.nordatro.baixue.touch_bluesky.view.NiceSpinner;
import com.nordatro.baixue.touch_bluesky.view.ToastDialog;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.slf4j.Logger;

/**
 * Serves as its own click and toggle listener; both callbacks tell views apart by view id.
 */
public class AdvanceSetFragment extends Fragment implements View.OnClickListener,
        CompoundButton.OnCheckedChangeListener{

    /**
     * Screen size in pixels, read once in onViewCreated; every size in initViewSize is derived
     * from these two values.
     */
    private int width,height;
    /**
     * Static, but assigned in onViewCreated, so it is only set once a view has been created.
     */
    private static Logger logger;
    /**
     * Message codes handled by MyHandler: MSG_SAVE_FINISH is sent at the end of saveAllParam;
     * MSG_SET_FINISH is sent when the machine answers the serial order or after three sends with
     * no answer.
     */
    private static final int MSG_SAVE_FINISH = 1;
    private static final int MSG_SET_FINISH = 2;
    private View mRootView;
    private ManagerActivity mActivity;
    /**
     * At most one toast dialog exists at a time; null means none is showing.
     */
    private ToastDialog tDialog;
    /**
     * Created in onViewCreated. Both runnables and both message codes run through it, so all
     * dialog and resend work stays on one thread.
     */
    private MyHandler mHandler;
    private LinearLayout backLayout;
    private TextView backContent;
    private ImageView backImage;
    private TextView apply;
    private NestedScrollView setScroll;

    private TextView hotWaterHint;
    private TextView hotWaterSelectValue;
    private ToggleButton hotWaterButton;

    private TextView electricMeterHint;
    private TextView electricMeterSelectValue;
    private ToggleButton electricMeterButton;

    private TextView redBoxSupportHint;
    private TextView redBoxSupportSelectValue;
    private ToggleButton redBoxButton;

    private TextView relayLockControlHint;
    private TextView relayLockControlSelectValue;
    private ToggleButton relayLockControlButton;

    private RelativeLayout liftMultiVendLayout;
    private TextView liftMultiVendControlHint;
    private TextView liftMultiVendControlSelectValue;
    private ToggleButton liftMultiControlButton;

    private RelativeLayout ageVerificationLayout;
    private TextView ageVerificationControlHint;
    private TextView ageVerificationControlSelectValue;
    private ToggleButton ageVerificationControlButton;

    private TextView backendHostHint;
    private NiceSpinner backendHostSpinner;

    /**
     * At most one save dialog exists. Null means none; each dismiss listener and dialogDismiss
     * reset the field so the next apply can build a fresh dialog.
     */
    private AwesomeDialog aDialog;
    /**
     * Maps spinner positions 0, 1 and 2 to the stored host values 1, 2 and 3. Its order must match
     * the label order in initSpinnerView.
     */
    private List<Integer> hostNameList;

    /**
     * When true, showDialogFinish starts the serial resend loop instead of the plain success path.
     * It is set by initAgeVerificationControlFunction or saveAllParam, and cleared in
     * updateAdvanceSetInfo.
     */
    private boolean isNeedChangeAgeVerificationState = false;
    /**
     * Stays -1 until updateAdvanceSetInfo is called; the lift and age rows are only shown for
     * values of 23 and above.
     */
    private int curAgreementVersion = -1;
    /**
     * Bit flags from the machine; only the bit with value 4 is read here.
     */
    private int curOptionalFeature = 0x0;
    /**
     * selectBackendHost follows the spinner; initBackendHost holds the last saved value, and
     * saveAllParam posts a host-change event only when the two differ.
     */
    private int selectBackendHost = -1;
    private int initBackendHost = -1;

    /**
     * Number of serial orders sent in the current save; setOrderRunnable stops after three.
     */
    private int setTimeoutCount = 0;
    /**
     * 0 while waiting for the machine's response, -1 when idle. onEventMsg ignores responses while
     * it is negative.
     */
    private int setOrderFlag = -1;
    /**
     * Milliseconds between resends. With three sends the loop gives up about 4500 ms after it
     * starts: sends at 0, 1500 and 3000, then the run at 4500 finishes.
     */
    private long ORDER_SEND_DELAY = 1500;
    /**
     * Last saved relay-lock state, kept so dealRelayLockOperation starts or stops the service only
     * when the state actually changes.
     */
    private String initRelayLockState = "close";
    /**
     * Saved age-verification state at load time, "close" when nothing was saved; saveAllParam
     * compares the toggle with it.
     */
    private String initAgeVerificationState = "close";
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        mRootView = inflater.inflate(R.layout.fragment_advance_set_layout, container, false);
        return mRootView;
    }

    @Override
    public void onAttach(Activity activity) {
        // The cast means the host must be a ManagerActivity, or attaching throws
        // ClassCastException. The reference is used for the back event.
        this.mActivity = (ManagerActivity) activity;
        super.onAttach(activity);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The order matters here. Screen size must be known before initViewSize, the views must be
        // found before they are sized, and the handler must exist before any message is posted.
        logger = LogBackUtil.getNormalLogger();
        ScreenUtil screenUtil = new ScreenUtil(this.getActivity());
        width = screenUtil.getWidth();
        height = screenUtil.getHeight();
        mHandler = new MyHandler();
        initView(mRootView);
        initViewSize();
        initSpinnerView();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Hiding unregisters from EventBus, closes both dialogs and removes pending dismiss and
        // resend runnables, so no order is resent while hidden. Showing registers again so serial
        // responses arrive.
        if (hidden) {
            EventBus.getDefault().unregister(this);
            dismissToastDialog();
            if (aDialog != null) {
                if (aDialog.isShowing()) {
                    aDialog.dismiss();
                }
                aDialog = null;
            }
            if (mHandler != null) {
                mHandler.removeCallbacks(dialogDismiss);
                mHandler.removeCallbacks(setOrderRunnable);
            }
        } else {
            EventBus.getDefault().register(this);
        }
    }

    /**
     * Finds every view and sets this fragment as listener for the back layout, the apply button
     * and all six toggles; the spinner listener is attached in initSpinnerView.
     */
    private void initView(View mRootView){
        backLayout = (LinearLayout) mRootView.findViewById(R.id.advance_set_back_layout);
        backLayout.setOnClickListener(this);
        backContent = (TextView) mRootView.findViewById(R.id.advance_set_back_content);
        backImage = (ImageView) mRootView.findViewById(R.id.advance_set_back_image);
        apply = (TextView) mRootView.findViewById(R.id.advance_set_apply);
        apply.setOnClickListener(this);
        setScroll = (NestedScrollView) mRootView.findViewById(R.id.advance_set_scroll);

        hotWaterHint = (TextView) mRootView.findViewById(R.id.hot_water_function_hint);
        hotWaterSelectValue = (TextView) mRootView.findViewById(R.id.hot_water_function_select_value);
        hotWaterButton = (ToggleButton) mRootView.findViewById(R.id.hot_water_function_content);
        hotWaterButton.setOnCheckedChangeListener(this);

        electricMeterHint = (TextView) mRootView.findViewById(R.id.electric_meter_function_hint);
        electricMeterSelectValue = (TextView) mRootView.findViewById(R.id.electric_meter_function_select_value);
        electricMeterButton = (ToggleButton) mRootView.findViewById(R.id.electric_meter_function_content);
        electricMeterButton.setOnCheckedChangeListener(this);

        redBoxSupportHint = (TextView) mRootView.findViewById(R.id.red_box_support_hint);
        redBoxSupportSelectValue = (TextView) mRootView.findViewById(R.id.red_box_support_select_value);
        redBoxButton = (ToggleButton) mRootView.findViewById(R.id.red_box_support_content);
        redBoxButton.setOnCheckedChangeListener(this);

        relayLockControlHint = (TextView) mRootView.findViewById(R.id.relay_lock_control_hint);
        relayLockControlSelectValue = (TextView) mRootView.findViewById(R.id.relay_lock_control_select_value);
        relayLockControlButton = (ToggleButton) mRootView.findViewById(R.id.relay_lock_control_content);
        relayLockControlButton.setOnCheckedChangeListener(this);

        liftMultiVendLayout = (RelativeLayout) mRootView.findViewById(R.id.lift_multi_vend_control_layout);
        liftMultiVendControlHint = (TextView) mRootView.findViewById(R.id.lift_multi_vend_control_hint);
        liftMultiVendControlSelectValue = (TextView) mRootView.findViewById(R.id.lift_multi_vend_control_select_value);
        liftMultiControlButton = (ToggleButton) mRootView.findViewById(R.id.lift_multi_vend_control_content);
        liftMultiControlButton.setOnCheckedChangeListener(this);

        ageVerificationLayout = (RelativeLayout) mRootView.findViewById(R.id.age_verification_control_layout);
        ageVerificationControlHint = (TextView) mRootView.findViewById(R.id.age_verification_control_hint);
        ageVerificationControlSelectValue = (TextView) mRootView.findViewById(R.id.age_verification_control_select_value);
        ageVerificationControlButton = (ToggleButton) mRootView.findViewById(R.id.age_verification_control_content);
        ageVerificationControlButton.setOnCheckedChangeListener(this);

        backendHostHint = (TextView) mRootView.findViewById(R.id.backend_host_hint);
        backendHostSpinner = (NiceSpinner) mRootView.findViewById(R.id.backend_host_content);
    }

    /**
     * Scales the views from screen size. For example, with width 1080: back image 45x45 px, back
     * text width 135 and text size 33.75, other text 27, hint width 1080/3-20 = 340.
     */
    private void initViewSize(){
        LinearLayout.LayoutParams backImageParam = (LinearLayout.LayoutParams)backImage.getLayoutParams();
        backImageParam.width = width / 24;
        backImageParam.height = width / 24;
        backImage.setLayoutParams(backImageParam);

        LinearLayout.LayoutParams backContentParam = (LinearLayout.LayoutParams)backContent.getLayoutParams();
        backContentParam.width = width / 8;
        // Height in pixels: height / 40, e.g. 48 when height is 1920.
        backContentParam.height = height/40;
        backContent.setLayoutParams(backContentParam);
        backContent.setTextSize(width/32f);

        LinearLayout.LayoutParams layoutParamBackLayout = (LinearLayout.LayoutParams) backLayout.getLayoutParams();
        layoutParamBackLayout.width = LinearLayout.LayoutParams.WRAP_CONTENT;
        layoutParamBackLayout.height = LinearLayout.LayoutParams.WRAP_CONTENT;
        layoutParamBackLayout.setMargins(0,0,0,15);
        backLayout.setLayoutParams(layoutParamBackLayout);

        RelativeLayout.LayoutParams layoutParamApply = (RelativeLayout.LayoutParams) apply.getLayoutParams();
        layoutParamApply.width = LinearLayout.LayoutParams.WRAP_CONTENT;
        layoutParamApply.height = LinearLayout.LayoutParams.WRAP_CONTENT;
        layoutParamApply.setMargins(10,10,0,10);
        apply.setLayoutParams(layoutParamApply);
        apply.setPadding(15,10,15,10);
        apply.setTextSize(width / 40f);

        LinearLayout.LayoutParams layoutParamMain = (LinearLayout.LayoutParams) setScroll.getLayoutParams();
        // Integer division runs first: for width 1000 it gives 1000/6 = 166, times 5 = 830, not
        // 833.
        layoutParamMain.width = width / 6 * 5;
        layoutParamMain.height = LinearLayout.LayoutParams.WRAP_CONTENT;
        setScroll.setLayoutParams(layoutParamMain);


        RelativeLayout.LayoutParams layoutParamHotWaterHint = (RelativeLayout.LayoutParams)hotWaterHint.getLayoutParams();
        layoutParamHotWaterHint.width = width / 3 - 20;
        layoutParamHotWaterHint.height = LinearLayout.LayoutParams.WRAP_CONTENT;
        hotWaterHint.setLayoutParams(layoutParamHotWaterHint);
        hotWaterHint.setTextSize(width / 40f);

        RelativeLayout.LayoutParams layoutParamHotWaterSelectValue = (RelativeLayout.LayoutParams)hotWaterSelectValue.getLayoutParams();
        layoutParamHotWaterSelectValue.width = RelativeLayout.LayoutParams.WRAP_CONTENT;
        layoutParamHotWaterSelectValue.height = RelativeLayout.LayoutParams.WRAP_CONTENT;
        hotWaterSelectValue.setLayoutParams(layoutParamHotWaterSelectValue);
        hotWaterSelectValue.setTextSize(width / 40f);

        RelativeLayout.LayoutParams layoutParamHotWaterButton = (RelativeLayout.LayoutParams)hotWaterButton.getLayoutParams();
        // Toggle width is 130*height/1856, rounded half up by BigDecimal instead of truncated.
        // Example: height 1920 gives 249600/1856 = 134.48, so 134 px; the height is 1920/18 = 106.
        layoutParamHotWaterButton.width = new BigDecimal(130).multiply(new BigDecimal(height)).divide(new BigDecimal(1856),0,RoundingMode.HALF_UP).intValue();
        layoutParamHotWaterButton.height = height / 18;
        layoutParamHotWaterButton.setMargins(10,0,10,0);
        hotWaterButton.setLayoutParams(layoutParamHotWaterButton);

        RelativeLayout.LayoutParams layoutParamElectricMeterHint = (RelativeLayout.LayoutParams)electricMeterHint.getLayoutParams();
        layoutParamElectricMeterHint.width = width / 3 - 20;
        layoutParamElectricMeterHint.height = LinearLayout.LayoutParams.WRAP_CONTENT;
        electricMeterHint.setLayoutParams(layoutParamElectricMeterHint);
        electricMeterHint.setTextSize(width / 40f);

        RelativeLayout.LayoutParams layoutParamElectricMeterSelectValue = (RelativeLayout.LayoutParams)electricMeterSelectValue.getLayoutParams();
        layoutParamElectricMeterSelectValue.width = RelativeLayout.LayoutParams.WRAP_CONTENT;
        layoutParamElectricMeterSelectValue.height = RelativeLayout.LayoutParams.WRAP_CONTENT;
        electricMeterSelectValue.setLayoutParams(layoutParamElectricMeterSelectValue);
        electricMeterSelectValue.setTextSize(width / 40f);

        RelativeLayout.LayoutParams layoutParamElectricMeterButton = (RelativeLayout.LayoutParams)electricMeterButton.getLayoutParams();
        layoutParamElectricMeterButton.width = new BigDecimal(130).multiply(new BigDecimal(height)).divide(new BigDecimal(1856),0,RoundingMode.HALF_UP).intValue();
        layoutParamElectricMeterButton.height = height / 18;
        layoutParamElectricMeterButton.setMargins(10,0,10,0);
        electricMeterButton.setLayoutParams(layoutParamElectricMeterButton);

        RelativeLayout.LayoutParams layoutParamRedBoxSupportHint = (RelativeLayout.LayoutParams)redBoxSupportHint.getLayoutParams();
        layoutParamRedBoxSupportHint.width = width / 3 - 20;
        layoutParamRedBoxSupportHint.height = LinearLayout.LayoutParams.WRAP_CONTENT;
        redBoxSupportHint.setLayoutParams(layoutParamRedBoxSupportHint);
        redBoxSupportHint.setTextSize(width / 40f);

        RelativeLayout.LayoutParams layoutParamRedBoxSupportSelectValue = (RelativeLayout.LayoutParams)redBoxSupportSelectValue.getLayoutParams();
        layoutParamRedBoxSupportSelectValue.width = RelativeLayout.LayoutParams.WRAP_CONTENT;
        layoutParamRedBoxSupportSelectValue.height = RelativeLayout.LayoutParams.WRAP_CONTENT;
        redBoxSupportSelectValue.setLayoutParams(layoutParamRedBoxSupportSelectValue);
        redBoxSupportSelectValue.setTextSize(width / 40f);

        RelativeLayout.LayoutParams layoutParamRedBoxButton = (RelativeLayout.LayoutParams)redBoxButton.getLayoutParams();
        layoutParamRedBoxButton.width = new BigDecimal(130).multiply(new BigDecimal(height)).divide(new BigDecimal(1856),0,RoundingMode.HALF_UP).intValue();
        layoutParamRedBoxButton.height = height / 18;
        layoutParamRedBoxButton.setMargins(10,0,10,0);
        redBoxButton.setLayoutParams(layoutParamRedBoxButton);

        RelativeLayout.LayoutParams layoutParamRelayLockControlHint = (RelativeLayout.LayoutParams)relayLockControlHint.getLayoutParams();
        layoutParamRelayLockControlHint.width = width / 3 - 20;
        layoutParamRelayLockControlHint.height = LinearLayout.LayoutParams.WRAP_CONTENT;
        relayLockControlHint.setLayoutParams(layoutParamRelayLockControlHint);
        relayLockControlHint.setTextSize(width / 40f);

        RelativeLayout.LayoutParams layoutParamRelayLockControlSelectValue = (RelativeLayout.LayoutParams)relayLockControlSelectValue.getLayoutParams();
        layoutParamRelayLockControlSelectValue.width = RelativeLayout.LayoutParams.WRAP_CONTENT;
        layoutParamRelayLockControlSelectValue.height = RelativeLayout.LayoutParams.WRAP_CONTENT;
        relayLockControlSelectValue.setLayoutParams(layoutParamRelayLockControlSelectValue);
        relayLockControlSelectValue.setTextSize(width / 40f);

        RelativeLayout.LayoutParams layoutParamRelayLockControlButton = (RelativeLayout.LayoutParams)relayLockControlButton.getLayoutParams();
        layoutParamRelayLockControlButton.width = new BigDecimal(130).multiply(new BigDecimal(height)).divide(new BigDecimal(1856),0,RoundingMode.HALF_UP).intValue();
        layoutParamRelayLockControlButton.height = height / 18;
        layoutParamRelayLockControlButton.setMargins(10,0,10,0);
        relayLockControlButton.setLayoutParams(layoutParamRelayLockControlButton);

        RelativeLayout.LayoutParams layoutParamLiftMultiVendHint = (RelativeLayout.LayoutParams)liftMultiVendControlHint.getLayoutParams();
        layoutParamLiftMultiVendHint.width = width / 3 - 20;
        layoutParamLiftMultiVendHint.height = LinearLayout.LayoutParams.WRAP_CONTENT;
        liftMultiVendControlHint.setLayoutParams(layoutParamLiftMultiVendHint);
        liftMultiVendControlHint.setTextSize(width / 40f);

        RelativeLayout.LayoutParams layoutParamLiftMultiVendSelectValue = (RelativeLayout.LayoutParams)liftMultiVendControlSelectValue.getLayoutParams();
        layoutParamLiftMultiVendSelectValue.width = RelativeLayout.LayoutParams.WRAP_CONTENT;
        layoutParamLiftMultiVendSelectValue.height = RelativeLayout.LayoutParams.WRAP_CONTENT;
        liftMultiVendControlSelectValue.setLayoutParams(layoutParamLiftMultiVendSelectValue);
        liftMultiVendControlSelectValue.setTextSize(width / 40f);

        RelativeLayout.LayoutParams layoutParamLiftMultiVendButton = (RelativeLayout.LayoutParams)liftMultiControlButton.getLayoutParams();
        layoutParamLiftMultiVendButton.width = new BigDecimal(130).multiply(new BigDecimal(height)).divide(new BigDecimal(1856),0,RoundingMode.HALF_UP).intValue();
        layoutParamLiftMultiVendButton.height = height / 18;
        layoutParamLiftMultiVendButton.setMargins(10,0,10,0);
        liftMultiControlButton.setLayoutParams(layoutParamLiftMultiVendButton);

        RelativeLayout.LayoutParams layoutParamAgeVerificationHint = (RelativeLayout.LayoutParams) ageVerificationControlHint.getLayoutParams();
        layoutParamAgeVerificationHint.width = width / 3 - 20;
        layoutParamAgeVerificationHint.height = LinearLayout.LayoutParams.WRAP_CONTENT;
        ageVerificationControlHint.setLayoutParams(layoutParamAgeVerificationHint);
        ageVerificationControlHint.setTextSize(width / 40f);

        RelativeLayout.LayoutParams layoutParamAgeVerificationSelectValue = (RelativeLayout.LayoutParams) ageVerificationControlSelectValue.getLayoutParams();
        layoutParamAgeVerificationSelectValue.width = RelativeLayout.LayoutParams.WRAP_CONTENT;
        layoutParamAgeVerificationSelectValue.height = RelativeLayout.LayoutParams.WRAP_CONTENT;
        ageVerificationControlSelectValue.setLayoutParams(layoutParamAgeVerificationSelectValue);
        ageVerificationControlSelectValue.setTextSize(width / 40f);

        RelativeLayout.LayoutParams layoutParamAgeVerificationButton = (RelativeLayout.LayoutParams) ageVerificationControlButton.getLayoutParams();
        layoutParamAgeVerificationButton.width = new BigDecimal(130).multiply(new BigDecimal(height)).divide(new BigDecimal(1856),0,RoundingMode.HALF_UP).intValue();
        layoutParamAgeVerificationButton.height = height / 18;
        layoutParamAgeVerificationButton.setMargins(10,0,10,0);
        ageVerificationControlButton.setLayoutParams(layoutParamAgeVerificationButton);

        RelativeLayout.LayoutParams layoutParamBackendHostHint = (RelativeLayout.LayoutParams) backendHostHint.getLayoutParams();
        layoutParamBackendHostHint.width = width / 3 - 20;
        layoutParamBackendHostHint.height = LinearLayout.LayoutParams.WRAP_CONTENT;
        backendHostHint.setLayoutParams(layoutParamBackendHostHint);
        backendHostHint.setTextSize(width / 40f);
        // Vertical padding gives the host label the same visual height as the toggle rows, whose
        // size comes from the button height instead.
        backendHostHint.setPadding(0,15,0,15);

        RelativeLayout.LayoutParams layoutParamBackendHostSpinner = (RelativeLayout.LayoutParams) backendHostSpinner.getLayoutParams();
        layoutParamBackendHostSpinner.width = RelativeLayout.LayoutParams.MATCH_PARENT;
        layoutParamBackendHostSpinner.height = RelativeLayout.LayoutParams.WRAP_CONTENT;
        backendHostSpinner.setLayoutParams(layoutParamBackendHostSpinner);
        backendHostSpinner.setTextSize(width / 40f);
    }

    /**
     * Called from onViewCreated and again from syncLanguage. Each call builds a new host list and
     * new labels in the current language, and sets a new selection listener. The label order must
     * match hostNameList.
     */
    private void initSpinnerView(){
        hostNameList = new ArrayList<>();
        hostNameList.add(1);
        hostNameList.add(2);
        hostNameList.add(3);
        List<String> dataSet = new ArrayList<>();
        dataSet.add(getString(R.string.russian_host));
        dataSet.add(getString(R.string.singapore_host));
        dataSet.add(getString(R.string.huadong_host));
        backendHostSpinner.setTextColor(getResources().getColor(R.color.material_blue_grey_95));
        backendHostSpinner.attachDataSource(dataSet);
        backendHostSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Only records the choice; it is written to storage when the user applies the
                // settings.
                logger.warn("select backend host  = "+String.valueOf(hostNameList.get(position)));
                selectBackendHost = hostNameList.get(position);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
    }

    /**
     * Entry point for loading the screen; the views must already exist. Resetting setOrderFlag to
     * -1 makes late serial responses from an earlier save be ignored. The lift and age rows read
     * curAgreementVersion, set just above, and the host lookup needs hostNameList from
     * initSpinnerView.
     */
    public void updateAdvanceSetInfo(int curAgreementVersion,int curOptionalFeature){
        this.curAgreementVersion = curAgreementVersion;
        this.curOptionalFeature = curOptionalFeature;
        isNeedChangeAgeVerificationState = false;
        setOrderFlag = -1;
        initHotWaterFunction();
        initElectricMeterFunction();
        initRedBoxSupportFunction();
        initRelayLockControlFunction();
        initLiftMultiControlVendFunction();
        initAgeVerificationControlFunction();
        initBackendHostValue();
    }

    /**
     * Reloads every hint for a new language. The open/close labels are rebuilt from the toggles'
     * current checked state, not from storage, so unsaved choices keep their state.
     */
    public void syncLanguage(){
        backendHostHint.setText(getString(R.string.backend_host_hint));
        hotWaterHint.setText(getString(R.string.hot_water_function_hint));
        electricMeterHint.setText(getString(R.string.electric_meter_function_hint));
        redBoxSupportHint.setText(getString(R.string.red_box_support_hint));
        relayLockControlHint.setText(getString(R.string.relay_lock_control));
        liftMultiVendControlHint.setText(getString(R.string.lift_multi_vend_hint));
        ageVerificationControlHint.setText(getString(R.string.age_verification_control_hint));
        if(hotWaterButton.isChecked()){
            hotWaterSelectValue.setText(getString(R.string.open));
        }else{
            hotWaterSelectValue.setText(getString(R.string.close));
        }

        if(electricMeterButton.isChecked()){
            electricMeterSelectValue.setText(getString(R.string.open));
        }else{
            electricMeterSelectValue.setText(getString(R.string.close));
        }
        if(redBoxButton.isChecked()){
            redBoxSupportSelectValue.setText(getString(R.string.open));
        }else{
            redBoxSupportSelectValue.setText(getString(R.string.close));
        }
        if(relayLockControlButton.isChecked()){
            relayLockControlSelectValue.setText(getString(R.string.open));
        }else{
            relayLockControlSelectValue.setText(getString(R.string.close));
        }
        if(liftMultiControlButton.isChecked()){
            liftMultiVendControlSelectValue.setText(getString(R.string.open));
        }else{
            liftMultiVendControlSelectValue.setText(getString(R.string.close));
        }
        if (ageVerificationControlButton.isChecked()) {
            ageVerificationControlSelectValue.setText(getString(R.string.open));
        } else {
            ageVerificationControlSelectValue.setText(getString(R.string.close));
        }
        // Rebuilds the spinner labels in the new language.
        initSpinnerView();
    }

    /**
     * Only the exact saved text "open" turns the toggle on; null, empty or any other text shows it
     * closed. The remaining init methods follow the same rule.
     */
    private void initHotWaterFunction(){
        String hotWaterValue = FileUtil.getSaveAdvanceHotWaterFunctionState(getActivity());
        if(!TextUtils.isEmpty(hotWaterValue) && hotWaterValue.equals("open")){
            hotWaterSelectValue.setText(getString(R.string.open));
            hotWaterButton.setChecked(true);
        }else{
            hotWaterSelectValue.setText(getString(R.string.close));
            hotWaterButton.setChecked(false);
        }
    }

    private void initElectricMeterFunction(){
        String electricMeterValue = FileUtil.getSaveAdvanceElectricMeterFunctionState(getActivity());
        if(!TextUtils.isEmpty(electricMeterValue) && electricMeterValue.equals("open")){
            electricMeterSelectValue.setText(getString(R.string.open));
            electricMeterButton.setChecked(true);
        }else{
            electricMeterSelectValue.setText(getString(R.string.close));
            electricMeterButton.setChecked(false);
        }
    }
    private void initRedBoxSupportFunction(){
        // Same "open"-only rule as the hot-water row.
        String redBoxSupportValue = FileUtil.getSaveRedBoxSupportValue(getActivity());
        if(!TextUtils.isEmpty(redBoxSupportValue) && redBoxSupportValue.equals("open")){
            redBoxSupportSelectValue.setText(getString(R.string.open));
            redBoxButton.setChecked(true);
        }else{
            redBoxSupportSelectValue.setText(getString(R.string.close));
            redBoxButton.setChecked(false);
        }
    }
    private void initRelayLockControlFunction(){
        String relayLockValue = FileUtil.getSaveRelayLockControlFunctionState(getActivity());
        // Keeps the raw saved value, which may be null or empty, as the baseline for
        // dealRelayLockOperation.
        initRelayLockState = relayLockValue;
        if(!TextUtils.isEmpty(relayLockValue) && relayLockValue.equals("open")){
            relayLockControlSelectValue.setText(getString(R.string.open));
            relayLockControlButton.setChecked(true);
        }else{
            relayLockControlSelectValue.setText(getString(R.string.close));
            relayLockControlButton.setChecked(false);
        }
    }

    private void initLiftMultiControlVendFunction(){
        // Below version 23 the row is hidden and forced off, so saveAllParam writes "close" for
        // it.
        if(curAgreementVersion >= 23){
            liftMultiVendLayout.setVisibility(View.VISIBLE);
            String liftMultiVendValue = FileUtil.getSavedLiftMultiVendControlFunctionState(getActivity());
            if(!TextUtils.isEmpty(liftMultiVendValue) && liftMultiVendValue.equals("open")){
                liftMultiControlButton.setChecked(true);
                liftMultiVendControlSelectValue.setText(getString(R.string.open));
            }else{
                liftMultiControlButton.setChecked(false);
                liftMultiVendControlSelectValue.setText(getString(R.string.close));
            }
        }else{
            liftMultiVendLayout.setVisibility(View.GONE);
            liftMultiControlButton.setChecked(false);
            liftMultiVendControlSelectValue.setText(getString(R.string.close));
        }
    }

    /**
     * Decides both the toggle and whether the machine must be told. Bit set: the toggle is on, and
     * a change is needed if the saved text is "close". Bit clear and saved "open": the toggle is
     * on and a change is needed. Otherwise the toggle is off and no change is flagged here.
     * Example: curOptionalFeature 0x6 gives 6 & 4 = 4, so the bit counts as set.
     */
    private void initAgeVerificationControlFunction() {
        if (curAgreementVersion >= 23) {
            ageVerificationLayout.setVisibility(View.VISIBLE);
            String ageVerificationValue = FileUtil.getSavedAgeVerificationControlFunctionState(getActivity());
            initAgeVerificationState = TextUtils.isEmpty(ageVerificationValue) ? "close" : ageVerificationValue;
            // bit 2 of the optional feature flags: age verification enabled on the machine
            if ((curOptionalFeature & 4) == 4) {
                ageVerificationControlButton.setChecked(true);
                ageVerificationControlSelectValue.setText(getString(R.string.open));
                isNeedChangeAgeVerificationState = !TextUtils.isEmpty(ageVerificationValue) && ageVerificationValue.equals("close");
            } else {
                if (!TextUtils.isEmpty(ageVerificationValue) && ageVerificationValue.equals("open")) {
                    ageVerificationControlButton.setChecked(true);
                    ageVerificationControlSelectValue.setText(getString(R.string.open));
                    isNeedChangeAgeVerificationState = true;
                } else {
                    ageVerificationControlButton.setChecked(false);
                    ageVerificationControlSelectValue.setText(getString(R.string.close));
                }
            }
        } else {
            // Old versions never trigger the serial order.
            isNeedChangeAgeVerificationState = false;
            ageVerificationLayout.setVisibility(View.GONE);
            ageVerificationControlButton.setChecked(false);
            ageVerificationControlSelectValue.setText(getString(R.string.close));
        }
    }

    /**
     * Finds the spinner position of the saved host value. A value not in the list falls back to
     * position 0 (host 1): saved 3 gives position 2, saved 0 gives position 0. Both fields get the
     * same value, so saving without touching the spinner posts no host-change event.
     */
    private void initBackendHostValue(){
        int value = FileUtil.getSavedBackendHostValue(getActivity());
        int selectIndex = -1;
        for(int i = 0 ; i < hostNameList.size() ; ++i){
            if(hostNameList.get(i) == value){
                selectIndex = i;
                break;
            }
        }
        if(selectIndex < 0){
            selectIndex = 0;
        }
        selectBackendHost = hostNameList.get(selectIndex);
        initBackendHost = hostNameList.get(selectIndex);
        backendHostSpinner.setSelectedIndex(selectIndex);
    }

    /**
     * Returns early without an activity. A new dialog is only built when none exists, so repeated
     * taps cannot stack dialogs. The numbers given to AwesomeDialog select its alert type and are
     * passed through unchanged.
     */
    private void showSaveDialog(){
        if(getActivity() == null){
            return;
        }
        if(aDialog == null) {
            aDialog = new AwesomeDialog(this.getActivity(), 3);
            aDialog.setCanceledOnTouchOutside(false);
            aDialog.setTitleText(getString(R.string.save_config_hint));
            aDialog.setCancelText(getString(R.string.cancel));
            aDialog.setConfirmClickListener(new AwesomeDialog.OnAwesomeClickListener() {
                @Override
                public void onClick(AwesomeDialog dialog) {
                    // The dialog switches to type 5 and loses its cancel button before saving, so
                    // the user cannot cancel halfway; saveAllParam then runs on the main thread.
                    if (aDialog != null && aDialog.isShowing()) {
                        aDialog.changeAlertType(5);
                        aDialog.setCancelText(null);
                        aDialog.showCancelButton(false);
                    }
                    saveAllParam();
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
                    // Clearing the reference lets the next apply build a new dialog.
                    aDialog = null;
                }
            });
            aDialog.show();
        }
    }

    /**
     * If no change was flagged at load time, compares the toggle with the saved state. For
     * example, saved "close", bit clear and the toggle switched on gives "open" != "close", so the
     * serial order will be sent.
     */
    private void saveAllParam(){
        if (curAgreementVersion >= 23 && !isNeedChangeAgeVerificationState) {
            String ageVerificationState = ageVerificationControlButton.isChecked() ? "open" : "close";
            isNeedChangeAgeVerificationState = !ageVerificationState.equals(initAgeVerificationState);
        }
        // Writes every toggle as "open"/"close". The third value is always written as "close", not
        // taken from any control on this screen. This must come before dealRelayLockOperation,
        // which reads the relay state back from storage.
        FileUtil.saveAdvanceSetValue(getActivity(),hotWaterButton.isChecked() ? "open" : "close",
                electricMeterButton.isChecked() ? "open" : "close","close",
                redBoxButton.isChecked() ? "open" : "close",
                relayLockControlButton.isChecked() ? "open" : "close",
                liftMultiControlButton.isChecked() ? "open" : "close",
                ageVerificationControlButton.isChecked() ? "open" : "close");
        FileUtil.saveBackendHostValue(getActivity(),selectBackendHost);
        dealRelayLockOperation();
        // The event is posted once per change; updating initBackendHost keeps a second save with
        // the same choice from posting it again.
        if(initBackendHost != selectBackendHost){
            initBackendHost = selectBackendHost;
            EventMsg eventMsg = new EventMsg();
            eventMsg.setMsgVariety("event_notify_host_name_change");
            eventMsg.setMsgValue("change");
            EventBus.getDefault().post(eventMsg);
        }
        // Runs after the values above are saved.
        MachineStateService.notifyGuardServiceControlParam(getActivity());
        // The XML rewrite runs on its own thread. The finish message below does not wait for it.
        changeCurXmlParamConfigInfo(getActivity());
        // Queued rather than called, so showDialogFinish runs after this click callback returns.
        mHandler.sendEmptyMessage(MSG_SAVE_FINISH);
    }

    /**
     * Starts RelayLockService when the saved state becomes "open" and stops it on any other saved
     * text. An empty or null saved value, or one equal to the baseline, does nothing. Example:
     * baseline "close", saved "open" starts the service and moves the baseline to "open", so
     * saving again does not start it twice.
     */
    private void dealRelayLockOperation(){
        if(getActivity() == null){
            return;
        }
        String saveRelayLockValue = FileUtil.getSaveRelayLockControlFunctionState(getActivity());
        if(!TextUtils.isEmpty(saveRelayLockValue)){
            if(!saveRelayLockValue.equals(initRelayLockState)){
                if(saveRelayLockValue.equals("open")){
                    getActivity().startService(new Intent(getActivity(), RelayLockService.class));
                }else{
                    getActivity().stopService(new Intent(getActivity(), RelayLockService.class));
                }
                initRelayLockState = saveRelayLockValue;
            }
        }
    }

    /**
     * Only acts while the dialog is showing. With an age change pending, the dialog shows the
     * saving text and the resend loop starts at once; removing the runnable first keeps a single
     * loop. Otherwise it shows success with a closing confirm button and auto-dismisses after 4 s.
     */
    private void showDialogFinish(){
        if(aDialog != null && aDialog.isShowing()){
            if (isNeedChangeAgeVerificationState) {
                aDialog.changeAlertType(5);
                aDialog.setTitleText(getString(R.string.saving_hint));
                setOrderFlag = 0;
                setTimeoutCount = 0;
                mHandler.removeCallbacks(setOrderRunnable);
                mHandler.post(setOrderRunnable);
            }else{
                aDialog.changeAlertType(2);
                aDialog.setTitleText(getString(R.string.save_all_info_hint));
                aDialog.setConfirmClickListener(new AwesomeDialog.OnAwesomeClickListener() {
                    @Override
                    public void onClick(AwesomeDialog dialog) {
                        aDialog.dismiss();
                    }
                });
            }

            // Replaces the earlier dismiss listener so that closing the dialog also cancels any
            // pending auto-dismiss.
            aDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    mHandler.removeCallbacks(dialogDismiss);
                    aDialog = null;
                }
            });
            if (!isNeedChangeAgeVerificationState) {
                mHandler.removeCallbacks(dialogDismiss);
                mHandler.postDelayed(dialogDismiss, 4 * 1000);
            }
        }
    }

    /**
     * Reached both when the machine answers and after three unanswered sends, and shows the same
     * success text in both cases. The auto-dismiss is posted even if no dialog is showing;
     * dialogDismiss then finds nothing to close.
     */
    private void setDialogFinish() {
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
                    mHandler.removeCallbacks(dialogDismiss);
                    aDialog = null;
                }
            });
        }
        mHandler.removeCallbacks(dialogDismiss);
        mHandler.postDelayed(dialogDismiss, 4 * 1000);
    }

    /**
     * Built on the main thread in onViewCreated, so the no-argument Handler uses that thread's
     * looper and all dialog updates run there.
     */
    class MyHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if(msg.what == MSG_SAVE_FINISH){
                showDialogFinish();
            } else if (msg.what == MSG_SET_FINISH) {
                setDialogFinish();
            }
        }
    }

    /**
     * Clears the reference even when the dialog is no longer showing, so a later apply always gets
     * a new dialog.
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
     * Shown only when none is already up. Its dismiss listener clears the field, so a later
     * too-fast tap can show it again.
     */
    private void showToastDialog(Context context, String info){

        if(tDialog == null){
            tDialog = new ToastDialog(context, R.style.CardDialogTransparent,info);
            tDialog.show();
            tDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    dismissToastDialog();
                }
            });
        }
    }

    /**
     * Does nothing without a context or without param_config.xml in the app files directory. On a
     * worker thread it reads the file, parses it, overwrites three fields and writes the config
     * back.
     */
    private void changeCurXmlParamConfigInfo(final Context context){
        if(context == null){
            return;
        }
        final String dirPath = context.getFilesDir().getAbsolutePath();
        String configPath = dirPath + File.separator + "param_config.xml";
        final File file = new File(configPath);
        if(!file.exists()){
            return;
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                ByteArrayInputStream inputStream = null;
                try {
                    String content = FileUtil.readFile(dirPath + File.separator + "param_config.xml",false);
                    // For a failed read or empty content the stream stays null and is handed to
                    // the parser as such.
                    if(content != null && !content.isEmpty()){
                        inputStream = new ByteArrayInputStream(content.getBytes(StandardCharsets.UTF_8));
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
                ConfigParamXml configParamXml = Dom4jXmlUtil.dom4jXMLResolveParamConfig(context,inputStream);
                if(configParamXml != null){
                    // These three fields come from storage, which saveAllParam has already updated
                    // before starting this thread; all other fields keep their parsed values.
                    configParamXml.setBackendHostFlag(FileUtil.getSavedBackendHostValue(context));
                    configParamXml.setHotWaterControlMode(FileUtil.getSaveAdvanceHotWaterFunctionState(context));
                    configParamXml.setElectricMeterControlMode(FileUtil.getSaveAdvanceElectricMeterFunctionState(context));
                    Dom4jXmlUtil.dom4jXMLCreateParamConfig(context,configParamXml);
                }
                Thread.currentThread().interrupt();
            }
        }).start();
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
     * Runs only while setOrderFlag is 0. Each run sends one order, built from the current lift and
     * age toggles, and reschedules itself 1500 ms later. The fourth run sees a count of 3, resets
     * the flag and sends MSG_SET_FINISH. Once onEventMsg or updateAdvanceSetInfo resets the flag,
     * a pending run does nothing and stops the loop.
     */
    private Runnable setOrderRunnable = new Runnable() {
        @Override
        public void run() {
            if (setOrderFlag == 0) {
                if (setTimeoutCount < 3) {
                    setTimeoutCount+=1;
                    EventMsg eventMsg = new EventMsg();
                    eventMsg.setMsgVariety("event_serial_send_data");
                    eventMsg.setMsgValue(SerialOrderUtil.createVmcOptionalSetOrder(liftMultiControlButton.isChecked(), ageVerificationControlButton.isChecked()));
                    EventBus.getDefault().post(eventMsg);
                    mHandler.postDelayed(setOrderRunnable, ORDER_SEND_DELAY);
                } else {
                    setOrderFlag = -1;
                    mHandler.sendEmptyMessage(MSG_SET_FINISH);
                }
            }
        }
    };

    //---事件响应
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMsg(EventMsg msg) {
        // Runs on the main thread. Events with an empty type or value are dropped, and serial
        // responses only count while an order is waiting.
        if (msg != null) {
            String msgVariety = msg.getMsgVariety();
            String msgValue = msg.getMsgValue();
            if (TextUtils.isEmpty(msgVariety) || TextUtils.isEmpty(msgValue)) {
                return;
            }
            if (msgVariety.equals("event_serial_receive_response")) {
                if (setOrderFlag < 0) {
                    return;
                }
                // Only this exact value, compared in lower case, and only while the flag is still
                // 0, stops further resends and ends the wait with MSG_SET_FINISH.
                if (msgValue.toLowerCase().equals("760076") && setOrderFlag == 0) {
                    mHandler.removeCallbacks(setOrderRunnable);
                    setOrderFlag = -1;
                    mHandler.sendEmptyMessage(MSG_SET_FINISH);
                }
            }
        }
    }

    /**
     * The back layout hands control to the host activity. For apply, ClickFilter.filter()
     * returning true means the tap came too soon, and a toast is shown instead of the save dialog.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.advance_set_back_layout) {
            mActivity.resolveBackEvent();
        } else if (id == R.id.advance_set_apply) {
            if(!ClickFilter.filter()){
                showSaveDialog();
            } else {
                showToastDialog(getActivity(), getString(R.string.click_too_often));
            }
        }
    }

    /**
     * Keeps each open/close label in step with its toggle. It also fires when the init methods
     * call setChecked, but only when the checked state actually changes, so those methods set the
     * text themselves as well.
     */
    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
        int id = compoundButton.getId();
        if (id == R.id.hot_water_function_content) {
            if(b){
                hotWaterSelectValue.setText(getString(R.string.open));
            }else{
                hotWaterSelectValue.setText(getString(R.string.close));
            }
        } else if (id == R.id.electric_meter_function_content) {
            if(b){
                electricMeterSelectValue.setText(getString(R.string.open));
            }else{
                electricMeterSelectValue.setText(getString(R.string.close));
            }
        } else if (id == R.id.red_box_support_content) {
            if(b){
                redBoxSupportSelectValue.setText(getString(R.string.open));
            }else{
                redBoxSupportSelectValue.setText(getString(R.string.close));
            }
        } else if (id == R.id.relay_lock_control_content) {
            if(b){
                relayLockControlSelectValue.setText(getString(R.string.open));
            }else{
                relayLockControlSelectValue.setText(getString(R.string.close));
            }
        } else if (id == R.id.lift_multi_vend_control_content) {
            if(b){
                liftMultiVendControlSelectValue.setText(getString(R.string.open));
            }else{
                liftMultiVendControlSelectValue.setText(getString(R.string.close));
            }
        } else if (id == R.id.age_verification_control_content) {
            if (b) {
                ageVerificationControlSelectValue.setText(getString(R.string.open));
            } else {
                ageVerificationControlSelectValue.setText(getString(R.string.close));
            }
        }
    }
}
