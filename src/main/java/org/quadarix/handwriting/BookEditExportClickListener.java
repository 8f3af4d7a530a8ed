package org.quadarix.handwriting;

import android.view.View;

/**
 * Forwards the export button tap to BookEditActivity.exportBook; the clicked view is ignored.
 */
final class BookEditExportClickListener implements View.OnClickListener {
  private BookEditActivity activity;

  BookEditExportClickListener(BookEditActivity activity) {
    this.activity = activity;
  }

  @Override
  public final void onClick(View v) {
    BookEditActivity.exportBook(activity);
  }
}
