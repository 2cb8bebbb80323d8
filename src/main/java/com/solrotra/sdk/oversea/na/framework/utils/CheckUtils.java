/*
 * Decides whether the SDK core is ready for use by reading the configuration, global callback and
 * config preferences helper from the RastarSdkCore singleton. The checks run in a fixed order and
 * stop at the first failure, which logs one debug line and returns false.
 */
package com.solrotra.sdk.oversea.na.framework.utils;

import android.text.TextUtils;

import com.solrotra.sdk.library.utils.LogUtils;
import com.solrotra.sdk.oversea.na.core.RastarSdkCore;
import com.solrotra.sdk.oversea.na.framework.config.SDKConfiguration;

import java.util.HashMap;

public class CheckUtils {

    /**
     * 检查是否完成初始化
     * @return 配置、回调及SP都有效时返回true
     */
    public static boolean checkInit(){
        // Each of the five configuration strings must be non-empty. TextUtils.isEmpty treats null
        // and "" alike, so a field set to "" fails in the same way as a missing one.
        SDKConfiguration sdkConfiguration = RastarSdkCore.getInstance().getSdkConfiguration();
        if(sdkConfiguration == null){
            LogUtils.d("checkInit -> configuration data is null");
            return false;
        }
        if(sdkConfiguration.appId == null || TextUtils.isEmpty(sdkConfiguration.appId)){
            LogUtils.d("checkInit -> appId is illegal");
            return false;
        }
        if(sdkConfiguration.appKey == null || TextUtils.isEmpty(sdkConfiguration.appKey)){
            LogUtils.d("checkInit -> appId is illegal");
            return false;
        }
        if(sdkConfiguration.cchId == null || TextUtils.isEmpty(sdkConfiguration.cchId)){
            LogUtils.d("checkInit -> cchId is illegal");
            return false;
        }
        if(sdkConfiguration.mdId == null || TextUtils.isEmpty(sdkConfiguration.mdId)){
            LogUtils.d("checkInit -> mdId is illegal");
            return false;
        }
        if(sdkConfiguration.sdkVersion == null || TextUtils.isEmpty(sdkConfiguration.sdkVersion)){
            LogUtils.d("checkInit -> sdkVersion is illegal");
            return false;
        }
        // The callback and the preferences helper are checked only after the configuration, so
        // when several things are missing only the configuration problem is logged.
        if(RastarSdkCore.getInstance().getGlobalCallback() == null){
            LogUtils.d("checkInit -> globalCallback is illegal");
            return false;
        }
        if(RastarSdkCore.getInstance().getConfigSPHelper() == null){
            LogUtils.d("checkInit -> configSPHelper is illegal");
            return false;
        }
        return true;
    }

    public static boolean checkPayParams(HashMap<String,String> params){
        return true;
    }
}
