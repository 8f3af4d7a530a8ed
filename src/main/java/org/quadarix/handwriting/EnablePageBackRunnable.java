/*
 * Posted with a delay by the page-turn listener, it ends the lock that keeps the back button
 * unclickable during a page turn.
 */
package org.quadarix.handwriting;

/**
 * Makes the page-back button clickable again. It must run on the UI thread.
 */
final class EnablePageBackRunnable implements Runnable {

	private NotesFlipperActivity activity;

	EnablePageBackRunnable(final NotesFlipperActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void run() {
		activity.pageBackButton.setClickable(true);
	}

}
