/*
 * Keeps a set of the app's background services running by checking once a minute which of them are
 * alive and starting any that are missing, while itself running as a sticky foreground service. On
 * creation it reads the ticket and relay switches from FileUtil, registers two private receivers,
 * broadcasts a request for the current switches, and after 30 seconds registers a TIME_TICK
 * receiver that performs the checks. The checks run in that receiver's callback, but the restarts
 * are posted as messages to MyHandler, which calls startService for each missing service. Four
 * flags, changed by two control broadcasts, decide which services are optional: rebootState covers
 * the web socket and door state services, and the other three flags cover the print, relay lock
 * and reader services. Each lifecycle step and each restart is reported through a log broadcast
 * for another process to print.
 */
package com.nordatro.baixue.touch_bluesky.service;

import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.text.TextUtils;

import com.nordatro.baixue.touch_bluesky.R;
import com.nordatro.baixue.touch_bluesky.util.FileUtil;

import java.util.List;

/**
 * description : 守护进程
 */
public class GuardService extends Service {
    /**
     * Created in onCreate and bound to the looper of the thread running it, so every restart and
     * the monitor registration run there; the TIME_TICK receiver posts to it.
     */
    private MyHandler mHandler;
    /**
     * The per-minute monitor stays null until MSG_START_MONITOR is handled 30 seconds after
     * creation, which is why onDestroy checks it for null.
     */
    private ServiceStateReceiver receiver;
    /**
     * Message codes handled by MyHandler; each one except MSG_START_MONITOR starts exactly one
     * watched service.
     */
    private static final int MSG_REBOOT_WEB_SOCKET = 1;
    private static final int MSG_REBOOT_SERIAL = 2;
    private static final int MSG_REBOOT_STATE = 3;
    private static final int MSG_REBOOT_MACHINE = 4;
    private static final int MSG_START_MONITOR = 5;
    private static final int MSG_REBOOT_PRINT = 6;
    private static final int MSG_REBOOT_DOOR_STATE = 7;
    private static final int MSG_REBOOT_RELAY_LOCK = 8;
    private static final int MSG_REBOOT_VENDOTEK = 9;
    /**
     * Both receivers are registered in onCreate and unregistered in onDestroy.
     */
    private RebootStateBroadcastReceiver rebootReceiver;
    private GuardControlBroadcastReceiver gReceiver;

    /**
     * Set true on creation and then replaced by each reboot_state broadcast; while it is false, a
     * stopped web socket or door state service is left alone.
     */
    private boolean rebootState;

    /**
     * True when the ticket switch is "open"; it is read from FileUtil at creation and overwritten
     * by each guard_receive broadcast.
     */
    private boolean printTicketState = false;

    /**
     * True when the relay switch is "open"; it has the same two sources as printTicketState.
     */
    private boolean relayLockState = false;

    /**
     * Only a guard_receive broadcast can set this, so the reader service is not watched until one
     * arrives with guard_control_vendotek_reader set to "open".
     */
    private boolean vendotekReaderState = false;

    @Override
    public void onCreate() {
        super.onCreate();

        notifyGuardLogInfo("guard", "log_level_info", "GuardService onCreate.");

        rebootState = true;

        // A stored value of "open" makes the flag true; any other value makes it false.
        printTicketState = FileUtil.getTicketControlValue(this).equals("open");

        relayLockState = FileUtil.getSaveRelayLockControlFunctionState(this).equals("open");

        // Guards against registering twice; the field is cleared only in onDestroy.
        if (rebootReceiver == null) {
            rebootReceiver = new RebootStateBroadcastReceiver();
            IntentFilter filter1 = new IntentFilter("com.nordatro.touch.bluesky.reboot_state");
            // TIRAMISU is API 33, so API 34 and above take the overload with
            // RECEIVER_NOT_EXPORTED, which stops other apps from delivering this action; lower
            // versions use the plain overload.
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.TIRAMISU) {
                registerReceiver(rebootReceiver, filter1, Context.RECEIVER_NOT_EXPORTED);
            } else {
                registerReceiver(rebootReceiver, filter1);
            }
        }

        // Registered before the guard_get broadcast below so that the guard_receive reply can be
        // caught.
        if (gReceiver == null) {
            gReceiver = new GuardControlBroadcastReceiver();
            IntentFilter filter2 = new IntentFilter("com.nordatro.touch.bluesky.guard_control_action");
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.TIRAMISU) {
                registerReceiver(gReceiver, filter2, Context.RECEIVER_NOT_EXPORTED);
            } else {
                registerReceiver(gReceiver, filter2);
            }
        }

        // Asks for the current switches on the same action gReceiver listens to, but gReceiver
        // ignores this request because its state is guard_get, not guard_receive.
        Intent guardIntent = new Intent("com.nordatro.touch.bluesky.guard_control_action");
        guardIntent.putExtra("guard_control_param_state", "guard_get");
        sendBroadcast(guardIntent);
        mHandler = new MyHandler();
        // The first check is delayed by 30 * 1000 = 30000 ms, giving the reply and the other
        // services time to start; after that a check follows each TIME_TICK, about once a minute.
        mHandler.sendEmptyMessageDelayed(MSG_START_MONITOR, 30 * 1000);
    }

    @Override
    public int onStartCommand(Intent intent, int flag, int startId) {
        // The notification's tap intent is empty, so this PendingIntent only satisfies
        // setContentIntent; FLAG_IMMUTABLE is required when targeting API 31 and above.
        Intent nfIntent = new Intent();
        PendingIntent pendingIntent = PendingIntent.getActivity(getApplicationContext(), 0, nfIntent, PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_IMMUTABLE);
        Notification.Builder builder;
        // Notification channels exist from API 26; older versions build the notification without
        // one.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel channel = new NotificationChannel("guard_service", "GuardService", NotificationManager.IMPORTANCE_LOW);
            ((NotificationManager) getSystemService(NOTIFICATION_SERVICE)).createNotificationChannel(channel);
            builder = new Notification.Builder(this, "guard_service");
        } else {
            builder = new Notification.Builder(this);
        }
        Notification notification = builder
                .setContentTitle("Restart")
                .setContentText("GuardService")
                .setSmallIcon(R.mipmap.icon_app)
                .setContentIntent(pendingIntent)
                .build();
        //将服务置于前台状态，123456为通知的ID
        startForeground(123456, notification);
        // START_STICKY asks the system to recreate the service after it is killed, which runs
        // onCreate again and restarts the 30-second delay.
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        notifyGuardLogInfo("guard", "log_level_info", "GuardService onDestroy.");
        // Passing true also removes the foreground notification.
        stopForeground(true);
        if (rebootReceiver != null) {
            unregisterReceiver(rebootReceiver);
            rebootReceiver = null;
        }
        if (gReceiver != null) {
            unregisterReceiver(gReceiver);
            gReceiver = null;
        }
        // This is still null if the service is destroyed within 30 seconds of creation, before the
        // monitor was registered.
        if (receiver != null) {
            unregisterReceiver(receiver);
            receiver = null;
        }
    }

    // 发送log广播，让其他进程打印
    private void notifyGuardLogInfo(String tag, String level, String content) {
        // The message is dropped when any part is null or empty, so nothing is broadcast with a
        // missing extra.
        if (tag != null && !tag.isEmpty() && level != null && !level.isEmpty() && content != null && !content.isEmpty()) {
            Intent logIntent = new Intent("com.nordatro.touch.bluesky.other_process_log_action");
            logIntent.putExtra("log_tag", tag);
            logIntent.putExtra("log_level", level);
            logIntent.putExtra("log_data", content);
            sendBroadcast(logIntent);
        }
    }

    /**
     * Returning null means the service can only be started, not bound.
     */
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /**
     * Registered for TIME_TICK by MSG_START_MONITOR; on each tick it lists the running services,
     * notes which watched ones are absent and posts a restart message for each one its flag
     * allows.
     */
    public class ServiceStateReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // TIME_TICK reaches only receivers registered at runtime, which is why this one is
            // registered in code; any other action is ignored.
            if (!intent.getAction().equals("android.intent.action.TIME_TICK")) {
                return;
            }
            ActivityManager myManager;
            // These fully qualified names must match each service class's real name; if a class is
            // renamed or moved, its entry never matches and the service is started again on every
            // tick.
            String WEB_SOCKET_SERVICE = "com.nordatro.baixue.touch_bluesky.service.WebSocketService";
            String SERIAL_SERVICE = "com.nordatro.baixue.touch_bluesky.service.SerialDataService";
            String REBOOT_SERVICE = "com.nordatro.baixue.touch_bluesky.service.RebootService";
            String STATE_SERVICE = "com.nordatro.baixue.touch_bluesky.service.MachineStateService";
            String PRINT_SERVICE = "com.nordatro.baixue.touch_bluesky.service.PrintTicketService";
            String DOOR_SERVICE = "com.nordatro.baixue.touch_bluesky.service.DoorStateService";
            String RELAY_SERVICE = "com.nordatro.baixue.touch_bluesky.service.RelayLockService";
            String VTK_SERVICE = "com.nordatro.baixue.touch_bluesky.service.VtkReaderService";
            myManager = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
            // Integer.MAX_VALUE asks for every running service without a cap.
            List<ActivityManager.RunningServiceInfo> runningService = myManager.getRunningServices(Integer.MAX_VALUE);
            boolean isWebSocketServiceWork = false;
            boolean isSerialServiceWork = false;
            boolean isRebootServiceWork = false;
            boolean isMachineStateServiceWork = false;
            boolean isPrintTicketServiceWork = false;
            boolean isDoorStateServiceWork = false;
            boolean isRelayLockServiceWork = false;
            boolean isVtkReaderServiceWork = false;
            // Each running entry sets at most one flag because the names are distinct; a flag left
            // false means that service was not found.
            for (int i = 0; i < runningService.size(); i++) {
                if (WEB_SOCKET_SERVICE.equals(runningService.get(i).service.getClassName())) {
                    isWebSocketServiceWork = true;
                } else if (SERIAL_SERVICE.equals(runningService.get(i).service.getClassName())) {
                    isSerialServiceWork = true;
                } else if (REBOOT_SERVICE.equals(runningService.get(i).service.getClassName())) {
                    isRebootServiceWork = true;
                } else if (STATE_SERVICE.equals(runningService.get(i).service.getClassName())) {
                    isMachineStateServiceWork = true;
                } else if (PRINT_SERVICE.equals(runningService.get(i).service.getClassName())) {
                    isPrintTicketServiceWork = true;
                } else if (DOOR_SERVICE.equals(runningService.get(i).service.getClassName())) {
                    isDoorStateServiceWork = true;
                } else if (RELAY_SERVICE.equals(runningService.get(i).service.getClassName())) {
                    isRelayLockServiceWork = true;
                } else if (VTK_SERVICE.equals(runningService.get(i).service.getClassName())) {
                    isVtkReaderServiceWork = true;
                }
            }
            notifyGuardLogInfo("guard", "log_level_info", "guard_service : check");
            // The web socket and door state restarts need rebootState, print needs
            // printTicketState, relay lock needs relayLockState and the reader needs
            // vendotekReaderState; the serial, reboot and machine state services are restarted
            // whenever they are absent. For example, with rebootState false and the web socket
            // service stopped, nothing is posted for it.
            if (!isWebSocketServiceWork && rebootState) {
                // Restarts are posted rather than started here, so they run in MyHandler after
                // this callback returns.
                mHandler.sendEmptyMessage(MSG_REBOOT_WEB_SOCKET);
                notifyGuardLogInfo("guard", "log_level_warn", "web_socket_service : reboot");
            }
            if (!isSerialServiceWork) {
                mHandler.sendEmptyMessage(MSG_REBOOT_SERIAL);
                notifyGuardLogInfo("guard", "log_level_warn", "serial_service : reboot");
            }
            if (!isRebootServiceWork) {
                // MSG_REBOOT_MACHINE starts RebootService, not MachineStateService;
                // MSG_REBOOT_STATE below starts MachineStateService.
                mHandler.sendEmptyMessage(MSG_REBOOT_MACHINE);
                notifyGuardLogInfo("guard", "log_level_warn", "reboot_service : reboot");
            }
            if (!isMachineStateServiceWork) {
                mHandler.sendEmptyMessage(MSG_REBOOT_STATE);
                notifyGuardLogInfo("guard", "log_level_warn", "state_service : reboot");
            }
            if (!isPrintTicketServiceWork && printTicketState) {
                mHandler.sendEmptyMessage(MSG_REBOOT_PRINT);
                notifyGuardLogInfo("guard", "log_level_warn", "print_service : reboot");
            }
            if (!isDoorStateServiceWork && rebootState) {
                mHandler.sendEmptyMessage(MSG_REBOOT_DOOR_STATE);
                notifyGuardLogInfo("guard", "log_level_warn", "door_state_service : reboot");
            }
            if (!isRelayLockServiceWork && relayLockState) {
                mHandler.sendEmptyMessage(MSG_REBOOT_RELAY_LOCK);
                notifyGuardLogInfo("guard", "log_level_warn", "relay_lock_service : reboot");
            }
            if (!isVtkReaderServiceWork && vendotekReaderState) {
                mHandler.sendEmptyMessage(MSG_REBOOT_VENDOTEK);
                notifyGuardLogInfo("guard", "log_level_warn", "vendotek_reader_service : reboot");
            }
        }
    }

    /**
     * Each case except MSG_START_MONITOR starts one service with an explicit Intent for its class.
     */
    class MyHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case MSG_REBOOT_WEB_SOCKET:
                    // rebootState is checked again because a reboot_state broadcast may have
                    // changed it between posting and handling.
                    if (rebootState) {
                        Intent webSocketIntent = new Intent(getApplicationContext(), WebSocketService.class);
                        startService(webSocketIntent);
                    }
                    break;
                case MSG_REBOOT_SERIAL:
                    Intent serialIntent = new Intent(getApplicationContext(), SerialDataService.class);
                    startService(serialIntent);
                    break;
                case MSG_REBOOT_STATE:
                    Intent stateIntent = new Intent(getApplicationContext(), MachineStateService.class);
                    startService(stateIntent);
                    break;
                case MSG_START_MONITOR:
                    // The per-minute monitor is registered here rather than in onCreate so that it
                    // starts after the 30-second delay.
                    IntentFilter filter = new IntentFilter("android.intent.action.TIME_TICK");
                    receiver = new ServiceStateReceiver();
                    registerReceiver(receiver, filter);
                    break;
                case MSG_REBOOT_MACHINE:
                    Intent machineIntent = new Intent(getApplicationContext(), RebootService.class);
                    startService(machineIntent);
                    break;
                case MSG_REBOOT_PRINT:
                    Intent ticketIntent = new Intent(getApplicationContext(), PrintTicketService.class);
                    startService(ticketIntent);
                    break;
                case MSG_REBOOT_DOOR_STATE:
                    Intent doorStateIntent = new Intent(getApplicationContext(), DoorStateService.class);
                    startService(doorStateIntent);
                    break;
                case MSG_REBOOT_RELAY_LOCK:
                    Intent relayLockIntent = new Intent(getApplicationContext(), RelayLockService.class);
                    startService(relayLockIntent);
                    break;
                case MSG_REBOOT_VENDOTEK:
                    Intent vtkIntent = new Intent(getApplicationContext(), VtkReaderService.class);
                    startService(vtkIntent);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Applies the switch values from a guard_receive broadcast; anything else on this action,
     * including this service's own guard_get request, is ignored.
     */
    class GuardControlBroadcastReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent == null) {
                return;
            }
            String action = intent.getAction();
            if (TextUtils.isEmpty(action) || !action.equals("com.nordatro.touch.bluesky.guard_control_action")) {
                return;
            }
            String state = intent.getStringExtra("guard_control_param_state");
            if (TextUtils.isEmpty(state) || !state.equals("guard_receive")) {
                return;
            }
            // Each switch is on only for the exact value "open", and a missing extra turns it off,
            // so a reply must carry all three to keep them on. For example, ticket "open", relay
            // "close" and no reader extra give true, false, false.
            String print = intent.getStringExtra("guard_control_param_ticket");
            printTicketState = (print != null && print.equals("open"));
            String relay = intent.getStringExtra("guard_control_param_relay");
            relayLockState = (relay != null && relay.equals("open"));
            String vtk = intent.getStringExtra("guard_control_vendotek_reader");
            vendotekReaderState = (vtk != null && vtk.equals("open"));
        }
    }

    /**
     * Updates rebootState from each broadcast on the reboot_state action.
     */
    class RebootStateBroadcastReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent == null) {
                return;
            }
            String state = intent.getStringExtra("reboot_web_socket_state");
            // Only the exact value "reboot" turns watching on; a missing or different value turns
            // it off, and the new value is logged.
            rebootState = !TextUtils.isEmpty(state) && state.equals("reboot");
            notifyGuardLogInfo("guard", "log_level_info", "rebootState" + " : value = " + rebootState);
        }
    }
}
