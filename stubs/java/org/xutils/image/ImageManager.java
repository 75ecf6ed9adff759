/*
 * Stand-in for xUtils3 (not served by any registry): fetches an image over HTTP on a
 * background thread, decodes, sizes and rounds it, and sets it on the ImageView on the main
 * thread; the loading drawable shows meanwhile and the failure drawable when it fails.
 */
package org.xutils.image;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.media.ThumbnailUtils;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ImageManager {

    private static final ExecutorService EXECUTOR = Executors.newFixedThreadPool(3, r -> {
        Thread t = new Thread(r, "xutils-image");
        t.setDaemon(true);
        return t;
    });

    public void bind(ImageView view, String url) {
        bind(view, url, null);
    }

    /**
     * Each bind downloads the image again; xUtils3 keeps memory and disk caches and serves repeat
     * requests from them.
     */
    public void bind(final ImageView view, final String url, final ImageOptions options) {
        if (options != null && options.loadingDrawableId != 0) {
            view.setImageResource(options.loadingDrawableId);
        }
        final Handler main = new Handler(Looper.getMainLooper());
        // The returned void gives no handle or callback, so a caller cannot cancel a load or learn
        // when it ends.
        EXECUTOR.execute(() -> {
            Bitmap bitmap = null;
            try {
                bitmap = shape(load(url), options);
            } catch (Exception ignored) {
                // falls through to the failure drawable
            }
            final Bitmap result = bitmap;
            main.post(() -> {
                if (result != null) {
                    if (options != null && options.scaleType != null) view.setScaleType(options.scaleType);
                    view.setImageBitmap(result);
                } else if (options != null && options.failureDrawableId != 0) {
                    view.setImageResource(options.failureDrawableId);
                }
            });
        });
    }

    private static Bitmap load(String url) throws Exception {
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        conn.setConnectTimeout(15000);
        conn.setReadTimeout(15000);
        if (conn.getResponseCode() != 200) {
            conn.disconnect();
            return null;
        }
        try (InputStream in = conn.getInputStream()) {
            byte[] data = in.readAllBytes();
            return BitmapFactory.decodeByteArray(data, 0, data.length);
        }
    }

    private static Bitmap shape(Bitmap bitmap, ImageOptions options) {
        if (bitmap == null || options == null) return bitmap;
        if (options.width > 0 && options.height > 0) {
            bitmap = options.crop
                    ? ThumbnailUtils.extractThumbnail(bitmap, options.width, options.height)
                    : Bitmap.createScaledBitmap(bitmap, options.width, options.height, true);
        }
        if (options.radius > 0) {
            Bitmap round = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
            Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
            paint.setShader(new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
            float r = Math.min(options.radius, Math.min(bitmap.getWidth(), bitmap.getHeight()) / 2f);
            new Canvas(round).drawRoundRect(new RectF(0, 0, bitmap.getWidth(), bitmap.getHeight()), r, r, paint);
            bitmap = round;
        }
        return bitmap;
    }
}
