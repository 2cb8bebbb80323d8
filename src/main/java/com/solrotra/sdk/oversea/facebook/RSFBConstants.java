package com.solrotra.sdk.oversea.facebook;

/**
 * Facebook Platform
 */
public class RSFBConstants {
}
