/*
 * Builds a JSON device descriptor with "mac" and "device_id" fields. getDeviceInfo asks
 * checkPermission whether phone state may be read, then takes the id from the telephony service.
 * It falls back to the MAC address read from sysfs, and finally to the secure Android ID.
 */
package com.evrinix.spokenstar.modules.util;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.lang.reflect.Method;

import org.json.JSONObject;

public class MobclickAgentTest {
    public static boolean checkPermission(Context context, String s) {
        boolean bHasPermission = false;
        // From API 23 the runtime permission check is called by reflection, and any exception
        // there leaves the result false.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            try {
                Class<?> clazz = Class.forName("android.content.Context");
                Method method = clazz.getMethod("checkSelfPermission", String.class);
                int result = (Integer) method.invoke(context, s);
                bHasPermission = (result == PackageManager.PERMISSION_GRANTED);
            } catch (Exception exception) {}
        } else {
            if(context.getPackageManager().checkPermission(s, context.getPackageName()) == PackageManager.PERMISSION_GRANTED)
                bHasPermission = true;
        }
        return bHasPermission;
    }

    public static String getDeviceInfo(Context context) {
        JSONObject json = null;
        try {
            json = new JSONObject();
            String device_id = null;
            TelephonyManager tm = (TelephonyManager) context.getSystemService(
                    Context.TELEPHONY_SERVICE);
            // Without the permission the telephony id stays null and a fallback is used.
            if(checkPermission(context, "android.permission.READ_PHONE_STATE"))
                device_id = tm.getDeviceId();

            FileReader fileReader;
            try {
                // The wlan0 file is tried first, then eth0. If neither exists, the exception
                // reaches the outer catch and the method returns null.
                fileReader = new FileReader("/sys/class/net/wlan0/address");
            } catch(FileNotFoundException e1) {
                fileReader = new FileReader("/sys/class/net/eth0/address");
            }

            String mac = null;
            BufferedReader bufferedReader = null;
            try {
                bufferedReader = new BufferedReader(fileReader, 1024);
                // Only the first line is read, which holds the address.
                mac = bufferedReader.readLine();
            } catch (IOException e) {
            } finally {
                try {
                    fileReader.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                if (bufferedReader != null) {
                    try {
                        bufferedReader.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
            json.put("mac", mac);
            // Example: with no permission and a readable wlan0 file, the MAC becomes the device
            // id. If the MAC is empty too, the Android ID is used.
            if( TextUtils.isEmpty(device_id) ){
                device_id = mac;
            }
            if( TextUtils.isEmpty(device_id) ){
                device_id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
            }
            json.put("device_id", device_id);
            return json.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
}
