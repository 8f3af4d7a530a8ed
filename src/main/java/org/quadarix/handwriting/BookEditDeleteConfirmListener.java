/*
 * Carries out a confirmed book deletion. It closes the popups, gives the current book status 1 and
 * records it as deleted through the data store, then marks the activity as closing and finishes
 * it.
 */
package org.quadarix.handwriting;

import android.view.View;

import org.quadarix.handwriting.model.Book;

final class BookEditDeleteConfirmListener implements View.OnClickListener {

	private BookEditActivity activity;

	BookEditDeleteConfirmListener(BookEditActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(final View v) {
		activity.hidePopups();
		// A bookId of 0 skips marking the book. Either way no later save may store it, and the
		// activity finishes.
		if (activity.bookId != 0L) {
			activity.currentBook.setStatus(1);
			Book.markDeleted(activity.currentBook, activity.dataStore);
		}
		BookEditActivity.markClosing(activity);
		activity.finish();
	}

}
