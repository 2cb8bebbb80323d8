/*
 * Shows the explanation dialog RSPermissionManager.requestPermissions opens before issuing the
 * system permission request. It lists each pending permission's description and usage under a
 * header, and has one confirm button. Confirm calls the listener, which in the manager clears the
 * showing flag and calls requestPermissionDirect, then closes the dialog. The constructor filters
 * the wrappers, onCreateView inflates and stores the views, and setUiBeforeShow binds them.
 */
package com.solrotra.sdk.oversea.na.framework.permission;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.solrotra.sdk.oversea.na.framework.utils.ResourcesUtils;
import com.solrotra.sdk.oversea.na.framework.view.dialog.BaseDialog;

import java.util.ArrayList;

class ReqInitPermTipsDialog extends BaseDialog<ReqInitPermTipsDialog> {

	public interface Listener {
		void onConfirm();
	}

	/////////////////////////////////////////////////////
	private ListView mListView;
	private Button confirmBtn;

	private View headerView;

	private Listener mListener;

	// 需要授权的权限
	private ArrayList<RSPermissionWrapper> permissionList;

	/////////////////////////////////////////////////////
	public ReqInitPermTipsDialog(Context context, ArrayList<RSPermissionWrapper> permissionList, Listener listener) {
		super(context);

		mListener = listener;

		// 过滤掉没有描述或用途说明的权限
		this.permissionList = new ArrayList<>();
		// Only wrappers with both a description and a usage are listed. The manager still requests
		// every pending permission, shown or not.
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
				ResourcesUtils.getLayoutID("rastar_sdk_permission_init_tips_dialog", mContext),
				null);

		mListView = (ListView) view.findViewById(ResourcesUtils.getID("rs_pit_perm_lv", mContext));
		confirmBtn = (Button) view.findViewById(ResourcesUtils.getID("rs_pit_confirm_btn", mContext));

		headerView = LayoutInflater.from(mContext)
						.inflate(ResourcesUtils.getLayoutID("rastar_sdk_permission_init_tips_header", mContext), null);

		// 界面是否可以透过 Esc 返回键销毁或其他事件点击时销毁
		setCancelable(false);
		// The dialog cannot be cancelled. If it could, the manager's showing flag would never be
		// cleared and later requestPermissions calls with the tips dialog would return early.
		setCanceledOnTouchOutside(false);

		return view;
	}

	@Override
	public void setUiBeforeShow() {
		final MyAdapter adapter = new MyAdapter(mContext, permissionList);
		mListView.addHeaderView(headerView);
		// The header is added before the adapter, as older ListView versions require.
		mListView.setAdapter(adapter);

		confirmBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// 确认
				if (mListener != null) {
					// The listener is called before dismiss, so the system request starts while
					// this dialog is closing.
					mListener.onConfirm();
				}
				//销毁弹出框
				dismiss();
			}
		});

	}

	@Override
	public void setMaxHeight() {
		// The dialog may use the full screen height.
		mMaxHeight = mDisplayMetrics.heightPixels;
	}

	@Override
	public void dismiss() {
		super.dismiss();

		// The list is released on dismiss. The adapter keeps its own reference.
		permissionList = null;
	}

	private static class ViewHolder {
		public TextView nameTv;
		public TextView descriptionTv;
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
			// Rows are informational only and cannot be selected.
			return false;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			// Views are recycled through the ViewHolder tag, so each row is inflated at most once.
			if (convertView == null) {
				holder = new ViewHolder();
				@SuppressLint("InflateParams")
				View v = LayoutInflater.from(mContext).inflate(
						ResourcesUtils.getLayoutID("rastar_sdk_permission_init_tips_item_view", mContext),
						null);

				holder.nameTv = (TextView) v.findViewById(ResourcesUtils.getID("rs_piti_name_tv", mContext));
				holder.descriptionTv = (TextView) v.findViewById(ResourcesUtils.getID("rs_piti_description_tv", mContext));

				v.setTag(holder);
				convertView = v;
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			// The name line shows the description and the second line shows the usage.
			holder.nameTv.setText(getItem(position).getDescription());
			holder.descriptionTv.setText(getItem(position).getUsage());

			return convertView;
		}
	}
}
