package com.solrotra.sdk.oversea.na.framework.utils;

import android.content.Context;
import android.content.res.Resources;

import com.solrotra.sdk.library.utils.ResourceUtils;

/**
 * Looks resources up by name in the context's package, so SDK code needs no generated R class.
 * An id lookup gives 0 when the name does not exist.
 */
public class ResourcesUtils {

    public static int getLayoutID(String name, Context context) {
        return getResourcesID(name, "layout", context);
    }

    public static int getID(String name, Context context) {
        return getResourcesID(name, "id", context);
    }

    public static int getStringID(String name, Context context) {
        return getResourcesID(name, "string", context);
    }

    public static int getDrawableID(String name, Context context) {
        return getResourcesID(name, "drawable", context);
    }

    public static int getStyleID(String name, Context context) {
        return getResourcesID(name, "style", context);
    }

    public static int getAnimationID(String name, Context context) {
        return getResourcesID(name, "anim", context);
    }

    public static int getColorID(String name, Context context) {
        return getResourcesID(name, "color", context);
    }

    /**
     * The colour value (ARGB) of the named colour resource, 0 (transparent) when it is missing.
     */
    public static int getColor(String name, Context context) {
        int id = getColorID(name, context);
        if (id == 0) {
            return 0;
        }
        try {
            return context.getResources().getColor(id);
        } catch (Resources.NotFoundException e) {
            return 0;
        }
    }

    /**
     * The text of the named string resource, "" when it is missing.
     */
    public static String getString(String name, Context context) {
        int id = getStringID(name, context);
        if (id == 0) {
            return "";
        }
        try {
            return context.getResources().getString(id);
        } catch (Resources.NotFoundException e) {
            return "";
        }
    }

    /**
     * @param type the resource type, e.g. "id", "drawable", "string", "layout"
     */
    public static int getResourcesID(String name, String type, Context context) {
        if (context == null || name == null) {
            return 0;
        }
        return ResourceUtils.getResourcesIdByName(name, type, context);
    }
}
