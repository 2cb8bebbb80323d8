/*
 * Builds the string-keyed parameter maps for the user module's API calls: first and silent login,
 * platform, channel and email login, email code sending and verification, registration, binding,
 * change-binding, password change and payment. Several builders start from the stored account's
 * UserDetail, parsed as JSON (or an empty object when none is held). They then overwrite
 * call-specific fields such as bind_v and bind_type and store the result under uinfo after
 * SDKUtils.encodeSpecial. Device fields, the token and, when a non-empty value is stored in the
 * rs_sdk_config preferences, ad_id are added alongside. The JSON-building methods return null when
 * building fails, so callers must check for a null map.
 */
package com.solrotra.sdk.oversea.na.module.user.utils;

import android.app.Activity;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.solrotra.sdk.library.utils.DeviceUtils;
import com.solrotra.sdk.library.utils.LogUtils;
import com.solrotra.sdk.oversea.na.core.RastarSdkCore;
import com.solrotra.sdk.oversea.na.framework.model.sp.SPHelper;
import com.solrotra.sdk.oversea.na.framework.utils.SDKUtils;
import com.solrotra.sdk.oversea.na.module.user.UserManger;
import com.solrotra.sdk.oversea.na.module.user.entity.AccountInfo;
import com.solrotra.sdk.oversea.na.module.user.entity.UserDetail;
import com.solrotra.sdk.oversea.na.module.user.entity.UserResultInfo;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class UserUtils {

    /**
     * 邮箱验证码类型 - 登录
     */
    public static final String VCODE_TYPE_LOGIN = "login";
    /**
     * 邮箱验证码类型 - 找回密码
     */
    public static final String VCODE_TYPE_FORGET_PWD = "forget_pwd";
    /**
     * 邮箱验证码类型 - 绑定
     */
    public static final String VCODE_TYPE_BIND = "bind";
    /**
     * 邮箱验证码类型 - 换绑
     */
    public static final String VCODE_TYPE_CHANGE_BIND = "change_bind";

    /**
     * 获取登录类型
     */
    public static String getLoginType(int bindType) {

        // Maps a bind type to the platform label sent as ltype or btype. For example, BIND_TYPE_FB
        // gives "FaceBook". Any unlisted type gives the empty string.
        String loginTypeString = "";
        switch (bindType) {

            case UserManger.BIND_TYPE_GP:

                loginTypeString = "GooglePlay";
                break;

            case UserManger.BIND_TYPE_FB:

                loginTypeString = "FaceBook";
                break;

            case UserManger.BIND_TYPE_GC:

                loginTypeString = "GameCenter";
                break;


            case UserManger.BIND_TYPE_EMAIL:

                loginTypeString = "Email";
                break;

            default:
                break;
        }

        return loginTypeString;
    }

    /**
     * 是否是设备第一次登录
     *
     * @return true:第一次
     */
    public static boolean isDeviceFirstLogin(Activity activity) {

        // True exactly when RastarSdkCore holds no current account info. The result depends only
        // on that, not on the activity argument.
        return RastarSdkCore.getInstance().getCurrentAccountInfo() == null; // 判断本地是否存信息
    }

    /**
     * 构建账号信息返回的结果
     */
    public static String makeUserOperateResult(AccountInfo accountInfo) {

        // Expects accountInfo and its UserDetail to be non-null. It returns the JSON form of the
        // access token together with bind_vinfo.
        UserResultInfo userResultInfo = new UserResultInfo(accountInfo.getAccess_token(),
                accountInfo.getUserDetail().getBind_vinfo());
        Gson gson = new Gson();
        return gson.toJson(userResultInfo);
    }

    /**
     * 首次登录的Oauth参数
     *
     * @param oauth oauth
     * @return params
     */
    public static HashMap<String, String> makeFirstLoginParams(String oauth) {

        // Unlike makeSilentLoginParams, this map has no uinfo entry. It carries only device
        // fields, the token and, optionally, ad_id.
        HashMap<String, String> params = new HashMap<>();

        params.put("device_brand", Build.BRAND);
        params.put("device_model", DeviceUtils.getModel());
        params.put("android_id", DeviceUtils.getAndroidID());
        params.put("token", oauth);

        // ad_id is added only when non-empty, so an unset id leaves the key out instead of sending
        // an empty value.
        SPHelper spHelper = new SPHelper("rs_sdk_config");
        String adId = spHelper.getString("ad_id", "");
        if (!TextUtils.isEmpty(adId)) {
            params.put("ad_id", adId);
        }

        return params;
    }

    /**
     * 静默登录的Oauth参数
     *
     * @return params
     */
    public static HashMap<String, String> makeSilentLoginParams(String oauth) {

        HashMap<String, String> params = new HashMap<>();
        AccountInfo accountInfo = RastarSdkCore.getInstance().getCurrentAccountInfo();
        // uinfo is always present: empty when there is no account or no detail, otherwise the
        // encoded UserDetail string.
        if (accountInfo == null) {

            params.put("uinfo", "");
        } else {

            UserDetail userDetail = accountInfo.getUserDetail();
            if (userDetail == null) {

                params.put("uinfo", "");
            } else {

                params.put("uinfo", SDKUtils.encodeSpecial(userDetail.toString()));
            }
        }

        params.put("device_brand", Build.BRAND);
        params.put("device_model", DeviceUtils.getModel());
        params.put("token", oauth);
        params.put("android_id", DeviceUtils.getAndroidID());

        SPHelper spHelper = new SPHelper("rs_sdk_config");
        String adId = spHelper.getString("ad_id", "");
        if (!TextUtils.isEmpty(adId)) {

            params.put("ad_id", adId);
        }

        return params;
    }

    /**
     * 构建登录Api参数
     *
     * @param params    平台登录后返回的Bundle
     * @param oAuth     token
     * @param loginType 第三方平台类型
     */
    public static HashMap<String, String> makeLoginApiParams(Bundle params, String oAuth, int loginType) {

        try {

            HashMap<String, String> apiParams = new HashMap<>();

            JSONObject jsonObject;
            AccountInfo accountInfo = RastarSdkCore.getInstance().getCurrentAccountInfo();
            // Starting from the stored detail sends its existing fields back along with the new
            // login fields. put overwrites any bind_v or bind_type already present.
            if (accountInfo == null || accountInfo.getUserDetail() == null) {

                jsonObject = new JSONObject();
            } else {

                String content = accountInfo.getUserDetail().toString();
                jsonObject = new JSONObject(content);
            }

            // Example: for a Google Bundle holding id_token="t" and player_id="p", uinfo gets
            // bind_v="t" and bind_type=BIND_TYPE_GP, and ltype is "GooglePlay".
            if (loginType == UserManger.BIND_TYPE_GP) {

                // 优先使用id_token，id_token没有再使用player_id
                if (params.containsKey("id_token")) {

                    jsonObject.put("bind_v", params.getString("id_token"));
                } else {

                    jsonObject.put("bind_v", params.getString("player_id"));
                }
            } else if (loginType == UserManger.BIND_TYPE_FB) {

                jsonObject.put("bind_v", params.getString("access_token"));
            } else if (loginType == UserManger.BIND_TYPE_EMAIL) {

                // For email, a code takes priority over a password when both are present. With
                // neither, bind_v stays whatever the stored detail held.
                if (params.containsKey("code")) {

                    jsonObject.put("bind_v", params.getString("email"));
                    jsonObject.put("vcode", params.getString("code"));
                } else if (params.containsKey("pwd")) {

                    jsonObject.put("bind_v", params.getString("email"));
                    jsonObject.put("pwd", params.getString("pwd"));
                }
            }

            // bind_type is written for every login type, including ones with no branch above.
            jsonObject.put("bind_type", loginType);

            apiParams.put("ltype", getLoginType(loginType));
            LogUtils.d("make login api param uinfo built");
            apiParams.put("uinfo", SDKUtils.encodeSpecial(jsonObject.toString()));
            apiParams.put("device_brand", Build.BRAND);
            apiParams.put("device_model", DeviceUtils.getModel());
            apiParams.put("token", oAuth);
            // android_id here comes from SDKUtils.getDev on the core activity, not from
            // DeviceUtils.getAndroidID as in the first and silent login builders.
            apiParams.put("android_id", SDKUtils.getDev(RastarSdkCore.getInstance().getActivity()));

            SPHelper spHelper = new SPHelper("rs_sdk_config");
            String adId = spHelper.getString("ad_id", "");
            if (!TextUtils.isEmpty(adId)) {

                apiParams.put("ad_id", adId);
            }

            return apiParams;

        } catch (JSONException e) {

            // A JSONException can come from parsing the stored detail string or from put. Either
            // way, the caller receives null.
            e.printStackTrace();
            LogUtils.d("make login api param exception -> " + e.toString());
            return null;
        }
    }

    /**
     * 构建渠道登录的API参数
     *
     * @param data  参数
     * @param token token
     * @return params
     */
    public static HashMap<String, String> makeChannelLoginApiParams(@NonNull Map<String, String> data, String token) {

        HashMap<String, String> apiParams = new HashMap<>();
        // Only cch_login_data is taken from data. If that key is absent, the map stores null under
        // it.
        apiParams.put("cch_login_data", data.get("cch_login_data"));

        // 公共参数
        apiParams.put("device_brand", Build.BRAND);
        apiParams.put("device_model", DeviceUtils.getModel());
        apiParams.put("token", token);
        apiParams.put("android_id", SDKUtils.getDev(RastarSdkCore.getInstance().getActivity()));

        SPHelper spHelper = new SPHelper("rs_sdk_config");
        String adId = spHelper.getString("ad_id", "");
        if (!TextUtils.isEmpty(adId)) {
            apiParams.put("ad_id", adId);
        }

        return apiParams;
    }

    /**
     * 构建邮箱获取验证码的API参数
     *
     * @param email   邮箱信息
     * @param oAuth   token
     * @param smsType 验证码的类型
     */
    public static HashMap<String, String> makeSendEmailApiParams(String email, String oAuth, String smsType) {

        try {

            HashMap<String, String> apiParams = new HashMap<>();

            JSONObject jsonObject;
            AccountInfo accountInfo = RastarSdkCore.getInstance().getCurrentAccountInfo();
            if (accountInfo == null || accountInfo.getUserDetail() == null) {

                jsonObject = new JSONObject();
            } else {

                String content = accountInfo.getUserDetail().toString();
                jsonObject = new JSONObject(content);
            }

            // A null or empty email adds nothing, so any bind_v already in the stored detail is
            // sent as it is.
            if (!TextUtils.isEmpty(email)) {
                jsonObject.put("bind_v", email);
            }

            LogUtils.d("make send email api param. uinfo -> " + jsonObject.toString());

            // smsType, normally one of the VCODE_TYPE constants, is sent as a top-level type
            // field, outside uinfo.
            apiParams.put("uinfo", SDKUtils.encodeSpecial(jsonObject.toString()));
            apiParams.put("type", smsType);
            apiParams.put("token", oAuth);

            return apiParams;
        } catch (JSONException e) {

            e.printStackTrace();
            LogUtils.d("make send email api param. exception -> " + e.toString());
            return null;
        }
    }

    /**
     * 构建邮箱注册的API参数
     */
    public static HashMap<String, String> makeEmailRegisterParams(String oAuth, String email, String smsCode, String password) {

        try {

            HashMap<String, String> apiParams = new HashMap<>();

            // Builds uinfo from scratch instead of from the stored detail. bind_vinfo repeats the
            // email.
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("bind_v", email);
            jsonObject.put("bind_type", UserManger.BIND_TYPE_EMAIL);
            jsonObject.put("vcode", smsCode);
            jsonObject.put("pwd", password);
            jsonObject.put("bind_vinfo", email);

            LogUtils.d("make send email api param. uinfo built");

            apiParams.put("uinfo", SDKUtils.encodeSpecial(jsonObject.toString()));
            apiParams.put("ltype", getLoginType(UserManger.BIND_TYPE_EMAIL));
            apiParams.put("token", oAuth);
            apiParams.put("device_brand", Build.BRAND);
            apiParams.put("device_model", DeviceUtils.getModel());
            apiParams.put("android_id", SDKUtils.getDev(RastarSdkCore.getInstance().getActivity()));

            SPHelper spHelper = new SPHelper("rs_sdk_config");
            String adId = spHelper.getString("ad_id", "");
            if (!TextUtils.isEmpty(adId)) {

                apiParams.put("ad_id", adId);
            }

            return apiParams;
        } catch (JSONException e) {

            e.printStackTrace();
            LogUtils.d("make send email api param. exception -> " + e.toString());
            return null;
        }
    }

    /**
     * 构建绑定Api参数
     *
     * @param params   平台登录后返回的Bundle
     * @param oAuth    token
     * @param bindType 第三方平台类型
     */
    public static HashMap<String, String> makeBindApiParams(Bundle params, String oAuth, int bindType) {

        try {

            JSONObject jsonObject;
            AccountInfo accountInfo = RastarSdkCore.getInstance().getCurrentAccountInfo();
            if (accountInfo == null || accountInfo.getUserDetail() == null) {

                jsonObject = new JSONObject();
            } else {

                String content = accountInfo.getUserDetail().toString();
                jsonObject = new JSONObject(content);
            }

            // bindVInfo is a display value sent outside uinfo: the Google display_name, the
            // Facebook name, or the email. Other types send an empty string.
            String bindVInfo = "";
            if (bindType == UserManger.BIND_TYPE_GP) {

                // 优先使用id_token，id_token没有再使用player_id
                if (params.containsKey("id_token")) {

                    jsonObject.put("bind_v", params.getString("id_token"));
                } else {

                    jsonObject.put("bind_v", params.getString("player_id"));
                }

                bindVInfo = params.getString("display_name");
            } else if (bindType == UserManger.BIND_TYPE_FB) {

                jsonObject.put("bind_v", params.getString("access_token"));
                bindVInfo = params.getString("name");
            } else if (bindType == UserManger.BIND_TYPE_EMAIL) {

                jsonObject.put("bind_v", params.getString("email"));
                jsonObject.put("pwd", params.getString("pwd"));
                // The code is read from the vcode key here, while makeLoginApiParams reads it from
                // code.
                jsonObject.put("vcode", params.getString("vcode"));
                bindVInfo = params.getString("email");
            }

            jsonObject.put("bind_type", bindType);

            HashMap<String, String> apiParams = new HashMap<>();
            // Example: an email bind gives btype "Email", bind_vinfo equal to the email, and
            // bind_v, pwd and vcode inside uinfo.
            apiParams.put("btype", getLoginType(bindType));

            LogUtils.d("make bind api param. unifo built");

            apiParams.put("uinfo", SDKUtils.encodeSpecial(jsonObject.toString()));
            apiParams.put("token", oAuth);
            apiParams.put("bind_vinfo", bindVInfo);

            return apiParams;

        } catch (JSONException e) {

            e.printStackTrace();
            LogUtils.d("make bind api param. exception -> " + e.toString());
            return null;
        }
    }

    /**
     * 构建Email验证参数
     */
    public static HashMap<String, String> makeVerifyApiParams(String email, String vCode, String oAuth, String smsType) {

        try {

            JSONObject jsonObject;
            AccountInfo accountInfo = RastarSdkCore.getInstance().getCurrentAccountInfo();
            if (accountInfo == null || accountInfo.getUserDetail() == null) {

                jsonObject = new JSONObject();
            } else {

                String content = accountInfo.getUserDetail().toString();
                jsonObject = new JSONObject(content);
            }

            if (email != null) {

                // The address goes under the email key, not bind_v. A null email leaves the stored
                // detail unchanged.
                jsonObject.put("email", email);
            }

            HashMap<String, String> apiParams = new HashMap<>();
            LogUtils.d("make verify email api param. uinfo -> " + jsonObject.toString());

            apiParams.put("uinfo", SDKUtils.encodeSpecial(jsonObject.toString()));
            apiParams.put("type", smsType);
            // The code and its type are top-level fields here rather than part of uinfo.
            apiParams.put("vcode", vCode);
            apiParams.put("token", oAuth);

            return apiParams;
        } catch (JSONException e) {

            e.printStackTrace();
            LogUtils.d("make verify email api param. exception -> " + e.toString());
            return null;
        }
    }

    /**
     * 构建邮箱换绑的API参数
     *
     * @param params   登录参数
     * @param oAuth    token
     * @param bindType 绑定类型
     */
    public static HashMap<String, String> makeChangeBindApiParams(Bundle params, String oAuth, int bindType) {

        try {

            HashMap<String, String> apiParams = new HashMap<>();
            // Reads the account straight from sdkConfiguration with no null checks. A missing
            // account or detail throws, and the catch of Exception turns that into a null result.
            JSONObject jsonObject = new JSONObject(RastarSdkCore.getInstance()
                    .sdkConfiguration
                    .accountInfo
                    .getUserDetail()
                    .toString());
            jsonObject.put("bind_v", params.getString("email"));
            // When no old_email was supplied, old_bind_v is sent as the empty string.
            jsonObject.put("old_bind_v", params.getString("old_email", ""));
            jsonObject.put("pwd", params.getString("pwd"));
            jsonObject.put("bind_type", bindType);

            // vcode is a top-level field, separate from uinfo.
            apiParams.put("vcode", params.getString("vcode"));
            LogUtils.d("make change bind param. unifo built");

            apiParams.put("uinfo", SDKUtils.encodeSpecial(jsonObject.toString()));
            apiParams.put("token", oAuth);

            return apiParams;
        } catch (Exception e) {

            e.printStackTrace();
            LogUtils.d("make change bind param. exception -> " + e.toString());
            return null;
        }
    }

    /**
     * 邮箱修改密码
     *
     * @param pwd 新密码
     */
    public static HashMap<String, String> makeChangePwdParams(String email, String pwd, String oAuth) {

        try {

            HashMap<String, String> apiParams = new HashMap<>();
            JSONObject jsonObject;
            AccountInfo info = RastarSdkCore.getInstance().getCurrentAccountInfo();
            if (info == null || info.getUserDetail() == null) {

                jsonObject = new JSONObject();
            } else {

                jsonObject = new JSONObject(info.getUserDetail().toString());
            }

            // The new password and the email overwrite any matching fields in the stored detail,
            // and bind_type is forced to email.
            jsonObject.put("pwd", pwd);
            jsonObject.put("bind_v", email);
            jsonObject.put("bind_type", UserManger.BIND_TYPE_EMAIL);

            LogUtils.d("make change bind param. unifo built");

            apiParams.put("uinfo", SDKUtils.encodeSpecial(jsonObject.toString()));
            apiParams.put("token", oAuth);

            return apiParams;
        } catch (JSONException e) {

            e.printStackTrace();
            LogUtils.d("make email change password param. exception -> " + e.toString());
            return null;
        }
    }

    /**
     * 构建邮箱验证的API参数
     */
    public static HashMap<String, String> makeVerifyEmailParams(String email, String oAuth, String vCodeType) {

        try {

            HashMap<String, String> apiParams = new HashMap<>();
            JSONObject jsonObject;
            AccountInfo info = RastarSdkCore.getInstance().getCurrentAccountInfo();
            if (info == null || info.getUserDetail() == null) {

                jsonObject = new JSONObject();
            } else {

                jsonObject = new JSONObject(info.getUserDetail().toString());
            }

            jsonObject.put("bind_v", email);
            jsonObject.put("bind_type", UserManger.BIND_TYPE_EMAIL);
            // Unlike makeSendEmailApiParams, the code type goes inside uinfo rather than as a
            // top-level field.
            jsonObject.put("type", vCodeType);

            LogUtils.d("make verify email param. unifo -> " + jsonObject.toString());

            apiParams.put("uinfo", SDKUtils.encodeSpecial(jsonObject.toString()));
            apiParams.put("token", oAuth);

            return apiParams;
        } catch (JSONException e) {

            e.printStackTrace();
            LogUtils.d("make verify email param. exception -> " + e.toString());
            return null;
        }
    }

    /**
     * 构建支付需要的参数
     */
    public static HashMap<String, String> makePayParams(String oAuth, HashMap<String, String> params) {

        // Writes into the caller's own map and returns that same map, overwriting any existing
        // device or token keys. No ad_id is added here.
        params.put("device_brand", Build.BRAND);
        params.put("device_model", DeviceUtils.getModel());
        params.put("token", oAuth);
        params.put("android_id", SDKUtils.getDev(RastarSdkCore.getInstance().getActivity()));
        return params;
    }
}
