/*
 * Turns a login response into an AccountInfo. As a side effect, it rebuilds the floating-menu
 * lists held on RastarSdkCore. getAccountInfoFromResponse reads the token, the user detail and the
 * login-type flag, then passes float_icon to parseFloatData. That method fills outsideDateList
 * with one item per key of "outsides" and insideDateList from its "inside" array. It gives gift
 * and customer-service items web URLs built from the account, preloads icons, and sorts both lists
 * by order, highest first. The result is null for a non-success code or for any exception that
 * escapes parsing.
 */
package com.solrotra.sdk.oversea.na.module.user;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.google.gson.JsonSyntaxException;
import com.solrotra.sdk.library.utils.LogUtils;
import com.solrotra.sdk.oversea.na.core.RastarSdkCore;
import com.solrotra.sdk.oversea.na.framework.common.StatusCode;
import com.solrotra.sdk.oversea.na.framework.model.http.ApiUrl;
import com.solrotra.sdk.oversea.na.framework.model.http.entity.ResponseData;
import com.solrotra.sdk.oversea.na.framework.utils.OsReqWebUtils;
import com.solrotra.sdk.oversea.na.framework.utils.SDKUtils;
import com.solrotra.sdk.oversea.na.module.floatwindow.entity.FloatItemDate;
import com.solrotra.sdk.oversea.na.module.floatwindow.utils.ImageCacheUtils;
import com.solrotra.sdk.oversea.na.module.user.entity.AccountInfo;
import com.solrotra.sdk.oversea.na.module.user.entity.UserDetail;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 用户模块 数据处理类
 */
public class UserHandle {

    public static AccountInfo getAccountInfoFromResponse(ResponseData customResponse) {
        // A non-success code returns null before the float lists are touched.
        if(customResponse.getCode() != StatusCode.HTTP_SUCCESS){
            return null;
        }
        try {
            AccountInfo accountInfo = new AccountInfo();
            // The data must be JSON object text; otherwise a JSONException makes the result null.
            JSONObject dataJson = new JSONObject(customResponse.getData());
            String access_token = dataJson.optString("access_token", "");
            accountInfo.setAccess_token(access_token);
            String userDetail = dataJson.optString("uinfo");
            userDetail = SDKUtils.decodeSpecial(userDetail);
            LogUtils.d("User detail data:"+userDetail);
            accountInfo.setUserDetail(new Gson().fromJson(userDetail, UserDetail.class));
            // Stored as the first-login flag; a missing field gives 0.
            int isFirst = dataJson.optInt("user_login_type");
            accountInfo.setFirstLogin(isFirst);
            // 获取悬浮框数据
            String floatJson = dataJson.optString("float_icon");
            // Runs after the user detail is set, because the gift and service URLs are built from
            // this accountInfo.
            parseFloatData(floatJson,accountInfo);
            LogUtils.d("first_login ::"+accountInfo.getFirstLogin());
            return accountInfo;
        } catch (JSONException je){
            je.printStackTrace();
            LogUtils.d("get account info from response. exception -> "+je.toString());
        } catch (Exception e) {
            e.printStackTrace();
            LogUtils.d("get account info from response. exception -> "+e.toString());
        }
        return null;
    }

    private static void parseFloatData(String floatJsonString,AccountInfo accountInfo) {
        // With no float_icon data, the method returns before the reset below, so the previous
        // lists stay in place.
        if(TextUtils.isEmpty(floatJsonString)){
            return;
        }
        // Both lists are replaced with empty ones before parsing. A response without "outsides"
        // therefore returns with both lists empty.
        RastarSdkCore.getInstance().outsideDateList = null;
        RastarSdkCore.getInstance().insideDateList = null;
        RastarSdkCore.getInstance().outsideDateList = new ArrayList<>();
        RastarSdkCore.getInstance().insideDateList = new ArrayList<>();
        try {
            JSONObject floatJson = new JSONObject(floatJsonString);
            String outsideJsonString = floatJson.optString("outsides");
            if(TextUtils.isEmpty(outsideJsonString)){
                return;
            }
            JSONObject outsideJson = new JSONObject(outsideJsonString);
            Iterator<String> iterator = outsideJson.keys();
            while (iterator.hasNext()){
                FloatItemDate itemDate;
                String key = iterator.next();

                // inside 是一个数组，单独处理
                if("inside".equals(key)){
                    String insideJsonArray = outsideJson.optString(key);
                    parseFloatDataInsideType(insideJsonArray,accountInfo);
                    continue;
                }

                if("gift_display".equals(key)){// gift 礼包功能
                    itemDate = parserObject(outsideJson.optString(key));
                    // parserObject returns null for malformed item JSON, and that key is skipped.
                    if(itemDate == null){
                        continue;
                    }
                    String lobbyUrl = new OsReqWebUtils().buildWebUrlWithParams(RastarSdkCore.getInstance().getActivity(), ApiUrl.API_GIFT_CENTER, accountInfo);
                    // An sdkStyle of "1" adds "&theme=dark". Any other value, or no configuration,
                    // adds "&theme=light".
                    if(null != RastarSdkCore.getInstance().sdkConfiguration && ("1").equals(RastarSdkCore.getInstance().sdkConfiguration.sdkStyle)){
                        lobbyUrl= lobbyUrl + "&theme=dark";
                    }else {
                        lobbyUrl= lobbyUrl + "&theme=light";
                    }
                    itemDate.setUrl(lobbyUrl);
                }else if("kefu_display".equals(key)){// 客服功能
                    itemDate = parserObject(outsideJson.optString(key));
                    if(itemDate == null){
                        continue;
                    }
                    String customerUrl = new OsReqWebUtils().buildWebUrlWithParams(RastarSdkCore.getInstance().getActivity(), ApiUrl.API_SERVICE_SIDE, accountInfo);
                    itemDate.setUrl(customerUrl);
                }else {
                    itemDate = parserObject(outsideJson.optString(key));
                    if(itemDate == null){
                        continue;
                    }
                    // 对icon进行加载
                    ImageCacheUtils.loadBitmap(itemDate.getExt_icon());
                    ImageCacheUtils.loadBitmap(itemDate.getExt_a_icon());
                }

                // The tag is the JSON key itself, such as "kefu_display".
                itemDate.setTag(key);
                RastarSdkCore.getInstance().outsideDateList.add(itemDate);
            }

            // Sorting after the loop makes the result independent of the JSON key order. The
            // inside list, filled by the helper, is sorted here as well.
            sort(RastarSdkCore.getInstance().outsideDateList);
            sort(RastarSdkCore.getInstance().insideDateList);

            LogUtils.d("outsideArrayList =="+RastarSdkCore.getInstance().outsideDateList.size());
            LogUtils.d("insideArrayList =="+RastarSdkCore.getInstance().insideDateList.size());

        }catch (JSONException e){
            e.printStackTrace();
            LogUtils.d("json exception -> "+e.toString());
        }


    }

    /**
     * Orders by order, highest first: order 5 comes before order 2. Collections.sort is stable, so
     * items with equal order keep their insertion order.
     */
    private static void sort(ArrayList<FloatItemDate> list) {
        Collections.sort(list, new Comparator<FloatItemDate>() {
            @Override
            public int compare(FloatItemDate o1, FloatItemDate o2) {
                if(o1.getOrder() > o2.getOrder()){
                    return -1;
                }else if(o1.getOrder() < o2.getOrder()){
                    return 1;
                }
                return 0;
            }
        });
    }

    /**
     * Returns null instead of throwing on malformed JSON, so callers can skip the item.
     */
    private static FloatItemDate parserObject(String jsonString){
        try {
            return new Gson().fromJson(jsonString, FloatItemDate.class);
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
            return null;
        }
    }


    /**
     * A non-array value makes getAsJsonArray throw IllegalStateException. parseFloatData catches
     * only JSONException, so the exception reaches getAccountInfoFromResponse, which returns null.
     */
    private static void parseFloatDataInsideType(String insideJson,AccountInfo accountInfo){
        JsonArray jsonArray = new JsonParser().parse(insideJson).getAsJsonArray();
        for(JsonElement element : jsonArray){
            FloatItemDate itemDate = new Gson().fromJson(element, FloatItemDate.class);
            // Here the item type comes from its display_type field rather than from a JSON key,
            // and every inside item preloads its icons.
            if("gift_display".equals(itemDate.getDisplay_type())){
                String lobbyUrl = new OsReqWebUtils().buildWebUrlWithParams(RastarSdkCore.getInstance().getActivity(), ApiUrl.API_GIFT_CENTER, accountInfo);
                if(null != RastarSdkCore.getInstance().sdkConfiguration && ("1").equals(RastarSdkCore.getInstance().sdkConfiguration.sdkStyle)){
                    lobbyUrl= lobbyUrl + "&theme=dark";
                }else {
                    lobbyUrl= lobbyUrl + "&theme=light";
                }
                itemDate.setUrl(lobbyUrl);
            }else if("kefu_display".equals(itemDate.getDisplay_type())){
                String customerUrl = new OsReqWebUtils().buildWebUrlWithParams(RastarSdkCore.getInstance().getActivity(), ApiUrl.API_SERVICE_SIDE, accountInfo);
                itemDate.setUrl(customerUrl);
            }
            // 对icon进行加载
            ImageCacheUtils.loadBitmap(itemDate.getExt_icon());
            ImageCacheUtils.loadBitmap(itemDate.getExt_a_icon());

            RastarSdkCore.getInstance().insideDateList.add(itemDate);
        }

    }
}
