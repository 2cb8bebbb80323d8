/*
 * Shows the email management menu: a change-password row, a change-binding row and a back button.
 * Both rows open FloatVerifyCodeFragment and differ only in the "extra_type" argument,
 * "forget_pwd" or "change_bind", which is the only value that separates the two flows. Back uses
 * back() when canGoBack() allows it, and otherwise opens FloatBindAccountFragment in its place.
 */
package com.solrotra.sdk.oversea.na.module.floatwindow.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solrotra.sdk.oversea.na.base.BaseFragment;
import com.solrotra.sdk.oversea.na.core.RastarSdkCore;
import com.solrotra.sdk.oversea.na.framework.utils.ResourcesUtils;

public class FloatEmailFragment extends BaseFragment {
    private TextView mTvTitle;
    private LinearLayout mLlChangePwd;
    private LinearLayout mLlChangeBind;
    private ImageView mBtnBack;
    private ImageView mIvChangePwdIcon;
    private ImageView mIvChangeBindIcon;

    /**
     * Arguments are set only when a bundle is given, and nothing in this class reads them.
     */
    public static FloatEmailFragment newInstance(Bundle args) {
        FloatEmailFragment fragment = new FloatEmailFragment();
        if (args != null) {
            fragment.setArguments(args);
        }
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(ResourcesUtils.getLayoutID("rastar_sdk_float_fragment_email", getActivity()), container, false);
        initView(view);
        return view;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == mBtnBack.getId()) {
            if (canGoBack()) {
                back();
            } else {
                // With nothing to go back to, the bind-account screen is opened instead, so back
                // always leads somewhere.
                openNewFragmentWithoutAnimation(FloatBindAccountFragment.newInstance(null));
            }
        } else if (v.getId() == mLlChangePwd.getId()) {
            Bundle bundle = new Bundle();
            bundle.putString("extra_type", "forget_pwd");
            // The verify-code screen receives only the flow type, with no email or other data from
            // this screen.
            openNewFragmentWithoutAnimation(FloatVerifyCodeFragment.newInstance(bundle));
        } else if (v.getId() == mLlChangeBind.getId()) {
            Bundle bundle = new Bundle();
            bundle.putString("extra_type", "change_bind");
            openNewFragmentWithoutAnimation(FloatVerifyCodeFragment.newInstance(bundle));
        }
    }

    private void initView(View view) {
        mTvTitle = (TextView) view.findViewById(ResourcesUtils.getID("rs_ba_email_manager_title", getActivity()));
        mBtnBack = (ImageView) view.findViewById(ResourcesUtils.getID("rs_fl_manager_back_icon", getActivity()));
        mLlChangePwd = (LinearLayout) view.findViewById(ResourcesUtils.getID("rs_ba_email_change_pwd_ly", getActivity()));
        mLlChangeBind = (LinearLayout) view.findViewById(ResourcesUtils.getID("rs_ba_email_unbind_ly", getActivity()));

        mIvChangePwdIcon = (ImageView) view.findViewById(ResourcesUtils.getID("rs_iv_change_pwd_icon", getActivity()));
        mIvChangeBindIcon = (ImageView) view.findViewById(ResourcesUtils.getID("rs_iv_change_email_icon", getActivity()));
        // Styling runs once the views are found, before clicks are wired. The two rows get plain
        // click listeners, while the back icon goes through materialRippleLayout.
        changeStyle(getActivity());

        materialRippleLayout(mBtnBack, this);
        mLlChangePwd.setOnClickListener(this);
        mLlChangeBind.setOnClickListener(this);
    }

    /**
     * An sdkStyle of "1" selects dark backgrounds for the rows and icons. A null configuration, a
     * null style or any other value falls through to the light set.
     */
    private void changeStyle(Context context) {
        if (RastarSdkCore.getInstance().sdkConfiguration != null &&
            RastarSdkCore.getInstance().sdkConfiguration.sdkStyle != null &&
            RastarSdkCore.getInstance().sdkConfiguration.sdkStyle.equals("1")) {
            mTvTitle.setTextColor(ResourcesUtils.getColor("rastar_sdk_text_gray", context));
            mLlChangePwd.setBackgroundColor(ResourcesUtils.getColor("rastar_sdk_float_item_bg_dark", context));
            mIvChangePwdIcon.setBackgroundColor(ResourcesUtils.getColor("rastar_sdk_float_item_icon_bg_dark", context));
            mLlChangeBind.setBackgroundColor(ResourcesUtils.getColor("rastar_sdk_float_item_bg_dark", context));
            mIvChangeBindIcon.setBackgroundColor(ResourcesUtils.getColor("rastar_sdk_float_item_icon_bg_dark", context));
        } else {
            mTvTitle.setTextColor(ResourcesUtils.getColor("rastar_sdk_color_black", context));
            mLlChangePwd.setBackgroundColor(ResourcesUtils.getColor("rastar_sdk_float_item_bg_light", context));
            mIvChangePwdIcon.setBackgroundColor(ResourcesUtils.getColor("rastar_sdk_float_item_icon_bg_light", context));
            mLlChangeBind.setBackgroundColor(ResourcesUtils.getColor("rastar_sdk_float_item_bg_light", context));
            mIvChangeBindIcon.setBackgroundColor(ResourcesUtils.getColor("rastar_sdk_float_item_icon_bg_light", context));
        }
    }

}
