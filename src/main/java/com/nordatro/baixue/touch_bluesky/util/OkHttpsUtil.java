/*
 * Builds request urls from a backend flag and a function name, then posts form, JSON or multipart
 * bodies through one lazily built OkHttpClient. A caller picks the base url with
 * getCurUsedMainHostName or getCurUsedAppHostName. It then asks checkSpecialHost, dealSpecialUrl
 * and isStringBodyRequest how to route, name and encode the call. Every send method ends in post,
 * which enqueues the call and reports through CallBack. MACHINE_SERVICE_FUNCTIONS is the single
 * table behind all three routing choices, so they stay in step.
 */
package com.nordatro.baixue.touch_bluesky.util;

import com.alibaba.fastjson.JSON;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * HTTP requests to the backend. Each backend flag names one server, the same three as
 * MyWebSocketClient: 1 Russia (monitor.partner.example), 2 Singapore (oversea.vendor.example), 3 and
 * any other value Hua Dong (api.vendor.example). A server has two services:
 * <ul>
 * <li>main, http://host/api/, for machine, aisle, ad, upgrade and order calls, taking a form with a
 * sign, and answering {return_code, result_code, data};</li>
 * <li>app, http://host/app/, for time_config, activity_rule, download_goods_lib and the other
 * calls made through sendPostRequestWithAppHost. Backend 3 names these functions with ".do" and
 * answers {data, msg, status}.</li>
 * </ul>
 * On backend 3 the aisle stock and nutrition queries are served by the machine service,
 * http://api.vendor.example/machine/ (checkSpecialHost), which takes a JSON body and answers with
 * status 1000 on success.
 * Callbacks run on the HTTP thread; callers hand results to their handlers.
 */
public class OkHttpsUtil {
    private static final String RUSSIAN_HOST = "monitor.partner.example";
    private static final String SINGAPORE_HOST = "oversea.vendor.example";
    private static final String HUA_DONG_HOST = "api.vendor.example";
    private static final String MAIN_SERVICE_PATH = "/api/";
    private static final String APP_SERVICE_PATH = "/app/";
    private static final String MACHINE_SERVICE_PATH = "/machine/";
    private static final MediaType JSON_TYPE = MediaType.get("application/json; charset=utf-8");
    private static final MediaType FILE_TYPE = MediaType.get("application/octet-stream");
    /**
     * Filled once in the static block and only read afterwards; its keys are the function names
     * callers pass in.
     */
    private static final Map<String, String> MACHINE_SERVICE_FUNCTIONS = new HashMap<>();
    /**
     * getClient creates it on first use, and every instance then shares it, so all calls use one
     * connection pool and dispatcher.
     */
    private static OkHttpClient client;

    static {
        // function name -> the name backend 3's machine service uses for it
        MACHINE_SERVICE_FUNCTIONS.put("query_aisle_state", "queryAisleState");
        // This entry maps to itself, so only the host changes for this call, not its name.
        MACHINE_SERVICE_FUNCTIONS.put("query_goods_nutrition", "query_goods_nutrition");
    }

    public interface CallBack {
        /**
         * The reply body of a 2xx answer, which may still be an HTML page.
         */
        void onSuccess(String result);

        /**
         * The reason: a network error or "HTTP code: body".
         */
        void onFailure(String errorMsg);
    }

    private static String getHost(int hostFlag) {
        // Any flag other than 1 and 2, including 0 or an unset value, falls through to the backend
        // 3 host.
        if (hostFlag == 1) {
            return RUSSIAN_HOST;
        } else if (hostFlag == 2) {
            return SINGAPORE_HOST;
        }
        return HUA_DONG_HOST;
    }

    /**
     * Base url of the main service, ending in '/', for example "http://api.vendor.example/api/".
     */
    public static String getCurUsedMainHostName(int hostFlag) {
        return "http://" + getHost(hostFlag) + MAIN_SERVICE_PATH;
    }

    /**
     * Base url of the app service, ending in '/'. With specialHost 1 (see checkSpecialHost), backend
     * 3 gives its machine service instead; the other backends serve those calls from the app
     * service too.
     */
    public static String getCurUsedAppHostName(int hostFlag, int specialHost) {
        // Example: flag 3 (or 0) with specialHost 1 gives a url ending in /machine/, while flag 1
        // or 2 with specialHost 1 still ends in /app/.
        if (hostFlag != 1 && hostFlag != 2 && specialHost == 1) {
            return "http://" + getHost(hostFlag) + MACHINE_SERVICE_PATH;
        }
        return "http://" + getHost(hostFlag) + APP_SERVICE_PATH;
    }

    /**
     * 1 for a function served by backend 3's machine service, otherwise 0.
     */
    public static int checkSpecialHost(String funcName) {
        // The answer depends only on the function name, not the backend; getCurUsedAppHostName
        // combines it with the flag.
        return MACHINE_SERVICE_FUNCTIONS.containsKey(funcName) ? 1 : 0;
    }

    /**
     * The function's name on the given backend: backend 3's machine service knows query_aisle_state
     * as queryAisleState. Other names pass unchanged.
     */
    public static String dealSpecialUrl(int hostFlag, String funcName) {
        // Example: flag 0 and "query_aisle_state" give "queryAisleState"; flag 2 gives
        // "query_aisle_state" back.
        if (hostFlag != 1 && hostFlag != 2 && MACHINE_SERVICE_FUNCTIONS.containsKey(funcName)) {
            return MACHINE_SERVICE_FUNCTIONS.get(funcName);
        }
        return funcName;
    }

    /**
     * True when the call sends JSON text instead of a form: always for upload_aisle_config, whose
     * body is a JSON array, and for backend 3's machine service calls.
     */
    public static boolean isStringBodyRequest(int hostFlag, String funcName) {
        // This is checked first, so upload_aisle_config is sent as JSON on every backend.
        if ("upload_aisle_config".equals(funcName)) {
            return true;
        }
        return hostFlag != 1 && hostFlag != 2 && MACHINE_SERVICE_FUNCTIONS.containsKey(funcName);
    }

    /**
     * Posts params as a form to hostName + funcName. funcName may also carry a query, as in
     * "?sys_file_name=a.mp4"; null params post an empty form.
     */
    public void sendPostRequest(String hostName, String funcName, Map<String, String> params, CallBack callBack) {
        // The url is plain concatenation, so hostName is expected to end in '/' as both base urls
        // do; otherwise the two parts run together.
        post(hostName + funcName, createFormBody(params), callBack);
    }

    /**
     * Posts to hostName + funcName. A string body request sends jsonBody, or params as a JSON
     * object when jsonBody is null; otherwise params go as a form.
     */
    public void sendPostRequestWithAppHost(String hostName, String funcName, boolean isStringBody,
                                           Map<String, String> params, String jsonBody, CallBack callBack) {
        RequestBody body;
        // A non-null jsonBody with null params is sent as JSON even when isStringBody is false.
        // With both present and isStringBody false, the form is used instead.
        if (isStringBody || (params == null && jsonBody != null)) {
            // With neither jsonBody nor params, this sends "{}".
            String text = jsonBody != null ? jsonBody : JSON.toJSONString(params != null ? params : new HashMap<String, String>());
            body = RequestBody.create(text, JSON_TYPE);
        } else {
            body = createFormBody(params);
        }
        post(hostName + funcName, body, callBack);
    }

    /**
     * Uploads a local file to the url as a multipart form with the single part "file".
     */
    public void sendFileWithForm(String url, String filePath, final CallBack callBack) {
        File file = filePath == null ? null : new File(filePath);
        // The check runs before any request, so a null path, a directory or an empty url fails at
        // once on the caller's thread.
        if (url == null || url.isEmpty() || file == null || !file.isFile()) {
            if (callBack != null) {
                callBack.onFailure("no url or file: " + url + " " + filePath);
            }
            return;
        }
        post(url, new MultipartBody.Builder()
                .setType(MultipartBody.FORM)
                .addFormDataPart("file", file.getName(), RequestBody.create(file, FILE_TYPE))
                .build(), callBack);
    }

    private static RequestBody createFormBody(Map<String, String> params) {
        FormBody.Builder builder = new FormBody.Builder();
        if (params != null) {
            for (Map.Entry<String, String> entry : params.entrySet()) {
                // Entries with a null key or value are skipped, because FormBody.Builder.add does
                // not accept null.
                if (entry.getKey() != null && entry.getValue() != null) {
                    builder.add(entry.getKey(), entry.getValue());
                }
            }
        }
        return builder.build();
    }

    private static void post(String url, RequestBody body, final CallBack callBack) {
        Request request;
        try {
            // Request.Builder.url throws IllegalArgumentException for a malformed url or a scheme
            // other than http or https. Here that becomes an onFailure on the caller's thread
            // instead of an exception.
            request = new Request.Builder().url(url).post(body).build();
        } catch (IllegalArgumentException e) {
            if (callBack != null) {
                callBack.onFailure(e.getMessage());
            }
            return;
        }
        // enqueue runs the call on OkHttp's dispatcher threads, so both callbacks below arrive off
        // the main thread.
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
                // The body is read fully and closed before the callback runs, so an error status
                // still carries its body in the failure text, such as "HTTP 500: <html>...".
                try (ResponseBody responseBody = response.body()) {
                    result = responseBody != null ? responseBody.string() : "";
                } catch (IOException e) {
                    if (callBack != null) {
                        callBack.onFailure(e.getMessage());
                    }
                    return;
                }
                // Even without a callback, the body has already been read and closed, which
                // releases the connection.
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
        // Creating the client under the class lock stops two first calls from building two
        // clients.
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
