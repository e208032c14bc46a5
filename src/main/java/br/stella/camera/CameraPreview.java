package br.stella.camera;

import android.content.Context;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.util.Log;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.WindowManager;

import java.io.IOException;
import java.util.List;

/**
 * Shows the preview of an android.hardware.Camera while the view is on screen and switches its
 * flash. The owner opens the camera with getCameraInstance and releases it.
 */
public class CameraPreview extends SurfaceView implements SurfaceHolder.Callback {

    private static final String TAG = "CameraPreview";

    private Camera camera;

    public CameraPreview(Context context, Camera camera) {
        super(context);
        this.camera = camera;
        getHolder().addCallback(this);
    }

    public static boolean checkCameraHardware(Context context) {
        return context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA);
    }

    /**
     * Opens the first back camera, turned to the screen's rotation; null when there is none or it
     * cannot be opened (in use, or no permission).
     */
    public static Camera getCameraInstance(Context context) {
        Camera.CameraInfo cameraInfo = new Camera.CameraInfo();
        for (int id = 0; id < Camera.getNumberOfCameras(); id++) {
            Camera.getCameraInfo(id, cameraInfo);
            if (cameraInfo.facing == Camera.CameraInfo.CAMERA_FACING_BACK) {
                try {
                    Camera camera = Camera.open(id);
                    camera.setDisplayOrientation((cameraInfo.orientation - screenDegrees(context) + 360) % 360);
                    return camera;
                } catch (RuntimeException e) {
                    Log.e(TAG, "Cannot open camera " + id, e);
                    return null;
                }
            }
        }
        return null;
    }

    private static int screenDegrees(Context context) {
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        switch (windowManager.getDefaultDisplay().getRotation()) {
            case Surface.ROTATION_90:
                return 90;
            case Surface.ROTATION_180:
                return 180;
            case Surface.ROTATION_270:
                return 270;
            default:
                return 0;
        }
    }

    public Camera getCamera() {
        return camera;
    }

    /**
     * The preview of a new camera starts when the view is next put on screen.
     */
    public void setCamera(Camera camera) {
        this.camera = camera;
    }

    /**
     * The camera's flash mode, null without a camera or flash.
     */
    public String getFlashMode() {
        return camera != null ? camera.getParameters().getFlashMode() : null;
    }

    /**
     * The flash fires when a picture is taken.
     */
    public void flashOn() {
        setFlashMode(Camera.Parameters.FLASH_MODE_ON);
    }

    public void flashOff() {
        setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
    }

    private void setFlashMode(String flashMode) {
        if (camera != null) {
            Camera.Parameters parameters = camera.getParameters();
            parameters.setFlashMode(flashMode);
            camera.setParameters(parameters);
        }
    }

    /**
     * True when the camera can fire its flash for a picture.
     */
    public boolean suportFlashMode() {
        if (camera == null) {
            return false;
        }
        List<String> flashModes = camera.getParameters().getSupportedFlashModes();
        return flashModes != null && flashModes.contains(Camera.Parameters.FLASH_MODE_ON);
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        startPreview(holder);
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        // The preview restarts on the changed surface.
        if (camera != null && holder.getSurface() != null) {
            camera.stopPreview();
            startPreview(holder);
        }
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        if (camera != null) {
            camera.stopPreview();
        }
    }

    private void startPreview(SurfaceHolder holder) {
        if (camera != null) {
            try {
                camera.setPreviewDisplay(holder);
                camera.startPreview();
            } catch (IOException e) {
                Log.e(TAG, "Cannot start the preview", e);
            }
        }
    }
}
