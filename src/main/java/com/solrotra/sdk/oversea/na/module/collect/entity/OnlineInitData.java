package com.solrotra.sdk.oversea.na.module.collect.entity;

/**
 * The {@code data} of the online-data init response: the token that the heartbeat sends.
 */
public class OnlineInitData {

    private String token;

    public String getToken() {
        return token;
    }
}
