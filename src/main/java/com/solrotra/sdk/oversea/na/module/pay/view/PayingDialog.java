/*
 * Shows a payment page in a WebView dialog and turns the page's outcome into a result callback.
 * init must be called before the view is created, because onCreateView loads currentPayUrl and its
 * cancel listener uses mPayCallback. The page calls the "payUtils" JavaScript bridge, which posts
 * a status code to a Handler; handleMessage stops loading, dismisses the dialog and reports
 * success, failure or cancel. Every outcome then schedules PayAnalyze's delayed order-status pass.
 * Page loading shows a progress dialog, and a load error reports failure and dismisses.
 */
package com.solrotra.sdk.oversea.na.module.pay.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.JavascriptInterface;

import com.solrotra.sdk.library.utils.LogUtils;
import com.solrotra.sdk.library.utils.ToastUtils;
import com.solrotra.sdk.oversea.na.api.RastarCallback;
import com.solrotra.sdk.oversea.na.api.RastarResult;
import com.solrotra.sdk.oversea.na.framework.common.StatusCode;
import com.solrotra.sdk.oversea.na.framework.utils.ResourcesUtils;
import com.solrotra.sdk.oversea.na.framework.view.debug.DebugDialog;
import com.solrotra.sdk.oversea.na.framework.view.dialog.BaseDialog;
import com.solrotra.sdk.oversea.na.framework.view.loading.LoadingDialog;
import com.solrotra.sdk.oversea.na.framework.webwrapper.SdkWebCallback;
import com.solrotra.sdk.oversea.na.framework.webwrapper.SdkWebChromeClient;
import com.solrotra.sdk.oversea.na.framework.webwrapper.SdkWebJsInterface;
import com.solrotra.sdk.oversea.na.framework.webwrapper.SdkWebview;
import com.solrotra.sdk.oversea.na.framework.webwrapper.SdkWebviewClient;
import com.solrotra.sdk.oversea.na.module.floatwindow.FloatWindowManager;
import com.solrotra.sdk.oversea.na.module.pay.analyze.PayAnalyze;
import com.solrotra.sdk.oversea.na.track.RastarSdkTrack;

/**
 * description：支付时提交给WebView Dialog
 */

public class PayingDialog extends BaseDialog<PayingDialog> implements View.OnClickListener, Handler.Callback{

    // WebView
    private RastarCallback mPayCallback;
    /**
     * Created in onCreateView from the inflated layout, so it is null until the dialog's view
     * exists.
     */
    private SdkWebview mWebView;
    private SdkWebviewClient mWebClient;
    private SdkWebChromeClient mWebChromeClient;
    private String currentPayUrl;
    /**
     * Recreated on each load start because closeLoading nulls it.
     */
    private LoadingDialog mProgressDialog;// prograss dialog

    /**
     * Uses this dialog as the callback on the constructing thread's looper, so bridge calls
     * arriving on the WebView's background thread are handled there.
     */
    private final Handler mHandler = new Handler(this);

    public PayingDialog(Context context) {
        super(context);
    }

    /**
     * Must run before the dialog is shown, or the WebView loads a null URL.
     */
    public void init(RastarCallback mPayCallback, String payUrl) {
        this.mPayCallback = mPayCallback;
        currentPayUrl = payUrl;
    }

    @Override
    public View onCreateView() {
        // The layout and view ids are looked up by name at runtime, so they must exist under these
        // names in the host app's resources.
        View rootView = LayoutInflater.from(mContext).inflate(ResourcesUtils.getLayoutID("rastar_sdk_pay_pay_ing_dialog", mContext), null);
        // initial webview
        mWebView = rootView.findViewById(ResourcesUtils.getID("rs_ppid_webview", mContext));
        // cannot cancel on touch outside
        setCanceledOnTouchOutside(false);
        // give back key event
        setCancelable(true);
        // Back-key cancel reports cancel directly instead of going through handleMessage, so no
        // order-status pass is scheduled on this path.
        setOnCancelListener(new OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                LogUtils.d("in paying. user cancel pay. on click back key down.");
                mPayCallback.onResult(new RastarResult(StatusCode.SDK_PAY_CANCEL, null, "user cancel pay."));
                FloatWindowManager.getInstance().showFlowBall();//展示悬浮球
            }
        });
        initialWebView();

        return rootView;
    }

    @Override
    public void setUiBeforeShow() {

    }

    @Override
    public void setMaxHeight() {
        // Lets the dialog grow to the full screen height.
        mMaxHeight = mDisplayMetrics.heightPixels;
    }

    @Override
    public void onClick(View v) {

    }

    /**
     * Stops loading and dismisses first, whatever the code; codes other than the three payment
     * codes only close the dialog. Returning true marks the message as handled.
     */
    @Override
    public boolean handleMessage(Message msg) {
        try {
            if (mWebView != null)
                mWebView.stopLoading();
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (isShowing()) {
            dismiss();
        }

        switch (msg.what) {
            case StatusCode.SDK_PAY_SUCCESS:
                // pay success
                callbackSuccess();
                break;
            case StatusCode.SDK_PAY_FAIL:
                //  pay fail
                callbackFail("pay fail.");
                break;
            case StatusCode.SDK_PAY_CANCEL:
                // cancel pay
                callbackCancel("pay cancel.");
                break;
            default:
                break;
        }

        return true;
    }

    public class JsObj extends SdkWebJsInterface {
        public JsObj(Context mContext) {
            // Casts the context to Activity, so the dialog must be built with an Activity context.
            super((Activity) mContext, mWebView);
        }

        @JavascriptInterface
        @Override
        public void payClose() {
            super.payClose();

            // Posts the code instead of acting here because bridge methods run off the thread that
            // owns the dialog.
            mHandler.sendEmptyMessage(StatusCode.SDK_PAY_CANCEL);
        }

        @JavascriptInterface
        @Override
        public void paySuccess() {
            super.paySuccess();

            mHandler.sendEmptyMessage(StatusCode.SDK_PAY_SUCCESS);
        }

        @JavascriptInterface
        @Override
        public void payFail() {
            super.payFail();

            mHandler.sendEmptyMessage(StatusCode.SDK_PAY_FAIL);
        }

        @Override
        public void payDismiss(int result) {
            super.payDismiss(result);
            // Forwards the given result code unchanged; only the three payment codes produce a
            // callback in handleMessage.
            mHandler.sendEmptyMessage(result);
        }

        @JavascriptInterface
        public void chooseLanguage(String language) {

        }
    }

    @SuppressLint("AddJavascriptInterface")
    private void initialWebView() {
        // Both clients share loadCallback, so progress and errors from either reach the same
        // handlers.
        mWebChromeClient = new SdkWebChromeClient(mContext, loadCallback);
        mWebClient = new SdkWebviewClient(mContext, loadCallback);
        mWebView.setWebChromeClient(mWebChromeClient);
        mWebView.setWebViewClient(mWebClient);
        // Pages call the bridge under the name "payUtils".
        mWebView.addJavascriptInterface(new JsObj(mContext), "payUtils");
        mWebView.getSettings().setDomStorageEnabled(true);
        String userAgent = mWebView.getSettings().getUserAgentString();
        // Appends a fixed suffix to the default user agent string rather than replacing it.
        mWebView.getSettings().setUserAgentString(userAgent + "/RaStar/OverSea/Android");
        mProgressDialog = new LoadingDialog(mContext);
        mProgressDialog.setCancelable(true);
        mProgressDialog.setCanceledOnTouchOutside(false);
        // Loading starts only after the clients and the bridge are installed, so the first events
        // are not missed.
        mWebView.loadUrl(currentPayUrl);
        mWebView.setBackgroundColor(Color.TRANSPARENT);
    }

    private SdkWebCallback loadCallback = new SdkWebCallback() {

        @Override
        public void loadStart(String url) {
            // 打开 progress dialog
            showLoading();
        }

        @Override
        public void loading(int progress) {
            // Shown as, for example, " 42 %" for progress 42, and only while the progress dialog
            // is visible.
            setLoadingMsg(" " + progress + " %");
        }

        @Override
        public void loadFinish(String url) {
            try {
                // 加载完成，关闭 progress dialog
                closeLoading();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void loadError(String url, String msg) {
            //关闭dialog
            if (mPayCallback != null) {
                // Reports failure before dismissing; the toast with the loader's message is shown
                // in finally even if dismiss throws.
                mPayCallback.onResult(new RastarResult(StatusCode.SDK_PAY_FAIL, null,"network exception. load payinfo error."));
            }
            try {
                dismiss();
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                showToast(msg);
            }
        }

        @Override
        public void shouldOverrideUrlLoading(String url) {

        }
    };

    /**
     * 调出 Loading dialog
     */
    private void showLoading() {
        if (mProgressDialog == null) {
            mProgressDialog = new LoadingDialog(mContext);
        }
        mProgressDialog.show();
    }

    /**
     * 关闭 Loading dialog
     */
    private void closeLoading() {
        try {
            if (mProgressDialog != null && mProgressDialog.isShowing()) {
                mProgressDialog.dismiss();
            }
            // Nulled so the next load start creates a fresh progress dialog.
            mProgressDialog = null;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 设置 Loading dialog 的文字提示
     * @param msg 提示文字内容
     */
    private void setLoadingMsg(String msg) {
        if (mProgressDialog != null && mProgressDialog.isShowing()) {
            mProgressDialog.setLoadingMessage(msg);
        }
    }

    /**
     * Tracking fires only when a callback exists; without one a toast is shown instead. The status
     * pass is scheduled in both cases.
     */
    private void callbackSuccess() {
        //回调
        if (mPayCallback != null) {
            mPayCallback.onResult(new RastarResult(StatusCode.SDK_PAY_SUCCESS, null, "pay successfully."));

            //statics
            RastarSdkTrack.getInstance().channelEventTracking("pay_success", null);
        } else {
            showToast("pay successfully");
        }

        //查询单状态
        PayAnalyze.getInstance().queryOrderStatus();
    }

    private void callbackFail(String msg) {
        //回调
        if (mPayCallback != null) {
            mPayCallback.onResult(new RastarResult(StatusCode.SDK_PAY_FAIL, null, msg));
        } else {
            showToast(msg);
        }
        // The debug dialog and error collection run whether or not a callback was set.
        DebugDialog.showDebugDialog(mContext, "error_pay", msg);
        //统计
        RastarSdkTrack.getInstance().collectError("error_pay", msg);

        //查询单状态
        PayAnalyze.getInstance().queryOrderStatus();
    }

    private void callbackCancel(String msg) {
        if (mPayCallback != null) {
            // The callback always receives "pay cancel."; msg is used only for the toast.
            mPayCallback.onResult(new RastarResult(StatusCode.SDK_PAY_CANCEL, null, "pay cancel."));
        } else {
            showToast(msg);
        }

        //查询单状态
        PayAnalyze.getInstance().queryOrderStatus();
    }

    private void showToast(String msg) {
        ToastUtils.showShortSafe(msg);
    }

    @Override
    public void dismiss() {
        // Every dismissal, including those from handleMessage and loadError, shows the floating
        // ball again.
        super.dismiss();
        //展示悬浮球
        FloatWindowManager.getInstance().showFlowBall();
    }
}
