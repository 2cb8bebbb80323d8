/*
 * Provides one lazily created ApiService that sends HTTP GET, POST, upload and download requests
 * through OkHttpProxy. Most request methods follow the same steps: build headers with
 * ApiWrapper.wrapApiHeaders, build params with wrapApiParams or addSignParams, log with
 * printDebugMsg, then enqueue asynchronously with a callback adapter from ApiWrapper. Creating the
 * singleton replaces OkHttpProxy's shared client with one using 15-second timeouts. The request
 * methods are instance methods, so getInstance has already run before any of them is called. The
 * WithTimeout variants build their own client from the shared one instead of changing it.
 */
package com.solrotra.sdk.oversea.na.framework.model.http;

import android.util.Pair;

import com.solrotra.sdk.library.okhttp.plus.OkHttpProxy;
import com.solrotra.sdk.library.okhttp.plus.builder.GetRequestBuilder;
import com.solrotra.sdk.library.okhttp.plus.builder.PostRequestBuilder;
import com.solrotra.sdk.oversea.na.framework.model.http.callback.ApiCallback;
import com.solrotra.sdk.oversea.na.framework.model.http.callback.DetectCallback;
import com.solrotra.sdk.oversea.na.framework.model.http.callback.DownloadCallback;
import com.solrotra.sdk.oversea.na.framework.model.http.callback.SupportLanguageCallback;
import com.solrotra.sdk.oversea.na.framework.model.http.callback.TranslateResultCallback;
import com.solrotra.sdk.oversea.na.framework.model.http.callback.UploadCallback;
import com.solrotra.sdk.oversea.na.framework.model.http.utils.ApiWrapper;

import java.io.File;
import java.util.HashMap;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

/**
 * 接口请求服务
 */
public class ApiService {

    /**
     * 私有构造，设置默认超时
     */
    private ApiService() {
        // Runs once, when the singleton is first built. It derives a client from OkHttpProxy's
        // current instance through newBuilder, so that client's other settings carry over, then
        // applies the three 15-second timeouts below.
        OkHttpClient client = OkHttpProxy.getInstance()
                .newBuilder()
                .connectTimeout(API_CONNECT_TIMEOUT, TimeUnit.SECONDS)
                .readTimeout(API_READ_TIMEOUT, TimeUnit.SECONDS)
                .writeTimeout(API_WRITE_TIMEOUT, TimeUnit.SECONDS)
                .build();
        // Installs the rebuilt client as OkHttpProxy's shared instance. The WithTimeout methods
        // later derive from it, so their clients inherit everything except the timeouts they
        // override.
        OkHttpProxy.setInstance(client);
    }

    /**
     * 单例服务
     */
    private static ApiService mApiService;

    public static final String REQ_TAG = "api_request : ";

    public static final String REP_TAG = "api_response : ";

    public static final String SIGN_TAG = "api_sign : ";

    /**
     * Connect, read and write limits for the shared client, in seconds because the constructor
     * passes TimeUnit.SECONDS. The WithTimeout methods replace all three with their own value.
     */
    private static final int API_CONNECT_TIMEOUT = 15; //SECONDS

    private static final int API_READ_TIMEOUT = 15; //SECONDS

    private static final int API_WRITE_TIMEOUT = 15; //SECONDS

    /**
     * 初始化Api
     */
    private static ApiService init() {
        // Locking on the class and re-checking null inside the lock means two threads that both
        // saw null in getInstance still construct only one ApiService, so the shared client is
        // rebuilt once.
        synchronized (ApiService.class) {
            if (mApiService == null) {
                mApiService = new ApiService();
            }
        }
        return mApiService;
    }

    /**
     * 获取该单例服务
     * @return 单例的服务引用
     */
    public static ApiService getInstance() {
        // Fast path: once the instance exists, the lock in init is skipped.
        if (mApiService == null){
            return init();
        }
        return mApiService;
    }

    /**
     * 取消请求
     *
     * @param tag 标签
     */
    public void cancleRequest(String tag) {
        // A null tag is ignored rather than passed to OkHttpProxy.cancel. Only the tag-taking
        // getRequest, postRequest and uploadRequest attach a tag to their request.
        if (tag != null) {
            OkHttpProxy.cancel(tag);
        }
    }

    public void getRequest(Object tag, String url, HashMap<String, String> headerMap, HashMap<String, String> paramsMap,
                           final ApiCallback apiCallback) {

        // Caller headers and params pass through ApiWrapper before sending. The tagless overloads
        // call the same header wrapper with null in place of a caller map.
        HashMap<String, String> headers = ApiWrapper.wrapApiHeaders(headerMap);
        HashMap<String, String> params = ApiWrapper.wrapApiParams(paramsMap);

        // tag.toString() is called here, so tag must not be null. The same tag object is then
        // attached to the request so that cancleRequest can target it.
        ApiWrapper.printDebugMsg(url, headers, params, tag.toString());

        // enqueue sends asynchronously, and the ApiWrapper adapter turns the response into
        // ApiCallback calls, so this method returns before any result arrives.
        OkHttpProxy.get().url(url).tag(tag).setHeaders(headers).setParams(params)
                .enqueue(ApiWrapper.wrapJsonOkCallback(apiCallback));

    }

    public void postRequest(Object tag, String url, HashMap<String, String> headerMap, HashMap<String, String> paramsMap,
                            final ApiCallback apiCallback) {
        HashMap<String, String> headers = ApiWrapper.wrapApiHeaders(headerMap);
        HashMap<String, String> params = ApiWrapper.wrapApiParams(paramsMap);

        // Same pipeline as the tagged getRequest but sent as POST, and tag must likewise be
        // non-null.
        ApiWrapper.printDebugMsg(url, headers, params, tag.toString());

        OkHttpProxy.post().url(url).tag(tag).setHeaders(headers).setParams(params)
                .enqueue(ApiWrapper.wrapJsonOkCallback(apiCallback));
    }

    /**
     * Untagged GET that sends only the wrapped default headers, since null is passed instead of a
     * caller header map.
     */
    public void getRequest(String url, HashMap<String, String> paramsMap, final ApiCallback apiCallback) {

        HashMap<String, String> headers = ApiWrapper.wrapApiHeaders(null);
        HashMap<String, String> params = ApiWrapper.wrapApiParams(paramsMap);

        ApiWrapper.printDebugMsg(url, headers, params);

        OkHttpProxy.get().url(url).setHeaders(headers).setParams(params)
                .enqueue(ApiWrapper.wrapJsonOkCallback(apiCallback));

    }

    public void getTestRequest(String url, HashMap<String, String> paramsMap, final ApiCallback apiCallback) {

        HashMap<String, String> headers = ApiWrapper.wrapApiHeaders(null);
        // Unlike getRequest, params go through addSignParams rather than wrapApiParams, and the
        // log below shows the resulting map.
        HashMap<String, String> params = ApiWrapper.addSignParams(paramsMap);

        ApiWrapper.printDebugMsg(url, headers, params);

        OkHttpProxy.get().url(url).setHeaders(headers).setParams(params)
                .enqueue(ApiWrapper.wrapJsonOkCallback(apiCallback));

    }


    public void getCommonRequest(String url, HashMap<String, String> paramsMap, final ApiCallback apiCallback) {

        HashMap<String, String> headers = ApiWrapper.wrapApiHeaders(null);

        // The log is written before signing, so it shows the caller's raw paramsMap, not the map
        // that is sent. The other signed variants log after signing.
        ApiWrapper.printDebugMsg(url, headers, paramsMap);

        HashMap<String, String> params = ApiWrapper.addSignParams(paramsMap);

        OkHttpProxy.get().url(url).setHeaders(headers).setParams(params)
                .enqueue(ApiWrapper.wrapJsonOkCallback(apiCallback));
    }

    public void getCommonRequestWithTimeout(int timeout, String url, HashMap<String, String> paramsMap, final ApiCallback apiCallback) {

        HashMap<String, String> headers = ApiWrapper.wrapApiHeaders(null);

        HashMap<String, String> params = ApiWrapper.addSignParams(paramsMap);

        ApiWrapper.printDebugMsg(url, headers, params);

        // Builds a one-off client derived from the shared one, with all three timeouts set to
        // timeout seconds, and leaves the shared OkHttpProxy instance unchanged. For example,
        // timeout 30 gives 30-second connect, read and write limits for this request only, instead
        // of the default 15.
        OkHttpClient.Builder builder = OkHttpProxy.getInstance().newBuilder()
                .connectTimeout(timeout,TimeUnit.SECONDS)
                .readTimeout(timeout,TimeUnit.SECONDS)
                .writeTimeout(timeout,TimeUnit.SECONDS);
        OkHttpClient httpClient = builder.build();

        // The request is built directly on the derived client instead of through
        // OkHttpProxy.get(), which is what makes the custom timeout apply.
        new GetRequestBuilder(httpClient).url(url).setHeaders(headers)
                .setParams(params)
                .enqueue(ApiWrapper.wrapJsonOkCallback(apiCallback));
    }

    public void postRequest(String url, HashMap<String, String> paramsMap, final ApiCallback apiCallback) {

        HashMap<String, String> headers = ApiWrapper.wrapApiHeaders(null);
        HashMap<String, String> params = ApiWrapper.wrapApiParams(paramsMap);

        ApiWrapper.printDebugMsg(url, headers, params);

        OkHttpProxy.post().url(url).setHeaders(headers).setParams(params)
                .enqueue(ApiWrapper.wrapJsonOkCallback(apiCallback));
    }

    public void postRequestNoCommonParams(String url, HashMap<String, String> paramsMap, final ApiCallback apiCallback) {

        HashMap<String, String> headers = ApiWrapper.wrapApiHeaders(null);

        HashMap<String, String> params = ApiWrapper.addSignParams(paramsMap);

        ApiWrapper.printDebugMsg(url, headers, params);

        // Only this method wraps the send in try/catch. An exception thrown while building or
        // enqueueing is reported to apiCallback.onFailure when the callback is non-null, instead
        // of propagating to the caller.
        try {
            OkHttpProxy.post().url(url).setHeaders(headers).setParams(params)
                    .enqueue(ApiWrapper.wrapJsonOkCallback(apiCallback));
        } catch (Exception e) {

            if (apiCallback != null) {
                apiCallback.onFailure(e);
            }
        }
    }

    /**
     * 自定义超时设置的post请求
     * postRequestNoCommonParams请求的
     */
    public void postRequestNoCommonParamsWithTimeout(int timeout, String url, HashMap<String, String> paramsMap, final ApiCallback apiCallback) {

        HashMap<String, String> headers = ApiWrapper.wrapApiHeaders(null);
        HashMap<String, String> params = ApiWrapper.addSignParams(paramsMap);
        ApiWrapper.printDebugMsg(url, headers, params);

        // Uses the same kind of per-request client as getCommonRequestWithTimeout. Params are
        // signed through addSignParams, as in postRequestNoCommonParams, but exceptions are not
        // caught here.
        OkHttpClient.Builder builder = OkHttpProxy.getInstance().newBuilder()
                .connectTimeout(timeout,TimeUnit.SECONDS)
                .readTimeout(timeout,TimeUnit.SECONDS)
                .writeTimeout(timeout,TimeUnit.SECONDS);
        OkHttpClient httpClient = builder.build();

        new PostRequestBuilder(httpClient).url(url).setHeaders(headers)
                .setParams(params)
                .enqueue(ApiWrapper.wrapJsonOkCallback(apiCallback));
    }

    /**
     * 自定义超时设置的post请求
     * postRequest请求的
     */
    public void postRequestWithTimeout(int timeout, String url, HashMap<String, String> paramsMap, final ApiCallback apiCallback) {

        // Builds headers and params exactly as postRequest does, with wrapApiParams, and differs
        // only in using a derived client with the given timeout.
        HashMap<String, String> headers = ApiWrapper.wrapApiHeaders(null);
        HashMap<String, String> params = ApiWrapper.wrapApiParams(paramsMap);
        ApiWrapper.printDebugMsg(url, headers, params);

        OkHttpClient.Builder builder = OkHttpProxy.getInstance().newBuilder()
                .connectTimeout(timeout,TimeUnit.SECONDS)
                .readTimeout(timeout,TimeUnit.SECONDS)
                .writeTimeout(timeout,TimeUnit.SECONDS);
        OkHttpClient httpClient = builder.build();

        new PostRequestBuilder(httpClient).url(url).setHeaders(headers)
                .setParams(params)
                .enqueue(ApiWrapper.wrapJsonOkCallback(apiCallback));
    }

    public void translatePostRequest(String url, HashMap<String, String> paramsMap, final TranslateResultCallback apiCallback) {
        HashMap<String, String> headers = ApiWrapper.wrapApiHeaders(null);

        HashMap<String, String> params = ApiWrapper.wrapApiParams(paramsMap);

        ApiWrapper.printDebugMsg(url, headers, params);

        // translateJsonOkCallback adapts the response for a TranslateResultCallback instead of the
        // generic ApiCallback. The detect and language requests below each use their own adapter
        // in the same way.
        OkHttpProxy.post().url(url).setHeaders(headers).setParams(params)
                .enqueue(ApiWrapper.translateJsonOkCallback(apiCallback));
    }

    public void detectPostRequest(String url, HashMap<String, String> paramsMap, final DetectCallback apiCallback) {
        HashMap<String, String> headers = ApiWrapper.wrapApiHeaders(null);

        HashMap<String, String> params = ApiWrapper.wrapApiParams(paramsMap);

        ApiWrapper.printDebugMsg(url, headers, params);

        OkHttpProxy.post().url(url).setHeaders(headers).setParams(params)
                .enqueue(ApiWrapper.detectJsonOkCallback(apiCallback));
    }

    public void translateGetRequest(String url, HashMap<String, String> paramsMap, final SupportLanguageCallback apiCallback) {

        HashMap<String, String> headers = ApiWrapper.wrapApiHeaders(null);

        HashMap<String, String> params = ApiWrapper.wrapApiParams(paramsMap);

        ApiWrapper.printDebugMsg(url, headers, params);

        OkHttpProxy.get().url(url).setHeaders(headers).setParams(params)
                .enqueue(ApiWrapper.supportLanguagesJsonOkCallback(apiCallback));
    }


    public void uploadRequest(Object tag, String url, HashMap<String, String> headerMap, HashMap<String, String> paramsMap,
                              Pair<String, File> filePicture,
                              final UploadCallback apiCallback) {
        HashMap<String, String> headers = ApiWrapper.wrapApiHeaders(headerMap);
        HashMap<String, String> params = ApiWrapper.wrapApiParams(paramsMap);

        // filePicture and its first element must be non-null, because first is logged here. The
        // Pair is then attached to the upload as it is.
        ApiWrapper.printDebugMsg(url, headers, params, filePicture.first.toString());

        // Uploads begin with start rather than enqueue, and the upload builder is given a write
        // timeout value of 20 rather than relying on the shared client's 15-second write limit.
        OkHttpProxy.upload().url(url).tag(tag).file(filePicture).setHeaders(headers).setParams(params)
                .setWriteTimeOut(20).start(ApiWrapper.wrapUploadCallback(apiCallback));
    }


    public void downloadRequest(String url, String savePath, String fileName, final DownloadCallback apiCallback) {

        // No headers or params are built for downloads. savePath and fileName are only logged,
        // then handed to the callback wrapper rather than to the request.
        ApiWrapper.printDebugMsg(url, null , null, savePath, fileName);

        //请求下载文件
        OkHttpProxy.download(url, ApiWrapper.wrapDownloadCallback(savePath,fileName, apiCallback));
    }
}
