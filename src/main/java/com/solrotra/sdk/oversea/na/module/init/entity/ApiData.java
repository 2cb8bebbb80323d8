package com.solrotra.sdk.oversea.na.module.init.entity;

/**
 * The init response's {@code api} section: server URLs by area.
 */
public class ApiData {

    private String init_api;

    private ApiUser user;

    private ApiPay pay;

    private ApiLog log;

    public String getInit_api() {
        return init_api;
    }

    public ApiUser getUser() {
        return user;
    }

    public ApiPay getPay() {
        return pay;
    }

    public ApiLog getLog() {
        return log;
    }
}
