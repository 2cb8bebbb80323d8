/*
 * Shows an email binding form with email, verification code and password fields, and sends the
 * user's input to a BindEmailContract presenter. onCreate builds the presenter and reads the bind
 * type, old email and back level from the arguments. onClick runs the check methods, which store
 * the trimmed input in fields, and then calls getVerificationCode, binding or changeBinding. The
 * presenter answers through showBindTip, onSendSuccess, onBindSuccess and onFlowFail; a successful
 * bind opens FloatSuccessFragment. A 60-second CountDownTimer guarded by beCount limits code
 * requests; onFlowFail, the back button and onDestroyView can each stop it.
 */
package com.solrotra.sdk.oversea.na.module.floatwindow.fragment;

import android.content.Context;
import android.os.Bundle;
import android.os.CountDownTimer;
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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solrotra.sdk.library.utils.LogUtils;
import com.solrotra.sdk.library.utils.RegexUtils;
import com.solrotra.sdk.oversea.na.base.BaseFragment;
import com.solrotra.sdk.oversea.na.core.RastarSdkCore;
import com.solrotra.sdk.oversea.na.framework.utils.CommonUtil;
import com.solrotra.sdk.oversea.na.framework.utils.ResourcesUtils;
import com.solrotra.sdk.oversea.na.module.floatwindow.contract.BindEmailContract;
import com.solrotra.sdk.oversea.na.module.floatwindow.presenter.BindEmailPresenter;

/**
 * <p>Description:  邮箱绑定.</p>
 */
public class FloatBindEmailFragment extends BaseFragment implements BindEmailContract.View {

    /**
     * Argument keys read in onCreate; PARAM_BACK_LEVEL is also written into the arguments of the
     * success fragment.
     */
    public static final String PARAM_BIND_TYPE = "param_bind_type";
    public static final String PARAM_OLD_EMAIL = "param_old_email";
    public static final String PARAM_BACK_LEVEL = "param_back_level";

    /**
     * Values for PARAM_BIND_TYPE. onClick takes the change path only for 2 and the bind path for
     * any other value, while onBindSuccess picks the bind success view only for 1.
     */
    public static final int TYPE_BIND = 1;
    public static final int TYPE_CHANGE_BIND = 2;

    private LinearLayout mLlEmail;
    private LinearLayout mLlVerificationCode;
    private LinearLayout mLlPwd;

    private ImageView mIvEmailIcon;
    private ImageView mivVerificationCodeIcon;
    private ImageView mIvPwdIcon;

    private EditText mEtEmail;
    private EditText mEtVerificationCode;
    private EditText mEtPwd;

    private Button mBtnGetCode;
    private ImageButton mIBtnShowPwd;
    private Button mBtnBind;

    private ImageButton mIBtnBack;

    /**
     * Set by the check methods each time they run, so they hold the last trimmed input that was
     * checked.
     */
    private String emailAddress;         //邮箱
    private String pwd;                  //密码
    private String verificationCode;     //验证码

    private TextView mTvTips;
    private TextView mTvTitle;

    public BindEmailContract.Presenter mPresenter;

    /**
     * True while a countdown runs; timeCountDown reads it to refuse a second request.
     */
    private boolean beCount = false;
    /**
     * 60,000 ms of countdown, with the timer ticking every 1,000 ms.
     */
    private long mTime = 60 * 1000;    // 倒计时
    private CountDownTimer mCountDownTimer;

    /**
     * Defaults kept when the fragment has no arguments or a key is missing.
     */
    private int mBindType = TYPE_BIND;
    private String mOldEmail = "";
    private int mBackLevel = 1;

    /**
     * With null args no arguments are set, so onCreate keeps the field defaults.
     */
    public static FloatBindEmailFragment newInstance(Bundle args) {
        FloatBindEmailFragment fragment = new FloatBindEmailFragment();
        if (args != null) {
            fragment.setArguments(args);
        }
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // A new presenter is made on each onCreate, before the arguments are read, so mPresenter
        // is set before any view or click exists.
        setPresenter(new BindEmailPresenter(getActivity(), this));

        Bundle args = getArguments();
        if (args != null) {
            // Missing keys fall back to bind mode, an empty old email and back level 1.
            mBindType = args.getInt(PARAM_BIND_TYPE, TYPE_BIND);
            mOldEmail = args.getString(PARAM_OLD_EMAIL, "");
            mBackLevel = args.getInt(PARAM_BACK_LEVEL, 1);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout, like every id, string, colour and drawable here, is resolved by name through
        // ResourcesUtils.
        View view = inflater.inflate(ResourcesUtils.getLayoutID("rastar_sdk_float_bind_email",
                getActivity()), container, false);
        initView(view);
        return view;
    }

    /**
     * Unsubscribes the presenter and cancels the timer so that neither a presenter callback nor a
     * tick touches this fragment's views after they are gone. A view recreated from the back stack
     * can request a code again.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Relies on mPresenter set in onCreate, which always runs before the view is destroyed.
        mPresenter.unSubscribe();

        if (mCountDownTimer != null) {
            mCountDownTimer.cancel();
            mCountDownTimer = null;
            beCount = false;
        }
    }

    @Override
    public void onClick(View v) {
        // Every click hides the tip first; a failed check or a presenter callback shows it again.
        mTvTips.setVisibility(View.GONE);
        if (v.getId() == mBtnGetCode.getId()) {
            // checkEmailAddress also stores the trimmed address in emailAddress, which is what
            // gets sent.
            if (checkEmailAddress()) {
                // The flag tells the presenter which flow the code is for: "change_bind" for type
                // 2, "bind" otherwise.
                if (TYPE_CHANGE_BIND == mBindType) {
                    timeCountDown(emailAddress, "change_bind");
                } else {
                    timeCountDown(emailAddress, "bind");
                }
            }
        } else if (v.getId() == mBtnBind.getId()) {
            if (getActivity() != null) {
                // Hides the keyboard before validating so the tip or next screen isn't covered.
                CommonUtil.hideSoftKeyboard(getActivity(), mBtnBind);
            }

            // The && chain stops at the first failed check, so only that field's message shows and
            // later fields are not read.
            if (checkEmailAddress() && checkVerificationCode() && checkPwd()) {
                if (TYPE_CHANGE_BIND == mBindType) {
                    // Change mode also sends the old email taken from the arguments, "" if none
                    // was given.
                    mPresenter.changeBinding(mOldEmail, emailAddress, verificationCode, pwd);
                } else {
                    mPresenter.binding(emailAddress, verificationCode, pwd);
                }
            }
        } else if (v.getId() == mIBtnShowPwd.getId()) {
            // The tag holds whether the password is shown; a null tag on the first tap counts as
            // hidden, so that tap reveals it.
            Object tag = mIBtnShowPwd.getTag();
            if (tag != null && (boolean) tag) {
                mEtPwd.setTransformationMethod(PasswordTransformationMethod.getInstance());
                // Puts the cursor back at the end of the text after the transformation is swapped.
                mEtPwd.setSelection(mEtPwd.getText().length());
                mIBtnShowPwd.setImageResource(ResourcesUtils.getDrawableID("rastar_sdk_close_eye",
                        getActivity()));
                mIBtnShowPwd.setTag(false);
            } else {
                mEtPwd.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                mEtPwd.setSelection(mEtPwd.getText().length());
                mIBtnShowPwd.setImageResource(ResourcesUtils.getDrawableID("rastar_sdk_open_eye",
                        getActivity()));
                mIBtnShowPwd.setTag(true);
            }
        } else if (v.getId() == mIBtnBack.getId()) {
            if (getActivity() != null) {
                CommonUtil.hideSoftKeyboard(getActivity(), mIBtnBack);
            }

            // Clears all three fields before leaving; the text watcher also hides the tip as they
            // change.
            mEtEmail.setText("");
            mEtVerificationCode.setText("");
            mEtPwd.setText("");

            // Stops a running countdown and restores the button label so the flag doesn't block a
            // new request.
            if (mCountDownTimer != null) {
                mCountDownTimer.cancel();
                mBtnGetCode.setText(ResourcesUtils.getStringID("rastar_sdk_get_verification_code",
                        getActivity()));
                beCount = false;
            }

            // Goes back by the level given in the arguments, 1 by default.
            back(mBackLevel);
        }
    }

    @Override
    public void showBindTip(String msg) {
        // Same display as onSendSuccess: the presenter's message is shown in the tip view.
        mTvTips.setVisibility(View.VISIBLE);
        mTvTips.setText(msg);
    }

    @Override
    public void onSendSuccess(String msg) {
        mTvTips.setVisibility(View.VISIBLE);
        mTvTips.setText(msg);
    }

    @Override
    public void onBindSuccess() {

        // Clears the inputs before the success screen opens on top of this one.
        mEtEmail.setText("");
        mEtVerificationCode.setText("");
        mEtPwd.setText("");

        Bundle args = new Bundle();
        // Type 1 selects the bind success view; any other type selects the change success view.
        if (mBindType == TYPE_BIND) {
            args.putInt("param_success_view_type", FloatSuccessFragment.TYPE_BIND_EMAIL);
        } else {
            args.putInt("param_success_view_type", FloatSuccessFragment.TYPE_CHANGE_BIND_EMAIL);
        }
        // The success fragment gets one more level than this one, so the default 1 becomes 2.
        args.putInt(PARAM_BACK_LEVEL, mBackLevel + 1);

        openNewFragmentWithoutAnimation(FloatSuccessFragment.newInstance(args));
    }

    /**
     * Only flow type 1 stops the countdown and restores the button text. Any other value leaves a
     * running countdown as it is.
     */
    @Override
    public void onFlowFail(int flowType) {
        // Clearing the flag here lets the user ask for a code again at once after a failed send.
        if (BindEmailContract.FLOW_TYPE_SEND_CODE == flowType
                && mCountDownTimer != null) {
            mCountDownTimer.cancel();
            mBtnGetCode.setText(ResourcesUtils.getStringID("rastar_sdk_get_verification_code",
                    getActivity()));
            beCount = false;
        }

    }

    @Override
    public void setPresenter(BindEmailContract.Presenter presenter) {
        mPresenter = presenter;
    }

    private void initView(View view) {
        // Every view is looked up before updateStyle or the listeners touch it; a missing id would
        // leave a field null.
        mIBtnBack = view.findViewById(ResourcesUtils.getID("rs_be_back_btn", getActivity()));

        mLlEmail = view.findViewById(ResourcesUtils.getID("rs_be_email_ly", getActivity()));
        mLlVerificationCode = view.findViewById(ResourcesUtils.getID("rs_be_safe_ly", getActivity()));
        mLlPwd = view.findViewById(ResourcesUtils.getID("rs_be_pwd_ly", getActivity()));

        mIvEmailIcon = view.findViewById(ResourcesUtils.getID("rs_be_email_img", getActivity()));
        mivVerificationCodeIcon = view.findViewById(ResourcesUtils.getID("rs_be_safe_img", getActivity()));
        mIvPwdIcon = view.findViewById(ResourcesUtils.getID("rs_be_lock_img", getActivity()));

        mEtEmail = view.findViewById(ResourcesUtils.getID("rs_be_input_email_etv", getActivity()));
        mEtVerificationCode = view.findViewById(ResourcesUtils.getID("rs_be_input_vcode_etv", getActivity()));
        mEtPwd = view.findViewById(ResourcesUtils.getID("rs_be_input_pwd_etv", getActivity()));

        mBtnGetCode = view.findViewById(ResourcesUtils.getID("rs_be_get_vcode_btn", getActivity()));
        mIBtnShowPwd = view.findViewById(ResourcesUtils.getID("rs_be_eye_btn", getActivity()));
        mTvTips = view.findViewById(ResourcesUtils.getID("rs_be_exist_tip_tv", getActivity()));
        mBtnBind = view.findViewById(ResourcesUtils.getID("rs_be_binding_btn", getActivity()));

        mTvTitle = view.findViewById(ResourcesUtils.getID("rs_bind_email_title", getActivity()));

        // The verification code field uses the same password variation as the password field.
        mEtEmail.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
        mEtPwd.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        mEtVerificationCode.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);

        // forbidCNInput is applied only to the password field.
        forbidCNInput(mEtPwd);

        // Must come after all findViewById calls, since it styles every one of those views.
        updateStyle(getActivity());

        // All four clickable views are given this fragment, so each click reaches onClick, which
        // tells them apart by id.
        materialRippleLayout(mIBtnBack, this);
        materialRippleLayout(mBtnGetCode, this);
        materialRippleLayout(mIBtnShowPwd, this);
        materialRippleLayout(mBtnBind, this);

        // One watcher is shared by the three fields; any edit hides a stale tip.
        TextWatcher textWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                mTvTips.setVisibility(View.GONE);
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        };
        mEtEmail.addTextChangedListener(textWatcher);
        mEtVerificationCode.addTextChangedListener(textWatcher);
        mEtPwd.addTextChangedListener(textWatcher);

        // The password starts masked, which matches the null tag that onClick treats as hidden.
        mEtPwd.setTransformationMethod(PasswordTransformationMethod.getInstance());
        mTvTips.setVisibility(View.GONE);
    }

    private void updateStyle(Context context) {
        // Dark theme only when the configuration exists and sdkStyle is exactly "1"; a null
        // configuration or any other value gives the light theme.
        if (RastarSdkCore.getInstance().sdkConfiguration != null
                && "1".equals(RastarSdkCore.getInstance().sdkConfiguration.sdkStyle)) {
            //使用深色主题
            mTvTitle.setTextColor(ResourcesUtils.getColor("rastar_sdk_color_white", context));

            mLlEmail.setBackgroundColor(ResourcesUtils.getColor("rastar_sdk_float_item_input_bg_dark", context));
            mLlVerificationCode.setBackgroundColor(ResourcesUtils.getColor("rastar_sdk_float_item_input_bg_dark", context));
            mLlPwd.setBackgroundColor(ResourcesUtils.getColor("rastar_sdk_float_item_input_bg_dark", context));

            mIvEmailIcon.setImageResource(ResourcesUtils.getDrawableID("rastar_sdk_float_email_icon_white", context));
            mivVerificationCodeIcon.setImageResource(ResourcesUtils.getDrawableID("rastar_sdk_float_safe_icon_l", context));
            mIvPwdIcon.setImageResource(ResourcesUtils.getDrawableID("rastar_sdk_float_lock_icon_l", context));

            mEtEmail.setHintTextColor(ResourcesUtils.getColor("rastar_sdk_float_item_hint_color_dark", context));
            mEtVerificationCode.setHintTextColor(ResourcesUtils.getColor("rastar_sdk_float_item_hint_color_dark", context));
            mEtPwd.setHintTextColor(ResourcesUtils.getColor("rastar_sdk_float_item_hint_color_dark", context));

            mEtEmail.setTextColor(ResourcesUtils.getColor("rastar_sdk_color_white", context));
            mEtVerificationCode.setTextColor(ResourcesUtils.getColor("rastar_sdk_color_white", context));
            mEtPwd.setTextColor(ResourcesUtils.getColor("rastar_sdk_color_white", context));

            mBtnGetCode.setTextColor(ResourcesUtils.getColor("rastar_sdk_color_eeeeee", context));
            mTvTips.setTextColor(ResourcesUtils.getColor("rastar_sdk_float_color_red_dark", context));

            mBtnBind.setBackgroundColor(ResourcesUtils.getColor("rastar_sdk_float_color_red_dark", context));

        } else {
            //使用亮色主题
            mTvTitle.setTextColor(ResourcesUtils.getColor("rastar_sdk_color_black", context));

            mLlEmail.setBackgroundColor(ResourcesUtils.getColor("rastar_sdk_float_item_input_bg_light", context));
            mLlVerificationCode.setBackgroundColor(ResourcesUtils.getColor("rastar_sdk_float_item_input_bg_light", context));
            mLlPwd.setBackgroundColor(ResourcesUtils.getColor("rastar_sdk_float_item_input_bg_light", context));

            mIvEmailIcon.setImageResource(ResourcesUtils.getDrawableID("rastar_sdk_user_email_icon", context));
            mivVerificationCodeIcon.setImageResource(ResourcesUtils.getDrawableID("rastar_sdk_safety_icon", context));
            mIvPwdIcon.setImageResource(ResourcesUtils.getDrawableID("rastar_sdk_user_lock_icon", context));

            mEtEmail.setHintTextColor(ResourcesUtils.getColor("rastar_sdk_float_item_hint_color_light", context));
            mEtVerificationCode.setHintTextColor(ResourcesUtils.getColor("rastar_sdk_float_item_hint_color_light", context));
            mEtPwd.setHintTextColor(ResourcesUtils.getColor("rastar_sdk_float_item_hint_color_light", context));

            mEtEmail.setTextColor(ResourcesUtils.getColor("rastar_sdk_color_black", context));
            mEtVerificationCode.setTextColor(ResourcesUtils.getColor("rastar_sdk_color_black", context));
            mEtPwd.setTextColor(ResourcesUtils.getColor("rastar_sdk_color_black", context));

            mBtnGetCode.setTextColor(ResourcesUtils.getColor("rastar_sdk_color_666666", context));
            mTvTips.setTextColor(ResourcesUtils.getColor("rastar_sdk_float_color_red_light", context));

            mBtnBind.setBackgroundColor(ResourcesUtils.getColor("rastar_sdk_float_color_red_light", context));
        }
    }

    /**
     * 检测邮箱地址
     */
    private boolean checkEmailAddress() {
        // Trimmed first, so surrounding spaces neither fail the regex nor reach the presenter.
        emailAddress = mEtEmail.getText().toString().trim();
        // An empty or whitespace-only entry fails before the regex runs.
        if (TextUtils.isEmpty(emailAddress)
                || !RegexUtils.isEmail(emailAddress)) {
            mTvTips.setText(ResourcesUtils.getString("rastar_sdk_email_incorrect_tips",
                    getActivity()));
            mTvTips.setVisibility(View.VISIBLE);
            return false;
        }
        return true;
    }

    /**
     * 检测验证码
     */
    private boolean checkVerificationCode() {
        // Only emptiness is checked; the code's length and format are left to the server.
        verificationCode = mEtVerificationCode.getText().toString().trim();
        if (TextUtils.isEmpty(verificationCode)) {
            mTvTips.setText(ResourcesUtils.getString("rastar_sdk_verification_incorrect_tips",
                    getActivity()));
            mTvTips.setVisibility(View.VISIBLE);
            return false;
        }
        return true;
    }

    /**
     * 检测邮箱密码
     */
    private boolean checkPwd() {
        // The password is trimmed too, so leading and trailing spaces are never sent.
        pwd = mEtPwd.getText().toString().trim();
        if (TextUtils.isEmpty(pwd)) {
            mTvTips.setText(ResourcesUtils.getString("rastar_sdk_password_incorrect_tips",
                    getActivity()));
            mTvTips.setVisibility(View.VISIBLE);
            return false;
        }
        return true;
    }

    /**
     * Starts the resend countdown and asks the presenter to send a code. While beCount is true,
     * further taps only log, so no second timer or request starts. The timer starts before the
     * request, and onFlowFail(1), the back button or onDestroyView clears the flag so another
     * request is possible.
     */
    private void timeCountDown(String emailAddress, String optFlag) {
        if (!beCount) {
            beCount = true;

            LogUtils.d("timer start");
            // A new timer is made for each request; the old reference is replaced.
            mCountDownTimer = new CountDownTimer(mTime, 1000) {
                @Override
                public void onTick(long millisUntilFinished) {
                    // The seconds are truncated, so 59,500 ms left shows the resend text followed
                    // by "(59)".
                    mBtnGetCode.setText(String.format(ResourcesUtils.getString(
                            "rastar_sdk_resend", getActivity()) + "(%d)",
                            (int) (millisUntilFinished / 1000)));
                }

                @Override
                public void onFinish() {
                    LogUtils.d("timer onFinish");
                    // When the timer runs out the flag resets and the button shows the resend text
                    // with no count.
                    beCount = false;
                    mBtnGetCode.setText(ResourcesUtils.getStringID("rastar_sdk_resend",
                            getActivity()));
                }
            };
            mCountDownTimer.start();
            // The timer starts before the request, so a slow reply doesn't let the user tap again
            // in the meantime.
            mPresenter.getVerificationCode(emailAddress, optFlag);
        } else {
            LogUtils.d("请稍后再试");
        }
    }

    @Override
    public void onFlowStar() {

    }

}
