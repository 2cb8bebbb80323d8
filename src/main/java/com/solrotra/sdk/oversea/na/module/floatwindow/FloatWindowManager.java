/*
 * Keeps a single manager for the floating ball overlay, its under panel and the float-window
 * activity. init(Context) must run first, since it creates the views and the orientation listener
 * the other methods use; showFlowBall then shows the ball only after login. isFlowBallShowing is
 * the intended state: handleOnPause and handleOnResume hide and re-show the view without changing
 * it, while hideFlowBall clears it. HideBallDialog calls back into showFlowBall and
 * updateFloatBallLocation, and dispose drops the singleton so the next getInstance builds a new
 * one.
 */
package com.solrotra.sdk.oversea.na.module.floatwindow;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.OrientationEventListener;

import com.solrotra.sdk.library.utils.LogUtils;
import com.solrotra.sdk.library.utils.ScreenUtils;
import com.solrotra.sdk.oversea.na.api.RSFunctionViewType;
import com.solrotra.sdk.oversea.na.core.RastarSdkCore;
import com.solrotra.sdk.oversea.na.framework.common.RSCallbackManagerImpl;
import com.solrotra.sdk.oversea.na.module.floatwindow.activity.RSFloatWindowActivity;
import com.solrotra.sdk.oversea.na.module.floatwindow.view.FloatBallView;
import com.solrotra.sdk.oversea.na.module.floatwindow.view.FloatUnderView;
import com.solrotra.sdk.oversea.na.module.user.UserManger;

/**
 * 描述: 悬浮球管理
 */
public class FloatWindowManager {

    private int mOrientation;
    private boolean isInit = false;
    private boolean isFlowBallShowing = false;
    private FloatBallView floatBallView;
    public FloatUnderView floatUnderView;
    private Context mContext;
    private OrientationEventListener mOrientationEventListener;
    /**
     * Request code used to start RSFloatWindowActivity, taken from the RequestCodeOffset table in
     * RSCallbackManagerImpl.
     */
    private static final int RC_OPEN_FLOW_WINDOW = RSCallbackManagerImpl.RequestCodeOffset.RSFloatWindow.toRequestCode();
    private HideBallDialog hideBallDialog;

    private static FloatWindowManager instance;

    private FloatWindowManager() {
    }

    /**
     * Rechecks instance under the class lock, so two first callers still end up with one object.
     */
    private static FloatWindowManager create(){
        synchronized (FloatWindowManager.class){
            if(instance != null){
                return instance;
            }
            instance = new FloatWindowManager();
            return instance;
        }
    }

    public static FloatWindowManager getInstance(){
        return instance == null ? create() : instance;
    }

    /**
     * mContext is replaced on every call, but the views and listener are built only on the first
     * call after creation, with that call's context.
     */
    public void init(Context context) {
        LogUtils.d("FloatManager : init().");
        mContext = context;
        if (!isInit) {
            floatBallView =  new FloatBallView(context);
            //初始化悬浮球事件
            floatBallView.floatBallInit(new FloatBallView.FloatBallListener() {
                @Override
                public void onFloatBallClick() {
                    openFlowWindow(null);
                }
            });
            //注册方向改变监听
            mOrientation = mContext.getResources().getConfiguration().orientation;
            if (mOrientationEventListener == null) {
                mOrientationEventListener = new OrientationEventListener(mContext) {
                    private int mmCurrentOrientation;

                    // The listener fires on many small sensor angle changes. Comparing the
                    // configuration orientation limits the work to real portrait/landscape flips.
                    // On a flip while the ball shows, the ball returns to the left edge at half
                    // the screen height (a height of 1080 puts it at y 540), and the under panel
                    // is closed.
                    @Override
                    public void onOrientationChanged(int orientation) {
                        mmCurrentOrientation = mContext.getResources().getConfiguration().orientation;
                        if (mOrientation != mmCurrentOrientation) {
                            mOrientation = mmCurrentOrientation;
                            if (isFlowBallShowing) {
                                floatBallView.updateFloatBallLocation(0, ScreenUtils.getScreenHeight(mContext) / 2);
                                floatBallView.updateLogoStatus(true);
                                if (floatBallView.isUnderViewShow) {
                                    floatUnderView.hide();
                                    floatBallView.isUnderViewShow = false;
                                }
                            }
                        }
                    }
                };
            }
            // On devices without an orientation sensor the listener stays disabled, and rotations
            // do not reposition the ball.
            if (mOrientationEventListener.canDetectOrientation()) {
                mOrientationEventListener.enable();
            }

            //初始化悬浮详情
            floatUnderView = new FloatUnderView(context);
            isInit = true;
        }
    }

    /**
     * 显示悬浮球
     */

    public void showFlowBall() {
        // Does nothing when the ball is already showing, when init has not run, or when no user is
        // logged in. The red icon is set before showing and appears while the account is not
        // bound.
        if (!isFlowBallShowing && floatBallView != null && RastarSdkCore.getInstance().hadLogin) {
            LogUtils.d("FloatManager : showFlowBall()");
            //显示悬浮图标
            floatBallView.setRedIconStatus(shouldShowRedIcon());
            floatBallView.floatBallShow();
            isFlowBallShowing = true;
        }
    }

    /**
     * 隐藏悬浮球
     */

    public void hideFlowBall() {
        //隐藏悬浮图标
        if (isFlowBallShowing && floatBallView != null) {
            LogUtils.d("FloatManager : hideFlowBall()");
            floatBallView.floatBallHidden();

            isFlowBallShowing = false;
        }
    }

    /**
     * 打开悬浮窗
     */
    public void openFlowWindow(RSFunctionViewType type) {
        // A ball click passes null, so no view-type extra is set. The result returns through the
        // host activity's onActivityResult with RC_OPEN_FLOW_WINDOW.
        Activity activity = RastarSdkCore.getInstance().getActivity();
        Intent intent = new Intent(activity, RSFloatWindowActivity.class);
        if (type != null) {
            intent.putExtra("extra_flow_view_type", type);
        }
        activity.startActivityForResult(intent, RC_OPEN_FLOW_WINDOW);
    }

    /**
     * 设置cp调用执行生命周期方法
     *
     */
    public void handleOnResume() {
        // On resume, the red dot is refreshed and the ball that handleOnPause hid is shown again.
        if (isFlowBallShowing && floatBallView != null && RastarSdkCore.getInstance().hadLogin) {
            LogUtils.d("FloatManager : handle OnResume -> showFlowBall");
            floatBallView.setRedIconStatus(shouldShowRedIcon());
            floatBallView.floatBallShow();
        }
    }

    /**
     * Hides the view but leaves isFlowBallShowing true, so handleOnResume shows it again.
     */
    public void handleOnPause() {
        if (isFlowBallShowing && floatBallView != null) {
            LogUtils.d("FloatManager : handle on pause -> hideFlowBall.");
            floatBallView.floatBallHidden();
        }
    }

    /**
     * 判断红点是否显示
     *
     */
    private boolean shouldShowRedIcon() {
        return !UserManger.getInstance().hadBoundAccount();
    }

    /**
     * 释放
     *
     */
    public void dispose() {
        // After this, getInstance creates a new manager with isInit false, so init must be called
        // again before the ball can show.
        if (mOrientationEventListener != null) {
            mOrientationEventListener.disable();
            mOrientationEventListener = null;
        }
        floatBallView = null;
        instance = null;
    }

    public void showHideBallDialog(Context context) {
        // A new dialog is built on each call. hideFlowBall clears isFlowBallShowing, which lets
        // the dialog's cancel button bring the ball back through showFlowBall.
        hideBallDialog = new HideBallDialog(context);
        hideFlowBall();
        hideBallDialog.show();
    }

    public void updateFloatBallLocation(boolean isUp){
        // Reads the saved first position, defaulting to x 0 and half the screen height. With isUp,
        // it copies that pair under the rs_float_ball_y and rs_float_ball_X keys. Otherwise it
        // snaps the ball to the nearer side at lastY: on a 1920-wide screen, lastX 1200 is past
        // 960, so x becomes 1920. This needs init for mContext and floatBallView.
        int lastX = RastarSdkCore.getInstance().getConfigSPHelper().getInt("rs_float_ball_first_x", 0);
        int lastY = RastarSdkCore.getInstance().getConfigSPHelper().getInt("rs_float_ball_first_y", ScreenUtils.getScreenHeight(mContext) / 2);
        if(isUp){
            RastarSdkCore.getInstance().getConfigSPHelper().put("rs_float_ball_y",lastY);
            RastarSdkCore.getInstance().getConfigSPHelper().put("rs_float_ball_X",lastX);
        }else {
            if(lastX > ScreenUtils.getScreenWidth(mContext) / 2){
                floatBallView.updateFloatBallLocation(ScreenUtils.getScreenWidth(mContext), lastY);
            }
            else{
                floatBallView.updateFloatBallLocation(0,lastY);
            }
        }
    }
}
