/*
 * Shows a short welcome banner after login, with an icon that depends on the login type and the
 * current user's name. It drives itself to dismissal with a Handler. show() posts ACTION_START
 * 1300 ms ahead, and the OnShowListener runs a 500 ms slide-in at the same time. ACTION_START then
 * runs a 300 ms slide-out and posts ACTION_END, which dismisses the dialog. With showTime 1, the
 * banner is gone about 1600 ms after show(). dismiss() clears any pending messages, so an early
 * dismissal stops the sequence.
 */
package com.solrotra.sdk.oversea.na.module.user;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solrotra.sdk.library.utils.LogUtils;
import com.solrotra.sdk.oversea.na.core.RastarSdkCore;
import com.solrotra.sdk.oversea.na.framework.utils.ResourcesUtils;
import com.solrotra.sdk.oversea.na.framework.view.dialog.BaseDialog;
import com.solrotra.sdk.oversea.na.module.user.entity.AccountInfo;
import com.solrotra.sdk.oversea.na.module.user.entity.UserDetail;

public class LoginSuccessDialog extends BaseDialog<LoginSuccessDialog> {

    private RelativeLayout contentLy;
    private ImageView iconImg;
    private TextView nameTv;
    /**
     * Multiplies the 300 ms wait between the start of the slide-out and the dismissal. At 1, the
     * dismissal comes just as the 300 ms slide-out ends.
     */
    private int showTime = 1;
    private int loginType;

    private static final int ACTION_START = 0;
    private static final int ACTION_END = 1;

    public LoginSuccessDialog(Context mContext,int loginType) {
        super(mContext, false);
        this.loginType = loginType;
    }

    @Override
    public View onCreateView() {
        View view = LayoutInflater.from(mContext).inflate(ResourcesUtils.getLayoutID("rastar_sdk_user_welcome",mContext), null);
        contentLy = view.findViewById(ResourcesUtils.getID("rs_uw_content_ly", mContext));
        iconImg = view.findViewById(ResourcesUtils.getID("rs_uw_icon_img", mContext));
        nameTv = view.findViewById(ResourcesUtils.getID("rs_uw_name_tv", mContext));
        setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                LogUtils.d("login success on showFlowBall");
                startAnimate(contentLy,mContext);
            }
        });
        return view;
    }

    @Override
    public void setUiBeforeShow() {
        // Facebook, email, and guest or silent logins each get their own icon. Guest and silent
        // use the HK variant when the SDK configuration sets isHKStype. Any other login type keeps
        // the layout's default image.
        if(loginType == UserManger.LOGIN_TYPE_FACEBOOK){
            iconImg.setImageResource(ResourcesUtils.getDrawableID("rastar_sdk_user_welcome_facebook_icon",mContext));
        } else if(loginType == UserManger.LOGIN_TYPE_EMAIL){
            iconImg.setImageResource(ResourcesUtils.getDrawableID("rastar_sdk_user_welcome_email_icon",mContext));
        } else if(loginType == UserManger.LOGIN_TYPE_GUEST || loginType == UserManger.LOGIN_TYPE_SILENT){
            if(null != RastarSdkCore.getInstance().sdkConfiguration && RastarSdkCore.getInstance().sdkConfiguration.isHKStype){
                iconImg.setImageResource(ResourcesUtils.getDrawableID("rastar_sdk_user_welcome_guest_hk_icon",mContext));
            }else {
                iconImg.setImageResource(ResourcesUtils.getDrawableID("rastar_sdk_user_welcome_guest_icon",mContext));
            }
        }
        // With no current account or no user detail, the name view keeps whatever the layout gives
        // it.
        AccountInfo accountInfo = RastarSdkCore.getInstance().getCurrentAccountInfo();
        if(accountInfo == null){
            return;
        }
        UserDetail userDetail = accountInfo.getUserDetail();
        if(userDetail == null){
            return;
        }
        nameTv.setText(userDetail.getUname());
    }

    /**
     * Starts the view shifted up by its bottom coordinate and moves it to its laid-out place. A
     * view with bottom 200 px starts at -200 px, fully above its own top.
     */
    private void startAnimate(View view, Context context){
        Animation animation = new TranslateAnimation(
                0,
                0,
                -view.getBottom(),
                0
        );
        animation.setDuration(500);
        animation.setFillAfter(true);
        view.startAnimation(animation);
    }

    /**
     * Moves the view up by its bottom coordinate. setFillAfter keeps it hidden there during the
     * wait before ACTION_END.
     */
    private void endAnimate(View view, Context context){
        Animation animation = new TranslateAnimation(
                0,
                0,
                0,
                -view.getBottom()
        );
        animation.setDuration(300);
        animation.setFillAfter(true);
        view.startAnimation(animation);
    }

    @Override
    public void show() {
        // The timer starts together with the show. The 1300 ms includes the 500 ms slide-in, which
        // leaves about 800 ms fully visible.
        mHandler.sendEmptyMessageDelayed(ACTION_START, 1300);
        super.show();
    }

    @Override
    public void dismiss() {
        super.dismiss();
        // Drops any pending ACTION_START or ACTION_END, so a dialog closed early will not animate
        // or dismiss again later.
        mHandler.removeCallbacksAndMessages(null);
    }

    /**
     * The no-argument Handler binds to the looper of the thread that builds the dialog, so the
     * dialog must be created on a thread with a looper, such as the main thread.
     */
    private Handler mHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what){
                case ACTION_START:
                    endAnimate(contentLy,mContext);
                    sendEmptyMessageDelayed(ACTION_END,showTime * 300);
                    break;
                case ACTION_END:
                    dismiss();
                    break;
            }
        }
    };
}
