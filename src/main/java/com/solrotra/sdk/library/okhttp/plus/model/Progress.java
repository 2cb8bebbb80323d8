package com.solrotra.sdk.library.okhttp.plus.model;

/**
 * Transfer progress of an upload or a download.
 */
public class Progress {

    private final long currentBytes;

    private final long totalBytes;

    private final boolean finish;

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

    @Override
    public String toString() {
        return "Progress{currentBytes=" + currentBytes + ", totalBytes=" + totalBytes + ", finish=" + finish + "}";
    }
}
