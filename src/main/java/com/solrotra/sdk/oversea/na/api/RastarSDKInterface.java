/*
 * Declares the calls a game makes into the SDK: initialization with an Activity, a game ID and a
 * callback; login, account switching and payment; role enter, create and upgrade reports; exit;
 * getters for version and identifier strings; adding permissions for the init flow; and forwarding
 * the host Activity's lifecycle callbacks, activity results, new intents and permission results.
 */
package com.solrotra.sdk.oversea.na.api;

import android.app.Activity;
import android.content.Intent;

import com.solrotra.sdk.oversea.na.framework.permission.RSPermissionWrapper;
import com.solrotra.sdk.oversea.na.module.collect.entity.RoleInfo;
import com.solrotra.sdk.oversea.na.module.pay.entity.PayInfo;

/**
 * SDK接口类
 *
 */
public interface RastarSDKInterface {
    void init(Activity activity, String gameID,  RastarCallback callback);
    void userLogin();
    void userSwitchAccount();
    void userPay(PayInfo payInfo);
    void roleEnterGame(RoleInfo roleInfo);
    void roleCreate(RoleInfo roleInfo);
    void roleUpgrade(RoleInfo roleInfo);
    void userExit();
    String getSDKVersion();
    String getMDID();
    String getCCHID();
    String getAppID();
    String getAppKey();
    void onResume();
    void onPause();
    void onStop();
    void onDestroy();
    void onActivityResult(int requestCode, int resultCode, Intent data);
    void addGameInitPermission(RSPermissionWrapper... permissionWrappers);
    void onStart();
    void onRestart();
    void onNewIntent(Intent intent);
    void handleOnRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults);
}
