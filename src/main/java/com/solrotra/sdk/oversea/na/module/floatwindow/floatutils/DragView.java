/*
 * A FrameLayout that keeps its click listener in a field instead of registering it with the
 * framework. Through ListenerGetAble, other code reads the listener back and decides itself when
 * to invoke it.
 */
package com.solrotra.sdk.oversea.na.module.floatwindow.floatutils;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

public class DragView extends FrameLayout implements ListenerGetAble {
    /**
     * Stays null until setOnClickListener is called. It is the only place the listener is kept.
     */
    protected View.OnClickListener mOnClickListener;

    public DragView(Context context) {
        super(context);
    }

    public DragView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DragView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Does not call super, so Android never marks this view clickable or fires the listener on its
     * own.
     */
    @Override
    public void setOnClickListener(OnClickListener l) {
        mOnClickListener = l;
    }

    @Override
    public OnClickListener getOnclickListener() {
        return mOnClickListener;
    }
}
