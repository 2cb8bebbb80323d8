package com.solrotra.sdk.oversea.na.framework.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.solrotra.sdk.oversea.na.framework.activity.ServiceCenterActivity;
import com.solrotra.sdk.oversea.na.framework.model.http.utils.ApiWrapper;
import com.solrotra.sdk.oversea.na.module.user.entity.AccountInfo;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

/**
 * Opens SDK web pages: the service centre screen, the system browser, and page URLs carrying the
 * account and the signed common request parameters.
 */
public class OsReqWebUtils {

    /**
     * Starts ServiceCenterActivity, which loads the "url" extra.
     */
    public void openServiceCenterActivity(Context context, String url) {
        Intent intent = new Intent(context, ServiceCenterActivity.class);
        intent.putExtra("url", url);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /**
     * Opens the url in the system browser (or whatever app handles it).
     */
    public void openBrowserByUri(Context context, String url) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /**
     * Appends the signed common request parameters (see ApiWrapper.wrapApiParams) and the
     * account's uid and access_token to the url as a query. The result always contains '?', so
     * callers may append more with '&'.
     */
    public String buildWebUrlWithParams(Context context, String url, AccountInfo accountInfo) {
        HashMap<String, String> params = new HashMap<>();
        if (accountInfo != null) {
            params.put("access_token", accountInfo.getAccess_token() == null ? "" : accountInfo.getAccess_token());
            if (accountInfo.getUserDetail() != null) {
                params.put("uid", accountInfo.getUserDetail().getUid() == null ? "" : accountInfo.getUserDetail().getUid());
            }
        }
        Map<String, String> query = new TreeMap<>(ApiWrapper.wrapApiParams(params));

        StringBuilder builder = new StringBuilder(url == null ? "" : url);
        builder.append(builder.indexOf("?") < 0 ? '?' : '&');
        boolean first = true;
        for (Map.Entry<String, String> entry : query.entrySet()) {
            if (!first) {
                builder.append('&');
            }
            first = false;
            builder.append(encode(entry.getKey())).append('=').append(encode(entry.getValue()));
        }
        return builder.toString();
    }

    private static String encode(String value) {
        try {
            return URLEncoder.encode(value == null ? "" : value, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return value;
        }
    }
}
