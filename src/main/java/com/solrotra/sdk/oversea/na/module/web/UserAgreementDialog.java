/*
 * Shows one web page in a dialog with refresh and close buttons and an error tip. setUiBeforeShow
 * wires the buttons and configures and loads the web view with the URL in currentURL, so setUrl
 * must come before it. While a page loads, a separate loading dialog is shown and its message
 * updated with the progress percentage. It is hidden when the page finishes or close is pressed.
 */
package com.solrotra.sdk.oversea.na.module.web;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;
import android.widget.TextView;

import com.solrotra.sdk.library.utils.ScreenUtils;
import com.solrotra.sdk.oversea.na.framework.model.http.ApiUrl;
import com.solrotra.sdk.oversea.na.framework.utils.ResourcesUtils;
import com.solrotra.sdk.oversea.na.framework.view.dialog.BaseDialog;
import com.solrotra.sdk.oversea.na.framework.view.loading.LoadingDialog;

public class UserAgreementDialog extends BaseDialog<UserAgreementDialog> implements View.OnClickListener {

    /**
     * Default page; setUrl replaces it, and an empty or null value is passed to loadUrl unchanged.
     */
    private String currentURL = ApiUrl.API_USER_AGREEMENT;

    private WebView mWebView;
    private ImageButton refreshBtn;
    private ImageButton closeBtn;
    private TextView errorTipsTv;
    /**
     * Created lazily on the first page start and reused for later loads in this dialog.
     */
    private LoadingDialog waitDialog;

    public UserAgreementDialog(Context context) {
        super(context);
        this.getContext().setTheme(ResourcesUtils.getStyleID("rastar_sdk_dialog_theme_main", mContext));
    }

    @Override
    public View onCreateView() {
        View view = LayoutInflater.from(mContext).inflate(ResourcesUtils.getLayoutID("rastar_sdk_web_user_agreement", mContext), null);
        refreshBtn = view.findViewById(ResourcesUtils.getID("rs_wua_refresh_btn",mContext));
        closeBtn = view.findViewById(ResourcesUtils.getID("rs_wua_close_btn",mContext));
        mWebView = view.findViewById(ResourcesUtils.getID("rs_wua_web_view",mContext));
        errorTipsTv = view.findViewById(ResourcesUtils.getID("rs_wua_error_tips_tv",mContext));
        return view;
    }

    @Override
    public void setUiBeforeShow() {
        setCancelable(true);
        refreshBtn.setOnClickListener(this);
        closeBtn.setOnClickListener(this);
        // Configuring also starts the load, so each call reloads currentURL and installs the
        // clients again.
        setMWebViewConfig();
        errorTipsTv.setVisibility(View.GONE);
    }

    @Override
    public void setMaxHeight() {
        mMaxHeight = ScreenUtils.getScreenHeight(getContext());
    }

    /**
     * Only stored; the web view reads it when setMWebViewConfig runs from setUiBeforeShow.
     */
    public void setUrl(String urlString){
        this.currentURL = urlString;
    }

    private void setMWebViewConfig(){
        WebSettings wSet = mWebView.getSettings();
        wSet.setSupportZoom(true);

        wSet.setLoadWithOverviewMode(true);
        wSet.setUseWideViewPort(true);

        wSet.setDefaultTextEncodingName("utf-8");
        wSet.setLoadsImagesAutomatically(true);
        wSet.setJavaScriptEnabled(true);

        saveData(wSet);
        newWin(wSet);

        // The clients are fields built with the instance, so they already exist at this first
        // load.
        mWebView.setWebChromeClient(webChromeClient);
        mWebView.setWebViewClient(webViewClient);

        mWebView.loadUrl(currentURL);
    }

    @Override
    public void onClick(View view) {
        if(view.getId()==refreshBtn.getId()){
            // A reload triggers onPageStarted again, bringing the loading dialog back.
            mWebView.reload();
            errorTipsTv.setVisibility(View.GONE);
        }else if(view.getId() == closeBtn.getId()){
            // The loading dialog is a separate window, so it is hidden explicitly before this
            // dialog closes.
            hideWaitDialog();
            dismiss();
        }
    }

    private WebViewClient webViewClient = new WebViewClient(){
        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            // Each page start, including a reload, shows the loading dialog if it is not already
            // up.
            showWaitDialog(mContext);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            hideWaitDialog();
        }

        @Override
        public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
            // The loading dialog stays up on error until onPageFinished or close. Refresh hides
            // this tip and reloads. A failed sub-resource leaves the page shown.
            if (request.isForMainFrame()) {
                errorTipsTv.setVisibility(View.VISIBLE);
            }
        }
    };

    private WebChromeClient webChromeClient = new WebChromeClient(){
        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            // For newProgress 45 this gives the loading string followed by "45%"; it is ignored
            // while the loading dialog is hidden.
            String tips = mContext.getString(ResourcesUtils.getStringID("rastar_sdk_loading",mContext))+newProgress+"%";
           updateWaitDialog(tips);
        }

        @Override
        public void onReceivedTitle(WebView view, String title) {

        }
    };

    private void saveData(WebSettings webSettings){
        webSettings.setDomStorageEnabled(true);
        webSettings.setDatabaseEnabled(true);
        // Keeps DOM storage, a web database and an app cache, with the cache placed in the
        // application's cache directory.
        webSettings.setAppCacheEnabled(true);

        webSettings.setAppCachePath(this.getContext().getApplicationContext().getCacheDir().getAbsolutePath());

    }

    private void newWin(WebSettings webSettings){
        webSettings.setSupportMultipleWindows(false);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
    }

    //显示等待dialog
    private void showWaitDialog(Context context) {
        // A null context leaves no loading dialog, and later updates and hides then do nothing.
        if (context != null) {
            if (waitDialog == null) {
                waitDialog = new LoadingDialog(context);
                waitDialog.setCanceledOnTouchOutside(false);
            }
            // The isShowing check stops a second show when a reload starts while the dialog is
            // still up.
            if (waitDialog != null &&
                    !waitDialog.isShowing()) {
                waitDialog.show();
            }
        }
    }

    //隐藏等待框
    private void hideWaitDialog() {
        if (waitDialog != null &&
                waitDialog.isShowing()) {
            waitDialog.dismiss();
        }
    }

    private void updateWaitDialog(String message){
        if(waitDialog!=null&&waitDialog.isShowing()){
            waitDialog.setLoadingMessage(message);
        }
    }
}
