/*
 * Stand-in for xUtils3 (not served by any registry): sends a POST request over
 * HttpURLConnection on a background thread (form or multipart body) and hands the answer
 * to the callback on the main thread.
 */
package org.xutils.http;

import android.os.Handler;
import android.os.Looper;

import org.xutils.common.Callback;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class HttpManager {

    private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool(r -> {
        Thread t = new Thread(r, "xutils-http");
        t.setDaemon(true);
        return t;
    });

    /**
     * This stub's post returns nothing, so a request cannot be cancelled and onCancelled is never
     * called; xUtils3's post returns a Callback.Cancelable.
     */
    public <T> void post(final RequestParams params, final Callback.CommonCallback<T> callback) {
        final Handler main = new Handler(Looper.getMainLooper());
        EXECUTOR.execute(() -> {
            String result = null;
            Throwable error = null;
            try {
                result = send(params);
            } catch (Throwable e) {
                error = e;
            }
            final String answer = result;
            final Throwable failure = error;
            main.post(() -> deliver(callback, answer, failure));
        });
    }

    @SuppressWarnings("unchecked")
    private static <T> void deliver(Callback.CommonCallback<T> callback, String answer, Throwable failure) {
        if (failure == null) {
            try {
                // onSuccess gets the raw body string cast to T. xUtils3 converts the answer to the
                // callback's result type, so in this stub only String callbacks get a matching
                // value.
                callback.onSuccess((T) answer);
            } catch (Throwable e) {
                callback.onError(e, true);
            }
        } else {
            callback.onError(failure, false);
        }
        callback.onFinished();
    }

    static String send(RequestParams params) throws IOException {
        HttpURLConnection conn = (HttpURLConnection) new URL(params.getUri()).openConnection();
        conn.setConnectTimeout(15000);
        conn.setReadTimeout(15000);
        conn.setRequestMethod("POST");
        conn.setDoOutput(true);
        byte[] body;
        if (params.isMultipart()) {
            String boundary = "----xutils" + System.nanoTime();
            conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
            body = multipart(params, boundary);
        } else {
            conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
            StringBuilder form = new StringBuilder();
            for (String[] p : params.bodyParams) {
                if (form.length() > 0) form.append('&');
                form.append(URLEncoder.encode(p[0], "UTF-8")).append('=').append(URLEncoder.encode(p[1], "UTF-8"));
            }
            body = form.toString().getBytes(StandardCharsets.UTF_8);
        }
        try (OutputStream out = conn.getOutputStream()) {
            out.write(body);
        }
        int code = conn.getResponseCode();
        if (code < 200 || code >= 300) {
            conn.disconnect();
            // A non-2xx status reaches onError as a plain IOException, while xUtils3 passes an
            // HttpException.
            throw new IOException("HTTP " + code + " " + params.getUri());
        }
        try (InputStream in = conn.getInputStream()) {
            return new String(readAll(in), StandardCharsets.UTF_8);
        }
    }

    private static byte[] multipart(RequestParams params, String boundary) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (String[] p : params.bodyParams) {
            out.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + p[0] + "\"\r\n\r\n"
                    + p[1] + "\r\n").getBytes(StandardCharsets.UTF_8));
        }
        for (Object[] f : params.fileParams) {
            File file = (File) f[1];
            out.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + f[0] + "\"; filename=\""
                    + file.getName() + "\"\r\nContent-Type: " + f[2] + "\r\n\r\n").getBytes(StandardCharsets.UTF_8));
            out.write(Files.readAllBytes(file.toPath()));
            out.write("\r\n".getBytes(StandardCharsets.UTF_8));
        }
        out.write(("--" + boundary + "--\r\n").getBytes(StandardCharsets.UTF_8));
        return out.toByteArray();
    }

    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        int n;
        while ((n = in.read(buf)) > 0) out.write(buf, 0, n);
        return out.toByteArray();
    }
}
