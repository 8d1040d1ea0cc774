package com.ixvimex.commonsdk.base.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.Settings;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

/**
 * Runtime permission checks for several permissions at once. The context passed in must be an
 * Activity wherever a request or a rationale check is needed.
 */
public class PermissionUtils {

    public interface PermissionCheckCallBack {
        /** 用户已授予权限 */
        void onHasPermission();

        /** 用户已拒绝过权限 */
        void onUserHasAlreadyTurnedDown(String... permission);

        /** 用户已拒绝过并且已勾选不再询问选项、用户第一次申请权限 */
        void onUserHasAlreadyTurnedDownAndDontAsk(String... permission);
    }

    /**
     * Before a request. All granted: onHasPermission. Otherwise, when the system would show a
     * rationale for any missing permission (the user refused it before): onUserHasAlreadyTurnedDown;
     * when it would not (first request, or "don't ask again"): onUserHasAlreadyTurnedDownAndDontAsk.
     * Both get the missing permissions.
     */
    public static void checkMorePermissions(Context context, String[] permissions,
                                            PermissionCheckCallBack callBack) {
        List<String> denied = getDeniedPermissions(context, permissions);
        if (denied.isEmpty()) {
            callBack.onHasPermission();
            return;
        }
        String[] deniedArray = denied.toArray(new String[0]);
        if (shouldShowRationale(context, denied)) {
            callBack.onUserHasAlreadyTurnedDown(deniedArray);
        } else {
            callBack.onUserHasAlreadyTurnedDownAndDontAsk(deniedArray);
        }
    }

    /**
     * Requests the permissions that are not yet granted; the result arrives in the activity's
     * onRequestPermissionsResult with requestCode. Nothing is requested when all are granted or
     * the context is not an Activity.
     */
    public static void requestMorePermissions(Context context, String[] permissions, int requestCode) {
        if (!(context instanceof Activity)) {
            return;
        }
        List<String> denied = getDeniedPermissions(context, permissions);
        if (denied.isEmpty()) {
            return;
        }
        ActivityCompat.requestPermissions((Activity) context, denied.toArray(new String[0]), requestCode);
    }

    /**
     * After a request. All granted: onHasPermission. Otherwise, when any missing permission gets no
     * rationale any more ("don't ask again" was ticked): onUserHasAlreadyTurnedDownAndDontAsk; when
     * all of them still get one (simply refused): onUserHasAlreadyTurnedDown. Both get the missing
     * permissions.
     */
    public static void onRequestMorePermissionsResult(Context context, String[] permissions,
                                                      PermissionCheckCallBack callBack) {
        List<String> denied = getDeniedPermissions(context, permissions);
        if (denied.isEmpty()) {
            callBack.onHasPermission();
            return;
        }
        boolean banned = false;
        for (String permission : denied) {
            if (!shouldShowRationale(context, permission)) {
                banned = true;
                break;
            }
        }
        String[] deniedArray = denied.toArray(new String[0]);
        if (banned) {
            callBack.onUserHasAlreadyTurnedDownAndDontAsk(deniedArray);
        } else {
            callBack.onUserHasAlreadyTurnedDown(deniedArray);
        }
    }

    /**
     * Opens this app's page in the system settings, where the user can grant the permissions.
     */
    public static void toAppSetting(Context context) {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        intent.setData(Uri.fromParts("package", context.getPackageName(), null));
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    private static List<String> getDeniedPermissions(Context context, String[] permissions) {
        List<String> denied = new ArrayList<>();
        if (permissions == null) {
            return denied;
        }
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                denied.add(permission);
            }
        }
        return denied;
    }

    private static boolean shouldShowRationale(Context context, List<String> permissions) {
        for (String permission : permissions) {
            if (shouldShowRationale(context, permission)) {
                return true;
            }
        }
        return false;
    }

    private static boolean shouldShowRationale(Context context, String permission) {
        return context instanceof Activity
                && ActivityCompat.shouldShowRequestPermissionRationale((Activity) context, permission);
    }
}
