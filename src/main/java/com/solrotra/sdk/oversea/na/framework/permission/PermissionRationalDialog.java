/*
 * Shows a caller-supplied rationale text with a single confirm button in a dialog that can't be
 * cancelled; tapping confirm calls the listener's onConfirm and then closes the dialog.
 */
package com.solrotra.sdk.oversea.na.framework.permission;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.solrotra.sdk.oversea.na.framework.utils.ResourcesUtils;
import com.solrotra.sdk.oversea.na.framework.view.dialog.BaseDialog;

/**
 * 权限申请解释提示框
 */
public class PermissionRationalDialog extends BaseDialog<PermissionRationalDialog> {

    private String rationalText;

    private Listener mListener;

    private Button confirmBtn;

    private TextView rationalTv;

    public interface Listener{

        public void onConfirm();
    }

    /**
     * The text and listener are only stored here; setUiBeforeShow applies them and relies on
     * onCreateView having already assigned confirmBtn and rationalTv.
     */
    public PermissionRationalDialog(Context context, String rationalText, Listener listener) {
        super(context);
        this.rationalText = rationalText;
        this.mListener = listener;
    }

    @Override
    public View onCreateView() {
        View view = LayoutInflater.from(mContext)
                .inflate(ResourcesUtils.getLayoutID("rastar_sdk_permission_rational_dialog", mContext), null);

        confirmBtn = (Button) view.findViewById(ResourcesUtils.getID("rs_pr_confirm_btn", mContext));
        rationalTv = (TextView) view.findViewById(ResourcesUtils.getID("rs_pr_rational_tv", mContext));

        // Back key and outside touches can't close it, so the confirm button is the only way out.
        setCancelable(false);
        setCanceledOnTouchOutside(false);

        return view;
    }

    @Override
    public void setUiBeforeShow() {

        confirmBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // The dialog is dismissed only when a listener is set, and only after onConfirm
                // has run.
                if (mListener != null) {
                    mListener.onConfirm();
                    dismiss();
                }
            }
        });

        rationalTv.setText(rationalText);
    }

    @Override
    public void setMaxHeight() {
        // Sets the inherited height limit to the full display height in pixels.
        mMaxHeight = mDisplayMetrics.heightPixels;
    }

}
