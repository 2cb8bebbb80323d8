/*
 * Shows a list of permissions, each with its description and usage text, in a dialog that can't be
 * cancelled, with a refuse button and a back button. Each button reports to the listener and then
 * closes the dialog. The constructor filters the wrappers, onCreateView inflates the layout and
 * the list header, and setUiBeforeShow attaches the header, the adapter and the click handlers,
 * which needs the views from onCreateView. dismiss drops the filtered list.
 */
package com.solrotra.sdk.oversea.na.framework.permission;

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

/**
 * 自定义权限弹窗
 */
class PermissionRationaleDialog extends BaseDialog<PermissionRationaleDialog> {

    private Listener mListener;

    private ListView mListView;

    private Button mBtnRefuse;

    private Button mBtnBack;

    /**
     * Holds only the wrappers whose description and usage are both non-empty; for example, three
     * wrappers where one has no usage give two rows.
     */
    private ArrayList<RSPermissionWrapper> permissionList;

    private View headerView;

    public interface Listener {

        /**
         * 拒绝权限申请
         */
        public void onRefuse();

        /**
         * 返回上一步
         */
        public void onBack();
    }

    public PermissionRationaleDialog(Context context, ArrayList<RSPermissionWrapper> list, Listener listener) {
        super(context);
        
        // May be null; the buttons still dismiss the dialog in that case.
        mListener = listener;

        /*
        不显示未设置描述和用途的权限
         */
        permissionList = new ArrayList<>();

        // The list passed in must not be null, since iterating over it would throw a
        // NullPointerException.
        for (RSPermissionWrapper wrapper : list) {
            if (!TextUtils.isEmpty(wrapper.getDescription())
                    && !TextUtils.isEmpty(wrapper.getUsage())) {
                permissionList.add(wrapper);
            }
        }
    }

    @Override
    public View onCreateView() {
        View view = LayoutInflater.from(mContext)
                .inflate(ResourcesUtils.getLayoutID("rastar_sdk_permission_rationale_dialog", mContext), null);

        // 初始化界面元素
        mListView = (ListView) view.findViewById(ResourcesUtils.getID("rs_pis_perm_lv", mContext));
        mBtnRefuse = (Button) view.findViewById(ResourcesUtils.getID("rs_pis_refuse_btn", mContext));
        mBtnBack = (Button) view.findViewById(ResourcesUtils.getID("rs_pis_back_btn", mContext));

        // 初始化头文件
        headerView = LayoutInflater.from(mContext)
                .inflate(ResourcesUtils.getLayoutID("rastar_sdk_permission_rationale_header", mContext), null);

        setCancelable(false);
        setCanceledOnTouchOutside(false);

        return view;
    }

    @Override
    public void setUiBeforeShow() {

        // The adapter copies the entries into its own list, so nulling permissionList in dismiss
        // doesn't change the rows already shown.
        PermissionsAdapter adapter = new PermissionsAdapter(mContext, permissionList);

        // The header goes in before setAdapter, because older Android versions throw if
        // addHeaderView is called after the adapter is set. The header takes ListView position 0,
        // but adapter positions don't count it.
        mListView.addHeaderView(headerView);
        mListView.setAdapter(adapter);

        mBtnRefuse.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if (mListener != null) {
                    mListener.onRefuse();
                }

                // Dismisses even when no listener is set.
                dismiss();
            }
        });

        mBtnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mListener != null) {
                    mListener.onBack();
                }

                dismiss();
            }
        });

    }

    @Override
    public void setMaxHeight() {
        mMaxHeight = mDisplayMetrics.heightPixels;
    }

    @Override
    public void dismiss() {
        // The parent dismiss runs first, and then the filtered list is released.
        super.dismiss();

        if (permissionList != null) {
            permissionList = null;
        }
    }

    private static class PermissionsAdapter extends BaseAdapter {

        private Context mContext;

        private ArrayList<RSPermissionWrapper> data = new ArrayList<>();

        /**
         * Copies the entries so the adapter keeps its own list, separate from the dialog's.
         */
        PermissionsAdapter(Context mContext, ArrayList<RSPermissionWrapper> list) {
            this.mContext = mContext;
            this.data.addAll(list);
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
            // The row's position serves as its id.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            ViewHolder holder;
            View view;

            // A new row inflates the layout and keeps its two TextViews in a holder stored with
            // setTag. A recycled row reuses that holder, so findViewById runs only once for each
            // row view.
            if (convertView == null) {
                holder = new ViewHolder();

                view = LayoutInflater.from(mContext)
                        .inflate(ResourcesUtils.getLayoutID("rastar_sdk_permission_rationale_item_view", mContext), null);

                holder.nameTv = (TextView) view.findViewById(ResourcesUtils.getID("rs_piti_name_tv", mContext));
                holder.descriptionTv = (TextView) view.findViewById(ResourcesUtils.getID("rs_piti_description_tv", mContext));

                view.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
                view = convertView;
            }

            // The first TextView shows the description and the second shows the usage text.
            holder.nameTv.setText(getItem(position).getDescription());
            holder.descriptionTv.setText(getItem(position).getUsage());

            return view;
        }

        @Override
        public boolean isEnabled(int position) {
            // Every row reports as disabled, so the rows can't be clicked or selected and the list
            // is only for reading.
            return false;
        }
    }

    /**
     * Caches the two TextViews of one row view for reuse.
     */
    private static class ViewHolder {

        public TextView nameTv;

        public TextView descriptionTv;
    }
}
