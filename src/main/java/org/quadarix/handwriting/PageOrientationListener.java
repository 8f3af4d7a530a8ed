/*
 * Turns sensor angles into page orientation updates on the activity, calling updatePageOrientation
 * only when the rounded value differs from the stored one.
 */
package org.quadarix.handwriting;

import android.content.Context;
import android.hardware.SensorManager;
import android.view.OrientationEventListener;

final class PageOrientationListener extends OrientationEventListener {

	private NotesFlipperActivity activity;

	PageOrientationListener(NotesFlipperActivity activity, final Context context) {
		super(context, SensorManager.SENSOR_DELAY_NORMAL);
		this.activity = activity;
	}

	@Override
	public final void onOrientationChanged(final int orientation) {
		// The value 360 is kept for unknown readings, and for the first reading on API 11 to 13,
		// where onFirstLoadOrientation runs instead. Later readings there are offset by 270
		// instead of 360, so a sensor value of 90 becomes 360 rather than 450.
		int adjustedOrientation = 360;
		if (orientation != OrientationEventListener.ORIENTATION_UNKNOWN) {
			if (activity.app.isOldAndroid()) {
				if (activity.firstLoad) {
					activity.onFirstLoadOrientation();
				} else {
					adjustedOrientation = 270 + orientation;
				}
			} else {
				adjustedOrientation = 360 + orientation;
			}
		}
		final int newOrientation = activity.calculateRoundOrientation(
				adjustedOrientation);
		if (newOrientation != activity.orientation) {
			activity.orientation = newOrientation;
			activity.updatePageOrientation(activity.orientation);
		}
	}
	
}
