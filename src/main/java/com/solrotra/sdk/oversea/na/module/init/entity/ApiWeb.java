/*
 * Holds the six web page URLs from the init response. With no setters, values come only from
 * parsing, and unfilled keys read back as null.
 */
package com.solrotra.sdk.oversea.na.module.init.entity;

/**
 * The init response's {@code web} section: web page URLs.
 */
public class ApiWeb {

    private String user_agreement;

    private String user_protocol;

    private String private_protocol;

    private String kf;

    private String kf_dialog;

    private String gift;

    public String getUser_agreement() {
        return user_agreement;
    }

    public String getUser_protocol() {
        return user_protocol;
    }

    public String getPrivate_protocol() {
        return private_protocol;
    }

    public String getKf() {
        return kf;
    }

    public String getKf_dialog() {
        return kf_dialog;
    }

    public String getGift() {
        return gift;
    }
}
