package ai.cyrifen.sdk.core;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.LruCache;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.Volley;

public class CacheInitializer {
    private CacheInitializer(Context context) {
        final RequestQueue queue = Volley.newRequestQueue(context);
        new ImageLoader(queue, new ImageLoader.ImageCache() {
            private final LruCache<String, Bitmap> cache = new LruCache<>(10);

            @Override
            public Bitmap getBitmap(String url) {
                return cache.get(url);
            }

            @Override
            public void putBitmap(String url, Bitmap bitmap) {
                cache.put(url, bitmap);
            }
        });
        queue.stop();
    }

    /**
     * Each call builds new objects from context; none of them is kept in a field of this class.
     */
    public static void initialize(Context context) {
        new CacheInitializer(context);
    }
}
