package com.solrotra.sdk.oversea.na.module.user.entity;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;

/**
 * The logged-in account: its access token, user detail and login type. It is stored as the JSON
 * of {@link #toString()} and read back with Gson.
 */
public class AccountInfo {

    private String access_token;

    private UserDetail userDetail;

    /** The server's {@code user_login_type}; 0 = first login. */
    @SerializedName("user_login_type")
    private int firstLogin;

    public AccountInfo() {
    }

    public String getAccess_token() {
        return access_token;
    }

    public void setAccess_token(String access_token) {
        this.access_token = access_token;
    }

    public UserDetail getUserDetail() {
        return userDetail;
    }

    public void setUserDetail(UserDetail userDetail) {
        this.userDetail = userDetail;
    }

    public int getFirstLogin() {
        return firstLogin;
    }

    public void setFirstLogin(int firstLogin) {
        this.firstLogin = firstLogin;
    }

    @Override
    public String toString() {
        return new Gson().toJson(this);
    }
}
