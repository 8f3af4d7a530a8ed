/*
 * Redraws the view the container's animator now shows; the container is its only state.
 */
package org.quadarix.handwriting.layout;

/**
 * Posted after a tab switch: redraws the tab now shown.
 */
final class TabUpdateRunnable implements Runnable {

    private final TabContainer container;

    TabUpdateRunnable(TabContainer container) {
        this.container = container;
    }

    @Override
    public final void run() {
        container.animator.getCurrentView().invalidate();
    }
}
