/*
 * Loads the Roboto Medium font from the app's assets, building a new Typeface on each call.
 */
package com.solrotra.sdk.oversea.na.module.utils;

import android.content.Context;
import android.graphics.Typeface;

public class TypefaceUtils {

    public static Typeface setRoboto(Context context) {

        return Typeface.createFromAsset(context.getAssets(), "Roboto-Medium.ttf");
    }
}
