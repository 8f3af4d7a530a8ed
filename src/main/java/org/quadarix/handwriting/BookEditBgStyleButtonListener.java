/*
 * Forwards every click, whatever view it comes from, to the static showBgStylePopup for the
 * activity given at construction.
 */
package org.quadarix.handwriting;

import android.view.View;

/**
 * Opens the background style popup from the background style button; the clicked view is ignored.
 */
final class BookEditBgStyleButtonListener implements View.OnClickListener {
  private BookEditActivity activity;

  BookEditBgStyleButtonListener(BookEditActivity activity) {
    this.activity = activity;
  }

  @Override
  public final void onClick(View v) {
    BookEditActivity.showBgStylePopup(activity);
  }

}
