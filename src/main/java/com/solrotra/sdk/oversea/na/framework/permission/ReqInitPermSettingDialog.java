/*
 * Shows a non-cancelable dialog listing permissions and offering two buttons: refuse, or open this
 * app's system settings screen. The constructor registers the caller's activity-result callback
 * with PermOnActivityResultHandle under the given request code; the settings button starts the
 * settings screen with startActivityForResult under that same code, and refuse calls the listener.
 * BaseDialog calls the overrides: onCreateView inflates the layout and header, setUiBeforeShow
 * attaches the adapter and click handlers, and setMaxHeight lets the dialog take the full screen
 * height. Only wrappers with a non-empty description and usage are listed.
 */
package com.solrotra.sdk.oversea.na.framework.permission;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;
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

class ReqInitPermSettingDialog extends BaseDialog<ReqInitPermSettingDialog> {
    private ListView mListView;
    private View headerView;
    private TextView pathTv;
    private Button refuseBtn;
    private Button goSettingsBtn;
    private Listener mListener;
    /**
     * Replaced by the constructor argument, which must match the code the callback is registered
     * under.
     */
    private int requestCode = 1;
    /**
     * A filtered list kept for display only; the caller's list is not changed. dismiss sets this
     * field to null.
     */
    private ArrayList<RSPermissionWrapper> permissionList = new ArrayList<>();

    public interface Listener {
        void onRefuse();
    }

    /**
     * The callback is registered when the dialog is built, whether or not it is shown. The filter
     * drops, e.g., a wrapper with description "Camera" but an empty usage.
     */
    public ReqInitPermSettingDialog(Context context, ArrayList<RSPermissionWrapper> list, Listener listener, PermOnActivityResultHandle.PermOnActivityResultCallback callback, int requestCode) {
        super(context);
        mListener = listener;
        PermOnActivityResultHandle.getInstance().registerCallback(requestCode, callback);
        this.requestCode = requestCode;

        for (RSPermissionWrapper rsPermissionWrapper : list) {
            if (rsPermissionWrapper.getDescription() != null
                    && rsPermissionWrapper.getUsage() != null
                    && !rsPermissionWrapper.getDescription().equals("")
                    && !rsPermissionWrapper.getUsage().equals("")) {
                permissionList.add(rsPermissionWrapper);
            }
        }
    }

    @Override
    public View onCreateView() {
        LayoutInflater inflater = LayoutInflater.from(mContext);
        // Layout and view IDs are found at runtime from resource names through ResourcesUtils.
        View view = inflater.inflate(ResourcesUtils.getLayoutID("rastar_sdk_permission_init_settings_dialog", mContext), null);
        mListView = (ListView) view.findViewById(ResourcesUtils.getID("rs_pis_perm_lv", mContext));
        refuseBtn = (Button) view.findViewById(ResourcesUtils.getID("rs_pis_refuse_btn", mContext));
        goSettingsBtn = (Button) view.findViewById(ResourcesUtils.getID("rs_pis_go_setting_btn", mContext));

        LayoutInflater inflaterHeader = LayoutInflater.from(mContext);
        headerView = inflaterHeader.inflate(ResourcesUtils.getLayoutID("rastar_sdk_permission_init_settings_header", mContext), null);
        pathTv = (TextView) headerView.findViewById(ResourcesUtils.getID("rs_pish_header_setting_path_tv", mContext));
        // The settings path text is the first string resource, then the app name, then the second
        // string resource.
        String settingPath = mContext.getString(ResourcesUtils.getStringID("rastar_sdk_app_settings_path_1", mContext)) + AppUtils.getAppName() + mContext.getString(ResourcesUtils.getStringID("rastar_sdk_app_settings_path_2", mContext));
        pathTv.setText(settingPath);

        //不允许返回键dismiss
        setCancelable(false);
        setCanceledOnTouchOutside(false);
        return view;
    }

    @Override
    public void setUiBeforeShow() {
        MyAdapter adapter = new MyAdapter(mContext, permissionList);
        // The header is added before setAdapter because before Android 4.4 ListView throws
        // IllegalStateException if addHeaderView follows setAdapter.
        mListView.addHeaderView(headerView);
        mListView.setAdapter(adapter);

        refuseBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no listener, the refuse button neither reports nor dismisses.
                if (mListener != null) {
                    mListener.onRefuse();
                    dismiss();
                }
            }
        });
        goSettingsBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                Uri uri = Uri.fromParts("package", mContext.getPackageName(), null);
                intent.setData(uri);
                ((Activity) mContext).startActivityForResult(intent, requestCode);
                dismiss();
            }
        });
    }

    @Override
    public void setMaxHeight() {
        // Lets the dialog grow to the full screen height so long permission lists fit.
        mMaxHeight = mDisplayMetrics.heightPixels;
    }

    @Override
    public void dismiss() {
        super.dismiss();
        // The adapter keeps its own reference to the list, so nulling this field does not empty
        // the displayed rows.
        permissionList = null;
    }

    /**
     * adapter
     */
    private class MyAdapter extends BaseAdapter {
        private Context mContext;
        private ArrayList<RSPermissionWrapper> data = null;

        public MyAdapter(Context mContext, ArrayList<RSPermissionWrapper> data) {
            this.mContext = mContext;
            this.data = data;
        }

        @Override
        public int getCount() {
            return data.size();
        }

        @Override
        public Object getItem(int position) {
            return data.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public boolean isEnabled(int position) {
            // Rows are neither clickable nor selectable.
            return false;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Reuses recycled rows through the tag holder; each row shows only the wrapper's
            // description, not its usage.
            ViewHolder holder = null;
            if (convertView == null) {
                holder = new ViewHolder();
                LayoutInflater inflater = LayoutInflater.from(mContext);
                convertView = inflater.inflate(ResourcesUtils.getLayoutID("rastar_sdk_permission_init_settings_item_view", mContext), null);
                holder.nameTv = (TextView) convertView.findViewById(ResourcesUtils.getID("rs_pisi_name_tv", mContext));
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            holder.nameTv.setText(data.get(position).getDescription());
            return convertView;
        }
    }

    private static class ViewHolder {
        public TextView nameTv;
    }
}
