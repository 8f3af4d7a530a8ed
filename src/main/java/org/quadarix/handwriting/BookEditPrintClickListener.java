package org.quadarix.handwriting;

import android.view.View;

/**
 * Opens the "Save as PDF" popup from the save button; the clicked view is ignored.
 */
final class BookEditPrintClickListener implements View.OnClickListener {
  private BookEditActivity activity;

  BookEditPrintClickListener(BookEditActivity activity) {
    this.activity = activity;
  }

  @Override
  public final void onClick(View v) {
    BookEditActivity.showSaveAsPopup(this.activity);

  }
}
