/*
 * Defines the contract an SDK core implementation fills in: subclasses must supply init, taking an
 * activity, a channel id and a callback, and dispose. Every other hook has an empty or constant
 * default, so a subclass overrides only what it uses. Host activity lifecycle events, activity
 * results and permission results are forwarded through these methods. The getters return empty
 * strings, null or false until overridden.
 */
package com.solrotra.sdk.oversea.na.core;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.solrotra.sdk.oversea.na.api.RastarCallback;
import com.solrotra.sdk.oversea.na.framework.permission.RSPermissionWrapper;
import com.solrotra.sdk.oversea.na.module.init.entity.SDKChannelConfig;
import com.solrotra.sdk.oversea.na.module.user.entity.AccountInfo;

public abstract class RSAbsCore {

    // SDK 内部模块初始化接口
    public abstract void init(Activity activity, String channelId, RastarCallback callback);

    // 释放 SDK 资源
    public abstract void dispose();

    // 生命周期方法
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        // Returns false by default, reporting that the core did not handle this request code.
        return false;
    }

    public void handleOnRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {}

    public void addGameInitPermissions(RSPermissionWrapper... permissions){}

    public void userExit(){}

    public void onStart() {}

    public void onResume() {}

    public void onPause() {}

    public void onStop() {}

    public void onRestart() {}

    public void onDestroy() {}

    public void onNewIntent(Intent intent){}

    // 登录成功后回调方法
    public void onLoginSuccess(AccountInfo accountInfo) {}

    public String getSDKVersion() { return "";}

    public String getAppID() {
        return "";
    }

    public String getAppKey() {
        return "";
    }

    public String getCCHID(){ return "";}

    public String getMDID(){ return "";}

    /**
     * Null by default, so callers must check the result before reading channel settings.
     */
    public SDKChannelConfig getChannelConfig() { return null;}

    /**
     * False unless a subclass actually checks the device.
     */
    public boolean isGooglePlayServiceAvailable(Context context) { return false; };

    public void getGoogleAdvertisingID(Context context, RastarCallback callback){};
}
