/*
 * Forwards game role events and custom events to every track component registered for the "TRACK"
 * module and to a PlatformManager. It also reports role, device, error, run-log and enter-game
 * data to SDK server endpoints through ApiService. A singleton holds three pieces of state: the
 * level-report list loaded from an asset, the component map, and a clock offset taken from server
 * time that getTimeStamp applies. When a role enters the game, an online-data loop starts: an init
 * request yields a token, then Handler messages send a hold request with that token about every 40
 * seconds, with retries, server-time refresh and re-init as the response codes require. initialize
 * must run before any role callback, because those callbacks use mPlatformManager.
 */
package com.solrotra.sdk.oversea.na.track;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.AssetManager;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.solrotra.sdk.library.utils.LogUtils;
import com.solrotra.sdk.oversea.na.api.RastarCallback;
import com.solrotra.sdk.oversea.na.api.RastarResult;
import com.solrotra.sdk.oversea.na.core.RSComponent;
import com.solrotra.sdk.oversea.na.core.RSComponentFactory;
import com.solrotra.sdk.oversea.na.core.RastarSdkCore;
import com.solrotra.sdk.oversea.na.framework.common.SDKConstants;
import com.solrotra.sdk.oversea.na.framework.common.StatusCode;
import com.solrotra.sdk.oversea.na.framework.model.http.ApiService;
import com.solrotra.sdk.oversea.na.framework.model.http.ApiUrl;
import com.solrotra.sdk.oversea.na.framework.model.http.callback.ApiCallback;
import com.solrotra.sdk.oversea.na.framework.model.http.entity.ResponseData;
import com.solrotra.sdk.oversea.na.framework.utils.PlatformManager;
import com.solrotra.sdk.oversea.na.framework.utils.SDKUtils;
import com.solrotra.sdk.oversea.na.module.collect.entity.OnlineInitData;
import com.solrotra.sdk.oversea.na.module.collect.entity.RoleInfo;
import com.solrotra.sdk.oversea.na.module.collect.utils.CollectUtil;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.SortedMap;
import java.util.TreeMap;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * Implements Handler.Callback so that messages posted to mHandler (device-info retries and online
 * hold rounds) come back through handleMessage on the handler's looper thread.
 */
public class RastarSdkTrack extends RSAbsTrack implements Handler.Callback {

    private static final String MSG_TAG = "RastarSdkTrack : ";

    /**
     * Device-info retry messages carry the number of the failed attempt in arg1.
     */
    private static final int MSG_COLLECT_DEVICE_INFO = 1;
    /**
     * Hold messages carry the online token in obj.
     */
    private static final int MSG_SEND_ONLINE_DATA_HOLD = 2;
    /**
     * Milliseconds of clock skew; getTimeStamp applies mDTime only when its absolute value is
     * above this.
     */
    private static final int MAX_DTIME = 1000;
    private static final int ONLINE_REQUEST_DELAY = 40000; // 上报Tracking的命令时间间隔

    /**
     * Cleared by dispose, so the next getInstance builds a new object that needs initialize again.
     */
    private static RastarSdkTrack mInstance;
    /**
     * Role levels read as strings from the asset JSON array; roleUpgrade matches them with
     * List.contains, that is, string equality.
     */
    private final List<String> mReportLevelConfig;
    /**
     * Keyed by component name; as a TreeMap it makes channelEventTracking and dispose visit
     * components in sorted key order.
     */
    private final SortedMap<String, RSComponent> mSupportedTrackComponent;
    private PlatformManager mPlatformManager;
    /**
     * Stays negative until collectEnterGame runs; TimeTickReceiver ignores ticks until then.
     */
    private long lastUpdateTime;
    /**
     * Gates the scheduling of hold messages; the init and hold callbacks read it through
     * sendOnlineDataHoldMsg.
     */
    private boolean mTrackingOnlineData;
    private Handler mHandler;
    /**
     * Server time minus local time in milliseconds; zero until setServerTimeMillis receives a
     * positive value.
     */
    private long mDTime;

    private TimeTickReceiver mTimeTickReceiver;

    private RastarSdkTrack() {
        mReportLevelConfig = new ArrayList<>();
        mSupportedTrackComponent = new TreeMap<>();
        lastUpdateTime = -1;
        mTrackingOnlineData = false;
        // Bound to the looper of the thread that first calls getInstance, so the first call should
        // come from a thread that has a Looper, such as the main thread; retries and hold rounds
        // then run on that thread.
        mHandler = new Handler(Looper.myLooper(), this);
        mDTime = 0;
        mTimeTickReceiver = new TimeTickReceiver();
    }

    public static RastarSdkTrack getInstance() {
        // Locking on the class makes concurrent first calls share one instance.
        synchronized (RastarSdkTrack.class) {
            if (null == mInstance) {
                mInstance = new RastarSdkTrack();
            }
            return mInstance;
        }
    }

    /**
     * Can run again: it reloads the level list, replaces the component map and builds a new
     * PlatformManager.
     */
    public void initialize(Context context) {
        loadLevelConfig(context);

        mSupportedTrackComponent.clear();
        mSupportedTrackComponent.putAll(RastarSdkCore.getInstance().getComponentsByModule("TRACK"));

        mPlatformManager = new PlatformManager(context);
    }

    @Override
    public void roleCreate(RoleInfo roleInfo) {
        // The channel event is sent on every call; the server role report needs a login.
        channelEventTracking("Create_Role", null);

        // The server report is skipped before login, but mPlatformManager is always told.
        if (RastarSdkCore.getInstance().hadLogin) {
            collectRoleInfo("create", roleInfo);
        }

        mPlatformManager.roleCreate(roleInfo);
    }

    @Override
    public void roleEnterGame(RoleInfo roleInfo) {
        if (RastarSdkCore.getInstance().hadLogin) {
            collectRoleInfo("enter", roleInfo);
        }

        mPlatformManager.roleEnterGame(roleInfo);

        // Runs after mPlatformManager records the role, because starTrackOnlineData needs a
        // current role.
        starTrackOnlineData();
    }

    @Override
    public void roleUpgrade(RoleInfo roleInfo) {
        // Channel payload built from the role; role_Level is the same string that is checked
        // against the level list below.
        Map<String, Object> map = new HashMap<>();
        map.put("role_ID", roleInfo.getRoleId());
        map.put("role_Name", roleInfo.getRoleName());
        map.put("role_Level", roleInfo.getRoleLevel());
        map.put("server_ID", roleInfo.getServerId());
        map.put("server_Name", roleInfo.getServerName());
        channelEventTracking("Level_Up", map);

        if (!mReportLevelConfig.isEmpty()) {
            String roleLevel = roleInfo.getRoleLevel();
            if (mReportLevelConfig.contains(roleLevel)) {
                // Example: the list holds "10" and the role reaches "10", so components also get
                // the event "level_10".
                channelEventTracking("level_" + roleLevel, null);
            }
        }

        if (RastarSdkCore.getInstance().hadLogin) {
            collectRoleInfo("up_level", roleInfo);
        }

        mPlatformManager.roleUpgrade(roleInfo);
    }

    public void eventTracking(String eventName, @Nullable Map<String, Object> params) {
        // Uses the application context held by RastarSdkCore.
        eventTracking(RastarSdkCore.getInstance().getAppContext(), eventName, params);
    }

    @Override
    public void eventTracking(Context context, String eventName, @Nullable Map<String, Object> params) {
        ApiService.getInstance().getRequest(ApiUrl.API_RUN_LOG, CollectUtil.makeCollectRunLogParams(eventName), new ApiCallback() {
            @Override
            public void onSuccess(int responseCode, ResponseData data) {
                LogUtils.d(MSG_TAG + "collect run log onLoginSuccess -> " + data.toString());
            }

            @Override
            public void onFailure(Throwable t) {
                LogUtils.d(MSG_TAG + "collect run log onFailure -> " + t.toString());
            }

            @Override
            public void onStart() {
                // do nothing.
            }
        });
    }

    @Override
    public void dispose() {
        // unregisterReceiver throws IllegalArgumentException when the receiver was never
        // registered, that is, when collectEnterGame never ran, so the exception is ignored.
        if (null != mTimeTickReceiver) {
            try {
                RastarSdkCore.getInstance().getActivity().unregisterReceiver(mTimeTickReceiver);
            } catch (Exception e) {
                // do nothing.
            }
        }
        // Stops the hold loop before the singleton is released, so no further hold messages are
        // posted.
        stopTrackOnlineData();

        for (Map.Entry<String, RSComponent> component : mSupportedTrackComponent.entrySet()) {
            // Builds each registered component again through the factory and disposes it.
            RSAbsTrack track = (RSAbsTrack) RSComponentFactory.createComponent(component.getKey(), component.getValue().getModule());
            if (null != track) {
                track.dispose();
            }
        }

        mInstance = null;
    }

    @Override
    public boolean handleMessage(Message msg) {
        // Returns true for the two known codes, so the Handler does no further handling for them.
        switch (msg.what) {
            case MSG_COLLECT_DEVICE_INFO:
                // arg1 is the attempt that failed. From collectDeviceInfo the attempts run 0, 1, 2
                // and 3, each three seconds after the last failure, so at most four requests are
                // made.
                if (msg.arg1 < 3) {
                    int count = msg.arg1 + 1;
                    doCollectDeviceInfo(count);
                }
                return true;
            case MSG_SEND_ONLINE_DATA_HOLD:
                // An empty or missing token ends the loop.
                String token = msg.obj == null ? "" : (String) msg.obj;
                if (TextUtils.isEmpty(token)) {
                    return true;
                }
                // Each round starts again at attempt 0.
                onlineDataHoldRequest(0, token);
                return true;
        }
        return false;
    }

    // **************************************************
    // * Inner API
    // **************************************************

    public void collectDeviceInfo() {
        // First attempt; doCollectDeviceInfo schedules any retries.
        doCollectDeviceInfo(0);
    }

    public void collectEnterGame() {
        // Reports enter-game, then starts day-change checks.
        ApiService.getInstance().getRequest(ApiUrl.API_ENTER_GAME, CollectUtil.makeEnterGameParams(), new ApiCallback() {
            @Override
            public void onSuccess(int responseCode, ResponseData data) {
                LogUtils.d(MSG_TAG + "enter game collect onLoginSuccess -> " + data.toString());
            }

            @Override
            public void onFailure(Throwable t) {
                LogUtils.d(MSG_TAG + "enter game collect fail --> " + t.toString());
            }

            @Override
            public void onStart() {
                // do nothing.
            }
        });

        // 注册时间变化广播
        RastarSdkCore.getInstance().getActivity().registerReceiver(mTimeTickReceiver, new IntentFilter(Intent.ACTION_TIME_TICK));
        // Sets the baseline day, which lets TimeTickReceiver start comparing days.
        lastUpdateTime = System.currentTimeMillis();
    }

    public void collectError(String type, String msg) {
        // Only logged on success or failure; nothing is retried.
        ApiService.getInstance().getRequest(ApiUrl.API_ERROR_LOG, CollectUtil.makeCollectErrorParams(type, msg), new ApiCallback() {
            @Override
            public void onSuccess(int responseCode, ResponseData data) {
                LogUtils.d(MSG_TAG + "collect error msg onLoginSuccess -> " + data.toString());
            }

            @Override
            public void onFailure(Throwable t) {
                LogUtils.d(MSG_TAG + "collect error msg onFailure -> " + t.toString());
            }

            @Override
            public void onStart() {
                // do nothing.
            }
        });
    }

    public void channelEventTracking(String eventType, @Nullable Map<String, Object> params) {
        // Each component is created anew through the factory on every call; a null result is
        // skipped.
        for (Map.Entry<String, RSComponent> component : mSupportedTrackComponent.entrySet()) {
            RSAbsTrack track = (RSAbsTrack) RSComponentFactory.createComponent(component.getKey(), component.getValue().getModule());
            if (null != track) {
                track.eventTracking(RastarSdkCore.getInstance().getAppContext(), eventType, params);
            }
        }
    }

    public void trackingPurchase(String price, String currency) {
        // Nothing is sent when either value is null or empty.
        if (TextUtils.isEmpty(price) || TextUtils.isEmpty(currency)) {
            return;
        }

        Map<String, Object> params = new HashMap<>();
        // Price and currency go to the components as the same strings the caller gave.
        params.put("rs_revenue", price);
        params.put("rs_currency", currency);
        channelEventTracking("rs_purchase", params);
    }

    public long getTimeStamp() {
        // Returns seconds. Example: mDTime 5000 gives (now + 5000) / 1000; mDTime 800 or the
        // default 0 falls back to SDKUtils.getTimeStamp.
        if (Math.abs(mDTime) > MAX_DTIME) {
            return (System.currentTimeMillis() + mDTime) / 1000;
        }
        return SDKUtils.getTimeStamp();
    }

    public void setServerTimeMillis(long timesMillis) {
        if (timesMillis > 0) {
            // Example: server 1,000,050,000 and local 1,000,000,000 give mDTime 50,000. Zero or
            // negative inputs leave the offset as it was.
            mDTime = timesMillis - System.currentTimeMillis();
            LogUtils.d(String.format(Locale.getDefault(), "Update time from server: %d, dt: %d", timesMillis, mDTime));
        }
    }

    public void starTrackOnlineData() {
        // No role means nothing to report; roleEnterGame calls this again later.
        if (null == mPlatformManager.getCurrentRoleInfo()) {
            return;
        }

        // A pending hold message means a loop is already running.
        if (mHandler.hasMessages(MSG_SEND_ONLINE_DATA_HOLD)) {
            return;
        }

        // Set before init, so that a stop while init is in flight keeps the hold cycle from
        // starting: sendOnlineDataHoldMsg posts nothing while it is false.
        mTrackingOnlineData = true;
        onlineDataInit(0);
    }

    public void stopTrackOnlineData() {
        // The flag is cleared first so that init and hold responses still in flight do not
        // schedule another message.
        mTrackingOnlineData = false;
        // The null check covers a handler that was never set.
        if (null != mHandler && mHandler.hasMessages(MSG_SEND_ONLINE_DATA_HOLD)) {
            mHandler.removeMessages(MSG_SEND_ONLINE_DATA_HOLD);
        }
        LogUtils.d("Stop tracking online data.......");
    }

    /**
     * Any failure, non-200 code or unparseable body triggers another request with times + 1, up to
     * three requests; then the callback gets code 0. The response data is read as server time in
     * milliseconds.
     */
    private void updateServerTimestamp(final int times, final RastarCallback callback) {
        LogUtils.d("Start to get time from server.....times = " + times);
        // Attempts 0, 1 and 2 send a request; at 3 the callback gets code 0.
        if (times >= 3) {
            if (null != callback) {
                callback.onResult(new RastarResult(0, null, "failed"));
            }
            return;
        }
        // Posted without the common parameters and with no body.
        ApiService.getInstance().postRequestNoCommonParamsWithTimeout(3, ApiUrl.API_GET_SERVER_TIMESTAMP, null, new ApiCallback() {
            @Override
            public void onSuccess(int responseCode, ResponseData data) {
                // Both the HTTP status and the body code must equal HTTP_SUCCESS.
                if (StatusCode.HTTP_SUCCESS == responseCode && StatusCode.HTTP_SUCCESS == data.getCode()) {
                    // 记录服务器的时间戳。
                    try {
                        // A body that is not a decimal long throws here and falls through to the
                        // retry below.
                        long serverTimeMillis = Long.parseLong(data.getData());
                        setServerTimeMillis(serverTimeMillis);
                        if (null != callback) {
                            callback.onResult(new RastarResult(200, null, "success"));
                        }
                        return;
                    } catch (Exception e) {
                        // do nothing.
                    }
                }
                updateServerTimestamp(times + 1, callback);
            }

            @Override
            public void onFailure(Throwable t) {
                updateServerTimestamp(times + 1, callback);
            }

            @Override
            public void onStart() {
                // do nothing.
            }
        });
    }

    /**
     * Up to three attempts (times 0, 1, 2), as a hold round makes; the next enter game starts
     * again. A missing current role stops the loop.
     */
    private void onlineDataInit(final int times) {
        LogUtils.d("Online data init request: times = " + times);
        // The role is read on every attempt, so clearing it stops the retries.
        final RoleInfo roleInfo = mPlatformManager.getCurrentRoleInfo();
        if (null == roleInfo || times >= 3) {
            return;
        }
        ApiService.getInstance().getCommonRequestWithTimeout(3, ApiUrl.API_ONLINE_DATA_INIT, CollectUtil.makeOnlineDataInitParams(roleInfo), new ApiCallback() {
            @Override
            public void onSuccess(int responseCode, ResponseData data) {
                // Any other HTTP status goes to the retry at the end of this method.
                if (StatusCode.HTTP_SUCCESS == responseCode) {
                    if (StatusCode.HTTP_SUCCESS == data.getCode()) {
                        try {
                            Gson gson = new Gson();
                            OnlineInitData initData = gson.fromJson(data.getData(), OnlineInitData.class);
                            // Posts nothing if stopTrackOnlineData ran since the start.
                            sendOnlineDataHoldMsg(initData.getToken());
                        } catch (Exception e) {
                            // A response body that cannot be parsed, or that has no token,
                            // counts as a failed attempt.
                            onlineDataInit(times + 1);
                        }
                        return;
                    } else if (1002 == data.getCode()) {
                        // updateServerTimestamp calls back with 200 once a parsed timestamp has
                        // been stored, else with 0 after three failed requests.
                        updateServerTimestamp(0, new RastarCallback() {
                            @Override
                            public void onResult(@NonNull RastarResult result) {
                                // Whatever the refresh result, the next attempt uses times + 1, so
                                // the refresh costs one of the three attempts.
                                if (200 == result.code) {
                                    onlineDataInit(times + 1);
                                } else {
                                    onlineDataInit(times + 1);
                                }
                            }
                        });
                        return;
                    }
                }
                // A non-success HTTP status, or a body code other than the two handled, counts as
                // a failed attempt.
                onlineDataInit(times + 1);
            }

            @Override
            public void onFailure(Throwable t) {
                // Network failures also use one attempt.
                onlineDataInit(times + 1);
            }

            @Override
            public void onStart() {
                // do nothing.
            }
        });
    }

    /**
     * Sends one hold request for the token; times counts failed attempts in the current round.
     */
    private void onlineDataHoldRequest(final int times, final String token) {
        if (times < 3) {
            // A cleared role ends the loop, because nothing is scheduled.
            RoleInfo roleInfo = mPlatformManager.getCurrentRoleInfo();
            if (null == roleInfo) {
                return;
            }
            ApiService.getInstance().getCommonRequestWithTimeout(3, ApiUrl.API_ONLINE_DATA_HOLD, CollectUtil.makeOnlineDataHoldParams(token, roleInfo), new ApiCallback() {
                @Override
                public void onSuccess(int responseCode, ResponseData data) {
                    if (StatusCode.HTTP_SUCCESS == responseCode) {
                        if (StatusCode.HTTP_SUCCESS == data.getCode()) {
                            // A successful hold schedules the next round after
                            // ONLINE_REQUEST_DELAY.
                            sendOnlineDataHoldMsg(token);
                            return;
                        } else if (1002 == data.getCode()) {
                            // After a successful time refresh the round restarts at 0, so those
                            // attempts do not count; a failed refresh uses one attempt.
                            updateServerTimestamp(0, new RastarCallback() {
                                @Override
                                public void onResult(@NonNull RastarResult result) {
                                    if (200 == result.code) {
                                        onlineDataHoldRequest(0, token);
                                    } else {
                                        onlineDataHoldRequest(times + 1, token);
                                    }
                                }
                            });
                            return;
                        } else if (200001 == data.getCode()) {
                            // This code starts a new init with attempts reset; the old token is
                            // dropped, and a new one arrives through the init success path.
                            onlineDataInit(0);
                            return;
                        }
                    }
                    // A non-success HTTP status or an unhandled body code counts as a failed
                    // attempt.
                    onlineDataHoldRequest(times + 1, token);
                }

                @Override
                public void onFailure(Throwable t) {
                    onlineDataHoldRequest(times + 1, token);
                }

                @Override
                public void onStart() {
                    // do nothing.
                }
            });
        } else {
            // Example: attempts 0, 1 and 2 all fail, so times is 3. The round is not abandoned:
            // the next round is scheduled with the same token.
            sendOnlineDataHoldMsg(token);
        }
    }

    /**
     * Keeps at most one pending hold message, so overlapping callbacks cannot double the rate.
     */
    private void sendOnlineDataHoldMsg(String token) {
        // 移除已经存在的消息
        if (mHandler.hasMessages(MSG_SEND_ONLINE_DATA_HOLD)) {
            mHandler.removeMessages(MSG_SEND_ONLINE_DATA_HOLD);
        }
        if (mTrackingOnlineData) {
            // Example: a token received at time t is sent by the hold request at about t + 40 s.
            mHandler.sendMessageDelayed(mHandler.obtainMessage(MSG_SEND_ONLINE_DATA_HOLD, token), ONLINE_REQUEST_DELAY);
        }
    }

    // **************************************************
    // * Private API
    // **************************************************

    private void collectRoleInfo(String action, RoleInfo roleInfo) {
        // The role's toString output is sent with the action name ("create", "enter" or
        // "up_level").
        ApiService.getInstance().getRequest(ApiUrl.API_ROLE_ACTION, CollectUtil.makeCollectRoleInfoParams(action, roleInfo.toString()), new ApiCallback() {
            @Override
            public void onSuccess(int responseCode, ResponseData data) {
                LogUtils.d(MSG_TAG + "collect role info onLoginSuccess -> " + data.toString());
            }

            @Override
            public void onFailure(Throwable t) {
                LogUtils.d(MSG_TAG + "collect role info onFailure -> " + t.toString());
            }

            @Override
            public void onStart() {
                // do nothing.
            }
        });
    }

    /**
     * Lines are joined without separators, so a JSON array split across lines still parses.
     */
    private void loadLevelConfig(Context context) {
        StringBuilder sb = new StringBuilder();
        try {
            AssetManager manager = context.getAssets();
            BufferedReader br = new BufferedReader(new InputStreamReader(manager.open(SDKConstants.REPORT_LEVEL_CONFIG)));
            String line;
            while ((line = br.readLine()) != null) {
                sb.append(line);
            }
            br.close();
        } catch (IOException e) {
            // A missing or unreadable asset leaves the text empty; the JSON parse below then fails
            // and the list stays empty, so no level events are sent.
            e.printStackTrace();
        }

        // Cleared before parsing, so calling initialize again replaces the list rather than adding
        // to it.
        mReportLevelConfig.clear();
        try {
            JSONArray array = new JSONArray(sb.toString());
            for (int i = 0; i < array.length(); i++) {
                // optString turns each element into a string; a number 10 in the array becomes
                // "10".
                mReportLevelConfig.add(array.optString(i));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void doCollectDeviceInfo(final int count) {
        // A success is only logged; failures schedule the retries that handleMessage drives.
        ApiService.getInstance().getRequest(ApiUrl.API_DEVICE_COLLECT, CollectUtil.makeCollectDeviceMsgParams(), new ApiCallback() {
            @Override
            public void onSuccess(int responseCode, ResponseData data) {
                LogUtils.d(MSG_TAG + "collect device msg onLoginSuccess -> " + data.toString());
            }

            @Override
            public void onFailure(Throwable t) {
                // A retry is already pending, so a second one is not queued.
                if (mHandler.hasMessages(MSG_COLLECT_DEVICE_INFO)) {
                    return;
                }
                final Message msg = mHandler.obtainMessage(MSG_COLLECT_DEVICE_INFO, count, 0);
                // The retry runs three seconds later, with this attempt number in arg1.
                mHandler.sendMessageDelayed(msg, 3000);

                LogUtils.d(MSG_TAG + "collect device msg onFailure -> " + t.toString());
            }

            @Override
            public void onStart() {
                // do nothing.
            }
        });
    }

    /**
     * Called only by TimeTickReceiver, when the calendar day changes while the user is logged in.
     */
    private void collectEnterGameTowDays() {
        ApiService.getInstance().getRequest(ApiUrl.API_TOW_DAY_LOGIN, CollectUtil.makeEnterGameTowDaysParams(), new ApiCallback() {
            @Override
            public void onSuccess(int responseCode, ResponseData data) {
                LogUtils.d(MSG_TAG + "collect enter game tow days onLoginSuccess -> " + data.toString());
            }

            @Override
            public void onFailure(Throwable t) {
                LogUtils.d(MSG_TAG + "collect enter game tow days onFailure -> " + t.toString());
            }

            @Override
            public void onStart() {
                // do nothing.
            }
        });
    }

    // **************************************************
    // * Inner Class
    // **************************************************

    private static final class TimeTickReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // The system sends ACTION_TIME_TICK once a minute while the receiver is registered.
            if (null == intent) {
                return;
            }

            String action = intent.getAction();
            if (Intent.ACTION_TIME_TICK.equals(action)) {
                // Ticks before collectEnterGame sets a baseline are ignored.
                if (RastarSdkTrack.getInstance().lastUpdateTime < 0) {
                    return;
                }

                // Ticks while logged out change nothing, so the baseline day stays as it was.
                if (RastarSdkCore.getInstance().hadLogin) {
                    Calendar calendar = Calendar.getInstance();
                    calendar.setTimeInMillis(RastarSdkTrack.getInstance().lastUpdateTime);
                    // Compares days of the year in the default time zone. Example: baseline 23:59
                    // on day 100 and a tick at 00:00 on day 101 give a difference of 1, so the
                    // report is sent.
                    int lastDay = calendar.get(Calendar.DAY_OF_YEAR);

                    calendar.setTimeInMillis(System.currentTimeMillis());
                    int current = calendar.get(Calendar.DAY_OF_YEAR);

                    if (current - lastDay != 0) {
                        RastarSdkTrack.getInstance().collectEnterGameTowDays();
                        // Resetting the baseline limits the report to once per day change.
                        RastarSdkTrack.getInstance().lastUpdateTime = System.currentTimeMillis();
                    }
                }
            }
        }
    }

}
