/*
 * Implements the default payment entry point as a lazily created singleton. pay checks that the
 * SDK core is initialised and logged in, rejects calls during a three-second lock, stores the
 * caller's callback, then fetches a token and posts an order request built by createOrderParams.
 * The order response picks one of three routes: a channel pay component when the channel config is
 * channel-only, a PaymentSelectDialog opened with a URL from buildPayUrl when the order's decoded
 * device JSON matches a fixed id and has an rs_url, or otherwise the component registered as
 * GOOGLE. Failures at each step reach the stored callback as SDK_PAY_FAIL, and several are also
 * sent to error tracking. initialize and dispose load and save PayAnalyze storage.
 */
package com.solrotra.sdk.oversea.na.pay;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.solrotra.sdk.library.utils.DeviceUtils;
import com.solrotra.sdk.library.utils.LogUtils;
import com.solrotra.sdk.library.utils.StringUtils;
import com.solrotra.sdk.oversea.na.api.RastarCallback;
import com.solrotra.sdk.oversea.na.api.RastarResult;
import com.solrotra.sdk.oversea.na.core.RSComponent;
import com.solrotra.sdk.oversea.na.core.RSComponentFactory;
import com.solrotra.sdk.oversea.na.core.RastarSdkCore;
import com.solrotra.sdk.oversea.na.framework.common.StatusCode;
import com.solrotra.sdk.oversea.na.framework.model.http.ApiService;
import com.solrotra.sdk.oversea.na.framework.model.http.ApiUrl;
import com.solrotra.sdk.oversea.na.framework.model.http.callback.ApiCallback;
import com.solrotra.sdk.oversea.na.framework.model.http.entity.ResponseData;
import com.solrotra.sdk.oversea.na.framework.model.sp.SPHelper;
import com.solrotra.sdk.oversea.na.framework.utils.ResourcesUtils;
import com.solrotra.sdk.oversea.na.framework.utils.SDKUtils;
import com.solrotra.sdk.oversea.na.framework.view.TipsDialog;
import com.solrotra.sdk.oversea.na.framework.view.debug.DebugDialog;
import com.solrotra.sdk.oversea.na.module.floatwindow.FloatWindowManager;
import com.solrotra.sdk.oversea.na.module.init.entity.SDKChannelConfig;
import com.solrotra.sdk.oversea.na.module.pay.analyze.PayAnalyze;
import com.solrotra.sdk.oversea.na.module.pay.entity.OrderData;
import com.solrotra.sdk.oversea.na.module.pay.entity.PayInfo;
import com.solrotra.sdk.oversea.na.module.pay.view.PaymentSelectDialog;
import com.solrotra.sdk.oversea.na.module.user.entity.AccountInfo;
import com.solrotra.sdk.oversea.na.module.utils.ApiUtils;
import com.solrotra.sdk.oversea.na.track.RastarSdkTrack;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 功能描述：【默认】支付模块对外接口实现类
 *
 * @see RSAbsPay
 */
public class RastarSdkPay extends RSAbsPay {
    /**
     * Single shared instance; dispose resets it to null, so the next getInstance builds a fresh
     * object with a new Handler.
     */
    private static RastarSdkPay mInstance = null;
    private static final String LOG_TAG = "RastarSdkPay: ";
    public long lastClickTime = 0L;
    /**
     * Callback of the most recently accepted pay call; the token, order and payment steps all
     * report through this field.
     */
    private RastarCallback mCallback;

    /**
     * Set by pay when an order starts and cleared by a task on mHandler 3000 ms later, so a second
     * pay within that window is answered with SDK_PAY_OPERATE_BUSY. The lock is time-based only
     * and is not released when the order finishes or fails.
     */
    private boolean mOrderLocked = false;

    /**
     * Bound to the looper of the thread that first calls getInstance, so the unlock task runs on
     * that thread.
     */
    private final Handler mHandler;

    public static RastarSdkPay getInstance() {
        // Locking on the class makes the null check and the creation one step, so concurrent first
        // calls share one instance.
        synchronized (RastarSdkPay.class) {
            if (mInstance == null) {
                mInstance = new RastarSdkPay();
            }
        }
        return mInstance;
    }


    private RastarSdkPay() {
        mHandler = new Handler(Looper.myLooper());
    }

    public void initialize(Activity activity, RastarCallback callback) {
        // Loads saved payment analysis data, which dispose writes back.
        PayAnalyze.getInstance().readFromStorage();
    }

    @Override
    public void pay(@NonNull Activity activity, @NonNull PayInfo payInfo, RastarCallback callback) {
        // These precondition checks run before the lock, so a call made before init or login never
        // takes the lock or replaces the stored callback.
        if (!RastarSdkCore.getInstance().isInitSuccess()) {
            LogUtils.d("user pay fail. sdk not int.");
            if (callback != null) {
                callback.onResult(new RastarResult(1004, null, "please init first."));
            }
            return;
        }

        if (!RastarSdkCore.getInstance().hadLogin) {
            LogUtils.d("user pay fail. sdk not login.");
            if (callback != null) {
                callback.onResult(new RastarResult(StatusCode.SDK_PAY_FAIL, null, "please login first."));
            }
            return;
        }

        // A call rejected by the lock is answered through its own callback and leaves the stored
        // one, which the order in progress reports to.
        if (mOrderLocked) {
            if (callback != null) {
                callback.onResult(new RastarResult(StatusCode.SDK_PAY_OPERATE_BUSY, null, "please try again later."));
            }
            return;
        }
        // Stored only after every check passes; from here on each result of this order is reported
        // through mCallback.
        this.mCallback = callback;

        // 3 秒内不允许重复下单
        mOrderLocked = true;
        // Releases the lock after three seconds whatever state the order is in; a pay call at 3.1
        // s is accepted even if the first order is still waiting on the server.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                mOrderLocked = false;
            }
        }, 3000L);

        ApiUtils.getToken(new ApiCallback() {
            @Override
            public void onStart() {

            }

            @Override
            public void onSuccess(int code, ResponseData responseData) {
                // The token is the response's data string; null or empty ends the flow with
                // SDK_PAY_FAIL and no order request is sent.
                String token = responseData.getData();
                if (StringUtils.isEmpty(token)) {
                    if (RastarSdkPay.this.mCallback != null) {
                        RastarSdkPay.this.mCallback.onResult(new RastarResult(StatusCode.SDK_PAY_FAIL, null, "Get token failed"));
                    }
                } else {
                    createOrder(activity, payInfo, token);
                }
            }

            @Override
            public void onFailure(Throwable throwable) {
                if (RastarSdkPay.this.mCallback != null) {
                    RastarSdkPay.this.mCallback.onResult(new RastarResult(StatusCode.SDK_PAY_FAIL, null, throwable.getMessage()));
                }
                // Only this network failure path is tracked; an empty token is reported to the
                // callback without tracking.
                RastarSdkTrack.getInstance().collectError("error_pay", throwable.toString());
            }
        });
    }

    @Override
    public void dispose() {
        PayAnalyze.getInstance().writeToStorage();
        // Clearing the singleton makes getInstance create a new object; any reference already held
        // elsewhere still points at the old one.
        mInstance = null;
    }

    @Override
    public void notifySupplementDelivery() {
        // Keys of the returned map are channel names; each is passed to the factory to get a pay
        // component, and null results are skipped.
        Map<String, RSComponent> thirdPayMap = RastarSdkCore.getInstance().getComponentsByModule("PAY");
        for (String channel : thirdPayMap.keySet()) {
            RSAbsPay thirdPay = (RSAbsPay) RSComponentFactory.createComponent(channel, "PAY");
            if (thirdPay != null) {
                thirdPay.notifySupplementDelivery();
            }
        }
    }

    private void createOrder(final Activity activity, final PayInfo payInfo, final String token) {
        // The request is sent without common parameters, so this map must carry the app, channel,
        // device and account fields itself.
        final HashMap<String, String> map = createOrderParams(payInfo, token);
        ApiService.getInstance().postRequestNoCommonParams(ApiUrl.API_PAY_ORDER, map, new ApiCallback() {
            @Override
            public void onStart() {

            }

            @Override
            public void onSuccess(int code, ResponseData responseData) {
                // Code 1524 shows the server message in a prompt dialog, and failure is reported
                // and tracked only when the user taps the dialog button.
                if (1524 == responseData.getCode()) {
                    TipsDialog.showTipsDialog(activity, ResourcesUtils.getString("rastar_sdk_prompt", activity), responseData.getMsg(), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            if (mCallback != null) {
                                mCallback.onResult(new RastarResult(StatusCode.SDK_PAY_FAIL, null, responseData.getMsg()));
                            }
                            RastarSdkTrack.getInstance().collectError("error_pay", responseData.getMsg());
                        }
                    });
                } else if (responseData.getCode() != StatusCode.HTTP_SUCCESS) {
                    if (mCallback != null) {
                        mCallback.onResult(new RastarResult(StatusCode.SDK_PAY_FAIL, null, responseData.getMsg()));
                    }
                    RastarSdkTrack.getInstance().collectError("error_pay", responseData.getMsg());
                    // Any other non-success code also opens a debug dialog with the code and
                    // message, such as "code : 500,\nmsg : ..." for a code of 500.
                    String input = String.format("code : %d,\nmsg : %s",
                            responseData.getCode(), responseData.getMsg());
                    DebugDialog.showDebugDialog(activity, "error_pay", input);
                } else {
                    final OrderData orderData;
                    try {
                        // Gson returns null for null or empty data; a null order is reported
                        // as 5002 below.
                        orderData = new Gson().fromJson(responseData.getData(), OrderData.class);
                    } catch (JsonSyntaxException e) {
                        LogUtils.d(LOG_TAG, "handle create order data exception -> " + e.toString());
                        // A parse error reports failure without tracking or a debug dialog.
                        if (mCallback != null) {
                            mCallback.onResult(new RastarResult(StatusCode.SDK_PAY_FAIL, null, "create order data parse exception."));
                        }
                        e.printStackTrace();
                        return;
                    }

                    if (orderData != null) {
                        SDKChannelConfig sdkChannelConfig = RastarSdkCore.getInstance().getChannelConfig();
                        // Channel-only mode skips the device check and the Google route; the
                        // caller's pay_operation_mode extra is forwarded, defaulting to -1 when
                        // absent.
                        if (sdkChannelConfig != null && sdkChannelConfig.isOnlyChannelPay()) {
                            // 仅渠道支付模式，交给渠道支付组件处理
                            channelPay(activity, sdkChannelConfig.getChannelName(), payInfo.getGoodsName()
                                    , payInfo.getMoney(), orderData, payInfo.getIntExtra("pay_operation_mode", -1), mCallback
                            );
                        } else {
                            // 订单的 device 信息指定了网页支付时，弹出支付选择窗口
                            boolean isChannelPay = false;
                            // isChannelPay stays false unless the decoded device string parses as
                            // JSON and has both id and rs_url, with id equal to the fixed value; a
                            // parse error or mismatch falls through to the Google route below.
                            if (!TextUtils.isEmpty(orderData.getDevice())) {
                                String trueDevice = SDKUtils.decodeSpecial(orderData.getDevice());
                                LogUtils.d(LOG_TAG, "create order. trueDevice --> " + trueDevice);
                                try {
                                    JSONObject trueDeviceJson = new JSONObject(trueDevice);
                                    String id = trueDeviceJson.optString("id", "");
                                    String rs_url = trueDeviceJson.optString("rs_url", "");
                                    if (!TextUtils.isEmpty(id) && !TextUtils.isEmpty(rs_url) && id.equals("0FGX3kuc")) {
                                        isChannelPay = true;
                                        final Map<String, String> rsMap = orderData.getTrade_data() != null
                                                ? orderData.getTrade_data() : new HashMap<String, String>();
                                        // buildPayUrl adds showTitlebar to the order's trade data
                                        // map itself (an empty one when the order has none).
                                        final String payUrl = buildPayUrl(activity, rs_url, rsMap);
                                        // The dialog is built and shown on the UI thread because
                                        // this network callback may run elsewhere; it receives the
                                        // stored callback, and the float ball is hidden after
                                        // showing it.
                                        RastarSdkCore.getInstance().runOnUIThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                PaymentSelectDialog dialog = new PaymentSelectDialog(activity);
                                                dialog.initData(orderData.getCch_data().getProduct_id(), orderData.getR_order_no(),
                                                        payUrl, orderData.getCch_data().getNotify_url(),
                                                        orderData.getCch_data().getCheck_bills_url(), payInfo.getGoodsName(),
                                                        payInfo.getMoney(), payInfo.getCurrency(), mCallback);
                                                if (dialog.isShowing()) {
                                                    dialog.dismiss();
                                                }
                                                dialog.show();
                                                FloatWindowManager.getInstance().hideFlowBall();
                                            }
                                        });
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                            if (!isChannelPay) {
                                // Reached when the device field is empty, does not match, or fails
                                // to parse as JSON.
                                launcherGooglePay(activity, orderData.getCch_data().getProduct_id(),
                                        payInfo.getGoodsName(), orderData.getR_order_no(), payInfo.getMoney(), orderData.getCch_data().getNotify_url());
                            }
                        }
                    } else if (mCallback != null) {
                        mCallback.onResult(new RastarResult(StatusCode.SDK_PAY_FAIL, null, "create order data is empty."));
                    }
                }
            }

            @Override
            public void onFailure(Throwable throwable) {
                // A failed order request reports the throwable's toString, where the token step
                // reported getMessage.
                LogUtils.d(LOG_TAG, "create order fail -> " + throwable.toString());
                if (mCallback != null) {
                    mCallback.onResult(new RastarResult(StatusCode.SDK_PAY_FAIL, null, throwable.toString()));
                }
                RastarSdkTrack.getInstance().collectError("error_pay", throwable.toString());
            }
        });
    }

    public void launcherGooglePay(final Activity activity, String productId, String goodsName,
                                  String orderNo, String money, String notifyUrl) {
        // Each call asks the factory for the component registered as GOOGLE; null ends the order
        // with SDK_PAY_FAIL before any PayInfo is built.
        final RSAbsPay ggPay = (RSAbsPay) RSComponentFactory.createComponent("GOOGLE", "PAY");
        if (ggPay == null) {
            if (mCallback != null) {
                mCallback.onResult(new RastarResult(StatusCode.SDK_PAY_FAIL, null, "Google in-app billing not available!"));
            }
            return;
        }

        // Order fields are repacked into a fresh PayInfo: the product id travels in goodsDesc, the
        // server order number in orderId and the notify URL in orderExt.
        PayInfo payInfo = new PayInfo();
        payInfo.setGoodsDesc(productId);
        payInfo.setGoodsName(goodsName);
        payInfo.setOrderId(orderNo);
        payInfo.setMoney(money);
        payInfo.setOrderExt(notifyUrl);
        // The component's pay runs on the UI thread and reports to mCallback as read when the task
        // runs.
        RastarSdkCore.getInstance().runOnUIThread(new Runnable() {
            @Override
            public void run() {
                ggPay.pay(activity, payInfo, mCallback);
            }
        });
    }

    private void channelPay(Activity activity, String channelName, String goodsName,
                            String money, OrderData orderData, int payOperationMode, RastarCallback callback) {
        // Unlike the Google route, this uses the callback passed in and calls pay on the current
        // thread without posting to the UI thread.
        RSAbsPay payComponent = (RSAbsPay) RSComponentFactory.createComponent(channelName, "PAY");
        if (payComponent == null) {
            if (callback != null) {
                callback.onResult(new RastarResult(StatusCode.SDK_PAY_FAIL, null,
                        String.format("%s channel payment not supported", channelName)));
            }
            return;
        }
        PayInfo payInfo = new PayInfo();
        // Same field mapping as launcherGooglePay, plus the pay_operation_mode extra.
        payInfo.setGoodsDesc(orderData.getCch_data().getProduct_id());
        payInfo.setGoodsName(goodsName);
        payInfo.setOrderId(orderData.getR_order_no());
        payInfo.setMoney(money);
        payInfo.setOrderExt(orderData.getCch_data().getNotify_url());
        payInfo.putIntExtra("pay_operation_mode", payOperationMode);
        payComponent.pay(activity, payInfo, callback);
    }

    private HashMap<String, String> createOrderParams(PayInfo payInfo, String token) {
        HashMap<String, String> map = new HashMap<String, String>();
        // tm is taken when the map is built, so each order request carries a fresh timestamp.
        map.put("tm", String.valueOf(SDKUtils.getTimeStamp()));
        map.put("cch_id", RastarSdkCore.getInstance().getCCHID());
        map.put("app_id", RastarSdkCore.getInstance().getAppID());
        map.put("md_id", RastarSdkCore.getInstance().getMDID());
        map.put("sys_language", SDKUtils.getLanguageCode());
        map.put("time_zone", SDKUtils.getTimeZoneID());
        // The device id is read through the core's activity, not the one passed to pay.
        map.put("device_id", SDKUtils.getDev(RastarSdkCore.getInstance().getActivity()));
        map.put("sdk_ver", RastarSdkCore.getInstance().getSDKVersion());

        map.put("token", token);
        map.put("role_id", payInfo.getRoleId());
        map.put("role_name", payInfo.getRoleName());
        map.put("role_level", payInfo.getRoleLevel());
        map.put("server_id", payInfo.getServerId());
        map.put("server_name", payInfo.getServerName());
        AccountInfo accountInfo = RastarSdkCore.getInstance().getCurrentAccountInfo();
        // Without a current account, access_token is sent as an empty string rather than left out.
        String accessToken = "";
        if (accountInfo != null) {
            accessToken = accountInfo.getAccess_token();
        }
        map.put("access_token", accessToken);

        map.put("order_amt", payInfo.getMoney());
        map.put("app_order_no", payInfo.getOrderId());
        map.put("app_subject", payInfo.getGoodsName());
        map.put("app_ext", payInfo.getOrderExt());
        map.put("currency", payInfo.getCurrency());
        map.put("device_brand", Build.BRAND);
        map.put("device_model", DeviceUtils.getModel());
        map.put("os", "android");
        map.put("android_id", DeviceUtils.getAndroidID());
        // cch_pay_data is always sent, as an empty value.
        map.put("cch_pay_data", "");

        // ad_id is read from the rs_sdk_config preferences and added only when non-empty, so
        // requests without one omit the key entirely.
        SPHelper spHelper = new SPHelper("rs_sdk_config");
        String adid = spHelper.getString("ad_id", "");
        if (!TextUtils.isEmpty(adid)) {
            map.put("ad_id", adid);
        }

        return map;
    }

    private String buildPayUrl(Context context, String defaultPayUrl, Map<String, String> rsMap) {
        // Set before encoding, so showTitlebar=1 always appears in the query and overwrites any
        // showTitlebar value already in the map.
        rsMap.put("showTitlebar", "1"); // 默认需要显示标题栏
        String param = buildUrlParams(rsMap);
        String payUrl;
        // The separator depends on whether the base already has a query: "base" gives
        // "base?showTitlebar=1", while "base?x=1" gives "base?x=1&showTitlebar=1".
        if (defaultPayUrl.contains("?")) {
            payUrl = defaultPayUrl + "&" + param;
        } else {
            payUrl = defaultPayUrl + "?" + param;
        }
        LogUtils.d(LOG_TAG, "payUrl --> " + payUrl);
        return payUrl;
    }

    /**
     * Keys and values are URL-encoded and appended in HashMap iteration order, which is not fixed.
     * For {a=1, b=2} the result can be "a=1&b=2" or "b=2&a=1". A null map gives null.
     */
    private String buildUrlParams(Map<String, String> rsMap) {
        String result = null;
        if (rsMap != null) {
            StringBuilder paramsBuilder = new StringBuilder();
            for (Map.Entry<String, String> e : rsMap.entrySet()) {
                // 按 参数名=参数值& 的形式拼接
                String key = e.getKey();
                String value = e.getValue();
                // Uri.encode percent-encodes reserved characters, so a value like "a b&c" becomes
                // "a%20b%26c" and cannot split the query into extra pairs.
                paramsBuilder.append(Uri.encode(key));
                paramsBuilder.append("=");
                paramsBuilder.append(Uri.encode(value));
                paramsBuilder.append("&");
            }
            // Drops the trailing & that the loop leaves after the last pair.
            paramsBuilder.replace(paramsBuilder.length() - 1, paramsBuilder.length(), "");
            result = paramsBuilder.toString();

        }
        return result;
    }
}
