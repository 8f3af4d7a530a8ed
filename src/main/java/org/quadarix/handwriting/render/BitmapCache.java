package org.quadarix.handwriting.render;

import android.content.Context;
import android.graphics.Bitmap;

import java.lang.ref.SoftReference;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public final class BitmapCache {

    private static BitmapCache instance;

    /**
     * Maps each key to a SoftReference of a Bitmap. A bitmap can be cleared under memory pressure
     * while its key stays in the map. Loader threads write it while the UI thread reads it.
     */
    static Map cache = Collections.synchronizedMap(new HashMap());

    private BitmapCache() {
    }

    public static synchronized BitmapCache getInstance() {
        if (instance == null)
            instance = new BitmapCache();
        return instance;
    }

    /**
     * Returns the held bitmap, or null after starting a decode thread whose result reaches
     * callback later. Repeated calls for the same key before it loads each start another thread.
     */
    public Bitmap loadBitmap(Context context, String path, long key, BitmapCallback callback) {
        Bitmap bitmap = null;
        if (cache.containsKey(key)) {
            SoftReference ref = (SoftReference) cache.get(key);
            bitmap = (Bitmap) ref.get();
            if (null != bitmap)
                return bitmap;
        }
        CallbackHandler handler = new CallbackHandler(this, callback, path);
        (new BitmapLoadThread(this, context, path, key, handler)).start();
        return null;
    }
}
