/*
 * Shows a web page inside the floating window. The URL comes from the fragment arguments, and the
 * page runs in an SdkWebview with DOM storage, zoom, a suffixed user agent, a transparent
 * background and a JavaScript bridge. onCreate registers a pick-file result callback that forwards
 * to the chrome client. onCreateView inflates the layout, and initView finds the views, configures
 * the WebView and starts the load. Load progress reaches the progress bar through mWebCallback,
 * which the chrome client receives when it is built.
 */
package com.solrotra.sdk.oversea.na.module.floatwindow.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.widget.ProgressBar;

import com.solrotra.sdk.library.utils.LogUtils;
import com.solrotra.sdk.oversea.na.base.BaseFragment;
import com.solrotra.sdk.oversea.na.framework.common.RSCallbackManager;
import com.solrotra.sdk.oversea.na.framework.common.RSCallbackManagerImpl;
import com.solrotra.sdk.oversea.na.framework.utils.ResourcesUtils;
import com.solrotra.sdk.oversea.na.framework.webwrapper.SdkWebCallback;
import com.solrotra.sdk.oversea.na.framework.webwrapper.SdkWebChromeClient;
import com.solrotra.sdk.oversea.na.framework.webwrapper.SdkWebJsInterface;
import com.solrotra.sdk.oversea.na.framework.webwrapper.SdkWebview;
import com.solrotra.sdk.oversea.na.framework.webwrapper.SdkWebviewClient;

public class FloatWebFragment extends BaseFragment {

    /**
     * Request code under which onCreate registers the pick-file result with RSCallbackManager; the
     * result is then forwarded to the chrome client.
     */
    private static final int RC_PICK_FILE = RSCallbackManagerImpl.RequestCodeOffset.PICK_FILE.toRequestCode();
    private ProgressBar      mPbProgress;
    private SdkWebview       mWebView;
    /**
     * Null until settingWebView builds it, so the pick-file callback checks for null and drops any
     * result that arrives before then.
     */
    private SdkWebChromeClient sdkWebChromeClient;
    /**
     * Handed to the chrome client; only loading acts on its event, and the other callbacks ignore
     * theirs.
     */
    private SdkWebCallback mWebCallback = new SdkWebCallback() {
        @Override
        public void shouldOverrideUrlLoading(String url) {

        }

        @Override
        public void loadStart(String url) {

        }

        @Override
        public void loadFinish(String url) {

        }

        @Override
        public void loading(int newProgress) {
            // Only the two ends of the range change visibility: 0 shows the bar, 100 hides it, and
            // a value such as 45 leaves it as it was. The null check covers progress reported
            // before initView has found the bar.
            if (mPbProgress != null) {
                if (newProgress == 0) {
                    mPbProgress.setVisibility(View.VISIBLE);
                }
                if (newProgress == 100) {
                    mPbProgress.setVisibility(View.GONE);
                }
            }
        }

        @Override
        public void loadError(String errorCode, String errorMessage) {

        }
    };

    /**
     * With a null bundle no arguments are set, so initView finds no URL and nothing is loaded.
     */
    public static FloatWebFragment newInstance(Bundle bundle) {
        FloatWebFragment fragment = new FloatWebFragment();
        if (bundle != null) {
            fragment.setArguments(bundle);
        }
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The callback returns true even when the chrome client is not built yet and the result is
        // dropped.
        RSCallbackManager.getInstance()
                .registerCallbackImpl(RC_PICK_FILE, new RSCallbackManagerImpl.Callback() {
                    @Override
                    public boolean onActivityResult(int resultCode, Intent data) {
                        if (sdkWebChromeClient != null) {
                            sdkWebChromeClient.onActivityResult(RC_PICK_FILE, resultCode, data);
                        }
                        return true;
                    }
                });
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout is resolved by resource name at runtime, so that name must exist among the
        // app's resources.
        View view = inflater.inflate(ResourcesUtils.getLayoutID("rastar_sdk_float_fragment_web", getActivity()), container, false);
        initView(view);
        return view;
    }

    private void initView(View view) {
        mWebView = (SdkWebview) view.findViewById(ResourcesUtils.getID("rs_fw_wv_fragment_web", getActivity()));
        mPbProgress = (ProgressBar) view.findViewById(ResourcesUtils.getID("rs_fw_pb_fragment_progress", getActivity()));
        // Configuration runs before loadUrl so the clients, settings and JavaScript bridge are in
        // place for the first load.
        settingWebView();

        Bundle bundle = getArguments();
        if (bundle != null) {
            // A missing "url" key and an empty value both give an empty string, and the check
            // below then skips loading.
            String url = bundle.getString("url", "");
            if (!TextUtils.isEmpty(url)) {
                LogUtils.d(String.format("Loading url: %s", url));
                mWebView.loadUrl(url);
            }
        }
    }

    @SuppressLint("AddJavascriptInterface")
    private void settingWebView() {

        WebSettings settings = mWebView.getSettings();

        mWebView.setWebViewClient(new SdkWebviewClient(getActivity()));

        settings.setDomStorageEnabled(true);
        settings.setSupportZoom(true);

        mWebView.setEnableHardwareAccelerated(false);
        settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        mWebView.setWebChromeClient(sdkWebChromeClient);

        mWebView.setEnableHardwareAccelerated(false);

        // Built with mWebCallback so that progress reported by the page reaches loading and the
        // progress bar.
        sdkWebChromeClient = new SdkWebChromeClient(getActivity(), mWebCallback);
        mWebView.setWebViewClient(new SdkWebviewClient(getActivity()));
        // This is the chrome client left on the WebView, and it is the one the pick-file callback
        // forwards results to.
        mWebView.setWebChromeClient(sdkWebChromeClient);

        String useragent = mWebView.getSettings().getUserAgentString();
        // Requests then carry the WebView's default agent followed by /RaStar/OverSea/Android.
        mWebView.getSettings().setUserAgentString(useragent + "/RaStar/OverSea/Android");
        // Page scripts reach JsObj's annotated methods through the global name webUtils. mWebView
        // is already assigned here, and the JsObj constructor depends on that.
        mWebView.addJavascriptInterface(new JsObj(getActivity()), "webUtils");

        // A fully transparent colour, so whatever lies behind the WebView shows through wherever
        // the page paints nothing.
        mWebView.setBackgroundColor(0x00000000);
    }




    /**
     * Js 调用 Java 对象
     */
    class JsObj extends SdkWebJsInterface{

        /**
         * The Context must be an Activity or the cast throws; its only caller passes
         * getActivity(). The outer mWebView is handed to the base class.
         */
        public JsObj(Context context) {
            super((Activity) context, mWebView);
        }

        @JavascriptInterface
        public void enRefresh() {
            // Only logs; this call does not reload the page.
            LogUtils.d("FlowatRestarWebView: enRefresh");
        }

        /**
         * wap页面调用enClose，关闭页面
         */
        @Override
        @JavascriptInterface
        public void enClose() {
            // The base implementation handles the call first; this override only adds a log line
            // afterwards.
            super.enClose();
            LogUtils.d("wap 调用enClose");
        }


    }

}
