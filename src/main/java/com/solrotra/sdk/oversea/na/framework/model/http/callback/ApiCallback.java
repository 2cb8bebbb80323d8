/*
 * Turns a raw JSON response into a ResponseData holding the body's code, a cleaned message and the
 * data field, then passes it to onSuccess. A parse error, or a transport failure arriving through
 * onFailureFilter, reaches onFailure instead.
 */
package com.solrotra.sdk.oversea.na.framework.model.http.callback;

import com.solrotra.sdk.library.utils.LogUtils;
import com.solrotra.sdk.oversea.na.framework.model.http.entity.ResponseData;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class ApiCallback {

    public abstract void onStart();

    public abstract void onSuccess(int code, ResponseData data);

    public abstract void onFailure(Throwable e);

    /**
     * The HTTP code goes to onSuccess as given, and resultCode from the body goes inside
     * ResponseData. A missing msg, code or data key throws JSONException and ends in onFailure.
     * The regex has no anchor, so it removes the first bracketed tag anywhere in msg; for example
     * "[E01]Token expired" becomes "Token expired".
     */
    public void onSuccessFilter(int code, String result) {
        LogUtils.d("api_response : on success filter response -> " + result);
        try {
            JSONObject jsonObject = new JSONObject(result);
            String msg = jsonObject.getString("msg");
            // strip a leading "[...]" tag from the message
            msg = msg.replaceFirst("(\\[.*?\\])", "");
            LogUtils.d("api_response : on success filter clean msg -> " + msg);
            int resultCode = jsonObject.getInt("code");
            String data = jsonObject.getString("data");
            ResponseData responseData = new ResponseData(resultCode, msg, data);
            onSuccess(code, responseData);
        } catch (JSONException e) {
            e.printStackTrace();
            LogUtils.d("api_response : on success filter json parse exception -> " + e.toString());
            onFailure(e);
        }
    }


    public void onFailureFilter(Throwable e) {
        LogUtils.d("api_response : response failure exception --> " + e.toString());
        onFailure(e);
    }

}
