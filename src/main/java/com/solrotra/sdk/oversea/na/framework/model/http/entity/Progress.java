package com.solrotra.sdk.oversea.na.framework.model.http.entity;

/**
 * Transfer progress handed to {@link com.solrotra.sdk.oversea.na.framework.model.http.callback.UploadCallback}
 * and {@link com.solrotra.sdk.oversea.na.framework.model.http.callback.DownloadCallback}.
 */
public class Progress {

    private long currentBytes;

    private long totalBytes;

    private boolean finish;

    /**
     * @param totalBytes -1 when the length is not known
     */
    public Progress(long currentBytes, long totalBytes, boolean finish) {
        this.currentBytes = currentBytes;
        this.totalBytes = totalBytes;
        this.finish = finish;
    }

    public long getCurrentBytes() {
        return currentBytes;
    }

    public long getTotalBytes() {
        return totalBytes;
    }

    public boolean isFinish() {
        return finish;
    }
}
