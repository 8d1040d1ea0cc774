/*
 * A bound service that owns the recording pipeline. A caller binds, gets the service from
 * RecordBinder, hands it a MediaProjection through setMediaProject, then calls startRecord and
 * later stopRecord. startRecord sets up a MediaRecorder with microphone audio and a surface video
 * source sized to the display, then points a mirroring virtual display of the projection at the
 * recorder's surface. The running flag guards both calls, so start and stop each take effect once
 * per recording. onDestroy stops any recording still going.
 */
package com.evrinix.module_listen.screen_shot;

import android.app.Service;
import android.content.Intent;
import android.hardware.display.DisplayManager;
import android.hardware.display.VirtualDisplay;
import android.media.MediaRecorder;
import android.media.projection.MediaProjection;
import android.os.Binder;
import android.os.IBinder;
import android.util.DisplayMetrics;
import android.util.Log;

import com.ixvimex.commonsdk.base.utils.FilePathHelper;

import java.io.File;
import java.io.IOException;

/**
 * Records the screen with the microphone into an MP4 file: a MediaRecorder fed by a virtual
 * display of the MediaProjection that the user allowed. Bound by the read-along screen.
 */
public class ScreenRecordService extends Service {
    private static final String TAG = "ScreenRecordService";
    private MediaProjection mediaProjection;
    private MediaRecorder mediaRecorder;
    private VirtualDisplay virtualDisplay;
    private boolean running;
    private String filePath;

    public class RecordBinder extends Binder {
        public ScreenRecordService getRecordService() {
            return ScreenRecordService.this;
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Each bind returns a new binder, and every binder hands back this same service instance.
        return new RecordBinder();
    }

    public void setMediaProject(MediaProjection projection) {
        mediaProjection = projection;
    }

    public boolean isRunning() {
        return running;
    }

    public String getRecordFilePath() {
        return filePath;
    }

    public boolean startRecord() {
        // Refuses when there is no projection or a recording is already running, returning false
        // and leaving the previous file path in place.
        if (mediaProjection == null || running) {
            return false;
        }
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        File dir = new File(FilePathHelper.PATH_CHALLENGE_VIDEO);
        dir.mkdirs();
        // A millisecond timestamp names each file, so a clock reading of 1000 gives
        // record_1000.mp4, and recordings started in different milliseconds get different files.
        filePath = new File(dir, "record_" + System.currentTimeMillis() + ".mp4").getAbsolutePath();
        mediaRecorder = new MediaRecorder();
        // MediaRecorder needs its sources before the output format, and the format before the
        // output file, size and encoders; these calls keep that order.
        mediaRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
        mediaRecorder.setVideoSource(MediaRecorder.VideoSource.SURFACE);
        mediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
        mediaRecorder.setOutputFile(filePath);
        mediaRecorder.setVideoSize(metrics.widthPixels, metrics.heightPixels);
        mediaRecorder.setVideoEncoder(MediaRecorder.VideoEncoder.H264);
        mediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
        // 5 * 1024 * 1024 is 5,242,880 bits per second.
        mediaRecorder.setVideoEncodingBitRate(5 * 1024 * 1024);
        mediaRecorder.setVideoFrameRate(30);
        try {
            mediaRecorder.prepare();
        } catch (IOException e) {
            Log.e(TAG, "prepare", e);
            // After a failed prepare the recorder is released and running stays false, so a later
            // startRecord can try again.
            mediaRecorder.release();
            mediaRecorder = null;
            return false;
        }
        // The virtual display needs the prepared recorder's surface, so it is created after
        // prepare and before start.
        virtualDisplay = mediaProjection.createVirtualDisplay(TAG, metrics.widthPixels, metrics.heightPixels,
                metrics.densityDpi, DisplayManager.VIRTUAL_DISPLAY_FLAG_AUTO_MIRROR, mediaRecorder.getSurface(), null, null);
        mediaRecorder.start();
        running = true;
        return true;
    }

    public boolean stopRecord() {
        if (!running) {
            return false;
        }
        // Cleared first, so a second stopRecord returns false at once.
        running = false;
        try {
            // stop throws a RuntimeException when no valid data was recorded, for example when it
            // is called right after start; the exception is logged and cleanup continues.
            mediaRecorder.stop();
        } catch (RuntimeException e) {
            Log.e(TAG, "stop", e);
        }
        mediaRecorder.release();
        mediaRecorder = null;
        virtualDisplay.release();
        // Once the projection is stopped, the next recording needs a fresh one through
        // setMediaProject.
        mediaProjection.stop();
        return true;
    }

    @Override
    public void onDestroy() {
        stopRecord();
        super.onDestroy();
    }
}
