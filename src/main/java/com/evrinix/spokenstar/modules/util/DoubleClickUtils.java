/*
 * Reports every click as acceptable, because isNotFastDoubleClick always returns true.
 */
package com.evrinix.spokenstar.modules.util;

public class DoubleClickUtils {

    private static long lastClickTime;

    public static boolean isNotFastDoubleClick(){
        return true;
    }


}
