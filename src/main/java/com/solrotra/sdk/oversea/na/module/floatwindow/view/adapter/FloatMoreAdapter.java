/*
 * Feeds a list of float-window "more" entries: callers append FloatItemDate items, and getView
 * builds each row from its tag and display name. Rows are recycled through a ViewHolder kept in
 * the view tag. Items tagged kefu_display or gift_display get bundled drawables, and every other
 * item gets a remote icon loaded with Picasso. The style flag is read once, in the constructor,
 * and decides which set of resource names the highlighted state would use.
 */
package com.solrotra.sdk.oversea.na.module.floatwindow.view.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.solrotra.sdk.oversea.na.core.RastarSdkCore;
import com.solrotra.sdk.oversea.na.framework.utils.ResourcesUtils;
import com.solrotra.sdk.oversea.na.module.floatwindow.entity.FloatItemDate;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.Collection;

public class FloatMoreAdapter extends BaseAdapter {
    private Context mContext;
    private ArrayList<FloatItemDate> mData = new ArrayList<>();
    /**
     * Set only in the constructor, so a later change to the SDK configuration does not reach an
     * adapter that already exists.
     */
    private boolean mDeepStyle = false;

    public FloatMoreAdapter(Context context) {
        mContext = context;
        // A missing configuration gives false, and so does a null sdkStyle, because equals is
        // called on the literal.
        mDeepStyle = RastarSdkCore.getInstance().sdkConfiguration != null && "1" .equals(RastarSdkCore.getInstance().sdkConfiguration.sdkStyle);
    }

    /**
     * Null items are dropped. Passing refresh as false lets a caller add several items and notify
     * the list once.
     */
    public void addData(FloatItemDate data, boolean refresh) {
        if (data == null) { return; }
        mData.add(data);
        if (refresh) { notifyDataSetChanged(); }
    }

    public void addDatas(Collection<FloatItemDate> data, boolean refresh) {
        // A null or empty collection returns before notifying, so the list is not redrawn.
        if (data == null || data.isEmpty()) { return; }
        mData.addAll(data);
        if (refresh) { notifyDataSetChanged(); }
    }

    @Override
    public int getCount() {
        return mData.size();
    }

    @Override
    public FloatItemDate getItem(int position) {
        return mData.get(position);
    }

    @Override
    public long getItemId(int i) {
        // The id is the position itself, so ids shift when items are inserted ahead of a row.
        return i;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // Only a fresh row inflates the layout and looks up its views. A recycled row takes back
        // the holder stored in its tag.
        if (convertView == null) {
            convertView = View.inflate(mContext, ResourcesUtils.getLayoutID("rastar_sdk_float_fragment_more_item_view", mContext), null);
            holder = new ViewHolder();
            holder.ivIcon = convertView.findViewById(ResourcesUtils.getID("rs_fw_iv_more_item_icon", mContext));
            holder.tvTitle = convertView.findViewById(ResourcesUtils.getID("rs_fw_tv_more_item_title", mContext));
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        FloatItemDate itemDate = getItem(position);
        // Fixed at false, so every row takes the non-highlighted branch: the 999999 color, the _l
        // drawables and the ext_icon URL.
        boolean selected = false;

        setTextColor(holder.tvTitle, selected, "rastar_sdk_color_999999", mDeepStyle ? "rastar_sdk_color_white" : "rastar_sdk_color_FE5848");

        // equals is called on the literal, so a null tag falls through to the remote-icon branch.
        if ("kefu_display".equals(itemDate.getTag())) {
            loadResImage(selected, "rastar_sdk_float_side_service_icon_l", mDeepStyle ? "rastar_sdk_float_side_service_icon_p" : "rastar_sdk_float_side_service_icon_pl", holder.ivIcon);
        } else if ("gift_display".equals(itemDate.getTag())) {
            loadResImage(selected, "rastar_sdk_float_side_package_icon_l", mDeepStyle ? "rastar_sdk_float_side_package_icon_p" : "rastar_sdk_float_side_package_icon_pl", holder.ivIcon);
        } else {
            loadRemoteImage(selected, itemDate.getExt_icon(), itemDate.getExt_a_icon(), "rastar_sdk_float_side_office_icon_l", mDeepStyle ? "rastar_sdk_float_side_office_icon_p" : "rastar_sdk_float_side_office_icon_pl", holder.ivIcon);
        }

        holder.tvTitle.setText(itemDate.getShow_name());

        return convertView;
    }


    private void loadResImage(boolean isActive, String def, String check, ImageView view) {
        // A recycled row may still have a remote load pending for its old item.
        Picasso.get().cancelRequest(view);
        view.setImageResource(ResourcesUtils.getDrawableID(isActive ? check : def, mContext));
    }

    /**
     * The same drawable serves as placeholder while loading and as fallback on error, picked by
     * isActive like the URL.
     */
    private void loadRemoteImage(boolean isActive, String def, String check, String defResId, String checkResId, ImageView view) {
        Picasso.get().load(isActive ? check : def).placeholder(ResourcesUtils.getDrawableID(isActive ? checkResId : defResId, mContext)).error(ResourcesUtils.getDrawableID(isActive ? checkResId : defResId, mContext)).into(view);
    }

    private void setTextColor(TextView textView, boolean isActive, String def, String check) {
        textView.setTextColor(ResourcesUtils.getColor(isActive ? check : def, mContext));
    }




    private static class ViewHolder {
        ImageView ivIcon;
        TextView tvTitle;
    }

}
