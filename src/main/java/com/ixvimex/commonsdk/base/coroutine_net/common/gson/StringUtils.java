package com.ixvimex.commonsdk.base.coroutine_net.common.gson;

/**
 * String to number conversion used with ids that arrive as text; delegates to the common
 * {@link com.ixvimex.commonsdk.base.utils.StringUtils}.
 */
public class StringUtils {

    /**
     * The trimmed text as a decimal long, or null when it is null, empty or not a number.
     */
    public static Long toLongOrNull(String str) {
        return com.ixvimex.commonsdk.base.utils.StringUtils.toLongOrNull(str);
    }
}
