/*
 * Downloads files through one shared Fetch instance backed by OkHttp, and maps file names to local
 * folders and type labels. setupFetchInstance must run with a non-null Context before downloadFile
 * or multitaskingDownload. Until it does, both download methods return false without queuing
 * anything. Listeners passed to the download methods are attached to the shared instance and
 * detached only through fetchRemoveListener. The name helpers read the text after the last dot and
 * route mp4 or rmvb to the video folder and everything else to the image folder;
 * checkFileExistState uses the same routing to look for a file.
 */
package com.nordatro.baixue.touch_bluesky.util;

import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;

import com.nordatro.baixue.touch_bluesky.mode.DownloadParam;
import com.tonyodev.fetch2.Fetch;
import com.tonyodev.fetch2.FetchConfiguration;
import com.tonyodev.fetch2.FetchListener;
import com.tonyodev.fetch2.NetworkType;
import com.tonyodev.fetch2.Priority;
import com.tonyodev.fetch2.Request;
import com.tonyodev.fetch2core.Func;
import com.tonyodev.fetch2okhttp.OkHttpDownloader;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import kotlin.Pair;

import okhttp3.OkHttpClient;

public class FileDownloadUtil {
    /**
     * Shared by every download method. It stays null until setupFetchInstance succeeds, and the
     * download methods test it before use.
     */
    private static Fetch fetchInstance;

    public static final String ADVERTISEMENT_VIDEO_PATH;
    public static final String ADVERTISEMENT_IMAGE_PATH;

    static {
        // Both folders sit under the external storage root and are fixed once when the class
        // loads. multitaskingDownload compares paths against these exact strings, and getAdFileDir
        // returns them.
        ADVERTISEMENT_VIDEO_PATH = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + "downloadVideo";
        ADVERTISEMENT_IMAGE_PATH = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + "downloadImage";
    }

    public static void setupFetchInstance(Context context) {
        // Quick exit without locking. A null Context or an already built instance leaves
        // everything unchanged, so repeated calls make no further changes.
        if (context == null || fetchInstance != null) return;
        synchronized (FileDownloadUtil.class) {
            // Re-checked inside the lock so that two threads which both passed the first test
            // still build only one instance.
            if (fetchInstance != null) return;
            // At most three downloads run at once, and progress is reported every 500 ms.
            FetchConfiguration fetchConfiguration = new FetchConfiguration.Builder(context)
                    .setDownloadConcurrentLimit(3)
                    .setHttpDownloader(new OkHttpDownloader(getOkHttpClient()))
                    .setProgressReportingInterval(500)
                    .build();
            fetchInstance = Fetch.Impl.getInstance(fetchConfiguration);
        }
    }

    private static OkHttpClient getOkHttpClient() {
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        // Every download made through this Fetch instance gets 30-second connect, read and write
        // timeouts.
        builder.connectTimeout(30,TimeUnit.SECONDS);
        builder.readTimeout(30, TimeUnit.SECONDS);
        builder.writeTimeout(30, TimeUnit.SECONDS);
        return builder.build();
    }

    /**
     * 文件下载
     *
     * @param url      文件url
     * @param filePath 文件存储路径
     * @param listener 回调
     * @return 是否开始成功
     */
    public static boolean downloadFile(String url, String filePath, FetchListener listener) {
        boolean flag = true;
        // Returns false without queuing when setup has not run, or when either string is null or
        // empty.
        if (fetchInstance == null || null == url || url.isEmpty() || null == filePath || filePath.isEmpty()) {
            flag = false;
        } else {
            // filePath must contain a slash. With none, index is -1 and substring(0, -1) throws
            // StringIndexOutOfBoundsException.
            int index = filePath.lastIndexOf("/");
            String fileDir = filePath.substring(0, index);//文件下载路径
            String fileName = filePath.substring(index + 1);//文件的名称
            //开始下载
            Request request = new Request(url, filePath);
            // Single downloads always get HIGH priority, whatever folder they target.
            request.setPriority(Priority.HIGH);
            request.setNetworkType(NetworkType.ALL);
            fetchInstance.enqueue(request, new Func<Request>() {
                @Override
                public void call(Request result) {
                }
            }, new Func<com.tonyodev.fetch2.Error>() {
                @Override
                public void call(com.tonyodev.fetch2.Error result) {
                }
            });
            // The listener goes on the shared instance, not on this request. It stays attached
            // after this download ends, until fetchRemoveListener is called with it.
            if (listener != null) {
                fetchInstance.addListener(listener);
            }
        }
        // true means only that the request was handed to Fetch; the enqueue callbacks do not
        // change this value.
        return flag;
    }

    /**
     * 多文件下载
     *
     * @param params   文件下载参数列表
     * @param listener 下载监听
     * @return 是否开始下载
     */
    public static boolean multitaskingDownload(List<DownloadParam> params, FetchListener listener) {
        // Returns false if setup has not run or the list is null or empty.
        if (fetchInstance == null) return false;
        if (params == null || params.isEmpty()) return false;
        List<Request> requestList = new ArrayList<>();
        for (int i = 0; i < params.size(); i++) {
            String filePath = params.get(i).getPath();
            // Each path needs a slash, as in downloadFile. Example: ADVERTISEMENT_VIDEO_PATH +
            // "/a.mp4" gives fileDir equal to ADVERTISEMENT_VIDEO_PATH, so that request gets HIGH
            // priority; a path in the image folder gets NORMAL.
            int index = filePath.lastIndexOf("/");
            String fileDir = filePath.substring(0, index);//文件下载路径
            Request request = new Request(params.get(i).getUrl(), params.get(i).getPath());
            // This is an exact string match, so a trailing slash or a differently written path to
            // the same folder falls back to NORMAL.
            if (fileDir != null && fileDir.equals(ADVERTISEMENT_VIDEO_PATH))
                request.setPriority(Priority.HIGH);
            else
                request.setPriority(Priority.NORMAL);
            request.setNetworkType(NetworkType.ALL);
            requestList.add(request);
        }
        // The whole batch goes to Fetch in a single enqueue call.
        fetchInstance.enqueue(requestList, new Func<List<Pair<Request, com.tonyodev.fetch2.Error>>>() {
            @Override
            public void call(List<Pair<Request, com.tonyodev.fetch2.Error>> result) {
            }
        });
        if (listener != null) {
            fetchInstance.addListener(listener);
        }
        // Returns true once the batch is handed over, whatever then happens to the individual
        // requests.
        return true;
    }

    /**
     * 删除fetch实例下的下载监听器
     *
     * @param listener 下载监听
     */
    public static void fetchRemoveListener(FetchListener listener) {
        if (listener != null && fetchInstance != null) {
            fetchInstance.removeListener(listener);
        }
    }

    /**
     * 获取文件下载路径
     *
     * @param fileName 文件名称
     * @return 文件下载完成存储路径
     */
    public static String getAdFileDir(String fileName) {
        // Null, empty or dot-less names are sent to the image folder.
        if (TextUtils.isEmpty(fileName) || !fileName.contains(".")) return ADVERTISEMENT_IMAGE_PATH;
        int index = fileName.lastIndexOf(".");
        // The extension is lower-cased, so "Clip.MP4" gives "mp4" and the video folder, while
        // "a.gif" matches no case and falls through to the image folder.
        String fileTail = fileName.substring(index + 1).toLowerCase();
        switch (fileTail) {
            case "mp4":
            case "rmvb":
                return ADVERTISEMENT_VIDEO_PATH;
            case "png":
            case "jpg":
            case "jpeg":
                return ADVERTISEMENT_IMAGE_PATH;
        }
        return ADVERTISEMENT_IMAGE_PATH;
    }

    /**
     * Follows the same extension rules as getAdFileDir but returns the label "video" or "image";
     * anything it does not recognise is labelled "image".
     */
    public static String getAdFileType(String fieldUrl) {
        String type = "image";
        if (TextUtils.isEmpty(fieldUrl) || !fieldUrl.contains(".")) return type;
        int index = fieldUrl.lastIndexOf(".");
        // Everything after the last dot counts, so "x.mp4?v=1" yields "mp4?v=1" and is labelled
        // image.
        String fileType = fieldUrl.substring(index + 1).toLowerCase();
        if (!TextUtils.isEmpty(fileType) && (fileType.equals("mp4") || fileType.equals("rmvb"))) {
            type = "video";
        } else if (!TextUtils.isEmpty(fileType) && (fileType.equals("png")
                || fileType.equals("jpg") || fileType.equals("jpeg"))) {
            type = "image";
        }
        return type;
    }


    /**
     * 判定文件是否存在
     *
     * @param fileName 应用平台传递的广告文件名称
     * @return 广告文件存在返回true
     */
    public static boolean checkFileExistState(String fileName) {
        // Looks in the folder chosen by getAdFileDir, so it finds the file only if it was stored
        // under the same extension-based routing.
        if (!TextUtils.isEmpty(fileName)) {
            String filePath = getAdFileDir(fileName) + File.separator + fileName;
            File file = new File(filePath);
            return file.exists();
        }
        // A null or empty name returns true, the same answer given for an existing file.
        return true;
    }

    /**
     * 判定文件给是否为升级包
     *
     * @param fileName 文件名称
     * @return 结果：
     * 0：是 apk 文件
     * 1：是 bin 升级文件
     * -1：不是升级文件
     */
    public static int isApkOrUpgradeFile(String fileName) {
        String name = null;
        // Names of four characters or fewer return -1, so "a.apk" (five characters) is checked but
        // ".apk" is not.
        if (fileName != null && fileName.length() > 4 && (fileName.contains("."))) {
            int index = fileName.lastIndexOf(".");
            // Only the text after the last dot decides the result: "app.v2.APK" gives "apk" and 0,
            // "fw.bin" gives 1, and anything else gives -1.
            name = fileName.substring(index + 1).toLowerCase();
            if (name.equalsIgnoreCase("apk")) {
                return 0;
            } else if (name.equalsIgnoreCase("bin")) {
                return 1;
            }
        }
        return -1;
    }

}
