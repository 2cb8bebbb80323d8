/*
 * Email login screen inside the login activity. The user types an email and either a password or a
 * verification code, and a tag on the change-type button selects which mode is shown. onCreate
 * creates an EmailLoginPresenter; after local checks, the login tap forwards trimmed input to it,
 * and a successful login closes the activity with RESULT_OK. Handler messages count the get-code
 * button down from 60 once per second. The button is restored at zero or when sending fails, and
 * onDestroyView drops any pending tick. Forgot-password and register open ResetPwdVerifyFragment
 * and EmailRegisterFragment with the same arguments; register first shows an agreement dialog when
 * the configuration asks for it.
 */
package com.solrotra.sdk.oversea.na.module.user.fragment;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;

import com.solrotra.sdk.library.utils.RegexUtils;
import com.solrotra.sdk.oversea.na.base.BaseFragment;
import com.solrotra.sdk.oversea.na.core.RastarSdkCore;
import com.solrotra.sdk.oversea.na.framework.config.SDKConfiguration;
import com.solrotra.sdk.oversea.na.framework.utils.ResourcesUtils;
import com.solrotra.sdk.oversea.na.module.user.activity.RSLoginActivity;
import com.solrotra.sdk.oversea.na.module.user.contract.EmailLoginContract;
import com.solrotra.sdk.oversea.na.module.user.presenter.EmailLoginPresenter;
import com.solrotra.sdk.oversea.na.module.web.AgreementsDialog;

/*
   邮箱登录
 */
public class EmailLoginFragment extends BaseFragment implements EmailLoginContract.View, Handler.Callback {

    /**
     * Message id for one countdown tick. arg1 carries the seconds still left.
     */
    private static final int MSG_TIME_COUNT = 1;

    /**
     * Built in onCreate as the localized resend text plus " %ds". handleMessage formats it with
     * the seconds left, so 42 shows that text followed by " 42s".
     */
    private String mResendStr = "";
    /**
     * Bound to the looper of the thread that constructs the fragment. Messages are delivered to
     * this fragment's handleMessage.
     */
    private Handler mHandler = new Handler(Looper.myLooper(), this);

    private ImageButton mIBtnBack;

    private EditText mEtEmail;
    private EditText mEtPwd;
    private EditText mEtCode;
    private ImageButton mIBtnShowPwd;
    private Button mBtnGetCode;
    private Button mBtnLogin;
    private Button mBtnChangeLoginType;
    private Button mBtnRegisterAccount;
    private Button mBtnForgetPwd;

    /**
     * changeLoginTypeView shows exactly one of these two containers at a time.
     */
    private View mPwdContainer;
    private View mCodeContainer;

    /**
     * Read from the arguments in onCreate. Only TYPE_LOGIN makes the login-flow flag true in calls
     * to the presenter.
     */
    private int mType = RSLoginActivity.TYPE_LOGIN;

    private EmailLoginContract.Presenter mPresenter;

    /**
     * Attached to the email, password and code fields in initView, and every callback is empty.
     */
    private TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
        }
    };

    @Override
    public void onLoginStar() {

    }

    /**
     * Arguments are set only for a non-null bundle. Without them onCreate keeps TYPE_LOGIN, and
     * the child fragments get null arguments.
     */
    public static EmailLoginFragment newInstance(Bundle bundle) {
        EmailLoginFragment fragment = new EmailLoginFragment();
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
            mType = bundle.getInt(RSLoginActivity.EXTRA_LOGIN_DIALOG_TYPE, RSLoginActivity.TYPE_LOGIN);
        }

        // The presenter is created before any view exists and stored through setPresenter, so
        // clicks can reach it once initView has run.
        this.setPresenter(new EmailLoginPresenter(getActivity(), this));

        mResendStr = getString(ResourcesUtils.getStringID("rastar_sdk_resend", getActivity())) + " %ds";
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(ResourcesUtils.getLayoutID("rastar_sdk_email_login", getActivity()), container, false);
        initView(view);
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Removing the pending tick stops the countdown from rescheduling itself and updating the
        // button after the view is torn down.
        if (mHandler != null && mHandler.hasMessages(MSG_TIME_COUNT)) {
            mHandler.removeMessages(MSG_TIME_COUNT);
        }
    }

    private void initView(View root) {
        mEtEmail = (EditText) root.findViewById(ResourcesUtils.getID("rs_esi_email_etv", getActivity()));
        mEtPwd = (EditText) root.findViewById(ResourcesUtils.getID("rs_esi_pwd_etv", getActivity()));
        mEtCode = (EditText) root.findViewById(ResourcesUtils.getID("rs_et_verification_code", getActivity()));
        mIBtnShowPwd = (ImageButton) root.findViewById(ResourcesUtils.getID("rs_esi_eye_btn", getActivity()));
        mBtnGetCode = (Button) root.findViewById(ResourcesUtils.getID("rs_ecsi_get_code_btn", getActivity()));
        mBtnLogin = (Button) root.findViewById(ResourcesUtils.getID("rs_esi_sign_in_btn", getActivity()));
        mBtnChangeLoginType = (Button) root.findViewById(ResourcesUtils.getID("rs_btn_change_login_type", getActivity()));
        mBtnRegisterAccount = (Button) root.findViewById(ResourcesUtils.getID("rs_btn_register_account", getActivity()));
        mBtnForgetPwd = (Button) root.findViewById(ResourcesUtils.getID("rs_esi_forget_btn", getActivity()));
        mIBtnBack = (ImageButton) root.findViewById(ResourcesUtils.getID("rs_esi_back_btn", getActivity()));
        mPwdContainer = root.findViewById(ResourcesUtils.getID("rs_ll_pwd_container", getActivity()));
        mCodeContainer = root.findViewById(ResourcesUtils.getID("rs_ll_code_container", getActivity()));

        mEtEmail.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
        mEtPwd.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        mEtPwd.setTransformationMethod(PasswordTransformationMethod.getInstance());
        forbidCNInput(mEtPwd);

        // Clicks on these views are told apart in onClick by comparing view ids.
        materialRippleLayout(mBtnLogin, this);
        materialRippleLayout(mBtnChangeLoginType, this);
        materialRippleLayout(mBtnForgetPwd, this);
        materialRippleLayout(mBtnGetCode, this);
        materialRippleLayout(mIBtnBack, this);
        materialRippleLayout(mIBtnShowPwd, this);
        materialRippleLayout(mBtnRegisterAccount, this);

        mEtEmail.addTextChangedListener(textWatcher);
        mEtPwd.addTextChangedListener(textWatcher);
        mEtCode.addTextChangedListener(textWatcher);

        // On first display the button tag is null, so isPwdLogin() returns true. The call
        // therefore shows the code container and sets the tag to false, which means the screen
        // opens in code-login mode.
        changeLoginTypeView();
    }

    @Override
    public void showTips(String tips) {
        showShortToast(tips);
    }

    @Override
    public void onLoginSuccess() {
        // Inputs are cleared, RESULT_OK is set with no extras, and the screen exits.
        mEtEmail.setText("");
        mEtPwd.setText("");
        mEtCode.setText("");
        setResult(Activity.RESULT_OK, null);
        exit();
    }

    @Override
    public void onLoginFailed(String message) {
        showShortToast(message);
    }


    @Override
    public void onVerificationSendSuccess(String message) {
        showShortToast(message);
        mEtCode.requestFocus();
    }

    @Override
    public void onVerificationSendFailed(String message) {
        showShortToast(message);
        // Cancels the running countdown and restores the button label and enabled state, so a new
        // code can be asked for right away.
        if (mHandler != null && mHandler.hasMessages(MSG_TIME_COUNT)) {
            mHandler.removeMessages(MSG_TIME_COUNT);
        }
        mBtnGetCode.setText(getString(ResourcesUtils.getStringID("rastar_sdk_get_verification_code", getActivity())));
        mBtnGetCode.setEnabled(true);
    }

    @Override
    public void setPresenter(EmailLoginContract.Presenter presenter) {
        mPresenter = presenter;
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        // Back clears the email and password but leaves the code field as it is.
        if (view.getId() == mIBtnBack.getId()) {
            mEtEmail.setText("");
            mEtPwd.setText("");
            back();
        } else if (view.getId() == mBtnLogin.getId()) {
            // The email is checked first. Then password mode checks only the password field, and
            // code mode checks only the code field; each failed check shows its own tip.
            if (validateEmailAddress()) {
                if (isPwdLogin()) {  //密码登录
                    if (validatePwd()) {
                        // Values are trimmed. The login-flow flag is true only for TYPE_LOGIN.
                        mPresenter.emailLoginByPwd(mEtEmail.getText().toString().trim(), mEtPwd.getText().toString().trim(), mType == RSLoginActivity.TYPE_LOGIN);
                    }
                } else {  //验证码登录
                    if (validEmailCode()) {
                        mPresenter.emailLoginByCode(mEtEmail.getText().toString().trim(), mEtCode.getText().toString().trim(), mType == RSLoginActivity.TYPE_LOGIN);
                    }
                }
            }
        } else if (view.getId() == mBtnChangeLoginType.getId()) {
            changeLoginTypeView();
        } else if (view.getId() == mBtnForgetPwd.getId()) {
            //忘记密码
            mEtEmail.setText("");
            mEtPwd.setText("");
            openNewFragmentWithoutAnimation(ResetPwdVerifyFragment.newInstance(getArguments()));
        } else if (view.getId() == mIBtnShowPwd.getId()) {
            // A true tag means the password is shown. The transformation is swapped and the cursor
            // moved to the end of the text, and the eye icon is switched to match.
            if (isPwdVisible()) {
                mIBtnShowPwd.setTag(false);
                mEtPwd.setTransformationMethod(PasswordTransformationMethod.getInstance());
                mEtPwd.setSelection(mEtPwd.getText().length());
                mIBtnShowPwd.setImageResource(ResourcesUtils.getResourcesID("rastar_sdk_close_eye", "drawable", getActivity()));
            } else {
                mIBtnShowPwd.setTag(true);
                mEtPwd.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                mEtPwd.setSelection(mEtPwd.getText().length());
                mIBtnShowPwd.setImageResource(ResourcesUtils.getResourcesID("rastar_sdk_open_eye", "drawable", getActivity()));
            }
        } else if (view.getId() == mBtnGetCode.getId()) {
            // Does nothing but clear the code when the email is invalid. Otherwise the button is
            // disabled and a tick with arg1 60 is queued at once, ahead of the send request, so
            // the countdown runs even if sending later fails.
            mEtCode.setText("");
            if (validateEmailAddress()) {
                mBtnGetCode.setEnabled(false);
                mHandler.sendMessage(mHandler.obtainMessage(MSG_TIME_COUNT, 60, 0));
                mPresenter.sendVerificationCode(mEtEmail.getText().toString().trim());
            }
        } else if (view.getId() == mBtnRegisterAccount.getId()) {
            // The agreement dialog is shown only when a configuration exists and
            // autoShowLoginAgreement is set. Otherwise registration opens directly.
            SDKConfiguration configuration = RastarSdkCore.getInstance().getSdkConfiguration();
            if (configuration != null && configuration.autoShowLoginAgreement) {
                showAgreementDialog();
            } else {
                openNewFragmentWithoutAnimation(EmailRegisterFragment.newInstance(getArguments()));
            }
        }
    }


    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
            case MSG_TIME_COUNT:
                // If the button is null, no next tick is posted and the countdown stops.
                if (mBtnGetCode != null) {
                    int value = msg.arg1;
                    // Trace: 60 shows "…60s" and posts 59 a second later, and so on down to 0.
                    // Zero restores the label and enables the button about 60 seconds after the
                    // tap.
                    if (value == 0) {
                        mBtnGetCode.setText(getString(ResourcesUtils.getStringID("rastar_sdk_get_verification_code", getActivity())));
                        mBtnGetCode.setEnabled(true);
                    } else {
                        mBtnGetCode.setText(String.format(mResendStr, value));
                        mHandler.sendMessageDelayed(mHandler.obtainMessage(MSG_TIME_COUNT, value - 1, 0), 1000);
                    }
                }
                // Only MSG_TIME_COUNT is consumed; any other message returns false.
                return true;
        }
        return false;
    }

    /**
     * 切换登录方式
     */
    private void changeLoginTypeView() {
        // Each switch of mode clears all three inputs.
        mEtEmail.setText("");
        mEtPwd.setText("");
        mEtCode.setText("");

        // The tag stores the mode after the switch: false means code mode, true means password
        // mode. The button text names the mode the user can switch to next.
        if (isPwdLogin()) {
            mPwdContainer.setVisibility(View.GONE);
            mCodeContainer.setVisibility(View.VISIBLE);
            mBtnChangeLoginType.setText(ResourcesUtils.getStringID("rastar_sdk_sign_in_password", getActivity()));
            mBtnForgetPwd.setVisibility(View.VISIBLE);
            mBtnChangeLoginType.setTag(false);

        } else {
            mPwdContainer.setVisibility(View.VISIBLE);
            mCodeContainer.setVisibility(View.GONE);
            mBtnChangeLoginType.setText(ResourcesUtils.getStringID("rastar_sdk_sign_in_verification_code", getActivity()));
            mBtnForgetPwd.setVisibility(View.VISIBLE);
            mBtnChangeLoginType.setTag(true);
        }
    }

    /**
     * 显示协议确认窗口
     */
    private void showAgreementDialog() {
        final AgreementsDialog dialog = new AgreementsDialog(getActivity());
        dialog.setOnClickListener(new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Only the positive button opens registration; other buttons just close the dialog
                // with no further action here.
                switch (which) {
                    case DialogInterface.BUTTON_POSITIVE:
                        openNewFragmentWithoutAnimation(EmailRegisterFragment.newInstance(getArguments()));
                        break;
                    default:
                        break;
                }
            }
        });
        dialog.show();
    }

    /**
     * 是否为密码登录
     */
    private boolean isPwdLogin() {
        Object tag = mBtnChangeLoginType.getTag();
        // A null tag counts as password mode. Otherwise only the text "true" in any case gives
        // true, so any other tag value means code mode.
        if (tag == null) {
            return true;
        }
        try {
            return Boolean.parseBoolean(String.valueOf(tag));
        } catch (Exception e) {
            return true;
        }
    }

    /**
     * 密码是否可见
     */
    private boolean isPwdVisible() {
        Object tag = mIBtnShowPwd.getTag();
        // A null tag means the password is hidden, which matches the masked input set in initView.
        if (tag == null) {
            return false;
        }
        try {
            return Boolean.parseBoolean(String.valueOf(tag));
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * 验证登录邮箱是否正确
     */
    private boolean validateEmailAddress() {
        String email = mEtEmail.getText().toString().trim();
        // The trimmed email must be non-empty and pass RegexUtils.isEmail; otherwise a tip is
        // shown and false is returned.
        if (TextUtils.isEmpty(email) || !RegexUtils.isEmail(email)) {
            showTips(getString(ResourcesUtils.getStringID("rastar_sdk_email_incorrect_tips", getActivity())));
            return false;
        }
        return true;
    }

    /**
     * 验证登录密码是否正确
     */
    private boolean validatePwd() {
        String password = mEtPwd.getText().toString().trim();
        // Only emptiness after trimming is checked here; no length or character rule applies.
        if (TextUtils.isEmpty(password)) {
            showTips(getString(ResourcesUtils.getStringID("rastar_sdk_password_incorrect_tips", getActivity())));
            return false;
        }
        return true;
    }

    /**
     * 验证邮箱验证码是否正确
     */
    private boolean validEmailCode() {
        String code = mEtCode.getText().toString().trim();
        // Only emptiness after trimming is checked; the code's format is left to the presenter.
        if (TextUtils.isEmpty(code)) {
            showTips(getString(ResourcesUtils.getStringID("rastar_sdk_verification_incorrect_tips", getActivity())));
            return false;
        }
        return true;
    }
}
