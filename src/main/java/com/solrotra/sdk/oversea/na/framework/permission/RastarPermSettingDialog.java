/*
 * Shows a dialog that cannot be dismissed casually and lists permissions that must be granted in
 * the system settings. A header spells out the settings path using the app name, and the dialog
 * offers either refusing or opening this app's details page in system settings. The constructor
 * filters the wrappers. onCreateView inflates the layouts and stores the views, and
 * setUiBeforeShow binds the list and the buttons to those stored views. The settings screen is
 * launched with the caller's request code, so its return reaches whoever registered that code.
 */
package com.solrotra.sdk.oversea.na.framework.permission;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.solrotra.sdk.library.utils.AppUtils;
import com.solrotra.sdk.oversea.na.framework.utils.ResourcesUtils;
import com.solrotra.sdk.oversea.na.framework.view.dialog.BaseDialog;

import java.util.ArrayList;

class RastarPermSettingDialog extends BaseDialog<RastarPermSettingDialog> {

	public interface Listener {
		void onRefuse();
	}

	/////////////////////////////////////////////////////
	private ListView mListView;
	private Button refuseBtn;
	private Button goSettingsBtn;

	private View headerView;
	private TextView pathTv;

	private Listener mListener;
	// 请求码：用于请求到设置界面并获取返回值
	private int requestCode = 1;
	// 需要授权的权限
	private ArrayList<RSPermissionWrapper> permissionList;

	/////////////////////////////////////////////////////
	public RastarPermSettingDialog(Context context,
										 ArrayList<RSPermissionWrapper> permissionList,
										 Listener listener,
										 int requestCode) {
		super(context);

		mListener = listener;
		this.requestCode = requestCode;

		// 过滤掉没有描述或用途说明的权限
		this.permissionList = new ArrayList<>();
		// A wrapper missing either its description or its usage is left out, so the list can be
		// shorter than what was passed in, or even empty while the buttons still work.
		for (RSPermissionWrapper wrapper : permissionList) {
			if (!TextUtils.isEmpty(wrapper.getDescription()) && !TextUtils.isEmpty(wrapper.getUsage())) {
				this.permissionList.add(wrapper);
			}
		}
	}

	@Override
	public View onCreateView() {
		// XML View初始化
		@SuppressLint("InflateParams")
		View view = LayoutInflater.from(mContext).inflate(
				ResourcesUtils.getLayoutID("rastar_sdk_permission_init_settings_dialog", mContext),
				null);

		mListView = (ListView) view.findViewById(ResourcesUtils.getID("rs_pis_perm_lv", mContext));
		refuseBtn = (Button) view.findViewById(ResourcesUtils.getID("rs_pis_refuse_btn", mContext));
		goSettingsBtn = (Button) view.findViewById(ResourcesUtils.getID("rs_pis_go_setting_btn", mContext));

		headerView = LayoutInflater.from(mContext)
									.inflate(ResourcesUtils.getLayoutID("rastar_sdk_permission_init_settings_header", mContext), null);
		pathTv = (TextView) headerView.findViewById(ResourcesUtils.getID("rs_pish_header_setting_path_tv", mContext));

		// Text
		String text = mContext.getString(ResourcesUtils.getStringID("rastar_sdk_app_settings_path_1", mContext))
						+ AppUtils.getAppName()
						+ mContext.getString(ResourcesUtils.getStringID("rastar_sdk_app_settings_path_2", mContext));
		// The path text is built as the first string resource, then the app name, then the second
		// string resource.
		pathTv.setText(text);

		// 界面是否可以透过 Esc 返回键销毁或其他事件点击时销毁
		setCancelable(false);
		// With both cancel routes off, only the two buttons close the dialog.
		setCanceledOnTouchOutside(false);

		return view;
	}

	@Override
	public void setUiBeforeShow() {
		final MyAdapter adapter = new MyAdapter(mContext, permissionList);
		// The header is added before setAdapter, since older ListView versions reject headers
		// added after an adapter is set.
		mListView.addHeaderView(headerView);
		mListView.setAdapter(adapter);

		refuseBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// 拒绝授权
				if (mListener != null) {
					mListener.onRefuse();
					//销毁弹出框
					dismiss();
				}
			}
		});

		goSettingsBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// 跳转权限设置界面，发起请求并等待返回
				Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
				// A "package" URI carrying this app's own package name selects its
				// application-details settings page. The context must be an Activity for the
				// startActivityForResult cast below.
				Uri uri = Uri.fromParts("package", mContext.getPackageName(), null);
				intent.setData(uri);
				((Activity) mContext).startActivityForResult(intent, requestCode);
				// 销毁弹出框
				dismiss();
			}
		});

	}

	@Override
	public void setMaxHeight() {
		// Lets the dialog grow to the full screen height.
		mMaxHeight = mDisplayMetrics.heightPixels;
	}

	@Override
	public void dismiss() {
		super.dismiss();

		// The list is released on dismiss. The adapter keeps its own reference, set in
		// setUiBeforeShow.
		permissionList = null;
	}

	private static class ViewHolder {
		public TextView nameTv;
	}

	private class MyAdapter extends BaseAdapter {
		private ArrayList<RSPermissionWrapper> data = null;
		private Context mContext;

		public MyAdapter(Context mContext, ArrayList<RSPermissionWrapper> data) {
			this.mContext = mContext;
			this.data = data;
		}

		@Override
		public int getCount() {
			return data.size();
		}

		@Override
		public RSPermissionWrapper getItem(int position) {
			return data.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public boolean isEnabled(int position) {
			// Rows are display-only, neither clickable nor selectable.
			return false;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			// Row views are inflated once and recycled, with the ViewHolder stored as the view's
			// tag.
			if (convertView == null) {
				holder = new ViewHolder();
				@SuppressLint("InflateParams")
				View v = LayoutInflater.from(mContext).inflate(
						ResourcesUtils.getLayoutID("rastar_sdk_permission_init_settings_item_view", mContext),
						null);

				holder.nameTv = (TextView) v.findViewById(ResourcesUtils.getID("rs_pisi_name_tv", mContext));

				v.setTag(holder);
				convertView = v;
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			// Only the description is shown per row. The usage text is required by the constructor
			// filter but not displayed.
			holder.nameTv.setText(getItem(position).getDescription());

			return convertView;
		}
	}
}
