/*
 * Shows the page from the "url" intent extra inside a centered, fixed-proportion window, and
 * brings back the floating ball when it closes. onCreate builds the WebView and schedules
 * MSG_LOAD_URL; handleMessage then loads the URL, shows network error toasts and closes the
 * activity. LocalWebViewClient drives each page load: a page start arms a timeout runnable and
 * shows a loading dialog, whose text follows progress from the chrome callback. A page finish
 * cancels the timeout, hides the dialog and reveals the WebView. A timeout is retried until a
 * count stored per URL reaches the limit, after which an error toast is shown and the activity
 * closes. Page JavaScript can close or reload the page through the "webUtils" bridge.
 */
package com.solrotra.sdk.oversea.na.framework.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.DownloadListener;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.solrotra.sdk.library.utils.LogUtils;
import com.solrotra.sdk.library.utils.NetworkUtils;
import com.solrotra.sdk.library.utils.ResourceUtils;
import com.solrotra.sdk.library.utils.ToastUtils;
import com.solrotra.sdk.oversea.na.core.RastarSdkCore;
import com.solrotra.sdk.oversea.na.framework.utils.DeviceUtils;
import com.solrotra.sdk.oversea.na.framework.utils.OsReqWebUtils;
import com.solrotra.sdk.oversea.na.framework.view.loading.LoadingDialog;
import com.solrotra.sdk.oversea.na.framework.webwrapper.SdkWebCallback;
import com.solrotra.sdk.oversea.na.framework.webwrapper.SdkWebChromeClient;
import com.solrotra.sdk.oversea.na.framework.webwrapper.SdkWebJsInterface;
import com.solrotra.sdk.oversea.na.framework.webwrapper.SdkWebview;
import com.solrotra.sdk.oversea.na.framework.webwrapper.SdkWebviewClient;
import com.solrotra.sdk.oversea.na.framework.webwrapper.WebViewHandler;
import com.solrotra.sdk.oversea.na.framework.webwrapper.WebviewUtils;
import com.solrotra.sdk.oversea.na.module.floatwindow.FloatWindowManager;

import java.util.Locale;

public class ServiceCenterActivity extends Activity implements Handler.Callback {

    private static final String TAG = "ServiceCenterActivity: ";
    /**
     * Compared with the load count that WebviewUtils stores per URL. Once the stored count reaches
     * 3, a timeout leads to the error tip instead of another reload.
     */
    private static final int RETRY_LOAD_COUNTS = 3; // 加载失败时自动重新加载的次数
    private static final int MSG_CLOSE = 0x1; // 关闭消息
    private static final int MSG_SHOW_ERROR_TIPS = 0x2; // 显示错误提示
    private static final int MSG_LOAD_URL = 0x3; // 加载 url

    
    private LoadingDialog mLoadingDialog;
    private SdkWebview mWebView;
    /**
     * Set from the intent, then overwritten in onPageStarted by every page that starts.
     * MSG_LOAD_URL therefore reloads the most recently started page, which is not necessarily the
     * original one.
     */
    private String currentUrl;
    /**
     * Milliseconds allowed between page start and page finish before the timeout runnable reports
     * ERROR_TIMEOUT; isLoadOneTime also uses this limit.
     */
    private long LOAD_TIMEOUT = 5000;
    /**
     * The single pending timeout check. removeTimeoutCheckingRunnable cancels it before a new one
     * is posted, so at most one is queued at a time.
     */
    private Runnable runnable;

    // Web 回调接口
    private SdkWebCallback mWebCallback = new SdkWebCallback() {

        @Override
        public void loadFinish(final String url) {
        }

        @Override
        public void loadError(String url, String message) {
        }

        @Override
        public void shouldOverrideUrlLoading(String url) {
        }

        @Override
        public void loadStart(String url) {
        }

        @Override
        public void loading(int progress) {
            // The result is the tip text followed by the progress; for progress 45 it ends in
            // "45%". updateLoadingDialog drops it when the dialog is not showing.
            String loadTip = ResourceUtils.getStringByName("rastar_sdk_loading", ServiceCenterActivity.this);
            updateLoadingDialog(String.format(Locale.getDefault(), "%s%d%%", loadTip, progress));
        }
    };
    private SdkWebChromeClient sdkWebChromeClient;

    /**
     * Bound to the looper of the thread that builds the activity, with this activity as its
     * callback, so every MSG_ code is handled in handleMessage.
     */
    private Handler mHandler = new Handler(Looper.myLooper(), this);
    private boolean isTransparent = false;

    @SuppressLint("AddJavascriptInterface")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        /*
        * 禁用掉应用的点击外部关闭
        * */
        setFinishOnTouchOutside(false);

        // 与游戏 Activity 保持一致的全屏设置
        Window window = getWindow();
        if (window != null) {
            // The fullscreen flag copies the game activity held by the core singleton, so opening
            // this window does not change whether the status bar shows.
            boolean isFullScreen = DeviceUtils.isFullScreen(RastarSdkCore.getInstance().getActivity());
            if (isFullScreen) {
                window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            } else {
                window.clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            }
        }

        currentUrl= getIntent().getStringExtra("url");
        printLog("load url ：" + currentUrl);

        // A missing or empty URL closes the activity through the handler. Returning here skips
        // setContentView and leaves mWebView null, which the null check in onDestroy allows for.
        if (TextUtils.isEmpty(currentUrl)) {
            mHandler.sendEmptyMessage(MSG_CLOSE);
            return;
        }

        setContentView(ResourceUtils.getResourcesIdByName("rastar_sdk_dialog_service_center", "layout", this));
        setViewSize();

        ImageView closeIV = (ImageView) findViewById(ResourceUtils.getResourcesIdByName("rastar_sdk_service_center_close", "id", this));
        RelativeLayout wvContainer = (RelativeLayout) findViewById(ResourceUtils.getResourcesIdByName("rastar_sdk_service_center_rl", "id", this));

        mWebView = new SdkWebview(this);
        mWebView.setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        wvContainer.addView(mWebView);

        closeIV.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        mWebView.setEnableHardwareAccelerated(false);

        // 默认键盘不弹出
        getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN
                        | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

        sdkWebChromeClient = new SdkWebChromeClient(this, mWebCallback);
        mWebView.setDownloadListener(new WebViewDownloadListener());
        mWebView.setWebViewClient(new LocalWebViewClient(this));
        mWebView.setWebChromeClient(sdkWebChromeClient);

        String defaultUa = mWebView.getSettings().getUserAgentString();
        // replace swaps every occurrence of "Android", adding a marker token that the loaded pages
        // can see in the user agent.
        String customUa = defaultUa.replace("Android", "Android RastarWebView");
        mWebView.getSettings().setUserAgentString(customUa);

        /*
         * js调用原生方法时的设置
         * */
        mWebView.addJavascriptInterface(new WebViewJsInterface(this), "webUtils");

        // The 100 ms delay lets onCreate return before handleMessage starts the first load.
        mHandler.sendEmptyMessageDelayed(MSG_LOAD_URL, 100L);

        // The WebView stays hidden behind the loading dialog until onPageFinished makes it
        // visible.
        mWebView.setVisibility(View.INVISIBLE);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // The size is recomputed because the width and height ratios swap with orientation.
        setViewSize();
    }

    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
            case MSG_CLOSE:
                finish();
                return true;
            case MSG_SHOW_ERROR_TIPS:
                ToastUtils.showShort(ResourceUtils.getStringByName("rastar_sdk_network_exception", ServiceCenterActivity.this));
                // Closing 1 s after the toast keeps the tip visible before the window goes away.
                mHandler.sendEmptyMessageDelayed(MSG_CLOSE, 1000L);
                return true;
            case MSG_LOAD_URL:
                if (TextUtils.isEmpty(currentUrl)) {
                    ToastUtils.showShort(ResourceUtils.getStringByName("rastar_sdk_network_exception", ServiceCenterActivity.this));
                    mHandler.sendEmptyMessageDelayed(MSG_CLOSE, 1000L);
                    return true;
                }

                // The page loads only when the device is connected; otherwise the same
                // toast-and-close path runs as for an empty URL.
                if (NetworkUtils.isConnected()) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            mWebView.loadUrl(currentUrl);
                            if (isTransparent) {
                                mWebView.setBackgroundColor(Color.TRANSPARENT);
                            }
                        }
                    });
                } else {
                    ToastUtils.showShort(ResourceUtils.getStringByName("rastar_sdk_network_exception", ServiceCenterActivity.this));
                    mHandler.sendEmptyMessageDelayed(MSG_CLOSE, 1000L);
                }
                return true;
        }
        return false;
    }

    /**
     * The dialog is created once and then reused. Nothing is shown while the activity is
     * finishing, so a closing window gets no new dialog.
     */
    private void showWaitDialog() {

        if (isFinishing()) {
            return;
        }

        if (mLoadingDialog == null) {
            mLoadingDialog = new LoadingDialog(this);
            mLoadingDialog.setCanceledOnTouchOutside(false);
        }

        if (mLoadingDialog != null && !mLoadingDialog.isShowing()) {
            mLoadingDialog.show();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back closes the whole window rather than stepping back through WebView history.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void finish() {
        // The close icon, the back key and MSG_CLOSE all end here, so the floating ball returns
        // whichever one closes the window.
        super.finish();
        FloatWindowManager.getInstance().showFlowBall();
    }

    private void hideWaitDialog() {
        if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
            mLoadingDialog.dismiss();
        }
    }

    private void setViewSize() {
        final DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        int screenWidth = metrics.widthPixels;
        int screenHeight = metrics.heightPixels;

        // 根据横竖屏设置 content 大小，横屏：宽 0.65、高 0.9，竖屏：宽 0.9、高 0.65
        FrameLayout.LayoutParams params;
        // For example, a 1920x1080 landscape screen gives 1248x972; a 1080x1920 portrait screen
        // gives 972x1248.
        if(ResourceUtils.isScreenLandscape(this)) {
            params = new FrameLayout.LayoutParams(
                    (int) (screenWidth * 0.65),
                    (int) (screenHeight * 0.9));
        } else {
            params = new FrameLayout.LayoutParams(
                    (int) (screenWidth * 0.9),
                    (int) (screenHeight * 0.65));
        }
        params.gravity = Gravity.CENTER;
        LinearLayout rootLinear = (LinearLayout) findViewById(ResourceUtils.getResourcesIdByName("rastar_sdk_service_center_content", "id", this));
        rootLinear.setLayoutParams(params);
    }

    private void updateLoadingDialog(String msg) {
        if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
            mLoadingDialog.setLoadingMessage(msg);
        }
    }

    private void removeTimeoutCheckingRunnable() {
        if (runnable != null) {
            // Removal uses the same WebViewHandler that onPageStarted posts the runnable to; a
            // runnable posted elsewhere would not be cancelled.
            WebViewHandler.removeCallbacks(runnable);
            runnable = null;
        }
    }

    @Override
    protected void onDestroy() {
        printLog("WebView 被销毁，先关闭加载进度框");
        hideWaitDialog();
        // The timeout and the queued messages are cancelled before the WebView is destroyed, so
        // neither can reach a destroyed view.
        removeTimeoutCheckingRunnable();
        mHandler.removeCallbacksAndMessages(null);
        if (mWebView != null) {
            mWebView.destroy();
        }
        WebviewUtils.clearWebviewPrefs(this);
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (!(sdkWebChromeClient != null && sdkWebChromeClient.onActivityResult(requestCode, resultCode, data))) {

        }
    }

    /**
     * 系统方法重写函数
     */
    private class LocalWebViewClient extends SdkWebviewClient {

        /**
         * 构造函数
         *
         * @param context 上下文环境
         */
        public LocalWebViewClient(Context context) {
            super(context);
        }

        @Override
        public void onPageStarted(final WebView view, final String url, Bitmap favicon) {
            printLog("myWeb onPageStarted");
            super.onPageStarted(view, url, favicon);
            currentUrl = url;
            removeTimeoutCheckingRunnable();
            runnable = new Runnable() {
                public void run() {
                    printLog("myWeb timeout..");
                    // The timeout calls onReceivedError directly with ERROR_TIMEOUT, so a slow
                    // page takes the same retry path as a timeout reported by the WebView.
                    onReceivedError(view, WebViewClient.ERROR_TIMEOUT, ResourceUtils.getStringByName("rastar_sdk_load_error_tips", ServiceCenterActivity.this), url);
                }
            };
            WebViewHandler.postDelayed(runnable, LOAD_TIMEOUT);
            // The start time recorded here is read back by isLoadOneTime when the page finishes.
            WebviewUtils.setUrlLoadTime(ServiceCenterActivity.this, url, System.currentTimeMillis());
            showWaitDialog();
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            printLog("myWeb onPageFinished");
            super.onPageFinished(view, url);
            removeTimeoutCheckingRunnable();
            // When the page finished within LOAD_TIMEOUT of its recorded start, the stored count
            // is set to 1, which leaves two more timeout retries for that URL before the error
            // tip.
            if (WebviewUtils.isLoadOneTime(ServiceCenterActivity.this, url, LOAD_TIMEOUT)) { // 当前加载失败的Url，第一次加载成功
                printLog("当前页面:超时前加载完成");
                WebviewUtils.setUrlLoadCount(ServiceCenterActivity.this, url, 1);
            } else {
                printLog("当前页面:超时后加载完成");
            }

            hideWaitDialog();
            mWebView.setVisibility(View.VISIBLE);
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
          printLog("myWeb onReceivedError");
          removeTimeoutCheckingRunnable();
            // Only timeouts are retried. Any other error shows the tip after 200 ms, and
            // MSG_SHOW_ERROR_TIPS then closes the window 1 s later.
            if (WebViewClient.ERROR_TIMEOUT == errorCode) { // 超时处理
                int count = WebviewUtils.getUrlLoadCount(ServiceCenterActivity.this, failingUrl);
                if (count < RETRY_LOAD_COUNTS) {
                    printLog("超时处理，准备加载第" +  (count + 1) + "次");
                    // The count is raised before the reload is scheduled. For example, a stored 2
                    // becomes 3, so the next timeout on that URL shows the error instead.
                    WebviewUtils.setUrlLoadCount(ServiceCenterActivity.this, failingUrl, ++count);
                    mHandler.sendEmptyMessageDelayed(MSG_LOAD_URL, 500L);
                } else {
                    mHandler.sendEmptyMessageDelayed(MSG_SHOW_ERROR_TIPS, 200L);
                }
            } else {
                mHandler.sendEmptyMessageDelayed(MSG_SHOW_ERROR_TIPS, 200L);
            }
        }
        

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            return super.shouldOverrideUrlLoading(view, url);
        }
    }

    /**
     * Webview download action
     */
    private class WebViewDownloadListener implements DownloadListener {
        @Override
        public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
            // Downloads are handed to an external browser instead of being handled inside the
            // WebView.
            OsReqWebUtils websUtils = new OsReqWebUtils();
            websUtils.openBrowserByUri(ServiceCenterActivity.this, url);
        }
    }

    private void printLog(String logText) {
        LogUtils.e(TAG + logText);
    }

    private class WebViewJsInterface extends SdkWebJsInterface {

        /**
         * 构造函数
         *
         * @param context 上下文参数
         */
        public WebViewJsInterface(Context context) {
            // The context is cast to Activity; this bridge is only built with this activity.
            super((Activity) context, mWebView);
        }

        /**
         * wap退出，关闭客服界面
         *
         */
        @JavascriptInterface
        public void enClose() {
            // JavaScript bridge calls run off the main thread, so the close is posted to mHandler
            // rather than calling finish here.
            super.enClose();
            printLog("wap 调用enClose");
            mHandler.sendEmptyMessage(MSG_CLOSE);
        }

        @JavascriptInterface
        public void enRefresh() {
            printLog("wap 调用enRefresh");
            // Reloads currentUrl after 200 ms through the same MSG_LOAD_URL path, so the
            // connectivity check applies again.
            mHandler.sendEmptyMessageDelayed(MSG_LOAD_URL, 200);
        }
    }
}
