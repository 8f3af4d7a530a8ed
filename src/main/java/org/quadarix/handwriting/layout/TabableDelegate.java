/*
 * Adds tab behaviour to a view that also implements Tabable: it becomes the view's touch listener
 * and turns horizontal drags into a slide to the neighbouring tab. While the tabs move, it draws
 * the current and neighbouring tabs from cached snapshot bitmaps. The scroll state runs the flow:
 * onTouch feeds events to the container's shared gesture detector. A release while dragging past
 * 50 px sets mode 4 and calls TabContainer.slide. ScrollAnimationRunnable then shifts offsetX, and
 * ScrollFinishRunnable resets it. drawTab keeps the snapshot fresh through SnapshotDrawTask, and
 * drawScrolling places both snapshots at offsetX.
 */
package org.quadarix.handwriting.layout;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import org.quadarix.CachedReference;
import org.quadarix.handwriting.log.Logger;

public final class TabableDelegate implements View.OnTouchListener, Tabable {

    private GestureDetector gestureDetector;

    final View view;

    final Tabable delegate;

    /**
     * Scroll state: 0 idle, 2 horizontal drag, 4 animating to the next tab.
     */
    int scrollMode = 0;

    /**
     * True when moving toward the next tab; it is set from a negative offsetX on release, and the
     * animation then pushes offsetX further negative.
     */
    public boolean forward;

    /**
     * Cleared while createSnapshot draws the view, so drawTab reached from that draw does not
     * schedule another refresh.
     */
    private boolean canDraw = true;

    /**
     * The x offset of draw next view;
     */
    int offsetX = 0;

    /**
     * Cached snapshot of this view.
     */
    private CachedReference snapshot = null;

    /**
     * Frame intervals in milliseconds for the scroll animation: FAST_STEP until 40 ms remain, then
     * SLOW_STEP.
     */
    static int FAST_STEP = 20;

    static int SLOW_STEP = 3;

    private TabContainer container;

    private int lastAction = 0;

    /**
     * When set, the neighbouring tab is not drawn while scrolling.
     */
    boolean scrollLocked = false;

    private TabListener tabListener = null;

    private SnapshotDrawTask snapshotTask = new SnapshotDrawTask(this);

    private ScrollAnimationRunnable scrollAnimation = new ScrollAnimationRunnable(
            this);

    public TabableDelegate(View view) {
        if (view == null) {
            throw new IllegalArgumentException("View is null");
        }
        if (!(view instanceof Tabable)) {
            throw new IllegalArgumentException("The view is not Tabable");
        }
        this.view = view;
        this.delegate = (Tabable) view;
        // As touch listener, this delegate sees every touch first; onTouch hands a touch to the
        // view only when the gesture detector does not consume it.
        this.view.setOnTouchListener(this);
        this.view.setDrawingCacheEnabled(true);
    }

    /**
     * On OutOfMemoryError it logs, asks for a collection and retries once. Any failure on the
     * retry yields null, so callers must check for null.
     */
    private static Bitmap createBitmapSafe(int width, int height, Bitmap.Config config) {
        Bitmap result;
        try {
            result = Bitmap.createBitmap(width, height, config);
        } catch (OutOfMemoryError e) {
            Logger.error("Utils",
                    "Out of Memory when creating bitmap");
            System.gc();
            try {
                result = Bitmap.createBitmap(width, height, config);
            } catch (Throwable t) {
                Logger.debug("Utils", 
                        "Still can't create bitmap --- ", e);
                result = null;
            }
        }
        return result;
    }

    @Override
    public final Bitmap createSnapshot(int width, int height, Rect bounds) {
        // A cached bitmap is reused only when its size equals the requested width and height.
        if (snapshot != null) {
            Bitmap bitmap = (Bitmap) snapshot.get();
            if (bitmap != null) {
                if (bitmap.getWidth() == width
                        && bitmap.getHeight() == height) {
                    return bitmap;
                }
            }
        }

        canDraw = false;
        try {
            // The new bitmap takes the clip bounds' size; the view is laid out at the requested
            // size and drawn shifted by the clip origin.
            Bitmap bitmap = createBitmapSafe(
                    bounds.width(), 
                    bounds.height(),
                    Bitmap.Config.ARGB_8888);

            if (bitmap != null) {
                snapshot = new CachedReference(bitmap);
                Canvas canvas = new Canvas(bitmap);
                // The scroll mode is zeroed during the draw and restored afterwards.
                // drawScrolling, if reached, then takes the plain drawTab path instead of building
                // snapshots again.
                int oldScrollMode = scrollMode;
                scrollMode = 0;
                view.layout(0, 0, width, height);
                canvas.save();
                canvas.translate(-bounds.left, -bounds.top);
                view.draw(canvas);
                canvas.restore();
                scrollMode = oldScrollMode;
            } else {
                Logger.debug("TabableDelegate", 
                        "bitmap is null.");
                return null;
            }
        } finally {
            canDraw = true;
        }
        return (Bitmap) snapshot.get();
    }

    @Override
    public final void animateScroll(float duration, Runnable onFinish) {
        // Only allowed in mode 4, which onTouch sets before calling TabContainer.slide.
        if (scrollMode != 4) {
            throw new IllegalStateException(
                    "The tab is not in Horizontal Scoll mode " + scrollMode);
        }

        // The duration is truncated to whole milliseconds. For 105 ms the first frame runs after
        // 20 ms; for 20 ms or less, the finish is posted after that many ms.
        scrollAnimation.remaining = (long) duration;
        scrollAnimation.onFinish = new ScrollFinishRunnable(this, onFinish);
        if (scrollAnimation.remaining <= FAST_STEP) {
            scrollAnimation.owner.view.postDelayed(scrollAnimation.onFinish, scrollAnimation.remaining);
        } else {
            scrollAnimation.owner.view.postDelayed(scrollAnimation, FAST_STEP);
        }
    }

    @Override
    public final void drawTab(Canvas canvas) {
        if (canDraw) {
            Rect bounds = canvas.getClipBounds();
            // A refresh is scheduled only for a draw at the scroll origin with a non-empty clip;
            // offset or empty redraws skip it.
            if (bounds.left == view.getScrollX()
                    && bounds.top == view.getScrollY() 
                    && bounds.width() > 0
                    && bounds.height() > 0) {
                // Reuse the cached bitmap, or create a new one if it is gone
                Bitmap bitmap = null;
                if (snapshot != null) {
                    bitmap = (Bitmap) snapshot.get();
                }

                if (bitmap == null) {
                    bitmap = createBitmapSafe(
                            bounds.width(), 
                            bounds.height(),
                            Bitmap.Config.ARGB_8888);
                    if (bitmap != null) {
                        snapshot = new CachedReference(bitmap);
                    }
                }

                if (bitmap != null) {
                    Canvas snapshotCanvas = new Canvas(bitmap);
                    // Removing the pending task first means a burst of redraws yields one refresh,
                    // 70 ms after the last.
                    view.removeCallbacks(snapshotTask);
                    snapshotTask.canvas = snapshotCanvas;
                    snapshotTask.clipBounds = bounds;
                    view.postDelayed(snapshotTask, 70);
                }
            }
        }

        delegate.drawTab(canvas);
    }

    @Override
    public final void setContainer(TabContainer container) {
        // Attaching takes the container's shared gesture detector; detaching clears it, and
        // onTouch then ignores events.
        this.container = container;
        if (container != null) {
            this.gestureDetector = container.getGestureDetector();
        } else {
            this.gestureDetector = null;
        }
    }

    public final boolean onInterceptTouchEvent(MotionEvent event) {
        Logger.debug("TabableDelegate", "onInterceptTouchEvent..."); 
        // Touch down records this delegate for the shared gesture listener. A move is claimed
        // while dragging or when the detector consumes it. Otherwise the view decides, so it must
        // implement TouchInterceptable.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                container.touchedDelegate = this;
                gestureDetector.onTouchEvent(event);
                break;
            case MotionEvent.ACTION_MOVE:
                if (scrollMode == 2) {
                    return true;
                } else {
                    Logger.debug("TabableDelegate", "MotionEvent.ACTION_MOVE");
                    if (gestureDetector.onTouchEvent(event)) {
                        return true;
                    }
                }
                break;
            default:
                break;
        }

        return ((TouchInterceptable) view).onInterceptTouchEvent(event);
    }

    public final void drawScrolling(Canvas canvas) {
        Rect bounds = canvas.getClipBounds();

        // The two tabs are placed only while dragging or animating, and only for a draw at the
        // scroll origin.
        if ((scrollMode == 2 || scrollMode == 4)
            && bounds.top == view.getScrollY()
            && bounds.left == view.getScrollX()) {
            Tab nextTab;
            if (forward) {
                nextTab = container.getNextTab();
            } else {
                nextTab = container.getPreviousTab();
            }
            View nextView = nextTab == null ? null : nextTab.getView();

            // With scrollLocked the neighbour is skipped and only the current tab moves; with no
            // neighbour and no lock, the tab draws normally.
            if (nextView != null || scrollLocked) {
                Bitmap nextSnapshot = null;

                Bitmap snapshot = createSnapshot(view.getWidth(),
                        view.getHeight(), bounds);

                if (!scrollLocked) {
                    nextSnapshot = ((Tabable) nextView).createSnapshot(
                            view.getWidth(), view.getHeight(), bounds);
                }

                if (nextSnapshot != null) {
                    canvas.save();
                    // The neighbour sits a full width beside the current tab. With canvas width
                    // 480 and offsetX -120 going forward, it is drawn at x 360 and the current tab
                    // at -120.
                    if (forward) {
                        canvas.translate(canvas.getWidth() + offsetX, 0);
                    } else {
                        canvas.translate(-canvas.getWidth() + offsetX, 0);
                    }
                    canvas.clipRect(bounds);
                    canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
                    canvas.drawBitmap(nextSnapshot, null, bounds, null);
                    canvas.restore();
                }

                // Draw current view
                canvas.save();
                canvas.translate(offsetX, 0);
                canvas.clipRect(bounds);
                if (snapshot != null) {
                    canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
                    canvas.drawBitmap(snapshot, null, bounds, null);
                } else {
                    // If no current snapshot could be made, the live content is drawn at the
                    // offset instead.
                    drawTab(canvas);
                }
                canvas.restore();
            } else {
                drawTab(canvas);
            }
        } else {
            drawTab(canvas);
        }
    }

    @Override
    public final boolean onTouch(View v, MotionEvent event) {
        // Index errors raised while handling are caught, and the event still counts as consumed.
        try {
            // Events are swallowed during the animation and while detached from a container.
            if (scrollMode == 4 || gestureDetector == null) {
                return true;
            }
            container.touchedDelegate = this;

            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    if (!gestureDetector.onTouchEvent(event)) {
                        view.onTouchEvent(event);
                    }
                    break;
                case MotionEvent.ACTION_UP:
                    gestureDetector.onTouchEvent(event);
                    // If mode 4 is set once the detector has handled the release, nothing more is
                    // done.
                    if (scrollMode == 4) {
                        return true;
                    }
    
                    if (scrollMode == 2) {
                        // A drag released more than 50 px from rest, while unlocked, commits
                        // toward the side dragged to. offsetX is passed as the velocity, so a
                        // longer drag gives a shorter slide.
                        if (!scrollLocked && Math.abs(offsetX) > 50) {
                            scrollMode = 4;
                            forward = offsetX < 0;
                            container.slide(forward, offsetX, view.getWidth());
                        } else {
                            // A short or locked drag snaps back to idle at zero offset.
                            offsetX = 0;
                            scrollLocked = false;
                            scrollMode = 0;
                            view.invalidate();
                        }
                    } else {
                        view.onTouchEvent(event);
                    }
                    break;
                case MotionEvent.ACTION_MOVE:
                    if (!gestureDetector.onTouchEvent(event)) {
                        view.onTouchEvent(event);
                    }
                    break;
                default:
                    if (!gestureDetector.onTouchEvent(event)) {
                        view.onTouchEvent(event);
                    }
                    break;
            }
        } catch (ArrayIndexOutOfBoundsException e) {
        }
        return true;
    }
}
