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

/**
 * 封装的权限请求类，用于快速请求权限
 */
class EasyPermissions {

    private static final String TAG = "EasyPermissions";

    /**
     * Single shared instance. It holds callbacks for every host that requests through this class.
     */
    private static EasyPermissions instance = null;

    public static interface PermissionCallback {
        /**
         * 权限申请结果回调接口，全部允许时调用
         * @param requestCode 请求码
         * @param perms 申请的权限列表
         */
        public void onPermissionsAllGranted(int requestCode, List<String> perms);

        /**
         * 权限申请结果回调接口，存在拒绝的权限时调用
         * @param requestCode 请求码
         * @param perms 被拒绝的权限列表
         */
        public void onPermissionsDenied(int requestCode, List<String> perms);
    }

    /**
     * Holds at most one callback per request code. Entries stay after results are delivered and
     * are removed only by unregisterCallback, so the same code keeps reaching the last callback
     * registered for it.
     */
    private HashMap<Integer, PermissionCallback> callbackQueue =
            new HashMap<Integer, PermissionCallback>();

    private EasyPermissions() {}

    private static EasyPermissions create() {

        // The null check is repeated under the class lock, so concurrent first calls still build
        // only one instance.
        synchronized (EasyPermissions.class) {
            if(instance == null) {
                instance = new EasyPermissions();
            }
        }

        return instance;
    }

    public static EasyPermissions getInstance() {

        return instance == null ? create() : instance;
    }

    /**
     * 判断是否有权限
     *
     * @param context 上下文
     * @param perms   权限列表
     * @return 申请结果
     */
    public boolean hasPermissions(Context context, @NonNull String... perms) {
        // 如果Android 版本小于M，默认返回true
        // 如果版本号小于M，则在manifest中申请的权限无法动态申请运行时，全部默认申请成功
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            // Below M this returns true before the null check, so a null context throws only on M
            // and above.
            Log.w(TAG, "hasPermissions: API version < M, returning true by default");
            return true;
        }

        // context为空时抛出IllegalArgumentException
        if (context == null) {
            throw new IllegalArgumentException("Can't check permissions for null context");
        }

        // Stops at the first permission not granted. An empty list counts as all granted.
        for (String perm : perms) {
            if (ContextCompat.checkSelfPermission(context, perm)
                    != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }

        return true;
    }

    /**
     * 申请运行时权限,适用于Activity
     *
     * @param host        宿主Activity
     * @param rationale   权限不足时弹出的解释
     * @param requestCode 请求码
     * @param callback    权限申请结果时的回调
     * @param perms       权限列表
     */
    public void requestPermissions(@NonNull Activity host, @NonNull String rationale,
                                     final int requestCode, @NonNull final PermissionCallback callback,
                                     @NonNull String... perms) {
        // Registration must come before the check below. The already-granted path finds the
        // callback through the map, so without it nothing would be notified.
        registerCallback(requestCode, callback);
        requestPermissions(PermissionHelper.newInstance(host), rationale, requestCode, callback, perms);
    }

    /**
     * 申请运行时权限,适用于support.v4.app.Fragment
     *
     * @param host        宿主Fragment
     * @param rationale   权限不足时弹出的解释
     * @param requestCode 请求码
     * @param callback    权限申请结果时的回调
     * @param perms       权限列表
     */
    public void requestPermissions(@NonNull android.support.v4.app.Fragment host, @NonNull String rationale,
                                              final int requestCode, @NonNull final PermissionCallback callback,
                                              @NonNull String... perms) {
        registerCallback(requestCode, callback);
        requestPermissions(PermissionHelper.newInstance(host), rationale, requestCode, callback, perms);
    }

    /**
     * 申请运行时权限,适用于app.Fragment
     *
     * @param host        宿主Fragment
     * @param rationale   权限不足时弹出的解释
     * @param requestCode 请求码
     * @param callback    权限申请结果时的回调
     * @param perms       权限列表
     */
    public void requestPermissions(@NonNull Fragment host, @NonNull String rationale,
                                                   final int requestCode, @NonNull final PermissionCallback callback,
                                                   @NonNull String... perms) {
        registerCallback(requestCode, callback);
        requestPermissions(PermissionHelper.newInstance(host), rationale, requestCode, callback, perms);
    }

    /**
     * 申请运行时权限
     * @param helper 权限申请的辅助类
     * @param rationale 权限不足时弹出的解释
     * @param requestCode 请求码
     * @param callback 权限申请结果时的回调
     * @param perms 权限列表
     */
    private void requestPermissions(@NonNull PermissionHelper helper, @NonNull String rationale,
                                   final int requestCode, @NonNull final PermissionCallback callback,
                                   @NonNull String... perms) {
        // 如果已经有授权
        if (hasPermissions(helper.getContext(), perms)) {
            // Runs synchronously, before requestPermissions returns, and passes the requested list
            // in its original order.
            notifyAlreadyHasPermissions(requestCode, perms);
            return;
        }

        // 需要授权
        helper.requestPermissions(rationale, requestCode, perms);
    }

    /**
     * 直接申请运行时权限，不弹出权限申请解释窗
     * 注:不推荐过于频繁地进行直接申请
     * @param host 宿主
     * @param requestCode 请求码
     * @param callback 权限申请结果时的回调
     * @param perms 权限列表
     */
    void requestPermissions(@NonNull Activity host,
                                   final int requestCode, @NonNull final PermissionCallback callback,
                                   @NonNull String... perms) {
        // Same flow as the public variants, but it skips the rationale text and asks the system
        // directly.
        registerCallback(requestCode, callback);
        PermissionHelper helper = PermissionHelper.newInstance(host);
        // 如果已经有授权
        if (hasPermissions(helper.getContext(), perms)) {
            notifyAlreadyHasPermissions(requestCode, perms);
            return;
        }

        // 需要授权
        helper.directRequestPermissions(requestCode, perms);
    }

    /**
     * 通知回调已经获得权限
     * @param requestCode 请求码
     * @param perms 权限列表
     */
    private void notifyAlreadyHasPermissions(int requestCode, String... perms) {
        // The map holds one entry per key, so at most one callback runs. If nothing is registered
        // for the code, nothing runs.
        for (HashMap.Entry<Integer, PermissionCallback> entry : callbackQueue.entrySet()) {
            if (entry.getKey().equals(requestCode)) {
                entry.getValue().onPermissionsAllGranted(requestCode, Arrays.asList(perms));
            }
        }
    }

    /**
     * 注册回调
     *
     * @param requestCode 请求码
     * @param callback    回调
     */
    void registerCallback(int requestCode, PermissionCallback callback) {
        // Breaks right after removing so the iterator is not advanced over a changed map, which
        // would throw ConcurrentModificationException.
        for (HashMap.Entry<Integer, PermissionCallback> entry : callbackQueue.entrySet()) {
            if (entry.getKey().equals(requestCode)) {
                callbackQueue.remove(requestCode);
                break;
            }
        }

        callbackQueue.put(requestCode, callback);
    }

    /**
     * 反注册回调
     * @param requestCode 请求码
     * @param callback    回调
     */
    void unregisterCallback(int requestCode, PermissionCallback callback) {
        for (HashMap.Entry<Integer, PermissionCallback> entry : callbackQueue.entrySet()) {
            if (entry.getKey().equals(requestCode)) {
                break;
            }
        }

        callbackQueue.remove(requestCode);
    }

    /**
     * 是否存在至少一个拒绝了权限请求且不再询问
     * @param host 宿主
     * @param deniedPerms 拒绝的权限
     * @return 结果
     */
    public boolean somePermissionDenied(@NonNull android.support.v4.app.Fragment host, @NonNull String... deniedPerms) {
        return PermissionHelper.newInstance(host).somePermissionDenied(deniedPerms);
    }

    /**
     * 是否存在至少一个拒绝了权限请求且不再询问
     * @param host 宿主
     * @param deniedPerms 拒绝的权限
     * @return 结果
     */
    public boolean somePermissionDenied(@NonNull Fragment host, @NonNull String... deniedPerms) {
        return PermissionHelper.newInstance(host).somePermissionDenied(deniedPerms);
    }

    /**
     * 是否存在至少一个拒绝了权限请求且不再询问
     * @param host 宿主
     * @param deniedPerms 拒绝的权限
     * @return 结果
     */
    public boolean somePermissionDenied(@NonNull Activity host, @NonNull String... deniedPerms) {
        return PermissionHelper.newInstance(host).somePermissionDenied(deniedPerms);
    }

    /**
     * 权限拒绝且不再询问
     * @param host 宿主
     * @param permission 被拒绝的权限
     * @return 是否拒绝且不再询问
     */
    public boolean permissionPermanentlyDenied(@NonNull Fragment host, @NonNull String permission) {
        return PermissionHelper.newInstance(host).permissionPermanentlyDenied(permission);
    }

    /**
     * 权限拒绝且不再询问
     * @param host 宿主
     * @param permission 被拒绝的权限
     * @return 是否拒绝且不再询问
     */
    public boolean permissionPermanentlyDenied(@NonNull Activity host, @NonNull String permission) {
        return PermissionHelper.newInstance(host).permissionPermanentlyDenied(permission);
    }

    /**
     * 权限拒绝且不再询问
     * @param host 宿主
     * @param permission 被拒绝的权限
     * @return 是否拒绝且不再询问
     */
    public boolean permissionPermanentlyDenied(@NonNull android.support.v4.app.Fragment host, @NonNull String permission) {

        return PermissionHelper.newInstance(host).permissionPermanentlyDenied(permission);
    }

    /**
     * 是否存在至少一个拒绝了权限请求且不再询问
     * @param host 宿主
     * @param deniedPerms 拒绝的权限
     * @return 结果
     */
    public boolean somePermissionPermanentlyDenied(@NonNull Activity host, @NonNull List<String> deniedPerms) {
        return PermissionHelper.newInstance(host).somePermissionPermanentlyDenied(deniedPerms);
    }

    /**
     * 是否存在至少一个拒绝了权限请求且不再询问
     * @param host 宿主
     * @param deniedPerms 拒绝的权限
     * @return 结果
     */
    public boolean somePermissionPermanentlyDenied(@NonNull android.support.v4.app.Fragment host, @NonNull List<String> deniedPerms) {
        return PermissionHelper.newInstance(host).somePermissionPermanentlyDenied(deniedPerms);
    }

    /**
     * 是否存在至少一个拒绝了权限请求且不再询问
     * @param host 宿主
     * @param deniedPerms 拒绝的权限
     * @return 结果
     */
    public boolean somePermissionPermanentlyDenied(@NonNull Fragment host, @NonNull List<String> deniedPerms) {
        return PermissionHelper.newInstance(host).somePermissionPermanentlyDenied(deniedPerms);
    }

    /**
     * 处理权限申请结果回调，执行回调接口
     * @param requestCode 请求码
     * @param permissions 申请的权限列表
     * @param grantResults 申请的结果
     */
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        // permissions and grantResults are paired by index. grantResults must be at least as long
        // as permissions, or this throws ArrayIndexOutOfBoundsException.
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

        // If both arrays are empty, neither callback fires. Example: CAMERA granted and LOCATION
        // denied gives only onPermissionsDenied with [LOCATION]. The granted part is not reported.
        if (denied.isEmpty() && !granted.isEmpty()) {
            for (HashMap.Entry<Integer, PermissionCallback> entry : callbackQueue.entrySet()) {
                if (entry.getKey().equals(requestCode)) {
                    entry.getValue().onPermissionsAllGranted(requestCode, granted);
                }
            }
        }

        // Only the denied permissions are passed on. The callback stays registered after this
        // call.
        if (!denied.isEmpty()) {
            for (HashMap.Entry<Integer, PermissionCallback> entry : callbackQueue.entrySet()) {
                if (entry.getKey().equals(requestCode)) {
                    entry.getValue().onPermissionsDenied(requestCode, denied);
                }
            }
        }
    }

}
