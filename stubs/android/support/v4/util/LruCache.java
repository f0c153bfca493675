// Stand-in for the Android support library: hands on to the Android framework classes.
package android.support.v4.util;

public class LruCache<K, V> extends android.util.LruCache<K, V> {
    public LruCache(int maxSize) {
        super(maxSize);
    }
}
