package com.solrotra.sdk.oversea.na.framework.webwrapper;

import android.app.Activity;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.solrotra.sdk.library.utils.LogUtils;

/**
 * Methods that SDK web pages call from script. Screens subclass it to act on the pay results;
 * these run on the web view's script thread, not the main thread.
 */
public class SdkWebJsInterface {

    private Activity mActivity;
    private WebView mWebView;

    public SdkWebJsInterface(Activity activity, WebView webView) {
        this.mActivity = activity;
        this.mWebView = webView;
    }

    /**
     * The page asks to close: finishes the hosting activity on the main thread.
     */
    @JavascriptInterface
    public void enClose() {
        LogUtils.d("SdkWebJsInterface: enClose");
        if (mActivity != null) {
            mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    mActivity.finish();
                }
            });
        }
    }

    @JavascriptInterface
    public void payClose() {
        LogUtils.d("SdkWebJsInterface: payClose");
    }

    @JavascriptInterface
    public void paySuccess() {
        LogUtils.d("SdkWebJsInterface: paySuccess");
    }

    @JavascriptInterface
    public void payFail() {
        LogUtils.d("SdkWebJsInterface: payFail");
    }

    /**
     * @param result the pay result code the page reports (5001 success, 5002 fail, 5003 cancel)
     */
    @JavascriptInterface
    public void payDismiss(int result) {
        LogUtils.d("SdkWebJsInterface: payDismiss " + result);
    }
}
