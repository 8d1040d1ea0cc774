/*
 * Holds one app-wide handle to the front camera and drives its preview onto a SurfaceHolder.
 * getInstance hands every caller the same instance. startCamera releases any camera already held,
 * opens the front one, picks a preview size from the supported video and preview sizes, sets focus
 * and orientation, then starts the preview. stopCameraAndFresResource reverses this and clears the
 * handle so a later start reopens the camera.
 */
package com.evrinix.spokenstar.modules.classroom;

import android.hardware.Camera;
import android.view.SurfaceHolder;

import java.util.List;

public class CameraManager {

    private static final String TAG = "CameraManager";

    /**
     * Created lazily by getInstance and never reset, so all callers share the camera state below.
     */
    private static CameraManager mCameraManager = null;

    /**
     * Non-null only between a successful open in startCamera and the next
     * stopCameraAndFresResource; both methods check it before touching the camera.
     */
    private Camera mCamera;

    /**
     * startCamera edits this copy and then writes it back in a single setParameters call.
     */
    private Camera.Parameters parameters;

    List<int[]> mFpsRange;

    private Camera.Size optimalSize;

    private CameraManager() {

    }

    public static synchronized CameraManager getInstance() {
        if (mCameraManager == null) {
            mCameraManager = new CameraManager();
        }
        return mCameraManager;
    }

    /**
     * Scans the ids in order and returns the first front-facing camera; with no front camera, or
     * no cameras at all, it falls back to id 0.
     */
    public int getFrontCameraId() {
        int cameraId = 0;
        Camera.CameraInfo info = new Camera.CameraInfo();
        int numberOfCameras = Camera.getNumberOfCameras();
        for (int i = 0; i < numberOfCameras; i++) {
            Camera.getCameraInfo(i, info);
            if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
                return i;
            }
        }
        return cameraId;
    }

    /**
     * Note the argument order: height comes before width here, but the helper receives width
     * first.
     */
    public void startCamera(SurfaceHolder surfaceTexture, int reqPreviewHeight, int reqPreviewWidth) {
        // The held camera is released first, because Camera.open throws while that camera is still
        // in use.
        if (mCamera != null) {
            stopCameraAndFresResource();
        }
        try {
            mCamera = Camera.open(getFrontCameraId());
            if (mCamera == null) {
                return;
            }
            Camera.Parameters params = mCamera.getParameters();

            mCamera.setDisplayOrientation(0);
            mCamera.setPreviewDisplay(surfaceTexture);
            parameters = mCamera.getParameters();

            List<Camera.Size> supportList = parameters.getSupportedVideoSizes();
            List<Camera.Size> previewSizes = parameters.getSupportedPreviewSizes();
            // If no size comes back, reading its width on the next line throws, and the catch then
            // releases the camera.
            optimalSize = CameraHelper.getOptimalVideoSize(supportList, previewSizes, reqPreviewWidth, reqPreviewHeight);

            parameters.setPreviewSize(optimalSize.width, optimalSize.height);
            parameters.set("orientation", "portrait");
            List<String> focusModes = parameters.getSupportedFocusModes();
            // Continuous video focus is set only when it is listed, since setParameters throws on
            // an unsupported mode.
            if (focusModes.contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO)) {
                parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO);
            }
            mFpsRange = parameters.getSupportedPreviewFpsRange();
            mCamera.setParameters(parameters);

            mCamera.startPreview();
        } catch (Exception e) {
            // Failures, including Camera.open on a busy camera, are printed and any opened camera
            // is released; callers get no result.
            e.printStackTrace();
            stopCameraAndFresResource();
        }
    }

    /**
     * Does nothing when no camera is held, so repeated calls are harmless; setting the handle to
     * null lets startCamera open the camera again.
     */
    public void stopCameraAndFresResource() {
        if (mCamera != null) {
            mCamera.setDisplayOrientation(0);
            mCamera.setPreviewCallback(null);
            mCamera.stopPreview();
            mCamera.lock();
            mCamera.release();
            mCamera = null;
        }
    }
}
