/*
 * First step of the email password reset: the user enters an email, requests a verification code,
 * then submits the email and code to a ResetPwdVerifyPresenter. Requesting a code disables the
 * request button and starts a 60-second resend countdown. The countdown runs on messages this
 * fragment posts to its own Handler and handles in handleMessage. The presenter reports through
 * onFlowSuccess and onFlowFail with a flow type. A successful verify stores the returned message
 * under "extra_email" and opens ResetPwdSubmitFragment, while a failed code request stops the
 * countdown and re-enables the button.
 */
package com.solrotra.sdk.oversea.na.module.user.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.solrotra.sdk.library.utils.RegexUtils;
import com.solrotra.sdk.oversea.na.base.BaseFragment;
import com.solrotra.sdk.oversea.na.framework.utils.ResourcesUtils;
import com.solrotra.sdk.oversea.na.module.user.activity.RSLoginActivity;
import com.solrotra.sdk.oversea.na.module.user.contract.ResetPwdVerifyContract;
import com.solrotra.sdk.oversea.na.module.user.presenter.ResetPwdVerifyPresenter;

public class ResetPwdVerifyFragment extends BaseFragment implements ResetPwdVerifyContract.View, Handler.Callback {

    /**
     * Countdown message; arg1 carries the seconds still to show.
     */
    private static final int MSG_TIME_COUNT = 1;

    private int mType = RSLoginActivity.TYPE_LOGIN;

    private ResetPwdVerifyContract.Presenter mPresenter;

    /**
     * Resend label followed by " %ds". Formatting it with 42 gives the label and " 42s".
     */
    private String mResendStr = "";
    /**
     * The handler is bound to the creating thread's looper, with this fragment as its callback, so
     * queued countdown messages arrive in handleMessage.
     */
    private Handler mHandler = new Handler(Looper.myLooper(), this);

    private ImageButton mIBtnBack;
    private EditText mEtEmail;
    private EditText mEtCode;
    private Button mBtnGetCode;
    private TextView mTvTips;
    private Button mBtnNext;

    public static ResetPwdVerifyFragment newInstance(Bundle args) {
        ResetPwdVerifyFragment fragment = new ResetPwdVerifyFragment();
        if (args != null) {
            fragment.setArguments(args);
        }
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        if (args != null) {
            mType = args.getInt(RSLoginActivity.EXTRA_LOGIN_DIALOG_TYPE, RSLoginActivity.TYPE_LOGIN);
        }
        setPresenter(new ResetPwdVerifyPresenter(getActivity(), this));
        mResendStr = getString(ResourcesUtils.getStringID("rastar_sdk_resend", getActivity())) + " %ds";
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(ResourcesUtils.getLayoutID("rastar_sdk_email_reset_pwd_verify", getActivity()), container, false);
        initView(v);
        return v;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Each countdown step posts the next one. Removing the pending message ends the chain, so
        // nothing writes to the button of a destroyed view.
        if (mHandler != null) {
            if (mHandler.hasMessages(MSG_TIME_COUNT)) {
                mHandler.removeMessages(MSG_TIME_COUNT);
            }
        }
    }

    /**
     * 重置密码校验：开始
     */
    @Override
    public void onFlowStar(int type) {

    }

    /**
     * 重置密码校验：成功
     */
    @Override
    public void onFlowSuccess(int type, String msg) {
        switch (type) {
            // After a code is sent, the presenter's message is shown as a tip and focus moves to
            // the code field.
            case FLOW_SEND_VERIFICATION_CODE:
                showTips(msg);
                mEtCode.requestFocus();
                break;
            case FLOW_VERIFY_EMAIL:
                mEtEmail.setText("");
                mEtCode.setText("");
                // This fragment's own argument bundle is extended in place, or a new one is made
                // if there is none. That way the type and email travel on, and
                // ResetPwdSubmitFragment reads "extra_email" in its onCreate.
                Bundle args = getArguments();
                if (args == null) {
                    args = new Bundle();
                }
                args.putString("extra_email", msg);
                openNewFragmentWithoutAnimation(ResetPwdSubmitFragment.newInstance(args));
                break;
            default:
                break;
        }
    }

    /**
     * 重置密码校验：失败
     */
    @Override
    public void onFlowFail(int type, String msg) {
        // The tip is shown for every failure type; only a failed code request also resets the
        // button.
        showTips(msg);
        switch (type) {
            case FLOW_SEND_VERIFICATION_CODE:
                // The pending countdown step is cancelled so it cannot overwrite the restored
                // label or disable the button again.
                if (mHandler != null) {
                    if (mHandler.hasMessages(MSG_TIME_COUNT)) {
                        mHandler.removeMessages(MSG_TIME_COUNT);
                    }
                }
                mBtnGetCode.setText(getString(ResourcesUtils.getStringID("rastar_sdk_get_verification_code", getActivity())));
                mBtnGetCode.setEnabled(true);
                break;
            default:
                break;
        }
    }

    /**
     * 设置Presenter
     */
    @Override
    public void setPresenter(ResetPwdVerifyContract.Presenter presenter) {
        mPresenter = presenter;
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        mTvTips.setVisibility(View.GONE);
        if (view.getId() == mIBtnBack.getId()) {
            mEtEmail.setText("");
            mEtCode.setText("");
            back();
        } else if (view.getId() == mBtnGetCode.getId()) {
            // The code field is cleared on every request attempt, even when the email then fails
            // validation.
            mEtCode.setText("");
            if (validateEmailAddress()) {
                // The button is disabled and the countdown starts at 60 right away, without
                // waiting for the presenter's result.
                mBtnGetCode.setEnabled(false);
                mHandler.sendMessage(mHandler.obtainMessage(MSG_TIME_COUNT, 60, 0));
                mPresenter.sendVerificationCode(mEtEmail.getText().toString().trim());
            }
        } else if (view.getId() == mBtnNext.getId()) {
            // The && stops at the first failure, so the code is checked only after the email
            // passes and just one tip shows.
            if (validateEmailAddress() && validEmailCode()) {
                mPresenter.verifyEmail(mEtEmail.getText().toString().trim(), mEtCode.getText().toString().trim());
            }
        }

    }

    // 计时器
    @Override
    public boolean handleMessage(Message msg) {
        // Trace: the message with 60 shows the label with "60s" and posts 59 one second later, and
        // so on down to 1, which posts 0. The message with 0 restores the label and enables the
        // button, about 60 seconds after the click.
        switch (msg.what) {
            case MSG_TIME_COUNT:
                if (mBtnGetCode != null) {
                    int time = msg.arg1;
                    if (time == 0) {
                        mBtnGetCode.setText(getString(ResourcesUtils.getStringID("rastar_sdk_get_verification_code", getActivity())));
                        mBtnGetCode.setEnabled(true);
                    } else {
                        mBtnGetCode.setText(String.format(mResendStr, time));
                        mHandler.sendMessageDelayed(mHandler.obtainMessage(MSG_TIME_COUNT, time - 1, 0), 1000);
                    }
                }
                // Returns true to mark the countdown message as handled; any other message returns
                // false.
                return true;
        }
        return false;
    }

    /**
     * 初始化界面
     */
    private void initView(View view) {
        mIBtnBack = (ImageButton) view.findViewById(ResourcesUtils.getID("rs_ibtn_reset_pwd_verify_back", getActivity()));
        mEtEmail = (EditText) view.findViewById(ResourcesUtils.getID("rs_et_reset_pwd_verify_email", getActivity()));
        mEtCode = (EditText) view.findViewById(ResourcesUtils.getID("rs_et_reset_pwd_verify_code", getActivity()));
        mBtnGetCode = (Button) view.findViewById(ResourcesUtils.getID("rs_btn_reset_pwd_verify_get_code", getActivity()));
        mTvTips = (TextView) view.findViewById(ResourcesUtils.getID("rs_tv_reset_pwd_verify_tips", getActivity()));
        mBtnNext = (Button) view.findViewById(ResourcesUtils.getID("rs_btn_reset_pwd_verify_next", getActivity()));

        //设置输入类型
        mEtEmail.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);

        materialRippleLayout(mIBtnBack, this);
        materialRippleLayout(mBtnGetCode, this);
        materialRippleLayout(mBtnNext, this);

        mEtEmail.addTextChangedListener(textWatcher);
        mEtCode.addTextChangedListener(textWatcher);

        mTvTips.setVisibility(View.GONE);
    }

    /**
     * 显示错误信息
     */
    @Override
    public void showTips(String msg) {
        mTvTips.setText(msg);
        mTvTips.setVisibility(View.VISIBLE);
    }

    /**
     * 校验邮箱地址
     */
    private boolean validateEmailAddress() {
        String emailAddress = mEtEmail.getText().toString().trim();
        // An empty address and one rejected by RegexUtils.isEmail get the same tip.
        if (TextUtils.isEmpty(emailAddress) || !RegexUtils.isEmail(emailAddress)) {
            showTips(getString(ResourcesUtils.getStringID("rastar_sdk_email_incorrect_tips", getActivity())));
            return false;
        }
        return true;
    }

    /**
     * 校验邮箱验证码
     */
    private boolean validEmailCode() {
        String emailCode = mEtCode.getText().toString().trim();
        // The code is only checked for being non-empty after trimming.
        if (TextUtils.isEmpty(emailCode)) {
            showTips(getString(ResourcesUtils.getStringID("rastar_sdk_verification_incorrect_tips", getActivity())));
            return false;
        }
        return true;
    }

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


}
