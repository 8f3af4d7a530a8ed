/*
 * Holds the child views of one book grid cell; BooksGridAdapter keeps it as the cell's tag so
 * recycled cells reuse the lookups.
 */
package org.quadarix.handwriting;

import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

public final class BookGridViewHolder {
  private BooksGridAdapter adapter;

  public BookGridViewHolder(BooksGridAdapter adapter) {
    this.adapter = adapter;
  }

  public RelativeLayout layout;
  public ImageView coverView;
  public ImageView imageBgView;
  public TextView titleView;
  public TextView dateView;
}
