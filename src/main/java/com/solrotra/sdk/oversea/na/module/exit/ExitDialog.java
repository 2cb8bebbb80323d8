/*
 * Builds the dialog shown on exit, with a continue button that only closes it and an exit button
 * that calls RastarSDKPoxy.userExit() before closing. Views are inflated and looked up by resource
 * name when the object is constructed. onCreateView and setUiBeforeShow are the BaseDialog hooks
 * that hand over that view and wire the buttons. setExitDialogData decides whether a text title or
 * a remote image is shown, and whether tapping the image opens a link.
 */
package com.solrotra.sdk.oversea.na.module.exit;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.solrotra.sdk.library.utils.LogUtils;
import com.solrotra.sdk.oversea.na.api.RastarSDKPoxy;
import com.solrotra.sdk.oversea.na.framework.utils.ResourcesUtils;
import com.solrotra.sdk.oversea.na.framework.view.dialog.BaseDialog;
import com.solrotra.sdk.oversea.na.module.init.entity.ApiLogout;
import com.squareup.picasso.Picasso;

public class ExitDialog extends BaseDialog<ExitDialog> {

    private String TAG = "ExitDialog";
    private View mContentView;
    private TextView mTvTitle;
    private ImageView mImageView;
    private Button mBtnContinue;
    private Button mBtnExit;

    public ExitDialog(Context context) {
        super(context);
        init();
    }

    public ExitDialog(Context context, boolean is_bottom) {
        super(context, is_bottom);
        init();
    }

    /**
     * Runs from both constructors after super(), because it uses mContext from BaseDialog. Views
     * are found by resource name through ResourcesUtils, so a layout missing one of these ids
     * leaves that field null, and the later setter calls on it fail.
     */
    private void init() {
        LogUtils.d(TAG + ": init()");
        mContentView = LayoutInflater.from(mContext).inflate(
                ResourcesUtils.getLayoutID("rastar_sdk_exit_dialog", mContext), null);
        mTvTitle = (TextView) mContentView.findViewById(ResourcesUtils.getID("rs_exit_title", mContext));
        mImageView = (ImageView) mContentView.findViewById(ResourcesUtils.getID("rs_exit_image", mContext));
        mBtnContinue = (Button) mContentView.findViewById(ResourcesUtils.getID("rs_exit_left_btn", mContext));
        mBtnExit = (Button) mContentView.findViewById(ResourcesUtils.getID("rs_exit_right_btn", mContext));
    }

    @Override
    public View onCreateView() {
        // Touching outside or pressing back closes the dialog the same way as the continue button,
        // without calling userExit.
        setCanceledOnTouchOutside(true);
        setCancelable(true);
        return mContentView;
    }

    @Override
    public void setUiBeforeShow() {
        mBtnContinue.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //点击继续游戏按钮，取消窗口。
                dismiss();
            }
        });
        mBtnExit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //点击退出游戏按钮，取消窗口，并调用RastarSDKPoxy的userexit方法。
                RastarSDKPoxy.getInstance().userExit();
                dismiss();
            }
        });

    }


    /**
     * 设置退出窗口的数据，包括是否显示图片，点击图片会跳转链接。
     */
    public void setExitDialogData(@Nullable ApiLogout apiLogout) {
        // With null data or an empty dialog_url, the title text is shown. Otherwise the image is
        // shown and Picasso loads it in the background. The image opens target_url only when that
        // URL is non-empty; otherwise tapping it does nothing.
        if (apiLogout == null) {
            switchDialogView(true);
        } else {
            final String imageUrl = apiLogout.getDialog_url();
            if (TextUtils.isEmpty(imageUrl)) {//图片链接为空，显示文字
                switchDialogView(true);
            } else {//显示图片
                switchDialogView(false);
                Picasso.get().load(imageUrl).into(mImageView);//将图片显示到mImageView上。
                final String targetUrl = apiLogout.getTarget_url();//跳转链接
                if (!TextUtils.isEmpty(targetUrl)) {//跳转链接不为空的情况
                    mImageView.setOnClickListener(new View.OnClickListener() {//给mImageView设置点击事件
                        @Override
                        public void onClick(View v) {
                            // Opens the link with an ACTION_VIEW intent, so whichever app handles
                            // the URI scheme receives it, and then closes the dialog.
                            Uri uri = Uri.parse(targetUrl);
                            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                            mContext.startActivity(intent);
                            LogUtils.d(TAG + ": open target url--" + targetUrl);
                            dismiss();
                        }
                    });
                }
            }
        }
    }

    /**
     * 用于切换窗口显示图片还是显示文字。
     *
     * @param showText true显示文字，false显示图片
     */
    private void switchDialogView(boolean showText) {
        // Keeps exactly one of the title and the image visible. It uses GONE rather than
        // INVISIBLE, so the hidden view takes no layout space.
        if (showText) {//显示文字
            mTvTitle.setVisibility(View.VISIBLE);
            mImageView.setVisibility(View.GONE);
        } else {//显示图片
            mTvTitle.setVisibility(View.GONE);
            mImageView.setVisibility(View.VISIBLE);
        }
    }
}
