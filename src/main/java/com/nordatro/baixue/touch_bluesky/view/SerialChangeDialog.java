/*
 * Lets a user choose, from the serial device paths found on the device, which port each peripheral
 * uses. It then saves the choice, restarts the affected services and rewrites the stored parameter
 * XML. onCreate builds and sizes the views once, while onStart re-reads the port list and
 * preselects the saved ports each time the dialog is shown. Each spinner writes its pick into a
 * select field, and showSpinnerValue also records the starting value in an init field, so
 * confirming restarts only services whose port changed. Both buttons and the worker thread close
 * the dialog through the static handler, so the dismiss runs on the thread that created it.
 */
package com.nordatro.baixue.touch_bluesky.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nordatro.baixue.touch_bluesky.R;
import com.nordatro.baixue.touch_bluesky.mode.ConfigParamXml;
import com.nordatro.baixue.touch_bluesky.service.ElectricService;
import com.nordatro.baixue.touch_bluesky.service.PrintTicketService;
import com.nordatro.baixue.touch_bluesky.service.RelayLockService;
import com.nordatro.baixue.touch_bluesky.service.SerialDataService;
import com.nordatro.baixue.touch_bluesky.util.Dom4jXmlUtil;
import com.nordatro.baixue.touch_bluesky.util.FileUtil;
import com.nordatro.baixue.touch_bluesky.util.LogBackUtil;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;

public class SerialChangeDialog extends Dialog {
    /**
     * Shared by all instances and assigned in onCreate, so the methods that log must run only
     * after onCreate.
     */
    private static Logger logger = null;

    private Context mContext = null;

    /**
     * Target content size in pixels from the four-argument constructor; initDialogSize and
     * initViewSize derive the window size and most view sizes from these two values.
     */
    private int width = 0;
    private int height = 0;

    private LinearLayout contentLayout = null;
    private TextView title = null;
    private TextView determine = null;
    private TextView cancel = null;

    private TextView ipcSerialHint = null;
    private TextView printSerialHint = null;
    private NiceSpinner ipcSerialSpinner = null;
    private NiceSpinner printSerialSpinner = null;

    private TextView electricSerialHint = null;
    private NiceSpinner electricSerialSpinner = null;

    private TextView monitorSerialHint = null;
    private NiceSpinner monitorSerialSpinner = null;

    // 继电器串口
    private RelativeLayout relayLockLayout = null;
    private TextView relayLockSerialHint = null;
    private NiceSpinner relayLockSerialSpinner = null;

    /**
     * Port paths shown by every spinner, in one shared order, so a spinner position indexes
     * straight into this list; null before onStart or when reading the ports failed.
     */
    private List<String> serialNameList = null;

    /**
     * Read from FileUtil in showSpinnerValue; it decides both whether the relay row is visible and
     * whether confirming may restart the relay service.
     */
    private boolean isOpenRelayLockControl = false;

    /**
     * Each select field tracks its spinner's current pick and each init field the value
     * preselected on open; checkSerialChangeOperation compares the two per port. Monitor has only
     * a select field, and no restart check reads it.
     */
    private String selectIpcSerialName = "";
    private String initIpcSerialName = "";
    private String selectPrintSerialName = "";
    private String initPrintSerialName = "";
    private String selectElectricSerialName = "";
    private String initElectricSerialName = "";
    private String selectMonitorSerialName = "";

    private String initRelayLockSerialName = "";
    private String selectRelayLockSerialName = "";

    /**
     * Static, so each onCreate replaces the handler of any earlier instance. Created on the thread
     * running onCreate, it delivers close messages to that thread's looper, which lets the worker
     * thread in changeCurSerialXmlParamConfigInfo close the dialog indirectly.
     */
    private static MyHandler mHandler = null;
    private final static int MSG_CLOSE_SERIAL_DIALOG = 0x01;

    /**
     * As an inner class it is bound to the dialog that created it; because mHandler is static, a
     * close message sent through mHandler dismisses the most recently created dialog.
     */
    class MyHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case MSG_CLOSE_SERIAL_DIALOG:
                    SerialChangeDialog.this.dismiss();
                    break;
            }
        }
    }

    public SerialChangeDialog(Context context) {
        super(context);
    }

    /**
     * The only constructor that sets mContext and the size; the others leave them null and zero,
     * yet onCreate and onStart read both.
     */
    public SerialChangeDialog(Context context, int theme, int width, int height) {
        super(context, theme);
        this.mContext = context;
        this.width = width;
        this.height = height;
    }

    protected SerialChangeDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initView looks up the views, and initView must run before
        // initViewSize resizes them.
        setContentView(R.layout.serial_change_dialog_layout);
        logger = LogBackUtil.getNormalLogger();
        mHandler = new MyHandler();
        initDialogSize();
        initView();
        initViewSize();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Runs on every show, so the port list is re-read and the saved ports are reapplied each
        // time; the spinners must be filled before showSpinnerValue selects indexes in them.
        initSpinnerView();
        showSpinnerValue();
    }

    private void initDialogSize(){
        WindowManager.LayoutParams params = getWindow().getAttributes();
        // The window is 20 pixels larger than the content size in each dimension, e.g. 600 by 400
        // gives a 620 by 420 window.
        params.width = width + 20;
        params.height = height + 20;
        getWindow().setAttributes(params);
    }

    private void initView() {
        contentLayout = findViewById(R.id.serial_change_content_layout);
        title = findViewById(R.id.serial_change_title);

        determine = findViewById(R.id.serial_change_determine);
        determine.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // 保存相应串口的名称
                FileUtil.saveSerialName(mContext, selectIpcSerialName,
                        "/dev/ttymxc2",
                        selectPrintSerialName, selectElectricSerialName, selectMonitorSerialName,
                        selectRelayLockSerialName);
                // Restarts only the services whose selected port differs from the port preselected
                // when the dialog opened.
                checkSerialChangeOperation();
                // 更新配制文件--配置文件参数
                changeCurSerialXmlParamConfigInfo(mContext);
            }
        });

        cancel = findViewById(R.id.serial_change_cancel);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // mHandler stays null until the first onCreate has run; the dismiss is posted
                // rather than called here, the same path the worker thread uses.
                if (mHandler != null){
                    mHandler.sendEmptyMessage(MSG_CLOSE_SERIAL_DIALOG);
                }
            }
        });

        ipcSerialHint = findViewById(R.id.serial_change_ipc_hint);
        printSerialHint = findViewById(R.id.serial_change_print_hint);
        ipcSerialSpinner = findViewById(R.id.ipc_serial_port_name_content);
        printSerialSpinner = findViewById(R.id.print_serial_port_name_content);

        electricSerialHint = findViewById(R.id.serial_change_electric_hint);
        electricSerialSpinner = findViewById(R.id.electric_serial_port_name_content);

        monitorSerialHint = findViewById(R.id.serial_change_monitor_hint);
        monitorSerialSpinner = findViewById(R.id.monitor_serial_port_name_content);

        // 继电器控制参数
        relayLockLayout = findViewById(R.id.serial_change_relay_lock_layout);
        relayLockSerialHint = findViewById(R.id.serial_change_relay_lock_hint);
        relayLockSerialSpinner = findViewById(R.id.relay_lock_serial_port_name_content);
    }

    private void initViewSize(){
        // 标题的大小
        RelativeLayout.LayoutParams titleParams = (RelativeLayout.LayoutParams)title.getLayoutParams();
        titleParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
        // With width 600 and height 400 the title bar is 50 px high, with left padding 50 and text
        // size 40, which setTextSize treats as sp.
        titleParams.height = height / 8;
        title.setLayoutParams(titleParams);
        title.setPadding(width / 12, 0, 0, 0);
        title.setTextSize(width / 15.0f);

        // 确定相关的内容--按钮
        LinearLayout.LayoutParams determineParams = (LinearLayout.LayoutParams)determine.getLayoutParams();
        // Both buttons get a third of the width and a tenth of the height, 200 by 40 for 600 by
        // 400; determine gets a right margin and cancel a left margin of width/15, 40 for width
        // 600.
        determineParams.width = width / 3;
        determineParams.height = height / 10;
        determineParams.setMargins(0, 0, width / 15, 0);
        determine.setLayoutParams(determineParams);
        determine.setTextSize(width / 20.0f);

        // 取消相关的内容--按钮
        LinearLayout.LayoutParams cancelParams = (LinearLayout.LayoutParams)cancel.getLayoutParams();
        cancelParams.width = width / 3;
        cancelParams.height = height / 10;
        cancelParams.setMargins(width / 15, 0, 0, 0);
        cancel.setLayoutParams(cancelParams);
        cancel.setTextSize(width / 20.0f);

        // content
        RelativeLayout.LayoutParams contentParams = (RelativeLayout.LayoutParams)contentLayout.getLayoutParams();
        // Integer division runs before the multiply: width 600 gives 600 / 7 = 85, times 6 = 510,
        // not 514.
        contentParams.width = width / 7 * 6;
        contentParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
        contentLayout.setLayoutParams(contentParams);

        // ipcSerial Hint
        RelativeLayout.LayoutParams ipcSerialHintLayoutParams =
                (RelativeLayout.LayoutParams)ipcSerialHint.getLayoutParams();
        // Each hint label takes a third of the width with text size width/25, i.e. 200 and 24 for
        // width 600; each spinner beside it is MATCH_PARENT wide with the same text size.
        ipcSerialHintLayoutParams.width = width / 3;
        ipcSerialHintLayoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        ipcSerialHint.setLayoutParams(ipcSerialHintLayoutParams);
        ipcSerialHint.setTextSize(width / 25.0f);

        // ipcSerialSpinner
        RelativeLayout.LayoutParams ipcSerialSpinnerLayoutParams =
                (RelativeLayout.LayoutParams)ipcSerialSpinner.getLayoutParams();
        ipcSerialSpinnerLayoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
        ipcSerialSpinnerLayoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        ipcSerialSpinner.setLayoutParams(ipcSerialSpinnerLayoutParams);
        ipcSerialSpinner.setTextSize(width / 25.0f);

        // printSerialHint
        RelativeLayout.LayoutParams printSerialHintLayoutParams =
                (RelativeLayout.LayoutParams)printSerialHint.getLayoutParams();
        printSerialHintLayoutParams.width = width / 3;
        printSerialHintLayoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        printSerialHint.setLayoutParams(printSerialHintLayoutParams);
        printSerialHint.setTextSize(width / 25.0f);

        // printSerialSpinner
        RelativeLayout.LayoutParams printSerialSpinnerLayoutParams =
                (RelativeLayout.LayoutParams)printSerialSpinner.getLayoutParams();
        printSerialSpinnerLayoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
        printSerialSpinnerLayoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        printSerialSpinner.setLayoutParams(printSerialSpinnerLayoutParams);
        printSerialSpinner.setTextSize(width / 25.0f);

        // electricSerialHint
        RelativeLayout.LayoutParams electricSerialHintLayoutParams =
                (RelativeLayout.LayoutParams)electricSerialHint.getLayoutParams();
        electricSerialHintLayoutParams.width = width / 3;
        electricSerialHintLayoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        electricSerialHint.setLayoutParams(electricSerialHintLayoutParams);
        electricSerialHint.setTextSize(width / 25.0f);

        // electricSerialSpinner
        RelativeLayout.LayoutParams electricSerialSpinnerLayoutParams =
                (RelativeLayout.LayoutParams)electricSerialSpinner.getLayoutParams();
        electricSerialSpinnerLayoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
        electricSerialSpinnerLayoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        electricSerialSpinner.setLayoutParams(electricSerialSpinnerLayoutParams);
        electricSerialSpinner.setTextSize(width / 25.0f);

        // monitorSerialHint
        RelativeLayout.LayoutParams monitorSerialHintLayoutParams =
                (RelativeLayout.LayoutParams)monitorSerialHint.getLayoutParams();
        monitorSerialHintLayoutParams.width = width / 3;
        monitorSerialHintLayoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        monitorSerialHint.setLayoutParams(monitorSerialHintLayoutParams);
        monitorSerialHint.setTextSize(width / 25.0f);

        // monitorSerialSpinner
        RelativeLayout.LayoutParams monitorSerialSpinnerLayoutParams =
                (RelativeLayout.LayoutParams)monitorSerialSpinner.getLayoutParams();
        monitorSerialSpinnerLayoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
        monitorSerialSpinnerLayoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        monitorSerialSpinner.setLayoutParams(monitorSerialSpinnerLayoutParams);
        monitorSerialSpinner.setTextSize(width / 25.0f);

        // 继电器串口
        // relayLockSerialHint
        RelativeLayout.LayoutParams relayLockSerialHintLayoutParams =
                (RelativeLayout.LayoutParams)relayLockSerialHint.getLayoutParams();
        // The relay row is sized even though showSpinnerValue may hide it later.
        relayLockSerialHintLayoutParams.width = width / 3;
        relayLockSerialHintLayoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        relayLockSerialHint.setLayoutParams(relayLockSerialHintLayoutParams);
        relayLockSerialHint.setTextSize(width / 25.0f);

        // relayLockSerialSpinner
        RelativeLayout.LayoutParams relayLockSerialSpinnerLayoutParams =
                (RelativeLayout.LayoutParams)relayLockSerialSpinner.getLayoutParams();
        relayLockSerialSpinnerLayoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
        relayLockSerialSpinnerLayoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        relayLockSerialSpinner.setLayoutParams(relayLockSerialSpinnerLayoutParams);
        relayLockSerialSpinner.setTextSize(width / 25.0f);
    }

    /**
     * 初始化选择框的显示
     */
    private void initSpinnerView() {
        // 读取能真实使用的串口名称
        try {
            // IHv 设备使用固定的串口列表
            String display = Build.DISPLAY;
            // Devices whose Build.DISPLAY contains "IHv" get four fixed paths; every other device
            // gets the list FileUtil reports as usable. Any exception leaves the list null.
            if (!TextUtils.isEmpty(display) && display.contains("IHv")){
                serialNameList = new ArrayList<>();

                serialNameList.add("/dev/ttyO2");
                serialNameList.add("/dev/ttyO3");
                serialNameList.add("/dev/ttyO4");
                serialNameList.add("/dev/ttyO5");

            }else
                serialNameList = FileUtil.getCanUsedComPortName(null);
        } catch (Exception e) {
            logger.info("get serial name fail. reason = " + e.getMessage());
            serialNameList = null;
        }
        // IPC串口
        if (serialNameList != null && serialNameList.size() > 0) {
            ipcSerialSpinner.setTextColor(mContext.getResources().getColor(R.color.material_blue_grey_95));
            // All five spinners share this one list, so a position from any of them is also an
            // index into serialNameList.
            ipcSerialSpinner.attachDataSource(serialNameList);
            ipcSerialSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    logger.info("ipc select serial name = " + serialNameList.get(position));
                    // The pick is only recorded here; nothing is saved and no service restarts
                    // until the confirm button is pressed.
                    selectIpcSerialName = serialNameList.get(position);
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {

                }
            });

            printSerialSpinner.setTextColor(mContext.getResources().getColor(R.color.material_blue_grey_95));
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

            electricSerialSpinner.setTextColor(mContext.getResources().getColor(R.color.material_blue_grey_95));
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

            monitorSerialSpinner.setTextColor(mContext.getResources().getColor(R.color.material_blue_grey_95));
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

            // 继电器控制器串口选择参数
            relayLockSerialSpinner.setTextColor(mContext.getResources().getColor(R.color.material_blue_grey_95));
            // Filled whatever the relay row's visibility, and its selection is saved on confirm
            // even while the row is hidden.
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
        }
    }

    /**
     * Preselects each spinner at the saved port, or at the fallback chosen by
     * getInitSerialNamePosition, and seeds the select field (and init field where one exists) with
     * that path, so an untouched spinner counts as unchanged on confirm.
     */
    private void showSpinnerValue() {
        // 读取已保存的串口名称
        String saveIpcSerialName = FileUtil.getSaveIpcSerialName(mContext);
        String savePrintSerialName = FileUtil.getSavePrintSerialName(mContext);
        String saveElectricSerialName = FileUtil.getSaveElectricSerialName(mContext);
        String saveMonitorSerialName = FileUtil.getSaveMonitorSerialName(mContext);
        String saveRelayLockSerialName = FileUtil.getSaveRelayLockSerialName(mContext);

        int pos = getInitSerialNamePosition(serialNameList, saveIpcSerialName);
        // A negative position means no list or no saved name: the spinner keeps its default and
        // the fields keep their current values.
        if (pos >= 0) {
            initIpcSerialName = selectIpcSerialName = serialNameList.get(pos);
            ipcSerialSpinner.setSelectedIndex(pos);
        }

        pos = getInitSerialNamePosition(serialNameList, savePrintSerialName);
        if (pos >= 0) {
            initPrintSerialName = selectPrintSerialName = serialNameList.get(pos);
            printSerialSpinner.setSelectedIndex(pos);
        }

        pos = getInitSerialNamePosition(serialNameList, saveElectricSerialName);
        if (pos >= 0) {
            initElectricSerialName = selectElectricSerialName = serialNameList.get(pos);
            electricSerialSpinner.setSelectedIndex(pos);
        }

        pos = getInitSerialNamePosition(serialNameList, saveMonitorSerialName);
        if (pos >= 0) {
            selectMonitorSerialName = serialNameList.get(pos);
            monitorSerialSpinner.setSelectedIndex(pos);
        }

        pos = getInitSerialNamePosition(serialNameList, saveRelayLockSerialName);
        if (pos >= 0) {
            initRelayLockSerialName = serialNameList.get(pos);
            selectRelayLockSerialName = serialNameList.get(pos);
            relayLockSerialSpinner.setSelectedIndex(pos);
        }

        // 判断是否开启了继电器控制参数
        isOpenRelayLockControl = FileUtil.getSaveRelayLockControlFunctionState(mContext).equals("open");
        if (isOpenRelayLockControl)
            relayLockLayout.setVisibility(View.VISIBLE);
        else
            relayLockLayout.setVisibility(View.GONE);
    }


    /**
     * Returns the index to preselect: -1 when the list is null or empty or no name was saved,
     * otherwise a position chosen by Build.DISPLAY. Displays containing F4931, F4935, KOT49H/F4932
     * or IHv look up the saved name, and F4931 falls back to "/dev/ttyXR2" and F4935 to
     * "/dev/ttyS4". Any remaining miss, and every other display, yields 0, the first port.
     */
    private int getInitSerialNamePosition(List<String> serialNameList, String saveSerialName) {
        // Starts at 0, so each early "return result" below selects the first list entry.
        int result = 0;

        if (serialNameList == null || serialNameList.isEmpty()
                || TextUtils.isEmpty(saveSerialName)) {
            result = -1;
            return result;
        }

        int pos = -1;
        String boxDisplay = Build.DISPLAY;
        logger.info("boxDisplay = " + ((!TextUtils.isEmpty(boxDisplay))? boxDisplay : "null"));

        // F4931 is tested first, so a display string containing it takes the final else branch
        // even if it also contains another marker.
        if (TextUtils.isEmpty(boxDisplay) || !boxDisplay.contains("F4931")) {
            // KOT49H is matched case-insensitively through toUpperCase; F4932 and the other
            // markers are matched case-sensitively.
            if (!TextUtils.isEmpty(boxDisplay) && (boxDisplay.toUpperCase().contains("KOT49H") || boxDisplay.contains("F4932"))) {
                for (int i = 0; i < serialNameList.size(); i++) {
                    if (saveSerialName.equals(serialNameList.get(i))) {
                        pos = i;
                        break;
                    }
                }
                // With no exact match on these devices, 0 is returned and the first port is
                // preselected.
                if (pos < 0)
                    return result;
            }
            else if (!TextUtils.isEmpty(boxDisplay) && boxDisplay.contains("F4935")) {
                for (int i = 0; i < serialNameList.size(); i++) {
                    if (saveSerialName.equals(serialNameList.get(i))) {
                        pos = i;
                        break;
                    }
                }
                // 恢复成默认的串口
                if (pos < 0) {
                    // E.g. list ["/dev/ttyS1", "/dev/ttyS4"] with saved "/dev/ttyS3" has no exact
                    // match, then finds the default at index 1, so 1 is returned.
                    for (int i = 0; i < serialNameList.size(); i++) {
                        if ("/dev/ttyS4".equals(serialNameList.get(i))) {
                            pos = i;
                            break;
                        }
                    }
                }
                if (pos < 0)
                    return result;
            }
            else if (!TextUtils.isEmpty(boxDisplay) && boxDisplay.contains("IHv")){
                for (int i = 0; i < serialNameList.size(); i++) {
                    if (saveSerialName.equals(serialNameList.get(i))) {
                        pos = i;
                        break;
                    }
                }
                // IHv devices have no default path; a missing saved name falls back to the first
                // port.
                if (pos < 0){
                    result = 0;
                    return result;
                }
            }
            else {
                // Empty or unrecognised display strings ignore the saved name and select the first
                // port.
                result = 0;
                return result;
            }
        }
        else {
            for (int i = 0; i < serialNameList.size(); i++) {
                if (saveSerialName.equals(serialNameList.get(i))) {
                    pos = i;
                    break;
                }
            }
            // 恢复成默认的串口
            if (pos < 0) {
                for (int i = 0; i < serialNameList.size(); i++) {
                    if ("/dev/ttyXR2".equals(serialNameList.get(i))) {
                        pos = i;
                        break;
                    }
                }
            }
            if (pos < 0)
                return result;
        }
        // Reached only after an exact or default-path match.
        result = pos;
        return result;
    }

    /**
     * 检测串口状态选择操作--修改串口地址，相对应的进行后台服务的更新
     */
    private void checkSerialChangeOperation() {
        // IPC串口，更新串口数据后台服务
        if (!selectIpcSerialName.equals(initIpcSerialName)) {
            // A changed IPC port restarts SerialDataService whatever the settings, unlike the
            // print and electric services, which restart only when their control value is "open".
            mContext.stopService(new Intent(mContext, SerialDataService.class));
            mContext.startService(new Intent(mContext, SerialDataService.class));
        }

        // 打印模块，更新打印模块后台服务线程
        if (FileUtil.getTicketControlValue(mContext).equals("open")) {
            if (!selectPrintSerialName.equals(initPrintSerialName)) {
                mContext.stopService(new Intent(mContext, PrintTicketService.class));
                mContext.startService(new Intent(mContext, PrintTicketService.class));
            }
        }

        // 电表，更新电表后台服务线程
        if (FileUtil.getElectricControlValue(mContext).equals("open")){
            if (!initElectricSerialName.equals(selectElectricSerialName)){
                mContext.stopService(new Intent(mContext, ElectricService.class));
                mContext.startService(new Intent(mContext, ElectricService.class));
            }
        }

        // 继电器锁控制，需要去判断是否开启
        if (isOpenRelayLockControl && !initRelayLockSerialName.equals(selectRelayLockSerialName)){
            mContext.stopService(new Intent(mContext, RelayLockService.class));
            mContext.startService(new Intent(mContext, RelayLockService.class));
            // Updating the init value means a second confirm in the same showing, with no new
            // pick, does not restart the relay service again; the other ports get no such update.
            initRelayLockSerialName = selectRelayLockSerialName;
        }
    }

    /**
     * Rewrites param_config.xml in the app's files directory on a new thread with the saved port
     * names, then posts the close message. Returns without starting the thread when the context is
     * null or the file is absent.
     */
    private void changeCurSerialXmlParamConfigInfo(Context context){
        if (context == null)
            return;
        String filePath = context.getFilesDir().getAbsolutePath();
        final String dirPath = filePath;

        File solarXmlFile = new File(filePath + File.separator + "param_config.xml");
        if (!solarXmlFile.exists())
            return;

        // File reading and XML work run off the UI thread; the dismiss is handed back to the
        // handler's thread through mHandler.
        new Thread(new Runnable() {
            @Override
            public void run() {
                ByteArrayInputStream byteIn = null;
                String readXmlInfo = null;
                try {
                    readXmlInfo = FileUtil.readFile(dirPath + File.separator + "param_config.xml", false);
                    // An empty or unreadable file leaves byteIn null, and that null is still
                    // passed to the parser below.
                    if (readXmlInfo != null && !readXmlInfo.isEmpty())
                        byteIn = new ByteArrayInputStream(readXmlInfo.getBytes(Charset.forName("UTF-8")));
                } catch (IOException e) {
                    e.printStackTrace();
                }
                // 解析成相应的Bean对象
                ConfigParamXml configParam = Dom4jXmlUtil.dom4jXMLResolveParamConfig(context, byteIn);
                // When parsing yields null nothing is written, but the close message below is
                // still sent.
                if (configParam != null) {
                    // Values are read back from FileUtil's saved names rather than from the
                    // dialog's select fields; the relay lock port is not written into the XML.
                    configParam.setIpcSerialName(FileUtil.getSaveIpcSerialName(context));
                    configParam.setMemberSerialName(FileUtil.getSaveMemberSerialName(context));
                    configParam.setReceiptSerialName(FileUtil.getSavePrintSerialName(context));
                    configParam.setMonitorSerialName(FileUtil.getSaveMonitorSerialName(context));
                    configParam.setElectricSerialName(FileUtil.getSaveElectricSerialName(context));
                    Dom4jXmlUtil.dom4jXMLCreateParamConfig(context, configParam);
                }
                // 关闭相应的对话框
                if (mHandler != null)
                    mHandler.sendEmptyMessage(MSG_CLOSE_SERIAL_DIALOG);
                // Runs after the close message is sent and only sets this worker thread's
                // interrupt flag just before run returns.
                Thread.currentThread().interrupt();
            }
        }).start();
    }
}
