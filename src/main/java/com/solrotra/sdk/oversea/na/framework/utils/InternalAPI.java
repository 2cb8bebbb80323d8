/*
 * Static entry points that let other SDK modules reach core services without holding the
 * singletons themselves. Each method forwards its arguments unchanged to one singleton or static
 * helper and returns that call's result. Threading and null handling are therefore those of the
 * target.
 */
package com.solrotra.sdk.oversea.na.framework.utils;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.solrotra.sdk.oversea.na.core.RastarSdkCore;
import com.solrotra.sdk.oversea.na.framework.model.http.ApiService;
import com.solrotra.sdk.oversea.na.framework.model.http.callback.ApiCallback;
import com.solrotra.sdk.oversea.na.framework.permission.RSPermissionManager;
import com.solrotra.sdk.oversea.na.framework.view.debug.DebugDialog;
import com.solrotra.sdk.oversea.na.module.floatwindow.FloatWindowManager;
import com.solrotra.sdk.oversea.na.module.pay.analyze.PayAnalyze;
import com.solrotra.sdk.oversea.na.module.user.entity.AccountInfo;
import com.solrotra.sdk.oversea.na.track.RastarSdkTrack;

import java.util.HashMap;
import java.util.Map;

public class InternalAPI {
    //显示浮动球
    public static void showFlowBall(){
        FloatWindowManager.getInstance().showFlowBall();
    }

    //隐藏浮动球
    public static void hideFlowBall(){
        FloatWindowManager.getInstance().hideFlowBall();
    }

    //获取是否是debug模式
    public static boolean isDebugStatus(){
        return RastarSdkCore.getInstance().isDebugStatus();
    }

    //获取用户的账号信息
    public static AccountInfo getCurrentAccountInfo(){
       return RastarSdkCore.getInstance().getCurrentAccountInfo();
    }

    public static boolean isLogon(){
        // Reads the core's hadLogin field directly rather than through a getter, so it reflects
        // whatever the core last set.
        return RastarSdkCore.getInstance().hadLogin;
    }


    /**
     * Passes the event name and the optional map to the tracker unchanged, including a null map.
     */
    public static void channelEventTracking(String event, @Nullable Map<String, Object> parms){
        RastarSdkTrack.getInstance().channelEventTracking(event,parms);
    }
    //接入错误日志收集
    public static void trackingErrorLog2RS(String object, String info){
        RastarSdkTrack.getInstance().collectError(object,info);
    }
    /**
     * Both post helpers hand the path prefix, the params and the callback to ApiService. The
     * outcome arrives through the callback, not as a return value.
     */
    public static void postRequestNoCommonParams(String urlPrefix, HashMap<String, String> params, final ApiCallback callback){
        ApiService.getInstance().postRequestNoCommonParams(urlPrefix,params,callback);
    }
    public static void postRequest(String urlPrefix, HashMap<String, String> params, final ApiCallback callback){
        ApiService.getInstance().postRequest(urlPrefix,params,callback);
    }
    /**
     * Adds the order id to PayAnalyze's queue through inQueue. queryOrderStatus is a separate call
     * into the same PayAnalyze instance.
     */
    public static void addPaySuccessOrderId(String orderId){
        PayAnalyze.getInstance().inQueue(orderId);
    }
    public static void  queryOrderStatus(){
        PayAnalyze.getInstance().queryOrderStatus();
    }
    public static void runOnUIThread(Runnable runnable){
        RastarSdkCore.getInstance().runOnUIThread(runnable);
    }
    public static boolean hasPermission(@NonNull Context context,@NonNull String permission){
        return RSPermissionManager.getInstance().hasPermission(context,permission);
    }

    public static void showDebugDialog(Context context,String msg,String info) {
        DebugDialog.showDebugDialog(context, msg, info);
    }

}
