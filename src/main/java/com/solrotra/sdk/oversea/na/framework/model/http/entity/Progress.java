package com.solrotra.sdk.oversea.na.framework.model.http.entity;

/**
 * Transfer progress handed to {@link com.solrotra.sdk.oversea.na.framework.model.http.callback.UploadCallback}
 * and {@link com.solrotra.sdk.oversea.na.framework.model.http.callback.DownloadCallback}: the HTTP
 * library's progress under the SDK's own name.
 */
public class Progress extends com.solrotra.sdk.library.okhttp.plus.model.Progress {

    public Progress(long currentBytes, long totalBytes, boolean finish) {
        super(currentBytes, totalBytes, finish);
    }
}
