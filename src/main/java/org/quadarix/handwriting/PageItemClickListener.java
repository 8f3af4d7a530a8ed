/*
 * Handles taps in the page list. It switches the flipper to the tapped page with a
 * direction-dependent animation, and keeps the list highlight, toolbar, page label and current
 * note in step with the new page number.
 */
package org.quadarix.handwriting;

import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;

import org.quadarix.handwriting.render.PageInfoFormatter;
import org.quadarix.handwriting.model.Note;
import org.quadarix.handwriting.log.Logger;

final class PageItemClickListener implements AdapterView.OnItemClickListener {

	private NotesFlipperActivity activity;

	PageItemClickListener(NotesFlipperActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onItemClick(final AdapterView parent, final View v,
			final int position, final long id) {
		// currentPageNumber is 1-based while position is 0-based. Tapping the current page does
		// nothing.
		if (activity.currentPageNumber == position + 1) {
			return;
		}

		// A later page uses the push_left animations and an earlier one the push_right pair. From
		// page 3, tapping position 1 (page 2) picks push_right.
		if (activity.currentPageNumber < position + 1) {
			activity.flipper.setInAnimation(AnimationUtils.loadAnimation(activity, R.anim.push_left_in));
			activity.flipper.setOutAnimation(AnimationUtils.loadAnimation(activity, R.anim.push_left_out));
		} else {
			activity.flipper.setInAnimation(AnimationUtils.loadAnimation(activity, R.anim.push_right_in));
			activity.flipper.setOutAnimation(AnimationUtils.loadAnimation(activity, R.anim.push_right_out));
		}
		// Only the rows currently attached to the list are cleared before the tapped row is
		// highlighted.
		int childcount = parent.getChildCount();
		for(int i=0;i<childcount;i++){
			parent.getChildAt(i).setBackgroundResource(0);
		}
        v.setBackgroundResource(R.drawable.item_select_bg);
		activity.currentPageNumber = position + 1;
		activity.toolbarAdapter.setCurrentPage(activity.currentPageNumber);
		Logger.info("NotesFlipperActivity",
				"currentPage = " + activity.currentPageNumber);
		activity.pageIndex.setText(PageInfoFormatter.formatPageRatio(
				activity.currentPageNumber, activity.pageCount));
        // The note list is indexed by the 0-based position, which is the page number minus one.
        activity.currentNote = (Note) activity.notes.get(position);
        activity.refreshPages();
	}

}
