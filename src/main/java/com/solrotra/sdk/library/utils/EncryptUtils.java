/*
 * Computes an MD5 digest and writes each byte as two upper-case hex digits.
 */
package com.solrotra.sdk.library.utils;

import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Digest helpers.
 */
public class EncryptUtils {

    private static final char[] HEX_DIGITS = "0123456789ABCDEF".toCharArray();

    private EncryptUtils() {
    }

    /**
     * MD5 of the UTF-8 bytes of data.
     *
     * @return upper-case hex, 32 characters
     */
    public static String encryptMD5ToString(String data) {
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            // UTF-8 is fixed, so a given string hashes the same on every device.
            byte[] digest = md.digest(data.getBytes(Charset.forName("UTF-8")));
            char[] out = new char[digest.length * 2];
            for (int i = 0; i < digest.length; i++) {
                // The high nibble comes first: byte 0xA7 (-89) gives 'A' then '7'. The & 0x0F
                // drops the sign bits that >> copies in.
                out[i * 2] = HEX_DIGITS[(digest[i] >> 4) & 0x0F];
                out[i * 2 + 1] = HEX_DIGITS[digest[i] & 0x0F];
            }
            return new String(out);
        } catch (NoSuchAlgorithmException e) {
            // Wraps the checked exception as an unchecked one, since the method declares no
            // throws.
            throw new IllegalStateException(e);
        }
    }
}
