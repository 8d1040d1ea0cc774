package io.keyss.view_record.utils;

import android.media.MediaCodecInfo;
import android.media.MediaCodecList;
import android.os.Build;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists the device's encoders for a mime type, split into hardware and software ones.
 */
public final class CodecUtil {

    /**
     * Which kind of encoder an encoder picks: the first one found (hardware listed first), or only
     * hardware, or only software ones.
     */
    public enum Force {
        FIRST_COMPATIBLE_FOUND, HARDWARE, SOFTWARE
    }

    private CodecUtil() {
    }

    public static List<MediaCodecInfo> getAllHardwareEncoders(String mime) {
        List<MediaCodecInfo> result = new ArrayList<>();
        for (MediaCodecInfo info : getAllEncoders(mime, false)) {
            if (!isSoftwareOnly(info)) {
                result.add(info);
            }
        }
        return result;
    }

    public static List<MediaCodecInfo> getAllSoftwareEncoders(String mime) {
        List<MediaCodecInfo> result = new ArrayList<>();
        for (MediaCodecInfo info : getAllEncoders(mime, false)) {
            if (isSoftwareOnly(info)) {
                result.add(info);
            }
        }
        return result;
    }

    /**
     * @param hardwareFirst true to list the hardware encoders before the software ones, otherwise
     *                      the platform's order is kept
     */
    public static List<MediaCodecInfo> getAllEncoders(String mime, boolean hardwareFirst) {
        List<MediaCodecInfo> hardware = new ArrayList<>();
        List<MediaCodecInfo> software = new ArrayList<>();
        for (MediaCodecInfo info : new MediaCodecList(MediaCodecList.ALL_CODECS).getCodecInfos()) {
            if (!info.isEncoder() || !supportsType(info, mime)) {
                continue;
            }
            if (hardwareFirst && isSoftwareOnly(info)) {
                software.add(info);
            } else {
                hardware.add(info);
            }
        }
        hardware.addAll(software);
        return hardware;
    }

    private static boolean supportsType(MediaCodecInfo info, String mime) {
        for (String type : info.getSupportedTypes()) {
            if (type.equalsIgnoreCase(mime)) {
                return true;
            }
        }
        return false;
    }

    private static boolean isSoftwareOnly(MediaCodecInfo info) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            return info.isSoftwareOnly();
        }
        // Before Android 10 the platform's software codecs are known by their name prefixes.
        String name = info.getName().toLowerCase();
        return name.startsWith("omx.google.") || name.startsWith("c2.android.") || name.contains(".sw.");
    }
}
