package org.quadarix.handwriting;

import android.graphics.Color;
import android.view.View;

/**
 * The constructor value named pageId is used as a stroke width and stored as paintSize.
 */
final class PageSelectListener implements View.OnClickListener {

	private NotesFlipperActivity activity;

	private float pageId;

	public PageSelectListener(final NotesFlipperActivity activity,
			final float pageId) {
		this.activity = activity;
		this.pageId = pageId;
	}

	@Override
	public final void onClick(final View v) {
		// switch back to painting with the current colour before changing the size
		if (!NotesFlipperActivity.isPaintMode) {
			activity.currentPage.setColor(
					activity.paintColor);
			activity.currentPage.setEraser(false);
			NotesFlipperActivity.isPaintMode =true;
		}
		// Clears the highlight of the first size entry equal to the current paintSize. It assumes
		// at least five entries in each array.
		for(int i=0; i<5; i++){
			if (activity.sizeValues[i]==activity.paintSize){
				activity.sizeItems[i].setBackgroundColor(Color.TRANSPARENT);
				activity.colorViews[i].setImageResource(activity.colorDrawables[i]);
				break;
			}
		}
	
        v.setBackgroundResource(R.drawable.item_select_bg);        
		activity.currentPage.setStrokeWidth(pageId);
		activity.paintSize = pageId;
		
	}

}
