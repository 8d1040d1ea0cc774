package com.ixvimex.commonsdk.base.utils;

/**
 * Null-safe string checks.
 */
public class StringUtils {

    /**
     * True for null or a zero-length text. A text of only spaces is not empty.
     */
    public static boolean isEmpty(CharSequence str) {
        return str == null || str.length() == 0;
    }

    /**
     * True for null, a zero-length text, or a text of only whitespace.
     */
    public static boolean isBlank(CharSequence str) {
        if (str == null) {
            return true;
        }
        for (int i = 0; i < str.length(); i++) {
            if (!Character.isWhitespace(str.charAt(i))) {
                return false;
            }
        }
        return true;
    }

    /**
     * 密码必须同时包含数字，字母，特殊符号. Letters and digits are ASCII; a special character is
     * any other visible character. Whitespace is not allowed anywhere. For example "abc123!" matches,
     * "abc123" and "abc 12!" do not.
     */
    public static boolean isMatchPassword(String password) {
        if (isEmpty(password)) {
            return false;
        }
        boolean hasDigit = false;
        boolean hasLetter = false;
        boolean hasSpecial = false;
        for (int i = 0; i < password.length(); i++) {
            char c = password.charAt(i);
            if (Character.isWhitespace(c) || Character.isISOControl(c)) {
                return false;
            }
            if (c >= '0' && c <= '9') {
                hasDigit = true;
            } else if ((c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z')) {
                hasLetter = true;
            } else {
                hasSpecial = true;
            }
        }
        return hasDigit && hasLetter && hasSpecial;
    }

    /**
     * The trimmed text as a decimal long, or null when it is null, empty or not a number.
     */
    public static Long toLongOrNull(String str) {
        if (str == null) {
            return null;
        }
        String trimmed = str.trim();
        if (trimmed.isEmpty()) {
            return null;
        }
        try {
            return Long.parseLong(trimmed);
        } catch (NumberFormatException e) {
            return null;
        }
    }
}
