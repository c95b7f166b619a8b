/*
 * Points logback at a per-app directory on external storage and reloads its configuration from an
 * assets XML file. setupLogbackConfig first publishes the directory as a system property, then
 * parses the assets file, so the configuration can resolve that property. Loading resets the
 * logback context, which drops any appenders configured before it. The two getters return named
 * SLF4J loggers whose behaviour comes from that configuration.
 */
package com.nordatro.baixue.touch_bluesky.util;

import android.content.Context;
import android.content.res.AssetManager;
import android.os.Environment;

import ch.qos.logback.classic.LoggerContext;
import ch.qos.logback.classic.joran.JoranConfigurator;
import ch.qos.logback.core.util.StatusPrinter;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class LogBackUtil {
    public static final String KEYS_LOG_DIR = "LOG_DIR_EXTERNAL";

    public static void setupLogbackConfig(Context context) {
        if (context == null) {
            return;
        }
        File logfilePath = getExternalLogDir(context);
        if (logfilePath != null) {
            // Must happen before configureFromAssets; logback substitutes ${LOG_DIR_EXTERNAL} from
            // system properties while parsing.
            System.setProperty(KEYS_LOG_DIR, logfilePath.getAbsolutePath());
        }
        // 重新配置logback
        configureFromAssets(context, "logback_bx.xml");
    }

    /**
     * 保存在sd card中
     *
     * @return
     */
    private static File getExternalLogDir(Context context) {
        String packageName = context.getPackageName();
        // Only the last package segment names the folder, so a package ending in ".touch_bluesky"
        // logs to <external storage>/logback/touch_bluesky.
        String[] names = packageName.split("\\.");
        File logDir = null;
        if (context != null) {
            StringBuffer sb = new StringBuffer();
            sb.append("/logback/").append(names[names.length - 1]);
            logDir = new File(Environment.getExternalStorageDirectory(), sb.toString());
        }
        if (logDir != null && !logDir.exists()) {
            // The result of mkdirs is ignored, so a directory that cannot be created is still
            // returned and published.
            logDir.mkdirs();
        }
        return logDir;
    }

    /**
     * 读取assets下面的路径获取到InputStream
     *
     * @param context
     * @param path    指定assets下面的路径
     */
    private static void configureFromAssets(Context context, String path) {
        AssetManager am = context.getAssets();
        try {
            InputStream is = am.open(path);
            // If the asset cannot be opened, the error is printed and logging keeps its current
            // configuration.
            configureFromInputStream(is);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * 从指定的InputStream中加载logback配置信息
     *
     * @param is
     */
    private static void configureFromInputStream(InputStream is) {
        // The cast assumes logback-classic is the SLF4J backend; otherwise it throws
        // ClassCastException outside the try.
        LoggerContext context = (LoggerContext) LoggerFactory.getILoggerFactory();
        try {
            JoranConfigurator configurator = new JoranConfigurator();
            configurator.setContext(context);
            // Reset clears the existing loggers' appenders and settings so that only the newly
            // parsed configuration applies.
            context.reset();
            configurator.doConfigure(is);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        // Prints logback's internal status only when the load produced warnings or errors.
        StatusPrinter.printInCaseOfErrorsOrWarnings(context);
    }


    /**
     * 打印运行信息，采用INFO
     * @return
     */
    public static Logger getNormalLogger() {
        return LoggerFactory.getLogger("log_normal");
    }


    /**
     * 打印监控信息，采用WARN
     * @return
     */
    public static Logger getMonitorLogger() {
        return LoggerFactory.getLogger("log_monitor");
    }
}
