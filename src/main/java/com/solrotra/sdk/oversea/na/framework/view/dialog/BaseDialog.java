package com.solrotra.sdk.oversea.na.framework.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;

/**
 * Base of the SDK dialogs: a title-less dialog on a transparent window whose content comes from
 * onCreateView (built once, on first show) and is at most mMaxHeight tall. Content without layout
 * params fills the window's width (the theme's minimum dialog width or more) and wraps its
 * height. setUiBeforeShow runs on every show, after the content exists.
 *
 * @param <T> the dialog's own type
 */
public abstract class BaseDialog<T extends BaseDialog<T>> extends Dialog {

    protected Context mContext;
    protected DisplayMetrics mDisplayMetrics;
    /** Height limit of the content in pixels; set by setMaxHeight. */
    protected int mMaxHeight;
    /** Whether the dialog sits at the bottom of the screen instead of its centre. */
    protected boolean mIsBottom;

    private int mOrientation;

    public BaseDialog(Context context) {
        super(context);
        this.mContext = context;
        this.mDisplayMetrics = context.getResources().getDisplayMetrics();
        this.mOrientation = context.getResources().getConfiguration().orientation;
        requestWindowFeature(Window.FEATURE_NO_TITLE);
    }

    /**
     * @param isBottom true to show the dialog at the bottom of the screen
     */
    public BaseDialog(Context context, boolean isBottom) {
        this(context);
        this.mIsBottom = isBottom;
    }

    /**
     * Builds the content view; called once, when the dialog is first shown.
     */
    public abstract View onCreateView();

    /**
     * Fills the views before each show.
     */
    public abstract void setUiBeforeShow();

    /**
     * Sets mMaxHeight; the default is the screen height.
     */
    public void setMaxHeight() {
        mMaxHeight = mDisplayMetrics.heightPixels;
    }

    /**
     * Called while the dialog exists when the screen turns; the default re-applies the height
     * limit.
     */
    protected void onScreenOrientationChanged(int orientation) {
        setMaxHeight();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mDisplayMetrics = mContext.getResources().getDisplayMetrics();
        setMaxHeight();

        FrameLayout container = new FrameLayout(mContext) {
            @Override
            protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
                if (mMaxHeight > 0) {
                    int mode = MeasureSpec.getMode(heightMeasureSpec);
                    int size = MeasureSpec.getSize(heightMeasureSpec);
                    int height = mode == MeasureSpec.UNSPECIFIED ? mMaxHeight : Math.min(size, mMaxHeight);
                    heightMeasureSpec = MeasureSpec.makeMeasureSpec(height, mode == MeasureSpec.EXACTLY ? MeasureSpec.EXACTLY : MeasureSpec.AT_MOST);
                }
                super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            }

            @Override
            protected void onConfigurationChanged(Configuration newConfig) {
                super.onConfigurationChanged(newConfig);
                if (newConfig.orientation != mOrientation) {
                    mOrientation = newConfig.orientation;
                    mDisplayMetrics = mContext.getResources().getDisplayMetrics();
                    onScreenOrientationChanged(newConfig.orientation);
                    requestLayout();
                }
            }
        };
        View content = onCreateView();
        ViewGroup.LayoutParams params = content.getLayoutParams();
        container.addView(content, new FrameLayout.LayoutParams(
                params != null ? params.width : ViewGroup.LayoutParams.MATCH_PARENT,
                params != null ? params.height : ViewGroup.LayoutParams.WRAP_CONTENT,
                Gravity.CENTER));
        setContentView(container);

        Window window = getWindow();
        if (window != null) {
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            window.setLayout(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            window.setGravity(mIsBottom ? Gravity.BOTTOM : Gravity.CENTER);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        setUiBeforeShow();
    }
}
