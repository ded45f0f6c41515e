/*
 * Does the whole exchange on the calling thread: it opens the connection, sends the headers and
 * body, checks the status, reads the whole body, then calls success or fail on the given
 * HttpResponse. Android forbids network I/O on the main thread, and the exception it raises there
 * also goes to fail, with code 0.
 */
package com.cp.sdk.common.network;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;

/** Blocking HTTP POST; the outcome goes to the HttpResponse (fail carries the HTTP status, or 0 on an exception). */
public class NetworkHelper {
    public static class NetworkTimeOut {
        public int connectionTimeout;
        public int readTimout;
    }

    /**
     * Only reorders the arguments for rawPost; no Content-Type is set here, so a JSON type must
     * come in through headers.
     */
    public void jsonPost(String url, byte[] body, ArrayList<KVPair<String>> headers, NetworkTimeOut timeOut, HttpResponse response) {
        rawPost(url, headers, body, response, timeOut);
    }

    public void rawPost(String url, ArrayList<KVPair<String>> headers, byte[] body, HttpResponse response, NetworkTimeOut timeOut) {
        try {
            HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
            c.setRequestMethod("POST");
            c.setDoOutput(true);
            if (timeOut != null) {
                c.setConnectTimeout(timeOut.connectionTimeout);
                c.setReadTimeout(timeOut.readTimout);
            }
            if (headers != null) for (KVPair<String> h : headers) c.setRequestProperty(h.name, h.value);
            try (OutputStream out = c.getOutputStream()) {
                if (body != null) out.write(body);
            }
            int status = c.getResponseCode();
            // Any status other than 200, including 201 or 204, goes to fail, and the body is not
            // read.
            if (status != HttpURLConnection.HTTP_OK) {
                if (response != null) response.fail(status, c.getResponseMessage());
                return;
            }
            ByteArrayOutputStream data = new ByteArrayOutputStream();
            try (InputStream in = c.getInputStream()) {
                byte[] buf = new byte[8192];
                for (int n; (n = in.read(buf)) > 0; ) data.write(buf, 0, n);
            }
            if (response != null) response.success(data.toByteArray());
        } catch (Exception e) {
            // The exception message may be null; a null response skips reporting altogether.
            if (response != null) response.fail(0, e.getMessage());
        }
    }
}
