/*
 * NotesFlipperPageTurnClickListener posts this after the flipper's in-animation duration, ending
 * the lock set on the forward button for the turn.
 */
package org.quadarix.handwriting;

/**
 * Makes the page-forward button clickable again. It touches a view, so it must run on the UI
 * thread.
 */
final class EnablePageForwardRunnable implements Runnable {

	private NotesFlipperActivity activity;

	EnablePageForwardRunnable(final NotesFlipperActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void run() {
		activity.pageForwardButton.setClickable(true);
	}
}
