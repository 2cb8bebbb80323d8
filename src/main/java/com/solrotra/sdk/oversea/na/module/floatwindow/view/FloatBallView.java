/*
 * Shows a draggable floating ball in its own window through WindowManager. floatBallInit must run
 * before floatBallShow, because it inflates contentView and builds wmParams. Showing adds the
 * view, snaps it to the saved screen edge, expands the logo and starts a 2.5 s timer. When the
 * timer finishes, the ball collapses to a side image on the nearer edge. The touch listener moves
 * the window with the finger and shows FloatWindowManager's under view as a close target. On
 * release it asks to hide the ball, treats a short move as a click, or snaps the ball to a side.
 * Each position change is saved to the config preferences and read back on the next show.
 */
package com.solrotra.sdk.oversea.na.module.floatwindow.view;

import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Looper;
import android.os.Vibrator;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;

import com.solrotra.sdk.library.utils.LogUtils;
import com.solrotra.sdk.library.utils.ScreenUtils;
import com.solrotra.sdk.library.utils.SizeUtils;
import com.solrotra.sdk.oversea.na.core.RastarSdkCore;
import com.solrotra.sdk.oversea.na.framework.utils.DeviceUtils;
import com.solrotra.sdk.oversea.na.framework.utils.ResourcesUtils;
import com.solrotra.sdk.oversea.na.module.floatwindow.FloatWindowManager;
import com.solrotra.sdk.oversea.na.module.floatwindow.floatutils.util.SmartFloatUtil;

public class FloatBallView {
    /**
     * 默认LOGO变小时间
     */
    private static final int SHRINK_TIME = 2500;

    private static final String TAG = "FloatBallView";

    private Context mContext;

    private View contentView; //悬浮球View

    private ImageView logoImg; //悬浮球Logo主按钮

    private ImageView logoOutImg; //悬浮圆球

    private ImageView redIconImg; //悬浮球Logo红点

    private ImageView logoLeftImg; //悬浮球Logo左按钮

    private ImageView logoRightImg; //悬浮球Logo右按钮

    private WindowManager windowManager; //悬浮球的管理器

    private WindowManager.LayoutParams wmParams;   //悬浮球的参数

    private FloatBallListener floatBallListener = null;


    /**
     * Guards addView and removeViewImmediate, so repeated show or hide calls do not add or remove
     * the view twice.
     */
    private boolean isFloatBallShowing = false; //悬浮球是否显 示
    private boolean shouldShowRedIcon = true; //悬浮球是否显 示红点

    private static final int TIME_INTERVAL = 1000;//悬浮球隐藏的时间间隔

    /**
     * Bound to the looper of the thread that constructs this object; the timer's onFinish posts
     * the collapse here.
     */
    private Handler floatHandler = new Handler(Looper.myLooper()); //消息机制

    private boolean mIsFullScreen = false; //是否全屏

    private int mStatusBarHeight = 0; //状态栏高度

    public FloatBallView(Context context){
        mContext = context;
    }



    /**
     * 初始化，主要是 管理器 管理参数设 置和监听器
     */
    public void floatBallInit(FloatBallListener floatBallListener){
        this.floatBallListener = floatBallListener;
        // Order matters: initFloatBallView sets windowManager and contentView, and
        // initWindowParams creates wmParams. updateFloatBallLocation and updateLogoStatus return
        // early while any of them is null.
        initFloatBallView();
        initWindowParams();
    }

    /**
     * 悬浮球显 示
     */
    public void floatBallShow(){
        if (!isFloatBallShowing){
            windowManager.addView(contentView, wmParams);
            isFloatBallShowing = true;
            /*更新记录悬浮球的位置*/
            int sX = RastarSdkCore.getInstance().getConfigSPHelper().getInt("rs_float_ball_X",0);
            // The saved x snaps to an edge. For example, on a 1080-wide screen a saved 700 is
            // above 540 and becomes 1080, while a saved 300 becomes 0. y defaults to half the
            // screen height when nothing has been saved.
            if(sX > ScreenUtils.getScreenWidth(mContext) / 2){
                sX = ScreenUtils.getScreenWidth(mContext);
            }else {
                sX = 0;
            }
            int sY = RastarSdkCore.getInstance().getConfigSPHelper().getInt("rs_float_ball_y",ScreenUtils.getScreenHeight(mContext)/2);
            updateFloatBallLocation(sX,sY);
            updateLogoStatus(true);
        }
        // These run on every call, even when the ball was already showing, so a repeated call
        // starts the timer again and recomputes the close area.
        shrinkCountTimer.start();
        updateLogoStatus(true);
        getRectWH();
    }

    /**
     * 设置悬浮球是否显示红点
     */
    public void setRedIconStatus(boolean status){
        // Takes effect the next time updateLogoStatus expands the ball; a dot already shown stays
        // until then.
        shouldShowRedIcon = status;
    }



    /**
     * 悬浮球隐藏
     */
    public void floatBallHidden(){
        if(isFloatBallShowing){
            // The timer is cancelled after removal so that a pending collapse does not run against
            // the detached view.
            windowManager.removeViewImmediate(contentView);
            if (shrinkCountTimer != null){
                shrinkCountTimer.cancel();
            }
            isFloatBallShowing = false;
        }
    }

    private void initFloatBallView(){
        if (windowManager == null) {
            windowManager = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
        }
        contentView = LayoutInflater.from(mContext).inflate(ResourcesUtils.getLayoutID("rastar_sdk_float_ball_layout", mContext), null);
        logoImg = contentView.findViewById(ResourcesUtils.getID("rs_fl_logo_btn",mContext));
        logoOutImg = contentView.findViewById(ResourcesUtils.getID("rs_fb_out_img",mContext));
        redIconImg = contentView.findViewById(ResourcesUtils.getID("rs_fl_red_img",mContext));
        logoLeftImg = contentView.findViewById(ResourcesUtils.getID("rs_fl_logo_left_btn",mContext));
        logoRightImg = contentView.findViewById(ResourcesUtils.getID("rs_fl_logo_right_btn",mContext));

        // The touch listener returns true for every event, so clicks reach
        // floatBallOnClickListener only through the performClick call on ACTION_UP.
        contentView.setOnTouchListener(floatBallOnTouchListener);
        contentView.setOnClickListener(floatBallOnClickListener);

        // A configuration flag chooses between two drawable sets for the main, left and right logo
        // images.
        if(RastarSdkCore.getInstance().sdkConfiguration.isHKStype){
            logoImg.setImageResource(ResourcesUtils.getDrawableID("rastar_sdk_float_ball_hk_logo",mContext));
            logoLeftImg.setImageResource(ResourcesUtils.getDrawableID("rastar_sdk_float_ball_logo_hk_right",mContext));
            logoRightImg.setImageResource(ResourcesUtils.getDrawableID("rastar_sdk_float_ball_logo_hk_left",mContext));
        }else{
            logoImg.setImageResource(ResourcesUtils.getDrawableID("rastar_sdk_float_ball_logo",mContext));
            logoLeftImg.setImageResource(ResourcesUtils.getDrawableID("rastar_sdk_float_ball_logo_right",mContext));
            logoRightImg.setImageResource(ResourcesUtils.getDrawableID("rastar_sdk_float_ball_logo_left",mContext));
        }

    }

    /**
     * 配置悬浮球的参数
     */
    private void initWindowParams(){
        mIsFullScreen = DeviceUtils.isFullScreen(RastarSdkCore.getInstance().getActivity());
        mStatusBarHeight = DeviceUtils.getStatusBarHeight(mContext);
        // NOT_FOCUSABLE keeps key input with the app window. NOT_TOUCH_MODAL lets touches outside
        // the ball go to the windows behind it. LAYOUT_IN_SCREEN places the window against the
        // whole screen.
        int flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE |
                    WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL |
                    WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN;

        wmParams = new WindowManager.LayoutParams(
                WindowManager.LayoutParams.WRAP_CONTENT,
                WindowManager.LayoutParams.WRAP_CONTENT,
                SmartFloatUtil.askType(mContext),
                flags,
                PixelFormat.RGBA_8888);

        // Copies the host activity's fullscreen state, which also decides whether y is kept below
        // the status bar.
        if (mIsFullScreen) {
            wmParams.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
        } else {
            wmParams.flags &= ~WindowManager.LayoutParams.FLAG_FULLSCREEN;
        }
        // With top-left gravity, x and y are offsets from the screen's top-left corner, the same
        // origin as the raw touch coordinates used while dragging.
        wmParams.gravity = Gravity.START | Gravity.TOP;//设置悬浮球出 现位置

        /*更新记录悬浮球的位置*/
        int sX = RastarSdkCore.getInstance().getConfigSPHelper().getInt("rs_float_ball_X",0);
        if(sX > ScreenUtils.getScreenWidth(mContext) / 2){
            sX = ScreenUtils.getScreenWidth(mContext);
        }else {
            sX = 0;
        }
        int sY = RastarSdkCore.getInstance().getConfigSPHelper().getInt("rs_float_ball_y",ScreenUtils.getScreenHeight(mContext)/2);

        // Uses the same edge snap as floatBallShow.
        wmParams.x = sX;  //初始悬浮球贴靠屏幕左边或右边
        wmParams.y = sY;  //初 始离屏幕顶距离
        // Outside fullscreen, y is pushed below the status bar. For example, a saved y of 10 with
        // a 63 px bar becomes 63.
        if (!mIsFullScreen) {
            if (wmParams.y < mStatusBarHeight) {
                wmParams.y = mStatusBarHeight;
            }
        }
    }

    /**
     * Moves the window to x and the clamped y, then saves the position. The ball only moves once
     * floatBallInit has run.
     */
    public void updateFloatBallLocation(int x,int y) {
        if (windowManager == null || wmParams == null || contentView == null) {
            return;
        }
        wmParams.x = x;
        int clampedY = y;
        if (!mIsFullScreen) {
            if (clampedY < mStatusBarHeight) {
                clampedY = mStatusBarHeight;
            }
        }
        wmParams.y = clampedY;
        // The requested y is saved, not clampedY, so a value above the status bar is clamped again
        // when it is read back.
        RastarSdkCore.getInstance().getConfigSPHelper().put("rs_float_ball_y",y);
        RastarSdkCore.getInstance().getConfigSPHelper().put("rs_float_ball_X",x);
        //刷新
        windowManager.updateViewLayout(contentView, wmParams);
    }

    /**
     * 切换悬浮球的展开与收起状态，收起由倒计时结束时触发。
     */
    public void updateLogoStatus(boolean shouldBig){
        // When expanding, the method shows the main logo and ring, shows the red dot only if
        // shouldShowRedIcon is set, and plays the scale animation. When collapsing, it shows only
        // the side image for the edge that wmParams.x lies on.
        if (windowManager == null || wmParams == null || contentView == null) {
            return;
        }
        if(shouldBig){
            logoImg.setVisibility(View.VISIBLE);
            logoOutImg.setVisibility(View.VISIBLE);
            if (shouldShowRedIcon) {
                redIconImg.setVisibility(View.VISIBLE);
            } else {
                redIconImg.setVisibility(View.GONE);
            }
            logoLeftImg.setVisibility(View.GONE);
            logoRightImg.setVisibility(View.GONE);
            AnimationScaleOut();
        }else{
            logoImg.setVisibility(View.GONE);
            logoOutImg.setVisibility(View.GONE);
            redIconImg.setVisibility(View.GONE);
            // For example, x = 1080 on a 1080-wide screen is past the midpoint 540, so the right
            // image shows; x = 0 shows the left one.
            if(wmParams.x > ScreenUtils.getScreenWidth(mContext) / 2){
                logoRightImg.setVisibility(View.VISIBLE);
                logoRightImg.setAlpha(100);
                logoLeftImg.setVisibility(View.GONE);
            }else{
                logoLeftImg.setVisibility(View.VISIBLE);
                logoLeftImg.setAlpha(100);
                logoRightImg.setVisibility(View.GONE);
            }

        }
        // updateViewLayout throws when the view is not attached to the window manager. Here the
        // exception is only logged, not thrown further.
        try {
            //刷新
            windowManager.updateViewLayout(contentView, wmParams);
        }catch (Exception e){
            e.printStackTrace();
            LogUtils.d("FloatBallView --> updateViewLayout --> " + e.toString());
        }



    }

    //LOGO按下时的放大动画
    private void AnimationScaleOut() {
        logoOutImg.setVisibility(View.VISIBLE);
        // Grows the ring from 80% to 100% around its centre over 300 ms.
        ScaleAnimation scaleAnimation = new ScaleAnimation(0.8f, 1.0f, 0.8f, 1.0f,
                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        scaleAnimation.setDuration(300);
        logoOutImg.startAnimation(scaleAnimation);

    }

    //悬浮球被移动到下方图标的震动
    private void Vibrate(Context context, long milliseconds) {
        Vibrator vib = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
        vib.vibrate(milliseconds);
    }

    //下方图标区域宽度(dp)
    public static float underViewWidth = 100;
    //下方图标区域高度(dp)
    public static float underViewHeight = 100;

    /**
     * Static pixel bounds of the close target, filled by getRectWH and read by the touch listener
     * on each move.
     */
    public static int underViewLeft = 0;
    public static int underViewRight = 0;
    public static int underViewTop = 0;
    public static int underViewBottom = 0;
    /**
     * Converts the 100×100 dp target into screen pixels. With a 1080×2340 screen at density 3, 100
     * dp is 300 px, which gives left 390, right 690, top 2340−450 = 1890 and bottom 2340−150 =
     * 2190.
     */
    public void getRectWH(){

        WindowManager windowManager = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
        Display display = windowManager.getDefaultDisplay();
        int Xwidth = 1;
        int Yheight = 1;
        DisplayMetrics dm = new DisplayMetrics();
        // On API 17 and later, real metrics include the system bars, which keeps the rectangle on
        // the same scale as raw touch coordinates.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN_MR1) {
            display.getRealMetrics(dm);
            Xwidth = dm.widthPixels;
            Yheight = dm.heightPixels;
            LogUtils.d("屏幕宽 X :" + Xwidth+ ",高Y :" + Yheight );
        } else {
            Xwidth = display.getWidth();
            Yheight = display.getHeight();
            LogUtils.d("屏幕宽 X :" + Xwidth+ ",高Y :" + Yheight );
        }

        //初始化下方图标中间位置，左右以及上下位置
        //横坐标，以屏幕水平中点为中心
        underViewLeft = Xwidth/2 - (SizeUtils.dp2px(underViewWidth))/2;
        underViewRight = Xwidth/2 + (SizeUtils.dp2px(underViewWidth))/2;

        //纵坐标，区域底边距屏幕底部50dp
        underViewTop = Yheight - SizeUtils.dp2px(underViewHeight+50);
        underViewBottom = Yheight - SizeUtils.dp2px(50);

        LogUtils.d("underView :" + "Left -->" + underViewLeft + "," +"Right -->" + underViewRight + ","
                                        +"Top -->" + underViewTop + "," +"Bottom -->" + underViewBottom);
    }

    /**
     * 获取两点间的距离
     */
    private double getDistance(Double dx, Double dy) {
        // Gives the straight-line length of one move step, used to decide when the close target
        // appears.
        return Math.sqrt(Math.abs(dx) * Math.abs(dx) + Math.abs(dy) * Math.abs(dy));
    }

    /**
     * Set when this listener adds the under view and cleared on release, so show and hide run once
     * per drag.
     */
    public boolean isUnderViewShow = false;//hide控件是否处于显示状态
    private boolean hideBallFlag =false;//是否移动到关闭悬浮球
    private boolean vibrateFlag = false;//是否已震动，移入关闭区域时只震动一次，移出后重置为false。
    /**
     * 手指触碰LOGO移动时候，获取手指的位置，然后更新悬浮球的 实时位置。
     */
    private View.OnTouchListener floatBallOnTouchListener = new View.OnTouchListener() {
        // Raw screen coordinates that persist across events of one gesture: last* is the previous
        // move point, and downX and downy are the press point.
        private float lastX;
        private float lastY;

        private float nowX, nowY;

        private float tranX, tranY;

        private float downX,downy;

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    // 获取相对屏幕的坐标，即以屏幕左上角为原点
                    if (shrinkCountTimer != null) shrinkCountTimer.cancel();
                    //点 击变大效果
                    updateLogoStatus(true);

                    //初始点 击位置
                    lastX = event.getRawX();
                    // The collapse timer is cancelled and the ball expanded before these are
                    // recorded, so the ball stays big while it is held.
                    lastY = event.getRawY();
                    //点 击移动位置开始位置
                    downX = event.getRawX();
                    downy = event.getRawY();
                    //记录按下位置到sharedPreferences
                    saveDownLocation((int) downX,(int) downy);
                    break;

                case MotionEvent.ACTION_MOVE:
                    //当前位置
                    nowX = event.getRawX();
                    nowY = event.getRawY();
                    //当前手指移动的距离(偏移量)
                    tranX = nowX - lastX;
                    // Moving the window by the step delta keeps the ball under the finger wherever
                    // it was grabbed.
                    tranY = nowY - lastY;
                    double dis = getDistance(Double.valueOf(tranX), Double.valueOf(tranY));
                    updateFloatBallLocation(wmParams.x + (int) tranX,wmParams.y + (int) tranY);//移动到此处执行
                    lastX = nowX;
                    lastY = nowY;

                    // The close target appears only after one move step longer than 10 px, so
                    // small jitter never shows it.
                    if (!isUnderViewShow && dis > 10) {
                        if (FloatWindowManager.getInstance().floatUnderView != null) {
                            FloatWindowManager.getInstance().floatUnderView.show();
                            isUnderViewShow = true;
                            LogUtils.d("underView :" + "Left -->" + underViewLeft + "," +"Right -->" + underViewRight + ","
                                    +"Top -->" + underViewTop + "," +"Bottom -->" + underViewBottom);
                        }
                    }

                    // The test uses the finger's raw position, not the ball's, and it is strict on
                    // all four sides.
                    if ((lastX > underViewLeft
                            && lastX < underViewRight
                            && lastY > underViewTop
                            && lastY < underViewBottom))
                    {
                        hideBallFlag = true;
                        // Vibrates and switches the under view to its closing look only on
                        // entering the area.
                        if(!vibrateFlag){
                            Vibrate(mContext,100);
                            vibrateFlag = true;
                            FloatWindowManager.getInstance().floatUnderView.updateUnderView(true);
                        }
                    }else{
                        // Outside the area, every move event resets both flags and restores the
                        // under view's normal look.
                        hideBallFlag = false;
                        vibrateFlag = false;
                        FloatWindowManager.getInstance().floatUnderView.updateUnderView(false);
                    }

                    break;
                case MotionEvent.ACTION_UP:
                    // Removes the under view only if this drag added it.
                    if (FloatWindowManager.getInstance().floatUnderView != null && isUnderViewShow) {
                        FloatWindowManager.getInstance().floatUnderView.hide();
                        isUnderViewShow = false;
                    }
                    // A drop in the close area opens the hide-ball dialog, with no edge snap and
                    // no new collapse timer.
                    if (hideBallFlag) {
                        FloatWindowManager.getInstance().showHideBallDialog(mContext);
                        hideBallFlag = false;
                        vibrateFlag = false;
                    } else {
                        // A release within 12 px of the press on both axes counts as a click;
                        // press (500,800) and release (508,805) is one. The timer is not restarted
                        // on this path, so the ball stays expanded.
                        if ((Math.abs(event.getRawX() - downX) < 12) && (Math.abs(event.getRawY() - downy) < 12)) {
                            contentView.performClick();//移动距离很小时视为点击
                            break;
                        } else {
                            if (shrinkCountTimer != null) {
                                shrinkCountTimer.start();
                            }
                            // 移动到两侧
                            if (event.getRawX() > ScreenUtils.getScreenWidth(mContext) / 2) {
                                // Snaps by the finger's x position. In the right half the ball
                                // goes to width minus 42 dp (1080 − 126 = 954 at density 3);
                                // otherwise it goes to 0.
                                updateFloatBallLocation(ScreenUtils.getScreenWidth(mContext) - SizeUtils.dp2px(42f), wmParams.y);
                            } else {
                                updateFloatBallLocation(0, wmParams.y);
                            }
                        }
                    }
                    break;

                default:break;

            }
            // Consuming every event stops the view's own click detection, which is why clicks go
            // through performClick.
            return true;
        }

    };

    private CountDownTimer shrinkCountTimer = new CountDownTimer(SHRINK_TIME, TIME_INTERVAL) {
        @Override
        public void onTick(long l) {
        }

        @Override
        public void onFinish() {
            // The collapse is posted to floatHandler instead of running directly inside onFinish.
            floatHandler.post(new Runnable() {
                @Override
                public void run() {
                    updateLogoStatus(false);
                }
            });
        }
    };

    private View.OnClickListener floatBallOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Forwards the click to the listener given to floatBallInit.
            if(v.getId() == contentView.getId()){
                floatBallListener.onFloatBallClick();
            }
        }
    };

    public interface FloatBallListener{
        void onFloatBallClick();
    }
    /**
     * Records where the finger went down; nothing in this class reads these keys back.
     */
    private void saveDownLocation(int downX, int downY) {

        RastarSdkCore.getInstance().getConfigSPHelper().put("rs_float_ball_first_x",downX);
        RastarSdkCore.getInstance().getConfigSPHelper().put("rs_float_ball_first_y",downY);
    }

}
