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

/**
 * Lists the denied permissions and sends the user to this app's system details screen, opened
 * with the given request code; the caller registers the handling of its result. It cannot be
 * cancelled: the user refuses or goes to the settings.
 */
class ReqPermissionSettingDialog extends BaseDialog<ReqPermissionSettingDialog> {

    public interface Listener {
        void onRefuse();
    }

    private ListView mListView;
    private Button refuseBtn;
    private Button goSettingsBtn;
    private View headerView;
    private TextView pathTv;

    private Listener mListener;
    // Request code of the settings screen; its result comes back to the caller's callback.
    private int requestCode;
    // Permissions shown: only those with a description and a usage text.
    private ArrayList<RSPermissionWrapper> permissionList;

    public ReqPermissionSettingDialog(Context context,
                                      ArrayList<RSPermissionWrapper> permissionList,
                                      Listener listener,
                                      int requestCode) {
        super(context);
        mListener = listener;
        this.requestCode = requestCode;

        this.permissionList = new ArrayList<>();
        for (RSPermissionWrapper wrapper : permissionList) {
            if (!TextUtils.isEmpty(wrapper.getDescription()) && !TextUtils.isEmpty(wrapper.getUsage())) {
                this.permissionList.add(wrapper);
            }
        }
    }

    @Override
    public View onCreateView() {
        @SuppressLint("InflateParams")
        View view = LayoutInflater.from(mContext).inflate(
                ResourcesUtils.getLayoutID("rastar_sdk_permission_init_settings_dialog", mContext), null);

        mListView = (ListView) view.findViewById(ResourcesUtils.getID("rs_pis_perm_lv", mContext));
        refuseBtn = (Button) view.findViewById(ResourcesUtils.getID("rs_pis_refuse_btn", mContext));
        goSettingsBtn = (Button) view.findViewById(ResourcesUtils.getID("rs_pis_go_setting_btn", mContext));

        headerView = LayoutInflater.from(mContext).inflate(
                ResourcesUtils.getLayoutID("rastar_sdk_permission_init_settings_header", mContext), null);
        pathTv = (TextView) headerView.findViewById(ResourcesUtils.getID("rs_pish_header_setting_path_tv", mContext));

        // "<path 1><app name><path 2>": where the permissions are in the system settings.
        String text = mContext.getString(ResourcesUtils.getStringID("rastar_sdk_app_settings_path_1", mContext))
                + AppUtils.getAppName()
                + mContext.getString(ResourcesUtils.getStringID("rastar_sdk_app_settings_path_2", mContext));
        pathTv.setText(text);

        setCancelable(false);
        setCanceledOnTouchOutside(false);

        return view;
    }

    @Override
    public void setUiBeforeShow() {
        // The header goes in before setAdapter (older ListViews require it).
        mListView.addHeaderView(headerView);
        mListView.setAdapter(new PermissionsAdapter(mContext, permissionList));

        refuseBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mListener != null) {
                    mListener.onRefuse();
                }
                dismiss();
            }
        });

        goSettingsBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // This app's details page; mContext is the Activity that gets the result.
                Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                intent.setData(Uri.fromParts("package", mContext.getPackageName(), null));
                ((Activity) mContext).startActivityForResult(intent, requestCode);
                dismiss();
            }
        });
    }

    @Override
    public void setMaxHeight() {
        mMaxHeight = mDisplayMetrics.heightPixels;
    }

    private static class ViewHolder {
        TextView nameTv;
    }

    private static class PermissionsAdapter extends BaseAdapter {
        private final Context mContext;
        private final ArrayList<RSPermissionWrapper> data;

        PermissionsAdapter(Context context, ArrayList<RSPermissionWrapper> data) {
            this.mContext = context;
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
            // Rows are display-only.
            return false;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = LayoutInflater.from(mContext).inflate(
                        ResourcesUtils.getLayoutID("rastar_sdk_permission_init_settings_item_view", mContext), parent, false);
                holder.nameTv = (TextView) convertView.findViewById(ResourcesUtils.getID("rs_pisi_name_tv", mContext));
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            holder.nameTv.setText(getItem(position).getDescription());
            return convertView;
        }
    }
}
