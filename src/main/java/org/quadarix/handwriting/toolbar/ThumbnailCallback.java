/*
 * Receives a page bitmap that BitmapCache delivers after ThumbnailAdapter.getView has returned,
 * and renders it like getView's cached case: round the corners, scale it into a quarter-size
 * ARGB_4444 bitmap, draw the background over it, and set it on the captured holder's thumbnail.
 * Sizes, paint, style and scale are read from the adapter at delivery time, not when the request
 * was made.
 */
package org.quadarix.handwriting.toolbar;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;

import org.quadarix.handwriting.render.BackgroundDrawer;
import org.quadarix.handwriting.render.BitmapCallback;
import org.quadarix.handwriting.render.ImageUtils;

final class ThumbnailCallback implements BitmapCallback {
    private final ItemHolder holder;
    private ThumbnailAdapter adapter;

    ThumbnailCallback(ThumbnailAdapter adapter, ItemHolder holder) {
        this.adapter = adapter;
        this.holder = holder;
    }

    @Override
    public final void onBitmapReady(Bitmap result) {
        Bitmap thumb = ImageUtils.roundCorners(result);
        Bitmap thumbnail = Bitmap.createBitmap(adapter.fullWidth / 4,
                adapter.fullHeight / 4, Bitmap.Config.ARGB_4444);
        Canvas canvas = new Canvas(thumbnail);
        canvas.drawBitmap(thumb, null, new Rect(0, 0, adapter.fullWidth / 4,
                adapter.fullHeight / 4), adapter.paint);

        BackgroundDrawer.drawBackground(adapter.bgStyle, canvas,
                canvas.getWidth(), canvas.getHeight(), 0, Color.GRAY,
                adapter.context, adapter.scale);

        this.holder.thumbnail.setImageBitmap(thumbnail);
    }
}
