package com.solrotra.sdk.library.utils;

import android.os.Environment;

import java.io.File;

/**
 * External storage ("SD card") places. The returned paths end with the separator, so callers
 * append file names directly.
 */
@SuppressWarnings("deprecation")
public class SDCardUtils {

    /** Directory under the storage root for data shared by the games on this device. */
    private static final String SHARE_DIR = "sdk_share";

    private SDCardUtils() {
    }

    /**
     * @return true if external storage is mounted read/write
     */
    public static boolean isSDCardEnable() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    /**
     * @return the shared data directory on external storage, e.g. /storage/emulated/0/sdk_share/
     */
    public static String getShareDataPath() {
        return getDataPath() + SHARE_DIR + File.separator;
    }

    /**
     * @return the root of external storage, e.g. /storage/emulated/0/
     */
    public static String getDataPath() {
        return Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator;
    }
}
