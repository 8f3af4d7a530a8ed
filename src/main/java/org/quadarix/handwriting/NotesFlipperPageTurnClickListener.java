/*
 * Turns the notes screen one page back or forward. The old page is handed to NotesSaveTask before
 * the fields move, because refreshPages then replaces currentPage. Both buttons are re-enabled by
 * posted runnables once the in-animation's length has passed.
 */
package org.quadarix.handwriting;

import android.view.View;
import android.view.animation.AnimationUtils;

import org.quadarix.handwriting.model.Note;
import org.quadarix.handwriting.render.PageInfoFormatter;

/**
 * The page-back (step -1) and page-forward (step 1) buttons. There is no move past the first or
 * the last page. The page left is saved in the background if painted; the next one slides in
 * from the side it lies on, its number shows in overlayText for a moment, and both buttons stay
 * unclickable until the turn is over.
 */
final class NotesFlipperPageTurnClickListener implements View.OnClickListener {

	/**
	 * How long the page number stays in overlayText before the fade-out runnable runs, in
	 * milliseconds.
	 */
	private static final long OVERLAY_MILLIS = 1000;

	private NotesFlipperActivity activity;
	private final int step;

	NotesFlipperPageTurnClickListener(NotesFlipperActivity activity, int step) {
		this.activity = activity;
		this.step = step;
	}

	@Override
	public final void onClick(View v) {
		int page = activity.currentPageNumber + step;
		// For example, forward on page 5 of 5 gives 6, so nothing happens.
		if (page < 1 || page > activity.pageCount) {
			return;
		}
		if (activity.isPainted(activity.currentNote.getNotesPath())) {
			// The save is given the old note and view, so the field changes below do not affect
			// it.
			new NotesSaveTask(activity, activity.currentNote, activity.currentPage).execute(102);
		}
		activity.flipper.setInAnimation(AnimationUtils.loadAnimation(activity,
				step > 0 ? R.anim.push_left_in : R.anim.push_right_in));
		activity.flipper.setOutAnimation(AnimationUtils.loadAnimation(activity,
				step > 0 ? R.anim.push_left_out : R.anim.push_right_out));
		activity.pageBackButton.setClickable(false);
		activity.pageForwardButton.setClickable(false);

		activity.currentPageNumber = page;
		// notes is zero-based, so page 3 is at index 2.
		activity.currentNote = (Note) activity.notes.get(page - 1);
		activity.pageIndex.setText(PageInfoFormatter.formatPageRatio(page, activity.pageCount));
		activity.overlayText.setText(String.valueOf(page));
		activity.overlayText.setVisibility(View.VISIBLE);
		activity.refreshPages();

		// The in-animation was set just above, so its duration is the length of this turn.
		long turn = activity.flipper.getInAnimation().getDuration();
		activity.pageBackButton.postDelayed(new EnablePageBackRunnable(activity), turn);
		activity.pageForwardButton.postDelayed(new EnablePageForwardRunnable(activity), turn);
		activity.overlayText.postDelayed(new NotesFlipperFadeOutRunnable(activity), OVERLAY_MILLIS);
	}
}
