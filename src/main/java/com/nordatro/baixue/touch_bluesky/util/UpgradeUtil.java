/*
 * Installs an APK without user interaction in one of two ways. One broadcasts a custom install
 * action carrying the file path and a component string for a system-side installer to act on. The
 * other pipes a pm install -r command into a sh process and reports what it printed. Both return a
 * status string rather than throwing, and LOCAL_APP_PATH is a fixed APK location under external
 * storage.
 */
package com.nordatro.baixue.touch_bluesky.util;

import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.text.TextUtils;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.File;
import java.io.InputStreamReader;

public class UpgradeUtil {

    public final static String LOCAL_APP_PATH = Environment.getExternalStorageDirectory().getAbsolutePath()+File.separator+
            "downloadApk"+File.separator+"touch_sales.apk";

    /**
     * 发广播调用四信安装服务
     */
    public static String quietInstallApkWithFourthFaith(Context mContext, String mPath) {
        // "Success" only means the broadcast was sent; whether the install worked is never
        // reported back here.
        if (mContext == null || TextUtils.isEmpty(mPath) || !new File(mPath).exists()) {
            return "Fail";
        } else {
            Intent intentCmd = new Intent();
            intentCmd.setAction("android.intent.action.installslient");
            intentCmd.putExtra("uri", mPath);
            intentCmd.putExtra("component", "com.nordatro.baixue.touch_bluesky/.activity.AutoStartActivity");
            // 发送安装广播
            mContext.sendBroadcast(intentCmd);
            return "Success";
        }
    }

    /**
     * 静默安装
     */
    public static String quietInstallWithRoot(String filePath) {
        if (TextUtils.isEmpty(filePath)) {
            return "fail";
        }
        String command = "pm install -r " + filePath;
        Process process = null;
        DataOutputStream os = null;
        BufferedReader successResult = null;
        BufferedReader errorResult = null;
        StringBuilder successMsg = null;
        StringBuilder errorMsg = null;
        try {
            // The command and an exit line go to the shell's stdin, so waitFor returns once pm has
            // finished and the shell has quit. Only then are stdout and stderr read, each with its
            // lines joined without separators.
            process = Runtime.getRuntime().exec("sh");
            os = new DataOutputStream(process.getOutputStream());
            os.write(command.getBytes());
            os.writeBytes("\n");
            os.writeBytes("exit\n");
            os.flush();
            process.waitFor();

            successMsg = new StringBuilder();
            errorMsg = new StringBuilder();
            successResult = new BufferedReader(new InputStreamReader(process.getInputStream()));
            errorResult = new BufferedReader(new InputStreamReader(process.getErrorStream()));
            String s;
            while ((s = successResult.readLine()) != null) {
                successMsg.append(s);
            }
            while ((s = errorResult.readLine()) != null) {
                errorMsg.append(s);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                if (os != null) {
                    os.close();
                }
                if (process != null) {
                    process.destroy();
                }
                if (successResult != null) {
                    successResult.close();
                }
                if (errorResult != null) {
                    errorResult.close();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Returns pm's stdout when it contains "Success", and otherwise the stderr text, which can
        // be empty. Lower-case "fail" comes back only when the path is empty or an exception
        // struck before the builders were created.
        if (successMsg != null && successMsg.toString().contains("Success")) {
            return successMsg.toString();
        } else if (errorMsg != null) {
            return errorMsg.toString();
        }
        return "fail";
    }
}
