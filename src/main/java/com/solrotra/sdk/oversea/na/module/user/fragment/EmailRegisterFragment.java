/*
 * Runs the email sign-up screen: the user enters an email, requests a verification code and sets a
 * password. Unless the configuration hides them, the user also accepts the agreement and privacy
 * terms before registering. onClick validates input locally and hands requests to the
 * EmailRegisterPresenter. The presenter answers through the EmailRegisterContract.View callbacks,
 * which show toasts, reset the code button, or report RESULT_OK and exit. A Handler bound to this
 * fragment drives a 60-step countdown on the code button by posting MSG_TIME_COUNT to itself once
 * a second, and the view fields are bound in initView, so every view callback assumes onCreateView
 * has already run.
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
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageButton;

import com.solrotra.sdk.library.utils.RegexUtils;
import com.solrotra.sdk.oversea.na.base.BaseFragment;
import com.solrotra.sdk.oversea.na.core.RastarSdkCore;
import com.solrotra.sdk.oversea.na.framework.config.SDKConfiguration;
import com.solrotra.sdk.oversea.na.framework.model.http.ApiUrl;
import com.solrotra.sdk.oversea.na.framework.utils.ResourcesUtils;
import com.solrotra.sdk.oversea.na.module.user.activity.RSLoginActivity;
import com.solrotra.sdk.oversea.na.module.user.contract.EmailRegisterContract;
import com.solrotra.sdk.oversea.na.module.user.presenter.EmailRegisterPresenter;
import com.solrotra.sdk.oversea.na.module.web.AgreementsDialog;

/**
 *
 * 类描述：邮箱注册页面
 */
public class EmailRegisterFragment extends BaseFragment implements EmailRegisterContract.View, Handler.Callback {
    /**
     * The what value of the countdown message; its arg1 carries the seconds still left.
     */
    private static final int MSG_TIME_COUNT = 1;

    private ImageButton mIBtnBack;
    private EditText mEtEmail;
    private EditText mEtCode;
    private Button mBtnGetCode;
    private EditText mEtPwd;
    private ImageButton mIBtnShowPwd;
    private Button mBtnAgreement;
    private Button mBtnPrivate;
    private View mAgreementContainer;
    private View mPrivateContainer;

    private Button mBtnRegister;

    private CheckBox mCBAgreement;
    private CheckBox mCBPrivate;

    private EmailRegisterContract.Presenter mPresenter;

    /**
     * Localized resend label with " %ds" appended in onCreate, so formatting it with 45 gives the
     * label followed by " 45s".
     */
    private String mResendStr = "";
    /**
     * Bound to the looper of the thread that constructs the fragment, with this fragment as
     * callback, so countdown ticks arrive in handleMessage on that thread.
     */
    private Handler mHandler = new Handler(Looper.myLooper(), this);
    /**
     * Stays TYPE_LOGIN when no arguments are set; on register, whether it equals TYPE_LOGIN is
     * passed to the presenter as the last argument.
     */
    private int mType = RSLoginActivity.TYPE_LOGIN;

    /**
     * A null bundle leaves the arguments unset, so onCreate keeps mType at TYPE_LOGIN.
     */
    public static EmailRegisterFragment newInstance(Bundle bundle) {
        EmailRegisterFragment fragment = new EmailRegisterFragment();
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
            // A bundle without this key also falls back to TYPE_LOGIN.
            mType = bundle.getInt(RSLoginActivity.EXTRA_LOGIN_DIALOG_TYPE, RSLoginActivity.TYPE_LOGIN);
        }
        EmailRegisterPresenter presenter = new EmailRegisterPresenter(getActivity(), this);
        setPresenter(presenter);
        // Built once here, after the fragment has its activity, and reused for every countdown
        // tick.
        mResendStr = getString(ResourcesUtils.getStringID("rastar_sdk_resend", getActivity())) + " %ds";
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(ResourcesUtils.getLayoutID("rastar_sdk_email_register", getActivity()),
                container, false);
        initView(view);
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Drops any pending tick so the countdown stops with the view; otherwise the tick would
        // keep re-posting itself against the old button, which stays referenced after the view is
        // gone.
        if (mHandler != null && mHandler.hasMessages(MSG_TIME_COUNT)) {
            mHandler.removeMessages(MSG_TIME_COUNT);
        }
    }

    @Override
    public void onRegisterStar() {

    }

    @Override
    public void showTips(String msg) {
        showShortToast(msg);
    }

    @Override
    public void onRegisterSuccess() {
        setResult(Activity.RESULT_OK, null);
        exit();
    }

    @Override
    public void onRegisterFailed(String failMsg) {
        showShortToast(failMsg);

    }

    @Override
    public void onVerificationSendSuccess(String successMsg) {
        showShortToast(successMsg);
        // The countdown started in onClick keeps running; only the focus moves to the code field.
        mEtCode.requestFocus();
    }

    @Override
    public void onVerificationSendFailed(String failMsg) {
        showShortToast(failMsg);
        // Cancels the countdown and restores the label at once, so the user can ask again without
        // waiting out the rest of the 60 seconds.
        if (mHandler != null && mHandler.hasMessages(MSG_TIME_COUNT)) {
            mHandler.removeMessages(MSG_TIME_COUNT);
        }
        mBtnGetCode.setText(getString(ResourcesUtils.getStringID("rastar_sdk_get_verification_code", getActivity())));
        mBtnGetCode.setEnabled(true);
    }

    @Override
    public void setPresenter(EmailRegisterContract.Presenter presenter) {
        mPresenter = presenter;
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v.getId() == mIBtnBack.getId()) {
            // Clears the typed email and password before leaving the screen.
            mEtEmail.setText("");
            mEtPwd.setText("");
            back();
        } else if (v.getId() == mBtnGetCode.getId()) {
            // Any earlier code is cleared before a new one is requested, even if the email then
            // fails validation.
            mEtCode.setText("");
            if (validateEmailAddress()) {
                // The button is disabled and the first tick with arg1 60 is posted right away,
                // before the presenter answers; a failure callback later undoes both.
                mBtnGetCode.setEnabled(false);
                mHandler.sendMessage(mHandler.obtainMessage(MSG_TIME_COUNT, 60, 0));
                mPresenter.sendVerificationCode(mEtEmail.getText().toString().trim());
            }

        } else if (v.getId() == mIBtnShowPwd.getId()) {
            // The tag holds the visibility state; on the first tap there is no tag, so it counts
            // as hidden and the field switches to plain text.
            if (isPwdVisible()) {
                mIBtnShowPwd.setTag(false);
                mEtPwd.setTransformationMethod(PasswordTransformationMethod.getInstance());
                // Puts the cursor back at the end of the text after the transformation change.
                mEtPwd.setSelection(mEtPwd.getText().length());
                mIBtnShowPwd.setImageResource(
                        ResourcesUtils.getResourcesID("rastar_sdk_close_eye", "drawable", this.getActivity()));
            } else {
                mIBtnShowPwd.setTag(true);
                mEtPwd.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                mEtPwd.setSelection(mEtPwd.getText().length());
                mIBtnShowPwd.setImageResource(
                        ResourcesUtils.getResourcesID("rastar_sdk_open_eye", "drawable", this.getActivity()));
            }

        } else if (v.getId() == mBtnAgreement.getId()) {
            showAgreementDialog(AgreementsDialog.TYPE_AGREEMENT);

        } else if (v.getId() == mBtnPrivate.getId()) {
            showAgreementDialog(AgreementsDialog.TYPE_PRIVATE);

        } else if (v.getId() == mBtnRegister.getId()) {
            // Checks run left to right and stop at the first failure, so only one tip shows: email
            // first, then code, then password, then agreements. All three values are trimmed
            // before they are sent.
            if (validateEmailAddress() && validEmailCode() && validatePwd() && checkAgreementState()) {
                mPresenter.emailRegister(mEtEmail.getText().toString().trim(), mEtPwd.getText().toString().trim(),
                        mEtCode.getText().toString().trim(), mType == RSLoginActivity.TYPE_LOGIN);
            }
        }
    }

    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
            case MSG_TIME_COUNT:
                // Ignores ticks that arrive before the views are bound.
                if (mBtnGetCode != null) {
                    int count = msg.arg1;
                    // Trace for a click: arg1 60 shows 60, the next tick one second later shows
                    // 59, and so on down to 1; the tick carrying 0, about 60 seconds after the
                    // click, restores the label and re-enables the button without posting again.
                    if (count == 0) {
                        mBtnGetCode.setText(getString(ResourcesUtils.getStringID("rastar_sdk_get_verification_code", getActivity())));
                        mBtnGetCode.setEnabled(true);
                    } else {
                        mBtnGetCode.setText(String.format(mResendStr, count));
                        mHandler.sendMessageDelayed(mHandler.obtainMessage(MSG_TIME_COUNT, count - 1, 0), 1000);
                    }

                }
                // Returning true marks the countdown message as handled; any other what value
                // falls through and returns false.
                return true;
            default:
                break;
        }
        return false;
    }

    private void initView(View view) {
        mIBtnBack = (ImageButton) view
                .findViewById(ResourcesUtils.getID("rs_ibtn_email_register_back", getActivity()));

        mEtEmail = (EditText) view
                .findViewById(ResourcesUtils.getID("rs_et_email_register_email", getActivity()));

        mEtCode = (EditText) view
                .findViewById(ResourcesUtils.getID("rs_et_email_register_verification_code", getActivity()));

        mBtnGetCode = (Button) view
                .findViewById(ResourcesUtils.getID("rs_btn_email_register_get_code", getActivity()));

        mEtPwd = (EditText) view
                .findViewById(ResourcesUtils.getID("rs_et_email_register_pwd", getActivity()));

        mIBtnShowPwd = (ImageButton) view
                .findViewById(ResourcesUtils.getID("rs_ibtn_email_register_pwd_visibility", getActivity()));

        mBtnAgreement = (Button) view
                .findViewById(ResourcesUtils.getID("rs_btn_email_register_agreement", getActivity()));

        mBtnPrivate = (Button) view
                .findViewById(ResourcesUtils.getID("rs_btn_email_register_private", getActivity()));

        mAgreementContainer = view
                .findViewById(ResourcesUtils.getID("rs_rl_email_register_agreement_container", getActivity()));

        mPrivateContainer = view
                .findViewById(ResourcesUtils.getID("rs_rl_email_register_private_container", getActivity()));

        mBtnRegister = (Button) view
                .findViewById(ResourcesUtils.getID("rs_btn_email_register_register", getActivity()));

        mCBAgreement = (CheckBox) view
                .findViewById(ResourcesUtils.getID("rs_cb_email_register_agreement", getActivity()));

        mCBPrivate = (CheckBox) view
                .findViewById(ResourcesUtils.getID("rs_cb_email_register_private", getActivity()));

        // The listeners are attached before the checkboxes are checked below, so those setChecked
        // calls already run mCheckedChangedListener; mBtnRegister must be found before this point.
        mCBAgreement.setOnCheckedChangeListener(mCheckedChangedListener);
        mCBPrivate.setOnCheckedChangeListener(mCheckedChangedListener);

        // Email keyboard for the address; the password field starts masked, which matches
        // isPwdVisible treating a missing tag as hidden.
        mEtEmail.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
        mEtPwd.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        mEtPwd.setTransformationMethod(PasswordTransformationMethod.getInstance());

        forbidCNInput(mEtPwd);

        materialRippleLayout(mIBtnBack, this);
        materialRippleLayout(mBtnGetCode, this);
        materialRippleLayout(mIBtnShowPwd, this);
        materialRippleLayout(mBtnAgreement, this);
        materialRippleLayout(mBtnPrivate, this);
        materialRippleLayout(mBtnRegister, this);

        mEtEmail.addTextChangedListener(textWatcher);
        mEtCode.addTextChangedListener(textWatcher);
        mEtPwd.addTextChangedListener(textWatcher);

        SDKConfiguration config = RastarSdkCore.getInstance().getSdkConfiguration();

        // With the auto-shown agreement, both agreement rows are hidden and register is enabled
        // outright; checkAgreementState then passes because it only looks at visible rows.
        if (config != null && config.autoShowLoginAgreement) {
            mAgreementContainer.setVisibility(View.GONE);
            mPrivateContainer.setVisibility(View.GONE);
            mBtnRegister.setEnabled(true);
        } else {
            String userProtocol = ApiUrl.API_USER_PROTOCOL;
            String privateProtocol = ApiUrl.API_PRIVETE_PROTOCOL;
            // Each row appears only when its protocol URL constant is non-empty.
            mAgreementContainer.setVisibility(TextUtils.isEmpty(userProtocol) ? View.GONE : View.VISIBLE);
            mPrivateContainer.setVisibility(TextUtils.isEmpty(privateProtocol) ? View.GONE : View.VISIBLE);
            // Both boxes start checked, so a user who opens no dialog can still register.
            mCBAgreement.setChecked(true);
            mCBPrivate.setChecked(true);
            // Both boxes are checked at this point, so this enables the button; after this only
            // mCheckedChangedListener changes it.
            mBtnRegister.setEnabled(mCBAgreement.isChecked() && mCBPrivate.isChecked());
        }
    }

    private boolean isPwdVisible() {
        // Any tag whose text is not "true" (case ignored) counts as hidden.
        Object obj = mIBtnShowPwd.getTag();
        if (obj == null) {
            return false;
        }
        try {
            return Boolean.parseBoolean(String.valueOf(obj));
        } catch (Exception e) {
            return false;
        }
    }

    // type 1: user agreement, type 2: privacy policy
    private void showAgreementDialog(final int type) {
        // Accepting checks the matching box, and declining or cancelling unchecks it; each change
        // re-runs mCheckedChangedListener and so updates the register button.
        AgreementsDialog agreementsDialog = new AgreementsDialog(getActivity());
        agreementsDialog.setOnClickListener(new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                switch (which) {
                    case DialogInterface.BUTTON_POSITIVE:
                        if (AgreementsDialog.TYPE_AGREEMENT == type) {
                            mCBAgreement.setChecked(true);
                        } else if (AgreementsDialog.TYPE_PRIVATE == type) {
                            mCBPrivate.setChecked(true);
                        }
                        break;
                    case DialogInterface.BUTTON_NEGATIVE:
                        if (AgreementsDialog.TYPE_AGREEMENT == type) {
                            mCBAgreement.setChecked(false);
                        } else if (AgreementsDialog.TYPE_PRIVATE == type) {
                            mCBPrivate.setChecked(false);
                        }
                        break;
                }
            }
        });
        agreementsDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                if (AgreementsDialog.TYPE_AGREEMENT == type) {
                    mCBAgreement.setChecked(false);
                } else if (AgreementsDialog.TYPE_PRIVATE == type) {
                    mCBPrivate.setChecked(false);
                }
            }
        });
        agreementsDialog.setUIType(type);
        agreementsDialog.show();
    }

    private boolean validateEmailAddress() {
        String email = mEtEmail.getText().toString().trim();
        // Empty or malformed addresses, as judged by RegexUtils.isEmail, show a tip and return
        // false; the code request and registration both go through this check.
        if (TextUtils.isEmpty(email) || !RegexUtils.isEmail(email)) {
            showTips(getString(ResourcesUtils.getStringID("rastar_sdk_email_incorrect_tips", getActivity())));
            return false;
        }
        return true;
    }

    private boolean validatePwd() {
        String pwd = mEtPwd.getText().toString().trim();
        // Only emptiness after trimming is checked; no length or character rule applies here.
        if (TextUtils.isEmpty(pwd)) {
            showTips(getString(ResourcesUtils.getStringID("rastar_sdk_password_incorrect_tips", getActivity())));
            return false;
        }
        return true;
    }

    private boolean validEmailCode() {
        String code = mEtCode.getText().toString().trim();
        // Only emptiness is checked; the code itself is judged by the presenter's register call.
        if (TextUtils.isEmpty(code)) {
            showTips(getString(ResourcesUtils.getStringID("rastar_sdk_verification_incorrect_tips", getActivity())));
            return false;
        }
        return true;
    }

    private boolean checkAgreementState() {
        // && binds tighter than ||, so this fails when any visible row has its box unchecked, and
        // hidden rows are ignored. For example, with both rows visible and only privacy unchecked,
        // the tip shows and registration is blocked.
        if (mAgreementContainer.getVisibility() == View.VISIBLE && !mCBAgreement.isChecked()
                || mPrivateContainer.getVisibility() == View.VISIBLE && !mCBPrivate.isChecked()) {
            showTips(getString(ResourcesUtils.getStringID("rastar_sdk_need_agree_to_game_agreement", getActivity())));
            return false;
        }
        return true;
    }

    /**
     * Register stays enabled only while both boxes are checked, whichever rows are visible.
     */
    private CompoundButton.OnCheckedChangeListener mCheckedChangedListener = new CompoundButton.OnCheckedChangeListener() {

        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            mBtnRegister.setEnabled(mCBAgreement.isChecked() && mCBPrivate.isChecked());
        }
    };

    private TextWatcher textWatcher = new TextWatcher() {

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void afterTextChanged(Editable s) {
        }
    };

}
