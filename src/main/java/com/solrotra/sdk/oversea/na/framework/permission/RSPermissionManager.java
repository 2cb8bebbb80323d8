/*
 * Keeps one shared registry of runtime permissions, keyed by permission name, and runs the request
 * flow over it. Callers register wrappers first. requestPermissions then drops entries that are
 * already granted or not worth asking again, optionally shows an explanation dialog, and passes
 * the rest to the helper. The host activity must forward results to onRequestPermissionsResult.
 * Denials are narrowed to necessary permissions and lead to either a rationale dialog or a
 * settings dialog, and both lead back into requestPermissionDirect. Each pass removes entries from
 * the shared map, so after a flow only the still-outstanding permissions remain.
 */
package com.solrotra.sdk.oversea.na.framework.permission;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;

import com.google.gson.Gson;
import com.solrotra.sdk.oversea.na.api.RastarCallback;
import com.solrotra.sdk.oversea.na.api.RastarResult;
import com.solrotra.sdk.oversea.na.framework.common.RSCallbackManager;
import com.solrotra.sdk.oversea.na.framework.common.RSCallbackManagerImpl;
import com.solrotra.sdk.oversea.na.framework.model.sp.SPHelper;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.TreeSet;

public class RSPermissionManager {

    /**
     * Both request codes come from the callback manager's offset enum. The permission-dialog
     * result and the return from the settings screen therefore arrive under separate codes and are
     * routed separately.
     */
    private static final int RC_REQUEST_PERMISSION = RSCallbackManagerImpl.RequestCodeOffset.RequestPermission.toRequestCode();
    private static final int RC_SETTING_PERMISSION = RSCallbackManagerImpl.RequestCodeOffset.SettingPermission.toRequestCode();

    /**
     * Created lazily under the class lock in getInstance and set to null by dispose, so a later
     * getInstance builds a fresh instance with an empty map.
     */
    private static RSPermissionManager mInstance;

    /**
     * The TreeMap keeps one wrapper per permission string, sorted by name, so requests and dialogs
     * list permissions in that order.
     */
    private final Map<String, RSPermissionWrapper> mPermissionsMap = new TreeMap<>();  // 存放所有权限
    private final RSPermissionHelper mPermissionHelper;                                // 动态申请权限辅助类
    /**
     * Set after the tips dialog is shown and cleared only when it is confirmed, so repeated
     * requestPermissions calls don't stack dialogs.
     */
    private boolean mShowingTipsDialog;                                                // 当前是否在显示权限说明弹窗

    private RSPermissionManager() {
        mPermissionHelper = new RSPermissionHelper();
        mShowingTipsDialog = false;
    }

    public static RSPermissionManager getInstance() {
        synchronized (RSPermissionManager.class) {
            if (mInstance == null) {
                mInstance = new RSPermissionManager();
            }
            return mInstance;
        }
    }

    public void clearCache() {
        mPermissionsMap.clear();
    }

    /**
     * 添加权限
     *
     * @param wrapper   要添加的权限
     * @param overwrite 同一权限存在冲突时是否覆盖
     */
    public void addPermissionWrapper(RSPermissionWrapper wrapper, boolean overwrite) {
        if (wrapper == null) {
            return;
        }
        // With overwrite false the first registration wins: adding a second wrapper for an
        // existing permission leaves the original in place.
        if (!overwrite && mPermissionsMap.containsKey(wrapper.getPermission())) {
            return;
        }
        mPermissionsMap.put(wrapper.getPermission(), wrapper);
    }

    /**
     * 添加权限
     *
     * @param wrappers  要添加的权限
     * @param overwrite 同一权限存在冲突时是否覆盖
     */
    public void addPermissionWrappers(List<RSPermissionWrapper> wrappers, boolean overwrite) {
        // An empty list returns at once. The per-element overwrite rule is the same as in
        // addPermissionWrapper.
        if (wrappers.isEmpty()) {
            return;
        }
        for (RSPermissionWrapper wrapper : wrappers) {
            if (!overwrite && mPermissionsMap.containsKey(wrapper.getPermission())) {
                continue;
            }
            mPermissionsMap.put(wrapper.getPermission(), wrapper);
        }
    }

    /**
     * 请求已设置的权限，可以选择是否先显示权限说明弹窗
     *
     * @param activity        请求权限的 activity
     * @param showTipsDialog  是否需要先显示权限说明弹窗
     * @param permCallback 处理权限请求结果
     */
    public void requestPermissions(
            final Activity activity,
            final boolean showTipsDialog,
            final RastarCallback permCallback) {
        // The callback is mandatory only here. The other paths still null-check it because
        // requestPermissionDirect is public.
        if (permCallback == null) {
            throw new IllegalStateException("InitPermHandleCallback is null!");
        }

        // 拿到所有需要申请的权限
        final Set<String> allPermissions = new TreeSet<>(mPermissionsMap.keySet());
        // The stored history is keyed by permission. A missing key reads as true, meaning the
        // permission has never been asked for.
        final SPHelper spHelper = SPHelper.newInstance(activity, "permission_request_history");

        // 判断每个权限是否还需要申请，并记录已请求过的权限
        for (String permission : allPermissions) {
            // The loop walks the copied key set, so removing entries from mPermissionsMap inside
            // it does not disturb iteration.
            boolean isPermissionGranted = mPermissionHelper.hasPermissions(activity, permission);

            // 未授予的必要权限始终保留
            if (!isPermissionGranted && mPermissionsMap.get(permission).isNecessary()) {
                // Necessary permissions that are not granted skip the rest of the loop body, so
                // they are neither removed nor marked in the history.
                continue;
            }
            // 已授予，或已请求过且无需解释的非必要权限，不再申请
            if (isPermissionGranted
                    || !spHelper.getBoolean(permission, true)
                    && !mPermissionHelper.shouldShowRequestPermissionRationale(activity, permission)) {
                // Because && binds tighter than ||, removal happens when the permission is
                // granted, or when history says it was asked before and no rationale is due. For
                // example, an optional permission denied with no rationale is dropped, while one
                // never asked (default true) stays.
                mPermissionsMap.remove(permission);
            }
            // Every permission that reaches this line is marked as asked, including the ones just
            // removed.
            spHelper.put(permission, false);
        }

        // 全部的权限都通过或被拒绝了
        if (mPermissionsMap.isEmpty()) {
            // An empty map reports 1005 with empty data, even when optional permissions were
            // dropped as denied.
            permCallback.onResult(new RastarResult(1005, "", "All permissions granted"));
            return;
        }

        if (showTipsDialog) {
            // 正在显示的时候不做处理
            if (mShowingTipsDialog) {
                // A repeat call while the dialog is showing returns without invoking its callback.
                // Only the first call's callback receives the outcome.
                return;
            }

            // 显示权限说明弹窗
            new ReqInitPermTipsDialog(activity,
                    new ArrayList<RSPermissionWrapper>(mPermissionsMap.values()),
                    new ReqInitPermTipsDialog.Listener() {
                        @Override
                        public void onConfirm() {
                            mShowingTipsDialog = false;
                            // The request uses the map as it stands at confirm time, not at the
                            // time the dialog was shown.
                            requestPermissionDirect(activity, permCallback);
                        }
                    }).show();
            mShowingTipsDialog = true;
        } else {
            requestPermissionDirect(activity, permCallback);
        }
    }

    public void requestPermissionDirect(
            final Activity activity,
            final RastarCallback permCallback) {
        // A snapshot of the keys is taken at call time. On success this whole requested list, not
        // grantedPermissions, is serialized as the result data.
        final ArrayList<String> permissions = new ArrayList<>(mPermissionsMap.keySet());
        final SPHelper spHelper = SPHelper.newInstance(activity, "permission_request_history");

        // The helper's callback fires only after the activity forwards onRequestPermissionsResult
        // with RC_REQUEST_PERMISSION.
        mPermissionHelper.requestPermissions(activity,
                permissions.toArray(new String[permissions.size()]),
                RC_REQUEST_PERMISSION,
                new RSPermissionHelper.PermissionCallback() {
                    @Override
                    public void onPermissionsAllGranted(
                            int requestCode,
                            List<String> grantedPermissions) {
                        if (permCallback != null) {
                            permCallback.onResult(new RastarResult(1005,
                                    grantedPermissions == null ? "" : new Gson().toJson(permissions),
                                    "All permission granted"));
                        }

                        if (grantedPermissions != null) {
                            for (String permission : grantedPermissions) {
                                spHelper.put(permission, false);
                            }
                        }
                    }

                    @Override
                    public void onPermissionsDenied(int requestCode, List<String> deniedPermissions) {
                        // Denial handling runs first, so the dialogs it may open read the map
                        // before the history is updated.
                        dealOnPermissionDenied(activity, deniedPermissions, permCallback);

                        if (deniedPermissions != null) {
                            for (String permission : deniedPermissions) {
                                spHelper.put(permission, false);
                            }
                        }
                    }
                });
    }

    /**
     * use this method in activity {@link Activity#onRequestPermissionsResult(int, String[], int[])}
     */
    public void onRequestPermissionsResult(
            int requestCode,
            @NonNull String[] permissions,
            @NonNull int[] grantResults) {
        // Other codes are ignored. The return from the settings screen arrives through
        // RSCallbackManager under RC_SETTING_PERMISSION instead.
        if (RC_REQUEST_PERMISSION != requestCode) {
            return;
        }

        mPermissionHelper.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    /**
     * Check whether you have such permission
     *
     * @param context    context used for the check
     * @param permission permission to check
     * @return true if you have such permission, false otherwise
     */
    public boolean hasPermission(@NonNull Context context, @NonNull String permission) {
        return mPermissionHelper.hasPermissions(context, permission);
    }

    public void dispose() {
        clearCache();
        // Only the static reference is cleared. Any callbacks still pending keep using the old
        // instance and its emptied map.
        mInstance = null;
    }

    private void dealOnPermissionDenied(
            final Activity activity,
            List<String> deniedPermissions,
            final RastarCallback permCallback) {
        // A null or empty denial list is treated as full success.
        if (deniedPermissions == null || deniedPermissions.isEmpty()) {
            if (permCallback != null) {
                permCallback.onResult(new RastarResult(1005, "", "All permission granted"));
            }
            return;
        }

        // 过滤并移除权限：未被拒绝或非必要
        final Map<String, RSPermissionWrapper> allPerms = new TreeMap<>(mPermissionsMap);
        // Iterates a copy of the map so the live map can be edited. Only denied necessary
        // permissions are kept. Example: {A necessary, B optional} with A and B denied leaves {A}.
        for (RSPermissionWrapper wrapper : allPerms.values()) {
            if (!deniedPermissions.contains(wrapper.getPermission()) || !wrapper.isNecessary()) {
                mPermissionsMap.remove(wrapper.getPermission());
            }
        }

        // 被拒绝的权限都是非必要权限
        if (mPermissionsMap.isEmpty()) {
            if (permCallback != null) {
                // Here the data field is null, whereas the earlier success paths pass an empty
                // string or JSON.
                permCallback.onResult(new RastarResult(1005, null, "All permission granted"));
            }
            return;
        }

        // The rationale check covers every denied permission, including optional ones already
        // removed from the map.
        final boolean isShowRationale = mPermissionHelper
                .shouldShowRequestPermissionRationale(activity,
                        deniedPermissions.toArray(new String[deniedPermissions.size()]));

        // 未勾选不再询问：解释原因后重新申请
        if (isShowRationale) {
            showRationaleDialog(activity, permCallback);
            // 已勾选不再询问：需在设置里授予
        } else {
            showPermissionSettingsDialog(activity, permCallback);
        }
    }

    // 显示前往设置界面授权的弹窗
    private void showPermissionSettingsDialog(
            final Activity activity,
            final RastarCallback permCallback) {
        // 从设置界面返回后重新申请权限
        RSCallbackManager
                .getInstance()
                .registerCallbackImpl(RC_SETTING_PERMISSION, new RSCallbackManagerImpl.Callback() {
                    @Override
                    public boolean onActivityResult(int requestCode, Intent data) {
                        // Registered before the dialog opens. Returning from settings re-requests
                        // whatever the map now holds, which is only the denied necessary
                        // permissions.
                        requestPermissionDirect(activity, permCallback);
                        return true;
                    }
                });

        // The dialog is given RC_SETTING_PERMISSION so its settings intent comes back under the
        // code registered above.
        new RastarPermSettingDialog(activity,
                new ArrayList<>(mPermissionsMap.values()),
                new RastarPermSettingDialog.Listener() {
                    @Override
                    public void onRefuse() {
                        if (permCallback != null) {
                            permCallback.onResult(new RastarResult(1006, null, "Some necessary permission denied"));
                        }
                    }
                }, RC_SETTING_PERMISSION).show();
    }

    /**
     * 解释用户为什么要给你授权
     *
     * @param activity 调用的 activity
     */
    private void showRationaleDialog(
            final Activity activity,
            final RastarCallback permCallback) {
        // Refuse ends the flow with 1006. Back re-requests the remaining necessary permissions,
        // repeating the deny handling if they are refused again.
        new PermissionRationaleDialog(activity,
                new ArrayList<>(mPermissionsMap.values()),
                new PermissionRationaleDialog.Listener() {
                    @Override
                    public void onRefuse() {
                        if (permCallback != null) {
                            permCallback.onResult(new RastarResult(1006, null, "Some necessary permission denied"));
                        }
                    }

                    @Override
                    public void onBack() {
                        requestPermissionDirect(activity, permCallback);
                    }
                }).show();
    }
}
