package com.ixvimex.commonsdk.base.utils;

import java.util.regex.Pattern;

/**
 * Regular-expression helpers for login input.
 */
public class REUtils {

    /**
     * Mainland mobile number: 11 digits starting with 1 and a second digit of 3 to 9.
     */
    private static final Pattern PHONE_NUMBER = Pattern.compile("^1[3-9]\\d{9}$");

    private static final Pattern WHITESPACE = Pattern.compile("\\s+");

    /**
     * Removes all whitespace, including inner spaces: " 138 0013 8000 " gives "13800138000". Null
     * gives null.
     */
    public static String filterSpace(String str) {
        if (str == null) {
            return null;
        }
        return WHITESPACE.matcher(str).replaceAll("");
    }

    /**
     * Whitespace is ignored, so "138 0013 8000" is valid. Null or empty is not.
     */
    public static boolean isPhoneNumberValid(String phoneNumber) {
        if (phoneNumber == null) {
            return false;
        }
        return PHONE_NUMBER.matcher(filterSpace(phoneNumber)).matches();
    }
}
