package org.quadarix.handwriting;

import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import org.quadarix.handwriting.log.Logger;

/**
 * Resizes the picked image by dragging a button. Height always follows width through pickedRatio.
 */
final class NotesFlipperResizeTouchListener implements View.OnTouchListener {

  private NotesFlipperActivity activity;
  private final ImageButton button;
  private final RelativeLayout layout;
  private final ImageView imageView;
  private int layoutLeft;
  private int layoutTop;

  NotesFlipperResizeTouchListener(NotesFlipperActivity activity, ImageButton button,
      RelativeLayout layout, ImageView view) {
    this.activity = activity;
    this.button = button;
    this.layout = layout;
    this.imageView = view;
  }

  @Override
  public final boolean onTouch(View view, MotionEvent event) {
    float x = event.getX();
    Logger.debug("NotesFlipperActivity", "x = " + x);

    switch (event.getAction()) {
      case MotionEvent.ACTION_DOWN:
        Logger.debug("NotesFlipperActivity", "ACTION_DOWN");
        this.button.setPressed(true);

        // resizeStartX holds the x position at press time and serves as the drag origin.
        activity.resizeStartX = x;
        this.layoutLeft = this.layout.getLeft();
        this.layoutTop = this.layout.getTop();
        break;
      case MotionEvent.ACTION_MOVE:
        Logger.debug("NotesFlipperActivity", "ACTION_MOVE");

        // For example, origin 40, x 100 and layout width 300 give width 360. A pickedRatio of 1.5
        // then gives height 540.
        int width = (int) (x - activity.resizeStartX + this.layout.getWidth());
        // never shrink below 150 pixels
        width = width > 150 ? width : 150;
        int height = (int) (width * activity.pickedRatio);
        Logger.debug("NotesFlipperActivity", "width = " + width + " ,height = " + height
            + ", layoutLeft = " + this.layoutLeft + ", layoutTop = " + this.layoutTop);

        NotesFlipperActivity.resizeView(width, height, this.layoutTop, this.layoutLeft,
            this.layout, this.imageView);
        break;
      case MotionEvent.ACTION_UP:
        Logger.debug("NotesFlipperActivity", "ACTION_UP");
        this.button.setPressed(false);
        break;

    }
    // Returning false leaves the event to the view's own touch handling.
    return false;
  }
}
