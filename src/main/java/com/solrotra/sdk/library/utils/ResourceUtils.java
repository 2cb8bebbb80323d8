package com.solrotra.sdk.library.utils;

import android.content.Context;
import android.content.res.Configuration;

/**
 * Resource lookups by name, in the package of the given context.
 */
public class ResourceUtils {

    private ResourceUtils() {
    }

    /**
     * @param type the resource type: "layout", "id", "string", "drawable", ...
     * @return the resource id, or 0 if there is none with that name
     */
    public static int getResourcesIdByName(String name, String type, Context context) {
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }

    /**
     * @return the string resource of that name (Resources.NotFoundException if there is none)
     */
    public static String getStringByName(String name, Context context) {
        return context.getResources().getString(getResourcesIdByName(name, "string", context));
    }

    public static boolean isScreenLandscape(Context context) {
        return context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
    }
}
