/*
 * Holds the eight collect server URLs from the init response. There are no setters, so the fields
 * get values only from the parser that fills the object. Any key it does not fill stays null, and
 * the getters return the values unchecked.
 */
package com.solrotra.sdk.oversea.na.module.init.entity;

/**
 * The init response's {@code api.log} section: collect server URLs.
 */
public class ApiLog {

    private String device_log;

    private String sdkrun_log;

    private String sdkerror_log;

    private String role_log;

    private String enter_game_log;

    private String twoday_login_data;

    private String online_data;

    private String online_hole_data;

    public String getDevice_log() {
        return device_log;
    }

    public String getSdkrun_log() {
        return sdkrun_log;
    }

    public String getSdkerror_log() {
        return sdkerror_log;
    }

    public String getRole_log() {
        return role_log;
    }

    public String getEnter_game_log() {
        return enter_game_log;
    }

    public String getTwoday_login_data() {
        return twoday_login_data;
    }

    public String getOnline_data() {
        return online_data;
    }

    public String getOnline_hole_data() {
        return online_hole_data;
    }
}
