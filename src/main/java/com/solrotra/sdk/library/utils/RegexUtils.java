package com.solrotra.sdk.library.utils;

import java.util.regex.Pattern;

/**
 * Input format checks.
 */
public class RegexUtils {

    /** name@domain.tld; name and domain parts of word characters joined by - + . */
    private static final Pattern EMAIL = Pattern.compile("^\\w+([-+.]\\w+)*@\\w+([-.]\\w+)*\\.\\w+([-.]\\w+)*$");

    private RegexUtils() {
    }

    /**
     * @return true if input is an e-mail address; false for null or empty
     */
    public static boolean isEmail(CharSequence input) {
        return input != null && input.length() > 0 && EMAIL.matcher(input).matches();
    }
}
