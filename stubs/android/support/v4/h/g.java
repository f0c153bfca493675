// Stand-in for the Android support library: hands on to the Android framework classes.
package android.support.v4.h;

import android.util.LruCache;

// An LRU cache.
public class g {
    private final LruCache<Object, Object> cache;

    public g(int maxSize) {
        cache = new LruCache<Object, Object>(maxSize) {
            @Override
            protected int sizeOf(Object key, Object value) {
                return b(value);
            }
        };
    }

    // The size of an entry.
    protected int b(Object value) {
        return 1;
    }

    public final Object a(Object key) {
        return cache.get(key);
    }

    public final Object a(Object key, Object value) {
        return cache.put(key, value);
    }
}
