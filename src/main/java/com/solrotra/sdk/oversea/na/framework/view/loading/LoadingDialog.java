/*
 * Builds the whole view tree in the constructor, with no layout resource: a rounded translucent
 * dark box holding a spinner and a text line, so setLoadingMessage may be called before the dialog
 * is first shown.
 */
package com.solrotra.sdk.oversea.na.framework.view.loading;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.solrotra.sdk.oversea.na.framework.utils.ResourcesUtils;

/**
 * A small progress dialog: a spinner and a line of text (the "rastar_sdk_loading" string until
 * setLoadingMessage changes it).
 */
public class LoadingDialog extends Dialog {

    private TextView mTvMessage;

    public LoadingDialog(Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        // Sizes are given in dp and scaled by density; at density 2.0 the padding is 32 px, the
        // spinner 64 px square, the corner radius 16 px and the gap before the text 16 px.
        float density = context.getResources().getDisplayMetrics().density;
        int padding = (int) (16 * density);

        LinearLayout content = new LinearLayout(context);
        content.setOrientation(LinearLayout.HORIZONTAL);
        content.setGravity(Gravity.CENTER_VERTICAL);
        content.setPadding(padding, padding, padding, padding);
        GradientDrawable background = new GradientDrawable();
        // ARGB colour: alpha 0xCC (204 of 255, about 80%) over black.
        background.setColor(0xCC000000);
        background.setCornerRadius(8 * density);
        content.setBackground(background);

        ProgressBar progressBar = new ProgressBar(context);
        content.addView(progressBar, new LinearLayout.LayoutParams((int) (32 * density), (int) (32 * density)));

        mTvMessage = new TextView(context);
        mTvMessage.setTextColor(Color.WHITE);
        mTvMessage.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        // A missing string resource gives "" here, leaving the text empty rather than throwing.
        mTvMessage.setText(ResourcesUtils.getString("rastar_sdk_loading", context));
        LinearLayout.LayoutParams textParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        textParams.leftMargin = padding / 2;
        content.addView(mTvMessage, textParams);

        setContentView(content);
        Window window = getWindow();
        // The clear window background leaves only the rounded box visible instead of the theme's
        // dialog frame.
        if (window != null) {
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
    }

    public void setLoadingMessage(String message) {
        mTvMessage.setText(message);
    }
}
