package com.solrotra.sdk.oversea.na.framework.utils;

import android.util.Base64;

import java.nio.charset.Charset;

/**
 * Reversible encoding of the device-id files: the UTF-8 bytes XOR-ed with the key's bytes (the
 * key repeats), then Base64.
 */
public class ZipUtil {

    private static final Charset UTF_8 = Charset.forName("UTF-8");

    public static String Encode(String content, String key) {
        if (content == null) {
            return "";
        }
        byte[] data = xor(content.getBytes(UTF_8), key);
        return Base64.encodeToString(data, Base64.NO_WRAP);
    }

    /**
     * Reverses Encode with the same key; null for malformed input.
     */
    public static String Decode(String content, String key) {
        if (content == null) {
            return null;
        }
        try {
            byte[] data = Base64.decode(content.trim(), Base64.DEFAULT);
            return new String(xor(data, key), UTF_8);
        } catch (IllegalArgumentException e) {
            return null;
        }
    }

    private static byte[] xor(byte[] data, String key) {
        if (key == null || key.isEmpty()) {
            return data;
        }
        byte[] keyBytes = key.getBytes(UTF_8);
        byte[] out = new byte[data.length];
        for (int i = 0; i < data.length; i++) {
            out[i] = (byte) (data[i] ^ keyBytes[i % keyBytes.length]);
        }
        return out;
    }
}
