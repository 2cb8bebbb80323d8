package com.solrotra.sdk.oversea.na.module.user.entity;

/**
 * Which sign-ins are bound to the account (the user detail's {@code bind_info}).
 */
public class BindInfo {

    private boolean google_play;

    private boolean email;

    private boolean face_book;

    public boolean isGoogle_play() {
        return google_play;
    }

    public boolean isEmail() {
        return email;
    }

    public boolean isFace_book() {
        return face_book;
    }
}
