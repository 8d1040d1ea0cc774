package com.ixvimex.commonsdk.base.utils;

import android.text.TextUtils;

import java.lang.reflect.Method;

/**
 * HarmonyOS detection. Both answers come from Huawei system classes and properties read through
 * reflection, so on other systems they fall back to Android values.
 */
public class HarmonyUtil {

    /**
     * The HarmonyOS version, e.g. "2.0.0", from the system property hw_sc.build.platform.version;
     * "" when the property is absent (not HarmonyOS).
     */
    public static String getHarmonyVersion() {
        return getSystemProperty("hw_sc.build.platform.version");
    }

    /**
     * "HarmonyOS" on HarmonyOS, otherwise "Android".
     */
    public static String getPlatform() {
        return isHarmonyOs() ? "HarmonyOS" : "Android";
    }

    private static boolean isHarmonyOs() {
        try {
            Class<?> buildExClass = Class.forName("com.huawei.system.BuildEx");
            Object osBrand = buildExClass.getMethod("getOsBrand").invoke(buildExClass);
            return osBrand != null && "harmony".equalsIgnoreCase(osBrand.toString());
        } catch (Throwable e) {
            return false;
        }
    }

    private static String getSystemProperty(String key) {
        try {
            Class<?> systemProperties = Class.forName("android.os.SystemProperties");
            Method get = systemProperties.getMethod("get", String.class);
            Object value = get.invoke(null, key);
            return value == null || TextUtils.isEmpty(value.toString()) ? "" : value.toString();
        } catch (Throwable e) {
            return "";
        }
    }
}
