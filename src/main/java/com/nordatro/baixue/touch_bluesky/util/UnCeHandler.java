/*
 * Handles an uncaught exception by logging its stack trace, saving it to a timestamped file on
 * external storage, stopping the app's three services and scheduling a relaunch of the package's
 * launch activity two seconds later through AlarmManager, then killing the process. The
 * constructor only stores the context and logger and reads the current default handler. The
 * handler takes effect only once it is registered as a thread's uncaught-exception handler.
 */
package com.nordatro.baixue.touch_bluesky.util;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;

import com.nordatro.baixue.touch_bluesky.BxApplication;
import com.nordatro.baixue.touch_bluesky.service.DoorStateService;
import com.nordatro.baixue.touch_bluesky.service.SerialDataService;
import com.nordatro.baixue.touch_bluesky.service.WebSocketService;

import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.slf4j.Logger;

public class UnCeHandler implements Thread.UncaughtExceptionHandler {
    private Thread.UncaughtExceptionHandler mDefaultHandler;
    private Context mContext;
    private Logger logger;

    public UnCeHandler(Context ctx ,Logger log){
        this.mContext = ctx;
        this.logger = log;
        this.mDefaultHandler = Thread.getDefaultUncaughtExceptionHandler();
    }

    @Override
    public void uncaughtException(Thread t, Throwable e) {
        // The report is written first, while the process is still fully alive, because every later
        // step leads to the process ending.
        saveCatchInfo2File(e);
        mContext.stopService(new Intent(mContext , WebSocketService.class));
        mContext.stopService(new Intent(mContext, SerialDataService.class));
        mContext.stopService(new Intent(mContext, DoorStateService.class));

        // The alarm has to be set before killProcess, because nothing after that call runs.
        // FLAG_ONE_SHOT lets the pending intent fire only once, and the 2000 ms wall-clock delay
        // gives the dying process time to exit before the relaunch.
        Intent i = mContext.getPackageManager().getLaunchIntentForPackage(BxApplication.packageName);
        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        PendingIntent restartIntent = PendingIntent.getActivity(
                mContext, 0, i, PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_IMMUTABLE);
        AlarmManager mgr = (AlarmManager) mContext.getSystemService(android.content.Context.ALARM_SERVICE);
        mgr.set(AlarmManager.RTC, System.currentTimeMillis() + 2000, restartIntent);
        android.os.Process.killProcess(android.os.Process.myPid());
        System.exit(0);
    }

    private void saveCatchInfo2File(Throwable ex) {
        StringWriter writer = new StringWriter();
        PrintWriter printWriter = new PrintWriter(writer);
        ex.printStackTrace(printWriter);
        // Appends each cause's trace in turn, walking getCause until it returns null.
        Throwable cause = ex.getCause();
        while (cause != null) {
            cause.printStackTrace(printWriter);
            cause = cause.getCause();
        }
        printWriter.close();

        String result = writer.toString();
        if(logger != null)
            logger.error("catch error = " + (result.isEmpty() ? "null" : result));

        try {
            // Two crashes in the same second get the same file name, and the later write replaces
            // the earlier file.
            SimpleDateFormat sf = new SimpleDateFormat("yyyyMMddHHmmss", Locale.CHINA);
            String time = sf.format(new Date());
            String fileName = time + ".txt";
            // When external storage is not mounted, the trace reaches only the logger and no file
            // is written.
            if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                String path = Environment.getExternalStorageDirectory() + File.separator + BxApplication.packageName + File.separator + "crash" + File.separator;
                File dir = new File(path);
                if (!dir.exists()) {
                    dir.mkdirs();
                }
                FileOutputStream fos = new FileOutputStream(path + fileName);
                fos.write(result.getBytes());
                fos.close();

            }
        } catch (Exception e) {
            if(logger != null)
                logger.error("save logFile fail. Reason = " + e.getMessage());
        }
    }
}
