// Stand-in for trinea-android-common's ImageCache: loads pictures by URL or path into views, keeping them in memory.
package cn.trinea.android.common.service.impl;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.util.LruCache;
import android.view.View;
import android.widget.ImageView;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * A picture is fetched once (http/https URL, or a file path) on a background thread, kept in a
 * memory cache of up to an eighth of the heap, and set on the view on the main looper. When several
 * loads for one view overlap, the view shows the one asked for last.
 */
public class ImageCache {

    private final LruCache<String, Bitmap> memory;
    private final ExecutorService executor = Executors.newFixedThreadPool(2, new ThreadFactory() {
        @Override
        public Thread newThread(Runnable r) {
            Thread thread = new Thread(r, "ImageCache");
            thread.setDaemon(true);
            return thread;
        }
    });
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Map<View, String> wanted = new WeakHashMap<View, String>();

    public ImageCache() {
        int maxKb = (int) (Runtime.getRuntime().maxMemory() / 1024 / 8);
        memory = new LruCache<String, Bitmap>(maxKb) {
            @Override
            protected int sizeOf(String key, Bitmap value) {
                return Math.max(1, value.getByteCount() / 1024);
            }
        };
    }

    /**
     * Shows the picture on the view (an ImageView gets it as its bitmap). Returns true when it was
     * in memory and is shown now; false when it is being fetched (or the URL is empty).
     */
    public boolean get(final String imageUrl, final View view) {
        if (imageUrl == null || imageUrl.length() == 0) {
            return false;
        }
        wanted.put(view, imageUrl);
        Bitmap cached = memory.get(imageUrl);
        if (cached != null) {
            show(view, cached);
            return true;
        }
        executor.execute(new Runnable() {
            @Override
            public void run() {
                final Bitmap bitmap = load(imageUrl);
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (bitmap == null) {
                            return;
                        }
                        memory.put(imageUrl, bitmap);
                        if (imageUrl.equals(wanted.get(view))) {
                            show(view, bitmap);
                        }
                    }
                });
            }
        });
        return false;
    }

    private void show(View view, Bitmap bitmap) {
        wanted.remove(view);
        if (view instanceof ImageView) {
            ((ImageView) view).setImageBitmap(bitmap);
        }
    }

    private static Bitmap load(String imageUrl) {
        if (!imageUrl.startsWith("http://") && !imageUrl.startsWith("https://")) {
            return BitmapFactory.decodeFile(imageUrl);
        }
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(imageUrl).openConnection();
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(20000);
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return null;
            }
            InputStream in = connection.getInputStream();
            try {
                return BitmapFactory.decodeStream(in);
            } finally {
                in.close();
            }
        } catch (IOException e) {
            return null;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }
}
