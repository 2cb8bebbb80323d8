/*
 * Runs SDK start-up: init reads the bundled config asset into an SDKConfiguration on the shared
 * RastarSdkCore, selects a matching channel config, then posts device parameters to the init
 * endpoint. A successful response, or after retries the cached or bundled fallback data, flows
 * into initApiData, which sets up API URLs, user, float window, pay and exit-dialog modules, marks
 * init done and reports success through the callback. Failures at any stage report SDK_INIT_FAIL
 * through onResult. The network reply arrives asynchronously and retries are posted to a
 * main-looper handler, so init returns before the result is known.
 */
package com.solrotra.sdk.oversea.na.module.init;

import android.app.Activity;
import android.content.res.AssetManager;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.solrotra.sdk.library.utils.AppUtils;
import com.solrotra.sdk.library.utils.DeviceUtils;
import com.solrotra.sdk.library.utils.LogUtils;
import com.solrotra.sdk.oversea.na.api.RastarCallback;
import com.solrotra.sdk.oversea.na.api.RastarResult;
import com.solrotra.sdk.oversea.na.core.RSAbsCore;
import com.solrotra.sdk.oversea.na.core.RSComponentFactory;
import com.solrotra.sdk.oversea.na.core.RastarSdkCore;
import com.solrotra.sdk.oversea.na.framework.common.SDKConstants;
import com.solrotra.sdk.oversea.na.framework.common.StatusCode;
import com.solrotra.sdk.oversea.na.framework.config.SDKConfiguration;
import com.solrotra.sdk.oversea.na.framework.model.http.ApiService;
import com.solrotra.sdk.oversea.na.framework.model.http.ApiUrl;
import com.solrotra.sdk.oversea.na.framework.model.http.callback.ApiCallback;
import com.solrotra.sdk.oversea.na.framework.model.http.entity.ResponseData;
import com.solrotra.sdk.oversea.na.framework.model.sp.SPHelper;
import com.solrotra.sdk.oversea.na.framework.utils.CheckUtils;
import com.solrotra.sdk.oversea.na.framework.utils.CommonUtil;
import com.solrotra.sdk.oversea.na.framework.utils.SDKUtils;
import com.solrotra.sdk.oversea.na.framework.view.debug.DebugDialog;
import com.solrotra.sdk.oversea.na.module.floatwindow.FloatWindowManager;
import com.solrotra.sdk.oversea.na.module.init.entity.ApiData;
import com.solrotra.sdk.oversea.na.module.init.entity.InitData;
import com.solrotra.sdk.oversea.na.module.init.entity.SDKChannelConfig;
import com.solrotra.sdk.oversea.na.module.pay.analyze.PayAnalyze;
import com.solrotra.sdk.oversea.na.module.translate.TranslateManager;
import com.solrotra.sdk.oversea.na.module.user.UserManger;
import com.solrotra.sdk.oversea.na.pay.RastarSdkPay;
import com.solrotra.sdk.oversea.na.track.RastarSdkTrack;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Properties;

/**
 * Init管理类
 */
public class InitManager {

    private String TAG = "InitManager";

    /**
     * Bound to the main looper, so delayed retries scheduled in onRequestInitDataFail run on the
     * UI thread whichever thread delivered the failure.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper());

    /**
     * 运行初始化逻辑
     *
     * @param activity 用于读取配置文件
     * @param callback 初始化结果
     */
    public void init(@NonNull Activity activity, String appKey, RastarCallback callback) {

        // A null result means the failure was already reported to the callback inside
        // initConfiguration, so init stops without tracking or requesting.
        Properties properties = initConfiguration(activity, appKey, callback);

        if (properties == null) {
            return;
        }

        RastarSdkTrack.getInstance().collectDeviceInfo();

        RastarSdkTrack.getInstance().eventTracking("init", null);

        // Starts at attempt 0; the count is passed through each retry so onRequestInitDataFail can
        // decide when to fall back.
        requestInitData(activity, 0, callback);
    }

    /**
     * 初始化配置文件数据
     *
     * @return 读取成功返回配置，失败返回null
     */
    private Properties initConfiguration(@NonNull Activity activity, String appKey, RastarCallback callback) {

        Properties properties = new Properties();

        try (InputStream config = activity.getResources().getAssets().open(SDKConstants.CONFIG_FILE_NAME)) {
            properties.load(config);

            // The asset's sdk_version must equal the version literal compiled in here; any other
            // value, including a missing key (null), fails init before any configuration is
            // stored.
            if (!"2.1.5".equals(properties.getProperty("sdk_version"))) {
                LogUtils.d("rastar_na_config.ini file sdk_version mismatching code version. please check config file.");

                onResult(callback, StatusCode.SDK_INIT_FAIL, "rastar_na_config.ini file sdk_version mismatching code version. please check config file.", null);

                String msg = "rastar_na_config.ini file sdk_version mismatching code version. \nLocal version = " + properties.getProperty("sdk_version") + "\nSDK version = 2.1.5\nplease check config file.";

                RastarSdkTrack.getInstance().collectError("error_init", "rastar_na_config.ini file sdk_version mismatching code version. please check config file.");

                DebugDialog.showDebugDialog(activity, "error_init", msg);

                return null;
            }

            String cchId = properties.getProperty("cch_id");

            // Flags missing from the file take the given defaults; Boolean.parseBoolean treats
            // anything but a case-insensitive "true" as false, so autoShowFlowBall=yes yields
            // false.
            SDKConfiguration sdkConfiguration = new SDKConfiguration.Builder()
                    .appKeyOption(appKey)
                    .appIdOption(properties.getProperty("app_id"))
                    .cchIdOption(cchId)
                    .mdIdOption(properties.getProperty("md_id"))
                    .sdkVersionOption(properties.getProperty("sdk_version"))
                    .sdkAppflyerKey(properties.getProperty("Appflyer_key"))
                    .setSdkStyle(properties.getProperty("sdk_style"))
                    .setAutoShowFlowBall(Boolean.parseBoolean(properties.getProperty("autoShowFlowBall", "true")))
                    .setIsHKStype(Boolean.parseBoolean(properties.getProperty("isHKType", "false")))
                    .setAutoLogin(Boolean.parseBoolean(properties.getProperty("autoLogin", "false")))
                    .setAutoShowLoginAgreement(Boolean.parseBoolean(properties.getProperty("autoShowLoinAgreement", "false")))
                    .builder();

            // Stored before the network request because initApiData later writes initData into
            // this same object.
            RastarSdkCore.getInstance().sdkConfiguration = sdkConfiguration;

            // Runs only after the configuration is stored; an empty cch_id leaves the channel
            // config unset.
            loadChannelConfig(cchId);

        } catch (IOException e) {
            // Reached when the config asset cannot be opened or read; try-with-resources has
            // already closed the stream.
            e.printStackTrace();
            LogUtils.d("initConfiguration -> IOException -> " + e.toString());

            onResult(callback, StatusCode.SDK_INIT_FAIL, "configuration file loading error.", null);

            RastarSdkTrack.getInstance().collectError("error_init", "init fail. config file load error.");

            DebugDialog.showDebugDialog(activity,
                    "error_init",
                    "init fail. config file load error." + "please check the configuration file.");

            return null;
        }

        return properties;
    }

    /**
     * 读取渠道差异化配置参数
     * if cchId is null return
     * if cchId not in SDKChannelConfig return
     * else set SDKChannelConfig
     *
     * @param cchId 渠道id
     */
    private void loadChannelConfig(String cchId) {
        if (TextUtils.isEmpty(cchId)) {
            return;
        }

        // Each CORE component is created and asked for its channel config; the first whose channel
        // id equals cchId is stored and the loop stops, so later matches are ignored. Components
        // that fail to create or return no config are skipped.
        for (String key : RastarSdkCore.getInstance().getComponentsByModule("CORE").keySet()) {
            RSAbsCore absCore = (RSAbsCore) RSComponentFactory.createComponent(key, "CORE");

            if (absCore != null) {
                SDKChannelConfig channelConfig = absCore.getChannelConfig();

                if (channelConfig != null) {
                    if (cchId.equals(channelConfig.getChannelId())) {
                        RastarSdkCore.getInstance().setChannelConfig(channelConfig);
                        break;
                    }
                }
            }
        }
    }


    /**
     * 请求init数据
     */
    private void requestInitData(@NonNull final Activity activity, final int attempt, final RastarCallback callback) {
        // 先拿到请求的参数
        HashMap<String, String> initParamMap = new HashMap<>();
        initParamMap.put("app_ver", AppUtils.getAppVersionName());
        initParamMap.put("app_vercode", String.valueOf(AppUtils.getAppVersionCode()));
        initParamMap.put("mac", CommonUtil.getMacAddress(RastarSdkCore.getInstance().getActivity()));
        initParamMap.put("imei", CommonUtil.getPhoneIMEI(RastarSdkCore.getInstance().getActivity(), true));
        initParamMap.put("android_id", DeviceUtils.getAndroidID());

        // ad_id is sent only when a non-empty value was saved earlier in the rs_sdk_config
        // preferences.
        SPHelper spHelper = new SPHelper("rs_sdk_config");

        String adId = spHelper.getString("ad_id", "");

        if (!TextUtils.isEmpty(adId)) {
            initParamMap.put("ad_id", adId);
        }

        // 请求初始化接口
        String initUrl = RastarSdkCore.getInstance().getConfigSPHelper().getString("init_url", null);

        // An init_api saved from an earlier successful response overrides the built-in endpoint;
        // an empty or absent value falls back to ApiUrl.API_INIT.
        if (TextUtils.isEmpty(initUrl)) {
            initUrl = ApiUrl.API_INIT;
        }

        ApiService.getInstance().postRequestWithTimeout(5, initUrl, initParamMap, new ApiCallback() {
            @Override
            public void onStart() {

            }

            @Override
            public void onSuccess(int httpCode, ResponseData responseData) {

                // A null return takes the same retry path as a transport failure, so a rejected
                // reply is also retried up to twice before falling back.
                InitData initData = InitHandle.handleInitRsp(attempt, callback, responseData);

                if (initData == null) {
                    onRequestInitDataFail(activity, attempt, null, callback);
                    return;
                }

                String key = initData.getTranslation_key();

                // The key is decoded by SDKUtils.decodeSpecial before TranslateManager uses it; an
                // empty key leaves translation uninitialised.
                if (!TextUtils.isEmpty(key)) {
                    TranslateManager.getInstance().init(SDKUtils.decodeSpecial(key));
                }

                // 测试设备强制开启debug和日志
                if (initData.getIs_test_device() == 1) {
                    //打开debug
                    RastarSdkCore.DEBUG_STATUS = true;
                    //打开日志
                    LogUtils.sLogSwitch = true;
                }

                // 初始化api数据
                initApiData(initData, callback);

                // Runs even when initApiData failed its check and returned early, so the next init
                // URL and the cache are still saved.
                ApiData apiData = initData.getApi();

                if (!TextUtils.isEmpty(apiData.getInit_api())) {
                    RastarSdkCore.getInstance().getConfigSPHelper().put("init_url", initData.getApi().getInit_api());
                }

                // Only api and web are copied, so data later restored by loadCachedInitData
                // carries just these two sections.
                InitData initData_cache = new InitData();

                initData_cache.setApi(apiData);
                initData_cache.setWeb(initData.getWeb());

                // 初始化成功之后缓存api和web数据
                try {
                    RastarSdkCore.getInstance().getConfigSPHelper().put("sdk_cached_init_data", new Gson().toJson(initData_cache));
                } catch (JsonSyntaxException e) {

                }

                LogUtils.d(TAG, "init response success");

                // Called after processing and caching; the fallback branch in
                // onRequestInitDataFail makes the same call.
                RastarSdkPay.getInstance().notifySupplementDelivery();

            }

            @Override
            public void onFailure(Throwable throwable) {
                // The retry or fallback is scheduled before the error is tracked.
                onRequestInitDataFail(activity, attempt, throwable, callback);
                RastarSdkTrack.getInstance().collectError("error_init", throwable.toString());
            }
        });
    }

    /**
     * 请求失败处理逻辑
     */
    private void onRequestInitDataFail(@NonNull final Activity activity, final int attempt, @Nullable Throwable throwable, final RastarCallback callback) {
        // Attempts 0 and 1 are retried after (attempt + 1) seconds, that is 1 s and then 2 s, so the
        // server is tried three times before falling back.
        if (attempt < 2) { // 重试两次
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {

                    // The retry rebuilds the parameter map and re-reads init_url, so values saved
                    // in the meantime are picked up.
                    requestInitData(activity, attempt + 1, callback);
                }
            }, (attempt + 1) * 1000);
        } else {
            // 尝试读取缓存的init数据
            InitData initData = loadCachedInitData();

            // Cached data from the last successful response takes priority over the bundled
            // default asset when both exist.
            if (initData == null) {
                // 尝试读取assets中的默认init
                initData = loadDefaultInitData(activity);
            }

            // With neither source usable, the throwable text is reported; a null throwable, as
            // when the response itself was rejected, gives an empty message.
            if (initData == null) {
                // 初始化失败
                onResult(callback, StatusCode.SDK_INIT_FAIL, throwable == null ? "" : throwable.toString(), null);
                return;
            }
            // 根据从assets中和缓存中获取到的init数据进行初始化
            initApiData(initData, callback);

            RastarSdkPay.getInstance().notifySupplementDelivery();
        }
    }

    /**
     * 读取缓存的init数据
     */
    private InitData loadCachedInitData() {
        // An empty or absent cache returns null without parsing; malformed JSON is logged and also
        // yields null.
        String cachedInitDataStr = RastarSdkCore.getInstance().getConfigSPHelper().getString("sdk_cached_init_data", "");
        if (TextUtils.isEmpty(cachedInitDataStr)) {
            return null;
        }
        try {
            return new Gson().fromJson(cachedInitDataStr, InitData.class);
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 读取assets中默认的init数据
     */
    private InitData loadDefaultInitData(@NonNull Activity activity) {
        BufferedInputStream inputStream = null;
        ByteArrayOutputStream outputStream = null;
        try {
            AssetManager assetManager = activity.getAssets();
            inputStream = new BufferedInputStream(assetManager.open(SDKConstants.DATA_DEFAULT_FILE_NAME));
            outputStream = new ByteArrayOutputStream();
            // Copies the asset in 1 KB chunks; read returns -1 at end of stream and only the first
            // len bytes of each chunk are written, so a 2500-byte file takes reads of 1024, 1024
            // and 452 bytes.
            byte[] buffer = new byte[1024];
            int len = 0;
            while ((len = inputStream.read(buffer)) != -1) {
                outputStream.write(buffer, 0, len);
            }
            outputStream.flush();
            // Decoded as UTF-8 then parsed; an I/O or JSON error is logged and null is returned
            // after the finally block closes both streams.
            String jsonInitData = outputStream.toString("UTF-8");
            return new Gson().fromJson(jsonInitData, InitData.class);
        } catch (IOException e) {
            e.printStackTrace();
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
        } finally {
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (outputStream != null) {
                try {
                    outputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return null;
    }

    /**
     * 初始化api数据
     */
    private void initApiData(InitData initData, RastarCallback callback) {
        // CheckUtils.checkInit gates everything below; on failure no module is initialised and
        // setInitSuccess is never called.
        if (!CheckUtils.checkInit()) {
            onResult(callback, StatusCode.SDK_INIT_FAIL, "failed to pass the init check.", null);
            return;
        }

        // The server timestamp reaches tracking before any module starts.
        RastarSdkTrack.getInstance().setServerTimeMillis(initData.getLocal_timestamp());

        // 更新拼接好的数据（api）
        ApiUrl.updateApi(initData);

        // 保存init返回的数据
        RastarSdkCore.getInstance().sdkConfiguration.initData = initData;

        // 初始化UserManager
        UserManger.getInstance().init(RastarSdkCore.getInstance().getActivity(), RastarSdkCore.getInstance().getGlobalCallback());

        // 初始化FloatWindow
        FloatWindowManager.getInstance().init(RastarSdkCore.getInstance().getActivity());

        // 初始化Pay
        RastarSdkPay.getInstance().initialize(RastarSdkCore.getInstance().getActivity(), RastarSdkCore.getInstance().getGlobalCallback());

        // 初始化退出框
        RastarSdkCore.getInstance().initExitDialog();

        LogUtils.d("congratulation init success");

        // The success flag is set before the callback fires, so a callback that queries init state
        // already sees it as done.
        RastarSdkCore.getInstance().setInitSuccess(true);

        onResult(callback, StatusCode.SDK_INIT_SUCCESS, "init success.", null);

        RastarSdkTrack.getInstance().channelEventTracking("init_success", null);

        RastarSdkTrack.getInstance().eventTracking("init_success", null);

        PayAnalyze.getInstance().queryOrderStatus();
    }

    /**
     * Null callbacks are ignored. RastarResult receives code, content, then message, while this
     * helper takes message before content.
     */
    private void onResult(RastarCallback callback, int resultCode, String resultMsg, String resultContent) {
        if (callback == null) {
            return;
        }
        callback.onResult(new RastarResult(resultCode, resultContent, resultMsg));
    }
}
