/*
 * Shows the confirm-or-cancel panel for hiding the floating ball by adding a view straight to the
 * WindowManager instead of using a Dialog. The constructor inflates the view and wires the
 * buttons, then builds the layout params, then fetches the WindowManager. show() and dissmiss()
 * must be paired, since the view is added and removed directly. Cancel restores the ball and snaps
 * it to its saved side, while confirm saves the position and leaves the ball hidden.
 */
package com.solrotra.sdk.oversea.na.module.floatwindow;

import android.content.Context;
import android.graphics.PixelFormat;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;

import com.solrotra.sdk.library.utils.LogUtils;
import com.solrotra.sdk.oversea.na.framework.utils.ResourcesUtils;

public class HideBallDialog {

    private Context mContext;
    private String TAG = "HideBallDialog";
    private Button mBtnConfirm;
    private Button mBtnNegative;
    private View mContentView;
    private WindowManager.LayoutParams layoutParams;
    private WindowManager manager;


    public HideBallDialog(Context context){
        mContext = context;
        init();
        initParam();
        manager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
    }


    private void init() {
        LogUtils.d(TAG + ": init()");
        mContentView = LayoutInflater.from(mContext).inflate(
                ResourcesUtils.getLayoutID("rastar_sdk_hide_ball_dialog", mContext), null);
        mBtnConfirm = (Button) mContentView.findViewById(ResourcesUtils.getID("rs_fw_hide_confirm", mContext));
        mBtnNegative = (Button) mContentView.findViewById(ResourcesUtils.getID("rs_fw_hide_cancle", mContext));
        // Removes the panel first. showFlowBall then works because showHideBallDialog has already
        // cleared isFlowBallShowing.
        mBtnNegative.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dissmiss();
                FloatWindowManager.getInstance().showFlowBall();
                FloatWindowManager.getInstance().updateFloatBallLocation(false);
            }
        });
        mBtnConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FloatWindowManager.getInstance().updateFloatBallLocation(true);
                dissmiss();
            }
        });
    }

    private void initParam() {
        // The panel is not focusable, so keys go to the window behind, and with NOT_TOUCH_MODAL,
        // touches outside the panel pass through too. FLAG_FULLSCREEN is added after construction,
        // and the panel is centered at its content size.
        layoutParams = new WindowManager.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT,
                WindowManager.LayoutParams.TYPE_APPLICATION_PANEL,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
                        | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN,
                PixelFormat.RGBA_8888);

        layoutParams.flags = layoutParams.flags | WindowManager.LayoutParams.FLAG_FULLSCREEN;
        layoutParams.gravity = Gravity.CENTER;
    }

    public void show(){
        // Adding the same view a second time without dissmiss() throws, and so does removing it
        // when it is not added.
        manager.addView(mContentView,layoutParams);
    }

    public void dissmiss(){
        manager.removeViewImmediate(mContentView);
    }
}
