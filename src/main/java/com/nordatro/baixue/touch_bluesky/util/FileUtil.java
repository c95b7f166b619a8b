/*
 * Static helpers for an Android device app that keep machine settings and working files on the
 * device. One group works on files under the external storage root: it reads and overwrites small
 * UTF-8 text files, appends JSON or log text, copies, sizes and deletes files and folders, dumps
 * logcat into a daily log, and lists serial device nodes from /proc/tty/drivers. A second group
 * captures the current window as a bitmap, compresses it with Tiny and writes it under
 * SCREEN_SHOT_PATH, with copyFile and delFile moving the compressed temp file into place. The rest
 * are getter and setter pairs over named SharedPreferences stores: getters return a built-in
 * default when the context is null or the key is missing, many also when the stored text is empty
 * or the stored number negative, and most setters write nothing for a null context, empty text or
 * an out-of-range number. Apart from the path constants the class holds no state, so everything
 * shared lives in those preference stores and on disk.
 */
package com.nordatro.baixue.touch_bluesky.util;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.nordatro.baixue.touch_bluesky.R;
import com.nordatro.baixue.touch_bluesky.view.InputValueDialog;
import com.zxy.tiny.Tiny;
import com.zxy.tiny.common.FileWithBitmapResult;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.LineNumberReader;
import java.io.RandomAccessFile;
import java.math.BigDecimal;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Map;

public class FileUtil {
    /**
     * Only the file name; getMachineNum and saveMachineNum join it to MACHINE_NUM_FILEPATH with
     * File.separator.
     */
    public static final String MACHINE_NUM_FILE_NAME = "machineNum.txt";
    /**
     * These paths are built once, when the class loads, from the external storage root at that
     * moment, giving absolute paths such as <root>/MachineInfo/settings; the folders are made
     * later by the write helpers or createLocalFileDir when needed.
     */
    public static final String MACHINE_NUM_FILEPATH = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + "MachineInfo" + File.separator + "settings";
    public static final String GOODS_IMAGE_PATH = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + "goodsImgCache";
    public static final String LOCAL_DEX_DATE_PATH = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + "DexDate";
    public static final String SCREEN_SHOT_PATH = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + "ScreenShot";
    public static final String UPLOAD_LOG_DIR_PATH = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + "UploadLog";
    public static final String LOCAL_AD_FILE_DIR_PATH = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + "LocalAd";

    /**
     * 获得机器编号
     *
     * @return
     */
    public static String getMachineNum() {
        // Any read failure is logged and turned into "", which is also what readFile returns for
        // an unmounted card or a missing file, so callers cannot tell these cases apart.
        try {
            return FileUtil.readFile(MACHINE_NUM_FILEPATH + File.separator + MACHINE_NUM_FILE_NAME, true);
        } catch (IOException e) {
            Log.e("open_file_error", e.getMessage());
            return "";
        }
    }

    /**
     * 保存机器编号
     *
     * @param machineNum
     */
    public static void saveMachineNum(String machineNum) {
        // An empty or null number is ignored rather than written, so an existing file keeps its
        // content.
        if (!TextUtils.isEmpty(machineNum)) {
            try {
                // Passing true makes writeFile skip the write when external storage is not
                // mounted; otherwise the old file is replaced completely, not appended to.
                writeFile(MACHINE_NUM_FILEPATH, MACHINE_NUM_FILE_NAME, machineNum, true);
            } catch (IOException e) {
                Log.e("write_file_error", e.getMessage());
            }
        }
    }

    /**
     * 读取文件内容
     *
     * @param filePath
     * @param isDetectSDCard
     * @return
     * @throws IOException
     */
    public static String readFile(String filePath, boolean isDetectSDCard) throws IOException {
        // The builder stays empty on every early exit, so the method returns "" for an unmounted
        // card, an empty path or a missing file instead of throwing.
        StringBuilder result = new StringBuilder();

        //读取SD上的路径
        if (isDetectSDCard && !Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            return result.toString();
        }
        //不为空
        if (!TextUtils.isEmpty(filePath)) {
            File file = new File(filePath);
            //文件存在
            if (file.exists()) {
                // The file is read in 1024-byte chunks, and each chunk is decoded as UTF-8 and
                // appended to the result.
                FileInputStream fis = new FileInputStream(filePath);
                byte[] buffer = new byte[1024];
                int end = fis.read(buffer);
                // read returns -1 at end of file, so the loop ends when the data runs out.
                while (end > 0) {
                    result.append(new String(buffer, 0, end, Charset.forName("UTF-8")));
                    end = fis.read(buffer);
                }
                fis.close();
            }
        }
        return result.toString();
    }

    /**
     * 写文件
     *
     * @param fileDir
     * @param fileName
     * @param data
     * @param isDectSDCard
     * @throws IOException
     */
    public static void writeFile(String fileDir, String fileName, String data, boolean isDectSDCard) throws IOException {
        //写入SD卡的路径
        if (isDectSDCard) {
            // When asked to check, an unmounted card makes the call a silent no-op rather than an
            // IOException.
            if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                return;
            }
        }
        // An empty folder or file name also writes nothing and raises no error.
        if (!TextUtils.isEmpty(fileDir) && !TextUtils.isEmpty(fileName)) {
            File fileFolder = new File(fileDir);
            if (!fileFolder.exists()) {
                fileFolder.mkdirs();
            }
            File file = new File(fileDir + File.separator + fileName);
            // Deleting and recreating the file, together with a FileOutputStream opened without
            // append, means the new content fully replaces the old; a shorter string leaves no
            // tail of the previous one.
            if (file.exists()) {
                file.delete();
            }
            file.createNewFile();
            FileOutputStream fos = new FileOutputStream(fileDir + File.separator + fileName);
            // data must be non-null; it is encoded as UTF-8 so readFile decodes it the same way.
            fos.write(data.getBytes(Charset.forName("UTF-8")));
            fos.close();
        }
    }

    /**
     * 获得文件夹下的文件列表（按修改时间来排序）
     *
     * @param folderPath
     * @return
     */
    public static List<File> getFileListByTime(String folderPath) {
        // Returns null, not an empty list, for an empty path, a missing or unreadable folder, or a
        // folder with no entries, so callers need a null check.
        if (TextUtils.isEmpty(folderPath)) {
            return null;
        }
        File file = new File(folderPath);
        List list = new ArrayList();
        File files[] = file.listFiles();
        if (files != null && files.length > 0) {
            // The entries are copied into the ArrayList so the sort below can swap them in place.
            list.addAll(Arrays.asList(files));
        }
        if (list.size() > 0) {
            // Selection sort by lastModified, ascending: for each position i it finds the oldest
            // entry from i to the end and swaps it in. For times [30, 10, 20] the first pass gives
            // [10, 30, 20] and the second gives [10, 20, 30], so the oldest file ends up first.
            for (int i = 0; i < list.size(); i++) {
                int k = i;
                for (int j = list.size() - 1; j > i; j--) {
                    if (((File) list.get(j)).lastModified() < ((File) list.get(k)).lastModified()) {
                        k = j;
                    }
                }
                File temp = (File) list.get(i);
                list.set(i, (File) list.get(k));
                list.set(k, temp);
            }
            return list;
        }
        return null;
    }

    /**
     * 拷贝文件
     *
     * @param oldPath$Name
     * @param newPath$Name
     */
    public static void copyFile(String oldPath$Name, String newPath$Name) {
        // Copies byte for byte and does nothing if the source does not exist; any IOException is
        // printed rather than thrown, so callers get no signal of failure.
        File oldFile = new File(oldPath$Name);
        //文件存在时
        try {
            if (oldFile.exists()) {
                InputStream inStream = new FileInputStream(oldFile); //读入原文件
                try {
                    // The target folder comes from getDirPath, which treats a dotted last segment
                    // as the file name, so a target of /data/out/shot.png yields /data/out.
                    String newDirPath = getDirPath(newPath$Name);
                    File newDir = new File(newDirPath);
                    if (!newDir.exists()) {
                        // If the folder cannot be made the method returns; the outer finally still
                        // closes the source stream.
                        boolean result = newDir.mkdirs();
                        if (!result) {
                            return;
                        }
                    }
                    // FileOutputStream truncates an existing target, so the copy replaces it
                    // rather than appending.
                    FileOutputStream fs = new FileOutputStream(newPath$Name);
                    try {
                        byte[] buffer = new byte[1024];
                        int length;
                        while ((length = inStream.read(buffer)) != -1) {
                            fs.write(buffer, 0, length);
                        }
                    } finally {
                        fs.close();
                    }
                } finally {
                    inStream.close();
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * 拷贝文件夹
     *
     * @param oldPath eg: D:\ss
     * @param newPath eg: D:\bb
     */
    public static void copyFolder(String oldPath, String newPath) {
        //目标文件夹是否存在
        File newDirFile = new File(newPath);
        // mkdirs creates the target and any missing parents; its result is not checked, so a
        // target that cannot be created shows up later as an IOException on the first file.
        newDirFile.mkdirs();

        // listFiles returns null when oldPath is not a readable folder, in which case only the
        // empty target folder is left behind.
        File[] fileList = new File(oldPath).listFiles();

        //文件夹不为空
        if (fileList != null && fileList.length > 0) {
            String files[] = new String[fileList.length];
            for (int i = 0; i < files.length; i++) {
                files[i] = fileList[i].getName();
            }

            // The try wraps the whole loop, so the first IOException stops the copy of all
            // remaining entries, while files already copied stay in place.
            try {
                File temp = null;
                for (int i = 0; i < files.length; i++) {
                    //获得路径
                    if (oldPath.endsWith(File.separator)) {
                        temp = new File(oldPath + files[i]);
                    } else {
                        temp = new File(oldPath + File.separator + files[i]);
                    }

                    //是文件
                    if (temp.isFile()) {
                        FileInputStream input = new FileInputStream(temp);
                        FileOutputStream output;
                        // Same separator check as for the source, so /sdcard/b/ and /sdcard/b both
                        // give exactly one separator before the file name.
                        if (newPath.endsWith(File.separator)) {
                            output = new FileOutputStream(newPath + temp.getName());
                        } else {
                            output = new FileOutputStream(newPath + File.separator + temp.getName());
                        }
                        // Each file is streamed in 5120-byte blocks, and FileOutputStream
                        // overwrites a target file of the same name.
                        byte[] b = new byte[5120];
                        int len;
                        while ((len = input.read(b)) != -1) {
                            output.write(b, 0, len);
                        }
                        output.flush();
                        output.close();
                        input.close();
                    }
                    // Subfolders are copied by recursion, and the recursive call creates the
                    // matching target folder first through its own mkdirs.
                    if (temp.isDirectory()) {
                        //若是文件夹，递归处理
                        copyFolder(oldPath + File.separator + files[i], newPath + File.separator + files[i]);
                    }
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 获得文件大小（单位：字节）
     *
     * @param file
     * @return
     */
    public static long getDirSize(File file) {
        // Returns 0 for a path that does not exist; a plain file is measured directly and a folder
        // gives the total over its whole subtree.
        long size = 0;
        //判断文件是否存在
        if (file.exists()) {
            //如果是文件夹（某个文件夹）,遍历子文件
            if (file.isDirectory()) {
                File[] children = file.listFiles();
                // Each child adds either its own size or, for a folder, its recursive total; a
                // folder holding a 100-byte file and a subfolder with a 50-byte file gives 150.
                for (int i = 0; i < children.length; i++) {
                    //其中一个子文件的大小
                    long tempSize = 0;
                    //如果还是文件夹，递归
                    if (children[i].isDirectory()) {
                        tempSize = getDirSize(children[i]);
                    } else {
                        tempSize = getFileSize(children[i]);
                    }
                    //一次文件遍历结束叠加
                    size += tempSize;
                }
                //If is File!
            } else {
                return getFileSize(file);
            }

        }
        return size;
    }

    /**
     * 获得文件大小（单位：字节）
     *
     * @param file
     * @return
     */
    public static long getFileSize(File file) {
        // The size comes from available() on a freshly opened stream, which for a local file is
        // the number of bytes left to read, i.e. the whole length; a missing file or an
        // IOException gives 0.
        int tempSize = 0;
        if (file.exists()) {
            try {
                //这样获得的文件大小是最直观的
                FileInputStream input = new FileInputStream(file);
                tempSize = input.available();
                input.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return tempSize;
    }

    /**
     * 获取完整路径中的文件夹路径
     *
     * @param filePath
     * @return
     */
    private static String getDirPath(String filePath) {
        // Splits on the separator and rebuilds the folder part. Empty segments are skipped; a
        // leading separator is kept. With "/" as separator, "/sdcard/pics/a.png" becomes
        // "/sdcard/" then "/sdcard/pics/", and the dotted last segment cuts the trailing separator,
        // giving "/sdcard/pics".
        String fileDir[] = filePath.split(File.separator);
        StringBuilder resultFilePath = new StringBuilder(filePath.startsWith(File.separator) ? File.separator : "");
        if (fileDir.length > 0) {
            for (int i = 0; i < fileDir.length; i++) {
                String tempPath = fileDir[i];
                // Any segment containing a dot counts as the file name. Only then is the trailing
                // separator removed, so a path with no dotted segment, like "/sdcard/pics",
                // returns "/sdcard/pics/".
                if (TextUtils.isEmpty(tempPath) || tempPath.contains(".")) {
                    //遇到文件名时去掉末尾的分隔符
                    if (!TextUtils.isEmpty(tempPath)) {
                        int pos = resultFilePath.length();
                        resultFilePath = resultFilePath.delete(pos - 1, pos);
                    }
                } else {
                    resultFilePath.append(tempPath).append(File.separator);
                }
            }
        }
        return resultFilePath.toString();
    }

    /**
     * 删除指定目录下文件及目录
     *
     * @param file          要删除的文件目录
     * @param deleteThisPath 是否连该目录删除
     */
    public static void delFile(File file, boolean deleteThisPath) {
        //文件不存在
        if (!file.exists()) {
            // A path that does not exist is a no-op.
            return;
        }
        //是文件夹（目录）
        if (file.isDirectory()) {
            // Children are removed first, depth first, because a folder can only be deleted once
            // it is empty; a null listing skips this step.
            File[] files = file.listFiles();
            if (files != null) {
                for (File file2 : files) {
                    // Every child is deleted with true, so only the top folder can be kept:
                    // delFile(dir, false) empties dir but leaves dir itself in place.
                    delFile(file2, true);
                }
            }
        }
        //目标文件
        if (deleteThisPath) {
            // The result of delete is ignored, so a failed deletion is silent.
            file.delete();
        }
    }

    /**
     * 将logcat的log保存到文件中
     *
     * @param context
     * @param isDebugMode
     */
    public static void saveLogInfo(Context context, boolean isDebugMode) {
        try {
            Process mLogcatProc = null;
            //调试模式
            if (isDebugMode) {
                mLogcatProc = Runtime.getRuntime().exec(new String[]{"logcat", "-v", "time", "-d", "*:D"});
            } else {
                mLogcatProc = Runtime.getRuntime().exec(new String[]{"logcat", "-v", "time", "-d", "*:I"});
            }
            //失败了
            if (mLogcatProc == null) {
                return;
            }
            //读取日志
            BufferedReader reader = new BufferedReader(new InputStreamReader(mLogcatProc.getInputStream()));
            String line;
            StringBuilder log = new StringBuilder();
            // The whole dump is held in memory before it is written.
            while ((line = reader.readLine()) != null) {
                log.append(line).append("\n");
            }
            // The buffer is cleared with logcat -c only after the dump was appended, so the next
            // call starts where this one ended; if appendWriteFile throws, the clear is skipped
            // and those lines stay for the next call.
            String logContent = log.toString();
            //log存放的路径
            String logFilePath = Environment.getExternalStorageDirectory() + File.separator + context.getPackageName() + File.separator + "log";
            String fileName = "Logcat_" + DateUtil.DateToString(new Date(), "yyyyMMdd") + ".log";
            //追加到log文件中去
            appendWriteFile(logFilePath, fileName, logContent);

            //清空logcat后台日志
            mLogcatProc = Runtime.getRuntime().exec(new String[]{"logcat", "-c"});
            reader.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * 追加写文件
     *
     * @param fileDir
     * @param fileName
     * @param data
     * @throws IOException
     */
    private static void appendWriteFile(String fileDir, String fileName, String data) throws IOException {
        //写入SD卡的路径
        if (!TextUtils.isEmpty(fileDir) && !TextUtils.isEmpty(fileName)) {
            // The folder and an empty file are created when missing, even if data is empty, so a
            // call with no text still leaves the file present.
            File fileFolder = new File(fileDir);
            if (!fileFolder.exists()) {
                fileFolder.mkdirs();
            }
            File file = new File(fileDir + File.separator + fileName);
            if (!file.exists()) {
                file.createNewFile();
            }
            RandomAccessFile raf = null;
            try {
                if (!TextUtils.isEmpty(data)) {
                    // Opening in rw mode and seeking to the current length makes the write an
                    // append; empty data writes nothing.
                    raf = new RandomAccessFile(fileDir + File.separator + fileName, "rw");
                    raf.seek(raf.length());
                    // writeBytes writes each char as its low eight bits, one byte per char, and
                    // every block is followed by \n\r.
                    raf.writeBytes(data + "\n\r");
                }
            } catch (IOException e) {
                // Errors after the file exists are printed, not thrown, and the finally closes the
                // file in either case.
                e.printStackTrace();
            } finally {
                if (raf != null) {
                    try {
                        raf.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    /**
     * 创建本地文件夹地址
     *
     * @param localPath
     */
    public static void createLocalFileDir(String localPath) {
        // Makes the folder and any missing parents; an existing folder is left as it is and a
        // failed mkdirs is silent.
        File fileDir = new File(localPath);
        if (!fileDir.exists()) {
            fileDir.mkdirs();
        }
    }

    /**
     * 获取log输出状态
     *
     * @param context
     * @return
     */
    public static String getLogOutputState(Context context) {
        // Defaults to "open"; a stored empty string also falls back, which matches
        // saveLogOutputState refusing empty states.
        String log_output_state = "open";
        if (context != null) {
            SharedPreferences pre = context.getSharedPreferences("sp_log_output_state", Context.MODE_PRIVATE);
            String tempVal = pre.getString("keys_log_out_state_value", "");
            if (!TextUtils.isEmpty(tempVal)) {
                log_output_state = tempVal;
            }
        }
        return log_output_state;
    }

    /**
     * 保存log输出状态
     *
     * @param context
     * @param state
     */
    public static void saveLogOutputState(Context context, String state) {
        // Empty states are rejected; apply updates the in-memory preferences at once and writes to
        // disk in the background.
        if (context != null && !TextUtils.isEmpty(state)) {
            SharedPreferences pre = context.getSharedPreferences("sp_log_output_state", Context.MODE_PRIVATE);
            SharedPreferences.Editor edit = pre.edit();
            edit.putString("keys_log_out_state_value", state);
            edit.apply();
        }
    }

    /**
     * 获取protocol版本
     *
     * @param context
     * @return
     */
    public static int getMdbVersion(Context context) {
        //默认为mdb2版本
        int mdb_version = 2;
        // With no stored value the result is 2; the same store sp_mdb_version also holds the
        // connect flag read by getMdbConnectState.
        if (context != null) {
            SharedPreferences pre = context.getSharedPreferences("sp_mdb_version", Context.MODE_PRIVATE);
            mdb_version = pre.getInt("keys_mdb_version_value", mdb_version);
        }
        return mdb_version;
    }

    /**
     * 获取mdbConnectstate
     *
     * @param context
     * @return
     */
    public static boolean getMdbConnectState(Context context) {
        // false when the context is null or the flag was never stored.
        boolean mdbConnectState = false;
        if (context != null) {
            SharedPreferences pre = context.getSharedPreferences("sp_mdb_version", Context.MODE_PRIVATE);
            mdbConnectState = pre.getBoolean("keys_mdb_connect_state", mdbConnectState);
        }
        return mdbConnectState;
    }

    /**
     * 获取货币符号
     *
     * @param context
     * @return
     */
    public static String getSaveCurrency(Context context) {
        // The stored symbol wins; when none or "" is stored the app's R.string.currency resource
        // is used, and a null context gives "".
        String currency = "";
        if (context != null) {
            SharedPreferences pre = context.getSharedPreferences("sp_save_currency", Context.MODE_PRIVATE);
            currency = pre.getString("keys_save_currency", currency);
            if (TextUtils.isEmpty(currency)) {
                currency = context.getString(R.string.currency);
            }
        }
        return currency;
    }

    /**
     * 保存用户选择的货币符号
     *
     * @param context
     */
    public static void saveSelectCurrency(Context context, String currency) {
        // Empty symbols are dropped, so the resource fallback applies until the first non-empty
        // save.
        if (context != null && !TextUtils.isEmpty(currency)) {
            SharedPreferences pre = context.getSharedPreferences("sp_save_currency", Context.MODE_PRIVATE);
            SharedPreferences.Editor edit = pre.edit();
            edit.putString("keys_save_currency", currency);
            edit.apply();
        }
    }

    /**
     * 获取用户选择的付款方式
     *
     * @param context
     * @return
     */
    public static List<Integer> getSaveSelectPayment(Context context) {
        // The stored value is a JSON array of integer payment codes parsed with fastjson, so
        // "[1,3]" gives the list [1, 3]; null, not an empty list, comes back when the context is
        // null or nothing is stored.
        List<Integer> list = null;
        if (context != null) {
            SharedPreferences pre = context.getSharedPreferences("sp_select_payment", Context.MODE_PRIVATE);
            String paymentValue = pre.getString("keys_select_payment_value", "");
            if (!TextUtils.isEmpty(paymentValue)) {
                list = JSON.parseArray(paymentValue, Integer.class);
            }
        }
        return list;
    }

    /**
     * 保存用户选择的付款方式
     *
     * @param context
     * @param paymentCodeList
     */
    public static void saveSelectPayment(Context context, List<Integer> paymentCodeList) {
        if (context == null) {
            return;
        }
        SharedPreferences pre = context.getSharedPreferences("sp_select_payment", Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = pre.edit();
        // A null or empty list clears the whole sp_select_payment store instead of writing "[]",
        // which makes the getter return null again.
        if (paymentCodeList != null && paymentCodeList.size() > 0) {
            edit.putString("keys_select_payment_value", JSON.toJSONString(paymentCodeList));
        } else {
            edit.clear();
        }
        edit.apply();
    }

    /**
     * 获取购物车支持最大数（默认4）
     *
     * @param context
     * @return
     */
    public static int getCartMaxNum(Context context) {
        // 4 is returned when nothing is stored or the context is null.
        int max_num = 4;
        if (context != null) {
            SharedPreferences pre = context.getSharedPreferences("sp_cart_max_number", Context.MODE_PRIVATE);
            max_num = pre.getInt("keys_cart_max_number_value", max_num);
        }
        return max_num;
    }

    /**
     * 保存购物车最大支持数
     *
     * @param context
     * @param max_num
     */
    public static void saveCartMaxNum(Context context, int max_num) {
        // 0 is accepted and negatives are dropped.
        if (context != null && max_num >= 0) {
            SharedPreferences pre = context.getSharedPreferences("sp_cart_max_number", Context.MODE_PRIVATE);
            SharedPreferences.Editor edit = pre.edit();
            edit.putInt("keys_cart_max_number_value", max_num);
            edit.apply();
        }
    }

    /**
     * 获得支付延时
     *
     * @param context
     * @return
     */
    public static int getPayDelayTime(Context context) {
        // 90 is returned when nothing is stored or the context is null.
        int payDelayTime = 90;
        if (context != null) {
            SharedPreferences pre = context.getSharedPreferences("sp_pay_delay_time", Context.MODE_PRIVATE);
            payDelayTime = pre.getInt("keys_pay_delay_time", payDelayTime);
        }
        return payDelayTime;
    }

    /**
     * 保存支付延时时间
     *
     * @param context
     * @param payDelayTime
     */
    public static void savePayDelayTime(Context context, int payDelayTime) {
        if (context != null && payDelayTime >= 0) {
            SharedPreferences pre = context.getSharedPreferences("sp_pay_delay_time", Context.MODE_PRIVATE);
            SharedPreferences.Editor edit = pre.edit();
            edit.putInt("keys_pay_delay_time", payDelayTime);
            edit.apply();
        }
    }

    /**
     * 获得免费功能控制-功能key值
     *
     * @param context
     * @return
     */
    public static String getFreeSaleMode(Context context) {
        // Defaults to "close"; a stored "" also counts as unset.
        String functionValue = "close";
        if (context != null) {
            SharedPreferences pre = context.getSharedPreferences("sp_free_sale_control", Context.MODE_PRIVATE);
            String freeSaleControlValue = pre.getString("keys_free_sale_control_value", "");
            if (!TextUtils.isEmpty(freeSaleControlValue)) {
                functionValue = freeSaleControlValue;
            }
        }
        return functionValue;
    }

    /**
     * 保存免费销售模式
     *
     * @param context
     * @param saleValue
     */
    public static void saveFreeSaleMode(Context context, String saleValue) {
        if (context != null && !TextUtils.isEmpty(saleValue)) {
            SharedPreferences pre = context.getSharedPreferences("sp_free_sale_control", Context.MODE_PRIVATE);
            SharedPreferences.Editor edit = pre.edit();
            edit.putString("keys_free_sale_control_value", saleValue);
            edit.apply();
        }
    }

    /**
     * 获得货道数控制功能-功能key值
     *
     * @param context
     * @return
     */
    public static String getGoodsStorageFunctionValue(Context context) {
        // Same pattern: "close" unless a non-empty value was saved through saveGoodsStorageValue.
        String functionValue = "close";
        if (context != null) {
            SharedPreferences pre = context.getSharedPreferences("sp_goods_storage_control", Context.MODE_PRIVATE);
            String goods_storage_value = pre.getString("keys_goods_storage_value", "");
            if (!TextUtils.isEmpty(goods_storage_value)) {
                functionValue = goods_storage_value;
            }
        }
        return functionValue;
    }

    /**
     * 保存货道数
     *
     * @param context
     * @param goods_storage_value
     */
    public static void saveGoodsStorageValue(Context context, String goods_storage_value) {
        if (context != null && !TextUtils.isEmpty(goods_storage_value)) {
            SharedPreferences pre = context.getSharedPreferences("sp_goods_storage_control", Context.MODE_PRIVATE);
            SharedPreferences.Editor edit = pre.edit();
            edit.putString("keys_goods_storage_value", goods_storage_value);
            edit.apply();
        }
    }

    /**
     * 获得取物口状态
     *
     * @param context
     * @return
     */
    public static String getGoodsStrobeState(Context context) {
        // The stored text is a JSON object of port states; the result is "pick_up_port_have" as
        // soon as any value equals it, else "pick_up_port_nothing". For
        // {"a":"pick_up_port_nothing","b":"pick_up_port_have"} the loop stops at b and returns
        // "pick_up_port_have".
        String state = "pick_up_port_nothing";
        if (context != null) {
            SharedPreferences pre = context.getSharedPreferences("sp_pick_up_port_state", Context.MODE_PRIVATE);
            String pickUpPortStateInfo = pre.getString("keys_pick_up_port_state", "");
            if (!TextUtils.isEmpty(pickUpPortStateInfo)) {
                //为json对象
                JSONObject object = JSON.parseObject(pickUpPortStateInfo);
                if (object != null && object.size() > 0) {
                    for (Map.Entry<String, Object> entry : object.entrySet()) {
                        // Values are cast to String, so every value in the stored object must be
                        // text or the cast throws ClassCastException.
                        String stateValue = (String) entry.getValue();
                        if (!TextUtils.isEmpty(stateValue) && stateValue.equals("pick_up_port_have")) {
                            state = "pick_up_port_have";
                            break;
                        }
                    }
                }
            }
        }
        return state;
    }

    /**
     * 获得读卡器工作模式
     *
     * @param context
     * @return
     */
    public static int getCardReaderWorkModeValue(Context context) {
        // Defaults to 2; a stored negative value is ignored as well, in line with the setter
        // refusing negatives.
        int mode = 2;
        if (context != null) {
            SharedPreferences pre = context.getSharedPreferences("sp_card_reader_work_mode", Context.MODE_PRIVATE);
            int tempMode = pre.getInt("keys_card_reader_work_mode_code", mode);
            if (tempMode >= 0) {
                mode = tempMode;
            }
        }
        return mode;
    }

    /**
     * 保存读卡器工作模式
     *
     * @param context
     * @param kcCardWorkMode
     */
    public static void saveCardReaderWorkModeValue(Context context, int kcCardWorkMode) {
        if (context != null && kcCardWorkMode >= 0) {
            SharedPreferences pre = context.getSharedPreferences("sp_card_reader_work_mode", Context.MODE_PRIVATE);
            SharedPreferences.Editor edit = pre.edit();
            edit.putInt("keys_card_reader_work_mode_code", kcCardWorkMode);
            edit.apply();
        }
    }

    /**
     * 获取广告控制信息
     *
     * @param context
     * @return
     */
    public static String getTopAdMode(Context context) {
        // The three ad switches share the store sp_ad_control, and each getter falls back to
        // "open" on its own.
        String result = "open";
        if (context != null) {
            SharedPreferences pre = context.getSharedPreferences("sp_ad_control", Context.MODE_PRIVATE);
            String topAdControlStr = pre.getString("keys_top_ad_control_value", "");
            if (!TextUtils.isEmpty(topAdControlStr)) {
                result = topAdControlStr;
            }
        }
        return result;
    }

    /**
     * 获得底部广告控制信息
     *
     * @param context
     * @return
     */
    public static String getBottomAdMode(Context context) {
        String result = "open";
        if (context != null) {
            SharedPreferences pre = context.getSharedPreferences("sp_ad_control", Context.MODE_PRIVATE);
            String bottomAdControlStr = pre.getString("keys_bottom_ad_control_value", "");
            if (!TextUtils.isEmpty(bottomAdControlStr)) {
                result = bottomAdControlStr;
            }
        }
        return result;
    }

    /**
     * 获得屏保广告控制信息
     *
     * @param context
     * @return
     */
    public static String getScreenSaverAdMode(Context context) {
        String result = "open";
        if (context != null) {
            SharedPreferences pre = context.getSharedPreferences("sp_ad_control", Context.MODE_PRIVATE);
            String screenSaverAdControlStr = pre.getString("keys_screen_saver_ad_control_value", "");
            if (!TextUtils.isEmpty(screenSaverAdControlStr)) {
                result = screenSaverAdControlStr;
            }
        }
        return result;
    }

    /**
     * 保存广告控制模式数据
     *
     * @param context
     * @param topAdMode
     * @param bottomAdMode
     * @param screenSaverMode
     */
    public static void saveAdControlMode(Context context, String topAdMode, String bottomAdMode, String screenSaverMode) {
        // All three modes must be non-empty; if any is missing nothing is written, so
        // saveAdControlMode updates the three keys only as a set.
        if (context != null && !TextUtils.isEmpty(topAdMode) && !TextUtils.isEmpty(bottomAdMode) && !TextUtils.isEmpty(screenSaverMode)) {
            SharedPreferences pre = context.getSharedPreferences("sp_ad_control", Context.MODE_PRIVATE);
            SharedPreferences.Editor edit = pre.edit();
            edit.putString("keys_top_ad_control_value", topAdMode);
            edit.putString("keys_bottom_ad_control_value", bottomAdMode);
            edit.putString("keys_screen_saver_ad_control_value", screenSaverMode);
            edit.apply();
        }
    }

    /**
     * 获得本地广告设置模式（0 不播放广告，1 U盘广告，2 本地广告）
     *
     * @param context
     * @return
     */
    public static int getSavedLocalAdSetModeValue(Context context) {
        int result = 0;
        if (context == null) {
            return result;
        }
        SharedPreferences pre = context.getSharedPreferences("sp_local_ad_set_mode", Context.MODE_PRIVATE);
        // -1 marks "not stored", giving the default 0.
        int temp = pre.getInt("keys_local_ad_set_mode_value", -1);
        if (temp >= 0) {
            result = temp;
        }
        return result;
    }

    /**
     * 保存本地广告设置模式
     *
     * @param context
     * @param localAdSetMode
     */
    public static void saveLocalAdSetModeValue(Context context, int localAdSetMode) {
        // Negative modes (no mode chosen yet) are rejected, matching the getter's check.
        if (context != null && localAdSetMode >= 0) {
            SharedPreferences pre = context.getSharedPreferences("sp_local_ad_set_mode", Context.MODE_PRIVATE);
            SharedPreferences.Editor edit = pre.edit();
            edit.putInt("keys_local_ad_set_mode_value", localAdSetMode);
            edit.apply();
        }
    }

    /**
     * 获得定时重启控制值
     *
     * @param context
     * @return
     */
    public static String getAutoRebootControlMode(Context context) {
        // Defaults to "close" when unset or saved as "".
        String modeResult = "close";
        if (context != null) {
            SharedPreferences pre = context.getSharedPreferences("sp_auto_reboot_control", Context.MODE_PRIVATE);
            String rebootModeTemp = pre.getString("keys_auto_reboot_control_value", "");
            if (!TextUtils.isEmpty(rebootModeTemp)) {
                modeResult = rebootModeTemp;
            }
        }
        return modeResult;
    }

    /**
     * 保存定时重启控制模式
     *
     * @param context
     * @param autoRebootControlValue
     */
    public static void saveAutoRebootControlValue(Context context, String autoRebootControlValue) {
        if (context != null && !TextUtils.isEmpty(autoRebootControlValue)) {
            SharedPreferences pre = context.getSharedPreferences("sp_auto_reboot_control", Context.MODE_PRIVATE);
            SharedPreferences.Editor edit = pre.edit();
            edit.putString("keys_auto_reboot_control_value", autoRebootControlValue);
            edit.apply();
        }
    }

    /**
     * 获得电控功能控制的值
     *
     * @param context
     * @return
     */
    public static String getElectricControlValue(Context context) {
        // The switch and the address share sp_electric_control and are written together by
        // saveElectricParam.
        String modeStr = "close";
        if (context != null) {
            SharedPreferences pre = context.getSharedPreferences("sp_electric_control", Context.MODE_PRIVATE);
            String electricControlValue = pre.getString("keys_electric_control_value", "");
            if (!TextUtils.isEmpty(electricControlValue)) {
                modeStr = electricControlValue;
            }
        }
        return modeStr;
    }

    /**
     * 获得电控地址
     *
     * @param context
     * @return
     */
    public static int getElectricControlAddress(Context context) {
        // The address defaults to 1 when unset; unlike the getters using a -1 marker, any stored
        // value, 0 included, is returned as it is.
        int address = 1;
        if (context != null) {
            SharedPreferences pre = context.getSharedPreferences("sp_electric_control", Context.MODE_PRIVATE);
            address = pre.getInt("keys_electric_control_address", address);
        }
        return address;
    }

    /**
     * 保存电控相关参数
     *
     * @param context
     * @param electricControlValue
     * @param electricControlAddress
     */
    public static void saveElectricParam(Context context, String electricControlValue, int electricControlAddress) {
        // The whole save is refused when the switch text is empty or the address is negative;
        // address 0 is allowed.
        if (context != null && !TextUtils.isEmpty(electricControlValue) && electricControlAddress >= 0) {
            SharedPreferences pre = context.getSharedPreferences("sp_electric_control", Context.MODE_PRIVATE);
            SharedPreferences.Editor edit = pre.edit();
            edit.putString("keys_electric_control_value", electricControlValue);
            edit.putInt("keys_electric_control_address", electricControlAddress);
            edit.apply();
        }
    }

    /**
     * 获得热线号码信息
     *
     * @param context
     * @return
     */
    public static String getHotLineNumber(Context context) {
        // Returns "" when unset; the setter ignores empty input, so a saved number cannot be
        // cleared through saveHotLine.
        String hotLineNumber = "";
        if (context != null) {
            SharedPreferences pre = context.getSharedPreferences("sp_hot_line", Context.MODE_PRIVATE);
            hotLineNumber = pre.getString("keys_hot_line_value", "");
        }
        return hotLineNumber;
    }

    /**
     * 保存热线电话号码
     *
     * @param context
     * @param hot_line_number
     */
    public static void saveHotLine(Context context, String hot_line_number) {
        if (context != null && !TextUtils.isEmpty(hot_line_number)) {
            SharedPreferences pre = context.getSharedPreferences("sp_hot_line", Context.MODE_PRIVATE);
            SharedPreferences.Editor edit = pre.edit();
            edit.putString("keys_hot_line_value", hot_line_number);
            edit.apply();
        }
    }

    /**
     * 获得用户切换语言功能控制数据
     *
     * @param context
     * @return
     */
    public static String getConsumerLanguageControlValue(Context context) {
        // The language switch defaults to "open", while the selected language read by the next
        // getter defaults to ""; both live in sp_consumer_language_control.
        String value = "open";//默认为开的状态
        if (context == null) {
            return value;
        }
        SharedPreferences pre = context.getSharedPreferences("sp_consumer_language_control", Context.MODE_PRIVATE);
        String tempValue = pre.getString("keys_consumer_language_control_value", "");
        if (!TextUtils.isEmpty(tempValue)) {
            value = tempValue;
        }
        return value;
    }

    /**
     * 获得用户选择语言的版本
     *
     * @param context
     * @return
     */
    public static String getConsumerLanguageSelectInfo(Context context) {
        if (context == null) {
            return "";
        }
        SharedPreferences pre = context.getSharedPreferences("sp_consumer_language_control", Context.MODE_PRIVATE);
        // Returns "" when nothing has been selected, with no built-in language as fallback.
        return pre.getString("keys_consumer_language_select_value", "");
    }

    /**
     * 保存用户语言控制信息
     *
     * @param context
     * @param consumerLanguageControlValue
     * @param selectLanguageValue
     */
    public static void saveConsumerLanguageControlInfo(Context context, String consumerLanguageControlValue, String selectLanguageValue) {
        if (context != null && !TextUtils.isEmpty(consumerLanguageControlValue)) {
            SharedPreferences pre = context.getSharedPreferences("sp_consumer_language_control", Context.MODE_PRIVATE);
            SharedPreferences.Editor edit = pre.edit();
            edit.putString("keys_consumer_language_control_value", consumerLanguageControlValue);
            // Unlike the switch, an empty selection is written as "", so a save without a language
            // clears the earlier choice.
            if (TextUtils.isEmpty(selectLanguageValue)) {
                edit.putString("keys_consumer_language_select_value", "");
            } else {
                edit.putString("keys_consumer_language_select_value", selectLanguageValue);
            }
            edit.apply();
        }
    }

    /**
     * 获得小票功能控制数据
     *
     * @param context
     * @return
     */
    public static String getTicketControlValue(Context context) {
        // Reads only the on/off switch of sp_ticket_control; the receipt details stored by
        // saveTicketControlParam are separate keys.
        String ticketControlStr = "close";
        if (context != null) {
            SharedPreferences pre = context.getSharedPreferences("sp_ticket_control", Context.MODE_PRIVATE);
            String tempStr = pre.getString("keys_ticket_select_control", "");
            if (!TextUtils.isEmpty(tempStr)) {
                ticketControlStr = tempStr;
            }
        }
        return ticketControlStr;
    }

    /**
     * 保存小票功能控制开关数据
     *
     * @param context
     * @param ticketFunctionState
     */
    public static void saveTicketFunctionState(Context context, String ticketFunctionState) {
        // Writes just the switch and leaves the receipt details untouched.
        if (context != null && ticketFunctionState != null && !ticketFunctionState.isEmpty()) {
            SharedPreferences pre = context.getSharedPreferences("sp_ticket_control", Context.MODE_PRIVATE);
            SharedPreferences.Editor edit = pre.edit();
            edit.putString("keys_ticket_select_control", ticketFunctionState);
            edit.apply();
        }
    }

    /**
     * 保存小票功能控制数据信息
     *
     * @param context               编辑保存信息
     * @param ticketFunctionState   控制开关状态
     * @param businessName          企业名称
     * @param businessAbnName       缩写
     * @param locationSite          地点
     * @param outletLocationCode    位置代码
     * @param outletReceiptCodeRule 编码
     */
    public static void saveTicketControlParam(Context context, String ticketFunctionState, String businessName, String businessAbnName, String locationSite, String outletLocationCode, String outletReceiptCodeRule) {
        if (context != null) {
            SharedPreferences pre = context.getSharedPreferences("sp_ticket_control", Context.MODE_PRIVATE);
            SharedPreferences.Editor edit = pre.edit();
            // Every key is written on each call, with "close" or "" replacing empty arguments, so
            // passing null for a field erases its earlier value.
            if (TextUtils.isEmpty(ticketFunctionState)) {
                ticketFunctionState = "close";
            }
            edit.putString("keys_ticket_select_control", ticketFunctionState);

            if (TextUtils.isEmpty(businessName)) {
                businessName = "";
            }
            edit.putString("keys_business_name", businessName);

            if (TextUtils.isEmpty(businessAbnName)) {
                businessAbnName = "";
            }
            edit.putString("keys_business_abn_name", businessAbnName);

            if (TextUtils.isEmpty(locationSite)) {
                locationSite = "";
            }
            edit.putString("keys_location_site", locationSite);

            if (TextUtils.isEmpty(outletLocationCode)) {
                outletLocationCode = "";
            }
            edit.putString("keys_outlet_location_code", outletLocationCode);

            if (TextUtils.isEmpty(outletReceiptCodeRule)) {
                outletReceiptCodeRule = "";
            }
            // The receipt code rule is stored under keys_receipt_number.
            edit.putString("keys_receipt_number", outletReceiptCodeRule);
            edit.apply();
        }
    }

    /**
     * 获得支付业务模式数据
     *
     * @param context
     * @return
     */
    public static int getPaymentMode(Context context) {
        // Defaults to 0 when unset or when the context is null.
        int paymentModeValue = 0;
        if (context != null) {
            SharedPreferences pre = context.getSharedPreferences("sp_pay_mode", Context.MODE_PRIVATE);
            paymentModeValue = pre.getInt("keys_pay_mode_value", paymentModeValue);
        }
        return paymentModeValue;
    }

    /**
     * 保存支付业务模式
     *
     * @param context
     * @param paymentModeValue
     */
    public static void savePaymentMode(Context context, int paymentModeValue) {
        // No range check: any int, negatives included, is stored.
        if (context != null) {
            SharedPreferences pre = context.getSharedPreferences("sp_pay_mode", Context.MODE_PRIVATE);
            SharedPreferences.Editor edit = pre.edit();
            edit.putInt("keys_pay_mode_value", paymentModeValue);
            edit.apply();
        }
    }

    /**
     * 获得出货失败尝试功能值
     *
     * @param context
     * @return
     */
    public static String getFailAttemptControlValue(Context context) {
        String result = "close";
        if (context != null) {
            SharedPreferences pre = context.getSharedPreferences("sp_fail_attempt_control", Context.MODE_PRIVATE);
            String pre_value = pre.getString("keys_fail_attempt_control_value", "");
            if (!TextUtils.isEmpty(pre_value)) {
                result = pre_value;
            }
        }
        return result;
    }

    /**
     * 获得出货失败尝试数量
     *
     * @param context
     * @return
     */
    public static int getFailAttemptControlCount(Context context) {
        // BigDecimal.valueOf(1).intValue() is simply 1, the retry count used when none is stored.
        int result = BigDecimal.valueOf(1).intValue();
        if (context != null) {
            SharedPreferences pre = context.getSharedPreferences("sp_fail_attempt_control", Context.MODE_PRIVATE);
            result = pre.getInt("keys_fail_attempt_control_count", result);
        }
        return result;
    }

    /**
     * 保存出货失败尝试设置参数
     *
     * @param context                出货失败尝试设置
     * @param fail_attempt_value     是否开启
     * @param fail_attempt_count_int 尝试次数
     */
    public static void saveFailAttemptControlParam(Context context, String fail_attempt_value, int fail_attempt_count_int) {
        // Switch and count are saved together, both or neither; a count of 0 is accepted.
        if (context != null && !TextUtils.isEmpty(fail_attempt_value) && fail_attempt_count_int >= 0) {
            SharedPreferences pre = context.getSharedPreferences("sp_fail_attempt_control", Context.MODE_PRIVATE);
            SharedPreferences.Editor edit = pre.edit();
            edit.putString("keys_fail_attempt_control_value", fail_attempt_value);
            edit.putInt("keys_fail_attempt_control_count", fail_attempt_count_int);
            edit.apply();
        }
    }

    /**
     * 获得用户设置的ipc串口名称
     *
     * @param context
     * @return
     */
    public static String getSaveIpcSerialName(Context context) {
        // Each port getter has its own fallback path: the print, electric and monitor getters
        // share /dev/ttymxc1 and the member and relay-lock getters share /dev/ttymxc2, so with
        // nothing saved those functions point at the same port.
        String ipcSerialName = "/dev/ttymxc3";
        if (context != null) {
            SharedPreferences pre = context.getSharedPreferences("sp_select_serial_name", Context.MODE_PRIVATE);
            String ipcSerialNameTemp = pre.getString("keys_ipc_select_serial_name", "");
            if (!TextUtils.isEmpty(ipcSerialNameTemp)) {
                ipcSerialName = ipcSerialNameTemp;
            }
        }
        return ipcSerialName;
    }

    /**
     * 获得用户设置的会员卡串口名称
     *
     * @param context
     * @return
     */
    public static String getSaveMemberSerialName(Context context) {
        String memberSerialName = "/dev/ttymxc2";
        if (context != null) {
            SharedPreferences pre = context.getSharedPreferences("sp_select_serial_name", Context.MODE_PRIVATE);
            String value = pre.getString("keys_member_select_serial_name", "");
            if (!TextUtils.isEmpty(value)) {
                memberSerialName = value;
            }
        }
        return memberSerialName;
    }

    /**
     * 获得用户设置的串口打印机
     *
     * @param context
     * @return
     */
    public static String getSavePrintSerialName(Context context) {
        String printName = "/dev/ttymxc1";
        if (context != null) {
            SharedPreferences pre = context.getSharedPreferences("sp_select_serial_name", Context.MODE_PRIVATE);
            String print_value = pre.getString("keys_print_select_serial_name", "");
            if (!TextUtils.isEmpty(print_value)) {
                printName = print_value;
            }
        }
        return printName;
    }

    /**
     * 获得电控串口名称
     *
     * @param context
     * @return
     */
    public static String getSaveElectricSerialName(Context context) {
        String electricSerialName = "/dev/ttymxc1";
        if (context != null) {
            SharedPreferences pre = context.getSharedPreferences("sp_select_serial_name", Context.MODE_PRIVATE);
            String value = pre.getString("keys_electric_select_serial_name", "");
            if (!TextUtils.isEmpty(value)) {
                electricSerialName = value;
            }
        }
        return electricSerialName;
    }

    /**
     * 获得用户选择的监控串口
     *
     * @param context
     * @return
     */
    public static String getSaveMonitorSerialName(Context context) {
        String result = "/dev/ttymxc1";
        if (context != null) {
            SharedPreferences pre = context.getSharedPreferences("sp_select_serial_name", Context.MODE_PRIVATE);
            String monitor_name_temp = pre.getString("keys_monitor_select_serial_name", "");
            if (!TextUtils.isEmpty(monitor_name_temp)) {
                result = monitor_name_temp;
            }
        }
        return result;
    }

    /**
     * 获得继电器锁控制串口名称
     *
     * @param context
     * @return
     */
    public static String getSaveRelayLockSerialName(Context context) {
        String serial = "/dev/ttymxc2";
        if (context != null) {
            SharedPreferences pre = context.getSharedPreferences("sp_select_serial_name", Context.MODE_PRIVATE);
            String value = pre.getString("keys_relay_lock_select_serial_name", "");
            if (!TextUtils.isEmpty(value)) {
                serial = value;
            }
        }
        return serial;
    }

    /**
     * 串口名称保存
     *
     * @param context               保存的上下文数据
     * @param ipcSerialName         ipc串口名称
     * @param memberSerialName      会员卡串口名称
     * @param printSerialName       打印机串口名称
     * @param electricSerialName    电控串口名称
     * @param monitorSerialName     监控模块串口名称
     * @param relayLockSerialName   继电器锁串口名称
     */
    public static void saveSerialName(Context context, String ipcSerialName, String memberSerialName, String printSerialName, String electricSerialName, String monitorSerialName, String relayLockSerialName) {
        // All six names must be non-empty; one empty name drops the whole save, so this method
        // never stores a partial set.
        if (context != null && !TextUtils.isEmpty(ipcSerialName) && !TextUtils.isEmpty(memberSerialName)
                && !TextUtils.isEmpty(printSerialName) && !TextUtils.isEmpty(electricSerialName)
                && !TextUtils.isEmpty(monitorSerialName) && !TextUtils.isEmpty(relayLockSerialName)) {
            SharedPreferences sp = context.getSharedPreferences("sp_select_serial_name", Context.MODE_PRIVATE);
            SharedPreferences.Editor edit = sp.edit();
            edit.putString("keys_ipc_select_serial_name", ipcSerialName);
            edit.putString("keys_member_select_serial_name", memberSerialName);
            edit.putString("keys_print_select_serial_name", printSerialName);
            edit.putString("keys_electric_select_serial_name", electricSerialName);
            edit.putString("keys_monitor_select_serial_name", monitorSerialName);
            edit.putString("keys_relay_lock_select_serial_name", relayLockSerialName);
            edit.apply();
        }
    }

    /**
     * 获取船运模式数据值
     *
     * @param context
     * @return
     */
    public static int getSaveShipModeValue(Context context) {
        // Defaults to 0; the setter below refuses negatives.
        int shipMode = 0;
        if (context != null) {
            SharedPreferences pre = context.getSharedPreferences("sp_ship_mode", Context.MODE_PRIVATE);
            shipMode = pre.getInt("keys_ship_mode_value", shipMode);
        }
        return shipMode;
    }

    /**
     * 保存船运模式值
     *
     * @param context
     * @param shipMode
     */
    public static void saveShipMode(Context context, int shipMode) {
        if (context != null && shipMode >= 0) {
            SharedPreferences pre = context.getSharedPreferences("sp_ship_mode", Context.MODE_PRIVATE);
            SharedPreferences.Editor edit = pre.edit();
            edit.putInt("keys_ship_mode_value", shipMode);
            edit.apply();
        }
    }


    /**
     * 获取高级设置-功能开启情况
     *
     * @param context
     * @return
     */
    public static String getSaveAdvanceHotWaterFunctionState(Context context) {
        // The advanced switches all live in sp_advance_set, and each is read with its own "close"
        // fallback.
        String result = "close";
        if (context != null) {
            SharedPreferences pre = context.getSharedPreferences("sp_advance_set", Context.MODE_PRIVATE);
            String temp = pre.getString("keys_advance_hot_water_function", "");
            if (!TextUtils.isEmpty(temp)) {
                result = temp;
            }
        }
        return result;
    }

    /**
     * 获取高级设置-功能开启情况
     *
     * @param context
     * @return
     */
    public static String getSaveAdvanceElectricMeterFunctionState(Context context) {
        String result = "close";
        if (context != null) {
            SharedPreferences pre = context.getSharedPreferences("sp_advance_set", Context.MODE_PRIVATE);
            String temp = pre.getString("keys_advance_electric_meter_function", "");
            if (!TextUtils.isEmpty(temp)) {
                result = temp;
            }
        }
        return result;
    }

    /**
     * 获取高级设置-功能开启情况
     *
     * @param context
     * @return
     */
    public static String getSaveAdvanceMobivendFunctionState(Context context) {
        String result = "close";
        if (context != null) {
            SharedPreferences pre = context.getSharedPreferences("sp_advance_set", Context.MODE_PRIVATE);
            String temp = pre.getString("keys_advance_mobivend_function", "");
            if (!TextUtils.isEmpty(temp)) {
                result = temp;
            }
        }
        return result;
    }

    /**
     * 获取红包机支持。默认为关闭状态
     *
     * @param context
     * @return
     */
    public static String getSaveRedBoxSupportValue(Context context) {
        String result = "close";
        if (context == null) {
            return result;
        }
        SharedPreferences pre = context.getSharedPreferences("sp_advance_set", Context.MODE_PRIVATE);
        String temp = pre.getString("keys_red_box_support_function", "");
        if (!TextUtils.isEmpty(temp)) {
            result = temp;
        }
        return result;
    }

    /**
     * 获得继电器锁控制功能开启状态
     *
     * @param context
     * @return
     */
    public static String getSaveRelayLockControlFunctionState(Context context) {
        String modeResult = "close";
        if (context == null) {
            return modeResult;
        }
        SharedPreferences pre = context.getSharedPreferences("sp_advance_set", Context.MODE_PRIVATE);
        String temp = pre.getString("keys_relay_lock_control_function", "");
        if (!TextUtils.isEmpty(temp)) {
            modeResult = temp;
        }
        return modeResult;
    }

    /**
     * 获取提货多次贩卖功能开启状态
     *
     * @param context
     * @return
     */
    public static String getSavedLiftMultiVendControlFunctionState(Context context) {
        String modeResult = "close";
        if (context == null) {
            return modeResult;
        }
        SharedPreferences pre = context.getSharedPreferences("sp_advance_set", Context.MODE_PRIVATE);
        String temp = pre.getString("keys_lift_multi_vend_control_function", "");
        if (!TextUtils.isEmpty(temp)) {
            modeResult = temp;
        }
        return modeResult;
    }

    /**
     * 获取年龄验证功能控制状态数据
     *
     * @param context
     * @return
     */
    public static String getSavedAgeVerificationControlFunctionState(Context context) {
        String modeResult = "close";
        if (context == null) {
            return modeResult;
        }
        SharedPreferences pre = context.getSharedPreferences("sp_advance_set", Context.MODE_PRIVATE);
        String temp = pre.getString("keys_age_verification_control_function", "");
        if (!TextUtils.isEmpty(temp)) {
            modeResult = temp;
        }
        return modeResult;
    }

    /**
     * 保存高级设置信息
     *
     * @param context
     * @param advanceHotWaterFunctionState       是否开启热水机
     * @param advanceElectricMeterFunctionState  是否开启电表控制
     * @param advanceMobivendFunctionState       是否开启MDB模式
     * @param advanceRedBoxSupportFunctionState  是否支持红包机
     * @param advanceRelayLockFunctionState      是否支持继电器锁控制模式
     * @param advanceLiftMultiVendFunctionState  是否支持提货多次贩卖模式
     * @param advanceAgeVerificationFunctionState 是否支持年龄验证功能
     */
    public static void saveAdvanceSetValue(Context context, String advanceHotWaterFunctionState, String advanceElectricMeterFunctionState, String advanceMobivendFunctionState, String advanceRedBoxSupportFunctionState, String advanceRelayLockFunctionState, String advanceLiftMultiVendFunctionState, String advanceAgeVerificationFunctionState) {
        // All seven switches must be non-empty or nothing is written; for age verification and
        // multi-vend the one-key setters below can change a single switch alone.
        if (context != null
                && !TextUtils.isEmpty(advanceHotWaterFunctionState)
                && !TextUtils.isEmpty(advanceElectricMeterFunctionState)
                && !TextUtils.isEmpty(advanceMobivendFunctionState)
                && !TextUtils.isEmpty(advanceRedBoxSupportFunctionState)
                && !TextUtils.isEmpty(advanceRelayLockFunctionState)
                && !TextUtils.isEmpty(advanceLiftMultiVendFunctionState)
                && !TextUtils.isEmpty(advanceAgeVerificationFunctionState)) {
            SharedPreferences pre = context.getSharedPreferences("sp_advance_set", Context.MODE_PRIVATE);
            SharedPreferences.Editor edit = pre.edit();
            edit.putString("keys_advance_hot_water_function", advanceHotWaterFunctionState);
            edit.putString("keys_advance_electric_meter_function", advanceElectricMeterFunctionState);
            edit.putString("keys_advance_mobivend_function", advanceMobivendFunctionState);
            edit.putString("keys_red_box_support_function", advanceRedBoxSupportFunctionState);
            edit.putString("keys_relay_lock_control_function", advanceRelayLockFunctionState);
            edit.putString("keys_lift_multi_vend_control_function", advanceLiftMultiVendFunctionState);
            edit.putString("keys_age_verification_control_function",advanceAgeVerificationFunctionState);
            edit.apply();
        }
    }

    /**
     * 保存年龄验证功能控制数据值
     *
     * @param context
     * @param ageVerificationControlFunctionState
     */
    public static void saveAgeVerificationFunctionValue(Context context, String ageVerificationControlFunctionState) {
        // Touches only the age verification key and leaves the other advanced switches as they
        // are.
        if(context != null && !TextUtils.isEmpty(ageVerificationControlFunctionState)){
            SharedPreferences pre = context.getSharedPreferences("sp_advance_set",Context.MODE_PRIVATE);
            SharedPreferences.Editor edit = pre.edit();
            edit.putString("keys_age_verification_control_function",ageVerificationControlFunctionState);
            edit.apply();
        }
    }

    /**
     * 保存提货多次贩卖功能开关数据值
     *
     * @param context
     * @param liftMultiVendControlFunctionState
     */
    public static void saveLiftMultiVendFunctionValue(Context context, String liftMultiVendControlFunctionState) {
        if(context != null && !TextUtils.isEmpty(liftMultiVendControlFunctionState)){
            SharedPreferences pre = context.getSharedPreferences("sp_advance_set",Context.MODE_PRIVATE);
            SharedPreferences.Editor edit = pre.edit();
            edit.putString("keys_lift_multi_vend_control_function",liftMultiVendControlFunctionState);
            edit.apply();
        }
    }

    /**
     * 获得销售工作模式
     *
     * @param context
     * @return
     */
    public static int getSaveSaleWorkMode(Context context) {
        // Defaults to 0; negative modes are refused by the setter.
        int result = 0;
        if (context != null) {
            SharedPreferences pre = context.getSharedPreferences("sp_sale_mode", Context.MODE_PRIVATE);
            result = pre.getInt("keys_sale_mode_value", result);
        }
        return result;
    }

    /**
     * 保存销售工作模式
     *
     * @param context
     * @param saleModeValue
     */
    public static void saveSaleWorkMode(Context context, int saleModeValue) {
        if (context != null && saleModeValue >= 0) {
            SharedPreferences pre = context.getSharedPreferences("sp_sale_mode", Context.MODE_PRIVATE);
            SharedPreferences.Editor edit = pre.edit();
            edit.putInt("keys_sale_mode_value", saleModeValue);
            edit.apply();
        }
    }

    /**
     * 获得可以投币的时间
     *
     * @param context
     * @return
     */
    public static int getSaveCashInsertTimeValue(Context context) {
        // Defaults to 30 when unset or when the context is null.
        int result = 30;
        if (context != null) {
            SharedPreferences pre = context.getSharedPreferences("sp_cash_insert_delay_time", Context.MODE_PRIVATE);
            result = pre.getInt("keys_cash_insert_delay_time_value", result);
        }
        return result;
    }

    /**
     * 保存现金投币状态的存在时间
     *
     * @param context
     * @param time
     */
    public static void saveCashInsertTimeValue(Context context, int time) {
        // Requires time > 0, so 0 is refused here although several other setters accept it.
        if (context != null && time > 0) {
            SharedPreferences pre = context.getSharedPreferences("sp_cash_insert_delay_time", Context.MODE_PRIVATE);
            SharedPreferences.Editor edit = pre.edit();
            edit.putInt("keys_cash_insert_delay_time_value", time);
            edit.apply();
        }
    }

    /**
     * 获得找零功能控制是否开启
     *
     * @param context
     * @return
     */
    public static String getSaveCorrectChangeControlValue(Context context) {
        // Defaults to "close" when unset or saved as "".
        String result = "close";
        if (context == null) {
            return result;
        }
        SharedPreferences pre = context.getSharedPreferences("sp_correct_change_control", Context.MODE_PRIVATE);
        String temp = pre.getString("keys_correct_change_value", "");
        if (!TextUtils.isEmpty(temp)) {
            result = temp;
        }
        return result;
    }

    /**
     * 保存找零控制功能开关数据
     *
     * @param context
     * @param correctChangeControlValue
     */
    public static void saveCorrectChangeControlValue(Context context, String correctChangeControlValue) {
        if (context != null && !TextUtils.isEmpty(correctChangeControlValue)) {
            SharedPreferences pre = context.getSharedPreferences("sp_correct_change_control", Context.MODE_PRIVATE);
            SharedPreferences.Editor edit = pre.edit();
            edit.putString("keys_correct_change_value", correctChangeControlValue);
            edit.apply();
        }
    }

    /**
     * 获得继电器锁控制打开时间（单位为s）
     *
     * @param context
     * @return
     */
    public static int getSaveRelayLockOpenTimeValue(Context context) {
        // Both relay lock times live in sp_relay_lock_control_time: the open time defaults to 60
        // seconds and the close delay, read below, to 30.
        int result = 60;
        if (context == null) {
            return result;
        }
        SharedPreferences pre = context.getSharedPreferences("sp_relay_lock_control_time", Context.MODE_PRIVATE);
        result = pre.getInt("keys_relay_lock_open_door_time_value", result);
        return result;
    }

    /**
     * 获得继电器锁关闭延时打开时间
     *
     * @param context
     * @return
     */
    public static int getSaveRelayLockCloseDelayTimeValue(Context context) {
        int result = 30;
        if (context == null) {
            return result;
        }
        SharedPreferences pre = context.getSharedPreferences("sp_relay_lock_control_time", Context.MODE_PRIVATE);
        result = pre.getInt("keys_relay_lock_close_door_delay_time_value", result);
        return result;
    }

    /**
     * 保存继电器锁控制时间
     *
     * @param context
     * @param openTime
     * @param closeDelayTime
     */
    public static void saveRelayLockOpenTimeValue(Context context, int openTime, int closeDelayTime) {
        // Both values are written without range checks, so 0 or negative times are stored as
        // given.
        if (context == null) {
            return;
        }
        SharedPreferences pre = context.getSharedPreferences("sp_relay_lock_control_time", Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = pre.edit();
        edit.putInt("keys_relay_lock_open_door_time_value", openTime);
        edit.putInt("keys_relay_lock_close_door_delay_time_value", closeDelayTime);
        edit.apply();
    }

    /**
     * 获得年龄验证延时时间
     *
     * @param context
     * @return
     */
    public static int getSavedAgeVerificationDelayTimeValue(Context context) {
        // Defaults to 30 when unset or when the context is null.
        int result = 30;
        if (context == null) {
            return result;
        }
        SharedPreferences pre = context.getSharedPreferences("sp_age_verification_delay_time", Context.MODE_PRIVATE);
        result = pre.getInt("keys_age_verification_delay_time_value", result);
        return result;
    }

    /**
     * 保存年龄验证延时时间
     *
     * @param context
     * @param time
     */
    public static void saveAgeVerificationDelayTimeValue(Context context, int time) {
        // Only positive times are stored.
        if (context != null && time > 0) {
            SharedPreferences pre = context.getSharedPreferences("sp_age_verification_delay_time", Context.MODE_PRIVATE);
            SharedPreferences.Editor edit = pre.edit();
            edit.putInt("keys_age_verification_delay_time_value", time);
            edit.apply();
        }
    }


    /**
     * 获得产品后台host地址数据
     *
     * @param context
     * @return
     */
    public static int getSavedBackendHostValue(Context context) {
        // The -1 default marks the unset case, so an unset host gives 1 while a saved 0 is
        // returned as 0.
        int backend_host_value = 1;
        if (context == null) {
            return backend_host_value;
        }
        SharedPreferences pre = context.getSharedPreferences("sp_backend_host", Context.MODE_PRIVATE);
        int temp = pre.getInt("keys_backend_host_value", -1);
        if (temp >= 0) {
            backend_host_value = temp;
        }
        return backend_host_value;
    }

    /**
     * 保存后台host地址数据值
     *
     * @param context
     * @param backend_host_value
     */
    public static void saveBackendHostValue(Context context, int backend_host_value) {
        if (context != null && backend_host_value >= 0) {
            SharedPreferences pre = context.getSharedPreferences("sp_backend_host", Context.MODE_PRIVATE);
            SharedPreferences.Editor edit = pre.edit();
            edit.putInt("keys_backend_host_value", backend_host_value);
            edit.apply();
        }
    }

    /**
     * 获得销售详情页面展示时间v
     *
     * @param context
     * @return
     */
    public static int getSavedSalePageShowTimeValue(Context context) {
        // The sale page time falls back to 10 and the ad page time to 180 when unset; -1 again
        // marks the unset case, so a saved 0 is kept.
        int result = 10;
        if (context == null) {
            return result;
        }
        SharedPreferences pre = context.getSharedPreferences("sp_page_show_time", Context.MODE_PRIVATE);
        int temp = pre.getInt("keys_sale_page_show_time_value", -1);
        if (temp >= 0) {
            result = temp;
        }
        return result;
    }

    /**
     * 获取广告页面展示详情v
     *
     * @param context
     * @return
     */
    public static int getSavedAdPageShowTimeValue(Context context) {
        int result = 180;
        if (context == null) {
            return result;
        }
        SharedPreferences pre = context.getSharedPreferences("sp_page_show_time", Context.MODE_PRIVATE);
        int temp = pre.getInt("keys_ad_page_show_time_value", -1);
        if (temp >= 0) {
            result = temp;
        }
        return result;
    }

    /**
     * 保存页面展示时间数据
     *
     * @param context
     * @param sale_page_time
     * @param ad_page_time
     */
    public static void savePageShowTimeValue(Context context, int sale_page_time, int ad_page_time) {
        // Both times must be non-negative or neither is written.
        if (context != null && sale_page_time >= 0 && ad_page_time >= 0) {
            SharedPreferences pre = context.getSharedPreferences("sp_page_show_time", Context.MODE_PRIVATE);
            SharedPreferences.Editor edit = pre.edit();
            edit.putInt("keys_sale_page_show_time_value", sale_page_time);
            edit.putInt("keys_ad_page_show_time_value", ad_page_time);
            edit.apply();
        }
    }

    /**
     * 获得VendotekReader(MDB)功能的开启状态
     *
     * @param context
     * @return
     */
    public static String getSavedVendotekReaderFunctionValue(Context context) {
        // Defaults to "close" when unset or saved as "".
        String vendotek_reader_function_state = "close";
        if (context == null) {
            return vendotek_reader_function_state;
        }
        SharedPreferences pre = context.getSharedPreferences("sp_vendotek_reader_param", Context.MODE_PRIVATE);
        String value = pre.getString("keys_vendotek_reader_function", "");
        if (!TextUtils.isEmpty(value)) {
            vendotek_reader_function_state = value;
        }
        return vendotek_reader_function_state;
    }

    /**
     * 获得vendotek串口名称
     *
     * @param context
     * @return
     */
    public static String getSavedVendotekReaderSerialNameValue(Context context) {
        // Falls back to /dev/ttymxc2 when no non-empty port name is saved.
        String serial_name_value = "/dev/ttymxc2";
        if (context == null) {
            return serial_name_value;
        }
        SharedPreferences pre = context.getSharedPreferences("sp_vendotek_reader_param", Context.MODE_PRIVATE);
        String value = pre.getString("keys_vendotek_reader_serial_name", "");
        if (!TextUtils.isEmpty(value)) {
            serial_name_value = value;
        }
        return serial_name_value;
    }

    /**
     * 保存vendotek控制参数
     *
     * @param context
     * @param functionState
     * @param serialName
     */
    public static void saveVendotekReaderParamValue(Context context, String functionState, String serialName) {
        // Switch and port name are saved together, and both must be non-empty.
        if (context != null && !TextUtils.isEmpty(functionState) && !TextUtils.isEmpty(serialName)) {
            SharedPreferences pre = context.getSharedPreferences("sp_vendotek_reader_param", Context.MODE_PRIVATE);
            SharedPreferences.Editor edit = pre.edit();
            edit.putString("keys_vendotek_reader_function", functionState);
            edit.putString("keys_vendotek_reader_serial_name", serialName);
            edit.apply();
        }
    }

    /**
     * 获得官方APP重启控制模式
     *
     * @param context
     * @return
     */
    public static int getSavedAppRebootControlValue(Context context) {
        // The control value defaults to 0, with -1 marking the unset case so a saved 0 is kept.
        int result = 0;
        if (context == null) {
            return result;
        }
        SharedPreferences pre = context.getSharedPreferences("sp_app_reboot_control_param", Context.MODE_PRIVATE);
        int temp = pre.getInt("keys_app_reboot_control_value", -1);
        if (temp >= 0) {
            result = temp;
        }
        return result;
    }

    /**
     * 获得APP重启时间详情（HH:mm）
     *
     * @param context
     * @return
     */
    public static String getSavedAppRebootTimeValue(Context context) {
        // Time text in HH:mm, defaulting to "03:00" when unset or saved as "".
        String result = "03:00";
        if (context == null) {
            return result;
        }
        SharedPreferences pre = context.getSharedPreferences("sp_app_reboot_control_param", Context.MODE_PRIVATE);
        String temp = pre.getString("keys_app_reboot_time_value", "");
        if (!temp.isEmpty()) {
            result = temp;
        }
        return result;
    }

    /**
     * 保存APP重启控制数据
     *
     * @param context
     * @param controlValue
     * @param timeValue
     */
    public static void saveAppRebootControlParam(Context context, int controlValue, String timeValue) {
        // Neither value is checked; a null time removes the key under SharedPreferences rules,
        // which the getter then reads as "03:00".
        if (context == null) {
            return;
        }
        SharedPreferences pre = context.getSharedPreferences("sp_app_reboot_control_param", Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = pre.edit();
        edit.putInt("keys_app_reboot_control_value", controlValue);
        edit.putString("keys_app_reboot_time_value", timeValue);
        edit.apply();
    }

    /**
     * 获得设备的层数
     *
     * @param context
     * @return
     */
    public static int getSavedLayerNumberValue(Context context) {
        // Defaults to 7 layers; -1 marks the unset case, so a saved 0 is returned.
        int result = 7;
        if (context == null) {
            return result;
        }
        SharedPreferences pre = context.getSharedPreferences("sp_device_layer_num", Context.MODE_PRIVATE);
        int temp = pre.getInt("keys_device_layer_num_value", -1);
        if (temp >= 0) {
            result = temp;
        }
        return result;
    }

    /**
     * 保存设备层数
     *
     * @param context
     * @param layerNum
     */
    public static void saveLayerNumberValue(Context context, int layerNum) {
        // Any int is stored, negatives included.
        if (context == null) {
            return;
        }
        SharedPreferences pre = context.getSharedPreferences("sp_device_layer_num", Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = pre.edit();
        edit.putInt("keys_device_layer_num_value", layerNum);
        edit.apply();
    }

    /**
     * 获得管理密码（退出、管理模式、串口和机器编号修改），未保存时为默认密码
     *
     * @param context
     * @return
     */
    public static String getSavedManagerPasswordValue(Context context) {
        // Falls back to InputValueDialog.DEFAULT_PASSWORD only when the key is absent; a stored
        // empty string comes back as "", unlike the getters above that treat "" as unset.
        String password = InputValueDialog.DEFAULT_PASSWORD;
        if (context != null) {
            SharedPreferences pre = context.getSharedPreferences("sp_manager_password", Context.MODE_PRIVATE);
            password = pre.getString("keys_manager_password", password);
        }
        return password;
    }

    /**
     * 获得高级设置密码，未保存时为默认密码
     *
     * @param context
     * @return
     */
    public static String getSavedAdvanceSetPasswordValue(Context context) {
        // Same store sp_manager_password under its own key, with
        // InputValueDialog.DEFAULT_INTO_ADVANCE_PASSWORD as the fallback.
        String password = InputValueDialog.DEFAULT_INTO_ADVANCE_PASSWORD;
        if (context != null) {
            SharedPreferences pre = context.getSharedPreferences("sp_manager_password", Context.MODE_PRIVATE);
            password = pre.getString("keys_advance_set_password", password);
        }
        return password;
    }

    /**
     * 保存dex数据出货信息
     *
     * @param filePath
     * @param fileName
     * @param jsonData
     */
    public static void saveDexDate(String filePath, String fileName, String jsonData) {
        // All three arguments must be non-empty or nothing happens.
        if (TextUtils.isEmpty(filePath) || TextUtils.isEmpty(fileName) || TextUtils.isEmpty(jsonData)) {
            return;
        }
        File dir = new File(filePath);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        File dexDate = new File(filePath + File.separator + fileName);
        try {
            // A failed createNewFile is printed and ignored; the FileWriter below creates the file
            // itself when it can.
            if (!dexDate.exists()) {
                // 创建一个文件
                dexDate.createNewFile();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        FileWriter fw = null;
        try {
            // false代表覆盖文件内容，true代表追加文件内容
            fw = new FileWriter(filePath + File.separator + fileName, true);
            // The writer is opened in append mode with the platform default charset and no
            // separator is added, so successive calls run together: "{a}" then "{b}" leaves
            // "{a}{b}".
            fw.append(jsonData);
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (fw != null) {
                try {
                    fw.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * 保存读取主控板相关数据
     *
     * @param filePath
     * @param fileName
     * @param jsonData
     */
    public static void saveBoardParamDate(String filePath, String fileName, String jsonData) {
        // Same steps as saveDexDate: make the folder, make the file, append the text without any
        // separator.
        if (TextUtils.isEmpty(filePath) || TextUtils.isEmpty(fileName) || TextUtils.isEmpty(jsonData)) {
            return;
        }
        File dir = new File(filePath);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        File dexDate = new File(filePath + File.separator + fileName);
        try {
            if (!dexDate.exists()) {
                // 创建一个文件
                dexDate.createNewFile();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        FileWriter fw = null;
        try {
            // false代表覆盖文件内容，true代表追加文件内容
            fw = new FileWriter(filePath + File.separator + fileName, true);
            fw.append(jsonData);
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (fw != null) {
                try {
                    fw.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * 保存审计数据信息
     *
     * @param filePath
     * @param fileName
     * @param jsonString
     */
    public static void saveAuditDataInfo(String filePath, String fileName, String jsonString) {
        // Same append-only steps as saveDexDate, so callers that need separate records must put
        // the delimiter into jsonString themselves.
        if (TextUtils.isEmpty(filePath) || TextUtils.isEmpty(fileName) || TextUtils.isEmpty(jsonString)) {
            return;
        }
        File dir = new File(filePath);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        File dexDate = new File(filePath + File.separator + fileName);
        try {
            if (!dexDate.exists()) {
                // 创建一个文件
                dexDate.createNewFile();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        FileWriter fw = null;
        try {
            // false代表覆盖文件内容，true代表追加文件内容
            fw = new FileWriter(filePath + File.separator + fileName, true);
            fw.append(jsonString);
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (fw != null) {
                try {
                    fw.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * 截屏并且保存
     *
     * @param activity
     * @param fileName
     */
    public static String screenShot(Activity activity, File fileName) {
        String filePath = null;
        if (fileName == null) {
            // The path is SCREEN_SHOT_PATH plus a YYYYMMDDHHMMSS timestamp and .png, so shots
            // taken in different seconds get distinct names.
            filePath = FileUtil.SCREEN_SHOT_PATH + File.separator + DateUtil.DateToString(new Date(), DateUtil.DateStyle.YYYYMMDDHHMMSS) + ".png";
        }
        // 截屏将其转化为bitmap
        Bitmap bitmap = takeScreenShot(activity);
        // 将截屏的bitmap保存到本地
        saveScreenShot(activity, bitmap, FileUtil.SCREEN_SHOT_PATH, filePath);
        // The returned path is the one handed to saveScreenShot.
        return filePath;
    }

    /**
     * 截屏
     *
     * @param activity
     * @return
     */
    public static Bitmap takeScreenShot(Activity activity) {
        // View是你需要截图的View
        View view = activity.getWindow().getDecorView();
        // Enabling and building the drawing cache renders the decor view, the whole window
        // including the status bar area, into a bitmap.
        view.setDrawingCacheEnabled(true);
        view.buildDrawingCache();
        Bitmap bitmap = view.getDrawingCache();
        // 获取状态栏高度
        Rect frame = new Rect();
        activity.getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
        // The top of the visible display frame is taken as the status bar height; a frame top of
        // 48 means the first 48 pixel rows are status bar.
        int statusBarHeight = frame.top;

        // 获取屏幕长和高
        int width = activity.getWindowManager().getDefaultDisplay().getWidth();
        // The crop keeps rows from statusBarHeight down to height, so on a 1080x1920 display with
        // a 48-pixel bar the result is 1080x1872 starting at y = 48.
        int height = activity.getWindowManager().getDefaultDisplay().getHeight();
        // 去掉状态栏
        bitmap = Bitmap.createBitmap(bitmap, 0, statusBarHeight, width, height - statusBarHeight);
        // The cache is destroyed only after the crop has produced the new bitmap from it.
        view.destroyDrawingCache();
        return bitmap;
    }

    /**
     * 保存截屏
     * 使用Tiny图片压缩技术来进行图片压缩
     *
     * @param bitmap bitmap
     */
    public static void saveScreenShot(Context context, Bitmap bitmap, String saveDir, String filePath) {
        // Returns without writing for a null bitmap or an empty folder or path.
        if (bitmap == null || TextUtils.isEmpty(saveDir) || TextUtils.isEmpty(filePath)) {
            return;
        }

        File dir = new File(saveDir);
        if (!dir.exists()) {
            try {
                dir.mkdirs();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        File rightScreenShotFile = new File(filePath);
        // An empty target file is created first; both branches below then overwrite it.
        if (!rightScreenShotFile.exists()) {
            try {
                rightScreenShotFile.createNewFile();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        //使用Tiny压缩技术对图片进行压缩
        String compressOutPutPath = compressPictureByTiny(bitmap, context);
        // With a compressed temp file, its bytes go to filePath; otherwise the original bitmap is
        // written as PNG.
        if(!TextUtils.isEmpty(compressOutPutPath)){
            // copyFile derives and creates the parent folder of filePath itself, and delFile then
            // removes the temp file so only the copy remains.
            copyFile(compressOutPutPath,filePath);
            //删除临时存放的图片
            delFile(new File(compressOutPutPath),true);
        }else {//如果压缩失败
            // 生成文件
            FileOutputStream out;
            try {
                // PNG is lossless, so Bitmap.compress ignores the quality of 80 here.
                out = new FileOutputStream(rightScreenShotFile);
                // 压缩图片
                bitmap.compress(Bitmap.CompressFormat.PNG, 80, out);
                // 输出文件
                out.flush();
                out.close();
            } catch (IOException e) {
                Log.e("screenshot", "save picture fail = " + e.getMessage());
                e.printStackTrace();
            }
        }
    }


    /**
     * 图片压缩
     *
     * @param sourceBitmap
     * @return
     */
    private static String compressPictureByTiny(final Bitmap sourceBitmap, final Context context) {
        if(null != sourceBitmap && context != null){
            // Tiny compresses the bitmap to a file of its own choosing with quality 50 and
            // sampling kept; the call is synchronous, so it blocks the calling thread, and the
            // file's path comes back in outfile.
            Tiny.FileCompressOptions compressOptions = new Tiny.FileCompressOptions();
            compressOptions.isKeepSampling = true;
            compressOptions.quality = 50;
            FileWithBitmapResult result = Tiny.getInstance()
                    .source(sourceBitmap)
                    .asFile()
                    .withOptions(compressOptions)
                    .compressWithReturnBitmapSync();
            Log.e("compress_outFile","" + result.outfile);
            if(!TextUtils.isEmpty(result.outfile)){//如果有输出路径，使用输出路径的文件
                return result.outfile;
            }
        }
        // An empty result tells saveScreenShot to take its PNG fallback.
        return "";
    }

    /**
     * 获取系统 可用串口列表
     *
     * @param driverName 传入的目标串口
     * @return 可用串口集合
     * @throws Exception
     */
    public static List<String> getCanUsedComPortName(String driverName) throws Exception {
        // 驱动名称
        List<String> driverNames = new ArrayList<>();
        // 可获得权限的串口列表
        List<String> ports = new ArrayList<>();
        // Read /proc/tty/drivers to get a list of the drivers in the device
        LineNumberReader lnr = new LineNumberReader(new FileReader("/proc/tty/drivers"));
        // 按行读取内容
        String line = "";
        // /proc/tty/drivers lists one driver per line as name, node prefix, major number, minor
        // range and type; lines that split into exactly five fields with type serial add their
        // prefix, so "serial /dev/ttyS 4 64-111 serial" keeps /dev/ttyS.
        while (null != (line = lnr.readLine())) {
            String[] sps = line.split(" +");
            if ((sps.length == 5) && (sps[4].equals("serial"))) {
                driverNames.add(sps[1]);
            }
        }
        lnr.close();
        // Now go through all the files in /dev and check if their path
        // starts with the name of one of the serial drivers.
        File dir = new File("/dev");
        // Each /dev entry is matched against the kept prefixes by a plain startsWith on its
        // absolute path.
        File[] files = dir.listFiles();
        for (int i = 0; i < driverNames.size(); i++) {
            // With a driver name, only prefixes that contain it ignoring case are used, so "usb"
            // selects /dev/ttyUSB and finds nodes such as /dev/ttyUSB0.
            if (!TextUtils.isEmpty(driverName) && driverNames.get(i).toUpperCase().contains(driverName.toUpperCase())) {
                for (int j = 0; j < files.length; j++) {
                    if (files[j].getAbsolutePath().startsWith(driverNames.get(i))) {
                        Log.d("serialName", "Found new name: " + files[j]);
                        ports.add(files[j].getAbsolutePath());
                    }
                }
            } else if (TextUtils.isEmpty(driverName)) {
                // With no driver name, every serial prefix except those containing USB is used, so
                // USB serial adapters are left out of the default list.
                for (int j = 0; j < files.length; j++) {
                    if (!driverNames.get(i).toUpperCase().contains("USB") && files[j].getAbsolutePath().startsWith(driverNames.get(i))) {
                        Log.d("serialName", "Found new name: " + files[j]);
                        ports.add(files[j].getAbsolutePath());
                    }
                }
            }
        }
        // A prefix that matches nothing adds nothing, so the list may be empty; errors reading
        // /proc/tty/drivers propagate to the caller.
        return ports;
    }
}
