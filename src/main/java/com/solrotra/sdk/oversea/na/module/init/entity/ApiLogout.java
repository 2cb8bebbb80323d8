package com.solrotra.sdk.oversea.na.module.init.entity;

/**
 * The init response's {@code dialog.logout}: the exit dialog's image and the page it opens.
 */
public class ApiLogout {

    private String dialog_url;

    private String target_url;

    public String getDialog_url() {
        return dialog_url;
    }

    public String getTarget_url() {
        return target_url;
    }
}
