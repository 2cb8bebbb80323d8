/*
 * Lists the entries of RastarSdkCore's insideDateList in a grid and opens a FloatWebFragment for
 * the tapped entry, passing its URL under "url". onCreateView inflates the layout, looks up the
 * title and grid, colours the title, and then binds a FloatMoreAdapter and its click handler.
 */
package com.solrotra.sdk.oversea.na.module.floatwindow.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import com.solrotra.sdk.oversea.na.base.BaseFragment;
import com.solrotra.sdk.oversea.na.core.RastarSdkCore;
import com.solrotra.sdk.oversea.na.framework.utils.ResourcesUtils;
import com.solrotra.sdk.oversea.na.module.floatwindow.entity.FloatItemDate;
import com.solrotra.sdk.oversea.na.module.floatwindow.view.adapter.FloatMoreAdapter;

public class FloatMoreFragment extends BaseFragment {
    private GridView mGvItems;
    private TextView mTvTitle;

    public static FloatMoreFragment newInstance(Bundle args) {
        FloatMoreFragment fragment = new FloatMoreFragment();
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
        View view = inflater.inflate(ResourcesUtils.getLayoutID("rastar_sdk_float_fragment_more", getActivity()), container, false);
        initView(view);
        // Must follow initView, because it colours mTvTitle, which is found there.
        updateStyle();
        // Declared final so the click listener below reads items from the same adapter that the
        // grid shows.
        final FloatMoreAdapter adapter = new FloatMoreAdapter(getActivity());
        mGvItems.setAdapter(adapter);
        // The list is read once here, so entries added to insideDateList later do not appear until
        // the view is created again.
        adapter.addDatas(RastarSdkCore.getInstance().insideDateList, true);
        mGvItems.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                FloatItemDate item = adapter.getItem(position);
                // A null item for the tapped position is ignored rather than opening a page with
                // no URL.
                if (item == null) {
                    return;
                }
                Bundle bundle = new Bundle();
                bundle.putString("url", item.getUrl());
                openNewFragmentWithoutAnimation(FloatWebFragment.newInstance(bundle));
            }
        });
        return view;
    }

    private void initView(View view) {
        mTvTitle = (TextView) view.findViewById(ResourcesUtils.getID("rs_fw_tv_fragment_more_title", getActivity()));
        mGvItems = (GridView) view.findViewById(ResourcesUtils.getID("rs_fw_gv_fragment_more_items", getActivity()));
    }

    private void updateStyle() {
        // Title text is dark grey for sdkStyle "1", and black when the configuration or style is
        // missing or holds any other value.
        if (RastarSdkCore.getInstance().sdkConfiguration != null &&
            RastarSdkCore.getInstance().sdkConfiguration.sdkStyle != null &&
            RastarSdkCore.getInstance().sdkConfiguration.sdkStyle.equals("1")) {
            mTvTitle.setTextColor(getResources().getColor(ResourcesUtils.getColorID("rastar_sdk_text_dark_gray", getActivity())));
        } else {
            mTvTitle.setTextColor(getResources().getColor(ResourcesUtils.getColorID("rastar_sdk_color_black", getActivity())));
        }
    }
}
