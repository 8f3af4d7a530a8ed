/*
 * Handles a tap on an editor background-style option by moving the highlight to it and storing its
 * style code in the activity.
 */
package org.quadarix.handwriting;

import android.graphics.Color;
import android.view.View;

final class BookEditStyleClickListener implements View.OnClickListener {
  private BookEditActivity activity;
  private int index;

  public BookEditStyleClickListener(BookEditActivity activity, int index) {
    this.activity = activity;
    this.index = index;
  }

  @Override
  public final void onClick(View v) {

    // Clears the option whose code equals the current style; with no match, nothing is cleared.
    for (int i = 0; i < 3; i++) {
      if (activity.bgStyleCodes[i] == activity.bgStyle) {
        activity.bgStyleBgs[i].setBackgroundColor(Color.TRANSPARENT);
        break;
      }
    }

    activity.bgStyle = activity.bgStyleCodes[this.index];

    v.setBackgroundResource(R.drawable.item_select_bg);
  }
}
