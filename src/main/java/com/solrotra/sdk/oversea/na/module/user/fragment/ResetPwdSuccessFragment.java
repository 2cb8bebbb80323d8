/*
 * Result screen after a successful reset: it shows a three-second countdown and then calls
 * back(3), and the back button makes the same call at once. onCreate builds the countdown text and
 * the CountDownTimer. initView binds the views and starts the timer, and onDestroy cancels the
 * timer so its callbacks stop once the fragment is gone.
 */
package com.solrotra.sdk.oversea.na.module.user.fragment;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.solrotra.sdk.oversea.na.base.BaseFragment;
import com.solrotra.sdk.oversea.na.framework.utils.ResourcesUtils;
import com.solrotra.sdk.oversea.na.module.user.activity.RSLoginActivity;

import java.util.Locale;

public class ResetPwdSuccessFragment extends BaseFragment {

    /**
     * Read from the arguments in onCreate, with the login type as the default.
     */
    private int mType = RSLoginActivity.TYPE_LOGIN;

    private TextView mTvCountDown;
    private Button mBtnBack;

    private CountDownTimer mCountDownTimer;
    /**
     * Main-thread handler through which the timer callbacks post their view and navigation work.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper());

    public static ResetPwdSuccessFragment newInstance(Bundle args) {
        ResetPwdSuccessFragment fragment = new ResetPwdSuccessFragment();
        if (args != null) {
            fragment.setArguments(args);
        }
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        if (args != null) {
            mType = args.getInt(RSLoginActivity.EXTRA_LOGIN_DIALOG_TYPE, RSLoginActivity.TYPE_LOGIN);
        }

        // The template is built once: two localized strings around a %d placeholder, so each tick
        // only formats the number of seconds.
        final String str = getString(ResourcesUtils.getStringID(
                "rastar_sdk_exit_in", getActivity())) + " %d " + getString(ResourcesUtils.getStringID("restar_sdk_second", getActivity()));

        // Runs 3000 ms in total and ticks every 1000 ms.
        mCountDownTimer = new CountDownTimer(3000, 1000) {
            @Override
            public void onTick(final long millisUntilFinished) {
                // The tick is skipped while the countdown view is not bound.
                if (mTvCountDown != null) {
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            // Integer division shows whole seconds, so 2400 ms left displays 2.
                            mTvCountDown.setText(String.format(Locale.getDefault(), str, millisUntilFinished / 1000));
                        }
                    });

                }
            }

            @Override
            public void onFinish() {
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // Same navigation as pressing the back button.
                        back(3);
                    }
                });
            }
        };
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(ResourcesUtils.getLayoutID("rastar_sdk_email_reset_pwd_success", getActivity()), container, false);
        initView(v);
        return v;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The timer is cancelled and dropped so it cannot fire back(3) or write to the view after
        // destruction.
        if (mCountDownTimer != null) {
            mCountDownTimer.cancel();
            mCountDownTimer = null;
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v.getId() == mBtnBack.getId()) {
            back(3);
        }
    }

    /**
     * 初始化界面
     */
    private void initView(View view) {
        mTvCountDown = (TextView) view.findViewById(ResourcesUtils.getID("rs_tv_reset_pwd_success_goto_countdown", getActivity()));
        mBtnBack = (Button) view.findViewById(ResourcesUtils.getID("rs_btn_reset_pwd_success_back", getActivity()));

        materialRippleLayout(mBtnBack, this);

        // The timer is started only after the countdown view is bound, so each tick has a view to
        // update.
        mCountDownTimer.start();
    }

}
