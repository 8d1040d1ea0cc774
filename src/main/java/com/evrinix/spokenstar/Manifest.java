/*
 * Holds the custom permission string named for JPush messages.
 */
package com.evrinix.spokenstar;

public final class Manifest {
    public static final class permission {
        public static final String JPUSH_MESSAGE = "com.evrinix.spokenstar.permission.JPUSH_MESSAGE";
    }
}
