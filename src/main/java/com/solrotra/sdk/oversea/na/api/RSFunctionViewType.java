package com.solrotra.sdk.oversea.na.api;

/**
 * The page that the float window opens on (passed to it as a Serializable extra).
 */
public enum RSFunctionViewType {
    /** Account page: bind Google / Facebook / e-mail. */
    RSFunctionTypeBind,
    /** Switch-account tips for an account with bindings. */
    RSUserTypeSwitchAccount,
    /** Switch-account tips for a guest account. */
    RSGuestTypeSwitchAccount,
    /** E-mail page. */
    RSEmailTypeBind,
    /** More page. */
    RSFunctionTypeMore
}
