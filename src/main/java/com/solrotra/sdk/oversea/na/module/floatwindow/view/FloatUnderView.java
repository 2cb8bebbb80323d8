/*
 * Manages a full-screen overlay window that holds the close target shown under a dragged float
 * ball. The constructor inflates the layout and builds the layout params once, so show and hide
 * only add and remove the same content view. The caller must pair show with hide, because each
 * call goes straight to WindowManager. updateUnderView swaps the icon and text colour to show
 * whether the ball is inside the close area.
 */
package com.solrotra.sdk.oversea.na.module.floatwindow.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.solrotra.sdk.library.utils.LogUtils;
import com.solrotra.sdk.oversea.na.framework.utils.ResourcesUtils;

/**
 * 下方图标的窗口
 *
 */
public class FloatUnderView {

    private Context mContext;

    private View content; //下方图标View
    private WindowManager windowManager;
    private WindowManager.LayoutParams layoutParams;

    private ImageView imageView;
    private TextView textView;

    public FloatUnderView(Context context){
        mContext = context;
        // Both run in the constructor, so an instance is ready to show right after it is created.
        initView(); //初始化悬浮窗视图
        inintParam(); //初始化层级参数。
    }

    private void initView() {
        if (windowManager == null) {
            windowManager = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
        }
        //加载布局并获取其中的子视图
        content = LayoutInflater.from(mContext).inflate(ResourcesUtils.getLayoutID("rastar_sdk_float_ball_hide_layout", mContext), null);
        imageView = content.findViewById(ResourcesUtils.getID("rs_hideFloatIv",mContext));
        textView = content.findViewById(ResourcesUtils.getID("rs_hideFloatTv",mContext));
    }

    private void inintParam() {
        // The window fills the screen as an application panel; FLAG_NOT_FOCUSABLE keeps it from
        // taking key focus.
        layoutParams = new WindowManager.LayoutParams(
                WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.TYPE_APPLICATION_PANEL,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL |
                        WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN,
                PixelFormat.RGBA_8888
        );


    }
    /**
     * show 和 hide 的使用非常简单，show就addview，hide就是removeview。
     */
    public void show() {
        // Adds the same content view each time, so it must not be called again before hide.
        windowManager.addView(content, layoutParams);
        }


    /**
     * Only logs positions: the content's position inside its window, then the icon's position on
     * screen, reusing one array for both.
     */
    public void showLocation() {
        int[] mLocation = new int[2];
        content.getLocationInWindow(mLocation);//获取在当前 窗口内的绝对坐标
        LogUtils.d(" content X坐标:" + mLocation[0] + ",Y坐标："+ mLocation[1]);
        imageView.getLocationOnScreen(mLocation);
        LogUtils.d(" imageView X坐标:" + mLocation[0] + ",Y坐标："+ mLocation[1]);
    }

    /**
     * hide
     */
    public void hide() {
        // Uses the asynchronous removeView, unlike the float ball, which uses removeViewImmediate.
        windowManager.removeView(content);
    }

    /**
     * 更新下方图标的显示
     * @param inCloseArea 悬浮球是否处于关闭区域内
     */
    public void updateUnderView(boolean inCloseArea) {
        // Inside the area the closing drawable and red text are shown; otherwise the normal
        // drawable and white text.
        if(inCloseArea){
            imageView.setImageResource(ResourcesUtils.getDrawableID("rastar_sdk_fw_hide_closing", mContext));
            textView.setTextColor(Color.RED);
        }else{
            imageView.setImageResource(ResourcesUtils.getDrawableID("rastar_sdk_fw_hide_close", mContext));
            textView.setTextColor(Color.WHITE);
        }
    }

}
