package com.solrotra.sdk.oversea.na.framework.model.http.callback;

import com.solrotra.sdk.library.utils.LogUtils;
import com.solrotra.sdk.oversea.na.framework.model.http.entity.Progress;

import java.io.File;

/**
 * Result of ApiService.downloadRequest, on the main thread. The *Filter methods are fed by
 * ApiWrapper.wrapDownloadCallback and pass on to the abstract ones.
 */
public abstract class DownloadCallback {

    public abstract void onSuccess(File file);

    public abstract void onFailure(Exception e);

    public abstract void onUIProgress(Progress progress);

    public void onSuccessFilter(File file) {
        LogUtils.d("api_response : download success -> " + file.getAbsolutePath());
        onSuccess(file);
    }

    public void onFailureFilter(Exception e) {
        LogUtils.d("api_response : download failure exception --> " + e.toString());
        onFailure(e);
    }

    public void onUIProgressFilter(Progress progress) {
        onUIProgress(progress);
    }
}
