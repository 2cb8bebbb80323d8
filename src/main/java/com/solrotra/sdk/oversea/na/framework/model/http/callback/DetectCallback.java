/*
 * Parses a language-detection response and reports one DetectData, built from the first detection
 * of the first non-empty group under data.detections. Any parse error goes to onFailure. A
 * response with no usable detection also goes to onFailure, and transport errors arrive there
 * through onFailureFilter.
 */
package com.solrotra.sdk.oversea.na.framework.model.http.callback;

import com.solrotra.sdk.library.utils.LogUtils;
import com.solrotra.sdk.oversea.na.framework.model.http.entity.DetectData;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public abstract class DetectCallback {

    public abstract void onSuccess(DetectData data);

    public abstract void onFailure(Throwable e);

    /**
     * Expects data.detections to be an array of arrays of objects with language, isReliable and
     * confidence. For [[], [{"language":"fr",...}]] the empty first group is skipped and fr is
     * reported. Later entries in the same group are ignored.
     */
    public void onSuccessFilter(int code, String result) {
        LogUtils.d("api_response : on success filter response -> code:" + code + ",result :" + result);
        // Stays null when detections is empty or every group is empty; the check after the try
        // turns that into a failure.
        DetectData detectData = null;
        try {
            JSONObject jsonObject = new JSONObject(result);
            JSONObject dataObj = jsonObject.getJSONObject("data");
            JSONArray detectObjs = dataObj.getJSONArray("detections");
            // report the first non-empty detection group
            for (int i = 0; i < detectObjs.length(); i++) {
                JSONArray group = detectObjs.getJSONArray(i);
                if(group.length()>0){
                    JSONObject detection = group.getJSONObject(0);
                    String source = detection.getString("language");
                    boolean isReliable = detection.getBoolean("isReliable");
                    // Narrowed from double to float, so any precision beyond float is dropped.
                    float confidence = (float) detection.getDouble("confidence");
                    LogUtils.d("api_response : new DetectData --> language:" + source + ",isReliable :" + isReliable + ",confidence: " + confidence);
                    detectData = new DetectData(source,isReliable,confidence);
                    break;
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
            LogUtils.d("api_response : on success filter json parse exception -> " + e.toString());
            onFailure(e);
            return;
        }
        // Reported outside the try, so an exception in onSuccess does not also call onFailure.
        if (detectData == null) {
            onFailure(new JSONException("no detection in the response"));
            return;
        }
        onSuccess(detectData);
    }


    public void onFailureFilter(Throwable e) {
        LogUtils.d("api_response : response failure exception --> " + e.toString());
        onFailure(e);
    }

}
