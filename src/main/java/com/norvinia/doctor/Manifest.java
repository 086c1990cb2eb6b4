/*
 * Holds the JPush message permission name as a string constant.
 */
package com.norvinia.doctor;

public final class Manifest {
    public static final class permission {
        public static final String JPUSH_MESSAGE="com.norvinia.doctor.permission.JPUSH_MESSAGE";
    }
}
