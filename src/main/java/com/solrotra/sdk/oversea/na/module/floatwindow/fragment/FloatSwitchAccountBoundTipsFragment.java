/*
 * Shows a confirmation for a user whose account is already bound and who pressed switch account.
 * The cancel button pops this page. The switch button closes the float pages with exit() and then
 * starts the account switch through UserManger, using the activity held by RastarSdkCore. initView
 * wires both buttons to onClick through materialRippleLayout and colours the title to match the
 * configured style.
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
import com.solrotra.sdk.oversea.na.module.user.UserManger;

/**
 * <p>
 * 已绑定账号点击切换账号按钮后的提示页面
 * </p>
 */
public class FloatSwitchAccountBoundTipsFragment  extends BaseFragment{
    private TextView mTvTitle;
    private Button   mBtnCancel;
    private Button   mBtnSwitch;

    public static FloatSwitchAccountBoundTipsFragment newInstance(Bundle bundle) {
        FloatSwitchAccountBoundTipsFragment fragment = new FloatSwitchAccountBoundTipsFragment();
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
        View view = inflater.inflate(ResourcesUtils.getLayoutID("rastar_sdk_float_fragment_bound_switch_account_tips", getActivity()), container, false);
        initView(view);
        return view;
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // Cancel only pops this one page and leaves the login state untouched.
        if (v.getId() == mBtnCancel.getId()){
            back();
        }else if (v.getId() == mBtnSwitch.getId()){
            // exit() runs before the switch starts, and the switch uses RastarSdkCore's activity
            // instead of this fragment's.
            exit();
            UserManger.getInstance().userSwitchAccount(RastarSdkCore.getInstance().getActivity());
        }
    }


    private void initView(View view) {
        mTvTitle = view.findViewById(ResourcesUtils.getID("rs_fw_tv_fragment_bound_switch_account_title",getActivity()));
        mBtnSwitch = view.findViewById(ResourcesUtils.getID("rs_fw_btn_fragment_bound_switch_account_switch",getActivity()));
        mBtnCancel = view.findViewById(ResourcesUtils.getID("rs_fw_btn_fragment_bound_switch_account_cancel",getActivity()));

        materialRippleLayout(mBtnSwitch,this);
        materialRippleLayout(mBtnCancel,this);
        // Styling runs after the title view is found, because updateStyle writes to mTvTitle.
        updateStyle();
    }

    private void updateStyle() {

        // This returns early when the fragment is not attached, because each colour lookup needs
        // the activity.
        if (getActivity()==null){
            return;
        }
        // An sdkStyle of "1" gives a white title. A null configuration or any other value gives a
        // black title.
        if ( (RastarSdkCore.getInstance().sdkConfiguration !=null) && "1".equals(RastarSdkCore.getInstance().sdkConfiguration.sdkStyle)){
            mTvTitle.setTextColor(ResourcesUtils.getColor("rastar_sdk_color_white", getActivity()));
        }else {
            mTvTitle.setTextColor(ResourcesUtils.getColor("rastar_sdk_color_black", getActivity()));
        }
    }

}
