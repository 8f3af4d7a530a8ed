/*
 * When the watched view loses focus, plays the paint_select_alpha animation on the activity's
 * colour window and hides it; gaining focus does nothing.
 */
package org.quadarix.handwriting;

import android.view.View;
import android.view.animation.AnimationUtils;

final class FocusHideListener implements View.OnFocusChangeListener {

	private NotesFlipperActivity activity;

	FocusHideListener(NotesFlipperActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onFocusChange(final View v, final boolean hasFocus) {
		if (!hasFocus) {
			activity.colorWindow.setAnimation(AnimationUtils.loadAnimation(
					activity, R.anim.paint_select_alpha));
			activity.colorWindow.setVisibility(View.GONE);
		}
	}

}
