package com.zenleto.Utils;

import android.graphics.Bitmap;
import android.support.v4.util.LruCache;

import com.android.volley.toolbox.ImageLoader;

/**
 * Keys are URL strings and values are Bitmaps.
 */
public final class BitmapCache extends LruCache<String, Bitmap> implements ImageLoader.ImageCache {
    public BitmapCache() {
        // One eighth of the maximum heap, in kilobytes, the same unit sizeOf returns. For example, a
        // 64 MiB heap gives 65536 / 8 = 8192.
        this((int) (Runtime.getRuntime().maxMemory() / 1024) / 8);
    }

    private BitmapCache(int maxSize) {
        super(maxSize);
    }

    // Entry size in kilobytes
    @Override
    protected final int sizeOf(String url, Bitmap bitmap) {
        // Integer division rounds down. For example, 100 row bytes × 50 rows = 5000 bytes, which
        // counts as 4.
        return (bitmap.getRowBytes() * bitmap.getHeight()) / 1024;
    }

    @Override
    public final Bitmap getBitmap(String url) {
        return get(url);
    }

    @Override
    public final void putBitmap(String url, Bitmap bitmap) {
        put(url, bitmap);
    }
}
