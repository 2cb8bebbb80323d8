/*
 * Builds request parameters and headers for the SDK's HTTP calls and adapts okhttp-plus callbacks
 * to the SDK callback classes. wrapApiParams merges common app and device fields with the caller's
 * params and trims every value. It then signs the map with addSignParams, so signing has to be the
 * last step or later changes would no longer match the sign. The wrap and Json callback methods
 * return listeners that forward success, failure and progress to the matching callback's filter
 * methods. printDebugMsg only logs a request.
 */
package com.solrotra.sdk.oversea.na.framework.model.http.utils;

import android.text.TextUtils;

import com.solrotra.sdk.library.okhttp.plus.callback.OkCallback;
import com.solrotra.sdk.library.okhttp.plus.listener.DownloadListener;
import com.solrotra.sdk.library.okhttp.plus.listener.UploadListener;
import com.solrotra.sdk.library.okhttp.plus.model.Progress;
import com.solrotra.sdk.library.okhttp.plus.parser.OkTextParser;
import com.solrotra.sdk.library.utils.EncryptUtils;
import com.solrotra.sdk.library.utils.LogUtils;
import com.solrotra.sdk.oversea.na.core.RastarSdkCore;
import com.solrotra.sdk.oversea.na.framework.model.http.callback.ApiCallback;
import com.solrotra.sdk.oversea.na.framework.model.http.callback.DetectCallback;
import com.solrotra.sdk.oversea.na.framework.model.http.callback.DownloadCallback;
import com.solrotra.sdk.oversea.na.framework.model.http.callback.SupportLanguageCallback;
import com.solrotra.sdk.oversea.na.framework.model.http.callback.TranslateResultCallback;
import com.solrotra.sdk.oversea.na.framework.model.http.callback.UploadCallback;
import com.solrotra.sdk.oversea.na.framework.utils.SDKUtils;

import java.io.File;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import okhttp3.Response;

public class ApiWrapper {

    /**
     * Returns a new map holding the entries of params, or an empty map for null; the caller's map
     * itself is not changed.
     */
    public static HashMap<String, String> wrapUploadParams(HashMap<String, String> params) {
        HashMap<String, String> uploadParams = new HashMap<>();
        if (params != null) {
            for (Map.Entry<String, String> entry : params.entrySet()) {
                uploadParams.put(entry.getKey(), entry.getValue());
            }
        }
        return uploadParams;
    }

    /**
     * Same copy as wrapUploadParams but for headers; unlike wrapApiHeaders, no api_type header is
     * added.
     */
    public static HashMap<String, String> wrapUploadHeaders(HashMap<String, String> headers) {
        HashMap<String, String> uploadHeaders = new HashMap<>();
        if (headers != null) {
            for (Map.Entry<String, String> entry : headers.entrySet()) {
                uploadHeaders.put(entry.getKey(), entry.getValue());
            }
        }
        return uploadHeaders;
    }

    /**
     * Caller params are put after the common ones, so a caller key such as tm replaces the common
     * value. A null value becomes the literal string "null", which is then sent and included in
     * the sign.
     */
    public static HashMap<String, String> wrapApiParams(HashMap<String, String> params) {
        HashMap<String, String> apiParams = new HashMap<>();
        //common param
        addCommonParam(apiParams);
        if (params != null) {
            for (Map.Entry<String, String> entry : params.entrySet()) {
                if (entry.getValue() == null) {
                    apiParams.put(entry.getKey(), "null");
                } else {
                    apiParams.put(entry.getKey(), entry.getValue());
                }
            }
        }
        // Values are trimmed in place through setValue before addSignParams runs, so the map that
        // is sent holds the same values that were hashed.
        for (Map.Entry<String, String> entry : apiParams.entrySet()) {
            String entryValue = entry.getValue();
            entry.setValue(entryValue.trim());
        }
        //sign
        apiParams = addSignParams(apiParams);
        return apiParams;
    }

    /**
     * Fills the fields that wrapApiParams adds to every signed request: timestamp, cch_id, app_id,
     * md_id, language, time zone, device id and SDK version, read from RastarSdkCore and SDKUtils.
     */
    public static void addCommonParam(HashMap<String, String> apiParams) {
        apiParams.put("tm", String.valueOf(SDKUtils.getTimeStamp()));
        apiParams.put("cch_id", RastarSdkCore.getInstance().getCCHID());
        apiParams.put("app_id", RastarSdkCore.getInstance().getAppID());
        apiParams.put("md_id", RastarSdkCore.getInstance().getMDID());
        apiParams.put("sys_language", SDKUtils.getLanguageCode());
        apiParams.put("time_zone", SDKUtils.getTimeZoneID());
        apiParams.put("device_id", SDKUtils.getDev(RastarSdkCore.getInstance().getActivity()));
        apiParams.put("sdk_ver", RastarSdkCore.getInstance().getSDKVersion());
    }

    /**
     * Sorts the keys ascending, joins each non-empty pair as key=value&, appends the app key and
     * stores the lowercase MD5 hex of the result under sign. For example, {tm=5, app_id=7, x=""}
     * hashes "app_id=7&tm=5&" followed by the app key, and x is left out because it is empty. A
     * sign key already in the map would be hashed and then overwritten.
     */
    public static HashMap<String, String> addSignParams(HashMap<String, String> apiParams) {
        if (apiParams != null) {
            String[] paramArray = new String[apiParams.keySet().size()];
            int i = 0;
            // Copies the key set into an array so it can be sorted; i advances in step with the
            // iterator.
            for (Iterator<String> it = apiParams.keySet().iterator(); it.hasNext(); i++) {
                paramArray[i] = it.next();
            }
            Arrays.sort(paramArray);
            StringBuilder strBuilder = new StringBuilder();
            for (int j = 0; j < apiParams.keySet().size(); j++) {
                String key = paramArray[j];
                String value = apiParams.get(key);
                // Empty values are skipped here but stay in the map, so they are still sent
                // without being covered by the sign.
                if (!TextUtils.isEmpty(value)) {
                    strBuilder.append(key + "=" + value.trim()).append("&");
                }
            }
            LogUtils.d("api_sign : before sign --> " + strBuilder.toString());
            strBuilder.append(RastarSdkCore.getInstance().getAppKey());
            String sign = EncryptUtils.encryptMD5ToString(strBuilder.toString()).toLowerCase();
            LogUtils.d("api_sign : sign data --> " + sign);
            apiParams.put("sign", sign);
        }

        return apiParams;
    }

    /**
     * api_type is put first, so a caller header with the same name replaces it.
     */
    public static HashMap<String, String> wrapApiHeaders(HashMap<String, String> origHeaders) {
        HashMap<String, String> apiHeaders = new HashMap<>();
        apiHeaders.put("api_type", "rastar_na_android");
        if (origHeaders != null) {
            for (Map.Entry<String, String> header : origHeaders.entrySet()) {
                apiHeaders.put(header.getKey(), header.getValue());
            }
        }

        return apiHeaders;
    }

    /**
     * OkTextParser delivers the body as a String, and both paths only forward it to the callback's
     * filter methods, which do the parsing.
     */
    public static OkCallback wrapJsonOkCallback(ApiCallback callback) {
        return new OkCallback<String>(new OkTextParser()) {

            @Override
            public void onSuccess(int code, String result) {
                callback.onSuccessFilter(code, result);
            }

            @Override
            public void onFailure(Throwable e) {
                callback.onFailureFilter(e);
            }
        };
    }

    public static UploadListener wrapUploadCallback(UploadCallback callback) {
        return new UploadListener() {
            @Override
            public void onSuccess(Response response) {
                callback.onSuccessFilter(response);
            }

            @Override
            public void onFailure(Exception e) {
                callback.onFailureFilter(e);
            }

            @Override
            public void onUIProgress(Progress progress) {
                // The okhttp-plus Progress is rebuilt as the SDK entity of the same name, hence
                // the fully qualified name; current bytes, total bytes and the finish flag are
                // copied.
                callback.onUIProgressFilter(new com.solrotra.sdk.oversea.na.framework.model.http.entity.Progress(progress.getCurrentBytes(), progress.getTotalBytes(), progress.isFinish()));
            }
        };
    }

    /**
     * url and fileName go to the DownloadListener constructor; the finished file, errors and
     * progress are forwarded as in wrapUploadCallback.
     */
    public static DownloadListener wrapDownloadCallback(String url, String fileName, DownloadCallback callback) {
        return new DownloadListener(url, fileName) {
            @Override
            public void onSuccess(File file) {
                callback.onSuccessFilter(file);
            }

            @Override
            public void onFailure(Exception e) {
                callback.onFailureFilter(e);
            }

            @Override
            public void onUIProgress(Progress progress) {
                callback.onUIProgressFilter(new com.solrotra.sdk.oversea.na.framework.model.http.entity.Progress(progress.getCurrentBytes(), progress.getTotalBytes(), progress.isFinish()));
            }
        };
    }

    /**
     * Logs two forms: a multi-line one listing url, headers, params and extras, and a compact
     * url?k=v& form with only url and params. The compact form ends with & when params exist, or
     * with ? when only a url is given.
     */
    public static void printDebugMsg(String url, HashMap<String, String> extraHeaders,
                                     HashMap<String, String> extraParams, String... extras) {
        StringBuilder debugMsg = new StringBuilder();
        StringBuilder compactMsg = new StringBuilder();
        if (!TextUtils.isEmpty(url)) {
            debugMsg.append("url -> " + url + "\n");
            compactMsg.append(url + "?");
        }
        if (extraHeaders != null && extraHeaders.size() > 0) {
            debugMsg.append("header ==>> " + "\n");
            for (Map.Entry<String, String> header : extraHeaders.entrySet()) {
                debugMsg.append(header.getKey() + "=" + header.getValue() + "\n");
            }
        }
        if (extraParams != null && extraParams.size() > 0) {
            debugMsg.append("param ==>> " + "\n");
            for (Map.Entry<String, String> param : extraParams.entrySet()) {
                debugMsg.append(param.getKey() + "=" + param.getValue() + "\n");
                compactMsg.append(param.getKey() + "=" + param.getValue() + "&");
            }
        }
        if (extras != null && extras.length > 0) {
            // Every extra except the last ends with a newline, so the multi-line log has no
            // trailing newline.
            for (int i = 0; i < extras.length - 1; i++) {
                debugMsg.append(extras[i] + "\n");
            }
            debugMsg.append(extras[extras.length - 1]);
        }
        LogUtils.d("api_request : " + debugMsg.toString());
        LogUtils.d("api_request : " + compactMsg.toString());

    }

    /**
     * Same adapter as wrapJsonOkCallback, except that it forwards to a TranslateResultCallback,
     * which parses the body with Gson.
     */
    public static OkCallback translateJsonOkCallback(TranslateResultCallback callback) {
        return new OkCallback<String>(new OkTextParser()) {

            @Override
            public void onSuccess(int code, String result) {
                callback.onSuccessFilter(code, result);
            }

            @Override
            public void onFailure(Throwable e) {
                callback.onFailureFilter(e);
            }
        };
    }

    /**
     * Same adapter, forwarding to a DetectCallback, which reports the first detection it finds.
     */
    public static OkCallback detectJsonOkCallback(DetectCallback callback) {
        return new OkCallback<String>(new OkTextParser()) {

            @Override
            public void onSuccess(int code, String result) {
                callback.onSuccessFilter(code, result);
            }

            @Override
            public void onFailure(Throwable e) {
                callback.onFailureFilter(e);
            }
        };
    }


    /**
     * Same adapter, forwarding to a SupportLanguageCallback, which passes on only the data field.
     */
    public static OkCallback supportLanguagesJsonOkCallback(SupportLanguageCallback callback) {
        return new OkCallback<String>(new OkTextParser()) {

            @Override
            public void onSuccess(int code, String result) {
                callback.onSuccessFilter(code, result);
            }

            @Override
            public void onFailure(Throwable e) {
                callback.onFailureFilter(e);
            }
        };
    }

}
