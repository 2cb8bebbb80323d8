/*
 * Second step of the email password reset: it collects a new password twice and passes it to a
 * ResetPwdSubmitPresenter, together with the email received from the verify step. onCreate reads
 * the dialog type and the "extra_email" argument and creates the presenter. onCreateView inflates
 * the layout, and initView binds and configures the widgets. onClick routes the back, show/hide
 * and submit buttons. The presenter answers through onResetSuccess or onResetFail, and each of
 * these clears both fields and opens the matching result fragment with the same argument bundle.
 */
package com.solrotra.sdk.oversea.na.module.user.fragment;

import android.os.Bundle;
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
import android.widget.TextView;

import com.solrotra.sdk.oversea.na.base.BaseFragment;
import com.solrotra.sdk.oversea.na.framework.utils.ResourcesUtils;
import com.solrotra.sdk.oversea.na.module.user.activity.RSLoginActivity;
import com.solrotra.sdk.oversea.na.module.user.contract.ResetPwdSubmitContract;
import com.solrotra.sdk.oversea.na.module.user.presenter.ResetPwdSubmitPresenter;

public class ResetPwdSubmitFragment extends BaseFragment implements ResetPwdSubmitContract.View {

    /**
     * Starts as the login type and is replaced by the value in the arguments, if any, in onCreate.
     */
    private int mType = RSLoginActivity.TYPE_LOGIN;

    private ResetPwdSubmitContract.Presenter mPresenter;

    /**
     * Email handed over by the verify step under "extra_email". It stays empty when the fragment
     * has no arguments, and it is sent unchanged together with the new password.
     */
    private String mEmail = "";

    private ImageButton mIBtnBack;
    private EditText mEtPwd;
    private ImageButton mIBtnShowPwd;
    private EditText mEtRepeatPwd;
    private ImageButton mIBtnShowRepeatPwd;
    private TextView mTvTips;
    private Button mBtnSubmit;

    /**
     * Arguments are attached only when non-null; without them onCreate keeps the defaults for type
     * and email.
     */
    public static ResetPwdSubmitFragment newInstance(Bundle args) {
        ResetPwdSubmitFragment fragment = new ResetPwdSubmitFragment();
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
            mEmail = args.getString("extra_email", "");
        }
        // The presenter is created before any view exists; onClick is the only place that calls
        // into it.
        setPresenter(new ResetPwdSubmitPresenter(getActivity(), this));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(ResourcesUtils.getLayoutID("rastar_sdk_email_reset_pwd_submit", getActivity()), container, false);
        initView(v);
        return v;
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
     * 重置密码开始
     */
    @Override
    public void onResetStar() {

    }

    /**
     * 重置密码成功
     */
    @Override
    public void onResetSuccess() {
        // Both password fields are emptied before switching screens, so no typed password stays in
        // them if this view is shown again.
        mEtPwd.setText("");
        mEtRepeatPwd.setText("");
        // The bundle passed on is this fragment's own arguments, so the type and email reach the
        // success screen.
        openNewFragmentWithoutAnimation(ResetPwdSuccessFragment.newInstance(getArguments()));
    }

    /**
     * 重置密码失败
     */
    @Override
    public void onResetFail(String msg) {
        mEtPwd.setText("");
        mEtRepeatPwd.setText("");
        // The presenter's message is not shown here; the failure fragment gets only the argument
        // bundle.
        openNewFragmentWithoutAnimation(ResetPwdFailFragment.newInstance(getArguments()));
    }

    /**
     * 设置Presenter
     */
    @Override
    public void setPresenter(ResetPwdSubmitContract.Presenter presenter) {
        mPresenter = presenter;
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        // Every click hides the previous tip first, so an old message does not stay on screen
        // after the next action.
        mTvTips.setVisibility(View.GONE);
        if (view.getId() == mIBtnBack.getId()) {
            mEtPwd.setText("");
            mEtRepeatPwd.setText("");
            back();
        } else if (view.getId() == mIBtnShowPwd.getId()) {
            // The toggle state lives in the button's tag, where true means plain text is shown. A
            // missing tag counts as hidden, which matches the password transformation set in
            // initView.
            if (isPwdVisible(mIBtnShowPwd)) {
                mIBtnShowPwd.setTag(false);
                mEtPwd.setTransformationMethod(PasswordTransformationMethod.getInstance());
                // After the transformation method is swapped, the cursor is put back at the end of
                // the text.
                mEtPwd.setSelection(mEtPwd.getText().length());
                mIBtnShowPwd.setImageResource(ResourcesUtils.getResourcesID("rastar_sdk_close_eye", "drawable", getActivity()));
            } else {
                mIBtnShowPwd.setTag(true);
                // HideReturnsTransformationMethod shows the typed characters as they are.
                mEtPwd.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                mEtPwd.setSelection(mEtPwd.getText().length());
                mIBtnShowPwd.setImageResource(ResourcesUtils.getResourcesID("rastar_sdk_open_eye", "drawable", getActivity()));

            }
        } else if (view.getId() == mIBtnShowRepeatPwd.getId()) {
            // Same toggle for the repeat field, which keeps its own state in its own button's tag.
            if (isPwdVisible(mIBtnShowRepeatPwd)) {
                mIBtnShowRepeatPwd.setTag(false);
                mEtRepeatPwd.setTransformationMethod(PasswordTransformationMethod.getInstance());
                mEtRepeatPwd.setSelection(mEtRepeatPwd.getText().length());
                mIBtnShowRepeatPwd.setImageResource(ResourcesUtils.getResourcesID("rastar_sdk_close_eye", "drawable", getActivity()));
            } else {
                mIBtnShowRepeatPwd.setTag(true);
                mEtRepeatPwd.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                mEtRepeatPwd.setSelection(mEtRepeatPwd.getText().length());
                mIBtnShowRepeatPwd.setImageResource(ResourcesUtils.getResourcesID("rastar_sdk_open_eye", "drawable", getActivity()));

            }
        } else if (view.getId() == mBtnSubmit.getId()) {
            // Only input that passes validatePwdInput reaches the presenter. The trimmed text is
            // what gets sent, so leading and trailing spaces are dropped.
            if (validatePwdInput()) {
                mPresenter.resetPwd(mEmail, mEtPwd.getText().toString().trim());
            }
        }
    }

    /**
     * 初始化界面
     */
    private void initView(View view) {
        mIBtnBack = (ImageButton) view.findViewById(ResourcesUtils.getID("rs_ibtn_reset_pwd_submit_back", getActivity()));
        mEtPwd = (EditText) view.findViewById(ResourcesUtils.getID("rs_et_reset_pwd_submit_pwd", getActivity()));
        mIBtnShowPwd = (ImageButton) view.findViewById(ResourcesUtils.getID("rs_ibtn_reset_pwd_submit_pwd_visibility", getActivity()));
        mEtRepeatPwd = (EditText) view.findViewById(ResourcesUtils.getID("rs_et_reset_pwd_submit_repeat", getActivity()));
        mIBtnShowRepeatPwd = (ImageButton) view.findViewById(ResourcesUtils.getID("rs_ibtn_reset_pwd_submit_repeat_visibility", getActivity()));
        mTvTips = (TextView) view.findViewById(ResourcesUtils.getID("rs_tv_reset_pwd_submit_tips", getActivity()));
        mBtnSubmit = (Button) view.findViewById(ResourcesUtils.getID("rs_btn_reset_pwd_submit_submit", getActivity()));

        //设置输入类型
        mEtPwd.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        mEtRepeatPwd.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);

        //设置为密文模式
        mEtPwd.setTransformationMethod(PasswordTransformationMethod.getInstance());
        mEtRepeatPwd.setTransformationMethod(PasswordTransformationMethod.getInstance());

        //禁止输入中文
        forbidCNInput(mEtPwd);
        forbidCNInput(mEtRepeatPwd);

        // Each clickable view is registered with this fragment, whose onClick handles all four
        // views.
        materialRippleLayout(mIBtnBack, this);
        materialRippleLayout(mIBtnShowPwd, this);
        materialRippleLayout(mIBtnShowRepeatPwd, this);
        materialRippleLayout(mBtnSubmit, this);

        mEtPwd.addTextChangedListener(textWatcher);
        mEtRepeatPwd.addTextChangedListener(textWatcher);

        // The tip starts hidden; only showTips makes it visible.
        mTvTips.setVisibility(View.GONE);
    }

    /**
     * 查看密码是否可见
     */
    private boolean isPwdVisible(View view) {
        // With no tag the password counts as hidden. Otherwise the tag's string form is parsed,
        // and only "true", in any letter case, gives true. For example, Boolean.TRUE becomes
        // "true" and returns true.
        Object tag = view.getTag();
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
     * 校验输入信息
     */
    private boolean validatePwdInput() {
        // The checks run in order: new password not empty, repeat not empty, both equal. The first
        // failure shows its tip and returns false. For example, "abc " and "abc" both trim to
        // "abc" and pass.
        String pwd = mEtPwd.getText().toString().trim();
        if (TextUtils.isEmpty(pwd)) {
            showTips(getString(ResourcesUtils.getStringID("rastar_sdk_enter_new_pwd", getActivity())));
            return false;
        }
        String repeatPwd = mEtRepeatPwd.getText().toString().trim();
        if (TextUtils.isEmpty(repeatPwd)) {
            showTips(getString(ResourcesUtils.getStringID("rastar_sdk_enter_new_pwd_again", getActivity())));
            return false;
        }
        if (!repeatPwd.equals(pwd)) {
            showTips(getString(ResourcesUtils.getStringID("rastar_sdk_two_times_password_no_match", getActivity())));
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
