package com.solrotra.sdk.library.okhttp.plus.builder;

import com.solrotra.sdk.library.okhttp.plus.callback.OkCallback;

import java.util.Map;

import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;

/**
 * GET request; the params are added to the url's query string.
 */
public class GetRequestBuilder extends RequestBuilder<GetRequestBuilder> {

    /**
     * Sends through the shared client ({@link com.solrotra.sdk.library.okhttp.plus.OkHttpProxy#getInstance()}).
     */
    public GetRequestBuilder() {
        super();
    }

    public GetRequestBuilder(OkHttpClient client) {
        super(client);
    }

    /**
     * Sends the request; the result reaches callback on the main thread. An invalid url throws
     * IllegalArgumentException here.
     */
    public void enqueue(OkCallback<?> callback) {
        HttpUrl.Builder urlBuilder = HttpUrl.get(mUrl).newBuilder();
        if (mParams != null) {
            for (Map.Entry<String, String> param : mParams.entrySet()) {
                if (param.getKey() != null && param.getValue() != null) {
                    urlBuilder.addQueryParameter(param.getKey(), param.getValue());
                }
            }
        }
        Request request = newRequestBuilder().url(urlBuilder.build()).get().build();
        client().newCall(request).enqueue(callback);
    }
}
