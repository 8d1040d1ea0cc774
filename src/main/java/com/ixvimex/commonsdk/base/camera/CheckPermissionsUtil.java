// Asks at run time for the permissions the lesson screens need: camera, microphone and storage.
package com.ixvimex.commonsdk.base.camera;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Build;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

/**
 * Requests, in one system dialog, those of the needed permissions that are not granted yet. The
 * result arrives in the activity's onRequestPermissionsResult with request code 1001.
 */
public class CheckPermissionsUtil {

    private static final int REQUEST_CODE = 1001;

    private final Activity activity;

    public CheckPermissionsUtil(Activity activity) {
        this.activity = activity;
    }

    /**
     * Does nothing when everything is granted already. Storage is asked as the media permissions
     * from Android 13 on, where the storage permissions are no longer granted.
     */
    public void requestAllPermission(Activity activity) {
        Activity target = activity != null ? activity : this.activity;
        if (target == null) {
            return;
        }
        List<String> needed = new ArrayList<>();
        for (String permission : allPermissions()) {
            if (ContextCompat.checkSelfPermission(target, permission) != PackageManager.PERMISSION_GRANTED) {
                needed.add(permission);
            }
        }
        if (!needed.isEmpty()) {
            ActivityCompat.requestPermissions(target, needed.toArray(new String[0]), REQUEST_CODE);
        }
    }

    private static String[] allPermissions() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            return new String[]{
                    Manifest.permission.CAMERA,
                    Manifest.permission.RECORD_AUDIO,
                    Manifest.permission.READ_MEDIA_IMAGES,
                    Manifest.permission.READ_MEDIA_VIDEO,
                    Manifest.permission.READ_MEDIA_AUDIO
            };
        }
        return new String[]{
                Manifest.permission.CAMERA,
                Manifest.permission.RECORD_AUDIO,
                Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE
        };
    }
}
