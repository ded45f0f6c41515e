/*
 * Converts between bitmaps, files and Base64 text. Both encoders compress into an in-memory buffer
 * through encode and return the result as one unbroken Base64 line. base64ToBitmap reverses this
 * and logs any failure through CMLog.
 */
package com.valvivo.library_camera.core.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.util.Base64;

import java.io.ByteArrayOutputStream;

public class BitmapHelper {
    public static Bitmap getBitmap(String path) { return BitmapFactory.decodeFile(path); }

    public static String bitmapToBase64String(Bitmap bitmap) { return encode(bitmap, Bitmap.CompressFormat.PNG); }

    public static String bitmapToBase64StringForJPEG(Bitmap bitmap) { return encode(bitmap, Bitmap.CompressFormat.JPEG); }

    private static String encode(Bitmap bitmap, Bitmap.CompressFormat format) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // Quality 90 only affects JPEG; PNG output is lossless and ignores it.
        bitmap.compress(format, 90, out);
        return Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP);
    }

    /** Null for an empty or undecodable string; a data-URI prefix is skipped. */
    public static Bitmap base64ToBitmap(String base64) {
        if (TextUtils.isEmpty(base64)) return null;
        try {
            // With no comma, indexOf gives -1 and the whole string is decoded; for
            // "data:image/png;base64,AAAA" only the part after the comma is decoded.
            byte[] b = Base64.decode(base64.substring(base64.indexOf(',') + 1), Base64.DEFAULT);
            return BitmapFactory.decodeByteArray(b, 0, b.length);
        } catch (Throwable e) {
            CMLog.showStackTrace(e);
            return null;
        }
    }
}
