package com.nordatro.baixue.touch_bluesky.util;

import java.io.File;
import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * Uploads a local file (a log zip, a crash log or a screenshot) to a url the server named, as a
 * multipart form with the single part "file".
 */
public class FilePostUtil {
    private static final MediaType FILE_TYPE = MediaType.get("application/octet-stream");
    private static OkHttpClient client;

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
     * Posts the file in the background. The callback runs on the HTTP thread, not the main thread.
     */
    public static void postFileWithForm(String url, String filePath, final CallBack callBack) {
        File file = filePath == null ? null : new File(filePath);
        if (url == null || url.isEmpty() || file == null || !file.isFile()) {
            if (callBack != null) {
                callBack.onFailure("no url or file: " + url + " " + filePath);
            }
            return;
        }
        RequestBody body = new MultipartBody.Builder()
                .setType(MultipartBody.FORM)
                .addFormDataPart("file", file.getName(), RequestBody.create(file, FILE_TYPE))
                .build();
        Request request;
        try {
            request = new Request.Builder().url(url).post(body).build();
        } catch (IllegalArgumentException e) {
            if (callBack != null) {
                callBack.onFailure(e.getMessage());
            }
            return;
        }
        getClient().newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                if (callBack != null) {
                    callBack.onFailure(e.getMessage());
                }
            }

            @Override
            public void onResponse(Call call, Response response) {
                String result;
                try (ResponseBody responseBody = response.body()) {
                    result = responseBody != null ? responseBody.string() : "";
                } catch (IOException e) {
                    if (callBack != null) {
                        callBack.onFailure(e.getMessage());
                    }
                    return;
                }
                if (callBack == null) {
                    return;
                }
                if (response.isSuccessful()) {
                    callBack.onSuccess(result);
                } else {
                    callBack.onFailure("HTTP " + response.code() + ": " + result);
                }
            }
        });
    }

    private static synchronized OkHttpClient getClient() {
        if (client == null) {
            client = new OkHttpClient.Builder()
                    .connectTimeout(30, TimeUnit.SECONDS)
                    .readTimeout(60, TimeUnit.SECONDS)
                    .writeTimeout(60, TimeUnit.SECONDS)
                    .build();
        }
        return client;
    }
}
