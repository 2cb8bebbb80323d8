/*
 * Holds one component entry through plain getters and setters. RSComponentFactory reads value as a
 * class name and builds it through its public no-arg constructor, returning null when value is
 * empty. RastarSdkCore.getComponent picks the entry by its channel and module.
 */
package com.solrotra.sdk.oversea.na.core;

/**
 * One {@code <comp>} entry of an {@code rsdk_channel_config_*.xml} file: the channel, the module,
 * the component's class name ({@code value}) and a description.
 */
public class RSComponent {

    private String channel;

    private String module;

    /**
     * Must name a class with a public no-arg constructor; otherwise createComponent logs the error
     * and returns null.
     */
    private String value;

    private String desc;

    public RSComponent() {
    }

    public String getChannel() {
        return channel;
    }

    public void setChannel(String channel) {
        this.channel = channel;
    }

    public String getModule() {
        return module;
    }

    public void setModule(String module) {
        this.module = module;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    @Override
    public String toString() {
        // This text appears in the factory's error log.
        return "RSComponent{" +
                "channel='" + channel + '\'' +
                ", module='" + module + '\'' +
                ", value='" + value + '\'' +
                ", desc='" + desc + '\'' +
                '}';
    }
}
