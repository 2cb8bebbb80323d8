/*
 * Runs a permission flow like the init handler's but reports a boolean to the caller, held in a
 * lazily created singleton. Queued wrappers already granted are dropped, and if none left is
 * marked necessary the callback gets true with no dialog. Otherwise a tips dialog leads to one
 * system request, made through RastarEasyPermissions, for every remaining wrapper. After a denial
 * only denied necessary wrappers stay queued: none left gives true; otherwise a settings dialog is
 * shown, and its refuse button gives false.
 */
package com.solrotra.sdk.oversea.na.framework.permission;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.solrotra.sdk.library.utils.Utils;

import java.util.ArrayList;
import java.util.List;

public class RastarPermissionHelper {
    private static RastarPermissionHelper instance = null;
    private Handler mHandler = new Handler(Looper.myLooper());
    private RastarPermHandleCallback permHandleCallback;
    private ArrayList<RSPermissionWrapper> permWrapperList = new ArrayList<>();

    /**
     * Request code for the system request; RastarEasyPermissions keys the callback from
     * dealDirectRequestPermission by it.
     */
    public static final int INIT_PERM_REQ_CODE = 20605;
    /**
     * Passed to the settings dialog as the code for the settings-screen result.
     */
    public static final int INIT_SETTINGS_ACT_REQ_CODE = 30605;

    private static RastarPermissionHelper create() {
        synchronized (RastarPermissionHelper.class) {
            if (null == instance) {
                instance = new RastarPermissionHelper();
            }
            return instance;
        }
    }

    public static RastarPermissionHelper getInstance() {
        return (null == instance) ? create() : instance;
    }

    private RastarPermissionHelper() {

    }

    /**
     * 清理缓存
     */
    public void cleanData() {
        // Only the list is cleared; the stored callback and the singleton stay.
        permWrapperList.clear();
    }

    /**
     * 添加请求权限
     */
    public void addPermWrapper(RSPermissionWrapper permWrapper) {
        if (null != permWrapper) {
            permWrapperList.add(permWrapper);
        }
    }

    /**
     * 添加请求权限
     */
    public void addPermWrappers(List<RSPermissionWrapper> permWrapperList) {
        // A null list throws NullPointerException at isEmpty; null items inside it are added
        // without a check.
        if (!permWrapperList.isEmpty()) {
            for (RSPermissionWrapper item : permWrapperList) {
                this.permWrapperList.add(item);
            }
        }
    }

    /**
     * 请求权限
     */
    public void requestPermission(final Activity activity,RastarPermHandleCallback permHandleCallback) {
        // Runs before the null check, so it runs even when the method then throws.
        Utils.init(activity);
        if (null == permHandleCallback) {
            throw new IllegalStateException("InitPermHandleCallback is null!");
        }

        this.permHandleCallback = permHandleCallback;

        // 复制
        ArrayList<RSPermissionWrapper> copyList = new ArrayList<>();
        for (RSPermissionWrapper item : permWrapperList) {
            copyList.add(item);
        }

        // 移除已授权
        for (int i = 0; i < copyList.size(); ++i) {
            if (RastarEasyPermissions.getInstance().hasPermissions(activity, copyList.get(i).permID)) {
                permWrapperList.remove(copyList.get(i));
            }
        }

        // Only necessary permissions decide whether to ask. E.g. remaining [LOCATION optional]
        // gives onFinish(true) at once; remaining [LOCATION optional, PHONE necessary] shows the
        // dialog and the request then includes both.
        boolean isNeedRequest = false;
        for(RSPermissionWrapper rsPermissionWrapper : permWrapperList){
            if(rsPermissionWrapper.necessity){
                isNeedRequest = true;
            }
        }

        // 请求未授权的权限
        if (!isNeedRequest) {
            // Also reached when the queue is empty.
            this.permHandleCallback.onFinish(true);
        } else {
            new RastarPermTipsDialog(activity, permWrapperList, new RastarPermTipsDialog.Listener() {
                @Override
                public void onConfirm() {
                    dealDirectRequestPermission(activity);
                }
            }).show();
        }
    }

    /**
     * Requests every still-queued wrapper, optional ones included, under INIT_PERM_REQ_CODE.
     */
    private void dealDirectRequestPermission(final Activity activity) {
        ArrayList<String> permissionNames = new ArrayList<>();
        for (RSPermissionWrapper rsPermissionWrapper : permWrapperList) {
            permissionNames.add(rsPermissionWrapper.permID);
        }
        RastarEasyPermissions.getInstance().requestPermissions(activity,
                RastarPermissionHelper.INIT_PERM_REQ_CODE,
                new RastarEasyPermissions.PermissionCallback() {
                    @Override
                    public void onPermissionsAllGranted(int requestCode, List<String> perms) {
                        permHandleCallback.onFinish(true);
                    }
                    @Override
                    public void onPermissionsDenied(int requestCode, List<String> perms) {
                        dealOnPermissionDenied(activity, perms);
                    }
                },
                permissionNames.toArray(new String[permissionNames.size()]));
    }

    /**
     * Keeps a wrapper only if it was denied and is marked necessary; all others are removed from
     * the queue.
     */
    private void dealOnPermissionDenied(final Activity activity, List<String> deniedPermList) {
        ArrayList<RSPermissionWrapper> copyList = new ArrayList<>();
        for (RSPermissionWrapper rsPermissionWrapper : permWrapperList) {
            copyList.add(rsPermissionWrapper);
        }
        for (int i = 0; i < copyList.size(); ++i) {
            boolean isRemove = true;
            for(String item : deniedPermList) {
                if (item.equals(copyList.get(i).permID)) {
                    if(copyList.get(i).necessity) {
                        isRemove = false;
                    }
                }
            }
            if (isRemove) {
                permWrapperList.remove(copyList.get(i));
            }
        }
        // Denials limited to optional permissions still report true.
        if (permWrapperList.isEmpty()) {
            permHandleCallback.onFinish(true);
        } else {
            // 跳转设置页，重新申请
            new RastarPermSettingDialog(activity, permWrapperList, new RastarPermSettingDialog.Listener() {
                @Override
                public void onRefuse() {
                    // Refusing the settings dialog is the only path in this class that reports
                    // false.
                    permHandleCallback.onFinish(false);
                }
            }, INIT_SETTINGS_ACT_REQ_CODE).show();
        }
    }

    /**
     * 置空
     */
    public void dispose() {
        // Only the static reference is cleared; the next getInstance builds a fresh object with an
        // empty queue.
        instance = null;
    }

    /**
     * true comes from an all-granted result or from no necessary permission being left ungranted;
     * false comes only from the settings dialog's refuse button.
     */
    public interface RastarPermHandleCallback {
        /**
         * 完成回调
         */
        void onFinish(boolean result);
    }
}
