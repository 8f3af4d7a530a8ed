/*
 * What a tab view provides: attachment to a container, sized snapshots, its own drawing, and a
 * timed scroll animation with a completion callback.
 */
package org.quadarix.handwriting.layout;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;

public interface Tabable {

    void setContainer(TabContainer container);

    Bitmap createSnapshot(int width, int height, Rect bounds);

    void drawTab(Canvas canvas);

    void animateScroll(float duration, Runnable runnable);


}
