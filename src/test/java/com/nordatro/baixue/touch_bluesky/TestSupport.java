/*
 * Plays the Android system around the app under Robolectric so tests can drive it end to end. An
 * instance holds the controller of the one activity on screen and one controller per started
 * service, and runUntil is the pump: it advances the main looper in 100 ms steps, then turns the
 * intents the app queued with startService, stopService and startActivity into created, started,
 * paused or destroyed components, and it sends a time tick whenever the looper clock crosses a
 * minute. The static helpers wait in step with the wall clock, post EventBus messages, search view
 * trees for visible text and seed the aisle tables. Build an instance before the activity under
 * test, and call shutdown at the end to destroy what it started.
 */
package com.nordatro.baixue.touch_bluesky;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Dialog;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import com.alibaba.fastjson.JSON;
import com.nordatro.baixue.touch_bluesky.mode.EventMsg;
import com.nordatro.baixue.touch_bluesky.util.ClickFilter;
import com.nordatro.baixue.touch_bluesky.util.MergeUtil;
import com.nordatro.objectboxlib.operation.AisleConfigInfoOperation;
import com.nordatro.objectboxlib.operation.AisleStateInfoOperation;
import com.nordatro.objectboxlib.table.AisleConfigInfo;
import com.nordatro.objectboxlib.table.AisleStateInfo;
import com.nordatro.stubserver.BackendServer;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.io.File;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

/**
 * Drives the app as the device would: taps the launcher entry, runs the main looper with its clock
 * (the app's delays pass in steps) while background threads answer, and brings up each activity and
 * service the app starts, in the order it starts them.
 */
public final class TestSupport {
    /**
     * The shadow of the test application, whose queues of started and stopped services and started
     * activities startWhatTheAppStarted drains on each pass.
     */
    private final ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
    /**
     * One controller per service class, keyed by class name. The LinkedHashMap keeps start order,
     * so the running-service list handed to ActivityManager and the order of destruction in
     * shutdown both follow the order the app started them.
     */
    private final Map<String, ServiceController<? extends Service>> services = new LinkedHashMap<>();
    /**
     * Shared across all services, so every startCommand gets a new id: the first start is 1, the
     * next 2, whichever service receives it.
     */
    private int startId;
    /**
     * The uptime minute for which a tick was last sent. It starts at 0, so the first tick goes out
     * once the looper clock reaches 60 000 ms.
     */
    private long minute;
    /**
     * Null until launch or the first started activity; after that it always holds the most
     * recently opened activity, even once that activity is destroyed.
     */
    private ActivityController<? extends Activity> screen;

    public TestSupport() {
        // The machine has its storage mounted (the machine number lives there).
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // The machine's screen: 1080 x 1920 portrait (the layouts size their parts from it).
        RuntimeEnvironment.setQualifiers("w1080dp-h1920dp-port-mdpi");
        // Done in the constructor so every test that builds a TestSupport starts with the tap
        // filter cleared.
        resetTapFilter();
    }

    /** Starts the backend stand-in on its data. */
    public static BackendServer startBackend() throws Exception {
        File file = new File(BackendServer.DEFAULT_DATA_FILE);
        // Port 80 is one for the machine: wait while another run holds it.
        for (int tries = 0; ; tries++) {
            try {
                return BackendServer.start(file);
            } catch (java.net.BindException e) {
                if (tries == 150) {
                    throw e;
                }
                Thread.sleep(2000);
            }
        }
    }

    /** The activity a person's tap on the launcher icon opens, resolved from the manifest. */
    public Activity launch() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(context.getPackageName());
        // The first launcher match is taken. If the manifest declares no launcher activity, get(0)
        // throws.
        ResolveInfo info = context.getPackageManager().queryIntentActivities(main, 0).get(0);
        // The explicit class name is needed because open loads the activity class from the
        // intent's component.
        main.setClassName(info.activityInfo.packageName, info.activityInfo.name).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        open(main);
        // By now the activity has gone through setup, so it is created, started and resumed.
        return screen.get();
    }

    /** The activity on screen now. */
    public Activity screen() {
        return screen == null ? null : screen.get();
    }

    /** Runs the app until the condition holds or the wall-time limit passes; true if it held. */
    public boolean runUntil(BooleanSupplier condition, int wallSeconds) throws Exception {
        // The multiplication is done in long, so a large wallSeconds cannot overflow int.
        long deadline = System.currentTimeMillis() + wallSeconds * 1000L;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > deadline) {
                return false;
            }
            // Each pass moves the looper clock 100 ms but costs only a little over 5 ms of wall
            // time, so the app's delays pass many times faster than in real time.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            // Runs after idling, so components that the looper tasks just started are brought up
            // within the same pass.
            startWhatTheAppStarted();
            // The system's minute tick (the guard service checks the services on it).
            if (SystemClock.uptimeMillis() / 60000 != minute) {
                minute = SystemClock.uptimeMillis() / 60000;
                RuntimeEnvironment.getApplication().sendBroadcast(new Intent(Intent.ACTION_TIME_TICK));
            }
            // The short sleep gives background threads, such as the server's answers, time to run
            // between steps.
            Thread.sleep(5);
        }
        return true;
    }

    /**
     * Runs the main looper in step with the wall clock (the board answers in real time, and the
     * app's delays must keep their length against it) until the condition holds; true if it held.
     */
    public static boolean runInStep(BooleanSupplier condition, int wallSeconds) throws Exception {
        long deadline = System.currentTimeMillis() + wallSeconds * 1000L;
        long last = System.currentTimeMillis();
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > deadline) {
                return false;
            }
            // Each pass waits at least 20 ms, then idles the looper by exactly the wall time that
            // passed, so a 3 s delay in the app takes about 3 s of real time.
            Thread.sleep(20);
            long now = System.currentTimeMillis();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(now - last));
            last = now;
        }
        return true;
    }

    /** Posts an event as the app's screens and services do; false, to serve as a retry in a wait. */
    public static boolean post(String variety, String value) {
        EventMsg msg = new EventMsg();
        msg.setMsgVariety(variety);
        msg.setMsgValue(value);
        EventBus.getDefault().post(msg);
        // Returns false so that a condition such as "done || post(...)" re-posts the event on
        // every pass until done holds.
        return false;
    }

    /**
     * As LoadActivity goes on once the board has signed in: the sign check until the app reports the
     * link, then the start-up queries of the cabinets the board signed in with (pick-up ports,
     * versions). False if no link is reported within 10 s.
     */
    public static boolean linkAndQueryCabinets() throws Exception {
        // The watcher is registered before the first sign check is posted, so the answer cannot
        // arrive unseen.
        LinkWatch watch = new LinkWatch();
        EventBus.getDefault().register(watch);
        try {
            // The condition is evaluated on each pass of about 20 ms, so the sign check is posted
            // again each time until an answer reports the link.
            if (!runInStep(() -> watch.linked || post("event_check_sign", "check"), 10)) {
                return false;
            }
        } finally {
            // Unregistered in finally, so a watcher from a failed wait does not stay on the bus
            // for later tests.
            EventBus.getDefault().unregister(watch);
        }
        // Posted once, and only after the link was reported.
        post("event_load_lift_operation", "lift_operation");
        return true;
    }

    /** Notes the app's answer to the sign check. */
    public static final class LinkWatch {
        /**
         * Volatile because it is written on the posting thread and read by the runInStep loop on
         * the test thread.
         */
        private volatile boolean linked;

        @Subscribe(threadMode = ThreadMode.POSTING)
        public void onEventMsg(EventMsg msg) {
            // The |= keeps linked true once any "true" answer has come; later answers with other
            // values do not clear it.
            linked |= "event_check_sign_response".equals(msg.getMsgVariety()) && "true".equals(msg.getMsgValue());
        }
    }

    /** Runs the app until an activity of the class is on screen. */
    public boolean runUntilScreen(Class<? extends Activity> cls, int wallSeconds) throws Exception {
        return runUntil(() -> cls.isInstance(screen()), wallSeconds);
    }

    /**
     * The order matters: services are started first, then stopped ones and ones that stopped
     * themselves are destroyed, then the running list is reported, then activities open, and
     * finally a finishing screen is torn down.
     */
    private void startWhatTheAppStarted() throws Exception {
        // As the system runs services: one instance a class, started again on each start, ended on
        // stopService or stopSelf.
        Intent intent;
        while ((intent = app.getNextStartedService()) != null) {
            String name = intent.getComponent().getClassName();
            // A class gets its controller only once. Later starts of the same class reach the live
            // instance, as onStartCommand would on a device.
            if (!services.containsKey(name)) {
                @SuppressWarnings("unchecked")
                Class<? extends Service> cls = (Class<? extends Service>) Class.forName(name);
                services.put(name, Robolectric.buildService(cls, intent).create());
            }
            // withIntent swaps in the newest intent, so onStartCommand sees this start's extras
            // rather than those of the first start.
            services.get(name).withIntent(intent).startCommand(0, ++startId);
        }
        while ((intent = app.getNextStoppedService()) != null) {
            // A stop for a class that has no controller, or that was already removed, is ignored.
            ServiceController<? extends Service> stopped = services.remove(intent.getComponent().getClassName());
            if (stopped != null) {
                stopped.destroy();
            }
        }
        // destroy() returns its controller and so is never null. The && therefore only makes
        // destroy run on each service that called stopSelf, as it is removed.
        services.values().removeIf(service -> shadowOf(service.get()).isStoppedBySelf() && service.destroy() != null);
        List<ActivityManager.RunningServiceInfo> running = new ArrayList<>();
        for (String name : services.keySet()) {
            ActivityManager.RunningServiceInfo info = new ActivityManager.RunningServiceInfo();
            info.service = new ComponentName(RuntimeEnvironment.getApplication(), name);
            running.add(info);
        }
        // ActivityManager is told exactly the services held here, so app code that asks which
        // services run sees what this class keeps alive.
        shadowOf((ActivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.ACTIVITY_SERVICE)).setServices(running);
        while ((intent = app.getNextStartedActivity()) != null) {
            // A system screen (the permission request) has no activity of the app to run.
            if (intent.getComponent() != null) {
                open(intent);
            }
        }
        // Covers an activity that calls finish() without starting another: no open call follows,
        // so it is paused, stopped and destroyed here.
        if (screen != null && screen.get().isFinishing() && !screen.get().isDestroyed()) {
            screen.pause().stop().destroy();
        }
    }

    /**
     * Mirrors the system's order: the old screen is paused, the new one is created and resumed,
     * and then the old one is stopped and, if finishing, destroyed.
     */
    private void open(Intent intent) throws Exception {
        @SuppressWarnings("unchecked")
        Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        ActivityController<? extends Activity> previous = screen;
        // An activity that finish handling already destroyed gets no further lifecycle calls.
        if (previous != null && !previous.get().isDestroyed()) {
            previous.pause();
        }
        screen = Robolectric.buildActivity(cls, intent).setup();
        if (previous != null && !previous.get().isDestroyed()) {
            previous.stop();
            if (previous.get().isFinishing()) {
                previous.destroy();
            }
        }
    }

    /** The dialog showing over the screen, or null. */
    public static Dialog dialog() {
        // Only the most recent dialog is checked. Once it is dismissed this returns null even if
        // an older dialog still shows.
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog != null && dialog.isShowing() ? dialog : null;
    }

    /** The texts a person sees: the screen's visible text views, then those of a showing dialog. */
    public List<String> visibleTexts() {
        List<String> texts = new ArrayList<>();
        if (screen() != null) {
            // The decor view covers the whole window, including any title or action bar text
            // views.
            collect(screen().getWindow().getDecorView(), texts);
        }
        if (dialog() != null) {
            collect(dialog().getWindow().getDecorView(), texts);
        }
        return texts;
    }

    /** The visible texts in a view and its children. */
    public static List<String> visibleTexts(View view) {
        List<String> texts = new ArrayList<>();
        collect(view, texts);
        return texts;
    }

    private static void collect(View view, List<String> texts) {
        // A view that is invisible or gone ends the walk, so the text of children under a hidden
        // parent is never collected.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // Buttons are TextViews and are included. Empty text is skipped, and the rest is trimmed.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString().trim());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }

    /** One line for what a person sees: the screen, a dialog over it, and the visible texts. */
    public String describe() {
        Dialog dialog = dialog();
        // Example: "MainActivity + AlertDialog: Hello | OK", or "-: " when no activity has opened.
        return (screen() == null ? "-" : screen().getClass().getSimpleName())
                + (dialog == null ? "" : " + " + dialog.getClass().getSimpleName()) + ": " + String.join(" | ", visibleTexts());
    }

    /** Stops what the app started. */
    public void shutdown() throws Exception {
        if (screen != null && !screen.get().isDestroyed()) {
            screen.pause().stop().destroy();
        }
        // Services are destroyed in the order they were first started.
        for (ServiceController<? extends Service> service : services.values()) {
            service.destroy();
        }
        services.clear();
        // The looper runs on a moment for the services' stop work (the socket client lets go of
        // its instance there).
        runInStep(() -> false, 1);
    }

    /** The showing dialog of the class, if any. */
    public static <T extends Dialog> T dialog(Class<T> cls) {
        // Walks every dialog shown so far, in show order, and returns the first that is of the
        // class and still showing.
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (cls.isInstance(dialog) && dialog.isShowing()) {
                return cls.cast(dialog);
            }
        }
        return null;
    }

    /** The visible text view showing exactly the text, in the view or its children. */
    public static View find(View view, String text) {
        if (view.getVisibility() != View.VISIBLE) {
            return null;
        }
        // contentEquals compares against any CharSequence, so styled text matches too. Unlike
        // collect, the text is neither trimmed nor required to be non-empty.
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * Saves the aisles as LoadActivity saves the server's aisle config: the aisle rows, a working
     * state for each and the merged goods list the sale screen shows.
     */
    public static void saveAisles(Context context, List<AisleConfigInfo> aisles) {
        new AisleConfigInfoOperation(context).saveAllAisleConfigInfo(aisles);
        List<AisleStateInfo> states = new ArrayList<>();
        for (AisleConfigInfo config : aisles) {
            AisleStateInfo state = new AisleStateInfo();
            // Each state row shares its id with its config row. Every state is put in cabinet 1
            // with aisle state 0, whatever cabinet the config row names.
            state.setId(config.getId());
            state.setCabinetId(1);
            state.setAisleNum(config.getAisleNum());
            state.setAisleState(0);
            states.add(state);
        }
        new AisleStateInfoOperation(context).saveAllAisleStateInfo(states);
        // commit writes synchronously, so a screen that reads the merged goods right after this
        // sees the new list.
        context.getSharedPreferences("sp_sort_goods_merged", Context.MODE_PRIVATE).edit()
                .putString("keys_goods_info", JSON.toJSONString(MergeUtil.mergeGoods(aisles))).commit();
    }

    /**
     * ClickFilter's last tap is static and outlives a test, while Robolectric's clock starts over
     * with each test: without this a later test's first taps would be dropped.
     */
    public static void resetTapFilter() {
        try {
            for (String field : new String[]{"lastClickTime", "lastFastClickTime"}) {
                // Both static fields are set to 0 by reflection. If either is renamed,
                // getDeclaredField throws and the test fails with an AssertionError.
                Field last = ClickFilter.class.getDeclaredField(field);
                last.setAccessible(true);
                last.setLong(null, 0L);
            }
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }
}
