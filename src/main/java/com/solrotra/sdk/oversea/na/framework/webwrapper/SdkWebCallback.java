package com.solrotra.sdk.oversea.na.framework.webwrapper;

/**
 * Page load events reported by SdkWebviewClient and SdkWebChromeClient.
 */
public interface SdkWebCallback {

    void loadStart(String url);

    /**
     * @param progress 0 to 100
     */
    void loading(int progress);

    void loadFinish(String url);

    void loadError(String url, String message);

    void shouldOverrideUrlLoading(String url);
}
