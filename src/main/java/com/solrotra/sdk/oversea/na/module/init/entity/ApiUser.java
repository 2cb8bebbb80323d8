/*
 * Holds the account server URLs plus a timestamp and token from the init response. With no
 * setters, every value comes only from parsing, and fields left unfilled stay null.
 */
package com.solrotra.sdk.oversea.na.module.init.entity;

/**
 * The init response's {@code api.user} section: account server URLs.
 */
public class ApiUser {

    /**
     * As in the other init sections, the field names are read as the JSON keys. Renaming a field
     * without a SerializedName annotation would leave its getter returning null.
     */
    private String acount_reg;

    private String login;

    private String bind_info;

    private String send_email;

    private String valid_email;

    private String change_bind;

    private String change_pwd;

    private String silent_login;

    private String verify_bind_email;

    private String change_pwd_email;

    private String general_reg;

    private String channel_login;

    /**
     * timestamp and token are kept as strings like the URL fields; nothing here parses or
     * validates them.
     */
    private String timestamp;

    private String token;

    public String getAcount_reg() {
        return acount_reg;
    }

    public String getLogin() {
        return login;
    }

    public String getBind_info() {
        return bind_info;
    }

    public String getSend_email() {
        return send_email;
    }

    public String getValid_email() {
        return valid_email;
    }

    public String getChange_bind() {
        return change_bind;
    }

    public String getChange_pwd() {
        return change_pwd;
    }

    public String getSilent_login() {
        return silent_login;
    }

    public String getVerify_bind_email() {
        return verify_bind_email;
    }

    public String getChange_pwd_email() {
        return change_pwd_email;
    }

    public String getGeneral_reg() {
        return general_reg;
    }

    public String getChannel_login() {
        return channel_login;
    }

    public String getTimestamp() {
        return timestamp;
    }

    public String getToken() {
        return token;
    }
}
