/*
 * Hands a loaded Bitmap to a BitmapCallback. The no-argument Handler constructor binds to the
 * creating thread's Looper, so handleMessage runs on that thread and takes the bitmap from the
 * message's obj field.
 */
package org.quadarix.handwriting.render;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;

final class CallbackHandler extends Handler {

    private final BitmapCallback callback;
    private BitmapCache cache;
    private final String path;

    CallbackHandler(BitmapCache bitmapCache, BitmapCallback callback, String path) {
        this.cache = bitmapCache;
        this.callback = callback;
        this.path = path;
    }

    @Override
    public void handleMessage(Message msg) {
        Bitmap bitmap = (Bitmap) msg.obj;
        callback.onBitmapReady(bitmap);
    }
}
