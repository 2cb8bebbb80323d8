/*
 * Requests runtime permissions for an activity and turns the system's answer into one of two
 * callbacks: all granted or some denied. requestPermissions stores the callback and asks the
 * system. The host must then forward its onRequestPermissionsResult call to this object, which
 * splits the permissions by grant result and reports to the stored callback. hasPermissions and
 * shouldShowRequestPermissionRationale are checks that keep no state.
 */
package com.solrotra.sdk.oversea.na.framework.permission;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

import com.solrotra.sdk.library.utils.LogUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 权限帮助类
 */
class RSPermissionHelper {

    /**
     * Only one callback is held. A second request made before the first result arrives replaces
     * it, and the result's request code is not checked against the one requested.
     */
    private PermissionCallback mPermissionCallback = null;

    interface PermissionCallback {
        void onPermissionsAllGranted(int permsRequestCode, List<String> perms);
        void onPermissionsDenied(int permsRequestCode, List<String> perms);
    }

    /**
     * 申请权限
     * @param activity 宿主
     * @param requestPermissions 权限列表
     * @param requestCode 请求码
     * @param callback 回调
     */
    void requestPermissions(@NonNull Activity activity, @NonNull String[] requestPermissions, int requestCode, PermissionCallback callback) {
        // Stored before the empty-list check, so it is replaced even when no system request is
        // made.
        mPermissionCallback = callback;

        // An empty permission list reports all-granted with an empty list at once and asks the
        // system nothing.
        if (requestPermissions.length == 0) {
            if (mPermissionCallback != null) {
                mPermissionCallback.onPermissionsAllGranted(requestCode, new ArrayList<String>());
            }
            return;
        }
        // The answer comes later through the host's onRequestPermissionsResult, which must be
        // forwarded here.
        ActivityCompat.requestPermissions(activity, requestPermissions, requestCode);
    }

    // 权限申请结果回调
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        // grantResults must be at least as long as permissions, because each result is read at the
        // same index as its permission.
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

        // Example: [CAMERA, RECORD_AUDIO] with results [GRANTED, DENIED] reports only
        // [RECORD_AUDIO] as denied, and the granted list is not passed on. When both arrays are
        // empty, denied stays empty and all-granted fires with an empty list.
        if (denied.isEmpty()) {
            if (mPermissionCallback != null) {
                mPermissionCallback.onPermissionsAllGranted(requestCode, granted);
            }
        } else {
            if (mPermissionCallback != null) {
                mPermissionCallback.onPermissionsDenied(requestCode, denied);
            }
        }

    }


    /**
     * 判断是否有权限
     *
     * @param context 上下文
     * @param perms   权限列表
     * @return 申请结果
     */
    public boolean hasPermissions(@NonNull Context context, @NonNull String... perms) {
        // 如果Android 版本小于M，默认返回true
        // 如果版本号小于M，则在manifest中申请的权限无法动态申请运行时，全部默认申请成功
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            // Below API 23, permissions are granted at install time, so every check passes.
            LogUtils.w("RSPermissionHelper-hasPermissions: API version < M, returning true by default");
            return true;
        }

        // Returns false at the first permission that isn't granted; an empty list returns true.
        for (String perm : perms) {
            if (ContextCompat.checkSelfPermission(context, perm)
                    != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }

        return true;
    }

    /**
     * 查询是否至少有一个权限需要显示申请解释
     * @param activity 宿主
     * @param perms 权限列表
     * @return 查询结果
     */
    public boolean shouldShowRequestPermissionRationale(@NonNull Activity activity, @NonNull String... perms) {
        // 如果Android 版本小于M，默认返回false
        // 如果版本号小于M，则在manifest中申请的权限无法动态申请运行时，全部默认申请成功
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            // Below API 23 there are no runtime prompts to explain, so this returns false.
            LogUtils.w("RSPermissionHelper-shouldShowRequestPermissionRationale: API version < M, returning true by default");
            return false;
        }

        // Returns true as soon as any one permission needs a rationale; an empty list returns
        // false.
        for (String perm : perms) {
            boolean result = ActivityCompat.shouldShowRequestPermissionRationale(activity, perm);
            if (result) {
                return true;
            }
        }

        return false;
    }
}
