package com.solrotra.sdk.library.okhttp.plus.callback;

import android.os.Handler;
import android.os.Looper;

import com.solrotra.sdk.library.okhttp.plus.parser.OkBaseParser;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

/**
 * Result of a request, delivered on the main thread. A 2xx response is parsed on the HTTP thread
 * and handed to {@link #onSuccess(int, Object)} with its HTTP code. Any other HTTP code, a network
 * error, a cancel or a parse error goes to {@link #onFailure(Throwable)}.
 *
 * @param <T> the type the parser produces
 */
public abstract class OkCallback<T> implements Callback {

    private final Handler mHandler = new Handler(Looper.getMainLooper());

    private final OkBaseParser<T> mParser;

    public OkCallback(OkBaseParser<T> parser) {
        mParser = parser;
    }

    /**
     * @param code the HTTP status code
     * @param t    the parsed body
     */
    public abstract void onSuccess(int code, T t);

    public abstract void onFailure(Throwable e);

    @Override
    public final void onFailure(Call call, IOException e) {
        postFailure(e);
    }

    @Override
    public final void onResponse(Call call, Response response) {
        try {
            final int code = response.code();
            if (!response.isSuccessful()) {
                postFailure(new IOException("Unexpected HTTP code " + code + " for " + call.request().url()));
                return;
            }
            final T t = mParser.parse(response);
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    onSuccess(code, t);
                }
            });
        } catch (final Exception e) {
            postFailure(e);
        } finally {
            response.close();
        }
    }

    private void postFailure(final Throwable e) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                onFailure(e);
            }
        });
    }
}
