/*
 * Runs the email verification-code step for two flows: changing the bound email and recovering a
 * password. The flow is chosen by the EXTRA_TYPE string argument. onCreate attaches a
 * VerifyCodePresenter and reads the type. The get-code button asks the presenter to send a code
 * and starts a 60-second resend countdown. The next button submits the trimmed code through
 * emailCheck. The presenter answers through the four VerifyCodeContract.View callbacks.
 * onVerifySuccess opens the next page for the type, and the failure callbacks show their message
 * in mTvTips. beCount and mCountDownTimer together track whether a resend is locked.
 */
package com.solrotra.sdk.oversea.na.module.floatwindow.fragment;

import android.content.Context;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.InputType;
import android.text.TextUtils;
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
import com.solrotra.sdk.oversea.na.base.BaseFragment;
import com.solrotra.sdk.oversea.na.core.RastarSdkCore;
import com.solrotra.sdk.oversea.na.framework.utils.CommonUtil;
import com.solrotra.sdk.oversea.na.framework.utils.ResourcesUtils;
import com.solrotra.sdk.oversea.na.framework.utils.SDKUtils;
import com.solrotra.sdk.oversea.na.module.floatwindow.contract.VerifyCodeContract;
import com.solrotra.sdk.oversea.na.module.floatwindow.presenter.VerifyCodePresenter;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * <p>
 * 邮箱验证码统一页面
 * -------------------------------------------------------------------------------------------------------------
 * 找回密码：业务类型 forget_pwd，验证通过后进入修改密码页面
 * 更换绑定邮箱：业务类型 change_bind，验证通过后进入绑定邮箱页面
 * -------------------------------------------------------------------------------------------------------------
</p>
 */
public class FloatVerifyCodeFragment extends BaseFragment implements VerifyCodeContract.View{
    private ImageButton mIBtnBack;
    private TextView mTvTitle;
    private EditText mEtVerificationCode;
    private Button mBtnGetCode;
    private TextView mTvTips;
    private Button mBtnNext;
    private TextView mTvDesc;
    private ImageView mIvIcon;
    //最上面的输入框的底色
    private LinearLayout mLlInputContent;

    //是否在倒计时
    private boolean beCount = false;
    //重新获取验证码的倒计时时长
    private long mTime = 1000 * 60;
    // 业务类型：change_bind 更换绑定邮箱；forget_pwd 找回密码
    private String mType = "";
    // 验证码
    private String verificationCode;
    /**
     * This is set in onCreate through setPresenter, before any click can use it.
     */
    private VerifyCodeContract.Presenter mPresenter;

    /**
     * A new timer is created for each code request. The field is null when no countdown has
     * started or after a countdown has been cancelled.
     */
    private CountDownTimer mCountDownTimer;
    //---------------------类型定义--------------------
    public static final String EXTRA_TYPE  =  "extra_type";

    /**
     * <b>
     * 初始化Fragment实体并配置参数
     * </b>
     * @param bundle 封装参数
     * @return FloatVerifyCodeFragment
     */
    public static FloatVerifyCodeFragment newInstance(Bundle bundle) {
        FloatVerifyCodeFragment fragment = new FloatVerifyCodeFragment();
        if (bundle!=null){
            fragment.setArguments(bundle);
        }
        return fragment;
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The presenter is attached before the arguments are read, so it exists even when the type
        // is empty.
        setPresenter(new VerifyCodePresenter(getActivity(),this));
        Bundle bundle = getArguments();
        if (bundle!=null){
            mType = bundle.getString(EXTRA_TYPE,"");
        }
        // With an empty type, the page pops itself when possible. Otherwise it stays, and initView
        // sets no title text.
        if (TextUtils.isEmpty(mType)){
            if (canGoBack()){
                back();
            }
        }

    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(ResourcesUtils.getLayoutID("rastar_sdk_float_fragment_verify_code", getActivity()), container, false);
        initView(view);
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Stops ticks from writing to mBtnGetCode after the view is released. A view recreated
        // from the back stack can request a code again.
        if (mCountDownTimer!=null){
            mCountDownTimer.cancel();
            mCountDownTimer = null;
            beCount = false;
        }
    }

    @Override
    public void onClick(View v) {
        // Any click first hides the previous tip, so only the latest result is shown.
        mTvTips.setVisibility(View.GONE);
        if (v.getId() == mBtnGetCode.getId()) {
            // beCount blocks a second request while a countdown runs. It is set before the send
            // result arrives. It is cleared on finish, on send failure, on back and with the view.
            if (!beCount) {
                // The request goes out first, and the lock and countdown start right after it,
                // without waiting for the send result.
                mPresenter.getVerificationCode(mType);
                beCount = true;
                LogUtils.d("timer start");
                mCountDownTimer = new CountDownTimer(mTime, 1000) {

                    @Override
                    public void onTick(long millisUntilFinished) {
                        // The label shows the resend text with whole seconds left. For example,
                        // 59500 ms left displays "(59)".
                        mBtnGetCode.setText(String.format(getString(ResourcesUtils.getStringID("rastar_sdk_resend",getActivity()))+"(%d)", (int)(millisUntilFinished/1000)));
                    }

                    @Override
                    public void onFinish() {
                        LogUtils.d("timer onFinish");
                        // Finishing unlocks the button and drops the seconds from the label. The
                        // field still refers to the finished timer.
                        beCount = false;
                        mBtnGetCode.setText(ResourcesUtils.getStringID("rastar_sdk_resend",getActivity()));
                    }
                };

                mCountDownTimer.start();
            } else {
                LogUtils.d("请稍后再试");
            }
        } else if (v.getId() == mBtnNext.getId()) {
            // checkVerificationCode fills verificationCode and shows an error tip when the input
            // is empty, so nothing is sent in that case.
            if (checkVerificationCode()) {
                if (getActivity() != null) {
                    CommonUtil.hideSoftKeyboard(getActivity(), mBtnNext);
                }
                // All three controls stay disabled until onVerifySuccess or onVerifyFail
                // re-enables them. This blocks a second check while one is pending.
                mEtVerificationCode.setEnabled(false);
                mBtnGetCode.setEnabled(false);
                mBtnNext.setEnabled(false);
                mPresenter.emailCheck(mType, verificationCode);
            }
        } else if (v.getId() == mIBtnBack.getId()) {
            if (getActivity() != null) {
                CommonUtil.hideSoftKeyboard(getActivity(), mIBtnBack);
            }

            // Leaving the page cancels a running countdown and restores the original get-code
            // label and the unlock flag.
            if (mCountDownTimer !=null){
                mCountDownTimer.cancel();
                mCountDownTimer = null;
                mBtnGetCode.setText(ResourcesUtils.getStringID("rastar_sdk_get_verification_code",getActivity()));
                beCount = false;
            }

            mEtVerificationCode.setText("");
            // This pops the page when there is a previous page. Otherwise the float pages are
            // closed.
            if (canGoBack()){
                back();
            }else {
                exit();
            }
        }
    }

    @Override
    public void onSendCodeSuccess(String msg) {
        // The countdown keeps running after a successful send, so resending stays locked.
        mTvTips.setVisibility(View.VISIBLE);
        mTvTips.setText(msg);
    }

    @Override
    public void onSendCodeFail(String msg) {
        mTvTips.setVisibility(View.VISIBLE);
        mTvTips.setText(msg);
        // A failed send cancels the countdown, which lets the user request a code again at once.
        if (mCountDownTimer!=null){
            mCountDownTimer.cancel();
            mCountDownTimer = null;
            mBtnGetCode.setText(ResourcesUtils.getStringID("rastar_sdk_get_verification_code",getActivity()));
            beCount = false;
        }
    }

    @Override
    public void onVerifySuccess(String msg) {
        Bundle bundle = new Bundle();
        // 邮箱验证码验证成功，按业务类型进入下一页
        mEtVerificationCode.setEnabled(true);
        mBtnGetCode.setEnabled(true);
        mBtnNext.setEnabled(true);
        if ("change_bind".equals(mType)) {
            // The change-bind flow passes TYPE_CHANGE_BIND and a back level of 2 to
            // FloatBindEmailFragment.
            bundle.putInt("param_bind_type", FloatBindEmailFragment.TYPE_CHANGE_BIND);
                bundle.putInt("param_back_level", 2);
                if (!TextUtils.isEmpty(msg)) {
                    // msg is decoded with SDKUtils.decodeSpecial and parsed as JSON. A non-empty
                    // "old_bind_v" value is passed on as param_old_email. A parse error is
                    // printed, and the page still opens without the old email.
                    String data = SDKUtils.decodeSpecial(msg);
                    JSONObject json;
                    try {
                        json = new JSONObject(data);
                        String email = json.optString("old_bind_v");
                        if (!TextUtils.isEmpty(email)) {
                            bundle.putString("param_old_email", email);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                openNewFragmentWithoutAnimation(FloatBindEmailFragment.newInstance(bundle));
        }else if ("forget_pwd".equals(mType)){
            bundle.putInt("param_back_level", 2);
            openNewFragmentWithoutAnimation(FloatChangeEmailPwdFragment.newInstance(bundle));
        }
    }


    @Override
    public void onVerifyFail(String msg) {
        mTvTips.setVisibility(View.VISIBLE);
        mTvTips.setText(msg);
        // The controls are re-enabled so the user can correct the code and submit again.
        mEtVerificationCode.setEnabled(true);
        mBtnGetCode.setEnabled(true);
        mBtnNext.setEnabled(true);
    }


    @Override
    public void setPresenter(VerifyCodeContract.Presenter presenter) {
        this.mPresenter = presenter;
    }


    private void initView(View view) {
        mIBtnBack = view.findViewById(ResourcesUtils.getID("rs_btn_verify_code_back",getActivity()));
        mEtVerificationCode = view.findViewById(ResourcesUtils.getID("rs_et_verify_code_input",getActivity()));
        mBtnGetCode  = view.findViewById(ResourcesUtils.getID("rs_btn_verify_code_get",getActivity()));
        mTvTips  = view.findViewById(ResourcesUtils.getID("rs_tv_verify_code_error_tips",getActivity()));
        mBtnNext = view.findViewById(ResourcesUtils.getID("rs_btn_verify_code_next",getActivity()));
        mTvDesc = view.findViewById(ResourcesUtils.getID("rs_tv_verify_code_desc",getActivity()));
        mTvTitle = view.findViewById(ResourcesUtils.getID("rs_tv_verify_code_title",getActivity()));
        mIvIcon = view.findViewById(ResourcesUtils.getID("rs_iv_verify_code_icon",getActivity()));
        //最上面的输入框的底色
        mLlInputContent = view.findViewById(ResourcesUtils.getID("rs_ll_verify_code_input_content",getActivity()));

        // A text field with the password variation.
        mEtVerificationCode.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        mTvTips.setVisibility(View.GONE);

        changeStyle(getActivity());
        materialRippleLayout(mIBtnBack,this);
        materialRippleLayout(mBtnGetCode,this);
        materialRippleLayout(mBtnNext,this);

        // The title follows the type. Any other type keeps the layout's title text.
        if ("change_bind".equals(mType)) {
            mTvTitle.setText(ResourcesUtils.getString("rastar_sdk_change_bound_email",getActivity()));
        }else if ("forget_pwd".equals(mType)) {
            mTvTitle.setText(ResourcesUtils.getString("rastar_sdk_change_password",getActivity()));
        }

    }


    private void changeStyle(Context context) {
        // An sdkStyle of "1" selects light text, a #1b3e63 input background and the dark red
        // accents. A null configuration or any other value selects dark text, an #ededed input
        // background and the light red accents.
        if ((RastarSdkCore.getInstance().sdkConfiguration != null) && "1".equals(RastarSdkCore.getInstance().sdkConfiguration.sdkStyle)) {
            mTvTitle.setTextColor(ResourcesUtils.getColor("rastar_sdk_color_white", context));
            mTvDesc.setTextColor(ResourcesUtils.getColor("rastar_sdk_color_eeeeee", context));
            mLlInputContent.setBackgroundColor(ResourcesUtils.getColor("rastar_sdk_color_1b3e63", context));
            mEtVerificationCode.setTextColor(ResourcesUtils.getColor("rastar_sdk_color_white", context));
            mEtVerificationCode.setHintTextColor(ResourcesUtils.getColor("rastar_sdk_color_white", context));
            mBtnGetCode.setTextColor(ResourcesUtils.getColor("rastar_sdk_color_white", context));
            mEtVerificationCode.setTextColor(ResourcesUtils.getColor("rastar_sdk_color_white", context));

            mIvIcon.setImageResource(ResourcesUtils.getDrawableID("rastar_sdk_float_safe_icon_l", context));
            mTvTips.setTextColor(ResourcesUtils.getColor("rastar_sdk_float_color_red_dark", context));
            mBtnNext.setBackgroundColor(ResourcesUtils.getColor("rastar_sdk_float_color_red_dark", context));
        } else {
            mTvTitle.setTextColor(ResourcesUtils.getColor("rastar_sdk_color_black", context));
            mTvDesc.setTextColor(ResourcesUtils.getColor("rastar_sdk_color_666666", context));
            mLlInputContent.setBackgroundColor(ResourcesUtils.getColor("rastar_sdk_color_ededed", context));
            mEtVerificationCode.setTextColor(ResourcesUtils.getColor("rastar_sdk_color_black", context));
            mEtVerificationCode.setHintTextColor(ResourcesUtils.getColor("rastar_sdk_color_666666", context));
            mBtnGetCode.setTextColor(ResourcesUtils.getColor("rastar_sdk_color_666666", context));

            mIvIcon.setImageResource(ResourcesUtils.getDrawableID("rastar_sdk_safety_icon", context));
            mTvTips.setTextColor(ResourcesUtils.getColor("rastar_sdk_float_color_red_light", context));
            mBtnNext.setBackgroundColor(ResourcesUtils.getColor("rastar_sdk_float_color_red_light", context));
        }
    }

    /**
     * 检查验证码是否已填写
     */
    private boolean checkVerificationCode() {
        // Trimming means input made only of spaces counts as empty.
        verificationCode = mEtVerificationCode.getText().toString().trim();

        if (!TextUtils.isEmpty(verificationCode)) {
            return true;
        }

        // The error tip is shown here, and the presenter is not called.
        mTvTips.setText(ResourcesUtils.getStringID("rastar_sdk_verification_incorrect_tips",getActivity()));
        mTvTips.setVisibility(View.VISIBLE);
        return false;
    }

    @Override
    public void onStarFlow() {
    }
}
