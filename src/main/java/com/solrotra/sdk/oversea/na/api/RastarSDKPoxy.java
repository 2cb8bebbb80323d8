/*
 * Serves as the game-facing entry point. Almost every method logs and forwards to one of the SDK
 * singletons: core, user, pay, track, share, push or bbs. The proxy itself keeps no state besides
 * its own instance. Login, account switch, logout and pay use the activity and callback currently
 * held in RastarSdkCore's mMainActivity and rastarCallback, not values passed by the caller. Apart
 * from the singleton accessors, openServiceCenter is the only method that makes a decision of its
 * own.
 */
package com.solrotra.sdk.oversea.na.api;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.solrotra.sdk.library.utils.LogUtils;
import com.solrotra.sdk.library.utils.ResourceUtils;
import com.solrotra.sdk.oversea.na.bbs.RastarSdkBbs;
import com.solrotra.sdk.oversea.na.core.RastarSdkCore;
import com.solrotra.sdk.oversea.na.framework.model.http.ApiUrl;
import com.solrotra.sdk.oversea.na.framework.permission.RSPermissionWrapper;
import com.solrotra.sdk.oversea.na.framework.utils.OsReqWebUtils;
import com.solrotra.sdk.oversea.na.module.collect.entity.RoleInfo;
import com.solrotra.sdk.oversea.na.module.pay.entity.PayInfo;
import com.solrotra.sdk.oversea.na.pay.RastarSdkPay;
import com.solrotra.sdk.oversea.na.push.RastarSdkPush;
import com.solrotra.sdk.oversea.na.share.RastarSdkShare;
import com.solrotra.sdk.oversea.na.share.model.RSShareContent;
import com.solrotra.sdk.oversea.na.track.RastarSdkTrack;
import com.solrotra.sdk.oversea.na.user.RastarSdkUser;

import java.util.Map;

/**
 * SDK代理.
 */
@SuppressWarnings({ "JavaDoc", "unused" })
public class RastarSDKPoxy {

	/**
	 * 日志TAG.
	 */
	public static final String TAG = RastarSDKPoxy.class.getName();
	/**
	 * 上报教程完成.
	 */
	public static final String REPORT_TUTORIAL_COMPLETION = "af_tutorial_completion";

	/**
	 * 声明单例.
	 */
	private static RastarSDKPoxy instance;

	/**
	 * 私有化构造函数.
	 */
	private RastarSDKPoxy() { }

	/**
	 * 单例加载函数.
	 * 
	 * @return RastarSDKPoxy单例实例
	 */
	private static RastarSDKPoxy create() {
		// instance is checked again inside the lock. If two threads both read null in getInstance,
		// only the first creates the object and the second gets the same one.
		synchronized (RastarSDKPoxy.class) {
			if (instance == null)
				instance = new RastarSDKPoxy();
			return instance;
		}
	}

	/**
	 * 获取单例.
	 * 
	 * @return RastarSDKPoxy单例实例
	 */
	public static RastarSDKPoxy getInstance() {
		// Once instance is set, reads skip the lock. Only a null read falls through to the
		// synchronized create.
		return instance == null ? create() : instance;
	}

	/**
	 * 初始化.
	 * 
	 * @param activity
	 *            Activity实例
	 * @param callback
	 *            回调
	 */
	public void init(Activity activity, String appKey, @NonNull RastarCallback callback) {
	    Log.d(TAG, "init called.");
		// The arguments go to the core unchanged; this proxy keeps none of them.
		RastarSdkCore core = RastarSdkCore.getInstance();
		core.init(activity, appKey, callback);
	}

	/**
	 * 登录.
	 */
	public void userLogin() {
	    Log.d(TAG, "userLogin called.");
	    // Passes an empty user name, so this behaves the same as userLogin("").
	    RastarSdkUser.getInstance().login(RastarSdkCore.getInstance().mMainActivity, "",
	            RastarSdkCore.getInstance().rastarCallback);
	}
	/**
	 * 登录.
	 */
	public void userLogin(String userName) {
		Log.d(TAG, "userLogin called.");
		// The name is forwarded unchanged, including null or empty values.
		RastarSdkUser.getInstance().login(RastarSdkCore.getInstance().mMainActivity, userName,
				RastarSdkCore.getInstance().rastarCallback);
	}

	/**
	 * 切换账号.
	 */
	public void userSwitchAccount() {
	    Log.d(TAG, "userSwitchAccount called.");
	    // Like the no-argument login, this passes an empty user name along with the core's stored
	    // activity and callback.
	    RastarSdkUser.getInstance().switchAccount(RastarSdkCore.getInstance().mMainActivity, "",
	            RastarSdkCore.getInstance().rastarCallback);
    }

	/**
	 * 注销.
	 */
	public void userLogout() {
	    LogUtils.d("User logout called");
	    // Logout gets only the core's stored callback and no activity.
	    RastarSdkUser.getInstance().logout(RastarSdkCore.getInstance().rastarCallback);
        }

	/**
	 * 支付.
	 * 
	 * @param info
	 *            支付实体
	 */
	public void userPay(PayInfo info) {
	    Log.d(TAG, "userPay called.");
	    // info is forwarded unchanged, paired with the core's main activity rather than one
	    // supplied by the caller.
	    RastarSdkPay.getInstance().pay(RastarSdkCore.getInstance().mMainActivity, info,
	            RastarSdkCore.getInstance().rastarCallback);
        }

	/**
	 * 退出.
	 */
	public void userExit() {
	    Log.d(TAG, "userExit called.");
	    // Exit is handled by the core itself, not by the user module.
	    RastarSdkCore.getInstance().userExit();
        }

	/**
	 * 生命周期: onStart().
	 */
	public void onStart() {
        // Each lifecycle hook only logs and relays to the core. The host activity must call each
        // one from its matching Android callback for the core to see these events.
        Log.d(TAG,"onStart called.");
        RastarSdkCore.getInstance().onStart();
    }

	/**
	 * 生命周期: onRestart().
	 */
	public void onRestart() {
        Log.d(TAG,"onRestart called.");
        RastarSdkCore.getInstance().onRestart();
    }

	/**
	 * 生命周期: onResume().
	 */
	public void onResume() {
        Log.d(TAG,"onResume called.");
        RastarSdkCore.getInstance().onResume();
    }

	/**
	 * 生命周期: onPause().
	 */
	public void onPause() {
        Log.d(TAG,"onPause called.");
        RastarSdkCore.getInstance().onPause();
    }

	/**
	 * 生命周期: onStop().
	 */
	public void onStop() {
        Log.d(TAG,"onStop called.");
        RastarSdkCore.getInstance().onStop();
    }

	/**
	 * 生命周期: onDestroy().
	 */
	public void onDestroy() {
        Log.d(TAG,"onDestroy called.");
        RastarSdkCore.getInstance().onDestroy();
    }

	/**
	 * 生命周期: onActivityResult().
	 * @param requestCode 请求码
	 * @param resultCode 结果码
	 * @param data 返回数据
	 */
	public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
            // Returns the core's boolean unchanged.
            Log.d(TAG,"onActivityResult called.");
            return RastarSdkCore.getInstance().onActivityResult(requestCode,resultCode,data);
    }

	/**
	 * 生命周期: onNewIntent().
	 * @param intent 意图
	 */
	public void onNewIntent(Intent intent) {
        Log.d(TAG,"onNewIntent called.");
        RastarSdkCore.getInstance().onNewIntent(intent);
    }

	/**
	 * 角色信息采集: 创建角色
	 * 
	 * @param info
	 *            角色信息实例
	 */
	public void roleCreate(RoleInfo info) {
	    // Role creation, entering the game and upgrades all pass the same RoleInfo type to the
	    // tracking singleton.
	    Log.d(TAG, "roleCreate called.");
	    RastarSdkTrack.getInstance().roleCreate(info);
        }

	/**
	 * 角色信息采集: 进入游戏
	 * @param info
	 *            角色信息实例
	 */
	public void roleEnterGame(RoleInfo info) {
		Log.d(TAG, "roleEnterGame called");
		RastarSdkTrack.getInstance().roleEnterGame(info);
	}

	/**
	 * 角色信息采集: 角色升级.
	 * 
	 * @param info 角色信息实例
	 */
	public void roleUpgrade(RoleInfo info) {
	    Log.d(TAG, "roleUpgrade called.");
	    RastarSdkTrack.getInstance().roleUpgrade(info);
        }

	/**
	 * 追踪渠道新增事件.
	 * 
	 * @param event
	 *            追踪事件名
	 * @param params
	 *            事件参数
	 */
	public void eventTracking(String event, @Nullable Map<String, Object> params) {
		Log.d(TAG, "event tracking called.");
		// params may be null, as annotated; the event name is forwarded as given.
		RastarSdkTrack.getInstance().channelEventTracking(event, params);
	}

	/**
	 * 处理Android6.0或以上用户权限请求结果.
	 * 
	 * @param requestCode  请求码
	 * @param permissions 权限数组
	 * @param grantResults 授权结果数组
	 */
	public void handleOnRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
			@NonNull int[] grantResults) {
            // The permission arrays and request code are passed through as received from the host
            // activity.
            Log.d(TAG, "handleOnRequestPermissionsResult.");
            RastarSdkCore.getInstance().handleOnRequestPermissionsResult(requestCode, permissions, grantResults);
    }

	/**
	 * 添加游戏用户需要适配的6.0权限.
	 * 
	 * @param wrappers
	 *            权限配置数组
	 */
	public void addGameInitPermissions(RSPermissionWrapper... wrappers) {
		Log.d(TAG, "addGameInitPermissions.");
		// Calling this with no arguments passes an empty array, not null, because of the varargs.
		RastarSdkCore.getInstance().addGameInitPermissions(wrappers);

	}

	/**
	 * 请求用户授权权限，Android 6.0或以上使用.
	 * 
	 * @param activity
	 *            Activity实例
	 * @param callback
	 *            回调接口
	 * @param wrappers
	 *            权限配置数组
	 */
	public void checkSelfPermissions(Activity activity, @NonNull RastarCallback callback,
			RSPermissionWrapper... wrappers) {
		// Unlike most methods here, this one logs nothing before forwarding.
		RastarSdkCore.getInstance().checkSelfPermissions(activity, callback, wrappers);

	}

	/**
	 * 获取AppKey.
	 * 
	 * @return AppKey
	 */
	public String getAppKey() {
		// The getters below return the core's value directly with nothing cached, so each call
		// reads the core's state at that moment.
		return RastarSdkCore.getInstance().getAppKey();
	}

    public String getAppID() {
        return RastarSdkCore.getInstance().getAppID();
    }

    public String getCCHID() {
        return RastarSdkCore.getInstance().getCCHID();
    }


    public String getMDID() {
        return RastarSdkCore.getInstance().getMDID();
    }


    /**
	 * 获取版本号.
	 * 
	 * @return 版本号
	 */
	public String getSDKVersion() {
		return RastarSdkCore.getInstance().getSDKVersion();
	}

	/**
	 * 获取SDK内部设备号.
	 * 
	 * @return 设备号
	 */
	public String getSDKDeviceId() {
		return RastarSdkCore.getInstance().getSDKDeviceId();
	}

    public void translateText(String text,String source,String target,RastarCallback callback){
        // text, source and target are forwarded as plain strings; the result arrives through the
        // callback, not as a return value.
        Log.d(TAG, "translateText");
        RastarSdkCore.getInstance().translateText(text,source,target,callback);
    }

    public void detectText(String text,RastarCallback callback){
        // The detected language is delivered only through the callback.
        Log.d(TAG, "detectTextLanguage");
        RastarSdkCore.getInstance().detectText(text,callback);
    }

    public void supportLanguage(RastarCallback callback){
        // The supported languages are delivered only through the callback.
        Log.d(TAG, "supportLanguage");
        RastarSdkCore.getInstance().supportLanguage(callback);
    }

    public void shareToFacebook(Activity activity,Uri uri, int shareType, RastarCallback callback){
        // Unlike the login and pay methods, the caller supplies both the activity and the callback
        // here.
        Log.d(TAG, "shareToFacebook");
        // Takes its own activity and callback; shareType is forwarded as an int.
        RastarSdkShare.getInstance().shareToFacebook(activity, uri, shareType, callback);

    }

    public void share(Activity activity, RSShareContent shareContent, String namedPlatform, RastarCallback callback){
        // namedPlatform is passed as a free string to the share module; this method logs nothing.
        RastarSdkShare.getInstance().share(activity,shareContent,namedPlatform,callback);

    }

    public void openServiceCenter(Context activity) {
        // When ApiUrl.API_SERVICE_CENTER is null or empty, a short toast shows the string resource
        // named rastar_sdk_tips_url_not_exit instead of opening anything. Otherwise the URL goes
        // to a new OsReqWebUtils. Call this from the main thread, since Toast.show is used.
        if (TextUtils.isEmpty(ApiUrl.API_SERVICE_CENTER)) {
            Toast.makeText(activity, ResourceUtils.getStringByName("rastar_sdk_tips_url_not_exit",activity), Toast.LENGTH_SHORT).show();
        } else {
            new OsReqWebUtils().openServiceCenterActivity(activity, ApiUrl.API_SERVICE_CENTER);
        }
    }

    public void showFloatBall(){
            // The float ball and flow window calls carry no arguments besides the view type and
            // act through the core.
            RastarSdkCore.getInstance().showFloatBall();
    }

    public void hideFloatBall(){
        RastarSdkCore.getInstance().hideFloatBall();
    }

    public void openFlowWindow(RSFunctionViewType functionViewType){
        RastarSdkCore.getInstance().openFlowWindow(functionViewType);
    }

    public void showExitDialog(){
        RastarSdkCore.getInstance().showExitDialog();
    }

    public void setLiveOpsNotificationIconStyle(Context context,String rSmallIcon, String rIconColor, int rVisibility){
            // Icon style goes through the core, while the next method calls the push singleton
            // directly.
            RastarSdkCore.getInstance().setLiveOpsNotificationIconStyle(context,rSmallIcon,rIconColor,rVisibility);
    }
    public void setLiveOpsNormalClientPushEvent(Context context, final int timeDelayType, final String time, final int dayRepeat, final boolean repeat){
        // The final modifiers only fix the parameters inside this method; the values are forwarded
        // unchanged.
        RastarSdkPush.getInstance().setLiveOpsNormalClientPushEvent(context,timeDelayType,time,dayRepeat,repeat);
    }

    public void startNaverHome(Context context){
	    // The bbs methods below each forward their context, plus the image or video URL where
	    // given, to the RastarSdkBbs singleton.
	    RastarSdkBbs.getInstance().startNaverHome(context);
    }

    public void startNaverWidget(Context context){
	    RastarSdkBbs.getInstance().startNaverWidget(context);
    }
    public void stopNaverWidget(Context context){
        RastarSdkBbs.getInstance().stopNaverWidget(context);
    }

    public void startNaverWrite(Context context){
        RastarSdkBbs.getInstance().startNaverWrite(context);
    }

    public void startNaverImageWrite(Context context,String imageUrl){
        RastarSdkBbs.getInstance().startNaverImageWrite(context,imageUrl);
    }

    public void startNaverVideoWrite(Context context,String videoUrl){
        RastarSdkBbs.getInstance().startNaverVideoWrite(context,videoUrl);
    }

    public void stopNaver(Context context){
        RastarSdkBbs.getInstance().stopNaver(context);
    }

    public void setNaverCallback(RastarCallback callback){
        // Registers this callback with the bbs module. It is separate from the core callback used
        // by login, logout and pay.
        RastarSdkBbs.getInstance().setNaverCallback(callback);
    }
}
