/*
 * Click handler that keeps one BookEditActivity and passes it to the static showBookStylePopup on
 * every click.
 */
package org.quadarix.handwriting;

import android.view.View;

/**
 * The style button opens the cover colour popup.
 */
final class BookEditBookStyleButtonListener implements View.OnClickListener{	
	private BookEditActivity activity;
	
	BookEditBookStyleButtonListener(BookEditActivity activity){
		this.activity = activity;
	}

	@Override
	public final void onClick(View v) {
		BookEditActivity.showBookStylePopup(activity);		
	}
	
}
