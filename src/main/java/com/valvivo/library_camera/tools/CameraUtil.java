/*
 * One shared instance. The preview angle combines the sensor's mounting orientation with the
 * display rotation, while the taken picture is rotated by the sensor orientation alone.
 */
package com.valvivo.library_camera.tools;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.hardware.Camera;

/** Orientation of the camera preview and of the taken picture. */
public class CameraUtil {
    private static final CameraUtil INSTANCE = new CameraUtil();

    public static CameraUtil getInstance() { return INSTANCE; }

    public void setCameraDisplayOrientation(Activity activity, int cameraId, Camera camera) {
        if (camera == null) return;
        Camera.CameraInfo info = new Camera.CameraInfo();
        Camera.getCameraInfo(cameraId, info);
        // getRotation gives 0 to 3 for quarter turns, so this is 0, 90, 180 or 270.
        int degrees = activity.getWindowManager().getDefaultDisplay().getRotation() * 90;
        // Examples: a back sensor at 90 with the display at 90 gives 0. A front sensor at 270 with
        // the display at 0 gives 90; the extra negation undoes the mirroring of the front preview.
        camera.setDisplayOrientation(info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT
                ? (360 - (info.orientation + degrees) % 360) % 360 : (info.orientation - degrees + 360) % 360);
    }

    /** Turns the picture upright; a front-camera picture is mirrored as its preview was. */
    public Bitmap setTakePicktrueOrientation(int cameraId, Bitmap bitmap) {
        if (bitmap == null) return null;
        Camera.CameraInfo info = new Camera.CameraInfo();
        Camera.getCameraInfo(cameraId, info);
        Matrix m = new Matrix();
        m.postRotate(info.orientation);
        if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) m.postScale(-1, 1);
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), m, true);
    }
}
