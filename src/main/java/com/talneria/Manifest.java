/*
 * Holds the custom C2D_MESSAGE permission name as a constant string.
 */
package com.talneria;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE = "com.talneria.permission.C2D_MESSAGE";
    }
}
