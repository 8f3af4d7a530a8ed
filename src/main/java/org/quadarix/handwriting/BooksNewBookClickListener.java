/*
 * Starts the book editor with no id extra, unlike the long-press path, which passes an existing
 * book's id.
 */
package org.quadarix.handwriting;

import android.content.Intent;
import android.view.View;

final class BooksNewBookClickListener implements View.OnClickListener {
  private BooksActivity activity;

  BooksNewBookClickListener(BooksActivity activity) {
    this.activity = activity;
  }

  @Override
  public final void onClick(View v) {
    Intent intent = new Intent(activity, BookEditActivity.class);
    activity.startActivity(intent);
  }

}
