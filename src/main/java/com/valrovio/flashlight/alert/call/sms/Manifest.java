/*
 * Holds the app's custom permission name as a string constant for code to reference.
 */
package com.valrovio.flashlight.alert.call.sms;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE="com.valrovio.flashlight.alert.call.sms.permission.C2D_MESSAGE";
    }
}
