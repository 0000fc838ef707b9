package ai.cyrifen.sdk.core;

import android.content.Context;
import android.util.LruCache;

import f.a.b.o_2;
import f.a.b.w.k_2;
import f.a.b.w.p;

public class CacheInitializer {
    private CacheInitializer(Context context) {
        final o_2 queue = p.a(context);
        new k_2(queue, new k_2.a() {
            {
                new LruCache<>(10);
            }
        });
    }

    /**
     * Each call builds new objects from context; none of them is kept in a field of this class.
     */
    public static void initialize(Context context) {
        new CacheInitializer(context);
    }
}
