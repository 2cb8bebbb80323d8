package com.solrotra.sdk.oversea.na.module.init.entity;

/**
 * The init response's {@code dialog} section.
 */
public class ApiDialog {

    private ApiLogout logout;

    public ApiLogout getLogout() {
        return logout;
    }
}
