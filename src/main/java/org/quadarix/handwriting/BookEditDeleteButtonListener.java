/*
 * Holds the BookEditActivity it was built with and hands it to the static showDeleteConfirmPopup
 * on each click. It changes no data itself.
 */
package org.quadarix.handwriting;

import android.view.View;

/**
 * Opens the delete confirmation popup from the delete button; the clicked view is ignored.
 */
final class BookEditDeleteButtonListener implements View.OnClickListener {
  private BookEditActivity activity;

  BookEditDeleteButtonListener(BookEditActivity activity) {
    this.activity = activity;
  }

  @Override
  public final void onClick(View v) {
    BookEditActivity.showDeleteConfirmPopup(activity);
  }
}
