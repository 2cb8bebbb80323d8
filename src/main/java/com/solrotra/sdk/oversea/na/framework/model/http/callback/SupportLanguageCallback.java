/*
 * Extracts the data field of a JSON response as a string and hands it to onSuccess; parse errors
 * and transport failures reach onFailure.
 */
package com.solrotra.sdk.oversea.na.framework.model.http.callback;

import com.solrotra.sdk.library.utils.LogUtils;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class SupportLanguageCallback {

    public abstract void onSuccess(String result);

    public abstract void onFailure(Throwable e);

    /**
     * A missing data key throws JSONException and ends in onFailure. Because onSuccess runs inside
     * the try, a JSONException thrown from it is also caught and routed to onFailure.
     */
    public void onSuccessFilter(int code, String result) {
        LogUtils.d("api_response : on success filter response -> code:" + code + ",result :" + result);
        try {
            JSONObject jsonObject = new JSONObject(result);
            String data = jsonObject.getString("data");
            LogUtils.d("api_response : on success filter response -> data:" + data);
            onSuccess(data);
        } catch (JSONException e) {
            e.printStackTrace();
            onFailure(e);
        }
    }


    public void onFailureFilter(Throwable e) {
        LogUtils.d("api_response : response failure exception --> " + e.toString());
        onFailure(e);
    }

}
