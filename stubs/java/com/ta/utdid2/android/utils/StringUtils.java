// Stand-in for utdid (not served here), written from this project's callers.
// String checks.
package com.ta.utdid2.android.utils;

public class StringUtils {
    private StringUtils() {
    }

    /** True for null or "". */
    public static boolean isEmpty(String str) {
        return str == null || str.length() == 0;
    }
}
