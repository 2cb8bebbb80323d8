/*
 * Shows a dialog that can't be cancelled, with the settings path to this app and two buttons:
 * refuse, and one that opens the system app-details screen. That screen is started for result with
 * the request code given to the constructor, so the host activity receives the result in
 * onActivityResult under that code. Refuse reports to the callback; opening settings does not call
 * it.
 */
package com.solrotra.sdk.oversea.na.framework.permission;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.solrotra.sdk.library.utils.AppUtils;
import com.solrotra.sdk.oversea.na.framework.utils.ResourcesUtils;
import com.solrotra.sdk.oversea.na.framework.view.dialog.BaseDialog;

/**
 * 进入授权设置的提示框
 */
class PermissionSettingsDialog extends BaseDialog<PermissionSettingsDialog> {

    private Button refuseBtn;

    private Button goSettingsBtn;

    private TextView pathTv;

    private SettingsCallback mCallback;

    private int requestCode;

    public interface SettingsCallback {
        public void onRefuse();
    }

    public PermissionSettingsDialog(Context context, SettingsCallback callback, int requestCode) {
        super(context);
        this.mCallback = callback;
        // Used only as the request code for startActivityForResult.
        this.requestCode = requestCode;
    }

    @Override
    public View onCreateView() {
        View view = LayoutInflater.from(mContext)
                .inflate(ResourcesUtils.getLayoutID("rastar_sdk_permission_settings_dialog", mContext), null);

        refuseBtn = (Button) view.findViewById(ResourcesUtils.getID("rs_ps_refuse_btn", mContext));
        goSettingsBtn = (Button) view.findViewById(ResourcesUtils.getID("rs_ps_go_setting_btn", mContext));
        pathTv = (TextView) view.findViewById(ResourcesUtils.getID("rs_ps_setting_path_tv", mContext));

        setCanceledOnTouchOutside(false);
        setCancelable(false);

        // Joins the first path string, the app name and the second path string as they are, adding
        // no separators.
        String pathTvStr = mContext.getString(ResourcesUtils.getStringID("rastar_sdk_app_settings_path_1", mContext))
                + AppUtils.getAppName()
                + mContext.getString(ResourcesUtils.getStringID("rastar_sdk_app_settings_path_2", mContext));
        pathTv.setText(pathTvStr);

        return view;
    }

    @Override
    public void setUiBeforeShow() {

        refuseBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Both the callback and the dismissal happen only when a callback is set.
                if (mCallback != null) {
                    mCallback.onRefuse();
                    dismiss();
                }
            }
        });

        goSettingsBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The app-details action with a package: URI for this package opens this app's own
                // settings page.
                Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                // The next line casts mContext to Activity, so the dialog must be built with an
                // Activity context or this click throws ClassCastException.
                intent.setData(Uri.fromParts("package", mContext.getPackageName(), null));
                ((Activity) mContext).startActivityForResult(intent, requestCode);

                // Closes without calling the callback; the result is left to onActivityResult.
                dismiss();
            }
        });
    }

    @Override
    public void setMaxHeight() {
        // Sets the inherited height limit to the full display height in pixels.
        mMaxHeight = mDisplayMetrics.heightPixels;
    }

}
