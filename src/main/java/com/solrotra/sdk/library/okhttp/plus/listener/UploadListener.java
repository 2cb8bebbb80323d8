package com.solrotra.sdk.library.okhttp.plus.listener;

import android.os.Handler;
import android.os.Looper;

import com.solrotra.sdk.library.okhttp.plus.model.Progress;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * Result and progress of an upload, delivered on the main thread. Any HTTP response goes to
 * {@link #onSuccess(Response)}, its body already read into memory so it can be read there.
 */
public abstract class UploadListener implements Callback {

    private final Handler mHandler = new Handler(Looper.getMainLooper());

    public abstract void onSuccess(Response response);

    public abstract void onFailure(Exception e);

    public abstract void onUIProgress(Progress progress);

    /**
     * Called by the upload as bytes go out, on the HTTP thread; hands the progress to
     * {@link #onUIProgress(Progress)} on the main thread.
     */
    public final void onProgress(final Progress progress) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                onUIProgress(progress);
            }
        });
    }

    @Override
    public final void onFailure(Call call, final IOException e) {
        postFailure(e);
    }

    @Override
    public final void onResponse(Call call, Response response) {
        try {
            ResponseBody body = response.body();
            final Response buffered = response.newBuilder()
                    .body(ResponseBody.create(body.contentType(), body.bytes()))
                    .build();
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    onSuccess(buffered);
                }
            });
        } catch (IOException e) {
            postFailure(e);
        } finally {
            response.close();
        }
    }

    private void postFailure(final Exception e) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                onFailure(e);
            }
        });
    }
}
