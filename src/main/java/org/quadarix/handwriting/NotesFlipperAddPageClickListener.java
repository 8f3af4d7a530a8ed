/*
 * Adds a page directly after the one shown and turns to it with a leftward slide. The steps must
 * stay in this order: save the old page, insert the row, reread the notes so the list and
 * pageCount include it, advance the number, then build the page.
 */
package org.quadarix.handwriting;

import android.view.View;
import android.view.animation.AnimationUtils;

import org.quadarix.handwriting.render.PageInfoFormatter;

/**
 * The add-page button: the page shown is saved if painted, a blank page goes in right after it
 * (AddPageCallback) and slides in as the current one; loadNotes gives the book row its new count.
 */
final class NotesFlipperAddPageClickListener implements View.OnClickListener {

	private NotesFlipperActivity activity;

	NotesFlipperAddPageClickListener(NotesFlipperActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View v) {
		if (activity.isPainted(activity.currentNote.getNotesPath())) {
			activity.saveNote(activity.currentNote, activity.currentPage);
		}
		activity.app.getDataStore().runInTransaction(new AddPageCallback(activity));
		activity.loadNotes();
		// The new page sits at the next position, so page 2 of 3 becomes page 3 of 4.
		activity.currentPageNumber++;
		activity.pageIndex.setText(PageInfoFormatter.formatPageRatio(activity.currentPageNumber,
				activity.pageCount));
		activity.flipper.setInAnimation(AnimationUtils.loadAnimation(activity, R.anim.push_left_in));
		activity.flipper.setOutAnimation(AnimationUtils.loadAnimation(activity, R.anim.push_left_out));
		activity.refreshPages();
	}
}
