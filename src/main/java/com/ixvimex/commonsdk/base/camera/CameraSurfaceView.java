// A SurfaceView that shows the live preview of the front or the back camera (the student's picture
// in the class screens) and reports the camera's state to a listener.
package com.ixvimex.commonsdk.base.camera;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.WindowManager;

import androidx.core.content.ContextCompat;

import java.util.List;

/**
 * The camera opens when the surface is created and is released when the surface goes away or
 * closeCamera() is called. A camera that can't be had (none on the device, permission not granted,
 * or in use elsewhere) is reported as CameraState.ERROR; the view then stays black. If the
 * permission is granted later, the camera opens once the window gets the focus back.
 */
@SuppressWarnings("deprecation")
public class CameraSurfaceView extends SurfaceView implements SurfaceHolder.Callback {

    private static final String TAG = "CameraSurfaceView";

    public enum CameraState {
        /** The camera is open; the preview is about to start. */
        OPENED,
        /** The preview is running. */
        PREVIEW,
        /** The camera was released. */
        CLOSED,
        /** The camera could not be opened or its preview could not start. */
        ERROR
    }

    public interface CameraStateListener {
        void onCameraStateChange(CameraState cameraState);
    }

    private Camera camera;
    private int cameraId = -1;
    private boolean useBackCamera = false;
    private boolean surfaceReady = false;
    private boolean closed = false;
    private CameraStateListener cameraStateListener;

    public CameraSurfaceView(Context context) {
        this(context, null);
    }

    public CameraSurfaceView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CameraSurfaceView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        getHolder().addCallback(this);
    }

    /**
     * true for the back camera, false for the front one (the default). Takes effect when the camera
     * opens next; an open camera is switched at once.
     */
    public void setDefaultCamera(boolean useBackCamera) {
        if (this.useBackCamera == useBackCamera) {
            return;
        }
        this.useBackCamera = useBackCamera;
        if (camera != null) {
            releaseCamera();
            openCamera();
        }
    }

    public void setCameraStateListener(CameraStateListener listener) {
        this.cameraStateListener = listener;
    }

    /**
     * Stops the preview and releases the camera for good: the view does not open it again.
     */
    public void closeCamera() {
        closed = true;
        releaseCamera();
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        surfaceReady = true;
        if (!closed) {
            openCamera();
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        if (camera == null) {
            return;
        }
        try {
            camera.stopPreview();
        } catch (RuntimeException ignored) {
            // the preview was not running
        }
        startPreview();
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        surfaceReady = false;
        releaseCamera();
    }

    @Override
    public void onWindowFocusChanged(boolean hasWindowFocus) {
        super.onWindowFocusChanged(hasWindowFocus);
        // Back from the permission dialog: open the camera if it is allowed now.
        if (hasWindowFocus && surfaceReady && !closed && camera == null && hasCameraPermission()) {
            openCamera();
        }
    }

    private boolean hasCameraPermission() {
        return ContextCompat.checkSelfPermission(getContext(), Manifest.permission.CAMERA)
                == PackageManager.PERMISSION_GRANTED;
    }

    private void openCamera() {
        if (camera != null || !surfaceReady) {
            return;
        }
        if (!hasCameraPermission()) {
            Log.w(TAG, "openCamera: no camera permission");
            notifyState(CameraState.ERROR);
            return;
        }
        int wanted = useBackCamera ? Camera.CameraInfo.CAMERA_FACING_BACK : Camera.CameraInfo.CAMERA_FACING_FRONT;
        int count = Camera.getNumberOfCameras();
        int id = -1;
        Camera.CameraInfo info = new Camera.CameraInfo();
        for (int i = 0; i < count; i++) {
            Camera.getCameraInfo(i, info);
            if (info.facing == wanted) {
                id = i;
                break;
            }
        }
        // A device with only the other camera uses that one.
        if (id < 0 && count > 0) {
            id = 0;
        }
        if (id < 0) {
            Log.w(TAG, "openCamera: the device has no camera");
            notifyState(CameraState.ERROR);
            return;
        }
        try {
            camera = Camera.open(id);
        } catch (RuntimeException e) {
            Log.w(TAG, "openCamera: camera " + id + " can't be opened", e);
            camera = null;
        }
        if (camera == null) {
            notifyState(CameraState.ERROR);
            return;
        }
        cameraId = id;
        notifyState(CameraState.OPENED);
        startPreview();
    }

    private void startPreview() {
        if (camera == null) {
            return;
        }
        try {
            camera.setDisplayOrientation(displayOrientation());
            Camera.Parameters parameters = camera.getParameters();
            Camera.Size size = bestPreviewSize(parameters.getSupportedPreviewSizes());
            if (size != null) {
                parameters.setPreviewSize(size.width, size.height);
            }
            List<String> focusModes = parameters.getSupportedFocusModes();
            if (focusModes != null && focusModes.contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO)) {
                parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO);
            }
            camera.setParameters(parameters);
            camera.setPreviewDisplay(getHolder());
            camera.startPreview();
            notifyState(CameraState.PREVIEW);
        } catch (Exception e) {
            Log.w(TAG, "startPreview failed", e);
            releaseCamera();
            notifyState(CameraState.ERROR);
        }
    }

    private void releaseCamera() {
        if (camera == null) {
            return;
        }
        try {
            camera.stopPreview();
        } catch (RuntimeException ignored) {
            // the preview was not running
        }
        camera.release();
        camera = null;
        notifyState(CameraState.CLOSED);
    }

    /**
     * Rotation that turns the camera image upright on the current screen orientation (front
     * cameras are mirrored by the system).
     */
    private int displayOrientation() {
        Camera.CameraInfo info = new Camera.CameraInfo();
        Camera.getCameraInfo(cameraId, info);
        int degrees = 0;
        WindowManager windowManager = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
        if (windowManager != null) {
            switch (windowManager.getDefaultDisplay().getRotation()) {
                case Surface.ROTATION_90:
                    degrees = 90;
                    break;
                case Surface.ROTATION_180:
                    degrees = 180;
                    break;
                case Surface.ROTATION_270:
                    degrees = 270;
                    break;
                default:
                    break;
            }
        }
        if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
            return (360 - (info.orientation + degrees) % 360) % 360;
        }
        return (info.orientation - degrees + 360) % 360;
    }

    /**
     * The supported size whose shape is nearest to the view's; among sizes of about that shape,
     * the one whose area is nearest to the view's.
     */
    private Camera.Size bestPreviewSize(List<Camera.Size> sizes) {
        if (sizes == null || sizes.isEmpty()) {
            return null;
        }
        int width = getWidth();
        int height = getHeight();
        if (width <= 0 || height <= 0) {
            return sizes.get(0);
        }
        // Camera sizes are landscape; compare against the view's landscape shape.
        float target = (float) Math.max(width, height) / Math.min(width, height);
        long viewArea = (long) width * height;
        Camera.Size best = null;
        float bestDiff = Float.MAX_VALUE;
        for (Camera.Size size : sizes) {
            float ratio = (float) Math.max(size.width, size.height) / Math.min(size.width, size.height);
            float diff = Math.abs(ratio - target);
            boolean better = best == null || diff < bestDiff - 0.05f
                    || (diff <= bestDiff + 0.05f && Math.abs((long) size.width * size.height - viewArea)
                    < Math.abs((long) best.width * best.height - viewArea));
            if (better) {
                best = size;
                bestDiff = Math.min(diff, bestDiff);
            }
        }
        return best;
    }

    private void notifyState(CameraState state) {
        if (cameraStateListener != null) {
            cameraStateListener.onCameraStateChange(state);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        releaseCamera();
        super.onDetachedFromWindow();
    }
}
