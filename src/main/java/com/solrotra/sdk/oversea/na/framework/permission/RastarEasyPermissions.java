/*
 * Checks and requests runtime permissions for an Activity, a platform Fragment or a support
 * Fragment, delegating to a PermissionHelper built for that host. A request first registers its
 * callback under the request code, then either asks the system or, if everything is already held,
 * calls the callback's granted method at once. The host must pass the system result into
 * onRequestPermissionsResult, which splits permissions into granted and denied and dispatches to
 * the callback registered under that code. Callbacks stay in the map after dispatch until replaced
 * by a later registration with the same code or removed by unregisterCallback.
 */
package com.solrotra.sdk.oversea.na.framework.permission;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.util.Log;

import com.solrotra.sdk.oversea.na.framework.permission.helper.PermissionHelper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 *
 * 权限帮助类
 */
public class RastarEasyPermissions {
    private static final String TAG = "EasyPermissions";
    private static RastarEasyPermissions instance = null;
    /**
     * Holds at most one callback per request code; registering again with the same code replaces
     * the earlier one.
     */
    private HashMap<Integer, PermissionCallback> callbackQueue = new HashMap<>();

    private static RastarEasyPermissions create() {
        synchronized (RastarEasyPermissions.class) {
            if (null == instance) {
                instance = new RastarEasyPermissions();
            }
            return instance;
        }
    }

    public static RastarEasyPermissions getInstance() {
        return (null == instance) ? create() : instance;
    }

    public interface PermissionCallback {
        void onPermissionsAllGranted(int requestCode, List<String> perms);

        void onPermissionsDenied(int requestCode, List<String> perms);
    }

    private RastarEasyPermissions() {

    }
    /**
     * 检查是否有被拒绝的权限
     */
    public boolean somePermissionDenied(@NonNull Fragment fragment, @NonNull String... perms) {
        return PermissionHelper.newInstance(fragment).somePermissionDenied(perms);
    }
    public boolean somePermissionDenied(@NonNull android.support.v4.app.Fragment fragment, @NonNull String... perms) {
        return PermissionHelper.newInstance(fragment).somePermissionDenied(perms);
    }
    public boolean somePermissionDenied(@NonNull Activity activity, @NonNull String... perms) {
        return PermissionHelper.newInstance(activity).somePermissionDenied(perms);
    }


    /**
     * 检查该权限是否被“不再提示”
     */
    public boolean permissionPermanentlyDenied(@NonNull Fragment fragment, @NonNull String perm) {
        return PermissionHelper.newInstance(fragment).permissionPermanentlyDenied(perm);
    }
    public boolean permissionPermanentlyDenied(@NonNull Activity activity, @NonNull String perm) {
        return PermissionHelper.newInstance(activity).permissionPermanentlyDenied(perm);
    }
    public boolean permissionPermanentlyDenied(@NonNull android.support.v4.app.Fragment fragment, @NonNull String perm) {
        return PermissionHelper.newInstance(fragment).permissionPermanentlyDenied(perm);
    }


    /**
     * 检查是否有被“不再提示”的权限
     */
    public boolean somePermissionPermanentlyDenied(@NonNull Activity activity, @NonNull List<String> perms) {
        return PermissionHelper.newInstance(activity).somePermissionPermanentlyDenied(perms);
    }
    public boolean somePermissionPermanentlyDenied(@NonNull android.support.v4.app.Fragment fragment, @NonNull List<String> perms) {
        return PermissionHelper.newInstance(fragment).somePermissionPermanentlyDenied(perms);
    }
    public boolean somePermissionPermanentlyDenied(@NonNull Fragment fragment, @NonNull List<String> perms) {
        return PermissionHelper.newInstance(fragment).somePermissionPermanentlyDenied(perms);
    }


    /**
     * 检查所有的权限是否授权
     */
    public boolean hasPermissions(Context context, @NonNull String... perms) {
        // sdk小于6.0，自动授权
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            Log.w(TAG, "hasPermissions: API version < M, returning true by default");
            return true;
        }
        // 检测权限
        if (null == context) {
            throw new IllegalArgumentException("Can't check permissions for null context");
        }
        for (String perm : perms) {
            if (ContextCompat.checkSelfPermission(context, perm) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    /**
     * 动态权限请求
     */
    public void requestPermissions(@NonNull Activity activity, @NonNull String rationale, int requestCode, @NonNull PermissionCallback callback, @NonNull String... perms) {
        registerCallback(requestCode, callback);
        requestPermissions(PermissionHelper.newInstance(activity), rationale, requestCode, callback, perms);
    }

    public void requestPermissions(@NonNull android.support.v4.app.Fragment fragment, @NonNull String rationale, int requestCode, @NonNull PermissionCallback callback, @NonNull String... perms) {
        registerCallback(requestCode, callback);
        requestPermissions(PermissionHelper.newInstance(fragment), rationale, requestCode, callback, perms);
    }

    public void requestPermissions(@NonNull Fragment fragment, @NonNull String rationale, int requestCode, @NonNull PermissionCallback callback, @NonNull String... perms) {
        registerCallback(requestCode, callback);
        requestPermissions(PermissionHelper.newInstance(fragment), rationale, requestCode, callback, perms);
    }

    /**
     * When all permissions are held, the system is not asked and the callback's granted method
     * runs at once with the requested list.
     */
    private void requestPermissions(@NonNull PermissionHelper permissionHelper, @NonNull String rationale, int requestCode, @NonNull PermissionCallback callback, @NonNull String... perms) {
        if (!hasPermissions(permissionHelper.getContext(), perms)) {
            permissionHelper.requestPermissions(rationale, requestCode, perms);
        } else {
            notifyAlreadyHasPermissions(requestCode, perms);
        }
    }

    /**
     * 直接请求权限
     */
    void requestPermissions(@NonNull Activity activity,  int requestCode, @NonNull PermissionCallback callback, @NonNull String... perms) {
        registerCallback(requestCode, callback);
        PermissionHelper permissionHelper = PermissionHelper.newInstance(activity);
        if (!hasPermissions(permissionHelper.getContext(), perms)) {
            permissionHelper.directRequestPermissions(requestCode, perms);
        } else {
            notifyAlreadyHasPermissions(requestCode, perms);
        }
    }

    /**
     * Walks the map to find the entry for requestCode, so only that code's callback runs,
     * receiving the requested permissions as a list.
     */
    private void notifyAlreadyHasPermissions(int requestCode, String... perms) {
        for (Map.Entry<Integer, PermissionCallback> entry : callbackQueue.entrySet()) {
            if (entry.getKey().equals(requestCode)) {
                PermissionCallback callback = entry.getValue();
                callback.onPermissionsAllGranted(requestCode, Arrays.asList(perms));
            }
        }
    }

    /**
     * The break right after remove stops the loop before it touches the changed map, which would
     * otherwise throw ConcurrentModificationException; put then stores the new callback.
     */
    void registerCallback(int requestCode, PermissionCallback callback) {
        for (Map.Entry<Integer, PermissionCallback> entry : callbackQueue.entrySet()) {
            if (entry.getKey().equals(requestCode)) {
                callbackQueue.remove(requestCode);
                break;
            }
        }
        callbackQueue.put(requestCode, callback);
    }

    /**
     * Removes whatever is registered under requestCode; the callback argument is not compared.
     */
    void unregisterCallback(int requestCode, PermissionCallback callback) {
        for (Map.Entry<Integer, PermissionCallback> entry : callbackQueue.entrySet()) {
            if (entry.getKey().equals(requestCode)) {
                break;
            }
        }
        callbackQueue.remove(requestCode);
    }

    /**
     * Indexes grantResults by the position in permissions, so grantResults must be at least as
     * long. E.g. permissions [A, B] with results [GRANTED, DENIED] gives granted [A] and denied
     * [B], and only onPermissionsDenied runs with [B].
     */
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // 分别记录授权成功的权限和授权失败的权限
        List<String> granted = new ArrayList<>();
        List<String> denied = new ArrayList<>();
        for (int i = 0; i < permissions.length; i++) {
            String perm = permissions[i];
            if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                granted.add(perm);
            } else {
                denied.add(perm);
            }
        }
        // 将授权结果分发给对应请求码的回调
        if (denied.isEmpty() && !granted.isEmpty()) {
            for (Map.Entry<Integer, PermissionCallback> entry : callbackQueue.entrySet()) {
                if (entry.getKey().equals(requestCode)) {
                    entry.getValue().onPermissionsAllGranted(requestCode, granted);
                }
            }
        }
        // Any denial reports only the denied list; the granted ones in the same result are not
        // passed on.
        if (!denied.isEmpty()) {
            for (Map.Entry<Integer, PermissionCallback> entry : callbackQueue.entrySet()) {
                if (entry.getKey().equals(requestCode)) {
                    entry.getValue().onPermissionsDenied(requestCode, denied);
                }
            }
        }
    }
}
