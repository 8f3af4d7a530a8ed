package org.quadarix.handwriting;

import android.view.View;

/**
 * The back button delegates to cancelEdit on the edit screen.
 */
final class BookEditBackListener implements View.OnClickListener{	
	private BookEditActivity activity;
	
	BookEditBackListener(BookEditActivity activity){
		this.activity = activity;
	}

	@Override
	public final void onClick(View v) {
		activity.cancelEdit();		
	}
	
}
