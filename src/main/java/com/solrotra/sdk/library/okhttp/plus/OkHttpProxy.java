package com.solrotra.sdk.library.okhttp.plus;

import com.solrotra.sdk.library.okhttp.plus.builder.GetRequestBuilder;
import com.solrotra.sdk.library.okhttp.plus.builder.PostRequestBuilder;
import com.solrotra.sdk.library.okhttp.plus.builder.UploadRequestBuilder;
import com.solrotra.sdk.library.okhttp.plus.listener.DownloadListener;

import okhttp3.Call;
import okhttp3.Dispatcher;
import okhttp3.OkHttpClient;
import okhttp3.Request;

/**
 * Entry point of the HTTP helpers: holds the shared OkHttpClient and hands out request builders.
 * Builders made here send through the shared client as it is when the request is sent.
 */
public class OkHttpProxy {

    private static OkHttpClient sHttpClient;

    private OkHttpProxy() {
    }

    /**
     * @return the shared client; a default one is built on first use
     */
    public static synchronized OkHttpClient getInstance() {
        if (sHttpClient == null) {
            sHttpClient = new OkHttpClient.Builder().build();
        }
        return sHttpClient;
    }

    /**
     * Replaces the shared client.
     */
    public static synchronized void setInstance(OkHttpClient client) {
        sHttpClient = client;
    }

    /**
     * Cancels the queued and running calls whose request tag equals tag. Clients built from the
     * shared one with newBuilder() share its dispatcher, so their calls are covered too.
     */
    public static void cancel(Object tag) {
        Dispatcher dispatcher = getInstance().dispatcher();
        for (Call call : dispatcher.queuedCalls()) {
            if (tag.equals(call.request().tag())) {
                call.cancel();
            }
        }
        for (Call call : dispatcher.runningCalls()) {
            if (tag.equals(call.request().tag())) {
                call.cancel();
            }
        }
    }

    /**
     * @return a GET builder: params go into the query string
     */
    public static GetRequestBuilder get() {
        return new GetRequestBuilder();
    }

    /**
     * @return a POST builder: params go into a form body
     */
    public static PostRequestBuilder post() {
        return new PostRequestBuilder();
    }

    /**
     * @return a multipart POST builder for a file upload
     */
    public static UploadRequestBuilder upload() {
        return new UploadRequestBuilder();
    }

    /**
     * Downloads url (GET) into the listener's directory and file name.
     */
    public static void download(String url, DownloadListener listener) {
        Request request = new Request.Builder().url(url).get().build();
        getInstance().newCall(request).enqueue(listener);
    }
}
