/*
 * Returns from the book editor to the book list when its back control is clicked.
 */
package org.quadarix.handwriting;

import android.content.Intent;
import android.view.View;

final class BookEditBackClickListener implements View.OnClickListener {
  private BookEditActivity activity;

  BookEditBackClickListener(BookEditActivity activity) {
    this.activity = activity;
  }

  @Override
  public final void onClick(View v) {
    Intent intent = new Intent(activity, BooksActivity.class);
    // With CLEAR_TOP, an existing BooksActivity in the task is brought back and the activities
    // above it are finished.
    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
    activity.startActivity(intent);
  }
}
