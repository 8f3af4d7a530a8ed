/*
 * Advances one frame of a tab's horizontal scroll and reposts itself on the owner's view until the
 * time left runs out, then posts onFinish. Each frame moves offsetX by the share of the distance
 * still to go that one step is of the time left. Steps are 20 ms until 40 ms remain, then 3 ms.
 */
package org.quadarix.handwriting.layout;

final class ScrollAnimationRunnable implements Runnable {
    
    final TabableDelegate owner;
    public long remaining;
    public Runnable onFinish;
    
    
    ScrollAnimationRunnable(TabableDelegate owner) {
        this.owner = owner;
    }

    @Override
    public final void run() {
        if (remaining == 0) {
            owner.view.postDelayed(onFinish, remaining);
            return;
        } else if (remaining <= TabableDelegate.FAST_STEP * 2) {
            final int increment = (int) ((owner.view.getWidth()
                    - Math.abs(owner.offsetX)) * TabableDelegate.SLOW_STEP
                    / remaining);
            owner.offsetX += owner.forward ? - increment : increment;
            remaining -= TabableDelegate.SLOW_STEP;
            owner.view.invalidate();

            if (remaining <= TabableDelegate.SLOW_STEP) {
                owner.view.postDelayed(onFinish, remaining);
            } else {
                owner.view.postDelayed(this, TabableDelegate.SLOW_STEP);
            }
        } else {
            // Example: width 480, offsetX -80, remaining 200 gives increment 400 * 20 / 200 = 40.
            // A forward scroll then moves offsetX to -120 and leaves 180 ms.
            final int increment = (int) ((owner.view.getWidth()
                    - Math.abs(owner.offsetX)) * TabableDelegate.FAST_STEP
                    / remaining);
            owner.offsetX += owner.forward ? - increment : increment;
            remaining -= TabableDelegate.FAST_STEP;
            owner.view.invalidate();

            if (remaining <= TabableDelegate.FAST_STEP) {
                owner.view.postDelayed(onFinish, remaining);
            } else {
                owner.view.postDelayed(this, TabableDelegate.FAST_STEP);
            }
        }
    }

}
