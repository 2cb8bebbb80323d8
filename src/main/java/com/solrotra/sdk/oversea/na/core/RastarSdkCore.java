/*
 * Acts as the single SDK entry point that the game calls. It checks the game's activity, key and
 * callback, reads the debug switch from an asset properties file and requests init permissions. It
 * then loads channel component declarations from XML assets and passes init, lifecycle, login and
 * dispose calls on to each channel's CORE component. Most public methods post their work to the
 * main looper, so the work runs later, in the order it was posted, not inside the caller's call.
 * Init fills the main activity, callback, preferences and component map, and the other methods
 * read them. The Google advertising id is fetched or read from preferences before tracking and
 * InitManager start.
 */
package com.solrotra.sdk.oversea.na.core;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;
import com.solrotra.sdk.library.utils.LogUtils;
import com.solrotra.sdk.library.utils.Utils;
import com.solrotra.sdk.oversea.na.api.RSFunctionViewType;
import com.solrotra.sdk.oversea.na.api.RastarCallback;
import com.solrotra.sdk.oversea.na.api.RastarResult;
import com.solrotra.sdk.oversea.na.framework.common.RSCallbackManager;
import com.solrotra.sdk.oversea.na.framework.common.SDKConstants;
import com.solrotra.sdk.oversea.na.framework.config.SDKConfiguration;
import com.solrotra.sdk.oversea.na.framework.model.sp.SPHelper;
import com.solrotra.sdk.oversea.na.framework.permission.RSPermissionManager;
import com.solrotra.sdk.oversea.na.framework.permission.RSPermissionWrapper;
import com.solrotra.sdk.oversea.na.framework.utils.DeviceIdUtil;
import com.solrotra.sdk.oversea.na.module.exit.ExitDialog;
import com.solrotra.sdk.oversea.na.module.floatwindow.FloatWindowManager;
import com.solrotra.sdk.oversea.na.module.floatwindow.entity.FloatItemDate;
import com.solrotra.sdk.oversea.na.module.init.InitManager;
import com.solrotra.sdk.oversea.na.module.init.entity.ApiDialog;
import com.solrotra.sdk.oversea.na.module.init.entity.ApiLogout;
import com.solrotra.sdk.oversea.na.module.init.entity.SDKChannelConfig;
import com.solrotra.sdk.oversea.na.module.translate.TranslateManager;
import com.solrotra.sdk.oversea.na.module.user.entity.AccountInfo;
import com.solrotra.sdk.oversea.na.pay.RastarSdkPay;
import com.solrotra.sdk.oversea.na.push.RSAbsPush;
import com.solrotra.sdk.oversea.na.track.RastarSdkTrack;
import com.solrotra.sdk.oversea.na.user.RastarSdkUser;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Properties;
import java.util.SortedMap;
import java.util.TreeMap;

import org.xmlpull.v1.XmlPullParserException;

/**
 * Extends the same abstract core type that channel CORE components are cast to, so it receives the
 * game's calls and hands them on to those components.
 */
public class RastarSdkCore extends RSAbsCore {

    /**
     * Used as the global log tag in the log builder and as the tag for the config-parsing error
     * logs.
     */
    public static final String GLOBAL_TAG = "rs_sdk_na";

    /**
     * Volatile so double-checked locking in getInstance sees a fully built object; dispose sets it
     * back to null, so the next getInstance builds a new core.
     */
    private static volatile RastarSdkCore mInstance;
    private RastarSdkCore() {
    }

    /**
     * Static and shared by every instance; init sets it from the Debug_Switch property, and
     * Boolean.parseBoolean yields false when the key is missing.
     */
    public static boolean DEBUG_STATUS = false;
    /**
     * Set only inside init, after the non-empty check, and also written to preferences under
     * app_key.
     */
    private String mAppKey = null;
    public Activity mMainActivity = null;

    public RastarCallback rastarCallback = null;
    public SDKConfiguration sdkConfiguration = null;

    private SDKChannelConfig mSdkChannelConfig = null;

    /**
     * Maps channel name to module name to component. TreeMap ordering makes every per-channel loop
     * visit channels alphabetically. It is filled by loadModuleConfig after the init permissions
     * are granted.
     */
    private final SortedMap<String, SortedMap<String, RSComponent>> mSupportedComponents = new TreeMap<>();

    private SPHelper mConfigSPHelper;

    /**
     * Stays false until setInitSuccess(true) is called. It gates the float-window and permission
     * disposal, account info access, translation and the exit dialog.
     */
    private boolean mIsInitSuccess = false;

    /**
     * Together with showBall, decides whether the float ball is shown, hidden or told about resume
     * and pause.
     */
    public boolean hadLogin = false;

    /**
     * Remembers the last showFloatBall or hideFloatBall request, so onResume and onPause only
     * touch the float window while the ball should be visible.
     */
    private boolean showBall = false;

    /**
     * Built by initExitDialog or by the fallback branch of showExitDialog; it is cancelled when
     * the last tracked activity is destroyed.
     */
    private ExitDialog mExitDialog=null;

    public ArrayList<FloatItemDate> insideDateList = new ArrayList<>();
    public ArrayList<FloatItemDate> outsideDateList = new ArrayList<>();


    /**
     * Bound to the main looper, so runOnUIThread always queues work on the UI thread, whatever
     * thread calls it.
     */
    private final Handler mMainLooperHandler = new Handler(Looper.getMainLooper());
    /**
     * Holds the activities created after init registered the lifecycle callbacks; dispose finishes
     * each one.
     */
    private final List<Activity> mOpenedActivities = new ArrayList<>();
    /**
     * Registered on the application in init and unregistered in dispose; only the created and
     * destroyed hooks do anything.
     */
    private Application.ActivityLifecycleCallbacks mActivityLifecycleCallbacks = new Application.ActivityLifecycleCallbacks() {
        @Override
        public void onActivityCreated(Activity activity, Bundle bundle) {
            // The contains check keeps an activity from being listed twice if its create hook
            // fires again.
            if (!mOpenedActivities.contains(activity)) {
                mOpenedActivities.add(activity);
            }
        }

        @Override
        public void onActivityStarted(Activity activity) {

        }

        @Override
        public void onActivityResumed(Activity activity) {

        }

        @Override
        public void onActivityPaused(Activity activity) {

        }

        @Override
        public void onActivityStopped(Activity activity) {

        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {

        }

        @Override
        public void onActivityDestroyed(Activity activity) {

            mOpenedActivities.remove(activity);

            // Once no tracked activity is left, a showing exit dialog is cancelled so it does not
            // stay attached to a destroyed window.
            if(mOpenedActivities.size()<1){
                if(mExitDialog!=null&& mExitDialog.isShowing()){
                    mExitDialog.cancel();
                }
            }

        }
    };


    /**
     * Double-checked locking: the unsynchronized check avoids locking once the instance exists,
     * and the second check stops two threads from both creating one.
     */
    public static RastarSdkCore getInstance() {
        if (mInstance == null) {
            synchronized (RastarSdkCore.class) {
                if (mInstance == null) {
                    mInstance = new RastarSdkCore();
                }
            }
        }
        return mInstance;
    }

    /**
     * + * SDK 入口
     * + *
     * +
     *
     * @param mainActivity   mainActivity
     * @param appKey         appKey
     * @param rastarCallback rastarCallback
     */
    @Override
    public void init(final Activity mainActivity, final String appKey, final RastarCallback rastarCallback) {
        // All checks run later on the main thread, so the caller returns at once and the
        // IllegalStateExceptions are thrown there, not from init itself.
        runOnUIThread(new Runnable() {
            @Override
            public void run() {
                if (mainActivity == null) {
                    throw new IllegalStateException("RastarSDK init exception, activity is null!");
                } else {
                    // Activity tracking starts as soon as the activity is known, before the key
                    // and callback are checked.
                    mainActivity.getApplication().registerActivityLifecycleCallbacks(mActivityLifecycleCallbacks);
                }
                if (appKey == null || appKey.isEmpty()) {
                    throw new IllegalStateException("RastarSDK init exception, appKey is null or illegal!");
                }
                if (rastarCallback == null) {
                    throw new IllegalStateException("RastarSDK init exception, rastarCallback is null!");
                }
                RastarSdkCore.this.rastarCallback = rastarCallback;
                RastarSdkCore.this.mAppKey = appKey;
                RastarSdkCore.this.mMainActivity = mainActivity;
                try {
                    // Picasso rejects a second singleton with an exception, which is swallowed
                    // here so a repeated init, or a host that already set one, does not stop init.
                    Picasso.setSingletonInstance(new Picasso.Builder(mMainActivity.getApplicationContext()).build());
                } catch (Exception e) {
                    // ignored
                }
                // Uses the same preferences file that getGoogleAdvertisingID reads and writes for
                // the cached ad_id.
                mConfigSPHelper = new SPHelper(mMainActivity, "rs_sdk_config");
                mConfigSPHelper.put("app_key", mAppKey);

                // The properties asset must exist; a missing file turns into an
                // IllegalStateException, and try-with-resources closes the stream either way.
                try (InputStream config = mainActivity.getResources().getAssets().open(SDKConstants.CONFIG_FILE_NAME)) {
                    Properties properties = new Properties();
                    properties.load(config);
                    DEBUG_STATUS = Boolean.parseBoolean(properties.getProperty("Debug_Switch"));
                } catch (IOException e) {
                    mIsInitSuccess = false;
                    throw new IllegalStateException(String.format("RastarSdk config file '%s' not found on assets resource, please check it.", SDKConstants.CONFIG_FILE_NAME));
                }

                // Runs after DEBUG_STATUS is read, so the log switch set up in utilsInit follows
                // the config file.
                utilsInit(mainActivity);
                // Carries on the init chain: permissions, then module config, channel cores, the
                // ad id and finally InitManager.
                requestInitPermission();
            }
        });
    }

    /**
     * + * SDK 销毁
     * 释放所有模块，设置空值，移除生命周期
     * +
     */
    @Override
    public void dispose() {
        // The float window and permission manager are disposed only if init was marked successful;
        // user, pay, track and channel cores are disposed in every case.
        if (mIsInitSuccess) {
            // The ball is hidden first only when a login could have shown it.
            if (hadLogin) {
                FloatWindowManager.getInstance().hideFlowBall();
            }
            FloatWindowManager.getInstance().dispose();
            RSPermissionManager.getInstance().dispose();
        }

        RastarSdkUser.getInstance().dispose();
        RastarSdkPay.getInstance().dispose();
        RastarSdkTrack.getInstance().dispose();

        // Each channel's CORE instance comes from RSComponentFactory by channel name; the stored
        // RSComponent value is not used, and null results are skipped.
        SortedMap<String, RSComponent> components = getComponentsByModule("CORE");
        for (String channel : components.keySet()) {
            RSAbsCore core = (RSAbsCore) RSComponentFactory.createComponent(channel, "CORE");
            if (core != null) {
                core.dispose();
            }
        }
        Utils.dispose();

        // The activity is null if dispose runs before init's posted work has stored it, and then
        // there is nothing to unregister.
        if (mMainActivity != null) {
            mMainActivity.getApplication().unregisterActivityLifecycleCallbacks(mActivityLifecycleCallbacks);
        }

        // Finishes every activity tracked since init, which closes the game's screens along with
        // the SDK.
        if(!mOpenedActivities.isEmpty()) {
            for (Activity activity : mOpenedActivities) {
                activity.finish();
            }
        }


        // Later getInstance calls build a new core; anyone still holding this object keeps its old
        // fields.
        RastarSdkCore.mInstance = null;
    }

    /**
     * + * 用户退出游戏
     * +
     */
    @Override
    public void userExit() {
        // Online tracking stops at once; dispose and the 1003 result follow on the main thread,
        // dispose first. Before init there is no callback to tell.
        RastarSdkTrack.getInstance().stopTrackOnlineData();
        runOnUIThread(new Runnable() {
            @Override
            public void run() {
                RastarSdkCore.this.dispose();
                if (RastarSdkCore.this.rastarCallback != null) {
                    RastarSdkCore.this.rastarCallback.onResult(new RastarResult(
                            1003, null, "exit game success."
                    ));
                }
            }
        });
    }

    /**
     * + * 生命周期 start hook
     * +
     */

    @Override
    public void onStart() {
        runOnUIThread(new Runnable() {
            @Override
            public void run() {
                // Passes start on to every channel CORE component in alphabetical channel order;
                // the same pattern is used for the other lifecycle hooks.
                SortedMap<String, RSComponent> components = getComponentsByModule("CORE");
                for (String channel : components.keySet()) {
                    RSAbsCore absCore = (RSAbsCore) RSComponentFactory.createComponent(channel, "CORE");
                    if (absCore == null)
                        continue;
                    absCore.onStart();
                }
            }
        });
    }

    /**
     * + * 生命周期 restart hook
     * +
     */
    @Override
    public void onRestart() {
        runOnUIThread(new Runnable() {
            @Override
            public void run() {
                SortedMap<String, RSComponent> components = getComponentsByModule("CORE");
                for (String channel : components.keySet()) {
                    RSAbsCore absCore = (RSAbsCore) RSComponentFactory.createComponent(channel, "CORE");
                    if (absCore == null)
                        continue;
                    absCore.onRestart();
                }
            }
        });
    }

    /**
     * + * 生命周期 resume hook
     * +
     */

    @Override
    public void onResume() {
        runOnUIThread(new Runnable() {
            @Override
            public void run() {
                // The float window is told about resume only while logged in and the ball is meant
                // to be visible.
                if (hadLogin && showBall) {
                    FloatWindowManager.getInstance().handleOnResume();
                }
                SortedMap<String, RSComponent> components = getComponentsByModule("CORE");
                for (String channel : components.keySet()) {
                    RSAbsCore absCore = (RSAbsCore) RSComponentFactory.createComponent(channel, "CORE");
                    if (absCore == null)
                        continue;
                    absCore.onResume();
                }
            }
        });
    }

    /**
     * + * 生命周期 pause hook
     * +
     */

    @Override
    public void onPause() {
        runOnUIThread(new Runnable() {
            @Override
            public void run() {
                // Same gate as onResume: pause reaches the float window only when logged in and
                // the ball is shown.
                if (hadLogin & showBall) {
                    FloatWindowManager.getInstance().handleOnPause();
                }
                SortedMap<String, RSComponent> components = getComponentsByModule("CORE");
                for (String channel : components.keySet()) {
                    RSAbsCore absCore = (RSAbsCore) RSComponentFactory.createComponent(channel, "CORE");
                    if (absCore == null)
                        continue;
                    absCore.onPause();
                }
            }
        });
    }

    /**
     * + * 生命周期 stop hook
     * +
     */

    @Override
    public void onStop() {
        runOnUIThread(new Runnable() {
            @Override
            public void run() {
                SortedMap<String, RSComponent> components = getComponentsByModule("CORE");
                for (String channel : components.keySet()) {
                    RSAbsCore absCore = (RSAbsCore) RSComponentFactory.createComponent(channel, "CORE");
                    if (absCore == null)
                        continue;
                    absCore.onStop();
                }
            }
        });
    }

    /**
     * + * 生命周期 destroy hook
     * +
     */

    @Override
    public void onDestroy() {
        runOnUIThread(new Runnable() {
            @Override
            public void run() {
                SortedMap<String, RSComponent> components = getComponentsByModule("CORE");
                for (String channel : components.keySet()) {
                    RSAbsCore absCore = (RSAbsCore) RSComponentFactory.createComponent(channel, "CORE");
                    if (absCore == null)
                        continue;
                    absCore.onDestroy();
                }
            }
        });
    }

    /**
     * + * 生命周期 new intent hook
     * +
     *
     * @param intent newIntent
     */
    @Override
    public void onNewIntent(final Intent intent) {
        runOnUIThread(new Runnable() {
            @Override
            public void run() {
                // The intent is captured as final so the posted runnable can pass the same object
                // to every channel core.
                SortedMap<String, RSComponent> components = getComponentsByModule("CORE");
                for (String channel : components.keySet()) {
                    RSAbsCore absCore = (RSAbsCore) RSComponentFactory.createComponent(channel, "CORE");
                    if (absCore == null)
                        continue;
                    absCore.onNewIntent(intent);
                }
            }
        });
    }

    /**
     * + * fragment activity 处理权限请求 hook
     * +
     */
    @Override
    public void handleOnRequestPermissionsResult(final int requestCode, final String[] permissions, final int[] grantResults) {
        runOnUIThread(new Runnable() {
            @Override
            public void run() {
                // Results are handed to the permission manager on the main thread, which lets
                // pending permission callbacks finish.
                RSPermissionManager.getInstance().onRequestPermissionsResult(requestCode, permissions, grantResults);
            }
        });
    }

    /**
     * + * 设置init权限
     * +
     *
     * @param permissions permissions
     */
    @Override
    public void addGameInitPermissions(final RSPermissionWrapper... permissions) {
        runOnUIThread(new Runnable() {
            @Override
            public void run() {
                // init's work is posted to the same looper, so calling this before init queues the
                // addition ahead of the init permission request, which then includes these
                // wrappers.
                RSPermissionManager.getInstance().addPermissionWrappers(Arrays.asList(permissions), true);
            }
        });
    }

    /**
     * + * 检查权限
     * +
     *
     * @param activity        activity
     * @param rastarCallback callback
     * @param permissions     permissions
     */
    public void checkSelfPermissions(final Activity activity, final RastarCallback rastarCallback, final RSPermissionWrapper... permissions) {
        runOnUIThread(new Runnable() {
            @Override
            public void run() {
                // Before init succeeds the callback gets code 1004 and no permission is requested.
                if (!isInitSuccess()) {
                    if (rastarCallback != null) {
                        rastarCallback.onResult(new RastarResult(
                                1004, null, "Sdk not initialized"
                        ));
                    }
                    return;
                }
                // The cache is cleared first, so the request covers these wrappers; they are
                // requested with false, where the init path passes true.
                RSPermissionManager.getInstance().clearCache();
                RSPermissionManager.getInstance().addPermissionWrappers(Arrays.asList(permissions), true);
                RSPermissionManager.getInstance().requestPermissions(activity, false, rastarCallback);
            }
        });
    }

    @Override
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        // Runs at once, not posted, so the host activity gets the boolean telling it whether a
        // callback handled the result.
        return RSCallbackManager.getInstance().onActivityResult(requestCode, resultCode, data);
    }

    /**
     * + * 获取 app id
     * +
     *
     * @return .AppID 查看配置的appid
     */
    @Override
    public String getAppID() {
        // Prefers the server-side configuration once it holds an app id; otherwise the asset
        // properties file is reread on every call.
        if (sdkConfiguration != null && !TextUtils.isEmpty(sdkConfiguration.appId)) {
            return sdkConfiguration.appId;
        }
        return loadConfig(mMainActivity, "app_id");
    }

    /**
     * +
     *
     * @return 获取appkey
     */
    @Override
    public String getAppKey() {
        return mAppKey;
    }

    /**
     * + * 获取 cch id
     * +
     *
     * @return .CCHID 查看配置的CCHID
     */
    @Override
    public String getCCHID() {
        if (sdkConfiguration != null && !TextUtils.isEmpty(sdkConfiguration.appId)) {
            return sdkConfiguration.cchId;
        }
        // Falls back to reading cch_id from the asset properties file.
        return loadConfig(mMainActivity, "cch_id");
    }

    /**
     * + * 获取 md id
     * +
     *
     * @return .MDID 查看配置的MDID
     */
    @Override
    public String getMDID() {
        if (sdkConfiguration != null && !TextUtils.isEmpty(sdkConfiguration.appId)) {
            return sdkConfiguration.mdId;
        }
        // Falls back to reading md_id from the asset properties file.
        return loadConfig(mMainActivity, "md_id");
    }

    /**
     * + * 获取 sdk 版本
     * +
     *
     * @return .SdkVersion 查看配置的SdkVersion
     */
    @Override
    public String getSDKVersion() {
        if (sdkConfiguration != null && !TextUtils.isEmpty(sdkConfiguration.appId)) {
            return sdkConfiguration.sdkVersion;
        }
        // Falls back to reading sdk_version from the asset properties file.
        return loadConfig(mMainActivity, "sdk_version");
    }

    /**
     * + * 提交任务到 UI 线程
     * +
     *
     * @param runnable runnable
     */
    public void runOnUIThread(Runnable runnable) {
        // Always posts, even from the main thread, so the runnable runs after the current message,
        // never inline.
        mMainLooperHandler.post(runnable);
    }

    /**
     * +
     *
     * @return 获取DeviceId字符串
     */
    public String getSDKDeviceId() {
        // Returns null when no activity is stored or it is finishing; otherwise a new DeviceIdUtil
        // is built for each call.
        if (mMainActivity != null && !mMainActivity.isFinishing()) {
            return new DeviceIdUtil(mMainActivity).getSDKDeviceId();
        }
        return null;
    }

    public boolean isInitSuccess() {
        return mIsInitSuccess;
    }

    public void setInitSuccess(boolean success) {
        this.mIsInitSuccess = success;
    }

    public SPHelper getConfigSPHelper() {
        return mConfigSPHelper;
    }

    public SDKConfiguration getSdkConfiguration() {
        return sdkConfiguration;
    }

    public RastarCallback getGlobalCallback() {
        return rastarCallback;
    }

    public AccountInfo getAccountInfo() {
        // Returns null before init is marked successful or while no configuration exists.
        if (!mIsInitSuccess || sdkConfiguration == null)
            return null;

        return sdkConfiguration.accountInfo;
    }

    public void setAccountInfo(AccountInfo accountInfo) {
        // Before init succeeds, or without a configuration, the account is dropped without notice.
        if (!mIsInitSuccess || sdkConfiguration == null)
            return;

        sdkConfiguration.accountInfo = accountInfo;
    }

    public void setChannelConfig(SDKChannelConfig config) {
        mSdkChannelConfig = config;
    }

    @Override
    public SDKChannelConfig getChannelConfig() {
        return mSdkChannelConfig;
    }

    public Activity getActivity() {
        return mMainActivity;
    }

    public Context getAppContext() {
        // Needs init to have stored the main activity first.
        return mMainActivity.getApplicationContext();
    }

    @Nullable
    public AccountInfo getCurrentAccountInfo() {
        // Unlike getAccountInfo, this does not check the init flag; only a missing configuration
        // gives null.
        if (sdkConfiguration == null) {
            return null;
        }
        return sdkConfiguration.accountInfo;
    }

    public boolean isDebugStatus() {
        return DEBUG_STATUS;
    }

    /**
     * + * 添加 init ui进行的权限
     * +
     */
    private void addSDKInitPermission() {
        //当前未增加任何sdk init 权限

    }

    /**
     * + * 请求 init 权限
     * +
     */
    public void requestInitPermission() {
        // addSDKInitPermission adds nothing, so the request covers only wrappers the game added
        // through addGameInitPermissions.
        addSDKInitPermission();
        RSPermissionManager.getInstance().requestPermissions(mMainActivity, true, new RastarCallback() {
            @Override
            public void onResult(@NonNull RastarResult result) {
                // 1005 means the init permission flow finished; any other code ends the session
                // through userExit, which disposes and reports 1003.
                if(result.code==1005){
                    LogUtils.d("init permissions request success. called onFinish.");
                    initAfterRequestPermissions(mMainActivity, mAppKey, rastarCallback);
                }else{
                    RastarSdkCore.getInstance().userExit();
                }
            }
        });
    }

    /**
     * + * request permission后初始化
     * +
     *
     * @param activity        activity
     * @param appkey          appKey
     * @param rastarCallback callback
     */
    private void initAfterRequestPermissions(final Activity activity, final String appkey, final RastarCallback rastarCallback) {
        // Module config must load first, because channelCoreInitialize and every later loop read
        // the component map it fills.
        loadModuleConfig(activity);
        //各个渠道的CORE 模块初始化
        channelCoreInitialize(activity, appkey, rastarCallback);
        getGoogleAdvertisingID(activity, new RastarCallback() {
            @Override
            public void onResult(@NonNull RastarResult result) {
                // Runs on both the 200 and the 400 result, so tracking and InitManager start even
                // when no advertising id could be got.
                RastarSdkTrack.getInstance().initialize(mMainActivity);
                InitManager initManager = new InitManager();
                initManager.init(activity, appkey, rastarCallback);
            }
        });
    }

    /**
     * + * utils 初始化
     * +
     *
     * @param activity activity
     */
    private void utilsInit(Activity activity) {
        // Utils is initialised before the log settings are built.
        Utils.init(activity);
        // Builder settings: console logging follows DEBUG_STATUS, file logging is off, and headers
        // and borders are on; the builder's text is then written to the debug log.
        LogUtils.d(new LogUtils.Builder()
                .setLogSwitch(DEBUG_STATUS)
                .setGlobalTag(GLOBAL_TAG)
                .setLog2FileSwitch(false)
                .setLogHeadSwitch(true)
                .setBorderSwitch(true)
                .toString());
    }

    /**
     * + * 显示sdk浮球
     * +
     */
    public void showFloatBall() {
        // Ignored before login; showBall is recorded so later resume and pause calls keep the
        // float window in step.
        if (hadLogin){
            showBall = true;
            FloatWindowManager.getInstance().showFlowBall();
        }
    }
    /**
     * + * 隐藏sdk浮球
     * +
     */
    public void hideFloatBall(){
        // Ignored before login; clearing showBall also stops the float window from getting resume
        // and pause calls.
        if (hadLogin){
            showBall = false;
            FloatWindowManager.getInstance().hideFlowBall();
        }
    }

    /**
     * + * 显示sdk浮窗
     * +
     */

    public void openFlowWindow(final RSFunctionViewType defaultViewType){
        // Only logged-in users can open the window; the open itself is posted to the main thread.
        if (hadLogin){
            runOnUIThread(new Runnable() {
                @Override
                public void run() {
                    FloatWindowManager.getInstance().openFlowWindow(defaultViewType);
                }
            });
        }
    }

    /**
     * + * 初始化退出弹窗面板
     */

    public void initExitDialog() {
        // Needs sdkConfiguration to be set, since its initData is read without a null check;
        // logout stays null when there is no init data or dialog.
        mExitDialog=new ExitDialog(mMainActivity);
        ApiLogout logout= null;
        if(sdkConfiguration.initData!=null){
            ApiDialog dialog=sdkConfiguration.initData.getDialog();
            if(dialog!=null){
                 logout=dialog.getLogout();
            }
        }

        mExitDialog.setExitDialogData(logout);
    }

    /**
     * + * 打开翻译窗口
     * +
     */
    public void translateText(String text, String sourcesCode,
                              String targetCode,
                              final RastarCallback callback) {

        if(mIsInitSuccess){
            TranslateManager translateManager=TranslateManager.getInstance();
            translateManager.translateText(text,sourcesCode,targetCode,callback);
        }
    }

    /**
     * + * 打开检查文字窗口
     * +
     */
    public void detectText(String text, final RastarCallback callback) {
        if(mIsInitSuccess){
            TranslateManager translateManager=TranslateManager.getInstance();
            translateManager.detectTextLanguage(text,callback);
        }
    }

    /**
     * + * 打开查看是否支持窗口
     * +
     */
    public void supportLanguage(final RastarCallback callback) {
        if(mIsInitSuccess){
            TranslateManager translateManager=TranslateManager.getInstance();
            translateManager.getSupportedLanguage(callback);
        }
    }

    /**
     *  + * 打开退出游戏弹窗
     *  +
     */
    public void showExitDialog() {

        // The dialog is shown only when init succeeded and a dialog was built.
        if (mIsInitSuccess&&mExitDialog!=null) {
            //sdk 初始化完成且 渠道退出弹窗初始化完成
            mExitDialog.show();
        }else if(mMainActivity!=null){
            mExitDialog=new ExitDialog(mMainActivity);
            mExitDialog.setExitDialogData(null);
        }
        else {
            //sdk未初始化完成，用户直接退出
            userExit();
        }
    }

    /**
     * 判断模块是否存在
     *
     * @param channel 渠道
     * @param module  模块
     * @return 是否被支持
     */
    public synchronized boolean isComponentSupported(String channel, String module) {
        // An empty channel or module name always gives false.
        if (TextUtils.isEmpty(channel) || TextUtils.isEmpty(module)) {
            return false;
        }
        // Besides the method lock, the map itself is locked for the lookup.
        synchronized (mSupportedComponents) {
            return mSupportedComponents.containsKey(channel)
                    && mSupportedComponents.get(channel).containsKey(module);
        }
    }

    public synchronized RSComponent getComponent(String channel, String module) {
        if (TextUtils.isEmpty(channel) || TextUtils.isEmpty(module)) {
            return null;
        }
        synchronized (mSupportedComponents) {
            if (mSupportedComponents.containsKey(channel)) {
                return mSupportedComponents.get(channel).get(module);
            }
        }
        return null;
    }

    /**
     * An empty name gives an empty map, but an unknown channel gives null from the map lookup.
     */
    public synchronized SortedMap<String, RSComponent> getComponentsByChannel(String channel) {
        if (TextUtils.isEmpty(channel)) {
            return new TreeMap<>();
        }
        synchronized (mSupportedComponents) {
            return mSupportedComponents.get(channel);
        }
    }

    /**
     * Builds a fresh map of channel to component for one module. For example, GOOGLE and LIVEOPS
     * both declaring CORE gives {GOOGLE, LIVEOPS}. Callers loop over this copy, not the shared
     * map.
     */
    public synchronized SortedMap<String, RSComponent> getComponentsByModule(String module) {
        if (TextUtils.isEmpty(module)) {
            return new TreeMap<>();
        }
        synchronized (mSupportedComponents) {
            SortedMap<String, RSComponent> components = new TreeMap<>();
            for (String channel : mSupportedComponents.keySet()) {
                SortedMap<String, RSComponent> channelComponent = mSupportedComponents.get(channel);
                if (channelComponent.containsKey(module)) {
                    components.put(channel, channelComponent.get(module));
                }
            }
            return components;
        }
    }

    /**
     * + * 加载配置文件
     * +
     *
     * @param context context
     */
    private void loadModuleConfig(Context context) {
        try {
            // Lists the files under assets/rsdk; a listing failure stops all module loading and is
            // only logged.
            String[] files = context.getAssets().list("rsdk");
            for (String fileName : files) {
                try {
                    // Only names of the form rsdk_channel_config_<word chars>.xml are parsed; for
                    // example, rsdk_channel_config_google.xml matches.
                    if (fileName.matches("rsdk_channel_config_\\w*.xml")) {
                        RSModuleConfig moduleConfig = RSModuleConfigParser.parse(context.getAssets().open("rsdk" + File.separator + fileName));
                        if (moduleConfig != null) {
                            // putAll is keyed by channel, so a later file declaring a channel
                            // already loaded replaces that channel's whole module map.
                            mSupportedComponents.putAll(moduleConfig.getSupportedComponents());
                        }
                    }
                } catch (IOException | XmlPullParserException e) {
                    // A bad file is logged and skipped, so the other channel configs still load.
                    e.printStackTrace();
                    LogUtils.e(GLOBAL_TAG, String.format("Parse channel config file '%s' error: %s", fileName, e.getMessage()));
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
            LogUtils.e(GLOBAL_TAG, "Load channel config error: " + e.getMessage());
        }
    }

    /**
     * + * 各个渠道的CORE 模块初始化
     * +
     *
     * @param activity      activity
     * @param appKey        appKey
     * @param initCallback initcallback
     */
    private void channelCoreInitialize(final Activity activity, final String appKey, final RastarCallback initCallback) {
        SortedMap<String, RSComponent> components = getComponentsByModule("CORE");
        for (String channel : components.keySet()) {
            // Each channel core gets the game's own callback, so channel init results reach the
            // game directly.
            RSAbsCore absCore = (RSAbsCore) RSComponentFactory.createComponent(channel, "CORE");
            if (absCore == null)
                continue;
            absCore.init(activity, appKey, initCallback);
        }
    }

    /**
     * + * 获取Google adId
     * +
     *
     * @param context  context
     * @param callback callback
     */

    @Override
    public void getGoogleAdvertisingID(Context context, final RastarCallback callback) {

        // The same preferences file that init writes app_key to.
        final SPHelper spHelper = new SPHelper(context, "rs_sdk_config");

        // The empty default marks a missing cached id.
        String adId = spHelper.getString("ad_id", "");
        if (TextUtils.isEmpty(adId)) {
            // get from google play service
            final GetGoogleAdvertisingIdTask task = new GetGoogleAdvertisingIdTask(context, new RastarCallback() {
                @Override
                public void onResult(@NonNull RastarResult result) {
                    // The task reports 400 with a null id on failure; an empty id here becomes a
                    // 400 with null data for the caller.
                    if (TextUtils.isEmpty(result.data)) {
                        // error
                        if (callback != null)
                            callback.onResult(new RastarResult(400, null, "error"));
                    } else {
                        // Only a non-empty id is cached, so a failure triggers a new lookup on the
                        // next call.
                        spHelper.put("ad_id", result.data);
                        if (callback != null)
                            callback.onResult(new RastarResult(200, result.data, "success"));
                    }
                }
            });
            // AsyncTask runs the lookup on a worker thread and delivers the result on the main
            // thread.
            task.execute();
        } else {
            // from cache
            if (callback != null)
                callback.onResult(new RastarResult(200, adId, "Get adId success from shared preference cache"));
        }
    }

    public void setLiveOpsNotificationIconStyle(Context context,String smallIconName, String color, int visibility) {
        // Does nothing when no LIVEOPS PUSH component can be created.
        RSAbsPush liveOpsPush = (RSAbsPush) RSComponentFactory.createComponent("LIVEOPS", "PUSH");
        if (liveOpsPush != null) {
            liveOpsPush.setLiveOpsNotificationIconStyle(context,smallIconName,color,visibility);
        }
    }

    /**
     * + * 谷歌相关检查
     * +
     *
     * @param context context
     * @return 是否google play 可用
     */
    @Override
    public boolean isGooglePlayServiceAvailable(final Context context) {
        // Delegates to the GOOGLE CORE component; without one, Play services are reported as
        // unavailable.
        RSAbsCore googleCore = (RSAbsCore) RSComponentFactory.createComponent("GOOGLE", "CORE");
        if (googleCore != null) {
            return googleCore.isGooglePlayServiceAvailable(context);
        } else {
            return false;
        }
    }

    /**
     *
     登录成功调用各个渠道登录成功操作
     */
    @Override
    public void onLoginSuccess(AccountInfo accountInfo) {
        //通知各个渠道的CORE 模块登录成功
        SortedMap<String, RSComponent> components = getComponentsByModule("CORE");
        // Each channel core is told about the login in alphabetical channel order; null cores are
        // skipped.
        for (String channel : components.keySet()) {
            RSAbsCore absCore = (RSAbsCore) RSComponentFactory.createComponent(channel, "CORE");
            if (absCore == null)
                continue;
            absCore.onLoginSuccess(accountInfo);
        }
    }


    /**
     * + * 加载配置文件
     * +
     *
     * @param context context
     */
    private String loadConfig(Activity context, String key) {
        // Returns "" when the asset cannot be read and null when the key is absent; the context
        // must not be null.
        Properties properties = new Properties();
        String value = "";
        try (InputStream config = context.getResources().getAssets().open(SDKConstants.CONFIG_FILE_NAME)) {
            properties.load(config);
            value = properties.getProperty(key);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return value;
    }

    /**
     * + * 获取google的AAID
     * +
     */
    private static class GetGoogleAdvertisingIdTask extends AsyncTask<Void, Void, String> {

        /**
         * Used only for the blocking advertising-id lookup in the background.
         */
        @SuppressLint("StaticFieldLeak")
        private Context context;
        private RastarCallback callback;

        GetGoogleAdvertisingIdTask(Context context, RastarCallback callback) {
            this.context = context;
            this.callback = callback;
        }

        @Override
        protected String doInBackground(Void... voids) {
            AdvertisingIdClient.Info adInfo = null;
            try {
                // This call blocks and must not run on the main thread, which is why it sits in
                // doInBackground.
                adInfo = AdvertisingIdClient.getAdvertisingIdInfo(context);
            } catch (GooglePlayServicesNotAvailableException e) {
                e.printStackTrace();
            } catch (GooglePlayServicesRepairableException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
            // Any of the three caught failures leaves adInfo null, so the task yields a null id.
            String adId = null;
            if (adInfo != null) {
                try {
                    adId = adInfo.getId();
                } catch (NullPointerException e) {
                    e.printStackTrace();
                }
            }
            return adId;
        }

        @Override
        protected void onPostExecute(String adId) {
            // A null or empty id becomes code 400; a real id becomes 200 with the id as data.
            if (callback != null) {
                if (TextUtils.isEmpty(adId)) {
                    callback.onResult(new RastarResult(400, adId, "Get advertising id failed"));
                } else {
                    callback.onResult(new RastarResult(200, adId, "Get advertising id success"));
                }
            }
        }
    }
}
