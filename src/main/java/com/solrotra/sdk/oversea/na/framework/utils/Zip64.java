package com.solrotra.sdk.oversea.na.framework.utils;

import android.util.Base64;

/**
 * Turns raw bytes into text for generated ids: URL-safe Base64 without padding or line breaks,
 * so the result keeps only letters, digits, '-' and '_'.
 */
public class Zip64 {

    public static String encode(byte[] data) {
        return Base64.encodeToString(data, Base64.URL_SAFE | Base64.NO_PADDING | Base64.NO_WRAP);
    }
}
