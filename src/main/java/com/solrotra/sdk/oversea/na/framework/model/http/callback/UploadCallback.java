package com.solrotra.sdk.oversea.na.framework.model.http.callback;

import com.solrotra.sdk.library.utils.LogUtils;
import com.solrotra.sdk.oversea.na.framework.model.http.entity.Progress;

import okhttp3.Response;

/**
 * Result of ApiService.uploadRequest, on the main thread. The *Filter methods are fed by
 * ApiWrapper.wrapUploadCallback and pass on to the abstract ones.
 */
public abstract class UploadCallback {

    public abstract void onSuccess(Response response);

    public abstract void onFailure(Exception e);

    public abstract void onUIProgress(Progress progress);

    public void onSuccessFilter(Response response) {
        LogUtils.d("api_response : upload success -> " + response.code());
        onSuccess(response);
    }

    public void onFailureFilter(Exception e) {
        LogUtils.d("api_response : upload failure exception --> " + e.toString());
        onFailure(e);
    }

    public void onUIProgressFilter(Progress progress) {
        onUIProgress(progress);
    }
}
