/*
 * Pre-loads a list of image URLs into Picasso's cache on a new background thread. loadBitmap skips
 * null or empty URLs and only fetches each image, without showing it.
 */
package com.solrotra.sdk.oversea.na.module.floatwindow.utils;

import android.text.TextUtils;

import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class ImageCacheUtils {

    public static void getImageArrayDate(final ArrayList<String> imageUrls) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                for (int i = 0; i < imageUrls.size(); i++) {
                    loadBitmap(imageUrls.get(i));
                }
            }
        }).start();
    }

    public static void loadBitmap(String url) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        Picasso.get().load(url)
                .fetch();
    }
}
