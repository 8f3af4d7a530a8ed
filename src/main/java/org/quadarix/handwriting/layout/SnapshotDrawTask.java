/*
 * Redraws a tab into its cached snapshot bitmap some time after a draw. It shifts by the clip
 * origin, clears to transparent, draws through the view's own drawTab, then drops the canvas.
 */
package org.quadarix.handwriting.layout;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.Rect;

final class SnapshotDrawTask implements Runnable {
    private TabableDelegate owner;
    public Canvas canvas;
    public Rect clipBounds;
    
    SnapshotDrawTask(TabableDelegate owner) {
        this.owner = owner;
    }
    
    @Override
    public final void run() {
        canvas.save();
        canvas.translate(-clipBounds.left, -clipBounds.top);
        canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
        owner.delegate.drawTab(canvas);
        canvas.restore();
        canvas = null;
    }
}
