/*
 * Keeps the BookEditActivity passed in and calls the static showSaveAsPopup with it on each click,
 * doing nothing else.
 */
package org.quadarix.handwriting;

import android.view.View;

/**
 * Opens the "Save as PDF" popup from the save button; the clicked view is ignored.
 */
final class BookEditSaveAsButtonListener implements View.OnClickListener {
  private BookEditActivity activity;

  BookEditSaveAsButtonListener(BookEditActivity activity) {
    this.activity = activity;
  }

  @Override
  public final void onClick(View v) {
    BookEditActivity.showSaveAsPopup(this.activity);

  }
}
