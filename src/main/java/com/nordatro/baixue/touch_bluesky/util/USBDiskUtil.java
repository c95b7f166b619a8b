/*
 * Finds the root of the USB stick and defines the IPC_Config folder layout that import, export and
 * the zip code share. getUSBPath honours an override property first and otherwise scans /storage.
 * Both lookups return "" when nothing is found, so callers must test for an empty path before
 * building folders on it.
 */
package com.nordatro.baixue.touch_bluesky.util;

import android.content.Context;
import android.os.Environment;

import java.io.File;

/**
 * Where the USB stick is, and the folders used on it and in the IPC_Config archive. The folder
 * constants are relative: import/export and the board parameter export put them under the
 * external storage root, and IPC_Config is then zipped to and unzipped from the stick.
 */
public class USBDiskUtil {
    /**
     * Every public folder constant is built on this one root, so the whole tree sits under a
     * single folder that can be zipped as a unit.
     */
    private static final String IPC_CONFIG_DIR_PATH = "IPC_Config";
    public static final String MACHINE_SET_DIR_PATH = IPC_CONFIG_DIR_PATH + File.separator + "Machine_Set";
    public static final String AISLE_SET_DIR_PATH = IPC_CONFIG_DIR_PATH + File.separator + "Aisle_Set";
    public static final String GOODS_IMAGE_DIR_PATH = IPC_CONFIG_DIR_PATH + File.separator + "Goods_Image";
    public static final String AD_SET_DIR_PATH = IPC_CONFIG_DIR_PATH + File.separator + "Ad_Set";
    public static final String AD_SET_VIDEO_FILE_DIR_PATH = AD_SET_DIR_PATH + File.separator + "Video";
    public static final String AD_SET_IMAGE_FILE_DIR_PATH = AD_SET_DIR_PATH + File.separator + "Image";
    public static final String GOODS_LIB_DIR_PATH = IPC_CONFIG_DIR_PATH + File.separator + "Goods_Lib";
    public static final String PAYMENT_SET_DIR_PATH = IPC_CONFIG_DIR_PATH + File.separator + "Payment_Set";
    public static final String PARAM_SET_DIR_PATH = IPC_CONFIG_DIR_PATH + File.separator + "Param_Set";
    public static final String BOARD_PARAM_DIR_PATH = IPC_CONFIG_DIR_PATH + File.separator + "Board_Param";
    public static final String AUDIT_DATA_DIR_PATH = IPC_CONFIG_DIR_PATH + File.separator + "Audit_Data";
    // Folder on the stick holding touch.apk for a local upgrade.
    public static final String ANDROID_APK_FILE_PATH = IPC_CONFIG_DIR_PATH + File.separator + "Android_Apk";

    /**
     * Set the system property usb.disk.root to a folder to use it as the stick, for example on a
     * host without one. Read on each call.
     */
    private static final String USB_ROOT_PROPERTY = "usb.disk.root";

    /**
     * The root folder of the mounted USB stick, or "" when none is found. Without the override,
     * this is the first readable volume under /storage other than the built-in storage.
     */
    public static String getUSBPath(Context context) {
        // An absent or empty property means there is no override. If the override names anything
        // other than a directory, "" is returned and the /storage scan is not tried.
        String override = System.getProperty(USB_ROOT_PROPERTY, "");
        if (!override.isEmpty()) {
            File root = new File(override);
            return root.isDirectory() ? root.getAbsolutePath() : "";
        }
        // listFiles returns null when /storage is missing or cannot be listed.
        File[] volumes = new File("/storage").listFiles();
        if (volumes == null) {
            return "";
        }
        String primary = Environment.getExternalStorageDirectory().getAbsolutePath();
        for (File volume : volumes) {
            String name = volume.getName();
            // Skips "emulated", "self" and any volume whose path is a prefix of the primary
            // external storage path. Because listFiles has no defined order, which of two sticks
            // is returned is not fixed.
            if (name.equals("emulated") || name.equals("self") || primary.startsWith(volume.getAbsolutePath())) {
                continue;
            }
            // A volume that is not a readable directory is passed over, and the scan moves on to
            // the next one.
            if (volume.isDirectory() && volume.canRead()) {
                return volume.getAbsolutePath();
            }
        }
        return "";
    }

    /**
     * Same as getUSBPath.
     */
    public static String getUSBDiskPath(Context context) {
        return getUSBPath(context);
    }
}
