/*
 * Checks that TabContainer switches tabs by horizontal drags and releases its tabs when the
 * activity ends. PagesActivity lays out a title, an index line and a ViewAnimator, joins them
 * through createTabContainer with wrapping taken from the circular extra, and adds tabs A, B and C
 * as PageViews that pass their Tabable calls to a TabableDelegate. drag feeds a stepwise finger
 * move through the activity and lets the animation finish before the asserts read the shown child
 * and labels.
 */
package org.quadarix.handwriting.layout;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ViewAnimator;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class TabContainerTest {

    /** The caller's part: a Tabable view handing its work to a TabableDelegate. */
    static final class PageView extends View implements Tabable {
        final TabableDelegate delegate = new TabableDelegate(this);
        /**
         * Kept here as well as in the delegate so the test can see it cleared once the activity is
         * destroyed.
         */
        TabContainer container;

        PageView(Context context) {
            super(context);
        }

        public void setContainer(TabContainer container) {
            this.container = container;
            delegate.setContainer(container);
        }

        public Bitmap createSnapshot(int width, int height, Rect bounds) {
            return delegate.createSnapshot(width, height, bounds);
        }

        public void drawTab(Canvas canvas) {
            canvas.drawColor(Color.WHITE);
        }

        public void animateScroll(float duration, Runnable runnable) {
            delegate.animateScroll(duration, runnable);
        }

        @Override
        protected void onDraw(Canvas canvas) {
            delegate.drawScrolling(canvas);
        }
    }

    public static final class PagesActivity extends TabContainerActivity {
        ViewAnimator animator;
        TextView title;
        TextView index;

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            LinearLayout root = new LinearLayout(this);
            root.setOrientation(LinearLayout.VERTICAL);
            title = new TextView(this);
            index = new TextView(this);
            animator = new ViewAnimator(this);
            root.addView(title);
            root.addView(index);
            // Height 0 with weight 1 gives the animator all the height the two labels leave.
            root.addView(animator, new LinearLayout.LayoutParams(-1, 0, 1));
            setContentView(root);
            // The circular extra defaults to false, so start(false) and a plain launch behave
            // alike.
            TabContainer container = createTabContainer(animator, title, index,
                    getIntent().getBooleanExtra("circular", false));
            for (String name : new String[] {"A", "B", "C"}) {
                container.addTab(new PageView(this), name);
            }
        }
    }

    private static ActivityController<PagesActivity> start(boolean circular) {
        Intent intent = new Intent().putExtra("circular", circular);
        return Robolectric.buildActivity(PagesActivity.class, intent).setup();
    }

    /** A finger on the shown tab moves dx sideways in 10 px steps and lifts; the animation runs. */
    private static void drag(PagesActivity activity, int dx) {
        int[] at = new int[2];
        activity.animator.getLocationInWindow(at);
        // Offsets 160 and 100 from the animator's window position put the finger inside it, in the
        // window coordinates the activity dispatches in.
        float x = at[0] + 160;
        float y = at[1] + 100;
        long down = SystemClock.uptimeMillis();
        activity.dispatchTouchEvent(
                MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
        // One move per 10 px, event time growing a millisecond per pixel: dx -120 gives 12 moves,
        // the last at x - 120; a dx under 10 gives none.
        for (int moved = 10; moved <= Math.abs(dx); moved += 10) {
            float mx = x + Integer.signum(dx) * moved;
            activity.dispatchTouchEvent(
                    MotionEvent.obtain(down, down + moved, MotionEvent.ACTION_MOVE, mx, y, 0));
        }
        activity.dispatchTouchEvent(
                MotionEvent.obtain(down, down + 200, MotionEvent.ACTION_UP, x + dx, y, 0));
        // A second of looper time lets the snap or switch animation finish.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    @Test
    public void swipeLeftShowsNextTabAndActivityReleasesContainer() {
        ActivityController<PagesActivity> controller = start(false);
        PagesActivity activity = controller.get();

        drag(activity, -120);

        assertEquals(1, activity.animator.getDisplayedChild());
        assertEquals("B", activity.title.getText().toString());
        // The index is one-based over the tab count: child 1 of 3 shows 2/3.
        assertEquals("2/3", activity.index.getText().toString());

        PageView shown = (PageView) activity.animator.getCurrentView();
        // The full lifecycle, with a pause and resume on the way, is expected to end with the
        // animator emptied and the shown tab's container set to null.
        controller.pause().resume().pause().stop().destroy();
        assertEquals(0, activity.animator.getChildCount());
        assertEquals(null, shown.container);
    }

    @Test
    public void shortDragAndFirstTabRightSnapBackCircularWraps() {
        PagesActivity activity = start(false).get();

        // 30 px is too short to switch, and 120 px right from the first tab has nothing to reach
        // when not circular, so both snap back to child 0.
        drag(activity, -30);
        assertEquals(0, activity.animator.getDisplayedChild());
        drag(activity, 120);
        assertEquals(0, activity.animator.getDisplayedChild());
        assertEquals("", activity.title.getText().toString());
        // Neither drag left the tab stuck: a full drag still switches.
        drag(activity, -120);
        assertEquals(1, activity.animator.getDisplayedChild());

        PagesActivity circular = start(true).get();
        // With wrapping, dragging right from the first tab reaches the last: child 2, C, 3/3.
        drag(circular, 120);
        assertEquals(2, circular.animator.getDisplayedChild());
        assertEquals("C", circular.title.getText().toString());
        assertEquals("3/3", circular.index.getText().toString());
    }
}
