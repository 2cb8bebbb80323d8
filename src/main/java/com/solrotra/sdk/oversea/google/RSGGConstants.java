/*
 * RSGGConstants is an empty public class with no fields or methods.
 */
package com.solrotra.sdk.oversea.google;

public class RSGGConstants {

}
