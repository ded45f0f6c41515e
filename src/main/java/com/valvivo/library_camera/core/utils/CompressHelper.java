/*
 * The single-argument getThumb uses PNG. The two-argument one scales first, then round-trips
 * through the chosen codec, so the returned bitmap carries that codec's losses.
 */
package com.valvivo.library_camera.core.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.ByteArrayOutputStream;

/** Shrinks a picture before upload: longest side at most MAX_SIDE, re-encoded in the given format. */
public class CompressHelper {
    private static final int MAX_SIDE = 1024;

    public static Bitmap getThumb(Bitmap bitmap) { return getThumb(bitmap, Bitmap.CompressFormat.PNG); }

    public static Bitmap getThumb(Bitmap bitmap, Bitmap.CompressFormat format) {
        // Example: 4000x3000 gives k 0.256 and 1024x768, while 500x300 gives k 1 and no scaling.
        // Math.max keeps each side at least 1 px.
        float k = Math.min(1f, (float) MAX_SIDE / Math.max(bitmap.getWidth(), bitmap.getHeight()));
        Bitmap scaled = k < 1f ? Bitmap.createScaledBitmap(bitmap, Math.max(1, Math.round(bitmap.getWidth() * k)),
                Math.max(1, Math.round(bitmap.getHeight() * k)), true) : bitmap;
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        scaled.compress(format, 85, out);
        Bitmap thumb = BitmapFactory.decodeByteArray(out.toByteArray(), 0, out.size());
        return thumb != null ? thumb : scaled;
    }
}
