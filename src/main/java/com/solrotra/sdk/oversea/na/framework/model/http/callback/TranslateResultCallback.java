/*
 * Maps a translation response onto TranslateData with Gson and passes it to onSuccess; parse
 * errors and transport failures reach onFailure.
 */
package com.solrotra.sdk.oversea.na.framework.model.http.callback;

import com.google.gson.Gson;
import com.solrotra.sdk.library.utils.LogUtils;
import com.solrotra.sdk.oversea.na.framework.model.http.entity.TranslateData;

public abstract class TranslateResultCallback {

    public abstract void onSuccess(TranslateData data);

    public abstract void onFailure(Throwable e);

    public void onSuccessFilter(int code, String result) {
        LogUtils.d("api_response : on success filter response -> code:" + code + ",result :" + result);
        try {
            Gson gson = new Gson();
            // Any exception from parsing, or from onSuccess itself since it runs inside the try,
            // is routed to onFailure. Gson returns null for an empty result string, so onSuccess
            // can then receive null.
            TranslateData data = gson.fromJson(result, TranslateData.class);
            onSuccess(data);
        } catch (Exception e) {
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
