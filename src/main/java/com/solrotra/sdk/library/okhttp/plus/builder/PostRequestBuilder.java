package com.solrotra.sdk.library.okhttp.plus.builder;

import com.solrotra.sdk.library.okhttp.plus.callback.OkCallback;

import java.util.Map;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;

/**
 * POST request; the params are sent as a form body (application/x-www-form-urlencoded).
 */
public class PostRequestBuilder extends RequestBuilder<PostRequestBuilder> {

    /**
     * Sends through the shared client ({@link com.solrotra.sdk.library.okhttp.plus.OkHttpProxy#getInstance()}).
     */
    public PostRequestBuilder() {
        super();
    }

    public PostRequestBuilder(OkHttpClient client) {
        super(client);
    }

    /**
     * Sends the request; the result reaches callback on the main thread. An invalid url throws
     * IllegalArgumentException here.
     */
    public void enqueue(OkCallback<?> callback) {
        FormBody.Builder body = new FormBody.Builder();
        if (mParams != null) {
            for (Map.Entry<String, String> param : mParams.entrySet()) {
                if (param.getKey() != null && param.getValue() != null) {
                    body.add(param.getKey(), param.getValue());
                }
            }
        }
        Request request = newRequestBuilder().url(mUrl).post(body.build()).build();
        client().newCall(request).enqueue(callback);
    }
}
