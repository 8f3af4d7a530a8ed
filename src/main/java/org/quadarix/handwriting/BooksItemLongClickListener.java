/*
 * Opens the book editor for a long-pressed grid item, passing its row id under the
 * BooksActivity.TAG extra key.
 */
package org.quadarix.handwriting;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

final class BooksItemLongClickListener implements AdapterView.OnItemLongClickListener {

  private BooksActivity activity;

  BooksItemLongClickListener(BooksActivity activity) {
    this.activity = activity;
  }

  @Override
  public final boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
    Intent intent = new Intent(activity, BookEditActivity.class);
    intent.putExtra(BooksActivity.TAG, id);
    activity.startActivity(intent);
    // Returning true marks the long press as handled.
    return true;
  }
}
