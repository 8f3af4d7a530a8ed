package org.quadarix.handwriting;

import android.view.View;

/**
 * Forwards the print button tap to BookEditActivity.printBook; the clicked view is ignored.
 */
final class BookEditPrintClickListener implements View.OnClickListener {
  private BookEditActivity activity;

  BookEditPrintClickListener(BookEditActivity activity) {
    this.activity = activity;
  }

  @Override
  public final void onClick(View v) {
    BookEditActivity.printBook(this.activity);

  }
}
