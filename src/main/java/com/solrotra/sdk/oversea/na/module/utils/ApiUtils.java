/*
 * Sends a token request: a parameter map holding the current timestamp, a random number and three
 * identifiers read from the SDK core singleton goes to the API service along with the token URL.
 * The caller's callback receives the outcome.
 */
package com.solrotra.sdk.oversea.na.module.utils;

import com.solrotra.sdk.oversea.na.core.RastarSdkCore;
import com.solrotra.sdk.oversea.na.framework.model.http.ApiService;
import com.solrotra.sdk.oversea.na.framework.model.http.ApiUrl;
import com.solrotra.sdk.oversea.na.framework.model.http.callback.ApiCallback;
import com.solrotra.sdk.oversea.na.framework.utils.SDKUtils;

import java.util.HashMap;
import java.util.Random;

public class ApiUtils {

    public static void getToken(ApiCallback callback) {
        HashMap<String, String> paramsMap = new HashMap<>();
        Random rand = new Random();

        paramsMap.put("tm", String.valueOf(SDKUtils.getTimeStamp()));
        // nextInt(99999999) yields 0 to 99999998, so the value has at most eight digits.
        paramsMap.put("random", String.valueOf(rand.nextInt(99999999)));
        paramsMap.put("cch_id",RastarSdkCore.getInstance().getCCHID());
        paramsMap.put("app_id",RastarSdkCore.getInstance().getAppID());
        paramsMap.put("md_id",RastarSdkCore.getInstance().getMDID());

        ApiService.getInstance().getTestRequest(ApiUrl.API_TOKEN, paramsMap, callback);
    }
}
