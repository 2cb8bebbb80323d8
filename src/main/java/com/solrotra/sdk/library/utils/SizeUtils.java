package com.solrotra.sdk.library.utils;

/**
 * Unit conversion with the density of {@link Utils#getContext()}.
 */
public class SizeUtils {

    private SizeUtils() {
    }

    /**
     * @return dpValue in pixels, rounded
     */
    public static int dp2px(float dpValue) {
        float scale = Utils.getContext().getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }
}
