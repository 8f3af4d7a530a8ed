package org.quadarix.handwriting;

/**
 * Makes the page-forward button clickable again. It touches a view, so it must run on the UI
 * thread.
 */
final class EnableViewClickRunnable implements Runnable {

	private NotesFlipperActivity activity;

	EnableViewClickRunnable(final NotesFlipperActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void run() {
		activity.pageForwardButton.setClickable(true);
	}
}
