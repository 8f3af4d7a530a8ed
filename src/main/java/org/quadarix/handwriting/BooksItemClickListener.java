/*
 * Opens NotesFlipperActivity for a tapped grid item, passing the item's row id under the
 * BooksActivity.TAG extra key; with BooksGridAdapter that id is the book id.
 */
package org.quadarix.handwriting;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

final class BooksItemClickListener implements AdapterView.OnItemClickListener {

  private BooksActivity activity;

  BooksItemClickListener(BooksActivity activity) {
    this.activity = activity;
  }

  @Override
  public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
    Intent intent = new Intent(activity, NotesFlipperActivity.class);
    intent.putExtra(BooksActivity.TAG, id);
    activity.startActivity(intent);

  }
}
