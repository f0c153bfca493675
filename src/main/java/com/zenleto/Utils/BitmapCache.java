package com.zenleto.Utils;

import android.graphics.Bitmap;
import android.support.v4.h.g;

import com.a.a.a.h;

/**
 * Keys are URL strings and values are Bitmaps.
 */
public final class BitmapCache extends g implements h.b {
    public BitmapCache() {
        // One eighth of the maximum heap, in kilobytes, the same unit b returns. For example, a 64
        // MiB heap gives 65536 / 8 = 8192.
        this((int) (Runtime.getRuntime().maxMemory() / 1024) / 8);
    }

    private BitmapCache(int maxSize) {
        super(maxSize);
    }

    // Entry size in kilobytes
    @Override
    protected final int b(Object value) {
        Bitmap bitmap = (Bitmap) value;
        // Integer division rounds down. For example, 100 row bytes × 50 rows = 5000 bytes, which
        // counts as 4.
        return (bitmap.getRowBytes() * bitmap.getHeight()) / 1024;
    }

    @Override
    public final Bitmap a(String url) {
        return (Bitmap) a((Object) url);
    }

    @Override
    public final void a(String url, Bitmap bitmap) {
        a((Object) url, (Object) bitmap);
    }
}
