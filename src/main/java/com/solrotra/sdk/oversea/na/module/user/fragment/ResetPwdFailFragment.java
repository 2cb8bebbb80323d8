/*
 * Shows the screen that follows a failed password reset, where onClick sends both of its buttons
 * through back: ignore passes 3 and reset passes 2.
 */
package com.solrotra.sdk.oversea.na.module.user.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.solrotra.sdk.oversea.na.base.BaseFragment;
import com.solrotra.sdk.oversea.na.framework.utils.ResourcesUtils;
import com.solrotra.sdk.oversea.na.module.user.activity.RSLoginActivity;

/**
 *
 * 类描述：重置密码失败界面
 */
public class ResetPwdFailFragment extends BaseFragment{
	private int mType = RSLoginActivity.TYPE_LOGIN;
	
	private Button mBtnReset;
	private Button mBtnIgnore;
	
	
	/**
	 * A null bundle leaves the arguments unset, so mType stays TYPE_LOGIN.
	 */
	public static ResetPwdFailFragment newInstance(Bundle bundle) {
		ResetPwdFailFragment fragment = new ResetPwdFailFragment();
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
			// A missing key also falls back to TYPE_LOGIN.
			mType = bundle.getInt(RSLoginActivity.EXTRA_LOGIN_DIALOG_TYPE, RSLoginActivity.TYPE_LOGIN);
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(ResourcesUtils.getLayoutID("rastar_sdk_email_reset_pwd_fail", getActivity()),
				container, false);
		initView(view);
		return view;
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		if (v.getId() == mBtnIgnore.getId()) {
			back(3);
		} else if (v.getId() == mBtnReset.getId()) {
			back(2);
		}
	}
	
	private void initView(View view) {

		mBtnIgnore = (Button) view
				.findViewById(ResourcesUtils.getID("rs_btn_reset_pwd_fail_ignore", getActivity()));
		
		mBtnReset = (Button) view
				.findViewById(ResourcesUtils.getID("rs_btn_reset_pwd_fail_reset", getActivity()));

		// Both buttons get this fragment as listener, so their clicks reach onClick, which tells
		// them apart by id.
		materialRippleLayout(mBtnIgnore, this);
		materialRippleLayout(mBtnReset, this);
	}
}
