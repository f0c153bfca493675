// Stand-in for Volley's image loader under its obfuscated name com.a.a.a.h.
package com.a.a.a;

import android.graphics.Bitmap;
import android.widget.ImageView;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.ImageLoader;

public class h extends ImageLoader {

    /** The image cache: bitmaps keyed by URL. */
    public interface b {
        Bitmap a(String url);

        void a(String url, Bitmap bitmap);
    }

    public h(RequestQueue queue, final b cache) {
        super(queue, new ImageCache() {
            @Override
            public Bitmap getBitmap(String url) {
                return cache.a(url);
            }

            @Override
            public void putBitmap(String url, Bitmap bitmap) {
                cache.a(url, bitmap);
            }
        });
    }

    /** A listener that puts the loaded bitmap into the view. */
    public static ImageListener a(ImageView view) {
        return getImageListener(view, 0, 0);
    }

    /** Loads the URL, from the cache first. */
    public ImageContainer a(String url, ImageListener listener) {
        return get(url, listener);
    }
}
