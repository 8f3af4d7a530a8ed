/*
 * Handles scroll events for the TabContainer's touched tab. Once a drag is sideways, it writes
 * into that tab's TabableDelegate the offset since the down event, the direction, and whether a
 * neighbouring tab exists. Then it asks the tab's view to redraw.
 */
package org.quadarix.handwriting.layout;

import android.view.GestureDetector;
import android.view.MotionEvent;

/**
 * Turns a sideways drag into the touched tab's drag state; TabableDelegate acts on it at release.
 */
final class TabGestureListener extends GestureDetector.SimpleOnGestureListener {

    private final TabContainer container;

    TabGestureListener(TabContainer container) {
        this.container = container;
    }

    @Override
    public final boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
            float distanceY) {
        TabableDelegate owner = container.touchedDelegate;
        // Total distance from the down event, not since the last event: a finger moving from x 300
        // to x 220 gives dx -80, forward set and an offset of -80.
        float dx = e2.getX() - e1.getX();
        // A drag turns sideways when it moves more across than down; once sideways it follows the
        // finger.
        if (owner.scrollMode != 2 && Math.abs(dx) <= Math.abs(e2.getY() - e1.getY())) {
            return false;
        }
        owner.scrollMode = 2;
        owner.offsetX = (int) dx;
        owner.forward = dx < 0;
        // With no tab on that side the drag only shifts this tab, and it snaps back on release.
        owner.scrollLocked = (owner.forward ? container.getNextTab()
                : container.getPreviousTab()) == null;
        owner.view.invalidate();
        return true;
    }
}
