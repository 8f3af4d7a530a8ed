/*
 * Sets the pen width when a size item is tapped. It first leaves eraser mode for the stored
 * paintColor if needed, then moves the highlight from the old size item to the tapped one, and
 * passes the width to the page before storing it as the activity's paintSize.
 */
package org.quadarix.handwriting;

import android.graphics.Color;
import android.view.View;

/**
 * Picks a stroke width from the size items; it is stored as paintSize.
 */
final class NotesFlipperSizeClickListener implements View.OnClickListener {

	private NotesFlipperActivity activity;

	private float strokeWidth;

	public NotesFlipperSizeClickListener(final NotesFlipperActivity activity,
			final float strokeWidth) {
		this.activity = activity;
		this.strokeWidth = strokeWidth;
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
	
        // The tapped view gets the highlight; the loop above found the old one by matching
        // paintSize, so both stay in step only while paintSize holds a value that sizeValues
        // contains.
        v.setBackgroundResource(R.drawable.item_select_bg);        
		activity.currentPage.setStrokeWidth(strokeWidth);
		activity.paintSize = strokeWidth;
		
	}

}
