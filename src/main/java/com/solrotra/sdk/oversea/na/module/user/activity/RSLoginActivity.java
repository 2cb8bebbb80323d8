/*
 * Hosts the SDK login screen. onCreate first copies the full-screen state of the activity held by
 * RastarSdkCore onto this window. It then inflates the layout, stretches the window to fill the
 * screen, reads the dialog type from the intent and pushes a LoginFragment carrying that type into
 * the container. Activity results go to RSCallbackManager. Back and exit finish with no
 * transition, and back also reports RESULT_CANCELED with the type through the Bundle-based
 * setResult overload.
 */
package com.solrotra.sdk.oversea.na.module.user.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;

import com.solrotra.sdk.oversea.na.base.BaseActivity;
import com.solrotra.sdk.oversea.na.core.RastarSdkCore;
import com.solrotra.sdk.oversea.na.framework.common.RSCallbackManager;
import com.solrotra.sdk.oversea.na.framework.utils.DeviceUtils;
import com.solrotra.sdk.oversea.na.framework.utils.ResourcesUtils;
import com.solrotra.sdk.oversea.na.module.user.fragment.LoginFragment;

/**
 * 登录界面
 */
public class RSLoginActivity extends BaseActivity {


    /**
     * Extra key for TYPE_LOGIN or TYPE_SWITCH_ACCOUNT, used both in the launching intent and in
     * the fragment arguments built below.
     */
    public static final String EXTRA_LOGIN_DIALOG_TYPE = "extra_login_dialog_type";

    public static final String EXTRA_EMAIL = "extra_email";

    public static final int TYPE_LOGIN = 0x01;
    public static final int TYPE_SWITCH_ACCOUNT = 0x02;


    /**
     * Stays TYPE_LOGIN when the intent is null or has no such extra. Any other int read from the
     * intent is passed on unchanged to the fragment.
     */
    private int mType = TYPE_LOGIN;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Window window = getWindow();
        if (window != null) {
            // The host activity from RastarSdkCore decides whether this window adds or clears
            // FLAG_FULLSCREEN, so both screens match.
            Activity activity = RastarSdkCore.getInstance().getActivity();
            if (DeviceUtils.isFullScreen(activity)) {
                window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            } else {
                window.clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            }
        }

        setContentView(ResourcesUtils.getLayoutID("rastar_sdk_activity_login", this));

        // Assigned before addFragmentToStackWithoutAnimation runs below, so the container id is
        // already set when the first fragment is pushed.
        mContainerId = ResourcesUtils.getID("rastar_sdk_fl_login_container", this);

        // The layout params are applied after setContentView, and they make the window match the
        // parent in both width and height.
        WindowManager.LayoutParams params = getWindow().getAttributes();
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = WindowManager.LayoutParams.MATCH_PARENT;
        getWindow().setAttributes(params);

        Intent intent = getIntent();
        if (intent != null) {
            mType = intent.getIntExtra(EXTRA_LOGIN_DIALOG_TYPE, TYPE_LOGIN);
        }

        // The fragment gets the same type through its arguments, where it picks the login-flow
        // flag.
        Bundle bundle = new Bundle();
        bundle.putInt(EXTRA_LOGIN_DIALOG_TYPE, mType);

        switch (mType) {
            case TYPE_LOGIN:
            case TYPE_SWITCH_ACCOUNT:
                addFragmentToStackWithoutAnimation(LoginFragment.newInstance(bundle));
                break;
            default:
                addFragmentToStackWithoutAnimation(LoginFragment.newInstance(bundle));
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result is handed to RSCallbackManager. Its true return only ends the method early,
        // and nothing else follows either way.
        if (RSCallbackManager.getInstance().onActivityResult(requestCode, resultCode, data)) {
            return;
        }
    }

    @Override
    public void onBackPressed() {
        // Back reports RESULT_CANCELED with the dialog type before closing.
        Bundle bundle = new Bundle();
        bundle.putInt(EXTRA_LOGIN_DIALOG_TYPE, mType);
        setResult(Activity.RESULT_CANCELED, bundle);
        exit();
    }

    @Override
    public void exit() {
        finish();
        // Passing 0, 0 right after finish() drops the closing animation.
        overridePendingTransition(0, 0);
    }

    /**
     * 以 Bundle 设置返回结果
     */
    public void setResult(int code, Bundle bundle) {
        // A null bundle yields an Intent with no extras, which is still set as the result.
        Intent intent = new Intent();
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        this.setResult(code, intent);
    }
}
