/*
 * Both MD5 overloads feed bytes to a MessageDigest and format the 16-byte result through hex,
 * giving 32 characters. Any failure, such as a missing file, surfaces as an unchecked
 * IllegalStateException.
 */
package com.valvivo.library_camera.core.utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.security.MessageDigest;

/** MD5 hex digests (lower case) of strings and file contents. */
public class Data {
    public static String MD5(String s) {
        try {
            return hex(MessageDigest.getInstance("MD5").digest(s.getBytes("UTF-8")));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    public static String MD5(File f) {
        try (InputStream in = new FileInputStream(f)) {
            MessageDigest md = MessageDigest.getInstance("MD5");
            byte[] buf = new byte[8192];
            for (int n; (n = in.read(buf)) > 0; ) md.update(buf, 0, n);
            return hex(md.digest());
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static String hex(byte[] b) {
        StringBuilder sb = new StringBuilder();
        // %02x on a byte prints its unsigned two-digit form: -1 becomes "ff" and 10 becomes "0a".
        for (byte x : b) sb.append(String.format("%02x", x));
        return sb.toString();
    }
}
