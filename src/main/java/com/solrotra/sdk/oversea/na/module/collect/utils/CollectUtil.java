/*
 * Builds the parameter maps that the SDK's collection reports carry: run logs, device details,
 * role info, errors, game entry and online-data reports. Each method fills a new HashMap<String,
 * String> on every call, with values from Build, the device and app utilities, the RastarSdkCore
 * singleton with its current account, and the rs_sdk_config store. Most methods add device_brand
 * and device_model, and most add ad_id only when the stored value is non-empty. Nothing is cached
 * here, so each call reflects the login and config state at that moment.
 */
package com.solrotra.sdk.oversea.na.module.collect.utils;

import android.os.Build;
import android.text.TextUtils;

import com.solrotra.sdk.library.utils.AppUtils;
import com.solrotra.sdk.library.utils.DeviceUtils;
import com.solrotra.sdk.library.utils.EncryptUtils;
import com.solrotra.sdk.library.utils.NetworkUtils;
import com.solrotra.sdk.library.utils.ScreenUtils;
import com.solrotra.sdk.oversea.na.core.RastarSdkCore;
import com.solrotra.sdk.oversea.na.framework.model.sp.SPHelper;
import com.solrotra.sdk.oversea.na.framework.utils.CommonUtil;
import com.solrotra.sdk.oversea.na.framework.utils.SDKUtils;
import com.solrotra.sdk.oversea.na.module.collect.entity.RoleInfo;
import com.solrotra.sdk.oversea.na.module.user.entity.AccountInfo;
import com.solrotra.sdk.oversea.na.module.user.entity.UserDetail;
import com.solrotra.sdk.oversea.na.track.RastarSdkTrack;

import java.util.HashMap;
import java.util.Random;

/**
 * 描述:收集工具类
 */
public class CollectUtil {

    /**
     * Tags a run-log event with the given action; the map holds device_brand, device_model,
     * run_id, action and, when one is stored, ad_id.
     */
    public static HashMap<String, String> makeCollectRunLogParams(String action) {
        HashMap<String,String> map=new HashMap<>();
        map.put("device_brand", Build.BRAND);
        map.put("device_model", DeviceUtils.getModel());
        long time = System.currentTimeMillis();
        // No run_id is stored, so each call hashes a new one. The input is app ID, current
        // milliseconds and a random int joined as text: app ID "100", time 1000 and random -7 give
        // "1001000-7". nextInt() can be negative, so a minus sign can appear inside the hashed
        // text.
        String runId = RastarSdkCore.getInstance().getAppID() + time + new Random().nextInt();
        map.put("run_id", EncryptUtils.encryptMD5ToString(runId));
        map.put("action",action) ;
        // ad_id defaults to "" when nothing is stored, and an empty value leaves the key out
        // entirely, so receivers must treat ad_id as optional. The same block appears in four
        // other builders.
        String ad_id = new SPHelper("rs_sdk_config").getString("ad_id", "");
        if (!TextUtils.isEmpty(ad_id)) {
            map.put("ad_id", ad_id);
        }
        return map;
    }

    /**
     * Reads RastarSdkCore.getActivity() for the MAC, IMEI, screen-size and app-device lookups, so
     * the core must already hold an activity. Screen sizes go through String.valueOf, so a width
     * of 1080 is sent as "1080", and os is always the literal "android".
     */
    public static HashMap<String, String> makeCollectDeviceMsgParams() {
        HashMap<String,String> map=new HashMap<>();

        map.put("package_name", AppUtils.getAppPackageName());
        map.put("mac", CommonUtil.getMacAddress(RastarSdkCore.getInstance().getActivity()));
        map.put("imei", CommonUtil.getPhoneIMEI(RastarSdkCore.getInstance().getActivity(),true));
        map.put("wpi", String.valueOf(ScreenUtils.getScreenWidth(RastarSdkCore.getInstance().getActivity())));
        map.put("hpi", String.valueOf(ScreenUtils.getScreenHeight(RastarSdkCore.getInstance().getActivity())));
        map.put("device_brand", Build.BRAND);
        map.put("device_model", DeviceUtils.getModel());
        map.put("net", NetworkUtils.getNetworkType().toString());
        map.put("app_device", SDKUtils.getAppDev(RastarSdkCore.getInstance().getActivity()));
        map.put("os", "android");
        map.put("os_ver", Build.VERSION.RELEASE);
        map.put("android_id", DeviceUtils.getAndroidID());

        String ad_id = new SPHelper("rs_sdk_config").getString("ad_id", "");
        if (!TextUtils.isEmpty(ad_id)) {
            map.put("ad_id", ad_id);
        }
        return map;
    }

    /**
     * roleInfo is passed through unchanged. uinfo is an empty string when no account is logged in
     * or it has no user detail, so the key is always present.
     */
    public static HashMap<String, String> makeCollectRoleInfoParams(String action, String roleInfo) {
        HashMap<String,String> map=new HashMap<>();

        map.put("role_info", roleInfo);
        AccountInfo currentAccountInfo = RastarSdkCore.getInstance().getCurrentAccountInfo();
        // The non-empty form is UserDetail.toString() passed through SDKUtils.encodeSpecial, so
        // any change to UserDetail.toString() changes what is sent.
        map.put("uinfo", SDKUtils.encodeSpecial(currentAccountInfo == null || currentAccountInfo.getUserDetail() == null ? "" : currentAccountInfo.getUserDetail().toString()));
        map.put("device_brand", Build.BRAND);
        map.put("device_model", DeviceUtils.getModel());

        map.put("action", action);
        String ad_id = new SPHelper("rs_sdk_config").getString("ad_id", "");
        if (!TextUtils.isEmpty(ad_id)) {
            map.put("ad_id", ad_id);
        }
        return map;
    }

    /**
     * 根据错误日志生成参数
     * @param action 错误类型
     * @param error 错误信息
     */
    public static HashMap<String, String> makeCollectErrorParams(String action, String error) {
        // Unlike most builders, this one adds no ad_id. error is stored as given, and a null error
        // becomes a null value, which HashMap allows.
        HashMap<String,String> map=new HashMap<>();
        map.put("device_brand", Build.BRAND);
        map.put("device_model", DeviceUtils.getModel());
        map.put("error_msg", error);
        map.put("action", action);

        return map;
    }

    public static HashMap<String, String> makeEnterGameParams() {
        HashMap<String,String> map=new HashMap<>();

        map.put("device_brand", Build.BRAND);
        map.put("device_model", DeviceUtils.getModel());

        AccountInfo currentAccountInfo = RastarSdkCore.getInstance().getCurrentAccountInfo();
        // With no logged-in account, access_token is sent as "". With an account, the token is
        // stored exactly as returned, even if it is null.
        map.put("access_token", currentAccountInfo == null ? "" : currentAccountInfo.getAccess_token());

        String ad_id = new SPHelper("rs_sdk_config").getString("ad_id", "");
        if (!TextUtils.isEmpty(ad_id)) {
            map.put("ad_id", ad_id);
        }
        return map;
    }

    /**
     * Fills the same keys from the same sources as makeEnterGameParams.
     */
    public static HashMap<String, String> makeEnterGameTowDaysParams() {
        HashMap<String,String> map=new HashMap<>();

        map.put("device_brand", Build.BRAND);
        map.put("device_model", DeviceUtils.getModel());

        AccountInfo currentAccountInfo = RastarSdkCore.getInstance().getCurrentAccountInfo();
        map.put("access_token", currentAccountInfo == null ? "" : currentAccountInfo.getAccess_token());

        String ad_id = new SPHelper("rs_sdk_config").getString("ad_id", "");
        if (!TextUtils.isEmpty(ad_id)) {
            map.put("ad_id", ad_id);
        }

        return map;
    }

    /**
     * roleInfo must be non-null, since its getters are called without a check, and its five fields
     * are copied as returned. openid is "" when there is no account or no user detail. tm comes
     * from RastarSdkTrack's timestamp, not the system clock.
     */
    public static HashMap<String, String> makeOnlineDataInitParams(RoleInfo roleInfo) {
        HashMap<String,String> map=new HashMap<>();

        map.put("tm", String.valueOf(RastarSdkTrack.getInstance().getTimeStamp()));

        map.put("cch_id", RastarSdkCore.getInstance().getCCHID());
        map.put("app_id", RastarSdkCore.getInstance().getAppID());
        map.put("md_id", RastarSdkCore.getInstance().getMDID());
        map.put("time_zone", SDKUtils.getTimeZoneID());
        map.put("device_id", SDKUtils.getDev(RastarSdkCore.getInstance().getActivity()));
        map.put("sdk_ver", RastarSdkCore.getInstance().getSDKVersion());

        AccountInfo currentAccountInfo = RastarSdkCore.getInstance().getCurrentAccountInfo();
        UserDetail userDetail = currentAccountInfo == null ? null : currentAccountInfo.getUserDetail();
        map.put("openid", userDetail == null ? "" : userDetail.getUid());

        map.put("role_id", roleInfo.getRoleId());
        map.put("role_level", roleInfo.getRoleLevel());
        map.put("role_name", roleInfo.getRoleName());
        map.put("server_id", roleInfo.getServerId());
        map.put("server_name", roleInfo.getServerName());

        return map;
    }

    public static HashMap<String, String> makeOnlineDataHoldParams(String action, RoleInfo roleInfo) {
        HashMap<String,String> map=new HashMap<>();

        map.put("tm", String.valueOf(RastarSdkTrack.getInstance().getTimeStamp()));
        // ar packs four values into one pipe-separated string in a fixed order: CCHID "7", app ID
        // "100", action "login" and role level "12" give "7|100|login|12". %s renders a null as
        // "null". No device or ad_id keys are added here.
        map.put("ar", String.format("%s|%s|%s|%s",
                RastarSdkCore.getInstance().getCCHID(),
                RastarSdkCore.getInstance().getAppID(),
                action, roleInfo.getRoleLevel()));

        return map;

    }
}
