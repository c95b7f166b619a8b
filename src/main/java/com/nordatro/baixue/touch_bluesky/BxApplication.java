/*
 * Starts the process-wide services in onCreate. Logging comes first, then the default crash
 * handler, then the download instance, then the lifecycle callback. Kiosk state is held in two
 * static flags. The static setters store a flag, then apply it on the main thread to the
 * activities registered through addActivity. KioskLifecycleCallbacks applies both flags again each
 * time any activity resumes, so activities that never called addActivity, or that open later,
 * still follow the current state. finishAllActivity and finishProgram let callers close the
 * screens and then end the process.
 */
package com.nordatro.baixue.touch_bluesky;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import com.nordatro.baixue.touch_bluesky.util.FileDownloadUtil;
import com.nordatro.baixue.touch_bluesky.util.LogBackUtil;
import com.nordatro.baixue.touch_bluesky.util.UnCeHandler;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import org.slf4j.Logger;

/**
 * Application: sets up logging, the crash handler and the download instance, keeps the list of
 * open activities, and holds the kiosk state (lock task and hidden navigation bar) that is applied
 * to every activity when it resumes.
 */
public class BxApplication extends Application {
    /**
     * Empty until onCreate runs, so code that runs before the Application is created sees "".
     */
    public static String packageName = "";

    private static Logger logger;
    /**
     * Holds only the activities passed to addActivity. Duplicates and null are refused, and the
     * list is walked through copies.
     */
    private final List<Activity> activityList = new LinkedList<>();
    /**
     * Set by setHideNavigationBarState; resumed activities go immersive while it is true.
     */
    private static volatile boolean hideNavigationBar = false;
    /**
     * Set by setTerminal and cleared by disableTerminal; resumed activities enter lock task mode
     * while it is true.
     */
    private static volatile boolean terminalState = false;

    @Override
    public void onCreate() {
        super.onCreate();
        // Stored statically so code without a Context can read the package name after startup.
        packageName = getPackageName();

        // Logback first, so every later step (and the crash handler) logs through it.
        LogBackUtil.setupLogbackConfig(this);
        logger = LogBackUtil.getNormalLogger();
        logger.info("application onCreate.");

        // Installed after the logger exists, so the handler can log every crash that happens after
        // this line.
        Thread.setDefaultUncaughtExceptionHandler(new UnCeHandler(getApplicationContext(), logger));

        FileDownloadUtil.setupFetchInstance(getApplicationContext());

        // Registered last, so the resume hook runs for every activity created once startup is
        // done.
        registerActivityLifecycleCallbacks(new KioskLifecycleCallbacks());
    }

    public void addActivity(Activity activity) {
        if (activity != null && !activityList.contains(activity)) {
            activityList.add(activity);
        }
    }

    public void removeActivity(Activity activity) {
        if (activity != null) {
            activityList.remove(activity);
        }
    }

    /**
     * Finishes every registered activity. A copy is walked because finishing may call back into
     * removeActivity.
     */
    public void finishAllActivity() {
        List<Activity> temp = new ArrayList<>(activityList);
        for (Activity activity : temp) {
            if (activity != null && !activity.isFinishing()) {
                activity.finish();
            }
        }
        // Clears the list even for activities that were already finishing and were skipped above,
        // so none stays registered.
        activityList.clear();
    }

    /**
     * Ends the process. The kill is posted to the main looper, so what the caller does after this
     * call (for example disableTerminal in WebSocketService) still runs first.
     */
    public void finishProgram() {
        if (logger != null) logger.warn("application finish program.");
        // The process dies no sooner than 500 ms after the call, even when the call comes from the
        // main thread.
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                android.os.Process.killProcess(android.os.Process.myPid());
            }
        }, 500);
    }

    /**
     * Hides (true) or shows (false) the navigation bar of the app's screens. It applies at once to
     * the open activities and to every activity that resumes later.
     */
    public static void setHideNavigationBarState(Context context, boolean hide) {
        // The flag is stored before the context check. A context that does not lead to a
        // BxApplication therefore still changes what every later resume applies.
        hideNavigationBar = hide;
        BxApplication application = getBxApplication(context);
        // With no BxApplication there is no activity list to walk, so only the stored flag
        // changes.
        if (application == null) return;
        application.runForEachActivity(new ActivityOperation() {
            @Override
            public void apply(Activity activity) {
                applyNavigationBarState(activity);
            }
        });
    }

    /**
     * Enters kiosk (lock task) mode: the app's task is pinned, so home and recents cannot leave it.
     */
    public static void setTerminal(Context context) {
        setTerminalState(context, true);
    }

    /**
     * Leaves kiosk (lock task) mode.
     */
    public static void disableTerminal(Context context) {
        setTerminalState(context, false);
    }

    private static void setTerminalState(Context context, boolean state) {
        // As with the navigation bar, the flag is written first, so the next resume enforces it
        // even if the call below reaches no activity.
        terminalState = state;
        BxApplication application = getBxApplication(context);
        if (application == null) return;
        application.runForEachActivity(new ActivityOperation() {
            @Override
            public void apply(Activity activity) {
                applyTerminalState(activity);
            }
        });
    }

    private static BxApplication getBxApplication(Context context) {
        if (context == null) return null;
        Context app = context.getApplicationContext();
        // Returns null for any other Application type, which makes the static setters skip the
        // immediate pass.
        return app instanceof BxApplication ? (BxApplication) app : null;
    }

    private interface ActivityOperation {
        void apply(Activity activity);
    }

    // Window and task calls must run on the main thread; callers may be on any thread.
    private void runForEachActivity(final ActivityOperation operation) {
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                // Walks a copy so that an activity added or removed while the operation runs
                // cannot disturb the loop. Finishing activities are skipped.
                for (Activity activity : new ArrayList<>(activityList)) {
                    if (activity != null && !activity.isFinishing()) {
                        operation.apply(activity);
                    }
                }
            }
        };
        // Runs inline when already on the main thread, so callers there see the change before the
        // call returns. From any other thread it is posted and runs later.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            new Handler(Looper.getMainLooper()).post(runnable);
        }
    }

    private static void applyNavigationBarState(Activity activity) {
        // An activity without a window has no decor view to change, so it is left as it is.
        if (activity.getWindow() == null) return;
        View decorView = activity.getWindow().getDecorView();
        if (hideNavigationBar) {
            // The sticky immersive flag brings the bars back only briefly on a swipe. The layout
            // flags keep the content drawn under where the bars were, so it does not jump when
            // they show.
            decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                    | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        } else {
            // Clears every system UI flag this class set, bringing back both status and navigation
            // bars.
            decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
        }
    }

    private static void applyTerminalState(Activity activity) {
        try {
            boolean inLockTask;
            ActivityManager manager = (ActivityManager) activity.getSystemService(Context.ACTIVITY_SERVICE);
            if (manager == null) return;
            // From Android M, getLockTaskModeState counts both full and pinned lock task as
            // locked. Older versions only have isInLockTaskMode.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                inLockTask = manager.getLockTaskModeState() != ActivityManager.LOCK_TASK_MODE_NONE;
            } else {
                inLockTask = manager.isInLockTaskMode();
            }
            // Acts only when the wanted state differs from the current one. Repeated resumes
            // therefore do not start or stop lock task again.
            if (terminalState && !inLockTask) {
                activity.startLockTask();
            } else if (!terminalState && inLockTask) {
                activity.stopLockTask();
            }
        } catch (Exception e) {
            // Lock task calls fail when the activity is not in front; the next resume retries.
            if (logger != null) logger.warn("terminal state change fail. reason = " + e.getMessage());
        }
    }

    private static class KioskLifecycleCallbacks implements ActivityLifecycleCallbacks {
        @Override
        public void onActivityResumed(Activity activity) {
            // Both states are applied on every resume in this order: navigation bar first, then
            // lock task.
            applyNavigationBarState(activity);
            applyTerminalState(activity);
        }

        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        }

        @Override
        public void onActivityStarted(Activity activity) {
        }

        @Override
        public void onActivityPaused(Activity activity) {
        }

        @Override
        public void onActivityStopped(Activity activity) {
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        }

        @Override
        public void onActivityDestroyed(Activity activity) {
        }
    }
}
