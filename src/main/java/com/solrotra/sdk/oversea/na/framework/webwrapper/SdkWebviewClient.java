package com.solrotra.sdk.oversea.na.framework.webwrapper;

import android.content.Context;
import android.graphics.Bitmap;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Reports page start, finish, errors and url loading to an optional SdkWebCallback; every url
 * loads in the same web view.
 */
public class SdkWebviewClient extends WebViewClient {

    private SdkWebCallback mCallback;

    public SdkWebviewClient(Context context) {
        this(context, null);
    }

    public SdkWebviewClient(Context context, SdkWebCallback callback) {
        this.mCallback = callback;
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        super.onPageStarted(view, url, favicon);
        if (mCallback != null) {
            mCallback.loadStart(url);
        }
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        if (mCallback != null) {
            mCallback.loadFinish(url);
        }
    }

    /**
     * Main-frame load errors; the web view also routes them here on newer API levels.
     */
    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        super.onReceivedError(view, errorCode, description, failingUrl);
        if (mCallback != null) {
            mCallback.loadError(failingUrl, description);
        }
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        if (mCallback != null) {
            mCallback.shouldOverrideUrlLoading(url);
        }
        return false;
    }
}
