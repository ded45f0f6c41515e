/*
 * Writes bitmaps as JPEG at quality 95 into named subfolders of the app-specific external files
 * directory, creating the folders as needed. Write errors are printed and swallowed, so callers
 * get no signal.
 */
package com.valvivo.library_camera.tools;

import android.content.Context;
import android.graphics.Bitmap;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

/** Saves the camera shot (self_camera_path) and the made pictures (generate_result_img) under the app's files dir. */
public class ViewUtils {
    private static final String SELF_CAMERA_FILE_NAME = "self_camera.jpg";
    private static String LOCAL_ALBUM_PATH = "";
    private static String fileName = "";

    public static void setLOCAL_ALBUM_PATH(String path) { LOCAL_ALBUM_PATH = path; }

    public static String getSelfCameraFileName() { return SELF_CAMERA_FILE_NAME; }

    /** Name of the last picture saved by saveBitmapToFile. */
    public static String getFileName() { return fileName; }

    public static void saveCameraBitmapToFile(Bitmap bitmap, Context context) {
        // The fixed name means each new shot replaces the last one. A null context writes nothing.
        if (context != null) save(bitmap, new File(dir(context, "self_camera_path"), SELF_CAMERA_FILE_NAME));
    }

    public static void saveBitmapToFile(Bitmap bitmap, Context context) {
        // Set before the write, so getFileName names the latest attempt even if it failed. Two
        // saves in the same millisecond share a name, and the second overwrites the first.
        fileName = "result_" + System.currentTimeMillis() + ".jpg";
        save(bitmap, new File(dir(context, "generate_result_img"), fileName));
    }

    private static File dir(Context context, String name) {
        File dir = new File(context.getExternalFilesDir(""), name);
        dir.mkdirs();
        return dir;
    }

    private static void save(Bitmap bitmap, File file) {
        try (OutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 95, out);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
