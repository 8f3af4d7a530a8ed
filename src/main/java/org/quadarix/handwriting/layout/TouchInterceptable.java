/*
 * A Tabable view that also decides whether to intercept touches; TabableDelegate casts its view to
 * it.
 */
package org.quadarix.handwriting.layout;

import android.view.MotionEvent;

public interface TouchInterceptable extends Tabable {

    boolean onInterceptTouchEvent(MotionEvent event);

}
