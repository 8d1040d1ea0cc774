/*
 * Static glue between an activity and the bound ScreenRecordService. setScreenService must run
 * first to store the service and its application context. The activity then calls
 * startScreenRecord to show the system capture prompt and passes the prompt's result to setUpData,
 * which builds the MediaProjection and starts recording. stopScreenRecord ends the recording.
 * After each successful start or stop, every registered listener is told, in registration order.
 */
package com.evrinix.module_listen.screen_shot;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.media.projection.MediaProjectionManager;

import java.util.ArrayList;
import java.util.List;

/**
 * Drives the bound ScreenRecordService: asks the user to allow the screen capture, starts the
 * recording with the answer, stops it, and tells the listeners.
 */
public class ScreenUtil {
    private static ScreenRecordService service;
    private static final List<RecordListener> listeners = new ArrayList<>();
    private static Context appContext;

    public static void setScreenService(ScreenRecordService screenService) {
        service = screenService;
        appContext = screenService.getApplicationContext();
    }

    public static void addRecordListener(RecordListener listener) {
        // Duplicates are skipped, so a listener hears each event once.
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public static void removeRecordListener(RecordListener listener) {
        listeners.remove(listener);
    }

    public static void startScreenRecord(Activity activity, int requestCode) {
        MediaProjectionManager manager = (MediaProjectionManager) activity.getSystemService(Context.MEDIA_PROJECTION_SERVICE);
        // The user's answer comes back in the activity's onActivityResult with this request code,
        // and it must be passed on to setUpData.
        activity.startActivityForResult(manager.createScreenCaptureIntent(), requestCode);
    }

    public static void setUpData(int resultCode, Intent data) {
        // Before setScreenService there is no service to record with, so the result is dropped.
        if (service == null) {
            return;
        }
        MediaProjectionManager manager = (MediaProjectionManager) appContext.getSystemService(Context.MEDIA_PROJECTION_SERVICE);
        service.setMediaProject(manager.getMediaProjection(resultCode, data));
        if (service.startRecord()) {
            // Each listener hears onStartRecord and then onRecording with the new file path; no
            // listener is called if startRecord refused.
            for (RecordListener listener : listeners) {
                listener.onStartRecord();
                listener.onRecording(service.getRecordFilePath());
            }
        }
    }

    public static void stopScreenRecord(Context context) {
        if (service != null && service.stopRecord()) {
            for (RecordListener listener : listeners) {
                // The path reported is the file just finished, because stopRecord leaves filePath
                // set.
                listener.onStopRecord(service.getRecordFilePath());
            }
        }
    }

    public static String getScreenRecordFilePath() {
        return service == null ? null : service.getRecordFilePath();
    }

    public interface RecordListener {
        void onStartRecord();

        void onStopRecord(String filePath);

        void onPauseRecord();

        void onResumeRecord();

        void onRecording(String filePath);
    }
}
