/*
 * Ends a scroll animation: returns the owning delegate to idle mode at zero offset, then runs the
 * caller's completion callback.
 */
package org.quadarix.handwriting.layout;

final class ScrollFinishRunnable implements Runnable {

    ScrollFinishRunnable(TabableDelegate owner, Runnable callback) {
        this.callback = callback;
        this.owner = owner;
    }

    private final Runnable callback;
    private TabableDelegate owner;

    @Override
    public final void run() {
        owner.scrollMode = 0;
        owner.offsetX = 0;
        callback.run();
    }

}
