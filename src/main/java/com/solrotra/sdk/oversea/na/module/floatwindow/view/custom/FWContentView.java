/*
 * A RelativeLayout that claims every touch event it receives, so a touch landing on it is not
 * passed back up to its parent's onTouchEvent.
 */
package com.solrotra.sdk.oversea.na.module.floatwindow.view.custom;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.RelativeLayout;

/**
 * Desc: Touch事件在此消费掉</br>
 */

public class FWContentView extends RelativeLayout {

    public FWContentView(Context context) {
        super(context);
    }

    public FWContentView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FWContentView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // 先都消费掉
        return true;
    }
}
