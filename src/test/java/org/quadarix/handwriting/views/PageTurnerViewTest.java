/*
 * Checks that PageTurnerView.turn keeps queuing what-1 messages on its handler until it stops, all
 * within a second of looper time.
 */
package org.quadarix.handwriting.views;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class PageTurnerViewTest {

	@Test
	public void turnRunsUntilStopped() {
		PageTurnerView view = new PageTurnerView(RuntimeEnvironment.getApplication());
		// The handler is private; reflection lets the test see whether a tick is still queued.
		PageTurnerHandler handler = ReflectionHelpers.getField(view, "handler");
		ShadowLooper looper = shadowOf(Looper.getMainLooper());

		view.turn();
		looper.idle(); // the first tick
		assertFalse(view.stopped);
		assertTrue(handler.hasMessages(1));

		// A second of looper time is expected to run every tick up to the stop.
		looper.idleFor(Duration.ofSeconds(1));
		assertTrue(view.stopped);
		assertFalse(handler.hasMessages(1));
	}
}
