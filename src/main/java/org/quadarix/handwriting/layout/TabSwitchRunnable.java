/*
 * Completes a slide after the scroll animation. It shows the target child, or only redraws the
 * current view when source and target match, then posts the container's update runnable on its
 * handler.
 */
package org.quadarix.handwriting.layout;

final class TabSwitchRunnable implements Runnable {
    private TabContainer container;
    private final int fromIndex;
    private final int toIndex;
    private final Tab fromTab;
    private final Tab toTab;
    
    TabSwitchRunnable(TabContainer container, int fromIndex, int toIndex, Tab fromTab, Tab toTab) {
        this.container = container;
        this.fromIndex = fromIndex;
        this.toIndex = toIndex;
        this.fromTab = fromTab;
        this.toTab = toTab;
    }

    @Override
    public final void run() {
        if (fromIndex == toIndex) {
            container.animator.getCurrentView().invalidate();
        } else {
            container.animator.setDisplayedChild(toIndex);
        }
        container.handler.post(container.updateRunnable);
    }
}
