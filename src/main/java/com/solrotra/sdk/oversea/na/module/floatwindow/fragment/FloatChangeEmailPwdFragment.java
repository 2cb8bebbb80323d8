/*
 * Shows a two-field form for setting a new password on the email account and hands the result to a
 * ChangeEmailPwdContract presenter. onCreate builds the presenter and reads the back depth.
 * onCreateView inflates the layout, and initView wires the fields, eye toggles, ripple clicks and
 * theme. A submit click runs checkPwd and, only when it passes, calls changePwd with
 * forgetPwdEmailAddress and the repeated password. The presenter answers through
 * onChangePwdSuccess, which opens the success screen, or onChangePwdFail, which shows its text in
 * the shared tip view that any click or keystroke hides again.
 */
package com.solrotra.sdk.oversea.na.module.floatwindow.fragment;

import android.content.Context;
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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solrotra.sdk.oversea.na.base.BaseFragment;
import com.solrotra.sdk.oversea.na.core.RastarSdkCore;
import com.solrotra.sdk.oversea.na.framework.utils.CommonUtil;
import com.solrotra.sdk.oversea.na.framework.utils.ResourcesUtils;
import com.solrotra.sdk.oversea.na.module.floatwindow.contract.ChangeEmailPwdContract;
import com.solrotra.sdk.oversea.na.module.floatwindow.presenter.ChangeEmailPwdPresenter;

public class FloatChangeEmailPwdFragment extends BaseFragment implements ChangeEmailPwdContract.View {

    /**
     * Email whose password is changed. It is passed unchanged to changePwd on submit, and nothing
     * in this class assigns it beyond its null default, so whoever creates the fragment sets it on
     * the instance.
     */
    public String forgetPwdEmailAddress = null;
    private EditText mEtPwd;
    private EditText mEtRepeatPwd;
    private ImageButton mIBtnShowPwd;
    private ImageButton mIBtnShowRepeatPwd;
    private Button mBtnSubmit;
    private ImageButton mBtnBack;
    private TextView mTvTips;
    private TextView mTvTitle;
    private ImageView mIvIcon;
    private ImageView mIvRepeatIcon;
    private LinearLayout mLlPwdContent;
    private LinearLayout mLlRepeatPwdContent;

    private ChangeEmailPwdContract.Presenter mPresenter;
    /**
     * How far back() goes when leaving this screen. It defaults to 1, can be overridden by the
     * "param_back_level" argument, and is handed on plus one to the success screen.
     */
    private int mBackLevel = 1;

    /**
     * Arguments are attached only when non-null, so a null bundle leaves mBackLevel at its default
     * of 1 in onCreate.
     */
    public static FloatChangeEmailPwdFragment newInstance(Bundle args) {
        FloatChangeEmailPwdFragment fragment = new FloatChangeEmailPwdFragment();
        if (args != null) {
            fragment.setArguments(args);
        }
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The presenter gets this fragment as its view and reports back through showTip,
        // onChangePwdSuccess and onChangePwdFail, so it must exist before any submit click.
        setPresenter(new ChangeEmailPwdPresenter(getActivity(), this));
        if (getArguments() != null) {
            // The fallback of 1 also covers a bundle that lacks the key, for example one built
            // only for another screen.
            mBackLevel = getArguments().getInt("param_back_level", 1);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(ResourcesUtils.getLayoutID("rastar_sdk_float_email_change_pwd", getActivity()), container, false);
        initView(view);
        return view;
    }

    @Override
    public void onFlowStar(int flag) {

    }

    @Override
    public void onClick(View v) {
        // Every click clears a previous error tip first, so an old message disappears as soon as
        // the user acts.
        mTvTips.setVisibility(View.GONE);
        if (v.getId() == mBtnBack.getId()) {
            // Back empties both fields before leaving, so a typed password is not left in the
            // view.
            mEtPwd.setText("");
            mEtRepeatPwd.setText("");
            if (getActivity() != null) {
                CommonUtil.hideSoftKeyboard(getActivity(), mBtnBack);
            }
            backToEmail();
        } else if (v.getId() == mBtnSubmit.getId()) {
            // changePwd runs only when both fields are filled and equal after trimming. The repeat
            // field's text is sent, and at this point it matches the first field.
            if (checkPwd()) {
                mPresenter.changePwd(forgetPwdEmailAddress, mEtRepeatPwd.getText().toString().trim());
                if (getActivity() != null) {
                    CommonUtil.hideSoftKeyboard(getActivity(), mBtnSubmit);
                }
            }
        } else if (v.getId() == mIBtnShowPwd.getId()) {
            // The button's tag holds the visible state: null or false means masked. The first
            // click finds no tag, takes the else branch, shows the text and stores true. The next
            // click masks the text again and stores false.
            Object tag = mIBtnShowPwd.getTag();
            if (tag != null && (boolean) tag) {
                mEtPwd.setTransformationMethod(PasswordTransformationMethod.getInstance());
                // Puts the cursor back at the end of the text after the transformation method is
                // swapped.
                mEtPwd.setSelection(mEtPwd.getText().length());
                mIBtnShowPwd.setImageResource(ResourcesUtils.getDrawableID("rastar_sdk_close_eye", getActivity()));
                mIBtnShowPwd.setTag(false);
            } else {
                mEtPwd.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                mEtPwd.setSelection(mEtPwd.getText().length());
                mIBtnShowPwd.setImageResource(ResourcesUtils.getDrawableID("rastar_sdk_open_eye", getActivity()));
                mIBtnShowPwd.setTag(true);
            }
        } else if (v.getId() == mIBtnShowRepeatPwd.getId()) {
            // Same toggle as above, kept separately for the repeat field through its own button
            // tag, so each field can be shown or hidden on its own.
            Object tag = mIBtnShowRepeatPwd.getTag();
            if (tag != null && (boolean) tag) {
                mEtRepeatPwd.setTransformationMethod(PasswordTransformationMethod.getInstance());
                mEtRepeatPwd.setSelection(mEtRepeatPwd.getText().length());
                mIBtnShowRepeatPwd.setImageResource(ResourcesUtils.getDrawableID("rastar_sdk_close_eye", getActivity()));
                mIBtnShowRepeatPwd.setTag(false);
            } else {
                mEtRepeatPwd.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                mEtRepeatPwd.setSelection(mEtRepeatPwd.getText().length());
                mIBtnShowRepeatPwd.setImageResource(ResourcesUtils.getDrawableID("rastar_sdk_open_eye", getActivity()));
                mIBtnShowRepeatPwd.setTag(true);
            }
        }
    }

    private void initView(View view) {
        mEtPwd = (EditText) view.findViewById(ResourcesUtils.getID("rs_eprep_pwd_etv", getActivity()));
        mEtRepeatPwd = (EditText) view.findViewById(ResourcesUtils.getID("rs_eprep_pwd_repeat_etv", getActivity()));

        mIBtnShowPwd = (ImageButton) view.findViewById(ResourcesUtils.getID("rs_eprep_eye_btn", getActivity()));
        mIBtnShowRepeatPwd = (ImageButton) view.findViewById(ResourcesUtils.getID("rs_eprep_eye_repeat_btn", getActivity()));

        mBtnSubmit = (Button) view.findViewById(ResourcesUtils.getID("rs_eprep_confirm_btn", getActivity()));
        mBtnBack = (ImageButton) view.findViewById(ResourcesUtils.getID("rs_eprep_back_btn", getActivity()));
        mTvTips = (TextView) view.findViewById(ResourcesUtils.getID("rs_eprep_tips_tv", getActivity()));
        mTvTitle = (TextView) view.findViewById(ResourcesUtils.getID("rs_eprep_email_change_pwd_title", getActivity()));

        mIvIcon = (ImageView) view.findViewById(ResourcesUtils.getID("rs_eprep_pwd_image", getActivity()));
        mIvRepeatIcon = (ImageView) view.findViewById(ResourcesUtils.getID("rs_eprep_pwd_repeat_image", getActivity()));
        mLlPwdContent = (LinearLayout) view.findViewById(ResourcesUtils.getID("rs_eprep_pwd_ll", getActivity()));
        mLlRepeatPwdContent = (LinearLayout) view.findViewById(ResourcesUtils.getID("rs_eprep_pwd_repeat_ll", getActivity()));

        // Both fields start masked, with a password input type and a PasswordTransformationMethod.
        // This matches the untagged state that the eye buttons treat as hidden.
        mEtPwd.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        mEtRepeatPwd.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        mEtPwd.setTransformationMethod(PasswordTransformationMethod.getInstance());
        mEtRepeatPwd.setTransformationMethod(PasswordTransformationMethod.getInstance());

        materialRippleLayout(mBtnBack, this);
        materialRippleLayout(mIBtnShowPwd, this);
        materialRippleLayout(mIBtnShowRepeatPwd, this);
        materialRippleLayout(mBtnSubmit, this);

        // One watcher is shared by both fields. Its only effect is to hide the tip whenever the
        // text in either field changes.
        TextWatcher textWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                mTvTips.setVisibility(View.GONE);
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        };
        mEtPwd.addTextChangedListener(textWatcher);
        mEtRepeatPwd.addTextChangedListener(textWatcher);

        forbidCNInput(mEtPwd);
        forbidCNInput(mEtRepeatPwd);

        // The theme is applied last, after every view it recolours has been found; calling it
        // earlier would hit unset fields.
        changeStyle(getActivity());
    }

    /**
     * Picks colours and lock icons from the SDK configuration. An sdkStyle of "1" gives the dark
     * set. A null configuration, or any other style, gives the same light set, which is written
     * out in both the first block and the else branch, so both copies must be edited together.
     */
    private void changeStyle(Context context) {
        if (RastarSdkCore.getInstance().sdkConfiguration == null) {
            mTvTitle.setTextColor(ResourcesUtils.getColor("rastar_sdk_color_black", context));
            mLlPwdContent.setBackgroundColor(ResourcesUtils.getColor("rastar_sdk_color_ededed", context));
            mLlRepeatPwdContent.setBackgroundColor(ResourcesUtils.getColor("rastar_sdk_color_ededed", context));

            mIvIcon.setImageResource(ResourcesUtils.getDrawableID("rastar_sdk_user_lock_icon", context));
            mIvRepeatIcon.setImageResource(ResourcesUtils.getDrawableID("rastar_sdk_user_lock_icon", context));

            mEtPwd.setTextColor(ResourcesUtils.getColor("rastar_sdk_color_black", context));
            mEtPwd.setHintTextColor(ResourcesUtils.getColor("rastar_sdk_float_item_hint_color_light", context));
            mEtRepeatPwd.setTextColor(ResourcesUtils.getColor("rastar_sdk_color_black", context));
            mEtRepeatPwd.setHintTextColor(ResourcesUtils.getColor("rastar_sdk_float_item_hint_color_light", context));

            mTvTips.setTextColor(ResourcesUtils.getColor("rastar_sdk_float_color_red_light", context));
            mBtnSubmit.setBackgroundColor(ResourcesUtils.getColor("rastar_sdk_float_color_red_light", context));
            // Returns early so that the sdkStyle checks below are never reached with a null
            // configuration.
            return;
        }
        if (RastarSdkCore.getInstance().sdkConfiguration.sdkStyle != null &&
            RastarSdkCore.getInstance().sdkConfiguration.sdkStyle.equals("1")) {
            mTvTitle.setTextColor(getResources().getColor(ResourcesUtils.getColorID("rastar_sdk_text_gray", context)));
            mLlPwdContent.setBackgroundColor(ResourcesUtils.getColor("rastar_sdk_color_1b3e63", context));
            mLlRepeatPwdContent.setBackgroundColor(ResourcesUtils.getColor("rastar_sdk_color_1b3e63", context));

            mIvIcon.setImageResource(ResourcesUtils.getDrawableID("rastar_sdk_float_lock_icon_l", context));
            mIvRepeatIcon.setImageResource(ResourcesUtils.getDrawableID("rastar_sdk_float_lock_icon_l", context));

            mEtPwd.setTextColor(ResourcesUtils.getColor("rastar_sdk_color_white", context));
            mEtPwd.setHintTextColor(ResourcesUtils.getColor("rastar_sdk_float_item_hint_color_dark", context));
            mEtRepeatPwd.setTextColor(ResourcesUtils.getColor("rastar_sdk_color_white", context));
            mEtRepeatPwd.setHintTextColor(ResourcesUtils.getColor("rastar_sdk_float_item_hint_color_dark", context));

            mTvTips.setTextColor(ResourcesUtils.getColor("rastar_sdk_float_color_red_dark", context));
            mBtnSubmit.setBackgroundColor(ResourcesUtils.getColor("rastar_sdk_float_color_red_dark", context));
        } else {
            mTvTitle.setTextColor(ResourcesUtils.getColor("rastar_sdk_color_black", context));
            mLlPwdContent.setBackgroundColor(ResourcesUtils.getColor("rastar_sdk_color_ededed", context));
            mLlRepeatPwdContent.setBackgroundColor(ResourcesUtils.getColor("rastar_sdk_color_ededed", context));

            mIvIcon.setImageResource(ResourcesUtils.getDrawableID("rastar_sdk_user_lock_icon", context));
            mIvRepeatIcon.setImageResource(ResourcesUtils.getDrawableID("rastar_sdk_user_lock_icon", context));

            mEtPwd.setTextColor(ResourcesUtils.getColor("rastar_sdk_color_black", context));
            mEtPwd.setHintTextColor(ResourcesUtils.getColor("rastar_sdk_float_item_hint_color_light", context));
            mEtRepeatPwd.setTextColor(ResourcesUtils.getColor("rastar_sdk_color_black", context));
            mEtRepeatPwd.setHintTextColor(ResourcesUtils.getColor("rastar_sdk_float_item_hint_color_light", context));

            mTvTips.setTextColor(ResourcesUtils.getColor("rastar_sdk_float_color_red_light", context));
            mBtnSubmit.setBackgroundColor(ResourcesUtils.getColor("rastar_sdk_float_color_red_light", context));
        }
    }

    /**
     * If canGoBack() is true, calls back with mBackLevel. Otherwise it opens a fresh
     * FloatEmailFragment instead, so the user still lands on the email menu.
     */
    private void backToEmail() {
        if (canGoBack()) {
            back(mBackLevel);
        } else {
            openNewFragmentWithoutAnimation(FloatEmailFragment.newInstance(null));
        }
    }

    /**
     * Validates in a fixed order and stops at the first failure, showing a single message: empty
     * new password, then empty repeat, then mismatch. Both values are trimmed, so "abc " and "abc"
     * count as equal, while a field holding only spaces counts as empty.
     */
    private boolean checkPwd() {
        String pwd = mEtPwd.getText().toString().trim();
        if (TextUtils.isEmpty(pwd)) {
            mTvTips.setText(
                ResourcesUtils.getStringID("rastar_sdk_enter_new_pwd", getActivity())
            );
            mTvTips.setVisibility(View.VISIBLE);
            return false;
        } else {
            String repeatPwd = mEtRepeatPwd.getText().toString().trim();
            if (TextUtils.isEmpty(repeatPwd)) {
                mTvTips.setText(
                    ResourcesUtils.getStringID("rastar_sdk_enter_new_pwd_again", getActivity())
                );
                mTvTips.setVisibility(View.VISIBLE);
                return false;
            } else {
                // The comparison is case-sensitive: "Abc" against "abc" fails here and shows the
                // no-match message.
                if (!pwd.equals(repeatPwd)) {
                    mTvTips.setText(
                        ResourcesUtils.getStringID("rastar_sdk_two_times_password_no_match", getActivity())
                    );
                    mTvTips.setVisibility(View.VISIBLE);
                    return false;
                }
            }
        }
        return true;
    }

    @Override
    public void showTip(String tip) {
        mTvTips.setText(tip);
        mTvTips.setVisibility(View.VISIBLE);

    }

    @Override
    public void onChangePwdSuccess() {
        // Clears the inputs and hides the tip before moving on, so the fields do not keep the new
        // password.
        mEtPwd.setText("");
        mEtRepeatPwd.setText("");
        mTvTips.setVisibility(View.GONE);

        Bundle bundle = new Bundle();
        bundle.putInt("param_success_view_type", FloatSuccessFragment.TYPE_EMAIL_CHANGE_PWD);
        // Forwards the depth plus one to count this screen itself: with the default of 1 the
        // success screen gets 2.
        bundle.putInt("param_back_level", mBackLevel + 1);
        openNewFragmentWithoutAnimation(FloatSuccessFragment.newInstance(bundle));
    }

    @Override
    public void onChangePwdFail(String tip) {
        // Failures reuse showTip, so the presenter's text appears in the same view as the local
        // validation messages and is cleared the same way.
        showTip(tip);
    }

    @Override
    public void setPresenter(ChangeEmailPwdContract.Presenter presenter) {
        mPresenter = presenter;
    }
}
