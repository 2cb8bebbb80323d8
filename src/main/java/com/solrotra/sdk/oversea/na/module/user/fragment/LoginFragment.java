/*
 * Shows the first sign-in screen with Google, Facebook, guest and email login. Google, Facebook
 * and guest call UserLoginPresenter.login, either directly or, when the SDK configuration turns on
 * autoShowLoginAgreement, only after the agreement dialog's positive button. Email login opens
 * EmailLoginFragment with the same arguments. The presenter reports back through the
 * LoginContract.View callbacks: success sets RESULT_OK and exits, while failure shows its message
 * in the tips view, which the next click hides. mType, read from the arguments, is compared with
 * TYPE_LOGIN for every login call and is returned when back is pressed.
 */
package com.solrotra.sdk.oversea.na.module.user.fragment;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.solrotra.sdk.oversea.na.base.BaseFragment;
import com.solrotra.sdk.oversea.na.core.RastarSdkCore;
import com.solrotra.sdk.oversea.na.framework.config.SDKConfiguration;
import com.solrotra.sdk.oversea.na.framework.utils.ResourcesUtils;
import com.solrotra.sdk.oversea.na.module.user.UserManger;
import com.solrotra.sdk.oversea.na.module.user.activity.RSLoginActivity;
import com.solrotra.sdk.oversea.na.module.user.contract.LoginContract;
import com.solrotra.sdk.oversea.na.module.user.presenter.UserLoginPresenter;
import com.solrotra.sdk.oversea.na.module.web.AgreementsDialog;

/**
 * 类描述：SDK登录第一个页面(三方登录，邮箱登录，游客模式)
 */
public class LoginFragment extends BaseFragment implements LoginContract.View {

    private Button mBtnGoogleLogin;
    private Button mBtnFacebookLogin;
    private Button mBtnEmailLogin;
    private Button mBtnGuestLogin;
    private TextView mTvTips;
    private ImageView mIvLogo;

    private View mViewGoogle;
    private View mViewFacebook;

    private LoginContract.Presenter mPresenter;
    /**
     * Stays TYPE_LOGIN unless the arguments carry another value.
     */
    private int mType = RSLoginActivity.TYPE_LOGIN;

    public static LoginFragment newInstance(Bundle bundle) {
        // A null bundle leaves the arguments unset, so mType keeps its default.
        LoginFragment fragment = new LoginFragment();
        if (bundle != null) {
            fragment.setArguments(bundle);
        }
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null) {
            // A missing key also falls back to TYPE_LOGIN.
            mType = bundle.getInt(RSLoginActivity.EXTRA_LOGIN_DIALOG_TYPE, RSLoginActivity.TYPE_LOGIN);
        }
        UserLoginPresenter presenter = new UserLoginPresenter(getActivity(), this);
        setPresenter(presenter);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(ResourcesUtils.getLayoutID("rastar_sdk_user_sign_in", getActivity()), container, false);
        initView(view);
        return view;
    }

    @Override
    public void onLoginStar(int type) {

    }

    @Override
    public void onLoginSuccess(int type) {
        setResult(Activity.RESULT_OK, null);
        exit();
    }

    @Override
    public void onLoginFailed(int type, String loginMessage) {
        // The message stays visible until the next click on this screen.
        mTvTips.setVisibility(View.VISIBLE);
        mTvTips.setText(loginMessage);
    }

    @Override
    public void onLoginCanceled(int type) {
        // Passes the string resource ID rather than resolved text.
        showShortToast(ResourcesUtils.getStringID("rastar_sdk_user_canceled", getActivity()));
    }

    @Override
    public void setPresenter(LoginContract.Presenter presenter) {
        mPresenter = presenter;
    }

    @Override
    public void onBackPressed() {
        // Hands mType back under a literal key together with RESULT_CANCELED, before the default
        // back handling runs.
        final Intent intent = new Intent();
        intent.putExtra("extra_login_dialog_type", mType);
        setResult(Activity.RESULT_CANCELED, intent);
        super.onBackPressed();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // Any click first clears an error left by an earlier failed login.
        mTvTips.setVisibility(View.GONE);
        if (v.getId() == mBtnGoogleLogin.getId()) {
            SDKConfiguration config = RastarSdkCore.getInstance().getSdkConfiguration();
            // With the automatic agreement prompt on, login waits for the dialog's positive
            // button. Dialog code 2 maps back to presenter login type 1. Without a configuration
            // there is no prompt.
            if (config != null && config.autoShowLoginAgreement) {
                showAgreementDialog(UserManger.BIND_TYPE_GP);
            } else {
                mPresenter.login(UserManger.LOGIN_TYPE_GOOGLE, mType == RSLoginActivity.TYPE_LOGIN);
            }
        } else if (v.getId() == mBtnFacebookLogin.getId()) {
            SDKConfiguration config = RastarSdkCore.getInstance().getSdkConfiguration();
            if (config != null && config.autoShowLoginAgreement) {
                showAgreementDialog(UserManger.BIND_TYPE_FB);
            } else {
                mPresenter.login(UserManger.LOGIN_TYPE_FACEBOOK, mType == RSLoginActivity.TYPE_LOGIN);
            }
        } else if (v.getId() == mBtnEmailLogin.getId()) {
            // Email login skips the agreement prompt and passes on the same arguments, so mType
            // carries over.
            openNewFragmentWithoutAnimation(EmailLoginFragment.newInstance(getArguments()));
        } else if (v.getId() == mBtnGuestLogin.getId()) {
            SDKConfiguration config = RastarSdkCore.getInstance().getSdkConfiguration();
            if (config != null && config.autoShowLoginAgreement) {
                showAgreementDialog(UserManger.BIND_TYPE_GUEST);
            } else {
                mPresenter.login(UserManger.LOGIN_TYPE_GUEST, mType == RSLoginActivity.TYPE_LOGIN);
            }
        }
    }

    private void initView(View view) {
        mIvLogo = (ImageView) view.findViewById(ResourcesUtils.getID("rs_iv_user_sign_in_logo", getActivity()));
        mBtnGoogleLogin = (Button) view.findViewById(ResourcesUtils.getID("rs_us_google_btn", getActivity()));
        mBtnFacebookLogin = (Button) view.findViewById(ResourcesUtils.getID("rs_us_facebook_btn", getActivity()));
        mBtnEmailLogin = (Button) view.findViewById(ResourcesUtils.getID("rs_us_email_btn", getActivity()));
        mBtnGuestLogin = (Button) view.findViewById(ResourcesUtils.getID("rs_us_guest_btn", getActivity()));
        mTvTips = (TextView) view.findViewById(ResourcesUtils.getID("rs_us_tips_tv", getActivity()));
        mViewGoogle = view.findViewById(ResourcesUtils.getResourcesID("rs_user_google_ll", "id", getActivity()));
        mViewFacebook = view.findViewById(ResourcesUtils.getResourcesID("rs_user_facebook_ll", "id", getActivity()));

        materialRippleLayout(mBtnGoogleLogin, this);
        materialRippleLayout(mBtnFacebookLogin, this);
        materialRippleLayout(mBtnEmailLogin, this);
        materialRippleLayout(mBtnGuestLogin, this);

        mTvTips.setVisibility(View.GONE);

        // Each third-party row shows only when the SDK core reports that component as supported
        // for USER; the null checks cover layouts without the row.
        if (mViewFacebook != null) {
            boolean isSupport = RastarSdkCore.getInstance().isComponentSupported("FACEBOOK", "USER");
            mViewFacebook.setVisibility(isSupport ? View.VISIBLE : View.GONE);
        }

        if (mViewGoogle != null) {
            boolean isSupport = RastarSdkCore.getInstance().isComponentSupported("GOOGLE", "USER");
            mViewGoogle.setVisibility(isSupport ? View.VISIBLE : View.GONE);
        }

        SDKConfiguration config = RastarSdkCore.getInstance().getSdkConfiguration();
        // Without a configuration, the logo keeps the image set in the layout.
        if (config != null) {
            if (config.isHKStype) {
                mIvLogo.setImageResource(ResourcesUtils.getDrawableID("rastar_sdk_login_logo_xinghe", getActivity()));
            } else {
                mIvLogo.setImageResource(ResourcesUtils.getDrawableID("rastar_sdk_login_logo", getActivity()));
            }
        }
    }

    // bindType 2: Google, 3: Facebook, 5: guest
    private void showAgreementDialog(final int bindType) {
        // Only the positive button starts a login, and the negative button does nothing here.
        // Cancelling the dialog instead sets RESULT_CANCELED and exits the whole login screen.
        AgreementsDialog dialog = new AgreementsDialog(getActivity());
        dialog.setOnClickListener(new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                switch (which) {
                    case DialogInterface.BUTTON_POSITIVE:
                        if (UserManger.BIND_TYPE_GP == bindType) {
                            mPresenter.login(UserManger.LOGIN_TYPE_GOOGLE, mType == RSLoginActivity.TYPE_LOGIN);
                        } else if (UserManger.BIND_TYPE_FB == bindType) {
                            mPresenter.login(UserManger.LOGIN_TYPE_FACEBOOK, mType == RSLoginActivity.TYPE_LOGIN);
                        } else if (UserManger.BIND_TYPE_GUEST == bindType) {
                            mPresenter.login(UserManger.LOGIN_TYPE_GUEST, mType == RSLoginActivity.TYPE_LOGIN);
                        }
                        break;
                    default:
                        break;
                }
            }
        });
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                setResult(Activity.RESULT_CANCELED, null);
                exit();
            }
        });
        dialog.show();
    }
}
