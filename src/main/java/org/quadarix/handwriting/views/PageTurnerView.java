/*
 * Draws a grey rectangle that narrows to nothing as a page turns. turn resets the state and starts
 * the handler's message-1 loop. Each advance adds 0.05 and redraws, so a turn takes 20 ticks, and
 * onDraw draws the width still showing.
 */
package org.quadarix.handwriting.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.SystemClock;
import android.view.View;

/**
 * A page turning over: PageTurnerHandler calls advance once a tick, from nextTime on, until the
 * turn is done and stopped is set.
 */
final class PageTurnerView extends View {

	boolean stopped;
	long nextTime;
	// share of the page turned, 0 to 1
	private float turned;
	private PageTurnerHandler handler = new PageTurnerHandler(this);
	private Paint paint = new Paint();

	PageTurnerView(Context context) {
		super(context);
		paint.setColor(Color.LTGRAY);
	}

	/**
	 * Starts the page over from flat; the handler then advances it until it is stopped.
	 */
	final void turn() {
		// Drops any tick still queued, so a restarted turn never runs two loops at once.
		handler.removeMessages(1);
		turned = 0F;
		stopped = false;
		nextTime = SystemClock.uptimeMillis();
		handler.sendEmptyMessage(1);
	}

	final void advance() {
		turned = Math.min(1F, turned + 0.05F);
		stopped = turned == 1F;
		invalidate();
	}

	/**
	 * The page swings about its left edge, so it shows cos(pi * turned) of its width.
	 */
	@Override
	protected void onDraw(Canvas canvas) {
		float width = getWidth() * (float) Math.cos(Math.PI * turned);
		// Past halfway, cos is negative and nothing is drawn; at turned 0.25 a 1000 px view shows
		// about 707 px.
		if (width > 0F) {
			canvas.drawRect(0F, 0F, width, getHeight(), paint);
		}
	}
}
