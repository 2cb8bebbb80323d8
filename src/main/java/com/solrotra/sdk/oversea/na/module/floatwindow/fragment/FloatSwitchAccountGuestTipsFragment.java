/*
 * Shows a warning to a guest user who asks to switch accounts. It offers two choices: bind the
 * account first, or switch anyway. The bind button goes back when the stack allows it and
 * otherwise opens the bind account page. The switch button runs a logout sequence: it clears the
 * core login flag, hides the float ball, stops online tracking and reports result 2010 to
 * UserManger. It then closes the float pages and starts the account switch. initView wires the
 * buttons and applies the colour style.
 */
package com.solrotra.sdk.oversea.na.module.floatwindow.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.solrotra.sdk.oversea.na.base.BaseFragment;
import com.solrotra.sdk.oversea.na.core.RastarSdkCore;
import com.solrotra.sdk.oversea.na.framework.utils.ResourcesUtils;
import com.solrotra.sdk.oversea.na.module.floatwindow.FloatWindowManager;
import com.solrotra.sdk.oversea.na.module.user.UserManger;
import com.solrotra.sdk.oversea.na.track.RastarSdkTrack;

/**
 * <p>
 * 游客账号切换提示页面
 *
 * </p>
 */
public class FloatSwitchAccountGuestTipsFragment extends BaseFragment {
    private TextView  mTvTitle;
    private TextView  mTvTips;
    private Button    mBtnBind;
    private Button    mBtnSwitch;

    public static FloatSwitchAccountGuestTipsFragment newInstance(Bundle bundle) {
        FloatSwitchAccountGuestTipsFragment fragment = new FloatSwitchAccountGuestTipsFragment();
        if (bundle!=null){
            fragment.setArguments(bundle);
        }
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(ResourcesUtils.getLayoutID("rastar_sdk_float_fragment_guest_switch_account_tips", getActivity()), container, false);
        initView(view);
        return view;
    }


    @Override
    public void onClick(View v) {
        super.onClick(v);
        // Binding returns to the previous page when the stack allows it. With nothing to go back
        // to, the bind account page opens.
        if (v.getId() == mBtnBind.getId()){
            if (canGoBack()){
                back();
            }else {
                openNewFragmentWithoutAnimation(FloatBindAccountFragment.newInstance(null));
            }
        }else if (v.getId() == mBtnSwitch.getId()){
            // The login flag is cleared and tracking is stopped before UserManger receives the
            // 2010 "logout operation." result. Only after that do exit() and the account switch
            // run.
            RastarSdkCore.getInstance().hadLogin = false;
            FloatWindowManager.getInstance().hideFlowBall();
            RastarSdkTrack.getInstance().stopTrackOnlineData();
            UserManger.getInstance().onResult(2010, "logout operation.", null);
            FloatWindowManager.getInstance().hideFlowBall();
            exit();
            // The switch uses the activity held by RastarSdkCore, not this fragment's own
            // activity.
            UserManger.getInstance().userSwitchAccount(RastarSdkCore.getInstance().getActivity());
        }
    }


    private void initView(View view) {
        mTvTitle = view.findViewById(ResourcesUtils.getID("rs_fw_tv_fragment_guest_switch_account_title",getActivity()));
        mTvTips = view.findViewById(ResourcesUtils.getID("rs_fw_tv_fragment_guest_switch_account_tips",getActivity()));
        mBtnBind = view.findViewById(ResourcesUtils.getID("rs_fw_btn_fragment_guest_switch_account_bind",getActivity()));
        mBtnSwitch = view.findViewById(ResourcesUtils.getID("rs_fw_btn_fragment_guest_switch_account_switch",getActivity()));

        materialRippleLayout(mBtnBind,this);
        materialRippleLayout(mBtnSwitch,this);
        // Styling runs last, after both text views are found.
        updateStyle();
    }

    private void updateStyle() {
        // This returns early when the fragment is not attached, because every colour lookup needs
        // the activity.
        if (getActivity()==null){
            return;
        }
        // An sdkStyle of "1" gives a white title and gray tips. A null configuration or any other
        // value gives a black title and #666666 tips.
        if ( (RastarSdkCore.getInstance().sdkConfiguration !=null) && "1".equals(RastarSdkCore.getInstance().sdkConfiguration.sdkStyle)){
            mTvTitle.setTextColor(ResourcesUtils.getColor("rastar_sdk_color_white", getActivity()));
            mTvTips.setTextColor(ResourcesUtils.getColor("rastar_sdk_text_gray", getActivity()));
        }else {
            mTvTitle.setTextColor(ResourcesUtils.getColor("rastar_sdk_color_black", getActivity()));
            mTvTips.setTextColor(ResourcesUtils.getColor("rastar_sdk_color_666666",getActivity()));
        }
    }
}
