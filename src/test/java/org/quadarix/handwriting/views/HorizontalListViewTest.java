/*
 * Checks HorizontalListView on a 200 x 150 strip of ten note thumbnails; the test is its own item
 * click listener and keeps the last position clicked. setUp builds and lays out the list and
 * measures one item's width, which the gestures are scaled by; layout is rerun after gestures so
 * the list places its children anew.
 */
package org.quadarix.handwriting.views;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.MeasureSpec;
import android.widget.AdapterView;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.quadarix.handwriting.HandwritingApplication;
import org.quadarix.handwriting.model.Note;
import org.quadarix.handwriting.toolbar.ThumbnailAdapter;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class HorizontalListViewTest implements AdapterView.OnItemClickListener {
    private HorizontalListView list;
    private int itemWidth;
    private int clicked = -1;

    @Override
    public void onItemClick(AdapterView parent, View view, int position, long id) {
        clicked = position;
    }

    @Before
    public void setUp() {
        HandwritingApplication app = (HandwritingApplication) RuntimeEnvironment.getApplication();
        List notes = new ArrayList();
        for (int i = 0; i < 10; i++) {
            notes.add(new Note());
        }
        list = new HorizontalListView(app, null);
        list.setAdapter(new ThumbnailAdapter(app, notes, 1, 1000, 0));
        list.setOnItemClickListener(this);
        layout();
        itemWidth = list.getChildAt(0).getWidth();
    }

    private void layout() {
        list.measure(MeasureSpec.makeMeasureSpec(200, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(150, MeasureSpec.EXACTLY));
        list.layout(0, 0, 200, 150);
    }

    private void touch(int action, long time, float x) {
        // Every event has down time 0 and y 20, inside the 150 px height.
        list.dispatchTouchEvent(MotionEvent.obtain(0, time, action, x, 20, 0));
    }

    @Test
    public void dragScrollsTheStripAndATapReportsTheItemUnderIt() {
        // Only the visible items are children: 200 px hold items 0, 1 and 2.
        assertEquals(200 / itemWidth + 1, list.getChildCount());
        long t = SystemClock.uptimeMillis();
        touch(MotionEvent.ACTION_DOWN, t, 190);
        touch(MotionEvent.ACTION_MOVE, t + 100, 150);
        touch(MotionEvent.ACTION_MOVE, t + 200, 190 - itemWidth * 3 / 2);
        // Holding still 800 ms before lifting leaves no speed at the lift, so the strip stops
        // where the finger left it, 1.5 items to the left.
        touch(MotionEvent.ACTION_MOVE, t + 1000, 190 - itemWidth * 3 / 2);
        touch(MotionEvent.ACTION_UP, t + 1000, 190 - itemWidth * 3 / 2);
        layout();
        // Item 0 has gone out on the left; item 1 shows its right half.
        assertEquals(0, list.leftViewIndex);
        assertEquals(-itemWidth / 2, list.getChildAt(0).getLeft());

        t = SystemClock.uptimeMillis();
        // Item 1 now spans -w/2 to w/2 and item 2 spans w/2 to 3w/2, so a tap at x = w lands on
        // item 2.
        touch(MotionEvent.ACTION_DOWN, t, itemWidth);
        touch(MotionEvent.ACTION_UP, t + 50, itemWidth);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(2, clicked);
    }

    @Test
    public void flingRunsToTheLastItemAndAPressStopsIt() {
        long t = SystemClock.uptimeMillis();
        // 40 px every 10 ms to the left, about 4000 px/s, makes a fling; each 500 ms sleep
        // advances Robolectric's clock and the layout after it moves the strip on.
        touch(MotionEvent.ACTION_DOWN, t, 190);
        touch(MotionEvent.ACTION_MOVE, t + 10, 150);
        touch(MotionEvent.ACTION_MOVE, t + 20, 110);
        touch(MotionEvent.ACTION_UP, t + 30, 70);
        for (int i = 0; i < 20; i++) {
            SystemClock.sleep(500);
            layout();
        }
        // Stopped at the end: the last item's right edge is the strip's.
        View last = list.getChildAt(list.getChildCount() - 1);
        // leftViewIndex plus the child count reaching 9, the last index of ten, with the last
        // right edge at 200, means the scroll stopped at the very end.
        assertEquals(9, list.leftViewIndex + list.getChildCount());
        assertEquals(200, last.getRight());

        // A fling stopped at once by a press is expected to leave the strip where it was.
        list.handleFling(3000);
        list.handleDown();
        SystemClock.sleep(2000);
        layout();
        assertEquals(200, list.getChildAt(list.getChildCount() - 1).getRight());
    }
}
