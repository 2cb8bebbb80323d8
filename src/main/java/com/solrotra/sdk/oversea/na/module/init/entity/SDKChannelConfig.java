package com.solrotra.sdk.oversea.na.module.init.entity;

/**
 * A channel's configuration as a CORE component reports it (keys as SDKConstants.CHANNEL_CONFIG_*):
 * its id and name, and whether login / pay go only through that channel.
 */
public class SDKChannelConfig {

    private String channelId;

    private String channelName;

    private boolean onlyChannelLogin;

    private boolean onlyChannelPay;

    public String getChannelId() {
        return channelId;
    }

    public String getChannelName() {
        return channelName;
    }

    public boolean isOnlyChannelLogin() {
        return onlyChannelLogin;
    }

    public boolean isOnlyChannelPay() {
        return onlyChannelPay;
    }
}
