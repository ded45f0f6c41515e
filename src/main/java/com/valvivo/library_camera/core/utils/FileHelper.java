/*
 * Reads one asset stream fully into memory and decodes it in the named charset. Read errors and an
 * unknown charset both end in the empty-string result.
 */
package com.valvivo.library_camera.core.utils;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;

public class FileHelper {
    /** Whole text of an asset, or "" when it can't be read. */
    public static String getFileContentFromAssets(Context context, String name, String charset) {
        try (InputStream in = context.getAssets().open(name)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[8192];
            for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
            // Decoding once at the end keeps multi-byte characters that are split across 8 KB
            // reads intact.
            return out.toString(charset);
        } catch (Exception e) {
            CMLog.showStackTrace(e);
            return "";
        }
    }
}
