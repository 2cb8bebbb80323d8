package com.solrotra.sdk.oversea.liveops;

/**
 * LiveOps常量类.
 */
public class RSLOConstants {

}
