/*
 * Shows a dialog with up to two web pages, a user agreement and a privacy agreement, each with its
 * own progress bar, error tip and checkbox. setUIType picks which URLs are used. setUiBeforeShow
 * then hides the panel for any empty URL, loads the others and decides whether Agree starts
 * enabled. Each checkbox change recomputes Agree. Refuse and Agree report BUTTON_NEGATIVE or
 * BUTTON_POSITIVE to the listener given through setOnClickListener, then dismiss. Dismissal,
 * including the one forced by a screen rotation, destroys both web views.
 */
package com.solrotra.sdk.oversea.na.module.web;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.solrotra.sdk.library.utils.ScreenUtils;
import com.solrotra.sdk.oversea.na.framework.model.http.ApiUrl;
import com.solrotra.sdk.oversea.na.framework.utils.ResourcesUtils;
import com.solrotra.sdk.oversea.na.framework.view.dialog.BaseDialog;

public class AgreementsDialog extends BaseDialog<AgreementsDialog> implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {

    /**
     * Values for setUIType; any value other than 1 or 2 falls through to the dual case.
     */
    public static final int TYPE_AUTO = 0;// 自动选择，双协议
    public static final int TYPE_AGREEMENT = 1;//用户协议
    public static final int TYPE_PRIVATE = 2;// 隐私协议
    /**
     * Both URLs start set, so without a setUIType call the dialog shows both agreements; an empty
     * string hides a panel.
     */
    private String mUserAgreementUrl = ApiUrl.API_USER_PROTOCOL;
    private String mPrivateAgreementUrl = ApiUrl.API_PRIVETE_PROTOCOL;

    private View mUserContainer, mPrivateContainer;
    private ProgressBar mUserProgressBar, mPrivateProgressBar;
    private WebView mUserWebView, mPrivateWebView;
    private TextView mTvUserTips, mTvPrivateTips;
    private CheckBox mCbUserCheck, mCbPrivateCheck;
    private Button mBtnRefuse, mBtnAgree;
    private View mDivider;
    /**
     * Receives the Refuse and Agree outcomes; it may stay null, in which case the buttons only
     * dismiss.
     */
    private android.content.DialogInterface.OnClickListener mOnClickListener;

    public AgreementsDialog(Context context) {
        super(context);
        // Applies the main dialog style, looked up by resource name, to the dialog's context.
        this.getContext().setTheme(ResourcesUtils.getStyleID("rastar_sdk_dialog_theme_main", mContext));
    }

    @Override
    public View onCreateView() {
        // Views are found by resource name through ResourcesUtils; the tip texts get click
        // listeners too, but onClick acts only on the two buttons.
        View view = LayoutInflater.from(mContext).inflate(ResourcesUtils.getLayoutID("rastar_sdk_agreements_dialog", mContext), null);

        mUserContainer = view.findViewById(ResourcesUtils.getID("rs_rl_agreements_user_container", mContext));
        mUserProgressBar = view.findViewById(ResourcesUtils.getID("rs_pb_agreements_dialog_user_progress", mContext));
        mUserWebView = view.findViewById(ResourcesUtils.getID("rs_agreements_dialog_user_web_view", mContext));
        mTvUserTips = view.findViewById(ResourcesUtils.getID("rs_tv_agreements_dialog_user_tips", mContext));
        mCbUserCheck = view.findViewById(ResourcesUtils.getID("rs_cb_agreements_user_check", mContext));
        mDivider = view.findViewById(ResourcesUtils.getID("rs_view_agreements_dialog_divider", mContext)); // 隐私政策栏目中间的分割线
        mPrivateContainer = view.findViewById(ResourcesUtils.getID("rs_rl_agreements_private_container", mContext));
        mPrivateProgressBar = view.findViewById(ResourcesUtils.getID("rs_pb_agreements_dialog_private_progress", mContext));
        mPrivateWebView = view.findViewById(ResourcesUtils.getID("rs_agreements_dialog_private_web_view", mContext));
        mTvPrivateTips = view.findViewById(ResourcesUtils.getID("rs_tv_user_agreements_dialog_private_tips", mContext));
        mCbPrivateCheck = view.findViewById(ResourcesUtils.getID("rs_cb_agreements_private_check", mContext));

        mBtnRefuse = view.findViewById(ResourcesUtils.getID("rs_btn_agreements_refuse", mContext));
        mBtnAgree = view.findViewById(ResourcesUtils.getID("rs_btn_agreements_agree", mContext));

        mCbUserCheck.setOnCheckedChangeListener(this);
        mCbPrivateCheck.setOnCheckedChangeListener(this);
        mBtnRefuse.setOnClickListener(this);
        mBtnAgree.setOnClickListener(this);
        mTvUserTips.setOnClickListener(this);
        mTvPrivateTips.setOnClickListener(this);

        // 初始化用户协议 Web
        setWebViewConfig(mUserWebView);
        // Ties the progress bar to the page lifecycle: shown on start, hidden on finish, and on a
        // reported error hidden while the tip text appears. This onReceivedError overload fires
        // for sub-resources as well as the main page, so a failed image can also show the tip.
        mUserWebView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                mUserProgressBar.setVisibility(View.VISIBLE);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                mUserProgressBar.setVisibility(View.GONE);
            }

            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                mUserProgressBar.setVisibility(View.GONE);
                mTvUserTips.setVisibility(View.VISIBLE);
            }
        });
        mUserWebView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String title) {

            }

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                String tips = mContext.getString(ResourcesUtils.getStringID("rastar_sdk_loading", mContext)) + newProgress + "%";
                // Only the bar's progress is updated; newProgress runs from 0 to 100.
                mUserProgressBar.setProgress(newProgress);
            }
        });

        // 初始化隐私协议 Web
        setWebViewConfig(mPrivateWebView);
        // Same wiring as the user panel, driving the privacy panel's bar and tip.
        mPrivateWebView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                mPrivateProgressBar.setVisibility(View.VISIBLE);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                mPrivateProgressBar.setVisibility(View.GONE);
            }

            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                mPrivateProgressBar.setVisibility(View.GONE);
                mTvPrivateTips.setVisibility(View.VISIBLE);
            }
        });
        mPrivateWebView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String title) {

            }

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                String tips = mContext.getString(ResourcesUtils.getStringID("rastar_sdk_loading", mContext)) + newProgress + "%";
                mPrivateProgressBar.setProgress(newProgress);
            }
        });
        return view;
    }

    @Override
    public void setUiBeforeShow() {
        // Back cancels the dialog but a touch outside does not; a cancel never calls
        // mOnClickListener, which only onClick invokes.
        setCancelable(true);
        setCanceledOnTouchOutside(false);
        // Resetting the boxes may fire onCheckedChanged, so the Agree state is set again at the
        // end of this method, once visibility is settled.
        mCbUserCheck.setChecked(false);
        mCbPrivateCheck.setChecked(false);

        mTvUserTips.setVisibility(View.GONE);
        mTvPrivateTips.setVisibility(View.GONE);
        // Each URL controls the other panel's checkbox: an empty user URL hides the user panel and
        // the privacy checkbox, a set one loads the page and shows the privacy checkbox. For
        // example, TYPE_AGREEMENT leaves mCbPrivateCheck visible and mCbUserCheck hidden.
        if (TextUtils.isEmpty(mUserAgreementUrl)) {
            mUserContainer.setVisibility(View.GONE);
            mCbPrivateCheck.setVisibility(View.GONE);
            // The divider hides whenever either URL is empty; the null check lets a layout without
            // it still work.
            if (null != mDivider) mDivider.setVisibility(View.GONE);
        } else {
            mUserWebView.loadUrl(mUserAgreementUrl);
            mCbPrivateCheck.setVisibility(View.VISIBLE);
        }

        if (TextUtils.isEmpty(mPrivateAgreementUrl)) {
            mPrivateContainer.setVisibility(View.GONE);
            mCbUserCheck.setVisibility(View.GONE);
            if (null != mDivider) mDivider.setVisibility(View.GONE);
        } else {
            mPrivateWebView.loadUrl(mPrivateAgreementUrl);
            mCbUserCheck.setVisibility(View.VISIBLE);
        }

        // Agree starts disabled only when both panels are visible. For example, TYPE_AUTO gives
        // false until both boxes are checked, while TYPE_AGREEMENT gives true from the start.
        mBtnAgree.setEnabled(mUserContainer.getVisibility() == View.VISIBLE &&
                mPrivateContainer.getVisibility() == View.VISIBLE ? false : true);
    }

    @Override
    public void setMaxHeight() {
        // Caps the dialog height at the full screen height.
        mMaxHeight = ScreenUtils.getScreenHeight(getContext());
    }

    /**
     * Only stores the URLs; call it before the dialog is shown, since setUiBeforeShow reads them
     * then.
     */
    public void setUIType(int type) {
        switch (type) {
            case TYPE_AGREEMENT:
                mUserAgreementUrl = ApiUrl.API_USER_PROTOCOL;
                mPrivateAgreementUrl = "";
                break;
            case TYPE_PRIVATE:
                mUserAgreementUrl = "";
                mPrivateAgreementUrl = ApiUrl.API_PRIVETE_PROTOCOL;
                break;
            case TYPE_AUTO:
            default:
                mUserAgreementUrl = ApiUrl.API_USER_PROTOCOL;
                mPrivateAgreementUrl = ApiUrl.API_PRIVETE_PROTOCOL;
                break;
        }
    }

    @Override
    protected void onScreenOrientationChanged(int orientation) {
        super.onScreenOrientationChanged(orientation);
        // Any rotation closes the dialog, which also destroys its web views through dismiss.
        dismiss();
    }

    @SuppressLint("SetJavaScriptEnabled")
    private void setWebViewConfig(WebView mainWebView) {
        // Shared by both panels: pages can zoom and fit wide content to the screen. They can also
        // run JavaScript and keep DOM storage, a database and an app cache in the application's
        // cache directory.
        WebSettings wSet = mainWebView.getSettings();
        wSet.setSupportZoom(true);

        wSet.setLoadWithOverviewMode(true);
        wSet.setUseWideViewPort(true);

        wSet.setDefaultTextEncodingName("utf-8");
        wSet.setLoadsImagesAutomatically(true);
        wSet.setJavaScriptEnabled(true);

        wSet.setDomStorageEnabled(true);
        wSet.setDatabaseEnabled(true);
        wSet.setAppCacheEnabled(true);

        wSet.setAppCachePath(this.getContext().getApplicationContext().getCacheDir().getAbsolutePath());

        wSet.setSupportMultipleWindows(false);
        wSet.setJavaScriptCanOpenWindowsAutomatically(true);
    }

    @Override
    public void onClick(View v) {
        // Both buttons report to the listener first and then dismiss, so the listener runs while
        // the web views still exist.
        if (v.getId() == mBtnRefuse.getId()) {
            if (null != mOnClickListener) {
                mOnClickListener.onClick(AgreementsDialog.this, DialogInterface.BUTTON_NEGATIVE);
            }
            dismiss();
        } else if (v.getId() == mBtnAgree.getId()) {
            if (null != mOnClickListener) {
                mOnClickListener.onClick(AgreementsDialog.this, DialogInterface.BUTTON_POSITIVE);
            }
            dismiss();
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // For example, with only the privacy box visible, checking it enables Agree and unchecking
        // it disables Agree again.
        if (buttonView.getId() == mCbUserCheck.getId() || buttonView.getId() == mCbPrivateCheck.getId()) {
            // Agree is enabled only while every shown box is checked.
            mBtnAgree.setEnabled((mCbUserCheck.getVisibility() != View.VISIBLE || mCbUserCheck.isChecked())
                    && (mCbPrivateCheck.getVisibility() != View.VISIBLE || mCbPrivateCheck.isChecked()));
        }
    }

    /**
     * Each show builds a new dialog, so its web views are released once it is dismissed.
     */
    @Override
    public void dismiss() {
        super.dismiss();
        // Runs on every dismissal path, including both buttons and a rotation.
        mUserWebView.destroy();
        mPrivateWebView.destroy();
    }

    /**
     * Replaces any earlier listener; pass null to have the buttons only dismiss.
     */
    public void setOnClickListener(DialogInterface.OnClickListener listener) {
        mOnClickListener = listener;
    }
}
