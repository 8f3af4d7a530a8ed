/*
 * Keeps an ordered list of tabs whose views are the ViewAnimator's children at the same indices,
 * so the animator's displayed child is the current tab. addTab, slide and release must run on the
 * thread that built the container. slide tells the listener about the target tab, then asks the
 * current tab's view to animate its scroll. A TabSwitchRunnable then switches the displayed child
 * and posts updateRunnable on the handler. The handler, updateRunnable, gesture detector and
 * touchedDelegate are shared with the delegates and runnables in this package.
 */
package org.quadarix.handwriting.layout;

import android.app.Activity;
import android.os.Handler;
import android.view.GestureDetector;
import android.view.View;
import android.widget.ViewAnimator;

import java.util.ArrayList;

import org.quadarix.handwriting.log.Logger;

public class TabContainer {

    private static final String tag = TabContainer.class.getSimpleName();

    private static int STATE_NORMAL = 1;

    private static int STATE_ANIMATING = 2;

    Handler handler;

    private Activity activity;

    private ArrayList tabs;

    private Thread ownerThread;

    /**
     * Whether Tabs can be switched circularly.
     */
    private boolean circular;

    private TabInfoListener listener;

    protected ViewAnimator animator;

    Runnable updateRunnable;

    /**
     * The delegate whose touches the gesture detector is handling.
     */
    TabableDelegate touchedDelegate;

    /**
     * Must be made on the thread that will own it; tabs are added with addTab.
     */
    public TabContainer(Activity activity, ViewAnimator animator, TabInfoListener listener,
            boolean circular) {
        this.activity = activity;
        this.animator = animator;
        this.listener = listener;
        this.circular = circular;
        tabs = new ArrayList();
        ownerThread = Thread.currentThread();
        // Handler() binds to this thread's Looper, so the constructing thread must have one.
        handler = new Handler();
        updateRunnable = new TabUpdateRunnable(this);
        gestureDetector = new GestureDetector(activity, new TabGestureListener(this));
    }

    /**
     * The view must implement Tabable; it becomes the animator's next child.
     */
    public final void addTab(View view, String title) {
        checkThread();
        // Tabs and animator children are appended together, which keeps their indices aligned for
        // the lookups below.
        tabs.add(new Tab(this, view, title));
        animator.addView(view);
    }

    /**
     * Asserts that the current thread is the owner thread which currently
     * holds this tab container.
     */
    private void checkThread() {
        if (ownerThread != Thread.currentThread()) {
            throw new IllegalStateException(
                    "The current thread is not the ower "
                            + "thread of this tab container!");
        }
    }

    public final Tab getCurrentTab() {
        Tab tab;
        if (tabs.isEmpty()) {
            tab = null;
        } else {
            int currentIndex = animator.getDisplayedChild();
            tab = (Tab) tabs.get(currentIndex);
        }
        return tab;
    }

    public final Tab getNextTab() {
        Tab tab = null;
        if (!tabs.isEmpty()) {
            int index = animator.getDisplayedChild();
            // Returns null on an empty list, or at the last tab unless circular. In circular mode
            // the index wraps: size 3 at index 2 gives tab 0.
            if (circular || index != tabs.size() - 1) {
                int nextIndex = index + 1;
                tab = (Tab) tabs.get(nextIndex % tabs.size());
            }
        }
        return tab;
    }

    public final Tab getPreviousTab() {
        Tab tab = null;
        if (!tabs.isEmpty()) {
            int index = animator.getDisplayedChild();
            if (circular || index != 0) {
                int previousIndex = index - 1;
                // Adding the size before the modulo keeps the index non-negative: size 3 at index
                // 0 gives (-1 + 3) % 3 = 2.
                tab = (Tab) tabs.get((previousIndex + tabs.size()) % tabs.size());
            }
        }
        return tab;
    }

    public final void slide(boolean forward, float velocityX, float screenWidth) {
        checkThread();
        int size = tabs.size();
        int currentIndex = animator.getDisplayedChild();
        
        // At either end of a non-circular list the call returns without telling the listener or
        // starting an animation.
        if (!circular && forward && currentIndex == size - 1
                || !circular && !forward && currentIndex == 0) {
            return;
        }

        int nextIndex = (currentIndex + (forward ? 1 : -1) + size) % size;

        Tab nextTab = (Tab) tabs.get(nextIndex);
        Tab currentTab = (Tab) tabs.get(currentIndex);

        String title = nextTab.getTitle();
        if (listener != null) {
            listener.onTabInfoChanged(title, tabs.size(), nextIndex);
        }

        final float speedScale = 0.8F;
        // The speed is measured in screen widths and capped at 0.8; the duration is 350 ms times
        // the gap to that cap. Example: velocityX -240 with width 480 gives 0.5, so 350 * 0.3 =
        // 105 ms. At or above the cap the duration is 0.
        float velocity = Math.abs(velocityX) / screenWidth;
        if (velocity > speedScale) {
            velocity = speedScale;
        }

        final float minDuration = 350.0F;
        Logger.debug("TabContainer", "tgtDuration - " + minDuration);
        float tgtDuration = minDuration * (speedScale - velocity);
        Tabable tab = (Tabable) currentTab.getView();
        // The displayed child changes only in the TabSwitchRunnable, once the view's scroll
        // animation runs it.
        tab.animateScroll(tgtDuration, new TabSwitchRunnable(this, currentIndex,
                nextIndex, currentTab, nextTab));
    }

    private GestureDetector gestureDetector;

    public final GestureDetector getGestureDetector() {
        return gestureDetector;
    }

    public final void release() {
        checkThread();
        // Views leave the animator before each tab detaches and drops its view; the container
        // cannot be used afterwards.
        animator.removeAllViews();
        for (Tab tab : (ArrayList<Tab>) tabs) {
            tab.release();
        }
        tabs = null;
        activity = null;
        animator = null;
    }
}
