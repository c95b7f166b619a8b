/*
 * Acts as the launcher screen: it checks the stored parameter configuration, copies its values
 * into saved settings, starts the background services and then hands over to LoadActivity. onStart
 * shows a hint and posts MSG_CHECK_XML_FILE to a main-thread Handler, which runs
 * checkParamConfigInfo on a worker thread. That method loads param_config.xml from the app files
 * directory, or from the bundled asset on first run. It then either schedules
 * MSG_SHOW_LOAD_ACTIVITY five seconds later or deletes the file and schedules another check. The
 * load message starts the services, opens LoadActivity and then finishes this activity through a
 * second message.
 */
package com.nordatro.baixue.touch_bluesky.activity;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.AssetManager;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.LocaleList;
import android.os.Message;
import android.text.TextUtils;
import android.view.ContextThemeWrapper;
import android.view.KeyEvent;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;

import com.alibaba.fastjson.JSON;
import com.nordatro.baixue.touch_bluesky.BxApplication;
import com.nordatro.baixue.touch_bluesky.R;
import com.nordatro.baixue.touch_bluesky.constant.LanguageConstant;
import com.nordatro.baixue.touch_bluesky.mode.ConfigParamXml;
import com.nordatro.baixue.touch_bluesky.service.DoorStateService;
import com.nordatro.baixue.touch_bluesky.service.GuardService;
import com.nordatro.baixue.touch_bluesky.service.MachineStateService;
import com.nordatro.baixue.touch_bluesky.service.PrintTicketService;
import com.nordatro.baixue.touch_bluesky.service.RebootService;
import com.nordatro.baixue.touch_bluesky.service.RelayLockService;
import com.nordatro.baixue.touch_bluesky.service.VmcMonitorService;
import com.nordatro.baixue.touch_bluesky.service.VtkReaderService;
import com.nordatro.baixue.touch_bluesky.service.WebSocketService;
import com.nordatro.baixue.touch_bluesky.util.Dom4jXmlUtil;
import com.nordatro.baixue.touch_bluesky.util.FileUtil;
import com.nordatro.baixue.touch_bluesky.util.LanguageUtil;
import com.nordatro.baixue.touch_bluesky.util.LogBackUtil;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Locale;

import org.slf4j.Logger;

public class AutoStartActivity extends AppCompatActivity {
    /**
     * Message codes for MyHandler. Every step of the startup sequence goes through these, so
     * activity and UI calls happen on the main thread even when the worker thread posts them.
     */
    private static final int MSG_SHOW_LOAD_ACTIVITY = 1;         // 显示加载页面
    private static final int MSG_FINISH_CURRENT_ACTIVITY = 2;    // 关闭当前页面
    private static final int MSG_CHECK_XML_FILE = 3;             // 检测配置文件

    /**
     * Shared by all instances and assigned in onCreate, so it must not be used before onCreate
     * runs.
     */
    private static Logger logger;

    /**
     * Kept so that the instance registered in onCreate is the one removed in onDestroy. It is set
     * back to null after removal, so the removal happens only once.
     */
    private BxApplication application = null;
    /**
     * Created in onCreate on the main thread, so its messages are handled there; the worker thread
     * in checkParamConfigInfo posts to it.
     */
    private MyHandler mHandler;
    private TextView hint;

    /**
     * On Android 7.0 and later, wraps the language-adjusted context from LanguageUtil in a
     * full-screen theme. Any override configuration applied afterwards is first overwritten with
     * that context's configuration, so a later override cannot replace the chosen locale. Older
     * versions use the base context unchanged.
     */
    @Override
    protected void attachBaseContext(Context base) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            Context context = LanguageUtil.attachBaseContent(base);
            Configuration configuration = context.getResources().getConfiguration();

            super.attachBaseContext(new ContextThemeWrapper(context, R.style.NoActionBarFullScreen) {
                @Override
                public void applyOverrideConfiguration(Configuration overrideConfigurationForConfig) {
                    if (overrideConfigurationForConfig != null) {
                        overrideConfigurationForConfig.setTo(configuration);
                    }

                    super.applyOverrideConfiguration(overrideConfigurationForConfig);
                }
            });
        } else {
            super.attachBaseContext(base);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_auto);

        logger = LogBackUtil.getNormalLogger();

        logger.info("autoStartActivity onCreated.");

        onChangeAppLanguage();

        // The permission request is asynchronous; onCreate carries on without waiting for the
        // user's answer.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            requestSimPermission(this);
        }

        // Registers this activity with the application once; onDestroy undoes it.
        if (application == null) {
            application = (BxApplication) getApplication();
            application.addActivity(this);
        }

        mHandler = new MyHandler();
        hint = findViewById(R.id.auto_hint);

        BxApplication.setHideNavigationBarState(getApplicationContext(), true);
    }

    @Override
    protected void onStart() {
        super.onStart();
        logger.info("autoStartActivity onStart.");

        // 检测xml文件-显示提示
        hint.setText(getString(R.string.auto_start_hint));
        // Each start triggers a fresh configuration check, which in turn reschedules the delayed
        // switch to LoadActivity that onStop cancels.
        mHandler.sendEmptyMessage(MSG_CHECK_XML_FILE);
    }
    @Override
    protected void onStop() {
        super.onStop();
        logger.info("autoStartActivity onStop.");

        // Cancels a pending switch to LoadActivity while the screen is not visible; the next
        // onStart schedules it again through a new check.
        mHandler.removeMessages(MSG_SHOW_LOAD_ACTIVITY);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        logger.info("autoStartActivity onDestroy.");

        if(null != application) {
            application.removeActivity(this);
            application = null;
        }

        // Clears the delayed load message so it cannot start services or LoadActivity after this
        // activity is gone.
        mHandler.removeMessages(MSG_SHOW_LOAD_ACTIVITY);
    }

    /**
     * Uses the default Handler constructor, so it is bound to the looper of the thread that
     * creates it, which is the main thread in onCreate.
     */
    class MyHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            switch (msg.what) {
                case MSG_SHOW_LOAD_ACTIVITY:
                    logger.warn("loadActivity start");

                    // Broadcasts a reboot value for the web socket state before the services are
                    // started.
                    Intent rebootService = new Intent("com.nordatro.touch.bluesky.reboot_state");
                    rebootService.putExtra("reboot_web_socket_state", "reboot");
                    sendBroadcast(rebootService);

                    startControlService();

                    BxApplication.setTerminal(getApplicationContext());

                    // FLAG_ACTIVITY_NEW_TASK is added before LoadActivity starts. This activity
                    // then finishes through MSG_FINISH_CURRENT_ACTIVITY, which is posted after
                    // startActivity and so runs on a later pass of the message loop.
                    Intent intent = new Intent(AutoStartActivity.this, LoadActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);

                    sendEmptyMessage(MSG_FINISH_CURRENT_ACTIVITY);
                    break;
                case MSG_FINISH_CURRENT_ACTIVITY:
                    finish();
                    break;
                case MSG_CHECK_XML_FILE:
                    // The configuration check reads and writes files, so it runs off the main
                    // thread and reports back only by posting to mHandler.
                    Thread checkParamConfig = new Thread(new Runnable() {
                        @Override
                        public void run() {
                            checkParamConfigInfo(AutoStartActivity.this);
                            Thread.currentThread().interrupt();
                        }
                    });
                    checkParamConfig.start();
                    break;
            }
        }
    }

    /**
     * Requests storage, phone state, coarse location and SMS permissions with request code 1.
     * READ_PHONE_NUMBERS is added only from Android 8.0, the level where that permission exists.
     */
    private void requestSimPermission(Activity myTarget) {
        String[] permissions;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            permissions = new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE, Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.READ_SMS, Manifest.permission.READ_PHONE_NUMBERS};
        } else {
            permissions = new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE, Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.READ_SMS};
        }

        ActivityCompat.requestPermissions(myTarget, permissions, 1);
    }

    /**
     * 检测本机语言设置,同步切换
     */
    private void onChangeAppLanguage() {
        // Compares the saved language type with the string form of the current primary locale, for
        // example en_US. When they differ, the application locale is updated to the saved type; an
        // empty locale string skips the update.
        String setLanguage = LanguageConstant.ENGLISH;
        // 获取保存的语言类型
        String type = LanguageUtil.getLocalSetLanguage(this);

        Locale locale;
        // From Android 7.0 the configuration holds a locale list whose first entry is the primary
        // locale; older versions expose a single locale field.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            LocaleList localeList = getResources().getConfiguration().getLocales();
            locale = localeList.get(0);
        } else {
            locale = getResources().getConfiguration().locale;
        }

        logger.warn("curLocalLanguage = " + locale.toString());

        String languageStr = locale.toString();

        if (!TextUtils.isEmpty(languageStr)) {
            if (!type.equals(languageStr)) {
                LanguageUtil.updateApplicationLocale(getApplicationContext(), type);
            }
        }
    }

    /**
     * 启动 控制服务
     */
    private void startControlService() {
        // Six services always start, in this order. The ticket printer, relay lock and reader
        // services start only when their saved control value is exactly open.
        Intent machineService = new Intent(getApplicationContext(), MachineStateService.class);
        startService(machineService);

        Intent webSocketService = new Intent(getApplicationContext(), WebSocketService.class);
        startService(webSocketService);

        Intent rebootService = new Intent(getApplicationContext(), RebootService.class);
        startService(rebootService);

        Intent processService = new Intent(getApplicationContext(), DoorStateService.class);
        startService(processService);

        Intent monitorService = new Intent(getApplicationContext(), VmcMonitorService.class);
        startService(monitorService);

        Intent guardService = new Intent(getApplicationContext(), GuardService.class);
        startService(guardService);

        String ticket = FileUtil.getTicketControlValue(AutoStartActivity.this);
        if (ticket.equals("open")) {
            Intent ticketService = new Intent(getApplicationContext(), PrintTicketService.class);
            startService(ticketService);
        }

        String controlState = FileUtil.getSaveRelayLockControlFunctionState(AutoStartActivity.this);
        if (controlState.equals("open")) {
            Intent relayLockService = new Intent(getApplicationContext(), RelayLockService.class);
            startService(relayLockService);
        }

        String readerControl = FileUtil.getSavedVendotekReaderFunctionValue(AutoStartActivity.this);
        if (readerControl.equals("open")) {
            Intent readerService = new Intent(getApplicationContext(), VtkReaderService.class);
            startService(readerService);
        }

    }

    /**
     * 检查配置文件param_config.xml
     */
    private void checkParamConfigInfo(Context target) {
        // Runs on a worker thread. It resolves the configuration and copies it into saved settings
        // when it lists payment methods. It ends by scheduling either the load page in 5000 ms or
        // another check in 300 ms. A null context only schedules the load page.
        if(null == target) {
            // 显示Load页面
            if(null != mHandler) {
                // Removing before sending keeps at most one load message pending, so repeated
                // checks never start LoadActivity more than once; the same pattern recurs below.
                mHandler.removeMessages(MSG_SHOW_LOAD_ACTIVITY);
                mHandler.sendEmptyMessageDelayed(MSG_SHOW_LOAD_ACTIVITY, 5000);
            }
            return;
        }

        String path = getFilesDir().getAbsolutePath();     // 返回本应用文件目录
        ConfigParamXml configParamXml = null;
        InputStream inputStream;
        File xmlFile;

        // The working copy lives in the app's internal files directory, and its absence marks a
        // first run.
        xmlFile = new File(path + File.separator + "param_config.xml");

        // 检测是否为首次运行
        if (!xmlFile.exists()) {
            // 读取xml文件
            AssetManager assetManager = getAssets();

            try {
                // On first run the bundled asset is parsed and, if that succeeds, written out as
                // the working copy, so later runs take the else branch.
                inputStream = assetManager.open("param_config.xml");
            } catch (IOException e) {
                inputStream = null;
                e.printStackTrace();
            }

            if (inputStream == null) {
                configParamXml = null;
            } else {
                configParamXml = Dom4jXmlUtil.dom4jXMLResolveParamConfig(target, inputStream);
            }

            if (configParamXml != null) {
                Dom4jXmlUtil.dom4jXMLCreateParamConfig(target, configParamXml);
            }

        } else {       // 加载保存的xml文件
            ByteArrayInputStream byteArrayInputStream = null;
            try {
                // If reading fails or the file is empty, the stream stays null and is still handed
                // to the resolver, whose result decides what happens next.
                String fileContent = FileUtil.readFile(path + File.separator + "param_config.xml", false);
                if(null != fileContent && !fileContent.isEmpty()) {
                    byteArrayInputStream = new ByteArrayInputStream(fileContent.getBytes(StandardCharsets.UTF_8));
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
            configParamXml = Dom4jXmlUtil.dom4jXMLResolveParamConfig(target, byteArrayInputStream);
        }

        // An unreadable configuration does not block startup: the load page is still scheduled,
        // but no settings are saved.
        if (null == configParamXml) {
            // 显示Load页面
            if(null != mHandler) {
                mHandler.removeMessages(MSG_SHOW_LOAD_ACTIVITY);
                mHandler.sendEmptyMessageDelayed(MSG_SHOW_LOAD_ACTIVITY, 5000);
            }
            return;
        }

        String payMethodList = configParamXml.getPayMethodParam();
        // A configuration with no payment methods goes to the else branch; settings are saved only
        // when this list is present.
        if (null != payMethodList && !payMethodList.isEmpty()) {
            FileUtil.saveSelectCurrency(target, configParamXml.getCurrencyCode());
            FileUtil.saveHotLine(target, configParamXml.getServiceCall());

            // This saved language is what onChangeAppLanguage compares against on the next start.
            LanguageUtil.saveLocalSetLanguage(target, configParamXml.getLanguage());

            // F4931设备使用固定串口
            String ipcPortName = isF4931Device() ? "/dev/ttyXR2" : configParamXml.getIpcSerialName();
            String memberPortName = isF4931Device() ? "/dev/ttyXR3" : configParamXml.getMemberSerialName();
            String receiptPortName = isF4931Device() ? "/dev/ttyXR1" : configParamXml.getReceiptSerialName();
            String electricPortName = isF4931Device() ? "/dev/ttyS4" : configParamXml.getElectricSerialName();
            String monitorPortName = isF4931Device() ? "/dev/ttyXR0" : configParamXml.getMonitorSerialName();
            String relayLockPortName = FileUtil.getSaveRelayLockSerialName(target);
            if (isF4931Device()) {
                relayLockPortName = "/dev/ttyXR3";
            }

            FileUtil.saveSerialName(target, ipcPortName, memberPortName, receiptPortName, electricPortName, monitorPortName, relayLockPortName);
            FileUtil.saveCartMaxNum(target, configParamXml.getCartMaxNum());
            FileUtil.savePayDelayTime(target, configParamXml.getPayDelayTime());
            FileUtil.saveFreeSaleMode(target, configParamXml.getFreeSaleMode());
            FileUtil.saveGoodsStorageValue(target, configParamXml.getGoodsStorageMode());
            FileUtil.saveSaleWorkMode(target, configParamXml.getSaleMode());
            FileUtil.saveShipMode(target, configParamXml.getShipMode());
            FileUtil.saveAgeVerificationDelayTimeValue(target, configParamXml.getAgeVerificationDelayTime());
            FileUtil.saveAdControlMode(target, configParamXml.getTopAdMode(), configParamXml.getBottomAdMode(), configParamXml.getSaverAdMode());
            FileUtil.saveAutoRebootControlValue(target, configParamXml.getAutoRebootMode());
            FileUtil.saveFailAttemptControlParam(target, configParamXml.getFailAttemptControlMode(), configParamXml.getFailAttemptCount());
            // Only the consumer language mode comes from the XML; the current saved selection is
            // read and written back unchanged. The electric meter call below does the same with
            // its saved address.
            FileUtil.saveConsumerLanguageControlInfo(target, configParamXml.getConsumerLanguageMode(), FileUtil.getConsumerLanguageSelectInfo(target));
            FileUtil.saveBackendHostValue(target, configParamXml.getBackendHostFlag());
            FileUtil.saveTicketFunctionState(target, configParamXml.getReceiptControlMode());
            FileUtil.saveElectricParam(target, configParamXml.getElectricMeterControlMode(), FileUtil.getElectricControlAddress(target));
            FileUtil.saveLayerNumberValue(target, configParamXml.getLayerNum());
            List<Integer> payModes;
            if (configParamXml.getPayMethodParam() == null || configParamXml.getPayMethodParam().isEmpty()) {
                payModes = null;
            } else {
                // Parsed as a JSON array of integers, so a value such as [1,3] is saved as the
                // list 1, 3.
                payModes = JSON.parseArray(configParamXml.getPayMethodParam(), Integer.class);
            }
            FileUtil.saveSelectPayment(target, payModes);

            // 显示Load页面
            if(null != mHandler) {
                mHandler.removeMessages(MSG_SHOW_LOAD_ACTIVITY);
                mHandler.sendEmptyMessageDelayed(MSG_SHOW_LOAD_ACTIVITY, 5000);
            }
        } else {
            // Deleting the working copy makes the next check, 300 ms later, take the first-run
            // branch and rebuild the copy from the bundled asset.
            logger.info("AutoStartActivity - update xml file.");

            // 删除参数文件,重新检查一次
            if (xmlFile.exists()) {
                xmlFile.delete();
            }

            if (null != mHandler) {
                mHandler.removeMessages(MSG_CHECK_XML_FILE);
                mHandler.sendEmptyMessageDelayed(MSG_CHECK_XML_FILE, 300);
            }
        }
    }

    /**
     * Returns false when the model string is null or empty, otherwise whether it contains F4931.
     * Each call reads Build.MODEL afresh.
     */
    public static boolean isF4931Device() {
        if (Build.MODEL == null || Build.MODEL.isEmpty()) {
            return false;
        }
        return Build.MODEL.contains("F4931");
    }
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returning true for the back key consumes it, so the user cannot leave this screen during
        // startup; other keys get the default handling.
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK: {
                // 拦截返回键
                return true;
            }
            default: {
                break;
            }
        }

        return super.onKeyDown(keyCode,event);
    }
}
