/*
 * Feeds a list of books into a grid. A cell is inflated only when no view is recycled, and its
 * child views are cached in a BookGridViewHolder kept as its tag. Each getView call sizes the
 * cover and background to the activity's itemWidth and itemHeight, scales padding and text margins
 * from them, and fills in the title, page info and colored cover. getItemId yields the book id.
 */
package org.quadarix.handwriting;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.Date;
import java.util.List;

import org.quadarix.handwriting.model.Book;
import org.quadarix.handwriting.render.PageInfoFormatter;

public final class BooksGridAdapter extends BaseAdapter {

  private BooksActivity activity;

  private Context context;
  /**
   * This is a raw list: each element is cast to Book when read, so a non-Book entry throws
   * ClassCastException.
   */
  private List books;

  public BooksGridAdapter(BooksActivity activity, Context context, List books) {
    this.activity = activity;
    this.context = context;
    this.books = books;
  }

  private Book getBook(int position) {
    return (Book) books.get(position);
  }

  /**
   * Replaces the list wholesale and notifies observers so the grid redraws from the new list.
   */
  public void setBooks(List books) {
    this.books = books;
    notifyDataSetChanged();
  }

  @Override
  public int getCount() {
    return books.size();
  }

  @Override
  public Object getItem(int position) {
    return getBook(position);
  }

  @Override
  public long getItemId(int position) {
    return getBook(position).getId();
  }

  @Override
  public View getView(int position, View convertView, ViewGroup parent) {
    Book book = getBook(position);
    BookGridViewHolder holder = null;

    View view = null;

    if (convertView == null) {
      holder = new BookGridViewHolder(this);
      view = View.inflate(context, R.layout.book_grid_item, null);
      holder.layout = (RelativeLayout) view;
      holder.coverView = (ImageView) view.findViewById(R.id.book_bg);
      holder.imageBgView = (ImageView) view.findViewById(R.id.book_image_bg);
      holder.titleView = (TextView) view.findViewById(R.id.book_title);
      holder.dateView = (TextView) view.findViewById(R.id.book_edit_date);

      view.setTag(holder);
    } else {
      view = convertView;
      holder = (BookGridViewHolder) view.getTag();
    }

    RelativeLayout.LayoutParams coverViewLP =
        (RelativeLayout.LayoutParams) holder.coverView.getLayoutParams();
    coverViewLP.height = activity.itemHeight;
    coverViewLP.width = activity.itemWidth;

    // Padding scales from a 360 by 480 design with integer division, so a 360 by 480 item gets 14,
    // 9, 16 and 12 pixels, and a 300-wide item gets 11 on the left.
    int padLeft = activity.itemWidth * 14 / 360;
    int padTop = activity.itemHeight * 9 / 480;
    int padRight = activity.itemWidth * 16 / 360;
    int padBottom = activity.itemHeight * 12 / 480;
    holder.coverView.setPadding(padLeft, padTop, padRight, padBottom);

    RelativeLayout.LayoutParams imageBgLP =
        (RelativeLayout.LayoutParams) holder.imageBgView.getLayoutParams();
    imageBgLP.height = activity.itemHeight;
    imageBgLP.width = activity.itemWidth;

    RelativeLayout.LayoutParams bookTitleLP =
        (RelativeLayout.LayoutParams) holder.titleView.getLayoutParams();
    // The title sits 30 percent down the item and the date at five sixths; for height 480 that is
    // 144 and 400.
    bookTitleLP.topMargin = (int) (activity.itemHeight * 0.3);

    RelativeLayout.LayoutParams bookEditDateLP =
        (RelativeLayout.LayoutParams) holder.dateView.getLayoutParams();
    bookEditDateLP.topMargin = activity.itemHeight * 5 / 6;

    holder.titleView.setText(book.getTitle());
    holder.dateView.setText(PageInfoFormatter.formatPageInfo(activity, book.getPageCount(),
        new Date(book.getModifyTime())));
    holder.coverView.setImageDrawable(Book.createShape(activity.cornerRadius, activity.itemWidth,
        activity.itemHeight, book.getColor()));

    return view;
  }
}
