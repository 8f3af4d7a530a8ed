package org.quadarix.handwriting;

import android.view.View;

/**
 * Forwards the save button tap to BookEditActivity.onSaveClicked; the clicked view is ignored.
 */
final class BookEditSaveClickListener implements View.OnClickListener {
  private BookEditActivity activity;

  BookEditSaveClickListener(BookEditActivity activity) {
    this.activity = activity;
  }

  @Override
  public final void onClick(View v) {
    BookEditActivity.onSaveClicked(activity);
  }

}
