package com.solrotra.sdk.library.okhttp.plus.parser;

import java.io.IOException;

import okhttp3.Response;

/**
 * Reads the response body as text (charset from the Content-Type, else UTF-8).
 */
public class OkTextParser extends OkBaseParser<String> {

    @Override
    public String parse(Response response) throws IOException {
        return response.body().string();
    }
}
