/*
 * Runs the permission flow used during SDK initialization, held in a lazily created singleton.
 * Callers queue permission wrappers; requestPermission drops those already granted, shows a tips
 * dialog, and on confirm asks the system for all the rest at once. After a denial, only wrappers
 * that were denied and marked necessary stay queued. If any remain, a settings dialog is shown
 * whose refuse button calls SdkCore.userExit and whose settings-return result goes to
 * SdkCore.onPermissionResult; otherwise the stored callback's onFinish runs. The queued list
 * shrinks in place at each step, so it reflects what is still unresolved.
 */
package com.solrotra.sdk.oversea.na.framework.permission;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.solrotra.sdk.oversea.na.core.SdkCore;

import java.util.ArrayList;
import java.util.List;

public class InitPermHandle {
    /**
     * Created on first getInstance and cleared by dispose; the queued list and callback live on
     * this object.
     */
    private static InitPermHandle instance = null;
    private Handler mHandler = new Handler(Looper.myLooper());
    private InitPermHandleCallback initPermHandleCallback;
    private ArrayList<RSPermissionWrapper> permWrapperList = new ArrayList<>();

    /**
     * Request code for the system permission request; EasyPermissions reports results for this
     * code to the callback built in dealDirectRequestPermission.
     */
    private static final int INIT_PERM_REQ_CODE = 20601;
    /**
     * Request code used when the settings dialog opens the app settings screen, and under which
     * the settings-return callback is registered.
     */
    private static final int INIT_SETTINGS_ACT_REQ_CODE = 30601;

    /**
     * Locks on the class so that two threads reaching here together share one instance.
     */
    private static InitPermHandle create() {
        synchronized (InitPermHandle.class) {
            if (null == instance) {
                instance = new InitPermHandle();
            }
            return instance;
        }
    }

    public static InitPermHandle getInstance() {
        return (null == instance) ? create() : instance;
    }

    private InitPermHandle() {

    }

    /**
     * 清理缓存
     */
    public void clearCache() {
        // Leaves the singleton itself in place; only the queued list and the callback are dropped.
        initPermHandleCallback = null;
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
        // A null list throws NullPointerException at isEmpty; null items inside the list are added
        // as they are, unlike addPermWrapper.
        if (!permWrapperList.isEmpty()) {
            for (RSPermissionWrapper item : permWrapperList) {
                this.permWrapperList.add(item);
            }
        }
    }

    /**
     * 请求权限
     */
    public void requestPermission(final Activity activity, final InitPermHandleCallback initPermHandleCallback) {
        // Throws before any state changes, so a failed call leaves the queued list intact.
        if (null == initPermHandleCallback) {
            throw new IllegalStateException("InitPermHandleCallback is null!");
        }
        this.initPermHandleCallback = initPermHandleCallback;
        // 复制
        ArrayList<RSPermissionWrapper> copyList = new ArrayList<>();
        for (RSPermissionWrapper item : permWrapperList) {
            copyList.add(item);
        }
        // 移除已授权
        for (int i = 0; i < copyList.size(); ++i) {
            // E.g. queued CAMERA (granted) and STORAGE (not granted): CAMERA is removed and only
            // STORAGE goes on to the dialog.
            if (EasyPermissions.getInstance().hasPermissions(activity, copyList.get(i).permID)) {
                permWrapperList.remove(copyList.get(i));
            }
        }
        // 请求未授权的权限
        if (permWrapperList.isEmpty()) {
            this.initPermHandleCallback.onFinish();
        } else {
            // The system request is made only after the user confirms the tips dialog.
            new ReqInitPermTipsDialog(activity, permWrapperList, new ReqInitPermTipsDialog.Listener() {
                @Override
                public void onConfirm() {
                    dealDirectRequestPermission(activity);
                }
            }).show();
        }
    }

    /**
     * Asks for every still-queued permission in one request under INIT_PERM_REQ_CODE; the outcome
     * comes back through the anonymous callback.
     */
    private void dealDirectRequestPermission(final Activity activity) {
        ArrayList<String> permissionNames = new ArrayList<>();
        for (RSPermissionWrapper rsPermissionWrapper : permWrapperList) {
            permissionNames.add(rsPermissionWrapper.permID);
        }
        EasyPermissions.getInstance().requestPermissions(activity,
                INIT_PERM_REQ_CODE,
                new EasyPermissions.PermissionCallback() {
                    @Override
                    public void onPermissionsAllGranted(int requestCode, List<String> perms) {
                        initPermHandleCallback.onFinish();
                    }
                    @Override
                    public void onPermissionsDenied(int requestCode, List<String> perms) {
                        dealOnPermissionDenied(activity, perms);
                    }
                },
                permissionNames.toArray(new String[permissionNames.size()]));
    }

    /**
     * Keeps a wrapper only if it appears in the denied list and is marked necessary; granted ones
     * and denied optional ones are removed. E.g. queue [A necessary, B optional] with denied [A,
     * B] leaves [A] and shows the settings dialog; denied [B] alone empties the queue and calls
     * onFinish.
     */
    private void dealOnPermissionDenied(final Activity activity, List<String> deniedPermList) {
        ArrayList<RSPermissionWrapper> copyList = new ArrayList<>();
        for (RSPermissionWrapper rsPermissionWrapper : permWrapperList) {
            copyList.add(rsPermissionWrapper);
        }
        for (int i = 0; i < copyList.size(); ++i) {
            boolean isRemove = true;
            for(String item : deniedPermList) {
                if (copyList.get(i).permID.equals(item) && copyList.get(i).necessity) {
                    isRemove = false;
                }
            }
            if (isRemove) {
                permWrapperList.remove(copyList.get(i));
            }
        }
        if (permWrapperList.isEmpty()) {
            initPermHandleCallback.onFinish();
        } else {
            // 跳转设置页，重新申请
            new ReqInitPermSettingDialog(activity, permWrapperList, new ReqInitPermSettingDialog.Listener() {
                @Override
                public void onRefuse() {
                    // Refusing to open settings ends the game through SdkCore rather than calling
                    // onFinish.
                    SdkCore.getInstance().userExit();
                }
            },new PermOnActivityResultHandle.PermOnActivityResultCallback() {
                @Override
                public void onResult(int requestCode) {
                    // Runs when the settings screen returns under INIT_SETTINGS_ACT_REQ_CODE;
                    // permissions are not rechecked here and the result is handed to SdkCore.
                    SdkCore.getInstance().onPermissionResult();
                }
            }, INIT_SETTINGS_ACT_REQ_CODE).show();
        }
    }

    /**
     * 置空
     */
    public void dispose() {
        // Only the static reference is cleared; the next getInstance builds a fresh object with an
        // empty queue, while code already holding the old one keeps its state.
        instance = null;
    }

    /**
     * Carries no result flag: onFinish means the flow is done, and a refusal leads to userExit
     * instead.
     */
    public interface InitPermHandleCallback {
        /**
         * 完成回调
         */
        void onFinish();
    }
}
