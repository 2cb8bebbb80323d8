package com.solrotra.sdk.library.okhttp.plus.parser;

import java.io.IOException;

import okhttp3.Response;

/**
 * Turns a successful response into the value an {@link com.solrotra.sdk.library.okhttp.plus.callback.OkCallback}
 * delivers. Runs on the HTTP thread.
 *
 * @param <T> the parsed type
 */
public abstract class OkBaseParser<T> {

    public abstract T parse(Response response) throws IOException;
}
