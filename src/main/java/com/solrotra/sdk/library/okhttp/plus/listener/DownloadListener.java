/*
 * Streams a successful response body into dir/fileName in 8 KB chunks on the HTTP thread and posts
 * each step to the main looper: a progress after every chunk, a final progress marked finished,
 * then onSuccess with the file. A non-2xx code, a directory that cannot be made, or a read or
 * write error is posted to onFailure instead. The streams and the response are closed whether or
 * not the download succeeds.
 */
package com.solrotra.sdk.library.okhttp.plus.listener;

import android.os.Handler;
import android.os.Looper;

import com.solrotra.sdk.library.okhttp.plus.model.Progress;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * Saves a downloaded body as dir/fileName (creating dir) and reports on the main thread: progress
 * while writing, then {@link #onSuccess(File)} or {@link #onFailure(Exception)}. A non-2xx HTTP
 * code is a failure.
 */
public abstract class DownloadListener implements Callback {

    /**
     * Bound to the main looper, so every callback runs on the UI thread in the order it was
     * posted.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper());

    private final String mDir;

    private final String mFileName;

    /**
     * @param dir      the directory to save into
     * @param fileName the name of the saved file
     */
    public DownloadListener(String dir, String fileName) {
        mDir = dir;
        mFileName = fileName;
    }

    public abstract void onSuccess(File file);

    public abstract void onFailure(Exception e);

    public abstract void onUIProgress(Progress progress);

    @Override
    public final void onFailure(Call call, IOException e) {
        postFailure(e);
    }

    @Override
    public final void onResponse(Call call, Response response) {
        InputStream in = null;
        OutputStream out = null;
        try {
            if (!response.isSuccessful()) {
                throw new IOException("Unexpected HTTP code " + response.code() + " for " + call.request().url());
            }
            File dir = new File(mDir);
            // isDirectory is checked first because mkdirs returns false for a directory that
            // already exists.
            if (!dir.isDirectory() && !dir.mkdirs()) {
                throw new IOException("Cannot create directory " + mDir);
            }
            final File file = new File(dir, mFileName);
            ResponseBody body = response.body();
            // This is -1 when the server sends no length, and every progress then carries -1 as
            // its total.
            final long total = body.contentLength();
            in = body.byteStream();
            // Any existing file with this name is truncated.
            out = new FileOutputStream(file);
            byte[] buffer = new byte[8192];
            long current = 0;
            int len;
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
                current += len;
                // A 20000-byte body read as 8192, 8192 and 3616 bytes posts 8192, 16384, then
                // 20000, all unfinished; a single read may return fewer bytes.
                postProgress(new Progress(current, total, false));
            }
            // The file is closed before success is posted, so it is complete when onSuccess runs;
            // nulling out keeps the finally block from closing it again.
            out.close();
            out = null;
            postProgress(new Progress(current, total, true));
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    onSuccess(file);
                }
            });
        } catch (IOException e) {
            // A partly written file is left in place.
            postFailure(e);
        } finally {
            closeQuietly(out);
            closeQuietly(in);
            // Releases the connection on every path.
            response.close();
        }
    }

    private void postProgress(final Progress progress) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                onUIProgress(progress);
            }
        });
    }

    private void postFailure(final Exception e) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                onFailure(e);
            }
        });
    }

    private static void closeQuietly(java.io.Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException ignored) {
            }
        }
    }
}
