package com.base.util;

public class NumberUtils {
    /**
     * 保持两位小数
     * 
     * @param f
     * @return
     */
    public static String numberTwoPoint(float f) {
        // Rounds to two decimals, for example 3.14159f gives "3.14". The default locale decides
        // the separator, so some locales produce "3,14".
        return String.format("%.2f", f);
    }
}
