/*
 * Feeds the float window's side menu and ties the row highlight to the ListView's single checked
 * position. The constructor forces single-choice mode so that getView can compare each row against
 * getCheckedItemPosition. Menu types 1 to 4 use bundled drawables, and any other type loads remote
 * icons from its wrapped FloatItemDate. getItemPosition maps a menu type back to its row so a
 * caller can find the row to check.
 */
package com.solrotra.sdk.oversea.na.module.floatwindow.view.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.solrotra.sdk.oversea.na.core.RastarSdkCore;
import com.solrotra.sdk.oversea.na.framework.utils.ResourcesUtils;
import com.solrotra.sdk.oversea.na.module.floatwindow.entity.FloatItemDate;
import com.solrotra.sdk.oversea.na.module.floatwindow.entity.FlowMenuItemData;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.Collection;

public class FloatWindowMenuAdapter extends BaseAdapter {
    private Context mContext;
    private ListView mListView;
    private ArrayList<FlowMenuItemData> mData = new ArrayList<>();
    private boolean mDeepStyle = false;

    public FloatWindowMenuAdapter(Context context, ListView listView) {
        mContext = context;
        mListView = listView;
        // getView reads the checked position. In CHOICE_MODE_NONE that call gives
        // INVALID_POSITION, so no row would ever be highlighted.
        if (mListView.getChoiceMode() != ListView.CHOICE_MODE_SINGLE)
            mListView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        // A missing configuration or a null sdkStyle gives false. When true, the highlighted state
        // uses the white color and the _p drawables instead of FE5848 and _pl.
        mDeepStyle = RastarSdkCore.getInstance().sdkConfiguration != null && "1" .equals(RastarSdkCore.getInstance().sdkConfiguration.sdkStyle);
    }

    public void addData(FlowMenuItemData data, boolean refresh) {
        if (data == null) { return; }
        mData.add(data);
        // With refresh false, the caller must call notifyDataSetChanged itself before the list
        // shows the new row.
        if (refresh) { notifyDataSetChanged(); }
    }

    public void addMenuDatas(Collection<FlowMenuItemData> data, boolean refresh) {
        if (data == null || data.isEmpty()) { return; }
        mData.addAll(data);
        if (refresh) { notifyDataSetChanged(); }
    }

    /**
     * A linear scan that returns the first match, so with duplicate types the earliest row wins.
     * For example, with rows of types [1, 3, 2, 4], type 2 gives 2 and type 5 gives -1.
     */
    public int getItemPosition(int type) {
        for (int i = 0; i < mData.size(); i++) {
            FlowMenuItemData data = mData.get(i);
            if (data.getType() == type) { return i; }
        }
        return -1;
    }

    @Override
    public int getCount() {
        return mData.size();
    }

    @Override
    public FlowMenuItemData getItem(int position) {
        return mData.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is the position, so ids are not stable when rows are added ahead of others.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = View.inflate(mContext, ResourcesUtils.getLayoutID("rastar_sdk_float_window_menu_item_view", mContext), null);
            holder = new ViewHolder();
            holder.ivIcon = convertView.findViewById(ResourcesUtils.getID("rs_fl_iv_menu_icon", mContext));
            holder.tvTitle = convertView.findViewById(ResourcesUtils.getID("rs_fl_iv_menu_title", mContext));
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        FlowMenuItemData itemData = getItem(position);

        // Only the checked row is highlighted. Other rows show the 999999 color and the _l icons.
        boolean selected = mListView.getCheckedItemPosition() == position;

        setTextColor(holder.tvTitle, selected, "rastar_sdk_color_999999", mDeepStyle ? "rastar_sdk_color_white" : "rastar_sdk_color_FE5848");

        // The wrapped item supplies the title for every type, so rows of types 1 to 4 still need
        // it non-null even though their icons are bundled.
        FloatItemDate floatItemDate = itemData.getItemData();
        if (1 == itemData.getType()) {
            loadResImage(selected, "rastar_sdk_float_side_account_icon_l", mDeepStyle ? "rastar_sdk_float_side_account_icon_p" : "rastar_sdk_float_side_account_icon_pl", holder.ivIcon);
        } else if (3 == itemData.getType()) {
            loadResImage(selected, "rastar_sdk_float_side_service_icon_l", mDeepStyle ? "rastar_sdk_float_side_service_icon_p" : "rastar_sdk_float_side_service_icon_pl", holder.ivIcon);
        } else if (2 == itemData.getType()) {
            loadResImage(selected, "rastar_sdk_float_side_package_icon_l", mDeepStyle ? "rastar_sdk_float_side_package_icon_p" : "rastar_sdk_float_side_package_icon_pl", holder.ivIcon);
        } else if (4 == itemData.getType()) {
            loadResImage(selected, "rastar_sdk_float_side_more_icon_l", mDeepStyle ? "rastar_sdk_float_side_more_icon_p" : "rastar_sdk_float_side_more_icon_pl", holder.ivIcon);
        } else {
            // For any other type, a selected row loads ext_a_icon and an unselected row loads
            // ext_icon, with the matching office drawable as placeholder and error image.
            loadRemoteImage(selected, floatItemDate.getExt_icon(), floatItemDate.getExt_a_icon(), "rastar_sdk_float_side_office_icon_l", mDeepStyle ? "rastar_sdk_float_side_office_icon_p" : "rastar_sdk_float_side_office_icon_pl", holder.ivIcon);
        }

        holder.tvTitle.setText(floatItemDate.getShow_name());

        return convertView;
    }


    private void loadResImage(boolean isActive, String def, String check, ImageView view) {
        // A recycled row may still have a remote load pending for its old item.
        Picasso.get().cancelRequest(view);
        // The drawable name is resolved to a resource id at draw time, and isActive picks between
        // the highlighted and plain names.
        view.setImageResource(ResourcesUtils.getDrawableID(isActive ? check : def, mContext));
    }

    private void loadRemoteImage(boolean isActive, String def, String check, String defResId, String checkResId, ImageView view) {
        Picasso.get().load(isActive ? check : def).placeholder(ResourcesUtils.getDrawableID(isActive ? checkResId : defResId, mContext)).error(ResourcesUtils.getDrawableID(isActive ? checkResId : defResId, mContext)).into(view);
    }

    private void setTextColor(TextView textView, boolean isActive, String def, String check) {
        textView.setTextColor(ResourcesUtils.getColor(isActive ? check : def, mContext));
    }


    /**
     * Holds the row's views so that recycled rows skip findViewById.
     */
    private static class ViewHolder {
        ImageView ivIcon;
        TextView tvTitle;
    }

}
