/*
 * Holds the JPush message permission name as a constant string for code to reference.
 */
package com.nortaro.koalapass;

public final class Manifest {
    public static final class permission {
        /**
         * Permission required for JPush
         */
        public static final String JPUSH_MESSAGE="com.nortaro.koalapass.permission.JPUSH_MESSAGE";
    }
}
