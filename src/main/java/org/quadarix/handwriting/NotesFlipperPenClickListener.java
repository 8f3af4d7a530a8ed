/*
 * Handles a tap on a pen color: it leaves eraser mode if needed, moves the highlight to the tapped
 * swatch, and applies the color to the current page and the size icons.
 */
package org.quadarix.handwriting;

import android.graphics.Color;
import android.view.View;

final class NotesFlipperPenClickListener implements View.OnClickListener {

  private NotesFlipperActivity activity;
  private int index;

  public NotesFlipperPenClickListener(NotesFlipperActivity activity, int index) {
    this.activity = activity;
    this.index = index;
  }

  @Override
  public final void onClick(View view) {
    // isPaintMode is static and shared by all instances; when it is false, the page switches from
    // eraser back to pen with paintSize.
    if (!NotesFlipperActivity.isPaintMode) {
      activity.currentPage.setStrokeWidth(activity.paintSize);
      activity.currentPage.setEraser(false);
      NotesFlipperActivity.isPaintMode = true;
    }
    // update color views bkg
    int length = activity.colorViews.length;
    for (int i = 0; i < length; i++) {
      if (activity.colorValues[i] == activity.paintColor) {
        activity.colorViews[i].setBackgroundColor(Color.TRANSPARENT);
        break;
      }
    }

    activity.paintColor = activity.colorValues[this.index];

    activity.currentPage.setColor(activity.colorValues[this.index]);
    view.setBackgroundResource(R.drawable.item_select_bg);

    activity.updateSizeIcons(this.index);
  }
}
