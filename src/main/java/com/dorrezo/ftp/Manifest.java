/*
 * Exposes one permission name string as a nested compile-time constant.
 */
package com.dorrezo.ftp;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE = "com.dorrezo.ftp.permission.C2D_MESSAGE";
    }
}
