/*
 * Turns the adapter's notifications for one HorizontalListView into a rebuild on the next layout,
 * or an immediate reset.
 */
package org.quadarix.handwriting.views;

import android.database.DataSetObserver;

/**
 * Rebuilds a HorizontalListView when its adapter's data change, keeping the scroll position; an
 * invalidated data set starts the list over.
 */
final class HorizontalListDataObserver extends DataSetObserver {
    private HorizontalListView listView;

    HorizontalListDataObserver(HorizontalListView listView) {
        this.listView = listView;
    }

    @Override
    public final void onChanged() {
        // onLayout holds the view's lock while it reads and clears dataChanged, so the flag is set
        // under the same lock.
        synchronized (listView) {
            listView.dataChanged = true;
        }
        listView.requestLayout();
    }

    @Override
    public final void onInvalidated() {
        listView.reset();
    }
}
