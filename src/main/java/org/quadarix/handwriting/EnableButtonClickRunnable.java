package org.quadarix.handwriting;

/**
 * Makes the page-back button clickable again. It must run on the UI thread.
 */
final class EnableButtonClickRunnable implements Runnable {

	private NotesFlipperActivity activity;

	EnableButtonClickRunnable(final NotesFlipperActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void run() {
		activity.pageBackButton.setClickable(true);
	}

}
