/*
 * A RelativeLayout that reports key and touch events to optional handler callbacks before normal
 * processing. The handlers only observe and cannot consume an event, because the platform result
 * is returned either way.
 */
package com.solrotra.sdk.oversea.na.module.floatwindow.view.custom;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.widget.RelativeLayout;

/**
 * Desc: Key事件和Touch事件转发给设置的处理器</br>
 */

public class FWContainerView extends RelativeLayout {

    /**
     * Public and also set through setKeyEventHandler; null means key events are dispatched without
     * notification.
     */
    public KeyEventHandler keyEventHandler;

    public TouchEventHandler touchEventHandler;

    public FWContainerView(Context context) {
        super(context);
    }

    public FWContainerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FWContainerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public interface KeyEventHandler {
        void handleKeyEvent(KeyEvent event);
    }

    public interface TouchEventHandler {
        void handleTouchEvent(MotionEvent event);
    }

    public void setKeyEventHandler(KeyEventHandler keyEventHandler) {
        this.keyEventHandler = keyEventHandler;
    }

    public void setTouchEventHandler(TouchEventHandler touchEventHandler) {
        this.touchEventHandler = touchEventHandler;
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        if (keyEventHandler != null) {
            keyEventHandler.handleKeyEvent(event);
        }
        return super.dispatchKeyEvent(event);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Called from onTouchEvent, so the handler sees only touches that reach this container
        // itself, not those a child view consumed first.
        if (touchEventHandler != null) {
            touchEventHandler.handleTouchEvent(event);
        }
        return super.onTouchEvent(event);
    }
}
