package com.solrotra.sdk.oversea.na.module.floatwindow.entity;

/**
 * One float window entry from the login's {@code float_icon} data (Gson model; field names are the
 * JSON keys). The built-in menu rows use the {@code (String showName)} constructor.
 */
public class FloatItemDate {

    private String show_name;

    private String ext_icon;

    private String ext_a_icon;

    private int order;

    private String display_type;

    private String url;

    private String tag;

    public FloatItemDate() {
    }

    public FloatItemDate(String showName) {
        this.show_name = showName;
    }

    public String getShow_name() {
        return show_name;
    }

    public String getExt_icon() {
        return ext_icon;
    }

    public String getExt_a_icon() {
        return ext_a_icon;
    }

    public int getOrder() {
        return order;
    }

    public String getDisplay_type() {
        return display_type;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }
}
