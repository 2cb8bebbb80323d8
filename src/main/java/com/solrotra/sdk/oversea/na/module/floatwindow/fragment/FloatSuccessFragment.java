/*
 * Shows a success screen after an account step and returns on its own after a three-second
 * countdown. onCreate reads the page type and the back depth from the arguments, and onCreateView
 * inflates the layout and applies the colour style. onViewCreated sets the title for the type and
 * starts the shared CountDownTimer. The timer ends in backToLastPage, and so does the return
 * button. onDestroyView cancels the timer so it cannot touch a released view.
 */
package com.solrotra.sdk.oversea.na.module.floatwindow.fragment;

import android.content.Context;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.solrotra.sdk.oversea.na.base.BaseFragment;
import com.solrotra.sdk.oversea.na.core.RastarSdkCore;
import com.solrotra.sdk.oversea.na.framework.utils.ResourcesUtils;

/**
 * <p>
 * 绑定流程成功提示页：
 * 1.绑定邮箱
 * 2.绑定谷歌
 * 3.绑定Facebook
 * 4.游客修改密码
 * </p>
 * 流程成功提示页：
 * 1.更换邮箱绑定
 * </p>
 */
public class FloatSuccessFragment extends BaseFragment {
    //view
    private TextView mTvTitle;
    private TextView mTvCountDown;
    private Button mBtnReturn;
    private ImageView mIvIcon;
    private TextView mTvSuccess;
    //data
    private int mType = TYPE_BIND_EMAIL;
    /**
     * The number of pages to pop. It comes from the "param_back_level" argument and defaults to 1
     * when the argument is absent.
     */
    private int mBackLevel = 1;
    /**
     * The argument key that holds one of the TYPE_* values below.
     */
    public static final String PARAM_SUCCESS_VIEW_TYPE = "param_success_view_type";
    //绑定邮箱成功
    public static final int TYPE_BIND_EMAIL = 1;
    //绑定谷歌成功
    public static final int TYPE_BIND_GOOGLE = 2;
    //绑定Facebook成功
    public static final int TYPE_BIND_FACEBOOK = 3;
    //游客修改密码
    public static final int TYPE_EMAIL_CHANGE_PWD  =  4;

    //更换绑定邮箱成功
    public static final int TYPE_CHANGE_BIND_EMAIL  =  5;

    /**
     * Runs for 3000 ms and ticks every 1000 ms. The field is created with the fragment and
     * restarted from onViewCreated.
     */
    private CountDownTimer mCountDownTimer = new CountDownTimer(3000,1000) {
        @Override
        public void onTick(long millisUntilFinished) {
            // Integer division truncates the remaining milliseconds to whole seconds. For example,
            // 2999 ms left shows 2. The localized prefix and suffix are concatenated around %s to
            // form the format string.
            mTvCountDown.setText(String.format(ResourcesUtils.getString("rastar_sdk_exit_in",getActivity())+"%s "+ResourcesUtils.getString("restar_sdk_second",getActivity()),String.valueOf(millisUntilFinished/1000)));
        }
        @Override
        public void onFinish() {
            // When the time runs out, the page navigates the same way as pressing the return
            // button.
            backToLastPage();
        }
    };


    public static FloatSuccessFragment newInstance(Bundle bundle) {
        FloatSuccessFragment fragment = new FloatSuccessFragment();
        if (bundle!=null){
            fragment.setArguments(bundle);
        }
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle!=null){
            // An unknown or missing type falls back to TYPE_BIND_EMAIL.
            mType = bundle.getInt(PARAM_SUCCESS_VIEW_TYPE,TYPE_BIND_EMAIL);
            mBackLevel = bundle.getInt("param_back_level",1);
        }
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(ResourcesUtils.getLayoutID("rastar_sdk_float_bind_success", getActivity()), container, false);
        initView(view);
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // TYPE_CHANGE_BIND_EMAIL and any other value reach the empty default. In that case the
        // title keeps the layout's text.
        switch (mType){
            case TYPE_BIND_EMAIL:
                mTvTitle.setText(ResourcesUtils.getStringID("rastar_sdk_bind_email",getActivity()));
                break;
            case TYPE_BIND_GOOGLE:
                mTvTitle.setText(ResourcesUtils.getStringID("rastar_sdk_bind_google",getActivity()));
                break;
            case TYPE_BIND_FACEBOOK:
                mTvTitle.setText(ResourcesUtils.getStringID("rastar_sdk_bind_facebook",getActivity()));
                break;
            case TYPE_EMAIL_CHANGE_PWD:
                mTvTitle.setText(ResourcesUtils.getStringID("rastar_sdk_change_password",getActivity()));
                break;
            default:;
        }
        // This must run after initView, because onTick writes to mTvCountDown.
        mCountDownTimer.start();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Without this cancel, a pending tick or onFinish could run after the view is gone.
        mCountDownTimer.cancel();
    }

    @Override
    public void onClick(View v) {
        // Only the return button is handled. Other clicks are ignored.
        if (v.getId() == mBtnReturn.getId()) {
            backToLastPage();
        }
    }

    private void initView(View view) {
        mTvTitle = view.findViewById(ResourcesUtils.getID("rs_bs_title_tv",getActivity()));
        mTvCountDown = view.findViewById(ResourcesUtils.getID("rs_bs_countdown_tv",getActivity()));
        mBtnReturn = view.findViewById(ResourcesUtils.getID("rs_bs_return_btn",getActivity()));
        mTvSuccess = view.findViewById(ResourcesUtils.getID("rs_bs_success_tv",getActivity()));
        mIvIcon = view.findViewById(ResourcesUtils.getID("rs_bs_success_img",getActivity()));
        // updateStyle depends on the views found just above, so it has to come after them.
        updateStyle(getActivity());

        materialRippleLayout(mBtnReturn,this);
    }


    private void updateStyle(Context context){
        // An sdkStyle of "1" selects white text and the "_p" icon. A null configuration or any
        // other style selects black text and the "_l" icon.
        if ( (RastarSdkCore.getInstance().sdkConfiguration !=null) && "1".equals(RastarSdkCore.getInstance().sdkConfiguration.sdkStyle)){
            mTvTitle.setTextColor(ResourcesUtils.getColor("rastar_sdk_color_white",context));
            mTvSuccess.setTextColor(ResourcesUtils.getColor("rastar_sdk_color_white",context));
            mIvIcon.setImageResource(ResourcesUtils.getDrawableID("rastar_sdk_float_success_icon_p",context));
        }else {
            mTvTitle.setTextColor(ResourcesUtils.getColor("rastar_sdk_color_black",context));
            mTvSuccess.setTextColor(ResourcesUtils.getColor("rastar_sdk_color_black",context));
            mIvIcon.setImageResource(ResourcesUtils.getDrawableID("rastar_sdk_float_success_icon_l",context));
        }
    }

    /**
     * Goes back mBackLevel pages if the stack allows it, otherwise opens the bind account page. The timer is
     * cancelled in both cases, so a pending onFinish cannot navigate a second time.
     */
    private void backToLastPage(){
        if (canGoBack()){
            back(mBackLevel);
        }else{
            // If there is no page to go back to, the bind account page opens in place of a back
            // step.
            openNewFragmentWithoutAnimation(FloatBindAccountFragment.newInstance(null));
        }
        mCountDownTimer.cancel();
    }
}
