/*
 * Lets the user drag a view around the notes screen while keeping it inside the root frame and
 * below the activity's topMargin.
 */
package org.quadarix.handwriting;

import android.view.MotionEvent;
import android.view.View;

import org.quadarix.handwriting.log.Logger;

final class NotesFlipperDragTouchListener implements View.OnTouchListener {

  private NotesFlipperActivity activity;
  private int downX;
  private int downY;

  NotesFlipperDragTouchListener(NotesFlipperActivity activity) {
    this.activity = activity;
  }

  @Override
  public final boolean onTouch(View view, MotionEvent event) {
    Logger.debug("NotesFlipperActivity", "onTouch");
    switch (event.getAction()) {
      case MotionEvent.ACTION_DOWN:
        // Raw screen coordinates stay stable while the view itself moves; the frame size is
        // sampled here for the later clamps.
        this.downX = (int) event.getRawX();
        this.downY = (int) event.getRawY();

        activity.screenWidth = activity.rootFrame.getWidth();
        activity.screenHeight = activity.rootFrame.getHeight();
        break;
      case MotionEvent.ACTION_UP:
        break;
      case MotionEvent.ACTION_MOVE:
        // Deltas are measured from the last event, not from the press, because the anchor is reset
        // after each move; going from x 100 to 130 shifts the view 30 pixels.
        int moveX = (int) event.getRawX() - this.downX;
        int moveY = (int) event.getRawY() - this.downY;

        int left = view.getLeft() + moveX;
        int top = view.getTop() + moveY;
        int right = view.getRight() + moveX;
        int bottom = view.getBottom() + moveY;

        // keep the dragged view inside the visible area
        if (left < 0) {
          left = 0;
          right = left + view.getWidth();
        }

        if (right > activity.screenWidth) {
          right = activity.screenWidth;
          left = right - view.getWidth();
        }

        if (top < activity.topMargin) {
          top = (int) activity.topMargin;
          bottom = top + view.getHeight();
        }

        if (bottom > activity.screenHeight) {
          bottom = activity.screenHeight;
          top = bottom - view.getHeight();
        }

        view.layout(left, top, right, bottom);

        this.downX = (int) event.getRawX();
        this.downY = (int) event.getRawY();
        break;
    }
    // Returning true consumes the down event, so the move events keep arriving.
    return true;
  }
}
