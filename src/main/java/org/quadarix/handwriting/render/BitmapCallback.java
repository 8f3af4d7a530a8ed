/*
 * Receives the decoded Bitmap once a background load has finished.
 */
package org.quadarix.handwriting.render;

import android.graphics.Bitmap;

public interface BitmapCallback {

    public void onBitmapReady(Bitmap bitmap);
}
