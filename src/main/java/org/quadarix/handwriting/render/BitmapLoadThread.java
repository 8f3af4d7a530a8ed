/*
 * Decodes one image file on its own thread, stores the result in BitmapCache's shared map as a
 * SoftReference under its key, and posts it to the given Handler as message what 0 with the bitmap
 * as obj.
 */
package org.quadarix.handwriting.render;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;

import java.lang.ref.SoftReference;

final class BitmapLoadThread extends Thread {

    private final Context context;
    private final String path;
    private final long bitmapKey;
    private final Handler handler;
    private BitmapCache cache;

    @SuppressWarnings("rawtypes")
    BitmapLoadThread(BitmapCache cache, Context context, String path, long key,
            Handler handler) {
        this.cache = cache;
        this.context = context;
        this.path = path;
        this.bitmapKey = key;
        this.handler = handler;
    }

    @Override
    public void run() {
        Bitmap bitmap = ImageUtils.decodeSampledBitmap(context, path, 5);
        // When decoding fails, nothing is cached or posted, so the callback for that load is never
        // called.
        if (bitmap != null) {
            BitmapCache.cache.put(bitmapKey, new SoftReference(bitmap));
            handler.sendMessage(handler.obtainMessage(0, bitmap));
        }
    }
}
