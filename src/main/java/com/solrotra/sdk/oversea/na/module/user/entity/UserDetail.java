package com.solrotra.sdk.oversea.na.module.user.entity;

import com.google.gson.Gson;

/**
 * The account's user detail: the decoded {@code uinfo} of a login response (Gson model; field
 * names are the JSON keys). {@link #toString()} is that JSON, which the requests send back.
 */
public class UserDetail {

    private String uid;

    private String uname;

    private BindInfo bind_info;

    private String bind_vinfo;

    public String getUid() {
        return uid;
    }

    public String getUname() {
        return uname;
    }

    public BindInfo getBind_info() {
        return bind_info;
    }

    public String getBind_vinfo() {
        return bind_vinfo;
    }

    @Override
    public String toString() {
        return new Gson().toJson(this);
    }
}
