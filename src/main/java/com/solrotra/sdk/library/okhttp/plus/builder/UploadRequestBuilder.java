/*
 * Builds a multipart form POST from the string params and an optional file part, then wraps the
 * body so each chunk written to the network is reported to the UploadListener, and enqueues it.
 * The chained setters only store values; start() reads them when it is called. When a write
 * timeout is set, start() sends through a client derived with newBuilder, and the client it
 * started from is left unchanged.
 */
package com.solrotra.sdk.library.okhttp.plus.builder;

import android.util.Pair;

import com.solrotra.sdk.library.okhttp.plus.listener.UploadListener;
import com.solrotra.sdk.library.okhttp.plus.model.Progress;

import java.io.File;
import java.io.IOException;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okio.Buffer;
import okio.BufferedSink;
import okio.ForwardingSink;
import okio.Okio;

/**
 * Multipart POST carrying the params as form fields and one file; the listener gets the upload
 * progress.
 */
public class UploadRequestBuilder extends RequestBuilder<UploadRequestBuilder> {

    /**
     * The file part always gets this content type, whatever the file holds.
     */
    private static final MediaType OCTET_STREAM = MediaType.parse("application/octet-stream");

    /**
     * Holds the field name and the file; when null, no file part is added.
     */
    private Pair<String, File> mFile;

    /**
     * In seconds; 0 (the default) or a negative value keeps the client's own timeout.
     */
    private int mWriteTimeOut;

    /**
     * Sends through the shared client ({@link com.solrotra.sdk.library.okhttp.plus.OkHttpProxy#getInstance()}).
     */
    public UploadRequestBuilder() {
        super();
    }

    public UploadRequestBuilder(OkHttpClient client) {
        super(client);
    }

    /**
     * @param file the form field name (first) and the file to send (second)
     */
    public UploadRequestBuilder file(Pair<String, File> file) {
        mFile = file;
        return this;
    }

    /**
     * @param seconds write timeout for this upload only; 0 keeps the client's
     */
    public UploadRequestBuilder setWriteTimeOut(int seconds) {
        mWriteTimeOut = seconds;
        return this;
    }

    /**
     * Sends the upload; results and progress reach listener on the main thread.
     */
    public void start(final UploadListener listener) {
        MultipartBody.Builder multipart = new MultipartBody.Builder().setType(MultipartBody.FORM);
        if (mParams != null) {
            for (Map.Entry<String, String> param : mParams.entrySet()) {
                if (param.getKey() != null && param.getValue() != null) {
                    multipart.addFormDataPart(param.getKey(), param.getValue());
                }
            }
        }
        if (mFile != null) {
            // The part's filename is the file's own name; the file's bytes are read while the body
            // is written, not here.
            multipart.addFormDataPart(mFile.first, mFile.second.getName(),
                    RequestBody.create(OCTET_STREAM, mFile.second));
        }
        // The whole multipart body is wrapped, so progress counts boundaries, headers and params
        // as well as the file bytes.
        RequestBody body = new ProgressRequestBody(multipart.build(), listener);
        Request request = newRequestBuilder().url(mUrl).post(body).build();

        OkHttpClient client = client();
        // For example, setWriteTimeOut(30) derives a client with a 30 s write timeout; newBuilder
        // shares the dispatcher, so OkHttpProxy.cancel still reaches this call.
        if (mWriteTimeOut > 0) {
            client = client.newBuilder().writeTimeout(mWriteTimeOut, TimeUnit.SECONDS).build();
        }
        // The same listener receives progress through the body and the result through this
        // callback.
        client.newCall(request).enqueue(listener);
    }

    /**
     * Counts the bytes written and reports them to the listener.
     */
    private static class ProgressRequestBody extends RequestBody {

        private final RequestBody mDelegate;

        private final UploadListener mListener;

        ProgressRequestBody(RequestBody delegate, UploadListener listener) {
            mDelegate = delegate;
            mListener = listener;
        }

        @Override
        public MediaType contentType() {
            return mDelegate.contentType();
        }

        @Override
        public long contentLength() throws IOException {
            return mDelegate.contentLength();
        }

        @Override
        public void writeTo(BufferedSink sink) throws IOException {
            // This is -1 when any part's length is unknown, and then no progress is ever marked
            // finished.
            final long total = contentLength();
            // Bytes are counted as they pass through to the real sink, so progress follows those
            // writes rather than part boundaries.
            BufferedSink counting = Okio.buffer(new ForwardingSink(sink) {
                private long mWritten = 0;

                @Override
                public void write(Buffer source, long byteCount) throws IOException {
                    super.write(source, byteCount);
                    mWritten += byteCount;
                    // This runs on the HTTP thread for each write. A 20000-byte body written as
                    // 8192, 8192 and 3616 bytes reports 8192, 16384, then 20000 with finish true.
                    mListener.onProgress(new Progress(mWritten, total, mWritten == total));
                }
            });
            mDelegate.writeTo(counting);
            // Without this flush the wrapper's last buffered bytes, and the final progress, would
            // never reach the sink.
            counting.flush();
        }
    }
}
