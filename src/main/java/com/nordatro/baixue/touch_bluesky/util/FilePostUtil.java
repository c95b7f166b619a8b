/*
 * Wraps OkHttpsUtil.sendFileWithForm behind this class's own CallBack. Each call makes a new
 * OkHttpsUtil, which holds no state of its own because its client is static.
 */
package com.nordatro.baixue.touch_bluesky.util;

/**
 * Uploads a local file (a log zip, a crash log or a screenshot) to a url the server named, as a
 * multipart form with the single part "file".
 */
public class FilePostUtil {
    public interface CallBack {
        /**
         * The reply body of a 2xx answer.
         */
        void onSuccess(String msg);

        /**
         * The reason: a missing file, a network error or "HTTP code: body".
         */
        void onFailure(String msg);
    }

    /**
     * Posts the file in the background, as OkHttpsUtil.sendFileWithForm does. The callback runs on
     * the HTTP thread, not the main thread.
     */
    public static void postFileWithForm(String url, String filePath, final CallBack callBack) {
        // The inner callback only forwards. A missing file therefore reaches onFailure at once on
        // the calling thread, before any request is made, and a null callBack is simply skipped.
        new OkHttpsUtil().sendFileWithForm(url, filePath, new OkHttpsUtil.CallBack() {
            @Override
            public void onSuccess(String result) {
                if (callBack != null) {
                    callBack.onSuccess(result);
                }
            }

            @Override
            public void onFailure(String errorMsg) {
                if (callBack != null) {
                    callBack.onFailure(errorMsg);
                }
            }
        });
    }
}
