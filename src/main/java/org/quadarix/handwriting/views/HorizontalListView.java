/*
 * Each layout pass does the work. onLayout takes the wanted scroll nextX, set by
 * HorizontalListGestureListener for drags or by the Scroller during a fling, and clamps it to
 * 0..maxX. It drops children that would leave the view into removedViews, fills new children on
 * the right and left from the adapter, and shifts them all by the difference.
 * HorizontalListDataObserver sets dataChanged or calls reset, and the gesture listener calls
 * handleDown and handleFling. Layout, reset and flings share the view's lock.
 */
package org.quadarix.handwriting.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.Scroller;

import java.util.LinkedList;

/**
 * An AdapterView laying its children out side by side, scrolled sideways by drags and flings.
 * Only the visible children exist: leftViewIndex is the adapter position just left of the first
 * child, rightViewIndex the one just right of the last; nextX is the scroll position to reach on
 * the next layout, currentX the one laid out. Children scrolled out are reused as convert views.
 */
public final class HorizontalListView extends AdapterView<ListAdapter> {
    ListAdapter adapter;
    int leftViewIndex = -1;
    private int rightViewIndex = 0;
    private int currentX;
    int nextX;
    /**
     * Largest scroll position; unbounded until the last item has been laid out.
     */
    private int maxX = Integer.MAX_VALUE;
    /**
     * Left edge of the first child in view pixels; negative while it is partly scrolled off.
     */
    private int displayOffset = 0;
    boolean dataChanged = false;
    private Scroller scroller;
    private GestureDetector gesture;
    /**
     * Views taken out of the strip, handed back to the adapter as convert views.
     */
    private LinkedList removedViews = new LinkedList();
    private HorizontalListDataObserver observer = new HorizontalListDataObserver(this);
    OnItemSelectedListener onItemSelectedListener;
    OnItemClickListener onItemClickListener;
    OnItemLongClickListener onItemLongClickListener;

    public HorizontalListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        scroller = new Scroller(context);
        gesture = new GestureDetector(context, new HorizontalListGestureListener(this));
    }

    @Override
    public void setOnItemSelectedListener(OnItemSelectedListener listener) {
        onItemSelectedListener = listener;
    }

    @Override
    public void setOnItemClickListener(OnItemClickListener listener) {
        onItemClickListener = listener;
    }

    @Override
    public void setOnItemLongClickListener(OnItemLongClickListener listener) {
        onItemLongClickListener = listener;
    }

    @Override
    public ListAdapter getAdapter() {
        return adapter;
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        if (this.adapter != null) {
            // Stops the old adapter from triggering rebuilds of this list.
            this.adapter.unregisterDataSetObserver(observer);
        }
        this.adapter = adapter;
        adapter.registerDataSetObserver(observer);
        reset();
    }

    /** The strip keeps no selection of its own: the adapter highlights the current page. */
    @Override
    public View getSelectedView() {
        return null;
    }

    @Override
    public void setSelection(int position) {
    }

    /** Back to the start, with every child dropped; the next layout fills from position 0. */
    synchronized void reset() {
        leftViewIndex = -1;
        rightViewIndex = 0;
        displayOffset = 0;
        currentX = 0;
        nextX = 0;
        maxX = Integer.MAX_VALUE;
        removeAllViewsInLayout();
        requestLayout();
    }

    /** Unless its height is given, the strip is as high as its first item. */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (MeasureSpec.getMode(heightMeasureSpec) != MeasureSpec.EXACTLY && adapter != null
                && adapter.getCount() > 0) {
            // Borrows a recycled view only to measure it, then puts it back in the queue, so no
            // child is added.
            View child = adapter.getView(0, (View) removedViews.poll(), this);
            child.measure(MeasureSpec.UNSPECIFIED, heightMeasureSpec);
            removedViews.offer(child);
            setMeasuredDimension(getMeasuredWidth(), child.getMeasuredHeight());
        }
    }

    private void addAndMeasureChild(View child, int viewPos) {
        LayoutParams params = child.getLayoutParams();
        if (params == null) {
            params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
        }
        // viewPos -1 appends on the right and 0 inserts on the left; the child may then be at most
        // as wide and as high as the list.
        addViewInLayout(child, viewPos, params, true);
        child.measure(MeasureSpec.makeMeasureSpec(getWidth(), MeasureSpec.AT_MOST),
                MeasureSpec.makeMeasureSpec(getHeight(), MeasureSpec.AT_MOST));
    }

    @Override
    protected synchronized void onLayout(boolean changed, int left, int top, int right,
            int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (adapter == null) {
            return;
        }
        if (dataChanged) {
            // Rebuilt from the new data at the same scroll position.
            int oldX = currentX;
            reset();
            nextX = oldX;
            dataChanged = false;
        }
        if (scroller.computeScrollOffset()) {
            nextX = scroller.getCurrX();
        }
        if (nextX <= 0) {
            nextX = 0;
            scroller.forceFinished(true);
        }
        if (nextX >= maxX) {
            nextX = maxX;
            scroller.forceFinished(true);
        }
        // Positive when scrolling back, negative when moving on: currentX 100 and nextX 160 give
        // dx -60, so every child moves 60 px left.
        int dx = currentX - nextX;
        removeNonVisibleItems(dx);
        // With no child left, the next one starts where the removed ones ended: displayOffset.
        fillListRight(getChildCount() == 0 ? displayOffset
                : getChildAt(getChildCount() - 1).getRight(), dx);
        fillListLeft(getChildCount() == 0 ? displayOffset : getChildAt(0).getLeft(), dx);
        positionItems(dx);
        currentX = nextX;
        if (nextX > maxX) {
            // The end came into view only now, and the scroll went past it: lay out at the end.
            onLayout(changed, left, top, right, bottom);
            return;
        }
        if (!scroller.isFinished()) {
            // computeScroll, called on the redraw, asks for the next layout of the fling.
            postInvalidateOnAnimation();
        }
    }

    @Override
    public void computeScroll() {
        if (!scroller.isFinished()) {
            requestLayout();
        }
    }

    private void fillListRight(int rightEdge, int dx) {
        // Edges are tested with dx added because the children have not moved yet; filling stops at
        // the view's right side or at the adapter's end.
        while (rightEdge + dx < getWidth() && rightViewIndex < adapter.getCount()) {
            View child = adapter.getView(rightViewIndex, (View) removedViews.poll(), this);
            addAndMeasureChild(child, -1);
            rightEdge += child.getMeasuredWidth();
            // For example, with currentX 0, a 480 px view and the last item ending at 700, maxX
            // becomes 220.
            if (rightViewIndex == adapter.getCount() - 1) {
                // The last item is in: the scroll may go no further than its right edge.
                maxX = Math.max(currentX + rightEdge - getWidth(), 0);
            }
            rightViewIndex++;
        }
    }

    private void fillListLeft(int leftEdge, int dx) {
        while (leftEdge + dx > 0 && leftViewIndex >= 0) {
            View child = adapter.getView(leftViewIndex, (View) removedViews.poll(), this);
            addAndMeasureChild(child, 0);
            leftEdge -= child.getMeasuredWidth();
            leftViewIndex--;
            // Keeps displayOffset on the new first child's left edge, where positionItems starts.
            displayOffset -= child.getMeasuredWidth();
        }
    }

    private void removeNonVisibleItems(int dx) {
        View child = getChildAt(0);
        // A first child whose right edge is 50 is dropped with dx -60, since it would end at -10.
        // Its width moves displayOffset right, so the next child keeps its place.
        while (child != null && child.getRight() + dx <= 0) {
            displayOffset += child.getMeasuredWidth();
            removedViews.offer(child);
            removeViewInLayout(child);
            leftViewIndex++;
            child = getChildAt(0);
        }
        child = getChildAt(getChildCount() - 1);
        // Children pushed wholly past the right side are dropped too, and rightViewIndex steps
        // back so they are fetched again later.
        while (child != null && child.getLeft() + dx >= getWidth()) {
            removedViews.offer(child);
            removeViewInLayout(child);
            rightViewIndex--;
            child = getChildAt(getChildCount() - 1);
        }
    }

    private void positionItems(int dx) {
        if (getChildCount() > 0) {
            displayOffset += dx;
            // Children are laid edge to edge at their measured widths, all from the top.
            int left = displayOffset;
            for (int i = 0; i < getChildCount(); i++) {
                View child = getChildAt(i);
                int childWidth = child.getMeasuredWidth();
                child.layout(left, 0, left + childWidth, child.getMeasuredHeight());
                left += childWidth;
            }
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        boolean handled = super.dispatchTouchEvent(ev);
        // The detector sees every event after the children do, whether or not a child handled it.
        return gesture.onTouchEvent(ev) || handled;
    }

    /** A press stops a running fling. */
    boolean handleDown() {
        scroller.forceFinished(true);
        return true;
    }

    /** A fling to the left (negative velocity) scrolls towards the later items. */
    boolean handleFling(float velocityX) {
        synchronized (this) {
            // Starts from nextX and stays within 0..maxX; velocityX -1200 flings at 1200 px/s
            // towards larger x. It holds the lock because onLayout reads the scroller under it.
            scroller.fling(nextX, 0, (int) -velocityX, 0, 0, maxX, 0, 0);
        }
        requestLayout();
        return true;
    }
}
