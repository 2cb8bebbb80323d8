/*
 * Runs a side panel over the game: a menu list on one side and a fragment container showing the
 * selected page. The window's width is a fixed fraction of the screen width, docked at the end
 * edge in portrait and the start edge in landscape, with enter and exit animations that match that
 * side. An Intent extra chooses which fragment and menu row open first; after that, menu taps swap
 * fragments. Tapping the already checked "more" row twice within 500 ms reopens that page through
 * a main-thread Handler message. While the panel is visible the floating ball is hidden, and any
 * orientation change closes the panel.
 */
package com.solrotra.sdk.oversea.na.module.floatwindow.activity;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ListView;

import com.solrotra.sdk.library.utils.ScreenUtils;
import com.solrotra.sdk.oversea.na.api.RSFunctionViewType;
import com.solrotra.sdk.oversea.na.base.BaseActivity;
import com.solrotra.sdk.oversea.na.core.RastarSdkCore;
import com.solrotra.sdk.oversea.na.framework.common.RSCallbackManager;
import com.solrotra.sdk.oversea.na.framework.utils.DeviceUtils;
import com.solrotra.sdk.oversea.na.framework.utils.ResourcesUtils;
import com.solrotra.sdk.oversea.na.module.floatwindow.FloatWindowManager;
import com.solrotra.sdk.oversea.na.module.floatwindow.entity.FloatItemDate;
import com.solrotra.sdk.oversea.na.module.floatwindow.entity.FlowMenuItemData;
import com.solrotra.sdk.oversea.na.module.floatwindow.fragment.FloatBindAccountFragment;
import com.solrotra.sdk.oversea.na.module.floatwindow.fragment.FloatMoreFragment;
import com.solrotra.sdk.oversea.na.module.floatwindow.fragment.FloatSwitchAccountBoundTipsFragment;
import com.solrotra.sdk.oversea.na.module.floatwindow.fragment.FloatSwitchAccountGuestTipsFragment;
import com.solrotra.sdk.oversea.na.module.floatwindow.fragment.FloatWebFragment;
import com.solrotra.sdk.oversea.na.module.floatwindow.view.adapter.FloatWindowMenuAdapter;

/**
 * @ClassName RSFloatWindowActivity
 */
public class RSFloatWindowActivity extends BaseActivity implements Handler.Callback{
    /**
     * Fractions of the display width used for the window, e.g. a 1080 px wide portrait screen
     * gives 972 px, and a 2340 px wide landscape screen gives 1170 px.
     */
    private static final float FLOW_WINDOW_PORTRAIT_WIDTH_SCALE = 0.9f;
    private static final float FLOW_WINDOW_LANDSCAPE_WIDTH_SCALE = 0.5f;
    public static final String EXTRA_FLOW_VIEW_TYPE = "extra_flow_view_type";

    /**
     * Bound to the main looper with this activity as callback, so the delayed "more" messages
     * arrive in handleMessage on the UI thread.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper(),this);
    /**
     * Stays null when the launching Intent has no extra, which sends onCreate to its default
     * branch that opens the bind-account page.
     */
    private RSFunctionViewType mFlowViewType;
    /**
     * Orientation captured at creation; finish() uses it to pick the exit animation side and
     * onConfigurationChanged compares against it.
     */
    private int mOrientation;
    private ImageButton mIBtnShrink;
    private FrameLayout mContainer;
    private View mDivider;
    private ListView mLvMenu;
    private FloatWindowMenuAdapter mMenuAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Window window = getWindow();
        if(window != null){
            // Mirrors the game activity's fullscreen state so the panel does not show or hide the
            // status bar differently from the game underneath.
            if(DeviceUtils.isFullScreen(RastarSdkCore.getInstance().getActivity()))
                window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            else
                window.clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
        Intent intent = getIntent();
        if(intent != null && intent.hasExtra(EXTRA_FLOW_VIEW_TYPE)){
            mFlowViewType = (RSFunctionViewType) intent.getSerializableExtra(EXTRA_FLOW_VIEW_TYPE);
        }
        setContentView(ResourcesUtils.getLayoutID("rastar_sdk_activity_float_window", this));
        // Set before any fragment is added below, since the initial page is placed into this
        // container.
        setContainerId(ResourcesUtils.getID("rs_fl_fw_container", this));


        mOrientation = getResources().getConfiguration().orientation;
        WindowManager.LayoutParams layoutParams = getWindow().getAttributes();
        if(layoutParams != null){
            DisplayMetrics dm = new DisplayMetrics();
            // Height always fills the screen; only the width depends on orientation.
            layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
            getWindowManager().getDefaultDisplay().getMetrics(dm);
            if(Configuration.ORIENTATION_PORTRAIT == mOrientation){
                layoutParams.width = (int) (dm.widthPixels * FLOW_WINDOW_PORTRAIT_WIDTH_SCALE);
                layoutParams.gravity = Gravity.END;
                layoutParams.windowAnimations = ResourcesUtils.getStyleID("rastar_sdk_flow_window_activity_animation_from_right", this);
            }else{
                layoutParams.width = (int) (dm.widthPixels * FLOW_WINDOW_LANDSCAPE_WIDTH_SCALE);
                layoutParams.gravity = Gravity.START;
                layoutParams.windowAnimations = ResourcesUtils.getStyleID("rastar_sdk_flow_window_activity_animation_from_left", this);
            }
            getWindow().setAttributes(layoutParams);
        }
        // Order matters: initView creates the views and adapter, updateStyle styles those views,
        // and updateData fills the adapter before the row lookups below.
        initView();
        updateStyle();
        updateData();

        int itemPosition;
        // Both switch-account types open a tips fragment and check the account row. Email bind and
        // "more" add no fragment here; only the checked row is chosen. getItemPosition receives 1
        // or 4, the same numbers updateData gives the account and "more" items.
        if(RSFunctionViewType.RSGuestTypeSwitchAccount == mFlowViewType) {
            addFragment(FloatSwitchAccountGuestTipsFragment.newInstance(null));
            itemPosition = mMenuAdapter.getItemPosition(1);
        }else if(RSFunctionViewType.RSUserTypeSwitchAccount == mFlowViewType){
            addFragment(FloatSwitchAccountBoundTipsFragment.newInstance(null));
            itemPosition = mMenuAdapter.getItemPosition(1);
        }else if(RSFunctionViewType.RSEmailTypeBind == mFlowViewType) {
            itemPosition = mMenuAdapter.getItemPosition(1);
        }else if(RSFunctionViewType.RSFunctionTypeMore == mFlowViewType) {
            itemPosition = mMenuAdapter.getItemPosition(4);
        }else{
            addFragment(FloatBindAccountFragment.newInstance(null));
            itemPosition = mMenuAdapter.getItemPosition(1);
        }
        // A lookup result of zero or below falls back to checking the first row.
        mLvMenu.setItemChecked(itemPosition > 0 ? itemPosition :0, true);
    }
    @Override
    protected void onStart() {
        super.onStart();
        // Hides the floating ball while the panel is on screen; onStop shows it again, so the two
        // always pair with the activity's visibility.
        FloatWindowManager.getInstance().hideFlowBall();
    }
    @Override
    protected void onStop() {
        super.onStop();
        FloatWindowManager.getInstance().showFlowBall();
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // The shrink button closes the whole panel.
        if(v.getId() == mIBtnShrink.getId()){
            exit();
        }
    }
    @Override
    public boolean handleMessage(Message msg) {
        // Only the immediate message (arg1 1) opens the page. The delayed message (arg1 0) does
        // nothing when it arrives; while it is still pending, it marks the 500 ms window.
        if(msg.what == 4 && msg.arg1 == 1){
            addFragment(FloatMoreFragment.newInstance(null));
            return true;
        }
        return false;
    }

    @Override
    public void exit() {
        finish();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // exit() runs before mOrientation is updated, so finish() plays the exit animation for the
        // side the window was docked on.
        if(mOrientation != newConfig.orientation) {
            exit();
            mOrientation = newConfig.orientation;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results are handed to the shared callback manager; nothing else happens here whether or
        // not it consumes them.
        if (RSCallbackManager.getInstance().onActivityResult(requestCode, resultCode, data)) {
            return;
        }
    }
    @Override
    public void onBackPressed() {
        // Back closes the whole panel instead of popping the fragment stack.
        exit();
    }

    @Override
    public void finish() {
        super.finish();
        // The exit slides toward the edge the window was docked to in onCreate: right in portrait,
        // left in landscape.
        if(Configuration.ORIENTATION_PORTRAIT == mOrientation){
            overridePendingTransition(ResourcesUtils.getAnimationID("rastar_sdk_anim_out_to_right", this),
                    ResourcesUtils.getAnimationID("rastar_sdk_anim_out_to_right", this));
        }else {
            overridePendingTransition(ResourcesUtils.getAnimationID("rastar_sdk_anim_out_to_left", this),
                    ResourcesUtils.getAnimationID("rastar_sdk_anim_out_to_left", this));
        }
    }

    /**
     * Every page change in this activity goes through here, so fragments are always added without
     * transition animation.
     */
    private void addFragment(Fragment fragment){
        addFragmentToStackWithoutAnimation(fragment);
    }

    private void initView(){
        mIBtnShrink = (ImageButton) findViewById(ResourcesUtils.getID("rs_ibtn_fw_shrink", RSFloatWindowActivity.this));
        mIBtnShrink.setOnClickListener(RSFloatWindowActivity.this);
        mContainer = (FrameLayout) findViewById(ResourcesUtils.getID("rs_fl_fw_container", RSFloatWindowActivity.this));
        mDivider = findViewById(ResourcesUtils.getID("rs_view_fw_divider", RSFloatWindowActivity.this));

        mLvMenu = (ListView) findViewById(ResourcesUtils.getID("rs_lv_fw_menu", RSFloatWindowActivity.this));
        // 设置listview的模型为 单选
        mLvMenu.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        mMenuAdapter = new FloatWindowMenuAdapter(this, mLvMenu);
        mLvMenu.setAdapter(mMenuAdapter);
        mLvMenu.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            // Starts at 0 whatever row onCreate checked, so the first tap on a different initially
            // checked row counts as a new selection.
            private int mmLastCheckedItemPosition = 0;//上次选中的Item

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                FlowMenuItemData data = mMenuAdapter.getItem(position);
                if(data == null){
                    return;
                }

                // ListView has already checked the tapped row before this listener runs, so this
                // compares the tapped row with the last remembered one: different means a new
                // selection, equal means a repeat tap.
                if(mLvMenu.getCheckedItemPosition() != mmLastCheckedItemPosition){
                    //click item
                    mmLastCheckedItemPosition = position;
                    // Redraws all rows so their look follows the new checked position.
                    mMenuAdapter.notifyDataSetInvalidated();
                    // Type codes from updateData: 1 is the account page; 2, 3 and 5 are web pages
                    // opened with the item's URL; 4 is the "more" page.
                    switch (data.getType()){
                        case 1:
                        {
                            addFragment(FloatBindAccountFragment.newInstance(null));
                        }
                        break;
                        case 2:
                        case 3:
                        case 5:
                        {
                            FloatItemDate itemData = data.getItemData();
                            // Without item data, no page is added, but the row is still recorded
                            // as the last selection.
                            if (itemData == null) {
                                return;
                            }
                            Bundle bundle = new Bundle();
                            bundle.putString("url", itemData.getUrl());
                            addFragment(FloatWebFragment.newInstance(bundle));
                        }
                        break;
                        case 4:
                        {
                            addFragment(FloatMoreFragment.newInstance(null));
                        }
                        break;
                    }
                }else{
                    switch (data.getType()){
                        case 4:
                        {
                            // 500ms内再次点击“更多”时重新打开更多页面
                            if(mHandler.hasMessages(4)){
                                mHandler.removeMessages(4);
                                mHandler.sendMessage(mHandler.obtainMessage(4, 1, 0));
                            }else {
                                // A first repeat tap only posts a delayed marker; a second tap
                                // while it is pending replaces it with the immediate message.
                                Message msg = mHandler.obtainMessage(4, 0, 0);
                                mHandler.sendMessageDelayed(msg, 500);
                            }

                        }
                        break;
                    }
                }
            }
        });
    }
    private void updateStyle(){
        boolean isDark;
        // Dark style only when a configuration exists and its style is "1"; otherwise the light
        // drawables are used.
        if(RastarSdkCore.getInstance().sdkConfiguration != null && "1".equals(RastarSdkCore.getInstance().sdkConfiguration.sdkStyle))
            isDark = true;
        else
            isDark = false;
        // Dark mode picks separate landscape (_l) and portrait (_p) backgrounds; light mode shares
        // one background in both orientations and differs only in the shrink icon.
        if (ScreenUtils.isLandscape(RSFloatWindowActivity.this)) {
            mContainer.setBackgroundResource(ResourcesUtils.getDrawableID(isDark ? "rastar_sdk_float_bg_l" : "rastar_sdk_float_light_bg", RSFloatWindowActivity.this));
            mLvMenu.setBackgroundResource(ResourcesUtils.getDrawableID(isDark ? "rastar_sdk_float_bg_l" : "rastar_sdk_float_light_bg", RSFloatWindowActivity.this));
            mIBtnShrink.setBackgroundResource(ResourcesUtils.getDrawableID(isDark ? "rastar_sdk_float_shrink_icon_l" : "rastar_sdk_float_light_shrink_l", RSFloatWindowActivity.this));
        } else {
            mContainer.setBackgroundResource(ResourcesUtils.getDrawableID(isDark ? "rastar_sdk_float_bg_p" : "rastar_sdk_float_light_bg", RSFloatWindowActivity.this));
            mLvMenu.setBackgroundResource(ResourcesUtils.getDrawableID(isDark ? "rastar_sdk_float_bg_p" : "rastar_sdk_float_light_bg", RSFloatWindowActivity.this));
            mIBtnShrink.setBackgroundResource(ResourcesUtils.getDrawableID(isDark ? "rastar_sdk_float_shrink_icon_p" : "rastar_sdk_float_light_shrink_p", RSFloatWindowActivity.this));
        }
        mDivider.setBackgroundResource(ResourcesUtils.getColorID(isDark ? "rastar_sdk_color_black" : "rastar_sdk_text_gray", RSFloatWindowActivity.this));
    }

    /**
     * 更新列表menu数据
     */
    private void updateData(){
        // The account row (type 1) is always added first. Each addData passes false, and the
        // single notifyDataSetChanged at the end refreshes the list once.
        mMenuAdapter.addData(new FlowMenuItemData(1,new FloatItemDate(getResources().getString(ResourcesUtils.getStringID("rastar_sdk_text_account",RSFloatWindowActivity.this)))),false);
        // Outside items keep their list order; the service and gift tags get types 3 and 2, and
        // any other tag becomes a generic web row of type 5.
        for(FloatItemDate item : RastarSdkCore.getInstance().outsideDateList){
            if("kefu_display".equals(item.getTag())){//客服
                mMenuAdapter.addData(new FlowMenuItemData(3, item),false);
            }else if("gift_display".equals(item.getTag())){//礼券
                mMenuAdapter.addData(new FlowMenuItemData(2,item),false);
            }else{
                mMenuAdapter.addData(new FlowMenuItemData(5, item),false);
            }
        }
        // The "more" row (type 4) is added last, and only when the inside list has entries.
        if(!(RastarSdkCore.getInstance().insideDateList.size() == 0)){
            mMenuAdapter.addData(new FlowMenuItemData(4,new FloatItemDate(getResources().getString(ResourcesUtils.getStringID("rastar_sdk_more",RSFloatWindowActivity.this)))),false);
        }
        mMenuAdapter.notifyDataSetChanged();

    }
}
