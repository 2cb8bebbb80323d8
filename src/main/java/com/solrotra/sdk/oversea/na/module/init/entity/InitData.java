/*
 * Root of the init data. api and web have setters so they can be replaced after parsing, while the
 * other fields take only parsed values.
 */
package com.solrotra.sdk.oversea.na.module.init.entity;

/**
 * The {@code data} of the init response (Gson model; field names are the JSON keys).
 */
public class InitData {

    private String translation_key;

    /**
     * Stored as an int, not a boolean, so a missing key reads as 0.
     */
    private int is_test_device;

    private long local_timestamp;

    private ApiData api;

    private ApiWeb web;

    private ApiDialog dialog;

    public String getTranslation_key() {
        return translation_key;
    }

    public int getIs_test_device() {
        return is_test_device;
    }

    public long getLocal_timestamp() {
        return local_timestamp;
    }

    public ApiData getApi() {
        return api;
    }

    public void setApi(ApiData api) {
        this.api = api;
    }

    public ApiWeb getWeb() {
        return web;
    }

    public void setWeb(ApiWeb web) {
        this.web = web;
    }

    public ApiDialog getDialog() {
        return dialog;
    }
}
