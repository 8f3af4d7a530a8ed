/*
 * Forwards gestures from a GestureDetector to a HorizontalListView. Down and fling go to the
 * list's own handlers. Scrolls add to its nextX under the list's lock and request a layout. Taps
 * and long presses hit-test the visible children and report adapter positions counted from
 * leftViewIndex+1.
 */
package org.quadarix.handwriting.views;

import android.graphics.Rect;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

final class HorizontalListGestureListener extends GestureDetector.SimpleOnGestureListener {
    private HorizontalListView listView;

    HorizontalListGestureListener(HorizontalListView listView) {
        super();
        this.listView = listView;
    }

    public final boolean onDown(MotionEvent e) {
        return listView.handleDown();
    }

    public final boolean onFling(MotionEvent e1, MotionEvent e2,
    		float velocityX, float velocityY) {
        return listView.handleFling(velocityX);
    }

    /**
     * Reports the first child whose bounds contain the press, at position leftViewIndex+1 plus the
     * child index; e.g. leftViewIndex 3 and the first child give position 4.
     */
    public final void onLongPress(MotionEvent e) {
        Rect rect = new Rect();
        int childCount = listView.getChildCount();
        int j = 0;
        do {
            if (j >= childCount) {
                break;
            }
            View view = listView.getChildAt(j);
            rect.set(view.getLeft(), view.getTop(), view.getRight(), view.getBottom());
            if (rect.contains((int) e.getX(), (int) e.getY())) {
                if (listView.onItemLongClickListener != null) {
                    listView.onItemLongClickListener.onItemLongClick(listView, view, listView.leftViewIndex + 1 + j, listView.adapter.getItemId(j + (listView.leftViewIndex + 1)));
                }
                break;
            }
            j++;
        } while (true);
    }

    public final boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
    	synchronized (listView) {
    		// distanceX is positive when the finger moves left, so nextX grows.
    		listView.nextX += (int) distanceX;
    	}
        listView.requestLayout();
        return true;
    }

    /**
     * Uses the same hit test and position as onLongPress, notifies both the click and the
     * selection listener, and consumes the tap even when no child is hit.
     */
    public final boolean onSingleTapConfirmed(MotionEvent e) {
        Rect rect = new Rect();
        for (int i = 0; i < listView.getChildCount(); i++) {
            View view = listView.getChildAt(i);
            int left = view.getLeft();
            int right = view.getRight();
            rect.set(left, view.getTop(), right, view.getBottom());
            if (rect.contains((int) e.getX(), (int) e.getY())) {
                if (listView.onItemClickListener != null) {
                    listView.onItemClickListener.onItemClick(listView, view, listView.leftViewIndex + 1 + i, listView.adapter.getItemId(listView.leftViewIndex + 1 + i));
                }
                if (listView.onItemSelectedListener != null) {
                    listView.onItemSelectedListener.onItemSelected(listView, view, listView.leftViewIndex + 1 + i, listView.adapter.getItemId(listView.leftViewIndex + 1 + i));
                }
                break;
            }
        }
        return true;
    }
}
