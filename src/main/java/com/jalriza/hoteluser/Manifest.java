/*
 * Holds the app package's custom permission name in a nested permission class.
 */
package com.jalriza.hoteluser;

public final class Manifest {
    public static final class permission {
        public static final String JPUSH_MESSAGE = "com.jalriza.hoteluser.permission.JPUSH_MESSAGE";
    }
}
