/*
 * Handles a tap on an editor color swatch by moving the highlight to it, storing its color and
 * repainting the cover preview.
 */
package org.quadarix.handwriting;

import android.graphics.Color;
import android.view.View;

import org.quadarix.handwriting.model.Book;

final class BookEditColorClickListener implements View.OnClickListener {
  private BookEditActivity activity;
  private int index;

  public BookEditColorClickListener(BookEditActivity activity, int index) {
    this.activity = activity;
    this.index = index;
  }

  @Override
  public final void onClick(View v) {

    // Clears the highlight of the swatch whose code equals the current color; four entries are
    // read, so both arrays need at least four.
    for (int i = 0; i < 4; i++) {
      if (activity.bookColorCodes[i] == activity.bookColor) {
        activity.bookColorBgs[i].setBackgroundColor(Color.TRANSPARENT);
        break;
      }
    }

    activity.bookColor = activity.bookColorCodes[this.index];

    v.setBackgroundResource(R.drawable.item_select_bg);

    activity.bgImage.setImageDrawable(Book.createShape(activity.cornerRadius,
        activity.bookWidth, activity.bookHeight, activity.bookColor));
  }
}
