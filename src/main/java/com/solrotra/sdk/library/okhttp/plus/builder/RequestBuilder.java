package com.solrotra.sdk.library.okhttp.plus.builder;

import com.solrotra.sdk.library.okhttp.plus.OkHttpProxy;

import java.util.Map;

import okhttp3.OkHttpClient;
import okhttp3.Request;

/**
 * What the request builders share: url, tag, headers and params. Null maps, and entries with a
 * null key or value, are skipped.
 *
 * @param <B> the concrete builder, returned by the setters for chaining
 */
public abstract class RequestBuilder<B extends RequestBuilder<B>> {

    /** The client to send with; null means the shared one at send time. */
    private final OkHttpClient mClient;

    protected String mUrl;

    protected Object mTag;

    protected Map<String, String> mHeaders;

    protected Map<String, String> mParams;

    protected RequestBuilder() {
        this(null);
    }

    protected RequestBuilder(OkHttpClient client) {
        mClient = client;
    }

    public B url(String url) {
        mUrl = url;
        return self();
    }

    /**
     * The request's tag, for {@link OkHttpProxy#cancel(Object)}.
     */
    public B tag(Object tag) {
        mTag = tag;
        return self();
    }

    public B setHeaders(Map<String, String> headers) {
        mHeaders = headers;
        return self();
    }

    public B setParams(Map<String, String> params) {
        mParams = params;
        return self();
    }

    @SuppressWarnings("unchecked")
    private B self() {
        return (B) this;
    }

    /**
     * @return the client given to the constructor, else the shared one
     */
    protected OkHttpClient client() {
        return mClient != null ? mClient : OkHttpProxy.getInstance();
    }

    /**
     * @return a request builder with the headers and the tag set (the url is left to the caller)
     */
    protected Request.Builder newRequestBuilder() {
        Request.Builder builder = new Request.Builder();
        if (mHeaders != null) {
            for (Map.Entry<String, String> header : mHeaders.entrySet()) {
                if (header.getKey() != null && header.getValue() != null) {
                    builder.addHeader(header.getKey(), header.getValue());
                }
            }
        }
        if (mTag != null) {
            builder.tag(mTag);
        }
        return builder;
    }
}
