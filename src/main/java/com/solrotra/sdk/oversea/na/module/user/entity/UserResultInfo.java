package com.solrotra.sdk.oversea.na.module.user.entity;

import com.google.gson.Gson;

/**
 * The data of a login / switch result that the game reads: keys {@code accessToken} and
 * {@code platformInfo} (SDKConstants.RESULT_ACCESS_TOKEN / RESULT_PLATFORM_INFO).
 */
public class UserResultInfo {

    private String accessToken;

    private String platformInfo;

    public UserResultInfo(String accessToken, String platformInfo) {
        this.accessToken = accessToken;
        this.platformInfo = platformInfo;
    }

    @Override
    public String toString() {
        return new Gson().toJson(this);
    }
}
