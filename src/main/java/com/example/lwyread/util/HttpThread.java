/*
 * Runs on a worker thread. It builds a URL-encoded form from params and POSTs it to
 * SysConfig.SERVER plus path. It then reads the whole reply body and posts it to the handler's
 * thread as a message with the given what. Any IOException is only logged, so the handler never
 * hears of a failed request; getInputStream also raises one for an error status.
 */
package com.example.lwyread.util;

import android.os.Handler;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;

/**
 * POSTs the params as a form to the server's base plus path, and sends the reply body to the
 * handler as msg.obj with the given what. A failed request sends nothing.
 */
public class HttpThread implements Runnable {
    private Handler handler;
    private String path;
    private int what;
    private Map<String, Object> params;

    public HttpThread(Handler handler, String path, int what, Map<String, Object> params) {
        this.handler = handler;
        this.path = path;
        this.what = what;
        this.params = params;
    }

    @Override
    public void run() {
        try {
            StringBuilder form = new StringBuilder();
            for (Map.Entry<String, Object> e : params.entrySet()) {
                // A null value drops its key as well, so the field is absent from the form rather
                // than empty.
                if (e.getValue() == null) continue;
                // For example, {id=1, token=t} becomes id=1&token=t. Pair order follows the map's
                // iteration order.
                if (form.length() > 0) form.append('&');
                form.append(URLEncoder.encode(e.getKey(), "UTF-8")).append('=')
                        .append(URLEncoder.encode(String.valueOf(e.getValue()), "UTF-8"));
            }
            HttpURLConnection conn = (HttpURLConnection) new URL(SysConfig.SERVER + path).openConnection();
            conn.setRequestMethod("POST");
            conn.setDoOutput(true);
            conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            try (OutputStream out = conn.getOutputStream()) {
                out.write(form.toString().getBytes("UTF-8"));
            }
            try (InputStream in = conn.getInputStream()) {
                handler.obtainMessage(what, new String(readAll(in), "UTF-8")).sendToTarget();
            }
        } catch (IOException e) {
            Log.e("HttpThread", path, e);
        }
    }

    /** Reads the stream to its end. */
    public static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        // Stops when read returns -1 at end of stream. With a non-empty buffer, read blocks until
        // it has at least one byte, so 0 does not end the loop early.
        for (int n; (n = in.read(buf)) > 0; ) bytes.write(buf, 0, n);
        return bytes.toByteArray();
    }
}
