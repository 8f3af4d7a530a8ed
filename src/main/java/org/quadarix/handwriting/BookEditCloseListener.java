package org.quadarix.handwriting;

import android.view.View;

import org.quadarix.handwriting.model.Book;

final class BookEditCloseListener implements View.OnClickListener {

	private BookEditActivity activity;

	BookEditCloseListener(BookEditActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(final View v) {
		activity.hideColorWindow();
		// A bookId of 0 skips marking the book. The activity finishes either way.
		if (activity.bookId != 0L) {
			activity.currentBook.setStatus(1);
			Book.markDeleted(activity.currentBook, activity.dataStore);
		}
		activity.finish();
	}

}
