package com.solrotra.sdk.oversea.na.framework.view.ripple;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * A frame around one view that draws a touch ripple: a circle growing from the touch point, plus
 * (with hover on) a flat highlight while pressed. Build it with {@link #on(View)}; create() puts
 * the view inside the layout, in the view's place in its parent and with its layout params.
 * Touches still reach the view itself, so its own click listener keeps working.
 */
public class MaterialRippleLayout extends FrameLayout {

    private static final long RIPPLE_DURATION = 350L;

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int mRippleColor = Color.BLACK;
    private float mRippleAlpha = 0.2F;
    private boolean mRippleOverlay;
    private boolean mRippleHover;

    private boolean mPressed;
    private float mTouchX;
    private float mTouchY;
    private float mRadius;
    private ValueAnimator mAnimator;

    public MaterialRippleLayout(Context context) {
        super(context);
        setWillNotDraw(false);
    }

    public static RippleBuilder on(View view) {
        return new RippleBuilder(view);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mPressed = true;
                mTouchX = event.getX();
                mTouchY = event.getY();
                startRipple();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mPressed = false;
                if (mAnimator == null || !mAnimator.isRunning()) {
                    mRadius = 0;
                }
                invalidate();
                break;
            default:
                break;
        }
        return super.dispatchTouchEvent(event);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        if (!mRippleOverlay) {
            drawRipple(canvas);
        }
        super.dispatchDraw(canvas);
        if (mRippleOverlay) {
            drawRipple(canvas);
        }
    }

    private void drawRipple(Canvas canvas) {
        mPaint.setColor(mRippleColor);
        if (mPressed && mRippleHover) {
            mPaint.setAlpha((int) (255 * mRippleAlpha / 2));
            canvas.drawRect(0, 0, getWidth(), getHeight(), mPaint);
        }
        if (mRadius > 0) {
            mPaint.setAlpha((int) (255 * mRippleAlpha));
            canvas.drawCircle(mTouchX, mTouchY, mRadius, mPaint);
        }
    }

    private void startRipple() {
        if (mAnimator != null) {
            mAnimator.cancel();
        }
        float maxX = Math.max(mTouchX, getWidth() - mTouchX);
        float maxY = Math.max(mTouchY, getHeight() - mTouchY);
        float endRadius = (float) Math.sqrt(maxX * maxX + maxY * maxY);
        mAnimator = ValueAnimator.ofFloat(0, endRadius);
        mAnimator.setDuration(RIPPLE_DURATION);
        mAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // Once released, the circle goes away when it has finished growing.
                mRadius = !mPressed && animation.getAnimatedFraction() >= 1F ? 0 : (float) animation.getAnimatedValue();
                invalidate();
            }
        });
        mAnimator.start();
    }

    public static class RippleBuilder {

        private final View mChild;
        private boolean mRippleOverlay;
        private boolean mRippleHover;
        private float mRippleAlpha = 0.2F;

        private RippleBuilder(View child) {
            this.mChild = child;
        }

        /**
         * @param overlay true to draw the ripple over the view, false to draw it behind
         */
        public RippleBuilder rippleOverlay(boolean overlay) {
            this.mRippleOverlay = overlay;
            return this;
        }

        /**
         * @param hover true to also tint the whole view while it is pressed
         */
        public RippleBuilder rippleHover(boolean hover) {
            this.mRippleHover = hover;
            return this;
        }

        /**
         * @param alpha opacity of the ripple, 0 to 1
         */
        public RippleBuilder rippleAlpha(float alpha) {
            this.mRippleAlpha = alpha;
            return this;
        }

        public MaterialRippleLayout create() {
            MaterialRippleLayout layout = new MaterialRippleLayout(mChild.getContext());
            layout.mRippleOverlay = mRippleOverlay;
            layout.mRippleHover = mRippleHover;
            layout.mRippleAlpha = mRippleAlpha;

            ViewGroup parent = (ViewGroup) mChild.getParent();
            int index = 0;
            ViewGroup.LayoutParams params = mChild.getLayoutParams();
            if (parent != null) {
                index = parent.indexOfChild(mChild);
                parent.removeView(mChild);
            }
            layout.addView(mChild, new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            if (parent != null) {
                if (params != null) {
                    parent.addView(layout, index, params);
                } else {
                    parent.addView(layout, index);
                }
            }
            return layout;
        }
    }
}
